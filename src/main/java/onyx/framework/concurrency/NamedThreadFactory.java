/*
 * Builds threads for executors, applying a name, daemon flag and optional thread group fixed at
 * construction. The shorter constructors chain to the full one, which defaults to no name,
 * non-daemon and no group. newThread only reads these final fields, so one instance can serve
 * several pools, and every thread it makes gets the same name.
 */
package onyx.framework.concurrency;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory that creates threads with an optional name, daemon flag and thread group.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String threadName;
    private final boolean isDaemon;
    private final ThreadGroup threadGroup;

    //-----------------------------------------------------------
    // Constructors

    public NamedThreadFactory() {
        this(null);
    }

    public NamedThreadFactory(final String threadName) {
        this(threadName, false);
    }

    public NamedThreadFactory(final String threadName, final boolean isDaemon) {
        this(threadName, isDaemon, null);
    }

    public NamedThreadFactory(final String threadName, final boolean isDaemon, final ThreadGroup threadGroup) {
        this.threadName = threadName;
        this.isDaemon = isDaemon;
        this.threadGroup = threadGroup;
    }

    public Thread newThread(final Runnable r) {
        // Without a group, the plain Thread constructor puts the new thread in the creating
        // thread's group.
        final Thread result = threadGroup != null ? new Thread(threadGroup, r) : new Thread(r);
        if (threadName != null) {
            result.setName(threadName);
        }
        result.setDaemon(isDaemon);

        return result;
    }
}
