/*
 * Supplies the framework with one cutter model. The constructor and getPShopID pass keys through
 * AristoCutterType.A_B_C_D, getModelName asks SummaCutter.getString for the display name, and
 * createNewCutter creates a SummaCutter holding this model's limits.
 */
package onyx.cutters.summa.summa;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.SummaCutterConstraints;

public class SClassD75CutterType extends AbstractCutterType
{
    public SClassD75CutterType()
    {
        super(AristoCutterType.A_B_C_D(""));
    }

    @Override
    public String getModelName()
    {
        return SummaCutter.getString(AristoCutterType.A_B_C_D(""));
    }

    @Override
    public CutterConstraints createCutterConstraints(String ndd)
    {
        return new SummaCutterConstraints();
    }

    @Override
    public String getPShopID()
    {
        return AristoCutterType.A_B_C_D("");
    }
    
    @Override
    public ICutter createNewCutter(String description, File summaCutterStore)
    {
        // Pressure cap 400, speed 1000, drag-knife tool list of four entries, and the cut-off
        // option passed as true to each new job setting.
        return new SummaCutter(description, summaCutterStore, this, 400, 1000, false, true);
    }
}
