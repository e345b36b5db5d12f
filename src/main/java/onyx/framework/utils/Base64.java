package onyx.framework.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.Listener;

/**
 * Base64 encoding of bytes, and decoding of base64 text files; hands on to java.util.Base64.
 */
public class Base64
{
	public static String encodeBytes(byte[] source)
	{
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * Reads the base64 text in the file and returns the decoded bytes.
	 * @throws IOException if the file can't be read or holds no valid base64
	 */
	public static byte[] decodeFromFile(String filename) throws IOException
	{
		byte[] text = Files.readAllBytes(Paths.get(filename));
		try
		{
			// The MIME decoder skips line breaks and other characters outside the alphabet, so
			// wrapped base64 text decodes.
			return java.util.Base64.getMimeDecoder().decode(text);
		}
		catch (IllegalArgumentException e)
		{
			// Invalid base64 becomes an IOException that names the file and keeps the cause.
			throw new IOException(filename + Listener.A_B_C_D("") + e.getMessage(), e);
		}
	}
}
