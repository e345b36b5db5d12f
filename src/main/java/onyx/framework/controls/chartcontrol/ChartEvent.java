package onyx.framework.controls.chartcontrol;

import java.util.EventObject;

/**
 * An event of a {@link CustomChart}.
 */
public class ChartEvent extends EventObject
{
	public ChartEvent(CustomChart source)
	{
		// The chart is the event's source. EventObject rejects a null source with
		// IllegalArgumentException.
		super(source);
	}
}
