/*
 * Builds a JAI page image by laying source images at given positions, optionally painting a
 * background color, and drawing annotations on top. The constructor works out the page size and
 * the offset that moves negative coordinates onto the page, clamps the tile size, and indexes each
 * non-null annotation in tileMap by the tile cells it touches. For each requested tile,
 * computeRect fills the background, copies the cobbled source rasters and writes the raster
 * annotations. It then blends in one offscreen ARGB buffer that holds the Graphics2D and RGB image
 * annotations. printToPage picks the copy, alpha-blend or HSV color-conversion routine from the
 * data type, the source alpha and whether the source color space equals the page's.
 */
package onyx.framework.media.jai.opimage;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFactory;
import javax.media.jai.RasterFormatTag;
import javax.media.jai.iterator.RectIter;
import javax.media.jai.iterator.RectIterFactory;
import javax.media.jai.iterator.WritableRectIter;

import onyx.framework.color.colorspace.CMYColorSpace;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.G2dAnnotation;
import onyx.framework.media.jai.annotations.ImageAnnotation;

import unnamed.Listener;

public class AnnotatorOpImage extends OpImage {
	/**
	 * Color model of each source, in source order; printToPage uses it to decide on alpha and
	 * color conversion when that source's raster is copied onto the page.
	 */
	private final ColorModel sourceColorModels[];
    /**
     * Where each source's top-left corner sits in original, unshifted coordinates, with width and
     * height taken from the source image; mapSourceRect and mapDestRect add or subtract it
     * together with pageOffset.
     */
    private final Rectangle[] sourcePlacements;
    
    /**
     * Shift from original coordinates to page coordinates. It is the negated minimum corner of all
     * sources and annotations when the page size is derived, and (0, 0) when the caller gives
     * imageSize; for example an annotation at x = -30 gives an x offset of 30.
     */
    private final Point pageOffset;
    /**
     * Edge length of the square cells used both for the JAI tile layout and for tileMap, never
     * more than 256.
     */
    private final int tileSize;
    /**
     * Maps a cell index (column, row) to the annotations touching that cell, in insertion order.
     * Grid cells start with a null value and get a list only when an annotation lands in them, so
     * readers must treat null as empty.
     */
    private final HashMap<Point, LinkedList<Annotation>> tileMap;
    /**
     * True only when a fill color was given and at least one of its components is non-zero.
     */
    private final boolean doFill;
    /**
     * Fill color, one byte per band, narrowed with Number.byteValue so a value such as 200 is kept
     * as the same low eight bits; fillColorByteLoop reads one entry per page band.
     */
    private final byte[] fillColor;
    /**
     * Color space of the layout's color model; printToPage compares each source against it and
     * converts into it through HSV when they differ. It is null when the layout has no color
     * model, and printToPage calls equals on it, so a layout color model is needed whenever
     * printToPage runs.
     */
    private final ColorSpace colorspace;
	
	/**
	 * The vector holds RenderedImage sources, and sourcePoints, when given, needs one point per
	 * source. The layout passed in is changed in place (origin, size, tile size) and then
	 * installed with setImageLayout. The annotations collection is always iterated below, so it
	 * must not be null, though it may be empty.
	 */
	public AnnotatorOpImage(Vector sources,
			ImageLayout config, Number[] fillColor, Dimension imageSize,
			Integer tileSize, Point[] sourcePoints,
			Collection<Annotation> annotations,
			Map hints) {
		// sources, layout, configuration, cobbleSources
		super(sources, config, hints, true);
		
		// Both per-source arrays are indexed like the sources vector.
		this.sourceColorModels = new ColorModel[sources.size()];
        this.sourcePlacements = new Rectangle[sources.size()];
        // Starts as an empty rectangle at the origin, so the union below always includes (0, 0);
        // in the derived case the page extent therefore reaches the origin and pageOffset has no
        // negative component.
        Rectangle sourceBounds = new Rectangle(0, 0, 0, 0);

        // When no points are given, every source is placed at (0, 0).
        boolean loneZero = sourcePoints == null
                || (sourcePoints.length == 1 && sourcePoints[0] == new Point(0, 0));
        for (int i = 0; i < sources.size(); ++i) {
            RenderedImage sourceImage = (RenderedImage) sources.get(i);
            // The placement takes its size from the source image; only its corner can move.
            Rectangle placement = new Rectangle(0, 0, sourceImage.getWidth(), sourceImage.getHeight());
            if (!loneZero) {
            	// adjust if necessary for sourcePoints offset
                placement.x = sourcePoints[i].x - placement.x;
                placement.y = sourcePoints[i].y - placement.y;
            }
            sourcePlacements[i] = placement;
            // Accumulates the rectangle covering every placed source, used below to size the page
            // when no imageSize is given.
            sourceBounds = (Rectangle) sourceBounds.createUnion(placement);

            ColorModel sourceColorModel = sourceImage.getColorModel();
            sourceColorModels[i] = sourceColorModel;
        }

        // With a caller-supplied size the page is exactly that size and no shift is applied, so
        // content outside it is not shown.
        Dimension sz = imageSize;
        Point pageOff = new Point(0, 0);
    	if (imageSize == null) {
	    	// The page extent starts at the source bounds and is widened by every annotation
	    	// placement, all in original coordinates.
	    	int mnx = sourceBounds.x;
	    	int mxx = sourceBounds.x + sourceBounds.width;
	    	int mny = sourceBounds.y; 
	    	int mxy = sourceBounds.y + sourceBounds.height;
	
	        for (Iterator i = annotations.iterator(); i.hasNext();) {
	        	Annotation ann = (Annotation) i.next();
	            int lx = ann.getPlacement().x;
	            int ux = lx + ann.getPlacement().width;
	            int ly = ann.getPlacement().y;
	            int uy = ly + ann.getPlacement().height;
	            if (mnx > lx) mnx = lx;
	            if (mxx < ux) mxx = ux;
	            if (mny > ly) mny = ly;
	            if (mxy < uy) mxy = uy;
	        }
	
	        // The size is the spread of the extent and the offset moves its minimum corner to (0,
	        // 0). Example: sources covering (0, 0) to (200, 100) and an annotation at (-30, -10)
	        // sized 50 by 20 give a 230 by 110 page and an offset of (30, 10).
	        sz = new Dimension(mxx - mnx, mxy - mny);
	        pageOff = new Point(0 - mnx, 0 - mny);
    	}
        
        // A zero dimension becomes 1 so the layout is never empty and the tile grid has at least
        // one cell. When imageSize was supplied, sz is that same Dimension object, so the caller's
        // object changes too.
        if (sz.width == 0) sz.width = 1;
        if (sz.height == 0) sz.height = 1;
        final Dimension size = sz;
        // pageOffset must be set before the annotation indexing below, which shifts each placement
        // by it.
        this.pageOffset = pageOff;

        // The page always starts at (0, 0); the shift into this space is carried by pageOffset
        // rather than by the layout origin.
        config.setMinX(0);
        config.setMinY(0);
        config.setWidth(size.width);
        config.setHeight(size.height);

        // Unboxing makes a null tileSize throw here. Values of 256 and above become 256; smaller
        // values are kept as given.
        int tSize = tileSize;
        if (tSize >= 256) tSize = 256;
        this.tileSize = tSize;

        // Layout tiles are the same size as tileMap cells, so a JAI tile request normally covers
        // one cell index.
        config.setTileWidth(tSize);
        config.setTileHeight(tSize);

        this.setImageLayout(config);
        
        // Ceiling division: a 230-pixel-wide page with 100-pixel tiles needs 3 columns, and a
        // 200-pixel-wide page needs exactly 2.
        int nTX = size.width % this.tileSize != 0 ? size.width / this.tileSize + 1 : size.width / this.tileSize;
        int nTY = size.height % this.tileSize != 0 ? size.height / this.tileSize + 1 : size.height / this.tileSize;

        // getColorModel(null) returns the layout's color model if one was set, otherwise null.
        ColorModel colorModel = config.getColorModel(null);
        this.colorspace = (colorModel == null) ? null :  colorModel.getColorSpace();

		// build the fill color array
        boolean f = false;
        byte[] fc = null;
		// Each Number is narrowed to a byte; the array length sets how many bands can be filled.
		if (fillColor != null) {
			f=true;
			fc = new byte[fillColor.length];
			// set in case of all-zeros
			boolean allZeros = true;
			for (int i=0; i<fillColor.length; i++) {
				fc[i]=fillColor[i].byteValue();
				if (fc[i] != 0) allZeros = false;
			}
			// A fill color whose bytes are all zero switches filling off, and so does an empty
			// array, since no entry clears allZeros.
			if (allZeros) f = false;
		}
		this.doFill = f; this.fillColor = fc;

		// Every cell of the nTX by nTY grid is entered with a null list; lists are created lazily
		// below.
		this.tileMap = new HashMap<Point, LinkedList<Annotation>>();
        for (int y = 0; y < nTY; ++y)
            for (int x = 0; x < nTX; ++x)
                tileMap.put(new Point(x, y), null);

        // Each annotation is indexed under every cell its shifted placement overlaps.
        for (Iterator i = annotations.iterator(); i.hasNext();) {
        	Annotation ann = (Annotation) i.next();
        	// Null annotations are left out of the index and so are never drawn.
        	if (ann == null) continue;
            // A copy, so shifting by pageOffset does not change the annotation's own rectangle.
            Rectangle p = new Rectangle(ann.getPlacement());
            // adjust placement by pageOffset
            p.x += pageOffset.x;
            p.y += pageOffset.y;

            // Corners in page coordinates after the shift.
            int x1 = p.x;               // upper-left coordinates
            int y1 = p.y;
            int x2 = p.x + p.width;     // bottom-right coordinate
            int y2 = p.y + p.height;

            // Lower cell indices use floor and upper ones use ceil, so the upper bound is
            // exclusive. With 256-pixel cells, x = 300 and width 300 give columns floor(300/256) =
            // 1 up to ceil(600/256) = 3, so cells 1 and 2; a right edge at exactly 512 stops at
            // column 1.
            int xiLower = (int) Math.floor((double) x1 / (double) this.tileSize);
            int yiLower = (int) Math.floor((double) y1 / (double) this.tileSize);
            int xiUpper = (int) Math.ceil((double) (x1 + p.width) / (double) this.tileSize);
            int yiUpper = (int) Math.ceil((double) (y1 + p.height) / (double) this.tileSize);

            // see if annotation is before point 0, 0, constrain to 0 if so
            if (x1 < 0)
                xiLower = 0;
            // Placements reaching left of or above the page start indexing at cell 0; one that
            // ends at or before 0 gets an upper bound of at most 0, so its loop below does not
            // run.
            if (y1 < 0)
                yiLower = 0;

            // clamp the bottom-right coordinate to the image size
            if (x2 > size.width)
                x2 = size.width;
            if (y2 > size.height)
                y2 = size.height;

            // An annotation spanning several cells is added to each of them; the upper indices are
            // not clamped to the grid, so cells beyond nTX or nTY can get entries too.
            for (int yi = yiLower; yi < yiUpper; ++yi) {
                for (int xi = xiLower; xi < xiUpper; ++xi) {
                    Point key = new Point(xi, yi);
                    // Cells outside the pre-filled grid also return null here and get a new list.
                    LinkedList elements = tileMap.get(key);
                    if (elements == null) {
                        elements = new LinkedList();
                        tileMap.put(key, elements);
                    }
                    elements.add(ann);
                }
            }
        }
	}

	/**
	 * Runs for each tile with the cobbled source rasters and the writable tile area rect in page
	 * coordinates. The steps run in a fixed order: fill, then sources in index order, then
	 * annotations, and last the blend of the Graphics2D buffer. Graphics2D and RGB image
	 * annotations therefore end up above raster-copied annotations whatever their order in the
	 * lists.
	 */
	public void computeRect(Raster[] sourceRasters, WritableRaster rw, Rectangle rect) {
        // Cell range of rect: integer division for the start and ceiling for the exclusive end.
        // For rect (256, 0, 256, 256) with 256-pixel cells this gives column 1 only.
        int xiMin = rect.x / tileSize;; 
        int yiMin = rect.y / tileSize;;
        int xiMax = (int) Math.ceil((double) (rect.x + rect.width) / (double) tileSize);
        int yiMax = (int) Math.ceil((double) (rect.y + rect.height) / (double) tileSize);
        
		// The background comes first, so sources and annotations overwrite it or blend over it.
		if (doFill && fillColor != null) {
			fillColor(rw, rect);
		}
		
		// A null entry for a source is skipped.
		for (int c = 0; c < sourceRasters.length; c++) {
			if (sourceRasters[c] != null) {
				// The raster's bounds are in its source's coordinates; mapSourceRect shifts them
				// by pageOffset plus the source placement to find the page area they cover.
				// Example: a source at (0, 0), pageOffset (30, 10) and raster bounds (0, 0, 64,
				// 64) map to page rectangle (30, 10, 64, 64).
				Rectangle srcRect = sourceRasters[c].getBounds();
    			Rectangle destRect = mapSourceRect(srcRect, c);
    	        printToPage(rw, destRect, sourceRasters[c], srcRect, sourceColorModels[c]);
			}
		}
		
        // Bounds of the whole offscreen buffer, which is sized to rect and starts at (0, 0).
        Rectangle tileRect = new Rectangle(0, 0, rect.width, rect.height);
        
        // The offscreen ARGB buffer and its Graphics2D are created only when the first annotation
        // needing them appears in this tile, and all such annotations in the tile share them.
        BufferedImage g2dImage = null;
        java.awt.image.ColorModel g2dImageColorModel = null;
        java.awt.Graphics2D g2d = null;
        
        // now place annotations, drawing through Graphics2D or copying rasters as needed
        Point tileKey = new Point();
        // Each cell the tile covers is visited, and its annotations are handled in insertion
        // order.
        for (int yi = yiMin; yi < yiMax; ++yi) {
            for (int xi = xiMin; xi < xiMax; ++xi) {
                tileKey.setLocation(xi, yi);
                // Null means no annotation touches the cell, whether the grid entry was never
                // filled or the index is not in the map.
                LinkedList elements = tileMap.get(tileKey);
                if (elements == null) {
                    continue;
                }

                for (Iterator i = elements.iterator(); i.hasNext(); ) {
                    Object element = i.next();

                    // Annotations that are neither G2dAnnotation nor ImageAnnotation are ignored.
                    if (element instanceof G2dAnnotation) {
                        if (g2dImage == null || g2d == null || g2dImageColorModel == null) {
                        	g2dImage = createG2dBufferedImage(new Dimension(rect.getSize()));
                        	g2dImageColorModel = g2dImage.getColorModel();
                            g2d = (Graphics2D) g2dImage.getGraphics();
                            // The translation lets annotations paint in original coordinates: a
                            // point at (100, 50) with pageOffset (30, 10) in a tile at (128, 0)
                            // lands at buffer pixel (2, 60), which is page pixel (130, 60).
                            g2d.translate((pageOffset.x - rect.x), (pageOffset.y - rect.y));
                        }
                        G2dAnnotation g2dElement = (G2dAnnotation) element;
                        // Painting only marks the buffer; the page itself changes once, after all
                        // cells, when the buffer is blended in.
                        g2dElement.paint(g2d);
                    }
                    else if (element instanceof ImageAnnotation) {
                        ImageAnnotation annotation = (ImageAnnotation) element;

                        // calculate absolute dest rectangle from annotation rectangle cross rectangle
                        Rectangle destRect = mapDestRect(rect, annotation.getPlacement());
                        // destRect holds the annotation-local area covered by the tile, clipped to
                        // 0..width by 0..height. Example: pageOffset (30, 10), placement (100, 50,
                        // 80, 40) and tile (128, 0, 128, 128) give (0, 0, 80, 40); a tile the
                        // annotation does not reach gives an empty rectangle and is skipped.
                        if (destRect.width <= 0 || destRect.height <= 0) continue;
                        
                        // use dest rectangle to calculate source rectangle for annotation
                		Rectangle srcRect = mapSourceRect(destRect, annotation.getPlacement());
                        
                		// srcRect is that local area mapped back to page coordinates, (130, 60,
                		// 80, 40) in the example above, so in printToPage below srcRect is the
                		// page-side rectangle and destRect the annotation-side one.
                		ColorModel sm = annotation.getColorModel();
                		// The raster is requested for the annotation-local area.
                		Raster tileRaster = annotation.getRaster(destRect);
                		
                		// use the raster bounds when its size matches destRect
                		Rectangle tileBounds = tileRaster.getBounds();
                		// When the returned raster has exactly the requested size, its own bounds
                		// are used for reading, so a raster whose origin differs from destRect is
                		// still read from its first pixel; otherwise destRect is kept.
                		if (tileBounds.getSize().equals(destRect.getSize())) destRect = tileBounds;
                		
                		// The branch follows the color-space type of the annotation's color model,
                		// not the page's.
                		int sRasterType = sm.getColorSpace().getType();
                		switch(sRasterType) {
                		case ColorSpace.TYPE_RGB:
                            // RGB image annotations go into the shared offscreen buffer, which is
                            // created here if no Graphics2D annotation has created it yet in this
                            // tile.
                            if (g2dImage == null || g2d == null || g2dImageColorModel == null) {
                            	g2dImage = createG2dBufferedImage(new Dimension(rect.getSize()));
                            	g2dImageColorModel = g2dImage.getColorModel();
                                g2d = (Graphics2D) g2dImage.getGraphics();
                                g2d.translate((pageOffset.x - rect.x), (pageOffset.y - rect.y));
                            }
                			// The whole annotation image is drawn, shifted by the page-side corner
                			// minus the annotation-side corner on top of the buffer's own
                			// translation; in the example above that shift is (130, 60).
                			// Graphics2D clips whatever falls outside the buffer.
                			AffineTransform tx = AffineTransform.getTranslateInstance(
                        			srcRect.x - destRect.x, srcRect.y - destRect.y);
                			g2d.drawRenderedImage(annotation.getImage(), tx);    
                			break;
                		default:
                        	// Any other color space is written straight into the tile raster now,
                        	// converted or blended as printToPage decides.
                        	printToPage(rw, srcRect, tileRaster, destRect, sm);
                		}
                    }
                }
            }
        }
        
        // The buffer's alpha is 0 wherever nothing was drawn, because new Java arrays are zeroed,
        // so blending it over the whole tile leaves those page pixels unchanged.
        if (g2dImage != null && g2dImageColorModel != null) {     	
        	printToPage(rw, rect, g2dImage.getRaster(), tileRect, g2dImageColorModel);
        }
        
        // The Graphics2D is released only after the buffer has been copied onto the page.
        if (g2d != null) g2d.dispose();
	}
		
	/**
	 * Offscreen buffer for Graphics2D work: four interleaved byte bands read as RGB plus a
	 * non-premultiplied alpha band, with the raster at (0, 0) so buffer coordinates match the tile
	 * rect moved to its origin.
	 */
	private static BufferedImage createG2dBufferedImage(Dimension size) {
      	// The RGB color space from the onyx color package is used, so printToPage sees the buffer
      	// as RGB with alpha.
      	ColorSpace cs = new RGBColorSpace();
      	ColorModel cm = new ComponentColorModel(cs, true, false, 
      			Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
      	WritableRaster ar = RasterFactory.createInterleavedRaster(
				DataBuffer.TYPE_BYTE, size.width, size.height, 4, new Point(0, 0));
        // No properties are attached, and isRasterPremultiplied is false to match the color model.
        return new BufferedImage(cm, ar, false, null);
	}
	
    /*
     *  Copies src onto dest, converting the color space if needed.
     *  If the source has alpha, the last band is taken as the alpha band.
     */
    private void printToPage(WritableRaster dest, Rectangle destRect, Raster src, Rectangle srcRect, ColorModel sourceColorModel) { 

        // The source color model's alpha flag selects a blending routine; those routines take the
        // source's last band as alpha on a 0..255 scale.
        boolean hasAlpha = sourceColorModel.hasAlpha();
        ColorSpace oSourceColorSpace = sourceColorModel.getColorSpace();
        ColorSpace sourceColorSpace;
        // Color spaces from the onyx color package are kept as they are, while standard RGB, CMY
        // and CMYK spaces are replaced by instances of the matching onyx classes before the
        // comparison with the page color space. Any other type throws IllegalArgumentException.
        if (oSourceColorSpace instanceof OnxColorSpace)
		{
        	sourceColorSpace = oSourceColorSpace;
		}
		else {
            switch (oSourceColorSpace.getType()) {
            case ColorSpace.TYPE_RGB:
            	sourceColorSpace = new RGBColorSpace();
               break;
            case ColorSpace.TYPE_CMY:
            	sourceColorSpace = new CMYColorSpace();
                break;
            case ColorSpace.TYPE_CMYK:
            	sourceColorSpace = new CMYKColorSpace();
                break;
              default:
                 throw new IllegalArgumentException(Listener.A_B_C_D(""));
            }
		}
        
        // One format tag compatible with both sample models is chosen and used for both accessors,
        // so they expose the same data layout.
        int dataType = RasterAccessor.findCompatibleTag(new SampleModel[]{src.getSampleModel()}, dest.getSampleModel());
        RasterFormatTag sourceTag = new RasterFormatTag(src.getSampleModel(), dataType);
        // Each accessor covers only its own rectangle of its raster and is used only by the byte
        // loops; the iterator routines read the rasters directly.
        RasterAccessor sourceAccessor = new RasterAccessor(src, srcRect, sourceTag, sourceColorModel);
        RasterFormatTag destTag = new RasterFormatTag(dest.getSampleModel(), dataType);
        RasterAccessor destAccessor = new RasterAccessor(dest, destRect, destTag, this.getColorModel());

        // Switch on the data type to use.
        switch(sourceAccessor.getDataType()) {
            // For byte data with equal source and page color spaces, RGB pages go through the
            // iterator routines and other pages through the direct byte loops. Unequal color
            // spaces always go through the HSV conversion routines.
            case DataBuffer.TYPE_BYTE:
            	if (hasAlpha) {
            		if (colorspace.equals(sourceColorSpace)) {
                        if (colorspace.getType() == ColorSpace.TYPE_RGB) {
                        	mergeToPageAlpha(dest, destRect, src, srcRect);
                        }
                        else {
                        	mergeToPageAlphaByteLoop(sourceAccessor, destAccessor);
                        }
            		}
            		else {
                        convertToPageAlpha(dest, destRect, src, srcRect, sourceColorModel);
            		}
            	}
            	else {
            		if (colorspace.equals(sourceColorSpace)) {
            			if (colorspace.getType() == ColorSpace.TYPE_RGB) {
                        	mergeToPage(dest, destRect, src, srcRect);
                        }
                        else {
                        	mergeToPageByteLoop(sourceAccessor, destAccessor);
                        }
            		}
            		else {
                        convertToPage(dest, destRect, src, srcRect, sourceColorModel);
            		}
            	}
            	break;
            // Other data types always use the iterator routines, which work in floats and so do
            // not depend on the sample type.
            default:
            	if (hasAlpha) {
            		if (colorspace.equals(sourceColorSpace)) {
            			mergeToPageAlpha(dest, destRect, src, srcRect);
            		}
            		else {
                        convertToPageAlpha(dest, destRect, src, srcRect, sourceColorModel);
            		}
            	}
            	else {
            		if (colorspace.equals(sourceColorSpace)) {
            			mergeToPage(dest, destRect, src, srcRect);
            		}
            		else {
                        convertToPage(dest, destRect, src, srcRect, sourceColorModel);
            		}
            	}
        }
    }

    /*
     * Apply an opaque annotation by copying the band data. Byte Loop version.
     */
    private static void mergeToPageByteLoop(RasterAccessor sourceAccessor, RasterAccessor destAccessor) {
        // Retrieve the number of bands of the destination data
        int dstBands = destAccessor.getNumBands();

        // Retrieve the width of the data to compose on destination
        int dstWidth = Math.min(sourceAccessor.getWidth(), destAccessor.getWidth());

        // Retrieve the height of the data to compose on destination
        int dstHeight = Math.min(sourceAccessor.getHeight(), destAccessor.getHeight());

        // Copies band bytes unchanged from source to page for the overlap of the two accessor
        // areas, anchoring both at their top-left corners. The number of bytes per pixel is the
        // page band count, so the source needs at least that many bands.
        byte[][] dstDataArrays = destAccessor.getByteDataArrays();
        int dstBandOffsets[] = destAccessor.getBandOffsets();
        int dstPixelInc = destAccessor.getPixelStride();
        int dstScanlineInc = destAccessor.getScanlineStride();

        byte[][] sourceDataArrays = sourceAccessor.getByteDataArrays();
        int sourceBandOffsets[] = sourceAccessor.getBandOffsets();
        int sourcePixelInc = sourceAccessor.getPixelStride();
        int sourceScanlineInc = sourceAccessor.getScanlineStride();

        int k = 0; // bands are read as interleaved from the first data array
        byte[] dstData = dstDataArrays[k];
        byte[] sourceData = sourceDataArrays[k];

        // Retrieve the initial data offset to access dst data
        int srcScanlineOffset = sourceBandOffsets[k];
        // Offsets start at the first band's position, and later bands are read as the next bytes
        // of the same pixel, which holds for pixel-interleaved data.
        int dstScanlineOffset = dstBandOffsets[k];

        for (int y = 0; y < dstHeight; y++) {
            int srcPixelOffset = srcScanlineOffset;
            int dstPixelOffset = dstScanlineOffset;
            // Scanline offsets advance before the pixel loop, so each row works from the saved
            // value while the next row's start is already prepared.
            srcScanlineOffset += sourceScanlineInc;
            dstScanlineOffset += dstScanlineInc;
            for (int x = 0; x < dstWidth; x++) {
                // The 3, 4, 6 and 7 band cases are unrolled forms of the same copy that the
                // default loop does for any band count.
                switch(dstBands) {
                case 3:
                    dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                    dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                    dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                    break;
                case 4:
                    dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                    dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                    dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                    dstData[dstPixelOffset + 3] = sourceData[srcPixelOffset + 3];
                    break;
                case 6:
                    dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                    dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                    dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                    dstData[dstPixelOffset + 3] = sourceData[srcPixelOffset + 3];
                    dstData[dstPixelOffset + 4] = sourceData[srcPixelOffset + 4];
                    dstData[dstPixelOffset + 5] = sourceData[srcPixelOffset + 5];
                    break;
                case 7:
                    dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                    dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                    dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                    dstData[dstPixelOffset + 3] = sourceData[srcPixelOffset + 3];
                    dstData[dstPixelOffset + 4] = sourceData[srcPixelOffset + 4];
                    dstData[dstPixelOffset + 5] = sourceData[srcPixelOffset + 5];
                    dstData[dstPixelOffset + 6] = sourceData[srcPixelOffset + 6];
                    break;
                default:
                    for (int b = 0; b < dstBands; b++) {
                        dstData[dstPixelOffset + b] = sourceData[srcPixelOffset + b];
                    }
                }
                srcPixelOffset += sourcePixelInc;
                dstPixelOffset += dstPixelInc;
            }
        }
    }

    /*
     * Apply a transparent annotation by merging the transparent layer and the
     * actual band data. Byte Loop version.
     */
    private static void mergeToPageAlphaByteLoop(RasterAccessor sourceAccessor, RasterAccessor destAccessor) {
        // Extra Alpha Band of the annotation
        int srcBands = sourceAccessor.getNumBands();

        // Retrieve the number of bands of the destination data
        int dstBands = destAccessor.getNumBands();

        // Retrieve the width of the data to compose on destination
        int dstWidth = Math.min(sourceAccessor.getWidth(), destAccessor.getWidth());

        // Retrieve the height of the data to compose on destination
        int dstHeight = Math.min(sourceAccessor.getHeight(), destAccessor.getHeight());

        // Blends the source over the page for the overlap of both accessor areas, with the
        // source's last band as alpha. Bands are copied or blended by position, up to the page
        // band count.
        byte[][] dstDataArrays = destAccessor.getByteDataArrays();
        int dstBandOffsets[] = destAccessor.getBandOffsets();
        int dstPixelInc = destAccessor.getPixelStride();
        int dstScanlineInc = destAccessor.getScanlineStride();

        byte[][] sourceDataArrays = sourceAccessor.getByteDataArrays();
        int sourceBandOffsets[] = sourceAccessor.getBandOffsets();
        int sourcePixelInc = sourceAccessor.getPixelStride();
        int sourceScanlineInc = sourceAccessor.getScanlineStride();

        int k = 0; // bands are read as interleaved from the first data array
        byte[] dstData = dstDataArrays[k];
        byte[] sourceData = sourceDataArrays[k];

        // Retrieve the initial data offset to access dst data
        int srcScanlineOffset = sourceBandOffsets[k];
        int dstScanlineOffset = dstBandOffsets[k];

        for (int y = 0; y < dstHeight; y++) {
            int srcPixelOffset = srcScanlineOffset;
            int dstPixelOffset = dstScanlineOffset;
            srcScanlineOffset += sourceScanlineInc;
            dstScanlineOffset += dstScanlineInc;
            for (int x = 0; x < dstWidth; x++) {
                // Retrieve the transparent component
                float trans = (sourceData[srcPixelOffset + srcBands - 1] & 0xff) / 255.0F;
                float itrans = 1.0F - trans;
                // Fully transparent pixels must still advance both offsets before the continue, or
                // every later pixel in the row would be read from the wrong place.
                if (trans == 0.0F) {
                    // It is completely transparent, keep pure base layer
                    srcPixelOffset += sourcePixelInc;
                    dstPixelOffset += dstPixelInc;
                    continue;
                }
                // An alpha byte of 255 gives exactly 1.0F, and the bands are then copied unchanged
                // without the float blend.
                if (trans == 1.0F) {
                    // Completely opaque, we should output pure overlay layer
                    switch(dstBands) {
                    case 3:
                        dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                        dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                        dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                        break;
                    case 4:
                        dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                        dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                        dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                        dstData[dstPixelOffset + 3] = sourceData[srcPixelOffset + 3];
                        break;
                    case 6:
                        dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                        dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                        dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                        dstData[dstPixelOffset + 3] = sourceData[srcPixelOffset + 3];
                        dstData[dstPixelOffset + 4] = sourceData[srcPixelOffset + 4];
                        dstData[dstPixelOffset + 5] = sourceData[srcPixelOffset + 5];
                        break;
                    case 7:
                        dstData[dstPixelOffset] = sourceData[srcPixelOffset];
                        dstData[dstPixelOffset + 1] = sourceData[srcPixelOffset + 1];
                        dstData[dstPixelOffset + 2] = sourceData[srcPixelOffset + 2];
                        dstData[dstPixelOffset + 3] = sourceData[srcPixelOffset + 3];
                        dstData[dstPixelOffset + 4] = sourceData[srcPixelOffset + 4];
                        dstData[dstPixelOffset + 5] = sourceData[srcPixelOffset + 5];
                        dstData[dstPixelOffset + 6] = sourceData[srcPixelOffset + 6];
                        break;
                    default:
                        for (int b = 0; b < dstBands; b++) {
                            dstData[dstPixelOffset + b] = sourceData[srcPixelOffset + b];
                        }
                    }
                } else {
                    // Each band becomes page*(1-a) + source*a, truncated by the cast. Example:
                    // page 200, source 100 and alpha byte 128 (a is about 0.502) give about 149.8,
                    // stored as 149.
                    switch(dstBands) {
                    case 3:
                        dstData[dstPixelOffset] = (byte) ((dstData[dstPixelOffset] & 0xff) * itrans + (sourceData[srcPixelOffset] & 0xff) * trans);
                        dstData[dstPixelOffset + 1] = (byte) ((dstData[dstPixelOffset + 1] & 0xff) * itrans + (sourceData[srcPixelOffset + 1] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 2] = (byte) ((dstData[dstPixelOffset + 2] & 0xff) * itrans + (sourceData[srcPixelOffset + 2] & 0xff)
                                * trans);
                        break;
                    case 4:
                        dstData[dstPixelOffset] = (byte) ((dstData[dstPixelOffset] & 0xff) * itrans + (sourceData[srcPixelOffset] & 0xff) * trans);
                        dstData[dstPixelOffset + 1] = (byte) ((dstData[dstPixelOffset + 1] & 0xff) * itrans + (sourceData[srcPixelOffset + 1] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 2] = (byte) ((dstData[dstPixelOffset + 2] & 0xff) * itrans + (sourceData[srcPixelOffset + 2] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 3] = (byte) ((dstData[dstPixelOffset + 3] & 0xff) * itrans + (sourceData[srcPixelOffset + 3] & 0xff)
                                * trans);
                        break;
                    case 6:
                        dstData[dstPixelOffset] = (byte) ((dstData[dstPixelOffset] & 0xff) * itrans + (sourceData[srcPixelOffset] & 0xff) * trans);
                        dstData[dstPixelOffset + 1] = (byte) ((dstData[dstPixelOffset + 1] & 0xff) * itrans + (sourceData[srcPixelOffset + 1] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 2] = (byte) ((dstData[dstPixelOffset + 2] & 0xff) * itrans + (sourceData[srcPixelOffset + 2] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 3] = (byte) ((dstData[dstPixelOffset + 3] & 0xff) * itrans + (sourceData[srcPixelOffset + 3] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 4] = (byte) ((dstData[dstPixelOffset + 4] & 0xff) * itrans + (sourceData[srcPixelOffset + 4] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 5] = (byte) ((dstData[dstPixelOffset + 5] & 0xff) * itrans + (sourceData[srcPixelOffset + 5] & 0xff)
                                * trans);
                        break;
                    case 7:
                        dstData[dstPixelOffset] = (byte) ((dstData[dstPixelOffset] & 0xff) * itrans + (sourceData[srcPixelOffset] & 0xff) * trans);
                        dstData[dstPixelOffset + 1] = (byte) ((dstData[dstPixelOffset + 1] & 0xff) * itrans + (sourceData[srcPixelOffset + 1] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 2] = (byte) ((dstData[dstPixelOffset + 2] & 0xff) * itrans + (sourceData[srcPixelOffset + 2] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 3] = (byte) ((dstData[dstPixelOffset + 3] & 0xff) * itrans + (sourceData[srcPixelOffset + 3] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 4] = (byte) ((dstData[dstPixelOffset + 4] & 0xff) * itrans + (sourceData[srcPixelOffset + 4] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 5] = (byte) ((dstData[dstPixelOffset + 5] & 0xff) * itrans + (sourceData[srcPixelOffset + 5] & 0xff)
                                * trans);
                        dstData[dstPixelOffset + 6] = (byte) ((dstData[dstPixelOffset + 6] & 0xff) * itrans + (sourceData[srcPixelOffset + 6] & 0xff)
                                * trans);
                        break;
                    default:
                        for (int b = 0; b < dstBands; b++) {
                            dstData[dstPixelOffset + b] = (byte) ((dstData[dstPixelOffset + b] & 0xff) * itrans + (sourceData[srcPixelOffset + b] & 0xff)
                                    * trans);
                        }
                    }
                }
                // Only the opaque and partial cases reach this point; the transparent case
                // advances its offsets itself above.
                srcPixelOffset += sourcePixelInc;
                dstPixelOffset += dstPixelInc;
            }
        }
    }

    /*
     * Apply a opaque annotation by converting a sourceColorSpace band to a destColorSpace.
     * Byte Loop Version
     */
    private void convertToPageByteLoop(RasterAccessor sourceAccessor, RasterAccessor destAccessor,
    		ColorSpace sourceColorSpace) {
        int bands = sourceAccessor.getNumBands();
        int dstBands = destAccessor.getNumBands();

        // Retrieve the width of the data to compose on destination
        int dstWidth = Math.min(sourceAccessor.getWidth(), destAccessor.getWidth());

        // Retrieve the height of the data to compose on destination
        int dstHeight = Math.min(sourceAccessor.getHeight(), destAccessor.getHeight());

        // Buffer for the source pixel values
        float[] map = new float[bands];

        byte[][] dstDataArrays = destAccessor.getByteDataArrays();
        int dstBandOffsets[] = destAccessor.getBandOffsets();
        int dstPixelInc = destAccessor.getPixelStride();
        int dstScanlineInc = destAccessor.getScanlineStride();

        byte[][] sourceDataArrays = sourceAccessor.getByteDataArrays();
        int sourceBandOffsets[] = sourceAccessor.getBandOffsets();
        int sourcePixelInc = sourceAccessor.getPixelStride();
        int sourceScanlineInc = sourceAccessor.getScanlineStride();

        int k = 0; // bands are read as interleaved from the first data array
        byte[] dstData = dstDataArrays[k];
        byte[] sourceData = sourceDataArrays[k];

        // Retrieve the initial data offset to access dst data
        int srcScanlineOffset = sourceBandOffsets[k];
        int dstScanlineOffset = dstBandOffsets[k];

        for (int y = 0; y < dstHeight; y++) {
            int srcPixelOffset = srcScanlineOffset;
            int dstPixelOffset = dstScanlineOffset;
            srcScanlineOffset += sourceScanlineInc;
            dstScanlineOffset += dstScanlineInc;
            for (int x = 0; x < dstWidth; x++) {
                // Retrieve the pixel should be copied to the destination raster
                extractPixel(sourceData, srcPixelOffset, bands-1, map);

                // Perform conversion (uses HSV to do conversion)
            	float[] hsv = ((OnxColorSpace) sourceColorSpace).toHSV(map);
            	float[] rgb = ((OnxColorSpace) colorspace).fromHSV(hsv);

                // Modify the dst pixel
                for (int b = 0; b < dstBands; b++) {
                    dstData[dstPixelOffset + b] = (byte) rgb[b];
                }
                srcPixelOffset += sourcePixelInc;
                dstPixelOffset += dstPixelInc;
            }
        }
    }

    /*
     * Apply a transparent annotation by converting a sourceColorSpace band to a destColorSpace and then merging the transparent layer and the
     * actual band data. Byte Loop version.
     */
    private void convertToPageAlphaByteLoop(RasterAccessor sourceAccessor, RasterAccessor destAccessor,
    		ColorSpace sourceColorSpace) {
        int bands = sourceAccessor.getNumBands();
        int dstBands = destAccessor.getNumBands();

        // Retrieve the width of the data to compose on destination
        int dstWidth = Math.min(sourceAccessor.getWidth(), destAccessor.getWidth());

        // Retrieve the height of the data to compose on destination
        int dstHeight = Math.min(sourceAccessor.getHeight(), destAccessor.getHeight());

        // Buffer for the source pixel values without alpha
        float[] map = new float[bands -1];

        byte[][] dstDataArrays = destAccessor.getByteDataArrays();
        int dstBandOffsets[] = destAccessor.getBandOffsets();
        int dstPixelInc = destAccessor.getPixelStride();
        int dstScanlineInc = destAccessor.getScanlineStride();

        byte[][] sourceDataArrays = sourceAccessor.getByteDataArrays();
        int sourceBandOffsets[] = sourceAccessor.getBandOffsets();
        int sourcePixelInc = sourceAccessor.getPixelStride();
        int sourceScanlineInc = sourceAccessor.getScanlineStride();

        int k = 0; // bands are read as interleaved from the first data array
        byte[] dstData = dstDataArrays[k];
        byte[] sourceData = sourceDataArrays[k];

        // Retrieve the initial data offset to access dst data
        int srcScanlineOffset = sourceBandOffsets[k];
        int dstScanlineOffset = dstBandOffsets[k];

        for (int y = 0; y < dstHeight; y++) {
            int srcPixelOffset = srcScanlineOffset;
            int dstPixelOffset = dstScanlineOffset;
            srcScanlineOffset += sourceScanlineInc;
            dstScanlineOffset += dstScanlineInc;
            for (int x = 0; x < dstWidth; x++) {
                // Retrieve the transparent component
                float trans = (sourceData[srcPixelOffset + bands - 1] & 0xff) / 255.0F;
                float itrans = 1.0F - trans;

                // Retrieve the pixel should be copied to the destination raster
                map = extractPixel(sourceData, srcPixelOffset, bands-1, map);

                // Perform conversion (uses HSV to do conversion)
            	float[] hsv = ((OnxColorSpace) sourceColorSpace).toHSV(map);
            	float[] rgb = ((OnxColorSpace) colorspace).fromHSV(hsv);

                // Modify the dst pixel
                for (int b = 0; b < dstBands; b++) {
                    dstData[dstPixelOffset + b] = (byte) ((dstData[dstPixelOffset + b] & 0xff) * itrans + rgb[b] * trans);
                }
                srcPixelOffset += sourcePixelInc;
                dstPixelOffset += dstPixelInc;
            }
        }
    }

    /*
     * Apply a opaque annotation by converting a sourceColorSpace band to a oColorSpace.
     * 
     * Master transfer function code for convert to Onx color spaces
     */
    private void convertToPage(WritableRaster dest, Rectangle destRect,
    		Raster src, Rectangle srcRect, ColorModel sourceColorModel) { 

        // Create a rectangle iterator for the annotation
        RectIter srcIter = RectIterFactory.create(src, srcRect);

        // Create the mutable iterator instance for the destination
        WritableRectIter destIter = RectIterFactory.createWritable(dest, destRect);

        // Maps each pixel through HSV from the source color model's own color space into the
        // page's, casting both to OnxColorSpace, so each must be an onyx color space. Results are
        // written without blending.
        ColorSpace sourceColorSpace = sourceColorModel.getColorSpace();

        // The pixel buffer holds every source band, and toHSV receives the whole array.
        final int bands = src.getNumBands();
        final float[] pixel = new float[bands];
        
        // Make sure there are more lines and pixels to write
        srcIter.startLines();
        destIter.startLines();
        // Nothing is written when either rectangle has no lines.
        if (destIter.finishedLines() || srcIter.finishedLines())
            return;

        // Write each successive line
        do {
            // Each row restarts both pixel iterators; a continue inside a do-while jumps to its
            // loop test, so an empty row still advances both iterators to the next line.
            srcIter.startPixels();
            destIter.startPixels();

            // Make sure there are more pixels in each line to write
            if (destIter.finishedPixels() || srcIter.finishedPixels())
                continue;

            // Write each successive pixel
            do {
            	// Rows and pixels stop as soon as either iterator runs out, so only the overlap of
            	// the two rectangle sizes is processed, both anchored at their top-left corners.
            	srcIter.getPixel(pixel);
            	
                // Perform conversion (uses HSV to do conversion)
            	float[] hsv = ((OnxColorSpace) sourceColorSpace).toHSV(pixel);
            	float[] rgb = ((OnxColorSpace) colorspace).fromHSV(hsv);

                // The array returned by fromHSV is written as the page pixel, so it needs at least
                // as many entries as the page has bands.
                destIter.setPixel(rgb);
            } while (!srcIter.nextPixelDone() && !destIter.nextPixelDone());
        } while (!srcIter.nextLineDone() && !destIter.nextLineDone());

    }
    
    /*
     * Apply a transparent annotation by converting a sourceColorSpace band to a oColorSpace and then merging the transparent layer and the
     * actual band data. Master transfer function code for Onx color spaces.
     */
    private void convertToPageAlpha(WritableRaster dest, Rectangle destRect,
    		Raster src, Rectangle srcRect, ColorModel sourceColorModel) {

        // Create a rectangle iterator for the annotation
        RectIter srcIter = RectIterFactory.create(src, srcRect);

        // Create the mutable iterator instance for the destination
        WritableRectIter destIter = RectIterFactory.createWritable(dest, destRect);

        // Converts like convertToPage but blends: alpha comes from the source's last band on a
        // 0..255 scale, and the whole source pixel, alpha included, is passed to toHSV.
        ColorSpace sourceColorSpace = sourceColorModel.getColorSpace();

        final int sourceBands = src.getNumBands();
        final int destBands = dest.getNumBands();

        // These arrays are reused for every pixel.
        final float[] sourcePixel = new float[sourceBands];
        final float[] destPixel = new float[destBands];

        float transparent;
        
        // Make sure there are more lines and pixels to write
        srcIter.startLines();
        destIter.startLines();
        if (destIter.finishedLines() || srcIter.finishedLines())
            return;

        // Write each successive line
        do {
            srcIter.startPixels();
            destIter.startPixels();

            // Make sure there are more pixels in each line to write
            if (destIter.finishedPixels() || srcIter.finishedPixels())
                continue;

            // Write each successive pixel
            do {
            	srcIter.getPixel(sourcePixel);
            	
                // the last band holds the alpha value
                transparent = sourcePixel[sourceBands-1] / 255.0F;
                // The continue jumps to the loop test, which still moves both iterators on, so
                // fully transparent pixels leave the page as it is.
                if (transparent == 0.0F)
                    continue;
                
                // Perform conversion (uses HSV to do conversion)
            	float[] hsv = ((OnxColorSpace) sourceColorSpace).toHSV(sourcePixel);
            	float[] rgb = ((OnxColorSpace) colorspace).fromHSV(hsv);

            	// Fully opaque pixels are written directly, without reading the page.
            	if (transparent == 1.0F) {
                    destIter.setPixel(rgb);
            		continue;
                }
            		
               	// With partial alpha the current page pixel is read, blended in place and written
               	// back.
               	destIter.getPixel(destPixel);
                
               	blendTransparentColor(rgb, transparent, destPixel);

                destIter.setPixel(destPixel);
            } while (!srcIter.nextPixelDone() && !destIter.nextPixelDone());
        } while (!srcIter.nextLineDone() && !destIter.nextLineDone());

    }

    /*
     * Apply a transparent annotation by merging the transparent layer and the
     * actual band data
     */
    
     private static void mergeToPageAlpha(WritableRaster dest, Rectangle destRect, Raster src, Rectangle srcRect) { 

        // Create a rectangle iterator for the annotation
        RectIter srcIter = RectIterFactory.create(src, srcRect);

        // Create the mutable iterator instance for the destination
        WritableRectIter destIter = RectIterFactory.createWritable(dest, destRect);

        // Blends the source over the page without color conversion, reading both through float
        // iterators so that any sample type works; alpha is the last source band divided by 255.
        final int sourceBands = src.getNumBands();
        final int destBands = dest.getNumBands();
        
        final float[] sourcePixel = new float[sourceBands];
        final float[] destPixel = new float[destBands];

        float transparent;

        // Make sure there are more lines and pixels to write
        srcIter.startLines();
        destIter.startLines();
        if (destIter.finishedLines() || srcIter.finishedLines())
            return;

        // Write each successive line
        do {
            srcIter.startPixels();
            destIter.startPixels();

            // Make sure there are more pixels in each line to write
            if (destIter.finishedPixels() || srcIter.finishedPixels())
                continue;

            // Write each successive pixel
            do {
            	srcIter.getPixel(sourcePixel);
            	
                // the last band holds the alpha value
                transparent = sourcePixel[sourceBands-1] / 255.0F;
                // As in convertToPageAlpha, alpha 0 skips to the loop test, which still advances
                // both iterators.
                if (transparent == 0.0F)
                    continue;
                
                if (transparent == 1.0F) {
                    // Opaque pixels take the source samples unchanged; the array includes the
                    // alpha band.
                    destIter.setPixel(sourcePixel);
                    continue;
                }
                
                destIter.getPixel(destPixel);
                
                // Example: page sample 200, source 100 and alpha sample 64 (a is about 0.251) give
                // about 174.9.
                blendTransparentColor(sourcePixel, transparent, destPixel);

                destIter.setPixel(destPixel);
            } while (!srcIter.nextPixelDone() && !destIter.nextPixelDone());
        } while (!srcIter.nextLineDone() && !destIter.nextLineDone());

    }
     
    /*
     * Apply a opaque annotation by transferring annotation
     */
    private static void mergeToPage(WritableRaster dest, Rectangle destRect, Raster src, Rectangle srcRect) { 

        // Create a rectangle iterator for the annotation
        RectIter srcIter = RectIterFactory.create(src, srcRect);

        // Create the mutable iterator instance for the destination
        WritableRectIter destIter = RectIterFactory.createWritable(dest, destRect);

        // Copies source pixels onto the page unchanged for the overlap of both rectangles; the
        // buffer has one slot per source band.
        final float[] pixel = new float[src.getNumBands()];
        
        // Make sure there are more lines and pixels to write
        srcIter.startLines();
        destIter.startLines();
        // If either rectangle is empty, nothing is written.
        if (destIter.finishedLines() || srcIter.finishedLines())
            return;

        // Write each successive line
        do {
            // A continue here reaches the line test, so empty rows still advance both iterators.
            srcIter.startPixels();
            destIter.startPixels();

            // Make sure there are more pixels in each line to write
            if (destIter.finishedPixels() || srcIter.finishedPixels())
                continue;

            // Write each successive pixel
            do {
            	srcIter.getPixel(pixel);
                destIter.setPixel(pixel);
            } while (!srcIter.nextPixelDone() && !destIter.nextPixelDone());
        } while (!srcIter.nextLineDone() && !destIter.nextLineDone());

    }

    /*
     * Blends transColor over baseColor with the given alpha, in place in baseColor
     */
    private static void blendTransparentColor(float[] transColor, float alpha, float[] baseColor) {
        // Each base band becomes base*(1-alpha) + trans*alpha, for as many bands as baseColor
        // holds, so transColor needs at least that many entries. With alpha 1 the result equals
        // transColor and with 0 it equals baseColor.
        switch(baseColor.length) {
        case 3:
            baseColor[0] = baseColor[0] * (1.0F - alpha) + transColor[0] * alpha;
            baseColor[1] = baseColor[1] * (1.0F - alpha) + transColor[1] * alpha; 
            baseColor[2] = baseColor[2] * (1.0F - alpha) + transColor[2] * alpha;
            break;
        case 4:
            baseColor[0] = baseColor[0] * (1.0F - alpha) + transColor[0] * alpha;
            baseColor[1] = baseColor[1] * (1.0F - alpha) + transColor[1] * alpha;
            baseColor[2] = baseColor[2] * (1.0F - alpha) + transColor[2] * alpha;
            baseColor[3] = baseColor[3] * (1.0F - alpha) + transColor[3] * alpha;
            break;
        case 6:
            baseColor[0] = baseColor[0] * (1.0F - alpha) + transColor[0] * alpha;
            baseColor[1] = baseColor[1] * (1.0F - alpha) + transColor[1] * alpha;
            baseColor[2] = baseColor[2] * (1.0F - alpha) + transColor[2] * alpha;
            baseColor[3] = baseColor[3] * (1.0F - alpha) + transColor[3] * alpha;
            baseColor[4] = baseColor[4] * (1.0F - alpha) + transColor[4] * alpha;
            baseColor[5] = baseColor[5] * (1.0F - alpha) + transColor[5] * alpha;
            break;
        case 7:
            baseColor[0] = baseColor[0] * (1.0F - alpha) + transColor[0] * alpha;
            baseColor[1] = baseColor[1] * (1.0F - alpha) + transColor[1] * alpha;
            baseColor[2] = baseColor[2] * (1.0F - alpha) + transColor[2] * alpha;
            baseColor[3] = baseColor[3] * (1.0F - alpha) + transColor[3] * alpha;
            baseColor[4] = baseColor[4] * (1.0F - alpha) + transColor[4] * alpha;
            baseColor[5] = baseColor[5] * (1.0F - alpha) + transColor[5] * alpha;
            baseColor[6] = baseColor[6] * (1.0F - alpha) + transColor[6] * alpha;
            break;
        // The unrolled cases above give the same result as this loop.
        default:
            for (int b = 0; b < baseColor.length; b++) {
                baseColor[b] = baseColor[b] * (1.0F - alpha) + transColor[b] * alpha;
            }
        }
    }

    /*
     * Function to take destRect and return srcRect
     */
    public Rectangle mapSourceRect(Rectangle destRect, int srcIndex) {
        // Maps a rectangle in a source's coordinates to page coordinates by adding pageOffset and
        // the source's placement and removing the source image's own origin; computeRect uses it
        // to place each cobbled source raster. A null rectangle or an index outside
        // 0..getNumSources()-1 throws IllegalArgumentException.
        if (destRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        if (srcIndex < 0 || srcIndex >= getNumSources()) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        Rectangle srcBounds = getSourceImage(srcIndex).getBounds();
        // A copy, so the caller's rectangle stays unchanged; width and height carry over and no
        // clipping is applied.
        Rectangle srcRect = new Rectangle(destRect);
        // Example: pageOffset (30, 10), placement (40, 25), source origin (0, 0) and rectangle (0,
        // 0, 64, 64) give (70, 35, 64, 64).
        srcRect.x += pageOffset.x + sourcePlacements[srcIndex].x;
        srcRect.y += pageOffset.y + sourcePlacements[srcIndex].y;
        srcRect.x -= srcBounds.x;
        srcRect.y -= srcBounds.y;
        return srcRect;
    }
    
    /*
     * Function to take destRect and return srcRect (not boundary checking)
     */
    public Rectangle mapSourceRect(Rectangle destRect, Rectangle annotationRect) {
        // Maps an annotation-local rectangle to page coordinates by adding pageOffset and the
        // annotation's placement corner, with no clipping; computeRect uses it to turn the clipped
        // local area back into the page area. Only a null annotation rectangle is checked.
        if (annotationRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        Rectangle srcRect = new Rectangle(destRect);
        srcRect.x += pageOffset.x + annotationRect.x;
        srcRect.y += pageOffset.y + annotationRect.y;
        // Example: (0, 0, 80, 40) with pageOffset (30, 10) and placement corner (100, 50) gives
        // (130, 60, 80, 40).
        return srcRect;
    }
    
    /*
     * Function to take srcRect from sourceImage and map it back to new Rectangle in anchored coordinates of page
     */
    public Rectangle mapDestRect(Rectangle srcRect, int srcIndex) {
        // Reverses mapSourceRect(Rectangle, int): subtracts pageOffset and the placement, adds the
        // source origin, and clips to the source image bounds, which gives the source area a page
        // rectangle needs. The same argument checks throw IllegalArgumentException.
        if (srcRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        if (srcIndex < 0 || srcIndex >= getNumSources()) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        Rectangle srcBounds = getSourceImage(srcIndex).getBounds();
        Rectangle destRect = new Rectangle(srcRect);
        // Example: page rectangle (128, 0, 128, 128), pageOffset (30, 10), placement (40, 25) and
        // a 100 by 100 source at (0, 0) shift to (58, -35, 128, 128) and clip to (58, 0, 42, 93).
        destRect.x -= pageOffset.x + sourcePlacements[srcIndex].x;
        destRect.y -= pageOffset.y + sourcePlacements[srcIndex].y;
        destRect.x += srcBounds.x;
        destRect.y += srcBounds.y;
        
        // The intersection has a non-positive width or height when the page rectangle misses the
        // source.
        return destRect.intersection(srcBounds);
    }
    
    /*
     * Function to take srcRect from sourceImage and map it back to new Rectangle in anchored coordinates of page
     */
    public Rectangle mapDestRect(Rectangle srcRect, Rectangle annotationRect) {
        // Turns a page rectangle into the part of an annotation it covers, in the annotation's own
        // coordinates with the origin at its top-left, by subtracting pageOffset and the placement
        // corner and clipping to 0..width by 0..height.
        if (srcRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        if (annotationRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        Rectangle srcBounds = new Rectangle(0, 0, annotationRect.width, annotationRect.height);
        // A copy, so the caller's rectangle stays unchanged.
        Rectangle safeSrcRect = new Rectangle(srcRect);
        safeSrcRect.x -= pageOffset.x + annotationRect.x;
        safeSrcRect.y -= pageOffset.y + annotationRect.y;
        
        Rectangle destRect;
        // When the two do not overlap, an empty (0, 0, 0, 0) rectangle is returned, which
        // computeRect skips because of its zero width.
        if (safeSrcRect.intersects(srcBounds))
            destRect = safeSrcRect.intersection(srcBounds);
        else
            destRect = new Rectangle();
        
        return destRect;
    }

    /**
     * Fills the raster with the fill color
     */
	private void fillColor(WritableRaster rw, Rectangle rect) {
        // The format tag is computed against the tile's own sample model on both sides, since the
        // same raster is both read and written here.
        int dataType = RasterAccessor.findCompatibleTag(new SampleModel[]{rw.getSampleModel()}, rw.getSampleModel());
        RasterFormatTag sourceTag = new RasterFormatTag(rw.getSampleModel(), dataType);
        // The accessor covers only rect and is given the page color model.
        RasterAccessor sourceAccessor = new RasterAccessor(rw, rect, sourceTag, this.getColorModel());

        // Switch on the data type to use.
        switch(sourceAccessor.getDataType()) {
            // Only byte data is filled.
            case DataBuffer.TYPE_BYTE:
        		fillColorByteLoop(sourceAccessor);
            	break;
            // Any other data type throws a RuntimeException whose message starts with this class's
            // name.
            default:
                    String str = this.getClass().getName();
                    throw new RuntimeException(str + Listener.A_B_C_D("") +
                                               Listener.A_B_C_D(""));
            }
	}
	
	/*
	 * Sets every pixel of the accessor's area to the fill color
	 */
    private void fillColorByteLoop(RasterAccessor sourceAccessor) {
    	// Writes fillColor into every band of every pixel in the accessor's area, so fillColor
    	// needs at least as many entries as the page has bands.
    	int width = sourceAccessor.getWidth();
        int height = sourceAccessor.getHeight();
        int bands = sourceAccessor.getNumBands();
        byte[][] sourceDataArrays = sourceAccessor.getByteDataArrays();
        int sourceBandOffsets[] = sourceAccessor.getBandOffsets();
        int sourcePixelInc = sourceAccessor.getPixelStride();
        int sourceScanlineInc = sourceAccessor.getScanlineStride();

        int k = 0; // bands are read as interleaved from the first data array
        // Only the first data array is used, stepping across bands within each pixel, as for
        // pixel-interleaved bytes.
        byte[] sourceData = sourceDataArrays[k];

        // Retrieve the initial data offset to access dst data
        int srcScanlineOffset = sourceBandOffsets[k];
        
        // This is bytes
        for (int y = 0; y < height; y++) {
            // Row offsets advance before the pixel loop, as in the other byte loops.
            int srcPixelOffset = srcScanlineOffset;
            srcScanlineOffset += sourceScanlineInc;
            for (int x = 0; x < width; x++) {
                // The 3, 4, 6 and 7 band cases are unrolled versions of the default loop.
                switch (bands) {
                case 3:
                	sourceData[srcPixelOffset] = fillColor[0];
                	sourceData[srcPixelOffset+1] = fillColor[1];
                	sourceData[srcPixelOffset+2] = fillColor[2];
                	break;
                case 4:
                	sourceData[srcPixelOffset] = fillColor[0];
                	sourceData[srcPixelOffset+1] = fillColor[1];
                	sourceData[srcPixelOffset+2] = fillColor[2];
                	sourceData[srcPixelOffset+3] = fillColor[3];
                	break;
                case 6:
                	sourceData[srcPixelOffset] = fillColor[0];
                	sourceData[srcPixelOffset+1] = fillColor[1];
                	sourceData[srcPixelOffset+2] = fillColor[2];
                	sourceData[srcPixelOffset+3] = fillColor[3];
                	sourceData[srcPixelOffset+4] = fillColor[4];
                	sourceData[srcPixelOffset+5] = fillColor[5];
                	break;
                case 7:
                	sourceData[srcPixelOffset] = fillColor[0];
                	sourceData[srcPixelOffset+1] = fillColor[1];
                	sourceData[srcPixelOffset+2] = fillColor[2];
                	sourceData[srcPixelOffset+3] = fillColor[3];
                	sourceData[srcPixelOffset+4] = fillColor[4];
                	sourceData[srcPixelOffset+5] = fillColor[5];
                	sourceData[srcPixelOffset+6] = fillColor[6];
                	break;
                default:
                    for (int b = 0; b < bands; b++) {
                    	sourceData[srcPixelOffset+b] = fillColor[b];
                    }
                }
                // The pixel stride steps to the first band of the next pixel.
                srcPixelOffset += sourcePixelInc;
            }
        }
	}
	
	/*
	 * This extract pixel methods from rasterAccessor arrays.
	 * In: array of values starting at offset with nElement of pixel to create in pixel
	 */
    private static float[] extractPixel(byte[] src, int offset, int nElement, float[] element) { 
    	 
    	if (element == null || element.length != nElement) {
    		element = new float[nElement];
    	}
      
    	switch (nElement) {
    	case 3:
    		element[0] = (float) src[offset]; 
    		element[1] = (float) src[offset+1]; 
    		element[2] = (float) src[offset+2];
    		break;
    	case 4:
    		element[0] = (float) src[offset];
    		element[1] = (float) src[offset+1];
    		element[2] = (float) src[offset+2];
    		element[3] = (float) src[offset+3];
    		break;
    	case 6:
    		element[0] = (float) src[offset];
    		element[1] = (float) src[offset+1];
    		element[2] = (float) src[offset+2];
    		element[3] = (float) src[offset+3];
    		element[4] = (float) src[offset+4];
    		element[5] = (float) src[offset+5];
    		break;
    	case 7:
    		element[0] = (float) src[offset];
    		element[1] = (float) src[offset+1];
    		element[2] = (float) src[offset+2];
    		element[3] = (float) src[offset+3];
    		element[4] = (float) src[offset+4];
    		element[5] = (float) src[offset+5];
    		element[6] = (float) src[offset+6];
    		break;
    	default:
    		for (int k = 0; k < nElement; k++) {
    			element[k] = (float) src[offset+k];
    		}
    	}
     
    	return element;
    }
}
