/*
 * Wraps a javax.comm SerialPort flow-control bit mask in a fixed set of shared constants, so the
 * serial port and its settings panel can pass, compare and display the mode as one object.
 * Equality and hashing rest only on the mask. getDescription chooses the text to show by matching
 * the mask against the three constants.
 */
package onyx.core.comm.RS232;

import javax.comm.SerialPort;

import onyx.core.admin.AboutTab;
import onyx.core.comm.PortManager;

public class FlowControlType
{
    public static final FlowControlType NONE = new FlowControlType(SerialPort.FLOWCONTROL_NONE);
    /**
     * HARDWARE ORs the RTS/CTS input and output flags, so one value turns on both directions;
     * SOFTWARE does the same with the XON/XOFF flags.
     */
    public static final FlowControlType HARDWARE = new FlowControlType(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
    public static final FlowControlType SOFTWARE = new FlowControlType(SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT);
    
    /**
     * Mask handed to SerialPort.setFlowControlMode through getValue; it stays 0 for an instance
     * made by the no-argument constructor.
     */
    private int flowControlMode;
    
    // Never intended to be used by others (other than pseudo constructors)
    private FlowControlType()
    {
    }
    
    private FlowControlType(int type)
    {
        flowControlMode = type;
    }
    
    public int getValue()
    {
        return flowControlMode;
    }
    
    public String getDescription()
    {
        // Compares masks rather than references, so any instance whose mask matches gets that
        // constant's text; a mask that matches none returns the A_B_C_D result directly, without
        // the PortManager.getString lookup.
        if(flowControlMode == NONE.flowControlMode)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else if(flowControlMode == HARDWARE.flowControlMode)
            return PortManager.getString(AboutTab.A_B_C_D(""));
        else if(flowControlMode == SOFTWARE.flowControlMode)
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
        // Equal masks mean equal objects, which lets JComboBox.setSelectedItem find the matching
        // constant in a list.
        if(rhs instanceof FlowControlType && flowControlMode == ((FlowControlType)rhs).flowControlMode)
            return true;
        else
            return false;
    }
    
    @Override
    public int hashCode()
    {
        return flowControlMode;
    }
}
