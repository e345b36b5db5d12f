package onyx.crate.storage.xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import onyx.crate.Crate;
import onyx.crate.storage.ICrateMetaReader;
import onyx.crate.storage.ICrateReader;
import onyx.crate.storage.filesystem.FileSystemCrateReader;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.repository.SystemRepository;

import org.w3c.dom.Document;

/**
 * Get the metadata from a Crate
 */

public class XMLCrateMetaReader implements ICrateMetaReader
{
	private Crate crate; //Wrapped Crate
	private ICrateReader reader;
	
	public XMLCrateMetaReader(ICrateReader reader)
	{
		this.reader = reader;
	}
	
	/**
	 * Get the crate
	 * @return null if the parse is unsuccessful
	 * @note This method will only return a result after parse() has been called
	 */
	public Crate getCrate()
	{
		return crate;
	}

	/**
	 * Parse the crate
	 * 
	 * @param is InputStream to parse from
	 * @return true if the parse was successful
	 */
	@Override
	public boolean parse(InputStream is)
	{
		Document document;
		if(is == null)
		{
			ErrorLog.getInstance().logWarning(getClass() +Crate.A_B_C_D(""));
			return false;
		}

		if(!is.markSupported())
			is = new BufferedInputStream(is);
		
		document = null;

		/*Try to parse with all known versions of the crate format*/
		is.mark(50 * 1024 * 1024);
		for(XMLCrateVersion reader : XMLCrateVersion.values())
		{
			try
			{
				is.reset();
			}
			catch (IOException e)
			{
				return false;
			}
			InputStream schemaStream = ClassLoader.getSystemResourceAsStream(reader.xsdPath);
			
			try
			{
				document = XMLUtil.loadXML(is, schemaStream, Crate.A_B_C_D(""));
			}
			catch (XMLUtil.XMLParsingException e)
			{
				//ignore the error.
			}
			
			if(document != null)
			{
				try
				{
					crate = reader.parser.newInstance().parser(document, this.reader);
					return crate != null;
				}
				catch (InstantiationException e)
				{
					return false;
				}
				catch (IllegalAccessException e)
				{
					return false;
				}
			}
		}
		return false;
	}
	
	
	/************ TESTING METHOD ************/
	public static void main(String[] args)
	{
		SystemRepository.initialize(new File(Crate.A_B_C_D("")));
		
		XMLCrateMetaReader reader = new XMLCrateMetaReader(new FileSystemCrateReader(new File(Crate.A_B_C_D(""))));
		try
		{
			reader.parse(new FileInputStream(new File(Crate.A_B_C_D(""))));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		Crate crate = reader.getCrate();
		System.out.println(crate);
	}
}
