package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.CharLimitTextField;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IModeData;

/**
 * This dialog allows the user to rename a mode data or calibration table.   It performs
 * a uniqueness check among the other mode datas of the same type in the mode.
 */
public class RenameModeDataDialog extends BasicDialog implements BasicDialog.DialogListener {
    private IModeData modeData = null;
    private boolean okPressed;
    private CharLimitTextField textField;
    private boolean valid = true;
    private String errorMessage;
    
    
    /**
     * Constructor
     * 
     * @param parent Parent component for the dialog
     * @param modeData Modeata or calibration table to rename
     * @param title Text to display in title bar
     * @param labelText Text to display as label above the textfield
     * @param errorMessage Message to display if uniqueness check fails
     */
    public RenameModeDataDialog(Component parent, IModeData modeData, String title, String labelText, String errorMessage) {
        super(parent, true);

        okPressed = false;
        this.modeData = modeData;
        this.errorMessage = errorMessage;

        textField = new CharLimitTextField(modeData.getName(), 30, 80);
        textField.addActionListener((BasicDialog) this);
        textField.getDocument().addDocumentListener(new Listener());
        textField.grabFocus();
        textField.selectAll();
        textField.setAlignmentX(LEFT_ALIGNMENT);

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new StackedBorderLayout(5, 3));
        
        JLabel label = new JLabel(labelText);
        label.setAlignmentX(LEFT_ALIGNMENT);
        panel.add(label,MainMenuButtonInfo.A_B_C_D(""));
        panel.add(textField,MainMenuButtonInfo.A_B_C_D(""));
        
        setTitle(title);
        setIconsOnButtons(false);
        setAcceptVisible(true);
        setCancelVisible(true);
        setDefaultButton(0);
        setDisposeOnAction(false);
        setListener(this);
        setView(panel);
    }

    
    /**
     * Returns whether the user has pressed OK.
     * 
     * @return Returns true if the user hit the ok button, otherwise false.
     */
    public boolean okPressed() {
        return okPressed;
    }
    
    
    /**
     * Returns the input mode data
     * 
     * @return Returns the input mode data.  The name will have been changed if the rename was accepted.
     */
    public IModeData getModeData() {
        return modeData;
    }

    /**
     * Handles actions; pressing Enter in the text field accepts the dialog.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource().equals(textField)) {
            // Enter was pressed in the text field; empty names are not accepted.
            if (textField.getText().length() > 0) {
                accept();
            }
        } else {
            super.actionPerformed(evt);
        }        
    }

    
    /**
     * Callback from dialog when user clicks Ok, must implement BasicDialog.DialogListener
     */
    public void accept() {
        okPressed = true;
        String name = textField.getText();

        valid = true;
        
        // Make sure the name is unique.
        Collection modeDatas = modeData.getMode().getModeData(modeData.getType());
        if (modeDatas != null && modeDatas.size() > 0) {
            
            for (Object o : modeDatas) {
                IModeData md = (IModeData)o;
                
                if (md != modeData && md.getName().compareToIgnoreCase(name) == 0) {
                    // This name is used.
                    valid = false;
                    break;
                }
            }
        }
        
        if (valid) {
            modeData.rename(name);
            dispose();
        } else {
            new MessageDialog(errorMessage, MainMenuButtonInfo.A_B_C_D(""), 0, true, false).showDialog(true);
            textField.selectAll();
        }
    }


    /**
     * Callback from dialog when user clicks Cancel, must implement BasicDialog.DialogListener.
     */
    public void cancel() {
        valid = false;
        dispose();
    }

    /**
     * Callback from dialog when user clicks Help.  Must implement BasicDialog.DialogListener.
     */
    public void help() {
        // No help for this dialog
    }

    private class Listener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            enableAcceptButton(textField.getText().length() > 0);
        }
        
        public void removeUpdate(DocumentEvent e) {
            enableAcceptButton(textField.getText().length() > 0);
        }
        
        public void changedUpdate(DocumentEvent e) {
            enableAcceptButton(textField.getText().length() > 0);
        }
    }
}
