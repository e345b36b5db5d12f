/*
 * Shows a source page's preview, soft-proofed when tool utilities are given, scaled so its longer
 * side is 400 pixels. The current crop is drawn as a red rectangle with the area outside it
 * darkened. Dragging with the mouse replaces the crop with the dragged rectangle, held as
 * fractions of the panel and so of the page. OK copies the panel's crop to the page only when it
 * differs from the page's current crop; cancel discards it.
 */
package onyx.core.source.sizecrop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourceRenderHint;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.DoubleRect;

/**
 * Crops a source page: the page's preview with the crop as a rectangle that is dragged out with the
 * mouse. OK sets the crop on the page (an undoable change); cancel leaves it.
 */
@LanguageResourceKey("core/source/sizecrop")
public class CropDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private static final long serialVersionUID = 1L;

	/** The longest side of the preview, in pixels. */
	private static final int PREVIEW_SIZE = 400;

	private final ISourcePage page;
	private final CropPanel cropPanel;

	public CropDialog(ISourcePage page, ISourceToolUtilities toolUtilities)
	{
		super(true);
		this.page = page;
		setTitle(getString(AboutTab.A_B_C_D("")));
		// Stays null when the page has no preview image, and the panel then shows a plain 400 by
		// 400 area with the crop drawn on it.
		RenderedImage image = null;
		ISourceImage preview = page.getUnRenderedSourceImage(SourceRenderHint.PREVIEW);
		if (preview != null && preview.getPlanarImage() != null)
		{
			image = preview.getPlanarImage();
			if (toolUtilities != null)
				image = toolUtilities.applySoftProof(image);
		}
		cropPanel = new CropPanel(image, page.getCrop());
		setView(cropPanel);
		setAcceptVisible(true);
		setCancelVisible(true);
		setHelpVisible(false);
		setListener(this);
		pack();
	}

	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(CropDialog.class, key);
	}

	public void accept()
	{
		DoubleRect crop = cropPanel.getCrop();
		// Skips setCrop when nothing changed, so an unchanged crop makes no change on the page.
		if (!crop.equals(page.getCrop()))
			page.setCrop(crop);
		dispose();
	}

	public void cancel()
	{
		dispose();
	}

	public void help()
	{
	}

	/**
	 * The preview with the crop rectangle; dragging draws a new one.
	 */
	static class CropPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final RenderedImage image;
		/**
		 * Fixed at construction and used both to map mouse points to fractions and to draw, so the
		 * two always agree.
		 */
		private final Dimension size;
		/** The crop as fractions (0 to 1) of the page's width and height. */
		private DoubleRect crop;
		/**
		 * Non-null only between a press and its release.
		 */
		private Point dragStart;

		CropPanel(RenderedImage image, DoubleRect crop)
		{
			this.image = image;
			// Copies the given crop so that drags never alter the caller's rectangle; no crop
			// means the whole page.
			this.crop = crop == null ? new DoubleRect(0.0, 0.0, 1.0, 1.0) : new DoubleRect(crop);
			if (image == null)
				size = new Dimension(PREVIEW_SIZE, PREVIEW_SIZE);
			else
			{
				// A 2000 by 1000 image gives a scale of 0.2 and a 400 by 200 panel; the max with 1
				// keeps a very thin image, such as 4000 by 5, at least one pixel high.
				double scale = (double) PREVIEW_SIZE / Math.max(image.getWidth(), image.getHeight());
				size = new Dimension(Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)));
			}
			setPreferredSize(size);
			setBorder(BorderFactory.createEmptyBorder());
			MouseAdapter mouse = new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// A press only records the start point; the crop changes once the mouse moves.
					dragStart = e.getPoint();
				}

				@Override
				public void mouseDragged(MouseEvent e)
				{
					if (dragStart != null)
					{
						setCrop(dragStart, e.getPoint());
						repaint();
					}
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					// A click without movement keeps the previous crop.
					if (dragStart != null && !dragStart.equals(e.getPoint()))
						setCrop(dragStart, e.getPoint());
					dragStart = null;
					repaint();
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		/**
		 * Sets the crop to the rectangle between two points of the panel, kept inside the page.
		 */
		void setCrop(Point a, Point b)
		{
			// Dragging from (300,150) to (100,50) on a 400 by 200 panel gives left 0.25, right
			// 0.75, top 0.25 and bottom 0.75; points dragged outside the panel are clamped to 0 or
			// 1.
			double l = clamp(Math.min(a.x, b.x) / (double) size.width);
			double r = clamp(Math.max(a.x, b.x) / (double) size.width);
			double t = clamp(Math.min(a.y, b.y) / (double) size.height);
			double btm = clamp(Math.max(a.y, b.y) / (double) size.height);
			// A drag with no width or no height, such as a straight vertical line, leaves the crop
			// as it was.
			if (r > l && btm > t)
				crop = new DoubleRect(l, t, r, btm);
		}

		private static double clamp(double v)
		{
			return Math.max(0.0, Math.min(1.0, v));
		}

		DoubleRect getCrop()
		{
			// Returns a copy so later drags don't change the rectangle the dialog has handed to
			// the page.
			return new DoubleRect(crop);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			if (image != null)
			{
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// Stretches the image to exactly the panel size, matching the rounded size worked
				// out in the constructor.
				g2.drawRenderedImage(image, AffineTransform.getScaleInstance((double) size.width / image.getWidth(),
					(double) size.height / image.getHeight()));
			}
			// Converts fractions to pixels: the crop 0.25 to 0.75 on 400 by 200 becomes x 100, y
			// 50, width 200, height 100.
			Rectangle r = new Rectangle((int) (crop.left * size.width), (int) (crop.top * size.height),
				(int) ((crop.right - crop.left) * size.width), (int) ((crop.bottom - crop.top) * size.height));
			// darken what is cropped away
			g2.setColor(new Color(0, 0, 0, 96));
			// Four bands darken the page outside the crop: above it, below it, then left and right
			// of it within its height.
			g2.fillRect(0, 0, size.width, r.y);
			g2.fillRect(0, r.y + r.height, size.width, size.height - r.y - r.height);
			g2.fillRect(0, r.y, r.x, r.height);
			g2.fillRect(r.x + r.width, r.y, size.width - r.x - r.width, r.height);
			g2.setColor(Color.RED);
			g2.setStroke(new BasicStroke(1.0f));
			// Width and height less one keep the right and bottom edges inside the crop area.
			g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}
}
