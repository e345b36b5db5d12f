package onyx.core.sourceimage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.LinkedList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ITemplateCell;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;

/**
 * Rückgabe eines Bildes mit einem Template.
 */
public class TemplateSourceImage extends SourceImageDecorator {

	static {
		// Runs once on class load so the operator used in getPlanarImage is registered before
		// JAI.create is first called.
		AnnotatorDescriptor.initialize();
	}

    /** Das zugrundeliegende Template */
	private final IImageTemplate template;

	/**
	 * Neuer TemplateSourceImage ohne Renderingoptionen
	 * @param sourceImage
	 * @param template
	 */
	public TemplateSourceImage(ISourceImage sourceImage, IImageTemplate template) {
		this(sourceImage, template, null);
	}

	/**
	 * Neuer TemplateSourceImage
	 * 
	 * @param sourceImage
	 * @param template
	 * @param renderingHints
	 */
	public TemplateSourceImage(ISourceImage sourceImage, IImageTemplate template, RenderingHints renderingHints) {
		super(sourceImage, renderingHints);
		
		this.template = template;
	}
	
	@Override
	public PlanarImage getPlanarImage() {
		// wir holen uns das quellbild in dem wir mit dem Template arbeiten
		ISourceImage sourceImage = getSourceImage();
		// With no source there is no colour model to copy, so no template image can be built.
		if (sourceImage == null) {
			return null;
		}
		PlanarImage image = sourceImage.getPlanarImage();
		Resolution res = sourceImage.getResolution();
		
		// die einzelnen bilder des templates werden als annotationen
		// in einem templateimage gesetzt
		ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{")); //$NON-NLS-1$
		Dimension dim = template.getSize();
		// Output size is the template size in mm converted with the source resolution.
		pb.setParameter(AboutTab.A_B_C_D("tiyg"), res.mm2Pixels(dim)); //$NON-NLS-1$
		LinkedList annotations = new LinkedList();
		// für jede zelle ein eigenes cell bild erzeugen
		for (ITemplateCell cell : template.getCells()) {
			Annotation annotation = getCellImageAnnotation(sourceImage, res, cell);	
			// Cells for which no annotation can be made are left out; their area shows the
			// background colour.
			if (annotation != null) {
				annotations.add(annotation);
			}			
		}
		pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), annotations); //$NON-NLS-1$
    	// und die hintergrund farbe des templates
		Color backgroundColor = template.getBackgroundColor();
		float[] components = new float[3];
		// Colour components are 0..255 ints; they are mapped through HSV so the background matches
		// the source colour space.
		components[0] = backgroundColor.getRed();
		components[1] = backgroundColor.getGreen();
		components[2] = backgroundColor.getBlue();
		
		// RGB über HSV in den Farbraum des Quellbildes umrechnen
		RGBColorSpace actBackground = new RGBColorSpace();
		
		components = actBackground.toHSV(components);
		
		// The cast needs the source colour model to use an OnxColorSpace; any other colour space
		// throws ClassCastException.
		OnxColorSpace fromColorSpace = (OnxColorSpace)image.getColorModel().getColorSpace();
		components = fromColorSpace.fromHSV(components);

		// The operator takes Number[], so the float array is boxed element by element.
		Number[] components2 = new Number[components.length];
		for(int i=0;i<components.length;++i)
			components2[i] = components[i];

		pb.setParameter(AboutTab.A_B_C_D("giopHkki{"),components2); //$NON-NLS-1$
    	// das ergebnis bekommt ColorModel und SampleModel des quellbildes
		ImageLayout layout = new ImageLayout();
		// Copying colour and sample model keeps the template output in the same pixel format as
		// the source.
		layout.setColorModel(image.getColorModel());
		layout.setSampleModel(image.getSampleModel());
		RenderingHints renderingHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
		renderingHints.add(CacheManager.getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ"))); //$NON-NLS-1$
    	return JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb, renderingHints); //$NON-NLS-1$
	}

	@Override
	public ImageDimension getSize() {
		ImageDimension sourceImageDimension = super.getSize();
		if (sourceImageDimension == null) {
			return null;
		}
		Dimension templateDimension = template.getSize();
		Resolution res = sourceImageDimension.getResolution();
		// The source resolution is kept; only the pixel size changes, to that of the template.
		Dimension sourceImageDim = sourceImageDimension.getResolution().mm2Pixels(templateDimension);
		return new ImageDimension(res, sourceImageDim);
	}
	
	/**
	 * Liefert {@link Annotation} für die entsprechende Cell
	 * 
	 * @param sourceImage das quellbild
	 * @param resolution die gesamtauflösung
	 * @param cell die aktuelle zelle die wir als Annotation erstellen wollen
	 * @return gibt die Annotation für das Imageteil zurück oder null wenn Quellbild
	 * oder Cell fehlen
	 */
	public Annotation getCellImageAnnotation(ISourceImage sourceImage, Resolution resolution, ITemplateCell cell) {
		if (sourceImage == null || cell == null)
			return null;
		// bild für die zelle drehen und auf die Größe der Zelle skalieren
		sourceImage = getRotatedSourceImage(sourceImage, template.getRotation(), cell);
		sourceImage = getSizedSourceImage(sourceImage, template.getFit(), cell);

		// Resamples the fitted image to the overall resolution so every cell shares the pixel grid
		// of the template.
		sourceImage = new PixelScaleSourceImage(sourceImage, new Magnification(), resolution);
		
		Rectangle rec = cell.getPlacement();
		int width  = sourceImage.getSize().getWidthmm();
		int height = sourceImage.getSize().getHeightmm();
		// exaktes mittigen des Images auf der cell
		int x = ((rec.width - width) / 2) + rec.x;
		int y = ((rec.height - height) / 2) + rec.y;
		// und wir erzeugen uns ein Rectangle für das Zielbild
		Rectangle mm = new Rectangle(x, y, width, height);
		// Only the part inside the cell is kept; the overhang from TO_SHORT_SIDE is cut off here.
		Rectangle intersection = mm.intersection(rec);
		// relativen Ausschnitt des Bildes innerhalb der Zelle bestimmen
		double x0 = (intersection.getX() - mm.getX()) / mm.getWidth() ;
		double x1 = ((intersection.getX() - mm.getX()) + intersection.getWidth()) / mm.getWidth() ;
		
		double y0 = (intersection.getY() - mm.getY()) / mm.getHeight();
		double y1 = ((intersection.getY() - mm.getY()) + intersection.getHeight()) / mm.getHeight() ;
		DoubleRect gcrop = new DoubleRect(x0, y0, x1, y1);
		sourceImage = new CropSourceImage(sourceImage, gcrop);
		// position des ausschnitts in pixeln
		Rectangle crop = resolution.mm2Pixels(intersection);
		return new ImageAnnotation(sourceImage.getPlanarImage(), crop.x, crop.y);
	}	
	private ISourceImage getSizedSourceImage(ISourceImage sourceImage, IImageTemplate.Fit fit, ITemplateCell cell) {
		ISourceImage image = sourceImage;
		Rectangle rec = cell.getPlacement();
		// als quelle der Größe
		int width  = image.getSize().getWidthmm();
		int height = image.getSize().getHeightmm();

		// skalieren mit passender magnification
		switch (fit) {
		// beidseitiges ausdehnen der Zelle vermutlich etw. verzerrend
		case TO_BOTH_SIDES:{	
			// Dividing double by int gives a non-integer factor; each axis is scaled on its own,
			// so aspect ratio is not kept.
			double scaleX = rec.getWidth() / width;
			double scaleY = rec.getHeight() / height;
			image = new ScaleSourceImage(image, new Magnification(scaleX, scaleY));
			break;
		}
		case TO_LONG_SIDE:{
			double scaleX = rec.getWidth() / width;
			double scaleY = rec.getHeight() / height;
			// The smaller factor fits the whole image inside the cell; gaps remain on one axis.
			double scale = Math.min(scaleX, scaleY);
			image = new ScaleSourceImage(image, new Magnification(scale, scale));
			break;
		}
		case TO_SHORT_SIDE:{
			double scaleX = rec.getWidth() / width;
			double scaleY = rec.getHeight() / height;
			// The larger factor fills the cell completely; the overhang is cropped by the caller.
			double scale = Math.max(scaleX, scaleY);
			image = new ScaleSourceImage(image, new Magnification(scale, scale));
			break;
		}
		
		}
		// Any other fit value returns the image unscaled.
		return image;
	}
	
	/**
	 * Dreht das Bild entsprechend der Rotation. Bei automatischer Rotation wird um 90 Grad
	 * gedreht, wenn Zelle und Bild unterschiedlich ausgerichtet sind (quer/hoch).
	 */
	private ISourceImage getRotatedSourceImage(ISourceImage sourceImage, IImageTemplate.Rotation rotation, ITemplateCell cell) {
		RotateFlip rotateTimes = new RotateFlip();

		if (rotation.equals(IImageTemplate.Rotation.ROTATE_AUTO)) {
			
			Rectangle rec = cell.getPlacement();
			// als quelle der Größe
			int width  = sourceImage.getSize().getWidthmm();
			int height = sourceImage.getSize().getHeightmm();
	
			double cellRatio = rec.getWidth() / rec.getHeight();
			double imageRatio = (double)width / height;
			// Rotate only if one is landscape and the other portrait; a square on either side
			// never rotates.
			boolean rotate = cellRatio != imageRatio &&
							!(cellRatio >= 1 && imageRatio >= 1) &&
							!(cellRatio <= 1 && imageRatio <= 1);
			
			rotation = rotate ? IImageTemplate.Rotation.ROTATE_90 : IImageTemplate.Rotation.ROTATE_0;
		}
		switch (rotation) {
			case ROTATE_90:
				rotateTimes.rotate();
				break;
			case ROTATE_180:
				rotateTimes.rotate();
				rotateTimes.rotate();
				break;
			case ROTATE_270:
				rotateTimes.rotate();
				rotateTimes.rotate();
				rotateTimes.rotate();
				break;
			// ROTATE_0 and any other value return the source unchanged with no wrapper.
			default:
				return sourceImage;
		}
		return new RotateFlipSourceImage(sourceImage, rotateTimes);		
	}
}
