package onyx.core.sourceimage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderableOp;
import javax.media.jai.TileCache;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileGenerator;
import onyx.core.source.ImageInfo;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.media.ImageRead;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.TiffImageParser;

/**
 * Implementation of ISourceImage using the Java APIs for Imaging (JAI).
 */
public class JAISourceImage implements ISourceImage {

    /**
     * Shared by every instance, so tiles of all images compete for the one 128 MB cache created in
     * the static block.
     */
    private static TileCache tileCache;
    private static RenderingHints tileCacheHint;

    static {
        // The cache size is set to 128mb.
        CacheManager.createCache(AboutTab.A_B_C_D("KALQlquenAhkli"), 128 * 1024 * 1024);
        // The same key is used for creation and lookup; changing one without the others yields a
        // different or absent cache.
        tileCache = CacheManager.getCache(AboutTab.A_B_C_D("KALQlquenAhkli"));
        tileCacheHint = CacheManager.getCacheHint(AboutTab.A_B_C_D("KALQlquenAhkli"));
    }

    protected PlanarImage image;

    protected RenderableOp renderable;

    protected ImageDimension imageDimension;

    protected CutFile cutFile;

    protected File file;

    /**
     * Loads the file, then converts its colour space only when it disagrees with the requested
     * RGB/CMYK choice.
     */
    public JAISourceImage(File file, boolean calculateCMYK) throws JAISourceImageException {
        this(file);
        // convert only when the colour space does not match the requested one
        ColorSpace cs = image.getColorModel() == null ? null : image.getColorModel()
            .getColorSpace();
        // A colour space that is not an OnxColorSpace is always passed to adjustColorSpace, even
        // when it already matches.
        if (cs != null && cs instanceof OnxColorSpace) {
            if ((!calculateCMYK && ((OnxColorSpace)cs).isRGB())
                || (calculateCMYK && !((OnxColorSpace)cs).isRGB())) {
                image = adjustColorSpace(image, calculateCMYK);
            }
        } else {
            image = adjustColorSpace(image, calculateCMYK);
        }
    }

    /**
     * Nominal size comes from the TIFF header when width, height and both resolution rationals are
     * present, otherwise from ImageInfo.
     */
    public JAISourceImage(File file) throws JAISourceImageException {

        int width = -1;
        int height = -1;
        Resolution resolution = null;
        ImageDimension nominalSize = null;
        try {
            TiffImageParser tip = new TiffImageParser(file);
            width = tip.getImageWidth();
            height = tip.getImageHeight();

            int[] dx = tip.getResolutionX();
            int[] dy = tip.getResolutionY();

            // Each resolution is a numerator/denominator pair; for example {3000, 10} gives 300.0.
            // A zero denominator yields Infinity or NaN, not an exception.
            resolution = (dx != null && dy != null) ? new Resolution((float)dx[0] / (float)dx[1],
                (float)dy[0] / (float)dy[1]) : null;
        } catch (IllegalArgumentException warning) {
            // not a TIFF; the size is taken from ImageInfo below
        }
        // Any one missing value discards the TIFF header values and falls back to ImageInfo.
        if (width == -1 || height == -1 || resolution == null) {
            nominalSize = ImageInfo.getSize(file);
        } else {
            nominalSize = new ImageDimension(resolution, new Dimension(width, height));
        }
        this.file = file;
        try {
            // Reading with tileCacheHint puts this image's tiles in the shared cache, which
            // finalize later clears.
            image = ImageRead.read(file, null, tileCacheHint);
            imageDimension = ImageDimension.calculateImageDimension(nominalSize, image.getWidth(),
                image.getHeight());
            // The cut file is resolved next to the source file and may be null.
            cutFile = generateCutFile(file, imageDimension.getResolution());
        } catch (IOException e) {
            throw new JAISourceImageException(AboutTab.A_B_C_D("Vpdbia'th*genj/g~qvw5") + file);
        } catch (RuntimeException e) {
            // Runtime failures while reading or sizing are reported as a checked
            // JAISourceImageException, so callers only need one catch.
            throw new JAISourceImageException(AboutTab.A_B_C_D("Vprwuvjv}mo,fapiv2") + file);
        } catch (Error e) {
            // Errors such as OutOfMemoryError are rethrown unchanged rather than wrapped.
            throw e;
        }
    }

    public JAISourceImage(File file, boolean calculateCMYK, ImageDimension size)
        throws JAISourceImageException {

        this(file, size);

        // convert only when the colour space does not match the requested one
        ColorSpace cs = image.getColorModel() == null ? null : image.getColorModel()
            .getColorSpace();
        if (cs != null && cs instanceof OnxColorSpace) {
            if ((!calculateCMYK && ((OnxColorSpace)cs).isRGB())
                || (calculateCMYK && !((OnxColorSpace)cs).isRGB())) {
                image = adjustColorSpace(image, calculateCMYK);
            }
        } else {
            image = adjustColorSpace(image, calculateCMYK);
        }
    }

    /**
     * Uses the caller's nominal size instead of parsing TIFF or ImageInfo; unlike the one-argument
     * form, an Error is not caught.
     */
    public JAISourceImage(File file, ImageDimension size) throws JAISourceImageException {

        this.file = file;
        try {
            image = ImageRead.read(file, null, tileCacheHint);
            imageDimension = ImageDimension.calculateImageDimension(size, image.getWidth(),
                image.getHeight());
            cutFile = generateCutFile(file, imageDimension.getResolution());
        } catch (IOException e) {
            throw new JAISourceImageException(AboutTab.A_B_C_D("Vpdbia'th*genj/g~qvw5") + file);
        } catch (RuntimeException e) {
            throw new JAISourceImageException(AboutTab.A_B_C_D("Vprwuvjv}mo,fapiv2") + file);
        }
    }

    /**
     * Wraps an existing image; no file is kept, so getFile returns null and no cut file is
     * generated.
     */
    public JAISourceImage(PlanarImage input, ImageDimension nominalSize) {
        image = input;
        imageDimension = ImageDimension.calculateImageDimension(nominalSize, image.getWidth(),
            image.getHeight());
        cutFile = null;
    }

    public JAISourceImage(PlanarImage input, ImageDimension nominalSize, CutFile cutFile) {
        this(input, nominalSize);
        this.cutFile = cutFile;
    }

    /**
     * Build an image from a crop of the original.
     */
    public JAISourceImage(ISourceImage original, Rectangle crop) {

        // With a null crop, or one equal to the full mm size, the original image, size and cut
        // file are shared unchanged.
        imageDimension = original.getSize();
        image = original.getPlanarImage();
        cutFile = original.getCutFile();
        if (crop != null
            && (crop.width != imageDimension.getWidthmm() || crop.height != imageDimension
                .getHeightmm())) {
            imageDimension = ImageDimension.calculateCropSize(imageDimension, crop.width,
                crop.height);
            // crop the image at the pixel level based on the crop mm sizes &
            // offsets.
            image = original.getPlanarImage(crop.x, crop.y, crop.width, crop.height);
            // The cropped image keeps its source coordinates, so a non-zero offset is moved back
            // to origin 0,0 for later consumers.
            if (crop.x != 0 || crop.y != 0) {
                image = JAICreator.moveOriginTo(image, 0, 0, null);
            }
            if (cutFile != null) {
                // generate new cut file if we have one from the original
                cutFile = cutFile.cropToBox(crop);
            }
        }

    }

    /**
     * Inverts the colour space when it matches the requested mode, then reformats to a component
     * model on 64x64 tiles with the new space.
     */
    private PlanarImage adjustColorSpace(PlanarImage image, boolean calculateCMYK) {

        // Throws NullPointerException if the image has no colour model; the constructors only call
        // it after checking cs for OnxColorSpace, or in the else branch where the model may be
        // null.
        ColorSpace colorSpace = image.getColorModel().getColorSpace();

        if (colorSpace instanceof OnxColorSpace) {
            if ((((OnxColorSpace)colorSpace).isRGB() && !calculateCMYK)
                || (!((OnxColorSpace)colorSpace).isRGB() && calculateCMYK)) {
                colorSpace = OnxColorSpace.invertColorSpace(colorSpace);
                image = JAI.create(AboutTab.A_B_C_D("jpugwr"), image, tileCacheHint);
            }
        }

        ColorModel cm = image.getColorModel();

        ColorModel colorModel = RasterFactory.createComponentColorModel(image.getSampleModel()
            .getDataType(), colorSpace, cm.hasAlpha(), cm.isAlphaPremultiplied(), cm
            .getTransparency());

        ImageLayout imageLayout = new ImageLayout();
        imageLayout.setColorModel(colorModel);
        // The sample model is rebuilt from the new colour model so the band layout matches it.
        imageLayout.setSampleModel(colorModel.createCompatibleSampleModel(64, 64));

        RenderingHints render = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout);
        render.add(tileCacheHint);

        ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("goqofr"));
        pb.addSource(image);
        // Keeps the source data type, so only the colour interpretation and tiling change, not
        // sample depth.
        pb.setParameter(AboutTab.A_B_C_D("eawcq}wc"), image.getSampleModel().getDataType());

        return JAI.create(AboutTab.A_B_C_D("goqofr"), pb, render);
    }

    /** Get JAI RenderableOp object. */
    public RenderableOp getImage() {

        // Built once and cached; later changes to image do not refresh it.
        if (renderable == null) {
            renderable = JAICreator.createRenderableOp(image, null);
        }
        return renderable;
    }

    /** Get bufferedimage copy. */
    public BufferedImage getBufferedImage() {
        return image.getAsBufferedImage();
    }

    /**
     * Get bufferedimage copy of area of image.
     * 
     * @param xmm x offset in mm
     * @param ymm y offset in mm
     * @param widthmm width in mm
     * @param heightmm height in mm
     */
    public BufferedImage getBufferedImage(int xmm, int ymm, int widthmm, int heightmm) {
        PlanarImage pi = getPlanarImage(xmm, ymm, widthmm, heightmm);
        return pi.getAsBufferedImage();
    }

    /**
     * Crop an area from the image using mm which are converted to the pixels
     * which are cropped.
     * 
     * @param xmm x offset in mm
     * @param ymm y offset in mm
     * @param widthmm width in mm
     * @param heightmm height in mm
     */
    public PlanarImage getPlanarImage(int xmm, int ymm, int widthmm, int heightmm) {
        // An x offset past the right edge selects the full width; an area overrunning the edge is
        // trimmed to fit.
        if (xmm > imageDimension.getWidthmm()) {
            xmm = 0;
            widthmm = imageDimension.getWidthmm();
        } else if (xmm + widthmm > imageDimension.getWidthmm()) {
            widthmm = imageDimension.getWidthmm() - xmm;
        }
        // Same clamping as for x; for example heightmm 50 at ymm 80 on a 100 mm image becomes 20
        // mm.
        if (ymm > imageDimension.getHeightmm()) {
            ymm = 0;
            heightmm = imageDimension.getHeightmm();
        } else if (ymm + heightmm > imageDimension.getHeightmm()) {
            heightmm = imageDimension.getHeightmm() - ymm;
        }
        int xpixels = imageDimension.mm2pixelsX(xmm);
        int ypixels = imageDimension.mm2pixelsY(ymm);
        int wpixels = imageDimension.mm2pixelsX(widthmm);
        int hpixels = imageDimension.mm2pixelsY(heightmm);
        return JAICreator.createCropOp(image, new Rectangle(xpixels, ypixels, wpixels, hpixels),
            tileCacheHint);
    }

    public PlanarImage getPlanarImage() {
        return image;
    }

    /** Get size of image. */
    public ImageDimension getSize() {
        return imageDimension;
    }

    /** Get resolution of image. */
    public Resolution getResolution() {
        return imageDimension.getResolution();
    }

    /** Get cutFile if any. */
    public CutFile getCutFile() {
        if (cutFile == null) {
            return null;
        }
        return cutFile;
    }

    public void setCutFile(CutFile cf) {
        this.cutFile = cf;
    }

    /**
     * Looks for the cut data in the file's parent directory; returns null when the file is missing
     * or is a directory.
     */
    public CutFile generateCutFile(File RIPFile, Resolution originalRes) {
        CutFile cutFile = null;
        if (RIPFile.exists() && !RIPFile.isDirectory()) {

            String inputPath = RIPFile.getAbsolutePath();
            // Uses "/" only, so a path without that separator gives -1 and substring throws.
            int dirPathLen = inputPath.lastIndexOf(AboutTab.A_B_C_D("/"));
            String fn = inputPath.substring(0, dirPathLen) + AboutTab.A_B_C_D("/R");

            CutFile cfg = CutFileGenerator.generate(fn, originalRes);
            cutFile = cfg;
        }
        return cutFile;
    }

    public int getNumSamples() {
        return image.getSampleModel().getNumDataElements();
    }

    public File getFile() {
        return file;
    }

    /**
     * call this method instead of finalize as a safe way to cleanup the image
     * pipeline without taking a chance of resurrecting this instance.
     */
    public void dispose() {
        try {
            finalize();
        } catch (Throwable t) {
        }
    }

    /**
     * This method clears out the resources used by the image pipeline. The
     * behavior of the object after finalized is undefined. Do not call this
     * method; use {@link #dispose()}.
     */
    public void finalize() throws Throwable {
        // Sinks are detached and cached tiles evicted before dispose so the shared cache stops
        // holding this image's tiles.
        if (image != null) {
            Vector sinks = image.getSinks();
            if (sinks != null && sinks.size() > 0) {
                image.removeSinks();
            }
            tileCache.removeTiles(image);
            image.dispose();
        }

        super.finalize();
    }

    /**
     * The new image has no cut file and no backing file.
     */
    public static JAISourceImage createScaled(ISourceImage target, Resolution res) {

        PlanarImage pi = JAICreator.createScaleOp(target.getPlanarImage(), target.getResolution(),
            res, null, tileCacheHint);
        ImageDimension imd = ImageDimension.calculateImageDimension(target.getSize(), pi
            .getWidth(), pi.getHeight());
        return new JAISourceImage(pi, imd);
    }
}
