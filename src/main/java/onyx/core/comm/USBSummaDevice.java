/*
 * Describes one device by a display name and an id; identity is the id compared case-insensitively
 * through compareTo rather than equals. checkActive keeps a device that has vanished visible to
 * the port scan.
 */
package onyx.core.comm;

import java.util.ArrayList;

import onyx.core.admin.AboutTab;

public class USBSummaDevice {

    private String name = AboutTab.A_B_C_D("");
    private String id = AboutTab.A_B_C_D("");

    private boolean active = true;


    public USBSummaDevice() {
    }


    public USBSummaDevice(String name, String id)
    {
	this();

	this.name = name;
	this.id = id;

	active = true;
    }


    public boolean isActive()
    {
	return active;
    }


    public boolean compareTo(Object obj)
    {
	return (obj instanceof USBSummaDevice) && compareTo((USBSummaDevice)obj);
    } // end compareTo


    public boolean compareTo(USBSummaDevice dev)
    {
	return id.equalsIgnoreCase(dev.id);
    } // end compareTo


    public String toString()
    {
	return name;
    }


    public String toId()
    {
	return id;
    }



    /**
     * The device counts as active only if the list holds an active entry with the same id;
     * otherwise this object is appended, so a list [A, B] checked by an absent C becomes [A, B, C]
     * with C inactive.
     */
    public void checkActive(ArrayList<USBSummaDevice> list)
    {
	active = false;

	for(USBSummaDevice dev : list)
	{
	    if(dev.active && dev.id.equalsIgnoreCase(id))
		active = true;
	}

	//If active fails, add current one to list
	if(!active)
	{
	    list.add(this);
	}

    } // end checkActive


} // end class USBSummaDevice
