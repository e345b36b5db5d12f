/*
 * Wraps a local file as an IImageFile, giving streams to read or write it and a URI for it that is
 * relative to a base folder where possible. The base comes from the (File, File) constructor,
 * which FileSystemCrateReader.getFile uses, while the (File, String) constructor sets a prefix
 * instead. Equality, hashing and ordering use only the wrapped file, so instances for the same
 * file with different bases or prefixes are equal.
 */
package onyx.crate.storage.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import onyx.crate.Crate;
import onyx.crate.image.IImageFile;
import onyx.crate.utils.CrateDimension;

public class LocalImageFile implements IImageFile, Comparable<LocalImageFile>
{
	File file;
	File base;
	String prefix;
	
	public LocalImageFile(File file, String prefix)
	{
		this.file = file;
		this.prefix = prefix;
		this.base = null;
	}
	
	public LocalImageFile(File base, File file)
	{
		// The cast selects the (File, String) constructor, leaving prefix null before base is set.
		this(file, (String)null);
		this.base = base;
	}
	
	public File getFile()
	{
		return file;
	}
	
	//Provides a uri relative to the base where possible
	public URI getURI()
	{
		String baseStr;
		
		// Without a base, the file's parent folder serves as the base.
		if(base == null)
			baseStr = file.getParentFile().toURI().toString();
		else 
			baseStr = base.toURI().toString();
		
		String me = file.toURI().toString();
		
		// File.toURI adds a trailing slash for an existing directory, so with base file:/c/a/ and
		// file file:/c/a/img/x.png the result is img/x.png.
		if(me.indexOf(baseStr) >= 0)
		{
			me = me.substring(baseStr.length());
		}
		
		try
		{
			if(prefix == null)
				return new URI(me);
			else
				return new URI(prefix + Crate.A_B_C_D("0") + me);
		
		}
		catch (URISyntaxException e)
		{
			// When the relative string is not a valid URI, the absolute URI of the file is
			// returned instead.
			return file.toURI();
		}
	}
	
	public CrateDimension getImageSize()
	{
		return null;
	}

	@Override
	public int compareTo(LocalImageFile o)
	{
		return this.file.compareTo(o.file);
	}

	@Override
	public InputStream getInputStream()
	{
		// Returns null for a missing file or a directory rather than throwing.
		if(file.exists() && !file.isDirectory())
		{
			try
			{
				return new FileInputStream(file);
			}
			catch (FileNotFoundException e)
			{
				return null;
			}
		}
		
		return null;
	}

	@Override
	public OutputStream getOutputStream()
	{
		if(file.isDirectory())
			return null;
		
		try
		{
			// If a parent folder is missing, createNewFile throws and the method returns null.
			if(!file.exists())
				file.createNewFile();
			
			return new FileOutputStream(file);
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((file == null) ? 0 : file.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		LocalImageFile other = (LocalImageFile) obj;
		if (file == null)
		{
			if (other.file != null) return false;
		}
		else if (!file.equals(other.file)) return false;
		return true;
	}
}
