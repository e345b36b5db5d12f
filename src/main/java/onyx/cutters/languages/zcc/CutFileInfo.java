/*
 * Plain holder for metadata read from one cut file: its path, application, job, media and device
 * strings, a size and a name. The File constructor records the absolute path, toString joins the
 * fields into one bracketed line, and getFileName works out a name from filePath on disk at each
 * call instead of returning the fileName field.
 */
package onyx.cutters.languages.zcc;

import java.awt.Dimension;
import java.io.File;

import onyx.cutters.languages.dmpl.DMPL;

public class CutFileInfo {
	
	public File file = null;
	
	/** 文件全路径 */
	public String filePath = DMPL.SettingFactory.A_B_C_D(""); 
	/** 设备型号 */
	public String deviceModel = DMPL.SettingFactory.A_B_C_D(""); 
	/** 软件名称 */
	public String applicationName = DMPL.SettingFactory.A_B_C_D(""); 
	/** 作业名称 */
	public String jobName = DMPL.SettingFactory.A_B_C_D(""); 
	/** 媒介描述 */
	public String mediaName = DMPL.SettingFactory.A_B_C_D(""); 
	/** 作业大小 */
	public Dimension jobSize = null; 
	/** 文件名称 */
	public String fileName = DMPL.SettingFactory.A_B_C_D(""); 
	
	public CutFileInfo() {
		
	}
	
	/**
	 * The file must not be null, since its absolute path is read at once.
	 */
	public CutFileInfo(File file) {
		this();
		this.file = file;
		this.filePath = file.getAbsolutePath();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append('[').append(filePath).append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(jobName).append(DMPL.SettingFactory.A_B_C_D(""));
		// A null jobSize prints null for both width and height instead of throwing.
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(jobSize == null ? null : jobSize.getWidth()).append(DMPL.SettingFactory.A_B_C_D("")).append(jobSize == null ? null : jobSize.getHeight()).append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(applicationName).append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(deviceModel).append(DMPL.SettingFactory.A_B_C_D(""));
		sb.append(DMPL.SettingFactory.A_B_C_D("")).append(mediaName).append(DMPL.SettingFactory.A_B_C_D(""));
		
		return sb.toString();
	}
	
	public String getFileName() {
		File tmpFile = new File(filePath);
		// Returns null when nothing exists at filePath.
		if(tmpFile.exists()) {
			String nameString = tmpFile.getName();
			// A name ending with the fixed suffix loses its last four characters, so a
			// ten-character name gives six.
			if(nameString.endsWith(DMPL.SettingFactory.A_B_C_D(""))) {
				return nameString.substring(0, nameString.length() - 4);
			}
			return nameString;
		}
		return null;
	}
	
}
