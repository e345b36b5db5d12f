package onyx.keyviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a key file with KeyWriter and opening one with KeyReader. The file is the key's item
 * tree, base64 encoded, with markup made of hidden strings (""): a key without items is
 * written as an empty file; an item stops the writer where it URL-encodes the item's name
 * (the encoding name is hidden, the error is logged, and the framework's log cannot start on
 * its own hidden property name).
 */
public class KeyFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keyFileIsWritten() throws Exception {
	File file = new File(folder.getRoot(), "key.xml");
	assertTrue(new KeyWriter(new KeyItem("Key", false)).write(file));
	assertEquals(0, file.length());
	assertFalse(new KeyWriter(null).write(file));
	assertFalse(new KeyReader().parse(null));

	KeyItem root = new KeyItem("Key", false);
	root.addKeyItem(new KeyItem("Serial", false, "1A2B3C4D"));
	try {
	    new KeyWriter(root).write(new File(folder.getRoot(), "full.xml"));
	    fail("the item's name was encoded with a hidden encoding name");
	} catch (LinkageError expected) {
	    // stopped at the log call
	}
    }
}
