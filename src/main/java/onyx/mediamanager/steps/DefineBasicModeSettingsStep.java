/*
 * A single reusable wizard step that defines a print mode's basic settings for the active printer
 * and the current media: optional print mode, mode name, resolution, dot pattern, variable-dot
 * file, a printer mode options button, a scale-adjust panel and test-image controls. Media and
 * mode broadcasts from MediaUpdateManager and ModeUpdateManager set the shared media and mode
 * fields and refill the combos. prepareForDisplay reinitializes everything whenever the reset flag
 * is set. saveChanges creates or updates the IMode and checks it with SPPrinter, rolling back to a
 * backup if that check fails, then broadcasts the mode. The inner sub-steps share the outer combos
 * and fields, and they detach combo action listeners around programmatic refills so a refill does
 * not rerun their handlers.
 */
package onyx.mediamanager.steps;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.EditVarDotCurves;
import onyx.core.printer.OEMDotPattern;
import onyx.core.printer.SPPrinter;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.comboboxes.ExpandingComboBox;
import onyx.framework.controls.comboboxes.GenericComboBox;
import onyx.framework.controls.comboboxes.PromptComboBoxRenderer;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.SwingExecutor;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.MessagePanel;
import onyx.mediamanager.controls.PrinterCapabilitiesDialog;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.DotPatternTopic;
import onyx.mediamanager.helptopics.LegacyInkRestrictionsTopic;
import onyx.mediamanager.helptopics.ModeNameTopic;
import onyx.mediamanager.helptopics.ModeOptionsTopic;
import onyx.mediamanager.helptopics.ResolutionTopic;
import onyx.mediamanager.helptopics.ScaleAdjustTopic;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.InkRestrictionUtils;
import onyx.mediamanager.utils.RichDataList;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.ColorInfo;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.ResData;
import onyx.printer.ScreenSetup;
import onyx.printer.VarDotCurves;
import onyx.printer.VarDotFile;
import onyx.printer.VarDotResCurve;
import onyx.repository.SystemRepository;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.NameScope;

/**
 * The wizard works with one shared instance, handed out by getInstance. It also implements
 * ScaleAdjustUser so the ScaleAdjustStep it creates can report back to it.
 */
public class DefineBasicModeSettingsStep extends BasicStep implements IMediaUpdateListener, IModeUpdateListener, ScaleAdjustStep.ScaleAdjustUser {
	/**
	 * Width of the horizontal strut that updatePatterns places next to the dot-pattern configure
	 * button the first time that button is added to the panel.
	 */
	public static int BUTTON_WIDTH = 14;

	protected FileNameTextField modeName;
	protected ExpandingComboBox printModeCombo;
	protected GenericComboBox<ResData> resolutionCombo;
	protected GenericComboBox<IDotPattern> patternCombo;
	protected JButton patternCFGButton;
	protected GenericComboBox<VarDotFile> varDotCombo;
	protected IMedia media;
	private IMode mode;
	/**
	 * Set when saveChanges creates the mode and cleared on Next. It lets validateResDotPattern
	 * keep the legacy ink restriction checkbox editable for a mode that was only just created
	 * here.
	 */
	private boolean modeCreatedBySave = false;
	/**
	 * Result of the last automatic default variable-dot file update in checkSPDefaultVardot. While
	 * it is true, getTrueInkConfig copies the mode's variable-dot data into every ink
	 * configuration it computes.
	 */
	private boolean isAutoSPVardotSet = false;
	private MessagePanel warningLabel;
	private MessagePanel inkRestrictionLabel;
	private JCheckBox useLegacyInkRestrictions;

	/**
	 * savedName, savedResolution and savedPattern are the snapshot taken by backup(). saveChanges
	 * restores them when printer validation fails, and compares savedResolution to decide whether
	 * the ink configuration must be replaced.
	 */
	private String savedName;
	private Resolution savedResolution;
	private IDotPattern savedPattern;
	/**
	 * A mode pattern that updateCombos had to add to patternCombo because it was not in the
	 * enabled list. Each navigation click handler takes it back out of the combo.
	 */
	private IDotPattern tempPattern;
	/**
	 * Holds back the invalid-resolution warning while the step is not on screen. The hierarchy
	 * listener on patternCombo shows the warning once the combo becomes visible.
	 */
	private boolean showInvalidResListWarning = false;
	/**
	 * The pattern for which the invalid-resolution dialog was last shown, so the dialog appears at
	 * most once per pattern.
	 */
	private IDotPattern warnedPattern;

	/**
	 * Guarded by the class lock, which getInstance holds because it is static synchronized.
	 */
	private static @GuardedBy("DefineBasicModeSettingsStep.class")
	DefineBasicModeSettingsStep instance;
	/**
	 * True initially and after every external mode change. prepareForDisplay runs its full
	 * reinitialization only while this is set, then clears it.
	 */
	private boolean reset = true;
	/**
	 * When true, saveChanges skips SPPrinter.validateModeSet and the mode options fallback.
	 * Internal saves set it around their own call and then clear it.
	 */
	private boolean skipValidation = false;
	/**
	 * Set by resetPrintModeCombo when an existing mode already has a print mode name and a
	 * non-empty name. While set, autoFillName keeps names the user appears to have typed.
	 */
	private boolean filterAutoFillName = false;
	/**
	 * Print modes reported by the printer for the current media. While it is null, the print mode
	 * panel stays hidden and the resolution combo is always enabled.
	 */
	private RichDataList modeDataList = null;

	private StepProgressPanel printModePanel;
	private PrintModeStep printModeStep;
	private ModeNameStep modeNameStep;
	private ResolutionStep resolutionStep;
	private DotPatternStep dotPatternStep;
	private VardotUsageStep varDotStep;
	private PrinterModeOptionsStep printerModeOptionsStep;
	private ScaleAdjustStep scaleAdjustStep;

	private JComponent modeOptionsPanel;
	private JComponent scaleAdjustPanel;

	/**
	 * Index of the print mode whose automatic mode options were last applied. It is -1 after a
	 * reset, so a repeated action event for the same selection does not reapply them.
	 */
	private int lastPrintModeProcessed = -1;

	/**
	 * The first call creates the instance. Later calls swap in the new wizard and rebuild the
	 * whole UI, so every sub-step and combo is recreated. Listeners are registered only in the
	 * constructor, so the single instance registers once.
	 */
	public static synchronized DefineBasicModeSettingsStep getInstance(IWizard wizard) {
		if (instance == null) {
			instance = new DefineBasicModeSettingsStep(wizard);
			instance.initUI();
		} else {
			instance.wizard = wizard;
			instance.initUI();
		}

		return instance;
	}

	private DefineBasicModeSettingsStep(IWizard wizard) {
		// The step is created with a null parent and registers itself once with both update
		// managers.
		super(wizard, null);
		MediaUpdateManager.addListener(this);
		ModeUpdateManager.addListener(this);
	}

	/**
	 * Rebuilds the UI from scratch. Each sub-step constructor stores its combo or panel in an
	 * outer field, which later constructors and the update methods read, so the steps are built in
	 * display order. Each call also clears the pending warning state.
	 */
	private void initUI() {
		topics.clear();
		focusableComponents.clear();

		showInvalidResListWarning = false;
		warnedPattern = null;
		skipValidation = false;

		/* create panel for added space on left and right sides */
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

		printModeStep = new PrintModeStep();
		modeNameStep = new ModeNameStep();
		resolutionStep = new ResolutionStep();
		dotPatternStep = new DotPatternStep();
		varDotStep = new VardotUsageStep();

		steps.clear();
		steps.add(printModeStep);
		steps.add(modeNameStep);
		steps.add(resolutionStep);
		steps.add(dotPatternStep);
		steps.add(varDotStep);

		stepUI.add(printModeStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(modeNameStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(resolutionStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(dotPatternStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(varDotStep.getUI(), MainMenuButtonInfo.A_B_C_D(""));

		focusableComponents.addAll(modeNameStep.getFocusableComponents());
		focusableComponents.addAll(resolutionStep.getFocusableComponents());
		focusableComponents.addAll(dotPatternStep.getFocusableComponents());
		focusableComponents.addAll(varDotStep.getFocusableComponents());

		/* Printer Mode Options button */
		printerModeOptionsStep = new PrinterModeOptionsStep();
		steps.add(printerModeOptionsStep);
		modeOptionsPanel = printerModeOptionsStep.getUI();
		stepUI.add(modeOptionsPanel, MainMenuButtonInfo.A_B_C_D(""));
		focusableComponents.addAll(printerModeOptionsStep.getFocusableComponents());

		/* Scaling Adjustment panel */
		if (scaleAdjustStep != null) {
			// The old scale-adjust step is detached before it is replaced, so it no longer reports
			// to this step.
			scaleAdjustStep.clearListener();
		}
		// The new scale-adjust step reports back through this object as its ScaleAdjustUser.
		scaleAdjustStep = new ScaleAdjustStep(this, 18);
		steps.add(scaleAdjustStep);
		scaleAdjustPanel = scaleAdjustStep.getUI();
		stepUI.add(scaleAdjustPanel, MainMenuButtonInfo.A_B_C_D(""));
		focusableComponents.addAll(scaleAdjustStep.getFocusableComponents());

		/* test image control panel */
		stepUI.add(createTestImageStep(true, true), MainMenuButtonInfo.A_B_C_D(""));

		// Help topics are rebuilt in the same order as the panels above.
		topics.clear();
		topics.add(new ModeNameTopic());
		topics.add(new ResolutionTopic());
		topics.add(new LegacyInkRestrictionsTopic());
		topics.add(new DotPatternTopic());
		topics.add(new ModeOptionsTopic());
		topics.add(new ScaleAdjustTopic());

		for (IStep step : steps) {
			focusableComponents.addAll(step.getFocusableComponents());
		}
	}

	/**
	 * Refills the print mode combo from modeDataList with its listener detached, so the refill
	 * does not trigger name filling or automatic options. The selection falls back in order: the
	 * previous selection, then the list default, then the item whose name equals propName. For
	 * example, after prepareForDisplay sets the index to -1, a default index of 2 selects item 2.
	 * If the default is also -1, the RichDataItem index whose name matches the mode's print mode
	 * name is used.
	 */
	private void resetPrintModeCombo(IPrinter printer, String propName) {
		if (modeDataList == null) {
			showPrintModePanel(false);
			return;
		}

		printModeCombo.removeActionListener(printModeStep);
		int index = printModeCombo.getSelectedIndex();
		int printModeindex = -1;
		printModeCombo.removeAllItems();

		// Only the first item matching propName is remembered. Its RichDataItem index is used, not
		// its position in the loop.
		for (RichDataList.RichDataItem data : modeDataList.getDataItems()) {
			printModeCombo.addItem(data.name);
			if (printModeindex < 0 && propName != null && propName.equals(data.name)) {
				printModeindex = data.index;
			}
		}
		printModeCombo.resizePopup();

		if (index < 0) {
			index = modeDataList.getDefaultIndex();
		}
		if (index < 0) {
			index = printModeindex;
		}

		printModeCombo.setSelectedIndex(index);
		// An existing mode that already has a print mode name and a non-empty name keeps its name
		// instead of being auto-filled.
		filterAutoFillName = (mode != null && mode.getPrintModeName() != null && !mode.getName().isEmpty());
		if (index > -1 && !filterAutoFillName) {
			autoFillName(printModeCombo.getSelectedItemString(), false);
		}

		printModeCombo.addActionListener(printModeStep);
	}

	private void autoFillName(String newfileName, boolean promptUser) {
		if (newfileName == null || modeName == null) {
			return;
		}

		String oldFileName = modeName.getText();
		if (filterAutoFillName && !oldFileName.isEmpty()) {
			boolean namePass = true;
			for (int i = 0; i < printModeCombo.getItemCount(); i++) {
				//Check if the old file name usually has the print mode as part of the name
				if (oldFileName.startsWith(printModeCombo.getItemStringAt(i))) {
					namePass = false;
				}
			}

			if (namePass) {
				return;
			}
		}

		// keep the name if it already starts with the print mode name
		if (modeName.getText().startsWith(newfileName)) {
			return;
		}

		newfileName = newfileName.trim();

		// Makes the name unique within the media. The first candidate is the trimmed print mode
		// name, and each retry formats the original name with a counter that starts at 2. Only the
		// first attempt may show a dialog, so the user sees at most one error.
		if (media != null) {
			String oriString = newfileName;
			int count = 2;
			while (!nameIsValid(media, newfileName, promptUser)) {
				promptUser = false;
				newfileName = String.format(MainMenuButtonInfo.A_B_C_D(""), oriString, count++);
			}
		}
		modeName.setText(newfileName);
		// A name now exists, so the mode options button can be used.
		printerModeOptionsStep.enableComponents(true);
	}

	@Override
	public String getHeadline() {
		return StepDefinition.MODE_SETTINGS_STEP.getDescription();
	}

	@Override
	public String getName() {
		return StepDefinition.MODE_SETTINGS_STEP.getName();
	}

	@Override
	public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
		// The mode's status entries win over the media's. The method returns null when neither is
		// set.
		if (null != mode) {
			return StatusPanelCreator.createStatusPanels(mode);
		} else if (null != media) {
			return StatusPanelCreator.createStatusPanels(media);
		}

		return null;
	}

	/**
	 * Whether test image print should be performed for the current mode. Test image should be performed if the
	 * printer has an OEM dot pattern enabled, requires adjusting OEM dot patterns, or the media contains spot colors.
	 * 
	 * @return True if test image print should be performed for the current mode
	 */
	@Override
	protected boolean isPrintPerformed() {
		// Becomes true as soon as any enabled dot pattern is an OEM pattern.
		boolean hasVirtualRes = false;

		// Dot patterns need adjusting for supported printers if they are one of the OEM dot patterns
		Collection<IDotPattern> enabledDotPatterns = MediaManagerApp.getActivePrinter().getEnabledDotPatterns();

		for (IDotPattern dotPattern : enabledDotPatterns) {
			if (dotPattern instanceof OEMDotPattern) {
				hasVirtualRes = true;
				break;
			}
		}

		// If dot pattern requires adjusting OR if we have spot colors we must allow test image
		return (SPPrinter.adjustOEMDotPattern(MediaManagerApp.getActivePrinter().getName())) || hasVirtualRes
				|| hasSpots();
	}

	private void showPrintModePanel(boolean show) {
		// Skips setVisible when the panel is already in the requested state, which avoids a
		// needless relayout.
		if (printModePanel.isVisible() == show) {
			return;
		}

		printModePanel.setVisible(show);
	}

	/**
	 * Brings the combos in line with the current mode, but only when the resolution combo has no
	 * selection; otherwise the user's choices stay. Resolutions are matched first exactly, then
	 * with equals(res, false), and if neither matches, a new ResData is added and selected.
	 */
	private void updateCombos() {
		if (mode == null) {
			return;
		}

		Resolution res = mode.getResolution();
		ResData selecedData = resolutionCombo.getSelectedItem();
		if (res != null && selecedData == null) {
			int i;
			boolean found = false;
			int count = resolutionCombo.getItemCount();

			for (i = 0; i < count; i++) {
				ResData data = resolutionCombo.getItemAt(i);
				if (data != null && data.getResolution().equals(res)) {
					resolutionCombo.setSelectedIndex(i);
					found = true;
					break;
				}
			}

			if (!found) {
				for (i = 0; i < count; i++) {
					ResData data = resolutionCombo.getItemAt(i);
					if (data != null && data.getResolution().equals(res, false)) {
						resolutionCombo.setSelectedIndex(i);
						found = true;
						break;
					}
				}
			}

			if (!found) {
				ResData data = new ResData(res);
				resolutionCombo.addItem(data);
				resolutionCombo.setSelectedItem(data);
			}
		}

		IDotPattern pattern = mode.getDotPattern();
		// The pattern is synced only in the same case as the resolution, when the resolution combo
		// had no selection on entry.
		if (pattern == null || selecedData != null) {
			return;
		}

		int i, count;
		for (i = 0, count = patternCombo.getItemCount(); i < count; i++) {
			IDotPattern dp = patternCombo.getItemAt(i);
			if (dp != null && dp.equals(pattern)) {
				patternCombo.setSelectedIndex(i);
				break;
			}
		}

		// If the loop found no match, the mode's pattern is added and remembered in tempPattern so
		// navigation can remove it again.
		IDotPattern dp = patternCombo.getSelectedItem();
		if (dp != null && dp.equals(pattern)) {
			return;
		}

		patternCombo.addItem(pattern);
		patternCombo.setSelectedItem(pattern);
		tempPattern = pattern;
	}

	/**
	 * Returns false for a null media, for a trimmed name that is empty or ends with a certain
	 * suffix, or for a name that equals another editable mode's name, ignoring case. The mode
	 * being edited is excluded by identity: renaming the current mode from "Glossy" to "glossy"
	 * passes, while a new mode called "GLOSSY" in the same media fails. When show is true, each
	 * rejection opens an error dialog.
	 */
	private boolean nameIsValid(IMedia media, String name, boolean show) {
		if (media == null) {
			return false;
		}

		if (name != null) {
			name = name.trim();
		}

		if (name == null || name.length() == 0) {
			if (show) {
				/* report on error */
				new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true, false)
						.setVisible(true);
			}
			return false;
		} else if (name.endsWith(MainMenuButtonInfo.A_B_C_D(""))) {
			if (show) {
				/* report on error */
				new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true, false)
						.setVisible(true);
			}
			return false;
		}

		Iterator<IMode> modeIter = media.getEditableModes(false).iterator();
		while (modeIter.hasNext()) {
			IMode mode = modeIter.next();
			if (name.equalsIgnoreCase(mode.getName()) && (this.mode == null || this.mode != mode)) {
				if (show) {
					/* report on error */
					new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true, false)
							.setVisible(true);
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public StepState getState() {
		// The step can only count as complete once a mode exists, which saveChanges provides.
		if (mode == null) {
			return StepState.INCOMPLETE;
		} else {
			return super.getState();
		}
	}

	@Override
	public boolean saveChanges() {
		if (media == null) {
			return false;
		}

		String name = modeName.getText();
		if (name != null) {
			name = name.trim();
		}
		if (!nameIsValid(media, name, true)) {
			return false;
		}

		IDotPattern dp = patternCombo.getSelectedItem();
		if (dp == null) {
			new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true, false)
					.setVisible(true);
			return false;
		}

		ResData selectedResData = resolutionCombo.getSelectedItem();
		InkConfig ic = getTrueInkConfig(selectedResData);
		if (ic == null && mode == null) {
			new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true, false)
					.setVisible(true);
			return false;
		}

		boolean modeCreated = false;
		// For a new mode this stays as the computed config. The existing-mode branch replaces it
		// with the mode's current config so a failed validation can restore it.
		InkConfig oldInkConfig = ic;
		if (mode == null) {
			modeCreated = true;

			// The mode is added to the media and given its settings before the first save.
			mode = SystemRepository.getInstance().getPrinterFactory().createMode(name, media);
			modeCreatedBySave = true;
			media.addMode(mode);
			mode.setDotPattern(dp);
			mode.setResolution(selectedResData.getResolution());
			mode.setInkConfig(ic);
			updateModeVarDot();
			if (dp instanceof ScreenSetup) {
				mode.setScreenSetup((ScreenSetup) dp);
			}

			// A variable-dot option of -1 is stored as 1.
			if (ic != null && ic.getVarDotOpts() == -1) {
				mode.getInkConfig().setVarDotOpts(1);
			}

			if (modeDataList != null) {
				mode.setPrintModeName(printModeCombo.getSelectedItemString());
			}

			mode.save();
			// The default variable-dot file may change the ink configuration after the first save,
			// so the mode is saved again when that happens.
			if (checkSPDefaultVardot()) {
				mode.save();
			}
		} else {
			// Note: the InkConfig is only replaced when the resolution was changed.
			oldInkConfig = mode.getInkConfig();
			mode.setDotPattern(dp);
			if (selectedResData != null) {
				mode.setResolution(selectedResData.getResolution());
				// Example: a mode saved at one resolution and switched to another gets the new
				// resolution's ink configuration here. Keeping the same resolution leaves the
				// mode's possibly customized ink configuration in place.
				if (savedResolution == null || !savedResolution.equals(selectedResData.getResolution())) {
					if (ic != null && ic.getVarDotOpts() == -1) {
						ic.setVarDotOpts(1);
					}

					mode.setInkConfig(ic);
				}
			}
			updateModeVarDot();
			if (dp instanceof ScreenSetup) {
				mode.setScreenSetup((ScreenSetup) dp);
			}

			if (modeDataList != null) {
				mode.setPrintModeName(printModeCombo.getSelectedItemString());
			}

			mode.save();

			// The rename comes after the save so the saved settings go with the mode under its new
			// name.
			if (name != null && !name.equals(mode.getName())) {
				mode.rename(name);
			}
		}

		if (useLegacyInkRestrictions.isVisible() && mode instanceof WorkflowMode) {
			((WorkflowMode) mode).setLegacyInkRestrictions(useLegacyInkRestrictions.isSelected());
		}

		// When the printer rejects the mode set, the printer's mode options are opened as a second
		// chance. If they cannot be opened, a new mode is removed again and an existing one gets
		// its backed-up pattern, resolution, ink configuration and name back.
		if (!skipValidation
				&& !SPPrinter.validateModeSet(MediaManagerApp.getActivePrinter().getName(), media.getNameWithMediaGroup(),
						mode.getName())) {
			if (!openModeSettings(MediaManagerApp.getActivePrinter(), media, mode)) {
				/* report on error */
				MessageDialog srFr = new MessageDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""),
						0, true, false);
				srFr.setVisible(true);
				if (modeCreated) {
					mode.remove();
					mode = null;
				} else {
					mode.setDotPattern(savedPattern);
					if (savedPattern instanceof ScreenSetup) {
						mode.setScreenSetup((ScreenSetup) savedPattern);
					}
					mode.setResolution(savedResolution);
					// Note: restore the previous InkConfig of the mode
					mode.setInkConfig(oldInkConfig);
					mode.save();
					mode.rename(savedName);
				}
				return false;
			}
			mode.getRepository().updatePrinterSettings(mode);
		}

		// A fresh backup makes the saved values the new rollback point. ModeUpdateManager notifies
		// the other listeners, and processModeChange ignores this step's own broadcast.
		backup();
		ModeUpdateManager.setMode(this, mode);
		setState(getState()); // in order to update other steps
		return true;
	}

	/**
	 * Applies the printer's default variable-dot file to a mode whose ink configuration uses
	 * variable dots. The path comes from an SPPrinter info string and is resolved under the
	 * repository's default directory; an empty path returns false. If the mode already uses that
	 * file's source, the method returns true with nothing changed. Otherwise the current curves
	 * are first exported to an unused file in the repository root and then replaced.
	 */
	private boolean checkSPDefaultVardot() {
		if (mode == null) {
			return false;
		}

		InkConfig modeInkConfig = mode.getInkConfig();
		if (modeInkConfig != null && modeInkConfig.isVarDot()) {
			IPrinter printer = MediaManagerApp.getActivePrinter();
			FileObject defaultDir = printer.getRepository().getDefaultFile(null,
					MainMenuButtonInfo.A_B_C_D(""));
			String path = SPPrinter.getInfoString(printer.getName(), media.getNameWithMediaGroup(), mode.getName(),
					11);
			if (path.isEmpty()) {
				return false;
			}

			try {
				FileObject defaultBpc = defaultDir != null ? defaultDir.getChild(path) : null;
				if (defaultBpc != null && defaultBpc.exists()) {
					VarDotFile autoSelectedFile = new VarDotFile(defaultBpc);
					/*
					 * Nothing to do if the mode already uses the curves of the default file.
					 */
					String inkConfigName = modeInkConfig.getVarDotSource();
					if (inkConfigName != null && inkConfigName.equals(autoSelectedFile.getVarDotSource())) {
						return true;
					}

					// export the current curves to a new file before replacing them
					try {
						if (inkConfigName == null) {
							inkConfigName = MainMenuButtonInfo.A_B_C_D("");
						}
						FileObject root = mode.getRepository().getRoot();
						FileObject targetFile = root.resolveFile(String.format(MainMenuButtonInfo.A_B_C_D(""), inkConfigName),
								NameScope.CHILD);

						// Probes name variants with counters 0, 1, 2 and so on until one does not
						// exist, so earlier exports are never overwritten.
						int count = 0;
						while (targetFile.exists()) {
							targetFile = root.resolveFile(
									String.format(MainMenuButtonInfo.A_B_C_D(""), inkConfigName, count), NameScope.CHILD);
							count++;
						}

						EditVarDotCurves.exportVarDotCurves(modeInkConfig, targetFile.getName().getPathDecoded());
					} catch (Exception ex) {
						ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D(""));
					}

					/*
					 * Automatically sets up default VD curve file to the mode.
					 */

					isAutoSPVardotSet = autoSelectedFile.updateInkConfig(modeInkConfig);
					mode.setInkConfig(modeInkConfig);
					return isAutoSPVardotSet;
				}
			} catch (FileSystemException e) {
				ErrorLog.getInstance().logError(e.getMessage());
				return false;
			}
		}
		return false;
	}

	/**
	 * Applies the variable-dot combo choice to the mode, but only while the variable-dot step is
	 * enabled. A non-default file overwrites the curves only when it differs from the file the
	 * mode already records. Choosing the default again on a customized mode restores the printer
	 * curves for the selected resolution and clears the custom marker.
	 */
	private void updateModeVarDot() {
		if (varDotStep.isEnabled()) {
			VarDotFile selectedFile = varDotCombo.getSelectedItem();
			if (!selectedFile.isDefaultOption()) {
				String customFile = mode.getCustomVardotFile();
				if (customFile == null || !customFile.equals(selectedFile.getName())) {
					InkConfig ic = mode.getInkConfig();
					ic.setVarDotCurves(selectedFile.getCurves());

					int varOption = selectedFile.getVarDotOpts();
					if (varOption == -1) {
						varOption = 1;
					}

					ic.setVarDotOpts(varOption);
					mode.setCustomVardot(true);
					mode.setCustomVardotFile(selectedFile.getName());
				}
			} else if (mode.hasCustomVardot()) {
				/*
				 * Printer default selected again: restore the default vardot curves for the current resolution.
				 */
				InkConfig trueInkConfig = getTrueInkConfig(resolutionCombo.getSelectedItem());
				VarDotCurves curves = trueInkConfig.getVarDotCurves();
				if (curves == null) {
					// If the ink configuration has no single curve set, the per-resolution curve
					// whose resolution name equals the mode's resolution name is cloned.
					Collection<VarDotResCurve> resCurves = trueInkConfig.getVarDotResCurves();
					if (resCurves != null) {
						String modeResName = mode.getResolution().getName();
						for (VarDotResCurve vrc : resCurves) {
							if (vrc.getRes().equals(modeResName)) {
								mode.getInkConfig().setVarDotCurves(vrc.getVarDotCurves().clone());
								break;
							}
						}
					}
				} else {
					mode.getInkConfig().setVarDotCurves(curves.clone());
				}

				mode.setCustomVardot(false);
				mode.setCustomVardotFile(MainMenuButtonInfo.A_B_C_D(""));
			}
		}
	}

	@Override
	public void processMediaChange(Object origin, IMedia media) {
		// Patterns are refreshed before updateResolutions because the resolution list is looked up
		// for the selected dot pattern.
		this.media = media;
		if (dotPatternStep != null) {
			dotPatternStep.updatePatterns(); /*
											* update dot patterns depending on if OEM patterns are enabled for this media
											* or resolution
											*/
		}

		if (media != null) {
			if (varDotStep != null) {
				varDotStep.populateVarDotCombo();

				// The variable-dot step is shown only for media whose ink configuration uses
				// variable dots. show(true) still has no effect while the step is disabled.
				InkConfig ic = media.getInkConfig();
				if (ic != null && ic.isVarDot()) {
					varDotStep.show(true);
				} else {
					varDotStep.show(false);
				}
			}
		}
		updateResolutions();
	}

	@Override
	public void processModeChange(Object origin, IMode mode) {
		// Broadcasts sent by this step's own saveChanges are ignored, so they do not overwrite its
		// state.
		if (origin == this) {
			return;
		}

		this.mode = mode;
		if (mode != null) {
			backup();
			modeName.setText(mode.getName());
			media = mode.getMedia();

			if (dotPatternStep != null) {
				dotPatternStep.updatePatterns();
			}

			updateCombos();
			if (varDotStep != null) {
				varDotStep.populateVarDotCombo();
			}
		}

		// Even a null mode sets reset, so the next prepareForDisplay reinitializes the UI for a
		// new mode.
		reset = true;
	}

	/**
	 * Refills the resolution combo for the current media and dot pattern while keeping the earlier
	 * choice where possible. With print modes, the list is narrowed to the mode's filter list, or
	 * else to the single resolution named by custom1. When nothing had been selected and a mode
	 * exists, the entry whose name matches the mode's resolution is selected. The combo stays
	 * enabled unless print modes are in use and it holds only one entry.
	 */
	private void updateResolutions() {
		boolean found = false;
		IPrinter printer = MediaManagerApp.getActivePrinter();
		ResData selectedResData = resolutionCombo.getSelectedItem();

		resolutionCombo.removeAllItems();
		if (media == null || printer == null) {
			return;
		}

		String defaultName = null;
		List<String> filter = null;
		if (modeDataList != null && printModeCombo != null) {
			int index = printModeCombo.getSelectedIndex();
			filter = modeDataList.getFilterList(index);
			if (filter == null) {
				defaultName = modeDataList.getCustom1(index);
				if (defaultName != null) {
					filter = new ArrayList<String>();
					filter.add(defaultName);
				}
			}
		}

		IDotPattern dotPattern = patternCombo.getSelectedItem();
		// Without a selected pattern, the first pattern is used, so the list still matches what
		// the pattern combo will show.
		if (dotPattern == null && patternCombo.getItemCount() > 0) {
			dotPattern = patternCombo.getItemAt(0);
		}

		Collection<ResData> resData = null;
		if (dotPattern != null) {
			resData = printer.getEnabledResData(media.getNameWithMediaGroup(), dotPattern.getName());
		} else {
			resData = printer.getEnabledResData();
		}

		if (resData != null) {
			showInvalidResListWarning = false;
			Resolution modeRes = null;
			if (mode != null) {
				modeRes = mode.getResolution();
			}

			for (ResData rd : resData) {
				String alias = rd.getResolution().getAlias();
				// Entries pass the filter by resolution name or by alias.
				if (rd.isVisible() && (filter == null || filter.contains(rd.getName())
						|| filter.contains(alias))) {
					resolutionCombo.addItem(rd);
					if (selectedResData != null || mode == null) {
						if (!found && rd.equals(selectedResData)) {
							found = true;
						} else if (!found && selectedResData != null) {
							/* Also check the resolution name for an inexact match */
							if (rd.getName().equals(selectedResData.getName())) {
								found = true;
							}
						}
					} else {
						if (modeRes.getName().equals(rd.getName())) {
							selectedResData = rd;
							found = true;
						}

					}
				}
			}

			// If the filter excluded everything, the named default, or else the first filter name,
			// is looked up among all printer resolutions and added. Because resData now holds the
			// full list, the empty check below looks at that list.
			if (filter != null && resolutionCombo.getItemCount() == 0) {
				/* When doing print mode filtering, if nothing gets into list, force one to be added in */
				if (defaultName == null) {
					defaultName = filter.get(0);
				}
				resData = printer.getAllResData();
				for (ResData rd : resData) {
					if (defaultName.equals(rd.getName())) {
						resolutionCombo.addItem(rd);
						break;
					}
				}
			}
		}

		// A pattern that allows no resolution while the printer has enabled ones produces a
		// warning. It is shown now if the step is visible, otherwise later through
		// showInvalidResListWarning.
		if ((resData == null || resData.isEmpty()) && dotPattern != null) {
			Collection<ResData> unfilteredResData = printer.getEnabledResData();

			if (unfilteredResData != null && !unfilteredResData.isEmpty()) {
				if (stepUI.isShowing()) {
					warnInvalidRes();
				} else {
					showInvalidResListWarning = true;
				}
			}
		}

		if (found && selectedResData != null) {
			resolutionCombo.setSelectedItem(selectedResData);
		} else if (defaultName != null) {
			// With a default name, the matching entry is selected, or the first entry if none
			// matches.
			int index, size = resolutionCombo.getItemCount();
			for (index = 0; index < size; index++) {
				ResData data = resolutionCombo.getItemAt(index);
				if (defaultName.equals(data.getName())) {
					selectedResData = data;
					break;
				}
			}

			if (selectedResData == null) {
				selectedResData = resolutionCombo.getItemAt(0);
			}

			resolutionCombo.setSelectedItem(selectedResData);
		} else if (resolutionCombo.getItemCount() > 0) {
			resolutionCombo.setSelectedIndex(0);
		}

		resolutionCombo.setEnabled(modeDataList == null || resolutionCombo.getItemCount() > 1);
	}

	/**
	 * Shows the invalid-resolution dialog on the Swing thread, only while the step is showing and
	 * only once per selected pattern. Showing it clears the deferred flag.
	 */
	private void warnInvalidRes() {
		if (!stepUI.isShowing()) {
			return;
		}

		/* make invalid resolution warning happen on AWT thread */
		new SwingExecutor() {
			@Override
			public void performOnSwingThread() {
				IDotPattern dp = patternCombo.getSelectedItem();
				if (dp != null && !dp.equals(warnedPattern)) {
					new MessageDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true,
							false).setVisible(true);
					showInvalidResListWarning = false;
					warnedPattern = dp;
				}
			}
		};
	}

	/**
	 * With reset set, this rebuilds the display state for the current mode or for a new mode. That
	 * covers combo selections, the name, the enabled state of the options and scale-adjust
	 * buttons, the visibility of mode options and scale adjust, and the print mode list. Without
	 * reset, only updateCombos runs.
	 */
	@Override
	public void prepareForDisplay() {
		if (reset) {
			if (resolutionCombo != null) {
				if (mode == null) {
					// For a new mode the first resolution is preselected. For an existing mode the
					// selection is cleared so updateCombos, which acts only on an empty selection,
					// picks the mode's resolution.
					resolutionCombo.setSelectedIndex(0);
				} else {
					resolutionCombo.setSelectedIndex(-1);
				}
			}

			if (printModeCombo != null) {
				// Clearing the print mode selection makes resetPrintModeCombo fall back to the
				// list default or the mode's print mode name.
				printModeCombo.setSelectedIndex(-1);
			}
			lastPrintModeProcessed = -1;
			updateInkRestrictionsWarning();

			if (mode != null) {
				modeName.setText(mode.getName());
				media = mode.getMedia();

				updateCombos();

				if (printerModeOptionsStep != null) {
					printerModeOptionsStep.enableComponents(true);
				}
				if (scaleAdjustStep != null) {
					scaleAdjustStep.enableComponents(true);
				}
			} else {
				modeName.setText(MainMenuButtonInfo.A_B_C_D(""));

				if (printerModeOptionsStep != null) {
					printerModeOptionsStep.enableComponents(false);
				}
				if (scaleAdjustStep != null) {
					scaleAdjustStep.enableComponents(false);
				}
				useLegacyInkRestrictions.setSelected(false);
			}

			boolean visible = false;
			try {
				// A native failure leaves mode options hidden.
				visible = SPPrinter.hasModeOptions(MediaManagerApp.getActivePrinter().getName());
			} catch (NativeException e) { // do nothing, visible stays false
			}
			modeOptionsPanel.setVisible(visible);

			visible = false;
			try {
				if (media != null) {
					IPrinter printer = MediaManagerApp.getActivePrinter();

					// Scale adjust is offered only for media in a group, and only when the printer
					// uses it and does not apply it after profiling.
					if (media.getMediaGroup() != null) {
						String printerName = printer.getName();
						String mediaName = media.getNameWithMediaGroup();
						visible = SPPrinter.useScaleAdjust(printerName, mediaName);
						if (visible) {
							visible = !SPPrinter.scaleAdjustAfterProfile(printerName, mediaName);
						}
					}

					if (printer != null && media != null) {
						String curPrintModeValue = MainMenuButtonInfo.A_B_C_D("");
						if (mode != null) {
							curPrintModeValue = mode.getPrintModeName();
						}
						// The list is created on first use and merged into the existing one
						// afterwards.
						if (modeDataList == null) {
							modeDataList = RichDataList.createFromXML(SPPrinter.getPrintModeList(printer.getName(),
									media.getNameWithMediaGroup(), curPrintModeValue));
						} else {
							modeDataList = RichDataList.updateList(SPPrinter.getPrintModeList(printer.getName(),
									media.getNameWithMediaGroup(), curPrintModeValue), modeDataList);
						}

						if (modeDataList != null) {
							showPrintModePanel(true);
							resetPrintModeCombo(null, curPrintModeValue);
							// The resolution list is rebuilt after the print mode selection so its
							// filter matches the chosen print mode.
							updateResolutions(); // make sure list matches print mode
						} else {
							showPrintModePanel(false);
						}
					}
				}
			} catch (NativeException e) { // do nothing, visible stays false
			}
			scaleAdjustPanel.setVisible(visible);
			reset = false;
		} else if (mode != null) {
			updateCombos(); // just in case updates were made elsewhere
		}
		super.prepareForDisplay();
		updateTestImage();
	}

	private void updateInkRestrictionsWarning() {
		// Picks between two messages depending on whether any enabled resolution supports the new
		// ink restrictions.
		if (hasValidComboForInkRestrictions()) {
			inkRestrictionLabel.setText(getString(MainMenuButtonInfo.A_B_C_D("")));
		} else {
			inkRestrictionLabel.setText(
					getString(MainMenuButtonInfo.A_B_C_D("")));
		}
	}

	private boolean hasValidComboForInkRestrictions() {
		// Each enabled resolution is checked with the ink configuration it would actually use,
		// from getTrueInkConfig.
		for (ResData resData : MediaManagerApp.getActivePrinter().getEnabledResData()) {
			// supportsNewInkRestrictions() not only checks for contone
			// but also if the resolution supports the new ink restrictions
			if (InkRestrictionUtils.supportsNewInkRestrictions(getTrueInkConfig(resData))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Updates test image step based on {@link #isPrintPerformed()}
	 */
	public void updateTestImage() {
		boolean isTestImageNeeded = false;

		// With a saved dot pattern, only a pattern of one particular name forces the test image.
		// Without one, media with 8 or 16 process bits force it.
		if (mode != null && mode.getDotPattern() != null && mode.getDotPattern().getName() != null) {
			isTestImageNeeded = mode.getDotPattern().getName().equals(MainMenuButtonInfo.A_B_C_D(""));
		} else if ((media != null && media.getInkConfig() != null)
				&& (media.getInkConfig().getProcessBits() == 8 || media.getInkConfig().getProcessBits() == 16)) {
			isTestImageNeeded = true;
		}

		setTestImageVisible(isPrintPerformed() || isTestImageNeeded);

		// The test-image step is only ever enabled here, never disabled.
		if (hasSpots() || isTestImageNeeded) {
			enableTestImageStep(true);
		}
	}

	/**
	 * Whether current media has spot colors, and thus needs test image
	 */
	private boolean hasSpots() {
		if (media != null) {
			ColorInfo colorInfo = media.getColorInfo();
			if (null != colorInfo) {
				return colorInfo.getNumSpotColors() > 0;
			}
		}

		return false;
	}

	/**
	 * Snapshots the mode's name, pattern and resolution for rollback in saveChanges, or clears
	 * them all when there is no mode.
	 */
	private void backup() {
		if (mode != null) {
			savedName = mode.getName();
			savedPattern = mode.getDotPattern();
			savedResolution = mode.getResolution();
		} else {
			savedName = null;
			savedPattern = null;
			savedResolution = null;
		}
	}

	/**
	 * Finds the printer ink configuration with the media's ink configuration name whose process
	 * options, masked by the resolution's mask, equal the resolution's value. Example: options 0x5
	 * with mask 0x3 give 0x1, which matches a value of 0x1. A clone of the first match is
	 * returned. The method returns null when media, its ink configuration, the printer or resData
	 * is missing.
	 */
	private InkConfig getTrueInkConfig(ResData resData) {
		if (media == null || media.getInkConfig() == null) {
			return null;
		}

		String inkConfigName = media.getInkConfig().getName();
		IPrinter printer = MediaManagerApp.getActivePrinter();
		if (printer == null) {
			return null;
		}

		InkConfig resultingInkConfig = null;
		Collection<InkConfig> inkConfigs = printer.getAllInkConfigurations();

		if (resData == null) {
			return null;
		}

		int procOptionsValue = resData.getProcessOptionsValue();
		int procOptionsMask = resData.getProcessOptionsMask();

		if (inkConfigs != null) {
			for (InkConfig ic : inkConfigs) {
				if (inkConfigName.equals(ic.getName())) {
					if ((ic.getProcessOptions() & procOptionsMask) == procOptionsValue) {
						resultingInkConfig = ic.clone();
						break;
					}
				}
			}
		}

		// With no match, a mode whose ink configuration has bit 0x8000000 set falls back to a
		// clone of its own configuration. When a match exists and a default variable-dot file was
		// applied automatically, the mode's variable-dot data is copied onto the match.
		if (resultingInkConfig == null && mode != null
				&& (mode.getInkConfig().getProcessOptions() & 0x8000000) != 0) {
			resultingInkConfig = mode.getInkConfig().clone(); // fall back to the mode's own ink configuration
		} else if (resultingInkConfig != null && mode != null && isAutoSPVardotSet) {
			resultingInkConfig.copyVarDot(mode.getInkConfig());
		}
		return resultingInkConfig;
	}

	@Override
	public boolean needsSaving() {
		// Always true, so every caller of the form "!needsSaving() || saveChanges()" actually
		// saves.
		return true;
	}

	private static String getString(String key) {
		return StepUtils.getString(key);
	}

	@Override
	public boolean nextClickHandled() {
		// The created-by-save marker only lasts until the user moves on.
		modeCreatedBySave = false;
		// Each navigation handler takes the temporary mode pattern out of the combo so it is not
		// offered later.
		if (tempPattern != null) {
			patternCombo.removeItem(tempPattern);
		}
		return super.nextClickHandled();
	}

	@Override
	public boolean backClickHandled() {
		if (tempPattern != null) {
			patternCombo.removeItem(tempPattern);
		}
		return super.backClickHandled();
	}

	@Override
	public boolean stopClickHandled() {
		if (tempPattern != null) {
			patternCombo.removeItem(tempPattern);
		}
		return super.stopClickHandled();
	}

	@Override
	public boolean finishClickHandled() {
		if (tempPattern != null) {
			patternCombo.removeItem(tempPattern);
		}
		return super.finishClickHandled();
	}

	public void setValidation(boolean value) {
		// The flag is stored inverted, so setValidation(false) makes saveChanges skip printer
		// validation.
		skipValidation = !value;
	}

	/**
	 * Opens the printer's native mode options for the given mode. It returns false without a
	 * printer or media, for media without a group, or when the native call throws. The mode must
	 * be non-null because its name is read.
	 */
	private boolean openModeSettings(IPrinter printer, IMedia media, IMode mode) {
		if (printer == null || media == null) {
			return false;
		}

		String mediaName = null;
		if (media.getMediaGroup() != null) {
			mediaName = media.getNameWithMediaGroup();
		} else {
			return false;
		}

		String modeName = mode.getName();

		try {
			SPPrinter.openModeOptions(printer.getName(), mediaName, modeName);
		} catch (NativeException e) {
			return false;
		}

		/* openModeOptions throws on failure, so return true here */
		return true;
	}

	/**
	 * Sub-step holding the printer mode options button. The button starts disabled and is enabled
	 * through enableComponents once a valid name or an existing mode is present.
	 */
	private class PrinterModeOptionsStep extends BasicStep {
		private JButton optionsButton;
		private StepProgressPanel stepPanel;

		PrinterModeOptionsStep() {
			super(DefineBasicModeSettingsStep.this.wizard, DefineBasicModeSettingsStep.this);

			stepUI = new TransPanel(new StackedBorderLayout(5, 3));
			stepUI.setBorder(null);

			// Numbered 5 here; VardotUsageStep.show renumbers it to 4 while the variable-dot step
			// is hidden.
			stepPanel = new StepProgressPanel(5, getString(MainMenuButtonInfo.A_B_C_D("")));
			optionsButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
			optionsButton.setOpaque(false);

			focusableComponents.add(optionsButton);

			optionsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					optionsButton.setEnabled(false);
					// The save and the native dialog run on a worker thread, and done() re-enables
					// the button on the Swing thread. skipValidation stops saveChanges from
					// opening mode options itself, which would open them twice. Afterwards the
					// printer settings are refreshed and the default variable-dot file is checked
					// again.
					new SwingWorker<Boolean, Object>() {
						@Override
						public Boolean doInBackground() throws Exception {
							setBusy(true);
							skipValidation = true;
							/*
							 * if changes havent been made to the mode then skip else validate ok
							 */
							if (!DefineBasicModeSettingsStep.this.needsSaving()
									|| DefineBasicModeSettingsStep.this.saveChanges()) {
								/*
								 * Ok to do the external config step
								 */
								openModeSettings(MediaManagerApp.getActivePrinter(), media, mode);
								mode.getRepository().updatePrinterSettings(mode);
								checkSPDefaultVardot();
							}
							skipValidation = false;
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

			optionsButton.setEnabled(false);

			stepPanel.addTop(optionsButton);
			stepPanel.addTop(Box.createHorizontalStrut(18));
			stepUI = stepPanel;
		}

		@Override
		public String getHeadline() {
			return StepDefinition.MODE_SETTINGS_STEP.getDescription();
		}

		@Override
		public String getName() {
			return StepDefinition.MODE_SETTINGS_STEP.getName();
		}

		@Override
		public StepState getState() {
			return StepState.COMPLETED;
		}

		@Override
		public void enableComponents(boolean enable) {
			optionsButton.setEnabled(enable);
		}
	}

	/**
	 * Sub-step for choosing a variable-dot curve file. It starts disabled and decides its own
	 * visibility whenever populateVarDotCombo runs.
	 */
	private class VardotUsageStep extends BasicStep {
		/**
		 * Position in steps recorded when the step is hidden, and used to reinsert it when it is
		 * shown again.
		 */
		private int stepIndex = -1;
		private boolean drawInTree = false;
		private StepProgressPanel stepPanel;

		VardotUsageStep() {
			super(DefineBasicModeSettingsStep.this.wizard, DefineBasicModeSettingsStep.this);

			varDotCombo = new GenericComboBox();
			varDotCombo.setOpaque(false);

			stepPanel = new StepProgressPanel(4, getString(MainMenuButtonInfo.A_B_C_D("")));
			stepPanel.addTop(varDotCombo);
			stepUI = stepPanel;

			populateVarDotCombo();
			focusableComponents.add(varDotCombo);
			setEnabled(false);
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public StepState getState() {
			return StepState.COMPLETED;
		}

		public void show(boolean show) {
			// The step is shown only while it is also enabled.
			boolean reallyShow = show & enabled;

			stepPanel.setVisible(reallyShow);
			if (printerModeOptionsStep != null) {
				if (reallyShow) {
					// Keeps the options panel numbered directly after the visible steps: 5 with
					// this step shown, 4 without it.
					printerModeOptionsStep.stepPanel.setStepNumber(5);
				} else {
					printerModeOptionsStep.stepPanel.setStepNumber(4);
				}
			}
			DefineBasicModeSettingsStep.this.stepUI.validate();
			DefineBasicModeSettingsStep.this.stepUI.repaint();
			drawInTree(reallyShow);
			if (!reallyShow) {
				stepIndex = steps.indexOf(this);
			} else if (stepIndex >= 0) {
				steps.add(stepIndex, this);
			}
		}

		@Override
		public void drawInTree(boolean draw) {
			drawInTree = draw;
		}

		@Override
		public boolean isDrawnInTree() {
			return drawInTree;
		}

		/**
		 * Refills the combo with the variable-dot files compatible with the media's ink
		 * configuration. The step is disabled and hidden when an OEM pattern is selected, when at
		 * most one file exists at all, or when at most one is compatible. Otherwise it selects the
		 * mode's custom file, or index 0 if that file is not found.
		 */
		public void populateVarDotCombo() {
			boolean isOEM = false;

			boolean setStatically = false;
			// A plain combo with the same items supplies the preferred height; the width is then
			// fixed at 300.
			JComboBox minCombo = new JComboBox();

			varDotCombo.removeAllItems();
			if (patternCombo != null) {
				IDotPattern pattern = patternCombo.getSelectedItem();
				if (pattern != null && pattern instanceof OEMDotPattern) {
					isOEM = true;
				}
			}

			setEnabled(true);

			List<VarDotFile> list = MediaManagerApp.getInstance().getVardotFiles();
			if (isOEM || list.size() <= 1) {
				setEnabled(false);
				show(false);
				setStatically = true;
			} else {
				if (media != null) {
					InkConfig ic = media.getInkConfig();
					for (VarDotFile vdf : list) {
						if (vdf.isCompatible(ic)) {
							varDotCombo.addItem(vdf);
							minCombo.addItem(vdf);
						}
					}

					if (varDotCombo.getItemCount() <= 1) {
						setEnabled(false);
						show(false);
						setStatically = true;
					}
				}

				if (mode != null) {
					String customFile = mode.getCustomVardotFile();
					int index = 0;
					int size = varDotCombo.getItemCount();
					for (int i = 0; i < size; i++) {
						VarDotFile vdf = varDotCombo.getItemAt(i);
						if (vdf.getName().equals(customFile)) {
							index = i;
							break;
						}
					}

					varDotCombo.setSelectedIndex(index);
				}
			}

			Dimension dim = minCombo.getPreferredSize();
			dim.width = 300;
			varDotCombo.setPreferredSize(dim);

			if (!setStatically) {
				show(true);
			}
		}
	}

	/**
	 * Sub-step for the dot pattern combo, the OEM configure button, the virtual-resolution warning
	 * and a shortcut to the printer's dot pattern settings. Its action handler ties pattern
	 * changes to the resolution list, the variable-dot step and the ink restriction controls.
	 */
	private class DotPatternStep extends BasicStep implements ActionListener {
		private boolean oemDotPatternInList = false;
		private StepProgressPanel stepPanel;

		DotPatternStep() {
			super(DefineBasicModeSettingsStep.this.wizard, DefineBasicModeSettingsStep.this);

			/* initialize the dot pattern ui portion */
			patternCFGButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
			patternCFGButton.setOpaque(false);
			patternCFGButton.setEnabled(false);
			patternCFGButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					patternCFGButton.setEnabled(false);
					// Saves first with validation skipped, on a worker thread, then opens the
					// configuration dialog for OEM patterns. The ink restriction warning is
					// refreshed whatever the outcome.
					new SwingWorker<Boolean, Object>() {
						@Override
						public Boolean doInBackground() throws Exception {
							setBusy(true);
							skipValidation = true;
							if (!DefineBasicModeSettingsStep.this.needsSaving()
									|| DefineBasicModeSettingsStep.this.saveChanges()) {
								IDotPattern dp = patternCombo.getSelectedItem();
								if (dp instanceof OEMDotPattern) {
									launchCFGDialog((OEMDotPattern) dp);
								}
							}
							updateInkRestrictionsWarning();
							skipValidation = false;
							return Boolean.TRUE;
						}

						@Override
						protected void done() {
							setBusy(false);
							patternCFGButton.setEnabled(true);
						}
					}.execute();
				}
			});

			warningLabel = new MessagePanel(getString(MainMenuButtonInfo.A_B_C_D("")), 2);
			warningLabel.setVisible(false);

			/* initialize the drop down for choosing dot patterns */
			patternCombo = new GenericComboBox();
			patternCombo.setOpaque(false);
			updatePatterns();

			patternCombo.addActionListener(this);

			patternCombo.addHierarchyListener(new HierarchyListener() {
				@Override
				public void hierarchyChanged(HierarchyEvent evt) {
					if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
							&& patternCombo.isShowing()) {
						if (showInvalidResListWarning) {
							warnInvalidRes();
						}
					}
				}
			});

			focusableComponents.add(patternCombo);

			JButton configurePrinterButton = new JButton(
					ImageUtil.createImageIcon(getClass(),
					MainMenuButtonInfo.A_B_C_D("")));
			configurePrinterButton.setPressedIcon(
					ImageUtil.createImageIcon(getClass(),
							MainMenuButtonInfo.A_B_C_D("")));
			configurePrinterButton.setContentAreaFilled(false);
			configurePrinterButton.setBorderPainted(false);
			configurePrinterButton.setFocusPainted(false);
			configurePrinterButton.setBorder(BorderFactory.createEmptyBorder());
			configurePrinterButton.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));
			configurePrinterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					// After the printer capabilities dialog closes, resolutions, patterns and
					// combos are rebuilt with both combo listeners detached. This stops the
					// refills from running pattern selection and validation handlers halfway
					// through.
					BasicDialog dlg = new PrinterCapabilitiesDialog(configurePrinterButton,
							MediaManagerApp.getActivePrinter(), ConfigurePrinterCapabilitiesPanel.TAB.DOTPATTERNS);
					dlg.setVisible(true);

					resolutionCombo.removeActionListener(resolutionStep);
					patternCombo.removeActionListener(dotPatternStep);

					updateResolutions();
					updatePatterns();
					updateCombos();
					updateTestImage();

					resolutionCombo.addActionListener(resolutionStep);
					patternCombo.addActionListener(dotPatternStep);
				}
			});

			focusableComponents.add(configurePrinterButton);

			stepPanel = new StepProgressPanel(3, getString(MainMenuButtonInfo.A_B_C_D("")));
			stepPanel.addTop(patternCombo);
			stepPanel.addTop(configurePrinterButton);
			stepPanel.add(warningLabel, MainMenuButtonInfo.A_B_C_D(""));
			stepUI = stepPanel;

			// enable the configure button when an OEM dot pattern needing configuration is selected
			IDotPattern dp = patternCombo.getSelectedItem();
			if (media != null) {
				ColorInfo colorInfo = media.getColorInfo();
				// Configuring is needed only for OEM patterns that cannot create ink restriction
				// separations automatically for the media's colors.
				patternCFGButton.setEnabled((dp instanceof OEMDotPattern)
						&& !((OEMDotPattern) dp).supportsDpAutoInkRstrSeps(colorInfo.getNumColors(),
								colorInfo.getNumSpotColors(), colorInfo.getHiFiMode()));
			} else {
				patternCFGButton.setEnabled(false);
			}

			focusableComponents.add(patternCFGButton);
		}

		/**
		 * Rebuilds the pattern list from the printer's enabled patterns plus its available
		 * screens, keeping the previous selection. One specially named pattern is kept only when a
		 * contone ink configuration with the media's ink configuration name exists; every other
		 * pattern only when a non-contone one exists. For example, media whose config is contone,
		 * with only contone printer configs of that name, keep just that named pattern.
		 */
		private void updatePatterns() {
			IDotPattern dp = patternCombo.getSelectedItem();
			patternCombo.removeAllItems();
			oemDotPatternInList = false;
			IPrinter printer = MediaManagerApp.getActivePrinter();

			if (media == null || printer == null) {
				return;
			}
			ArrayList<IDotPattern> patternList = printer.getEnabledDotPatterns();
			if (patternList == null) {
				patternList = new ArrayList<IDotPattern>();
			}

			Collection<IDotPattern> screensList = printer.getScreens();
			InkConfig ic = media.getInkConfig();
			if (ic == null) {
				return;
			}
			String ifname = ic.getName();
			Collection<InkConfig> inkConfigs = printer.getAllInkConfigurations();

			if (inkConfigs == null) {
				return;
			}

			boolean isContone = false;
			boolean isAddTrueColor = false;

			if (ic.isContone()) {
				isContone = true;
			} else {
				isAddTrueColor = true;
			}

			// The media's own config sets one flag, and any printer config with the same name can
			// set the other. The loop stops once both are set.
			for (InkConfig inkConfig : inkConfigs) {
				if (!inkConfig.getName().equals(ifname)) {
					continue;
				}

				if (inkConfig.isContone()) {
					isContone = true;
				} else {
					isAddTrueColor = true;
				}

				if (isContone && isAddTrueColor) {
					break;
				}
			}

			if (screensList != null) {
				for (IDotPattern screen : screensList) {
					if (screen.isAvailable()) {
						patternList.add(screen);
					}
				}
			}

			ArrayList<IDotPattern> demoPatternList = new ArrayList<IDotPattern>();

			for (IDotPattern printerPattern : patternList) {
				if (MainMenuButtonInfo.A_B_C_D("").equals(printerPattern.getName())) {
					if (isContone) {
						demoPatternList.add(printerPattern);
					}
				} else {
					if (isAddTrueColor) {
						demoPatternList.add(printerPattern);
					}
				}
			}

			JComboBox minCombo = new JComboBox();

			// Added with this step's listener detached so the refill does not run actionPerformed
			// for each item.
			patternCombo.removeActionListener(dotPatternStep);
			for (IDotPattern pattern : demoPatternList) {
				if (pattern.isAvailable()) {
					patternCombo.addItem(pattern);
					minCombo.addItem(pattern);
					if (pattern instanceof OEMDotPattern) {
						oemDotPatternInList = true;
					}
				}
			}
			patternCombo.addActionListener(dotPatternStep);

			Dimension dim = minCombo.getPreferredSize();
			dim.width = 300;
			patternCombo.setPreferredSize(dim);

			if (oemDotPatternInList) {
				IDotPattern selectedDotPattern = patternCombo.getSelectedItem();
				if (selectedDotPattern != null) {
					ColorInfo colorInfo = media.getColorInfo();
					patternCFGButton.setEnabled((selectedDotPattern instanceof OEMDotPattern)
							&& !((OEMDotPattern) selectedDotPattern).supportsDpAutoInkRstrSeps(colorInfo.getNumColors(),
									colorInfo.getNumSpotColors(), colorInfo.getHiFiMode()));
					patternCFGButton.setVisible(true);
				}

				// The configure button and its strut are added to the panel only once.
				if (patternCFGButton.getParent() == null) {
					stepPanel.add(patternCFGButton, MainMenuButtonInfo.A_B_C_D(""));
					stepPanel.add(Box.createHorizontalStrut(BUTTON_WIDTH), MainMenuButtonInfo.A_B_C_D(""));
				}
			} else {
				patternCFGButton.setVisible(false);
			}
			if (dp != null) {
				patternCombo.setSelectedItem(dp);
			}
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public StepState getState() {
			return isCompleted() ? StepState.COMPLETED : StepState.INCOMPLETE;
		}

		/**
		 * Non-OEM patterns are always complete. An OEM pattern needs a mode and a selected
		 * resolution, and then counts as complete when the printer enables ink restrictions for
		 * the mode. Otherwise a pattern that needs configuration must have a configuration file,
		 * and it is never complete on a virtual resolution when its name contains a certain
		 * marker.
		 */
		public boolean isCompleted() {
			boolean result = false;
			if (patternCombo.getSelectedItem() != null) {
				Object comboItem = patternCombo.getSelectedItem();
				if (comboItem instanceof OEMDotPattern) {
					boolean isInkRestrEnable = false;
					if (mode != null && resolutionCombo.getSelectedItem() != null) {
						IPrinter activePrinter = null;
						try {
							activePrinter = MediaManagerApp.getActivePrinter();
							isInkRestrEnable = SPPrinter.enableInkRestrictions(activePrinter.getName(),
									media.getNameWithMediaGroup(), mode.getName());
						} catch (NativeException ex) {
						}

						if (isInkRestrEnable) {
							result = true;
						} else {
							OEMDotPattern pattern = (OEMDotPattern) patternCombo.getSelectedItem();
							if (pattern.needConfig(activePrinter, mode)) {
								result = pattern.hasConfigurationFile(mode, resolutionCombo.getSelectedItem());
								if (resolutionCombo.getSelectedItem().getResolution().isVirtualRes()
										&& pattern.getName().contains(MainMenuButtonInfo.A_B_C_D(""))) {
									result = false;
								}
							} else {
								result = true;
							}
						}
					}
				} else {
					result = true;
				}
			} else if (patternCombo.getItemCount() > 0) {
				// With nothing selected, the first pattern is selected and the check runs again on
				// it.
				patternCombo.setSelectedIndex(0);
				return isCompleted();
			}
			return result;
		}

		/**
		 * Prepares the mode for a newly selected OEM pattern that lacks automatic separations. If
		 * the mode's current OEM pattern has a configuration file with the same naming convention
		 * (case-insensitive), nothing is needed; a different convention, or a missing file where
		 * the old pattern needed one, runs defaultConfig. A failure is logged and the step states
		 * are refreshed.
		 */
		private void oemPatternSelected(boolean show, OEMDotPattern selectedOEMDotPattern) {
			boolean showAutoBtn = false;
			if (show) {
				ResData resData = resolutionCombo.getSelectedItem();
				boolean inkRestOK = false;
				boolean needInkRestConfig = false;
				boolean nameDifferent = false;
				ColorInfo colorInfo = media.getColorInfo();
				showAutoBtn = selectedOEMDotPattern.supportsDpAutoInkRstrSeps(colorInfo.getNumColors(),
						colorInfo.getNumSpotColors(), colorInfo.getHiFiMode());
				if (!showAutoBtn && mode != null) {
					OEMDotPattern inkRestPattern = null;
					boolean hasInkRestConfFile = false;

					if (mode.getDotPattern() instanceof OEMDotPattern) {
						inkRestPattern = (OEMDotPattern) mode.getDotPattern();
						hasInkRestConfFile = selectedOEMDotPattern.hasConfigurationFile(mode, resData);
						if (hasInkRestConfFile) {
							if (selectedOEMDotPattern.getRipQueueNamingConvention().equalsIgnoreCase(
									inkRestPattern.getRipQueueNamingConvention())) {
								inkRestOK = true;
							} else {
								needInkRestConfig = true;
								nameDifferent = true;
							}
						} else if (inkRestPattern.needConfig(MediaManagerApp.getActivePrinter(), mode)) {
							needInkRestConfig = true;
						}
					} else {
						// A mode without an OEM pattern needs no ink restriction configuration.
						inkRestOK = true;
					}

					if (needInkRestConfig) {
						inkRestOK = selectedOEMDotPattern.defaultConfig(MediaManagerApp.getActivePrinter(), mode,
								resData, nameDifferent);
					}

					if (!inkRestOK) {
						ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("")
								+ selectedOEMDotPattern.getName() + MainMenuButtonInfo.A_B_C_D("")
								+ MainMenuButtonInfo.A_B_C_D(""));
						setState(getState());
						DefineBasicModeSettingsStep.this.setState(DefineBasicModeSettingsStep.this.getState());
					}
				}
			}

			/*
			 * The configure button is only enabled for OEM dot patterns without automatic ink restriction
			 * separations.
			 */
			show = show && !showAutoBtn;
			patternCFGButton.setEnabled(show);

			// If we have spots we must allow test image step, regardless of OEM state
			DefineBasicModeSettingsStep.this.enableTestImageStep(show || hasSpots());

			// OEM patterns hide the variable-dot step, so its combo is rebuilt after each pattern
			// change.
			if (varDotStep != null) {
				varDotStep.populateVarDotCombo();
			}
		}

		/**
		 * A configuration needs a mode, so a new mode is saved first with validation skipped. Any
		 * status other than OK is logged and marks this step FAILED; INVALID_CONFIG also shows an
		 * error dialog.
		 */
		private void launchCFGDialog(OEMDotPattern pattern) {
			boolean pass = true;
			if (mode == null) {
				skipValidation = true;
				pass = DefineBasicModeSettingsStep.this.saveChanges();
				skipValidation = false;
			}

			/*
			 * report a failed dot pattern configuration through the step state
			 */
			if (pass) {
				OEMDotPattern.DPStat stat = pattern.configureDlg(MediaManagerApp.getActivePrinter(), media, mode,
						resolutionCombo.getSelectedItem());
				if (stat != OEMDotPattern.DPStat.OK) {
					if (stat == OEMDotPattern.DPStat.INVALID_CONFIG) {
						JOptionPane.showMessageDialog(null, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
								StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.ERROR_MESSAGE);
					}

					ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + pattern.getName()
							+ MainMenuButtonInfo.A_B_C_D("") + MainMenuButtonInfo.A_B_C_D(""));
					setState(StepState.FAILED);
					DefineBasicModeSettingsStep.this.setState(DefineBasicModeSettingsStep.this.getState());
				}
			}
		}

		/**
		 * Adjusts the ink restriction controls and the virtual-resolution warning for the current
		 * resolution and pattern. OEM patterns and contone ink configurations hide both controls.
		 * Support for the new restrictions shows the checkbox, locked for existing modes. Without
		 * that support, only the label is shown.
		 */
		private void validateResDotPattern() {

			boolean virtual = false;
			ResData selResData = resolutionCombo.getSelectedItem();
			if (selResData == null) {
				return;
			}
			virtual = selResData.getResolution().isVirtualRes();
			IDotPattern selDotPattern = patternCombo.getSelectedItem();

			// Set only for OEM patterns whose name contains a certain marker, which cannot be used
			// at a virtual resolution.
			boolean isVirtualRequired = false;
			if (selDotPattern != null && selDotPattern instanceof OEMDotPattern) {
				isVirtualRequired = selDotPattern.getName().contains(MainMenuButtonInfo.A_B_C_D(""));
			}

			/* show the ink restriction options that fit the dot pattern, ink configuration and resolution */
			if (media != null) {
				InkConfig trueInkConfig = getTrueInkConfig(selResData);
				if ((selDotPattern != null && selDotPattern instanceof OEMDotPattern)
						|| (trueInkConfig != null && trueInkConfig.isContone())) {
					inkRestrictionLabel.setVisible(false);
					useLegacyInkRestrictions.setVisible(false);
				} else if (InkRestrictionUtils.supportsNewInkRestrictions(trueInkConfig)
						&& InkRestrictionUtils.supportsNewInkRestrictions(selResData.getResolution())) {
					inkRestrictionLabel.setVisible(false);

					if (mode != null && !modeCreatedBySave) {
						InkConfig ic = mode.getInkConfig();

						/*
						 * Existing modes show their current setting without allowing a change
						 */
						useLegacyInkRestrictions.setVisible(true);
						useLegacyInkRestrictions.setEnabled(false);
						useLegacyInkRestrictions.setSelected(!InkRestrictionUtils.isNewInkRestrictions(ic));

						/*
						 * Workflow modes keep their own legacy ink restrictions setting
						 */
						if (mode instanceof WorkflowMode) {
							useLegacyInkRestrictions.setSelected(((WorkflowMode) mode).useLegacyInkRestrictions());
						}
					} else {
						/*
						 * Otherwise the user decides which algorithm to use
						 */
						useLegacyInkRestrictions.setVisible(true);
						useLegacyInkRestrictions.setEnabled(true);
					}
				} else {
					inkRestrictionLabel.setVisible(true);
					useLegacyInkRestrictions.setVisible(false);
				}
			}
			/*
			 * Warn about a virtual resolution combined with this dot pattern
			 */
			if (virtual && isVirtualRequired) {
				warningLabel.setVisible(true);
				patternCFGButton.setEnabled(false);
				setState(StepState.INCOMPLETE);
				DefineBasicModeSettingsStep.this.setState(DefineBasicModeSettingsStep.this.getState());
			} else {
				warningLabel.setVisible(false);
				ColorInfo colorInfo = media.getColorInfo();

				// Button enable/disable should be based on current OEM state, regardless of spot color state
				boolean enableButton = ((selDotPattern instanceof OEMDotPattern)
						&& !((OEMDotPattern) selDotPattern).supportsDpAutoInkRstrSeps(colorInfo.getNumColors(),
								colorInfo.getNumSpotColors(), colorInfo.getHiFiMode()));
				patternCFGButton.setEnabled(enableButton);
			}
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			if (patternCombo.getSelectedItem() instanceof OEMDotPattern) {
				oemPatternSelected(true, (OEMDotPattern) patternCombo.getSelectedItem());
			} else {
				oemPatternSelected(false, null);
			}

			// The resolution list depends on the pattern, so it is rebuilt, and the previous
			// resolution is reselected if it is still present.
			ResData selResData = resolutionCombo.getSelectedItem();
			updateResolutions();
			if (selResData != null) {
				resolutionCombo.setSelectedItem(selResData);
			}
			/* make sure others steps update their state because of this change */
			setState(getState());
			DefineBasicModeSettingsStep.this.setState(DefineBasicModeSettingsStep.this.getState());

			// Runs last so it sees the rebuilt resolution selection.
			validateResDotPattern();
		}
	}

	/**
	 * Sub-step owning the resolution combo, the ink restriction label and checkbox, and a shortcut
	 * to the printer's resolution settings.
	 */
	private class ResolutionStep extends BasicStep implements ActionListener {
		ResolutionStep() {
			super(DefineBasicModeSettingsStep.this.wizard, DefineBasicModeSettingsStep.this);

			resolutionCombo = new GenericComboBox();
			resolutionCombo.setOpaque(false);
			Resolution modeRes = mode == null ? null : mode.getResolution();
			boolean found = false;
			IPrinter printer = MediaManagerApp.getActivePrinter();

			if (printer != null) {
				updateResolutions();

				// make sure the mode's resolution is in the list
				int i, count = resolutionCombo.getItemCount();
				for (i = 0; i < count; i++) {
					if ((resolutionCombo.getItemAt(i)).getResolution().equals(modeRes)) {
						found = true;
						break;
					}
				}
				if (modeRes != null && !found) {
					resolutionCombo.addItem(new ResData(modeRes));
				}
			}
			resolutionCombo.addActionListener(this);

			inkRestrictionLabel = new MessagePanel(getString(MainMenuButtonInfo.A_B_C_D("")),
					1);
			inkRestrictionLabel.setVisible(false);
			inkRestrictionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 24));

			useLegacyInkRestrictions = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			useLegacyInkRestrictions.setVisible(false);
			useLegacyInkRestrictions.setOpaque(false);
			useLegacyInkRestrictions.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 24));

			JButton configurePrinterButton = new JButton(
					ImageUtil.createImageIcon(getClass(),
					MainMenuButtonInfo.A_B_C_D("")));
			configurePrinterButton.setPressedIcon(
					ImageUtil.createImageIcon(getClass(),
							MainMenuButtonInfo.A_B_C_D("")));
			configurePrinterButton.setContentAreaFilled(false);
			configurePrinterButton.setBorderPainted(false);
			configurePrinterButton.setFocusPainted(false);
			configurePrinterButton.setBorder(BorderFactory.createEmptyBorder());
			configurePrinterButton.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));
			configurePrinterButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					BasicDialog dlg = new PrinterCapabilitiesDialog(configurePrinterButton,
							MediaManagerApp.getActivePrinter(), ConfigurePrinterCapabilitiesPanel.TAB.RESOLUTIONS);
					dlg.setVisible(true);

					// Refills run with both combo listeners detached so they do not trigger
					// validation halfway through.
					resolutionCombo.removeActionListener(resolutionStep);
					patternCombo.removeActionListener(dotPatternStep);

					updateResolutions();
					dotPatternStep.updatePatterns();
					updateCombos();
					updateInkRestrictionsWarning();
					updateTestImage();

					resolutionCombo.addActionListener(resolutionStep);
					patternCombo.addActionListener(dotPatternStep);
				}
			});

			Dimension dim = resolutionCombo.getPreferredSize();
			dim.width = 300;
			resolutionCombo.setPreferredSize(dim);

			StepProgressPanel resolutionPanel = new StepProgressPanel(2, getString(MainMenuButtonInfo.A_B_C_D(""))
					);
			resolutionPanel.addTop(resolutionCombo);
			resolutionPanel.addTop(configurePrinterButton);
			resolutionPanel.add(useLegacyInkRestrictions, MainMenuButtonInfo.A_B_C_D(""));
			resolutionPanel.add(inkRestrictionLabel, MainMenuButtonInfo.A_B_C_D(""));

			stepUI = resolutionPanel;

			focusableComponents.add(resolutionCombo);
			focusableComponents.add(configurePrinterButton);
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public StepState getState() {
			// Complete as soon as any resolution is selected.
			return resolutionCombo.getSelectedItem() != null ? StepState.COMPLETED : StepState.INCOMPLETE;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			/* make sure others update their state */
			setState(getState());
			DefineBasicModeSettingsStep.this.setState(DefineBasicModeSettingsStep.this.getState());

			dotPatternStep.validateResDotPattern();
		}
	}

	/**
	 * Sub-step for the mode name field. Its state follows nameIsValid without showing dialogs.
	 */
	private class ModeNameStep extends BasicStep {
		ModeNameStep() {
			super(DefineBasicModeSettingsStep.this.wizard, DefineBasicModeSettingsStep.this);
			modeName = new FileNameTextField(80);

			modeName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// Each key release re-evaluates the state. The mode options and scale-adjust
					// controls are enabled only while the trimmed name is valid.
					setState(getState());
					DefineBasicModeSettingsStep.this.setState(DefineBasicModeSettingsStep.this.getState());
					if (printerModeOptionsStep != null) {
						String name = modeName.getText();
						if (name != null) {
							name = name.trim();
							boolean isValid = nameIsValid(media, name, false);
							printerModeOptionsStep.enableComponents(isValid);
							if (scaleAdjustStep != null) {
								scaleAdjustStep.enableComponents(isValid);
							}
						}
					}
				}
			});

			Dimension dim = modeName.getPreferredSize();
			dim.width = 300;
			modeName.setPreferredSize(dim);

			StepProgressPanel namePanel = new StepProgressPanel(1, getString(MainMenuButtonInfo.A_B_C_D("")));
			namePanel.addTop(modeName);
			namePanel.addTop(Box.createHorizontalStrut(20));
			stepUI = namePanel;

			focusableComponents.add(modeName);
		}

		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		@Override
		public StepState getState() {
			String modeNameTemp = modeName.getText();
			if (modeNameTemp != null) {
				modeNameTemp = modeNameTemp.trim();
			}

			return nameIsValid(media, modeNameTemp, false) ? StepState.COMPLETED : StepState.INCOMPLETE;
		}
	}

	/**
	 * Optional sub-step for the printer's print modes. Its panel stays hidden until
	 * prepareForDisplay finds a print mode list.
	 */
	private class PrintModeStep extends BasicStep implements ActionListener {
		PrintModeStep() {
			super(DefineBasicModeSettingsStep.this.wizard, DefineBasicModeSettingsStep.this);

			printModeCombo = new ExpandingComboBox();
			String nullText = getString(MainMenuButtonInfo.A_B_C_D(""));
			printModeCombo.setRenderer(new PromptComboBoxRenderer(nullText));

			Dimension dim = printModeCombo.getPreferredSize();
			dim.width = 300;
			printModeCombo.setPreferredSize(dim);

			printModePanel = new StepProgressPanel(-1, nullText);

			printModePanel.setOptional(true, null);
			printModePanel.setVisible(false);
			printModePanel.addTop(printModeCombo);
			printModePanel.addTop(Box.createHorizontalStrut(20));
			stepUI = printModePanel;

			focusableComponents.add(printModeCombo);
		}

		@Override
		public StepState getState() {
			return StepState.COMPLETED;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Selecting a print mode suggests a name (prompting on conflicts), narrows the
			// resolutions, and selects the pattern named by custom2. It then selects the
			// resolution named by custom1, matching by alias first. For a print mode with an id
			// not yet processed, it saves the mode and applies the printer's automatic mode
			// options.
			int index = printModeCombo.getSelectedIndex();
			autoFillName(printModeCombo.getSelectedItemString(), true);
			updateResolutions();

			if (modeDataList != null) {
				String dpName = modeDataList.getCustom2(index);
				if (dpName != null && !dpName.isEmpty()) {
					for (int i = 0; i < patternCombo.getItemCount(); i++) {
						IDotPattern dp = patternCombo.getItemAt(i);
						if (dp.getName().equals(dpName)) {
							patternCombo.setSelectedIndex(i);
							break;
						}
					}
				}

				String resName = modeDataList.getCustom1(index);
				boolean match = false;
				if (resName != null && !resName.isEmpty()) {
					int nx;
					for (nx = 0; nx < resolutionCombo.getItemCount(); nx++) {
						ResData resData = resolutionCombo.getItemAt(nx);
						String alias = resData.getResolution().getAlias();
						if (alias != null && alias.equals(resName)) {
							match = true;
							resolutionCombo.setSelectedIndex(nx);
							break;
						}
					}

					// fall back to matching the resolution name
					nx = 0;
					while (!match && nx < resolutionCombo.getItemCount()) {
						ResData resData = resolutionCombo.getItemAt(nx);
						if (resData.getName().equals(resName)) {
							resolutionCombo.setSelectedIndex(nx);
							break;
						}
						++nx;
					}
				}

				String id = modeDataList.getId(index);
				// The automatic options need a saved mode. The save runs with validation skipped
				// and a wait cursor, and the index is recorded so the same print mode is not
				// applied twice.
				if (id != null && index > -1 && lastPrintModeProcessed != index) {
					skipValidation = true;
					Cursor cursor = stepUI.getCursor();
					stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (!DefineBasicModeSettingsStep.this.needsSaving()
							|| DefineBasicModeSettingsStep.this.saveChanges()) {
						SPPrinter.autoModeOptions(MediaManagerApp.getActivePrinter().getName(),
								media.getNameWithMediaGroup(), mode.getName(), id);
						mode.getRepository().updatePrinterSettings(mode);
					}
					skipValidation = false;
					lastPrintModeProcessed = index;
					// Automatic options may change the ink configuration, so the default
					// variable-dot file is checked again.
					checkSPDefaultVardot();
					stepUI.setCursor(cursor);
				}
			}
		}
	}
}
