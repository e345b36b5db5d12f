/*
 * Loads classes named in a jar's manifest. The constructor builds a URLClassLoader over the jar's
 * file path. loadFromJar then reads a main-manifest attribute and resolves its value through that
 * loader.
 */
package onyx.framework.utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import unnamed.Listener;

public class JarLoader
{
    private JarFile m_jarFile;
    private URLClassLoader m_classloader;

    public JarLoader(JarFile jar) throws MalformedURLException
    {
        m_jarFile = jar;

        File file = new File(jar.getName());
        // If the file is missing, only a log entry is written and no loader is created, so every
        // later loadFromJar call throws ClassNotFoundException.
        if (file.exists())
            m_classloader = URLClassLoader.newInstance(new URL[]{file.toURI().toURL()});
        else
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + file.getAbsolutePath());
    }

    /** Load a class from the specified manifest property. */
    public Class loadFromJar(String prop) throws ClassNotFoundException
    {
        if (m_classloader == null)
            throw new ClassNotFoundException();

        try {
            //retrieve class name
            String cls = m_jarFile.getManifest().getMainAttributes().getValue(prop);
            // A missing attribute or an IOException yields null rather than an exception; forName
            // with true runs the class's static initializers.
            if (cls == null)
                return null;

            // load class from the URLClassLoader
            return Class.forName(cls, true, m_classloader);
        }
        catch (IOException e) {}

        return null;
    }
}
