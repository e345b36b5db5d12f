package onyx.crate.storage.xml.writer;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * Writing a crate's custom data nodes.
 */
public class CrateWriter_1_0Test
{
	@Test
	public void dataNodeWithTextInsideIsWritten() throws Exception
	{
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<info>\n  <note/>\n</info>".getBytes("UTF-8"))).getDocumentElement();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
		Method writeNode = CrateWriter_1_0.class.getDeclaredMethod("writeNode", OutputStreamWriter.class, Node.class, int.class);
		writeNode.setAccessible(true);
		writeNode.invoke(new CrateWriter_1_0(), writer, node, 0);
		writer.flush();
		assertTrue(out.toString("UTF-8").contains("note"));
	}
}
