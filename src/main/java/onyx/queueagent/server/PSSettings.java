/*
 * Holds one set of page options: a PSPage mode, a PSRotate setting, a magnification, X and Y
 * moves, and X and Y page scales. The shorter constructors chain to the full one, filling in
 * SET_BY_FILE, DEG_0 and 0.0 for whatever they omit. The setters accept any value, null included,
 * without checks.
 */
package onyx.queueagent.server;

class PSSettings {

	private PSPage psPage;
	private PSRotate psRotate;
	private double psMag;
	private double psMoveX;
	private double psMoveY;
	private double psPgSclX;
	private double psPgSclY;
	
	public PSSettings(PSPage psPage, PSRotate psRotate, double psMag, double psMoveX, double psMoveY, double psPgSclX, double psPgSclY) {
		setPsPage(psPage);
		setPsRotate(psRotate);
		setPsMag(psMag);
		setPsMoveX(psMoveX);
		setPsMoveY(psMoveY);
		setPsPgSclX(psPgSclX);
		setPsPgSclY(psPgSclY);
	}
	
	public PSSettings(PSPage psPage, PSRotate psRotate, double psMag) {
		this(psPage, psRotate, psMag, 0.0, 0.0, 0.0, 0.0);
	}
	
	/**
	 * Example: new PSSettings(1.5) gives SET_BY_FILE, DEG_0, a magnification of 1.5, and 0.0 for
	 * all moves and scales.
	 */
	public PSSettings(double psMag) {
		this(PSPage.SET_BY_FILE, PSRotate.DEG_0, psMag);
	}
	
	/**
	 * Every number is 0.0 here, including the magnification.
	 */
	public PSSettings() {
		this(PSPage.SET_BY_FILE, PSRotate.DEG_0, 0.0);
	}

	
	
	public PSPage getPsPage() {
		return psPage;
	}

	public void setPsPage(PSPage psPage) {
		this.psPage = psPage;
	}

	public double getPsMag() {
		return psMag;
	}

	public void setPsMag(double psMag) {
		this.psMag = psMag;
	}

	public PSRotate getPsRotate() {
		return psRotate;
	}

	public void setPsRotate(PSRotate psRotate) {
		this.psRotate = psRotate;
	}

	public double getPsMoveX() {
		return psMoveX;
	}

	public void setPsMoveX(double psMoveX) {
		this.psMoveX = psMoveX;
	}

	public double getPsMoveY() {
		return psMoveY;
	}

	public void setPsMoveY(double psMoveY) {
		this.psMoveY = psMoveY;
	}

	public double getPsPgSclX() {
		return psPgSclX;
	}

	public void setPsPgSclX(double psPgSclX) {
		this.psPgSclX = psPgSclX;
	}

	public double getPsPgSclY() {
		return psPgSclY;
	}

	public void setPsPgSclY(double psPgSclY) {
		this.psPgSclY = psPgSclY;
	}

}
