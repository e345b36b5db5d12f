/*
 * Holds the full description of a custom chart: type and style flags, the range, tick spacing,
 * size, accuracy and label of each axis, the thumb markers on each axis, and the list of data
 * series. Callers fill it through the public fields or the setters, then append thumbs and data
 * points. The thumb counts follow the thumb lists as they grow. clone builds a copy whose thumb
 * and series lists are separate, so editing the copy leaves the original's thumbs and series
 * untouched.
 */
package onyx.framework.controls.chartcontrol;

import java.awt.Color;
import java.util.ArrayList;

public class CustomChartInfo implements Cloneable {
   public long        dwType;
   public long        dwStyle;

   public double      dXAxisMinRange;
   public double      dXAxisMaxRange;
   public double      dXAxisMajorTick;
   public double      dXAxisMinorTick;
   public int         nXAxisSize;
   public int         nXAxisAccuracy;
   public String      strXAxisLabel;
   /**
    * Kept equal to pXThumbInfo.size() by addXAxisThumb; no other method here updates it.
    */
   public int         nXAxisThumbs = 0;
   public ArrayList<ThumbInfo>pXThumbInfo;
   public double      dYAxisMinRange;
   public double      dYAxisMaxRange;
   public double      dYAxisMajorTick;
   public double      dYAxisMinorTick;
   public double      nYAxisSize;
   public int         nYAxisAccuracy;
   public String      strYAxisLabel;
   /**
    * Kept equal to pYThumbInfo.size() by addYAxisThumb; no other method here updates it.
    */
   public int         nYAxisThumbs = 0;
   public ArrayList<ThumbInfo>pYThumbInfo;
   /**
    * Written only by setnDataSeries or directly; no method here derives it from pSeries.
    */
   public int         nDataSeries;
   public ArrayList<DataInfo>  pSeries;
   public double      dXKeyDelta;
   public double      dYKeyDelta;

	@Override
	public CustomChartInfo clone() {
		try {
			// super.clone copies every field shallowly, including the count fields; the three
			// lists are replaced below so the copy owns its own thumbs and series.
			CustomChartInfo clone =  (CustomChartInfo)super.clone();

			ArrayList<ThumbInfo>xThumbInfo = new ArrayList<ThumbInfo>();
			ArrayList<ThumbInfo>yThumbInfo = new ArrayList<ThumbInfo>();
			ArrayList<DataInfo>series = new ArrayList<DataInfo>();
			// A null list in the source becomes an empty list, not null, in the clone.
			if (this.pXThumbInfo!=null) {
				for (ThumbInfo info: this.pXThumbInfo) {
					xThumbInfo.add(info.clone());
				}
			}
			if (this.pYThumbInfo!=null) {
				for (ThumbInfo info: this.pYThumbInfo) {
					yThumbInfo.add(info.clone());
				}
			}
			if (this.pSeries!=null) {
				for (DataInfo info: this.pSeries) {
					series.add(info.clone());
				}
			}
			clone.pXThumbInfo = xThumbInfo;
			clone.pYThumbInfo = yThumbInfo;
			clone.pSeries = series;
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public void setPSeries(ArrayList<DataInfo> pSeries) {
		this.pSeries = pSeries;
	}

	public void setdwType(long dwType) {
		this.dwType = dwType;
	}

	public void setdwStyle(long dwStyle) {
		this.dwStyle = dwStyle;
	}

	public void setdXAxisMinRange(double dXAxisMinRange) {
		this.dXAxisMinRange = dXAxisMinRange;
	}

	public void setdXAxisMaxRange(double dXAxisMaxRange) {
		this.dXAxisMaxRange = dXAxisMaxRange;
	}

	public void setdXAxisMajorTick(double dXAxisMajorTick) {
		this.dXAxisMajorTick = dXAxisMajorTick;
	}

	public void setdXAxisMinorTick(double dXAxisMinorTick) {
		this.dXAxisMinorTick = dXAxisMinorTick;
	}

	public void setnXAxisSize(int nXAxisSize) {
		this.nXAxisSize = nXAxisSize;
	}

	public void setnXAxisAccuracy(int nXAxisAccuracy) {
		this.nXAxisAccuracy = nXAxisAccuracy;
	}

	public void setstrXAxisLabel(String strXAxisLabel) {
		this.strXAxisLabel = strXAxisLabel;
	}

	public void setdYAxisMinRange(double dYAxisMinRange) {
		this.dYAxisMinRange = dYAxisMinRange;
	}

	public void setdYAxisMaxRange(double dYAxisMaxRange) {
		this.dYAxisMaxRange = dYAxisMaxRange;
	}

	public void setdYAxisMajorTick(double dYAxisMajorTick) {
		this.dYAxisMajorTick = dYAxisMajorTick;
	}

	public void setdYAxisMinorTick(double dYAxisMinorTick) {
		this.dYAxisMinorTick = dYAxisMinorTick;
	}

	public void setnYAxisAccuracy(int nYAxisAccuracy) {
		this.nYAxisAccuracy = nYAxisAccuracy;
	}

	public void setstrYAxisLabel(String strYAxisLabel) {
		this.strYAxisLabel = strYAxisLabel;
	}

	public void setnYAxisSize(long nYAxisSize) {
		this.nYAxisSize = nYAxisSize;
	}

	public void setnDataSeries(int nDataSeries) {
		this.nDataSeries = nDataSeries;
	}

	public void setSeriesColor(int index, Color crColor) {
		// ArrayList.get throws IndexOutOfBoundsException when index is outside 0..size-1.
		pSeries.get(index).setColor(crColor);
	}

	public ArrayList<DataInfo> getpSeries() {
		return pSeries;
	}

	public int getnXAxisSize() {
		return nXAxisSize;
	}

	public boolean addSeriesDataPoint(int series, double dPoint) {
		// Returns false instead of throwing when there are no series or the index is past the end;
		// e.g. with 3 series, series 3 gives false and series 2 appends to the third series'
		// plData.
		if ((pSeries!=null) && pSeries.size()>series) {
			pSeries.get(series).plData.add(new Double(dPoint));
			return true;
		}
		return false;
	}

	public void addXAxisThumb(Color color, double dPos) {
		// The list is created on first use, so a chart that never had an X thumb can still hold
		// null here.
		if (pXThumbInfo==null) pXThumbInfo = new ArrayList<ThumbInfo>();
		pXThumbInfo.add(new ThumbInfo(color,dPos));
		// The count mirrors the list size, so after three calls nXAxisThumbs is 3.
		nXAxisThumbs = pXThumbInfo.size();
	}

	public void addYAxisThumb(Color color, double dPos) {
		if (pYThumbInfo==null) pYThumbInfo = new ArrayList<ThumbInfo>();
		pYThumbInfo.add(new ThumbInfo(color,dPos));
		nYAxisThumbs = pYThumbInfo.size();
	}
}
