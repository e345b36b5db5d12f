package onyx.web.media.logging;

/**
 * This interface defines the methods that various loggers must implement.
 * The loggers have two purposes: one is to report events that are out of the
 * ordinary, and the other is to log the files which are successfully
 * downloaded.
 */
public interface DownloadLogger {
	/**
	 * Logs the successful download of a file.
	 * 
	 * @param fromIp The IP address of the downloader.
	 * @param destIp The IP address of the printer.
	 * @param file The file downloaded.
	 * @param epoc The Epoch * 1000 formatted download time, expressed in
	 * 	milliseconds.
	 */
	public void logDownload(String fromIp, String destIp, String file, String epoc);
	
	/**
	 * Logs information not captured by the other function of this interface.
	 * 
	 * @param msg The message to log. It is assumed that the <i>msg</i> defines
	 * how the message is logged by DownloadLogger. That is, the DownloadLogger
	 * is not given a specific level (e.g. <i>NOTICE</i>, <i>INFO</i>,
	 * <i>WARNING</i>) but instead the caller has the onus of specifying the
	 * level of the logging along with the message.
	 */
	public void logInfo(String msg);
} //interface DownloadLogger
