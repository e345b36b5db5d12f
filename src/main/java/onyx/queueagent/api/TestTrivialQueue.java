/*
 * Implements an in-memory TargetQueue. submit records a pending ticket and a status for each id.
 * complete promotes a pending ticket to the active map when the transferred file's length matches
 * the reported size. change supports a single command: it deletes active or completed tickets and
 * refuses while the ticket is working or pending. query returns the stored statuses for the
 * requested ids. No files are created or moved; only the maps change.
 */
package onyx.queueagent.api;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import onyx.queueagent.JobShufflerDriver;

/**
 * Trivial Queue Agent keeping its tickets in memory and performing transitions instantly.
 * 
 * The class maintains no local file structure and will not perform
 * any post-transformations on data.
 *
 */
public class TestTrivialQueue  implements TargetQueue {

    private Map<String, Ticket> activeTickets = new ConcurrentHashMap<String, Ticket>();
    private Map<String, Ticket> pendingTickets = new ConcurrentHashMap<String, Ticket>();
    private Map<String, Ticket> workingTickets = new ConcurrentHashMap<String, Ticket>();
    private Map<String, Ticket> completedTickets = new ConcurrentHashMap<String, Ticket>();

    /**
     * Maps each id that has been submitted and not deleted to its latest status. change uses it as
     * the membership check.
     */
    private Map<String, Status> statuses = new ConcurrentHashMap<String, Status>();

    /**
     * Create ticket with a generated file-path.
     *
     */
    public Ticket submit(final SubmitRequest request) {

        try {
            final String id = request.getId();

            // ':' is replaced across the whole name, suffix included. For example, id "a:b" has
            // hash 95113, which is 0x17389, so the name becomes "a_b.17389" plus the suffix. The
            // path is relative, so toURI resolves it against the working directory.
            File file = new File((id + '.' + Integer.toHexString(id.hashCode()) +  JobShufflerDriver.A_B_C_D("/cq<")).replace(':', '_'));

            final Ticket ticket = new Ticket(id,

                    file.toURI().toURL(), 
                    null,
                    request.getResultUrl());
            // A repeated submit with the same id replaces the pending ticket and resets its
            // status.
            pendingTickets.put(id, ticket);
            statuses.put(id, new Status(id, JobShufflerDriver.A_B_C_D("XALXNLBY]\\LF`LL^")));
            return ticket;
        } 
        catch (MalformedURLException e) {
            e.printStackTrace();
            // Nothing was stored yet, so a failure here leaves every map unchanged.
            return null;
        }
    }

    public Ticket move(MoveRequest moveRequest) {
        throw new UnsupportedOperationException(JobShufflerDriver.A_B_C_D("noug--'o|*eey.hca~x\u007fr|cs}:d\u007fi"));
    }

    /**
     * {@inheritDoc}
     */
    public Status complete(final CompletionRequest completionRequest) {

        final String id = completionRequest.getCrateId();

        // This default is returned when there is no pending ticket, when the size does not match,
        // or when the URI is invalid.
        Status status = new Status(id, JobShufflerDriver.A_B_C_D("FTQMW[SVJHZNJ`"));

        // An unknown or already completed id has no pending ticket and is returned without
        // recording a status.
        final Ticket pendingTicket = pendingTickets.get(id);
        if (pendingTicket == null) {
            return status;
        }

        try {
            // File.length returns 0 for a missing file, so a file that was never transferred only
            // matches a reported size of 0.
            File input = new File(pendingTicket.getTransferUrl().toURI());
            if (input.length() != completionRequest.getSize()) {
                // On a mismatch the ticket stays pending so complete can be called again. The
                // finally block still records the default status.
                return status;
            }

            /*
             * Only crates whose transferred file has the expected size
             * become active.
             */


            activeTickets.put(id, pendingTicket);
            // The ticket is put into the active map before it is removed from pending, so it sits
            // in at least one map at every point.
            pendingTickets.remove(id);
            status = new Status(id, JobShufflerDriver.A_B_C_D("IOOH\\QVC["));


            return status;
        } 
        catch (URISyntaxException e) {
            e.printStackTrace();
            return status;
        }
        finally {
            statuses.put(id, status);
        }
    }

    public Status change(final ChangeRequest changeRequest) {


        if (changeRequest == null) 
        {
            return null;
        }

        final String id = changeRequest.getId();

        final Status crateStatus = statuses.get(id);


        // Ids that were never submitted, or were already deleted, get the status built from this
        // encoded code.
        if (crateStatus == null) 
        {
            return new Status(id, JobShufflerDriver.A_B_C_D("VPJNLSIYL\\L`J"));
        }
        final String command = changeRequest.getCommand();    
        
        if (JobShufflerDriver.A_B_C_D("EEOGQA").equals(command)) {
            // Deletion is refused while the ticket is working or pending, and the current status
            // is returned unchanged.
            if (workingTickets.get(id) != null || pendingTickets.get(id) != null) {
                return crateStatus;
            }
            else if (activeTickets.remove(id) == null &&
                    completedTickets.remove(id) == null) {
                // The completed map is checked only if the ticket was not in the active map,
                // because && short-circuits.
                return  new Status(id, JobShufflerDriver.A_B_C_D("VPJNLSIY\\^L`Z_"));
            }

            // Removing the status makes any later change call for this id take the branch at 796.
            statuses.remove(id);
            return new Status(id, JobShufflerDriver.A_B_C_D("DTDXB[CCEM_OI"));
        }
        else {      
            // Any other command, including a null one, throws here instead of returning a status.
            throw new UnsupportedOperationException(JobShufflerDriver.A_B_C_D("Ujh$hklkjho,") + command + JobShufflerDriver.A_B_C_D("!ir$kks(|}{|d\u0080{ku@"));
        }
    }

    public Collection<Status> query(final Collection<String> ids) {
        // The statuses are copied first so that retainAll trims only the copy. The values view is
        // returned, and ids that have no status are simply left out.
        Map<String, Status> submap = new HashMap<String, Status>(statuses);
        submap.keySet().retainAll(ids);
        return submap.values();
    }
}
