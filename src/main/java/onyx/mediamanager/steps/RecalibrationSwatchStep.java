/*
 * Rebuilds a linearization from three pieces of data in the current printer mode: a chosen
 * linearization, a calibration entry and a media-model entry. A single shared instance listens for
 * mode changes and keeps the mode and the default linearization it started with. It stacks two
 * substeps in its panel: one to pick the data and one to run the rebuild. The choosing substep
 * enables the building substep once its selector and both combo boxes hold a value. The build
 * button then runs the profiler on a Worker, and the profile callbacks switch states and re-enable
 * controls on the Swing thread.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.IProfileStep;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.SwingExecutor;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.AddSelectModeDataPanel;
import onyx.mediamanager.controls.ICMSChooserStep;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.BuildLinearizationTopic;
import onyx.mediamanager.helptopics.SelectLinearizationTopic;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.TableFile;

/**
 * Handles recalibration of linearization swatches
 *
 */
public class RecalibrationSwatchStep extends BasicStep implements IModeUpdateListener {
	
	/**
	 * CMS type this step chooses and saves; it filters the default search in processModeChange,
	 * the AddSelectModeDataPanel and the build button.
	 */
	private final static CMSType stepType = CMSType.LINEAR;	
	private IMode mode;
	/**
	 * Guarded by the class lock, which getInstance takes by being static synchronized.
	 */
	@GuardedBy("RecalibrationSwatchStep.class")
	private static RecalibrationSwatchStep instance;
	private ChooseLinearizationStep chooseLinearizationStep;
	private BuildLinearizationStep buildLinearizationStep;
	/**
	 * Default LINEAR data found when the mode was set, or the data stored by the last successful
	 * saveChanges; needsSaving compares the current selection against it.
	 */
	private IModeData originalModeData =  null;
	
	/**
	 * Static accessor for step
	 * 
	 * @param wizard - the wizard containing this step
	 * @return The single instance of this step
	 */
	public static synchronized RecalibrationSwatchStep getInstance(IWizard wizard) {
		// Only the first call constructs and builds the UI; later calls just rebind the wizard, so
		// panels and the mode-update registration are reused.
		if( instance == null ) {
			instance = new RecalibrationSwatchStep(wizard);
			instance.initUI();
		} else {
			instance.wizard = wizard;
		}
		
		return instance;
	}

	/**
	 * Passing a null parent makes this a top-level step rather than a substep.
	 */
	private RecalibrationSwatchStep(IWizard wizard) {
		super(wizard, null);			

		// Each construction registers one more listener; getInstance constructs only once.
		ModeUpdateManager.addListener(this);
	}
	
	/**
	 * Create UI and substeps
	 */
	private void initUI(){		
		topics.clear();
		focusableComponents.clear();
		
		// A new panel is built on every call, so the initUI in processModeChange(null) yields
		// fresh substeps with no old selections.
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));		
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));	
		
		steps.clear();
		topics.clear();
		
		chooseLinearizationStep = new ChooseLinearizationStep();
		buildLinearizationStep = new BuildLinearizationStep();
		// The build substep starts disabled; the chooser's updateUI enables it once all three
		// selections are present.
		buildLinearizationStep.enableComponents( false );
		
		steps.add( chooseLinearizationStep );
		steps.add( buildLinearizationStep );	
		
		// Substep panels go in with the same layout constraint, and focusable components are
		// gathered in substep order, chooser first.
		for( IStep step : steps ) {
			stepUI.add( step.getUI(), MainMenuButtonInfo.A_B_C_D("Ooqxm") );
			focusableComponents.addAll( step.getFocusableComponents() );
		}		
	}

	@Override
	public String getHeadline() {
		return StepDefinition.RECALIBRATION_SWATCH_STEP.getDescription();
	}

	@Override
	public String getName() {
		return StepDefinition.RECALIBRATION_SWATCH_STEP.getName();
	}	

	@Override
	public Icon getLargeIcon() {
		return ImageUtil.createImageIcon( this.getClass(), MainMenuButtonInfo.A_B_C_D("jmdebw*vnklhfp}oeuN\u007f|rtIuyi}z4orH") );
	}

	@Override
	public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
		// mode is null until the first processModeChange with a mode.
		return StatusPanelCreator.createStatusPanels(mode);
	}

	@Override
	public void prepareForDisplay() {
		// Without a mode every control is disabled; otherwise the chooser is fed the mode, its
		// combos reloaded, and its state recomputed, in that order because updateUI reads the
		// combo selections updateList sets.
		if(mode == null) {
			enableComponents(false);
		}
		else {
			enableComponents(true);
			chooseLinearizationStep.setMode( mode );
			chooseLinearizationStep.updateList();
			chooseLinearizationStep.updateUI();
		}

		super.prepareForDisplay();
	}	
	
	/* (non-Javadoc)
	 * @see onyx.mediamanager.updates.IModeUpdateListener#processModeChange(java.lang.Object, onyx.printer.IMode)
	 */
	@Override
	public void processModeChange(Object source, IMode mode) {
		// Identity check, so re-announcing the same mode keeps originalModeData and any unsaved
		// selection.
		if( this.mode == mode ) {
			return;
		}
		
		this.mode = mode;
		originalModeData = null;
		
		if( mode != null ) {
			// Takes the first LINEAR entry flagged default; if none is flagged, originalModeData
			// stays null and needsSaving reports true for any selection.
			for(IModeData modeData : mode.getModeData(stepType)){
				if(modeData.isDefault()) {
					originalModeData = modeData;
					break;
				}
			}		
		} else {
			// A null mode rebuilds the whole UI through the shared instance, dropping both
			// substeps and their selections.
			instance.initUI();
		}		
	}	
	
	/*
	 * Small utility to make translation shorter string
	 */
	private String getString(String key) {
		return StepUtils.getString(key);
	}		


	@Override
	public void enableComponents(boolean enable) {
		chooseLinearizationStep.enableComponents( enable );
		buildLinearizationStep.enableComponents( enable );
	}
	
	private IModeData defaultModeData() {
		return chooseLinearizationStep.getDefault();
	}
	
	private IModeData defaultCalibrationModeData() {
		// Returns the first LNCALB entry flagged default, or null; mode must already be set since
		// it is dereferenced unchecked.
		for(IModeData data : mode.getModeData(CMSType.LNCALB)) {
			if(data.isDefault()) {
				return data;
			}
		}
		return null;
	}
	private IModeData defaultMediaModelModeData() {
		// Same search as above for LNMODEL entries.
		for(IModeData data : mode.getModeData(CMSType.LNMODEL)) {
			if(data.isDefault()) {
				return data;
			}
		}
		return null;
	}	
	
	@Override
	public boolean saveChanges() {
		if( mode != null ) {				
			// Selection comes from the chooser's AddSelectModeDataPanel; with nothing chosen,
			// nothing is saved.
			IModeData cms = chooseLinearizationStep.getCMS();
			if( cms == null ) {
				return false;
			}
			
			// Make sure the table is valid first
			TableFile table = cms.getTable();
			// Either a valid table or a valid swatch is enough: a null table with a valid swatch
			// still saves.
			if((table != null && table.isValid()) ||
				 (cms.getSwatch() != null && cms.getSwatch().isValid())) {
				mode.setDefaultModeData(cms);
				mode.save();
				// The saved data becomes the new baseline, so needsSaving turns false until the
				// selection changes again.
				originalModeData = cms;
				return true;
			}
		}
		
		return false;
	}	
	
	@Override
	public boolean needsSaving() {		
		IModeData cms = chooseLinearizationStep.getCMS();
		// Example: the selection is default and the same object as originalModeData gives false;
		// default but a different object, or not default at all, gives true.
		return(cms != null && (!cms.isDefault() || cms != originalModeData));
	}
	

	
	/**
	 * Chooser substep: two combos for calibration and media-model data plus a selector for the
	 * linearization; combo changes are written straight into the mode as defaults.
	 */
	private class ChooseLinearizationStep extends BasicStep implements ActionListener, ICMSChooserStep {
		
		private StepProgressPanel choosePanel;
		private JComboBox calibrationCombo;
		private JComboBox densitiesCombo;
	    private AddSelectModeDataPanel CMSPanel;
		
		ChooseLinearizationStep(){
			super(RecalibrationSwatchStep.this.wizard, RecalibrationSwatchStep.this  ); // This is a substep
			
			String text = getString( MainMenuButtonInfo.A_B_C_D("teoghrZvnhlgjScg\u007futb~pxdrwu") );
			// The same text serves as the start, completed and failed message of progress panel 1.
			choosePanel = new StepProgressPanel( 1, text, text, text );
						
			JPanel comboPanel = new TransPanel(new GridBagLayout());			
			comboPanel.setBorder(BorderFactory.createEmptyBorder(0,22,0,0));			
			
			// Labels go in column 0 and combos in column 1; calibration on row 0, media model on
			// row 1, with 5-pixel gaps.
			GridBagConstraints c = new GridBagConstraints();	
			
			calibrationCombo = new JComboBox();
			calibrationCombo.setOpaque(false);
			calibrationCombo.addActionListener(this);
			
			densitiesCombo = new JComboBox();			
			densitiesCombo.setOpaque(false);
			densitiesCombo.addActionListener(this);			
			
			// Setup GridBagLayout
			c.gridx = 0;
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;					
			comboPanel.add(new JLabel( getString(MainMenuButtonInfo.A_B_C_D("daokgxhtbgeUpcca\u007f") )), c);
			c.gridx = 1;
			c.insets = new Insets(0, 5, 0, 0);
			comboPanel.add(calibrationCombo, c);
			c.gridx = 0;
			c.gridy = 1;
			c.insets = new Insets(5, 0, 0, 0);
			comboPanel.add(new JLabel( getString(MainMenuButtonInfo.A_B_C_D("eemqnrpc|Wjeaca") )), c);
			c.gridx = 1;
			c.gridy = 1;
			c.insets = new Insets(5, 5, 0, 0);
			comboPanel.add(densitiesCombo, c);
			
			JPanel stackPanel = new JPanel( new StackedBorderLayout() );
			stackPanel.setOpaque(false);
			stackPanel.add(comboPanel,  MainMenuButtonInfo.A_B_C_D("Xerx") );
			
			// The selector lists stepType data and reports choices back through CMSSelected.
			CMSPanel = new AddSelectModeDataPanel(this, null, stepType, 
					 										getString( MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSn~vqgw") ),
					 				           				getString( MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSao~uNwm}fdl") ) );

			choosePanel.add( stackPanel,  MainMenuButtonInfo.A_B_C_D("Ooqxm") );
			choosePanel.add( CMSPanel,    MainMenuButtonInfo.A_B_C_D("Ooqxm") );
			
		
			choosePanel.setState( StepProgressPanel.State.INCOMPLETE );
			// Only an initial value; getState and updateUI recompute it from the current
			// selections.
			setState(StepState.INCOMPLETE);	
			
			stepUI = choosePanel;
			
			focusableComponents.add( calibrationCombo );
			focusableComponents.add( densitiesCombo );
			focusableComponents.addAll( CMSPanel.getFocusableComponents() );
			
			topics.add( new SelectLinearizationTopic() );
		}

		/**
		 * The value is the selector's current choice, not an entry whose default flag is set.
		 */
		public IModeData getDefault(){
			return getCMS();
		}
		
		/**
		 * Updates the combo boxes to reflect current list of available data
		 */
		public void updateList() {			
			// Without a mode the combos keep their previous contents.
			if(mode == null) return;
			
			// The listener is detached while repopulating so removeAllItems, addItem and
			// setSelectedItem do not fire actionPerformed and write defaults into the mode.
			calibrationCombo.removeActionListener(this);
			calibrationCombo.removeAllItems();			
			
			Collection<IModeData> data = mode.getModeData(CMSType.LNCALB);
			if(data != null && data.size()  > 0){
				for(IModeData swatch : data) {
					// Invalid entries are left out of the list.
					if(swatch.isValid())
						calibrationCombo.addItem(swatch);					
				}
			}
			
			// Preselect the mode's default; if none exists, the combo's own selection (the first
			// item added to an empty model) is flagged default instead.
			IModeData defaultData = defaultCalibrationModeData();
			if( defaultData != null ) {				
				calibrationCombo.setSelectedItem(defaultData);
			} else {
				defaultData = (IModeData) calibrationCombo.getSelectedItem();
				if(defaultData!=null){
					defaultData.setDefault(true);
				}
			}
			calibrationCombo.addActionListener(this);
			
			densitiesCombo.removeActionListener(this);
			densitiesCombo.removeAllItems();			
			
			data = mode.getModeData(CMSType.LNMODEL);
			if(data != null && data.size()  > 0){
				for(IModeData d : data) {
					if(d.isValid())
						densitiesCombo.addItem(d);					
				}
			}
			
			defaultData = defaultMediaModelModeData();
			if( defaultData != null ) {				
				densitiesCombo.setSelectedItem(defaultData);
			} else {
				defaultData = (IModeData) densitiesCombo.getSelectedItem();
				if(defaultData!=null){
					defaultData.setDefault(true);
				}
			}
			densitiesCombo.addActionListener(this);
			
			// Sets the preferred size to null so layout manager can compute size
			calibrationCombo.setPreferredSize(null);
			densitiesCombo.setPreferredSize(null);
		
			
			// Ensuring combo boxes in the UI are the same width
			int width = Math.max( calibrationCombo.getPreferredSize().width, densitiesCombo.getPreferredSize().width );
			Dimension size = new Dimension( width, calibrationCombo.getPreferredSize().height );
			calibrationCombo.setPreferredSize(size);
			densitiesCombo.setPreferredSize(size);			
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.wizard.BasicStep#getName()
		 */
		@Override
		public String getName() {
			return getString( MainMenuButtonInfo.A_B_C_D("djnmxaZlbhpk\u007feuoey~~") );
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.wizard.BasicStep#getState()
		 */
		@Override
		public StepState getState() {
			// Completed needs the step to have been visited, the selector completed and both
			// combos holding a value.
			if(isVisited() && CMSPanel.getState() == StepState.COMPLETED && calibrationCombo.getSelectedItem() != null && densitiesCombo.getSelectedItem() != null) {
				return StepState.COMPLETED;
			}
			return StepState.INCOMPLETE;
		}		
		
		/**
		 * Unlike getState this ignores isVisited; it drives progress panel 1 and whether the build
		 * substep is usable.
		 */
		public void updateUI() {
			if(CMSPanel.getState() == StepState.COMPLETED && calibrationCombo.getSelectedItem() != null && densitiesCombo.getSelectedItem() != null){
				choosePanel.setState( StepProgressPanel.State.COMPLETE );
				setState(StepState.COMPLETED);
				buildLinearizationStep.enableComponents( true );
			} else {
				choosePanel.setState( StepProgressPanel.State.INCOMPLETE );
				setState(StepState.INCOMPLETE);		
				buildLinearizationStep.enableComponents( false );
			}			
		}
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Selecting in either combo sets that item as the mode's default for its type;
			// mode.save is not called here.
			if(e.getSource().equals(calibrationCombo)) {
				Object obj = calibrationCombo.getSelectedItem();
				if(obj instanceof IModeData) {
					mode.setDefaultModeData((IModeData) obj);	
				}				
			}
			else if (e.getSource().equals(densitiesCombo)){
				Object obj = densitiesCombo.getSelectedItem();
				if(obj instanceof IModeData) {
					mode.setDefaultModeData((IModeData) obj);	
				}				
			}
			updateUI();
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.controls.ICMSChooserStep#enableComponents(boolean)
		 */
		public void enableComponents(boolean enable) {
			calibrationCombo.setEnabled(enable);
			densitiesCombo.setEnabled(enable);

			((JComponent) CMSPanel).setEnabled(enable);
			choosePanel.setEnabled(enable);			
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.controls.ICMSChooserStep#setMode(onyx.printer.IMode)
		 */
		public void setMode(IMode mode) {
			CMSPanel.setMode(mode);			
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.controls.ICMSChooserStep#getCMS()
		 */
		public IModeData getCMS() {
			return CMSPanel.getCMS();
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.controls.ICMSChooserStep#CMSSelected(onyx.printer.IModeData)
		 */
		public void CMSSelected(IModeData cms) {
			// Valid only when both swatch and table exist and are valid, stricter than
			// saveChanges, which accepts either; the result sets the build substep's state.
			boolean valid = false;
			valid = cms==null ? false : cms.getSwatch() != null && cms.getSwatch().isValid() && cms.getTable() != null && cms.getTable().isValid();
			
			buildLinearizationStep.setState(valid ? StepState.COMPLETED : StepState.INCOMPLETE);			
			updateUI();						
		}
	}

	/**
	 * Adds the calibration and media-model data that the rebuild needs beyond IProfileStep.
	 */
	public interface IRecalibrationProfileStep extends IProfileStep {
				
		public IModeData getCalibrationModeData();
		public IModeData getMediaModelModeData();
	}
	
	/**
	 * Build substep: hosts the rebuild button and receives the profile callbacks that
	 * doProcessWork makes from the worker.
	 */
	private class BuildLinearizationStep extends BasicStep implements IRecalibrationProfileStep {
		
		protected StepProgressPanel readSwatchPanel;
		private BuildLinearizationDropdownButton readButton;
				
		BuildLinearizationStep() {
			super( RecalibrationSwatchStep.this.wizard, RecalibrationSwatchStep.this ); // This is a substep
			
			String startProfilingMessage = getString( MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSm{z~wM~|fdkmzpvsqm") );
			String profilingCompletedMessage = getString( MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSm{z~wMhavu~kj") );
			String profilingFailedMessage = getString( MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSm{z~wMsu\u0080|nl\u0080") );
						
			// Progress panel 2 carries separate start, completed and failed messages.
			this.readSwatchPanel = new StepProgressPanel( 2, startProfilingMessage, profilingCompletedMessage, profilingFailedMessage );			
			readButton = new BuildLinearizationDropdownButton(this);					
			this.readSwatchPanel.addTop(readButton);
					
			stepUI = this.readSwatchPanel;
			focusableComponents.add( readButton );
			topics.add( new BuildLinearizationTopic() );
		}
		
		@Override
		public void enableComponents(boolean enable){			
			readButton.setEnabled(enable);
			readSwatchPanel.setEnabled(enable);
		}		

		/* (non-Javadoc)
		 * @see onyx.mediamanager.wizard.BasicStep#getHeadline()
		 */
		@Override
		public String getHeadline() {
			return getString( MainMenuButtonInfo.A_B_C_D("sedh\\wrg}kc") );
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.wizard.BasicStep#getName()
		 */
		@Override
		public String getName() {
			return getString( MainMenuButtonInfo.A_B_C_D("sedh\\wrg}kc") );
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.wizard.BasicStep#getTopics()
		 */
		@Override
		public ArrayList<ITopic> getTopics() {
			// Returns a copy, so callers cannot change this step's topic list.
			return new ArrayList<ITopic>( topics );
		}
		
		@Override
		public void setState(StepState newState) {
			// The new state is mirrored onto the progress panel and reported to the parent;
			// getState reads it back from that panel.
			super.setState(newState);
		  
			readSwatchPanel.setState( newState );
			
			if( parentStep != null ) {
				parentStep.setSubstepState( this, newState );
			}
		}
		 
		/* (non-Javadoc)
		 * @see onyx.mediamanager.wizard.BasicStep#getState()
		 */
		@Override
		public StepState getState() {
			// Based off the state of the readswatchpanel			
			StepProgressPanel.State state = readSwatchPanel.getState();
			// COMPLETE maps to COMPLETED and FAILURE to FAILED; any other panel state counts as
			// INCOMPLETE.
			if( state == StepProgressPanel.State.COMPLETE ) {
				return StepState.COMPLETED;
			} else if( state == StepProgressPanel.State.FAILURE ) {
				return StepState.FAILED;
			} else {
				return StepState.INCOMPLETE;
			}			
		}			
		
		public IPrinter getPrinter() {
			return MediaManagerApp.getActivePrinter();
		}
		public IMedia getMedia() {
			// Needs a mode to be set.
			return mode.getMedia();
		}
		public IMode getMode() {
			return mode;
		}

		/* (non-Javadoc)
		 * @see onyx.core.colorprocess.IProfileStep#profileFailed(java.lang.String)
		 */
		public void profileFailed(String failureReason) {			
			// The state changes run inside a SwingExecutor's performOnSwingThread, because these
			// callbacks arrive from the worker running doProcessWork.
			new SwingExecutor(){
				public void performOnSwingThread(){											
					setState(StepState.FAILED);
					readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
					RecalibrationSwatchStep.this.enableComponents( true );
					setBusy( false );
				}				
			};
		}

		/* (non-Javadoc)
		 * @see onyx.core.colorprocess.IProfileStep#profileSucceeded()
		 */
		public void profileSucceeded() {
			new SwingExecutor() {
				
				@Override
				public void performOnSwingThread() {
					setState(StepState.COMPLETED);
					RecalibrationSwatchStep.this.enableComponents( true );
					setBusy( false );
				}
			};
		}
		

		/* (non-Javadoc)
		 * @see onyx.core.colorprocess.IProfileStep#profileStarted()
		 */
		@Override
		public void profileStarted() {
			new SwingExecutor() {
				
				@Override
				public void performOnSwingThread() {
					// Busy is set and both substeps' controls stay disabled until a succeeded,
					// failed or canceled callback re-enables them.
					setBusy( true );
					RecalibrationSwatchStep.this.enableComponents( false );
				}
			};
		}

		public void profileCanceled() {
			new SwingExecutor() {
				
				@Override
				public void performOnSwingThread() {
					setBusy( false );
					RecalibrationSwatchStep.this.enableComponents( true );
				}
			};
		}
		
		public IModeData getModeData() {
			// The linearization handed to the rebuild is the chooser's current selection.
			return defaultModeData();
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.steps.RecalibrationSwatchStep.IRecalibrationProfileStep#getCalibrationModeData()
		 */
		@Override
		public IModeData getCalibrationModeData() {
			return defaultCalibrationModeData();
		}

		/* (non-Javadoc)
		 * @see onyx.mediamanager.steps.RecalibrationSwatchStep.IRecalibrationProfileStep#getMediaModelModeData()
		 */
		@Override
		public IModeData getMediaModelModeData() {
			return defaultMediaModelModeData();
		}
	}
	
	/**
	 * Concrete rebuild button: wraps the three data items in Profiles and runs the relinearization
	 * on the worker thread.
	 */
	public class BuildLinearizationDropdownButton extends AbstractRecalibrationDropdownButton {

		public BuildLinearizationDropdownButton(IRecalibrationProfileStep step) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSm{z~w")), RecalibrationSwatchStep.stepType, step);
		}

		protected void doProcessWork(IModeData linearization,
				IModeData linearizationMedia2, IModeData linearizationCalibration2) {
			
			// Runs on the worker thread; the step callbacks move UI updates to the Swing thread.
			super.step.profileStarted();
			// The mode is taken from the media-model data, so that argument must be non-null or
			// the call throws before profiling starts.
			this.mode = linearizationMedia2.getMode();
			Profile linearizationPr = new Profile( linearization, mode, true );
			Profile linearizationMedia = new Profile( linearizationMedia2, mode, true );
			Profile linearizationCalibration = new Profile( linearizationCalibration2, mode, true );

			try {
				// Success reports profileSucceeded; a ColorProcessException of type CANCEL reports
				// profileCanceled, and any other type reports profileFailed with its message.
				Profiler.processRelinearization(linearizationPr, linearizationMedia, linearizationCalibration);
				super.step.profileSucceeded();
			} catch (ColorProcessException e) {
				if( e.getType().equals(CMSStatus.CANCEL) ) {
					super.step.profileCanceled();
				} else {
					super.step.profileFailed(e.getMessage());
				}
			}

			// Cleanup
			linearizationPr.dispose();
			linearizationMedia.dispose();
			linearizationCalibration.dispose();
		}
	}

	/**
	 * Base button: a click reads the three data items from the step and runs doProcessWork on a
	 * Worker; results come back only through the step's profile callbacks.
	 */
	public abstract class  AbstractRecalibrationDropdownButton extends JButton {
		
		protected CMSType type;
		protected IMode mode;
		protected IRecalibrationProfileStep step;
		
		public AbstractRecalibrationDropdownButton(String buttonText, CMSType type, final IRecalibrationProfileStep step) {
			super(buttonText,(Icon)null);
			
			this.step = step;
			this.type = type;
						
			this.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The data is read at click time, so it reflects the selections current at
					// that moment.
					AbstractRecalibrationDropdownButton.this.process(step.getModeData(), step.getMediaModelModeData(), step.getCalibrationModeData());
				}
			} );		
					
			this.setOpaque(false);
		}		
		
		private void process(final IModeData _linearization, final IModeData linearizationMedia, final IModeData linearizationCalibration) {
			// The Worker runs doProcessWork off the Swing thread; the response is empty because
			// the callbacks report the outcome.
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {	
					doProcessWork(_linearization, linearizationMedia, linearizationCalibration);
				}
			}, new IResponse(){
				public void respond() {
				}
			});
		}
		
		/**
		 * Perform all the work necessary to profile, including UI interactions
		 */
		protected abstract void doProcessWork(final IModeData linearization, final IModeData linearizationMedia, final IModeData linearizationCalibration);
	}
}
