/*
 * Base of every menu: a parent handler, a target queue and a map from lowercased key to Option.
 * The constructor installs two help keys, a back key and Option.QUIT, which subclasses can replace
 * or drop through the same key. handle looks a key up regardless of case and runs its task, or
 * reports the key as unknown.
 */
package onyx.queueagent.api.testclient;

import java.util.Map;
import java.util.TreeMap;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.api.TargetQueue;

abstract class Handler {
    private Handler parent = null;
    private TargetQueue queue = null;
    /**
     * TreeMap keeps keys sorted as strings, so help prints "10" before "2".
     */
    private Map<String,Option> options = new TreeMap<String,Option>();

    Handler(Handler parent, TargetQueue queue) {
        this.parent = parent;
        setQueue(queue);
        final Runnable back = new BackRunnable();
        final Runnable help = new HelpRunnable();
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""), help));
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""), help));
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""), back));
        add(Option.QUIT);
    }

    void setQueue(TargetQueue queue) {
        this.queue = queue;
    }

    TargetQueue getQueue() {
        return queue;
    }

    final void add(Option o) {
        options.put(o.getOption().toLowerCase(), o);
    }

    final void remove(String o) {
        options.remove(o.toLowerCase());
    }

    /**
     * op must be non-null, since toLowerCase on null throws.
     */
    final void handle(String op) {
        final Option o = options.get(op.toLowerCase());
        if (o == null)
            System.err.println(JobShufflerDriver.A_B_C_D("") + op + JobShufflerDriver.A_B_C_D(""));
        else o.getTask().run();
    }

    private final class BackRunnable implements Runnable {
        public void run() {
            TestClientData.setHandler(parent);
            if (parent == null)
                return;
            // The parent is now the current handler and receives the key. With no parent the
            // current handler is null, which ends the main input loop.
            TestClientData.getHandler().handle(JobShufflerDriver.A_B_C_D(""));
        }
    }

    private final class HelpRunnable implements Runnable {
        public void run() {
            for (Option o: options.values())
                System.out.println(o);
        }
    }
}
