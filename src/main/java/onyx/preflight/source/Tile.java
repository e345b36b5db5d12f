/*
 * Represents one rectangular region of a source page image, placed on a page, and builds the
 * images used to draw and print it. Renderings are chained image wrappers (rotate/flip, border,
 * marks, monitor colour, caching), built off the UI thread on a shared pool: a
 * PreviewImageGenerator fills the stub, preview and onscreen images, then queues a
 * CutFileGenerator for the cut paths. All mutable state is guarded by one private lock. Each
 * change ends by refreshing the TileCanvas on the Swing event thread and notifying registered
 * SourceTileChangeListeners. Margins from marks, border and label are computed by updatePadding,
 * which grows the tile's reported size.
 */
package onyx.preflight.source;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutShape;
import onyx.core.labels.ITextSourceLabel;
import onyx.core.marks.CustomCropMarkFactory;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.marks.ISourceMarkFactory.Factory;
import onyx.core.marks.OverlapMarkInfo;
import onyx.core.marks.TileDottedOverlapMarkFactory;
import onyx.core.padding.Padding;
import onyx.core.page.PreviewMode;
import onyx.core.placement.PlacementLocation;
import onyx.core.process.IRipable;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.source.SourcePageImageChangeListener;
import onyx.core.source.SourceTileChangeListener;
import onyx.core.sourceimage.BorderedSourceImage;
import onyx.core.sourceimage.CachingSourceImage;
import onyx.core.sourceimage.ColorToMonitorSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.MemoryRGBSourceImage;
import onyx.core.sourceimage.RotateFlipSourceImage;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.concurrency.SharedThreadPoolExecutor;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.WeakReferenceTileCache;
import onyx.framework.undomanager.ICommand;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.PageManager;

@LanguageResourceKey("preflight/source")
public class Tile extends BestFitTile
  implements ISourceTile, SourcePageImageChangeListener, ISubscriber
{
  /**
   * Resource format string used by getDescription with two arguments: the input file name and
   * toString().
   */
  private static final String TILE_DESCRIPTION_FMT = ResourceProvider.Factory.getInstance().getString(Tile.class, PreflightApp$1.A_B_C_D(""));

  /**
   * Cache hint from the CacheManager cache created in the static block, passed to every
   * RotateFlipSourceImage this class builds.
   */
  private static final RenderingHints yesCacheHint;

  /**
   * Transient, so it is null after deserialization; the add and remove methods recreate it on
   * demand.
   */
  private transient LinkedList<SourceTileChangeListener> listeners = new LinkedList();
  /**
   * Single monitor guarding the tile's mutable fields; being private, no outside code can lock on
   * it.
   */
  private final TileChangeLock lock = new TileChangeLock();
  
  /**
   * Shared with the TileCanvas created in createProxy, and cleared when the onscreen image is
   * reset with clearCache true.
   */
  private final transient WeakReferenceTileCache tileCache =
    new WeakReferenceTileCache(320);
  private transient PageManager pageManager;
  /**
   * Region of this image covered by the tile: offset and size are in the page image's coordinates
   * and form the crop rectangle of every rendering.
   */
  private final ISourcePageImage sourcePageImage;
  private final Point offset;
  private final Dimension size;
  private final Point tileIndex;
  /**
   * Starts at (-1, 0, 0) until a placement is set; getArea returns null only when this is null.
   */
  private PlacementLocation location;
  private int copy;
  private boolean selected;
  private boolean moveable;
  private OverlapMarkInfo overlapMarkInfo;
  private ArrayList<ISourceMarkFactory> marks;
  private ITextSourceLabel label;
  private Padding padding;
  private boolean doBorderOverMarks;
  /**
   * Image size plus the total padding from updatePadding; getSize and getArea report this value,
   * not the raw size.
   */
  private Dimension paddedSize;
  private RotateFlip rotateAndFlip = new RotateFlip();

  /**
   * Screen-resolution rendering with marks but no monitor colour conversion. It is volatile
   * because pool threads write it while getNumSamples, getPixel and generatePreviewImages read it
   * without the lock.
   */
  private transient volatile ISourceImage preview;

  /**
   * The preview passed through monitor colour conversion; getPreviewSourceImage hands this to
   * callers.
   */
  private transient volatile ISourceImage onscreen;

  /**
   * Rendering from the page's stub image. It is not tied to zoom, so zoomChanged keeps it.
   */
  private transient volatile ISourceImage stub;

  /**
   * Filled by CutFileGenerator after each new preview, and cleared to null whenever the preview is
   * discarded.
   */
  private volatile Collection<CutShape> cutPaths;
  private volatile boolean hasWeedBorder;
  private transient TileCanvas proxy;
  /**
   * Read from an application property at construction and again whenever admin settings change.
   */
  private boolean ableToOverlap = false;
  private boolean scalable = true;

  public static RenderingHints hints;

  /**
   * One pool shared by every tile, so preview rendering for all tiles competes for the same
   * threads.
   */
  private static final SharedThreadPoolExecutor previewPool;

  static {
    CacheManager.createCache(PreflightApp$1.A_B_C_D(""), 134217728L);
    yesCacheHint = CacheManager.getCacheHint(PreflightApp$1.A_B_C_D(""));
    hints = CacheManager.getCacheHint(PreflightApp$1.A_B_C_D(""));

    // Pool size comes from the property if set, otherwise 1.5 threads per processor (at least 2)
    String poolSizeString = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
    // Fallback of 2 threads, kept on machines with fewer than two processors.
    int poolSize = 2;
    if (poolSizeString == null) {
      int processors = Runtime.getRuntime().availableProcessors();
      if (processors >= 2) {
        // For example, 4 processors give 6 threads and 3 processors give (int) 4.5 = 4.
        poolSize = (int)(processors * 1.5);
      }
    } else {
      poolSize = DefaultParser.parseIntDefault(poolSizeString, 2);
    }
    previewPool = new SharedThreadPoolExecutor(poolSize, poolSize, 1L, TimeUnit.SECONDS);
  }

  /**
   * The order of steps matters: marks, label and size must be set before updatePadding reads them,
   * and the page manager is registered as a listener before generatePreviewImages so it hears when
   * the first renderings finish.
   */
  public Tile(PageManager pageManager, ISourcePageImage sourcePageImage, Point offset, Dimension size, Point tileIndex, Collection<ISourceMarkFactory> marks, ITextSourceLabel label, RotateFlip rotateFlip)
  {
    this.pageManager = pageManager;
    this.sourcePageImage = sourcePageImage;
    this.offset = offset;
    this.size = size;
    this.paddedSize = new Dimension(size);
    this.rotateAndFlip = rotateFlip;

    this.tileIndex = tileIndex;
    // Placement starts at -1 for its first value, with zero coordinates.
    this.location = new PlacementLocation(-1, 0, 0);
    this.copy = 1;
    this.selected = false;
    this.moveable = true;

    // Overlap size is seeded from the owning page's tiling overlap size; the individual side flags
    // are set later through the overlap setters.
    this.overlapMarkInfo = new OverlapMarkInfo(sourcePageImage.getSourcePage().getTilingOverlapSize());

    this.marks = new ArrayList();
    this.label = label;
    if (marks != null)
      this.marks.addAll(marks);

    // Boolean.parseBoolean gives false for null or anything other than "true" (any case), so
    // overlapping stays off unless the property says otherwise.
    this.ableToOverlap = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));

    updatePadding();

    sourcePageImage.addSourcePageImageChangeListener(this);
    addSourceTileChangeListener(this.pageManager);

    generatePreviewImages(false);

    Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
  }

  /**
   * Serialization hook: a deserialized tile with no rotate/flip gets an identity RotateFlip. Its
   * transient fields stay null, including pageManager, which setPageManager restores.
   */
  private Object readResolve()
  {
    if (this.rotateAndFlip == null) {
      this.rotateAndFlip = new RotateFlip();
    }
    return this;
  }

  public WeakReferenceTileCache getTileCache()
  {
    synchronized (this.lock) {
      return this.tileCache;
    }
  }

  /**
   * Adding the same listener twice has no effect.
   */
  public void addSourceTileChangeListener(SourceTileChangeListener listener) {
    if (this.listeners == null) this.listeners = new LinkedList();
    synchronized (this.lock) {
      if (!this.listeners.contains(listener))
        this.listeners.add(listener);
    }
  }

  public void removeSourceTileChangeListener(SourceTileChangeListener listener) {
    if (this.listeners == null) this.listeners = new LinkedList();
    synchronized (this.lock) {
      this.listeners.remove(listener);
    }
  }

  /**
   * The flip is registered with the UndoManager as a command; the command flips rotateAndFlip in
   * place and asks the source page to refresh its renderings.
   */
  public void flipTileHorizontal() {
    UndoManager.getInstance().addCommand(this, new FlipHorizontalCommand());
  }

  public void flipTileVertical() {
    UndoManager.getInstance().addCommand(this, new FlipVerticalCommand());
  }

  public int getCopy() {
    synchronized (this.lock) {
      return this.copy;
    }
  }

  public void setCopy(int copy) {
    synchronized (this.lock) {
      this.copy = copy;
    }
  }

  /**
   * Returns a copy so callers cannot change the tile's index.
   */
  public Point getIndex() {
    return new Point(this.tileIndex);
  }

  /**
   * Shifts the stored offset by the left and top padding. For example, offset (100, 50) with left
   * pad 10 and top pad 5 gives (110, 55). Relies on updatePadding having set padding, which the
   * constructor does.
   */
  public Point getOffset() {
    Point p = new Point(this.offset);
    p.x = p.x + this.padding.getLeftPad();
    p.y = p.y + this.padding.getTopPad();
    return p;
  }

  public ISource getSource() {
    return getSourcePage().getSource();
  }

  public ISourcePage getSourcePage() {
    return this.sourcePageImage.getSourcePage();
  }

  /**
   * Drops the zoom-dependent preview, onscreen image and cut paths, but keeps the stub and the
   * tile cache (clearCache false). Clearing the preview is what lets generatePreviewImages run
   * again instead of returning early.
   */
  public void zoomChanged() {
    setOnscreen(null, false);
    setPreview(null);
    setCutPaths(null, this.hasWeedBorder);
    updateProxy(this);
    notifyListeners(false);
    generatePreviewImages(false);
  }

  /**
   * The page image itself changed, so everything is dropped, including the stub. The tile cache is
   * cleared now and cleared again when the new onscreen image is stored.
   */
  public void sourcePageImageChanged(ISourcePageImage sourcePageImage) {
    assert (sourcePageImage.equals(this.sourcePageImage));

    setStub(null);
    setOnscreen(null, true);
    setPreview(null);
    setCutPaths(null, getSource().hasCutImageBorder());
    updateProxy(this);
    notifyListeners(false);
    generatePreviewImages(true);
  }

  public double getCurrentZoom()
  {
    return this.pageManager.getZoom();
  }

  /**
   * Builds the text from the resource format, filled with the source file name and this tile's
   * toString.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    Formatter fmt = new Formatter(buf);
    fmt.format(TILE_DESCRIPTION_FMT, new Object[] { getSource().getInputFile().getName(), toString() });
    fmt.close();

    return buf.toString();
  }

  public PreviewMode getPreviewMode()
  {
    return this.pageManager.getPreviewMode();
  }

  public void setPageManager(PageManager pm) {
    this.pageManager = pm;
  }

  /**
   * Creates at most one TileCanvas per tile and reuses it on later calls. The refresh must run on
   * the Swing event thread, so from any other thread invokeAndWait blocks until the proxy has been
   * updated.
   */
  public JComponent createProxy(UIProperty property, UIType uiType)
  {
    final IVisualProxy result;
    synchronized (this.lock) {
      if (this.proxy == null) {
        this.proxy = new TileCanvas(this, this.tileCache);
      }
      result = this.proxy;
    }
    if (SwingUtilities.isEventDispatchThread())
      result.updateProxy(this);
    else
    {
      try { SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            result.updateProxy(Tile.this);
          } } );
      } catch (Exception e) {
      }
    }
    return result.getComponent();
  }

  public void setMoveable(boolean moveable)
  {
    synchronized (this.lock) {
      this.moveable = moveable;
    }
  }

  public void setSelected(boolean selected) {
    synchronized (this.lock) {
      this.selected = selected;
    }
  }

  public boolean isMoveable() {
    synchronized (this.lock) {
      return this.moveable;
    }
  }

  public boolean isSelectable() {
    return true;
  }

  public boolean isSelected() {
    synchronized (this.lock) {
      return this.selected;
    }
  }

  public PlacementLocation getPlacement() {
    synchronized (this.lock) {
      return this.location;
    }
  }

  public void setPlacement(PlacementLocation location) {
    synchronized (this.lock) {
      this.location = location;
    }
  }

  public Collection<IRipable> getAllRipables() {
    return getSource().getAllRipables();
  }

  /**
   * Placement position combined with the padded size, so the area includes the mark, border and
   * label margins.
   */
  public Rectangle getArea() {
    synchronized (this.lock) {
      if (this.location == null) {
        return null;
      }
      return new Rectangle(this.location.getX(), this.location.getY(), this.paddedSize.width, this.paddedSize.height);
    }
  }

  public Dimension getSize()
  {
    synchronized (this.lock) {
      return new Dimension(this.paddedSize);
    }
  }

  public Dimension getImgSize()
  {
    synchronized (this.lock) {
      return new Dimension(this.size);
    }
  }

  public void setTopOverlap(boolean overlap)
  {
    synchronized (this.lock) {
      this.overlapMarkInfo.setOverlapTop(overlap);
    }
  }

  public void setBottomOverlap(boolean overlap) {
    synchronized (this.lock) {
      this.overlapMarkInfo.setOverlapBottom(overlap);
    }
  }

  public void setLeftOverlap(boolean overlap) {
    synchronized (this.lock) {
      this.overlapMarkInfo.setOverlapLeft(overlap);
    }
  }

  public void setRightOverlap(boolean overlap) {
    synchronized (this.lock) {
      this.overlapMarkInfo.setOverlapRight(overlap);
    }
  }

  public void setOverlapSize(double size) {
    synchronized (this.lock) {
      this.overlapMarkInfo.setOverlapSize(size);
    }
  }

  public double getOverlapSize() {
    synchronized (this.lock) {
      return this.overlapMarkInfo.getOverlapSize();
    }
  }

  public OverlapMarkInfo getOverlapMarkInfo() {
    synchronized (this.lock) {
      return this.overlapMarkInfo;
    }
  }

  public void refreshRequested() {
    getSource().refreshRequested();
  }

  public boolean isAbleToOverlap() {
    return this.ableToOverlap;
  }

  /**
   * Reports 0 until a preview has been rendered.
   */
  public int getNumSamples() {
    if (this.preview != null) {
      return this.preview.getNumSamples();
    }
    return 0;
  }

  /**
   * If rotateAndFlip is null on a tile that has listeners, it is replaced with an identity value
   * through setRotateFlip, which also regenerates and notifies.
   */
  public RotateFlip getRotateFlip() {
    synchronized (this.lock) {
      if ((this.rotateAndFlip == null) && (this.listeners != null)) {
        setRotateFlip(new RotateFlip());
      }
      return this.rotateAndFlip;
    }
  }

  /**
   * A null argument means identity. Preview generation is requested but is skipped while both
   * preview and stub already exist; listeners are told the tile was re-rendered.
   */
  public void setRotateFlip(RotateFlip rotateFlip) {
    synchronized (this.lock) {
      if (rotateFlip == null) {
        rotateFlip = new RotateFlip();
      }
      this.rotateAndFlip = rotateFlip;
      generatePreviewImages(false);
      notifyListeners(true);
    }
  }

  /**
   * x and y are relative to the preview's origin and are shifted by its minimum coordinates. For
   * example, minX -5 turns x 10 into 5. The method returns null if there is no preview or the JAI
   * tile containing the pixel is not available.
   */
  public int[] getPixel(int x, int y) {
    if (this.preview != null) {
      PlanarImage img = this.preview.getPlanarImage();
      x += img.getMinX();
      y += img.getMinY();
      int tileX = img.XToTileX(x);
      int tileY = img.YToTileY(y);
      int[] pixel = new int[img
        .getSampleModel().getNumDataElements()];
      Raster tile = img.getTile(tileX, tileY);
      if (tile != null) {
        tile.getPixel(x, y, pixel);
        return pixel;
      }
    }
    return null;
  }

  /**
   * Reverses the constructor's page image listener and messenger subscription.
   */
  public void cleanup()
  {
    this.sourcePageImage.removeSourcePageImageChangeListener(this);
    Messenger.unsubscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
  }

  public ISourceImage getPreviewSourceImage() {
    synchronized (this.lock) {
      return this.onscreen;
    }
  }

  /**
   * Print renderings have no monitor colour conversion and are built fresh on each call at the
   * requested resolution.
   */
  public ISourceImage getPrintSourceImage(Resolution resolution) {
    if (!this.sourcePageImage.hasPrintImage()) {
      return null;
    }
    return getRendering(resolution, false);
  }

  public Collection<CutShape> getCutPaths()
  {
    synchronized (this.lock) {
      return this.cutPaths;
    }
  }

  public boolean hasWeedBorder() {
    synchronized (this.lock) {
      return this.hasWeedBorder;
    }
  }

  public boolean isScalable() {
    synchronized (this.lock) {
      return this.scalable;
    }
  }

  public void setScalable(boolean scalable) {
    synchronized (this.lock) {
      this.scalable = scalable;
    }
  }

  public ISourceImage getStubSourceImage() {
    synchronized (this.lock) {
      return this.stub;
    }
  }

  /**
   * Wrapping order: crop to the tile region, rotate/flip, add the source border, draw marks around
   * the result, convert to monitor colour for previews only, then cache. Marks are applied after
   * the border so their padding accounts for it.
   */
  private ISourceImage getRendering(Resolution screenResolution, boolean isPreview)
  {
    if (this.sourcePageImage == null)
      return null;
    Rectangle sourceRect = new Rectangle(this.offset, this.size);

    ISourceImage img = null;
    if (isPreview)
      img = this.sourcePageImage.getPreviewImage(screenResolution, sourceRect);
    else {
      img = this.sourcePageImage.getPrintImage(screenResolution, sourceRect);
    }
    if (img == null) {
      return null;
    }
    img = new RotateFlipSourceImage(img, this.rotateAndFlip, yesCacheHint);

    img = new BorderedSourceImage(img, getSource().getSourceBorder());

    img = applyMarks(img, isPreview);

    if (isPreview) {
      IColorToMonitorConvert cm = this.pageManager.getMonitorConvert();
      img = new ColorToMonitorSourceImage(img, cm);
    }

    img = new CachingSourceImage(img);

    return img;
  }

  /**
   * Configures CustomCropMarkFactory instances with the image's print resolution and works out
   * mark, border and label padding. Annotations from the label and every mark factory are gathered
   * and drawn by one JAI operation onto a canvas enlarged by imgPad; the cut file is shifted to
   * match.
   */
  private ISourceImage applyMarks(ISourceImage img, boolean isPreview)
  {
    if (img == null) {
      return null;
    }
    ArrayList annotations = new ArrayList();
    ImageDimension imgSize = img.getSize();
    Resolution printResolution = imgSize.getResolution();
    for (ISourceMarkFactory mf : this.marks) {
      if ((mf instanceof CustomCropMarkFactory)) {
        ((CustomCropMarkFactory)mf).setPrintResolution(printResolution);
      }
    }
    double zoom = getSource().getPlacementTarget().getZoom();
    // Previews measure mark padding at screen resolution scaled by the placement zoom; print uses
    // the image's own resolution.
    Resolution renderingRes = isPreview ? Resolution.getScreenResolution().getScaledInstance(zoom, zoom) : printResolution;

    Padding markPad = ISourceMarkFactory.Factory.getPadding(this.marks, renderingRes, !isPreview);

    Padding borderPad = new Padding(0, 0, 0, 0);
    // Border padding counts here only when the border is drawn over the marks; otherwise it stays
    // zero.
    if (getSource().getSourceBorder().getOverlapMarks()) {
      borderPad = getSource().getSourceBorder().getPadding();
    }
    Padding preLabelPad = getPreLabelPadding(markPad, borderPad);

    ImageDimension labelSize = new ImageDimension(printResolution, imgSize.getWidthmm() + preLabelPad.getXPad(), imgSize.getHeightmm() + preLabelPad.getYPad());

    Padding labelPad = new Padding(0, 0, 0, 0);
    if (this.label != null) {
      labelPad = labelPad.maxPadding(this.label.getPadding(labelSize, this));

      annotations.add(this.label.getAnnotation(labelSize, this, new Padding(0, 0, 0, 0)));
    }

    Padding imgPad = labelPad.addPadding(preLabelPad);

    // Mark geometry uses the image size minus the border padding converted to pixels, i.e. the
    // area inside the border.
    ImageDimension size = new ImageDimension(printResolution, new Dimension(imgSize.getWidthPixels() - printResolution.mm2PixelsX(borderPad.getXPad()), imgSize.getHeightPixels() - printResolution.mm2PixelsY(borderPad.getYPad())));

    for (ISourceMarkFactory mf : this.marks) {
      // For print, dotted overlap marks have their dash and space lengths scaled by 5 only while
      // annotations are gathered, and are restored afterwards. For example, dash 2 and space 3
      // become 10 and 15 during the call.
      int len = 0; int space = 0;
      if (!isPreview) {
        if ((mf instanceof TileDottedOverlapMarkFactory)) {
          len = ((TileDottedOverlapMarkFactory)mf).getDashLength();
          space = ((TileDottedOverlapMarkFactory)mf).getSpaceLength();
          ((TileDottedOverlapMarkFactory)mf).setDashLength(len * 5);
          ((TileDottedOverlapMarkFactory)mf).setSpaceLength(space * 5);
        }
      }

      annotations.addAll(mf.getAnnotations(size, getOverlapMarkInfo(), imgPad.addPadding(borderPad), true, zoom));
      if (!isPreview) {
        if ((mf instanceof TileDottedOverlapMarkFactory)) {
          ((TileDottedOverlapMarkFactory)mf).setDashLength(len);
          ((TileDottedOverlapMarkFactory)mf).setSpaceLength(space);
        }
      }
    }

    // With no annotations the image is returned unchanged, with no extra canvas.
    if (annotations.size() > 0) {
      ParameterBlockJAI pb = new ParameterBlockJAI(PreflightApp$1.A_B_C_D(""));
      pb.setSource(img.getPlanarImage(), 0);
      pb.setParameter(PreflightApp$1.A_B_C_D(""), annotations);
      // The extra parameter with value 255 is supplied only when the colour space is RGB.
      if ((img.getPlanarImage().getColorModel().getColorSpace() instanceof RGBColorSpace))
      {
        pb.setParameter(PreflightApp$1.A_B_C_D(""), new Number[] { Integer.valueOf(255) });
      }
      // The source image is placed at the left and top padding converted to pixels, and the canvas
      // is sized to the padded millimetre size in pixels.
      pb.setParameter(PreflightApp$1.A_B_C_D(""), new Point[] { new Point(printResolution.mm2PixelsX(imgPad.getLeftPad()), printResolution.mm2PixelsY(imgPad.getTopPad())) });

      pb.setParameter(PreflightApp$1.A_B_C_D(""), new Dimension(printResolution.mm2PixelsX(imgPad.getXPad() + imgSize.getWidthmm()), printResolution.mm2PixelsY(imgPad.getYPad() + imgSize.getHeightmm())));

      PlanarImage newImg = JAI.create(PreflightApp$1.A_B_C_D(""), pb, CacheManager.getCacheHint(PreflightApp$1.A_B_C_D("")));

      // The cut file is shifted by the same left and top padding so cut paths stay aligned with
      // the moved image.
      CutFile newCutFile = new CutFile();
      newCutFile.append(img.getCutFile(), imgPad.getLeftPad(), imgPad.getTopPad());

      ImageDimension newsize = new ImageDimension(printResolution, new Dimension(newImg.getWidth(), newImg.getHeight()));
      img = new JAISourceImage(newImg, newsize, newCutFile);
    }

    return img;
  }

  /**
   * When the border overlaps the marks, each side's border padding is subtracted from the mark
   * padding, clamped at zero. For example, mark top 10 with border top 4 gives 6, while border top
   * 12 gives 0. Otherwise the mark padding is returned as is.
   */
  private Padding getPreLabelPadding(Padding markPad, Padding borderPad)
  {
    Padding preLabelPad = markPad;
    if (getSource().getSourceBorder().getOverlapMarks()) {
      int top = markPad.getTopPad(); int bottom = markPad.getBottomPad(); int left = markPad.getLeftPad(); int right = markPad.getRightPad();

      if (borderPad.getTopPad() > top)
        top = 0; else
        top -= borderPad.getTopPad();
      if (borderPad.getBottomPad() > bottom)
        bottom = 0; else
        bottom -= borderPad.getBottomPad();
      if (borderPad.getLeftPad() > left)
        left = 0; else
        left -= borderPad.getLeftPad();
      if (borderPad.getRightPad() > right)
        right = 0; else {
        right -= borderPad.getRightPad();
      }
      preLabelPad = new Padding(top, bottom, left, right);
    }

    return preLabelPad;
  }

  public Padding getPadding() {
    return this.padding;
  }

  /**
   * Computes layout padding at screen resolution times placement zoom. Unlike applyMarks, border
   * padding is always included. The label is sized to the image plus pre-label and border padding,
   * and the total is label + pre-label + border.
   */
  public void updatePadding() {
    double zoom = getSource().getPlacementTarget().getZoom();
    Resolution renderingRes = Resolution.getScreenResolution().getScaledInstance(zoom, zoom);

    ImageDimension imgSize = new ImageDimension(renderingRes, this.size.width, this.size.height);

    this.doBorderOverMarks = getSource().getSourceBorder().getOverlapMarks();
    Padding markPad = ISourceMarkFactory.Factory.getPadding(this.marks, renderingRes, false);

    Padding borderPad = new Padding(0, 0, 0, 0);
    // The zero padding above is always replaced by the border's padding.
    borderPad = getSource().getSourceBorder().getPadding();

    Padding preLabelPad = getPreLabelPadding(markPad, borderPad);

    ImageDimension labelSize = new ImageDimension(renderingRes, imgSize.getWidthmm() + preLabelPad.getXPad() + borderPad.getXPad(), imgSize.getHeightmm() + preLabelPad.getYPad() + borderPad.getYPad());

    Padding labelPad = new Padding(0, 0, 0, 0);
    if (this.label != null) {
      labelPad = this.label.getPadding(labelSize, this);
    }
    this.padding = labelPad.addPadding(preLabelPad).addPadding(borderPad);

    this.paddedSize = new Dimension(this.size);
    // For example, size 200x100 with total X pad 20 and Y pad 10 gives a padded size of 220x110.
    if ((this.padding.getXPad() > 0) || (this.padding.getYPad() > 0)) {
      this.paddedSize.width = (this.paddedSize.width + this.padding.getXPad());
      this.paddedSize.height = (this.paddedSize.height + this.padding.getYPad());
    }
  }

  private void setPreview(ISourceImage preview)
  {
    synchronized (this.lock) {
      this.preview = preview;
    }
  }

  /**
   * Passing true also empties the tile cache that the canvas draws from.
   */
  private void setOnscreen(ISourceImage onscreen, boolean clearCache) {
    synchronized (this.lock) {
      this.onscreen = onscreen;
      if (clearCache)
        this.tileCache.clear();
    }
  }

  private void setStub(ISourceImage stub)
  {
    synchronized (this.lock) {
      this.stub = stub;
    }
  }

  private void setCutPaths(Collection<CutShape> cutPaths, boolean hasWeedBorder)
  {
    synchronized (this.lock) {
      this.cutPaths = cutPaths;
      this.hasWeedBorder = hasWeedBorder;
    }
  }

  /**
   * Work is submitted only when the stub or the preview is missing; PreviewImageGenerator decides
   * which of the two to build.
   */
  private void generatePreviewImages(boolean clearCache)
  {
    if ((this.preview != null) && (this.stub != null)) {
      return;
    }
    previewPool.submitRunnable(this, new PreviewImageGenerator(clearCache), true);
  }

  /**
   * Used in getDescription. It combines the page number with the tile's grid index; the page
   * number alone is used when there is no index.
   */
  @Override
  public String toString()
  {
    if (this.tileIndex == null) {
      return PreflightApp$1.A_B_C_D("") + this.sourcePageImage.getSourcePage().getPageNumber() + PreflightApp$1.A_B_C_D("") + PreflightApp$1.A_B_C_D("") + PreflightApp$1.A_B_C_D("") + PreflightApp$1.A_B_C_D("");
    }

    return PreflightApp$1.A_B_C_D("") + this.sourcePageImage.getSourcePage().getPageNumber() + PreflightApp$1.A_B_C_D("") + this.tileIndex.x + PreflightApp$1.A_B_C_D("") + this.tileIndex.y;
  }

  /**
   * Does nothing before createProxy has made a canvas. Otherwise the update is posted to the Swing
   * event thread without waiting.
   */
  private void updateProxy(final Object data)
  {
    final TileCanvas p;
    synchronized (this.lock) {
      p = this.proxy;
    }
    if (p == null)
      return;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((IVisualProxy)p).updateProxy(data);
      }
    });
  }

  /**
   * Listeners are copied under the lock and called outside it, so a callback can add or remove
   * listeners without touching the array being iterated.
   */
  private void notifyListeners(boolean reRendered) {
    SourceTileChangeListener[] listenerArray;
    synchronized (this.lock) {
      listenerArray = this.listeners.toArray(new SourceTileChangeListener[0]);
    }
    for (SourceTileChangeListener listener : listenerArray) {
      listener.sourceTileChanged(this, reRendered);
    }
  }

  /**
   * Only admin setting changes are handled: the overlap property is read again, then the proxy and
   * listeners are told, without any re-rendering.
   */
  public void receiveMessage(Object sender, Message msgObject) {
    if (msgObject.type.equals(AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED)) {
      this.ableToOverlap = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));
      updateProxy(this);
      notifyListeners(false);
    }
  }

  /**
   * Empty class used only as the lock object.
   */
  private static class TileChangeLock
  {
  }

  /**
   * Runs on the pool after a preview is stored. It takes the cut shapes at the preview's
   * resolution, without the weed border, and records whether a weed border exists.
   */
  private class CutFileGenerator
    implements Runnable
  {
    ISourceImage previewImage;

    public CutFileGenerator(ISourceImage previewImage)
    {
      this.previewImage = previewImage;
    }

    public void run() {
      CutFile cutFile = this.previewImage.getCutFile();

      Collection transformedShapes = cutFile.getTransformedShapesWithoutWeedBorder(this.previewImage.getResolution());
      boolean hasWeedBorder = cutFile.hasWeedBorder();
      Tile.this.setCutPaths(transformedShapes, hasWeedBorder);
      Tile.this.updateProxy(Tile.this);
      Tile.this.notifyListeners(false);
    }
  }

  /**
   * Which images to build is decided in the constructor, on the calling thread, from the state at
   * that moment; run then does the rendering on a pool thread.
   */
  private class PreviewImageGenerator
    implements Runnable
  {
    private final boolean clearCache;
    private final boolean doStub;
    private final boolean doPreview;

    public PreviewImageGenerator(boolean clearCache)
    {
      // A stub is built only if none exists, the page image has one, and an application property
      // (default true) allows it.
      this.doStub = ((Tile.this.stub == null) && (Tile.this.sourcePageImage.hasStubImage()) && (Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(true)))));

      this.doPreview = ((Tile.this.preview == null) && (Tile.this.sourcePageImage.hasPreviewImage()));

      this.clearCache = clearCache;
    }
    public void run() {
      boolean rerendered = false;
      ISourceImage stub;
      if (this.doStub) {
        stub = getStubRendering();
        Tile.this.setStub(stub);
        rerendered = true;
      }
      ISourceImage preview;
      ISourceImage onscreen;
      if (this.doPreview) {
        // The preview resolution is screen resolution scaled by the page manager's zoom.
        preview = getRendering(Resolution.getScreenResolution().getScaledInstance(Tile.this.pageManager.getZoom(), Tile.this.pageManager.getZoom()));

        onscreen = getOnscreen(preview);

        Tile.this.setPreview(preview);
        Tile.this.setOnscreen(onscreen, this.clearCache);
        rerendered = true;
        // Cut paths come from the new preview, so this is queued only after the preview has been
        // stored.
        CutFileGenerator cutThread = new CutFileGenerator(preview);
        Tile.previewPool.submitRunnable(Tile.this, cutThread, true);
      }
      if (rerendered) {
        Tile.this.updateProxy(Tile.this);
        // The re-rendered flag is true only when a preview was built; a stub-only run notifies
        // with false.
        Tile.this.notifyListeners(this.doPreview);
      }
    }

    /**
     * Stubs are requested with a null resolution, converted to monitor colour and copied into an
     * in-memory RGB image before caching.
     */
    private ISourceImage getStubRendering() {
      if (Tile.this.sourcePageImage == null)
        return null;
      Rectangle sourceRect = new Rectangle(Tile.this.offset, Tile.this.size);

      ISourceImage img = Tile.this.sourcePageImage.getStubImage(null, sourceRect);

      if (img == null) {
        return null;
      }
      img = new RotateFlipSourceImage(img, Tile.this.rotateAndFlip, Tile.yesCacheHint);

      img = new BorderedSourceImage(img, Tile.this.getSource().getSourceBorder());

      img = Tile.this.applyMarks(img, true);

      IColorToMonitorConvert cm = Tile.this.pageManager.getMonitorConvert();

      img = new ColorToMonitorSourceImage(img, cm, Tile.hints);

      img = new MemoryRGBSourceImage(img, false, Tile.hints);

      img = new CachingSourceImage(img);

      return img;
    }

    /**
     * Same chain as the outer getRendering for previews, but without monitor conversion;
     * getOnscreen adds that as a separate layer.
     */
    private ISourceImage getRendering(Resolution screenResolution) {
      if (Tile.this.sourcePageImage == null)
        return null;
      Rectangle sourceRect = new Rectangle(Tile.this.offset, Tile.this.size);

      ISourceImage img = Tile.this.sourcePageImage.getPreviewImage(screenResolution, sourceRect);

      if (img == null) {
        return null;
      }
      img = new RotateFlipSourceImage(img, Tile.this.rotateAndFlip, Tile.yesCacheHint);

      img = new BorderedSourceImage(img, Tile.this.getSource().getSourceBorder(), Tile.hints);

      img = Tile.this.applyMarks(img, true);

      img = new CachingSourceImage(img, Tile.hints);

      return img;
    }

    private ISourceImage getOnscreen(ISourceImage previewImg) {
      IColorToMonitorConvert cm = Tile.this.pageManager.getMonitorConvert();

      ISourceImage img = new ColorToMonitorSourceImage(previewImg, cm);

      img = new CachingSourceImage(img);

      return img;
    }
  }

  /**
   * Flipping twice restores the image, so undo simply runs execute again; FlipHorizontalCommand
   * works the same way.
   */
  private class FlipVerticalCommand
    implements ICommand
  {
    private FlipVerticalCommand()
    {
    }

    public void execute()
    {
      synchronized (Tile.this.lock) {
        Tile.this.rotateAndFlip.flipVertical();
      }
      Tile.this.sourcePageImage.getSourcePage().refreshRenderings();
    }

    public void unexecute() {
      execute();
    }

    public String getCommandName() {
      return ResourceProvider.Factory.getInstance().getString(ISourceTile.class, PreflightApp$1.A_B_C_D(""));
    }
  }

  private class FlipHorizontalCommand implements ICommand
  {
    private FlipHorizontalCommand() {
    }

    public void execute() {
      synchronized (Tile.this.lock) {
        Tile.this.rotateAndFlip.flipHorizontal();
      }
      Tile.this.sourcePageImage.getSourcePage().refreshRenderings();
    }

    public void unexecute() {
      execute();
    }

    public String getCommandName() {
      return ResourceProvider.Factory.getInstance().getString(ISourceTile.class, PreflightApp$1.A_B_C_D(""));
    }
  }

  /**
   * Gives subclasses the current page manager, which setPageManager can replace.
   */
  protected PageManager getPageManager() {
    return this.pageManager;
  }
}
