/*
 * Checks that the Mimaki CF driver sends a cubic curve with its control points. The file has
 * alignment NONE and four marks at the corners of a 30000 square. A single curve path is cut into
 * a memory port. After close, the sent bytes, read as ISO-8859-1 so each byte maps to one
 * character, must contain the first control point's converted x.
 */
package onyx.cutters.mimaki;

import static org.junit.Assert.assertTrue;

import java.awt.geom.Path2D;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import onyx.core.comm.MemoryPort;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;

public class MimakiCFCutterDriverTest {

	@Test
	public void curveIsSentWithItsControlPoints() throws Exception {
		CutFile f = new CutFile();
		f.alignment = CutAlignmentMethod.NONE;
		f.addRegistrationMark(new CutRegMark(0, 0, "m"));
		f.addRegistrationMark(new CutRegMark(30000, 0, "m"));
		f.addRegistrationMark(new CutRegMark(0, 30000, "m"));
		f.addRegistrationMark(new CutRegMark(30000, 30000, "m"));
		Path2D.Double curve = new Path2D.Double();
		curve.moveTo(10000, 10000);
		curve.curveTo(21000, 11000, 22000, 19000, 10000, 20000);
		MemoryPort port = new MemoryPort();
		MimakiCFCutterDriver driver = new MimakiCFCutterDriver(port, null);
		driver.open(f);
		driver.cut(CutPath.createPath(curve));
		driver.close();
		String sent = new String(port.getWriteBufferBytes(), StandardCharsets.ISO_8859_1);
		// the first control point's x, 21000, is (21000 + 14) * 0.4 = 8405 device units
		assertTrue(sent, sent.contains("8405"));
	}
}
