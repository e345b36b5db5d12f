/*
 * Measures wall-clock time between startTime and stopTime and writes it to the shared ErrorLog as
 * hours, minutes and seconds, with milliseconds optional.
 */
package onyx.framework.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.Listener;

public class TimeElapsed {
	
	/**
	 * Both fields hold currentTimeMillis values, and -1 means not set.
	 */
	long start, end;
	
	public TimeElapsed(boolean go) {
		this();
		if(go)
			startTime();
	}
	
	private TimeElapsed() {
		reset();
	}
	
	public void startTime() {
		start = System.currentTimeMillis();
	}
	
	public void stopTime() {
		end = System.currentTimeMillis();
	}
	
	public long getStartTime() {
		return start;
	}
	
	public void reset() {
		start = -1;
		end = -1;
	}
	
	public void formatToErrorLog(String text, boolean showMil) {
		DateFormat f1 = DateFormat.getTimeInstance();
		// Unless both start and stop have been recorded since the last reset, only the current
		// time and the text are logged, so stopTime must be called before this.
		if (start <= 0 || end <= 0) {
			Date d = new GregorianCalendar().getTime();
			ErrorLog.getInstance().logInfo(f1.format(d) + Listener.A_B_C_D(";\"") + text);
		} else {
			long elapsed = (end - start);
			long mils = elapsed % 1000;
			long secs = (elapsed / 1000) % 60;
			// For 3,723,456 ms this gives mils 456, secs 3 and mins 62, which the next step splits
			// into 1 hour 2 minutes; hours are not capped.
			long mins = ((elapsed / 1000) / 60);
			long hrs = 0;
			if(mins >= 60) {
				hrs = mins / 60;
				mins = mins % 60;
			}
			
			Date d = new GregorianCalendar().getTime();
			String s1 = f1.format(d) + Listener.A_B_C_D(";\"") + text;
			if(!showMil)
				ErrorLog.getInstance().logInfo(s1 + Listener.A_B_C_D("!-#,m@l>|!+Q") + hrs + ':' + mins + ':' + secs
						+ Listener.A_B_C_D("^\"+") + elapsed / 1000 + Listener.A_B_C_D("t)"));
			else
				ErrorLog.getInstance().logInfo(s1 + Listener.A_B_C_D("!-#,m@l>|4hy&.V") + hrs + ':' + mins + ':' + secs
						+ ':' + mils + ']');
		}
	}
	
	public void formatToErrorLog(String text) {
		formatToErrorLog(text, false);
	}
}
