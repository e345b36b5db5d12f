/*
 * Canny-style edge detection. image2pixels turns the source into one grey value per pixel in data.
 * canny_core smooths it with a sampled Gaussian, takes x and y derivatives and keeps only gradient
 * magnitudes that are local maxima across the edge, in magnitude. thresholding_tracker rebuilds
 * data by following edges from pixels at or above the low threshold through neighbours at or above
 * the high one. process then turns data into black edge pixels on white in edgeImage. The working
 * arrays are fields shared between these steps and are released when process ends, so setImage
 * must be called first and only one run can use an instance at a time.
 */
package onyx.core.cutpath.edgedetection;

import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.TiledImage;
import javax.swing.JComponent;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.Worker;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class CannyEdgeDetector implements IEdgeDetector
{
	private PlanarImage sourceImage;
	private PlanarImage edgeImage;

	private int width; 
	private int height; 
	private int picsize;
	private int[] data; 
	private int[] magnitude; 
	private int[] derivative_mag; 
	private int[] orientation;
	/**
	 * Turns atan2 radians into an int orientation; for example, pi/2 gives 62.
	 */
	static final float ORIENT_SCALE = 40.0F;

	//Thresholding
	private int threshold1 = 50;
	/**
	 * threshold1 and threshold2 are the low and high tracking thresholds, on the 0 to 255 scale of
	 * magnitude.
	 */
	private int threshold2 = 230;

	//Adjustable Params
	private int threshold;
	/**
	 * threshold is the final cut: tracked pixels above it become edges. widGaussianKernel is the
	 * largest kernel extent canny_core may use.
	 */
	private int widGaussianKernel;    // Gaussian kernel width

	// Constructor.  Initialize class variables.
	public CannyEdgeDetector()
	{
		setThreshold(64);
		setWidGaussianKernel(3);
	}

	/**
	 * Perform the Canny edge detection in order to obtain sharp
	 * edges and reduce noise. Low and High thresholds are used as 
	 * an input values for binary decision. 
	 * 
	 * @throws EdgeDetectorException
	 */
	public void process() throws EdgeDetectorException 
	{
		process(null);
	}
	
	// Perform the Canny edge detection
	public void process(Worker worker) throws EdgeDetectorException 
	{
	    // Bounds are checked here rather than in the setters, so bad values surface only when
	    // detection runs.
	    if (threshold < 0 || threshold > 255) 
		{
			throw new EdgeDetectorException(AboutTab.A_B_C_D(""));
	    }
	    if (widGaussianKernel < 3 || widGaussianKernel > 40) 
		{
	    	throw new EdgeDetectorException(AboutTab.A_B_C_D(""));
	    }

		// Initialize variables
		this.width = sourceImage.getWidth();
		this.height = sourceImage.getHeight();
		this.picsize = this.width * this.height;
		this.data = new int[this.picsize];
		this.magnitude = new int[this.picsize];
		this.orientation = new int[this.picsize];
		
		canny_core((float) 1.0, widGaussianKernel);
		thresholding_tracker(threshold1, threshold2); 
	  
	    // Replace the data with either black or white
	    for (int i = 0; i < this.picsize; i++)
		{
			// data now holds a tracked magnitude or 0. With the default threshold of 64, a tracked
			// magnitude of 100 becomes black and one of 60 stays white. The alpha byte is ignored
			// by the 24-bit colour model in pixels2image.
			if(this.data[i] > threshold)
			{
				this.data[i] = 0xFF000000;
			}
			else
			{
				this.data[i] = 0xFFFFFFFF;
			}
		}

		this.edgeImage = pixels2image(this.data);
		
		// Dropped after each run, so every call reallocates them from the current image size.
		this.data = null;
		this.magnitude = null;
		this.orientation = null;
	}

	/**
	 * Perform the canny edge detection
	 */
	private void canny_core(float sigma, int nw) 
	{
		derivative_mag = new int[picsize];

		float[] array_kernel = new float[nw];
		float[] array_derivative = new float[nw];
		float[] array_second = new float[nw];

	    data = image2pixels(sourceImage);
		
		// kernel extent: nw unless the gaussian drops off earlier
		int extent = nw;
		// The extent stops at the first i of at least 2 whose Gaussian is at most 0.005. With
		// sigma 1 that is i = 4 (e^-8), so a width of 3 keeps all 3 taps and any width from 5 to
		// 40 is cut to 4.
		for (int i = 0; i < nw; i++) 
		{

		      float x = gaussian(i, sigma);
			  if((x <= 0.005f) && (i >= 2)) 
			  {
				  extent = i;
				  break;
			  }
		      float xl = gaussian(i - 0.5f, sigma);
		      float xr = gaussian(i + 0.5f, sigma);
		      float xp = gaussian(i, sigma * 0.5f);
		      // Each tap averages the Gaussian at i-0.5, i and i+0.5, then divides by
		      // 2*pi*sigma^2.
		      array_kernel[i] = (x + xl + xr) / 3.0f / (6.283185f * sigma * sigma);
		      array_derivative[i] = xr - xl;
		      array_second[i] = 1.6f * xp - x;
		}
		float[] smoothedim = new float[picsize];
		float[] delta = new float[picsize];
		// Pixel (x, r) is at index x + r*width. The y loops step whole rows, and a margin of
		// extent-1 keeps every tap inside the image; margin cells stay 0.
		int wid1 = width - (extent - 1);
		int dim1 = (extent - 1) * width;
		int dim2 = (height - (extent - 1)) * width;
		
		//LIGHT FILTER
		for (int x = extent - 1; x < wid1; x++) 
		{
			for (int y = dim1; y < dim2; y += width) 
			{
				int center =x + y;
		        float dot1 = data[center] * array_kernel[0];
				float dot2 = dot1;
				// dot1 smooths along the column into smoothedim, and dot2 smooths along the row
				// into delta.
				for (int i = 1, p = center - width, n = center + width; i < extent; i++, p -= width, n += width) 
				{
					dot1 += array_kernel[i] * (data[p] + data[n]);
			        dot2 += array_kernel[i] * (data[center - i] + data[center + i]);
				}
				smoothedim[center] = dot1;
		       delta[center] = dot2;
	        }
	    }	
		float[] dx = new float[picsize];
		for (int x = extent - 1; x < wid1; x++) 
		{
		    for (int y = dim1; y < dim2; y += width) 
			{
		    	float sum = 0;
		        int center = y + x;
				for(int i =1; i< extent; i++)
				{
					// dx is left minus right on the column-smoothed image, so it is positive where
					// brightness falls to the right.
					sum += array_derivative[i]*(smoothedim[center - i] -smoothedim[center + i]);
		        }
				dx[center] = sum;
			}
		}
		smoothedim = null;

		float[] dy = new float[picsize];
		for (int x = extent; x < width - extent; x++) 
		{
			for (int y = dim1; y < dim2; y += width) 
			{
			    float sum = 0;
			    int center = y + x;
				for(int i = 1, p = center - width, n =  center + width; i<extent; i++, p -= width, n+= width) 
				{
					// dy is above minus below on the row-smoothed image.
					sum += array_derivative[i]*(delta[p] - delta[n]);
			    }
			    dy[center] = sum;
			}
		}
		delta = null;

	    // Gradient magnitude and orientations
	    wid1 = width - extent;
		dim1 = extent * width;
		dim2 = (height - extent) * width;
		for (int x = extent; x < wid1; x++) 
		{
	        for (int row = dim1; row < dim2; row += width) 
			{
	        	int y = x + row;
		        int px1 = y - width;
				int px2 = y + width;
				int py1 = y - 1;
				int py2 = y + 1;
			    int px1py1 = px1 - 1;
			    int px1py2 = px1 + 1;
			    int px2py1 = px2 - 1;
			    int px2py2 = px2 + 1;
			    float Sx = dx[y];
				float Sy = dy[y];
			    float mh = hypotenuse(Sx, Sy);
			    // The magnitude is scaled by 20 and capped at 255. For example, 3.2 gives 64 and
			    // 15 gives 300, which is capped to 255.
			    int inx = (int) (20.0*mh);
		
				if(inx >= 256) 
				{
					inx = 255;
				}
				derivative_mag[y] = inx; 
				float cx1 = dx[px1];
				float cy1 = dy[px1];
				float cx2 = dx[px2];
				float cy2 = dy[px2];			    
				float cx3 = dx[py1];
				float cy3 = dy[py1];
				float cx4 = dx[py2];
				float cy4 = dy[py2];
				float cx5 = dx[px1py2];
				float cy5 = dy[px1py2];
				float cx6 = dx[px2py2];
				float cy6 = dy[px2py2];
				float cx7 = dx[px2py1];
				float cy7 = dy[px2py1];
				float cx8 = dx[px1py1];
				float cy8 = dy[px1py1];
				float mg1 = hypotenuse(cx1, cy1);
				float mg2 = hypotenuse(cx2, cy2);
				float mg3 = hypotenuse(cx3, cy3);
				float mg4 = hypotenuse(cx4, cy4);
				float mdl5 = hypotenuse(cx5, cy5);
				float mg61 = hypotenuse(cx6, cy6);
				float mg7 = hypotenuse(cx7, cy7);
				float mg8 = hypotenuse(cx8, cy8);

				// Non-maximum suppression. The sign of Sx*Sy and the dominant component pick the
				// two neighbours to compare. A pixel keeps its magnitude and orientation only when
				// its scaled gradient is at least the blended neighbour values on both sides;
				// otherwise magnitude stays 0.
				if(Sx*Sy <= 0) 
				{
					if(Math.abs(Sx) >= Math.abs(Sy)) 
					{
						float gx1 = Math.abs(Sx*mh);
				        if((gx1 >= Math.abs(Sy*mdl5 - (Sx + Sy)*mg4)) && (gx1 > Math.abs(Sy*mg7 - (Sx + Sy)*mg3))) 
						{
							magnitude[y] = derivative_mag[y];
							orientation[y] = (int) (Math.atan2(Sy, Sx)*ORIENT_SCALE);
						}
				    }else 
					{
						float gx2 = Math.abs(Sy*mh);
					    if((gx2 >= Math.abs(Sx*mdl5 - (Sy + Sx) * mg1)) && (gx2 > Math.abs(Sx*mg7 - (Sy + Sx) * mg2))) 
						{
							magnitude[y] = derivative_mag[y];
							orientation[y] = (int) (Math.atan2(Sy, Sx)*ORIENT_SCALE);
						}
					}
			    }else 
				{
					if(Math.abs(Sx) >= Math.abs(Sy)) 
					{
						float gx3 = Math.abs(Sx*mh);
						if((gx3 >= Math.abs(Sy*mg61 + (Sx - Sy) * mg4)) && (gx3 > Math.abs(Sy*mg8 + (Sx - Sy) * mg3))) 
						{
							magnitude[y] = derivative_mag[y];
							orientation[y] = (int) (Math.atan2(Sy, Sx)*ORIENT_SCALE);			       
						}
				    }else 
					{
						float gx4 = Math.abs(Sy*mh);
					    if((gx4 >= Math.abs(Sx*mg61 + (Sy - Sx) * mg2)) && (gx4 > Math.abs(Sx*mg8 + (Sy - Sx) * mg1)))
						{
							magnitude[y] = derivative_mag[y];
							orientation[y] = (int) (Math.atan2(Sy, Sx)*ORIENT_SCALE);
						}
				    }
		        }
		    }
		}
		derivative_mag = null;
		dx = null;
		dy = null;
	}
	  
	/**
	 * Auxiliary for canny_core()
	 */
	private float hypotenuse(float y, float x) 
	{
		// Zero for the zero vector, otherwise the Euclidean length. The argument order does not
		// matter.
		return ((x == 0.0) && (y == 0.0)) ? (float)0.0 : (float)Math.sqrt(x*x + y*y);
	}

	/**
	 * Auxiliary for canny_core()
	 */
	private float gaussian(float x, float sigma) 
	{
		// Unnormalised Gaussian, so gaussian(0, sigma) is 1.
		return (float) Math.exp(-(x)*(x)/(2*(sigma)*(sigma)));		
	}

	/**
	 * Scans the image looking for an edge and
	 * chases it from its starting point.
	 */
	private void thresholding_tracker(int t_low, int t_hi) 
	{
		// data still holds the grey image, so it is cleared to act as both the output and the
		// visited mark.
		for (int i = 0; i < picsize; i++){
			data[i] = 0;
		}
		for (int x = 0; x < width; x++) 
		{
			for (int y = 0; y < height; y++) 
			{
				// Local index named like the field; it shadows picsize only here.
				int picsize = x + y * width;
				if (magnitude[picsize] >= t_low) 
				{
					follow(x, y, t_hi);
				}
			}
		}
	}
  
	/**
	 * Traces the path of an edge to its end 
	 * and then marks that path
	 */
	private boolean follow(int x0, int y0, int t_hi) 
	{
		int px1 = x0 + 1;
		int px0 = x0 - 1;              
		int py1 = y0 + 1;
		int py0 = y0 - 1;
		int picsize = x0 +y0*width;
		// The 3x3 neighbourhood is clamped at the borders, so edge pixels scan fewer neighbours.
		py1 = (py1 < height) ? py1 : (height - 1);
		py0 = (py0 < 0) ? 0 : py0;  
		px1 = (px1 < width) ? px1 : width - 1;
		px0 = (px0 < 0) ? 0 : px0;
		// Stored magnitudes are at least the low threshold of 50 and never 0, so 0 reliably means
		// unvisited. It returns true when it marks this pixel and false when the pixel was already
		// marked, which also ends the recursion.
		if (data[picsize] == 0) 
		{
			data[picsize] = magnitude[picsize];
			boolean found = false;
			for (int x = px0; x <= px1; x++) 
			{
				for (int y = py0; y <= py1; y++) 
				{
					if(!((y == y0) && (x == x0))) 
					{
						if(magnitude[x + y*width] >= t_hi) 
						{
							if (follow(x, y, t_hi)) 
							{
								found = true;
								break;
							}
						}
					}
				}
				if (found == false) 
				{
					return true;
				}
			}
			  return true;
		}
		return false;
	}



	/**
	 * Helper function to convert pixels to image
	 * @param src
	 * @return
	 */
	private PlanarImage pixels2image(int[] src)
	{
		// Wraps the array without copying, as packed RGB on one tile at origin (0,0) covering the
		// whole image.
		DataBufferInt dbuffer = new DataBufferInt(src, picsize);
		ColorModel colorModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
		SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, height);
		WritableRaster raster = RasterFactory.createWritableRaster(
													sampleModel, 
													dbuffer, 
													new Point());
		TiledImage grayImage = new TiledImage(
											new Point().x,
											new Point().y,
											sampleModel.getWidth(),
											sampleModel.getHeight(),
											new Point().x,
											new Point().y,
											sampleModel, 
											colorModel);

		grayImage.setData(raster);

		return JAI.create(AboutTab.A_B_C_D(""), grayImage);
	}

	/**
	 * Helper function to convert image to pixels
	 * @param src
	 * @return
	 */
	private int[] image2pixels(PlanarImage src)
	{
		// The pixels are recast to packed int RGB through a JAI operation with an image-layout
		// hint, then read row-major with one int per pixel.
		int[] pixels = new int[picsize*src.getColorModel().getNumColorComponents()];
	    int bands[] = new int[]{0xff0000,0xff00,0xff};
		SinglePixelPackedSampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT,width,height,width,bands); 
		ColorModel colorModel = new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);
		ImageLayout imagelayout = new ImageLayout(0,0,width,height,sampleModel, colorModel);
		ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D(""));
		pb.setSource(src, 0);
		int DataType = DataBuffer.TYPE_INT;
		pb.setParameter(AboutTab.A_B_C_D(""), DataType);
		PlanarImage piScaledImage = JAI.create(AboutTab.A_B_C_D(""), pb, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imagelayout));
		Raster rasterD = piScaledImage.getData();
		rasterD.getDataElements(0, 0, width, height, pixels);
		
		int numberOfSamples = 16;
		boolean imageColor = false;
		// Only the first 16 pixels, the start of the top row, decide whether the image counts as
		// colour.
		for(int i = 0; i < numberOfSamples; i++)
		{
			int red = (pixels[i] & 16711680) >> 16;
			int green = (pixels[i] & 65280) >> 8; 
			int blue = (pixels[i] & 255);
			if ((red != green) || (green != blue))
			{
				imageColor = true;
				break;
			}
		}

		if(imageColor)
		{
			for(int i = 0; i < picsize; i++)
			{
				int red = (pixels[i] & 16711680) >> 16;
				int green = (pixels[i] & 65280) >> 8; 
				int blue = (pixels[i] & 255);
				// Weighted luminance, truncated. For example, r=255, g=128, b=0 gives 150.998,
				// stored as 150.
				double grayDouble = .298*red + .586*green + .113*blue;
				int gray = (int)grayDouble;
				pixels[i] = gray;
			}
		}
		else
		{
			for(int i = 0; i < picsize; i++)
			{
				// For a grey image the channels are equal, so the blue byte is the grey value.
				pixels[i] = pixels[i] & 255;
			}

		}	
		return pixels;

	}

	/**
	 * @see IEdgeDetector#setImage(PlanarImage)
	 */
	public void setImage(PlanarImage source)
	{
		this.sourceImage = source;
	}

	/* (non-Javadoc)
	 * @see onyx.core.cutpath.edgedetection.IEdgeDetector#detectEdges()
	 */
	@Override
	public PlanarImage detectEdges() throws InterruptedException, EdgeDetectorException
	{
		// Recomputes on every call; getImage only returns the last result.
		process();
		return edgeImage;
	}

	/**
	 * Returns edge image
	 * 
	 * @return
	 */
	@Override
	public PlanarImage getImage() 
	{
		return this.edgeImage;
	}

	public void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	public void setWidGaussianKernel(int widGaussianKernel)
	{
		this.widGaussianKernel = widGaussianKernel;
	}

	@Override
	public JComponent createProxy(UIProperty property, UIType type) 
	{
		return null;
	}

	/**
	 *  performs work based on the settings
	 */
	public void performWork(Worker worker) 
	{
		try 
		{
			// A validation failure is reported to the worker as a FAILED status instead of being
			// thrown.
			process(worker);
		} catch (EdgeDetectorException legacyWrap) {
			worker.sendStatus(new EdgeDetectorStatusMessage(AboutTab.A_B_C_D(""), EdgeDetectorStatusMessage.Status.FAILED));
		}
	}


}
