/*
 * Checked exception that carries only a message, with no extra state.
 */
package onyx.mediadownloader.media.download;

class OnyxNotInstalledException extends Exception {

    public OnyxNotInstalledException(String message) {
        super(message);
    }
}
