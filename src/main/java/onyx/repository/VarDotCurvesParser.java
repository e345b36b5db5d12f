package onyx.repository;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.VarDotCurve;
import onyx.printer.VarDotCurves;

public abstract class VarDotCurvesParser {

	//=== Constants ===//

	public static final String TAG_SINGLECURVE = "SingleCurve";

	public static final String TAG_FIRSTCURVE = "FirstCurve";

	public static final String TAG_NEXTCURVE = "NextCurve";

	//=== Loading ===//

	/** Loads a {@link VarDotCurves} object
	 * @param node The repository node holding the object
	 * @return The {@link VarDotCurves} object */
	public static VarDotCurves load(final NamedNode node) {
		if (node == null) return null;
		NamedNode child;
		VarDotCurve vdc;
		child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (child == null) return null;
		vdc = VarDotCurveParser.load(child);
		if (vdc == null) return null;
		VarDotCurve vdc2;
		child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (child == null) return null;
		vdc2 = VarDotCurveParser.load(child);
		if (vdc2 == null) return null;
		VarDotCurve vdc3;
		child = node.getChild(AbstractCMSFile$1.A_B_C_D("Oe{xHqurn"));
		if (child == null) return null;
		vdc3 = VarDotCurveParser.load(child);
		if (vdc3 == null) return null;
		return new VarDotCurves(vdc, vdc2, vdc3);
	}

	//=== Saving ===//

	/** Saves a {@link VarDotCurves} object
	 * @param copy The {@link VarDotCurves} object
	 * @param node The repository node for holding the object */
	public static void save(final VarDotCurves copy, final NamedNode node) {
		if ((copy == null) || (node == null)) return;
		VarDotCurveParser.save(copy.getSingleCurve(), node);
		VarDotCurveParser.save(copy.getFirstCurve(), node);
		VarDotCurveParser.save(copy.getNextCurve(), node);
	}

}
