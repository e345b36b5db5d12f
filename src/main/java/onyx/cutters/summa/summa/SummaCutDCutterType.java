/*
 * Describes one cutter model to the framework. The constructor and getPShopID pass keys through
 * AristoCutterType.A_B_C_D, getModelName resolves display text with SummaCutter.getString, and
 * createNewCutter returns a SummaCutter with this model's limits.
 */
package onyx.cutters.summa.summa;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.SummaCutterConstraints;

public class SummaCutDCutterType extends AbstractCutterType
{

    public SummaCutDCutterType()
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
        // Pressure 400 and speed 800. The tool list has four entries led by the drag knife, and
        // the cut-off option is false.
        return new SummaCutter(description, summaCutterStore, this, 400, 800, false, false);
    }
}
