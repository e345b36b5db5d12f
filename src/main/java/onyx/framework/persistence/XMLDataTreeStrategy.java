/*
 * Reads and writes a DataTree as XML over a data object's streams. Storing walks the tree
 * recursively: each branch becomes an element with its name and attributes, holding its nodes and
 * then its child branches. A one-value node is written as a single element; any other node becomes
 * a list element with one child per value. Loading runs a SAX parser with the reader as handler. A
 * stack of open trees decides where new branches and nodes go, and unrecognised or malformed
 * elements are skipped together with everything inside them.
 */
package onyx.framework.persistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

public class XMLDataTreeStrategy implements DataTree.IDataTreeStrategy {

    private static final String TAG_BRANCH = "tree-branch";
    private static final String TAG_NODE = "node";
    private static final String TAG_LIST_NODE = "list-node";
    private static final String TAG_LIST_ITEM = "list-item";

    private static final String ATTR_NAME = "name";
    private static final String ATTR_VALUE = "value";


    public XMLDataTreeStrategy() {
    }


    @Override
    public String loadDataTree(IDataObject dataObj, DataTree dataTree) throws IOException, InvalidDataTree {
        // The reader closes the input stream after parsing. It returns the name of the first named
        // branch element, or null when the input has none.
        XMLDataTreeReader reader = new XMLDataTreeReader(dataObj.getInputStream());
        return reader.readTree(dataTree);
    }

    @Override
    public void storeDataTree(IDataObject dataObj, DataTree dataTree) throws IOException {
        // The writer closes the output stream it was given once the tree is written.
        XMLDataTreeWriter writer = new XMLDataTreeWriter(dataObj.getOutputStream());
        writer.writeTree(dataTree);
    }


    /**
     * Writes XML information.
     */
    private static class XMLDataTreeWriter {

        /**
         * Nothing reaches the underlying stream until the flush and close in writeTree.
         */
        private BufferedWriter writer;


        public XMLDataTreeWriter(OutputStream outStream) {
            // The charset name is looked up from Listener; Charset.forName throws an unchecked
            // exception if that name is unknown or unsupported.
            this.writer = new BufferedWriter(new OutputStreamWriter(outStream, Charset.forName(Listener.A_B_C_D(""))));
        }


        /**
         * Writes a header line and then the whole tree, root first. Because the writer is closed
         * at the end, one instance can store only one tree.
         */
        public void writeTree(DataTree dataTree) throws IOException {
            writer.write(Listener.A_B_C_D(""));
            writer.newLine();
            writeBranch(dataTree);
            writer.flush();
            writer.close();
        }


        /**
         * Exactly one value produces one self-contained element holding the name and the value.
         * Any other count, including zero, produces an opening list element, one item element per
         * value and a closing tag; the reader reads a list with no items back as an empty array.
         */
        private void writeNode(String nodeName, String[] value) throws IOException {
            if (value.length == 1) {
                writer.write(Listener.A_B_C_D("="));
                writer.write(Listener.A_B_C_D("oogg"));
                writer.write(Listener.A_B_C_D("!"));
                writer.write(Listener.A_B_C_D(""));
                writer.write(Listener.A_B_C_D(">$"));
                writer.write(validateString(nodeName));
                writer.write(Listener.A_B_C_D("#\""));
                writer.write(Listener.A_B_C_D(""));
                writer.write(Listener.A_B_C_D(">$"));
                writer.write(validateString(value[0]));
                writer.write(Listener.A_B_C_D("#/="));
                writer.newLine();
            }
            else {
                writer.write(Listener.A_B_C_D("="));
                writer.write(Listener.A_B_C_D(""));
                writer.write(Listener.A_B_C_D("!"));
                writer.write(Listener.A_B_C_D(""));
                writer.write(Listener.A_B_C_D(">$"));
                writer.write(validateString(nodeName));
                writer.write(Listener.A_B_C_D("#@"));
                writer.newLine();

                for (String item: value) {
                    writer.write(Listener.A_B_C_D("="));
                    writer.write(Listener.A_B_C_D(""));
                    writer.write(Listener.A_B_C_D("!"));
                    writer.write(Listener.A_B_C_D(""));
                    writer.write(Listener.A_B_C_D(">$"));
                    writer.write(validateString(item));
                    writer.write(Listener.A_B_C_D("#/="));
                    writer.newLine();
                }

                writer.write(Listener.A_B_C_D("=/"));
                writer.write(Listener.A_B_C_D(""));
                writer.write(Listener.A_B_C_D("?"));
                writer.newLine();
            }
        }


        /**
         * The start tag carries the branch name and its attributes. Inside come all nodes, then
         * each child branch written recursively, then the end tag. Order inside each group follows
         * Hashtable iteration, not insertion order.
         */
        private void writeBranch(DataTree dataTree) throws IOException {
            writer.write(Listener.A_B_C_D("="));
            writer.write(Listener.A_B_C_D(""));
            writer.write(Listener.A_B_C_D("!"));
            writer.write(Listener.A_B_C_D(""));
            writer.write(Listener.A_B_C_D(">$"));
            writer.write(validateString(dataTree.getName()));
            writer.write(Listener.A_B_C_D("#"));

            writeAttributes(dataTree);

            writer.write(Listener.A_B_C_D("?"));
            writer.newLine();

            String[] nodeNames = dataTree.getNodeNames();

            for (String nodeName: nodeNames)
                writeNode(nodeName, dataTree.getNodeValues(nodeName));

            // Example: a tree cfg with node port=80 and child branch db holding user=x is written
            // as cfg start, the port node, db start, the user node, db end, cfg end.
            DataTree[] branches = dataTree.getBranchList();

            for (DataTree branch: branches)
                writeBranch(branch);

            writer.write(Listener.A_B_C_D("=/"));
            writer.write(Listener.A_B_C_D(""));
            writer.write(Listener.A_B_C_D("?"));
            writer.newLine();
        }


        /**
         * Each attribute goes inside the open start tag as a separator, the raw name and the
         * cleaned value. Attribute names are not passed through validateString.
         */
        private void writeAttributes(DataTree dataTree) throws IOException {
            String[] attributeNames = dataTree.getAttributeNames();

            if (attributeNames == null || attributeNames.length == 0)
                return;

            for (String attrName: attributeNames) {
                // 32 is the space character that separates attributes inside the tag.
                writer.write(32);
                writer.write(attrName);
                writer.write(Listener.A_B_C_D(">$"));
                writer.write(validateString(dataTree.getAttributeValue(attrName)));
                writer.write(Listener.A_B_C_D("#"));
            }
        }


        /**
         * Null becomes a fixed Listener string instead of reaching replaceAll. The five replaceAll
         * calls run in order, each on the previous result, and each pattern is applied as a
         * regular expression rather than as literal text.
         */
        private String validateString(String value) {
            if (value == null)
                return Listener.A_B_C_D("");

            return value.replaceAll(Listener.A_B_C_D("'"), Listener.A_B_C_D(""))
                        .replaceAll(Listener.A_B_C_D("("), Listener.A_B_C_D(""))
                        .replaceAll(Listener.A_B_C_D("#"), Listener.A_B_C_D(""))
                        .replaceAll(Listener.A_B_C_D("?"), Listener.A_B_C_D(""))
                        .replaceAll(Listener.A_B_C_D("="), Listener.A_B_C_D(""));
        }
    }


    /**
     * Reads XML information.
     */
    private static class XMLDataTreeReader extends DefaultHandler {

        private BufferedReader reader;
        /**
         * Name of the first named branch element, which is the root; readTree returns it.
         */
        private String treeName = null;
        /**
         * Trees currently open. The top one receives new branches and nodes, and one is popped at
         * each branch end tag.
         */
        private Stack<DataTree> treeStack;
        /**
         * Node whose values are being collected between its start and end tags. It is null when no
         * node is open, and a non-null value stops a second node from opening inside it.
         */
        private XMLDataTreeReader.DataNode currentNode;
        /**
         * Names of skipped elements that are still open. While it is non-empty, every start tag is
         * skipped too and each end tag only pops, so a skipped element's whole subtree is dropped.
         */
        private Stack<String> ignoreTagStack;
        /**
         * True only until the first branch element, which stands for the given tree itself and so
         * creates no branch.
         */
        boolean start;


        public XMLDataTreeReader(InputStream inStream) {
            this.reader = new BufferedReader(new InputStreamReader(inStream, Charset.forName(Listener.A_B_C_D(""))));

            this.treeStack = new Stack<>();
            this.ignoreTagStack = new Stack<>();
            currentNode = null;
            start = false;
        }


        public String readTree(DataTree dataTree) throws IOException, InvalidDataTree {
            // The given tree sits at the bottom of the stack, so the root element's nodes and
            // nested branches land in it directly.
            this.treeStack.push(dataTree);
            // the first tag describes the given tree itself.
            start = true;
            InputSource source = new InputSource(reader);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = null;

            try {
                parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                xmlReader.setContentHandler(this);
                // Registering this handler as entity resolver makes resolveEntity replace every
                // external entity and DTD with empty input.
                xmlReader.setEntityResolver(this);
                xmlReader.parse(source);
            } catch (ParserConfigurationException pce) {
                // With assertions enabled this throws AssertionError. Otherwise the trace is
                // printed, and the method goes on to close the reader and return treeName, which
                // is still null.
                assert (false);
                pce.printStackTrace();
            } catch (SAXException se) {
                // Malformed XML is reported as InvalidDataTree carrying the parser's message.
                throw new InvalidDataTree(se.getMessage());
            }

            this.reader.close();

            return treeName;
        }


        /**
         * External entities and DTDs are never loaded.
         */
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }


        @Override
        public void startElement(String namespaceURI, String sName,
                                 String qName, Attributes attrs) {
            // Skips any element inside a skipped element, and any element after the root branch
            // has closed and emptied treeStack.
            if (ignoreTagStack.size() > 0 || (this.treeStack.size() == 0 && !start)){
                ignoreTagStack.push(qName);
                return;
            }

            // Each lookup returns null when the element lacks that attribute; each case below
            // decides what a missing value means.
            String tagName = attrs.getValue(Listener.A_B_C_D(""));
            String value = attrs.getValue(Listener.A_B_C_D(""));

            // Branch element. A missing or empty name skips it together with its contents.
            if (qName.equals(Listener.A_B_C_D(""))) {
                if (tagName == null || tagName.length() == 0) {
                    ignoreTagStack.push(qName);
                    return;
                }

                // Only the first named branch, the root, sets this. The DataTree constructor that
                // loads from a data object uses it as the tree's name.
                if (this.treeName == null)
                    this.treeName = tagName;

                if (!start) {
                    // createBranch returns any existing branch of the same name, so sibling branch
                    // elements that share a name merge into one tree.
                    DataTree dataTree = this.treeStack.peek().createBranch(tagName);
                    this.treeStack.push(dataTree);

                    int length = attrs.getLength();
                    String attrName;

                    for (int i = 0; i < length; i++){
                        attrName = attrs.getQName(i);
                        // Copies every attribute except one at index 0 whose name matches the
                        // Listener string; an attribute with that name in a later position is
                        // still copied. The root branch never gets attributes, because this loop
                        // runs only when start is false.
                        if((!attrName.equals(Listener.A_B_C_D(""))) || (i != 0))
                            dataTree.addAttribute(attrName, attrs.getValue(i));
                    }
                }

                // Cleared after the root, so every later branch element creates a branch.
                start = false;
            }
            else if (qName.equals(Listener.A_B_C_D("oogg"))) {
                // Single-value node. It is skipped if it has no name or if another node is still
                // open.
                if (tagName == null || tagName.length() == 0 || this.currentNode != null) {
                    this.ignoreTagStack.push(qName);
                    return;
                }

                // A missing value attribute is stored as a fixed Listener string rather than null;
                // the end tag stores it as a one-element array.
                if (value == null)
                    value = Listener.A_B_C_D("");

                currentNode = new XMLDataTreeReader.DataNode(tagName);
                currentNode.values.add(value);
            }
            else if (qName.equals(Listener.A_B_C_D(""))) {
                // List node. It starts with no values, and item elements add them until the end
                // tag.
                if (tagName == null || tagName.length() == 0 || this.currentNode != null) {
                    this.ignoreTagStack.push(qName);
                    return;
                }

                this.currentNode = new XMLDataTreeReader.DataNode(tagName);
            }
            else if (qName.equals(Listener.A_B_C_D(""))) {
                // An item outside any open node is skipped.
                if (this.currentNode == null) {
                    this.ignoreTagStack.push(qName);
                    return;
                }

                if (value == null)
                    value = Listener.A_B_C_D("");

                this.currentNode.values.add(value);
            }
            else {
                // Any other element is skipped together with all its contents.
                ignoreTagStack.push(qName);
            }
        }


        @Override
        public void endElement(String namespaceURI, String sName, String qName) {
            // The end tag of a skipped element only pops its name, which keeps skipped start and
            // end tags balanced.
            if (ignoreTagStack.size() > 0) {
                ignoreTagStack.pop();
                return;
            }

            if (qName.equals(Listener.A_B_C_D(""))) {
                // Closing a branch makes its parent the target again; closing the root empties the
                // stack.
                this.treeStack.pop();
            }
            else if (qName.equals(Listener.A_B_C_D("oogg")) || qName.equals(Listener.A_B_C_D(""))){
                if (this.currentNode == null)
                    return;

                String nodeName = this.currentNode.name;
                // The values go to the innermost open tree, and addNode replaces any same-named
                // node there, so the last one read wins. Example: a list with items a and b stores
                // {a, b}, and a list with no items stores an empty array.
                this.treeStack.peek().addNode(nodeName, this.currentNode.values.toArray(new String[this.currentNode.values.size()]));
                // Clearing the open node lets the next node element start.
                this.currentNode = null;
            }
        }


        // ---------- INTERNAL CLASSES ----------

        /**
         * Classe che contiene i dati in lettura del tag di nodo.
         */
        private static class DataNode {

            public String name;
            /**
             * Grows by one entry per item element, or holds the single value of a one-value node.
             */
            public ArrayList<String> values;


            DataNode(String name) {
                this.name = name;
                this.values = new ArrayList<>();
            }
        }
    }
}
