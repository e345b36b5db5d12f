/*
 * Shared base for the XML strategies. The File and VFS overloads of load and save open a stream,
 * record a source name for error messages, and delegate to the stream overloads. They close what
 * they opened in finally blocks. Subclasses supply stream loading, while saving happens here by
 * writing the tree recursively as indented elements. The class extends the SAX DefaultHandler, so
 * a subclass can also serve as the parse callback.
 */
package onyx.repository.strategies;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.printer.AbstractCMSFile$1;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLStrategy extends DefaultHandler implements IStrategy {

	//=== Constants ===//

	static final String NODE_TAG = "";

	static final String NAME_TAG = "";

	static final String ENCODING = "";

	static final String REPO_NS = "";

	//=== Global members ===//

	protected String sourceName = AbstractCMSFile$1.A_B_C_D("");

	/**
	 * Returns the name recorded by the last file-based load; subclasses put it at the start of
	 * parse error messages.
	 */
	protected String getSource () { return sourceName; }

	/**
	 * Read once from a system property and written after the header, after each opening line that
	 * has children, and at the end of every element.
	 */
	private static final String newline = System.getProperty(AbstractCMSFile$1.A_B_C_D(""));

	public abstract NamedNode load (InputStream stream);

	@Override
	public NamedNode load (final FileObject file) {
		InputStream stream;
		FileContent input = null;
		try {
			// Folders, files that do not exist, and any other non-file type give null without
			// being read.
			if (file.getType() != FileType.FILE) return null;
			// The URL is stored before parsing, so parse errors logged by subclasses can name the
			// source.
			sourceName = file.getURL().toString();
			input = file.getContent();
			if (input == null) return null;
			stream = input.getInputStream();
			if (stream == null) return null;
			return load(stream);
		} catch (final FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + file.getName().getPath());
			return null;
		} finally {
			// The content is closed even after an early return or a parse result; a failure to
			// close is ignored.
			if (input != null) try {
				input.close();
			} catch (final FileSystemException e) { /* Ignore */ }
		}
	}

	@Override
	public NamedNode load (final File file) {
		// A missing or unreadable file returns null without logging.
		if (!file.canRead()) return null;
		try {
			sourceName = file.getCanonicalPath();
		} catch (final IOException e) {
			// Canonical resolution can fail with an I/O error, so the absolute path is used as the
			// fallback name.
			sourceName = file.getAbsolutePath();
		}
		InputStream stream = null;
		try {
			stream = new FileInputStream(file);
			return load(stream);
		} catch (final FileNotFoundException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + file.getPath());
			return null;
		} finally {
			if (stream != null) try {
				stream.close();
			} catch (final IOException e) { /* Ignore */ }
		}
	}

	@Override
	public boolean save (final FileObject file, final NamedNode node) {
		FileContent output = null;
		OutputStream stream;
		try {
			// Only folders are refused; other types, including a file that does not exist yet, go
			// on to getOutputStream.
			if (file.getType() == FileType.FOLDER) return false;
			output = file.getContent();
			if (output == null) return false;
			stream = output.getOutputStream();
			return (stream == null) ? false : save(stream, node);
		} catch (final FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + file.getName().getBaseName());
			return false;
		} finally {
			if (output != null) try {
				output.close();
			} catch (final FileSystemException e) { /* Ignore */ }
		}
	}

	@Override
	public boolean save (final File file, final NamedNode node) {
		// The file is created first because canWrite returns false for a file that does not exist.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (final IOException e) {
				ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + file.getPath());
				return false;
			}
		}
		if (!file.canWrite()) return false;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			return save(stream, node);
		} catch (final FileNotFoundException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + file.getPath());
			return false;
		} finally {
			if (stream != null) try {
				stream.close();
			} catch (final IOException e) { /* Ignore */ }
		}
	}

	//=== Write ===//

	/**
	 * Writes the node to the given output stream
	 * 
	 * @param out
	 *            output stream to which to write to the XML file
	 * @param node
	 *            -- NamedNode to output
	 * @param depth
	 *            -- depth of the NamedNode in the hierarchy
	 * @param isRoot
	 *            -- determines if we write the extra root attribute
	 * @throws IOException
	 */
	private static void writeNode (final OutputStreamWriter out, final NamedNode node, final int depth, final boolean isRoot) throws IOException {
		// Writes one indent unit per level of depth before the element opens.
		for (int i = 0; i < depth; i++)
			out.write(AbstractCMSFile$1.A_B_C_D(""));
		out.write(AbstractCMSFile$1.A_B_C_D("") + XMLUtil.sanitizeXMLString(node.getName()) + AbstractCMSFile$1.A_B_C_D(""));
		final Map attributes = node.getAttributes();
		if (isRoot) {
			if (!attributes.containsKey(AbstractCMSFile$1.A_B_C_D(""))) {}
			out.write(AbstractCMSFile$1.A_B_C_D("") + XMLUtil.sanitizeXMLString(AbstractCMSFile$1.A_B_C_D("")) + AbstractCMSFile$1.A_B_C_D(""));
		}
		// Attributes are written in the map's iteration order, with each key and value sanitized.
		if ((attributes != null) && (attributes.size() > 0)) for (final Iterator I = attributes.entrySet().iterator(); I.hasNext();) {
			final Map.Entry entry = (Map.Entry) I.next();
			out.write(AbstractCMSFile$1.A_B_C_D("") + XMLUtil.sanitizeXMLString((String) entry.getKey()) + AbstractCMSFile$1.A_B_C_D("") + XMLUtil.sanitizeXMLString((String) entry.getValue()) + AbstractCMSFile$1.A_B_C_D(""));
		}
		final int childCount = node.getChildCount();
		// A line break is written, then each child recurses at depth + 1. For a root with one
		// childless child, the root opens at depth 0 and the child is written with one indent
		// unit.
		if (childCount > 0) {
			out.write(AbstractCMSFile$1.A_B_C_D("") + newline);
			for (final Iterator I = node.getChildren().iterator(); I.hasNext();)
				XMLStrategy.writeNode(out, (NamedNode) I.next(), depth + 1, false);
		}
		// A childless element gets one closing write with no indent. An element with children gets
		// its closing write indented to its own depth.
		if (childCount == 0) out.write(AbstractCMSFile$1.A_B_C_D(""));
		else {
			for (int i = 0; i < depth; i++)
				out.write(AbstractCMSFile$1.A_B_C_D(""));
			out.write(AbstractCMSFile$1.A_B_C_D(""));
		}
		out.write(newline);
	}

	@Override
	public boolean save (final OutputStream out, final NamedNode node) {
		// A null stream or node returns false before anything is written.
		if ((out == null) || (node == null)) return false;
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(out, AbstractCMSFile$1.A_B_C_D(""));
			// A header line is written first; the root is the only writeNode call with isRoot set
			// to true.
			writer.write(AbstractCMSFile$1.A_B_C_D("") + newline);
			XMLStrategy.writeNode(writer, node, 0, true);
			// Closing the writer flushes the encoded text and also closes the caller's stream.
			writer.close();
		} catch (final UnsupportedEncodingException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D(""));
			return false;
		} catch (final IOException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D(""));
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					/* Ignore */
				}
			}
		}
		return true;
	}

}
