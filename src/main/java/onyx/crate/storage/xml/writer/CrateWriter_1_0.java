/*
 * Turns the crate given to setCrate into indented text on a caller-supplied stream. write opens an
 * encoded, buffered writer and emits a header, the crate's namespace pairs, name, job id,
 * repository URI and page size, each between fixed fragments from Crate.A_B_C_D. writeLayouts then
 * passes each layout's images to writeImages, and writeNode writes the DOM elements held in the
 * crate's data, recursing one indent level deeper per child. setCrate must be called before write.
 * Any IOException is logged and turned into a false result.
 */
package onyx.crate.storage.xml.writer;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import onyx.crate.Crate;
import onyx.crate.Layout;
import onyx.crate.image.IImageFile;
import onyx.crate.image.Image;
import onyx.crate.storage.xml.XMLVersionWriter;
import onyx.crate.utils.CrateDimension;
import onyx.framework.localization.XMLWriter;
import onyx.framework.utils.ErrorLog;

public class CrateWriter_1_0 extends XMLWriter implements XMLVersionWriter
{

    /**
     * Set by setCrate and read by write; while it is null, write returns false and leaves the
     * stream untouched.
     */
    private Crate m_crate;

    public void setCrate(Crate crate)
    {
        this.m_crate = crate;
    }

    /**
     * Returns true only after everything is written and the writer, the buffer and outputStream
     * are closed, so on success the caller's stream is closed too.
     */
    public boolean write(OutputStream outputStream)
    {
        if (this.m_crate == null) return false;

        OutputStreamWriter writer = null;
        BufferedOutputStream bufferedOutputStream = null;

        try
        {
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            // The encoding name comes from Crate.A_B_C_D; a name the platform does not know raises
            // UnsupportedEncodingException, caught below.
            writer = new OutputStreamWriter(bufferedOutputStream, Crate.A_B_C_D(""));

            // Indent depth: 0 at the root, raised to 1 while layouts and data are written, then
            // put back.
            int numIndents = 0;

            //Write header
            writer.write(getHeaderString(Crate.A_B_C_D("")));

            //Document tag
            URI parentURI = this.m_crate.getMode().getRepository().getURI();

            // The crate must have a page size here; a null one raises a NullPointerException,
            // which none of the catch blocks below handles.
            String pageSizeText = this.m_crate.getPageSize().getName();

            writer.write(Crate.A_B_C_D(""));

            //write namespaces
            HashMap namespaces = this.m_crate.getNamespaces();
            // Namespaces are optional; pairs come out in the HashMap's iteration order, which is
            // unspecified.
            if (namespaces != null)
            {
                Set keys = namespaces.keySet();
                if (keys != null && keys.size() > 0)
                {
                    for (Iterator iter = keys.iterator(); iter.hasNext();)
                    {
                        String currentKey = (String) iter.next();
                        writer.write(Crate.A_B_C_D("") + currentKey + Crate.A_B_C_D("") + (String) namespaces.get(currentKey) + Crate.A_B_C_D(""));
                    }
                }
            }

            //document attributes
            writer.write(Crate.A_B_C_D("") + this.m_crate.getName() + Crate.A_B_C_D(""));
            // Values are joined by string concatenation, so a null job id or URI appears as the
            // text "null".
            writer.write(Crate.A_B_C_D("") + this.m_crate.getJobId() + Crate.A_B_C_D(""));
            writer.write(Crate.A_B_C_D("") + parentURI + Crate.A_B_C_D(""));

            //layout parent
            writer.write(Crate.A_B_C_D(""));
            //Layout tag
            writer.write(Crate.A_B_C_D("") + pageSizeText + Crate.A_B_C_D(""));

            // The pre-increment passes 1 to writeLayouts, and the decrement restores 0 so the data
            // block below starts from the same base.
            writeLayouts(writer, this.m_crate.getLayouts(), ++numIndents);
            numIndents--;

            //document data
            Collection docData = this.m_crate.getData();
            if (docData != null && docData.size() > 0)
            {
                numIndents++;
                for (Iterator iter = docData.iterator(); iter.hasNext();)
                {
                    Object currentObject = iter.next();
                    // Only DOM Node entries are written, and other objects are skipped silently;
                    // writeNode further skips anything that is not an Element.
                    if (currentObject instanceof org.w3c.dom.Node) writeNode(writer, (org.w3c.dom.Node) currentObject, numIndents);
                }
                numIndents--;
            }

            //end root tag
            writer.write(Crate.A_B_C_D(""));

            // The writer must close first so its encoded characters reach the buffer, and the
            // buffer then flushes into outputStream.
            writer.close();
            bufferedOutputStream.close();
            outputStream.close();

            return true;
        }
        catch (FileNotFoundException ex1)
        {
            // FileNotFoundException and UnsupportedEncodingException are subclasses of
            // IOException, so they must be caught before it; each handler logs a fixed message
            // without the exception.
            ErrorLog.getInstance().logError(Crate.A_B_C_D(""));
            return false;
        }
        catch (UnsupportedEncodingException ex2)
        {
            ErrorLog.getInstance().logError(Crate.A_B_C_D(""));
            return false;
        }
        catch (IOException ex3)
        {
            ErrorLog.getInstance().logError(Crate.A_B_C_D(""));
            return false;
        }
    }

    /**
     * Writes no element of its own for a layout; it only forwards each layout's images at the same
     * depth. A null or empty collection writes nothing.
     */
    private void writeLayouts(OutputStreamWriter writer, Collection layouts, int numTabs) throws IOException
    {
        if (layouts == null || layouts.size() == 0) return;

        for (Iterator iter = layouts.iterator(); iter.hasNext();)
        {
            Layout layout = (Layout) iter.next();

            writeImages(writer, layout.getImages(), numTabs);
        }
    }

    /**
     * Every entry must be an Image, or the cast fails. Each image gets an indented opening with
     * the reference URI, file name, width and height, the id only when it is non-empty, and then a
     * closing fragment at the same indent.
     */
    private void writeImages(OutputStreamWriter writer, Collection images, int numTabs) throws IOException
    {
        if (images == null || images.size() == 0) return;

        for (Iterator iter = images.iterator(); iter.hasNext();)
        {
            Image image = (Image) iter.next();

            writer.write(XMLWriter.getIndentString(numTabs));

            //write image attributes
            CrateDimension size = image.getSize();
            IImageFile refImg = image.getReferenceImage();

            writer.write(Crate.A_B_C_D("") + refImg.getURI() + Crate.A_B_C_D("") + refImg.getFile().getName() + Crate.A_B_C_D(""));
            writer.write(Crate.A_B_C_D("") + size.getWidth() + Crate.A_B_C_D("") + size.getHeight() + Crate.A_B_C_D(""));
            String id = image.getId();
            if (id != null && id.length() > 0)
                writer.write(Crate.A_B_C_D("") + id + Crate.A_B_C_D(""));


            //finish tag

            writer.write(XMLWriter.getIndentString(numTabs));
            writer.write(Crate.A_B_C_D(""));

        }
    }

    /**
     * Writes an Element and, recursively, its Element children; text and comment nodes produce
     * nothing. When the node has a namespace URI, that URI is written before the node name.
     */
    private void writeNode(OutputStreamWriter writer, org.w3c.dom.Node node, int indent) throws IOException
    {
        if (!(node instanceof org.w3c.dom.Element)) return;

        writer.write(XMLWriter.getIndentString(indent));

        String prefix = node.getNamespaceURI();
        writer.write(Crate.A_B_C_D(""));
        if (prefix != null)
            writer.write(node.getNamespaceURI() + Crate.A_B_C_D(""));
        writer.write(node.getNodeName());

        //attributes
        org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            org.w3c.dom.Node attribute = attributes.item(i);

            writer.write(Crate.A_B_C_D("") + attribute.getNodeName() + Crate.A_B_C_D("") + attribute.getNodeValue() + Crate.A_B_C_D(""));
        }

        //children?
        org.w3c.dom.NodeList nodes = node.getChildNodes();
        // A text-only child still counts, so such an element takes the open/close form with
        // nothing written inside.
        if (nodes != null && nodes.getLength() > 0)
        {
            writer.write(Crate.A_B_C_D(""));

            for (int i = 0; i < nodes.getLength(); i++)
            {
                org.w3c.dom.Node innerNode = nodes.item(i);
                // The indent is raised for each child and lowered after it, so the closing
                // fragment is indented like the element's opening. For example, an element at
                // indent 1 has its children at 2 and its closing at 1.
                indent++;
                writeNode(writer, innerNode, indent);
                indent--;
            }

            writer.write(XMLWriter.getIndentString(indent));
            writer.write(Crate.A_B_C_D(""));
            if (prefix != null) writer.write(node.getNamespaceURI() + Crate.A_B_C_D(""));
            writer.write(node.getNodeName() + Crate.A_B_C_D(""));
        }
        else
            writer.write(Crate.A_B_C_D(""));
    }

}
