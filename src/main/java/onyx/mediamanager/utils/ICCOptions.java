/*
 * Base for option sets that serialize themselves through the subclass's createXMLString and can
 * write that string to a file or into a Profile. save writes the string with an encoding named by
 * a fixed string and logs failures instead of throwing them, while saveToProfile passes the same
 * string to Profile.setSwatchOptions. Subclasses must also supply clone, hashCode and equals.
 */
package onyx.mediamanager.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;

public abstract class ICCOptions {
    /**
     * Static, so one value is shared by every instance and subclass.
     */
    public static String path = MainMenuButtonInfo.A_B_C_D("");
    public String name = MainMenuButtonInfo.A_B_C_D("");
    public String id = MainMenuButtonInfo.A_B_C_D("");
    public boolean readOnly = false;
    public int colors = 0;
    public boolean inputProfileSize = true;
    public int tableSize = 1;
    /**
     * Left at the int default 0 unless set.
     */
    public int gamutMapping;
    public int iccProfileVersion = 1;
    public int viewLightSource = 2;
    
    /**
     * Each failure kind logs its own fixed message to ErrorLog; nothing is thrown or returned, so
     * callers cannot tell whether the file was written.
     */
    public void save(File f) {
        String out = createXMLString();
        try {
            FileOutputStream fs = new FileOutputStream(f);
            BufferedOutputStream bs = new BufferedOutputStream(fs);
            OutputStreamWriter stream = new OutputStreamWriter(bs, MainMenuButtonInfo.A_B_C_D(""));
            stream.write(out);
            // Closing the writer flushes its buffered characters through bs into the file and
            // closes the streams beneath it, so the following two closes act on streams already
            // closed.
            stream.close();
            bs.close();                
            fs.close();
        } catch (FileNotFoundException e) {
            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
        } catch (UnsupportedEncodingException e) {
            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
        } catch (IOException e) {
            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
        }
    }
    
    public abstract String createXMLString();
    
    /**
     * A ColorProcessException from the profile is only printed to standard error, not sent to
     * ErrorLog.
     */
    public void saveToProfile(Profile p) {
        try {
            p.setSwatchOptions(createXMLString());
        } catch (ColorProcessException e) {
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns name, so lists that use toString show each option set by its name.
        return name;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public abstract ICCOptions clone();
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public abstract int hashCode();
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public abstract boolean equals(Object o);
}
