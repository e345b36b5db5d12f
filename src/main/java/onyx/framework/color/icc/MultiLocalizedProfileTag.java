package onyx.framework.color.icc;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import onyx.framework.utils.NumberUtils;

import unnamed.Listener;

/**
 * Class that represents the <code>multiLocalizedUnicodeType</code> tag as defined in the ICC specification for
 * ICC profiles.
 * 
 * This tag can store multi-language text strings in an ICC profile.
 * 
 *
 */
public class MultiLocalizedProfileTag extends ProfileTag {
	private HashMap<Locale, String> map;
	
	// Offsets
	private static final int NUM_NAMES_OFFSET = 8;
	private static final int LANGUAGE_OFFSET = 0;
	private static final int COUNTRY_OFFSET = 2;
	private static final int NAME_LENGTH_OFFSET = 4;
	private static final int NAME_OFFSET = 8;
	
	/**
	 * Creates a new MultiLocalizedProfileTag with the given data.
	 * 
	 * Note - if the data cannot be decoded, or is invalid, this may cause various
	 * bad things to occur. You have been warned!
	 * 
	 * @param signature the raw tag data
	 * @param type the SignatureType to use
	 */
	public MultiLocalizedProfileTag(byte[] signature, SignatureType type) {
		super(signature, type);
		map = new HashMap<Locale, String>();
		
		if (signature == null || signature.length < 16)
			return;
		
		int numberOfNames = NumberUtils.bytesToInt(signature[NUM_NAMES_OFFSET], signature[NUM_NAMES_OFFSET + 1], signature[NUM_NAMES_OFFSET + 2], signature[NUM_NAMES_OFFSET + 3]);
		
		if (numberOfNames <= 0)
			return; 
		
		for (int i = 0; i < numberOfNames; i++) {
			int offset = 16 + (12 * i);
			
			// Stop once the name records run past the end of the tag data
			if (offset < 0 || offset > signature.length - 12)
				break;
			
			// Determine the language and country of our current name
			String lang = new String(new byte[] {signature[offset + LANGUAGE_OFFSET], signature[offset + LANGUAGE_OFFSET + 1]});
			String country = new String(new byte[] {signature[offset + COUNTRY_OFFSET], signature[offset + COUNTRY_OFFSET + 1]});

			// Determine the length of the name string
			int name_length = NumberUtils.bytesToInt(signature[offset + NAME_LENGTH_OFFSET], signature[offset + NAME_LENGTH_OFFSET + 1], signature[offset + NAME_LENGTH_OFFSET + 2], signature[offset + NAME_LENGTH_OFFSET + 3]);
			int name_offset = NumberUtils.bytesToInt(signature[offset + NAME_OFFSET], signature[offset + NAME_OFFSET + 1], signature[offset + NAME_OFFSET + 2], signature[offset + NAME_OFFSET + 3]);
			
			// Skip names that do not lie within the tag data
			if (name_length < 0 || name_offset < 0 || name_offset > signature.length || name_length > signature.length - name_offset)
				continue;
			
			// Get the name
			byte[] bn = new byte[name_length];
			
			for (int j = 0; j < name_length; j++)
				bn[j] = signature[name_offset + j];
			
			try {
				map.put(new Locale(lang, country), new String(bn, Listener.A_B_C_D("")));
			} catch (UnsupportedEncodingException e) {
				map.put(new Locale(lang, country), new String(bn));
			}
		}
	}
	
	// Inherit JavaDoc
	public String getContent() {
		return getContent(Locale.getDefault());
	}
	
	/**
	 * Gets the content of the name of this tag in the given locale.
	 * 
	 * This method is better than {@link #getContent()} since it can more readily
	 * retrieve a locale-specific translation of the name, if one is needed.
	 * 
	 * Note that if the requested locale cannot be found, then en-US or the first
	 * listed name is always used.
	 * 
	 * @param locale the locale to retrieve the name to
	 * @return null if this tag has no names (e.g. the decoding messed up), otherwise
	 * the content of this tag in the given locale or a default locale
	 */
	public String getContent(Locale locale) {
		String name = map.get(locale);
		
		if (name == null)
			name = map.get(Locale.US);
		
		if (name == null) {
			Set keyset = map.keySet();
			
			if (keyset.size() > 0) {
				Iterator iter = keyset.iterator();
				
				if (iter != null && iter.hasNext())
					name = map.get(iter.next());
			}
		}
		
		return name;
	}
}
