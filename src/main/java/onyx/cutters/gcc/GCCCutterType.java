/*
 * Describes one cutter type whose type name, model name and PShop ID come from
 * GCCCutJobSetting.decode; it creates GCCCutter objects tied to this type and gives each cutter ID
 * a new GCCCutterConstraints.
 */
package onyx.cutters.gcc;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class GCCCutterType
    extends AbstractCutterType
{
    public GCCCutterType()
    {
        super(GCCCutJobSetting.decode("HCB]OEBSJ\\"));
    }


    public String getModelName()
    {
        return GCCCutJobSetting.decode("HCB$Oebsj|+C[");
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
