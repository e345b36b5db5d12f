package onyx.framework.controls.cache;

import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import onyx.framework.media.ImageRead;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * This class is used to cache images on the hard drive. This is an abstract
 * class which requires another creational approach be used to actually serialize
 * images in a format that supports compression.
 *
 */

public abstract class BasicPersistenceEngine implements PersistenceEngine 
{
	protected 	File 				cacheDir;
	protected 	Set<String>			keys = new TreeSet<>();
	
	/**
	 * Caches an image. Images that are not already 3-band RGB are first copied into
	 * a 4-byte ABGR image (if they have alpha) or a 3-byte BGR image.
	 * 
	 * @param 	key			to retrieve the image.
	 * @param 	img			used to store.
	 * @throws 	PersistenceException
	 */
	public void put(String key, BufferedImage img) throws PersistenceException
	{
		BufferedImage 		scaledImg=null;
		
		try
		{
			File f = new File(this.cacheDir, key + Listener.A_B_C_D("/")+getExtension());
			
			if(!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
			
			if(img.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_RGB
					&& img.getSampleModel().getNumBands() == 3
					)
			{
				scaledImg = img;
			}
			else
			{
				if(img.getColorModel().hasAlpha())
				{
					scaledImg = new BufferedImage(img.getWidth(null), img.getHeight(null),BufferedImage.TYPE_4BYTE_ABGR);
				}
				else
				{
					scaledImg = new BufferedImage(img.getWidth(null), img.getHeight(null),BufferedImage.TYPE_3BYTE_BGR);
				}
				scaledImg.getGraphics().drawImage(img, 0, 0, null);
			}
			
			writeImageIO(scaledImg, f, null);
			
		}
		catch(Exception ex)
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
			throw new PersistenceException(ex);
		}
	}
	
	/**
	 * Writes the image to the given file in the format of the sub-class.
	 *
	 */
	protected abstract void writeImageIO(RenderedImage img, File f, RenderingHints hints) throws Exception;
	protected abstract String getExtension();
	
	public BufferedImage get(String key) throws PersistenceException 
    {
        try 
        {
        	return ImageRead.read(new File(cacheDir + File.separator + key + Listener.A_B_C_D("/")+getExtension()),null,null).getAsBufferedImage();
        } 
        catch (Exception e) 
        {
            throw new PersistenceException(e);
        }
    }

    public Set getKeys() 
    {
    	// Fill the key set from the cache directory on first use
    	if ( (this.keys.size()==0) && cacheDir != null && cacheDir.exists() && cacheDir.isDirectory() ) {
    		String []files = cacheDir.list();
    		for(int i=0;i<files.length;i++) {
    			int idx = files[i].lastIndexOf(getExtension());
    			if ( idx > 0 ) {
    				String s = files[i].substring(0, idx - 1);
    				keys.add( s);
    			}
    		}
    	}
        return this.keys;
    }

    public void remove(String key) throws PersistenceException 
    {
    	try 
    	{
    		File f = new File(cacheDir + File.separator + key + Listener.A_B_C_D("/")+getExtension());
    		f.delete();
    		f.deleteOnExit();
    	} 
    	catch (Exception e) 
    	{
    		throw new PersistenceException(e);
    	}
    }
    
    public void removeAll() throws PersistenceException 
    {
    	try 
    	{
    		File[] files = cacheDir.listFiles();
    		for(int i=0;i<files.length;i++)
    		{
    			files[i].delete();
    			files[i].deleteOnExit();
    		}
    	} 
    	catch (Exception e) 
    	{
    		throw new PersistenceException(e);
    	}
    }
    
    public void setProperty(String name, String value) 
    {
        if (name.equalsIgnoreCase(Listener.A_B_C_D("dablb)co{")))
        { 
            cacheDir = new File(value);
            
            if(!cacheDir.exists())
			{
				cacheDir.mkdirs();
			}
        }
    }

    public void init(Properties p)
    {
        String cacheDirStr = p.getProperty(Listener.A_B_C_D("dablb)co{"));
        cacheDir = new File(cacheDirStr);
        
        if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
    }
}
