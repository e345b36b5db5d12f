package onyx.core.colorprocess;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.printer.InkConfig;

/**
 * Singleton front end for the native variable dot curve editor. It holds no native object of its
 * own; all work goes through static natives.
 */
public class EditVarDotCurves
{

	/** Keep only one instance. */
	@GuardedBy("EditVarDotCurves.class")
	private static EditVarDotCurves			instance;

	private long								objPtr			= 0;

	private static final String					NATIVE_LIBRARY	= "jcolorprocess";

	/** Flag for integrity of the CMM library. */
	private static boolean						loaded			= false;


	/*
	 * static block for loading the library. Each class that references the CMM
	 * will have to do this
	 */
	static
	{
		// Loads the same native library as ColorDeviceManager and registers this class's natives,
		// so either class can be loaded first.
		loaded = DllLoader.load(ColorDeviceManager.DeviceCapabilites.decodeString("kcnplxwvhkpy\u0080"));
		if (loaded)
		{
			try
			{
				RegisterNatives();
			}
			catch (Exception | UnsatisfiedLinkError e)
			{
				loaded = false;
			}
		}
	}

 
	/**
	 * Creates no native object; objPtr stays 0.
	 */
	private EditVarDotCurves()
	{
		if (loaded)
		{
			if (objPtr == 0)
			{
			}
		}
	}

	public static synchronized EditVarDotCurves getInstance()
	{
		if (instance == null)
		{
			instance = new EditVarDotCurves();
		}
		return instance;
	}

	/*
	 * shows the variable dot curve editor for the given inks and returns the
	 * edited configuration, or null if nothing came back.
	 */
	public InkConfig displayVarDotCurvesEditor(InkConfig inks) throws ColorProcessException
	{
		if (loaded == true)
		{
			// convert the InkConfig to an XML string
			String inkConfigXML = InkConfig.toXMLString(inks);		
			String xmlOut = ColorDeviceManager.DeviceCapabilites.decodeString("");
			
			if (inkConfigXML == null || inkConfigXML.isEmpty())
				return null;
			
			try
			{
				xmlOut = editVarDotCurves(inkConfigXML);
		
				if (xmlOut != null && xmlOut.length() > 0)
					return InkConfig.fromXMLString(xmlOut);
				else
					return null;
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Static and dialog-free: failures are only logged, and 0 is returned for an unloaded library,
	 * missing input or an exception. Other values come straight from the native call.
	 */
	public static int exportVarDotCurves(InkConfig inks, String file)
	{
		if (loaded == true)			
		{
			String inkConfigXML = InkConfig.toXMLString(inks);					
			if (inkConfigXML == null || file == null || file.isEmpty())
				return 0;
		
			try
			{
				return exportVarDotCurves(inkConfigXML,file);
			}
			catch (Exception e)
			{
				ErrorLog.getInstance().logError(e.getMessage());
			}
			
		}
		return 0;
	}


	private void cleanupError(String errMsg) throws ColorProcessException
	{
		new MessageDialog(OnyxApp.getOwningFrame(), errMsg, ColorDeviceManager.DeviceCapabilites.decodeString(""), 0).showDialog(true);
		ErrorLog.getInstance().logError(errMsg);
		throw new ColorProcessException(errMsg);
	}

	/**
	 * @return true if the native library was loaded
	 */
	public boolean isAvailable()
	{
		return loaded;
	}

	/*
	 * registering native method with the library
	 */
	private static native void RegisterNatives();


	private static native String editVarDotCurves(String in) throws Exception;	
	private static native int exportVarDotCurves(String in,String file) throws Exception;

}
