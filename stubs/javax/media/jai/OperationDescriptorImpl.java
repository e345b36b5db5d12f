// Stand-in for JAI's OperationDescriptorImpl: an operation's descriptor built from its resources table
// ({"GlobalName", name}, ...), supported modes, sources and parameter list.
package javax.media.jai;

public abstract class OperationDescriptorImpl implements OperationDescriptor {

	protected final String[][] resources;
	protected final String[] supportedModes;
	protected final String[] sourceNames;
	protected final Class[][] sourceClasses;
	private final ParameterListDescriptor pld;

	public OperationDescriptorImpl(String[][] resources, String[] supportedModes, String[] sourceNames,
			Class[][] sourceClasses, ParameterListDescriptor pld) {
		this.resources = resources;
		this.supportedModes = supportedModes;
		this.sourceNames = sourceNames == null ? new String[0] : sourceNames;
		this.sourceClasses = sourceClasses;
		this.pld = pld == null ? new ParameterListDescriptorImpl(this, null, null, null, null) : pld;
	}

	public OperationDescriptorImpl(String[][] resources, String[] supportedModes, int numSources,
			String[] paramNames, Class[] paramClasses, Object[] paramDefaults, Object[] validParamValues) {
		this(resources, supportedModes, sourceNames(numSources), null,
				new ParameterListDescriptorImpl(null, paramNames, paramClasses, paramDefaults, validParamValues));
	}

	private static String[] sourceNames(int numSources) {
		String[] names = new String[numSources];
		for (int i = 0; i < numSources; i++) {
			names[i] = "source" + i;
		}
		return names;
	}

	/** The name is the value of the first resource row (the operation's global name). */
	public String getName() {
		if (resources == null || resources.length == 0 || resources[0].length < 2) {
			return "";
		}
		return resources[0][1];
	}

	public int getNumSources() {
		return sourceNames.length;
	}

	public ParameterListDescriptor getParameterListDescriptor(String modeName) {
		return pld;
	}
}
