package onyx.web.media.logging;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import onyx.web.media.db.DBUtils;

import unnamed.Listener;

/**
 * The DownloadLogger implementation that logs downloads to a database.
 */
public class DatabaseLogger implements DownloadLogger {
	
	/**
	 * The statement we use to log to the database.
	 */
	private Statement stmt = DBUtils.createStatement();
	
	/**
	 * Inserts a line into the database reflecting the fact that file <i>file</i>
	 * was downloaded.
	 * 
	 * @param fromIp The IP address of the downloader.
	 * @param destIp The IP address of the printer.
	 * @param file The file downloaded.
	 * @param epoc The Epoch * 1000 formatted download time, expressed in
	 * 	milliseconds.
	 * 
	 * @see onyx.web.media.logging.DownloadLogger#logDownload(String, String, String, String)
	 */
	public void logDownload(final String fromIp, final String destIp,
			final String file, final String epoc) {
		if (stmt != null) {
			try {
				final String miss = Listener.A_B_C_D(""); 
				
				final String download = String.format(miss,
						fromIp, destIp, file, DBUtils.epochToTimeString((new Date()).getTime()));
				stmt.executeUpdate(download);
	
			} catch (final SQLException sqle) {
				sqle.printStackTrace();
			} 
		}
	} //logDownload(String, String, String, String)
	
	/**
	 * Does nothing; information messages are not stored in the database.
	 * 
	 * @param msg The message to log.
	 * 
	 * @see onyx.web.media.logging.DownloadLogger#logInfo(String)
	 */
	public void logInfo(final String msg) {
	} //logInfo(String)

} //class DatabaseLogger
