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

import onyx.framework.color.IColorCorrection;
import onyx.framework.color.IColorReplacer;
import onyx.framework.media.ImageRead;
import onyx.framework.media.jai.opimage.ColorManipulationOpImage;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * An image descriptor to manipulate and correct colors in a source.  
 * Possible uses would be to correct for color balance and to replace colors in 
 * an image.  
 * The interfaces that are to be used must be defined accordingly.
 */
public class ColorManipulationDescriptor
	extends OperationDescriptorImpl
	implements RenderedImageFactory 
{
	
	/** Basic descriptive information of description */
	private static final String[][] resources =  { 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") }, 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
	};
	/** Parameter information for operation */
	private static final String[] paramNames = { Listener.A_B_C_D(""), Listener.A_B_C_D("") };

	/** The type of each parameter */
	private static final Class[] paramClasses =   {
		onyx.framework.color.IColorReplacer.class, 
		onyx.framework.color.IColorCorrection.class
		};

	/** The default values of the parameters */
	private static final Object[] paramDefaults = { null, null };
	/** The valid values of the parameters */
	private static final Object[] validParamValues =  { null, null };
	/** Supported modes of operation */
	private static final String[] supportedModes = { Listener.A_B_C_D("") };
	/** Sources of operation */
	private static final String[] sourceNames = { Listener.A_B_C_D("") };
	/** Source Classes types of operation */
	private static final Class[][] sourceClasses = { { java.awt.image.RenderedImage.class } };
	/** ParameterListDescriptor for the Operator Image */
	private static final ParameterListDescriptor pld =
			 new ParameterListDescriptorImpl(null, paramNames, paramClasses, paramDefaults, validParamValues);  

	static
	{
		register();
	}
	
	public ColorManipulationDescriptor()
	{
		super(resources, 
				supportedModes,
				sourceNames,
				sourceClasses,
				pld); 
	}
	
	/**
	 * Constructs an Operator Image used in this descriptor
	 * @return a RenderedImage 
	 */	
	public RenderedImage create(ParameterBlock parameterBlock, RenderingHints renderHints)
	{
		IColorReplacer  colorReplace = (IColorReplacer)  parameterBlock.getObjectParameter(0);
		IColorCorrection colorCorrect = (IColorCorrection) parameterBlock.getObjectParameter(1);
		
		return new ColorManipulationOpImage(
							parameterBlock.getSources(),
							new ImageLayout(),
							renderHints,
							colorReplace,
							colorCorrect);
	}

	/**
	 * Register this operator
	 */
	public static void register()	
	{
		// register descriptor
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		RenderedImageFactory   rif = new ColorManipulationDescriptor();
		OperationDescriptor    od = (OperationDescriptor) rif;
		// a separate instance is registered as the rendered image factory
		RenderedImageFactory   renderedFactory = new ColorManipulationDescriptor();

		registry.registerDescriptor(od);
		RIFRegistry.register(registry, od.getName(), Listener.A_B_C_D(""), renderedFactory);
	}

	/**
	 * Ensures hook in the class.
	 * <p/>
	 * Calling this loads the class, which registers the operation.
	 */
	public static void initialize()
	{
	}

public static void main( String[] args )
{
	initialize();

	RenderedOp im0 = null;

	try {
		im0 = ImageRead.read(new File(Listener.A_B_C_D("")), null, null);
	} catch (IOException e) {
		e.printStackTrace();
	}

	ImageUtil.displayImage(im0, Listener.A_B_C_D(""));

	ParameterBlockJAI pblockCorr = new ParameterBlockJAI(Listener.A_B_C_D(""));
	pblockCorr.setSource(im0, 0);
	pblockCorr.setParameter(Listener.A_B_C_D(""), null);
	pblockCorr.setParameter(Listener.A_B_C_D(""), null);

	ImageUtil.displayImage(JAI.create(Listener.A_B_C_D(""), pblockCorr), Listener.A_B_C_D(""));
}


}
