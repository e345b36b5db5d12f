package onyx.framework.ui.transitions;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Slides img2 in over img1 from the left or the right.  img1 is not erased, so img2 appears to
 * cover it like a curtain.
 *
 */
public class CurtainTransition implements ITransition {

	private int steps = 40;

	/**
	 * The current step in the transition.  This is incremented from 0 to steps for the
	 * transition to occur.
	 */
	private int currentStep = 40;

	private int type;
	
	private int delay = 10;
	
	public static final int CURTAIN_LEFT = 0;

	public static final int CURTAIN_RIGHT = 1;

	public CurtainTransition() {
		this(CURTAIN_LEFT, 40, 10);
	}

	/**
	 * 
	 * @param type Direction from which img2 slides in.
	 * @param steps Number of steps to fully cover img1.
	 * @param delay Delay between each step.
	 */
	public CurtainTransition(int type, int steps, int delay) {
		this.type = type;
		this.steps = steps;
		this.delay = delay;
	}

	public int getTransitionDelay() {
		return delay;
	}
	
	public void initialize() {
		currentStep = 0;
	}

	public void performTransitionStep() {
		currentStep++;
	}

	public boolean isComplete() {
		return (currentStep >= steps);
	}

	public void paint(Graphics g, int w, int h, Image img1, Image img2) {
		int offset = 0;
		if (type == CURTAIN_LEFT) {
			// Left-hand curtain: the offset runs from -w up to 0. Example: w=200, steps=40, step
			// 10 gives -150.
			offset = (int) ((w * (double) currentStep / (double) steps) - w);
		} else if (type == CURTAIN_RIGHT) {
			// Right-hand curtain: the offset runs from w down to 0. Any other type leaves the
			// offset at 0.
			offset = (int) (w - (w * (double) currentStep / (double) steps));
		}
		// Only img2 is drawn; img1 is not painted here.
		g.drawImage(img2, offset, 0, null);
	}
}
