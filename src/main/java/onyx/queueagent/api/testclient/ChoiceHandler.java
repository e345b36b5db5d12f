/*
 * Starting menu with no parent and no queue, offering one option per test queue class, keyed by
 * the class's simple name. Choosing one builds that queue through its public no-argument
 * constructor, installs a TopHandler for it as the current handler and dispatches a key to it. One
 * inherited option is removed first.
 */
package onyx.queueagent.api.testclient;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.api.TargetQueue;
import onyx.queueagent.api.TestOnyxQueue;
import onyx.queueagent.api.TestTrivialQueue;

class ChoiceHandler extends Handler {
    ChoiceHandler() {
        super(null, null);
        remove(JobShufflerDriver.A_B_C_D("cabi"));
        for (Class cls: new Class[] { TestTrivialQueue.class, TestOnyxQueue.class  }) {
            final String s = cls.getSimpleName();
            add(new Option(cls.getSimpleName(),
                           (JobShufflerDriver.A_B_C_D("") + s + JobShufflerDriver.A_B_C_D("!ddapaid")),
                           new Chooser(cls)));
        }
    }

    private final class Chooser implements Runnable {
        private final Class<? extends TargetQueue> cls;

        private Chooser(Class<? extends TargetQueue> cls) {
            this.cls = cls;
        }

        public void run() {
            try {
                // getConstructor needs a public no-argument constructor; any reflection or
                // constructor failure prints the stack trace and ends the process with status -1.
                TestClientData.setHandler(TopHandler.create(cls.getConstructor().newInstance()));
                TestClientData.getHandler().handle(JobShufflerDriver.A_B_C_D("@"));
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(-1);
            }
        }
    }
}
