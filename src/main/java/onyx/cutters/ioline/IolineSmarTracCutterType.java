/*
 * Registers the SmarTrac cutter model by supplying its identifier and a model name looked up
 * through IolineCutter.getString, and creates the IolineCutterConstraints and IolineCutter objects
 * for it.
 */
package onyx.cutters.ioline;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class IolineSmarTracCutterType extends AbstractCutterType
{
	public IolineSmarTracCutterType()
	{
		super(IolineBoundedRangeSetting$1.A_B_C_D(""));
	}

	public String getModelName()
	{
		return IolineCutter.getString(IolineBoundedRangeSetting$1.A_B_C_D(""));
	}

	public CutterConstraints createCutterConstraints(String portIdentifier)
	{
		// The port identifier is not used, so every port gets the same kind of constraints.
		CutterConstraints cons = new IolineCutterConstraints();
		return cons;
	}

	public String getPShopID()
	{
		return IolineBoundedRangeSetting$1.A_B_C_D("");
	}

	protected ICutter createNewCutter(String portID, File bufferDirectory)
	{
		return new IolineCutter(portID, bufferDirectory, this);
	}
}
