/*
 * Runs messages one at a time on a dedicated thread that takes them in FIFO order from an
 * unbounded blocking queue, then calls each message's optional response. The performAction
 * overloads only enqueue, so callers never block. queueActiveMethod lets a method move itself onto
 * the delegate thread: an off-thread call queues a wrapper, and when runLoop reaches that wrapper
 * it raises allowActiveMethodExecution. The wrapped method then calls queueActiveMethod again from
 * the delegate thread, gets false and runs its body inline. A shared instance built at class load
 * serves as the default delegate.
 */
package onyx.framework.activeobject;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.Listener;

public class ActiveObjectDelegate implements IActiveObjectDelegate {
    private final BlockingQueue<MessageWrapper> messageQueue;
    private final Thread thread;
    /**
     * Built in the static initializer, so its thread starts as soon as this class loads; Worker
     * obtains it through getActiveDelegate.
     */
    private static final IActiveObjectDelegate activeDelegate;
    /**
     * Only read or written on the delegate thread: runLoop sets it, and queueActiveMethod checks
     * the current thread before it reads or clears it.
     */
    private boolean allowActiveMethodExecution;

    private static final boolean DEBUG_OUTPUT = false;
    
    static {
        activeDelegate = new ActiveObjectDelegate(Listener.A_B_C_D(""));
    }
    
    /**
     * Has no action of its own; runLoop recognises the type and stops after running it.
     */
    public static class TerminateLoop implements IActiveMessage {
        @Override
        public void performAction() {
        }
    }
    
    private static class MessageWrapper {
        public final IActiveMessage message;
        public final IResponse response;
        
        public MessageWrapper(IActiveMessage message, IResponse response) {
            this.message = message;
            this.response = response;
        }
    }
    
    /**
     * Marker type: runLoop uses instanceof on it to decide when one inline active-method call is
     * allowed.
     */
    private static abstract class ActiveMethodGenericActiveMessage implements IActiveMessage {
        private IActiveMessage originalMessage;
        
        ActiveMethodGenericActiveMessage(IActiveMessage originalMessage) {
            this.originalMessage = originalMessage;
        }
    }

    public static IActiveObjectDelegate getActiveDelegate() {
        return activeDelegate;
    }
    
    public ActiveObjectDelegate(String name) {
        allowActiveMethodExecution = false;
        messageQueue = new LinkedBlockingQueue<MessageWrapper>();
        
        Runnable execute = new Runnable() {
            public void run() {
                runLoop();
            }
        };
        
        // The thread starts inside the constructor, so messages can be offered and served straight
        // away.
        thread = new Thread(execute, Listener.A_B_C_D("") + name);
        thread.start();
    }
    
    public void runLoop() {
        boolean running = true;
        while (running) {
            try {
                // Blocks until a message arrives; the loop never spins on an empty queue.
                MessageWrapper message = messageQueue.take();
                
                if (message.message instanceof ActiveMethodGenericActiveMessage) {
                    // Allow the first active method call to complete inline.
                    //   Queue up all remaining.
                    allowActiveMethodExecution = true;
                } else if (message.message instanceof TerminateLoop) {
                    // Stop the loop once this message has been handled.
                    running = false;
                }
                
                // Runs after the flag is set, so a nested queueActiveMethod call made inside this
                // action sees it as true.
                message.message.performAction();

                // Reached only if performAction returns normally; a thrown RuntimeException skips
                // the response.
                if (message.response != null) {
                    message.response.respond();
                }
            } catch (InterruptedException ex) {
            } catch (RuntimeException ex) {
                // The failed message gets no response; report it and keep serving the queue.
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
            }
            
            // After a TerminateLoop, every message still queued is removed without being run, and
            // none of their responses fire.
            if (!running) {
                ArrayList<MessageWrapper> skippedMessages = new ArrayList<MessageWrapper>();
                messageQueue.drainTo(skippedMessages);
            }
        }
    }
    
    @Override
    public void performAction(IActiveMessage message) {
        // offer never blocks on this unbounded queue; messages run in the order they were offered.
        messageQueue.offer(new MessageWrapper(message, null));
    }
    
    @Override
    public void performAction(IActiveMessage message, IResponse response) {
        messageQueue.offer(new MessageWrapper(message, response));
    }
    
    @Override
    public boolean queueActiveMethod(final IActiveMessage message) {
        boolean ret;

        // Trace: a worker thread calls sendStatus, the check fails, a wrapper is queued and true
        // is returned; the loop later sets the flag and runs the wrapper, which calls sendStatus
        // again on this thread; now the check passes, the flag clears, false is returned, and the
        // listeners run inline.
        if (Thread.currentThread() == this.thread && allowActiveMethodExecution) {
           allowActiveMethodExecution = false;
           ret = false;
        } else {
           performAction(new ActiveMethodGenericActiveMessage(message) {
              @Override
              public void performAction() {
                  message.performAction();
              }
           });
           ret = true;
        }
        
        return ret;
    }
}
