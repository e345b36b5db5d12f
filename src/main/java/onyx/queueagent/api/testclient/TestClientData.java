/*
 * Process-wide state shared by all menus: the ids submitted so far, and the handler that gets each
 * input line, where null ends the client.
 */
package onyx.queueagent.api.testclient;

import java.util.HashSet;
import java.util.Set;

public class TestClientData {
    private static final Set<String> idSet = new HashSet<String>();
    private static Handler handler = null;

    static Set<String> getIdSet() {
        return idSet;
    }

    static void setHandler(Handler h) {
        handler = h;
    }

    static Handler getHandler() { return handler; }
}
