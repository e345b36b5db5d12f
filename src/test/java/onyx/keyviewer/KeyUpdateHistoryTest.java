package onyx.keyviewer;

import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The key's update history comes from the native key updater (OnxUpdateCtrl). Its library is
 * not on this machine; loading it logs the failure, and the framework's log cannot start on
 * its hidden "" property name, so the history stops there and shows no update.
 */
public class KeyUpdateHistoryTest {

    @Test
    public void historyStopsAtUpdaterLibrary() {
	try {
	    new KeyUpdateHistory("1A2B3C4D").initialize();
	    fail("an update history was read without the key updater");
	} catch (LinkageError expected) {
	    // stopped at the updater library's log call
	}
    }
}
