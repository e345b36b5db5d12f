// Stand-in for JAI's ImagingListener: told of errors met while imaging.
package javax.media.jai.util;

public interface ImagingListener {

	boolean errorOccurred(String message, Throwable thrown, Object where, boolean isRetryable) throws RuntimeException;
}
