package onyx.framework.controls;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.AttributedString;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * A JEditorPane that does word wrapping.
 * 
 */
public class WrappingEditorPane extends JEditorPane
{
    /** Component containing this editor */
    private JComponent parent;

    /**
     * Initialize the editor pane
     * 
     * @param initialPage
     *            the URL of the page to display
     * @param contentType
     *            contentType the type to treat the content
     * @param parent
     *            the component whose width limits the wrapping
     */
    public WrappingEditorPane(String initialPage, String contentType, JComponent parent)
    {
        super(initialPage, contentType);
        this.parent = parent;
    }

    /**
     * Set the HTML text to display
     * 
     * @param t
     *            t the HTML text to display
     */
    @Override
    public void setText(String t)
    {
        super.setText(t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g)
    {   
        // Empty text paints nothing. Without this, the measurer below would be built over an empty
        // iterator.
        if (getText().length() == 0)
            return;
        if (this.isEnabled())
            g.setColor(this.getForeground());
        else
            g.setColor(this.getDisabledTextColor());
        
        Point2D.Float pen = new Point2D.Float(0f, 0f);
        Graphics2D g2d = (Graphics2D)g;
        FontRenderContext frc = g2d.getFontRenderContext();
        // Use the Font from the editor pane
        AttributedString text = new AttributedString(this.getText());
        text.addAttribute(TextAttribute.FONT, this.getFont());
        LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), frc);
        // Painting wraps at the pane's own width, but getPreferredSize wraps at the parent width
        // minus 10. The two can break lines differently.
        float wrappingWidth = this.getSize().width;
        while (measurer.getPosition() < this.getText().length())
        {
            TextLayout layout = measurer.nextLayout(wrappingWidth);
            pen.y += layout.getAscent();
            float dx = 0f;
            if (layout.isLeftToRight())
                dx = 0f;
            else 
                dx = wrappingWidth - layout.getAdvance();
            layout.draw(g2d, pen.x + dx, pen.y);
            // The pen moves down by ascent before drawing and by descent plus leading after, so
            // lines stack without overlapping.
            pen.y += layout.getDescent() + layout.getLeading();
        }
    }
    
    /**
     * Get the preferred size of the editor pane
     * @see javax.swing.JComponent#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize()
    {
    	Dimension size = new Dimension(0,0);
        // getGraphics is null while the pane is not displayable. In that case, and for empty text,
        // the size is 0 by 0.
        Graphics2D g2d = (Graphics2D)this.getGraphics();
        if (getText().length() == 0 ||
        	g2d == null)
        {
        	size.height = 0;
        	return size;
        }
        FontRenderContext frc = g2d.getFontRenderContext();
        // Use the Font from the editor pane
        AttributedString text = new AttributedString(this.getText());
        text.addAttribute(TextAttribute.FONT, this.getFont());
        LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(), frc);
        // The 10 pixel reduction leaves a margin inside the parent. When the parent has no width
        // yet, the method returns 0 by 0 rather than measuring.
        float wrappingWidth = parent.getWidth() - 10;
        // Undetermined size due to lack of size
        if (wrappingWidth <= 0)
			return size;
        TextLayout layout;
        int lineY = 0;
        // nextLayout returns null once all text has been consumed, which ends the loop.
        while ((layout = measurer.nextLayout(wrappingWidth)) != null)
        	lineY += layout.getAscent() + layout.getDescent() +	layout.getLeading();
            
        // Width stays 0, so only the height is a real preference; the layout decides the width.
        size.height = lineY;

    	return size;
    }
}
