/*
 * Serialises a CutFile into an XML-style text stream on an IPort, and reads one back by delegating
 * to CutFileColexXMLParser. writeColexXML builds the output in one reused ByteString in a fixed
 * order: the header fields, one line per layer with a setting name, the registration marks, then
 * each path of each layer with its segments, and a closing line. The buffer is written to the port
 * and cleared after each stage, and indentation depth is tracked by hand as paths open and close.
 * When swapAxes is set, every coordinate pair is written Y first, then X.
 */
package onyx.cutters.colex;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.util.ByteString;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

public class CutFileColexXMLUtils {

    /**
     * Initial size handed to the one ByteString that every stage of writeColexXML reuses.
     */
    private static final int MAX_BUFFER_SIZE = 2048;


    /**
     * Writes a CutFile to an XML stream.
     *
     */
    public static boolean writeColexXML(CutFile cutFile, IPort port) {
        // Delegates with swapAxes false, so coordinates are written X first.
        return writeColexXML(cutFile, port, false);
    }

    /**
     * Writes a CutFile to an XML stream.
     *
     */
    public static boolean writeColexXML(CutFile cutFile, IPort port, boolean swapAxes) {
        try {
            // One formatter, with a pattern from ColexBarcode, is used for every coordinate number
            // written below.
            DecimalFormat decForm = new DecimalFormat();
            decForm.applyPattern(ColexBarcode.A_B_C_D(""));

            String fileName = cutFile.fileName;
            // lastIndexOf returns -1 when the marker is absent, leaving the name unchanged;
            // otherwise everything from its last occurrence on is dropped before the name is
            // written.
            int extentionIndex = fileName.lastIndexOf(ColexBarcode.A_B_C_D(""));
            if (extentionIndex >= 0)
                fileName = fileName.substring(0, extentionIndex);

            int indentSize = 0;
            ByteString buffer = new ByteString(MAX_BUFFER_SIZE);

            // The header is put together in the buffer and only sent at the first port.write; the
            // text fragments all come from ColexBarcode.A_B_C_D.
            buffer.add(ColexBarcode.A_B_C_D(""));
            buffer.add(ColexBarcode.A_B_C_D(""));
            buffer.add(ColexBarcode.A_B_C_D(""));
            buffer.add(ColexBarcode.A_B_C_D(""));
            buffer.add(ColexBarcode.A_B_C_D(""));
            // Text fields go through XMLUtil.sanitizeXMLString before being quoted, while the
            // numeric width and height are appended directly.
            buffer.add(ColexBarcode.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.jobName) + '"');
            buffer.add(ColexBarcode.A_B_C_D("") + cutFile.width_mm + '"');
            buffer.add(ColexBarcode.A_B_C_D("") + cutFile.height_mm + '"');
            buffer.add(ColexBarcode.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.deviceName) + '"');
            buffer.add(ColexBarcode.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.mediaName) + '"');
            // When no default job setting exists, this attribute is left out entirely rather than
            // written empty.
            if (cutFile.defaultJobSetting != null) {
                buffer.add(ColexBarcode.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.defaultJobSetting) + '"');
            }
            buffer.add(ColexBarcode.A_B_C_D("") + XMLUtil.sanitizeXMLString(fileName) + '"');
            buffer.add(ColexBarcode.A_B_C_D("") + XMLUtil.sanitizeXMLString(Boolean.toString(cutFile.settingsSaved)) + '"');
            buffer.add(ColexBarcode.A_B_C_D(""));
            port.write(buffer);
            buffer.clear();
            // Depth 1 is used for the layer-setting, registration-mark and path lines; path
            // segments go one level deeper.
            indentSize++;

            // The raw cast is unchecked, so a non-CutLayer element would fail here with a
            // ClassCastException. Layers without a setting name add no line.
            for (CutLayer cutLayer : (Collection<CutLayer>) (Collection) cutFile.getLayers()) {
                if (cutLayer.getCutLayerSettingName() != null) {
                    buffer.add(getIndentString(indentSize));
                    buffer.add(ColexBarcode.A_B_C_D("") + cutLayer.getName() + ColexBarcode.A_B_C_D("")
                                    + cutLayer.getCutLayerSettingName() + ColexBarcode.A_B_C_D(""));
                }
            }
            port.write(buffer);
            buffer.clear();

            for (CutRegMark mark : (Collection<CutRegMark>) (Collection) cutFile.getRegistrationMarks()) {
                buffer.add(getIndentString(indentSize));
                String type = mark.getType();
                // With swapAxes, a mark at x=10, y=25 is written as 25 then 10, each passed
                // through decForm.
                if (swapAxes == true) {
                    buffer.add(ColexBarcode.A_B_C_D("") + type + ColexBarcode.A_B_C_D("") + decForm.format(mark.getY()) + ColexBarcode.A_B_C_D("") + decForm.format(mark.getX()) + ColexBarcode.A_B_C_D(""));
                }
                else {
                    buffer.add(ColexBarcode.A_B_C_D("") + type + ColexBarcode.A_B_C_D("") + decForm.format(mark.getX()) + ColexBarcode.A_B_C_D("") + decForm.format(mark.getY()) + ColexBarcode.A_B_C_D(""));
                }
            }
            port.write(buffer);
            buffer.clear();

            // getLayers is walked a second time, now for the geometry, so paths come out grouped
            // by layer in the same order as the settings lines.
            for (CutLayer cutLayer : (Collection<CutLayer>) (Collection) cutFile.getLayers()) {
                String layerName = cutLayer.getName();
                // getPaths is cast to LinkedList, so its runtime object must be a LinkedList or
                // this cast throws.
                for (CutPath path : (LinkedList<CutPath>) (LinkedList) cutLayer.getPaths()) {
                    buffer.add(getIndentString(indentSize));
                    buffer.add(ColexBarcode.A_B_C_D("") + layerName + ColexBarcode.A_B_C_D("") + Boolean.toString(path.isVisible()) + ColexBarcode.A_B_C_D(""));
                    // Sends the path's opening line, together with any closing line of the
                    // previous path still left in the buffer.
                    port.write(buffer);
                    buffer.clear();
                    indentSize++;

                    // end point of the last move, used when a path is closed
                    Point lastEnd = new Point();
                    Point startPoint, endPoint, firstControl, secondControl;
                    // Each segment is written to the port on its own as soon as it is formatted.
                    for (IPathSegment pathSegment : (Collection<IPathSegment>) (Collection) path.getPathSegments()) {
                        switch (pathSegment.getSegmentType()) {
                            case MOVE_TO:
                                buffer.add(getIndentString(indentSize));
                                if (swapAxes == true) {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getY())+ ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getX())
                                                    + ColexBarcode.A_B_C_D(""));
                                }
                                else {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getX())+ ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getY())
                                                    + ColexBarcode.A_B_C_D(""));
                                }
                                // Only MOVE_TO updates lastEnd; LINE_TO and CUBIC_TO do not, so
                                // CLOSE returns to the start of the current subpath.
                                lastEnd = pathSegment.getEndPoint();
                                break;
                            case LINE_TO:
                                buffer.add(getIndentString(indentSize));
                                if (swapAxes == true) {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getY())+ ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getX())
                                                    + ColexBarcode.A_B_C_D(""));
                                }
                                else {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getX())+ ColexBarcode.A_B_C_D("") + decForm.format(pathSegment.getEndPoint().getY())
                                                    + ColexBarcode.A_B_C_D(""));
                                }
                                break;
                            case CUBIC_TO:
                                // A cubic is written as four points in order: start, first
                                // control, second control, end, each as a pair in the order chosen
                                // by swapAxes.
                                buffer.add(getIndentString(indentSize));
                                startPoint = pathSegment.getStartPoint();
                                endPoint = pathSegment.getEndPoint();
                                firstControl = pathSegment.getFirstControlPoint();
                                secondControl = pathSegment.getSecondControlPoint();
                                if (swapAxes == true) {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(startPoint.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(startPoint.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(firstControl.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(firstControl.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(secondControl.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(secondControl.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(endPoint.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(endPoint.getX()) + ColexBarcode.A_B_C_D(""));
                                }
                                else {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(startPoint.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(startPoint.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(firstControl.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(firstControl.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(secondControl.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(secondControl.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(endPoint.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(endPoint.getY()) + ColexBarcode.A_B_C_D(""));
                                }
                                break;
                            // The closing segment is written as the coordinates saved from the
                            // last MOVE_TO, not from the segment itself.
                            case CLOSE:
                                buffer.add(getIndentString(indentSize));
                                if (swapAxes == true) {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(lastEnd.getY()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(lastEnd.getX()) + ColexBarcode.A_B_C_D(""));
                                }
                                else {
                                    buffer.add(ColexBarcode.A_B_C_D("") + decForm.format(lastEnd.getX()) + ColexBarcode.A_B_C_D("")
                                            + decForm.format(lastEnd.getY()) + ColexBarcode.A_B_C_D(""));
                                }
                                break;
                        }
                        // A segment type without a case adds nothing, so this write sends whatever
                        // the buffer holds, normally nothing.
                        port.write(buffer);
                        buffer.clear();
                    }
                    // Steps back to path depth; the closing line added next is not sent here but
                    // with the next path's opening line or the final write.
                    indentSize--;
                    buffer.add(getIndentString(indentSize));
                    buffer.add(ColexBarcode.A_B_C_D(""));
                }
            }
            indentSize--;
            // The final closing line goes out together with any path closing line still buffered.
            buffer.add(ColexBarcode.A_B_C_D(""));
            port.write(buffer);
            buffer.clear();

            // The port is closed only once everything was written; an exception skips this and the
            // method returns false.
            port.close();
            return true;
        } catch (FileNotFoundException fnfe) {
            // FileNotFoundException and UnsupportedEncodingException are subclasses of
            // IOException, so they must be caught before it. Each handler only logs a message that
            // names this class.
            ErrorLog.getInstance().logError(ColexBarcode.A_B_C_D("") + CutFileColexXMLUtils.class + ColexBarcode.A_B_C_D(""));
        } catch (UnsupportedEncodingException uee) {
            ErrorLog.getInstance().logError(ColexBarcode.A_B_C_D("") + CutFileColexXMLUtils.class + ColexBarcode.A_B_C_D(""));
        } catch (IOException ioe) {
            ErrorLog.getInstance().logError(ColexBarcode.A_B_C_D("") + CutFileColexXMLUtils.class + ColexBarcode.A_B_C_D(""));
        }
        return false;
    }
    /**
     * Creates a String with the needed number of tab entries for formating output
     *
     */
    private static String getIndentString(int indentSize) {
        // The result is a fixed prefix from ColexBarcode followed by indentSize tabs; for example,
        // 2 gives the prefix plus two tabs, and zero or a negative value gives the prefix alone.
        StringBuffer sBuf = new StringBuffer(ColexBarcode.A_B_C_D(""));
        for (int i = 0; i < indentSize; i++)
            sBuf.append('\t');
        return sBuf.toString();
    }

    /**
     * Reads a CutFile from XML.
     *
     */
    public static CutFile readXML(String filename, Worker worker) {
        // A new parser is made on each call, bound to the given worker; parsing and any error
        // handling are left to it.
        CutFileColexXMLParser cutXmlParser = new CutFileColexXMLParser(worker);
        CutFile cutFile = cutXmlParser.parse(filename);
        return cutFile;
    }

    public static void done() {
        // Prints a fixed message and then ends the whole JVM with status 0, so no code after a
        // call to this method runs.
        System.out.println(ColexBarcode.A_B_C_D(""));
        System.exit(0);
    }
}
