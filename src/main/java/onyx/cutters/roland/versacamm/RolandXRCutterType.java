/*
 * Describes a cutter model whose identifying strings come from Roland10mmRegistrationMark.A_B_C_D
 * on fixed literals, and which uses VersaCAMMCutterConstraints for its layout rules.
 */
package onyx.cutters.roland.versacamm;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class RolandXRCutterType extends AbstractCutterType
{
    public RolandXRCutterType()
    {
        super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZ`["));
    } 
 
    public String getModelName()
    {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'`[");
    }
    
    public CutterConstraints createCutterConstraints(String name)
    {
        return new VersaCAMMCutterConstraints();
    }
    
    public String getPShopID()
	{
		// Unlike the other four types, this literal differs from the shared one.
		return Roland10mmRegistrationMark.A_B_C_D("Soockb'`L*-,U`/Lvh|qr");
	}
    
	protected ICutter createNewCutter(String description, File store)
	{
		// Builds a RolandSP540Cutter bound to this type, so it gets the TCP/IP, RS232, USB and
		// file port list.
		return new RolandSP540Cutter(description, store, this);
	}
}
