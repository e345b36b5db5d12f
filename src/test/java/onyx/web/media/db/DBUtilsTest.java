package onyx.web.media.db;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.regex.PatternSyntaxException;

import onyx.web.media.logging.DatabaseLogger;

import org.junit.Test;

/**
 * The database path of the media servlet (DatabaseLogger, DatabaseStrategy through DBUtils).
 * DBUtils' driver, address and time pattern are hidden strings and no database is set up; the
 * path ends when DBUtils is first loaded: the pass-through time pattern is no valid regular
 * expression, so the class cannot be initialized and no statement is made.
 */
public class DBUtilsTest {

	@Test
	public void databasePathEndsAtDBUtils() {
		try {
			new DatabaseLogger();
			fail("a database logger was made without a database");
		} catch (ExceptionInInitializerError e) {
			assertTrue(e.getCause() instanceof PatternSyntaxException);
		}
	}
}
