package onyx.framework.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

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
import onyx.framework.media.jai.opimage.NotThisColorOpImage;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * Descriptive information describing NotThisColor Operator Image
 * @see NotThisColorOpImage
 */
public class NotThisColorDescriptor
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
		{ Listener.A_B_C_D(""), Listener.A_B_C_D("") },
	};
	/** Parameter information for operation */
	private static final String[] paramNames = { Listener.A_B_C_D("") };
	/** The type of each parameter */
	private static final Class[] paramClasses =  { java.util.ArrayList.class };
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
	
	public NotThisColorDescriptor()
	{
		super(resources,
				supportedModes,
				sourceNames,
				sourceClasses,
				pld); 
	}
	
	/**
	 * Constructs an Operator Image used in this descriptor
	 * @return a RenderedImage built from the source and the mask color
	 */
	public RenderedImage create(ParameterBlock parameterBlock, RenderingHints renderHints)
	{
		ArrayList maskColor = (ArrayList) parameterBlock.getObjectParameter(0);
		
		return new NotThisColorOpImage(parameterBlock.getRenderedSource(0), maskColor);
	}
	
	
	private static void register() 	
	{
		// register descriptor
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		RenderedImageFactory   rif = new NotThisColorDescriptor();
		OperationDescriptor    od = (OperationDescriptor) rif;

		registry.registerDescriptor(od);
		RIFRegistry.register(registry, od.getName(), Listener.A_B_C_D(""), rif);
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
		
		ArrayList color = new ArrayList();
		color.add(0);
		color.add(0);
		color.add(0);

		ParameterBlockJAI pblockjai = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pblockjai.setSource(im0, 0);
		pblockjai.setParameter(Listener.A_B_C_D(""), color);
		RenderedOp temp = JAI.create(Listener.A_B_C_D(""), pblockjai);
		ImageUtil.displayImage(temp, Listener.A_B_C_D(""));
	}
	

	/**
	 * Calling this loads the class, which registers the operation.
	 */
	public static void initialize() 
	{
	}

}
