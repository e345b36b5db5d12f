package onyx.crate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import onyx.crate.image.IImageFile;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;

import org.w3c.dom.Node;

public class Crate extends CrateObject
{
	/** The File this Crate represents */
	private File		crateFile;
	
	/** The Crates Name */
	private String		name;
	
	/** The JobId for the Crate */
	private String		jobId;
	
	/** The IPrinter this Crate is going to */
	private IPrinter	printer;
	
	/** The IMediaGroup the Crate is on */
	private IMediaGroup	mediaGroup;
	
	/** The IMedia the Crate is on */
	private IMedia media;

	/** The IMode the Crate is in */
	private IMode mode;
	
	/** The PageSize of the Crate */
	private PageSize	pageSize;
	
	/** IImageFiles the Crate References */
	private HashSet<IImageFile> imageFiles = new HashSet<IImageFile>();

	/** Collection of Layouts */
	private Collection<Layout> layouts = new ArrayList<Layout>();

	/** The namespaces to write */
	private HashMap<String, String> namespaces = new HashMap<String, String>();
	
	public Crate()
	{
		super();
	}

	/**
	 * Sets the File representing this Crate
	 * @param file A File that is / represents this Crate
	 */
	public void setFile(File file)
		{ crateFile = file; }
	
	/**
	 * Getter for the File representing this Crate
	 * @return File
	 */
	public File getFile()
		{ return(crateFile); }

	/**
	 * Sets the Crates Name
	 * @param name
	 */
	public void setName(String name)
		{ this.name = name; }
	
	/**
	 * Getter for the Crates Name
	 * @return
	 */
	public String getName()
		{ return(name); }
	
	/**
	 * Sets the Job ID for the Crate
	 * @param jobId
	 */
	public void setJobId(String jobId)
		{ this.jobId = jobId; }

	/**
	 * Getter for the Job ID
	 * @return String
	 */
	public String getJobId()
		{ return(jobId); }
	
	/**
	 * Setter for the IPrinter this Crate is going to
	 * @param printer
	 */
	public void setPrinter(IPrinter printer)
		{ this.printer = printer; }
	
	/**
	 * Getter for the IPrinter this Crate is going to
	 * @return IPrinter
	 */
	public IPrinter getPrinter()
		{ return(printer); }
	
	/**
	 * Setter for the IMediaGroup the Crate is on
	 * @param group IMediaGroup
	 */
	public void setMediaGroup(IMediaGroup group)
		{ mediaGroup = group; }
	
	/**
	 * Getter for the IMediaGroup the Crate is on
	 * @return IMediaGroup
	 */
	public IMediaGroup getMediaGroup()
		{ return(mediaGroup); }
	
	/**
	 * Setter for the IMedia the Crate is on
	 * @param media IMedia
	 */
	public void setMedia(IMedia media)
		{ this.media = media; }
	
	/**
	 * Getter for the IMedia the Crate is on
	 * @return IMedia The media the Crate is on
	 */
	public IMedia getMedia()
		{ return(media); }
	
	/**
	 * Setter for the IMode the Crate is in
	 * @param mode IMode
	 */
	public void setMode(IMode mode)
		{ this.mode = mode; }
		
	/**
	 * Getter for the IMode the Crate is in
	 * @return IMode The Mode the Crate is in
	 */
	public IMode getMode()
		{ return(mode); }
	
	/**
	 * Setter for the PageSize of the Crate
	 * @param size PageSize
	 */
	public void setPageSize(PageSize size)
		{ pageSize = size; }
	
	/**
	 * Getter for the PageSize of the Crate
	 * @return PageSize The size of the Crate
	 */
	public PageSize getPageSize()
		{ return(pageSize); }
	
	/**
	 * Adds a Layout to the Crate
	 * @param layout Layout to add to the Crate
	 * @return boolean True on success
	 */
	public boolean addLayout(Layout layout)
		{ return(layouts.add(layout)); }

	/**
	 * Sets the Layouts for the Crate
	 * @param layouts Layouts for the Crate
	 */
	public void setLayouts(Collection<Layout> layouts)
		{ this.layouts = layouts; }
	
	/**
	 * Getter for the Layouts in the Crate
	 * @return Collection<Layout>
	 */
	public Collection<Layout> getLayouts()
		{ return(layouts); }
	
	/**
	 * Removes a Layout from the Crate
	 * @param layout Layout to remove from the Crate
	 * @return boolean True on success
	 */
	public boolean removeLayout(Layout layout)
		{ return(layouts.remove(layout)); }
	
	/**
	 * Gets the IImageFiles for the Crate
	 * @return Collection<IImageFile>
	 */
	public Collection<IImageFile> getImageFiles()
		{ return(imageFiles); }
	
	/**
	 * Gets the IImageFile held by the Crate that equals the one passed,
	 * adding the passed one if none is held yet
	 * @param imageFile The IImageFile to look up
	 * @return IImageFile The IImageFile held by the Crate
	 */
	public IImageFile getImageFile(IImageFile imageFile)
	{
		if(imageFiles.contains(imageFile))
		{
			for(IImageFile file : imageFiles)
				if(file.equals(imageFile))
					return(file);
		}
		
		imageFiles.add(imageFile);
		return(imageFile);
	}
	
	/**
	 * Removes a IImageFile from the Crate
	 * @param file IImageFile
	 * @return boolean True on Success
	 */
	public boolean removeImageFile(IImageFile file)
		{ return(imageFiles.remove(file)); }

	/**
	 * Adds a namespace to the namespaces map
	 * @param namespace Namespace
	 * @param prefix Prefix for the namespace
	 */
	public void addNamespace(String namespace, String prefix)
		{ namespaces.put(namespace, prefix); }
	
	/**
	 * Gets the namespaces as a map
	 * @return HashMap<String, String> The namespaces
	 */
	public HashMap<String, String> getNamespaces()
		{ return(namespaces); }

	/**
	 * ToString for the Crate
	 * @return String The Crate as a String
	 */
	@Override
	public String toString()
		{ return(indentString(0)); }

	/**
	 * ToString for the Crate, indent level given
	 * @param spaces Spaces for the indent level
	 * @return String The Crate as a String with indent level
	 */
	public String indentString(int spaces)
	{
		String space = decode("");
		for(int x = 0; x < spaces; x++)
			space = space + decode("");
		
    StringBuilder str = new StringBuilder();
		str.append(space + decode("") + getName() + decode(""));
		str.append(space + decode("") + getJobId() + decode(""));
		str.append(space + decode("") + getPrinter() + decode(""));
		str.append(space + decode("") + getMediaGroup() + decode(""));
		str.append(space + decode("") + getMedia() + decode(""));
		str.append(space + decode("") + getMode() + decode(""));
		str.append(space + decode("") + getPageSize() + decode(""));
		
		if(getData().size() > 0)
		{
			str.append(space + decode(""));
			for(Object data : getData())
				if(data instanceof Node)
					str.append(space + decode("") + ((Node)data).getNamespaceURI() + decode("") + ((Node)data).getNodeName() + decode(""));
		}
		
		for(Layout layout : getLayouts())
			str.append(layout.indentString(2));
		
		return(str.toString());
	}
	
	/** Each char is decremented by one and XORed with its position */
	public static String decode(String enc)
  {
   char[] chars = new char[enc.length()];
   enc.getChars(0, enc.length(), chars, 0);
   int xor = 0;
   for(int i = 0; i < chars.length; i++)
    chars[i] = (char) ((chars[i] - 1) ^
  (xor++ & 0XFFFF));
    String clear = new String(chars);
  
   return(clear);
  }

    public static String A_B_C_D(String s) {
	return s;
    }
}
