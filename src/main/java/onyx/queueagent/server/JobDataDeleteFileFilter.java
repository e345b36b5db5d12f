package onyx.queueagent.server;

import java.io.File;
import java.io.FilenameFilter;

import onyx.queueagent.JobShufflerDriver;

/**
 * Picks job data files for deletion: a name is accepted only when its prefix before the marker
 * matches none of the kept job names.
 */
class JobDataDeleteFileFilter implements FilenameFilter {
	private String[] jobNames;

	private static JobDataDeleteFileFilter jobDataDeleteFileFilter = null;

	private JobDataDeleteFileFilter(String[] jobNames) {
		this.jobNames = jobNames;
	}

	/**
	 * One shared instance; every call replaces the kept-name list, so an earlier caller's filter
	 * sees the new list too.
	 */
	public static synchronized JobDataDeleteFileFilter getInstance(
			String[] jobNames) {
		if (jobDataDeleteFileFilter == null)
			jobDataDeleteFileFilter = new JobDataDeleteFileFilter(jobNames);
		else
			jobDataDeleteFileFilter.jobNames = jobNames;

		return jobDataDeleteFileFilter;
	}

	public boolean accept(File dir, String name) {
		// don't allow any files to be deleted if there are no files that should
		// be kept
		if (jobNames == null || jobNames.length == 0)
			return false;

		// The marker is searched in lower case first, then upper case; a name with neither is
		// never accepted.
		int pos = name.indexOf(JobShufflerDriver.A_B_C_D("/zpp"));

		if (pos == -1)
			pos = name.indexOf(JobShufflerDriver.A_B_C_D("/ZPP"));

		if (pos == -1)
			return false;

		// The job name is everything before the first marker found.
		String jobName = name.substring(0, pos);

		for (int i = 0; i < jobNames.length; i++) {
			if (jobName.equals(jobNames[i]))
				return false;// job name matches the current job name, it
			// shouldn't be deleted
		}

		return true;
	}
}
