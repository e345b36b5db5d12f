package onyx.framework.controls;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A basic transparent panel. Works basically as a normal panel, but it is not opaque,
 * so it will take as its background the background of the content pane (or probably
 * whatever is under it, if anything).
 *
 */
public class TransPanel extends JPanel
{
	/**
	 * Create a new transparent JPanel with a double buffer and a flow layout.
	 */
	public TransPanel()
	{
		super();
		// Every constructor makes the panel non-opaque after super(), so Swing paints whatever
		// lies underneath instead of a background.
		setOpaque(false);
	}

	/**
	 * Create a new transparent JPanel with FlowLayout and the specified buffering strategy.
	 * @param isDoubleBuffered a boolean, true for double-buffering, which uses additional memory space to achieve fast, 
	 * flicker-free updates
	 */
	public TransPanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
		// Same non-opaque setting as the default constructor, here with the chosen buffering.
		setOpaque(false);
	}

	/**
	 * Create a new transparent JPanel with the specified layout manager and buffering strategy.
	 * @param layout the LayoutManager to use
	 * @param isDoubleBuffered  a boolean, true for double-buffering, which uses additional memory space to achieve fast, 
	 * flicker-free updates
	 */
	public TransPanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
		// Same non-opaque setting, here with the given layout and buffering.
		setOpaque(false);
	}
	
	/**
	 * Create a new transparent JPanel with the specified layout manager.
	 * If layout is null, this panel will not have a layout manager.
	 * @param layout the LayoutManager to use
	 */
	public TransPanel(LayoutManager layout)
	{
		super(layout);
		// Same non-opaque setting. A null layout leaves the panel without a layout manager.
		setOpaque(false);
	}	
}
