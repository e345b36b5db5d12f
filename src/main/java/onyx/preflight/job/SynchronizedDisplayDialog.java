package onyx.preflight.job;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.preflight.PreflightApp$1;

/**
 * This dialog is used to display the synchronized display.
 *
 */
public class SynchronizedDisplayDialog extends JPanel
{
	public static final int WIDTH = 400;
	public static final int HEIGHT = 400;
	private JDialog dialog = null;
	private JComponent parent;	
	private SynchronizedDisplay display;

	/**
	 * Constructor for this class instance.
	 * @param parent The parent component for this dialog.
	 */
	public SynchronizedDisplayDialog(JComponent parent)
	{
		this.parent = parent;
		setLayout(new BorderLayout());
		// The animation panel is half as tall as it is wide, 400 by 200.
		display = new SynchronizedDisplay(WIDTH, HEIGHT / 2);
		add(display);
	}
	
	/**
	 * This method overrides the JComponent isVisible method.
	 * @return True if visible, otherwise false.
	 */
	@Override
	public boolean isVisible()
	{
		if (dialog == null)
			return false;
		return dialog.isShowing();
	}
	
	/**
	 * This method opens the dialog.
	 * @param vis Whether the dialog is shown.
	 */
	public void showDialog(boolean vis)
	{
		if(dialog == null) 
		{
			Window window = SwingUtilities.windowForComponent(parent);
			// Application-modal, so setVisible(true) below blocks until the dialog closes.
			dialog = new JDialog(window, PreflightApp$1.A_B_C_D(""), Dialog.ModalityType.APPLICATION_MODAL);
			Container c = dialog.getContentPane();        
			c.setLayout(new BorderLayout());
			c.add(this, PreflightApp$1.A_B_C_D("Demxbx"));
			dialog.setTitle(PreflightApp$1.A_B_C_D(""));
			dialog.pack();
			Point point = parent.getLocationOnScreen();
			// Puts the dialog's bottom-right corner on the parent's bottom-right corner on screen;
			// the parent must be showing, since getLocationOnScreen needs that.
			dialog.setLocation(point.x + parent.getWidth() - dialog.getWidth(), point.y + parent.getHeight() - dialog.getHeight());
			dialog.setResizable(false);
		}
		// The animation runs only while the modal dialog is open; stop runs once setVisible
		// returns.
		display.start();
		dialog.setVisible(vis);
		display.stop();
	}
}
