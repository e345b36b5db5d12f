package onyx.framework.utils;

import com.sun.media.imageioimpl.common.PackedBandedColorModel;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageMetadata;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.util.ArrayList;

import javax.imageio.metadata.IIOMetadata;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

import onyx.framework.color.IColorCorrection;
import onyx.framework.color.IColorReplacer;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.TIFFIIOMetadataAdapter;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.media.jai.operator.ConvertToMonitorDescriptor;
import onyx.framework.media.jai.operator.NotThisColorDescriptor;
import onyx.framework.ui.OnyxApp;

import unnamed.Listener;

/**
 * JAICreator 
 *
 * This class is used to create Java Advanced Imaging operators.
 * It applies a default cache hint when no rendering hints are given.
 *
 */
public class JAICreator {


	static{
        AnnotatorDescriptor.initialize();
         NotThisColorDescriptor.initialize();
        ConvertToMonitorDescriptor.initialize();
        }
	/**
	 * Creates a scaled rednerable.
	 * @param im Image
	 * @param x X
	 * @param y y
	 * @param p p
	 * @param rh RHint
	 * @return img
	 */
	public static RenderableOp createScaleOp(RenderableOp im,
			float x, 
			float y, 
			Interpolation p, 
			RenderingHints rh){

		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
                if(p == null)
                    p = (Interpolation.getInstance(Interpolation.INTERP_BICUBIC_2));
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(im, 0);
		pb.setParameter(Listener.A_B_C_D(""), x);
		pb.setParameter(Listener.A_B_C_D(""), y);
		pb.setParameter(Listener.A_B_C_D(""), 0.0f);
		pb.setParameter(Listener.A_B_C_D(""), 0.0f);
		pb.setParameter(Listener.A_B_C_D(""), p);
		return JAI.createRenderable(Listener.A_B_C_D(""),
				pb,
				rh);
	}

	/**
	 * Creates a scale rednerable.
	 * @param im Image
	 * @param x x
	 * @param y y
	 * @param p Intrepolation
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp createScaleOp(RenderedImage im,
                float x,
                float y,
                Interpolation p,
                RenderingHints rh) {
            if (rh == null) {
                rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
            }
            if (p == null) {
                p = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
            }

            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(im, 0);
            pb.setParameter(Listener.A_B_C_D(""), x);
            pb.setParameter(Listener.A_B_C_D(""), y);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), p);

            return JAI.create(Listener.A_B_C_D(""), pb, rh);
        }



        public static RenderedOp createScaleOp(RenderedImage im,
                int x, int y,
                Interpolation p,
                RenderingHints rh) {
            if (rh == null) {
                rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
            }
            if (p == null) {
                p = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
            }

            float x1 = (((float) x) / (float)im.getWidth() );
            float y1 = (((float) y) / (float)im.getHeight());
            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(im, 0);
            pb.setParameter(Listener.A_B_C_D(""), x1);
            pb.setParameter(Listener.A_B_C_D(""), y1);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), p);

            return JAI.create(Listener.A_B_C_D(""), pb, rh);
        }


       public static RenderedOp createScaleOp(RenderedImage im,
                Resolution from,
                Resolution to,
                Interpolation p,
                RenderingHints rh) {
            if (rh == null) {
                rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
            }
            if (p == null) {
                p = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
            }

            float x1 =(float) (to.getResX()/from.getResX());
            float y1 = (float) (to.getResY()/from.getResY());

            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(im, 0);
            pb.setParameter(Listener.A_B_C_D(""), x1);
            pb.setParameter(Listener.A_B_C_D(""), y1);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), p);

            return JAI.create(Listener.A_B_C_D(""), pb, rh);
        }



    public static RenderedOp createScaleOp(RenderedImage im,
                Dimension d,
                 Interpolation p,
                RenderingHints rh) {
            if (rh == null) {
                rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
            }
            if (p == null) {
                p = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
            }

            double x1 = d.getWidth()/ (double)(im.getWidth() );
            double y1 = d.getHeight()/ (double)(im.getHeight());
            x1 = (x1<y1)?x1:y1;

            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(im, 0);
            pb.setParameter(Listener.A_B_C_D(""),(float) x1);
            pb.setParameter(Listener.A_B_C_D(""), (float)x1);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), 0.0f);
            pb.setParameter(Listener.A_B_C_D(""), p);

            return JAI.create(Listener.A_B_C_D(""), pb, rh);
        }



	/**
	 * Crop op
	 * @param i Image
	 * @param r rect
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp createCropOp(PlanarImage i, Rectangle r, RenderingHints rh){

		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));

		if(r.width==0)
			r.width=1;
		if(r.height==0)
			r.height=1;

		// Scale up if the image is too small
		if(i.getWidth() < (r.width+r.x) || i.getHeight() < (r.height+r.y)){
			i = JAICreator.createScaleOp(i, r.width+r.x, r.height+r.y, null, rh);
		}

		// Normalize rectangle if needed by checking existing image.
		Rectangle b = i.getBounds();
		float x = (float)(r.x + b.x);
		float y = (float)(r.y + b.y);
		float w = (float)r.width;
		float h = (float)r.height;
		if(w > (float)b.width){
			w = (float)b.width;
		}
		if(h > (float)b.height){
			h = (float)b.height;
		}

		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(i , 0);
		pb.setParameter(Listener.A_B_C_D(""), x);
		pb.setParameter(Listener.A_B_C_D(""), y);
		pb.setParameter(Listener.A_B_C_D(""), w);
		pb.setParameter(Listener.A_B_C_D(""), h);
		return JAI.create(Listener.A_B_C_D(""), pb, rh);
	}

	/**
	 * Does a crop op with a percentage.
	 * @param i Img
	 * @param x x
	 * @param y Y
	 * @param w w
	 * @param h h
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp createCropOp(PlanarImage i, 
			double x, 
			double y, 
			double w, 
			double h, 
			RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		Rectangle r = new Rectangle();
		r.x = (int)((double)i.getWidth() * x + i.getMinX());
		r.y = (int)((double)i.getHeight() * y + i.getMinY());
		r.width = (int)((double)i.getWidth() * w);
		r.height = (int)((double)i.getHeight() * h);
		return createCropOp(i, r, rh);
	}
	/**
	 * Crop op.
	 * @param i img
	 * @param r img dim
	 * @param x x
	 * @param y y
	 * @param w w
	 * @param h h
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp createCropOp(PlanarImage i, 
			ImageDimension r, 
			int x, 
			int y, 
			int w, 
			int h, 
			RenderingHints rh){
		return createCropOp(i, getPixelRectangle(r, x, y, w, h), rh);
	}

	/**
	 * Createcrop op
	 * @param i img
	 * @param r Img Dim
	 * @param r2 Rect
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp createCropOp(PlanarImage i, 
			ImageDimension r,
			Rectangle r2,
			RenderingHints rh){
		return createCropOp(i, getPixelRectangle(r, r2.x, r2.y, r2.width, r2.height), rh);
	}

	/**
	 * CRopop
	 * @param i IMg
	 * @param r Res
	 * @param x x
	 * @param y y
	 * @param w w
	 * @param h h
	 * @param rh RHint
	 * @return img
	 */
	public static RenderedOp createCropOp(PlanarImage i, 
			Resolution r, 
			int x, 
			int y, 
			int w, 
			int h, 
			RenderingHints rh){
		return createCropOp(i, getPixelRectangle(r, x, y, w, h), rh);
	}

	/**
	 * Crop op
	 * @param i Img
	 * @param x x
	 * @param y y
	 * @param w w
	 * @param h h
	 * @param rh Rhint
	 * @return Img
	 */
	public static RenderedOp createCropOp(PlanarImage i, 
			int x, 
			int y, 
			int w, 
			int h, 
			RenderingHints rh){
		return createCropOp(i, new Rectangle(x, y, w, h), rh);
	}


	/**
	 * Crop op
	 * @param r Img
	 * @param x x
	 * @param y y
	 * @param w w
	 * @param h h
	 * @param rh Rhint
	 * @return Img
	 */
        public static RenderableOp createCropOp(RenderableOp r,
                float x,
                float y,
                float w,
                float h,
                RenderingHints rh) {

            if (rh == null) {
                rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
            }
            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(r, 0);
            pb.setParameter(Listener.A_B_C_D(""), x);
            pb.setParameter(Listener.A_B_C_D(""), y);
            pb.setParameter(Listener.A_B_C_D(""), w);
            pb.setParameter(Listener.A_B_C_D(""), h);

            return JAI.createRenderable(Listener.A_B_C_D(""), pb, rh);
        }

      public static RenderableOp createRenderableOp(RenderedImage r,
			RenderingHints rh) {
		if (rh == null) {
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		}
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));

                int x=1000;
                try{
                    x = Integer.parseInt(OnyxApp.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
                }catch(NumberFormatException nfe){
                    // keep the default
                }



                pb.setParameter(Listener.A_B_C_D(""),x);
		pb.setSource(r, 0);

		return JAI.createRenderable(Listener.A_B_C_D(""),
				pb,
				rh);
	}


	/**
	 * Get pixel rect.
	 * @param r RectDim
	 * @param x x
	 * @param y y
	 * @param w w
	 * @param h h
	 * @return Crop Area
	 */
	public static Rectangle getPixelRectangle(ImageDimension r, int x, int y, int w, int h){
		double rx = r.getResolution().getResX();
		double ry = r.getResolution().getResY();
		x = (int)Math.round(rx*(double)x/ 2540D);
		y = (int)Math.round(ry*(double)y/ 2540D);
		w = (int)Math.round(rx*(double)w/ 2540D);
		h = (int)Math.round(ry*(double)h/ 2540D);
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Gets the crop area.
	 * @param r Res
	 * @param x X
	 * @param y Y
	 * @param w W
	 * @param h H
	 * @return Crop
	 */
	public static Rectangle getPixelRectangle(Resolution r, int x, int y, int w, int h){
		return new Rectangle(r.mm2PixelsX(x), r.mm2PixelsY(y), r.mm2PixelsX(w), r.mm2PixelsY(h));
	}

	/**
	 * Gradmag-
	 * @param i Img
	 * @param hoz Hoz kernal
	 * @param ver ver Kernal
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp gradientMagnitude(RenderedImage i, KernelJAI hoz, KernelJAI ver , RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(i , 0);
		pb.setParameter(Listener.A_B_C_D(""), hoz);
		pb.setParameter(Listener.A_B_C_D(""), ver);
		return JAI.create(Listener.A_B_C_D(""), pb, rh);
	}
	/**
	 * SOBEL
	 * @param i Img
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp gradientMagnitude_Sobel(RenderedImage i, RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		return gradientMagnitude(i, KernelJAI.GRADIENT_MASK_SOBEL_HORIZONTAL, 
				KernelJAI.GRADIENT_MASK_SOBEL_VERTICAL, rh);  
	}

	/**
	 * FREICHE
	 * @param i Img
	 * @param rh Rhint
	 * @return Img
	 */
	public static RenderedOp gradientMagnitude_FreiChen(RenderedImage i, RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		float [] hozValues = new float[]{
				1,	0,	-1,
				1.414f,	0,	-1.414f,
				1,	0,	-1
		};
		float [] verValues = new float[]{
				-1		,	-1.414f	,	-1,
				0		,		0	,	0,
				1		,	1.414f	,	1,		

		};
		return gradientMagnitude(i, new KernelJAI(3, 3, hozValues), new KernelJAI(3, 3, verValues), rh);
	}

	/**
	 * Roberts cross
	 * @param i img
	 * @param rh rhint
	 * @return img
	 */
	public static RenderedOp gradientMagnitude_Roberts(RenderedImage i, RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		float [] hozValues = new float[]{
				0		,		1,
				-1		,		0

		};
		float [] verValues = new float[]{
				1		,	0,
				0		,	-1
		};
		return gradientMagnitude(i, new KernelJAI(2, 2, hozValues), new KernelJAI(2, 2, verValues), rh);
	}


	/**
	 * 2D Gaus.
	 * @param i img
	 * @param div divisor applied to the kernel
	 * @param rh rhint
	 * @return img
	 */
	public static RenderedOp gaussianBlur(RenderedImage i, double div,RenderingHints rh){

		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		float [] kernel = new float[]{
				1,	4,	7,	4,	1,
				4,	16,	26,	16,	4,
				7,	26,	41,	26,	7,
				4,	16,	26,	16,	4,
				1,	4,	7,	4,	1
		};
		for (int y = 0; y < kernel.length; ++y) {
			kernel[y] /= (float)div;

		}
		KernelJAI k = new KernelJAI(5,5,kernel);
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(i, 0);
		pb.setParameter(Listener.A_B_C_D(""), k);
		return JAI.create(Listener.A_B_C_D(""), pb, rh);



	}

	/**
	 * Makes something into a grey... Interpretes the colors as best as it can.
	 * @param i Img
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp toGreyScale(RenderedImage i, RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));

		double [][] rgb1 = {{.33, .34, .33, 0}}; 				// RGB image
		double [][] rgb2 = {{.25, .25, .25, .25, 0}};     		// RGBA image
		double [][] b1 = null;


		if(i.getSampleModel().getNumBands() == 1)
			return JAI.create(Listener.A_B_C_D(""),i, rh);

		if(i.getSampleModel().getNumBands() == 4){
			b1 = rgb2;
		}else if(i.getSampleModel().getNumBands() == 3){
			b1 = rgb1;
		}else{
			b1 = new double[1][i.getSampleModel().getNumBands()+1];
			for(int p=0; p<(i.getSampleModel().getNumBands()-1); p++){
				b1[0][p] =  (1d)/(double)b1[0].length;
			}
		}
		return JAI.create(Listener.A_B_C_D(""),i, b1, rh);
	}


	/**
	 * Erode a image.
	 * @param i Img
	 * @param rh RHint
	 * @return Img
	 */
	public static RenderedOp erode(RenderedImage i, RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));

		float [] kernel = new float[]{
				0,		0,		0,
				0,		0,		0,
				0,		0,		0};
		KernelJAI k = new KernelJAI(3,3,kernel);
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(i, 0);
		pb.setParameter(Listener.A_B_C_D(""), k);
		return JAI.create(Listener.A_B_C_D(""),pb, rh);
	}



	/**
	 * Makes a BN image out of a greyscale
	 * @param i image 
	 * @param thresh threshold
	 * @param rh Rendering Hints
	 * @return  image
	 */
	public static RenderedOp binarize(RenderedImage i, double thresh, RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));

		ParameterBlockJAI pb =  new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(i, 0);
		pb.setParameter(Listener.A_B_C_D(""), thresh);
		return  JAI.create(Listener.A_B_C_D(""), pb, rh);
	}

        /**
         * Creates a null image for the sake of image chains.
         * @param i source image
         * @param rh rendering hints
         * @return image
         */
        public static RenderedOp createNullOp(RenderedImage i, RenderingHints rh){
            if(rh == null)
                rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
            ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pb.setSource(i, 0);
            return JAI.create(Listener.A_B_C_D(""), pb, rh);
        }


	/**
	 * Makes a image filled with the specifed value.
	 * @param w width
	 * @param h height
	 * @param values band values
	 * @param rh Rendering Hints
	 * @return  image
	 */
	public static RenderedOp createConstantOp(float w, float h, Number values[], RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));

		ParameterBlockJAI pb =  new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setParameter(Listener.A_B_C_D(""), w);
		pb.setParameter(Listener.A_B_C_D(""), h);
		pb.setParameter(Listener.A_B_C_D(""), values);

		RenderedOp ro =  JAI.create(Listener.A_B_C_D(""), pb, rh); 


		// need to matchup datatype
		int datatype  = DataBuffer.TYPE_BYTE;
		ImageLayout l = (ImageLayout) rh.get(JAI.KEY_IMAGE_LAYOUT);
		if(l != null){			
			SampleModel m =  l.getSampleModel(null);
			if(m != null){
				datatype =m.getDataType();
			}			
		}

        ParameterBlockJAI pb2 = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb2.setSource(ro, 0);
		pb2.setParameter(Listener.A_B_C_D(""), datatype);

		return JAI.create(Listener.A_B_C_D(""), pb2, rh);
	}



	/**
	 * ColorManip puts IColorManipulation IColorCorrection to use
	 * @param i img
	 * @param ccm IColorReplacer
	 * @param cc IColorCorrection
	 * @param rh h
	 * @return ro
	 */
	public static RenderedOp createColorManipOp(RenderedImage i,
			IColorReplacer ccm,
			IColorCorrection cc,
			RenderingHints rh){
		if(rh == null)
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));

		ParameterBlockJAI pb1 = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb1.setSource(i, 0);
		pb1.setParameter(Listener.A_B_C_D(""), ccm);
		pb1.setParameter(Listener.A_B_C_D(""), cc);
		return JAI.create(Listener.A_B_C_D(""), pb1, rh);

	}
	public static RenderedOp convertToRGB(RenderedImage src, RenderingHints rh){
		return convertToColorSpace(src, new RGBColorSpace(), rh);
	}

    public static RenderedOp convertToColorSpace(RenderedImage src, ColorSpace cs, RenderingHints rh) {

        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }

        ImageLayout il = new ImageLayout();

        ColorModel cm = src.getColorModel();

        ColorModel nCM = new ComponentColorModel(cs, cm.hasAlpha(),
                cm.isAlphaPremultiplied(), cm.getTransparency(),
            cm.getTransferType());


        il.setColorModel(nCM);
        il.setSampleModel(nCM.createCompatibleSampleModel(64, 64));
        if (rh != null) {
            rh.add(new RenderingHints(JAI.KEY_IMAGE_LAYOUT, il));
        } else {
            rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, il);
        }
        rh.add(CacheManager.getCacheHint(Listener.A_B_C_D("")));

        RenderedOp ro = null;
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(src, 0);
        if (nCM.hasAlpha() && cs.isCS_sRGB()) {
            Number[] bgColors = new Number[1];
            bgColors[0] = 255;
            pb.setParameter(Listener.A_B_C_D(""), bgColors);
        }
        ro = JAI.create(Listener.A_B_C_D(""), pb, rh);

        return ro;
    }


    public static RenderedOp applySoftProof(RenderedImage src, IColorToMonitorConvert cc, boolean transparency,
                                            RenderingHints rh){
        if(rh==null){
			rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
		}

        if(src != null && cc != null && Boolean.parseBoolean(
                OnyxApp.getProperty(Listener.A_B_C_D(""),
                Boolean.toString(true)))){

            ColorSpace cm = cc.getSourceColorSpace();
            if((cm != null) && !cm.equals(src.getColorModel().getColorSpace())){

                    if(transparency){
                        return addTransparency(src, rh);
                    }else{
                        return (RenderedOp) src;
                    }

            }else{
                if(transparency){
                    return convertToMonitorColorTransparency(src, cc, rh);
                }else{
                    return convertToMonitorColor(src, cc, rh);
                }
            }

        }else{
            if(transparency){
                return JAICreator.addTransparency(JAICreator.convertToRGB(src, rh), rh);
            }else{
                return JAICreator.convertToRGB(src, rh);
            }
        }

    }


    private static RenderedOp convertToMonitorColor(RenderedImage src, IColorToMonitorConvert cc, RenderingHints rh) {
        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }

        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(src, 0);
        pb.setParameter(Listener.A_B_C_D(""), cc);
        
        return JAI.create(Listener.A_B_C_D(""), pb, rh);
    }

    private static RenderedOp convertToMonitorColorTransparency(RenderedImage src,
            IColorToMonitorConvert cc, RenderingHints rh) {
        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }

        SampleModel sm = src.getSampleModel();
        ColorModel cm = src.getColorModel();
        if (sm == null || cm == null) {
            return null;
        }
        RenderedOp ro = createTransparencyMask(src, rh);
        
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(src, 0);
        pb.setParameter(Listener.A_B_C_D(""), cc);
        
        return mergeImageTransparency(convertToMonitorColor(src, cc, rh), ro, rh);
    }

    public static RenderedOp addTransparency(RenderedImage src, RenderingHints rh) {
        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }

        SampleModel sm = src.getSampleModel();
        ColorModel cm = src.getColorModel();
        if (sm == null || cm == null) {
            return null;
        }
        RenderedOp ro = null;
        ro = mergeImageTransparency(src, createTransparencyMask(src, rh), rh);
        return ro;
    }

    public static RenderedOp createThreshold(RenderedImage src, double[] low , double[]  hi, double[] v, RenderingHints rh){

        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }

        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(src, 0);

        pb.setParameter(Listener.A_B_C_D(""), low);
        pb.setParameter(Listener.A_B_C_D(""), hi);
        pb.setParameter(Listener.A_B_C_D(""), v);

        return JAI.create(Listener.A_B_C_D(""), pb, rh);

    }

    /**
     * Translate renderedop into a origin!
     * @param src source image
     * @param x new minimum x
     * @param y new minimum y
     * @param rh rendering hints
     * @return translated image, or the source if it is already there
     */
    public static RenderedOp moveOriginTo(RenderedImage src, int x, int y, RenderingHints rh){

        if(x == src.getMinX() && y == src.getMinY()){
            return (RenderedOp) src;
        }
        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(src, 0);
        pb.setParameter(Listener.A_B_C_D(""), new Float(x-src.getMinX()));
        pb.setParameter(Listener.A_B_C_D(""), new Float(y - src.getMinY()));
        return JAI.create(Listener.A_B_C_D(""), pb, rh);
    }
     
    private static RenderedOp createTransparencyMask(RenderedImage src, RenderingHints rh) {
        if (rh == null) {
            rh = CacheManager.getCacheHint(Listener.A_B_C_D(""));
        }
        SampleModel sm = src.getSampleModel();
        ColorModel cm = src.getColorModel();

        if (sm == null || cm == null) {
            return null;
        }
        boolean useNotWhite = !cm.getColorSpace().isCS_sRGB();
        int numcomps = src.getColorModel().getNumComponents();
        ArrayList<Integer> combination = new ArrayList<Integer>();
        for (int i = 0; i < numcomps; i++) {
            if(useNotWhite){
                combination.add(Integer.valueOf(0));
            }else{
                combination.add(Integer.valueOf(255));
            }
        }
        NotThisColorDescriptor.initialize();
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(src, 0);
        pb.setParameter(Listener.A_B_C_D(""), combination);
        RenderedOp ro = JAI.create(Listener.A_B_C_D(""), pb, rh);
        return JAI.create(Listener.A_B_C_D(""), ro);
    }

    private static RenderedOp mergeImageTransparency(RenderedImage target,
            RenderedImage alpha, RenderingHints rh) {
        ColorModel icm = target.getColorModel();
        ColorSpace cs = null;
        if (icm != null) {
            cs = icm.getColorSpace();
        }
        if (cs == null) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
            return null;
        }
        if (alpha.getSampleModel().getNumBands() != 1) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
            return null;
        }
        
        
        RenderedOp ro = JAI.create(Listener.A_B_C_D(""), target, alpha);
        SampleModel sm = ro.getSampleModel();
        int bits[] = sm.getSampleSize();
        int dataType = sm.getDataType();
        ColorModel ncm = new ComponentColorModel(cs, bits, true, false,
                Transparency.TRANSLUCENT, dataType);

        sm = ncm.createCompatibleSampleModel(
            64, 64);
        return doFormat(ro, ncm, sm, rh);

    }

    public static RenderedOp doFormat(RenderedImage ro, ColorModel nCM,
            SampleModel sm, RenderingHints rh) {
        ImageLayout il = new ImageLayout();
        il.setColorModel(nCM);
        il.setSampleModel(sm);
        if (rh == null) {
            rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, il);
        } else {
            rh.add(new RenderingHints(JAI.KEY_IMAGE_LAYOUT, il));
        }
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
        pb.setSource(ro, 0);

        pb.setParameter(Listener.A_B_C_D(""), sm.getDataType());
        RenderedOp ro2 = null;
        ro2 = JAI.create(Listener.A_B_C_D(""), pb, rh);
 
        return ro2;
    }

    /**
     * If there is a TIFF colorspace in the image, use it.
     *
     * If there is no TIFF color space, then return the input image.
     * @param image source image
     * @return image carrying the TIFF colorspace, or the input image
     */
    public static RenderedOp applyTIFFColorSpace(RenderedOp image){
        ColorModel cm = image.getColorModel();
        ColorSpace im_cs = (cm != null)?cm.getColorSpace():null;
        if(im_cs != null && !(im_cs instanceof OnxColorSpace)){
            IIOMetadata md = null;
            Object obj = image.getProperty(Listener.A_B_C_D(""));
            if(obj != Image.UndefinedProperty){
                md=(IIOMetadata) obj;
            }
            if(md instanceof TIFFImageMetadata){
                TIFFIIOMetadataAdapter map = new TIFFIIOMetadataAdapter(md);
                ColorSpace cs = TiffUtils.getTIFFColorSpace(map);

                RenderingHints hints = null;
                ColorModel nCM = null;
                if(image.getColorModel() instanceof PackedBandedColorModel){
                    nCM = new PackedBandedColorModel(cs, map.getTIFFBitsPerSample());
                }else{

                    int []nbits = new int[map.getTIFFSamplesPerPixel()];
                    for(int p=0; p<nbits.length; p++){
                        nbits[p]=map.getTIFFBitsPerSample();
                    }
                    cm = image.getColorModel();
                    nCM = new ComponentColorModel(cs, nbits,
                        cm.hasAlpha(), cm.isAlphaPremultiplied(),
                        cm.getTransparency(), cm.getTransferType());
                }
                SampleModel nsm = nCM.createCompatibleSampleModel(64, 64);

                image = doFormat(image, nCM,nsm, hints);
            }
        }
        return image;
    }


}
