/*
 * Registers a Summa cutter model with the framework. A single AristoCutterType.A_B_C_D call
 * supplies the identifier given to AbstractCutterType, the input to SummaCutter.getString and the
 * PShop ID, and createNewCutter produces the cutter object.
 */
package onyx.cutters.summa.summa;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.SummaCutterConstraints;

public class SummaSignT1600ProCutterType extends AbstractCutterType {
	public SummaSignT1600ProCutterType() {
		super(AristoCutterType.A_B_C_D("")); //$NON-NLS-1$
	}
	
	@Override
	public String getModelName() {
		return SummaCutter.getString(AristoCutterType.A_B_C_D("")); //$NON-NLS-1$
	}
	
	@Override
	public CutterConstraints createCutterConstraints(String key) {
		return new SummaCutterConstraints();
	}
	
	public String getPShopID() {
		return AristoCutterType.A_B_C_D(""); //$NON-NLS-1$
	}

	
	@Override
	public ICutter createNewCutter(String key, File portDevice) {
		// The key and port file pass straight through, and this type is handed in so the cutter
		// holds it.
		return new SummaCutter(key, portDevice, this, 600, 1000,
                true, false);
	}
}
