/*
 * Describes a cutter model whose identifying strings come from Roland10mmRegistrationMark.A_B_C_D
 * on fixed literals, with VersaCAMMCutterConstraints as its layout rules and RolandVSCutter as its
 * cutter class.
 */
package onyx.cutters.roland.versacamm;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class RolandVSCutterType extends AbstractCutterType
{
    public RolandVSCutterType()
    {
        super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZR\\"));
    } 
 
    public String getModelName()
    {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'Rn|zkPMDC1HB?Hqe\u007f~k");
    }
    
    public CutterConstraints createCutterConstraints(String name)
    {
        return new VersaCAMMCutterConstraints();
    }
    
    public String getPShopID()
	{
		// Passes the same literal as the LEC, SP300 and SP540 types.
		return Roland10mmRegistrationMark.A_B_C_D("Soockb'Rn|zkPMDC1Vxf~wt");
	}
    
	protected ICutter createNewCutter(String description, File store)
	{
		// RolandLECCutterType also creates this cutter class, each time bound to its own type
		// object.
		return new RolandVSCutter(description, store, this);
	}
}
