/*
 * Stand-in for the Java Communications API (javax.comm), which no registry here serves.
 * Serial and parallel ports are devices: this stand-in finds none.
 */
package javax.comm;

import java.util.Collections;
import java.util.Enumeration;

/** Names a communications port of the machine; no port is known here. */
public class CommPortIdentifier
{
	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	private final String name;
	private final int portType;
	private String owner;

	private CommPortIdentifier(String name, int portType)
	{
		this.name = name;
		this.portType = portType;
	}

	/** @return the ports of the machine: none */
	public static Enumeration<CommPortIdentifier> getPortIdentifiers()
	{
		return Collections.enumeration(Collections.<CommPortIdentifier>emptyList());
	}

	/** @throws NoSuchPortException always: no port is known */
	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException
	{
		throw new NoSuchPortException(portName);
	}

	public String getName()
	{
		return name;
	}

	public int getPortType()
	{
		return portType;
	}

	public String getCurrentOwner()
	{
		return owner;
	}

	/** @throws PortInUseException always: there is no device to open */
	public CommPort open(String appName, int timeout) throws PortInUseException
	{
		throw new PortInUseException(name);
	}
}
