/*
 * Starts the preflight desktop application and routes incoming files to its job manager. main
 * parses flags, sets up logging, OnyxApp directories and properties, checks licenses and locale
 * restrictions, picks the look and feel, and shows a splash. It then uses a lock file to detect a
 * second instance, starts a hot-folder thread, builds the one PreflightApp and shows its frame on
 * the Swing thread. Static fields carry state between main, parseCommandLine, setSystemProperties
 * and importFiles, so parseCommandLine must run first. fileReceived and shutdown first try to
 * queue themselves on the active-object delegate and run their body directly only when that
 * queueing is refused.
 */
package onyx.preflight;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import onyx.core.util.UsageReport;
import onyx.core.windows.VirtualPrinter;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.controls.PrinterInstallLoader;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.splash.OnyxSplashScreen;
import onyx.framework.hotfolder.HotFolder;
import onyx.framework.hotfolder.IFileReceiver;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.LocaleUtilities;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.security.Definitions;
import onyx.framework.security.IProvider;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.AbstractSystemTray;
import onyx.framework.ui.FramePlacement;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.job.JobManager;
import onyx.preflight.job.PreflightSystemTray;
import onyx.preflight.printer.StubPrinterFactory;
import onyx.repository.SystemRepository;
import onyx.security.provider.ProviderFactory;

/**
 * Acts as the application's file receiver; main creates exactly one instance and stores it in
 * appInstance, which the hot-folder callback reads.
 */
@LanguageResourceKey("preflight")
public class PreflightApp implements IFileReceiver {

    // root directory for the application's data stores
    private static final String ROOT_DATA_STORE = System.getProperty(PreflightAppClosure.A_B_C_D("")) + File.separator
    + PreflightAppClosure.A_B_C_D("") + File.separator + PreflightAppClosure.A_B_C_D("");
    
    private static final String JOB_MANAGER_DATA_STORE = ""; 

    private static final String APP_DATA_STORE = "";  
    
    
    
    /**
     * Built once in the constructor; showframe hands it to the system tray and fileReceived passes
     * new files to its active page manager.
     */
    protected JobManager jobManager; // the central manager object
    
    /**
     * Taken from ActiveObjectDelegate in the constructor; shutdown and fileReceived use it to
     * decide whether to queue themselves as messages or run directly.
     */
    private final IActiveObjectDelegate activeDelegate;
    
    /**
     * Set only by parseCommandLine, and only when the argument after the flag names an existing
     * non-directory file; main hands it to Customizer before checking validity.
     */
    private static File customJar = null;

    /**
     * Starts at SEVERE and is only ever lowered by flags, because each flag compares intValue
     * first; for example FINEST (300) followed by a FINE flag gives 300 > 500 false, so FINEST
     * stays.
     */
    private static Level logLevel = Level.SEVERE;
    private static boolean debugWindow = false;

    /**
     * Canonical files taken from trailing command-line arguments; importFiles reads them only when
     * another instance is already running.
     */
    private static ArrayList<File> toImport = new ArrayList<File>();

    /**
     * Opened by isAlreadyRunning and held open for the process lifetime; shutdown closes it and
     * deletes lockFileRef so the next start finds no lock.
     */
    private static FileOutputStream lockFile;
    private static File lockFileRef;
    
    /**
     * Holds a fixed default until main replaces it from Customizer; it names the hot-folder
     * subdirectory, the virtual printer and the import directory.
     */
    private static String applicationName  = PreflightAppClosure.A_B_C_D("");

    /**
     * Filled by showframe from the saved frame placement; null until then, which is what
     * getStartingLocation returns earlier.
     */
    private static Point startingLocation;

    /**
     * Null unless a language flag set it; setSystemProperties reads it as is, then main replaces
     * it with the result of OnyxApp.setLocale.
     */
    private static Locale locale;
    
    /**
     * Stays null until main constructs the app after the hot-folder thread has started, so the
     * hot-folder callback drops any file that arrives before then.
     */
    private static PreflightApp appInstance = null;

    private static  PreflightSystemTray tray;

    /**
     * Requires SystemRepository to be initialized, which main does just before calling this. With
     * no printers in the repository and the installer file present, it runs PrinterInstallLoader
     * and exits the process, so the rest of construction never happens.
     */
    private PreflightApp() {

        if (SystemRepository.getInstance().getPrinters().size() == 0) {
            File installer = new File(OnyxApp.getProperty(PreflightAppClosure.A_B_C_D("")));
            if (installer.exists()) {
                PrinterInstallLoader.main(new String[] { installer.getAbsolutePath() });
                // Force the shut-down of Control
                System.exit(0);
            }
        }

        // Must be set before jobManager and before any fileReceived or shutdown call, since both
        // dereference it first.
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
        // Create the job manager.  The job manager tracks received sources and maintains a list of active jobs.
        String dataPath = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        File dataDir = new File(dataPath);
        // The job manager's store is a child directory of the path held in the data property read
        // above.
        jobManager = new JobManager(new File(dataDir,PreflightAppClosure.A_B_C_D("")));
    }
    
    /**
     * Must run on the Swing event thread; main calls it through invokeAndWait. It picks the
     * monitor for the frame, builds the frame and enables the tray icon.
     */
    private void showframe() {
        // Get the location to place the frame at
        startingLocation = FramePlacement.getSavedLocation(PreflightFrame.class.getName());

        // Determine what screen the Frame should be placed on.
        // Initially, config is to be null. This informs the frame to use the default configuration of the local
        // graphics environment, which should usually be the case. Here we figure out if the app needs to place the frame
        // on another monitor and if so, set the new configuration.
        GraphicsConfiguration config = null;
        // See if we have more than one monitor, otherwise don't waste time
        GraphicsDevice[] allDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        // With zero or one device, config stays null and the frame uses the default screen.
        if (allDevices != null && allDevices.length > 1) {
            // run through the monitors and see what region we fall under...
            boolean found = false;
            // Stops at the first device that matches; the order is whatever getScreenDevices
            // returns.
            for (int i = 0; i < allDevices.length && !found; ++i) {
                GraphicsConfiguration newConfig = allDevices[i].getDefaultConfiguration();
                Rectangle r = newConfig.getBounds();
                // Tests only the x coordinate against each screen's right edge. Example: screens
                // spanning x 0–1920 and 1920–3840 with a saved x of 2000: 2000 < 1920 fails, 2000
                // < 3840 succeeds, so the second screen is used.
                if (startingLocation.x < (r.x + r.width)) {
                    config = newConfig;
                    found = true;
                }
            }
        }
        // Create a new PreflightFrame
        new PreflightFrame(this, config);
        
        ((AbstractSystemTray)new PreflightSystemTray(appInstance,jobManager)).enableSystemTray(true);
    }


    /**
     * The order matters. Flags are parsed first so that log level, custom jar, locale and
     * java-only mode apply to the setup that follows. Licenses are checked before any UI, the
     * single-instance check comes before the repository is touched, and the app instance is built
     * only after the hot-folder thread starts.
     */
    public static void main(String[] args) {
        // Parse command line arguments
        if (args.length > 0) {
            // Parsing can end the process itself on the help flag or an unknown flag.
            parseCommandLine(args);
        }

        if (debugWindow) {
            DebugMonitor.start();
        }

        // Applied after parsing so that the debug and verbose flags take effect.
        ErrorLog.getInstance().setLevel(logLevel);
        // Points OnyxApp at two locations under ROOT_DATA_STORE; this must precede every
        // OnyxApp.getProperty call below.
        OnyxApp.getInstance().initializeAndConvert(new File(new File(ROOT_DATA_STORE, PreflightAppClosure.A_B_C_D("")), PreflightAppClosure.A_B_C_D("")).getAbsolutePath(), new File(ROOT_DATA_STORE, PreflightAppClosure.A_B_C_D("")).getAbsolutePath()); 
        OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""));		
        // Runs after OnyxApp is initialized, because it reads and writes OnyxApp properties and
        // also reads runJavaOnly and the flag-set locale.
        setSystemProperties();

        // initialize the security manager with the security feature flags that the app depends on
        OnyxSecurityManager.initialize(ProviderFactory.getProvider(), OnyxSecurityManager.Application.LAYOUT);
        // Registers the layout application as the parent app on the provider that was just
        // installed.
        OnyxSecurityManager.getProvider().setParentAppHandle(Definitions.Application.APPLICATION_LAYOUT);


        // see if there are any licenses for preflighting
        IProvider provider = OnyxSecurityManager.getProvider();
        // Fails when the application is unsupported or fewer than one license can be obtained;
        // each failure branch ends with exit status 3 after a modal message.
        if (!provider.isApplicationSupported(Definitions.Application.APPLICATION_LAYOUT) ||
        		provider.getLicenses(Definitions.Application.APPLICATION_LAYOUT, 1) < 1) {
            // Trial installs get one fixed message and no further diagnosis.
            if (provider.isTrial()) {
                MessageDialog trialDialog = new MessageDialog(null, getString(PreflightAppClosure.A_B_C_D("")), getString(PreflightAppClosure.A_B_C_D("")), JOptionPane.OK_OPTION);
                trialDialog.showDialog( true);
            	System.exit(3);
            }
            else {
            // The last error is read up front, but an expired key is tested first, so expiry wins
            // over a busy-license error.
            Definitions.LicenseError licErr = provider.getLastLicenseError();
            if (provider.isKeyExpired()) {
                MessageDialog msgExpired = new MessageDialog(null, getString(PreflightAppClosure.A_B_C_D("")), getString(PreflightAppClosure.A_B_C_D("")), JOptionPane.OK_OPTION);
                msgExpired.showDialog( true);
            }
            else if (licErr == Definitions.LicenseError.LICENSE_ERR_BUSY) {
                MessageDialog msgLicensesBusy = new MessageDialog(null, getString(PreflightAppClosure.A_B_C_D("")), getString(PreflightAppClosure.A_B_C_D("")), JOptionPane.OK_OPTION);
                msgLicensesBusy.showDialog( true);
            }
            else { // no licenses installed
                MessageDialog msgNoLicenses = new MessageDialog(null, getString(PreflightAppClosure.A_B_C_D("")), getString(PreflightAppClosure.A_B_C_D("")), JOptionPane.OK_OPTION);
                msgNoLicenses.showDialog( true);
            }
            	System.exit(3);
            }
        }
        
        // Started only after the license check passes and runs alongside the rest of startup.
        Thread keyChecker = new Thread(new PreflightAppClosure());
        keyChecker.start();
        

        // A custom jar from the command line is tried first; if Customizer then reports invalid,
        // either because none was given or it was rejected, a fixed file is used instead.
        if (PreflightApp.customJar != null) {
            Customizer.getInstance().setFile(PreflightApp.customJar);
        }

        if (!Customizer.getInstance().isValid()) {
            Customizer.getInstance().setFile(new File(PreflightAppClosure.A_B_C_D("")));
        }

        // Tries two Customizer keys in turn and falls back to a fixed default only when both
        // return null.
        applicationName = Customizer.getInstance().getString(PreflightAppClosure.A_B_C_D(""));
        if (applicationName == null) {
        	applicationName = Customizer.getInstance().getString(PreflightAppClosure.A_B_C_D(""));
        }
        if (applicationName == null) {
        	applicationName = PreflightAppClosure.A_B_C_D("");
        }
        
        // May pass null when no language flag was given; the returned locale is kept for the
        // checks that follow.
        locale = OnyxApp.setLocale(locale);

        // Region restrictions apply only when not in java-only mode and the provider reports the
        // feature.
        boolean restriction = !OnyxApp.runJavaOnly()
                && OnyxSecurityManager.getProvider().isServerFeatureSupported(
                        Definitions.ServerFeature.SERVERFEATURE_CHINESEONLY);

        // Locale.equals compares language and country, so a bare Chinese language locale with no
        // country fails this test and the process exits with status 0.
        if (restriction && !locale.equals(Locale.CHINA) && !locale.equals(Locale.TAIWAN)) {
            ErrorLog.getInstance()
                    .logError(PreflightAppClosure.A_B_C_D(""));
            System.exit(0);
        }

        restriction = !OnyxApp.runJavaOnly()
                && OnyxSecurityManager.getProvider().isServerFeatureSupported(
                        Definitions.ServerFeature.SERVERFEATURE_LATAMONLY);

        // This restriction compares only the language code, case-insensitively, against two
        // values, so any country is accepted.
        if (restriction && !locale.getLanguage().equalsIgnoreCase(PreflightAppClosure.A_B_C_D(""))
                && !locale.getLanguage().equalsIgnoreCase(PreflightAppClosure.A_B_C_D(""))) {
            ErrorLog.getInstance()
                    .logError(PreflightAppClosure.A_B_C_D(""));
            System.exit(0);
        }

        // parseBoolean yields true only for the text "true" in any case; a missing or other value
        // selects the Alloy look and feel.
        if (Boolean.parseBoolean(OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D("")))) {
            LookAndFeelManager.setNativeLookAndFeel();
        } else {
            LookAndFeelManager.setAlloyLookAndFeel(locale);
        }
        
        // Decide whether frames and dialogs use look-and-feel decorations
        String customizerLookAndFeelDecorated = Customizer.getInstance().getString(PreflightAppClosure.A_B_C_D(""));
    	// Decorations default to off; Boolean.valueOf turns any text other than "true" into false.
    	boolean useVistaLookandFeel = false;
    	if(customizerLookAndFeelDecorated != null)
    		useVistaLookandFeel = Boolean.valueOf(customizerLookAndFeelDecorated);
    	JFrame.setDefaultLookAndFeelDecorated(useVistaLookandFeel);
    	JDialog.setDefaultLookAndFeelDecorated(useVistaLookandFeel);

        // Falls back to the image bundled next to this class when Customizer provides none.
        ImageIcon splashScreen = Customizer.getInstance().getImage(PreflightAppClosure.A_B_C_D(""));
        if (splashScreen == null) {
            splashScreen = ImageUtil.createImageIcon(PreflightApp.class, PreflightAppClosure.A_B_C_D(""));
        }
		// Shown before the single-instance check, so a second instance flashes the splash before
		// it exits.
		OnyxSplashScreen splash = new OnyxSplashScreen(splashScreen, true, getString(PreflightAppClosure.A_B_C_D("")));

        // A second instance copies any files given on its command line into the import directory,
        // where the running instance can pick them up, and exits with 0; with no files it prints a
        // message and exits with 1.
        if (PreflightApp.isAlreadyRunning()) {
            if (PreflightApp.toImport.size() > 0) {
                PreflightApp.importFiles();
                System.exit(0);
            }
            System.out.println(PreflightAppClosure.A_B_C_D(""));
            System.exit(1);
        }
        
        // Set the directory for the system parameter store.
        String storePath = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        // Must happen before the PreflightApp constructor, which asks the repository for its
        // printers.
        SystemRepository.initialize(new File(storePath));
        // For now, the stub printer factory will be used.
        SystemRepository.getInstance().setPrinterFactory(new StubPrinterFactory());
        // Startup the filesystem monitor for files to env.
        Thread hotFolderThread = new Thread(new Runnable(){

            public void run() {
                // mkdir creates only the last path element, so the property's directory must
                // already exist.
                File appFolder = new File(OnyxApp.getProperty(PreflightAppClosure.A_B_C_D("")),applicationName);
                if (!appFolder.exists()) {
                    appFolder.mkdir();
                }
                File hotFolderDir = new File(OnyxApp.getProperty(PreflightAppClosure.A_B_C_D("")));
                // The receiver forwards files to appInstance and the filter limits what is
                // delivered.
                HotFolder hotFolder = new HotFolder(appFolder,hotFolderDir,new IFileReceiver(){

                    public void fileReceived(File file) {
                        // Reads the static field once so that the null check and the call use the
                        // same object; the lock serializes deliveries with any other code that
                        // synchronizes on the app.
                        PreflightApp app = appInstance;
                        if (app != null) {
                            synchronized(app){
                                app.fileReceived(file);
                            }
                        }
                    }},new FileFilter(){

                            public boolean accept(File file) {
                                // Accepts only files whose path FileType recognizes as supported.
                                return FileType.isSupported(file.getAbsolutePath());
                            }

                    },3000);
                
                // Install a virtual printer...
                if (VirtualPrinter.doVPrinters()) {
                    // Install the virtual printer....
                    if (!VirtualPrinter.doesPrinterExist(null, applicationName)) {
                        if (!VirtualPrinter.installPrinter(null, applicationName)) {
                            ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D(""));
                        } else {
                            ErrorLog.getInstance().logInfo(PreflightAppClosure.A_B_C_D(""));
                        }
                    }
                } else {
                    VirtualPrinter.deletePrinter(null, applicationName);
                }
                
            }
            
        },PreflightAppClosure.A_B_C_D(""));
        hotFolderThread.start();

        // Done before the app instance exists, after the hot-folder thread has been started.
        OnyxApp.getInstance().checkKey();

        // Publishes the instance that the hot-folder callback and the Swing runnable read.
        appInstance = new PreflightApp();
        
        try {
            // invokeAndWait blocks main until showframe finishes. An exception inside it arrives
            // wrapped in InvocationTargetException, whose cause's stack frames are logged one per
            // line; any other failure logs a message and the exception class. Startup continues in
            // both cases.
            javax.swing.SwingUtilities.invokeAndWait( new Runnable(){
                public void run() {
                    appInstance.showframe();
                }
            });
        }catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                InvocationTargetException itx = (InvocationTargetException)e;
                Throwable tx = itx.getTargetException();
                StackTraceElement[]stack = tx.getStackTrace();
                for(int elmIndex=0;elmIndex < stack.length;elmIndex++){
                    ErrorLog.getInstance().logInfo(stack[elmIndex].toString());
                }
            }else {
                ErrorLog.getInstance().logInfo(PreflightAppClosure.A_B_C_D(""));
                ErrorLog.getInstance().logInfo(e.getClass().toString());
            }
        }

        // give total control over the UI to the app instance
        splash.hideSplash();
        
        // submit returns a Future, and get below blocks main until the report finishes.
        UsageReport uReport = new UsageReport();
        Future<UsageReport.Result> callback = uReport.submit();
        
		// If callback.get() fails, just ignore it, otherwise log a failed report.
		try {
			// Only an explicit FAILURE result is logged; any exception from get is swallowed by
			// the empty catch.
			UsageReport.Result result = callback.get();
			if (result.equals(UsageReport.Result.FAILURE))
				ErrorLog.getInstance().logInfo(PreflightAppClosure.A_B_C_D(""));

		} catch (Exception ex) { }        
    }

  
    /**
     * Resolves a base path and a data path, makes sure each working subdirectory exists, and
     * stores canonical paths in OnyxApp properties. In native mode it returns early without doing
     * any of this when the installer directory is missing.
     */
    private static void setSystemProperties() {


        File basePath = null;
        File dataPath = null;
        String basePathString;
        // Java-only mode takes the base from a property or from a system property plus a fixed
        // name; the asserts are checked only when assertions are enabled.
        if (OnyxApp.runJavaOnly()) {
            //Look for basedir and datadir properties.
            basePathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
            if (basePathString == null) {
                basePath = new File(System.getProperty(PreflightAppClosure.A_B_C_D("")) + File.separator + PreflightAppClosure.A_B_C_D(""));
                assert basePath.exists();
                basePathString = basePath.getAbsolutePath();
            } else {
                basePath = new File(basePathString);
                assert basePath.exists();
            }   
            String data = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
            // Without its own property, the data directory is the base directory.
            if (data == null) {
                data = basePathString;
            }

            dataPath = new File(data);
        } else {
            // Native mode works out the base from a property or by searching the installer
            // directory.
            basePathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
            File dllFile = null;

            File installerWin = new File(PreflightAppClosure.A_B_C_D(""));
            // Leaves every directory and property below untouched, including the version and
            // file-name properties.
            if(!installerWin.exists()){

                return;
            }
            // A configured base that does not exist triggers a search for one of two file names,
            // chosen by the debug-DLL flag; the match's grandparent becomes the base, so a file
            // found at root/sub/file gives root.
            if ((basePathString != null) && (!new File(basePathString).exists())) {
                dllFile = FileUtils.findInPath(installerWin, (OnyxApp.useDebugDLLs() ? PreflightAppClosure.A_B_C_D("") : PreflightAppClosure.A_B_C_D("")));
                if (dllFile != null) {
                    basePath = dllFile.getParentFile().getParentFile();
                    basePathString = basePath.getAbsolutePath();
                }
            }
            // With no configured base, the same search is used as a first guess.
            if (basePathString == null) {
                dllFile = FileUtils.findInPath(installerWin, (OnyxApp.useDebugDLLs() ? PreflightAppClosure.A_B_C_D("") : PreflightAppClosure.A_B_C_D("")));
                if (dllFile != null) {
                    basePath = dllFile.getParentFile().getParentFile();
                    basePathString = basePath.getAbsolutePath();
                }
            }
            // If both the property and the search fail, a warning is logged and a fixed path is
            // used.
            if (basePathString == null) {
                ErrorLog.getInstance().logWarning(PreflightAppClosure.A_B_C_D(""));
                basePath = new File(PreflightAppClosure.A_B_C_D(""));
                basePathString = basePath.getAbsolutePath();
            }

            // dataPath is set only when the search runs and finds a match; an existing configured
            // data directory leaves dataPath null, so its property is not rewritten below.
            String dataPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
            File installerData = new File(PreflightAppClosure.A_B_C_D(""));
            if ((dataPathString != null) && (!new File(dataPathString).exists())) {
                dllFile = FileUtils.findInPath(installerData, PreflightAppClosure.A_B_C_D(""));
                if (dllFile != null) {
                    dataPath = dllFile.getParentFile().getParentFile();
                }
            }
            if (dataPathString == null) {
                dllFile = FileUtils.findInPath(installerData, PreflightAppClosure.A_B_C_D(""));
                if (dllFile != null) {
                    dataPath = dllFile.getParentFile().getParentFile();
                }
            }
        }

        // mkdir creates one level, so basePathString must already exist for this to succeed.
        File loadPathDirectory = new File(basePathString, PreflightAppClosure.A_B_C_D(""));
        if(!loadPathDirectory.exists()){
            loadPathDirectory.mkdir();
        }
        OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""), loadPathDirectory.getAbsolutePath());

        File runPath = null;
        // A configured run path is created if missing, but runPath stays null in that branch, so
        // the property is not rewritten. Without a configuration, the directory under the base is
        // created and recorded only if it exists afterward; otherwise the failure is logged.
        String runPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (runPathString != null) {
            File runDir = new File(runPathString);
            if (!runDir.exists()) {
                runDir.mkdirs();
            }
        } else {

            runPathString = basePathString + File.separator + PreflightAppClosure.A_B_C_D("");
            runPath = new File(runPathString);
            boolean exists = runPath.exists();
            if (!exists) {
                exists = runPath.mkdirs();
            }
            if (!exists) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D("")  + runPathString);
                runPath = null;
            }
        }

        File componentPath = null;
        // Same pattern as the run directory, except that a configured path is kept in
        // componentPath, so its canonical form is written back below.
        String componentPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (componentPathString != null) {
            componentPath = new File(componentPathString);
            if (!componentPath.exists()) {
                componentPath.mkdirs();
            }
        } else {
            componentPathString = basePathString + File.separator + PreflightAppClosure.A_B_C_D("");
            componentPath = new File(componentPathString);
            boolean exists = componentPath.exists();
            if (!exists) {
                exists = componentPath.mkdirs();
            }
            if (!exists) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D("")  + componentPathString);
                componentPath = null;
            }
        }

        File securityPath = null;
        // Same configured-or-derived handling as the component directory.
        String securityPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (securityPathString != null) {
            securityPath = new File(securityPathString);
            if (!securityPath.exists()) {
                securityPath.mkdirs();
            }
        } else {
            securityPathString = basePathString + File.separator + PreflightAppClosure.A_B_C_D("");
            securityPath = new File(securityPathString);
            boolean exists = securityPath.exists();
            if (!exists) {
                exists = securityPath.mkdirs();
            }
            if (!exists) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D("")  + securityPathString);
                securityPath = null;
            }
        }

        File popupPath = null;
        // Same configured-or-derived handling as the component directory.
        String popupPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (popupPathString != null) {
            popupPath = new File(popupPathString);
            if (!popupPath.exists()) {
                popupPath.mkdirs();
            }
        } else {
            popupPathString = basePathString + File.separator + PreflightAppClosure.A_B_C_D("");
            popupPath = new File(popupPathString);
            boolean exists = popupPath.exists();
            if (!exists) {
                exists = popupPath.mkdirs();
            }
            if (!exists) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D("") +  popupPathString);
                popupPath = null;
            }
        }

        File fontsPath = null;
        // Same configured-or-derived handling as the component directory.
        String fontsPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (fontsPathString != null) {
            fontsPath = new File(fontsPathString);
            if (!fontsPath.exists()) {
                fontsPath.mkdirs();
            }
        } else {
            fontsPathString = basePathString + File.separator + PreflightAppClosure.A_B_C_D("");
            fontsPath = new File(fontsPathString);
            boolean exists = fontsPath.exists();
            if (!exists) {
                exists = fontsPath.mkdirs();
            }
            if (!exists) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D("")  + fontsPathString);
                fontsPath = null;
            }
        }

        File helpPath = null;
        // Same configured-or-derived handling as the component directory.
        String helpPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (helpPathString != null) {
            helpPath = new File(helpPathString);
            if (!helpPath.exists()) {
                helpPath.mkdirs();
            }
        } else {
            helpPathString = basePathString + File.separator + PreflightAppClosure.A_B_C_D("");
            helpPath = new File(helpPathString);
            boolean exists = helpPath.exists();
            if (!exists) {
                exists = helpPath.mkdirs();
            }
            if (!exists) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D("")  + helpPathString);
                helpPath = null;
            }
        }

        // Filled from a system property only when nothing is set yet, so an existing value is
        // kept.
        String currentPath = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (currentPath == null) {
            OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), System.getProperty(PreflightAppClosure.A_B_C_D("")));
        }

        // Each non-null path is written as a canonical path; an IOException from any
        // getCanonicalPath skips all remaining writes and logs a single error.
        try {
            if (basePath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), basePath.getCanonicalPath());
            }
            if (dataPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), dataPath.getCanonicalPath());
            }
            if (runPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), runPath.getCanonicalPath());
            }
            if (componentPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), componentPath.getCanonicalPath());
            }
            if (securityPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), securityPath.getCanonicalPath());
            }
            if (popupPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), popupPath.getCanonicalPath());
            }
            if (fontsPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), fontsPath.getCanonicalPath());
            }
            if (helpPath != null) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), helpPath.getCanonicalPath());
            }
        } catch (IOException ex) {
            ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D(""));
        }

        File manifestPath = null;
        String menifestVersion = null;
        String buildVersion = null;
        // Version properties are written only when this property is set. A missing jar or an
        // unreadable manifest leaves the version null, which then takes a fixed default; the build
        // version may stay null and is written as is.
        String manifestPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (manifestPathString != null) {
            manifestPath = new File(manifestPathString + File.separator + PreflightAppClosure.A_B_C_D(""));
            if (manifestPath.exists()) {
                File jarPath = new File(manifestPath, PreflightAppClosure.A_B_C_D(""));
                if (jarPath.exists()) {
                    try {

                        Manifest mf = new JarFile(jarPath).getManifest();
                        Attributes attrs = mf.getMainAttributes();
                        menifestVersion = attrs.getValue(PreflightAppClosure.A_B_C_D(""));
                        buildVersion = attrs.getValue(PreflightAppClosure.A_B_C_D(""));

                    } catch (IOException ex) {

                    }
                }
            }
            if (menifestVersion == null) {
                menifestVersion = PreflightAppClosure.A_B_C_D("");
            }

            OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), menifestVersion);
            OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), buildVersion);
        }

        // Only fills an empty or missing value: one choice for exactly Locale.US, another for
        // every other locale. The local variable shadows the static field, which is consulted
        // because main has not yet called OnyxApp.setLocale.
        String fileName = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (fileName == null || fileName.length() == 0) {
            Locale locale = Locale.getDefault();
            if (PreflightApp.locale != null) {
                locale = PreflightApp.locale;
            }
            if (locale.equals(Locale.US)) {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""));
            } else {
                OnyxApp.setProperty(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""));
            }
        }
    }


    /**
     * The body runs only when queueActiveMethod returns false; otherwise a
     * PreflightAppShutdownMessage is queued and calls shutdown again later. The steps below must
     * come before System.exit, which ends the process.
     */
    public void shutdown() {
        boolean isQueued = activeDelegate.queueActiveMethod(new PreflightAppShutdownMessage());
        if (isQueued) {
            return;
        }
        // Delete all files in the output tray...
        String shutdownPathString = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        if (shutdownPathString != null) {
            File shutdownPath = new File(shutdownPathString);
            // deleteOnExit defers deletion until the exit below; File.delete cannot remove
            // non-empty subdirectories, so those remain.
            File[] files = shutdownPath.exists() ? shutdownPath.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    file.deleteOnExit();
                }
            }
        }
        
        // Saved before exiting so that property changes made in this run persist.
        OnyxApp.commitProperties();

        try {
            // Closed before deletion so that the lock file can be removed and the next start
            // treats the lock as free.
            PreflightApp.lockFile.close();
            PreflightApp.lockFileRef.delete();
        } catch (IOException ex) {
        }
      
        // Release the license before exiting
        OnyxSecurityManager.getProvider().releaseLicenses(Definitions.Application.APPLICATION_LAYOUT, 1); 

        System.exit(0);

    }

    /**
     * Same queue-or-run pattern as shutdown; when run directly, it starts a new source for the
     * file in the active page manager.
     */
    public void fileReceived(File file) {
        boolean isQueued = activeDelegate.queueActiveMethod(new PreflightAppFileReceivedMessage(file));
        if (isQueued) {
            return;
        }

        jobManager.getActivePageManager().createNewSource(file, false);
    }

    /**
     * Queued by shutdown; when the delegate processes it, the outer shutdown is called again.
     */
    private class PreflightAppShutdownMessage implements IActiveMessage {

        public void performAction() {
            PreflightApp.this.shutdown();
        }
    }

    private class PreflightAppFileReceivedMessage implements IActiveMessage {

        /**
         * The file captured at queue time and passed back to fileReceived.
         */
        private File file;

        PreflightAppFileReceivedMessage(File file) {
            this.file = file;
        }

        public void performAction() {
            PreflightApp.this.fileReceived(file);
        }
    }

    /**
     * An existing lock file that can be deleted is treated as stale and is replaced. One that
     * cannot be deleted means another instance is running. A new file is created with its stream
     * kept open in lockFile; an IOException while creating it also counts as running.
     */
    public static boolean isAlreadyRunning() {
        boolean retVal = false;
        PreflightApp.lockFileRef = new File(PreflightAppClosure.A_B_C_D(""));
        if (PreflightApp.lockFileRef.exists()) {
            if (!PreflightApp.lockFileRef.delete()) {
                retVal = true;
            }
        }

        if (!retVal) {
            try {
                if (PreflightApp.lockFileRef.createNewFile()) {
                    PreflightApp.lockFile = new FileOutputStream(PreflightApp.lockFileRef);
                }
            } catch (IOException ex) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Consumes leading arguments that start with a dash, stops at the first one that does not, and
     * treats everything after that point as files to import.
     */
    private static void parseCommandLine(String[] rawArgs) {
        int loop = 0;
        while (loop < rawArgs.length
        		&& rawArgs[loop].charAt(0) == '-') {
            // Post-increment moves loop past the flag, so flags that take a value read it with
            // another loop++.
            String argument = rawArgs[loop++]; // get next argument (w/ dash)

            // Prints three usage lines and exits with status 0 before any setup.
            if (argument.equals(PreflightAppClosure.A_B_C_D("")) || argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Print options
                System.out.println(PreflightAppClosure.A_B_C_D("")); 
                System.out.println(PreflightAppClosure.A_B_C_D("")); 
                System.out
                        .println(PreflightAppClosure.A_B_C_D("")); 

                System.exit(0);

            } else if (argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Sets the headless flag on OnyxApp before anything else reads it.
                OnyxApp.headless = true;

            } else if (argument.equals(PreflightAppClosure.A_B_C_D("")) || argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // can run without the control.
                OnyxApp.setRunJavaOnly(true);

            } else if (argument.equals(PreflightAppClosure.A_B_C_D("")) || argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Only lowers the level, so the order of the verbose and debug flags does not
                // matter.
                if (PreflightApp.logLevel.intValue() > Level.FINEST.intValue()) {
                    PreflightApp.logLevel = Level.FINEST;
                }

                // Force their debug mode
                OnyxApp.setDebugMode(true);

            } else if (argument.equals(PreflightAppClosure.A_B_C_D("")) || argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Lowers to FINE only when the current level is less verbose; an earlier FINEST is
                // kept.
                if (PreflightApp.logLevel.intValue() > Level.FINE.intValue()) {
                    PreflightApp.logLevel = Level.FINE;
                }

            } else if (argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Read by main right after parsing to start DebugMonitor.
                PreflightApp.debugWindow = true;

            } else if (argument.equals(PreflightAppClosure.A_B_C_D("")) || argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Use a custom jar file
                File file = new File(rawArgs[loop++]);
                // A missing file or a directory is ignored silently and leaves customJar
                // unchanged.
                if (file.exists() && !file.isDirectory()) {
                    PreflightApp.customJar = file;
                }

            } else if (argument.equals(PreflightAppClosure.A_B_C_D("")) || argument.equals(PreflightAppClosure.A_B_C_D(""))) {
                // Makes setSystemProperties search for the debug variant of the file.
                OnyxApp.setUseDebugDLLs(true);
            } else if (argument.startsWith(PreflightAppClosure.A_B_C_D(""))) {
                // Takes the text after the first separator; when the separator is absent, indexOf
                // gives -1 and the whole argument becomes lang.
                String lang = argument.substring(argument.indexOf(PreflightAppClosure.A_B_C_D("")) + 1, argument.length());
                Locale newLocale = null;

                // Three specific codes map to explicitly built locales; any other value is
                // resolved by LocaleUtilities.
                if (lang.equals(PreflightAppClosure.A_B_C_D(""))) {
                    newLocale = new Locale(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""));
                } else if (lang.equals(PreflightAppClosure.A_B_C_D(""))) {
                    newLocale = new Locale(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""));
                }
                else if (lang.equals(PreflightAppClosure.A_B_C_D(""))) {
                    newLocale = new Locale(PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""), PreflightAppClosure.A_B_C_D(""));
                } else {
                    newLocale = LocaleUtilities.getLocale(lang);
                }
                // A null result keeps whatever locale was set before.
                if (newLocale != null) {
                    PreflightApp.locale = newLocale;
                }

            } else {
                // Any unrecognized dash argument prints a message and exits with status -2.
                System.out.println(PreflightAppClosure.A_B_C_D(""));
                System.exit(-2);
            }
        }

        // Anything left over on the command line should be treated like a list of
        // files to add to the queue or if the application is already running the queue
        // of the already running instance.
        for (int ii = loop; ii < rawArgs.length; ii++) {
            // Each existing non-directory file is stored in canonical form; a failed
            // canonicalization skips the file quietly, and any other argument is logged as a
            // warning.
            File file = new File(rawArgs[ii]);
            if (file.exists() && !file.isDirectory()) {
                try {
                    PreflightApp.toImport.add(file.getCanonicalFile());
                } catch (IOException ex) {
                    continue;
                }
            } else {
                ErrorLog.getInstance().logWarning(PreflightAppClosure.A_B_C_D("") + file.getAbsolutePath() + PreflightAppClosure.A_B_C_D(""));
            }
        }

    }

    /**
     * Copies each queued file into the store path's subdirectory named after the application. It
     * returns false on the first failure, and copies already made are kept.
     */
    private static boolean importFiles() {
        // Use the store and copy over the files that they requested.
        String storePath = OnyxApp.getProperty(PreflightAppClosure.A_B_C_D(""));
        File importPath = null;
        // When the property is missing, importPath stays null and new File(null, name) below
        // resolves each target against the working directory.
        if (storePath != null) {
            importPath = new File(storePath, PreflightApp.applicationName);
            if (!importPath.exists()) {
                importPath.mkdir();
            }
        }
        if(importPath != null) {
    	// Returns false when the import directory still does not exist after the mkdir attempt
    	// above.
    	if (!importPath.exists() && !importPath.isDirectory()) {
                ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D(""));
                return false;
            }
        }
        Iterator<File> iter = PreflightApp.toImport.iterator();
        while (iter.hasNext()) {
            File file = iter.next();
            // Files deleted since parsing are skipped without error.
            if (file.exists()) {
                File targetFile = new File(importPath, file.getName());
                try {
                    // createNewFile returns false rather than throwing when the target exists;
                    // only an IOException from it or from the copy aborts the loop.
                    targetFile.createNewFile();
                    FileUtils.write(file, targetFile);
                } catch (IOException ex) {
                    ErrorLog.getInstance().logError(PreflightAppClosure.A_B_C_D(""));
                    return false;
                }

            }

        }
        return true;
    }

    /**
     * Returns null until showframe has run.
     */
    public static Point getStartingLocation() {
        return startingLocation;
    }

    protected static String getString(
            String key) {

        // Looks the key up in the resources registered for PreflightApp; main uses it for dialog
        // and splash text.
        return ResourceProvider.Factory.getInstance().getString(PreflightApp.class, key);
    }

}
