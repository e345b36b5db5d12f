package onyx.mediamanager.wizard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * Drawing helpers shared by the wizard controls: the round step badges and the round
 * navigation buttons.
 */
public class WizardUtils
{
    /** The navigation buttons of a wizard. */
    public enum WizardButton
    {
        BACK, CANCEL, NEXT, FINISH
    }

    /** The symbol shown in place of the step number of an optional step. */
    public enum OptionalSymbol
    {
        NONE, BLACK_DIAMOND
    }

    /** Colour of a badge whose step is not done yet. */
    public static final Color STEP_COLOR = new Color(70, 110, 170);
    /** Colour of a badge whose step is done. */
    public static final Color COMPLETE_COLOR = new Color(60, 150, 60);
    /** Colour of a badge whose step failed. */
    public static final Color FAILURE_COLOR = new Color(190, 40, 40);
    /** Colour of a badge of an optional step. */
    public static final Color OPTIONAL_COLOR = new Color(120, 120, 120);

    private WizardUtils()
    {
    }

    /**
     * Paints a round badge with a text (usually a step number) centred in it.
     *
     * @param g the graphics to paint on
     * @param x left of the badge
     * @param y top of the badge
     * @param width width of the badge
     * @param height height of the badge
     * @param text the text in the badge; none when null
     * @param enabled false paints the badge greyed
     * @param color the fill colour; STEP_COLOR when null
     * @param textColor the colour of the text; white when null
     */
    public static void paintStepNumber(Graphics g, int x, int y, int width, int height, String text,
        boolean enabled, Color color, Color textColor)
    {
        // Paint on a copy so the rendering hint, colour and font set here never reach the caller's
        // graphics; the finally disposes it even when painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color fill = (color == null) ? STEP_COLOR : color;
            if (!enabled)
            {
                fill = Color.LIGHT_GRAY;
            }
            g2.setColor(fill);
            // One pixel is taken off each way so the antialiased edge stays inside the given box.
            g2.fillOval(x, y, width - 1, height - 1);
            if (text != null && text.length() > 0)
            {
                // The font scales with the badge: a 20 pixel badge gets an 11 point font.
                g2.setFont(g2.getFont().deriveFont(height * 0.55f));
                FontMetrics fm = g2.getFontMetrics();
                g2.setColor(textColor == null ? Color.WHITE : textColor);
                // The text is centred on both axes, and the baseline sits one ascent below the
                // centred line box. With height 20, line height 13 and ascent 10 the baseline is
                // at y + 3 + 10 = y + 13.
                g2.drawString(text, x + (width - fm.stringWidth(text)) / 2,
                    y + (height - fm.getHeight()) / 2 + fm.getAscent());
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    /**
     * Paints a diamond filling the given box.
     */
    public static void paintDiamond(Graphics g, int x, int y, int width, int height, Color color)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color == null ? Color.BLACK : color);
        Polygon p = new Polygon();
        p.addPoint(x + width / 2, y);
        p.addPoint(x + width - 1, y + height / 2);
        p.addPoint(x + width / 2, y + height - 1);
        p.addPoint(x, y + height / 2);
        g2.fillPolygon(p);
        g2.dispose();
    }

    /**
     * A round button showing either the symbol of a wizard navigation button or a text.
     */
    public static class RoundButton extends JButton
    {
        private static final long serialVersionUID = 1L;

        private final WizardButton type;

        public RoundButton(WizardButton type, Dimension size)
        {
            this.type = type;
            init(size);
        }

        public RoundButton(String text, Dimension size)
        {
            super(text);
            this.type = null;
            init(size);
        }

        private void init(Dimension size)
        {
            setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
            setContentAreaFilled(false);
            setBorderPainted(false);
            setOpaque(false);
            setMargin(new java.awt.Insets(0, 0, 0, 0));
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            int w = getWidth();
            int h = getHeight();
            // The badge is the largest circle that fits, centred in the button; a 40 x 30 button
            // gets d = 30, x = 5, y = 0.
            int d = Math.min(w, h);
            int x = (w - d) / 2;
            int y = (h - d) / 2;
            Color color = getModel().isPressed() ? STEP_COLOR.darker() : STEP_COLOR;
            // Symbol buttons pass no text, so only the symbol drawn below shows on the badge.
            paintStepNumber(g, x, y, d, d, type == null ? getText() : null, isEnabled(), color, null);
            if (type == null)
            {
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.WHITE);
            // The stroke is a tenth of the diameter but at least 2 pixels; d = 30 gives 3.
            g2.setStroke(new BasicStroke(Math.max(2f, d / 10f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            // Every symbol lies within a quarter diameter of the centre.
            int q = d / 4;
            int cx = x + d / 2;
            int cy = y + d / 2;
            switch (type)
            {
                case BACK:
                    g2.drawPolyline(new int[] { cx + q / 2, cx - q / 2, cx + q / 2 },
                        new int[] { cy - q, cy, cy + q }, 3);
                    break;
                case NEXT:
                    g2.drawPolyline(new int[] { cx - q / 2, cx + q / 2, cx - q / 2 },
                        new int[] { cy - q, cy, cy + q }, 3);
                    break;
                case CANCEL:
                    g2.drawLine(cx - q, cy - q, cx + q, cy + q);
                    g2.drawLine(cx - q, cy + q, cx + q, cy - q);
                    break;
                case FINISH:
                    g2.drawPolyline(new int[] { cx - q, cx - q / 4, cx + q },
                        new int[] { cy, cy + q * 3 / 4, cy - q * 3 / 4 }, 3);
                    break;
            }
            g2.dispose();
        }

        @Override
        public boolean contains(int px, int py)
        {
            int d = Math.min(getWidth(), getHeight());
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            // Only presses inside the circle count; this compares squared distances. d * d / 4 is
            // integer division, so d = 31 gives 240.
            return (px - cx) * (px - cx) + (py - cy) * (py - cy) <= d * d / 4;
        }
    }
}
