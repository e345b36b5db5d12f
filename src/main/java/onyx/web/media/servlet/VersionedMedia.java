package onyx.web.media.servlet;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import onyx.web.media.data.DataStrategy;
import onyx.web.media.data.SAXFileStrategy;
import onyx.web.media.logging.DownloadLogger;
import onyx.web.media.util.WebUtils;

import org.apache.commons.vfs.FileChangeEvent;
import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.impl.DefaultFileMonitor;

import unnamed.Listener;

public class VersionedMedia {
	private static String mediaRoot;
	private static File mediaFile;
	private static String prninstPath;
	private DataStrategy strategy;
	private final ReentrantReadWriteLock strategyLock = new ReentrantReadWriteLock();
	private final DownloadLogger logger;
	private String version;
	/** The file containing the paths for the media servlet. */
	private static final String PATHS_FILE = "";
	
	public VersionedMedia(DownloadLogger logger, String version) {
		this.logger = logger;
		this.version = version;
		
		loadPaths();

		this.strategyLock.writeLock().lock();
		try {
			this.strategy = new SAXFileStrategy(getMediaFile());
		} finally { 
			this.strategyLock.writeLock().unlock();
		}
		this.strategy.checkFiles(mediaRoot, logger);
		//watch for changes of the mediaFile
		if (mediaFile != null) {
			final DefaultFileMonitor monitor = new DefaultFileMonitor(new FileListener() {
				public void fileCreated(FileChangeEvent event) throws Exception {
					//nothing to do
				}
				
				public void fileDeleted(FileChangeEvent event) throws Exception {
					//nothing to do
				}
				
				public void fileChanged(FileChangeEvent event) throws Exception {
					strategyLock.writeLock().lock();
					try {
						strategy = new SAXFileStrategy(getMediaFile());
					} finally {
						strategyLock.writeLock().unlock();
					}
					strategy.checkFiles(VersionedMedia.mediaRoot, VersionedMedia.this.logger);
				}
			});
			try {
				monitor.addFile(VFS.getManager().resolveFile(
						Listener.A_B_C_D("") +
						VersionedMedia.mediaFile.getPath()));
				monitor.start();
			} catch (FileSystemException e) {
				//couldn't get the media file
			}
		}
	}
	
	
	/**
	 * Sends a file to the originating machine. Requests with an empty path or
	 * a path containing illegal characters are refused and logged.
	 * 
	 * Downloads other than PRNInstall files are recorded in the download log.
	 * 
	 * @param fromIp The IP address of the photocopier.
	 * @param destIp The IP address of the printer.
	 * @param isInstall True if, and only if, the file was a PRNInstall installer
	 * 	file.
	 * @param ukaPath The requested file, as recorded in the download log.
	 * @param uncodedPath The path of the file to download.
	 * @param response The HttpServletResponse to send the requested file on.
	 */
	private void downloadFile(String fromIp, String destIp, boolean isInstall, String ukaPath, String uncodedPath, HttpServletResponse response) {

		//we are not willing to serve up files that we cannot check on to
		//validate their ukaPath
		if ((uncodedPath == null) || (uncodedPath.length() == 0)) {
			this.logger.logInfo(Listener.A_B_C_D("")); 
			return;
		}

		try {
			uncodedPath = URLDecoder.decode(uncodedPath, Listener.A_B_C_D(""));
		} catch (final UnsupportedEncodingException e) {
			//impossible
		}

		if (	(uncodedPath.contains(Listener.A_B_C_D(""))) ||
					uncodedPath.startsWith(Listener.A_B_C_D("")) ||
					uncodedPath.startsWith(Listener.A_B_C_D(""))) {
			this.logger.logInfo(Listener.A_B_C_D("")); 
			return;
		}

		if ((this.logger != null) && !isInstall) {
			this.logger.logDownload(fromIp, destIp, ukaPath, this.version);
		}
		
		final String prninstRoot = getPrninstRoot();
		final String mediaRoot = getMediaRoot();
		
		this.logger.logInfo(Listener.A_B_C_D("") +
				this.version + Listener.A_B_C_D("") + uncodedPath);
		uncodedPath = this.strategy.getBackingMediaPath(uncodedPath);
		this.logger.logInfo(Listener.A_B_C_D("") + uncodedPath);
		final File fi;
		if (isInstall) {
			fi = new File(prninstRoot, uncodedPath);
		} else {
			fi = new File(mediaRoot, uncodedPath);
		}
			
		response.setContentType(Listener.A_B_C_D(""));
		response.setHeader(Listener.A_B_C_D(""), 
				Listener.A_B_C_D("") + fi.getName() + Listener.A_B_C_D(""));
		response.setContentLength((int)fi.length());
			
		try {
			final FileInputStream fis = new FileInputStream(fi);
			final BufferedInputStream bis = new BufferedInputStream(fis);
			final ServletOutputStream os = response.getOutputStream();
			int readBytes = 0;
			
			final byte[] bytes = new byte[4096];		
			while((readBytes = bis.read(bytes, 0, 4096)) >= 0) {
				os.write(bytes, 0, readBytes);
			}
				
			bis.close();
			os.flush();
		} catch (IOException e) {
			if (this.logger != null) {
				this.logger.logInfo(Listener.A_B_C_D("") + e);
			}
		}
	}

	
	private synchronized String getMediaRoot() {
		loadPaths();
		return mediaRoot;
	}

	private synchronized String getPrninstRoot() {
		loadPaths();
		return prninstPath;
	}
	
	private synchronized File getMediaFile() {
		loadPaths();
		return mediaFile;
	}
	
	private synchronized void loadPaths() {
		final Properties p = new Properties();
		
		FileInputStream fis = null;
		try {
			//locate the paths file
			final URL url = VersionedMedia.class.getResource(Listener.A_B_C_D(""));
			if (url != null) {
				fis = new FileInputStream(new File(URLDecoder.decode(url.getPath(),
						Listener.A_B_C_D(""))));
				p.load(fis);
				mediaRoot = String.format(p.getProperty(Listener.A_B_C_D("")), this.version);
				final String mediaPath = String.format(p.getProperty(Listener.A_B_C_D("")), this.version);
				if (mediaPath != null) {
					mediaFile = new File(mediaPath);
				}
				prninstPath = String.format(p.getProperty(Listener.A_B_C_D("")), this.version);
			}
		} catch (IOException e) {
			//nothing to do
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					//nothing to do
				}
			}
		}
	} //loadPaths()
	
	/**
	 * Serves a request for this version: the printer list, a file download,
	 * or the information about a single printer.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

        final String listParts = request.getParameter(Listener.A_B_C_D(""));
        if ((listParts != null) && (listParts.equals(Listener.A_B_C_D("")))) {
        	this.strategyLock.readLock().lock();
        	try {
				this.strategy.getPrinterList(response);
        	} finally {
				this.strategyLock.readLock().unlock();
        	}
        	return;
        }

        final String partNumber = request.getParameter(Listener.A_B_C_D(""));
        final String useragent = request.getHeader(Listener.A_B_C_D(""));
        
		final String codedUkaPath = WebUtils.getRequestParementWithUTF8Decoder(
										request.getQueryString(), Listener.A_B_C_D(""));
		
		//retrieve the file path from the request string
		final String uncodedPath = WebUtils.getRequestParementWithUTF8Decoder(
										request.getQueryString(), Listener.A_B_C_D(""));
		
		final String installString = request.getParameter(Listener.A_B_C_D(""));
		final String status = request.getParameter(Listener.A_B_C_D("")); 
		final boolean file = (uncodedPath != null) && (uncodedPath.length() > 0);
		boolean statusCheck = (status != null) && status.equals(Listener.A_B_C_D(""));

		//if this requested file was another file
		if (file) {
			downloadFile(useragent, partNumber, installString != null, codedUkaPath, uncodedPath, response);
			return;
		}
		
		//if the request did not indicate a part number
		if ((partNumber == null) || (partNumber.length() == 0)) {
			return;
		}
		
		if (statusCheck) { 
			this.strategyLock.readLock().lock();
			try {
				this.strategy.getPrinterInfo(partNumber, response);
			} finally {
				this.strategyLock.readLock().unlock();
			}
			return;
		}
	} //doGet(HttpServletRequest, HttpServletResponse)
	
}
