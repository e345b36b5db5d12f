package onyx.cutters.icut;

import java.io.File;

import onyx.core.cutter.ICutterType;

/**
 * A flatbed cutter (the Aristo types) that takes its jobs as cut file XML written to a folder, as the iCut
 * cutter does.
 */
public class XMLCutter extends ICutCutter {

	public XMLCutter(String description, File store, ICutterType cutterType) {
		// All behaviour comes from ICutCutter; only the type differs.
		super(description, store, cutterType);
	}
}
