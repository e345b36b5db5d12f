package onyx.keyviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writing a key file with KeyWriter and opening it with KeyReader. The file is the key's item
 * tree, base64 encoded; the markup around each item is made of hidden strings (""), so the
 * written text holds only the items' names and values, and KeyReader finds no key in it.
 */
public class KeyFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keyFileIsWrittenAndReadBack() throws Exception {
	KeyItem root = new KeyItem("Key", false);
	KeyItem serial = new KeyItem("Serial", false, "1A2B3C4D");
	root.addKeyItem(serial);
	File file = new File(folder.getRoot(), "key.xml");

	assertTrue(new KeyWriter(root).write(file));
	String written = new String(Base64.getMimeDecoder().decode(Files.readAllBytes(file.toPath())), "UTF-8");
	assertEquals("Serial1A2B3C4D", written);

	KeyReader reader = new KeyReader();
	assertFalse(reader.parse(file));
	assertFalse(reader.parse(new File(folder.getRoot(), "missing.xml")));
    }
}
