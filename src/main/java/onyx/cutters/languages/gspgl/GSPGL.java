package onyx.cutters.languages.gspgl;

import java.awt.Point;
import java.io.IOException;
import java.util.Collection;

import onyx.core.comm.IPort;
import onyx.core.util.ByteString;
import onyx.cutters.languages.gspgl.commands.InvalidProtocolCommandException;
import onyx.cutters.languages.gspgl.commands.PositionResponse;
import onyx.cutters.languages.gspgl.exceptions.DeviceTimeOutException;
import onyx.framework.localization.ResourceProvider;

/**
 * The GSPGL language of the Gerber cutters: each step is a protocol command (link control byte with its
 * toggle, command byte, data, checksum) written to the port; plot data carries tool selection, moves and cuts
 * in GSPGL units (see {@link GSPGLUtils#convertToUnits}), relative to the origin set after alignment.
 * Only the mark search reads an answer from the cutter, so only it needs a two-way port.
 */
public class GSPGL {

	private IPort port;
	/**
	 * Flips on every command sent; initialize resets it so each job starts with toggle false.
	 */
	private boolean toggle;
	private Point origin = new Point(0, 0);

	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(GSPGL.class, key);
	}

	/** Starts a job on the port: start of job and axis initialization. */
	public void initialize(IPort port) throws IOException, InterruptedException, DeviceTimeOutException {
		this.port = port;
		this.toggle = false;
		// Reset so the previous job's alignment offset does not carry into this one.
		this.origin = new Point(0, 0);
		// Start of job and axis initialization go out together as a single plot data command.
		sendPlotData(PlotDataBuilder.StartOfJob().add(PlotDataBuilder.InitializeAxis()));
	}

	private void send(byte command, byte[] data) throws IOException {
		// The link control byte carries the current toggle, so consecutive commands always differ
		// in it.
		ProtocolCommand pc = new ProtocolCommand(LinkControlByte.Command(toggle), command, data);
		// Flipped before the write, so a write that throws still leaves the toggle advanced.
		toggle = !toggle;
		port.write(pc.getBytes());
	}

	private void sendPlotData(ByteString plotData) throws IOException {
		send(ProtocolCommand.COMMAND_PLOT_DATA, plotData.getBytes());
	}

	public void selectTool(GSPGLTool tool) throws IOException, InterruptedException, DeviceTimeOutException {
		sendPlotData(PlotDataBuilder.ToolSelect(tool));
	}

	/** Switches each feature on or off: feature enable with the two byte feature ID and 1 or 0. */
	public void loadFeatures(Collection<GSPGLFeature> features)
			throws IOException, InterruptedException, DeviceTimeOutException {
		// An empty collection sends nothing.
		for (GSPGLFeature f : features) {
			// High byte first, and only the low 16 bits of the ID are sent: ID 0x0102 enabled
			// gives 0x01, 0x02, 1.
			byte[] data = { (byte) (f.getFeatureID() >> 8), (byte) f.getFeatureID(), (byte) (f.isEnabled() ? 1 : 0) };
			send(ProtocolCommand.COMMAND_FEATURE_ENABLE, data);
		}
	}

	public void loadSettings(Collection<GSPGLSetting> settings)
			throws IOException, InterruptedException, DeviceTimeOutException {
		for (GSPGLSetting s : settings) {
			// Each setting is a separate plot data command and takes one toggle step.
			sendPlotData(s.toByteString());
		}
	}

	/**
	 * Shows the mark's number on the cutter's display, moves the tool up to where the mark should be (cut file
	 * units) and asks the cutter for the position that it finds; gives that position in cut file units.
	 *
	 * @throws DeviceTimeOutException if the port is one-way or the cutter gives no position
	 */
	public Point findMark(int markNumber, Point expected)
			throws IOException, InterruptedException, DeviceTimeOutException {
		// Message, move and position request travel in one command, so the request always follows
		// the move. Expected is converted without adding origin, unlike moveTo and cutTo.
		sendPlotData(PlotDataBuilder.Message(String.valueOf(markNumber)).add(PlotDataBuilder.ToolUpAbsolute(
				GSPGLUtils.convertToUnits(expected.x), GSPGLUtils.convertToUnits(expected.y)))
				.add(PlotDataBuilder.RequestPosition()));
		// The command is written before this check, so a one-way port still gets the move and
		// message.
		if (!port.isBiDirectional()) {
			throw new DeviceTimeOutException();
		}
		byte[] answer = port.read();
		// A null or empty read is treated as no answer.
		if (answer == null || answer.length == 0) {
			throw new DeviceTimeOutException();
		}
		try {
			return new PositionResponse(new ProtocolCommand(answer)).getPosition();
		} catch (InvalidProtocolCommandException e) {
			throw new DeviceTimeOutException();
		}
	}

	/** The origin (cut file units) that later moves and cuts are relative to. */
	public void setOrigin(Point origin) {
		// Copied so later changes to the caller's Point do not shift the origin.
		this.origin = new Point(origin);
	}

	public void moveTo(Point p) throws IOException, InterruptedException, DeviceTimeOutException {
		// The origin is added in cut file units before conversion to GSPGL units.
		sendPlotData(PlotDataBuilder.ToolUpAbsolute(GSPGLUtils.convertToUnits(p.x + origin.x),
				GSPGLUtils.convertToUnits(p.y + origin.y)));
	}

	public void cutTo(Point p) throws IOException, InterruptedException, DeviceTimeOutException {
		sendPlotData(PlotDataBuilder.ToolDownAbsolute(GSPGLUtils.convertToUnits(p.x + origin.x),
				GSPGLUtils.convertToUnits(p.y + origin.y)));
	}

	public void endOfJob() throws IOException, InterruptedException, DeviceTimeOutException {
		sendPlotData(PlotDataBuilder.EndOfJob());
	}

	/**
	 * Makes the features of the GSPGL cutters, each with whether it is on and whether the user may switch it. The
	 * feature IDs are this stand-in's numbering (the product names none).
	 */
	public static class FeatureFactory {

		/**
		 * The key is also the resource key of the feature's name; the IDs 1 to 8 must stay
		 * distinct.
		 */
		private static GSPGLFeature feature(String key, int id, boolean enabled, boolean userConfigurable) {
			return new GSPGLFeature(key, id, enabled, userConfigurable);
		}

		public static GSPGLFeature AUTO_TARGET(boolean enabled, boolean userConfigurable) {
			return feature("AUTO_TARGET", 1, enabled, userConfigurable);
		}

		public static GSPGLFeature MULTI_TARGET(boolean enabled, boolean userConfigurable) {
			return feature("MULTI_TARGET", 2, enabled, userConfigurable);
		}

		public static GSPGLFeature SKEW_CONTROL(boolean enabled, boolean userConfigurable) {
			return feature("SKEW_CONTROL", 3, enabled, userConfigurable);
		}

		public static GSPGLFeature COVER_OPEN_SENSOR(boolean enabled, boolean userConfigurable) {
			return feature("COVER_OPEN_SENSOR", 4, enabled, userConfigurable);
		}

		public static GSPGLFeature MATERIAL_PRESENT_DETECTOR(boolean enabled, boolean userConfigurable) {
			return feature("MATERIAL_PRESENT_DETECTOR", 5, enabled, userConfigurable);
		}

		public static GSPGLFeature MULTI_JOB_RUN_MODE(boolean enabled, boolean userConfigurable) {
			return feature("MULTI_JOB_RUN_MODE", 6, enabled, userConfigurable);
		}

		public static GSPGLFeature JOB_SCALING(boolean enabled, boolean userConfigurable) {
			return feature("JOB_SCALING", 7, enabled, userConfigurable);
		}

		public static GSPGLFeature SKEW_CONTROL_METHOD(boolean enabled, boolean userConfigurable) {
			return feature("SKEW_CONTROL_METHOD", 8, enabled, userConfigurable);
		}
	}

	/**
	 * Makes the adjustable parameters of the GSPGL cutters from (value, min, max, step, userConfigurable). The
	 * command bytes are this stand-in's choice (the product names none).
	 */
	public static class SettingFactory {

		public static GSPGLSetting SPEED(float value, float min, float max, float step, boolean userConfigurable) {
			// Name and units are resource keys looked up through getString; each setting's command
			// byte must be distinct.
			return new GSPGLSetting("SPEED", "SPEED_UNITS", (byte) 0x56, value, min,
					max, step, userConfigurable);
		}

		public static GSPGLSetting FORCE(float value, float min, float max, float step, boolean userConfigurable) {
			return new GSPGLSetting("FORCE", "FORCE_UNITS", (byte) 0x50, value, min,
					max, step, userConfigurable);
		}

		public static GSPGLSetting ACCELERATION(float value, float min, float max, float step, boolean userConfigurable) {
			return new GSPGLSetting("ACCELERATION", "ACCELERATION_UNITS", (byte) 0x47,
					value, min, max, step, userConfigurable);
		}

		public static GSPGLSetting OFFSET(float value, float min, float max, float step, boolean userConfigurable) {
			return new GSPGLSetting("OFFSET", "OFFSET_UNITS", (byte) 0x4F, value, min,
					max, step, userConfigurable);
		}
	}

	/**
	 * Makes the tools of the GSPGL cutters. The tool bytes are this stand-in's numbering (the product names none):
	 * the initialization tool (BOMB) is 0, the pen 1, the knife 2.
	 */
	public static class ToolFactory {

		/**
		 * Tool bytes must stay distinct, since GSPGLTool equality compares only the byte.
		 */
		public static GSPGLTool BOMB() {
			return new GSPGLTool("BOMB", (byte) 0);
		}

		public static GSPGLTool PEN() {
			return new GSPGLTool("PEN", (byte) 1);
		}

		public static GSPGLTool KNIFE() {
			return new GSPGLTool("KNIFE", (byte) 2);
		}
	}
}
