package onyx.framework.media;

import com.sun.media.jai.codec.FileCacheSeekableStream;
import com.sun.media.jai.codec.ImageDecodeParam;

import java.awt.RenderingHints;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.imageio.stream.FileCacheImageInputStream;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.util.ImagingListener;

import onyx.framework.media.jai.CacheManager;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.JAICreator;

import org.apache.commons.io.IOUtils;
import unnamed.Listener;

public class ImageRead {

    static {
        // Installed once per class load on the default JAI instance, so it affects every JAI
        // operation in the process, not just reads.
        JAI.getDefaultInstance().setImagingListener(new ConsumingImageListener());
    }

    private static class ConsumingImageListener implements ImagingListener {

        /**
         * Runtime exceptions are rethrown so that the catch blocks in this class see them.
         * Registry-originated failures and checked throwables are swallowed. Returning false means
         * the failed operation is never retried.
         */
        public synchronized boolean errorOccurred(String message, Throwable thrown,
                                                  Object where, boolean isRetryable)
                throws RuntimeException {
            if (thrown instanceof RuntimeException && !(where instanceof OperationRegistry)) {
                throw (RuntimeException) thrown;
            }
            return false;
        }
    }

    public interface ImageProgressListener {
        void imageProgress(File file, float percentage);
        void imageStarted(File file);
        void imageComplete(File file);
    }

    private static ImageRead instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ImageRead getInstance() {
        if (instance == null) {
            instance = new ImageRead();
        }
        return instance;
    }

    private ImageRead() {
    }

    /**
     * ImageIO is tried first and the codec path only when ImageIO yields null. The result is null
     * when both fail. Neither path throws for decoding failures, because both swallow them.
     */
    public static RenderedOp read(final File file, final ImageProgressListener listener, RenderingHints hints) throws IOException {
        RenderedOp image = null;
        // 1 Try image i/O with progress listener
        image = getInstance().getImageIO(file, listener);
        // 2 Try Codecs
        if (image == null) {
            image = getInstance().getCodec(file, listener);
        }

        return image;
    }

    /**
     * Forwards ImageIO progress for one file to an ImageProgressListener. Once marked
     * indeterminate, it reports -1 a single time and suppresses the later start, progress and
     * complete events. The listener must be non-null.
     */
    private class ImageListener implements IIOReadProgressListener  {
        File file;
        ImageProgressListener listener;
        boolean isIndeterminate;

        public ImageListener(File file, ImageProgressListener listener) {
            this.listener = listener;
            this.file = file;
        }

        /**
         * Set only after a successful read, so events delivered during the read itself are still
         * forwarded.
         */
        public void setIndeterminate(boolean indeterminate) {
            this.isIndeterminate = indeterminate;
            if (isIndeterminate) {
                listener.imageProgress(file, -1);
            }
        }

        @Override
        public void sequenceStarted(ImageReader source, int minIndex) {
        }

        @Override
        public void sequenceComplete(ImageReader source) {
        }

        @Override
        public void imageStarted(ImageReader source, int imageIndex) {
            if (!isIndeterminate) {
                listener.imageStarted(file);
            }
        }

        @Override
        public void imageProgress(ImageReader source, float percentageDone) {
            if (!isIndeterminate) {
                listener.imageProgress(file, percentageDone);
            }
        }

        @Override
        public void imageComplete(ImageReader source) {
            if (!isIndeterminate) {
                listener.imageComplete(file);
            }
        }

        @Override
        public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
        }

        @Override
        public void thumbnailProgress(ImageReader source, float percentageDone) {
        }

        @Override
        public void thumbnailComplete(ImageReader source) {
        }

        @Override
        public void readAborted(ImageReader source) {
        }
    }

    /**
     * Returns null if the file cannot be opened or no reader produces an image. Every reader
     * attempt shares the same open stream.
     */
    private RenderedOp getImageIO(File file, final ImageProgressListener listener) {
        FileImageInputStream fs = null;
        try {
            fs = new FileImageInputStream(file);
        } catch(FileNotFoundException ex) {
            ErrorLog.getInstance().logError(ex.getMessage());
        } catch(IOException ex) {
            ErrorLog.getInstance().logError(ex.getMessage());
        }
        if (fs == null) {
            return null;
        }
        // Get available ImageReaders
        Iterator it = ImageIO.getImageReaders(fs);
        // Preferred readers go to the front of the list
        ArrayList<ImageReader> readers = new ArrayList<ImageReader>();
        ImageReader reader = null;
        while (it.hasNext()) {
            reader = (ImageReader) it.next();
            // Readers whose class name matches the preferred prefix are inserted at index 0.
            // Several matches therefore end up in reverse discovery order, ahead of all others.
            if (reader.getClass().getName().startsWith(Listener.A_B_C_D("dop.xqi*fmocn"))) {
                readers.add(0, reader);
            } else {
                readers.add(reader);
            }
        }
        // Try each reader
        for (ImageReader next : readers) {
            EventListener[] listeners = null;
            ImageListener il = null;
            // A fresh adapter is made per attempt so that each reader reports through its own
            // listener.
            if (listener != null) {
                il = new ImageListener(file, listener);
                listeners = new EventListener[]{il};
            }
            RenderedOp image = null;
            try {
                image = readImageIO(fs, 0, null, next, listeners, null);
            } catch (IOException ex) {
        	// Do Nothing
            } catch (Exception ex) {
                // Do Nothing
            } catch (Error ex) {
                // Errors are rethrown while exceptions are ignored. An Error thus aborts the whole
                // search instead of moving on to the next reader.
                throw ex;
            }
            if (image == null) {
                continue;
            }
            if (il != null) {
                // An image with more than one tile in either direction is treated as loaded
                // lazily. Its progress is then reported as indeterminate rather than complete.
                il.setIndeterminate(image.getMaxTileX() > 0 || image.getMaxTileY() > 0);
            }
            // Return after first successful read
            return image;
        }
        IOUtils.closeQuietly(fs);
        return null;
    }

    /**
     * Every Exception and Error is swallowed, so callers only ever see null on failure.
     */
    private RenderedOp getCodec(File file, final ImageProgressListener listener) {
        RenderedOp image = null;
        try {
            image = readCodec(file, null);
        } catch (Exception ex) {
            // Do Nothing
        } catch (Error er) {
            // Do Nothing
        }
        return image;
    }

    /**
     * Shared by all readImageIO overloads, so only one ImageIO-based read operation is created at
     * a time across threads.
     */
    private static Object imageIOReadLock = new Object();

    /**
     * Reads and image from the supplied InputStream attempting to handle it
     * by going through ImageIO functionality.
     *
     * @param inputStream the <code>InputStream</code> instance to use
     * for reading.
     * @param progressListener <code>ProgressListener</code> instance to receiver notifications from.
     * @param hints <code>RenderingHints</code> instance to use for the read operation.
     * @return <code>RenderedOp</code> instance.
     * @throws IOException if anything goes wrong.
     */
    public static RenderedOp readImageIO(InputStream inputStream, EventListener progressListener, RenderingHints hints) throws IOException {
        if (hints == null) {
            // With no hints supplied, the cache hint from CacheManager is used instead.
            hints = CacheManager.getCacheHint(Listener.A_B_C_D("OO^AFGOC"));
        }
        ImageInputStream inputStreamLocal;
        if (inputStream instanceof ImageInputStream) {
            inputStreamLocal = (ImageInputStream) inputStream;
        } else {
            // Any plain InputStream is wrapped in a file-backed cache so the reader can seek. The
            // cache directory comes from a system property.
            inputStreamLocal = new FileCacheImageInputStream(inputStream, new File(System.getProperty(Listener.A_B_C_D("kauc+mj*}e{pf\u0080")), Listener.A_B_C_D("")));
        }
        ParameterBlockJAI readParam = new ParameterBlockJAI(Listener.A_B_C_D("JmdebXdgm"));
        readParam.setParameter(Listener.A_B_C_D("Jpswq"), inputStreamLocal);
        RenderedOp result = null;
        synchronized(imageIOReadLock) {
            result = JAI.create(Listener.A_B_C_D("JmdebXdgm"), readParam, hints);
        }
        // Applied after the lock is released, so only the read creation itself is serialized.
        result = JAICreator.applyTIFFColorSpace(result);
        return result;
    }

    /**
     * Reads and image from the supplied InputStream attempting to handle it
     * by going through ImageIO functionality.
     *
     * @param inputStream the <code>InputStream</code> instance to use
     * for reading.
     * @param hints <code>RenderingHints</code> instance to use for the read operation.
     * @return <code>RenderedOp</code> instance.
     * @throws IOException if anything goes wrong.
     */
    public static RenderedOp readImageIO(InputStream inputStream, RenderingHints hints) throws IOException {
        return readImageIO(inputStream, null, hints);
    }

    /**
     * Reads and image from the supplied file attempting to handle it
     * by going through ImageIO functionality.
     *
     * @param file the <code>File</code> instance to use
     * for reading.
     * @param progressListener <code>ProgressListener</code> to receive notification from.
     * @param hints <code>RenderingHints</code> instance to use for the read operation.
     * @return <code>RenderedOp</code> instance.
     * @throws IOException if anything goes wrong.
     */
    public static RenderedOp readImageIO(File file, EventListener progressListener, RenderingHints hints) throws IOException {
        if (hints == null) {
            hints = CacheManager.getCacheHint(Listener.A_B_C_D("OO^AFGOC"));
        }
        // The stream is opened here, and an IOException from opening propagates to the caller.
        // Decoding failures do not propagate; they leave the result null.
        ImageInputStream fs = new FileImageInputStream(file);
        ParameterBlockJAI readParam = new ParameterBlockJAI(Listener.A_B_C_D("JmdebXdgm"));
        readParam.setParameter(Listener.A_B_C_D("Jpswq"), fs);
        Iterator iterator = ImageIO.getImageReaders(fs);
        List<ImageReader> readerSpiList = new ArrayList<ImageReader>();
        while (iterator.hasNext()) {
            ImageReader nextReader = (ImageReader) iterator.next();
            /** Preferred readers go on top of the list */
            if (nextReader.getClass().getName().startsWith(Listener.A_B_C_D("dop.xqi*fmocn"))) {
                readerSpiList.add(0, nextReader);
            } else {
                readerSpiList.add(nextReader);
            }
        }
        RenderedOp rendering = null;
        for (ImageReader nextSpi : readerSpiList) {
            // The stream and reader parameters are reset on every attempt, so each reader gets the
            // same stream with its own default read parameters.
            readParam.setParameter(Listener.A_B_C_D("Jpswq"), fs);
            readParam.setParameter(Listener.A_B_C_D("SedhUeugf"), nextSpi.getDefaultReadParam());
            readParam.setParameter(Listener.A_B_C_D("Sedhbx"), nextSpi);
            // The array is built even when progressListener is null, in which case it holds a
            // single null element.
            readParam.setParameter(Listener.A_B_C_D("Mirxbldv|"), new EventListener[]{progressListener});
            try {
                synchronized(imageIOReadLock) {
                    rendering = JAI.create(Listener.A_B_C_D("JmdebXdgm"), readParam, hints);
                }
            } catch (Exception ex) {
            	// Do nothing
            } catch (Error ex) {
                // Do nothing
            }
            if (rendering != null) {
                break;
            }
        }
        if (rendering == null) {
            IOUtils.closeQuietly(fs);
        }
        // Still called when every reader failed, in which case a null rendering is passed in.
        rendering = JAICreator.applyTIFFColorSpace(rendering);
        return rendering;
    }

    /**
     * Reads and image from the supplied file attempting to handle it
     * by going through ImageIO functionality.
     *
     * @param file the <code>File</code> instance to use
     * for reading.
     * @param hints <code>RenderingHints</code> instance to use for the read operation.
     * @return <code>RenderedOp</code> instance.
     * @throws IOException if anything goes wrong.
     */
    public static RenderedOp readImageIO(File file, RenderingHints hints) throws IOException {
        return readImageIO(file, null, hints);
    }

    /**
     * A File input is opened here. Any other non-null input is handed to the read operation as it
     * is. The reader, param and listeners are only set when non-null, so the operation's defaults
     * apply otherwise.
     */
    public static RenderedOp readImageIO(Object input, int index, ImageReadParam param, ImageReader reader, EventListener[] listeners, RenderingHints hints) throws IOException {
        if (hints == null) {
            hints = CacheManager.getCacheHint(Listener.A_B_C_D("OO^AFGOC"));
        }
        ParameterBlockJAI readParam = new ParameterBlockJAI(Listener.A_B_C_D("JmdebXdgm"));
        ImageInputStream fs = null;
        if (input == null) {
            // Null input returns null before any stream is opened or a read is attempted.
            return null;
        } else {
            if (input instanceof File) {
                fs = new FileImageInputStream((File) input);
                readParam.setParameter(Listener.A_B_C_D("Jpswq"), fs);
            }
            else {
                readParam.setParameter(Listener.A_B_C_D("Jpswq"), input);
            }
        }
        // Set the image index
        readParam.setParameter(Listener.A_B_C_D("JmdebGoibkp"), new Integer(index));
        // Set any listeners
        if (listeners != null) {
            readParam.setParameter(Listener.A_B_C_D("Mirxbldv|"), listeners);
        }
        // Set our reader
        if (reader != null) {
            readParam.setParameter(Listener.A_B_C_D("Sedhbx"), reader);
        }
        // Set our read param
        if (param != null) {
            readParam.setParameter(Listener.A_B_C_D("SedhUeugf"), param);
        }
        RenderedOp result = null;
        try {
            synchronized(imageIOReadLock) {
                result = JAI.create(Listener.A_B_C_D("JmdebXdgm"), readParam, hints);
            }
        } catch (RuntimeException | Error ex) {
            IOUtils.closeQuietly(fs);
            throw ex;
        }
        result = JAICreator.applyTIFFColorSpace(result);
        return result;
    }

    /**
     * Reads and image from the supplied file attempting to handle it
     * by going through codec functionality.
     *
     * @param file the <code>File</code> instance to use for reading.
     * @param decodeParam <code>ImageDecodeParam</code> to use for decoding.
     * @return <code>RenderedOp</code> instance.
     */
    public static RenderedOp readCodec(File file, ImageDecodeParam decodeParam) {
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D("giogikhd"));
        // The absolute path is passed, so the result does not depend on the working directory at
        // decode time.
        pb.setParameter(Listener.A_B_C_D("giogkelc"), file.getAbsolutePath());
        pb.setParameter(Listener.A_B_C_D("qaqcj"), decodeParam);
        RenderedOp image = null;
        image = JAI.create(Listener.A_B_C_D("giogikhd"), pb);
        return image;
    }

    /**
     * Reads and image from the supplied InputStream attempting to handle it
     * by going through codec functionality.
     *
     * @param is the <code>InputStream</code> instance to use for reading.
     * @param decodeParam <code>ImageDecodeParam</code> to use for decoding.
     * @return <code>RenderedOp</code> instance.
     */
    public static RenderedOp readCodec(InputStream is, ImageDecodeParam decodeParam) throws IOException {
        RenderedOp image = null;
        InputStream inputStreamLocal = is;
        // Wrapped so that the codec gets a seekable stream backed by a temporary file, whatever
        // kind of stream the caller supplied.
        inputStreamLocal = new FileCacheSeekableStream(inputStreamLocal);
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D("tvqgfi"));
        pb.setParameter(Listener.A_B_C_D("tvqgfi"), inputStreamLocal);
        pb.setParameter(Listener.A_B_C_D("qaqcj"), decodeParam);
        image = JAI.create(Listener.A_B_C_D("tvqgfi"), pb);
        return image;
    }

}
