/*
 * Builds a print-sheet image from a template and one image provider. applyTemplate sets up a
 * single image operation sized to the template in pixels and passes it one image annotation per
 * cell, centred on that cell, plus the template's background colour converted into the source
 * image's colour space. createImageMap fills a map keyed by cell size, calling getCellImage once
 * per distinct size, so cells of equal size share one image object. getCellImage chooses rotation
 * and scale from the template settings, renders from the provider, then crops away whatever lies
 * outside the cell.
 */
package onyx.core.sourceimage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.LinkedList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.core.admin.AboutTab;
import onyx.core.source.SourceRenderHint;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ITemplateCell;
import onyx.core.template.ITemplateImageProvider;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;

public class TemplateUtils {

	/**
	 * Liefert ein Image des Teilbereiches auf einem Druckbogen.
	 * 
	 * @param imageProvider Quelle des Images
	 * @param template Imagetemplate
	 * @param resolution Auflösung
	 * @return ein Image des Teilbereiches auf einem Druckbogen
	 */
	public static ISourceImage applyTemplate(ISourceImage sourceImage, ITemplateImageProvider imageProvider, IImageTemplate template, Resolution resolution, boolean preview, RenderingHints renderingHints) {
		
		// Only this image's colour model, sample model and colour space are used; the sheet copies
		// them, so it has the same bands as the source.
		PlanarImage image = sourceImage.getPlanarImage();
		
		//Hier kontruieren wir das Ergebnis Image mit der Größe des Templates
		ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{"));
		Dimension templateDim = template.getSize();
		// The template size is in mm; its pixel size here is reused for the returned
		// ImageDimension.
		pb.setParameter(AboutTab.A_B_C_D("tiyg"), resolution.mm2Pixels(templateDim));

		HashMap<Dimension, ISourceImage> imageMap = createImageMap(template, imageProvider, resolution, preview);
		
		LinkedList annotations = new LinkedList();
		
		for (ITemplateCell cell : template.getCells()) {
			// This lookup finds an entry as long as getCells() returns the same cells as during
			// createImageMap, which stored one entry per cell size.
			ISourceImage cellImage = imageMap.get(cell.getPlacement().getSize());
			 
			Rectangle cellRect = resolution.mm2Pixels(cell.getPlacement());
			ImageDimension cellImageDim = cellImage.getSize();
			
			// Integer centring in pixels, e.g. a 1000 px cell at x=200 with a 900 px image gives x
			// = 50 + 200 = 250.
			int x = (cellRect.width - cellImageDim.getWidthPixels()) / 2;
			x += cellRect.x;
			int y = (cellRect.height - cellImageDim.getHeightPixels()) / 2;
			y += cellRect.y;
			
			ImageAnnotation annotation = new ImageAnnotation(cellImage.getPlanarImage(), x, y);
			annotations.add(annotation);
		}
		
		pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"),annotations);
		Color backgroundColor = template.getBackgroundColor();
		
		float[] components = new float[3];
		
		components[0] = backgroundColor.getRed();
		components[1] = backgroundColor.getGreen();
		components[2] = backgroundColor.getBlue();
		RGBColorSpace actBackground = new RGBColorSpace(); 
		// RGB goes through HSV into the colour space of the source image, so the fill colour has
		// as many components as that space yields.
		components = actBackground.toHSV(components);
		OnxColorSpace fromColorSpace = (OnxColorSpace)image.getColorModel().getColorSpace();
		components = fromColorSpace.fromHSV(components);
		// The values are boxed one by one into the Number[] that is passed on as the parameter
		// value.
		Number[] components2 = new Number[components.length];
		for(int i=0;i<components.length;i++)
			components2[i] = components[i];

		pb.setParameter(AboutTab.A_B_C_D("giopHkki{"),components2);
	
		ImageLayout layout = new ImageLayout();
		layout.setColorModel(image.getColorModel());
		layout.setSampleModel(image.getSampleModel());
		RenderingHints templateHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
		// The caller's hints are added after the layout and win on equal keys; add reads the
		// argument directly, so renderingHints must not be null.
		templateHints.add(renderingHints);
	
		
		RenderedOp renderedOp = JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb, templateHints);
		return new JAISourceImage(renderedOp, new ImageDimension(resolution, resolution.mm2Pixels(templateDim)), null);
	}

	/**
	 * Erzeugt eine Map mit Quellbildern, die zum erstellen des Druckbogens benötigt werden.
	 * Zellen gleicher Größe teilen sich ein Quellbild.
	 * 
	 * @param template Imagetemplate
	 * @param resolution Auflösung
	 * @return Map[(Größe der Zelle, Quellbild)]
	 */
	public static HashMap<Dimension, ISourceImage> createImageMap(IImageTemplate template, ITemplateImageProvider imageProvider, Resolution resolution, boolean preview) {
		HashMap<Dimension, ISourceImage> cellImages = new HashMap<Dimension, ISourceImage>();

		for (ITemplateCell cell : template.getCells()) {
			// Dimension compares by width and height, so two cells of the same size at different
			// positions share a key.
			if (!cellImages.containsKey(cell.getPlacement().getSize())) {
				// Rotation and fit come from the template and the crop fractions do not depend on
				// the cell position, so one image serves every cell of this size.
				ISourceImage cellImage = getCellImage(imageProvider, resolution, template.getRotation(), template.getFit(), cell, preview);
				cellImages.put(cell.getPlacement().getSize(), cellImage);
			}
		}
		return cellImages;
	}

	/**
	 * Erzeugt das Quellbild für einzelne Zellen basierend auf den Einstellungen des Templates.
	 * 
	 * @param rotation Rotation
	 * @param fit Anpassung an die Zelle
	 * @param cell Zelle des Bildtemplates
	 * @param resolution Auflösung
	 * @return ein Bild für eine Zelle
	 */
	public static ISourceImage getCellImage(ITemplateImageProvider imageProvider, Resolution resolution, IImageTemplate.Rotation rotation, IImageTemplate.Fit fit, ITemplateCell cell, boolean preview) {
		Dimension cellDim = cell.getPlacement().getSize();
		ImageDimension imageDim = imageProvider.getSize();
		
		double cellRatio  = cellDim.getWidth() / cellDim.getHeight();
		double imageRatio = (double)imageDim.getWidthmm() / (double)imageDim.getHeightmm();
		boolean rotate;

		if (rotation == IImageTemplate.Rotation.ROTATE_AUTO) {
			// Rotates only when one shape is landscape and the other portrait, e.g. cell 150x100
			// (1.5) and image 100x150 (0.67); a square cell never rotates. Explicit ROTATE_*
			// values leave rotate false here.
			rotate = (Double.compare(cellRatio, imageRatio) != 0) && !(cellRatio >= 1 && imageRatio >= 1) && !(cellRatio <= 1 && imageRatio <= 1);
		}
		else {
			rotate = false;
		}
		
		// Ermittle Skalierungsfaktor
		double skalX;
		double skalY;
		// cellDim.getWidth() is a double, so these are floating-point ratios; when rotating, the
		// image's width and height are swapped. Example: cell 150x100, image 300x150 mm:
		// TO_LONG_SIDE takes min(0.5, 0.67) = 0.5 and the whole image fits; TO_SHORT_SIDE takes
		// 0.67 and the overflow is cropped below.
		switch (fit) {
		case TO_BOTH_SIDES:
			// Auf beide Seiten anpassen.
			if (rotate) {
				skalX = cellDim.getWidth()  / imageDim.getHeightmm();
				skalY = cellDim.getHeight() / imageDim.getWidthmm();
			}
			else {
				skalX = cellDim.getWidth()  / imageDim.getWidthmm();
				skalY = cellDim.getHeight() / imageDim.getHeightmm();
			}
			break;			
		case TO_LONG_SIDE:
			// Auf die lange Seite passend skalieren
			if (rotate) {
				skalX = Math.min(cellDim.getWidth()  / imageDim.getHeightmm(), cellDim.getHeight() / imageDim.getWidthmm());
				skalY = skalX = skalX;
			}
			else {
				skalX = Math.min(cellDim.getWidth()  / imageDim.getWidthmm(), cellDim.getHeight() / imageDim.getHeightmm());
				skalY = skalX = skalX;
			}
			break;
		case TO_SHORT_SIDE:
			// Auf die kurze Seite passend skalieren
			if (rotate) {
				skalX = Math.max(cellDim.getWidth()  / imageDim.getHeightmm(), cellDim.getHeight() / imageDim.getWidthmm());
				skalY = skalX = skalX;
			}
			else {
				skalX = Math.max(cellDim.getWidth()  / imageDim.getWidthmm(), cellDim.getHeight() / imageDim.getHeightmm());
				skalY = skalX = skalX;
			}
			
			break;
		default: 
			skalX = skalY = 1;
			break;
		}
		
		Resolution newResolution;
		// Rendering happens before the rotation, so the cell's x factor belongs to the image's y
		// axis and the factors are swapped.
		if (rotate) {
			newResolution = resolution.getScaledInstance(skalY, skalX);
		}
		else {
			newResolution = resolution.getScaledInstance(skalX, skalY);
		}		
		ISourceImage image;
		if (preview) {
			image = imageProvider.createRendering(SourceRenderHint.PREVIEW, newResolution, null);
		}
		else {
			image = imageProvider.createRendering(SourceRenderHint.PRINT,   newResolution, null);
		}
		
		if (rotate) {
			RotateFlip rotateFlip = new RotateFlip();
			rotateFlip.rotate();
			// One rotate() step turns the already-rendered image to the cell's orientation.
			image = new RotateFlipSourceImage(image, rotateFlip, null);
		}
			
		image = new PixelScaleSourceImage(image, new Magnification(), newResolution);
		
		Rectangle rec = cell.getPlacement();
		// als quelle der Größe
		int width  = image.getSize().getWidthPixels();
		int height = image.getSize().getHeightPixels();
		// Pixel sizes go back to mm at the original resolution so they can be compared with the
		// cell placement, which is in mm.
		width  = resolution.pixels2mmX(width);
		height = resolution.pixels2mmY(height);
		// exaktes mittigen des Images auf der cell
		int x = ((rec.width  - width)  / 2) + rec.x;
		int y = ((rec.height - height) / 2) + rec.y;
		Rectangle mm = new Rectangle(x, y, width, height);
		Rectangle intersection = mm.intersection(rec);

		// relativen Ausschnitt des Bildes innerhalb der Zelle bestimmen
		double x0 = (intersection.getX() - mm.getX()) / mm.getWidth() ;
		double x1 = ((intersection.getX() - mm.getX()) + intersection.getWidth()) / mm.getWidth() ;
		
		double y0 = (intersection.getY() - mm.getY()) / mm.getHeight();
		double y1 = ((intersection.getY() - mm.getY()) + intersection.getHeight()) / mm.getHeight() ;
		DoubleRect gcrop = new DoubleRect(x0, y0, x1, y1);
		image = new CropSourceImage(image, gcrop);		
		
		return new CachingSourceImage(image);
	}
}
