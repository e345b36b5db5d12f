/*
 * Returns an XML list of every printer that OnyxServerObject knows about, whether or not it is
 * active. For each printer it first refreshes the job list with createJobList and then reads the
 * name, active flag, status, current media and page size. Each value is wrapped in fixed opening
 * and closing text from JobShufflerDriver.A_B_C_D, and all printers sit inside one outer pair of
 * pieces.
 */
package onyx.queueagent.status;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.QueueAgentApp;
import onyx.queueagent.server.OnyxServerObject;
import onyx.queueagent.server.PrinterObject;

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
 * A resource that represents the list of printers 
 * 
 */
public class PrintersResource extends Resource {

    /**
     * Constructor
     */
    public PrintersResource(Context context, Request request, Response response) {
        super(context, request, response);
        // Only text/xml is offered, which matches the assert in represent.
        getVariants().add(new Variant(MediaType.TEXT_XML));
    }

    /**
     * Represent this to the client
     */
    @Override
    public Representation represent(Variant variant) throws ResourceException {
        assert(variant.getMediaType().equals(MediaType.TEXT_XML));
        QueueAgentApp app = (QueueAgentApp) getApplication();
        StringBuilder result = new StringBuilder();
        result.append(JobShufflerDriver.A_B_C_D(""));
        PrinterObject[] p_objs = OnyxServerObject.getAllPrinterObjects();
        // A null array skips the loop, so the response holds only the outer opening and closing
        // pieces.
        if(p_objs != null) {
            for(PrinterObject p_obj : p_objs) {
                //We try to get the latest information from the server. 
                p_obj.createJobList();
                String name = p_obj.getName();
                // The active flag is rendered as true or false through Boolean.toString.
                String available = Boolean.toString(p_obj.getActive());
                String status = p_obj.getStatus();
                String config = p_obj.getCurrentMedia();
                String mode = p_obj.getPageSize();
                // Each printer's five fields sit between this per-printer opening piece and the
                // closing piece after the mode.
                result.append(JobShufflerDriver.A_B_C_D(""));
                result.append(JobShufflerDriver.A_B_C_D("")).append(name).append(JobShufflerDriver.A_B_C_D("")); 
                result.append(JobShufflerDriver.A_B_C_D("")).append(available).append(JobShufflerDriver.A_B_C_D(""));
                result.append(JobShufflerDriver.A_B_C_D("")).append(status).append(JobShufflerDriver.A_B_C_D("")); 
                result.append(JobShufflerDriver.A_B_C_D("")).append(config).append(JobShufflerDriver.A_B_C_D(""));
                result.append(JobShufflerDriver.A_B_C_D("")).append(mode).append(JobShufflerDriver.A_B_C_D(""));
                result.append(JobShufflerDriver.A_B_C_D(""));
            }
        }
        result.append(JobShufflerDriver.A_B_C_D(""));
        return new StringRepresentation(result.toString(), MediaType.TEXT_XML);
    }
}
