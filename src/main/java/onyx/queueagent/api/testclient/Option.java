/*
 * Pairs a menu key with its help text and the task run when the key is chosen; toString joins key
 * and help for the help listing.
 */
package onyx.queueagent.api.testclient;

import onyx.queueagent.JobShufflerDriver;

class Option {
    /**
     * Clearing the current handler is what stops TestCommandLineClient's read loop.
     */
    public static final Option QUIT = new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
            new Runnable() { public void run() {
                TestClientData.setHandler(null);
            }});
    
    private final String option;
    private final String help;
    private final Runnable body;
    
    Option(final String option, final String help, final Runnable body) {
       this.option = option;
       this.help = help;
       this.body = body;
    }

    String getOption() { return option; }
    String getHelp() { return help; }
    Runnable getTask() { return body; }
    
    @Override public String toString() {
        return (getOption() + JobShufflerDriver.A_B_C_D("!<#") + getHelp());
    }
}
