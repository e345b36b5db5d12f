package onyx.framework.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.io.File;
import java.io.IOException;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.ParameterListDescriptor;
import javax.media.jai.ParameterListDescriptorImpl;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

import onyx.framework.media.ImageRead;
import onyx.framework.media.jai.opimage.BitSelectorOpImage;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * Descriptive information describing BitSelector Operator Image
 * @see BitSelectorOpImage
 */
public class BitSelectorDescriptor
	extends OperationDescriptorImpl
	implements RenderedImageFactory 
{

	/** The name of the operation */
	public static final String name = "";
	/** Basic descriptive information of operation */
	private static final String[][] resources =  { 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") }, 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") }
		};
		
	/** Parameter information for operation */	
	private static final String[] paramNames = { Listener.A_B_C_D("") };
	/** The type of each parameter */
	private static final Class[] paramClasses = { java.lang.Integer.class };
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
	
	public BitSelectorDescriptor()
	{
		super(resources,
				supportedModes,
				sourceNames,
				sourceClasses,
				pld); 
	}
	
	/**
	 * Constructs an Operator Image used in this descriptor
	 * @return a RenderedImage of the selection of a bit in an integer value
	 */
	public RenderedImage create(ParameterBlock parameterBlock, RenderingHints renderHints)
	{
		int bitSelection = ((Integer) parameterBlock.getObjectParameter(0)).intValue();
		
		return new BitSelectorOpImage(
							parameterBlock.getRenderedSource(0),
							new ImageLayout(),
							bitSelection);
	}
	
	
	private static void register() 	
	{
		RenderedImageFactory     rif 	= new BitSelectorDescriptor();
		OperationDescriptor  		od    = (OperationDescriptor) rif;

		// Get the OperationRegistry.
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();

		// Register the OperationDescriptor.
		registry.registerDescriptor(od);

		String descriptorName = Listener.A_B_C_D("");
		String modeName 		 = Listener.A_B_C_D("");
		
		// Register the RenderedRegistryMode.
		RIFRegistry.register(registry, descriptorName, modeName, rif);		
	}

	public static void main(String[] args)
	{
		initialize();		
		RenderedOp im0 = null;

		try {
			im0 = ImageRead.read(new File(Listener.A_B_C_D("")), null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageUtil.displayImage(im0, Listener.A_B_C_D(""));

		RenderedOp temp = null;
		ParameterBlockJAI pblockjai = null;
		
		pblockjai = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pblockjai.setSource(im0, 0);
		pblockjai.setParameter(Listener.A_B_C_D(""), new int[] {0});
		temp = JAI.create(Listener.A_B_C_D(""), pblockjai);
 
		pblockjai = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pblockjai.setSource(temp, 0);
		pblockjai.setParameter(Listener.A_B_C_D(""), new Integer(1));
		temp = JAI.create(Listener.A_B_C_D(""), pblockjai);

		ImageUtil.displayImage(temp, Listener.A_B_C_D(""));
	}	

	/**
	 * Calling this loads the class, which registers the operation.
	 */
	public static void initialize()
	{
	}

}
