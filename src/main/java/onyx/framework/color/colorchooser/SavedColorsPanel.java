/*
 * Draws a fixed grid of saved colors as square swatches, numCols by numRows, taken from an
 * ISavedColorsProvider, marks the selected cell with a highlight frame and turns mouse presses
 * into a new selected cell. The panel registers one repaint listener on its provider so the
 * provider can trigger redraws after its data changes; changeColorsProvider moves that
 * registration to another provider. TestSavedColorsProvider is an in-memory provider keyed by grid
 * Point, which main shows with buttons that store a color at the selected cell. SavedColor pairs a
 * color with its name and its AWT paint color.
 */
package onyx.framework.color.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import onyx.framework.activeobject.IResponse;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.ui.ToolPanelUI;

import unnamed.Listener;

/**
 * Visualization component for an ISavedColorsProvider:
 * paints the provider's saved colors as a grid of swatches,
 * highlights the selected location and lets the user
 * select a location with the mouse.
 */
public class SavedColorsPanel extends JPanel implements MouseListener
{
	private static Color defaultColor = Color.WHITE;
	private static Color highlightColor = Color.BLUE;
	
	// Once these are set they shouldn't be changed.
	// Changing them will have unexpected results.
	public static int numRows = 3;
	public static int numCols = 3;
	
	/**
	 * Swatch edge in pixels; paddingSize is the gap before each swatch and after the last, so one
	 * grid step is swatchSize plus paddingSize.
	 */
	private int swatchSize;
	private int paddingSize;
	
	/**
	 * Never null after construction, since a null argument is replaced by an empty provider.
	 */
	ISavedColorsProvider colorsProvider;
	
	/**
	 * One listener instance kept in a field so the same object can later be removed from the
	 * provider.
	 */
	private IResponse repaintListener = new IResponse()
	{
		public void respond()
		{
			repaint();
		}
	};
	
	public SavedColorsPanel(ISavedColorsProvider colorsProvider,
	        int swatchSize,
	        int paddingSize)
	{
	    this(colorsProvider);
	    // Overrides the defaults of 20 and 2 set by the one-argument constructor.
	    this.swatchSize = swatchSize;
	    this.paddingSize = paddingSize;
	}

	public SavedColorsPanel(ISavedColorsProvider colorsProvider)
	{
		setOpaque(false);
		swatchSize = 20;
		paddingSize = 2;
		
		if (colorsProvider == null)
		{
			// Empty provider: every swatch paints in defaultColor, the selection stays null so the
			// highlight sits at cell (0, 0), and listener calls do nothing.
			this.colorsProvider = new ISavedColorsProvider()
			{
				public Color getPaintColor(int rowX, int upY)
				{
					return null;
				}

				public void setSelectedLocation(Point selectedLocation)
				{
				}

				public Point getSelectedLocation()
				{
					return null;
				}
				
				public void addRepaintListener(IResponse rListener)
				{
				}
			
				public void removeRepaintListener(IResponse rListener)
				{
				}
			};
		}
		else
		{
			this.colorsProvider = colorsProvider;
		}
		this.colorsProvider.addRepaintListener(repaintListener);
		addMouseListener(this);
	}
	
	public void changeColorsProvider(ISavedColorsProvider colorsProvider)
	{
		// A null provider is ignored and the current one kept.
		if (colorsProvider == null)
		{
			return;
		}
		
		// Switch the repaint listeners.
		this.colorsProvider.removeRepaintListener(repaintListener);
		// Assigned only after unregistering from the old provider, which then can no longer
		// repaint this panel.
		this.colorsProvider = colorsProvider;
		this.colorsProvider.addRepaintListener(repaintListener);
		
		repaint();
	}
	
	public void mousePressed(MouseEvent mev)
	{
		int globalSize = paddingSize + swatchSize;
		
		// Maps a pixel to a cell by integer division by the grid step; with the defaults the step
		// is 22, so x = 50 gives column 2 and x = 70 gives 3, clamped to 2 below. Presses on
		// padding fall to the cell on their left or above.
		int newX = mev.getX() / globalSize;
		int newY = mev.getY() / globalSize;
		
		if (newX < 0)
		{
			newX = 0;
		}
		else if (newX >= numCols)
		{
			newX = numCols - 1;
		}
		if (newY < 0)
		{
			newY = 0;
		}
		else if (newY >= numRows)
		{
			newY = numRows - 1;
		}
		
		Point selected = new Point(newX, newY);
		// An unchanged cell causes no call and no repaint; with the empty provider, which returns
		// null, every press sets and repaints.
		if (!selected.equals(colorsProvider.getSelectedLocation()))
		{
			colorsProvider.setSelectedLocation(selected);
			repaint();
		}
	}
	
	public void mouseClicked(MouseEvent mev)
	{
	}
	
	public void mouseReleased(MouseEvent mev)
	{
	}
	
	public void mouseEntered(MouseEvent mev)
	{
	}
	
	public void mouseExited(MouseEvent mev)
	{
	}
	
	public Dimension getPreferredSize()
	{
		// Each axis has one more padding than swatches; for 3 cells, 20 and 2 this is 3*20 + 4*2 =
		// 68 pixels.
		int width = numCols * swatchSize + (numCols + 1) * paddingSize;
		int height = numRows * swatchSize + (numRows + 1) * paddingSize;
		return new Dimension(width, height);
	}
	
	public void paintComponent(Graphics g)
	{
		int globalSize = paddingSize + swatchSize;
		Point selectedLocation =
		    colorsProvider.getSelectedLocation();
		// A null location highlights cell (0, 0).
		if (selectedLocation == null)
		{
		    selectedLocation = new Point();
		}
		else
		{
		    // Clamping writes into the Point object the provider returned; for
		    // TestSavedColorsProvider that is its own field, so its starting (-1, 3) becomes (0,
		    // 2) at the first paint.
		    if (selectedLocation.x < 0)
			{
			    selectedLocation.x = 0;
			}
		    else if (selectedLocation.x >= numCols)
			{
			    selectedLocation.x = numCols - 1;
			}
		    if (selectedLocation.y < 0)
			{
			    selectedLocation.y = 0;
			}
		    else if (selectedLocation.y >= numRows)
			{
			    selectedLocation.y = numRows - 1;
			}
		}
		
		int selectedLocationX = globalSize * selectedLocation.x;
		int selectedLocationY = globalSize * selectedLocation.y;
		
		g.setColor(highlightColor);
		// The highlight square is one step plus one padding wide, covering the selected swatch and
		// the padding on all four sides; for cell (1, 0) with the defaults it spans x 22 to 46 and
		// y 0 to 24.
		g.fillRect(selectedLocationX, selectedLocationY,
				   globalSize + paddingSize, globalSize + paddingSize);
		selectedLocationX += paddingSize;
		selectedLocationY += paddingSize;
		// Clears the swatch area to the background so a translucent saved color is not blended
		// with the highlight; only a padding-wide frame of highlight stays visible.
		g.setColor(getBackground());
		g.fillRect(selectedLocationX, selectedLocationY,
				   swatchSize, swatchSize);
			
		Color paintColor;
		int x, y;
			
		for (int i = 0; i < numRows; i++)
		{
			for (int j = 0; j < numCols; j++)
			{
				// First argument is the column j, second the row i.
				paintColor = colorsProvider.getPaintColor(j, i);
				if (paintColor == null)
				{
					paintColor = defaultColor;
				}
				x = globalSize * j + paddingSize;
				y = globalSize * i + paddingSize;
				g.setColor(paintColor);
				g.fillRect(x, y, swatchSize, swatchSize);
			}
		}
	}
	
	public static interface ISavedColorsProvider
	{
		public int savedColorsRows = 3;
		public int savedColorsCols = 3;
		
		public Color getPaintColor(int savedColorsRowsX, int savedColorsColsY);
		public void setSelectedLocation(Point selectedLocation);
		public Point getSelectedLocation();
		public void addRepaintListener(IResponse repaintListener);
		public void removeRepaintListener(IResponse repaintListener);
	}
	
	public static class TestSavedColorsProvider implements ISavedColorsProvider
	{
		/**
		 * Keyed by Point, whose equals and hashCode use x and y, so a fresh Point(1, 0) finds the
		 * entry stored under another Point(1, 0).
		 */
		private HashMap<Point, SavedColor> savedColors;
		private Point selectedLoc;
		private Collection<IResponse> repaintListeners;
		
		public TestSavedColorsProvider()
		{
			savedColors = new HashMap<Point, SavedColor>();
			
			// Just for testing we'll do this instead of loading
			// it in.
			savedColors.put(new Point(0, 0), new SavedColor(new OnxColor(255, 0, 0),
							                                Listener.A_B_C_D("Seg")));
			savedColors.put(new Point(1, 0), new SavedColor(new OnxColor(0, 255, 0, 128),
							                                Listener.A_B_C_D("Hthgk)svjhz")));
			savedColors.put(new Point(2, 0), new SavedColor(new OnxColor(255, 0, 0),
					                                        Listener.A_B_C_D("Seg")));
			savedColors.put(new Point(0, 1), new SavedColor(new OnxColor(0, 255, 0, 128),
							                                Listener.A_B_C_D("Hthgk)svjhz")));
			savedColors.put(new Point(1, 1), new SavedColor(new OnxColor(0, 0, 255),
					                                        Listener.A_B_C_D("Cnxg")));
			savedColors.put(new Point(2, 1), new SavedColor(new OnxColor(255, 0, 0),
					                                        Listener.A_B_C_D("Seg")));
			savedColors.put(new Point(0, 2), new SavedColor(new OnxColor(0, 255, 0, 128),
							                                Listener.A_B_C_D("Hthgk)svjhz")));
			savedColors.put(new Point(1, 2), new SavedColor(new OnxColor(255, 0, 0),
					                                        Listener.A_B_C_D("Seg")));
			savedColors.put(new Point(2, 2), new SavedColor(new OnxColor(0, 255, 0, 128),
							                                Listener.A_B_C_D("Hthgk)svjhz")));
			// Same key as the first put, so this entry replaces it and cell (0, 0) holds the (0,
			// 0, 255) color.
			savedColors.put(new Point(0, 0), new SavedColor(new OnxColor(0, 0, 255),
					                                        Listener.A_B_C_D("Cnxg")));

			// Starts outside the 3 by 3 grid; the panel clamps it when painting.
			selectedLoc = new Point(-1, 3);
			repaintListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());
		}
		
		public Color getPaintColor(int rowX, int upY)
		{
			Point p = new Point(rowX, upY);
			SavedColor sc = savedColors.get(p);
			if (sc == null)
			{
				return null;
			}
			return sc.getPaintColor();
		}

		public void setSelectedLocation(Point selectedLocation)
		{
			// Stores the given Point object itself and notifies no one; the panel repaints on its
			// own after a press.
			selectedLoc = selectedLocation;
		}
		
		public Point getSelectedLocation()
		{
			return selectedLoc;
		}
		
		public void addRepaintListener(IResponse repaintListener)
		{
			if (repaintListener == null || repaintListeners.contains(repaintListener))
			{
				return;
			}
			
			repaintListeners.add(repaintListener);
		}
		
		public void removeRepaintListener(IResponse repaintListener)
		{
			if (repaintListener == null || !repaintListeners.contains(repaintListener))
			{
				return;
			}
			
			repaintListeners.remove(repaintListener);
		}
		
		private void notifyRepaintListeners()
		{
			// Snapshot so a listener may unregister itself during respond.
			IResponse[] rListeners = repaintListeners.toArray(new IResponse[0]);
			for (IResponse r : rListeners)
			{
				r.respond();
			}
		}
		
		public void setSelectedColor(OnxColor c, String colorName)
		{
			SavedColor sc = new SavedColor(c, colorName);
			// Replaces whatever was saved at the current selection, then lets registered panels
			// repaint through their listeners.
			savedColors.put(selectedLoc, sc);
			notifyRepaintListeners();
		}
	}
	
	public static class SavedColor
	{
		private OnxColor color;
		private String colorName;
		private Color paintColor;
		
		public SavedColor(OnxColor color, String colorName)
		{
			// A null color leaves color and paintColor null and the name at its initial value; the
			// panel paints a null paint color as defaultColor.
			this.color = null;
			this.colorName = Listener.A_B_C_D("");
			paintColor = null;
			
			if (color == null)
			{
				return;
			}
			
			this.color = color;
			// The true flag keeps the top byte of getRGB's value as alpha instead of forcing the
			// color opaque.
			paintColor = new Color(color.getRGB(),
							   	   true);
			
			// A null or empty name is replaced by one generated from the color's components.
			if (colorName == null || colorName.length() < 1)
			{
				this.colorName = ColorHelper.createComponentNamePercent(this.color);
			}
			else
			{
				this.colorName = colorName;
			}
		}
		
		public OnxColor getColor()
		{
			return color;
		}
		
		public String getColorName()
		{
			return colorName;
		}
		
		public Color getPaintColor()
		{
			return paintColor;
		}
	}
	
	public static void main(String[] args)
	{
		JFrame jf = new JFrame();
		jf.setTitle(Listener.A_B_C_D("TaugaGjlh|z\\ndld1Fxaa"));
		jf.setSize(new Dimension(200, 200));
		jf.setLocation(400, 400);
		jf.setDefaultCloseOperation(
				WindowConstants.EXIT_ON_CLOSE);
		
		// Final so the button listeners below can reach it.
		final TestSavedColorsProvider cProvider = new TestSavedColorsProvider();
		SavedColorsPanel p = new SavedColorsPanel(cProvider);
		
		// Each button saves its color at the currently selected cell; the provider's repaint
		// listener then redraws the panel.
		JButton jbtnA = ToolPanelUI.getButton(Listener.A_B_C_D("najg%Xdd"), null);
		jbtnA.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aev)
			{
				cProvider.setSelectedColor(new OnxColor(255, 0, 0), Listener.A_B_C_D("Seg"));
			}
		});
		
		JButton jbtnB = ToolPanelUI.getButton(Listener.A_B_C_D("najg%Cucnh(`\u007fma}aqaw{b"), null);
		jbtnB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aev)
			{
				cProvider.setSelectedColor(new OnxColor(0, 255, 0, 128), Listener.A_B_C_D("Hthgk)svjhz"));
			}
		});
		
		JButton jbtnC = ToolPanelUI.getButton(Listener.A_B_C_D("najg%Hksn"), null);
		jbtnC.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aev)
			{
				cProvider.setSelectedColor(new OnxColor(0, 0, 255), Listener.A_B_C_D("Cnxg"));
			}
		});
		
		JPanel jp = ToolPanelUI.getStackedBorderPanel();
		jp.add(p, Listener.A_B_C_D("Demxbx"));
		jp.add(jbtnA, Listener.A_B_C_D("Toxxm"));
		jp.add(jbtnB, Listener.A_B_C_D("Toxxm"));
		jp.add(jbtnC, Listener.A_B_C_D("Toxxm"));
		
		jf.getContentPane().add(jp);
		jf.setVisible(true);
	}
}
