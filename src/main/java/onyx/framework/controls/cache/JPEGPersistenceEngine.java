/*
 * Saves cached images for the base engine by passing them to a JAI operation along with an Image
 * I/O writer and an explicit compression quality. The quality starts at 0.8 and can be replaced
 * through setProperty or init. Each of those first lets the base class handle the cache directory,
 * and the stored quality is then used by every later writeImageIO call. toString reports the cache
 * directory and the current quality.
 */
package onyx.framework.controls.cache;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;

import unnamed.Listener;

/**
 * This class is to allow images to be serialized in a jpeg format
 *
 */
public class JPEGPersistenceEngine extends BasicPersistenceEngine 
{
	/**
	 * ImageWriteParam.setCompressionQuality accepts only values from 0 to 1, so a value outside
	 * that range makes the next write throw.
	 */
	private float compressionQuality=0.8f;
	
	protected void writeImageIO(RenderedImage img, File f, RenderingHints hints) throws Exception
	{
		// Get a writer for the format, stopping at the first one whose class name matches the prefix.
        Iterator writers = ImageIO.getImageWritersByFormatName(Listener.A_B_C_D(""));ImageWriter writer = null;
        while (writers.hasNext()) {
            writer = (ImageWriter)writers.next();
            if (writer.getClass().getName().startsWith(Listener.A_B_C_D("")))
                break;
        }
        // Writer is null only when Image I/O has no writer at all for the format name.
        if(writer == null) throw new Exception(Listener.A_B_C_D(""));
        
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Explicit mode must be set before setCompressionQuality, or ImageWriteParam rejects the
        // quality call.
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(compressionQuality);
        IIOMetadata metadata = null;
        // Metadata stored on the image as a property is passed through; when the property is
        // absent the image returns Image.UndefinedProperty and metadata stays null.
        Object obj =	img.getProperty(Listener.A_B_C_D(""));
        if(obj != Image.UndefinedProperty){
        	metadata = (IIOMetadata)obj;
        }
        
        // The source, output file, metadata, write parameters and writer go into one parameter
        // block, and JAI.create runs the named operation with the caller's hints, which put passes
        // as null.
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
	    pb.setSource(img,0);
	    pb.setParameter(Listener.A_B_C_D(""), f);
	    pb.setParameter(Listener.A_B_C_D(""), metadata);
	    
	    pb.setParameter(Listener.A_B_C_D(""), param);
	    pb.setParameter(Listener.A_B_C_D(""), writer);

	    JAI.create(Listener.A_B_C_D(""),pb,hints);

	}
	
	public void setProperty(String name, String value) 
    {		
		super.setProperty(name, value);
		
        if (name.equalsIgnoreCase(Listener.A_B_C_D("")))
        {
            try 
            {
                // An unparsable value is ignored, so the earlier quality stays in effect.
                compressionQuality = Float.parseFloat(value);
            }
            catch (NumberFormatException e) {}
        }
    }

    public void init(Properties p)
    {
    	super.init(p);
		
        String n = p.getProperty(Listener.A_B_C_D(""));
        if(n!= null)
        {
        	try
        	{
        		// As in setProperty, a bad number leaves the quality unchanged.
        		compressionQuality = Float.parseFloat(n);
        	}
        	catch(NumberFormatException ex)
        	{
        		
        	}
        }
    }
    
    public String toString() 
    {
        StringBuffer sb = new StringBuffer();
        sb.append(Listener.A_B_C_D("")).append(this.cacheDir);
        sb.append(Listener.A_B_C_D("")).append(this.compressionQuality);
        return sb.toString();
    }
    
    protected String getExtension() {
    	return Listener.A_B_C_D("");
    }
}
