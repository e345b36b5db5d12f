/*
 * Fades img2 in over whatever is already painted, raising its opacity each time
 * performTransitionStep advances currentStep toward steps; img1 is never drawn here.
 */
package onyx.framework.ui.transitions;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

public class MorphTransition implements ITransition {

	private int steps = 40;

	private int currentStep = 0;

	private int delay = 10;

	public MorphTransition() {
		this(40, 10);
	}

	/**
	 * 
	 * @param steps Number of steps in the transition.
	 * @param delay Delay between each step during the transition.
	 */
	public MorphTransition(int steps, int delay) {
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
		// Opacity is currentStep divided by steps, so with the default 40 steps, step 10 draws
		// img2 at 0.25 alpha; steps must be positive to keep this within 0 to 1.
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) currentStep / (float) steps);
		Graphics2D g2 = (Graphics2D) g;
		g2.setComposite(ac);
		g2.drawImage(img2, 0, 0, null);
	}
}
