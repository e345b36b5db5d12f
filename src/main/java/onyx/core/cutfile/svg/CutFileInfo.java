/*
 * Holds the header details of a cut file in public fields that a parser writes directly. The
 * string fields start with the value from AboutTab.A_B_C_D and jobSize starts null, so callers
 * must cope with an unset size. toString renders every field for debugging, and getFileName
 * derives a name from filePath rather than from the fileName field.
 */
package onyx.core.cutfile.svg;

import java.awt.Dimension;
import java.io.File;

import onyx.core.admin.AboutTab;

public class CutFileInfo {
	
	public File file = null;
	public String filePath = AboutTab.A_B_C_D("") ;
	public String deviceModel = AboutTab.A_B_C_D("");
	public String applicationName = AboutTab.A_B_C_D("") ;
	public String jobName = AboutTab.A_B_C_D("") ;
	public String mediaName = AboutTab.A_B_C_D("");
	/**
	 * Stays null until a size with a recognised unit is parsed; toString then prints null for both
	 * width and height.
	 */
	public Dimension jobSize = null;
	public String fileName = AboutTab.A_B_C_D("") ;
	
	public CutFileInfo() {
		super();
	}
	
	/**
	 * filePath is taken from the absolute path, so a relative file still yields a full path; a
	 * null file throws NullPointerException.
	 */
	public CutFileInfo(File file) {
		this();
		this.file = file;
		this.filePath = file.getAbsolutePath();
	}
	
	/**
	 * print the contents of this cutfile (for debugging)
	 */
	@Override
	public String toString(){
		StringBuffer toReturn = new StringBuffer();
		toReturn.append('[')
			.append(this.filePath)
			.append(AboutTab.A_B_C_D(""));
		
		toReturn.append(AboutTab.A_B_C_D(""))
			.append(this.jobName)
			.append(AboutTab.A_B_C_D(""));
		
		toReturn.append(AboutTab.A_B_C_D(""))
			.append(this.jobSize == null ? null : this.jobSize.getWidth())
			.append(AboutTab.A_B_C_D(""))
			.append(this.jobSize == null ? null : this.jobSize.getHeight())
			.append(AboutTab.A_B_C_D(""));
		
		toReturn.append(AboutTab.A_B_C_D(""))
			.append(this.applicationName)
			.append(AboutTab.A_B_C_D(""));
		
		toReturn.append(AboutTab.A_B_C_D(""))
			.append(this.deviceModel)
			.append(AboutTab.A_B_C_D(""));
		
		toReturn.append(AboutTab.A_B_C_D(""))
			.append(this.mediaName)
			.append(AboutTab.A_B_C_D(""));

		return toReturn.toString();
	}
	
	/**
	 * Returns null when nothing exists at filePath; otherwise returns the file's name, with its
	 * last four characters cut off when it ends with the given suffix.
	 */
	public String getFileName() {
		java.io.File file = new java.io.File(this.filePath );
		if( file.exists() ) {
			String name = file.getName();
			if( name.endsWith(AboutTab.A_B_C_D("")) ) {
				int pos = name.length() - 4;
				name = name.substring( 0, pos );
			}
			return name;
		}
		return null;
	}
	
}
