package onyx.queueagent.api;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.server.JobObject;
import onyx.queueagent.server.OnyxServerObject;
import onyx.queueagent.server.PrinterObject;
import onyx.queueagent.server.ServerPath;
import onyx.queueagent.util.localization.Localization;

/**
 * Queue agent that hands completed crates to an Onyx printer queue
 * and maps the printer's job states to crate statuses.
*/
public class TestOnyxQueue implements TargetQueue {
  
  /**
   * Tickets move from pending to active once complete sees a matching file size; both maps are
   * concurrent because requests may arrive on several threads.
   */
  private Map<String, Ticket> activeTickets = new ConcurrentHashMap<String, Ticket>();
  private Map<String, Ticket> pendingTickets = new ConcurrentHashMap<String, Ticket>();

  /**
   * Last status recorded per crate id; change rejects any id that has no entry here.
   */
  private Map<String, Status> statuses = new ConcurrentHashMap<String, Status>();
    
  private static final File inputDir;
  private static final String printerName = "Canon_iPF6100";
  private static final File printerInputDir;
  private static final Localization localization;
  
  static {
	  // Everything below depends on the server path, so it is set first, once per class load.
	  ServerPath.getInstance().setServerPath(JobShufflerDriver.A_B_C_D("F<_Mk}\u007f"));
	  File inputdir = OnyxServerObject.getInputDir();
	    // fall back to the Onyx directory when no input directory exists
	    if (inputdir == null || !inputdir.exists())
	    {
	      inputdir = OnyxServerObject.getOnxDir();
	    }
	    inputDir = inputdir;
	    // The printer is looked up once here for its input directory; the other methods look it up
	    // again on each call.
	    PrinterObject printerObject = OnyxServerObject.getPrinterObject(JobShufflerDriver.A_B_C_D("Dammk[pXO@<<="));
	    printerInputDir = new File(printerObject.getPrinterPath());
	    localization = new Localization(OnyxServerObject.getLocale(), null);
  }
  
  
  /**
   * Create ticket with a generated file-path in the input directory.
   *
   */
  public Ticket submit(final SubmitRequest request) {
    try {
      final String id = request.getId();
      // Colons become underscores and the id hash is appended, so ids that differ only by colon
      // versus underscore still get different names. This same prefix is what findJob and query
      // match against.
      String filename = jobNamePrefix(id) +  JobShufflerDriver.A_B_C_D("/cq<");
      final File file = new File(inputDir, filename);
      // The generated name comes from caller input, so a path that resolves outside the input
      // directory gets no ticket.
      if (!isWithinDir(inputDir, file)) {
        return null;
      }

      final Ticket ticket = new Ticket(id,
          file.toURI().toURL(), 
          null,
          request.getResultUrl());
      pendingTickets.put(id, ticket);
      statuses.put(id, new Status(id, JobShufflerDriver.A_B_C_D("XALXNLBY]\\LF`LL^")));
      return ticket;
    } 
    catch (MalformedURLException e) {
      e.printStackTrace();
      return null;
    }
    catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static boolean isWithinDir(File dir, File file) throws IOException {
    // A trailing separator is added so a sibling such as "input2" does not pass a prefix check
    // against "input".
    String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }
  
  /**
   * {@inheritDoc}
   */
  public Status complete(final CompletionRequest completionRequest) {

    final String id = completionRequest.getCrateId();
    // The initial status is returned whenever the size check fails or an exception is caught.
    Status status = new Status(id, JobShufflerDriver.A_B_C_D("FTQMW[SVJHZNJ`"));
    final PrinterObject printerObject = OnyxServerObject.getPrinterObject(JobShufflerDriver.A_B_C_D("Dammk[pXO@<<="));

    // An unknown or already completed id has no pending ticket and is returned without
    // recording a status.
    final Ticket pendingTicket = pendingTickets.get(id);
    if (pendingTicket == null) {
      return status;
    }

    try {
      File input = new File(pendingTicket.getTransferUrl().toURI());
      // A size mismatch leaves the ticket pending, so complete can be called again once the
      // transfer finishes.
      if (input.length() == completionRequest.getSize()) {

        /*
         * Accept the crate and pass the file locally to the target printer.
         */
        activeTickets.put(id, pendingTicket);
        pendingTickets.remove(id);
        status = new Status(id, JobShufflerDriver.A_B_C_D("IOOH\\QVC["));

        // Prep input file for printing
        final File inFile = new File(printerInputDir, input.getName());
        // Submit job request
        final JobObject job = new JobObject(printerObject, input.getName(), localization);
        job.setUser(JobShufflerDriver.A_B_C_D("UerxRwdv"));
        // The job is submitted only after the ticket becomes active, so a failing submit still
        // leaves it active.
        job.submitJobRequest(input.getCanonicalPath(), inFile.getCanonicalPath(), null);
      }

      return status;
    } 
    catch (URISyntaxException e) {
      e.printStackTrace();
      return status;
    } 
    catch (IOException e) {
      e.printStackTrace();
      return status;
    }
    finally {
      // Runs on every exit path, including exceptions, so once a ticket was found the map
      // reflects what was returned.
      statuses.put(id, status);
    }
  }

  public Ticket move(MoveRequest moveRequest) {
    throw new UnsupportedOperationException();
  }

  public Status change(final ChangeRequest changeRequest) {
  

    if (changeRequest == null) 
    {
      return null;
    }
      
    final String id = changeRequest.getId();
    
    // If ID cannot be found, return unknown crate
    final Status crateStatus = statuses.get(id);
    if (crateStatus == null) 
    {
      return new Status(id, JobShufflerDriver.A_B_C_D("VPJNLSIYL\\L`J"));
    }
        
    // Get the job object
    final String command = changeRequest.getCommand();    
    // The crate must be both recorded here and present on the printer; either one missing gives
    // the same unknown-crate status.
    JobObject job = findJob(id);
    
    // If the job cannot be found on the printer, return unknown crate
    if (job == null)
    {
        return new Status(id, JobShufflerDriver.A_B_C_D("VPJNLSIYL\\L`J"));
    }

    
    if (JobShufflerDriver.A_B_C_D("EEOGQA").equals(command)) {
      
      job.setFastRequest(false);
      job.doDeleteRequest();
      statuses.remove(id);
      return new Status(id, JobShufflerDriver.A_B_C_D("DTDXB[CCEM_OI"));
    }
    else if (JobShufflerDriver.A_B_C_D("VR").equals(command)) {
      
      job.setFastRequest(false);
      job.doUpRequest();     
      // The job is looked up again after the request so the status reflects its new position; it
      // can be null if the job has meanwhile disappeared.
      return statusFromJob(findJob(id),id);
    }
    else if (JobShufflerDriver.A_B_C_D("EOVN").equals(command)) {
      
      job.setFastRequest(false);
      job.doDownRequest();      
      return statusFromJob(findJob(id),id);
    }
    else if (JobShufflerDriver.A_B_C_D("UOS").equals(command)) {
      
      job.setFastRequest(false);
      job.doTopRequest();      
      return statusFromJob(findJob(id),id);
    }
    else if (JobShufflerDriver.A_B_C_D("COWXLI").equals(command)) {
      
      job.setFastRequest(false);
      job.doBottomRequest();      
      return statusFromJob(findJob(id),id);

    }
    
    else if (JobShufflerDriver.A_B_C_D("IOOH").equals(command)) {
      // doHoldRequest toggles the hold, so only call it when the job is not held yet
      if (job.getHoldFlags() != 63) {
        job.setFastRequest(false);
        job.doHoldRequest();    	   
      }
      return statusFromJob(findJob(id),id);
    }
    
    
    else if (JobShufflerDriver.A_B_C_D("SEOGFWD").equals(command)) {
      // Release uses the same toggle, so it is called only while the flag value is 63.
      if (job.getHoldFlags() == 63) {
        job.setFastRequest(false);
        job.doHoldRequest();    
      }
      
      return statusFromJob(findJob(id),id);
    }
    

    // Commands not matched above return null, which the interface defines as unable to process.
    return null;
  }

  public Collection<Status> query(final Collection<String> ids) {
    Set<Status> result = new HashSet<Status>();
    final PrinterObject printerObject = OnyxServerObject.getPrinterObject(JobShufflerDriver.A_B_C_D("Dammk[pXO@<<="));
    printerObject.createJobList();

    JobObject[] jobs = printerObject.getJobs();
    
    // Each job is checked against every id by the name prefix that submit generates, including
    // the id hash.
    for (JobObject job : jobs)
    {
      for (String id : ids)
      {
    	String compareWith = jobNamePrefix(id);
    	
        if (job.getName().startsWith(compareWith))
        {
          result.add( statusFromJob(job, id) );
          
        }
      }
    }
    return result;
  }

  /** The start of the job name that submit gives an id: colons as underscores, then the id hash. */
  private static String jobNamePrefix(String id) {
    return id.replace(':', '_') + '.' + Integer.toHexString(id.hashCode());
  }

  private JobObject findJob(String id) {

    final PrinterObject printerObject = OnyxServerObject.getPrinterObject(JobShufflerDriver.A_B_C_D("Dammk[pXO@<<="));
    // The job list is rebuilt on each lookup so results follow the printer's current queue.
    printerObject.createJobList();
    
    JobObject[] jobs = printerObject.getJobs();

    // The first job whose name starts with the transformed id and its hash, as generated by
    // submit, is returned.
    for (JobObject job:jobs)
    {
    	String compareWith = jobNamePrefix(id);
    	
        if (job.getName().startsWith(compareWith))
        {
          return job;
        }
    }

    return null;
  }
  
  private Status statusFromJob(JobObject job, String id)
  {
      
      // Hold flags are checked before the queue status, so a held job reports held regardless of
      // its queue state.
      if (job.getHoldFlags() == 63)
      {
       return new Status(id, JobShufflerDriver.A_B_C_D("IOOH\\QVC["));
      }
      
      // Queue status numbers not listed fall through to the default status.
      switch (job.getQueueJobStatus())
      {
        case 12:
          return new Status(id, JobShufflerDriver.A_B_C_D("IOOH\\XDUH]YIJ"));
        case 63:
          return new Status(id, JobShufflerDriver.A_B_C_D("IOOH\\QVC["));
        case 9:
          return new Status(id, JobShufflerDriver.A_B_C_D("FTQMW[WVHKPY`"));
        case 4:
          return new Status(id, JobShufflerDriver.A_B_C_D("XALXNLBYY\\FIJ_^"));
        case 10:
          return new Status(id, JobShufflerDriver.A_B_C_D("DTDXB[HVLBD^JJ"));
        case 8:
          return new Status(id, JobShufflerDriver.A_B_C_D("DTDXB[FIFZGOYIK"));
        case 5:
          return new Status(id, JobShufflerDriver.A_B_C_D("DTDXB[WVHKPY`EAI"));
        case 6:
          return new Status(id, JobShufflerDriver.A_B_C_D("XALXNLBYY\\DFY"));
        case 7:
          return new Status(id, JobShufflerDriver.A_B_C_D("DTDXB[WVBH_CCK"));
        case 13:
          return new Status(id, JobShufflerDriver.A_B_C_D("FTQMW[WVBH_"));
        default:
          return new Status(id, JobShufflerDriver.A_B_C_D("VPJNLSIY\\^L`Z_"));
     }
  }
}
