/*
 * Builds an XML status document for every printer from OnyxServerObject.getAllPrinterObjects. Each
 * entry holds the printer's name, active flag and status. Unlike PrintersResource, it reads the
 * printer state without calling createJobList first. Text values are passed through
 * XMLUtil.sanitizeXMLString before they go between fixed pieces from JobShufflerDriver.A_B_C_D.
 * getJobStatus builds a fragment for one job in the same pattern and returns it as a string rather
 * than appending to a shared builder.
 */
package onyx.queueagent.status;

import onyx.framework.utils.XMLUtil;
import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.QueueAgentApp;
import onyx.queueagent.server.JobObject;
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
 * A resource that represents the current status of the print service.
 * 
 * 
 */
public class StatusResource extends Resource {


    /**
     * Constructor.
     */
    public StatusResource(Context context, Request request, Response response) {
        super(context, request, response);

        // text/xml is the only variant offered, so represent's assert holds.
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
        // When the array is null, only the outer opening and closing pieces are written.
        if(p_objs != null) {
            for(PrinterObject p_obj : p_objs) {
                result.append(JobShufflerDriver.A_B_C_D(""));
                result.append(JobShufflerDriver.A_B_C_D(""))
                .append(XMLUtil.sanitizeXMLString(p_obj.getName()))
                .append(JobShufflerDriver.A_B_C_D(""));
                // The active flag is not sanitized, because Boolean.toString can only produce true
                // or false.
                result.append(JobShufflerDriver.A_B_C_D(""))
                .append(Boolean.toString(p_obj.getActive()))
                .append(JobShufflerDriver.A_B_C_D(""));
                result.append(JobShufflerDriver.A_B_C_D(""))
                .append(XMLUtil.sanitizeXMLString(p_obj.getStatus()))
                .append(JobShufflerDriver.A_B_C_D(""));
                // This closes the current printer's entry. The outer closing piece follows after
                // the loop.
                result.append(JobShufflerDriver.A_B_C_D(""));
            }
        }
        result.append(JobShufflerDriver.A_B_C_D(""));
        return new StringRepresentation(result.toString(), MediaType.TEXT_XML);
    }

    /**
     * Name, status, media and mode are sanitized. The active flag and the copy count are appended
     * as their plain string forms.
     */
    private String getJobStatus(JobObject job) {
        StringBuilder result = new StringBuilder();
        result.append(JobShufflerDriver.A_B_C_D(""));
        result.append(JobShufflerDriver.A_B_C_D("")).append(XMLUtil.sanitizeXMLString(job.getName())).append(JobShufflerDriver.A_B_C_D(""));
        result.append(JobShufflerDriver.A_B_C_D("")).append(job.getActive()).append(JobShufflerDriver.A_B_C_D(""));
        result.append(JobShufflerDriver.A_B_C_D("")).append(XMLUtil.sanitizeXMLString(job.getStatus())).append(JobShufflerDriver.A_B_C_D(""));
        result.append(JobShufflerDriver.A_B_C_D("")).append(XMLUtil.sanitizeXMLString(job.getMedia())).append(JobShufflerDriver.A_B_C_D(""));
        result.append(JobShufflerDriver.A_B_C_D("")).append(XMLUtil.sanitizeXMLString(job.getMode())).append(JobShufflerDriver.A_B_C_D(""));
        result.append(JobShufflerDriver.A_B_C_D("")).append(job.getCopies()).append(JobShufflerDriver.A_B_C_D(""));
        double width = job.getWidth();
        // Width is written only when it is strictly positive. For example, 8.5 becomes "8.5"
        // through Double.toString, while 0.0, negative values and NaN all fail the test and leave
        // out the width element.
        if(width > 0) {
            result.append(JobShufflerDriver.A_B_C_D("")).append(Double.toString(width)).append(JobShufflerDriver.A_B_C_D(""));
        }
        double height = job.getHeight();
        // Height follows the same rule as width, so a job may carry width without height or
        // neither.
        if(height > 0) {
            result.append(JobShufflerDriver.A_B_C_D("")).append(Double.toString(height)).append(JobShufflerDriver.A_B_C_D(""));
        }
        result.append(JobShufflerDriver.A_B_C_D(""));
        return result.toString();
    }

    
}
