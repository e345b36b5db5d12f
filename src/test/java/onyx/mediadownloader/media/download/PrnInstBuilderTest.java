/*
 * Checks that constructing a PrnInstBuilder with a target path and a template path leaves the
 * target holding the same bytes as the template.
 */
package onyx.mediadownloader.media.download;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Building a printer installer: it starts as a copy of the template installer.
 */
public class PrnInstBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installerStartsFromTemplate() throws Exception {
	File template = folder.newFile("template.prninst");
	byte[] content = "template installer".getBytes("UTF-8");
	Files.write(template.toPath(), content);
	File target = new File(folder.getRoot(), "built.prninst");

	// Only the constructor runs; at this point the target file has not been created by the test.
	new PrnInstBuilder(target.getPath(), template.getPath());

	assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
