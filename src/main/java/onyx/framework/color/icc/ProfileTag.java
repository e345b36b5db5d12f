package onyx.framework.color.icc;

/**
 * An object storing raw, byte-level data on a particular tag within an ICC profile
 * when written to disk.
 * 
 * Usually, this is simple data such as a profile description, however occasionally 
 * this may also contain curve dta and various other miscellaneous binary data. 
 * This raw information is stored in the byte[] array.

 */
public class ProfileTag {
	
	protected byte[] data;
	protected SignatureType type;
	
	/**
	 * Creates a ProfileTag from a byte array defining the tag.
	 * 
	 * This parses the data to pull out the tag type.
	 * 
	 * @param byte_data the byte array containing data
	 * @return the ProfileTag, or null if the tag type could not be determined.
	 */
	public static ProfileTag getTag(byte[] byte_data) {
		SignatureType type = null;
		
		if (byte_data.length > 8)
			type = SignatureType.getType(new String(byte_data, 0, 4));
		
		if (type == null)
			return null;
		
		switch(type) {
		case icSigMultiLocalizedUnicodeType:
			return new MultiLocalizedProfileTag(byte_data, type);
			
		case icSigTextDescriptionType:
			return new TextDescriptionTag(byte_data, type);
			
		case icSigTextType:
			return new TextTag(byte_data);
			
		default:
			return new ProfileTag(byte_data, type);
		}
	}
	
	/**
	 * Creates a new ProfileTag with the given byte array.
	 * 
	 * @param data byte array
	 * @param type the gettin' type of data
	 */
	protected ProfileTag(byte[] data, SignatureType type) {
		this.data = data;
		this.type = type;
	}

	/**
	 * Returns the data that makes up the content of this tag.
	 * @return the data byte array
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * Returns the type of tag this is.
	 * 
	 * @return the SignatureType
	 */
	public SignatureType getType() {
		return type;
	}
}
