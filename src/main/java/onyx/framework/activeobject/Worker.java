package onyx.framework.activeobject;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jcip.annotations.GuardedBy;

import unnamed.Listener;

/**
 * Worker represents a background task with a thread.  A Response can
 *   optionally be passed in, and status listeners can also be registered.
 *
 */
public class Worker {
    private final IWorkMessage task;
    private final IResponse response;
    private final Thread thread;
    private final IActiveObjectDelegate activeDelegate;
    private final Object listenerLock = new Object();
    @GuardedBy("listenerLock") private LinkedList<IStatusListener> listeners;
    
    // Set by cancel() and polled by the task through checkTerminate().
    private AtomicBoolean cancelled = new AtomicBoolean();
    
    public Worker(IWorkMessage task) {
        this(task, null, null);
    }
    
    public Worker(IWorkMessage task, IResponse response) {
        this(task, response, null);
    }
    
    public Worker(IWorkMessage task, IResponse response, IStatusListener optListener) {
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
        listeners = new LinkedList<IStatusListener>();
        
        if (optListener != null) {
            addStatusListener(optListener);
        }
        
        this.task = task;
        this.response = response;

        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Worker.this.work();
            }
        }, Listener.A_B_C_D("") + task.getClass().toString());
        thread.start();
    }
    
  /**
   * Invoked by an outside thread, and request that this work task is cancelled.
   * Note, cancel is not a pre-emptive method, it just requests that the task
   * cancel itself.  A compliant task should poll checkTerminate() to discover 
   * whether or not it should terminate.  The outside thread should join the 
   * thread.
   */
    public void cancel() {
        cancelled.set(true);
    }

    /**
    * Invoked by the thread that is running the task, and returns whether or not the
    * job has been cancelled by an outside thread.  Checking this periodically
    * is the responsibility of the task.
    */
    public boolean checkTerminate() {
        return cancelled.get();
    }
    
   /**
    * Allows a task to be sure it exits before proceeding.
    */
    public void waitForTermination() throws InterruptedException {
        thread.join();
    }
    
   /**
    * Invoked by the thread that is running the task, to communicate status
    * and intermediate results to the object that started it.  The listeners
    * are not called on the task ("work") thread; instead, the sending of the
    * status is dispatched to the active delegate and handled asynchronously.
    */
    public void sendStatus(final IStatusMessage message) {
        boolean queued = activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                sendStatus(message);
            }
        });
        
        if (queued) {
            return;
        }
        
        synchronized (listenerLock) {
            for (IStatusListener listener : listeners) {
                listener.receiveStatus(message);
            }
        }        
    }
    
    public void addStatusListener(IStatusListener listener) {
        synchronized (listenerLock) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }
    
    private void work() {
        task.performWork(this);
        
        if (response != null) {
            response.respond();
        }
    }
}
