/*
 * Describes the generic HPGL cutter model to the cutter framework and acts as its factory,
 * creating constraint objects and cutter instances that keep a reference back to this type.
 */
package onyx.cutters.generichpgl;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.generic.GenericCutJobCalibratorDialog;

public class GenericHPGLCutterType
	extends AbstractCutterType
{
	public GenericHPGLCutterType()
	{
		super(GenericCutJobCalibratorDialog.A_B_C_D(""));
	}

	//--------------------------------------------------------------------------
	//
	//	ICutterType interface methods.
	//
	//--------------------------------------------------------------------------

	public String getModelName()
	{
		return GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""));
	}

	/**
	 * The address is ignored, and each call returns a new constraints object of the same kind.
	 */
	public CutterConstraints createCutterConstraints(String address)
	{
		return new GenericHPGLCutterConstraints();
	}

	public String getPShopID()
	{
		return GenericCutJobCalibratorDialog.A_B_C_D("");
	}

	protected ICutter createNewCutter(String address, File baseDir)
	{
		return new GenericHPGLCutter(address, baseDir, this);
	}
}
