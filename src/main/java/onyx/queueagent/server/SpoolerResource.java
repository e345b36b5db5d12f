/*
 * Serves a plain-text report on the printers that OnyxServerObject reports as active. The
 * constructor records a server path from an application property and offers only text/plain.
 * represent has PrinterObject build the jobs for all those printers, then writes each printer's
 * name, its status and two job sections, active and inactive, into one buffer. printJob appends a
 * single job's fields to that same buffer. Every label, separator and placeholder is text returned
 * by JobShufflerDriver.A_B_C_D.
 */
package onyx.queueagent.server;

import onyx.framework.ui.OnyxApp;
import onyx.queueagent.JobShufflerDriver;

import org.restlet.Context;
import org.restlet.data.MediaType;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.restlet.resource.Resource;
import org.restlet.resource.ResourceException;
import org.restlet.resource.StringRepresentation;
import org.restlet.resource.Variant;

/**
 * A resource that represents the current status of the spooler
 * 
 */
public class SpoolerResource extends Resource {

    /**
     * Constructor.
     */
    public SpoolerResource(Context context, Request request, Response response) {
        super(context, request, response);

        // Figure out the path of this app on this server
        ServerPath.getInstance().setServerPath(OnyxApp.getProperty(JobShufflerDriver.A_B_C_D("")));

        // Only text/plain is offered, which is what the assert in represent relies on.
        getVariants().add(new Variant(MediaType.TEXT_PLAIN));
    }

    /**
     * Represent this to the client
     */
    @Override
    public Representation represent(Variant variant) throws ResourceException {
        Representation result = null;

        assert(variant.getMediaType().equals(MediaType.TEXT_PLAIN));

        String key = (String) getRequest().getAttributes().get(JobShufflerDriver.A_B_C_D(""));
        if(key != null) {
        }
        
        StringBuffer buf = new StringBuffer();
        
        PrinterObject[] printer_objects = OnyxServerObject.getActivePrinterObjects();
        // Jobs are built for the whole array before the loop reads getActiveJobs and
        // getInActiveJobs, so both lists come from this call rather than from an earlier request.
        PrinterObject.createJobs(printer_objects);
        for(PrinterObject printer_object : printer_objects) {
            buf.append(printer_object.getName() + JobShufflerDriver.A_B_C_D(""));
            buf.append(JobShufflerDriver.A_B_C_D("") + printer_object.getStatus()+JobShufflerDriver.A_B_C_D(""));
            JobObject[] jobs = printer_object.getActiveJobs();
            buf.append(JobShufflerDriver.A_B_C_D(""));
            // A null array gets a fixed placeholder in place of a count. An empty array still
            // prints its count of 0 and no job entries.
            if(jobs != null) {
                buf.append(JobShufflerDriver.A_B_C_D("") + jobs.length + JobShufflerDriver.A_B_C_D(""));
                for(JobObject job : jobs) {
                    printJob(JobShufflerDriver.A_B_C_D(""), job, buf);
                }
            }
            else {
                buf.append(JobShufflerDriver.A_B_C_D(""));
            }
            
            // The inactive jobs get the same layout as the active ones, and the jobs variable is
            // reused for them.
            jobs = printer_object.getInActiveJobs();
            buf.append(JobShufflerDriver.A_B_C_D(""));
            if(jobs != null) {
                buf.append(JobShufflerDriver.A_B_C_D("") + jobs.length + JobShufflerDriver.A_B_C_D(""));
                for(JobObject job : jobs) {
                    printJob(JobShufflerDriver.A_B_C_D(""), job, buf);
                }
            }
            else {
                buf.append(JobShufflerDriver.A_B_C_D(""));
            }
            // This closing piece ends one printer's block before the next printer starts.
            buf.append(JobShufflerDriver.A_B_C_D(""));
        }
        result = new StringRepresentation(buf.toString(), MediaType.TEXT_PLAIN);

        return result;
    }
    
    /**
     * Each text field is written as indent, then a fixed label, then the value. Width and height
     * share one indented prefix, with a separator between them and a closing piece after height.
     */
    private static void printJob(String indent, JobObject job, StringBuffer buf) {
        buf.append(indent+JobShufflerDriver.A_B_C_D("")+job.getName());
        buf.append(indent+JobShufflerDriver.A_B_C_D("")+job.getStatus());
        buf.append(indent+JobShufflerDriver.A_B_C_D("")+job.getCopies());
        buf.append(indent+JobShufflerDriver.A_B_C_D("")+job.getMedia());
        buf.append(indent+JobShufflerDriver.A_B_C_D("")+job.getFileSize());
        buf.append(indent+JobShufflerDriver.A_B_C_D("")+job.getImageSize());
        buf.append(indent+JobShufflerDriver.A_B_C_D(""));
        buf.append(job.getWidth());
        buf.append(JobShufflerDriver.A_B_C_D(""));
        buf.append(job.getHeight());
        buf.append(JobShufflerDriver.A_B_C_D(""));
    }

}
