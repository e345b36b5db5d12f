/*
 * Describes a cutter type built like GCCCutterType, with its own decoded type and model names but
 * the same getPShopID decode argument; it creates GCCCutter objects tied to this type.
 */
package onyx.cutters.gcc;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class GCCPumaCutterType
    extends AbstractCutterType
{

    public GCCPumaCutterType()
    {
        super(GCCCutJobSetting.decode("HCB]UQLG"));
    }


    public String getModelName()
    {
        return GCCCutJobSetting.decode("HCB$Uqlg)ADC");
    }


    /**
     * The cutterID is not read, so every cutter of this type gets the same kind of constraints.
     */
    public CutterConstraints createCutterConstraints(String cutterID)
    {
        return new GCCCutterConstraints();
    }


    public String getPShopID()
    {
        return GCCCutJobSetting.decode("HCB$Oebsj|+Izz{kc");
    }


	protected ICutter createNewCutter(String connectionAddress, File imageDirectory)
	{
		return new GCCCutter(connectionAddress, imageDirectory, this);
	}
}
