/*
 * Holds job details read from a cut file header: path, application, device model, job and media
 * names, job size and file name. String fields start from A_B_C_D text, file and jobSize start as
 * null, and a parser fills the fields in place.
 */
package onyx.cutters.languages.xml;

import java.awt.Dimension;
import java.io.File;

import onyx.cutters.languages.dmpl.DMPL;

/**
 * CutFileInfo Class<br>
 * <br>
 * The <code>CutFileInfo</code> class represents a parsed cut file that contains information
 * about the job.
 * <br>
*/
public class CutFileInfo {

	// Public members
	public File file = null;
	public String filePath = DMPL.SettingFactory.A_B_C_D("");
	public String deviceModel = DMPL.SettingFactory.A_B_C_D("");
	public String applicationName = DMPL.SettingFactory.A_B_C_D("");
	public String jobName = DMPL.SettingFactory.A_B_C_D("");
	public String mediaName = DMPL.SettingFactory.A_B_C_D("");
	public Dimension jobSize = null;
	public String fileName = DMPL.SettingFactory.A_B_C_D("");

	public CutFileInfo()
	{
		// Empty
	}
	
	/**
	 * Records the file and its absolute path; a null file throws NullPointerException here.
	 */
	public CutFileInfo(File file)
	{
		this.file = file;
		this.filePath = file.getAbsolutePath();
	}

	@Override
	public String toString() {
		// Builds a one-line bracketed summary; a null jobSize shows as null for both width and
		// height.
		StringBuffer sb = new StringBuffer();
		sb.append('[').append(filePath).append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(jobName)
				.append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(jobSize == null ? null : jobSize.getWidth())
				.append(DMPL.SettingFactory.A_B_C_D("")).append(jobSize == null ? null : jobSize.getHeight())
				.append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(applicationName)
				.append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(deviceModel)
				.append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(mediaName)
				.append(DMPL.SettingFactory.A_B_C_D(""));

		return sb.toString();
	}

	/**
	 * Returns null when nothing exists at filePath; otherwise returns the name with its last four
	 * characters removed if it ends with the A_B_C_D suffix, or the full name if not.
	 */
	public String getFileName() {
		File f = new File(filePath);
		if (f.exists()) {
			String name = f.getName();
			if (name.endsWith(DMPL.SettingFactory.A_B_C_D("")))
				return name.substring(0, name.length()-4);
			else
				return name;
		} else {
			return null;
		}

	}
	
}
