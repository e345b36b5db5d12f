/*
 * Starts a Restlet HTTP service that exposes job submission and profile resources backed by a
 * printer repository. main parses options into static fields and initializes the settings store.
 * setSystemProperties then resolves the base, data, lib, temp, log and config folders, the version
 * and the language, and writes them back as properties. Only after that are the server path,
 * application name, debug monitor, key check and port settled and the server created.
 * isAlreadyRunning and shutdown share the static lock file fields, and shutdown also commits
 * properties and ends the JVM.
 */
package onyx.queueagent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import onyx.framework.localization.LocaleUtilities;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.printer.IPrinter;
import onyx.queueagent.profiles.ProfilesResource;
import onyx.queueagent.server.ServerPath;
import onyx.queueagent.submit.SubmitResource;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.Router;
import org.restlet.data.Protocol;

public class QueueAgentApp extends Application
{
	/**
	 * Root folder for the settings store, built from a system property and two fixed sub-folder
	 * names; main passes sub-paths of it to initializeAndConvert.
	 */
	private static final String ROOT_DATA_STORE =
		System.getProperty(JobShufflerDriver.decode("")) + File.separator + JobShufflerDriver.decode("") + File.separator + JobShufflerDriver.decode("");
	private static final String APP_DATA_STORE = "";

	/**
	 * Set only by a debug option in parseCommandLine; main starts the DebugMonitor when it is
	 * true.
	 */
	private static boolean debugEnabled = false;
	/**
	 * Opened by isAlreadyRunning and kept open while the process runs; shutdown closes it and
	 * deletes lockFileRef.
	 */
	private static FileOutputStream lockFile = null;
	private static File lockFileRef = null;
	private static String applicationName = JobShufflerDriver.decode("");
	/**
	 * Locale chosen on the command line, or null; setSystemProperties prefers it over the JVM
	 * default when no language property is set.
	 */
	private static Locale locale;
	/**
	 * Null means no port option was parsed, in which case main reads the port property with 8182
	 * as the default.
	 */
	private static Integer portNumber = null;

	/**
	 * Printer cache for this instance, built in the constructor from the database location that
	 * main reads from the properties.
	 */
	private RepositoryManager _manager;

	private QueueAgentApp (String databaseLocation)
	{
		//create repository manager
		_manager = RepositoryManager.create(databaseLocation);
	}

	/**
	 * Builds the application and its repository, then binds an HTTP server on the port and
	 * attaches the app to the default host. Any startup failure is only printed, so the caller
	 * still gets an app that may not be serving.
	 */
	private static QueueAgentApp create (String databaseLocation, int port)
	{
		QueueAgentApp agentApp = new QueueAgentApp(databaseLocation);


		ErrorLog.getInstance().logInfo(JobShufflerDriver.decode("") + port);

		// Create a new Component.
		try
		{
			Component component = new Component();

			// Add a new HTTP server listening on port port.
			component.getServers().add(Protocol.HTTP, port);
			//Serve content by this application.
			component.getDefaultHost().attach(agentApp);
			// Start the component.
			component.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		return agentApp;
	}
	
	/**
	 * Restlet calls this to get the request router; three path templates are mapped, two of them
	 * to SubmitResource, so requests on either path reach the same resource class.
	 */
	public Restlet createRoot ()
	{
		Router router = new Router(getContext());
		router.attach(JobShufflerDriver.decode(""), SubmitResource.class);
		router.attach(JobShufflerDriver.decode(""), SubmitResource.class);
		router.attach(JobShufflerDriver.decode(""), ProfilesResource.class);
		return router;
	}

	/**
	 * Returns the copy RepositoryManager makes, so callers cannot change the cache.
	 */
	public Collection<IPrinter> getPrinters ()
	{
		return _manager.getPrinters();
	}

	/**
	 * Parses the command line, sets up the properties and starts the HTTP server.
	 * @param args command line arguments
	 */
	public static void main (String[] args)
	{
		// Options are parsed first because they set the headless, Java-only, debug DLL, locale and
		// port state that later steps read.
		if (args.length > 0)
		{
			parseCommandLine(args);
		}
	
		OnyxApp.getInstance().initializeAndConvert(new File(new File(ROOT_DATA_STORE, JobShufflerDriver.decode("")), JobShufflerDriver.decode("")).getAbsolutePath(),
			new File(ROOT_DATA_STORE, JobShufflerDriver.decode("")).getAbsolutePath());

		//we need to set the system properties as early as possible
		OnyxApp.getProperty(JobShufflerDriver.decode(""),
				JobShufflerDriver.decode(""));
		// Runs before the server path, application name and port are read, so the folder, version
		// and language properties it writes are already in place.
		setSystemProperties();
		ServerPath.getInstance().setServerPath(OnyxApp.getProperty(JobShufflerDriver.decode("")));
		// Two customizer keys are tried in turn and a fixed name is the last fallback, so
		// applicationName is never null after this.
		applicationName = Customizer.getInstance().getString(JobShufflerDriver.decode(""));
		if (applicationName == null)
		{
			applicationName = Customizer.getInstance().getString(JobShufflerDriver.decode(""));
			
		}
		if (applicationName == null)
		{
			applicationName = JobShufflerDriver.decode("");
		}
		
		if (debugEnabled)
		{
			DebugMonitor.start();
		}

		OnyxApp.getInstance().checkKey();

		// A port from the command line wins over the property; 8182 is used when neither is given.
		if (portNumber == null)
		{
			portNumber = OnyxAppHelper.getIntProperty(JobShufflerDriver.decode(""),
				8182);
		}

		create(OnyxApp.getProperty(JobShufflerDriver.decode("")), portNumber.intValue());
	}

	/**
	 * In Java-only mode the base folder comes from a property or from a folder under a system
	 * property, and the product base defaults to it. Otherwise the configured base is kept if it
	 * exists on disk. If not, a DLL is located on the search path and its grandparent folder
	 * becomes the base, so a DLL at root/sub/file gives root.
	 */
	private static void setSystemProperties ()
	{
		File findBase = null;
		File findProductBase = null;
		String basePath = null;
		String productBasePath = null;
		if (OnyxApp.runJavaOnly())
		{
			basePath = OnyxApp.getProperty(JobShufflerDriver.decode(""));
			if (basePath == null)
			{
				findBase = new File(System.getProperty(JobShufflerDriver.decode("")) + File.separator + JobShufflerDriver.decode(""));
				// assert is checked only when assertions are enabled, so a missing folder normally
				// passes unnoticed here.
				assert (findBase.exists());
				basePath = findBase.getAbsolutePath();
			}
			else
			{
				findBase = new File(basePath);
				assert (findBase.exists());
			}
			productBasePath = OnyxApp.getProperty(JobShufflerDriver.decode(""));
			if (productBasePath == null)
			{
				productBasePath = basePath;
			}
			findProductBase = new File(productBasePath);
		}
		else
		{
			//otherwise look for the DLLs in the path
			basePath = OnyxApp.getProperty(JobShufflerDriver.decode(""));
			findBase = null;
			File testFile = new File(JobShufflerDriver.decode(""));
			// Returning here skips the data, lib, temp, log, config, version and language steps
			// entirely.
			if (!testFile.exists())
			{
				//nothing to set up if the search path does not exist
				return;
			}
			else
			{
				// A configured base that does not exist is replaced by a search for the release or
				// debug DLL; if none is found, basePath keeps the configured value.
				if (basePath != null && !new File(basePath).exists())
				{
					File dllFile =
						FileUtils.findInPath(
							testFile,
							(OnyxApp.useDebugDLLs() ? JobShufflerDriver.decode("") : JobShufflerDriver.decode("")));
					if (dllFile != null)
					{
						findBase = dllFile.getParentFile().getParentFile();
						basePath = findBase.getAbsolutePath();
					}
				}
			}
			if (basePath == null)
			{
				File dllFile =
					FileUtils.findInPath(
						testFile,
						(OnyxApp.useDebugDLLs() ? JobShufflerDriver.decode("") : JobShufflerDriver.decode("")));
				if (dllFile != null)
				{
					findBase = dllFile.getParentFile().getParentFile();
					basePath = findBase.getAbsolutePath();
				}
			}
			// Last fallback: a fixed relative folder, resolved against the working directory by
			// getAbsolutePath.
			if (basePath == null)
			{
				ErrorLog.getInstance().logWarning(JobShufflerDriver.decode(""));
				findBase = new File(JobShufflerDriver.decode(""));
				basePath = findBase.getAbsolutePath();
			}
			productBasePath = OnyxApp.getProperty(JobShufflerDriver.decode(""));
			findProductBase = null;
			testFile = new File(JobShufflerDriver.decode(""));
			// findProductBase is set only through a DLL search, so a configured product base that
			// exists is not turned into a File here and is not written back below.
			if (productBasePath != null && !new File(productBasePath).exists())
			{
				File dllFile = FileUtils.findInPath(testFile, JobShufflerDriver.decode(""));
				if (dllFile != null)
				{
					findProductBase = dllFile.getParentFile().getParentFile();
				}
			}

			if (productBasePath == null)
			{
				File dllFile = FileUtils.findInPath(testFile, JobShufflerDriver.decode(""));
				if (dllFile != null)
				{
					findProductBase = dllFile.getParentFile().getParentFile();
				}
			}
		}
		//data folder below the base path
		File dataBase = new File(basePath, JobShufflerDriver.decode(""));
		if (!dataBase.exists())
		{
			dataBase.mkdir();
		}
		OnyxApp.getProperty(JobShufflerDriver.decode(""), dataBase.getAbsolutePath());
	
		//Same thing with the lib and config folder
		String possibleProperty = OnyxApp.getProperty(JobShufflerDriver.decode(""));
		File lib = null;
		// A configured lib folder is created if missing, but lib stays null, so only a folder
		// derived from basePath is written back as a property.
		if (possibleProperty != null)
		{
			File libFolder = new File(possibleProperty);
			if (!libFolder.exists())
			{
				libFolder.mkdirs();
			}
		}
		else
		{
			String AppDir = basePath + File.separator + JobShufflerDriver.decode("");
			lib = new File(AppDir);
			boolean exists = lib.exists();
			if (!exists)
			{
				exists = lib.mkdirs();
			}
			// mkdirs returns false when creation fails; logging and nulling lib keeps a missing
			// folder from being published.
			if (!exists)
			{
				ErrorLog.getInstance().logError(JobShufflerDriver.decode("")
					+ AppDir);
				lib = null;
			}
		}

		// Temp, log and config follow one rule: a configured path is created if missing and kept,
		// and a derived one is kept only if it exists or could be made.
		File temp = null;
		possibleProperty = OnyxApp.getProperty(JobShufflerDriver.decode(""));
		if (possibleProperty != null)
		{
			temp = new File(possibleProperty);
			if (!temp.exists())
			{
				temp.mkdirs();
			}
		}
		else
		{
			String tempFolderPath = basePath + File.separator + JobShufflerDriver.decode("");
			temp = new File(tempFolderPath);
			boolean exists = temp.exists();
			if (!exists)
			{
				exists = temp.mkdirs();
			}
			if (!exists)
			{
				ErrorLog.getInstance().logError(JobShufflerDriver.decode("") + tempFolderPath);
				temp = null;
			}
		}
		File log = null;
		possibleProperty = OnyxApp.getProperty(JobShufflerDriver.decode(""));
		if (possibleProperty != null)
		{
			log = new File(possibleProperty);
			if (!log.exists())
			{
				log.mkdirs();
			}
		}
		else
		{
			String logFolderPath = basePath + File.separator + JobShufflerDriver.decode("");
			log = new File(logFolderPath);
			boolean exists = log.exists();
			if (!exists)
			{
				exists = log.mkdirs();
			}
			if (!exists)
			{
				ErrorLog.getInstance().logError(JobShufflerDriver.decode("") + logFolderPath);
				log = null;
			}
		}
		File config = null;
		possibleProperty = OnyxApp.getProperty(JobShufflerDriver.decode(""));
		if (possibleProperty != null)
		{
			config = new File(possibleProperty);
			if (!config.exists())
			{
				config.mkdirs();
			}
		}
		else
		{
			String configFolderPath = basePath + File.separator + JobShufflerDriver.decode("");
			config = new File(configFolderPath);
			boolean exists = config.exists();
			if (!exists)
			{
				exists = config.mkdirs();
			}
			if (!exists)
			{
				ErrorLog.getInstance().logError(JobShufflerDriver.decode("") + configFolderPath);
				config = null;
			}
		}
	
		// Filled from a system property only when unset, so an existing value is never
		// overwritten.
		if (OnyxApp.getProperty(JobShufflerDriver.decode("")) == null)
		{
			OnyxApp.setProperty(
				JobShufflerDriver.decode(""),
				System.getProperty(JobShufflerDriver.decode("")));
		}
	
		// Paths are stored in canonical form; an IOException stops at the failing entry, so the
		// later entries in this block are not set and a single error is logged.
		try
		{
			if (findBase != null)
			{
				OnyxApp.setProperty(
					JobShufflerDriver.decode(""),
					findBase.getCanonicalPath());
			}
			if (findProductBase != null)
			{
				OnyxApp.setProperty(
					JobShufflerDriver.decode(""),
					findProductBase.getCanonicalPath());
			}
			if (lib != null)
			{
				OnyxApp.setProperty(
					JobShufflerDriver.decode(""),
					lib.getCanonicalPath());
			}
			if (temp != null)
			{
				OnyxApp.setProperty(
					JobShufflerDriver.decode(""),
					temp.getCanonicalPath());
			}
			if (log != null)
			{
				OnyxApp.setProperty(
					JobShufflerDriver.decode(""),
					log.getCanonicalPath());
			}
			if (config != null)
			{
				OnyxApp.setProperty(
					JobShufflerDriver.decode(""),
					config.getCanonicalPath());
			}
		}
		catch (IOException ex)
		{
			ErrorLog.getInstance().logError(JobShufflerDriver.decode(""));
		}

		String versionOut = null;

		// The version comes from a main attribute in the manifest of a jar in a sub-folder of this
		// location. A missing file or an I/O error falls back to a fixed string, and nothing is
		// set when the location property is absent.
		String jarLocation =
			OnyxApp.getProperty(JobShufflerDriver.decode(""));
		if (jarLocation != null)
		{
			File onyxff =
				new File(jarLocation + File.separator + JobShufflerDriver.decode(""));
			if (onyxff.exists())
			{
				File jarFile = new File(onyxff, JobShufflerDriver.decode(""));
				if (jarFile.exists())
				{
					try
					{
						JarFile jar = new JarFile(jarFile);
						Manifest manifest = jar.getManifest();
						Attributes attributes = manifest.getMainAttributes();
						versionOut = attributes.getValue(JobShufflerDriver.decode(""));
					}
					catch (IOException e)
					{
					}
				}
			}
			if (versionOut == null)
				versionOut = JobShufflerDriver.decode("");
			OnyxApp.setProperty(JobShufflerDriver.decode(""), versionOut);
		}
	
		//get the locale
		String languageToLoad = OnyxApp.getProperty(JobShufflerDriver.decode(""));
		// Only when no language is configured: the command-line locale, or else the JVM default,
		// picks one of two values depending on whether it equals Locale.US exactly, so en_GB takes
		// the second.
		if (languageToLoad == null || languageToLoad.length() == 0)
		{
			Locale curLocale = Locale.getDefault();
			if (locale != null)
			{
				curLocale = locale;
			}
			if (curLocale.equals(Locale.US))
			{
				OnyxApp.setProperty(JobShufflerDriver.decode(""), JobShufflerDriver.decode(""));
			}
			else
			{
				OnyxApp.setProperty(JobShufflerDriver.decode(""), JobShufflerDriver.decode(""));
			}
		}
	}

	/**
	 * Expects isAlreadyRunning to have opened the lock file. Temp files are only marked for
	 * deletion at exit, and only at the top level of the temp folder; System.exit then triggers
	 * those deletions.
	 */
	public void shutdown ()
	{
		String tlf = OnyxApp.getProperty(JobShufflerDriver.decode(""));
		if (tlf != null)
		{
			File temp = new File(tlf);
			if (temp.exists())
			{
				File[] list = temp.listFiles();
				for (int i = 0; list != null && i < list.length; i++)
				{
					list[i].deleteOnExit();
				}
			}
		}
		
		// Properties are committed here because nothing runs after System.exit.
		OnyxApp.commitProperties();
		try
		{
			lockFile.close();
			lockFileRef.delete();
		}
		catch (IOException ex)
		{
		}
		
		System.exit(0);
	}

	/**
	 * Single-instance check through a lock file that is kept open while the process runs. A
	 * leftover file is deleted first; if it cannot be deleted, another instance is assumed to be
	 * running and true is returned. A failure to create the file also counts as running.
	 */
	public static boolean isAlreadyRunning ()
	{
		lockFileRef = new File(JobShufflerDriver.decode(""));
		if (lockFileRef.exists())
		{
			if (!lockFileRef.delete())
				return true;
		}
		try
		{
			if (lockFileRef.createNewFile())
			{
				lockFile = new FileOutputStream(lockFileRef);
			}
		}
		catch (IOException e)
		{
			return true;
		}
		return false;
	}

	/**
	 * Reads leading options that begin with '-' and stops at the first argument that does not, so
	 * later arguments are ignored. Help prints three lines and exits 0, and an unknown option
	 * prints a line and exits -2. Value options take the text after the first separator character:
	 * if it sits at index 5 of a 9-character argument, substring(6, 9) keeps the last three
	 * characters.
	 */
	private static void parseCommandLine (String[] args)
	{
		int i = 0;
		while (i < args.length && args[i].charAt(0) == '-')
		{
			String curArg = args[i++];
			if (curArg.equals(JobShufflerDriver.decode("")) || curArg.equals(JobShufflerDriver.decode("")))
			{
				System.out.println(JobShufflerDriver.decode(""));
				System.out.println(JobShufflerDriver.decode(""));
				System.out.println(JobShufflerDriver.decode(""));
				System.exit(0);
			}
			else if (curArg.equals(JobShufflerDriver.decode("")))
			{
				OnyxApp.headless = true;
			}
			else if (curArg.equals(JobShufflerDriver.decode("")) || curArg.equals(JobShufflerDriver.decode("")))
			{
				OnyxApp.setRunJavaOnly(true);
			}
			else if (curArg.equals(JobShufflerDriver.decode("")) || curArg.equals(JobShufflerDriver.decode("")))
			{
				debugEnabled = true;
			}
			else if (
				curArg.equals(JobShufflerDriver.decode(""))
					|| curArg.equals(JobShufflerDriver.decode("")))
			{
				OnyxApp.setUseDebugDLLs(true);
			}
			else if (curArg.startsWith(JobShufflerDriver.decode("")))
			{
				String languageDesc =
					curArg.substring(
						curArg.indexOf(JobShufflerDriver.decode("")) + 1,
						curArg.length());
				Locale loc;
				// Three fixed descriptions map to explicit locales, and anything else goes to
				// LocaleUtilities; a null result leaves any earlier locale in place.
				if (languageDesc.equals(JobShufflerDriver.decode("")))
				{
					loc = new Locale(JobShufflerDriver.decode(""), JobShufflerDriver.decode(""), JobShufflerDriver.decode(""));
				}
				else if (languageDesc.equals(JobShufflerDriver.decode("")))
				{
					loc = new Locale(JobShufflerDriver.decode(""), JobShufflerDriver.decode(""), JobShufflerDriver.decode(""));
				}
				else if (languageDesc.equals(JobShufflerDriver.decode("")))
				{
					loc = new Locale(JobShufflerDriver.decode(""), JobShufflerDriver.decode(""), JobShufflerDriver.decode(""));
				}
				else
				{
					loc = LocaleUtilities.getLocale(languageDesc);
				}
	
				if (loc != null)
				{
					locale = loc;
				}
			}
			else if (
				curArg.startsWith(JobShufflerDriver.decode(""))
					|| curArg.startsWith(JobShufflerDriver.decode("")))
			{
				// Integer.valueOf throws NumberFormatException for a non-numeric value, which
				// nothing here catches, so startup ends.
				portNumber =
					Integer.valueOf(
						curArg.substring(
							curArg.indexOf(JobShufflerDriver.decode("")) + 1,
							curArg.length()));
			}
			else
			{
				System.out.println(JobShufflerDriver.decode(""));
				System.exit(-2);
			}
		}
	}

	/**
	 * Looks up a localized string by name in the resources scoped to this class.
	 */
	protected static String getString (String name)
	{
		return ResourceProvider.Factory.getInstance().getString(
			QueueAgentApp.class,
			name);
	}
}
