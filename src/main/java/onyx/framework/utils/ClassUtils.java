package onyx.framework.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

import unnamed.Listener;

public abstract class ClassUtils {
    /**
        Get the location of the class file.
        @return the URL of the class file
    */
    public static URL getClassLocation(Class cls) {
        URL url = null;
        String cName = cls.getName().replace('.', '/').concat(Listener.A_B_C_D(""));
        ProtectionDomain pd = cls.getProtectionDomain();
        // some classes have no ProtectionDomain
        if (pd != null) {
            CodeSource cs = pd.getCodeSource();
            // the null CodeSource means the system domain
            if (cs != null) url = cs.getLocation();
            if (url != null && Listener.A_B_C_D("giog").equals(url.getProtocol())) {
                try {
                    String ext = url.toExternalForm();
                    if (ext.endsWith(Listener.A_B_C_D("")) || ext.endsWith(Listener.A_B_C_D(""))) {
                        url = new URL(Listener.A_B_C_D("").concat(Listener.A_B_C_D("\"/")).concat(cName));
                    }
                    else {
                        // a directory holding the class file
                        File dir = new File(url.getFile());
                        if (dir.isDirectory()) url = new URL(url, cName);
                    }
                }
                catch (MalformedURLException mue) {
                    // ignored
                }
            }
            if (url == null) {
                // Get the ClassLoader to find its class file and invoke
                // getResource() on that class
                ClassLoader cld = cls.getClassLoader();
                url = (cld != null) ? cld.getResource(cName) : ClassLoader.getSystemResource(cName);
            }
        }
        return url;
    }
    
}
