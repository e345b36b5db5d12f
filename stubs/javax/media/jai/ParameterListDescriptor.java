// Stand-in for JAI's ParameterListDescriptor interface: names, classes and defaults of an operation's parameters.
package javax.media.jai;

public interface ParameterListDescriptor {

	/** Marks a parameter that has no default value. */
	Object NO_PARAMETER_DEFAULT = new Object() {
		@Override
		public String toString() {
			return "NO_PARAMETER_DEFAULT";
		}
	};

	int getNumParameters();

	String[] getParamNames();

	Object[] getParamDefaults();
}
