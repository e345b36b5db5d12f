/*
 * Saves a crate to a folder. The crate's metadata goes to a file inside path through an
 * ICrateMetaWriter, which is XML by default, and each image file of the crate is copied into a
 * subfolder. setCrate must be called before write. main reads a crate with FileSystemCrateReader
 * and writes it back out to another folder.
 */
package onyx.crate.storage.filesystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import onyx.crate.Crate;
import onyx.crate.image.IImageFile;
import onyx.crate.storage.ICrateMetaWriter;
import onyx.crate.storage.ICrateWriter;
import onyx.crate.storage.xml.XMLCrateMetaWriter;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.repository.SystemRepository;

public class FileSystemCrateWriter implements ICrateWriter
{
	private File path;
	
	private Crate crate;
	
	private ICrateMetaWriter metaWriter;
	
	public FileSystemCrateWriter(File path)
	{
		this.path = path;
	}
	
	public void setCrate(Crate crate)
	{
		this.crate = crate;
	}
	
	public boolean write()
	{
		// metaWriter is private and has no setter, so write always uses the XML writer made here,
		// with this object passed as its owner.
		if(metaWriter == null)
			metaWriter = new XMLCrateMetaWriter(this); //default XML metadata writer
		
		//path must not be a file
		if(path.isFile())
			return false;
		
		//if path does not exist, then make it
		if(!path.exists())
			path.mkdirs();
		
		File crateFile = new File(path, Crate.A_B_C_D(""));
		
		//write crate to the crateFile
		metaWriter.setCrate(crate);
		try
		{
			metaWriter.write(new FileOutputStream(crateFile));
			
			File crateDir = new File(path, Crate.A_B_C_D(""));
			
			// Images are copied only when this call creates the folder; if the folder already
			// exists, or creating it fails, no image is written.
			if(crateDir.mkdirs())
			{
				for(IImageFile image : crate.getImageFiles())
				{
					// Only the file name is kept, so two images with the same name in different
					// folders map to one target.
					File imageFile = new File(crateDir, image.getFile().getName());
					
					// createNewFile returns false when the target already exists, so an existing
					// file is never overwritten and a same-named second image is skipped.
					if((imageFile.getParentFile().isDirectory() || imageFile.getParentFile().mkdir()) && imageFile.createNewFile())
					{
						FileUtils.write(image.getInputStream(), new FileOutputStream(imageFile));
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is caught before IOException because it is a subclass; the
			// later handler covers failures of createNewFile and the copy.
			ErrorLog.getInstance().logError(Crate.A_B_C_D("") + crateFile.toURI());
			return false;
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(Crate.A_B_C_D("")+ path.toURI());
			return false;
		}
		
		return true;
	}
	
	public static void main(String[] args)
	{
		SystemRepository.initialize(new File(Crate.A_B_C_D("")));
		
		FileSystemCrateReader fscReader = new FileSystemCrateReader(new File(Crate.A_B_C_D("")));
		Crate fscCrate = null;
		if(fscReader.read())
		{
			fscCrate = fscReader.getCrate();
			System.out.println(fscCrate);
		}
		
		if(fscCrate != null)
		{
			FileSystemCrateWriter writer = new FileSystemCrateWriter(new File(Crate.A_B_C_D("")));
			writer.setCrate(fscCrate);
			if(writer.write())
				System.out.println(Crate.A_B_C_D(""));
		}
	}
}
