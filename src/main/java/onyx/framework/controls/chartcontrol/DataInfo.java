package onyx.framework.controls.chartcontrol;

import java.awt.Color;
import java.util.ArrayList;

public final class DataInfo implements Cloneable {

	private Color            crColor; // the color used to draw the data in the
                                // control window
	public ArrayList<Double>  plData;  // the list containing the raw series data
   public ArrayList<PointInfo>arControlPoints  = new ArrayList<PointInfo>();  // the control points of the series

	@Override
	public DataInfo clone() {
		try {
			DataInfo clone = (DataInfo)super.clone();
			ArrayList<PointInfo> points = new ArrayList<PointInfo>();
			for(PointInfo point:this.arControlPoints) {
				points.add(point.clone());
			}
			clone.arControlPoints = points;
			clone.plData = (this.plData == null) ? null : new ArrayList<Double>(this.plData);
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public void setColor(Color crColor) {
		this.crColor = crColor;
	}

	public Color getColor() {
		return crColor;
	}
	
	public ArrayList<Double> GetDataArray() {
		return plData;
	}

}
