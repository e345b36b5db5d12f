/*
 * Wraps a javax.comm SerialPort parity constant in one of five shared instances, so the serial
 * port can pass it to setSerialPortParams and the settings panel can list and display it. Equality
 * and hashing depend only on the stored int. getDescription picks its text by matching that int
 * against the five constants.
 */
package onyx.core.comm.RS232;

import javax.comm.SerialPort;

import onyx.core.admin.AboutTab;
import onyx.core.comm.PortManager;

public class ParityType
{    
    public static final ParityType NONE = new ParityType(SerialPort.PARITY_NONE);
    public static final ParityType EVEN = new ParityType(SerialPort.PARITY_EVEN);
    public static final ParityType ODD = new ParityType(SerialPort.PARITY_ODD);
    public static final ParityType MARK = new ParityType(SerialPort.PARITY_MARK);
    public static final ParityType SPACE = new ParityType(SerialPort.PARITY_SPACE);
    
    /**
     * Passed as the parity argument of SerialPort.setSerialPortParams through getValue; it stays 0
     * if the no-argument constructor made the instance.
     */
    private int parityType;
    
    // Never intended to be used by others (other than pseudo constructors)
    private ParityType()
    {
    }
    
    private ParityType(int type)
    {
        parityType = type;
    }
    
    public int getValue()
    {
        return parityType;
    }
    
    public String getDescription()
    {
        // Tests each constant in turn by value; a value that matches none of the five returns the
        // A_B_C_D result without a PortManager.getString lookup.
        if(parityType == NONE.parityType)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else if(parityType == EVEN.parityType)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else if(parityType == ODD.parityType)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else if(parityType == MARK.parityType)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else if(parityType == SPACE.parityType)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else
            return AboutTab.A_B_C_D("");
    }
    
    @Override
    public String toString()
    {
        return getDescription();
    }

    @Override
    public boolean equals(Object rhs)
    {
        // Value equality lets the parity combo box select the constant that equals a stored
        // ParityType; hashCode returns the same int, so equal instances hash alike.
        if(rhs instanceof ParityType && parityType == ((ParityType)rhs).parityType)
            return true;
        else
            return false;
    }
    
    @Override
    public int hashCode()
    {
        return parityType;
    }
}
