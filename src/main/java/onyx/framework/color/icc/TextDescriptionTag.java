package onyx.framework.color.icc;

import onyx.framework.utils.NumberUtils;

/**
 * Class representing a <code>textDescriptionTag</code> as defined in the ICC
 * specification.
 * 
 * This tag is to be used in conjunction with {@link MultiLocalizedProfileTag} in
 * ICC profiles. Only <code>textDescriptionType</code> is supported, all multi-lingual
 * text strings <b>must</b> use <code>multiLocalizedUinicodeType</code>.
 * 
 *
 */
public class TextDescriptionTag extends ProfileTag {

	// Offsets
	private static final int DESC_LENGTH_OFFSET = 8;
	private static final int DESC_OFFSET = 12;
	
	private String asciiDesc;
	
	/**
	 * Creates a new TextDescriptionTag from the given byte array.
	 * 
	 * The byte array must be in the format as described in the ICC specification.
	 * If the byte array is malformed the decoding can become messed up without much
	 * warning.
	 * 
	 * @param signature the byte_data signature
	 * @param type the SignatureType to use
	 */
	public TextDescriptionTag(byte[] signature, SignatureType type) {
		super(signature, type);
		
		// Check for weirness
		if (signature == null || signature.length < (DESC_OFFSET))
			return;
		
		// Read description length
		int desc_length = NumberUtils.bytesToInt(signature[DESC_LENGTH_OFFSET], signature[DESC_LENGTH_OFFSET + 1], signature[DESC_LENGTH_OFFSET + 2], signature[DESC_LENGTH_OFFSET + 3]);
		
		if (desc_length > 0 && desc_length <= signature.length - DESC_OFFSET) {
			byte[] bd = new byte[desc_length];
			
			System.arraycopy(signature, DESC_OFFSET, bd, 0, desc_length);
			
			asciiDesc = new String(bd);
		}
	}

	// Inherit JavaDoc
	public String getContent() {
		return asciiDesc;
	}

}
