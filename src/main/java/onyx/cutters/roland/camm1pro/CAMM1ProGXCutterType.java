/*
 * Describes the cutter model to the framework: fixed names through the string helper, a new
 * constraints object per call, and CAMM1ProGXCutter instances built with this type.
 */
package onyx.cutters.roland.camm1pro;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class CAMM1ProGXCutterType extends AbstractCutterType
{
    public CAMM1ProGXCutterType()
    {
        super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZEJEH;T^]APWK"));
    }

    public String getModelName()
    {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'EJEH'>._~\u00802VL5Wddm}i");
    }

    public CutterConstraints createCutterConstraints(String printerName)
    {
        // printerName is ignored, so every printer gets the same kind of constraints.
        return new CAMM1GXCutterConstraints();
    }

    public String getPShopID()
    {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'Ejeh'>.Jx1Shhaqe");
    }

    protected ICutter createNewCutter(String cutterName, File cutterStateFolder)
    {
        // The new cutter gets its name, its state folder and a link back to this type.
        return new CAMM1ProGXCutter(cutterName, cutterStateFolder, this);
    }
}
