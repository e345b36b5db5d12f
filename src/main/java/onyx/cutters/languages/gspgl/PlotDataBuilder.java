package onyx.cutters.languages.gspgl;

import onyx.core.util.ByteString;

/**
 * A PlotDataBuilder generates the PlotData for a particular command.
 *
 */
public class PlotDataBuilder {

	/**
	 * Generate a PlotData command that will display the given message on the display of the machine.
	 * 
	 * @param message the text to display.
	 * @return the bytes containing the message data
	 */
	public static ByteString MessageWithKeypress(String message) {
		ByteString pd = new ByteString(20);
		pd.add(0x5A);
		pd.add(0xFD);
		// The length is one byte, so messages of 256 characters or more wrap to a wrong count.
		pd.add((byte) message.length());
		pd.add(message);
		return pd;
	};

	/**
	 * Generate a PlotData command that will display the given message on the display of the machine.
	 * 
	 * @param message the text to display.
	 * @return the bytes containing the message data
	 */
	public static ByteString Message(String message) {
		ByteString pd = new ByteString(20);
		pd.add(0x5A);
		pd.add(0x01);
		pd.add((byte) message.length());
		pd.add(message);
		return pd;
	}

	/**
	 * Generate a PlotData command that will request a position response.
	 * 
	 * @return the bytes containing the command.
	 */
	public static ByteString RequestPosition() {
		// Single-byte plot data with no operands.
		ByteString pd = new ByteString((byte) 0x4D);
		return pd;
	};
	
	public static ByteString StartOfJob() {
		ByteString pd = new ByteString((byte) 0x5F);
		return pd;
	}

	public static ByteString EndOfJob() {
		ByteString pd = new ByteString((byte) 0x46);
		return pd;
	}
	
	public static ByteString InitializeAxis() {
		ByteString pd = new ByteString(2);
		pd.add((byte) 0x40);
		pd.add((byte) 0x04);
		return pd;
	}
	
	public static ByteString CutOff() {
		return new ByteString((byte) 0x4E);
	}

	/**
	 * Unlike the other builders this one is an instance method.
	 */
	public ByteString JobExtremities(int parmRight, int parmLeft, int parmTop, int parmBottom) {
		byte[] r = GSPGLUtils.encodePlotData(parmRight);
		byte[] l = GSPGLUtils.encodePlotData(parmLeft);
		byte[] t = GSPGLUtils.encodePlotData(parmTop);
		byte[] b = GSPGLUtils.encodePlotData(parmBottom);
		
		// One opcode byte plus four 4-byte coordinates makes 17 bytes.
		ByteString pd = new ByteString(17);
		pd.add((byte) 0x59);
		// The wire order is top, right, bottom, left, not the order of the parameters.
		pd.add(t);
		pd.add(r);
		pd.add(b);
		pd.add(l);
		return pd;		
	}

	public static ByteString ToolUpAbsoluteNotContoured(int parmX, int parmY) {
		// Opcode plus two 4-byte big-endian coordinates, x then y: 9 bytes.
		ByteString bs = new ByteString(10);
		bs.add((byte) 0x4C);
		byte[] x = GSPGLUtils.encodePlotData(parmX);
		byte[] y = GSPGLUtils.encodePlotData(parmY);
		bs.add(x);
		bs.add(y);
		return bs;
	};

	public static ByteString ToolUpAbsolute(int x, int y) {
		ByteString bs = new ByteString(10);
		bs.add((byte) 0x43);
		byte[] xba = GSPGLUtils.encodePlotData(x);
		byte[] yba = GSPGLUtils.encodePlotData(y);
		bs.add(xba);
		bs.add(yba);
		return bs;
	};

	public static ByteString ToolDownAbsolute(int x, int y) {
		ByteString bs = new ByteString(10);
		bs.add((byte) 0x44);
		byte[] xba = GSPGLUtils.encodePlotData(x);
		byte[] yba = GSPGLUtils.encodePlotData(y);
		bs.add(xba);
		bs.add(yba);
		return bs;
	};

	public static ByteString ToolSelect(GSPGLTool tool) {
		ByteString pd = new ByteString(10);
		pd.add((byte) 0x41);
		pd.add(tool.getToolByteValue());
		return pd;
	};

}
