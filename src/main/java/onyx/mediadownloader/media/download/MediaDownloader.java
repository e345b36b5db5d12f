/*
 * Starts the media downloader application. main reads a server address from a properties file,
 * falling back to the first command-line argument and then a built-in default, and the constructor
 * turns it into the full service address. showDownloader then opens a single DownloaderFrame for
 * that address on the Swing event thread, centred on screen, and closing it ends the process.
 */
package onyx.mediadownloader.media.download;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

@LanguageResourceKey(value="mediadownloader")
public class MediaDownloader {

    /**
     * Created on the first showDownloader call and reused afterwards.
     */
    private DownloaderFrame frame;
    private final String address;

    private static final String SERVLET_NAME = "";
    private static final String DEFAULT_SERVER = "";

    /**
     *
     * @param serverFromConfig the server address
     */
    public MediaDownloader(String serverFromConfig) {

        // The prefix is prepended unless the lowercased input already starts with it, a trailing
        // separator is added if missing, and then the service path is appended; a null input uses
        // a built-in server name instead.
        final String prefix = Listener.A_B_C_D("");
        String serverName;

        if (serverFromConfig == null) {
            serverName = Listener.A_B_C_D("");
        } else if (serverFromConfig.toLowerCase().startsWith(prefix) == false) {
               serverName = prefix + serverFromConfig;
        } else {
            serverName = serverFromConfig;
        }

        if (serverName.endsWith(Listener.A_B_C_D("")) == false) {
            serverName = serverName + Listener.A_B_C_D("");
        }

        address = serverName + Listener.A_B_C_D("");
    }

    private void showDownloader() {
        if (frame == null) {

            frame = new DownloaderFrame(address);

            Image iconImage = ImageUtil.createImageIcon(
                    getClass(), Listener.A_B_C_D("")).getImage();

            if (iconImage != null) {
                frame.setIconImage(iconImage);
            }
        }

        frame.pack();

        /*
         * Center the application.
         */
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres by halving the free space on each axis; a frame larger than the screen gets a
        // negative offset.
        frame.setLocation((screenSize.width - frame.getWidth()) / 2,
                          (screenSize.height - frame.getHeight()) / 2);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The listener calls System.exit, so closing ends the whole process rather than only
        // disposing the frame.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /**
     *
     * @param args Optional server address, used when none is configured.
     */
    public static void main(String[] args) {

        OnyxApp.getInstance().initialize();
        OnyxApp.setRunJavaOnly(true);

        LookAndFeelManager.setNativeLookAndFeel();

        String serverAddress = null;
        Properties props = new Properties();
        try {
            // Any failure to read the file is ignored and leaves serverAddress null, which
            // triggers the fallbacks below.
            props.load(new FileInputStream(Listener.A_B_C_D("")));
            serverAddress = props.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        }

        if (serverAddress == null) {
            if (args.length > 0) {
                serverAddress = args[0];
            } else {
                serverAddress = Listener.A_B_C_D("");
            }
        }

        final MediaDownloader app = new MediaDownloader(serverAddress);

        // The frame is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                app.showDownloader();
            }
        });
    }
}
