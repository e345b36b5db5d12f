package onyx.framework.utils;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Executes performOnSwingThread on the Swing event thread.
 * Use this to run code that must be run on a Swing thread.
 */
public abstract class SwingExecutor
{
    public SwingExecutor()
    {
        if(SwingUtilities.isEventDispatchThread())
            performOnSwingThread();
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        performOnSwingThread();
                    }
                });
            }
            catch (InterruptedException e)
            {
                // do nothing
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
    }

    public abstract void performOnSwingThread();
}
