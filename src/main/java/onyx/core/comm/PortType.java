package onyx.core.comm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The kinds of port a device can be reached through. The name of a constant is
 * what the port settings store ({@link #toString()} / {@link #valueOf(String)}).
 */
public enum PortType
{
	/**
	 * The settings store these names. Renaming a constant stops stored settings from mapping back
	 * through valueOf.
	 */
	FILE,
	Folder,
	LPT,
	RS232,
	TCPIP,
	USB,
	ROLANDUSB,
	GCCUSB,
	MIMAKIUSB,
	MUTOHUSB,
	SUMMAUSB,
	REMOTE_LPT,
	REMOTE_RS232,
	REMOTE_USB,
	/** an in-memory port, for tests and tools; not offered to users */
	MEMORY;

	/**
	 * @return the port types a port manager offers (all but the in-memory port)
	 */
	public static Collection<PortType> getAllCurrentTypes()
	{
		// The list is new on each call and keeps the declaration order.
		Collection<PortType> types = new ArrayList<PortType>();
		for (PortType type : values())
		{
			if (type != MEMORY)
				types.add(type);
		}
		return types;
	}

	/**
	 * @return the localized name of the port type
	 */
	public String toFancyString()
	{
		return PortManager.getString(name());
	}
}
