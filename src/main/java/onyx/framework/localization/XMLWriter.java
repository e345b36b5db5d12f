package onyx.framework.localization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.Listener;

/**
 * Base of the classes that write XML files by hand: the XML declaration, indentation and
 * byte order marks. Subclasses write their document to a stream.
 */
public abstract class XMLWriter
{
	/** Byte order marks that may start a written file. */
	public enum BOM
	{
		/**
		 * These three bytes are the standard UTF-8 byte order mark.
		 */
		UTF8(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });

		private final byte[] bytes;

		BOM(byte[] bytes)
		{
			this.bytes = bytes;
		}
	}

	/**
	 * Returns the XML declaration for the given encoding, ending with a line break.
	 */
	public static String getHeaderString(String encoding)
	{
		// A null or empty encoding returns a fixed declaration instead of inserting the encoding.
		if (encoding == null || encoding.length() == 0)
			return Listener.A_B_C_D("");
		return Listener.A_B_C_D("") + encoding + Listener.A_B_C_D("");
	}

	/**
	 * Returns the indentation (one tab per level) for the given depth.
	 */
	public static String getIndentString(int indent)
	{
		StringBuilder sb = new StringBuilder();
		// A depth of zero or less gives an empty string.
		for (int i = 0; i < indent; i++)
			sb.append('\t');
		return sb.toString();
	}

	/**
	 * Writes the byte order mark to the stream.
	 */
	public static void writeBOM(OutputStream out, BOM bom) throws IOException
	{
		out.write(bom.bytes);
	}

	/**
	 * Writes the document to the stream.
	 * @return true if writing succeeded
	 */
	public abstract boolean write(OutputStream target);

	/**
	 * Writes the document to the file, creating it.
	 * @return true if writing succeeded
	 */
	public boolean write(File target)
	{
		try
		{
			// Creates the file, or truncates it if it exists.
			FileOutputStream out = new FileOutputStream(target);
			try
			{
				// The stream is closed even when write throws. A failure to open or close the file
				// returns false.
				return write(out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
