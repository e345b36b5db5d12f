/*
 * Draws a Swing panel that lays one filled region per ink restriction entry side by side across a
 * bordered grid, with corner value labels, two axis captions, an optional randomly dithered strip
 * below and a grey wash when disabled. Data comes in through the constructor or setData, and
 * resizing or setData raises the dirty flag so the next paint rebuilds the region shapes in
 * calculateCurves. paint measures the labels and border insets on every call to lay out the grid,
 * then passes the inset grid bounds to calculateCurves, so the shapes always match the latest
 * layout. The mouse listeners only track a horizontal pointer position and repaint. main builds a
 * demo frame whose two spinners replace transition entries and push them back through setData.
 */
package onyx.mediamanager.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.InkRestriction;
import onyx.printer.Transition;

/**
 * <code>InkRestrictionGraph</code> defines a graphic component for 
 * visually displaying the ink restriction/transition
 * information of ink channels
 */
@LanguageResourceKey("mediamanager/controls")
public class InkRestrictionGraph extends JPanel
{
	/**
	 * Entries in draw order; each restriction sets both its region's share of the grid width and
	 * the height of its peak.
	 */
	private Vector<InkRestriction> inkRestrictionList;
	/**
	 * Matched to entries by channel; a nonzero transition value bends an edge of the matching
	 * region into a curve.
	 */
	private Vector<Transition> transitionList;
	
	private Color fillColor;
	private int fontSize;
	
	/**
	 * Pixel height of the halftone strip; when the strip is shown the grid shrinks by this plus
	 * padding and the preferred height grows by it.
	 */
	private int halftoneHeight = 60;
	private final int outerGridPad = 5;
	/**
	 * Multiplier in the curve factor that decides how far a control point is pushed right of its
	 * end point.
	 */
	private final int bowFactor = 7;
	
	private Vector<GeneralPath> paths;
	private Rectangle gridRect;
	private Rectangle halftoneRect;
	
	private BufferedImage halftoneImage;
	
	/**
	 * When false the halftone strip is neither laid out, generated nor drawn.
	 */
	private boolean displayHaltoneImage = false;
	
	/**
	 * Pointer x inside the grid, or -1 when the pointer is outside the grid or the component.
	 */
	private int mouseLoc = -1;
	/**
	 * Peak point of each entry's region, refilled by every calculateCurves call.
	 */
	private HashMap<InkRestriction, Point> points = new HashMap<InkRestriction, Point>();
	
	private String yAxisLabel;
	private String xAxisLabel;
	
	/**
	 * Raised by resize and setData and cleared at the end of calculateCurves, so the shapes are
	 * rebuilt only after the geometry or the data changes.
	 */
	private boolean dirty = true;

	
	/**
	 * Initializes a new <code>InkRestrictionGraph</code> object that
	 * draws graphs for the given <code>Vector</code> of 
	 * <code>InkRestriction</code> and <code>Transition</code>
	 * objects, which are filled with the given <code>Color</code>.
	 * 
	 * @param inkRestrictionList  A <code>Vector</code> containing one or more
	 * 							  <code>InkRestriction</code> objects
	 * @param transitionList	  A <code>Vector</code> containing one or more
	 * 							  <code>Transition</code> objects
	 * @param fillColor   		  The fill <code>Color</code>
	 */
	public InkRestrictionGraph(Vector<InkRestriction> inkRestrictionList, Vector<Transition> transitionList, Color fillColor)
	{
		this.inkRestrictionList = inkRestrictionList;
		this.transitionList = transitionList;
		this.fillColor = fillColor;
		
		// Captured once and used later to offset the bottom-left value label.
		fontSize = getFont().getSize();
		
		paths = new Vector<GeneralPath>();
		
		gridRect = new Rectangle();
		halftoneRect = new Rectangle();
		
		// Captions are looked up once for this class and then measured and drawn on every paint.
		xAxisLabel = ResourceProvider.Factory.getInstance().getString(getClass(), MainMenuButtonInfo.A_B_C_D("y_d|nwZljlph"));
		yAxisLabel = ResourceProvider.Factory.getInstance().getString(getClass(), MainMenuButtonInfo.A_B_C_D("z_d|nwZljlph"));
		
		// A resize changes the grid bounds, so the cached shapes must be rebuilt before the next
		// paint.
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent event)
			{
				dirty = true;
				repaint();
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent event)
			{
				Point point = event.getPoint();
				
				// gridRect is the layout from the latest paint, so this test uses the grid as it
				// is currently drawn.
				if (gridRect.contains(point))
				{
					mouseLoc = point.x;
				}
				else
				{
					mouseLoc = -1;
				}
				
				repaint();
			}
			
			@Override
			public void mouseDragged(MouseEvent event)
			{
				Point point = event.getPoint();
				
				if (gridRect.contains(point))
				{
					mouseLoc = point.x;
				}
				else
				{
					mouseLoc = -1;
				}
				
				repaint();
			}
		});
		
		// Moves stop arriving once the pointer leaves, so the position is cleared here.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(MouseEvent event)
			{
				mouseLoc = -1;
				repaint();
			}
		});
		
		setBackground(Color.WHITE);
	}
	
	/**
	 * Stores the given <code>InkRestriction</code> and
	 * <code>Transition</code> objects to re-draw 
	 * 
	 * @param inkRestrictionList  A <code>Vector</code> containing one or more
	 * 							  <code>InkRestriction</code> objects
	 * @param transitionList	  A <code>Vector</code> containing one or more
	 * 							  <code>Transition</code> objects
	 */
	public void setData(Vector<InkRestriction> inkRestrictionList, Vector<Transition> transitionList)
	{
		// Lists are stored by reference; the demo changes the same vector and passes it in again,
		// relying on the dirty flag to force a rebuild.
		this.inkRestrictionList = inkRestrictionList;
		this.transitionList = transitionList;
		
		dirty = true;
		repaint();
	}

	@Override
	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		
		Graphics2D g2 = (Graphics2D)graphics;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(Color.BLACK);

		// setup required variables & objects
		int descent = g2.getFontMetrics().getDescent();
		
		// The drawing area is the whole component unless the border reports insets.
		int startX = 0;
		int startY = 0;
		int endX = getWidth();
		int endY = getHeight();
		
		Border border = getBorder();
		
		if (border != null)
		{
			Insets insets = border.getBorderInsets(this);
			
			if (insets != null)
			{
				startX = insets.left;
				startY = insets.top;
				endX = getWidth() - insets.right;
				endY = getHeight() - insets.bottom;
			}
		}
		
		// Four corner value labels whose measured sizes reserve the left margin (wider of bottom
		// and top) and the bottom margin (taller of left and right).
		String strBottom = MainMenuButtonInfo.A_B_C_D("1%");
		String strTop = MainMenuButtonInfo.A_B_C_D("223'");
		String strLeft = MainMenuButtonInfo.A_B_C_D("1%");
		String strRight = MainMenuButtonInfo.A_B_C_D("223'");
		
		Rectangle2D bottomBounds = g2.getFontMetrics().getStringBounds(strBottom, g2);
		Rectangle2D topBounds = g2.getFontMetrics().getStringBounds(strTop, g2);
		Rectangle2D leftBounds = g2.getFontMetrics().getStringBounds(strLeft, g2);
		Rectangle2D rightBounds = g2.getFontMetrics().getStringBounds(strRight, g2);
		Rectangle2D xLabelBounds = g2.getFontMetrics().getStringBounds(xAxisLabel, g2);
		Rectangle2D yLabelBounds = g2.getFontMetrics().getStringBounds(yAxisLabel, g2);
		
		// Example: with startX 0 and the wider left-margin label 30 px wide, the grid starts at x
		// = 0 + 30 + 5 = 35.
		int stdGridX = (int)(startX + (Math.max(bottomBounds.getWidth(), topBounds.getWidth()) + outerGridPad));
		int stdGridY = (int)(endY - (Math.max(leftBounds.getHeight(), rightBounds.getHeight()) + outerGridPad));
		
		if (displayHaltoneImage)
		{
			stdGridY -= halftoneHeight + outerGridPad;
		}
		
		// Both rectangles are rebuilt on every paint; the halftone strip sits at the bottom, above
		// the padding, sharing the grid's x range.
		gridRect = new Rectangle(stdGridX, startY, endX - stdGridX, stdGridY - startY);
		halftoneRect = new Rectangle(stdGridX, endY - halftoneHeight - outerGridPad, endX - stdGridX, halftoneHeight);
		
		// draw background grid
		g2.setColor(Color.BLACK);
		g2.drawRect(gridRect.x, gridRect.y, gridRect.width - 1, gridRect.height - 1);
		
		// Bottom and top labels are right-aligned a pad's width left of the grid edge.
		g2.drawString(strBottom, (int)(stdGridX - bottomBounds.getWidth()) - outerGridPad, stdGridY - (int)bottomBounds.getHeight() + fontSize + descent);
		g2.drawString(strTop, (int)(stdGridX - topBounds.getWidth()) - outerGridPad, startY + (int)topBounds.getHeight() - descent);
		
		g2.drawString(strLeft, stdGridX, stdGridY + (int)leftBounds.getHeight() + descent - outerGridPad);
		g2.drawString(strRight, (int)(endX - rightBounds.getWidth()), stdGridY + (int)leftBounds.getHeight() + descent - outerGridPad);
		
		// Example: start 40, end 370 and a 50 px caption place the caption at 40 + (330 - 50) / 2
		// = 180.
		double start = stdGridX + leftBounds.getWidth();
		double end = endX - rightBounds.getWidth();
		g2.drawString(xAxisLabel, (int)(start + (end - start - xLabelBounds.getWidth()) / 2.0), stdGridY + (int)leftBounds.getHeight() + descent - outerGridPad);
		
		// The transform is saved so that drawing after the rotated caption uses normal coordinates
		// again.
		AffineTransform at = g2.getTransform();
		g2.rotate(-Math.toRadians(90));
		
		// centre the rotated label vertically along the grid
		double yLabelPos = -(stdGridY - (stdGridY - startY - yLabelBounds.getWidth()) / 2.0);
		g2.drawString(yAxisLabel, (int)yLabelPos, stdGridX - outerGridPad);
		
		g2.setTransform(at);
		
		// draw curves
		stdGridX += 1;
		startY += 1;
		endX -= 2;
		stdGridY -= 2;
		
		// Shapes are cached in paths and rebuilt only when dirty, using the bounds just measured.
		if (dirty)
		{
			calculateCurves(stdGridX, startY, endX, stdGridY);
			if (displayHaltoneImage) calculateHalftoneData();
		}
		
		// Each region's falling edge can run past the grid, so painting is clipped to the grid
		// intersected with the existing clip.
		Shape clip = g2.getClip();
		Rectangle2D.Double rect = new Rectangle2D.Double(stdGridX, startY, endX - stdGridX + 1, stdGridY - startY + 1);
		
		if (clip instanceof Rectangle2D)
		{
			g2.setClip(((Rectangle2D)clip).createIntersection(rect));
		}
		else
		{
			g2.setClip(stdGridX, startY, endX - stdGridX + 1, stdGridY - startY + 1);
		}
		
		// The gradient varies only horizontally, from alpha 5 at the left edge to 100 at the
		// right.
		Color minColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 5);
		Color maxColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 100);
		GradientPaint gp = new GradientPaint(stdGridX, 0, minColor, endX, 0, maxColor);
		g2.setPaint(gp);
		
		// Merging lets a single fill and a single outline cover every region; with connect set,
		// each region's opening move becomes a line from the previous region's closing point, and
		// both points lie on the bottom edge.
		GeneralPath mergedFill = new GeneralPath();
		
		for (GeneralPath path : paths)
		{
			mergedFill.append(path, true);
		}

		g2.fill(mergedFill);
		
		g2.setColor(Color.BLACK);
		g2.draw(mergedFill);
		
		g2.setClip(clip);
		
		// draw halftone image
		if (halftoneImage != null && displayHaltoneImage)
		{
			// The strip image is scaled into halftoneRect over a white background.
			g2.drawImage(halftoneImage, halftoneRect.x, halftoneRect.y, (int)halftoneRect.getWidth(), (int)halftoneRect.getHeight(), Color.WHITE, null);
			
			g2.setColor(Color.BLACK);
			g2.drawRect(halftoneRect.x, halftoneRect.y, halftoneRect.width - 1, halftoneRect.height - 1);
		}
		
		g2.setClip(clip);
		
		// When disabled, a translucent grey layer covers the whole component.
		if (!isEnabled())
		{
			g2.setColor(new Color(196, 196, 196, 128));
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Builds one closed path per entry inside the given inner grid bounds: p1 on the bottom edge
	 * at the previous peak's x, p2 at the peak, offset by the entry's share of the total
	 * restriction and raised by restriction/255 of the height, and p3 back on the bottom edge at
	 * twice that offset. Example: restrictions 200, 255 and 120 total 575, so across 350 px the
	 * first peak sits 121 px right of startX.
	 */
	private void calculateCurves(int startX, int startY, int endX, int endY)
	{
		paths.clear();
		points.clear();
		
		// Total of all restrictions; each entry's width is its fraction of this total.
		int maxInk = 0;
		
		if (inkRestrictionList != null && inkRestrictionList.size() > 0)
		{
			for (InkRestriction entry : inkRestrictionList)
			{
				maxInk += entry.getRestriction();
			}
		}
		
		// Chains the regions: each one starts where the previous peak was, so neighbouring regions
		// overlap.
		double lastP2x = startX;
		
		if (inkRestrictionList != null)
		{
			for (InkRestriction entry : inkRestrictionList)
			{
				int pixel = entry.getRestriction();
				// Position used to find the next entry and to detect the last one.
				int index = inkRestrictionList.indexOf(entry);
				
				Point p1 = new Point(0, 0);
				Point p2 = new Point((int)((double)pixel / maxInk * (endX - startX)), (int)((double)pixel / (double)255 * (endY - startY + 1)));
				Point p3 = new Point((int)(2 * p2.getX()), 0);
				
				p1.x += lastP2x;
				p2.x += lastP2x;
				p3.x += lastP2x;
				
				// Flips y so that larger values rise; the baseline is endY + 1.
				p1.y = endY - p1.y + 1;
				p2.y = endY - p2.y + 1;
				p3.y = endY - p3.y + 1;
				
				// Stored before the last-entry shift below, so the map keeps the computed peak.
				points.put(entry, p2);
				
				lastP2x = p2.x;
				
				// The last peak is pushed to the right edge so that the final region reaches the
				// side of the grid; p3 was already computed and is unaffected.
				if (index == inkRestrictionList.size() - 1)
				{
					p2.x = endX + 1;
				}
				
				GeneralPath mixedPath = new GeneralPath();
				mixedPath.moveTo(p1.x, p1.y);
				
				// find trailing transition for P1
				int prevTrans = 0;
				
				if (transitionList != null && transitionList.size() > 0)
				{
					for (Transition transition : transitionList)
					{
						if (transition.getChannel().equals(entry.getChannel()))
						{
							prevTrans = transition.getTransition();
						}
					}
				}
				
				if (prevTrans != 0)
				{
					// configure curve
					int factor = (int)(prevTrans / 255.0 * 10 * bowFactor * (entry.getRestriction() / 255.0));
					Point cp1 = new Point(p1.x + factor, p1.y);
					
					// The control point lies level with p1, so the rising edge leaves the baseline
					// flat before bending up to p2.
					mixedPath.append(new QuadCurve2D.Double(p1.x, p1.y, cp1.x, cp1.y, p2.x, p2.y), true);
				}
				else
				{
					// create a line between p1 and p2
					mixedPath.lineTo(p2.x, p2.y);
				}
				
				// find the leading transition for P2
				int nextTrans = 0;
				
				// The next entry's transition shapes this region's falling edge; channels are
				// matched ignoring case.
				if (transitionList != null && transitionList.size() > 0 && index + 1 < inkRestrictionList.size())
				{
					InkRestriction nextEntry = inkRestrictionList.get(index + 1);
					
					for (Transition transition : transitionList)
					{
						if (transition.getChannel().equalsIgnoreCase(nextEntry.getChannel()))
						{
							nextTrans = transition.getTransition();
						}
					}
				}
				
				if (nextTrans != 0)
				{
					int factor = (int)(nextTrans / 255.0 * 10 * bowFactor * (entry.getRestriction() / 255.0));
					Point cp1 = new Point(p2.x + factor, p2.y);
					
					mixedPath.append(new QuadCurve2D.Double(p2.x, p2.y, cp1.x, cp1.y, p3.x, p3.y), true);
				}
				
				// Without a falling curve, this line draws the straight edge from p2 to p3; after
				// a curve, it ends where the curve already ends.
				mixedPath.lineTo(p3.x, p3.y);
				mixedPath.lineTo(p1.x, p1.y);
				mixedPath.closePath();
				
				// A copy is stored and the working path is then reset.
				paths.add(new GeneralPath(mixedPath));
				
				mixedPath.reset();
			}
		}
		
		dirty = false;
	}
	
	/**
	 * Builds the strip image once, at the strip size current at that moment; later paints scale
	 * that same image into the current rectangle.
	 */
	private void calculateHalftoneData()
	{
		// the data is only created once
		if (halftoneImage != null)
		{
			return;
		}
		
		halftoneImage = ImageUtil.createOnscreenImage((int)(halftoneRect.getWidth()), (int)(halftoneRect.getHeight()), 1);
		
		for (int x = 0; x < halftoneRect.getWidth(); x++)
		{
			for (int y = 0; y < halftoneRect.getHeight(); y++)
			{
				// Colour probability rises linearly with x: at x 50 of 200 px, a pixel is coloured
				// a quarter of the time, and the pattern differs on each run.
				if (Math.random() < x / halftoneRect.getWidth())
				{
					halftoneImage.setRGB(x, y, fillColor.getRGB());
				}
				else
				{
					halftoneImage.setRGB(x, y, Color.WHITE.getRGB());
				}
			}
		}
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// Fixed base size of 400 by 180, made taller when the strip is shown.
		Dimension dim = new Dimension(400, 180);
		
		if (displayHaltoneImage)
		{
			dim.height += halftoneHeight;
		}
		
		return dim;
	}
	
	public static void main(String[] args)
	{
		LookAndFeelManager.setAlloyLookAndFeel();
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		frame.setLocationRelativeTo(null);
		
		JPanel panel = new JPanel(new StackedBorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		final Vector<InkRestriction> irList = new Vector<InkRestriction>();
		// Three demo entries with restrictions 200, 255 and 120, and transitions for the second
		// and third channels.
		irList.add(new InkRestriction(MainMenuButtonInfo.A_B_C_D("mc"), 200));
		irList.add(new InkRestriction(MainMenuButtonInfo.A_B_C_D("D1"), 255));
		irList.add(new InkRestriction(MainMenuButtonInfo.A_B_C_D("D4"), 120));
		
		final Vector<Transition> transitionList = new Vector<Transition>();
		transitionList.add(new Transition(MainMenuButtonInfo.A_B_C_D("D1"), 5));
		transitionList.add(new Transition(MainMenuButtonInfo.A_B_C_D("D4"), 5));
		
		final InkRestrictionGraph graph = new InkRestrictionGraph(irList, transitionList, Color.CYAN);
		
		panel.add(graph);
		
		JPanel trPanel = new JPanel();
		trPanel.setLayout(new BoxLayout(trPanel, BoxLayout.Y_AXIS));
		
		JLabel label = new JLabel(MainMenuButtonInfo.A_B_C_D("Utdnxmsohh+Idd{~\u0080~"));
		label.setAlignmentX(0.5f);
		
		trPanel.add(label);
		
		JPanel trPanelContent = new JPanel();
		trPanelContent.setLayout(new BoxLayout(trPanelContent, BoxLayout.X_AXIS));
		
		// Spinner from 0 to 10, starting at 5; each change replaces the transition at index 0 and
		// calls setData, which marks the graph dirty and repaints it.
		final JSpinner trans1 = new JSpinner(new SpinnerNumberModel(5, 0, 10, 1));
		trans1.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				transitionList.set(0, new Transition(MainMenuButtonInfo.A_B_C_D("D1"), (Integer)trans1.getValue()));
				graph.setData(irList, transitionList);
			}
		});
		
		final JSpinner trans2 = new JSpinner(new SpinnerNumberModel(5, 0, 10, 1));
		trans2.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				transitionList.set(1, new Transition(MainMenuButtonInfo.A_B_C_D("D4"), (Integer)trans2.getValue()));
				graph.setData(irList, transitionList);
			}
		});
		
		JPanel springPanel = new JPanel(new SpringLayout());
		
		springPanel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("D19")));
		springPanel.add(trans1);
		
		springPanel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("D49")));
		springPanel.add(trans2);
		
		// Arranges the two label and spinner pairs as a compact two-by-two grid.
		SpringUtilities.makeCompactGrid(springPanel, 2, 2, 0, 0, 10, 5);
		
		trPanelContent.add(Box.createHorizontalGlue());
		trPanelContent.add(springPanel);
		trPanelContent.add(Box.createHorizontalGlue());
		
		trPanel.add(trPanelContent);
		
		panel.add(trPanel, MainMenuButtonInfo.A_B_C_D("Toxxm"));
		
		frame.setContentPane(panel);
		frame.pack();
		frame.setVisible(true);
	}
}
