package onyx.framework.localization;

import java.io.OutputStream;

import unnamed.Listener;

/**
 * writes a dictionary into a stream
 */
public interface IDictionaryWriter {
	/**
	 * sets the dictionary which is written to the stream
	 * 
	 * @param dict dictionary to write
	 */
	public void setDictionary(DictionaryFile dict);

	/**
	 * writes the content of the dictionary to the stream
	 * 
	 * @param target
	 *            stream to write the dict into
	 * @return true if writing was successful
	 */
	public boolean write(OutputStream target);

	public static class Factory {
		public static IDictionaryWriter getWriter(String type) {
			IDictionaryWriter writer = null;
			if(type.equalsIgnoreCase(Listener.A_B_C_D("")))
				writer = new TMXDictionaryWriter();
			else 
				writer = new XMLDictionaryWriter();
			return writer;
		}
	}
}
