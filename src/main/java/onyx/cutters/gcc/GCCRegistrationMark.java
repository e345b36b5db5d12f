package onyx.cutters.gcc;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * A registration mark of the GCC cutters at one of the corners or sides of the job, of the given size in
 * pixels at 2880 dpi. Its cut data is one mark at the mark's centre, typed by its place.
 */
public class GCCRegistrationMark extends CutterRegistrationMark {

	public enum Type {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, RIGHT, BOTTOM, LEFT
	}

	private final Type type;

	public GCCRegistrationMark(Type type, int widthPixels, int heightPixels) {
		// The size is in pixels at 2880 dpi. For example, 720 pixels is a quarter inch, 6.35 mm.
		super(GCCCutJobSetting$1.A_B_C_D(""), new ImageDimension(new Resolution(2880d, 2880d),
				new Dimension(widthPixels, heightPixels)), false);
		this.type = type;
	}

	@Override
	public CutFile getCutData() {
		CutFile cutFile = new CutFile();
		Dimension d = getSize();
		// Integer halves: a width of 721 puts the centre at 360. The type's name() becomes the
		// mark's tag, so renaming a constant changes the cut data.
		cutFile.addRegistrationMark(new CutRegMark(d.width / 2, d.height / 2, type.name()));
		return cutFile;
	}
}
