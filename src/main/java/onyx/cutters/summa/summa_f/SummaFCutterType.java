package onyx.cutters.summa.summa_f;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.SummaFCutterConstraints;

/**
* Summa F cutter type
*/
public class SummaFCutterType extends AbstractCutterType {
	
  /**
   * Constructor
   */
  public SummaFCutterType() {
    super(AristoCutterType.A_B_C_D(""));
  }

  /**
   * Returns the hardware model name of this cutter type.
   */
  public String getModelName(){
    return AristoCutterType.A_B_C_D("");
  }

  /**
   * Returns constraints related to the cutter type
   */
  public CutterConstraints createCutterConstraints(String setting) {
    return new SummaFCutterConstraints(false, true);
  }

  /**
   * Returns the device ID for the cutter type
   */
  public String getPShopID() {
    return AristoCutterType.A_B_C_D("");
  }

  /**
   * Creates a new instance of the associated cutter type.
   * @param  name the name of the cutter
   * @return a new cutter
   */
  protected ICutter createNewCutter(String name, File system) {
    return new SummaFCutter(name, system, this);
  }
}
