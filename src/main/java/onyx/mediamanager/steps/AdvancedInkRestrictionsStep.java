/*
 * Wizard step that edits the per-level ink restrictions and level transitions of each channel in
 * the current mode, prints a swatch or a chosen image with the edits applied, and saves the edits
 * back to the mode. One shared instance holds two copies of the data: a baseline loaded from the
 * mode, and a working set that the editors change. saveChanges turns the working set into the new
 * baseline, and needsSaving compares the two. Two inner substeps build the UI: ChooseImageStep
 * picks the default swatch or an image file and builds an ImageProducer, and
 * ChooseRestrictionsStep rebuilds one graph tab per channel from the working data and starts
 * printing. Printing runs in AdvancedInkRestrictionsRunnable on a single-thread executor, which
 * applies the working restrictions, rips, submits each copy and then puts the baseline back;
 * restriction edits are reported to the InkRestrictionsWrapperStep.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.controls.dialogs.ImageFileChooser;
import onyx.core.printer.OEMDotPattern;
import onyx.core.printer.OEMDotPattern.DPStat;
import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.process.RipStatus;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.SpotColorSpace;
import onyx.framework.color.swatch.ColorSpaceSwatch;
import onyx.framework.controls.GradientPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.repository.NamedNode;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.InkRestrictionGraph;
import onyx.mediamanager.controls.PrintImageDropdownButton;
import onyx.mediamanager.controls.PrintImageDropdownButton.PrintImageUser;
import onyx.mediamanager.controls.SetLightsDialog;
import onyx.mediamanager.controls.StatusDisplayPanel;
import onyx.mediamanager.controls.StatusDisplayPanel.DisplayStatus;
import onyx.mediamanager.controls.StatusDisplayPanel.StatusDisplayPanelListener;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.ChooseRestrictionsValueAdvancedTopic;
import onyx.mediamanager.helptopics.LevelsTopic;
import onyx.mediamanager.helptopics.MeasurementToolTopic;
import onyx.mediamanager.helptopics.PrintRestrictionsSwatchTopic;
import onyx.mediamanager.helptopics.ResetAllValuesTopic;
import onyx.mediamanager.helptopics.SetAllTo100Topic;
import onyx.mediamanager.helptopics.SetLightsTopic;
import onyx.mediamanager.helptopics.UseDarksOnlyTopic;
import onyx.mediamanager.helptopics.UseDefaultSwatchTopic;
import onyx.mediamanager.process.BasicPrintSettings;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintOptions;
import onyx.mediamanager.process.PrintSettings;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.ColorInfo;
import onyx.printer.IMode;
import onyx.printer.InkRestriction;
import onyx.printer.MLInfo;
import onyx.printer.MLInfo.Channel;
import onyx.printer.PageSize;
import onyx.printer.ResData;
import onyx.printer.Transition;
import onyx.printer.exception.PrintException;

/**
 * Ink restrictions step for the Onyx print wizard. It lets the user edit the
 * per-level ink restrictions and transitions of every channel and print a
 * swatch or an image to check them.
 * <p>
 * The InkRestrictionsWrapperStep passed to this step is notified whenever the
 * restrictions change.
 */

public class AdvancedInkRestrictionsStep extends AbstractInkRestrictionsStep {

    /**
     * Holds the current StatusDisplayPanel. It is emptied by setMode, by loadStepStatus and after
     * failed prints, and each print run puts a new panel into it.
     */
    private JPanel statusArea;
    /**
     * Replaced by a new panel on every print run and null until the first print, which is why
     * setPrintStatus checks it before use.
     */
    private StatusDisplayPanel statusPanel;
    private ChooseImageStep chooseImageStep;
    private ChooseRestrictionsStep chooseRestrictionsStep;
    /**
     * Lazily created shared instance; the annotation records that access goes through the class
     * lock, which the static synchronized getInstance takes.
     */
    @GuardedBy("AdvancedInkRestrictionsStep.class")
    private static AdvancedInkRestrictionsStep instance;
    /**
     * Receives the working restrictions through updateInkRestrictions after edits; only the
     * wrapper given to the first getInstance call is kept.
     */
    private InkRestrictionsWrapperStep wrapper;
    /**
     * Set by changeMode so that the next prepareForDisplay reloads the data from the mode once and
     * then clears the flag.
     */
    private boolean reset = false;
    /**
     * Mirrors the checkbox of ChooseImageStep: true prints the generated swatch, false prints the
     * chosen file. The runnable, getImage and getImageFile read it.
     */
    private boolean useDefaultSwatch = true;
    /**
     * True from loadStepStatus until the next prepareForDisplay; while it is set, setMode keeps
     * the loaded substep states instead of resetting both substeps to INCOMPLETE.
     */
    private boolean loadedFromDisk;
    /**
     * Set when a printed copy succeeds and cleared when a new print starts; ChooseImageStep stores
     * it as an attribute when saving step status and reads it back when loading.
     */
    private boolean swatchPrinted = false;
    /**
     * Rip options, rebuilt with linearization disabled whenever a file is loaded or the swatch
     * path runs, and created lazily by prepareImages if still null.
     */
    private PrintOptions printOptions;
    /**
     * Producer for the chosen file. It stays null until a file is loaded, and in that case
     * prepareImages builds one from a swatch; the runnable also takes the preview image from it.
     */
    private ImageProducer imageProducer;
    /**
     * Preview produced by the last print run; getImage returns it when a file rather than the
     * swatch is in use.
     */
    private ISourceImage sourcePreviewImage;
    /**
     * File selected in the combo, set by loadPrintImage and returned by getImageFile unless the
     * swatch is in use.
     */
    private File file;
    /**
     * Baseline transitions as last loaded or saved; newTransitions below is the working list that
     * the tabs are built from.
     */
    private Vector<Transition> originalTransitions;
    private Vector<Transition> newTransitions;
    /**
     * Per-channel split of the baseline transitions. It is built once, by the first
     * updateGraphData that finds it null, and afterwards refreshed only by saveChanges. The reset
     * button and ChannelTab.isChanged compare against it.
     */
    private HashMap<MLInfo.Channel, Vector<Transition>> originalChannelTransitionList;
    /**
     * Per-channel working transitions shown in the tabs, rebuilt on every updateGraphData; a level
     * with no matching transition gets a new zero-valued entry here.
     */
    private HashMap<MLInfo.Channel, Vector<Transition>> newChannelTransitionList;
    /**
     * A single worker thread, so the print runs submitted by prepareImages execute one after
     * another and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Most recent print run handed to the executor.
     */
    private AdvancedInkRestrictionsRunnable advancedInkRestrictionsRunnable;

    /**
     * Get the AdvancedInkRestrictionsStep instance.
     * 
     * @param wrapper
     *            For communicating between this step and the Ink Restrictions
     *            step
     */
    public synchronized static AdvancedInkRestrictionsStep getInstance(IWizard wizard, InkRestrictionsWrapperStep wrapper) {
        // The first call builds the UI. Later calls only swap in the new wizard, so the wrapper
        // passed on those calls is not used.
        if (instance == null) {
            instance = new AdvancedInkRestrictionsStep(wizard, wrapper);
            instance.initUI();
        } else {
            instance.wizard = wizard;

        }

        return instance;
    }

    /**
     * Private constructor.
     */
    private AdvancedInkRestrictionsStep(IWizard wizard, InkRestrictionsWrapperStep wrapper) {
        super(wizard);
        this.wrapper = wrapper;
    }

    /**
     * Initialize UI components.
     */
    private void initUI() {
        // The inherited collections are cleared first so that they hold only what this
        // initialisation adds.
        focusableComponents.clear();
        originalRestrictions.clear();
        topics.clear();

        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(null);

        // Initialize the step UI components.
        chooseImageStep = new ChooseImageStep();
        chooseRestrictionsStep = new ChooseRestrictionsStep();
        // Applies the visibility and enable rules of enableComponents for whatever mode is current
        // at construction.
        chooseRestrictionsStep.enableComponents(true);
        // Create the list of steps using the step UIs.
        steps.clear();
        // The image choice is added before the restriction editors, both to stepUI and to the
        // focus list.
        steps.add(chooseImageStep);
        steps.add(chooseRestrictionsStep);

        for (IStep step : steps) {
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
            focusableComponents.addAll(step.getFocusableComponents());
        }

        // Panel to hold status panel
        statusArea = new JPanel(new StackedBorderLayout());
        // The status area comes after both substeps; prepareImages places the progress panel of
        // each print here.
        stepUI.add(statusArea, MainMenuButtonInfo.A_B_C_D(""));

        // Create topic array
        topics.add(new UseDefaultSwatchTopic());
        // Help topics shared by both substeps; each substep's getTopics hands out a copy of this
        // list.
        topics.add(new ChooseRestrictionsValueAdvancedTopic());
        topics.add(new LevelsTopic());
        topics.add(new ResetAllValuesTopic());
        topics.add(new UseDarksOnlyTopic());
        topics.add(new SetLightsTopic());
        topics.add(new SetAllTo100Topic());
        topics.add(new PrintRestrictionsSwatchTopic());
        topics.add(new MeasurementToolTopic());
    }

    @Override
    public Dimension getPreferredSize() {
        // Fixed preferred size for the whole step, independent of how many channel tabs exist.
        return new Dimension(620, 500);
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
    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
        // Status entries are derived only from the current mode.
        return StatusPanelCreator.createStatusPanels(mode);
    }

    /**
     * Reloads the baseline restrictions and transitions from the mode, derives the working set and
     * rebuilds the tabs from the baseline. Unless step status was just loaded from disk, both
     * substeps restart as INCOMPLETE with their controls enabled.
     */
    private void setMode() {

        if (!loadedFromDisk) {
            // re-start this step
            chooseImageStep.setState(StepState.INCOMPLETE);
            chooseImageStep.enableComponents(true);

            chooseRestrictionsStep.setState(StepState.INCOMPLETE);
            chooseRestrictionsStep.enableComponents(true);
        }

        if (mode != null) {
            // The baseline read here is what needsSaving, ChannelTab.isChanged and the reset
            // button compare the working data against.
            originalRestrictions = getModeRestrictions();
            // Copy restrictions data to a new instance
            newRestrictions = cloneRestrictions(originalRestrictions);

            originalTransitions = mode.getTransitions();
            // Working list as a new Vector over the mode's transitions; the updateGraphData call
            // below replaces it with cloneTransitions of the baseline.
            newTransitions = new Vector<Transition>(originalTransitions);
        } else {
            // Without a mode both restriction maps are emptied; updateGraphData then also clears
            // newTransitions and builds no tabs.
            originalRestrictions.clear();
            newRestrictions.clear();

        }

        // Clear any old graph data from chooseRestrictionsStep
        chooseRestrictionsStep.updateGraphData(null, null);

        // Drops any progress panel left from an earlier print.
        statusArea.removeAll();
    }

    /**
     * Entry point for the wrapper to push restrictions in: they become the working set, and every
     * tab is rebuilt from them together with the current working transitions.
     */
    public void updateInkRestrictions(LinkedHashMap<Channel, Vector<InkRestriction>> inkRestrictionsMap) {

        setNewRestrictions(inkRestrictionsMap);

        // update UI
        chooseRestrictionsStep.updateGraphData(inkRestrictionsMap, newTransitions);
    }

    /**
     * Commits the working data. It refuses while the image substep still needs saving, falls back
     * to the baseline when the working map is empty, makes the working values the new baseline,
     * writes restrictions and transitions to the mode and saves the mode. It returns false only in
     * the two cases that show a dialog and save nothing.
     */
    @Override
    public boolean saveChanges() {
        if (chooseImageStep.needsSaving()) {
            new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
                    MainMenuButtonInfo.A_B_C_D(""), 0, true, false).showDialog(true);

            return false;
        } else {
            // An empty working map with a non-empty baseline saves the baseline unchanged; with
            // both empty there is nothing to save and the dialog explains this.
            if (newRestrictions.isEmpty()) {
                if (originalRestrictions.isEmpty()) {
                    new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
                            MainMenuButtonInfo.A_B_C_D(""), 0, true, false).showDialog(true);

                    return false;

                } else {
                    newRestrictions = cloneRestrictions(originalRestrictions);
                    chooseRestrictionsStep.setState(StepState.COMPLETED);
                    // Re-applies this step's own state after the restriction substep was marked
                    // COMPLETED.
                    setState(getState());
                }
            }

            // Appends every channel's tab transitions to newTransitions before that list becomes
            // the baseline and is written to the mode.
            Iterator<Vector<Transition>> iter = newChannelTransitionList.values().iterator();
            while (iter.hasNext()) {
                Vector<Transition> transitions = iter.next();

                for (Transition transition : transitions) {
                    newTransitions.add(transition);
                }
            }

            // The baseline is replaced by clones of the working data, so later edits show up as
            // differences again.
            originalRestrictions = cloneRestrictions(newRestrictions);
            originalTransitions = cloneTransitions(newTransitions);

            // Rebuilds the per-channel baseline from the tab lists, cloning each channel's vector.
            originalChannelTransitionList.clear();
            for (Map.Entry<Channel, Vector<Transition>> entry : newChannelTransitionList.entrySet()) {
                originalChannelTransitionList.put(entry.getKey(), cloneTransitions(entry.getValue()));
            }

            // Rebuilding from the new baseline also clears hasReset and disables the reset button.
            chooseRestrictionsStep.updateGraphData(originalRestrictions, originalTransitions);
            saveInkRestrictions(newRestrictions);

            // The transitions are set on the mode before the mode is saved, together with the
            // restrictions written just above.
            mode.setTransitions(newTransitions);
            mode.save();
            setState(StepState.COMPLETED);
            // This inherited flag is ORed into needsSaving below, so that method reports true
            // after this save even without further edits.
            needsSaving = true;

            return true;
        }
    }

    @Override
    public boolean needsSaving() {
        // True when the flag is set, when any restriction value differs from the baseline, or when
        // any channel's transitions differ from the baseline per-channel map.
        return needsSaving || !equalRestrictions(newRestrictions, originalRestrictions) ||
                !equalTransitions(newChannelTransitionList, originalChannelTransitionList);
    }

    /**
     * Runs setMode once after a mode change, re-applies the swatch checkbox (which loads the
     * selected file when it is unchecked), and ends the loaded-from-disk window.
     */
    @Override
    public void prepareForDisplay() {
        // re-load the data when the mode has changed
        if (reset) {
            setMode();

            reset = false;
        }

        chooseImageStep.handleUseDefaultSwatchClick();

        super.prepareForDisplay();

        // Cleared after display so that later setMode calls reset the substep states again.
        loadedFromDisk = false;
    }

    @Override
    public void changeMode() {
        // Reloads at once and also leaves reset set, so the next prepareForDisplay runs setMode a
        // second time.
        reset = true;
        setMode();
    }

    /**
     * A page size change needs no work in this step.
     */
    @Override
    public void changePageSize() {

    }

    @Override
    public boolean loadStepStatus(NamedNode parent) {
        // Set before loading so that a setMode before the next display keeps the substep states
        // that were just loaded.
        loadedFromDisk = true;

        boolean rval = super.loadStepStatus(parent);

        // A step restored from disk shows no leftover progress panel.
        statusArea.removeAll();

        return rval;
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * One print run on the executor thread: it applies the working restrictions, produces the
     * image to print (the swatch ripped here, or the file through the shared ImageProducer),
     * fetches a preview, submits the requested number of copies one by one, and on success or
     * failure re-enables the controls and puts the baseline restrictions back.
     */
    private class AdvancedInkRestrictionsRunnable implements Runnable {
        /**
         * Futures of the stages now running; the status panel listener cancels whichever of them
         * is set, and each is cleared when its stage ends.
         */
        private Future<ISourceImage> previewImage;
        private Future<ISourceImage> printImage;
        private Future<Boolean> printJob;
        private ISourceImage sourceImage;
        private PrintSettings printSettings;
        /**
         * Copy number reported to the progress panel; it is also the counter of the print loop.
         */
        private int currentJob;
        private int copies;
        /**
         * Start of the current rip or copy in milliseconds, the base of the time-remaining
         * estimate.
         */
        private long startTime;
        /**
         * Estimated remaining time in milliseconds; it is divided by 1000 when it is shown.
         */
        private float timeRemaining;

        public AdvancedInkRestrictionsRunnable(PrintSettings printSettings) {
            this.printSettings = printSettings;
        }

        /**
         * Cancels only the print job; a rip that is still running is not touched here.
         */
        public void cancel() {
            if (printJob != null)
                printJob.cancel(true);
        }

        public void run() {
            // Puts the working restrictions in place before ripping so the print shows the edits;
            // finishPrint restores the baseline afterwards.
            chooseRestrictionsStep.prePrint();
            // Listener for close and cancel actions on the status panel.
            StatusDisplayPanelListener sdpl = new StatusDisplayPanelListener() {
                @Override
                public void cancel() {
                    if (printImage != null)
                        printImage.cancel(true);
                    if (printJob != null)
                        printJob.cancel(true);
                }

                @Override
                public void close() {
                    if (printImage != null)
                        printImage.cancel(true);
                    if (printJob != null)
                        printJob.cancel(true);
                }
            };
            // The listener is attached to the panel that prepareImages created for this run.
            statusPanel.addListener(sdpl);

            // This listener is used to update the status panel while the
            // image is being RIP'ed
            RipStatus.Listener ls = new RipStatus.Listener() {
                @Override
                public void ripStatusUpdated(RipStatus ripStatus) {
                    // Elapsed time divided by the fraction done gives the projected total, and
                    // subtracting the elapsed time leaves the remainder: 10000 ms elapsed at
                    // progress 0.25 projects 40000 ms, so 30000 ms remain and 30 s is shown.
                    timeRemaining = ((System.currentTimeMillis() - startTime) / (float) ripStatus.progress)
                            - (System.currentTimeMillis() - startTime);
                    if (ripStatus.state == RipStatus.State.INTERPRETING) {
                        chooseRestrictionsStep.setPrintStatus(1, 1, ripStatus.progress,
                                StatusDisplayPanel.DisplayStatus.INTERPRETING,
                                MainMenuButtonInfo.A_B_C_D(""), (int) (timeRemaining / 1000.0));
                    } else if (ripStatus.state == RipStatus.State.RENDERING) {
                        chooseRestrictionsStep.setPrintStatus(1, 1, ripStatus.progress,
                                StatusDisplayPanel.DisplayStatus.RENDERING,
                                MainMenuButtonInfo.A_B_C_D(""), (int) (timeRemaining / 1000.0));
                    }
                }

                @Override
                public void ripComplete() {
                }
            };
            // Only the shared producer reports rip progress; the swatch path below rips through
            // its own producer, which has no listener.
            imageProducer.setStatusListener(ls);

            String jobName = MainMenuButtonInfo.A_B_C_D("");
            // With the swatch, a new swatch image is rendered at the rip resolution of fresh
            // options, with linearization off, and ripped through a local ImageProducer; the outer
            // printOptions field is replaced by those options.
            if (useDefaultSwatch) {
                // Create swatch
                ColorSpaceSwatch swatch = createSwatch();

                // Create the PrintOptions needed to rip the swatch.
                printOptions = new PrintOptions(mode);
                printOptions.disableAllLinearization();

                sourceImage = getImage(swatch, printOptions.getRipResolution());

                // Initialize ImageProducer
                ImageProducer iProducer = new ImageProducer(sourceImage);
                // The same print settings that were given to prepareImages are applied; the get
                // below blocks this worker thread, not the UI thread, until the rip finishes.
                iProducer.setPrintOptions(printOptions, printSettings);

                // Prepare the source image.
                try {
                    // get() will block till the image is ready, if it is
                    // not already.
                    sourceImage = iProducer.getPrintImage().get();
                } catch (InterruptedException ex) {
                } catch (ExecutionException ex) {
                    // Failed to rip the swatch
                    ErrorLog.getInstance().logError(ex.getMessage());
                    // A failed rip leaves no image, so the run goes to the FAILED branch further
                    // down.
                    sourceImage = null;
                }

            } else {
                try {
                    // The clock starts before ripping so that rip progress updates can estimate
                    // the remaining time.
                    startTime = System.currentTimeMillis();
                    printImage = imageProducer.getPrintImage();

                    // get() will block till the image is ready, if it is
                    // not already.
                    ISourceImage si = printImage.get();
                    // The ripped result is wrapped again as a JAISourceImage from its planar image
                    // and size, and the job name becomes the file's name.
                    sourceImage = new JAISourceImage(si.getPlanarImage(), si.getSize());
                    jobName = imageProducer.getFile().getName();
                } catch (CancellationException ex) {
                    // User cancelled.
                    sourceImage = null;
                    // Cancellation marks the worker thread interrupted, cancels the rip future and
                    // marks the restriction substep FAILED; with no image, the FAILED branch below
                    // then runs.
                    Thread.currentThread().interrupt();
                    if (printImage != null)
                        printImage.cancel(true);
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                } catch (ExecutionException ex) {
                    // Failed to create print image.
                    sourceImage = null;
                    // A production failure is only logged; sourceImage is null, so the FAILED
                    // branch below runs.
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                } catch (InterruptedException ex) {
                    sourceImage = null;
                    Thread.currentThread().interrupt();
                    if (printImage != null)
                        printImage.cancel(true);
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                } finally {
                    // Cleared in every outcome so that a later cancel from the status panel does
                    // not reach this finished future.
                    printImage = null;
                }
            }

            // Printing happens only when an image exists; otherwise the else branch reports FAILED
            // and restores the controls.
            if (sourceImage != null) {
                IPrintStatusListener psl = new IPrintStatusListener() {
                    @Override
                    public void handlePrintException(PrintException printException) {
                        // Print errors appear on the panel as ERROR with the exception's localized
                        // message.
                        statusPanel.setStatus(DisplayStatus.ERROR);
                        statusPanel.setMessage(printException.getLocalizedMessage());
                    }

                    @Override
                    public void printStatusUpdated(float percentComplete) {
                        statusPanel.setJobPercentageCompleted(percentComplete);
                        // The estimate starts only after more than 0.005 of the job is done, which
                        // keeps the division away from zero and very small fractions at the start.
                        if (percentComplete > .005) {
                            timeRemaining = ((System.currentTimeMillis() - startTime) / (float) percentComplete)
                                    - (System.currentTimeMillis() - startTime);
                            // Total time remaining for all print jobs
                            chooseRestrictionsStep.setPrintStatus(currentJob, copies, percentComplete,
                                    DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""),
                                    (int) (timeRemaining / 1000.0));
                        }
                    }

                };

                try {
                    // The preview always comes from the shared imageProducer, even in the swatch
                    // path; a failure leaves sourcePreviewImage at its earlier value.
                    previewImage = imageProducer.getPreviewImage();
                    sourcePreviewImage = previewImage.get();
                } catch (ExecutionException ex) {
                    // Failed to create preview image.
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    if (previewImage != null)
                        previewImage.cancel(true);
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                } finally {
                    previewImage = null;
                }

                // The request pairs the image to print and its preview with the active printer,
                // the media group and media from printOptions, and the current mode and page size.
                PrintRequest ipr = new PrintRequest(jobName, sourceImage,
                        sourcePreviewImage, MediaManagerApp.getActivePrinter(),
                        AdvancedInkRestrictionsStep.this.printOptions.getMediaGroup(),
                        AdvancedInkRestrictionsStep.this.printOptions.getMedia(),
                        AdvancedInkRestrictionsStep.this.mode, pageSize);

                try {
                    // The copy count comes from the print button; each copy is a separate
                    // submission of the same request.
                    copies = chooseRestrictionsStep.printButton.getCopies();
                    // Total time remaining for all print jobs

                    chooseRestrictionsStep.setPrintStatus(currentJob, copies, 0.0f,
                            StatusDisplayPanel.DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""),
                            (int) (timeRemaining / 1000.0));
                    currentJob = 1;

                    // Each copy restarts the clock and blocks on get until its job ends. A true
                    // result sets swatchPrinted and marks COMPLETED; false marks FAILED, but the
                    // remaining copies are still submitted.
                    for (; currentJob <= copies; ++currentJob) {
                        startTime = System.currentTimeMillis();
                        printJob = PrintService.getInstance().submitRequest(ipr, psl);
                        // A null future means no job was started for this copy, and the loop moves
                        // on to the next one.
                        if (printJob != null) {
                            statusPanel.setIndeterminate(false);
                            if (printJob.get()) {
                                // Printed successfully
                                swatchPrinted = true;
                                chooseRestrictionsStep.setState(StepState.COMPLETED);
                                statusPanel.setStatus(DisplayStatus.EMPTY);
                            } else {
                                // Print Failed
                                chooseRestrictionsStep.setState(StepState.FAILED);
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    // This means the user canceled the operation
                    // or we timed out while trying to print.
                    // In either case there is nothing we can do, just move
                    // on.
                    Thread.currentThread().interrupt();
                    if (printImage != null)
                        printJob.cancel(true);
                    // Interruption during printing marks the substep FAILED, resets the panel
                    // status and empties the status area.
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    statusPanel.setStatus(DisplayStatus.EMPTY);

                    // This needs to be removed after the print status
                    // panel has been viewed
                    statusArea.removeAll();

                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                } catch (CancellationException ex) {
                    // This means the user canceled the operation
                    // or we timed out while trying to print.
                    // In either case there is nothing we can do, just move
                    // on.
                    Thread.currentThread().interrupt();
                    if (printImage != null)
                        printJob.cancel(true);
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    statusPanel.setStatus(DisplayStatus.EMPTY);

                    // This needs to be removed after the print status
                    // panel has been viewed
                    statusArea.removeAll();

                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                    // The return takes effect after the finally block, which still restores the
                    // baseline and re-enables the controls.
                    return;
                } catch (ExecutionException ex) {
                    // Failed to print.
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    statusPanel.setStatus(DisplayStatus.EMPTY);

                    // This needs to be removed after the print status
                    // panel has been viewed
                    statusArea.removeAll();

                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                    return;
                } finally {
                    // Runs after success and after each caught failure: restores the baseline
                    // restrictions, clears the busy state, re-enables both substeps and drops the
                    // job future.
                    chooseRestrictionsStep.finishPrint();
                    chooseImageStep.enableComponents(true);
                    chooseRestrictionsStep.enableComponents(true);
                    printJob = null;
                }
            } else {
                // Invalid image or swatch
                chooseRestrictionsStep.setState(StepState.FAILED);

                ErrorLog.getInstance().logError(
                        MainMenuButtonInfo.A_B_C_D(""));

                // Same clean-up as the finally block above, because this branch never enters that
                // try.
                chooseRestrictionsStep.finishPrint();
                chooseImageStep.enableComponents(true);
                chooseRestrictionsStep.enableComponents(true);
                statusPanel.setStatus(DisplayStatus.EMPTY);
                printJob = null;
            }
        }
    }

    /**
     * Step UI to select what ink restrictions to print.
     */
    private class ChooseRestrictionsStep extends BasicStep implements ActionListener, PrintImageUser, ChangeListener {

        /**
         * Outer panel of this substep; setState mirrors the substep state onto it.
         */
        private StepProgressPanel chooseSwatchPanel;
        private JButton resetButton;
        private PrintImageDropdownButton printButton;
        private JTabbedPane tabbedPane;
        private JButton darksOnlyButton; // Darks Only
        private JButton setLightsButton; // Set Lights
        private JButton setAllButton; // Set All
        /**
         * Shown instead of the editors when the mode's dot pattern is an OEMDotPattern; it opens
         * that pattern's configuration dialog.
         */
        private JButton oemDPCFGButton;
        /**
         * True once a spinner has been edited since the last tab rebuild; the reset button is
         * enabled through this flag by enableComponents, and every rebuild clears it.
         */
        boolean hasReset = false;
        /**
         * Set while enforceRules writes corrected values back into the restriction spinners, so
         * their listeners ignore those programmatic changes.
         */
        boolean changingSpinners = false;

        /**
         * Constructor
         */
        ChooseRestrictionsStep() {
            // Both substeps take the outer step as parent, so their setState reaches it through
            // setSubstepState.
            super(AdvancedInkRestrictionsStep.this.wizard, AdvancedInkRestrictionsStep.this);

            String headline = AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            // The same headline text is passed for all three text arguments of the panel.
            chooseSwatchPanel = new StepProgressPanel(2, headline, headline, headline);

            tabbedPane = new JTabbedPane();
            // Tab switches update the reset button's label and enabled state in stateChanged.
            tabbedPane.addChangeListener(this);

            // Initialize step UI buttons
            printButton = new PrintImageDropdownButton(this,
                    AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            // This substep is both the image source of the print button, as its PrintImageUser,
            // and its action listener.
            printButton.setEnableProfiles(false);
            printButton.addActionListener(this);

            resetButton = createButton(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            darksOnlyButton = createButton(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            setLightsButton = createButton(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            setAllButton = createButton(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));

            // Create the panel to hold the step UI buttons
            JPanel buttons2 = new TransPanel();
            buttons2.setLayout(new BoxLayout(buttons2, BoxLayout.X_AXIS));
            buttons2.add(Box.createHorizontalGlue());
            buttons2.add(resetButton);
            buttons2.add(Box.createHorizontalStrut(5));
            buttons2.add(darksOnlyButton);
            buttons2.add(Box.createHorizontalStrut(5));
            buttons2.add(setLightsButton);
            buttons2.add(Box.createHorizontalStrut(5));
            buttons2.add(setAllButton);
            buttons2.add(Box.createHorizontalGlue());

            JPanel buttonPanel = new TransPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(printButton);
            buttonPanel.add(Box.createHorizontalGlue());

            // These buttons enter the focus list here; the spinner fields created later are
            // inserted in front of resetButton.
            focusableComponents.add(resetButton);
            focusableComponents.add(darksOnlyButton);
            focusableComponents.add(setLightsButton);
            focusableComponents.add(setAllButton);
            focusableComponents.add(printButton);

            oemDPCFGButton = new JButton(MainMenuButtonInfo.A_B_C_D(""));
            oemDPCFGButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    loadOEMDPConfigureDialog();
                }
            });

            // Create the step UI panel
            JPanel buttons = new TransPanel();
            buttons.setLayout(new StackedBorderLayout(5, 5));
            buttons.add(tabbedPane, MainMenuButtonInfo.A_B_C_D(""));
            buttons.add(buttons2, MainMenuButtonInfo.A_B_C_D(""));

            chooseSwatchPanel.add(buttons, MainMenuButtonInfo.A_B_C_D(""));

            chooseSwatchPanel.add(new JSeparator(SwingConstants.HORIZONTAL), MainMenuButtonInfo.A_B_C_D(""));
            chooseSwatchPanel.add(buttonPanel, MainMenuButtonInfo.A_B_C_D(""));
            chooseSwatchPanel.add(oemDPCFGButton, MainMenuButtonInfo.A_B_C_D(""));

            // The stepUI of this substep is the progress panel built above.
            stepUI = chooseSwatchPanel;

        }

        /**
         * Helper method to create a JButton.
         * 
         * @param text
         *            Button text
         * @return JButton
         */
        private JButton createButton(String text) {
            // Buttons start transparent and disabled and report their clicks to this substep's
            // actionPerformed.
            JButton retval = new JButton(text);
            retval.setOpaque(false);
            retval.setEnabled(false);
            retval.addActionListener(this);

            return retval;
        }

        /**
         * Does nothing without a mode; the cast relies on the dot pattern being an OEMDotPattern,
         * which is the only case in which the configuration button is visible.
         */
        protected void loadOEMDPConfigureDialog() {
            if (mode != null) {
                OEMDotPattern dp = (OEMDotPattern) mode.getDotPattern();

                launchCFGDialog(dp);
            }
        }

        /**
         * Change the status message on the print progress panel.
         * 
         * @param jobNum
         *            Job on page
         * @param jobCount
         *            Total jobs
         * @param percentCompleted
         *            The % completed represented as a value between 0 and 1
         * @param dispStatus
         *            The current status of the printing.
         * @param strMessage
         *            Message to display
         * @param totalSecondsRemaining
         *            Seconds left
         */
        private void setPrintStatus(int jobNum, int jobCount, float percentCompleted, DisplayStatus dispStatus,
                String strMessage, int totalSecondsRemaining) {
            // Does nothing before the first print has created a panel. The message text is applied
            // only for ERROR, so other statuses keep the panel's current message.
            if (statusPanel != null) {
                statusPanel.setVisible(true);
                statusPanel.setNumberOfJobs(jobCount);
                statusPanel.setCurrentJobNumber(jobNum);
                statusPanel.setJobPercentageCompleted(percentCompleted);
                statusPanel.setTotalTimeRemaining(totalSecondsRemaining);
                statusPanel.setIndeterminate(false);

                statusPanel.setStatus(dispStatus);
                if (dispStatus.equals(DisplayStatus.ERROR)) {
                    statusPanel.setMessage(strMessage);
                }
            }
        }

        /**
         * Enable/Disable the UI components.
         * 
         * @param enable
         *            enable
         */
        @Override
        public void enableComponents(boolean enable) {

            // With an OEM dot pattern only printing and the configuration button are offered, and
            // the image choice counts as done. Otherwise the editors are shown and the tabs are
            // enabled recursively, while reset needs both enable and hasReset. Without a mode
            // every control follows enable, and the configuration button stays hidden.
            if (mode != null) {
                if (mode.getDotPattern() instanceof OEMDotPattern) {

                    printButton.setVisible(true);
                    printButton.setEnabled(enable);
                    resetButton.setVisible(false);
                    darksOnlyButton.setVisible(false);
                    setLightsButton.setVisible(false);
                    setAllButton.setVisible(false);
                    tabbedPane.setVisible(false);
                    oemDPCFGButton.setVisible(true);
                    oemDPCFGButton.setEnabled(enable);
                    chooseImageStep.setState(StepState.COMPLETED);

                } else {

                    printButton.setVisible(true);
                    resetButton.setVisible(true);
                    darksOnlyButton.setVisible(true);
                    setLightsButton.setVisible(true);
                    setAllButton.setVisible(true);
                    tabbedPane.setVisible(true);
                    oemDPCFGButton.setVisible(false);

                    printButton.setEnabled(enable);
                    resetButton.setEnabled(enable && hasReset);

                    enableComponents(tabbedPane, enable);
                }
            } else {
                printButton.setEnabled(enable);
                resetButton.setEnabled(enable && hasReset);
                darksOnlyButton.setEnabled(enable);
                setLightsButton.setEnabled(enable);
                setAllButton.setEnabled(enable);
                enableComponents(tabbedPane, enable);

                oemDPCFGButton.setVisible(false);
            }
        }

        /**
         * Helper method that will recurse through all sub components and set
         * enabled if it applies to it.
         * 
         * @param rootComp
         *            The component to recurse from
         * @param enable
         *            Enable/disable
         */
        private void enableComponents(Component rootComp, boolean enable) {
            // Enables the component and, for Swing components, every descendant depth-first,
            // because enabling or disabling a container alone does not reach its children.
            rootComp.setEnabled(enable);
            if (rootComp instanceof JComponent) {
                for (int i = 0; i < ((JComponent) rootComp).getComponentCount(); i++) {
                    enableComponents(((JComponent) rootComp).getComponent(i), enable);
                }
            }
        }

        /**
         * Use the provided data to update the tabs of ink restriction graphs
         * The provided data can be null if there is no new data to add in.
         * 
         * @param inkRestrictionsMap
         * @param transitions
         */
        @SuppressWarnings("unchecked")
        public void updateGraphData(LinkedHashMap<Channel, Vector<InkRestriction>> inkRestrictionsMap,
                Vector<Transition> transitions) {

            // Tab contents are rebuilt from scratch, so the tabbed pane's enabled state is
            // captured here and re-applied to the new components at the end; a rebuild while
            // printing therefore keeps them disabled.
            boolean enable = tabbedPane.isEnabled();

            // With no mode the working data is emptied and no tabs are built.
            if (mode == null) {
                newRestrictions.clear();

                if (newTransitions != null) {
                    newTransitions.clear();
                }

                return;
            }

            // Null arguments mean rebuild from the baseline; otherwise the working data becomes a
            // clone of the given map and list.
            if (inkRestrictionsMap == null) {
                newRestrictions = cloneRestrictions(originalRestrictions);
            } else {
                newRestrictions = cloneRestrictions(inkRestrictionsMap);
            }

            if (transitions == null) {
                newTransitions = cloneTransitions(originalTransitions);
            } else {
                newTransitions = cloneTransitions(transitions);
            }

            // A rebuild starts with no spinner edits recorded, so reset stays disabled until the
            // next edit.
            hasReset = false;
            resetButton.setEnabled(hasReset);

            // The selected index is kept so that the same tab can be selected again after
            // removeAll.
            int previouslySelectedTabIndex = tabbedPane.getSelectedIndex();

            // clear tabs
            tabbedPane.removeAll();

            // Tab 0 - View All
            JPanel viewAllPanel = new TransPanel();
            // Tab 0 is the overview; createTabPanel adds each channel's right-hand editor column
            // to this panel.
            viewAllPanel.setLayout(new StackedBorderLayout(5, 5));

            JScrollPane viewAllScrollPane = new JScrollPane(viewAllPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            viewAllScrollPane.setBorder(null);
            tabbedPane.addTab(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")),
                    viewAllScrollPane);

            // Get the original channel transitions
            if (originalChannelTransitionList == null) {
                // Built only once, from the baseline transitions: for each channel, each level
                // from 1 upward takes the first transition whose channel string equals that
                // level's name. Level 0 gets no transition, so a channel with 3 levels gets at
                // most 2 entries, and unmatched levels are simply absent here.
                originalChannelTransitionList = new HashMap<Channel, Vector<Transition>>();
                MLInfo mlInfo = mode.getInkConfig().getMLInfo();
                Vector<Transition> originalTransitionsVector = originalTransitions;
                Vector<Transition> originalChannelTransitionsVector;

                for (Channel channel : newRestrictions.keySet()) {
                    originalChannelTransitionsVector = new Vector<Transition>();
                    ArrayList<?> levels = mlInfo.getChannelData(channel);
                    if (levels != null) {
                        int levelsSize = levels.size();
                        String levelName;
                        for (int i = 1; i < levelsSize; ++i) {
                            levelName = mlInfo.getLevelName(channel, i);
                            for (Transition transition : originalTransitionsVector) {
                                if (transition != null) {
                                    if (levelName.compareTo(transition.getChannel()) == 0) {
                                        originalChannelTransitionsVector.add(transition);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    originalChannelTransitionList.put(channel, originalChannelTransitionsVector);
                }
            }

            // The working per-channel map is rebuilt on every call, from newTransitions.
            newChannelTransitionList = new HashMap<Channel, Vector<Transition>>();

            // Create a tab for each channel output
            ColorSpace cs = null;
            // The media's colour info decides the colour space when present, otherwise the ink
            // configuration does; its colours give each tab its tint in channel order.
            ColorInfo colorInfo = mode.getMedia().getColorInfo();
            if (colorInfo != null) {
                cs = colorInfo.getCompatibleColorSpace();
            } else {
                cs = mode.getInkConfig().getCompatibleColorSpace();
            }

            MLInfo mlInfo = mode.getInkConfig().getMLInfo();
            Vector<Color> colors = new Vector<Color>(OnxColorSpace.getColors(cs));
            Vector<Transition> transitionVector = newTransitions;
            Set<Channel> channels = newRestrictions.keySet();
            Vector<InkRestriction> uiVector = null;
            int ui = 0;
            // Remove all the Components from focusableComponents that
            // are used for the inkrestrictions so when the tabs are rebuilt
            // they will be added again
            ArrayList<Component> fcs = AdvancedInkRestrictionsStep.this.focusableComponents;
            ArrayList<Component> fcsToRemove = new ArrayList<Component>();
            for (Component fc : fcs) {

                if (fc instanceof PercentEdit || fc instanceof IntegerEdit) {

                    fcsToRemove.add(fc);
                }
            }

            for (Component fc : fcsToRemove) {
                fcs.remove(fc);
            }
            // Tabs follow the key order of newRestrictions; the counter ui pairs each channel with
            // the colour and colour-space component at the same position.
            for (Channel channel : channels) {
                uiVector = newRestrictions.get(channel);

                // Get the associated transition values
                Vector<Transition> transitionChannelVector = new Vector<Transition>();
                boolean found;
                ArrayList<?> levels = mlInfo.getChannelData(channel);
                if (levels != null) {
                    int levelsSize = levels.size();
                    String levelName;
                    // Same level-name match as the baseline, but against newTransitions, and a
                    // level with no match gets a new zero transition, so each channel's list has
                    // exactly one entry per level above 0.
                    for (int i = 1; i < levelsSize; ++i) {
                        levelName = mlInfo.getLevelName(channel, i);
                        found = false;
                        for (Transition transition : transitionVector) {
                            if (transition != null) {
                                if (levelName.compareTo(transition.getChannel()) == 0) {
                                    transitionChannelVector.add(transition);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            transitionChannelVector.add(new Transition(levelName, 0));
                        }

                    }
                }

                // Create a new tab containing the graph:
                // example "Cyan" tab.
                String tabTitle = channel.getLocalizedName();
                // In a spot colour space the last getNumSpotColors positions take their title from
                // the colour space: with 6 components and 2 spots, ui 4 and 5 satisfy ui > 3 and
                // use cs.getName(ui).
                if (cs instanceof SpotColorSpace) {
                    SpotColorSpace scs = (SpotColorSpace) cs;
                    int numSpots = scs.getNumSpotColors();
                    if (ui > (cs.getNumComponents() - numSpots - 1)) {
                        tabTitle = cs.getName(ui);
                    }
                }

                // colors.get(ui) expects the colour space to yield at least as many colours as
                // there are channels.
                tabbedPane.addTab(tabTitle, createTabPanel(channel, colors.get(ui), tabTitle, uiVector,
                        transitionChannelVector, viewAllPanel));

                // Increment to the next channel for color tab
                ui += 1;

                // Add to map of channel transitions
                newChannelTransitionList.put(channel, transitionChannelVector);
            }

            // Restore previously selected tab
            if (previouslySelectedTabIndex >= 0 && previouslySelectedTabIndex < tabbedPane.getTabCount())
                tabbedPane.setSelectedIndex(previouslySelectedTabIndex);

            // Calculate the maximum size the ScrollPane's view should be.
            Dimension preferredSize = viewAllScrollPane.getPreferredSize();

            if (preferredSize.height > 190)
                // Leave room for the vertical scrollbar.
                preferredSize.width += viewAllScrollPane.getVerticalScrollBar().getPreferredSize().width;
            // Height and width are then fixed at 190 and 500, so the overview viewport keeps that
            // size whatever the number of channels.
            preferredSize.height = 190;
            preferredSize.width = 500;
            viewAllScrollPane.setPreferredSize(preferredSize);
            viewAllScrollPane.setSize(preferredSize);

            // Re-applies the enabled state captured at the start to the newly built spinners.
            enableComponents(tabbedPane, enable);
        }

        /**
         * Opens the dot pattern's configuration for the active printer, the mode's media, the mode
         * and its resolution; any result other than DPStat.OK logs the pattern name and marks this
         * substep FAILED.
         */
        private void launchCFGDialog(OEMDotPattern dotPattern) {
            if (mode == null && !saveChanges()) {
                return;
            }

            DPStat status = dotPattern.configureDlg(MediaManagerApp.getActivePrinter(), mode.getMedia(), mode, new ResData(
                    mode.getResolution()));
            if (status != DPStat.OK) {
                // Handle dp selection failure.
                ErrorLog.getInstance().logError(
                        MainMenuButtonInfo.A_B_C_D("") + dotPattern.getName() + MainMenuButtonInfo.A_B_C_D("")
                                + MainMenuButtonInfo.A_B_C_D(""));
                setState(StepState.FAILED);
            } else {
                setState(StepState.COMPLETED);
            }
        }

        /**
         * The print button gets the producer of the chosen file.
         */
        public void setImageProducer(ImageProducer imageProducer) {
            printButton.setImageProducer(imageProducer);
        }

        @Override
        public String getHeadline() {
            return AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public String getName() {
            return AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public ArrayList<ITopic> getTopics() {
            // A copy, so callers cannot change the shared topic list.
            return new ArrayList<ITopic>(topics);
        }

        /**
         * Sets the state of this step.
         * 
         * @param state
         *            StepState
         */
        @Override
        public void setState(StepState state) {
            // COMPLETED and FAILED map to the panel's COMPLETE and FAILURE, and any other state
            // shows INCOMPLETE; the parent is told in every case.
            super.setState(state);

            if (state == StepState.COMPLETED) {
                chooseSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
            } else if (state == StepState.FAILED) {
                chooseSwatchPanel.setState(StepProgressPanel.State.FAILURE);
            } else {
                chooseSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
            }
            if (parentStep != null) {
                parentStep.setSubstepState(this, state);
            }
        }

        /**
         * Prepare the image for printing and start the print job.
         * 
         * @param printSettings
         *            Settings
         */
        private void prepareImages(PrintSettings printSettings) {
            // Runs on the calling thread: marks the step busy, locks both substeps, shows a new
            // indeterminate progress panel with cancel, makes sure a producer and options exist,
            // then hands the work to the executor.
            setBusy(true);
            swatchPrinted = false;

            // disable user options while job is running
            AdvancedInkRestrictionsStep.this.chooseImageStep.enableComponents(false);
            AdvancedInkRestrictionsStep.this.chooseRestrictionsStep.enableComponents(false);

            // Initialize status panel
            statusArea.removeAll();
            statusPanel = new StatusDisplayPanel(null);
            statusArea.add(statusPanel, MainMenuButtonInfo.A_B_C_D(""));

            statusPanel.setStatus(DisplayStatus.PROCESSING);
            statusPanel.setNumberOfJobs(1);
            statusPanel.setCancelVisible(true);
            statusPanel.setMessage(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            statusPanel.setIndeterminate(true);

            // Without a chosen image, produce the image from the swatch
            if (imageProducer == null) {
                // With no file chosen yet, the producer is built from a swatch rendered at the
                // mode's resolution.
                imageProducer = new ImageProducer(AbstractInkRestrictionsStep.getImage(createSwatch(),
                        mode.getResolution()));
            }

            // Options created here are kept for later runs until loadPrintImage or the swatch path
            // replaces them.
            if (printOptions == null) {
                printOptions = new PrintOptions(mode);
                printOptions.disableAllLinearization();
            }

            imageProducer.setPrintOptions(printOptions, printSettings);

            // Each print gets a new runnable, so its progress fields start fresh.
            advancedInkRestrictionsRunnable = new AdvancedInkRestrictionsRunnable(printSettings);
            executor.execute(advancedInkRestrictionsRunnable);

        }

        /**
         * Handles the four editing buttons. On tab 0 an action applies to every channel, on any
         * other tab only to that tab's channel; each path rebuilds the tabs and reports to the
         * wrapper, with reset on tab 0 reporting the baseline.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == this.resetButton) {

                // See which tab is being viewed
                // Tab 0 is for all
                if (tabbedPane.getSelectedIndex() == 0) {
                    // Reset all values
                    wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, originalRestrictions);
                    // Rebuilding from the baseline makes the working data a fresh clone of it.
                    chooseRestrictionsStep.updateGraphData(originalRestrictions, originalTransitions);
                } else {
                    // Reset only the selected channel

                    // Get the selected channel
                    ChannelTab sp = (ChannelTab) tabbedPane.getSelectedComponent();
                    // Every tab after the first holds a ChannelTab, so the cast holds here.
                    Channel c = sp.getChannel();
                    Vector<InkRestriction> newVector = newRestrictions.get(c);
                    Vector<InkRestriction> originalVector = originalRestrictions.get(c);

                    InkRestriction fromIr;
                    InkRestriction toIr;

                    // Reset the inkrestrictions vector
                    for (InkRestriction ir : originalVector) {
                        // Values are copied position by position from the baseline into this
                        // channel's working InkRestriction objects.
                        fromIr = ir;
                        toIr = newVector.get(originalVector.indexOf(ir));
                        toIr.setRestriction(fromIr.getRestriction());
                    }

                    // Reset the restrictions map
                    wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, newRestrictions);

                    // Reset the transitions vector
                    newTransitions.clear();
                    // newTransitions is rebuilt in channel order: this channel from the baseline,
                    // every other channel from its current tab list.
                    for (Channel channel : newRestrictions.keySet()) {
                        if (channel.equals(c)) {
                            newTransitions.addAll(originalChannelTransitionList.get(channel));
                        } else {
                            newTransitions.addAll(newChannelTransitionList.get(channel));
                        }
                    }

                }

                // Update all the tabs to see the changes
                chooseRestrictionsStep.updateGraphData(newRestrictions, newTransitions);

            } else if (e.getSource() == this.darksOnlyButton) {

                // See which tab is being viewed
                // Tab 0 is for all
                if (tabbedPane.getSelectedIndex() == 0) {
                    // All tab
                    // Reset the inkrestrictions
                    Vector<InkRestriction> irList;

                    // Every level except the last becomes 0 and the last becomes 255, so a channel
                    // with 3 levels ends as 0, 0, 255.
                    for (Channel channel : newRestrictions.keySet()) {
                        irList = newRestrictions.get(channel);
                        for (int i = 0; i < irList.size(); i++) {
                            if (i == irList.size() - 1)
                                irList.get(i).setRestriction(255);
                            else
                                irList.get(i).setRestriction(0);
                        }
                    }

                    resetButton.setEnabled(true);
                } else {
                    // Only reset the selected channel

                    // Get the selected channel
                    ChannelTab sp = (ChannelTab) tabbedPane.getSelectedComponent();
                    Channel c = sp.getChannel();
                    Vector<InkRestriction> irList = newRestrictions.get(c);

                    // Reset the inkrestrictions vector
                    for (int i = 0; i < irList.size(); i++) {
                        if (i == irList.size() - 1)
                            irList.get(i).setRestriction(255);
                        else
                            irList.get(i).setRestriction(0);
                    }

                }

                // Update all the panels to see the changes
                updateGraphData(newRestrictions, newTransitions);

                wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, newRestrictions);

            } else if (e.getSource() == this.setLightsButton) {
                // Nothing changes unless the dialog reports OK.
                SetLightsDialog dlg = new SetLightsDialog(stepUI);
                dlg.setVisible(true);

                if (dlg.okPressed()) {
                    double percentage = dlg.getPercent();

                    Channel c;
                    Vector<InkRestriction> irList;
                    int maxInkRestrictionLevel;
                    int newRestrictionLevel;

                    // See which tab is being viewed
                    // Tab 0 is for all
                    if (tabbedPane.getSelectedIndex() == 0) {
                        // All tab

                        for (Channel channel : newRestrictions.keySet()) {
                            irList = newRestrictions.get(channel);

                            // Get max level of the channel
                            maxInkRestrictionLevel = irList.get(irList.size() - 1).getRestriction();
                            // A zero top level is first raised to 3, the smallest value whose
                            // share 3/255 meets the 1% floor that enforceRules also keeps.
                            if (maxInkRestrictionLevel == 0) {
                                irList.get(irList.size() - 1).setRestriction(3);
                                maxInkRestrictionLevel = 3;
                            }

                            // Reset the inkrestrictions
                            for (int i = 0; i < irList.size() - 1; i++) {
                                if (i != irList.size() - 1) {
                                    // Each lower level becomes the truncated product of the top
                                    // level and the factor: a top of 200 and a factor of 0.5 give
                                    // 100 for every lower level.
                                    newRestrictionLevel = (int) (maxInkRestrictionLevel * percentage);
                                    irList.get(i).setRestriction(newRestrictionLevel);
                                }
                            }
                        }

                        resetButton.setEnabled(true);
                    } else {
                        // Only the selected channel is being reset
                        // Get the selected channel
                        ChannelTab sp = (ChannelTab) tabbedPane.getSelectedComponent();
                        c = sp.getChannel();
                        irList = newRestrictions.get(c);

                        // Get max level
                        maxInkRestrictionLevel = irList.get(irList.size() - 1).getRestriction();
                        if (maxInkRestrictionLevel == 0) {
                            irList.get(irList.size() - 1).setRestriction(3);
                            maxInkRestrictionLevel = 3;
                        }

                        // Reset the inkrestrictions vector
                        for (int i = 0; i < irList.size() - 1; i++) {
                            if (i != irList.size() - 1) {
                                newRestrictionLevel = (int) (maxInkRestrictionLevel * percentage);
                                irList.get(i).setRestriction(newRestrictionLevel);
                            }
                        }

                    }

                    // Redraw the graph to see changes
                    updateGraphData(newRestrictions, newTransitions);

                    wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, newRestrictions);
                }

            } else if (e.getSource() == this.setAllButton) {

                // See which tab is being viewed
                // Tab 0 is for all
                if (tabbedPane.getSelectedIndex() == 0) {
                    // All tab
                    // Reset all inkrestrictions values to 255
                    Vector<InkRestriction> irList;
                    // Every level, including the top one, becomes 255.
                    for (Channel channel : newRestrictions.keySet()) {
                        irList = newRestrictions.get(channel);
                        for (int i = 0; i < irList.size(); i++) {
                            irList.get(i).setRestriction(255);
                        }
                    }

                    resetButton.setEnabled(true);
                } else {
                    // Only the selected channel is being reset

                    // Get the selected channel
                    ChannelTab sp = (ChannelTab) tabbedPane.getSelectedComponent();
                    Channel c = sp.getChannel();
                    Vector<InkRestriction> irList = newRestrictions.get(c);

                    // Reset the inkrestrictions vector to 255
                    for (int i = 0; i < irList.size(); i++) {
                        irList.get(i).setRestriction(255);
                    }
                }

                updateGraphData(newRestrictions, newTransitions);

                wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, newRestrictions);

            }
        }

        /**
         * On tab 0 reset is enabled if any channel tab differs from the baseline; on a channel tab
         * only that channel counts. The button label also switches between the two texts.
         */
        public void stateChanged(ChangeEvent e) {
            if (e.getSource().equals(tabbedPane)) {

                // Check to make sure there is a tab selected
                if (tabbedPane.getSelectedIndex() == -1)
                    return;

                // See which tab is being viewed
                // Tab 0 is for all
                if (tabbedPane.getSelectedIndex() == 0) {
                    // All tab

                    boolean hasChanged = false;
                    // Counting starts at 1 because tab 0 is the overview scroll pane, not a
                    // ChannelTab.
                    for (int i = 1; i < tabbedPane.getTabCount(); i++) {
                        ChannelTab cp = ((ChannelTab) tabbedPane.getComponentAt(i));
                        if (cp.isChanged()) {
                            hasChanged = true;
                        }
                    }

                    resetButton.setText(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
                    resetButton.setEnabled(hasChanged);

                } else {
                    // individual channel tab
                    ChannelTab sp = (ChannelTab) tabbedPane.getSelectedComponent();

                    resetButton.setText(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
                    resetButton.setEnabled(sp.isChanged());
                }

            }
        }

        /**
         * Called from the print button to start a print.
         */
        public void startPrint(PrintSettings printSettings) {
            prepareImages(printSettings);
        }

        /**
         * With the swatch, a new image is rendered at the requested resolution on each call;
         * otherwise this returns the preview kept from the last print run, or null before any run.
         */
        public ISourceImage getImage(Resolution res) {
            if (useDefaultSwatch) {

                return AbstractInkRestrictionsStep.getImage(createSwatch(), res);
            } else {

                if (sourcePreviewImage != null) {
                    return sourcePreviewImage;
                } else {
                    return null;
                }

            }

        }

        /**
         * Null tells the caller that no file is in use.
         */
        public File getImageFile() {
            if (useDefaultSwatch) {
                return null;
            } else {
                return file;
            }
        }

        public IMode getMode() {
            return mode;
        }

        public PageSize getPageSize() {
            return pageSize;
        }

        public String getImageName() {
            return AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public void prePrint() {
            // Save the new values to the media and print it
            if (newRestrictions != null) {
                // Skipped when there is no working map.
                saveInkRestrictions(newRestrictions);
            }
        }

        /**
         * Called at the end of each print run on the worker thread; the baseline is written back
         * whether or not the edits were saved.
         */
        public void finishPrint() {
            // Job done, restore the original restrictions
            saveInkRestrictions(originalRestrictions);

            setBusy(false);
        }

        /**
         * Maps a 0..255 transition onto the 0..10 spinner scale, truncating: 255 gives 10, and 128
         * gives 5.02, which truncates to 5.
         */
        private int getDisplayValue(int value) {
            double maxValue = 255;
            double transitionMaxValue = 10;
            double newValue = (double) value;

            // a/b = c/d => (a*d)/b = c
            return (int) ((newValue / maxValue) * transitionMaxValue);
        }

        /**
         * Maps the 0..10 spinner scale back to 0..255 with rounding: 5 gives 127.5 + 0.5 = 128,
         * and 3 gives 77. A stored 128 survives the round trip, while 100 shows as 3 and returns
         * as 77.
         */
        private int getTransitionValue(int value) {
            double maxValue = 255;
            double transitionMaxValue = 10;
            double newValue = (double) value;

            // a/b = c/d => (b*c)/a = d
            // Use the +0.5 to round to the nearest integer
            return (int) (((newValue / transitionMaxValue) * maxValue) + 0.5);
        }

        /**
         * @param channel
         *            Channel of the tab
         * @param color
         *            Color of the tab
         * @param title
         *            Title shown in the tab header
         * @param irList
         *            Ink restrictions of the channel
         * @param tList
         *            Transitions of the channel
         * @param viewAllPanel
         *            Panel of the view-all tab that gets this channel's
         *            editors
         * 
         * @return The panel for the tab
         */
        @SuppressWarnings("unchecked")
        private ChannelTab createTabPanel(final Channel channel, Color color, String title, Vector<InkRestriction> irList,
                Vector<Transition> tList, final JPanel viewAllPanel) {

            // Builds one channel tab: the graph plus a left column of restriction and transition
            // spinners. A second column of twin spinners that share the same models goes into the
            // overview panel, so editing either copy moves both. The listeners edit the
            // InkRestriction and Transition objects directly and redraw this tab's graph.
            ChannelTab retval = new ChannelTab(channel);
            retval.setLayout(new StackedBorderLayout(5, 5));
            retval.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // The graph is given the same lists that the spinners edit, so setData after each edit
            // redraws it with the new values.
            final InkRestrictionGraph irg = new InkRestrictionGraph(irList, tList, color);
            Border outerB = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
            Border innerB = BorderFactory.createEmptyBorder(5, 5, 0, 5);
            irg.setBorder(BorderFactory.createCompoundBorder(outerB, innerB));

            // construct components
            JLabel levelLabel = new JLabel(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            Font f = levelLabel.getFont();
            levelLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD, f.getSize()));

            JLabel percentLabel = new JLabel(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            percentLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD, f.getSize()));

            // Add method to create a header
            Color fromColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
            // The header fades from a fully transparent to a half-opaque channel colour (alpha 0
            // to 128).
            Color toColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 128);
            GradientPanel tabHeader = new GradientPanel(1, fromColor, toColor, false);
            tabHeader.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            tabHeader.setLayout(new StackedBorderLayout());
            JLabel topLabel = new JLabel(title, JLabel.CENTER);
            topLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD, f.getSize()));
            tabHeader.add(topLabel);

            // Add the labels and spinners
            JPanel panel1 = new JPanel(new StackedBorderLayout(5, 5));
            JPanel panel2 = new JPanel(new StackedBorderLayout(5, 5));
            ArrayList<Component> fcs = AdvancedInkRestrictionsStep.this.focusableComponents;

            // Links each restriction to both of its spinners so that enforceRules can write
            // corrected values back into every spinner of the channel.
            final HashMap<InkRestriction, Collection<PercentEdit>> irSpinnerMap = new HashMap<InkRestriction, Collection<PercentEdit>>();

            for (final InkRestriction ir : irList) {
                final PercentEdit spinnerLeft = new PercentEdit();
                // Inserting at resetButton's current index places the field just before the
                // button; repeated inserts keep creation order, so all fields precede resetButton
                // in the focus list.
                int index = fcs.indexOf(resetButton);
                fcs.add(index, spinnerLeft.getTextField());
                spinnerLeft.setPrecision(2);
                spinnerLeft.setMaximum(1.0);
                // Spinners show the 0..255 restriction as a fraction, so 191 shows as about 0.75.
                spinnerLeft.setValue(ir.getRestriction() / 255.0);
                spinnerLeft.addChangeListener(new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent arg0) {

                        // we will ignore the events coming from setting the
                        // other spinner
                        // so we don't add restrictions twice resulting in
                        // incorrect value
                        if (!changingSpinners) {
                            // A user edit: the rules run first on the spinner's value, then the
                            // restriction takes the truncated value (0.5 gives 127), the graph
                            // redraws and the wrapper receives the working map.
                            hasReset = true;
                            resetButton.setEnabled(true);
                            enforceRules(irList, irSpinnerMap, ir, spinnerLeft);

                            ir.setRestriction((int) ((spinnerLeft.getPercentValue() * 255.0)));
                            irg.setData(irList, tList);

                            wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, newRestrictions);
                        }
                    }
                });

                final PercentEdit spinnerRight = new PercentEdit();
                index = fcs.indexOf(resetButton);
                fcs.add(index, spinnerRight.getTextField());
                spinnerRight.setPrecision(2);
                spinnerRight.setMaximum(1.0);
                // Sharing the model keeps this overview spinner and the tab spinner on one value,
                // which is why its listener can pass spinnerLeft to enforceRules.
                spinnerRight.setModel(spinnerLeft.getModel());
                spinnerRight.setValue(ir.getRestriction() / 255.0);
                spinnerRight.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent arg0) {

                        // we will ignore the events coming from setting the
                        // other spinner
                        // so we don't add restrictions twice resulting in
                        // incorrect value
                        if (!changingSpinners) {
                            hasReset = true;
                            resetButton.setEnabled(true);

                            enforceRules(irList, irSpinnerMap, ir, spinnerLeft);

                            ir.setRestriction((int) (spinnerRight.getPercentValue() * 255.0));
                            irg.setData(irList, tList);

                            wrapper.updateInkRestrictions(AdvancedInkRestrictionsStep.this, newRestrictions);

                        }
                    }
                });

                // Add the spinner listeners to the map
                Collection<PercentEdit> irSpinners = new ArrayList<PercentEdit>();
                irSpinners.add(spinnerLeft);
                irSpinners.add(spinnerRight);

                irSpinnerMap.put(ir, irSpinners);

                final JPanel p = new JPanel();
                p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
                p.add(new JLabel(ir.getChannel()));
                p.add(Box.createHorizontalGlue());
                p.add(spinnerLeft);

                panel1.add(p, MainMenuButtonInfo.A_B_C_D(""));

                final JPanel p2 = new JPanel();
                p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
                p2.add(new JLabel(ir.getChannel()));
                p2.add(Box.createHorizontalGlue());
                p2.add(spinnerRight);
                panel2.add(p2, MainMenuButtonInfo.A_B_C_D(""));

            }

            JLabel levelLabel2 = new JLabel(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));

            Font f2 = levelLabel2.getFont();
            levelLabel2.setFont(f2.deriveFont(f2.getStyle() | Font.BOLD, f2.getSize()));

            JLabel percentLabel2 = new JLabel(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            percentLabel2.setFont(f2.deriveFont(f2.getStyle() | Font.BOLD, f2.getSize()));

            JPanel panel3 = new JPanel(new StackedBorderLayout(5, 5));
            JPanel panel4 = new JPanel(new StackedBorderLayout(5, 5));

            // Create spinners for the control edits
            for (Transition t : tList) {
                // Transition spinners run from 0 to 10 in steps of 1, starting from the stored
                // value scaled by getDisplayValue.
                final IntegerEdit spinnerLeft2 = new IntegerEdit(getDisplayValue(t.getTransition()), 0, 10, 1);

                int index = fcs.indexOf(resetButton);
                fcs.add(index, spinnerLeft2.getTextField());

                spinnerLeft2.addChangeListener(new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent arg0) {
                        hasReset = true;
                        resetButton.setEnabled(true);

                        // Transition edits change the Transition object and redraw the graph,
                        // without enforceRules or a wrapper call.
                        t.setTransition(getTransitionValue(spinnerLeft2.getValue()));
                        irg.setData(irList, tList);
                    }
                });

                final IntegerEdit spinnerRight2 = new IntegerEdit(getDisplayValue(t.getTransition()), 0, 10, 1);

                index = fcs.indexOf(resetButton);
                fcs.add(index, spinnerRight2.getTextField());

                // The overview twin shares the tab spinner's model, like the restriction spinners
                // do.
                spinnerRight2.setModel(spinnerLeft2.getModel());

                spinnerRight2.addChangeListener(new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent arg0) {
                        hasReset = true;
                        resetButton.setEnabled(true);

                        t.setTransition(getTransitionValue(spinnerRight2.getValue()));
                        irg.setData(irList, tList);
                    }
                });

                final JPanel p3 = new JPanel();
                p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));
                p3.add(new JLabel(t.getChannel()));
                p3.add(Box.createHorizontalGlue());
                p3.add(spinnerLeft2);
                panel3.add(p3, MainMenuButtonInfo.A_B_C_D(""));

                final JPanel p4 = new JPanel();
                p4.setLayout(new BoxLayout(p4, BoxLayout.X_AXIS));
                p4.add(new JLabel(t.getChannel()));
                p4.add(Box.createHorizontalGlue());
                p4.add(spinnerRight2);
                panel4.add(p4, MainMenuButtonInfo.A_B_C_D(""));
            }

            // check to see if we need to make the spinners the same
            // size
            int counter;
            int counter2;
            JPanel tempPanel;
            // Collects every IntegerEdit found one level inside the four columns, takes the
            // largest preferred width and height, and fixes all of them to that size so the
            // columns line up.
            Vector<IntegerEdit> spinners = new Vector<IntegerEdit>();
            Dimension spinnerDim = new Dimension(0, 0);

            for (counter = 0; counter < panel1.getComponentCount(); counter++) {
                if (panel1.getComponent(counter) instanceof JPanel) {
                    tempPanel = (JPanel) panel1.getComponent(counter);
                    for (counter2 = 0; counter2 < tempPanel.getComponentCount(); counter2++) {
                        Component comp = tempPanel.getComponent(counter2);
                        if (comp instanceof IntegerEdit) {
                            spinners.add((IntegerEdit) comp);

                            Dimension d = comp.getPreferredSize();

                            spinnerDim.width = Math.max(spinnerDim.width, d.width);
                            spinnerDim.height = Math.max(spinnerDim.height, d.height);
                        }
                    }
                }
            }

            for (counter = 0; counter < panel2.getComponentCount(); counter++) {
                if (panel2.getComponent(counter) instanceof JPanel) {
                    tempPanel = (JPanel) panel2.getComponent(counter);
                    for (counter2 = 0; counter2 < tempPanel.getComponentCount(); counter2++) {
                        Component comp = tempPanel.getComponent(counter2);
                        if (comp instanceof IntegerEdit) {
                            spinners.add((IntegerEdit) comp);

                            Dimension d = comp.getPreferredSize();

                            spinnerDim.width = Math.max(spinnerDim.width, d.width);
                            spinnerDim.height = Math.max(spinnerDim.height, d.height);
                        }
                    }
                }
            }

            for (counter = 0; counter < panel3.getComponentCount(); counter++) {
                if (panel3.getComponent(counter) instanceof JPanel) {
                    tempPanel = (JPanel) panel3.getComponent(counter);
                    for (counter2 = 0; counter2 < tempPanel.getComponentCount(); counter2++) {
                        Component comp = tempPanel.getComponent(counter2);
                        if (comp instanceof IntegerEdit) {
                            spinners.add((IntegerEdit) comp);

                            Dimension d = comp.getPreferredSize();

                            spinnerDim.width = Math.max(spinnerDim.width, d.width);
                            spinnerDim.height = Math.max(spinnerDim.height, d.height);
                        }
                    }
                }
            }

            for (counter = 0; counter < panel4.getComponentCount(); counter++) {
                if (panel4.getComponent(counter) instanceof JPanel) {
                    tempPanel = (JPanel) panel4.getComponent(counter);
                    for (counter2 = 0; counter2 < tempPanel.getComponentCount(); counter2++) {
                        Component comp = tempPanel.getComponent(counter2);
                        if (comp instanceof IntegerEdit) {
                            spinners.add((IntegerEdit) comp);

                            Dimension d = comp.getPreferredSize();

                            spinnerDim.width = Math.max(spinnerDim.width, d.width);
                            spinnerDim.height = Math.max(spinnerDim.height, d.height);
                        }
                    }
                }
            }

            for (IntegerEdit sp : spinners) {
                sp.setPreferredSize(spinnerDim);
                sp.setSize(spinnerDim);
                sp.setMaximumSize(spinnerDim);
                sp.setMinimumSize(spinnerDim);
            }
            // done checking spinner size

            JPanel leftPanel = new JPanel(new StackedBorderLayout(5, 5));
            leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            JPanel rightPanel = new TransPanel(new StackedBorderLayout(5, 5));

            rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

            rightPanel.add(tabHeader, MainMenuButtonInfo.A_B_C_D(""));

            leftPanel.add(levelLabel, MainMenuButtonInfo.A_B_C_D(""));
            rightPanel.add(percentLabel, MainMenuButtonInfo.A_B_C_D(""));

            leftPanel.add(panel1, MainMenuButtonInfo.A_B_C_D(""));
            rightPanel.add(panel2, MainMenuButtonInfo.A_B_C_D(""));

            // The transitions section is added only when the channel has at least one transition.
            if (tList.size() > 0) {
                leftPanel.add(Box.createVerticalStrut(1), MainMenuButtonInfo.A_B_C_D(""));
                leftPanel.add(levelLabel2, MainMenuButtonInfo.A_B_C_D(""));
                leftPanel.add(panel3, MainMenuButtonInfo.A_B_C_D(""));

                rightPanel.add(Box.createVerticalStrut(1), MainMenuButtonInfo.A_B_C_D(""));
                rightPanel.add(percentLabel2, MainMenuButtonInfo.A_B_C_D(""));
                rightPanel.add(panel4, MainMenuButtonInfo.A_B_C_D(""));
            }

            JScrollPane leftScroll = new JScrollPane(leftPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            leftScroll.getViewport().setBorder(null);
            leftScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            leftScroll.getViewport().setBackground(leftPanel.getBackground());

            JScrollPane rightScroll = new JScrollPane(rightPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            rightScroll.getViewport().setBorder(null);
            rightScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

            // Calculate the maximum size the ScrollPane's view should be.
            Dimension preferredSize = leftScroll.getPreferredSize();

            // The left column is fixed at 190 high and the right at 210; when the content is
            // taller, the width first gains room for the vertical scrollbar that will appear.
            if (preferredSize.height > 190)
                // Leave room for the vertical scrollbar.
                preferredSize.width += leftScroll.getVerticalScrollBar().getPreferredSize().width;
            preferredSize.height = 190;
            leftScroll.setPreferredSize(preferredSize);
            leftScroll.setSize(preferredSize);

            // Calculate the preferred size for the right side
            Dimension rightPreferredSize = rightScroll.getPreferredSize();

            if (rightPreferredSize.height > 210)
                // Leave room for the vertical scrollbar.
                rightPreferredSize.width += rightScroll.getVerticalScrollBar().getPreferredSize().width;
            rightPreferredSize.height = 210;
            rightScroll.setPreferredSize(rightPreferredSize);
            rightScroll.setSize(rightPreferredSize);

            // The tab itself holds the graph and the left column; the right column goes into the
            // overview tab instead.
            retval.add(irg, MainMenuButtonInfo.A_B_C_D(""));

            retval.add(leftScroll, MainMenuButtonInfo.A_B_C_D(""));
            viewAllPanel.add(rightScroll, MainMenuButtonInfo.A_B_C_D(""));

            return retval;

        }

        /*
         * Edit the restrictions based on which spinner is being edited and the
         * value. This will enforce rules that keep the ink
         * restrictions 0 through 255, min 1% max 100%, and increasing.
         */
        private void enforceRules(Vector<InkRestriction> irList, HashMap<InkRestriction, Collection<PercentEdit>> irSpinnerMap,
                InkRestriction ir, PercentEdit spinnerLeft) {
            // Convert the spinner value to a value between 0 and 255
            int newValue = (int) (spinnerLeft.getPercentValue() * 255.0 + .5);

            // The top level only has a floor: starting from the rounded spinner value, it is
            // raised by 1 until all levels together reach 1% of 255, that is at least 3. With
            // every other level at 0 and a value of 0 it goes 0, 1, 2 and stops at 3.
            if (irList.indexOf(ir) == irList.size() - 1) {
                // Max value should always be at least 1% (valid 1 to 100%)

                boolean minReached = false;

                while (!minReached) {
                    ir.setRestriction(newValue);

                    int total = 0;

                    for (InkRestriction inkrestriction : irList) {
                        total += inkrestriction.getRestriction();
                    }

                    if (((double) total / 255.0) >= .01) {
                        minReached = true;
                    }

                    newValue++;
                }
            } else {
                // For all other levels

                // Make sure the new value is not less than the previous
                // non-zero level
                if (irList.indexOf(ir) > 0) {
                    // Looks back for the nearest non-zero level; a non-zero value below that level
                    // is raised to it unless that level is 255. For levels 50, 100, 80, 255 with
                    // level 2 set to 30, the value becomes 100.
                    int lastValidLevel = -1;
                    for (int j = irList.indexOf(ir) - 1; j >= 0; j--) {

                        if (irList.get(j).getRestriction() != 0) {
                            lastValidLevel = j;
                            break;
                        }
                    }

                    if (lastValidLevel != -1) {
                        if (newValue != 0 && newValue < irList.get(lastValidLevel).getRestriction()) {

                            if (irList.get(lastValidLevel).getRestriction() != 255) {
                                newValue = irList.get(lastValidLevel).getRestriction();
                            }
                        }
                    }
                }

                // Set the new value for the ink restriction
                ir.setRestriction(newValue);

                // Now that the corresponding ink restriction level is
                // changed
                // we need to enforce the rules on the other levels

                // Raise the following non-zero levels (except the last one)
                // that are lower than the new value
                InkRestriction currInkRestriction;
                // Later levels, except the top one, are raised to the new value when lower, but
                // zero levels stay 0 and a level following a 255 is left alone. For 50, 60, 40,
                // 255 with level 0 set to 70, the result is 70, 70, 70, 255.
                for (int q = irList.indexOf(ir) + 1; q < irList.size() - 1; q++) {
                    currInkRestriction = irList.get(q);

                    if (currInkRestriction.getRestriction() < newValue) {
                        if (irList.get(q - 1).getRestriction() != 255) {
                            if (currInkRestriction.getRestriction() != 0) {
                                currInkRestriction.setRestriction(newValue);
                            }
                        }
                    }
                }

                // Make sure that the max value is not less than 1%
                // (visible).
                currInkRestriction = irList.get(irList.size() - 1);
                double totalVisible = 0;
                boolean minReached = false;
                int count = 0;
                // The top level is then set to 1, 2, 3 and so on until the sum reaches 1% of 255;
                // when the sum already meets it, nothing changes.
                while (!minReached) {
                    int total = 0;

                    for (InkRestriction ir2 : irList) {
                        total += ir2.getRestriction();
                    }

                    totalVisible = ((double) total / 255.00);

                    if (totalVisible >= .01) {
                        minReached = true;
                    } else {
                        count++;
                        currInkRestriction.setRestriction(count);
                    }
                }

            }

            // Update the UI

            changingSpinners = true;

            // Writes every restriction back into both of its spinners while changingSpinners is
            // set, so these updates do not re-enter the listeners.
            for (Map.Entry<InkRestriction, Collection<PercentEdit>> entry : irSpinnerMap.entrySet()) {
                InkRestriction key = entry.getKey();
                for (PercentEdit spinner : entry.getValue()) {
                    spinner.setValue(key.getRestriction() / 255.0);
                }
            }

            changingSpinners = false;

        }

        /**
         * Panel to hold the graph and tables for a channel in the advanced ink
         * restrictions step.
         */
        private class ChannelTab extends JComponent {
            /**
             * Channel whose restrictions and transitions this tab edits; reset, the bulk buttons
             * and isChanged look it up by this key.
             */
            private Channel channel;

            public ChannelTab(Channel channel) {
                this.channel = channel;
                setOpaque(false);
            }

            public Channel getChannel() {
                return channel;
            }

            @SuppressWarnings("unchecked")
            public boolean isChanged() {
                // Compares values by position: any restriction level, or any transition when both
                // maps hold the channel, that differs from the baseline counts as a change.
                Vector<InkRestriction> newVector = newRestrictions.get(channel);
                Vector<InkRestriction> originalVector = originalRestrictions.get(channel);

                // Compare the inkrestrictions vector
                for (InkRestriction ir : originalVector) {
                    if (newVector.get(originalVector.indexOf(ir)).getRestriction() != ir.getRestriction()) {
                        return true;
                    }
                }

                // compare the transitions vector
                Vector<Transition> newTransitions = newChannelTransitionList.get(channel);
                Vector<Transition> originalTransistions = originalChannelTransitionList.get(channel);

                if (newTransitions != null && originalTransistions != null) {
                    for (Transition transition : originalTransistions) {
                        if (newTransitions.get(originalTransistions.indexOf(transition)).getTransition() != transition
                                .getTransition()) {
                            return true;
                        }
                    }
                }

                // Both are equal
                return false;

            }

        }
    }

    /**
     * Combo entry for an image file; it stores the canonical file, or the absolute one when
     * resolving fails, and shows only the file name.
     */
    private static class FileComboItem {
        private File file;

        public FileComboItem(File file) {
            try {
                this.file = file.getCanonicalFile();
            } catch (IOException e) {
                this.file = file.getAbsoluteFile();
            }
        }

        @Override
        public String toString() {
            return file.getName();
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Step UI to choose between the default swatch and an image file to
     * print.
     */
    private class ChooseImageStep extends BasicStep implements ActionListener {
        protected StepProgressPanel chooseImagePanel;
        private JCheckBox useDefaultSwatchCB;
        private JComboBox fileCombo;
        private JButton otherButton;
        /**
         * True while loadFileCombo refills the combo, so the action events fired by adding items
         * do not load images.
         */
        private boolean updating;
        /**
         * Path of the last file chosen in the dialog, used as the starting point the next time the
         * dialog opens.
         */
        private String lastPath = null;

        /**
         * Constructor
         */
        ChooseImageStep() {
            super(AdvancedInkRestrictionsStep.this.wizard, AdvancedInkRestrictionsStep.this);

            // Initialize the header strings
            updating = false;
            String headline = AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String longHeadline = AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String information = AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));

            chooseImagePanel = new StepProgressPanel(1, headline, longHeadline, information);

            // create checkbox to use default swatch
            useDefaultSwatchCB = new JCheckBox(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            focusableComponents.add(useDefaultSwatchCB);
            useDefaultSwatchCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleUseDefaultSwatchClick();
                }
            });
            // The checkbox starts from the outer flag, which is true for a new step.
            useDefaultSwatchCB.setSelected(useDefaultSwatch);
            useDefaultSwatchCB.setOpaque(false);

            fileCombo = new JComboBox();
            fileCombo.setSize(80, 30);
            fileCombo.setOpaque(false);
            focusableComponents.add(fileCombo);
            fileCombo.addActionListener(this);
            otherButton = new JButton(AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            otherButton.addActionListener(this);
            otherButton.setOpaque(false);
            focusableComponents.add(otherButton);

            // Initialize the fileCombo
            loadFileCombo(null);

            // Panel holding the file dropdown and the browse button
            JPanel folderPanel;

            folderPanel = new TransPanel();
            folderPanel.setLayout(new StackedBorderLayout(10, 10));
            folderPanel.add(fileCombo, MainMenuButtonInfo.A_B_C_D(""));
            folderPanel.add(otherButton, MainMenuButtonInfo.A_B_C_D(""));

            chooseImagePanel.add(useDefaultSwatchCB, MainMenuButtonInfo.A_B_C_D(""));
            chooseImagePanel.addTop(folderPanel);

            stepUI = chooseImagePanel;

        }

        /**
         * Refills the combo with supported files from the primary folder, or from the fallback
         * folder when the primary is not a directory. The file to select is matched by canonical
         * path and appended when it is not listed; with no file given, the first entry is used.
         */
        public void loadFileCombo(File fileToSelect) {

            updating = true;

            fileCombo.removeAllItems();

            FileComboItem select = null;

            String basePath = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D("")) + File.separator +
                    MainMenuButtonInfo.A_B_C_D("") + File.separator +
                    MainMenuButtonInfo.A_B_C_D("");
            File file = new File(basePath);

            if (!file.exists() || !file.isDirectory()) {
                file = null;
            }

            // Fall back to the alternate folder.
            if (file == null) {
                file = new File(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D("")),
                        MainMenuButtonInfo.A_B_C_D(""));
            }

            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();

                // listFiles returns null on an I/O error, which leaves the combo empty.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (FileType.isSupported(files[i].getAbsolutePath())) {
                            fileCombo.addItem(new FileComboItem(files[i]));
                        }
                    }
                }
            }

            if (fileToSelect != null) {

                for (int i = 0; i < fileCombo.getItemCount(); i++) {
                    Object o = fileCombo.getItemAt(i);
                    if (o instanceof FileComboItem) {
                        try {
                            // Entries whose path cannot be resolved are skipped.
                            if (((FileComboItem) o).file.getCanonicalPath().compareTo(fileToSelect.getCanonicalPath()) == 0) {
                                select = (FileComboItem) o;
                                break;
                            }
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
            }

            if (select == null && fileToSelect != null) {
                select = new FileComboItem(fileToSelect);
                fileCombo.addItem(select);
            }

            if (select == null) {
                select = (FileComboItem) fileCombo.getItemAt(0);
            }

            // updating is cleared before selecting, so this selection reaches actionPerformed and
            // loads the image.
            updating = false;

            if (fileCombo.getItemCount() != 0) {
                fileCombo.setSelectedItem(select);
            } else {
                // With nothing in the combo, the controls are still enabled so that the user can
                // browse for a file.
                enableComponents(true);
            }
        }

        /**
         * Called from the checkbox and from prepareForDisplay. When unchecked, it enables the file
         * controls and loads the selected file at once; in either case the substep counts as
         * COMPLETED.
         */
        private void handleUseDefaultSwatchClick() {
            // Set data based on whether the user is using the default swatch.
            useDefaultSwatch = useDefaultSwatchCB.isSelected();

            if (useDefaultSwatch) {
                fileCombo.setEnabled(false);
                otherButton.setEnabled(false);

            } else {
                fileCombo.setEnabled(true);
                otherButton.setEnabled(true);

                // Load the selected image
                loadPrintImage();

            }

            setState(StepState.COMPLETED);
        }

        /**
         * Enable/Disable the Use default swatch checkbox and related controls.
         * 
         * @param enable
         *            enable
         */
        @Override
        public void enableComponents(boolean enable) {
            // The file controls are usable only when enabling and when the swatch is not in use.
            fileCombo.setEnabled(enable && !useDefaultSwatch);
            otherButton.setEnabled(enable && !useDefaultSwatch);
            useDefaultSwatchCB.setEnabled(enable);
        }

        @Override
        public String getHeadline() {
            return AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public String getName() {
            return AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public ArrayList<ITopic> getTopics() {
            return new ArrayList<ITopic>(topics);
        }

        /**
         * Sets the state of the step.
         * 
         * @param state
         *            StepState to be set.
         */
        @Override
        public void setState(StepState state) {
            // Same state mapping as the restriction substep's setState.
            super.setState(state);

            if (state == StepState.COMPLETED) {
                chooseImagePanel.setState(StepProgressPanel.State.COMPLETE);
            } else if (state == StepState.FAILED) {
                chooseImagePanel.setState(StepProgressPanel.State.FAILURE);
            } else {
                chooseImagePanel.setState(StepProgressPanel.State.INCOMPLETE);
            }
            if (parentStep != null) {
                parentStep.setSubstepState(this, state);
            }
        }

        /**
         * Looks up strings stored under the ImageFileChooser class in the resource provider.
         */
        private String getDialogString(String key) {
            return ResourceProvider.Factory.getInstance().getString(ImageFileChooser.class, key);
        }

        /**
         * Browse copies six localized strings into the UIManager defaults before the chooser is
         * created, since a Swing file chooser reads its texts from UIManager when its UI is
         * installed. An approved file becomes the next start path and is put into the combo.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == otherButton) {
                UIManager.put(MainMenuButtonInfo.A_B_C_D(""),
                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                UIManager.put(MainMenuButtonInfo.A_B_C_D(""),
                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                UIManager.put(MainMenuButtonInfo.A_B_C_D(""),
                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                UIManager.put(MainMenuButtonInfo.A_B_C_D(""),
                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                UIManager.put(MainMenuButtonInfo.A_B_C_D(""),
                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                UIManager.put(MainMenuButtonInfo.A_B_C_D(""),
                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));

                // Without an earlier choice, the chooser opens at a fixed start path.
                JFileChooser fc = new ImageFileChooser(lastPath == null ? MainMenuButtonInfo.A_B_C_D("") : lastPath);

                int val = fc.showOpenDialog(stepUI);

                if (val == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    lastPath = file.getPath();
                    loadFileCombo(file);
                }
            } else if (e.getSource() == fileCombo) {
                // Selection changes load the image only outside the refills done by loadFileCombo.
                if (!updating) {
                    if (fileCombo.getSelectedItem() != null) {
                        loadPrintImage();
                    }
                }
            }
        }

        /**
         * Needs at least one item and a mode. It builds fresh options with linearization off,
         * print settings with a new PageSize, and a producer for the file; then it hands the
         * producer to the print button and marks both substeps COMPLETED.
         */
        private void loadPrintImage() {
            if (fileCombo.getItemCount() != 0) {
                if (mode != null) {

                    // Create Print image when file is selected

                    file = ((FileComboItem) fileCombo.getSelectedItem()).getFile();

                    // Create the PrintOptions needed to rip the image.
                    printOptions = new PrintOptions(mode);
                    printOptions.disableAllLinearization();

                    BasicPrintSettings printSettings = new BasicPrintSettings(new PageSize(), false, false, false, 1.0,
                            CCXData.default_AllICCsOff, true, null, null);

                    // Initialize ImageProducer
                    imageProducer = new ImageProducer(file);
                    imageProducer.setPrintOptions(printOptions, printSettings);
                    chooseRestrictionsStep.setImageProducer(imageProducer);
                    chooseRestrictionsStep.setState(StepState.COMPLETED);
                    setState(StepState.COMPLETED);

                }
            }
        }

        public IMode getMode() {
            return mode;
        }

        public PageSize getPageSize() {
            return pageSize;
        }

        public String getImageName() {
            return AdvancedInkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public boolean needsSaving() {

            // Unsaved means the panel does not show COMPLETE.
            return chooseImagePanel.getState() != StepProgressPanel.State.COMPLETE;
        }

        /**
         * Restores swatchPrinted from this substep's node when the attribute is present and
         * non-empty, then lets the base class load the rest.
         */
        @Override
        public boolean loadStepStatus(NamedNode parent) {
            if (parent != null) {
                NamedNode stepNode = parent.getChild(getShortName());

                if (stepNode != null) {
                    String attribute = stepNode.getAttribute(MainMenuButtonInfo.A_B_C_D(""));

                    if (attribute != null && attribute.length() > 0)
                        swatchPrinted = Boolean.parseBoolean(attribute);
                }
            }

            return super.loadStepStatus(parent);
        }

        @Override
        public NamedNode saveStepStatus(NamedNode parent) {
            // Adds swatchPrinted as an attribute to the node the base class wrote; nothing is
            // added when that node is null.
            NamedNode node = super.saveStepStatus(parent);
            if (node != null) {
                node.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(swatchPrinted));
            }

            return node;
        }

    }

}
