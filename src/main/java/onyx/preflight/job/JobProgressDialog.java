/*
 * Wraps a given progress component in a dialog with a localized title, a 400 by 350 size and a
 * bottom-right window position, and lets the Escape key close it.
 */
package onyx.preflight.job;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import onyx.framework.ui.BasicDialog;
import onyx.preflight.PreflightApp$1;

public class JobProgressDialog extends BasicDialog {
	
	public static final int WIDTH = 400;
	public static final int HEIGHT = 350;
	
	private Component progressProxy;
	
	/**
	 * Disposes the dialog; bound to Escape in the constructor.
	 */
	Action closeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
			dispose();
		}
	};
	
	public JobProgressDialog(JComponent parent, JComponent progressProxy) {
		super(parent, false);
		this.progressProxy = progressProxy;
		
		((JComponent)this.progressProxy).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), PreflightApp$1.A_B_C_D("dnnqb"));
		((JComponent)this.progressProxy).getActionMap().put(PreflightApp$1.A_B_C_D("dnnqb"), closeAction);
		
		setView(this.progressProxy);
		setTitle(JobUtil.getString(PreflightApp$1.A_B_C_D("koa]uxja{mzy")));
		setSize(new Dimension(WIDTH, HEIGHT));
		setResizable(true);
		setPosition(BasicDialog.WindowPosition.BOTTOMRIGHTWINDOW);

	}
}
