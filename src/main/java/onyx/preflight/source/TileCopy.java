/*
 * Models one placed copy of a parent Tile: it keeps its own copy number, placement location,
 * selection flag, scalable flag and a lazily created TileCanvas, all read and written under one
 * lock object, and passes image data, size, padding, cut paths, overlaps, rotation and listener
 * registration through to the parent. The constructor registers the copy as a change listener on
 * the parent, so parent changes and the copy's own selection changes each post a refresh of its
 * canvas to the Swing event thread. cleanup removes that listener and then cleans up the parent as
 * well.
 */
package onyx.preflight.source;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import onyx.core.cutfile.CutShape;
import onyx.core.marks.OverlapMarkInfo;
import onyx.core.padding.Padding;
import onyx.core.page.PreviewMode;
import onyx.core.placement.PlacementLocation;
import onyx.core.process.IRipable;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.source.SourceTileChangeListener;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.WeakReferenceTileCache;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;
import onyx.preflight.job.PageManager;

public class TileCopy extends BestFitTile implements ISourceTile, SourceTileChangeListener {
    // /////////////////////////////////
    // //Private Instance Variables
    // ////////////////////////////////
    private final Object lock = new Object();
    /**
     * Fixed for the life of the copy; nearly every query that is not copy-specific is answered by
     * this tile.
     */
    private final Tile parentTile;
    private PlacementLocation location;
    private int copy;
    /**
     * Built on the first createProxy call and reused afterwards; while it is null, updateProxy
     * does nothing.
     */
    private transient TileCanvas proxy;
    private boolean selected;
    /**
     * Kept per copy and independent of the parent; TileCanvas draws the resize handles only while
     * this is true.
     */
    private boolean scalable = true;

    // /////////////////////////////////
    // //Constructors
    // ////////////////////////////////

    /**
     * Create a copy of the given tile. The copy gets its own default
     * location and does not use the location of its parent.
     * 
     * @param parentTile
     * @param copy
     */
    public TileCopy(Tile parentTile, int copy) {
	this.parentTile = parentTile;
	this.copy = copy;

	// The copy starts with its own placement, not the parent's, and keeps it until setPlacement
	// replaces it.
	this.location = new PlacementLocation(-1, new Point(0, 0));
	// The parent's selection is read only once here; after that, isSelected returns only this
	// copy's field, so later selection changes on the parent do not reach it.
	this.selected = this.parentTile.isSelected();

	// This registration is what makes sourceTileChanged fire for parent edits; cleanup removes it.
	this.parentTile.addSourceTileChangeListener(this);
    }

    // /////////////////////////////////
    // //Methods from Tile
    // ////////////////////////////////

    @Override
    public void addSourceTileChangeListener(SourceTileChangeListener l) {
	// Listeners added through the copy are registered on the parent, so they get the parent's
	// change events; removeSourceTileChangeListener removes them from the parent the same way.
	parentTile.addSourceTileChangeListener(l);
    }

    @Override
    public int getCopy() {
	int result;

	// The copy number is guarded by the same lock as setCopy, so a reader on another thread sees
	// the latest value set.
	synchronized (lock) {
	    result = copy;
	}
	return result;
    }

    @Override
    public Dimension getImgSize() {
	return parentTile.getImgSize();
    }

    @Override
    public Point getIndex() {
	return parentTile.getIndex();
    }

    @Override
    public int getNumSamples() {
	return parentTile.getNumSamples();
    }

    @Override
    public Point getOffset() {
	return parentTile.getOffset();
    }

    @Override
    public OverlapMarkInfo getOverlapMarkInfo() {
	return parentTile.getOverlapMarkInfo();
    }

    @Override
    public Padding getPadding() {
	return parentTile.getPadding();
    }

    @Override
    public int[] getPixel(int x, int y) {
	return parentTile.getPixel(x, y);
    }

    @Override
    public ISource getSource() {
	return parentTile.getSource();
    }

    @Override
    public ISourcePage getSourcePage() {
	return parentTile.getSourcePage();
    }

    @Override
    public void refreshRequested() {
	parentTile.refreshRequested();
    }

    @Override
    public void removeSourceTileChangeListener(SourceTileChangeListener l) {
	parentTile.removeSourceTileChangeListener(l);
    }

    public void setCopy(int copy) {
	synchronized (lock) {
	    this.copy = copy;
	}
    }

    public void zoomChanged() {
	parentTile.zoomChanged();
    }

    // /////////////////////////////////
    // //Methods from IPageTile
    // ////////////////////////////////

    public JComponent createProxy(UIProperty sysConfig, UIType type) {
	IVisualProxy result;

	// do this in a synchronized block to prevent race conditions
	synchronized (lock) {
	    // Checking and creating under the lock means concurrent callers share one canvas; the
	    // canvas uses the parent's tile cache rather than one of its own.
	    if (proxy == null) {
		proxy = new TileCanvas(this, parentTile.getTileCache());
	    }
	    result = proxy;
	}

	// The canvas update must run on the event dispatch thread. It runs directly when already
	// there; otherwise invokeAndWait blocks until it finishes, and any exception it throws is
	// dropped, so the component is still returned.
	if (SwingUtilities.isEventDispatchThread()) {
	    result.updateProxy(this);
	} else {
	    try {
		SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() {
			result.updateProxy(this);
		    }
		});
	    } catch (Exception ex) {
	    }
	}
	return result.getComponent();
    }

    public void cleanup() {
	parentTile.removeSourceTileChangeListener(this);
	// Besides detaching this copy, this also cleans up the shared parent tile.
	parentTile.cleanup();
    }

    public double getCurrentZoom() {
	return parentTile.getCurrentZoom();
    }

    public String getDescription() {
	return parentTile.getDescription();
    }

    public PreviewMode getPreviewMode() {
	return parentTile.getPreviewMode();
    }

    public ISourceImage getPreviewSourceImage() {
	return parentTile.getPreviewSourceImage();
    }

    public ISourceImage getPrintSourceImage(Resolution printerRes) {
	return parentTile.getPrintSourceImage(printerRes);
    }

    public ISourceImage getStubSourceImage() {
	return parentTile.getStubSourceImage();
    }

    public boolean isMoveable() {
	return parentTile.isMoveable();
    }

    public boolean isSelectable() {
	return parentTile.isSelectable();
    }

    public boolean isSelected() {
	boolean result;
	synchronized (lock) {
	    result = selected;
	}
	return result;
    }

    public void setMoveable(boolean moveable) {
	parentTile.setMoveable(moveable);
    }

    public void setSelected(boolean selected) {
	synchronized (lock) {
	    this.selected = selected;
	}
	// Refreshes the canvas so the dashed selection border and handles appear or disappear; the
	// repaint is posted, so it happens later on the event thread.
	updateProxy(null);
    }

    // /////////////////////////////////
    // //Methods from IPlaceable
    // ////////////////////////////////

    public Rectangle getArea() {
	Rectangle result;
	synchronized (lock) {
	    // The area is the copy's own location combined with the parent's size, e.g. location (10,
	    // 20) and parent size 100x50 give Rectangle(10, 20, 100, 50).
	    result = new Rectangle(new Point(location.getX(), location.getY()), parentTile.getSize());
	}
	return result;
    }

    public PlacementLocation getPlacement() {
	PlacementLocation result;
	synchronized (lock) {
	    result = location;
	}
	return result;
    }

    public Dimension getSize() {
	return parentTile.getSize();
    }

    public boolean isAbleToOverlap() {
	return parentTile.isAbleToOverlap();
    }

    public void setPlacement(PlacementLocation location) {
	synchronized (lock) {
	    this.location = location;
	}
    }

    public Collection<IRipable> getAllRipables() {
	return parentTile.getAllRipables();
    }

    /**
     * The proxy field is copied under the lock and the canvas update is queued with invokeLater,
     * so callers on any thread return without waiting for the repaint.
     */
    private void updateProxy(final Object source) {
	// the lock is only held while reading the proxy, not while the
	// proxy is updated
	final TileCanvas proxy;
	synchronized (lock) {
	    proxy = this.proxy;
	}
	if (proxy != null) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    proxy.updateProxy(source);
		}
	    });
	}
    }

    // /////////////////////////////////
    // //Methods from ISourceTile
    // ////////////////////////////////
    public WeakReferenceTileCache getTileCache() {
	return parentTile.getTileCache();
    }

    public void setBottomOverlap(boolean bottomOverlap) {
	parentTile.setBottomOverlap(bottomOverlap);
    }

    public void setLeftOverlap(boolean leftOverlap) {
	parentTile.setLeftOverlap(leftOverlap);
    }

    public void setRightOverlap(boolean rightOverlap) {
	parentTile.setRightOverlap(rightOverlap);
    }

    public void setTopOverlap(boolean topOverlap) {
	parentTile.setTopOverlap(topOverlap);
    }

    public Collection<CutShape> getCutPaths() {
	return parentTile.getCutPaths();
    }

    public boolean hasWeedBorder() {
	return parentTile.hasWeedBorder();
    }

    public boolean isScalable() {
	synchronized (lock) {
	    return scalable;
	}
    }

    public void setScalable(boolean scalable) {
	synchronized (lock) {
	    this.scalable = scalable;
	}
    }

    /**
     * Gets the tostring representation of the parent tile.
     */
    @Override
    public String toString() {
	// The text is the parent's, so copies of the same tile cannot be told apart by toString.
	return parentTile.toString();
    }

    @Override
    public void sourceTileChanged(ISourceTile sourceTile, boolean propagate) {
	// Only events whose tile equals the parent trigger a refresh; the propagate flag is not used
	// here.
	if (sourceTile.equals(parentTile)) {
	    // update the proxy if any changes in the parent tile
	    updateProxy(null);
	}
    }

    @Override
    public void flipTileHorizontal() {
	parentTile.flipTileHorizontal();
    }

    @Override
    public void flipTileVertical() {
	parentTile.flipTileVertical();
    }

    @Override
    public RotateFlip getRotateFlip() {
	return parentTile.getRotateFlip();
    }

    @Override
    public void setRotateFlip(RotateFlip rotateFlip) {
	parentTile.setRotateFlip(rotateFlip);
    }

    /**
     * Copies use the parent's page manager and have none of their own.
     */
    protected PageManager getPageManager() {
	return parentTile.getPageManager();
    }
}
