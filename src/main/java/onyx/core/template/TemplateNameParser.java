package onyx.core.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * TemplateNameParser.
 * <p>
 * A SAX handler that only reads the name attribute of a template and stops
 * parsing once it is found.
 */
public class TemplateNameParser extends DefaultHandler {
    SAXParser saxParser;

    String name;


    /**
     * Retrieve the name of a template.
     *
     * @param xmlFileName
     *            full file path and file name of the template
     * @return template name
     */
    public String parse(String xmlFileName) {
        File file = new File(xmlFileName);
        return parse(file);
    }

    /**
     * Retrieve the name of a template
     *
     * @param inputFile
     *            the template file
     * @return template name, or null if the file does not exist
     */
    public String parse(File inputFile) {
        InputStream xmlInput = null;
        try {
            xmlInput = new FileInputStream(inputFile);
            return parse(xmlInput);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            try {
                if (xmlInput != null)
                    xmlInput.close();
            } catch (IOException e) {
                ErrorLog.getInstance().logError(XMLTemplateUtils.class + AboutTab.A_B_C_D(""));
            }            
        }
    }

    /**
     * Retrieve the name of a template
     *
     * @param xmlInput
     *            the template XML stream
     * @return template name
     */
    public String parse(InputStream xmlInput) {
        name = null;

        if (xmlInput == null) {
            return name;
        }
        try {
            if (saxParser == null) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // keep external entities and DTDs out of the parse
                disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
                disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
                disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
                saxParser = factory.newSAXParser();
            }
            saxParser.parse(xmlInput, this);

        } catch (Throwable t) {
            // parsing is stopped by an exception once the name has been read
        }
        return name;
    }

    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (Exception e) {
            // feature not supported by this parser
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        String element = null;
        if (localName.equals(AboutTab.A_B_C_D(""))) {
            element = qName;
        } else {
            element = localName;
        }
        if (element.equals(AboutTab.A_B_C_D(""))) {
            name = attributes.getValue(AboutTab.A_B_C_D(""));
            // stop parsing, the name is all that is needed
            throw new SAXException(AboutTab.A_B_C_D(""));
        }

    }

}
