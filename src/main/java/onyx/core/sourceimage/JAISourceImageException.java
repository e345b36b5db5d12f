/*
 * Checked failure carrying a message string, which toString returns in place of the default
 * description.
 */
package onyx.core.sourceimage;

/** Exception for JAISourceImage class. */
public class JAISourceImageException extends Throwable {

    private String message;

    public JAISourceImageException(String message) {
        this.message = message;
    }

    public String toString() {
        return message;
    }
}
