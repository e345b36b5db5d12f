package onyx.framework.localization;

import java.io.OutputStream;
import java.util.Locale;
import java.util.Set;

import unnamed.Listener;

/**
 * interface for an object capable of writing a LanguageResourceFile into a file
 */
public interface IResourceWriter {

	/**
	 * @param target stream to write the language file into
	 * @return true if writing was successful
	 */
	public boolean write(OutputStream target);

	/**
	 * sets the resource which is written to the stream
	 * @param resourceFile resource to save
	 */
	public void setResource(LanguageResourceFile resourceFile);

	/**
	 * sets the source locales to write to the stream
	 * The resources written will then be read from this locales
	 * @param locales locales to write to the stream
	 */
	public void setLocales(Set<Locale> locales);

	public static class Factory{
		/**
		 * get a resource writer from a name string
		 * @param fileType name of resource type, may be null
		 * @return new resource writer
		 */
		public static synchronized IResourceWriter getWriter(String fileType){
			IResourceWriter writer = null;
			if(fileType!= null && fileType.equalsIgnoreCase(Listener.A_B_C_D("")))
				writer = new XLIFFResourceWriter();
			else
				writer = new XMLResourceWriter();
			return writer;
		}
	}
}
