/*
 * Defines the P2C 1200 cutter type. It gives the superclass a fixed identifier and looks up its
 * model name through ResourceProvider with this class and a fixed key. It creates P2C1200Cutter
 * instances tied to itself and returns P2CCutterConstraints whatever family is asked for.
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
public class P2C1200CutterType extends AbstractCutterType {

  public P2C1200CutterType() {
    super(AristoCutterType.A_B_C_D("HEQBBXZX;KV;?>?"));
  }

  public String getModelName() {
    return ResourceProvider.Factory.getInstance().getString(getClass(),
      AristoCutterType.A_B_C_D("Q4B3767Yfgooadpcv"));
  }

  @Override
  public CutterConstraints createCutterConstraints(String FamilyID) {
    // FamilyID is not read; a new P2CCutterConstraints is returned on each call.
    return new P2CCutterConstraints();
  }

  @Override
  public String getPShopID() {
    // The same literal is returned by the 1200, 1400 and 1400T types.
    return AristoCutterType.A_B_C_D("Heqbbx'X;K+\\ac{|vdb");
  }

  @Override
  public ICutter createNewCutter(String description, File store) {
    // The new cutter keeps a reference to this type as its cutterType.
    return new P2C1200Cutter(description, store, this);
  }
}
