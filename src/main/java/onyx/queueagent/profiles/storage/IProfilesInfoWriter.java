package onyx.queueagent.profiles.storage;

import java.io.OutputStream;
import java.util.Collection;

import onyx.printer.IPrinter;

public interface IProfilesInfoWriter {
    
    /**
     * set new data to write out
     * should be called before write()
     * @param printers
     */
    public void setPrinters(Collection<IPrinter> printers);
    
    
    /**
     * write profiles to the stream
     * @param stream
     * @return true if writing was successful
     */
    public boolean write(OutputStream stream);
}
