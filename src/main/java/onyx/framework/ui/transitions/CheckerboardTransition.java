package onyx.framework.ui.transitions;

import java.awt.Graphics;
import java.awt.Image;

/**
 * This transition draws random tiles to transition between the two images.
 *
 */
public class CheckerboardTransition implements ITransition {

	/**
	 * Array that tracks which tiles have been filled from the second image.
	 */
	private boolean grid[][];

	private int gridWidth;

	private int gridHeight;

	/**
	 * This is how we track how much transition has occurred, the image is
	 * considered complete when this number matches the total number of tiles.
	 */
	private int gridTransition;

	private int delay;

	/**
	 * Default: a 10 by 10 grid with a 10 ms delay, so 100 steps.
	 */
	public CheckerboardTransition() {
		this(10, 10, 10);
	}

	/**
	 * 
	 * @param w
	 *            Number of horizontal tiles.
	 * @param h
	 *            Number of vertical tiles.
	 * @param delay
	 *            Time between each tile as they appear.
	 */
	public CheckerboardTransition(int w, int h, int delay) {
		gridWidth = w;
		gridHeight = h;
		this.delay = delay;
	}
	
	public int getTransitionDelay() {
		return delay;
	}
	
	public void initialize() {
		// Must run before paint or performTransitionStep, which index this array.
		grid = new boolean[gridWidth][gridHeight];
		gridTransition = 0;
	}

	/**
	 * Shifts one tile from the first image to the second.
	 */
	public void performTransitionStep() {
		// Pick a random tile that hasn't been filled in yet.
		boolean filledIn = true;
		while (filledIn) {
			// Math.random() is below 1.0, so the index stays in 0..gridWidth-1; the same holds for
			// j. Calling this after every tile is filled loops forever.
			int i = (int) (gridWidth * Math.random());
			int j = (int) (gridHeight * Math.random());
			if (grid[i][j] == false) {
				filledIn = false;
				grid[i][j] = true;
				gridTransition++;
			}
		}
	}

	public boolean isComplete() {
		// With a zero-width or zero-height grid this is true right after initialize.
		return (gridTransition >= (gridWidth * gridHeight));
	}

	public void paint(Graphics g, int w, int h, Image img1, Image img2) {
		// Tile edges come from scaled doubles, so neighbouring tiles share edges with no gaps.
		// Example: w=105, gridWidth=10 gives 10.5, and tile 1 spans x 10..21.
		double sliceW = (double) w / (double) gridWidth;
		double sliceH = (double) h / (double) gridHeight;

		for (int i = 0; i < gridWidth; i++) {
			for (int j = 0; j < gridHeight; j++) {
				if (grid[i][j] == true) {
					int x1 = (int) (i * sliceW);
					int x2 = (int) ((i + 1) * sliceW);
					int y1 = (int) (j * sliceH);
					int y2 = (int) ((j + 1) * sliceH);
					// Source and destination rectangles match, so each tile copies the same region
					// of img2 unscaled. Unfilled tiles are left as whatever was painted beneath.
					g.drawImage(img2, x1, y1, x2, y2, x1, y1, x2, y2, null);
				}
			}
		}
	}
}
