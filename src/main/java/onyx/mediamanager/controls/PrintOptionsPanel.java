/*
 * Collects the print settings for one image on a media page: scale, rotation, cropping, labelling,
 * copies, page size, colour profile and flood fill for each spot channel. The constructors read
 * spot-channel densities from the mode's ink-restriction data, build the controls, then ask an
 * ImageProducer for a preview and show a thumbnail of it in a DisplayJAI. Control changes run
 * update(), which recomputes the printed size from imageSize, percent and the checkboxes,
 * refreshes the size label and reports validity to the Listener. Page-size changes go out through
 * PageSizeUpdateManager to other listeners, and edits in the flood-fill table rebuild the preview
 * on a SwingWorker.
 */
package onyx.mediamanager.controls;

import com.sun.media.jai.widget.DisplayJAI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.core.labels.ImageLabelUtil;
import onyx.core.labels.SourceImageLabel;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.ColorManagementPanel;
import onyx.core.source.colormanagement.FloodFillSettings;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.SourceImageUtil;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.SpotColorSpace;
import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.AlignmentLayout;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.UnitConvert;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.process.BasicPrintSettings;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintOptions;
import onyx.mediamanager.process.PrintSettings;
import onyx.mediamanager.updates.PageSizeUpdateListener;
import onyx.mediamanager.updates.PageSizeUpdateManager;
import onyx.mediamanager.utils.DensityPoint;
import onyx.printer.CMSType;
import onyx.printer.ColorInfo;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.PageSize;

/**
 * A panel for entering in media print settings.
 */
@LanguageResourceKey("mediamanager/controls")
public class PrintOptionsPanel extends JPanel implements ActionListener, ChangeListener, PrintSettings, PageSizeUpdateListener, TableModelListener
{
	/**
	 * Physical size of the source image; getImageSize reads it without a null check, so it must be
	 * set before updateLabel runs, while isSizeValid treats null as not valid.
	 */
	private ImageDimension imageSize = null;
	private PageSize pageSize;
	private IMode mode;
	private SourceImageLabel label;
	private ImageProducer imageProducer;
	private ISourceImage sImage;

	/**
	 * Scale as a fraction, where 1.0 is 100%; it is only committed once the slider or spinner
	 * stops changing.
	 */
	private double percent;
	private JLabel printSizeLabel, updatePreview;
	private JSlider sizeSlider;
	private PercentEdit sizeSpinner;
	private JCheckBox rotateCB, cropCB, labelCB;
	private IntegerEdit copiesSpinner;
	private JComboBox pageSizeCombo;
	private JLabel pageSizeLabel;
	private ColorManagementPanel colorManagementPanel;
	private Listener listener;
	/**
	 * Current colour-management choice; the starting default depends on the constructor, and
	 * setEnableProfiles or the colour panel's listener can replace it.
	 */
	private CCXData profile;
	private boolean useColorTable;
	/**
	 * Starts false, so the first setEnableProfiles(true) call in a constructor always takes effect
	 * and selects the all-ICC-on default.
	 */
	private boolean enableProfiles;
	private DisplayJAI imagePanel;
	/**
	 * One entry per spot definition of the media, in the same order as the flood-fill table rows;
	 * tableChanged and getFloodFillSettings depend on row i matching entry i.
	 */
	private ArrayList<SpotColorDensityPair> spotColorDensityInfo;
	private JTable floodFillTable;
	
	/*************************************************************************************************/
	// Class Inner Class
	/*************************************************************************************************/
	private static class ImagePanel extends JPanel
	{
		/**
		 * Fixed size returned by all four size getters, so no layout manager can grow or shrink
		 * the preview frame; each getter returns a new Dimension so callers cannot alter it.
		 */
		private Dimension leaveMySizeAlone;
		
		public ImagePanel(Dimension size)
		{
			leaveMySizeAlone = size;
		}
		
		@Override
		public Dimension getSize()
		{
			return new Dimension(leaveMySizeAlone);
		}
		

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(leaveMySizeAlone);
		}
		

		@Override
		public Dimension getMaximumSize()
		{
			return new Dimension(leaveMySizeAlone);
		}
		

		@Override
		public Dimension getMinimumSize()
		{
			return new Dimension(leaveMySizeAlone);
		}
	}
	
	/**
	 * Told by updateState, after each recalculation, whether the printed size fits the page's
	 * printable area.
	 */
	public interface Listener
	{
		void setImageSizeValid(boolean valid);
	}
	
	/**
	 * Table model with a spot-name column and an editable Boolean flood-fill column, filled once
	 * from the spot list given to the constructor.
	 */
	@LanguageResourceKey("mediamanager/controls")
	private class FloodFillTable extends AbstractTableModel
	{
		/** Items for each row*/
		private Object[][] rowData;
		/** Names for each column */
		private String[] columnNames = new String[] {MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")};
		
		/**
		 * Constructor
		 */
		public FloodFillTable(ArrayList<SpotColorDensityPair> spots)
		{
			// Only the first column title is looked up through the resource provider; the second
			// keeps the key value as it stands.
			columnNames[0] = getString(MainMenuButtonInfo.A_B_C_D(""));
			// With no spots rowData stays null, and getRowCount and getValueAt then act as an
			// empty table.
			if (spots.size() > 0)
				rowData = new Object[spots.size()][2];
			else
				rowData = null;
			
			for (int i = 0; i < spots.size(); i++)
			{
				rowData[i][0] = spots.get(i).getSpot().getName();
				// Boolean objects are stored so the checkbox renderer chosen through
				// getColumnClass can show them.
				if (spots.get(i).isFloodFillOn())
					rowData[i][1] = Boolean.TRUE;
				else
					rowData[i][1] = Boolean.FALSE;
			}
		}
		
		private String getString(String key)
		{
			return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
		}
		
		public int getColumnCount()
		{
			return columnNames.length;
			
		}
		
		@Override
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		public int getRowCount()
		{
			if (rowData == null)
				return 0;
			else
				return rowData.length;
		}
		
		public Object getValueAt(int row, int column)
		{
			if (rowData == null)
				return null;
			else
				return rowData[row][column];
		}

		/**
		 * Returning Boolean for column 1 makes JTable draw and edit that column as checkboxes.
		 */
		@Override
		public Class getColumnClass(int column)
		{
			if (column == 1)
				return Boolean.class;
			else
				return String.class;
		}

		/**
		 * fireTableCellUpdated reaches the panel's tableChanged, which copies the new flag into
		 * the matching SpotColorDensityPair.
		 */
		@Override
		public void setValueAt(Object value, int row, int column)
		{	
			rowData[row][column] = value;
			fireTableCellUpdated(row, column);
		}

		/**
		 * Only the flood-fill column can be edited; spot names are read-only.
		 */
		@Override
		public boolean isCellEditable(int row, int column)
		{
			if (column == 1)
				return true;
			else
				return false;
		}
	}

	/**
	 * Pairs a spot definition with its channel number, a density in percent and the flood-fill
	 * flag; the no-argument form keeps density 100 and no spot.
	 */
	private class SpotColorDensityPair
	{
		private SpotDefinition spot = null;
		private double density = 100;
		private int channelNum = 0;
		private boolean floodFill = false;
		
		public SpotColorDensityPair()
		{	
		}
		
		public SpotColorDensityPair(SpotDefinition spot, int channelNum, double density, boolean floodFill)
		{
			this.spot = spot;
			this.density = density;
			this.channelNum = channelNum;
			this.floodFill = floodFill;
			// Density is clamped to 0..100, so -5 becomes 0 and 130 becomes 100.
			if (this.density < 0)
				this.density = 0;
			else if (this.density > 100)
				this.density = 100;
		}
		
		public SpotDefinition getSpot()
		{
			return spot;
		}
		
		public double getDensity()
		{
			return density;
		}
		
		public int getChannelNum()
		{
			return channelNum;
		}
		
		public boolean isFloodFillOn()
		{
			return floodFill;
		}	
		
		public void setFloodFillOn(boolean floodFill)
		{
			this.floodFill = floodFill;
		}
	}
	
	/*************************************************************************************************/
	// Constructor
	/*************************************************************************************************/
	public PrintOptionsPanel(Listener listener, ISourceImage sImage, ImageDimension size, SourceImageLabel label, PageSize pageSize, IMode mode)
	{
		// Fields must be set in this order: initialSpotColorFloodFill needs mode, initUI builds
		// the flood-fill table only if that spot list is non-empty, and updateLabel needs
		// imageSize and the labels from initUI.
		this.listener = listener;
		this.sImage = sImage;
		this.imageSize = size;
		this.label = label;
		this.pageSize = pageSize;
		this.mode = mode;
		percent = 1.0d;
		// setEnableProfiles(true) below also selects the all-ICC-on default, because
		// enableProfiles starts false.
		profile = CCXData.default_AllICCsOn;
		useColorTable = false;
		spotColorDensityInfo = new ArrayList<SpotColorDensityPair>();
		initialSpotColorFloodFill();
		
		imageProducer = new ImageProducer(sImage);

		initUI();
		updateLabel();
		updateState();
		setEnableProfiles(true);
		PageSizeUpdateManager.addListener(this);
		
		SourceImageUtil.scale(sImage, 200, 200, null, null); 
		// Replaces sImage with the producer's preview and fills the thumbnail.
		updateImage();
	}
	
	
	/**
	 * Builds an ImageProducer from the file and defers to the producer-based constructor.
	 */
	public PrintOptionsPanel(Listener listener, File imageFile, SourceImageLabel label, PageSize pageSize, IMode mode)
	{
		this(listener, new ImageProducer(imageFile), imageFile, label, pageSize, mode);
	}
	
	
	/**
	 * sImage is only known after updateImage fetches the preview; if there is no mode or no
	 * preview, the constructor returns early, leaving the size label empty, imageSize null and the
	 * panel unregistered for page-size changes.
	 */
	public PrintOptionsPanel(Listener listener, ImageProducer producer, File imageFile, SourceImageLabel label, PageSize pageSize, IMode mode)
	{
		this.listener = listener;
		this.label = label;
		this.pageSize = pageSize;
		this.mode = mode;
		percent = 1.0d;
		// Starts with all ICC profiles off, but reaching setEnableProfiles(true) switches to the
		// all-on default.
		profile = CCXData.default_AllICCsOff;
		useColorTable = false;
		spotColorDensityInfo = new ArrayList<SpotColorDensityPair>();
		initialSpotColorFloodFill();
		
		imageProducer = producer;
		
		initUI();
		updateImage();
		
		if (sImage == null)
			return;
		
		updateLabel();
		updateState();
		setEnableProfiles(true);
		// Takes the size from the preview image that updateImage fetched.
		imageSize = sImage.getSize();
		PageSizeUpdateManager.addListener(this);
	}
	
	/** 
	 * Initializes the UI.
	 */
	public void initUI()
	{
		TransPanel tPanel = new TransPanel(new StackedBorderLayout(0, 2));
		tPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Page sizes offered for the current media; when no page size was given, the first one is
		// used and broadcast so the other listeners follow it.
		Collection sizes = mode.getMedia().getPageSizes();
		
		if (pageSize == null)
		{
			pageSize = (PageSize)sizes.iterator().next();
			// This panel is passed as the source so its own processPageSizeChange ignores the
			// broadcast.
			PageSizeUpdateManager.setPageSize(this, pageSize);
		}
		
		pageSizeCombo = new JComboBox();
		if (mode != null)
		{
			for (PageSize size : (Collection<PageSize>)sizes)
				pageSizeCombo.addItem(size);
		}
			
		// The selection is set before the action listener is added, so filling the combo does not
		// trigger actionPerformed.
		pageSizeCombo.setSelectedItem(pageSize);
		pageSizeCombo.addActionListener(this);
		// The label beside the combo shows the printable area, not the whole page.
		Dimension size = pageSize.getPrintableArea().getSize();
		pageSizeLabel = new JLabel(getSizeLabel(size));
		TransPanel pageSizePanel = new TransPanel(new StackedBorderLayout());
		pageSizePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		pageSizePanel.add(pageSizeCombo, MainMenuButtonInfo.A_B_C_D(""));
		pageSizePanel.add(pageSizeLabel, MainMenuButtonInfo.A_B_C_D(""));
		
		printSizeLabel = new JLabel();
		TransPanel printSizePanel = new TransPanel(new StackedBorderLayout());
		printSizePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		printSizePanel.add(printSizeLabel, MainMenuButtonInfo.A_B_C_D(""));
		
		JPanel sizePanel = new TransPanel();
		sizePanel.setLayout(new GridLayout(1,2));
		sizePanel.add(printSizePanel);
		sizePanel.add(pageSizePanel);
		
		rotateCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		rotateCB.addActionListener(this);
		TransPanel rotatePanel = new TransPanel();
		rotatePanel.setLayout(new BoxLayout(rotatePanel, BoxLayout.X_AXIS));
		rotatePanel.add(rotateCB);
		rotatePanel.add(Box.createHorizontalGlue());
		
		cropCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		cropCB.addActionListener(this);
		TransPanel cropPanel = new TransPanel();
		cropPanel.setLayout(new BoxLayout(cropPanel, BoxLayout.X_AXIS));
		cropPanel.add(cropCB);
		cropPanel.add(Box.createHorizontalGlue());
		
		labelCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		labelCB.addActionListener(this);
		// Boolean.parseBoolean gives false for a missing property or any value other than "true",
		// ignoring case, so labelling then starts off.
		labelCB.setSelected(Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""))));
		TransPanel labelPanel = new TransPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
		labelPanel.add(labelCB);
		labelPanel.add(Box.createHorizontalGlue());
		
		// Whole percent from 10 to 200, starting at 100 to match percent 1.0; stateChanged divides
		// by 100 to get the fraction.
		sizeSlider = new JSlider(JSlider.HORIZONTAL, 10, 200, 100);
		sizeSlider.setFocusable(false);
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(new Integer(10), new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		labelTable.put(new Integer(100), new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));	
		labelTable.put(new Integer(200), new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")))); 
		sizeSlider.setLabelTable(labelTable);
		sizeSlider.setPaintLabels(true);
		sizeSlider.addChangeListener(this);
		
		// Built with 1, .1, 2 and .01, the fraction forms of the slider's start, limits and a 1%
		// step, with whole-number display.
		sizeSpinner = new PercentEdit(1, .1, 2, .01);
		sizeSpinner.setPrecision(0);
		sizeSpinner.addChangeListener(this);
		// A width of at least 75 pixels and 2 extra pixels of height are fixed as minimum and
		// maximum, so BoxLayout cannot stretch or squeeze the spinner.
		Dimension minimumSize = sizeSpinner.getPreferredSize();
		minimumSize.width = Math.max(minimumSize.width, 75);
		minimumSize.height += 2;
		sizeSpinner.setSize(minimumSize);
		sizeSpinner.setMinimumSize(minimumSize);
		sizeSpinner.setMaximumSize(minimumSize);
		
		TransPanel sizeSpinnerPanel = new TransPanel();
		sizeSpinnerPanel.setLayout(new BoxLayout(sizeSpinnerPanel, BoxLayout.X_AXIS));
		sizeSpinnerPanel.add(sizeSlider);
		sizeSpinnerPanel.add(Box.createHorizontalStrut(5));
		sizeSpinnerPanel.add(sizeSpinner);
		
		// A 215 by 215 frame holds the thumbnail, which updateImage keeps within 200 by 200,
		// leaving room for the etched border.
		ImagePanel imagePanelHolder = new ImagePanel(new Dimension(215,215));
		imagePanelHolder.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		imagePanelHolder.setLayout(new AlignmentLayout());
		imagePanel = new DisplayJAI();
		imagePanelHolder.add(imagePanel, MainMenuButtonInfo.A_B_C_D(""));
		
		// Hidden until the tableChanged worker shows it while the preview is rebuilt.
		updatePreview = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
		updatePreview.setVisible(false);
		
		// This local shadows the imagePanel field; the field still holds the DisplayJAI placed in
		// imagePanelHolder.
		JPanel imagePanel = new JPanel(new BorderLayout());
		imagePanel.add(imagePanelHolder, MainMenuButtonInfo.A_B_C_D(""));
		imagePanel.add(updatePreview, MainMenuButtonInfo.A_B_C_D(""));
		
		// Keeps profile and useColorTable in step with the colour-management panel; a null profile
		// falls back to whatever that panel has selected.
		ColorManagementPanel.IColorManagementListener colorManagementPaneListener = new ColorManagementPanel.IColorManagementListener() {
			/**
			 * {@inheritDoc}
			 * @see onyx.core.source.colormanagement.ColorManagementPanel.IColorManagementListener#selectedProfileChanged(onyx.core.source.colormanagement.CCXData)
			 */
			public void selectedProfileChanged(CCXData newProfile) 
			{
				if (newProfile != null)
					profile = newProfile;
				else if (colorManagementPanel != null)
					profile = colorManagementPanel.getSelectedProfile();
			}
			// Implementation of interface IColorManagementLisener.useColorTableChanged
			public void useColorTableChanged() 
			{
				if (colorManagementPanel != null)
					useColorTable = colorManagementPanel.getUseColorTable(); 
			}
		};
		colorManagementPanel = new ColorManagementPanel(colorManagementPaneListener);
		// The colour panel starts from the constructor's default profile and table flag.
		colorManagementPanel.setSelectedProfile(profile);
		colorManagementPanel.setUseColorTable(useColorTable);
		
		// Built with 1, 1, 100 and 1, and given the same minimum width of 75 pixels as the size
		// spinner.
		copiesSpinner = new IntegerEdit(1, 1, 100, 1);
		minimumSize = copiesSpinner.getPreferredSize();
		minimumSize.width = Math.max(minimumSize.width, 75);
		copiesSpinner.setSize(minimumSize);
		copiesSpinner.setMinimumSize(minimumSize);
		copiesSpinner.setMaximumSize(minimumSize);
		JPanel copiesPanel = new JPanel();
		copiesPanel.setLayout(new BoxLayout(copiesPanel, BoxLayout.X_AXIS));
		copiesPanel.add(Box.createHorizontalGlue());
		copiesPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		copiesPanel.add(Box.createHorizontalStrut(10));
		copiesPanel.add(copiesSpinner);
		
		tPanel.add(sizePanel, MainMenuButtonInfo.A_B_C_D(""));
		tPanel.add(cropPanel, MainMenuButtonInfo.A_B_C_D(""));
		tPanel.add(rotatePanel, MainMenuButtonInfo.A_B_C_D(""));
		tPanel.add(labelPanel, MainMenuButtonInfo.A_B_C_D(""));
		tPanel.add(sizeSpinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
		tPanel.add(copiesPanel, MainMenuButtonInfo.A_B_C_D(""));
		
		tPanel.add(colorManagementPanel, MainMenuButtonInfo.A_B_C_D(""));
		
		// The flood-fill table appears only when the media defines spot colours.
		if (spotColorDensityInfo != null && spotColorDensityInfo.size() > 0)
		{
			FloodFillTable floodFillDataModel = new FloodFillTable(spotColorDensityInfo);
			floodFillTable = new JTable(floodFillDataModel);
			floodFillTable.getTableHeader().setReorderingAllowed(false);
			// The panel listens to the model so checkbox edits reach tableChanged.
			floodFillTable.getModel().addTableModelListener(this);
			JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(floodFillTable.getTableHeader(), MainMenuButtonInfo.A_B_C_D(""));
			tablePanel.add(floodFillTable, MainMenuButtonInfo.A_B_C_D(""));
			tPanel.add(tablePanel, MainMenuButtonInfo.A_B_C_D(""));
		}
		
		setBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))));
		// Both children go into the JPanel's default FlowLayout, settings first and preview next.
		add(tPanel);
		add(imagePanel);
	}

	/**
	 * Copies each row's flood-fill flag back into spotColorDensityInfo by index, then rebuilds the
	 * preview and size state on a SwingWorker thread.
	 */
	public void tableChanged(TableModelEvent e)
	{
		if (spotColorDensityInfo != null)
		{
			for (int i = 0; i < spotColorDensityInfo.size(); i++)
			{
				// The instanceof test skips any cell that does not hold a Boolean, such as null.
				Object obj = floodFillTable.getModel().getValueAt(i, 1);
				if (obj instanceof Boolean)
				{
					boolean value = ((Boolean)obj).booleanValue();
					spotColorDensityInfo.get(i).setFloodFillOn(value);
				}
			}

			// While the worker runs, the table is greyed and disabled and the preview notice is
			// shown; the previous background, enabled state and hidden notice are restored
			// afterwards.
			SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>()
			{
				@Override
				public Boolean doInBackground() throws Exception
				{
					// make sure we have waited for the table ui to update
					Thread.currentThread();
					Thread.sleep(100);

					// mind as well make it pretty
					Color background = floodFillTable.getBackground();
					floodFillTable.setBackground(Color.LIGHT_GRAY);
					updatePreview.setVisible(true);
					floodFillTable.setEnabled(false);
					
					updateImage();
					update();
					
					// set back to the way it was
					floodFillTable.setBackground(background);
					floodFillTable.setEnabled(true);
					updatePreview.setVisible(false);
					
					return true;
				}

				/* (non-Javadoc)
				 * @see javax.swing.SwingWorker#done()
				 */
				@Override
				protected void done()
				{
				}
			};

			// handle the color change on a different thread
			worker.execute();
		}
	}

	/*************************************************************************************************/
	// Methods
	/*************************************************************************************************/
	public void initialSpotColorFloodFill()
	{
		// Fills spotColorDensityInfo with one entry per spot definition; without a mode it returns
		// at once, the list stays empty and no flood-fill table is built.
		if (mode == null)
			return;
		
		Profile profile = null;
		IModeData printData = null;
		// Only the first ink-restriction mode data is used to build the Profile whose swatch holds
		// the spot densities.
		Collection dataList = mode.getModeData(CMSType.INKRESTRICTION);
		if (dataList != null && dataList.size() > 0)
			printData = (IModeData)dataList.iterator().next();
		if (printData != null)
			profile = new Profile(printData, mode, false);
		
		if (profile != null)
		{
			try
			{
				profile.loadSwatch();
			}
			// may not have any info for swatches, so don't worry about exception
			catch (ColorProcessException e)
			{
			}
		}
		
		ColorInfo colorInfo = mode.getMedia().getColorInfo();
		ArrayList spotDefinitions = colorInfo.getSpotDefinitions();
		for (int i=0; i < spotDefinitions.size(); i++)
		{
			// Without a profile this starting value is what gets passed to DensityPoint parsing.
			String swatchInfo = MainMenuButtonInfo.A_B_C_D("");
			// Spot channels come after the process channels: with 6 colours of which 2 are spot,
			// spot 0 is channel 4 and spot 1 is channel 5.
			int channelNum = colorInfo.getNumColors() - colorInfo.getNumSpotColors() + i;
			SpotDefinition spotDef = (SpotDefinition)spotDefinitions.get(i);
			try
			{
				if (profile != null)
					swatchInfo = profile.getSwatchSpecialInfo(channelNum);
				ArrayList points = null;
				if (swatchInfo != null)
					points = DensityPoint.getDensityPoints(swatchInfo);
				
				SpotColorDensityPair spotColorDensityPair;
				if (points != null && points.size() > 0 &&
					points.get(0) != null && ((ArrayList)points.get(0)).size() > 0)
				{
					// Density is the Y of the last point in the first curve, so a curve ending at
					// y 85 gives 85, clamped to 0..100; flood fill starts off.
					spotColorDensityPair = new SpotColorDensityPair(spotDef, channelNum, ((DensityPoint)((ArrayList)points.get(0)).get(((ArrayList)points.get(0)).size()-1)).getY(), false);
				}
				else
				{				
					spotColorDensityPair = new SpotColorDensityPair(spotDef, channelNum, 100, false);
				}
				spotColorDensityInfo.add(spotColorDensityPair);
			}
			catch (ColorProcessException e)
			{
				// just add the spot and 100% - could not find any information in the swatch
				SpotColorDensityPair spotColorDensityPair = new SpotColorDensityPair(spotDef, channelNum, 100, false);
				spotColorDensityInfo.add(spotColorDensityPair);
			}
		}
	}

	/**
	 * Allows this Panel and all of its components to be enabled or disabled
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		// cropCB is left to updateState, which enables it only when cropping is in use or needed;
		// the colour panel also needs enableProfiles.
		sizeSlider.setEnabled(enable);
		sizeSpinner.setEnabled(enable);
		rotateCB.setEnabled(enable);
		labelCB.setEnabled(enable);
		pageSizeCombo.setEnabled(enable);
		colorManagementPanel.setEnabled(enable && enableProfiles);
		copiesSpinner.setEnabled(enable);
		updateState();
		super.setEnabled(enable);
	}
	
	/**
	 * Returns <code>true</code> if the image should be rotated, or <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the image should be rotated, or <code>false</code> otherwise.
	 */
	public boolean isRotated()
	{
		// These getters read the checkboxes directly, so getImageSize and the preview always
		// follow the current boxes.
		return rotateCB.isSelected();
	}
	
	public boolean isCropped()
	{
		return cropCB.isSelected();
	}
	
	public boolean isLabeled()
	{
		return labelCB.isSelected();
	}
	
	/**
	 * Returns the current percent
	 * 
	 * @return The percent
	 */
	public double getScale()
	{
		return percent;
	}
	
	public CCXData getProfileData()
	{
		return profile;
	}
	
	public int getCopies()
	{
		// Also read by the image producer through BasicPrintSettings.
		return copiesSpinner.getValue();
	}
	
	public boolean getUseColorTable()
	{
		return useColorTable;
	}
	
	public void setEnableProfiles(boolean enable)
	{
		// Repeating the current value does nothing, so the user's chosen profile survives;
		// switching resets profile to the all-on or all-off default.
		if (enableProfiles != enable)
		{
			enableProfiles = enable;

			if (enableProfiles)
				profile = CCXData.default_AllICCsOn;
			else
				profile = CCXData.default_AllICCsOff;

			colorManagementPanel.setSelectedProfile(profile);
			colorManagementPanel.setEnabled(enableProfiles);
		}
	}

	/** 
	 * Returns <code>true</code> if the image is valid for the current page size,
	 * or <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the image is valid for the current page size,
	 * or <code>false</code> otherwise.
	 */
	public boolean isSizeValid()
	{
		// Both the computed size and the printable area are compared in the same units; for
		// example a 300 by 200 image at 50% gives 150 by 100, which fits a 210 by 297 area.
		Rectangle printArea = pageSize.getPrintableArea();
		// Without an imageSize the result is false; with cropping on, getImageSize clamps to the
		// printable area, so the size always fits.
		Dimension imageSize = this.imageSize == null ? null : getImageSize();
		
		return imageSize != null && imageSize.width <= printArea.width && imageSize.height <= printArea.height;
	}
	
	/** 
	 * Sets the page size for the panel.
	 * 
	 * @param pageSize The page size.
	 */
	public void setPageSize(PageSize pageSize)
	{
		// An identical object returns at once, which also stops repeat work when the manager sends
		// back the current size.
		if (this.pageSize == pageSize)
			return;
		
		this.pageSize = pageSize;
		
		if (pageSize != null)
		{
			pageSizeCombo.setSelectedItem(pageSize);
			pageSizeLabel.setText(getSizeLabel(pageSize.getPrintableArea().getSize()));

			// Recomputes the printed size and validity against the new printable area.
			update();
		}
	}
	
	/**
	 * Gets the page size.
	 * @return the pagesize shown in the panel.
	 */

	public PageSize getPageSize()
	{
		// A clone is returned so callers cannot change the panel's page size.
		return pageSize.clone();
		
	}
	/*************************************************************************************************/
	// Private Methods
	/*************************************************************************************************/
	
	private void updateState()
	{
		// The crop box is enabled only while it is checked or the image does not fit, so it can be
		// unchecked but not turned on for an image that already fits.
		boolean validSize = isSizeValid();
		
		if (listener != null)
			listener.setImageSizeValid(validSize);
		
		if (cropCB.isSelected() || !validSize)
			cropCB.setEnabled(true);
		else
			cropCB.setEnabled(false);
	}
	
	/**
	 * The label is refreshed first; updateState then tells the listener whether the new size fits.
	 */
	private void update()
	{
		updateLabel();
		updateState();
	}
	
	/**
	 * Passes this panel as BasicPrintSettings so the producer builds the preview with the current
	 * scale, rotation, crop, label and flood-fill settings.
	 */
	private void updateImage()
	{
		if (mode == null)
			return;
			
		imageProducer.setPrintOptions(new PrintOptions(mode), new BasicPrintSettings(this));
		
		try
		{
			// get() blocks until the producer's preview is ready; on a null result a message is
			// logged and shown, and the previous thumbnail stays.
			sImage = imageProducer.getPreviewImage().get();
			
			if (sImage == null)
			{
				ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
				new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true, false).showDialog(true);
				return;
			}

			ImageDimension imageSize = sImage.getSize();
			
			// Only the first preview sets imageSize; later previews keep the original physical
			// size.
			if (this.imageSize == null)
				this.imageSize = imageSize;
			
			Dimension thumbSize = new Dimension(200, 200);
			// The thumbnail keeps the aspect ratio within 200 by 200: 300 by 150 mm gives ratio 2
			// and 200 by 100, while 100 by 400 gives 0.25 and 50 by 200.
			double ratio = (double)imageSize.getWidthmm() / (double)imageSize.getHeightmm();
			
			if (ratio > 1)
				thumbSize.height = (int)(thumbSize.height / ratio);
			else
				thumbSize.width = (int)(thumbSize.width * ratio);
			
			// Extreme ratios such as 1000 to 1 round a side down to 0, which is raised to 1 pixel.
			if (thumbSize.width == 0)
				thumbSize.width = 1;
			
			if (thumbSize.height == 0)
				thumbSize.height = 1;
			
			PlanarImage thumb = JAICreator.createScaleOp(sImage.getPlanarImage(), thumbSize.width, 
					thumbSize.height, Interpolation.getInstance(Interpolation.INTERP_BICUBIC), null);
			
			ColorModel cm = thumb.getColorModel();
			
			// hack for SpotColorSpace - ugly
			if (cm.getColorSpace() instanceof SpotColorSpace)
			{			
				ColorSpace cs = getColorSpace();
				
				cm = new ComponentColorModel(cs, cm.hasAlpha(), cm.isAlphaPremultiplied(), cm.getTransparency(), cm.getTransferType());
				thumb = JAICreator.doFormat(thumb, cm, cm.createCompatibleSampleModel(64, 64), null);
			}
			
			imagePanel.set(thumb);	
		}
		catch (ExecutionException e)
		{
			// Failures while waiting for the preview are only logged; the previous thumbnail
			// stays.
			ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
		}
		catch (InterruptedException e)
		{
			ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
		}
	}
	
	private void updateLabel()
	{		
		String sizeLabel = getSizeLabel(getImageSize());
		printSizeLabel.setText(sizeLabel);
	}
	
	private String getSizeLabel(Dimension size)
	{
		// The metric flag and the decimal precision come from application properties; the
		// precision property must parse as an integer.
		boolean isMetric = Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
		int precision = Integer.parseInt(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(precision);
		// Metric shows the value divided by 100, so 1234 with precision 2 reads 12.34; otherwise
		// the value is truncated to int and converted with UnitConvert.mm2inches.
		String width = isMetric ? format.format(size.getWidth() / 100) : format.format(UnitConvert.mm2inches((int)size.getWidth()));
		String height = isMetric ? format.format(size.getHeight() / 100) : format.format(UnitConvert.mm2inches((int)size.getHeight()));
		String units = isMetric ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D(""));
		
		return (width + MainMenuButtonInfo.A_B_C_D("") + height + MainMenuButtonInfo.A_B_C_D("") + units);
	}
	
	/**
	 * Calculates and returns the size of a printed image.
	 * 
	 * @return The image size as a <code>Dimension</code>
	 */
	private Dimension getImageSize()
	{
		// Scales the physical size by percent with truncation, so 254 by 203 mm at 0.5 gives 127
		// by 101; rotation, label and crop are then applied in that order.
		Rectangle printable = pageSize.getPrintableArea();
		ImageDimension size = imageSize;
		int width = (int)(size.getWidthmm() * percent);
		int height = (int)(size.getHeightmm() * percent);
		ImageDimension finalSize = ImageDimension.calculateAdjustedSize(size, new Dimension(width, height));
		
		if (isRotated())
		{
			int tmp = width;
			width = height;
			height = tmp;
			// Rotation happens before labelling, so the label size is computed for the turned
			// image.
			finalSize = ImageDimension.calculateRotated90ImageDimension(finalSize);
		}
		
		if (isLabeled())
		{
			// The labelled size replaces width and height, since the label adds to the printed
			// area.
			finalSize = ImageLabelUtil.getLabeledSize(finalSize, label);
			width = finalSize.getWidthmm();
			height = finalSize.getHeightmm();
		}
		
		if (isCropped())
		{
			// With cropping, each side is clamped to the printable area, so a 400 mm width on a
			// 300 mm printable width becomes 300.
			if (width > printable.width)
				width = printable.width;
			
			if (height > printable.height)
				height = printable.height;
			
			ImageDimension.calculateCropSize(finalSize, width, height);
		}
        
		return new Dimension(width, height);
	}
	
	/*************************************************************************************************/
	// ActionListener
	/*************************************************************************************************/
	public void actionPerformed(ActionEvent e)
	{
		// Page-size changes are broadcast first so the other listeners follow, then applied here;
		// the action listener is detached meanwhile so setSelectedItem does not re-enter.
		if (e.getSource().equals(pageSizeCombo) && pageSizeCombo.getSelectedItem() != null)
		{
			pageSizeCombo.removeActionListener(this);
			PageSize newSize = (PageSize)pageSizeCombo.getSelectedItem();
			PageSizeUpdateManager.setPageSize(this, newSize);
			setPageSize(newSize);
			pageSizeCombo.addActionListener(this);
		}
		
		// Runs for every action, including the rotate, crop and label checkboxes.
		update();
	}
	
	/*************************************************************************************************/
	// ChangeListener
	/*************************************************************************************************/
	public void stateChanged(ChangeEvent e)
	{
		// Each control detaches the other's listener while mirroring its value to stop an endless
		// loop; percent is committed only once the slider drag ends or the spinner stops changing.
		if (e.getSource() == sizeSlider)
		{
			sizeSpinner.removeChangeListener(this);
			double sliderValue = sizeSlider.getValue();
			double value = sliderValue/100;
			// A slider value of 150 becomes 1.5 in the spinner.
			sizeSpinner.setValue(value);

			if (!sizeSlider.getValueIsAdjusting())
			{
				percent = value;
				update();
			}
			
			sizeSpinner.addChangeListener(this);	
		}
		else if (e.getSource() == sizeSpinner)
		{
			sizeSlider.removeChangeListener(this);
			double value = sizeSpinner.getPercentValue();
			// The int cast truncates, so a spinner value of 0.755 puts the slider at 75.
			sizeSlider.setValue((int)(value * 100));

			if (!sizeSpinner.isChanging())
			{
				percent = value;
				update();
			}
			
			sizeSlider.addChangeListener(this);
		}
	}
	
	/*************************************************************************************************/
	// String Helper
	/*************************************************************************************************/
	private String getString(String key)
	{
		// Keys are looked up against this panel's runtime class.
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	/*************************************************************************************************/
	// PrintSettings
	/*************************************************************************************************/
	public SourceImageLabel getSourceImageLabel()
	{
		return label;
	}

	/*************************************************************************************************/
	// PageSizeListener
	/*************************************************************************************************/
	public void processPageSizeChange(Object source, PageSize newSize)
	{
		// Ignores changes this panel broadcast itself, since it has already applied them.
		if (!source.equals(this))
			setPageSize(newSize);
	}
	
	/**
	 * Returns the flood fill settings for the spot channels that have flood fill turned on.
	 */
	public FloodFillSettings getFloodFillSettings()
	{
		// Only channels with flood fill checked are added, each with its channel number and
		// clamped density; an empty list yields empty settings.
		FloodFillSettings fillSettings = new FloodFillSettings();
		if (spotColorDensityInfo != null && spotColorDensityInfo.size() > 0)
		{
			for (int i = 0; i < spotColorDensityInfo.size(); i++)
			{
				if (spotColorDensityInfo.get(i).isFloodFillOn())
					fillSettings.addFloodFillPair(spotColorDensityInfo.get(i).getChannelNum(), spotColorDensityInfo.get(i).getDensity());
			}
		}
		return fillSettings;
	}

	/**
	 * Returns the current mode's compatible colorspace if available.
	 * Otherwise, returns a default colorspace.
	 * @return the current mode's compatible colorspace if available, otherwise a default colorspace.
	 */
	public ColorSpace getColorSpace() 
	{
		ColorSpace cs = null;
		// Prefers the media's colour info and falls back to the ink configuration; only without a
		// mode is OnxColorSpace.getInstance(3000) used.
		if (mode != null)
		{
			ColorInfo colorInfo = mode.getMedia().getColorInfo();
			if (colorInfo != null)
				cs = colorInfo.getCompatibleColorSpace();
			else
				cs=  mode.getInkConfig().getCompatibleColorSpace();
		}
		else 
		{
			cs = OnxColorSpace.getInstance(3000);
		}
		
		return cs;
	}

	/**
	 * The image validity check only returns if the image is not null.
	 * @return Whether the image is not null
	 */
	public boolean isImageValid()
	{
		// After updateImage this is the preview image, so it is null when the last preview could
		// not be produced.
		return sImage != null;
	}
}
