package onyx.printer;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

public class Curve implements Cloneable {

	private Vector<Point2D.Double> points;

	public Curve( ) {

		points = new Vector<Point2D.Double>( );
	}

	public Curve( Point2D.Double[] points ) {

		this( );
		for( Point2D.Double point : points ) {
			this.points.add( point );
		}
	}
	
	// copy constructor
	protected Curve(Curve source) {
	    this();
	    copyFrom(source);
	}

	/**
	 * Stores the specified point at the given index, growing the list if
	 * needed. Null points and points already present are ignored.
	 *
	 * @param index
	 *        Where along the curve to store the point.
	 * @param point
	 *        The point of the curve.
	 */
	public void addPoint( int index, Point2D.Double point ) {
		if(point != null && !points.contains( point )) {
			if( index >= points.size() ) {
				if( index >= points.capacity() ) {
					points.ensureCapacity( index + 1 );
				}
				points.setSize( index + 1 );
			}
			points.set( index,  point );
		}
	}

	/**
	 * Removes all points from the curve.
	 */
	public void clear( ) {
		points.clear( );;
	}

	/**
	 * Removes the point reference from the internal list.
	 * 
	 * @param point
	 *        The reference to remove.
	 */
	public void remove( Point2D.Double point ) {
		points.remove( point );
	}

	/**
	 * @return The curve points.
	 */
	public Vector<Point2D.Double> getPoints( ) {
		return new Vector<Point2D.Double>( points );
	}

	public String toString( ) {
		return "" + points.size( ) + "";
	}

	public boolean equals( Object o ) {
		if( o == this ) {
			return true;
		}

		else if( !(o instanceof Curve) ) {
			return false;
		}

		Curve other = (Curve) o;

		// deals with both null cases up front
		if( this.points == null || other.points == null ) {
			return this.points == null && other.points == null;
		}

		int size = this.points.size( );
		if( size != other.points.size( ) ) {
			return false;
		}

		for( int i = 0; i < size; i++ ) {
			Point2D.Double point1 = this.points.get( i );
			Point2D.Double point2 = other.points.get( i );
			
			if( point1 == null || point2 == null ) {
				if( point1 != null || point2 != null ) {
					return false;
				}
				continue;
			}

			if( point1.x != point2.x || 
					point1.y != point2.y ) {
				return false;
			}
		}

		return true;
	}

	public int hashCode( ) {
		int result = 17;
		if( this.points != null ) {
			for( Iterator<Point2D.Double> i = this.points.iterator( ); i.hasNext( ); ) {
				result = 37 * result + i.next( ).hashCode( );
			}
		}
		return result;		
	}

	
	/** copies the points of the given curve into a new list
	 * @param source the object from which the fields are to be copied
	 */
	protected void copyFrom(Curve source) {
	    if (source == null) return;
	    this.points = new Vector<Point2D.Double>(); 
	    int size = (source.points == null) ? 0 : source.points.size( );
	    if(size>0) {
		this.points.setSize(size);
		for( int i = 0; i < size; i++ ) {
		    Point2D.Double point = source.points.get(i);
		    this.points.set(i, point);
		}
	    }
	}

	public Curve clone( ) {
		try {
			Curve result = (Curve) super.clone( );
			result.copyFrom(this);
			return result;
		}
		catch( CloneNotSupportedException cantHappen ) {
			throw new InternalError();
		}
	}
}
