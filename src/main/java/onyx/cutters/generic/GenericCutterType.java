/*
 * Registers the generic cutter type. It hands out the same kind of GenericCutterConstraints for
 * any model name, and each new cutter is a GenericCutter built from the vendor, the model file and
 * this type.
 */
package onyx.cutters.generic;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class GenericCutterType extends AbstractCutterType {

    public GenericCutterType() {
        super(GenericCutJobCalibratorDialog.A_B_C_D(""));
    }

    public String getModelName() {
        return GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""));
    }

    /**
     * The model argument is not used; every call returns fresh default constraints.
     */
    public CutterConstraints createCutterConstraints(String model) {
        return new GenericCutterConstraints();
    }

    public String getPShopID() {
        return GenericCutJobCalibratorDialog.A_B_C_D("");
    }

    protected ICutter createNewCutter(String vendor, File model) {
        return new GenericCutter(vendor, model, this);
    }
}
