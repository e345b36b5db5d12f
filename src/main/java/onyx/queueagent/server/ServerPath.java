/*
 * Holds a single process-wide set of server directory paths, all derived from one root.
 * getInstance creates the instance lazily, and the constructor resolves a fixed relative root to a
 * canonical path. setServerPath recomputes every path from a root, and later calls overwrite all
 * of them. setJobDataDir also prepares the job data directory on disk.
 */
package onyx.queueagent.server;

import java.io.File;
import java.io.IOException;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.Misc;

public class ServerPath {
	private static ServerPath instance = null;
	
	private String onxDir;
	private String inputDir;
	private String serverDir;
	private String cfgDir;
	private String workDir;
	private String ripDir;
	private String autosrvPath;
	private String jobDataDir;
	
	private ServerPath() {
		try {
			// The relative path is resolved against the process working directory. If resolution
			// fails, the trace is printed and every path stays null.
			setServerPath(new File(JobShufflerDriver.A_B_C_D("/0_.+")).getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized ServerPath getInstance() {
		if (instance  == null) {
			instance = new ServerPath();
		}
		
		return instance ;
	}
	
	/**
	 * Sets the path of the onx server and derives all other directories from it.
	 * ServerPath is a singleton, so it is only constructed once.
	 */
	public void setServerPath(String serverPath) {
		onxDir = Misc.denormalizePath(serverPath);
        // serverDir is set first because the autosrv, cfg and job data paths are built on top of
        // it.
        setServerDir();
        setAutosrvPath();
        setInputDir();
        setCfgDir();
        setWorkDir();
        setRipDir();
        setJobDataDir(null);
	}
	
	public String getAutosrvPath() {
		return autosrvPath;
	}
	
	private void setAutosrvPath() {
		this.autosrvPath = serverDir + JobShufflerDriver.A_B_C_D("]axxlwdv\u007f(jnl");
	}
	
	public String getServerDir() {
		return serverDir;
	}
	
	private void setServerDir(){
    	this.serverDir = onxDir + JobShufflerDriver.A_B_C_D("]shrsau");
    }
	
	public String getInputDir() {
		return inputDir;
	}
	
	private void setInputDir(){
    	this.inputDir = onxDir + JobShufflerDriver.A_B_C_D("]imtrr");
    }

	public String getCfgDir() {
		return cfgDir;
	}
	
	private void setCfgDir(){
		this.cfgDir = serverDir + JobShufflerDriver.A_B_C_D("]CEE");
    }
	
	public String getWorkDir() {
		return workDir;
	}
	
	private void setWorkDir(){
		this.workDir = onxDir + JobShufflerDriver.A_B_C_D("]Wnrp");
    }
	
	public String getRipDir() {
		return ripDir;
	}
	
	private void setRipDir(){
		this.ripDir = onxDir + JobShufflerDriver.A_B_C_D("]rrrnv");
    }
	
	public String getOnxDir() {
		return onxDir;
	}
	
	
	/**
	 * A null argument selects the default location under the server directory. A file already at
	 * that path that is not a directory is deleted, and then a single directory level is created
	 * if nothing is there. Neither the delete nor the mkdir result is checked.
	 */
	public void setJobDataDir(String dir) {
		if (dir == null) {
			this.jobDataDir = getServerDir() + JobShufflerDriver.A_B_C_D("]") + JobShufflerDriver.A_B_C_D("KoaHfrh");
		} else {
			this.jobDataDir = dir;
		}
		
		File jobDataDirFile = new File(this.jobDataDir);
		
        if (!jobDataDirFile.isDirectory()) {
        	jobDataDirFile.delete();
        }
        if (!jobDataDirFile.exists()) {
        	jobDataDirFile.mkdir();
        }
	}
	
	public String getJobDataDir() {
		return jobDataDir;
	}
}
