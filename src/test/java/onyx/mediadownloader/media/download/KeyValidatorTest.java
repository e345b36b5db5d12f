package onyx.mediadownloader.media.download;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The downloader's key check: malformed serials are refused without asking the servlet.
 */
public class KeyValidatorTest {

    @Test
    public void malformedSerialsAreRefusedWithoutAsking() {
        // an address that would fail if it were contacted
        String nowhere = "http://127.0.0.1:1/Media";
        // Null, a malformed serial and the invalid key constant all give false.
        assertFalse(KeyValidator.isValidSerial(null, nowhere));
        assertFalse(KeyValidator.isValidSerial("12G45678", nowhere));
        assertFalse(KeyValidator.isValidSerial(KeyValidator.INVALID_KEY, nowhere));
    }
}
