package onyx.framework.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataTreeTest
{
	/** Settings are kept as named values, lists and attributes in nested branches. */
	@Test
	public void branchesNodesAndAttributes()
	{
		DataTree root = new DataTree("settings");
		root.addNode("lookAndFeel", "3");
		DataTree window = root.createBranch("window");
		window.addNode("size", new String[] { "800", "600" });
		window.addAttribute("state", "maximized");

		assertEquals("3", root.getNodeValue("lookAndFeel"));
		assertEquals(window, root.findBranch("window"));
		assertArrayEquals(new String[] { "800", "600" }, root.findBranch("window").getNodeValues("size"));
		assertEquals("maximized", window.getAttributeValue("state"));
		assertNull(root.getNodeValue("missing"));
		root.removeBranch("window");
		assertNull(root.findBranch("window"));
	}
}
