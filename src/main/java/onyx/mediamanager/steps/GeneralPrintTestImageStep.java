/*
 * A wizard step that lets the user pick an image file from a combo box and print it as a test
 * image on a background thread. Choosing an entry runs actionPerformed, then previewImage and
 * loadImage, which build PrintOptions and an ImageProducer from the current mode and pass the
 * producer to the print button. The print button calls startPrint, which sets up the status dialog
 * and queues a TestImageRunnable on a single-thread executor. The runnable fetches the print and
 * preview images, makes their resolutions square, and submits one PrintRequest per copy before
 * calling finishPrint. The fields mode, pageSize, imageProducer, printOptions and file are shared
 * by the Swing callbacks and the worker, so startPrint must follow a successful loadImage.
 */
package onyx.mediamanager.steps;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.JAI;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import onyx.core.controls.dialogs.ImageFileChooser;
import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.process.RipStatus;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.comboboxes.SeparatorComboBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.SwingExecutor;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.PrintImageDropdownButton;
import onyx.mediamanager.controls.StatusDisplayDialog;
import onyx.mediamanager.controls.StatusDisplayPanel;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.LoadImageTopic;
import onyx.mediamanager.helptopics.MeasurementToolTopic;
import onyx.mediamanager.helptopics.PrintImageTopic;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintImageManagerListener;
import onyx.mediamanager.process.PrintImageState;
import onyx.mediamanager.process.PrintOptions;
import onyx.mediamanager.process.PrintSettings;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PageSizeUpdateListener;
import onyx.mediamanager.updates.PageSizeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMode;
import onyx.printer.PageSize;
import onyx.printer.exception.PrintException;

/**
 * The constructor registers the step with ModeUpdateManager and PageSizeUpdateManager, and adds it
 * as the action listener of the file combo. It is also the PrintImageUser that the print button
 * calls back through startPrint, getMode, getPageSize and setImageProducer.
 */
public class GeneralPrintTestImageStep extends BasicStep implements IModeUpdateListener, PageSizeUpdateListener, PrintImageManagerListener, PrintImageDropdownButton.PrintImageUser, ActionListener
{
    /**
     * When true, every PrintOptions built in loadImage has all linearization disabled before it
     * goes to the producer.
     */
    private boolean disableLinearization;
    /**
     * Last mode pushed through processModeChange; getMode may ask the owner step to save while
     * this is still null.
     */
    private IMode mode;
    /**
     * Set by page-size updates and by startPrint from the print settings, or defaulted in
     * previewImageComplete to the first page size of the mode's media.
     */
    private PageSize pageSize;
    private StatusDisplayDialog statusPanel;
    private SeparatorComboBox fileCombo;
    private PrintOptions printOptions;
    private ImageProducer imageProducer;
    /**
     * Written by the worker thread in TestImageRunnable and then passed to the PrintRequest
     * together with the print image.
     */
    private ISourceImage sourcePreviewImage;
    /**
     * Last file chosen in the combo; it keeps its value when the selected entry is not a
     * FileComboItem.
     */
    private File file;
    /**
     * Read once at construction; the combo can be enabled only while this is true.
     */
    private boolean printingEnabled = MediaManagerApp.isPrintingEnabled();
    /**
     * A single worker thread, so print jobs run off the Swing thread, one at a time, in the order
     * startPrint queues them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private TestImageRunnable testImageRunnable;
    protected StepProgressPanel printImagePanel;
    
    /**
     * True while loadFileCombo rebuilds the list, so the action events fired by removeAllItems and
     * addItem do not start previews.
     */
    private boolean updating = false;
    /**
     * Files read from the application property at construction plus every file picked through the
     * chooser; storeFile writes the list back.
     */
    private ArrayList<File> userTestFiles;
    private PrintImageDropdownButton printButton;
    private BasicStep ownerStep;
    private JLabel loadLabel;
    /**
     * Width of the strut placed right of the print button; zero or less adds no strut.
     */
    private int padRightWidth;
    /**
     * Path of the last file picked in the chooser; the next chooser opens there.
     */
    private String lastPath = null;
    
    /**
     * Creates a new GeneralPrintTestImageStep object.
     * 
     * @param wizard the parent wizard.
     * @param ownerStep the parent step.
     * @param disableLinearization if linearization should be disabled for
     *        the printer.
     * @param disableProfiles if profiles should be disabled on the print button.
     */
    public GeneralPrintTestImageStep(IWizard wizard, BasicStep ownerStep, boolean disableLinearization, boolean disableProfiles)
    {
        // Delegates with a padding of 0, so the layout gets no trailing strut.
        this(wizard, ownerStep, disableLinearization, disableProfiles, 0);
    }
    
    /**
     * Creates a new GeneralPrintTestImageStep object.
     * 
     * @param wizard the parent wizard.
     * @param ownerStep the parent step.
     * @param disableLinearization if linearization should be disabled for
     *        the printer.
     * @param disableProfiles if profiles should be disabled on the print button.
     * @param padRightWidth the width of the padding right of the print button.
     */
    public GeneralPrintTestImageStep(IWizard wizard, BasicStep ownerStep, boolean disableLinearization, boolean disableProfiles, int padRightWidth)
    {
        super(wizard, null);
        
        this.padRightWidth = padRightWidth;

        this.disableLinearization = disableLinearization;
        this.ownerStep = ownerStep;
        
        // Must run before loadFileCombo below, because loadFileCombo iterates userTestFiles and
        // needs the list filled.
        userTestFiles = loadTestFiles();

        // Create the step user interface
        this.printImagePanel = new StepProgressPanel(
            getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
            getString(MainMenuButtonInfo.A_B_C_D("")), //$NON-NLS-1$
            getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        this.printImagePanel.setOptional(true, null);
        
        this.loadLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        this.fileCombo = new SeparatorComboBox();
        this.fileCombo.setRenderer(new ToolTipRenderer());
        this.fileCombo.setOpaque(false);
        this.fileCombo.setMaximumRowCount(10);
        // The combo starts enabled only when printing is enabled for the application.
        this.fileCombo.setEnabled(this.printingEnabled);   
        // Fills the list with no selection. The action listener is not attached until later, so
        // this first fill triggers no preview.
        this.loadFileCombo(null);
        
        Dimension dim = fileCombo.getPreferredSize();
        // Sets a minimum width of 200 pixels so a list of short names does not shrink the combo.
        // For example, a preferred width of 150 becomes 200, while 250 is kept.
        if (dim.width < 200) 
        {
            dim.width = 200;
        }
        fileCombo.setPreferredSize(dim);
        fileCombo.addActionListener(this);

        // this.imageProducer is still null at this point; the real producer reaches the button
        // through setImageProducer after loadImage succeeds.
        this.printButton = new PrintImageDropdownButton(this, getString(MainMenuButtonInfo.A_B_C_D("")), this.imageProducer); //$NON-NLS-1$
        this.printButton.setEnableProfiles(!disableProfiles);
        // Stays disabled until a selection exists; enableComponents later enables it only when the
        // combo has a selected item.
        this.printButton.setEnabled(false);

        JPanel top = new TransPanel();
        top.setBorder(null);
        top.setLayout(new StackedBorderLayout(0, 5));
        top.add(this.fileCombo, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        top.add(Box.createHorizontalStrut(5), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        top.add(this.printButton, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        // The padding strut is added only for a positive width, as with the five-argument
        // constructor.
        if (padRightWidth > 0) 
        {
            top.add(Box.createHorizontalStrut(padRightWidth), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        }
        this.printImagePanel.addTop(top);
        // The progress panel becomes the step's displayed interface, and the file chooser uses it
        // as its parent.
        this.stepUI = printImagePanel;

        // The combo and print button are the components of this step that receive focus.
        this.focusableComponents.add(this.fileCombo);      
        this.focusableComponents.add(this.printButton);
        
        // Set the help topics
        this.topics.add(new LoadImageTopic());
        this.topics.add(new PrintImageTopic());
        this.topics.add(new MeasurementToolTopic());
        
        // Create the status display dialog
        statusPanel = new StatusDisplayDialog();
        
        // Register for update messages
        ModeUpdateManager.addListener(this);
        // From here on, mode and page size arrive through processModeChange and
        // processPageSizeChange.
        PageSizeUpdateManager.addListener(this);
    }
    
    /**
     * Returns the wizard step headline.
     * 
     * @return the headline string to display above this step.
     */
    public String getHeadline()
    {	    
        return StepDefinition.PRINT_TEST_IMAGE_STEP.getDescription();
    }
    
    /**
     * Returns the name of this step.
     * 
     * @return the name of the wizard step.
     */
    public String getName()
    {
        return StepDefinition.PRINT_TEST_IMAGE_STEP.getName();
    }
    
    /**
     * Returns a list of status panels.
     * 
     * @return ArrayList a list of status panels
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries()
    {
        // Uses getMode, so building the status entries may make the owner step save its pending
        // changes.
        return StatusPanelCreator.createStatusPanels(getMode());
    }
    
    /**
     * Enables the components of this step.
     * 
     * @param value true if the components should be enabled, false otherwise.
     */
    public void enableComponents(boolean value)
    {
        // The combo needs both the requested state and printingEnabled. The print button needs any
        // non-null selected item, which includes the browse label entry.
        fileCombo.setEnabled(value && this.printingEnabled);
        printButton.setEnabled(value && fileCombo.getSelectedItem() != null);
        printImagePanel.setEnabled(value);
    }
    
    private String getString(String key)
    {
        return StepUtils.getString(key);
    }
    
    /**
     * Sets the IMode for this step.
     * 
     * @param mode the IMode for this step to use.
     */
    public void processModeChange(Object source, IMode mode)
    {
        // Only update when the mode changes
        if ((this.mode == mode)) return;
        // The guard above compares references, so an equal but distinct IMode instance is still
        // stored.
        this.mode = mode;
    }
    
    /**
     * Sets the PageSize for this step.
     * 
     * @param pageSize the PageSize for this step to use.
     */
    public void processPageSizeChange(Object source, PageSize pageSize)
    {
        // Only update when the page size changes
        if ((this.pageSize == pageSize)) return;
        // Same reference check as for the mode: only a different PageSize object replaces the
        // stored one.
        this.pageSize = pageSize;
    }
    
    /**
     * Loads the selected sample or preview file.
     */
    private boolean loadImage()
    {        
        // An empty selection disables the components through loadFailed and reports failure to
        // previewImage.
        if (this.fileCombo.getSelectedItem() == null) 
        {
            loadFailed();
            return false;
        }
        // For a non-file entry, such as the browse label, file keeps its previous value, and that
        // earlier file is loaded again.
        if (this.fileCombo.getSelectedItem() instanceof FileComboItem) 
        {
            file = ((FileComboItem)this.fileCombo.getSelectedItem()).getFile();
        }
        
        // The file must still exist on disk; a missing file takes the loadFailed path.
        if ( (this.file != null) && (this.file.exists() )) 
        {
            
            // Get the IMode
            IMode mode = getMode();    
            // Without a mode this returns false without calling loadFailed; previewImage then
            // re-enables the components itself.
            if (mode == null) return false;          
                        
            // Create the PrintOptions
            this.printOptions = new PrintOptions(mode);
            
            if (this.disableLinearization) 
            {
                this.printOptions.disableAllLinearization();
            }            

            // Each load replaces the producer that startPrint and TestImageRunnable later read
            // from this.imageProducer.
            this.imageProducer = new ImageProducer(this.file);
            
            // Hand the producer to the print button
            setImageProducer(this.imageProducer);
            
            // Update the interface
            previewImageComplete();
            
            return true;
        }
        else
        {
            loadFailed();
            return false;
        }
    }
    
    /**
     * Marks the step busy and disables its controls, then loads on the calling thread. On success
     * previewImageComplete restores the controls; on failure the branch below does.
     */
    private void previewImage()
    {        
        setBusy(true);
        enableComponents(false);
        
        if (!loadImage()) 
        {
            // Clears the busy state and re-enables the controls after any failed load.
            setBusy(false);
            enableComponents(true);
            return;
        }
    }
    
    private void previewImageComplete() 
    {
        
        // When no page size was pushed yet, defaults to the first page size of the mode's media.
        // Without a mode or media it returns before the components are enabled.
        if (pageSize == null) 
        {
            IMode mode = getMode();
            if (mode == null) return;
            if (mode.getMedia() == null) return;
            Iterator it = mode.getMedia().getPageSizes().iterator();
            // Takes the first element of the collection, so the media must list at least one page
            // size.
            pageSize = (PageSize)it.next();
        }
        
        enableComponents(true);
        setBusy(false);
    }
    
    
    
    /**
     * Runs on the Swing thread through SwingExecutor: it disables the components, which keeps the
     * print button off, and clears the busy state.
     */
    private void loadFailed() 
    {
        new SwingExecutor()
        {
            @Override
            public void performOnSwingThread()
            {
                enableComponents(false);
                setBusy(false);
            }
        };
    }
    
    /**
     * Maps the result to a step state on the Swing thread: SUCCESS gives COMPLETED, FAIL gives
     * FAILED and CANCEL gives INCOMPLETE. Any other value leaves the state unchanged. The
     * components are then re-enabled.
     */
    public void printResult(PrintImageState result, String message) 
    {  
        // Invoke the callback on Swing thread
        new SwingExecutor()
        {
            @Override
            public void performOnSwingThread()
            {
                // Set Step State based on result
                switch (result) 
                {
                    case SUCCESS :
                        setState(StepState.COMPLETED);
                        break;
                    case FAIL :
                        setState(StepState.FAILED);
                        break;
                    case CANCEL:
                        setState(StepState.INCOMPLETE);
                        break;
                }
                
                enableComponents(true);
                setBusy(false);
            }
        };
    }
    
    /**
     * Required by PrintImageManagerListener; preview results need no handling in this step.
     */
    public void previewResult(PrintImageState result, String message) 
    {
        // Nothing to handle
    }
    
    /**
     * Required by the listener interface; process results are ignored.
     */
    public void processResult(PrintImageState result, String message) 
    {
        // Nothing to do
    }
    
    
    /**
     * Flushes the image cache.
     */
    public void flushCache()
    {
        // Flushes the tile cache of the default JAI instance, which all JAI images in the process
        // share, not only this step's images.
        JAI.getDefaultInstance().getTileCache().flush();
    }
    
    /**
     * The print button holds the producer it prints from, so every new producer from loadImage has
     * to be forwarded here.
     */
    public void setImageProducer(ImageProducer imageProducer)
    {
        this.printButton.setImageProducer(imageProducer);
    }
    
    public ISourceImage getImage(Resolution previewResolution) 
    {
        return null;
    }
    
    public File getImageFile() 
    {
        return this.file;
    }
    
    public String getImageName() 
    {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }
    
    /**
     * When no mode has arrived yet and the owner step has unsaved changes, asks the owner to save
     * first. this.mode is read after the save on both paths, so a mode set during the save is
     * returned; otherwise the result can be null.
     */
    public IMode getMode()
    {
        if ((mode ==null) && ownerStep.needsSaving() )
        {
            if ( !ownerStep.saveChanges()) 
            {
                return this.mode;                
            }
        }
        return this.mode;
        
    }
    
    public PageSize getPageSize()
    {
        return pageSize;
    }
    
    /**
     * Called by the print button. It applies the settings' page size, saves the owner, disables
     * both steps, resets the dialog to one indeterminate job, configures the producer and queues
     * the worker. It relies on imageProducer and printOptions from a successful loadImage.
     */
    public void startPrint(PrintSettings settings)
    {
        setBusy(true);
        // Goes through processPageSizeChange, so the same PageSize reference is a no-op.
        processPageSizeChange(this, settings.getPageSize());
        if (ownerStep.needsSaving()) ownerStep.saveChanges();
        enableComponents(false);
        ownerStep.enableComponents(false);
        statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.PROCESSING);
        statusPanel.setNumberOfJobs(1);
        ((BasicDialog) statusPanel).setCancelVisible(true);
        statusPanel.setMessage(getString(MainMenuButtonInfo.A_B_C_D("")));
        statusPanel.setIndeterminate(true);

        // Options and settings must reach the producer before the worker starts, because the
        // runnable asks this producer for its print and preview images.
        this.imageProducer.setPrintOptions(this.printOptions, settings);
        
        // A new runnable per print gives each job its own cancel flag, futures and progress
        // counters.
        testImageRunnable = new TestImageRunnable();
        executor.execute(testImageRunnable);
        
        // The dialog is shown later on the Swing event queue, after startPrint has returned to the
        // print button.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() 
            {
                statusPanel.setVisible(true);
            }
        });
    }
    
    /**
     * Called from the worker thread, so the restore is queued onto the Swing thread. It clears
     * busy, re-enables this step and the owner step, and hides the dialog.
     */
    public void finishPrint()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() 
            {
                setBusy(false);
                enableComponents(true);
                ownerStep.enableComponents(true);
                statusPanel.setVisible(false);
            }
        });
    }
    
    /**
     * Sets the status of the current job in the printing process.
     * 
     * @param currentJob the number of the current job, 
     *        a value between 1 and numberOfJobs
     * @param numberOfJobs the latest number of jobs in the print queue
     * @param jobPercentageCompleted the completed part of the current job
     * @param status the DisplayStatus of the current job
     * @param message the message to display if the job fails
     * @param totalTimeRemaining the estimated time remaining for the currentJob
     */
    private void setPrintStatus(int currentJob, int numberOfJobs, float jobPercentageCompleted,
        StatusDisplayPanel.DisplayStatus status, String message, int totalTimeRemaining)
    {
        // Updates the dialog with the job counters, the percentage and the remaining seconds of
        // the current job.
        if (statusPanel != null) 
        {
            statusPanel.setNumberOfJobs(numberOfJobs);
            statusPanel.setCurrentJobNumber(currentJob);
            statusPanel.setJobPercentageCompleted(jobPercentageCompleted);
            statusPanel.setTotalTimeRemaining(totalTimeRemaining);
            // Real progress numbers are arriving, so the indeterminate display that startPrint set
            // is switched off.
            statusPanel.setIndeterminate(false);
            statusPanel.setStatus(status);
            
            // The message is replaced only for ERROR; other statuses keep the text already shown.
            if (status.equals(StatusDisplayPanel.DisplayStatus.ERROR)) 
            {
                statusPanel.setMessage(message);
            }            
        }        
    }
    
    /**
     * Rebuilds the list in order: supported files in the default folder, stored user files not yet
     * listed, then toLoad if not present. The separator and browse label always come last.
     * toLoad's entry, or nothing, ends up selected.
     */
    public void loadFileCombo(File toLoad) 
    {
        
        updating = true;
        fileCombo.removeAllItems();
        FileComboItem select = null;
        
        // Add the supported images of the default image folder to the dropdown
        String path = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
        // The folder path comes from an application property with a default value.
        File folder = new File(path);
        
        if (folder.exists()) 
        {
            // listFiles returns null when the path is not a readable directory, which the check
            // below handles.
            File[] images = folder.listFiles();
            
            if (images != null) 
            {
                for (int i=0; i<images.length; i++) 
                {
                    // Only files whose absolute path FileType accepts are listed; other folder
                    // entries are skipped.
                    if (FileType.isSupported(images[i].getAbsolutePath())) 
                    {
                        fileCombo.addItem(new FileComboItem(images[i]));
                    }
                }
            }
        }
        for (File file : userTestFiles) 
        {
            if (file.exists()) 
            {
                boolean found = false;
                for (int i=0; i<fileCombo.getItemCount(); i++) 
                {
                    Object obj = fileCombo.getItemAt(i);
                    if (obj instanceof FileComboItem) 
                    {
                        // A user file matches a listed item when the absolute path strings are
                        // identical, since compareTo returns 0 only for equal strings.
                        if (((FileComboItem)obj).getFile().getAbsolutePath().compareTo(file.getAbsolutePath()) == 0) 
                        {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) 
                {
                    fileCombo.addItem(new FileComboItem(file));
                }
            }
        }

        // If there is a file passed in, add it if it's not already there
        if (toLoad != null) 
        {
            // Check if already there
            for (int i=0; i<fileCombo.getItemCount(); i++) 
            {
                if (fileCombo.getItemAt(i) instanceof FileComboItem) 
                {
                    try 
                    {
                        // Compared by canonical path, so two spellings of the same file match. An
                        // item whose path cannot be resolved is skipped silently.
                        if (((FileComboItem)fileCombo.getItemAt(i)).file.getCanonicalPath().compareTo(toLoad.getCanonicalPath()) == 0) 
                        {
                            select = (FileComboItem)fileCombo.getItemAt(i);
                            break;
                        }
                    }
                    catch (IOException e) 
                    {}
                }
            }
        }
        // A file not yet listed is appended after the user files and before the separator.
        if (select == null && toLoad != null) 
        {
            select = new FileComboItem(toLoad);
            this.fileCombo.addItem(select);
        }
        
        // The separator and browse label come after every file, so index 0 is the first file
        // whenever any file is listed.
        this.fileCombo.addSeparator();
        this.fileCombo.addItem(this.loadLabel);
        
        // updating is cleared before the selection, so setting toLoad's entry fires
        // actionPerformed as a normal user choice.
        updating = false;
        this.fileCombo.setSelectedItem(select);
    }
    
    /**
     * Handles combo events only outside a rebuild. A file entry starts a preview. The browse label
     * opens the chooser; if the selection is still the label afterwards, as when the chooser is
     * cancelled, or empty, index 0 is selected before previewing.
     */
    public void actionPerformed(ActionEvent e) 
    {
        if (e.getSource() == this.fileCombo && !updating) 
        {
        
            if (fileCombo.getSelectedItem() instanceof FileComboItem) 
            {
                previewImage();
            }
            else if (loadLabel.equals(fileCombo.getSelectedItem())) 
            {
                loadFile();
                // For example, cancelling the chooser leaves the label selected, so the first
                // entry is chosen again instead of leaving the label as the selection.
                if (this.fileCombo.getSelectedItem().equals(this.loadLabel) || (fileCombo.getSelectedIndex()<0)) 
                {
                    fileCombo.setSelectedIndex(0);
                }
                previewImage();
            }
        }
    }
    
    private String getDialogString(String name)
    {
        // Texts are looked up in the resources of ImageFileChooser, so the dialog shares that
        // chooser's localization.
        return ResourceProvider.Factory.getInstance().getString(ImageFileChooser.class, name);
    }
    
    private void loadFile() 
    {
        
        // UIManager.put changes global Swing defaults, so these chooser texts must be set before
        // the chooser is built, and they stay in effect for later choosers.
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$ //$NON-NLS-2$
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$ //$NON-NLS-2$
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$ //$NON-NLS-2$
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$ //$NON-NLS-2$
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$ //$NON-NLS-2$
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getDialogString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Opens at the last picked file's path once one exists, otherwise at a default location.
        ImageFileChooser jfc = new ImageFileChooser((lastPath==null ? (MainMenuButtonInfo.A_B_C_D("")) : lastPath)); //$NON-NLS-1$
        int returnVal = jfc.showOpenDialog(this.stepUI);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File file = jfc.getSelectedFile();
            // Storing first puts the pick into userTestFiles and the saved property; loadFileCombo
            // then lists it and selects it.
            storeFile(file);
            lastPath = file.getPath();
            loadFileCombo(file);     
        }
        
    }
    
    /**
     * Reads a delimited property of paths and keeps only files that still exist. An empty property
     * gives an empty list, and missing files are dropped without notice.
     */
    private ArrayList<File> loadTestFiles() 
    {
        ArrayList<File> list = new ArrayList<File>();
        String line = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
        
        if (line.length()>0) 
        {
            
            StringTokenizer st = new StringTokenizer(line, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
            while (st.hasMoreTokens()) 
            {
                File file = new File(st.nextToken());
                if (file.exists()) 
                {
                    list.add(file);
                }
            }
            
        }
        
        return list;
    }
    
    
    
    /**
     * Adds the file when File.equals finds no matching path, then rewrites the whole property from
     * the list as each canonical path followed by a delimiter. A file whose canonical path cannot
     * be resolved contributes only the delimiter.
     */
    private void storeFile(File file) 
    {        
        if (!userTestFiles.contains(file)) 
        {
            userTestFiles.add(file);
        }
        
        String line = MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
        for (File f : userTestFiles) 
        {
            try 
            {
                line+= f.getCanonicalPath();
            }
            catch (IOException e) 
            {}
            line+= MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
        }
        OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), line); //$NON-NLS-1$
    }
       
    /**
     * Reloads the file list without a selection.
     */
    public void reset() 
    {
        // Rebuilds the list with nothing selected, which leaves the print button without a
        // selection to print.
        loadFileCombo(null);
    }
    
    /**
     * Worker job run on the executor in two phases: it gets the print image, then the preview
     * image, normalizes both resolutions and submits one request per copy. Its fields are shared
     * with listener callbacks that run on other threads.
     */
    private class TestImageRunnable implements Runnable
    {
        /**
         * The futures are kept in fields so the dialog's cancel or close listener can cancel
         * whichever one is in flight from another thread.
         */
        private Future<ISourceImage> previewImage;
        private Future<ISourceImage> printImage;
        private Future<Boolean> submitFuture;
        private ISourceImage sourceImage;
        /**
         * currentJob and copies are read by the print status listener to report which copy is
         * printing, out of how many.
         */
        private int currentJob;
        private int copies;
        /**
         * Reset when the image phase starts and again for each copy, so each time estimate
         * measures only the current stage.
         */
        private long startTime;
        private float timeRemaining;
        /**
         * An AtomicBoolean because the dialog listener sets it on another thread while the worker
         * checks it between steps.
         */
        protected final AtomicBoolean cancelled = new AtomicBoolean(false);
        
        public TestImageRunnable()
        {
        }
        
        /**
         * Sets the flag only; futures already running are cancelled by the dialog listener.
         */
        public void cancel()
        {
            cancelled.set(true);
        }
        
        public void run()
        {
            try
            {
                StatusDisplayPanel.StatusDisplayPanelListener statusPanelListener;
                RipStatus.Listener ripStatusListener;
                // This listener will respond to Cancel or Close button clicks
                // on the StatusDisplayDialog.
                statusPanelListener = new StatusDisplayPanel.StatusDisplayPanelListener()
                {
                    // Cancel and Close behave the same: raise the flag, then cancel any in-flight
                    // future with interruption so a blocked get on the worker returns.
                    public void cancel()
                    {
                        TestImageRunnable.this.cancel();
                        if(printImage != null)
                        {
                            printImage.cancel(true);
                        }
                        if(previewImage != null)
                        {
                            previewImage.cancel(true);
                        }
                        if(submitFuture != null)
                        {
                            submitFuture.cancel(true);
                        }
                    }
                    public void close()
                    {
                        TestImageRunnable.this.cancel();
                        if(printImage != null)
                        {
                            printImage.cancel(true);
                        }
                        if(previewImage != null)
                        {
                            previewImage.cancel(true);
                        }
                        if(submitFuture != null)
                        {
                            submitFuture.cancel(true);
                        }
                    }
                };
                // Registered before any blocking wait, so the dialog can cancel this job from its
                // first step.
                statusPanel.addListener(statusPanelListener);
                // This listener will respond to rip progress messages from the RIP.
                ripStatusListener = new RipStatus.Listener()
                {
                    // The remaining time is elapsed / progress - elapsed, with progress as a
                    // fraction. For example, 10000 ms at 0.25 gives 40000 - 10000 = 30000 ms,
                    // reported as 30 s. Rip progress is always shown as job 1 of 1.
                    public void ripStatusUpdated(RipStatus status)
                    {
                        if(!cancelled.get())
                        {
                            // Find the estimated time remaining
                            timeRemaining = ((System.currentTimeMillis() - startTime) / status.progress) 
                                - (System.currentTimeMillis() - startTime);
                            // Only the INTERPRETING and RENDERING states update the dialog; other
                            // rip states change nothing.
                            if(status.state == RipStatus.State.INTERPRETING)
                            {
                                setPrintStatus(1, 1, status.progress, StatusDisplayPanel.DisplayStatus.INTERPRETING, 
                                        MainMenuButtonInfo.A_B_C_D(""), 
                                        (int)(timeRemaining / 1000.0));
                            }
                            else if(status.state == RipStatus.State.RENDERING)
                            {
                                setPrintStatus(1, 1, status.progress, StatusDisplayPanel.DisplayStatus.RENDERING, 
                                        MainMenuButtonInfo.A_B_C_D(""), 
                                        (int)(timeRemaining / 1000.0));
                            }
                        }
                    }
                    public void ripComplete()
                    {
                    }
                };
                // Set before getPrintImage, so the rip progress of that request reaches the
                // dialog.
                imageProducer.setStatusListener(ripStatusListener);
                startTime = System.currentTimeMillis();
                // The cancel flag is checked between steps. If it is already set, printImage stays
                // null and the get below is skipped.
                if(!cancelled.get())
                {
                    printImage = imageProducer.getPrintImage();
                }
                if(!cancelled.get())
                {
                    // Blocks the worker until the print image is ready. A cancelled future throws
                    // CancellationException; an interrupted worker throws InterruptedException.
                    ISourceImage tempImage = printImage.get();
                    if (tempImage != null) 
                    {
                        // The result is rewrapped as a new JAISourceImage from its planar image
                        // and size.
                        sourceImage = new JAISourceImage(tempImage.getPlanarImage(), tempImage.getSize());
                    }
                }
            } 
            catch(CancellationException ce)
            {
                // Clearing sourceImage makes the print phase below take the error branch; the step
                // is also marked FAILED and the interrupt status is set again.
                sourceImage = null;
                Thread.currentThread().interrupt();
                if(printImage != null)
                {
                    printImage.cancel(true);
                }
                setState(StepState.FAILED);
                ErrorLog.getInstance().logInfo(
                        MainMenuButtonInfo.A_B_C_D(""));
            }
            catch(ExecutionException ee)
            {
                // A failure inside the producer only clears the image and logs, so the run ends
                // through the error branch without setting the cancel flag.
                sourceImage = null;
                ErrorLog.getInstance().logInfo(
                        MainMenuButtonInfo.A_B_C_D(""));
            }
            catch (InterruptedException ie)
            {
                sourceImage = null;
                Thread.currentThread().interrupt();
                if(printImage != null)
                {
                    printImage.cancel(true);
                }
                ErrorLog.getInstance().logInfo(
                        MainMenuButtonInfo.A_B_C_D(""));
            }
            finally
            {
                // Nulling the future keeps a later dialog cancel from touching a finished task.
                printImage = null;
            }
            // Printing continues only when the run was not cancelled and a print image was
            // produced; otherwise the else branch logs an error and finishes.
            if(!cancelled.get() && sourceImage != null)
            {
                // Receives printing progress and errors for every copy and forwards them to the
                // dialog.
                IPrintStatusListener statusListener = new IPrintStatusListener()
                {
                    public void handlePrintException(PrintException ee)
                    {
                        statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.ERROR);
                        statusPanel.setMessage(ee.getLocalizedMessage());
                    }
                    
                    public void printStatusUpdated(float percentComplete)
                    {
                        if(!cancelled.get())
                        {
                            statusPanel.setJobPercentageCompleted(percentComplete);
                            
                            // Wait for some progress before estimating
                            if (percentComplete > .005) 
                            {
                                // Find the estimated time remaining
                                timeRemaining = ((System.currentTimeMillis() - startTime) / percentComplete) - (System.currentTimeMillis() - startTime);
                                
                                // Estimates are made only after 0.5 percent of progress, to avoid
                                // dividing by tiny values. For example, 20000 ms at 0.1 gives
                                // 200000 - 20000 = 180000 ms, shown as 180 s for the current copy.
                                setPrintStatus(currentJob, copies, percentComplete, StatusDisplayPanel.DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""), (int)(timeRemaining / 1000.0));
                            }
                        }
                    }
                };
                try
                {
                    if(!cancelled.get())
                    {
                        // The preview image comes from the same producer, and only after the print
                        // image.
                        previewImage = imageProducer.getPreviewImage();
                    }
                    if(!cancelled.get())
                    {
                        sourcePreviewImage = previewImage.get();
                    }
                }
                catch(ExecutionException ee)
                {
                    // A producer failure raises the cancel flag, so the check below ends the run
                    // with finishPrint.
                    cancel();
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                }
                catch (InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                    if(previewImage != null)
                    {
                        previewImage.cancel(true);
                    }
                    cancel();
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                }
                finally
                {
                    previewImage = null;
                }
                // Any cancellation, by the user or from a failure above, ends the run here before
                // a request is built.
                if(cancelled.get())
                {
                    finishPrint();
                    return;
                }
                
                // A non-square preview resolution is scaled down to the smaller axis. For example,
                // 300 by 150 becomes 150 by 150.
                if(sourcePreviewImage.getResolution().getResX() != sourcePreviewImage.getResolution().getResY())
                {
                    double res = Math.min(
                            sourcePreviewImage.getResolution().getResX(), 
                            sourcePreviewImage.getResolution().getResY());
                    sourcePreviewImage = JAISourceImage.createScaled(sourcePreviewImage, new Resolution(res, res));
                }                

                // The print image gets the same treatment, so both images handed to the
                // PrintRequest have equal horizontal and vertical resolution.
                if(sourceImage.getResolution().getResX() != sourceImage.getResolution().getResY())
                {
                    double res = Math.min(
                            sourceImage.getResolution().getResX(), 
                            sourceImage.getResolution().getResY());
                    sourceImage = JAISourceImage.createScaled(sourceImage, new Resolution(res, res));
                }
                
                // Send the print request to the PrintService
                PrintRequest request = 
                    new PrintRequest(MainMenuButtonInfo.A_B_C_D(""), 
                        sourceImage, sourcePreviewImage, 
                        MediaManagerApp.getActivePrinter(), printOptions.getMediaGroup(), 
                        printOptions.getMedia(), getMode(), pageSize);
                // One request, built with the active printer, the media from printOptions, getMode
                // and pageSize, is submitted once per copy.
                try
                {
                    // Send the print request once per copy
                    copies = printButton.getCopies();
                    // Copies are counted from 1. For example, with 3 copies the dialog shows jobs
                    // 1/3, 2/3 and 3/3, and three requests are submitted in turn.
                    for(currentJob = 1; currentJob <= copies; ++currentJob)
                    {
                        if(!cancelled.get())
                        {
                            setPrintStatus(currentJob, copies, 0.0F, StatusDisplayPanel.DisplayStatus.PRINTING, MainMenuButtonInfo.A_B_C_D(""), (int)(timeRemaining / 1000.0));
                        }
                        // Restarting the clock per copy makes the time estimate cover only the
                        // copy being printed.
                        startTime = System.currentTimeMillis();
                        // A null future means no wait and no state change for that copy; the loop
                        // goes on to the next one.
                        submitFuture = PrintService.getInstance().submitRequest(request, statusListener);
                        if (submitFuture != null) 
                        {
                            statusPanel.setIndeterminate(false);
                            // Blocks until the service finishes the copy. true sets COMPLETED and
                            // clears the dialog, false sets FAILED, so the last copy decides the
                            // final state.
                            if(submitFuture.get())
                            {
                                setState(StepState.COMPLETED);

                                // Clear the rip status window.
                                statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                            }
                            else
                            {
                                setState(StepState.FAILED);
                            }
                        }
                    }
                }
                catch (InterruptedException ie)
                {
                    // An interrupted worker cancels the pending submission, clears the dialog and
                    // raises the cancel flag.
                    Thread.currentThread().interrupt();
                    if(submitFuture != null)
                    {
                        submitFuture.cancel(true);
                    }
                    statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                    cancel();
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                }
                catch(CancellationException ce)
                {
                    // Thrown by get after the dialog cancelled submitFuture; this ends the copy
                    // loop and marks the step FAILED.
                    Thread.currentThread().interrupt();
                    if(submitFuture != null)
                    {
                        submitFuture.cancel(true);
                    }
                    setState(StepState.FAILED);
                    cancel();
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                }
                catch (ExecutionException ee)
                {
                    cancel();
                    ErrorLog.getInstance().logInfo(
                            MainMenuButtonInfo.A_B_C_D(""));
                }
                finally
                {
                    // The finally block runs on every outcome, so the step and owner step are
                    // always re-enabled after the print phase.
                    finishPrint();
                    submitFuture = null;
                }
            }
            else
            {
                // Reached when the image phase was cancelled or produced no image: logs an error,
                // restores the interface and clears the dialog status.
                ErrorLog.getInstance().logError(
                    MainMenuButtonInfo.A_B_C_D(""));
                finishPrint();
                statusPanel.setStatus(StatusDisplayPanel.DisplayStatus.EMPTY);
                submitFuture = null;
            }
        }
    }

   /**
    * Shows the canonical path of a file entry as its tooltip, which tells apart files that share a
    * name, and clears the tooltip for non-file entries.
    */
   private static class ToolTipRenderer extends SeparatorComboBox.SeparatorComboRenderer
   {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) 
      {
         Component temp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
         
         // A null value leaves the tooltip as the previous cell set it.
         if (value != null) 
         {
            if (value instanceof FileComboItem) 
            {
               FileComboItem fci = (FileComboItem)value;
               try 
               {
                  ((JComponent) this).setToolTipText(fci.getFile().getCanonicalPath());
               }
               catch (IOException e) 
               {
               }
            }
            else 
               ((JComponent) this).setToolTipText(null);
         }
         return temp;
      }
   }

   /**
    * Combo entry for one file, stored in canonical form, or in absolute form if the canonical path
    * cannot be resolved, so the path comparisons in loadFileCombo see a normalized path.
    */
   private static class FileComboItem 
   {
      private File file;
   
      public FileComboItem(File file) 
      {
         try 
         {
            this.file = file.getCanonicalFile();
         }
         catch (IOException e) 
         {
            this.file = file.getAbsoluteFile();
         }
      }
    
     /**
      * The combo displays toString, so only the file name is shown, and the tooltip gives the full
      * path.
      */
     public String toString() 
     {
        return this.file.getName();
     }
    
     public File getFile() 
     {
        return this.file;
     }
   }
}
