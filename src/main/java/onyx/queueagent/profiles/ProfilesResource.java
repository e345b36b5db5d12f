/*
 * Answers XML requests for profile data. If the query carries a certain parameter, it returns the
 * profiles XSD from XSDRetreiver. When that parameter has a specific value, the XSD is marked
 * downloadable under a fixed file name. Otherwise it writes the application's current printers
 * through XMLProfilesInfoWriter into memory and returns that text.
 */
package onyx.queueagent.profiles;

import java.io.ByteArrayOutputStream;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.QueueAgentApp;
import onyx.queueagent.UTF8XMLRepresentation;
import onyx.queueagent.profiles.storage.IProfilesInfoWriter;
import onyx.queueagent.profiles.storage.xml.XMLProfilesInfoWriter;
import onyx.queueagent.xsd.XSDRetreiver;

import org.restlet.Context;
import org.restlet.data.MediaType;
import org.restlet.data.Parameter;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.Representation;
import org.restlet.resource.Resource;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;

public class ProfilesResource extends Resource {

	private static final String DOWNLOAD_STRING = "";

	public ProfilesResource(Context context, Request request, Response response) {
		super(context, request, response);
		getVariants().add(new Variant(MediaType.TEXT_XML));
	}

	@Override
	public Representation represent(Variant variant) throws ResourceException {

		assert variant.getMediaType().equals(MediaType.TEXT_XML);

		// getFirst uses only the first parameter of that name. If the parameter is absent, the
		// result is null and the printer listing branch runs.
		Parameter download = getRequest().getResourceRef().getQueryAsForm().getFirst(JobShufflerDriver.A_B_C_D(""));

		if (download != null) {
			UTF8XMLRepresentation utf8xmlRepresentation = new UTF8XMLRepresentation(XSDRetreiver.getProfilesXSD());
			if (JobShufflerDriver.A_B_C_D("").equals(download.getValue())) {
				utf8xmlRepresentation.setDownloadable(true);
				utf8xmlRepresentation.setDownloadName(JobShufflerDriver.A_B_C_D(""));
			}
			return utf8xmlRepresentation;
		} else {
			// The application must be a QueueAgentApp or this cast throws ClassCastException. The
			// printers are read afresh on each request.
			QueueAgentApp queueAgentApp = (QueueAgentApp) getApplication();
			IProfilesInfoWriter profilesInfoWriter = new XMLProfilesInfoWriter(queueAgentApp.getPrinters());
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			profilesInfoWriter.write(stream);
			return new UTF8XMLRepresentation(stream.toString());
		}
	}

}
