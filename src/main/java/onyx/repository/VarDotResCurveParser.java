package onyx.repository;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.VarDotCurves;
import onyx.printer.VarDotResCurve;

public abstract class VarDotResCurveParser {

	//=== Constants ===//

	public static final String TAG_RESCURVES = "ResCurves";

	//=== Loading ===//

	/** Loads a {@link VarDotResCurve} object
	 * @param node The repository node holding the object
	 * @return The {@link VarDotResCurve} object */
	public static VarDotResCurve load(final NamedNode node) {
		if (node == null) return null;
		final String res = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ((res == null) || (res.length() == 0)) return null;
		final VarDotCurves vdc = VarDotCurvesParser.load(node);
		if (vdc == null) return null;
		return new VarDotResCurve(res, vdc);
	}

	//=== Saving ===//

	/** Saves a {@link VarDotResCurve} object
	 * @param copy The {@link VarDotResCurve} object
	 * @param node The repository node for holding the object
	 * @param number The node number */
	public static void save(final VarDotResCurve copy, final int number, final NamedNode node) {
		if ((copy == null) || (node == null)) return;
		final NamedNode child = node.createNamedNode(AbstractCMSFile$1.A_B_C_D("") + number);
		child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), copy.getRes());
		VarDotCurvesParser.save(copy.getVarDotCurves(), child);
		child.addTo(node);
	}

}
