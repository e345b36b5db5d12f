// Stand-in for JAI's ParameterBlockJAI: a ParameterBlock whose parameters are set by name, laid out (with
// their defaults) after the descriptor registered for the operation. For an operation with no registered
// descriptor, each new name (and each empty one) takes the next place.
package javax.media.jai;

import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParameterBlockJAI extends ParameterBlock {

	private final String operationName;
	private final OperationDescriptor odesc;
	private final List<String> paramNames = new ArrayList<String>();

	public ParameterBlockJAI(String operationName) {
		this.operationName = operationName;
		this.odesc = JAI.getDefaultInstance().getOperationRegistry().getOperationDescriptor(operationName);
		if (odesc != null) {
			ParameterListDescriptor pld = odesc.getParameterListDescriptor("rendered");
			String[] names = pld.getParamNames();
			Object[] defaults = pld.getParamDefaults();
			for (int i = 0; i < pld.getNumParameters(); i++) {
				paramNames.add(names[i] == null ? "" : names[i].toLowerCase(Locale.ENGLISH));
				Object d = defaults == null || i >= defaults.length ? null : defaults[i];
				add(d == ParameterListDescriptor.NO_PARAMETER_DEFAULT ? null : d);
			}
		}
	}

	public ParameterBlockJAI(String operationName, String modeName) {
		this(operationName);
	}

	private int indexOf(String paramName) {
		String key = paramName == null ? "" : paramName.toLowerCase(Locale.ENGLISH);
		// an empty (hidden) name can't be told from another, so without a descriptor it takes a new place
		int i = key.isEmpty() && odesc == null ? -1 : paramNames.indexOf(key);
		if (i < 0) {
			if (odesc != null) {
				throw new IllegalArgumentException("operation " + operationName + " has no parameter " + paramName);
			}
			paramNames.add(key);
			add((Object) null);
			i = paramNames.size() - 1;
		}
		return i;
	}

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

	public ParameterBlockJAI setParameter(String paramName, boolean b) {
		return setParameter(paramName, Boolean.valueOf(b));
	}
}
