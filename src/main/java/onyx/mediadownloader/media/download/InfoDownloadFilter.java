/*
 * Collects a downloaded XML document in memory and, on first request, parses it with
 * MediaXmlReader to hand out manufacturers and the printer. Bytes arrive through write into a
 * ByteArrayOutputStream. The first getter call turns them into an input stream and parses them
 * once. Later calls reuse the same reader, so bytes written afterward are not read.
 */
package onyx.mediadownloader.media.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import onyx.framework.utils.ErrorLog;
import onyx.web.media.data.ManufacturerInfo;
import onyx.web.media.data.MediaXmlReader;
import onyx.web.media.data.PrinterInfo;

import org.xml.sax.SAXException;

public class InfoDownloadFilter extends AbstractReaderFilter {


    private MediaXmlReader xml;

    public InfoDownloadFilter() {
        super(new ByteArrayOutputStream());
    }

    private void readXml() {
        readXml(new ByteArrayInputStream(((ByteArrayOutputStream) stream).toByteArray()));
    }
    
    /**
     * Parse errors are only logged and xml is still assigned, so after a failed read the getters
     * work from whatever state the reader was left in.
     */
    void readXml(InputStream in) {
        xml = new MediaXmlReader(in);
        try {
            xml.read();
        } catch (ParserConfigurationException e) {
            ErrorLog.getInstance().logError(e.toString());
        } catch (SAXException e) {
            ErrorLog.getInstance().logError(e.toString());
        } catch (IOException e) {
            ErrorLog.getInstance().logError(e.toString());
        }
    }

    /**
     * Get a list of Manufacturers.
     *
     * @return a list of Manufacturers
     */
    public List<ManufacturerInfo> getManufacturers() {
        if (xml == null) {
            readXml();
        }
        // Returns a new ArrayList, so callers may change it without altering the reader's own
        // list.
        return new ArrayList<ManufacturerInfo>(xml.getManufacturers());
    }

    /**
     * Get the printer.
     *
     * @return the printer
     */
    public PrinterInfo getPrinter() {
        if (xml == null) {
            readXml();
        }
        return xml.getPrinter();
    }   
}
