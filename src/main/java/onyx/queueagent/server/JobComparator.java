package onyx.queueagent.server;

import java.util.Comparator;

/**
 * Orders JobObject instances by status number, highest first, with status 11 always last; any
 * other pair compares as equal.
 */
public final class JobComparator implements Comparator {
	private static JobComparator instance = null;

	private JobComparator() {
	}

	public static synchronized JobComparator getInstance() {
		if (instance == null) {
			instance = new JobComparator();
		}
		return (instance);
	}

	public int compare(Object o1, Object o2) {
		if ((o1 instanceof JobObject) && (o2 instanceof JobObject)) {
			JobObject p1 = (JobObject) o1;
			JobObject p2 = (JobObject) o2;
			// jobs with status 11 sort last
			if ( (p1.getStatusNum() == 11) )
				return ( (p2.getStatusNum() == 11) ? 0 : 1 );
			if ( (p2.getStatusNum() == 11) )
				return ( -1 );
			// higher status numbers sort first
			if ( (p1.getStatusNum() > p2.getStatusNum()) )
				return ( -1 );
			// Two jobs that both have status 11 never reach here; the first check returns 0 for
			// them.
			if ( (p1.getStatusNum() == p2.getStatusNum()) )
				return ( 0 );
			return ( 1 );
		} else {
			return 0;
		}
	}
}
