/*
 * Serializes a CutFile into a text file and reads one back through CutFileXMLParser. The three
 * writeXML overloads funnel into the File-plus-flag version, which streams output in one pass: job
 * attributes, then a setting entry per named layer, then registration marks, then each layer's
 * paths with their segments. Every fixed piece of text comes from DMPL.SettingFactory.A_B_C_D, and
 * coordinates pass through one DecimalFormat whose pattern also comes from there. An indent
 * counter, turned into tabs by getIndentString, tracks nesting depth. Failures are logged to
 * ErrorLog and reported as a false return rather than thrown.
 */
package onyx.cutters.languages.xml;

import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

/**
 * Utility methods to parse / write CutFiles
 */
public class CutFileXMLUtils {

    /**
     * Write the CutFile to an XML file
     * @param cutFile Cutfile
     * @param filename path of the file to write
     */
    public static boolean writeXML(CutFile cutFile, String filename) {
        // Wraps the path in a File with no existence check, since the write path creates the file
        // or overwrites it.
        File file = new File(filename);
        return writeXML(cutFile, file);
    }

    public static boolean writeXML(CutFile cutFile, File file) {
        // Delegates with isFlippedWrite false, so every coordinate pair comes out in X-then-Y
        // order.
        return writeXML(cutFile, file, false);
    }

    /**
     * Write the CutFile to an XML file; when isFlippedWrite is set, X and Y are swapped.
     */
    public static boolean writeXML(CutFile cutFile, File file, boolean isFlippedWrite) {

        try {

            // FileOutputStream creates the file or truncates an existing one; if it cannot be
            // opened, the FileNotFoundException handler below returns false before anything is
            // written.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // The character encoding name comes from DMPL.SettingFactory.A_B_C_D; a name the
            // platform does not know raises UnsupportedEncodingException, handled below.
            OutputStreamWriter osw = new OutputStreamWriter(bos, DMPL.SettingFactory.A_B_C_D(""));

            DecimalFormat df = new DecimalFormat();
            // One formatter is shared by every coordinate written below, so changing its pattern
            // changes the precision of all registration marks and path points at once.
            df.applyPattern(DMPL.SettingFactory.A_B_C_D(""));

            // Nesting depth: 0 for the job header, 1 for layer settings, registration marks and
            // paths, 2 for the segments inside a path.
            int indent = 0;
            osw.write(DMPL.SettingFactory.A_B_C_D(""));
            osw.write(DMPL.SettingFactory.A_B_C_D(""));
            osw.write(DMPL.SettingFactory.A_B_C_D(""));
            osw.write(DMPL.SettingFactory.A_B_C_D(""));
            // Each attribute is fixed text, then the value, then a closing quote; string values
            // pass through XMLUtil.sanitizeXMLString, while width_mm and height_mm are appended as
            // numbers directly.
            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.jobName) + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D("") + cutFile.width_mm + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D("") + cutFile.height_mm + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.deviceName) + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.mediaName) + '"');

            // The default job setting is optional; when it is null its attribute is left out
            // entirely rather than written empty.
            if (cutFile.defaultJobSetting != null) {
                osw.write(DMPL.SettingFactory.A_B_C_D(""));
                osw.write(XMLUtil.sanitizeXMLString(cutFile.defaultJobSetting) + '"');
            }

            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(Integer.toString(cutFile.rotation.getRotationValue())) + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.alignment.getStorageValue()) + '"');
            // Stores the name of the target file itself, without its directory, so the recorded
            // value always matches the file being written.
            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(file.getName()) + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(Boolean.toString(cutFile.settingsSaved)) + '"');
            osw.write(DMPL.SettingFactory.A_B_C_D(""));

            indent++;

            //----------------------------
            // Layer Settings
            //----------------------------
            for (CutLayer cutLayer : cutFile.getLayers()) {

                // Layers whose setting name is null produce no entry here, though their paths are
                // still written in the path section below.
                String cutName = cutLayer.getCutLayerSettingName();

                // only write settings for non-null names
                if (cutName != null) {
                    osw.write(getIndentString(indent));
                    osw.write(DMPL.SettingFactory.A_B_C_D("") + cutLayer.getName() + DMPL.SettingFactory.A_B_C_D("") + cutLayer.getCutLayerSettingName() + DMPL.SettingFactory.A_B_C_D(""));
                }
            }


            //----------------------------
            // Registration Marks
            //----------------------------
            for (CutRegMark cutRegMark : cutFile.getRegistrationMarks()) {

                osw.write(getIndentString(indent));

                // A flipped write swaps each pair: a mark at x=10, y=20 is written with 20 in the
                // first coordinate slot and 10 in the second.
                if (isFlippedWrite) {
                    osw.write(DMPL.SettingFactory.A_B_C_D("") + cutRegMark.getType() + DMPL.SettingFactory.A_B_C_D("") + df.format(cutRegMark.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cutRegMark.getX()) + DMPL.SettingFactory.A_B_C_D(""));
                } else {
                    osw.write(DMPL.SettingFactory.A_B_C_D("") + cutRegMark.getType() + DMPL.SettingFactory.A_B_C_D("") + df.format(cutRegMark.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cutRegMark.getY()) + DMPL.SettingFactory.A_B_C_D(""));
                }
            }


            //----------------------------
            // Path Data
            //----------------------------
            for (CutLayer cutLayer : cutFile.getLayers()) {

                String layerName = cutLayer.getName();

                // Every path carries its layer's name and its own visibility flag, which links it
                // back to the layer setting entries written above.
                for (CutPath cutPath : cutLayer.getPaths()) {

                    osw.write(getIndentString(indent));
                    osw.write(DMPL.SettingFactory.A_B_C_D("") + layerName + DMPL.SettingFactory.A_B_C_D("") + Boolean.toString(cutPath.isVisible()) + DMPL.SettingFactory.A_B_C_D(""));

                    // Segments sit one level deeper than their path; the matching decrement after
                    // the segment loop keeps later paths at the same depth.
                    indent++;

                    // last move-to point, used when closing the path
                    Point endPoint = new Point();

                    // endPoint starts as a new Point at (0,0), so a CLOSE reached before any
                    // MOVE_TO writes the origin.
                    for (IPathSegment cutPathSegment : cutPath.getPathSegments()) {

                        switch (cutPathSegment.getSegmentType()) {
                            case MOVE_TO:

                                osw.write(getIndentString(indent));

                                if (isFlippedWrite) {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                } else {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }

                                // Remembers where the current subpath began so a later CLOSE can
                                // write that same point.
                                endPoint = cutPathSegment.getEndPoint();

                                break;
                            // Only the end point is written; the start of a line is implied by the
                            // previous segment.
                            case LINE_TO:

                                osw.write(getIndentString(indent));

                                if (isFlippedWrite) {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                } else {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cutPathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }

                                break;
                            case CUBIC_TO:

                                osw.write(getIndentString(indent));

                                // The four points are written in curve order: start, first
                                // control, second control, end, so cp1Point, the end point, is
                                // written last.
                                Point cp0Point = cutPathSegment.getStartPoint();
                                Point cp1Point = cutPathSegment.getEndPoint();
                                Point cp2Point = cutPathSegment.getFirstControlPoint();
                                Point cp3Point = cutPathSegment.getSecondControlPoint();

                                if (isFlippedWrite) {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(cp0Point.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp0Point.getX())
                                            + DMPL.SettingFactory.A_B_C_D("") + df.format(cp2Point.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp2Point.getX())
                                            + DMPL.SettingFactory.A_B_C_D("") + df.format(cp3Point.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp3Point.getX())
                                            + DMPL.SettingFactory.A_B_C_D("") + df.format(cp1Point.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp1Point.getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                } else {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(cp0Point.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp0Point.getY())
                                            + DMPL.SettingFactory.A_B_C_D("") + df.format(cp2Point.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp2Point.getY())
                                            + DMPL.SettingFactory.A_B_C_D("") + df.format(cp3Point.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp3Point.getY())
                                            + DMPL.SettingFactory.A_B_C_D("") + df.format(cp1Point.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(cp1Point.getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }

                                break;
                            // A close is written as an explicit point equal to the last MOVE_TO; a
                            // subpath that began at (5,5) closes by writing 5 and 5.
                            case CLOSE:

                                osw.write(getIndentString(indent));

                                if (isFlippedWrite) {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(endPoint.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(endPoint.getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                } else {
                                    osw.write(DMPL.SettingFactory.A_B_C_D("") + df.format(endPoint.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(endPoint.getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }

                                break;
                        }
                    }

                    indent--;
                    osw.write(getIndentString(indent));
                    osw.write(DMPL.SettingFactory.A_B_C_D(""));
                }
            }

            indent--;
            osw.write(DMPL.SettingFactory.A_B_C_D(""));

            // Closing osw first flushes its buffered characters through bos into the file; closing
            // the writer also closes the streams beneath it.
            osw.close();
            bos.close();
            fos.close();

            return true;

        } catch (FileNotFoundException fnfe) {
            // FileNotFoundException and UnsupportedEncodingException are subclasses of
            // IOException, so they must be caught ahead of it; each handler logs text built around
            // the class name and returns false.
            ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
            return false;
        } catch (UnsupportedEncodingException uee) {
            ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
            return false;
        } catch (IOException ioe) {
            ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
            return false;
        }
    }

    /**
     * Builds the prefix for one output line: text from DMPL.SettingFactory.A_B_C_D followed by one
     * tab per level, so indent 2 gives that text plus two tabs and indent 0 gives the text alone.
     */
    private static String getIndentString(int indent) {

        StringBuffer indentString = new StringBuffer(DMPL.SettingFactory.A_B_C_D(""));
        for (int i = 0; i < indent; i++) {
            indentString.append('\t');
        }
        return indentString.toString();
    }

    /**
     * Parse a CutFile from an XML file
     * @param filename path of the file to read
     * @param worker worker passed to the parser
     * @return the parsed CutFile
     */
    public static CutFile readXML(String filename, Worker worker) {
        // A fresh parser is built on every call with the given worker, which main passes as null;
        // the returned CutFile is whatever parse yields for that path.
        CutFileXMLParser parser = new CutFileXMLParser(worker);
        CutFile cutFile = parser.parse(filename);
        return cutFile;
    }

    /**
     * Reads a cut file and writes it straight back out, with both paths taken from
     * DMPL.SettingFactory.A_B_C_D, no worker and no flipping.
     */
    public static void main(String[] args) {

        CutFile cutFile = CutFileXMLUtils.readXML(DMPL.SettingFactory.A_B_C_D(""), null);
        CutFileXMLUtils.writeXML(cutFile, DMPL.SettingFactory.A_B_C_D(""));

    }

    /**
     * Prints a message and ends the JVM with status 0, so no code after a call to this method
     * runs.
     */
    public static void done() {
        System.out.println(DMPL.SettingFactory.A_B_C_D(""));
        System.exit(0);
    }
}
