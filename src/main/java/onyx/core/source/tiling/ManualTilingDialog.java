/*
 * Shows a dialog in which the user splits a source page into a grid of tiles in one of three
 * modes. In manual mode the user places split lines. In equal mode the user sets a fixed tile
 * size, and in even mode a fixed count of columns and rows. The constructor renders a preview,
 * works out the allowed tile size range, and builds one radio-headed panel per mode. The inner
 * TileImage paints the preview, the grid, and shading on out-of-range tiles, and in manual mode it
 * selects and drags lines with the mouse. Both classes share the fraction lists, the selection
 * indices and the updating flag. Callers check acceptPressed, then read the mode and the lists or
 * the tile size; setMode restores a saved policy.
 */
package onyx.core.source.tiling;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collections;

import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.padding.Padding;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourceRenderHint;
import onyx.core.source.tiling.TilingPolicy.TilingMode;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.controls.TitledButtonPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.InchEdit.DISPLAY_TYPE;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

@LanguageResourceKey("core/sourcetool/tiling")
public class ManualTilingDialog extends BasicDialog implements BasicDialog.DialogListener,
	ActionListener, ChangeListener
{
    /**
     * Size in pixels of the square preview box. The constructor scales the rendering so its longer
     * side reaches 400, and TileImage fixes its own size to exactly this box.
     */
    private static final int MAX_WIDTH = 400;
    private static final int MAX_HEIGHT = 400;
    /**
     * Upper limit for the even-mode column spinner, read from an application property. The value
     * 20 is used when parseIntDefault cannot parse the lookup result. The constructor lowers it
     * further when fewer minimum-width tiles fit on the page.
     */
    private static final int MAX_NUM_COLUMNS =
		DefaultParser.parseIntDefault(OnyxApp.getProperty(AboutTab.A_B_C_D("namwfjsoeaemTapxPs~\u0080byye"), AboutTab.A_B_C_D("32")), 20);
    /**
     * Same limit as above for the even-mode row spinner, with the same fallback of 20.
     */
    private static final int MAX_NUM_ROWS =
		DefaultParser.parseIntDefault(OnyxApp.getProperty(AboutTab.A_B_C_D("namwfjsoeaemTapxPd~eh"), AboutTab.A_B_C_D("32")), 20);
   
    /**
     * Page size from getWidthmm/getHeightmm. Every fraction in rowList and columnList is
     * multiplied by these values before it is shown in an edit, and all tile size checks run in
     * these units.
     */
    private int imageWidth;
    private int imageHeight;
    
    /**
     * Largest tile accepted without shading. It is the placement area of page 0, less the mark
     * padding when the source has marks.
     */
    private int maxTileWidth;
    private int maxTileHeight;
    /**
     * Smallest tile accepted without shading. Width and height take the same value from one
     * property; it also sets the floor of the equal edits and limits the even spinners.
     */
    private int minTileWidth;
    private int minTileHeight;
    
    private TileImage tileImage;
    /**
     * Manual-mode selection as indices into rowList and columnList, where -1 means none. Exactly
     * one index of at least 0 selects a single line, which is moved with the position edits. Both
     * at least 0 select the tile whose top and left lines they index, which is resized with the
     * size edits. The initial 0/0 therefore selects the first tile.
     */
    private int draggingRow = 0;
    private int draggingColumn = 0;
   
    private TitledButtonPanel manualPanel;
    private JRadioButton manualRadio;
    /**
     * Split positions as fractions of the page height and width. cleanupTiles keeps them sorted
     * and always containing 0.0 and 1.0, so n+1 entries describe n tiles. TileImage reads and
     * changes the same lists.
     */
    private ArrayList<Double> rowList;
    private ArrayList<Double> columnList;
    private InchEdit columnPositionIE;
    private InchEdit rowPositionIE;
    private InchEdit columnWidthIE;
    private InchEdit rowHeightIE;
   
    private TitledButtonPanel equalPanel;
    private JRadioButton equalRadio;
    /**
     * Equal-mode tile size in page units. It starts at the full page size, which gives a single
     * tile.
     */
    private int equalWidth;
    private int equalHeight;
    private InchEdit equalColumnsIE;
    private InchEdit equalRowsIE;
    
    private TitledButtonPanel evenPanel;
    private JRadioButton evenRadio;
    /**
     * Even-mode column and row counts. setEvenMode keeps both at 1 or more, and the
     * calculatePercentagesEvenMode and paint code divide by them.
     */
    private int evenColumns;
    private int evenRows;
    private IntegerEdit evenColumnsSpinner;
    private IntegerEdit evenRowsSpinner;
    
    /**
     * Only MANUAL, EQUAL and EVEN are ever assigned here; setMode maps the overlap variants onto
     * these three.
     */
    private TilingMode tilingMode;
    
    /**
     * acceptPressed becomes true only in accept. While updating is true, stateChanged ignores
     * events, so edits that the code itself writes do not feed back into the lists.
     */
    boolean acceptPressed = false;
    boolean updating = false;
    
    private ISourcePage sourcePage;

    /**
     * Decimal places for the inch edits, set by setDisplayUnits.
     */
    private int precision;
    
    /**
     * tu is used only to apply soft proofing to the scaled preview. The panels are built before
     * setManualMode runs, because that method enables and disables them.
     */
    public ManualTilingDialog(ISourcePage page, ISourceToolUtilities tu, boolean modal)
    {
		super(modal);
		
		sourcePage = page;
		
		ISourceImage in = null;
		
		// Uses the preview rendering when the page has one, and the thumbnail rendering otherwise.
		if (sourcePage.hasPreviewImage() == true)
		{
	    	in = sourcePage.createRendering(SourceRenderHint.PREVIEW, null, null);
		}
		else
		{
	    	in = sourcePage.createRendering(SourceRenderHint.THUMBNAIL, null, null);
		}
		
		ImageDimension imgSize = in.getSize();
		
		ImageIcon img = null;
		RenderedImage thumb = in.getPlanarImage();
		if (thumb!=null)
		{
		    int w;
		    int h;
		    // Multiplies pixel sizes by the display scale so the aspect ratio matches what is
		    // shown, then fits the longer side to 400. For example, 1000x500 at scale 1 gives
		    // w=400 and h=200, and 500x1000 gives 200x400. A square image takes the else branch
		    // and becomes 400x400.
		    double transformedWidth = (thumb.getWidth()*imgSize.getDisplayScaleX());
		    double transformedHeight = (thumb.getHeight()*imgSize.getDisplayScaleY());
		    if (transformedWidth>transformedHeight)
		    {
		    	w = MAX_WIDTH;
		    	h = (int)((transformedHeight * MAX_HEIGHT)/transformedWidth);
		    }
		    else
		    {
		    	w = (int)((transformedWidth * MAX_WIDTH)/transformedHeight);
		    	h = MAX_HEIGHT;
		    }
		   
		    // Scales first, then soft proofs, then wraps the result as a BufferedImage for the
		    // ImageIcon. When getPlanarImage returns null, img stays null and TileImage paints
		    // only the grid in an empty 400x400 area.
		    thumb = tu.applySoftProof(JAICreator.createScaleOp(thumb, w, h, null, null));
		   
		    img = new ImageIcon(ImageUtil.planarToBufferedImage(PlanarImage.wrapRenderedImage(thumb)));
		}
		
		imageWidth = sourcePage.getSize().getWidthmm();
		imageHeight = sourcePage.getSize().getHeightmm();
		
		Rectangle bounds = sourcePage.getSource().getPlacementTarget().getPlacementAreaForPage(0);
		maxTileWidth = bounds.width;
		maxTileHeight = bounds.height;
		// The property string is parsed as a Double and truncated, so a value such as 5.9 becomes
		// 5. Width and height both take this result.
		minTileWidth = minTileHeight =
		(new Double(OnyxApp.getProperty(AboutTab.A_B_C_D("tmdpiavtXahkliR}zlx"), AboutTab.A_B_C_D("2464"))).intValue());
	
		// When marks exist, their padding is worked out at screen resolution scaled by the
		// placement zoom and taken off the maximum tile size.
		ArrayList marks = sourcePage.getSource().getSourceMarks();
		if (marks != null)
		{
		    double zoom = sourcePage.getSource().getPlacementTarget().getZoom();
		    Padding padding = ISourceMarkFactory.Factory.getPadding(marks,
								     Resolution.getScreenResolution().getScaledInstance(zoom,zoom),
								     false);
		    maxTileWidth-=padding.getXPad();
		    maxTileHeight-=padding.getYPad();
		}

		this.setTitle(getString(AboutTab.A_B_C_D("namwfjZtbfdfl")));
		this.setAcceptVisible(true);
		this.setCancelVisible(true);
		this.setListener(this);
		this.setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));

		// The working lists start as a single tile, [0,1].
		rowList = new ArrayList<Double>();
		columnList = new ArrayList<Double>();
		
		rowList.add(0.0);
		rowList.add(1.0);
		columnList.add(0.0);
		columnList.add(1.0);
		
		// In millimeters
		equalWidth = imageWidth;
		equalHeight = imageHeight; 
		
		evenColumns = 1;
		evenRows = 1;
		
		// The position and size edits are capped at the page dimension and stay disabled until
		// setManualMode or mousePressed selects a line or a tile.
		columnPositionIE = new InchEdit();
		columnPositionIE.setmmMaximum(imageWidth);
		columnPositionIE.addChangeListener(this);
		columnPositionIE.setEnabled(false);
		rowPositionIE = new InchEdit();
		rowPositionIE.setmmMaximum(imageHeight);
		rowPositionIE.addChangeListener(this);
		rowPositionIE.setEnabled(false);
		columnWidthIE = new InchEdit();
		columnWidthIE.setmmMaximum(imageWidth);
		columnWidthIE.addChangeListener(this);
		columnWidthIE.setEnabled(false);
		rowHeightIE = new InchEdit();
		rowHeightIE.setmmMaximum(imageHeight);
		rowHeightIE.addChangeListener(this);
		rowHeightIE.setEnabled(false);
		
		equalColumnsIE = new InchEdit();
		// setMinimum is given minTileWidth divided by 2540.0, unlike the mm setters used for the
		// maximum and the value. The initial value is the full page width, which matches
		// equalWidth.
		equalColumnsIE.setMinimum(minTileWidth/2540.0);
		equalColumnsIE.setmmMaximum(imageWidth);
		equalColumnsIE.setmmValue(imageWidth);
		equalColumnsIE.addChangeListener(this);
		equalColumnsIE.setEnabled(false);
		equalRowsIE = new InchEdit();
		equalRowsIE.setMinimum(minTileHeight/2540.0);
		equalRowsIE.setmmMaximum(imageHeight);
		equalRowsIE.setmmValue(imageHeight);
		equalRowsIE.addChangeListener(this);
		equalRowsIE.setEnabled(false);
		
		// Counts how many minimum-size tiles fit across and down. For example, a width of 300 with
		// a minimum of 25 gives 12, and the spinner maximum is the smaller of this and
		// MAX_NUM_COLUMNS.
		int maxCol = ((int)Math.floor((double)imageWidth / minTileWidth));
		int maxRow = ((int)Math.floor((double)imageHeight / minTileHeight));
		
		evenColumnsSpinner = new IntegerEdit();
		evenColumnsSpinner.setMinimum(1);
		evenColumnsSpinner.setMaximum((maxCol > MAX_NUM_COLUMNS)? MAX_NUM_COLUMNS: maxCol);
		evenColumnsSpinner.setValue(evenColumns);
		evenColumnsSpinner.addChangeListener(this);
		evenColumnsSpinner.setEnabled(false);
		evenRowsSpinner = new IntegerEdit();
		evenRowsSpinner.setMinimum(1);
		evenRowsSpinner.setMaximum(maxRow > MAX_NUM_ROWS? MAX_NUM_ROWS: maxRow);
		evenRowsSpinner.setValue(evenRows);
		evenRowsSpinner.addChangeListener(this);
		evenRowsSpinner.setEnabled(false);
		
		// Every edit and spinner gets the preferred size of the first edit so they line up.
		Dimension sz = columnPositionIE.getPreferredSize();
		
		setComponentSize(columnPositionIE, sz);
		setComponentSize(rowPositionIE, sz);
		setComponentSize(columnWidthIE, sz);
		setComponentSize(rowHeightIE, sz);
		setComponentSize(equalColumnsIE, sz);
		setComponentSize(equalRowsIE, sz);
		setComponentSize(evenColumnsSpinner, sz);
		setComponentSize(evenRowsSpinner, sz);
		
		JLabel columnPositionLabel = new JLabel(getString(AboutTab.A_B_C_D("doowjlZxh{d\u0080fca"))+AboutTab.A_B_C_D(";"));
		JLabel rowPositionLabel = new JLabel(getString(AboutTab.A_B_C_D("sov]ukvo}aff"))+AboutTab.A_B_C_D(";"));
		JLabel columnWidthLabel = new JLabel(getString(AboutTab.A_B_C_D("doowjlZqbn\u007fd"))+AboutTab.A_B_C_D(";"));
		JLabel rowHeightLabel = new JLabel(getString(AboutTab.A_B_C_D("sov]mapaa~"))+AboutTab.A_B_C_D(";"));
		JLabel equalColumnsLabel = new JLabel(getString(AboutTab.A_B_C_D("doowjlv"))+AboutTab.A_B_C_D(";"));
		JLabel equalRowsLabel = new JLabel(getString(AboutTab.A_B_C_D("sovq"))+AboutTab.A_B_C_D(";"));
		JLabel evenColumnsLabel = new JLabel(getString(AboutTab.A_B_C_D("doowjlv"))+AboutTab.A_B_C_D(";"));
		JLabel evenRowsLabel = new JLabel(getString(AboutTab.A_B_C_D("sovq"))+AboutTab.A_B_C_D(";"));
		
		// Every label is widened to the widest label so the edits line up in columns.
		Dimension size = new Dimension(columnPositionLabel.getPreferredSize());
		size.width = Math.max(size.width, rowPositionLabel.getPreferredSize().width);
		size.width = Math.max(size.width, columnWidthLabel.getPreferredSize().width);
		size.width = Math.max(size.width, rowHeightLabel.getPreferredSize().width);
		size.width = Math.max(size.width, equalColumnsLabel.getPreferredSize().width);
		size.width = Math.max(size.width, equalRowsLabel.getPreferredSize().width);
		size.width = Math.max(size.width, evenColumnsLabel.getPreferredSize().width);
		size.width = Math.max(size.width, evenRowsLabel.getPreferredSize().width);
		
		setComponentSize(columnPositionLabel, size);
		setComponentSize(rowPositionLabel, size);
		setComponentSize(columnWidthLabel, size);
		setComponentSize(rowHeightLabel, size);
		setComponentSize(equalColumnsLabel, size);
		setComponentSize(equalRowsLabel, size);
		setComponentSize(evenColumnsLabel, size);
		setComponentSize(evenRowsLabel, size);

		JPanel panel = new JPanel();

		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		StackedBorderLayout layout = new StackedBorderLayout(5,5);

		panel.setLayout(layout);

		tileImage = new TileImage(img);

		panel.add(tileImage, AboutTab.A_B_C_D("Demxbx"));

		// Each mode panel is headed by its radio button. The radios are not in a ButtonGroup, so
		// the set*Mode methods select one radio and clear the other two themselves.
		manualRadio = new JRadioButton(getString(AboutTab.A_B_C_D("namwfjZtbfdfl")));
		manualRadio.setFocusable(false);
		manualRadio.addActionListener(this);

		manualPanel = new TitledButtonPanel(manualRadio);

		JPanel manualPanelView = new JPanel();

		manualPanelView.setLayout(new BoxLayout(manualPanelView, BoxLayout.X_AXIS));

		JPanel predefinedSpinnersPanel = new JPanel();
		predefinedSpinnersPanel.setLayout(new BoxLayout(predefinedSpinnersPanel, BoxLayout.Y_AXIS));

		JPanel customSpinnersPanel = new JPanel();
		customSpinnersPanel.setLayout(new BoxLayout(customSpinnersPanel, BoxLayout.Y_AXIS));

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(columnPositionLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(columnPositionIE);
		predefinedSpinnersPanel.add(panel1);
		predefinedSpinnersPanel.add(Box.createVerticalStrut(5));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(rowPositionLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(rowPositionIE);
		predefinedSpinnersPanel.add(panel1);
		predefinedSpinnersPanel.add(Box.createVerticalStrut(5));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(columnWidthLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(columnWidthIE);
		customSpinnersPanel.add(panel1);
		customSpinnersPanel.add(Box.createVerticalStrut(5));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(rowHeightLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(rowHeightIE);
		customSpinnersPanel.add(panel1);
		customSpinnersPanel.add(Box.createVerticalStrut(5));

		manualPanelView.add(predefinedSpinnersPanel);
		manualPanelView.add(customSpinnersPanel);

		manualPanel.setView(manualPanelView);
		panel.add(manualPanel, AboutTab.A_B_C_D("Toxxm"));

		equalRadio = new JRadioButton(getString(AboutTab.A_B_C_D("uiokkcZfrWzcwi")));
		equalRadio.setFocusable(false);
		equalRadio.addActionListener(this);

		equalPanel = new TitledButtonPanel(equalRadio);

		JPanel equalPanelView = new JPanel();

		equalPanelView.setLayout(new BoxLayout(equalPanelView, BoxLayout.X_AXIS));

		JPanel columnsPanel = new JPanel();
		columnsPanel.setLayout(new BoxLayout(columnsPanel, BoxLayout.Y_AXIS));

		JPanel rowsPanel = new JPanel();
		rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.Y_AXIS));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(equalColumnsLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(equalColumnsIE);
		columnsPanel.add(panel1);
		columnsPanel.add(Box.createVerticalStrut(5));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(equalRowsLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(equalRowsIE);
		rowsPanel.add(panel1);
		rowsPanel.add(Box.createVerticalStrut(5));

		equalPanelView.add(columnsPanel);
		equalPanelView.add(rowsPanel);

		equalPanel.setView(equalPanelView);
		panel.add(equalPanel, AboutTab.A_B_C_D("Toxxm"));

		evenRadio = new JRadioButton(getString(AboutTab.A_B_C_D("uiokkcZfrW\u007fcai")));
		evenRadio.setFocusable(false);
		evenRadio.addActionListener(this);

		evenPanel = new TitledButtonPanel(evenRadio);

		JPanel evenPanelView = new JPanel();

		evenPanelView.setLayout(new BoxLayout(evenPanelView, BoxLayout.X_AXIS));

		JPanel colsPanel = new JPanel();
		colsPanel.setLayout(new BoxLayout(colsPanel, BoxLayout.Y_AXIS));

		JPanel rowsPanel2 = new JPanel();
		rowsPanel2.setLayout(new BoxLayout(rowsPanel2, BoxLayout.Y_AXIS));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(evenColumnsLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(evenColumnsSpinner);
		colsPanel.add(panel1);
		colsPanel.add(Box.createVerticalStrut(5));

		panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
		panel1.add(evenRowsLabel);
		panel1.add(Box.createHorizontalStrut(5));
		panel1.add(evenRowsSpinner);
		rowsPanel2.add(panel1);
		rowsPanel2.add(Box.createVerticalStrut(5));

		evenPanelView.add(colsPanel);
		evenPanelView.add(rowsPanel2);

		evenPanel.setView(evenPanelView);
		panel.add(evenPanel, AboutTab.A_B_C_D("Toxxm"));

		panel.add(new JLabel(getString(AboutTab.A_B_C_D("jpucimcY}agoTal}dqvw"))), AboutTab.A_B_C_D("Toxxm"));

		this.setView(panel);

		// Starts in manual mode. draggingRow and draggingColumn are still 0, so the first tile is
		// selected and its width and height edits are enabled.
		setManualMode(rowList, columnList);
		
		// Units and precision are applied last, once all six inch edits exist.
		setDisplayUnits();
    }
    
    /**
     * Pins all four sizes so BoxLayout neither stretches nor shrinks the component.
     */
    private void setComponentSize(Component component, Dimension size)
    {
		component.setSize(size);
		component.setPreferredSize(size);
		component.setMaximumSize(size);
		component.setMinimumSize(size);
    }
    
    /*
     * Returns the selected tiling mode.
     */
    public TilingMode getTilingMode()
    {
		return tilingMode;
    }
    
    /*
     * Call these methods only if the operation was successful
     */
    public ArrayList<Double> getRowList()
    {
		// Only call after acceptPressed is true; sourcePage is cleared by cancel and cleanup. Both
		// lists are built in every branch because normalizeColRow takes the column and row lists
		// together. In manual mode the lists are copied first, so the stored lists stay unchanged.
		ArrayList<Double> rows = null;
	
		if (tilingMode == TilingMode.MANUAL)
		{
		    ArrayList<Double> cList = new ArrayList<Double>(columnList);
		    ArrayList<Double> rList = new ArrayList<Double>(rowList);
	    	sourcePage.getRotateFlip().normalizeColRow(cList, rList);
	    	
		    rows = rList;
		}
		else if (tilingMode == TilingMode.EQUAL)
		{
		    ArrayList<Double> tmpList = new ArrayList<Double>();
		    ArrayList<Double> rList = new ArrayList<Double>();
		    // Equal mode turns the tile size into split fractions. For example, a width of 100
		    // with tiles of 30 gives [0, .3, .6, .9, 1].
		    calculatePercentagesEqualMode(tmpList, equalWidth, imageWidth);
		    calculatePercentagesEqualMode(rList, equalHeight, imageHeight);
		    sourcePage.getRotateFlip().normalizeColRow(tmpList, rList);
		    
		    rows = rList;
		}
		else if (tilingMode == TilingMode.EVEN)
		{
		    ArrayList<Double> tmpList = new ArrayList<Double>();
		    ArrayList<Double> rList = new ArrayList<Double>();
		    calculatePercentagesEvenMode(tmpList, evenColumns, imageWidth);
		    calculatePercentagesEvenMode(rList, evenRows, imageHeight);
		    sourcePage.getRotateFlip().normalizeColRow(tmpList, rList);
		    
		    rows = rList;
		}
	    return rows;
    }
    
    /*
     * Call these methods only if the operation was successful
     */
    public ArrayList<Double> getColumnList()
    {
		// Mirrors getRowList and returns the column side of the same normalizeColRow call, so both
		// getters agree for any mode.
		ArrayList<Double> columns = null;
	
		if (tilingMode == TilingMode.MANUAL)
		{
		    ArrayList<Double> cList = new ArrayList<Double>(columnList);
		    ArrayList<Double> rList = new ArrayList<Double>(rowList);
		    sourcePage.getRotateFlip().normalizeColRow(cList, rList);
		    	    
		    columns = cList;
		}
		else if (tilingMode == TilingMode.EQUAL)
		{
		    ArrayList<Double> cList = new ArrayList<Double>();
		    ArrayList<Double> rList = new ArrayList<Double>();
		    calculatePercentagesEqualMode(cList, equalWidth, imageWidth);
		    calculatePercentagesEqualMode(rList, equalHeight, imageHeight);
		    sourcePage.getRotateFlip().normalizeColRow(cList, rList);

		    columns = cList;
		}
		else if (tilingMode == TilingMode.EVEN)
		{
		    ArrayList<Double> cList = new ArrayList<Double>();
		    ArrayList<Double> rList = new ArrayList<Double>();
		    calculatePercentagesEvenMode(cList, evenColumns, imageWidth);
		    calculatePercentagesEvenMode(rList, evenRows, imageHeight);
		    sourcePage.getRotateFlip().normalizeColRow(cList, rList);
		    
		    columns = cList;
		}
	    return columns;
    }
    
    /*
     * Fills the list with the split positions (0..1) for the equal mode
     */
    private void calculatePercentagesEqualMode(ArrayList<Double> list, double tileSize, double imageSize)
    {
    	// Counts tiles as the number of tileSize steps from imageSize down to above 0, which is
    	// the size divided by the tile, rounded up. For example, 100 and 30 step through 100, 70,
    	// 40 and 10, so count is 4 and the list is [0, .3, .6, .9, 1]; the last tile is the
    	// 10-unit remainder. A tileSize of at least imageSize gives [0,1].
    	int count = 0;
    	for (double index = imageSize; index > 0; index-=tileSize)
    	{
    		count++;
    	}
    	
    	list.add(0.0);
    	for (int i = 1; i < count; ++i)
	   	{
    		list.add((i*tileSize)/imageSize);
    	}
    	list.add(1.0);
    }
    
    /*
     * Fills the list with the split positions (0..1) for the even mode
     */
    private void calculatePercentagesEvenMode(ArrayList<Double> list, int count, double imageSize)
    {
    	// Divides the page into count equal parts. For example, count 3 gives [0, 1/3, 2/3, 1] and
    	// count 1 gives [0,1]; count must be 1 or more.
    	double tileSize = imageSize/count;
    	list.add(0.0);
    	for (int i = 1; i < count; ++i)
    	{
    		list.add((i*tileSize)/imageSize);
    	}
    	list.add(1.0);
    }
    
    /*
     * Call this method to get the tile size for the equal mode
     */
    public Dimension getColumnRowSize()
    {
    	// Returns the equal-mode size in whatever mode is active; the fields keep their last
    	// equal-mode values.
    	return new Dimension(equalWidth, equalHeight);
    }
    
    /*
     * Load or restore a saved result.
     */
    public void setMode(TilingPolicy type, ArrayList<Double> columnList, ArrayList<Double> rowList)
    {
    	// Works on copies of the given lists after adjustColRow, so the caller's lists are
    	// untouched. Unknown modes fall back to a single manual tile.
    	TilingMode mode = type.mode;
	
    	ArrayList<Double> cList = new ArrayList<Double>(columnList);
    	ArrayList<Double> rList = new ArrayList<Double>(rowList);
    	sourcePage.getRotateFlip().adjustColRow(cList, rList);

    	if (mode == TilingMode.MANUAL ||
    		mode == TilingMode.MANUAL_OVERLAP)
    	{
    		setManualMode(cList, rList);
    	}
    	else if (mode == TilingMode.EQUAL ||
    			mode == TilingMode.EQUAL_OVERLAP)
    	{
    		// With a 90 or 270 degree rotation the saved width and height are swapped before the
    		// edits are filled.
    		if (sourcePage.getRotateFlip().isRotated90_270())
    		{
    			setEqualMode(type.rowHeight, type.columnWidth);
    		}
    		else
    		{
    			setEqualMode(type.columnWidth, type.rowHeight);
    		}
    	}
    	else if (mode == TilingMode.EVEN ||
    			mode == TilingMode.EVEN_OVERLAP)
    	{
    		// Even counts come from the list sizes. For example, [0, .5, 1] gives 2; a list of one
    		// entry would give 0, which setEvenMode raises to 1.
    		setEvenMode(cList.size()-1, rList.size()-1);
    	}
    	else
    	{
    		setManualMode(null, null);
    	}
    }
    
    /**
     * A null for either list resets both to a single tile. The lists passed in become the working
     * lists themselves, not copies. Every edit is disabled first, and then the current selection
     * decides which edits come back on.
     */
    private void setManualMode(ArrayList<Double> columnList, ArrayList<Double> rowList)
    {
		tilingMode = TilingMode.MANUAL;
	
		if (columnList == null || rowList == null)
		{
		    columnList = new ArrayList<Double>();
		    columnList.add(0.0);
		    columnList.add(1.0);
		    rowList = new ArrayList<Double>();
		    rowList.add(0.0);
		    rowList.add(1.0);
		}
	
		this.rowList = rowList;
		this.columnList = columnList;
		
		manualPanel.setEnabled(true);
		columnPositionIE.setEnabled(false);
		rowPositionIE.setEnabled(false);
		columnWidthIE.setEnabled(false);
		rowHeightIE.setEnabled(false);
		equalPanel.setEnabled(false);
		evenPanel.setEnabled(false);
		equalRadio.setSelected(false);
		manualRadio.setSelected(true);
		evenRadio.setSelected(false);
	
		repaintPanels();
		// cleanupTiles must run before the selection is read, because it sorts, merges lines that
		// are too close, and re-indexes draggingRow and draggingColumn, possibly to -1.
		tileImage.cleanupTiles();
		
		// A single selected line enables its position edit. A selected tile enables the size
		// edits, filled from the gap to the next line. For example, rows [0, .5, 1] with
		// draggingRow 0 and height 200 show 100. With no selection, all four edits stay disabled.
		if ((draggingRow > -1) ^ (draggingColumn > -1))
		{
		    if (draggingRow > -1)
		    {
				columnPositionIE.setEnabled(false);
				rowPositionIE.setEnabled(true);
				columnWidthIE.setEnabled(false);
				rowHeightIE.setEnabled(false);
				rowPositionIE.setmmValue(this.rowList.get(draggingRow) * imageHeight);
		    }
		    else if (draggingColumn > -1)
		    {
				columnPositionIE.setEnabled(true);
				rowPositionIE.setEnabled(false);
				columnWidthIE.setEnabled(false);
				rowHeightIE.setEnabled(false);
				columnPositionIE.setmmValue(this.columnList.get(draggingColumn) * imageWidth);
		    }
		}
		else if (draggingRow > -1 && draggingColumn > -1)
		{
		    columnPositionIE.setEnabled(false);
		    rowPositionIE.setEnabled(false);
		    columnWidthIE.setEnabled(true);
		    rowHeightIE.setEnabled(true);
		    rowHeightIE.setmmValue((this.rowList.get(draggingRow+1) -
		    		this.rowList.get(draggingRow)) * imageHeight);
		    columnWidthIE.setmmValue((this.columnList.get(draggingColumn+1) -
		    		this.columnList.get(draggingColumn)) * imageWidth);
		}
	
		tileImage.repaint(); 
    }
    
    /**
     * Stores the size and copies it into the edits. updating is not set, so any change event the
     * edits fire goes through stateChanged, which floors the size at the minimum.
     */
    private void setEqualMode(int width, int height)
    {
		tilingMode = TilingMode.EQUAL;
	
		equalWidth = width;
		equalHeight = height;
		
		equalColumnsIE.setmmValue(width);
		equalRowsIE.setmmValue(height);
	
		manualPanel.setEnabled(false);
		equalPanel.setEnabled(true);
		evenPanel.setEnabled(false);
		manualRadio.setSelected(false);
		equalRadio.setSelected(true);
		evenRadio.setSelected(false);
	
		repaintPanels();
		tileImage.repaint();
    }
    
    /**
     * Counts below 1 are raised to 1 before they reach the fields, because the even-mode code
     * divides by them.
     */
    private void setEvenMode(int columns, int rows)
    {
		tilingMode = TilingMode.EVEN;
	
		if (columns < 1)
		{
		    columns = 1;
		}
		
		if (rows < 1)
		{
		    rows = 1;
		}
	
		evenColumns = columns;
		evenRows = rows;
	
		evenColumnsSpinner.setValue(columns);
		evenRowsSpinner.setValue(rows);
	
		manualPanel.setEnabled(false);
		equalPanel.setEnabled(false);
		evenPanel.setEnabled(true);
		manualRadio.setSelected(false);
		equalRadio.setSelected(false);
		evenRadio.setSelected(true);
	
		repaintPanels();
		tileImage.repaint();
    }
    
    /**
     * Because the radios are not grouped, the radio of the previous mode is still selected when
     * the manual radio fires. setColumnsRows uses this to turn the previous equal or even grid
     * into manual lines the user can then change. Leaving manual mode keeps the lists for later.
     * Events from any other source go to BasicDialog.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
		if (e.getSource()== manualRadio)
		{
		    if (tilingMode != TilingMode.MANUAL) setColumnsRows();
		    setManualMode(columnList, rowList);
		}
		else if (e.getSource() == equalRadio)
		{
		    setEqualMode(equalWidth, equalHeight);
		}
		else if (e.getSource() == evenRadio)
		{
		    setEvenMode(evenColumns, evenRows);
		}
		else
		{
		    super.actionPerformed(e);
		}
    }
    
    private void repaintPanels()
    {
		manualPanel.repaint();
		evenPanel.repaint();
		equalPanel.repaint();
    }
    
    /**
     * Rebuilds both lists from the selected non-manual mode by stepping from 0 up to the page
     * size. For example, a width of 100 with tiles of 30 gives [0, .3, .6, .9, 1]. If neither
     * radio is selected, the lists stay empty until cleanupTiles adds 0 and 1.
     */
    private void setColumnsRows()
    {
		columnList.clear();
		rowList.clear();
		if (equalRadio.isSelected())
		{	 
		    for (int x=0; x<imageWidth; x+=equalWidth)
		    {
				columnList.add(((double)x/imageWidth));
		    } 
		    columnList.add(1.0);
		    for (int y=0; y<imageHeight; y+=equalHeight)
		    {
				rowList.add(((double)y/imageHeight));
		    }
		    rowList.add(1.0);
		}
		else if (evenRadio.isSelected())
		{
		    double columnWidth = ((double)imageWidth/evenColumns);
		    double rowHeight = ((double)imageHeight/evenRows);
	      
		    for (double x=0; x<imageWidth; x+=columnWidth)
		    {	 
		    	columnList.add((x/imageWidth));
		    } 
		    columnList.add(1.0);
	      
		    for (double y=0; y<imageHeight; y+=rowHeight)
		    {
		    	rowList.add((y/imageHeight));
			}
		    rowList.add(1.0);
	    }
    }
    
    /**
     * While updating is set, every event is dropped. A position edit moves the selected line to
     * the value divided by the page size; for example, 50 on a width of 200 puts the line at 0.25.
     * Position events during a mouse drag are ignored, because mouseDragged has already written
     * the list and fills the edit itself.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
    	if (updating) return;
    	
		if (e.getSource() == columnPositionIE)
		{
		    if (tileImage.isDragging()) return;
		    
		    if (draggingColumn > -1)
		    {
		    	columnList.set(draggingColumn, (columnPositionIE.getmmValue()/imageWidth));
				tileImage.update();
		    }
		}
		else if (e.getSource() == rowPositionIE)
		{
		    if (tileImage.isDragging()) return;
		   
		    if (draggingRow > -1)
		    {
		    	rowList.set(draggingRow, (rowPositionIE.getmmValue()/imageHeight));
				tileImage.update();
		    }
		}
		else if (e.getSource() == columnWidthIE)
		{
		    if (updating) return;
		    
			if (draggingColumn == -1) return;
		    
			// Width edit: diff is how far the tile's right line must move. That line and every
			// later interior line move by diff, so the tiles after it keep their widths. For
			// example, [0, .25, .5, 1] with draggingColumn 0, width 200 and a new width of 80
			// gives diff .15 and the list [0, .4, .65, 1].
			int index = draggingColumn + 1;

			double diff = columnList.get(draggingColumn) +
				columnWidthIE.getmmValue() / imageWidth - columnList.get(index);
		
			// When the tile ends at the last line, that line itself moves. If it moves past 1.0 it
			// is dropped below, and if it moves inward, cleanupTiles adds 1.0 back, which creates
			// a new tile at the end.
			if (index == (columnList.size()-1))
			{
			    columnList.set(index, columnList.get(index) + diff);
			}
			else
			{
			    for (int i = index; i < columnList.size()-1; ++i)
			    {
			    	columnList.set(i, columnList.get(i) + diff);
				}
			}
		
			// Removes by value every line pushed past the page edge.
			ArrayList<Double> removeList = new ArrayList<Double>();
			for (Double d : columnList)
			{
				if (d > 1.0) removeList.add(d);
			}

			for (Double d : removeList)
			{
			    columnList.remove(d);
			}

			// After cleanup the edit is set to the width that actually resulted, which can differ
			// after merging. updating stops that write from coming back into this handler.
			tileImage.update();
			
			updating = true;
			columnWidthIE.setmmValue((columnList.get(draggingColumn+1) - columnList.get(draggingColumn)) * imageWidth);
			updating = false;
		}
		else if (e.getSource() == rowHeightIE)
		{
		    if (updating) return;
		   
			if (draggingRow == -1) return;
			
			// Row height edit, with the same shifting, trimming and write-back as the column width
			// edit above.
			int index = draggingRow + 1;

			double diff = rowList.get(draggingRow) + rowHeightIE.getmmValue() / imageHeight -
								  rowList.get(index);
			
			if (index == (rowList.size() - 1))
			{
			    rowList.set(index, rowList.get(index) + diff);
			}
			else
			{
			    for (int i = index; i < rowList.size() - 1; ++i)
			    {
			    	rowList.set(i, rowList.get(i) + diff);
			    }
			}
		
			ArrayList<Double> removeList = new ArrayList<Double>();
			for (Double d : rowList)
			{
				if (d > 1.0) removeList.add(d);
			}
			for (Double d : removeList)
			{
			    rowList.remove(d);
			}
			tileImage.update();
		
			updating = true;
			rowHeightIE.setmmValue((rowList.get(draggingRow+1) - rowList.get(draggingRow)) * imageHeight);
			updating = false;
		}
		else if (e.getSource() == equalColumnsIE)
		{
			// The equal-mode size is truncated to int and held at the minimum tile size or above;
			// it is never checked against the maximum, and over-large tiles are only shaded.
			equalWidth = (int)equalColumnsIE.getmmValue();
			if (equalWidth < minTileWidth) equalWidth = minTileWidth;
			tileImage.update();
		}
		else if (e.getSource() == equalRowsIE)
		{
			equalHeight = (int)equalRowsIE.getmmValue();
			if (equalHeight < minTileHeight) equalHeight = minTileHeight;
			tileImage.update();
		}
		else if (e.getSource() == evenColumnsSpinner)
		{
		    // Even counts are taken directly; the spinner bounds set in the constructor keep them
		    // between 1 and the computed maximum.
		    evenColumns = evenColumnsSpinner.getValue();
		    tileImage.update();
		}
		else if (e.getSource() == evenRowsSpinner)
		{
		    evenRows = evenRowsSpinner.getValue();
		    tileImage.update();
		} 
    }
 
    /*
     * BasicDialog Interface methods
     */
    
    /*
     * Returns true if the user presses the accept button
     */
    public boolean acceptPressed()
    {
    	// True only after accept; the result getters should be used only then.
    	return acceptPressed;
    }
    
    public void accept()
    {
		// The flag is set before dispose so it can be read once the dialog has closed.
		acceptPressed = true;
		dispose();
    }
    
    public void cancel()
    {
		// Clearing sourcePage means getRowList, getColumnList and setMode cannot be used after
		// cancel or cleanup.
		sourcePage = null;
		dispose();
    }
    
    public void cleanup()
    { 
		sourcePage = null;
    }
    
    public void help()
    {
    }
    
    // Sets the display units based on their current value
    private void setDisplayUnits()
    {
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing or other value
		// selects inches. The even spinners are IntegerEdits and get no units.
		String metric = OnyxApp.getProperty(AboutTab.A_B_C_D("newrng"));
		
		if (Boolean.parseBoolean(metric))
		{
		    columnPositionIE.setDisplay(DISPLAY_TYPE.CENTIMETERS);
		    rowPositionIE.setDisplay(DISPLAY_TYPE.CENTIMETERS);
		    columnWidthIE.setDisplay(DISPLAY_TYPE.CENTIMETERS);
		    rowHeightIE.setDisplay(DISPLAY_TYPE.CENTIMETERS);
		    equalColumnsIE.setDisplay(DISPLAY_TYPE.CENTIMETERS);
		    equalRowsIE.setDisplay(DISPLAY_TYPE.CENTIMETERS);
		}
		else
		{
		    columnPositionIE.setDisplay(DISPLAY_TYPE.INCHES);
		    rowPositionIE.setDisplay(DISPLAY_TYPE.INCHES);
		    columnWidthIE.setDisplay(DISPLAY_TYPE.INCHES);
		    rowHeightIE.setDisplay(DISPLAY_TYPE.INCHES);
		    equalColumnsIE.setDisplay(DISPLAY_TYPE.INCHES);
		    equalRowsIE.setDisplay(DISPLAY_TYPE.INCHES);
		}
	
		String decimalPlaces = OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig"));
		// If the property is missing, a default is stored back for later use and 1 is used for
		// this dialog. A value that is not an integer makes Integer.parseInt throw.
		if (decimalPlaces != null)
		{
		    precision = Integer.parseInt(decimalPlaces);
		}
		else
		{
		    OnyxApp.setProperty(AboutTab.A_B_C_D("qthanwpig"), AboutTab.A_B_C_D("2"));
		    precision = 1;
		}
		
		columnPositionIE.setPrecision(precision);
		rowPositionIE.setPrecision(precision);
		columnWidthIE.setPrecision(precision);
		rowHeightIE.setPrecision(precision);
		equalColumnsIE.setPrecision(precision);
		equalRowsIE.setPrecision(precision);
    }
    
    /**
     * Looks up the string in the resources registered for this class.
     */
    public static String getString(String id)
    {
		//Get the translated string using this class as the key
		return ResourceProvider.Factory.getInstance().getString(ManualTilingDialog.class, id);
    }
    
    /* * * * * * * * * * * * * * * * * * * * * * * * * *
     * Define the "TileImage" class                     *
     * * * * * * * * * * * * * * * * * * * * * * * * * */
    private class TileImage extends JLabel implements MouseListener, MouseMotionListener
    {
    	/**
    	 * Half-width in pixels of the hit zone around a line and of the highlight band, and also
    	 * the smallest pixel gap cleanupTiles allows between adjacent lines.
    	 */
    	private static final int TOLERANCE = 3;
    	
		/**
		 * The cursors also carry state: mouseMoved sets one on the dialog, and mousePressed
		 * compares the dialog's cursor with them to decide between line and tile selection.
		 */
		private final Cursor MOUSE_ROW = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		private final Cursor MOUSE_COLUMN = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		private final Cursor MOUSE_DEFAULT = Cursor.getDefaultCursor();
		private boolean dragging = false;
		private Image image;
		/**
		 * Size of the scaled image. Paint, mousePressed, mouseDragged and mouseMoved all centre it
		 * with the same ((width-w)/2, (height-h)/2) origin, so their coordinates agree.
		 */
		private int w;
		private int h;
		
		/**
		 * Fixes the component at the preview box size. With no icon, the full box is used as the
		 * drawing area and image stays null.
		 */
		public TileImage(ImageIcon img)
		{
		    super();
			
		    Dimension size = new Dimension(MAX_WIDTH, MAX_HEIGHT);
	
		    setPreferredSize(size);
		    setSize(size);
		    setMaximumSize(size);
		    setMinimumSize(size);
				
		    addMouseListener(this);
		    addMouseMotionListener(this);
				
		    if (img == null)
		    {
				w = MAX_WIDTH;
				h = MAX_HEIGHT;
				return;
		    }
		    
		    int imageW = img.getIconWidth();
		    int imageH = img.getIconHeight();
			
		    double factor = 1;  
		    double aspectRatio = (double)imageW/imageH;
			
		    // Fits the longer side to the box. For example, a 300x150 icon gives a factor of
		    // 400/300 and becomes 400x200.
		    if ( aspectRatio >= 1.0)
		    {
				factor = (double)MAX_WIDTH / imageW;
		    }
		    else if (aspectRatio < 1.0)
		    {
				factor = (double)MAX_HEIGHT / imageH;
		    }
		
		    w = (int)(imageW * factor);
		    h = (int)(imageH * factor);
		
		    image = img.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH);
		}
		
		public void update()
		{
		    cleanupTiles();
		    repaint();
		}
		
		public boolean isDragging()
		{
		    return dragging;
		}
	
		/**
		 * Paints the image, then the grid for the current mode, then shades tiles outside the
		 * min/max range, and finally draws a dashed border.
		 */
		@Override
		public void paint(Graphics g)
		{
		    super.paint(g);
		    
		    int width = getWidth();
		    int height = getHeight();
	
		    int x = (width-w) / 2;
		    int y = (height-h) / 2;
	
		    //Draw the image
		    Graphics2D g2d = (Graphics2D)g;
		    if (image != null) g.drawImage(image, x, y, null);
	
		    if (tilingMode == TilingMode.MANUAL)
		    {
				// Highlight the selected line or tile
				if (draggingRow > -1 || draggingColumn > -1)
				{
				    g.setColor(new Color(255, 255, 255, 128));
				}
				
				// A selected line gets a band 2*TOLERANCE pixels high or wide. A selected tile
				// gets four such bands along its edges, from its own lines to the next ones.
				if ((draggingRow > -1) ^ (draggingColumn > -1))
				{
				    if (draggingRow > -1)
				    {
				    	g.fillRect(x, y + (int)(h * rowList.get(draggingRow)) - TOLERANCE, w, TOLERANCE*2);
				    }
				    if (draggingColumn > -1)
				    {
						g.fillRect(x + (int)(w * columnList.get(draggingColumn)) - TOLERANCE, y, TOLERANCE*2, h);
				    }
				}
				else if (draggingRow > -1 && draggingColumn > -1)
				{
				    int x1 = x + (int)(w * columnList.get(draggingColumn));
				    int x2 = x + (int)(w * columnList.get(draggingColumn+1));
				    int y1 = y + (int)(h * rowList.get(draggingRow));
				    int y2 = y + (int)(h * rowList.get(draggingRow+1));
				    
				    g.fillRect(x1, y1 - TOLERANCE, x2-x1, TOLERANCE*2);
				    g.fillRect(x1, y2 - TOLERANCE, x2-x1, TOLERANCE*2);
				    g.fillRect(x1-TOLERANCE, y1, TOLERANCE*2, y2-y1);
				    g.fillRect(x2-TOLERANCE, y1, TOLERANCE*2, y2-y1);
				}
		
			    
			    // Draw rows
			    int y1;
			    for (Double d : rowList)
			    {
					y1 = y + (int)(h * d);
					// The 1.0 line is clamped to the last pixel so it stays inside the image
					// rather than on the border.
					if (y1 > y+h-1) y1 = y+h-1;
					ImageUtil.drawDashedLine(g, x, y1, x+w-1, y1, 5, 5, Color.WHITE, Color.BLACK);
			    }
		
			    // Draw columns
			    int x1;
			    for (Double d : columnList)
			    {
					x1 = x + (int)(w * d);
					if (x1 > x+w-1) x1 = x+w-1;
					ImageUtil.drawDashedLine(g, x1, y, x1, y+h-1, 5, 5, Color.WHITE, Color.BLACK);
			    }
		
			    // Create an array of column points and make sure 0,1 are in it for sorting
			    ArrayList<Double> columns = new ArrayList<Double>(columnList);
			    if (!columns.contains(0.0)) columns.add(0.0);
			    if (!columns.contains(1.0)) columns.add(1.0);
			    Collections.sort(columns);
		
			    // Create an array of row points and make sure 0,1 are in it for sorting
			    ArrayList<Double> rows = new ArrayList<Double>(rowList);
			    if (!rows.contains(0.0)) rows.add(0.0);
			    if (!rows.contains(1.0)) rows.add(1.0);
			    Collections.sort(rows);
		
			    // Highlight invalid tiles
			    for (Double row : rows)
			    {
			    	// skip the first entry
					if (rows.indexOf(row) == 0) continue;
						    
					for (Double col : columns)
					{
					    // skip the first entry
					    if (columns.indexOf(col) == 0) continue;
					    
					    int th = (int)Math.round(imageHeight * (row - rows.get(rows.indexOf(row)-1)));
					    int tw = (int)Math.round(imageWidth * (col - columns.get(columns.indexOf(col)-1)));
					    
					    if (th > maxTileHeight || tw > maxTileWidth ||
								th < minTileHeight || tw < minTileWidth)
					    {
							// draw this tile
							x1 = x + (int)(w * columns.get(columns.indexOf(col)-1));
							int x2 = x + (int)(w * col);
							y1 = y + (int)(h * rows.get(rows.indexOf(row)-1));
							int y2 = y + (int)(h * row); 
							
						    g2d.setPaint(new GradientPaint(x1,y1,new Color(192,192,192,128),
								  x2,y2,new Color(64,64,64,128))); 
							    			
						    g.fillRect(x1, y1, x2-x1, y2-y1);
					    }			
					}
			    }
		
			    // Sets the graphics back to overwrite painting mode.
			    g.setPaintMode();		
			}
		    else if (tilingMode == TilingMode.EQUAL)
		    {
			// Equal lines are drawn every equalHeight and every equalWidth from 0; the last tile
			// holds the remainder.
			for (double y2=0; y2<imageHeight; y2+=equalHeight)
			{
				int hMark = (int)((y2 / imageHeight) * h);
				
				ImageUtil.drawDashedLine(g, x, y+hMark, x+w-1, y+hMark, 5, 5, 
								Color.WHITE, Color.BLACK);
			}
		
			for (double x2=0; x2<imageWidth; x2+=equalWidth)
			{
				int wMark = (int)((x2 / imageWidth) * w); 
				ImageUtil.drawDashedLine(g, x+wMark, y, x+wMark, y+h-1, 5, 5, 
								Color.WHITE, Color.BLACK);
			}
		
			// Validity uses the size clipped at the page edge. For example, a width of 100 with
			// tiles of 30 leaves a last tile 10 wide, which is shaded if it is below minTileWidth.
			for (double y2=0; y2<imageHeight; y2+=equalHeight)
			{
				for (double x2=0; x2<imageWidth; x2+=equalWidth)
				{
					int x1 = x + (int)((x2*w) / imageWidth);
					int x3 = x + (int)((Math.min(imageWidth,
								(x2+equalWidth))*w) / imageWidth);
				
					int y1 = y + (int)((y2*h) / imageHeight);
					int y3 = y + (int)((Math.min(imageHeight, 
								(y2+equalHeight))*h) / imageHeight);
	
				    boolean hInvalid = false;
				    boolean wInvalid = false;
	
			    	if ((Math.min(imageWidth, x2+equalWidth) - x2 > maxTileWidth) || 
			    			(Math.min(imageWidth, x2+equalWidth) - x2 < minTileWidth))
			    	{
			    		wInvalid = true;
			    	}
			    	
			    	if ((Math.min(imageHeight, y2+equalHeight) - y2) > maxTileHeight ||
			    			(Math.min(imageHeight, y2+equalHeight) - y2) < minTileHeight)
			    	{
			    		hInvalid = true;
			    	}
	
					if (hInvalid || wInvalid)
					{
			    	    g2d.setPaint(new GradientPaint(x1,y1,new Color(192,192,192,128),
			    			x3,y3,new Color(64,64,64,128))); 
			    				    							    	
						g.fillRect(x1, y1, x3-x1, y3-y1);	
					}						
				}
			}
		    }
		    else if (tilingMode == TilingMode.EVEN)
		    {
			// Even lines use the exact fractional step, so they fall evenly across the image.
			double wMark = ((double)imageWidth / evenColumns);
			double hMark = ((double)imageHeight / evenRows);
				
			for (double y2=0; y2<imageHeight; y2+=hMark)
			{
				int yMark = (int)((y2 / imageHeight) * h); 
				ImageUtil.drawDashedLine(g, x, y+yMark, x+w-1, y+yMark, 5, 5, 
								Color.WHITE, Color.BLACK);
			}
		
			for (double x2=0; x2<imageWidth; x2+=wMark)
			{
				int xMark = (int)((x2 / imageWidth) * w);
				ImageUtil.drawDashedLine(g, x+xMark, y, x+xMark, y+h-1, 5, 5, 
								Color.WHITE, Color.BLACK);
			}
		
			// The integer-division tile size decides whether any shading is needed. Inside,
			// widthValue holds the truncated row step and heightValue the truncated column step,
			// and each tile is checked with its size clipped at the page edge.
			if (((imageHeight/evenRows) > maxTileHeight ||
				(imageWidth/evenColumns) > maxTileWidth) ||
				((imageHeight/evenRows) < minTileHeight ||
				(imageWidth/evenColumns) < minTileWidth))
			{
				int widthValue = (int)hMark;
				int heightValue = (int)wMark;
				for (double y2=0; y2<imageHeight; y2+=widthValue)
				{
					for (double x2=0; x2<imageWidth; x2+=heightValue)
					{
						int x1 = x + (int)((x2*w) / imageWidth);
						int x3 = x + (int)((Math.min(imageWidth,
								(x2+heightValue))*w) / imageWidth);
						
						int y1 = y + (int)((y2*h) / imageHeight);
						int y3 = y + (int)((Math.min(imageHeight, 
							(y2+widthValue))*h) / imageHeight);
	
					    boolean hInvalid = false;
					    boolean wInvalid = false;
	
						if ((Math.min(imageWidth, x2+heightValue) - x2 > maxTileWidth) ||
								(Math.min(imageWidth, x2+heightValue) - x2 < minTileWidth))
						{
							wInvalid = true;
						}
						
						if ((Math.min(imageHeight, y2+widthValue) - y2) > maxTileHeight ||
								(Math.min(imageHeight, y2+widthValue) - y2) < minTileHeight)
						{
							hInvalid = true;
						}
	
						if (hInvalid || wInvalid)
						{
				    	    g2d.setPaint(new GradientPaint(x1,y1,new Color(192,192,192,128),
				    			x3,y3,new Color(64,64,64,128)));

							g.fillRect(x1, y1, x3-x1, y3-y1);	
						}						
					}
				}
			}
		    }
	
		    // Draw a dashed rectangle border
		    ImageUtil.drawDashedRectangle(g, x, y, x+w-1, y+h-1, 5, 5, 
		    							Color.WHITE, Color.BLACK);
		}
		
		/**
		 * Removes the collected indices, which only ever go up, from the highest down so the lower
		 * ones stay valid; an index collected twice is removed once.
		 */
		private void removeCollected(ArrayList<Double> list, ArrayList<Integer> remove)
		{
			for (int k = remove.size()-1; k >= 0; --k)
			{
				if (k == remove.size()-1 || !remove.get(k).equals(remove.get(k+1)))
					list.remove(remove.get(k).intValue());
			}
		}
		
		/**
		 * Remembers the selected line values, makes sure 0.0 and 1.0 are present, sorts, and
		 * merges lines that are fewer than TOLERANCE pixels apart. It then finds the selection
		 * again by value, so a merged line leaves its index at -1.
		 */
		private void cleanupTiles()
		{
			Double restoreRow = null;
			Double restoreColumn = null;
			// draggingRow and draggingColumn must be valid indices at this point, because their
			// values are read before the list is reordered.
			if (rowList.size() > 0 && draggingRow > -1)
			{
				restoreRow = rowList.get(draggingRow);
			}
			if (columnList.size() > 0 && draggingColumn > -1)
			{
				restoreColumn = columnList.get(draggingColumn);
			}
			
			// Make sure 0 and 1 are in the lists
			if (!rowList.contains(0.0))	rowList.add(0, 0.0);
			if (!rowList.contains(1.0))	rowList.add(1.0);
			if (!columnList.contains(0.0))	columnList.add(0, 0.0);
			if (!columnList.contains(1.0))	columnList.add(1.0);
			Collections.sort(rowList);
			Collections.sort(columnList);
			
			int pix1;
			int pix2;
			int pixDiff;
			
			int tolerance = TOLERANCE;

			ArrayList<Integer> remove = new ArrayList<Integer>();
			for (int i=0; i<rowList.size()-1; ++i)
			{
				pix1 = (int)(rowList.get(i) * h);
				pix2 = (int)(rowList.get(i+1) * h);
				pixDiff = pix2 - pix1;
				// When two lines are too close, the later one is dropped unless it is the final
				// line; then the earlier one goes, so 1.0 stays. For example, with h=400 the rows
				// [0, .5, .505, 1] sit at pixels 0, 200, 202 and 400; the gap of 2 removes index
				// 2.
				if (pixDiff < tolerance)
				{
					if (i+1 == rowList.size()-1)
					{
						remove.add(i);
					}
					else
					{
						remove.add(i+1);
					}
				}
			}
			removeCollected(rowList, remove);
			remove.clear();

			for (int i=0; i<columnList.size()-1; ++i)
			{
				pix1 = (int)(columnList.get(i) * w);
				pix2 = (int)(columnList.get(i+1) * w);
				pixDiff = pix2 - pix1;
				if (pixDiff < tolerance)
				{
					if (i+1 == columnList.size()-1)
					{
						remove.add(i);
					}
					else
					{
						remove.add(i+1);
					}
				}
			}
			removeCollected(columnList, remove);
			
			// Adjust the draggingRow or column if necessary
			if (draggingRow > -1)
			{
				draggingRow = rowList.indexOf(restoreRow);
			}
			if (draggingColumn > -1)
			{
				draggingColumn = columnList.indexOf(restoreColumn);
			}

			repaint(); 
		}
		
		/*
		 * MouseListener Interface Methods
		 */
		@Override
		public void mouseClicked(MouseEvent e) 
		{
		}
		@Override
		public void mousePressed(MouseEvent e)
		{
		    // Only acts in manual mode, and only when the press falls inside the image, widened by
		    // TOLERANCE. A row or column cursor selects the first line within TOLERANCE. Otherwise
		    // a tile is chosen: the first line below or right of the pointer gives index i-1. For
		    // example, rows [0, .5, 1] with h=400 and a click at y=100 give draggingRow 0.
		    if (tilingMode != TilingMode.MANUAL) return;
		    
		    int width = getWidth();
	    	int height = getHeight();
		    int x = (width-w) / 2;
		    int y = (height-h) / 2; 
		    
		    // If the user is not in the range reset the values to -1
		    if (e.getX() > x - TOLERANCE && e.getX() < x + w + TOLERANCE && 
			e.getY() > y - TOLERANCE && e.getY() < y + h + TOLERANCE)
		    {
			
		    	if (ManualTilingDialog.this.getCursor().equals(MOUSE_ROW))
		    	{
		    		for (double row : rowList)
		    		{
		    			double dbl = y + (int)(h*row);
		    			if (e.getY() < dbl + TOLERANCE && e.getY() > dbl - TOLERANCE)
		    			{
		    				draggingRow = rowList.indexOf(row);
		    				draggingColumn = -1;
		    				break;
		    			}
		    		}
		    	}
		    	else if(ManualTilingDialog.this.getCursor().equals(MOUSE_COLUMN)) 
		    	{
		    		for (double col : columnList)
		    		{
		    			double dbl = x + (int)(w*col);
		    			if (e.getX() < dbl + TOLERANCE && e.getX() > dbl - TOLERANCE)
		    			{
		    				draggingColumn = columnList.indexOf(col);
		    				draggingRow = -1;
		    				break;
		    			}
		    		}
		    	}
		    	else
		    	{
		    		for (int i = 1; i < rowList.size(); i++)
		    		{
		    			double row =  y + (int)(h*rowList.get(i));
		    			if (e.getY() < row)
		    			{
		    				draggingRow = i-1;
		    				break;
		    			}
		    		}
		    		for (int i = 1; i < columnList.size(); i++)
		    		{
		    			double col = x + (int)(w*columnList.get(i));
		    			if (e.getX() < col)
		    			{
		    				draggingColumn = i-1;
		    				break;
		    			}	
		    		}
		    	}
		    	// The selected values are written under updating, so stateChanged does not write
		    	// them back into the lists.
		    	if ((draggingRow > -1) ^ (draggingColumn > -1))
		    	{
		    		if (draggingRow > -1)
		    		{
		    			columnPositionIE.setEnabled(false);
		    			rowPositionIE.setEnabled(true);
		    			updating = true;
		    			rowPositionIE.setmmValue(rowList.get(draggingRow) * imageHeight);
		    			updating = false;
		    		}
		    		if (draggingColumn > -1)
		    		{
		    			rowPositionIE.setEnabled(false);
		    			columnPositionIE.setEnabled(true);
		    			updating = true;
		    			columnPositionIE.setmmValue(columnList.get(draggingColumn) * imageWidth);
		    			updating = false;
		    		}
		    			
		    		columnWidthIE.setEnabled(false);
		    		rowHeightIE.setEnabled(false);
		    	}
		    	if (draggingRow > -1 && draggingColumn > -1)
		    	{
		    		columnPositionIE.setEnabled(false);
		    		rowPositionIE.setEnabled(false);
		    		columnWidthIE.setEnabled(true);
		    		rowHeightIE.setEnabled(true);
		    		updating = true;
			    	columnWidthIE.setmmValue((columnList.get(draggingColumn+1) - columnList.get(draggingColumn)) * imageWidth);
			    	rowHeightIE.setmmValue((rowList.get(draggingRow+1) - rowList.get(draggingRow)) * imageHeight);
		    		updating = false;
		    	}
		    }
		    else
		    {
				// A press outside the image clears the selection and disables all four edits.
				draggingRow = -1;
				draggingColumn = -1;
			
				columnPositionIE.setEnabled(false);
				rowPositionIE.setEnabled(false);
				columnWidthIE.setEnabled(false);
				rowHeightIE.setEnabled(false);
		    }
		
		    // Since we may have enabled something we need to repaint
		    repaint();
		}
		
		@Override
		public void mouseReleased(MouseEvent e) 
		{
		    // Ending a drag runs cleanupTiles, because the dragged line may have crossed or come
		    // close to others. The list is sorted again there and the selection index is found by
		    // value.
		    if (tilingMode != TilingMode.MANUAL) return;
		    
		    if (dragging)
		    {
		    	dragging = false;
		    	cleanupTiles();
	
		    	ManualTilingDialog.this.setCursor(MOUSE_DEFAULT);
		    }
		}
		
		@Override
		public void mouseEntered(MouseEvent e) 
		{
			
		}
		@Override
		public void mouseExited(MouseEvent e) 
		{
		    // Resets the cursor so a row or column cursor does not remain, and so mousePressed
		    // does not read a stale one.
		    if (tilingMode != TilingMode.MANUAL) return;
		    
		    ManualTilingDialog.this.setCursor(MOUSE_DEFAULT);			
		}
		
		
		/*
		 * MouseMotionListener Interface Methods
		 */
		@Override
		public void mouseDragged(MouseEvent e)
		{
		    // Drags only a single selected line. dragging is set before the edit is written, so
		    // stateChanged ignores that write. The pointer becomes a fraction clamped to [0,1];
		    // for example, h=400 at y=100 gives .25. The list is not re-sorted until the mouse is
		    // released.
		    if (tilingMode != TilingMode.MANUAL) return;
		    
		    if ((draggingRow > -1) ^ (draggingColumn > -1))
		    {
		    	dragging = true;
				int width = getWidth();
				int height = getHeight();
				int x = (width-w) / 2;
				int y = (height-h) / 2;
				double percentage = 0.0;
				
				if (draggingRow > -1)
				{
					percentage = (double)(e.getY() - y) / h;
				}
				else if (draggingColumn > -1)
				{
					percentage = (double)(e.getX() - x) / w;					
				}

				if (percentage < 0)
				{
					percentage = 0;
				}
				else if (percentage > 1)
				{
					percentage = 1;
				}
	
				if (draggingRow > -1)
				{
					rowList.set(draggingRow, percentage);
					rowPositionIE.setmmValue(percentage * imageHeight);
				}
				else if (draggingColumn > -1)
				{
					columnList.set(draggingColumn, percentage);
					columnPositionIE.setmmValue(percentage * imageWidth);
				}
				
				repaint();
		    }
		}
		
		@Override
		public void mouseMoved(MouseEvent e)
		{
		    // Chooses the cursor from the line under the pointer, within TOLERANCE. Columns are
		    // tested after rows, so where two lines cross, the column cursor wins. The cursor is
		    // set on the dialog, which is where mousePressed reads it.
		    if (tilingMode != TilingMode.MANUAL) return;
		    
		    int width = getWidth();
	    	int height = getHeight();
			int newX = (width-w) / 2;
			int newY = (height-h) / 2; 
		
		    Cursor mouseMode = MOUSE_DEFAULT;
	
		    //If the mouse is on row then change cursor
			if (e.getX() > newX - TOLERANCE && e.getX() < newX + w + TOLERANCE && 
				e.getY() > newY - TOLERANCE && e.getY() < newY + h + TOLERANCE)
			{
			    for (double row : rowList)
			    {
					double dbl = newY + (int)(h*row);
					if (e.getY() < dbl + TOLERANCE && e.getY() > dbl - TOLERANCE)
					{
					    mouseMode = MOUSE_ROW;
					}
			    }
			    for (double col : columnList)
			    {
					double dbl = newX + (int)(w*col);
					if (e.getX() < dbl + TOLERANCE && e.getX() > dbl - TOLERANCE)
					{
					    mouseMode = MOUSE_COLUMN;
					}
			    }
			}
			ManualTilingDialog.this.setCursor(mouseMode);
		}
    }
    
}
