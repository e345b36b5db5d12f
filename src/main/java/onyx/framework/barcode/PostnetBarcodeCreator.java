/*
 * Draws a POSTNET barcode with barcode4j into a new ARGB image sized from millimetres. setMessage
 * expands escape sequences into the string to encode and derives a bar width from its length. The
 * short overload uses that derived width and fixed bar heights; the long overload fills the
 * background, scales the graphics, checks the message length and asks the bean to draw. It returns
 * null when the message length is wrong or generation throws.
 */
package onyx.framework.barcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.Resolution;

import org.krysalis.barcode4j.impl.postnet.POSTNETBean;
import org.krysalis.barcode4j.output.java2d.Java2DCanvasProvider;

import unnamed.Listener;

public class PostnetBarcodeCreator
{
    private String barCodeString;
    /**
     * Replaced whenever setMessage runs, so this starting value only stands until the first
     * message is set.
     */
    private double barSize = 1.53; // width of bar
    private Color color;
    private Color backgroundColor;

    /**
     * @param resolution
     *            The resolution used to convert millimetres to pixels
     * @param size
     *            Size of the image in millimetres
     * @param message
     *            The 12 character message to encode into the bar code
     * @return The bar code image, or null if it could not be created
     */
    public BufferedImage createBarcodeImage(Resolution resolution, Dimension size, String message) {
        // Passes on the width setMessage has just derived, along with bar heights of 20 and 10.
        setMessage(message);
        return createBarcodeImage(resolution, size, message, barSize, 20, 10);
    }

    public BufferedImage createBarcodeImage(Resolution resolution, Dimension size, String message, double barSize,
            double barHeight, double shortBarHeight) {

        // Set the default background/foreground colors
            backgroundColor = Color.WHITE;
            color = Color.BLACK;

        // Create the bitmap graphic
            BufferedImage bufferedImage = new BufferedImage(resolution.mm2PixelsX(size.width), 
                                                            resolution.mm2PixelsY(size.height), BufferedImage.TYPE_4BYTE_ABGR);


            Graphics2D image = bufferedImage.createGraphics();
            image.setColor(backgroundColor);
            image.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
            // Divides each resolution by 25.4, the millimetres in an inch, so the bean's
            // millimetre units become device pixels.
            AffineTransform scaler = AffineTransform.getScaleInstance(resolution.getResX() / 25.4, resolution.getResY() / 25.4);

            image.setTransform(scaler);
            image.setColor(color);
            Java2DCanvasProvider canvasProvider = new Java2DCanvasProvider(image, 0);

            // Checks the raw message, before any escape sequences are expanded; on failure the
            // image already made is discarded.
            if (message.length() != 12) {
                ErrorLog.getInstance()
                        .logError(Listener.A_B_C_D("") + message + Listener.A_B_C_D(""));
                return null;
            }

            setMessage(message);
            // The width passed in overrides the one setMessage has just derived.
            this.barSize = barSize;

            POSTNETBean bean = new POSTNETBean();
            bean.setQuietZone(0);
            bean.setBarHeight(barHeight);
            bean.setShortBarHeight(shortBarHeight);
            // The gap between characters is set equal to the bar width.
            bean.setIntercharGapWidth(this.barSize);
            bean.setModuleWidth(this.barSize);

            try {
                // Any exception from the bean is logged and turned into a null result.
                bean.generateBarcode(canvasProvider, barCodeString);
            } catch (Exception ex) {
                ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
                return null;
            }

            return bufferedImage;
    }

    public void setMessage(String str) {
        barCodeString = EscapeHandler.parseEscapes(str);

        // For a 12-character message with no escapes: 246 / (10 * 12 + 4) = 246 / 124 ≈ 1.984,
        // minus 0.05 gives about 1.934.
        barSize = 246.0 / (10 * barCodeString.length() + 4);
        barSize = barSize - 0.05;
        // Only reached when the length-derived width is 0.05 or less, which needs a very long
        // string; the width then falls back to 0.25.
        if (barSize <= 0) {
            barSize = 0.25;
        }

        return;
    }
}
