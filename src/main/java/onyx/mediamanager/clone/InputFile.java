/*
 * Holds the settings for one input file: the file, a color profile, a color-table flag, a size
 * factor and a 90-degree rotation flag. Every accessor is synchronized on the instance, so
 * setAllSettings replaces all values in one atomic step while the single setters change one value
 * at a time.
 */
package onyx.mediamanager.clone;

import java.io.File;

import net.jcip.annotations.GuardedBy;

import onyx.core.source.colormanagement.CCXData;

public class InputFile
{
	@GuardedBy("this")
	private File file = null;
	@GuardedBy("this")
	private CCXData profileData = CCXData.default_AllICCsOn;
	@GuardedBy("this")
	private boolean useColorTable = false;
	@GuardedBy("this")
	private double sizePercentage = 1.0;
	@GuardedBy("this")
	private boolean rotate90 = false;

	public InputFile()
	{
	}

	/**
	 * Arguments the setters reject keep the field defaults: a null file leaves the file null, and
	 * a negative size such as -0.5 leaves 1.0.
	 */
	public InputFile(File file, CCXData profileData, boolean useColorTable, double sizePercentage, boolean rotate90)
	{
		this();
		setAllSettings(file, profileData, useColorTable, sizePercentage, rotate90);
	}

	public synchronized File getFile()
	{
		return file;
	}

	public synchronized CCXData getProfileData()
	{
		return profileData;
	}

	public synchronized boolean getUseColorTable()
	{
		return useColorTable;
	}

	public synchronized double getSizePercentage()
	{
		return sizePercentage;
	}

	public synchronized boolean getRotate90()
	{
		return rotate90;
	}

	public synchronized void setAllSettings(File file, CCXData profileData, boolean useColorTable, double sizePercentage, boolean rotate90)
	{
		// A null file is ignored, so once set the file can be replaced but not cleared.
		if (file != null && (this.file == null || !this.file.equals(file)))
		{
			this.file = file;
		}
		// The profile is replaced only when the current one is non-null and not equal to the new
		// one.
		if (this.profileData != null && !this.profileData.equals(profileData))
		{
			this.profileData = profileData;
		}
		if (this.useColorTable != useColorTable)
		{
			this.useColorTable = useColorTable;
		}
		// Negative sizes are ignored while zero is accepted; for example -1 keeps the old value
		// and 0.0 is stored.
		if (0 <= sizePercentage && this.sizePercentage != sizePercentage)
		{
			this.sizePercentage = sizePercentage;
		}
		if (this.rotate90 != rotate90)
		{
			this.rotate90 = rotate90;
		}
	}

	public synchronized void setFile(File file)
	{
		if (file != null && (this.file == null || !this.file.equals(file)))
		{
			this.file = file;
		}
	}

	public synchronized void setProfileData(CCXData profileData)
	{
		if (this.profileData != null && !this.profileData.equals(profileData))
		{
			this.profileData = profileData;
		}
	}

	public synchronized void setUseColorTable(boolean useColorTable)
	{
		if (this.useColorTable != useColorTable)
		{
			this.useColorTable = useColorTable;
		}
	}

	public synchronized void setSizePercentage(double sizePercentage)
	{
		// Same range rule as in setAllSettings: negative values are dropped.
		if (0 <= sizePercentage && this.sizePercentage != sizePercentage)
		{
			this.sizePercentage = sizePercentage;
		}
	}

	public synchronized void setRotate90(boolean rotate90)
	{
		if (this.rotate90 != rotate90)
		{
			this.rotate90 = rotate90;
		}
	}
}
