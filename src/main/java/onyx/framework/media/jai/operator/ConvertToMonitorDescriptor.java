package onyx.framework.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.registry.RIFRegistry;

import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.media.jai.opimage.ConvertToMonitorOpImage;

import unnamed.Listener;

/**
 * Descriptive information describing ConvertToMonitor Operator Image
 * @see ConvertToMonitorOpImage
 */
public class ConvertToMonitorDescriptor
	extends OperationDescriptorImpl
	implements RenderedImageFactory 
{

	/** Basic descriptive information of operation */
	private static final String[][] resources =  { 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") }, 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
	};
	/** Parameter information for operation */
	private static final String[] paramNames = { Listener.A_B_C_D("") };
	/** The type of each parameter */
	private static final Class[] paramClasses =  { onyx.framework.color.IColorToMonitorConvert.class };
	/** The default values of the parameters */
	private static final Object[] paramDefaults = { null };
	/** The valid values of the parameters */
	private static final Object[] validParamValues =  { null };
	/** Supported modes of operation */
	private static final String[] supportedModes = { Listener.A_B_C_D("") };
	/** Sources of operation */
	private static final String[] sourceNames = { Listener.A_B_C_D("") };
	/** Source Classes types of operation */
	private static final Class[][] sourceClasses = { { java.awt.image.RenderedImage.class } };
	/** ParameterListDescriptor for the Operator Image */
	private static final ParameterListDescriptor pld =
			 new ParameterListDescriptorImpl(null, paramNames, paramClasses, paramDefaults, validParamValues);  

	/**
	 * static to register the descriptor 
	 */
	static
	{
		register();
	}
	
	public ConvertToMonitorDescriptor()
	{
		super(resources,
				supportedModes,
				sourceNames,
				sourceClasses,
				pld); 
	}
	
	/**
	 * Constructs an Operator Image used in this descriptor
	 * @return a RenderedImage of the convertion of the Image from its CS to the Monitors CS
	 * (The source image is unchanged)
	 */
	public RenderedImage create(ParameterBlock parameterBlock, RenderingHints renderHints)
	{
		IColorToMonitorConvert colorConvert = (IColorToMonitorConvert)parameterBlock.getObjectParameter(0);
		if (colorConvert == null)
		  throw new IllegalArgumentException(Listener.A_B_C_D(""));
		
		return new ConvertToMonitorOpImage(parameterBlock.getRenderedSource(0), colorConvert);
	}
	
	
	private static void register() 	
	{
		RenderedImageFactory     rif 	= new ConvertToMonitorDescriptor();
		OperationDescriptor  		od    = (OperationDescriptor) rif;

		// Get the OperationRegistry.
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();

		// Register the OperationDescriptor.
		registry.registerDescriptor(od);

		String descriptorName = od.getName();
		String modeName 		 = Listener.A_B_C_D("");
		
		// Register the RenderedRegistryMode.
		RIFRegistry.register(registry, descriptorName, modeName, rif);		
	}

	/**
	 * Calling this loads the class, which registers the operation.
	 */
	public static void initialize()
	{
	}
}
