/*
 * Base for download sinks: bytes passed to write go to a wrapped OutputStream, while a running
 * count of parts read is kept and, when a progress bar is given, pushed into that bar. Subclasses
 * choose the stream and add their own steps.
 */
package onyx.mediadownloader.media.download;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JProgressBar;

/**
 * Should be subclassed to add progress notification and counting.
 */
public abstract class AbstractReaderFilter implements IReaderStatus {

	final OutputStream stream;
    /**
     * Starts at the partsRead constructor value, so a start of 10 followed by
     * incrementPartsRead(3) gives 13.
     */
    private long curParts;
    private JProgressBar bar;
    
    public AbstractReaderFilter(OutputStream out) {
        stream = out;
    }
    
    public AbstractReaderFilter(OutputStream out, JProgressBar bar, long partsRead) {
        this(out);
        this.bar = bar;
        curParts = partsRead;
    }
    
    public AbstractReaderFilter(JProgressBar bar, long partsRead) {
        this(null, bar, partsRead);
    }
    
    /**
     * The long total is cast to int for the bar, so counts beyond Integer.MAX_VALUE wrap around in
     * the bar.
     */
    public void incrementPartsRead(long parts) {
        curParts += parts;
        if (bar != null) {
            bar.setValue((int)curParts);
            bar.invalidate();
            bar.repaint();
        }
    }

    public long getCurrentPartsRead() {
        return curParts;
    }
    
    public void write(byte[] buf, int read) throws IOException {
        stream.write(buf, 0, read);
    }
    
    /**
     * An IOException on close is ignored, so callers never see close failures.
     */
    public void close() {
    	try {
			stream.close();
		} catch (IOException e) {
		}
    }
}
