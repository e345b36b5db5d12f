package onyx.cutters.gerber;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * A numbered registration mark of the Gerber cutters: the cutter finds marks one to four in turn
 * (see GSPGL.findMark). Its cut data is one mark at its centre, typed by its number.
 */
public class NumberedRegistrationMark extends CutterRegistrationMark {

	public enum NUMBER {
		ONE, TWO, THREE, FOUR
	}

	private final NUMBER number;

	/**
	 * Private, so marks are made only through createRegMark.
	 */
	private NumberedRegistrationMark(NUMBER number) {
		// Fixed at 720 by 720 pixels at 2880 dpi: a quarter inch square, 6.35 mm.
		super(GerberCutJobSetting$1.A_B_C_D(""), new ImageDimension(new Resolution(2880d, 2880d),
				new Dimension(720, 720)), false);
		this.number = number;
	}

	public static NumberedRegistrationMark createRegMark(NUMBER number) {
		return new NumberedRegistrationMark(number);
	}

	@Override
	public CutFile getCutData() {
		CutFile cutFile = new CutFile();
		Dimension d = getSize();
		// The centre falls at 360, 360. number.name() becomes the mark's tag, so the constant
		// names are part of the cut data.
		cutFile.addRegistrationMark(new CutRegMark(d.width / 2, d.height / 2, number.name()));
		return cutFile;
	}
}
