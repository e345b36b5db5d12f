/*
 * Data-source contract for printer information: two methods write printer data to a servlet
 * response, one checks files under a root directory with a logger, and one maps a path to its
 * backing media path.
 */
package onyx.web.media.data;

import javax.servlet.http.HttpServletResponse;

import onyx.web.media.logging.DownloadLogger;

/**
 * Represents the strategy to read the data.
 */
public interface DataStrategy {
	void getPrinterInfo(String printer, HttpServletResponse res);
	void getPrinterList(HttpServletResponse res);
	void checkFiles(String rootDir, DownloadLogger logger);
	String getBackingMediaPath(String path);
}
