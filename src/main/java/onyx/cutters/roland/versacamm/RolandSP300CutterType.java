/*
 * Describes a cutter model whose identifying strings come from Roland10mmRegistrationMark.A_B_C_D
 * on fixed literals, with VersaCAMMCutterConstraints as its layout rules and RolandSP300Cutter as
 * its cutter class.
 */
package onyx.cutters.roland.versacamm;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class RolandSP300CutterType extends AbstractCutterType
{
    public RolandSP300CutterType()
    {
        super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZUYW:<="));
    } 
 
    public String getModelName()
    {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'Rn|zkPMDC1CC?(&'B");
    }
    
    public CutterConstraints createCutterConstraints(String name)
    {
        return new VersaCAMMCutterConstraints();
    }
    
    public String getPShopID()
	{
		// Passes the same literal as the LEC, SP540 and VS types.
		return Roland10mmRegistrationMark.A_B_C_D("Soockb'Rn|zkPMDC1Vxf~wt");
	}
    
	protected ICutter createNewCutter(String description, File store)
	{
		// Each call makes a new cutter tied to this type, so its cutterType field points back
		// here.
		return new RolandSP300Cutter(description, store, this);
	}
}
