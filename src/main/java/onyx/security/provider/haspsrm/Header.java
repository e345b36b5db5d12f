/*
 * Holds a 4-byte header: a magic byte, a version byte and a 2-byte index size. decode reads the
 * layout from a buffer and encode writes it back, both converting the size through KeyUtils.
 */
package onyx.security.provider.haspsrm;

import java.util.Arrays;

public class Header implements KeyValue
{

  private byte magic;

  private byte version;

  private short indexSize;

  public Header(byte[] data)
  {
    decode(data);
  }

  public Header(byte magic, byte version, short indexSize)
  {
    this.magic = magic;
    this.version = version;
    this.indexSize = indexSize;

  }

  public short getIndexSize()
  {
    return indexSize;
  }

  public byte getVersion()
  {
    return version;
  }

  public byte getMagic()
  {
    return magic;
  }

  public void decode(byte[] data)
  {
    // A buffer of any other length is ignored, leaving the fields at their current values, which
    // are zero when called from the byte-array constructor.
    if (data.length != 4)
    {
      return;
    }
    magic = data[0];
    version = data[1];
    indexSize = KeyUtils.getShort(Arrays.copyOfRange(data, 2, 4));
  }

  public byte[] encode()
  {
    byte[] data = new byte[4];
    data[0] = magic;
    data[1] = version;
    byte[] indexBytes = KeyUtils.getBytes(indexSize);
    data[2] = indexBytes[0];
    data[3] = indexBytes[1];

    return data;
  }

  @Override
  public int hashCode()
  {
    // Only indexSize feeds the hash. This still agrees with equals, because equal headers always
    // share indexSize.
    final int prime = 31;
    int result = 1;
    result = prime * result + indexSize;
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Header other = (Header) obj;
    if (magic != other.magic)
      return false;
    if (indexSize != other.indexSize)
      return false;
    if (version != other.version)
      return false;
    return true;
  }

  public int getSize()
  {
    // Matches the length of the array that encode produces.
    return 4;
  }
}
