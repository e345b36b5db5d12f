package onyx.cutters.procut;

import onyx.cutters.languages.zcc.MediaMatchZCCParser;
import onyx.cutters.languages.zcc.ZCCMedia;
import onyx.framework.activeobject.Worker;

/**
 * Reads a ProCut media file. The media file has the form of the ZCC media file (type, GUID, description,
 * name, thickness, version and the list of cutting methods), so the ZCC media parser reads it.
 */
public class CutFileProCutParser {

	private final MediaMatchZCCParser parser;

	public CutFileProCutParser(Worker worker) {
		parser = new MediaMatchZCCParser(worker);
	}

	/** The media of the file, or null if it can't be read. */
	public ProCutMedia parse(String file) {
		ZCCMedia zcc = parser.parse(file);
		// A file the ZCC parser can't read gives null here too.
		if (zcc == null) {
			return null;
		}
		// The fields are copied one by one, so any field that ProCutMedia must carry needs its own
		// line here.
		ProCutMedia media = new ProCutMedia();
		media.Type = zcc.Type;
		media.GUID = zcc.GUID;
		media.Description = zcc.Description;
		media.Name = zcc.Name;
		media.Thickness = zcc.Thickness;
		media.Version = zcc.Version;
		media.methodInfo = zcc.methodInfo;
		media.currentMethod = zcc.currentMethod;
		return media;
	}
}
