/*
 * Scales fonts to screen resolution and fits them to boxes of text. Resolution divided by 72 gives
 * the scale. The fitting methods measure each line, turn the box-to-text ratio into a factor and
 * keep the smallest factor, so every line fits.
 */
package onyx.framework.utils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class FontUtil {
    private static final Font systemFont;

    static {
        JLabel temp = new JLabel();
        systemFont = temp.getFont();
    }

    public static Font getFont(Font f, int fontSize, Resolution resolution) {
        // A resolution of 144 gives a scale of 2.0 on that axis; the two axes are scaled
        // independently.
        double fontScaleX = resolution.getResX() / 72.0;
        double fontScaleY = resolution.getResY() / 72.0;
        return f.deriveFont(f.getStyle(), fontSize).deriveFont(AffineTransform.getScaleInstance(fontScaleX,
                fontScaleY));
    }

    public static Font getFont(Dimension size, Resolution resolution, Font f, String[] text) {
        Font font = getFont(f, f.getSize(), resolution);

        // An empty array throws here. The first line is measured again inside the loop, which
        // leaves the minimum unchanged.
        double fs = determineFontSize(size, font, text[0]);
        for (String str : text)
            fs = Math.min(fs, determineFontSize(size, font, str));
        return font.deriveFont(AffineTransform.getScaleInstance(resolution.getResX() / 72.0 * fs,
                resolution.getResY() / 72.0 * fs));
    }

    private static double determineFontSize(Dimension size, Font f, String text) {
        Dimension textSize = getTextSize(f, text);
        // With a 5% margin, a 200x50 box and 100x20 text give 1.9 by width and 2.375 by height, so
        // 1.9 is returned.
        double fontScale = (size.getWidth() * 0.95) / textSize.getWidth();
        fontScale = Math.min(fontScale, (size.getHeight() * 0.95) / textSize.getHeight());

        return fontScale;
    }
    
    public static Dimension getTextSize(Font f, String text) {
        return getTextSize(f, new String[] {text});
    }

    public static Dimension getTextSize(Font f, String[] text) {
        Dimension size = new Dimension();

        // A 1x1 image is made only to obtain a Graphics that can supply font metrics.
        BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        FontMetrics metrics = g.getFontMetrics(f);

        for (String line : text) {
            size.width = Math.max(size.width, metrics.stringWidth(line));
            // Height is a single line's height however many lines there are; an empty array gives
            // 0x0.
            size.height = Math.max(size.height, metrics.getHeight());
        }

        g.dispose();

        return size;
    }

    public static Font getSystemFont() {
        return systemFont;
    }

    public static double getFontSize(Dimension size, Font f, String[] text) {
        // Each line gets an equal integer share of the height: 90 over 3 lines is 30 per line.
        Dimension s = new Dimension(size.width, size.height / text.length);
        double fs = determineFontSize(s, f, text[0]);
        for (int i = 1; i < text.length; i++)
            fs = Math.min(fs, determineFontSize(s, f, text[i]));
        return fs;
    }
}
