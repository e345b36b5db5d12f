package onyx.core.cutfile;

import java.awt.Point;

/**
 * A perspective (projective) mapping of points with the eight coefficients that
 * {@link TransformBuilder#perspectiveQuad} solves:
 * x' = (a x + b y + c) / (g x + h y + 1), y' = (d x + e y + f) / (g x + h y + 1).
 */
public class PerspectivePointTransformer {

	private final double a, b, c, d, e, f, g, h;

	public PerspectivePointTransformer(double a, double b, double c, double d, double e, double f, double g, double h) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
		this.g = g;
		this.h = h;
	}

	public Point transform(Point p) {
		// With g and h both 0, w is 1 and the mapping is affine.
		double w = g * p.x + h * p.y + 1;
		double x = (a * p.x + b * p.y + c) / w;
		double y = (d * p.x + e * p.y + f) / w;
		// Rounds half up: 2.5 gives 3, and -2.5 gives -2.
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}
