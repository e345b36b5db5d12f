package onyx.core.cutter;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.process.IRipable;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The CutterConstraints class is a set of parameters that describe the physical characteristics of a cutter, including reference marks, etc
 */
public abstract class CutterConstraints implements IVisualProxyProvider {

	/**
	 * The cutter margins on each side of the device.
	 */
	public final int topPhysicalMargin, bottomPhysicalMargin, leftPhysicalMargin, rightPhysicalMargin;

	/**
	 * The gutters reserved for external/environmental marks on each side of the media.
	 */
	public int topMarkGutter, bottomMarkGutter, leftMarkGutter, rightMarkGutter;

	/**
	 * Listeners notified when the constraints change.
	 */
	private Collection<CutterConstraintsChangeListener> listeners;

	protected CutterConstraints(
			int topPhysicalMargin, int bottomPhysicalMargin, int leftPhysicalMargin, int rightPhysicalMargin,
			int topMarkGutter, int bottomMarkGutter, int leftMarkGutter, int rightMarkGutter ) {
		this.topPhysicalMargin = topPhysicalMargin;
		this.bottomPhysicalMargin = bottomPhysicalMargin;
		this.leftPhysicalMargin = leftPhysicalMargin;
		this.rightPhysicalMargin = rightPhysicalMargin;

		this.topMarkGutter = topMarkGutter;
		this.bottomMarkGutter = bottomMarkGutter;
		this.leftMarkGutter = leftMarkGutter;
		this.rightMarkGutter = rightMarkGutter;

		listeners = Collections.synchronizedCollection( new LinkedList<CutterConstraintsChangeListener>() );
	}

	public abstract Collection<IRipable> getRipables();

	/**
	 * Get the marks to place within the given bounds for the provided cut file.
	 */
	public abstract Collection<CutterMarkToPlace> getMarks( Rectangle bounds, Rectangle clippingBarrier, CutFile registry );

	public void setZoom( double zooms ) {

	}

	public void incrementBarcodeID() {

	}

	public String getBarcodeID() {
		return AboutTab.A_B_C_D( "" );
	}

	/**
	 * Creates a visual UI for this object with the provided properties.
	 *
	 * @param properties An object representing UI properties.
	 * @param theType The UI type required.
	 * @return A visual proxy representing the internal object.
	 */
	public JComponent createProxy( UIProperty properties,
			UIType theType ) {
		return new JLabel( CutProvider.getString( AboutTab.A_B_C_D( "" ) ) );
	}

	/**
	 * Get proxy.
	 *
	 * @return The proxy component.
	 */
	public JComponent getProxy() {
		return null;
	}

	public static class CutterMarkToPlace {
		public ICutterMark mark;
		public Point location;

		public CutterMarkToPlace( ICutterMark mark, Point location ) {
			this.mark = mark;
			this.location = location;
		}

		public CutterMarkToPlace( ICutterMark mark, int x, int y ) {
			this( mark, new Point( x, y ) );
		}
	}

	/**
	 * Add a CutterConstraintsChangeListener for this device.
	 * 
	 * @param listener The listener to add.
	 */
	public void addCutterConstraintsChangeListener( CutterConstraintsChangeListener listener ) {
		if (!listeners.contains( listener )) {
			listeners.add( listener );
		}
	}

	/**
	 * Remove a CutterConstraintsChangeListener from this device.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeCutterConstraintsChangeListener( CutterConstraintsChangeListener listener ) {
		listeners.remove( listener );
	}

	/**
	 * Notify CutterConstraintsChangeListener of CutterConstraints changes.
	 */
	protected void notifyListeners( final CutterConstraints oldConstraints ) {
		final CutterConstraintsChangeListener[] list = listeners.toArray( new CutterConstraintsChangeListener[] {} );
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				for (CutterConstraintsChangeListener l : list) {
					l.cutterConstraintsChanged( oldConstraints );
				}
			}
		} );
	}

	@Override
	public boolean equals( Object obj ) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CutterConstraints other = (CutterConstraints) obj;
		if (bottomMarkGutter != other.bottomMarkGutter)
			return false;
		if (bottomPhysicalMargin != other.bottomPhysicalMargin)
			return false;
		if (leftMarkGutter != other.leftMarkGutter)
			return false;
		if (leftPhysicalMargin != other.leftPhysicalMargin)
			return false;
		if (rightMarkGutter != other.rightMarkGutter)
			return false;
		if (rightPhysicalMargin != other.rightPhysicalMargin)
			return false;
		if (topMarkGutter != other.topMarkGutter)
			return false;
		if (topPhysicalMargin != other.topPhysicalMargin)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		result = prime * result + topPhysicalMargin;
		result = prime * result + bottomPhysicalMargin;
		result = prime * result + leftPhysicalMargin;
		result = prime * result + rightPhysicalMargin;
		result = prime * result + topMarkGutter;
		result = prime * result + bottomMarkGutter;
		result = prime * result + leftMarkGutter;
		result = prime * result + rightMarkGutter;
		return result;
	}

}
