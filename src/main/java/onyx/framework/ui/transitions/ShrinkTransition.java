/*
 * Draws img2 at full size, then draws img1 scaled down over it, the scale falling linearly from 1
 * to 0 as currentStep counts up to steps; SHRINK_TO_CENTER keeps the shrinking image centred,
 * SHRINK_TO_TOP_LEFT keeps it at the origin.
 */
package onyx.framework.ui.transitions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * Draws img2 and shrinks img1 over it, either towards the center or towards the top left corner.
 *
 */
public class ShrinkTransition implements ITransition {
	public static final int SHRINK_TO_CENTER = 0;

	public static final int SHRINK_TO_TOP_LEFT = 1;

	private int steps;

	private int currentStep = 0;

	private int delay;

	private int type;

	public ShrinkTransition() {
		this(SHRINK_TO_CENTER, 40, 10);
	}

	public ShrinkTransition(int type, int steps, int delay) {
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
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(img2, 0, 0, null);

		AffineTransform at = new AffineTransform();
		// With 30 steps at step 15 the scale is 0.5; at step 0 it is 1, so img1 covers img2
		// exactly.
		double scale = (double) (steps - currentStep) / (double) steps;
		if (type == SHRINK_TO_CENTER) {
			// The translation is applied before the scale, so it is in unscaled pixels: a 200-wide
			// image at scale 0.5 shifts by 50, centring the 100-wide result.
			double xTran = ((double) img2.getWidth(null) * (1.0 - scale)) / 2.0;
			double yTran = ((double) img2.getHeight(null) * (1.0 - scale)) / 2.0;
			at.translate(xTran, yTran);
		} else if (type == SHRINK_TO_TOP_LEFT) {}
		at.scale(scale, scale);

		// This composes with the existing transform on g rather than replacing it.
		g2.transform(at);

		g2.drawImage(img1, 0, 0,  null);
	}
}
