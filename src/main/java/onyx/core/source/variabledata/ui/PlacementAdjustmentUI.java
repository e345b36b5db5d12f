/*
 * Shows and edits the placement rectangle of the selected data-set column as an offset and a size
 * measured from the anchor chosen on the AnchorPositionSelector. updateControls turns the stored
 * rectangle into anchor-relative values for the four InchEdit spinners, and setPlacementRect runs
 * the reverse conversion, keeps the result inside the image and writes it to the data set. Spinner
 * edits arrive through stateChanged, and data-set notifications arrive through dataSetChanged,
 * which re-reads the rectangle and refreshes the spinners. The constructor registers with the data
 * set, and cleanup removes that registration.
 */
package onyx.core.source.variabledata.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.source.variabledata.VariableDataTool;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.UnitConvert;

public class PlacementAdjustmentUI extends JPanel
	implements ChangeListener,
		IVariableDataSet.ChangeListener,
		AnchorPositionSelector.Listener
{

	private final IVariableDataSet	dataSet;
	/**
	 * Image bounds in the same millimetre units as the placements, as PreviewPanel supplies them;
	 * every anchor conversion and the clamp in setPlacementRect measure against it.
	 */
	private final Dimension			imageSize;

	/**
	 * Stays -1 until setSelectedData is called; set back to -1 once the selected column's placement
	 * disappears.
	 */
	private int						selectedColumn = -1;
	/**
	 * Copy of the selected column's placement; while it is null, updateControls returns at once
	 * and leaves the spinners as they are.
	 */
	private Rectangle				placementRect;
	
	private InchEdit				xEdit;
	private InchEdit				yEdit;
	private InchEdit				widthEdit;
	private InchEdit				heightEdit;
	private AnchorPositionSelector	anchorPositionSelector;

	
	/**
	 * initializeUI has to run before the listener is added, because dataSetChanged calls
	 * updateControls, which reads the anchor selector and the spinners.
	 */
	public PlacementAdjustmentUI( IVariableDataSet dataSet, Dimension imageSize )
	{
		this.dataSet = dataSet;
		this.imageSize = imageSize;

		initializeUI();
		this.dataSet.addChangeListener( this );
	}

	/**
	 * A negative col leaves placementRect and the spinners unchanged; a non-negative col re-reads
	 * the placement, and new Rectangle takes a copy of it.
	 */
	public void setSelectedData( int row, int col )
	{
		selectedColumn = col;
		if( selectedColumn >= 0 )
		{
			Rectangle placement = dataSet.getPlacement(selectedColumn);
			// A column with no placement clears the selection and nulls placementRect, so the
			// updateControls call below changes nothing.
			if( placement == null )
				selectedColumn = -1;
			placementRect = placement == null ? null : new Rectangle( placement );
			updateControls();
		}
	}

	public void cleanup()
	{
		dataSet.removeChangeListener( this );
	}
	
	/**
	 * Left and top anchors keep the raw x or y; centre anchors give the offset of the rectangle's
	 * centre from the image centre; right and bottom anchors give the gap between the rectangle's
	 * far edge and that image edge.
	 */
	private void updateControls()
	{
		if( placementRect == null )
			return;
		int x, y;

		switch( anchorPositionSelector.getAnchorPosition() )
		{
		case TOP_CENTER:
			// Example: image width 200, rectangle x 40, width 60: 40 + 30 - 100 = -30, so the
			// rectangle's centre lies 30 left of the image centre.
			x = placementRect.x + placementRect.width/2 - imageSize.width/2;
			y = placementRect.y;
			break;
		case TOP_RIGHT:
			// Example: image width 200, rectangle x 40, width 60: 200 - (40 + 60) = 100 from the
			// right edge.
			x = imageSize.width - (placementRect.x + placementRect.width);
			y = placementRect.y;
			break;
		case MIDDLE_LEFT:
			x = placementRect.x;
			y = placementRect.y + placementRect.height/2 - imageSize.height/2;
			break;
		case MIDDLE_CENTER:
			x = placementRect.x + placementRect.width/2 - imageSize.width/2;
			y = placementRect.y + placementRect.height/2 - imageSize.height/2;
			break;
		case MIDDLE_RIGHT:
			x = imageSize.width - (placementRect.x + placementRect.width);
			y = placementRect.y + placementRect.height/2 - imageSize.height/2;
			break;
		case BOTTOM_LEFT:
			x = placementRect.x;
			y = imageSize.height - (placementRect.y + placementRect.height);
			break;
		case BOTTOM_CENTER:
			x = placementRect.x + placementRect.width/2 - imageSize.width/2;
			y = imageSize.height - (placementRect.y + placementRect.height);
			break;
		case BOTTOM_RIGHT:
			x = imageSize.width - (placementRect.x + placementRect.width);
			y = imageSize.height - (placementRect.y + placementRect.height);
			break;
		default:
			x = placementRect.x;
			y = placementRect.y;
			break;
		}

		// Temporarily remove listeners from the controls in order to
		// avoid recursive change notifications while setting the values
		xEdit.removeChangeListener( this );
		yEdit.removeChangeListener( this );
		widthEdit.removeChangeListener( this );
		heightEdit.removeChangeListener( this );

		xEdit.setmmValue( x );
		yEdit.setmmValue( y );
		widthEdit.setmmValue( placementRect.width );
		heightEdit.setmmValue( placementRect.height );
		
		xEdit.addChangeListener( this );
		yEdit.addChangeListener( this );
		widthEdit.addChangeListener( this );
		heightEdit.addChangeListener( this );

	}
	
	/**
	 * Disabling a JPanel does not disable its children in Swing, so each spinner and the anchor
	 * selector is switched individually.
	 */
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		
		xEdit.setEnabled( enabled );
		yEdit.setEnabled( enabled );
		widthEdit.setEnabled( enabled );
		heightEdit.setEnabled( enabled );
		anchorPositionSelector.setEnabled( enabled );
	}
	
	private void initializeUI()
	{
		this.setLayout( new StackedBorderLayout( 5,5 ) );
		this.setOpaque( false );

		this.anchorPositionSelector = new AnchorPositionSelector( );

		// Anchor
		JPanel anchorPanel = ToolPanelUI.getStackedBorderPanel();
		anchorPanel.add(new JLabel(getString(AboutTab.A_B_C_D("bpbllx"))),AboutTab.A_B_C_D("Ooqxm"));
		anchorPanel.add(anchorPositionSelector,AboutTab.A_B_C_D("Demxbx"));

		// Position (X, Y)
		JLabel xLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("y")));
		// The negative lower bounds admit the offsets updateControls produces for centre anchors,
		// which go below zero when the rectangle sits left of or above the image centre.
		this.xEdit = ToolPanelUI.getInchEdit(-imageSize.width,imageSize.width,.1);
		ToolPanelUI.sizeSpinner(this.xEdit,80);
		this.xEdit.setValue(0.0);
		
		JLabel yLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("z")));
		this.yEdit = ToolPanelUI.getInchEdit(-imageSize.height,imageSize.height,.1);
		ToolPanelUI.sizeSpinner(this.yEdit,80);
		this.yEdit.setValue(0.0);

		JPanel positionPanel = ToolPanelUI.getStackedBorderPanel();
		positionPanel.add(ToolPanelUI.getGlueLeftPanel(xLabel,xEdit,10),AboutTab.A_B_C_D("Ooqxm"));
		positionPanel.add(ToolPanelUI.getGlueLeftPanel(yLabel,yEdit,10),AboutTab.A_B_C_D("Ooqxm"));

		// Anchor and Position
		JPanel anchorAndPosPanel = ToolPanelUI.getStackedBorderTitledPanel(getString(AboutTab.A_B_C_D("qorkqmjj")));
		anchorAndPosPanel.add(anchorPanel, AboutTab.A_B_C_D("Xerx"));
		anchorAndPosPanel.add(positionPanel, AboutTab.A_B_C_D("Farx"));

		// Size (Width, Height)
		JLabel widthLabel = new JLabel(getString(AboutTab.A_B_C_D("xigxm")));
		this.widthEdit = ToolPanelUI.getInchEdit(.5,UnitConvert.mm2inches(imageSize.width),.1);
		ToolPanelUI.sizeSpinner(this.widthEdit,80);
		this.widthEdit.setValue(0.0);

		JLabel heightLabel = new JLabel(getString(AboutTab.A_B_C_D("ielemr")));
		this.heightEdit = ToolPanelUI.getInchEdit(.5,UnitConvert.mm2inches(imageSize.height),.1);
		ToolPanelUI.sizeSpinner(this.heightEdit,80);
		this.heightEdit.setValue(0.0);

		JPanel sizePanel = ToolPanelUI.getStackedBorderTitledPanel(getString(AboutTab.A_B_C_D("tiyg")));
		sizePanel.add(ToolPanelUI.getGluePanel(widthLabel,widthEdit),AboutTab.A_B_C_D("Ooqxm"));
		sizePanel.add(ToolPanelUI.getGluePanel(heightLabel,heightEdit),AboutTab.A_B_C_D("Ooqxm"));

		// Read a display preference and set the edit controls to the correct display type
		boolean displayCentimeters = Boolean.parseBoolean( OnyxApp.getProperty(AboutTab.A_B_C_D("newrng")) );
		if( displayCentimeters )
		{
			xEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			yEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			widthEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			heightEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		}
		else // Inches
		{
			xEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			yEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			widthEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			heightEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
		}
		// Read a preference for the number of decimal places
		int precision = Integer.parseInt( OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig"), AboutTab.A_B_C_D("2")) );
		xEdit.setPrecision( precision );
		yEdit.setPrecision( precision );
		widthEdit.setPrecision( precision );
		heightEdit.setPrecision( precision );

		this.add(anchorAndPosPanel,AboutTab.A_B_C_D("Ooqxm"));
		this.add(sizePanel,AboutTab.A_B_C_D("Ooqxm"));

		// placementRect is still null here, so this call returns at once and the spinners keep
		// their 0.0 values until a column is selected.
		updateControls();
		
		// Add all the listeners
		anchorPositionSelector.addListener(this);
		// The listeners are added after the initial setValue calls, so those calls do not fire
		// stateChanged.
		xEdit.addChangeListener( this );
		yEdit.addChangeListener( this );
		widthEdit.addChangeListener( this );
		heightEdit.addChangeListener( this );
	}

	/**
	 * Reverses updateControls. Example with a centre anchor: spinner x -30, width 60, image width
	 * 200 gives -30 - 30 + 100 = 40, the original left edge.
	 */
	private void setPlacementRect( int x, int y, int width, int height )
	{
		if( selectedColumn < 0 )
			return;
		int newX, newY, newWidth, newHeight;
		switch( anchorPositionSelector.getAnchorPosition() )
		{
		case TOP_CENTER:
			newX = x - width/2 + imageSize.width/2;
			newY = y;
			break;
		case TOP_RIGHT:
			newX = imageSize.width - (x + width);
			newY = y;
			break;
		case MIDDLE_LEFT:
			newX = x;
			newY = y - height/2 + imageSize.height/2;
			break;
		case MIDDLE_CENTER:
			newX = x - width/2 + imageSize.width/2;
			newY = y - height/2 + imageSize.height/2;
			break;
		case MIDDLE_RIGHT:
			newX = imageSize.width - (x + width);
			newY = y - height/2 + imageSize.height/2;
			break;
		case BOTTOM_LEFT:
			newX = x;
			newY = imageSize.height - (y + height);
			break;
		case BOTTOM_CENTER:
			newX = x - width/2 + imageSize.width/2;
			newY = imageSize.height - (y + height);
			break;
		case BOTTOM_RIGHT:
			newX = imageSize.width - (x + width);
			newY = imageSize.height - (y + height);
			break;
		default:
			newX = x;
			newY = y;
			break;
		}
		newWidth = width;
		newHeight = height;
		// Force the placement rect to not be larger than the image size and
		// to not extend beyond the boundries of the image
		if( !new Rectangle( new Point(0,0),imageSize ).contains(new Rectangle(newX,newY,newWidth,newHeight)) )
		{
			// A rectangle larger than the image cannot be fitted by moving it, so the spinners are
			// reset from placementRect and nothing is written.
			if( newWidth > imageSize.width || newHeight > imageSize.height  )
			{
				updateControls();
				return;
			}
			// Example with an image width of 200 and a width of 60: x -5 becomes max(0, -5) = 0,
			// and x 170 becomes min(170, 140) = 140.
			newX = Math.max( 0, newX );
			newY = Math.max( 0, newY );
			newX = Math.min( newX, imageSize.width - newWidth );
			newY = Math.min( newY, imageSize.height - newHeight );
		}
		// placementRect is not updated here; it changes only through dataSetChanged or
		// setSelectedData.
		dataSet.setPlacement( selectedColumn, new Rectangle( newX, newY, newWidth, newHeight ), true );
	}
	
	private static String getString( String key )
	{
		return VariableDataTool.getString( key );
	}
	
	// javax.swing.event.ChangeListener
	public void stateChanged( ChangeEvent event )
	{
		// Every branch passes all four spinner values, so editing one spinner rewrites the whole
		// rectangle. Events are skipped while the source spinner reports isChanging, and the (int)
		// casts drop fractional millimetres, so 12.9 becomes 12.
		if( event.getSource() == xEdit && !xEdit.isChanging())
		{
			setPlacementRect( (int)xEdit.getmmValue(), (int)yEdit.getmmValue(), (int)widthEdit.getmmValue(), (int)heightEdit.getmmValue() );
		}
		else if( event.getSource() == yEdit && !yEdit.isChanging())
		{
			setPlacementRect( (int)xEdit.getmmValue(), (int)yEdit.getmmValue(), (int)widthEdit.getmmValue(), (int)heightEdit.getmmValue() );
		}
		else if( event.getSource() == widthEdit && !widthEdit.isChanging())
		{
			setPlacementRect( (int)xEdit.getmmValue(), (int)yEdit.getmmValue(), (int)widthEdit.getmmValue(), (int)heightEdit.getmmValue() );
		}
		else if( event.getSource() == heightEdit && !heightEdit.isChanging())
		{
			setPlacementRect( (int)xEdit.getmmValue(), (int)yEdit.getmmValue(), (int)widthEdit.getmmValue(), (int)heightEdit.getmmValue() );
		}
	}

	// IVariableDataSet.ChangeListener
	public void dataSetChanged( IVariableDataSet dataSet )
	{
		// Does nothing while no column is selected; otherwise it copies the rectangle again, or
		// clears the selection if the column no longer has a placement.
		if( selectedColumn >= 0 )
		{
			if( dataSet.getPlacement(selectedColumn) == null )
			{
				selectedColumn = -1;
				placementRect = null;
			}
			else
			{
				placementRect = new Rectangle( dataSet.getPlacement(selectedColumn) );
			}
			updateControls();
		}
	}

	// AnchorPositionSelector.Listener
	public void selectionChanged( AnchorPositionSelector sender )
	{
		// A new anchor only shows the same rectangle in new terms; the data set is not written,
		// because updateControls detaches the spinner listeners while it sets the values.
		updateControls();
	}
}
// class PlacementAdjustmentUI
