/*
 * Writes small SVG files to a temporary folder, parses them into cut paths and checks the paths in
 * hundredths of a millimetre. The tests cover document size, group transforms, relative curves,
 * outlines inside defs and arc flags packed without separators. The parse helper wraps a body in a
 * fixed 100 x 50 mm root whose user unit is 1 mm.
 */
package onyx.core.cutfile.svg;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.IPathSegment;

public class SVGParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsOutlinesInHundredthsOfAMillimetre() throws Exception {
		// 100 x 50 mm drawing, 1 user unit = 1 mm: a 20 mm square moved by its group, and a path with a
		// relative curve that is closed
		String svg = "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n"
				+ "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100mm\" height=\"50mm\" viewBox=\"0 0 100 50\">"
				+ "<g transform=\"translate(10,5)\"><rect x=\"0\" y=\"0\" width=\"20\" height=\"20\"/></g>"
				+ "<path d=\"M50 10 h30 c0 10 -10 20 -30 20 z\"/></svg>";
		File f = tmp.newFile("a.svg");
		Files.write(f.toPath(), svg.getBytes(StandardCharsets.UTF_8));

		CutFileInfo info = new CutFileInfo();
		LinkedList<CutPath> paths = new SVGParser().parse(f.getPath(), info);

		// The width of 100mm gives 10000 units and the height of 50mm gives 5000.
		assertEquals(10000, info.jobSize.width);
		assertEquals(5000, info.jobSize.height);
		assertEquals(2, paths.size());
		// The 20 mm square at the origin is moved by translate(10,5) to 10 mm, 5 mm, which is
		// (1000, 500) at 2000 units a side.
		assertEquals(new Rectangle(1000, 500, 2000, 2000), paths.get(0).calculateBoundingBox());
		// The curve path goes M50 10, then h30 to (80, 10), then a relative curve ending at (50,
		// 30). Its box is therefore x 5000..8000 and y 1000..3000.
		Rectangle curve = paths.get(1).calculateBoundingBox();
		assertEquals(5000, curve.x, 1);
		assertEquals(1000, curve.y, 1);
		assertEquals(3000, curve.width, 1);
		assertEquals(2000, curve.height, 1);
		// Scans the segments to confirm that the c command stayed a cubic segment.
		boolean cubic = false;
		for (IPathSegment s : paths.get(1).getPathSegments()) {
			cubic |= s.getSegmentType() == IPathSegment.Type.CUBIC_TO;
		}
		assertEquals(true, cubic);
	}

	private LinkedList<CutPath> parse(String body) throws Exception {
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100mm\" height=\"50mm\" viewBox=\"0 0 100 50\">"
				+ body + "</svg>";
		// newFile() without a name picks a fresh file, so the helper can be called more than once
		// per test.
		File f = tmp.newFile();
		Files.write(f.toPath(), svg.getBytes(StandardCharsets.UTF_8));
		return new SVGParser().parse(f.getPath(), new CutFileInfo());
	}

	@Test
	public void outlinesInsideDefsAreNotCut() throws Exception {
		// The defs rectangle would appear at x 5000 if it were cut; only the square at the origin
		// may come back.
		LinkedList<CutPath> paths = parse("<defs><rect x=\"50\" y=\"0\" width=\"10\" height=\"10\"/></defs>"
				+ "<rect x=\"0\" y=\"0\" width=\"20\" height=\"20\"/>");
		assertEquals(1, paths.size());
		assertEquals(new Rectangle(0, 0, 2000, 2000), paths.get(0).calculateBoundingBox());
	}

	@Test
	public void arcFlagsWrittenWithoutSeparatorsAreRead() throws Exception {
		// flags 0 and 1 run into the end point's x: "0110" is 0, 1, 10
		LinkedList<CutPath> paths = parse("<path d=\"M10 20a5 5 0 0110 0\"/>");
		assertEquals(1, paths.size());
		Rectangle arc = paths.get(0).calculateBoundingBox();
		assertEquals(1000, arc.x, 1);
		assertEquals(1500, arc.y, 1);
		assertEquals(1000, arc.width, 1);
		assertEquals(500, arc.height, 1);
	}
}
