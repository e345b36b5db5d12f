package onyx.cutters.mutohscpro;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

/**
 * Cutter type factory for the Mutoh SCPro cutter.
 */
public class SCPROCutterType extends AbstractCutterType
{
	public SCPROCutterType()
	{
		super(KONACutterType.A_B_C_D("NUWMM[VE&Zye"));
	}

	/**
	 * Override of {@link AbstractCutterType#getModelName()}.
	 */
	@Override
	public String getModelName()
	{
		return KONACutterType.A_B_C_D("Nuwmm&VE&Zye");
	}

	/**
	 * Override of {@link AbstractCutterType#createCutterConstraints(String)}.
	 */
	@Override
	public CutterConstraints createCutterConstraints(String description)
	{
		// The description is not used. Every call returns a new constraints object.
		return new MutohSCProCutterConstraints();
	}

	/**
	 * Override of {@link AbstractCutterType#getPShopID()}.
	 */
	@Override
	public String getPShopID()
	{
		return KONACutterType.A_B_C_D("Nuwmm&VE)Zye");
	}

	@Override
	protected ICutter createNewCutter(String description, File store)
	{
		// The cutter keeps this type as its cutterType.
		return new SCPROCutter(description, store, this);
	}
}
