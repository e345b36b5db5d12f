package onyx.framework.ui.transitions;

import java.awt.Graphics;
import java.awt.Image;

/**
 * All transitions must implement this interface.
 *
 */
public interface ITransition {

	/**
	 * Delay in milliseconds between transition steps; TransitionPanel passes it straight to a
	 * Swing Timer.
	 */
	public int getTransitionDelay();
	
	/**
	 * Initialize the transition.
	 */
	public void initialize();

	/**
	 * Move the transition along one notch. The parent is responsible for
	 * calling repaint(), so don't call it explicitly.
	 */
	public void performTransitionStep();

	/**
	 * Is the transition complete.
	 */
	public boolean isComplete();

	/**
	 * This is where the magic happens. Paint the two images according to how
	 * far into the transition we are.
	 */
	public void paint(Graphics g, int w, int h, Image img1, Image img2);

}
