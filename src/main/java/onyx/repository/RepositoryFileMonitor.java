package onyx.repository;

import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.impl.DefaultFileMonitor;

/**
 * Watches the files of the system repository and reports their changes to the repository monitor.
 */
public class RepositoryFileMonitor extends DefaultFileMonitor
{
    /**
     * The listener receives the create, change and delete events of every watched file.
     */
    public RepositoryFileMonitor(FileListener listener)
    {
        super(listener);
    }
}
