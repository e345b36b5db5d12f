package onyx.core.printer.hp8000;

import java.util.LinkedList;

/**
 * Aggregates one parsed status report: printer details, the ink list and the media list, all
 * created empty by the constructor so the parser can fill them without null checks.
 */
public class PrinterStatusReport {
    public static class PrinterInfo {
        public String revision;
        public String serialNumber;
        public String tempUnits;
        public String fwSystemVersion;
        public String fwBootVersion;
        public String heaterFWVersion;
        public String heaterHWVersion;
        public String mediaType;
        public String mediaWidth;
        public String currMediaRegNumber;
    }

    public PrinterInfo printerInfo;
    public int printerInfoRevision;
    public LinkedList<InkRecord> inks;
    public int inkInfoRevision;
    public LinkedList<MediaRecord> medias;
    public int mediaInfoRevision;

    public PrinterStatusReport() {
        printerInfo = new PrinterInfo();
        inks = new LinkedList<InkRecord>();
        medias = new LinkedList<MediaRecord>();
    }

    /**
     * Scans medias in list order and returns the first record whose regNumber equals
     * printerInfo.currMediaRegNumber; an empty list or no match returns null.
     */
    public MediaRecord getCurrentMediaRecord() {
        for (MediaRecord rec : medias) {
            if (rec.regNumber.equals(printerInfo.currMediaRegNumber))
                return rec;
        }
        return (null);
    }
}
