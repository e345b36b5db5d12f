/*
 * Serves printer data from a database as XML written straight to the servlet response. One
 * Statement is created per instance and shared by both query methods, which are synchronized so
 * they never use it at the same time. getPrinterInfo folds flat rows into nested elements
 * (printer, media group, mest, entry), and getPrinterList writes one element per row. The file
 * check does nothing, and media paths are returned unchanged.
 */
package onyx.web.media.data;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import onyx.web.media.db.DBUtils;
import onyx.web.media.logging.DownloadLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Listener;

public class DatabaseStrategy implements DataStrategy {
	/**
	 * The query methods check this for null and then serialize only an empty root element.
	 */
	private final Statement stmt = DBUtils.createStatement();
	
	private static final String DATE_TAG = "date";
	private static final String DISKSIZE_TAG = "disksize";
	private static final String MANUFACTURER_TAG = "manufacturer";
	private static final String MEDIA_TAG = "media";
	private static final String MEDIAGROUP_TAG = "mediagroup";
	private static final String MODE_TAG = "mode";
	private static final String NAME_TAG = "name";
	private static final String PATH_TAG = "path";
	private static final String PATTERN_TAG = "pattern";
	private static final String PRINTER_TAG = "printer";
	private static final String PRINTERS_TAG = "printers";
	private static final String RES_TAG = "res";
	private static final String ZIPSIZE_TAG = "zipsize";
	
	private static final String ENCODING = "UTF-8";
	
	/**
	 * A null or empty printer returns at once, without writing a body or setting the content type.
	 */
	@Override
	public synchronized void getPrinterInfo(String printer, 
			HttpServletResponse res) {
		
		if (printer == null || printer.length() == 0) {
			return;
		}
		try {
			// If the charset is unsupported, the undecoded name is kept.
			printer = URLDecoder.decode(printer, Listener.A_B_C_D(""));
		} catch (UnsupportedEncodingException e) {
			// Swallow
		}
		
		ServletOutputStream out = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			
			Element rootElement = doc.createElement(Listener.A_B_C_D(""));
			
			// Single quotes are doubled so the name stays inside the SQL literal
			String query = String.format(Listener.A_B_C_D(""), 
					printer.replace("'", "''"));
			out = res.getOutputStream();
			
			if (stmt != null) {
				ResultSet row = stmt.executeQuery(query);
				String lastMg = null;
				String lastMest = null;
					
				Element printerEtm = null;
				Element mgEtm = null;
				Element mestEtm = null;
				Element mEtm = null;
				// Grouping compares each row only with the previous row, so rows must arrive with
				// equal group descriptions and mest values adjacent. For example, groups A, B, A
				// produce three group elements.
				while (row.next()) {
					String mg = row.getString(1);
					String mgDesc = row.getString(2);
					String mest = row.getString(3);
					String mestDate = row.getString(4);
					String medDiskSize = row.getString(5);
					
					String med = row.getString(6);
					String pattern = row.getString(7);
					String mode = row.getString(8);
					String resolution = row.getString(9);
					
					// Created from the first row only; its second attribute takes that row's mg.
					if (printerEtm == null) {
						printerEtm = doc.createElement(Listener.A_B_C_D(""));
						printerEtm.setAttribute(Listener.A_B_C_D(""), printer);
						printerEtm.setAttribute(Listener.A_B_C_D(""), mg);
						rootElement.appendChild(printerEtm);
					}
					
					if (!mgDesc.equals(lastMg)) {
						lastMg = mgDesc;
						mgEtm = doc.createElement(Listener.A_B_C_D(""));
						mgEtm.setAttribute(Listener.A_B_C_D(""), 
								URLDecoder.decode(mgDesc, Listener.A_B_C_D("")));
						printerEtm.appendChild(mgEtm);
					}
					
					// lastMest is not reset when a new group starts. So if a group's first row
					// repeats the previous row's mest, no new element is made and its entries join
					// the earlier element.
					if (!mest.equals(lastMest)) {
						lastMest = mest;
						mestEtm = doc.createElement(Listener.A_B_C_D(""));
						mestEtm.setAttribute(Listener.A_B_C_D(""), mest);
						long time = DBUtils.timeStringToEpoch(mestDate);
						mestEtm.setAttribute(Listener.A_B_C_D("eawg"), Long.toString(time));
						mestEtm.setAttribute(Listener.A_B_C_D(""), medDiskSize);
						mestEtm.setAttribute(Listener.A_B_C_D(""), med);
						if (mgEtm != null) {
							mgEtm.appendChild(mestEtm);
						}
					}			
					
					// One entry element per row, attached to the current mest element.
					mEtm = doc.createElement(Listener.A_B_C_D("nogg"));
					mEtm.setAttribute(Listener.A_B_C_D(""), pattern);
					mEtm.setAttribute(Listener.A_B_C_D(""), mode);
					mEtm.setAttribute(Listener.A_B_C_D(""), resolution);
					if (mestEtm != null) {
						mestEtm.appendChild(mEtm);			
					}
				}
			}
			
			// The third argument turns on indenting in the serialized output.
			OutputFormat of = new OutputFormat(Listener.A_B_C_D(""), 
					Listener.A_B_C_D(""), true);
			of.setPreserveSpace(false);
			XMLSerializer serializer = new XMLSerializer(out, of);
			
			serializer.serialize(rootElement);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally on both paths, after the body has already been serialized.
			res.setContentType(Listener.A_B_C_D(""));
			
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
					// Swallow
				}
			}
		}
	}
	
	/**
	 * Writes one element per row from the query, each carrying the name and path columns.
	 */
	@Override
	public synchronized void getPrinterList(HttpServletResponse res) {
		OutputStream out = null;
		try {
			out = res.getOutputStream();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element rootElement = doc.createElement(Listener.A_B_C_D(""));
			
			if (stmt != null) {
				ResultSet row = stmt.executeQuery(Listener.A_B_C_D(""));
				
				while(row.next()) {
					String name = row.getString(1);
					String path = row.getString(2);
					
					Element printer = doc.createElement(Listener.A_B_C_D(""));
					printer.setAttribute(Listener.A_B_C_D(""), name);
					printer.setAttribute(Listener.A_B_C_D(""), path);
					rootElement.appendChild(printer);
				}
			}
			
			OutputFormat of = new OutputFormat(Listener.A_B_C_D(""), 
					Listener.A_B_C_D(""), true);
			of.setPreserveSpace(false);
			XMLSerializer serializer = new XMLSerializer(out, of);
			serializer.serialize(rootElement);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		
			res.setContentType(Listener.A_B_C_D(""));
			
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
					// Swallow
				}
			}
		}
	}
	
	/**
	 * Does nothing for this strategy.
	 */
	@Override
	public void checkFiles(String rootDir, DownloadLogger logger) {
	}
	
	/**
	 * Returns the given path unchanged.
	 */
	@Override
	public String getBackingMediaPath(String path) {
		return path;
	}
}
