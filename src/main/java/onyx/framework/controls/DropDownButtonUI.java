/*
 * Reads the look-and-feel's button text-shift offset from UIManager, using this UI's property
 * prefix. DropDownButton uses it to move its line and arrow by the same amount when pressed.
 */
package onyx.framework.controls;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import unnamed.Listener;

public class DropDownButtonUI extends BasicButtonUI
{
    int textShiftOffset;
    
    public DropDownButtonUI() {
        this.textShiftOffset = 0;
        this.textShiftOffset = (int)UIManager.get(this.getPropertyPrefix() + Listener.A_B_C_D("ue{xXnpb}Gmn\u0080i{"));
    }
    
    public int getTextShiftOffset() {
        return this.textShiftOffset;
    }
}
