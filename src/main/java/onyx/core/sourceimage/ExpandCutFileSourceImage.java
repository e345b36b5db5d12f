/*
 * Grows the source's cut file by expandMM millimetres through CutFileUtils, computing it again on
 * each call.
 */
package onyx.core.sourceimage;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;

public class ExpandCutFileSourceImage extends SourceImageDecorator {

	private final int expandMM;
	
	public ExpandCutFileSourceImage(ISourceImage sourceImage, int expandMM) {
		super(sourceImage);
		this.expandMM = expandMM;
	}

	@Override
	public CutFile getCutFile() {
		CutFile cutFile = super.getCutFile();
		// A missing cut file or a zero expansion returns the source's cut file unchanged.
		if (cutFile != null && expandMM != 0) {
			cutFile = CutFileUtils.expandCutFile(cutFile, expandMM);
		}
		
		return cutFile;
	}
	
}
