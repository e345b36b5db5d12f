/*
 * Main menu for one chosen queue. create removes one inherited option and adds three. One submits
 * a new id and copies a local file to the ticket's transfer location, one queries the status of
 * all shared ids, and one opens a SelectHandler over those ids. The options capture the TopHandler
 * itself, so each uses whatever queue it holds when run.
 */
package onyx.queueagent.api.testclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.api.CompletionRequest;
import onyx.queueagent.api.Status;
import onyx.queueagent.api.SubmitRequest;
import onyx.queueagent.api.TargetQueue;
import onyx.queueagent.api.Ticket;

class TopHandler extends Handler {
    static TopHandler create(final TargetQueue queue) {
        final TopHandler handler = new TopHandler(queue);
        handler.remove(JobShufflerDriver.A_B_C_D(""));
        handler.add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""),
                new Runnable() {
                    public void run() {
                        // The id is a prefix plus the hex hash code of a new Object. Such hashes
                        // are not guaranteed unique, and a repeat just matches an existing set
                        // entry.
                        final String id =
                                JobShufflerDriver.A_B_C_D("") + Integer.toHexString((new Object()).hashCode());
                        // The id joins the shared set before submit, so it stays there even when
                        // submit returns null or a later step fails.
                        TestClientData.getIdSet().add(id);
                        System.out.println(JobShufflerDriver.A_B_C_D("") + id + JobShufflerDriver.A_B_C_D(""));
                        final Ticket ticket = handler.getQueue().submit(new SubmitRequest(id, null));
                        if (ticket == null) {
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                            return;
                        }
                        final String i = ticket.getId();
                        // A ticket id unlike the requested one is only reported; the upload and
                        // completion still use the local id.
                        if (!i.equals(id))
                            System.err.println(
                                    JobShufflerDriver.A_B_C_D("") + i +
                                            JobShufflerDriver.A_B_C_D("") + id +
                                            JobShufflerDriver.A_B_C_D(""));
                        final URL transferUrl = ticket.getTransferUrl();
                        final File f;
                        try {
                            // transferUrl must convert to an absolute file URI. toURI can throw
                            // URISyntaxException, handled below, and File(URI) throws
                            // IllegalArgumentException for other schemes.
                            f = new File(transferUrl.toURI());
                        } catch (URISyntaxException se) {
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                            return;
                        }
                        final File source =
                                new File(JobShufflerDriver.A_B_C_D(""));
                        try {
                            final FileInputStream sourcefis = new FileInputStream(source);
                            final FileChannel sourcefic = sourcefis.getChannel();
                            // create the transfer file and have it removed when the JVM exits
                            if (!f.createNewFile())
                                System.err.println(JobShufflerDriver.A_B_C_D("") + f.getAbsolutePath());
                            else
                                f.deleteOnExit();
                            // FileOutputStream truncates, so a file that createNewFile found
                            // already present is overwritten, not appended to.
                            final FileOutputStream fos = new FileOutputStream(f);
                            final FileChannel fc = fos.getChannel();
                            // The source file's length at this moment is both the amount copied
                            // and the size reported in the completion request.
                            final long size = sourcefic.size();
                            sourcefic.transferTo(0, size, fc);
                            fc.close();
                            fos.close();
                            sourcefic.close();
                            sourcefis.close();
                            // complete is called only after the copy and all four closes succeed;
                            // an IOException earlier skips it.
                            final Status status =
                                    handler.getQueue().complete(new CompletionRequest(id, size));
                            if (status.code.equals(JobShufflerDriver.A_B_C_D("")))
                                System.err.println(JobShufflerDriver.A_B_C_D(""));
                            else
                                System.out.println(JobShufflerDriver.A_B_C_D("") + status.code);
                        } catch (IOException ioe) {
                            System.err.println(JobShufflerDriver.A_B_C_D(""));
                        }
                    }
                }));
        handler.add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""), new Runnable() {
            public void run() {
                // Queries every id in the shared set in one call, including ids whose submit or
                // upload failed.
                for (final Status status : handler.getQueue().query(TestClientData.getIdSet()))
                    System.out.println(status);
            }
        }));
        handler.add(new Option(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""), new Runnable() {
            public void run() {
                // The SelectHandler's parent is this TopHandler, which also becomes the parent of
                // each ActionHandler opened from it.
                TestClientData.setHandler(
                        SelectHandler.create(handler, handler.getQueue(), TestClientData.getIdSet()));
                TestClientData.getHandler().handle(JobShufflerDriver.A_B_C_D(""));
            }
        }));
        return handler;
    }

    private TopHandler(TargetQueue queue) {
        super(null, queue);
    }
}
