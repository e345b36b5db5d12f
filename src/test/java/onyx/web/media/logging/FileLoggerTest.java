package onyx.web.media.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The servlet's file logger, one per log directory. The servlet passes no directory when its
 * paths file names none (here always: the paths file's name is hidden), and every servlet
 * instance asks for the logger again. The names of the download and info logs are hidden
 * strings (""), so both name the log directory itself, which cannot be opened for writing:
 * the log lines are dropped and nothing is written into the directory.
 */
public class FileLoggerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loggerPerDirectoryAndLinesGoNowhere() {
		FileLogger noDirectory = FileLogger.getInstance(null);
		assertSame(noDirectory, FileLogger.getInstance(null));

		File dir = folder.getRoot();
		DownloadLogger logger = FileLogger.getInstance(dir.getPath());
		assertNotSame(noDirectory, logger);
		logger.logDownload("127.0.0.1", "1234", "Sample/Glossy Photo.zip", "1");
		logger.logInfo("checked");
		assertEquals(0, dir.list().length);
	}
}
