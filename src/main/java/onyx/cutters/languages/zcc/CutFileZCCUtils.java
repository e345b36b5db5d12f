/*
 * Converts a CutFile's layers, registration marks and path segments into marked-up text, either
 * written to a local file or streamed to a device port. The file variant writes a header of quoted
 * attributes, layer setting entries, marks and one element per path, with Y written before X. The
 * port variant loads media settings through readZCC, or builds a default method list, and then
 * sends header, media, marks, scaled segments and a method list as separate chunks. After each
 * chunk it turns commas into points and, on TCP/IP, does a read. The static match table is set by
 * the port variant and read by getZCCMatchName, so it persists between calls.
 */
package onyx.cutters.languages.zcc;

import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.util.ByteString;
import onyx.cutters.icut.MediaMatchZCCUtils;
import onyx.cutters.icut.ZCCMediaGroupInfo;
import onyx.cutters.icut.ZCCMediaInfo;
import onyx.cutters.icut.ZCCMediaMatch;
import onyx.cutters.icut.ZCCPrinterInfo;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;

/**
 * Holds only static members and keeps no per-call state apart from the shared media match table.
 */
public class CutFileZCCUtils
{
	/**
	 * Sets the capacity of each outgoing ByteString; the read buffer in the port variant is half
	 * of it, 1024 bytes.
	 */
	private static final int MAX_BUFFER_SIZE = 2048;

	/**
	 * Computed once at class load from a system property and two further parts joined with the
	 * platform separator; the port variant looks for its settings file under this directory.
	 */
	private final static String ROOT_DATA_STORE = System.getProperty(DMPL.SettingFactory.A_B_C_D("")) + File.separator +
	DMPL.SettingFactory.A_B_C_D("") + File.separator + DMPL.SettingFactory.A_B_C_D("");
	
	private final static String APP_DATA_STORE = "";	
	
	/**
	 * Assigned only when the port variant finds its settings file. Because it is static, a table
	 * loaded by one call is still used by later calls that find no file. While it is null,
	 * getZCCMatchName returns its default text.
	 */
	private static ZCCMediaMatch match = null;
	/**
	 * Reader object created alongside match in the same branch; it is replaced on each call that
	 * finds the settings file.
	 */
	private static MediaMatchZCCUtils MediaMatch = null;

	
	/**
	 * Writes the whole cut file to the given file in one pass and returns true once the writer is
	 * closed. On a missing or unwritable path, an unknown encoding name or any other I/O error it
	 * logs the class and returns false. A file that was partly written is left in place.
	 */
	public static boolean writeZCC(CutFile cutFile, File file, String deviceModel,
			String deviceSerialNumber, boolean autoFeed, int renderOption)
	{
		// Fixed to true, so every coordinate pair written by this method puts Y before X.
		boolean swapXY = true;
		FileOutputStream fstream = null;
		BufferedOutputStream bstream = null;
		OutputStreamWriter w = null;
		DecimalFormat df = null;
		
	    try
	    {
	      	fstream = new FileOutputStream(file);
	      	bstream = new BufferedOutputStream(fstream);
	      	// The writer wraps the buffered stream, which wraps the file stream. The encoding name
	      	// comes from A_B_C_D; an unknown name raises UnsupportedEncodingException, which is
	      	// handled below.
	      	w = new OutputStreamWriter(bstream, DMPL.SettingFactory.A_B_C_D(""));
	      	
	      	// A point is forced as the decimal separator so numbers keep the same form in every
	      	// default locale. For example, 12.5 is never written as 12,5.
	      	DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	      	dfs.setDecimalSeparator('.');			      	
	      	df = new DecimalFormat(DMPL.SettingFactory.A_B_C_D(""), dfs);

		    // Number of tab characters that getIndentString puts before each nested line. It rises
		    // once after the header and once per path element and falls again after each of them.
		    int tabLevel = 0;
			
	      	w.write(DMPL.SettingFactory.A_B_C_D(""));
	        w.write(DMPL.SettingFactory.A_B_C_D(""));
	        w.write(DMPL.SettingFactory.A_B_C_D(""));
	        w.write(DMPL.SettingFactory.A_B_C_D(""));

			int nTxtLength = cutFile.fileName.length() - 8;
	        // Only the first eight characters of the file name are kept, so "longname.cut" becomes
	        // "longname". Math.min keeps a shorter name whole. Each attribute value ends with a
	        // closing double quote.
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(cutFile.fileName.substring(0, Math.min(8, cutFile.fileName.length()))) + '"');//truncated to 8 characters
	        w.write(DMPL.SettingFactory.A_B_C_D("") + cutFile.width_mm + '"');
	        w.write(DMPL.SettingFactory.A_B_C_D("") + cutFile.height_mm + '"');
	        // sanitizeXMLString hands back null unchanged, so a null device or media name is
	        // joined into the output as the text "null".
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(cutFile.deviceName) + '"');
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(cutFile.mediaName) + '"');
	        // Only this attribute is skipped when its value is null; the others are always
	        // written.
	        if(cutFile.defaultJobSetting != null)
		        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(cutFile.defaultJobSetting) + '"');
	        // The rotation number is turned into decimal text before it is sanitized, so the
	        // result is digits and possibly a minus sign.
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(Integer.toString(cutFile.rotation.getRotationValue())) + '"');
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(cutFile.alignment.getStorageValue()) + '"');
	        // Uses the name of the target file, not of the cut file, and this name is not
	        // truncated.
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(file.getName()) + '"');
	        w.write(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(Boolean.toString(cutFile.settingsSaved)) + '"');
	    	w.write(DMPL.SettingFactory.A_B_C_D(""));
        	tabLevel++;
	      
       	  	// Only layers that have a setting name get an entry here. The layer name and the
       	  	// setting name are inserted without sanitizing.
       	  	for(CutLayer layer : cutFile.getLayers())
       	  	{
       	  		if(layer.getCutLayerSettingName() != null)
       	  		{
		        	w.write(getIndentString(tabLevel));
		        	w.write(DMPL.SettingFactory.A_B_C_D("") + layer.getName() + 
		        		DMPL.SettingFactory.A_B_C_D("") + layer.getCutLayerSettingName() + 
		        		DMPL.SettingFactory.A_B_C_D(""));//for layer settings mechanism
       	  		}
       	  	}
	      
		    //print registration marks
		    for(CutRegMark regMark: cutFile.getRegistrationMarks())
		    {			        
		        // Each mark goes on its own indented line: its type, then the formatted Y and X.
		        w.write(getIndentString(tabLevel));
	 
		        if(swapXY)
		            w.write(DMPL.SettingFactory.A_B_C_D("") + regMark.getType() + DMPL.SettingFactory.A_B_C_D("")  + df.format(regMark.getY()) + DMPL.SettingFactory.A_B_C_D("") + df.format(regMark.getX()) + DMPL.SettingFactory.A_B_C_D(""));                
		        else
		            w.write(DMPL.SettingFactory.A_B_C_D("") + regMark.getType() + DMPL.SettingFactory.A_B_C_D("") + df.format(regMark.getX()) + DMPL.SettingFactory.A_B_C_D("") + df.format(regMark.getY()) + DMPL.SettingFactory.A_B_C_D(""));
		    }
		        
		    //print vector (paths) layers
	      	for(CutLayer vLayer: cutFile.getLayers())
	      	{
   	  			// Every path element of this layer repeats the layer name, followed by that path's
   	  			// visibility flag as true or false.
   	  			String layerName = vLayer.getName();
		      	//cycle through all paths in the layer
		       	for(CutPath vPath: vLayer.getPaths())
		       	{
		       		
		       		//open the path element	        
		       		w.write(getIndentString(tabLevel));
		       		w.write(DMPL.SettingFactory.A_B_C_D("") + layerName + DMPL.SettingFactory.A_B_C_D("") + Boolean.toString(vPath.isVisible()) + DMPL.SettingFactory.A_B_C_D(""));
		       		// Segments nest one level inside their path element; the matching decrement
		       		// comes after the segment loop.
		       		tabLevel++; 
		       		
		       		// Keeps the end point of the latest MOVE_TO so that CLOSE can write a line
		       		// back to it. If a path closes before any move, (0,0) is used.
		       		Point startPoint = new Point();
		       		//retrieve all the segments
		       		for(IPathSegment currentSegment : vPath.getPathSegments())
		       		{
		       			switch(currentSegment.getSegmentType())
		       			{
		       				case MOVE_TO:
		       					
		       					w.write(getIndentString(tabLevel));

		       					if(swapXY)
		       					{
		       						w.write(DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getY()) + 
		       								DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getX()) + 
		       								DMPL.SettingFactory.A_B_C_D(""));
		       					}
		       					else
		       					{
		       						w.write(DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getX()) + 
		       								DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getY()) + 
		       								DMPL.SettingFactory.A_B_C_D(""));
		       					}
		       					
		       					// Stores the segment's own Point object, not a copy; CLOSE reads
		       					// it later in this same path.
		       					startPoint = currentSegment.getEndPoint();
		       					break;
		       				case LINE_TO:
		       					
		       					w.write(getIndentString(tabLevel));

		       					if(swapXY)
		       					{
		       						w.write(DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getY()) + 
		       								DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getX()) + 
		       								DMPL.SettingFactory.A_B_C_D(""));
		       					}
		       					else
		       					{
		       						w.write(DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getX()) + 
		       								DMPL.SettingFactory.A_B_C_D("") 
		       								+ df.format(currentSegment.getEndPoint().getY()) + 
		       								DMPL.SettingFactory.A_B_C_D(""));
		       					}
		       					
		       					
		       					break;
		       				// A cubic is written as four points in one element: start, first
		       				// control, second control, end. That is eight numbers, each pair Y
		       				// first.
		       				case CUBIC_TO:
		       					w.write(getIndentString(tabLevel));
		       					Point st = currentSegment.getStartPoint();
		       					Point et = currentSegment.getEndPoint();
		       					Point cp1 = currentSegment.getFirstControlPoint();
		       					Point cp2 = currentSegment.getSecondControlPoint();
		       									
		       					if(swapXY)
		       					{
				       				w.write(DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(st.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(st.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp1.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp1.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp2.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp2.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(et.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(et.getX()) + DMPL.SettingFactory.A_B_C_D(""));
		       					}
		       					else
		       					{
				       				w.write(DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(st.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(st.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp1.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp1.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp2.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(cp2.getY()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(et.getX()) + DMPL.SettingFactory.A_B_C_D("")
				       						+ df.format(et.getY()) + DMPL.SettingFactory.A_B_C_D(""));		       						
		       					}

		       					break;
		       				// Closing a subpath is written as a coordinate back to startPoint, not
		       				// as a separate close command.
		       				case CLOSE:
		       					w.write(getIndentString(tabLevel));

		       					if(swapXY)
		       					{
		       						w.write(DMPL.SettingFactory.A_B_C_D("")
		       							+ df.format(startPoint.getY()) + DMPL.SettingFactory.A_B_C_D("")
		       							+ df.format(startPoint.getX()) + DMPL.SettingFactory.A_B_C_D(""));
		       					}
		       					else
		       					{
		       						w.write(DMPL.SettingFactory.A_B_C_D("")
		       							+ df.format(startPoint.getX()) + DMPL.SettingFactory.A_B_C_D("")
		       							+ df.format(startPoint.getY()) + DMPL.SettingFactory.A_B_C_D(""));	       						
		       					}

		       					break;
		       			}
		       		}
	
		       		// Returns to the path element's indent so the closing tag lines up with its
		       		// opening tag.
		       		tabLevel--;		        	
		       		w.write(getIndentString(tabLevel));
		    		w.write(DMPL.SettingFactory.A_B_C_D(""));
	        	}
        	}
         
	        // After the last layer the indent is back at zero and the outer element is closed.
	        tabLevel--;	
	        w.write(DMPL.SettingFactory.A_B_C_D(""));   
         
	        // Closing the writer flushes its text into the wrapped streams and closes them; the
	        // two later calls close streams that are already closed.
	        w.close();
	        bstream.close();
	        fstream.close();
         
	        return true;
	     }
	     catch (FileNotFoundException e)
	     {
	    	 // The three failure branches log the class name between fixed texts from A_B_C_D and
	    	 // return false. The exception object is not logged.
	    	 ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileZCCUtils.class + DMPL.SettingFactory.A_B_C_D(""));
	         return false;
         }
         catch (UnsupportedEncodingException e)
         {
      		 ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileZCCUtils.class + DMPL.SettingFactory.A_B_C_D(""));
        	 return false;
         }
         catch (IOException e)
         {
          	 ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileZCCUtils.class + DMPL.SettingFactory.A_B_C_D(""));
    		 return false;
         }
	}	
	
	/**
	 * Streams a job to data_port in chunks and closes the port on success. var_width and
	 * var_height are percentages: x 200 with var_width 50 is sent as 100. FileNotFound, encoding
	 * and other I/O errors are logged and give false; CutterException and InterruptedException are
	 * not caught here.
	 */
	public static boolean writeZCC(CutFile cutFile, IPort data_port, int qualityValue, int methodColorValue, double laserPointInches, double var_height, double var_width)  throws IOException, CutterException, InterruptedException
	{
		int newRate = 0;
		boolean any_other_color = false;
		int rot_corner = 0;
		double topLeftX = 0;
		double topLeftY = 0;
		// Inches are turned into millimetres at 25.4 mm per inch, so 0.02 in becomes 0.508 mm. A
		// value of zero turns off all laser-point offsets below.
		double laserPointSize = laserPointInches * 25.4;  // size of laser point in mm
		// Used for a single read of the settings file, so at most 1024 bytes of that file are ever
		// seen.
		byte[] buffer = new byte[MAX_BUFFER_SIZE / 2];
		int bytesRead = 0;
		String str_out = DMPL.SettingFactory.A_B_C_D("");
		boolean swapXY = true;
		// On TCP/IP, every write below is followed by a read whose result is discarded, so the
		// stream waits for the device between chunks.
		boolean isTCPIP = (data_port.type() == PortType.TCPIP);
		// A single 0xFF byte, written only on TCP/IP after the final chunk.
		byte[] ack = new byte[] {(byte)0xFF};
		
		int w;
		Point endPoint = null;
		DecimalFormat df = new DecimalFormat(DMPL.SettingFactory.A_B_C_D(""));
		String ZCCMode = DMPL.SettingFactory.A_B_C_D("");

		Point bottomLeftMark = CutFileUtils.getBottomLeftMark(cutFile);
		Point topLeftMark = CutFileUtils.getTopLeftMark(cutFile);		
		
		try
		{
	    	String ZCCModeStr = DMPL.SettingFactory.A_B_C_D("");
	      	
	      	// Quality 0 and 2 each pick their own mode text; 1 and every other value share a
	      	// third. The chosen text is added to each method line near the end.
	      	switch(qualityValue)
	      	{
	      		case 0:
	      			ZCCModeStr = DMPL.SettingFactory.A_B_C_D("");
	      			break;
	      		case 2:
	      			ZCCModeStr = DMPL.SettingFactory.A_B_C_D("");
	      			break;
	      		case 1:
	      		default:
	      			ZCCModeStr = DMPL.SettingFactory.A_B_C_D("");
	      			break;
	      	}			

			// When the settings file exists, its trimmed content becomes str_out. That text is
			// used as the prefix of the media file paths passed to readZCC, and the media match
			// table is reloaded. When the file is absent, str_out stays at its initial text and
			// match keeps any earlier table.
			File tmpFile = new File(new File(ROOT_DATA_STORE , DMPL.SettingFactory.A_B_C_D("")), DMPL.SettingFactory.A_B_C_D(""));
			FileReader fr = null;
			FileInputStream fis;
			if(tmpFile.exists())
			{
				fr = new FileReader(tmpFile);
				fis = new FileInputStream(tmpFile);
				// The buffer starts as zero bytes, and String.trim removes characters at or below
				// a space, so the unused tail after a short file is dropped.
				fis.read(buffer);			  
				str_out = (new String(buffer)).trim();
			    
			    MediaMatch = new MediaMatchZCCUtils();
			    match = MediaMatch.readMediaMatch();
			}
			
			String calcMediaName = DMPL.SettingFactory.A_B_C_D("");
			String mediaName = cutFile.mediaName;
			// The media name is cut at the first '[', and the character just before it is dropped
			// as well. For example, "Vinyl [Gloss]" has '[' at 6, so substring(0, 5) gives
			// "Vinyl". A name without '[' is kept whole.
			w = mediaName.indexOf('[');
			
			if(w >= 0)
				calcMediaName = mediaName.substring(0, w - 1);
			else
			{
				calcMediaName = mediaName;
			}
			
			String tmp;
			
			// This is the mode name from the match table, or the default text of getZCCMatchName
			// when there is no table or no entry matches.
			tmp = getZCCMatchName(calcMediaName);

			int indentLevel = 0;
			
			// The first lookup builds its path from str_out and the matched name. A result with a
			// null GUID counts as not found and leads to a second lookup with a fixed name.
			ZCCMedia SLI = readZCC(str_out + DMPL.SettingFactory.A_B_C_D("") + tmp + DMPL.SettingFactory.A_B_C_D(""), null);
			
			if (SLI.GUID == null)
			{
				SLI = readZCC(str_out + DMPL.SettingFactory.A_B_C_D(""), null);
			}
			
			// When neither lookup gave a GUID, the header fields are filled with fixed texts and a
			// list of ten MethodInfo entries is built. Each new entry is pushed onto the front, so
			// the last one created is the head and passMethod is the tail. All entries are marked
			// used, so every one of them appears in the final method list.
			if (SLI.GUID == null)
			{
				SLI.Type = DMPL.SettingFactory.A_B_C_D("");
				SLI.GUID = DMPL.SettingFactory.A_B_C_D("");
				SLI.Description = DMPL.SettingFactory.A_B_C_D("");
				SLI.Name = DMPL.SettingFactory.A_B_C_D("");								
				SLI.Thickness = DMPL.SettingFactory.A_B_C_D("");
				SLI.Version = DMPL.SettingFactory.A_B_C_D("");
				MethodInfo passMethod = new MethodInfo();
				
				passMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				passMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				passMethod.used = true;
				passMethod.next = null;
				
				SLI.methodInfo = passMethod;
				
				//new method
				MethodInfo addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				SLI.methodInfo = addMethod;
				//new method
				addMethod = new MethodInfo();
				addMethod.methodName = DMPL.SettingFactory.A_B_C_D("");
				addMethod.methodColor = DMPL.SettingFactory.A_B_C_D("");
				addMethod.used = true;
				addMethod.next = SLI.methodInfo;
				
				SLI.methodInfo = addMethod;
				// The last entry added also becomes currentMethod; the method walks below reset
				// currentMethod to the head before use.
				SLI.currentMethod = addMethod;
			}
		    
			DateFormat dfpd = new SimpleDateFormat(DMPL.SettingFactory.A_B_C_D(""));
			DateFormat dftm = new SimpleDateFormat(DMPL.SettingFactory.A_B_C_D(""));
			Date dateTime = new Date();
			// The job number is a random value from 0 to 9999, sent in the first header line
			// together with the media version.
			int prevJobNumber = (new Random()).nextInt(10000);
			
		   	// One buffer is reused for every chunk. Each send converts it to a String, turns every
		   	// comma into a point and clears it.
		   	ByteString newLine = new ByteString(MAX_BUFFER_SIZE);
		   	newLine.add(DMPL.SettingFactory.A_B_C_D("")+'\n');
			newLine.add(DMPL.SettingFactory.A_B_C_D(""));
			newLine.add(DMPL.SettingFactory.A_B_C_D("") + prevJobNumber	+ DMPL.SettingFactory.A_B_C_D("") + SLI.Version	+ DMPL.SettingFactory.A_B_C_D("")+ '\n');
		        
		   	tmp = newLine.toString();
		   	//decimal commas are always sent as points
		   	data_port.write(new ByteString(tmp.replace(',', '.')));
			if(isTCPIP)
				new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
			newLine.clear();
			
			// Job name and file name are joined, and everything from the last occurrence of the
			// separator text is dropped. If that text does not occur, the whole joined name is
			// kept.
			String zccJobName = cutFile.jobName + DMPL.SettingFactory.A_B_C_D("") + cutFile.fileName;
			
			int posExt = zccJobName.lastIndexOf(DMPL.SettingFactory.A_B_C_D(""));
			
			if(posExt >= 0)
			{
				//must extract the extension (.cut)
				zccJobName = zccJobName.substring(0, posExt);
			}
			
			int fileNameLength = zccJobName.length() - 8;
			
		   	newLine.add(DMPL.SettingFactory.A_B_C_D("") + sanitizeXMLString(zccJobName) + DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        // The laser size is joined with plain string conversion rather than df, so 0.508 mm
	        // appears as 0.508.
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") +  laserPointSize + DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("")
	       				+ dfpd.format(dateTime) + DMPL.SettingFactory.A_B_C_D("")
	       				+ dftm.format(dateTime) + DMPL.SettingFactory.A_B_C_D("")
	       				+ SLI.Version + DMPL.SettingFactory.A_B_C_D("") + '\n');							       					

	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');

		   	tmp = newLine.toString();
		   	data_port.write(new ByteString(tmp.replace(',', '.')));
			if(isTCPIP)
				new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
			newLine.clear();
			
			//the first '&' is replaced in the description and the name
			String descriptionText = DMPL.SettingFactory.A_B_C_D("");
			// The description is sanitized. If the original description contains '&', the result
			// is instead built from the original text with only its first '&' replaced.
			if(SLI.Description != null)
			{
				descriptionText = sanitizeXMLString(SLI.Description);
				int ampPos = SLI.Description.indexOf('&');
				if(ampPos >= 0)
					descriptionText = SLI.Description.substring(0, ampPos) + DMPL.SettingFactory.A_B_C_D("") + SLI.Description.substring(ampPos + 1);
			}
			
			String nameText = DMPL.SettingFactory.A_B_C_D("");
			// The name is not sanitized; only its first '&' is replaced, and later ones stay as
			// they are.
			if(SLI.Name != null)
			{
				nameText = SLI.Name;
				int ampPos = SLI.Name.indexOf('&');
				if(ampPos >= 0)
					nameText = SLI.Name.substring(0, ampPos) + DMPL.SettingFactory.A_B_C_D("") + SLI.Name.substring(ampPos + 1);
			}
						
			// GUID, description and name share one line, and thickness follows on the next. A null
			// GUID or thickness is joined as the text "null".
			newLine.add(DMPL.SettingFactory.A_B_C_D("") + SLI.GUID + DMPL.SettingFactory.A_B_C_D("") + descriptionText + DMPL.SettingFactory.A_B_C_D("") + nameText + DMPL.SettingFactory.A_B_C_D("") + '\n');
			newLine.add(DMPL.SettingFactory.A_B_C_D("") + SLI.Thickness + DMPL.SettingFactory.A_B_C_D("") + '\n');
			newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');

		   	tmp = newLine.toString();
		   	data_port.write(new ByteString(tmp.replace(',', '.')));
			if(isTCPIP)
				new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
			newLine.clear();
			
			newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
			
		    //print registration marks
		    for(CutRegMark regMark: cutFile.getRegistrationMarks())
		    {			        
				// indentLevel is still 0 here; this is its only use, so its later changes do not
				// affect the output.
				newLine.add(getIndentString(indentLevel));
	 
				// Marks are scaled by the percentages but get no laser offset. For example, x 300
				// with var_width 50 gives 300 * 50 / 100 = 150.
				double curX = regMark.getX();
				double curY = regMark.getY();
				double scaleX = curX * var_width;
				double scaleY = curY * var_height;
				double newAbsX = scaleX / 100;
				double newAbsY = scaleY / 100;

		        if(swapXY)
		        {
	            	newLine.add(DMPL.SettingFactory.A_B_C_D("") + df.format(newAbsY) 
		            		+ DMPL.SettingFactory.A_B_C_D("") + df.format(newAbsX) 
		            		+ DMPL.SettingFactory.A_B_C_D("") + '\n');
		        }
		        else
		        	newLine.add(DMPL.SettingFactory.A_B_C_D("") + df.format(newAbsX) + DMPL.SettingFactory.A_B_C_D("") + df.format(newAbsY) + DMPL.SettingFactory.A_B_C_D("") + '\n');

	            //marks only have scale offsets and x-y
	            newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	            newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
		    }
		   	// All marks go out together in one chunk after the loop.
		   	tmp = newLine.toString();
		   	data_port.write(new ByteString(tmp.replace(',', '.')));
			if(isTCPIP)
				new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
			newLine.clear();
				        
		    //print vector (paths) layers
	      	for(CutLayer vLayer: cutFile.getLayers())
	      	{
		    	String layerName = vLayer.getName();
		    	boolean is_laserpoint;
	      		
	      		// A layer is treated as laser-point only when the laser size is nonzero and its
	      		// name equals, or contains, one of the fixed texts.
	      		if((laserPointSize != 0) && layerName.equals(DMPL.SettingFactory.A_B_C_D("")))
	      			is_laserpoint = true;
	      		else if((laserPointSize != 0) && layerName.contains(DMPL.SettingFactory.A_B_C_D("")))
	      			is_laserpoint = true;
	      		else if((laserPointSize != 0) && layerName.contains(DMPL.SettingFactory.A_B_C_D("")))
	      			is_laserpoint = true;
	      		else
	      		{
	      			double var_x = 0;
	      			double var_y = 0;
	      			is_laserpoint = false;
	      		}

				String pathMethod = DMPL.SettingFactory.A_B_C_D("");
		   	  	
			   	// This sends whatever the previous layer's last path left in newLine, namely its
			   	// method lines; for the final layer those lines go out with the footer chunk
			   	// instead.
			   	tmp = newLine.toString();
			   	data_port.write(new ByteString(tmp.replace(',', '.')));
				if(isTCPIP)
					new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
				newLine.clear();
		       		
		      	//cycle through all paths in the layer
		       	for(CutPath vPath: vLayer.getPaths())
		       	{
			    	// Opens one path element. The three increments here and the single decrement
			    	// after the segments only change indentLevel, which is no longer read.
			    	newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
					
			    	indentLevel++;
			    	indentLevel++;
			    	indentLevel++;
		       		
		       		Point startPoint = new Point();
		       		
		       		//retrieve all the segments
		       		for(IPathSegment currentSegment : vPath.getPathSegments())
		       		{
		       			double var_x;
		       			double var_y;
		       			
		       			// rot_corner is shared by every path and layer in this call and cycles 1
		       			// to 6, so the first segment uses corner 1. The signs of x and y are: 1
		       			// (+,+), 2 (-,+), 3 (-,-), 4 (+,-), and 5 and 6 (+,+).
		       			if(is_laserpoint)
		       			{
		       				//each segment is offset towards the next of the rotating corners
		       				if(++rot_corner > 6)
		       					rot_corner = 1;
		       				
		       				switch(rot_corner)
		       				{
		       					case 1:
		       						var_y = laserPointSize;
		       						var_x = laserPointSize;
		       						break;
		       					case 2:
		       						var_y = laserPointSize;
		       						var_x = -laserPointSize;
		       						break;
		       					case 3:
		       						var_x = var_y = -laserPointSize;
		       						break;
		       					case 4:
		       						var_y = -laserPointSize;
		       						var_x = laserPointSize;
		       						break;
		       					case 5:
		       					case 6:
		       						var_y = laserPointSize;
		       						var_x = laserPointSize;
		       						break;
		       					default:
		       						var_y = 0;
		       						var_x = 0;
		       						break;
		       				}
		       			}
		       			else
		       			{
		       				var_y = 0;
		       				var_x = 0;
		       				is_laserpoint = false;
		       			}
		       			
		       			// MOVE_TO and LINE_TO scale each value and then add the offset. For
		       			// example, y 100 at 100 percent, on corner 2 with a 0.508 mm laser, gives
		       			// 100.508. CUBIC_TO and CLOSE are only scaled and get no offset.
		       			switch(currentSegment.getSegmentType())
		       			{
		       				case MOVE_TO:
		       					if(swapXY)
		       					{
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getY()  * var_height / 100 + var_y) + 
		       										DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getX() * var_width / 100 + var_x) + 
		       										DMPL.SettingFactory.A_B_C_D("") + '\n');
		       					}
			       				else
			       				{
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getX()* var_width / 100 + var_x) + 
		       										DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getY() * var_height / 100 + var_y) + 
		       										DMPL.SettingFactory.A_B_C_D("") + '\n');
			       				}
		       					
		       					// The raw point is stored and scaled only when CLOSE writes it, so
		       					// the return point gets no laser offset.
		       					startPoint = currentSegment.getEndPoint();
		       					break;
		       				case LINE_TO:
		       					if(swapXY)
		       					{
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getY() * var_height / 100   + var_y) + 
		       										DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getX() * var_width/ 100 + var_x) + 
		       										DMPL.SettingFactory.A_B_C_D("") + '\n');
		       					}
		       					else{
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getX() * var_width/ 100 + var_x) + 
		       										DMPL.SettingFactory.A_B_C_D("") 
		       										+ df.format(currentSegment.getEndPoint().getY()* var_height / 100  + var_y) + 
		       										DMPL.SettingFactory.A_B_C_D("") + '\n');	       						
		       					}
		       			    	
		       					break;
		       				case CUBIC_TO:
		       					Point st = currentSegment.getStartPoint();
		       					Point et = currentSegment.getEndPoint();
		       					Point cp1 = currentSegment.getFirstControlPoint();
		       					Point cp2 = currentSegment.getSecondControlPoint();
		       									
		       					if(swapXY)
		       					{
				       				// A cubic is sent as two lines: its start point alone, then
				       				// the first control point, second control point and end point.
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(st.getY() * var_height / 100)   + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(st.getX() * var_width/ 100) + DMPL.SettingFactory.A_B_C_D("") + '\n');
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(cp1.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(cp1.getX() * var_width/ 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(cp2.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(cp2.getX() * var_width/ 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(et.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(et.getX()* var_width/ 100) + DMPL.SettingFactory.A_B_C_D("") + '\n');
		       					}
		       					else
		       					{
		       						newLine.add(DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( st.getX() * var_width/ 100)  + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( st.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("") + '\n');
		       						newLine.add(DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( cp1.getX() * var_width/ 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( cp1.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( cp2.getX() * var_width/ 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( cp2.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( et.getX() * var_width/ 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format( et.getY() * var_height / 100) + DMPL.SettingFactory.A_B_C_D("") + '\n');		       						
		       					}

		       					break;
		       				case CLOSE:
		       					if(swapXY)
		       					{
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(startPoint.getY()* var_height / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(startPoint.getX()* var_width / 100) + DMPL.SettingFactory.A_B_C_D("") + '\n');
		       					}
		       					else
		       					{
				       				newLine.add(DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(startPoint.getX() * var_width / 100) + DMPL.SettingFactory.A_B_C_D("")
		       										+ df.format(startPoint.getY()* var_height / 100) + DMPL.SettingFactory.A_B_C_D("") + '\n');
		       					}
		       					
		       					break;
		       			}
		       			
					   	// Each segment is sent as its own chunk, so on TCP/IP every segment waits
					   	// for one read.
					   	tmp = newLine.toString();
				    	data_port.write(new ByteString(tmp.replace(',', '.')));
						if(isTCPIP)
							new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
						newLine.clear();
		       		}
	
		       		indentLevel--;
		       		
		    		// The list is walked from its head. The first method whose name occurs in the
		    		// layer name, ignoring case, wins and is marked used. A layer name containing
		    		// the fixed text gets a fixed method without marking anything. Each other
		    		// entry sets any_other_color and a fallback chosen by methodColorValue (1, 2
		    		// or other), and the walk continues. If nothing matches, the last fallback
		    		// stays.
		    		if(SLI.methodInfo != null)
		    		{
			    		SLI.currentMethod = SLI.methodInfo;
			    		while(SLI.currentMethod != null)
			    		{	
			    			if(layerName.toLowerCase().contains(SLI.currentMethod.methodName.toLowerCase()))
			    			{
			    				pathMethod = SLI.currentMethod.methodName;
			    				SLI.currentMethod.used = true;
			    				break;
			    			}
			    			else if(layerName.contains(DMPL.SettingFactory.A_B_C_D("")))
			    			{
				    			pathMethod = DMPL.SettingFactory.A_B_C_D("");
			    				break;
			    			}
			    			
			    			any_other_color = true;
			    			
			    			if(methodColorValue == 1)
			    				pathMethod = DMPL.SettingFactory.A_B_C_D("");
			    			else if(methodColorValue == 2)
			    				pathMethod = DMPL.SettingFactory.A_B_C_D("");										    				
			    			else 
			    				pathMethod = DMPL.SettingFactory.A_B_C_D("");
			    			
				    		SLI.currentMethod = SLI.currentMethod.next;						    		
			    		}	
		    		}
		    		else
		    			pathMethod = DMPL.SettingFactory.A_B_C_D("");
        		      
		        	// Each path ends with its method line, which closes the path element; this
		        	// text is sent later with the next chunk.
		        	newLine.add(DMPL.SettingFactory.A_B_C_D("") + pathMethod + DMPL.SettingFactory.A_B_C_D("") + '\n');
		        	newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
		       	}
	      	}
	
	      	newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	      	newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	      	newLine.add(DMPL.SettingFactory.A_B_C_D("")
	      				+ '\n');
	      	
	      	// A method is listed if it was used. The method whose name matches the first pattern
	      	// is also listed when methodColorValue is 1 and some path fell back; the second
	      	// pattern works the same way for value 2. Name and color are written from the entry,
	      	// and the mode text comes from qualityValue.
	      	if(SLI.methodInfo != null)
			{
		      	SLI.currentMethod = SLI.methodInfo;

		      	while(SLI.currentMethod != null)
		      	{
		      		if(SLI.currentMethod.used 
		      				|| (SLI.currentMethod.methodName.matches(DMPL.SettingFactory.A_B_C_D("")) && (methodColorValue == 1) && any_other_color)
		      				|| (SLI.currentMethod.methodName.matches(DMPL.SettingFactory.A_B_C_D("")) && (methodColorValue == 2) && any_other_color)
		      					)
		      		{
			        	newLine.add(DMPL.SettingFactory.A_B_C_D("") + SLI.currentMethod.methodName 
			        			+ DMPL.SettingFactory.A_B_C_D("") + SLI.currentMethod.methodColor 
			        			+ DMPL.SettingFactory.A_B_C_D("") + ZCCModeStr 
			        			+ DMPL.SettingFactory.A_B_C_D("") + '\n');
		      		}
		      		
		      		SLI.currentMethod = SLI.currentMethod.next;
		      	}
	      	}
	      	
	      	newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');

	        indentLevel--;	
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
	        newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');

	        tmp = newLine.toString();
	        data_port.write(new ByteString(tmp.replace(',', '.')));
			if(isTCPIP)
				new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
			newLine.clear();

			newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
			newLine.add(DMPL.SettingFactory.A_B_C_D("") + '\n');
			
		   	tmp = newLine.toString();
		   	data_port.write(new ByteString(tmp.replace(',', '.')));
			// On TCP/IP the 0xFF byte follows the last text chunk and comes before the final read.
			if(isTCPIP)
				data_port.write(ack);//ends the ZCC/SLI file
			if(isTCPIP)
				new ByteString(data_port.read()).toString();//to transfer/make over serial buffer
			newLine.clear();

			// The port is closed only on this path; the catch branches return without closing it.
			data_port.close();

	        return true;
		}
        catch (FileNotFoundException e)
        {
     		 // As in the file variant, each branch logs the class name between fixed texts and
     		 // returns false.
     		 ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileZCCUtils.class + DMPL.SettingFactory.A_B_C_D(""));
       	 return false;
        }
        catch (UnsupportedEncodingException e)
        {
     		 ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileZCCUtils.class + DMPL.SettingFactory.A_B_C_D(""));
       	 return false;
        }
        catch (IOException e)
        {
     		 ErrorLog.getInstance().logError(DMPL.SettingFactory.A_B_C_D("") + CutFileZCCUtils.class + DMPL.SettingFactory.A_B_C_D(""));
   		 return false;
        }
   	}

	
	/**
	 * Starts from a fixed prefix text and appends one tab per level. Level 2 gives the prefix plus
	 * two tabs; zero or a negative level gives the prefix only.
	 */
	private static String getIndentString(int level)
	{
  		StringBuffer buff = new StringBuffer(DMPL.SettingFactory.A_B_C_D(""));
  		for(int i = 0; i < level; i++) buff.append('\t');
  		
  		return buff.toString();
	}
	
	/**
	 * Creates a new parser for each call, passing worker to it; both callers here pass null.
	 * Callers read SLI.GUID directly, so they rely on parse returning an object.
	 */
	public static ZCCMedia readZCC(String fileName, Worker worker)
	{
		CutFileZCCParser parser = new CutFileZCCParser(worker);
		ZCCMedia SLI = parser.parse(fileName);

		return SLI;
  	}
	
  	public static void main(String[] args)
  	{
  		
  	}
	
  	/**
  	 * Prints a fixed text and ends the whole Java process with status 0, not just the calling
  	 * thread.
  	 */
  	public static void done()
  	{
		System.out.println(DMPL.SettingFactory.A_B_C_D(""));
		System.exit(0);
  	}
  	
  	/**
  	 * Searches every printer, then every media group within it, then every media entry within that
  	 * group. Names are compared with exact, case-sensitive equals, and the first entry found wins.
  	 * The result is that entry's ZCCModeName, or the default text when the table is null or
  	 * nothing matches.
  	 */
  	private static String getZCCMatchName(String mediaName)
  	{
		String matchName = DMPL.SettingFactory.A_B_C_D("");
		ZCCPrinterInfo pi;
		ZCCMediaGroupInfo gi;
		ZCCMediaInfo mi = null;

		if(match == null)
		{
		}
		else
		{
			for(pi = match.printer; pi != null; pi = pi.next)
			{
				for(gi = pi.MediaGroup; gi != null; gi = gi.next)
				{
					mi = gi.Media;
					// Stops at the first media entry with an equal name; mi stays non-null, which
					// makes both outer loops break as well.
					while((mi != null) && !mediaName.equals(mi.mediaName))
						mi = mi.next;
					
					if(mi != null)
						break;
				}

				if(mi != null)
					break;
			}

			if(mi != null)
				matchName = mi.ZCCModeName;		
		}
		
		return matchName;
  	}	
	
	/**
	 * Returns null unchanged. The five replacements run only when the text contains at least one
	 * of the five targets, and they run in the order written, so a later replacement also sees the
	 * output of earlier ones.
	 */
	public static String sanitizeXMLString(String data)
	{
	    if(data == null)
	    	return data;
	    
	    if(data.contains(DMPL.SettingFactory.A_B_C_D(""))
	    			|| data.contains(DMPL.SettingFactory.A_B_C_D(""))
	    			|| data.contains(DMPL.SettingFactory.A_B_C_D(""))
	    			|| data.contains(DMPL.SettingFactory.A_B_C_D(""))
	    			|| data.contains(DMPL.SettingFactory.A_B_C_D(""))
	    			)
	    {
	    	data = data.replace(DMPL.SettingFactory.A_B_C_D(""), DMPL.SettingFactory.A_B_C_D(""));
	    	data = data.replace(DMPL.SettingFactory.A_B_C_D(""), DMPL.SettingFactory.A_B_C_D(""));
	    	data = data.replace(DMPL.SettingFactory.A_B_C_D(""), DMPL.SettingFactory.A_B_C_D(""));
	    	data = data.replace(DMPL.SettingFactory.A_B_C_D(""), DMPL.SettingFactory.A_B_C_D(""));
	    	data = data.replace(DMPL.SettingFactory.A_B_C_D(""), DMPL.SettingFactory.A_B_C_D(""));
	    }
	    
        // Each character code from 161 to 255, following the prefix text, is replaced by the
        // prefix, the code in decimal and a suffix. For example, code 200 becomes text containing
        // "200". Codes outside this range are not changed by this loop.
        for(int i = 161; i < 256; i++)
        {
        	String target = DMPL.SettingFactory.A_B_C_D("") + ((char)i);
        	if (data.contains(target))
        	{
        		data = data.replace(target, DMPL.SettingFactory.A_B_C_D("") + i + DMPL.SettingFactory.A_B_C_D(""));
        	}
        }
        
	    return data;
	}
}
