/*
 * Defines a JAI image operation with one RenderedImage source and two Number[] parameters, and
 * registers it with the default JAI registry both as a descriptor and as its own rendered-mode
 * factory. Registration happens once, when the class is loaded. JAI.create then calls create,
 * which hands all sources, the rendering hints and both arrays to MaskWhitespaceOpImage. The main
 * method is a demo that reads an image from a file, shows it, runs an operation on it and shows
 * the result.
 */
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
import onyx.framework.media.jai.opimage.MaskWhitespaceOpImage;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * An image descriptor that masks whitespace in a source.  
 */
public class MaskWhitespaceDescriptor
	extends OperationDescriptorImpl
	implements RenderedImageFactory 
{
	
	/** Basic descriptive information of description */
	private static final String[][] resources =  { 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("")}, 
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("")},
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
	private static final Class[] paramClasses =   { java.lang.Number[].class, java.lang.Number[].class };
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

	/**
	 * Static initializers run in textual order, so the tables above, including pld, already exist
	 * when register builds an instance here. Loading the class is enough to make the operation
	 * available.
	 */
	static
	{
		register();
	}
	
	/**
	 * Builds the descriptor from the shared static tables, so every instance describes the same
	 * operation.
	 */
	public MaskWhitespaceDescriptor()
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
		// Both defaults are null, so either array may arrive as null. A value of another type
		// fails this cast with a ClassCastException.
		Number[] whiteThreshold =  (Number[]) parameterBlock.getObjectParameter(0);
		Number[] replacementColor =  (Number[]) parameterBlock.getObjectParameter(1);
		
		// The whole source vector is passed on, not only source 0. A fresh, empty ImageLayout
		// leaves the layout to the op image and the hints.
		return new MaskWhitespaceOpImage(
							parameterBlock.getSources(),
							new ImageLayout(),
							renderHints,
							whiteThreshold,
							replacementColor);
	}

	/**
	 * Register this operator
	 */
	public static void register()	
	{
		// register names 
		String descriptorName  = Listener.A_B_C_D("");
		String renderedModeName = Listener.A_B_C_D("");

		// register descriptor
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		// One instance serves as both the operation descriptor and the rendered image factory.
		RenderedImageFactory   rif = new MaskWhitespaceDescriptor();
		OperationDescriptor    od = (OperationDescriptor) rif;

		registry.registerDescriptor(od);
		RIFRegistry.register(registry, descriptorName, renderedModeName, rif);
	}


public static void main( String[] args )
{
	ColorManipulationDescriptor.initialize();

	RenderedOp im0 = null;

	try {
		// If reading fails, the stack trace is printed and im0 stays null, and that null is still
		// displayed and used as the source below.
		im0 = ImageRead.read(new File(Listener.A_B_C_D("")), null, null);
	} catch (IOException e) {
		e.printStackTrace();
	}

	ImageUtil.displayImage(im0, Listener.A_B_C_D(""));

	ParameterBlockJAI pblockCorr = new ParameterBlockJAI(Listener.A_B_C_D(""));
	pblockCorr.setSource(im0, 0);
	// Both parameters are set to null, so create receives two null arrays.
	pblockCorr.setParameter(Listener.A_B_C_D(""), null);
	pblockCorr.setParameter(Listener.A_B_C_D(""), null);

	ImageUtil.displayImage(JAI.create(Listener.A_B_C_D(""), pblockCorr), Listener.A_B_C_D(""));
}

	/**
	 * Calling this loads the class, which registers the operation.
	 */
	public static void initialize()
	{
	}

}
