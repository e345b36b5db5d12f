/*
 * Builds a numbered menu with one option per given id, keys starting at "1". Picking one replaces
 * the current handler with an ActionHandler for that id and dispatches a key to it. The ids are
 * iterated only in create; the constructor ignores them.
 */
package onyx.queueagent.api.testclient;

import java.util.Collection;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.api.TargetQueue;

class SelectHandler extends Handler {
    public static SelectHandler create(final Handler handler, 
                                       final TargetQueue queue,
                                       final Collection<String> ids) {
        final SelectHandler result = 
                new SelectHandler(handler, queue, ids);
        int o = 1;
        for (final String id: ids) {
            final String s = Integer.toString(o++);
            result.add(new Option(s, JobShufflerDriver.A_B_C_D("") + id,
                                  new Runnable() {
                                      public void run() {
                                          TestClientData.setHandler(
                                                  new ActionHandler(handler, queue, id));
                                          TestClientData.getHandler().handle(JobShufflerDriver.A_B_C_D(""));
                                      }
                                  }
            ));
        }
        return result;
    }

    private SelectHandler(Handler handler,
                          TargetQueue queue,
                          Collection<String> ids) {
        super(handler, queue);
    }
}
