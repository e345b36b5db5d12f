package onyx.preflight.job;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.cutter.CutterRegistrationMarkChangedMessage;
import onyx.core.page.IPageTile;
import onyx.core.page.PreviewMode;
import onyx.core.placement.PlacementLocation;
import onyx.core.process.IRipable;
import onyx.core.sourceimage.CachingSourceImage;
import onyx.core.sourceimage.ColorToMonitorSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.MemoryRGBSourceImage;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.source.TileCanvas;

/**
 * This class wraps a CutterRegistrationMark as an IPageTile. It provides a proxy for drawing the tile and the printable
 * data. The proxy class being the TileCanvas.
 */
public class RegistrationMarkTile implements IPageTile, ISubscriber, ICutterMarkTile {
	private IActiveObjectDelegate activeDelegate;
	/** Manages the visual proxies of this tile. */
	private VisualProxyManager proxyManager;
	/** Page manager the tile is placed on. */
	private PageManager placementTarget;
	/** CutterMark to be placed */
	private CutterRegistrationMark mark;
	/** Image placement location */
	private PlacementLocation location;
	/** Selected toggle, true if tile is selected by the user. */
	private AtomicBoolean selected;
	/** Guards placement and selection changes. */
	private final RegistrationChangeLock lock;

	/** Reference to TileCanvas the GUI representation for the tile. */
	private TileCanvas tileCanvas = null;

	/**
	 * Shared initialization for the public constructor.
	 */
	private RegistrationMarkTile() {
		super();

		this.activeDelegate = ActiveObjectDelegate.getActiveDelegate();
		this.proxyManager = new VisualProxyManager();

		this.location = new PlacementLocation(-1, new Point(0, 0));
		this.selected = new AtomicBoolean(false);

		this.lock = new RegistrationChangeLock();
	}

	/**
	 * The class constructor.
	 *
	 * @param placementTarget page manager the tile is placed on
	 * @param mark CutterMark to be used as the content of the tile.
	 */
	public RegistrationMarkTile(PageManager placementTarget, CutterRegistrationMark mark) {
		this();

		// Set placement target
		this.placementTarget = placementTarget;

		// Set CutterMark
		this.mark = mark;

		// Subscribe to registration mark changed messages.
		Messenger.subscribe(this, CutterRegistrationMarkChangedMessage.MESSAGE_CUTTER_REGISTRATION_MARK_CHANGED);
	}

	/*
	 * inherit javadoc docs
	 */
	public CutterRegistrationMark getMark() {
		return mark;
	}

	/*
	 * inherit docs
	 */
	public void setPlacement(PlacementLocation location) {
		synchronized (lock) {
			this.location = location;
		}
	}

	/*
	 * inherit docs
	 */
	public PlacementLocation getPlacement() {
		return location;
	}

	/*
	 * inherit docs
	 */
	public Dimension getSize() {
		return mark.getSize();
	}

	/*
	 * inherit javadoc docs
	 */
	public boolean isMoveable() {
		return mark.isUserPlaceable();
	}

	/*
	 * inherit javadoc docs
	 */
	public void setMoveable(boolean moveable) {
		mark.setUserPlaceable(moveable);
	}

	/*
	 * inherit docs
	 */
	public boolean isAbleToOverlap() {
		return false;
	}

	/*
	 * inherit docs
	 */
	public PreviewMode getPreviewMode() {
		return placementTarget.getPreviewMode();
	}

	/**
	 * inherit docs
	 *
	 * @return current zoom of the placement target
	 */
	public double getCurrentZoom() {
		return placementTarget.getZoom();
	}

	/**
	 * Check if the tile may be selected by the user.
	 *
	 * @return is user selectable
	 */
	public boolean isSelectable() {
		return mark.isUserPlaceable();
	}

	/**
	 * Check if tile is put in selection state by the user.
	 *
	 * @return is selected
	 */
	public boolean isSelected() {
		return selected.get();
	}

	/**
	 * Set tile is put in selection state by the user.
	 *
	 * @param selectedState the selected state of tile
	 */
	public void setSelected(boolean selectedState) {
		synchronized (lock) {
			if (isSelectable()) {
				selected.set(selectedState);
			}
		}
	}

	/*
	 * inherit docs
	 */
	public ISourceImage getPrintSourceImage(Resolution resolution) {
		return mark.getPrintImage(resolution, null);
	}

	/*
	 * inherit docs
	 */
	public ISourceImage getPreviewSourceImage() {
		return mark.getPreviewImage(
				Resolution.getScreenResolution().getScaledInstance(placementTarget.getZoom(), placementTarget.getZoom()), null);
	}

	/*
	 * inherit docs
	 */
	public ISourceImage getStubSourceImage() {
		ISourceImage sourceImage = mark.getStubImage(null, null);

		if (sourceImage != null) {

			// In order to use the monitor convert we are going to wrap the provide source image in
			// a ColorToMonitorSourceImage so that we may cache the image if possible.
			IColorToMonitorConvert converter = placementTarget.getMonitorConvert();

			ColorToMonitorSourceImage cSrc = new ColorToMonitorSourceImage(sourceImage, converter);

			MemoryRGBSourceImage rgbSrc = new MemoryRGBSourceImage(cSrc, false, null);

			sourceImage = new CachingSourceImage(rgbSrc);

		}

		return sourceImage;
	}

	/*
	 * inherit docs
	 */
	public String getDescription() {
		return JobUtil.getString(PreflightApp$1.A_B_C_D(""));
	}

	/**
	 * inherit docs
	 *
	 */
	public void cleanup() {

	}

	/*
	 * inherit docs
	 */
	public Rectangle getArea() {
		return new Rectangle(location.getLocation(), getSize());
	}

	/*
	 * inherit docs
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		if (tileCanvas == null) {
			tileCanvas = new TileCanvas(this);
		}

		proxyManager.addProxy(tileCanvas);

		return tileCanvas;
	}

	/*
	 * inherit docs
	 */
	public void receiveMessage(Object source, Message message) {
		if (message instanceof CutterRegistrationMarkChangedMessage) {
			CutterRegistrationMark m = ((CutterRegistrationMarkChangedMessage) message).mark;

			if (m.equals(mark)) {
				proxyManager.updateProxies(true);
			}
		}
	}

	/*
	 * inherit javadoc docs
	 */
	public Collection<IRipable> getAllRipables() {
		LinkedList<IRipable> ripList = new LinkedList<IRipable>();

		ripList.add(mark);

		return ripList;
	}

	/**
	 * This object locks the changing of the registration positions. It also locks the state of selection of the
	 * registration marks.
	 *
	 */
	private static class RegistrationChangeLock {
	}
}
