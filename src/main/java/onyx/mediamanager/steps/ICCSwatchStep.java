/*
 * Drives a wizard page that takes a printer mode through building an ICC profile: choose an ICC
 * entry, print a swatch, read it, pick build options, build the table, then optionally make a
 * named color (SCET) table and a test image. One shared instance owns the six inner substeps, the
 * current mode, a lazily created Profile for the selected ICC entry, and the colour engine in
 * cmmType. All of these are read and written by the inner classes. Long profiler jobs run on
 * Worker threads and report back through IProfileStep callbacks, which switch to the Swing thread.
 * Every succeeded, failed or canceled callback calls ChooseICCChooserStep.CMSSelected, which
 * recomputes every substep's state from the stored swatch, readings and table.
 */
package onyx.mediamanager.steps;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.IProfileStep;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.core.printer.OEMNamedColorManager;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.comboboxes.GenericComboBox;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.StringUtils;
import onyx.framework.utils.SwingExecutor;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.AddSelectModeDataPanel;
import onyx.mediamanager.controls.ICCBuildStatusDialog;
import onyx.mediamanager.controls.ICCOptionsManager;
import onyx.mediamanager.controls.ICMSChooserStep;
import onyx.mediamanager.controls.ImportReadingsDialog;
import onyx.mediamanager.controls.LogoICCOptionsDlg;
import onyx.mediamanager.controls.OnyxICCOptionsDlg;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.BuildIccBuildTopic;
import onyx.mediamanager.helptopics.BuildIccEditTopic;
import onyx.mediamanager.helptopics.BuildIccNoteTopic;
import onyx.mediamanager.helptopics.PrintIccSwatchTopic;
import onyx.mediamanager.helptopics.ReadIccSwatchTopic;
import onyx.mediamanager.helptopics.SelectICCTopic;
import onyx.mediamanager.updates.IModeDataUpdateListener;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeDataUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.ICCOptions;
import onyx.mediamanager.utils.ICCPresetsSelector;
import onyx.mediamanager.utils.LogoICCOptions;
import onyx.mediamanager.utils.OnyxICCOptions;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.wizard.WizardUtils;
import onyx.printer.CMMType;
import onyx.printer.CMSType;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.TableFile;
import onyx.printer.modedata.ICCModeData;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.NodeList;

/**
 * This step guides through the steps to create an ICC profile.
 */
public class ICCSwatchStep extends BasicStep implements IModeUpdateListener,
	IModeDataUpdateListener {
	/** The CMS type of this step. */
	private static final CMSType stepType = CMSType.ICC;
	/** The mode associated with this step. */
	private IMode mode;
	/**
	 * Colour engine used when printing a swatch, editing options and opening the options manager.
	 * It is written by the print button's constructor and menu, and by CMSSelected after it
	 * inspects the stored swatch options. Only CMMType.ONYX makes ReadSwatchStep apply a preset
	 * after reading.
	 */
	private CMMType cmmType = CMMType.ONYX;

	/**
	 * getInstance is static synchronized, so its lock is the class object named here; other code
	 * touches this field without that lock.
	 */
	@GuardedBy("ICCSwatchStep.class")
	private static ICCSwatchStep instance;

	/** The substep for choosing the ICC. */
	private ChooseICCChooserStep chooseICCStep;
	/** The substep for printing the swatch. */
	private PrintSwatchStep printSwatchStep;
	/** The substep for reading the swatch. */
	private ReadSwatchStep readSwatchStep;
	/** The substep for setting the swatch options. */
	private BuildOptionsStep buildOptionsStep;
	/** The substep for building the ICC. */
	private BuildICCStep buildICCStep;
	/** The substep for creating the named color table. */
	private CreateSCTableStep createSCTableStep;

	/** The current profile. */
	private Profile profile;

	/** The stable version of the ICC associated with the current mode. */
	private IModeData originalIcc;

	/** The stable version of the SCT associated with the current mode. */
	private IModeData originalSct;

	/**
	 * Set only as a side effect of getPrinterIccPresetPath, so it is meaningful only after that
	 * method has run; ReadSwatchStep and loadIccOptionsCombo call it before reading this flag.
	 */
	private boolean hasPrinterPresets = false;

	/**
	 * Null means the preset folder has not been resolved yet; getPrinterIccPresetPath fills it on
	 * first use and never sets it back to null.
	 */
	private String printerIccOptionPath = null;

	/**
	 * Returns the singleton instance of the ICCSwatchStep.
	 *
	 * @param wizard
	 *            the wizard the step belongs to.
	 * @return the instance of this class
	 */
	public synchronized static ICCSwatchStep getInstance(IWizard wizard) {
		// The first call builds the step and its substeps; later calls only swap in the new
		// wizard, so the substeps and their states carry over between wizards.
		if (instance == null) {
			instance = new ICCSwatchStep(wizard);
			instance.initUI();
		} else {
			// Only the outer step's wizard is replaced; the substeps keep the wizard reference
			// they were constructed with.
			instance.wizard = wizard;
		}
		return instance;
	}

	private ICCSwatchStep(IWizard wizard) {
		super(wizard, null);

		// Registering here means mode switches reach processModeChange and ICC data changes reach
		// processModeDataChange for the life of the singleton.
		ModeUpdateManager.addListener(this);
		ModeDataUpdateManager.addListener(this);

		// The step is disabled only when neither profiler feature is licensed; with either one it
		// stays enabled, and the print button then offers only the engine that is available.
		if ((!OnyxSecurityManager
				.getProvider()
				.isProfilerFeatureSupported(
						Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC))
				&& (!OnyxSecurityManager
						.getProvider()
						.isProfilerFeatureSupported(
								Definitions.ProfilerFeature.PROFILERFEATURE_BUILDCOLOR))) {
			setEnabled(false);
		}
	}

	/*
	 * helper function to get the printer prefix to the icc presets directory
	 * and cache the result
	 */
	private String getPrinterIccPresetPath() {
		// Resolves the path once; an empty result is still cached, because the fallback below
		// makes the field non-null.
		if (printerIccOptionPath == null) {
			final IPrinter p = MediaManagerApp.getActivePrinter();
			if (p != null) {
				// A non-null default file from the active printer's repository means that printer
				// ships its own preset folder.
				final FileObject targetDir = p.getRepository()
						.getDefaultFile(null, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				hasPrinterPresets = targetDir != null;
				if (hasPrinterPresets) {
					printerIccOptionPath = targetDir.getName().getPath();
					// Appends the suffix when the path does not end with it, so that a preset file
					// name can be concatenated directly, as ReadSwatchStep.profileSucceeded does
					// with options + name.
					if (!printerIccOptionPath.endsWith(MainMenuButtonInfo.A_B_C_D("")) || //$NON-NLS-1$
						!printerIccOptionPath.endsWith(MainMenuButtonInfo.A_B_C_D(""))) {
						printerIccOptionPath += MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
					}
				}
			}

			// With no active printer or no printer folder, the flag is cleared and a constant path
			// is cached instead, so the repository is not queried again.
			if (printerIccOptionPath == null) {
				hasPrinterPresets = false;
				printerIccOptionPath = MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
			}
		}
		return printerIccOptionPath;
	}

	/**
	 * Creates the UI of this step along with the substeps.
	 */
	private void initUI() {
		// initUI can run again when the mode becomes null, so it replaces the whole panel rather
		// than adding to the old one.
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

		// Clearing the inherited lists first keeps a rebuild from listing the old substeps, topics
		// and focusable components twice.
		steps.clear();
		topics.clear();
		focusableComponents.clear();

		// These fields are the only references the outer and inner classes use, so recreating them
		// here also throws away every substep state.
		chooseICCStep = new ChooseICCChooserStep();
		printSwatchStep = new PrintSwatchStep();
		readSwatchStep = new ReadSwatchStep();
		buildOptionsStep = new BuildOptionsStep();
		buildICCStep = new BuildICCStep();
		createSCTableStep = new CreateSCTableStep();

		// The same order as the StepProgressPanel numbers the substeps pass: 1 choose, 2 print, 3
		// read, 4 build, then the two optional panels numbered -1.
		steps.add(chooseICCStep);
		steps.add(printSwatchStep);
		steps.add(readSwatchStep);
		steps.add(buildOptionsStep);
		steps.add(buildICCStep);
		steps.add(createSCTableStep);

		stepUI.add(chooseICCStep.getUI(), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		stepUI.add(printSwatchStep.getUI(), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		stepUI.add(readSwatchStep.getUI(), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		stepUI.add(buildOptionsStep.getUI(), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		stepUI.add(buildICCStep.getUI(), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		stepUI.add(createSCTableStep.getUI(), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		// The test image panel goes last. Its width is the shared button width plus 5, and its
		// enabled state is driven by enableTestImageStep from CMSSelected and enableComponents.
		stepUI.add(createTestImageStep(false, false,
				AddSelectModeDataPanel.BUTTON_WIDTH + 5), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
	}

	/**
	 * Removes every SCET entry from the current mode and resets the SCT substep to incomplete,
	 * because a named color table built from an older ICC no longer matches. It needs a non-null
	 * mode, and it runs after each successful read and build and on ICC change notifications.
	 */
	private void clearSct() {
		for (final IModeData modeData : mode.getModeData(CMSType.SCET)) {
			modeData.remove();
		}
		originalSct = null;
		createSCTableStep.setState(StepState.INCOMPLETE);
		createSCTableStep.createTablePanel.setState(StepState.INCOMPLETE);
	}

	@Override
	public String getHeadline() {
		return StepDefinition.ICC_SWATCH_STEP.getDescription();
	}

	@Override
	public String getName() {
		return StepDefinition.ICC_SWATCH_STEP.getName();
	}

	@Override
	public boolean needsModeEvaluator() {
		return true;
	}

	@Override
	public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
		// Builds the entries from the current mode each time they are requested, so they follow
		// the last processModeChange.
		return StatusPanelCreator.createStatusPanels(mode);
	}

	@Override
	public void processModeDataChange(Object sender, CMSType type,
			IModeData cms) {
		// A notification about some other ICC entry, or about none, drops the SCT. A notification
		// about the stored stable ICC (originalIcc) keeps it, for example after saveChanges makes
		// that same entry the default again.
		if (type == CMSType.ICC && (cms == null || !cms.equals(originalIcc))) {
			clearSct();
		}
	}

	@Override
	public void processModeChange(Object sender, IMode newMode) {
		// Repeated notifications for the same mode are ignored, so the current selection, profile
		// and substep states survive them.
		if (this.mode == newMode) {
			return;
		}

		mode = newMode;
		// Both stable references are reset before the search, so a mode without a default ICC or
		// SCET leaves them null; the first default entry found of each type wins.
		originalIcc = null;
		originalSct = null;
		if (mode != null) {
			for (final IModeData modeData : mode.getModeData(stepType)) {
				if (modeData.isDefault()) {
					originalIcc = modeData;
					break;
				}
			}
			for (final IModeData modeData : mode.getModeData(CMSType.SCET)) {
				if (modeData.isDefault()) {
					originalSct = modeData;
					// A mode that already has a default SCET shows the SCT substep as done
					// straight away, and getSCT returns that entry.
					createSCTableStep.scet = originalSct;
					createSCTableStep.setState(StepState.COMPLETED);
					createSCTableStep.createTablePanel
							.setState(StepState.COMPLETED);
					break;
				}
			}
		} else {
			// reset this step
			instance.initUI();

		}
		// Runs for both branches so the rebuilt SCT substep also gets the mode; setMode ignores a
		// null mode.
		createSCTableStep.setMode(mode);
		super.processModeChange(sender, newMode);
	}

	private String getString(String key) {
		return StepUtils.getString(key);
	}

	@Override
	public void cleanup() {
		// Disposes the shared profile; the next getProfile call builds a fresh one for whatever
		// ICC entry is then selected.
		if (profile != null) {
			profile.dispose();
			profile = null;
		}
	}

	private Profile getProfile() {
		// Lazily builds the shared profile for the selected ICC entry and current mode. The same
		// object is then reused by every substep until CMSSelected replaces it or cleanup disposes
		// it.
		if (profile == null) {
			profile = new Profile(defaultModeData(), mode, false);
			try {
				// A swatch load failure is only printed; the profile is still returned, without
				// swatch data.
				profile.loadSwatch();
			} catch (final ColorProcessException e) {
				e.printStackTrace();
			}
		}
		return profile;
	}

	/**
	 * Returns the mode data associated with the currently selected CMS.
	 *
	 * @return the mode data associated with the currently selected CMS.
	 */
	private IModeData defaultModeData() {
		// Despite its name, this returns the entry currently selected in the chooser panel, not
		// the mode's default data, and it can be null.
		return chooseICCStep.getDefault();
	}

	@Override
	public void enableComponents(boolean shouldEnable) {
		chooseICCStep.enableComponents(shouldEnable);
		printSwatchStep.enableComponents(shouldEnable);
		readSwatchStep.enableComponents(shouldEnable);
		buildOptionsStep.enableComponents(shouldEnable);
		buildICCStep.enableComponents(shouldEnable);
		createSCTableStep.enableComponents(shouldEnable);

		// The test image step is enabled only when the caller asks for it and the selected ICC
		// entry is valid.
		enableTestImageStep(shouldEnable && defaultModeData().isValid());
	}

	@Override
	public void prepareForDisplay() {
		// Without a mode, every control is disabled. Otherwise the chooser panel gets the mode so
		// it can list that mode's ICC entries before the page is shown.
		if (mode == null) {
			enableComponents(false);
		} else {
			chooseICCStep.setMode(mode);
		}

		super.prepareForDisplay();
	}

	@Override
	public boolean saveChanges() {
		// With no mode, nothing is saved and false is returned without a message.
		if (mode != null) {
			final IModeData cms = chooseICCStep.getCMS();
			if (cms == null) {
				return false;
			}
			final TableFile table = cms.getTable();
			// An entry is saved only if it has a valid built table or a valid swatch. A freshly
			// added entry with neither falls through to the message dialog and returns false.
			if ((table != null && table.isValid()) || cms.getSwatch() != null
					&& cms.getSwatch().isValid()) {
				mode.setDefaultModeData(cms);
				mode.save();
				// Recording the saved entries as the stable ones makes needsSaving return false
				// until the selection or the SCT changes again.
				originalIcc = cms;
				originalSct = createSCTableStep.getSCT();
				return true;
			}

			// Shown when the selection has neither a valid table nor a valid swatch; the mode is
			// left unchanged.
			new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
					MainMenuButtonInfo.A_B_C_D(""), //$NON-NLS-1$
					0, true, false).showDialog(true);
		}
		return false;
	}

	@Override
	public boolean needsSaving() {
		// The ICC side needs saving only when the selected entry has readings and is either not
		// the mode default or not the same object as originalIcc. For example, right after
		// saveChanges it is the default and equals originalIcc, so the result is false.
		final ICCModeData iccData = (ICCModeData) chooseICCStep.getCMS();
		final boolean iccNeedsSaving = iccData != null
				&& (!iccData.isDefault() || iccData != originalIcc)
				&& iccData.hasReadings();
		final IModeData sct = createSCTableStep.getSCT();
		// The SCT side uses the same identity rule, but without the readings condition.
		final boolean sctNeedsSaving = sct != null
				&& (!sct.isDefault() || sct != originalSct);

		return iccNeedsSaving || sctNeedsSaving;
	}

	@Override
	public boolean isEnabled() {
		boolean enabled = true;
		if (mode != null) {
			final ColorInfo colorInfo = mode.getMedia().getColorInfo();
			// The step needs at least three process (non-spot) inks. For example, 6 colours with 3
			// spot colours gives 3 and stays enabled, 5 with 3 spot gives 2 and is disabled, and
			// CMYK with none gives 4. A null mode leaves it enabled.
			if (colorInfo.getNumColors() - colorInfo.getNumSpotColors() < 3) {
				enabled = false;
			}
		}
		return enabled;
	}

	/*---------------------------------------------------------------------------
	 *   <<<  INNER CLASSES  >>>
	 *---------------------------------------------------------------------------*/

	private class PrintSwatchStep extends BasicStep implements IProfileStep {
		/**
		 * Progress panel for substep 2; setState and the callbacks mirror the substep state onto
		 * it.
		 */
		protected StepProgressPanel printSwatchPanel;
		protected PrintICCSwatchDropdownButton printButton;

		PrintSwatchStep() {
			super(ICCSwatchStep.this.wizard, ICCSwatchStep.this);
			final String headline = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			final String substeps = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			final String summary = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			printSwatchPanel = new StepProgressPanel(2, headline, substeps,
					summary);
			printSwatchPanel.setOpaque(false);
			// The button is given this substep as its IProfileStep, so print results come back to
			// the callbacks below.
			printButton = new PrintICCSwatchDropdownButton(this);

			printSwatchPanel.addTop(printButton);
			printSwatchPanel
					.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			stepUI = printSwatchPanel;

			focusableComponents.add(printButton);

			topics.add(new PrintIccSwatchTopic());
		}

		/**
		 * Only updates the menu check marks; the outer cmmType is set by the caller, as
		 * CMSSelected does.
		 */
		public void setCMM(CMMType type) {
			printButton.setCMM(type);
		}

		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public void setState(StepState state) {
			// The panel mirrors the new state before the parent step is told about this substep.
			super.setState(state);
			printSwatchPanel.setState(state);

			if (parentStep != null) {
				parentStep.setSubstepState(this, StepState.COMPLETED);
			}
		}

		@Override
		public void enableComponents(boolean enable) {
			printButton.setEnabled(enable);
			printSwatchPanel.setEnabled(enable);
		}

		@Override
		public void profileFailed(final String msg) {
			// Runs on the Swing thread because the call comes from the Worker thread. CMSSelected
			// recomputes all substep states first, and FAILED is applied afterwards so the
			// recomputation cannot overwrite it.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					printSwatchPanel.setState(StepProgressPanel.State.FAILURE);
					setBusy(false);
				}
			};
		}

		@Override
		public void profileSucceeded() {
			// No explicit state is set here: CMSSelected sees the newly stored swatch and marks
			// printing complete itself.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
					setBusy(false);
				}
			};
		}

		@Override
		public void profileStarted() {
			// Called first by the worker; disabling the whole page keeps a second job from
			// starting while this one runs.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(true);
					ICCSwatchStep.this.enableComponents(false);
				}
			};
		}

		@Override
		public void profileCanceled() {
			// A canceled print restores the page as it was, without marking this substep failed.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(false);
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
				}

			};
		}

		@Override
		public IModeData getModeData() {
			return defaultModeData();
		}
	}

	/**
	 * Button that prints a swatch for its step's current ICC entry. When both engines are
	 * licensed, it carries a menu for choosing between CMMType.ONYX and CMMType.LOGO, and that
	 * choice is written to the outer cmmType.
	 */
	public class PrintICCSwatchDropdownButton extends DropDownButtonMenu
			implements ActionListener {

		private JCheckBoxMenuItem onyxMenuItem;
		private JCheckBoxMenuItem logoMenuItem;

		/**
		 * This field shadows the outer step's mode, so the assignment in processSwatch updates
		 * only this button's copy.
		 */
		private IMode mode;

		private final IProfileStep step;

		/**
		 * @param step
		 *            the step that will listen on profile events.
		 */
		public PrintICCSwatchDropdownButton(final IProfileStep step) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null); //$NON-NLS-1$
			this.step = step;

			final JPopupMenu menu = new JPopupMenu();

			onyxMenuItem = new JCheckBoxMenuItem(CMMType.ONYX.toString());
			onyxMenuItem.addActionListener(this);

			logoMenuItem = new JCheckBoxMenuItem(CMMType.LOGO.toString());
			logoMenuItem.addActionListener(this);

			boolean hasOnyx = false;
			boolean hasLogo = false;

			// Each engine gets a menu item only when its profiler feature is licensed.
			if (OnyxSecurityManager
					.getProvider()
					.isProfilerFeatureSupported(
							Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC)) {
				menu.add(onyxMenuItem);
				hasOnyx = true;
			}
			if (OnyxSecurityManager
					.getProvider()
					.isProfilerFeatureSupported(
							Definitions.ProfilerFeature.PROFILERFEATURE_BUILDCOLOR)) {
				menu.add(logoMenuItem);
				hasLogo = true;
			}

			// The drop-down menu is attached only when both engines are available. With one
			// engine, the button prints with that engine alone. Because the button is created in
			// initUI, each rebuild resets the outer cmmType here.
			if (hasOnyx && hasLogo) {
				setMenu(menu);
				onyxMenuItem.setSelected(true);
				cmmType = CMMType.ONYX;
			} else if (hasOnyx) {
				cmmType = CMMType.ONYX;
			} else if (hasLogo) {
				cmmType = CMMType.LOGO;
			}

			// A press on the button itself prints straight away; menu item selections are handled
			// by actionPerformed below and never start a print.
			addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					processSwatch(step.getModeData());
				}

			});

		}

		/**
		 * Exactly one item is checked for a known engine; any other type clears both.
		 */
		public void setCMM(CMMType type) {
			if (type.equals(CMMType.ONYX)) {
				onyxMenuItem.setSelected(true);
				logoMenuItem.setSelected(false);
			} else if (type.equals(CMMType.LOGO)) {
				logoMenuItem.setSelected(true);
				onyxMenuItem.setSelected(false);
			} else {
				onyxMenuItem.setSelected(false);
				logoMenuItem.setSelected(false);
			}
		}

		/**
		 * Prints on a Worker thread. profileStarted is reported before anything else, and then
		 * exactly one of succeeded, canceled or failed is reported once data is present. A
		 * ColorProcessException whose status is CMSStatus.CANCEL counts as a cancel, and any other
		 * status as a failure with its message.
		 */
		public void processSwatch(final IModeData modelData) {
			new Worker(new IWorkMessage() {
				@Override
				public void performWork(Worker owner) {
					step.profileStarted();
					if (modelData == null) {
						return;
					}
					mode = modelData.getMode();

					Profile profile = getProfile();

					try {
						profile.setCMM(cmmType);
						Profiler.printSwatch(profile);
						step.profileSucceeded();
					} catch (ColorProcessException exc) {
						if (exc.getType().equals(CMSStatus.CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(exc.getMessage());
						}
					}

				}

			}, new IResponse() {
				// All results go through the step callbacks, so the worker's response has nothing
				// left to do.
				@Override
				public void respond() {
				}
			});
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Keeps the two check marks mutually exclusive and records the engine for the next
			// print, options edit or options manager call.
			if (e.getSource().equals(onyxMenuItem)) {
				onyxMenuItem.setSelected(true);
				logoMenuItem.setSelected(false);

				cmmType = CMMType.ONYX;

			} else if (e.getSource().equals(logoMenuItem)) {
				logoMenuItem.setSelected(true);
				onyxMenuItem.setSelected(false);

				cmmType = CMMType.LOGO;
			}
		}

		@Override
		public boolean isEnabled() {
			// Enabled only when printing is enabled and the ONXBUILDICC feature is licensed,
			// whatever the Swing state says.
			return super.isEnabled()
					&& MediaManagerApp.isPrintingEnabled()
					&& OnyxSecurityManager
							.getProvider()
							.isProfilerFeatureSupported(
									Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC);
		}

		@Override
		public void setEnabled(boolean bEnable) {
			// The same rule is applied when enabling, so enableComponents(true) cannot turn the
			// button on without printing enabled and the feature licensed.
			super.setEnabled(bEnable && MediaManagerApp.isPrintingEnabled()
					&& OnyxSecurityManager
							.getProvider()
							.isProfilerFeatureSupported(
									Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC));
		}
	}

	/**
	 * Button for the read substep. A plain press measures the printed swatch with the instrument.
	 * Its menu can import readings from a file or view the stored measurements.
	 */
	public class ReadICCSwatchDropdownButton extends DropDownButtonMenu
			implements ActionListener {

		private IProfileStep step;
		private JMenuItem importReadingsMenuItem;
		private JMenuItem viewMeasurementsMenuItem;

		public ReadICCSwatchDropdownButton(IProfileStep step) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null); //$NON-NLS-1$

			final JPopupMenu menu = new JPopupMenu();

			importReadingsMenuItem = new JMenuItem(ICCSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
			importReadingsMenuItem.addActionListener(this);
			menu.add(importReadingsMenuItem);

			ImageIcon icon = ImageUtil.createImageIcon(
					NewInkRestrictionsStep.class,
					MainMenuButtonInfo.A_B_C_D(""), new Dimension(16, 16)); //$NON-NLS-1$

			viewMeasurementsMenuItem = new JMenuItem(ICCSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D("")), icon); //$NON-NLS-1$
			viewMeasurementsMenuItem.addActionListener(this);
			menu.add(viewMeasurementsMenuItem);

			setMenu(menu);
			this.step = step;
			// This listener also receives presses on the button itself; actionPerformed treats any
			// source other than the two menu items as such a press.
			addActionListener(this);
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// Re-evaluated each time the menu opens. The view item is enabled only when the stored
			// swatch options contain matching XML nodes. With empty options, or on a parse or load
			// error, the item keeps its previous state.
			try {
				String options = getProfile().getSwatchOptions();
				if (options != null && options.length() > 0) {
					NodeList nodes = XMLUtil.getNodes(XMLUtil
							.loadXML(options), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
					viewMeasurementsMenuItem.setEnabled(nodes != null
							&& nodes.getLength() > 0);
				}
			} catch (ColorProcessException e1) {
				ErrorLog.getInstance().logError(
						MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				e1.printStackTrace();
			} catch (XMLParsingException e1) {
				ErrorLog.getInstance().logError(
						MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				e1.printStackTrace();
			}
		}

		/**
		 * Dialog texts come from the resources of ImportReadingsDialog, not from this step's own
		 * resources.
		 */
		private String getDialogString(String key) {
			return ResourceProvider.Factory.getInstance().getString(
					ImportReadingsDialog.class, key);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (e.getSource().equals(viewMeasurementsMenuItem)) {
				this.viewMeasurements(step.getModeData());
			} else if (e.getSource().equals(importReadingsMenuItem)) {
				try {
					// The swatch is reloaded before its options are read, so that options saved
					// since the profile was created are seen.
					Profile p = getProfile();
					p.loadSwatch();
					String importOptions = p.getSwatchOptions();
					// With no stored swatch options, the import item does nothing.
					if (importOptions != null && importOptions.length() > 0) {
						NodeList nodes = XMLUtil
								.getNodes(
										XMLUtil.loadXML(importOptions),
										MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
						// Stays -1 when no node or attribute is found; otherwise the attribute is
						// parsed as the index the dialog preselects.
						int defaultSelected = -1;
						if (nodes != null && nodes.getLength() > 0) {
							String indexVal = XMLUtil.getAttributeValue(
									nodes.item(0), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
							if (indexVal != null) {
								defaultSelected = Integer.parseInt(indexVal);
							}
						}
						// These calls set Swing's global UIManager defaults to localized texts
						// before the dialog is built, and they stay in place for later Swing
						// components too.
						UIManager.put(
								MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
						UIManager.put(
								MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
						UIManager.put(
								MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
						UIManager.put(
								MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
						UIManager.put(
								MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
						UIManager.put(
								MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

						ImportReadingsDialog chooser = new ImportReadingsDialog(
								defaultSelected);
						// Only an approved choice with a selected file goes on to the import; any
						// other result leaves the readings unchanged.
						int returnVal = chooser.showOpenDialog(stepUI);

						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File file = chooser.getSelectedFile();
							if (file == null) {
								return;
							}
							String importPath = file.getAbsolutePath();
							// A non-null path makes doMeasure import from the file instead of
							// using the instrument.
							doMeasure(step.getModeData(), importPath);
						}

					}
				} catch (XMLParsingException e1) {
					ErrorLog.getInstance().logError(
							MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
					e1.printStackTrace();
				} catch (ColorProcessException e1) {
					e1.printStackTrace();
				}
			} else {
				// A measurement goes ahead unless the confirmation dialog below is answered no;
				// load and parse errors are only logged and do not stop it.
				boolean doMeasure = true;

				try {
					Profile p = getProfile();
					p.loadSwatch();
					String readOption = p.getSwatchOptions();
					if (readOption != null && readOption.length() > 0) {
						NodeList nodes = XMLUtil
								.getNodes(
										XMLUtil.loadXML(readOption),
										MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
						// The confirmation appears only when readings-related nodes already exist
						// and the stored application property asks for the warning.
						if (nodes != null
								&& nodes.getLength() > 0
								&& Boolean.parseBoolean(OnyxApp
										.getProperty(
												MainMenuButtonInfo.A_B_C_D(""), //$NON-NLS-1$
												MainMenuButtonInfo.A_B_C_D("")))) { //$NON-NLS-1$
							ConfirmDialog cDlg = new ConfirmDialog(true,
									getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
									getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
									true, 2);
							cDlg.setVisible(true);
							// The dialog's do-not-show choice is written back to the same
							// property, which decides whether this warning appears next time.
							OnyxApp.setProperty(
									MainMenuButtonInfo.A_B_C_D(""), //$NON-NLS-1$
									cDlg.dontShowSelected() ? MainMenuButtonInfo.A_B_C_D("") //$NON-NLS-1$
											: MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
							doMeasure = cDlg.yesPressed();
						}
					}
				} catch (ColorProcessException e2) {
					ErrorLog.getInstance().logError(
							MainMenuButtonInfo.A_B_C_D("") //$NON-NLS-1$
									+ e2.getMessage()
									+ MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				} catch (XMLParsingException e1) {
					ErrorLog.getInstance().logError(
							MainMenuButtonInfo.A_B_C_D("") //$NON-NLS-1$
									+ e1.getMessage() + MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				}

				if (doMeasure) {
					doMeasure(step.getModeData(), null);
				}
			}
		}

		/**
		 * Worker job shared by both read paths, with the same callback contract as processSwatch.
		 * A CANCEL status reports a cancel; any other error reports a failure and also prints its
		 * message.
		 */
		private void doMeasure(final IModeData modelData, final String path) {
			new Worker(new IWorkMessage() {
				@Override
				public void performWork(Worker owner) {
					step.profileStarted();
					if (modelData == null) {
						return;
					}
					mode = modelData.getMode();
					Profile profile = getProfile();
					try {
						if (path != null) {
							Profiler.importMeasure(profile, path);
						} else {
							Profiler.doMeasure(profile);
						}
						step.profileSucceeded();
					} catch (ColorProcessException exc) {
						if (exc.getType().equals(CMSStatus.CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(exc.getMessage());
							System.out.println(exc.getMessage());
						}
					}

				}

			}, new IResponse() {
				@Override
				public void respond() {
				}
			});
		}

		/**
		 * Viewing does not call profileStarted, so the page stays enabled and no callback follows.
		 * Errors are only logged.
		 */
		private void viewMeasurements(final IModeData modelData) {
			new Worker(new IWorkMessage() {
				@Override
				public void performWork(Worker owner) {
					if (modelData == null) {
						return;
					}
					mode = modelData.getMode();
					Profile profile = getProfile();
					try {
						Profiler.viewMeasurements(profile);
					} catch (ColorProcessException exc) {
						ErrorLog.getInstance().logError(
								MainMenuButtonInfo.A_B_C_D("") + exc.getMessage() //$NON-NLS-1$
										+ MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
					}

				}

			}, new IResponse() {
				@Override
				public void respond() {
				}
			});
		}
	}

	/**
	 * Substep 3. Besides the usual callbacks, a successful read applies a matching preset to the
	 * swatch options and drops the SCT, and a failed or canceled read locks the two build
	 * substeps.
	 */
	private class ReadSwatchStep extends BasicStep implements IProfileStep {
		protected StepProgressPanel readSwatchPanel;
		private ReadICCSwatchDropdownButton readButton;

		ReadSwatchStep() {
			super(ICCSwatchStep.this.wizard, ICCSwatchStep.this);
			final String headline = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			final String substeps = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			final String summary = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			readSwatchPanel = new StepProgressPanel(3, headline, substeps,
					summary);
			readSwatchPanel.setOpaque(false);
			// The button reports read results back to this substep through IProfileStep.
			readButton = new ReadICCSwatchDropdownButton(this);

			readSwatchPanel.addTop(readButton);
			readSwatchPanel
					.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			stepUI = readSwatchPanel;

			focusableComponents.add(readButton);

			topics.add(new ReadIccSwatchTopic());
		}

		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public void setState(StepState state) {
			// The panel mirrors the new state before the parent step is told about this substep.
			super.setState(state);
			readSwatchPanel.setState(state);

			if (parentStep != null) {
				parentStep.setSubstepState(this, StepState.COMPLETED);
			}
		}

		@Override
		public void enableComponents(boolean enable) {
			readButton.setEnabled(enable);
			readSwatchPanel.setEnabled(enable);
		}

		@Override
		public void profileFailed(final String msg) {
			// CMSSelected may enable the build substeps when older readings exist, so they are
			// disabled again after it runs, because this read failed.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
					buildOptionsStep.enableComponents(false);
					buildICCStep.enableComponents(false);
					setBusy(false);
				}
			};
		}

		@Override
		public void profileSucceeded() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// A preset is applied only for the CMMType.ONYX engine; for other engines the
					// swatch options are left as they were.
					if (cmmType.equals(CMMType.ONYX)) {
						String options = getPrinterIccPresetPath();
						// getPrinterIccPresetPath never returns null, but it can return an empty
						// path, in which case the default preset folder is used.
						if (options == null || options.isEmpty()) {
							options = ICCOptions.path;
						}
						// The preset name is chosen from the mode and whether printer presets
						// exist; a null name skips the preset step entirely.
						String name = ICCPresetsSelector.getICCPreset(mode,
								hasPrinterPresets);
						if (name != null) {
							name += MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
							File file = new File(options + name);
							file = new File(file.getAbsolutePath());
							// A preset missing from the printer's folder is looked up again in the
							// default folder; if it is in neither, nothing is applied.
							if (!file.exists() && hasPrinterPresets) {
								// fallback to default presets folder
								file = new File(ICCOptions.path + name);
								file = new File(file.getAbsolutePath());
							}
							if (file.exists()) {
								ICCOptions iccOptions = OnyxICCOptions
										.createFromFile(file);
								int colors = mode.getMedia().getColorInfo()
										.getNumColors();
								// The preset is adapted to the media: the ink limit is 100 per
								// colour, so a 6-colour media gets 600.
								iccOptions.colors = colors;
								((OnyxICCOptions) iccOptions).totalInkLimit = colors * 100;
								Profile profile = getProfile();
								try {
									profile.setSwatchOptions(iccOptions
											.createXMLString());
									profile.saveSwatch();
								} catch (final ColorProcessException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// CMSSelected runs before clearSct, so the SCT reset to incomplete is the last
					// state applied.
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
					clearSct();
					setBusy(false);

				}
			};
		}

		@Override
		public void profileStarted() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(true);
					ICCSwatchStep.this.enableComponents(false);
				}
			};

		}

		@Override
		public void profileCanceled() {
			// Unlike the print substep, a canceled read is treated like a failure: the substep is
			// marked failed and both build substeps are locked.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {

					setBusy(false);
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());

					setState(StepState.FAILED);
					readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
					buildOptionsStep.enableComponents(false);
					buildICCStep.enableComponents(false);
				}
			};

		}

		@Override
		public IModeData getModeData() {
			return defaultModeData();
		}
	}

	/**
	 * Optional, collapsible substep listing option presets that match the swatch's engine.
	 * Selecting a preset writes it into the swatch; edit opens an editor for the selected preset,
	 * and manage opens the options manager.
	 */
	private class BuildOptionsStep extends BasicStep implements ActionListener {
		private GenericComboBox<ICCOptions> iccOptionsCombo;
		private DropDownButtonMenu editBtn;
		private JMenuItem manageItem;
		private StepProgressPanel iccOptionsPanel;

		BuildOptionsStep() {
			super(ICCSwatchStep.this.wizard, ICCSwatchStep.this);

			iccOptionsCombo = new GenericComboBox<ICCOptions>();
			// This listener is removed while loadIccOptionsCombo refills the list, so adding and
			// selecting items does not write options back to the swatch.
			iccOptionsCombo.addActionListener(this);
			Dimension d = iccOptionsCombo.getPreferredSize();
			// A fixed width of 200 keeps the combo from resizing to its longest preset name; the
			// natural height is kept.
			iccOptionsCombo.setPreferredSize(new Dimension(200, d.height));

			manageItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
			manageItem.addActionListener(this);
			JPopupMenu iccOptionsMenu = new JPopupMenu();
			iccOptionsMenu.add(manageItem);

			editBtn = new DropDownButtonMenu(
					getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
					iccOptionsMenu);
			editBtn.addActionListener(this);

			// The collapsed state is read from an application property, and the collapse listener
			// below writes it back, so the panel reopens the way the user left it.
			boolean isPanelCollapsed = Boolean
					.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), //$NON-NLS-1$
							MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

			iccOptionsPanel = new StepProgressPanel(-1, getString(MainMenuButtonInfo.A_B_C_D("")));
			iccOptionsPanel.setOptional(true, WizardUtils.OptionalSymbol.BLACK_DIAMOND);
			iccOptionsPanel.setCollapsible(true, isPanelCollapsed);
			iccOptionsPanel.setOpaque(false);

			iccOptionsPanel.addTop(iccOptionsCombo);
			iccOptionsPanel.addTop(editBtn);
			iccOptionsPanel
					.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			iccOptionsPanel.addCollapseListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// remember the collapsed state of the panel
					OnyxApp.setProperty(
							MainMenuButtonInfo.A_B_C_D(""), Boolean.toString(iccOptionsPanel.isCollapsed())); //$NON-NLS-1$
				}
			});

			stepUI = iccOptionsPanel;

			focusableComponents.add(iccOptionsCombo);
			focusableComponents.add(editBtn);
		}

		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public void setState(StepState state) {
			super.setState(state);
			iccOptionsPanel.setState(state);

			if (parentStep != null) {
				parentStep.setSubstepState(this, StepState.COMPLETED);
			}
		}

		@Override
		public void enableComponents(boolean enable) {
			iccOptionsCombo.setEnabled(enable);
			editBtn.setEnabled(enable);
			iccOptionsPanel.setEnabled(enable);
		}

		public void loadIccOptionsCombo() {

			// Rebuilds the list from the stored swatch options and the preset files. The listener
			// is re-added and the cursor restored at the end; an unchecked exception in between
			// would leave both changed.
			iccOptionsCombo.removeActionListener(this);
			iccOptionsCombo.removeAllItems();
			// The current cursor is saved so it can be restored after the wait cursor shown while
			// preset files are read.
			Cursor pointedCursor = stepUI.getCursor();
			stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			OnyxICCOptions onyxOptions = null;
			LogoICCOptions logoOptions = null;

			Profile profile = getProfile();

			ArrayList<File> paths = new ArrayList<File>();
			int colors = 0;
			int selectedColors = 0;
			boolean multiColor = false;
			int spotColors = 0;
			int selectedSpotColors = 0;
			String swatchOptions = null;

			try {
				swatchOptions = profile.getSwatchOptions();
				if (swatchOptions != null && !swatchOptions.isEmpty()) {
					// The marker substring decides the format: present means OnyxICCOptions XML,
					// absent means LogoICCOptions. CMSSelected applies the same test.
					if (swatchOptions.indexOf(MainMenuButtonInfo.A_B_C_D("")) != -1) { //$NON-NLS-1$
						// This is an Onyx option
						onyxOptions = OnyxICCOptions
								.createFromXML(swatchOptions);
						// The current options get a fixed name and id so that, when no preset
						// matches, they can be shown and told apart as their own entry.
						onyxOptions.name = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
						onyxOptions.id = MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$

						// The swatch's colour settings are copied onto every preset read from disk
						// below, so presets carry the current swatch's colours rather than their
						// files'.
						colors = onyxOptions.colors;
						selectedColors = onyxOptions.selectedColors;
						multiColor = onyxOptions.multiColor;
						spotColors = onyxOptions.spotColors;
						selectedSpotColors = onyxOptions.selectedSpotColors;
					} else {
						// This is a logo option
						logoOptions = LogoICCOptions.createFromXML(swatchOptions);
						logoOptions.name = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
						logoOptions.id = MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
					}
				}
			} catch (ColorProcessException e) {
				ErrorLog.getInstance().logError(
						MainMenuButtonInfo.A_B_C_D("") //$NON-NLS-1$
								+ e.getMessage());
				e.printStackTrace();
			}

			// Despite its name, found stays true until a preset matches; only the first match is
			// selected.
			boolean found = true;

			// The printer preset folder is searched only for OnyxICCOptions and is added first.
			// Its presets are therefore listed, and can be matched, before the default ones.
			if (onyxOptions != null) {
				final String printerPath = getPrinterIccPresetPath();
				if (printerPath != null && !printerPath.isEmpty()) {
					paths.add(new File(printerPath));
				}
			}
			paths.add(new File(ICCOptions.path).getAbsoluteFile()); // need this
																	// last

			for (File path : paths) {
				if (path.exists()) {
					File[] files = path.listFiles();

					// listFiles returns null on an I/O error or when the path is not a folder;
					// such paths are skipped.
					if (files == null) {
						continue;
					}
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().endsWith(
								MainMenuButtonInfo.A_B_C_D(""))) { //$NON-NLS-1$
							// Files are parsed in the format of the current options. When the
							// swatch has no options, both formats are null and the list stays
							// empty.
							if (logoOptions != null) {
								LogoICCOptions tmplogoOptions = LogoICCOptions
										.createFromFile(files[i]);
								if (tmplogoOptions != null) {
									iccOptionsCombo.addItem(tmplogoOptions);
									if (found && logoOptions.equals(tmplogoOptions)) {
										found = false;
										iccOptionsCombo
												.setSelectedItem(tmplogoOptions);
									}
								}
							} else if (onyxOptions != null) {
								OnyxICCOptions tmpOnyxOptions = OnyxICCOptions
										.createFromFile(files[i]);
								if (tmpOnyxOptions != null) {
									tmpOnyxOptions.colors = colors;
									tmpOnyxOptions.selectedColors = selectedColors;
									tmpOnyxOptions.selectedSpotColors = selectedSpotColors;
									tmpOnyxOptions.spotColors = spotColors;
									tmpOnyxOptions.multiColor = multiColor;
									iccOptionsCombo.addItem(tmpOnyxOptions);
									if (found && onyxOptions.equals(tmpOnyxOptions)) {
										found = false;
										iccOptionsCombo
												.setSelectedItem(tmpOnyxOptions);
									}
								}
							}
						}
					}
				}
			}
			// When no preset equals the current options, those options are added and selected
			// themselves. For example, with two non-matching preset files the list ends with three
			// items and the last one selected.
			if (logoOptions != null && found) {
				iccOptionsCombo.addItem(logoOptions);
				iccOptionsCombo.setSelectedItem(logoOptions);
			} else if (onyxOptions != null && found) {
				iccOptionsCombo.addItem(onyxOptions);
				iccOptionsCombo.setSelectedItem(onyxOptions);
			}

			iccOptionsCombo.addActionListener(this);
			stepUI.setCursor(pointedCursor);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(editBtn)) {

				// The colour count comes from the media and overwrites the selected preset's value
				// before the editor opens.
				ColorInfo info = mode.getMedia().getColorInfo();
				int colors = info.getNumColors();
				ICCOptions opt = iccOptionsCombo.getSelectedItem();
				if (opt == null) {
					return;
				}
				// With no selected preset there is nothing to edit, so the handler returns before
				// touching the profile.
				opt.colors = colors;
				Profile profile = getProfile();

				try {
					profile.setCMM(cmmType);
					profile.loadSwatch();
					if (opt instanceof OnyxICCOptions) {
						// More than 4 process inks turns on the editor's many-inks mode: 6 colours
						// with 1 spot gives 5 and turns it on, while CMYK gives 4 and does not.
						boolean manyInks = info.getNumColors() - info.getNumSpotColors() > 4;
						OnyxICCOptionsDlg optionsDlg = new OnyxICCOptionsDlg(
								ICCSwatchStep.this.getUI(), profile, (OnyxICCOptions) opt,
								false, manyInks);

						optionsDlg.setVisible(true);

						// The swatch is saved and the list rebuilt only on OK, so canceling the
						// editor leaves the stored options unchanged.
						if (optionsDlg.okPressed()) {
							profile.saveSwatch();
							loadIccOptionsCombo();
						}
					} else if (opt instanceof LogoICCOptions) {
						LogoICCOptionsDlg optionsDlg = new LogoICCOptionsDlg(
								ICCSwatchStep.this.getUI(), profile, (LogoICCOptions) opt,
								false);
						optionsDlg.setVisible(true);
						if (optionsDlg.okPressed()) {
							profile.saveSwatch();
							loadIccOptionsCombo();
						}
					}
				} catch (ColorProcessException e1) {
					e1.printStackTrace();
				}
			} else if (e.getSource().equals(iccOptionsCombo)) {
				// Writes the chosen preset into the swatch at once. For OnyxICCOptions the colours
				// come from the media, and the ink limit is 100 per colour.
				ICCOptions opt = iccOptionsCombo.getSelectedItem();
				Profile profile = getProfile();
				try {
					if (opt instanceof OnyxICCOptions) {
						ColorInfo info = mode.getMedia().getColorInfo();
						int colors = info.getNumColors();
						opt.colors = colors;
						((OnyxICCOptions) opt).totalInkLimit = colors * 100;
					}
					profile.setSwatchOptions(opt.createXMLString());
					profile.saveSwatch();
				} catch (ColorProcessException e2) {
					e2.printStackTrace();
				}
			} else if (e.getSource().equals(manageItem)) {
				// The manager gets its own profile, disposed in the finally block, so the shared
				// profile from getProfile is not affected.
				Profile profile = new Profile(defaultModeData(), mode, false);
				try {
					profile.setCMM(cmmType);
					profile.loadSwatch();

					// The manager receives a copy of the current list items, or null when the list
					// is empty.
					Vector<ICCOptions> iccOptions = null;
					// copy the options currently in the combo box
					int count = iccOptionsCombo.getItemCount();
					if (iccOptionsCombo != null && count > 0) {
						iccOptions = new Vector<ICCOptions>();
						for (int i = 0; i < count; i++) {
							iccOptions.add(iccOptionsCombo.getItemAt(i));
						}
					}

					ICCOptionsManager optionsMgr = new ICCOptionsManager(
							editBtn, cmmType, profile, iccOptions);
					optionsMgr.setVisible(true);
				} catch (ColorProcessException e1) {
					e1.printStackTrace();
				} finally {
					profile.dispose();

				}
				// The list is rebuilt even when loading failed, so changes made in the manager
				// show up.
				loadIccOptionsCombo();
			}
		}
	}

	/**
	 * Substep 4: builds the profile table from the readings and chosen options on a background
	 * job, with a status dialog while it runs.
	 */
	private class BuildICCStep extends BasicStep implements ActionListener,
			IProfileStep {
		protected StepProgressPanel buildICCPanel;
		private JButton buildBtn;

		BuildICCStep() {
			super(ICCSwatchStep.this.wizard, ICCSwatchStep.this);
			final String headline = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			final String substeps = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			final String summary = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			buildICCPanel = new StepProgressPanel(4, headline, substeps,
					summary);
			buildICCPanel.setOpaque(false);

			buildBtn = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
			// The button is locked when the ONXBUILDICC feature is not licensed; enableComponents
			// reapplies the same rule each time it runs.
			if (!OnyxSecurityManager
					.getProvider()
					.isProfilerFeatureSupported(
							Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC)) {
				buildBtn.setEnabled(false);
			}
			buildBtn.addActionListener(this);

			buildICCPanel.addTop(buildBtn);
			buildICCPanel
					.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			stepUI = buildICCPanel;

			focusableComponents.add(buildBtn);

			topics.add(new BuildIccEditTopic());
			topics.add(new BuildIccBuildTopic());
			topics.add(new BuildIccNoteTopic());
		}

		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public void setState(StepState state) {
			super.setState(state);
			buildICCPanel.setState(state);

			if (parentStep != null) {
				parentStep.setSubstepState(this, StepState.COMPLETED);
			}
		}

		@Override
		public void enableComponents(boolean enable) {
			buildBtn.setEnabled(enable);
			if (!OnyxSecurityManager
					.getProvider()
					.isProfilerFeatureSupported(
							Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC)) {
				buildBtn.setEnabled(false);
			}
			buildICCPanel.setEnabled(enable);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The build uses the ICC entry selected at the moment of the press.
			if (e.getSource().equals(buildBtn)) {
				buildTable(getModeData());
			}
		}

		private void buildTable(final IModeData modelData) {
			new Worker(new IWorkMessage() {
				@Override
				public void performWork(Worker owner) {
					// Reported before the null check, so the page is disabled before any work
					// starts.
					BuildICCStep.this.profileStarted();
					if (modelData == null) {
						return;
					}
					mode = modelData.getMode();
					Profile profile = getProfile();
					final ICCBuildStatusDialog dlg = new ICCBuildStatusDialog(
							ICCSwatchStep.this.getUI(), profile);
					try {
						// The table is built on a SwingWorker while this Worker thread shows the
						// status dialog; done disposes the dialog when the build finishes.
						new SwingWorker() {
							@Override
							protected Object doInBackground() throws Exception {
								Profiler.constructTable(profile);
								return null;
							}

							@Override
							protected void done() {
								dlg.dispose();
							}

						}.execute();
						dlg.setVisible(true);
						// The dialog's cancel flag is the only thing that chooses between the
						// canceled and succeeded callbacks.
						if (dlg.cancelPressed()) {
							BuildICCStep.this.profileCanceled();
						} else {
							BuildICCStep.this.profileSucceeded();
						}
					} finally {
						// A second dispose covers the case where done has not disposed the dialog.
						if (dlg != null) {
							dlg.dispose();
						}
					}
				}

			}, new IResponse() {
				@Override
				public void respond() {
				}
			});
		}

		@Override
		public void profileFailed(final String msg) {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					buildICCPanel.setState(StepProgressPanel.State.FAILURE);
					setBusy(false);
				}
			};
		}

		@Override
		public void profileSucceeded() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					ICCSwatchStep.this.enableComponents(true);
					// A rebuilt table no longer matches any existing named color table, so the SCT
					// is dropped before CMSSelected recomputes the states.
					clearSct();
					setBusy(false);
					chooseICCStep.CMSSelected(defaultModeData());
				}
			};
		}

		@Override
		public void profileStarted() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(true);
					ICCSwatchStep.this.enableComponents(false);
				}
			};
		}

		@Override
		public void profileCanceled() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(false);
					ICCSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
				}

			};
		}

		@Override
		public IModeData getModeData() {
			return defaultModeData();
		}
	}

	/**
	 * Substep that creates the named color table.
	 */
	private class CreateSCTableStep extends BasicStep {
		/**
		 * The optional SCT panel; outer code also sets its state directly, through clearSct,
		 * processModeChange and CMSSelected.
		 */
		private StepProgressPanel createTablePanel;
		private GenericComboBox<String> engineCombo;
		private JButton buildButton;
		/**
		 * Created per printer in setMode; it supplies the engine list and builds the table.
		 */
		private OEMNamedColorManager namedColorManager;
		private static final String SCET_NAME = "";
		private static final String SCET_EXT = ""; //$NON-NLS-1$
		/**
		 * The SCET entry this substep holds: either the mode's default found in processModeChange,
		 * or the one created by the build button.
		 */
		private IModeData scet;

		public CreateSCTableStep() {
			super(ICCSwatchStep.this.wizard, ICCSwatchStep.this);
			String headline = getString(MainMenuButtonInfo.A_B_C_D(""));
			createTablePanel = new StepProgressPanel(-1, headline, headline,
					headline);
			// Shown as optional, with no symbol.
			createTablePanel.setOptional(true, null);
			createTablePanel.setOpaque(false);
			engineCombo = new GenericComboBox<String>();
			focusableComponents.add(engineCombo);
			buildButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
			buildButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// The input is the table file of the selected ICC entry; without a table,
					// nothing happens.
					final TableFile tf = chooseICCStep.getCMS().getTable();
					if (tf != null) {
						try {
							final URL inURL = tf.getFile().getURL();
							// The output path starts from the mode repository's root, URL-decoded,
							// followed by fixed name parts.
							final URL outURL = mode.getRepository().getRoot()
									.getURL();
							if (inURL != null) {
								if (namedColorManager
										.makeNamedColorTable(
												engineCombo
														.getSelectedItem(),
												StringUtils.decodeURL(outURL
														.getPath())
														+ MainMenuButtonInfo.A_B_C_D("") + MainMenuButtonInfo.A_B_C_D("") + MainMenuButtonInfo.A_B_C_D(""), StringUtils.decodeURL(inURL.getPath()))) {
									// After the engine succeeds, a new SCET entry is registered
									// and made the mode default. A null entry, or an engine
									// failure, marks the substep failed.
									scet = mode.createModeData(CMSType.SCET,
											MainMenuButtonInfo.A_B_C_D(""));
									if (scet != null) {
										mode.setDefaultModeData(scet);
										CreateSCTableStep.this
												.setState(StepState.COMPLETED);
									} else {
										CreateSCTableStep.this
												.setState(StepState.FAILED);
									}
								} else {
									CreateSCTableStep.this
											.setState(StepState.FAILED);
								}
								// The panel mirrors whichever state the build ended in.
								createTablePanel
										.setState(CreateSCTableStep.this
												.getState());
							}
						} catch (final FileSystemException e1) {
							e1.printStackTrace();
						}
					}
				}
			});
			createTablePanel.addTop(engineCombo);
			createTablePanel.addTop(buildButton);
			createTablePanel.addTop(Box
					.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));

			stepUI = createTablePanel;
		}

		public IModeData getSCT() {
			return scet;
		}

		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public boolean isEnabled() {
			// Enabled whenever an ICC entry is selected; CMSSelected combines this with the media
			// colour info check.
			return chooseICCStep.getCMS() != null;
		}

		@Override
		public void enableComponents(boolean bEnableComponents) {
			engineCombo.setEnabled(bEnableComponents);
			buildButton.setEnabled(bEnableComponents);
			createTablePanel.setEnabled(bEnableComponents);
		}

		/**
		 * Rebuilds the engine list for the mode's printer and hides the whole SCT panel when that
		 * printer has no named color engines.
		 */
		public void setMode(IMode mode) {
			if (mode != null) {
				final IPrinter printer = mode.getMedia().getMediaGroup()
						.getPrinter();
				namedColorManager = new OEMNamedColorManager(printer);
				engineCombo.removeAllItems();
				if (namedColorManager.hasNamedColorEngines()) {
					for (final String engineName : namedColorManager
							.getNamedColorEngines()) {
						engineCombo.addItem(engineName);
					}
					getUI().setVisible(true);
				} else {
					getUI().setVisible(false);
				}
			}
		}
	}

	/**
	 * Substep 1. Its panel selects or adds ICC entries, and CMSSelected, the ICMSChooserStep
	 * callback, is where the state of the whole page is decided.
	 */
	private class ChooseICCChooserStep extends BasicStep implements
			ICMSChooserStep {
		private StepProgressPanel choosePanel;
		private AddSelectModeDataPanel CMSPanel;

		ChooseICCChooserStep() {
			super(ICCSwatchStep.this.wizard, ICCSwatchStep.this);
			final String headline = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			choosePanel = new StepProgressPanel(1, headline, headline, headline);
			choosePanel.setOpaque(false);
			// The panel is given this substep, so it can call CMSSelected when the selection
			// changes.
			CMSPanel = new AddSelectModeDataPanel(this, null, CMSType.ICC,
					getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
					getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

			choosePanel.addTop(CMSPanel);
			stepUI = choosePanel;

			focusableComponents.addAll(CMSPanel.getFocusableComponents());
			choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
			setState(StepState.INCOMPLETE);

			topics.add(new SelectICCTopic());
		}

		/**
		 * Another name for getCMS; defaultModeData goes through this method.
		 */
		public IModeData getDefault() {
			return getCMS();
		}

		@Override
		public IModeData getCMS() {
			return CMSPanel.getCMS();
		}

		@Override
		public void CMSSelected(IModeData modeData) {
			// The cast assumes the chooser panel holds only ICC entries. A null entry takes the
			// reset branch at the end.
			ICCModeData iccData = (ICCModeData) modeData;
			if (iccData != null) {
				choosePanel.setState(StepProgressPanel.State.COMPLETE);
				chooseICCStep.setState(StepState.COMPLETED);
				createSCTableStep.setVisited(true);
				createSCTableStep.createTablePanel
						.setState(createSCTableStep.getState());
				// Each selection replaces the shared profile with a new one for the selected
				// entry. Its swatch is loaded below only if a valid swatch exists.
				if (profile != null) {
					profile.dispose();
				}
				IModeData defaultData = defaultModeData();

				profile = new Profile(defaultData, mode, false);

				// See if the media has all the color info needed to do all the
				// substeps

				boolean colorInfoFilled = false;
				IMedia media = mode.getMedia();
				if (media != null) {
					// True only when the media has colour info and an ICC entry is selected; it
					// gates the SCT controls in the cases below.
					colorInfoFilled = (media.getColorInfo() == null) ? false :
						createSCTableStep.isEnabled();
				}

				// Check to see if the ICC data has an associated swatch and if it's an Onyx swatch
				CMMType iccCMM = iccData.getCMM();

				// Only entries made by one of the two engines, or of unknown origin, go through
				// the swatch workflow. Any other engine takes the else branch, which locks the
				// swatch substeps.
				if (iccCMM == CMMType.ONYX || iccCMM == CMMType.LOGO || iccCMM == CMMType.UNKNOWN) {

					// An entry of unknown origin is treated as made by the engine currently in
					// cmmType.
					if (iccCMM.equals(CMMType.UNKNOWN)) {
						iccCMM = cmmType;
					}
					boolean swatchExists = false;
					// A valid swatch marks printing done and unlocks reading. Without one, only
					// printing is available.
					if (iccData.getSwatch() != null && iccData.getSwatch().isValid()) {
						swatchExists = true;
						try {
							profile.setCMM(iccCMM);
							profile.loadSwatch();
							// get the swatch options and see if it's onyx or
							// logo
							String swatchOptions = profile.getSwatchOptions();
							if (swatchOptions != null) {
								// Sets the shared engine from the stored swatch options and syncs
								// the print menu's check marks to it.
								if (swatchOptions.indexOf(MainMenuButtonInfo.A_B_C_D("")) != -1) { //$NON-NLS-1$
									// This is an Onyx option
									cmmType = CMMType.ONYX;
								} else {
									// This is a logo option
									cmmType = CMMType.LOGO;
								}
								printSwatchStep.setCMM(cmmType);
							}
						} catch (ColorProcessException e) {
							ErrorLog.getInstance().logError(
									MainMenuButtonInfo.A_B_C_D("") + e.getMessage()); //$NON-NLS-1$
						}
						printSwatchStep.setState(StepState.COMPLETED);
						printSwatchStep.enableComponents(true);
						readSwatchStep.enableComponents(true);
					} else {
						printSwatchStep.setState(StepState.INCOMPLETE);
						printSwatchStep.enableComponents(true);
						readSwatchStep.enableComponents(false);
					}

					boolean readingsAvailable = false;
					// Readings unlock the two build substeps; without them, both are locked.
					if (iccData.hasReadings()) {
						readingsAvailable = true;
						readSwatchStep.setState(StepState.COMPLETED);
						buildOptionsStep.enableComponents(true);
						buildICCStep.enableComponents(true);
					} else {
						readSwatchStep.setState(StepState.INCOMPLETE);
						buildOptionsStep.enableComponents(false);
						buildICCStep.enableComponents(false);
					}

					boolean constructed = false;
					TableFile table = modeData.getTable();
					if (table != null && table.isValid()) {
						constructed = true;
					}

					// Swatch, readings and a valid table together mean the workflow is finished,
					// so every substep is complete and enabled, and the SCT and test image follow.
					if (constructed && readingsAvailable && swatchExists) {
						printSwatchStep.setState(StepState.COMPLETED);
						readSwatchStep.setState(StepState.COMPLETED);
						buildOptionsStep.setState(StepState.COMPLETED);
						buildICCStep.setState(StepState.COMPLETED);
						printSwatchStep.enableComponents(true);
						readSwatchStep.enableComponents(true);
						buildOptionsStep.enableComponents(true);
						buildICCStep.enableComponents(true);
						createSCTableStep.enableComponents(colorInfoFilled);
						ICCSwatchStep.this.enableTestImageStep(true);
					} else if (constructed && !readingsAvailable
							&& !swatchExists) {
						// A valid table with neither swatch nor readings means a profile made
						// outside this workflow. The swatch substeps are locked, and only the SCT
						// and test image stay usable.
						printSwatchStep.setState(StepState.INCOMPLETE);
						readSwatchStep.setState(StepState.INCOMPLETE);
						buildOptionsStep.setState(StepState.INCOMPLETE);
						buildICCStep.setState(StepState.INCOMPLETE);
						printSwatchStep.enableComponents(false);
						readSwatchStep.enableComponents(false);
						buildOptionsStep.enableComponents(false);
						buildICCStep.enableComponents(false);
						createSCTableStep.enableComponents(colorInfoFilled);
						ICCSwatchStep.this.enableTestImageStep(true);
					} else {
						// Any partial state, for example a swatch printed but not yet read, leaves
						// the earlier print and read settings in place. The build substeps show
						// incomplete, and the SCT and test image are locked.
						buildOptionsStep.setState(StepState.INCOMPLETE);
						buildICCStep.setState(StepState.INCOMPLETE);
						createSCTableStep.enableComponents(false);
						ICCSwatchStep.this.enableTestImageStep(false);
					}

					// The options list is filled only when readings or a table exist; before that
					// there is nothing to build with.
					if (readingsAvailable || constructed) {
						buildOptionsStep.loadIccOptionsCombo();
					}
				} else {
					// For an entry made by another engine, the swatch substeps show complete but
					// locked, and the test image depends only on whether a valid table exists.
					printSwatchStep.setState(StepState.COMPLETED);
					readSwatchStep.setState(StepState.COMPLETED);
					createSCTableStep
							.setState(colorInfoFilled ? StepState.COMPLETED
									: StepState.INCOMPLETE);
					printSwatchStep.enableComponents(false);
					readSwatchStep.enableComponents(false);
					buildOptionsStep.enableComponents(false);
					buildICCStep.enableComponents(false);

					TableFile table = defaultData.getTable();
					boolean constructed = (table != null && table.isValid());

					ICCSwatchStep.this.enableTestImageStep(constructed);
				}
			} else {
				// With no selection, every substep returns to incomplete and every control is
				// locked.
				choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
				chooseICCStep.setState(StepState.INCOMPLETE);
				printSwatchStep.setState(StepState.INCOMPLETE);
				readSwatchStep.setState(StepState.INCOMPLETE);
				buildOptionsStep.setState(StepState.INCOMPLETE);
				buildICCStep.setState(StepState.INCOMPLETE);
				createSCTableStep.setState(StepState.INCOMPLETE);
				printSwatchStep.enableComponents(false);
				readSwatchStep.enableComponents(false);
				buildOptionsStep.enableComponents(false);
				buildICCStep.enableComponents(false);
				createSCTableStep.enableComponents(false);

				// The SCT substep ends up enabled, with its state taken from whether it still
				// holds an SCET entry.
				createSCTableStep.enableComponents(true);
				createSCTableStep
						.setState(createSCTableStep.getSCT() == null ? StepState.INCOMPLETE
								: StepState.COMPLETED);
			}
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public void enableComponents(boolean bEnableComponents) {
			CMSPanel.enableComponents(bEnableComponents);

			choosePanel.setEnabled(bEnableComponents);
		}

		@Override
		public void setMode(IMode mode) {
			// The panel gets the mode and lists that mode's ICC entries.
			CMSPanel.setMode(mode);
		}
	}
}
