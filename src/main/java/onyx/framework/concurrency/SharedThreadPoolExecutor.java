package onyx.framework.concurrency;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Listener;

public class SharedThreadPoolExecutor {
	private static final int DEFAULT_CORE_THREADS = 1;
	private static final int DEFAULT_MAX_THREADS = 1;
	private ThreadPoolExecutor threadPool;
	private final HashMap<Object,Future> runnableLookup;
	
	//=========================================================================
	
	public SharedThreadPoolExecutor() {
		this(DEFAULT_CORE_THREADS, DEFAULT_MAX_THREADS, 1, TimeUnit.SECONDS);		
	}
	
	
	public SharedThreadPoolExecutor(int numCoreThreads, int numMaxThreads, long keepAlive, TimeUnit timeUnit) {
		LinkedBlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<Runnable>();

		threadPool = new ThreadPoolExecutor(numCoreThreads, numMaxThreads, keepAlive, 
							timeUnit, threadQueue, new PriorityThreadFactory(Thread.NORM_PRIORITY, Listener.A_B_C_D(""), true));
		runnableLookup = new HashMap<Object,Future>();
	}
	
	
	/**
	 * submits the runnable to be executed.  If a runnable is already executing that was 
	 * submitted by the same object, that executing runnable will be canceled before 
	 * the newly submitted runnable is put in the threadPool queue.
	 * @param submitter Object that is submitting the runnable to be executed.
	 * @param runnable Runnable to be submitted to the threadPool for execution
	 * @param interruptIfRunning passed on to {@link #cancelRunnable(Object, boolean)}.
	 */
	public void submitRunnable(Object submitter, Runnable runnable, boolean interruptIfRunning) {
		
		cancelRunnable(submitter, interruptIfRunning);
		
		ExecuteTaskRunnable internalRunnable = new ExecuteTaskRunnable(submitter, runnable);
		runnableLookup.put(submitter, internalRunnable.future);
		threadPool.execute(internalRunnable.future);
	}
	
	/**
	 * Attempt to cancel the runnable (if it is queued, or running) that was submitted by
	 * the given submitter.  A running task is always sent an interrupt.
	 * @param submitter Object that submitted the runnable that is to be canceled (if running). 
	 * @param interruptOK	not used; the running thread is always interrupted.
	 */
	public void cancelRunnable(Object submitter, boolean interruptOK) {
		Future future = runnableLookup.get(submitter);
		if (future != null) {
			future.cancel(true);
		}
	}
		
	//=========================================================================
	
	private class ExecuteTaskRunnable implements Runnable {
		private final Object submitter;
		private final Runnable runnable;
		private final FutureTask<Object> future = new FutureTask<Object>(this, null);
		public ExecuteTaskRunnable(Object source, Runnable task) {
			submitter	= source;
			runnable	= task;
		}
		
		public void run() {
			runnable.run();
			
			//clean up from lookup now that the task has completed, unless a newer task has replaced it
			runnableLookup.remove(submitter, future);
		}
	    
	}	
	//=========================================================================
	
}
