/*
 * Creates threads like the named factory in this package, but also gives each one a fixed
 * priority. The constructors chain to the four-argument form, which defaults to no name,
 * non-daemon and no group. newThread applies the name, daemon flag and priority in that order and
 * returns the thread unstarted.
 */
package onyx.framework.concurrency;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;
    private final String threadName;
    private final boolean isDaemon;
    private final ThreadGroup threadGroup;

    //-----------------------------------------------------------
    // Constructors

    public PriorityThreadFactory(final int priority) {
        this(priority, null);
    }

    public PriorityThreadFactory(final int priority, final String threadName) {
        this(priority, threadName, false);
    }

    public PriorityThreadFactory(final int priority, final String threadName, final boolean isDaemon) {
        this(priority, threadName, isDaemon, null);
    }

    public PriorityThreadFactory(final int priority, final String threadName, final boolean isDaemon, final ThreadGroup threadGroup) {
        this.priority = priority;
        this.threadName = threadName;
        this.isDaemon = isDaemon;
        this.threadGroup = threadGroup;
    }

    public Thread newThread(final Runnable r) {
        final Thread result = threadGroup != null ? new Thread(threadGroup, r) : new Thread(r);
        if (threadName != null) {
            result.setName(threadName);
        }
        result.setDaemon(isDaemon);
        // setPriority throws IllegalArgumentException outside MIN_PRIORITY..MAX_PRIORITY (1..10),
        // and it lowers larger values to the thread group's maximum priority.
        result.setPriority(priority);
        return result;
    }
}
