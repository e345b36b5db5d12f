package onyx.framework.controls.dialogs;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.ProgressStatusPanel;
import onyx.framework.ui.BasicDialog;

/**
 * A dialog that displays an animated indeterminate progress indicator and a message while the background work of this
 * SwingWorker runs. When the background work completes, the dialog is torn down.
 * 
 * 
 */
public abstract class IndeterminateProgressDisplay extends SwingWorker<Boolean, Object>
{
    private Display dlg;
    private final Object lock = new Object();
    @GuardedBy("lock")
    private boolean finished;

    /**
     * The dialog.
     */
    @SuppressWarnings("serial")
    private static class Display extends BasicDialog
    {
        Display(Component parent, String message)
        {
            super(parent, true);
            JComponent progress = new ProgressStatusPanel(message, true);
            progress.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            setView(progress);
            setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            pack();
        }
    }

    public IndeterminateProgressDisplay(Component parent, String message)
    {
        dlg = new Display(parent, message);

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Check the synchronized finished flag to make sure the background
                // thread has not finished already, and if not, then showing the dialog.
                synchronized (lock)
                {
                    if (!finished)
                    {
                        dlg.showDialog(true);
                    }
                }
            }
        });

        execute();
    }

    /**
     * Invoked once the background work is finished; dismisses the dialog.
     */
    @Override
    protected void done()
    {
        dlg.dispose();

        // Now that things are finished, put a synchronized flag to indicate that
        // this SwingWorker thread is done, in case the pending request to show
        // the dialog runs after this
        synchronized (lock)
        {
            finished = true;
        }
    }
}
