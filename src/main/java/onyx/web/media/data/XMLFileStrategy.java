/*
 * Checks the media files listed in an XML map file against the files under a media directory.
 * Where a listed file exists on disk only under a differently spelled path, the map-relative path
 * is recorded against the on-disk one. checkFiles fills fileMapping, which it clears at the start
 * of every call, and getBackingMediaPath reads it; until a check succeeds, lookups return their
 * input unchanged. sendXML separately serializes a DOM node into a servlet response.
 */
package onyx.web.media.data;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import onyx.web.media.logging.DownloadLogger;
import onyx.web.media.util.PathList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import unnamed.Listener;

public abstract class XMLFileStrategy implements DataStrategy {
  /**
   * May be null, in which case checkFiles skips scanning.
   */
  final File mapFile;

  /**
   * Keys and values are paths relative to the media directory, with mediaDir and the one character
   * after it cut off.
   */
  private final HashMap<String, String> fileMapping = new HashMap<String, String>();

  public XMLFileStrategy(String mapFilePath) {
    this(new File(mapFilePath));
  }

  public XMLFileStrategy(File mapFile) {
    this.mapFile = mapFile;
  }

  /**
   * This method makes sure that the contents of the map file match the files actually located at
   * mediaDir.
   */
  public void checkFiles(String mediaDir, DownloadLogger dlLogger) {
    // Clearing first means a skipped or failed check leaves no stale substitutions behind.
    fileMapping.clear();
    List<String> notFound = new ArrayList<String>();
    // When the map file is absent or mediaDir is null, nothing is scanned and notFound stays
    // empty, so nothing is logged.
    if (mapFile != null && mapFile.exists() && mediaDir != null) {
      FileInputStream is = null;
      // The same replacement is applied later to every listed path, so both sides are compared in
      // one form. The loop below then strips trailing characters so that subIndex cuts cleanly.
      mediaDir = mediaDir.trim().replaceAll(Listener.A_B_C_D("]^"), Listener.A_B_C_D("0"));
      while (mediaDir.endsWith(Listener.A_B_C_D("0")) || mediaDir.endsWith(Listener.A_B_C_D("]")))
        mediaDir = mediaDir.substring(0, mediaDir.length() - 1);
      try {
        is = new FileInputStream(mapFile);
        MediaXmlReader reader = new MediaXmlReader(is);
        reader.read();
        // The listing is copied into an ArrayList so its entries can be rewritten in place.
        List<String> localList =
            new ArrayList<String>(PathList.getPathListings(mediaDir, false));
        for (int i = 0; i < localList.size(); i++)
          localList.set(i, localList.get(i).replaceAll(Listener.A_B_C_D("]^"), Listener.A_B_C_D("0")));
        // mediaDir fixed
        int subIndex = mediaDir.length() + 1;
        boolean found = false;
        for (ManufacturerInfo manInfo : reader.getManufacturers()) {
          for (PrinterInfo printerInfo : manInfo.getPrinters())
            for (Object oem : printerInfo.getOEMs()) {
              OEMInfo oemInfo = (OEMInfo) oem;
              for (MediaConfigInfo configInfo : oemInfo.getConfigs())
                for (MediaInfo mediaInfo : configInfo.getMedias()) {
                  found = false;
                  // The path uses only the manufacturer, config path and media name, so the same
                  // media under several printers or OEMs is checked once per occurrence.
                  File mediaFile =
                      new File(String.format(Listener.A_B_C_D("&s.'x+$u(-z&we\u007f"), mediaDir, manInfo.getName(),
                          configInfo.getPath(), mediaInfo.getName()));
                  String mediaFilePath = mediaFile.getPath();
                  // The lookup order is an exact listing match, then existence on disk, then two
                  // character substitutions, then a case-insensitive scan. Each fallback that hits
                  // records a mapping and logs a mismatch with its own severity string.
                  if (!localList.contains(mediaFilePath)) {
                    // A file that exists on disk but is absent from the listing counts as found
                    // without any mapping.
                    if (mediaFile.exists())
                      found = true;
                    else {
                      String mediaFilePath2 = mediaFilePath.replaceAll(Listener.A_B_C_D("!"), Listener.A_B_C_D("`"));
                      if (!localList.contains(mediaFilePath2)) {
                        mediaFilePath2 =
                            mediaFilePath.replaceAll(Listener.A_B_C_D("`"), Listener.A_B_C_D("!"));
                        if (!localList.contains(mediaFilePath2)) {
                          // A linear scan over the whole listing, stopping at the first
                          // case-insensitive match.
                          for (String testPath : localList)
                            if (testPath.equalsIgnoreCase(mediaFilePath)) { // the map STRONGLY
                                                                            // differs.
                              fileMapping
                                  .put(mediaFilePath.substring(subIndex), testPath.substring(subIndex));
                              logFileMismatch(mediaFilePath, testPath,
                                  Listener.A_B_C_D("djdnda'ejzd\u0080nbhvrf|}{"), dlLogger);
                              found = true;
                              break;
                            }
                        } else {
                          fileMapping.put(mediaFilePath.substring(subIndex),
                              mediaFilePath2.substring(subIndex));
                          logFileMismatch(mediaFilePath, mediaFilePath2,
                              Listener.A_B_C_D("vpggwwfi{mz,\"4/}aqrwh"), dlLogger);
                          found = true;
                        }
                      } else {
                        fileMapping.put(mediaFilePath.substring(subIndex),
                            mediaFilePath2.substring(subIndex));
                        logFileMismatch(mediaFilePath, mediaFilePath2,
                            Listener.A_B_C_D("trdabw'+7*\u0080fii}}t\u007fawh"), dlLogger);
                        found = true;
                      }
                    }
                  } else
                    found = true;
                  if (found == false) {
                    notFound.add(mediaFilePath);
                  }
                }
            }
        }
      } catch (ParserConfigurationException e) {
        e.printStackTrace();
      } catch (SAXException e) {
        e.printStackTrace();
      } catch (IOException e) {
        logFileError(e.toString(), dlLogger);
      } finally {
        if (is != null)
          try {
            is.close();
          } catch (IOException e) {
          }
      }
    }
    // Missing paths are reported one line each, and only after the stream has been closed.
    if (dlLogger != null)
      for (String notFoundPath : notFound)
        logFileError(Listener.A_B_C_D("Dam%q&uc|gg~j.") + notFoundPath, dlLogger);
  }

  /**
   * Does nothing when either the logger or the message is null.
   */
  private void logFileError(String message, DownloadLogger dlLogger) {
    if (dlLogger == null || message == null)
      return;
    dlLogger.logInfo(Listener.A_B_C_D("+EQRLX->)") + message);
  }

  /**
   * The message carries both paths and the severity label, and nothing is logged if either path or
   * the logger is null.
   */
  private void logFileMismatch(String strongPath, String weakPath, String severity,
      DownloadLogger dlLogger) {
    if (dlLogger == null || strongPath == null || weakPath == null)
      return;
    dlLogger.logInfo(Listener.A_B_C_D("Xaqnnlb>)") + strongPath + Listener.A_B_C_D("!hnwkb+(|bf\u007faj/nv2")
        + weakPath + Listener.A_B_C_D("!*") + severity + Listener.A_B_C_D("*"));
  }

  /**
   * A missing or empty mapping falls back to the input, so unknown paths map to themselves. The
   * argument must be in the relative form used for the keys.
   */
  public String getBackingMediaPath(String mapPath) {
    String res = fileMapping.get(mapPath);
    if (res == null || res.length() == 0)
      res = mapPath;
    return res;
  }

  /**
   * Does nothing when the response or the node is null. A Document is serialized whole, and any
   * other node is cast to Element.
   */
  void sendXML(HttpServletResponse resp, Node xmlNode) {
    if (resp == null)
      return;
    if (xmlNode == null)
      return;
    OutputStream os = null;
    try {
      os = resp.getOutputStream();
      OutputFormat format = new OutputFormat(Listener.A_B_C_D("YMO"), Listener.A_B_C_D("VVE/="), true);
      // The third constructor argument turns on indenting, and whitespace from the source is not
      // preserved.
      format.setPreserveSpace(false);
      XMLSerializer serializer = new XMLSerializer(os, format);
      if (xmlNode instanceof Document) {
        serializer.serialize((Document) xmlNode);
      } else
        serializer.serialize((Element) xmlNode);
    } catch (IOException e1) {
      // Write failures are only printed, and the finally block still runs.
      e1.printStackTrace();
    } finally {
      resp.setContentType(Listener.A_B_C_D("ue{x,~ll"));
      if (os != null)
        try {
          // the stream is flushed but left open for the servlet
          os.flush();
        } catch (IOException e) {

        }
    }
  }
}
