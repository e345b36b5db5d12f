/*
 * Describes one cutter model to the shared cutter framework. The constructor gives
 * AbstractCutterType a string from AristoCutterType.A_B_C_D, and getModelName passes another
 * through SummaCutter.getString. createNewCutter builds a SummaCutter for a port and PPD file.
 */
package onyx.cutters.summa.summa;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.SummaCutterConstraints;

public class SummaS140TCutterType extends AbstractCutterType {
	public SummaS140TCutterType() {
		super(AristoCutterType.A_B_C_D(""));
	}
	
	public String getModelName() {
		return SummaCutter.getString(AristoCutterType.A_B_C_D(""));
	}

	public CutterConstraints createCutterConstraints(String portName) {
		return new SummaCutterConstraints();
	}

	public String getPShopID() {
		return AristoCutterType.A_B_C_D("");
	}
	
	public ICutter createNewCutter(String portName, File ppdFile) {
		// Same fixed argument set (600, 1000, true, true) as the S160T, S75T and SClassT types;
		// changing it here affects only this model.
		return new SummaCutter(portName, ppdFile, this, 600, 1000, true, true);
	}
}
