/*
 * Defines the P2C 1400 cutter type. The constructor passes a fixed identifier to
 * AbstractCutterType, and getModelName resolves the display name through ResourceProvider for this
 * class. createNewCutter returns a P2C1400Cutter bound to this type, and createCutterConstraints
 * always gives P2CCutterConstraints.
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
public class P2C1400CutterType extends AbstractCutterType {

  public P2C1400CutterType() {
    super(AristoCutterType.A_B_C_D("HEQBBXZX;KV;9>?"));
  }

  public String getModelName() {
    return ResourceProvider.Factory.getInstance().getString(getClass(),
      AristoCutterType.A_B_C_D("Q4B3167Yfgooadpcv"));
  }

  @Override
  public CutterConstraints createCutterConstraints(String FamilyID) {
    // The FamilyID parameter is ignored; each call returns a new constraints object of the same
    // kind.
    return new P2CCutterConstraints();
  }

  @Override
  public String getPShopID() {
    // This value is identical across the 1200, 1400 and 1400T types.
    return AristoCutterType.A_B_C_D("Heqbbx'X;K+\\ac{|vdb");
  }

  @Override
  public ICutter createNewCutter(String description, File store) {
    // This type is passed in so the cutter can report it as its cutterType.
    return new P2C1400Cutter(description, store, this);
  }
}
