/*
 * Helpers for building Swing icons from resources or streams, drawing dashed lines and rectangles
 * and a hue ring with Graphics, converting between AWT, BufferedImage and JAI PlanarImage forms,
 * rotating and scaling images, and opening JFrame windows to preview images. Icon loading goes
 * through ImageRead and JAICreator, and failures are reported to ErrorLog with a null result. The
 * dashed-rectangle methods all end in drawDashedLine, and every displayImage overload ends in the
 * one that builds an ImagePanel inside a JFrame. createOnscreenImage and one planarToBufferedImage
 * overload share a single screen GraphicsConfiguration held in a static field.
 */
package onyx.framework.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedOp;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

import onyx.framework.media.ImageRead;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.operator.NotThisColorDescriptor;
import onyx.framework.media.jai.widget.ImagePanel;

import unnamed.Listener;

public class ImageUtil
{
    /**
     * Looked up once, when the class loads, from the default screen device; createOnscreenImage
     * and the one-argument planarToBufferedImage build images compatible with it, so these need a
     * screen to exist.
     */
    private static final GraphicsConfiguration graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
    static volatile long time = 0L;

    /** Returns an ImageIcon, or null if the path was invalid. */
    public static ImageIcon createImageIcon(Class clazz, String path)
    {
        // Delegates with a null size, so the icon keeps its natural dimensions.
        return createImageIcon(clazz, path, null);
    }

    /** Returns an ImageIcon, or null if the path was invalid. */
    public static ImageIcon createImageIcon(Class clazz, String path, Dimension preferredSize)
    {
        // The path is resolved relative to clazz; on a miss the error is logged and a fixed
        // resource next to ImageUtil is tried instead, so null comes back only when both lookups
        // fail.
        URL imgURL = clazz.getResource(path);
        if (imgURL == null) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + path);
            String S = Listener.A_B_C_D("");
            imgURL = ImageUtil.class.getResource(S);
        }

        if (imgURL != null)
            return createImageIcon(new ImageIcon(imgURL), preferredSize);
        else
            return null;
    }

    /** Returns an ImageIcon, or null if we don't have valid image data. */
    public static ImageIcon createImageIcon(InputStream is)
    {
        return createImageIcon(is, null);
    }

    /** Returns an ImageIcon from an ImageIcon and a preferred size */
    public static ImageIcon createImageIcon(ImageIcon icon, Dimension preferredSize)
    {
        //scale original icon to preferred size
        if (preferredSize != null) {
            // The smaller of the two ratios keeps the aspect ratio inside the box: a 100x50 icon
            // with preferred size 40x40 gives sx 0.4 and sy 0.8, so the scale is 0.4 and the
            // result is 40x20.
            double sx = preferredSize.width / (double)icon.getIconWidth();
            double sy = preferredSize.height / (double)icon.getIconHeight();
            double scale = Math.min(sx, sy);//maintain aspect
            icon = new ImageIcon(icon.getImage().getScaledInstance((int)(scale*icon.getIconWidth()),
                                                                   (int)(scale*icon.getIconHeight()), Image.SCALE_SMOOTH));
        }
        return icon;
    }

    /** Returns an ImageIcon, or null if we don't have valid image data. */
    public static ImageIcon createImageIcon(InputStream is, Dimension preferredSize)
    {
        // A null stream, a null op from the reader or an IOException all end in a null icon; only
        // the IOException is logged.
        if (is == null)
            return null;

        try {
            ImageIcon icon = null;
            RenderedOp op = ImageRead.readImageIO(is, CacheManager.getCacheHint(Listener.A_B_C_D("")));
            if (op != null) {
                if (preferredSize != null) {
                    op = JAICreator.createScaleOp(op, preferredSize, null, CacheManager.getCacheHint(Listener.A_B_C_D("")));
                }

                // The pixels are copied into a BufferedImage first, and only then is the op
                // disposed.
                icon = new ImageIcon(op.getAsBufferedImage());
                op.dispose();
            }

            return icon;
        }
        catch (IOException e) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
        }

        return null;
    }

    public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, float dashLength, float dashSpace,
                                      Color dashColor, Color spaceColor)
    {
        // A null colour becomes fully transparent black, which leaves the pixels unchanged under
        // the default composite, so that part of the pattern is not drawn.
        if (dashColor == null)
            dashColor = new Color(0,0,0,0);
        if (spaceColor == null)
            spaceColor = new Color(0,0,0,0);

        // Example: (0,0) to (10,0) with dash 3 and space 2 gives lineLength 10 and 2 whole periods
        // of 5, with dx 3 and sx 2. A zero-length line gives 0 periods and 0 leftover, so nothing
        // is drawn.
        double lineLength = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
        int numberOfDashes = (int)(lineLength/(dashLength+dashSpace));
        double dx = dashLength/lineLength*(x2-x1);
        double sx = dashSpace/lineLength*(x2-x1);
        double dy = dashLength/lineLength*(y2-y1);
        double sy = dashSpace/lineLength*(y2-y1);

        // drawLine paints both end pixels, so each step is pulled one pixel toward zero. In the
        // example, dxx is 2 and a dash covers x 0..2, which is 3 pixels, not 4.
        double dxx = dx;
        if (dx > 0)
            dxx -= 1;
        else if (dx < 0)
            dxx += 1;

        double sxx = sx;
        if (sx > 0)
            sxx -= 1;
        else if (sx < 0)
            sxx += 1;

        double dyy = dy;
        if (dy > 0)
            dyy -= 1;
        else if (dy < 0)
            dyy += 1;

        double syy = sy;
        if (sy > 0)
            syy -= 1;
        else if (sy < 0)
            syy += 1;

        double x = x1;
        double y = y1;
        g.setColor(dashColor);//draw dashes
        for (int i = 0; i < numberOfDashes; ++i) {
            g.drawLine((int)x,(int)y,(int)(x+dxx),(int)(y+dyy));
            x += dx+sx;
            y += dy+sy;
        }

        // Spaces start one dash length along and advance by the same period. In the example they
        // cover x 3..4 and 8..9, between the dashes at 0..2 and 5..7.
        x = x1+dx;
        y = y1+dy;
        g.setColor(spaceColor);//draw spaces
        for (int i = 0; i < numberOfDashes; ++i) {
            g.drawLine((int)x,(int)y,(int)(x+sxx),(int)(y+syy));
            x += dx+sx;
            y += dy+sy;
        }

        // The part of the line past the last whole period. A 12-pixel line in the example leaves
        // 2, which is no more than dashLength, so the else branch draws one dash from x 10 to the
        // end point.
        double leftover = lineLength-numberOfDashes*(dashLength+dashSpace);
        if (leftover > 0) {
            g.setColor(dashColor);//draw leftover dash
            x = x1+numberOfDashes*(dx+sx);
            y = y1+numberOfDashes*(dy+sy);
            // The branch depends only on whether the leftover exceeds one dash length.
            if (leftover > dashLength) {
                g.drawLine((int)x,(int)y,(int)(x+sx),(int)(y+sy));
                x += dx;
                y += dy;
                if (leftover-dashLength > 0) {
                    g.setColor(spaceColor);//draw leftover space
                    g.drawLine((int)x,(int)y,x2,y2);
                }
            }
            else {
                g.drawLine((int)x,(int)y,x2,y2);
            }
        }
    }

    public static void drawDashedRectangle(Graphics g, int tlx, int tly, int brx, int bry, float dashLength, float dashSpace,
                                            Color dashColor, Color spaceColor)
    {
        // Each edge starts at the top or left corner, so the dash pattern on every edge begins at
        // that end.
        drawDashedLine(g,tlx,tly,brx,tly,dashLength,dashSpace,dashColor,spaceColor);
        drawDashedLine(g,tlx,tly,tlx,bry,dashLength,dashSpace,dashColor,spaceColor);
        drawDashedLine(g,brx,tly,brx,bry,dashLength,dashSpace,dashColor,spaceColor);
        drawDashedLine(g,tlx,bry,brx,bry,dashLength,dashSpace,dashColor,spaceColor);
    }

    public static void drawDashedRectangle(Graphics g, Rectangle r, float dashLength, float dashSpace,
                                            Color dashColor, Color spaceColor)
    {
        // The Rectangle's bottom-right corner is taken as inclusive: x+width-1 and y+height-1.
        drawDashedRectangle(g,r.x,r.y,r.x+r.width-1,r.y+r.height-1,dashLength,dashSpace,dashColor,spaceColor);
    }

    public static void drawColorWheel(Component c, Graphics g, int mgn, int ht)
    {
        int w = c.getWidth();
        int h = c.getHeight();

        int cx = w >> 1;
        int cy = h >> 1;

        // Outer radius is half of the smaller dimension after the margin; the inner ellipse is
        // inset by ht on every side, so the ring is ht pixels thick.
        int r = (Math.min(w-mgn,h-mgn)) >> 1;
        Ellipse2D.Float outc = new Ellipse2D.Float(cx-r,cy-r,r<<1,r<<1);
        Ellipse2D.Float inc = new Ellipse2D.Float(cx-r+ht,cy-r+ht,(r<<1)-(ht<<1),(r<<1)-(ht<<1));

        //draw the colored ring
        int isher;
        int iw;
        int ang;
        double angle;
        Color c1;
        double two_pi = 2*Math.PI;
        double r2 = r-(ht>>1);
        double dx;
        double dx2;
        double dy;
        double dy2;
        double d1;
        int r1;
        int g1;
        int b1;
        // Only pixels inside the clip bounds are visited, with iw running over y and ang over x,
        // and each pixel that lies between the two circles is painted one at a time.
        for (iw = (int)g.getClipBounds().getY(); iw < (int)g.getClipBounds().getY()+g.getClipBounds().height; iw++) {
            for (ang = (int)g.getClipBounds().getX(); ang < (int)g.getClipBounds().getX()+g.getClipBounds().width; ang++) {
                if (outc.contains(ang,iw) && !inc.contains(ang,iw)) {
                    dx = ang-cx;
                    dy = iw-cy;
                    //first atan, then adjust by quadrant
                    angle = Math.atan(dy/dx);
                    // atan alone covers only half the circle, so each quadrant is remapped to give
                    // one angle from 0 to 2π. Screen y points down, so a pixel straight above the
                    // centre gets π/2 and angles grow counter-clockwise on screen.
                    if (dx < 0 && dy < 0) //top left
                        angle = Math.PI-angle;
                    else if (dx >= 0 && dy < 0) //top right
                        angle = -angle;
                    else if (dx < 0 && dy >= 0) //bottom left
                        angle = Math.PI-angle;
                    else //bottom right
                        angle = two_pi-angle;

                    //find difference between distance from center and width of the band
                    dx2 = Math.pow(ang-cx,2);
                    // d1 is how far the pixel lies from r2, the middle radius of the band: it is 0
                    // on the midline and about ht/2 at either edge.
                    dy2 = Math.pow(iw-cy,2);
                    d1 = Math.abs(Math.sqrt(dx2+dy2)-r2);

                    // The angle picks the hue at full saturation and brightness, so one full turn
                    // of the ring runs through the hue circle once.
                    isher = Color.HSBtoRGB((float)(angle/two_pi),1.0f,1.0f);
                    c1 = new Color(isher);
                    // Each channel is darkened linearly by distance from the midline, down to
                    // about half at the edges. With ht 20 and d1 10, red 255 becomes 255 -
                    // 10/10*127 = 128.
                    r1 = c1.getRed();
                    g1 = c1.getGreen();
                    b1 = c1.getBlue();

                    //interpolate
                    r1 = (int)(r1-d1/(ht>>1)*(r1>>1));
                    g1 = (int)(g1-d1/(ht>>1)*(g1>>1));
                    b1 = (int)(b1-d1/(ht>>1)*(b1>>1));
                    g.setColor(new Color(r1,g1,b1));
                    g.drawLine(ang,iw,ang,iw);
                }
            }
        }

        //antialias the outlines
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // Opaque mid-grey circles are drawn on the ring's outer and inner edges with antialiasing
        // on, after the unsmoothed per-pixel fill.
        g.setColor(new Color(128,128,128,255));
        //Because we don't anti-alias intially, we have to draw these lines again
        g.drawOval(cx-r,cy-r,r<<1,r<<1);
        g.drawOval(cx-r+ht,cy-r+ht,(r<<1)-(ht<<1),(r<<1)-(ht<<1));
    }

    public static BufferedImage toBufferedImage(Image image)
    {
        // A BufferedImage is returned as is, not copied.
        if (image instanceof BufferedImage)
            return (BufferedImage)image;

        // This code ensures that all the pixels in the image are loaded
        image = new ImageIcon(image).getImage();

        // Determine if the image has transparent pixels
        boolean hasAlpha = hasAlpha(image);
        // Create a buffered image with a format that's compatible with the screen
        BufferedImage bimage = null;
        // The first attempt builds a screen-compatible image. The literal 2 matches
        // Transparency.BITMASK, so if the source has alpha, each pixel is either fully opaque or
        // fully transparent.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // Determine the type of transparency of the new buffered image
            int transparency = 1;
            if (hasAlpha) {
                transparency = 2;
            }
            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(
                image.getWidth(null), image.getHeight(null), transparency);
        } catch (HeadlessException e) {
               // The system does not have a screen
        }
        // With no screen, createCompatibleImage is never reached and bimage is still null, so a
        // plain BufferedImage is built. The literal 2 matches TYPE_INT_ARGB, and RGB is used
        // otherwise.
        if (bimage == null) {
            // Create a buffered image using the default color model
            int type = 1;
            if (hasAlpha) {
                type = 2;
            } else {
                type = BufferedImage.TYPE_INT_RGB;
            }
            bimage = new BufferedImage(
                image.getWidth(null), image.getHeight(null), type);
        }
        // Copy image to buffered image
        Graphics g = bimage.createGraphics();
        // Paint the image onto the buffered image
        g.drawImage(image, 0, 0, null);
        // The copy is made by painting the source at the origin, then releasing the Graphics.
        g.dispose();
        return bimage;
    }

    /**
     * This method returns true if the specified image has transparent pixels
     */
    public static boolean hasAlpha(Image image)
    {
        //If buffered image, the color model is readily available
        if (image instanceof BufferedImage)
            return ((BufferedImage)image).getColorModel().hasAlpha();

        //Use a pixel grabber to retrieve the image's color model;
        //grabbing a single pixel is usually sufficient
        PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
        // Grabbing the single pixel at (0,0) is enough to learn the colour model, whose alpha flag
        // is returned.
        try { pg.grabPixels(); } catch (InterruptedException e) { }
        //Get the image's color model
        return pg.getColorModel().hasAlpha();
    }

    public static Image toImage(BufferedImage bufferedImage)
    {
        // Builds a Toolkit image backed by the BufferedImage's producer.
        return Toolkit.getDefaultToolkit().createImage(bufferedImage.getSource());
    }

    public static BufferedImage createOnscreenImage(int w, int h, int transparency)
    {
        // transparency takes a java.awt.Transparency constant; the image's pixel layout follows
        // the shared screen configuration.
        return graphicsConfiguration.createCompatibleImage(w,h,transparency);
    }

    public static BufferedImage rotateImage(BufferedImage img, double theta, GraphicsConfiguration gc)
    {
        // theta arrives in degrees; r keeps the degree value for the rotate call below, and theta
        // is converted to radians for the bounds.
        double r = theta;
        theta = Math.toRadians(theta);
        double st = Math.abs(Math.sin(theta));
        double ct = Math.abs(Math.cos(theta));
        int w2 = img.getWidth();
        int h2 = img.getHeight();
        // The output is the bounding box of the rotated image. Example: 100x50 at 90 degrees gives
        // rw 50 and rh 100.
        int rw = (int)Math.floor(w2*ct+h2*st);
        int rh = (int)Math.floor(h2*ct+w2*st);
        BufferedImage newimg = gc.createCompatibleImage(rw,rh,img.getColorModel().getTransparency());
        Graphics2D g = newimg.createGraphics();
        // The original is centred inside the larger canvas and rotated about its own centre. In
        // the example, translating by (-25, 25) and rotating about (50, 25) lands that centre at
        // (25, 50), the middle of the 50x100 output.
        g.translate((rw-w2)>>1,(rh-h2)>>1);
        g.rotate(Math.toRadians(r),w2>>1,h2>>1);
        g.drawRenderedImage(img,null);
        g.dispose();
        return newimg;
    }

    // ----- DEBUG METHODS

    /** Displays a Raster. */
    public static void displayImage(Raster raster, ColorModel cm, String title, Dimension size)
    {
        displayImage(raster, cm, title, size, null);
    }

    /** Displays a Raster. */
    public static void displayImage(Raster raster, ColorModel cm, String title, Dimension size, Point location)
    {
        if (cm == null)
            cm = ColorModel.getRGBdefault();
        // The raster's sample model and data buffer are rewrapped as a WritableRaster, because the
        // BufferedImage constructor accepts only a writable one.
        WritableRaster wr = RasterFactory.createWritableRaster(raster.getSampleModel(), raster.getDataBuffer(), null);
        displayImage(new BufferedImage(cm, wr, false,null), title, size, location);
    }

    /** Displays a WritableRaster. */
    public static void displayImage(WritableRaster wr, ColorModel cm, String title, Dimension size)
    {
        displayImage(wr, cm, title, size, null);
    }

    /** Displays a WritableRaster. */
    public static void displayImage(WritableRaster wr, ColorModel cm, String title, Dimension size, Point location)
    {
        if (cm == null)
            cm = ColorModel.getRGBdefault();
        displayImage(new BufferedImage(cm, wr, false, null), title, size, location);
    }

    public static void displayImage(RenderedImage image, String title)
    {
        displayImage(image, title, null, null);
    }

    public static void displayImage(RenderedImage image, String title, Dimension size)
    {
        displayImage(image, title, size, null);
    }

    public static void displayImage(RenderedImage image, String title, Dimension size, Point location)
    {
        // A null image opens no window.
        if (image == null)
            return;

        JFrame f;
        f = new JFrame(title);
        JComponent ip;
        if (size == null)
            ip = new ImagePanel(image);
        else
            ip = new ImagePanel(image, size);
        f.add(ip);

        // The frame is sized from the panel's size plus fixed extra pixels; the window is disposed
        // on close rather than exiting the application.
        f.setSize(ip.getWidth()+15,ip.getHeight()+32);
        if (location != null)
            f.setLocation(location.x, location.y);
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);//dispose on default close
        f.setVisible(true);
    }

    /** Display an image with a grayscale band to be previewed in multiple quantization levels. */
    public static void displayLevels(PlanarImage image, String title, Dimension size)
    {
        // Each band is pulled out as its own single-band grayscale image and shown in a 500x500
        // window; a window title is built from the given title and the band index.
        PlanarImage[] pi = new PlanarImage[image.getNumBands()];
        int[] bits = image.getColorModel().getComponentSize();
        for (int i = 0; i < pi.length; ++i) {
            ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
            // The grey colour model takes its bit depth from this band's component size, and the
            // layout pins that model with 64x64 tiles for both JAI operations below.
            ColorModel cm = new ComponentColorModel(cs, new int[]{bits[i]}, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
            ImageLayout layout = new ImageLayout();
            layout.setColorModel(cm);
            layout.setSampleModel(cm.createCompatibleSampleModel(64,64));
            RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            int[] bands = new int[]{i};
            pb.setSource(image,0);
            pb.setParameter(Listener.A_B_C_D(""), bands);
            pi[i] = JAI.create(Listener.A_B_C_D(""), pb, hints);

            //apply the grayscale layout again
            pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(pi[i],0);
            pb.setParameter(Listener.A_B_C_D(""), 0);
            pi[i] = JAI.create(Listener.A_B_C_D(""), pb, hints);

            // The value is the squared bit size of component 0. For 8-bit data it is 64, so each
            // band is shown once in the else branch. The inner loop runs only when it is below 4:
            // a component size of 1 gives 1 level, while a size of 2 already gives 4.
            int quantizationLevels = (int)Math.pow(image.getColorModel().getComponentSize(0),2);
            if (quantizationLevels < 4) {
                for (int j = 0; j < quantizationLevels; ++j) {
                    PlanarImage pi2 = pi[i];
                    ArrayList values = new ArrayList();
                    values.add(i);
                    NotThisColorDescriptor.initialize();//register the operator
                    pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
                    pb.setSource(pi2,0);
                    pb.setParameter(Listener.A_B_C_D(""), values);
                    pi2 = JAI.create(Listener.A_B_C_D(""), pb);
                    ImageUtil.displayImage(pi2, title+Listener.A_B_C_D("")+i+Listener.A_B_C_D("")+Listener.A_B_C_D("")+j+Listener.A_B_C_D(""), new Dimension(500, 500));
                }
            }
            else
                ImageUtil.displayImage(pi[i], title+Listener.A_B_C_D("")+i+Listener.A_B_C_D(""), new Dimension(500, 500));
        }
    }

    /**
     * Renders the planar image into a new BufferedImage of the requested type, built from scratch
     * rather than from the screen configuration.
     */
    public static BufferedImage planarToBufferedImage(PlanarImage planar, int bim_type) {
        //note: do NOT use the onscreen bim if we are going to modify the data in the resulting mage
        BufferedImage bim = new BufferedImage(planar.getWidth(), planar.getHeight(), bim_type);
        Graphics2D g2d = (Graphics2D)bim.getGraphics();//planar brought to onscreen image
        g2d.drawRenderedImage(planar, new AffineTransform());
        g2d.dispose();
        return bim;
    }

    public static BufferedImage planarToBufferedImage(PlanarImage planar) {
        // The target matches the shared screen configuration and the planar image's transparency,
        // so it is suited to display.
        BufferedImage bim = ImageUtil.createOnscreenImage(planar.getWidth(), planar.getHeight(), planar.getColorModel().getTransparency());
        Graphics2D g2d = bim.createGraphics();//planar brought to onscreen image
        g2d.drawRenderedImage(planar, new AffineTransform());
        g2d.dispose();
        return bim;
    }

    public static BufferedImage planarToBufferedImage(PlanarImage planar, int label_width, int height, boolean maintainAspectRatio) {
      // Example: a 400x400 image with label_width 200 and height 100 gives sx 0.5 and sy 0.25.
      // Keeping the aspect ratio uses 0.25 on both axes, giving 100x100; otherwise the result is
      // 200x100.
      float sx = (float)(label_width/(double)planar.getWidth());
      float sy = (float)(height/(double)planar.getHeight());
      float s = sx < sy ? sx : sy;
      RenderedOp ro = JAICreator.createScaleOp(planar, (maintainAspectRatio ? s : sx),
                                               (maintainAspectRatio ? s : sy), null, null);
      return planarToBufferedImage(ro);
    }

    public static BufferedImage maskPreviewColor(BufferedImage bim, int[] color_select, int[] color_replace) {
        // Works on an ARGB copy, so the input image is left unchanged and each pixel yields four
        // samples in red, green, blue, alpha order.
        BufferedImage bim2 = new BufferedImage(bim.getWidth(), bim.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bim2.getGraphics();
        g2d.drawImage(bim, null, null);
        g2d.dispose();
        int[] pixel = new int[4];
        WritableRaster r = bim2.getRaster();
        for (int x = 0; x < r.getWidth(); ++x)
            for (int y = 0; y < r.getHeight(); ++y) {
                // Exact match on all four samples, so color_select and color_replace are expected
                // in that same order, for example {255,0,0,255} for opaque red.
                pixel = r.getPixel(x, y, pixel);
                boolean compare = true;
                assert(pixel.length == color_select.length);//choose the correct color model
                for (int c = 0; c < pixel.length; ++c)
                    if (pixel[c] != color_select[c])
                        compare = false;
                if (compare)
                    r.setPixel(x, y, color_replace);
            }
        return bim2;
    }
}
