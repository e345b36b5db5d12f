package onyx.mediamanager.controls;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * Modal dialog that asks the user for a percentage value.
 */
@LanguageResourceKey("mediamanager/steps")
public class SetLightsDialog extends BasicDialog implements BasicDialog.DialogListener {
    private PercentEdit spinner;
    private boolean okPressed;

    
    /**
     * Constructor
     *
     * @param parent Parent component for the dialog
     */
    public SetLightsDialog(Component parent) {
        super(parent, true);

        okPressed = false;
        
        this.setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        this.setIconsOnButtons(false);
        this.setAcceptVisible(true);
        this.setCancelVisible(true);
        this.setDefaultButton(0);
        this.setDisposeOnAction(false);
        this.setListener(this);


        JPanel panel = new JPanel();
        panel.setLayout(new StackedBorderLayout(5,5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        spinner = new PercentEdit(0.80, 0.0, 1.0, 0.01);
        spinner.setMaximumSize(spinner.getPreferredSize());

        JLabel label = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
        panel.add(label, MainMenuButtonInfo.A_B_C_D(""));

        JPanel spinnerPanel = new JPanel();
        spinnerPanel.setOpaque(false);
        spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
        
        spinnerPanel.add(Box.createHorizontalGlue());
        spinnerPanel.add(spinner);
        spinnerPanel.add(Box.createHorizontalGlue());
        
        panel.add(spinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
        this.setView(panel);
    }
    

    /**
     * Get the percentage value of the spinner.
     * 
     * @return Returns the percentage value of the spinner.
     */
    public double getPercent() {
        return spinner.getPercentValue();
    }
    

    /**
     * Return whether the user clicked ok or not.
     *
     * @return Returns true if ok pressed.
     */
    public boolean okPressed() {
        return okPressed;
    }

    
    /**
     * Returns the string corresponding to the keyName
     *
     * @param keyName Key name to get string for
     * @return Returns the string corresponding to the keyName
     */
    private String getString(String keyName) {
        return ResourceProvider.Factory.getInstance().getString(getClass(), keyName);
    }
    
    

    /**
     * Callback for when the user clicks accept/ok.
     */
    public void accept() {
        okPressed = true;
        dispose();
    }

    /**
     * Callback for when the user clicks cancel.
     */
    public void cancel() {
        dispose();
    }

    /**
     * Callback for when the user clicks help.
     */
    public void help() {
        // NOP
    }
}
