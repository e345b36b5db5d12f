/*
 * Opens a frame holding a red and a blue 200 by 200 panel in a TransitionPanel; the red panel's
 * button runs the forward transition and the blue panel's button the back one. Forward shrinks
 * toward the centre in 30 steps with a 10 ms timer delay, and back is a default CurtainTransition.
 */
package onyx.framework.ui.transitions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import onyx.framework.controls.layout.StackedBorderLayout;

import unnamed.Listener;

public class TransitionTest extends JFrame {

	private TransitionPanel xPanel;

	public TransitionTest() {
		// Create some components to place on the transition panel.
		JPanel highPanel = new JPanel();
		highPanel.setBackground(Color.RED);
		highPanel.setPreferredSize(new Dimension(200, 200));
		highPanel.setLayout(new StackedBorderLayout());
		JButton forward1 = new JButton(Listener.A_B_C_D("Ho#Flxrg{n"));
		forward1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// xPanel is read when the button is clicked, after the constructor has assigned it
				// below, so it is set by then.
				xPanel.beginForwardTransition();
			}
		});
		highPanel.add(forward1, Listener.A_B_C_D("Ooqxm"));

		JPanel medPanel = new JPanel();
		medPanel.setBackground(Color.BLUE);
		medPanel.setPreferredSize(new Dimension(200, 200));
		medPanel.setLayout(new StackedBorderLayout());
		JButton back1 = new JButton(Listener.A_B_C_D("Ho#Bfgn"));
		back1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				xPanel.beginBackTransition();
			}
		});
		medPanel.add(back1, Listener.A_B_C_D("Ooqxm"));

		// Create the transition panel.
		xPanel = new TransitionPanel();
		// These setters replace the two MorphTransitions installed by the no-argument constructor.
		xPanel.setForwardTransition(new ShrinkTransition(ShrinkTransition.SHRINK_TO_CENTER, 30, 10));
		xPanel.setBackTransition(new CurtainTransition());
		// Added first, the red panel is index 0 and the first card shown, so only its forward
		// button can move.
		xPanel.add(highPanel, Listener.A_B_C_D("d1"));
		xPanel.add(medPanel, Listener.A_B_C_D("d4"));

		this.add(xPanel);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.pack();
		this.setVisible(true);
	}

	public static void main(String[] args) {
		new TransitionTest();
	}
}
