/*
 * Status message carrying a progress percentage, with fixed message text from AboutTab.A_B_C_D.
 */
package onyx.core.cutpath.contourtrace;

import onyx.core.admin.AboutTab;

public class ContourTracePercentStatusMessage extends ContourTraceStatusMessage 
{
	private final double percent;
	
	public ContourTracePercentStatusMessage(double percent)
	{
		super(AboutTab.A_B_C_D(""));
		this.percent = percent;
	}
	
	public double getPercent()
	{
		return percent;
	}
}
