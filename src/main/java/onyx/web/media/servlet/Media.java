package onyx.web.media.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import onyx.framework.utils.XMLUtil;
import onyx.web.media.logging.DownloadLogger;
import onyx.web.media.logging.FileLogger;

import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.vfs.FileChangeEvent;
import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.impl.DefaultFileMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import unnamed.Listener;

/**
 * The media servlet serves up requests for PRNDescription and PRNInstall files.
 * The servlet requires two configuration files:
 * <ul>
 * <li>a paths properties file which indicates the location of the version
 * file and the location at which to store the logging</li>
 * <li>a media file which indicates the location of the PRNDescription
 * and the PRNInstall files.</li>
 * </ul>
 */
public class Media extends HttpServlet {
	
	/** The log path. */
	private static String logPath;
	
	/** The version file. */
	private static File versionFile;
	
	/** A reference to the version Document. */
	private Document versions;
	
	/** The lock guarding {@link #versions} and the version map. */
	private final ReentrantReadWriteLock versionLock = new ReentrantReadWriteLock();
	
	/** The logger for the servlet. */
	private DownloadLogger logger;
	
	/** The version/VersionedMedia map. */
	private final ConcurrentHashMap<String, VersionedMedia> versionMap =
			new ConcurrentHashMap<String, VersionedMedia>();

	@SuppressWarnings("unused")
	private VersionedMedia defaultVersionedMedia;
	
	/** The file containing the paths for the media servlet. */
	private static final String PATHS_FILE = "";

	/**
	 * Constructor for the Servlet object. Loads the paths and sets up the
	 * logger.
	 */
	public Media() {
		super();
		
		loadPaths();
		logger = FileLogger.getInstance(Media.logPath);
		
		updateVersionMap();

		//watch for changes of the versionFile
		if (Media.versionFile != null) {
			final DefaultFileMonitor monitor = new DefaultFileMonitor(new FileListener() {
				public void fileCreated(FileChangeEvent event) throws Exception {
					//nothing to do
				}
				
				public void fileDeleted(FileChangeEvent event) throws Exception {
					//nothing to do
				}
				
				public void fileChanged(FileChangeEvent event) throws Exception {
					updateVersionMap();
				}
				
			});
			try {
				monitor.addFile(VFS.getManager().resolveFile(
						Listener.A_B_C_D("") +
						Media.versionFile.getPath()));
				monitor.start();
			} catch (FileSystemException e) {
				//couldn't get the version file
			}
		}
	} //constructor
	
	private void updateVersionMap() {
		this.versionLock.writeLock().lock();
		try {
			this.versions = XMLUtil.loadXML(getVersionFile());
			final NodeList nl = XMLUtil.getNodes(this.versions, Listener.A_B_C_D(""));
			this.versionMap.clear();
			if (nl.getLength() == 0) {
				//nothing to do, and this is worthy of a mention
				this.logger.logInfo(Listener.A_B_C_D(""));
			} else {
				for (int i = 0; i < nl.getLength(); i++) {
					final String id = XMLUtil.getAttributeValue(nl.item(i), Listener.A_B_C_D(""));
					this.versionMap.put(id, new VersionedMedia(this.logger, id));
				}
			}
		} catch (Throwable t) {
			//this version has irretrievably failed
			t.printStackTrace();
		} finally {
			this.versionLock.writeLock().unlock();
		}
	}
	
	private void getVersions(HttpServletResponse response) {
        try {
			XMLUtil.saveXML(this.versions, response.getOutputStream());
			response.flushBuffer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	/***
	 * Retrieves the version file. If this version file is null, the paths
	 * are loaded (again). The version file is <b>not</b> a guaranteed file; the
	 * file indicated by the {@link #versionFile} file could potentially be
	 * missing.
	 * 
	 * @return The version file.
	 */
	private synchronized File getVersionFile() {
		if (Media.versionFile == null) {
			loadPaths();
		}
		return Media.versionFile;
	}
    
	/**
	 * Loads the paths from the paths properties file. The location of the
	 * version file is stored in {@link #versionFile} and the location of the
	 * logs in {@link #logPath}.
	 */
	private synchronized void loadPaths() {
		final Properties p = new Properties();
		
		FileInputStream fis = null;
		try {
			//locate the paths file
			final URL url = Media.class.getResource(Listener.A_B_C_D(""));
			if (url != null) {
				fis = new FileInputStream(new File(URLDecoder.decode(url.getPath(),
						Listener.A_B_C_D(""))));
				p.load(fis);
				
				final String versionPath = p.getProperty(Listener.A_B_C_D(""));
				if (versionPath != null) {
					Media.versionFile = new File(versionPath);
				}
				
				//load the download logging properties
				Media.logPath = p.getProperty(Listener.A_B_C_D(""));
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
	 * Key ids are not checked; every key is accepted.
	 * 
	 * @param keyId Unused.
	 * @param response The HTTP Response.
	 * @throws ServletException Never.
	 * @throws IOException If the response could not be flushed.
	 */
	private void validateKey(String keyId, HttpServletResponse response)
			throws ServletException, IOException {
		response.setStatus(200);
		response.flushBuffer();
	} //validateKey(String, HttpServletResponse)
	
	/**
	 * This does nothing; requests are handled through HTTP Get.
	 * 
	 * @see #doGet(HttpServletRequest, HttpServletResponse)
	 * 
	 * @param request Unused.
	 * @param response Unused.
	 * @throws ServletException Never.
	 * @throws IOException Never.
	 * 
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse) 
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		/* This method does nothing. That is, nothing. */
	} //doPost(HttpServletRequest, HttpServletResponse)
	
	/**
	 * This method responds to all PRNDescription and PRNInstall download
	 * 'requests', deferring to the VersionedMedia servlet associated with a
	 * some version. A list of DescriptionFiles to download or the download
	 * of the PRNInstall are treated as the 'requests'.
	 * 
	 * @param request The HTTP Get request.
	 * @param response The HTTP Response.
	 * @throws ServletException Only if the servlet's headers cause this.
	 * @throws IOException If there are network problems.
	 * 
	 * @see #validateKey(String, HttpServletResponse)
	 * @see #doPost(HttpServletRequest, HttpServletResponse)
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
        
        //listVersions is needed to handle this request
        final String listVersions = request.getParameter(Listener.A_B_C_D(""));
        if ((listVersions != null) && (listVersions.equals(Listener.A_B_C_D("")))) {
			getVersions(response);
        	return;
        }
        
        //set up the validation parameters
		final String keyId = request.getParameter(Listener.A_B_C_D("")); 
		final String ukaPath = request.getParameter(Listener.A_B_C_D(""));
		
		final String statusParam = request.getParameter(Listener.A_B_C_D("")); 
		final boolean file = (ukaPath != null) && (ukaPath.length() > 0);
		final boolean statusCheck = (statusParam != null) && statusParam.equals(Listener.A_B_C_D(""));
		
		if ((keyId != null) && !file && !statusCheck) {
			validateKey(keyId, response);
			return;
		}
        
		//defer to the media of the requested version
		this.versionLock.readLock().lock();
		if (request.getParameter(Listener.A_B_C_D("")) != null) {
        	final String versionId = request.getParameter(Listener.A_B_C_D(""));
        	final VersionedMedia vMedia = versionMap.get(versionId);
        	
			this.versionLock.readLock().unlock();
			vMedia.doGet(request, response);
		} else {
			this.versionLock.readLock().unlock();
			response.setStatus(400);
			response.flushBuffer();
		}
	} //doGet(HttpServletRequest, HttpServletResponse)
	
	/**
	 * The KeyIdValidator validates key ids.
	 * 
	 * @deprecated Nothing uses this handler. 
	 */
	@SuppressWarnings("unused")
	private static class KeyIdValidator implements ResultSetHandler {
		/**
		 * Determines the whether the KeyId returns results.
		 * 
		 * @return True if, and only if, there were returns.
		 * @throws SQLException If the result set could not be advanced.
		 * @see org.apache.commons.dbutils.ResultSetHandler#handle(java.sql.ResultSet)
		 */
		public Object handle(final ResultSet rs) throws SQLException {
			return new Boolean(rs.next());
		} //handle(ResultSet)
	} //KeyIdValidator
} //Media
