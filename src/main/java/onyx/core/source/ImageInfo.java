/*
 * Reads an image file's pixel size and resolution. It uses a data tree that a native library
 * returns as XML bytes, or an ImageIO reader when the application runs in Java-only mode. One
 * lazily created instance owns the native binding: its constructor loads the library and registers
 * the native methods, and getSize reaches the native path through that instance.
 */
package onyx.core.source;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.InvalidDataTree;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Reads image size and resolution information, through a native library when available.
 */
public class ImageInfo
{
	private static final String NATIVE_LIBRARY = "";
	/**
	 * Created on the first call to getInstance and guarded by the class lock.
	 */
	@GuardedBy("ImageInfo.class")
	private static ImageInfo instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance, and so the
	 * constructor's library load happens once.
	 */
	public static synchronized ImageInfo getInstance()
	{
		if(instance == null)
		{
			instance = new ImageInfo();
		}
		return instance;
	}
	
	private native byte[] getImageDataTree(String filename);
	
	/**
	 * Synchronized on the instance, so native calls run one at a time. Returns null when the
	 * native call gives no bytes or the bytes fail to parse as a data tree; parse failures are
	 * also logged with the file name.
	 */
	public synchronized DataTree getImage(String filename)
	{
		final byte[] dtData = getImageDataTree(filename);
		if(dtData == null)
		{
			return null;
		}
		ByteArrayDO dtDO = new ByteArrayDO(dtData);
		DataTree dt = null;
		try
		{
			dt = new DataTree(dtDO, new XMLDataTreeStrategy());
		}
		catch(IOException e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + filename + AboutTab.A_B_C_D(""));
		}
		catch(InvalidDataTree e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + filename + AboutTab.A_B_C_D(""));
		}

		return dt;
	}
	
	public static ImageDimension getSize(File inFile)
	{
		// Returns null for a null or missing file, for resolutions that aren't positive, for node
		// values that aren't numbers, and when neither path produces data.
		if(inFile == null || !inFile.exists())
		{
			return null;
		}

		DataTree imageinfo = null;
		// The native data tree is read only outside Java-only mode. Otherwise imageinfo stays null
		// and the ImageIO branch below runs.
		if(OnyxApp.runJavaOnly() == false)
		{
			imageinfo = getInstance().getImage(inFile.getAbsolutePath());
		}
		if(imageinfo != null)
		{
			try
			{
				int w = Integer.valueOf(imageinfo.getNodeValue(AboutTab.A_B_C_D("")));
				int h = Integer.valueOf(imageinfo.getNodeValue(AboutTab.A_B_C_D("")));
				double xres = Double.valueOf(imageinfo.getNodeValue(AboutTab.A_B_C_D("")));
				double yres = Double.valueOf(imageinfo.getNodeValue(AboutTab.A_B_C_D("")));
				// When both first values are positive, each becomes a resolution by dividing the
				// pixel count by it; for example, width 3000 and a value of 10 give 300. If not,
				// two other nodes are read directly, and both must be positive.
				if(!(xres > 0 && yres > 0))
				{
					xres = Double.valueOf(imageinfo.getNodeValue(AboutTab.A_B_C_D("")));
					yres = Double.valueOf(imageinfo.getNodeValue(AboutTab.A_B_C_D("")));
					if(xres <= 0 || yres <= 0)
					{
						return null;
					}
				}
				else
				{
					xres = w / xres;
					yres = h / yres;
				}
				Resolution reso = new Resolution(xres, yres);
				return new ImageDimension(reso, new Dimension(w, h));
			}
			catch(NumberFormatException e)
			{
				return null;
			}
		}
		else if(OnyxApp.runJavaOnly())
		{
			String filename = inFile.getName();
			// The format name is the text after the last match of the separator string. With no
			// match, lastIndexOf gives -1, so the whole file name is used.
			String suffix = filename.substring(filename.lastIndexOf(AboutTab.A_B_C_D("")) + 1, filename.length());
			Iterator<?> readers = ImageIO.getImageReadersByFormatName(suffix);
			if(readers.hasNext())
			{
				try
				{
					ImageReader reader = (ImageReader) readers.next();
					ImageInputStream stream = ImageIO.createImageInputStream(inFile);
					reader.setInput(stream, true);
					int minIndex = reader.getMinIndex();
					// ImageIO supplies only the pixel size, taken from the reader's first index.
					// The resolution is the default from Resolution.getImageResolution.
					Resolution reso = Resolution.getImageResolution();
					int w = reader.getWidth(minIndex);
					int h = reader.getHeight(minIndex);
					stream.close();
					return new ImageDimension(reso, new Dimension(w, h));
				}
				catch(IOException e)
				{
					// A read failure still returns a dimension: 500 by 500 pixels with the default
					// resolution.
					return new ImageDimension(Resolution.getImageResolution(), new Dimension(500, 500));
				}
			}
		}

		// Reached outside Java-only mode when no data tree comes back, or in Java-only mode when
		// no ImageIO reader matches the suffix.
		return null;
	}

	private static native void RegisterNatives();

	/**
	 * Lets a user choose files, then prints each file's path and native data tree to standard
	 * output.
	 */
	public static void main(String[] args)
	{
		OnyxFileChooser jfc = new OnyxFileChooser();
		jfc.setMultiSelectionEnabled(true);
		if (jfc.showOpenDialog()) 
		{
			File file[] = jfc.getSelectedFiles();
			for (int i = 0; i < file.length; i++)
			{
				final String filename = file[i].getAbsolutePath();
				final DataTree dt = ImageInfo.getInstance().getImage(filename);
				System.out.println();
				System.out.println(filename);
				System.out.println(dt.toString());
				System.out.println();
			}
		}
	}


	private ImageInfo()
	{
		// Native methods are registered only when DllLoader reports that the library loaded. A
		// link failure during registration is logged and rethrown, so getInstance fails with it.
		if(DllLoader.load(AboutTab.A_B_C_D("")))
		{
			try
			{
				ImageInfo.RegisterNatives();
			}
			catch(UnsatisfiedLinkError jnie)
			{
				ErrorLog.getInstance().logError(jnie.getMessage());
				throw (jnie);
			}
		}
	}
}
