/*
 * Describes a JAI rendered operation with no sources and three numeric parameters, and serves as
 * its own RenderedImageFactory. Loading the class runs register, which adds a new descriptor to
 * the default JAI registry and binds it as the factory under the descriptor's own name. create
 * reads the parameters as width, height and band count and takes the ImageLayout from the
 * KEY_IMAGE_LAYOUT hint, or an empty one. It then builds a RandomImageOpImage. main builds a
 * six-band colour and sample model, passes them as a layout hint, creates a 400x300 image and
 * prints its size and first pixel.
 */
package onyx.framework.media.jai.operator;

import com.sun.media.imageioimpl.common.PackedBandedColorModel;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.registry.RIFRegistry;

import onyx.framework.color.colorspace.NWayColorSpace;
import onyx.framework.media.jai.opimage.RandomImageOpImage;

import unnamed.Listener;

public class RandomImageDescriptor extends OperationDescriptorImpl
	implements RenderedImageFactory
{
	public static final String name = "";
	
	private static final String[][] resources
	={
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},

		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),	Listener.A_B_C_D("")}
	};

	// Set up the parameter list for the operation.
	private static final String[] paramNames = {Listener.A_B_C_D(""),Listener.A_B_C_D(""),Listener.A_B_C_D("")};

	/**
	 * All three parameters are declared as Number, and none has a default or a restricted range.
	 */
	private static final Class[] paramClasses = { Number.class, Number.class, Number.class };

	private static final Object[] paramDefaults = { null, null, null };

	private static final Object [] validParamValues = {null, null, null};

	private static final String[] supportedModes = {Listener.A_B_C_D("")};

	/**
	 * Zero sources selects the OperationDescriptorImpl constructor that takes a source count
	 * instead of source names and classes.
	 */
	private static final int numSources = 0;

	static {
		// Runs once when the class is initialised, so any first use of the class, such as main,
		// already finds the operation registered.
		RandomImageDescriptor.register();
	}

	public RandomImageDescriptor() {
		super(resources, supportedModes, numSources, paramNames,
				paramClasses, paramDefaults, validParamValues);
	}

	@Override
	public RenderedImage create(ParameterBlock parameterBlock,
			RenderingHints renderingHints) {
		// Parameters 0, 1 and 2 are width, height and band count. Each is unboxed from Integer, so
		// the values must be Integer instances for these casts to succeed.
		int width = ((Integer) parameterBlock.getObjectParameter(0)).intValue();
		int height = ((Integer) parameterBlock.getObjectParameter(1)).intValue();
		int bands = ((Integer)parameterBlock.getObjectParameter(2)).intValue();

		// A layout supplied through the KEY_IMAGE_LAYOUT hint is used as given. Without one, an
		// empty layout leaves the colour and sample models to RandomImageOpImage.
		ImageLayout layout = (ImageLayout)
		renderingHints
			.get(JAI.KEY_IMAGE_LAYOUT);
		if (layout == null) {
			layout = new ImageLayout();
		}

		// Null stands for the empty source list, matching the zero source count.
		return new RandomImageOpImage(null, layout, width, height, bands);
	}

	private static void register()
	{

		String vendorName = Listener.A_B_C_D("");

		OperationRegistry registry =
		    JAI.getDefaultInstance().getOperationRegistry();
		OperationDescriptor operationDescriptor =
		    new RandomImageDescriptor();
		RenderedImageFactory rif = (RenderedImageFactory)operationDescriptor;

		registry.registerDescriptor(operationDescriptor);
		// getName reads the operation name from the resources table, so the factory is bound under
		// the same name the descriptor was registered with.
		RIFRegistry.register(registry, operationDescriptor.getName(), vendorName, rif);
	}

	public static void main(String[] args) {

		initialize();

		int bands = 6;
		int sampleSize = 1;
		String[] names = { Listener.A_B_C_D(""),Listener.A_B_C_D(""),Listener.A_B_C_D(""),Listener.A_B_C_D(""),Listener.A_B_C_D(""),Listener.A_B_C_D("")};

		NWayColorSpace colorSpace = new NWayColorSpace(5006, bands, sampleSize, names);

		// The packed banded colour model is built on the six-band colour space with a sample size
		// of 1.
		ColorModel colorModel = new PackedBandedColorModel(colorSpace,
		    sampleSize);

		SampleModel sampleModel =
		    colorModel.createCompatibleSampleModel(64, 64);

		ImageLayout layout = new ImageLayout();

		layout.setColorModel(colorModel);
		layout.setSampleModel(sampleModel);

		// The layout reaches create through this hint, carrying the colour model and sample model
		// built above.
		RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));

		// The int literals are autoboxed to Integer, which matches the casts in create: width 400,
		// height 300, and 1 for the band parameter.
		pb.setParameter(Listener.A_B_C_D(""), 400);
		pb.setParameter(Listener.A_B_C_D(""), 300);
		pb.setParameter(Listener.A_B_C_D(""),1);

		PlanarImage im = JAI.create(Listener.A_B_C_D(""), pb, hints);

		System.out.println(Listener.A_B_C_D("")+im.getWidth()+'x'+im.getHeight());

		Raster tile00 = im.getTile(0, 0);
		// Reads the pixel at (0,0) of the first tile. Passing a null array lets getPixel allocate
		// one sized to the raster's band count.
		int[] pixel = tile00.getPixel(0, 0, (int []) null);

		System.out.print(Listener.A_B_C_D(""));
		for (int i: pixel){
			System.out.print(Listener.A_B_C_D("") + i);
		}

	}

	public static void initialize(){
	}

}
