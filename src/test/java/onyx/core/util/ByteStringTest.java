/*
 * Checks that a ByteString created with size 0 still takes two added bytes.
 */
package onyx.core.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ByteStringTest
{
	@Test(timeout = 5000)
	public void addToAnEmptyBufferGrowsIt()
	{
		assertArrayEquals(new byte[] {1, 2}, new ByteString(0).add(new byte[] {1, 2}).getBytes());
	}
}
