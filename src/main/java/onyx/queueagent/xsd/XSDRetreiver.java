package onyx.queueagent.xsd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import onyx.queueagent.JobShufflerDriver;

/**
 * Hands out the XML schemas of the queue agent's documents, read from the
 * class resources beside this class.
 */
public class XSDRetreiver {

    private static final String PROFILES_XSD = JobShufflerDriver.A_B_C_D("");

    /**
     * @return the schema of the profiles document, or null if it cannot be read
     */
    public static String getProfilesXSD() {
        return read(PROFILES_XSD);
    }

    private static String read(String name) {
        // The name resolves against this class's package unless it starts with a slash. A missing
        // resource gives null here, not an exception.
        InputStream in = XSDRetreiver.class.getResourceAsStream(name);
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read gives -1 at the end of the stream. With a non-empty buffer it never gives 0.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toString(JobShufflerDriver.A_B_C_D(""));
        } catch (IOException e) {
            // A read error gives null, as a missing resource does, so callers cannot tell the two
            // apart.
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
