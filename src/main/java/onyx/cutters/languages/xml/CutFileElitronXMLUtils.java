/*
 * Serializes a CutFile as XML text and writes it to an IPort, and reads such files back through
 * CutFileXMLParser. writeElitronXML fills one reusable ByteString buffer section by section:
 * header and job settings, then layer settings, registration marks, and each layer's paths with
 * their segments. The buffer is written to the port and cleared after each section, path header
 * and segment, and the port is closed once the closing text is written. Markup and number patterns
 * come from DMPL.SettingFactory.A_B_C_D, and an optional flag swaps X and Y in every coordinate
 * written.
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
 * CutFileElitronXMLUtils Class<br>
 * <br>
 * Purpose is to write/read CutFiles to and from XML format<br>
 * 
 */
public class CutFileElitronXMLUtils {
	/**
	 * Initial capacity handed to ByteString; the buffer is flushed after each section, path header
	 * and segment rather than once at the end.
	 */
	private static final int MAX_BUFFER_SIZE = 2048;

	/**
	 * Writes with coordinates in their stored order, the same as passing swapXY as false.
	 */
	public static boolean writeElitronXML(CutFile cutFile, IPort port) {
		return writeElitronXML(cutFile, port, false);
	}

	/**
	 * Returns true only when every write and the final close succeed; any IOException, including
	 * its file-not-found and encoding subclasses, is logged and turns into false, and in that case
	 * the port is not closed here. When swapXY is set, each mark and segment point is written Y
	 * first, then X, while job width and height keep their order.
	 */
	public static boolean writeElitronXML(CutFile cutFile, IPort port,
			boolean swapXY) {
		try {
			// One formatter is shared by every coordinate written below, so all points use the
			// same number pattern.
			DecimalFormat df = new DecimalFormat();
			df.applyPattern(DMPL.SettingFactory.A_B_C_D(""));

			String filePath = cutFile.fileName;
			// Everything from the last occurrence of this text onward is dropped; if it does not
			// occur, the whole file name is kept.
			int dotIndex = filePath.lastIndexOf(DMPL.SettingFactory.A_B_C_D(""));
			if (dotIndex >= 0)
				filePath = filePath.substring(0, dotIndex);

			// Tab depth: 0 for the header, 1 for layers, marks and path elements, 2 for segments
			// inside a path.
			int indentLevel = 0;

			// Collect output in a buffer to save iterative IO operations; use
			// MAX_BUFFER_SIZE because we don't really know how many chars will
			// be required for an entire file
			ByteString bw = new ByteString(MAX_BUFFER_SIZE);

			// Write out header
			bw.add(DMPL.SettingFactory.A_B_C_D(""));
			bw.add(DMPL.SettingFactory.A_B_C_D(""));
			bw.add(DMPL.SettingFactory.A_B_C_D(""));
			bw.add(DMPL.SettingFactory.A_B_C_D(""));
			bw.add(DMPL.SettingFactory.A_B_C_D(""));

			// Write out cutfile settings, we will need them to open this file
			// later
			bw.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.jobName)
					+ '"');
			// Width and height are appended as plain numbers, without the formatter and without
			// sanitizing.
			bw.add(DMPL.SettingFactory.A_B_C_D("") + cutFile.width_mm + '"');
			bw.add(DMPL.SettingFactory.A_B_C_D("") + cutFile.height_mm + '"');
			bw.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.deviceName)
					+ '"');
			bw.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(cutFile.mediaName)
					+ '"');
			// The default job setting is only written when one is set
			if (cutFile.defaultJobSetting != null)
				bw.add(DMPL.SettingFactory.A_B_C_D("")
						+ XMLUtil.sanitizeXMLString(cutFile.defaultJobSetting)
						+ '"');
			bw.add(DMPL.SettingFactory.A_B_C_D("") + XMLUtil.sanitizeXMLString(filePath) + '"');
			bw.add(DMPL.SettingFactory.A_B_C_D("")
					+ XMLUtil.sanitizeXMLString(Boolean
							.toString(cutFile.settingsSaved)) + '"');
			bw.add(DMPL.SettingFactory.A_B_C_D(""));
			// Writing and then clearing lets the same buffer be reused; clearing before writing
			// would lose the section, and not clearing would send it again with the next section.
			port.write(bw);
			bw.clear();

			// Write out layer names and settings
			indentLevel++;
			// Only the layer-settings list skips layers that have no setting name; the path loop
			// below still writes paths for such layers.
			for (CutLayer layer : cutFile.getLayers()) {
				// Layers without a cut setting are skipped
				if (layer.getCutLayerSettingName() == null)
					continue;

				bw.add(getIndentString(indentLevel));
				bw.add(DMPL.SettingFactory.A_B_C_D("") + layer.getName() + DMPL.SettingFactory.A_B_C_D("")
						+ layer.getCutLayerSettingName() + DMPL.SettingFactory.A_B_C_D(""));
			}
			port.write(bw);
			bw.clear();

			// Write out registration marks
			for (CutRegMark mark : cutFile.getRegistrationMarks()) {
				// Each mark line is indented one level and carries its type followed by its two
				// coordinates.
				bw.add(getIndentString(indentLevel));
				String type = mark.getType();
				if (swapXY) {
					bw.add(DMPL.SettingFactory.A_B_C_D("") + type + DMPL.SettingFactory.A_B_C_D("")
							+ df.format(mark.getY()) + DMPL.SettingFactory.A_B_C_D("")
							+ df.format(mark.getX()) + DMPL.SettingFactory.A_B_C_D(""));
				} else {
					bw.add(DMPL.SettingFactory.A_B_C_D("") + type + DMPL.SettingFactory.A_B_C_D("")
							+ df.format(mark.getX()) + DMPL.SettingFactory.A_B_C_D("")
							+ df.format(mark.getY()) + DMPL.SettingFactory.A_B_C_D(""));
				}
			}
			port.write(bw);
			bw.clear();

			// Write out paths
			for (CutLayer layer : cutFile.getLayers()) {
				// The layer name is repeated on every path element, so each path can be matched to
				// its layer.
				String layerName = layer.getName();
				for (CutPath path : layer.getPaths()) {
					bw.add(getIndentString(indentLevel));
					bw.add(DMPL.SettingFactory.A_B_C_D("") + layerName + DMPL.SettingFactory.A_B_C_D("")
							+ Boolean.toString(path.isVisible()) + DMPL.SettingFactory.A_B_C_D(""));
					// The path's opening line is flushed on its own before any of its segments.
					port.write(bw);
					bw.clear();
					// Segments sit one tab deeper than their path; this level is restored after
					// the segment loop.
					indentLevel++;

					// Don't assume the first segment is a MOVE_TO
					Point startPoint = new Point();

					for (IPathSegment segment : path.getPathSegments()) {
						switch (segment.getSegmentType()) {

						case MOVE_TO: {
							bw.add(getIndentString(indentLevel));
							if (swapXY) {
								bw.add(DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getX()) + DMPL.SettingFactory.A_B_C_D(""));
							} else {
								bw.add(DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getY()) + DMPL.SettingFactory.A_B_C_D(""));
							}
							startPoint = segment.getEndPoint();
						}
							break;

						case LINE_TO: {
							bw.add(getIndentString(indentLevel));

							if (swapXY) {
								bw.add(DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getX()) + DMPL.SettingFactory.A_B_C_D(""));

							} else {
								bw.add(DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(segment.getEndPoint()
												.getY()) + DMPL.SettingFactory.A_B_C_D(""));
							}
						}
							break;

						case CUBIC_TO: {
							bw.add(getIndentString(indentLevel));

							// A cubic is written as start point, first control point, second
							// control point, end point, with each pair swapped on its own when
							// swapXY is set.
							Point startP = segment.getStartPoint();
							Point endP = segment.getEndPoint();
							Point pOne = segment.getFirstControlPoint();
							Point pTwo = segment.getSecondControlPoint();

							if (swapXY) {
								bw.add(DMPL.SettingFactory.A_B_C_D("") + df.format(startP.getY())
										+ DMPL.SettingFactory.A_B_C_D("")
										+ df.format(startP.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pOne.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pOne.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pTwo.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pTwo.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(endP.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(endP.getX()) + DMPL.SettingFactory.A_B_C_D(""));
							} else {
								bw.add(DMPL.SettingFactory.A_B_C_D("") + df.format(startP.getX())
										+ DMPL.SettingFactory.A_B_C_D("")
										+ df.format(startP.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pOne.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pOne.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pTwo.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(pTwo.getY()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(endP.getX()) + DMPL.SettingFactory.A_B_C_D("")
										+ df.format(endP.getY()) + DMPL.SettingFactory.A_B_C_D(""));
							}
						}
							break;

						// CLOSE has no point of its own here; it repeats the start point tracked
						// above, so the shape ends where its last move began.
						case CLOSE: {
							bw.add(getIndentString(indentLevel));
							if (swapXY) {
								bw.add(DMPL.SettingFactory.A_B_C_D("")
										+ df.format(startPoint.getY())
										+ DMPL.SettingFactory.A_B_C_D("")
										+ df.format(startPoint.getX()) + DMPL.SettingFactory.A_B_C_D(""));
							} else {
								bw.add(DMPL.SettingFactory.A_B_C_D("")
										+ df.format(startPoint.getX())
										+ DMPL.SettingFactory.A_B_C_D("")
										+ df.format(startPoint.getY()) + DMPL.SettingFactory.A_B_C_D(""));
							}
						}
							break;
						}
						// Each segment is sent to the port as soon as it is built.
						port.write(bw);
						bw.clear();
					}
					// The path's closing text goes out at the outer indent but stays in the buffer
					// until the next path header or the final write sends it.
					indentLevel--;
					bw.add(getIndentString(indentLevel));
					bw.add(DMPL.SettingFactory.A_B_C_D(""));

				}
			}

			indentLevel--;
			// Closing text for the whole document; it also flushes any closing path text still
			// buffered.
			bw.add(DMPL.SettingFactory.A_B_C_D(""));
			port.write(bw);
			bw.clear();

			// Close the port once everything is written
			port.close();

		} catch (FileNotFoundException e) {
			// FileNotFoundException and UnsupportedEncodingException are both IOException
			// subclasses, so they must be caught before the general IOException; all three
			// branches log and return false.
			ErrorLog.getInstance()
					.logError(
							DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class
									+ DMPL.SettingFactory.A_B_C_D(""));
			return false;
		} catch (UnsupportedEncodingException e) {
			ErrorLog.getInstance()
					.logError(
							DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class
									+ DMPL.SettingFactory.A_B_C_D(""));
			return false;
		} catch (IOException e) {
			ErrorLog.getInstance()
					.logError(
							DMPL.SettingFactory.A_B_C_D("") + CutFileXMLUtils.class
									+ DMPL.SettingFactory.A_B_C_D(""));
			return false;
		}

		return true;
	}

	/**
	 * Builds a prefix from A_B_C_D text followed by one tab per level; level 2, for example, gives
	 * that text plus two tabs, and level 0 gives the text alone.
	 */
	private static String getIndentString(int indentLevel) {
		StringBuffer sb = new StringBuffer(DMPL.SettingFactory.A_B_C_D(""));
		for (int i = 0; i < indentLevel; i++) {
			sb.append('\t');
		}

		return sb.toString();
	}

	/**
	 * read an ONYX XML file into a CutFile
	 */
	public static CutFile readXML(String filePath, Worker worker) {
		// Delegates entirely to CutFileXMLParser, passing the worker along, and returns whatever
		// it produces.
		CutFileXMLParser parser = new CutFileXMLParser(worker);

		return parser.parse(filePath);
	}

	public static void done() {
		// Prints a message and ends the JVM with status 0, so this call never returns to its
		// caller.
		System.out.println(DMPL.SettingFactory.A_B_C_D(""));
		System.exit(0);
	}
}
