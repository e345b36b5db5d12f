package onyx.framework.pipeline;

import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A pipeline starts by asking the cache manager for its cache hint, which logs through ErrorLog;
 * ErrorLog cannot start (its line separator key is a hidden, so empty, string), and that is where
 * the pipeline job ends in this build.
 */
public class PipelineTest {

	@Test
	public void pipelineEndsAtTheLogOfItsCacheHint() {
		try {
			new Pipeline(new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY));
			fail("the pipeline got past ErrorLog");
		} catch (LinkageError expected) {
			// ExceptionInInitializerError the first time, NoClassDefFoundError after
		}
	}
}
