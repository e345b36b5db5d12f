package onyx.framework.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class LocalizationTest
{
	/** Keys read from a file (with their type) are found by the key alone, as the repository looks them up. */
	@Test
	public void resourceKeysMatchByKeyOnly()
	{
		HashMap<ResourceKey, String> map = new HashMap<ResourceKey, String>();
		map.put(new ResourceKey("title", "string", "dialog title", false, null), "Hello");
		assertEquals("Hello", map.get(new ResourceKey("title", "")));
		assertNull(map.get(new ResourceKey("Title", "string")));
	}
}
