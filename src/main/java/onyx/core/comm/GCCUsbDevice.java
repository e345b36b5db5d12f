package onyx.core.comm;

import java.util.ArrayList;

import onyx.core.admin.AboutTab;

/**
 * A GCC USB device: its name and id, and whether the last scan found it.
 */
public class GCCUsbDevice
{
    private String name;
    private String id;
    private boolean active;
    
    public GCCUsbDevice()
    {
        name = AboutTab.A_B_C_D("");
        id = AboutTab.A_B_C_D("");
        active = true;
    }
    
    public GCCUsbDevice(String n, String i)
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
    
    public boolean compareTo(Object rhs)
    {
        if(rhs instanceof GCCUsbDevice)
            return compareTo((GCCUsbDevice)rhs);
        else
            return false;
    }
    
    public boolean compareTo(GCCUsbDevice rhs)
    {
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
    
    public void checkActive(ArrayList<GCCUsbDevice> devices)
    {
        // search for this device within listed devices
        active = false;
        for(GCCUsbDevice dev : devices)
        {
            if(dev.active && dev.id.equalsIgnoreCase(id))
                active = true;
        }
        
        if(!active)
            devices.add(this);
    }
}
