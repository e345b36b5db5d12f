/*
 * Process-wide singleton that runs rip requests on three fixed thread pools: stub, preview and
 * print. The pools share one thread group. submitRequest chooses a Java-only JAI service or a
 * native service, wraps it in a task that is both the Runnable and the returned Future, and routes
 * it by rip type. The task keeps its result and its finished and cancelled flags under its own
 * lock and wakes any waiting get.
 */
package onyx.core.process;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import onyx.core.admin.AboutTab;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;

public class RipManager {
	/**
	 * Created lazily by getInstance; pool sizes are read only once.
	 */
	private static RipManager instance;

	private final ExecutorService printExecutor;
	private final ExecutorService previewExecutor;
	private final ExecutorService stubExecutor;
	
	private RipManager(int numStubThreads, int numPreviewThreads, int numPrintThreads) {
		ThreadGroup group = new ThreadGroup(AboutTab.A_B_C_D(""));
		stubExecutor = Executors.newFixedThreadPool(numStubThreads,
				new PriorityThreadFactory(Thread.NORM_PRIORITY, AboutTab.A_B_C_D(""), true, group));
		previewExecutor = Executors.newFixedThreadPool(numPreviewThreads,
				new PriorityThreadFactory(Thread.NORM_PRIORITY, AboutTab.A_B_C_D(""), true, group));
		printExecutor = Executors.newFixedThreadPool(numPrintThreads,
				new PriorityThreadFactory(Thread.NORM_PRIORITY, AboutTab.A_B_C_D(""), true, group));
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one manager and one set of pools.
	 */
	public static synchronized RipManager getInstance() {
		if (instance == null) {
			OnyxApp app = OnyxApp.getInstance();
			Integer numRips = app.getNumRips();
			int stubThreads = OnyxAppHelper.getIntProperty(AboutTab.A_B_C_D(""), 2);
			int previewThreads = OnyxAppHelper.getIntProperty(AboutTab.A_B_C_D(""), 2);
			// The property can only lower the print thread count: with numRips 4, a property of 8
			// gives 4 threads and a property of 2 gives 2.
			int printThreads = Math.min(numRips,
										OnyxAppHelper.getIntProperty(AboutTab.A_B_C_D(""), numRips));
			instance = new RipManager(stubThreads, previewThreads, printThreads);
		}
		return instance;
	}
	
	public Future<ISourceImage[]> submitRequest(RipRequest request) {
		// Submits with no status listener.
		return submitRequest(request, null);
	}
	
	public Future<ISourceImage[]> submitRequest(RipRequest request, RipStatus.Listener listener) {
		RipManagerFutureTask task;
		// Uses the Java-only service when the property parses as true, with false as its default,
		// or when the app runs Java-only.
		if (Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D(""), Boolean.toString(false)))
				|| OnyxApp.runJavaOnly()) {
			IRipService ripService = new JAIRipService(request);
			ripService.addStatusListener(listener);
			task = new RipManagerFutureTask(ripService, listener);
		} else {
			IRipService ripService = new NativeRipService(request);
			ripService.addStatusListener(listener);
			task = new RipManagerFutureTask(ripService, listener);
		}
		// STUB and PREVIEW go to their own pools; any other type goes to the print pool.
		switch(request.getRipType()) {
		case STUB: stubExecutor.execute(task); break;
		case PREVIEW: previewExecutor.execute(task); break;
		default: printExecutor.execute(task); break;
		}
		
		// Returned at once, before the task has run.
		return task;
	}
	
	private class RipManagerFutureTask implements Runnable, Future<ISourceImage[]> {
		private final IRipService ripService;
		private final RipStatus.Listener listener;
		
		private ISourceImage[] retval;
		private boolean finished;
		private boolean cancelled;

		
		public RipManagerFutureTask(IRipService ripService, RipStatus.Listener listener) {
			this.ripService = ripService;
			this.listener = listener;
			finished = false;
			cancelled = false;
		}

		/**
		 * Skips the work if the task was cancelled or already finished. The result is stored in
		 * finally, so waiters wake even if process throws. The listener is called outside the
		 * lock, and only after a normal return.
		 */
		public void run() {
			synchronized(this) {
				if (cancelled || finished)
					return;
			}
			
			ISourceImage[] images = null;
			try {
				images = ripService.process();
			} finally {
				synchronized(this) {
					retval = images;
					finished = true;
					notifyAll();
				}
			}
			
			if (listener != null)
				listener.ripComplete();
		}

		/**
		 * Asks the service to stop, then marks the task cancelled and wakes waiters. A task
		 * cancelled before it starts is skipped by run.
		 */
		public boolean cancel(boolean mayInterruptIfRunning) {
			ripService.cancel();
			
			synchronized(this) {
				cancelled = true;
				notifyAll();
			}
			
			return true;
		}

		/**
		 * Blocks until run finishes or cancel is called. After a cancel it returns whatever retval
		 * holds, which is null if run has not stored a result.
		 */
		public ISourceImage[] get() throws InterruptedException, ExecutionException {
			synchronized(this) {
				while (!finished && !cancelled)
					wait();
				return retval;
			}
		}

		public ISourceImage[] get(long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException, TimeoutException {
			synchronized(this) {
				if (finished || cancelled)
					return retval;
				
				// A single wait that ends on notifyAll or timeout, followed by retval, which is
				// null if run has not yet stored a result.
				wait(unit.toMillis(timeout));
				return retval;
			}
		}

		public boolean isCancelled() {
			synchronized(this) {
				return cancelled;
			}
		}

		/**
		 * Reflects only the finished flag, so a task cancelled before running is not reported as
		 * done.
		 */
		public boolean isDone() {
			synchronized(this) {
				return finished;
			}
		}
		
	}
}
