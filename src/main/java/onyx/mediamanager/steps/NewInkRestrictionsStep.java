/*
 * Runs the ink restrictions wizard step as a single shared instance. It builds its UI from three
 * sub-steps: print a spot ink swatch, print the full swatch, and read the swatch. Below them sit
 * an InkRestrictionsEditor panel and a test image step. processModeChange records a new mode and
 * sets modeChanged; prepareForDisplay later acts on that flag. It disposes the cached profile,
 * updates the ink configuration, and works out each sub-step's state from the mode's
 * INKRESTRICTION mode data and swatch options. The buttons print, read and import on Worker
 * threads, then report through IProfileStep callbacks that switch back to the Swing thread via
 * SwingExecutor. All profile work goes through the lazily cached profile field, which cleanup
 * disposes.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.IProfileStep;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.core.printer.SPPrinter;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.NameValuePair;
import onyx.framework.utils.SwingExecutor;
import onyx.framework.utils.XMLUtil;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ImportReadingsDialog;
import onyx.mediamanager.controls.InkRestrictionsEditor;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.NewInkRestrictionsPrintTopic;
import onyx.mediamanager.helptopics.NewInkRestrictionsReadTopic;
import onyx.mediamanager.helptopics.NewInkRestrictionsValuesTopic;
import onyx.mediamanager.helptopics.PrintWhiteInkSwatchTopic;
import onyx.mediamanager.helptopics.ReadSwatchTopic;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.ChannelItem;
import onyx.mediamanager.utils.ChannelSeparation;
import onyx.mediamanager.utils.InkRestrictionUtils;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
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
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;
import onyx.repository.ModeRepository;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class defines step that allows users to print, read and edit 
 * the new ink restrictions ink limits.
 * 
 */
public class NewInkRestrictionsStep extends BasicStep implements IModeUpdateListener {

	/**
	 * The one shared instance. It is created and rebound only inside the synchronized static
	 * getInstance, so the class lock guards it.
	 */
	@GuardedBy("NewInkRestrictionsStep.class")
	private static NewInkRestrictionsStep instance;

	/**
	 * The mode this step works on, set by processModeChange. The print buttons' workers also set
	 * it from the mode data they process. It stays null until a non-null mode arrives, and most
	 * methods check for null before using it.
	 */
	private IMode mode;

	/**
	 * The sub-steps are inner classes, so they share this step's mode, profile, editor and topics.
	 * initUI creates them once and adds them to the steps list in print-spot, print, read order.
	 */
	private PrintSpotSwatchStep printSpotSwatchStep;
	private PrintSwatchStep printSwatchStep;
	private ReadSwatchStep readSwatchStep;

	/**
	 * Collapsible panel holding the editor. Its enabled state is kept in step with the editor,
	 * which is enabled only after a valid read.
	 */
	private StepProgressPanel editorPanel;
	private InkRestrictionsEditor editor;

	/**
	 * Cached profile that getProfile creates on first use. cleanup disposes it and sets it back to
	 * null, so the next access rebuilds it from the current mode data.
	 */
	private Profile profile = null;
	private Profile spotProfile = null;
	/**
	 * Becomes true whenever setSwatchOptions runs with mode data present, and is reported by
	 * needsSaving. A mode change clears it, and so does prepareForDisplay after it sets up the new
	 * mode.
	 */
	private boolean swatchChanged = false;
	/**
	 * Set by processModeChange and cleared at the end of prepareForDisplay. This way the costly
	 * reset runs once per mode change, not every time the step is shown.
	 */
	private boolean modeChanged = false;

	/**
	 * Returns reference to singleton object.
	 * 
	 * @param wizard the wizard running this step
	 * @return singleton instance of this class
	 */
	public static synchronized NewInkRestrictionsStep getInstance(IWizard wizard) {
		// The first call constructs the step and builds its UI. Later calls only rebind the wizard
		// field, so the sub-steps keep the wizard they were given when they were constructed.
		if (instance == null) {
			instance = new NewInkRestrictionsStep(wizard);
			// initUI runs after the private constructor, so the instance is already registered as
			// a mode listener when its UI is built.
			instance.initUI();
		} else {
			instance.wizard = wizard;
		}

		return instance;
	}

	/**
	 * Generate initial UI.
	 */
	private void initUI() {
		// Both lists are cleared first so that building the UI never leaves duplicate topics or
		// focus entries.
		topics.clear();
		focusableComponents.clear();
		stepUI = new TransPanel(new StackedBorderLayout(5, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

		printSpotSwatchStep = new PrintSpotSwatchStep();
		printSwatchStep = new PrintSwatchStep();
		readSwatchStep = new ReadSwatchStep();

		// Collapsible settings panels:
		boolean collapseEditor = (Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo
				.A_B_C_D(""),
				MainMenuButtonInfo.A_B_C_D(""))));

		// The editor must exist before editorPanel, because its gamut button and focusable
		// components are read below.
		editor = new InkRestrictionsEditor(this);

		// Marked optional with the black diamond symbol, so the user may skip editing the limits.
		editorPanel = new StepProgressPanel(-1, getString(MainMenuButtonInfo
				.A_B_C_D("")));
		editorPanel.setOptional(true, WizardUtils.OptionalSymbol.BLACK_DIAMOND);

		// Add the button (if any) to the top of the editor panel
		JComponent button = editor.getGamutButton();
		// getGamutButton may return null. In that case nothing is added to the top of the panel.
		if (null != button) {
			editorPanel.addTop(button);
		}

		editorPanel.add(editor, MainMenuButtonInfo.A_B_C_D(""));

		// Boolean.parseBoolean yields true only for the text "true" in any case, so a missing or
		// odd stored value starts the panel expanded.
		editorPanel.setCollapsible(true, collapseEditor);

		// On each collapse or expand, the new state is saved as an application property. The panel
		// is then re-added to stepUI, and validate and repaint make the layout update at once.
		editorPanel.addCollapseListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""),
						Boolean.toString(editorPanel.isCollapsed()));
				if (editorPanel.isCollapsed()) {
					stepUI.add(editorPanel, MainMenuButtonInfo.A_B_C_D(""));
				} else {
					stepUI.add(editorPanel, MainMenuButtonInfo.A_B_C_D(""));
				}
				stepUI.validate();
				stepUI.repaint();
			}
		});

		// Order matters: the focusable components below are gathered in this same order, spot
		// swatch first, then print, then read.
		steps.clear();
		steps.add(printSpotSwatchStep);
		steps.add(printSwatchStep);
		steps.add(readSwatchStep);

		for (IStep step : steps) {
			focusableComponents.addAll(step.getFocusableComponents());
		}

		focusableComponents.addAll(editor.getFocusableComponents());

		// The cast to BasicStep is needed because getUI is a BasicStep method, while steps holds
		// IStep references.
		stepUI.add(((BasicStep) printSpotSwatchStep).getUI(), MainMenuButtonInfo.A_B_C_D(""));

		stepUI.add(((BasicStep) printSwatchStep).getUI(), MainMenuButtonInfo.A_B_C_D(""));

		stepUI.add(((BasicStep) readSwatchStep).getUI(), MainMenuButtonInfo.A_B_C_D(""));

		// Collapsible settings panels:
		if (editorPanel.isCollapsed()) {
			stepUI.add(editorPanel, MainMenuButtonInfo.A_B_C_D(""));
		} else {
			stepUI.add(editorPanel, MainMenuButtonInfo.A_B_C_D(""));
		}

		// The test image step goes last. enableComponents turns it on only once valid mode data
		// exists.
		stepUI.add(createTestImageStep(true, true), MainMenuButtonInfo.A_B_C_D(""));

		// Default help topics before any mode is known. processModeChange rebuilds this list and
		// may put the white ink topic in front.
		topics.add(new NewInkRestrictionsPrintTopic());
		topics.add(new NewInkRestrictionsReadTopic());
		topics.add(new NewInkRestrictionsValuesTopic());
	}

	/**
	 * Private constructor to ensure singleton.
	 * 
	 * @param wizard wizard this step is associated with
	 */
	private NewInkRestrictionsStep(IWizard wizard) {
		// A null parent step marks this as a top-level step, while the three sub-steps name it as
		// their parent.
		super(wizard, null);

		// Registers for mode updates once, when the singleton is constructed. processModeChange is
		// then called whenever the selected mode changes.
		ModeUpdateManager.addListener(this);
	}

	/**
	 * @see onyx.mediamanager.wizard.IStep#getHeadline()
	 */
	@Override
	public String getHeadline() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * @see onyx.mediamanager.wizard.IStep#getName()
	 */
	@Override
	public String getName() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * @see onyx.mediamanager.wizard.IStep#getStatusPanelEntries()
	 */
	@Override
	public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
		// Built fresh from the current mode on each call, so the entries always reflect the latest
		// mode.
		return StatusPanelCreator.createStatusPanels(mode);
	}

	/**
	 * Handle mode changes.
	 * 
	 * @see onyx.mediamanager.updates.IModeUpdateListener#processModeChange(java.lang.Object, onyx.printer.IMode)
	 */
	@Override
	public void processModeChange(Object origin, IMode newMode) {
		// Compares by reference. Passing the same mode object again returns at once, so
		// modeChanged is not set and prepareForDisplay does not reset the sub-steps.
		if (mode == newMode)
			return;

		mode = newMode;
		// The actual rebuild is left to prepareForDisplay. Here only the flags are reset and the
		// topic list is cleared for rebuilding.
		modeChanged = true;
		swatchChanged = false;
		topics.clear();

		if (mode != null) {
			InkConfig inkConfig = mode.getInkConfig();
			int spotInkCount = inkConfig.getNumSpotColors();
			int numberOfSpotInkChannels = spotInkCount;
			// Process channels are the total colors minus the spot colors. For example, 6 colors
			// with 2 spot gives 4 process channels.
			int numberOfProcessInkChannels = inkConfig.getNumColors() - spotInkCount;

			// Show/hide the white ink step
			boolean hasSpotInk = numberOfSpotInkChannels > 0;
			// With 6 colors and 2 spot, both counts are positive and the spot swatch sub-step is
			// shown. With 0 spot colors, or with only spot colors, it is hidden.
			boolean hasProcessInk = numberOfProcessInkChannels > 0;

			// Show this step only if we have both.
			boolean showWhiteInkStep = hasSpotInk && hasProcessInk;
			((BasicStep) printSpotSwatchStep).getUI().setVisible(showWhiteInkStep);
			// The white ink topic is added before the standard three, so it comes first in the
			// help list when that sub-step is visible.
			if (showWhiteInkStep) {
				topics.add(new PrintWhiteInkSwatchTopic());
			}
		}

		topics.add(new NewInkRestrictionsPrintTopic());
		topics.add(new NewInkRestrictionsReadTopic());
		topics.add(new NewInkRestrictionsValuesTopic());

		// The superclass is told only after the topics and the spot swatch visibility have been
		// updated for the new mode.
		super.processModeChange(origin, newMode);
	}

	/**
	 * Notify step that it can prepare the UI for display. Override not needed in most cases.
	 * 
	 * @see onyx.mediamanager.wizard.BasicStep#prepareForDisplay()
	 */
	@Override
	public void prepareForDisplay() {
		super.prepareForDisplay();

		// Skipped unless the mode changed since the last display, so re-showing the same mode
		// keeps the current sub-step states.
		if (modeChanged) {
			// Disposes the profile built for the previous mode, so the getProfile calls below
			// rebuild it from the new mode's data.
			cleanup();

			if (mode != null) {
				// Fix up the ink configuration if necessary
				sanitizeInkConfiguration(mode);

				// The ink configuration must be converted before the editor reloads from the mode,
				// so the editor sees the updated values.
				editor.updateMode();

				// Cleared again after the editor reloads, so simply loading a mode does not make
				// needsSaving report unsaved changes.
				swatchChanged = false;
			}

			// update profiling step
			String profileOptions = getSwatchOptions();
			// spotInkSwatchDone ends up 1 only if the first matching swatch node's attribute
			// parses to exactly 1. A missing node or attribute, any other number, or an XML parse
			// error leaves it 0. A non-numeric attribute throws NumberFormatException, which is
			// not caught here.
			IModeData data = null;
			int spotInkSwatchDone = 0;
			try {
				Document profileDoc = XMLUtil.loadXML(profileOptions);
				NodeList swatchNodes = XMLUtil.getNodes(profileDoc, MainMenuButtonInfo
						.A_B_C_D(""));
				if (swatchNodes != null && swatchNodes.getLength() > 0) {
					Node swatchNode = swatchNodes.item(0);
					String swatchType = XMLUtil.getAttributeValue(swatchNode, MainMenuButtonInfo
							.A_B_C_D(""));
					if (swatchType != null)
						spotInkSwatchDone = Integer.parseInt(swatchType) == 1 ? 1 : 0;
				}
			} catch (XMLUtil.XMLParsingException e) {}

			// The spot swatch sub-step counts as done only when mode data exists and the swatch
			// options record the spot swatch. Otherwise it is shown as incomplete.
			data = defaultModeData();
			if (data != null && spotInkSwatchDone == 1) {
				printSpotSwatchStep.setState(StepState.COMPLETED);
			} else {
				printSpotSwatchStep.setState(StepState.INCOMPLETE);
			}

			// The full print sub-step counts as done only when the stored swatch is valid and was
			// not the spot swatch. For example, flag 0 with a valid swatch completes printing and
			// enables reading, while flag 1 leaves print and read incomplete with the editor
			// disabled.
			if (data != null && data.getSwatch() != null && data.getSwatch().isValid() && spotInkSwatchDone == 0) {
				printSwatchStep.setState(StepState.COMPLETED);
				readSwatchStep.enableComponents(true);

				// A valid table means readings exist. Even then, the editor is enabled only if
				// isSwatchValid finds results in the special info.
				if (data.getTable() != null && data.getTable().isValid()) {

					boolean swatchValid = isSwatchValid();
					readSwatchStep.setState(swatchValid ? StepState.COMPLETED : StepState.INCOMPLETE);

					editor.setEnabled(swatchValid);
					editorPanel.setEnabled(swatchValid);
				} else {
					readSwatchStep.setState(StepState.INCOMPLETE);
					editor.setEnabled(false);
					editorPanel.setEnabled(false);
				}
			} else {
				printSwatchStep.setState(StepState.INCOMPLETE);
				readSwatchStep.setState(StepState.INCOMPLETE);
				readSwatchStep.enableComponents(false);
				editor.setEnabled(false);
				editorPanel.setEnabled(false);
			}
			// The print button is re-enabled after every mode change. Its own setEnabled still
			// blocks this when printing is disabled for the application.
			printSwatchStep.enableComponents(true);
			modeChanged = false;
		}
	}

	/**
	 * Check if the target swatch results are good before enabling the editing controls.
	 * 
	 * @return true if the swatch special info contains results
	 */
	private boolean isSwatchValid() {
		// Uses special info entry 0. The result is true only when the first matching node has at
		// least one child node. Null data, a parse error or no matching node all yield false.
		String profileSpecialInfo = getSwatchSpecialInfo(0);
		String swatchData = profileSpecialInfo;

		try {
			Document profileDoc = XMLUtil.loadXML(swatchData);
			NodeList nodes = XMLUtil.getNodes(profileDoc, MainMenuButtonInfo.A_B_C_D(""));
			if (null != nodes && nodes.getLength() > 0) {
				Node node = nodes.item(0);
				NodeList childNodes = node.getChildNodes();
				return childNodes.getLength() > 0;
			}
			return false;
		} catch (XMLUtil.XMLParsingException e) {
			return false;
		}
	}

	/**
	 * @see onyx.mediamanager.wizard.BasicStep#cleanup()
	 */
	@Override
	public void cleanup() {
		// Disposes each cached profile and sets the field to null, so the next getProfile call
		// builds a fresh one. It runs on every mode change and from the profileFailed callbacks.
		if (profile != null) {
			profile.dispose();
			profile = null;
		}
		if (spotProfile != null) {
			spotProfile.dispose();
			spotProfile = null;
		}
	}

	/**
	 * Create profile (if needed).
	 * 
	 * @return profile used for printing and reading
	 * @throws ColorProcessException on profile creation failure
	 */
	private Profile getProfile() throws ColorProcessException {
		// Built only on first use and then reused by the save, options and worker code. If no mode
		// data exists, the Profile is still constructed, with null data.
		if (profile == null) {
			profile = new Profile(defaultModeData(), mode, false);
			profile.loadSwatch();
		}

		return profile;
	}

	/**
	 * Return default mode data for profiling.
	 * 
	 * @return mode data or null if could not determine
	 */
	private IModeData defaultModeData() {
		// Returns the first element of the mode's INKRESTRICTION mode data. The raw Collection
		// needs a cast. It returns null when there is no mode or the collection is null or empty.
		if (mode != null) {
			Collection dataList = mode.getModeData(CMSType.INKRESTRICTION);
			if (dataList != null && dataList.size() > 0) {
				return (IModeData) dataList.iterator().next();
			}
		}
		return null;
	}

	/**
	 * Internationalization helper.
	 * 
	 * @param key key to look up
	 * 
	 * @return look up result
	 */
	private String getString(String key) {
		// Keys are looked up through StepUtils, the same lookup the buttons use for their labels.
		return StepUtils.getString(key);
	}

	/**
	 * @see onyx.mediamanager.wizard.IStep#needsSaving()
	 */
	@Override
	public boolean needsSaving() {
		// True only after setSwatchOptions has stored new options since the last mode change or
		// display reset.
		return swatchChanged;
	}

	/**
	 * @see onyx.mediamanager.wizard.BasicStep#enableComponents(boolean)
	 */
	@Override
	public void enableComponents(boolean en) {
		// The test image step is enabled only when this step is enabled and the default mode data
		// exists and reports itself valid.
		super.enableComponents(en);
		IModeData data = defaultModeData();
		enableTestImageStep(en && data != null && data.isValid());
	}

	/**
	 * @see onyx.mediamanager.wizard.IStep#saveChanges()
	 */
	@Override
	public boolean saveChanges() {
		// Order matters here. The swatch is saved first, then the table is built from it, then the
		// native virtual pixel lookup table is rebuilt for the printer, media and mode.
		try {
			Profile profileToUse = getProfile();
			if (profileToUse != null) {
				profileToUse.saveSwatch();
				Profiler.constructTable(profileToUse);

				try {
					// A NativeException from the lookup table build is ignored, so the save still
					// counts as done and the editor's dirty flag is cleared.
					SPPrinter.buildVirtualPixelLut(MediaManagerApp.getActivePrinter().getName(),
							mode.getMedia().getNameWithMediaGroup(), mode.getName());
				} catch (NativeException e) {
					// Ignored
				}

				editor.setDirty(false);
			}
		} catch (ColorProcessException e) {
			ErrorLog.getInstance().logError(e.getMessage());
		}

		// Always returns true. A ColorProcessException is only logged, and in that case the
		// editor's dirty flag is left as it was.
		return true;
	}

	/**
	 * Get options for profiling swatch.
	 * 
	 * @return swatch options
	 */
	public String getSwatchOptions() {
		// Returns null when there is no mode data or the profile cannot be created. Callers such
		// as prepareForDisplay and the import action must handle null.
		String swatchOptions = null;
		IModeData data = defaultModeData();
		if (data != null) {
			try {
				Profile profileToUse = getProfile();
				swatchOptions = profileToUse.getSwatchOptions();
			} catch (ColorProcessException e) {
				ErrorLog.getInstance().logError(MainMenuButtonInfo
						.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
			}
		}

		return swatchOptions;
	}

	/**
	 * Set options for profiling swatch.
	 * 
	 * @param swatchOptions swatch options
	 */
	public void setSwatchOptions(String swatchOptions) {
		// Does nothing without mode data. Otherwise swatchChanged is set before the profile is
		// fetched, so a profile failure is logged but the step still reports unsaved changes.
		IModeData data = defaultModeData();

		if (data != null) {
			try {
				swatchChanged = true;
				Profile profileToUse = getProfile();
				profileToUse.setSwatchOptions(swatchOptions);
			} catch (ColorProcessException e) {
				ErrorLog.getInstance().logError(MainMenuButtonInfo
						.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
			}
		}
	}

	/**
	 * Get special info for profiling swatch.
	 * 
	 * @param index index of special info
	 * 
	 * @return swatch special info
	 */
	public String getSwatchSpecialInfo(int index) {
		// Gives null when there is no mode data or the profile fails. isSwatchValid reads entry 0
		// through this method.
		String specialInfo = null;
		IModeData data = defaultModeData();
		if (data != null) {
			try {
				Profile profileToUse = getProfile();
				specialInfo = profileToUse.getSwatchSpecialInfo(index);
			} catch (ColorProcessException e) {
				ErrorLog.getInstance().logError(MainMenuButtonInfo
						.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
			}
		}

		return specialInfo;
	}

	/**
	 * Wraps inputGamut in a fixed options fragment and stores it through setSwatchOptions. The
	 * editor is then refreshed, and a second options update turns off the use of target densities.
	 * Together these calls set swatchChanged.
	 */
	public void setGamutSetting(String inputGamut) {
		StringBuilder sb = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D("") + inputGamut + MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		setSwatchOptions(sb.toString());

		editor.update();
		useTargetDensities(false);
	}

	/**
	 * Use readings for density curve or use initial setup settings?
	 *
	 * @param value boolean to indicate reading vs initial setup
	 */
	private void useTargetDensities(boolean value) {
		// Picks one of two fixed values for the flag and wraps it in an options fragment. The
		// profile receives it through setSwatchOptions, which also marks the step as changed.
		String result = (value) ? MainMenuButtonInfo.A_B_C_D("")
				: MainMenuButtonInfo.A_B_C_D("");
		StringBuilder sb = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D("") + result + MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		setSwatchOptions(sb.toString());
	}

	/**
	 * Same pattern as useTargetDensities, with a different fragment. ReadSwatchStep calls both
	 * after a successful read so the editor starts from the initial setup.
	 */
	private void setInitialSetup(boolean value) {
		String result = (value) ? MainMenuButtonInfo.A_B_C_D("")
				: MainMenuButtonInfo.A_B_C_D("");
		StringBuilder sb = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D("") + result + MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		setSwatchOptions(sb.toString());
	}

	/**
	 * Fix up the ink configuration value if possible.
	 * 
	 * @param theMode Mode with the ink configuration
	 */
	void sanitizeInkConfiguration(IMode theMode) {
		// Returns early when the ink configuration does not support the new ink restrictions,
		// leaving the mode untouched.
		InkConfig inkConfig = theMode.getInkConfig();

		if (!InkRestrictionUtils.supportsNewInkRestrictions(inkConfig)) {
			// Do nothing as the new ink restrictions are not supported
			return;
		}

		// A non-null result from the conversion leads to writing the configuration back to the
		// mode, saving it, and updating its modified time in the repository. A null result leaves
		// the mode unsaved.
		if (InkRestrictionUtils.convertToNewInkRestrictions(inkConfig) != null) {
			// We need to update the mode data with the new inkConfig
			theMode.setInkConfig(inkConfig);

			theMode.save();

			ModeRepository.updateModifiedTime(theMode);
		}
	}

	/**
	 * Return the appropriate colorspace for the ink restrictions data.
	 * 
	 * @return ColorSpace
	 */
	public ColorSpace getColorSpace() {
		// Use the media colorspace (densities) or the inkConfig ColorSpace if not available:
		ColorSpace colorSpace = null;
		// Prefers the media's color info. If the media has none, it uses the mode's ink
		// configuration, and with no mode it falls back to a fixed OnxColorSpace instance.
		if (null != mode) {
			ColorInfo colorInfo = mode.getMedia().getColorInfo();
			if (null != colorInfo) {
				colorSpace = colorInfo.getCompatibleColorSpace();
			} else {
				InkConfig inkConfig = mode.getInkConfig();
				colorSpace = inkConfig.getCompatibleColorSpace();
			}
		} else {
			colorSpace = OnxColorSpace.getInstance(3000);
		}
		return colorSpace;
	}

	/**
	 * Return the list of ChannelItems for the InkRestrictionsEditor to display.
	 * 
	 * @return channel items, or null if there is no mode
	 */
	public ArrayList<ChannelItem> getChannelItems() {
		// Without a mode there are no channels, so the editor gets null instead of an empty list.
		if (mode == null) {
			return null;
		}

		ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
		ColorSpace cs = getColorSpace();
		Set<String> chanNames = new HashSet<String>();
		Map<String, String> spotNames = new HashMap<String, String>();

		// Vars here are the number of ink channel, not color channels.
		ColorInfo colorInfo = mode.getMedia().getColorInfo();
		// These count ink channels from the media color info. Indices below numProcessColors are
		// process inks and the rest are spot inks, in definition order.
		ArrayList<SpotDefinition> definitions = colorInfo.getSpotDefinitions();
		int numColors = colorInfo.getNumColors();
		int numProcessColors = colorInfo.getNumColors() - colorInfo.getNumSpotColors();

		// Process channels are named from the color space, using the long name when it is an
		// OnxColorSpace. Each spot channel gets a key made from a fixed prefix and its 1-based
		// spot position. For example, with 6 colors and 2 spot, indices 4 and 5 get positions 1
		// and 2, and spotNames maps those keys to the spot definitions' names.
		for (int i = 0, currentSpot = 0; i < numColors; i++) {
			if (i < numProcessColors) {
				String name = cs instanceof OnxColorSpace ? ((OnxColorSpace) cs).getLongName(i) : cs.getName(i);
				chanNames.add(name);
			} else {
				SpotDefinition spotDefinition = definitions.get(currentSpot);
				String spotName = spotDefinition.getName();
				String spotOrder = MainMenuButtonInfo.A_B_C_D("") + (i - numProcessColors + 1);
				spotNames.put(spotOrder, spotName);
				chanNames.add(spotOrder);
				currentSpot++;
			}
		}

		// ML channels are shown only if their name matches a channel found in the loop above.
		MLInfo mlInfo = mode.getInkConfig().getMLInfo();

		// We only display the ML channels that have associated channels in the colorspace.
		// This code obtains the displayed ML channels and their channel separation names.

		Vector<Color> channelColors = new Vector<Color>(OnxColorSpace.getColors(cs));

		// currentItem numbers only the channels that are shown. missingChannelsIndex records, for
		// each hidden channel, its position in the present-channels list.
		int currentItem = 0;
		int missingChannels = 0;
		int[] missingChannelsIndex = new int[mlInfo.getChannelsPresent().size()];
		// First pass: collect the list positions of present ML channels whose names are not among
		// the color space channels.
		for (MLInfo.Channel ch : mlInfo.getChannelsPresent()) {
			if (!chanNames.contains(ch.getName())) {
				missingChannelsIndex[missingChannels++] = mlInfo.getChannelsPresent().indexOf(ch);
			}
		}
		// Second pass: build one ChannelItem per shown channel, skipping the ones recorded as
		// missing.
		for (MLInfo.Channel ch : mlInfo.getChannelsPresent()) {

			if (!chanNames.contains(ch.getName())) {
				continue;
			}

			String channelNameOrder = MainMenuButtonInfo.A_B_C_D("") + currentItem++;
			// The channel's position in the present list is shifted down by one for each hidden
			// channel before it, to index into channelColors. For example, with present channels
			// A, B, C, D and B hidden, C moves from 2 to 1 and D from 3 to 2, while A stays 0.
			int colorNumber = mlInfo.getChannelsPresent().indexOf(ch);

			// Skip the colors of channels missing in the colorspace
			for (int j = 0; j < missingChannels; j++) {
				if (colorNumber > missingChannelsIndex[j]) {
					colorNumber--;
				}
			}

			Color channelColor = channelColors.get(colorNumber);

			// spotNames holds only spot channels, so process channels pass null for the spot name.
			ChannelItem channelItem = new ChannelItem(editor, this, ch.getLocalizedName(),
					spotNames.get(ch.getName()), channelColor, channelNameOrder, MainMenuButtonInfo
							.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
			items.add(channelItem);

			// a ChannelSeparation added for every channel data from mlinfo
			ArrayList<NameValuePair> chData = mlInfo.getChannelData(ch);
			// Separation order counts down, so with 3 separations the first gets 2, the next 1 and
			// the last 0.
			int separationOrder = chData.size() - 1;
			for (NameValuePair nvp : chData) {
				String channelSepName = nvp.getName();
				String channelSepOrder = MainMenuButtonInfo.A_B_C_D("") + separationOrder--;

				ChannelSeparation channelSep = null;

				// A single separation is unlinked. With several, the first, last and middle ones
				// each get a different set of boolean flags for ChannelSeparation.
				if (chData.size() == 1) {
					// not linked
					channelSep = new ChannelSeparation(editor, this, channelSepName, channelNameOrder,
							channelSepOrder, false, true, false, false);
				}
				// linked channels: first, last and middle separations get different settings
				else {
					if (chData.indexOf(nvp) == 0) {
						channelSep = new ChannelSeparation(editor, this, channelSepName, channelNameOrder,
								channelSepOrder, false, true, true, true);
					} else if (chData.indexOf(nvp) == (chData.size() - 1)) {
						channelSep = new ChannelSeparation(editor, this, channelSepName, channelNameOrder,
								channelSepOrder, true, true, false, false);
					} else {
						channelSep = new ChannelSeparation(editor, this, channelSepName, channelNameOrder,
								channelSepOrder, true, true, true, true);
					}
				}
				// Each separation is attached to the ChannelItem built for this channel in the
				// outer loop.
				channelItem.addChannelSep(channelSep);
			}
		}

		return items;
	}

	/**
	 * Sub-step that prints the spot ink swatch. It is shown only when the mode has both spot and
	 * process inks, and its callbacks update the other sub-steps' states.
	 */
	private class PrintSpotSwatchStep extends BasicStep implements IProfileStep {

		protected StepProgressPanel printSwatchPanel;
		private PrintSpotSwatchDropdownButton printButton;

		PrintSpotSwatchStep() {
			// The outer step is passed as parent, so setState can report this sub-step's state
			// back to it.
			super(NewInkRestrictionsStep.this.wizard, NewInkRestrictionsStep.this);

			String printLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			String printingLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			String failureLabel = getString(MainMenuButtonInfo.A_B_C_D(""));

			this.printSwatchPanel = new StepProgressPanel(1, printLabel, printingLabel, failureLabel);

			// Optional without a symbol, so the step can be skipped and shows no marker.
			this.printSwatchPanel.setOptional(true, WizardUtils.OptionalSymbol.NONE);

			this.printButton = new PrintSpotSwatchDropdownButton(this);
			this.printSwatchPanel.addTop(this.printButton);

			this.stepUI = printSwatchPanel;

			this.focusableComponents.add(this.printButton);
		}

		/**
		 * @see onyx.mediamanager.wizard.BasicStep#enableComponents(boolean)
		 */
		@Override
		public void enableComponents(boolean en) {
			// Only the print button is affected, and it also stays disabled while printing is
			// disabled for the application.
			printButton.setEnabled(en);
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getHeadline()
		 */
		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getName()
		 */
		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getTopics()
		 */
		@Override
		public ArrayList<ITopic> getTopics() {
			// Returns a new list, so callers cannot change this sub-step's topic list.
			return new ArrayList<ITopic>(topics);
		}

		/**
		 * @see onyx.mediamanager.wizard.BasicStep#setState(onyx.mediamanager.wizard.StepState)
		 */
		@Override
		public void setState(StepState currentState) {
			// Updates this sub-step's own state and its progress panel, then tells the parent so
			// the parent's summary reflects it.
			super.setState(currentState);
			printSwatchPanel.setState(currentState);
			if (parentStep != null)
				parentStep.setSubstepState(this, currentState);
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileFailed(java.lang.String)
		 */
		public void profileFailed(String message) {
			// Runs on the Swing thread because it is called from a Worker. The cached profile is
			// disposed so the next access reloads it from the stored mode data.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					NewInkRestrictionsStep.this.cleanup();
					setState(StepState.FAILED);
					setBusy(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileSucceeded()
		 */
		public void profileSucceeded() {
			// After a spot swatch prints, the mode is reloaded from the repository. The full print
			// and read sub-steps are reset to incomplete, with reading and the editor disabled, so
			// the full swatch must be printed and read again.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					ModeRepository.reloadMode(NewInkRestrictionsStep.this.mode);

					setState(StepState.COMPLETED);
					printSwatchStep.setState(StepState.INCOMPLETE);
					readSwatchStep.setState(StepState.INCOMPLETE);
					readSwatchStep.enableComponents(false);
					editor.setEnabled(false);
					editorPanel.setEnabled(false);

					editor.update();

					setBusy(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileStarted()
		 */
		public void profileStarted() {
			// Marks this sub-step busy and disables the whole outer step while the worker prints.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(true);
					NewInkRestrictionsStep.this.enableComponents(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileCanceled()
		 */
		public void profileCanceled() {
			// On cancel the busy state is cleared and the outer step re-enabled, without changing
			// any sub-step state.
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					setBusy(false);
					NewInkRestrictionsStep.this.enableComponents(true);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#getModeData()
		 */
		public IModeData getModeData() {
			// Delegates to the outer step, so all sub-steps and buttons share the same default
			// mode data.
			return NewInkRestrictionsStep.this.defaultModeData();
		}

	}

	/*
	 * Performs the actual print of the spot ink swatch. Houses the "Print" button and user preference menu items.
	 */
	public class PrintSpotSwatchDropdownButton extends JButton implements ActionListener {
		/**
		 * Set by the two menu items and readable through isPrintImmediatly. The two items are
		 * grouped so only one is selected.
		 */
		private boolean printImmediatly;

		private JCheckBoxMenuItem optionsMenuItem;
		private JCheckBoxMenuItem immediateMenuItem;

		private final IProfileStep step;

		/**
		 * @param theStep step this class monitors
		 */
		public PrintSpotSwatchDropdownButton(IProfileStep theStep) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null);

			JPopupMenu menu = new JPopupMenu();
			optionsMenuItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo
					.A_B_C_D("")));
			// The options item starts selected. The ButtonGroup keeps the two check items mutually
			// exclusive.
			optionsMenuItem.setSelected(true);
			optionsMenuItem.addActionListener(this);
			menu.add(optionsMenuItem);
			immediateMenuItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo
					.A_B_C_D("")));
			immediateMenuItem.addActionListener(this);
			menu.add(immediateMenuItem);
			ButtonGroup group = new ButtonGroup();
			group.add(optionsMenuItem);
			group.add(immediateMenuItem);
			this.step = theStep;

			// A click first makes sure INKRESTRICTION mode data exists. If none does, it creates
			// one and a swatch through the shared profile, and a creation failure is only logged.
			// It then flags the data as default and starts printing.
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionevent) {
					IModeData theModeData = step.getModeData();
					if (theModeData == null) {
						theModeData = mode.createModeData(CMSType.INKRESTRICTION, MainMenuButtonInfo
								.A_B_C_D(""));
						try {
							Profile profile = getProfile();
							Profiler.createSwatch(profile);
						} catch (ColorProcessException e) {
							ErrorLog.getInstance().logError(MainMenuButtonInfo
									.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
						}
					}
					theModeData.setDefault(true);
					// The mode data is fetched again through the step, not taken from the local
					// variable, before being handed to the worker.
					processSwatch(step.getModeData());
				}
			});
		}

		public boolean isPrintImmediatly() {
			return printImmediatly;
		}

		/**
		 * Runs the print on a Worker thread. It reports profileStarted first, then success, or
		 * cancel or failure depending on the exception's CMSStatus.
		 */
		public void processSwatch(final IModeData theModeData) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {
					step.profileStarted();

					// This assigns the outer step's mode, since the button declares no mode field
					// of its own.
					mode = theModeData.getMode();

					try {
						Profile profile = getProfile();
						// The ONYX CMM is set on the shared profile before each print, since the
						// same cached profile object is reused.
						profile.setCMM(CMMType.ONYX);

						// boolean mode to print spot swatch
						Profiler.printIRSwatch(profile, true);

						step.profileSucceeded();
					} catch (ColorProcessException e) {
						if (e.getType().equals(CMSStatus.CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(e.getMessage());
						}
					}
				}
			}, new IResponse() {
				public void respond() {
				// unused
				}
			});
		}

		/**
		 * Ignores events from any other source. The main button's click goes to its own listener,
		 * not here.
		 */
		public void actionPerformed(ActionEvent actionevent) {
			if (actionevent.getSource().equals(immediateMenuItem))
				printImmediatly = true;
			else if (actionevent.getSource().equals(optionsMenuItem))
				printImmediatly = false;
		}

		/**
		 * @see javax.swing.AbstractButton#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean en) {
			// ANDed with the application's printing flag, so asking to enable the button has no
			// effect while printing is disabled. isEnabled checks the same flag at the moment it
			// is called.
			super.setEnabled(en && MediaManagerApp.isPrintingEnabled());
		}

		/**
		 * @see java.awt.Component#isEnabled()
		 */
		@Override
		public boolean isEnabled() {
			return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
		}

	}

	/**
	 * Sub-step that prints the full ink restrictions swatch. It is always visible, and its result
	 * decides whether reading is allowed.
	 */
	private class PrintSwatchStep extends BasicStep implements IProfileStep {

		protected StepProgressPanel printSwatchPanel;
		private PrintIRSwatchDropdownButton printButton;

		PrintSwatchStep() {
			super(NewInkRestrictionsStep.this.wizard, NewInkRestrictionsStep.this);

			String printLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			String printingLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			String failureLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			this.printSwatchPanel = new StepProgressPanel(1, printLabel, printingLabel, failureLabel);

			this.printButton = new PrintIRSwatchDropdownButton(this);
			this.printSwatchPanel.addTop(this.printButton);

			this.stepUI = printSwatchPanel;

			this.focusableComponents.add(this.printButton);
		}

		/**
		 * @see onyx.mediamanager.wizard.BasicStep#enableComponents(boolean)
		 */
		@Override
		public void enableComponents(boolean en) {
			// Only the print button is affected. The read sub-step is enabled separately from the
			// print callbacks.
			printButton.setEnabled(en);
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getHeadline()
		 */
		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getName()
		 */
		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getTopics()
		 */
		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		/**
		 * @see onyx.mediamanager.wizard.BasicStep#setState(onyx.mediamanager.wizard.StepState)
		 */
		@Override
		public void setState(StepState currentState) {
			// Mirrors the state in the progress panel and reports it to the parent step.
			super.setState(currentState);
			printSwatchPanel.setState(currentState);
			if (parentStep != null)
				parentStep.setSubstepState(this, currentState);
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileFailed(java.lang.String)
		 */
		public void profileFailed(String message) {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// On failure the cached profile is dropped and the panel shows failure.
					// Reading is reset and disabled, and the editor is turned off, because no
					// valid printed swatch exists. The outer step is re-enabled so the user can
					// retry.
					NewInkRestrictionsStep.this.cleanup();
					setState(StepState.FAILED);
					printSwatchPanel.setState(StepProgressPanel.State.FAILURE);
					readSwatchStep.setState(StepState.INCOMPLETE);
					NewInkRestrictionsStep.this.enableComponents(true);
					readSwatchStep.enableComponents(false);

					editor.setEnabled(false);
					editorPanel.setEnabled(false);
					editor.update();

					setBusy(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileSucceeded()
		 */
		public void profileSucceeded() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// The mode is reloaded so the newly stored swatch is seen. Reading is then
					// enabled, but the editor stays off until a read succeeds.
					ModeRepository.reloadMode(NewInkRestrictionsStep.this.mode);

					setState(StepState.COMPLETED);
					NewInkRestrictionsStep.this.enableComponents(true);
					readSwatchStep.setState(StepState.INCOMPLETE);
					readSwatchStep.enableComponents(true);

					editor.setEnabled(false);
					editorPanel.setEnabled(false);
					editor.update();

					setBusy(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileStarted()
		 */
		public void profileStarted() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// Marks this sub-step busy and disables the outer step while the worker
					// prints.
					setBusy(true);
					NewInkRestrictionsStep.this.enableComponents(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileCanceled()
		 */
		public void profileCanceled() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// Cancelling restores interactivity but leaves all sub-step states as they
					// were.
					setBusy(false);
					NewInkRestrictionsStep.this.enableComponents(true);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#getModeData()
		 */
		public IModeData getModeData() {
			return NewInkRestrictionsStep.this.defaultModeData();
		}

		/**
		 * These accessors give profiling code the active printer and the outer step's current mode
		 * and media. getMedia needs a non-null mode.
		 */
		public IPrinter getPrinter() {
			return MediaManagerApp.getActivePrinter();
		}

		public IMedia getMedia() {
			return NewInkRestrictionsStep.this.mode.getMedia();
		}

		public IMode getMode() {
			return NewInkRestrictionsStep.this.mode;
		}
	}

	/*
	 * Performs the actual print of the profiling swatch. Houses the "Print" button and user preference menu items.
	 */
	public class PrintIRSwatchDropdownButton extends JButton implements ActionListener {
		/**
		 * Set by the two mutually exclusive menu items and exposed through isPrintImmediatly.
		 */
		private boolean printImmediatly;

		private JCheckBoxMenuItem optionsMenuItem;
		private JCheckBoxMenuItem immediateMenuItem;

		private final IProfileStep step;

		/**
		 * @param theStep step this class monitors
		 */
		public PrintIRSwatchDropdownButton(IProfileStep theStep) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null);

			JPopupMenu menu = new JPopupMenu();
			optionsMenuItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo
					.A_B_C_D("")));
			optionsMenuItem.setSelected(true);
			optionsMenuItem.addActionListener(this);
			menu.add(optionsMenuItem);
			immediateMenuItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo
					.A_B_C_D("")));
			immediateMenuItem.addActionListener(this);
			menu.add(immediateMenuItem);
			ButtonGroup group = new ButtonGroup();
			group.add(optionsMenuItem);
			group.add(immediateMenuItem);
			this.step = theStep;

			// Same flow as the spot swatch button: create mode data and a swatch if missing, flag
			// the data as default, then print on a worker.
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionevent) {
					IModeData theModeData = step.getModeData();
					if (theModeData == null) {
						theModeData = mode.createModeData(CMSType.INKRESTRICTION, MainMenuButtonInfo
								.A_B_C_D(""));
						try {
							Profile profile = getProfile();
							Profiler.createSwatch(profile);
						} catch (ColorProcessException e) {
							ErrorLog.getInstance().logError(MainMenuButtonInfo
									.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
						}
					}
					theModeData.setDefault(true);
					processSwatch(step.getModeData());
				}
			});
		}

		public boolean isPrintImmediatly() {
			return printImmediatly;
		}

		/**
		 * Identical to the spot swatch print, except that printIRSwatch gets false and prints the
		 * full target.
		 */
		public void processSwatch(final IModeData theModeData) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {
					step.profileStarted();

					// Updates the outer step's mode from the mode data before the shared profile
					// is fetched.
					mode = theModeData.getMode();

					try {
						Profile profile = getProfile();
						profile.setCMM(CMMType.ONYX);

						// boolean mode to print full target
						Profiler.printIRSwatch(profile, false);

						step.profileSucceeded();
					} catch (ColorProcessException e) {
						if (e.getType().equals(CMSStatus.CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(e.getMessage());
						}
					}
				}
			}, new IResponse() {
				public void respond() {
				// unused
				}
			});
		}

		/**
		 * Only the menu items change the flag. Other sources are ignored.
		 */
		public void actionPerformed(ActionEvent actionevent) {
			if (actionevent.getSource().equals(immediateMenuItem))
				printImmediatly = true;
			else if (actionevent.getSource().equals(optionsMenuItem))
				printImmediatly = false;
		}

		/**
		 * @see javax.swing.AbstractButton#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean en) {
			// Enabled only when the caller asks for it and printing is enabled for the
			// application.
			super.setEnabled(en && MediaManagerApp.isPrintingEnabled());
		}

		/**
		 * @see java.awt.Component#isEnabled()
		 */
		@Override
		public boolean isEnabled() {
			return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
		}

	}

	/**
	 * Sub-step that reads or imports the printed swatch measurements. tempState lets a cancelled
	 * read go back to the state it had before starting.
	 */
	private class ReadSwatchStep extends BasicStep implements IProfileStep {
		protected StepProgressPanel readSwatchPanel;
		private ReadIRSwatchDropdownButton readButton;

		private StepState tempState;

		ReadSwatchStep() {
			super(NewInkRestrictionsStep.this.wizard, NewInkRestrictionsStep.this);

			String readLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			String importingLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			String failureLabel = getString(MainMenuButtonInfo.A_B_C_D(""));
			this.readSwatchPanel = new StepProgressPanel(2, readLabel, importingLabel, failureLabel);

			this.readButton = new ReadIRSwatchDropdownButton(this);
			// Non-opaque so the panel background shows through the button.
			this.readButton.setOpaque(false);
			this.readSwatchPanel.addTop(this.readButton);

			this.stepUI = this.readSwatchPanel;

			this.focusableComponents.add(this.readButton);

			// Adds the read topic to this sub-step's own topic list, which getTopics copies.
			topics.add(new ReadSwatchTopic());
		}

		/**
		 * @see onyx.mediamanager.wizard.BasicStep#enableComponents(boolean)
		 */
		@Override
		public void enableComponents(boolean en) {
			// Unlike the print sub-steps, this also enables or disables the progress panel, not
			// just the button.
			readSwatchPanel.setEnabled(en);
			readButton.setEnabled(en);
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getHeadline()
		 */
		@Override
		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getName()
		 */
		@Override
		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		/**
		 * @see onyx.mediamanager.wizard.IStep#getTopics()
		 */
		@Override
		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		/**
		 * @see onyx.mediamanager.wizard.BasicStep#setState(onyx.mediamanager.wizard.StepState)
		 */
		@Override
		public void setState(StepState currentState) {
			// Updates the panel and reports the state to the parent step.
			super.setState(currentState);
			readSwatchPanel.setState(currentState);

			if (parentStep != null)
				parentStep.setSubstepState(this, currentState);
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileFailed(java.lang.String)
		 */
		public void profileFailed(String message) {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// On failure the cached profile is dropped and the panel shows failure. The
					// editor is re-enabled only if the stored special info still holds results
					// from an earlier read.
					NewInkRestrictionsStep.this.cleanup();
					setState(StepState.FAILED);
					readSwatchPanel.setState(StepProgressPanel.State.FAILURE);

					NewInkRestrictionsStep.this.enableComponents(true);
					editor.setEnabled(isSwatchValid());
					editorPanel.setEnabled(isSwatchValid());

					editor.update();

					setBusy(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileSucceeded()
		 */
		public void profileSucceeded() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// A successful read completes this sub-step and resets the options to initial
					// setup without target densities. Both calls go through setSwatchOptions, so
					// needsSaving reports true afterwards.
					setState(StepState.COMPLETED);
					readSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
					
					// Default to initial setup settings:
					useTargetDensities(false);
					setInitialSetup(false);

					NewInkRestrictionsStep.this.enableComponents(true);
					// The editor is enabled only if isSwatchValid finds results in special info
					// entry 0.
					boolean valid = isSwatchValid();

					editor.setEnabled(valid);
					editorPanel.setEnabled(valid);

					editor.update();

					setBusy(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileStarted()
		 */
		public void profileStarted() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// Saves the current state on the Swing thread before going busy, so
					// profileCanceled can restore it.
					tempState = getState();
					setBusy(true);
					NewInkRestrictionsStep.this.enableComponents(false);

					editor.setEnabled(false);
					editorPanel.setEnabled(false);
				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#profileCanceled()
		 */
		public void profileCanceled() {
			new SwingExecutor() {
				@Override
				public void performOnSwingThread() {
					// Restores the state saved by profileStarted, then re-enables the outer step
					// and sets the editor from isSwatchValid.
					setState(tempState);
					setBusy(false);
					NewInkRestrictionsStep.this.enableComponents(true);

					editor.setEnabled(isSwatchValid());
					editorPanel.setEnabled(isSwatchValid());

				}
			};
		}

		/**
		 * @see onyx.core.colorprocess.IProfileStep#getModeData()
		 */
		public IModeData getModeData() {
			// Delegates to the outer step's default INKRESTRICTION mode data.
			return NewInkRestrictionsStep.this.defaultModeData();
		}

		public IPrinter getPrinter() {
			return MediaManagerApp.getActivePrinter();
		}

		public IMedia getMedia() {
			return NewInkRestrictionsStep.this.mode.getMedia();
		}

		public IMode getMode() {
			return NewInkRestrictionsStep.this.mode;
		}
	}

	/*
	 * Performs the actual read of the profiling swatch. Houses the "Read" button and user preference menu items.
	 */
	public class ReadIRSwatchDropdownButton extends DropDownButtonMenu implements ActionListener {

		/**
		 * This field hides the outer step's mode. The assignments inside this button's workers set
		 * this field, not the outer one.
		 */
		private IMode mode;
		private IProfileStep step;
		private JMenuItem importReadingsMenuItem;
		private JMenuItem viewMeasurementsMenuItem;

		/**
		 * The button itself and both menu items send their events to actionPerformed, which tells
		 * them apart by source.
		 */
		public ReadIRSwatchDropdownButton(IProfileStep theStep) {
			super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null);

			JPopupMenu menu = new JPopupMenu();

			importReadingsMenuItem = new JMenuItem(getString(MainMenuButtonInfo
					.A_B_C_D("")));
			importReadingsMenuItem.addActionListener(this);
			menu.add(importReadingsMenuItem);

			// The view measurements item has a 16 by 16 icon loaded relative to this class.
			final ImageIcon viewMeasurementIcon = ImageUtil.createImageIcon(NewInkRestrictionsStep.class,
					MainMenuButtonInfo.A_B_C_D(""), new Dimension(16, 16));

			viewMeasurementsMenuItem = new JMenuItem(getString(MainMenuButtonInfo
					.A_B_C_D("")), viewMeasurementIcon);
			viewMeasurementsMenuItem.addActionListener(this);
			menu.add(viewMeasurementsMenuItem);

			this.setMenu(menu);
			this.setOpaque(false);
			this.addActionListener(this);

			this.step = theStep;
		}

		/**
		 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
			// Decides each time the menu opens whether viewing measurements is possible. It is off
			// when the outer step is FAILED or INVALID, when there are no swatch options, or when
			// the options hold no readings node. Profile or parse errors also turn it off.
			try {
				if (NewInkRestrictionsStep.this.getState().equals(StepState.FAILED)
						|| NewInkRestrictionsStep.this.getState().equals(StepState.INVALID)) {
					viewMeasurementsMenuItem.setEnabled(false);
				} else {
					// The field is populated after the swatch options has been passed through the profiler
					Profile p = getProfile();
					String profileOpts = p.getSwatchOptions();

					if (profileOpts == null || profileOpts.length() <= 0) {
						viewMeasurementsMenuItem.setEnabled(false);
					} else {
						Document profileDoc = XMLUtil.loadXML(profileOpts);
						NodeList readings = XMLUtil.getNodes(profileDoc, MainMenuButtonInfo
								.A_B_C_D(""));
						viewMeasurementsMenuItem.setEnabled(!(readings == null || readings.getLength() <= 0));
					}
				}
			} catch (ColorProcessException cpe) {
				viewMeasurementsMenuItem.setEnabled(false);
			} catch (XMLUtil.XMLParsingException xpe) {
				viewMeasurementsMenuItem.setEnabled(false);
			}
		}

		/**
		 * Runs on a Worker thread. A non-null filename imports measurements from that file, while
		 * null builds the table from a fresh read.
		 */
		private void processTable(final IModeData theModeData, final String filename) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {
					step.profileStarted();

					// Without mode data the worker returns right after profileStarted, and no
					// finishing callback is sent.
					if (theModeData == null) {
						return;
					}
					mode = theModeData.getMode();

					try {
						Profile profile = getProfile();
						profile.setCMM(CMMType.ONYX);

						if (filename != null) {
							Profiler.importMeasure(profile, filename);
						} else {
							Profiler.createTable(profile);
						}

						// Get updated swatch options and set them to the profile
						String theOptions = editor.getCurrentSwatchOptions();
						setSwatchOptions(theOptions);

						editor.setInitial();
						editor.update();

						// Cancel and failure are told apart by the exception's CMSStatus, so a
						// user cancel is not reported as a failure.
						step.profileSucceeded();
					} catch (ColorProcessException e) {
						if (e.getType().equals(CMSStatus.CANCEL)) {
							step.profileCanceled();
						} else {
							step.profileFailed(e.getMessage());
						}
					}
				}
			}, new IResponse() {
				public void respond() {
				// unused
				}
			});
		}

		/**
		 * View measurements for the profiling swatch
		 * 
		 * @param theModeData mode data
		 */
		private void viewMeasurements(final IModeData theModeData) {
			// Opens the measurement view on a Worker thread, with no busy callbacks. A profile
			// error is only logged.
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {
					if (theModeData == null) {
						return;
					}
					mode = theModeData.getMode();

					try {
						Profile profile = getProfile();
						profile.setCMM(CMMType.ONYX);
						Profiler.viewMeasurements(profile);
					} catch (ColorProcessException e) {
						ErrorLog.getInstance().logError(MainMenuButtonInfo
								.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
					}
				}
			}, new IResponse() {
				public void respond() {
				// unused
				}
			});
		}

		/**
		 * Resource strings are looked up in the ImportReadingsDialog class's bundle, not in this
		 * step's.
		 */
		private String getDialogString(String id) {
			return ResourceProvider.Factory.getInstance().getString(ImportReadingsDialog.class, id);
		}

		public void actionPerformed(ActionEvent actionevent) {

			// Events from the two menu items are handled first. Anything else is treated as a
			// click on the main Read button.
			if (actionevent.getSource().equals(viewMeasurementsMenuItem)) {
				viewMeasurements(step.getModeData());
			} else if (actionevent.getSource().equals(importReadingsMenuItem)) {

				try {
					// With no swatch options there is nothing to import against, so the action
					// returns silently.
					String profileOpts = getSwatchOptions();

					if (profileOpts == null || profileOpts.length() <= 0) {
						return;
					}

					Document profileDoc = XMLUtil.loadXML(profileOpts);
					NodeList swatchNodes = XMLUtil.getNodes(profileDoc, MainMenuButtonInfo
							.A_B_C_D(""));

					// Stays -1 when the options have no swatch node or the node has no type
					// attribute. Otherwise it is the parsed attribute value, and it is passed to
					// the import dialog.
					int swatchIndex = -1;

					if (swatchNodes != null && swatchNodes.getLength() > 0) {
						Node swatchNode = swatchNodes.item(0);
						String swatchType = XMLUtil.getAttributeValue(swatchNode, MainMenuButtonInfo
								.A_B_C_D(""));
						if (swatchType != null)
							swatchIndex = Integer.parseInt(swatchType);
					}

					// Localized strings for the import dialog
					UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo
							.A_B_C_D("")));
					// These UIManager entries are global and are set before the dialog is
					// constructed, so its chooser UI picks up the localized strings.
					UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo
							.A_B_C_D("")));
					UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo
							.A_B_C_D("")));
					UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo
							.A_B_C_D("")));
					UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo
							.A_B_C_D("")));
					UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo
							.A_B_C_D("")));

					ImportReadingsDialog dialog = new ImportReadingsDialog(swatchIndex);

					// The dialog is modal over stepUI. Only the approve option with a selected
					// file starts the import.
					int result = dialog.showOpenDialog(stepUI);
					if (result == JFileChooser.APPROVE_OPTION) {
						File theval = dialog.getSelectedFile();
						if (theval == null) {
							// Nothing selected
							return;
						}

						String filename = theval.getAbsolutePath();
						// The absolute path of the chosen file goes to processTable, which imports
						// it on a worker thread.
						processTable(step.getModeData(), filename);
					}
				} catch (XMLUtil.XMLParsingException xpe) {
					ErrorLog.getInstance().logError(MainMenuButtonInfo
							.A_B_C_D("") + xpe.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
				}
			} else {

				// Read button
				
				// Query user if previously read:
				boolean doRead = true;
				// If the swatch already has readings and the warning property is true, the user is
				// asked to confirm before reading again. The don't-show choice is saved as the new
				// property value, and the user's answer decides doRead.
				try {
					Profile p = getProfile();
					String profileOpts = p.getSwatchOptions();
					if (profileOpts != null && profileOpts.length() > 0) {
						Document profileDoc = XMLUtil.loadXML(profileOpts);
						NodeList readings = XMLUtil.getNodes(profileDoc, MainMenuButtonInfo
								.A_B_C_D(""));
						boolean swatchAlreadyRead = (readings != null && readings.getLength() > 0);
						if (swatchAlreadyRead) {
							String alwaysWarn = OnyxApp.getProperty(MainMenuButtonInfo
									.A_B_C_D(""), MainMenuButtonInfo
									.A_B_C_D(""));
							boolean shouldWarn = Boolean.parseBoolean(alwaysWarn);
							if (shouldWarn) {
								ConfirmDialog warnUserDialog = new ConfirmDialog(true, getString(MainMenuButtonInfo
										.A_B_C_D("")),
										getString(MainMenuButtonInfo
												.A_B_C_D("")),
										true, 2);
								warnUserDialog.setVisible(true);
								String newValue = warnUserDialog.dontShowSelected() ? MainMenuButtonInfo
										.A_B_C_D("")
										: MainMenuButtonInfo.A_B_C_D("");
								OnyxApp.setProperty(MainMenuButtonInfo
										.A_B_C_D(""), newValue);
								doRead = warnUserDialog.yesPressed();
							}
						}
					}
				} catch (ColorProcessException cpe) {
					// Profile and XML errors are only logged, and doRead stays true, so the read
					// still goes ahead.
					ErrorLog.getInstance().logError(MainMenuButtonInfo
							.A_B_C_D("") + cpe.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
				} catch (XMLUtil.XMLParsingException xpe) {
					ErrorLog.getInstance().logError(MainMenuButtonInfo
							.A_B_C_D("") + xpe.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
				}
				// Passing a null filename makes processTable create the table from a fresh read
				// instead of an import.
				if (doRead)
					processTable(step.getModeData(), null);
			}
		}
	}
}
