package onyx.framework.color.icc;

/**
 * Object representing a <code>textType</code> tag as defined in the ICC specification.
 * 
 *
 */
public class TextTag extends ProfileTag {

	private String text;
	
	/**
	 * Creates a new TextTag from the given byte array.
	 * 
	 * The byte array must be in the <code>textType</code> format as described in the ICC specification.
	 * If the byte array is malformed the decoding can become messed up without much
	 * warning.
	 * 
	 * @param signature the raw tag data
	 */
	public TextTag(byte[] signature) {
		super(signature, SignatureType.icSigTextType);
		
		if (signature == null || signature.length < 8)
			return;
		
		// Remove header from tag data
		int len = signature.length - 8;
		byte[] bd = new byte[len];
		System.arraycopy(signature, 8, bd, 0, len);
		text = new String(bd);
	}

	// Inherit JavaDoc
	public String getContent() {
		return text;
	}
	
}
