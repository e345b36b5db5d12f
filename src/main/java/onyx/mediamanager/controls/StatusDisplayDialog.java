package onyx.mediamanager.controls;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * Modal dialog that shows the status and progress of jobs through a
 * StatusDisplayPanel.
 */

@LanguageResourceKey("mediamanager/controls")

public class StatusDisplayDialog extends BasicDialog
	{
    /** Panel for all UI */
    private StatusDisplayPanel panel;
    /** The accept button */
    private JButton accept;
    /** Indicates if the accept button was pressed */
    private boolean acceptPressed = false;
    
	/**
	 * Constructor for the status display dialog.
	 */
    public StatusDisplayDialog()
    	{
    	super(OnyxApp.getOwningFrame(), true);
    	initUI();
    	panel = new StatusDisplayPanel(new Handler());
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		panel.setPreferredSize(new Dimension(400, 100));
		panel.setCancelVisible(false);

        setView(panel);
    	}
    /**
     * Init the UI for the dialog
     */
    private void initUI()
    	{
		setIconsOnButtons(false);
		setAcceptVisible(false);
		setCancelVisible(true);
		setDefaultButton(0);
		setDisposeOnAction(false);
		setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
		setListener(new ButtonHandler());
    	}
    /**
     * Did the user press the accept button?
     *
     * @return true if accept button was pressed
     */
    public boolean acceptPressed()
    	{
    	return(acceptPressed);
    	}
    /**
     * Show the dialog
     *
     * @param if true then show dialog shown
     */
    public void showDialog(boolean show)
    	{
    	super.showDialog(show);
    	}
    /**
     * Set visible state for the dialog
     *
     * @param if true then dialog shown
     */
    public void setVisible(boolean visible)
    	{
    	super.setVisible(visible);
    	}
    /**
     * Set the overall status of the dialog
     *
     * @param status state
     * @see StatusDisplayPanel.DisplayStatus
     */
    public void setStatus(StatusDisplayPanel.DisplayStatus status)
    	{
    	panel.setStatus(status);
    	}
    /**
     * Set the message text
     *
     * @param message text
     */
    public void setMessage(String message)
    	{
    	panel.setMessage(message);
    	}
    /**
     * Set the number of the current job
     *
     * @param current job
     */
    public void setCurrentJobNumber(int current)
    	{
    	panel.setCurrentJobNumber(current);
    	}
    /**
     * Set the total number of jobs
     *
     * @param number of jobs
     */
    public void setNumberOfJobs(int jobs)
    	{
    	panel.setNumberOfJobs(jobs);
    	}
    /**
     * Increment the current job number
     */
    public void incrementCurrentJobNumber()
    	{
    	panel.incrementCurrentJobNumber();
    	}
    /**
     * Set marquee mode
     *
     * @param if true then use marquee mode
     */
    public void setIndeterminate(boolean indeterminate)
    	{
    	panel.setIndeterminate(indeterminate);
    	}
    /**
     * Set the total percentage done of all jobs
     *
     * @param percentage complete
     */
    public void setTotalPercentageCompleted(double percentage)
    	{
    	panel.setTotalPercentageCompleted(percentage);
    	}
    /**
     * Set the percentage done of the current job
     *
     * @param percentage complete
     */
    public void setJobPercentageCompleted(double percentage)
    	{
    	panel.setJobPercentageCompleted(percentage);
    	}
    /**
     * Set the total time remaining in seconds
     *
     * @param time in seconds
     */
    public void setTotalTimeRemaining(int seconds)
    	{
    	panel.setTotalTimeRemaining(seconds);
    	}
    /**
     * Set the time remaining for the current job in seconds
     *
     * @param time in seconds
     */
    public void setJobTimeRemaining(int seconds)
    	{
    	panel.setJobTimeRemaining(seconds);
    	}
    /**
     * Check if the progress bar is marquee mode
     *
     * @return true if in marquee mode
     */
    public boolean isIndeterminate()
    	{
    	return(panel.isIndeterminate());
    	}
    /**
     * Add a status display panel listener
     *
     * @param listener
     */
    public void addListener(StatusDisplayPanel.StatusDisplayPanelListener listener)
    	{
    	panel.addListener(listener);
    	}
    /**
     * Remove a status display panel listener
     *
     * @param listener
     */
    public void removeListener(StatusDisplayPanel.StatusDisplayPanelListener listener)
    	{
    	panel.removeListener(listener);
    	}
    /**
     * Returns a string associated with the passed in key.
     *
     * @param key string
     */
    private String getString(String key)
    	{
    	return(ResourceProvider.Factory.getInstance().getString(StatusDisplayDialog.class, key));
    	}
	/**
	 * Listener of panel callbacks
	 */
	private class Handler implements StatusDisplayPanel.StatusDisplayPanelListener
		{
		/**
		 * The cancel button has been pressed
		 */
		public void cancel()
			{
			
			}
		/**
		 * The panel has been closed
		 */
		public void close()
			{
			
			}
		}
	/**
	 *	Listener of BasicDialog button callbacks.
	 */
	private class ButtonHandler implements BasicDialog.DialogListener
		{
		/**
		 * The accept button has been pressed
		 */
		public void accept()
			{
			acceptPressed = true;
			showDialog(false);
			}
		/**
		 * The cancel button has been pressed
		 */
		public void cancel()
			{
			panel.cancelPrint();
			showDialog(false);
			}
		/**
		 * The help button has been pressed
		 */
		public void help()
			{
			
			}
		}
	}
