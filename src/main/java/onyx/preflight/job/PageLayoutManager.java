package onyx.preflight.job;

import static onyx.preflight.PreflightApp$1.A_B_C_D;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import onyx.core.labels.ITextSourceLabel;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.padding.Padding;
import onyx.core.page.IPageTile;
import onyx.core.placement.AutoPlacementStrategy;
import onyx.core.placement.BasicPlacement;
import onyx.core.placement.BestFitPlacementStrategy;
import onyx.core.placement.CenterHorizontalPlacementStrategy;
import onyx.core.placement.CenterVerticalPlacementStrategy;
import onyx.core.placement.IPlacement;
import onyx.core.placement.IPlacementContainer;
import onyx.core.placement.IPlacementStrategy;
import onyx.core.placement.IPlacementTile;
import onyx.core.placement.PlacementLocation;
import onyx.core.placement.PointPlacementStrategy;
import onyx.core.source.ISourceTile;
import onyx.core.source.SourceBorder;
import onyx.core.source.SourceBorder.BorderType;
import onyx.core.source.tiling.TilingPolicy;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;
import onyx.preflight.job.messages.AutoArrangeDisabledMessage;
import onyx.preflight.source.Tile;
import onyx.preflight.source.TileCopy;

/**
 * For a given instance of PageManager, this class performs the layout for all pages. It re-runs
 * the layout when the admin settings change.
 *
 */
public class PageLayoutManager implements ISubscriber {
	/**
	 * Set once by the public constructor; the private constructor leaves it null, so nothing that
	 * reads it may run before the assignment.
	 */
	private PageManager pageManager;
	private PagePlacementHandler handler = new PagePlacementHandler();
	IPlacement placement = new BasicPlacement();
	IPlacementStrategy strategy;
	Tiler tiler = new Tiler();
	final Object tilerLock = new Object();		//needed to synchronize the tiled images

	/**
	 * The default constructor is private; it reads the smallest image size and subscribes to
	 * admin settings changes.
	 * @see #PageLayoutManager
	 */
	private PageLayoutManager(){
		setSmallestImageSize();
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
	}

	/**
	 * Constructor taking a reference to the PageManager that owns this instance of the class.
	 * @param pageManager   a reference to the PageManager to layout.
	 */
	public PageLayoutManager(PageManager pageManager){
		this();
		this.pageManager = pageManager;
		if(this.pageManager.getLayoutSettings().autoArrange() == false){  //then the user is in custom placement mode
			this.strategy = new PointPlacementStrategy();
		}else{
			IPlacementStrategy.PlacementStrategy strategy = this.pageManager.getLayoutSettings().getStrategy();
			if(strategy.equals(IPlacementStrategy.PlacementStrategy.AUTO_LEFT) ||
					strategy.equals(IPlacementStrategy.PlacementStrategy.AUTO_RIGHT)){
				this.strategy = new AutoPlacementStrategy(strategy);
			}else if (strategy.equals(IPlacementStrategy.PlacementStrategy.AUTO_CENTER)){
				this.strategy = new CenterHorizontalPlacementStrategy();
			}else if (strategy.equals(IPlacementStrategy.PlacementStrategy.BEST_FIT)){
				this.strategy = new BestFitPlacementStrategy();
			}else if (strategy.equals(IPlacementStrategy.PlacementStrategy.CENTER_VERTICALLY)){
				this.strategy = new CenterVerticalPlacementStrategy();
			}
		}
	}

	/**
	 * Runs the current strategy over every placement tile through the handler. In debug mode the
	 * elapsed time is logged as seconds plus the leftover milliseconds, e.g. 2345 ms gives sec 2
	 * and mils 345.
	 */
	public void performLayout(){
		if(OnyxApp.debugMode()){
			long startTime = System.currentTimeMillis();
			strategy.placeAll(handler);
			long endTime = System.currentTimeMillis();
			final long prec = 1000;
			long sec = (endTime-startTime)/prec;
			long mils = (endTime-startTime)%prec;
			ErrorLog.getInstance().logInfo(A_B_C_D("Ma|mrr'thgb,")+sec+A_B_C_D("/")+mils+A_B_C_D("!shallcu'"));
		}else{
			strategy.placeAll(handler);	
		}
	}
	
	/**
	 * The list returned is a new list built from the page manager's tiles. generateTiles replaces
	 * its contents with the freshly generated tiles and copies, so callers must use the return
	 * value.
	 */
	public ArrayList<ISourceTile> tileSourcePage(ISourcePageImage sourceImage){
		Collection<ISourceTile> sourceTiles = pageManager.getTiles(sourceImage);
		ArrayList<ISourceTile> origList = new ArrayList<ISourceTile>(sourceTiles);
		TilingPolicy tilePolicy = sourceImage.getSourcePage().getTilingPolicy();
		tiler.generateTiles(origList, sourceImage, tilePolicy, sourceImage.getSourcePage().isAutoTiled());
		return origList;
	}

	/**
	 * Switches strategy only when the requested mode differs from the current one, and relays out
	 * when it switched or when needsRefresh is set. A repeated request with needsRefresh false
	 * does nothing.
	 */
	public void setAutoArrange(boolean autoArrange, IPlacementStrategy.PlacementStrategy strategy, boolean needsRefresh){
		
		boolean rearrange = false;
		
		if(!autoArrange){												//then user is in custom layout mode
			// The disabled message is published only on the change into custom mode, not on every
			// call while already in it.
			if(!(this.strategy instanceof PointPlacementStrategy)){		//then we have just switched
				Messenger.publish(pageManager, new AutoArrangeDisabledMessage());
				this.strategy = new PointPlacementStrategy();
				rearrange = true;
			}
		}else{															//user requested autoarrange with strategy
			if(strategy.equals(IPlacementStrategy.PlacementStrategy.AUTO_LEFT) ||	
					strategy.equals(IPlacementStrategy.PlacementStrategy.AUTO_RIGHT)){
				// Going from one auto direction to the other builds a new strategy, because the
				// direction is fixed at construction.
				if(this.strategy instanceof AutoPlacementStrategy){		//then we were in AUTO Mode before
					IPlacementStrategy.PlacementStrategy oldStrategy = ((AutoPlacementStrategy)this.strategy).getStrategy();
					if(strategy.toString().contains(A_B_C_D("BUWM"))){
						if(oldStrategy != strategy){
							this.strategy = new AutoPlacementStrategy(strategy);
							rearrange = true;
						}
					}
				}else{
					this.strategy = new AutoPlacementStrategy(strategy);
					rearrange = true;
				}
			}else if(strategy == IPlacementStrategy.PlacementStrategy.AUTO_CENTER){
				if(!(this.strategy instanceof CenterHorizontalPlacementStrategy)){
					this.strategy = new CenterHorizontalPlacementStrategy();
					rearrange = true;
				}
			}else if (strategy == IPlacementStrategy.PlacementStrategy.BEST_FIT){
				if(!(this.strategy instanceof BestFitPlacementStrategy)){
					this.strategy = new BestFitPlacementStrategy();
					rearrange = true;
				}
			}else if (strategy == IPlacementStrategy.PlacementStrategy.CENTER_VERTICALLY){
				if(!(this.strategy instanceof CenterVerticalPlacementStrategy)){
					this.strategy = new CenterVerticalPlacementStrategy();
					rearrange = true;
				}				
			}
		}

		// needsRefresh forces a layout even when the strategy object stays the same.
		if(rearrange || needsRefresh ){
			performLayout();
		}
	}

	/**
	 * True only for the left and right auto strategies. Center, best fit and point placement all
	 * report false.
	 */
	public boolean isAutoArrange(){
		return strategy instanceof AutoPlacementStrategy;
	}

	/**
	 * Point placement needs the drag offset to place the rectangle. The other strategies ignore it
	 * and use the shared BasicPlacement.
	 */
	public Rectangle getDropRectangle(IPlacementTile dropTile, PlacementLocation location, int dragOffset){
		if(strategy instanceof PointPlacementStrategy)
			return ((PointPlacementStrategy)strategy).getRectangle(handler,
					location.getPage(), dropTile, location.getLocation(), dragOffset);
		else
			return placement.getRectangle(handler,
					location.getPage(), dropTile, location.getLocation());
	}

	/**
	 * Returns null for every strategy except point placement. Callers must handle that.
	 */
	public Rectangle getDropRectangle(PlacementLocation loc, Dimension dropDimension, HashMap<IPageTile,PlacementLocation> exclusions){
		if(strategy instanceof PointPlacementStrategy)
			return ((PointPlacementStrategy)strategy).getRectangle(handler,
					loc, dropDimension, exclusions);
		else
			return null;
	}
	

	@Override
	public void receiveMessage(Object sender, Message msg) {
		// A settings change may alter the minimum placement size, so that size is read again
		// before the layout is rerun.
		if(msg instanceof AdminSettingsChangedMessage ){
			setSmallestImageSize();
			performLayout();
		}		
	}

	/**
	 * Get the smallest image size from preferences and set the placement area constant
	 * accordingly.
	 */
	private void setSmallestImageSize(){
		// The property is parsed as a double and truncated to an int, so a fractional value is
		// rounded down. A value that does not parse throws NumberFormatException.
		String size = OnyxApp.getProperty(A_B_C_D("tmdpiavtXahkliR}zlx"), A_B_C_D("2464"));
		int dimension = new Double(size).intValue();
		// This writes a shared static, so the new value affects every placement, not just this
		// manager.
		IPlacement.MIN_PLACEMENT_AREA.width = dimension;
		IPlacement.MIN_PLACEMENT_AREA.height = dimension;
	}
	
	private class Tiler{
				
		/**
		 * Builds the break lines for columns and rows in mm, checks them against the usable tile
		 * area, and may regenerate them as auto tiling. It then rebuilds sourceTiles in place, one
		 * Tile per cell plus TileCopy objects for the extra copies.
		 */
		private void generateTiles(ArrayList<ISourceTile> sourceTiles, ISourcePageImage sourcePage, TilingPolicy tilePolicy, boolean currentlyAutoTiled){
			ImageDimension sourceDimension = sourcePage.getSize();						//size of the native image in mm
			ArrayList<Integer> cols = new ArrayList<Integer>();						//vertical "lines" or breaks
			ArrayList<Integer> rows = new ArrayList<Integer>();						//horiz. "lines" or breaks
			Dimension tileArea = pageManager.getTileArea().getSize();			//size of the tile area in mm
			int newTileAreaCols = tileArea.width, newTileAreaRows = tileArea.height;
								//make a copy in case we change it because of padding
			int overlapSize = (int)sourcePage.getSourcePage().getTilingOverlapSize();
			Collection marks = sourcePage.getSourcePage().getSource().getSourceMarks();		//get margins if any
			ITextSourceLabel label = sourcePage.getSourcePage().getSource().getSourceLabel();			//get label if any
			SourceBorder border = sourcePage.getSourcePage().getSource().getSourceBorder();
			// The border padding applies here only when there are no marks. The case with both
			// marks and a border is handled below.
			if(border.getType() != BorderType.BORDER_NONE && (marks == null || marks.size()== 0)){					//get the border if any
				Padding bPad = border.getPadding();
				newTileAreaCols = tileArea.width - bPad.getXPad();
				newTileAreaRows = tileArea.height - bPad.getYPad();
			}		//now the usable tile area has been reduced accordingly
			if(marks != null && marks.size() != 0){		//then there is a margin
				double zoom = sourcePage.getSourcePage().getSource().getPlacementTarget().getZoom();
				Padding mPad = ISourceMarkFactory.Factory.getPadding(marks, Resolution.getScreenResolution().getScaledInstance(zoom, zoom), false);
				if(border.getType() != BorderType.BORDER_NONE){		     //then we have margins and a border
					Padding bPad = border.getPadding();
					Padding totPad = null;
					// If the border overlaps the marks, the larger padding per side is used;
					// otherwise the two paddings are added.
					if(border.getOverlapMarks())
						totPad = mPad.maxPadding(bPad);
					else
						totPad = mPad.addPadding(bPad);
					newTileAreaCols = tileArea.width - totPad.getXPad();
					newTileAreaRows = tileArea.height - totPad.getYPad();
				}else{										//we have margins, but no border
					newTileAreaCols = tileArea.width - mPad.getXPad();
					newTileAreaRows = tileArea.height - mPad.getYPad();
				}	
			}
			if(tilePolicy.mode.toString().startsWith(A_B_C_D("NAMWFJ"))
					|| tilePolicy.mode.toString().startsWith(A_B_C_D("FXHN")) || tilePolicy.mode.toString().startsWith(A_B_C_D("FQXCI"))){
				// At least the two page edges, 0.0 and 1.0, are needed so that one full-page cell
				// exists. The repair writes back into the policy itself.
				if(tilePolicy.columnList == null || tilePolicy.columnList.size() < 2){		//then there's a problem
					tilePolicy.columnList = new ArrayList<Double>();
					tilePolicy.columnList.add(0.0);
					tilePolicy.columnList.add(1.0);
				}
				if(tilePolicy.rowList == null || tilePolicy.rowList.size() < 2){
					tilePolicy.rowList = new ArrayList<Double>();
					tilePolicy.rowList.add(0.0);
					tilePolicy.rowList.add(1.0);
				}
				//work on copies so the policy lists are not changed by the rotation
				ArrayList<Double> colsCopy = new ArrayList<Double>(tilePolicy.columnList);
				ArrayList<Double> rowsCopy = new ArrayList<Double>(tilePolicy.rowList);
				sourcePage.getSourcePage().getRotateFlip().adjustColRow(colsCopy, rowsCopy);
				if(tilePolicy.mode != TilingPolicy.TilingMode.MANUAL && tilePolicy.mode != TilingPolicy.TilingMode.EVEN && tilePolicy.mode != TilingPolicy.TilingMode.EQUAL && overlapSize != 0){	//need overlap
					// Each inner break becomes two lines, one at the break plus half the overlap
					// and one at the break minus half the overlap. For example, a break at 100
					// with overlap 10 adds 105 and then 95. The negative step this creates is
					// skipped later when tiles are made.
					int tempPos = 0;
					cols.add(0);
					for(int tp = 1; tp < colsCopy.size()-1; tp ++){			//columns		
						tempPos = (int)(colsCopy.get(tp) * sourceDimension.getWidthmm());
						cols.add(tempPos+overlapSize/2);
						cols.add(tempPos-overlapSize/2);
					}
					cols.add(sourceDimension.getWidthmm());						//add on the last page point
					
					rows.add(0);
					for(int tp = 1; tp < rowsCopy.size()-1; tp ++){				//rows		
						tempPos = (int)(rowsCopy.get(tp) * sourceDimension.getHeightmm());
						rows.add(tempPos+overlapSize/2);
						rows.add(tempPos-overlapSize/2);
					}
					rows.add(sourceDimension.getHeightmm());					//add on the last page point
				}else if(tilePolicy.mode != TilingPolicy.TilingMode.EVEN && tilePolicy.mode != TilingPolicy.TilingMode.EQUAL){	//no overlap
					for(Double x : colsCopy)
						cols.add((int)(x*sourceDimension.getWidthmm()));				
					for(Double y : rowsCopy)
						rows.add((int)(y*sourceDimension.getHeightmm()));
				}else{								//even tiling, largest pieces first
					ArrayList<Integer> tempX = new ArrayList<Integer>();
					ArrayList<Integer> tempY = new ArrayList<Integer>();
					// Fractions are turned into mm before subtracting, so each width carries the
					// truncation of both of its ends.
					for(int i=0; i<colsCopy.size(); i++)			//widths between neighbouring breaks
						if(i!=0)
							tempX.add((int)(colsCopy.get(i)*sourceDimension.getWidthmm()) - (int)(colsCopy.get(i-1)*sourceDimension.getWidthmm()));
					// Sorting and then reversing puts the widest pieces first. The break positions
					// are then the running sums of these widths.
					Collections.sort(tempX);
					Collections.reverse(tempX);
					cols.add(0); int newDim = 0;
					for(Integer x : tempX){
						newDim += x;
						cols.add(newDim);
					}
					tempX.clear();
					
					for(int i=0; i<rowsCopy.size(); i++)			//heights between neighbouring breaks
						if(i!=0)
							tempY.add((int)(rowsCopy.get(i)*sourceDimension.getHeightmm()) - (int)(rowsCopy.get(i-1)*sourceDimension.getHeightmm()));
					Collections.sort(tempY);
					Collections.reverse(tempY);
					rows.add(0);newDim = 0;
					for(Integer y : tempY){
						newDim += y;
						rows.add(newDim);
					}
				}
			}else if(tilePolicy.mode.toString().contains(A_B_C_D("BUWM\\AQCG"))){
				int rowCount = 1, colCount = 1;
				// The count is the ceiling of size over tile area. For example, 250 mm over 100 mm
				// gives 3 columns at 0, 83 and 166, ending at 250.
				if(tilePolicy.mode == TilingPolicy.TilingMode.AUTO_EVEN || overlapSize == 0){
					if(sourceDimension.getWidthmm() > tileArea.width){						//need to tile horizontally
						colCount = (int)Math.ceil(sourceDimension.getWidthmm()/tileArea.getWidth());
					}
					//now do the rows
					if(sourceDimension.getHeightmm() > tileArea.height){					//need to tile vertically
						rowCount = (int)Math.ceil(sourceDimension.getHeightmm()/tileArea.getHeight());
					}
					for(int ci = 0; ci < colCount; ci++)
						cols.add((int)(((double)ci/(double)colCount)*sourceDimension.getWidthmm()));
					cols.add(sourceDimension.getWidthmm());
					for(int ri = 0; ri < rowCount; ri++)
						rows.add((int)(((double)ri/(double)rowCount)*sourceDimension.getHeightmm()));
					rows.add(sourceDimension.getHeightmm());
				}else if(tilePolicy.mode == TilingPolicy.TilingMode.AUTO_EVEN_OVERLAP){
					if(sourceDimension.getWidthmm() > tileArea.width){		//need to tile horizontally
						int guess = (int)Math.ceil(sourceDimension.getWidthmm()/tileArea.getWidth());				//initial guess without overlap
						// The first guess is raised to cover the extra length taken by the
						// overlaps. For example, width 250, area 100 and overlap 20 gives guess 3,
						// then ceil(290/100) = 3.
						colCount = (int)Math.ceil((sourceDimension.getWidthmm()+(overlapSize*(guess-1)))/tileArea.getWidth());
					}
					if(sourceDimension.getHeightmm() > tileArea.height){	//need to tile vertically
						int guess = (int)Math.ceil(sourceDimension.getHeightmm()/tileArea.getHeight());			//initial guess without overlap
						rowCount = (int)Math.ceil((sourceDimension.getHeightmm()+(overlapSize*(guess-1)))/tileArea.getHeight());
					}
					//now draw the lines including new columns to evenly tile
					int sumWidth = sourceDimension.getWidthmm() + (overlapSize*(colCount-1));
					int sumHeight = sourceDimension.getHeightmm() + (overlapSize*(rowCount-1));
					int newColWidth = sumWidth/colCount;			//integer division, less accurate
					int newRowHt = sumHeight/rowCount;				//integer division, less accurate
					int tempCount = 0;
					/*	
					 * decomposition [0, vertical2, vertical3, vertical4, ..., verticalColCount, widthMM]
					 * 0, vertical2 - ov/2, vertical2 + ov/2, ..., verticalColCount - ov/2, widthMM
					 */
					for(int i = 1; i < 2*colCount; i++){
						if((i%2) == 0){			//even num
							cols.add(tempCount);
							if(tempCount + (newColWidth - overlapSize) >= sumWidth){
								break;
							}
						}else{					//odd num
							if(i!=1){
								cols.add(tempCount-overlapSize);
								tempCount+=(newColWidth - overlapSize);
							}else{
								cols.add(0);	
								tempCount+=newColWidth;
							}
						}
					}
					cols.add(sourceDimension.getWidthmm());
					tempCount = 0;
					for(int i = 1; i < 2*rowCount; i++){
						if((i%2) == 0){			//even num
							rows.add(tempCount);
							if(tempCount + (newRowHt - overlapSize) >= sumHeight){
								break;
							}
						}else{					//odd num
							if(i!=1){
								rows.add(tempCount-overlapSize);
								tempCount+=(newRowHt - overlapSize);
							}else{
								rows.add(0);	
								tempCount+=newRowHt;
							}
						}
					}
					rows.add(sourceDimension.getHeightmm());
				}
			}
			
			/*Now we have the "lines" that will be the tiling.  Now we have to see
			 * if they are valid.
			 */
			boolean isValid = true;
			// indexOf returns the first match, so a duplicate value is always checked against the
			// neighbour of its first occurrence.
			for(Integer colVal : cols)
				if(cols.indexOf(colVal) != 0){
					// In overlap modes, even-indexed lines close an overlap strip and are not
					// size-checked. Every other gap must fit the usable area and be at least the
					// minimum placement size.
					if(((tilePolicy.mode.toString().contains(A_B_C_D("PXHRIEW")))?(cols.indexOf(colVal)%2 == 0):false) || (((colVal-cols.get(cols.indexOf(colVal)-1)) <= newTileAreaCols) && ((colVal - cols.get(cols.indexOf(colVal)-1)) >= IPlacement.MIN_PLACEMENT_AREA.width)))
						continue;
					else{
						isValid = false;
						break;
					}
				}
			for(Integer rowVal : rows)
				if(rows.indexOf(rowVal) != 0){
					if((isValid) && (((tilePolicy.mode.toString().contains(A_B_C_D("PXHRIEW")))?(rows.indexOf(rowVal)%2 == 0):false) || (((rowVal-rows.get(rows.indexOf(rowVal)-1)) <= newTileAreaRows)  && ((rowVal-rows.get(rows.indexOf(rowVal)-1)) >= IPlacement.MIN_PLACEMENT_AREA.height))))
						continue;
					else{
						isValid = false;
						break;
					}
				}
			sourcePage.getSourcePage().setTilingPolicyValid(isValid);
			boolean finalRun = false;	//set when the lines were regenerated automatically
			// Because && binds tighter than ||, this runs for an invalid layout with an overlap or
			// for AUTO_OVERLAP with an overlap. Those manual lines are then replaced by fixed-size
			// overlapping tiles.
			if(!isValid && overlapSize != 0 || tilePolicy.mode == TilingPolicy.TilingMode.AUTO_OVERLAP && overlapSize != 0){//set to AUTO_OVERLAP
				cols.clear();
				rows.clear();
				boolean autoTiled = false;
				if(newTileAreaCols < sourceDimension.getWidthmm()){
					autoTiled = true;									//set flag
					int tempCount = 0;
					for(int i = 1; tempCount < sourceDimension.getWidthmm(); i++){
						if((i%2) == 0){			//even num
							cols.add(tempCount);
							if(tempCount + (newTileAreaCols - overlapSize) >= sourceDimension.getWidthmm()){
								break;
							}
						}else{					//odd num
							if(i!=1){
								cols.add(tempCount-overlapSize);
								tempCount+=(newTileAreaCols - overlapSize);
							}else{
								cols.add(tempCount);	
								tempCount+=newTileAreaCols;
							}
						}
					}
					// The end of the last overlap strip is added back so that the final tile runs
					// to the page edge.
					tempCount-=overlapSize;
					cols.add(tempCount);
					cols.add(sourceDimension.getWidthmm());						//add back the end of the last tile
				}else{
					cols.add(0);
					cols.add(sourceDimension.getWidthmm());
				}
				if(newTileAreaRows < sourceDimension.getHeightmm()){
					autoTiled = true;									//set flag
					int tempCount = 0;
					for(int i = 1; tempCount < sourceDimension.getHeightmm(); i++){
						if((i%2) == 0){			//even num
							rows.add(tempCount);
							if(tempCount + (newTileAreaRows - overlapSize) >= sourceDimension.getHeightmm()){
								break;
							}
						}else{					//odd num
							if(i!=1){
								rows.add(tempCount-overlapSize);
								tempCount+=(newTileAreaRows - overlapSize);
							}else{
								rows.add(tempCount);	
								tempCount+=newTileAreaRows;
							}
						}
					}
					tempCount-=overlapSize;
					rows.add(tempCount);
					rows.add(sourceDimension.getHeightmm());						//add back the end of the last tile
				}else{
					rows.add(0);
					rows.add(sourceDimension.getHeightmm());
				}
				sourcePage.getSourcePage().setAutoTiled(autoTiled);	//set flag
				finalRun = true;
			}else if(!isValid || tilePolicy.mode == TilingPolicy.TilingMode.AUTO || (tilePolicy.mode == TilingPolicy.TilingMode.AUTO_OVERLAP && overlapSize == 0)){				//set to AUTO
				cols.clear();
				rows.clear();
				boolean autoTiled = false;
				if(newTileAreaCols >= sourceDimension.getWidthmm()){			//enter once
					cols.add(0);
					cols.add(sourceDimension.getWidthmm());
				}else{
					autoTiled = true;									//set flag
					// A width of zero or less here would never advance the loop.
					for(int i = 0; i < sourceDimension.getWidthmm(); i+=newTileAreaCols){
						cols.add(i);
					}
					cols.add(sourceDimension.getWidthmm());
				}
				if(newTileAreaRows >= sourceDimension.getHeightmm()){			//enter once
					rows.add(0);
					rows.add(sourceDimension.getHeightmm());
				}else{
					autoTiled = true;									//set flag
					for(int i = 0; i < sourceDimension.getHeightmm(); i+=newTileAreaRows){
						rows.add(i);
					}
					rows.add(sourceDimension.getHeightmm());
				}
				sourcePage.getSourcePage().setAutoTiled(autoTiled);	//set flag
				finalRun = true;
			}
			/*
			 * Now distribute the tiles.
			 * Column = vertical lines HorizontalPosition
			 * Row = horizontal lines  VerticalPosition
			 * For row 1...rowMax
			 * 		For col in cols
			 */
			Point index = null;				//index of the old tile being replaced
			int lastRowPos = 0, rowWidth = 0, lastColPos = 0, colWidth = 0, rowCount = 0, colCount = 0;

			// The source tiles are read, cleaned up and replaced as a whole under tilerLock.
			synchronized(tilerLock){
				ArrayList<ISourceTile> newlist = new ArrayList<ISourceTile>();	//so if we have to regenerate the tile copies from scratch
				boolean anySelected=false;						//will be changed below where necessary
				for(ISourceTile tile : sourceTiles)				//check whether any tile is selected
					if(((IPageTile)tile).isSelected()){
						anySelected = true;
						break;
					}
				boolean allTilesMoveable = PageLayoutManager.this.pageManager.getLayoutSettings().areTilesMoveable();
				//gets tricky because need to do the leftmost tiles first, etc. sorted order
				rowlop:
				for(Integer rowVal : rows)
					if((rows.indexOf(rowVal)) != 0){
						// A drop backwards marks the start of an overlap pair. The position is
						// moved back without making a tile, but the count still rises, so the tile
						// index counts both lines.
						if((rowVal - lastRowPos) < 0){
							lastRowPos = rowVal;
							rowCount++;
							continue rowlop;
						}
						rowWidth = rowVal - lastRowPos;
						lastColPos = 0;
						colCount = 0;
						rowCount ++;
						//add the respective tiles to this vertical pos. until the cols width is reached
				collop:
						for(Integer colVal : cols)
							if((cols.indexOf(colVal)) != 0){
								if((colVal - lastColPos) < 0){
									lastColPos = colVal;
									colCount++;
									continue collop;
								}	
								colWidth = colVal - lastColPos;
								colCount++;
								//generate a new tile from the region and add it to the list of ISourceTiles
								//if there is a current tile, loop copy numCopies times
								Tile currentTile = null;
								PlacementLocation placement = null;
								index = null;
								RotateFlip rotateFlip = new RotateFlip();
								// Reuse of an old tile's index and rotation happens only when the
								// lines were not regenerated automatically and the page was not
								// already auto tiled.
								if(sourceTiles.size() > 0 && !finalRun && currentlyAutoTiled == false){
									ISourceTile forcedTile = sourceTiles.get(0);
									index = forcedTile.getIndex();
									rotateFlip = forcedTile.getRotateFlip();
									forcedTile.cleanup();
									forcedTile = null;
								}
								for(int i = 0; i < sourcePage.getSourcePage().getNumCopies(); i++){
									if(currentTile == null){		//then we need to make a new tile
										currentTile = new Tile(PageLayoutManager.this.pageManager, sourcePage, 
												new Point(lastColPos, lastRowPos), new Dimension(colWidth, rowWidth), 
												new Point(rowCount, colCount), 
												marks, label, rotateFlip);
										currentTile.setMoveable(allTilesMoveable);	//first time needs to check manager pref
										if((sourceTiles.size() > 0)){		//does a current tile exist
											// The matching old tile is removed from sourceTiles
											// and cleaned up.
											ISourceTile checkMyBork = getTileAtIndex(sourceTiles, index);
											if(checkMyBork != null)
												checkMyBork.cleanup();
											checkMyBork = null;
										}
										if(placement != null)
											currentTile.setPlacement(placement);
										currentTile.setCopy(i+1);
										if(cols.size() > 2 && tilePolicy.mode.toString().contains(A_B_C_D("PXHRIEW"))){
											if(cols.indexOf(colVal) > 1)
												currentTile.setLeftOverlap(true);
											if(cols.indexOf(colVal) < cols.size()-1)
												currentTile.setRightOverlap(true);
										}
										if(rows.size() > 2 && tilePolicy.mode.toString().contains(A_B_C_D("PXHRIEW"))){
											if(rows.indexOf(rowVal) > 1)
												currentTile.setTopOverlap(true);
											if(rows.indexOf(rowVal) < rows.size()-1)
												currentTile.setBottomOverlap(true);
										}
										currentTile.setSelected(anySelected);
										int attemptedPage = -2;
										
										// Pages that are not to be printed keep page -2, and the
										// placement handler leaves out tiles on page -2.
										if(sourcePage.getSourcePage().isToBePrinted()){
											attemptedPage = currentTile.getPlacement().getPage();
											if(attemptedPage == -2)		//invalid
												attemptedPage = -1;		//doesn't have to be on a page
										}
										placement = new PlacementLocation( attemptedPage, currentTile.getPlacement().getLocation());
										currentTile.setPlacement(placement);
										newlist.add(currentTile);
									}else{							//else need to make a copy of a tile
										// A copy keeps the placement of the old tile with the same
										// index, if one is still present.
										ISourceTile alreadyHere = getTileAtIndex(sourceTiles, index);
										if(alreadyHere != null){
											TileCopy currentTileCopy = new TileCopy(currentTile, i+1);
											currentTileCopy.setPlacement(alreadyHere.getPlacement());
											newlist.add(currentTileCopy);
											alreadyHere.cleanup();
											alreadyHere = null;
										}
										else
											newlist.add(new TileCopy(currentTile, i+1));
									}
								}

								// Old tiles left at the head of the list with the current index
								// are removed after their replacements are built.
								lastColPos = colVal;
								//now delete the old ISourceTile(s) with the index we just looked at
								while(sourceTiles.size() > 0 && sourceTiles.get(0).getIndex().equals(index))		//should be at most numCopies times
									sourceTiles.remove(0).cleanup();
							}
						lastRowPos = rowVal;
					}
				// The list is replaced in place, so callers that hold sourceTiles see the new
				// tiles.
				sourceTiles.clear();
				sourceTiles.addAll(newlist);
			}
		}
		
		/**
		 * Removes the first tile whose index equals the given one and returns it, or null if none
		 * matches.
		 */
		private ISourceTile getTileAtIndex(ArrayList<ISourceTile> tiles, Point index){
			for(ISourceTile tile : tiles)
				if(tile.getIndex().equals(index)){
					tiles.remove(tile);
					return tile;
				}
			return null;
		}
	}
	
	/**
	 * Provides the PageLayoutManager access to the Placement Areas and Tiles for Placement.
	 */
	public class PagePlacementHandler implements IPlacementContainer{

		@Override
		public ArrayList<Rectangle> getPlacementArea(int page) {
			ArrayList<Rectangle> availableSpaces = new ArrayList<Rectangle>();
			availableSpaces.add(pageManager.getPlacementAreaForPage(0));
			return availableSpaces;
		}

		@Override
		public int getVerticalSpaceBetweenTiles() {
			return pageManager.getVerticalSpaceBetweenTiles();
		}

		@Override
		public int getHorizontalSpaceBetweenTiles() {
			return pageManager.getHorizontalSpaceBetweenTiles();
		}

		@Override
		public int getVerticalIncrement() {
			return 0;	//not implemented
		}

		@Override
		public int getHorizontalIncrement() {
			return 0;		//not implemented
		}

		@Override
		public ArrayList<IPlacementTile> getAllPlacementTiles(int page) {
			ArrayList<IPlacementTile> ipt = new ArrayList<IPlacementTile>();
			ipt.addAll(pageManager.getAllSourceTiles(page));
			return ipt;
		}

		@Override
		public ArrayList<IPlacementTile> getAllPlacementTiles() {
			ArrayList<IPlacementTile> ipt = new ArrayList<IPlacementTile>();
			for(ISourceTile sourceTile : pageManager.getAllSourceTiles()){
				IPlacementTile tile = sourceTile;
				PlacementLocation  loc = tile.getPlacement();
				if(loc == null || loc.getPage() != -2)		//tiles on page -2 are left out
					ipt.add(tile);
			}
			return ipt;
		}

		@Override
		public void setTilePlacement(IPlacementTile tile, PlacementLocation placement) {
			tile.setPlacement(placement);
		}

		public ArrayList<IPlacementTile> getPlacementTiles() {
			ArrayList<IPlacementTile> ipt = new ArrayList<IPlacementTile>();
			ipt.addAll(pageManager.getAllSourceTiles());
			return ipt;
		}

		@Override
		public void removePlacementTile(IPlacementTile tile) {			
			// Page -1 with point (0,0) marks a tile as not placed on any page.
			tile.setPlacement(new PlacementLocation(-1, new Point(0,0)));
		}

		@Override
		public int getMaxPage() {
			return pageManager.getMaxPage();
		}

	}

}
