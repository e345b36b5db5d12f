/*
 * Paints a JAI PlanarImage tile by tile on a transparent panel, showing a smaller stub image or a
 * placeholder box while tiles are pending. paint chooses what to draw from the render policy.
 * drawImage asks requestRenderedTile for each tile under the clip, which returns a cached
 * TileRenderer future or queues a new one on a thread pool shared by all canvases. A renderer that
 * finishes repaints its own tile area, so the next paint draws the ready tile. While the panel is
 * displayable, a timer task trims the rendered list to tiles that are still on screen.
 */
package onyx.framework.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.PlanarImage;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.framework.controls.RenderLevel;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class ImageRenderingCanvas extends JPanel
{
	private static final Color COLOR_BOX_BACKGROUND =	Customizer.getInstance().getColor(Listener.A_B_C_D("tvdnaeudXkfhd\u0080"));
	private static final Color CUT_BACKGROUND = new Color(0, 0, 0, 20);

	/**
	 * Static, so every canvas shares one pool of render threads and one update timer.
	 */
	private static final ThreadPoolExecutor threadPool;
	private static final Timer onScreenUpdateTimer;

	protected PlanarImage planarImage;
	private BufferedImage stubImage;
	private ImageDimension stubSize;

	/**
	 * This cache is either owned by this canvas, which clears it on each setImage, or supplied by
	 * the caller and left alone here; selfManagedCache tells which.
	 */
	private final Map<TileKey, Future<BufferedImage>> tileCache;
	private String description;
	private Rectangle2D textRect;

	private ImageRenderingPolicy renderPolicy;

	/**
	 * Holds the tile indices that met the visible rect at the last drawImage; the timer task reads
	 * them on its own thread.
	 */
	private Point[] onScreenPoints;
	/**
	 * Holds the keys of tiles whose renderer completed without being cancelled; it is synchronized
	 * because render threads add to it and the timer thread removes from it.
	 */
	private List<TileKey> rendered;
	private TimerTask onScreenUpdateTask;

	private boolean selfManagedCache;
	private boolean hasAlpha = false;

	/**
	 * Reported as the preferred, minimum and maximum size; it stays 10x10 until setImage receives
	 * a non-null image.
	 */
	private Dimension size = new Dimension(10, 10);
	private int leftOffset = 0;
	private int topOffset = 0;

	static
	{
		// The default pool size is 1.5 times the processor count, truncated: 4 processors give 6
		// threads and 3 give 4, while a single processor keeps 2. The computed value serves as
		// both the property default and the parse fallback.
		int corePoolSize = Runtime.getRuntime().availableProcessors();
		int maxPoolSize = 2;
		if (corePoolSize >= 2)
		{
			maxPoolSize = (int) (corePoolSize * 1.5);
		}
		int poolSize = DefaultParser.parseIntDefault(OnyxApp.getProperty(Listener.A_B_C_D("oup]nihanWyocjl~Pf{bruse"), Integer.toString(maxPoolSize)), maxPoolSize);
		// Core and maximum size are equal and the queue is unbounded, so the pool never grows past
		// poolSize and extra tiles wait in the queue.
		threadPool = new ThreadPoolExecutor(poolSize, poolSize, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new RenderThreadFactory());

		onScreenUpdateTimer = new Timer(Listener.A_B_C_D("PpRawadj)]{pnzl0Ey\u0080wg"), true);
	}

	/**
	 * Future for one tile, run on the pool. get waits on imageLock until run's finally block sets
	 * finished, or until the task is cancelled. A tile found off screen when the task starts is
	 * marked cancelled, so requestRenderedTile makes a fresh renderer the next time that tile is
	 * painted.
	 */
	private class TileRenderer implements Runnable, Future<BufferedImage>
	{
		private final TileKey index;
		private final PlanarImage image;
		private BufferedImage bi;

		private Object imageLock = new Object();
		private AtomicBoolean finished = new AtomicBoolean(false);
		private AtomicBoolean cancelled = new AtomicBoolean(false);

		public TileRenderer(PlanarImage image, TileKey index)
		{
			this.index = index;
			this.image = image;

			// With no image there is nothing to render, so the task starts cancelled; run returns
			// at once and get does not wait.
			if (image == null)
			{
				cancelled.set(true);
			}
		}

		public void run()
		{
			if (cancelled.get())
			{
				return;
			}

			try
			{
				Point point = index.point;

				Rectangle tileRect = image.getTileRect(point.x, point.y); 
				// getTileRect works in image coordinates, which start at getMinX/getMinY; shifting
				// by their negation puts the rect in component coordinates for the visible-rect
				// test.
				tileRect.translate(-image.getMinX(), -image.getMinY());

				if (!getVisibleRect().intersects(tileRect))
				{
					cancelled.set(true);
					return;
				}

				Raster tile = image.getTile(point.x, point.y);

				if (cancelled.get()) return;

				DataBuffer dataBuffer = tile.getDataBuffer();
				// Wraps the tile's own data buffer rather than copying its pixels, then draws it
				// into a new image from ImageUtil.createOnscreenImage with the same transparency.
				WritableRaster writableRaster = Raster.createWritableRaster(tile.getSampleModel(), dataBuffer, null);

				ColorModel colorModel = image.getColorModel();
				BufferedImage bis = new BufferedImage(colorModel, writableRaster, colorModel.isAlphaPremultiplied(), null);
		
				BufferedImage bi = ImageUtil.createOnscreenImage(bis.getWidth(), bis.getHeight(), image.getColorModel().getTransparency());
				Graphics2D g2d = bi.createGraphics();
				g2d.drawImage(bis, new AffineTransform(), null);
				g2d.dispose();

				this.bi = bi;

				// A cancel can arrive while the pixels are being converted; a cancelled tile is
				// kept out of rendered and is not repainted.
				if (cancelled.get()) return;

				rendered.add(index);
			}
			finally
			{
				// This block runs on success, on cancellation and on an exception alike, so
				// callers blocked in get always wake. finished is set while the lock is still
				// held, so they see it once they reacquire the lock.
				synchronized (imageLock)
				{
					imageLock.notifyAll();
					finished.set(true);
				}
			}

			if (! cancelled.get())
			{
				// Here bi is the field set above; the repaint covers only this tile's area, so
				// paint picks up the finished image.
				int tileOffsetX = planarImage.tileXToX(index.point.x);
				int tileOffsetY = planarImage.tileYToY(index.point.y);
				int width = bi.getWidth();
				int height = bi.getHeight();
				
				ImageRenderingCanvas.this.repaint(tileOffsetX, tileOffsetY, width, height);
			}
		}

		public boolean cancel(boolean mayInterruptIfRunning)
		{
			// Sets the flag and removes the task from the pool's queue if it has not started; a
			// task already running checks the flag between steps and stops there.
			synchronized (imageLock)
			{
				cancelled.set(true);
				threadPool.remove(this);
			}

			return true;
		}

		public BufferedImage get() throws InterruptedException, ExecutionException
		{
			synchronized (imageLock)
			{
				while (!finished.get() && !cancelled.get())
				{
					imageLock.wait();
				}

				return bi;
			}
		}

		/**
		 * Waits at most once for the given time, then returns bi as it stands, which is null while
		 * the tile is still in progress.
		 */
		public BufferedImage get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
		{
			synchronized (imageLock)
			{
				if (finished.get() || cancelled.get())
				{
					return bi;
				}
				else 
				{
					imageLock.wait(unit.toMillis(timeout));
	
					return bi;
				}
			}
		}

		public boolean isCancelled()
		{
			synchronized (imageLock)
			{
				return cancelled.get();
			}
		}

		public boolean isDone()
		{
			synchronized (imageLock)
			{
				return finished.get();
			}
		}
	}

	private static class RenderThreadFactory implements ThreadFactory
	{

		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			thread.setName(Listener.A_B_C_D("UiogWaidn|_d\u007fipl"));
			// MIN_PRIORITY + 3 is 4 on the standard 1 to 10 scale, one below NORM_PRIORITY.
			thread.setPriority(Thread.MIN_PRIORITY + 3);
			return thread;
		}
	}

	private class OnScreenUpdateTimerTask extends TimerTask
	{
		public void run()
		{
			if (onScreenPoints == null) return;

			Point[] points = onScreenPoints;
			// Works on a copy of rendered, so render threads can keep adding keys while this loop
			// removes others.
			TileKey[] renderedArray = rendered.toArray(new TileKey[0]);
			List<Point> cutList = new LinkedList<Point>();

			for (Point point : points)
			{
				cutList.add(point);
			}
			// Drops any rendered key whose tile index is not among the last on-screen points;
			// after a scroll, the tiles left behind are removed by the next 3-second run.
			for (TileKey cacheKey : renderedArray)
			{
				if (!cutList.contains(cacheKey.point))
				{
					rendered.remove(cacheKey);
				}
			}
		}
	}

	public ImageRenderingCanvas(String description)
	{
		// selfManagedCache is set after the delegated constructor, which sets it to false, so only
		// this constructor marks the cache as owned.
		this(new WeakReferenceTileCache(210   + 110), description);
		selfManagedCache = true;
	}

	public ImageRenderingCanvas(Map<TileKey, Future<BufferedImage>> tileCache, String description)
	{
		setOpaque(false);

		this.tileCache = tileCache;
		this.renderPolicy = new ImageRenderingPolicy();
		this.rendered = Collections.synchronizedList(new LinkedList<TileKey>());

		setOpaque(false);
		
		selfManagedCache = false;
		this.description = description;
	}

	public void addNotify()
	{
		super.addNotify();
		// The null check stops repeated addNotify calls from scheduling a second task; the task
		// first runs after 1 second and then every 3 seconds.
		if (onScreenUpdateTask == null)
		{
			try
			{
				onScreenUpdateTask = new OnScreenUpdateTimerTask();
				onScreenUpdateTimer.schedule(onScreenUpdateTask, 1000, 3000);
			}
			catch (RuntimeException e)
			{
				// ignored if the timer can no longer schedule tasks
			}
		}
	}

	public void removeNotify()
	{
		if (onScreenUpdateTask != null)
		{
			// Cancelling and purging removes the task from the shared timer's queue, and nulling
			// the field lets a later addNotify schedule a new one.
			onScreenUpdateTask.cancel();
			onScreenUpdateTask = null;
			onScreenUpdateTimer.purge();
		}
		super.removeNotify();
	}

	public void setImage(final PlanarImage image)
	{
		// Calls from other threads are reposted to the event dispatch thread, so image, size and
		// alpha change only there.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setImage(image);
				}
			});

			return;
		}

		this.planarImage = image;

		if (planarImage != null)
			this.size = new Dimension(planarImage.getWidth(), planarImage.getHeight());

		if (image != null)
		{
			ColorModel cm = image.getColorModel();

			if (cm != null)
			{
				hasAlpha = cm.hasAlpha();
			}
		}
		
		// Only a self-managed cache is emptied; a supplied map is left to the code that passed it
		// in.
		if (selfManagedCache)
		{
			tileCache.clear();
		}

		validate();
		repaint();
	}

	public void setStubImage(final BufferedImage image, final ImageDimension size)
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setStubImage(image, size);
				}
			});

			return;
		}

		this.stubImage = image;
		this.stubSize = size;

		validate();
		repaint();
	}

	public void setRenderPolicy(ImageRenderingPolicy policy)
	{
		if (renderPolicy == policy) return;

		this.renderPolicy = policy;
		repaint();
	}

	public boolean hasImage()
	{
		return planarImage != null;
	}

	public PlanarImage getImage()
	{
		return planarImage;
	}

	public Dimension getPreferredSize()
	{
		return getSize();
	}

	public Dimension getMaximumSize()
	{
		return getSize();
	}

	public Dimension getMinimumSize()
	{
		return getSize();
	}

	/**
	 * Returns the image size rather than the component bounds, and layout code sees the same value
	 * through the preferred, minimum and maximum sizes.
	 */
	public Dimension getSize()
	{
		return size;
	}

	public void setOffset(int leftOffset, int topOffset)
	{
		this.leftOffset = leftOffset;
		this.topOffset = topOffset;
	}

	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;

		switch(renderPolicy.getMode())
		{
		case EMPTY:
			drawCutBackground(g2d);
			break;
		case WIREFRAME:
			drawBox(g2d);
			break;
		case STUB:
			if (stubImage != null)
			{
				drawStub(g2d);
			}
			else
			{
				drawBox(g2d);
			}
			break;
		// The stub covers the whole area when high-res rendering is off, when the image has no
		// alpha, or when there is no planar image yet. For an alpha image under high-res,
		// drawImage instead paints the stub only into tiles that are not ready.
		default:
			if (stubImage == null && planarImage == null) drawBox(g2d);

			if (stubImage != null && !RenderLevel.doHighRes())
			{
				drawStub(g2d);
			}
			else if (stubImage != null && !hasAlpha)
			{
				drawStub(g2d);
			}
			else if (stubImage != null && planarImage == null)
			{
				drawStub(g2d);
			}

			if (planarImage != null) drawImage(g2d);
		}
	}

	private void drawImage(Graphics2D g2d)
	{
		// Clip bounds are in component coordinates; adding getMinX/getMinY turns them into image
		// coordinates, so with getMinX 100 a clip starting at x 0 asks for tiles from image x 100.
		Rectangle dirtyRect = g2d.getClipBounds();
		int planeOffsetX = planarImage.getMinX();
		int planeOffsetY = planarImage.getMinY();
		dirtyRect.x += planeOffsetX;
		dirtyRect.y += planeOffsetY;

		Point[] points = planarImage.getTileIndices(dirtyRect);
		if (points == null) return;

		onScreenPoints = planarImage.getTileIndices(getVisibleRect());

		Dimension size = new Dimension(planarImage.getWidth(), planarImage.getHeight());

		for (Point point : points)
		{
			Future<BufferedImage> future = requestRenderedTile(new TileKey(size, point));

			BufferedImage bi = null;

			// Only finished futures that were not cancelled are read, so get returns without
			// blocking the paint.
			if (future.isDone() && !future.isCancelled())
			{
				try
				{
					bi = future.get();
				}
				catch (InterruptedException e)
				{
					ErrorLog.getInstance().logWarning(Listener.A_B_C_D("Vpdbia'th*{kfd{0ey\u007fw/6") + point + Listener.A_B_C_D("!-#") + e.getMessage());
				}
				catch (ExecutionException e)
				{
					ErrorLog.getInstance().logWarning(Listener.A_B_C_D("Vpdbia'th*{kfd{0ey\u007fw/6") + point + Listener.A_B_C_D("!-#") + e.getMessage());
				}

				if (bi != null)
					g2d.drawRenderedImage(bi, AffineTransform.getTranslateInstance(planarImage.tileXToX(point.x) - planeOffsetX, planarImage.tileYToY(point.y) - planeOffsetY));
			}
			else
			{
				// While a tile is pending, an alpha image shows the stub clipped to that tile and
				// scaled to getSize, which is the image size. With no stub, the tile is filled
				// with the box colour instead.
				if (hasAlpha && stubImage != null)
				{
					int tileOffsetX = planarImage.tileXToX(point.x) - planeOffsetX;
					int tileOffsetY = planarImage.tileYToY(point.y) - planeOffsetY;

					Rectangle tileRect = new Rectangle(tileOffsetX, tileOffsetY, planarImage.getTileWidth(), planarImage.getTileHeight());

					Rectangle clipRect = g2d.getClipBounds();

					Rectangle updatedClipRect = tileRect.intersection(clipRect);
					g2d.setClip(updatedClipRect.x, updatedClipRect.y, updatedClipRect.width, updatedClipRect.height);

					Dimension dim = getSize();
					g2d.drawRenderedImage(stubImage, stubSize.getScaleInstance(dim.width, dim.height));

					g2d.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				}
				else if (stubImage == null)
				{
					g2d.setColor(COLOR_BOX_BACKGROUND);

					int tileOffsetX = planarImage.tileXToX(point.x) - planeOffsetX;
					int tileOffsetY = planarImage.tileYToY(point.y) - planeOffsetY;

					g2d.fill(new Rectangle(tileOffsetX, tileOffsetY, planarImage.getTileWidth(), planarImage.getTileHeight()));
				}
			}
		}
	}

	private void drawStub(Graphics2D g2d)
	{
		// super.getSize gives the component's real bounds, since this class overrides getSize. The
		// stub is scaled to those bounds less twice each offset, so 400 wide with a left offset of
		// 10 gives 380.
		Dimension dim = super.getSize();
		dim.width -= 2 * this.leftOffset;
		dim.height -= 2 * this.topOffset;

		g2d.drawRenderedImage(stubImage, stubSize.getScaleInstance(dim.width, dim.height));
	}

	private void drawCutBackground(Graphics2D g2d)
	{
		g2d.setColor(CUT_BACKGROUND);
		g2d.fillRect(0, 0, getWidth() - 2 * leftOffset - 1, getHeight() - 2 * topOffset - 1);
	}

	private void drawBox(Graphics2D g2d)
	{
		g2d.setColor(COLOR_BOX_BACKGROUND);

		int w = getWidth() - 2 * leftOffset;
		int h = getHeight() - 2 * topOffset;
		int fontHeight = g2d.getFont().getSize();
		g2d.fillRect(0, 0, w - 1, h - 1);

		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, 0, w - 1, h - 1);

		g2d.setColor(Color.LIGHT_GRAY);
		// The cross spans 15 percent of each side and is centred: for w 200 and h 100 it is 30 by
		// 15 and starts at (85, 42).
		double factor = 0.15;
		int width = (int)(w * factor);
		int height = (int)(h * factor);
		int x = (int)(w/2.0 - width/2.0);
		int y = (int)(h/2.0 - height/2.0);

		Object obj = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawLine(x, y, x + width, y + height);
		g2d.drawLine(x, y + height, x + width, y);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, obj);

		if (description != null)
		{
			// The text bounds are measured once, with the font of the first drawBox call, and
			// reused on every later call.
			if (textRect == null)
			{
				TextLayout textLayout = new TextLayout(description, g2d.getFont(), g2d.getFontRenderContext()); 
				textRect = textLayout.getBounds();
			}

			int pad = 7;

			// The label band is drawn only when the text plus 7 pixels of padding on each side
			// fits inside the box; otherwise just the box and cross remain.
			if (textRect.getWidth() + 2 * pad < w && textRect.getHeight() + 2 * pad < h)
			{
				int textx = (int) ((w - textRect.getWidth()) / 2.0);
				int texty = 5 + pad;

				g2d.setColor(Color.WHITE);
				g2d.fillRect(5, 5, w - 11, (int) textRect.getHeight() + 2 * pad); 
	
				g2d.setColor(Color.BLACK);
				g2d.drawRect(5, 5, w - 11, (int) textRect.getHeight() + 2 * pad);
	
				g2d.setColor(Color.BLACK);
				g2d.drawString(description, textx, texty + fontHeight);
			}
		}
	}

	private Future<BufferedImage> requestRenderedTile(TileKey key)
	{
		if (planarImage == null) return null;

		if (tileCache.containsKey(key))
		{
			Future<BufferedImage> future = tileCache.get(key);

			// A cached future is reused unless it was cancelled. A missing or cancelled entry gets
			// a new renderer, which replaces the map entry before it is queued.
			if (future != null && !future.isCancelled()) 
			    return future;
		}

		TileRenderer tileRenderer = new TileRenderer(planarImage, key);
		tileCache.put(key, tileRenderer);

		threadPool.submit(tileRenderer);
		return tileRenderer;
	}
}
