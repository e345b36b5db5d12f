/*
 * Serves an in-memory BufferedImage as an ISourceImage, with its sizes in millimetres and pixels
 * taken from an ImageDimension and an optional cut file. A region asked for in millimetres is
 * first clamped to the image, then turned into pixels and cut from the held image. The planar
 * methods wrap those results for JAI, and getImage builds JAI operations over the whole image.
 */
package onyx.core.source;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class BufferedSourceImage implements ISourceImage
{
	BufferedImage image;

	RenderContext renderContext;

	ImageDimension dimension;

	CutFile cutFile;

	public BufferedSourceImage(BufferedImage image, ImageDimension dimension)
	{
		this.image = image;
		// The constructor starts the render context as an identity scale of 1 by 1.
		this.renderContext = new RenderContext(AffineTransform.getScaleInstance(1, 1));
		this.dimension = dimension;
	}

	public BufferedSourceImage(BufferedImage image, ImageDimension dimension, CutFile cut)
	{
		this(image, dimension);
		this.cutFile = cut;
	}

	@Override
	public RenderableOp getImage()
	{
		// Wraps the held image in a JAI rendered operation, then builds a renderable operation
		// over it with five null parameters. The operation and parameter names come from
		// AboutTab.A_B_C_D.
		ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D(""));
		pb.setParameter(AboutTab.A_B_C_D(""), image);
		RenderedOp source = JAI.create(AboutTab.A_B_C_D(""), pb);
		ParameterBlock pb2 = new ParameterBlock();
		pb2.addSource(source);
		pb2.add(null).add(null).add(null).add(null).add(null);
		return JAI.createRenderable(AboutTab.A_B_C_D(""), pb2);
	}

	/**
	 * If the positions are outside the size of the image, this return a valid image anyway. Like being lazy one should
	 * ask for a 50x50 image starting at position (100, 100)
	 * 
	 */
	public BufferedImage getBufferedImage(int positionX, int positionY, int widthmm, int heightmm)
	{
		// Clamps each axis to the image. For example, on a 100 mm wide image, position 80 with
		// width 50 becomes position 80 with width 20. A position past the edge sets both the
		// position and the width to the full width.
		if(positionX > dimension.getWidthmm())
		{
			positionX = widthmm = dimension.getWidthmm();
		}
		else if(positionX + widthmm > dimension.getWidthmm())
		{
			widthmm = dimension.getWidthmm() - positionX;
		}

		if(positionY > dimension.getHeightmm())
		{
			positionY = heightmm = dimension.getHeightmm();
		}
		else if(positionY + heightmm > dimension.getHeightmm())
		{
			heightmm = dimension.getHeightmm() - positionY;
		}

		// The millimetre values turn into pixels through the dimension's own conversion for each
		// axis.
		int px = dimension.mm2pixelsX(positionX);
		int py = dimension.mm2pixelsY(positionY);
		int pw = dimension.mm2pixelsX(widthmm);
		int ph = dimension.mm2pixelsY(heightmm);
		// A request that maps to the whole image in pixels gets the held image itself. Any other
		// request gets a subimage cut from it.
		if(! (px == 0 && py == 0 && pw == dimension.getWidthPixels() && ph == dimension.getHeightPixels()))
		{
			return image.getSubimage(px, py, pw - 1, ph - 1);
		}
		else
		{
			return image;
		}
	}

	@Override
	public PlanarImage getPlanarImage(int x, int y, int xend, int yend)
	{
		// The last two arguments go to getBufferedImage as width and height in millimetres, not as
		// end coordinates.
		return PlanarImage.wrapRenderedImage(getBufferedImage(x, y, xend, yend));
	}

	@Override
	public PlanarImage getPlanarImage()
	{
		return PlanarImage.wrapRenderedImage(getBufferedImage());
	}

	@Override
	public BufferedImage getBufferedImage()
	{
		return image;
	}

	@Override
	public ImageDimension getSize()
	{
		return dimension;
	}

	@Override
	public Resolution getResolution()
	{
		return dimension.getResolution();
	}

	@Override
	public void dispose()
	{
		// Do nothing
	}

	@Override
	public CutFile getCutFile()
	{
		return cutFile;
	}
	
	@Override
	public void setCutFile(CutFile cutFile)
	{
		this.cutFile = cutFile;
	}

	public int getNumSamples()
	{
		// Counts the data elements per pixel, as reported by the image's sample model.
		return image.getSampleModel().getNumDataElements();
	}

	public File getFile()
	{
		// Callers get null here, so they can't reach a file through this image.
		return null;
	}

}
