package onyx.core.source.tiling;

import java.util.ArrayList;

import onyx.framework.localization.ResourceProvider;

/**
 * How a source page is cut into tiles: automatically by the page size, or by the user's columns and
 * rows (fractions 0.0 to 1.0 of the page width and height, the edges included), each with or without
 * an overlap between neighbouring tiles.
 */
public class TilingPolicy
{
	public enum TilingMode
	{
		AUTO, AUTO_OVERLAP, AUTO_EVEN, AUTO_EVEN_OVERLAP, MANUAL, MANUAL_OVERLAP, EQUAL, EQUAL_OVERLAP, EVEN, EVEN_OVERLAP;

		/** The mode as shown to the user, from the language resources. */
		public String getDescription()
		{
			return ResourceProvider.Factory.getInstance().getString(TilingPolicy.class, name());
		}
	}

	public TilingMode mode = TilingMode.AUTO;

	/** The column breaks as fractions of the width, from 0.0 to 1.0. */
	public ArrayList<Double> columnList = new ArrayList<Double>();

	/** The row breaks as fractions of the height, from 0.0 to 1.0. */
	public ArrayList<Double> rowList = new ArrayList<Double>();

	/** The column width in mm of the EQUAL and EVEN modes. */
	public int columnWidth;

	/** The row height in mm of the EQUAL and EVEN modes. */
	public int rowHeight;

	public TilingPolicy()
	{
	}

	/**
	 * The break lists are copied, so a change to the copy's breaks leaves the original's alone.
	 * Null lists stay null.
	 */
	public TilingPolicy(TilingPolicy policy)
	{
		this.mode = policy.mode;
		this.columnList = policy.columnList == null ? null : new ArrayList<Double>(policy.columnList);
		this.rowList = policy.rowList == null ? null : new ArrayList<Double>(policy.rowList);
		this.columnWidth = policy.columnWidth;
		this.rowHeight = policy.rowHeight;
	}

	/**
	 * @return true if the tiles follow the user's columns and rows rather than the page size
	 */
	public boolean isManuallyTiled()
	{
		// Any mode other than the four AUTO ones counts as manual, EQUAL and EVEN included, so a
		// new mode is manual unless it is listed here.
		return mode != TilingMode.AUTO && mode != TilingMode.AUTO_OVERLAP && mode != TilingMode.AUTO_EVEN
			&& mode != TilingMode.AUTO_EVEN_OVERLAP;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TilingPolicy))
			return false;
		TilingPolicy other = (TilingPolicy) obj;
		// The lists are compared element by element and in order; null equals only null.
		return mode == other.mode && columnWidth == other.columnWidth && rowHeight == other.rowHeight
			&& (columnList == null ? other.columnList == null : columnList.equals(other.columnList))
			&& (rowList == null ? other.rowList == null : rowList.equals(other.rowList));
	}

	@Override
	public int hashCode()
	{
		// The lists are left out, which keeps this in step with equals, since equal policies have
		// the same mode, width and height.
		return mode.hashCode() * 31 + columnWidth * 7 + rowHeight;
	}
}
