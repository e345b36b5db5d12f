/*
 * A value object pairing two Justify constants. equals compares both by identity, which is enough
 * for enum constants, and hashCode combines them consistently with it.
 */
package onyx.framework.utils;

/**
 * Where text sits in its box: a vertical and a horizontal justification.
 */
public class Justification
{
	public enum Justify
	{
		TOP, BOTTOM, LEFT, RIGHT, CENTER, FULL
	}

	private Justify vertical;
	private Justify horizontal;

	/** Top left. */
	public Justification()
	{
		this(Justify.TOP, Justify.LEFT);
	}

	public Justification(Justify vertical, Justify horizontal)
	{
		this.vertical = vertical;
		this.horizontal = horizontal;
	}

	public Justify getVertical()
	{
		return vertical;
	}

	public Justify getHorizontal()
	{
		return horizontal;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Justification)) return false;
		Justification other = (Justification) obj;
		return other.vertical == vertical && other.horizontal == horizontal;
	}

	@Override
	public int hashCode()
	{
		// Equal pairs give equal hashes, and the weighting makes swapped pairs hash differently in
		// most cases.
		return vertical.hashCode() * 31 + horizontal.hashCode();
	}
}
