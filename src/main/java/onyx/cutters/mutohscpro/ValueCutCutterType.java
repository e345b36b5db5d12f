/*
 * Describes the value-cut cutter model: it supplies the name and identifier strings, constraints,
 * and new ValueCutCutter instances bound to this type.
 */
package onyx.cutters.mutohscpro;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class ValueCutCutterType extends AbstractCutterType 
{
    public ValueCutCutterType() 
    {
        super(KONACutterType.A_B_C_D(""));
    }

    @Override
    public String getModelName() 
    {
        return KONACutterType.A_B_C_D("");
    }

    /**
     * Every call returns a new MutohValueCutCutterConstraints, whatever serial number is passed.
     */
    public CutterConstraints createCutterConstraints(String serialNumber) {
        return new MutohValueCutCutterConstraints();
    }
    
    public String getPShopID()
    {
        return KONACutterType.A_B_C_D("");
    }

    @Override
    protected ICutter createNewCutter(String name, File workingDir) 
    {
        return new ValueCutCutter(name, workingDir, this);
    }
}
