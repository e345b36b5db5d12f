/*
 * Runs the wizard page where the user picks one ink restriction value per ink channel, either
 * after printing a test swatch or after ticking a box that allows choosing without printing. The
 * outer step holds two restriction maps: originalRestrictions, read from the mode, and
 * newRestrictions, an editable clone that the grid writes into. The print sub-step builds a status
 * panel and an ImageProducer, then hands an InkRestrictionsRunnable to a single-thread executor.
 * That runnable writes newRestrictions into the mode, prints the requested copies one after
 * another, and then writes originalRestrictions back. Mode changes only set a flag; the reset
 * happens the next time the page is prepared for display.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.jcip.annotations.GuardedBy;

import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.color.swatch.ColorSpaceSwatch;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.gridselector.GridSelectionEvent;
import onyx.framework.controls.gridselector.GridSelectionListener;
import onyx.framework.controls.gridselector.GridSelector;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.MessagePanel;
import onyx.mediamanager.controls.PrintImageDropdownButton;
import onyx.mediamanager.controls.StatusDisplayPanel;
import onyx.mediamanager.controls.StatusDisplayPanel.DisplayStatus;
import onyx.mediamanager.controls.StatusDisplayPanel.StatusDisplayPanelListener;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.ChooseRestrictionsValueTopic;
import onyx.mediamanager.helptopics.MeasurementToolTopic;
import onyx.mediamanager.helptopics.PrintRestrictionsSwatchTopic;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintOptions;
import onyx.mediamanager.process.PrintSettings;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMode;
import onyx.printer.InkRestriction;
import onyx.printer.MLInfo.Channel;
import onyx.printer.PageSize;
import onyx.printer.exception.PrintException;

/**
 * Single shared wizard step that owns the swatch-print sub-step and the restriction-choosing
 * sub-step and combines their states into its own.
 */
public class InkRestrictionsStep extends AbstractInkRestrictionsStep {

    /**
     * Rebuilt on every updateGrid call and also read by PrintSwatchStep.getImage, so it stays null
     * until the grid has been built once.
     */
    private ColorSpaceSwatch     colorSpaceSwatch;
    /**
     * Holds the status panel of the current print; cleared on mode reset, on loading saved status
     * and at the start of each print.
     */
    private JPanel               statusArea;
    /**
     * Replaced by a new instance on every print in prepareImages; setPrintStatus checks for null
     * because nothing creates it before the first print.
     */
    private StatusDisplayPanel   statusPanel;

    private PrintSwatchStep      printSwatchStep;
    private ChooseRestrictionsStep chooseRestrictionsStep;

    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    @GuardedBy("InkRestrictionsStep.class")
    private static InkRestrictionsStep instance;
    /**
     * Receives the edited restrictions after each user selection in the grid.
     */
    private InkRestrictionsWrapperStep wrapper;

    /**
     * Set by changeMode and consumed in prepareForDisplay, so the reset work runs once when the
     * page is shown rather than at the moment of the change.
     */
    private boolean              reset                              = false;

    /**
     * Becomes true only after a print job reports it finished; together with allowSelection it
     * decides whether the choose sub-step may complete, and it is persisted with the swatch
     * sub-step.
     */
    private boolean              swatchPrinted                      = false;

    /**
     * Created lazily by prepareImages with linearization off, then replaced by each run of the
     * runnable.
     */
    private PrintOptions         printOptions;
    /**
     * Built on the first print from the current swatch and reused for later prints; the runnable
     * takes the preview image from it.
     */
    private ImageProducer        imageProducer;
    private ISourceImage         sourcePreviewImage;

    /**
     * One worker thread, so print runs execute one at a time, in the order they were submitted,
     * away from the caller's thread.
     */
    private final ExecutorService             executor = Executors.newSingleThreadExecutor();
    /**
     * Holds the runnable of the latest print.
     */
    private InkRestrictionsRunnable inkRestrictionsRunnable;

    /**
     * When true the user may pick values without printing a swatch; mirrored by the sub-step's
     * checkbox.
     */
    private boolean allowSelection = false;

    /**
     * True between loadStepStatus and the next prepareForDisplay or saveChanges; while it is set,
     * initUI and setMode keep the restored restrictions and sub-step states.
     */
    private boolean loadedFromDisk;

    /**
     * The first call constructs the step and builds its UI; later calls only replace the wizard,
     * and the wrapper passed on those calls is ignored.
     */
    public static InkRestrictionsStep getInstance(IWizard wizard, InkRestrictionsWrapperStep wrapper) {
        if (InkRestrictionsStep.instance == null) {
            InkRestrictionsStep.instance = new InkRestrictionsStep(wizard, wrapper);
            InkRestrictionsStep.instance.initUI();
        }
        else
        {
            // An existing instance keeps its UI and restriction state and is only pointed at the
            // new wizard.
            InkRestrictionsStep.instance.wizard = wizard;
        }
        return InkRestrictionsStep.instance;
    }

    private InkRestrictionsStep(IWizard wizard, InkRestrictionsWrapperStep wrapper)
    {
        super(wizard);
        this.wrapper = wrapper;
    }

    /**
     * Builds the page in this order: swatch sub-step, choose sub-step, status area, then the test
     * image step, after clearing topics, focusable components and, unless loaded from disk, both
     * restriction maps.
     */
    private void initUI() {
        topics.clear();
        focusableComponents.clear();
        if (!loadedFromDisk) {
            newRestrictions.clear();
            originalRestrictions.clear();
        }

        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(null);

        // Starts with selection disallowed, so neither sub-step constructor marks itself complete.
        allowSelection = false;

        printSwatchStep = new PrintSwatchStep();

        chooseRestrictionsStep = new ChooseRestrictionsStep();
        // The grid does not exist yet, so this only records gridEnabled as false and disables the
        // warning; the grid is first built by updateGrid or by a later enableComponents(true).
        chooseRestrictionsStep.enableComponents(allowSelection);

        steps.clear();

        steps.add(printSwatchStep);
        steps.add(chooseRestrictionsStep);
        // Each sub-step contributes its focusable components and panel in list order, which places
        // the swatch panel before the choose panel.
        for (IStep step: steps) {
            focusableComponents.addAll(step.getFocusableComponents());
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
        }

        statusArea = new JPanel(new StackedBorderLayout());
        stepUI.add(statusArea, MainMenuButtonInfo.A_B_C_D(""));

        // The test image step is appended below the status area and enabled straight away.
        stepUI.add(createTestImageStep(true, true), MainMenuButtonInfo.A_B_C_D(""));
        enableTestImageStep(true);

        topics.add(new PrintRestrictionsSwatchTopic());
        topics.add(new ChooseRestrictionsValueTopic());
        topics.add(new MeasurementToolTopic());
    }

    public String getString(String key) {
        // Delegates string lookup to the shared step helper.
        return StepUtils.getString(key);
    }

    public Dimension getPreferredSize() {
        // Fixed preferred size of 620 by 480.
        return new Dimension(620, 480);
    }

    public String getHeadline() {
        return StepDefinition.INK_RESTRICTIONS_STEP.getDescription();
    }

    public String getName() {
        return StepDefinition.INK_RESTRICTIONS_STEP.getName();
    }

    public String getID() {
        return StepDefinition.INK_RESTRICTIONS_STEP.getID();
    }

    /**
     * Resets the page for a new mode: unless the state came from disk it clears both flags and
     * sub-step states, then reloads and clones the mode's restrictions, updates the warning,
     * rebuilds the grid and clears the status area.
     */
    private void setMode() {
        // Reset the step when the mode changes.
        if (!loadedFromDisk) {
            // Selection is disallowed again and the print button re-enabled, so a new mode
            // requires a new swatch print or a new tick of the box.
            allowSelection = false;
            swatchPrinted = false;
            printSwatchStep.setState(StepState.INCOMPLETE);
            printSwatchStep.enableComponents(true);
            printSwatchStep.setAllowSelection(false);

            chooseRestrictionsStep.setState(StepState.INCOMPLETE);
            chooseRestrictionsStep.enableComponents(false);
        }

        // Get the original restrictions from the mode.
        if (mode != null) {
            // The originals are what finishPrint writes back to the mode after every swatch print.
            originalRestrictions = getModeRestrictions();

            // Clone the original restrictions in case the user is going to
            // change some of them.
            newRestrictions = AbstractInkRestrictionsStep
                .cloneRestrictions(originalRestrictions);
        } else {
            // Without a mode both maps are emptied, so the grid is rebuilt with no cells selected.
            originalRestrictions.clear();
            newRestrictions.clear();
        }

        // The warning checks that every lower entry of each channel equals 80 percent of the
        // channel's last (top) entry, truncated; for a top of 200 the expected value is 160, so an
        // entry of 150 turns the warning on, and for a top of 255 the expected value is 204.
        if (newRestrictions.size() > 0) {

            boolean showLabel = false;

            for (Channel c: newRestrictions.keySet()) {
                Vector<InkRestriction> channelRestrictions = newRestrictions.get(c);
                // Vector.lastElement throws on an empty vector, so each channel must have at least
                // one entry.
                InkRestriction lastRestriction = channelRestrictions.lastElement();
                int topRestriction = lastRestriction.getRestriction();

                for (InkRestriction restriction: channelRestrictions) {
                    // Entries equal to the top entry itself are skipped in the comparison.
                    if (!restriction.equals(lastRestriction)) {
                        if ((int) (topRestriction * 0.80d) != restriction.getRestriction()) {
                            showLabel = true;
                        }
                    }
                }
            }

            // Visibility changes only when there are restrictions; with an empty map the warning
            // keeps its previous state.
            chooseRestrictionsStep.showWarning(showLabel);
        }

        // The swatch step counts as done once selection is allowed or a
        // swatch has been printed.
        if (allowSelection || swatchPrinted) {
            printSwatchStep.setState(StepState.COMPLETED);
        }

        // The grid is rebuilt from newRestrictions before completion is checked, so
        // validateComplete sees the new grid's enabled state.
        chooseRestrictionsStep.updateGrid();
        chooseRestrictionsStep.validateComplete();

        // Drops the status panel left over from a print made under the previous mode.
        statusArea.removeAll();
    }

    /**
     * Takes restrictions supplied from outside, rebuilds the grid from them and always shows the
     * warning, unlike setMode, which shows it only when the 80 percent rule is broken.
     */
    public void updateInkRestrictions(LinkedHashMap<Channel, Vector<InkRestriction>> restrictions) {
        setNewRestrictions(restrictions);
        chooseRestrictionsStep.updateGrid();
        chooseRestrictionsStep.showWarning(true);
        chooseRestrictionsStep.validateComplete();
    }

    /**
     * Save the changes to the mode if the user selected a different ink
     * restriction value and didn't get rid of the restrictions.
     *
     * @return false if the changes could not be saved
     */
    public boolean saveChanges() {

        // If the swatch has neither been printed nor selection allowed, a dialog is shown and
        // nothing is saved.
        if (printSwatchStep.needsSaving()) {
            MessageDialog messageDialog = new MessageDialog(
                    getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""),
                    0, true, false);
            messageDialog.showDialog(true);
            return false;
        }

        // Completion is rechecked only when the grid is enabled, since setState on the choose
        // sub-step refuses COMPLETED while the grid is disabled.
        if (chooseRestrictionsStep.grid.isEnabled()) {
            chooseRestrictionsStep.validateComplete();
        }

        boolean didUpdate = false;

        // When every restriction was removed: with no originals either there is nothing to save,
        // so a dialog is shown and false returned; otherwise the originals are restored.
        if (newRestrictions.isEmpty()) {
            if (originalRestrictions.isEmpty()) {
                MessageDialog messageDialog = new MessageDialog(
                        getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""),
                        0, true, false);
                messageDialog.showDialog(true);
                return false;
            } else {
                newRestrictions = AbstractInkRestrictionsStep
                        .cloneRestrictions(originalRestrictions);
                didUpdate = true;
                chooseRestrictionsStep.setState(StepState.COMPLETED);
                // Reapplies the combined state so both sub-steps receive it through setState.
                setState(getState());
            }
        }

        // didUpdate becomes true when the maps are equal, so the mode is written only when the
        // user changed a value; after a restore from the originals nothing is written either.
        if (!didUpdate) {
            didUpdate = AbstractInkRestrictionsStep.equalRestrictions(newRestrictions,
                    originalRestrictions);
        }

        if (!didUpdate) {
            // Write the new restrictions to the mode.
            saveInkRestrictions(newRestrictions);
        }

        // Every path that reaches this point clears the dirty and loaded flags and completes the
        // step.
        needsSaving = false;
        loadedFromDisk = false;
        setState(StepState.COMPLETED);
        return true;

    }

    public boolean needsSaving() {
        // The flag alone is not enough: if the user selects the original values again the maps are
        // equal and nothing needs saving.
        return needsSaving
                && !AbstractInkRestrictionsStep.equalRestrictions(newRestrictions, originalRestrictions);
    }

    public void prepareForDisplay() {

        // A pending mode change is applied before the base preparation runs.
        if (reset) {
            setMode();
            reset = false;
        }

        super.prepareForDisplay();

        // Cleared after the first display, so the next mode change resets the sub-steps again.
        loadedFromDisk = false;

    }

    public void changeMode() {
        // Only marks the step; setMode runs on the next prepareForDisplay.
        reset = true;
    }

    /**
     * Does nothing for a page size change.
     */
    public void changePageSize() {
    }

    public boolean loadStepStatus(NamedNode stepParent) {

        boolean needsSaving = false;

        // Set before loading, so that prepareForDisplay() sees the step was
        // loaded from disk and doesn't re-read the restrictions from the mode.
        loadedFromDisk = true;
        needsSaving |= super.loadStepStatus(stepParent);

        // Removes any status panel from an earlier print once saved status is loaded.
        statusArea.removeAll();

        return needsSaving;
    }

    /**
     * Pushes the same state into both sub-steps; the null checks matter because the sub-steps are
     * created in initUI, after the constructor has run.
     */
    public void setState(StepState state) {
        super.setState(state);
        if (printSwatchStep != null) {
            printSwatchStep.setState(state);
        }
        if (chooseRestrictionsStep != null) {
            chooseRestrictionsStep.setState(state);
        }
    }
    /**
     * COMPLETED only when both sub-steps report COMPLETED; otherwise the base step's own state is
     * returned.
     */
    public StepState getState() {
        StepState swatchState = printSwatchStep == null ? StepState.INCOMPLETE : printSwatchStep.getState();
        StepState restrictionState = chooseRestrictionsStep == null ? StepState.INCOMPLETE : chooseRestrictionsStep.getState();

        if (!swatchState.equals(StepState.COMPLETED) ||
                !restrictionState.equals(StepState.COMPLETED)) {
            return super.getState();
        } else {
            return StepState.COMPLETED;
        }
    }

    @Override
    public boolean isEnabled() {
        // Only delegates to the base step.
        return super.isEnabled();
    }

    /**
     * Runs on the executor thread: it writes newRestrictions to the mode, renders the swatch into
     * a print image, fetches a preview, submits each requested copy to the print service in turn,
     * waits for each to finish and sets the sub-step states from the result.
     */
    private class InkRestrictionsRunnable implements Runnable {

        /**
         * Kept as a field so an interrupt while waiting can cancel it.
         */
        private Future<ISourceImage> previewImage;
        private Future<ISourceImage> printImage;

        private Future<Boolean> printFuture;

        private ISourceImage sourceImage;

        private PrintSettings printSettings;

        /**
         * Shared with the print status callbacks, which compute progress and remaining time from
         * them.
         */
        private int currentJob;
        private int copies;
        private long startTime;
        private float timeRemaining;

        public InkRestrictionsRunnable(PrintSettings printSettings) {

            this.printSettings = printSettings;

        }

        /**
         * Cancels only the current print job future, if one is running.
         */
        public void cancel() {
            if (printFuture != null) {
                printFuture.cancel(true);
            }
        }

        public void run() {

            // The printed swatch must use the edited restrictions, so they are written to the mode
            // first; finishPrint writes the originals back on every path.
            chooseRestrictionsStep.prePrint();

            // Both cancel and close stop the image future and the current print future.
            StatusDisplayPanelListener listener = new StatusDisplayPanelListener() {

                public void cancel() {
                    if (printImage != null) {
                        printImage.cancel(true);
                    }

                    if (printFuture != null) {
                        printFuture.cancel(true);
                    }
                }

                public void close() {
                    if (printImage != null) {
                        printImage.cancel(true);
                    }

                    if (printFuture != null) {
                        printFuture.cancel(true);
                    }
                }
            };

            // The status panel was created by prepareImages before this runnable was submitted, so
            // it exists here.
            statusPanel.addListener(listener);

            ColorSpaceSwatch colorSwatch = createSwatch();

            // Fresh options for this run replace those made in prepareImages; linearization stays
            // off for the swatch.
            printOptions = new PrintOptions(mode);
            printOptions.disableAllLinearization();

            // Renders a new swatch at the RIP resolution and blocks until the producer returns the
            // print image.
            sourceImage = AbstractInkRestrictionsStep.getImage(colorSwatch, printOptions
                    .getRipResolution());
            ImageProducer producer = new ImageProducer(sourceImage);
            producer.setPrintOptions(printOptions, printSettings);

            // On interrupt sourceImage keeps the unprocessed swatch image and printing goes ahead;
            // on an execution failure it becomes null and the failure branch below runs.
            try {
                sourceImage = producer.getPrintImage().get();
            } catch (InterruptedException e1) {
                // fine
            } catch (ExecutionException e1) {
                ErrorLog.getInstance().logError(e1.getMessage());
                sourceImage = null;
            }

            if (sourceImage != null) {

                // Print status listener.

                IPrintStatusListener printListener = new IPrintStatusListener() {

                    public void handlePrintException(PrintException e) {

                        statusPanel.setStatus(DisplayStatus.ERROR);
                        statusPanel.setMessage(e.getLocalizedMessage());

                    }

                    // With f as the completed fraction, remaining time is elapsed divided by f
                    // minus elapsed; after 10000 ms at f = 0.25 this gives 40000 - 10000 = 30000
                    // ms, passed on as 30 seconds.
                    public void printStatusUpdated(float f) {

                        statusPanel.setJobPercentageCompleted(f);
                        // Values at or below 0.005 are skipped, since dividing by a tiny fraction
                        // would give an enormous estimate.
                        if (f > 0.005d) {
                            timeRemaining = ((float) (System.currentTimeMillis() - startTime) / f)
                                    - (float) (System.currentTimeMillis() - startTime);
                            chooseRestrictionsStep.setPrintStatus(currentJob, copies, f, DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""),
                                    (int) (timeRemaining / 1000.0));
                        }

                    }

                };

                try {

                    // The preview comes from the shared imageProducer configured in prepareImages;
                    // if fetching it fails, the failure is only logged and sourcePreviewImage
                    // keeps its previous value.
                    previewImage = imageProducer.getPreviewImage();
                    sourcePreviewImage = previewImage.get();
                } catch (ExecutionException e) {
                    ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that get cleared when it threw.
                    Thread.currentThread().interrupt();
                    if (previewImage != null) {
                        previewImage.cancel(true);
                    }
                    ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                } finally {
                    previewImage = null;
                }

                // Send the image off to the Print Service.

                PrintRequest printRequest = new PrintRequest(MainMenuButtonInfo.A_B_C_D(""),
                        sourceImage, sourcePreviewImage, MediaManagerApp.getActivePrinter(),
                        printOptions.getMediaGroup(), printOptions.getMedia(), mode, pageSize);

                try {

                    // The number of copies is read from the print button's dropdown.
                    copies = printSwatchStep.printButton.getCopies();

                    // Set up the currently running job status.

                    chooseRestrictionsStep.setPrintStatus(currentJob, copies, 0.0f,
                            DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""),
                            (int) (timeRemaining / 1000.0));

                    // Copies are printed one after another: each request is submitted only after
                    // get has returned for the previous one.
                    for (currentJob = 1; currentJob <= copies; currentJob++) {

                        // Each copy's time estimate counts from its own submission.
                        startTime = System.currentTimeMillis();

                        printFuture = PrintService.getInstance().submitRequest(printRequest,
                                printListener);

                        // If the service returns no future, that copy is skipped without changing
                        // any state.
                        if (printFuture != null) {
                            statusPanel.setIndeterminate(false);
                            Boolean jobFinished;
                            jobFinished = printFuture.get();
                            // A finished copy marks both sub-steps complete, and a later copy that
                            // fails sets them back to FAILED, so the last copy decides the final
                            // state.
                            if (jobFinished) {
                                swatchPrinted = true;
                                printSwatchStep.setState(StepState.COMPLETED);
                                chooseRestrictionsStep.setState(StepState.COMPLETED);
                                statusPanel.setStatus(DisplayStatus.EMPTY);
                            } else {
                                printSwatchStep.setState(StepState.FAILED);
                                chooseRestrictionsStep.setState(StepState.FAILED);
                            }
                        }

                    } // Loop on all the jobs

                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    if (printImage != null) {
                        printFuture.cancel(true);
                    }
                    printSwatchStep.setState(StepState.FAILED);
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                    statusArea.removeAll();
                    ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                } catch (CancellationException e) {
                    Thread.currentThread().interrupt();
                    if (printImage != null) {
                        printFuture.cancel(true);
                    }
                    printSwatchStep.setState(StepState.FAILED);
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                    statusArea.removeAll();
                    ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                } catch (ExecutionException e2) {
                    printSwatchStep.setState(StepState.FAILED);
                    chooseRestrictionsStep.setState(StepState.FAILED);
                    statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                    statusArea.removeAll();
                    ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                } finally {
                    // Runs after every outcome of the copy loop, restoring the original
                    // restrictions in the mode and re-enabling both sub-steps.
                    chooseRestrictionsStep.finishPrint();
                    printFuture = null;
                }

            } else {
                // No print image could be made, so both sub-steps fail and the mode gets its
                // original restrictions back.
                printSwatchStep.setState(StepState.FAILED);
                chooseRestrictionsStep.setState(StepState.FAILED);
                ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
                chooseRestrictionsStep.finishPrint();
                statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                printFuture = null;
            }

        }
    }

    /**
     * Shows the swatch as a grid with one row per ink channel and columns in 5 percent steps; user
     * picks go into selected and are converted into newRestrictions.
     */
    private class ChooseRestrictionsStep extends BasicStep implements
            GridSelectionListener {

        private StepProgressPanel    chooseSwatchPanel;
        private GridSelector         grid;
        /**
         * Remembered separately so a rebuilt grid starts with the same enabled state as the old
         * one.
         */
        private boolean              gridEnabled;
        /**
         * True while updateGrid rebuilds, so selection events raised then only update selected and
         * trigger no validation or saving.
         */
        private boolean              gridUpdating;
        private JPanel               gridPanel;
        /**
         * Chosen percentage per row, -1 for a row with no choice; persisted by saveStepStatus.
         */
        private int[]                selected;
        private MessagePanel         warningLabel;

        ChooseRestrictionsStep() {
            super(InkRestrictionsStep.this.wizard, InkRestrictionsStep.this);

            String name = InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String longName = name;

            // Build the step panel.
            chooseSwatchPanel = new StepProgressPanel(2, name, longName, longName);
            // Marks the panel complete at construction only if selection is already allowed.
            if (allowSelection) {
                chooseSwatchPanel.setState(StepState.COMPLETED);
            }
            gridPanel = new TransPanel(new StackedBorderLayout());
            chooseSwatchPanel.add(gridPanel, MainMenuButtonInfo.A_B_C_D(""));

            warningLabel = new MessagePanel(
                    InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")),
                    2);
            // Hidden until setMode finds a channel that breaks the 80 percent rule, or
            // updateInkRestrictions is called.
            warningLabel.setVisible(false);
            chooseSwatchPanel.add(warningLabel, MainMenuButtonInfo.A_B_C_D(""));

            stepUI = chooseSwatchPanel;
        }

        public void showWarning(boolean show) {
            // Calls setVisible only when the requested visibility differs from the current one.
            if ((show && !warningLabel.isVisible()) || (!show && warningLabel.isVisible())) {
                warningLabel.setVisible(show);
            }
        }

        /**
         * With an existing grid it only toggles the grid and rechecks completion when enabling;
         * with no grid, enabling builds one, which then takes its state from gridEnabled.
         */
        public void enableComponents(boolean enabled) {

            gridEnabled = enabled;
            warningLabel.setEnabled(enabled);
            if (grid != null) {
                grid.setEnabled(enabled);
                if (enabled) {
                    validateComplete();
                }
            } else {
                if (enabled) {
                    updateGrid();
                }
            }
        }

        private void setPrintStatus(int jobNumber, int jobCount, float imagePercentage,
                StatusDisplayPanel.DisplayStatus status, String statusMessage, int timeRemaining) {

            // Does nothing until a print has created the status panel.
            if (statusPanel != null) {

                statusPanel.setVisible(true);

                statusPanel.setNumberOfJobs(jobCount);
                statusPanel.setCurrentJobNumber(jobNumber);
                statusPanel.setJobPercentageCompleted(imagePercentage);
                statusPanel.setTotalTimeRemaining(timeRemaining);
                statusPanel.setIndeterminate(false);

                statusPanel.setStatus(status);

                // The message is shown only for errors; other statuses keep the panel's existing
                // message.
                if (status.equals(DisplayStatus.ERROR)) {
                    statusPanel.setMessage(statusMessage);
                }

                statusPanel.updateUI();
            }

        }

        /**
         * Rebuilds the grid from scratch: a new swatch and selector, row labels sized to the
         * widest label, then one selected cell per channel taken from newRestrictions.
         */
        public void updateGrid() {

            gridUpdating = true;
            gridPanel.removeAll();
            // Replaces the swatch that PrintSwatchStep.getImage also reads.
            colorSpaceSwatch = createSwatch();

            grid = new GridSelector(colorSpaceSwatch, 4);
            grid.setEnabled(gridEnabled);
            grid.setCellSize(25, 25);
            grid.setHorizontalSpacing(0);
            grid.setVerticalSpacing(0);
            grid.setGridBackground(Color.WHITE);
            Border solidBlackBorder = BorderFactory.createLineBorder(Color.BLACK);
            Border whiteBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
            grid.setGridBorder(BorderFactory.createCompoundBorder(solidBlackBorder, whiteBorder));
            Font font = grid.getFont();
            Font boldFont = font.deriveFont(font.getStyle() | Font.BOLD, font.getSize());
            grid.setFont(boldFont);
            grid.addGridSelectionListener(this);

            // Adjust the row width for the grid, in order to get the rows
            // to line-up, rather than being too small for inks with longer
            // displays names ("Light Yellow", "Light Magenta").
            int maxLabelWidth = 0;
            int spaceWidth = 10;
            for (int row=0; row<grid.getRowCount(); row++) {
                JLabel label = new JLabel(grid.getHeaderForRow(row));
                maxLabelWidth = Math.max(maxLabelWidth, label.getPreferredSize().width);
            }
            // Pads the widest label by 10 on each side; a widest label of 80 pixels gives a row
            // label width of 100.
            grid.setRowLabelWidth(spaceWidth + maxLabelWidth + spaceWidth);

            // Sized by the swatch's row count, with every row starting as unselected.
            selected = new int[colorSpaceSwatch.getRowCount()];
            for (int i=0; i < selected.length; i++) {
                selected[i] = -1;
            }

            // The map's iteration order gives the row order, and each channel's last (top)
            // restriction chooses the cell.
            if (newRestrictions.size() > 0) {

                int currentRow = 0;
                for (Channel c: newRestrictions.keySet()) {
                    Vector<InkRestriction> channel = newRestrictions.get(c);
                    int restriction = channel.lastElement().getRestriction();
                    // Column is round(restriction / 255 * 20) - 1; 255 gives 20 - 1 = 19 (100
                    // percent), 204 gives 16 - 1 = 15 (80 percent), and 0 gives -1.
                    grid.selectCell(currentRow, (int) (((restriction / 255.0) * 20) + 0.5) - 1);
                    currentRow++;
                }
            }

            gridPanel.add(grid, MainMenuButtonInfo.A_B_C_D(""));
            // Forces relayout so the new grid replaces the removed one on screen.
            gridPanel.updateUI();
            stepUI.validate();
            stepUI.repaint();

            gridUpdating = false;
        }

        public String getHeadline() {
            return InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName() {
            return InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public ArrayList<ITopic> getTopics() {
            // Returns a copy of the outer step's topic list.
            return new ArrayList<ITopic>(topics);
        }

        public void prePrint() {
            // Writes the edited restrictions into the mode so the swatch about to be printed uses
            // them.
            if (newRestrictions != null) {
                saveInkRestrictions(newRestrictions);
            }
        }

        public void finishPrint() {
            // Restores the mode's original restrictions and re-enables both sub-steps after any
            // print attempt.
            saveInkRestrictions(originalRestrictions);
            printSwatchStep.enableComponents(true);
            chooseRestrictionsStep.enableComponents(true);
        }

        @Override
        public void setState(StepState state) {
            // We need to make sure our state doesn't get marked as completed
            // when the grid has not been enabled.
            if (!state.equals(super.getState())) {
                // Refuses COMPLETED while the grid is disabled; grid must already exist, so
                // updateGrid has to have run before a state change reaches this line.
                if (state.equals(StepState.COMPLETED) && !grid.isEnabled()) {
                    state = StepState.INCOMPLETE;
                }
                super.setState(state);
                if (state == StepState.COMPLETED) {
                    chooseSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
                } else if (state == StepState.FAILED) {
                    chooseSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                } else {
                    chooseSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
                }
                // The parent step is told about each change of state.
                if (parentStep != null) {
                    parentStep.setSubstepState(this, state);
                }
            }
        }

        public StepState getState() {
            // The state is read back from the progress panel, so the panel is the source of truth;
            // the base state is used only for a panel state not handled here.
            StepProgressPanel.State stepState = chooseSwatchPanel.getState();
            switch (stepState) {
            case COMPLETE:
                return StepState.COMPLETED;
            case INCOMPLETE:
                return StepState.INCOMPLETE;
            case FAILURE:
                return StepState.FAILED;
            }
            return super.getState();
        }

        public void gridSelectionPerformed(GridSelectionEvent ev) {
            int row = ev.getRow();
            int col = ev.getColumn();
            // Column 0 gives 5 percent and column 19 gives 100 percent.
            int percentage = (col + 1) * 5; // Columns in the swatch start at 0
                                            // but 0 percent isn't possible, so
                                            // add 1.
            selected[row] = percentage;
            // selected is updated even during a rebuild, but validation and saving run only for
            // user selections.
            if (!gridUpdating) {
                validateComplete();
                saveInkRestrictionData();
            }
        }

        private void validateComplete() {

            // Complete once selection is allowed or a swatch has printed; otherwise forced back to
            // INCOMPLETE.
            if (allowSelection || swatchPrinted) {
                if (!getState().equals(StepState.COMPLETED)) {
                    setState(StepState.COMPLETED);
                }
            } else {
                setState(StepState.INCOMPLETE);
            }

        }

        /**
         * Converts each row's percentage to a 0-255 value and writes it into that channel: the
         * last entry gets the full value and the others 80 percent of it, so the map again follows
         * the rule checked in setMode.
         */
        private void saveInkRestrictionData() {
            int currentInk = 0;
            for (Channel c: newRestrictions.keySet()) {
                Vector<InkRestriction> channel = newRestrictions.get(c);
                // Rows still at -1 leave their channel unchanged; selected must have at least as
                // many entries as the map has channels.
                if (selected[currentInk] != -1) {
                    // 80 percent gives (int)(0.8 * 255) = 204 for the top entry and (int)(204 *
                    // 0.80) = 163 for the others.
                    int percentage = (int) (((selected[currentInk]) / 100.0d) * 255);
                    for (int i = 0; i < channel.size(); i++) {
                        if (i == channel.size() - 1) {
                            channel.get(i).setRestriction(percentage);
                        } else {
                            channel.get(i).setRestriction((int) (percentage * 0.80d));
                        }
                    }
                }
                currentInk++;
            }
            // The wrapper gets the updated map, the warning is hidden because the values now
            // follow the rule, and the outer step is marked dirty.
            wrapper.updateInkRestrictions(InkRestrictionsStep.this, newRestrictions);
            showWarning(false);
            InkRestrictionsStep.this.needsSaving = true;
        }

        // ---------------------- Step Persistence --------------------------

        public boolean loadStepStatus(NamedNode stepParent) {
            boolean needsSaving = false;

            // Reads the stored count, then one attribute per index; a missing or empty index entry
            // stays 0 from the new array, and a value that does not parse becomes -1.
            NamedNode node = null;
            if (stepParent != null) {
                node = stepParent.getChild(getShortName());
                if (node != null) {
                    int selectedCount = 0;
                    String nVal = node.getAttribute(MainMenuButtonInfo.A_B_C_D(""));
                    if (nVal != null && nVal.length() > 0) {
                        selectedCount = DefaultParser.parseInt(nVal);
                    }
                    // A count of zero or less keeps the current selected array.
                    if (selectedCount > 0) {
                        selected = new int[selectedCount];
                        for (int i = 0; i < selectedCount; i++) {
                            String iVal = node.getAttribute(MainMenuButtonInfo.A_B_C_D("") + i);
                            if (iVal == null || iVal.length() <= 0) {
                                continue;
                            }
                            selected[i] = DefaultParser.parseIntDefault(iVal, -1);
                        }
                    }
                }
            }

            // We need to call super here to setVisited() after we load the step data.
            needsSaving |= super.loadStepStatus(stepParent);

            return needsSaving;
        }

        public NamedNode saveStepStatus(NamedNode stepParent) {
            NamedNode node = super.saveStepStatus(stepParent);
            if (node != null) {
                // Writes the count first, then each value under its index, the layout
                // loadStepStatus reads back.
                node.setAttribute(MainMenuButtonInfo.A_B_C_D(""),
                        String.valueOf((selected == null) ? 0 : selected.length));
                if (selected != null && selected.length > 0) {
                    for (int i = 0; i < selected.length; i++) {
                        node.setAttribute(MainMenuButtonInfo.A_B_C_D("") + i, String.valueOf(selected[i]));
                    }
                }
            }
            return node;
        }
        // ------------------------------------------------------------------
    }

    /**
     * Holds the print button and the allow-selection checkbox; its completion unlocks the choose
     * sub-step, and it supplies the swatch image, mode and page size to the print button.
     */
    private class PrintSwatchStep extends BasicStep implements ActionListener,
            PrintImageDropdownButton.PrintImageUser {

        protected StepProgressPanel    printSwatchPanel;
        private PrintImageDropdownButton printButton;
        private JCheckBox            allowSelectionCB;

        PrintSwatchStep() {
            super(InkRestrictionsStep.this.wizard, InkRestrictionsStep.this);

            String name = InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String shortName = InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String longName = InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));

            // Build the action button panel.
            printSwatchPanel = new StepProgressPanel(1, name, shortName, longName);

            printButton = new PrintImageDropdownButton(this, InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            // The dropdown does not offer profiles for the swatch print.
            printButton.setEnableProfiles(false);
            focusableComponents.add(printButton);
            printButton.addActionListener(this);

            allowSelectionCB = new JCheckBox(InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            allowSelectionCB.setOpaque(false);
            focusableComponents.add(allowSelectionCB);
            allowSelectionCB.addActionListener
                (new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            handleAllowSelectionClick();
                        }});

            // The checkbox starts from the current allowSelection value.
            allowSelectionCB.setSelected(allowSelection);

            printSwatchPanel.addTop(printButton);
            printSwatchPanel.add(allowSelectionCB, MainMenuButtonInfo.A_B_C_D(""));

            stepUI = printSwatchPanel;

            if (allowSelection) {
                setState(StepState.COMPLETED);
            }
        }

        /**
         * Reads the checkbox: with selection disallowed and no swatch printed, both sub-steps drop
         * to INCOMPLETE and the grid is disabled; otherwise the swatch sub-step completes and the
         * grid is enabled, being built first if it does not exist.
         */
        private void handleAllowSelectionClick() {
            allowSelection = allowSelectionCB.isSelected();
            if (!allowSelection && !swatchPrinted) {
                setState(StepState.INCOMPLETE);
                chooseRestrictionsStep.setState(StepState.INCOMPLETE);
                printSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
                chooseRestrictionsStep.enableComponents(false);
            } else {
                setState(StepState.COMPLETED);
                printSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
                chooseRestrictionsStep.enableComponents(true);
            }

            // Every change of the checkbox marks the outer step as needing saving.
            InkRestrictionsStep.this.needsSaving = true;
        }

        public void enableComponents(boolean enabled) {

            // Set the components enabled state.
            printButton.setEnabled(enabled);
            allowSelectionCB.setEnabled(enabled);

            // Disabled components mean the sub-step is shown as busy.
            setBusy(!enabled);
        }

        public void setAllowSelection(boolean allow) {
            // Changes only the checkbox; the allowSelection field keeps its value until
            // handleAllowSelectionClick reads the box.
            allowSelectionCB.setSelected(allow);
        }

        public boolean allowSelection() {
            return allowSelection;
        }

        public String getHeadline() {
            return InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName() {
            return InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public ArrayList<ITopic> getTopics() {
            return new ArrayList<ITopic>(topics);
        }

        public void setState(StepState state) {
            // The progress panel mirrors the state, and the parent step is told of each change.
            super.setState(state);
            if (state == StepState.COMPLETED) {
                printSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
            } else if (state == StepState.FAILED) {
                printSwatchPanel.setState(StepProgressPanel.State.FAILURE);
            } else {
                printSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
            }
            if (parentStep != null) {
                parentStep.setSubstepState(this, state);
            }
        }

        public StepState getState() {
            // An unvisited step always reports INCOMPLETE, whatever its panel shows.
            if (!isVisited()) {
                return StepState.INCOMPLETE;
            }
            StepProgressPanel.State stepState = printSwatchPanel.getState();
            switch (stepState) {
            case COMPLETE:
                return StepState.COMPLETED;
            case INCOMPLETE:
                return StepState.INCOMPLETE;
            case FAILURE:
                return StepState.FAILED;
            }
            return super.getState();
        }

        public void actionPerformed(ActionEvent ae) {
            // Pressing print clears the allow-selection box.
            if (ae.getSource() == printButton) {
                // Force reselection of ink restrictions.
                allowSelectionCB.setSelected(false);
            }
        }

        // ------ PrintImageDropdownButton.PrintImageUser implementation ------

        public void startPrint(PrintSettings printSettings) {

            // Without a mode there is nothing to print, so the request is dropped.
            if (InkRestrictionsStep.this.mode == null) {
                return;
            }

            prepareImages(printSettings);

        }

        /**
         * Must finish building the status panel before the runnable is submitted, since run
         * registers a listener on it straight away.
         */
        private void prepareImages(PrintSettings printSettings) {

            // Cleared so a failed or cancelled print does not count as a printed swatch.
            swatchPrinted = false;

            setBusy(true);
            printSwatchStep.enableComponents(false);
            chooseRestrictionsStep.enableComponents(false);

            statusArea.removeAll();
            statusPanel = new StatusDisplayPanel(null);
            statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.PROCESSING);
            statusPanel.setNumberOfJobs(1);
            statusPanel.setCancelVisible(true);
            statusPanel.setMessage(InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));
            statusPanel.setIndeterminate(true);
            statusArea.add(statusPanel, MainMenuButtonInfo.A_B_C_D(""));

            // Created only on the first print, from a swatch at the mode's resolution; later
            // prints reuse it.
            if (imageProducer == null) {
                ISourceImage image = AbstractInkRestrictionsStep.getImage(createSwatch(), InkRestrictionsStep.this.mode
                        .getResolution());
                imageProducer = new ImageProducer(image);
            }

            if (printOptions == null) {
                printOptions = new PrintOptions(InkRestrictionsStep.this.mode);
                printOptions.disableAllLinearization();
            }

            // The latest settings are applied to the shared producer before the runnable asks it
            // for a preview.
            imageProducer.setPrintOptions(printOptions, printSettings);

            inkRestrictionsRunnable = new InkRestrictionsRunnable(printSettings);
            // Queued on the single worker thread, so a second print waits until the first run
            // ends.
            executor.execute(inkRestrictionsRunnable);

        }

        public ISourceImage getImage(Resolution resolution) {
            // Uses the swatch from the most recent updateGrid, which is null if the grid has never
            // been built.
            return AbstractInkRestrictionsStep.getImage(colorSpaceSwatch, resolution);
        }

        public File getImageFile() {
            // The swatch exists only in memory, so no file is given.
            return null;
        }

        public IMode getMode() {
            return InkRestrictionsStep.this.mode;
        }

        public PageSize getPageSize() {
            return InkRestrictionsStep.this.pageSize;
        }

        public String getImageName() {
            return InkRestrictionsStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        // --------------------------------------------------------------------

        private LinkedHashMap<Channel, Vector<InkRestriction>> getTempInkRestrictions() {
            // Clones the originals, sets the last entry of each channel to 255 and every other
            // entry to 0; the mode's maps are not touched.
            LinkedHashMap<Channel, Vector<InkRestriction>> clonedRestrictions = AbstractInkRestrictionsStep
                    .cloneRestrictions(originalRestrictions);

            for (Vector<InkRestriction> channelRestriction: clonedRestrictions.values()) {
                for (int i = 0; i < channelRestriction.size(); i++) {
                    if (i == channelRestriction.size() - 1) {
                        channelRestriction.get(i).setRestriction(255);
                    } else {
                        channelRestriction.get(i).setRestriction(0);
                    }
                }
            }

            return clonedRestrictions;
        }

        // ---------------------- Step Persistence --------------------------

        public boolean needsSaving() {
            StepProgressPanel.State state = printSwatchPanel.getState();
            // Dirty while selection is not allowed and the swatch panel is not complete, meaning
            // no swatch has been printed successfully.
            return !allowSelectionCB.isSelected() && (state != StepProgressPanel.State.COMPLETE);
        }

        public boolean loadStepStatus(NamedNode stepParent) {
            boolean needsSaving = false;

            NamedNode node = null;
            if (stepParent != null) {
                node = stepParent.getChild(getShortName());
                if (node != null) {
                    // The stored flag is applied through the checkbox handler, so sub-step states
                    // and grid enabling follow; that handler still sees the swatchPrinted value
                    // from before this load.
                    String sVal = node.getAttribute(MainMenuButtonInfo.A_B_C_D(""));
                    if (sVal != null && sVal.length() > 0) {
                        allowSelection = Boolean.parseBoolean(sVal);
                        allowSelectionCB.setSelected(allowSelection);
                        handleAllowSelectionClick();
                        // handleAllowSelectionClick() marks the step as needing saving.
                        InkRestrictionsStep.this.needsSaving = false;
                    }
                    // swatchPrinted is restored after the handler has already run.
                    String swatch = node.getAttribute(MainMenuButtonInfo.A_B_C_D(""));
                    if (swatch != null && swatch.length() > 0) {
                        swatchPrinted = Boolean.parseBoolean(swatch);
                    }
                }
            }

            // We need to call super here to setVisited() after we load the step data.
            needsSaving |= super.loadStepStatus(stepParent);

            return needsSaving;
        }

        public NamedNode saveStepStatus(NamedNode stepParent) {
            NamedNode node = super.saveStepStatus(stepParent);
            if (node != null) {
                // Writes both flags, which loadStepStatus reads back.
                node.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(allowSelection));
                node.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(swatchPrinted));
            }
            return node;
        }
        // ------------------------------------------------------------------
    }
}
