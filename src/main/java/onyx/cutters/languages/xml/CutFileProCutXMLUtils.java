/*
 * Writes a cut file to an IPort as text made of XML-sanitized values, and reads one back by
 * handing a location to CutFileXMLParser. The writer works in stages: the header attributes, then
 * the layer settings, the registration marks, and one block per path with one line per segment. A
 * single ByteString collects each stage's text, is written to the port, and is then cleared. The
 * swap_planes flag writes every coordinate pair Y first. A nonzero margin moves the MOVE_TO and
 * LINE_TO points of some layers. done prints a line and ends the process.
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

/**
 * Static helpers only; no state is kept between calls, so the step counter and indent level start
 * fresh on each write.
 */
public class CutFileProCutXMLUtils {
	/**
	 * Starting capacity of the ByteString; it is flushed and cleared after each stage, so it only
	 * has to hold one stage's pending text at a time.
	 */
	private static final int MAX_BUFFER_SIZE = 2048;

	/**
	 * Uses no plane swap and a zero margin, so margin_mm is 0 and no layer ever gets margin
	 * offsets.
	 */
	public static boolean writeProCutXML(CutFile cutfile, IPort out) {
		return writeProCutXML(cutfile, out, false, 0d);
	}
	
	/**
	 * Writes out the cut file to the given port
	 * 
	 * @param out
	 *            the port to write to
	 * @return true if everything went ok, false if not
	 */
	public static boolean writeProCutXML(CutFile cutfile, IPort out, 
			boolean swap_planes, double margin_inches) {
		// Any FileNotFoundException, UnsupportedEncodingException or other IOException thrown
		// while writing goes to a catch below, which makes the method return false instead of
		// throwing.
		try {
			int indentLevel = 0;
			int step = 0;
			double lastx = 0d;
			double lasty = 0d;
			// Inches to millimetres, for example 0.25 in becomes 6.35 mm; this is the size of each
			// margin offset added below.
			double margin_mm = margin_inches * 25.4;
			// The pattern set here formats every coordinate written by this method.
			DecimalFormat format = new DecimalFormat();
			format.applyPattern(DMPL.SettingFactory.A_B_C_D(""));

			String fileName = cutfile.fileName;
			// Drops the text from the last match of the A_B_C_D value onward; lastIndexOf gives -1
			// when there is no match, which keeps the whole name.
			int pos = fileName.lastIndexOf(DMPL.SettingFactory.A_B_C_D(""));
			if (pos >= 0) {
				fileName = fileName.substring(0, pos);
			}

			ByteString bs = new ByteString(MAX_BUFFER_SIZE);

			bs.add(DMPL.SettingFactory.A_B_C_D(""));
			bs.add(DMPL.SettingFactory.A_B_C_D(""));
			bs.add(DMPL.SettingFactory.A_B_C_D(""));
			bs.add(DMPL.SettingFactory.A_B_C_D(""));

			// Cut file attributes
			bs.add(DMPL.SettingFactory.A_B_C_D("")
					+ XMLUtil.sanitizeXMLString(cutfile.jobName) + '"');
			bs.add(DMPL.SettingFactory.A_B_C_D("") + cutfile.width_mm + '"'); 
			bs.add(DMPL.SettingFactory.A_B_C_D("") + cutfile.height_mm + '"');
			bs.add(DMPL.SettingFactory.A_B_C_D("")
					+ XMLUtil.sanitizeXMLString(cutfile.deviceName) + '"');
			bs.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutfile.mediaName)
					+ '"');
			// The default job setting attribute is left out completely when it is null, rather
			// than written as an empty value.
			if (cutfile.defaultJobSetting != null)
				bs.add(DMPL.SettingFactory.A_B_C_D("")
						+ XMLUtil.sanitizeXMLString(cutfile.defaultJobSetting)
						+ '"');

			// Add the rotation and alignment as attributes
			bs.add(DMPL.SettingFactory.A_B_C_D("")
					+ XMLUtil.sanitizeXMLString(Integer
							.toString(cutfile.rotation.getRotationValue()))
					+ '"');
			bs.add(DMPL.SettingFactory.A_B_C_D("")
					+ XMLUtil
							.sanitizeXMLString(cutfile.alignment
									.getStorageValue()) + '"');

			// Save settings flag/path
			bs.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(fileName)
					+ '"');
			bs.add(DMPL.SettingFactory.A_B_C_D("")
					+ XMLUtil.sanitizeXMLString(Boolean
							.toString(cutfile.settingsSaved)) + '"');

			// The header is finished here and flushed next, before any layer output.
			bs.add(DMPL.SettingFactory.A_B_C_D(""));

			// Flush what we wrote out to the port
			out.write(bs);
			// Clearing after each write keeps the next stage from sending the same text to the
			// port again.
			bs.clear();
			// Everything written after the header is indented one tab deeper.
			indentLevel++;

			// Output the layers that have a cut layer setting
			for (CutLayer layer : cutfile.getLayers()) {
				// Layers with no cut layer setting name are skipped here, but their paths are
				// still written in the path loop below.
				if (layer.getCutLayerSettingName() != null) {
					bs.add(getIndentString(indentLevel));
					bs.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(layer.getName())
							+ DMPL.SettingFactory.A_B_C_D("")
							+ XMLUtil.sanitizeXMLString(layer.getCutLayerSettingName())
							+ DMPL.SettingFactory.A_B_C_D(""));
				}
			}

			// Flush what we wrote out to the port
			out.write(bs);
			bs.clear();

			// output the registration marks
			for (CutRegMark mark : cutfile.getRegistrationMarks()) {
				// Each registration mark gets its own line at the current indent, with its X and Y
				// formatted by the shared pattern.
				bs.add(getIndentString(indentLevel));
				mark.getType();
				String markText = DMPL.SettingFactory.A_B_C_D("");
				// With swap_planes set, the mark's Y is written in the slot X would take, and X in
				// Y's slot.
				if (swap_planes == false) {
					bs.add(DMPL.SettingFactory.A_B_C_D("") + markText + DMPL.SettingFactory.A_B_C_D("")
						+ format.format(mark.getX()) + DMPL.SettingFactory.A_B_C_D("") + 
						format.format(mark.getY()) + DMPL.SettingFactory.A_B_C_D(""));
				}
				else {
					bs.add(DMPL.SettingFactory.A_B_C_D("") + markText + DMPL.SettingFactory.A_B_C_D("")
							+ format.format(mark.getY()) + DMPL.SettingFactory.A_B_C_D("") +
						format.format(mark.getX()) + DMPL.SettingFactory.A_B_C_D(""));
				}
			}

			// Flush what we wrote out to the port
			out.write(bs);
			bs.clear();

			// Output each of the cut paths
			for (CutLayer layer : cutfile.getLayers()) {
				String layername = layer.getName();
				
				double niceoffset_x = 0d;
				double niceoffset_y = 0d;
				// Certain layers get their points shifted by the margin when one is given
				boolean hack = false;
				// Margin offsets apply only when the margin is nonzero and the layer name equals,
				// or contains, one of the three A_B_C_D values checked here.
				if ((margin_mm != 0d) && (layername.equals(DMPL.SettingFactory.A_B_C_D(""))))
					hack = true;
				else if ((margin_mm != 0d) && (layername.contains(DMPL.SettingFactory.A_B_C_D(""))))
					hack = true;
				else if ((margin_mm != 0d) && (layername.contains(DMPL.SettingFactory.A_B_C_D(""))))
					hack = true;

				for (CutPath path : layer.getPaths()) {
					bs.add(getIndentString(indentLevel));
					bs.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(layername)
							+ DMPL.SettingFactory.A_B_C_D("")
							+ Boolean.toString(path.isVisible()) + DMPL.SettingFactory.A_B_C_D(""));

					// Flush what we wrote out to the port
					out.write(bs);
					bs.clear();
					indentLevel++;
					// Starts at (0,0), so a CLOSE that comes before any MOVE_TO in this path
					// writes the origin.
					Point lastEndPoint = new Point();
					for (IPathSegment segment : path.getPathSegments()) {

						// The step counter is declared once per call, so it carries on across
						// paths and layers. It moves to the next of six offsets on each segment.
						// With a 6.35 mm margin, segments 1 to 4 get (+6.35,+6.35), (-6.35,+6.35),
						// (-6.35,-6.35) and (+6.35,-6.35), segments 5 and 6 get (+6.35,+6.35), and
						// segment 7 goes back to step 1.
						if (hack) {
							step++;
							if (step > 6)
								step = 1;
							
							switch (step) {
							case 1:
								niceoffset_x = margin_mm;
								niceoffset_y = margin_mm;
								break;
							case 2:
								niceoffset_x = -margin_mm;
								niceoffset_y = margin_mm;
								break;
							case 3:
								niceoffset_x = -margin_mm;
								niceoffset_y = -margin_mm;
								break;
							case 4:
								niceoffset_x = margin_mm;
								niceoffset_y = -margin_mm;
								break;
							case 5:
								niceoffset_x = margin_mm;
								niceoffset_y = margin_mm;
								break;
							case 6:
								niceoffset_x = margin_mm;
								niceoffset_y = margin_mm;
								break;
							}
						}
						else {
							// Layers that do not match get zero offsets, so their points are
							// written as stored.
							hack = false;
							niceoffset_x = 0d;
							niceoffset_y = 0d;
						}

						// Each segment adds one line, indented one level deeper than its path
						// line.
						switch (segment.getSegmentType()) {
						case MOVE_TO:
							bs.add(getIndentString(indentLevel));
							if (swap_planes == false) {
								bs.add(DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
											segment.getEndPoint().getX() +
											niceoffset_x) 
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
											segment.getEndPoint().getY() + 
											niceoffset_y)
									+ DMPL.SettingFactory.A_B_C_D(""));
							}
							else {
								bs.add(DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
										segment.getEndPoint().getY() + 
										niceoffset_y)
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
										segment.getEndPoint().getX() +
										niceoffset_x)
									+ DMPL.SettingFactory.A_B_C_D(""));								
							}
							// Stores the stored end point, without the offset, and CLOSE writes it
							// later.
							lastEndPoint = segment.getEndPoint();
							break;
							
						case LINE_TO:
							bs.add(getIndentString(indentLevel));
							if (swap_planes == false) {
								bs.add(DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
											segment.getEndPoint().getX() +
											niceoffset_x)
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
											segment.getEndPoint().getY() +
											niceoffset_y)
									+ DMPL.SettingFactory.A_B_C_D(""));
							}
							else {
								bs.add(DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
										segment.getEndPoint().getY() +
										niceoffset_y)
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(
										segment.getEndPoint().getX() +
										niceoffset_x)
									+ DMPL.SettingFactory.A_B_C_D(""));
							}
							break;
							
						// The four cubic points are written in this order: start, first control,
						// second control, end.
						case CUBIC_TO:
							bs.add(getIndentString(indentLevel));
							Point startPoint = segment.getStartPoint();
							Point endPoint = segment.getEndPoint();
							Point controlPoint1 = segment.getFirstControlPoint();
							Point controlPoint2 = segment
									.getSecondControlPoint();
							if (swap_planes == false) {
								bs.add(DMPL.SettingFactory.A_B_C_D("")
									+ format.format(startPoint.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(startPoint.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint1.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint1.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint2.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint2.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(endPoint.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(endPoint.getY()) + DMPL.SettingFactory.A_B_C_D(""));
							}
							else {
								bs.add(DMPL.SettingFactory.A_B_C_D("")
									+ format.format(startPoint.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(startPoint.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint1.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint1.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint2.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(controlPoint2.getX())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(endPoint.getY())
									+ DMPL.SettingFactory.A_B_C_D("")
									+ format.format(endPoint.getX()) + DMPL.SettingFactory.A_B_C_D(""));
							}
							break;
							
						// CLOSE writes the point of the most recent MOVE_TO in this path, with
						// that path's plane swap applied.
						case CLOSE:
							bs.add(getIndentString(indentLevel));
							if (swap_planes == false)
								bs.add(DMPL.SettingFactory.A_B_C_D("") + format.format(lastEndPoint.getX())
								+ DMPL.SettingFactory.A_B_C_D("") + format.format(lastEndPoint.getY())
								+ DMPL.SettingFactory.A_B_C_D(""));
							else
								bs.add(DMPL.SettingFactory.A_B_C_D("") + format.format(lastEndPoint.getY())
										+ DMPL.SettingFactory.A_B_C_D("") + format.format(lastEndPoint.getX())
										+ DMPL.SettingFactory.A_B_C_D(""));
							break;
						}
						// Flush what we wrote out to the port
						out.write(bs);
						// Each segment is sent to the port as soon as it is built.
						bs.clear();
					}
					// The path's closing line goes back to the outer indent. It stays in the
					// buffer until the next path's write or the final write sends it.
					indentLevel--;
					bs.add(getIndentString(indentLevel));
					bs.add(DMPL.SettingFactory.A_B_C_D(""));
				}
			}

			// Decrement the tab level
			indentLevel--;

			// indentLevel is back to 0 here, so the closing text has no indent.
			bs.add(DMPL.SettingFactory.A_B_C_D(""));

			// Flush what we wrote out to the port
			out.write(bs);
			bs.clear();

			// Close the port
			out.close();
		} catch (FileNotFoundException e) {
			// Each failure logs a message built from CutFileXMLUtils.class and the A_B_C_D values,
			// then returns false; the port is closed only at the end of the try block.
			ErrorLog.getInstance().logError(
					DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
			return false;
		} catch (UnsupportedEncodingException e) {
			ErrorLog.getInstance().logError(
					DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
			return false;
		} catch (IOException e) {
			ErrorLog.getInstance().logError(
					DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class + DMPL.SettingFactory.A_B_C_D(""));
			return false;
		}

		return true;
	}

	/**
	 * Returns the A_B_C_D value followed by cnt tab characters. For example, cnt 2 appends two
	 * tabs, and cnt 0 or a negative value appends none.
	 */
	private static String getIndentString(int cnt) {
		StringBuffer buffer = new StringBuffer(DMPL.SettingFactory.A_B_C_D(""));
		for (int i = 0; i < cnt; i++) {
			buffer.append('\t');
		}

		return buffer.toString();
	}

	/**
	 * A new parser is made for each call, using the given worker, and whatever its parse returns
	 * is passed straight back.
	 */
	public static CutFile readXML(String location, Worker worker) {
		CutFileXMLParser cfp = new CutFileXMLParser(worker);
		CutFile ret = cfp.parse(location);
		return ret;
	}

	/**
	 * Prints one line and then ends the JVM with status 0, so no code after a call to this method
	 * runs.
	 */
	public static void done() {
		System.out.println(DMPL.SettingFactory.A_B_C_D(""));
		System.exit(0);
	}

}
