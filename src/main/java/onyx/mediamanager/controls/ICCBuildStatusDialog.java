package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import onyx.core.colorprocess.ICmmStatusListener;
import onyx.core.colorprocess.Profile;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * Dialog which displays an ICC profile build status.
 * It allows the user to cancel the profile build.<br>
 */
@LanguageResourceKey("mediamanager/controls")
public class ICCBuildStatusDialog extends BasicDialog implements
		BasicDialog.DialogListener, ICmmStatusListener 
{
	/** progress bar which displays the build status */
    private JProgressBar progressBar;
    
    /** label displayed when user presses the cancel button */
    private JLabel cancelLabel;
    
    /** main panel of the dialog */
    private JPanel mainPanel;

    /** flag to determine if the cancel button was pressed */
    private boolean cancelPressed = false;
	
    /**
     * Constructor.
     * @param parent - parent component
     * @param profile - profile
     */
    public ICCBuildStatusDialog(Component parent, Profile profile)
    {
		// Modal dialog, so the owner window stays blocked while the profile build runs and reports
		// back through status().
		super(parent, true);
		
		this.setTitle(getString(MainMenuButtonInfo.A_B_C_D("jcb]gqplmW{zdk}kdc")));  
	    this.setIconsOnButtons(false);
	    this.setAcceptVisible(false);
	    this.setCancelVisible(true);
	    this.setDefaultButton(1);
	    // The dialog must stay open after Cancel is pressed so the user sees the cancel notice
	    // until the build actually stops.
	    this.setDisposeOnAction(false);
	    this.setListener(this);
	    
	    progressBar = new JProgressBar(0, 100);

	    progressBar.setValue(0);
	    progressBar.setStringPainted(true);
	    
	    cancelLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("damabjpjpWdipSm{z~w")));
	    
	    mainPanel = new JPanel();
	    mainPanel.setLayout(new StackedBorderLayout(5, 5));
	    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	    mainPanel.add(progressBar, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
	    mainPanel.add(cancelLabel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
	    
	    // The preferred size is measured while the cancel label is still visible, so room for it
	    // is reserved up front.
	    Dimension size = mainPanel.getPreferredSize();
	    
	    // hide cancel label here, set main panel preferred size
	    cancelLabel.setVisible(false);
	    // Fixing the preferred size keeps pack() in cancel() from resizing the dialog when the
	    // hidden label appears.
	    mainPanel.setPreferredSize(size);
	    this.setView(mainPanel);
	    
	    // set the listener, the CMM reports its progress through status()
	    profile.setListener(this);
    }

    /**
     * Sets the progress bar to the given percentage.
     * @param percentComplete - percentage complete
     */
    public void setPercent(double percentComplete)   
    {
    	// Rounds to the nearest whole percent, e.g. 49.6 shows as 50.
    	progressBar.setValue((int) Math.round(percentComplete));
    }
    
    /**
     * Returns true if the cancel button was pressed.<br>
     * @return true if the cancel button was pressed
     */
	public boolean cancelPressed()
    {
    	return cancelPressed;
    }
    
    /**
	 * Invoked when the ok button is pressed.
	 */
	public void accept()
	{
	}

	/**
	 * Invoked when the cancel button is pressed.
	 */
	public void cancel()
	{
        // display the cancel label
        cancelPressed = true;
        // The label already has space reserved from the constructor, so showing it only needs a
        // relayout and repaint.
        cancelLabel.setVisible(true);
        mainPanel.validate();
        mainPanel.repaint();
	    this.getDialog().pack();
	}

	/**
     * This is the ICmmStatusListener method that provides a status update to this UI.
     * @param item - item being worked on
     * @param blockNumber - block number
     * @param percent - % complete
     * @return long - return non-zero to cancel
     */
	public long status(String item, int blockNumber, double percent) 
	{
		// The bar is updated on every callback, whether or not cancel was pressed.
		progressBar.setValue((int) Math.round(percent));
		
		// Once cancel is pressed, every later callback returns non-zero, so the build is asked to
		// stop each time it reports.
		if (cancelPressed)
		{
			return 1L;
		}
		return 0L;
	}
	
	/**
	 * Invoked when the help button is pressed.
	 */
	public void help()
	{
	}
	
    /**
	 * Gets a resource string.
	 * @param key - key
	 * @return resource string
	 */
	public static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(ICCBuildStatusDialog.class, key);
	}
	
	
}
