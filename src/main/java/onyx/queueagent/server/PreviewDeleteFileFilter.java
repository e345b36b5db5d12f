/*
 * Chooses which files in a directory listing are deleted as stale previews: a name must contain
 * three marker strings and must not contain any of the current job names.
 */
package onyx.queueagent.server;

import java.io.File;
import java.io.FilenameFilter;

import onyx.queueagent.JobShufflerDriver;

class PreviewDeleteFileFilter implements FilenameFilter {
	
	private static PreviewDeleteFileFilter previewDeleteFileFilter;
	
	private String[] jobNames;
	
	private PreviewDeleteFileFilter(String[] jobNames) {
		this.jobNames = jobNames;
	}
	
	/**
	 * There is one shared instance, and each call replaces its job name list, so a filter obtained
	 * earlier sees the latest list.
	 */
	public static synchronized PreviewDeleteFileFilter getInstance(String[] jobNames) {
		if (previewDeleteFileFilter == null) {
			previewDeleteFileFilter = new PreviewDeleteFileFilter(jobNames);
		}
		else {
			previewDeleteFileFilter.jobNames = jobNames;
		}
		return previewDeleteFileFilter;
	}

	public boolean accept(File dir, String name) {
		// A name lacking any of the three markers is never accepted, and neither is any name when
		// the job list is null or empty.
		if (name.indexOf(JobShufflerDriver.A_B_C_D("")) == -1 || name.indexOf(JobShufflerDriver.A_B_C_D("")) == -1 
				|| name.indexOf(JobShufflerDriver.A_B_C_D("")) == -1 || jobNames == null || jobNames.length == 0) {
			return false;
		}
		// keep preview files that belong to a known job
		for (int i = 0; i < jobNames.length; i++) {
			// Matching is by substring: with job names {"job1"}, a preview named for job12
			// contains job1 and is kept.
			if (name.indexOf(jobNames[i]) != -1) {
				return false;
			}
		}		
		return true;
	}

}
