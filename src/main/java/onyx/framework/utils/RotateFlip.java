package onyx.framework.utils;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collections;

import javax.media.jai.JAI;
import javax.media.jai.RenderableOp;
import javax.media.jai.operator.TransposeDescriptor;

import unnamed.Listener;

/**
 * The orientation of an image: an optional horizontal mirror (applied first) followed by a
 * clockwise rotation in quarter turns.
 */
public class RotateFlip
{
	/** Clockwise rotation in quarter turns. */
	public enum Rotate
	{
		/**
		 * Keep this order: ordinal is the number of quarter turns, used by next, previous, the
		 * column and row turns, and hashCode.
		 */
		ROTATE_0(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

		private final int degrees;

		Rotate(int degrees)
		{
			this.degrees = degrees;
		}

		/** The rotation as shown to the user, e.g. "90°". */
		public String getDescription()
		{
			return degrees + Listener.A_B_C_D("");
		}

		private Rotate next()
		{
			return values()[(ordinal() + 1) % 4];
		}

		private Rotate previous()
		{
			// Adding 3 rather than subtracting 1 keeps the index non-negative: ROTATE_0 gives (0 +
			// 3) % 4 = 3, ROTATE_270.
			return values()[(ordinal() + 3) % 4];
		}
	}

	private Rotate rotation = Rotate.ROTATE_0;
	private boolean flipped;

	public RotateFlip()
	{
	}

	public RotateFlip(RotateFlip other)
	{
		// Copies the fields; a null other throws.
		setNewState(other.flipped, other.rotation);
	}

	public void setNewState(boolean flip, Rotate rotation)
	{
		this.flipped = flip;
		this.rotation = rotation;
	}

	public Rotate getRotation()
	{
		return rotation;
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	/** True when the width and height of the image are swapped. */
	public boolean isRotated90_270()
	{
		return rotation == Rotate.ROTATE_90 || rotation == Rotate.ROTATE_270;
	}

	/** Turns a quarter clockwise. */
	public void rotate()
	{
		rotation = rotation.next();
	}

	/** Turns a quarter anticlockwise. */
	public void unrotate()
	{
		rotation = rotation.previous();
	}

	/** Mirrors the shown image left to right. */
	public void flipHorizontal()
	{
		flipped = !flipped;
		// mirroring after a rotation r equals mirroring first and rotating by -r
		if (isRotated90_270())
			rotation = rotation.next().next();
	}

	/** Mirrors the shown image top to bottom. */
	public void flipVertical()
	{
		// A vertical mirror is a horizontal mirror plus a half turn, so the new rotation is 180
		// minus the old: 0 and 180 swap, while 90 and 270 stay.
		flipped = !flipped;
		if (!isRotated90_270())
			rotation = rotation.next().next();
	}

	/**
	 * Turns column widths and row heights of the unturned image into those of the shown
	 * image, in place.
	 */
	public void adjustColRow(ArrayList<Double> cols, ArrayList<Double> rows)
	{
		// Mirror first, then turn, the same order as getRotateFlipImage.
		if (flipped) Collections.reverse(cols);
		// The ordinal gives the turns: ROTATE_270 runs three.
		for (int i = 0; i < rotation.ordinal(); i++)
			quarterTurn(cols, rows);
	}

	/**
	 * Turns column widths and row heights of the shown image back into those of the unturned
	 * image, in place (the reverse of {@link #adjustColRow}).
	 */
	public void normalizeColRow(ArrayList<Double> cols, ArrayList<Double> rows)
	{
		// Undoes adjustColRow in reverse order. It first turns the rest of the way round
		// (ROTATE_90 needs three more, ROTATE_0 none), then removes the mirror.
		for (int i = 0; i < (4 - rotation.ordinal()) % 4; i++)
			quarterTurn(cols, rows);
		if (flipped) Collections.reverse(cols);
	}

	// A clockwise quarter turn: the new columns are the old rows from the bottom up, the new
	// rows the old columns.
	private static void quarterTurn(ArrayList<Double> cols, ArrayList<Double> rows)
	{
		// Example: cols [a, b] and rows [x, y, z] become cols [z, y, x] and rows [a, b].
		ArrayList<Double> newCols = new ArrayList<Double>(rows);
		Collections.reverse(newCols);
		// Copied now, because cols is cleared next.
		ArrayList<Double> newRows = new ArrayList<Double>(cols);
		cols.clear();
		cols.addAll(newCols);
		rows.clear();
		rows.addAll(newRows);
	}

	/** Returns the image mirrored and turned as this orientation says. */
	public RenderableOp getRotateFlipImage(RenderableOp source, RenderingHints hints)
	{
		RenderableOp image = source;
		// Mirror before rotating, the order that adjustColRow also follows.
		if (flipped)
			image = transpose(image, TransposeDescriptor.FLIP_HORIZONTAL, hints);
		switch (rotation)
		{
			case ROTATE_90:
				image = transpose(image, TransposeDescriptor.ROTATE_90, hints);
				break;
			case ROTATE_180:
				image = transpose(image, TransposeDescriptor.ROTATE_180, hints);
				break;
			case ROTATE_270:
				image = transpose(image, TransposeDescriptor.ROTATE_270, hints);
				break;
			default:
				break;
		}
		return image;
	}

	private static RenderableOp transpose(RenderableOp image, Object type, RenderingHints hints)
	{
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(image);
		pb.add(type);
		return JAI.createRenderable(Listener.A_B_C_D(""), pb, hints);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof RotateFlip)) return false;
		RotateFlip other = (RotateFlip) obj;
		return other.flipped == flipped && other.rotation == rotation;
	}

	@Override
	public int hashCode()
	{
		// Gives each of the eight states its own value, from 0 to 7.
		return rotation.ordinal() * 2 + (flipped ? 1 : 0);
	}
}
