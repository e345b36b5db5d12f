package onyx.core.cutfile.xml;

import java.awt.Dimension;
import java.io.File;

import onyx.core.admin.AboutTab;

/**
 * 표시할 컷파일의 정보를 가져오기 위한 Java Bean 형태의 클래스
 */

public class CutFileInfo {
public String filePath = AboutTab.A_B_C_D("");
public String deviceModel = AboutTab.A_B_C_D("");
public String applicationName = AboutTab.A_B_C_D("");

public String jobName = AboutTab.A_B_C_D("");
public Dimension jobSize;

public String mediaName = AboutTab.A_B_C_D("");
public String fileName = AboutTab.A_B_C_D("");

/**
 * 생성자
 */
public CutFileInfo() {
	jobSize = null;
}

public File file = null;

public CutFileInfo(File file) {
	this();
	this.file = file;
	this.filePath = file.getAbsolutePath();
}




/**
 * 클래스 내 멤버 변수들을 보기 쉬운 String 형식으로 리턴
 */
@Override
public String toString() {
	StringBuffer sb = new StringBuffer();

	sb.append('[');
	sb.append(filePath);
	sb.append(AboutTab.A_B_C_D(""));
	sb.append(jobName);
	sb.append(AboutTab.A_B_C_D(""));
	sb.append(jobSize == null ? null : jobSize.getWidth());
	sb.append(AboutTab.A_B_C_D(""));
	sb.append(jobSize == null ? null : jobSize.getHeight());
	sb.append(AboutTab.A_B_C_D(""));
	sb.append(applicationName);
	sb.append(AboutTab.A_B_C_D(""));
	sb.append(deviceModel);
	sb.append(AboutTab.A_B_C_D(""));

	sb.append(mediaName);
		
	sb.append(AboutTab.A_B_C_D(""));



	return sb.toString();
}

/**
 * 파일이 존재하면 확장자를 뺀 파일명을, 없으면 null을 리턴
 */
public String getFileName(){
	    	 File f = new File(filePath);
	 if (f.exists()){
	    	
	      String fileName = f.getName();
	      if (fileName.endsWith(AboutTab.A_B_C_D(""))){
	    	  return fileName.substring(0, (fileName.length()-4));
	      }else{
	        return  fileName;
	      }    
	    }
	return null;
}





/**
 * Pass-through for the strings that the cut file classes hide: gives its argument back unchanged.
 */
public static String A_B_C_D(String s) {
	return s;
}
}
