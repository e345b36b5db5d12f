/*
 * Describes a cutter model: its identifying strings come from Roland10mmRegistrationMark.A_B_C_D
 * applied to fixed literals, it uses VersaCAMMCutterConstraints, and createNewCutter builds its
 * cutters.
 */
package onyx.cutters.roland.versacamm;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class RolandLECCutterType extends AbstractCutterType
{
    public RolandLECCutterType()
    {
        super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZLNK"));
    } 
 
    public String getModelName()
    {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'LNK(Yj\u0080hkd");
    }
    
    public CutterConstraints createCutterConstraints(String name)
    {
        return new VersaCAMMCutterConstraints();
    }
    
    public String getPShopID()
    {
    	// Passes the same literal as the SP300, SP540 and VS types.
    	return Roland10mmRegistrationMark.A_B_C_D("Soockb'Rn|zkPMDC1Vxf~wt");
    }
    
	protected ICutter createNewCutter(String description, File store)
	{
		// Returns a RolandVSCutter bound to this type, whose port, alignment and rotation lists
		// match RolandLECCutter's.
		return new RolandVSCutter(description, store, this);
	}
}
