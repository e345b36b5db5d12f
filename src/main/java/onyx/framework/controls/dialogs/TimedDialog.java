package onyx.framework.controls.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.Timer;

import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.SwingExecutor;

/**
 * A TimedDialog displays a dialog for a given time before closing it.
 */
public class TimedDialog implements ActionListener
{
    private Timer timer;
    private Object dialog;
        
    /**
     * Constructor for TimedDialog.
     *
     * @param dialog the JDialog to display for specified millisecond
     * @param msDuration the number of milliseconds to display this dialog
     */    
    public TimedDialog(JDialog dialog, int msDuration)
    {
        timer = new Timer(msDuration, this);
        
        this.dialog = dialog;
        timer.start();
        
        new Worker(new IWorkMessage()
        {
            public void performWork(Worker worker)
            {
                new SwingExecutor()
                {
                    public void performOnSwingThread()
                    {
                        ((JDialog)TimedDialog.this.dialog).setVisible(true);
                    }
                };
            }
        });
    }
    
    /**
     * Constructor for TimedDialog.
     *
     * @param dialog the BasicDialog to display for specified millisecond
     * @param msDuration the number of milliseconds to display this dialog
     */        
    public TimedDialog(BasicDialog dialog, int msDuration)
    {
        timer = new Timer(msDuration, this);
        
        this.dialog = dialog;
        timer.start();
        
        new Worker(new IWorkMessage()
        {
            public void performWork(Worker worker)
            {
                new SwingExecutor()
                {
                    public void performOnSwingThread()
                    {
                        ((BasicDialog)TimedDialog.this.dialog).setVisible(true);
                    }
                };
            }
        });        
    }
    
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == timer)
        {
            if(dialog instanceof JDialog) ((JDialog)dialog).dispose();
            else
            if(dialog instanceof BasicDialog) ((BasicDialog)dialog).dispose();
            timer.stop();
        }
    }
}
