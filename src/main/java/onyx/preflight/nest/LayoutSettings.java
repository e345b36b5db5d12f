package onyx.preflight.nest;

import onyx.core.placement.IPlacementStrategy;

/**
 * The layout settings of one nest: automatic or custom placement, the placement strategy, whether
 * tiles may be moved, the offsets of the tile area and the spacing between tiles (both in hundredths
 * of a millimetre).
 */
public class LayoutSettings
{
	/**
	 * How the offsets are measured: added to the printer's ink boundaries, or from the page edge.
	 */
	public enum OffsetMode
	{
		ADDITIONAL, ABSOLUTE
	}

	private boolean autoArrange = true;
	private IPlacementStrategy.PlacementStrategy strategy = IPlacementStrategy.PlacementStrategy.AUTO_LEFT;
	private boolean tilesMoveable = true;
	/**
	 * Offsets and spacings are in hundredths of a millimetre, so 150 means 1.5 mm.
	 */
	private int leftOffset;
	private int topOffset;
	private OffsetMode offsetMode = OffsetMode.ADDITIONAL;
	private int tileSpacingX;
	private int tileSpacingY;

	public LayoutSettings()
	{
	}

	/**
	 * Copies every field; a field added to the class must be copied here too, or copies fall back
	 * to its default.
	 */
	public LayoutSettings(LayoutSettings other)
	{
		this.autoArrange = other.autoArrange;
		this.strategy = other.strategy;
		this.tilesMoveable = other.tilesMoveable;
		this.leftOffset = other.leftOffset;
		this.topOffset = other.topOffset;
		this.offsetMode = other.offsetMode;
		this.tileSpacingX = other.tileSpacingX;
		this.tileSpacingY = other.tileSpacingY;
	}

	public boolean autoArrange()
	{
		return autoArrange;
	}

	/**
	 * Sets automatic or custom placement; the strategy is kept when it is null.
	 */
	public void setAutoArrange(boolean autoArrange, IPlacementStrategy.PlacementStrategy strategy)
	{
		this.autoArrange = autoArrange;
		// A null strategy keeps the current one, so placement can be switched without choosing a
		// strategy; setStrategy has no such check.
		if (strategy != null)
			this.strategy = strategy;
	}

	public IPlacementStrategy.PlacementStrategy getStrategy()
	{
		return strategy;
	}

	public void setStrategy(IPlacementStrategy.PlacementStrategy strategy)
	{
		this.strategy = strategy;
	}

	public boolean areTilesMoveable()
	{
		return tilesMoveable;
	}

	public void setAreTilesMoveable(boolean tilesMoveable)
	{
		this.tilesMoveable = tilesMoveable;
	}

	public int getLeftOffset()
	{
		return leftOffset;
	}

	public void setLeftOffset(int leftOffset)
	{
		this.leftOffset = leftOffset;
	}

	public int getTopOffset()
	{
		return topOffset;
	}

	public void setTopOffset(int topOffset)
	{
		this.topOffset = topOffset;
	}

	public OffsetMode getOffsetMode()
	{
		return offsetMode;
	}

	public void setOffsetMode(OffsetMode offsetMode)
	{
		this.offsetMode = offsetMode;
	}

	public int getTileSpacingX()
	{
		return tileSpacingX;
	}

	public void setTileSpacingX(int tileSpacingX)
	{
		this.tileSpacingX = tileSpacingX;
	}

	public int getTileSpacingY()
	{
		return tileSpacingY;
	}

	public void setTileSpacingY(int tileSpacingY)
	{
		this.tileSpacingY = tileSpacingY;
	}
}
