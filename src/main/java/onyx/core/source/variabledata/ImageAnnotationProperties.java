/*
 * Holds the placement rectangle and fit mode of an image column and turns image data into a
 * positioned ImageAnnotation. getAnnotation first chooses between the preview and the print image,
 * based on the fit mode and whether the preview is large enough for the placement. It then
 * converts the placement from millimetres to pixels and scales, centres or crops the image to
 * match the fit. When no resolution is given, a fixed class-wide resolution built from mm2inches
 * is used instead. The copy constructor, setPlacement and setProperties copy the rectangle rather
 * than sharing it.
 */
package onyx.core.source.variabledata;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.media.jai.PlanarImage;

import onyx.core.sourceimage.ISourceImage;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.ui.ImageFit;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

public class ImageAnnotationProperties implements IVariableDataFactory.IVariableDataProperty{
	private static Resolution pixelResolution;
	
	
	/**
	 * Public and assignable from outside, which is why getAnnotation and getPlacement both guard
	 * against null.
	 */
	public Rectangle placement;
	public ImageFit fit;
	
	public ImageAnnotationProperties(){
		placement = new Rectangle();
		fit = ImageFit.LONG;
	}
	
	/**
	 * A null argument keeps the default: an empty rectangle or LONG.
	 */
	public ImageAnnotationProperties(Rectangle placement, ImageFit fit){
		this();
		if(placement != null){
			this.placement = new Rectangle(placement);
		}
		if(fit != null){
			this.fit = fit;
		}
	}
	
	public ImageAnnotationProperties(ImageAnnotationProperties imageAnnotationProperties){
		this(imageAnnotationProperties == null ? null : imageAnnotationProperties.placement, 
				imageAnnotationProperties == null ? null : imageAnnotationProperties.fit);
	}
	
	
	static{
		pixelResolution = new Resolution(1.0d / UnitConvert.mm2inches(1), 1.0d / UnitConvert.mm2inches(1));
	}
	
	public IVariableDataFactory.Type getType(){
		return IVariableDataFactory.Type.image;
	}
	
	/**
	 * Create an annotation from the given data
	 * @param data the source of the preview and print images
	 * @param resolution the desired resolution of the annotation. If null the annotation will be 
	 * made in pixel coordinates
	 * @return the created annotation, or null if no image is available or the image does not fit the placement
	 */
	public Annotation getAnnotation(ImageAnnotationRipable data, Resolution resolution){
		// The preview is always fetched first; the print image is considered only when
		// data.hasPrintImage() is true.
		ISourceImage source = data.getPreviewImage(resolution, null);
		PlanarImage orgImage = source.getPlanarImage();
		ImageDimension orgSize = source.getSize();

		if(data.hasPrintImage()){
			Resolution targetResolution = resolution == null ? pixelResolution : resolution;
			if(fit == ImageFit.LONG){
				//Only the image min(placementX-size, placementY-size) is used. If it is larger then the preview, then use the print image.
				if(data.hasPrintImage() && (orgImage == null || orgImage.getWidth() < targetResolution.mm2PixelsX(placement.width) && orgImage.getHeight() < targetResolution.mm2PixelsY(placement.height))){
					source = data.getPrintImage(resolution, null);
				}
			}else if(fit == ImageFit.BOTH){
				//Either the preview image is either to small in width, or in height. If it is larger, then use the print image
				if(data.hasPrintImage() && (orgImage == null || orgImage.getWidth() < targetResolution.mm2PixelsX(placement.width) || orgImage.getHeight() < targetResolution.mm2PixelsY(placement.height))){
					source = data.getPrintImage(resolution, null);
				}
			}else if(fit == ImageFit.ORIG){
				//Use the print image if the resolution in the preview is poorer than the resolution of this image
				if(data.hasPrintImage() && orgSize.getResolution().getResX() < targetResolution.getResX() || orgSize.getResolution().getResY() < targetResolution.getResY()){
					source = data.getPrintImage(resolution, null);
				}
			}
			// Image and size are reread from whichever source was chosen.
			orgImage = source.getPlanarImage();
			orgSize = source.getSize();
		}

		if(orgImage == null){
			return null;
		}
		
		resolution = resolution == null ? pixelResolution : resolution;
		
		if(placement == null){
			placement = new Rectangle();
		}
		if(fit == null){
			fit = ImageFit.LONG;
		}
		
		
		PlanarImage scaledImage = orgImage;
		
		Point location = resolution.mm2Pixels(placement.getLocation());
		
		// A placement with no width or height only resamples the image to the target resolution
		// and places it at the placement's corner.
		if(placement.getWidth() < 1 || placement.getHeight() < 1){
			if(orgSize != null && orgSize.getResolution() != null && !orgSize.getResolution().equals(resolution)){
				scaledImage = JAICreator.createScaleOp(orgImage, orgSize.getResolution(), resolution, null, null);
			}
			
		}else{
			Dimension realSize;
			// Falls back to the planar image's own pixel size when the reported size is 1 pixel or
			// less in either direction.
			if(orgSize == null || orgSize.getWidthPixels() <= 1 || orgSize.getHeightPixels() <= 1){
				realSize = new Dimension(orgImage.getWidth(), orgImage.getHeight());
			}else{
				realSize = new Dimension(orgSize.getWidthPixels(), orgSize.getHeightPixels());
			}
			
			Rectangle pixels = resolution.mm2Pixels(placement);
			
			if(fit == ImageFit.LONG){
				// The smaller ratio fits the whole image inside the placement: for 500x300 px and
				// an image of 1000x400, the ratios are 0.5 and 0.75, so the image becomes 500x200
				// and is moved (300-200)/2 = 50 px down.
				float scale = (float) Math.min(pixels.getWidth() / realSize.getWidth(), pixels.getHeight() / realSize.getHeight());
				
				if(scale != 1 && scale > 0){
					scaledImage = JAICreator.createScaleOp(orgImage, scale, scale, null, null);
				}

				int change = (int) ((pixels.getWidth() - scaledImage.getWidth()) / 2.0d);
				location.x += change;
				
				change = (int) ((pixels.getHeight() - scaledImage.getHeight()) / 2.0d);
				location.y += change;
			}else if(fit == ImageFit.SHORT){
				// The larger ratio fills the placement and lets the image overhang: the same
				// example scales by 0.75 to 750x300, and x moves by (500-750)/2 = -125.
				float scale = (float) Math.max(pixels.getWidth() / realSize.getWidth(), pixels.getHeight() / realSize.getHeight());
				
				if(scale != 1 && scale > 0){
					scaledImage = JAICreator.createScaleOp(orgImage, scale, scale, null, null);
				}
				
				int change = (int) ((pixels.getWidth() - scaledImage.getWidth()) / 2.0d);
				location.x += change;
				
				change = (int) ((pixels.getHeight() - scaledImage.getHeight()) / 2.0d);
				location.y += change;
			}else if(fit == ImageFit.BOTH){
				// Width and height are stretched independently, so the aspect ratio is not kept
				// and no centring is needed.
				double scaleX = pixels.getWidth() / realSize.getWidth();
				double scaleY = pixels.getHeight() / realSize.getHeight();
				
				if(scaleX < 0 || scaleY < 0){
					return null;
				}
				
				if(!(scaleX == 1 && scaleY == 1)){
					scaledImage = JAICreator.createScaleOp(orgImage, (float)scaleX, (float)scaleY, null, null);
				}				
			}else if(fit == ImageFit.ORIG){
				if(orgSize != null && orgSize.getResolution() != null && !orgSize.getResolution().equals(resolution)){				
					scaledImage = JAICreator.createScaleOp(orgImage, orgSize.getResolution(), resolution, null, null);
				}
				
				// A placement-sized window centred on the image: placement 500x300 and image
				// 800x200 give crop.x = 150 and crop.y = -50.
				Rectangle crop = new Rectangle(0,0,pixels.width, pixels.height);
				
				int change = (int) ((pixels.getWidth() - scaledImage.getWidth()) / 2.0d);
				crop.x -= change;
				
				change = (int) ((pixels.getHeight() - scaledImage.getHeight()) / 2.0d);
				crop.y -= change;
				
				Rectangle image = new Rectangle(0,0,scaledImage.getWidth(),scaledImage.getHeight());
				
				if(!image.intersects(crop)){
					return null;
				}
				
				// Clipping to the image bounds turns the example into (150, 0, 500, 200); the
				// centring below then moves it (300-200)/2 = 50 px down.
				crop = crop.intersection(image);
				
				if(crop.getWidth() != scaledImage.getWidth() || crop.getHeight() != scaledImage.getHeight()){				
					scaledImage = JAICreator.createCropOp(scaledImage, crop, null);
				}
				
				change = (int) ((pixels.getWidth() - scaledImage.getWidth()) / 2.0d);
				location.x += change;
				
				change = (int) ((pixels.getHeight() - scaledImage.getHeight()) / 2.0d);
				location.y += change;
			}
		}
		
		// The location is the top-left corner in pixels at the chosen resolution.
		return new ImageAnnotation(scaledImage, location.x, location.y);
	}


	public Rectangle getPlacement() {
		if(placement == null){
			return new Rectangle();
		}
		// Returns the stored rectangle itself, so a caller that changes it changes this object's
		// placement.
		return placement;
	}


	public void setPlacement(Rectangle rect) {
		placement = new Rectangle(rect);
	}


	public void setProperties(IVariableDataFactory.IVariableDataProperty property) {
		// A property of any other class is ignored.
		if(property == null || !(property instanceof ImageAnnotationProperties)){
			return;
		}
		ImageAnnotationProperties imap = (ImageAnnotationProperties)property;
		placement = new Rectangle(imap.placement);
		fit = imap.fit;
	}
}
