/*
 * Supplies the framework with this model's identifier, model name and PShop ID, each a fixed
 * string from A_B_C_D with no lookup through MimakiCutter.getString, the shared
 * MimakiCutterConstraints, and MimakiCJVCutter instances as the cutters it creates.
 */
package onyx.cutters.mimaki;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

/**
 * Type for the Mimaki CJV30 cutter.  
 */
public class MimakiCJV30CutterType extends AbstractCutterType {

   public MimakiCJV30CutterType() {
      super(MimakiCFCutJobSetting$1.A_B_C_D(""));
   }

   public String getModelName() {
      return MimakiCFCutJobSetting$1.A_B_C_D("");
   }
   
   public CutterConstraints createCutterConstraints(String newName) {
      return new MimakiCutterConstraints();
   }
   
   public String getPShopID() {
      return MimakiCFCutJobSetting$1.A_B_C_D("");
   }

   @Override
   protected ICutter createNewCutter(String name, File file) {
      return new MimakiCJVCutter(name,file,this);
   }
}
