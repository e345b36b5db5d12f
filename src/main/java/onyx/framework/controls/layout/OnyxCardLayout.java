/*
 * Sizes the container to its first visible child, which is the card CardLayout shows, and adds
 * insets and gaps on both sides. With no visible child it falls back to CardLayout's own sizing.
 */
package onyx.framework.controls.layout;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * A card layout whose size is that of the card shown, not of the largest card.
 */
public class OnyxCardLayout extends CardLayout
{
	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		Component card = visibleCard(parent);
		return (card == null) ? super.preferredLayoutSize(parent) : withInsets(parent, card.getPreferredSize());
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		Component card = visibleCard(parent);
		return (card == null) ? super.minimumLayoutSize(parent) : withInsets(parent, card.getMinimumSize());
	}

	private Dimension withInsets(Container parent, Dimension d)
	{
		java.awt.Insets in = parent.getInsets();
		// For example, a 200×100 card with no insets, hgap 5 and vgap 3 gives 210×106.
		return new Dimension(d.width + in.left + in.right + getHgap() * 2, d.height + in.top + in.bottom + getVgap() * 2);
	}

	private static Component visibleCard(Container parent)
	{
		for (Component c : parent.getComponents())
			if (c.isVisible()) return c;
		return null;
	}
}
