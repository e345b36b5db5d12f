package onyx.core.printer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.CompoundResponse;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * PrintProvider is an implementation of IVisualProxyProvider
 * to provide print services for printer duties and File Printing services.
 * 
 * @see onyx.core.printer.PrintUtils
 */
public class PrintProvider implements IVisualProxyProvider
{
	/** Printer serviceProxy */
	public static final UIProperty PRINTER_CONTROL_UI = new UIProperty(
			AboutTab.A_B_C_D(""));
	
	/** Printer Callbacks proxy */
	public static final UIProperty PRINTER_DEBUG_MONITOR = new UIProperty(AboutTab.A_B_C_D(""));

	private static final int numPrinters = 1;
	@GuardedBy("PrintProvider.class")
	private static PrintProvider instance = null;
	private final IActiveObjectDelegate activeDelegate;
	private final VisualProxyManager proxyManager;
	private final LinkedList<ArgumentHolder> callList;
	// maps each request to the index of the printer handling it
	private final HashMap<ServiceRequest, Integer> serviceMap;
	private final IPrintService[] services;
	private final IPrintService[] fileServices;
	private final IPrintService[] screenPrinters;
	private final IPrintService[] systemPrinters;
	private final boolean[] inUse;

	// private constructor to prevent instantiation
	private PrintProvider()
	{
		services = new IPrintService[numPrinters];
		fileServices = new IPrintService[numPrinters];
		screenPrinters = new IPrintService[numPrinters];
		systemPrinters = new IPrintService[numPrinters];
		inUse = new boolean[numPrinters];
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
		proxyManager = new VisualProxyManager();
		callList = new LinkedList<ArgumentHolder>();
		serviceMap = new HashMap<ServiceRequest, Integer>();

		// create all the "PrintServices"
		boolean pluggable = Boolean.parseBoolean(OnyxApp.getProperty(
				AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")));
		for (int i = 0; i < numPrinters; ++i)
		{
			// which kind to use?
			if (pluggable)
			{
				services[i] = new PluggablePrintService(new RasterServicePlugin());
			} else
			{				
				services[i] = new JNIPrintService();
			}
			fileServices[i] = new FilePrintThread();
			screenPrinters[i] = new ScreenPrinter();
			systemPrinters[i] = new SystemPrintThread();
			inUse[i] = false;
		}
		resetPrinterConfigFlag();
	}
	
	/**
	 * Deletes the printer configuration flag file if it is present.
	 */
	private void resetPrinterConfigFlag()
	{
		String filePath = new File(new File(OnyxApp.getProperty(AboutTab.A_B_C_D("")),AboutTab.A_B_C_D("")),AboutTab.A_B_C_D("")).getAbsolutePath();
		if (filePath != null) {
			File flagFile = new File(filePath);
			if ( flagFile.exists()) {
				// Even if the file is not deleted immediatly it will get
				// deleted later when the current process exits
				if(!flagFile.delete()) {
					flagFile.deleteOnExit();
				}
			}	
		}
		
	}

	/**
	 * Returns an instance to the PrintProvider, only one may exist
	 * 
	 * @return PrintProviderInstance
	 */
	public synchronized static PrintProvider getInstance()
	{
		if (instance == null)
		{
			instance = new PrintProvider();
		}
		// return our instance
		return (instance);
	}

	/**
	 * Queues a print request and starts it on the first idle printer, if any.
	 * 
	 * @param request
	 *           the print request to perform
	 */
	public void requestPrint(final PrintServiceRequest request)
	{
		// generate a new message
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {

			public void performAction()
			{
				requestPrint(request);
			}
		}))
		{
			return;
		}
		// do the call
		callList.addLast(new ArgumentHolder(request, ((ServiceRequest) request).getResponse()));
		// look in for an available printer
		for (int i = 0; i < numPrinters; ++i)
		{
			if (!inUse[i])
			{
				inUse[i] = true;
				startNextPrint(callList.removeFirst(), i);
				break;
			}
		}
	}

	/**
	 * cancelPrint causes a printRequest on the list to be cancelled
	 * 
	 * @param request
	 *           the request to cancel
	 */
	public void cancelPrint(final ServiceRequest request)
	{
		// generate a new message
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {

			public void performAction()
			{
				cancelPrint(request);
			}
		}))
		{
			return;
		}
		// now remove the request from print servives
		Integer printerIndex = serviceMap.get(request);
		if (printerIndex != null)
		{
			int i = printerIndex.intValue();
			if (i >= 0)
			{
				// cancel the service that startNextPrint gave the request to
				IPrintService[] running = services;
				switch (PrintMethod.getAppPrintMethod())
				{
				case IMAGE_WRITER:
					running = fileServices;
					break;
				case SCREEN_PRINTER:
					running = screenPrinters;
					break;
				case SYSTEM_DRIVER:
					running = systemPrinters;
					break;
				default:
					break;
				}
				if (running != null)
				{
					if (running[i] != null)
					{
						running[i].cancelService();
						inUse[i] = false;
					}
				}
			}
		}
		if (fileServices.length == 0)
			return;
		fileServices[0].cancelService();
	}

	/**
	 * Called when a certain provider is done printing.
	 * 
	 * @param i
	 *           index of the printer that finished
	 */
	private void printDone(final int i)
	{
		// generate a new message
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {

			public void performAction()
			{
				printDone(i);
			}
		}))
		{
			return;
		}
		// check the queue
		if (!callList.isEmpty())
		{
			startNextPrint(callList.removeFirst(), i);
		} else
		{
			inUse[i] = false;
		}
	}

	/**
	 * Used internally to start the next print job at idlePrinter.
	 * 
	 * @param holder
	 *           the queued print arguments
	 * @param idlePrinter
	 *           index of the printer to use
	 */
	private void startNextPrint(ArgumentHolder holder, final int idlePrinter)
	{
		// wrap its response, save
		((ServiceRequest) holder.request).setResponse(new CompoundResponse(new IResponse() {
			public void respond()
			{
				printDone(idlePrinter);
			}
		},((ServiceRequest) holder.request).getResponse()));

		serviceMap.put(holder.request, idlePrinter);

		// dispatch to the service matching the application's print method
		switch (PrintMethod.getAppPrintMethod())
		{
		case IMAGE_WRITER:
			fileServices[idlePrinter].doService(holder.request);
			break;
		case SCREEN_PRINTER:
			screenPrinters[idlePrinter].doService(holder.request);
			break;
		case SYSTEM_DRIVER:
			systemPrinters[idlePrinter].doService(holder.request);
			break;
		// use rasterizer
		default:
			services[idlePrinter].doService(holder.request);
			break;
		}
	}

	/**
	 * Simple class to hold print service args when they are queued up
	 */
	private static class ArgumentHolder
	{
		public PrintServiceRequest request;
		public IResponse response;

		public ArgumentHolder(PrintServiceRequest request, IResponse response)
		{
			this.request = request;
			this.response = response;
		}
	}

	public JComponent createProxy(UIProperty property, UIType type)
	{
		// allow custom service proxies to register themselves
		if (property == PRINTER_CONTROL_UI)
		{
			switch (PrintMethod.getAppPrintMethod())
			{
			case IMAGE_WRITER:
				return proxyManager.addProxy(new FileServiceProxy());
			case SCREEN_PRINTER:
				return new JPanel();
			case SYSTEM_DRIVER:
			default:
				return proxyManager.addProxy(new ServiceProxy());
			}
		}
		else
		{
			return new JPanel();
		}
	}

	/**
	 * Service Proxy
	 */
	private static class ServiceProxy extends JPanel implements IVisualProxy
	{
		JButton cancelButton;
		boolean constructed = false;

		public JComponent getComponent()
		{
			return this;
		}

		public void updateProxy(Object message)
		{
			if (!constructed)
			{
				initializeUI();
				constructed = true;
			}
		}

		private void initializeUI()
		{
			setLayout(new BorderLayout());
		}
	}

	/**
	 * FileService Proxy
	 */
	private static class FileServiceProxy extends JPanel implements IVisualProxy
	{
		JButton cancelButton;
		boolean constructed = false;

		public JComponent getComponent()
		{
			return this;
		}

		public void updateProxy(Object message)
		{
			if (!constructed)
			{
				initializeUI();
				constructed = true;
			}
		}

		private void initializeUI()
		{
			setLayout(new BorderLayout());
		}
	}
}
