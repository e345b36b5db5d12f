// Stand-in for JAI's OperationDescriptor interface: the name, modes and parameters of an operation.
package javax.media.jai;

public interface OperationDescriptor {

	/** Marks a parameter that has no default value. */
	Object NO_PARAMETER_DEFAULT = ParameterListDescriptor.NO_PARAMETER_DEFAULT;

	String getName();

	String[] getSupportedModes();

	ParameterListDescriptor getParameterListDescriptor(String modeName);
}
