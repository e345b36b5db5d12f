/*
 * Runs one rip request on a Worker and passes its progress to an optional IRipable and to
 * progress-bar proxies. The public rip and cancel methods first offer themselves to the
 * active-object delegate and do their work only on the call that is not queued. The RIPWorker
 * builds a RipObject with this service as its status monitor, so each progress report arrives in
 * updateRIPStatus. That method stores the status in shared state, forwards it and refreshes every
 * proxy, and each proxy then reads the stored status. When the rip ends, progress is reset and the
 * provider is told.
 */
package onyx.core.process;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Formatter;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;

import onyx.core.admin.AboutTab;
import onyx.core.requests.RipServiceRequest;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.MessageType;
import onyx.framework.persistence.DataTree;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.NumberUtils;

/**
 * Runs a RIP for a service request and reports its progress to the ui.
 */
@LanguageResourceKey("core/process")
public class RIPService implements IVisualProxyProvider, RipObject.RIPStatusMonitor {

	/**
	 * Holds every ServiceProgressUI made by createProxy, so that one updateProxies call in
	 * updateRIPStatus refreshes them all.
	 */
	private VisualProxyManager proxyManager; // Manager of ui proxies

	/**
	 * Lets ripPreview, ripPrint and cancelService queue themselves as active messages instead of
	 * running on the caller's thread.
	 */
	private IActiveObjectDelegate activeDelegate;

	/** The property that this service responds to. */
	public static final UIProperty SERVICE_IDENTIFIER = new UIProperty(AboutTab.A_B_C_D(""));
	
	/** The property that reports the status of the service. */
	public static final UIProperty SERVICE_STATUS = new UIProperty(AboutTab.A_B_C_D(""));
	
	public static final MessageType RIP_SERVICE_GO_MESSAGE = new MessageType(AboutTab.A_B_C_D(""));
	
	/**
	 * Stays null until ripPreview or ripPrint runs, and cancelService checks for null before
	 * cancelling.
	 */
	private Worker worker;
	private RIPWorker ripWorker;
	
	/**
	 * isServicing compares this reference by identity.
	 */
	private final RipServiceRequest request;
	private final RIPProvider provider;
	/**
	 * Starts as a default RipStatus and is replaced by each updateRIPStatus call; every proxy
	 * reads it when refreshed.
	 */
	private RipStatus ripStatus;
	/**
	 * May be null; updateRIPStatus and performWork skip it in that case.
	 */
	private IRipable ripable;
	
	/**
	 * Set up the object for RIPping.
	 * @param ripable The object that receives the rip progress.
	 * @param provider The object that will be notified when the rip completes.
	 * @param request The rip data.
	 */
	protected RIPService(IRipable ripable, RIPProvider provider, RipServiceRequest request) {
		this.ripable = ripable;
		this.provider = provider;
		this.request = request;
		
		proxyManager = new VisualProxyManager();
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
		worker = null;
		
		ripStatus = new RipStatus();
	}

	/**
	 * Both known properties get a new progress panel registered with proxyManager; any other
	 * property gets null.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
	    if(property == SERVICE_IDENTIFIER)
	       return(proxyManager.addProxy(new ServiceProgressUI()));
	    if(property == SERVICE_STATUS)
        	   return (proxyManager.addProxy(new ServiceProgressUI()));
        return(null);
	}

	public RipStatus getRipStatus() {
		return ripStatus;
	}

	// Start a preview rip on a worker.
	public void ripPreview() {
		// When the delegate queues this call it returns true and this invocation ends; the queued
		// message calls ripPreview again, and only a call that is not queued creates the worker.
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				ripPreview();
			}
		}))
			return;
		
		// Each service runs one rip, so a second ripPreview or ripPrint trips this assert when
		// assertions are enabled.
		assert(worker == null);
		ripWorker = new RIPWorker(request, true);
		// The Worker gets the RIPWorker as its work message, together with the request's response.
		worker = new Worker(ripWorker, request.getResponse());

	}

	// Start a print rip on a worker.
	public void ripPrint() {
		// Queued in the same way as ripPreview.
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				ripPrint();
			}
		}))
			return;
		
		assert(worker == null);
		// Passes false where ripPreview passes true.
		ripWorker = new RIPWorker(request, false);
		worker = new Worker(ripWorker, request.getResponse());

	}
	
	public void cancelService() {
		// Queued in the same way as ripPreview.
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				cancelService();
			}
		}))
			return;
		
		// Cancelling the RIPWorker sets its canceled flag, which doNativeRip checks so it does not
		// log the RIPException a stopped rip throws. Before any rip starts, both fields are null
		// and this call does nothing.
		if (ripWorker != null)
			ripWorker.cancel();
		if (worker != null)
			worker.cancel();
	}

	public boolean isServicing(ServiceRequest request) {
		return this.request == request;
	}
	
	/**
	 * Work message run by the Worker. It performs the native rip and then notifies the outer
	 * service's ripable and provider.
	 */
	private class RIPWorker implements IWorkMessage {
		private final RipServiceRequest data;
		private RipObject ripObject;
		/**
		 * Set only after cancelRIP returns without throwing.
		 */
		private boolean canceled;
		
		/**
		 * Set up for and perform the RIP process.
		 * @param data The rip data.
		 * @param preview Whether this is a preview rip.
		 */
		public RIPWorker(RipServiceRequest data, boolean preview) {
			ripObject = null;
			canceled = false;
			ErrorLog.getInstance().logDebug(AboutTab.A_B_C_D("") + data.getName() + AboutTab.A_B_C_D("") + data.getTree());
			this.data = data;
		}

		/**
		 * Whether the rip succeeds or fails, the ripable is reset to a default RipStatus and the
		 * provider is notified, because doNativeRip catches its own exceptions.
		 */
		public void performWork(Worker work) {
			doNativeRip(work);
			if (ripable != null)
				ripable.setRipProgress(new RipStatus());
			provider.ripComplete(RIPService.this);
		}
		
		public void cancel() {
			// A cancel that arrives before doNativeRip has built the RipObject does nothing.
			if (ripObject == null)
				return;
			
			try {
				ripObject.cancelRIP();
				canceled = true;
			} catch (RIPException e) {
				ErrorLog.getInstance().logError(e.toString());
			} catch (SecurityException e) {
				ErrorLog.getInstance().logError(e.toString() + AboutTab.A_B_C_D(""));
			}
		}
		
		/**
		 * Copies the request's input file to a path built from a tree node, reporting rendering at
		 * 0, 0.5 and 1. It returns quietly if the node is missing or the file cannot be read or
		 * written.
		 */
		private void doCopyRip(Worker work) {
			try {
				ripable.setRipProgress(new RipStatus(RipStatus.State.RENDERING));
				DataTree tree = data.getTree();
				File inputFile = data.getRipable().getInputFile();
				String path = tree.getNodeValue(AboutTab.A_B_C_D("")); 
				assert path != null;
				if (path == null)
					return;
                File out = new File(path + AboutTab.A_B_C_D(""));
                FileInputStream is = new FileInputStream(inputFile);
                ripable.setRipProgress(new RipStatus(RipStatus.State.RENDERING, 0.5f));
                FileUtils.write(is, out);
                is.close();
                ripable.setRipProgress(new RipStatus(RipStatus.State.RENDERING, 1f));
			} catch (FileNotFoundException e) {
				return;
			} catch (IOException e) {
				return;
			}
		}
		
		/**
		 * The RipObject gets the outer service as its status monitor, and startRIP gets the
		 * serialized request. A RIPException is logged only when cancel has not already set the
		 * canceled flag.
		 */
		private void doNativeRip(Worker work) {
			try {
				ripObject = new RipObject(RIPService.this);
				ripObject.startRIP(data.serialize());

				ripObject.closeRIP();
				
				
			} catch (RIPException e) {
				if (!canceled)
					ErrorLog.getInstance().logError(e.toString());
			} catch (SecurityException e) {
				ErrorLog.getInstance().logError(e.toString() + AboutTab.A_B_C_D(""));
			}

		}

	}
	
	public boolean isPreview() {
		// A null request counts as not a preview.
		if (request != null)
			return request.isPreview();
		return false;
	}

	/**
	 * This class displays the RIP status to the ui.
	 */
	private class ServiceProgressUI extends JPanel implements IVisualProxy {
		/**
		 * Progress bar with a range of 0 to 1000 and a popup menu whose one item cancels the
		 * service.
		 */
		private JProgressBar progressBar;
		private final String interpretingString;
		private final String renderingString;
		private StringBuffer buffer;
		private Formatter formatter;
		
		public ServiceProgressUI() {
			super();
			setOpaque(false);
			progressBar = new JProgressBar();
			progressBar.setMinimum(0);
			// updateProxy multiplies progress by 10 to fit this range, so a progress of 42.5 shows
			// as 425.
			progressBar.setMaximum(1000);
			progressBar.setStringPainted(true);
			progressBar.addMouseListener(new MouseAdapter() {
			});
			setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
			add(progressBar);
			
			// Format strings that take the request name as their one argument.
			interpretingString = getString(AboutTab.A_B_C_D(""));
			renderingString = getString(AboutTab.A_B_C_D(""));
			
			// Right-clicking the bar offers a single item, which calls the outer cancelService.
			JPopupMenu menu = new JPopupMenu(AboutTab.A_B_C_D(""));
			JMenuItem item = new JMenuItem(getString(AboutTab.A_B_C_D("")));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					cancelService();
				}
			});
			menu.add(item);
			progressBar.setComponentPopupMenu(menu);
			buffer = new StringBuffer();
			// The formatter writes into buffer, and updateProxy empties buffer after each use.
			formatter = new Formatter(buffer);
		}
		
		public JComponent getComponent() {
		    return(this);
		}
		
		// Update the UI with the current rip status.
		public void updateProxy(final Object value) {
			// The value argument is ignored; the text and position come from the outer ripStatus.
			switch(ripStatus.state) {
			case INTERPRETING:
				formatter.format(interpretingString, request.getName());
				progressBar.setString(buffer.toString());
				// Emptying buffer keeps the next format from appending to the old text.
				buffer.setLength(0);
				break;
			case RENDERING:
				formatter.format(renderingString, request.getName());
				progressBar.setString(buffer.toString());
				buffer.setLength(0);
				break;
			default:
				// Any state other than interpreting or rendering shows only the request name.
				progressBar.setString(request.getName());
				break;
			}
			// Progress 42.5 becomes 425. Progress 150 becomes 1500 and is clipped to 1000, and
			// anything below -1 is clipped to -1.
			progressBar.setValue(NumberUtils.clipToRange((int)(ripStatus.progress * 10.0), -1, 1000));
			repaint();
		}
		
		public void finalize() throws Throwable {
            // Closes the formatter that wraps buffer.
            formatter.close();
			super.finalize();
		}
	}

	private String getString(String key) {
		// Keys are looked up against RIPService.class, so even the inner panel uses the outer
		// class's resources.
		return ResourceProvider.Factory.getInstance().getString(RIPService.class, key);
	}

	/**
	 * Callback from RipObject. The new status must be stored before updateProxies runs, because
	 * every proxy reads the field and not an argument.
	 */
	public void updateRIPStatus(RipStatus ripStatus) {
		this.ripStatus = ripStatus;
		if (ripable != null)
		    ripable.setRipProgress(ripStatus);
		proxyManager.updateProxies();
	}
}
