/*
 * Converts a CutFile to a tab-indented XML text file and reads one back through CutFileXMLParser.
 * Each writeXML overload passes its arguments down to the three-argument version, which writes, in
 * order: a header, the job attributes, a setting entry for each layer that has a setting name, the
 * registration marks, then every path of every layer with its segments. All coordinates go through
 * one DecimalFormat, and the yFirst flag only swaps whether y or x is written first in each pair.
 * Write failures are logged and reported as false rather than thrown.
 */
package onyx.core.cutfile.xml;

import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

/**
 * Holds only static methods and no fields, so separate calls share no state beyond the files they
 * read or write.
 */
public class CutFileXMLUtils
{   
    /**
     * Write the given cut file to the given filename.
     * @param inCutFile - the CutFile to write to file
     * @param filename - the name of the file to write the CutFile
     * @return  true if the CutFile was written to file, otherwise return false
     */
    public static boolean writeXML(CutFile inCutFile, String filename)
    {
        // Wraps the name in a File, so the metadata records only the final name component and not
        // the directory part.
        return writeXML(inCutFile, new File(filename));
    }
    
    /**
     * Write the given cut file to the given filename.
     * @param inCutFile - the CutFile to write to file
     * @param file - the file to write to (the name of the file will be included in 
     *                the XML file as part of the meta data).
     * @return  true if the CutFile was written to file, otherwise return false.
     */
    public static boolean writeXML(CutFile inCutFile, File file)
    {
        // Defaults to x-first ordering for every written coordinate pair.
        return writeXML(inCutFile, file, false);
    }
    
    /**
     * Write the given cut file to the given filename.
     * @param inCutFile - the CutFile to write to file
     * @param file - the file to write to (the name of the file will be included in 
     *                the XML file as part of the meta data).
     * @param yFirst - if true store the cutfile points with the y value first added 
     *                if false (default) store the cutfile points with the x value first
     * @return  true if the CutFile was written to file, otherwise return false.
     */
    public static boolean writeXML(CutFile inCutFile, File file, boolean yFirst)
    {
        try
        {
            // The streams are chained as file, then buffer, then character writer; a missing
            // directory or unwritable path fails here with FileNotFoundException.
            FileOutputStream fout = new FileOutputStream(file);
            BufferedOutputStream outbuf = new BufferedOutputStream(fout);
            // The charset name comes from AboutTab.A_B_C_D; an unsupported name raises
            // UnsupportedEncodingException here, before anything is written.
            OutputStreamWriter outwriter = new OutputStreamWriter(outbuf, AboutTab.A_B_C_D(""));
            // One formatter is shared by every mark and segment, so all coordinates use the same
            // pattern; the numeric job attributes further down bypass it and use plain string
            // concatenation.
            DecimalFormat df = new DecimalFormat();
            df.applyPattern(AboutTab.A_B_C_D(""));
            
            // Tracks nesting depth for getIndentString: 0 for the root, 1 for its children, 2 for
            // the segments inside a path.
            int indentLevel = 0;
            outwriter.write(AboutTab.A_B_C_D(""));
            outwriter.write(AboutTab.A_B_C_D(""));
            outwriter.write(AboutTab.A_B_C_D(""));
            outwriter.write(AboutTab.A_B_C_D(""));

            //write job attributes
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(inCutFile.jobName) + '"');                                
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.width_mm + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.height_mm + '"');
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(inCutFile.deviceName) + '"');
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(inCutFile.mediaName) + '"');
            // The default job setting is optional; when it is null the whole attribute is left out
            // rather than written as "null".
            if (inCutFile.defaultJobSetting != null)
                outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(inCutFile.defaultJobSetting) + '"');
            // Rotation is stored as its integer rotation value, converted to text.
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(Integer.toString(inCutFile.rotation.getRotationValue())) + '"');
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(inCutFile.alignment.getStorageValue()) + '"');
            // Only the last path component is recorded, so new File("jobs/a.xml") stores "a.xml".
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(file.getName()) + '"');
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(Boolean.toString(inCutFile.mirrorCut)) + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.xScale + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.yScale + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.xCopies + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.yCopies + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.xGap + '"');
            outwriter.write(AboutTab.A_B_C_D("") + inCutFile.yGap + '"');
            outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(Boolean.toString(inCutFile.settingsSaved)) + '"');
            outwriter.write(AboutTab.A_B_C_D(""));
            
            indentLevel++;
            //write the layer settings
            for (CutLayer cLayer : inCutFile.getLayers()) 
            {
                // Layers without a setting name get no entry here, but their paths are still
                // written in the layer loop below.
                if (cLayer.getCutLayerSettingName() != null)
                {
                    outwriter.write(getIndentString(indentLevel));
                    // String.valueOf turns a null layer name into the text "null" before
                    // sanitizing.
                    outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(String.valueOf(cLayer.getName())) +
                                    AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(cLayer.getCutLayerSettingName())  +
                                    AboutTab.A_B_C_D(""));
                }
            }

            //write the registration marks
            for (CutRegMark cMark : inCutFile.getRegistrationMarks()) 
            {
                outwriter.write(getIndentString(indentLevel));
                // With yFirst, a mark at x=10, y=20 is written as 20 then 10; otherwise as 10 then
                // 20.
                if (yFirst)
                    outwriter.write(AboutTab.A_B_C_D("") + cMark.getType() + AboutTab.A_B_C_D("") + df.format(cMark.getY()) + AboutTab.A_B_C_D("") + df.format(cMark.getX()) + AboutTab.A_B_C_D(""));
                else
                    outwriter.write(AboutTab.A_B_C_D("") + cMark.getType() + AboutTab.A_B_C_D("") + df.format(cMark.getX()) + AboutTab.A_B_C_D("") + df.format(cMark.getY()) + AboutTab.A_B_C_D(""));
            }   
            
            //loop through each layer
            for (CutLayer cLayer : inCutFile.getLayers())
            {
                // This second pass over the layers tags each path with its layer's name, since
                // paths are written flat rather than nested inside layer elements.
                String layerName = cLayer.getName();
            
                for (CutPath cPath : cLayer.getPaths())
                {  
                    //Write path/polygon
                    outwriter.write(getIndentString(indentLevel));
                    outwriter.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(String.valueOf(layerName)) +
                                    AboutTab.A_B_C_D("") + Boolean.toString(cPath.isVisible()) +
                                    AboutTab.A_B_C_D("") );
                    // Segments sit one level deeper than their path; the matching decrement after
                    // the segment loop restores the level for the closing tag.
                    indentLevel ++;
                    
                    // Remembers the end point of the latest MOVE_TO so a later CLOSE can write it;
                    // it starts at (0,0), so a CLOSE before any MOVE_TO writes the origin.
                    Point endPoint = new Point();
                    //start writing subpaths
                    for(IPathSegment cSubPath : cPath.getPathSegments())
                    {
                        switch(cSubPath.getSegmentType())
                        {
                            case MOVE_TO:
                                outwriter.write(getIndentString(indentLevel));
                                if (yFirst)
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getY()) + AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getX()) + AboutTab.A_B_C_D(""));
                                else
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getX()) + AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getY()) + AboutTab.A_B_C_D(""));
                                // Updated only on MOVE_TO, so CLOSE always refers back to the
                                // start of the current subpath.
                                endPoint = cSubPath.getEndPoint();
                                break;
                            // A line writes only its end point; its start is the previous
                            // segment's end.
                            case LINE_TO:
                                outwriter.write(getIndentString(indentLevel));
                                if (yFirst)
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getY()) + AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getX()) + AboutTab.A_B_C_D(""));
                                else
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getX()) + AboutTab.A_B_C_D("") + df.format(cSubPath.getEndPoint().getY()) + AboutTab.A_B_C_D(""));
                                break;
                            // A cubic writes four points in this order: start, first control,
                            // second control, end, each pair ordered by yFirst.
                            case CUBIC_TO:
                                outwriter.write(getIndentString(indentLevel));
                                Point sP = cSubPath.getStartPoint();
                                Point eP = cSubPath.getEndPoint();
                                Point cP1  = cSubPath.getFirstControlPoint();
                                Point cP2  = cSubPath.getSecondControlPoint();
                                if (yFirst)
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(sP.getY()) + AboutTab.A_B_C_D("") + df.format(sP.getX()) + AboutTab.A_B_C_D("") +                                                        
                                                            df.format(cP1.getY()) + AboutTab.A_B_C_D("") + df.format(cP1.getX()) + AboutTab.A_B_C_D("") +
                                                            df.format(cP2.getY()) + AboutTab.A_B_C_D("") + df.format(cP2.getX()) + AboutTab.A_B_C_D("") + 
                                                            df.format(eP.getY()) + AboutTab.A_B_C_D("") + df.format(eP.getX()) + AboutTab.A_B_C_D(""));
                                else
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(sP.getX()) + AboutTab.A_B_C_D("") + df.format(sP.getY()) + AboutTab.A_B_C_D("") +                                                        
                                                            df.format(cP1.getX()) + AboutTab.A_B_C_D("") + df.format(cP1.getY()) + AboutTab.A_B_C_D("") +
                                                            df.format(cP2.getX()) + AboutTab.A_B_C_D("") + df.format(cP2.getY()) + AboutTab.A_B_C_D("") + 
                                                            df.format(eP.getX()) + AboutTab.A_B_C_D("") + df.format(eP.getY()) + AboutTab.A_B_C_D(""));                                
                                break;
                            // CLOSE writes the remembered MOVE_TO point rather than the segment's
                            // own end point.
                            case CLOSE:
                                outwriter.write(getIndentString(indentLevel));
                                if (yFirst)
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(endPoint.getY()) + AboutTab.A_B_C_D("") + df.format(endPoint.getX()) + AboutTab.A_B_C_D(""));
                                else
                                    outwriter.write(AboutTab.A_B_C_D("") + df.format(endPoint.getX()) + AboutTab.A_B_C_D("") + df.format(endPoint.getY()) + AboutTab.A_B_C_D(""));
                                break;
                            // Any other segment type produces no output.
                            default:
                                break;
                        }
                    }
                    
                    //end path
                    indentLevel --;
                    // Written after the decrement, so the closing tag lines up with the path's
                    // opening tag.
                    outwriter.write(getIndentString(indentLevel));
                    outwriter.write(AboutTab.A_B_C_D(""));
                }                             
            }
            
            indentLevel --;
            // Closes the root element opened in the header.
            outwriter.write(AboutTab.A_B_C_D(""));
            
            // Closing the writer flushes its buffered characters through the BufferedOutputStream
            // to disk; until this point the output may not be complete.
            outwriter.close();
            outbuf.close();
            fout.close();
        }
        catch(FileNotFoundException fnfe)
        {
            // All three handlers log a message that includes the class and return false, so
            // callers see only the boolean.
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + CutFileXMLUtils.class + AboutTab.A_B_C_D(""));
            return false;
        }
        catch(UnsupportedEncodingException ueex)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + CutFileXMLUtils.class + AboutTab.A_B_C_D(""));
            return false;
        }
        catch(IOException ioe)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + CutFileXMLUtils.class + AboutTab.A_B_C_D(""));
            return false;
        }
        // Reached only when every write and close has succeeded.
        return true;
    }
    
    //return the indent prefix followed by <indentLevel> tabs
    private static String getIndentString(int indentLevel)
    {
        // The result starts with the prefix from AboutTab.A_B_C_D, followed by one tab per level;
        // level 2 gives the prefix plus two tabs, and level 0 or less gives the prefix alone.
        StringBuffer buf = new StringBuffer(AboutTab.A_B_C_D(""));
        
        for (int i=0; i<indentLevel; i++)
            buf.append('\t');
        
        return buf.toString();
    }
    
    /**
     * Parse the given file as cut file xml.
     * @param filename - file containing the cut file
     * @return - the parsed CutFile
     */
    public static CutFile readXML(String filename, Worker worker)
    {
         //create parser
        CutFileXMLParser parser = new CutFileXMLParser(worker);
        //kick off parser
        return parser.parse(filename);
    }
    
    /**
     * Round-trips a cut file: reads one with a null Worker and writes the parsed result straight
     * back through the x-first writeXML.
     */
    public static void main(String[] argv)
    {
        CutFile cutFile = CutFileXMLUtils.readXML(AboutTab.A_B_C_D(""),null);
        CutFileXMLUtils.writeXML(cutFile, AboutTab.A_B_C_D(""));
    }
    
    /**
     * Prints a message and ends the JVM with status 0, so no code after a call to this method
     * runs.
     */
    public static void done()
    {
        System.out.println(AboutTab.A_B_C_D(""));
        System.exit(0);
    }
}
