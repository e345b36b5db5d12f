package onyx.preflight.source;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.media.jai.PlanarImage;
import javax.swing.JComponent;
import javax.swing.Timer;

import onyx.core.cutfile.CutShape;
import onyx.core.padding.Padding;
import onyx.core.page.IPageTile;
import onyx.core.page.PreviewMode;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.ImageRenderingCanvas;
import onyx.framework.ui.ImageRenderingPolicy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.TileKey;
import onyx.framework.utils.ColorStrings;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;

@SuppressWarnings({ "serial", "restriction" })
public class TileCanvas extends ImageRenderingCanvas implements IVisualProxy, ActionListener, HierarchyListener, PreferenceChangeListener {

    private static final int TIMER_DELAY = 300;

    // /////////////////////////////////////////////////////////////////////
    // //Private Instance Variables/////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////
    private int offset;

    private boolean animate = false;

    ////////////////////////////////////////
    // For Cut Shapes
    private Collection<CutShape> cutPaths;
    private static Color pathColor;

    private ISourceImage previewSourceImage;
    private ISourceImage stubSourceImage;

    // static timer for all objects of this type
    private static Timer timer;
    private IPageTile tile;

    // draw a line around the tile edge
    private boolean drawTileOutline = false;

    private String tileDescription;

    // lock the tile to avoid any changes in the middle of a repaint
    // because the Tile has change events that can be generated while this
    // canvas is repainting.
    private final Object tileLock = new Object();

    private boolean isSourceTile;

    public static int HANDLE = 7; // handles on selected tiled

    // weed border for layout mode
    private boolean hasWeedBorder = false;
    // cut items (cutshapes). this flag enables cutshapes even
    // if no weedboarder occurs
    private boolean enableCutPaths = false;

    public TileCanvas(IPageTile tile) {
	super(tile.getDescription());
	this.tile = tile;

	addHierarchyListener(this);

	if (this.tile instanceof ISourceTile) {
	    isSourceTile = true;
	}

	// set the color for the paths
	if (pathColor == null) {
	    pathColor = ColorStrings.getColor(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("qawl\\gjlh|"), PreflightApp$1.A_B_C_D("1.30714")));
	}
	this.drawTileOutline = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("tjnu\\rplnWf\u007fybhbvc"), PreflightApp$1.A_B_C_D("utxg")));

	offset = 0;

	// a single timer for all canvas instances
	if (timer == null) {
	    timer = new Timer(TIMER_DELAY, this);
	}

	animatePaths(Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("bplofrdYl}\u007fU}m{hd"), PreflightApp$1.A_B_C_D("gaoqb"))));
    }

    /**
     * Constructor
     * 
     * @param tileCache
     */
    public TileCanvas(IPageTile tile, Map<TileKey, Future<BufferedImage>> tileCache) {
	super(tileCache, tile.getDescription());
	this.tile = tile;
	addHierarchyListener(this);

	if (this.tile instanceof ISourceTile) {
	    isSourceTile = true;
	}

	if (pathColor == null) {
	    pathColor = ColorStrings.getColor(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("qawl\\gjlh|"), PreflightApp$1.A_B_C_D("1.30714")));
	}

	// a single timer for all canvas instances
	if (timer == null) {
	    timer = new Timer(TIMER_DELAY, this);
	}
	this.drawTileOutline = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("tjnu\\rplnWf\u007fybhbvc"), PreflightApp$1.A_B_C_D("utxg")));
	offset = 0;

	animatePaths(Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("bplofrdYl}\u007fU}m{hd"), PreflightApp$1.A_B_C_D("gaoqb"))));
    }

    public IPageTile getTile() {
	return tile;
    }

    public boolean isHighRes() {
	return hasImage();
    }

    // /////////////////////////////////////////////////////////////////////
    // //Methods from Canvas Superclass/////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////

    /**
     * Overrides paint to add some overlays and handles
     * 
     * @param g
     *            the graphics context
     */
    @Override
    public void paint(Graphics g) {
	Graphics2D g2d = (Graphics2D) g;
	super.paint(g);

	Shape oldClip = g.getClip();
	// widen the clip by half a handle on each side so the handles
	// on the tile edges are not cut off
	Rectangle clip = g.getClip().getBounds();
	// HANDLE / 2 is integer division, so with HANDLE 7 the clip grows by 3 pixels on each side and
	// 6 in total per axis, not by 7.
	clip.x -= HANDLE / 2;
	clip.y -= HANDLE / 2;
	clip.width += 2 * (HANDLE / 2);
	clip.height += 2 * (HANDLE / 2);
	g.setClip(clip);

	if (enableCutPaths) {
	    drawCutImage(g2d);
	}

	if (drawTileOutline) {
	    paintTileOutline(g2d);
	}

	if (tile.isSelected()) {
	    // put a border around the selected tiles
	    drawSelectedOverlay(g2d);
	}

	// The widened clip is undone before returning, so later painting by the caller keeps the
	// original clip.
	g.setClip(oldClip);

    }

    /**
     * Paints the Canvas. Should pass in a graphics context.
     * 
     * @param g
     *            the graphics context
     */
    public void paintDraggingTile(Graphics g) {
	Graphics2D g2d = (Graphics2D) g;

	super.paint(g);

	if (enableCutPaths) {
	    drawCutImage(g2d);
	}
    }

    /**
     * Draws the position of the tile on the page and other graphics elements
     * based on preview state of the tile
     */
    private void drawSelectedOverlay(Graphics2D g2d) {
	if (tile instanceof ISourceTile) {
	    ISourceTile sourceTile = (ISourceTile) tile;

	    if (sourceTile.isScalable()) {
		// only draw selected elements for scalable tiles

		Resolution screen = Resolution.getScreenResolution();
		Padding tilePadding = sourceTile.getPadding().getPixelPadding(screen, tile.getCurrentZoom());
		Color lastColor = g2d.getColor();
		g2d.setColor((Color.GRAY));
		// draw reference handles
		int maxX = getWidth() - 1;
		int maxY = getHeight() - 1;
		// image size in screen pixels at the current zoom
		int width = screen.mm2PixelsX((int) (sourceTile.getImgSize().width * tile.getCurrentZoom()));
		int height = screen.mm2PixelsY((int) (sourceTile.getImgSize().height * tile.getCurrentZoom()));
		// Handle coordinates below are relative to the padded image origin; the translation is
		// reversed at the end of this block, and the dashed border after it is drawn in
		// untranslated coordinates.
		g2d.translate(tilePadding.getLeftPad(), tilePadding.getTopPad());

		// draw outline around tile
		g2d.drawRect(0, 0, width - 1, height - 1);
		// top left handle
		g2d.drawRect(-HANDLE / 2, -HANDLE / 2, HANDLE - 1, HANDLE - 1);
		// top right handle
		g2d.drawRect(width - 1 - HANDLE / 2, -HANDLE / 2, HANDLE - 1, HANDLE - 1);
		// bottom left handle
		g2d.drawRect(-HANDLE / 2, height - 1 - HANDLE / 2, HANDLE - 1, HANDLE - 1);
		// bottom right handle
		g2d.drawRect(width - 1 - HANDLE / 2, height - 1 - HANDLE / 2, HANDLE - 1, HANDLE - 1);

		ISourcePage page = sourceTile.getSourcePage();

		if (page.getAllowDisproScaling()) {
		    // Center handles are only drawn when the unpadded extent is more than three handles
		    // wide, e.g. over 21 pixels with HANDLE 7, so they do not overlap the corner handles.
		    if (maxX - tilePadding.getXPad() > 3 * HANDLE) {
			// top center handle
			g2d.drawRect(width / 2 - HANDLE / 2, -HANDLE / 2, HANDLE - 1, HANDLE - 1);
			// bottom center handle
			g2d.drawRect(width / 2 - HANDLE / 2, height - 1 - HANDLE / 2, HANDLE - 1, HANDLE - 1);
		    }
		    if (maxY - tilePadding.getYPad() > 3 * HANDLE) {
			// left center handle
			g2d.drawRect(-HANDLE / 2, height / 2 - HANDLE / 2, HANDLE - 1, HANDLE - 1);
			// right center handle
			g2d.drawRect(width - 1 - HANDLE / 2, height / 2 - HANDLE / 2, HANDLE - 1, HANDLE - 1);
		    }
		}
		g2d.setColor(lastColor);
		// reset translation.
		g2d.translate(-tilePadding.getLeftPad(), -tilePadding.getTopPad());
	    }
	}

	// put a border around the selected tiles
	ImageUtil.drawDashedRectangle(g2d, new Rectangle(0, 0, getWidth(), getHeight()), 5, 5, Color.BLACK, Color.WHITE);
    }

    /**
     * Draws an outline around the tile.
     * 
     * @param g
     */
    protected void paintTileOutline(Graphics g) {
	// draw the tile border that represents the tile size
	((Graphics2D) g).setStroke(new BasicStroke());
	g.setColor(Color.LIGHT_GRAY);
	g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
    }

    /**
     * Draw the cut path image
     * 
     * @param g2d
     */
    private void drawCutImage(Graphics2D g2d) {
	// Nothing is drawn unless there are cut paths or a weed border on a source tile; an empty
	// collection counts as no paths.
	if ((cutPaths != null && cutPaths.size() != 0) || (isSourceTile && hasWeedBorder)) {
	    Color lastColor = g2d.getColor();
	    PreviewMode previewMode = tile.getPreviewMode();

	    Resolution screen = Resolution.getScreenResolution();
	    // create a version of the screen resolution that
	    // has been adjusted for the current tile zoom.
	    Resolution adjustedRes = screen.getScaledInstance(tile.getCurrentZoom(), tile.getCurrentZoom());

	    if (previewMode == PreviewMode.CUT_IMAGE_PREVIEW || previewMode == PreviewMode.CUT_PREVIEW) {
		Stroke lastStroke = g2d.getStroke();
		g2d.setColor(pathColor);
		if (animate && tile.isSelected()) {
		    // The dash phase comes from offset, which the timer steps through 0, 2, 4, 6, so the
		    // 4-on, 4-off dash appears to crawl along the path.
		    g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0f, new float[] { 4f, 4f }, offset));
		}

		// only draw cutShapes that are visible
		Rectangle bounds = g2d.getClipBounds();

		if (cutPaths != null) {
		    for (CutShape cutShape : cutPaths) {
			if (bounds.intersects(cutShape.getShape().getBounds())) {
			    g2d.draw(cutShape.getShape());
			}
		    }
		}
		// The stroke is restored before the weed border so that border only dashes when its own
		// animation check passes.
		g2d.setStroke(lastStroke);

		// //////////////////////////
		// draw the weeding boarder
		// //////////////////////////
		if (hasWeedBorder && isSourceTile) {
		    // draw the weed border
		    g2d.setColor(pathColor);
		    ISourceTile sourceTile = (ISourceTile) tile;
		    Point tileOffset = sourceTile.getOffset();
		    Dimension tileImgSize = sourceTile.getImgSize();

		    // need to subtract 1 for the width and height. It was included in
		    // imgSize so we can do proper printing were two pixels are at the
		    // same x value.
		    Dimension borderSize = new Dimension(adjustedRes.mm2PixelsX(tileImgSize.width) - 1, adjustedRes.mm2PixelsY(tileImgSize.height) - 1);

		    Rectangle weedBorder = new Rectangle(adjustedRes.mm2Pixels(tileOffset), borderSize);

		    if (animate && tile.isSelected()) {
			g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0f, new float[] { 4f, 4f }, offset));
			g2d.draw(weedBorder);
			g2d.setStroke(lastStroke);

		    } else {
			g2d.draw(weedBorder);
		    }
		}
	    }

	    g2d.setColor(lastColor);
	}
    }

    /**
     * Called when there are system property changes
     */
    public void preferenceChange(PreferenceChangeEvent evt) {
	String key = evt.getKey();

	if (key.equals(PreflightApp$1.A_B_C_D("tjnu\\rplnWf\u007fybhbvc"))) {
	    this.drawTileOutline = Boolean.parseBoolean(evt.getNewValue());
	} else if (key.equals(PreflightApp$1.A_B_C_D("bplofrdYl}\u007fU}m{hd"))) {
	    // animatePaths is only called when the value actually flips, so repeated events with the
	    // same value do not restart or stop the shared timer.
	    boolean temp = animate;
	    this.animate = Boolean.parseBoolean(evt.getNewValue());
	    if (temp != this.animate) {
		animatePaths(animate);
	    }
	} else if (key.equals(PreflightApp$1.A_B_C_D("qawl\\gjlh|"))) {
	    pathColor = ColorStrings.getColor(evt.getNewValue());
	}
    }

    /**
     * special version of equals that only looks at three members, compared
     * by reference.
     * 
     * @param stubImg
     * @param previewImg
     * @param cutPaths
     * @return true if equal
     */
    private boolean equals(ISourceImage stubImg, ISourceImage previewImg, Collection<CutShape> cutPaths) {
	return this.previewSourceImage == previewImg && this.stubSourceImage == stubImg && this.cutPaths == cutPaths;
    }

    /**
     * Get the stub and preview images and the cut paths from the tile.
     */
    @Override
    public void updateProxy(Object obj) {
	// Held for the whole update so tile change events cannot alter state in the middle of a
	// refresh.
	synchronized (tileLock) {
	    // Hidden canvases ignore updates, so images stay stale until a later update arrives while
	    // visible.
	    if (this.isVisible() == false) {
		return;
	    }
	    if (tileDescription == null || !tileDescription.equals(tile.getDescription())) {
		tileDescription = tile.getDescription();
	    }

	    PreviewMode previewMode = tile.getPreviewMode();

	    // The preview mode decides both whether cut paths are drawn and which image the base class
	    // renders; unknown modes fall back to the high-res image without paths.
	    switch (previewMode) {
	    case LAYOUT_PREVIEW:
		enableCutPaths = false;
		setRenderPolicy(ImageRenderingPolicy.STUB_POLICY);
		break;
	    case CUT_PREVIEW:
		enableCutPaths = true;
		setRenderPolicy(ImageRenderingPolicy.EMPTY_POLICY);
		break;
	    case CUT_IMAGE_PREVIEW:
		enableCutPaths = true;
		setRenderPolicy(ImageRenderingPolicy.HIGHRES_POLICY);
		break;
	    case WIREFRAME_PREVIEW:
		enableCutPaths = false;
		setRenderPolicy(ImageRenderingPolicy.WIREFRAME_POLICY);
		break;
	    default:
		enableCutPaths = false;
		setRenderPolicy(ImageRenderingPolicy.HIGHRES_POLICY);
		break;
	    }

	    ISourceImage stubSource = tile.getStubSourceImage();
	    ISourceImage previewSource = tile.getPreviewSourceImage();
	    Collection<CutShape> cutAreas = null;
	    boolean weedBorder = false;

	    if (tile instanceof ISourceTile) {
		cutAreas = ((ISourceTile) tile).getCutPaths();
		weedBorder = ((ISourceTile) tile).hasWeedBorder();
	    }

	    // Images are only pushed to the base class when the stub, preview or cut paths reference
	    // changed, which avoids reloading images on selection or repaint-only changes.
	    boolean doupdate = !this.equals(stubSource, previewSource, cutAreas);
	    if (doupdate) {
		this.updateImages(stubSource, previewSource, cutAreas, weedBorder);
	    }
	    validate();
	    repaint();

	}
    }

    /**
     * Turn timers on to animate the the paths
     * 
     */
    public void animatePaths(boolean animate) {
	// Stopping the static timer here stops animation for every canvas, not just this one.
	this.animate = animate;

	if (timer == null) {
	    timer = new Timer(TIMER_DELAY, this);
	}

	// /////////////////////////////////////////
	// Timer is Static. start use a single timer
	// /////////////////////////////////////////
	if (animate) {
	    timer.start();
	} else {
	    timer.stop();
	}
    }

    // updates the cut path display
    public void actionPerformed(ActionEvent e) {
	// Only selected canvases with at least one cut path advance and repaint; the offset cycles 0,
	// 2, 4, 6 and wraps at 8.
	if (e.getSource() == timer && tile.isSelected() && cutPaths != null && cutPaths.size() > 0) {
	    offset += 2;
	    if (offset >= 8) {
		offset = 0;
	    }
	    repaint();
	}
    }

    /**
     * Update the stub and preview images with information from the tile
     * 
     * @param stubSourceImage
     * @param previewSourceImage
     * @param cutPaths
     * @param weedingBorder
     */
    private void updateImages(ISourceImage stubSourceImage, ISourceImage previewSourceImage, Collection<CutShape> cutPaths, boolean weedingBorder) {
	boolean setStubImage = false;
	boolean setPreviewImage = false;

	if (this.stubSourceImage != stubSourceImage) {
	    this.stubSourceImage = stubSourceImage;
	    setStubImage = true;
	}
	if (this.previewSourceImage != previewSourceImage) {
	    this.previewSourceImage = previewSourceImage;
	    setPreviewImage = true;
	}
	PlanarImage pi = null;
	if (previewSourceImage == null) {
	    pi = null;
	} else {
	    pi = previewSourceImage.getPlanarImage();
	}

	// Cut paths and weed border are always replaced, while the images are only set again when
	// their references changed.
	this.cutPaths = cutPaths;
	this.hasWeedBorder = weedingBorder;

	if (setPreviewImage) {
	    setImage(pi);
	}

	// A null stub image leaves the previous stub in place, while a null preview image clears the
	// image.
	if (setStubImage && stubSourceImage != null) {
	    setStubImage(stubSourceImage.getBufferedImage(), stubSourceImage.getSize());
	}
    }

    public void hierarchyChanged(HierarchyEvent e) {
	if (e.getComponent() != this) {
	    return;
	}

	// The timer and preference listeners are attached while displayable and detached otherwise, so
	// canvases removed from the UI stop receiving ticks and preference events.
	if ((e.getChangeFlags() & (HierarchyEvent.DISPLAYABILITY_CHANGED)) > 0 && e.getComponent().isDisplayable()) {
	    // add listeners when component becomes displayable and remove them
	    // when it isn't

	    if (timer != null) {
		timer.addActionListener(this);
	    }

	    OnyxApp.addSystemPreferenceChangeListener(this);

	}

	if ((e.getChangeFlags() & (HierarchyEvent.DISPLAYABILITY_CHANGED)) > 0 && e.getComponent().isDisplayable() == false) {
	    if (timer != null) {
		timer.removeActionListener(this);
	    }
	    OnyxApp.removeSystemPreferenceChangeListener(this);
	}
    }

    @Override
    public JComponent getComponent() {
	return this;
    }
}
