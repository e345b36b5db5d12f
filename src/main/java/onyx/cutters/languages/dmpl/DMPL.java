package onyx.cutters.languages.dmpl;

import java.awt.Point;
import java.io.IOException;
import java.util.Collection;

import onyx.core.comm.IPort;
import onyx.core.util.ByteString;
import onyx.framework.localization.ResourceProvider;

/**
 * The DMPL language of the Summa cutters: a command interpreter block for settings and registration, and cut
 * data (pen-up moves, cuts and Bezier curves) in absolute coordinates. Coordinates are given in cut file units
 * (hundredths of a millimetre) and sent in DMPL's 0.025 mm steps.
 */
public class DMPL {

	/** Holds the pass-through of the hidden strings of the DMPL classes. */
	public static class SettingFactory {
		public static String A_B_C_D(String s) {
			return s;
		}
	}

	private static final char ESC = 27;
	/** Cut file units per DMPL step (0.025 mm). */
	private static final double UNITS_PER_STEP = 2.5;

	private IPort port;
	private boolean penDown;
	private String markType;
	private int markOffsetX;
	private int markOffsetY;
	private double markHeight;
	private double markWidth;
	private int markPairs;

	public DMPL() {
	}

	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(DMPL.class, key);
	}

	public void setPort(IPort port) {
		this.port = port;
	}

	private void write(String s) throws IOException {
		port.write(new ByteString(s));
	}

	/**
	 * For example, 100 cut file units (1 mm) give 40 steps, while 1 unit gives 0.4 and rounds to
	 * 0. Each absolute coordinate is rounded on its own, so error never adds up.
	 */
	private static int steps(double units) {
		return (int) Math.round(units / UNITS_PER_STEP);
	}

	/** Opens a command interpreter block, in which settings and registration are sent. */
	public void startCommandInterpreter() throws IOException {
		// ESC is a char, so ESC + a String joins the character itself, not the number 27.
		write(ESC + ";@:\r\n");
	}

	public void stopCommandInterpreter() throws IOException {
		write("END\r\n");
	}

	/** Sends each setting in the open command interpreter block. */
	public void loadSettings(Collection<DMPLSetting> settings) throws IOException {
		for (DMPLSetting setting : settings) {
			// Each setting ends with CRLF, like every line of the block.
			port.write(setting.toByteString().add("\r\n"));
		}
	}

	/**
	 * Keeps the registration for {@link #loadRegistrationMarks()}: the mark type, the offsets of the first mark,
	 * the distance of the marks (in cut file units) and the number of mark pairs.
	 */
	public void setRegistrationMarks(String type, int offsetX, int offsetY, double height, double width, int pairs) {
		this.markType = type;
		this.markOffsetX = offsetX;
		this.markOffsetY = offsetY;
		this.markHeight = height;
		this.markWidth = width;
		this.markPairs = pairs;
	}

	/** Sends the registration set with {@link #setRegistrationMarks}, if any, in the command interpreter block. */
	public void loadRegistrationMarks() throws IOException {
		// Sends nothing until setRegistrationMarks has given a type.
		if (markType == null) {
			return;
		}
		write("SET OPOS_ORIGIN=" + markType + ".\r\n");
		// Offsets and distances go out in steps, while the pair count goes out as given. Width is
		// sent before height, the reverse of the setter's order.
		write("LOAD_MARKS " + steps(markOffsetX) + "," + steps(markOffsetY) + "," + steps(markWidth) + ","
				+ steps(markHeight) + "," + markPairs + "\r\n");
	}

	/** Sends the lengths (in cut file units) and pressures of flex cutting, in the command interpreter block. */
	public void setFlexValues(int cutLength, int flexLength, int fullPressure, int flexPressure) throws IOException {
		// Lengths are turned into steps; pressures are sent as given.
		write("SET FLEX_CUT=" + steps(cutLength) + "," + steps(flexLength) + "," + fullPressure + "," + flexPressure
				+ ".\r\n");
	}

	public void disablePanelling() throws IOException {
		write("SET PANELLING=OFF.\r\n");
	}

	/** Starts the cut data: DMPL mode, absolute coordinates in 0.025 mm steps. */
	public void startCutData() throws IOException {
		// Resets the pen state, so the first Bezier of the data sends its own pen-down.
		penDown = false;
		write(";:ECN A ");
	}

	public void stopCutData() throws IOException {
		write("@\r\n");
	}

	public void setVelocity(int velocity) throws IOException {
		write("V" + velocity + " ");
	}

	public void setForce(int force) throws IOException {
		write("BP" + force + " ");
	}

	/** Selects the tool with the given number. */
	public void setCut(int tool) throws IOException {
		write("P" + tool + " ");
	}

	public void penUp() throws IOException {
		write("U ");
		penDown = false;
	}

	/** A move to x, y with the pen down (cut) or up. */
	public void moveTo(int x, int y, boolean down) throws IOException {
		write((down ? "D" : "U") + steps(x) + "," + steps(y) + " ");
		// Tracks the pen, so bezierCurveCutTo knows whether to send D first.
		penDown = down;
	}

	public void cutTo(int x, int y) throws IOException {
		moveTo(x, y, true);
	}

	/** A cubic Bezier cut from the current point through the two control points to the end point. */
	public void bezierCurveCutTo(Point control1, Point control2, Point end) throws IOException {
		// A Bezier cuts, so D is sent first unless the last move left the pen down.
		if (!penDown) {
			write("D ");
			penDown = true;
		}
		write("BZ1," + steps(control1.x) + "," + steps(control1.y) + "," + steps(control2.x) + ","
				+ steps(control2.y) + "," + steps(end.x) + "," + steps(end.y) + " ");
	}

	/** Ends the plot so that the cutter finishes the sheet. */
	public void endOfPlot() throws IOException {
		write("e\r\n");
	}

	public void cutOffMedia() throws IOException {
		// A whole command interpreter block of its own, opened and closed here; ESC joins as a
		// character.
		write(ESC + ";@:\r\nCUT_OFF\r\nEND\r\n");
	}
}
