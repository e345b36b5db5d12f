package onyx.core.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The port manager creates the port of each port type through IPort.Factory.
 * (The file and folder ports' default locations and the USB ports' native libraries stop
 * at hidden strings and at the error log, see the notes.)
 */
public class IPortFactoryTest
{
	@Test
	public void eachPortTypeWithoutADeviceLibraryGetsAPortOfThatType()
	{
		for (PortType type : new PortType[] { PortType.MEMORY, PortType.TCPIP, PortType.LPT,
				PortType.RS232, PortType.REMOTE_LPT, PortType.REMOTE_RS232, PortType.REMOTE_USB })
		{
			assertEquals(type, IPort.Factory.getPort(type, "cutter").type());
		}
		assertNull(IPort.Factory.getPort(null, "cutter"));
	}
}
