package onyx.queueagent.api;

import java.util.Collection;

/**
 * Contract for queue agents: submit yields a ticket, complete confirms the transfer, then change
 * and query work on the same crate id.
 */
public interface TargetQueue {

    /**
     * This class describes the interface to JobQueue agents accepting print jobs
     * from outside resource providers.
     *
     */
    
    
    /**
     * Submits a job to a print queue.
     * 
     * @param request a SubmitRequest object containing all necessary information for creating a new ticket.
     * @return a ticket with a return URL for a file transfer operation
     */
    public Ticket submit(SubmitRequest request);
    
    /**
     * Move a print job to a more appropriate print queue.
     * 
     * @param moveRequest a MoveRequest
     * @return a ticket with a temporary location for performing a file transfer operation to move the file.
     */
    public Ticket move(MoveRequest moveRequest);
    
    /**
     * Modifies the behavior of a job already submitted.
     * 
     * HOLD    	Put job on hold until RELEASE. Returns WAITING_PROCESS, WAITING_PRINT, or HOLD
     * RELEASE	Release job from hold.
     * DELETE		Unconditionally delete job, irrespective of whether it is being printed or not.
     * CANCEL		Cancel immediate job-process or printing. Job returns to HOLD or WAITING_PROCESS/PRINT
     * UP		Move up in priority queue. Returns current (changed) priority.
     * DOWN		Move down in priority queue. Returns current (changed) priority.
     * TOP		Move to absolute top of priority queue. Returns current (changed) priority.
     * BOTTOM 	Move to absolute bottom of priority queue. Returns current (changed) priority.
     * 
     * @param changeRequest a change request
     * @return null if unable to process the request, else the reported status.
     */
    public Status change(ChangeRequest changeRequest);
    
    /**
     * Notify the server that the file has completed transfer.
     * 
     * @param completionRequest
     * @return null if unable to query crate, else the reported status.
     */
    public Status complete(CompletionRequest completionRequest);

    /**
     * Queries the server for status of multiple uploaded crates.
     * 
     * @param crateIds a collection of crate ids
     * @return null if unable to query any crates, else a collection of crate-statuses for all queried crate references.
     */
    public Collection<Status> query(Collection<String> crateIds);
}
