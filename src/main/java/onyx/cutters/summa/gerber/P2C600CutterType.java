/*
 * Registers this cutter model with the framework, giving a localized model name and P2C
 * constraints, and creates P2C600Cutter instances bound to this type.
 */
package onyx.cutters.summa.gerber;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.P2CCutterConstraints;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

@LanguageResourceKey("cutters/summa/gerber")
public class P2C600CutterType extends AbstractCutterType
{
	public P2C600CutterType()
	{
		// The same AristoCutterType.A_B_C_D call and argument supply the superclass key,
		// model-name resource key and PShop ID, so they must change together.
		super(AristoCutterType.A_B_C_D(""));
	}
	
	public String getModelName()
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), 
				                                                AristoCutterType.A_B_C_D("")); 
	}
	
	public CutterConstraints createCutterConstraints(String description)
	{
		// Returns a new constraints object per call; description plays no part.
		return new P2CCutterConstraints();
	}
	
	@Override
	public String getPShopID()
	{
		return AristoCutterType.A_B_C_D("");
	}
	
	public ICutter createNewCutter(String description, File store)
	{
		return new P2C600Cutter(description, store, this);
	}

}
