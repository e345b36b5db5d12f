/*
 * Builds the bytes of a position-response protocol command from a link control byte and eight data
 * bytes. The bytes are then parsed back into a ProtocolCommand and a PositionResponse. X and Y
 * must come out through GSPGLUtils.convertFromUnits, and a reply with one byte altered must be
 * rejected.
 */
package onyx.cutters.languages.gspgl.commands;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import onyx.cutters.languages.gspgl.GSPGLUtils;
import onyx.cutters.languages.gspgl.LinkControlByte;
import onyx.cutters.languages.gspgl.ProtocolCommand;

import org.junit.Test;

/**
 * Reading the cutter's answer to a position request.
 */
public class PositionResponseTest
{
	/** An acknowledged position reply: X in bytes 0-3, Y in bytes 4-7, then the checksum. */
	private static byte[] reply()
	{
		// Each coordinate's four bytes are equal, so X reads 0x01010101 and Y 0x02020202 in either
		// byte order.
		byte[] data = { 1, 1, 1, 1, 2, 2, 2, 2 };
		return new ProtocolCommand(new LinkControlByte((byte) 0x03), ProtocolCommand.COMMAND_POSITION_RESPONSE, data)
				.getBytes();
	}

	@Test
	public void positionKeepsXAndY() throws Exception
	{
		Point p = new PositionResponse(new ProtocolCommand(reply())).getPosition();
		assertEquals(new Point(GSPGLUtils.convertFromUnits(0x01010101), GSPGLUtils.convertFromUnits(0x02020202)), p);
	}

	@Test(expected = InvalidProtocolCommandException.class)
	public void replyWithWrongChecksumIsRejected() throws Exception
	{
		byte[] bytes = reply();
		// Changing a byte after the command was built leaves the stored checksum out of step with
		// the bytes.
		bytes[3]++;
		new PositionResponse(new ProtocolCommand(bytes));
	}
}
