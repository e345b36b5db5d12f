/*
 * Shows a scaled preview of a source image with one movable placement rectangle per variable-data
 * column, and draws the selected row's annotations over it. The constructor shrinks the source to
 * a preview image and resolution, copies each column's placement from the data set into the panel,
 * then renders. The listener methods at the end receive user edits, write them to the data set and
 * tell selection listeners the current row and column. Row and column selection is shared state: a
 * row change re-renders the preview, while a column change only reselects a placement.
 */
package onyx.core.source.variabledata.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.source.variabledata.IVariableDataFactory;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.SourceImageUtil;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.PlacementPanel;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;

public class VDPlacementPanel extends PlacementPanel implements PlacementPanel.IPlacementPanelListener {
	
	private static final int MAX_PREVIEW_WIDTH = 300;
	private static final int MAX_PREVIEW_HEIGHT = 300;
	/**
	 * Smallest placement side in millimetres, read once from an application property that has a
	 * default, parsed as a double and truncated to an int; initializePreviewImage turns it into
	 * preview pixels.
	 */
	private static final int smallestSizeMM = new Double(OnyxApp.getProperty(AboutTab.A_B_C_D("tmdpiavtXahkliR}zlx"), AboutTab.A_B_C_D("2464"))).intValue();

	private final IVariableDataSet dataSet;
	private PlanarImage previewImage;
	private Resolution previewResolution;
	/**
	 * Index of the data row whose values are drawn, and of the selected column; a column of -1
	 * means no placement is selected.
	 */
	private int selectedRow, selectedColumn;
    private Collection<ISelectionChangedListener> selectionListeners;
	
	public VDPlacementPanel(final IVariableDataSet dataSet, final ISourceImage dataSource) {
		super(null);
		assert dataSet != null;
		assert dataSource != null;
		// Runs before the data set is stored because it needs only the source; it must run before
		// setResolution and updatePreview, which use previewResolution and previewImage.
		initializePreviewImage(dataSource);
		this.dataSet = dataSet;
		setSelectedData(0, 0);
		selectionListeners = Collections.synchronizedCollection(new LinkedList<ISelectionChangedListener>());
		loadDataSet();
		setResolution(previewResolution);
		setListener(this);
		updatePreview();
	}
	
	public void setSelectedData(final int row, final int column) {
		// Selecting the same cell again does nothing. Only a row change re-renders, because the
		// drawn annotations depend on the row; a column change only moves the placement selection.
		if (selectedRow == row && selectedColumn == column)
			return;
				
		final boolean rowChanged = selectedRow != row;
		this.selectedRow = row;
		this.selectedColumn = column;
		
		selectPlacement(selectedColumn);
		if (rowChanged)
			updatePreview();
	}
	
	public void dataSetChanged() {
		loadDataSet();
		updatePreview();
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Null and already registered listeners are ignored, so each listener is called once per
		// notification.
		if (listener != null && !this.selectionListeners.contains(listener))
			this.selectionListeners.add(listener);
	}
	
	private void initializePreviewImage(final ISourceImage dataSource) {
		final PlanarImage image = dataSource.getPlanarImage();
		final ImageDimension dimension = dataSource.getSize();
		// Display size of the source in each direction is its pixel count times its display scale,
		// so non-square pixels still give the right aspect.
		final double scaleX = image.getWidth() * dimension.getDisplayScaleX();
		final double scaleY = image.getHeight() * dimension.getDisplayScaleY();
		// Fit the longer side to the maximum preview size, keeping the aspect ratio
		final int width;
		final int height;
		// Example: scaleX 2000 and scaleY 1000 give a 300 by 150 preview, and a taller image gets
		// height 300 with a width below 300. Equal sides take the else branch and give 300 by 300.
		if (scaleX > scaleY) {
			width = MAX_PREVIEW_WIDTH;
			height = (int) (MAX_PREVIEW_HEIGHT * scaleY / scaleX);
		} else {
			width = (int) (MAX_PREVIEW_WIDTH * scaleX / scaleY);
			height = MAX_PREVIEW_HEIGHT;
		}
		final ISourceImage result = SourceImageUtil.scale(dataSource, width, height, null, null);
		previewImage = result.getPlanarImage();
		previewResolution = result.getResolution();
		// The minimum size is converted with the preview resolution, since placements are edited
		// in preview pixels.
		setMinPlacementSize(new Dimension(previewResolution.mm2PixelsX(smallestSizeMM), previewResolution.mm2PixelsY(smallestSizeMM)));
	}
	
	private void loadDataSet() {
		// Maps each column index to that column's placement rectangle; a data set with no columns
		// yields an empty map.
		final Map<Integer, Rectangle> placements = new HashMap<Integer, Rectangle>();
		
		for(int i = 0; i < dataSet.getColumnCount(); ++i) {
			placements.put(i, dataSet.getPlacement(i));
		}
		
		setPlacements(placements);
	}
	
	private void updatePreview() {
		// Builds one imaging operation over the preview image that draws the annotations of every
		// column for the selected row at preview resolution, then passes the result to the panel
		// as a buffered image.
		ParameterBlockJAI pbj = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{"));
		List<Object> annotationImages = new ArrayList<Object>();
		
		for(int i = 0; i < dataSet.getColumnCount(); ++i) {
			annotationImages.addAll(dataSet.getFactory(i).getAnnotations(selectedRow, previewResolution, true));
		}
		
		pbj.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), annotationImages);
		pbj.setParameter(AboutTab.A_B_C_D("toxrhaWljkpgjd{}"), new Point[] { new Point(0, 0) });
		
        // For an RGB preview an array holding 255 for each color component is passed, with one
        // entry per component, so three entries for plain RGB.
        if (previewImage.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_RGB){
            int ncolors = previewImage.getColorModel().getNumColorComponents();
            Number[] white = new Number[ncolors];
            for (int i = 0; i < ncolors; i++)
                white[i] = 0xff;
            pbj.setParameter(AboutTab.A_B_C_D("giopHkki{"), white);
            }

		pbj.setParameter(AboutTab.A_B_C_D("tiyg"), new Dimension(previewImage.getWidth(), previewImage.getHeight()));
		pbj.setSource(previewImage, 0);
		setPreviewImage(ImageUtil.planarToBufferedImage(JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pbj, CacheManager.getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ")))));
	}
	
	private void notifySelectionListeners() {
		// Copies the listeners to an array first, so a listener can add listeners during its
		// callback without disturbing the loop over the synchronized collection.
		final ISelectionChangedListener[] listeners = selectionListeners.toArray(new ISelectionChangedListener[0]);
		
		for (ISelectionChangedListener listener : listeners) {
			listener.selectionChanged(selectedRow, selectedColumn);
		}
	}

	@Override
	public void select(Integer placementIndex) {
		// A null index, meaning nothing is selected, is stored as column -1; the row is kept.
		selectedColumn = placementIndex == null ? -1 : placementIndex.intValue();
		notifySelectionListeners();
	}

	@Override
	public void set(Integer placementIndex, Rectangle placement) {
		final int column = placementIndex == null ? -1 : placementIndex.intValue();
		// Writes the moved or resized rectangle back to the data set for that column, then tells
		// listeners the current selection.
		dataSet.setPlacement(column, placement, true);
		notifySelectionListeners();
	}

	@Override
	public void addNew() {
		// When adding a new column we don't bother asking the user for the Type. We just assume text by default.
		final IVariableDataFactory.Type type = IVariableDataFactory.Type.text; 
		// The new column goes at the end, so after the add its index is the column count minus
		// one; selection moves to row 0 of it.
		dataSet.addColumn(type, true);
		selectedRow = 0;
		selectedColumn = dataSet.getColumnCount() - 1;
		notifySelectionListeners();
	}

	@Override
	public void remove(Integer placementIndex) {
		final int column = placementIndex == null ? -1 : placementIndex.intValue();
		dataSet.removeColumn(column);
		// Selection moves to the previous column only when the selected column is removed, for
		// example from 2 to 1, or from 0 to -1, which means none.
		if (column == selectedColumn) {
			--selectedColumn;
			notifySelectionListeners();
		}
	}
}
