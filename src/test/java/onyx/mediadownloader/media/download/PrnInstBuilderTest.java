package onyx.mediadownloader.media.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Building a printer installer: it starts as a copy of the template installer; media files are
 * added only when their path matches the media file pattern (a hidden string here).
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

	PrnInstBuilder builder = new PrnInstBuilder(target.getPath(), template.getPath());

	assertArrayEquals(content, Files.readAllBytes(target.toPath()));
	assertFalse(builder.addMedia(new File(folder.getRoot(), "missing.zip").getPath()));
	File media = folder.newFile("group_media.zip");
	assertFalse(builder.addMedia(media.getPath()));
    }
}
