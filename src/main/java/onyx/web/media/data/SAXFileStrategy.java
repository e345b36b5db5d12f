/*
 * Loads a media map file once, during construction, and keeps two views of it for HTTP replies: a
 * DOM subtree for each printer, stored in a map under the printer's name, and a single listing
 * document with one short element per printer. readXML runs a SAX parse through the inner
 * SAXHandler. The handler copies each element's attributes into new DOM elements and links
 * children to their parents at end tags. getPrinterInfo and getPrinterList then pass the stored
 * nodes to sendXML from the superclass. docLock guards the listing document and printersLock
 * guards the map.
 */
package onyx.web.media.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

public class SAXFileStrategy extends XMLFileStrategy
{
    /**
     * A HashMap mapping printer names to their printer nodes.
     */
    private final HashMap<String, Node> printers =
            new HashMap<String, Node>();
    
    /**
     * The cached printer document.
     */
    private Document cachedPrinterDoc;
    
    /**
     * Lock object used for the printer document.
     */
    private final Object docLock = new Object();
    
    /**
     * This lock is separate from docLock, so lookups in printers wait only for the per-printer
     * puts, not for the whole-file read that holds docLock.
     */
    private final Object printersLock = new Object();
    
    private static final String MANUFACTURER_TAG = "manufacturer";
    
    private static final String MEDIAGROUP_TAG = "mediagroup";
    
    private static final String MEDIA_TAG = "media";
    
    private static final String MODE_TAG = "mode";
    
    private static final String NAME_TAG = "name";

    private static final String PRINTER_TAG = "printer";
    
    private static final String PRINTERS_TAG = "printers";
    
    /**
     * The root of cachedPrinterDoc. Listing elements are appended to it during the parse, and it
     * is attached to the document only after parsing completes.
     */
    private Element cachedRoot;
    
    public SAXFileStrategy(final String mapFilePath)
    {
        super(mapFilePath);

        // Parsing runs inside the constructor, so a finished instance has already loaded the file
        // or failed to.
        readXML();
    }
    
    public SAXFileStrategy(final File mapFile)
    {
        super(mapFile);

        readXML();
    }
    
    /**
     * <p>
     *  Finds printer info for the specified printer and sends it back using the
     *  response parameter.
     * </p>
     * 
     * <p>
     *  Sends nothing if the passed in printer doesn't exist.
     * </p>
     *
     * @param printerName   The name of the printer.
     * @param response      Used to send xml data to the client.
     */
    public void getPrinterInfo(final String printerName,
            final HttpServletResponse response)
    {
        synchronized (printersLock)
        {
            // A printer enters the map only at its end tag, so any node found here has its whole
            // subtree. An unknown name sends nothing.
            Node printerNode = printers.get(printerName);

            if (printerNode != null)
            {
                sendXML(response, printerNode);
            }
        }
    }
    
    /**
     * <p>
     *  Sends the cached printer list document back using the response
     *  parameter.
     * </p>
     *
     * @param response  Used to send xml data to the client.
     */
    public void getPrinterList(final HttpServletResponse response)
    {
        synchronized (docLock)
        {
            // Synchronizing on docLock keeps the listing from being sent while readXML is still
            // filling it.
            sendXML(response, cachedPrinterDoc);
        }
    }
    
    /**
     * Iterates over all printers in the media file and adds them to the
     * <code>printers</code> Map.
     */
    private void readXML()
    {
        synchronized(docLock)
        {
            // If the file is missing, printers stays empty and cachedPrinterDoc stays null.
            if (mapFile != null && mapFile.exists())
            {
                FileInputStream mapStream = null;

                try
                {
                    mapStream = new FileInputStream(mapFile);
                    
                    // This document is created before parsing because SAXHandler writes listing
                    // elements into it while the parse runs.
                    cachedPrinterDoc = DocumentBuilderFactory.newInstance()
                            .newDocumentBuilder().newDocument();
                    
                    cachedRoot = cachedPrinterDoc.createElement(
                            Listener.A_B_C_D(""));
                    
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // External entities are not resolved.
                    factory.setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
                    factory.setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
                    // The parse runs on this thread while docLock is held. SAXHandler's own
                    // synchronized(docLock) re-enters the same monitor, which Java allows for the
                    // owning thread.
                    factory.newSAXParser().parse(
                            mapStream, new SAXHandler());

                    // This step is skipped if parsing throws. The document then has no root
                    // element, while printers whose end tag was already reached stay in the map.
                    cachedPrinterDoc.appendChild(cachedRoot);
                }
                catch (Exception e)
                {
                    // Any failure, including parser and I/O errors, is only printed, and
                    // construction still completes.
                    e.printStackTrace();
                }
                finally
                {
                    if (mapStream != null)
                    {
                        try
                        {
                            mapStream.close();
                        }
                        catch (IOException e)
                        {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * A ContentHandler used in tandem with a SAXParser to read the media XML
     * on a tag-to-tag basis.
     */
    private class SAXHandler extends DefaultHandler
    {
        /**
         * The handler's own document, separate from cachedPrinterDoc; the full per-printer
         * subtrees stored in printers are created in it.
         */
        private Document document;

        /**
         * The printer, group and media elements currently open. Each is replaced when a new one
         * starts and is attached to its parent when it ends.
         */
        private Element printerNode;
        private Element groupNode;
        private Element mediaNode;
        
        private String printerName;

        /**
         * Creates a new SaxHandler.
         */
        private SAXHandler()
        {
            try
            {
                document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().newDocument();
            }
            catch (ParserConfigurationException e) 
            {
                // document stays null
            }

        }

        @Override
        public void startElement(final String uri, final String localName,
                final String qName, final Attributes attributes)
                throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);

            String tagName;
            
            // With a parser that is not namespace-aware, which is the factory default, localName
            // is empty, so the tag name comes from qName.
            if (localName.length() == 0)
            {
                tagName = qName;
            }
            else
            {
                tagName = localName;
            }
            
            if (tagName.equals(Listener.A_B_C_D("")))
            {
                printerNode = document.createElement(Listener.A_B_C_D(""));
                printerName = attributes.getValue(Listener.A_B_C_D(""));

                int attributesLength = attributes.getLength();
                
                for (int i = 0; i < attributesLength; i++)
                {
                    // Every attribute is copied under its qualified name, so the stored printer
                    // node keeps all of the source element's attributes.
                    printerNode.setAttribute(attributes.getQName(i),
                            attributes.getValue(i));
                }
                
                // The listing gets only two attributes per printer, one of them printerName. A
                // second printer with the same name adds another listing entry, while the map
                // keeps only the later node.
                synchronized (docLock)
                {
                    // Also write the printer to the printer listing document.
                    Element cachedPrinterNode =
                            cachedPrinterDoc.createElement(Listener.A_B_C_D(""));

                    cachedPrinterNode.setAttribute(Listener.A_B_C_D(""),
                            attributes.getValue(Listener.A_B_C_D("")));

                    cachedPrinterNode.setAttribute(Listener.A_B_C_D(""),
                            printerName);

                    cachedRoot.appendChild(cachedPrinterNode);
                }
            }
            else if (tagName.equals(Listener.A_B_C_D("")))
            {
                groupNode = document.createElement(Listener.A_B_C_D(""));
                
                int attributesLength = attributes.getLength();
                
                for (int i = 0; i < attributesLength; i++)
                {
                    groupNode.setAttribute(attributes.getQName(i),
                            attributes.getValue(i));
                }
            }
            else if (tagName.equals(Listener.A_B_C_D("")))
            {
                mediaNode = document.createElement(Listener.A_B_C_D(""));
                int attributesLength = attributes.getLength();
                
                for (int i = 0; i < attributesLength; i++)
                {
                    mediaNode.setAttribute(attributes.getQName(i),
                            attributes.getValue(i));
                }
            }
            else if (tagName.equals(Listener.A_B_C_D("nogg")))
            {
                Element modeNode = document.createElement(Listener.A_B_C_D("nogg"));
                int attributesLength = attributes.getLength();
                
                for (int i = 0; i < attributesLength; i++)
                {
                    modeNode.setAttribute(attributes.getQName(i),
                            attributes.getValue(i));
                }
                
                // Mode elements are attached to the open media element right away, because nothing
                // nested inside them is tracked.
                mediaNode.appendChild(modeNode);
            }
        }

        @Override
        public void endElement(final String uri, final String localName,
                final String qName)
                throws SAXException
        {
            super.endElement(uri, localName, qName);

            String tagName;
            
            if (localName.length() == 0)
            {
                tagName = qName;
            }
            else
            {
                tagName = localName;
            }
            
            if (tagName.equals(Listener.A_B_C_D("")))
            {
                synchronized(printersLock)
                {
                    // The printer is stored only at its end tag, after its groups have been
                    // appended. A later printer with the same name replaces this entry.
                    printers.put(printerName, printerNode);
                }
            }
            else if (tagName.equals(Listener.A_B_C_D("")))
            {
                // Each group joins the current printer once all of its media have been appended to
                // it.
                printerNode.appendChild(groupNode);
            }
            else if (tagName.equals(Listener.A_B_C_D("")))
            {
                // A media joins the current group at its end tag, after its modes were added at
                // their start tags.
                groupNode.appendChild(mediaNode);
            }
        }
    }
}
