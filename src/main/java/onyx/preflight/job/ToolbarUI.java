/*
 * Builds the job toolbar's buttons, sends their clicks to the job manager or the messenger, and
 * keeps their enabled state in step with the job. The constructor creates each button with this
 * object as its listener, hides buttons for features the security provider does not support, and
 * subscribes to job, admin, help and license messages. Most incoming messages lead to updateProxy,
 * which reads the active and total tiles and the active page's printer mode to enable buttons.
 * Once a license-expired message arrives, the licenseExpired flag makes every later refresh show
 * the expired banner and disable the toolbar instead.
 */
package onyx.preflight.job;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import onyx.core.printer.PrinterSettings;
import onyx.core.source.messages.CustomCutMarkAddedMessage;
import onyx.core.source.messages.RipLoadedMessage;
import onyx.core.source.messages.SourcesAddedMessage;
import onyx.core.source.messages.SourcesRemovedMessage;
import onyx.framework.controls.ShadowedLabelPanel;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messages.ShowAdminToolMessage;
import onyx.framework.messages.ShowHelpMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.AbstractToolBar;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.messages.LicenseExpiredMessage;
import onyx.printer.IMode;

/**
 * One instance is at once the toolbar component, the click handler for its buttons and the message
 * subscriber, so all three roles share the fields below.
 */
public class ToolbarUI extends AbstractToolBar implements IVisualProxy, ActionListener, ISubscriber
	{
	private JButton openButton;
	private JButton saveButton;
	private JButton helpButton;
	private JButton clearAllButton;
	
	private JButton addSourceButton;
	private JButton deleteSourceButton;
	private JButton adminButton;
    private JButton recalibrateModeButton;
	/**
	 * Target of every job action and the source of the tile lists and page manager that
	 * updateProxy and getMode query.
	 */
	private JobManager jobManager;
	
	/**
	 * Created lazily on the first refresh after expiry and then reused, so the banner and its
	 * separator are added to the toolbar only once.
	 */
	private ShadowedLabelPanel expiredPanel;
	/**
	 * Set only by a license-expired message and never cleared; once true, updateProxy no longer
	 * updates individual buttons.
	 */
	private boolean licenseExpired = false;
	
	public ToolbarUI(JobManager jobManager)
		{
		this.jobManager = jobManager; 
		
		// Each button gets a normal and a rollover icon and a label looked up through JobUtil;
		// passing this as the listener routes its clicks into actionPerformed.
		ImageIcon open = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon openRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		openButton = createButton(getString(PreflightApp$1.A_B_C_D("")), open,openRollover,null, null, this);
		
		ImageIcon save = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon saveRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		saveButton = createButton(getString(PreflightApp$1.A_B_C_D("")), save,saveRollover,null, null, this);
			
		ImageIcon addSource = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon addSourceRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		addSourceButton = createButton(getString(PreflightApp$1.A_B_C_D("")), addSource,addSourceRollover,null, null, this);
		
		ImageIcon deleteSource = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon deleteSourceRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		deleteSourceButton = createButton(getString(PreflightApp$1.A_B_C_D("")), deleteSource,deleteSourceRollover,null, null, this);
		
		ImageIcon clearAll = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon clearAllRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		clearAllButton = createButton(getString(PreflightApp$1.A_B_C_D("")), clearAll,clearAllRollover,null, null, this);
		
		
		// Undo and redo reuse the buttons owned by the UndoManager singleton and restyle them with
		// local icons while keeping their existing text.
		AbstractToolBar.ToolbarButton undoButton = UndoManager.getInstance().getUndoButton();
		ImageIcon undoIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon undoHotIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		AbstractToolBar.ToolbarButton button1 = createButton(undoButton, undoButton.getText(), undoIcon, undoHotIcon, null, null, this);
		
		AbstractToolBar.ToolbarButton redoButton = UndoManager.getInstance().getRedoButton();
		ImageIcon redoIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon redoHotIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		AbstractToolBar.ToolbarButton button2 = createButton(redoButton, redoButton.getText(), redoIcon, redoHotIcon, null, null, this);
				
		ImageIcon admin = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon adminRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		adminButton = createButton(getString(PreflightApp$1.A_B_C_D("")), admin,adminRollover,null, null, this);
		
        ImageIcon recalibrate = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
        ImageIcon recalibrateRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
        recalibrateModeButton = createButton(getString(PreflightApp$1.A_B_C_D("")), recalibrate,recalibrateRollover,null, null, this);
        
		ImageIcon help = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon helpRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		helpButton = createButton(getString(PreflightApp$1.A_B_C_D("")), help,helpRollover,null, null, this);
		
		ImageIcon demo = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		ImageIcon demoRollover = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
		String demoString = getString(PreflightApp$1.A_B_C_D(""));
	
		// Open and save are hidden, not removed, when job saving is unsupported, so the fields
		// stay non-null for actionPerformed and updateProxy.
		if (!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_JOB_SAVING) )
		{
			openButton.setVisible(false);
			saveButton.setVisible(false);
		}
		
		// undo/redo buttons are created but kept hidden
		button1.setVisible(false);
		button2.setVisible(false);

		// Recalibrate is hidden without the feature, but updateProxy still sets its enabled state
		// either way.
		if (!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_RECALIBRATE_MODE) )
	          recalibrateModeButton.setVisible(false);
		
		// Help is hidden only when a URL is returned and its path is empty; a null URL leaves the
		// button visible.
		URL url1 = Customizer.getInstance().getURL(PreflightApp$1.A_B_C_D("")); 
		if (url1 != null && url1.getPath().length() == 0)
			helpButton.setVisible(false);
		
		// With a demo key, a large red shadowed banner is placed after a 20-pixel strut; nothing
		// in this class removes it again.
		if (OnyxApp.getInstance().isDemoKey())
		{
			JLabel label = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
			Font font = label.getFont();
			// The new style adds BOLD to the label's current style at 36 points; for the default
			// plain style, 0 plus BOLD (1) gives bold.
			font = font.deriveFont(font.getStyle() + Font.BOLD, 36);
			label.setFont(font);
			label.setForeground(Color.RED);
			// The shadow is mid-gray with alpha 96 out of 255, so it is partly transparent over
			// the background.
			Color shadowColor = new Color(96,96,96,96);
			ShadowedLabelPanel shadowedPanel = new ShadowedLabelPanel(label,shadowColor, 2,2); 
			this.add(Box.createHorizontalStrut(20));
			this.add(shadowedPanel, PreflightApp$1.A_B_C_D(""));
		}

		// receiveMessage has a branch for each of these seven message types.
		Messenger.subscribe(this,AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
		Messenger.subscribe(this,ShowHelpMessage.MESSAGE_SHOW_HELP);
		Messenger.subscribe(this,SourcesAddedMessage.MESSAGE_SOURCES_ADDED);
		Messenger.subscribe(this,SourcesRemovedMessage.MESSAGE_SOURCES_REMOVED);
		Messenger.subscribe(this,CustomCutMarkAddedMessage.MESSAGE_CUSTOM_CUTMARK_ADDED);
		Messenger.subscribe(this,RipLoadedMessage.MESSAGE_RIP_LOADED);
		Messenger.subscribe(this,LicenseExpiredMessage.MESSAGE_LICENSE_EXPIRED);
		
		}
	
	/**
	 * On the first call, adds a vertical separator between two 10-pixel struts and then the
	 * expired banner; later calls do nothing because expiredPanel is no longer null.
	 */
	private void createExpiredPanel()
		{
		if (expiredPanel == null)
			{
			JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
			// Caps the separator at 2 by 100 pixels so the layout cannot stretch it wider than a
			// thin line.
			sep.setMaximumSize(new Dimension(2,100));
						
			JLabel label = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
			Font font = label.getFont();
			font = font.deriveFont(font.getStyle() + Font.BOLD, 36);
			label.setFont(font);
			label.setForeground(Color.RED);
			Color shadowColor = new Color(96,96,96,96);
			expiredPanel = new ShadowedLabelPanel(label,shadowColor, 2,2); 
			add(Box.createHorizontalStrut(10));
			add(sep);
			add(Box.createHorizontalStrut(10));
			
			add(expiredPanel);
			
			// Children are added after the toolbar is already built, so updateUI is called to
			// refresh its look-and-feel delegate.
			updateUI();
			}
		}
	
	
	  private static String getString(String key)
		  {
		  return JobUtil.getString(key);
		  } 

	public JComponent getComponent()
		{
		return this;
		}
	
	
	/**
	 * The source argument is not read, which is why every caller here passes null. Example: with
	 * one active tile out of three, delete and clear-all are both enabled; with no tiles both are
	 * disabled, and a null list counts as empty.
	 */
	public void updateProxy(Object source)
		{
		if (licenseExpired)
			{
			createExpiredPanel();
			disableAllButtons();
			return;
			}
		
		ArrayList tiles = jobManager.getActiveTiles();
		deleteSourceButton.setEnabled(tiles != null && !tiles.isEmpty());
		Collection tiles2 = jobManager.getAllTiles();
		clearAllButton.setEnabled(tiles2 != null && !tiles2.isEmpty());
		
        // Recalibrate is enabled only when the active page has printer settings whose mode
        // RecalibrateModeDialog accepts.
        IMode mode = getMode();
        recalibrateModeButton.setEnabled(mode != null && RecalibrateModeDialog.canRecalibrate(mode));
		}
	
	/**
	 * Dispatches on the identity of the event source; any other source, including the undo and
	 * redo buttons that were created with this listener, falls through with no action here.
	 */
	public void actionPerformed(ActionEvent event)
		{
		Object source = event.getSource();
		if (source == openButton)
			{
			jobManager.openDocument();
			}
		else if (source == saveButton)
			{
			jobManager.saveDocument();			
			}
		else if (source == clearAllButton)
			{
			jobManager.deleteAllSources();
			}
		else if (source == addSourceButton)
			{
			jobManager.showOpenFileDialog();
			}
		else if (source == deleteSourceButton)
			{
			jobManager.deleteActiveSource();
			}
		else if (source == adminButton)
			{
			// The admin tool is opened by publishing a message rather than by a direct call, so
			// any subscriber to that message can handle it.
			Messenger.publish(this,new ShowAdminToolMessage());
			}
		else if (source == helpButton)
			{
			OnyxApp.showHelp();		
			}
		
        else if (source == recalibrateModeButton)
            {
            showRecalibrateDialog();
            }

		}
	
	
	/**
	 * Every state-changing message ends in updateProxy; admin changes also refresh the look and
	 * feel, and a help request opens help directly.
	 */
	public void receiveMessage (Object source, Message message)
		{
		if (message instanceof SourcesAddedMessage )
			{
			updateProxy(null);
			}
        else if (message instanceof SourcesRemovedMessage )
            {
            updateProxy(null);
            }
		else if (message instanceof CustomCutMarkAddedMessage )
			{
			updateProxy(null);
			}
		
		else if (message instanceof AdminSettingsChangedMessage)
			{
			updateProxy(null);
			updateUI();
			}		
		else if (message instanceof ShowHelpMessage )
			{
			OnyxApp.showHelp();			
			}
	
 		else if (message instanceof RipLoadedMessage )
			{
			updateProxy(null);			
			}
		else if (message instanceof LicenseExpiredMessage )
			{
			// The flag has to be set before updateProxy runs so that this refresh takes the
			// expired path.
			licenseExpired = true;
			updateProxy(null);
			}
		}

	/**
	 * Calls setEnabled(false) on the toolbar component itself; the individual button fields are
	 * not changed here.
	 */
	private void disableAllButtons()
		{
		setEnabled(false);
		}
	
    /**
     * Checks the mode again at click time instead of trusting the enabled state set by the last
     * refresh, then opens the modal dialog on a later event-queue pass through invokeLater.
     */
    private void showRecalibrateDialog()
        {
        final IMode mode = getMode();
        if (mode != null && RecalibrateModeDialog.canRecalibrate(mode))
            {
            SwingUtilities.invokeLater(new Runnable() 
                {
                public void run()
                    {
                    RecalibrateModeDialog dlg = new RecalibrateModeDialog(true,mode);
                    dlg.showDialog(true);
                    }
                });
            }
        }

    /**
     * Reads the printer mode from the active page manager's settings, and returns null when that
     * page has no printer settings.
     */
    private IMode getMode()
        {
        PageManager pm = jobManager.getActivePageManager();
        PrinterSettings settings = pm.getPrinterSettings();
        if (settings != null)
            return settings.getMode();
        return null;
        }
	
	}
