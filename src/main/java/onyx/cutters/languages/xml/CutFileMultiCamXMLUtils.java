/*
 * Serializes a CutFile into text written to an IPort, and reads such text back through
 * CutFileXMLParser. writeMultiCamXML writes its output in this order: a header built from the cut
 * file's job fields, one entry per layer that names a cut-layer setting, one entry per
 * registration mark, and then each path of each layer with one entry per segment. A single
 * ByteString is flushed to the port and cleared after each section or segment. All literal text
 * and the number pattern come from DMPL.SettingFactory.A_B_C_D, and getIndentString supplies tab
 * prefixes by nesting depth.
 */
package onyx.cutters.languages.xml;

import onyx.core.cutfile.xml.CutFileXMLUtils;
import onyx.core.cutfile.xml.CutFileXMLParser;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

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

public class CutFileMultiCamXMLUtils {

	/**
	 * Passed to the ByteString constructor for the one buffer that is reused across every section
	 * of the output.
	 */
	private final static int MAX_BUFFER_SIZE = 2048;
	
	/**
	 * Convenience form with both options off, so every registration mark gets the standard tag and
	 * coordinates keep X before Y.
	 */
	public static boolean writeMultiCamXML(CutFile cutfile, IPort output) {
		return writeMultiCamXML(cutfile, output, false, false);
	}
	
	/**
	 * Returns true only after every section has been written and the port closed; an IOException
	 * from any write or the close is logged and yields false. swap_axes puts each Y where X would
	 * go, and X where Y would go, for marks and segments alike.
	 */
	public static boolean writeMultiCamXML(CutFile cutfile, IPort output, boolean one_cut_registration, boolean swap_axes) {
		try {
			// Every coordinate passes through this one format, so the pattern applied below
			// decides how all numbers are rounded and printed.
			DecimalFormat df = new DecimalFormat();
	        String pattern = DMPL.SettingFactory.A_B_C_D("");
	        df.applyPattern(pattern);
	        int indent = 0;
	        String cffileName = cutfile.fileName;			        
	        // lastIndexOf returns -1 when the marker is absent, and the whole file name is then
	        // kept; otherwise everything from the last occurrence onward is dropped.
	        int index = cffileName.lastIndexOf(DMPL.SettingFactory.A_B_C_D(""));
	        if (index >= 0) {
	            cffileName = cffileName.substring(0, index);
	        }
	        
	        // write the cutfile header
	        ByteString buffer = new ByteString(MAX_BUFFER_SIZE);
	        buffer.add(DMPL.SettingFactory.A_B_C_D(""));
	        buffer.add(DMPL.SettingFactory.A_B_C_D(""));
	        buffer.add(DMPL.SettingFactory.A_B_C_D(""));
	        buffer.add(DMPL.SettingFactory.A_B_C_D(""));
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	        		   XMLUtil.sanitizeXMLString(cutfile.jobName) + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
         		   	   cutfile.width_mm + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
         		   	   cutfile.height_mm + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	        		   XMLUtil.sanitizeXMLString(cutfile.deviceName) + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	        		   XMLUtil.sanitizeXMLString(cutfile.mediaName) + '"');
	        // The default job setting is the only header field that is skipped when null; every
	        // other field is always written.
	        if (cutfile.defaultJobSetting != null) {
	            buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	            		   XMLUtil.sanitizeXMLString(cutfile.defaultJobSetting) + '"');
	        }
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 	        		   
	        		   XMLUtil.sanitizeXMLString(Integer.toString(cutfile.rotation.getRotationValue())) + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
    		   		   XMLUtil.sanitizeXMLString(cutfile.alignment.getStorageValue()) + '"');     
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	        		   XMLUtil.sanitizeXMLString(cffileName) + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	        		   XMLUtil.sanitizeXMLString(Boolean.toString(cutfile.settingsSaved)) + '"');
	        buffer.add(DMPL.SettingFactory.A_B_C_D(""));
	        // The header is flushed before any layer data, and indent then goes from 0 to 1 so
	        // later entries nest beneath it.
	        output.write(buffer);
	        buffer.clear();
	        indent++;

	        // write the cut layer settings
	        for (CutLayer cutLayer : cutfile.getLayers()) {
	        	// A layer without a setting name gets no entry here, but its paths are still
	        	// written further down.
	        	if (cutLayer.getCutLayerSettingName() != null) {
	        		buffer.add(getIndentString(indent));
	        		buffer.add(DMPL.SettingFactory.A_B_C_D("") + cutLayer.getName() +
	        				   DMPL.SettingFactory.A_B_C_D("") + cutLayer.getCutLayerSettingName() +
	        				   DMPL.SettingFactory.A_B_C_D(""));
	        	}
	        }
	        // This write happens even when no layer had a setting name, in which case the buffer
	        // is empty.
	        output.write(buffer);
	        buffer.clear();
	
	        // write the registration marks
	        for (CutRegMark mark : cutfile.getRegistrationMarks()) {	        			            	
	        	// Uses a fixed depth of 1, which equals the value indent holds at this point.
	        	buffer.add(getIndentString(1));
	        	// The alternate tag is used only when one_cut_registration is set and the mark's
	        	// type matches; otherwise every mark gets the standard tag.
	        	String tag = mark.getType().equals(DMPL.SettingFactory.A_B_C_D("")) && one_cut_registration ?
	        			DMPL.SettingFactory.A_B_C_D("") : DMPL.SettingFactory.A_B_C_D("");	        	
	        	if (swap_axes) {
		        	buffer.add(DMPL.SettingFactory.A_B_C_D("") + tag +
		        			   DMPL.SettingFactory.A_B_C_D("") + df.format(mark.getY()) +
		        			   DMPL.SettingFactory.A_B_C_D("") + df.format(mark.getX()) + 
		        			   DMPL.SettingFactory.A_B_C_D(""));
	        	} else {
		        	buffer.add(DMPL.SettingFactory.A_B_C_D("") + tag +
		        			   DMPL.SettingFactory.A_B_C_D("") + df.format(mark.getX()) +
		        			   DMPL.SettingFactory.A_B_C_D("") + df.format(mark.getY()) + 
		        			   DMPL.SettingFactory.A_B_C_D(""));
	        	}
	        }
	        output.write(buffer);
	        buffer.clear();
	                	        
	        // write the cut layers
	        for (CutLayer cutLayer : cutfile.getLayers()) {
	        	String layerName = cutLayer.getName();
	        	// write the cut path
	            
	        	for (CutPath cutPath : cutLayer.getPaths()) {
	        		buffer.add(getIndentString(indent));
	         		buffer.add(DMPL.SettingFactory.A_B_C_D("") + layerName +
         					   DMPL.SettingFactory.A_B_C_D("") + Boolean.toString(cutPath.isVisible()) +
         					   DMPL.SettingFactory.A_B_C_D(""));
	                output.write(buffer);
	                buffer.clear();
	                // Segments nest one level below their path: indent goes from 1 to 2 here and
	                // returns to 1 after the segment loop.
	                indent++;
	                // Starts at (0,0), so a CLOSE reached before any MOVE_TO writes the origin.
	                Point endPoint = new Point();
	                for (IPathSegment segment : cutPath.getPathSegments()) {
	                	switch (segment.getSegmentType()) {
	                		case MOVE_TO:
	                			buffer.add(getIndentString(indent));
	                			if (swap_axes) {
	                				buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	                						   df.format(segment.getEndPoint().getY()) + 
	     	                       			   DMPL.SettingFactory.A_B_C_D("") + 
	     	                       			   df.format(segment.getEndPoint().getX()) + 
	     	                       			   DMPL.SettingFactory.A_B_C_D(""));	
                		        } else {
                		        	buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
                		        			   df.format(segment.getEndPoint().getX()) + 
     	                   					   DMPL.SettingFactory.A_B_C_D("") + 
     	                   					   df.format(segment.getEndPoint().getY()) + 
     	                   					   DMPL.SettingFactory.A_B_C_D(""));
	                		        }
	                			// remembered so that CLOSE can return to the path start
	                			endPoint = segment.getEndPoint();
	                		break;
	                		// Unlike MOVE_TO, a line does not update endPoint, so a later CLOSE
	                		// still targets the start of the path.
	                		case LINE_TO:
	                			 buffer.add(getIndentString(indent));  			                			
	     			             if (swap_axes) {
	     			            	buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	     	                			   	   df.format(segment.getEndPoint().getY()) + 
	     	                   			   	   DMPL.SettingFactory.A_B_C_D("") + 
	     	                   			   	   df.format(segment.getEndPoint().getX()) + 
	     	                   			   	   DMPL.SettingFactory.A_B_C_D(""));
	                		        } else {
	                		        	buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	                		        			   df.format(segment.getEndPoint().getX()) + 
	     	                   					   DMPL.SettingFactory.A_B_C_D("") + 
	     	                   					   df.format(segment.getEndPoint().getY()) + 
	     	                   					   DMPL.SettingFactory.A_B_C_D(""));
	                		        }
	     			            break;
	                		// Writes the start point first, then the two control points, then the
	                		// end point, each as a pair in the same axis order.
	                		case CUBIC_TO:
	                			buffer.add(getIndentString(indent));
	                			Point start = segment.getStartPoint();
	                			Point end = segment.getEndPoint();
	                			Point cp1 = segment.getFirstControlPoint();
	                			Point cp2 = segment.getSecondControlPoint(); 
	                			if (swap_axes) {
	                				buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
	 	                			   	   df.format(start.getY()) + 
	 	                			   	   DMPL.SettingFactory.A_B_C_D("") + 
	 	                			   	   df.format(start.getX()) + 
	 	                   			   	   DMPL.SettingFactory.A_B_C_D("") + 
	 	                   			   	   df.format(cp1.getY()) + 
										   DMPL.SettingFactory.A_B_C_D("") +
										   df.format(cp1.getX()) + 
										   DMPL.SettingFactory.A_B_C_D("") +
										   df.format(cp2.getY()) + 
										   DMPL.SettingFactory.A_B_C_D("") +
										   df.format(cp2.getX()) +
										   DMPL.SettingFactory.A_B_C_D("") +
										   df.format(end.getY()) + 
										   DMPL.SettingFactory.A_B_C_D("") +
										   df.format(end.getX()) +
										   DMPL.SettingFactory.A_B_C_D(""));		                				
		                        } else {
		                        	buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
											   df.format(start.getX()) + 
											   DMPL.SettingFactory.A_B_C_D("") +
											   df.format(start.getY()) + 
											   DMPL.SettingFactory.A_B_C_D("") +
											   df.format(cp1.getX()) + 
											   DMPL.SettingFactory.A_B_C_D("") +
											   df.format(cp1.getY()) + 
											   DMPL.SettingFactory.A_B_C_D("") +
											   df.format(cp2.getX()) + 
											   DMPL.SettingFactory.A_B_C_D("") +
											   df.format(cp2.getY()) + 
											   DMPL.SettingFactory.A_B_C_D("") +							   
											   df.format(end.getX()) + 
											   DMPL.SettingFactory.A_B_C_D("") +
											   df.format(end.getY()) + 
											   DMPL.SettingFactory.A_B_C_D(""));
		                        }
		                    	break;			                			
	                		// Writes the point saved by the latest MOVE_TO, which brings the path
	                		// back to where it began.
	                		case CLOSE:
	                			buffer.add(getIndentString(indent));
	                            if (swap_axes) {
	                            	buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
										   	   df.format(endPoint.getY()) + 
										   	   DMPL.SettingFactory.A_B_C_D("") + 
										   	   df.format(endPoint.getX()) + 
										   	   DMPL.SettingFactory.A_B_C_D(""));
	                            } else {
	                            	buffer.add(DMPL.SettingFactory.A_B_C_D("") + 
										   	   df.format(endPoint.getX()) + 
										   	   DMPL.SettingFactory.A_B_C_D("") + 
										   	   df.format(endPoint.getY()) + 
										   	   DMPL.SettingFactory.A_B_C_D(""));
	                            }
	                		break;
	                	}
	                	// Each segment is flushed on its own; a segment type outside the four
	                	// cases adds nothing, so an empty buffer is written.
	                	output.write(buffer);
	                	buffer.clear();
	                }
	                indent--;
	                // The closing entry stays in the buffer and goes out with the next path's
	                // opening entry, or with the final write after the last path.
	                buffer.add(getIndentString(indent));				                
					buffer.add(DMPL.SettingFactory.A_B_C_D(""));	                
	        	}
	        }
	        
	        // Brings indent back to 0 before the document's closing text; the value is not read
	        // again afterwards.
	        indent--;
	        buffer.add(DMPL.SettingFactory.A_B_C_D(""));
	        output.write(buffer);
	        buffer.clear();	        
	        // Closing the port is the last step on the success path, so the port is finished once
	        // true is returned.
	        output.close();	        
	        return true;
		} catch (FileNotFoundException fe) {
		    ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + 
		    								CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
		    return false;
		} catch (UnsupportedEncodingException e) {
		    ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + 
											CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
		    return false;
		} catch (IOException e) {
			ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + 
											CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
			return false;
		}
	}
	
    /**
     * Returns the prefix from A_B_C_D followed by indent tab characters, so indent 2 gives the
     * prefix plus two tabs; zero or a negative value gives the prefix alone.
     */
    private static String getIndentString(int indent) {
        StringBuffer indentBuf = new StringBuffer(DMPL.SettingFactory.A_B_C_D(""));
        for (int i = 0; i < indent; i++) {
        	indentBuf.append('\t');
        }
        return indentBuf.toString();
    }
    
    /**
     * Translates a cut file contained in an xml document into a 
     * cut file object
     * 
     * @param xml the xml text of the cut file
     * @param worker the worker who is translating
     * @return the cut file object
     */
    public static CutFile readXML(String xml, Worker worker) {
    	// A new parser is built for each call and bound to the given worker, so no parser state
    	// carries over between reads.
    	return new CutFileXMLParser(worker).parse(xml);
    }    
    
    /**
	 * Prints a message and shuts down the application
	 */
	public static void done() {
		// Prints the message and then ends the JVM with status 0, so no code after a call to done
		// runs.
		System.out.println(DMPL.SettingFactory.A_B_C_D(""));
		System.exit(0);
	}
}
