/*
 * Factory and identity for this model: it supplies the model name and ID strings, a new
 * CAMM1GXCutterConstraints, and new CAMM1GX24Cutter instances that keep a reference back to this
 * type.
 */
package onyx.cutters.roland.camm1pro;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class CAMM1GX24CutterType extends AbstractCutterType
{
	public CAMM1GX24CutterType()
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
		// The cutId argument is ignored, and every call returns a new constraints object.
		return new CAMM1GXCutterConstraints();
	}
	
	@Override
	public String getPShopID()
	{
		return Roland10mmRegistrationMark.A_B_C_D("");
	}

	@Override
	protected ICutter createNewCutter(String description, File store)
	{
		return new CAMM1GX24Cutter(description, store, this);
	}


}
