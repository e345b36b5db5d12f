package onyx.cutters.colex;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import onyx.core.comm.MemoryPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;

public class CutFileColexXMLUtilsTest {

	/** A Colex cutter takes the cut file as XML written to its port: the job, its marks and each path's points. */
	@Test
	public void writesTheCutFileToThePort() throws Exception {
		CutFile f = new CutFile();
		f.jobName = "colexjob";
		f.fileName = "colexjob.xml";
		f.addRegistrationMark(new CutRegMark(0, 0, "m"));
		CutLayer l = new CutLayer("outline");
		l.addPath(CutPath.createPath(new LinkedList<Point>(Arrays.asList(new Point(1234, 500), new Point(5678, 500),
				new Point(5678, 2000), new Point(1234, 500)))));
		f.addLayer(l);
		MemoryPort port = new MemoryPort();
		port.open();

		assertTrue(CutFileColexXMLUtils.writeColexXML(f, port));

		String xml = new String(port.getWriteBufferBytes(), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("colexjob"));
		assertTrue(xml, xml.contains("outline"));
		assertTrue(xml, xml.contains("5678") || xml.contains("5,678"));
	}
}
