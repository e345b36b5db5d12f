/*
 * Describes a JAI rendered-mode operation that takes one RenderedImage source and a single
 * OpenGLRenderSettings parameter, and acts as its own RenderedImageFactory. register puts the
 * descriptor into the default JAI OperationRegistry and binds the same instance as the factory.
 * After that, JAI.create with the operation name reaches create, which wraps the source in an
 * OpenGLRenderOpImage. main shows the order of calls that is needed: register first, then read a
 * source, then build a ParameterBlockJAI by operation name and run it.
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
import onyx.framework.media.jai.opimage.OpenGLRenderOpImage;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class OpenGLRenderDescriptor extends OperationDescriptorImpl implements RenderedImageFactory{
	/**
	 * Key/value resource rows handed to OperationDescriptorImpl, which uses them to describe the
	 * operation, including the name that getName returns.
	 */
	private static final String[][] resources = {
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""),		Listener.A_B_C_D("")}
	};

	private static final String[] paramNames  = {Listener.A_B_C_D("")};
	/**
	 * The only parameter must be an OpenGLRenderSettings instance.
	 */
	private static final Class[] paramClasses = {OpenGLRenderSettings.class};
	/**
	 * No default is given, so the caller has to set the parameter before the operation can be
	 * created.
	 */
	private static final Object[] paramDefaults = {OperationDescriptor.NO_PARAMETER_DEFAULT};
	private static final Object[] validParamValues = {null};

	private static final String[] supportedModes = {Listener.A_B_C_D("")};

	private static final String[] sourceNames = {Listener.A_B_C_D("")};
	/**
	 * Exactly one source, and it must be a RenderedImage.
	 */
	private static final Class[][] sourceClasses ={{RenderedImage.class}};

	private static final ParameterListDescriptor pld = new ParameterListDescriptorImpl(
		null,	paramNames,		paramClasses,		paramDefaults,		validParamValues);

	public OpenGLRenderDescriptor(){
		super(resources, supportedModes, sourceNames, sourceClasses, pld);
	}


	@Override
	public RenderedImage create(ParameterBlock parameterBlock,
			RenderingHints renderingHints) {
		// Only source 0 is read and the rendering hints are ignored. An empty ImageLayout is
		// passed, so the op image gets no layout constraints from the caller.
		RenderedImage source0 = parameterBlock.getRenderedSource(0);
		ImageLayout layout = new ImageLayout();
		return new OpenGLRenderOpImage(source0, layout,
				(OpenGLRenderSettings) parameterBlock.getObjectParameter(0));
	}

	public static void register() {
		String opname = Listener.A_B_C_D("");
		String csmName = Listener.A_B_C_D("");
		OperationDescriptor delegate = new OpenGLRenderDescriptor();
		// The cast succeeds because this class implements RenderedImageFactory, so one object
		// serves as both descriptor and factory.
		RenderedImageFactory rif = (RenderedImageFactory) delegate;

		OperationRegistry registry = JAI.getDefaultInstance()
                .getOperationRegistry();

		registry.registerDescriptor(delegate);
		// The descriptor is registered before the factory, because the factory is bound to the
		// operation name under the given product name.
		RIFRegistry.register(registry, opname, csmName, rif);

	}

	public static void main(String[] args) {
		//register operation
		OpenGLRenderDescriptor.register();

		//create source image
		RenderedOp image = null;
		try {
			// If reading fails, the stack trace is printed and image stays null, and that null is
			// still passed on below.
			image = ImageRead.read(new File(Listener.A_B_C_D("")), null, null);

		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageUtil.displayImage(image, Listener.A_B_C_D(""));

		OpenGLRenderSettings settings = new OpenGLRenderSettings();

		// The name given here must match the operation name used by register, or the block cannot
		// find the descriptor.
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(image, 0);
		pb.setParameter(Listener.A_B_C_D(""), settings);

		RenderedOp newImage = JAI.create(Listener.A_B_C_D(""), pb);

		ImageUtil.displayImage(newImage, Listener.A_B_C_D(""));
	}

}
