/*
 * Adapts a CustomCutMark into a page tile so a cut mark can be placed, shown and selected on a
 * page like other tiles. Size and all source images come from the mark, rendered at screen
 * resolution; preview mode and zoom are read from the owning PageManager. The constructor
 * registers the tile as a change listener on the mark, so mark edits refresh its canvases, and
 * cleanup must be called to unregister it. Selection and movability share one flag.
 */
package onyx.preflight.job;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import onyx.core.cutter.CustomCutMark;
import onyx.core.cutter.CustomCutMarkChangeListener;
import onyx.core.page.IPageTile;
import onyx.core.page.PreviewMode;
import onyx.core.placement.PlacementLocation;
import onyx.core.process.IRipable;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.source.TileCanvas;

public class CustomCutMarkTile implements IPageTile, ICutterMarkTile, CustomCutMarkChangeListener
{
	private VisualProxyManager proxyManager = new VisualProxyManager();
	// back pointer
	private PageManager pageManager;
	private CustomCutMark mark;
	// position with in the page
	private PlacementLocation location = new PlacementLocation(-1, new Point(0,0));
	/**
	 * This one flag backs both isMoveable and isSelectable, so setMoveable(false) also turns off
	 * selection.
	 */
	private boolean isSelectable = false;
	
	// Selection management
	private AtomicBoolean selected = new AtomicBoolean(false);
	
	private static String description = JobUtil.getString(PreflightApp$1.A_B_C_D("")); 
	
	private CustomCutMarkTile(){
		super();
	}
	
	public CustomCutMarkTile(PageManager pageManager, CustomCutMark mark)
	{
		this();
		this.pageManager = pageManager;
		this.mark = mark;
		// The tile now stays reachable from the mark until cleanup removes this listener.
		mark.addCustomCutMarkChangeListener(this);
	}
	
	public CustomCutMark getMark() {
		return mark;
	}
	
	@Override
	public synchronized void setPlacement(PlacementLocation place) {
		location = place;
	}

	@Override
	public PlacementLocation getPlacement() {
		return location;
	}

	@Override
	public Dimension getSize() {
		// The width and height are the preview image's millimetre values at screen resolution;
		// getArea pairs this size with the placement point.
		ImageDimension cutDim = mark.getPreviewImage(Resolution.getScreenResolution(), null).getSize();
		return new Dimension(cutDim.getWidthmm(), cutDim.getHeightmm());
	}

	@Override
	public boolean isMoveable(){
		return isSelectable;
	}

	@Override
	public void setMoveable(boolean moveable)
	{
		isSelectable = moveable;
	}

	@Override
	public boolean isAbleToOverlap() {
		return true;
	}

	@Override
	public PreviewMode getPreviewMode() {
		return pageManager.getPreviewMode();
	}
	
	@Override
	public double getCurrentZoom() {
		return pageManager.getZoom();
	}

	/**
	 * Zoom is pushed to the mark here, but getCurrentZoom reads it from pageManager, so the two do
	 * not round-trip.
	 */
	public void setCurrentZoom(double zoom) {
		mark.zoomChanged(zoom);
	}

	@Override
	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean selectable) {
		isSelectable = selectable;
	}
	
	@Override
	public boolean isSelected() {
		// A non-selectable tile reports false even if the stored flag was set while it was
		// selectable.
		return isSelectable && selected.get();

	}

	@Override
	public void setSelected(boolean selected) {
		// When the tile is not selectable the request is dropped and proxies are not refreshed.
		if (isSelectable())
		{
			this.selected.set(selected);
			proxyManager.updateProxies();
		}
	}

	@Override
	public ISourceImage getPrintSourceImage(Resolution res) {
		return mark.getPrintImage(res, null);
	}

	@Override
	public ISourceImage getPreviewSourceImage() {
		return mark.getPreviewImage(Resolution.getScreenResolution(), null);
	}

	@Override
	public ISourceImage getStubSourceImage() {
		// The stub image is the same screen-resolution preview as getPreviewSourceImage.
		return mark.getPreviewImage(Resolution.getScreenResolution(), null);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void cleanup() {
		mark.removeCustomCutMarkChangeListener(this);
	}

	@Override
	public Rectangle getArea() {
		return new Rectangle(location.getLocation(), getSize());
	}

	@Override
	public JComponent createProxy(UIProperty property, UIType curType) {
		// Earlier proxies are dropped so that only the newest TileCanvas receives updates from
		// customCutMarkChanged and setSelected.
		proxyManager.clearProxies();
		return proxyManager.addProxy(new TileCanvas(this));
	}

	@Override
	public void customCutMarkChanged() {
		proxyManager.updateProxies(true);
	}

	/**
	 * A new empty list is returned on each call, so a cut mark contributes nothing to ripping.
	 */
	@Override
	public Collection<IRipable> getAllRipables() {
		// NOT A RIPABLE
		return new LinkedList<IRipable>();
	}
}
