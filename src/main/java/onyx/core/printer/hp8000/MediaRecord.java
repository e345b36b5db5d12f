package onyx.core.printer.hp8000;

/**
 * Holds one media entry of a status report as unparsed strings; the unit fields sit beside their
 * values, and regNumber is what PrinterStatusReport compares against the printer's current media
 * number.
 */
public class MediaRecord {
    public String regNumber;
    public String name;
    public String frontHeater;
    public String printHeater;
    public String rearHeater;
    public String printDirection;
    public String feedLength;
    public String feedLengthUnits;
    public String feedAdjustvalue;
    public String feedAdjustValueUnits;
    public String dryWaitTime;
    public String dryWaitTimeUnits;
    public String feedMode;
    public String turMode;
    public String printMode;
    public String vacuumLevel;
    public String colorStripe;
    public String imageGradient;
    public String printHeadHeight;
    public String feedPriority;
    public String printModePriority;
    public String heaterPriority;
    public String leadingEdge;
}
