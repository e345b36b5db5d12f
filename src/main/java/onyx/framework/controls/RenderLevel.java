package onyx.framework.controls;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether images are drawn at high resolution, shared by all views, with listeners told of
 * changes.
 */
public class RenderLevel
{
	/**
	 * volatile, so a change made on one thread is seen by views that read it on other threads.
	 * Starts on.
	 */
	private static volatile boolean doHighRes = true;
	/**
	 * Copy-on-write, so listeners can be added while a notification loop is running without a
	 * ConcurrentModificationException.
	 */
	private static final CopyOnWriteArrayList<RenderLevelListener> listeners =
			new CopyOnWriteArrayList<RenderLevelListener>();

	private RenderLevel()
	{
	}

	public static boolean doHighRes()
	{
		return doHighRes;
	}

	/**
	 * Sets the render level.
	 * @param highRes true to draw at high resolution
	 * @param notify true to tell the listeners
	 */
	public static void setDoHighRes(boolean highRes, boolean notify)
	{
		doHighRes = highRes;
		// With notify false the value changes silently, and views see it only on their next read.
		if (notify)
		{
			for (RenderLevelListener listener : listeners)
				listener.renderLevelChanged();
		}
	}

	public static void addListener(RenderLevelListener listener)
	{
		// Adding the same listener twice has no effect.
		listeners.addIfAbsent(listener);
	}
}
