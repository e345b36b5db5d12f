/*
 * Stand-in for the key maker's time value of its Java key library: a time in seconds since
 * 1970-01-01 UTC, read as a calendar date (UTC).
 */
package Aladdin;

import java.util.Calendar;
import java.util.TimeZone;

public class HaspTime {
    private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    public HaspTime(long seconds) {
	calendar.setTimeInMillis(seconds * 1000L);
    }

    public int getYear() {
	return calendar.get(Calendar.YEAR);
    }

    /** @return the month, 1 to 12 */
    public int getMonth() {
	return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
	return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
