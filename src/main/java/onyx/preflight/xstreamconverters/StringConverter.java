/*
 * XStream converter that URL-encodes every String on write and URL-decodes it on read, so text
 * values pass through the XML in percent-encoded form.
 */
package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import onyx.preflight.PreflightApp$1;

public class StringConverter implements Converter {


	/**
	 * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
	 */
	public boolean canConvert(Class c) {
		// Claims only java.lang.String values, so every string field in the stream goes through
		// this encoding.
		return c.equals(String.class);
	}

	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext arg2) {
		String spathName = (String) object;
		try {
			// If the charset is rejected, the stack trace is printed and the raw string is written
			// unencoded.
			spathName = URLEncoder.encode(spathName, PreflightApp$1.A_B_C_D("VVE/="));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		writer.setValue(spathName);
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext arg1) {
		String spathName = reader.getValue();
		// A null value is returned as null without decoding.
		if (spathName == null) return null;
		
		try {
			// Decoding mirrors marshal with the same charset argument. On failure the text is
			// returned exactly as read.
			spathName = URLDecoder.decode(spathName, PreflightApp$1.A_B_C_D("VVE/="));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return spathName;
	}
}
