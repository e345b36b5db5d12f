/*
 * Drives three Restlet resources of the queue agent directly. Each resource is built from a fresh
 * Context, a GET Request and its own empty Response. handle() then fills in the Response, and the
 * test checks its status code, media type and body.
 */
package onyx.queueagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import onyx.queueagent.queue.PrinterResource;
import onyx.queueagent.queue.PrintersResource;
import onyx.queueagent.submit.SubmitResource;

import org.restlet.Context;
import org.restlet.data.MediaType;
import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.restlet.data.Response;

/**
 * The queue agent's resources handling calls. QueueAgentApp itself stops at its
 * class initialization (a hidden system property name), so each resource handles
 * a call directly, as the router hands it one.
 */
public class QueueAgentServiceTest
{
	/**
	 * A bare GET with an absolute reference; no headers or entity are set on it.
	 */
	private static Request get(String uri)
	{
		return new Request("GET", new Reference(uri));
	}

	@Test
	public void getOfTheServiceRootAnswersWithTheSubmitPage() throws Exception
	{
		Request request = get("http://agent:8182/");
		Response response = new Response(request);
		// handle() is called straight on the resource, with no router or component in between.
		new SubmitResource(new Context(), request, response).handle();
		assertEquals(200, response.getStatus().getCode());
		assertEquals(MediaType.TEXT_HTML, response.getEntity().getMediaType());
		// The page text contains the requested URI, host and port included.
		assertTrue(response.getEntity().getText().contains("http://agent:8182/"));
	}

	@Test
	public void printerQueuesAreListedAsXMLWithoutAPrintServerConfiguration() throws Exception
	{
		Request request = get("http://agent:8182/");
		Response printers = new Response(request);
		// Both printer resources answer 200 with XML even though the test sets up no print server.
		// They share one request but write to separate Responses.
		new PrintersResource(new Context(), request, printers).handle();
		assertEquals(200, printers.getStatus().getCode());
		assertEquals(MediaType.TEXT_XML, printers.getEntity().getMediaType());
		Response printer = new Response(request);
		new PrinterResource(new Context(), request, printer).handle();
		assertEquals(200, printer.getStatus().getCode());
		assertEquals(MediaType.TEXT_XML, printer.getEntity().getMediaType());
	}
}
