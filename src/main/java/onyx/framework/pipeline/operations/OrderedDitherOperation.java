/*
 * Reduces each color band of a source image to a dithered low-bit band and joins the bands back
 * into one image that getSink returns. setSource builds the whole JAI chain at once. For every
 * component it builds a single-band node from the source. Each non-alpha band then goes through a
 * node given a two-level color cube and the dither mask, followed by a node given the data type.
 * The bands are joined under a component color model built from their sample sizes, and a last
 * data-type node becomes op; getSink returns null until setSource has run.
 */
package onyx.framework.pipeline.operations;

import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;

import javax.media.jai.ColorCube;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class OrderedDitherOperation implements IRenderedOperation {

	private RenderedOp op;
	/**
	 * Per-component nodes, rebuilt on each setSource call; index i holds the chain for source
	 * component i.
	 */
	private RenderedOp[] bands;
	private final KernelJAI[] errorKernel;
	/**
	 * Bit depth given to each dithered band's gray color model; the joined color model reads each
	 * band's size back from its sample model instead.
	 */
	private final int numBits;
	
	
	
	public OrderedDitherOperation(int numBits) {
		super();
		// JAI's predefined 4x4x1 dither mask, used for every band.
		this.errorKernel = KernelJAI.DITHER_MASK_441;
		this.numBits = numBits;
	}

	@Override
	public void setSource(PlanarImage source) {
		ColorModel colorModel = source.getColorModel();
		int numComponents = colorModel.getNumComponents();
		bands = new RenderedOp[numComponents];
		for (int i = 0; i < numComponents; i++) {
			// Each component i gets its own single-band node from the source, parameterized with
			// the index array {i}.
			ParameterBlockJAI bandParam = new ParameterBlockJAI(Listener.A_B_C_D(""));
			int[] nComponentArray = new int[] { i };
			bandParam.setSource(source, 0);
			bandParam.setParameter(Listener.A_B_C_D(""), nComponentArray);
			bands[i] = JAI.create(Listener.A_B_C_D(""), bandParam);

			// With alpha, the alpha component sits at index getNumColorComponents(), so only that
			// last band skips dithering and keeps its extracted samples; for RGBA, bands 0 to 2
			// are dithered and band 3 is left as is.
			if (!colorModel.hasAlpha() || i != colorModel.getNumColorComponents()) {
				ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
				int[] bandsBitSize = new int[] { numBits };
				ColorModel dstColorModel = new ComponentColorModel(cs,
						bandsBitSize, false, false, Transparency.OPAQUE,
						DataBuffer.TYPE_BYTE);
				// The layout hint forces a one-band byte image with numBits per sample, tiled at
				// 64x64.
				SampleModel dstSM = dstColorModel.createCompatibleSampleModel(
						64, 64);
				ImageLayout layout = new ImageLayout();
				layout.setColorModel(dstColorModel);
				layout.setSampleModel(dstSM);
				RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,
						layout);
				
				int[] ss = {2};
				// A one-dimension color cube of size 2 gives the band two output levels.
				ColorCube lutData = ColorCube.createColorCube(DataBuffer.TYPE_BYTE, ss);

				ParameterBlockJAI pbjDither = new ParameterBlockJAI(Listener.A_B_C_D(""));
				pbjDither.setSource(bands[i], 0);
				pbjDither.setParameter(Listener.A_B_C_D(""), lutData); // colormap
				pbjDither.setParameter(Listener.A_B_C_D(""), errorKernel);

				bands[i] = JAI.create(Listener.A_B_C_D(""), pbjDither, rh);
				
			
				// The data type passed in is the dithered band's own, and the same layout hints
				// apply.
				ParameterBlockJAI pbjFormat = new ParameterBlockJAI(Listener.A_B_C_D(""));
				pbjFormat.addSource(bands[i]);
				pbjFormat.setParameter(Listener.A_B_C_D(""), bands[i].getSampleModel().getDataType());
				bands[i] = JAI.create(Listener.A_B_C_D(""), pbjFormat, rh);
			
			}
		}
		
		ColorSpace dstCSDither  = source.getColorModel().getColorSpace();
		int[] nbits = new int[bands.length];
		int[] bandTbl = new int[bands.length];
		int[] origTbl = new int[bands.length];
		
		// Each band's first sample size feeds the joined color model, so a dithered band
		// contributes its layout's bit depth and an undithered alpha band its original one.
		for (int i = 0; i < bands.length; i++) {
			nbits[i] = bands[i].getSampleModel().getSampleSize()[0];
			bandTbl[i] = i;
			origTbl[i] = 0;
		}
		// The color space comes from the source while the bit sizes come from the processed bands;
		// the model is declared with alpha and as translucent.
		ColorModel cm = new ComponentColorModel(
				dstCSDither,
				nbits, 
				true, //alpha
				false,
				Transparency.TRANSLUCENT,
				bands[0].getSampleModel().getTransferType());
		
		SampleModel dstSM = cm.createCompatibleSampleModel(64, 64);
		ImageLayout layout = new ImageLayout();
		layout.setColorModel(cm);
		layout.setSampleModel(dstSM);
		RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

		// combine the bands into one image
		if (bands.length > 1) {
			ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
			for (int i = 0; i < bands.length; i++) {
				pb.setSource(bands[i], i);
			}
			op = JAI.create(Listener.A_B_C_D(""), pb, rh);
		} else {
			op = bands[0];
		}
		
		// Applied in both branches, so op always ends as this node under the joined layout hints.
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.addSource(op);
		pb.setParameter(Listener.A_B_C_D(""), op.getSampleModel().getDataType());		
		op = JAI.create(Listener.A_B_C_D(""), pb, rh);	
	}

	@Override
	public RenderedOp getSink() {
		return op;
	}

}
