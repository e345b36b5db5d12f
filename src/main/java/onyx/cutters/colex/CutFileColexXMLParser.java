package onyx.cutters.colex;

import onyx.core.cutfile.xml.CutFileXMLParser;
import onyx.framework.activeobject.Worker;

/**
 * Reads a Colex cut file: the Colex file is the cut file XML that {@link CutFileColexXMLUtils} writes, so the
 * cut file XML parser reads it.
 */
public class CutFileColexXMLParser extends CutFileXMLParser {

	/**
	 * Adds nothing: the worker goes straight to the cut file XML parser.
	 */
	public CutFileColexXMLParser(Worker worker) {
		super(worker);
	}
}
