/*
 * Launches a Swing key viewer window. main parses leading dash options into static fields,
 * initializes the OnyxApp framework and its properties, and picks a customizer file. It then sets
 * the locale and native look and feel, and stops if the lock file check reports another instance.
 * The frame is built on the event thread through invokeAndWait; if an update file was given, the
 * frame refreshes its key model, applies the file and the process exits without showing a window.
 * setSystemProperties resolves directories and manifest values into OnyxApp properties, and
 * shutdown commits those properties and releases the lock file.
 */
package onyx.keyviewer;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import onyx.framework.localization.LocaleUtilities;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.ui.FramePlacement;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;

public class KeyViewerApp
{
    /**
     * Root for framework data, built from a system property joined with a fixed subdirectory name;
     * main derives both paths handed to initializeAndConvert from it.
     */
    private static final String ROOT_DATA_STORE = System.getProperty(KeyDate.A_B_C_D("")) +
                                                      File.separator +
                                                      KeyDate.A_B_C_D("");

    private static final String APP_DATA_STORE = "";
    
    private static boolean debugEnabled = false;
    /**
     * Open stream on the lock file, kept for the life of the process so shutdown can close it
     * before deleting lockFileRef; isAlreadyRunning sets both.
     */
    private static FileOutputStream lockFile = null;
    private static File lockFileRef = null;
    
    /**
     * Last saved frame location, read in showframe and exposed through getStartingLocation.
     */
    private static Point startingLocation = null;
    /**
     * Locale chosen on the command line, null when none was given; main passes it to
     * OnyxApp.setLocale and stores the locale that call returns.
     */
    private static Locale locale   = null;

    private static KeyViewerApp appInstance = null;

    /**
     * Set only by the update option; when non-null, showframe applies it and exits instead of
     * showing the frame.
     */
    private static File updateFile = null;
    
    /**
     * Customizer file from the command line, kept only if it exists and is not a directory.
     */
    private static File customJar = null;

    /**
     * Private, so the only instance is the one main creates to run showframe.
     */
    private KeyViewerApp()
    {
        super();
    }

    /**
     * Runs on the event dispatch thread through main's invokeAndWait.
     */
    private void showframe()
    {
        KeyViewerFrame  launchFrame = null;
        
        startingLocation = FramePlacement.getSavedLocation( KeyViewerFrame.class.getName() );

        GraphicsDevice                      screenDevices[] = null;
        GraphicsConfiguration               configuration = null;
        GraphicsEnvironment                 graphicsEnv   = null;
        GraphicsDevice                      device        = null;
        GraphicsConfiguration               defaultConfig = null;
        Rectangle                           screenBounds  = null;
        
        graphicsEnv  = GraphicsEnvironment.getLocalGraphicsEnvironment();
        screenDevices = graphicsEnv.getScreenDevices();
        
        // With one screen reported, or none, configuration stays null and the frame receives null.
        if( (screenDevices != null) && (screenDevices.length > 1) )
        {
            int matched = 0;
            
            // Picks the first screen, in device order, whose right edge lies beyond the saved x.
            // For example, with screens spanning x 0..1920 and 1920..3840, a saved x of 2000 skips
            // the first screen (2000 is not below 1920) and selects the second. The matched flag
            // ends the loop at the first hit, and configuration stays null if no screen matches.
            for( int i = 0;(i < screenDevices.length) && (matched == 0); i++ )
            {
                device        = screenDevices[i];
                defaultConfig = device.getDefaultConfiguration();
                screenBounds  = defaultConfig.getBounds();
                
                if( startingLocation.x < (screenBounds.x + screenBounds.width) )
                {
                    configuration = defaultConfig;
                    matched = 1;
                }
            }
        }

        launchFrame = new KeyViewerFrame( this, configuration );

        // The update path is a run with no visible window: the frame is built only so its key
        // model can be refreshed and the update file applied, then the JVM exits with status 0.
        if (updateFile != null) {
            launchFrame.refreshKeyModel();
            launchFrame.updateLicense( updateFile );
            System.exit( 0 );
           
        } else {
           launchFrame.setVisible( true );        
        }        
    }

    public static void main(String args[])
    {
        // Options are parsed first so the debug flag, locale, customizer file and update file are
        // already set for the steps below.
        if (args.length > 0) {
            parseCommandLine( args );
        }
        

        // Initialize the OnyxApp framework
        OnyxApp.getInstance().initializeAndConvert( 
              new File(new File(ROOT_DATA_STORE,KeyDate.A_B_C_D("")),KeyDate.A_B_C_D("")).getAbsolutePath(),
              new File(ROOT_DATA_STORE,KeyDate.A_B_C_D("")).getAbsolutePath() );
                                                                     
        // Must follow initializeAndConvert, because it reads and writes OnyxApp properties.
        setSystemProperties();
        
        if (customJar != null) {
            Customizer.getInstance().setFile( customJar );
        }
        
        // Falls back to a fixed customizer file when the command-line file was absent or the
        // customizer reports itself invalid.
        if (!Customizer.getInstance().isValid()) {
            Customizer.getInstance().setFile( new File( KeyDate.A_B_C_D("") ) );
        }
        
        
        locale = OnyxApp.setLocale( locale );
                
        LookAndFeelManager.setNativeLookAndFeel();
        
        // Use the native window decorations
        JFrame.setDefaultLookAndFeelDecorated(false);
        JDialog.setDefaultLookAndFeelDecorated(false);
        
        
        // Runs after the look and feel is set but before any window is created; a second instance
        // prints a message and exits with status 1.
        if (isAlreadyRunning()) {
            System.out.println( KeyDate.A_B_C_D("") );
            System.exit(1);
        }

        if( debugEnabled )
        {
            DebugMonitor.start();
        }

        appInstance = new KeyViewerApp();
        
        try
        {
            // invokeAndWait blocks main until showframe finishes on the event thread, so failures
            // inside showframe arrive here wrapped in InvocationTargetException.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    appInstance.showframe();
                }
            } );
        }
        catch( Exception e )
        {
            // For a failure thrown inside showframe, each stack frame of the underlying cause is
            // logged as its own info line; any other exception, such as an interrupt, logs a fixed
            // message and the exception's class.
            if( e instanceof InvocationTargetException )
            {
                InvocationTargetException invTarEx = (InvocationTargetException)e;

                Throwable target = invTarEx.getTargetException();

                StackTraceElement traceElements[] = null;

                traceElements = target.getStackTrace();
                
                for( int index = 0;index < traceElements.length;index++ )
                {
                    ErrorLog.getInstance().logInfo( traceElements[index].toString() );
                }
            }
            else
            {
                ErrorLog.getInstance().logInfo( KeyDate.A_B_C_D("") );
                ErrorLog.getInstance().logInfo( e.getClass().toString() );
            }
        }
    }

    /**
     * Resolves OnyxApp properties in three steps: the application directory, the key file
     * directory, then the data directory together with the jar title and version. Nothing is done
     * when the fixed root directory does not exist.
     */
    private static void setSystemProperties()
    {
        // Application root directory initialization
        //
        String  appDataDir       = OnyxApp.getProperty(KeyDate.A_B_C_D(""));
        File    tempFile         = null;
        File    rootDir          = new File(KeyDate.A_B_C_D(""));
        
        if ( !rootDir.exists()  )
        {
            return;
        }
        
        // A configured application directory that no longer exists is replaced by searching under
        // the root for a file whose name depends on whether debug libraries are in use, then
        // taking the directory two levels above that file.
        if ( appDataDir != null && !new File( appDataDir ).exists() )
        {
            tempFile = FileUtils.findInPath( rootDir, 
                                             OnyxApp.useDebugDLLs() ? 
                                             KeyDate.A_B_C_D("") : KeyDate.A_B_C_D("") );
            
            if ( tempFile != null )
            {
                appDataDir = tempFile.getParentFile().getParentFile().getAbsolutePath();
            }

        }
        
        // With no property at all, the same search runs but the canonical path is kept; an
        // IOException leaves appDataDir null.
        if (appDataDir == null )
        {
              tempFile = FileUtils.findInPath( rootDir, 
                                               OnyxApp.useDebugDLLs() ? 
                                               KeyDate.A_B_C_D("") : KeyDate.A_B_C_D("") );              
              if( tempFile != null )
              {
                  tempFile = tempFile.getParentFile().getParentFile();
                  
                  try
                  {
                      appDataDir = tempFile.getCanonicalPath();
                  }
                  catch( IOException ioError )
                  {
                  }
              }
        }
        
              
        // key file initialization

        String  keyFileDir       = OnyxApp.getProperty(KeyDate.A_B_C_D(""));
        File    keyDir           = null;
              
        tempFile         = null;
        rootDir          = new File(KeyDate.A_B_C_D(""));
        
        // The key directory is likewise taken two levels above a file found under the root. keyDir
        // stays null, and the property untouched, when the configured directory exists or the
        // search finds nothing.
        if ( keyFileDir != null && !new File( keyFileDir ).exists() )
        {
            tempFile = FileUtils.findInPath( rootDir, KeyDate.A_B_C_D("") );
            
            if ( tempFile != null )
            {
                keyDir = tempFile.getParentFile().getParentFile();
            }

        }
        
        if (keyFileDir == null )
        {
              tempFile = FileUtils.findInPath( rootDir, KeyDate.A_B_C_D("") );              
              if( tempFile != null )
              {
                  keyDir = tempFile.getParentFile().getParentFile();
              }
        }
        
        // Only a found directory is written back, as a canonical path.
        if (keyDir != null)
        {
           try {
              OnyxApp.setProperty(KeyDate.A_B_C_D(""),keyDir.getCanonicalPath());
           }catch (IOException e) {
              e.printStackTrace();
           }
        }
        
        // Make sure the data directory exists

        String  appJarName      = OnyxApp.getProperty(KeyDate.A_B_C_D(""));
        String  appDataStore    = OnyxApp.getProperty(KeyDate.A_B_C_D(""));

        File    dataDirectory   = null;
        
        // An explicit data store property takes precedence, and its directory is created if
        // missing.
        if ( appDataStore != null )
        {
        	dataDirectory = new File( appDataStore );
        	
        	if ( !dataDirectory.exists() )
        	{
        		dataDirectory.mkdirs();
        	}
        }
        else
        {
	        // Otherwise the data directory is a fixed child of the resolved application directory;
	        // if it neither exists nor can be created, an error naming the path is logged and
	        // dataDirectory is cleared.
	        String dirName = appDataDir + File.separator + KeyDate.A_B_C_D("");
	        
	        dataDirectory = new File( dirName );
	
	    	boolean result = dataDirectory.exists();
	    	
	    	if ( !result )
	    	{
	           result = dataDirectory.mkdirs();
	        }
	        
	        if ( !result )
	        {
	        	ErrorLog.getInstance().logError( KeyDate.A_B_C_D("")+ dirName );
	        	
	        	dataDirectory = null;
	        }
        }
        
        String  tempStr = null;
        
        JarFile         jarManifest   = null;
        Manifest        jarAttributes = null;
        Attributes      attribTable   = null;
        
        // Title and version come from the main attributes of the manifest of a jar under a fixed
        // subdirectory of the configured jar location. Any IOException while reading leaves both
        // null. A missing title falls back to a fixed default, while the version is stored as
        // found, possibly null.
        if ( appJarName != null )
        {
            File        appJar  = new File( appJarName + File.separator + KeyDate.A_B_C_D("") );
            
            String appTitle     = null;
            String appVersion   = null;

            if ( appJar.exists() )
            {
                appJar = new File( appJar, KeyDate.A_B_C_D("") );
                
                if ( appJar.exists() )
                {
               
                    try
                    {
                        jarManifest   = new JarFile( appJar );
                        jarAttributes = jarManifest.getManifest();
                        attribTable   = jarAttributes.getMainAttributes();
                        
                        appTitle      = attribTable.getValue( KeyDate.A_B_C_D("") );
                        appVersion    = attribTable.getValue( KeyDate.A_B_C_D("") );
                    }
                    catch( IOException ioError )
                    {
                    }
                }
            }
            
            if (appTitle == null) {
                appTitle = KeyDate.A_B_C_D("");
            }
            
            OnyxApp.setProperty( KeyDate.A_B_C_D(""), appTitle );
            OnyxApp.setProperty( KeyDate.A_B_C_D(""), appVersion );
        }
    }

     /**
      * Commits framework properties, closes the lock stream and deletes the lock file, then exits
      * with status 0; an IOException on close skips the delete but the process still exits.
      */
     public void shutdown()
    {
        OnyxApp.commitProperties();
        
        try
        {
            lockFile.close();
            lockFileRef.delete();
        }
        catch( IOException exception )
        {
        }
        System.exit( 0 );
    }

    /**
     * A leftover lock file is deleted first, and failure to delete it counts as another instance
     * running. The file is then created and held open. An IOException while creating or opening it
     * also reports another instance. When createNewFile returns false, the result stays false and
     * no stream is kept.
     */
    public static boolean isAlreadyRunning()
    {
        boolean result = false;

        lockFileRef = new File(KeyDate.A_B_C_D(""));

        if (lockFileRef.exists()) {
          boolean success = lockFileRef.delete();
          if (!success)
          {
            return true;
          }
        }

        try
        {
          if (lockFileRef.createNewFile())
          {
            lockFile = new FileOutputStream(lockFileRef);
          }
        } catch (IOException ioEx1) {
          result = true;
        }

        return result;
    }
    
    /**
     * Consumes arguments while each begins with a dash, so parsing stops at the first argument
     * without one. Each option is accepted in two spellings, and options that take a value consume
     * the following argument. An unrecognized option prints a message and exits with status -2.
     */
    private static void parseCommandLine( String args[] )
    {
        String      argString = null;
        int         index = 0;
        
        while( (index < args.length) && (args[index].charAt( 0 ) == '-') )
        {
            argString = args[index++];
            
            // Prints four fixed lines and exits with status 0 without starting the application.
            if( argString.equals( KeyDate.A_B_C_D("") )      || 
                argString.equals( KeyDate.A_B_C_D("") ) )
            {
                System.out.println( KeyDate.A_B_C_D("") );
                System.out.println( KeyDate.A_B_C_D("") );
                System.out.println( KeyDate.A_B_C_D("") );
                System.out.println( KeyDate.A_B_C_D("") );
                System.exit( 0 );
            }
            else if( argString.equals( KeyDate.A_B_C_D("") ) ||
                     argString.equals( KeyDate.A_B_C_D("") ) )
            {
                // Causes main to start the debug monitor later.
                debugEnabled = true;
            }
            else if( argString.equals( KeyDate.A_B_C_D("") ) ||
                     argString.equals( KeyDate.A_B_C_D("") ) )
            {
                String  jarName = null;
                
                File    aFile = null;
                
                jarName = args[index++];

                aFile   = new File( jarName );
                
                if( ( aFile.exists()) && ( !aFile.isDirectory()) )
                {
                    
                }
            }
            else if( argString.equals( KeyDate.A_B_C_D("") ) ||
                     argString.equals( KeyDate.A_B_C_D("") ) )
            {
                OnyxApp.setUseDebugDLLs( true );
            }
            else if( argString.startsWith( KeyDate.A_B_C_D("") ) )
            {
                String              localeChunk = null;
                Locale              tempLocale  = null;
                
                // Takes the text after the separator; if the separator is absent, indexOf gives -1
                // and the whole argument is used. Three fixed names map to fixed locales, and any
                // other text goes to LocaleUtilities; a null result keeps the earlier locale.
                localeChunk = argString.substring( argString.indexOf( KeyDate.A_B_C_D("") )+1, argString.length() );

                if( localeChunk.equals( KeyDate.A_B_C_D("") ) )
                {
                    tempLocale = new Locale( KeyDate.A_B_C_D(""), KeyDate.A_B_C_D(""), KeyDate.A_B_C_D("") );
                }
                else if( localeChunk.equals( KeyDate.A_B_C_D("") ) )
                {
                    tempLocale = new Locale( KeyDate.A_B_C_D(""), KeyDate.A_B_C_D(""), KeyDate.A_B_C_D("") );
                }
                else if( localeChunk.equals( KeyDate.A_B_C_D("") ) )
                {
                    tempLocale = new Locale( KeyDate.A_B_C_D(""), KeyDate.A_B_C_D(""), KeyDate.A_B_C_D("") );
                }
                else
                {
                    tempLocale = LocaleUtilities.getLocale( localeChunk );
                }
                
                if( tempLocale != null )
                {
                    locale = tempLocale;
                }
            }
            else if( argString.equals( KeyDate.A_B_C_D("") ) ||
                     argString.equals( KeyDate.A_B_C_D("") ) )
            {
                String  jarName = null;
                
                File    aFile = null;
                
                jarName = args[index++];

                aFile   = new File( jarName );
                
                // The file is kept only when the path names an existing non-directory; otherwise
                // the option has no effect.
                if( ( aFile.exists()) && ( !aFile.isDirectory()) )
                {
                    customJar = aFile;
                }
            } else if (argString.equals( KeyDate.A_B_C_D("") ) ||
                       argString.equals( KeyDate.A_B_C_D("") ) ) {
               // The path is stored without any existence check.
               String updateLApath = args[index++];
               updateFile = new File( updateLApath );                              
            }
            else
            {
                System.out.println( KeyDate.A_B_C_D("") );
                System.exit( -2 );
            }
        }
    }

    /**
     * Null until showframe has run.
     */
    public static Point getStartingLocation()
    {
        return (startingLocation);
    }
    /**
     * Looks up a localized string through the resource provider, keyed on this class.
     */
    protected static String getString(String key)
    {
            return ResourceProvider.Factory.getInstance().getString(KeyViewerApp.class, key);
    }

}
