/*
 * Overrides FlowLayout's sizing. The preferred and minimum sizes come from wrapping the visible
 * children into rows no wider than the enclosing viewport, or than the container when there is no
 * viewport. Placing the children is left to FlowLayout.
 */
package onyx.framework.controls.layout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A flow layout for a panel inside a scroll pane: rows wrap at the width of the viewport, and
 * the preferred height holds all rows, so the pane scrolls vertically only.
 */
public class FlowScrollPaneLayout extends FlowLayout
{
	public FlowScrollPaneLayout(int align)
	{
		super(align);
	}

	@Override
	public Dimension preferredLayoutSize(Container target)
	{
		return wrappedSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target)
	{
		return wrappedSize(target, false);
	}

	private Dimension wrappedSize(Container target, boolean preferred)
	{
		synchronized (target.getTreeLock())
		{
			JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, target);
			int maxWidth = (viewport != null) ? viewport.getWidth() : target.getWidth();
			// A width of zero, as before the viewport is shown, means no limit, so all children
			// measure as one row.
			if (maxWidth <= 0) maxWidth = Integer.MAX_VALUE;
			Insets insets = target.getInsets();
			int hgap = getHgap(), vgap = getVgap();
			int available = maxWidth - insets.left - insets.right - hgap * 2;

			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (int i = 0; i < target.getComponentCount(); i++)
			{
				java.awt.Component c = target.getComponent(i);
				if (!c.isVisible()) continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// A child wider than the row space still gets a row of its own, because a wrap
				// needs rowWidth above zero. With 200 available, hgap 5 and widths 120 and 90, the
				// sum 215 exceeds 200. That gives two rows and a width of 120.
				if (rowWidth > 0 && rowWidth + hgap + d.width > available)
				{
					width = Math.max(width, rowWidth);
					height += rowHeight + vgap;
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? hgap : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			// The gaps are added at both edges, matching the hgap * 2 taken off the available
			// width.
			return new Dimension(width + insets.left + insets.right + hgap * 2,
					height + insets.top + insets.bottom + vgap * 2);
		}
	}
}
