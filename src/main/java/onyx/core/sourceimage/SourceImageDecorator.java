package onyx.core.sourceimage;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * Erweitert eine {BufferedImage}-Quelle und stellt die Funktionalität
 * des JAI Frameworks zur verfügung.
 * 
 * SourceImageDecorator wird in der Regel als "Decorator" eines 
 * Quellbildes (ISourceImage) verwendet und stellt um dieses herum verwendete 
 * Funktionalitäten bereit.
 */
public class SourceImageDecorator implements ISourceImage {

	/** Die dieser Klasse zugrunde liegende Quelle */
	private final ISourceImage sourceImage;
	/** Renderingoptionen für JAI-Tools */
	private final RenderingHints renderingHints;

	/**
	 * Erzeugt neue SourceImageDecorator aus Quellbild
	 * ohne Renderhints.
	 * @param sourceImage das Quellbild
	 */
	public SourceImageDecorator(ISourceImage sourceImage) {
		// Passes null hints; subclasses reading getRenderingHints() must accept null.
		this(sourceImage, null);
	}

	/**
	 * Erzeugt neues SourceImageDecorator aus Quellbild 
	 * und Renderhints.
	 * @param sourceImage das Quellbild
	 * @param renderingHints die Renderhints
	 */
	public SourceImageDecorator(ISourceImage sourceImage,
			RenderingHints renderingHints) {
		this.sourceImage = sourceImage;
		this.renderingHints = renderingHints;
	}

	/**
	 * Liefert die Renderhints
	 * @return die Renderhints
	 */
	protected RenderingHints getRenderingHints() {
		return renderingHints;
	}

	/**
	 * Liefert die Quelle, auf welcher der Decorator aufbaut
	 * @return die Quelle, auf welcher der Decorator aufbaut
	 */
	protected ISourceImage getSourceImage() {
		return sourceImage;
	}

	//Basismethoden

	/**
	 * Liefert erzeugtes Image
	 * @return erzeugtes Image
	 */
	public RenderableOp getImage() {
		return sourceImage.getImage();
	}

	/**
	 * Liefert BufferedImage
	 * @return BufferedImage
	 */
	public BufferedImage getBufferedImage() {
		return sourceImage.getBufferedImage();
	}

	/**
	 * Liefert ein BufferedImage an der angegebenen Position
	 * und angegebener Größe
	 * 
	 * @param x x-Position des Bildausschnittes (Breite)
	 * @param y y-Position des Bildausschnittes (Höhe)
	 * @param width Breite des Bildausschnittes
	 * @param height Höhe des Bildausschnittes
	 * @return ein BufferedImage
	 */
	public BufferedImage getBufferedImage(int x, int y, int width, int height) {
		return sourceImage.getBufferedImage(x, y, width, height);
	}

	/**
	 * Liefert ein Ausschnitt aus dem Bild.
	 * 
	 * @param x x-Position des Bildausschnittes (Breite)
	 * @param y y-Position des Bildausschnittes (Höhe)
	 * @param width Breite des Bildausschnittes
	 * @param height Höhe des Bildausschnittes
	 * @return Ausschnitt aus dem Bild. 
	 */
	public PlanarImage getPlanarImage(int x, int y, int width, int height) {
		// Clamping is done in millimetres and converted afterwards, so the crop rectangle always
		// stays inside the source size as reported by getSize().
		ImageDimension dim = getSize();
		Rectangle crop;
		// An x beyond the width selects the full width, e.g. width 210 and x=250
		// give x=0, width=210.
		if(x>dim.getWidthmm()){
			x=0;
			width=dim.getWidthmm();
		}else{
			// A region running past the right edge is shortened to end at it, e.g. width 210,
			// x=200, width=30 gives width=10.
			if((x+width)>dim.getWidthmm())
				width = dim.getWidthmm()-x;
		}
		// Same rule as for x: a y beyond the height selects the full height.
		if(y>dim.getHeightmm()){
			y=0;
			height=dim.getHeightmm();
		}else{
			if((y+height)>dim.getHeightmm())
				height =dim.getHeightmm()-y;
		}
		
		// Millimetre values are turned into pixels only after clamping, so rounding in mm2pixels
		// happens once per value.
		x=dim.mm2pixelsX(x);
		y=dim.mm2pixelsY(y);
		width=dim.mm2pixelsX(width);
		height=dim.mm2pixelsY(height);

		crop = new Rectangle(x, y, width,height);
        // Cropping uses this decorator's getPlanarImage(), so a subclass that overrides it is
        // cropped on its own output, not on the raw source.
        return JAICreator.createCropOp(getPlanarImage(), crop, null);
	}
	
	/**
	 * Liefert das Bild als PlanarImage
	 * @return das Bild als PlanarImage
	 */
	public PlanarImage getPlanarImage() {
		return sourceImage.getPlanarImage();
	}

	/**
	 * Liefert Size-Objekt
	 * @return Size-Objekt
	 */
	public ImageDimension getSize() {
		return sourceImage.getSize();
	}

	/**
	 * Liefert Resolution Objekt
	 * @return Resolution Objekt
	 */
	public Resolution getResolution() {
		// Derived from getSize(), so a subclass that overrides getSize() changes the reported
		// resolution too.
		return getSize().getResolution();
	}

	/**
	 * Liefert das Cutfile des Bildes
	 * @return das Cutfile des Bildes
	 */
	public CutFile getCutFile() {
		return sourceImage.getCutFile();
	}

	/**
	 * Setzt Cutfile
	 * @param cutFile Cutfile
	 */
	public void setCutFile(CutFile cutFile) {
		sourceImage.setCutFile(cutFile);
	}

	/**
	 * Liefert die Anzahl der Samples der Quelle
	 * 
	 * @return Anzahl der Samples der Quelle
	 */
	public int getNumSamples() {
		return sourceImage.getNumSamples();
	}

	/**
	 * Liefert File des Bildes, sofern vorhanden
	 * @return File des Bildes, sofern vorhanden
	 */
	public File getFile() {
		return sourceImage.getFile();
	}

	/**
	 * Gibt die zugrunde liegende Quelle frei, sofern vorhanden.
	 */
	public void dispose() {
		// The source may be null because the constructors accept it unchecked; dispose then does
		// nothing.
		if (sourceImage != null) {
			sourceImage.dispose();
		}
	}

}
