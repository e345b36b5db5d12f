/*
 * Selects page ripables that need a preview, submits rip requests to the shared RipManager, tracks
 * each request in flight, loads the results when a rip ends and feeds progress panels. update()
 * picks ripables by preview state while holding this object's lock. It adds them to
 * pendingRipables and starts either a small stub rip or a sized preview rip, and ripTrackerMap
 * holds the future of each outstanding request. When RipManager reports completion, RipListener
 * hands the follow-up to a two-thread executor. That task loads the images and then either chains
 * a preview rip after a stub or drops the ripable from both collections and refreshes the proxies.
 * Each StatusProxy rebuilds one bar per pending ripable and polls progress every 250 ms while
 * shown.
 */
package onyx.preflight.job;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import onyx.core.printer.PrinterSettings;
import onyx.core.process.IRipable;
import onyx.core.process.ProcessState;
import onyx.core.process.RipManager;
import onyx.core.process.RipRequest;
import onyx.core.process.RipStatus;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.concurrency.NamedThreadFactory;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.messages.LicenseExpiredMessage;

public class PreviewRipManager implements IVisualProxyProvider {
	/**
	 * Set once in the static block. MIN_SIZE_PIXELS is at least 128, and MAX_SIZE_PIXELS lies
	 * between MIN_SIZE_PIXELS and 46000.
	 */
	private static int MIN_SIZE_PIXELS;
	private static int MAX_SIZE_PIXELS;
	private static int STUB_SIZE;

	private PageManager pageManager;
	private VisualProxyManager proxyManager;
	/**
	 * Holds one tracker per ripable with an outstanding request. In update(), an entry here stops
	 * UNPROCESSED and PROCESSED_INVALID ripables from being submitted again.
	 */
	private final ConcurrentHashMap<IRipable, RipTracker> ripTrackerMap = new ConcurrentHashMap<IRipable, RipTracker>();
	/**
	 * A ripable enters this list in update() and leaves only after its preview rip completes, so
	 * it stays pending across a stub rip followed by a preview rip.
	 */
	private final Vector<IRipable> pendingRipables = new Vector<IRipable>();
	/**
	 * These two threads run only the completion work (image loading and chaining), not the rips
	 * themselves.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory(PreflightApp$1.A_B_C_D("")));

	static {
		// set the size limits of the preview image
		MIN_SIZE_PIXELS = OnyxAppHelper.getIntProperty(PreflightApp$1.A_B_C_D(""), 256); // defaults to 256
		// For example, a configured value of 100 is raised to 128.
		MIN_SIZE_PIXELS = Math.max(MIN_SIZE_PIXELS, 128); // at least 128
		MAX_SIZE_PIXELS = OnyxAppHelper.getIntProperty(PreflightApp$1.A_B_C_D(""), 46000); // defaults to 46000
		// With MIN_SIZE_PIXELS at 256, a configured 100 becomes 256 and a configured 50000 is cut
		// to 46000 on the next line.
		MAX_SIZE_PIXELS = Math.max(MAX_SIZE_PIXELS, MIN_SIZE_PIXELS); // never below MIN_SIZE_PIXELS
		MAX_SIZE_PIXELS = Math.min(MAX_SIZE_PIXELS, 46000); // never above 46000
		// Unlike the other two limits, the stub size is used without clamping.
		STUB_SIZE = OnyxAppHelper.getIntProperty(PreflightApp$1.A_B_C_D(""), 256);
	}

	private PreviewRipManager() {
	}

	public PreviewRipManager(final PageManager pageManager) {
		// The private no-arg constructor is reached only through this chained call.
		this();

		this.pageManager = pageManager;
		proxyManager = new VisualProxyManager();
	}

	public void update() {
		final Collection<IRipable> ripQueue = new LinkedList<IRipable>();
		// Defaults to true and controls both the PROCESSED_INVALID and PROCESSED_RELOAD branches
		// below.
		final boolean allowRerip = OnyxAppHelper.getBoolProperty(PreflightApp$1.A_B_C_D(""), true);
		final PrinterSettings ps = pageManager.getPrinterSettings();

		/*
		 * Gather the ripables that need ripping in our rip queue. Ripables marked for reload have any
		 * existing rip request cancelled first.
		 */
		synchronized (this) {
			for (final IRipable ripable : pageManager.getAllRipables()) {
				boolean canRip = false;

				switch (ripable.getPreviewState()) {
					case UNPROCESSED:
						// An unprocessed ripable that already has a tracker is skipped, so a rip
						// in progress is not submitted twice.
						if (!ripTrackerMap.containsKey(ripable)) {
							canRip = true;
						}
						break;

					case PROCESSED_INVALID:
						if (allowRerip && !ripTrackerMap.containsKey(ripable)) {
							canRip = true;
						}
						break;

					// A reload cancels the outstanding future with interruption and resets the
					// state before ripping again. When allowRerip is false, the ripable keeps its
					// reload state and nothing is queued.
					case PROCESSED_RELOAD:
						if (allowRerip) {
							final RipTracker tracker = ripTrackerMap.remove(ripable);
							if (tracker != null) {
								tracker.ripFuture.cancel(true);
							}

							ripable.setPreviewState(ProcessState.UNPROCESSED);
							canRip = true;
						}
						break;

					// Any other preview state is left alone.
					default:
						break;
				}

				if (canRip) {
					ripQueue.add(ripable);
				}
			}

			for (final IRipable ripable : ripQueue) {
				pendingRipables.add(ripable);
				// A stub rip later chains into a preview rip in RipListener.ripComplete, so both
				// paths end with a preview.
				if (ripable.needsThumbnailRip()) {
					startStubRip(ripable, ps);
				}
				else {
					startPreviewRip(ripable, ps);
				}
			}
		}

		// update the proxy here, so that the rip progress is updated
		proxyManager.updateProxies();
	}

	public boolean isPreviewRipPending() {
		return !pendingRipables.isEmpty();
	}

	private void startPreviewRip(final IRipable ripable, final PrinterSettings ps) {
		final Integer daysLeftToExpire = OnyxApp.getInstance().getDaysLeftToExpire();
		// An expired license only publishes a message, and the preview request below is still
		// submitted.
		if (daysLeftToExpire != null && daysLeftToExpire <= 0) {
			Messenger.publish(this, new LicenseExpiredMessage());
		}

		// The page numbers are stored in the tracker so that the loaded images are matched to the
		// same pages that were requested.
		final int[] ripPageNums = ripable.getRipPageNums();
		final RipRequest request = new RipRequest(RipRequest.Type.PREVIEW, ps.getPrinter(), ps.getMediaGroup(),
				ps.getMedia(), ps.getMode(), ripable.getInputFile(), calculateRipDimension(ripable), null,
				OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")), ripPageNums, ripable.usesColorTable(),
				ripable.getCCXData());

		// When this follows a stub rip, this put replaces the stub's tracker for the same ripable.
		ripTrackerMap.put(
				ripable, //
				new RipTracker(RipManager.getInstance().submitRequest(
						request, new RipListener(ripable, ps)), ripable, ripPageNums, RipRequest.Type.PREVIEW));
	}

	private void startStubRip(final IRipable ripable, final PrinterSettings ps) {
		final int[] ripPageNums = ripable.getRipPageNums();
		// A stub always uses a square STUB_SIZE by STUB_SIZE target, whatever the zoom or page
		// size.
		final RipRequest request = new RipRequest(RipRequest.Type.STUB, ps.getPrinter(), ps.getMediaGroup(),
				ps.getMedia(), ps.getMode(), ripable.getInputFile(), new Dimension(STUB_SIZE, STUB_SIZE), null,
				OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")), ripPageNums, ripable.usesColorTable(),
				ripable.getCCXData());

		ripTrackerMap.put(
				ripable, //
				new RipTracker(RipManager.getInstance().submitRequest(
						request, new RipListener(ripable, ps)), ripable, ripPageNums, RipRequest.Type.STUB));
	}

	@Override
	public JComponent createProxy(final UIProperty property, final UIType type) {
		// Each new proxy is registered with proxyManager, so later updateProxies calls reach it.
		return proxyManager.addProxy(new StatusProxy());
	}

	/** Calculate dimension size for ripping a particular page */
	private Dimension calculateRipDimension(final IRipable ripable) {
		final ImageDimension ripSize = ripable.getRipSize();
		double zoom = pageManager.getZoom();

		if (OnyxAppHelper.getBoolProperty(PreflightApp$1.A_B_C_D(""), true)) {
			// When the property is true, the zoom is floored at 1, so zooming out never lowers the
			// rip resolution below the screen scale.
			zoom = Math.max(1, zoom);
		}

		// Determine rip size
		final Resolution pageRes = Resolution.getScreenResolution().getScaledInstance(zoom, zoom);
		int ripSizeX = Math.max(MIN_SIZE_PIXELS, pageRes.mm2PixelsX(ripSize.getWidthmm()));
		int ripSizeY = Math.max(MIN_SIZE_PIXELS, pageRes.mm2PixelsY(ripSize.getHeightmm()));

		if (!ripable.isVector()) {
			ripSizeX = Math.min(ripSizeX, ripSize.getWidthPixels());
			ripSizeY = Math.min(ripSizeY, ripSize.getHeightPixels());
		}

		ripSizeX = Math.min(ripSizeX, MAX_SIZE_PIXELS);
		ripSizeY = Math.min(ripSizeY, MAX_SIZE_PIXELS);
		return new Dimension(ripSizeX, ripSizeY);
	}

	/*
	 * Inner Classes
	 */

	private class RipTracker {
		/**
		 * Holds the request's future together with what is needed to hand its images back to the
		 * ripable.
		 */
		public final Future<ISourceImage[]> ripFuture;
		public final IRipable ripable;
		public final int[] pageNums;
		public final RipRequest.Type ripType;

		public RipTracker(final Future<ISourceImage[]> ripFuture, final IRipable ripable, final int[] pageNums,
				final RipRequest.Type ripType) {
			this.ripFuture = ripFuture;
			this.ripable = ripable;
			this.pageNums = pageNums;
			this.ripType = ripType;
		}

		public void loadImages() {
			try {
				// future.get blocks until the rip ends. A cancelled or failed rip is only logged
				// with the ripable, no images are loaded and the caller carries on.
				ripable.loadRipImages(ripFuture.get(), pageNums, ripType);
			}
			catch (final Exception e) {
				ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D("") + ripable);
			}
		}
	}

	/** Proxy visual component that displays progress of ripping files */
	private class StatusProxy extends JPanel implements IVisualProxy, ActionListener, ComponentListener {
		/**
		 * This timer fires on the Swing event thread every 250 ms and calls actionPerformed to
		 * refresh the bars.
		 */
		private Timer timer = new Timer(250, this);
		/**
		 * Guards currRipables and progressMap, which are shared by the rebuild path and the timer
		 * path.
		 */
		private final Object updateLock = new Object();
		private Collection<IRipable> currRipables;
		private HashMap<IRipable, JProgressBar> progressMap = new HashMap<IRipable, JProgressBar>();

		public StatusProxy() {
			currRipables = new LinkedList<IRipable>();
			addComponentListener(this);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		@Override
		public JComponent getComponent() {
			// Returns a new scroll pane on each call, each one wrapping this same panel.
			return new JScrollPane(this);
		}

		@Override
		public void updateProxy(final Object argument) {
			// A null argument rebuilds every bar from a snapshot of pendingRipables, so finished
			// ripables disappear and new ones appear.
			if (argument == null) {
				removeAll();

				synchronized (updateLock) {
					currRipables = new LinkedList<IRipable>(pendingRipables);
					progressMap.clear();

					for (final IRipable ripable : currRipables) {
						final JProgressBar progressBar = new JProgressBar(0, 1000);
						progressBar.setStringPainted(true);
						progressBar.setString(ripable.getInputFile().getName());
						// The progress is scaled from a fraction to tenths of a percent and
						// clamped. For example, 0.42 becomes 420, and 1.3 becomes 1000.
						progressBar.setValue(Math.min(1000, Math.max(0, (int) (ripable.getRipStatus().progress * 1000))));
						progressMap.put(ripable, progressBar);
						add(progressBar);
					}
				}

				add(Box.createVerticalGlue());
				invalidate();
				updateUI();

				// The first rebuild starts polling. After that, visibility events stop and restart
				// it.
				if (!timer.isRunning()) {
					timer.start();
				}
			}
			else if (argument instanceof IRipable) {
				final IRipable ripable = (IRipable) argument;
				final int progressValue = Math.min(1000, Math.max(0, (int) (ripable.getRipStatus().progress * 1000)));
				// Looks up the bar created in the last full rebuild for this ripable.
				progressMap.get(ripable).setValue(progressValue);
			}
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			synchronized (updateLock) {
				for (final IRipable ripable : currRipables) {
					final int progressValue = Math.min(1000, Math.max(0, (int) (ripable.getRipStatus().progress * 1000)));
					final JProgressBar progressBar = progressMap.get(ripable);
					// A ripable without a bar is skipped.
					if (progressBar != null) {
						progressBar.setValue(progressValue);
					}
				}
			}
		}

		@Override
		public void componentHidden(final ComponentEvent event) {
			// Polling stops while the panel is hidden and resumes when it is shown.
			timer.stop();
		}

		@Override
		public void componentShown(final ComponentEvent event) {
			timer.start();
		}

		@Override
		public void componentMoved(final ComponentEvent event) { }

		@Override
		public void componentResized(final ComponentEvent event) { }
	}

	private class RipListener implements RipStatus.Listener {
		private final IRipable ripable;
		private final PrinterSettings settings;

		public RipListener(final IRipable ripable, final PrinterSettings settings) {
			this.ripable = ripable;
			this.settings = settings;
		}

		@Override
		public void ripStatusUpdated(final RipStatus ripStatus) {
			if (ripable != null) {
				// Stores the status on the ripable, and the progress bars read it back through
				// getRipStatus.
				ripable.setRipProgress(ripStatus);
			}
		}

		@Override
		public void ripComplete() {
			// The follow-up runs on the executor, so loading images does not block the thread that
			// reported completion.
			executor.submit(new Runnable() {
				@Override
				public void run() {
					final RipTracker tracker = ripTrackerMap.get(ripable);
					// When update() has already removed the tracker on a reload, this task does
					// nothing.
					if (tracker != null) {
						// Load the ripped images; a finished stub rip is followed by the full preview rip
						tracker.loadImages();
						if (tracker.ripType.equals(RipRequest.Type.STUB)) {
							// After a stub, the ripable stays pending and its tracker is replaced
							// by the preview request.
							startPreviewRip(ripable, settings);
						}
						else {
							ripTrackerMap.remove(ripable);
							pendingRipables.remove(ripable);

							// Update the proxy here, so the finished ripable leaves the progress display
							proxyManager.updateProxies();
						}
					}
				}
			});
		}
	}
}
