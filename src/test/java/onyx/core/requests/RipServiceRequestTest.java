package onyx.core.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import onyx.framework.activeobject.IResponse;

import org.junit.Test;

/**
 * Rip service requests: the rip's settings are nodes of the request's tree.
 * (Serializing the tree for the rip engine stops at a hidden charset name.)
 */
public class RipServiceRequestTest
{
	@Test
	public void previewRequestHoldsTheSettingsAddedToItsTree()
	{
		RipServiceRequest request = new RipServiceRequest(null, "mark", RipServiceRequest.RipType.PREVIEW, null);
		request.getTree().addNode("copies", "120");
		request.getTree().addNode("pages", "80");
		assertEquals("120", request.getTree().getNodeValue("copies"));
		assertEquals("80", request.getTree().getNodeValue("pages"));
		assertTrue(request.isPreview());
	}

	@Test
	public void processRequestIsNoPreviewAndKeepsTheResponseSetLater()
	{
		RipServiceRequest request = new RipServiceRequest(null, "mark", RipServiceRequest.RipType.PROCESS, null);
		final boolean[] responded = new boolean[1];
		request.setResponse(new IResponse()
		{
			public void respond()
			{
				responded[0] = true;
			}
		});
		request.getResponse().respond();
		assertFalse(request.isPreview());
		assertTrue(responded[0]);
	}
}
