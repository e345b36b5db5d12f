/*
 * Turns an SVG file into cut paths by streaming it through a SAX parser, which calls startElement
 * and endElement once for each element in document order. A stack of affine transforms follows the
 * nesting of elements. Each start pushes the parent's transform combined with the element's own
 * transform attribute and, for svg, its view box mapping; each end pops it. So every drawing
 * element is mapped straight into cut file units. Path data is tokenised and rebuilt as a Path2D,
 * and arcs and quadratic pieces become cubics. addSubPaths then splits each transformed shape at
 * its moves into separate CutPath entries, while the hidden counter holds back output inside
 * defs-like elements.
 */
package onyx.core.cutfile.svg;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import onyx.core.cutfile.CutPath;
import onyx.framework.utils.ErrorLog;

/**
 * Reads the outlines of an SVG drawing (path, rect, circle, ellipse, line, polyline, polygon, with the
 * transforms of their groups) as cut paths in cut file units (hundredths of a millimetre), and the size of the
 * drawing (width and height of the svg element) into the given CutFileInfo. Curves are kept as cubic curves;
 * each closed or open sub-path becomes a cut path.
 */
public class SVGParser extends DefaultHandler {

	/** Cut file units per CSS pixel (96 per inch). */
	private static final double UNITS_PER_PX = 2540.0 / 96.0;
	/**
	 * Matches one number with an optional sign, fraction and exponent; a sign or a second dot
	 * starts a new match, so "1.5.5-2" gives 1.5, .5 and -2, and commas and spaces are skipped
	 * because they match nothing.
	 */
	private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
	/**
	 * Matches the same number form plus the path command letters, so "M10-5L3,4" gives the tokens
	 * M, 10, -5, L, 3 and 4.
	 */
	private static final Pattern PATH_TOKEN = Pattern.compile("[MmLlHhVvCcSsQqTtAaZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	/**
	 * Results of the current parse; the list that parse returns is this field itself, so the next
	 * call to parse clears it.
	 */
	private final LinkedList<CutPath> paths = new LinkedList<CutPath>();
	/**
	 * Holds the innermost open element's full transform on top and the base scale at the bottom.
	 */
	private final LinkedList<AffineTransform> transforms = new LinkedList<AffineTransform>();
	private CutFileInfo info;
	/** Depth of open elements whose content is not drawn (defs, clipPath, mask, marker). */
	private int hidden;

	/**
	 * Resets all state first, so one parser can read several files in turn; a failure while
	 * reading is logged, and the paths read up to that point are still returned.
	 */
	public LinkedList<CutPath> parse(String uri, CutFileInfo info) {
		this.info = info;
		paths.clear();
		transforms.clear();
		hidden = 0;
		// SVG user units are taken as CSS pixels, so a point at (96, 0) ends up at (2540, 0), one
		// inch in cut file units.
		AffineTransform base = AffineTransform.getScaleInstance(UNITS_PER_PX, UNITS_PER_PX);
		transforms.push(base);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// These three features keep the parser from loading an external DTD or resolving
			// external entities, so reading needs only the file itself.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new File(uri), this);
		} catch (Exception e) {
			ErrorLog.getInstance().logError(getClass() + ": " + e);
		}
		return paths;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		String name = elementName(qName);
		// Works on a copy, so concatenating this element's transform leaves the parent's entry on
		// the stack unchanged.
		AffineTransform current = new AffineTransform(transforms.peek());
		String t = atts.getValue("transform");
		if (t != null) {
			current.concatenate(parseTransform(t));
		}
		// The element's own transform attribute is already in current; readSize then adds the view
		// box mapping to it in place.
		if (name.equals("svg")) {
			readSize(atts, current);
		}
		// Pushed for every element, drawing or not, so that the pop in endElement always matches.
		transforms.push(current);
		if (isHidden(name)) {
			hidden++;
		}

		// Elements with other names leave shape null and only pass their transform on to their
		// children.
		Shape shape = null;
		if (name.equals("path")) {
			shape = parsePath(atts.getValue("d"));
		} else if (name.equals("rect")) {
			// A missing attribute reads as 0 through length, so a rect with no width gives a
			// zero-width rectangle.
			shape = new Rectangle2D.Double(num(atts, "x"), num(atts, "y"), num(atts, "width"), num(atts, "height"));
		} else if (name.equals("circle")) {
			double r = num(atts, "r");
			// The circle becomes the ellipse in its bounding box; for example, cx 10, cy 10 and r
			// 5 give the box at (5, 5) of size 10 by 10.
			shape = new Ellipse2D.Double(num(atts, "cx") - r, num(atts, "cy") - r, 2 * r, 2 * r);
		} else if (name.equals("ellipse")) {
			double rx = num(atts, "rx");
			double ry = num(atts, "ry");
			shape = new Ellipse2D.Double(num(atts, "cx") - rx, num(atts, "cy") - ry, 2 * rx, 2 * ry);
		} else if (name.equals("line")) {
			Path2D.Double p = new Path2D.Double();
			p.moveTo(num(atts, "x1"), num(atts, "y1"));
			p.lineTo(num(atts, "x2"), num(atts, "y2"));
			shape = p;
		} else if (name.equals("polyline") || name.equals("polygon")) {
			List<Double> n = numbers(atts.getValue("points"));
			// At least two coordinate pairs are needed; an odd trailing number is dropped by the
			// loop's i + 1 test.
			if (n.size() >= 4) {
				Path2D.Double p = new Path2D.Double();
				p.moveTo(n.get(0), n.get(1));
				for (int i = 2; i + 1 < n.size(); i += 2) {
					p.lineTo(n.get(i), n.get(i + 1));
				}
				if (name.equals("polygon")) {
					p.closePath();
				}
				shape = p;
			}
		}
		// Shapes inside defs, clipPath, mask or marker are still parsed but give no cut paths.
		if (shape != null && hidden == 0) {
			addSubPaths(current.createTransformedShape(shape));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = elementName(qName);
		// The hidden > 0 test keeps the counter from going below zero.
		if (isHidden(name) && hidden > 0) {
			hidden--;
		}
		// Keeps the base scale on the stack even if end tags outnumber start tags.
		if (transforms.size() > 1) {
			transforms.pop();
		}
	}

	/** The size of the drawing from width and height (or the view box) of the svg element, in cut file units. */
	private void readSize(Attributes atts, AffineTransform current) {
		double w = length(atts.getValue("width"));
		double h = length(atts.getValue("height"));
		String viewBox = atts.getValue("viewBox");
		if (viewBox != null) {
			List<Double> vb = numbers(viewBox);
			// The view box is used only with four numbers and a positive width and height;
			// otherwise no mapping is added.
			if (vb.size() == 4 && vb.get(2) > 0 && vb.get(3) > 0) {
				// A missing width or height falls back to the view box size, so the drawing maps
				// 1:1.
				if (w <= 0) {
					w = vb.get(2);
				}
				if (h <= 0) {
					h = vb.get(3);
				}
				// For example, width 200, height 100 and viewBox "10 0 100 50" translate points by
				// (-10, 0) and then scale them by 2, so (10, 0) goes to (0, 0) and (110, 50) goes
				// to (200, 100).
				current.scale(w / vb.get(2), h / vb.get(3));
				current.translate(-vb.get(0), -vb.get(1));
			}
		}
		if (info != null) {
			// Width and height are turned from CSS pixels into cut file units; with no width,
			// height or view box the size is 0 by 0.
			info.jobSize = new Dimension((int) Math.round(w * UNITS_PER_PX), (int) Math.round(h * UNITS_PER_PX));
		}
	}

	/** A length in CSS pixels from a value with an optional unit. */
	private static double length(String value) {
		if (value == null) {
			return 0;
		}
		// Only the first number counts; the rest of the string after it is taken as the unit.
		Matcher m = NUMBER.matcher(value);
		if (!m.find()) {
			return 0;
		}
		double v = Double.parseDouble(m.group());
		String unit = value.substring(m.end()).trim();
		// For example, "210mm" is 210 * 96 / 25.4, about 793.7 px, which UNITS_PER_PX turns into
		// 21000 cut file units. "px", no unit, or any other unit such as % returns the number as
		// it is.
		if (unit.equals("mm")) {
			return v * 96 / 25.4;
		} else if (unit.equals("cm")) {
			return v * 96 / 2.54;
		} else if (unit.equals("in")) {
			return v * 96;
		} else if (unit.equals("pt")) {
			return v * 96 / 72;
		} else if (unit.equals("pc")) {
			return v * 16;
		}
		return v;
	}

	private static double num(Attributes atts, String name) {
		return length(atts.getValue(name));
	}

	private static List<Double> numbers(String s) {
		List<Double> list = new ArrayList<Double>();
		if (s != null) {
			Matcher m = NUMBER.matcher(s);
			while (m.find()) {
				list.add(Double.parseDouble(m.group()));
			}
		}
		return list;
	}

	/** matrix, translate, scale, rotate, skewX, skewY, applied left to right. */
	static AffineTransform parseTransform(String s) {
		AffineTransform result = new AffineTransform();
		// Each match is one operation name followed by its argument text in parentheses; any text
		// between operations is ignored.
		Matcher m = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(s);
		while (m.find()) {
			String op = m.group(1);
			List<Double> a = numbers(m.group(2));
			AffineTransform t = new AffineTransform();
			// An unknown operation or a wrong count of arguments leaves t as the identity, so that
			// operation has no effect.
			if (op.equals("matrix") && a.size() == 6) {
				t = new AffineTransform(a.get(0), a.get(1), a.get(2), a.get(3), a.get(4), a.get(5));
			} else if (op.equals("translate") && a.size() >= 1) {
				t = AffineTransform.getTranslateInstance(a.get(0), a.size() > 1 ? a.get(1) : 0);
			} else if (op.equals("scale") && a.size() >= 1) {
				t = AffineTransform.getScaleInstance(a.get(0), a.size() > 1 ? a.get(1) : a.get(0));
			} else if (op.equals("rotate") && a.size() >= 1) {
				double r = Math.toRadians(a.get(0));
				t = a.size() >= 3 ? AffineTransform.getRotateInstance(r, a.get(1), a.get(2))
						: AffineTransform.getRotateInstance(r);
			} else if (op.equals("skewX") && a.size() == 1) {
				t = AffineTransform.getShearInstance(Math.tan(Math.toRadians(a.get(0))), 0);
			} else if (op.equals("skewY") && a.size() == 1) {
				t = AffineTransform.getShearInstance(0, Math.tan(Math.toRadians(a.get(0))));
			}
			// Concatenating on the right means the last operation listed acts on points first:
			// "translate(10) scale(2)" maps (1, 0) to (2, 0) and then to (12, 0).
			result.concatenate(t);
		}
		return result;
	}

	/** The path data of a path element as a shape. */
	static Path2D.Double parsePath(String d) {
		Path2D.Double p = new Path2D.Double();
		if (d == null) {
			return p;
		}
		List<String> tokens = new ArrayList<String>();
		Matcher m = PATH_TOKEN.matcher(d);
		while (m.find()) {
			tokens.add(m.group());
		}
		int i = 0;
		// Numbers that come before any command letter are read as absolute moves.
		char cmd = 'M';
		double x = 0, y = 0, startX = 0, startY = 0, lastCX = 0, lastCY = 0;
		char last = ' ';
		while (i < tokens.size()) {
			String tok = tokens.get(i);
			// A letter token changes the command, while a number token repeats the current one, so
			// "L1 2 3 4" draws two lines.
			if (Character.isLetter(tok.charAt(0))) {
				cmd = tok.charAt(0);
				i++;
				if (cmd == 'Z' || cmd == 'z') {
					p.closePath();
					// After a close, the current point goes back to the sub-path start, so a
					// following relative command is measured from there.
					x = startX;
					y = startY;
					last = cmd;
					continue;
				}
			}
			boolean rel = Character.isLowerCase(cmd);
			// Relative commands add their numbers to the current point as it was before this
			// segment.
			double ox = rel ? x : 0, oy = rel ? y : 0;
			try {
				switch (Character.toUpperCase(cmd)) {
				case 'M':
					x = ox + Double.parseDouble(tokens.get(i++));
					y = oy + Double.parseDouble(tokens.get(i++));
					p.moveTo(x, y);
					startX = x;
					startY = y;
					// Further coordinate pairs after a move are drawn as lines, relative if the
					// move was relative.
					cmd = rel ? 'l' : 'L';
					break;
				case 'L':
					x = ox + Double.parseDouble(tokens.get(i++));
					y = oy + Double.parseDouble(tokens.get(i++));
					p.lineTo(x, y);
					break;
				case 'H':
					x = ox + Double.parseDouble(tokens.get(i++));
					p.lineTo(x, y);
					break;
				case 'V':
					y = oy + Double.parseDouble(tokens.get(i++));
					p.lineTo(x, y);
					break;
				case 'C': {
					double x1 = ox + Double.parseDouble(tokens.get(i++));
					double y1 = oy + Double.parseDouble(tokens.get(i++));
					lastCX = ox + Double.parseDouble(tokens.get(i++));
					lastCY = oy + Double.parseDouble(tokens.get(i++));
					x = ox + Double.parseDouble(tokens.get(i++));
					y = oy + Double.parseDouble(tokens.get(i++));
					p.curveTo(x1, y1, lastCX, lastCY, x, y);
					break;
				}
				case 'S': {
					// The first control point is the previous second control point mirrored about
					// the current point, but only after C or S; for example, current (10, 0) and
					// last control (8, -2) give (12, 2). Otherwise the current point is used.
					boolean smooth = "CcSs".indexOf(last) >= 0;
					double x1 = smooth ? 2 * x - lastCX : x;
					double y1 = smooth ? 2 * y - lastCY : y;
					lastCX = ox + Double.parseDouble(tokens.get(i++));
					lastCY = oy + Double.parseDouble(tokens.get(i++));
					x = ox + Double.parseDouble(tokens.get(i++));
					y = oy + Double.parseDouble(tokens.get(i++));
					p.curveTo(x1, y1, lastCX, lastCY, x, y);
					break;
				}
				case 'Q': {
					lastCX = ox + Double.parseDouble(tokens.get(i++));
					lastCY = oy + Double.parseDouble(tokens.get(i++));
					double ex = ox + Double.parseDouble(tokens.get(i++));
					double ey = oy + Double.parseDouble(tokens.get(i++));
					quadAsCubic(p, x, y, lastCX, lastCY, ex, ey);
					x = ex;
					y = ey;
					break;
				}
				case 'T': {
					boolean smooth = "QqTt".indexOf(last) >= 0;
					// The mirrored control is stored back, so that a following T mirrors it again.
					lastCX = smooth ? 2 * x - lastCX : x;
					lastCY = smooth ? 2 * y - lastCY : y;
					double ex = ox + Double.parseDouble(tokens.get(i++));
					double ey = oy + Double.parseDouble(tokens.get(i++));
					quadAsCubic(p, x, y, lastCX, lastCY, ex, ey);
					x = ex;
					y = ey;
					break;
				}
				case 'A': {
					double rx = Math.abs(Double.parseDouble(tokens.get(i++)));
					double ry = Math.abs(Double.parseDouble(tokens.get(i++)));
					double angle = Double.parseDouble(tokens.get(i++));
					// flag may split a token and insert the remainder, so the token list grows and
					// i moves on through it.
					boolean large = flag(tokens, i++);
					boolean sweep = flag(tokens, i++);
					double ex = ox + Double.parseDouble(tokens.get(i++));
					double ey = oy + Double.parseDouble(tokens.get(i++));
					arcTo(p, x, y, rx, ry, angle, large, sweep, ex, ey);
					x = ex;
					y = ey;
					break;
				}
				default:
					i++;
				}
			} catch (RuntimeException e) {
				// malformed or cut-off data: keep what was read
				break;
			}
			// Records the command just run, which the next S or T checks before mirroring a
			// control point.
			last = cmd;
		}
		return p;
	}

	/** The element's name without its namespace prefix. */
	private static String elementName(String qName) {
		// For example, "svg:rect" becomes "rect", so prefixed elements are still recognised while
		// namespace awareness is off.
		return qName.contains(":") ? qName.substring(qName.indexOf(':') + 1) : qName;
	}

	/** Elements whose content is not drawn directly. */
	private static boolean isHidden(String name) {
		return name.equals("defs") || name.equals("clipPath") || name.equals("mask") || name.equals("marker");
	}

	/** An arc flag: a single 0 or 1, which may run into the number after it. */
	private static boolean flag(List<String> tokens, int i) {
		String tok = tokens.get(i);
		// For example, "a10 10 0 0110 20" tokenises with "0110" as one number; this call splits it
		// into "0" and "110", and the next call splits "110" into "1" and "10". That gives large
		// false, sweep true and the end point (10, 20).
		if (tok.length() > 1 && (tok.charAt(0) == '0' || tok.charAt(0) == '1')) {
			tokens.add(i + 1, tok.substring(1));
			tokens.set(i, tok.substring(0, 1));
		}
		return Double.parseDouble(tokens.get(i)) != 0;
	}

	private static void quadAsCubic(Path2D.Double p, double x0, double y0, double cx, double cy, double x, double y) {
		// The two cubic controls lie two thirds of the way from each end point to the quadratic
		// control; from (0, 0) via (3, 3) to (6, 0) they are (2, 2) and (4, 2).
		p.curveTo(x0 + 2.0 / 3 * (cx - x0), y0 + 2.0 / 3 * (cy - y0), x + 2.0 / 3 * (cx - x), y + 2.0 / 3 * (cy - y),
				x, y);
	}

	/** An elliptical arc (SVG endpoint form) from x0, y0 to x, y, turned into its centre form. */
	private static void arcTo(Path2D.Double p, double x0, double y0, double rx, double ry, double angle,
			boolean large, boolean sweep, double x, double y) {
		// A zero radius or an end point equal to the start point gives a straight line instead of
		// an arc.
		if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
			p.lineTo(x, y);
			return;
		}
		double phi = Math.toRadians(angle);
		double cos = Math.cos(phi), sin = Math.sin(phi);
		double dx2 = (x0 - x) / 2, dy2 = (y0 - y) / 2;
		// Half the chord, turned by minus the arc's angle into the ellipse's own axes.
		double x1 = cos * dx2 + sin * dy2;
		double y1 = -sin * dx2 + cos * dy2;
		double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
		// A lambda above 1 means the radii are too small to span the two end points, so both are
		// scaled up until the ellipse just reaches them. For example, rx = ry = 1 with a chord
		// from (0, 0) to (4, 0) gives x1 = 2, lambda 4 and radii 2.
		if (lambda > 1) {
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
		double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
		// max(0, …) keeps a rounding error below zero out of the square root; the sign picks one
		// of the two possible centres, the negative one when the large and sweep flags are equal.
		double coef = Math.sqrt(Math.max(0, num / den)) * (large == sweep ? -1 : 1);
		double cx1 = coef * rx * y1 / ry;
		double cy1 = -coef * ry * x1 / rx;
		double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2;
		double cy = sin * cx1 + cos * cy1 + (y0 + y) / 2;
		double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
		double end = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx);
		double extent = end - start;
		// The extent is made positive for sweep and negative otherwise by adding or removing a
		// full turn.
		if (sweep && extent < 0) {
			extent += 2 * Math.PI;
		} else if (!sweep && extent > 0) {
			extent -= 2 * Math.PI;
		}
		// Arc2D angles run counter-clockwise with y up; negate for SVG's y-down space
		Arc2D.Double arc = new Arc2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry, -Math.toDegrees(start),
				-Math.toDegrees(extent), Arc2D.OPEN);
		// The arc is built in the ellipse's unrotated axes and then turned about its centre by the
		// x-axis angle.
		Shape turned = AffineTransform.getRotateInstance(phi, cx, cy).createTransformedShape(arc);
		// Connecting turns the arc's opening move into a line from the current point, so
		// addSubPaths does not split the sub-path there.
		p.append(turned, true);
	}

	/** Each sub-path (from a move to the next) becomes one cut path. */
	private void addSubPaths(Shape shape) {
		PathIterator it = shape.getPathIterator(null);
		double[] c = new double[6];
		Path2D.Double sub = null;
		double lx = 0, ly = 0;
		while (!it.isDone()) {
			int type = it.currentSegment(c);
			switch (type) {
			// Each move ends the previous sub-path and starts a new one; a first move passes null,
			// which addPath ignores.
			case PathIterator.SEG_MOVETO:
				addPath(sub);
				sub = new Path2D.Double();
				sub.moveTo(c[0], c[1]);
				lx = c[0];
				ly = c[1];
				break;
			case PathIterator.SEG_LINETO:
				sub.lineTo(c[0], c[1]);
				lx = c[0];
				ly = c[1];
				break;
			// Quadratic segments of the transformed shape are raised to cubics from the last point
			// (lx, ly), as in quadAsCubic.
			case PathIterator.SEG_QUADTO:
				sub.curveTo(lx + 2.0 / 3 * (c[0] - lx), ly + 2.0 / 3 * (c[1] - ly), c[2] + 2.0 / 3 * (c[0] - c[2]),
						c[3] + 2.0 / 3 * (c[1] - c[3]), c[2], c[3]);
				lx = c[2];
				ly = c[3];
				break;
			case PathIterator.SEG_CUBICTO:
				sub.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
				lx = c[4];
				ly = c[5];
				break;
			case PathIterator.SEG_CLOSE:
				sub.closePath();
				break;
			}
			it.next();
		}
		addPath(sub);
	}

	private void addPath(Path2D.Double sub) {
		if (sub == null) {
			return;
		}
		CutPath cp = CutPath.createPath(sub);
		// Drops a null result and any path whose only segment is its move.
		if (cp != null && cp.getPathSegments().size() > 1) {
			paths.add(cp);
		}
	}
}
