package onyx.mediadownloader.media.download;

/**
 * Callback for progress status, counted in parts.
 */
public interface IReaderStatus {
    /**
     * Adds to the number of parts read.
     *
     * @param val number of parts have passed
     */
    void incrementPartsRead(long val);

    /**
     * @return number of parts that have been read through
     */
    long getCurrentPartsRead();
}
