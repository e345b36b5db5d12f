/*
 * Shows a check box that draws a lock image instead of the usual box, one image when unchecked and
 * the other when checked, both loaded once for the class.
 */
package onyx.framework.controls.checkboxes;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class LockCheckBox extends JCheckBox{

	private static final ImageIcon openIcon = ImageUtil.createImageIcon(LockCheckBox.class, Listener.A_B_C_D(""));//$NON-NLS-1$
	private static final ImageIcon closedIcon = ImageUtil.createImageIcon(LockCheckBox.class, Listener.A_B_C_D(""));//$NON-NLS-1$
	
	public LockCheckBox() {
		super();
		setSelectedIcon(closedIcon);
		setIcon(openIcon);
	}

	/**
	 * Opens a frame holding a single LockCheckBox for viewing it; closing the frame exits the JVM.
	 */
	public static void main(String[] args){
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		panel.add(new LockCheckBox());
		frame.add(panel);
		frame.pack();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
