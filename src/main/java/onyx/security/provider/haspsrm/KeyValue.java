/*
 * Binary codec contract: encode to bytes, decode bytes, report encoded length.
 */
package onyx.security.provider.haspsrm;

public interface KeyValue {

    public byte[] encode();

    public void decode(byte[] arg0);

    public int getSize();
}
