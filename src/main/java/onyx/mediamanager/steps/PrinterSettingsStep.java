package onyx.mediamanager.steps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import net.jcip.annotations.GuardedBy;

import onyx.core.printer.SPPrinter;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.ActivePageSizeTopic;
import onyx.mediamanager.helptopics.MediaOptionsTopic;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PageSizeUpdateListener;
import onyx.mediamanager.updates.PageSizeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;

/**
 * Represents the printer media option step of the Media Manager Wizard.
 */
public class PrinterSettingsStep extends BasicStep implements IMediaUpdateListener, 
                                                              IModeUpdateListener, 
                                                              PageSizeUpdateListener {
	private JButton optionsButton;
	private JComboBox pageSizeCombo;
	
	private IMedia media;
	private IMode mode;
	private PageSize pageSize;
	private ActivePageSizeStep activePageSizeStep;
	
	@GuardedBy("PrinterSettingsStep.class") 
	private static PrinterSettingsStep instance;
	
	/**
	 * Returns an instance of this class that is initialized to the given wizard.
	 * 
	 * @param wizard The wizard this class instance can respond to
	 * @return An instance of this class
	 */
	public static synchronized PrinterSettingsStep getInstance(IWizard wizard) {
	    if (instance == null) {
	    	instance = new PrinterSettingsStep(wizard);
	    	instance.initUI();
	    }
	    else {
	    	instance.wizard = wizard;
	    }
	    
	    return instance;
	}
	
	/**
	 * Constructor for the class.
	 * 
	 * @param wizard The wizard that is associated with this panel
	 */
    private PrinterSettingsStep(IWizard wizard) {
        super(wizard, null);
        MediaUpdateManager.addListener(this);
        ModeUpdateManager.addListener(this);
        PageSizeUpdateManager.addListener(this);
    }

	/** 
     * Initializes the UI for this step
     */
    private void initUI() {
    	// remove all the old step info before re-initializing
        focusableComponents.clear();
        steps.clear();
        
        // Options
    	steps.add(new PrinterMediaOptionsStep());

    	// Active Page Size
        activePageSizeStep = new ActivePageSizeStep();
    	steps.add(activePageSizeStep);
    	
    	// Topics
    	topics.clear();
    	topics.add(new MediaOptionsTopic());
    	topics.add(new ActivePageSizeTopic());

    	// Initialize the step panel
    	stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));
        for (IStep step : steps) {
        	stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
        	focusableComponents.addAll(step.getFocusableComponents());
        }
    }
    
    /**
     * Returns the headline (title) for the step
     */
    @Override
    public String getHeadline() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }
    
    /**
     * Gets the name of the step
     */
    @Override
    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Returns the status panel data/info that appears in the status panel during this step.
     */
    @Override
    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
        return StatusPanelCreator.createStatusPanels(mode);
    }
    
    /**
     * Returns the state of this step
     */
    @Override
    public StepState getState() {
    	return isVisited() ? StepState.COMPLETED : StepState.INCOMPLETE;
    }
    
    private boolean openPrinterSettings(IPrinter printer, IMedia media) {
        // Make sure we have a printer and a media selection
        if (printer == null || media == null) return false;
        
        // Get the media group
        if (media.getMediaGroup() == null) return false;
        
        // Build the media name we want to send to the printer
        String mediaName = media.getNameWithMediaGroup();
        
        try {
            SPPrinter.openMediaOptions(printer.getName(), mediaName);
            return true;
            
        } catch (NativeException ne) {
            return false;
        }
    }
    
    /**
     * Uses the StepUtils class to get the localized (i18n) version for the 
     * passed string.
     */
    private String getString(String key) {
        return StepUtils.getString(key);
    }
    
    /**
     * Implementation of the IMediaUpdateListener interface.
     */
    public void processMediaChange(Object source, IMedia media) {
		this.media = media;
		activePageSizeStep.updatePageSizes();
    }
    
    /**
     * Implementation of the IModeUpdateListener interface.
     */
	@Override
	public void processModeChange(Object source, IMode mode) {
		if (this.mode == mode) {
			return;
		}
		
		this.mode = mode;
	}
	
	/**
	 * Implementation of the PageSizeUpdateListener interface.
	 */
	@Override
	public void processPageSizeChange(Object source, PageSize pageSize) {
		if (this.pageSize == pageSize) {
			return;
		}
		
		this.pageSize = pageSize;
		pageSizeCombo.setSelectedItem(pageSize);
	}
	
	// Concrete steps
    
	/**
	 * Active page size step
	 */
    private class ActivePageSizeStep extends BasicStep {
    	ActivePageSizeStep() {
    		super(PrinterSettingsStep.this.wizard, PrinterSettingsStep.this);
    		
            String title = getString(MainMenuButtonInfo.A_B_C_D(""));
            StepProgressPanel panel = new StepProgressPanel(2, title);
    		panel.setState(StepProgressPanel.State.COMPLETE);

    		pageSizeCombo = new JComboBox();
            pageSizeCombo.setOpaque(false);
            focusableComponents.add(pageSizeCombo);
            pageSizeCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
            		PageSize selectedPageSize = (PageSize)pageSizeCombo.getSelectedItem();
            		if (selectedPageSize != null) {
            			PageSizeUpdateManager.setPageSize(this, selectedPageSize);
            		}
                    
                	setState(getState());
                	PrinterSettingsStep.this.setState(PrinterSettingsStep.this.getState());
                }
            });

            panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
            panel.add(pageSizeCombo, MainMenuButtonInfo.A_B_C_D(""));

    		stepUI = panel;
        }

    	public void updatePageSizes() {
        	pageSizeCombo.removeAllItems();
        	if (media != null) {
        		for (PageSize pageSize : (Collection<PageSize>) (Collection) media.getPageSizes()) {
        			pageSizeCombo.addItem(pageSize);
            	}	
        	}
    	}
    	
        /**
         * Returns the headline (title) for the step
         */
        @Override
        public String getHeadline() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        
        /**
         * Gets the name of the step
         */
        @Override
        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        
        /**
         * Returns the state of this step
         */
        @Override
        public StepState getState() {
        	return pageSizeCombo.getSelectedItem() != null ? StepState.COMPLETED : StepState.INCOMPLETE;
        }
    }
	
	/**
	 * The media options button step.
	 */
    private class PrinterMediaOptionsStep extends BasicStep {
    	PrinterMediaOptionsStep() {
    		super(PrinterSettingsStep.this.wizard, PrinterSettingsStep.this);
    		
            String title = getString(MainMenuButtonInfo.A_B_C_D(""));
            StepProgressPanel panel = new StepProgressPanel(1, title);
    		panel.setState(StepProgressPanel.State.COMPLETE);

    		optionsButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D(""))); 
            optionsButton.setOpaque(false);
            focusableComponents.add(optionsButton);
            optionsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	optionsButton.setEnabled(false);
                	
                	new SwingWorker<Boolean, Object>() {
                		@Override
                		public Boolean doInBackground() throws Exception {
                			setBusy(true);
                			openPrinterSettings(MediaManagerApp.getActivePrinter(), media);
                			return Boolean.TRUE;
                		}

                		@Override
                		protected void done() {
                			setBusy(false);
                        	optionsButton.setEnabled(true);
                		}
                	}.execute();
                }
            });

    		panel.add(optionsButton, MainMenuButtonInfo.A_B_C_D(""));

    		stepUI = panel;
        }

        @Override
        public String getHeadline() {
        	return StepDefinition.PRINTER_SETTINGS_STEP.getDescription();
        }
        
        @Override
        public String getName() {
        	return StepDefinition.PRINTER_SETTINGS_STEP.getName();
        }
        
        @Override
        public StepState getState() {
        	return pageSizeCombo.getSelectedItem() != null ? StepState.COMPLETED : StepState.INCOMPLETE;
        }
    }
}
