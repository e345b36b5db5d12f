/*
 * Represents a device by display name and id, where two devices count as the same when their ids
 * match without regard to case, and tracks whether this device still appears in a freshly read
 * device list.
 */
package onyx.core.comm;

import java.util.ArrayList;

import onyx.core.admin.AboutTab;

public class UsbDevice
{
    private String name;
    private String id;
    private boolean active;
    
    public UsbDevice()
    {
        name = AboutTab.A_B_C_D("");
        id = AboutTab.A_B_C_D("");
        active = true;
    }
    
    public UsbDevice(String n, String i)
    {
        this();
        name = n;
        id = i;
        active = true;
    }
    
    public boolean isActive()
    {
        return active;
    }
    
    /**
     * Returns a boolean match, not an ordering; an argument that is not a UsbDevice gives false.
     */
    public boolean compareTo(Object rhs)
    {
        if(rhs instanceof UsbDevice)
            return compareTo((UsbDevice)rhs);
        else
            return false;
    }
    
    public boolean compareTo(UsbDevice rhs)
    {
        // Matches on id alone, ignoring case, so devices with different names can still match.
        return id.equalsIgnoreCase(rhs.id);
    }
    
    public String toString()
    {
        return name;
    }
    
    public String toId()
    {
        return id;
    }
    
    /**
     * Marks this device active only if an active entry in the list has the same id, ignoring case;
     * if none does, this device is appended to the caller's list as inactive, so that list also
     * holds devices that went missing.
     */
    public void checkActive(ArrayList<UsbDevice> devices)
    {
        // search for this device within listed devices
        active = false;
        for(UsbDevice dev : devices)
        {
            if(dev.active && dev.id.equalsIgnoreCase(id))
                active = true;
        }
        
        if(!active)
            devices.add(this);
    }
}
