/*
 * Checks that both crate writer versions write out a custom data node whose child element is
 * surrounded by whitespace text. writtenNode parses a small fragment and calls the writer's
 * writeNode through reflection with indent 0. It returns the UTF-8 text written, and the tests
 * only ask that the child's name appears.
 */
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
public class CrateWritersTest
{
	private static String writtenNode(Object crateWriter) throws Exception
	{
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<info>\n  <note/>\n</info>".getBytes("UTF-8"))).getDocumentElement();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
		// getDeclaredMethod finds writeNode whatever its access and setAccessible allows the call.
		// A changed parameter list makes the lookup throw NoSuchMethodException.
		Method writeNode = crateWriter.getClass().getDeclaredMethod("writeNode", OutputStreamWriter.class, Node.class, int.class);
		writeNode.setAccessible(true);
		writeNode.invoke(crateWriter, writer, node, 0);
		writer.flush();
		return out.toString("UTF-8");
	}

	@Test
	public void dataNodeWithTextInsideIsWrittenIn_0_5() throws Exception
	{
		assertTrue(writtenNode(new CrateWriter_0_5()).contains("note"));
	}

	@Test
	public void dataNodeWithTextInsideIsWrittenIn_1_0() throws Exception
	{
		assertTrue(writtenNode(new CrateWriter_1_0()).contains("note"));
	}
}
