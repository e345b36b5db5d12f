/*
 * Checks that the generic HPGL driver measures positions from the registration mark. A path
 * starting exactly on the mark at (1000, 2000) must be sent as a pen-up to (0, 0). The driver
 * writes to a memory port, takes a newly constructed cutter setting before open, then runs open,
 * cut and close in order. The captured bytes are searched for HPGL2CommandBuilder's pen-up plus
 * terminator.
 */
package onyx.cutters.generichpgl;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import onyx.core.comm.MemoryPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;

public class GenericHPGLCutterDriverTest
{
	/** A path that starts at the top-left mark starts at the job's origin, also with cutter settings loaded. */
	@Test
	public void pathAtTheTopLeftMarkStartsAtTheOrigin() throws Exception
	{
		CutFile f = new CutFile();
		f.addRegistrationMark(new CutRegMark(1000, 2000, "m"));
		CutLayer l = new CutLayer("cut");
		l.addPath(CutPath.createPath(new LinkedList<Point>(Arrays.asList(new Point(1000, 2000), new Point(3000, 2000)))));
		f.addLayer(l);
		MemoryPort port = new MemoryPort();
		GenericHPGLCutterDriver driver = new GenericHPGLCutterDriver(port);
		driver.loadCutterSettings(new GenericHPGLCutterSetting());
		driver.open(f);
		driver.cut(f);
		driver.close();

		String sent = new String(port.getWriteBufferBytes());
		assertTrue(sent, sent.contains(new String(HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator).getBytes())));
	}
}
