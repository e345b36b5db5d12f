/*
 * Drives colour-profile workflows on a Profile by calling its load, work and save steps in fixed
 * orders. Most methods first check the profile's CMS type and throw a ColorProcessException before
 * touching any state. They then call setSwatchSettings, passing linked base or media profiles or
 * nulls, before loading swatch and table data. Results are kept with save and update calls, some
 * only when the returned CMSStatus is OK. The linearization methods coordinate three profiles:
 * base is loaded first, bw is set against base, and the target is set against both.
 */
package onyx.core.colorprocess;

import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.utils.ErrorLog;
import onyx.printer.CMSType;

public class Profiler {

    public static void printSwatch(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        // LNMODEL and LINEAR profiles are rejected here, before setSwatchSettings or any load
        // runs.
        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        // Null arguments mean no linked profiles; this call comes before every load in this
        // method.
        profile.setSwatchSettings(null, null);

        // Inklimit skips loading the swatch
        // Inkrestriction skips loading the table
        if (!cmsType.equals(CMSType.INKLIMIT)) {
            profile.loadSwatch();
        }
        // The two skips are independent, so every other type loads both swatch and table before
        // the job is made.
        if (!cmsType.equals(CMSType.INKRESTRICTION)) {
            profile.loadTable();
        }
        // The job is built from whatever was loaded, then saved and updated in that order.
        profile.makeSwatchJob();
        profile.saveSwatch();
        profile.updateSwatch();
    }

    public static void printIRSwatch(Profile profile, boolean doOnlyLaserBand) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);

        // Inklimit skips loading the swatch
        // Inkrestriction skips loading the table
        if (!cmsType.equals(CMSType.INKLIMIT)) {
            profile.loadSwatch();
        }
        if (!cmsType.equals(CMSType.INKRESTRICTION)) {
            profile.loadTable();
        }

        // The options string is joined from fixed pieces; the only variable part is the laser-band
        // flag.
        StringBuilder options = new StringBuilder(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        options.append(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        options.append(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        // For example, doOnlyLaserBand true writes 1 between its two surrounding pieces, and false
        // writes 0.
        options.append(ColorDeviceManager.DeviceCapabilites.A_B_C_D("") + (doOnlyLaserBand ? 1 : 0) + ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        options.append(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        options.append(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        // A failure here is only logged, so the swatch job is still made, saved and updated.
        try {
            profile.setSwatchOptions(options.toString());
        } catch (ColorProcessException e) {
            ErrorLog.getInstance().logError(ColorDeviceManager.DeviceCapabilites.A_B_C_D("") + e.getMessage() + ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.makeSwatchJob();
        profile.saveSwatch();
        profile.updateSwatch();
    }

    /**
     * Loads and persists the swatch without making a print job.
     */
    public static void createSwatch(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();
        profile.saveSwatch();
        profile.updateSwatch();
    }

    public static void createTable(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        // Only INKRESTRICTION profiles may build a table from a fresh measurement.
        if (!cmsType.equals(CMSType.INKRESTRICTION)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();

        // Nothing is created or saved unless the measurement returns OK.
        CMSStatus status = profile.doMeasure();

        if (status == CMSStatus.OK) {
            // createTable runs before constructTable, and both the swatch and the table are saved
            // afterwards.
            profile.createTable();
            profile.constructTable();
            profile.saveSwatch();
            profile.saveTable();
        }
    }

    /**
     * There is no type check here, so any CMS type reaches the load calls.
     */
    public static void viewMeasurements(Profile profile) throws ColorProcessException {

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();
        profile.loadTable();

        // On OK the swatch is saved and the table rebuilt, but the table is not saved by this
        // method.
        CMSStatus status = profile.viewMeasure();

        if (status == CMSStatus.OK) {
            profile.saveSwatch();
            profile.constructTable();
        }
    }

    public static void processTable(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();
        profile.loadTable();

        // The status is kept for the print decision below; the swatch and table are saved whatever
        // it is.
        CMSStatus status = profile.buildTable();

        profile.saveSwatch();
        profile.saveTable();

        // LNCALB profiles save their table but skip updateTable.
        if (!cmsType.equals(CMSType.LNCALB)) {
            profile.updateTable();
        }

        // For INKLIMIT with OKPRINT, printSwatch runs again from setSwatchSettings, skips
        // loadSwatch for this type and reloads only the table.
        if (cmsType.equals(CMSType.INKLIMIT) && status == CMSStatus.OKPRINT) {
            Profiler.printSwatch(profile);
        }
    }

    public static void doMeasure(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();
        // The measurement status is ignored, so the swatch is saved whatever the outcome, unlike
        // createTable.
        profile.doMeasure();
        profile.saveSwatch();
    }

    public static void importMeasure(Profile profile, String importFileName) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();

        // Both branches import the same file; INKRESTRICTION also creates, constructs and saves a
        // table when the import returns OK.
        if (cmsType.equals(CMSType.INKRESTRICTION)) {
            CMSStatus status = profile.importMeasure(importFileName);
            if (status == CMSStatus.OK) {
                profile.createTable();
                profile.constructTable();
                profile.saveSwatch();
                profile.saveTable();
            }
        } else {
            CMSStatus status = profile.importMeasure(importFileName);
            if (status == CMSStatus.OK) {
                profile.saveSwatch();
            }
        }
    }

    public static void measurePatch() throws ColorProcessException {
    }

    public static void constructTable(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        // Only ICC, ICC2STEP and INKRESTRICTION pass; setSwatchSettings is not called before
        // loadSwatch in this method.
        if (!(cmsType.equals(CMSType.ICC) || cmsType.equals(CMSType.ICC2STEP) || cmsType.equals(CMSType.INKRESTRICTION))) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.loadSwatch();
        profile.createTable();
        profile.constructTable();
        profile.saveTable();
    }

    public static void adjustTable(Profile profile) throws ColorProcessException {

        CMSType cmsType = profile.getType();

        if (cmsType.equals(CMSType.LNMODEL) || cmsType.equals(CMSType.LINEAR)) {
            throw new ColorProcessException(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }

        profile.setSwatchSettings(null, null);
        profile.loadSwatch();
        profile.loadTable();

        // This follows the processTable order but never calls updateTable.
        CMSStatus status = profile.adjustTable();

        profile.saveSwatch();
        profile.saveTable();

        if (cmsType.equals(CMSType.INKLIMIT) && status == CMSStatus.OKPRINT) {
            Profiler.printSwatch(profile);
        }
    }

    public static void printMediaModel(Profile profile, Profile mediaProfile) throws ColorProcessException {

        // media swatch setup
        mediaProfile.setSwatchSettings(null, null);
        // The media profile is loaded before it is passed into the printer profile's swatch
        // settings.
        mediaProfile.loadSwatch();

        // printer swatch setup
        profile.setSwatchSettings(mediaProfile, null);
        profile.loadSwatch();
        profile.loadTable();
        profile.makeSwatchJob();
        profile.saveSwatch();
        profile.updateSwatch();
    }

    public static void processMediaModel(Profile profile, Profile mediaProfile, boolean autoDensity) throws ColorProcessException {

        // media swatch setup
        mediaProfile.setSwatchSettings(null, null);
        mediaProfile.loadSwatch();

        // The density flag is set before the swatch settings and loads that follow.
        profile.setBasicDensity(autoDensity);
        // printer swatch setup
        profile.setSwatchSettings(mediaProfile, null);
        profile.loadSwatch();
        profile.loadTable();
        // The buildTable status is ignored; the table is saved and updated unconditionally.
        profile.buildTable();
        profile.saveTable();
        profile.updateTable();
    }

    public static void processLinearization(Profile profile, Profile base, Profile bw) throws ColorProcessException {

        // base swatch setup
        base.setSwatchSettings(null, null);
        // Base is loaded first because bw and the target both take it as a settings source.
        base.loadSwatch();

        // targetBW swatch setup
        bw.setSwatchSettings(base, null);
        // bw loads only its table, not a swatch.
        bw.loadTable();

        // target swatch setup
        profile.setSwatchSettings(base, bw);
        // Passes false where processRelinearization passes true.
        profile.loadSwatch(base, false);
        profile.loadTable();
        profile.adjustTable();
        profile.saveTable();
        profile.saveSwatch();
        // The target table is updated, then the base swatch is saved and updated; bw is not saved
        // here.
        profile.updateTable();

        base.saveSwatch();
        base.updateSwatch();
    }

    public static void createLinearization(Profile profile, Profile base, Profile bw) throws ColorProcessException {

        // base swatch setup
        base.setSwatchSettings(null, null);
        base.loadSwatch();

        // targetBW swatch setup
        bw.setSwatchSettings(base, null);
        bw.loadTable();

        // target swatch setup
        profile.setSwatchSettings(base, bw);
        profile.loadSwatch(base, false);
        profile.loadTable();
        // The swatch is saved both before constructTable and again after saveTable.
        profile.saveSwatch();
        profile.constructTable();
        profile.saveTable();

        profile.saveSwatch();

        profile.updateTable();

        base.saveSwatch();
        base.updateSwatch();

        // Unlike processLinearization, the bw table is also saved and updated.
        bw.saveTable();
        bw.updateTable();
    }

    public static void processRelinearization(Profile profile, Profile base, Profile bw) throws ColorProcessException {

        // base swatch setup
        base.setSwatchSettings(null, null);
        base.loadSwatch();

        // targetBW swatch setup
        bw.setSwatchSettings(base, null);
        bw.loadTable();

        // target swatch setup
        profile.setSwatchSettings(base, bw);
        // Here there is no updateTable on the target, but the bw table is saved and updated at the
        // end.
        profile.loadSwatch(base, true);
        profile.loadTable();
        profile.adjustTable();
        profile.saveTable();
        profile.saveSwatch();
        base.saveSwatch();
        base.updateSwatch();

        bw.saveTable();
        bw.updateTable();
    }
}
