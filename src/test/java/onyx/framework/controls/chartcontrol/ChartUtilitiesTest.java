package onyx.framework.controls.chartcontrol;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class ChartUtilitiesTest
{
	private static DataInfo series(double[][] points)
	{
		DataInfo data = new DataInfo();
		data.plData = new ArrayList<Double>();
		for (double[] p : points)
			data.arControlPoints.add(new PointInfo(p[0], p[1]));
		return data;
	}

	/** Straight lines between the control points, flat before the first and after the last. */
	@Test
	public void linearCurve()
	{
		DataInfo data = ChartUtilities.CalculateLinearCurve(series(new double[][] { { 8, 0 }, { 2, 10 }, { 4, 20 } }));
		assertEquals(9, data.plData.size());
		assertEquals(10, data.plData.get(0), 1e-9);
		assertEquals(15, data.plData.get(3), 1e-9);
		assertEquals(10, data.plData.get(6), 1e-9);
		assertEquals(0, data.plData.get(8), 1e-9);
	}

	/** The spline passes through the points and stays within the chart's range. */
	@Test
	public void splineCurve()
	{
		CustomChartInfo chart = new CustomChartInfo();
		chart.dXAxisMaxRange = 255;
		chart.dYAxisMinRange = 0;
		chart.dYAxisMaxRange = 100;
		DataInfo data = ChartUtilities.CalculateSplineCurve(chart,
				series(new double[][] { { 0, 0 }, { 64, 90 }, { 128, 100 }, { 255, 100 } }));
		assertEquals(256, data.plData.size());
		assertEquals(0, data.plData.get(0), 1e-9);
		assertEquals(90, data.plData.get(64), 1e-6);
		assertEquals(100, data.plData.get(128), 1e-6);
		for (double v : data.plData)
			assertEquals(50, v, 50.0 + 1e-9);
	}

	/** Smoothing a series longer than 256 samples keeps every sample. */
	@Test
	public void smoothLongSeries()
	{
		CustomChartInfo info = new CustomChartInfo();
		info.nXAxisSize = 300;
		info.nDataSeries = 1;
		info.dXAxisMaxRange = 299;
		info.pSeries = new ArrayList<DataInfo>();
		DataInfo data = new DataInfo();
		data.plData = new ArrayList<Double>();
		for (int i = 0; i < 300; i++)
			data.plData.add(50.0);
		info.pSeries.add(data);
		CustomChart chart = new CustomChart(() -> true);
		chart.SetChartData(info);
		chart.SetChartType(CustomChart.CHART_SMOOTH);
		assertEquals(300, chart.getChartInfo().pSeries.get(0).plData.size());
		assertEquals(50, chart.getChartInfo().pSeries.get(0).plData.get(280), 1e-9);
	}

	/** Points added to a series of a cloned chart stay out of the original. */
	@Test
	public void cloneKeepsSeriesData()
	{
		CustomChartInfo info = new CustomChartInfo();
		info.pSeries = new ArrayList<DataInfo>();
		info.pSeries.add(series(new double[0][]));
		CustomChartInfo copy = info.clone();
		copy.addSeriesDataPoint(0, 5.0);
		assertEquals(0, info.pSeries.get(0).plData.size());
		assertEquals(1, copy.pSeries.get(0).plData.size());
	}
}
