/*
 * Serializes a set of printers into indented XML-style text on an output stream, with one nested
 * block for each printer, media group, media, mode and resolution. Callers load the printers
 * through the constructor or setPrinters and then call write. write emits the header and outer
 * text, then walks the tree by passing the writer down through writePrinter, writeMediaGroup,
 * writeMedia, writeMode and writeResolution. Each helper takes the current indent depth by value,
 * writes its opening text at that depth, its children one level deeper, and its closing text back
 * at the original depth. Every markup fragment and the output charset name come from
 * JobShufflerDriver.A_B_C_D.
 */
package onyx.queueagent.profiles.storage.xml;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import onyx.framework.localization.XMLWriter;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.XMLUtil;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.profiles.storage.IProfilesInfoWriter;

public class XMLProfilesInfoWriter extends XMLWriter 
                                   implements IProfilesInfoWriter {
    
    private final String NAMESPACE                  = JobShufflerDriver.A_B_C_D("");
    
    /**
     * Own copy of the printers to emit. write reads it in iteration order, which for this
     * LinkedList is insertion order.
     */
    private final Collection<IPrinter> printers     = new LinkedList<IPrinter>();
    
    public XMLProfilesInfoWriter() {}
     
    /**
     * addAll copies the elements, so later changes to the passed collection do not alter what
     * write emits. A null collection makes addAll throw.
     */
    public XMLProfilesInfoWriter(Collection<IPrinter> printers) {
        this();
        this.printers.addAll(printers);
    }
    

    /**
     * Replaces the held printers rather than appending to them, so after two calls only the second
     * set remains.
     */
    public void setPrinters(Collection<IPrinter> printers) {
        this.printers.clear();
        this.printers.addAll(printers);
    }
    
    /**
     * Emits the header, the outer opening text, one block per printer at depth 1 and the outer
     * closing text, then closes the stream. IO and encoding failures are printed and not rethrown,
     * so the output may stop partway.
     */
    public boolean write(OutputStream stream) {
        BufferedOutputStream out    = null;
        OutputStreamWriter writer   = null;
        
        int tabs = 0;
        
        try {
            out         = new BufferedOutputStream(stream);
            // The second argument is taken as a charset name. An unknown name raises
            // UnsupportedEncodingException before anything is written.
            writer      = new OutputStreamWriter(out,JobShufflerDriver.A_B_C_D(""));
            writer.write(getHeaderString(JobShufflerDriver.A_B_C_D("")));
            
            // The outer opening text is written with no indent. The counter then rises so each
            // printer block starts at depth 1.
            writer.write(JobShufflerDriver.A_B_C_D(""));
            tabs++;
            
            Iterator<IPrinter> it = printers.iterator();
            while(it.hasNext()) {
                IPrinter printer = it.next();
                // Null entries in the collection are skipped, so one null does not stop the write.
                if(printer != null) {
                    writePrinter(writer,printer,tabs);
                }
            }
            tabs--;
            
            writer.write(JobShufflerDriver.A_B_C_D("")); 
            
            // Closing the writer flushes the buffered bytes and also closes the
            // BufferedOutputStream and the caller's stream, so nothing more can be written to that
            // stream afterwards.
            writer.close();
            out.close();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }       
        return true;
    }
    
    /**
     * Writes the open text at depth tabs, then the name, the active flag and each media group at
     * tabs+1, then the close text back at tabs. For a printer at depth 1, its groups open at 2,
     * their medias at 3 and their modes at 4.
     */
    private static void writePrinter(OutputStreamWriter writer, IPrinter printer, int tabs)
        throws    IOException {
        
        writer.write(            tabs(tabs) + 
                    JobShufflerDriver.A_B_C_D(""));
        
        // tabs is a local copy, so raising it affects only this call and the children it is passed
        // to. The decrement below restores the level for the closing text.
        tabs++;
        // The name passes through sanitizeXMLString so that characters special to XML do not break
        // the markup.
        writer.write(            tabs(tabs) +
                    JobShufflerDriver.A_B_C_D("") +
                    XMLUtil.sanitizeXMLString(printer.getName()) +
                    JobShufflerDriver.A_B_C_D(""));
        writer.write(            tabs(tabs) +
                    JobShufflerDriver.A_B_C_D("") +
                    Boolean.toString(printer.isActive()) +
                    JobShufflerDriver.A_B_C_D(""));
        
        // The raw iterator's elements are cast to IMediaGroup. Any other element type throws
        // ClassCastException and stops the write.
        Iterator it = printer.getMediaGroups().iterator();
        while(it.hasNext()) {
            writeMediaGroup(writer,(IMediaGroup)it.next(),tabs);
        }
        
        tabs--;
        writer.write(            tabs(tabs) +             
                    JobShufflerDriver.A_B_C_D("")); 
    }
    
    
    /**
     * Follows the same open, name, children and close pattern as writePrinter, with each media
     * written at tabs+1.
     */
    private static void writeMediaGroup(OutputStreamWriter writer, IMediaGroup mediaGroup, int tabs)
        throws    IOException {
        
        writer.write(        tabs(tabs) +
                    JobShufflerDriver.A_B_C_D(""));
        tabs++;
        writer.write(        tabs(tabs) +
                    JobShufflerDriver.A_B_C_D("") +
                    XMLUtil.sanitizeXMLString(mediaGroup.getName()) +
                    JobShufflerDriver.A_B_C_D(""));            
                                     
        Iterator it = mediaGroup.getAllMedias().iterator();
        while(it.hasNext()) {
            writeMedia(writer,(IMedia)it.next(),tabs);
        }
        
        tabs--;
        writer.write(        tabs(tabs) +
                    JobShufflerDriver.A_B_C_D(""));
    }
    
    
    private static void writeMedia(OutputStreamWriter writer, IMedia media, int tabs)
        throws    IOException {
        writer.write(        tabs(tabs) +
                    JobShufflerDriver.A_B_C_D(""));
        tabs++;
        writer.write(        tabs(tabs) +
                JobShufflerDriver.A_B_C_D("") +
                XMLUtil.sanitizeXMLString(media.getName()) +
                JobShufflerDriver.A_B_C_D(""));          
    
        // The modes come from an ArrayList and are visited by index in list order.
        ArrayList it = media.getAllModes();
        for(int i=0; i<it.size(); i++) {
            writeMode(writer,(IMode)it.get(i),tabs);
        }
        tabs--;
        writer.write(        tabs(tabs) +
                    JobShufflerDriver.A_B_C_D(""));        
    }
    
    
    /**
     * Writes the mode's name, its repository URI and its resolution at tabs+1, between opening and
     * closing text at tabs.
     */
    private static void writeMode(OutputStreamWriter writer, IMode mode, int tabs)
        throws    IOException {
        
        writer.write(            tabs(tabs) +
                    JobShufflerDriver.A_B_C_D(""));
        
        tabs++;
        writer.write(            tabs(tabs) +
                JobShufflerDriver.A_B_C_D("") +
                XMLUtil.sanitizeXMLString(mode.getName()) +
                JobShufflerDriver.A_B_C_D(""));            

        // The URI is converted to a string and sanitized like the names before it is written.
        writer.write(            tabs(tabs) +
                JobShufflerDriver.A_B_C_D("") +
                XMLUtil.sanitizeXMLString(mode.getRepository().getURI().toString()) +
                JobShufflerDriver.A_B_C_D(""));
        
        writeResolution(writer,mode.getResolution(),tabs);
        tabs--;
        
        writer.write(            tabs(tabs) +
                JobShufflerDriver.A_B_C_D(""));            
    }
    
    
    private static void writeResolution(OutputStreamWriter writer, Resolution res, int tabs)
        throws    IOException {

        // Only this opening text is indented. The name and the four values that follow, and the
        // closing text, are written with no indent prefix.
        writer.write(            tabs(tabs) + 
                    JobShufflerDriver.A_B_C_D(""));
        
            writer.write(        JobShufflerDriver.A_B_C_D("") +
                            XMLUtil.sanitizeXMLString(res.getName()) +
                            JobShufflerDriver.A_B_C_D(""));
            
            // Values are written with Double.toString, so 300 becomes "300.0" and very large
            // values use exponent form, such as "1.0E7".
            writer.write(        JobShufflerDriver.A_B_C_D("") +
                            Double.toString(res.getProcessResX()) +
                            JobShufflerDriver.A_B_C_D(""));
            writer.write(        JobShufflerDriver.A_B_C_D("") +
                            Double.toString(res.getProcessResY()) +
                            JobShufflerDriver.A_B_C_D(""));            
            writer.write(        JobShufflerDriver.A_B_C_D("") +
                            Double.toString(res.getResX()) +
                            JobShufflerDriver.A_B_C_D(""));
            writer.write(        JobShufflerDriver.A_B_C_D("") +
                            Double.toString(res.getResY()) +
                            JobShufflerDriver.A_B_C_D(""));
        
        writer.write(            JobShufflerDriver.A_B_C_D("")); 
    }

    
    
    /**
     * Builds the indent by repeating the A_B_C_D unit num times. A num of 3 gives three copies,
     * and zero or a negative count gives an empty string.
     */
    private static String tabs(int num) {
        StringBuilder sb = new StringBuilder();
        for( int i=0; i<num; i++) {
            sb.append(JobShufflerDriver.A_B_C_D(""));
        }
        
        return sb.toString();
    }
    
}
