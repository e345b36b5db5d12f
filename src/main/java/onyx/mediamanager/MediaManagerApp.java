package onyx.mediamanager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.IProvider;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.controls.PrinterPanel;
import onyx.mediamanager.controls.ToolBar;
import onyx.mediamanager.printer.MediaManagerPrinterFactory;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicAppWizardManager;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.MainAppWorkflow;
import onyx.printer.IPrinter;
import onyx.printer.VarDotFile;
import onyx.repository.IPrinterFactory;
import onyx.repository.PrinterRepository;
import onyx.repository.SystemRepository;
import onyx.security.provider.ProviderFactory;

/**
 * The start of the media manager. {@link #initApp(String[])} sets up the application
 * settings, checks the licence (the program ends without one) and loads the printers of the
 * system repository (its folder is the repository folder of the application settings);
 * {@link #main(String[])} then opens the program's frame with the tool bar, the printer bar
 * and the home step of the workflows.
 */
@LanguageResourceKey("mediamanager")
public class MediaManagerApp
{
    /** The licensed application the media manager runs as. */
    private static final Definitions.Application APPLICATION = Definitions.Application.APPLICATION_PROFILER;

    /**
     * Created lazily under the class lock of getInstance.
     */
    private static MediaManagerApp instance;

    /**
     * This list is also the lock for activePrinter; every read and write of either holds it.
     */
    private static final List<IPrinter> printers = new ArrayList<IPrinter>();
    private static IPrinter activePrinter;
    private static CustomWorkflow currentWorkflow;
    /**
     * Set only by showFrame; until then setUILocked does nothing.
     */
    private static JFrame frame;
    private static JPanel lockPane;

    /**
     * Guarded by the instance lock of getVardotFiles.
     */
    private List<VarDotFile> vardotFiles;

    private MediaManagerApp()
    {
    }

    public static synchronized MediaManagerApp getInstance()
    {
        if (instance == null)
        {
            instance = new MediaManagerApp();
        }
        return instance;
    }

    public static void main(String[] args)
    {
        // Runs on the main thread before any window exists; without a licence the program ends
        // here. The frame is then built on the event thread.
        initApp(args);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                getInstance().showFrame();
            }
        });
    }

    /**
     * Sets up the application: settings, licence check and printers. Ends the program when
     * no licence is found.
     */
    public static void initApp(String[] args)
    {
        // Settings come first: the repository folder and the saved printer are read from them
        // below.
        OnyxApp.getInstance().initialize();

        // The security manager must be set up before checkLicense asks it for the provider.
        OnyxSecurityManager.initialize(ProviderFactory.getProvider(), OnyxSecurityManager.Application.UNKNOWN);
        if (!checkLicense())
        {
            // Without a licence, nothing after this runs and the repository is never opened.
            System.exit(3);
        }

        SystemRepository.initialize(new File(OnyxApp.getProperty(OnyxApp.REPOSITORY_DIR)));
        SystemRepository repository = SystemRepository.getInstance();
        IPrinterFactory factory = new MediaManagerPrinterFactory();
        // The same factory is set on the repository and used to create each loaded printer.
        repository.setPrinterFactory(factory);
        loadPrinters(repository, factory);
    }

    /**
     * Asks the licence provider for a licence of the media manager; tells the user why when
     * there is none.
     *
     * @return true when the program may run
     */
    private static boolean checkLicense()
    {
        IProvider provider = OnyxSecurityManager.getProvider();
        // The parent handle is set before the support and licence queries.
        provider.setParentAppHandle(APPLICATION);
        // At least one licence of the application is needed; shutdown gives one back.
        if (provider.isApplicationSupported(APPLICATION) && provider.getLicenses(APPLICATION, 1) >= 1)
        {
            return true;
        }
        String message;
        // The first matching reason wins: trial, then expired key, then busy.
        if (provider.isTrial())
        {
            message = getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        else if (provider.isKeyExpired())
        {
            message = getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        else if (provider.getLastLicenseError() == Definitions.LicenseError.LICENSE_ERR_BUSY)
        {
            message = getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        else
        {
            message = getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        // String.valueOf logs "null" instead of failing when no text is found.
        ErrorLog.getInstance().logError(String.valueOf(message));
        // No owner window, since the frame doesn't exist yet.
        new MessageDialog(null, message, getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.ERROR_MESSAGE).showDialog(true);
        return false;
    }

    /**
     * Creates the printers of the repository; the printer last chosen in the printer bar
     * becomes the active printer, else the first active one.
     */
    static void loadPrinters(SystemRepository repository, IPrinterFactory factory)
    {
        synchronized (printers)
        {
            // A reload replaces the whole list; printers whose creation gives null are left out.
            printers.clear();
            for (PrinterRepository printerRepository : repository.getPrinters())
            {
                IPrinter printer = printerRepository.createPrinter(factory);
                if (printer != null)
                {
                    printers.add(printer);
                }
            }
            String saved = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
            activePrinter = null;
            // A name match ends the search and wins. Otherwise the first active printer is kept,
            // and the first printer is the fallback. Example: [A, B active] with no saved name
            // gives B. An empty list gives null.
            for (IPrinter printer : printers)
            {
                // A null saved name matches no printer.
                if (printer.getName().equals(saved))
                {
                    activePrinter = printer;
                    break;
                }
                if (activePrinter == null && printer.isActive())
                {
                    activePrinter = printer;
                }
            }
            if (activePrinter == null && !printers.isEmpty())
            {
                activePrinter = printers.get(0);
            }
        }
    }

    /**
     * Opens the program's frame showing the home step.
     */
    private void showFrame()
    {
        frame = new JFrame(getString(MainMenuButtonInfo.A_B_C_D("")));
        OnyxApp.setOwningFrame(frame);
        // Closing goes through shutdown, which may keep the window open while a workflow refuses
        // to stop.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                shutdown();
            }
        });

        MainAppWorkflow workflow = new MainAppWorkflow();
        BasicAppWizardManager manager = new BasicAppWizardManager();
        workflow.setWizardManager(manager);

        JPanel top = new JPanel(new BorderLayout());
        top.add(new ToolBar(workflow), BorderLayout.NORTH);
        top.add(new PrinterPanel(OnyxApp.useProductivityMode()), BorderLayout.SOUTH);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(top, BorderLayout.NORTH);
        frame.getContentPane().add(manager, BorderLayout.CENTER);
        // The active printer may be null when no printer was loaded.
        PrinterUpdateManager.setPrinter(this, getActivePrinter());

        // Blocks the input to the frame while the UI is locked.
        lockPane = new JPanel();
        // Transparent, so the frame stays visible under the lock.
        lockPane.setOpaque(false);
        // An empty mouse listener is enough to make the glass pane take mouse events, so clicks
        // don't reach the frame while it is visible.
        lockPane.addMouseListener(new MouseAdapter()
        {
        });
        frame.setGlassPane(lockPane);

        frame.setSize(new Dimension(1024, 768));
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Stops the running workflow, saves the settings and ends the program.
     */
    public void shutdown()
    {
        // Any other answer goes on to release the licence and exit.
        if (currentWorkflow != null && currentWorkflow.stopClicked() == 0)
        {
            // The workflow stays open.
            return;
        }
        // Gives back the one licence that checkLicense required.
        OnyxSecurityManager.getProvider().releaseLicenses(APPLICATION, 1);
        OnyxApp.commitProperties();
        if (frame != null)
        {
            frame.dispose();
        }
        System.exit(0);
    }

    /**
     * @return the variable dot files known to the application, read once
     */
    public synchronized List<VarDotFile> getVardotFiles()
    {
        // Read on the first call only; every caller then gets the same list.
        if (vardotFiles == null)
        {
            vardotFiles = VarDotFile.loadAll();
        }
        return vardotFiles;
    }

    public static IPrinter getActivePrinter()
    {
        synchronized (printers)
        {
            return activePrinter;
        }
    }

    /**
     * Makes the printer the one all steps work on; the callers tell the steps.
     */
    public static void setActivePrinter(IPrinter printer)
    {
        synchronized (printers)
        {
            activePrinter = printer;
        }
    }

    /**
     * @return all printers of the repository
     */
    public static Collection<IPrinter> getAllPrinters()
    {
        synchronized (printers)
        {
            // A copy, so callers can iterate without the lock while loadPrinters changes the list.
            return new ArrayList<IPrinter>(printers);
        }
    }

    /**
     * Locks or unlocks the frame against input, e.g. while a workflow runs in its dialog.
     */
    public static void setUILocked(boolean locked)
    {
        setUILocked(locked, false);
    }

    /**
     * Locks or unlocks the frame against input.
     *
     * @param locked whether input to the frame is blocked
     * @param busy whether the wait cursor is shown while locked
     */
    public static void setUILocked(final boolean locked, final boolean busy)
    {
        // Calls made before showFrame are ignored.
        if (frame == null || lockPane == null)
        {
            return;
        }
        Runnable r = new Runnable()
        {
            public void run()
            {
                Component glass = lockPane;
                // The wait cursor is shown only when locked and busy; unlocking always restores
                // the default.
                glass.setCursor(locked && busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
                glass.setVisible(locked);
            }
        };
        // On the event thread the lock takes effect before the caller goes on; from other threads
        // it is queued.
        if (SwingUtilities.isEventDispatchThread())
        {
            r.run();
        }
        else
        {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * @return whether the licence allows printing (swatches and test images)
     */
    public static boolean isPrintingEnabled()
    {
        return OnyxSecurityManager.getProvider().isServerFeatureSupported(Definitions.ServerFeature.SERVERFEATURE_PRINT);
    }

    /**
     * Sets the workflow running in its dialog (null when none); it is stopped when the program
     * shuts down.
     */
    public static void setCurrentWorkflow(CustomWorkflow workflow)
    {
        // shutdown asks this workflow to stop; with null, the program exits without asking.
        currentWorkflow = workflow;
    }

    private static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(MediaManagerApp.class, key);
    }
}
