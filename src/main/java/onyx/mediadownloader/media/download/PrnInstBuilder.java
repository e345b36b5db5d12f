/*
 * Builds an archive file at a given path and adds media archives into it, optionally seeding that
 * path from a template file through FileUtils.write first. Each media path must match
 * MEDIAFILE_PATTERN, and its two captured groups form the entry name inside the archive. addMedia
 * adds one archive as a nested entry. addMedias instead unpacks every archive into a fresh
 * temporary directory, adds that directory to the target in one step, and then deletes it.
 */
package onyx.mediadownloader.media.download;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.ZipUtils;

import unnamed.Listener;

class PrnInstBuilder {
	/**
	 * Stays null when the constructor received a null path; both add methods then return false.
	 */
	private File prnInstFile;
	
	private static final String MEDIAS_DIR_FMT = "";
	private static final Pattern MEDIAFILE_PATTERN = 
		Pattern.compile(Listener.A_B_C_D(""));
	
	public PrnInstBuilder(String prnInst) {
		this(prnInst, null);
	}
	
	public PrnInstBuilder(String prnInst, String template) {
		if (prnInst == null) {
			return;
		}
		
		prnInstFile = new File(prnInst);
		
		// Without a template the target is only referenced here, not created or written.
		if (template == null) {
			return;
		}
		
		File templateFile = new File(template);
		if (!templateFile.exists()) {
			ErrorLog.getInstance().logError(template + Listener.A_B_C_D(""));
			return;
		}
		
		FileUtils.write(templateFile, prnInstFile);
	}
	
	public boolean addMedia(String path) {
		if (prnInstFile == null || path == null) {
			return false;
		}
		
		File mediaFile = new File(path);
		if (!mediaFile.exists()) {
			return false;
		}
		
		Matcher m = MEDIAFILE_PATTERN.matcher(path);
		// groupCount counts the groups in the pattern rather than in this match, so it is the same
		// for every path. A pattern without exactly two groups rejects all paths.
		if (!m.matches() || m.groupCount() != 2) {
			return false;
		}
		String mgroup = m.group(1);
		String mname = m.group(2);
		
		return ZipUtils.addZipToZip(prnInstFile, mediaFile, 
				String.format(Listener.A_B_C_D(""), mgroup, mname));
	}
	
	public boolean addMedias(Collection<String> paths) {
		if (prnInstFile == null) {
			return false;
		}
		
		boolean success = true;
		// A null or empty collection counts as success, and nothing is added to the target.
		if (paths == null || paths.size() == 0) {
			return success;
		}
		
		String tmp = System.getProperty(Listener.A_B_C_D(""));
		File tmpDir = null;
		// Pick a random temporary directory that does not exist yet
		while (true) {
			// On the first pass tmpDir is null, so a name is always generated; the loop repeats
			// until the generated directory does not exist.
			if (tmpDir != null && !tmpDir.exists()) {
				break;
			}
			tmpDir = new File(tmp, UUID.randomUUID().toString().replaceAll
					(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
		}
		
		tmpDir.mkdirs();
		
		for (String path : paths) {
			File f = new File(path);
			if (!f.exists()) {
				ErrorLog.getInstance().logWarning(f.getAbsolutePath() 
						+ Listener.A_B_C_D(""));
				// A missing file marks the whole call as failed, but the remaining paths are still
				// processed. A path that fails the pattern is skipped without changing success.
				success = false;
				continue;
			}
			Matcher m = MEDIAFILE_PATTERN.matcher(path);
			if (!m.matches() || m.groupCount() != 2) {
				continue;
			}
			String mgroup = m.group(1);
			String mname = m.group(2);
			
			File medDir = new File(tmpDir, String.format(Listener.A_B_C_D(""), 
					mgroup, mname));
			medDir.mkdirs();
			
			// The &= keeps success false once any extraction has failed.
			success &= ZipUtils.extractZipContents(f, medDir);
		}
		
		// Runs even when no path matched, so the added directory can be empty.
		ZipUtils.addFileToZip(prnInstFile, 
				tmpDir, Listener.A_B_C_D(""));
		FileUtils.deleteDir(tmpDir);
		
		return success;
	}
}
