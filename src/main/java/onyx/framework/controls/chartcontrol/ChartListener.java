package onyx.framework.controls.chartcontrol;

import java.util.EventListener;

/**
 * Told of the edits and cursor moves of a {@link CustomChart}.
 */
public interface ChartListener extends EventListener
{
	/**
	 * One callback per event type. Implementers must provide all five.
	 */
	public void chartChanged(ChartChangedEvent e);

	public void chartCursorChanged(ChartCursorChangedEvent e);

	public void chartBeginEdit(ChartBeginEditEvent e);

	public void chartEditPosition(ChartEditPositionEvent e);

	public void chartThumbChanged(ChartThumbChangedEvent e);
}
