/*
 * Reads a status report XML file with SAX and builds a PrinterStatusReport from it. parse creates
 * the report and runs the parser with this object as handler, so startElement and endElement fill
 * the report through shared fields. An ink or media start element opens a current record; while
 * one is open, later elements set its fields from a single attribute value, and the matching end
 * element appends it to the report's list and closes it. Elements outside any open record set
 * PrinterInfo fields. Because the report and the open records live in fields, one instance handles
 * one parse at a time.
 */
package onyx.core.printer.hp8000;

import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.core.admin.AboutTab;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PrinterStatusReportXMLParser extends DefaultHandler {
    /**
     * Created lazily on the first parse and reused by later ones.
     */
    SAXParser saxParser;

    PrinterStatusReport report;
    /**
     * At most one of these is expected to be non-null at a time; while currInk is set, element
     * values go to it ahead of any media or printer fields.
     */
    InkRecord currInk;
    MediaRecord currMedia;

    /**
     * Convenience overload that wraps the path in a File and delegates.
     */
    public PrinterStatusReport parse(String fileName) {
        File file1 = new File(fileName);
        return (parse(file1));
    }

    /**
     * Returns null when the file does not exist or when any error or exception occurs while
     * parsing; otherwise returns the report built by the handler callbacks.
     */
    public PrinterStatusReport parse(File file) {
        // A fresh report is created before every parse so records from an earlier call never leak
        // into this one.
        report = new PrinterStatusReport();
        if (!file.exists())
            return (null);
        try {
            if (saxParser == null) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // External general and parameter entities and external DTD loading are turned off
                // on the factory before the parser is built.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                saxParser = factory.newSAXParser();
            }
            saxParser.parse(file, this);
            return (report);
        } catch (Throwable t) {
        }
        return (null);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // When localName equals the looked-up key, the qualified name is used instead, so element
        // matching works whether or not the parser reports local names.
        String element = localName.equals(AboutTab.A_B_C_D("")) ? qName : localName;
        // The report root element replaces the report outright, so a root seen mid-file discards
        // everything gathered before it.
        if (element.equals(AboutTab.A_B_C_D(""))) {
            report = new PrinterStatusReport();
        } else if (element.equals(AboutTab.A_B_C_D("")))
            currInk = new InkRecord();
        else if (element.equals(AboutTab.A_B_C_D(""))) {
            currMedia = new MediaRecord();
        } else if (currInk != null) {
            String value = getValue(attributes);
            if (element.equals(AboutTab.A_B_C_D("")))
                currInk.slot = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.color = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.type = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.status = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.oemCode = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.totalAmount = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.usedAmount = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.genuine = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.manufactureDate = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currInk.expirationDate = value;
        } else if (currMedia != null) {
            // Media fields are filled only when no ink record is open.
            String value = getValue(attributes);
            if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.regNumber = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.name = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.frontHeater = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.printHeater = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.rearHeater = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.printDirection = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.feedLength = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.feedAdjustvalue = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.dryWaitTime = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.feedMode = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.turMode = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.leadingEdge = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.printMode = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.vacuumLevel = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.colorStripe = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.imageGradient = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.printHeadHeight = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.feedPriority = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.printModePriority = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                currMedia.heaterPriority = value;
        } else {
            // Outside any ink or media record, values go to the printer details of the current
            // report.
            String value = getValue(attributes);
            PrinterStatusReport.PrinterInfo p = report.printerInfo;
            if (element.equals(AboutTab.A_B_C_D("")))
                p.serialNumber = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.tempUnits = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.fwSystemVersion = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.fwBootVersion = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.heaterFWVersion = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.heaterHWVersion = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.mediaType = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.mediaWidth = value;
            else if (element.equals(AboutTab.A_B_C_D("")))
                p.currMediaRegNumber = value;
        }
    }

    /**
     * Returns the value of one specific attribute, or null when attributes are absent, empty, or
     * lack that attribute, so a missing attribute sets the target field to null.
     */
    private static String getValue(Attributes attributes) {
        if (attributes != null && attributes.getLength() > 0) {
            // getIndex returns -1 when the named attribute is not present.
            int ind = attributes.getIndex(AboutTab.A_B_C_D(""));
            if (ind != -1)
                return (attributes.getValue(ind));
        }
        return (null);
    }

    /**
     * Closes the open record on its end element and appends it to the report, which is what makes
     * the following elements fall through to other records or to printer details.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String element = localName.equals(AboutTab.A_B_C_D("")) ? qName : localName;
        // The non-null check means an end tag without an open record adds nothing.
        if (element.equals(AboutTab.A_B_C_D("")) && currInk != null) {
            report.inks.add(currInk);
            currInk = null;
        } else if (element.equals(AboutTab.A_B_C_D("")) && currMedia != null) {
            report.medias.add(currMedia);
            currMedia = null;
        }

    }

    public static void main(String[] args) {
    }

}
