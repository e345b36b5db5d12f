/*
 * Describes one cutter model for AbstractCutterType: the identifier and PShop ID are fixed
 * strings, the model name is looked up through MimakiCutter.getString, constraints come from
 * MimakiCutterConstraints, and each new cutter is a MimakiCutter built with this type.
 */
package onyx.cutters.mimaki;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class MimakiCG130FXCutterType extends AbstractCutterType {

   public MimakiCG130FXCutterType() {
      super(MimakiCFCutJobSetting$1.A_B_C_D(""));
   }

   public String getModelName() {
      return MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D(""));
   }
   
   public CutterConstraints createCutterConstraints(String newName) {
      return new MimakiCutterConstraints();
   }
   
   public String getPShopID() {
      return MimakiCFCutJobSetting$1.A_B_C_D("");
   }

   @Override
   protected ICutter createNewCutter(String name, File file) {
      return new MimakiCutter(name,file,this);
   }
}
