package onyx.preflight.job;

import java.io.File;

import onyx.core.source.ISource;

/**
 * The name a nest's print job is sent under: the nest's name, the file name of its first image, or
 * a custom text.
 */
public class PrintName
{
	public enum PrintNameType
	{
		NAME, IMAGE, CUSTOM
	}

	/**
	 * Transient, so it is not stored with the name settings, yet getPrintName reads it on every
	 * call.
	 */
	private transient PageManager manager;
	private PrintNameType type = PrintNameType.NAME;
	private String custom = "";

	public PrintName(PageManager manager)
	{
		this.manager = manager;
	}

	public PrintNameType getType()
	{
		return type;
	}

	public void setType(PrintNameType type)
	{
		this.type = type;
	}

	public String getCustom()
	{
		return custom;
	}

	public void setCustom(String custom)
	{
		this.custom = custom;
	}

	/**
	 * The name to print under. An image name falls back to the nest's name when the nest holds no
	 * image; an empty custom text does the same.
	 */
	public String getPrintName()
	{
		if (type == PrintNameType.IMAGE)
		{
			// Takes the file name of the first source that has an input file; sources without one
			// are skipped.
			for (ISource source : manager.getAllSources())
			{
				File file = source.getInputFile();
				if (file != null)
					return file.getName();
			}
		}
		else if (type == PrintNameType.CUSTOM && custom != null && custom.length() > 0)
		{
			return custom;
		}
		// Reached for NAME, for IMAGE when no source has an input file, and for a null or empty
		// custom text.
		return manager.getName();
	}
}
