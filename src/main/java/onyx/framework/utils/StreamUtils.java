/*
 * Reads a whole stream into one string, using the character set named by Listener.A_B_C_D, in
 * chunks of 1024 characters, and closes the reader once the stream ends.
 */
package onyx.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.Listener;

/**
 * Utilities for files and streams
 */
public class StreamUtils
{
    public static String readInputStream(InputStream in) throws IOException, NullPointerException
    {
        // A null stream returns a fixed value instead of throwing.
        if (in == null) {
            return Listener.A_B_C_D("");
        }
        final String CHAR_SET_NAME = Listener.A_B_C_D("");
        final int ARRAY_SIZE = 1024;
        char[] array = new char[ARRAY_SIZE];
        int len;
        StringBuffer contents = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(in, CHAR_SET_NAME);
        while ((len = reader.read(array)) > 0) {
            contents.append(array, 0, len);
        }
        // Closing the reader also closes the wrapped stream.
        reader.close();
        String contentsStr = contents.toString();
        return contentsStr;
    }
}
