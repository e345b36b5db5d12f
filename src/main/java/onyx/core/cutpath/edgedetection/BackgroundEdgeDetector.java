/*
 * Finds the edges around whatever differs from an image's background colour. The background is
 * guessed from the four corner pixels and passed, with the image, to the operation set up by
 * NotThisColorDescriptor. JAICreator.gradientMagnitude_Roberts is then run on that result.
 * setImage must come before detectEdges or performWork; otherwise generateEdges throws. The result
 * is kept in generated for getImage, and each detectEdges call recomputes it.
 */
package onyx.core.cutpath.edgedetection;

import java.util.ArrayList;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.JComponent;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.media.jai.operator.NotThisColorDescriptor;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.JAICreator;

public class BackgroundEdgeDetector implements IEdgeDetector, IWorkMessage
{
	PlanarImage source;
	PlanarImage generated;
	Worker worker;
	
	public void setImage(PlanarImage image)
	{
		source = image;
	}
	
	@Override
	public PlanarImage getImage() 
	{
		return generated;
	}

	@Override
	public PlanarImage detectEdges() throws EdgeDetectorException, InterruptedException 
	{
		generateEdges();
		return getImage();
	}

	protected void generateEdges() throws EdgeDetectorException
	{
		if (source == null)
			throw new EdgeDetectorException(AboutTab.A_B_C_D(""));
		
		// The Roberts gradient runs on the converted image, not on the source.
		RenderedOp image = convertBackgroundToBlackAllOtherWhite(source);
		generated = JAICreator.gradientMagnitude_Roberts(image, null);
	}
	
	
	
	/**
	 * Picks the colour shared by the most corners, by exact match. Top-left wins ties and also the
	 * case where no two corners agree. If top-left and bottom-right are white while top-right and
	 * bottom-left are red, every three-corner test fails, and the top-left/bottom-right pair
	 * returns white.
	 */
	public double[] getBackgroundColor(PlanarImage image) 
	{
		int elements = image.getSampleModel().getNumDataElements();

		double[] colorTopLeft = new double[elements];
		double[] colorTopRight = new double[elements];
		double[] colorBottomLeft = new double[elements];
		double[] colorBottomRight = new double[elements];

		int maxXIndex = image.getWidth() - 1;
		int maxYIndex = image.getHeight() - 1;

		// Each corner is read from the tile that holds it. Tile rasters use image coordinates, so
		// the same x and y are passed to getPixel.
		image.getTile(image.XToTileX(0), image.YToTileY(0)).getPixel(0, 0, colorTopLeft);
		image.getTile(image.XToTileX(maxXIndex), image.YToTileY(0)).getPixel(maxXIndex, 0, colorTopRight);
		image.getTile(image.XToTileX(0), image.YToTileY(maxYIndex)).getPixel(0, maxYIndex, colorBottomLeft);
		image.getTile(image.XToTileX(maxXIndex), image.YToTileY(maxYIndex)).getPixel(maxXIndex, maxYIndex, colorBottomRight);

		if ((pixelsMatch(colorTopLeft, colorTopRight) && pixelsMatch(colorTopRight, colorBottomRight))
				||
				(pixelsMatch(colorTopLeft, colorTopRight) && pixelsMatch(colorTopRight, colorBottomLeft)))
			return colorTopLeft;

		// The one three-corner set without top-left: bottom-left, top-right and bottom-right.
		if (pixelsMatch(colorBottomLeft, colorTopRight) && pixelsMatch(colorBottomLeft, colorBottomRight))
			return colorBottomLeft;

		// A top-left, top-right, bottom-left match with bottom-right different also ends here.
		if (pixelsMatch(colorTopLeft, colorTopRight) || pixelsMatch(colorTopLeft, colorBottomRight) || pixelsMatch(colorTopLeft, colorBottomLeft))
			return colorTopLeft;

		if (pixelsMatch(colorTopRight, colorBottomLeft) || pixelsMatch(colorTopRight, colorBottomRight))
			return colorTopRight;

		if (pixelsMatch(colorBottomLeft, colorBottomRight))
			return colorBottomLeft;

		return colorTopLeft;
	}
	
	public boolean pixelsMatch(double[] pixel1, double[] pixel2) 
	{
		// Arrays of different lengths never match. Otherwise every sample must be exactly equal.
		if (pixel1.length != pixel2.length)
			return false;

		for (int i=0;i<pixel1.length;i++)
			if (pixel1[i] != pixel2[i])
				return false;

		return true;		
	}

	@Override
	public JComponent createProxy(UIProperty property, UIType usage) 
	{
		return null;
	}

	@Override
	public void performWork(Worker worker) 
	{
		// Keeps the worker and reports a failure as a status message instead of throwing, so the
		// worker never sees EdgeDetectorException.
		this.worker = worker;
		try {
			generateEdges();
		} catch (EdgeDetectorException e) {
			worker.sendStatus(new EdgeDetectorStatusMessage(AboutTab.A_B_C_D("")));
		}
	}
	
	public RenderedOp convertBackgroundToBlackAllOtherWhite(PlanarImage image)
	{
		double[] backgroundColor = getBackgroundColor(image);
		
		ArrayList<Integer> values = new ArrayList<Integer>();
		// Samples are truncated to int for the operation's parameter list.
		for (double d : backgroundColor)
			values.add((int)d);

		// Called before the parameter block is built, because ParameterBlockJAI looks up its
		// operation descriptor by name when it is constructed.
		NotThisColorDescriptor.initialize();
		
		ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D(""));
		pb.setSource(image, 0);
		pb.setParameter(AboutTab.A_B_C_D(""), values);
		
		return JAI.create(AboutTab.A_B_C_D(""), pb);
	}

}
