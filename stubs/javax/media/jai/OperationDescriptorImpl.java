// Stand-in for JAI's OperationDescriptorImpl: an operation's descriptor built from its resources table
// ({"GlobalName", name}, ...), supported modes and parameter list.
package javax.media.jai;

public abstract class OperationDescriptorImpl implements OperationDescriptor {

	private final String[][] resources;
	private final String[] supportedModes;
	private final ParameterListDescriptor pld;

	public OperationDescriptorImpl(String[][] resources, String[] supportedModes, String[] sourceNames,
			Class[][] sourceClasses, ParameterListDescriptor pld) {
		this.resources = resources;
		this.supportedModes = supportedModes;
		this.pld = pld;
	}

	public OperationDescriptorImpl(String[][] resources, String[] supportedModes, int numSources,
			String[] paramNames, Class[] paramClasses, Object[] paramDefaults, Object[] validParamValues) {
		this(resources, supportedModes, null, null,
				new ParameterListDescriptorImpl(null, paramNames, paramClasses, paramDefaults, validParamValues));
	}

	/** The name is the value of the first resource row (the operation's global name). */
	public String getName() {
		return resources[0][1];
	}

	public String[] getSupportedModes() {
		return supportedModes;
	}

	/**
	 * Ignores modeName here; JAI's version refuses a null or unsupported mode.
	 */
	public ParameterListDescriptor getParameterListDescriptor(String modeName) {
		return pld;
	}
}
