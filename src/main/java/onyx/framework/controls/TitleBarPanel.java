package onyx.framework.controls;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel headed by a title bar (icon and title); the content goes in the centre.
 */
public class TitleBarPanel extends JPanel
{
	private final JLabel titleLabel;

	public TitleBarPanel(String title, ImageIcon icon)
	{
		super(new BorderLayout());
		titleLabel = new JLabel(title, icon, JLabel.LEADING);
		// Pads the title by 2 pixels above and below and 4 pixels at the sides.
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		// The title stays at the top. Callers add the content at BorderLayout.CENTER.
		add(titleLabel, BorderLayout.NORTH);
	}
}
