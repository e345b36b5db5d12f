/*
 * Writes a CutFile out in ProCut form, either as a text document in a disk file or as a stream of
 * line-terminated records sent to an IPort, and reads a ProCut media back through
 * CutFileProCutParser. Both writers follow the same order: header fields, registration marks, then
 * each layer's paths segment by segment, with each point written Y before X. The port writer also
 * scales every coordinate by percent factors and can shift the points of selected layers. It
 * builds a linked list of method entries, gives each path a method name found from its layer name,
 * and on TCP/IP ports waits for a reply after each chunk it sends. sanitizeXMLString escapes the
 * text values that both writers put into attributes, and every caught I/O failure is logged
 * through ErrorLog and reported as false.
 */
package onyx.cutters.procut;

import onyx.cutters.languages.zcc.MethodInfo;
import onyx.core.cutfile.xml.CutFileInfo;
import java.awt.Point;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;

/**
 * This class contains the file utility functions for the CutFile class.
 */
public class CutFileProCutUtils
{
	// The directory where all information is stored
	private static final String ROOT_DATA_STORE = System.getProperty(CutFileInfo.A_B_C_D("")) + File.separator
			+ CutFileInfo.A_B_C_D("") + File.separator + CutFileInfo.A_B_C_D("");

	// The DIRECOTRY NAME where all application specific information is stored
	private static final String APP_DATA_STORE = "";

	/**
	 * Writes out the CutFile to the specified disk file in ProCut format.
	 * 
	 * @param cutFile
	 *            - the CutFile to write out
	 * @param selectedFile
	 *            - the File to write the CutFile to
	 * @param macAddress
	 *            - the MAC Address of the MachineNet
	 * @param hostName
	 *            - the hostName of the MachineNet
	 */
	public static boolean writeProCut(CutFile cutFile, File selectedFile, String macAddress, String hostName,
			boolean sendFixPaths, int seed)
	{
		// fYFirst is fixed at 1, so every fYFirst != 0 test below takes its first branch and each
		// coordinate pair is written Y first; the else branches would write X first.
		final int fYFirst = 1;

		// The three handlers below turn any failure while opening or writing the file into a
		// logged message and a false result, so this overload never throws a checked exception to
		// its caller.
		try
		{
			// Open up the source and destination streams
			FileOutputStream fos = new FileOutputStream(selectedFile);
			// The buffered stream sits between the writer and the file, so the many small writes
			// below are grouped before they reach the disk.
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// The encoding name comes from CutFileInfo; a name the JVM does not support throws
			// UnsupportedEncodingException here, which is caught below and returns false before
			// anything is written.
			OutputStreamWriter osw = new OutputStreamWriter(bos, CutFileInfo.A_B_C_D(""));
			// The decimal separator is forced to '.', so 12.5 is written as "12.5" even when the
			// default locale would use "12,5".
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			// Every coordinate below goes through this one format, so all numbers in the file
			// share the same pattern and separator.
			DecimalFormat df = new DecimalFormat(CutFileInfo.A_B_C_D(""), dfs);

			// Set the Indentation Level and Increase it by ONE
			int fIndentLevel = 0;

			// Write out the header and open the root element
			osw.write(CutFileInfo.A_B_C_D(""));
			// The header and the opening of the root element are written as fixed pieces before
			// any attribute, and each attribute below closes itself with a '"'.
			osw.write(CutFileInfo.A_B_C_D(""));
			osw.write(CutFileInfo.A_B_C_D(""));
			osw.write(CutFileInfo.A_B_C_D(""));

			// Write out the first eight characters of the file name, or all of a shorter one
			int lIndex = cutFile.fileName.length() - 8;
			// The name is cut to at most eight characters: "ProjectAlpha" becomes "ProjectA",
			// while "job" is kept whole because Math.min picks its length of 3.
			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutFile.fileName.substring(0, Math.min(8, cutFile.fileName.length()))) + '"');

			// Write out the width
			osw.write(CutFileInfo.A_B_C_D("") + cutFile.width_mm + '"');

			// Write out the height
			osw.write(CutFileInfo.A_B_C_D("") + cutFile.height_mm + '"');

			// Write out the device name
			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutFile.deviceName) + '"');

			// Write out the media name
			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutFile.mediaName) + '"');

			// Write out the default job setting, if necessary
            if (cutFile.defaultJobSetting != null)
    			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutFile.defaultJobSetting)
    					+ '"');

			// Write out the rotation
			osw.write(CutFileInfo.A_B_C_D("")
					+ sanitizeXMLString(Integer.toString(cutFile.rotation.getRotationValue())) + '"');

			// Write out the alignment
			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutFile.alignment.getStorageValue())
					+ '"');

			// Write out the name of the destination file
			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(selectedFile.getName()) + '"');

			// Write out whether the settings were saved
			osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(Boolean.toString(cutFile.settingsSaved))
					+ '"');

			// Finish the Root Element Tag
			osw.write(CutFileInfo.A_B_C_D(""));

			// Increase the Indentation level
			++fIndentLevel;

			// Only layers with a non-null cut setting name get a setting element here; a layer
			// without one is skipped in this loop but its paths are still written in the loop
			// further down.
			for (CutLayer cutLayer : cutFile.getLayers())
			{
				if (null != cutLayer.getCutLayerSettingName())
				{
					// Write out the Indentation
					osw.write(getIndentString(fIndentLevel));

					// Write out the layer's cut setting
					osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutLayer.getName())
							+ CutFileInfo.A_B_C_D("") + sanitizeXMLString(cutLayer.getCutLayerSettingName())
							+ CutFileInfo.A_B_C_D(""));
				}
			}

			// One element is written per registration mark at indent level 1, holding the mark
			// type and its two formatted coordinates.
			for (CutRegMark cutRegMark : cutFile.getRegistrationMarks())
			{
				// Write out the Indentation
				osw.write(getIndentString(fIndentLevel));

				// Write out the registration mark
				if (fYFirst != 0)
					osw.write(CutFileInfo.A_B_C_D("") + cutRegMark.getType()
							+ CutFileInfo.A_B_C_D("") + df.format(cutRegMark.getY()) + CutFileInfo.A_B_C_D("")
							+ df.format(cutRegMark.getX()) + CutFileInfo.A_B_C_D(""));
				else
					// Write out the registration mark without flipping the X and Y
					// values
					osw.write(CutFileInfo.A_B_C_D("") + cutRegMark.getType()
							+ CutFileInfo.A_B_C_D("") + df.format(cutRegMark.getX()) + CutFileInfo.A_B_C_D("")
							+ df.format(cutRegMark.getY()) + CutFileInfo.A_B_C_D(""));
			}

			// Paths are written grouped by layer, and each path element repeats its layer's name
			// and the path's visibility flag, so the layer can be recovered from every path.
			for (CutLayer cutLayer : cutFile.getLayers())
			{
				String layerName = cutLayer.getName();

				for (CutPath cutPath : cutLayer.getPaths())
				{
					// Write out the Indentation
					osw.write(getIndentString(fIndentLevel));

					// Write out the CutPath Start Tag
					osw.write(CutFileInfo.A_B_C_D("") + sanitizeXMLString(layerName) + CutFileInfo.A_B_C_D("")
							+ Boolean.toString(cutPath.isVisible()) + CutFileInfo.A_B_C_D(""));

					// Increase the Indentation and reset the current point
					++fIndentLevel;
					// currentPoint starts at (0,0) for each path, so a CLOSE that comes before any
					// MOVE_TO writes a line to the origin.
					Point currentPoint = new Point();

					for (IPathSegment pathSegment : cutPath.getPathSegments())
					{
						// The switch has no default, so a segment type other than the four listed
						// produces no output at all.
						switch (pathSegment.getSegmentType())
						{
							case MOVE_TO:
								// Write out the Indentation
								osw.write(getIndentString(fIndentLevel));

								// Write out the move point
								if (fYFirst != 0)
									osw.write(CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getX()) + CutFileInfo.A_B_C_D(""));
								else
									// Write out the move point without
									// flipping the X and Y values
									osw.write(CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getY()) + CutFileInfo.A_B_C_D(""));
								// Only MOVE_TO updates currentPoint, so CLOSE returns to the last
								// move point: MOVE_TO (10,20), LINE_TO (30,20), LINE_TO (30,40),
								// CLOSE writes a closing line to (10,20), printed as 20 then 10.
								currentPoint = pathSegment.getEndPoint();
								break;
							case LINE_TO:
								// Write out the Indentation
								osw.write(getIndentString(fIndentLevel));

								// Write out the line point
								if (fYFirst != 0)
									osw.write(CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getX()) + CutFileInfo.A_B_C_D(""));
								else
									// Write out the line point without
									// flipping the X and Y values
									osw.write(CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(pathSegment.getEndPoint().getY()) + CutFileInfo.A_B_C_D(""));
								break;
							case CUBIC_TO:
								// Write out the Indentation
								osw.write(getIndentString(fIndentLevel));

								// Write out the curve point
								Point startPoint = pathSegment.getStartPoint();
								// A cubic segment is written as one element carrying four points
								// in the order start, first control, second control, end.
								Point endPoint = pathSegment.getEndPoint();
								Point pointP1 = pathSegment.getFirstControlPoint();
								Point pointP2 = pathSegment.getSecondControlPoint();
								if (fYFirst != 0)
									osw.write(CutFileInfo.A_B_C_D("")
											+ df.format(startPoint.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(startPoint.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP1.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP1.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP2.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP2.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(endPoint.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(endPoint.getX()) + CutFileInfo.A_B_C_D(""));
								else
									osw.write(CutFileInfo.A_B_C_D("")
											+ df.format(startPoint.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(startPoint.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP1.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP1.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP2.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP2.getY()) + CutFileInfo.A_B_C_D("")
											+ df.format(endPoint.getX()) + CutFileInfo.A_B_C_D("")
											+ df.format(endPoint.getY()) + CutFileInfo.A_B_C_D(""));
								break;
							case CLOSE:
								// Write out the Indentation
								osw.write(getIndentString(fIndentLevel));

								// Write out a line back to the last move point
								if (fYFirst != 0)
									osw.write(CutFileInfo.A_B_C_D("") + df.format(currentPoint.getY())
											+ CutFileInfo.A_B_C_D("") + df.format(currentPoint.getX())
											+ CutFileInfo.A_B_C_D(""));
								else
									// Write out the line point without
									// flipping the X and Y values
									osw.write(CutFileInfo.A_B_C_D("") + df.format(currentPoint.getX())
											+ CutFileInfo.A_B_C_D("") + df.format(currentPoint.getY())
											+ CutFileInfo.A_B_C_D(""));
								break;
						}
					}

					// Decrease the Indentation
					--fIndentLevel;

					// Write out the Indentation
					osw.write(getIndentString(fIndentLevel));

					// Write out the CutPath end tag
					osw.write(CutFileInfo.A_B_C_D(""));
				}
			}

			// Decrease the Indentation
			--fIndentLevel;

			// Write out the root end tag
			osw.write(CutFileInfo.A_B_C_D(""));

			// Close all the internal writers and streams
			osw.close();
			// osw.close flushes the writer's pending text through the buffered stream into the
			// file; if this point is not reached, the buffered text is never written out.
			bos.close();
			fos.close();
		} catch (FileNotFoundException e)
		{
			// Reached when the FileOutputStream cannot open or create the file; the message
			// includes the class name, and false tells the caller that nothing usable was written.
			ErrorLog.getInstance()
					.logError(
							CutFileInfo.A_B_C_D("") + CutFileProCutUtils.class
									+ CutFileInfo.A_B_C_D(""));
			return false;
		} catch (UnsupportedEncodingException e)
		{
			// FileNotFoundException and UnsupportedEncodingException both extend IOException, so
			// they must be caught before the general IOException handler; Java rejects the catches
			// in the opposite order.
			ErrorLog.getInstance().logError(
					CutFileInfo.A_B_C_D("") + CutFileProCutUtils.class
							+ CutFileInfo.A_B_C_D(""));
			return false;
		} catch (IOException e)
		{
			ErrorLog.getInstance()
					.logError(
							CutFileInfo.A_B_C_D("") + CutFileProCutUtils.class
									+ CutFileInfo.A_B_C_D(""));
			// Any other write failure lands here and also yields false, so the caller cannot tell
			// the three causes apart except through the log.
			return false;
		}

		// Everything completed properly, return TRUE
		return true;
	}

	/**
	 * Starting capacity, 2048, of the ByteString used to collect records before each write to the
	 * port.
	 */
	private static final int MAX_BUFFER_SIZE = 1024 * 2;

	/**
	 * Writes out the CutFile to the specified IPort in ProCut format.
	 * 
	 * @param cutFile
	 *            - the CutFile to write out
	 * @param theOutputPort
	 *            - the IPort to write the CutFile data to
	 * @param sheetMaterialType
	 *            - selects the mode written for each method
	 * @param assignMethodIndex
	 *            - selects the method used for layers without a matching method
	 * @param verticalOffsetInch
	 *            - the offset in inches applied to the matching layers
	 * @param verticalFactor
	 *            - the vertical scale in percent
	 * @param horizontalFactor
	 *            - the horizontal scale in percent
	 * @throws InterruptedException
	 * @throws CutterException
	 */
	public static boolean writeProCut(CutFile cutFile, IPort theOutputPort, int sheetMaterialType,
			int assignMethodIndex, double verticalOffsetInch, double verticalFactor, double horizontalFactor) throws IOException, CutterException, InterruptedException
	{
		// methodIndex becomes 1 as soon as any layer falls back to the assigned method, and
		// offsetStep keeps counting across every segment, path and layer of the whole call.
		int vertSheetPosX = 0, methodIndex = 0, offsetStep = 0;
		double leftOffset = 0;
		double rightOffset = 0;
		// The offset is given in inches and converted at 25.4 mm per inch, so 0.5 inch becomes
		// 12.7 mm for every shift below.
		double verticalOffsetMm = verticalOffsetInch * 25.4;
		byte readBuffer[] = new byte[1024];
		int readCount = 0;
		final int fYFirst = 1;
		// Only TCP/IP ports count as interactive: for them each write is followed by a blocking
		// read of the device's reply, while other port types are written without waiting.
		boolean fUsePort = (theOutputPort.type() == PortType.TCPIP ? true : false);
		// This one byte is written once, at the very end and only on TCP/IP ports.
		byte[] FS_OP_KEEPALIVE = { (byte) 0xFF };
		// Every record is ended by appending this '\n' as a char.
		int fLineTerminator = '\n';

		// The media is not read from disk here; its fields and its method list are filled with
		// fixed values just below.
		ProCutMedia myMedia = new ProCutMedia();

		// Unlike the file writer, this format is built with the default locale's symbols.
		DecimalFormat df = new DecimalFormat(CutFileInfo.A_B_C_D(""));

		String szFSFilename = CutFileInfo.A_B_C_D("");

		CutFileUtils.getBottomLeftMark(cutFile);
		CutFileUtils.getTopLeftMark(cutFile);

		// Only FileNotFoundException, UnsupportedEncodingException and IOException are caught
		// below; CutterException and InterruptedException from the port pass straight to the
		// caller through the throws clause.
		try
		{
			// Open up the destination stream
			ByteString boufs = new ByteString(MAX_BUFFER_SIZE);

			String modeString = CutFileInfo.A_B_C_D("");
			// sheetMaterialType 0 and 2 each choose their own mode text and any other value, 1
			// included, takes the default; the chosen text goes into each method entry written
			// near the end.
			switch (sheetMaterialType)
			{
				case 0:
					modeString = CutFileInfo.A_B_C_D("");
					break;
				case 2:
					modeString = CutFileInfo.A_B_C_D("");
					break;
				default:
					modeString = CutFileInfo.A_B_C_D("");
					break;
			}

			int fIndentLevel = 0;
			myMedia.Type = CutFileInfo.A_B_C_D("");
			myMedia.GUID = CutFileInfo.A_B_C_D("");
			myMedia.Description = CutFileInfo.A_B_C_D("");
			myMedia.Name = CutFileInfo.A_B_C_D("");
			myMedia.Thickness = CutFileInfo.A_B_C_D("");
			myMedia.Version = CutFileInfo.A_B_C_D("");
			// item1 becomes the tail of the list, and each later item is linked in front of the
			// current head, so the walk order is item9, item8, … item1.
			MethodInfo item1 = new MethodInfo();
			item1.methodName = CutFileInfo.A_B_C_D("");
			item1.methodColor = CutFileInfo.A_B_C_D("");
			// Each of the nine entries starts with used set to true, so the final filter that
			// tests used passes for every one of them.
			item1.used = true;
			item1.next = null;
			myMedia.methodInfo = item1;

			MethodInfo item2 = new MethodInfo();
			item2.methodName = CutFileInfo.A_B_C_D("");
			item2.methodColor = CutFileInfo.A_B_C_D("");
			item2.used = true;
			item2.next = myMedia.methodInfo;
			myMedia.methodInfo = item2;
			myMedia.methodInfo = item2;
			MethodInfo item3 = new MethodInfo();
			item3.methodName = CutFileInfo.A_B_C_D("");
			item3.methodColor = CutFileInfo.A_B_C_D("");
			item3.used = true;
			item3.next = myMedia.methodInfo;
			myMedia.methodInfo = item3;
			myMedia.methodInfo = item3;
			MethodInfo item4 = new MethodInfo();
			item4.methodName = CutFileInfo.A_B_C_D("");
			item4.methodColor = CutFileInfo.A_B_C_D("");
			item4.used = true;
			item4.next = myMedia.methodInfo;
			myMedia.methodInfo = item4;
			myMedia.methodInfo = item4;
			MethodInfo item5 = new MethodInfo();
			item5.methodName = CutFileInfo.A_B_C_D("");
			item5.methodColor = CutFileInfo.A_B_C_D("");
			item5.used = true;
			item5.next = myMedia.methodInfo;
			myMedia.methodInfo = item5;
			myMedia.methodInfo = item5;
			MethodInfo item6 = new MethodInfo();
			item6.methodName = CutFileInfo.A_B_C_D("");
			item6.methodColor = CutFileInfo.A_B_C_D("");
			item6.used = true;
			item6.next = myMedia.methodInfo;
			myMedia.methodInfo = item6;
			myMedia.methodInfo = item6;
			MethodInfo item7 = new MethodInfo();
			item7.methodName = CutFileInfo.A_B_C_D("");
			item7.methodColor = CutFileInfo.A_B_C_D("");
			item7.used = true;
			item7.next = myMedia.methodInfo;
			myMedia.methodInfo = item7;
			myMedia.methodInfo = item7;
			MethodInfo item8 = new MethodInfo();
			item8.methodName = CutFileInfo.A_B_C_D("");
			item8.methodColor = CutFileInfo.A_B_C_D("");
			item8.used = true;
			item8.next = myMedia.methodInfo;
			myMedia.methodInfo = item8;
			myMedia.methodInfo = item8;
			MethodInfo item9 = new MethodInfo();
			item9.methodName = CutFileInfo.A_B_C_D("");
			item9.methodColor = CutFileInfo.A_B_C_D("");
			item9.used = true;
			item9.next = myMedia.methodInfo;
			myMedia.methodInfo = item9;
			// currentMethod is only a cursor; each walk below resets it to the head before moving
			// along next.
			myMedia.currentMethod = item9;
			DateFormat dfDate = new SimpleDateFormat(CutFileInfo.A_B_C_D(""));
			DateFormat dfTime = new SimpleDateFormat(CutFileInfo.A_B_C_D(""));
			Date now = new Date();

			Random rand = new Random();
			// A random number from 0 to 9999 is put into the first header record together with the
			// media version.
			int value = rand.nextInt(10000);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D(""));
			boufs.add(CutFileInfo.A_B_C_D("") + value + CutFileInfo.A_B_C_D("") + myMedia.Version
					+ CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			// The opening records go out as a first chunk; on TCP/IP the reply is read only to
			// wait for it, and its content is not examined.
			theOutputPort.write(boufs);

			if (fUsePort)
			{
				new ByteString(theOutputPort.read()).toString();
			}

			// The buffer is emptied after each write so the next chunk starts with only its own
			// records; the same clear follows every write below.
			boufs.clear();
			// The job name joins the cut file's job name, a separator and its file name;
			// everything from the last occurrence of the searched text onward is then dropped, and
			// a result of -1 leaves the name whole.
			String jobName = cutFile.jobName + CutFileInfo.A_B_C_D("") + cutFile.fileName;
			int short_file = jobName.lastIndexOf(CutFileInfo.A_B_C_D(""));
			if (short_file >= 0)
			{
				jobName = jobName.substring(0, short_file);
			}

			int unttttility = jobName.length() - 8;

			boufs.add(CutFileInfo.A_B_C_D("") + sanitizeXMLString(jobName) + CutFileInfo.A_B_C_D("")
					+ (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			// The offset is written in millimetres, the unit it was converted to above.
			boufs.add(CutFileInfo.A_B_C_D("") + verticalOffsetMm + CutFileInfo.A_B_C_D("")
					+ (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			// Date and time are formatted from the same Date, so the two fields always describe
			// the same instant.
			boufs.add(CutFileInfo.A_B_C_D("") + dfDate.format(now) + CutFileInfo.A_B_C_D("")
					+ dfTime.format(now) + CutFileInfo.A_B_C_D("") + myMedia.Version + CutFileInfo.A_B_C_D("")
					+ (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			theOutputPort.write(boufs);
			if (fUsePort)
			{
				new ByteString(theOutputPort.read()).toString();
			}
			boufs.clear();

			String szMediaName = null;
			int short_name;
			// The media name is the sanitized description, but if the raw description holds an
			// '&', only the first one is replaced by a fixed piece, and the raw text is used: for
			// "A&B&C" the second '&' stays.
			if (myMedia.Description == null)
			{
				szMediaName = CutFileInfo.A_B_C_D("");
				short_name = -1;
			} else
			{
				szMediaName = sanitizeXMLString(myMedia.Description);
				short_name = myMedia.Description.indexOf('&');
				if (short_name >= 0)
				{
					szMediaName = myMedia.Description.substring(0, short_name) + CutFileInfo.A_B_C_D("")
							+ myMedia.Description.substring(short_name + 1);
				}
			}
			// The media description is taken from the media Name, not sanitized, with only its
			// first '&' replaced in the same way.
			String szMediaDesc = null;
			if (myMedia.Description == null)
			{
				szMediaDesc = CutFileInfo.A_B_C_D("");
				short_name = -1;
			} else
			{
				szMediaDesc = myMedia.Name;
				short_name = myMedia.Name.indexOf('&');
				if (short_name >= 0)
				{
					szMediaDesc = myMedia.Name.substring(0, short_name) + CutFileInfo.A_B_C_D("")
							+ myMedia.Name.substring(short_name + 1);
				}
			}

			boufs.add(CutFileInfo.A_B_C_D("") + myMedia.GUID + CutFileInfo.A_B_C_D("") + szMediaName
					+ CutFileInfo.A_B_C_D("") + szMediaDesc + CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + myMedia.Thickness + CutFileInfo.A_B_C_D("")
					+ (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			theOutputPort.write(boufs);
			if (fUsePort)
			{
				new ByteString(theOutputPort.read()).toString();
			}
			boufs.clear();
			// The registration mark section is opened here and its records are sent together as
			// one chunk after the loop.
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);

			for (CutRegMark cutRegMark : cutFile.getRegistrationMarks())
			{
				// Write out the Indentation
				boufs.add(getIndentString(fIndentLevel));

				// Write out the registration mark, scaled by the factors in percent
				double x = cutRegMark.getX();
				double y = cutRegMark.getY();
				// Marks are scaled by the factors given in percent: x = 200 with horizontalFactor
				// 50 gives 100, and y = 80 with verticalFactor 125 gives 100.
				x = x * horizontalFactor;
				y = y * verticalFactor;
				x = x / 100;
				y = y / 100;
				if (fYFirst != 0)
					boufs.add(CutFileInfo.A_B_C_D("") + df.format(y) + CutFileInfo.A_B_C_D("") + df.format(x)
							+ CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
				else
					// Write out the registration mark without flipping the X and
					// Y values
					boufs.add(CutFileInfo.A_B_C_D("") + df.format(x) + CutFileInfo.A_B_C_D("") + df.format(y)
							+ CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
				// Each mark is followed by two more fixed records, so every mark takes three lines
				// in the chunk.
				boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
				boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			}
			theOutputPort.write(boufs);
			if (fUsePort)
			{
				new ByteString(theOutputPort.read()).toString();
			}
			boufs.clear();
			boolean inner_offset = false;
			double top_offset_length = 0;
			for (CutLayer cutLayer : cutFile.getLayers())
			{
				String layerName = cutLayer.getName();
				inner_offset = false;
				// A layer is shifted only when the offset is non-zero and its name equals the
				// first text or contains one of the other two; the tests are tried in order and
				// any layer passing none is left unshifted.
				if (verticalOffsetMm != 0 && layerName.equals(CutFileInfo.A_B_C_D("")))
					inner_offset = true;
				else if (verticalOffsetMm != 0 && layerName.contains(CutFileInfo.A_B_C_D("")))
					inner_offset = true;
				else if (verticalOffsetMm != 0 && layerName.contains(CutFileInfo.A_B_C_D("")))
					inner_offset = true;
				else
				{
					top_offset_length = 0;
					inner_offset = false;
				}

				String itemMethodName = CutFileInfo.A_B_C_D("");
				// This write sends the method records left over from the previous layer's last
				// path before the new layer's paths start; for the first layer the buffer is
				// already empty.
				theOutputPort.write(boufs);
				if (fUsePort)
				{
					new ByteString(theOutputPort.read()).toString();
				}
				boufs.clear();
				for (CutPath cutPath : cutLayer.getPaths())
				{

					// Each path opens with its own start record, and its segments are sent after
					// it one chunk at a time.
					boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);

					// Increase the Indentation and reset the current point
					fIndentLevel++;
					fIndentLevel++;
					fIndentLevel++;

					// As in the file writer, currentPoint starts at (0,0) for each path, and only
					// MOVE_TO changes it.
					Point currentPoint = new Point();

					for (IPathSegment pathSegment : cutPath.getPathSegments())
					{
						double delta_x;
						double delta_y;
						if (inner_offset)
						{
							// Step through six offset directions, one per segment,
							// continuing across paths and layers
							offsetStep++;
							if (offsetStep > 6)
							{
								offsetStep = 1;
							}

							// With 12.7 mm, step 1 shifts by (+12.7, +12.7), step 2 by x −12.7 and
							// y +12.7, step 3 by (−12.7, −12.7), step 4 by x +12.7 and y −12.7,
							// and steps 5 and 6 again by (+12.7, +12.7); the default matches no
							// value the counter can hold.
							switch (offsetStep)
							{
								case 1:
									delta_y = verticalOffsetMm;
									delta_x = verticalOffsetMm;
									break;
								case 2:
									delta_y = verticalOffsetMm;
									delta_x = -verticalOffsetMm;
									break;
								case 3:
									delta_x = delta_y = -verticalOffsetMm;
									break;
								case 4:
									delta_y = -verticalOffsetMm;
									delta_x = verticalOffsetMm;
									break;
								case 5:
								case 6:
									delta_y = verticalOffsetMm;
									delta_x = verticalOffsetMm;
									break;
								default:
									delta_y = 0;
									delta_x = 0;
									break;
							}
						} else
						{
							delta_y = 0;
							delta_x = 0;
							inner_offset = false;
						}

						// The shift is added only to MOVE_TO and LINE_TO points; CUBIC_TO and
						// CLOSE write scaled points without any delta.
						switch (pathSegment.getSegmentType())
						{
							case MOVE_TO:
								if (fYFirst != 0)
								{
									// The point is scaled first and shifted after: x = 100 with
									// factor 100 and delta 12.7 is written as 112.7.
									double x = (pathSegment.getEndPoint().getX() * horizontalFactor) / 100;
									double y = (pathSegment.getEndPoint().getY() * verticalFactor) / 100;

									boufs.add(CutFileInfo.A_B_C_D("") + df.format(y + delta_y) + CutFileInfo.A_B_C_D("")
											+ df.format(x + delta_x) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								} else
								{
									double x = (pathSegment.getEndPoint().getX() * horizontalFactor) / 100;
									double y = (pathSegment.getEndPoint().getY() * verticalFactor) / 100;

									boufs.add(CutFileInfo.A_B_C_D("") + df.format(x + delta_x) + CutFileInfo.A_B_C_D("")
											+ df.format(y + delta_y) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								}
								// currentPoint keeps the unscaled end point; the scale is applied
								// only when CLOSE writes it.
								currentPoint = pathSegment.getEndPoint();
								break;
							case LINE_TO:

								if (fYFirst != 0)
								{
									boufs.add(CutFileInfo.A_B_C_D("")
											+ df.format(((pathSegment.getEndPoint().getY() * verticalFactor) / 100)+delta_y)
											+ CutFileInfo.A_B_C_D("")
											+ df.format(((pathSegment.getEndPoint().getX() * horizontalFactor) / 100)+delta_x)
											+ CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								} else
								{
									double x = (pathSegment.getEndPoint().getX() * horizontalFactor) / 100;
									double y = (pathSegment.getEndPoint().getY() * verticalFactor) / 100;
									
									boufs.add(CutFileInfo.A_B_C_D("") + df.format(x+delta_x) + CutFileInfo.A_B_C_D("")
											+ df.format(y+delta_y) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								}
								break;
							case CUBIC_TO:
								// Write out the start point, then the control and end points
								Point startPoint = pathSegment.getStartPoint();
								Point endPoint = pathSegment.getEndPoint();
								Point pointP1 = pathSegment.getFirstControlPoint();
								Point pointP2 = pathSegment.getSecondControlPoint();
								if (fYFirst != 0)
								{
									// A cubic segment is split into two records, the scaled start
									// point on its own and then both control points with the end
									// point.
									double y1 = (startPoint.getY()) * verticalFactor / 100;
									double x1 = (startPoint.getX()) * horizontalFactor / 100;
									double y2 = (pointP1.getY() * verticalFactor) / 100;
									double x2 = (pointP1.getX() * horizontalFactor) / 100;
									double y3 = (pointP2.getY() * verticalFactor) / 100;
									double x3 = (pointP2.getX() * horizontalFactor) / 100;
									double y4 = (endPoint.getY() * verticalFactor) / 100;
									double x4 = (endPoint.getX() * horizontalFactor) / 100;

									boufs.add(CutFileInfo.A_B_C_D("") + df.format(y1) + CutFileInfo.A_B_C_D("")
											+ df.format(x1) + CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
									boufs.add(CutFileInfo.A_B_C_D("") + df.format(y2)
											+ CutFileInfo.A_B_C_D("") + df.format(x2) + CutFileInfo.A_B_C_D("")
											+ df.format(y3) + CutFileInfo.A_B_C_D("") + df.format(x3)
											+ CutFileInfo.A_B_C_D("") + df.format(y4) + CutFileInfo.A_B_C_D("")
											+ df.format(x4) + CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
								} else
								{
									boufs.add(CutFileInfo.A_B_C_D("")
											+ df.format(startPoint.getX() * horizontalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(startPoint.getY() * verticalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
									boufs.add(CutFileInfo.A_B_C_D("")
											+ df.format(pointP1.getX() * horizontalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP1.getY() * verticalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP2.getX() * horizontalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(pointP2.getY() * verticalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(endPoint.getX() * horizontalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(endPoint.getY() * verticalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								}
								break;
							case CLOSE:

								if (fYFirst != 0)
									boufs.add(CutFileInfo.A_B_C_D("")
											+ df.format(currentPoint.getY() * verticalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ df.format(currentPoint.getX() * horizontalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								else
									// Write out the line point without
									// flipping the X and Y values
									boufs.add(CutFileInfo.A_B_C_D("")
											+ df.format(currentPoint.getX() * horizontalFactor / 100)
											+ CutFileInfo.A_B_C_D("")
											+ df.format(currentPoint.getY() * verticalFactor / 100) + CutFileInfo.A_B_C_D("")
											+ (char)fLineTerminator);
								break;
						}
						// Each segment goes out as its own chunk, so on TCP/IP the writer waits
						// for one reply per segment.
						theOutputPort.write(boufs);
						if (fUsePort)
						{
							new ByteString(theOutputPort.read()).toString();
						}
						boufs.clear();

					}

					fIndentLevel--;
					// The list is walked from the head, and the first entry whose name is a
					// case-insensitive substring of the layer name wins: a layer named "OuterCut"
					// matches an entry "cut", and that entry is marked used.
					if (myMedia.methodInfo != null)
					{
						myMedia.currentMethod = myMedia.methodInfo;
						while (myMedia.currentMethod != null)
						{
							String methodNameTmp = layerName.toLowerCase();
							if (methodNameTmp.contains(myMedia.currentMethod.methodName.toLowerCase()))
							{
								itemMethodName = myMedia.currentMethod.methodName;
								myMedia.currentMethod.used = true;
								break;
							} else if (layerName.contains(CutFileInfo.A_B_C_D("")))
							{
								itemMethodName = CutFileInfo.A_B_C_D("");
								break;
							} else
							{
								// Every non-matching entry visited before a match sets methodIndex
								// to 1 and a fallback name chosen by assignMethodIndex, so
								// methodIndex can be 1 even when a later entry matches, and if
								// none matches the fallback stays.
								methodIndex = 1;
								if (assignMethodIndex == 1)
								{
									itemMethodName = CutFileInfo.A_B_C_D("");
								} else if (assignMethodIndex == 2)
								{
									itemMethodName = CutFileInfo.A_B_C_D("");
								} else
								{
									itemMethodName = CutFileInfo.A_B_C_D("");
								}
							}
							myMedia.currentMethod = myMedia.currentMethod.next;
						}

					} else
					{
						// With no method list at all, every path gets one fixed method name.
						itemMethodName = CutFileInfo.A_B_C_D("");
					}

					// Each path closes with a record naming its method and a closing record; they
					// are sent by the next layer's write or by the final chunk.
					boufs.add(CutFileInfo.A_B_C_D("") + itemMethodName + CutFileInfo.A_B_C_D("")
							+ (char)fLineTerminator);
					
					boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
				}
			}
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			// The method entries are written head to tail; because every entry starts with used
			// true, all nine are written each time, each with its name, its color and the mode
			// text chosen earlier.
			if (myMedia.methodInfo != null)
			{
				myMedia.currentMethod = myMedia.methodInfo;
				while (myMedia.currentMethod != null)
				{
					if ((myMedia.currentMethod.used == true)
							|| (myMedia.currentMethod.methodName.matches(CutFileInfo.A_B_C_D("")) && assignMethodIndex == 1 && methodIndex == 1)
							|| (myMedia.currentMethod.methodName.matches(CutFileInfo.A_B_C_D("")) && assignMethodIndex == 2 && methodIndex == 1))
					{
						boufs.add(CutFileInfo.A_B_C_D("") + myMedia.currentMethod.methodName
								+ CutFileInfo.A_B_C_D("") + myMedia.currentMethod.methodColor
								+ CutFileInfo.A_B_C_D("") + modeString + CutFileInfo.A_B_C_D("")
								+ (char)fLineTerminator);
					}
					myMedia.currentMethod = myMedia.currentMethod.next;
				}
			}

			// The closing records of the job are collected here and sent as one chunk.
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			fIndentLevel--;
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			theOutputPort.write(boufs);
			if (fUsePort)
			{
				new ByteString(theOutputPort.read()).toString();
			}
			boufs.clear();
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			boufs.add(CutFileInfo.A_B_C_D("") + (char)fLineTerminator);
			// The last two records are sent as the final chunk; on TCP/IP the single byte follows
			// it, and one read then waits for the device's last reply.
			theOutputPort.write(boufs);

			if (fUsePort)
			{
				theOutputPort.write(FS_OP_KEEPALIVE);
			}
			if (fUsePort)
			{
				new ByteString(theOutputPort.read()).toString();
			}
			boufs.clear();
			// Close the port
			theOutputPort.close();
		} catch (FileNotFoundException e)
		{
			// The handlers log the class name and return false, as in the file writer; this one
			// covers a failure that surfaces as FileNotFoundException.
			ErrorLog.getInstance().logError(
					CutFileInfo.A_B_C_D("") + CutFileProCutUtils.class + CutFileInfo.A_B_C_D(""));
			return false;
		} catch (UnsupportedEncodingException e)
		{
			ErrorLog.getInstance().logError(
					CutFileInfo.A_B_C_D("") + CutFileProCutUtils.class + CutFileInfo.A_B_C_D(""));
			return false;
		} catch (IOException e)
		{
			ErrorLog.getInstance().logError(
					CutFileInfo.A_B_C_D("") + CutFileProCutUtils.class + CutFileInfo.A_B_C_D(""));
			return false;
		}

		// Everything completed properly, return TRUE
		return true;
	}

	/**
	 * Returns a String consisting of the appropriate number of indentation
	 * levels.
	 * 
	 * @param indentLevel
	 *            - the number of levels to indent
	 * 
	 * @return a String consisting of the appropriate number of indentation
	 *         levels
	 */
	private static String getIndentString(int indentLevel)
	{
		// The string starts with a fixed piece and then gets one tab per level, so level 2 adds
		// two tabs and level 0 or below adds none.
		StringBuffer sb = new StringBuffer(CutFileInfo.A_B_C_D(""));
		for (int i = 0; i < indentLevel; ++i)
			sb.append('\t');
		return sb.toString();
	}

	/**
	 * Reads in the ProCut media from the specified disk file.
	 * 
	 * @param selectedFile
	 *            - the path of the file to read in
	 * 
	 * @return the ProCutMedia parsed from the file
	 */
	public static ProCutMedia readProCut(String selectedFile, Worker worker)
	{
		// Parsing is left entirely to CutFileProCutParser; the worker is passed to it and the
		// media it returns is passed back unchanged.
		CutFileProCutParser cutFileProCutParser = new CutFileProCutParser(worker);
		final ProCutMedia myMedia = cutFileProCutParser.parse(selectedFile);
		return myMedia;

	}

	public static void main(String[] args)
	{
	}

	public static void done()
	{
		// Prints a fixed message and then ends the whole JVM with status 0, so nothing after a
		// call to done runs.
		System.out.println(CutFileInfo.A_B_C_D(""));
		System.exit(0);
	}

	/**
	 * Prepares a value for use inside an attribute: null is returned as is, which string
	 * concatenation in the writers turns into the text "null". If the value contains any of five
	 * fixed texts, all five replacements run in the listed order, each on the result of the one
	 * before. Afterwards each character from 161 to 255 is replaced by a text holding its decimal
	 * code.
	 */
	public static String sanitizeXMLString(String value)
	{
		if (null == value)
			return value;

		// First, escape the special characters
		if (value.contains(CutFileInfo.A_B_C_D("")) || value.contains(CutFileInfo.A_B_C_D(""))
				|| value.contains(CutFileInfo.A_B_C_D("")) || value.contains(CutFileInfo.A_B_C_D(""))
				|| value.contains(CutFileInfo.A_B_C_D("")))
			value = value.replace(CutFileInfo.A_B_C_D(""), CutFileInfo.A_B_C_D(""))
					.replace(CutFileInfo.A_B_C_D(""), CutFileInfo.A_B_C_D(""))
					.replace(CutFileInfo.A_B_C_D(""), CutFileInfo.A_B_C_D(""))
					.replace(CutFileInfo.A_B_C_D(""), CutFileInfo.A_B_C_D(""))
					.replace(CutFileInfo.A_B_C_D(""), CutFileInfo.A_B_C_D(""));

		// Now replace each character in the range 161-255 by its code
		for (int i = 161; i < 256; i++)
		{
			// Each character is searched for on its own and every occurrence is replaced by a text
			// holding its code, so 'é' (233) becomes a text containing 233; characters from 128 to
			// 160 and above 255 are left unchanged.
			String temp = CutFileInfo.A_B_C_D("") + (char) i;
			if (value.contains(temp))
			{
				value = value.replace(temp, CutFileInfo.A_B_C_D("") + i + CutFileInfo.A_B_C_D(""));
			}
		}
		return value;
	}
}
