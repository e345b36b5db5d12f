package onyx.web.media.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import unnamed.Listener;

/**
 * This class provides the functionality to log activities of the media servlet.
 * This class implements the singleton pattern: there can only be a single
 * instance of this logger for the whole application.
 * 
 * @see onyx.web.media.servlet.Media
 */
public class FileLogger implements DownloadLogger {
    
	/** The download log filename. */
	private static final String DOWNLOAD_LOG_NAME = "";

	/** The info log filename. */
	private static final String INFO_LOG_NAME = "";
	
	/** The singleton instance. */
	private static FileLogger logger;

	/** The download log file. */
	private static File downloadLogFile;

	/** The information log file. */
	private static File infoLogFile;
	
	/** The directory for the log files. */
	private static String logDirectory;

	/**
	 * Returns the desired logger to use for this application. This will be the
	 * FileLogger for now.
	 * 
	 * @param logPath The path at which to store the logs.
	 * @return The FileLogger singleton instance.
	 */
	public static synchronized FileLogger getInstance(final String logPath) {
		if ((FileLogger.logger == null) ||
				!logPath.equalsIgnoreCase(FileLogger.logDirectory)) {
			FileLogger.logDirectory = logPath;
			FileLogger.logger = new FileLogger(logPath);
		}
		
		return FileLogger.logger;
	}
	
	/**
	 * Constructor: constructs the logs.
	 * 
	 * @param logPath The path at which to store the logs.
	 */
	private FileLogger(final String logPath) {
		FileLogger.downloadLogFile = new File(logPath, 
				Listener.A_B_C_D(""));
		FileLogger.infoLogFile = new File(logPath, Listener.A_B_C_D("")); 
	}
	
	/**
	 * Logs a download. If a download log file could not be opened, the message
	 * is not logged.
	 * 
	 * @param fromIp The IP address of the downloader.
	 * @param destIp The IP address of the printer.
	 * @param file The location of the file.
	 * @param epoc The epoch, in milliseconds, of the download time.
	 * 
	 * @see FileLogger#logDownload(String, String, String, String)
	 */
	public synchronized void logDownload(String fromIp, String destIp, String file, String epoc) {
		FileOutputStream fos = null;
		try {			
			fos = new FileOutputStream(FileLogger.downloadLogFile, true);
			final PrintWriter wtr = new PrintWriter(fos);
			
			final String downloadOut = Listener.A_B_C_D(""); 
			final String downloadMessage = String.format(downloadOut,
					DateFormat.getDateInstance().format(new Date()), fromIp, epoc, destIp, file);
			
			wtr.append(downloadMessage);
			wtr.close();
		} catch (FileNotFoundException e) {
			//nothing to do
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					//nothing to do
				}
			}
		}
	}
	
	/**
	 * Logs information not captured by other functions of this interface.
	 * 
	 * @param msg The message to log. It is assummed that the <i>msg</i>
	 * 	includes instructions to the FileLogger about how it should be logged.
	 * 
	 * @see onyx.web.media.logging.DownloadLogger#logInfo(java.lang.String)
	 */
	public void logInfo(String msg) {
		FileOutputStream fos = null;
		try {			
			fos = new FileOutputStream(FileLogger.infoLogFile, true);
			final PrintWriter wtr = new PrintWriter(fos);
			
			final String infoOut = Listener.A_B_C_D("");
			final String infoMessage = String.format(infoOut,
					DateFormat.getDateTimeInstance().format(new Date()), msg);
			
			wtr.append(infoMessage);
			wtr.close();
		} catch (FileNotFoundException e) {
			//nothing to do
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					//nothing to do
				}
			}
		}
	}
} //class FileLogger
