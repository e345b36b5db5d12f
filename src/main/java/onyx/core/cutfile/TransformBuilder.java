package onyx.core.cutfile;

import Jama.Matrix;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Builds transforms that map reference points onto measured points.
 * 
 * <pre>
 *   [ x1 ]     [ m00 m01 m02 ] [ x0 ]
 *   [ y1 ]  =  [ m10 m11 m12 ] [ y0 ]
 *   [  1 ]     [  0   0   1  ] [ 1  ]
 * </pre>
 */
public class TransformBuilder {

	public static AffineTransform threePoint(Point origin, Point xPoint, Point yPoint, Point refFrom, Point refToX, Point refToY) {

		// vector <origin, x > and scale
		double originx = origin.x;
		double originy = origin.y;
		double xx = xPoint.x;
		double xy = xPoint.y;
		double x1x0 = Point2D.distance(xx,xy,originx,originy);

		// vector <origin, y> and scale
		double yx = yPoint.x;
		double yy = yPoint.y;
		double y1y0 = Point2D.distance(yx,yy,originx, originy);

		Point v1 = new Point(refToX.x - refFrom.x , refToX.y - refFrom.y);
		Point v2 = new Point(refToY.x - refFrom.x , refToY.y - refFrom.y);

		double m00 = v1.x/x1x0;
		double m10 = v1.y/x1x0;
		double m01 = v2.x/y1y0;
		double m11 = v2.y/y1y0;
		double m02 = 0;
		double m12 = 0;
		double [] result = new double[6];

		result[0] = m00;
		result[1] = m10;
		result[2] = m01;
		result[3] = m11;
		result[4] = m02;
		result[5] = m12;
		AffineTransform toReturn = new AffineTransform(result);
		return toReturn;
	}

	/**
	 * builds an affine transform mapping the box corners onto the cloud corners
	 * 
	 * assumes the four points are the corners of a perfect rectange
	 * 
	 * @param box0 first corner, mapped onto cloud0
	 * @param box1 second corner
	 * @param box2 third corner
	 * @param box3 fourth corner
	 * @param cloud0 first corner, this is 0,0 in the new coordinate space
	 * @param cloud1 second corner
	 * @param cloud2 third corner
	 * @param cloud3 fourth corner
	 * @return AffineTransform able to translate from box to cloud
	 */
	public static AffineTransform fourPoint(Point box0, Point box1, Point box2, Point box3, Point cloud0, Point cloud1, Point cloud2, Point cloud3) {
		double xAxisLength = 0;
		double yAxisLength = 0;
		{
			Point midbox0Box1 = calculateMidPoint(box0, box1);
			Point midbox2Box3 = calculateMidPoint(box2, box3);
			Point midbox0Box2 = calculateMidPoint(box0, box2);
			Point midbox1Box3 = calculateMidPoint(box1, box3);
			Point midumCloud0Cloud1 = calculateMidPoint(cloud0, cloud1);
			Point midumCloud2Cloud3 = calculateMidPoint(cloud2, cloud3);
			Point midumCloud0Cloud2 = calculateMidPoint(cloud0, cloud2);
			Point midumCloud1Cloud3 = calculateMidPoint(cloud1, cloud3);

			xAxisLength = Point2D.distance(midbox0Box2.x, midbox0Box2.y, midbox1Box3.x, midbox1Box3.y);
			yAxisLength = Point2D.distance(midbox0Box1.x, midbox0Box1.y, midbox2Box3.x, midbox2Box3.y);

			Point v_xAxis_cloud = new Point(midumCloud1Cloud3.x - midumCloud0Cloud2.x, midumCloud1Cloud3.y - midumCloud0Cloud2.y);
			Point v_yAxis_cloud = new Point(midumCloud2Cloud3.x - midumCloud0Cloud1.x, midumCloud2Cloud3.y - midumCloud0Cloud1.y);

			double m00 = v_xAxis_cloud.x/xAxisLength;
			double m10 = v_xAxis_cloud.y/xAxisLength;
			double m01 = v_yAxis_cloud.x/yAxisLength;
			double m11 = v_yAxis_cloud.y/yAxisLength;
			double m02 = cloud0.x - (m00 * box0.x + m01 * box0.y);
			double m12 = cloud0.y - (m10 * box0.x + m11 * box0.y);

			double [] result = new double[6];

			result[0] = m00;
			result[1] = m10;
			result[2] = m01;
			result[3] = m11;
			result[4] = m02;
			result[5] = m12;
			AffineTransform toReturn = new AffineTransform(result);

			return toReturn;
		}

	}
	
	/**
	 * Solves the eight perspective coefficients that map the four source points
	 * (S0, B0, B1, S1) onto the four target points (SUp0, BUp0, BUp1, SUp1).
	 */
	public static PerspectivePointTransformer perspectiveQuad(Point S0, Point B0, Point B1, Point S1, Point SUp0, Point BUp0, Point BUp1, Point SUp1) {

		double[] bSolVector = {
				SUp0.x,
				SUp0.y,

				BUp0.x,
				BUp0.y,

				BUp1.x,
				BUp1.y,

				SUp1.x,
				SUp1.y
		};

		Matrix bVector = new Matrix(bSolVector, 8);


		Matrix xVector = new Matrix(8,8);
		{

			//a

			xVector.set(0, 0, S0.x);
			xVector.set(0, 1, S0.y);
			xVector.set(0, 2, 1);
			//b
			xVector.set(0, 3, 0);
			xVector.set(0, 4, 0);
			xVector.set(0, 5, 0);
			//c
			xVector.set(0, 6, (double) -SUp0.x * S0.x);
			xVector.set(0, 7, (double) -SUp0.x * S0.y);

		}
		{
			//a
			xVector.set(1, 0, 0);
			xVector.set(1, 1, 0);
			xVector.set(1, 2, 0);
			//b
			xVector.set(1, 3, S0.x);
			xVector.set(1, 4, S0.y);
			xVector.set(1, 5, 1);
			//c
			xVector.set(1, 6, (double) -SUp0.y * S0.x);
			xVector.set(1, 7, (double) -SUp0.y * S0.y);
		}
		{
			//a
			xVector.set(2, 0, B0.x);
			xVector.set(2, 1, B0.y);
			xVector.set(2, 2, 1);
			//b
			xVector.set(2, 3, 0);
			xVector.set(2, 4, 0);
			xVector.set(2, 5, 0);
			//c
			xVector.set(2, 6, (double) -BUp0.x * B0.x);
			xVector.set(2, 7, (double) -BUp0.x * B0.y);
		}
		{
			//a
			xVector.set(3, 0, 0);
			xVector.set(3, 1, 0);
			xVector.set(3, 2, 0);
			//b
			xVector.set(3, 3, B0.x);
			xVector.set(3, 4, B0.y);
			xVector.set(3, 5, 1);
			//c
			xVector.set(3, 6, (double) -BUp0.y * B0.x);
			xVector.set(3, 7, (double) -BUp0.y * B0.y);
		}

		{
			//a
			xVector.set(4, 0, B1.x);
			xVector.set(4, 1, B1.y);
			xVector.set(4, 2, 1);
			//b
			xVector.set(4, 3, 0);
			xVector.set(4, 4, 0);
			xVector.set(4, 5, 0);
			//c
			xVector.set(4, 6, (double) -BUp1.x * B1.x);
			xVector.set(4, 7, (double) -BUp1.x * B1.y);
		}
		{
			//a
			xVector.set(5, 0, 0);
			xVector.set(5, 1, 0);
			xVector.set(5, 2, 0);
			//b
			xVector.set(5, 3, B1.x);
			xVector.set(5, 4, B1.y);
			xVector.set(5, 5, 1);
			//c
			xVector.set(5, 6, (double) -BUp1.y * B1.x);
			xVector.set(5, 7, (double) -BUp1.y * B1.y);
		}

		{
			//a
			xVector.set(6, 0, S1.x);
			xVector.set(6, 1, S1.y);
			xVector.set(6, 2, 1);
			//b
			xVector.set(6, 3, 0);
			xVector.set(6, 4, 0);
			xVector.set(6, 5, 0);
			//c
			xVector.set(6, 6, (double) -SUp1.x * S1.x);
			xVector.set(6, 7, (double) -SUp1.x * S1.y);
		}
		{
			//a
			xVector.set(7, 0, 0);
			xVector.set(7, 1, 0);
			xVector.set(7, 2, 0);
			//b
			xVector.set(7, 3, S1.x);
			xVector.set(7, 4, S1.y);
			xVector.set(7, 5, 1);
			//c
			xVector.set(7, 6, (double) -SUp1.y * S1.x);
			xVector.set(7, 7, (double) -SUp1.y * S1.y);
		}


		Matrix solMatrix = xVector.solve(bVector);



		assert(solMatrix.getRowDimension() == 8);
		assert(solMatrix.getColumnDimension() == 1);

		return new PerspectivePointTransformer(
				solMatrix.get(0, 0),
				solMatrix.get(1, 0),
				solMatrix.get(2, 0),

				solMatrix.get(3, 0),
				solMatrix.get(4, 0),
				solMatrix.get(5, 0),

				solMatrix.get(6, 0),
				solMatrix.get(7, 0)
				);
	}

	private static Point calculateMidPoint(Point one, Point two) {
		int x = two.x - one.x;
		int y = two.y - one.y;
		return new Point((int)(one.x + x/2d), (int) (one.y + y/ 2d));
	}

}
