/*
 * Serializes a CutFile as Aristo-style XML text to an IPort, and reads such files back through
 * CutFileXMLParser. The writer makes four passes in a fixed order: file-level attributes, one
 * setting entry per named layer, the registration marks, and then every path of every layer with
 * its segments. A single ByteString buffer is filled, written to the port and cleared after each
 * section, so nothing is sent twice. An optional flag writes each coordinate pair Y first instead
 * of X first. I/O failures are logged and turned into a false return.
 */
package onyx.cutters.languages.xml;

import onyx.core.cutfile.xml.CutFileXMLUtils;
import onyx.core.cutfile.xml.CutFileXMLParser;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedList;

import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

public class CutFileAristoXMLUtils
{
    /**
     * Only the starting capacity handed to the ByteString constructor; the code shown never checks
     * the buffer's length against it.
     */
    private static final int MAX_BUFFER_SIZE = 2048;

    /**
     * Write out the CutFile in Aristo's XML format.
     *
     * @param cutFile
     * @param port
     * @return True if successful, false otherwise.
     */
    public static boolean writeAristoXML(CutFile cutFile, IPort port)
    {
        // Delegates with isUIUSystem false, so every coordinate pair is written X first.
        return writeAristoXML(cutFile, port, false);
    }
    
    /**
     * Write out the CutFile in Aristo's XML format.
     *
     * @param cutFile
     * @param port
     * @param isUIUSystem True to write Y before X for every coordinate pair.
     * @return True if successful, false otherwise.
     */
    public static boolean writeAristoXML(CutFile cutFile, IPort port, boolean isUIUSystem)
    {
        try
        {
            // One formatter is built per call and shared by every registration mark and path
            // coordinate, so all of them use the same number pattern.
            DecimalFormat formatter = new DecimalFormat();
            formatter.applyPattern(DMPL.SettingFactory.A_B_C_D(""));
            String fileName = cutFile.fileName;
            // Cuts the name at the last match of the returned separator; for a 12-character name
            // where it matches at index 7, only the first 7 characters remain. With no match
            // lastIndexOf returns -1 and the name is kept whole.
            int periodPos = fileName.lastIndexOf(DMPL.SettingFactory.A_B_C_D(""));
            if (periodPos >= 0)
            {
                fileName = fileName.substring(0, periodPos);
            }

            // Nesting depth for getIndentString: 0 for the opening section, 1 for layers, marks
            // and path openers, and 2 for the segments inside a path.
            int indentLevel = 0;
            ByteString buffer = new ByteString(MAX_BUFFER_SIZE);

            buffer.add(DMPL.SettingFactory.A_B_C_D(""));
            buffer.add(DMPL.SettingFactory.A_B_C_D(""));
            buffer.add(DMPL.SettingFactory.A_B_C_D(""));
            buffer.add(DMPL.SettingFactory.A_B_C_D(""));
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.jobName) + '"');
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + cutFile.width_mm + '"');
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + cutFile.height_mm + '"');
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.deviceName) + '"');
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.mediaName) + '"');
            // This attribute is written only when a default setting exists. Width and height are
            // appended as raw numbers, not through the formatter.
            if (cutFile.defaultJobSetting != null)
            {
                buffer.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.defaultJobSetting) + '"');
            }
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(fileName) + '"');
            buffer.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(Boolean.toString(cutFile.settingsSaved)) + '"');
            buffer.add(DMPL.SettingFactory.A_B_C_D(""));
            // Clearing after each write lets the buffer be reused; without it, earlier text would
            // be sent again on the next write.
            port.write(buffer);
            buffer.clear();

            indentLevel++;
            Iterator<CutLayer> layerIter = cutFile.getLayers().iterator();
            while (layerIter.hasNext())
            {
                CutLayer cutLayer = layerIter.next();

                if (cutLayer.getCutLayerSettingName() != null)
                {
                    buffer.add(getIndentString(indentLevel));

                    // We want to allow for the situation where this was manually created so we can skip this
                    // if the setting name is not known.
                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + cutLayer.getName() + DMPL.SettingFactory.A_B_C_D(""));
                    buffer.add(cutLayer.getCutLayerSettingName() + DMPL.SettingFactory.A_B_C_D(""));
                }
            }
            // Entries for all layers are gathered first and then sent in this one write.
            port.write(buffer);
            buffer.clear();

            Iterator<CutRegMark> regMarkIter = cutFile.getRegistrationMarks().iterator();
            while (regMarkIter.hasNext())
            {
                CutRegMark cutRegMark = regMarkIter.next();
                buffer.add(getIndentString(indentLevel));
                String type = cutRegMark.getType();

                // The swap happens only in the output text; the mark's own values are read
                // unchanged.
                if (!isUIUSystem)
                {
                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + type + DMPL.SettingFactory.A_B_C_D("") + formatter.format(cutRegMark.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(cutRegMark.getY()) + DMPL.SettingFactory.A_B_C_D(""));
                }
                else
                {
                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + type + DMPL.SettingFactory.A_B_C_D("") + formatter.format(cutRegMark.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(cutRegMark.getX()) + DMPL.SettingFactory.A_B_C_D(""));
                }
            }
            port.write(buffer);
            buffer.clear();

            // A second pass over the same layers, so every layer entry and registration mark is
            // written before the first path.
            layerIter = cutFile.getLayers().iterator();
            while (layerIter.hasNext())
            {
                CutLayer cutLayer = layerIter.next();
                String layerName = cutLayer.getName();
                LinkedList<CutPath> paths = cutLayer.getPaths();
                Iterator<CutPath> pathIter = paths.iterator();
                while (pathIter.hasNext())
                {
                    CutPath cutPath = pathIter.next();
                    buffer.add(getIndentString(indentLevel));
                    // Each path starts with its layer's name and visibility flag, and this opener
                    // is sent at once. The depth then rises so the segments are indented one level
                    // deeper.
                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + layerName + DMPL.SettingFactory.A_B_C_D("") + Boolean.toString(cutPath.isVisible()) + DMPL.SettingFactory.A_B_C_D(""));
                    port.write(buffer);
                    buffer.clear();
                    indentLevel++;

                    // Restarted for each path, so a CLOSE always refers to a point from the
                    // current path, or (0,0) if no MOVE_TO came before it.
                    Point lastPoint = new Point();

                    Iterator<IPathSegment> psIter = cutPath.getPathSegments().iterator();
                    while (psIter.hasNext())
                    {
                        IPathSegment pathSegment = psIter.next();
                        // A segment type outside these four cases adds nothing, but the write and
                        // clear below still run.
                        switch (pathSegment.getSegmentType())
                        {
                            case MOVE_TO:
                                buffer.add(getIndentString(indentLevel));
                                if (!isUIUSystem)
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                else
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                // Only a MOVE_TO updates lastPoint. A later CLOSE therefore
                                // repeats the start of the current subpath, not the end of the
                                // last line.
                                lastPoint = pathSegment.getEndPoint();
                                break;

                            case LINE_TO:
                                buffer.add(getIndentString(indentLevel));
                                if (!isUIUSystem)
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                else
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(pathSegment.getEndPoint().getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                break;

                            case CUBIC_TO:
                                buffer.add(getIndentString(indentLevel));

                                // A cubic writes eight numbers: start point, first control point,
                                // second control point, then end point, each as a pair in the
                                // chosen axis order.
                                Point startPoint = pathSegment.getStartPoint();
                                Point endPoint = pathSegment.getEndPoint();
                                Point controlPoint1 = pathSegment.getFirstControlPoint();
                                Point controlPoint2 = pathSegment.getSecondControlPoint();

                                if (!isUIUSystem)
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(startPoint.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(startPoint.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint1.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint1.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint2.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint2.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(endPoint.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(endPoint.getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                else
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(startPoint.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(startPoint.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint1.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint1.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint2.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(controlPoint2.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(endPoint.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(endPoint.getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                break;

                            case CLOSE:
                                buffer.add(getIndentString(indentLevel));
                                if (!isUIUSystem)
                                {
                                    // CLOSE is written as an explicit point equal to the subpath's
                                    // starting MOVE_TO.
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(lastPoint.getX()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(lastPoint.getY()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                else
                                {
                                    buffer.add(DMPL.SettingFactory.A_B_C_D("") + formatter.format(lastPoint.getY()) + DMPL.SettingFactory.A_B_C_D("") + formatter.format(lastPoint.getX()) + DMPL.SettingFactory.A_B_C_D(""));
                                }
                                break;
                        }
                        // Each segment is sent as soon as it is built, so the buffer never holds
                        // more than one segment.
                        port.write(buffer);
                        buffer.clear();
                    }

                    // The path's closing text stays in the buffer. It is sent together with the
                    // next path's opener, or by the final write after the loops.
                    indentLevel--;
                    buffer.add(getIndentString(indentLevel));
                    buffer.add(DMPL.SettingFactory.A_B_C_D(""));
                }
            }

            // This brings the depth back to 0. The final closing piece is written without any
            // indent string.
            indentLevel--;
            buffer.add(DMPL.SettingFactory.A_B_C_D(""));
            port.write(buffer);
            buffer.clear();

            // The port is closed only after every section has been written.
            port.close();
        } catch (FileNotFoundException ex)
        {
            ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
            return false;
        } catch (UnsupportedEncodingException ex)
        {
            ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
            return false;
        } catch (IOException ex)
        {
            ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
            return false;
        }
        return true;
    }

    /**
     * Builds a prefix from A_B_C_D followed by one tab per level; level 2 gives the prefix plus
     * two tabs, and level 0 or below gives the prefix alone.
     */
    private static String getIndentString(int indentLevel)
    {
        StringBuffer tempBuffer = new StringBuffer(DMPL.SettingFactory.A_B_C_D(""));
        for (int i = 0; i < indentLevel; ++i)
        {
            tempBuffer.append('\t');
        }
        return tempBuffer.toString();
    }

    /**
     * A new parser is built for each call with the given worker, and its parse result for the file
     * name is returned directly.
     */
    public static CutFile readXML(String fileName, Worker worker)
    {
        return (new CutFileXMLParser(worker)).parse(fileName);
    }

    /**
     * Prints a message and then ends the whole JVM with status 0, so no caller code runs after
     * this call.
     */
    public static void done()
    {
        System.out.println(DMPL.SettingFactory.A_B_C_D(""));
        System.exit(0);
    }
}
