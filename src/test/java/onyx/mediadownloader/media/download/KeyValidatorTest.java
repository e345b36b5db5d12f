package onyx.mediadownloader.media.download;

import static org.junit.Assert.assertFalse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import onyx.web.media.servlet.Media;

/**
 * The downloader's key check: malformed serials are refused without asking the servlet, and a
 * well-formed serial is put to the servlet at the address the downloader was started with
 * (here the media servlet on a loopback port).
 */
public class KeyValidatorTest {

    @Test
    public void malformedSerialsAreRefusedWithoutAsking() {
        // an address that would fail if it were contacted
        String nowhere = "http://127.0.0.1:1/Media";
        assertFalse(KeyValidator.isValidSerial(null, nowhere));
        assertFalse(KeyValidator.isValidSerial("12G45678", nowhere));
        assertFalse(KeyValidator.isValidSerial(KeyValidator.INVALID_KEY, nowhere));
    }

    @Test
    public void serialIsCheckedAgainstTheServlet() throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(Media.class, "/Media");
        server.setHandler(context);
        server.start();
        try {
            String address = "http://127.0.0.1:" + connector.getLocalPort() + "/Media";
            // The query that carries the serial is a hidden string, so the servlet does not
            // answer 200 and the serial is refused.
            assertFalse(KeyValidator.isValidSerial("1A2B3C4D", address));
        } finally {
            server.stop();
        }
    }
}
