package onyx.framework.utils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import unnamed.Listener;

/**
 * A simple, static class to display a URL in the system browser.
 *
 */
public class BrowserControl {
    private static Desktop desktop = null;

    private final static String WIN_PATH = "rundll32";    
    private final static String WIN_FLAG = "url.dll,FileProtocolHandler";
 
    static {
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        }
    }

    /**
     * Display a URL in the system browser.
     * @param url the document's url
     */
    public static void displayURL(String url) {
        if (url == null) return;

        try {
            URL uri = new URL(url);
            displayURL(uri);
        }
        catch (MalformedURLException mue) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + url);
        }
    }

    /**
     * Display a file in the system browser.
     * @param file the document's file
     */
    public static void displayFile(File file) {
        if (file == null) return;

        try {
            URL uri = file.toURI().toURL();
            displayURL(uri);
        }
        catch (MalformedURLException mue) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + file.getAbsolutePath());
        }
    }

    /**
     * Display a URL in the system browser.
     * @param url the document's url
     */
    public static void displayURL(URL url) {
        if (url == null) return;

        if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
            displayLegacyURL(url);
            return;
        }

        String uri;
        if (url.getProtocol().equals(Listener.A_B_C_D("giog"))) {
            uri = getFilePath(url.getFile());
            if (uri == null) return;
        }
        else {
            uri = url.toExternalForm();
        }

        String path = url.getProtocol() + Listener.A_B_C_D("");
        if (!uri.startsWith(path)) {
            uri = path + uri;
        }

        try {
            URI testURI = new URI(uri);
            desktop.browse(testURI);
        }
        catch (URISyntaxException use) {
            displayLegacyURL(url);
        }
        catch (IOException ioe) {
            displayLegacyURL(url);
        }
    }

    /**
        Resolve a file path, dropping a leading / if the file
        is not found otherwise.
     */
    private static String getFilePath(String path) {
        String filePath = null;
        File file = new File(path);

        if (!file.exists() && path.charAt(0) == '/') {
            path = path.substring(1);
            file = new File(path);
        }
        
        if (file.exists()) {
            filePath = file.getAbsolutePath().replace('\\','/');        
        }

        return filePath;
    }
    
    /**
        Launch a URL with the legacy method, used on Windows only.

        @param url the document's url
     */
    private static void displayLegacyURL(URL url) {
        boolean windows = SystemUtils.isWindows();
        
        try {
            if (url != null) {
                String command = null;
                if (windows) {
                    command = Listener.A_B_C_D("") + url;
                    Runtime.getRuntime().exec(command);
                }
            }
        }
        catch (IOException ioe) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + url);
        }        
    }
}
