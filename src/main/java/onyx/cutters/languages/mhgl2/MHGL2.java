package onyx.cutters.languages.mhgl2;

import java.awt.Point;
import java.io.IOException;

import onyx.core.comm.IPort;
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.framework.localization.ResourceProvider;

/**
 * The MH-GL language of the Mutoh cutters (HP-GL with Mutoh's extensions): the commands of
 * {@link MHGL2CommandBuilder} and {@link HPGL2CommandBuilder} are gathered and written to the port on
 * {@link #flush()} (and when the job ends). User line types are sent as HP-GL UL/LT commands.
 */
public class MHGL2 {

	private static final byte CR = 0x0d;
	private static final byte LF = 0x0a;

	private IPort port;
	/**
	 * Commands wait here; nothing reaches the port before flush.
	 */
	private ByteString buffer = new ByteString(1024);

	private void add(ByteString command) {
		buffer.add(command);
	}

	/** Writes what has been gathered to the port. */
	public void flush() throws IOException {
		// Without a port the gathered commands are dropped, since the buffer is replaced either
		// way.
		if (port != null && buffer.length() > 0) {
			port.write(buffer);
		}
		// Replaced even when nothing was written, so flush always leaves an empty buffer.
		buffer = new ByteString(1024);
	}

	/** Starts the language on the port: initialize. */
	public void init(IPort port) throws IOException {
		this.port = port;
		// Anything gathered before init is discarded, not sent.
		buffer = new ByteString(1024);
		add(MHGL2CommandBuilder.Initialize());
	}

	/**
	 * Starts a multi-frame (segmented) job on the port: initialize, with CR LF. With readFactors the cutter is
	 * also asked for its output factors, which the driver then reads.
	 */
	public void initMultiframe(IPort port, boolean readFactors) throws IOException {
		this.port = port;
		buffer = new ByteString(1024);
		add(MHGL2CommandBuilder.InitializeCRLF());
		if (readFactors) {
			add(MHGL2CommandBuilder.OutputFactors());
			// Flushed now so the factor request reaches the cutter before the driver reads the
			// answer.
			flush();
		}
	}

	/** Asks the cutter for the media sensor state; the driver reads the answer from the port. */
	public void checkMedia(IPort port) throws IOException {
		this.port = port;
		// Unlike init, the buffer is kept, so commands gathered earlier go out ahead of this
		// request.
		add(MHGL2CommandBuilder.OutputActualPenStatus());
		flush();
	}

	public void sendCRLF() {
		// Raw bytes go straight into the buffer and are written on the next flush like the rest.
		buffer.add(CR).add(LF);
	}

	public void sendProgramStepSetting() {
		add(MHGL2CommandBuilder.ProgramStep(true));
	}

	public void sendSpeedSetting() {
		add(MHGL2CommandBuilder.VelocitySelect());
	}

	public void sendSpeedSetting(int speed) {
		add(MHGL2CommandBuilder.VelocitySelect(Integer.valueOf(speed), null));
	}

	public void sendForceSetting() {
		add(MHGL2CommandBuilder.ForceSelect());
	}

	public void sendForceSetting(int force) {
		add(MHGL2CommandBuilder.ForceSelect(Integer.valueOf(force), null));
	}

	public void sendForceFSSetting() {
		add(MHGL2CommandBuilder.ForceFSSelect());
	}

	public void sendForceFSSetting(int force) {
		add(MHGL2CommandBuilder.ForceFSSelect(Integer.valueOf(force), null));
	}

	public void sendAccelerationSetting() {
		add(MHGL2CommandBuilder.AccelerationSelect());
	}

	public void sendAccelerationSetting(double acceleration) {
		add(MHGL2CommandBuilder.AccelerationSelect(Double.valueOf(acceleration), null));
	}

	public void sendToolOffset() {
		add(MHGL2CommandBuilder.ToolOffsetSelect());
	}

	public void sendToolOffset(double offset) {
		add(MHGL2CommandBuilder.ToolOffsetSelect(Double.valueOf(offset)));
	}

	/** Turns the blade to the cutting direction with a short cut at the origin. */
	public void sendAdjustBladeDirection() {
		// Up to the origin, down at the same point, then up: a zero-length cut at 0,0.
		add(HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator));
		add(HPGL2CommandBuilder.PenDown(0, 0).add(HPGL2CommandBuilder.Terminator));
		add(HPGL2CommandBuilder.PenUp().add(HPGL2CommandBuilder.Terminator));
	}

	public void enableLaser() {
		add(MHGL2CommandBuilder.LaserSetting(true));
	}

	public void disableLaser() {
		add(MHGL2CommandBuilder.LaserSetting(false));
	}

	public void setCuttingTool(int tool) {
		add(MHGL2CommandBuilder.SelectPen(Integer.valueOf(tool)));
	}

	/** Lifts the pen; terminated adds the command terminator. */
	public void PenUp(boolean terminated) {
		ByteString c = HPGL2CommandBuilder.PenUp();
		if (terminated) {
			c.add(HPGL2CommandBuilder.Terminator);
		}
		add(c);
	}

	/** A move with the pen up to p, absolute or relative to the last point. */
	public void moveTo(Point p, boolean relative) {
		if (relative) {
			// Relative mode covers only this one move; absolute mode is restored after, so later
			// calls start in absolute.
			add(HPGL2CommandBuilder.PlotRelative(true));
		}
		add(HPGL2CommandBuilder.PenUp(p.x, p.y).add(HPGL2CommandBuilder.Terminator));
		if (relative) {
			add(HPGL2CommandBuilder.PlotAbsolute());
		}
	}

	/** A cut to p, absolute or relative to the last point. */
	public void cutTo(Point p, boolean relative) {
		if (relative) {
			// Same pattern as moveTo: relative only for this cut, then back to absolute.
			add(HPGL2CommandBuilder.PlotRelative(true));
		}
		add(HPGL2CommandBuilder.PenDown(p.x, p.y).add(HPGL2CommandBuilder.Terminator));
		if (relative) {
			add(HPGL2CommandBuilder.PlotAbsolute());
		}
	}

	public void moveToCRLF(Point p, boolean relative) {
		moveTo(p, relative);
		sendCRLF();
	}

	public void cutToCRLF(Point p, boolean relative) {
		cutTo(p, relative);
		sendCRLF();
	}

	/** Registration by the operator: the two mark positions. */
	public void useManualAlignment(Point first, Point second) {
		add(MHGL2CommandBuilder.ManualTargeting(first.x, first.y, second.x, second.y));
	}

	/** Registration of a segmented job read by the cutter, with the number of marks. */
	public void useAutomaticMultiframeAlignment(int marks) {
		add(MHGL2CommandBuilder.AutomaticMultiframeTargeting(marks));
	}

	/** One pair of mark positions of a segmented job. */
	public void addMultiFrameSegment(int x1, int y1, int x2, int y2) {
		add(MHGL2CommandBuilder.AutomaticTargeting(x1, y1, x2, y2));
	}

	public void addMultiFrameSegmentVC(int x1, int y1, int x2, int y2) {
		add(MHGL2CommandBuilder.addMultiframeTargetPositions(
				MHGL2CommandBuilder.AutomaticTargeting(x1, y1, x2, y2), x2, y2));
	}

	public void endAutomaticMultiframeAlignment(int marks) {
		add(MHGL2CommandBuilder.endAutomaticMultiframeTargeting(marks));
	}

	public void endAutomaticMultiframeAlignmentVC() {
		add(MHGL2CommandBuilder.endAutomaticMultiframeTargetingVC());
	}

	public void startMultiFrame() {
		add(MHGL2CommandBuilder.MultiframeStartSegment());
	}

	public void startMultiFrameVC() {
		add(MHGL2CommandBuilder.MultiframeStartSegmentVC());
	}

	public void normalMultiFrame(int segment) {
		add(MHGL2CommandBuilder.MultiframeNormalSegment(segment));
	}

	public void normalMultiFrameVC(int segment) {
		add(MHGL2CommandBuilder.MultiframeNormalSegmentVC(segment));
	}

	public void stopMultiFrame(int segment) {
		add(MHGL2CommandBuilder.MultiframeStopSegment(segment));
	}

	public void stopMultiFrameVC(int segment) {
		add(MHGL2CommandBuilder.MultiframeStopSegmentVC(segment));
	}

	public void endMultiFrame(int segment) {
		add(MHGL2CommandBuilder.MultiframeSegmentEnd(segment));
	}

	public void endMultiFrameVC(int segment) {
		// Sends the same segment end as endMultiFrame.
		add(MHGL2CommandBuilder.MultiframeSegmentEnd(segment));
	}

	/** Starts the definition of user line type n (HP-GL UL). */
	public void startUserLine(int n) {
		// No terminator here: dash and gap pairs follow as comma-separated values, and endUserLine
		// adds the semicolon.
		buffer.add("UL" + n);
	}

	/** One dash and gap of the user line type being defined. */
	public void addUserLineGaps(double dash, double gap) {
		// Doubles use Java's default text form: dash 2 and gap 0.5 give ",2.0,0.5".
		buffer.add("," + dash + "," + gap);
	}

	/** Ends the definition and selects the line type (HP-GL LT) with its pattern length; spreading makes it relative. */
	public void endUserLine(int n, double length, boolean spreading) {
		// Spreading sends 0, otherwise 1: n 1, length 4.0 with spreading gives ";LT1,4.0,0;".
		buffer.add(";LT" + n + "," + length + "," + (spreading ? 0 : 1) + ";");
	}

	/** Back to solid lines. */
	public void resetUserLine() {
		buffer.add("LT;");
	}

	/** Ends the job: pen up, page, and writes it out. */
	public void endJob() throws IOException {
		// Pen up before the page command, and flush last, so the whole job leaves in one write.
		PenUp(true);
		add(MHGL2CommandBuilder.Page(null));
		flush();
	}

	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(MHGL2.class, key);
	}
}
