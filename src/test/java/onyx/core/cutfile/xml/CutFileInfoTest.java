package onyx.core.cutfile.xml;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CutFileInfoTest {

	/** Info read from a file whose size could not be read still prints its path and names. */
	@Test
	public void toStringWithoutJobSizeStillPrintsTheInfo() {
		CutFileInfo info = new CutFileInfo(new File("job.xml"));
		info.jobName = "poster";

		String s = info.toString();

		assertTrue(s.startsWith("[" + new File("job.xml").getAbsolutePath()));
		assertTrue(s.contains("poster"));
	}
}
