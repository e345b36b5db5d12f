package onyx.crate.storage.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import onyx.crate.Crate;
import onyx.crate.image.IImageFile;
import onyx.crate.storage.ICrateMetaReader;
import onyx.crate.storage.ICrateReader;
import onyx.crate.storage.xml.XMLCrateMetaReader;
import onyx.framework.utils.ErrorLog;
import onyx.repository.SystemRepository;

public class FileSystemCrateReader implements ICrateReader
{
	private File path;				//Where the crate is located
	
	private Crate crate;			//Crate being read
	
	private ICrateMetaReader metaReader; //The crate reader for metadata
	
	public FileSystemCrateReader(File path)
	{
		this.path = path;
	}
	
	public void setReader(ICrateMetaReader reader)
	{
		this.metaReader = reader;
	}
	
	/**
	 * Get the crate
	 * @return null if the read is unsuccessful
	 * @note This method will only return a result after read() has been called
	 */
	public Crate getCrate()
	{
		return crate;
	}

	public boolean read()
	{
		if(metaReader == null)
			metaReader = new XMLCrateMetaReader(this);
		
		File crateFile = new File(path, Crate.A_B_C_D(""));
		if(!crateFile.exists())
			return false;
		try 
		{	
			metaReader.parse(new FileInputStream(crateFile));
		} 
		catch (FileNotFoundException e) 
		{
			ErrorLog.getInstance().logError(Crate.A_B_C_D("") + crateFile.toURI());
		}
		crate = metaReader.getCrate();
		
		return crate != null;
	}
	
	//Get a crate file; returns null if the file lies outside the crate folder
	public IImageFile getFile(String relative)
	{
		File file = new File(path, relative);
		if(!isInsideCrate(file))
		{
			ErrorLog.getInstance().logError(relative);
			return null;
		}
		return new LocalImageFile(path, file);
	}
	
	private boolean isInsideCrate(File file)
	{
		try
		{
			String base = path.getCanonicalPath();
			String target = file.getCanonicalPath();
			if(!base.endsWith(File.separator))
				base = base + File.separator;
			return target.startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public static void main(String[] args)
	{
		SystemRepository.initialize(new File(Crate.A_B_C_D("")));
		FileSystemCrateReader reader = new FileSystemCrateReader(new File(Crate.A_B_C_D("")));
		
		if(reader.read())
		{
			Crate c = reader.getCrate();
			System.out.println(c);
		}
	}
}
