package onyx.core.source.variabledata.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.source.variabledata.VariableDataTool;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageDimension;

/**
 * Holds the placement preview and the adjustment controls and relays selections made in the
 * preview to outside listeners.
 */
public class PreviewPanel
	extends JPanel
	implements ActionListener,
		IVariableDataSet.ChangeListener,
		ISelectionChangedListener
{

	private final IVariableDataSet			dataSet;

	private	int								selectedRowIndex;
	private	int								selectedColumnIndex;
	private List<ISelectionChangedListener>	prevListeners;	

	private VDPlacementPanel				placementPanel;
	private PlacementAdjustmentUI			adjustmentUI;
	private JButton							propButton;

	public PreviewPanel( ISourceImage sourceImage, IVariableDataSet dataSet )
	{
		assert( dataSet != null );
		assert( sourceImage != null );

		this.dataSet = dataSet;
		ImageDimension imageSize = sourceImage.getSize();

		// Millimetre image size, used as the coordinate space of the adjustment controls.
		Dimension size = new Dimension(
				 imageSize.getWidthmm(),
				 imageSize.getHeightmm());
		this.selectedRowIndex = -1;
		this.selectedColumnIndex = -1;

		placementPanel = new VDPlacementPanel(dataSet, sourceImage);
		adjustmentUI = new PlacementAdjustmentUI(this.dataSet, new Dimension(size.width,size.height));
		
		initializeUI();
		
		// Runs before any selection exists, so every child control starts disabled.
		updateControls( );
		dataSet.addChangeListener( this );
		placementPanel.addSelectionChangedListener( this );
	}

	/** Passes the enabled status on to the child controls.
	 */
	public void setEnabled ( boolean enabled )
	{
		super.setEnabled( enabled );
		
		placementPanel.setEnabled( enabled );
		adjustmentUI.setEnabled( enabled );
	}
	
	/**
	 * Listeners added to the preview window are notified when the user
	 * selects a variable data item to be rendered at a certain position.
	 * @param listener new listener to be added
	 */
	public void addPreviewListener( ISelectionChangedListener listener )
	{
		if( prevListeners == null )
		{
			prevListeners = new LinkedList<ISelectionChangedListener>();
		}
		prevListeners.add( listener );
	}

	/** Sets the selected item in this preview
	 *  @param row the row index that is selected
	 *  @param col the column index that is selected
	 * 
	 */
	public void setSelectedData( int row, int col )
	{
		// Children are updated only when the row or column actually changes, which avoids
		// redundant refreshes.
		if( selectMyData( row, col ) )
		{
			placementPanel.setSelectedData( selectedRowIndex, selectedColumnIndex );
			adjustmentUI.setSelectedData( selectedRowIndex, selectedColumnIndex );
			updateControls();
		}
	}

	/** A notification that another control has a new variable data item selected
	 * 
	 */
	// ISelectionChangedListener
	public void selectionChanged( int row, int col )
	{
		// Stored before notifying so that listeners calling back into setSelectedData see no
		// change and do not recurse.
		boolean wasChanged = selectMyData( row, col );
		
		// Registered preview listeners, if any, are notified before the adjustment controls are refreshed.
		if( prevListeners != null )
		for( ISelectionChangedListener listener : prevListeners )
		{
			listener.selectionChanged( row, col );
		}
		
		if( wasChanged )
		{
			adjustmentUI.setSelectedData( selectedRowIndex, selectedColumnIndex );
			updateControls();
		}
	}
	
	/** Called by setSelectedData and selectionChanged to store the row index
	 *  and column index
	 * 
	 * @param row the row index that is selected
	 * @param col the column index that is selected
	 * @return true if either index changed
	 */
	private boolean selectMyData( int row, int col )
	{
		boolean changed = false;
		if( row != selectedRowIndex )
		{
			selectedRowIndex = row;
			changed = true;
		}
		if( col != selectedColumnIndex )
		{
			selectedColumnIndex = col;
			changed = true;
		}
		return changed;
	}
	
	private void initializeUI()
	{
		this.setLayout(new StackedBorderLayout(5,5));
		this.setOpaque(false);
		this.propButton = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("qtntbxson{")),null);
		propButton.addActionListener(this);
		propButton.setFocusable(true);
		propButton.setFocusPainted(false);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(propButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		JPanel rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		rightPanel.setLayout(new StackedBorderLayout(5,5));
		rightPanel.add(adjustmentUI,AboutTab.A_B_C_D("Ooqxm"));
		rightPanel.add(buttonPanel,AboutTab.A_B_C_D("Ooqxm"));

		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		add(placementPanel, AboutTab.A_B_C_D("Xerx"));
		add(rightPanel, AboutTab.A_B_C_D("Demxbx"));
	}
	
	private static String getString( String key )
	{
		return VariableDataTool.getString(key);
	}
	
	public void updateControls()
	{
		// Enabled only while this panel is enabled and both a row and a column are selected.
		boolean enabled = isEnabled() && selectedRowIndex >= 0 && selectedColumnIndex >= 0;

		placementPanel.setEnabled( enabled );
		adjustmentUI.setEnabled(  enabled );
		propButton.setEnabled( enabled );
	}
	
	/**
	 * Only unhooks this panel; the adjustment UI keeps its own data set listener until its cleanup
	 * is called.
	 */
	public void cleanup()
	{
		dataSet.removeChangeListener(this);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		if( event.getSource() == this.propButton )
		{
			// Focus moves to the button first so a spinner being edited commits its value before
			// configure runs.
			propButton.requestFocusInWindow();
			dataSet.configure( selectedColumnIndex, selectedRowIndex );
		}
	}

	// IVariableDataSet.ChangeListener
	public void dataSetChanged( IVariableDataSet dataSet )
	{
		placementPanel.dataSetChanged( );
		updateControls();
	}

}
// class PreviewPanel
