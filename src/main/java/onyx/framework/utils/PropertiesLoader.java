package onyx.framework.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.StringTokenizer;

import unnamed.Listener;

/**
 * A class with useful methods for getting information from properties files.
 * 
 */

public class PropertiesLoader
{
	private static final String DEFAULT_PROPERTIES = "resources/framework.properties";

	/**
	 * The loaded properties.
	 */
	private static Properties props = null;

	/**
	 * Gets a list of (relative) directories from properties by using the passed
	 * key.
	 * 
	 * @param key
	 *            The key.
	 * @return A list of directories.
	 */
	public static Collection<String> getProperty(String key) throws NoPropertiesException
	{
		if (props == null)
		{
			// Read in the properties files
			loadAll();
		}

		String propStr = props.getProperty(key);
		if (propStr == null)
		{
			return null;
		}

		// Break up the list
		StringTokenizer tokenizer = new StringTokenizer(propStr, Listener.A_B_C_D("-"));
		Collection<String> paths = new ArrayList<String>();

		// Put each directory into the list of paths
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			paths.add(token);
		}

		return paths;
	}

	/**
	 * A method for getting a property specified as a relative directory in a
	 * properties file, but converting it to an absolute directory by prefixing
	 * it with a base directory taken from a system property.
	 * 
	 * @param key
	 *            - The key for the property.
	 * @return A list of the directories.
	 * @throws NoPropertiesException
	 */
	public static Collection<String> getPropertyFromRuntimeDir(String key) throws NoPropertiesException
	{
		// Load the properties if that is needed.
		if (props == null)
		{
			loadAll();
		}

		String propStr = props.getProperty(key);

		if (propStr == null)
		{
			return null;
		}

		String sysProp = System.getProperty(Listener.A_B_C_D(""));
		// Break up the list
		StringTokenizer tokenizer = new StringTokenizer(propStr, Listener.A_B_C_D("-"));
		Collection<String> paths = new ArrayList<String>();

		// Put each directory into the list of paths
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();

			token = token.replace(Listener.A_B_C_D("]"), File.separator);

			token = sysProp + File.separator + token;

			paths.add(token);
		}

		return paths;
	}

	/**
	 * A method for finding and reading the properties file from the class
	 * path.
	 * 
	 */
	private static void loadAll() throws NoPropertiesException
	{
		try
		{
			loadProperties(PropertiesLoader.class.getResourceAsStream(Listener.A_B_C_D("")));
		}
		// Throw a NoPropertiesException if the properties can't be loaded.
		catch (FileNotFoundException e)
		{
			throw new NoPropertiesException();
		}
		catch (IOException e)
		{
			throw new NoPropertiesException();
		}
	}

	/**
	 * A method for reading in the properties from a stream.
	 * 
	 * @param is
	 *            the stream to read.
	 * @throws IOException
	 *             if the stream is missing, empty or could not be read.
	 */
	private static void loadProperties(InputStream is) throws IOException
	{
		if (is == null || is.available() == 0)
		{
			throw new IOException();
		}
		props = new Properties();
		props.load(is);
	}
}
