package onyx.core.printer;

import java.util.ArrayList;
import java.util.Collection;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;

/**
 * The ways the application can print a job. The chosen method is an
 * application property.
 */
public enum PrintMethod
{
	/** rip the job and send it to the printer's rip queue */
	RIP_QUEUE,
	/** print the job straight to the printer */
	PRINT_DIRECT,
	/** write the printed job to image files */
	IMAGE_WRITER,
	/** print through the operating system's printer driver */
	SYSTEM_DRIVER,
	/** print to a window on the screen */
	SCREEN_PRINTER,
	/** no print method */
	NONE;

	/** the application property that holds the print method */
	private static final String PROPERTY = AboutTab.A_B_C_D("");

	/**
	 * @return the application's print method; when the property is not set (or
	 * not a method), the rip queue, or the image writer when the application
	 * runs without its native libraries
	 */
	public static PrintMethod getAppPrintMethod()
	{
		String value = OnyxApp.getProperty(PROPERTY);
		if (value != null)
		{
			try
			{
				// valueOf needs the exact constant name, which is the form setAppPrintMethod
				// writes.
				return valueOf(value);
			}
			catch (IllegalArgumentException e)
			{
				// not a print method: fall back to the default
			}
		}
		// Unset and unknown values both end here.
		return OnyxApp.runJavaOnly() ? IMAGE_WRITER : RIP_QUEUE;
	}

	/**
	 * Sets the application's print method.
	 */
	public static void setAppPrintMethod(PrintMethod method)
	{
		// The name is stored so valueOf can read it back. A null method throws
		// NullPointerException.
		OnyxApp.setProperty(PROPERTY, method.name());
	}

	/**
	 * @return the print methods the application can use: the methods that need
	 * the native libraries only when they are present
	 */
	public static Collection<PrintMethod> getSupportedPrintMethods()
	{
		// A new list is built on each call. NONE is never offered.
		Collection<PrintMethod> methods = new ArrayList<PrintMethod>();
		if (!OnyxApp.runJavaOnly())
		{
			methods.add(RIP_QUEUE);
			methods.add(PRINT_DIRECT);
			methods.add(SYSTEM_DRIVER);
		}
		methods.add(IMAGE_WRITER);
		methods.add(SCREEN_PRINTER);
		return methods;
	}
}
