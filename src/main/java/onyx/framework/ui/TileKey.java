/*
 * Identifies one cached image tile by its size and position, with equality and hashing built from
 * the same two fields so that equal keys find the same cache entry.
 */
package onyx.framework.ui;

import java.awt.Dimension;
import java.awt.Point;

import unnamed.Listener;

/**
 * Key class for the element stored in an image tile cache
 */
public class TileKey
{
    public final Dimension size;
    public final Point point;

    /**
     * Both arguments must be non-null, since hashCode and equals dereference them.
     */
    TileKey(Dimension size, Point point)
    {
        this.size = size;
	    this.point = point;
    }

    @Override
    public int hashCode()
	{
    	// Changing a stored Dimension or Point after the key is inserted changes this value.
    	return size.hashCode() + point.hashCode();
	}

    @Override
    public boolean equals(Object target)
    {
	    if (!(target instanceof TileKey))
            return false;
	    TileKey o = (TileKey)target;
	    return (size.equals(o.size) && point.equals(o.point));
    }

    @Override
    public String toString()
	{
		return Listener.A_B_C_D("")
                       + size + Listener.A_B_C_D("")
                       + point + Listener.A_B_C_D("");
	}
}
