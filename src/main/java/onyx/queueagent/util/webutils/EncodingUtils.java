package onyx.queueagent.util.webutils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import onyx.queueagent.JobShufflerDriver;

/**
 * This class is used to convert a URL-encoded UTF-8 string from
 * an HTTP request to a plain string
 * and to encode and decode urls
 */
public class EncodingUtils {
	
	/**
	 * Decodes '%xx' escapes and '+' in the given string and combines
	 * UTF-8 multi-byte sequences into single characters.
	 *
	 * @param s the encoded string
	 * @return the decoded string
	 */
	public static String utfToAscii(String s) {
	
		StringBuffer result = new StringBuffer();
        
        // v: current byte value, sum: accumulated code point, n: continuation bytes still expected
        int v, c, sum = 0, n = -1;

        for (int i = 0, len = s.length() ; i < len ; i++) {
            switch (c = s.charAt(i)) {
            case '%':
                if (i+1 >= len) {
                    v = c;
                    break;
                }
				c = s.charAt(++i);
                int hi = Character.isDigit((char)c) ?
                     (c - '0') :
                     Character.toLowerCase((char)c) - 'a' + 10;
                hi &= 0x0F;
                
				if (i+1 >= len) {
                    v = c;
                    break;
                }

				c = s.charAt(++i);
                int lo = Character.isDigit((char)c) ?
                     (c - '0') :
                     Character.toLowerCase((char)c) - 'a' + 10;
                lo &= 0x0F;
                
				v = (hi << 4) | lo;
                break;
            case '+':
                v = ' ';
                break;
            default:
                v = c;
        	}
        
        	if ((v & 0xC0) == 0x80) {
                sum = (sum << 6) | (v & 0x3F);
                if (--n == 0)
                    result.append((char) sum);
            }
        	else if ((v & 0x80) == 0)
            	result.append((char)v);
        	else if ((v & 0xE0) == 0xC0) {
            	sum = v & 0x1F;
            	n = 1;
        	}
        	else if ((v & 0xF0) == 0xE0) {
            	sum = v & 0x0F;
            	n = 2;
        	}
        	else if ((v & 0xF8) == 0xF0) {
            	sum = v & 0x07;
            	n = 3;
        	}
        	else if ((v & 0xFC) == 0xF8) {
            	sum = v & 0x03;
            	n = 4;
        	}
        	else {
            	sum = v & 0x01;
            	n = 5;
        	}
		}
	return result.toString();
	}

	//***************************************************************
	//DECODE & ENCODE METHODS
	//***************************************************************
	
	/**
	 * URL-decodes the specified string.
	 * 
	 * @param s is a String that needs to be decoded.
	 * 
	 * @return String corresponding to the decoded String, or null if s is null
	 */
	public static String decode(String s) {
		
		String decodedString= null;
		
		try {
			if (s !=null) {
				decodedString = URLDecoder.decode(s,JobShufflerDriver.A_B_C_D(""));
			}
		}
		catch (UnsupportedEncodingException e) {
			decodedString = s;
		}
		return decodedString;
	}
	
	/**
	 * URL-encodes the specified string using
	 * <code>java.net.URLEncoder.encode(String, String)</code>.
	 * 
	 * @param s is a String that needs to be encoded.
	 *
	 * @return String corresponding to the encoded String, or null if s is null
	 */
	public static String encode(String s) {
		String encodedString = null;
		
		try {
			if (s != null) {
				encodedString = URLEncoder.encode(s,JobShufflerDriver.A_B_C_D(""));
			}
		}
		catch (UnsupportedEncodingException e) {
			encodedString = s;
		} 
		
		return encodedString;		
	}
	
}
