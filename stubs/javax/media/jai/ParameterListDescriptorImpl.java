// Stand-in for JAI's ParameterListDescriptorImpl: holds the parameter names and defaults given to it.
package javax.media.jai;

public class ParameterListDescriptorImpl implements ParameterListDescriptor {

	private final String[] paramNames;
	private final Object[] paramDefaults;

	/**
	 * Ignores paramClasses and validParamValues, which JAI's class keeps and checks against the
	 * names.
	 */
	public ParameterListDescriptorImpl(Object descriptor, String[] paramNames, Class[] paramClasses,
			Object[] paramDefaults, Object[] validParamValues) {
		this.paramNames = paramNames == null ? new String[0] : paramNames;
		this.paramDefaults = paramDefaults;
	}

	public int getNumParameters() {
		return paramNames.length;
	}

	public String[] getParamNames() {
		return paramNames;
	}

	public Object[] getParamDefaults() {
		if (paramDefaults == null) {
			Object[] none = new Object[paramNames.length];
			java.util.Arrays.fill(none, NO_PARAMETER_DEFAULT);
			return none;
		}
		return paramDefaults;
	}
}
