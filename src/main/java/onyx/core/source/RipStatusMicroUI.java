/*
 * Shows a ripable's rip status as a progress bar. Each updateProxy call reads the current status
 * from the ripable given at construction and picks the label for its state. It then maps the
 * fractional progress onto the 0-100 bar range; the model argument is not used.
 */
package onyx.core.source;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

import onyx.core.admin.AboutTab;
import onyx.core.process.IRipable;
import onyx.core.process.RipStatus;
import onyx.framework.ui.IVisualProxy;

public class RipStatusMicroUI extends JProgressBar implements IVisualProxy
 {
 	private final String idleString;
 	private final String interpretingString;
 	private final String renderingString;

	private final IRipable ripable;
	
	public RipStatusMicroUI(IRipable ripable)
	{
		this.ripable = ripable;

		setOpaque(false);
		setMinimum(0);
		setMaximum(100);
		setStringPainted(true);

		idleString = Source.getString(AboutTab.A_B_C_D(""));
		interpretingString = Source.getString(AboutTab.A_B_C_D(""));
		renderingString = Source.getString(AboutTab.A_B_C_D(""));
	}

	public JComponent getComponent() 
	{
		return this;
	}

	public void updateProxy(Object model) 
	{
		RipStatus status = ripable.getRipStatus();

		switch (status.state)
		{
			case IDLE:
				setString(idleString);
				setValue(0);
				break;

			case INTERPRETING:
				setString(interpretingString);
				// Progress is taken as a fraction. For example, 0.376 becomes 37 because the int
				// cast truncates; the same mapping is used for RENDERING.
				setValue((int)(status.progress * 100));
				break;

			case RENDERING:
				setString(renderingString);
				setValue((int)(status.progress * 100));
				break;

			// Any other state clears the bar to 0 with its own label.
			default:
				setString(AboutTab.A_B_C_D(""));
				setValue(0);
				break;
		}
		
		repaint();
	}
}
