/*
 * Runs the wizard page that takes a print mode through building a two-step ICC profile: choose an
 * ICC2STEP entry, print a swatch, read or import its measurements, edit build options, construct
 * the profile table, and optionally create a named-color (SCET) table. One shared instance listens
 * for mode and mode-data updates. A mode change records the default ICC2STEP, SCET and ICC entries
 * as the baseline that needsSaving, saveChanges and discardChanges compare against or restore. The
 * inner steps share one lazily built Profile and run long jobs on a Worker. Their IProfileStep
 * callbacks move to the Swing thread and call CMSSelected, which recomputes which substeps are
 * complete and enabled.
 */
package onyx.mediamanager.steps;

import static onyx.core.colorprocess.CMSStatus.CANCEL;
import static onyx.framework.security.Definitions.ProfilerFeature.PROFILERFEATURE_BUILDCOLOR;
import static onyx.framework.security.Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

import net.jcip.annotations.GuardedBy;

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
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.ResourceProvider;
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
import onyx.mediamanager.controls.ICCRevisedOptionsDlg;
import onyx.mediamanager.controls.ICMSChooserStep;
import onyx.mediamanager.controls.ImportReadingsDialog;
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
import onyx.mediamanager.utils.ICCRevisedOptions;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.wizard.WizardUtils;
import onyx.printer.CMMType;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.TableFile;
import onyx.printer.modedata.ICCRevisedModeData;

import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements both update-listener interfaces so the page reloads its baseline when the mode
 * switches and drops the SCET data when the ICC2STEP entry changes.
 */
public class ICCRevisedSwatchStep extends BasicStep implements IModeUpdateListener, IModeDataUpdateListener {

	/**
	 * Mode-data type whose default entry processModeChange records as the baseline ICC.
	 */
	private static final CMSType stepType = CMSType.ICC2STEP;
	private IMode mode;

	/**
	 * Starts as ONYX; CMSSelected rewrites it from the options of a valid swatch.
	 */
	private CMMType cmmType = CMMType.ONYX;
	/**
	 * Read and written only inside the synchronized static getInstance, which holds the class
	 * lock.
	 */
	@GuardedBy("ICCRevisedSwatchStep.class")
	private static ICCRevisedSwatchStep instance;
	/**
	 * The six substeps are created in initUI and rebuilt whenever initUI runs again.
	 */
	private ChooseICCChooserStep chooseICCStep;
	private PrintSwatchStep printSwatchStep;
	private ReadSwatchStep readSwatchStep;
	private BuildOptionsStep buildOptionsStep;
	private BuildICCStep buildICCStep;
	private CreateSCTableStep createSCTableStep;
	/**
	 * Shared by every substep. getProfile creates it lazily, CMSSelected disposes and replaces it
	 * for each non-null selection, and cleanup disposes it.
	 */
	private Profile profile;

	/**
	 * The ICC2STEP entry that was default when the mode was loaded or last saved; needsSaving and
	 * processModeDataChange compare the current selection against it.
	 */
	private IModeData originalIcc;
	private IModeData originalSct;
	/**
	 * Filled from the mode's default ICC entry in processModeChange; discardChanges and one branch
	 * of saveChanges make it the mode default again.
	 */
	private IModeData defaultIcc; // default ICC to fall back to

	/**
	 * The first call builds the page and its UI. Later calls reuse the same object and only swap
	 * in the new wizard, so substep state carries over between uses of the page.
	 */
	public static synchronized ICCRevisedSwatchStep getInstance(IWizard wizard) {
		if (instance == null) {
			instance = new ICCRevisedSwatchStep(wizard);
			instance.initUI();

		} else {
			instance.wizard = wizard;
		}
		return instance;
	}

	/**
	 * Registers with both update managers. It then disables the page unless the security provider
	 * supports at least one of the two profiler features.
	 */
	private ICCRevisedSwatchStep(IWizard wizard) {
		super(wizard, null);

		ModeUpdateManager.addListener(this);
		ModeDataUpdateManager.addListener(this);

		if (!OnyxSecurityManager.getProvider().isProfilerFeatureSupported(PROFILERFEATURE_ONXBUILDICC)
				&& !OnyxSecurityManager.getProvider().isProfilerFeatureSupported(PROFILERFEATURE_BUILDCOLOR)) {
			setEnabled(false);
		}
	}

	/**
	 * Builds the page panel and the six substeps in display order, then adds the test-image panel
	 * last. processModeChange calls it again when the mode becomes null.
	 */
	private void initUI() {
		
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

		// Cleared first so a second call replaces the steps, topics and focus list instead of
		// appending a second set.
		steps.clear();
		topics.clear();
		focusableComponents.clear();

		chooseICCStep = new ChooseICCChooserStep();
		printSwatchStep = new PrintSwatchStep();
		readSwatchStep = new ReadSwatchStep();
		buildOptionsStep = new BuildOptionsStep();
		buildICCStep = new BuildICCStep();
		createSCTableStep = new CreateSCTableStep();

		// The order of the steps list matches the order in which their panels are stacked below.
		steps.add(chooseICCStep);
		steps.add(printSwatchStep);
		steps.add(readSwatchStep);
		steps.add(buildOptionsStep);
		steps.add(buildICCStep);
		steps.add(createSCTableStep);

		// add step UIs
		stepUI.add(chooseICCStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(printSwatchStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(readSwatchStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(buildOptionsStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(buildICCStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(createSCTableStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		// The test-image panel sits below the substeps; enableTestImageStep switches it on and off
		// from CMSSelected and enableComponents.
		stepUI.add(createTestImageStep(false, false, AddSelectModeDataPanel.BUTTON_WIDTH + 5),
				MainMenuButtonInfo.A_B_C_D(""));

	}

	/**
	 * Removes every SCET entry from the current mode and resets the table step to INCOMPLETE. It
	 * reads mode directly, so mode must be non-null. Called after new readings, after a profile
	 * build, and when the ICC2STEP entry changes, because an SCET built from the old profile no
	 * longer matches.
	 */
	private void clearSct() {
		// delete sct table
		for (IModeData modeData : mode.getModeData(CMSType.SCET))
			modeData.remove();
		originalSct = null;
		createSCTableStep.setState(StepState.INCOMPLETE);
		createSCTableStep.createTablePanel.setState(StepState.INCOMPLETE);
	}

	@Override
	public String getHeadline() {
		return StepDefinition.ICC_REVISED_SWATCH_STEP.getDescription();
	}

	@Override
	public String getName() {
		return StepDefinition.ICC_REVISED_SWATCH_STEP.getName();
	}

	@Override
	public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
		return StatusPanelCreator.createStatusPanels(mode);
	}

	/**
	 * Only ICC2STEP notifications matter. A null entry, or any entry other than the recorded
	 * baseline, clears the SCT. Re-announcing the baseline entry leaves the SCT in place.
	 */
	@Override
	public void processModeDataChange(Object source, CMSType cmstype, IModeData modeData) {
		if (cmstype == CMSType.ICC2STEP && (modeData == null || !modeData.equals(originalIcc))) {
			// the icc changed, clear the sct
			clearSct();
		}
	}

	/**
	 * Returns early for the same mode so repeated notifications keep the baseline. Otherwise it
	 * resets the three baselines, then takes the first default entry of each type: ICC2STEP into
	 * originalIcc, SCET into originalSct (also marking the table step COMPLETED), and ICC into
	 * defaultIcc. A null mode rebuilds the whole UI instead.
	 */
	@Override
	public void processModeChange(Object source, IMode mode) {
		if (this.mode == mode) {
			return;
		}

		this.mode = mode;
		originalIcc = null;
		originalSct = null;
		defaultIcc = null;

		if (mode != null) {
			// attempt to find an icc versions
			for (IModeData modeData : mode.getModeData(stepType)) {
				if (modeData.isDefault()) {
					originalIcc = modeData;
					break;
				}
			}

			// attempt to find a sct version
			for (IModeData modeData : mode.getModeData(CMSType.SCET)) {
				if (modeData.isDefault()) {
					originalSct = modeData;
					createSCTableStep.scet = originalSct;
					createSCTableStep.setState(StepState.COMPLETED);
					createSCTableStep.createTablePanel.setState(StepState.COMPLETED);
					break;
				}
			}

			for (IModeData modeData : mode.getModeData(CMSType.ICC)) {
				if (modeData.isDefault()) {
					defaultIcc = modeData;
					break;
				}
			}
		} else {
			// reset ui when mode changes to null
			instance.initUI();
		}

		// The table step reloads its named-color engines before the base class handles the change;
		// its setMode ignores null.
		createSCTableStep.setMode(mode);
		super.processModeChange(source, mode);
	}

	private String getString(String key) {
		return StepUtils.getString(key);
	}

	@Override
	public void cleanup() {
		if (profile != null) {
			profile.dispose();
			profile = null;
		}
	}

	/**
	 * Lazily builds the Profile from the chooser's selection and the current mode, named after the
	 * selected entry, so a selection must exist. A swatch load failure is only printed, and the
	 * caller still receives the profile.
	 */
	private Profile getProfile() {
		if (profile == null) {
			profile = new Profile(defaultModeData(), mode,
					false, chooseICCStep.getCMS().getName());
			try {
				profile.loadSwatch();
			} catch (ColorProcessException e) {
				e.printStackTrace();
			}
		}

		return profile;
	}

	/**
	 * Returns the chooser's current selection, not the mode's default entry.
	 */
	private IModeData defaultModeData() {
		return chooseICCStep.getDefault();
	}

	@Override
	public void enableComponents(boolean b) {
		chooseICCStep.enableComponents(b);
		printSwatchStep.enableComponents(b);
		readSwatchStep.enableComponents(b);
		buildOptionsStep.enableComponents(b);
		buildICCStep.enableComponents(b);
		createSCTableStep.enableComponents(b);
		enableTestImageStep(b && defaultModeData().isValid());
	}

	@Override
	public void prepareForDisplay() {
		if (mode == null) {
			// disable all components
			enableComponents(false);
		} else {
			// refresh the icc chooser for the current mode
			chooseICCStep.setMode(mode);
		}

		super.prepareForDisplay();
	}

	@Override
	public boolean discardChanges() {
		if (mode != null) {
			IModeData modeData = chooseICCStep.getCMS();
			if (modeData == null)
				return true;
			if (defaultIcc != null) {
				mode.setDefaultModeData(defaultIcc);
				mode.save();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean saveChanges() {
		if (mode != null) {
			IModeData modeData = chooseICCStep.getCMS();
			if (modeData == null)
				return false;

			TableFile tableFile = modeData.getTable();
			if ((tableFile == null || !tableFile.isValid()) && (modeData.getSwatch() == null
					|| !modeData.getSwatch().isValid())) {
				new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
						MainMenuButtonInfo.A_B_C_D(""),
						0, true, false).showDialog(true);
			} else if (tableFile == null || !tableFile.isValid()) {
				// set the iccrevised swatch step back to the default icc
				if (defaultIcc != null) {
					mode.setDefaultModeData(defaultIcc);
					mode.save();

					// set original changes
					originalIcc = modeData;
					originalSct = createSCTableStep.getSCT();
					return true;
				}
			} else {
				// The built profile becomes the mode default and is saved. The baseline then moves
				// to it, so needsSaving's comparison with originalIcc starts afresh.
				mode.setDefaultModeData(modeData);
				mode.save();

				// set original changes
				originalIcc = modeData;
				originalSct = createSCTableStep.getSCT();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean needsSaving() {
		// The cast relies on the chooser panel being built for CMSType.ICC2STEP.
		ICCRevisedModeData modeData = (ICCRevisedModeData) chooseICCStep.getCMS();
		boolean iccchanged = (modeData != null)
				&& (!modeData.isDefault() || modeData != this.originalIcc)
				&& modeData.hasReadings();

		IModeData tableModeData = createSCTableStep.getSCT();
		boolean SCTchanged = tableModeData != null
				&& (!tableModeData.isDefault() || tableModeData != this.originalSct);

		boolean hasIccDefault = false;
		for (IModeData icc2Data : mode.getModeData(CMSType.ICC2STEP)) {
			if (icc2Data.isDefault()) {
				hasIccDefault = true;
				break;
			}
		}

		return iccchanged || SCTchanged || hasIccDefault;
	}

	/**
	 * The main click measures the swatch with the instrument. Its popup either imports a
	 * measurement file or views measurements. All three paths use the shared Profile and report
	 * through the owning step's IProfileStep callbacks.
	 */
	public class ReadICCSwatchDropdownButton extends DropDownButtonMenu implements ActionListener {

		private IProfileStep step;
		private JMenuItem importReadingsMenuItem;
		private JMenuItem viewMeasurementsMenuItem;

		public ReadICCSwatchDropdownButton(IProfileStep step) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null);

			JPopupMenu profilePopup = new JPopupMenu();
			importReadingsMenuItem = new JMenuItem(getString(
					MainMenuButtonInfo.A_B_C_D("")));
			importReadingsMenuItem.addActionListener(this);
			profilePopup.add(importReadingsMenuItem);

			ImageIcon icon = ImageUtil.createImageIcon(NewInkRestrictionsStep.class,
					MainMenuButtonInfo.A_B_C_D("") , new Dimension(16, 16));
			viewMeasurementsMenuItem = new JMenuItem(getString(
					MainMenuButtonInfo.A_B_C_D("")), icon);
			viewMeasurementsMenuItem.addActionListener(this);
			profilePopup.add(viewMeasurementsMenuItem);

			setMenu(profilePopup);
			this.step = step;
			addActionListener(this);
		}

		/**
		 * Enables the view item only when the swatch options XML has matching nodes. With empty
		 * options the item keeps its previous state. Profile and XML errors are logged, and the
		 * menu still opens.
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			try {
				String options = getProfile().getSwatchOptions();
				if (options != null && options.length() > 0) {
					Node root = XMLUtil.loadXML(options);
					NodeList list = XMLUtil.getNodes(root, MainMenuButtonInfo.A_B_C_D(""));
					viewMeasurementsMenuItem.setEnabled(list != null && list.getLength() > 0);

				}
			} catch (ColorProcessException ex) {
				ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
				ex.printStackTrace();

			} catch (XMLParsingException ex) {
				ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
				ex.printStackTrace();
			}

		}

		private String getDialogString(String key) {
			return ResourceProvider.Factory.getInstance().getString(ImportReadingsDialog.class, key);
		}

		/**
		 * Dispatches on the event source: the view item, the import item, or otherwise the button
		 * itself, which measures with no file.
		 */
		public void actionPerformed(ActionEvent e) {

			if (e.getSource().equals(viewMeasurementsMenuItem)) {
				viewMeasurements(step.getModeData());
			} else if (e.getSource().equals(importReadingsMenuItem)) {
				// The swatch is reloaded so the options reflect the latest state. A type attribute
				// from the first matching node, or -1 when absent, tells ImportReadingsDialog
				// which readings format to expect.
				try {
					Profile profile = getProfile();
					profile.loadSwatch();
					String options = profile.getSwatchOptions();
					if (options != null && options.length() > 0) {
						Node root = XMLUtil.loadXML(options);
						NodeList list = XMLUtil.getNodes(root, MainMenuButtonInfo.A_B_C_D(""));
						int type = -1;
						if (list != null && list.getLength() > 0) {
							String string = XMLUtil.getAttributeValue(list.item(0), MainMenuButtonInfo.A_B_C_D(""));
							if (string != null) {
								type = Integer.parseInt(string);
							}
						}
						// UIManager defaults are global, so these localised strings must be in
						// place before the file chooser is constructed below.
						UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(
								MainMenuButtonInfo.A_B_C_D("")));
						UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D("")));
						UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(
								MainMenuButtonInfo.A_B_C_D("")));
						UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(
								MainMenuButtonInfo.A_B_C_D("")));
						UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(
								MainMenuButtonInfo.A_B_C_D("")));
						UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(
								MainMenuButtonInfo.A_B_C_D("")));

						final ImportReadingsDialog dialog = new ImportReadingsDialog(type);
						// showOpenDialog blocks until the chooser closes. Only an approved choice
						// with a file starts the import.
						int returnValue = dialog.showOpenDialog(stepUI);

						if (returnValue == JFileChooser.APPROVE_OPTION) {
							final File measurementFile = dialog.getSelectedFile();
							if (measurementFile != null) {
								String file = measurementFile.getAbsolutePath();
								doMeasure(step.getModeData(), file);
							}
						}
					}
				} catch (XMLParsingException ex) {
					ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
					ex.printStackTrace();
				} catch (ColorProcessException ex) {
					ex.printStackTrace();
				}

			} else {
				doMeasure(step.getModeData(), null);
			}
		}

		/**
		 * Runs on a Worker. It signals start, points the page at the entry's mode, and then
		 * imports the file, or measures with the instrument when file is null. An exception of
		 * type CANCEL maps to profileCanceled; any other ColorProcessException maps to
		 * profileFailed.
		 */
		private void doMeasure(final IModeData modeData, final String file) {

			new Worker(new IWorkMessage() {
				public void performWork(Worker w) {
					step.profileStarted();
					if (modeData == null) {
						return;
					}
					// Set before getProfile so a newly built Profile uses the entry's mode.
					ICCRevisedSwatchStep.this.mode = modeData.getMode();

					Profile profile = getProfile();
					try {
						if (file != null)
							Profiler.importMeasure(profile, file);
						else
							Profiler.doMeasure(profile);
						step.profileSucceeded();
					} catch (ColorProcessException cpe) {
						if (cpe.getType().equals(CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(cpe.getMessage());
							System.out.println(cpe.getMessage());
						}
					}
				}
			}, new IResponse() {
				public void respond() {
				}
			});
		}

		/**
		 * Runs on a Worker with no start or finish callbacks, so the page stays enabled while
		 * measurements are shown. Errors are only logged.
		 */
		private void viewMeasurements(final IModeData modeData) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker w) {
					if (modeData == null) {
						return;
					}
					ICCRevisedSwatchStep.this.mode = modeData.getMode();
					Profile profile = getProfile();
					try {
						Profiler.viewMeasurements(profile);
					} catch (ColorProcessException e) {
						ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + e.getMessage()
								+ MainMenuButtonInfo.A_B_C_D(""));
					}
				}
			}, new IResponse() {
				public void respond() {
				}
			});
		}

	}

	/**
	 * A plain button whose click prints the swatch for the step's entry on a Worker. Printing is
	 * reported through the step's callbacks, and CANCEL is separated from other failures.
	 */
	public class PrintICCSwatchDropdownButton extends JButton {

		/**
		 * Separate from the page's mode; processSwatch stores the entry's mode here.
		 */
		private IMode mode;
		private final IProfileStep step;

		public PrintICCSwatchDropdownButton(final IProfileStep step) {

			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
					null);

			this.step = step;

			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					processSwatch(step.getModeData());
				}
			});
		}

		public void processSwatch(final IModeData modeData) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker w) {
					step.profileStarted();
					if (modeData == null) {
						return;
					}
					mode = modeData.getMode();

					Profile profile = getProfile();
					try {
						Profiler.printSwatch(profile);
						step.profileSucceeded();
					} catch (ColorProcessException e) {
						if (e.getType().equals(CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(e.getMessage());
						}
					}
				}
			}, new IResponse() {
				public void respond() {

				}
			});
		}

		/**
		 * The flag is ANDed with the global printing switch, so enabling cannot override disabled
		 * printing. isEnabled re-checks the switch in case it changed after the last call.
		 */
		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b && MediaManagerApp.isPrintingEnabled());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
		}
	}

	/**
	 * Substep 2. Its IProfileStep callbacks come from a Worker thread and use SwingExecutor to
	 * update the UI on the Swing thread.
	 */
	private class PrintSwatchStep extends BasicStep implements IProfileStep {

		protected StepProgressPanel printSwatchPanel;
		protected PrintICCSwatchDropdownButton printButton;

		PrintSwatchStep() {
			super(ICCRevisedSwatchStep.this.wizard, ICCRevisedSwatchStep.this);
			String name = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			String subtitle = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			String help = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			// The leading 2 is the step number shown on the panel.
			printSwatchPanel = new StepProgressPanel(2, name, subtitle, help);
			printSwatchPanel.setOpaque(false);

			printButton = new PrintICCSwatchDropdownButton(this);
			printSwatchPanel.addTop(printButton);
			printSwatchPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));

			stepUI = printSwatchPanel;

			focusableComponents.add(printButton);

			topics.add(new PrintIccSwatchTopic());
		}

		@Override
		public String getHeadline() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public String getName() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public void setState(StepState state) {
			super.setState(state);
			printSwatchPanel.setState(state);

			if (parentStep != null) {
				parentStep.setSubstepState(this, StepState.COMPLETED);
			}
		}

		@Override
		public void enableComponents(boolean b) {
			printButton.setEnabled(b);
			printSwatchPanel.setEnabled(b);
		}

		/**
		 * CMSSelected runs first and recomputes substep states. FAILED is set afterwards so that
		 * recomputation cannot overwrite it.
		 */
		public void profileFailed(String msg) {
			new SwingExecutor() {
				public void performOnSwingThread() {
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					printSwatchPanel.setState(StepProgressPanel.State.FAILURE);

					setBusy(false);
				}
			};

		}

		/**
		 * No explicit state is set here; CMSSelected derives COMPLETED from the now-valid swatch.
		 */
		public void profileSucceeded() {

			new SwingExecutor() {
				public void performOnSwingThread() {
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					chooseICCStep.CMSSelected(defaultModeData());
					setBusy(false);
				}
			};

		}

		/**
		 * Marks the step busy and disables the whole page, which the other callbacks re-enable.
		 */
		public void profileStarted() {

			new SwingExecutor() {
				public void performOnSwingThread() {
					setBusy(true);
					// disable other buttons on the panel
					ICCRevisedSwatchStep.this.enableComponents(false);
				}
			};

		}

		public void profileCanceled() {

			new SwingExecutor() {
				public void performOnSwingThread() {
					setBusy(false);
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					chooseICCStep.CMSSelected(defaultModeData());
				}
			};

		}

		/**
		 * Returns the chooser's current selection, which the print button prints.
		 */
		public IModeData getModeData() {
			return defaultModeData();
		}
	}

	/**
	 * Substep 3. Its callbacks follow the print step's pattern, but a failed or canceled read also
	 * disables building.
	 */
	private class ReadSwatchStep extends BasicStep implements IProfileStep {

		protected StepProgressPanel readSwatchPanel;
		private ReadICCSwatchDropdownButton readButton;

		ReadSwatchStep() {
			super(ICCRevisedSwatchStep.this.wizard, ICCRevisedSwatchStep.this);
			String name = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			String subtitle = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			String help = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			readSwatchPanel = new StepProgressPanel(3, name, subtitle, help);
			readSwatchPanel.setOpaque(false);

			readButton = new ReadICCSwatchDropdownButton(this);
			readSwatchPanel.addTop(readButton);
			readSwatchPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			stepUI = readSwatchPanel;

			focusableComponents.add(readButton);

			topics.add(new ReadIccSwatchTopic());
		}

		@Override
		public String getHeadline() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public String getName() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		@Override
		public void setState(StepState state) {
			super.setState(state);
			readSwatchPanel.setState(state);

			if (parentStep != null) {
				parentStep.setSubstepState(this, StepState.COMPLETED);
			}
		}

		public void enableComponents(boolean b) {
			readButton.setEnabled(b);
			readSwatchPanel.setEnabled(b);
		}

		/**
		 * After CMSSelected recomputes states, the step is marked failed and the two build steps
		 * are disabled. Otherwise readings from an earlier run would leave them enabled.
		 */
		public void profileFailed(String msg) {
			new SwingExecutor() {
				public void performOnSwingThread() {
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					readSwatchPanel.setState(StepProgressPanel.State.FAILURE);

					buildOptionsStep.enableComponents(false);
					buildICCStep.enableComponents(false);

					setBusy(false);
				}
			};

		}

		/**
		 * New readings make any SCET built from the old profile stale, so it is removed after the
		 * states are recomputed.
		 */
		public void profileSucceeded() {

			new SwingExecutor() {
				public void performOnSwingThread() {
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					chooseICCStep.CMSSelected(defaultModeData());
					// clear the scet
					clearSct();

					setBusy(false);
				}
			};
		}

		public void profileStarted() {

			new SwingExecutor() {
				public void performOnSwingThread() {
					setBusy(true);
					// disable other buttons on the panel
					ICCRevisedSwatchStep.this.enableComponents(false);
				}
			};

		}

		/**
		 * Cancelling a read is shown exactly like a failure: FAILED state with building disabled.
		 */
		public void profileCanceled() {

			new SwingExecutor() {
				public void performOnSwingThread() {
					setBusy(false);
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					readSwatchPanel.setState(StepProgressPanel.State.FAILURE);

					buildOptionsStep.enableComponents(false);
					buildICCStep.enableComponents(false);
				}
			};

		}

		public IModeData getModeData() {
			return defaultModeData();
		}

	}

	/**
	 * Optional, collapsible substep. Its collapsed state is kept in an application property across
	 * sessions, and its edit button opens the build-options dialog on the shared Profile.
	 */
	private class BuildOptionsStep extends BasicStep implements ActionListener {

		private JButton editBtn;
		private StepProgressPanel iccOptionsPanel;

		BuildOptionsStep() {
			super(ICCRevisedSwatchStep.this.wizard, ICCRevisedSwatchStep.this);

			editBtn = new JButton(ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D("")));
			editBtn.addActionListener(this);

			// The initial expand flag is read from the application property, with a fallback
			// default.
			boolean expand = Boolean.parseBoolean(OnyxApp.getProperty(
					MainMenuButtonInfo.A_B_C_D(""),
					MainMenuButtonInfo.A_B_C_D("")));

			iccOptionsPanel = new StepProgressPanel(-1, ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D("")));
			iccOptionsPanel.setOptional(true, WizardUtils.OptionalSymbol.BLACK_DIAMOND);
			iccOptionsPanel.setCollapsible(true, expand);
			iccOptionsPanel.setOpaque(false);

			iccOptionsPanel.addTop(editBtn);
			iccOptionsPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			// Writes the collapsed state back to the property on each toggle.
			iccOptionsPanel.addCollapseListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Boolean.toString(iccOptionsPanel.isCollapsed()));
				}
			});
			stepUI = iccOptionsPanel;

			focusableComponents.add(editBtn);
		}

		@Override
		public String getHeadline() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public String getName() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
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
		public void enableComponents(boolean b) {
			editBtn.setEnabled(b);
			iccOptionsPanel.setEnabled(b);
		}

		/**
		 * Options are parsed from the swatch options of the current profile field, and nothing
		 * opens without them. The swatch is then reloaded and the options dialog shown. The swatch
		 * is saved only if OK was pressed.
		 */
		public void actionPerformed(ActionEvent e) {

			if (e.getSource().equals(editBtn)) {
				ICCRevisedOptions options = null;

				try {
					String xml = profile.getSwatchOptions();
					if (xml != null) {
						options = ICCRevisedOptions.createFromXML(xml);
					}
				} catch (ColorProcessException ex) {
					ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("")
							+ ex.getMessage());
					ex.printStackTrace();
				}
				if (options == null) {
					return;
				}

				Profile profile = getProfile();
				try {
					profile.loadSwatch();
					ICCRevisedOptionsDlg dlg = new ICCRevisedOptionsDlg(ICCRevisedSwatchStep.this.getUI(), profile,
							options);
					dlg.setVisible(true);

					if (dlg.okPressed()) {
						profile.saveSwatch();
					}
				} catch (ColorProcessException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Substep 4. Its button stays disabled without the ONXBUILDICC feature, and a successful build
	 * clears the SCT.
	 */
	private class BuildICCStep extends BasicStep implements IProfileStep, ActionListener {

		protected StepProgressPanel buildICCPanel;
		private JButton buildBtn;

		BuildICCStep() {
			super(ICCRevisedSwatchStep.this.wizard, ICCRevisedSwatchStep.this);
			String name = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			String subtitle = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			String help = ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));

			buildICCPanel = new StepProgressPanel(4, name, subtitle, help);
			buildICCPanel.setOpaque(false);

			buildBtn = new JButton(ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D("")));
			// disable this button if we do not have the security key to support
			// Onyx profile creation
			if (!OnyxSecurityManager.getProvider().isProfilerFeatureSupported(PROFILERFEATURE_ONXBUILDICC)) {
				buildBtn.setEnabled(false);
			}
			buildBtn.addActionListener(this);
			buildICCPanel.addTop(buildBtn);
			buildICCPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			stepUI = buildICCPanel;
			focusableComponents.add(buildBtn);

			topics.add(new BuildIccEditTopic());
			topics.add(new BuildIccBuildTopic());
			topics.add(new BuildIccNoteTopic());
		}

		@Override
		public String getHeadline() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public String getName() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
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

		/**
		 * The feature check runs after setEnabled(b), so enabling the page cannot enable the
		 * button without the feature.
		 */
		public void enableComponents(boolean b) {
			buildBtn.setEnabled(b);
			if (!OnyxSecurityManager.getProvider().isProfilerFeatureSupported(PROFILERFEATURE_ONXBUILDICC)) {
				buildBtn.setEnabled(false);
			}

			buildICCPanel.setEnabled(b);
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(buildBtn)) {
				buildTable(getModeData());
			}
		}

		/**
		 * On a Worker thread, the table construction runs in a SwingWorker while a status dialog
		 * shows. done() disposes the dialog when construction ends. cancelPressed then chooses
		 * between profileCanceled and profileSucceeded. The finally block disposes the dialog
		 * again so it closes even when an exception escapes.
		 */
		private void buildTable(final IModeData modeData) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker w) {
					profileStarted();
					if (modeData == null) {
						return;
					}
					ICCRevisedSwatchStep.this.mode = modeData.getMode();

					final Profile profile = getProfile();

					final ICCBuildStatusDialog dlg = new ICCBuildStatusDialog(ICCRevisedSwatchStep.this.getUI(), profile);

					try {
						SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
							@Override
							protected Void doInBackground() throws Exception {
								Profiler.constructTable(profile);
								return null;
							}

							@Override
							protected void done() {
								dlg.dispose();
							}
						};
						sw.execute();
						// cancelPressed is read as soon as setVisible returns, which relies on
						// done() disposing the dialog once the build finishes.
						dlg.setVisible(true);

						if (dlg.cancelPressed()) {
							profileCanceled();
						} else {
							profileSucceeded();
						}

					} finally {
						if (dlg != null) {
							dlg.dispose();
						}
					}
				}
			}, new IResponse() {
				public void respond() {

				}
			});
		}

		/**
		 * CMSSelected runs before FAILED is set so its recomputation does not overwrite the
		 * failure.
		 */
		public void profileFailed(String msg) {
			new SwingExecutor() {
				public void performOnSwingThread() {
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
					setState(StepState.FAILED);
					buildICCPanel.setState(StepProgressPanel.State.FAILURE);

					setBusy(false);
				}
			};

		}

		/**
		 * The rebuilt profile invalidates any SCET made from the previous one, so clearSct runs
		 * before the states are recomputed.
		 */
		public void profileSucceeded() {
			new SwingExecutor() {
				public void performOnSwingThread() {
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);

					// clear the SCT
					clearSct();

					setBusy(false);
					chooseICCStep.CMSSelected(defaultModeData());
				}
			};
		}

		public void profileStarted() {
			new SwingExecutor() {
				public void performOnSwingThread() {
					setBusy(true);
					// disable other buttons on the panel
					ICCRevisedSwatchStep.this.enableComponents(false);
				}
			};
		}

		public void profileCanceled() {
			new SwingExecutor() {
				public void performOnSwingThread() {
					setBusy(false);
					// re-enable the components
					ICCRevisedSwatchStep.this.enableComponents(true);
					chooseICCStep.CMSSelected(defaultModeData());
				}
			};
		}

		public IModeData getModeData() {
			return defaultModeData();
		}
	}

	/**
	 * Optional substep that builds a named-color table with OEMNamedColorManager from the selected
	 * entry's profile table, then registers it as the mode's default SCET entry. The panel is
	 * hidden when the printer offers no named-color engines.
	 */
	private class CreateSCTableStep extends BasicStep {

		private StepProgressPanel createTablePanel;
		private GenericComboBox<String> engineCombo;
		private JButton buildButton;
		private OEMNamedColorManager namedColorManager;
		private static final String SCET_NAME = "";
		private static final String SCET_EXT = "";
		/**
		 * The SCET entry created here or recorded as the baseline by processModeChange; getSCT
		 * returns it for needsSaving and saveChanges.
		 */
		private IModeData scet;

		public CreateSCTableStep() {
			super(ICCRevisedSwatchStep.this.wizard, ICCRevisedSwatchStep.this);
			String name = ICCRevisedSwatchStep.this.getString(
					MainMenuButtonInfo.A_B_C_D(""));

			createTablePanel = new StepProgressPanel(-1, name, name, name);
			createTablePanel.setOptional(true, null);
			createTablePanel.setOpaque(false);

			engineCombo = new GenericComboBox<String>();
			focusableComponents.add(engineCombo);

			buildButton = new JButton(ICCRevisedSwatchStep.this.getString(
					MainMenuButtonInfo.A_B_C_D("")));

			buildButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Nothing happens when the selection has no table. namedColorManager comes
					// from setMode, so setMode must have run with a non-null mode. The output path
					// joins the decoded repository root path with three fixed parts. A
					// FileSystemException is only printed.
					TableFile table = chooseICCStep.getCMS().getTable();
					if (table != null) {
						try {
							URL root;
							URL tableUrl = table.getFile().getURL();
							root = ICCRevisedSwatchStep.this.mode.getRepository().getRoot().getURL();
							// With no table URL the panel state is left unchanged.
							if (tableUrl != null) {
								if (namedColorManager.makeNamedColorTable(engineCombo.getSelectedItem(),
										StringUtils.decodeURL(root.getPath()) + MainMenuButtonInfo.A_B_C_D("")
												+ MainMenuButtonInfo.A_B_C_D("")
												+ MainMenuButtonInfo.A_B_C_D(""),
										StringUtils.decodeURL(tableUrl.getPath()))) {
									// Only a successful table build with a created entry ends
									// COMPLETED and makes that entry the mode default; either
									// failure sets FAILED.
									scet = ICCRevisedSwatchStep.this.mode.createModeData(CMSType.SCET,
											MainMenuButtonInfo.A_B_C_D(""));
									if (scet != null) {
										ICCRevisedSwatchStep.this.mode.setDefaultModeData(scet);
										setState(StepState.COMPLETED);
									} else {
										setState(StepState.FAILED);
									}
								} else {
									setState(StepState.FAILED);
								}
								createTablePanel.setState(getState());
							}
						} catch (FileSystemException ex) {
							ex.printStackTrace();
						}
					}
				}
			});

			createTablePanel.addTop(engineCombo);
			createTablePanel.addTop(buildButton);
			createTablePanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
			stepUI = createTablePanel;
		}

		public IModeData getSCT() {
			return scet;
		}

		@Override
		public String getHeadline() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public String getName() {
			return ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		/**
		 * Ignores the enabled flag and reports only whether a selection exists. CMSSelected uses
		 * it when deciding enableSCTStep.
		 */
		@Override
		public boolean isEnabled() {
			return chooseICCStep.getCMS() != null;
		}

		@Override
		public void enableComponents(boolean b) {
			engineCombo.setEnabled(b);
			buildButton.setEnabled(b);
			createTablePanel.setEnabled(b);
		}

		/**
		 * Builds a manager for the printer reached through the mode's media group and refills the
		 * engine list. A null mode keeps the previous manager and engines.
		 */
		public void setMode(IMode mode) {
			if (mode != null) {
				IPrinter printer = mode.getMedia().getMediaGroup().getPrinter();

				namedColorManager = new OEMNamedColorManager(printer);

				engineCombo.removeAllItems();

				if (namedColorManager.hasNamedColorEngines()) {
					for (String s : namedColorManager.getNamedColorEngines())
						engineCombo.addItem(s);
					getUI().setVisible(true);
				} else {
					getUI().setVisible(false);
				}
			}
		}
	}

	/**
	 * Substep 1, wrapping AddSelectModeDataPanel for ICC2STEP entries. It is also the
	 * ICMSChooserStep handed to that panel. Its CMSSelected is where every other substep gets its
	 * state and enabled flag.
	 */
	private class ChooseICCChooserStep extends BasicStep implements ICMSChooserStep {

		private StepProgressPanel choosePanel;
		private AddSelectModeDataPanel CMSPanel;

		ChooseICCChooserStep() {
			super(ICCRevisedSwatchStep.this.wizard, ICCRevisedSwatchStep.this);

			String title = ICCRevisedSwatchStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
			choosePanel = new StepProgressPanel(1, title, title, title);
			choosePanel.setOpaque(false);

			// Passing this lets the panel reach the step through the ICMSChooserStep interface.
			CMSPanel = new AddSelectModeDataPanel(this, null, CMSType.ICC2STEP, ICCRevisedSwatchStep.this
					.getString(MainMenuButtonInfo.A_B_C_D("")),
					ICCRevisedSwatchStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));

			choosePanel.addTop(CMSPanel);
			stepUI = choosePanel;

			focusableComponents.addAll(CMSPanel.getFocusableComponents());

			choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
			setState(StepState.INCOMPLETE);

			topics.add(new SelectICCTopic());
		}

		/**
		 * Identical to getCMS; defaultModeData goes through here.
		 */
		public IModeData getDefault() {
			return getCMS();
		}

		public IModeData getCMS() {
			return CMSPanel.getCMS();
		}

		/**
		 * For a non-null entry, replaces the shared Profile and computes whether the SCT step
		 * applies. ONYX or UNKNOWN entries are graded by three facts: a valid swatch, readings,
		 * and a valid table. Other CMM types are treated as finished external profiles. A null
		 * entry resets every substep. For example, a valid swatch with readings but no table
		 * leaves print and read COMPLETED, build enabled but INCOMPLETE, and the test image off.
		 */
		public void CMSSelected(IModeData data) {
			ICCRevisedModeData iccmdata = (ICCRevisedModeData) data;
			if (iccmdata != null) {
				choosePanel.setState(StepProgressPanel.State.COMPLETE);
				chooseICCStep.setState(StepState.COMPLETED);
				createSCTableStep.setVisited(true);
				createSCTableStep.createTablePanel.setState(createSCTableStep.getState());

				// The old Profile is disposed before it is replaced so its resources do not
				// linger.
				if (profile != null) {
					profile.dispose();
				}

				IModeData defaultData = defaultModeData();

				profile = new Profile(defaultData, ICCRevisedSwatchStep.this.mode, false,
						chooseICCStep.getCMS().getName());

				// True only for media whose color info reports exactly 4 colors while a selection
				// exists. Missing media or color info gives false.
				boolean enableSCTStep = false;
				IMedia media = ICCRevisedSwatchStep.this.mode.getMedia();
				if (media != null) {
					enableSCTStep =  media.getColorInfo() == null ? false :
							media.getColorInfo().getNumColors() == 4 && createSCTableStep.isEnabled();
				}

				CMMType cmmType = iccmdata.getCMM();
				if ((cmmType == CMMType.ONYX) || (cmmType == CMMType.UNKNOWN)) {
					boolean hasIccSwatch = false;

					if (cmmType.equals(CMMType.UNKNOWN)) {
						CMMType previousCmmType = ICCRevisedSwatchStep.this.cmmType;
					}

					// A valid swatch is loaded so its options can be inspected. The print step
					// counts as done, and reading is allowed.
					if (iccmdata.getSwatch() != null && iccmdata.getSwatch().isValid()) {
						hasIccSwatch = true;
						try {
							profile.loadSwatch();
							String options = profile.getSwatchOptions();
							if (options != null) {
								// The options text is searched for a marker substring: a match
								// selects ONYX, otherwise LOGO.
								if (options.indexOf(MainMenuButtonInfo.A_B_C_D("")) != -1) {
									ICCRevisedSwatchStep.this.cmmType = CMMType.ONYX;
								} else {
									ICCRevisedSwatchStep.this.cmmType = CMMType.LOGO;
								}
							}
						} catch (ColorProcessException e) {
							ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + e.getMessage());
						}

						printSwatchStep.setState(StepState.COMPLETED);
						printSwatchStep.enableComponents(true);
						readSwatchStep.enableComponents(true);
					} else {
						printSwatchStep.setState(StepState.INCOMPLETE);
						printSwatchStep.enableComponents(true);
						readSwatchStep.enableComponents(false);
					}

					// Readings mark the read step done and unlock the build options and the build.
					boolean hasReadings = false;
					if (iccmdata.hasReadings()) {
						hasReadings = true;
						readSwatchStep.setState(StepState.COMPLETED);
						buildOptionsStep.enableComponents(true);
						buildICCStep.enableComponents(true);
					} else {
						readSwatchStep.setState(StepState.INCOMPLETE);
						buildOptionsStep.enableComponents(false);
						buildICCStep.enableComponents(false);
					}

					// All three present means a finished build: every substep is complete, and the
					// test image is on. A table with neither swatch nor readings is the
					// default-profile case, where the substeps are disabled but the test image
					// stays usable. Other mixes leave building incomplete and the SCT step and
					// test image off.
					boolean hasIcc = ((data.getTable() != null) && data.getTable().isValid());
					if (hasIcc && hasReadings && hasIccSwatch) {
						printSwatchStep.setState(StepState.COMPLETED);
						readSwatchStep.setState(StepState.COMPLETED);
						buildOptionsStep.setState(StepState.COMPLETED);
						buildICCStep.setState(StepState.COMPLETED);
						printSwatchStep.enableComponents(true);
						readSwatchStep.enableComponents(true);
						buildOptionsStep.enableComponents(true);
						buildICCStep.enableComponents(true);

						createSCTableStep.enableComponents(enableSCTStep);
						ICCRevisedSwatchStep.this.enableTestImageStep(true);
					} else if (hasIcc && !hasReadings && !hasIccSwatch) {
						// default icc
						printSwatchStep.setState(StepState.INCOMPLETE);
						readSwatchStep.setState(StepState.INCOMPLETE);
						buildOptionsStep.setState(StepState.INCOMPLETE);
						buildICCStep.setState(StepState.INCOMPLETE);
						printSwatchStep.enableComponents(false);
						readSwatchStep.enableComponents(false);
						buildOptionsStep.enableComponents(false);
						buildICCStep.enableComponents(false);
						createSCTableStep.enableComponents(enableSCTStep);
						ICCRevisedSwatchStep.this.enableTestImageStep(true);
					} else {
						buildOptionsStep.setState(StepState.INCOMPLETE);
						buildICCStep.setState(StepState.INCOMPLETE);
						createSCTableStep.enableComponents(false);
						ICCRevisedSwatchStep.this.enableTestImageStep(false);
					}
				} else {
					// a non-Onyx icc
					printSwatchStep.setState(StepState.COMPLETED);
					// The print and read steps are shown as complete but cannot be used, since
					// this profile was not built here. The test image depends only on a valid
					// table.
					readSwatchStep.setState(StepState.COMPLETED);
					createSCTableStep.setState(enableSCTStep ? StepState.COMPLETED : StepState.INCOMPLETE);

					printSwatchStep.enableComponents(false);
					readSwatchStep.enableComponents(false);
					buildOptionsStep.enableComponents(false);
					buildICCStep.enableComponents(false);

					TableFile table = defaultData.getTable();
					boolean enableTestImage = table != null && table.isValid();
					ICCRevisedSwatchStep.this.enableTestImageStep(enableTestImage);
				}

			} else {
				// With no selection, every substep is reset to INCOMPLETE and disabled.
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

				// The table step is then re-enabled, and its state shows whether an SCET entry is
				// still held.
				createSCTableStep.enableComponents(true);
				createSCTableStep.setState(createSCTableStep.getSCT() == null ? StepState.INCOMPLETE
						: StepState.COMPLETED);
			}
		}

		public String getName() {
			return ICCRevisedSwatchStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		public void enableComponents(boolean b) {
			CMSPanel.enableComponents(b);
			choosePanel.setEnabled(b);
		}

		/**
		 * Passes the mode to the chooser panel so its entry list matches that mode.
		 */
		public void setMode(IMode mode) {
			CMSPanel.setMode(mode);
		}
	}
}
