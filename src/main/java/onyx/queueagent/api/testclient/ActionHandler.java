/*
 * Builds a menu of seven actions for the one id it was given. Each action sends a ChangeRequest
 * for that id to the handler's queue and reacts to the returned Status code. Only the first action
 * changes shared state: on its first matching code it drops the id from the TestClientData id set
 * before dispatching a further key. The other six print one error line for either of two codes,
 * then dispatch a key whatever the status was. Keys are stored lowercased by Handler.add, so an
 * option whose key matches an earlier one, inherited ones included, replaces it.
 */
package onyx.queueagent.api.testclient;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.api.ChangeRequest;
import onyx.queueagent.api.Status;
import onyx.queueagent.api.TargetQueue;

class ActionHandler extends Handler {
    /**
     * Every ChangeRequest built in this menu carries this id.
     */
    private final String id;

    /**
     * The given handler becomes this menu's parent, which the inherited back option restores as
     * the current handler; queue receives every change request.
     */
    ActionHandler(final Handler handler, final TargetQueue queue,
                  final String id) {
        super(handler, queue);
        this.id = id;
        // Unlike the later actions, this one dispatches a further key only when the first code
        // matches. For the next codes it prints to standard error and stays in this menu, and a
        // code matching nothing produces no output.
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        // change must return a non-null Status with a non-null code, or the equals
                        // comparisons below throw NullPointerException.
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        if (status.code.equals(JobShufflerDriver.A_B_C_D(""))) {
                            // The shared set is what DeleteHandler, SelectHandler and the
                            // TopHandler query read, so menus built after this no longer offer the
                            // id.
                            TestClientData.getIdSet().remove(id);
                            System.out.println(
                                    JobShufflerDriver.A_B_C_D("") + id + JobShufflerDriver.A_B_C_D(""));
                            // handle is this ActionHandler's own method, so the key is looked up
                            // in this menu's options, not in whatever handler TestClientData holds
                            // now.
                            handle(JobShufflerDriver.A_B_C_D(""));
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
        ));
        // Same request, report and dispatch pattern as the actions that follow, each with its own
        // key, help text and change string.
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        // Only these two codes produce output; any other code is passed over
                        // silently.
                        if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                            status.code.equals(JobShufflerDriver.A_B_C_D("")))
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        // Runs after every change request, whether or not an error line was
                        // printed.
                        handle(JobShufflerDriver.A_B_C_D(""));
                    }
                }
        ));
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                            status.code.equals(JobShufflerDriver.A_B_C_D("")))
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        handle(JobShufflerDriver.A_B_C_D(""));
                    }
                }
        ));
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                            status.code.equals(JobShufflerDriver.A_B_C_D("")))
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        handle(JobShufflerDriver.A_B_C_D(""));
                    }
                }
        ));
        add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                            status.code.equals(JobShufflerDriver.A_B_C_D("")))
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        handle(JobShufflerDriver.A_B_C_D(""));
                    }
                }
        ));
        add(new Option(JobShufflerDriver.A_B_C_D(""),
                JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                            status.code.equals(JobShufflerDriver.A_B_C_D("")))
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        handle(JobShufflerDriver.A_B_C_D(""));
                    }
                }
        ));
        // Added last, but help does not list options in this order, because the options TreeMap
        // sorts them by key.
        add(new Option(JobShufflerDriver.A_B_C_D(""),
                JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        final Status status =
                                getQueue().change(
                                        new ChangeRequest(id, JobShufflerDriver.A_B_C_D("")));
                        if (status.code.equals(JobShufflerDriver.A_B_C_D("")) ||
                            status.code.equals(JobShufflerDriver.A_B_C_D("")))
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        handle(JobShufflerDriver.A_B_C_D(""));
                    }
                }
        ));
    }
}
