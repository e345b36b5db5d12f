package onyx.core.color;

import java.awt.color.ColorSpace;

import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.SpotColorSpace;

/**
 * <code>ConvertColorSpace</code> handles converting critical parameters
 * from an Hifi ColorSpace to IColorConvert data
 */
public class ConvertColorSpace {

	/**
	 * Create a ConvertColorSpace based on
	 * a parameter and the baseColorSpace
	 */
	public ConvertColorSpace(ColorSpace oColorSpace) {

		if(!(oColorSpace instanceof OnxColorSpace)) {
			//this is considered to be a safety
			samples = oColorSpace.getNumComponents();
			spotsamples = 0;
			photometric = 1; //rgb generic
			hifimode = 0;
			return;
		}

		//cast to our Colorspace
		OnxColorSpace colorspace = (OnxColorSpace)oColorSpace;

		photometric = colorspace.isRGB() ? 1 : 0;
		samples = colorspace.getNumComponents();
		spotsamples = 0;

		//check for spotcolor
		if(colorspace instanceof SpotColorSpace) {
			spotsamples = ((SpotColorSpace)colorspace).getNumSpotColors();
		}

		// map the colorspace type to the hifi mode
		switch (colorspace.getType())
		{
			case 2001:
				hifimode = 0;
			    break;
			case 2002:
				hifimode = 1;
				break;
			case 2003:
				hifimode = 2;
				break;
			case 2004:
				hifimode = 3;
				break;
			case 2005:
				hifimode = 0;
				break;
			case 2006:
				hifimode = 1;
				break;
			case 2007:
				hifimode = 0;
				break;
			case 2008:
				hifimode = 11;
				break;
			case 2009:
				hifimode = 2;
				break;
			case 2010:
				hifimode = 1;
				break;
			case 2011:
				hifimode = 10;
				break;
			case 2012:
			    hifimode = 3;
			    break;
			case 2013:
				hifimode = 0;
				break;
			case 2014:
				hifimode = 0;
				break;
			case 2015:
				hifimode = 0;
				break;
			case 2016:
				hifimode = 0;
				break;
			case 2017:
				hifimode = 1;
				break;
			case 2018:
				hifimode = 1;
				break;
		}
	}

	/**
	 * Create the ConvertColorSpace based explicitly
	 * on IColorConvert parameters
	 */
	public ConvertColorSpace(int samples, int spotsamples, int photometric, int hifimode) {
		this.samples     = samples;
		this.spotsamples = spotsamples;
		this.photometric = photometric;
		this.hifimode    = hifimode;
	}

	/** 
	 * Get the colorspace together with the parameters given at construction
	 */
	public ColorSpace getColorSpace() {
		return OnxColorSpace.getCompatibleColorSpace(samples, spotsamples, photometric, hifimode);
	}

	/** numer of total samples */
	public int samples;
	/** number of spotcolor samples */
	public int spotsamples;
	/** photometric mode */
	public int photometric;
	/** the hifi mode */
	public int hifimode;
};
