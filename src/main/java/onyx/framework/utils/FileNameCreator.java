package onyx.framework.utils;

import java.io.File;
import java.util.Calendar;

import net.jcip.annotations.GuardedBy;

import unnamed.Listener;

/**
 * Static methods for creating unique file names.
 *
 *
 */
public class FileNameCreator
{
//============================================================================================
// Members
//============================================================================================

    /** File name iterator. */
    @GuardedBy("FileNameCreator.class")
    public static int iter = 0;

//============================================================================================
// Public Methods : static
//============================================================================================
    /**
     * Returns the current iterator value as a hex string and increments the iterator.
     *
     * @return the iterator as a string.
     */
    private static synchronized String getIterator()
    {
        return Integer.toHexString(iter++);
    }

    /**
     * Get a unique strings based on the passed in string. Typically, this
     * method is passed the full name path.
     *
     * @return the hashcode of the name, the current time and the iterator.
     */
    public static String getUniqueID(String name)
    {
        Calendar cal = Calendar.getInstance();

        String time = Listener.A_B_C_D("")
        + cal.get(Calendar.YEAR)
        + cal.get(Calendar.MONTH)
        + cal.get(Calendar.DAY_OF_MONTH)
        + cal.get(Calendar.HOUR_OF_DAY)
        + cal.get(Calendar.MINUTE)
        + cal.get(Calendar.SECOND)
        + cal.get(Calendar.MILLISECOND);

        String path = Integer.toHexString(name.hashCode());

        return path + '_' + time + '_' + getIterator();
    }


    /**
     * Get a unique strings based on the path information. This method is great to use
     * when creating temp files/dirs from files as inputs.
     *
     * @param path the path for which we are creating a unique ID.
     * @return the unique ID.
     */
    public static String getUniqueID(File path)
    {
        String fileName = path.getAbsolutePath();
        return getUniqueID(fileName);
    }

    /**
     * Gets an ID based on the file's absolute path (via hashcode) and the
     * file's last modified date.  The ID stays the same as long as the
     * file is not moved or modified.
     * 
     * 
     */
    public static String getID(File path)
    {
        String name = path.getAbsolutePath();
        long lastModifiedDateMilis = path.lastModified();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastModifiedDateMilis);

        String modifyDate = Listener.A_B_C_D("")
        + cal.get(Calendar.YEAR)
        + cal.get(Calendar.MONTH)
        + cal.get(Calendar.DAY_OF_MONTH)
        + cal.get(Calendar.HOUR_OF_DAY)
        + cal.get(Calendar.MINUTE)
        + cal.get(Calendar.SECOND)
        + cal.get(Calendar.MILLISECOND);
        
        return Integer.toHexString(name.hashCode()) + '_' + modifyDate;
    }
    

}
