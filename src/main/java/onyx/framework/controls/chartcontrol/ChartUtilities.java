package onyx.framework.controls.chartcontrol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Computes a series' sample data (one value per whole x from 0) from its control points:
 * straight lines between the points, or a natural cubic spline through them. Before the first
 * and after the last point the data keep the end point's value.
 */
public class ChartUtilities
{
	private ChartUtilities()
	{
	}

	private static ArrayList<PointInfo> sortedPoints(DataInfo series)
	{
		// Works on a copy sorted by x, so the series' own control point list keeps its order.
		ArrayList<PointInfo> points = new ArrayList<PointInfo>(series.arControlPoints);
		Collections.sort(points, new Comparator<PointInfo>()
		{
			public int compare(PointInfo a, PointInfo b)
			{
				return Double.compare(a.dXPos, b.dXPos);
			}
		});
		return points;
	}

	private static int sampleCount(ArrayList<PointInfo> points, int minimum)
	{
		// Enough samples to reach the last point's x rounded up. For example, a last x of 9.2
		// gives 11 samples (0..10). The count is never below minimum, so the existing data length
		// is kept.
		int last = points.isEmpty() ? -1 : (int) Math.ceil(points.get(points.size() - 1).dXPos);
		return Math.max(minimum, last + 1);
	}

	/** Fills the series' data with straight lines between its control points. */
	public static DataInfo CalculateLinearCurve(DataInfo series)
	{
		ArrayList<PointInfo> points = sortedPoints(series);
		int n = sampleCount(points, (series.plData == null) ? 0 : series.plData.size());
		ArrayList<Double> data = new ArrayList<Double>(n);
		for (int x = 0; x < n; x++)
			data.add(points.isEmpty() ? 0.0 : linearAt(points, x));
		series.plData = data;
		return series;
	}

	private static double linearAt(ArrayList<PointInfo> points, double x)
	{
		PointInfo first = points.get(0), last = points.get(points.size() - 1);
		if (x <= first.dXPos) return first.dYPos;
		if (x >= last.dXPos) return last.dYPos;
		for (int i = 1; i < points.size(); i++)
		{
			PointInfo a = points.get(i - 1), b = points.get(i);
			if (x <= b.dXPos)
			{
				double span = b.dXPos - a.dXPos;
				// Two points at the same x take the later point's y rather than dividing by zero.
				// For example, a=(2,10), b=(6,30) and x=3 give 10 + 20 * 1/4 = 15.
				return (span == 0) ? b.dYPos : a.dYPos + (b.dYPos - a.dYPos) * (x - a.dXPos) / span;
			}
		}
		return last.dYPos;
	}

	/**
	 * Fills the series' data with a natural cubic spline through its control points, kept
	 * within the chart's y range, over the chart's x range.
	 */
	public static DataInfo CalculateSplineCurve(CustomChartInfo chart, DataInfo series)
	{
		ArrayList<PointInfo> points = sortedPoints(series);
		// A spline needs at least three points. With fewer, the series falls back to straight
		// lines, and the chart's y range is not applied.
		if (points.size() < 3)
			return CalculateLinearCurve(series);

		int m = points.size();
		double[] x = new double[m], y = new double[m], h = new double[m - 1];
		for (int i = 0; i < m; i++)
		{
			x[i] = points.get(i).dXPos;
			y[i] = points.get(i).dYPos;
		}
		for (int i = 0; i < m - 1; i++)
			h[i] = x[i + 1] - x[i];

		// second derivatives, natural end conditions (tridiagonal system)
		double[] alpha = new double[m], l = new double[m], mu = new double[m], z = new double[m];
		// Right-hand side of the system for the interior points. The ends stay 0 for the natural
		// condition, where the second derivative is zero.
		for (int i = 1; i < m - 1; i++)
			alpha[i] = 3 / h[i] * (y[i + 1] - y[i]) - 3 / h[i - 1] * (y[i] - y[i - 1]);
		// l[0] = 1 with mu[0] = z[0] = 0 makes c[0] zero at the left end.
		l[0] = 1;
		for (int i = 1; i < m - 1; i++)
		{
			// Forward elimination of the tridiagonal system.
			l[i] = 2 * (x[i + 1] - x[i - 1]) - h[i - 1] * mu[i - 1];
			mu[i] = h[i] / l[i];
			z[i] = (alpha[i] - h[i - 1] * z[i - 1]) / l[i];
		}
		// z and c at the last index stay 0, so the right end's second derivative is zero too.
		l[m - 1] = 1;
		double[] c = new double[m], b = new double[m], d = new double[m];
		// Back substitution gives c, which is half the second derivative, and then each segment's
		// b and d.
		for (int j = m - 2; j >= 0; j--)
		{
			c[j] = z[j] - mu[j] * c[j + 1];
			b[j] = (y[j + 1] - y[j]) / h[j] - h[j] * (c[j + 1] + 2 * c[j]) / 3;
			d[j] = (c[j + 1] - c[j]) / (3 * h[j]);
		}

		// At least the chart's x range plus one (a maximum of 255 gives 256 samples), the existing
		// data length, or enough to reach the last point, whichever is largest.
		int n = sampleCount(points, Math.max((int) chart.dXAxisMaxRange + 1,
				(series.plData == null) ? 0 : series.plData.size()));
		ArrayList<Double> data = new ArrayList<Double>(n);
		for (int xi = 0; xi < n; xi++)
		{
			double value;
			// Outside the points the data stay level at the end values.
			if (xi <= x[0]) value = y[0];
			else if (xi >= x[m - 1]) value = y[m - 1];
			else
			{
				int j = 0;
				while (j < m - 2 && xi > x[j + 1]) j++;
				double t = xi - x[j];
				value = y[j] + b[j] * t + c[j] * t * t + d[j] * t * t * t;
			}
			// The spline can overshoot between points, so each value is clamped into the chart's y
			// range.
			value = Math.max(chart.dYAxisMinRange, Math.min(chart.dYAxisMaxRange, value));
			data.add(value);
		}
		series.plData = data;
		return series;
	}
}
