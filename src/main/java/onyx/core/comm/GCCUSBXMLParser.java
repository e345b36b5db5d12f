package onyx.core.comm;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.core.admin.AboutTab;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the device list of the GCCUSB native library (XML) into devices.
 */
public class GCCUSBXMLParser extends DefaultHandler
{
    private ArrayList<GCCUsbDevice> devices;
        
    public GCCUSBXMLParser()
    {
        devices = new ArrayList<GCCUsbDevice>();
    }
    
    public ArrayList<GCCUsbDevice> parse(String xmlData) 
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        
        try
        {
            // do not resolve external entities or DTDs
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser sp = spf.newSAXParser();
            
            xmlData = xmlData.replaceAll(AboutTab.A_B_C_D("'"), AboutTab.A_B_C_D(""));
            
            InputSource is = new InputSource(new StringReader(xmlData));            
            sp.parse(is, this);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return devices;
    }
    
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
    {
        super.startElement(namespaceURI, localName, qName, atts);
        
        String element = localName.equals(AboutTab.A_B_C_D("")) ? qName : localName;
        
        if(element.equals(AboutTab.A_B_C_D("")))
        {
        }
        else if(element.equals(AboutTab.A_B_C_D("VsaHbtpen")))
        {
            if(atts.getLength() < 1)
                return;
            String devName = atts.getValue(0);
            String devId = atts.getValue(1);
            
            devices.add(new GCCUsbDevice(devName, devId));
        }
    }
}
