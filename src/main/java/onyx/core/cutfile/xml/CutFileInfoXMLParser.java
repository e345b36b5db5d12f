/*
 * Reads summary details of a job file on disk and returns them as a CutFileInfo, or null when the
 * file is absent or the read fails. parse creates a fresh CutFileInfo in a shared field. SAX then
 * calls startElement, which fills that field from the attributes of a matching first element.
 * Parsing stops early by throwing CutFileParseCancelledException, which parse catches to return
 * the filled object.
 */
package onyx.core.cutfile.xml;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.UnitConvert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Job Data Handling XML 파일에 대한 정보를 추출해 주는 Parser.
 * 
 */
public class CutFileInfoXMLParser extends DefaultHandler {

/**
 * Written by parse and filled by startElement, so one parser instance cannot run two parses at
 * once.
 */
CutFileInfo cutFileInfo;

/**
 * May be null; when null, startElement never checks for termination.
 */
private Worker worker; 

/**
 * 생성자
 * @param worker Active Object의 worker
 */
public CutFileInfoXMLParser(Worker worker) {
    this.worker = worker;
}

/**
 * 파싱을 수행하는 메서드
 */
public CutFileInfo parse(String fileName) {
    return parse(new File(fileName));
}

public CutFileInfo parse(File file) {
    return parse(file, 0);
}

/**
 * retry counts attempts already made; a missing file is retried up to three times, one second
 * apart, so there are at most four tries.
 */
private CutFileInfo parse(File file, int retry) {

    /*
     * 파일 정보 검증. 일단 파싱이 수행될 파일이라도 file 변수에 입력해 놓는다.
     */
    cutFileInfo = new CutFileInfo(file);
    
    // cutFileInfo is still reset for this file even when null is returned here.
    if (!file.exists()) {
        return null;
    }
   
    
    
    /*
     * 파싱 수행
     */
    CutFileInfo info = null;
    // info is set only in the cancellation branch, so a parse that reaches the end of the
    // document, or fails, returns null.
    try {
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        parser.parse(file, this);

    } catch (CutFileParseCancelledException e) {
        /*
         * 파싱 수행을 중단. 예외를 받아들이고 info 값에 값을 채움.
         */
        if (cutFileInfo.deviceModel == null || cutFileInfo.deviceModel.equals(AboutTab.A_B_C_D(""))) {
            // Falls back to the directory layout only when the attributes gave no device model.
            populateManually(file);
        }
        info = cutFileInfo;

        System.gc();
        
    } catch (Throwable e) {
        // A NumberFormatException from the size attributes also ends up here and yields null,
        // since only FileNotFoundException is retried.
        if (e instanceof FileNotFoundException) {
            if (retry < 3) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
                return parse(file, ++retry);
            }
        }
    }

    return info;
}



/**
 * 상위 디렉터리 이름을 기종명으로 사용한다.
 */
private void populateManually(File file) {
    // With file /a/b/x.xml, parent is /a/b, index marks the separator before b, and /a is listed;
    // if /a holds an entry with the fixed name, deviceModel becomes b.
    File parent = file.getParentFile();
    if (parent == null)
        return;

    int index = parent.getAbsolutePath().lastIndexOf(File.separator);
    String deviceDirPath = parent.getAbsolutePath().substring(0, index);
    File deviceDir = new File(deviceDirPath);
    
    String[] dirs = deviceDir.list();
    // If list() returns null, for example because the directory cannot be read, this loop throws.
    for (String dir : dirs) {
        if (dir.equals(AboutTab.A_B_C_D(""))) { 

            String path = parent.getAbsolutePath();

            cutFileInfo.deviceModel = path.substring(index + 1, path.length());
            break;
        }
    }
}

/**
 * 실제로 SaxParser가 수행되어 호출되는 메서드. 이름 정보들을 추출해준다.
 */
@Override
public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
    // Lets the Active Object worker stop a long parse at any element boundary.
    if (worker != null) {
        if (worker.checkTerminate()) {
            throw new CutFileParseCancelledException();
        }
    }

    super.startElement(uri, localName, name, atts);

    // Uses the qualified name when localName equals the fixed value.
    name = localName.equals(AboutTab.A_B_C_D("")) ? name : localName;  // 루트 요소 
    
    // Only the first element that matches is read; any other element throws, so parsing ends at
    // the first element that does not match.
    if (name.equals(AboutTab.A_B_C_D(""))) {
        // Fewer than six attributes leaves every field at its default.
        if (atts != null && atts.getLength() >= 6) {
            int index;
               
                    index = atts.getIndex(AboutTab.A_B_C_D("")); 
                       
            cutFileInfo.applicationName
                    = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

            index = atts.getIndex(AboutTab.A_B_C_D(""));
            cutFileInfo.jobName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

            index = atts.getIndex(AboutTab.A_B_C_D(""));
            cutFileInfo.mediaName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

            index = atts.getIndex(AboutTab.A_B_C_D(""));
            cutFileInfo.deviceModel = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

            index = atts.getIndex(AboutTab.A_B_C_D(""));            
            cutFileInfo.fileName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

            index = atts.getIndex(AboutTab.A_B_C_D(""));
            String width = (index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D(""));
            // Turns a decimal comma into a point, so "12,5" becomes "12.5" before numeric parsing.
            width = width.replace(',', '.');

            index = atts.getIndex(AboutTab.A_B_C_D(""));
            String height = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");
            height = height.replace(',', '.');

            index = atts.getIndex(AboutTab.A_B_C_D(""));
            String unit = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");
            // One unit is converted from inches to millimetres; the other is parsed as whole
            // numbers, so "12.5" throws there.
            if (unit != null) {
                if (unit.equals(AboutTab.A_B_C_D(""))) {
                    int width_mm = UnitConvert.inches2mm(Double.parseDouble(width));
                    int height_mm = UnitConvert.inches2mm(Double.parseDouble(height));
                    cutFileInfo.jobSize = new Dimension(width_mm, height_mm);
                } else if (unit.equals(AboutTab.A_B_C_D(""))) {
                    cutFileInfo.jobSize = new Dimension(Integer.parseInt(width), Integer.parseInt(height));
                }
            }
        }
    } else {
        throw new CutFileParseCancelledException();
    }
}


/**
 * 테스트 코드.
 * @param args
 */
public static void main(String[] args) {
    // A null worker disables cancellation checks during the timing run.
    CutFileInfoXMLParser parser = new CutFileInfoXMLParser(null);
    CutFileInfo info = new CutFileInfo();

    for (int i = 1; i < 9; i++) {
        String path = AboutTab.A_B_C_D("") + i + AboutTab.A_B_C_D("");

        long start = 0L;
        long total = 0L;

        for (int j = 0; j < 1000; j++) {
            start = System.currentTimeMillis();
            info = parser.parse(path);
            total += System.currentTimeMillis() - start;
        }

        // Mean milliseconds per parse over the 1000 runs of one path.
        double average = total / 1000.d;

        System.out.print(AboutTab.A_B_C_D("") + path + AboutTab.A_B_C_D("") + average + AboutTab.A_B_C_D(""));

        if (info != null) {
            System.out.println(AboutTab.A_B_C_D("") + info.applicationName
                    + AboutTab.A_B_C_D("") + info.deviceModel + '}');
        } else {
            System.out.println(AboutTab.A_B_C_D(""));
        }
    }
}

/**
 * Extends SAXException so it passes through the SAX parser to parse as a stop signal.
 */
static class CutFileParseCancelledException extends SAXException {
}

}
