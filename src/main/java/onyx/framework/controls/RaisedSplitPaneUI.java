package onyx.framework.controls;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A split pane look whose divider is drawn raised (bevelled).
 */
public class RaisedSplitPaneUI extends BasicSplitPaneUI
{
	/**
	 * The pane argument is not kept. BasicSplitPaneUI receives the pane in installUI when the look
	 * is set.
	 */
	public RaisedSplitPaneUI(JSplitPane splitPane)
	{
		// the split pane installs this look when it is set on it
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider()
	{
		BasicSplitPaneDivider divider = new BasicSplitPaneDivider(this)
		{
			@Override
			public void paint(Graphics g)
			{
				// The raised bevel is filled first, and the default divider painting is drawn over
				// it.
				g.setColor(getBackground());
				g.fill3DRect(0, 0, getWidth(), getHeight(), true);
				super.paint(g);
			}
		};
		// An empty border, so the bevel alone marks the divider.
		divider.setBorder(BorderFactory.createEmptyBorder());
		return divider;
	}
}
