package onyx.mediamanager.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import onyx.printer.impl.basic.BasicMediaGroup;

import org.junit.Test;

/**
 * The printer as the root of the media tree: its children are its workflow media groups.
 */
public class WorkflowPrinterTest {

	@Test
	public void ordinaryGroupsAreNotTreeChildren () {
		WorkflowPrinter printer = new WorkflowPrinter("printer");
		printer.addMediaGroup(new BasicMediaGroup("plain", printer));
		WorkflowMediaGroup group = new WorkflowMediaGroup("workflow", printer);
		printer.addMediaGroup(group);

		// The plain BasicMediaGroup does not count as a child, so only the workflow group does.
		assertEquals(1, printer.getChildCount());
		// getIndex and getChildAt agree on the workflow group.
		assertSame(group, printer.getChildAt(printer.getIndex(group)));
	}
}
