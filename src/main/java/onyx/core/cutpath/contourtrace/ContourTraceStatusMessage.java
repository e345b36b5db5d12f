/*
 * Wraps a plain text message so it can be reported through the IStatusMessage interface.
 */
package onyx.core.cutpath.contourtrace;

import onyx.framework.activeobject.IStatusMessage;

public class ContourTraceStatusMessage implements IStatusMessage
{
	private String message;
	
	public ContourTraceStatusMessage(String message)
	{
		this.message = message;
	}
	
	@Override
	public String getStatusMessage() {
		return message;
	}

}
