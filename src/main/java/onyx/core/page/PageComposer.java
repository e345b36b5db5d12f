package onyx.core.page;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.Resolution;

/**
 * The <code>PageComposer</code> class abstracts the creation and generation of the
 * rows (slices) of a page picture.
 * 
 * The high-level logic this class follows is the following:
 * - All images added to the class are broken into rows
 * - When asked for a row, it returns a concateneted image with the individual images composed there
 */
public class PageComposer
{
	private Resolution pageRes;
	private int pageMaxX;
	private int pageMaxY;
	private int rowMaxY;
	private int numberOfRows;
	private HashMap<Integer, LinkedList<PageImage>> pageRows;
	private int numberOfImages;
	private SampleModel sampleModel;
	private ColorModel colorModel;
	
	/**
	 * Constructs a <code>PageComposer</code> with the given parameters.
	 * 
	 * @param pageMaxX The width of the page that the images will be displayed on.
	 * @param pageMaxY The height of the page that the images will be displayed on.
	 * @param pageRes The <code>Resolution</code> that the tiles will be printed at.
	 */
	public PageComposer(double pageMaxX, double pageMaxY, Resolution pageRes)
	{
		this.pageRes = pageRes;
		
		// Calculate Page Dimensions in Pixels
		this.pageMaxX = this.pageRes.inches2PixelsX(pageMaxX);
		this.pageMaxY = this.pageRes.inches2PixelsY(pageMaxY);
		
		// Determine the largest power of 2 rows possible, starting from 64
		this.rowMaxY = 64;
		while (this.pageMaxX > (Integer.MAX_VALUE/this.rowMaxY))
			this.rowMaxY = this.rowMaxY >> 1;
		// Number of rows is pageMaxY/rowMaxY, rounded up
		this.numberOfRows = ((this.pageMaxY % this.rowMaxY) != 0) ? (this.pageMaxY/this.rowMaxY + 1) : (this.pageMaxY/this.rowMaxY);
		
		this.pageRows = new HashMap<Integer, LinkedList<PageImage>>(this.numberOfRows);
		for (int i = 0; i < this.numberOfRows; i++)
			this.pageRows.put(i, new LinkedList<PageImage>());
		
		this.numberOfImages = 0;
		this.sampleModel = null;
		this.colorModel = null;
	}
	
	/**
	 * Returns the resolution that the tiles would be printed at.
	 * 
	 * @return The resolution that the tiles would be printed at.
	 * 
	 * @see Resolution
	 */
	public Resolution getPageResolution() { return this.pageRes; }
	
	/**
	 * Returns the width of the page that the images will be printed on.
	 * 
	 * @return The width of the page that the images will be printed on.
	 */
	public int getPageMaxX() { return this.pageMaxX; }
	
	/**
	 * Returns the height of the page that the images will be printed on.
	 * 
	 * @return The height of the page that the images will be printed on.
	 */
	public int getPageMaxY() { return this.pageMaxY; }
	
	/**
	 * Returns the height of the rows that will be returned.
	 * 
	 * Normally, this is the largest power of two such that the
	 * product of the width of the page and this is not larger than
	 * <code>Integer.MAX_VALUE</code>.
	 * 
	 * @return The height of the rows that will be returned.
	 */
	public int getRowMaxY() { return this.rowMaxY; }
	
	/**
	 * Returns the number of rows needed to display whole page.
	 * 
	 * The number of rows in which the page will be broken up into.
	 * If the row size does not divide evenly into the height of the page,
	 * the last row only covers the remaining part of the page.
	 * 
	 * @return The number of rows in the page.
	 */
	public int getNumberOfRows() { return this.numberOfRows; }
	
	/**
	 * Returns the <code>HashMap</code> that contains all groups of <code>PageImages</code> that can be found in 
	 * each row.
	 * 
	 * The <code>HashMap</code> is keyed by <code>Integer</code>s starting at zero.  Each key 
	 * corresponds to the nth row (the key (n=0) represents the top of the page and (n+1) represents
	 * a row directly below it).
	 * 
	 * @return The <code>PageImages</code> belonging to each row.
	 */
    protected HashMap<Integer, LinkedList<PageImage>> getPageRowsMap() { return this.pageRows; }
	
	/**
	 * Returns the number of images that this class contains.
	 * 
	 * Multiple references to the same image will add to this count.
	 * 
	 * @return The number of images that this class contains.
	 */
	public int getNumberOfImages() { return this.numberOfImages; }
	
    /**
     * Returns the <code>SampleModel</code> being used throughout the structure.
     * 
     * @return The <code>SampleModel</code> that was instantiated and is
     *         currently being used in the structure.
     * 
     * @see SampleModel
     */
	public SampleModel getSampleModel() { return this.sampleModel; }
	
    /**
     * Returns the <code>ColorModel</code> being used throughout the structure.
     * 
     * @return The <code>colorModel</code> that was instantiated and is
     *         currently being used in the structure.
     * 
     * @see ColorModel
     */
	public ColorModel getColorModel() { return this.colorModel; }

	public void addImages(HashMap<Point2D.Double, PlanarImage> images)
	{
		if (images == null)
		    return;
		
		for (Map.Entry<Point2D.Double, PlanarImage> image : images.entrySet())
		{
			if (image.getValue() != null)
			{
				if (this.numberOfImages == 0)
				{
					this.sampleModel = image.getValue().getSampleModel().createCompatibleSampleModel(
							this.pageMaxX, this.rowMaxY);
					this.colorModel = image.getValue().getColorModel();
				}
				if (!this.colorModel.equals(image.getValue().getColorModel()))
					throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
				if (!this.colorModel.isCompatibleSampleModel(image.getValue().getSampleModel()))
					throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
				if (this.sampleModel.getNumBands() != image.getValue().getSampleModel().getNumBands())
					throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
				if (this.sampleModel.getSampleSize(0) != image.getValue().getSampleModel().getSampleSize(0))
					throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
				
				this.numberOfImages++;
				
				PageImage pageImage = new PageImage(image.getValue(), image.getKey());
				
				int imageY = (pageImage.placement.y + pageImage.image.getHeight());
				int firstRowContainingImage = pageImage.placement.y/this.rowMaxY;
				if (pageImage.placement.x < 0)
				{
					ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D(""));
				}
				if (pageImage.placement.y < 0)
				{
					ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D(""));
					firstRowContainingImage = 0;
				}
				if ((pageImage.placement.x + pageImage.image.getWidth()) > this.pageMaxX)
				{
					ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D(""));
				}
				if (imageY > this.pageMaxY)
				{
					ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D(""));
					imageY = this.pageMaxY;
				}
				for (int i = firstRowContainingImage; (i <= this.numberOfRows) && ((i*this.rowMaxY) < imageY); i++)
					this.pageRows.get(i).add(pageImage);
			}
		}
	}
	
	/**
	 * Removes all images from the <code>PageComposer</code>.
	 */
	public void removeAllImages()
	{
		for (int i = 0; i < this.numberOfRows; i++)
			this.pageRows.put(i, new LinkedList<PageImage>());
		this.numberOfImages = 0;
		this.sampleModel = null;
		this.colorModel = null;
	}
	
	/**
	 * Returns the row requested.
	 * @param row The row requested's index; must be in the range [0, getNumberOfRows()).
	 * @return The Raster representing the row requested.
	 */
	public Raster getRow(int row)
	{
		// Checking parameter values
		if ((this.numberOfImages == 0) || (row < 0) || (row >= this.numberOfRows))
			return null;
		
		int numRowsToCreate = (row == (this.numberOfRows - 1)) 
							? (this.pageMaxY - (this.rowMaxY*row)) : this.rowMaxY;
		
		SampleModel smpModel = this.sampleModel.createCompatibleSampleModel(
				this.pageMaxX, numRowsToCreate);
		DataBuffer dbuffer = smpModel.createDataBuffer();
		
		int imageCounter = this.pageRows.get(row).size();
		
		LinkedList<LinkedList<CopyRegionInfo>> copyList = this.getRowCopyList(row);
		
		if (copyList == null)
			return RasterFactory.createRaster(smpModel, dbuffer, new Point(0,0));
		
		PageImage currentImage = null;
		CopyRegionInfo copyInfo;
		Raster currentRaster;
		for (int i = 0; i < imageCounter; i++)
		{
			currentImage = this.pageRows.get(row).get(i);
			
			for (int j = 0; j < copyList.get(i).size(); j++)
			{
				copyInfo = copyList.get(i).get(j);
				currentRaster = currentImage.image.getTile(copyInfo.tileIndex.x, copyInfo.tileIndex.y);
				SampleModel localSmpModel = currentRaster.getSampleModel();
				Object destArray = localSmpModel.getDataElements(copyInfo.tile.x, copyInfo.tile.y, copyInfo.width, copyInfo.height, null, currentRaster.getDataBuffer());
				smpModel.setDataElements(copyInfo.row.x, copyInfo.row.y, copyInfo.width, copyInfo.height, destArray, dbuffer);
			}
		}
		
		return RasterFactory.createRaster(smpModel, dbuffer, new Point(0,0));
	}
	
	protected LinkedList<LinkedList<CopyRegionInfo>> getRowCopyList(int row)
	{
		int imageCounter = this.pageRows.get(row).size();
		if (imageCounter < 1)
			// No images in the row
			return null;
		
		LinkedList<LinkedList<CopyRegionInfo>> copyList = new LinkedList<LinkedList<CopyRegionInfo>>();
		
		int rowMaxY = row * this.rowMaxY;
		
		Collections.sort(this.pageRows.get(row), new PageImageComparator(row));

		PageImage currentImage = null;
		Point copySrc;
		int copyWidth, copyHeight;
		Raster currentRaster;
		int startDestY, startSrcY, startSrcX, startDestX, startTileX, startTileY; 
		for (int i = 0; i < imageCounter; i++)
		{
			currentImage = this.pageRows.get(row).get(i);
			
			copyList.add(new LinkedList<CopyRegionInfo>());
			
			int minXTile = currentImage.image.getMinX();
			int minYTile = currentImage.image.getMinY();
			int maxXTile = minXTile + currentImage.image.getWidth();
			int maxYTile = minYTile + currentImage.image.getHeight();
			
			if (currentImage.placement.y < rowMaxY)
			{
				startDestY = 0;
				startSrcY = rowMaxY - currentImage.placement.y;
			}
			else
			{
				startDestY = currentImage.placement.y - rowMaxY;
				startSrcY = minYTile;
			}
			
			if (currentImage.placement.x < 0)
			{
				startDestX = 0;
				startSrcX = 0 - currentImage.placement.x;
			}
			else
			{
				startDestX = currentImage.placement.x;
				startSrcX = minXTile;
			}
			
			startTileX = currentImage.image.XToTileX(startSrcX);
			startTileY = currentImage.image.YToTileY(startSrcY);
			int currentTileX = startTileX;
			int currentTileY = startTileY;
			int currentDestY = startDestY;
			int currentSrcY = startSrcY;
			int currentDestX = startDestX;
			int currentSrcX = startSrcX;
			while (((rowMaxY + currentDestY) < this.pageMaxY) 
					&& (currentDestY < this.rowMaxY) && (currentSrcY < maxYTile))
			{
				while ((currentDestX < this.pageMaxX) && (currentSrcX < maxXTile))
				{
					currentRaster = currentImage.image.getTile(currentTileX, currentTileY);
					
					// Determining copy destinations and sources
					// For the interpretation of "tile" and "row" parameters, see CopyRegionInfo
					copySrc = new Point(currentSrcX - (currentRaster.getWidth() * currentTileX), 
										currentSrcY - (currentRaster.getHeight() * currentTileY));
					
					copyWidth = currentRaster.getWidth() * (currentTileX + 1) - currentSrcX;
					if ((currentSrcX + copyWidth) > maxXTile)
						copyWidth = maxXTile - currentSrcX;
					if ((currentDestX + copyWidth) > this.pageMaxX)
						copyWidth = this.pageMaxX - currentDestX;
					
					copyHeight = currentRaster.getHeight() * (currentTileY + 1) - currentSrcY;
					if ((currentSrcY + copyHeight) > maxYTile)
						copyHeight = maxYTile - currentSrcY;
					if ((currentDestY + copyHeight) > this.rowMaxY)
						copyHeight = this.rowMaxY - currentDestY;
					if ((currentDestY + copyHeight) > (this.pageMaxY - rowMaxY))
						copyHeight = this.pageMaxY - rowMaxY - currentDestY;
					
					copyList.get(i).add(new CopyRegionInfo(new Point(currentDestX, currentDestY), copySrc, 
														   new Point(currentTileX, currentTileY), copyWidth, copyHeight));
					
					currentTileX += 1;
					currentSrcX = currentImage.image.tileXToX(currentTileX);
					currentDestX = currentSrcX - minXTile + currentImage.placement.x;
				}
				currentTileX = startTileX;
				currentSrcX = startSrcX;
				currentDestX = startDestX;
				currentTileY += 1;
				currentSrcY = currentImage.image.tileYToY(currentTileY);
				currentDestY = currentImage.placement.y - rowMaxY + (currentSrcY - minYTile);
			}
		}
		
		return copyList;
	}

    /**
     * Creates and returns the <code>PageImage</code> corresponding to the given parameters
     * 
     * This can be overriden in case a subclass of <code>PageImage</code> is desired to be instantiated.
     * 
     * @param image The <code>PlanarImage</code> source information to represent by the <code>PageImage</code> to be created.
     * @param placement The location on the page that the image is set to be placed (in inches).
     * @return The corresponding <code>PageImage</code> (with some changes; i.e. the information is tweaked accordingly).
     */
	protected PageImage createPageImage(PlanarImage image, Point2D.Double placement)
	{
		return new PageImage(image, placement);
	}
	
	/**
	 * Creates and returns the <code>PageImageComparator</code> corresponding to the given parameters
	 * 
	 * This can be overriden in case a subclass of <code>PageImageComparator</code> is desired to be instantiated.
	 * 
	 * @param row The row that the comparator will be comparing <code>PageImage</code>s in.
	 * @return The corresponding <code>PageImageComparator</code>.
	 */
	protected PageImageComparator createPageImageComparator(int row)
	{
		return new PageImageComparator(row);
	}
	
	/**
     * Creates and returns the <code>CopyRegionInfo</code> corresponding to the given parameters
     * 
     * This can be overriden in case a subclass of <code>CopyRegionInfo</code> is desired to be instantiated.
     * 
	 * @param rowPt The point in the row buffer where the copy correspondin to the info represented can be placed upon.
	 * @param tilePt The point in the tile where information on <code>width</code> columns and <code>height</code> rows can be
	 * 		  copied from.
	 * @param tileBoundsPt The index of the tile currently being used for obtaining the above information (assuming there is only one).
	 * @param width The width of the copy region information.
	 * @param height The height of the copy region information.
	 * @return The corresponding <code>CopyRegionInfo</code>.
	 */
	protected CopyRegionInfo createCopyRegionInfo(Point rowPt, Point tilePt, Point tileBoundsPt, int width, int height)
	{
		return new CopyRegionInfo(rowPt, tilePt, tileBoundsPt, width, height);
	}
	
	protected static class CopyRegionInfo
	{
		/**
		 * The point in the row buffer where the copy correspondin to this info can be placed upon.
		 */
		public Point row;
		
		/**
		 * The point in the tile where information on <code>width</code> columns and <code>height</code> rows can be
		 * copied from.
		 */
		public Point tile;
		
		/**
		 * The index of the tile currently being used for obtaining the above information (assuming there is only one).
		 */
		public Point tileIndex;
		
		/**
		 * The width of the copy region information.
		 */
		public int width;
		
		/**
		 * The height of the copy region information.
		 */
		public int height;
		
		public CopyRegionInfo() 
		{ 
			this.row = new Point(0, 0); 
			this.tile = new Point(0, 0); 
			this.tileIndex = new Point(0, 0); 
			this.width = 0; 
			this.height = 0; 
		}
		
		public CopyRegionInfo(Point row, Point tile, Point tileIndex, int width, int height)
		{
			this.row = row;
			this.tile = tile;
			this.tileIndex = tileIndex;
			this.width = width;
			this.height = height;
		}
	}
	
	protected class PageImage
	{
		/**
		 * The source image.
		 */
		public PlanarImage image;
		
		/**
		 * The location within the page where this image is
		 * to be placed (in pixels).
		 */
		public Point placement;
		
		public PageImage(PlanarImage image, Point2D.Double placement)
		{
			this.image = image;
			
			// Convert the placement from inches to pixels
			int x_place = pageRes.inches2PixelsX(placement.getX());
			int y_place = pageRes.inches2PixelsY(placement.getY());
			this.placement = new Point(x_place, y_place);
		}
	}
	
	/**
	 * Comparator used for sorting a <code>LinkedList&lt;PageImage&gt;</code> in the order they should
	 * be processed to be properly displayed.
	 * 
	 * This is meant to be specific to each row in the page.  This means that a comparator should be used
	 * for each row.
	 * 
	 */
	public class PageImageComparator implements Comparator<PageImage>
	{
		private int row;
		private int startRow;
		private int endRow;
		
		public PageImageComparator(int row)
		{
			this.row = row;
			this.startRow = this.row * rowMaxY;
			this.endRow = this.startRow + rowMaxY;
		}
		
		public int compare(PageImage image1, PageImage image2)
		{
			Point firstPlacement = image1.placement;
			Point secondPlacement = image2.placement;
			
			int firstHeight = firstPlacement.y + image1.image.getHeight();
			int secondHeight = secondPlacement.y + image2.image.getHeight();
			
			int firstLocationInRow = this.getInRowStatus(firstPlacement.y, firstHeight);
			int secondLocationInRow = this.getInRowStatus(secondPlacement.y, secondHeight);
			
			if (firstLocationInRow == secondLocationInRow)
			{
				if (firstPlacement.x == secondPlacement.x)
					return firstHeight - secondHeight;
				else
					// if odd, start from opposite of the page (right side)
					return (this.row % 2 == 0) ? (firstPlacement.x - secondPlacement.x) : (secondPlacement.x - firstPlacement.x);
			}
			else
				return firstLocationInRow - secondLocationInRow;
		}
		
		protected int getInRowStatus(int startY, int endY)
		{
			if ((startY >= this.endRow) || (endY <= this.startRow))
				return -1;
			
			if ((startY < this.startRow) && (endY > this.endRow))
				return ((this.row % 2) == 0) ? 2 : 0;
			else if (startY < this.startRow)
				return 0;
			else if (endY > this.endRow)
				return 2;
			else
				return 1;
		}
	}
}
