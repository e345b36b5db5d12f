package onyx.framework.utils;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import javax.media.jai.PlanarImage;

import unnamed.Listener;

/**
 * This class keeps the actual images size and resolution. Very important.
 */
public class ImageDimension {

    public static final double DEFAULT_RESOLUTION = 72d;
    
    private Resolution resolution;

    /**
     * The size of the image in pixels.
     */
    private Dimension size;


    private ImageDimension() {
    }

    /**
     * Creates image dimension from resolution and image size in pixels.
     */
    public ImageDimension(Resolution resolution, Dimension size) {
        this.resolution = resolution;
        this.size = size;
    }

    /**
     * Creates image dimension from image size in mm and resolution.
     */
    public ImageDimension(Resolution resolution, int widthMm, int heightMm) {
        int pixelsX = resolution.mm2PixelsX(widthMm);
        int pixelsY = resolution.mm2PixelsY(heightMm);
        // Resolution is recomputed from the rounded pixel count, so that size and resolution stay
        // consistent; e.g. 827 pixels over 210 mm gives 827 * 2540 / 210 ≈ 10002.7.
        double resX = (pixelsX * 2540d) / (double) widthMm;
        double resY = (pixelsY * 2540d) / (double) heightMm;
        this.size = new Dimension(pixelsX, pixelsY);
        this.resolution = new Resolution(resX, resY);
    }

    /**
     * Creates default image dimension.
     */
    public static ImageDimension getDefault(PlanarImage image) {
        // Always uses 72 for both axes, whatever resolution the image carries.
        return new ImageDimension(new Resolution(DEFAULT_RESOLUTION, DEFAULT_RESOLUTION), new Dimension(image.getWidth(),
                image.getHeight()));
    }

    public int getWidthmm() {
        return resolution.pixels2mmX(size.width);
    }

    public int getHeightmm() {
        return resolution.pixels2mmY(size.height);
    }

    public Dimension getSizemm() {
        return resolution.pixels2mm(size);
    }

    public int getWidthPixels() {
        return size.width;
    }

    public int getHeightPixels() {
        return size.height;
    }

    public Dimension getSizePixels() {
        // Returns the held Dimension, so changing it changes this object.
        return size;
    }

    public double getWidth() {
        return resolution.pixels2InchesX(size.width);
    }

    public double getHeight() {
        return resolution.pixels2InchesY(size.height);
    }

    /**
     * Converts mm to pixels using current resolution.
     */
    public int mm2pixelsX(int mm) {
        return resolution.mm2PixelsX(mm);
    }

    /**
     * Converts mm to pixels using current resolution.
     */
    public int mm2pixelsY(int mm) {
        return resolution.mm2PixelsY(mm);
    }

    /**
     * Returns resolution.
     */
    public Resolution getResolution() {
        return resolution;
    }

    public double getDisplayScaleX() {
        // The screen resolution over the image resolution, so an image denser than the screen is
        // scaled down on display.
        return Resolution.getScreenResolution().getResX() / getResolution().getResX();
    }

    public double getDisplayScaleY() {
        return Resolution.getScreenResolution().getResY() / getResolution().getResY();
    }

    /**
     * Returns scale transform instance for screen.
     */
    public AffineTransform getScaleInstance(double scaleX, double scaleY) {
        // The caller's factors are applied on top of the screen-to-image scale.
        return AffineTransform.getScaleInstance(getDisplayScaleX() * scaleX, getDisplayScaleY() * scaleY);
    }

    public AffineTransform getScaleInstance(int width, int height) {
        // The factor is the target pixel size over the current one; e.g. a width of 200 from 1000
        // pixels gives 0.2.
        return AffineTransform.getScaleInstance(((double) width) / size.width, ((double) height) / size.height);
    }

    public AffineTransform getScaleInstance() {
        return getScaleInstance(1d, 1d);
    }

    @Override
    public String toString() {
        String w = Listener.A_B_C_D("\\") + resolution.pixels2mmX(size.width) + Listener.A_B_C_D("y") + resolution.pixels2mmY(size.height) + Listener.A_B_C_D("!jpoZ");
        String inches = Listener.A_B_C_D("\\") + resolution.pixels2InchesX(size.width) + Listener.A_B_C_D("y") + resolution.pixels2InchesY(size.height) + Listener.A_B_C_D("jpblbw\\");
        String r = Listener.A_B_C_D("\\") + resolution.toString() + Listener.A_B_C_D("!fskZ");
        String sz = Listener.A_B_C_D("\\") + size.width + Listener.A_B_C_D("y") + size.height + Listener.A_B_C_D("!rl|bjv[");
        return Listener.A_B_C_D("JmdebBpknhzcdd50") + w + inches + r + sz;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        final ImageDimension other = (ImageDimension) obj;
        // Resolutions are compared as exact doubles, so values that differ only by rounding are
        // unequal.
        if (resolution.getResY() != other.resolution.getResY()) {
            return false;
        }
        if (resolution.getResX() != other.resolution.getResX()) {
            return false;
        }
        if (size.width != other.size.width || size.height != other.size.height) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        if (resolution != null) {
            // doubleToLongBits keeps the hash in step with the exact comparison in equals.
            long temp = Double.doubleToLongBits(this.resolution.getResX());
            hash = 37 * hash + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(this.resolution.getResY());
            hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        }
        // Size and resolution are null only when built through the private constructor, which is
        // why nulls are handled here.
        hash = 37 * hash + (this.size == null ? 0 : this.size.hashCode());
        return hash;
    }

    /**
     * Calculates new image size and resolution when cropping like follows:<br/>
     * <ul>
     * <li>result size in mm = source size in mm scaled by the given factors
     * <li>result resolution = resolution
     * </ul>
     */
    public static ImageDimension calculateCropSize(ImageDimension imageDim, double cropMarginXScale, double cropMarginYScale) {
        // The product is truncated toward zero before the size is rebuilt from mm at the source
        // resolution.
        int w = (int) (imageDim.getWidthmm() * cropMarginXScale);
        int h = (int) (imageDim.getHeightmm() * cropMarginYScale);
        return new ImageDimension(imageDim.getResolution(), w, h);
    }

    /**
     * Calculates new image size and resolution when cropping like follows:<br/>
     * <ul>
     * <li>result resolution = resolution
     * <li>result size = given size in mm
     * </ul>
     */
    public static ImageDimension calculateCropSize(ImageDimension imageDim, int widthMm, int heightMm) {
        return new ImageDimension(imageDim.getResolution(), widthMm, heightMm);
    }

    /**
     * Derives a resolution from the source pixel size and the given size, then builds a dimension of that size in mm.
     */
    public static ImageDimension calculateAdjustedSize(ImageDimension src, Dimension dst) {
        // The dst values are used as mm, and the resolution is chosen so the source pixel count
        // spans them; the resulting size is then re-rounded from that resolution.
        double resX = (src.getWidthPixels() * 2540d) / (double) dst.width;
        double resY = (src.getHeightPixels() * 2540d) / (double) dst.height;
        return new ImageDimension(new Resolution(resX, resY), dst.width, dst.height);
    }

    /**
     * Calculates image dimension applying new width and height.
     */
    public static ImageDimension calculateImageDimension(ImageDimension src, int width, int height) {
        double wd = src.getWidthPixels();
        double hd = src.getHeightPixels();

        double xRes = src.getResolution().getResX();
        double yRes = src.getResolution().getResY();
        // Resolution scales with the pixel count so the physical size stays the same; e.g. 1000
        // pixels at 300 resized to 500 pixels gives 150.
        xRes = width * xRes / wd;
        yRes = height * yRes / hd;
        Resolution res = new Resolution(xRes, yRes);

        return new ImageDimension(res, new Dimension(width, height));
    }

    public static ImageDimension calculateRotated90ImageDimension(ImageDimension src) {
        double xRes = src.getResolution().getResX();
        double yRes = src.getResolution().getResY();
        // Axes are swapped for both the resolution and the pixel size, so each axis keeps its own
        // density after rotation.
        Resolution res = new Resolution(yRes, xRes);
        int wd = src.getWidthPixels();
        int hd = src.getHeightPixels();
        return new ImageDimension(res, new Dimension(hd, wd));
    }
}
