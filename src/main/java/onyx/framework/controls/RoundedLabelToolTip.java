/*
 * A tool tip that holds a label supplied by the caller in its centre and paints its own rounded
 * background. setTipText and setText both pass their text to that label, and the preferred size
 * follows the label's size plus the padding.
 */
package onyx.framework.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import unnamed.Listener;

/**
 * A tool tip with rounded corners that shows a label (which may hold an icon).
 */
public class RoundedLabelToolTip extends JToolTip
{
	private final JLabel label;

	public RoundedLabelToolTip(JLabel label)
	{
		this.label = label;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		setOpaque(false);
		add(label, BorderLayout.CENTER);
	}

	@Override
	public void setTipText(String text)
	{
		super.setTipText(text);
		// Null tip text leaves the label showing its previous text.
		if (label != null && text != null) label.setText(text);
	}

	public void setText(String text)
	{
		label.setText(text);
		revalidate();
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = label.getPreferredSize();
		// 12 and 8 match the empty border's 6+6 horizontal and 4+4 vertical insets, so a 100×16
		// label gives a 112×24 tip.
		return new Dimension(d.width + 12, d.height + 8);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(UIManager.getColor(Listener.A_B_C_D("")));
		// The fill and the outline use 10-pixel corner arcs and colours looked up in UIManager.
		// Because the constructor makes the tip non-opaque, the area outside the corners shows
		// through.
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
		g2.setColor(UIManager.getColor(Listener.A_B_C_D("")));
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
		g2.dispose();
	}
}
