/*
 * Factory and identity for this model: it provides the model name and ID strings, a new
 * CAMM1ProCutterConstraints, and new CAMM1ProCutter instances that point back to this type.
 */
package onyx.cutters.roland.camm1pro;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class CAMM1ProCutterType extends AbstractCutterType
{
	public CAMM1ProCutterType()
	{
		super(Roland10mmRegistrationMark.A_B_C_D(""));
	}
	
	@Override
	public String getModelName()
	{
		return Roland10mmRegistrationMark.A_B_C_D("");
	}

	@Override
	public CutterConstraints createCutterConstraints(String cutId)
	{
		// Ignores cutId and returns a new constraints object on every call.
		return new CAMM1ProCutterConstraints();
	}
	
	@Override
	public String getPShopID()
	{
		return Roland10mmRegistrationMark.A_B_C_D("");
	}

	@Override
	protected ICutter createNewCutter(String description, File store)
	{
		return new CAMM1ProCutter(description, store, this);
	}


}
