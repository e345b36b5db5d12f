package onyx.framework.media.jai.annotations;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import onyx.framework.utils.Justification;
import onyx.framework.utils.Justification.Justify;

/**
 * An annotation of a paragraph of text laid out in its placement: on one line, wrapped at the
 * placement's width, or wrapped and shrunk until it fills the placement. Each line is justified
 * horizontally, and the block vertically, as the Justification says. A background colour, when
 * given, fills the placement first; the text takes the font's foreground colour (black when it
 * has none).
 */
public class ParagraphAnnotation extends G2dAnnotation {

	/** How the text is fitted to the placement. */
	public enum Fit {
		/** All on one line; the placement widens to hold it. */
		SingleLine,
		/** Wrapped at the placement's width; the placement grows down to hold every line. */
		WrapX,
		/** Wrapped at the placement's width, the font shrunk until the lines fit its height. */
		ShrinkFill
	}

	/**
	 * Measures text before any Graphics2D is known. paint() lays the text out again with the real
	 * context, so sizes may differ slightly.
	 */
	private static final FontRenderContext MEASURE = new FontRenderContext(null, true, true);

	private final String text;
	/**
	 * Not final: ShrinkFill replaces it with smaller derived fonts.
	 */
	private Font font;
	private final Color background;
	private final Fit fit;
	private final Justification justification;

	public ParagraphAnnotation(String text, Font font, Rectangle placement, Color background, Fit fit,
			Justification justification) {
		super(placement);
		this.text = text;
		this.font = font;
		this.background = background;
		this.fit = fit;
		this.justification = justification;
		// Runs in the constructor, so the placement and font are settled before the first paint.
		fitPlacement();
	}

	/** The lines of the text at the given wrap width (no wrapping when the width is 0 or less). */
	private List<TextLayout> layout(Font f, float wrapWidth, FontRenderContext frc) {
		List<TextLayout> lines = new ArrayList<TextLayout>();
		// Empty text gives no lines and so zero size, because TextLayout rejects empty text.
		if (text.length() == 0) {
			return lines;
		}
		AttributedString as = new AttributedString(text);
		as.addAttribute(TextAttribute.FONT, f);
		if (wrapWidth <= 0) {
			lines.add(new TextLayout(as.getIterator(), frc));
			return lines;
		}
		LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), frc);
		TextLayout line;
		while ((line = measurer.nextLayout(wrapWidth)) != null) {
			lines.add(line);
		}
		return lines;
	}

	private static float height(List<TextLayout> lines) {
		float h = 0;
		for (TextLayout l : lines) {
			// Each line adds ascent, descent and leading. For example, 10 + 3 + 1 gives 14 per
			// line, or 42 for three lines.
			h += l.getAscent() + l.getDescent() + l.getLeading();
		}
		return h;
	}

	private static float width(List<TextLayout> lines) {
		float w = 0;
		for (TextLayout l : lines) {
			w = Math.max(w, l.getAdvance());
		}
		return w;
	}

	/** Measures the text and sets the placement (or the font) as the fit asks. */
	private void fitPlacement() {
		Rectangle p = getPlacement();
		switch (fit) {
		case SingleLine: {
			List<TextLayout> lines = layout(font, 0, MEASURE);
			// Only grows: a placement that is already wider or taller keeps its size.
			p.width = Math.max(p.width, (int) Math.ceil(width(lines)));
			p.height = Math.max(p.height, (int) Math.ceil(height(lines)));
			break;
		}
		case WrapX: {
			// Without a width, the single-line width is used, so the text lays out as one line.
			if (p.width <= 0) {
				p.width = (int) Math.ceil(width(layout(font, 0, MEASURE)));
			}
			p.height = Math.max(p.height, (int) Math.ceil(height(layout(font, p.width, MEASURE))));
			break;
		}
		case ShrinkFill: {
			float size = font.getSize2D();
			// Steps down 1 point at a time and stops at 1 even if the text still overflows. With a
			// width of 0 or less, the text is not wrapped.
			while (size > 1 && height(layout(font, p.width, MEASURE)) > p.height) {
				size = Math.max(1, size - 1);
				font = font.deriveFont(size);
			}
			break;
		}
		}
	}

	public void paint(Graphics2D g2d) {
		Paint origPaint = g2d.getPaint();
		RenderingHints origHints = g2d.getRenderingHints();
		Font origFont = g2d.getFont();
		AffineTransform origTransform = g2d.getTransform();
		Rectangle p = getPlacement();

		if (background != null) {
			g2d.setPaint(background);
			g2d.fill(p);
		}
		Object fg = font.getAttributes().get(TextAttribute.FOREGROUND);
		g2d.setPaint(fg instanceof Paint ? (Paint) fg : Color.BLACK);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setFont(font);

		FontRenderContext frc = g2d.getFontRenderContext();
		// Lays out again with the graphics' own context, so the wrapping matches what is drawn.
		List<TextLayout> lines = layout(font, fit == Fit.SingleLine ? 0 : p.width, frc);
		float blockHeight = height(lines);
		float y = p.y;
		// Text taller than the placement makes this offset negative, so it spills above the top.
		if (justification.getVertical() == Justify.BOTTOM) {
			y = p.y + p.height - blockHeight;
		} else if (justification.getVertical() == Justify.CENTER) {
			y = p.y + (p.height - blockHeight) / 2;
		}
		for (int i = 0; i < lines.size(); i++) {
			TextLayout line = lines.get(i);
			boolean last = i == lines.size() - 1;
			// The last line is not justified, so a short final line is not stretched.
			if (justification.getHorizontal() == Justify.FULL && !last) {
				line = line.getJustifiedLayout(p.width);
			}
			float x = p.x;
			if (justification.getHorizontal() == Justify.RIGHT) {
				x = p.x + p.width - line.getAdvance();
			} else if (justification.getHorizontal() == Justify.CENTER) {
				x = p.x + (p.width - line.getAdvance()) / 2;
			}
			// y is the line's top, and the baseline sits one ascent below it.
			y += line.getAscent();
			line.draw(g2d, x, y);
			y += line.getDescent() + line.getLeading();
		}

		// Restores the state so later painting with the same Graphics2D is unaffected.
		g2d.setPaint(origPaint);
		g2d.setRenderingHints(origHints);
		g2d.setFont(origFont);
		g2d.setTransform(origTransform);
	}
}
