/*
 * Describes this Roland cutter type: a type name passed to the superclass, a model name and an ID
 * string. It makes a new RolandCJSJCutterConstraints for each layer request, without reading the
 * layer name, and builds RolandCJSJCutter instances tied to this type for a given device name and
 * configuration file.
 */
package onyx.cutters.roland.cjsj;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.roland.Roland10mmRegistrationMark;

/**
 * Roland CUTTER Type.
 * 
 * 
 * 
 */
public class RolandCJSJCutterType extends AbstractCutterType {

    /**
     * Constructor
     * 
     */
    public RolandCJSJCutterType() {
        super(Roland10mmRegistrationMark.A_B_C_D("SOOCKBZEC[A"));
    }

    /**
     * Cutter Model Information
     */
    public String getModelName() {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'EC*-,`O");
    }

    /**
     * Cutter Constraints Requested
     */
    public CutterConstraints createCutterConstraints(String layerName) {
        
        // A new constraints object is made on every call.
        RolandCJSJCutterConstraints constraints = new RolandCJSJCutterConstraints();
        
        return constraints;
    }

    /**
     * PShop ID
     */
    public String getPShopID() {
        return Roland10mmRegistrationMark.A_B_C_D("Soockb'UL*-,PH/`cy}h547Unn;`zlx}FS");
    }

    protected ICutter createNewCutter(String deviceName, File configuration) {
        // The new cutter gets this type instance along with the device name and configuration
        // file.
        RolandCJSJCutter cutter = new RolandCJSJCutter(deviceName, configuration, this);
        
        return cutter;
    }
    
}
