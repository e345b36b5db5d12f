/*
 * Serves a single HTML page. The constructor registers text/html as the only variant, and
 * represent concatenates eight fixed strings from JobShufflerDriver.A_B_C_D into the response
 * body.
 */
package onyx.queueagent.docs;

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

public class DocsResource extends Resource {

	public DocsResource(Context context, Request request, Response response) {
		super(context, request, response);
		getVariants().add(new Variant(MediaType.TEXT_HTML));
	}

	@Override
	public Representation represent(Variant variant) throws ResourceException {
		// The assertion only runs when assertions are enabled; otherwise the same HTML is built
		// for whatever variant is passed.
		assert variant.getMediaType().equals(MediaType.TEXT_HTML);
		StringBuilder builder = new StringBuilder();
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		builder.append(JobShufflerDriver.A_B_C_D(""));
		return new StringRepresentation(builder.toString(), MediaType.TEXT_HTML);
	}

}
