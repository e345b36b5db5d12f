/*
 * Builds a wizard step where the user picks an ink-limit mode data entry for the current printer
 * mode, edits its ink limit in one of four editors, saves it into the entry's table file and
 * prints a swatch. The outer step is a lazily created singleton that listens for mode changes. On
 * each new mode it loads the default entry and parses its table into an InkLimit, or derives one
 * from printer defaults or the ink configuration, then pushes it to the adjust sub-step. The
 * adjust sub-step keeps basic, advanced, legacy and multi-channel editors in a card layout, and
 * the selected radio decides which editor getLimit reads. Saving writes that limit back through
 * FParseInkLimitWriter, creating the swatch first when needed; printing runs on a Worker that
 * saves, prints and reports back through the IProfileStep callbacks.
 */
package onyx.mediamanager.steps;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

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
import onyx.framework.controls.CompTitledPane;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.sliders.PercentSliderPanel;
import onyx.framework.controls.spinners.OnyxSpinner;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.SwingExecutor;
import onyx.framework.utils.XMLUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.cms.inklimit.AdvancedInkLimit;
import onyx.mediamanager.cms.inklimit.BasicInkLimit;
import onyx.mediamanager.cms.inklimit.InkLimit;
import onyx.mediamanager.cms.inklimit.LegacyInkLimit;
import onyx.mediamanager.cms.inklimit.MultiChannelInkLimit;
import onyx.mediamanager.cms.inklimit.fparse.FParseInkLimitReader;
import onyx.mediamanager.cms.inklimit.fparse.FParseInkLimitWriter;
import onyx.mediamanager.controls.AddSelectModeDataPanel;
import onyx.mediamanager.controls.ICMSChooserStep;
import onyx.mediamanager.controls.MessagePanel;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.PrintInkLimitsSwatchTopic;
import onyx.mediamanager.helptopics.SelectInkLimitTopic;
import onyx.mediamanager.helptopics.SettingInkLimitsTopic;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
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
import onyx.printer.InkConfig;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.repository.ModeRepository;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Outer wizard step. It owns the chooser and adjust sub-steps and the test-image step, and as an
 * IModeUpdateListener it reloads its state whenever the selected mode changes.
 */
@SuppressWarnings({"ClassWithoutLogger"})
public class InkLimitsSwatchStep extends BasicStep implements IModeUpdateListener
{
    // Mode data category this step works on. It is used to find the mode's default entry and to
    // check, after a radio change, whether a default entry already exists.
    private static final CMSType stepType = CMSType.INKLIMIT;
    // Mode currently shown, null until the first mode change. AdjustInkLimitsStep.actionPerformed,
    // getMedia and others dereference it directly, so they must only run once a mode is set.
    private IMode mode;

    // The one shared step, created and reused under the class lock that the synchronized
    // getInstance takes.
    @GuardedBy("InkLimitsSwatchStep.class")
    private static InkLimitsSwatchStep instance = null;

    // Sub-step that selects which ink-limit entry is edited; its getCMS result is the entry that
    // saveChanges writes.
    private ChooseInkLimitChooserStep chooseCalibrationStep;
    // Sub-step that holds the four limit editors and the print button.
    private AdjustInkLimitsStep adjustInkLimitsStep;


    // Baseline for needsSaving: the default entry found on the last mode change, replaced after
    // each successful saveChanges.
    private IModeData originalModeData = null;
    // Limit last loaded or saved; needsSaving compares the edited limit against it with equals.
    private InkLimit originalInkLimit = null;

    // Integer spinners hold ink limits in hundredths, so 400 stands for a total of 4.0 and the
    // range 100..700 covers 1.0 to 7.0.
    private static final int   DEFAULT_INKLIMIT = 400;
    private static final int   MIN_INKLIMIT = 100;
    private static final int   MAX_INKLIMIT = 700;

    // Legacy limits are plain doubles rather than hundredths, covering 1.0 to 7.0.
    private static final double   DEFAULT_LEGACY_INKLIMIT = 1.0;
    private static final double   MIN_LEGACY_INKLIMIT = 1.0;
    private static final double   MAX_LEGACY_INKLIMIT = 7.0;

    // Threshold pairs for getBlackValue: A for single-ink limits, B for double-ink limits, C for
    // the plus-3 limit. At or below the low value the auto black is 5.0; at or above the high
    // value it is 1.0.
    private static final double   LOW_THRESHOLD_A = 1.9;
    private static final double   HIGH_THRESHOLD_A = 3.0;
    private static final double   LOW_THRESHOLD_B = 1.9;
    private static final double   HIGH_THRESHOLD_B = 3.0;
    private static final double   LOW_THRESHOLD_C = 2.5;
    private static final double   HIGH_THRESHOLD_C = 3.2;

    // Returns the shared step, building it and its UI on first use. Later calls only rebind it to
    // the given wizard, so the UI built the first time is kept.
    public static synchronized InkLimitsSwatchStep getInstance(IWizard wizard)
    {
        if (instance == null)
        {
            // initUI is separate from the constructor because processModeChange calls it again to
            // rebuild the UI when the mode becomes null.
            instance = new InkLimitsSwatchStep(wizard);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }
        return instance;
    }

    // Registers with ModeUpdateManager at construction, so processModeChange can reach this
    // instance from then on.
    private InkLimitsSwatchStep(IWizard wizard)
    {
        super(wizard, null);
        ModeUpdateManager.addListener(this);
    }

    // Builds the step UI from scratch. It clears the help topics, focusable components and
    // sub-steps, then stacks the chooser UI, the adjust UI and the test-image step in that order.
    private void initUI()
    {
        topics.clear();
        focusableComponents.clear();
        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        // The chooser must exist before AdjustInkLimitsStep is built. AdvancedInkLimitPanel's
        // constructor calls getOptionalColor, which reads chooseCalibrationStep.choosePanel.
        chooseCalibrationStep = new ChooseInkLimitChooserStep();
        adjustInkLimitsStep = new AdjustInkLimitsStep();

        steps.clear();
        steps.add(chooseCalibrationStep);
        steps.add(adjustInkLimitsStep);

        // Adds each sub-step's UI to the stacked panel and gathers its focusable components, so
        // the outer step exposes them all.
        for( IStep  step : steps)
        {
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
            focusableComponents.addAll(step.getFocusableComponents());
        }

        // This is the test-image step that enableComponents and CMSSelected later switch through
        // enableTestImageStep.
        stepUI.add(createTestImageStep(false, true, AddSelectModeDataPanel.BUTTON_WIDTH + 5), MainMenuButtonInfo.A_B_C_D(""));

        topics.add(new SelectInkLimitTopic());
        topics.add(new PrintInkLimitsSwatchTopic());
        topics.add(new SettingInkLimitsTopic());
    }

    public String getHeadline()
    {
        return StepDefinition.INK_LIMITS_SWATCH_STEP.getDescription();
    }

    public String getName()
    {
        return StepDefinition.INK_LIMITS_SWATCH_STEP.getName();
    }

    public ArrayList<StatusPanelEntry> getStatusPanelEntries()
    {
        return StatusPanelCreator.createStatusPanels(mode);
    }

    // Passes the visited flag to both sub-steps so they stay in line with the parent.
    public void setVisited(boolean visited)
    {
        super.setVisited(visited);
        chooseCalibrationStep.setVisited(visited);
        adjustInkLimitsStep.setVisited(visited);
    }

    // Handles a newly selected mode. It resets the visited state, loads the mode's default
    // ink-limit entry into the editors and sizes the spinners to the mode's channel count; a null
    // mode rebuilds the UI instead.
    public void processModeChange(Object source, IMode mode)
    {
        //if its the same mode we received no need to re read the files
        if(this.mode == mode)
            return;
        this.mode = mode;
        setVisited(false);
        // Cleared so a mode without a default entry keeps no baseline from the previous mode;
        // needsSaving then treats any valid selection as unsaved.
        originalModeData = null;
        if (mode != null)
        {
            // Only the entry flagged as default is loaded. The loop stops at the first one, so if
            // several are flagged, the earliest in the collection wins.
            Collection<IModeData> modeDatas = mode.getModeData(stepType);
            for(IModeData modeData : modeDatas)
            {
                if(modeData.isDefault())
                {
                    originalModeData = modeData;
                    setModeData(modeData);
                    break;
                }
            }
            // The channel count gives every editor new spinner models; each panel's setChannels
            // decides which counts it accepts.
            InkConfig inkConfig = mode.getInkConfig();
            if(inkConfig != null)
            {
                int numColors = inkConfig.getNumColors();
                adjustInkLimitsStep.setChannels(numColors);
            }

        }
        else
        {
            // With no mode, the whole step UI is rebuilt, discarding the sub-steps and any values
            // shown in them.
            instance.initUI();
        }
        super.processModeChange(source, mode);
    }

    // Turns a mode data entry into an InkLimit for the editors. It tries the limit stored in the
    // table file first, then the printer's default limits for this printer, media and mode, then
    // the ink configuration. The result becomes the new baseline for needsSaving.
    private void setModeData(IModeData modeData)
    {
        TableFile table = modeData.getTable();
        table.isValid();

        // A null from getInkLimit after parsing the table selects the fallbacks below.
        FParseInkLimitReader parser = new FParseInkLimitReader();
        parser.parse(table);

        InkLimit inkLimit = parser.getInkLimit();
        if (inkLimit == null)
        {
            InkConfig config = modeData.getMode().getInkConfig();
            if(config != null)
            {
                // Defaults are looked up by printer name, media name with its group, and mode
                // name. The array holds a type code in slot 0, limits in hundredths in slots 1 to
                // 7 and a flag in slot 8, as the switch below reads them.
                int[] inkLimitData = SPPrinter.getDefaultInkLimits(MediaManagerApp.getActivePrinter().getName(),
                    modeData.getMode().getMedia().getNameWithMediaGroup(), modeData.getMode().getName());
                if(inkLimitData != null)
                {
                    // Clamped in place before use, so the limit built below fits the spinner
                    // ranges; see ensureLimitsAreWithinRange.
                    ensureLimitsAreWithinRange(inkLimitData, config.getNumColors());
                    // Type code 1 builds an advanced limit from all seven values, and 2 a legacy
                    // limit from slot 1 plus the slot 8 flag. Code 3 builds a multi-channel limit
                    // from slot 1 alone, and any other code a basic limit from slots 1, 4 and 7.
                    // For example, a slot 1 value of 350 becomes 3.5.
                    switch(inkLimitData[0])
                    {
                        case 1:
                            inkLimit = new AdvancedInkLimit((double)inkLimitData[1] / 100.0, (double)inkLimitData[2] / 100.0,
                                (double)inkLimitData[3] / 100.0, (double)inkLimitData[4] / 100.0,
                                (double)inkLimitData[5] / 100.0, (double)inkLimitData[6] / 100.0,
                                (double)inkLimitData[7] / 100.0);
                            break;
                        case 2:
                            inkLimit = new LegacyInkLimit((double)inkLimitData[1]/100.0, inkLimitData[8] != 0);
                            break;

                        case 3:
                            inkLimit = new MultiChannelInkLimit((double)inkLimitData[1]/100.0);
                            break;

                        default:
                            inkLimit = new BasicInkLimit((double)inkLimitData[1]/100.0, (double)inkLimitData[4]/100.0,
                                (double)inkLimitData[7]/100.0);
                            break;
                    }
                }
                else
                {
                    // Without printer defaults, the kind follows the ink configuration, with
                    // process colors being the total minus spot colors. Multi-channel is used when
                    // the process-option bit is set, when there are fewer than three process
                    // colors, or when there are exactly three with fewer than 8 output bits;
                    // otherwise basic. For example, 5 colors with 1 spot give 4 process colors and
                    // a basic limit unless the bit is set.
                    if (config != null)
                    {
                        int numColors = config.getNumColors() - config.getNumSpotColors();
                        // multi-channel process option
                        if ((config.getProcessOptions() & 0x8000000) != 0)
                        {
                            inkLimit = new MultiChannelInkLimit();
                        }
                        else
                        {
                            if (numColors < 3)
                            {
                                inkLimit = new MultiChannelInkLimit();
                            }
                            else if (numColors == 3)
                            {
                                int bits = config.getOutputBits();
                                if (bits < 8)
                                    inkLimit = new MultiChannelInkLimit();
                                else
                                    inkLimit = new BasicInkLimit();
                            }
                            else
                            {
                                inkLimit = new BasicInkLimit();
                            }
                        }
                    }
                }
            }
            else
            {
                // With no ink configuration at all, the limit is a default BasicInkLimit.
                inkLimit = new BasicInkLimit();
            }
        }
        // Becomes the baseline for needsSaving, and the same object goes to the adjust step, which
        // selects the matching editor.
        originalInkLimit = inkLimit;
        adjustInkLimitsStep.setLimit(inkLimit);
    }

    // Every call saves the current edits through saveChanges before returning the chooser's
    // selection. enableComponents and AdjustInkLimitsStep.getModeData therefore write the table as
    // a side effect.
    private IModeData defaultModeData()
    {
        saveChanges();
        return chooseCalibrationStep.getDefault();
    }

    private String getString(String key)
    {
        return StepUtils.getString(key);
    }

    // The chooser follows the flag directly. The limit editors also need a selected entry, and the
    // test-image step further needs that entry's table to be valid.
    public void enableComponents(boolean enabled)
    {
        chooseCalibrationStep.enableComponents(enabled);
        IModeData defaultData = defaultModeData();
        adjustInkLimitsStep.enableComponents(enabled && (defaultData != null));
        boolean defaultDataValid = ((defaultData != null) && defaultData.getTable().isValid());
        enableTestImageStep(enabled && defaultDataValid);
    }

    // With no mode everything is disabled. Otherwise the chooser receives the mode and the adjust
    // step's message panel starts hidden until a radio change shows it.
    public void prepareForDisplay()
    {
        if(this.mode == null)
        {
            enableComponents(false);
        }
        else
        {
            chooseCalibrationStep.setMode(mode);
            adjustInkLimitsStep.displayMessagePanel(false);
        }
        super.prepareForDisplay();
    }

    // Writes the edited limit into the selected entry's table and makes that entry the mode's
    // default. Returns true when nothing is selected and false with no mode. It also returns false
    // after a failed swatch creation or when neither table nor swatch is valid afterwards.
    public boolean saveChanges()
    {
        if(this.mode != null)
        {
            IModeData modeData = chooseCalibrationStep.getCMS();
            if(modeData == null)
            {
                return true;
            }

            TableFile table = modeData.getTable();
            SwatchFile  swatch = modeData.getSwatch();

            //check the swatch to see if it needs to be created
            Profile profile = null;
            try
            {
                // A swatch file is generated with the ONYX CMM only when the existing one is not
                // valid; the profile is built solely for that.
                if (!swatch.isValid())
                {
                    profile = new Profile(modeData, mode, false);
                    profile.setCMM(CMMType.ONYX);
                    Profiler.createSwatch(profile);
                }
            }
            catch (ColorProcessException ce)
            {
                // A failed swatch creation is logged with the swatch file name and ends the save
                // before the table is written.
                ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + swatch.getFile());
                return false;
            }
            finally
            {
                // The profile is disposed whether or not swatch creation threw, and only when one
                // was created.
                if (profile != null)
                {
                    profile.dispose();
                }
            }

            // Fparse table file
            FParseInkLimitWriter parser = new FParseInkLimitWriter();
            // The limit comes from the editor that the adjust step's radio selection points at.
            InkLimit inkLimit = adjustInkLimitsStep.getLimit();
            parser.setInkLimit(inkLimit);
            parser.write(table);

            // The mode is saved when at least one of table or swatch is valid after writing. On
            // success both baselines move to the saved entry and limit, so needsSaving compares
            // later edits against them.
            if( ((table != null) && table.isValid()) || ((swatch != null) && swatch.isValid()) )
            {
                mode.setDefaultModeData(modeData);
                mode.save();

                originalModeData = modeData;
                originalInkLimit = inkLimit;
                return true;
            }
        }
        return false;
    }

    // Reports unsaved work only for a selected, valid entry. It returns true when that entry is
    // not the default, is a different object from the baseline entry, or the edited limit does not
    // equal the baseline limit.
    public boolean needsSaving()
    {
        IModeData modeData = chooseCalibrationStep.getCMS();
        // Make sure table is valid
        if((modeData == null) || !modeData.isValid())
        {
            return false;
        }

        InkLimit  inkLimit = adjustInkLimitsStep.getLimit();
        return (((modeData != null) && (!modeData.isDefault() || (modeData != originalModeData))) ||
                ((inkLimit != null) && (!inkLimit.equals(originalInkLimit))));
    }

    // Combines the sub-step states: FAILED takes precedence over INCOMPLETE, INVALID needs both
    // states INVALID, and anything else is COMPLETED. Because the chooser's getState always
    // reports COMPLETED, the adjust step's state decides the result.
    public StepState getState()
    {
        StepState chooseState = chooseCalibrationStep.getState();
        StepState adjustState = adjustInkLimitsStep.getState();

        if(chooseState == StepState.FAILED || adjustState == StepState.FAILED)
            return StepState.FAILED;
        else if(chooseState == StepState.INCOMPLETE || adjustState == StepState.INCOMPLETE)
            return StepState.INCOMPLETE;
        else if(chooseState == StepState.INVALID && adjustState == StepState.INVALID)
            return StepState.INVALID;
        return StepState.COMPLETED;
    }

    // Print button of the adjust step; it prints an ink-limit swatch for the step's mode data on a
    // Worker.
    public class PrintInkLimitSwatchDropdownButton extends JButton
    {
        /**
         * Mode of the entry being printed, taken from the mode data in processSwatch and passed to
         * the Profile. It is separate from the outer step's mode field.
         */
        private IMode mode;
        /**
         * Step told about start, success, cancel and failure of each print.
         */
        private final IProfileStep step;

        public PrintInkLimitSwatchDropdownButton(final IProfileStep step) {
            super(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), null);

            this.step = step;
            // Clicking calls step.getModeData, which saves pending edits through defaultModeData,
            // and passes the result to processSwatch.
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt)
                {
                    processSwatch(step.getModeData());
                }
            });
        }

        /**
         * Runs the print on a Worker. It signals start, saves pending edits, builds an ONYX
         * profile whose swatch options reflect the current limit, prints it and reports the
         * outcome to the step. The response handler does nothing.
         */
        public void processSwatch(final IModeData modeData)
        {
            new Worker(new IWorkMessage()
            {
                public void performWork(Worker worker)
                {
                    // profileStarted marks the step busy and disables its UI; the success, failure
                    // and cancel callbacks are what re-enable it.
                    step.profileStarted();
                    if(modeData == null){
                        return;
                    }
                    mode = modeData.getMode();
                    // needsSaving and saveChanges act on the outer step's chooser selection and
                    // editors, not on the modeData argument.
                    if(needsSaving())
                    {
                        if(!saveChanges())
                        {
                            // A failed save is logged and the print is skipped.
                            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
                            return;
                        }
                    }

                    // Whatever the print outcome, the finally block below disposes this profile.
                    Profile profile = new Profile(modeData, mode, false);
                    try
                    {
                        profile.setCMM(CMMType.ONYX);
                        setSwatchOptions(profile);
                        Profiler.printSwatch(profile);
                        step.profileSucceeded();
                    }
                    catch (ColorProcessException e)
                    {
                        // A ColorProcessException of type CANCEL is reported as a cancel rather
                        // than a failure.
                        if( e.getType().equals(CMSStatus.CANCEL))
                        {
                            step.profileCanceled();
                        }
                        else
                        {
                            step.profileFailed(e.getMessage());
                        }
                    }
                    catch (Exception e)
                    {
                        // Any other exception is reported as a failure with its message and
                        // logged.
                        step.profileFailed(e.getMessage());
                        ErrorLog.getInstance()
                                .logError(MainMenuButtonInfo.A_B_C_D(""));
                    }
                    finally
                    {
                        profile.dispose();
                    }
                }
            }, new IResponse()
            {
                public void respond()
                {
                }
            });
        }

        /**
         * Rewrites the profile's swatch XML before printing. Each lookup must match exactly one
         * node to be changed: one node gets the limit's label and another an attribute chosen by
         * the limit's class. The edited XML is then written back to the profile.
         */
        public void setSwatchOptions(Profile profile)
        {
            try
            {
                profile.loadSwatch();
                Document parsedSwatchOptions = XMLUtil.loadXML(profile.getSwatchOptions());

                NodeList cols = XMLUtil.getNodes(parsedSwatchOptions, MainMenuButtonInfo.A_B_C_D(""));
                if (cols.getLength() == 1)
                {
                    ((Element) cols.item(0)).setAttribute(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
                }

                NodeList nodes = XMLUtil.getNodes(parsedSwatchOptions, MainMenuButtonInfo.A_B_C_D(""));
                // The label comes from the editor selected by the adjust step's radios; with no
                // limit that node is left as is.
                InkLimit inkLimit = adjustInkLimitsStep.getLimit();
                if (nodes.getLength() == 1 && inkLimit != null){
                    ((Element) nodes.item(0)).setAttribute(MainMenuButtonInfo.A_B_C_D(""), inkLimit.getLabel());
                }

                NodeList nodeList = XMLUtil.getNodes(parsedSwatchOptions, MainMenuButtonInfo.A_B_C_D(""));
                if(nodeList.getLength() == 1){
                    Element element = ((Element) nodeList.item(0));
                    // The instanceof checks run in this order and the first match wins.
                    if(inkLimit instanceof BasicInkLimit)
                    {
                        element.setAttribute(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
                    }

                    else if(inkLimit instanceof AdvancedInkLimit)
                    {
                        element.setAttribute(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
                    }

                    else if(inkLimit instanceof LegacyInkLimit)
                    {
                        element.setAttribute(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
                    }

                    else if(inkLimit instanceof MultiChannelInkLimit)
                    {
                        element.setAttribute(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
                    }
                }

                profile.setSwatchOptions(XMLUtil.writeXML(parsedSwatchOptions, true));
            }
            catch (ColorProcessException e)
            {
                // Load or parse failures are logged and swallowed; setSwatchOptions is the last
                // call in the try, so the profile keeps its earlier options and printing
                // continues.
                ErrorLog.getInstance()
                        .logError(MainMenuButtonInfo.A_B_C_D(""));
            }
            catch (XMLUtil.XMLParsingException e)
            {
                ErrorLog.getInstance()
                        .logError(MainMenuButtonInfo.A_B_C_D(""));
            }
        }

        /**
         * Enabling is also gated on MediaManagerApp.isPrintingEnabled, so the button stays
         * disabled while printing is off, whatever callers request.
         */
        public void setEnabled(boolean state)
        {
            super.setEnabled(state && MediaManagerApp.isPrintingEnabled());
        }

        public boolean isEnabled()
        {
            // The printing flag is checked again on read, so a change to it after setEnabled still
            // shows here.
            return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
        }
    }
    // Common type of the four editors. Each one can show an InkLimit, build one from its controls
    // and resize its spinner ranges to a channel count.
    public abstract class InkLimitPanel extends TransPanel
    {
        public InkLimitPanel()
        {
            super();
        }

        public InkLimitPanel(LayoutManager layout)
        {
            super(layout);
        }

        public abstract void setLimit(InkLimit limit);
        public abstract InkLimit getLimit();
        public abstract void setChannels(int channels);
    }

    // Editor for a multi-channel limit: one total-ink spinner, with black and chromatic kept as
    // hidden values that are recomputed on every spinner change.
    protected class MultiChannelInkLimitPanel extends InkLimitPanel implements ChangeListener
    {
        private OnyxSpinner  totalInkLimit;
        /**
         * Hidden values. setAutoValues sets chromatic to 1.0 and black to the auto black for the
         * current total; setLimit copies both from a loaded limit.
         */
        private double chromatic;
        private double black;

        /**
         * Spinner step in hundredths, so each click changes the total by 0.05.
         */
        private static final int   STEP_INKLIMIT = 5;

        /**
         * Labels and panes that enableComponents toggles together; createPanel adds its label
         * here.
         */
        private Collection<Component> disableList = new LinkedList<Component>();

        public MultiChannelInkLimitPanel()
        {
            super(new StackedBorderLayout(0, 10));

            totalInkLimit = new OnyxSpinner();

            sizeSpinner(totalInkLimit);

            totalInkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, STEP_INKLIMIT));


            totalInkLimit.addChangeListener(this);

            CompTitledPane total = new CompTitledPane();
            disableList.add(total);
            total.setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            total.getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                totalInkLimit, disableList), MainMenuButtonInfo.A_B_C_D(""));

            TransPanel p = new TransPanel(new StackedBorderLayout());
            p.add(total, MainMenuButtonInfo.A_B_C_D(""));

            add(p, MainMenuButtonInfo.A_B_C_D(""));

            // Runs after the change listener is registered, so the constructor goes through the
            // normal load path.
            setLimit(new MultiChannelInkLimit());
        }

        public Collection<Component> getFocusableComponents()
        {
            Collection<Component>  components = new LinkedList<Component>();
            components.add(totalInkLimit);
            return components;
        }

        public void enableComponents(boolean enabled)
        {
            totalInkLimit.setEnabled(enabled);
            for(Component c : disableList)
            {
                c.setEnabled(enabled);
            }
        }

        /**
         * Converts the spinner's hundredths to a total, so 320 becomes 3.2, and always marks
         * chromatic and black as automatic.
         */
        public InkLimit getLimit()
        {
            double ink = ((Integer) totalInkLimit.getValue()).intValue() / 100.0;
            return new MultiChannelInkLimit(ink, chromatic, black, true, true);
        }

        /**
         * Limits of any other kind are replaced by a default multi-channel limit, which then goes
         * through the last branch.
         */
        public void setLimit(InkLimit limit)
        {
            if (limit instanceof AdvancedInkLimit)
            {
                setLimit(new MultiChannelInkLimit());
            }
            else if (limit instanceof BasicInkLimit)
            {
                setLimit(new MultiChannelInkLimit());
            }
            else if (limit instanceof LegacyInkLimit)
            {
                setLimit(new MultiChannelInkLimit());
            }
            else if (limit instanceof MultiChannelInkLimit)
            {
                MultiChannelInkLimit multiLimit = (MultiChannelInkLimit) limit;

                // Rounds to whole hundredths, so a total of 3.456 is shown as 346.
                int ink = (int) Math.round(multiLimit.getTotalInk() * 100.0);
                // Setting the spinner fires stateChanged, which recomputes black and chromatic.
                // Assigning them afterwards keeps the loaded limit's values.
                totalInkLimit.setValue(ink);
                chromatic = multiLimit.getChromatic();
                black = multiLimit.getBlack();
            }
            updateUI();
        }

        public void stateChanged(ChangeEvent event)
        {
            setAutoValues();
        }

        /**
         * Uses the one total as the single, double and plus-3 value for getAutoBlackInk. For a
         * total of 2.0, the single and double thresholds give about 4.64 and the plus-3 thresholds
         * give 5.0, so black becomes 5.0. At 4.0 every threshold gives 1.0.
         */
        private void setAutoValues()
        {
             double[] singleInks = new double[1];
             singleInks[0] = ((Integer) totalInkLimit.getValue()).intValue() / 100.0;
             double[] doubleInks = singleInks;
             double[] plus3Inks = singleInks;

             double aBlack = getAutoBlackInk(singleInks, doubleInks, plus3Inks);

             black = aBlack;
             chromatic = 1.0;
        }

        /**
         * Caps the default at DEFAULT_INKLIMIT and sets the maximum to numChannels × 100: 3
         * channels give 300 within 100..300, and 6 give 400 within 100..600. The new model
         * replaces the current value. A count of 0 puts value and maximum below MIN_INKLIMIT,
         * which SpinnerNumberModel rejects with IllegalArgumentException.
         */
        public void setChannels(int numChannels)
        {
            int newDefault = numChannels * 100;
            if(newDefault > DEFAULT_INKLIMIT)
                newDefault = DEFAULT_INKLIMIT;

            totalInkLimit.setModel(new SpinnerNumberModel(newDefault, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
        }
    }

    // Fixes the spinner at a width of 50.
    private static void sizeSpinner(OnyxSpinner jSpinner)
    {
        sizeSpinner(jSpinner, 50);
    }

    // Sets preferred, minimum and maximum to one size, keeping the preferred height with the given
    // width, so layouts cannot stretch or shrink the spinner.
    private static void sizeSpinner(OnyxSpinner jSpinner, int w)
    {
        Dimension d = jSpinner.getPreferredSize();
        d.width = w;
        jSpinner.setPreferredSize(d);
        jSpinner.setMaximumSize(d);
        jSpinner.setMinimumSize(d);
    }


    // Editor for a legacy limit: a double-valued spinner that holds the limit directly rather than
    // in hundredths, and a checkbox for the modify-GCR flag.
    private class LegacyInkLimitPanel extends InkLimitPanel
    {
        private OnyxSpinner  inkLimit;
        private JCheckBox   modifyGCR;

        /**
         * Each spinner click moves the limit by 0.05.
         */
        private static final double   STEP_INKLIMIT = 1.0/20;

        private Collection<Component> disableList = new LinkedList<Component>();


        public LegacyInkLimitPanel()
        {
            super(new StackedBorderLayout(0, 15));

            JPanel   pContent = new TransPanel(new StackedBorderLayout());

            inkLimit = new OnyxSpinner();

            sizeSpinner(inkLimit);

            inkLimit.setModel(new SpinnerNumberModel(DEFAULT_LEGACY_INKLIMIT,
                MIN_LEGACY_INKLIMIT, MAX_LEGACY_INKLIMIT, STEP_INKLIMIT));

            modifyGCR = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
            modifyGCR.setOpaque(false);

            pContent.add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                inkLimit, disableList), MainMenuButtonInfo.A_B_C_D(""));

            JPanel   pTemp = new TransPanel(new StackedBorderLayout());
            pTemp.add(modifyGCR, MainMenuButtonInfo.A_B_C_D(""));

            pContent.add(pTemp, MainMenuButtonInfo.A_B_C_D(""));

            add(pContent, MainMenuButtonInfo.A_B_C_D(""));

            // Starts from a default legacy limit.
            setLimit(new LegacyInkLimit());
        }

        public Collection<Component> getFocusableComponents()
        {
            Collection<Component>  components = new LinkedList<Component>();
            components.add(inkLimit);
            components.add(modifyGCR);
            return components;
        }

        public void enableComponents(boolean enabled)
        {
            inkLimit.setEnabled(enabled);
            modifyGCR.setEnabled(enabled);

            for(Component c : disableList)
            {
                c.setEnabled(enabled);
            }
        }

        /**
         * Non-legacy limits are shown as a default LegacyInkLimit rather than converted.
         */
        public void setLimit(InkLimit limit)
        {
            LegacyInkLimit legacyLimit = null;

            if (limit instanceof LegacyInkLimit)
            {
                legacyLimit = (LegacyInkLimit) limit;
            }
            else
            {
                legacyLimit = new LegacyInkLimit();
            }

            inkLimit.setValue(legacyLimit.getInkLimit());
            modifyGCR.setSelected(legacyLimit.isModifyGCR());
        }

        public InkLimit getLimit()
        {
            // The spinner model is double-based, so its value is read as a Double.
            return new LegacyInkLimit(((Double) inkLimit.getValue()).doubleValue(), modifyGCR.isSelected());
        }

        /**
         * Ignores counts outside 4..7. Otherwise it installs a model whose maximum is the count
         * itself, so 5 gives 1.0..5.0, and whose value resets to 1.0.
         */
        public void setChannels(int numChannels)
        {
            if((numChannels < 4) || (numChannels > 7))
            {
                return;
            }
            inkLimit.setModel(new SpinnerNumberModel(MIN_LEGACY_INKLIMIT,
                MIN_LEGACY_INKLIMIT, numChannels, STEP_INKLIMIT));
        }
    }

    // Editor for a basic limit, with single-ink, double-ink and plus-3 spinners in hundredths;
    // black and chromatic are hidden values derived from the three spinners.
    protected class BasicInkLimitPanel extends InkLimitPanel implements ChangeListener
    {
        private OnyxSpinner  singleInkLimit;
        private OnyxSpinner  doubleInkLimit;
        private OnyxSpinner  plus3InkLimit;
        private double black;
        private double chromatic;

        /**
         * Used by setChannels. The constructor passes the same step of 10 directly, so each click
         * moves a limit by 0.1.
         */
        private static final int   STEP_INKLIMIT = 10;

        private Collection<Component> disableList = new LinkedList<Component>();

        public BasicInkLimitPanel()
        {
            super(new StackedBorderLayout(0, 10));

            singleInkLimit = new OnyxSpinner();
            doubleInkLimit = new OnyxSpinner();
            plus3InkLimit = new OnyxSpinner();

            sizeSpinner(singleInkLimit);
            sizeSpinner(doubleInkLimit);
            sizeSpinner(plus3InkLimit);

            singleInkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, 10));
            doubleInkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, 10));
            plus3InkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, 10));

            singleInkLimit.addChangeListener(this);
            doubleInkLimit.addChangeListener(this);
            plus3InkLimit.addChangeListener(this);


            // One titled pane per spinner, each added to disableList so enableComponents toggles
            // it with the spinners.
            CompTitledPane[] cInks = new CompTitledPane[3];
            for (int i = 0; i < cInks.length; i++)
            {
                cInks[i] = new CompTitledPane();
                disableList.add(cInks[i]);
            }

            cInks[0].setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            cInks[0].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                singleInkLimit, disableList), MainMenuButtonInfo.A_B_C_D(""));

            cInks[1].setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            cInks[1].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                doubleInkLimit, disableList), MainMenuButtonInfo.A_B_C_D(""));

            cInks[2].setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            cInks[2].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                plus3InkLimit, disableList), MainMenuButtonInfo.A_B_C_D(""));

            TransPanel p = new TransPanel(new StackedBorderLayout());
            // Panes are separated by a 16-pixel strut, with none before the first.
            for (int i = 0; i < cInks.length; i++)
            {
                if (i != 0)
                    p.add(Box.createHorizontalStrut(16), MainMenuButtonInfo.A_B_C_D(""));
                p.add(cInks[i], MainMenuButtonInfo.A_B_C_D(""));
            }

            add(p, MainMenuButtonInfo.A_B_C_D(""));

            setLimit(new BasicInkLimit());
        }

        public Collection<Component> getFocusableComponents()
        {
            Collection<Component>  components = new LinkedList<Component>();
            components.add(singleInkLimit);
            components.add(doubleInkLimit);
            components.add(plus3InkLimit);
            return components;
        }

        public void enableComponents(boolean enabled)
        {
            singleInkLimit.setEnabled(enabled);
            doubleInkLimit.setEnabled(enabled);
            plus3InkLimit.setEnabled(enabled);
            for(Component c : disableList)
            {
                c.setEnabled(enabled);
            }
        }

        /**
         * Divides each spinner by 100, so 280 becomes 2.8, and marks chromatic and black as
         * automatic.
         */
        public InkLimit getLimit()
        {
            double single = ((Integer) singleInkLimit.getValue()).intValue() / 100.0;
            double dubble = ((Integer) doubleInkLimit.getValue()).intValue() / 100.0;
            double plus3 = ((Integer) plus3InkLimit.getValue()).intValue() / 100.0;
            return new BasicInkLimit(single, dubble, plus3, chromatic, black, true, true);
        }

        /**
         * Only a basic limit's values are copied; advanced, legacy and multi-channel limits fall
         * back to a default basic limit.
         */
        public void setLimit(InkLimit limit)
        {
            if (limit instanceof AdvancedInkLimit)
            {
                setLimit(new BasicInkLimit());
            }
            else if (limit instanceof BasicInkLimit)
            {
                BasicInkLimit basicLimit = (BasicInkLimit) limit;

                int single = (int) Math.round(basicLimit.getSingleInk() * 100.0);
                int doubl = (int) Math.round(basicLimit.getDoubleInk() * 100.0);
                int plus3 = (int) Math.round(basicLimit.getPlus3Ink() * 100.0);
                // Each setValue fires stateChanged, so the hidden values are assigned afterwards
                // to keep those of the loaded limit.
                singleInkLimit.setValue(single);
                doubleInkLimit.setValue(doubl);
                plus3InkLimit.setValue(plus3);
                chromatic = basicLimit.getChromatic();
                black = basicLimit.getBlack();
            }
            else if (limit instanceof LegacyInkLimit)
            {
                setLimit(new BasicInkLimit());
            }
            else if (limit instanceof MultiChannelInkLimit)
            {
                setLimit(new BasicInkLimit());
            }

            updateUI();
        }

        public void stateChanged(ChangeEvent event)
        {
            setAutoValues();
        }

        /**
         * Like the multi-channel version, but with separate values; chromatic is fixed at 1.0. For
         * example, single 2.0, double 3.5 and plus-3 3.5 give black values of about 4.64, 1.0 and
         * 1.0, so black becomes about 4.64.
         */
        private void setAutoValues()
        {
             double[] singleInks = new double[1];
             singleInks[0] = ((Integer) singleInkLimit.getValue()).intValue() / 100.0;
             double[] doubleInks = new double[1];
             doubleInks[0] = ((Integer) doubleInkLimit.getValue()).intValue() / 100.0;
             double[] plus3Inks = new double[1];
             plus3Inks[0] = ((Integer) plus3InkLimit.getValue()).intValue() / 100.0;

             double aBlack = getAutoBlackInk(singleInks, doubleInks, plus3Inks);

             black = aBlack;
             chromatic = 1.0;
        }

        /**
         * Ignores counts outside 4..7. Otherwise each spinner gets a maximum of numChannels × 100
         * and resets to DEFAULT_INKLIMIT, so 5 channels give 400 within 100..500.
         */
        public void setChannels(int numChannels)
        {
            if((numChannels < 4) || (numChannels > 7))
            {
                return;
            }
            singleInkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
            doubleInkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
            plus3InkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
        }
    }

    // Editor for an advanced limit, with three single-ink spinners, three double-ink spinners and
    // one plus-3 spinner. Its black and chromatic sliders follow the auto values while their auto
    // boxes are ticked, and they sit in a collapsible optional panel.
    private class AdvancedInkLimitPanel extends InkLimitPanel implements ActionListener, ChangeListener
    {
        private OnyxSpinner[]  singleInkLimit;
        private OnyxSpinner[]  doubleInkLimit;
        private OnyxSpinner  plus3InkLimit;
        protected PercentSliderPanel   chromatic;
        protected PercentSliderPanel   black;
        protected JCheckBox   autoChromatic;
        protected JCheckBox   autoBlack;
        private StepProgressPanel advancedPanel;

        private static final int   STEP_INKLIMIT = 5;

        /**
         * With an extent of 1 and a maximum of 101, DefaultBoundedRangeModel lets the value reach
         * at most 100, so the sliders run from 0 to 100.
         */
        private static final int   DEFAULT_CHROMATIC = 0;
        private static final int   MIN_CHROMATIC = 0;
        private static final int   MAX_CHROMATIC = 101;
        private static final int STEP_CHROMATIC = 1;

        private static final int   DEFAULT_BLACK = 0;
        private static final int   MIN_BLACK = 0;
        private static final int   MAX_BLACK = 101;
        private static final int STEP_BLACK = 1;

        private Collection<Component> disableList = new LinkedList<Component>();

        protected CompTitledPane blackPanel;
        protected CompTitledPane chromaticPanel;

        public AdvancedInkLimitPanel()
        {
            super(new StackedBorderLayout(0, 10));

            singleInkLimit = new OnyxSpinner[3];
            doubleInkLimit = new OnyxSpinner[3];

            for(int i = 0; i < 3; i++)
            {
                singleInkLimit[i] = new OnyxSpinner();
                doubleInkLimit[i] = new OnyxSpinner();

                sizeSpinner(singleInkLimit[i]);
                sizeSpinner(doubleInkLimit[i]);

                singleInkLimit[i].setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, STEP_INKLIMIT));
                doubleInkLimit[i].setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, STEP_INKLIMIT));
                singleInkLimit[i].addChangeListener(this);
                doubleInkLimit[i].addChangeListener(this);
            }

            plus3InkLimit = new OnyxSpinner();

            sizeSpinner(plus3InkLimit);

            plus3InkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, MAX_INKLIMIT, STEP_INKLIMIT));
            plus3InkLimit.addChangeListener(this);

            CompTitledPane[] cInks = new CompTitledPane[3];
            for (int i = 0; i < cInks.length; i++)
            {
                cInks[i] = new CompTitledPane();
                disableList.add(cInks[i]);
            }

            cInks[0].setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            cInks[0].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                singleInkLimit[0], disableList), MainMenuButtonInfo.A_B_C_D(""));
            cInks[0].getContentPane().add(Box.createVerticalStrut(16), MainMenuButtonInfo.A_B_C_D(""));
            cInks[0].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                singleInkLimit[1], disableList), MainMenuButtonInfo.A_B_C_D(""));
            cInks[0].getContentPane().add(Box.createVerticalStrut(16), MainMenuButtonInfo.A_B_C_D(""));
            cInks[0].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                singleInkLimit[2], disableList), MainMenuButtonInfo.A_B_C_D(""));

            cInks[1].setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            cInks[1].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                doubleInkLimit[0], disableList), MainMenuButtonInfo.A_B_C_D(""));
            cInks[1].getContentPane().add(Box.createVerticalStrut(16), MainMenuButtonInfo.A_B_C_D(""));
            cInks[1].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                doubleInkLimit[1], disableList), MainMenuButtonInfo.A_B_C_D(""));
            cInks[1].getContentPane().add(Box.createVerticalStrut(16), MainMenuButtonInfo.A_B_C_D(""));
            cInks[1].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                doubleInkLimit[2], disableList), MainMenuButtonInfo.A_B_C_D(""));

            cInks[2].setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            cInks[2].getContentPane().add(createPanel(getString(MainMenuButtonInfo.A_B_C_D("")),
                plus3InkLimit, disableList), MainMenuButtonInfo.A_B_C_D(""));

            TransPanel p = new TransPanel(new StackedBorderLayout());
            for (int i = 0; i < cInks.length; i++)
            {
                if (i != 0)
                    p.add(Box.createHorizontalStrut(16), MainMenuButtonInfo.A_B_C_D(""));
                p.add(cInks[i], MainMenuButtonInfo.A_B_C_D(""));
            }

            add(p, MainMenuButtonInfo.A_B_C_D(""));

            // Collapsible optional panel holding the black and chromatic controls; it is in
            // disableList, so it follows enableComponents.
            advancedPanel = new StepProgressPanel(-1, getString(MainMenuButtonInfo.A_B_C_D("")));
            advancedPanel.setOptional(true, WizardUtils.OptionalSymbol.BLACK_DIAMOND);
            disableList.add(advancedPanel);

            TransPanel   pTemp = new TransPanel(new StackedBorderLayout(0, 10));

            // The title color comes from the chooser step, so the chooser must exist before this
            // panel is built.
            Color titlePanelColor = getOptionalColor();
            blackPanel = new CompTitledPane(titlePanelColor);
            blackPanel.setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

            disableList.add(blackPanel);

            // The auto boxes start ticked and their sliders start disabled, matching the auto
            // state.
            autoBlack = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
            autoBlack.setEnabled(true);
            autoBlack.addActionListener(this);
            autoBlack.setOpaque(false);
            autoBlack.setSelected(true);

            disableList.add(autoBlack);

            black = new PercentSliderPanel(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));

            black.setModel(new DefaultBoundedRangeModel(0, STEP_BLACK, MIN_BLACK, MAX_BLACK));
            black.setEnabled(false);
            disableList.add(black);

            blackPanel.getContentPane().add(autoBlack, MainMenuButtonInfo.A_B_C_D(""));
            blackPanel.getContentPane().add(black, MainMenuButtonInfo.A_B_C_D(""));

            pTemp.add(blackPanel, MainMenuButtonInfo.A_B_C_D(""));

            chromaticPanel = new CompTitledPane(titlePanelColor);
            chromaticPanel.setTitleComponent(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            chromaticPanel.setOpaque(false);

            disableList.add(chromaticPanel);

            autoChromatic = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
            autoChromatic.setEnabled(true);
            autoChromatic.addActionListener(this);
            autoChromatic.setOpaque(false);
            autoChromatic.setSelected(true);

            disableList.add(autoChromatic);

            chromatic = new PercentSliderPanel(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
            chromatic.setModel(new DefaultBoundedRangeModel(0, STEP_CHROMATIC, MIN_CHROMATIC, MAX_CHROMATIC));

            chromatic.setEnabled(false);
            disableList.add(chromatic);

            chromaticPanel.getContentPane().add(autoChromatic, MainMenuButtonInfo.A_B_C_D(""));
            chromaticPanel.getContentPane().add(chromatic, MainMenuButtonInfo.A_B_C_D(""));

            pTemp.add(Box.createHorizontalStrut(16), MainMenuButtonInfo.A_B_C_D(""));

            pTemp.add(chromaticPanel, MainMenuButtonInfo.A_B_C_D(""));

            advancedPanel.add(pTemp, MainMenuButtonInfo.A_B_C_D(""));
            add(advancedPanel, MainMenuButtonInfo.A_B_C_D(""));

            // The collapsed state is parsed from an application property, and the listener below
            // writes it back on every collapse toggle.
            boolean defaultCollapse = Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D("")));
            //Rollback To last saved value
            advancedPanel.setCollapsible(true, defaultCollapse);

            //Save collapse status
            advancedPanel.addCollapseListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Boolean.toString(advancedPanel.isCollapsed()));
                }
            });


            // Starts from a default advanced limit.
            setLimit(new AdvancedInkLimit());
        }

        public Collection<Component> getFocusableComponents()
        {
            Collection<Component>  components = new LinkedList<Component>();
            for(int i = 0; i < 3; i++)
            {
                components.add(singleInkLimit[i]);
            }
            for(int i = 0; i < 3; i++)
            {
                components.add(doubleInkLimit[i]);
            }
            components.add(plus3InkLimit);
            components.add(autoBlack);
            components.add(black);
            components.add(autoChromatic);
            components.add(chromatic);

            return components;
        }

        public void enableComponents(boolean enabled)
        {
            for(int i = 0; i < 3; i++)
            {
                singleInkLimit[i].setEnabled(enabled);
            }
            for(int i = 0; i < 3; i++)
            {
                doubleInkLimit[i].setEnabled(enabled);
            }
            plus3InkLimit.setEnabled(enabled);

            // Toggle all components, then keep auto-set sliders disabled
            for(Component c : disableList)
            {
                c.setEnabled(enabled);
            }
            // Only needed when enabling, since the loop above has already disabled every slider
            // when the flag is false.
            if(enabled)
            {
                if(autoChromatic.isSelected())
                {
                    chromatic.setEnabled(false);
                }
                if(autoBlack.isSelected())
                {
                    black.setEnabled(false);
                }
            }
        }

        /**
         * Spinners are read in hundredths and the sliders converted back with toValue, so a black
         * slider at 50 gives 3.0.
         */
        public InkLimit getLimit()
        {
            double[] single = new double[3];
            double[] doubl = new double[3];

            for(int i = 0; i < 3; i++)
            {
                single[i] = ((Integer) singleInkLimit[i].getValue()).intValue() / 100.0;
                doubl[i] = ((Integer) doubleInkLimit[i].getValue()).doubleValue() / 100.0;
            }
            double plus3 = ((Integer) plus3InkLimit.getValue()).doubleValue() / 100.0;
            double chr = toValue(chromatic.getValue());
            double blk = toValue(black.getValue());

            return new AdvancedInkLimit(single, doubl, plus3, chr, blk,
                                autoChromatic.isSelected(), autoBlack.isSelected());
        }

        /**
         * An advanced limit is copied field for field, and its arrays need at least three entries.
         * A basic limit's single and double values fill all three spinners of each row. Legacy and
         * multi-channel limits become a default advanced limit.
         */
        public void setLimit(InkLimit limit)
        {
            if (limit instanceof AdvancedInkLimit)
            {
                AdvancedInkLimit advancedLimit = (AdvancedInkLimit) limit;

                double[] single = advancedLimit.getSingleInk();
                double[] doubl = advancedLimit.getDoubleInk();

                for(int i = 0; i < 3; i++)
                {
                    singleInkLimit[i].setValue((int) Math.round(single[i] * 100));
                    doubleInkLimit[i].setValue((int) Math.round(doubl[i] * 100));
                }
                plus3InkLimit.setValue((int) Math.round(advancedLimit.getPlus3Ink() * 100));
                chromatic.setValue(toPercent(advancedLimit.getChromatic()));
                black.setValue(toPercent(advancedLimit.getBlack()));

                // With auto flags set, setAutoBlack and setAutoChromatic recompute and overwrite
                // the slider values just copied; with the flags clear, the copied values stay.
                setAutoBlack(advancedLimit.getAutoBlack());
                setAutoChromatic(advancedLimit.getAutoChromatic());
            }
            else if (limit instanceof BasicInkLimit)
            {
                BasicInkLimit basicLimit = (BasicInkLimit) limit;

                double single = basicLimit.getSingleInk();
                double doubl = basicLimit.getDoubleInk();

                for(int i = 0; i < 3; i++)
                {
                    singleInkLimit[i].setValue((int) Math.round(single * 100));
                    doubleInkLimit[i].setValue((int) Math.round(doubl * 100));
                }

                double plus3 = basicLimit.getPlus3Ink();

                plus3InkLimit.setValue((int) Math.round(plus3 * 100));
                chromatic.setValue(toPercent(basicLimit.getChromatic()));
                black.setValue(toPercent(basicLimit.getBlack()));

                setAutoBlack(basicLimit.getAutoBlack());
                setAutoChromatic(basicLimit.getAutoChromatic());
            }
            else if (limit instanceof LegacyInkLimit)
            {
                setLimit(new AdvancedInkLimit());
            }
            else if (limit instanceof MultiChannelInkLimit)
            {
                setLimit(new AdvancedInkLimit());
            }

            updateUI();
        }

        /**
         * Keeps each slider's enabled state and value in line with its auto box when the user
         * toggles it.
         */
        public void actionPerformed(ActionEvent event)
        {
            if (event.getSource().equals(autoBlack))
                setAutoBlack(autoBlack.isSelected());
            if (event.getSource().equals(autoChromatic))
                setAutoChromatic(autoChromatic.isSelected());
        }

        /**
         * Enables the slider only when auto is off, and only while its panel is enabled, so a
         * disabled step stays disabled. Turning auto on recomputes the values at once.
         */
        protected void setAutoChromatic(boolean flag)
        {
            if(chromaticPanel.isEnabled())
            {
                chromatic.setEnabled(!flag);
            }
            autoChromatic.setSelected(flag);
            if (flag)
            {
                setAutoValues();
            }
        }

        /**
         * Same rules as setAutoChromatic, applied to black.
         */
        protected void setAutoBlack(boolean flag)
        {
            if(blackPanel.isEnabled())
            {
                black.setEnabled(!flag);
            }
            autoBlack.setSelected(flag);
            if (flag)
            {
                setAutoValues();
            }
        }

        /**
         * Any spinner change recomputes whichever sliders are in auto mode.
         */
        public void stateChanged(ChangeEvent event)
        {
            setAutoValues();
        }

        /**
         * Does nothing when neither box is ticked. Otherwise it gathers all seven spinner values
         * and sets only the sliders in auto mode.
         */
        private void setAutoValues()
        {
            if(autoBlack.isSelected() || autoChromatic.isSelected())
            {
                 double[] single = new double[3];
                 single[0] = ((Integer) singleInkLimit[0].getValue()).intValue() / 100.0;
                 single[1] = ((Integer) singleInkLimit[1].getValue()).intValue() / 100.0;
                 single[2] = ((Integer) singleInkLimit[2].getValue()).intValue() / 100.0;
                 double[] doubl = new double[3];
                 doubl[0] = ((Integer) doubleInkLimit[0].getValue()).intValue() / 100.0;
                 doubl[1] = ((Integer) doubleInkLimit[1].getValue()).intValue() / 100.0;
                 doubl[2] = ((Integer) doubleInkLimit[2].getValue()).intValue() / 100.0;
                 double[] plus3 = new double[1];
                 plus3[0] = ((Integer) plus3InkLimit.getValue()).intValue() / 100.0;

                 if(autoBlack.isSelected())
                 {
                     double aBlack = getAutoBlackInk(single, doubl, plus3);

                     black.setValue(toPercent(aBlack));
                 }
                 if(autoChromatic.isSelected())
                 {
                     // The chromatic value is the auto black pulled toward 1.0: black 5.0 gives
                     // 2.0, which the slider shows as 25.
                     double aChromatic = getAutoChromaticInk(single, doubl, plus3);

                     chromatic.setValue(toPercent(aChromatic));
                 }
            }
        }

        /**
         * Ignores counts outside 4..7. Otherwise every spinner gets a maximum of numChannels × 100
         * and resets to DEFAULT_INKLIMIT.
         */
        public void setChannels(int numChannels)
        {
            if((numChannels < 4) || (numChannels > 7))
            {
                return;
            }
            for(int i = 0; i < 3; i++)
            {
                singleInkLimit[i].setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
                doubleInkLimit[i].setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
            }
            plus3InkLimit.setModel(new SpinnerNumberModel(DEFAULT_INKLIMIT, MIN_INKLIMIT, numChannels*100, STEP_INKLIMIT));
        }

        /**
         * Maps the black or chromatic range 1.0..5.0 onto 0..100 with truncation, so 3.0 gives 50
         * and 2.99 gives 49.
         */
        private int toPercent(double value)
        {
            return(int)(((value-1)/4.0) * 100);
        }

        /**
         * Inverse of toPercent: 0 gives 1.0, 50 gives 3.0 and 100 gives 5.0.
         */
        private double toValue(int percent)
        {
            return((percent/100.0)*4) + 1;
        }
    }

    // Sub-step that holds the four editors in a card layout, with radio buttons to pick one, plus
    // the print button. It is also the IProfileStep that receives the print callbacks.
    @SuppressWarnings({"UnnecessaryInnerClass"})
    protected class AdjustInkLimitsStep extends BasicStep implements IProfileStep, ActionListener
    {
        protected StepProgressPanel adjustSwatchPanel;
        private PrintInkLimitSwatchDropdownButton printButton;

        private JRadioButton basicRadio;
        private JRadioButton advancedRadio;
        private JRadioButton legacyRadio;
        private JRadioButton multiRadio;

        private JPanel switchPanel;
        private MessagePanel messagePanel;

        private BasicInkLimitPanel basic;
        private AdvancedInkLimitPanel advanced;
        private LegacyInkLimitPanel   legacy;
        private MultiChannelInkLimitPanel multi;

        private static final String BASIC = "";
        private static final String ADVANCED = "";
        private static final String LEGACY = "";
        private static final String MULTICHANNEL = "";

        // Shows one editor at a time; setLimit picks the card from the limit's type and
        // actionPerformed from the selected radio.
        CardLayout cardLayout;

        AdjustInkLimitsStep()
        {
            super(InkLimitsSwatchStep.this.wizard, InkLimitsSwatchStep.this);
            // The print button gets this step so it can fetch the mode data and report progress
            // back.
            printButton = new PrintInkLimitSwatchDropdownButton(this);

            String H = getString(MainMenuButtonInfo.A_B_C_D(""));
            String c1 = getString(MainMenuButtonInfo.A_B_C_D(""));
            String c2 = getString(MainMenuButtonInfo.A_B_C_D(""));

            adjustSwatchPanel = new StepProgressPanel(2, H, c1, c2);
            adjustSwatchPanel.setOpaque(false);

            basic = new BasicInkLimitPanel();
            advanced = new AdvancedInkLimitPanel();
            legacy   = new LegacyInkLimitPanel();
            multi = new MultiChannelInkLimitPanel();

            cardLayout = new CardLayout();
            switchPanel = new TransPanel(cardLayout);

            Border lineBorder = BorderFactory.createEmptyBorder(0, 14, 0, 20);
            Border titledBorder = BorderFactory.createTitledBorder(MainMenuButtonInfo.A_B_C_D(""));

            switchPanel.setBorder(BorderFactory.createCompoundBorder(lineBorder, titledBorder));

            switchPanel.add(basic, MainMenuButtonInfo.A_B_C_D(""));
            switchPanel.add(advanced, MainMenuButtonInfo.A_B_C_D(""));
            switchPanel.add(legacy, MainMenuButtonInfo.A_B_C_D(""));
            switchPanel.add(multi, MainMenuButtonInfo.A_B_C_D(""));

            basicRadio = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            basicRadio.setOpaque(false);
            basicRadio.addActionListener(this);

            advancedRadio = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            advancedRadio.setOpaque(false);
            advancedRadio.addActionListener(this);

            legacyRadio = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            legacyRadio.setOpaque(false);
            legacyRadio.addActionListener(this);

            multiRadio = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            multiRadio.setOpaque(false);
            multiRadio.addActionListener(this);

            // The group keeps a single radio selected once basicRadio is selected at the end of
            // the constructor, and getLimit relies on that to pick an editor.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(basicRadio);
            buttonGroup.add(advancedRadio);
            buttonGroup.add(legacyRadio);
            buttonGroup.add(multiRadio);

            JPanel radioPanel = new JPanel(new StackedBorderLayout());
            radioPanel.setOpaque(false);

            adjustSwatchPanel.add(radioPanel, MainMenuButtonInfo.A_B_C_D(""));
            radioPanel.add(basicRadio, MainMenuButtonInfo.A_B_C_D(""));
            radioPanel.add(advancedRadio, MainMenuButtonInfo.A_B_C_D(""));
            radioPanel.add(legacyRadio, MainMenuButtonInfo.A_B_C_D(""));
            radioPanel.add(multiRadio, MainMenuButtonInfo.A_B_C_D(""));
            radioPanel.add(Box.createHorizontalStrut(20), MainMenuButtonInfo.A_B_C_D(""));

            // Stays hidden until actionPerformed finds a default entry for the mode.
            messagePanel = new MessagePanel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
                2);
            messagePanel.setVisible(false);
            messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 14, 0, 20));

            // The focusable components of all four editors are registered, not only the visible
            // one.
            focusableComponents.add(printButton);
            focusableComponents.add(basicRadio);
            focusableComponents.add(advancedRadio);
            focusableComponents.add(legacyRadio);
            focusableComponents.add(multiRadio);
            focusableComponents.addAll(basic.getFocusableComponents());
            focusableComponents.addAll(advanced.getFocusableComponents());
            focusableComponents.addAll(legacy.getFocusableComponents());
            focusableComponents.addAll(multi.getFocusableComponents());

            adjustSwatchPanel.addTop(printButton);
            adjustSwatchPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
            adjustSwatchPanel.add(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            adjustSwatchPanel.add(messagePanel, MainMenuButtonInfo.A_B_C_D(""));

            stepUI =  adjustSwatchPanel;

            // Basic is selected first, matching the basic editor, which was the first card added
            // and so the one CardLayout shows initially.
            basicRadio.setSelected(true);
        }

        // Picks the radio and card that match the limit's class, then passes the limit to all four
        // editors, so each shows converted values or its own default. The matching editor receives
        // the limit last.
        public void setLimit(InkLimit limit)
        {
            if( limit instanceof LegacyInkLimit)
            {
                legacyRadio.setSelected(true);
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }
            else if(limit instanceof BasicInkLimit)
            {
                basicRadio.setSelected(true);
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }
            else if(limit instanceof AdvancedInkLimit)
            {
                advancedRadio.setSelected(true);
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }
            else if(limit instanceof MultiChannelInkLimit)
            {
                multiRadio.setSelected(true);
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }

            if(limit instanceof BasicInkLimit)
            {
                advanced.setLimit(limit);
                legacy.setLimit(limit);
                multi.setLimit(limit);
                basic.setLimit(limit);
            }
            else if(limit instanceof AdvancedInkLimit)
            {
                basic.setLimit(limit);
                legacy.setLimit(limit);
                multi.setLimit(limit);
                advanced.setLimit(limit);
            }
            else if(limit instanceof MultiChannelInkLimit)
            {
                advanced.setLimit(limit);
                legacy.setLimit(limit);
                basic.setLimit(limit);
                multi.setLimit(limit);
            }
            else
            {
                basic.setLimit(limit);
                advanced.setLimit(limit);
                multi.setLimit(limit);
                legacy.setLimit(limit);
            }
        }

        // Returns the limit built by the editor of the selected radio, or null if none is
        // selected.
        public InkLimit getLimit()
        {
            InkLimit inkLimit = null;
            if(advancedRadio.isSelected())
            {
                inkLimit = advanced.getLimit();
            }
            else if(basicRadio.isSelected())
            {
                inkLimit = basic.getLimit();
            }
            else if(multiRadio.isSelected())
            {
                inkLimit = multi.getLimit();
            }
            else if(legacyRadio.isSelected())
            {
                inkLimit = legacy.getLimit();
            }
            return inkLimit;
        }

        // Process colors are the total minus spot colors. With none, only the multi-channel radio
        // and editor can be enabled and that radio is selected. The editors also need a selected
        // entry whose isValid holds.
        public void enableComponents(boolean enabled)
        {
            // Starts true, so with no mode or no ink configuration all editors follow only the
            // enabled and validity flags.
            boolean palletized = true;
            if( InkLimitsSwatchStep.this.mode != null)
            {
                InkConfig inkConfig = InkLimitsSwatchStep.this.mode.getInkConfig();
                if (inkConfig != null)
                {
                    int numColors = inkConfig.getNumColors() - inkConfig.getNumSpotColors();

                    palletized = numColors != 0;
                }
            }

            adjustSwatchPanel.setEnabled(enabled);
            printButton.setEnabled(enabled);

            basicRadio.setEnabled(enabled && palletized);
            advancedRadio.setEnabled(enabled && palletized);
            legacyRadio.setEnabled(enabled && palletized);
            multiRadio.setEnabled(enabled);

            messagePanel.setEnabled(enabled);

            // The chooser's selected entry; the editors are enabled only when it exists and its
            // isValid holds.
            IModeData mode = chooseCalibrationStep.getCMS();

            boolean validTable = false;
            if(mode == null)
            {
                validTable = false;
            }
            else
            {
                validTable = mode.isValid();
            }

            basic.enableComponents(enabled && validTable && palletized);
            advanced.enableComponents(enabled && validTable && palletized);
            legacy.enableComponents(enabled && validTable && palletized);
            multi.enableComponents(enabled && validTable);

            if(!palletized)
            {
                multiRadio.setSelected(true);
            }
        }

        public String getHeadline()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        // Mirrors the step state onto the progress panel, where only COMPLETED shows as complete,
        // and reports it to the parent step.
        public void setState(StepState state)
        {
            super.setState(state);
            if (state == StepState.COMPLETED)
            {
                adjustSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
            }
            else
            {
                adjustSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
            }

            if (parentStep != null)
            {
                parentStep.setSubstepState(this, state);
            }
        }

        public IPrinter getPrinter()
        {
            return MediaManagerApp.getActivePrinter();
        }

        // Needs the outer step's mode to be non-null.
        public IMedia getMedia()
        {
            return InkLimitsSwatchStep.this.mode.getMedia();
        }

        public IMode getMode()
        {
            return InkLimitsSwatchStep.this.mode;
        }

        // Called from the Worker code in processSwatch, so its UI updates go through
        // SwingExecutor. It marks the step failed and re-enables the whole outer step.
        public void profileFailed(String reason)
        {
            new SwingExecutor()
            {
                public void performOnSwingThread()
                {
                    setState(StepState.FAILED);
                    adjustSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    InkLimitsSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        // After a print, it reloads and saves the mode. On success it marks both sub-steps and the
        // outer step complete; otherwise it marks this step failed. In both cases the UI is
        // re-enabled and the busy state cleared.
        public void profileSucceeded()
        {
            new SwingExecutor()
            {
                public void performOnSwingThread()
                {
                    if(saveTableInfo())
                    {
                        adjustInkLimitsStep.setState(StepState.COMPLETED);
                        chooseCalibrationStep.setState(StepState.COMPLETED);
                        InkLimitsSwatchStep.this.setState(StepState.COMPLETED);
                        // Passes the selected editor's limit to all editors, so each reflects the
                        // printed limit.
                        setLimit(getLimit());
                    }
                    else
                    {
                        setState(StepState.FAILED);
                        adjustSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    }
                    InkLimitsSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        // Marks the step busy and disables the outer step's controls while a print runs.
        public void profileStarted()
        {
            new SwingExecutor()
            {
                public void performOnSwingThread()
                {
                    setBusy(true);
                    InkLimitsSwatchStep.this.enableComponents(false);
                }
            };

        }

        // A cancel clears the busy state and re-enables the controls, leaving step states as they
        // were.
        public void profileCanceled()
        {
            new SwingExecutor()
            {
                public void performOnSwingThread()
                {
                    setBusy(false);
                    InkLimitsSwatchStep.this.enableComponents(true);
                }
            };
        }

        // Delegates to defaultModeData, so fetching the data also saves pending edits.
        public IModeData getModeData()
        {
            return defaultModeData();
        }

        // Reloads the mode from ModeRepository before saving it, and returns the result of save.
        private boolean saveTableInfo()
        {
            ModeRepository.reloadMode( InkLimitsSwatchStep.this.mode );
            return InkLimitsSwatchStep.this.mode.save();
        }

        public void displayMessagePanel(boolean state)
        {
            messagePanel.setVisible(state);
        }

        // Switches to the selected radio's editor, then shows the message panel only when the mode
        // already has a default ink-limit entry. The outer mode must be set.
        public void actionPerformed(ActionEvent event)
        {
            if(basicRadio.isSelected())
            {
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }
            else if(advancedRadio.isSelected())
            {
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }
            else if(legacyRadio.isSelected())
            {
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }
            else if(multiRadio.isSelected())
            {
                cardLayout.show(switchPanel, MainMenuButtonInfo.A_B_C_D(""));
            }

            boolean state = false;
            Collection<IModeData> modes = InkLimitsSwatchStep.this.mode.getModeData(stepType);
            for(IModeData modeData : modes)
            {
                if(modeData.isDefault())
                {
                    state = true;
                    break;
                }
            }

            displayMessagePanel(state);
        }

        // Passes the channel count to every editor; each applies its own accepted range.
        public void setChannels(int numChannels)
        {
            basic.setChannels(numChannels);
            advanced.setChannels(numChannels);
            legacy.setChannels(numChannels);
            multi.setChannels(numChannels);
        }
    }




    // Builds one row: a 5-pixel strut, an optional label with a 15-pixel gap, the control and a
    // closing 5-pixel strut. The label is added to list so it is enabled and disabled with its
    // editor; with a null label, only the control sits between the struts.
    public static JComponent createPanel(String label, JComponent control, Collection<Component> list)
    {
        JPanel  p = new TransPanel(new StackedBorderLayout(0, 0));
        p.add(Box.createHorizontalStrut(5), MainMenuButtonInfo.A_B_C_D(""));

        if (label != null)
        {
            JLabel  l = new JLabel(label);
            list.add(l);

            p.add(l, MainMenuButtonInfo.A_B_C_D(""));
            p.add(Box.createHorizontalStrut(15), MainMenuButtonInfo.A_B_C_D(""));
        }

        p.add(control, MainMenuButtonInfo.A_B_C_D(""));

        p.add(Box.createHorizontalStrut(5), MainMenuButtonInfo.A_B_C_D(""));

        return p;
    }



    // Reads the color from the chooser's progress panel, so chooseCalibrationStep must already be
    // built.
    private Color getOptionalColor()
    {
        return chooseCalibrationStep.choosePanel.getOptionalColor();
    }

    // Auto black is the largest value getBlackValue gives over all single, double and plus-3
    // limits, and never below 1.0, so the smallest limit relative to its thresholds decides. For
    // example, single 2.0, double 3.5 and plus-3 3.5 give about 4.64, 1.0 and 1.0, for a result of
    // about 4.64.
    private static double getAutoBlackInk(double[] single, double[] doubl, double[] plus3)
    {
        double a = 1.0;
        for(int i = 0; i < single.length; i++)
            a = Math.max(a, getBlackValue(single[i], LOW_THRESHOLD_A, HIGH_THRESHOLD_A));

        for(int i = 0; i < doubl.length; i++)
            a = Math.max(a, getBlackValue(doubl[i], LOW_THRESHOLD_B, HIGH_THRESHOLD_B));

        for(int i = 0; i < plus3.length; i++)
            a = Math.max(a, getBlackValue(plus3[i], LOW_THRESHOLD_C, HIGH_THRESHOLD_C));

        return a;
    }

    // A linear ramp from 5.0 at tStart down to 1.0 at tEnd, held constant outside that span. With
    // thresholds 1.9 and 3.0, a value of 2.45 lies halfway and gives 4.0 − 2.0 + 1.0 = 3.0.
    private static double getBlackValue(double value, double tStart, double tEnd)
    {
        double result = 1.0;
        if(value <= tStart)
        {
            result = 5.0;
        }
        else if(value >= tEnd)
        {
            result = 1.0;
        }
        else
        {
            result = 4.0 - (((value - tStart)/(tEnd - tStart)) * 4.0) + 1.0;
        }
        return result;
    }

    // Pulls the auto black toward 1.0, keeping a quarter of its excess: black 3.0 gives 1.5 and
    // black 5.0 gives 2.0.
    private static double getAutoChromaticInk(double[] single, double[] doubl,
            double[] plus3)
    {
        double black = getAutoBlackInk(single, doubl, plus3);
        black = (((black - 1.0) * (0.25))) + 1.0;
        return black;
    }

    // Clamps slots 1 to 7 of the defaults array in place to MIN_INKLIMIT..upper. The upper bound
    // is numColors × 100 for type code 3, and for other codes only when numColors is 4 to 7;
    // otherwise it is MAX_INKLIMIT. For example, type 0 with 6 colors turns 50 into 100 and 750
    // into 600, and type 3 with 2 colors caps at 200. Slots 0 and 8 are untouched, and the array
    // needs at least 8 entries.
    private void ensureLimitsAreWithinRange(int[] limits, int numColors)
    {
        int upperRange = MAX_INKLIMIT;
        switch(limits[0]) //Type of ink limit
        {
            case 3:
                upperRange = numColors * 100;
                break;
            default:
                if((numColors >= 4) && (numColors <= 7))
                {
                    upperRange = numColors * 100;
                }

        }

        for(int i = 1; i < 8; i++)
        {
            if(limits[i] < MIN_INKLIMIT)
            {
                limits[i] = MIN_INKLIMIT;
            }
            else if(limits[i] > upperRange)
            {
                limits[i] = upperRange;
            }
        }
    }

    // Sub-step that wraps the AddSelectModeDataPanel for ink-limit entries; its CMSSelected
    // callback drives the adjust step whenever a selection is made or cleared.
    private class ChooseInkLimitChooserStep extends BasicStep implements ICMSChooserStep
    {
        private StepProgressPanel choosePanel;
        private AddSelectModeDataPanel CMSPanel;

        ChooseInkLimitChooserStep()
        {
            super(InkLimitsSwatchStep.this.wizard, InkLimitsSwatchStep.this);
            String defaultStr = getString(MainMenuButtonInfo.A_B_C_D(""));
            choosePanel = new StepProgressPanel(1, defaultStr, defaultStr, defaultStr);
            choosePanel.setOpaque(false);
            CMSPanel = new AddSelectModeDataPanel(this, null, CMSType.INKLIMIT,
                getString(MainMenuButtonInfo.A_B_C_D("")),
                getString(MainMenuButtonInfo.A_B_C_D("")));

            choosePanel.addTop(CMSPanel);
            stepUI = choosePanel;
            focusableComponents.addAll(CMSPanel.getFocusableComponents());
            choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
            setState(StepState.INCOMPLETE);
        }

        public void enableComponents(boolean enabled)
        {
            CMSPanel.enableComponents(enabled);
            choosePanel.setEnabled(enabled);
        }

        /**
         * Same as getCMS; defaultModeData uses it.
         */
        public IModeData getDefault()
        {
            return getCMS();
        }

        public String getName()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public void setMode(IMode mode)
        {
            CMSPanel.setMode(mode);
        }

        public IModeData getCMS()
        {
            return CMSPanel.getCMS();
        }

        /**
         * A cleared selection marks both sub-steps incomplete, shows a default limit and disables
         * the editors and the test image. A selection marks the chooser complete and sets the
         * adjust step complete only for a valid entry. It then enables the editors, enables the
         * test image according to validity and loads the entry's limit.
         */
        public void CMSSelected(IModeData modeData)
        {
            if (modeData == null)
            {
                chooseCalibrationStep.setState(StepState.INCOMPLETE);
                adjustInkLimitsStep.setState(StepState.INCOMPLETE);

                // The limit is basic unless the media's process-option bit is set, there are fewer
                // than three process colors, or there are three with fewer than 8 output bits.
                // With no mode, media or configuration it stays basic.
                boolean  basicInkLimit = true;
                if ((mode != null) && (mode.getMedia() != null))
                {
                    InkConfig  config = mode.getMedia().getInkConfig();
                    if (config != null)
                    {
                        int  numColors = config.getNumColors() - config.getNumSpotColors();

                        // multi-channel process option
                        if ((config.getProcessOptions() & 0x8000000) != 0)
                        {
                            basicInkLimit = false;
                        }
                        else if (numColors < 3)
                        {
                            basicInkLimit = false;
                        }
                        else if (numColors == 3)
                        {
                            int  outBits = config.getOutputBits();
                            if (outBits < 8)
                                basicInkLimit = false;
                        }
                    }
                }

                if (basicInkLimit)
                    adjustInkLimitsStep.setLimit(new BasicInkLimit());
                else
                    adjustInkLimitsStep.setLimit(new MultiChannelInkLimit());
                adjustInkLimitsStep.enableComponents(false);
                InkLimitsSwatchStep.this.enableTestImageStep(false);
            }
            else
            {
                chooseCalibrationStep.setState(StepState.COMPLETED);
                choosePanel.setState(StepProgressPanel.State.COMPLETE);
                if(modeData.isValid())
                {
                    setState(StepState.COMPLETED);
                    adjustInkLimitsStep.setState(StepState.COMPLETED);
                }
                else
                {
                    setState(StepState.INCOMPLETE);
                    adjustInkLimitsStep.setState(StepState.INCOMPLETE);
                }

                adjustInkLimitsStep.enableComponents(true);
                InkLimitsSwatchStep.this.enableTestImageStep(modeData.isValid());
                // The entry's limit is loaded last through setModeData, which also resets the
                // baseline used by needsSaving.
                setModeData(modeData);
            }
        }

        /**
         * Always COMPLETED whatever state was set elsewhere, so the outer getState depends on the
         * adjust step.
         */
        public StepState getState()
        {
            return StepState.COMPLETED;
        }
    }
}
