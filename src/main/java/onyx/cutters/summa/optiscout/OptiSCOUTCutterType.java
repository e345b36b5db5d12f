package onyx.cutters.summa.optiscout;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;

public class OptiSCOUTCutterType extends AbstractCutterType
{
	public OptiSCOUTCutterType()
	{
		super( AristoCutterType.A_B_C_D( "" ) );
	}

	public String getModelName()
	{
		return ( AristoCutterType.A_B_C_D( "" ) );
	}

	/**
	 * Returns a CutterConstraints instance describing the cutting capabilities
	 * of a new OptiSCOUT cutter.
	 *
	 * @return a CutterConstraints instance for the OptiSCOUT
	 */
	public CutterConstraints createCutterConstraints( final String vendorName )
	{
		return ( new OptiSCOUTCutterConstraints( false, true ) );
	}

	/**
	 * Return the OptiSCOUT's PShop identifier.
	 *
	 * @return the OptiSCOUT's PShop id string.
	 */
	public String getPShopID()
	{
		return AristoCutterType.A_B_C_D( "" );
	}

	protected ICutter createNewCutter( final String name, final File parentDir )
	{
		return new OptiSCOUTCutter( name, parentDir, this );
	}
}
