/*
 * Shows its child components one at a time as CardLayout cards and animates moves between
 * neighbours with an ITransition. A begin method snapshots the current and neighbouring components
 * into images, moves the index, and starts a Swing Timer whose ticks advance the transition and
 * repaint. paint overlays the transition on the still-visible old card until isComplete, when the
 * timer stops and the new card is shown. Forward and back follow the order components were added.
 */
package onyx.framework.ui.transitions;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

public class TransitionPanel extends JPanel implements ActionListener {

	private ITransition forwardTransition;

	private ITransition backTransition;

	/**
	 * Field initializers run before the constructor body, so this starts null; it is only read
	 * after setupTransition assigns it.
	 */
	private ITransition currentTransition = forwardTransition;

	private CardLayout cardLayout;

	private Timer timer;

	private int currentComponentIndex;

	private ArrayList<JComponent> componentList;

	private ArrayList<String> componentIDList;

	private BufferedImage image1;

	private BufferedImage image2;

	public TransitionPanel() {
		this(new MorphTransition(), new MorphTransition());
	}

	public TransitionPanel(ITransition aForwardTransition, ITransition aBackTransition) {
		forwardTransition = aForwardTransition;
		backTransition = aBackTransition;
		cardLayout = new CardLayout();
		this.setLayout(cardLayout);
		currentComponentIndex = 0;
		componentList = new ArrayList<JComponent>();
		componentIDList = new ArrayList<String>();
	}

	@Override
	public void add(Component comp, Object constraints) {
		super.add(comp, constraints);
		// The casts require a JComponent and a String card name; the lists keep insertion order,
		// which defines forward and back.
		componentList.add((JComponent) comp);
		componentIDList.add((String) constraints);
	}

	public void setForwardTransition(ITransition aForwardTransition) {
		forwardTransition = aForwardTransition;
	}

	public void setBackTransition(ITransition aBackTransition) {
		backTransition = aBackTransition;
	}

	public void beginForwardTransition() {
		// Returns at the last card, and also for an empty list, since size minus one is then -1.
		if (currentComponentIndex >= (componentList.size() - 1)) {
			return;
		}

		Dimension dim = componentList.get(currentComponentIndex).getSize();
		// Both snapshots use the current component's size, so the size at this moment fixes the
		// images.
		image1 = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		componentList.get(currentComponentIndex).print(image1.getGraphics());
		image2 = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		componentList.get(currentComponentIndex + 1).print(image2.getGraphics());
		setupTransition(forwardTransition);
		// The index moves before the timer starts so endTransition shows the destination card.
		currentComponentIndex++;
		timer.start();
	}

	public void beginBackTransition() {
		if (currentComponentIndex == 0) {
			return;
		}

		Dimension dim = componentList.get(currentComponentIndex).getSize();
		image1 = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		componentList.get(currentComponentIndex).print(image1.getGraphics());
		image2 = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		componentList.get(currentComponentIndex - 1).print(image2.getGraphics());
		setupTransition(backTransition);
		currentComponentIndex--;
		timer.start();
	}

	/**
	 * When the transition has ended, do some cleanup.
	 */
	private void endTransition() {
		timer.stop();
		cardLayout.show(this, componentIDList.get(currentComponentIndex));
		this.updateUI();
	}

	/**
	 * Setup/Initialize the parts involved in the transition.
	 * 
	 * @param trans
	 *            The transition to run.
	 */
	private void setupTransition(ITransition trans) {
		currentTransition = trans;
		currentTransition.initialize();

		timer = new Timer(currentTransition.getTransitionDelay(), this);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// timer is null before the first transition and stopped after endTransition, so then only
		// the card itself is drawn.
		if (timer != null && timer.isRunning()) {
			currentTransition.paint(g, this.getWidth(), this.getHeight(), image1, image2);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == timer) {
			currentTransition.performTransitionStep();
			if (currentTransition.isComplete()) {
				endTransition();
			}

			this.repaint();
		}
	}
}
