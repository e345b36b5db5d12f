package onyx.core.cutfile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.cutpath.PathNormalizer;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Resolution;

public class CutFile {
	public static final UIProperty UI_DISPLAY = new UIProperty(AboutTab.A_B_C_D(""));

	private VisualProxyManager proxyManager = new VisualProxyManager();

	LinkedList<CutLayer> layers;
	LinkedList<CutRegMark> marks;
	public String applicationName = AboutTab.A_B_C_D("");
	public String deviceName = AboutTab.A_B_C_D("");
	public String jobName = AboutTab.A_B_C_D("");
	public String mediaName;
	public int width_mm;
	public int height_mm;
	public String defaultJobSetting;
	public String defaultLayerSetting;
	public CutRotation rotation;
	public CutAlignmentMethod alignment;
	public String fileName = AboutTab.A_B_C_D("");

	public boolean settingsSaved;

	public double mediaWidth;
	public double bowingAmount;
	public double bowingStart;
	public boolean mirrorCut;
	public double xScale;
	public double yScale;

	public int xCopies;
	public int yCopies;
	public double xGap;
	public double yGap;
	private String barcodeID;

	private LinkedList<CutLayer> previewLayers;

	public static final String APP_NAME_POSTERSHOP = "Postershop";
	public static final String APP_NAME_CREEKSIDE = "Creekside";

	public static final String UNITS_INCHES = "inches";
	public static final String UNITS_HUNDREDTHS_MM = "hundredths_mm";

	/**
	 * Creates a new blank CutFile with no default job setting, no default layer
	 * setting, rotation of ROTATE_0, alignment method of AUTOMATIC, no bowing correction, and no bowing amount.
	 */
	public CutFile() {
		this.layers = new LinkedList();
		this.marks = new LinkedList();

		this.mediaName = AboutTab.A_B_C_D("");
		this.width_mm = -1;
		this.height_mm = -1;
		this.barcodeID = null;
		this.defaultJobSetting = null;
		this.defaultLayerSetting = null;
		this.rotation = CutRotation.ROTATE_0;
		this.alignment = CutAlignmentMethod.AUTOMATIC;
		this.settingsSaved = false;

		this.mediaWidth = 60960;
		this.bowingAmount = 0;
		this.bowingStart = 0;
		this.mirrorCut = false;
		this.xScale = 1;
		this.yScale = 1;

		this.xCopies = 1;
		this.yCopies = 1;
		this.xGap = 0;
		this.yGap = 0;
	}

	/**
	 * Creates a new CutFile from the given cutfile. If mirrorCut is false and
	 * alignment is not NONE, the marks and layers of cf are appended to the new
	 * CutFile; otherwise only the settings are copied.
	 *
	 * @param cf CutFile to copy
	 */
	public CutFile(CutFile cf) {
		this();

		this.applicationName = cf.applicationName;
		this.deviceName = cf.deviceName;
		this.jobName = cf.jobName;
		this.fileName = cf.fileName;
		this.mediaName = cf.mediaName;
		this.width_mm = cf.width_mm;
		this.height_mm = cf.height_mm;
		this.barcodeID = cf.barcodeID;
		this.alignment = cf.alignment;
		this.settingsSaved = cf.settingsSaved;

		this.mediaWidth = cf.mediaWidth;
		this.bowingAmount = cf.bowingAmount;
		this.bowingStart = cf.bowingStart;
		this.mirrorCut = cf.mirrorCut;
		this.xScale = cf.xScale;
		this.yScale = cf.yScale;

		this.xCopies = cf.xCopies;
		this.yCopies = cf.yCopies;
		this.xGap = cf.xGap;
		this.yGap = cf.yGap;

		this.defaultJobSetting = cf.defaultJobSetting;
		this.defaultLayerSetting = cf.defaultLayerSetting;

		if(!mirrorCut && alignment != CutAlignmentMethod.NONE) {
			append(cf, 0, 0);
		}
	}

	public void addLayer(CutLayer layer) {
		if (layer != null) {
			this.layers.add(layer);
		}
		proxyManager.updateProxies(this);

	}

	public void addLayers(Collection<CutLayer> cutlayers) {
		for (CutLayer c : cutlayers) {
			if (c != null) {
				this.layers.add(c);
			}
		}
		proxyManager.updateProxies();

	}

	public Collection<CutLayer> getLayers() {
		return new LinkedList<CutLayer>(layers);
	}

	public boolean removeLayer(CutLayer layer) {
		return this.layers.remove(layer);
	}

	public void removeAllLayers() {
		this.layers.clear();
	}

	public void setLayerIndex(CutLayer layer, int index) {
		int prev = this.layers.indexOf(layer);
		if (index == prev) {
			return;
		}
		layers.remove(layer);
		if (index < prev) {
			layers.add(index, layer);
		} else {
			layers.add(index - 1, layer);
		}
		proxyManager.updateProxies();
	}

	public boolean hasCutPaths() {
		return layers != null && layers.size() > 0;
	}

	/**
	 * Adds a preview layer, creating the preview layer list if needed.
	 *
	 * @param layer
	 */
	public void addPreviewLayer(CutLayer layer) {
		if (layer != null) {
			if (previewLayers == null) {
				previewLayers = new LinkedList<>();
			}
			previewLayers.add(layer);
		}
	}

	public void addPreviewLayers(Collection<CutLayer> cutlayers) {
		for (CutLayer c : cutlayers) {
			if (c != null) {
				if (previewLayers == null) {
					previewLayers = new LinkedList<>();
				}
				previewLayers.add(c);
			}
		}
	}

	/**
	 * 
	 * @return the previewlayers,if they have been set, otherwise null
	 */
	public Collection<CutLayer> getPreviewLayers() {
		return previewLayers == null ? null : new LinkedList<CutLayer>(previewLayers);
	}

	public void addRegistrationMark(CutRegMark mark) {
		marks.add(mark);
		proxyManager.updateProxies(this);
	}

	public void addRegistrationMarks(Collection<CutRegMark> registrationMarks) {
		marks.addAll(registrationMarks);
		proxyManager.updateProxies();
	}

	public Collection<CutRegMark> getRegistrationMarks() {
		return new LinkedList<CutRegMark>(marks);
	}

	public void setBarcode(String barcode) {
		this.barcodeID = barcode;
	}

	public String getBarcode() {
		return barcodeID;
	}

	public void setJobName(String name) {
		this.jobName = name;
	}

	public String getJobName() {
		return jobName;
	}

	public void setFileName(String s) {
		this.fileName = s;
	}

	public String getfileName() {
		return this.fileName;
	}

	public void setMediaName(String s) {
		this.mediaName = s;
	}

	public String getMediaName() {
		return this.mediaName;
	}

	public boolean getSettingsSaved() {
		return this.settingsSaved;
	}

	public void setSettingsSaved(boolean s) {
		this.settingsSaved = s;
	}

	public double getMediaWidth() {
		return this.mediaWidth;
	}

	public void setMediaWidth(double w) {
		this.mediaWidth = w;
	}

	public double getBowingStart() {
		return this.bowingStart;
	}

	public void setBowingStart(double s) {
		this.bowingStart = s;
	}

	public double getBowingAmount() {
		return this.bowingAmount;
	}

	public void setBowingAmount(double a) {
		this.bowingAmount = a;
	}

	/**
	 * If <code>includeMarks</code> is true also includes any registration marks
	 *
	 * @param includeMarks
	 * @return the bounding box of the layers and, optionally, the marks
	 */
	public Rectangle calculateBoundingBox(boolean includeMarks) {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = -1;
		int maxY = -1;

		for (CutLayer layer : layers) {
			Rectangle rect = layer.calculateBoundingBox();

			if (rect.x < minX) {
				minX = rect.x;
			}
			if (rect.y < minY) {
				minY = rect.y;
			}
			if (rect.x + rect.width > maxX) {
				maxX = rect.x + rect.width;
			}
			if (rect.y + rect.height > maxY) {
				maxY = rect.y + rect.height;
			}
		}

		if (includeMarks) {
			for (CutRegMark mark : marks) {
				if (minX > mark.x) {
					minX = mark.x;
				}
				if (maxX < mark.x) {
					maxX = mark.x;
				}
				if (minY > mark.y) {
					minY = mark.y;
				}
				if (maxY < mark.y) {
					maxY = mark.y;
				}
			}
		}

		return new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	public CutFile cropToBox(Rectangle box) {
		CutFile fileOut = new CutFile();

		for (CutLayer l : this.getLayers()) {
			fileOut.addLayer(l.cropToBox(box));
		}

		return fileOut;
	}

	/**
	 * Appends the given CutFile with a translation of dx, dy.
	 * 
	 * @param file the CutFile to append
	 * @param dx   x offset
	 * @param dy   y offset
	 */
	public void append(CutFile file, int dx, int dy) {
		if (file == null) {
			return;
		}

		for (CutRegMark m : file.getRegistrationMarks()) {
			this.marks.add(new CutRegMark(m.x + dx, m.y + dy, m.getType()));
		}

		for (CutLayer l : file.getLayers()) {

			this.layers.add(l.translate(dx, dy));
		}
		proxyManager.updateProxies(this);
	}

	/**
	 * Returns a Collection of {@link CutShape} representing all {@link CutPath}s
	 * contained in this CutFile
	 *
	 * @return <code>Collection<CutShape></code>
	 */
	public Collection<CutShape> getShapes() {
		LinkedList<CutShape> shapes = new LinkedList<CutShape>();

		for (CutLayer l : this.layers) {
			for (CutPath p : l.getPaths()) {
				shapes.add(new CutShape(p.createShape(), p, l));
			}
		}

		return shapes;
	}

	/**
	 * Returns a Collection of {@link CutShape}s that have been scaled to the
	 * specified Resolution.
	 *
	 * @param q Resolution to scale CutShapes to
	 *
	 * @return Collection of CutShapes scaled to the specified Resolution
	 */
	public Collection<CutShape> getTransformedShapes(Resolution q) {
		// If not specified, return a scale of 1:1
		if (q == null) {
			return getShapes();
		}

		AffineTransform transform = AffineTransform.getScaleInstance(q.getResX() / 2540.0, q.getResY() / 2540.0);

		LinkedList<CutShape> shapes = new LinkedList<CutShape>();

		for (CutLayer l : this.layers) {
			for (CutPath p : l.getPaths()) {

				Shape transformedS = transform.createTransformedShape(p.createShape());
				shapes.add(new CutShape(transformedS, p, l));
			}
		}

		return shapes;
	}

	/**
	 * Returns a Collection of {@link CutShape}s of the preview layers that have
	 * been scaled to the specified Resolution.
	 *
	 * @param q Resolution to scale CutShapes to
	 *
	 * @return Collection of CutShapes scaled to the specified Resolution
	 */
	public Collection<CutShape> getTransformedPreviewShapes(Resolution q) {
		// If not specified, return a scale of 1:1
		if (q == null) {
			return getShapes();
		}

		AffineTransform transform = AffineTransform.getScaleInstance(q.getResX() / 2540.0, q.getResY() / 2540.0);

		LinkedList<CutShape> shapes = new LinkedList<CutShape>();

		if (this.previewLayers == null) {
			return shapes;
		}

		for (CutLayer l : this.previewLayers) {
			for (CutPath p : l.getPaths()) {

				Shape transformedS = transform.createTransformedShape(p.createShape());
				shapes.add(new CutShape(transformedS, p, l));
			}
		}

		return shapes;
	}

	/**
	 * Returns a Collection of {@link CutShape}s that have been scaled to the
	 * specified Resolution and without the weeding border.
	 *
	 * @param q Resolution to scale CutShapes to
	 *
	 * @return Collection of CutShapes scaled to the specified Resolution
	 */
	public Collection<CutShape> getTransformedShapesWithoutWeedBorder(Resolution q) {
		return getTransformedShapesWithoutWeedBorder(q, 0.0);
	}

	/**
	 * Returns a Collection of {@link CutShape}s that have been normalized, scaled
	 * to the specified Resolution and without the weeding border.
	 *
	 * @param q Resolution to scale CutShapes to
	 * @param d value passed to {@link PathNormalizer} for each path
	 *
	 * @return Collection of CutShapes scaled to the specified Resolution, or null
	 *         if the current thread is interrupted
	 */
	public Collection<CutShape> getTransformedShapesWithoutWeedBorder(Resolution q, double d) {
		if (q == null) {
			return getShapes();
		}

		AffineTransform transform = AffineTransform.getScaleInstance(q.getResX() / 2540.0, q.getResY() / 2540.0);
		LinkedList<CutShape> shapes = new LinkedList<CutShape>();

		for (CutLayer l : this.layers) {

			if (l.getName().equals(AboutTab.A_B_C_D(""))) {
				continue;
			}

			for (CutPath p : l.getPaths()) {

				if (Thread.currentThread().isInterrupted()) {
					return null;
				}

				CutPath toAdd = PathNormalizer.normalizeCutPath(d, p);
				Shape transformedS = transform.createTransformedShape(toAdd.createShape());
				shapes.add(new CutShape(transformedS, p, l));
			}

		}

		return shapes;
	}

	/**
	 * Returns a new CutFile whose marks and paths have been transformed using the
	 * provided {@link AffineTransform}.
	 *
	 * @param at {@link AffineTransform} to apply transformations
	 *
	 * @return CutFile with applied {@link AffineTransform}
	 */
	public CutFile createTransformedCutFile(AffineTransform at) {

		CutFile fileOut;

		if (mirrorCut || alignment == CutAlignmentMethod.NONE) {
			fileOut = new CutFile(this);
		} else {
			fileOut = new CutFile();
		}

		fileOut.defaultJobSetting = this.defaultJobSetting;
		fileOut.defaultLayerSetting = this.defaultLayerSetting;

		for (CutRegMark r : this.getRegistrationMarks()) {
			int x, y;
			Point2D.Double inPoint = new Point2D.Double(r.x, r.y);
			Point2D outPoint = new Point2D.Double();

			at.transform(inPoint, outPoint);

			x = (int) outPoint.getX();
			y = (int) outPoint.getY();

			CutRegMark newMark = new CutRegMark(x, y, r.getType());
			fileOut.addRegistrationMark(newMark);
		}

		for (CutLayer l : this.getLayers()) {
			CutLayer layerOut = new CutLayer(l.getName());
			layerOut.setCutLayerSettingName(l.getCutLayerSettingName());

			for (CutPath p : l.getPaths()) {
				Shape beforeShape = p.createShape();
				Shape afterShape = at.createTransformedShape(beforeShape);

				CutPath cutOut = CutPath.createPath(afterShape);
				cutOut.setVisible(p.isVisible());// if the path is not drawn, it should stay that way
				layerOut.addPath(cutOut);
			}

			fileOut.addLayer(layerOut);
		}

		return fileOut;
	}

	/**
	 * Adds a rectangular weed layer starting at the origin to the CutFile.
	 * 
	 * @param x      unused
	 * @param y      unused
	 * @param width  the width of the weed border
	 * @param height the height of the weed border
	 */
	public void addWeedLayer(int x, int y, int width, int height) {
		LinkedList<Point> points = new LinkedList<Point>();
		points.add(new Point(0, 0));
		points.add(new Point(width, 0));
		points.add(new Point(width, height));
		points.add(new Point(0, height));
		points.add(new Point(0, 0));

		CutPath newPath = CutPath.createPath(points);
		CutLayer layer = new CutLayer(AboutTab.A_B_C_D(""));

		layer.addPath(newPath);

		addLayer(layer);
	}

	/**
	 * Checks if the CutFile contains a weed border
	 * 
	 * @return <code>True</code> if the CutFile includes a weed border, otherwise
	 *         <code>False</code>
	 */
	public boolean hasWeedBorder() {
		for (CutLayer l : this.layers) {
			if (l.getName().equals(AboutTab.A_B_C_D(""))) {
				return true;
			}
		}

		return false;
	}
}
