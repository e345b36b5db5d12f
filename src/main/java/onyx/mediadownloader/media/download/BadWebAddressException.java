package onyx.mediadownloader.media.download;

/**
 * Checked exception that carries only a message, with no cause.
 */
class BadWebAddressException extends Exception {
    /**
     * @param message the error message
     */
    public BadWebAddressException(String message) {
        super(message);
    }
}
