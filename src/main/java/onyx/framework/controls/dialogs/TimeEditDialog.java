/*
 * Shows a time given in seconds as hour, minute and second parts chosen by three flags, inside a
 * fixed-size dialog with accept and cancel buttons. The panel splits the time when it is built and
 * adds the parts back together in getTimeInSec. accept copies that total into acceptedTime; cancel
 * closes the dialog and leaves the starting value in place.
 */
package onyx.framework.controls.dialogs;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;

import unnamed.Listener;

/**
 *  Time edit in a dialog window.
 */
public class TimeEditDialog extends BasicDialog implements BasicDialog.DialogListener
{

    private TimeEditPanel mainPanel;
    /**
     * Starts as the given time, so getTimeInSec returns that value unchanged after cancel.
     */
    private int acceptedTime;

    public TimeEditDialog(String title, 
                          String infoText, 
                          int timeInSec, 
                          boolean isHour, 
                          boolean isMin, 
                          boolean isSec) 
    {   
        super(true);
        this.acceptedTime = timeInSec;
        mainPanel = new TimeEditPanel(infoText, timeInSec, isHour, isMin, isSec);
        setView(mainPanel);
        if(title != null)
            setTitle(title);
        setResizable(false);
        // Sizes the window from the panel's preferred size plus fixed margins of 20 and 70 pixels,
        // because resizing is disabled.
        Dimension size = mainPanel.getPreferredSize();
        size.width += 20;
        size.height += 70;
        setSize(size);
        this.setAcceptVisible(true);
        this.setCancelVisible(true);
        setButtonPanelColor(Customizer.getInstance().getColor(Listener.A_B_C_D("")));
        this.setListener(this);
    }

    /**
     *  Get time in seconds.
     */
    public int getTimeInSec() 
    {
        return acceptedTime;
    }

    /**
     *  Accept the dialog.
     */
    public void accept() 
    {
        // Takes the panel's recombined total, which is the only point where the result changes.
        acceptedTime = mainPanel.getTimeInSec();
        dispose();
    }

    /**
     *  Cancel the dialog.
     */
    public void cancel() 
    {
        dispose();
    }

    /**
     * Open help screen.
     */
    public void help() 
    {}

    private static class TimeEditPanel  extends JPanel implements ChangeListener 
    {
        
        int hour = 0, min = 0, sec = 0;
        JLabel infoLabel;
        private boolean updating;

        public TimeEditPanel(String infoText, int timeInSec, 
                             boolean isHour, boolean isMin, boolean isSec) 
        {   
            int value = timeInSec;
            
            // Each enabled unit takes its share and passes the remainder on: 3725 with all flags
            // gives 1 h, 2 min and 5 s; without isHour it gives 62 min and 5 s. Without isSec the
            // leftover seconds are dropped, so 3725 comes back as 3720. A value of 1 or less
            // leaves all three parts at 0.
            if (value > 1) 
            {
                if (isHour) 
                {
                    hour = value / 3600;
                    value = value % 3600;
                }
                if (isMin) 
                {
                    min = value / 60;
                    value = value % 60;
                }
                if (isSec) sec = value;
            }

            // Set while the child panels are built so stateChanged ignores any events fired during
            // construction.
            updating = true;

            ToolPanelUI.setStackedBorderPanel(this);
            add(createInfoPanel(infoText), Listener.A_B_C_D(""));
            add(createSpinnersPanel(isHour, isMin, isSec), Listener.A_B_C_D("Toxxm"));

            updating = false;

        }

        public int getTimeInSec() 
        {
            // Recombines the parts, so 1 h, 2 min and 5 s gives 3725.
            return hour * 3600 + min * 60 + sec;
        }

        private JPanel createInfoPanel(String infoText) 
        {
            infoLabel = new JLabel(infoText);
            JPanel p = ToolPanelUI.getPanel();
            p.add(infoLabel);
            return p;
        }

        private JPanel createSpinnersPanel(boolean isHour, boolean isMin, boolean isSec) 
        {   
            JPanel p = new JPanel();
            p.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
            p.setOpaque(false);
            return p;
        }
      

        public void stateChanged(ChangeEvent e) 
        {
            if (updating) return;
        }
    }

}
