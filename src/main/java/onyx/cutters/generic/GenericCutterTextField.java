/*
 * A plain text field that notifies one ActionListener when Enter is released or focus is lost. It
 * does not check the text, and the event's source is the field itself.
 */
package onyx.cutters.generic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class GenericCutterTextField
    extends JTextField implements KeyListener, FocusListener {
    
    private ActionListener notifyMe;
    
    public GenericCutterTextField(String value, ActionListener notifyMe) {
        super(value);
        // The listener is also added as an action listener, so one Enter can notify it twice: once
        // through the field's action event and once through keyReleased.
        this.addActionListener(notifyMe);
        this.notifyMe = notifyMe;
        
        this.addKeyListener(this);
        this.addFocusListener(this);
    }
    
    public void doNotify() {
        this.notifyMe.actionPerformed(new ActionEvent(this, 0, GenericCutJobCalibratorDialog.A_B_C_D("")));
    }
    
    public void keyTyped(KeyEvent ke) {
    }
    
    public void keyPressed(KeyEvent ke) {
    }
    
    public void keyReleased(KeyEvent ke) {
        if (ke.getSource() == this) {
            if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                this.doNotify();
            }
        }
    }
    
    public void focusGained(FocusEvent fe) {
    }
    
    public void focusLost(FocusEvent fe) {
        if (fe.getSource() == this) {
            this.doNotify();
        }
    }
}
