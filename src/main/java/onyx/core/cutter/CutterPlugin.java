package onyx.core.cutter;

import org.java.plugin.Plugin;

/**
 * Abstract CutterPlugin provides the base plug-in services for all cutters
 */
public abstract class CutterPlugin extends Plugin
		implements ICutter {

	@Override
	protected void doStart() throws Exception {
		// nothing to do here
	}

	@Override
	protected void doStop() throws Exception {
		// nothing to do here
	}

}
