// Stand-in for JAI's ParameterBlockJAI: a ParameterBlock whose parameters are set by name, laid out (with
// their defaults) after the descriptor registered for the operation. As in JAI, an operation name with no
// registered descriptor and a parameter name the descriptor does not have are refused.
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParameterBlockJAI extends ParameterBlock {

	private final String operationName;
	private final List<String> paramNames = new ArrayList<String>();

	public ParameterBlockJAI(String operationName) {
		this.operationName = operationName;
		ParameterListDescriptor pld = JAI.registered(operationName).getParameterListDescriptor("rendered");
		String[] names = pld.getParamNames();
		Object[] defaults = pld.getParamDefaults();
		for (int i = 0; i < pld.getNumParameters(); i++) {
			paramNames.add(names[i] == null ? "" : names[i].toLowerCase(Locale.ENGLISH));
			Object d = defaults == null || i >= defaults.length ? null : defaults[i];
			add(d == ParameterListDescriptor.NO_PARAMETER_DEFAULT ? null : d);
		}
	}

	private int indexOf(String paramName) {
		int i = paramNames.indexOf(paramName == null ? "" : paramName.toLowerCase(Locale.ENGLISH));
		if (i < 0) {
			throw new IllegalArgumentException("operation " + operationName + " has no parameter " + paramName);
		}
		return i;
	}

	/**
	 * No class check here; JAI's version refuses a value not of the parameter's class.
	 */
	public ParameterBlockJAI setParameter(String paramName, Object obj) {
		set(obj, indexOf(paramName));
		return this;
	}

	public ParameterBlockJAI setParameter(String paramName, int i) {
		return setParameter(paramName, Integer.valueOf(i));
	}

	public ParameterBlockJAI setParameter(String paramName, float f) {
		return setParameter(paramName, Float.valueOf(f));
	}

	public ParameterBlockJAI setParameter(String paramName, double d) {
		return setParameter(paramName, Double.valueOf(d));
	}
}
