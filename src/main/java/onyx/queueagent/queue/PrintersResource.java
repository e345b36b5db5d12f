/*
 * Serves a Restlet resource that lists every known printer as XML text. For each printer object
 * from OnyxServerObject it builds the job list, URL-encodes the name, and appends the sanitized
 * plain name followed by the sanitized encoded name. The encoded name is the form that
 * PrinterResource compares against its request attribute.
 */
package onyx.queueagent.queue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import onyx.framework.utils.XMLUtil;
import onyx.queueagent.JobShufflerDriver;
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

public class PrintersResource extends Resource {
    public PrintersResource(Context context, Request request, Response response) {
        super(context, request, response);
        // This resource has only one type of representation.
        getVariants().add(new Variant(MediaType.TEXT_XML));
    }
    @Override
    public Representation represent(Variant variant) throws ResourceException {
        // Takes effect only when assertions are enabled.
        assert (variant.getMediaType().equals(MediaType.TEXT_XML));
        StringBuilder sb = new StringBuilder();
        sb.append(JobShufflerDriver.A_B_C_D(""));
        sb.append(JobShufflerDriver.A_B_C_D(""));
        // If this returns null, the reply holds only the fixed opening and closing text.
        PrinterObject[] poArray = OnyxServerObject.getAllPrinterObjects();
        if (poArray!=null) {
         for (PrinterObject po : poArray) {
            String printerName = "";
            try {
               // createJobList runs for each printer before anything about it is appended.
               po.createJobList();               
               printerName = URLEncoder.encode(po.getName(), JobShufflerDriver.A_B_C_D(""));
            } catch (UnsupportedEncodingException uee) {
               uee.printStackTrace();
               // A printer whose name fails to encode is left out of the list entirely.
               continue;
            }
            sb.append(JobShufflerDriver.A_B_C_D("")).append(XMLUtil.sanitizeXMLString(po.getName())).append(JobShufflerDriver.A_B_C_D(""));
            sb.append(JobShufflerDriver.A_B_C_D(""));
            // The encoded form is written here. For example, "A&B" encodes to "A%26B".
            sb.append(XMLUtil.sanitizeXMLString(printerName)).append(JobShufflerDriver.A_B_C_D(""));
         }
        }
        // The closing text is appended even when no printer was listed.
        sb.append(JobShufflerDriver.A_B_C_D(""));
        return new StringRepresentation(sb.toString(), MediaType.TEXT_XML);
    }
}
