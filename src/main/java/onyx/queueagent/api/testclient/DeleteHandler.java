/*
 * Builds a numbered menu from the shared id set as it stands at construction, each number bound to
 * a Deleter for one id. A Deleter sends a ChangeRequest for its id. On the first code checked it
 * drops the id from the shared set and its own number from this menu, so the same number cannot be
 * chosen again. Other codes are reported on standard error.
 */
package onyx.queueagent.api.testclient;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.api.ChangeRequest;
import onyx.queueagent.api.Status;
import onyx.queueagent.api.TargetQueue;

class DeleteHandler extends Handler {
    DeleteHandler(final Handler handler, final TargetQueue queue) {
        super(handler, queue);
        int o = 0;
        for (final String id: TestClientData.getIdSet()) {
            // Pre-increment starts numbering at 1, so two ids get keys "1" and "2". HashSet order
            // is unspecified, so the id behind a number can differ between runs.
            final String opt = Integer.toString(++o);
            add(new Option(opt, JobShufflerDriver.A_B_C_D("") + id + JobShufflerDriver.A_B_C_D(""),
                           new Deleter(id, opt)));
        }
    }

    private class Deleter implements Runnable {
        private String id;
        private String opt;

        public Deleter(String id,
                       String opt) {
            this.id = id;
            this.opt = opt;
        }

        public void run() {
            final Status status =
                    getQueue().change(
                            new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
            if (status.code.equals(JobShufflerDriver.A_B_C_D(""))) {
                TestClientData.getIdSet().remove(id);
                // Only this key goes; the remaining options keep their numbers, so deleting "1" of
                // three leaves "2" and "3".
                remove(opt);
                System.out.println(
                        JobShufflerDriver.A_B_C_D("") + id + JobShufflerDriver.A_B_C_D(""));
            } else if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                       status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                       status.code.equals(JobShufflerDriver.A_B_C_D("")))
                System.err.println(
                        JobShufflerDriver.A_B_C_D("") + id +
                                JobShufflerDriver.A_B_C_D("") + status.code);
            else if (status.code.equals(JobShufflerDriver.A_B_C_D("")))
                System.err.println(
                        JobShufflerDriver.A_B_C_D("") + id);
            else if (status.code.equals(JobShufflerDriver.A_B_C_D("")))
                System.err.println(
                        JobShufflerDriver.A_B_C_D("") + id);
        }
    }
}
