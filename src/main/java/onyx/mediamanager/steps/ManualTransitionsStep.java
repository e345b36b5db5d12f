/*
 * Lets the user tune the variable-dot drop adjustments of the current print mode by printing test
 * swatches in two stages. The first stage prints a series of swatches, each with one drop
 * adjustment between -100 and 100. The second stage prints one swatch built from per-channel
 * spinner values. Both stages build their images, then hand them to PrintGeneratedTask on a
 * single-thread executor. That task writes each candidate adjustment into the mode, submits the
 * job to the print service, and afterwards writes back the adjustments captured before printing.
 * Mode and page size arrive through listener callbacks. A mode change is applied later, in
 * prepareForDisplay. Spinner values collect in newLevels, which saveChanges writes into the mode.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.color.swatch.InkLimitsSwatchImage;
import onyx.framework.color.swatch.PatchSize;
import onyx.framework.controls.DropDownButton;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.NameValuePair;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.controls.PrintImageDropdownButton;
import onyx.mediamanager.controls.PrintImageDropdownButton.PrintImageUser;
import onyx.mediamanager.controls.StatusDisplayPanel;
import onyx.mediamanager.controls.StatusDisplayPanel.DisplayStatus;
import onyx.mediamanager.controls.StatusDisplayPanel.StatusDisplayPanelListener;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.controls.StepProgressPanel.State;
import onyx.mediamanager.helptopics.ChooseTransitionsSwatchTopic;
import onyx.mediamanager.helptopics.MeasurementToolTopic;
import onyx.mediamanager.helptopics.PrintTransitionsSwatchTopic;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintOptions;
import onyx.mediamanager.process.PrintSettings;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PageSizeUpdateListener;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.ColorInfo;
import onyx.printer.DropAdjust;
import onyx.printer.IMode;
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;
import onyx.printer.PageSize;
import onyx.printer.Curve;
import onyx.printer.VarDotCurve;
import onyx.printer.VarDotCurves;
import onyx.printer.exception.PrintException;

/**
 * Singleton step that holds the two sub-steps and a print status panel, and registers itself for
 * mode change callbacks when it is constructed.
 */
public class ManualTransitionsStep extends BasicStep implements IModeUpdateListener, PageSizeUpdateListener{

    /**
     * Current mode as delivered by processModeChange; stays null until the first non-null
     * callback.
     */
    private IMode mode;
    private PageSize pageSize;
    /**
     * Drop adjustments read from the mode in setMode. Every print task writes these back when it
     * finishes. When this list is non-empty, both stages start out as completed.
     */
    private Vector<DropAdjust> originalLevels;
    /**
     * Adjustments built from the spinners (value times 10 per channel). Stage two passes this same
     * Vector object to its print task, and saveChanges writes it into the mode.
     */
    private Vector<DropAdjust> newLevels;
    private JPanel statusArea;
    private StatusDisplayPanel statusPanel;
    private PrintSwatchStep printSwatchStep;
    private SetValuesStep setValuesStep;
    private static ManualTransitionsStep instance;
    /**
     * Color space used to build swatch images; setMode takes it from the media's color info, or
     * from the ink config when the media has none.
     */
    private ColorSpace colorSpace;
    /**
     * Set by processModeChange and cleared by prepareForDisplay, so a new mode is applied only
     * when the step is next shown.
     */
    private boolean reset=false;
    /**
     * Set to true when stage one reports COMPLETED, or when setMode finds existing adjustments; it
     * gates enabling stage two in finishPrint.
     */
    private boolean stepOnePrinted = false;
    private boolean stepTwoPrinted = false;
    /**
     * True from loadStepStatus until the next prepareForDisplay; while it is set, the checkbox
     * handlers do not push state up to this step.
     */
    private boolean loadedFromDisk;
    private boolean needsSaving;
    /**
     * The running print task. It is cancelled from the status panel, and the task sets it to null
     * in its finally block.
     */
    private Future<?> printFuture;
    /**
     * Single worker thread, so print tasks run one at a time in the order they are submitted.
     */
    private ExecutorService executor;
    /**
     * Bit mask tested against the ink config's var-dot options in isEnabled; any set bit disables
     * this step.
     */
    private static int NEW_VARDOT_CANNELS = 4;

    

    /**
     * Private so that instances come only from getInstance. The lists made here are replaced again
     * by initUI.
     */
    private ManualTransitionsStep(IWizard wiz){
        super(wiz, null);
        executor = Executors.newSingleThreadExecutor();
        originalLevels = new Vector<DropAdjust>();
        newLevels = new Vector<DropAdjust>();
        ModeUpdateManager.addListener(this);
    }

    /**
     * The first call constructs the step and builds its UI; later calls only swap in the new
     * wizard, so printed flags, levels and the selected mode are kept.
     */
    public static ManualTransitionsStep getInstance(IWizard wiz){
        if(instance == null){
            instance = new ManualTransitionsStep(wiz);
            instance.initUI();
        } else {
            instance.wizard = wiz;
        }
        return instance;
    }

    /**
     * Rebuilds the whole UI from scratch, including fresh sub-steps and empty level lists. It runs
     * once on creation, and again whenever the mode becomes null.
     */
    private void initUI(){
        topics.clear();
        focusableComponents.clear();
        stepUI = new TransPanel(new StackedBorderLayout(5,5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20,15,0,15));

        originalLevels = new Vector<DropAdjust>();
        newLevels = new Vector<DropAdjust>();
        
        // Stage one starts enabled; stage two stays disabled until stage one is printed or checked
        // off.
        printSwatchStep = new PrintSwatchStep();
        printSwatchStep.enableComponents(true);
        setValuesStep = new SetValuesStep();
        setValuesStep.enableComponents(false);
        
		steps.clear();
        steps.add(printSwatchStep);
        steps.add(setValuesStep);
        
		// Each sub-step panel is stacked into this step's UI, and its focusable components are
		// collected here.
		for(IStep step : steps){
            focusableComponents.addAll(step.getFocusableComponents());
			stepUI.add(step.getUI(),MainMenuButtonInfo.A_B_C_D(""));
		}

        statusArea = new JPanel(new StackedBorderLayout());

        // The cancel button on the status panel cancels the running print; closing the panel has
        // no effect.
        statusPanel = new StatusDisplayPanel(new StatusDisplayPanelListener(){
            public void cancel() {
                cancelPrint();
            }
            public void close() {
            }
        });
        statusPanel.setStatus(DisplayStatus.EMPTY);

        statusArea.add(statusPanel,MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(statusArea,MainMenuButtonInfo.A_B_C_D(""));

        stepUI.add(createTestImageStep(true, true), MainMenuButtonInfo.A_B_C_D(""));
        enableTestImageStep(true);

        topics.add(new PrintTransitionsSwatchTopic());
		topics.add(new MeasurementToolTopic());
        topics.add(new ChooseTransitionsSwatchTopic());
    }
    
    /**
     * Returns true only when the low curve list equals both the mid and the high lists under
     * Vector.equals, which compares them element by element.
     */
    private static boolean curvesAreSame(VarDotCurve curve){
    	Vector<Curve> xy = curve.getLow();
        Vector<Curve> b    = curve.getMid();
        Vector<Curve> k    = curve.getHigh();
        return xy.equals(b) && xy.equals(k);
    }
    

    /**
     * Without a mode, the inherited rule applies. With a mode, the step is disabled if the mode
     * has no ink restrictions, if the NEW_VARDOT_CANNELS bit is set, or if the ink is not var-dot.
     * If curves exist, the step is enabled only when at least one of the three curves has
     * differing low, mid and high lists. A non-var-dot config with no curves, or a null config,
     * leaves it enabled.
     */
    public boolean isEnabled(){
        
		if (mode!= null) {
			if (mode.getInkRestrictions().size()== 0) return false;
			
			// not offered for inks using the newer var-dot channel options
			if((mode.getInkConfig().getVarDotOpts() & NEW_VARDOT_CANNELS)!=0) return false;
			
			InkConfig config = mode.getInkConfig();
			if (config != null) {
				if(!config.isVarDot()) return false;
				VarDotCurves curves = config.getVarDotCurves();
				if(curves != null){
					VarDotCurve x = curves.getFirstCurve();
					VarDotCurve y = curves.getNextCurve();
					VarDotCurve k = curves.getSingleCurve();
					// Example: if x, y and k each have identical low, mid and high lists, enabled
					// is false and the mode's stored adjustments are cleared and saved as a side
					// effect of this query.
					boolean enabled = !curvesAreSame(x) || !curvesAreSame(y) || !curvesAreSame(k);
					if(!enabled){
						mode.setDropAdjusts(new Vector<DropAdjust>());
						mode.save();
					}
					return enabled;
				}
			}
			
			return true;
		}
        return super.isEnabled();
    }

    /**
     * Pushes one progress snapshot to the status panel. The message is applied only for ERROR, and
     * callers pass -1 as the time when no estimate is available.
     */
    private void setPrintStatus(int job, int numJobs, float perc, DisplayStatus stat, String mesg, int time){
        statusPanel.setNumberOfJobs(numJobs);
        statusPanel.setCurrentJobNumber(job);
        statusPanel.setJobPercentageCompleted(perc);
        statusPanel.setTotalTimeRemaining(time);
        statusPanel.setStatus(stat);
        if(stat.equals(DisplayStatus.ERROR)){
            statusPanel.setMessage(mesg);
        }
    }

    /**
     * Maps a print task's stage number to its sub-step. The printed flag becomes true only for
     * COMPLETED, so a FAILED or INCOMPLETE print clears it. Stage numbers other than 1 and 2 are
     * ignored.
     */
    private void printCompleted(int step, StepState finished){
        if(step == 1){
            stepOnePrinted = finished.equals(StepState.COMPLETED);
            printSwatchStep.setState(finished);
        } else if(step == 2){
            stepTwoPrinted = finished.equals(StepState.COMPLETED);
            setValuesStep.setState(finished);
        }
    }
    
    /**
     * Called from the print task's finally block. Stage one is always re-enabled, but stage two
     * only once stage one has been printed.
     */
    private void finishPrint(){
        setBusy(false);
        printSwatchStep.enableComponents(true);
        if(stepOnePrinted){
        	setValuesStep.enableComponents(true);
        }
    }
    
    /**
     * Synchronized on this step. cancel(true) interrupts the worker thread, which
     * PrintGeneratedTask handles by cancelling its current job and marking the stage INCOMPLETE.
     */
    private void cancelPrint(){
        synchronized (this) {
            if(printFuture != null){
                printFuture.cancel(true);
            }
        }
    }

    public String getHeadline(){
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getName(){
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getID() {
        return StepDefinition.VAR_DOT_TRANSITION_STEP.getID();
    }


    public ArrayList<StatusPanelEntry> getStatusPanelEntries(){
        return StatusPanelCreator.createStatusPanels(mode);
    }

    private String getString(String str){
        return StepUtils.getString(str);
    }


    /**
     * Repeated delivery of the same non-null mode is ignored. Any other change stores the mode and
     * sets reset, so setMode runs in the next prepareForDisplay. A null mode rebuilds the UI at
     * once.
     */
    public void processModeChange(Object source, IMode newMode){
        if (newMode !=null && mode == newMode) return;
        mode = newMode;
        reset=true;
        if (mode == null) {
            instance.initUI();
        }
    }

    public void processPageSizeChange(Object source, PageSize ps) {
        pageSize = ps;
    }

    /**
     * Captures the mode's current adjustments as the values to restore after printing, picks the
     * color space, and lets both sub-steps set their states and spinners from the mode.
     */
    private void setMode(){
        if(mode != null){
        	
            originalLevels = mode.getDropAdjusts();
            ColorInfo info = mode.getMedia().getColorInfo();
            if(info != null){
                colorSpace = info.getCompatibleColorSpace();
            } else {
                colorSpace = mode.getInkConfig().getCompatibleColorSpace();
            }
            printSwatchStep.setMode(mode);
            setValuesStep.setMode(mode);
        } else {
            originalLevels = new Vector<DropAdjust>();
            colorSpace = null;
        }
    }


    /**
     * When newLevels already equals the mode's adjustments, nothing is written and needsSaving is
     * left as it is. Otherwise the mode is updated and saved. It returns true in both cases.
     */
    public boolean saveChanges() {
        if(newLevels.equals(mode.getDropAdjusts())){
            return true;
        }
        ErrorLog.getInstance().logVerbose(MainMenuButtonInfo.A_B_C_D("") + Arrays.toString(newLevels.toArray()));
        mode.setDropAdjusts(newLevels);
        mode.save();
        needsSaving = false;
        return true;
    }

    public boolean needsSaving(){
        return needsSaving;
    }

    /**
     * Builds a swatch from per-channel value strings at the given resolution with a medium patch
     * size, then wraps it with its pixel size and resolution. The overload below does the same for
     * a single value string.
     */
    private ISourceImage generateImage(Resolution res, String[] values){
        InkLimitsSwatchImage maker = new InkLimitsSwatchImage(colorSpace, values, 10);
        PlanarImage img = maker.getImage(res, PatchSize.MEDIUM);
        ImageDimension dim = new ImageDimension(res, new Dimension(img.getWidth(), img.getHeight()));
        return new JAISourceImage(img, dim);
    }

    private ISourceImage generateImage(Resolution res, String value){
        InkLimitsSwatchImage maker = new InkLimitsSwatchImage(colorSpace, value, 10);
        PlanarImage img = maker.getImage(res, PatchSize.MEDIUM);
        ImageDimension dim = new ImageDimension(res, new Dimension(img.getWidth(), img.getHeight()));
        return new JAISourceImage(img, dim);
    }


    /**
     * Applies a pending mode change before display. On the first visit, both checkboxes are
     * cleared. loadedFromDisk is reset last, so that handlers triggered while loading do not push
     * state.
     */
    public void prepareForDisplay(){
        if(reset){
            setMode();
            reset = false;
        }
        if(!isVisited()){
            printSwatchStep.allowSelectionCB.setSelected(false);
            setValuesStep.allowSelectionCB.setSelected(false);
        }
        super.prepareForDisplay();
        loadedFromDisk = false;
    }


    public boolean loadStepStatus(NamedNode node){
        loadedFromDisk = true;
        return super.loadStepStatus(node);
    }


    /**
     * Prints one job per candidate set of adjustments. newValues, previewImages and printImages
     * are parallel lists, where index i of each belongs to the same job.
     */
    private class PrintGeneratedTask implements Callable<Boolean>{
        
        private final int stepPrinting;
        private final Vector<DropAdjust> origValue;
        private final Vector<Vector<DropAdjust>> newValues;
        private final Vector<ISourceImage> previewImages;
        private final Vector<ISourceImage> printImages;
        private final PrintOptions options;
        /**
         * The job number is 1-based and advances after each successful job. finished stops
         * listener updates once the task has ended, and a start time of -1 means no job is
         * currently timed.
         */
        private int currJobNum;
        private int numJobs;
        private AtomicBoolean finished;
        private long currJobStartTime;
        
        public PrintGeneratedTask(int step, PrintOptions opts, Vector<DropAdjust> orig, Vector<Vector<DropAdjust>> values, Vector<ISourceImage> previews, Vector<ISourceImage> prints){
            stepPrinting = step;
            options = opts;
            origValue = orig;
            newValues = values;
            previewImages = previews;
            printImages = prints;
            finished = new AtomicBoolean(false);
            currJobNum = 1;
            numJobs = newValues.size();
            assert previewImages.size() == newValues.size();
            assert printImages.size() == newValues.size();
        }
        
        public Boolean call(){
            
            // Print service callbacks are dropped after the task has finished, so late events
            // cannot overwrite the final status.
            IPrintStatusListener listener = new IPrintStatusListener(){
                public void handlePrintException(PrintException e) {
                    if(!finished.get()){
                        setPrintStatus(currJobNum, numJobs, 0.0f, DisplayStatus.ERROR, e.getLocalizedMessage(), -1);
                    }
                }
                public void printStatusUpdated(float percent) {
                    if(!finished.get()){
                        long timeRemaining = -1;
                        // The percent value is a fraction from 0 to 1. Below 0.01 no estimate is
                        // made, which avoids dividing by a tiny number. Example: 30000 ms elapsed
                        // at 0.25 gives a job time of 120000 ms, 90000 ms remaining, and 90 s
                        // shown.
                        if(currJobStartTime != -1 && percent > 0.01){
                            long elapsedTime = System.currentTimeMillis() - currJobStartTime;
                            long jobTime = (long)(elapsedTime / percent);
                            long remainingTime = (long)(jobTime * (1-percent));
                            timeRemaining = Math.max(0, remainingTime) / 1000L;
                        }
                        setPrintStatus(currJobNum, numJobs, percent, DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""), (int)timeRemaining);
                    }
                }};

            setPrintStatus(currJobNum, numJobs, 0.0f, DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""), -1);
            Future<Boolean> job = null;
            try {
                Iterator<ISourceImage> imgsPreview = previewImages.iterator();
                Iterator<ISourceImage> imgsPrint = printImages.iterator();
                // For each candidate, the request is built, the candidate levels are written into
                // the mode just before submission, and the task waits for the job before moving on
                // to the next one.
                for(Vector<DropAdjust> val: newValues){
                    assert imgsPreview.hasNext();
                    assert imgsPrint.hasNext();
                    PrintRequest req = new PrintRequest(getString(MainMenuButtonInfo.A_B_C_D("")), 
                                                        imgsPrint.next(), 
                                                        imgsPreview.next(), 
                                                        options.getPrinter(), 
                                                        options.getMediaGroup(), 
                                                        options.getMedia(), 
                                                        options.getMode(), 
                                                        pageSize, 
                                                        options.linearizationEnabled(), 
                                                        options.inkLimitEnabled(),
                                                        options.greyBalanceEnabled());

                    ErrorLog.getInstance().logVerbose(MainMenuButtonInfo.A_B_C_D("") + Arrays.toString(val.toArray()));
                    currJobStartTime = System.currentTimeMillis();
                    setDropAdjusts(val);
                    job = PrintService.getInstance().submitRequest(req, listener);
                    // Future.get blocks until the job ends. A false result stops the series and
                    // marks the stage FAILED, without trying the remaining candidates.
                    if(job.get()){
                        currJobNum++;
                    } else {
                        printCompleted(stepPrinting, StepState.FAILED);
                        return false;
                    }
                }
                printCompleted(stepPrinting, StepState.COMPLETED);
                setPrintStatus(currJobNum, numJobs, 1.0f, DisplayStatus.EMPTY, MainMenuButtonInfo.A_B_C_D(""), -1);
                return true;
            } catch (InterruptedException e) {
                if(job!=null){
                    job.cancel(true);
                }
                Thread.currentThread().interrupt();
                printCompleted(stepPrinting, StepState.INCOMPLETE);
                return true;
            } catch (ExecutionException e) {
                printCompleted(stepPrinting, StepState.FAILED);
                return false;
            } finally {
                ErrorLog.getInstance().logVerbose(MainMenuButtonInfo.A_B_C_D("") + Arrays.toString(origValue.toArray()));
                setDropAdjusts(origValue);
                currJobStartTime = -1;
                finished.set(true);
                finishPrint();
                printFuture = null;
            }
        }

        /**
         * Writes the adjustments into the mode held by the print options and saves it, so each job
         * and the final restore go through the mode itself.
         */
        private void setDropAdjusts(Vector<DropAdjust> dropAdjusts) {
            IMode m = options.getMode();
            m.setDropAdjusts(dropAdjusts);
            m.save();
        }
    }

	
    /**
     * Stage one: the user chooses how many swatches to print, from 3 to 9, or may tick a checkbox
     * to mark the stage done without printing.
     */
    private class PrintSwatchStep extends BasicStep implements ActionListener, PrintImageUser{

		protected StepProgressPanel printSwatchPanel;
        private JRadioButton threeSwatches;
        private JRadioButton fiveSwatches;
        private JRadioButton sevenSwatches;
        private JRadioButton nineSwatches;
        private PrintImageDropdownButton printButton;
		private JCheckBox allowSelectionCB;

		PrintSwatchStep(){
			super(ManualTransitionsStep.this.wizard, ManualTransitionsStep.this);

            String prePrintText = getString(MainMenuButtonInfo.A_B_C_D(""));
            String printedText = getString(MainMenuButtonInfo.A_B_C_D(""));
            String completedText = getString(MainMenuButtonInfo.A_B_C_D(""));

			printSwatchPanel = new StepProgressPanel(1, prePrintText, printedText, completedText);

            String radioFormat = getString(MainMenuButtonInfo.A_B_C_D(""));

            // All four buttons are created selected, but ButtonGroup.add deselects any selected
            // button added once the group already has a selection, so three swatches ends up as
            // the default.
            threeSwatches = new JRadioButton(String.format(radioFormat, 3), true);
            threeSwatches.setOpaque(false);
            fiveSwatches = new JRadioButton(String.format(radioFormat, 5), true);
            fiveSwatches.setOpaque(false);
            sevenSwatches = new JRadioButton(String.format(radioFormat, 7), true);
            sevenSwatches.setOpaque(false);
            nineSwatches = new JRadioButton(String.format(radioFormat, 9), true);
            nineSwatches.setOpaque(false);

            ButtonGroup grp = new ButtonGroup();
            grp.add(threeSwatches);
            grp.add(fiveSwatches);
            grp.add(sevenSwatches);
            grp.add(nineSwatches);
            
            JPanel opts = new TransPanel();
            opts.setLayout(new BoxLayout(opts, BoxLayout.X_AXIS));
            opts.add(Box.createHorizontalGlue());
            opts.add(threeSwatches);
            opts.add(fiveSwatches);
            opts.add(sevenSwatches);
            opts.add(nineSwatches);
            opts.add(Box.createHorizontalGlue());
            
            printSwatchPanel.add(opts, MainMenuButtonInfo.A_B_C_D(""));

            printButton = new PrintImageDropdownButton(this, getString(MainMenuButtonInfo.A_B_C_D("")));
            printButton.setEnableProfiles(false);
            printButton.setEnabled(false);

            ((DropDownButton) printButton).addActionListener(this);
            focusableComponents.add(printButton);

            JPanel buttonPanel = new TransPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(printButton);
            buttonPanel.add(Box.createHorizontalGlue());

            printSwatchPanel.add(buttonPanel,MainMenuButtonInfo.A_B_C_D(""));

			allowSelectionCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			allowSelectionCB.setOpaque(false);

            focusableComponents.add(allowSelectionCB);
			allowSelectionCB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev) {
					handleAllowSelectionClick();
				}
			});
			
			printSwatchPanel.add(allowSelectionCB,MainMenuButtonInfo.A_B_C_D(""));

			stepUI = printSwatchPanel;
		}
		
		
		
		/**
		 * Non-empty captured levels mean the mode already has adjustments. In that case stage one
		 * counts as printed and stage two is unlocked; otherwise stage one is incomplete and stage
		 * two is disabled.
		 */
		public void setMode(IMode m) {
            if(originalLevels == null || originalLevels.size() <= 0){
                setState(StepState.INCOMPLETE);
                printSwatchPanel.setState(State.INCOMPLETE);
                setValuesStep.enableComponents(false);
            } else {
                stepOnePrinted = true;
                setState(StepState.COMPLETED);
                printSwatchPanel.setState(State.COMPLETE);
                setValuesStep.enableComponents(true);
            }
		}
		
		/**
		 * A ticked checkbox or a completed print marks stage one as complete and unlocks stage
		 * two. Otherwise stage one is incomplete, and stage two stays enabled only if it has
		 * printed itself. The parent's state is refreshed unless a load is in progress.
		 */
		private void handleAllowSelectionClick() {
			if(allowSelectionCB.isSelected() || stepOnePrinted){
				setState(StepState.COMPLETED);
				printSwatchPanel.setState(State.COMPLETE);
				setValuesStep.enableComponents(true);
			} else {
				setState(StepState.INCOMPLETE); 
				printSwatchPanel.setState(State.INCOMPLETE);
				setValuesStep.enableComponents(stepTwoPrinted);
			} 
            if(!loadedFromDisk){
                ManualTransitionsStep.this.setState(ManualTransitionsStep.this.getState());
            }
            ManualTransitionsStep.this.needsSaving = true;
		}
		
		/**
		 * Reports unsaved work only when the checkbox is clear and the stage panel is not
		 * COMPLETE.
		 */
		public boolean needsSaving() {
			return !allowSelectionCB.isSelected() && printSwatchPanel.getState() != State.COMPLETE;
		}
		
		public boolean allowSelection(){
			return allowSelectionCB.isSelected();
		}

        public void enableComponents(boolean value){
        	threeSwatches.setEnabled(value);
            fiveSwatches.setEnabled(value);
            sevenSwatches.setEnabled(value);
            nineSwatches.setEnabled(value);
        	allowSelectionCB.setEnabled(value);
            printButton.setEnabled(value);
        }

		public String getHeadline() {
			return getName();
		}

		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		/**
		 * COMPLETED and FAILED map to the matching panel states, and every other state shows as
		 * INCOMPLETE. The parent step is told about the new state.
		 */
		public void setState(StepState state){
			super.setState(state);
			if(state == StepState.COMPLETED){
				printSwatchPanel.setState(State.COMPLETE);
			} else if(state == StepState.FAILED){
				printSwatchPanel.setState(State.FAILURE);
			} else{
				printSwatchPanel.setState(State.INCOMPLETE);
			}
			if (parentStep != null) parentStep.setSubstepState(this, state);
		}

        /**
         * Pressing the print button clears the checkbox, so completion then depends on the print
         * outcome.
         */
        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == printButton){
                allowSelectionCB.setSelected(false);
            }
        }

        /**
         * Disables both stages, then builds one candidate per offset in the selected set, scaled
         * by 10. Five swatches, for example, give -100, -50, 0, 50 and 100. Each print image and
         * preview is run through an ImageProducer and waited on before the task is submitted.
         */
        public void startPrint(PrintSettings settings) {
            ManualTransitionsStep.this.setBusy(true);
            printSwatchStep.enableComponents(false);
            setValuesStep.enableComponents(false);
            
            Vector<Integer> swatchValues = new Vector<Integer>();
            if(threeSwatches.isSelected()){
                swatchValues.add(-10);
                swatchValues.add(0);
                swatchValues.add(10);
            } else if(fiveSwatches.isSelected()){
                swatchValues.add(-10);
                swatchValues.add(-5);
                swatchValues.add(0);
                swatchValues.add(5);
                swatchValues.add(10);
            } else if(sevenSwatches.isSelected()){
                swatchValues.add(-10);
                swatchValues.add(-7);
                swatchValues.add(-3);
                swatchValues.add(0);
                swatchValues.add(3);
                swatchValues.add(7);
                swatchValues.add(10);
            } else if(nineSwatches.isSelected()){
                swatchValues.add(-10);
                swatchValues.add(-7);
                swatchValues.add(-4);
                swatchValues.add(-2);
                swatchValues.add(0);
                swatchValues.add(2);
                swatchValues.add(4);
                swatchValues.add(7);
                swatchValues.add(10);
            }
            
            PrintOptions options = new PrintOptions(mode);
            options.disableAllLinearization();
            Resolution res = options.getRipResolution(); 
            Vector<Vector<DropAdjust>> all = new Vector<Vector<DropAdjust>>();
            Vector<ISourceImage> previewImages = new Vector<ISourceImage>();
            Vector<ISourceImage> printImages = new Vector<ISourceImage>();
            for(Integer swatchValue : swatchValues){
                // Example: offset -7 gives finalValue -70, and the label value finalValue/10 gives
                // -7 again.
                int finalValue = swatchValue * 10;
                ISourceImage orig = generateImage(res,MainMenuButtonInfo.A_B_C_D("")+ (finalValue/10));
                ImageProducer generator = new ImageProducer(orig);
                generator.setPrintOptions(options, settings);
                // If processing fails, a null image is stored, so the three lists still line up by
                // index.
                try {
                    orig = generator.getPrintImage().get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    ErrorLog.getInstance().logError(e.getMessage());
                    orig = null;
                }

                ISourceImage preview = generateImage(options.getPreviewResolution(), MainMenuButtonInfo.A_B_C_D("")+(finalValue/10));
                generator = new ImageProducer(preview);
                generator.setPrintOptions(options, settings);
                try {
                    preview = generator.getPreviewImage().get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    ErrorLog.getInstance().logError(e.getMessage());
                    preview = null;
                }
                Vector<DropAdjust> firstDropLevels = new Vector<DropAdjust>();
                // Each candidate holds a single DropAdjust, unlike stage two, which holds one
                // adjustment per channel.
                firstDropLevels.add(new DropAdjust(MainMenuButtonInfo.A_B_C_D(""), finalValue));
                all.add(firstDropLevels);
                previewImages.add(preview);
                printImages.add(orig);
            }

            // The captured original levels are passed as the values to restore once the series
            // ends.
            printFuture = executor.submit(new PrintGeneratedTask(1, options, originalLevels, all, previewImages, printImages));
        }
       

		public ISourceImage getImage(Resolution res) {
			return generateImage(res, MainMenuButtonInfo.A_B_C_D(""));
		}


		public File getImageFile() {
			return null;
		}

		public IMode getMode() {
			return mode;
		}

		public PageSize getPageSize() {
			return pageSize;
		}

		public String getImageName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}    

        /**
         * Reads this sub-step's child node, if present. A non-empty checkbox value is applied and
         * run through the click handler before the saved printed flag is read. The swatch count
         * falls back to three when it is unparsable or is not 3, 5, 7 or 9.
         */
        public boolean loadStepStatus(NamedNode stepNode){
            if(stepNode != null){
                NamedNode my = stepNode.getChild(getShortName());
                if(my != null){
                    String allowSelectionStr = my.getAttribute(MainMenuButtonInfo.A_B_C_D(""));
                    if(allowSelectionStr != null && allowSelectionStr.length() > 0){
                        allowSelectionCB.setSelected(Boolean.parseBoolean(allowSelectionStr));
                        handleAllowSelectionClick();
                    }

                    String stepOnePrintedStr = my.getAttribute(MainMenuButtonInfo.A_B_C_D(""));
                    if(stepOnePrintedStr != null && stepOnePrintedStr.length() > 0){
                        stepOnePrinted = Boolean.parseBoolean(stepOnePrintedStr);
                    }

                    String swatchSetStr = my.getAttribute(MainMenuButtonInfo.A_B_C_D(""));
                    if(swatchSetStr != null && swatchSetStr.length() > 0){
                        switch(DefaultParser.parseIntDefault(swatchSetStr, 3)){
                            case 3:
                                threeSwatches.setSelected(true);
                                break;
                            case 5:
                                fiveSwatches.setSelected(true);
                                break;
                            case 7:
                                sevenSwatches.setSelected(true);
                                break;
                            case 9:
                                nineSwatches.setSelected(true);
                                break;
                            default:
                                threeSwatches.setSelected(true);
                        }
                    }
                }
            }
            return super.loadStepStatus(stepNode);
        }

        /**
         * Writes the swatch count, checkbox state and printed flag onto the node returned by the
         * superclass; if no button is selected, 3 is written.
         */
        public NamedNode saveStepStatus(NamedNode stepNode){
            stepNode = super.saveStepStatus(stepNode);
            if(stepNode != null){
                int swatches = 3;
                if(threeSwatches.isSelected()){
                    swatches = 3;
                } else if(fiveSwatches.isSelected()){
                    swatches = 5;
                } else if(sevenSwatches.isSelected()){
                    swatches = 7;
                } else if(nineSwatches.isSelected()){
                    swatches = 9;
                }

                stepNode.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(swatches));
                stepNode.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(allowSelection()));
                stepNode.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(stepOnePrinted));
            }
            return stepNode;
        }

	}

	/**
	 * Stage two: one spinner per ink channel, each ranging from -10 to 10, printed as a single
	 * swatch or checked off with a checkbox.
	 */
	private class SetValuesStep extends BasicStep implements PrintImageUser, ActionListener{

		protected StepProgressPanel printSwatchPanel;
        private ArrayList<SpinnerHolder> spinnerList;
        private PrintImageDropdownButton printButton;
        private JPanel spinnerPanel;
		private JCheckBox allowSelectionCB;

		SetValuesStep(){
			super(ManualTransitionsStep.this.wizard, ManualTransitionsStep.this);
            String prePrintText = getString(MainMenuButtonInfo.A_B_C_D(""));
            String printedText = getString(MainMenuButtonInfo.A_B_C_D(""));
            String completedText = getString(MainMenuButtonInfo.A_B_C_D(""));

			printSwatchPanel = new StepProgressPanel(2, prePrintText, printedText, completedText);

            spinnerList = new ArrayList<SpinnerHolder>();
            spinnerPanel = new JPanel(new SpringLayout());
            spinnerPanel.setOpaque(false);
            printSwatchPanel.add(spinnerPanel, MainMenuButtonInfo.A_B_C_D(""));


            printButton = new PrintImageDropdownButton(this, getString(MainMenuButtonInfo.A_B_C_D("")));
            printButton.setEnableProfiles(false);
            printButton.setEnabled(false);

            ((DropDownButton) printButton).addActionListener(this);
            focusableComponents.add(printButton);

            printSwatchPanel.add(printButton,MainMenuButtonInfo.A_B_C_D(""));

			allowSelectionCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			allowSelectionCB.setOpaque(false);

            focusableComponents.add(allowSelectionCB);
			allowSelectionCB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev) {
					handleAllowSelectionClick();
				}
			});
			
			printSwatchPanel.add(allowSelectionCB,MainMenuButtonInfo.A_B_C_D(""));

			stepUI = printSwatchPanel;
		}
		

		
		/**
		 * Rebuilds the spinner grid for the mode's channels, loads the stored adjustments into the
		 * spinners, then sets stage two's state from the captured levels.
		 */
		public void setMode(IMode m) {
		    
            if(m != null){
                spinnerList.clear();
                spinnerPanel.removeAll();
                MLInfo info = m.getInkConfig().getMLInfo();
                for (MLInfo.Channel c : (ArrayList<MLInfo.Channel>) (ArrayList) info.getChannelsPresent()) {
                    ArrayList<NameValuePair>slices = info.getChannelData(c);
                    for (NameValuePair nv: slices){
                        // Only the last slice of each channel's list gets a spinner, named after
                        // that slice; indexOf finds the slice's position.
                        if (slices.indexOf(nv) == slices.size()-1){
                            IntegerEdit scrollSpinner = new IntegerEdit(0, -10, 10, 1);
                            scrollSpinner.addChangeListener(new ChangeListener(){
                                // Every spinner change rebuilds newLevels from all the spinners,
                                // so the list always holds one entry per channel in spinner order,
                                // with each value times 10.
                                public void stateChanged(ChangeEvent e) {
                                    newLevels.clear();
                                    for(SpinnerHolder sh : spinnerList){
                                        int newDropValue = (Integer)sh.spinner.getValue() * 10;
                                        newLevels.add(new DropAdjust(sh.channel, newDropValue));
                                    }
                                    ManualTransitionsStep.this.needsSaving = true;
                                }

                            });

                            // Fixes the spinner width at 75 while keeping its preferred height.
                            Dimension size = scrollSpinner.getPreferredSize();
                            size.width = 75;
                            scrollSpinner.setPreferredSize(size);
                            scrollSpinner.setMaximumSize(size);
                            SpinnerHolder holder = new SpinnerHolder(scrollSpinner, nv.getName());
                            holder.setEnabled(false);
                            spinnerList.add(holder);
                            spinnerPanel.add(holder.label);
                            spinnerPanel.add(scrollSpinner);
                        }
                    }
                }

                // One row per spinner, with the label in the first column and the spinner in the
                // second.
                SpringUtilities.makeCompactGrid(spinnerPanel,
                        spinnerList.size(), 2,       //rows, cols
                        0, 0,        //initX, initY
                        5, 5);      //xPad, yPad
                
                Vector<DropAdjust> curValues = m.getDropAdjusts();
                // A single stored adjustment is spread to every spinner; -50, for example, sets
                // each spinner to -5. Otherwise values are matched by channel name, and channels
                // with no match keep 0. Integer division truncates, so -55 becomes -5.
                if(curValues.size() == 1){
                    for(SpinnerHolder sh: spinnerList){
                        sh.spinner.setValue(curValues.get(0).getDropAdjust()/10);
                    }
                } else {
                    for(DropAdjust va :  curValues){
                        for(SpinnerHolder sh: spinnerList){
                            if(va.getChannel().compareTo(sh.channel) == 0){
                                sh.spinner.setValue(va.getDropAdjust()/10);
                            }
                        }
                    }
                }
            }
            // The spinner changes above fire the change listener, which sets needsSaving; it is
            // cleared here so that loading a mode does not count as an edit.
            ManualTransitionsStep.this.needsSaving = false;
            if(originalLevels == null || originalLevels.size() <= 0){
                setState(StepState.INCOMPLETE);
            	enableComponents(false);
            	printSwatchPanel.setState(State.INCOMPLETE);
            } else {
                stepTwoPrinted = true;
            	setState(StepState.COMPLETED);                
				enableComponents(true);
				printSwatchPanel.setState(State.COMPLETE);
            }
		}
		
		/**
		 * Completion takes a fresh snapshot of the spinners into newLevels. Un-completing clears
		 * newLevels, and saveChanges would then write an empty list.
		 */
		private void handleAllowSelectionClick() {
			if(allowSelectionCB.isSelected() || stepTwoPrinted){
                newLevels.clear();
                for(SpinnerHolder sh: spinnerList){
                    int newDropValue = (Integer)sh.spinner.getValue() * 10;
                    newLevels.add(new DropAdjust(sh.channel, newDropValue));
                }
				setState(StepState.COMPLETED);
				printSwatchPanel.setState(State.COMPLETE);
			} else {
                newLevels.clear();
				setState(StepState.INCOMPLETE);
				printSwatchPanel.setState(State.INCOMPLETE);
			}
            if(!loadedFromDisk){
                ManualTransitionsStep.this.setState(ManualTransitionsStep.this.getState());
            }
            ManualTransitionsStep.this.needsSaving = true;
		}
		
		/**
		 * Any state other than COMPLETE counts as unsaved work for this stage.
		 */
		public boolean needsSaving() {
			return printSwatchPanel.getState() != State.COMPLETE;
		}
		
        public void enableComponents(boolean value){
            for(SpinnerHolder sh : spinnerList){
                sh.setEnabled(value);
            }
            
        	allowSelectionCB.setEnabled(value);
            printButton.setEnabled(value);
        }

		public String getHeadline() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		public String getName() {
			return getString(MainMenuButtonInfo.A_B_C_D(""));
		}

		public ArrayList<ITopic> getTopics() {
			return new ArrayList<ITopic>(topics);
		}

		public void setState(StepState state){
			super.setState(state);
			if(state == StepState.COMPLETED){
				printSwatchPanel.setState(State.COMPLETE);
			} else if(state == StepState.FAILED){
				printSwatchPanel.setState(State.FAILURE);
			} else{
				printSwatchPanel.setState(State.INCOMPLETE);
			}
			if (parentStep != null) parentStep.setSubstepState(this, state);
		}

        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == printButton){
                allowSelectionCB.setSelected(false);
            }
            
        }

        /**
         * Builds one swatch whose labels pair each channel with its spinner value. Print and
         * preview versions are run through ImageProducer, and newLevels itself is submitted as the
         * single candidate set.
         */
        public void startPrint(PrintSettings settings) {
            ManualTransitionsStep.this.setBusy(true);
            printSwatchStep.enableComponents(false);
            setValuesStep.enableComponents(false);
            PrintOptions options = new PrintOptions(mode);
            options.disableAllLinearization();
            Resolution res = options.getRipResolution();
            ISourceImage orig;
            ISourceImage preview;
            StringBuilder sb = new StringBuilder();
            String[] vals = new String[spinnerList.size()];
            for(int i = 0; i < vals.length; i++){
                Integer val = (Integer)spinnerList.get(i).spinner.getValue();
                vals[i] = spinnerList.get(i).channel + MainMenuButtonInfo.A_B_C_D("") + val;
                sb.append(val).append(MainMenuButtonInfo.A_B_C_D(""));
            }

            orig = generateImage(res, vals);
            preview = generateImage(options.getPreviewResolution(), vals);

            ImageProducer generator = new ImageProducer(orig);
            generator.setPrintOptions(options, settings);
            try {
                orig = generator.getPrintImage().get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                ErrorLog.getInstance().logError(e.getMessage());
                orig = null;
            }

            generator = new ImageProducer(preview);
            generator.setPrintOptions(options, settings);
            try {
                preview = generator.getPreviewImage().get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                ErrorLog.getInstance().logError(e.getMessage());
                preview = null;
            }

            Vector<ISourceImage> previewImgs = new Vector<ISourceImage>();
            previewImgs.add(preview);
            Vector<ISourceImage> printImgs = new Vector<ISourceImage>();
            printImgs.add(orig);
            Vector<Vector<DropAdjust>> all = new Vector<Vector<DropAdjust>>();
            all.add(newLevels);
            printFuture = executor.submit(new PrintGeneratedTask(2, options, originalLevels, all, previewImgs, printImgs));
        }


        /**
         * Default image for the print button, built from one value string.
         */
        public ISourceImage getImage(Resolution res) {
            return generateImage(res, new String[]{MainMenuButtonInfo.A_B_C_D("")});
        }

        public File getImageFile() {
            return null;
        }

        public IMode getMode() {
            return mode;
        }

        public PageSize getPageSize() {
            return pageSize;
        }

        public String getImageName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        /**
         * Ties a spinner to its label and channel name. The channel name is the key used in each
         * DropAdjust and when matching stored adjustments back to spinners.
         */
        private class SpinnerHolder{
            public JSpinner spinner;
            public JLabel label;
            public String channel;
            public SpinnerHolder(JSpinner scroll, String chan){
                spinner = scroll;
                label = new JLabel(chan + MainMenuButtonInfo.A_B_C_D(""));
                channel = chan;
            }
            public void setEnabled(boolean val){
                spinner.setEnabled(val);
                label.setEnabled(val);
            }
        }
        
    }
}
