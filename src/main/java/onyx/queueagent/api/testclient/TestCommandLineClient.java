/*
 * Runs the interactive loop. The current handler receives an initial key, then each line read from
 * standard input, until the handler becomes null or input ends.
 */
package onyx.queueagent.api.testclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import onyx.queueagent.JobShufflerDriver;

public class TestCommandLineClient {
    public static void main(String[] args) throws IOException {
        TestClientData.setHandler(new ChoiceHandler());
        final BufferedReader rdr =
                new BufferedReader(
                        new InputStreamReader(System.in));
        String s = JobShufflerDriver.A_B_C_D("ieot");
        // The do-while dispatches the initial key before any input is read, so the first menu acts
        // at once.
        do {
            TestClientData.getHandler().handle(s);
        } while (TestClientData.getHandler() != null &&
                (s = rdr.readLine()) != null);
    }
}
