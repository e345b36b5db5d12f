package onyx.crate.tile;

/**
 * Settings for a label printed with a tile. Every flag defaults to false, enabled included, so a
 * new instance prints nothing until its setters are called.
 */
public class CrateLabel {

    /**
     * Master switch; the print flags below are stored independently and keep their values while
     * this is false.
     */
    private boolean enabled;

    /**
     * May be null, since no value is assigned until setUserComment is called.
     */
    private String userComment;

    /**
     * Defaults to 0.0. No range check is done, so negative values are stored as given.
     */
    private double preLabelSpace;

    /**
     * Each flag below selects one item of label content and is read and written only through its
     * own getter and setter.
     */
    private boolean printImageFilename;
    private boolean printJobFilename;
    private boolean printColorCorrectionFilter;
    private boolean printAppliedProfiles;
    private boolean printWidthHeight;
    private boolean printPageNumber;
    private boolean printRowColumnNumber;
    private boolean printOverlap;
    private boolean printCopyInformation;
    private boolean printPrinterInfo;
    private boolean printResolution;
    private boolean printDotPattern;
    private boolean printMediaTypeSelection;
    private boolean printPrintType;
    private boolean printPrinterSettings;
    private boolean printPrintDateTime;
    private boolean printProcessingDateTime;
    private boolean printProcessingTotalTime;

    /**
     *  @return enabled
     */
    public boolean isEnabled () {
        return enabled;
    }

    /**
     *  @param enabled the enabled to set
     */
    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    /**
     *  @return userComment
     */
    public String getUserComment () {
        return userComment;
    }

    /**
     *  @param userComment the userComment to set
     */
    public void setUserComment (String userComment) {
        this.userComment = userComment;
    }

    /**
     *  @return preLabelSpace
     */
    public double getPreLabelSpace () {
        return preLabelSpace;
    }

    /**
     *  @param preLabelSpace the preLabelSpace to set
     */
    public void setPreLabelSpace (double preLabelSpace) {
        this.preLabelSpace = preLabelSpace;
    }

    /**
     *  @return printImageFilename
     */
    public boolean isPrintImageFilename () {
        return printImageFilename;
    }

    /**
     *  @param printImageFilename the printImageFilename to set
     */
    public void setPrintImageFilename (boolean printImageFilename) {
        this.printImageFilename = printImageFilename;
    }

    /**
     *  @return printJobFilename
     */
    public boolean isPrintJobFilename () {
        return printJobFilename;
    }

    /**
     *  @param printJobFilename the printJobFilename to set
     */
    public void setPrintJobFilename (boolean printJobFilename) {
        this.printJobFilename = printJobFilename;
    }

    /**
     *  @return printColorCorrectionFilter
     */
    public boolean isPrintColorCorrectionFilter () {
        return printColorCorrectionFilter;
    }

    /**
     *  @param printColorCorrectionFilter the printColorCorrectionFilter to set
     */
    public void setPrintColorCorrectionFilter (boolean printColorCorrectionFilter) {
        this.printColorCorrectionFilter = printColorCorrectionFilter;
    }

    /**
     *  @return printAppliedProfiles
     */
    public boolean isPrintAppliedProfiles () {
        return printAppliedProfiles;
    }

    /**
     *  @param printAppliedProfiles the printAppliedProfiles to set
     */
    public void setPrintAppliedProfiles (boolean printAppliedProfiles) {
        this.printAppliedProfiles = printAppliedProfiles;
    }

    /**
     *  @return printWidthHeight
     */
    public boolean isPrintWidthHeight () {
        return printWidthHeight;
    }

    /**
     *  @param printWidthHeight the printWidthHeight to set
     */
    public void setPrintWidthHeight (boolean printWidthHeight) {
        this.printWidthHeight = printWidthHeight;
    }

    /**
     *  @return printPageNumber
     */
    public boolean isPrintPageNumber () {
        return printPageNumber;
    }

    /**
     *  @param printPageNumber the printPageNumber to set
     */
    public void setPrintPageNumber (boolean printPageNumber) {
        this.printPageNumber = printPageNumber;
    }

    /**
     *  @return printRowColumnNumber
     */
    public boolean isPrintRowColumnNumber () {
        return printRowColumnNumber;
    }

    /**
     *  @param printRowColumnNumber the printRowColumnNumber to set
     */
    public void setPrintRowColumnNumber (boolean printRowColumnNumber) {
        this.printRowColumnNumber = printRowColumnNumber;
    }

    /**
     *  @return printOverlap
     */
    public boolean isPrintOverlap () {
        return printOverlap;
    }

    /**
     *  @param printOverlap the printOverlap to set
     */
    public void setPrintOverlap (boolean printOverlap) {
        this.printOverlap = printOverlap;
    }

    /**
     *  @return printCopyInformation
     */
    public boolean isPrintCopyInformation () {
        return printCopyInformation;
    }

    /**
     *  @param printCopyInformation the printCopyInformation to set
     */
    public void setPrintCopyInformation (boolean printCopyInformation) {
        this.printCopyInformation = printCopyInformation;
    }

    /**
     *  @return printPrinterInfo
     */
    public boolean isPrintPrinterInfo () {
        return printPrinterInfo;
    }

    /**
     *  @param printPrinterInfo the printPrinterInfo to set
     */
    public void setPrintPrinterInfo (boolean printPrinterInfo) {
        this.printPrinterInfo = printPrinterInfo;
    }

    /**
     *  @return printResolution
     */
    public boolean isPrintResolution () {
        return printResolution;
    }

    /**
     *  @param printResolution the printResolution to set
     */
    public void setPrintResolution (boolean printResolution) {
        this.printResolution = printResolution;
    }

    /**
     *  @return printDotPattern
     */
    public boolean isPrintDotPattern () {
        return printDotPattern;
    }

    /**
     *  @param printDotPattern the printDotPattern to set
     */
    public void setPrintDotPattern (boolean printDotPattern) {
        this.printDotPattern = printDotPattern;
    }

    /**
     *  @return printMediaTypeSelection
     */
    public boolean isPrintMediaTypeSelection () {
        return printMediaTypeSelection;
    }

    /**
     *  @param printMediaTypeSelection the printMediaTypeSelection to set
     */
    public void setPrintMediaTypeSelection (boolean printMediaTypeSelection) {
        this.printMediaTypeSelection = printMediaTypeSelection;
    }

    /**
     *  @return printPrintType
     */
    public boolean isPrintPrintType () {
        return printPrintType;
    }

    /**
     *  @param printPrintType the printPrintType to set
     */
    public void setPrintPrintType (boolean printPrintType) {
        this.printPrintType = printPrintType;
    }

    /**
     *  @return printPrinterSettings
     */
    public boolean isPrintPrinterSettings () {
        return printPrinterSettings;
    }

    /**
     *  @param printPrinterSettings the printPrinterSettings to set
     */
    public void setPrintPrinterSettings (boolean printPrinterSettings) {
        this.printPrinterSettings = printPrinterSettings;
    }

    /**
     *  @return printPrintDateTime
     */
    public boolean isPrintPrintDateTime () {
        return printPrintDateTime;
    }

    /**
     *  @param printPrintDateTime the printPrintDateTime to set
     */
    public void setPrintPrintDateTime (boolean printPrintDateTime) {
        this.printPrintDateTime = printPrintDateTime;
    }

    /**
     *  @return printProcessingDateTime
     */
    public boolean isPrintProcessingDateTime () {
        return printProcessingDateTime;
    }

    /**
     *  @param printProcessingDateTime the printProcessingDateTime to set
     */
    public void setPrintProcessingDateTime (boolean printProcessingDateTime) {
        this.printProcessingDateTime = printProcessingDateTime;
    }

    /**
     *  @return printProcessingTotalTime
     */
    public boolean isPrintProcessingTotalTime () {
        return printProcessingTotalTime;
    }

    /**
     *  @param printProcessingTotalTime the printProcessingTotalTime to set
     */
    public void setPrintProcessingTotalTime (boolean printProcessingTotalTime) {
        this.printProcessingTotalTime = printProcessingTotalTime;
    }
}
