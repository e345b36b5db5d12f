/*
 * Offers a null-safe regex substitution for line breaks, plus URL encoding and decoding that
 * return the input text unchanged when the encoding name is not supported; the one-argument forms
 * pass an encoding name from Listener.A_B_C_D.
 */
package onyx.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import unnamed.Listener;

public class StringUtils
{

    public static String parseLineBreaks(String src)
    {
        if(src != null)
        {
            // replaceAll reads its first argument as a regex, and in its second argument '$' and
            // '\' have special meaning.
            return src.replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        }
        return null;
    }

    public static String encodeURL(String str, String encoding) {
        try
        {
            // If the encoding is unsupported, str keeps its original value and is returned as is.
            str = URLEncoder.encode(str, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            // just use unencoded string
        }
        return str;
    }
    
    public static String encodeURL(String str) {
        return encodeURL(str,Listener.A_B_C_D(""));
    }
    
    public static String decodeURL(String str, String encoding) {
        try
        {
            str = URLDecoder.decode(str, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            // just use undecoded string
        }
        return str;
    }
    
    public static String decodeURL(String str) {
        return decodeURL(str,Listener.A_B_C_D(""));
    }
}
