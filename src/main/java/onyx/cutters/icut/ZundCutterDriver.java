package onyx.cutters.icut;

import java.io.IOException;

import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutter.exceptions.CutterException;
import onyx.cutters.languages.zcc.CutFileZCCUtils;

/**
 * The driver of the Zund cutters: the iCut driver, writing the cut file as the ZCC file of the Zund cut center
 * (CutFileZCCUtils).
 */
public class ZundCutterDriver extends ICutCutterDriver {

	public ZundCutterDriver(IPort port) {
		super(port);
	}

	@Override
	protected String getExtension() {
		return ".zcc";
	}

	@Override
	protected void write(CutFile file, IPort port) throws IOException, CutterException, InterruptedException {
		// Writes straight to the open port, with no temporary file; the numeric arguments are
		// fixed here.
		CutFileZCCUtils.writeZCC(file, port, 1, 0, 0.0, 100, 100);
	}
}
