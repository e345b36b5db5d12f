/*
 * Converts cut jobs between in-memory CutFile objects and text files. The writeXML overloads log
 * the call and stream a header of job attributes, then layer settings, registration marks and
 * every path's segments, with one nesting level per path. readSVG goes the other way: it runs
 * SVGParser over a file and gathers all returned paths into one layer of a new CutFile. SVGConvert
 * chains the two, writing into a directory chosen by the cutter's device. sanitizeXMLString
 * escapes text taken from file names.
 */
package onyx.core.cutfile.svg;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutter.ICutter;
import onyx.framework.activeobject.Worker;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

public class CutFileSVGUtils
{
    /**
     * @param cut the cut file to serialize.
     * @param fileName should contain the complete path with file name.
     * @return true if the file was successfully written, false otherwise.
     */
    public static boolean writeXML(CutFile cut, String fileName)
    {
        ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D(""));
        ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + cut.fileName + AboutTab.A_B_C_D(""));
        ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + fileName + AboutTab.A_B_C_D(""));
        return writeXML(cut, new File(fileName));
    }
    
    /**
     * @param cut the cut file to serialize.
     * @param file represents the file to be written.
     * @return true if the file was successfully written, false otherwise.
     */
    public static boolean writeXML(CutFile cut, File file)
    {
        ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D(""));
        ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + cut.fileName + AboutTab.A_B_C_D(""));
        ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + file.getPath() + AboutTab.A_B_C_D(""));
        return writeXML(cut, file, false);
    }
    
    /**
     * When yFirst is true, every coordinate pair (marks, segment points) is written Y before X;
     * the surrounding text stays in the same order. Returns true only after all writes and closes
     * succeed, and false after logging on any I/O failure.
     */
    public static boolean writeXML(CutFile cut, File file, boolean yFirst)
    {
        try {
        	ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D(""));
        	ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + cut.fileName + AboutTab.A_B_C_D(""));
        	ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + file.getPath() + AboutTab.A_B_C_D(""));
           
            // The writer chain is file stream, then buffer, then a character encoder named by a
            // string; an unknown encoding name surfaces as UnsupportedEncodingException.
            FileOutputStream fileWriter = new FileOutputStream(file);
            BufferedOutputStream buffWriter = new BufferedOutputStream(fileWriter);
            OutputStreamWriter writer = new OutputStreamWriter(buffWriter, AboutTab.A_B_C_D(""));
            
            // The no-argument DecimalFormat takes the default locale's symbols, so the decimal
            // separator in written coordinates follows the JVM locale; one instance formats every
            // number in the file.
            DecimalFormat decF = new DecimalFormat();
            decF.applyPattern(AboutTab.A_B_C_D(""));

            // Nesting level for getIndentString: 0 for the header, 1 for top-level entries, 2 for
            // segments inside a path; it is back to 0 before the closing text.
            int tabDepth = 0;
            
            
            writer.write(AboutTab.A_B_C_D(""));
            writer.write(AboutTab.A_B_C_D(""));
            writer.write(AboutTab.A_B_C_D(""));
            writer.write(AboutTab.A_B_C_D(""));
            // Job info
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(cut.jobName) + '\"');
            writer.write(AboutTab.A_B_C_D("") + cut.width_mm + '\"');
            writer.write(AboutTab.A_B_C_D("") + cut.height_mm + '\"');
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(cut.deviceName) + '\"');
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(cut.mediaName) + '\"');
            // The default job setting attribute is left out entirely when null rather than written
            // empty.
            if (cut.defaultJobSetting != null)
                writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(cut.defaultJobSetting) + '\"');
            // Rotation is stored as its integer value, turned into text before sanitizing.
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(Integer.toString(cut.rotation.getRotationValue())) + '\"');
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(cut.alignment.getStorageValue()) + '\"');
            // Only the last name of the target file goes into the header, not its directory path.
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(file.getName()) + '\"');
            writer.write(AboutTab.A_B_C_D(""));
            writer.write(AboutTab.A_B_C_D("") + XMLUtil.sanitizeXMLString(Boolean.toString(cut.settingsSaved)) + '\"');
            writer.write(AboutTab.A_B_C_D(""));
            
            tabDepth++;
            
            Collection<CutLayer> layers = cut.getLayers();
            
            // First of two passes over the layers. Here only layers with a non-null setting name
            // produce an entry; paths are written in the second pass after the registration marks.
            for (CutLayer layer : layers)
            {           
                if (layer.getCutLayerSettingName() != null)
                {
                    writer.write(getIndentString(tabDepth));
                    writer.write(AboutTab.A_B_C_D("") + layer.getName() +
                            AboutTab.A_B_C_D("") + layer.getCutLayerSettingName() + AboutTab.A_B_C_D(""));
                }
            }
                
            // add the registration marks if they exist
            Collection<CutRegMark> regMarks = cut.getRegistrationMarks();
            
            for (CutRegMark mark : regMarks)
            {
                writer.write(getIndentString(tabDepth));
                
                if (yFirst)
                	writer.write(AboutTab.A_B_C_D("") + mark.getType() +
                			AboutTab.A_B_C_D("") + decF.format(mark.getY()) + AboutTab.A_B_C_D("") +  decF.format(mark.getX()) + AboutTab.A_B_C_D(""));
	            
	            else 
	            	writer.write(AboutTab.A_B_C_D("") + mark.getType() +
                			AboutTab.A_B_C_D("") + decF.format(mark.getX()) + AboutTab.A_B_C_D("") +  decF.format(mark.getY()) + AboutTab.A_B_C_D(""));           
            }

            
            // Second pass: every path of every layer is written, tagged with its layer name and
            // visibility, regardless of whether the layer had a setting entry.
            for (CutLayer layer : layers)
            {
                String layerName = layer.getName();
                
                Collection<CutPath> paths = layer.getPaths();
                for (CutPath path : paths)
                {
                    writer.write(getIndentString(tabDepth));
                    writer.write(AboutTab.A_B_C_D("") + layerName + AboutTab.A_B_C_D("") + Boolean.toString(path.isVisible()) + AboutTab.A_B_C_D(""));
                    tabDepth++;
                    
                    // Starts at (0,0) and is reset for each path, so a CLOSE that comes before any
                    // MOVE_TO in a path writes 0,0.
                    Point currentPoint = new Point();
                    Collection<IPathSegment> segments = path.getPathSegments();

                    for (IPathSegment segment : segments)
                    {
                        switch (segment.getSegmentType())
                        {
                            case MOVE_TO: // Move and Line need same information
                                writer.write(getIndentString(tabDepth));
                                if (yFirst)
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getY()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getX()) + AboutTab.A_B_C_D(""));
                                else
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getX()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getY()) + AboutTab.A_B_C_D(""));
                                currentPoint = segment.getEndPoint(); // Update current location
                                break;
                            case LINE_TO: // Move and Line need same information
                                writer.write(getIndentString(tabDepth));
                                if (yFirst)
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getY()) 
                                			+ AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getX()) + AboutTab.A_B_C_D(""));
                                else
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getX()) 
                            			+ AboutTab.A_B_C_D("") + decF.format(segment.getEndPoint().getY()) + AboutTab.A_B_C_D(""));
                                break;
                            // A cubic writes four coordinate pairs in the order start, first
                            // control, second control, end, each pair swapped when yFirst is set.
                            case CUBIC_TO:
                                writer.write(getIndentString(tabDepth));
                                Point start = segment.getStartPoint();
                                Point end = segment.getEndPoint();
                                Point cOne = segment.getFirstControlPoint();
                                Point cTwo = segment.getSecondControlPoint();
                                if (yFirst)
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(start.getY()) + AboutTab.A_B_C_D("") 
                                		+ decF.format(start.getX()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(cOne.getY()) + AboutTab.A_B_C_D("")
                                		+ decF.format(cOne.getX()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(cTwo.getY()) + AboutTab.A_B_C_D("")
                                		+ decF.format(cTwo.getX()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(end.getY()) + AboutTab.A_B_C_D("")
                                		+ decF.format(end.getX()) + AboutTab.A_B_C_D(""));
                                else
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(start.getX()) + AboutTab.A_B_C_D("") 
                                		+ decF.format(start.getY()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(cOne.getX()) + AboutTab.A_B_C_D("")
                                		+ decF.format(cOne.getY()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(cTwo.getX()) + AboutTab.A_B_C_D("")
                                		+ decF.format(cTwo.getY()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(end.getX()) + AboutTab.A_B_C_D("")
                                		+ decF.format(end.getY()) + AboutTab.A_B_C_D(""));
                                break;
                            // The point written is currentPoint, which only MOVE_TO updates, so it
                            // is the start of the current subpath, not the last LINE_TO end.
                            case CLOSE:
                                writer.write(getIndentString(tabDepth));
                                if (yFirst)
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(currentPoint.getY()) + AboutTab.A_B_C_D("") 
                                		+ decF.format(currentPoint.getX()) + AboutTab.A_B_C_D(""));
                                else
                                	writer.write(AboutTab.A_B_C_D("") + decF.format(currentPoint.getX()) 
                                		+ AboutTab.A_B_C_D("") + decF.format(currentPoint.getY()) + AboutTab.A_B_C_D(""));
                                break;
                            // Segment types other than the four handled produce no output.
                            default:
                                break;
                        }
                    }
                    
                    tabDepth--;
                    writer.write(getIndentString(tabDepth));
                    writer.write(AboutTab.A_B_C_D(""));
                }             
            }

            // Balances the increment after the header, returning the depth to 0 before the final
            // text.
            tabDepth--;
            writer.write(AboutTab.A_B_C_D(""));
            
            // Closing the outermost writer flushes the encoder and buffer into the file; the two
            // later closes act on streams the first close already reached.
            writer.close();
            buffWriter.close();
            fileWriter.close();
            
            return true;
        } catch (FileNotFoundException fe) {
        	ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + CutFileSVGUtils.class + AboutTab.A_B_C_D(""));
            return false;
        } catch (UnsupportedEncodingException ee) {
        	ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + CutFileSVGUtils.class + AboutTab.A_B_C_D(""));
            return false;
        } catch (IOException ioe) {
        	ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + CutFileSVGUtils.class + AboutTab.A_B_C_D(""));
            return false;
        }
    }
    
    /**
     * Format indent for XML formatting.
     * 
     * @param indent
     * @return properly indented tab character(s).
     */
    private static String getIndentString(int indent)
    {
        // The result is the base string followed by one tab per level, e.g. indent 2 gives the
        // base plus two tabs; zero or a negative indent gives the base alone.
        StringBuffer retString = new StringBuffer(AboutTab.A_B_C_D(""));
        for (int i = 0; i < indent; i++)
        {
            retString.append('\t');
        }
        return retString.toString();
    }
    
    /**
     * Wrapper for the SVG import.
     * @param svgURI the path to the SVG file.
     * @return the resulting CutFile
     */
    public static CutFile readSVG(String svgURI, Worker worker)
    {
        CutFile cutFile = new CutFile();
        CutFileInfo info = new CutFileInfo();
        // Starts as 0 by 0; width and height are read back from it after parsing, so they stay 0
        // unless the parser sets them.
        info.jobSize = new Dimension();
        // lastIndexOf returns -1 when the marker is absent, so the +1 makes the substring start at
        // index 0 and the whole string is kept.
        cutFile.fileName = sanitizeXMLString(svgURI.substring(svgURI.lastIndexOf(AboutTab.A_B_C_D("")) + 1, svgURI.length())); // keep only the file name
        // The end index is the first occurrence of the second marker; if that marker is missing,
        // indexOf gives -1 and substring throws StringIndexOutOfBoundsException, as it does if it
        // falls before the start.
        cutFile.jobName = sanitizeXMLString(svgURI.substring(svgURI.lastIndexOf(AboutTab.A_B_C_D("")) + 1, svgURI.indexOf(AboutTab.A_B_C_D("")))); // keep only the file name part used as job name
        cutFile.deviceName = AboutTab.A_B_C_D("");
        cutFile.alignment = CutAlignmentMethod.NONE;
        LinkedList<CutPath> paths = new SVGParser().parse(svgURI, info);
        
        // set the width and the height
        cutFile.width_mm = info.jobSize.width;
        cutFile.height_mm = info.jobSize.height;
        
        // Single layer from SVG
        Iterator<CutPath> pathIterator = paths.iterator();
        CutLayer layer = new CutLayer(AboutTab.A_B_C_D(""));
        
        while (pathIterator.hasNext())
        {
            CutPath path = pathIterator.next();
            layer.addPath(path);
        }
        cutFile.addLayer(layer);
        
        return cutFile;
    }
    
    /**
     * Main method to read an SVG file and write it out as an XML cut file.
     * 
     * @param args
     */
    public static void main(String[] args)
    {
        // Runs readSVG on one fixed input with no worker, then writes the result with the default
        // X-first order.
        CutFile file = readSVG(AboutTab.A_B_C_D(""), null);
        writeXML(file, AboutTab.A_B_C_D(""));
    }
    
    public static boolean SVGConvert(String path, ICutter cutter)
    {
        // The device name from the cutter replaces the one readSVG set, and it both names the
        // output folder and goes into the written header.
        CutFile file = readSVG(path, null);
        file.deviceName = cutter.getCutterType().getPShopID();

        // The output folder is an application property, a separator string and the device name;
        // mkdirs creates any missing parent folders as well.
        String directory = OnyxApp.getProperty(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + file.deviceName;
        File newDirectory = new File(directory);
        if(!newDirectory.exists())
        	newDirectory.mkdirs();
        
        // The output name reuses the input's base name cut by the same markers as readSVG's job
        // name, so the same missing-marker rule applies; the result is whatever writeXML returns.
        return writeXML(file, directory + AboutTab.A_B_C_D("") + path.substring(path.lastIndexOf(AboutTab.A_B_C_D("")) + 1, path.indexOf(AboutTab.A_B_C_D(""))) + AboutTab.A_B_C_D(""));
    }
    
    public static void done()
    {
    	// Prints a line and then ends the whole JVM with status 0, so no code after a call to this
    	// runs.
    	System.out.println(AboutTab.A_B_C_D(""));
    	System.exit(0);
    }
    
    public static String sanitizeXMLString(String string)
    {  	
    	// Null is returned as is, so callers can pass absent fields through unchanged.
    	if(string == null)
    		return string;
    	// The five replacements run only if at least one of the five targets occurs, and they run
    	// in this order, so text inserted by an earlier replacement is seen by the later ones.
    	if(string.contains(AboutTab.A_B_C_D(""))
    	|| string.contains(AboutTab.A_B_C_D(""))
    	|| string.contains(AboutTab.A_B_C_D(""))
    	|| string.contains(AboutTab.A_B_C_D(""))
    	|| string.contains(AboutTab.A_B_C_D("")))
    	{
			string = string.replace(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
			string = string.replace(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
			string = string.replace(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
			string = string.replace(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
			string = string.replace(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));		
    	}
    	
    	// Each character from code 161 to 255 is replaced by the decimal code between two fixed
    	// strings; e.g. char 233 becomes the prefix, "233" and the suffix. Codes 256 and up and
    	// 160 and below are left as they are.
    	for(int i = 161; i < 256; i++)
    	{
    		String temp = AboutTab.A_B_C_D("") + (char) i;
    		if(string.contains(temp))
    			string = string.replace(temp, AboutTab.A_B_C_D("") + i + AboutTab.A_B_C_D(""));
    	}
		return string;  	
    }
}
