package onyx.keyviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a key file with KeyWriter and opening one with KeyReader. The file is the key's item
 * tree, base64 encoded, with markup made of hidden strings (""): a key without items is
 * written as an empty file.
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
    }
}
