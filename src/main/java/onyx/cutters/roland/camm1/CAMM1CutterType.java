/*
 * Describes a cutter type that supplies its name strings through
 * Roland10mmRegistrationMark.A_B_C_D. It builds CAMM1CutterConstraints for any model and creates
 * CAMM1Cutter instances tied to this type.
 */
package onyx.cutters.roland.camm1;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

/**
 * Class that represents a roland vinyl cutter that runs HPGL
 *
 */
public class CAMM1CutterType extends AbstractCutterType
{
	public CAMM1CutterType()
	{
		super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZEJEH;"));
	}

	public String getModelName()
	{
		return Roland10mmRegistrationMark.A_B_C_D("Soockb'EJEH'>.N{efxb");
	}

	/**
	 * The model argument is ignored, and a new constraints object is returned on each call.
	 */
	public CutterConstraints createCutterConstraints(String model)
	{
		return new CAMM1CutterConstraints();
	}

	@Override
	public String getPShopID()
	{
		return Roland10mmRegistrationMark.A_B_C_D("Soockb'EJEH'>.^kcyxa");
	}

	protected ICutter createNewCutter(final String description, final File store)
	{
		// This type is passed as the new cutter's type, so the cutter can reach it later.
		return new CAMM1Cutter(description, store, this);
	}
}
