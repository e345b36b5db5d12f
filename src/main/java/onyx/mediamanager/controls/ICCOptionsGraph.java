package onyx.mediamanager.controls;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import onyx.framework.localization.LanguageResourceKey;
import onyx.mediamanager.utils.SortablePoint;

@LanguageResourceKey("mediamanager/controls")
public class ICCOptionsGraph extends JPanel implements MouseMotionListener,
		MouseListener {

	private OnyxICCOptionsDlg dlg;

	/** font used to draw the labels */
	private Font font;
	
	/** the curves, the curve saturation points are defined with "SortablePoint" objects
	 * an array of these arrays is used to store the data, because each curve may consist of multiple points */
	private ArrayList<ArrayList<SortablePoint>> points = new ArrayList<ArrayList<SortablePoint>>();
	
	/** image used to draw the curves */
	private BufferedImage image;
	
    /** rectangle with the size of the graph */
	private Rectangle graphBounds = new Rectangle();

	/** flag to determine if the saturation curves have changed */
	private boolean dirty = true;
	
	/**
	 * Inner helper class which stores a string to display
	 * and its bounding rectangle.<br>
	 */
	private class GlyphWrapper
	{
		public Rectangle bounds;
		public String str;
		
		public GlyphWrapper(String str, Font font, FontRenderContext fontRenderContext)
		{
			this.str = str;
			GlyphVector glyphVector = font.createGlyphVector(fontRenderContext, str);
			// The bounds are measured with the text drawn at the origin and are used only for
			// their width and height, to size and centre the labels.
			this.bounds = glyphVector.getPixelBounds(fontRenderContext, 0f, 0f);
		}
	}
	
	/** size of a small marker of the axis */
	static int MARKER = 3;
	
	/** space between the axis and border */
	static int SPACER = 4;

	
	/**
	 * Constructor.
	 * 
	 * @param dlg the color management options dialog object
	 */
	public ICCOptionsGraph(OnyxICCOptionsDlg dlg) {

		this.dlg = dlg;
		
		// set border
		setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// get font from label and create new font (with a smaller size but same name)
		JLabel label = new JLabel();
		Font baseFont = label.getFont();
		// One point smaller than the default label font, keeping the axis labels compact.
		font = new Font(baseFont.getName(), baseFont.getStyle(), baseFont
				.getSize() - 1);

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ce) {
				// make sure the image is redrawn
				dirty = true;
				repaint();
			}
		});

		addMouseMotionListener(this);
		addMouseListener(this);
	}

	/**
	 * Updates the graph with the given curves.<br>
	 * @param points - the curve saturation points
	 */
	public void updateGraph(ArrayList<ArrayList<SortablePoint>> points) {
		// The caller's list is kept as is, not copied; callers must pass a fresh list or call this
		// method again after changing it.
		this.points = points;
		dirty = true;
		repaint();
	}

	/**
	 * Paint the graph.<br>
	 * @param g - a Graphics object
	 */
	public void paint(Graphics g) {
		super.paint(g);

		Graphics2D g2D = (Graphics2D) g;
		g2D.setFont(font);

		// get the font render context
		FontRenderContext fontRenderContext = g2D.getFontRenderContext();

		// get the panel width and height
		int panelWidth = this.getWidth();
		int panelHeight = this.getHeight();

		// set "clip" to be the bounds - then subtract thickness of the border
		// if there is an empty border
		int left = 0;
		int top = 0;
		int right = panelWidth - 1;
		int bottom = panelHeight - 1;

		Border border = getBorder();
		if (border != null) {
			Insets insets = border.getBorderInsets(this);
			if (insets != null) {
				left = insets.left;
				top = insets.top;
				// Unlike the no-border case, right and bottom here are not reduced by one.
				right = panelWidth - insets.right;
				bottom = panelHeight - insets.bottom;
			}
		}

		// prepare X axis labels
		double maxHeight = 0d;
		ArrayList<GlyphWrapper> xLabels = new ArrayList<GlyphWrapper>();
		for (int i = 0; i <= 100; i += 10) {
			String val = Integer.toString(i);
			GlyphWrapper glyphWrapper = new GlyphWrapper(val, font,
					fontRenderContext);
			xLabels.add(glyphWrapper);
			maxHeight = Math.max(maxHeight, glyphWrapper.bounds.getHeight());
		}
		// Rounded up so the label row gets whole pixels and never cuts off a glyph.
		maxHeight = Math.ceil(maxHeight);

		// prepare Y axis labels
		double maxWidth = 0d;
		ArrayList<GlyphWrapper> yLabels = new ArrayList<GlyphWrapper>();
		for (int i = 0; i <= 100; i += 10) {
			String val = Integer.toString(i);
			GlyphWrapper glyphWrapper = new GlyphWrapper(val, font,
					fontRenderContext);
			yLabels.add(glyphWrapper);
			maxWidth = Math.max(maxWidth, glyphWrapper.bounds.getWidth());
		}
		maxWidth = Math.ceil(maxWidth);

		// determine the boundary of the graph and the axis
		int X1 = (int) (right - Math.ceil((xLabels.get(xLabels.size() - 1).bounds
				.getWidth()) / 2.0d));
		// Below the graph come the spacer (4), the tick (3), a 2 pixel gap and the label height;
		// with 10 pixel labels Y1 is bottom - 19.
		int Y1 = (int) (bottom - (SPACER + MARKER + 2 + maxHeight));
		int Y2 = (int) (top + Math.ceil((yLabels.get(yLabels.size() - 1).bounds
				.getHeight()) / 2.0d));
		// Room on the left for the widest Y label plus the spacer, the tick and a 2 pixel gap.
		int X2 = (int) (left + (SPACER + MARKER + 2 + Math.ceil(maxWidth)));
		int width1 = X1 - X2;
		int height1 = Y1 - Y2;

		// remember the graph bounds
		graphBounds.setBounds(X2, Y2, width1, height1);

		// draw the axis and labels
		if (isEnabled()) {
			g2D.setColor(Color.black);
		} else {
			g2D.setColor(Color.lightGray);
		}

		// loop through the x axis labels
		int pointNo = 0;
		g2D.drawLine(X2, Y1 + SPACER, X1, Y1 + SPACER);
		for (GlyphWrapper label : xLabels) {
			// Tick i of 0..10 sits at X2 + width1*i/10; with width1 = 200, tick 5 lands at X2 +
			// 100.
			int val = (int) (X2 + width1 * pointNo / 10.0d);
			g2D.drawLine(val, Y1 + SPACER, val, Y1 + SPACER + MARKER);
			g2D.drawString(label.str, val - (int) (label.bounds.getWidth() / 2d),
					(int) (Y1 + SPACER + MARKER + 2 + maxHeight));

			pointNo += 1;
		}

		pointNo = 0;
		g2D.drawLine(X2 - SPACER, Y2, X2 - SPACER, Y1);
		for (GlyphWrapper label : yLabels) {
			// The Y ticks run upwards from Y1, so 0 is at the bottom and 100 at the top.
			int val = (int) (Y1 - height1 * pointNo / 10.0d);
			g2D.drawLine(X2 - SPACER, val, X2 - SPACER - MARKER, val);
			g2D.drawString(label.str, (int) (X2 - SPACER - MARKER - 2 - label.bounds
					.getWidth()), (int) (val + label.bounds.getHeight() / 2d));

			pointNo += 1;
		}

		// draw the grid
		Rectangle rect = new Rectangle(X2, Y2, X1 - X2, Y1 - Y2);
		g2D.setColor(Color.white);
		g2D.fill(rect);
		g2D.setColor(new Color(224, 224, 224));

		g2D.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
						BasicStroke.JOIN_BEVEL, 1f,
						new float[] { 2f, 2f }, 0f));
		
		// horizontal lines
		for (double i=0; i < 1d; i=i+0.1d)
		{
			// The grid lines are placed at tenths of the area, starting on the top and left edges;
			// the frame drawn at the end covers the outer edges.
			g2D.drawLine(X2, Y2 + (int) (i * (Y1 - Y2 + 1)), X1, Y2 + (int) (i * (Y1 - Y2 + 1)));
		}

		// vertical lines
		for (double i=0; i < 1d; i=i+0.1d)
		{
			g2D.drawLine(X2 + (int) (i * (X1 - X2 + 1)), Y2, X2 + (int) (i * (X1 - X2 + 1)), Y1);
		}

		// set the color 
		if (isEnabled()) {
			g2D.setColor(Color.black);
		} else {
			g2D.setColor(Color.lightGray);
		}

		// check if the curve image needs to be redrawn
		if (dirty) {
			// The image is rebuilt only after a resize or new curves; other repaints reuse it.
			calculateCurves(X1 - X2, Y1 - Y2);
		}
		
		// render the image
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The 80% alpha also applies to the frame drawn after the image.
		g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.8f));
		g2D.drawImage(image, X2, Y2, null);
		g2D.setStroke(new BasicStroke(1f));
		g2D.drawRect(X2, Y2, X1 - X2, Y1 - Y2);
	}
	
	/**
	 * Draws the curves.<br>
	 * If the user resizes the window or changes the curve characteristics, the image needs to be re-drawn.<br>
	 */
	private void calculateCurves(int width, int height) {

		// A new blank image is made even when there are no curves, so old curves disappear.
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		if (points.size() == 0)
		{
			return;
		}

		Graphics2D g2D = (Graphics2D) image.getGraphics();

		// draw the curve
		for (ArrayList curve : points) {
			GeneralPath path = new GeneralPath();

			// Every curve starts at the bottom-left corner, the point (0, 0) in percent.
			path.moveTo(0f, height * 1f);

			for (Iterator it = curve.iterator(); it.hasNext();) {
				SortablePoint point = (SortablePoint) it.next();

				// Point values are percentages from 0 to 100; with width 200, x = 50 maps to pixel
				// 100. Y is flipped because image rows grow downwards.
				path.lineTo(width * point.getX() / 100,
						height - height * point.getY() / 100);
			}

			// the first curve is black, all others are gray
			if (points.indexOf(curve) == 0)
			{
				g2D.setColor(Color.black);
			}
			else
			{
				g2D.setColor(Color.gray);
			}
			
			// draw the curve
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.setStroke(new BasicStroke(1.5f));
			g2D.draw(path);

		}

		dirty = false;
	}

	public Dimension getPreferredSize() {
		return new Dimension(275, 275);
	}

	/**
	 * Handles the mouse events. This event uses the MouseListener and
	 * MouseMotionListener interfaces.
	 *
	 * @param mouseEvent Java MouseEvent
	 */
	private void setMousePos(MouseEvent mouseEvent) {		
		if (graphBounds.contains(mouseEvent.getPoint())) {
			// A mouse at x = graphBounds.x + width/4 gives 25%; y is flipped so the bottom edge
			// reads 0.
			long xPercent = Math.round(100 * (mouseEvent.getX() - graphBounds.x) / (double) graphBounds.width);
			long yPercent = Math.round(100 * (1 - (mouseEvent.getY() - graphBounds.y) / (double) graphBounds.height));
			
			dlg.setMousePos(xPercent, yPercent);
		}
		else {
			// When the mouse leaves the graph, including on exit from the panel, the dialog's
			// position readout is cleared.
			dlg.clearMousePos();
		}
	}
	
	// functions to handle mouse events
	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
		setMousePos(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		setMousePos(e);
	}

	public void mouseExited(MouseEvent e) {
		setMousePos(e);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
