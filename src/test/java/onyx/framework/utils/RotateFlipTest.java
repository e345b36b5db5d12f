/*
 * Checks the rotation and mirror state kept by RotateFlip: how quarter turns cycle, how mirroring
 * a turned image changes both the turn and the mirror, and how lists of column widths and row
 * heights are reordered by adjustColRow and restored by normalizeColRow. Each test starts from a
 * fresh RotateFlip, sets it up through rotate, flip or setNewState calls, and then checks
 * getRotation, isFlipped, isRotated90_270 or equality with a default instance.
 */
package onyx.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RotateFlipTest
{
	/** Four quarter turns come back to the start; unrotate undoes rotate. */
	@Test
	public void rotationCycles()
	{
		RotateFlip rf = new RotateFlip();
		rf.rotate();
		assertEquals(RotateFlip.Rotate.ROTATE_90, rf.getRotation());
		assertTrue(rf.isRotated90_270());
		rf.rotate();
		rf.rotate();
		assertEquals(RotateFlip.Rotate.ROTATE_270, rf.getRotation());
		rf.rotate();
		// Equality with a new instance shows that four turns bring back the whole default state,
		// unflipped included.
		assertEquals(new RotateFlip(), rf);
		// Going back one turn from the default wraps to ROTATE_270.
		rf.unrotate();
		assertEquals(RotateFlip.Rotate.ROTATE_270, rf.getRotation());
	}

	/** Mirroring the shown image of a quarter-turned image changes the turn as well as the mirror. */
	@Test
	public void flipsOfTurnedImages()
	{
		RotateFlip rf = new RotateFlip();
		rf.setNewState(false, RotateFlip.Rotate.ROTATE_90);
		rf.flipHorizontal();
		assertTrue(rf.isFlipped());
		// A horizontal mirror of a 90 degree turn is recorded as flipped with ROTATE_270.
		assertEquals(RotateFlip.Rotate.ROTATE_270, rf.getRotation());

		RotateFlip v = new RotateFlip();
		// A vertical flip from the default is recorded as flipped plus ROTATE_180, and a second
		// vertical flip returns to the default.
		v.flipVertical();
		assertTrue(v.isFlipped());
		assertEquals(RotateFlip.Rotate.ROTATE_180, v.getRotation());
		v.flipVertical();
		assertEquals(new RotateFlip(), v);
	}

	/** Column widths and row heights turn with the image, and normalizing turns them back. */
	@Test
	public void columnsAndRowsFollowTheTurn()
	{
		ArrayList<Double> cols = new ArrayList<Double>(Arrays.asList(1.0, 2.0, 3.0));
		ArrayList<Double> rows = new ArrayList<Double>(Arrays.asList(10.0, 20.0));
		RotateFlip rf = new RotateFlip();
		rf.setNewState(false, RotateFlip.Rotate.ROTATE_90);
		// Both lists are changed in place: at 90 degrees the reversed rows (20, 10) become the
		// columns and the columns keep their order as rows.
		rf.adjustColRow(cols, rows);
		assertEquals(Arrays.asList(20.0, 10.0), cols);
		assertEquals(Arrays.asList(1.0, 2.0, 3.0), rows);

		// For every flip and Rotate value, normalizeColRow must undo adjustColRow.
		for (boolean flip : new boolean[] { false, true })
			for (RotateFlip.Rotate r : RotateFlip.Rotate.values())
			{
				RotateFlip state = new RotateFlip();
				state.setNewState(flip, r);
				// New lists are made on each pass because adjustColRow and normalizeColRow rewrite
				// the lists they are given.
				ArrayList<Double> c = new ArrayList<Double>(Arrays.asList(1.0, 2.0, 3.0));
				ArrayList<Double> w = new ArrayList<Double>(Arrays.asList(10.0, 20.0));
				state.adjustColRow(c, w);
				state.normalizeColRow(c, w);
				assertEquals(Arrays.asList(1.0, 2.0, 3.0), c);
				assertEquals(Arrays.asList(10.0, 20.0), w);
			}

		RotateFlip flipped = new RotateFlip();
		flipped.setNewState(true, RotateFlip.Rotate.ROTATE_180);
		cols = new ArrayList<Double>(Arrays.asList(1.0, 2.0, 3.0));
		rows = new ArrayList<Double>(Arrays.asList(10.0, 20.0));
		flipped.adjustColRow(cols, rows);
		assertEquals(Arrays.asList(1.0, 2.0, 3.0), cols); // mirrored, then turned half: columns back in order
		// With the mirror and a half turn together, only the rows end up reversed.
		assertEquals(Arrays.asList(20.0, 10.0), rows);
		// A half turn keeps the width and height axes where they were, so the state does not count
		// as a 90 or 270 turn.
		assertFalse(flipped.isRotated90_270());
	}
}
