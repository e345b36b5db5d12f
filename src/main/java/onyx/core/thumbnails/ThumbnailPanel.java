/*
 * Shows a grid of tiles for a list of files, each drawn first with a "loading" image and later
 * with its thumbnail or icon. updatePanel rebuilds the tiles and queues a ThumbRequestor on one
 * shared background thread. It gets thumbnail futures from ThumbnailManager for supported file
 * types and sets shell or system icons for the rest, then ThumbUpdator polls the futures every 500
 * ms and puts finished images, or a "no image" picture, into their tiles. Selection lives on each
 * tile and changes by click, Ctrl or Shift click, rubber-band drag and shortcut keys; the count is
 * reported through SelectionListener. The futures map is shared between the scheduled tasks and is
 * only touched while holding futuresLock.
 */
package onyx.core.thumbnails;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.controls.layout.FlowScrollPaneLayout;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.FileType;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.SystemUtils;

import sun.awt.shell.ShellFolder;

@LanguageResourceKey("framework/controls")
@SuppressWarnings("serial")
public class ThumbnailPanel extends JPanel implements MouseListener, MouseMotionListener, HierarchyListener, ComponentListener
{
	/**
	 * Cache directory handed to ThumbnailManager: an application property joined by File.separator
	 * to a fixed sub-folder name.
	 */
	private static final String THUMB_DIR = OnyxApp.getProperty(AboutTab.A_B_C_D("tewxnlbuXndz")) + File.separator + AboutTab.A_B_C_D("CtnuxauEjkco");

	/**
	 * Stays null until a collection is given; while null, updatePanel adds no tiles.
	 */
	private ArrayList<File> filesToDisplay;
	/**
	 * Tiles in the same order as filesToDisplay; lastThumb and selectThumbnails index into this
	 * list, and each rebuild replaces it with a new list.
	 */
	private ArrayList<ThumbLabel> labels = new ArrayList<ThumbLabel>();
	private ThumbnailManager thumbManager;
	private BufferedImage noImage;
	private BufferedImage loadingImage;
	/**
	 * Edge length in pixels of the square image area; the two pictures built by createImage and
	 * every thumbnail request use it.
	 */
	private int thumbSize = 92;
	private SelectionListener listener;
	/**
	 * Selection count passed to the listener; mouseReleased recounts it from the tiles, other
	 * paths adjust it directly.
	 */
	private int thumbsSelected = 0;
	/**
	 * Anchor index into labels for Shift-click ranges; plain clicks and Ctrl selection move it,
	 * and a rebuild resets it to 0.
	 */
	private int lastThumb = 0;
	/**
	 * Pending loads mapped to the tile each result belongs to; read and changed only inside
	 * synchronized (futuresLock).
	 */
	private HashMap<Future<BufferedImage>, ThumbLabel> futures = new HashMap<Future<BufferedImage>, ThumbLabel>();
	private Object futuresLock = new Object();
	private FileSystemView fsv;
	private FlowScrollPaneLayout layout;
	/**
	 * True only once a drag has moved at least 5 pixels from the press point; paint draws the
	 * rectangle only then, and mouseReleased skips click handling after such a drag.
	 */
	private boolean dragging = false;
	private Point startPoint;
	private Point currentPoint;
	Stroke stroke = new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10f, new float[] { 2f, 4f }, 0f);
	
	private final static int spacing = 3;
	/**
	 * Width of the selection border drawn around the image area.
	 */
	private final static int borderSize = 2;
	/**
	 * Width of the hover border drawn around the whole tile.
	 */
	private final static int activeSize = 1;

	private final static Color selectionColor = Customizer.getInstance().getColor(AboutTab.A_B_C_D("teoghrpigWjeac}"));
	private final static Color activeColor = Customizer.getInstance().getColor(AboutTab.A_B_C_D("iiflimbp}Wjeac}"));
	private final static Color panelColor = Customizer.getInstance().getColor(AboutTab.A_B_C_D("uonpgeuYlgge\u007f"));
	/**
	 * Transparent borders with the same widths as the coloured ones, so a tile keeps its size when
	 * selection or hover changes and the layout does not shift.
	 */
	private final static Border noBorder = BorderFactory.createLineBorder(new Color(0, 0, 0, 0), borderSize);
	private final static Border selectionBorder = BorderFactory.createLineBorder(selectionColor, borderSize);
	private final static Border activeBorder = BorderFactory.createLineBorder(activeColor, activeSize);
	private final static Border inactiveBorder = BorderFactory.createLineBorder(new Color(0, 0, 0, 0), activeSize);

	/**
	 * Shared by every panel; with a single thread, requestor, updater and canceller tasks run one
	 * at a time in scheduled order.
	 */
	private static ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new ThreadCreator());

	/**
	 * Receives the selection count after each change and a call on every double click.
	 */
	public interface SelectionListener
	{
		public void thumbnailCount(int count);

		public void doubleClicked();
	}

	public ThumbnailPanel(Collection<File> files)
	{
		this();
		if (files != null)
		{
			filesToDisplay = new ArrayList<File>(files);
			updatePanel();
		}
	}

	public ThumbnailPanel()
	{
		super();
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		layout = new FlowScrollPaneLayout(FlowLayout.LEFT);
		setLayout(layout);

		fsv = FileSystemView.getFileSystemView();

		// The two pictures are drawn at the default size of 92; the size-taking constructors and
		// setThumbSize redraw them when the size differs.
		noImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYgg\u007fUn|pg}qq\u0080r")));
		loadingImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYeglpfdj")));
		try
		{
			thumbManager = new ThumbnailManager(new File(THUMB_DIR));
		}
		catch (PersistenceException e)
		{}

		createInputMap();
		addHierarchyListener(this);
	}

	/**
	 * The pictures are redrawn here because this() already drew them at the default size.
	 */
	public ThumbnailPanel(int thumbSize)
	{
		this();
		if (this.thumbSize != thumbSize)
		{
			this.thumbSize = thumbSize;
			noImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYgg\u007fUn|pg}qq\u0080r")));
			loadingImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYeglpfdj")));
		}
	}

	public ThumbnailPanel(int thumbSize, Collection<File> files)
	{
		this();
		if (this.thumbSize != thumbSize)
		{
			this.thumbSize = thumbSize;
			noImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYgg\u007fUn|pg}qq\u0080r")));
			loadingImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYeglpfdj")));
		}
		if (files != null)
		{
			filesToDisplay = new ArrayList<File>(files);
			updatePanel();
		}
	}

	/**
	 * Rebuilds all tiles: clears the old ones, resets anchor and count, adds one tile per file
	 * showing the loading picture, and hands a file-to-tile map to a ThumbRequestor. The
	 * LinkedHashMap keeps display order for the requests; if a File appears twice, only its later
	 * tile is in the map.
	 */
	private void updatePanel()
	{
		removeAll();
		lastThumb = 0;
		thumbsSelected = 0;
		LinkedHashMap<File, ThumbLabel> tempMap = new LinkedHashMap<File, ThumbLabel>();
		labels = new ArrayList<ThumbLabel>();
		if (filesToDisplay != null)
		{
			for (File f : filesToDisplay)
			{
				ThumbLabel ul = createLabel(f.getName(), loadingImage, f);
				tempMap.put(f, ul);
				labels.add(ul);
				add(ul);
			}
		}
		// An empty list adds no tiles, so no request task is queued.
		if (getComponentCount() > 0)
			scheduler.schedule(new ThumbRequestor(tempMap), 0, TimeUnit.SECONDS);

		validate();
		repaint();
	}

	/**
	 * When the panel becomes shown inside a JScrollPane it sets the scroll increments and listens
	 * for viewport resizes; remove-then-add keeps a single registration across repeated shows.
	 * When it stops showing, it removes its own mouse, component and hierarchy listeners from the
	 * panel itself, so later show events no longer reach it.
	 */
	public void hierarchyChanged(HierarchyEvent e)
	{
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
		{
			// once shown inside a scroll pane, register a listener for
			// when the viewport is resized
			// if there is no scroll pane then this will not be executed.
			Container scrollViewPort = getParent();
			if ((scrollViewPort instanceof JViewport) && (scrollViewPort.getParent() instanceof JScrollPane))
			{
				setScrollSize((JViewport) scrollViewPort, (JScrollPane) scrollViewPort.getParent());
				scrollViewPort.removeComponentListener(this);
				scrollViewPort.addComponentListener(this);
			}
		}
		else if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !isShowing())
		{
			removeMouseListener(this);
			removeMouseMotionListener(this);
			removeComponentListener(this);
			removeHierarchyListener(this);
		}
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * Called for the viewport, on which hierarchyChanged registered this panel, so increments
	 * follow the new viewport height.
	 */
	public void componentResized(ComponentEvent e)
	{
		Container scrollViewPort = getParent();
		if ((scrollViewPort instanceof JViewport) && (scrollViewPort.getParent() instanceof JScrollPane))
			setScrollSize((JViewport) scrollViewPort, (JScrollPane) scrollViewPort.getParent());
	}
	
	/**
	 * One scroll unit is one row: the first tile's preferred height plus the layout's vertical
	 * gap. A block is as many whole rows as fit in the viewport; with a 135 px row and a 500 px
	 * viewport, 500 / 135 = 3, giving a block of 405. The view is also scrolled back to the top.
	 */
	private void setScrollSize(JViewport scrollViewPort, JScrollPane sp)
	{
		if (getComponentCount() > 0)
		{
			int size = getComponent(0).getPreferredSize().height + layout.getVgap();
			JScrollBar vbar = sp.getVerticalScrollBar();
			vbar.setUnitIncrement(size);
			vbar.setBlockIncrement((scrollViewPort.getHeight() / size) * size);
			vbar.setValue(0);
		}
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW lets the shortcuts fire while any component in the window has focus.
	 * Shortcut+A selects all tiles, and Shift+Shortcut+A deselects them; each input-map entry and
	 * action-map entry uses the same computed string, so the keystroke finds its action.
	 */
	private void createInputMap()
	{
		final int shortcutKey = SystemUtils.getShortcutKeyMask();
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutKey), AboutTab.A_B_C_D("teoghrHle"));
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutKey | Event.SHIFT_MASK), AboutTab.A_B_C_D("eergiaftJfg"));

		getActionMap().put(AboutTab.A_B_C_D("teoghrHle"), new AbstractAction(AboutTab.A_B_C_D("teoghrHle"))
		{
			public void actionPerformed(ActionEvent e)
			{
				ArrayList<ThumbLabel> list = getAllLabels();
				if (list == null)
					return;
				for (ThumbLabel label : list)
					label.setSelected(true);
				// The count is set to the list size because every tile is now selected.
				thumbsSelected = list.size();
				notifyListener();
			}
		});

		getActionMap().put(AboutTab.A_B_C_D("eergiaftJfg"), new AbstractAction(AboutTab.A_B_C_D("eergiaftJfg"))
		{
			public void actionPerformed(ActionEvent e)
			{
				ArrayList<ThumbLabel> list = getAllLabels();
				if (list == null)
					return;
				for (ThumbLabel label : list)
					label.setSelected(false);
				thumbsSelected = 0;
				notifyListener();
			}
		});
	}

	/**
	 * Returns tiles whose bounds overlap the area in panel coordinates; partial overlap is enough.
	 * The rubber-band drag uses it.
	 */
	public ArrayList<ThumbLabel> getAllLabels(Rectangle area)
	{
		ArrayList<ThumbLabel> list = new ArrayList<ThumbLabel>();
		for (ThumbLabel label : labels)
			if (label.getBounds().intersects(area))
				list.add(label);
		return list;
	}

	/**
	 * Returns the live list, so callers that change it change the panel's own tile list.
	 */
	public ArrayList<ThumbLabel> getAllLabels()
	{
		return labels;
	}

	/**
	 * The collection is copied, so later changes by the caller do not affect the panel; unlike the
	 * constructors, a null collection throws NullPointerException from the ArrayList constructor.
	 */
	public void setFiles(Collection<File> files)
	{
		filesToDisplay = new ArrayList<File>(files);
		updatePanel();
	}

	public Collection<File> getSelectedFiles()
	{
		ArrayList<File> selected = new ArrayList<File>();
		for (ThumbLabel label : getAllLabels())
			if (label.isSelected())
				selected.add(label.getFile());
		return selected;
	}

	/**
	 * Only the tiles change; thumbsSelected and the listener are brought up to date on the next
	 * mouse release.
	 */
	public void deselectAllThumbnails()
	{
		for (ThumbLabel label : getAllLabels())
			label.setSelected(false);
	}

	/**
	 * Queued on the shared scheduler, so it runs after any request or update tasks already
	 * waiting.
	 */
	public void cancelThumbnails()
	{
		scheduler.schedule(new ThumbCanceller(), 0, TimeUnit.SECONDS);
	}

	/**
	 * ids are indexes into labels; an index outside the list throws IndexOutOfBoundsException, and
	 * the count and listener are not updated.
	 */
	public void selectThumbnails(int ids[])
	{
		for (int i : ids)
			labels.get(i).setSelected(true);
	}

	/**
	 * The same size is a no-op; otherwise both pictures are redrawn and every tile is rebuilt,
	 * which requests every thumbnail again at the new size.
	 */
	public void setThumbSize(int size)
	{
		if (thumbSize == size)
			return;
		thumbSize = size;
		noImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYgg\u007fUn|pg}qq\u0080r")));
		loadingImage = createImage(getString(AboutTab.A_B_C_D("qthvnarYeglpfdj")));
		updatePanel();
	}

	/**
	 * A null result shows the "no image" picture and marks the tile invalid.
	 */
	private void setPreview(ThumbLabel label, BufferedImage image)
	{
		if (image != null)
			label.setImage(image);
		else
		{
			label.setImage(noImage);
			label.setImageInvalid(true);
		}
	}

	/**
	 * The panel listens on each tile too, so presses, drags and releases on tiles reach the same
	 * handlers, which tell them apart by event source. A tooltip with the full name is set when
	 * the name is wider than the tile.
	 */
	private ThumbLabel createLabel(String name, BufferedImage image, File file)
	{
		ThumbLabel l = new ThumbLabel(name, image, SwingConstants.CENTER, file);
		l.setOpaque(false);
		l.setSelected(false);
		l.addMouseListener(this);
		l.addMouseMotionListener(this);
		FontMetrics fm = l.getFontMetrics(l.getFont());
		if (fm.stringWidth(name) > l.getPreferredSize().width)
			l.setToolTipText(name);
		return l;
	}

	/**
	 * Draws the message on a translucent thumbSize square in two passes. The first pass adds up
	 * line heights so the block can be centred vertically, and the second draws each line centred
	 * horizontally. For thumbSize 92 the wrap width is 82; if the lines total 30 px, drawing
	 * starts at y = (92 - 30) / 2 = 31.
	 */
	private BufferedImage createImage(String message)
	{
		BufferedImage i = ImageUtil.createOnscreenImage(thumbSize, thumbSize, Transparency.TRANSLUCENT);
		Graphics2D g2d = i.createGraphics();
		JLabel label = new JLabel();
		Font f = label.getFont();
		FontMetrics m = label.getFontMetrics(f);
		g2d.setFont(f.deriveFont(f.getStyle() | Font.BOLD, 10));
		FontRenderContext frc = g2d.getFontRenderContext();
		AttributedString message_style = new AttributedString(message);
		message_style.addAttribute(TextAttribute.FONT, this.getFont());
		LineBreakMeasurer measurer = new LineBreakMeasurer(message_style.getIterator(), frc);
		float wrappingWidth = Math.max(1, thumbSize - 10);
		int messageLen = 0;
		TextLayout layout = null;
		int lines = 0;
		int height = 0;
		while ((layout = measurer.nextLayout(wrappingWidth)) != null)
		{
			height += layout.getAscent() + layout.getDescent() + layout.getLeading();
			messageLen += layout.getCharacterCount();
		}
		// A new measurer is needed because the first pass used up the previous one.
		measurer = new LineBreakMeasurer(message_style.getIterator(), frc);
		Point2D.Double pen = new Point2D.Double(5, (thumbSize - height) / 2);
		int messageOffset = 0;
		g2d.setPaint(Color.BLACK);
		while ((layout = measurer.nextLayout(wrappingWidth)) != null)
		{
			pen.y += layout.getAscent();
			int localNumChars = layout.getCharacterCount();
			// The line's text is measured with the label's font metrics to get its centring offset
			// within the wrap width.
			String strLine = message.substring(messageOffset, messageOffset + localNumChars);
			Rectangle2D bounds = m.getStringBounds(strLine, g2d);
			messageOffset += localNumChars;
			layout.draw(g2d, (float) pen.x + (float)((wrappingWidth-bounds.getWidth())/2), (float) pen.y);
			pen.y += layout.getDescent() + layout.getLeading();
		}
		return i;
	}

	private void notifyListener()
	{
		if (listener != null)
			listener.thumbnailCount(thumbsSelected);
	}
	
	/**
	 * Clicks are handled in mouseReleased instead, which sees both drags and click counts.
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Stores the press point in panel coordinates; on a tile, the tile's origin is added, so
	 * (10,20) on a tile at (110,0) becomes (120,20).
	 */
	public void mousePressed(MouseEvent e)
	{
		if(e.getSource()==this)
		{
			startPoint = new Point(e.getX(),e.getY());
		}
		else if (e.getSource() instanceof ThumbLabel)
		{
			Rectangle r = ((ThumbLabel) e.getSource()).getBounds();
			startPoint = new Point(e.getX()+r.x,e.getY()+r.y);
		}
	}

	/**
	 * The count is recounted from the tiles first, so a selection made by dragging is reported.
	 * After a real drag, no click handling follows.
	 */
	public void mouseReleased(MouseEvent e)
	{
		currentPoint = null;
		startPoint = null;
		thumbsSelected = 0;
		for (ThumbLabel label : getAllLabels())
			if (label.isSelected())
				thumbsSelected++;
		notifyListener();
		repaint();
		if(dragging)
		{
			dragging = false;
			return;
		}
		else
			dragging = false;
		
		if (e.getSource() instanceof ThumbLabel)
		{
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				// left button has been pressed
				if (e.getClickCount() > 1)
				{
					// you have double clicked on image, designate it so.
					((ThumbLabel) e.getSource()).setSelected(true);
					thumbsSelected++;
					if (listener != null)
						listener.doubleClicked();
				}
				else
				{
					// you have only single clicked
					// check if you held the control or shift key down
					ThumbLabel label = (ThumbLabel) e.getSource();
					// Ctrl toggles the clicked tile; only selecting it moves the anchor.
					if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) > 0)
					{
						if (label.isSelected)
						{
							label.setSelected(false);
							thumbsSelected--;
						}
						else
						{
							label.setSelected(true);
							lastThumb = getAllLabels().indexOf(label);
							thumbsSelected++;
						}
					}
					else if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) > 0)
					{
						ArrayList<ThumbLabel> allLabels = getAllLabels();
						for (ThumbLabel l : allLabels)
						{
							l.setSelected(false);
							thumbsSelected = 0;
						}
						if (lastThumb <= allLabels.indexOf(label))
						{
							for (int i = lastThumb; i <= allLabels.indexOf(label); i++)
							{
								allLabels.get(i).setSelected(true);
								thumbsSelected++;
							}
						}
						else
						{
							for (int i = lastThumb; i >= allLabels.indexOf(label); i--)
							{
								allLabels.get(i).setSelected(true);
								thumbsSelected++;
							}
						}
					}
					else
					{
						ArrayList<ThumbLabel> list = getAllLabels();
						if (list == null)
							return;
						for (ThumbLabel l : list)
							l.setSelected(false);
						label.setSelected(true);
						lastThumb = list.indexOf(label);
						thumbsSelected = 1;
					}
				}
				notifyListener();
			}
		}
		else if (e.getSource() == this)
		{
			ArrayList<ThumbLabel> list = getAllLabels();
			if (list == null)
				return;
			for (ThumbLabel label : list)
				label.setSelected(false);
			thumbsSelected = 0;
			notifyListener();
		}
	}

	/**
	 * Hover only changes the outer tile border; selection uses the inner image border, so both can
	 * show at once.
	 */
	public void mouseEntered(MouseEvent e)
	{
		if (e.getSource() instanceof ThumbLabel)
			((ThumbLabel) e.getSource()).setActive(true);
	}

	public void mouseExited(MouseEvent e)
	{
		if (e.getSource() instanceof ThumbLabel)
			((ThumbLabel) e.getSource()).setActive(false);
	}

	public void mouseDragged(MouseEvent e)
	{
		dragging = true;
		/**
		 * What you are trying to do here:
		 * 	get the current cursor position
		 * 	if you are on the panel, take the cursor position
		 * 	if you are on a label, you have to shift the position by the label's bounds so that
		 * 	it is in the panel's coordinates, like the point taken on mouse press.
		 * 
		 * 	**note the mouse release clears both points, so each new drag starts from the point
		 * 	taken on the mouse press.
		 */
		if(e.getSource()==this)
		{
			currentPoint = new Point(e.getX(),e.getY());
		}
		else if (e.getSource() instanceof ThumbLabel)
		{
			Rectangle r = ((ThumbLabel) e.getSource()).getBounds();
			currentPoint = new Point(e.getX()+r.x,e.getY()+r.y);
		}
		
		// Movement under 5 px on both axes counts as no drag, so the release is still handled as a
		// click. A press at (100,100) and a drag to (103,104) stays a click.
		if(Math.abs(currentPoint.getX()-startPoint.getX())<5&&Math.abs(currentPoint.getY()-startPoint.getY())<5)
		{
			dragging =false;
			repaint();
			return;
		}
		
		// Tiles overlapping the rectangle are selected and all others deselected, so the selection
		// follows the rectangle live and replaces any earlier selection.
		ArrayList<ThumbLabel> bList = getAllLabels(getActiveRect());
		for(ThumbLabel label:getAllLabels())
		{
			if(bList.contains(label))
				label.setSelected(true);
			else
				label.setSelected(false);
		}
		repaint();
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void setListener(SelectionListener sl)
	{
		listener = sl;
	}

	/**
	 * Painting after super.paint puts the rectangle over the tiles.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		Graphics2D g2d = (Graphics2D)g;
		if(dragging)
		{
			Rectangle r = getActiveRect();
			if(r == null)
				return;
			// The dashed stroke (2 px on, 4 px off) is set only on the Graphics passed to this
			// call.
			if(g2d.getStroke()!=stroke)
				g2d.setStroke(stroke);
			g2d.drawRect(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Builds a rectangle from the two corners in any order; start (50,40) and current (20,70) give
	 * x 20, y 40, width 31, height 30. It returns null unless both points are set.
	 */
	private Rectangle getActiveRect()
	{
		if(currentPoint!=null&&startPoint!=null)
		{
			int x = Math.min(startPoint.x,currentPoint.x);
			int y = Math.min(startPoint.y,currentPoint.y);
			int width = Math.abs(startPoint.x - currentPoint.x);
			int height = Math.abs(startPoint.y - currentPoint.y);
			return new Rectangle(x,y,width+1,height);
		}
		return null;
	}

	/**
	 * One tile: image area above the file name, stacked by StackedBorderLayout. Minimum, maximum
	 * and reported size all equal the preferred size, so the flow layout keeps every tile fixed.
	 */
	private class ThumbLabel extends JPanel
	{
		private File file;
		private BufferedImage image;
		private boolean isSelected = false;
		private boolean isImageInvalid = false;
		JLabel textLabel;
		JPanel imagePanel;		

		public ThumbLabel(String text, BufferedImage image, int align, File file)
		{
			super();
			textLabel = new JLabel(text, align);
			textLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
			textLabel.setHorizontalTextPosition(SwingConstants.CENTER);
			textLabel.setOpaque(false);
			imagePanel = new ImagePanel();
			setBorder(inactiveBorder);
			setInactiveState();
			this.setLayout(new StackedBorderLayout());
			this.add(textLabel, AboutTab.A_B_C_D("Toxxm"));
			this.add(imagePanel, AboutTab.A_B_C_D("Demxbx"));
			
			this.file = file;
			this.image = image;
		}

		public File getFile()
		{
			return file;
		}

		/**
		 * Border and text colours are touched only when the state actually changes.
		 */
		public void setSelected(boolean state)
		{
			if (isSelected == state) // no need to change
				return;
			isSelected = state;
			if (isSelected)
				setSelectedState();
			else
				setInactiveState();
		}

		public void setActive(boolean active)
		{
			if (active)
				setBorder(activeBorder);
			else
				setBorder(inactiveBorder);
		}

		public boolean isSelected()
		{
			return isSelected;
		}

		/**
		 * Paints the icon into an opaque image of the icon's own size; ImagePanel then centres it.
		 * A null icon keeps the current image.
		 */
		public void setIcon(Icon icon)
		{
			if (icon == null)
				return;

			BufferedImage temp = ImageUtil.createOnscreenImage(icon.getIconWidth(), icon.getIconHeight(), Transparency.OPAQUE);
			icon.paintIcon(null, temp.getGraphics(), 0, 0);
			this.image = temp;
			repaint();
		}

		public void setImage(BufferedImage i)
		{
			image = i;
			repaint();
		}

		public void setImageInvalid(boolean state)
		{
			isImageInvalid = state;
		}

		public boolean isImageInvalid()
		{
			return isImageInvalid;
		}

		public Dimension getMinimumSize()
		{
			return getPreferredSize();
		}

		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}

		public Dimension getSize()
		{
			return getPreferredSize();
		}

		/**
		 * Width comes from the image area alone; height adds the text label's height.
		 */
		public Dimension getPreferredSize()
		{
			Dimension d = textLabel.getPreferredSize();
			Dimension imageDim = imagePanel.getPreferredSize();
			return new Dimension(imageDim.width, imageDim.height + d.height);
		}

		public void setText(String text)
		{
			textLabel.setText(text);
		}

		private void setInactiveState()
		{
			imagePanel.setBorder(noBorder);
			textLabel.setOpaque(false);
			textLabel.repaint();
		}

		/**
		 * Selection puts a coloured border on the image area and paints the text label's
		 * background in the same colour.
		 */
		private void setSelectedState()
		{
			imagePanel.setBorder(selectionBorder);
			textLabel.setBackground(selectionColor);
			textLabel.setOpaque(true);
			textLabel.repaint();
		}

		private class ImagePanel extends JPanel
		{
			Color tempColor = null;
			
			public ImagePanel()
			{
				super();
				setOpaque(false);
			}
			public Dimension getPreferredSize()
			{
				// Thumb size plus 3 px padding on each side plus both border widths; for 92 this
				// is 92 + 6 + 4 + 2 = 104.
				int val = thumbSize + 3 * 2 + borderSize * 2 + activeSize * 2; 
				return new Dimension(val,val);
			}
			public void paint(Graphics g)
			{
				super.paint(g);
				Graphics2D g2d = (Graphics2D) g;
				int w = getPreferredSize().width;
				// A raised 3D square of panelColor, 6 px smaller than the panel, is drawn at (2,2)
				// as the backdrop.
				int sizeOuter = w - 3 * 2;
				int leftOuter = borderSize;
				tempColor = g2d.getColor();
				g2d.setColor(panelColor);
				g2d.fill3DRect(leftOuter, leftOuter, sizeOuter, sizeOuter, true);
				g2d.setColor(tempColor);
				// Centres the image in w - 2; a 92 px thumbnail in a 104 px panel lands at 5, and
				// a 32 px icon at 35.
				int leftInner = (w - 2 - image.getWidth()) / 2;
				int topInner = (w - 2 - image.getHeight()) / 2;
				g2d.drawRenderedImage(image, AffineTransform.getTranslateInstance(leftInner, topInner));
			}
		}
	}

	/**
	 * Runs on the scheduler thread. It first cancels and clears all earlier futures, so loads from
	 * a previous tile set stop before new ones start.
	 */
	private class ThumbRequestor implements Runnable
	{
		LinkedHashMap<File, ThumbLabel> map;

		ThumbRequestor(LinkedHashMap<File, ThumbLabel> map)
		{
			this.map = map;
		}

		public void run()
		{
			Dimension d = new Dimension(thumbSize, thumbSize);
			synchronized (futuresLock)
			{
				for (Iterator<Future<BufferedImage>> itr = futures.keySet().iterator(); itr.hasNext();)
				{
					Future<BufferedImage> fut = itr.next();
					fut.cancel(true);
				}
				futures.clear();
				for (Map.Entry<File, ThumbLabel> entry : map.entrySet())
				{
					// Supported types are loaded through ThumbnailManager. Others get the shell
					// folder's large icon and the system display name at once, falling back to
					// FileSystemView's system icon when there is no folder or icon or the file is
					// not found.
					if (FileType.isSupported(entry.getKey().getAbsolutePath()))
						futures.put(thumbManager.get(entry.getKey(), d, null), entry.getValue());
					else
					{
						try
						{
							ShellFolder folder = ShellFolder.getShellFolder(entry.getKey());
							Image i = null;
							if(folder!=null)
								i = folder.getIcon(true);
							if(i!=null)
								entry.getValue().setIcon(new ImageIcon(i));
							else
								entry.getValue().setIcon(fsv.getSystemIcon(entry.getKey()));
						}
						catch (FileNotFoundException e)
						{
							entry.getValue().setIcon(fsv.getSystemIcon(entry.getKey()));
						}
						entry.getValue().setText(fsv.getSystemDisplayName(entry.getKey()));
					}
				}
			}
			// Polling starts 500 ms later even if no futures were added; that updater then finds
			// none and stops.
			scheduler.schedule(new ThumbUpdator(), 500, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Collects and removes finished futures while holding the lock, then calls get() and sets
	 * previews after releasing it. A failed, interrupted or cancelled load shows the "no image"
	 * picture. The task reschedules itself every 500 ms while any futures remain.
	 */
	private class ThumbUpdator implements Runnable
	{
		public void run()
		{
			HashMap<Future<BufferedImage>, ThumbLabel> removalSet = new HashMap<Future<BufferedImage>, ThumbLabel>();
			synchronized (futuresLock)
			{
				for (Iterator<Map.Entry<Future<BufferedImage>, ThumbLabel>> itr = futures.entrySet().iterator(); itr.hasNext();)
				{
					Map.Entry<Future<BufferedImage>, ThumbLabel> entry = itr.next();
					if (entry.getKey().isDone())
						removalSet.put(entry.getKey(), entry.getValue());
				}
				for (Iterator<Future<BufferedImage>> itr = removalSet.keySet().iterator(); itr.hasNext();)
					futures.remove(itr.next());
			}
			for (Iterator<Map.Entry<Future<BufferedImage>, ThumbLabel>> itr = removalSet.entrySet().iterator(); itr.hasNext();)
			{
				Map.Entry<Future<BufferedImage>, ThumbLabel> entry = itr.next();
				try
				{
					if (entry.getKey().isDone())
						setPreview(entry.getValue(), entry.getKey().get());
				}
				catch (InterruptedException e)
				{
					setPreview(entry.getValue(), null);
				}
				catch (ExecutionException | CancellationException e)
				{
					setPreview(entry.getValue(), null);
				}
			}
			removalSet.clear();
			synchronized (futuresLock)
			{
				if (futures.size() > 0)
					scheduler.schedule(new ThumbUpdator(), 500, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * Cancels every pending load with interruption but leaves the entries in the map; the next
	 * ThumbUpdator sees them as done and gives those tiles the "no image" picture.
	 */
	private class ThumbCanceller implements Runnable
	{
		public void run()
		{
			synchronized (futuresLock)
			{
				for (Iterator<Future<BufferedImage>> itr = futures.keySet().iterator(); itr.hasNext();)
				{
					Future<BufferedImage> fut = itr.next();
					fut.cancel(true);
				}
			}
		}
	}

	/**
	 * Daemon threads do not keep the JVM alive at exit, and priority 2 is below the normal 5, so
	 * loading yields to the UI.
	 */
	public static class ThreadCreator implements ThreadFactory
	{
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r);
			thread.setPriority(2);
			thread.setDaemon(true);
			thread.setName(AboutTab.A_B_C_D("Ujxoglhoe*Zieik{}ua4A~esz~"));
			return thread;
		}
	}
	
    /**
     * Looks up localized text for this class through the shared resource provider.
     */
    public static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(ThumbnailPanel.class,key);
    }
}
