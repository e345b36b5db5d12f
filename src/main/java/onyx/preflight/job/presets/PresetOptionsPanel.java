/*
 * Builds a Swing panel that lets the user choose which settings of one source and its page are
 * copied into a PresetOptions object, and shows a read-only summary of each chosen setting. The
 * constructor creates every control and lays them out as a sizing block above a two-by-two grid of
 * finishing, color, marks and other blocks. It then seeds the checkboxes and the options from the
 * current source and page. After that, actionPerformed and stateChanged write each toggle or
 * spinner change straight into the shared presetOptions, and updateFeedbackUI rebuilds the summary
 * fields from it. The three sizing choices (normal sizing, fit and crop, fit to page) call each
 * other so that at most one stays checked and the sizing mode in presetOptions matches it.
 */
package onyx.preflight.job.presets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.labels.TextSourceLabel;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.SourceBorder;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.tiling.TilingPolicy;
import onyx.framework.controls.comboboxes.UnitsComboBox;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.RotateFlip;
import onyx.preflight.PreflightApp$1;

/**
 * The panel is its own listener for every checkbox, for the units combo and for the three
 * spinners. A single actionPerformed and a single stateChanged therefore tell the controls apart
 * by comparing the event source.
 */
@LanguageResourceKey("preflight/presets")
public class PresetOptionsPanel extends JPanel implements ActionListener, ChangeListener
{
   /**
    * Shared with the caller and changed in place by every handler; clearing a checkbox stores null
    * for that setting.
    */
   private PresetOptions             presetOptions;
	
	/**
	 * These three checkboxes act as one exclusive group only through selectFitToPage,
	 * selectNormalSizing and selectFitAndCrop. No ButtonGroup is used, so the code itself clears
	 * the other two.
	 */
	private JCheckBox					    normalSizingCB;
	private JCheckBox					    fitToPageCB;
	/**
	 * Width and height choose which dimensions normal sizing stores. They are enabled only while
	 * normal sizing is checked.
	 */
	private JCheckBox					    widthCB;
	private JCheckBox					    heightCB;
	/**
	 * Picking MAGNIFICATION here switches presetOptions to MAGNIFICATION sizing, and any other
	 * unit switches it to ACTUAL.
	 */
	private UnitsComboBox				 unitsCombo;
	private SizedTextField				widthTextField;
	private SizedTextField				heightTextField;
	private JCheckBox					    fitAndCropCB;
	/**
	 * Short and long edges in millimetres for fit and crop. Through stateChanged they write
	 * presetOptions width and height respectively.
	 */
	private InchEdit					    shortEdgeEdit;
	private InchEdit					    longEdgeEdit;
	private JCheckBox				     rotateFlipCB;
	/**
	 * Each remaining checkbox has a read-only field beside it. updateFeedbackUI fills that field
	 * from presetOptions, or blanks it when the box is cleared.
	 */
	private SizedTextField			 	rotateTextField;
	private JCheckBox				     copiesCB;
	/**
	 * The copy count is the only value in the finishing block that can be edited, and only while
	 * copiesCB is checked.
	 */
	private IntegerEdit				    copiesSpinner;
	private JCheckBox				     tilingCB;
	private SizedTextField			 	tilingTextField;
	private JCheckBox				     labelsCB;
	private SizedTextField			   labelsTextField;
	private JCheckBox					    bleedCB;
	private SizedTextField				 bleedTextField;
	private JCheckBox				 marksCB;
	private SizedTextField			 marksTextField;
	private JCheckBox 				 colorTableCB;
	private SizedTextField			 colorTableTextField;
	private JCheckBox			 profilesCB;
	private SizedTextField			 profilesTextField;
	private JCheckBox	colorCorrectionCB;
	private SizedTextField	colorCorrectionTextField;
	private JCheckBox  colorReplacementsCB;
	private SizedTextField colorReplacementsTextField;
	private JCheckBox				    templatesCB;
	private SizedTextField			  templatesTextField;
	private JCheckBox		       variableDataCB;
	private SizedTextField			 variableDataTextField;
	private JCheckBox		        weedborderCB;
	private SizedTextField			 weedborderTextField;
	
	/**
	 * Source and page whose current settings are copied into presetOptions; this panel reads them
	 * and never writes them.
	 */
	private ISource						source;
	private ISourcePage					sourcePage;
	
	/**
	 * Non-editable display field. Its preferred and minimum size take their height from a fresh
	 * default JTextField, with the width raised to at least 120 pixels.
	 */
	private class SizedTextField extends JTextField
	{
		public SizedTextField()
		{
			super();
			setEditable(false);
			
			// Only the width is widened: a default width of 80 becomes 120, while a width of 150
			// is kept.
			Dimension size = new JTextField().getPreferredSize();
			size.width = Math.max(size.width, 120);
			setPreferredSize(size);
			setMinimumSize(size);
			
			// Some tooltip text must be set for Swing's ToolTipManager to show tips for this
			// component. Once set, it asks the mouse-aware getToolTipText override below for the
			// text.
			setToolTipText(PreflightApp$1.A_B_C_D("fmsx~"));
		}

		//Only show the tooltip when the text does not fit
		@Override
		public String getToolTipText(MouseEvent event)
		{
			String string = getText();
			Graphics g = getGraphics();		
			// Measures the current text with the field's font and compares it with the visible
			// width. For example, a 90-pixel string in a 120-pixel visible area returns null and
			// no tip shows, while a 150-pixel string returns the full text as the tip.
			Rectangle2D stringBounds = g.getFontMetrics().getStringBounds(string, g);
			if (getVisibleRect().width >= stringBounds.getWidth())
				return null;

			return getText();
		}
	}
    	
   /**
    * Order matters here. All controls are created first, then the layout is built, then
    * setInitialDefaults checks boxes and fills presetOptions. updateFeedbackUI runs last because
    * it reads the values setInitialDefaults stored.
    */
   public PresetOptionsPanel(PresetOptions aPresetOptions, ISource aSource, ISourcePage aSourcePage)
   {
		super();		
  		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		source = aSource;
		sourcePage = aSourcePage;
		
		presetOptions = aPresetOptions;
		
		//Create sizing U/I
		fitToPageCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("giw]qkZxjop")));
		// actionPerformed identifies this box by reference equality with the event source.
		fitToPageCB.addActionListener(this);
		
		normalSizingCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("ooqofj")));
		normalSizingCB.addActionListener(this);
		
		fitAndCropCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("giw]flcYl|f|")));
		fitAndCropCB.addActionListener(this);
		
		widthCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("xigxm")));
		widthCB.addActionListener(this);
		
		heightCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("ielemr")));
		heightCB.addActionListener(this);
		
		widthTextField = new SizedTextField();
		heightTextField = new SizedTextField();
		unitsCombo = new UnitsComboBox();
		
		// Minimum edge length comes from an application property with a fallback default. It is
		// parsed as a double and truncated to int, so 25.9 becomes 25. A value that is not numeric
		// throws NumberFormatException here.
		String minimumString = OnyxApp.getProperty(PreflightApp$1.A_B_C_D("tmdpiavtXahkliR}zlx"), PreflightApp$1.A_B_C_D("2464"));
		int mmMinimum = (new Double(minimumString)).intValue(); 
		
		// Both edge spinners start disabled; selectFitAndCrop enables them only while fit and crop
		// is checked.
		shortEdgeEdit = new InchEdit();
		shortEdgeEdit.setEnabled(false);
		shortEdgeEdit.setmmMinimum(mmMinimum);
		
		longEdgeEdit = new InchEdit();
		longEdgeEdit.setEnabled(false);
		longEdgeEdit.setmmMinimum(mmMinimum);
		
		// Boolean.parseBoolean returns true only for "true" in any case. A missing property or any
		// other value therefore starts the combo and both edge spinners in inches.
		boolean useCentimeters = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("newrng")));
		if (useCentimeters)
		{
			unitsCombo.setSelectedItem(UnitsComboBox.Units.CENTIMETERS);
			shortEdgeEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
			longEdgeEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		}
		else
		{
			unitsCombo.setSelectedItem(UnitsComboBox.Units.INCHES);
			shortEdgeEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
			longEdgeEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
		}
		
		// Listeners are attached only after the initial setSelectedItem. That call would otherwise
		// fire actionPerformed, which ends in updateFeedbackUI while the finishing, color and
		// marks controls are still null.
		unitsCombo.addActionListener(this);
		shortEdgeEdit.addChangeListener(this);
		longEdgeEdit.addChangeListener(this);
		
		//Create Finishing Options U/I
		rotateFlipCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("sowcqaZbea{")));
		rotateFlipCB.addActionListener(this);
		rotateTextField = new SizedTextField();
		
		copiesCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("doskbw")));
		copiesCB.addActionListener(this);
		copiesSpinner = new IntegerEdit(1, 1, Integer.MAX_VALUE, 1);
		// The spinner stays disabled and in null display until copies is checked; both handlers
		// that check copiesCB change these two states together.
		copiesSpinner.setEnabled(false);
		copiesSpinner.setNullDisplay(true);
		copiesSpinner.addChangeListener(this);
		
		tilingCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("uiokkc")));
		tilingCB.addActionListener(this);
		tilingTextField = new SizedTextField();

		//Create Marks U/I
		labelsCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("maagiw")));
		labelsCB.addActionListener(this);
		labelsTextField = new SizedTextField();
		
		bleedCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("jmdeb[elnmo")));
		bleedCB.addActionListener(this);
		bleedTextField = new SizedTextField();
		
		marksCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("jmdeb[lg{cz")));
		marksCB.addActionListener(this);
		marksTextField = new SizedTextField();
		
		//Create colorUI
		colorTableCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("doomw[sgkfp")));
		colorTableCB.addActionListener(this);
		colorTableTextField = new SizedTextField();
		
		profilesCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("qtnfnjdu")));
		profilesCB.addActionListener(this);
		profilesTextField = new SizedTextField();

		colorCorrectionCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("doomw[fi{|piyebb")));
		colorCorrectionCB.addActionListener(this);
		colorCorrectionTextField = new SizedTextField();

		colorReplacementsCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("doomw[ucyflijalbe")));
		colorReplacementsCB.addActionListener(this);
		colorReplacementsTextField = new SizedTextField();
		
		//Create other features U/I
		templatesCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("ueptiesc|")));
		templatesCB.addActionListener(this);
		templatesTextField = new SizedTextField();
		
		variableDataCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("waqkfhkcXnl\u0080n")));
		variableDataCB.addActionListener(this);
		variableDataTextField = new SizedTextField();
		
		weedborderCB = new JCheckBox(getString(PreflightApp$1.A_B_C_D("xehhgkudn|")));
		weedborderCB.addActionListener(this);
		weedborderTextField = new SizedTextField();
		
		// The sizing block and the grid are both added under the same StackedBorderLayout
		// constraint, with 5-pixel gaps.
		setLayout(new StackedBorderLayout(5, 5));		
		//Add panels
		add(createSizingPanel(), PreflightApp$1.A_B_C_D("Xerx"));
		// GridLayout fills row by row: finishing and color form the top row, and marks and other
		// form the bottom row.
		JPanel gridPanel = new JPanel(new GridLayout(2, 2, 5, 5));
		gridPanel.add(createFinishingPanel());
		gridPanel.add(createColorPanel());
		gridPanel.add(createMarksPanel());
		gridPanel.add(createOtherPanel());
		add(gridPanel, PreflightApp$1.A_B_C_D("Xerx"));

		setInitialDefaults(aPresetOptions);
		updateFeedbackUI();
	}
		
	/**
	 * Checks each box whose page or source setting differs from its default, and copies that
	 * setting into aPresetOptions. Settings left at their default keep a cleared box, and nothing
	 * is written to aPresetOptions for them.
	 */
	private void setInitialDefaults(PresetOptions aPresetOptions)
	{
		Point2D.Double displayMag = sourcePage.getMagnification();
		
		// The comparison is exact. Magnification (1.0, 1.0) clears all three sizing choices, while
		// (1.0, 1.0000001) selects normal sizing, which then picks the width and height boxes
		// itself.
		if (Double.compare(displayMag.getX(), 1) == 0 && Double.compare(displayMag.getY(), 1) == 0)
		{
			selectFitToPage(false);
			selectNormalSizing(false);
			selectFitAndCrop(false);
		} 
		else
			selectNormalSizing(true);
		
		// Refreshes the width and height text in the unit the combo currently shows.
		configureSizing();

		// Each flag compares the page or source value with its default. The defaults are: a fresh
		// RotateFlip or TilingPolicy, one copy, no label, a BORDER_NONE border, an empty mark
		// list, default_AllICCsOn CCX data, no color correction, no replacements, no cut border,
		// no template, and no variable data.
		boolean useRotateFlip = !(new RotateFlip()).equals(sourcePage.getRotateFlip());
		boolean useNumCopies = sourcePage.getNumCopies() != 1;
		boolean useTiling = !(new TilingPolicy()).equals(sourcePage.getTilingPolicy());
		boolean useSourceLabel = source.getSourceLabel() != null;
		boolean useSourceBorder = source.getSourceBorder().getType() != SourceBorder.BorderType.BORDER_NONE;
		boolean useSourceMarks = !source.getSourceMarks().isEmpty();
		boolean useCCXData = !source.getCCXData().equals(CCXData.default_AllICCsOn);
		boolean useColorTable = !source.usesColorTable();
		boolean useColorCorrection = sourcePage.hasColorCorrection();
		boolean useColorReplacement = !sourcePage.getColorReplacementData().isEmpty();
		boolean useWeedborder = source.hasCutImageBorder();
		boolean useImageTemplate = sourcePage.getImageTemplate() != null;
		boolean useVariableData = !sourcePage.getVariableData().isEmpty();
		
		//Set initial values to match settings
		rotateFlipCB.setSelected(useRotateFlip);
		// Only checked settings are written, so presetOptions keeps whatever it already held for
		// the rest.
		if (useRotateFlip)
			aPresetOptions.setRotateFlip(sourcePage.getRotateFlip());
		
		copiesCB.setSelected(useNumCopies);
		// Copies also enables the spinner and loads the page count into it. The spinner then
		// matches the state the copiesCB handler would give it.
		if (useNumCopies)
		{
			copiesSpinner.setEnabled(true);
			copiesSpinner.setNullDisplay(false);
			copiesSpinner.setValue(sourcePage.getNumCopies());
			
			aPresetOptions.setCopies(sourcePage.getNumCopies());
		}
		
		tilingCB.setSelected(useTiling);
		// Tiling stores three values together: the policy, the overlap size and the mark color.
		if (useTiling)
		{
			aPresetOptions.setTiling(sourcePage.getTilingPolicy());
			aPresetOptions.setOverlapSize(sourcePage.getTilingOverlapSize());
			aPresetOptions.setMarkColor(sourcePage.getMarkColor());
		}
		
		labelsCB.setSelected(useSourceLabel);
		if (useSourceLabel)
			aPresetOptions.setSourceLabel((TextSourceLabel)source.getSourceLabel());
		
		bleedCB.setSelected(useSourceBorder);
		if (useSourceBorder)
			aPresetOptions.setSourceBorder(source.getSourceBorder());
		
		marksCB.setSelected(useSourceMarks);
		if (useSourceMarks)
			aPresetOptions.setSourceMarks(source.getSourceMarks());
		
		profilesCB.setSelected(useCCXData);
		if (useCCXData)
			aPresetOptions.setCcxData(source.getCCXData());
		
		colorTableCB.setSelected(useColorTable);
		if (useColorTable)
			aPresetOptions.setUseColorTable(source.usesColorTable());
		
		colorCorrectionCB.setSelected(useColorCorrection);
		if (useColorCorrection)
			aPresetOptions.setIcData(sourcePage.getColorCorrectionData());
		
		colorReplacementsCB.setSelected(useColorReplacement);
		if (useColorReplacement)
			aPresetOptions.setColorReplacement(sourcePage.getColorReplacementData());
		
		weedborderCB.setSelected(useWeedborder);
		if (useWeedborder)
			aPresetOptions.setWeedborder(useWeedborder);
		
		templatesCB.setSelected(useImageTemplate);
		if (useImageTemplate)
			aPresetOptions.setImageTemplate(sourcePage.getImageTemplate());
		
		variableDataCB.setSelected(useVariableData);
		if (useVariableData)
			aPresetOptions.setVariableData(sourcePage.getVariableData());
	}

	/**
	 * Horizontal box that begins with a 25-pixel strut. Content the caller adds after it appears
	 * indented under its checkbox.
	 */
	private JPanel createOffsetPanel()
	{
		JPanel offsetPanel = new JPanel();
		offsetPanel.setOpaque(false);
		offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
		offsetPanel.add(Box.createHorizontalStrut(25));
		return offsetPanel;
	}
		
	/**
	 * Stacks three groups in the sizing block. First comes normal sizing with an indented width,
	 * height and units grid. Next comes fit and crop with an indented short and long edge grid.
	 * Last comes the fit-to-page checkbox, all inside a titled, black-bordered wrapper.
	 */
	private JPanel createSizingPanel()
	{
		JPanel sizingPanel = new JPanel(new StackedBorderLayout());
		sizingPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		sizingPanel.setOpaque(false);
		
		JPanel normalSizingPanel = new JPanel();
		normalSizingPanel.setOpaque(false);
		normalSizingPanel.setLayout(new StackedBorderLayout());
		normalSizingPanel.add(normalSizingCB, PreflightApp$1.A_B_C_D("Ooqxm"));
		
		JPanel offsetPanel = createOffsetPanel();			
		JPanel normalSizingStackPanel = new JPanel();
		normalSizingStackPanel.setOpaque(false);
		normalSizingStackPanel.setLayout(new StackedBorderLayout());
		
		JPanel normalSizingSpringPanel = new JPanel(new SpringLayout());
		// The empty filler occupies the left cell of the third row, so the units combo sits in the
		// right column under the two text fields.
		JPanel leftGridFillerPanel = new JPanel();
		normalSizingSpringPanel.add(widthCB);
		normalSizingSpringPanel.add(widthTextField);
		normalSizingSpringPanel.add(heightCB);
		normalSizingSpringPanel.add(heightTextField);
		normalSizingSpringPanel.add(leftGridFillerPanel);
		normalSizingSpringPanel.add(unitsCombo);
		
		// SpringUtilities.makeCompactGrid lays out 3 rows by 2 columns, with no starting offset
		// and 5-pixel padding. The six components added above must match rows times columns
		// exactly.
		SpringUtilities.makeCompactGrid(normalSizingSpringPanel, 3, 2, 0, 0, 5, 5);
		
		normalSizingStackPanel.add(normalSizingSpringPanel, PreflightApp$1.A_B_C_D("Ooqxm"));
		
		offsetPanel.add(normalSizingStackPanel);
		normalSizingPanel.add(offsetPanel, PreflightApp$1.A_B_C_D("Ooqxm"));
		
		sizingPanel.add(normalSizingPanel, PreflightApp$1.A_B_C_D("Ooqxm"));
		
		JPanel fitAndCropPanel = new JPanel();
		fitAndCropPanel.setOpaque(false);
		fitAndCropPanel.setLayout(new StackedBorderLayout());
		fitAndCropPanel.add(fitAndCropCB, PreflightApp$1.A_B_C_D("Ooqxm"));

		JPanel fitAndCropOptionsPanel = createOffsetPanel();
		JPanel fitAndCropEdgePanel = new JPanel();
		fitAndCropEdgePanel.setOpaque(false);
		fitAndCropEdgePanel.setLayout(new SpringLayout());

		fitAndCropEdgePanel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("tjnrq[ddpm"))));
		fitAndCropEdgePanel.add(shortEdgeEdit);

		fitAndCropEdgePanel.add(new JLabel(getString(PreflightApp$1.A_B_C_D("mome\\acan"))));		
		fitAndCropEdgePanel.add(longEdgeEdit);
			
		// Two rows of label and spinner, one row for each edge.
		SpringUtilities.makeCompactGrid(fitAndCropEdgePanel, 2, 2, 0, 0, 5, 5);

		fitAndCropOptionsPanel.add(fitAndCropEdgePanel);
		
		fitAndCropPanel.add(fitAndCropOptionsPanel, PreflightApp$1.A_B_C_D("Ooqxm"));
		sizingPanel.add(fitAndCropPanel, PreflightApp$1.A_B_C_D("Ooqxm"));

		sizingPanel.add(fitToPageCB, PreflightApp$1.A_B_C_D("Ooqxm"));
		
		// Each block is wrapped in a TitledPanel header and given a black line border. The
		// finishing, marks, color and other panels repeat this pattern.
		TitledPanel titledPanel = new TitledPanel(getString(PreflightApp$1.A_B_C_D("tiykkc")), sizingPanel);
		JPanel ui = titledPanel.createUI();
		ui.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return ui;
	}
	
	private JPanel createFinishingPanel()
	{
		JPanel finishingPanel = new JPanel();
		finishingPanel.setOpaque(false);
		finishingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		finishingPanel.setLayout(new SpringLayout());
		
		finishingPanel.add(rotateFlipCB);
		finishingPanel.add(rotateTextField);
		
		finishingPanel.add(copiesCB);
		finishingPanel.add(copiesSpinner);

		finishingPanel.add(tilingCB);
		finishingPanel.add(tilingTextField);

		// Three rows, each holding a checkbox and its display field.
		SpringUtilities.makeCompactGrid(finishingPanel, 3, 2, 0, 0, 5, 5);
		
		TitledPanel titledPanel = new TitledPanel(getString(PreflightApp$1.A_B_C_D("gimkxnpjp")), finishingPanel);
		JPanel ui = titledPanel.createUI();
		ui.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return ui;
	}
	
	private JPanel createMarksPanel()
	{
		JPanel marksPanel = new JPanel();
		marksPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		marksPanel.setOpaque(false);
		marksPanel.setLayout(new SpringLayout());
		
		marksPanel.add(labelsCB);
		marksPanel.add(labelsTextField);
		
		marksPanel.add(bleedCB);
		marksPanel.add(bleedTextField);
		
		marksPanel.add(marksCB);
		marksPanel.add(marksTextField);
				
		SpringUtilities.makeCompactGrid(marksPanel, 3, 2, 0, 0, 5, 5);
		
		TitledPanel titledPanel = new TitledPanel(getString(PreflightApp$1.A_B_C_D("naqix[hjmWgkoic}")), marksPanel);
		JPanel ui = titledPanel.createUI();
		ui.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return ui;
	}
	
	private JPanel createColorPanel()
	{
		JPanel tabPanel = new JPanel();
		tabPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tabPanel.setOpaque(false);
		tabPanel.setLayout(new SpringLayout());
		
		tabPanel.add(profilesCB);
		tabPanel.add(profilesTextField);
		
		tabPanel.add(colorTableCB);
		tabPanel.add(colorTableTextField);
		
		tabPanel.add(colorCorrectionCB);
		tabPanel.add(colorCorrectionTextField);
		
		tabPanel.add(colorReplacementsCB);
		tabPanel.add(colorReplacementsTextField);
		
		// Four rows here because the color block has four checkbox and field pairs. The row count
		// must follow the number of pairs added.
		SpringUtilities.makeCompactGrid(tabPanel, 4, 2, 0, 0, 5, 5);
		
		TitledPanel titledPanel = new TitledPanel(getString(PreflightApp$1.A_B_C_D("doomw")), tabPanel);
		JPanel ui = titledPanel.createUI();
		ui.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return ui;
	}
	
	private JPanel createOtherPanel()
	{
		JPanel otherPanel = new JPanel();
		otherPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		otherPanel.setOpaque(false);
		otherPanel.setLayout(new SpringLayout());
		
		otherPanel.add(weedborderCB);
		otherPanel.add(weedborderTextField);
		
		otherPanel.add(templatesCB);
		otherPanel.add(templatesTextField);
		
		otherPanel.add(variableDataCB);
		otherPanel.add(variableDataTextField);
				
		SpringUtilities.makeCompactGrid(otherPanel, 3, 2, 0, 0, 5, 5);
		
		TitledPanel titledPanel = new TitledPanel(getString(PreflightApp$1.A_B_C_D("pvkgw")), otherPanel);
		JPanel ui = titledPanel.createUI();
		ui.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return ui;
	}
	
	private static String getString(String aKey)
	{
		// Looks up localized text for the key among the resources registered for
		// PresetOptionsPanel, through the shared ResourceProvider instance.
		return ResourceProvider.Factory.getInstance().getString(PresetOptionsPanel.class, aKey);
	}
	
	/**
	 * Dispatches on the component that fired. Each branch updates presetOptions and sometimes the
	 * sizing fields. Every path, including a units combo change, falls through to
	 * updateFeedbackUI, so all summary fields are rebuilt after any action.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(fitToPageCB))
		{
			selectFitToPage(fitToPageCB.isSelected());
		}
		else if (e.getSource().equals(normalSizingCB))
		{
			selectNormalSizing(normalSizingCB.isSelected());
			//Update labels
			configureSizing();
		}
		else if (e.getSource().equals(widthCB))
		{
			// Clearing the box stores null. Checking it stores the page width in millimetres under
			// ACTUAL, or the X magnification under MAGNIFICATION, so the meaning of the stored
			// number depends on the mode. Under any other mode nothing is stored, and only the
			// text is refreshed.
			if (!widthCB.isSelected())
				presetOptions.setWidth(null);
			else if (presetOptions.getSizing().equals(PresetOptions.Sizing.ACTUAL))
			{
				double width = sourcePage.getSize().getWidthmm();
				presetOptions.setWidth(width);
			}
			else if (presetOptions.getSizing().equals(PresetOptions.Sizing.MAGNIFICATION))
			{
				double width = sourcePage.getMagnification().getX();
				presetOptions.setWidth(width);
			}
			configureSizing();
		}
		else if (e.getSource().equals(heightCB))
		{
			if (!heightCB.isSelected())
				presetOptions.setHeight(null);
			else if (presetOptions.getSizing().equals(PresetOptions.Sizing.ACTUAL))
			{
				double height = sourcePage.getSize().getHeightmm();
				presetOptions.setHeight(height);
			}
			else if (presetOptions.getSizing().equals(PresetOptions.Sizing.MAGNIFICATION))
			{
				double height = sourcePage.getMagnification().getY();
				presetOptions.setHeight(height);
			}
			configureSizing();
		}
		else if (e.getSource().equals(fitAndCropCB))
		{
			selectFitAndCrop(fitAndCropCB.isSelected());
		}
		else if (e.getSource().equals(unitsCombo))
		{
			// The unit sets the mode, then selectNormalSizing reruns with the box's current state
			// so width and height are stored again in the new mode. For a page at 150%, switching
			// to magnification with width checked stores 1.5 instead of the width in millimetres.
			// If normal sizing is cleared, that rerun resets the mode just set back to NONE.
			if (unitsCombo.getSelectedItem().equals(UnitsComboBox.Units.MAGNIFICATION))
				presetOptions.setSizing(PresetOptions.Sizing.MAGNIFICATION);
			else
				presetOptions.setSizing(PresetOptions.Sizing.ACTUAL);
			
			selectNormalSizing(normalSizingCB.isSelected());
			configureSizing();
		}
		else if (e.getSource().equals(rotateFlipCB))
		{
			// Checking stores the page's current RotateFlip; clearing stores null.
			if (rotateFlipCB.isSelected())
				presetOptions.setRotateFlip(sourcePage.getRotateFlip());
			else
				presetOptions.setRotateFlip(null);
		}
		else if (e.getSource().equals(copiesCB))
		{
			if (copiesCB.isSelected())
			{
				// The count starts from the page's value; later spinner edits reach presetOptions
				// through stateChanged.
				presetOptions.setCopies(sourcePage.getNumCopies());
				copiesSpinner.setEnabled(true);
				copiesSpinner.setNullDisplay(false);
				copiesSpinner.setValue(sourcePage.getNumCopies());
			}
			else
			{
				presetOptions.setCopies(null);
				copiesSpinner.setEnabled(false);
				copiesSpinner.setNullDisplay(true);
			}
		}
		else if (e.getSource().equals(tilingCB))
		{
			if (tilingCB.isSelected())
			{
				presetOptions.setTiling(sourcePage.getTilingPolicy());
				presetOptions.setOverlapSize(sourcePage.getTilingOverlapSize());
			}
			else
			{
				presetOptions.setTiling(null);
				presetOptions.setOverlapSize(null);
			}
		}
		else if (e.getSource().equals(labelsCB))
		{
			if (labelsCB.isSelected())
			{
				TextSourceLabel label = (TextSourceLabel)source.getSourceLabel();
				presetOptions.setSourceLabel(label);
			}
			else
				presetOptions.setSourceLabel(null);
		}
		else if (e.getSource().equals(bleedCB))
		{
			if (bleedCB.isSelected())
			{
				presetOptions.setSourceBorder(source.getSourceBorder());
				// This text is written again by updateFeedbackUI at the end of this method, from
				// the border now held in presetOptions.
				bleedTextField.setText(source.getSourceBorder().getType().toString());
			}
			else
			{
				presetOptions.setSourceBorder(null);
				bleedTextField.setText(PreflightApp$1.A_B_C_D(""));
			}
		}
		else if (e.getSource().equals(marksCB))
		{
			if (marksCB.isSelected())
				presetOptions.setSourceMarks(source.getSourceMarks());
			else
				presetOptions.setSourceMarks(null);
		}
		else if (e.getSource().equals(profilesCB))
		{
			if (profilesCB.isSelected())
			{
				CCXData data = source.getCCXData();
				presetOptions.setCcxData(data);
			}
			else
				presetOptions.setCcxData(null);
		}
		else if (e.getSource().equals(colorTableCB))
		{
			if (colorTableCB.isSelected())
			{
				boolean useColorTable = source.usesColorTable();
				presetOptions.setUseColorTable(useColorTable);
			}
			else
				presetOptions.setUseColorTable(null);
		}
		else if (e.getSource().equals(colorCorrectionCB))
		{
			if (colorCorrectionCB.isSelected())
				presetOptions.setIcData(sourcePage.getColorCorrectionData());
			else
				presetOptions.setIcData(null);
		}
		else if (e.getSource().equals(colorReplacementsCB))
		{
			if (colorReplacementsCB.isSelected())
				presetOptions.setColorReplacement(sourcePage.getColorReplacementData());
			else
				presetOptions.setColorReplacement(null);
		}
	
		else if (e.getSource().equals(templatesCB))
		{
			if (templatesCB.isSelected())
				presetOptions.setImageTemplate(sourcePage.getImageTemplate());
			else
				presetOptions.setImageTemplate(null);
		}
		else if (e.getSource().equals(variableDataCB))
		{
			if (variableDataCB.isSelected())
				presetOptions.setVariableData(sourcePage.getVariableData());
			else
				presetOptions.setVariableData(null);
		}
		else if (e.getSource().equals(weedborderCB))
		{
			if (weedborderCB.isSelected())
				presetOptions.setWeedborder(true);
			else
				presetOptions.setWeedborder(null);
		}
		
		updateFeedbackUI();
	}

	/**
	 * Checking sets FIT_TO_PAGE and clears the other two choices. Clearing resets the mode to NONE
	 * only if FIT_TO_PAGE is the active mode. That way, selectNormalSizing and selectFitAndCrop
	 * can clear this box without erasing the mode they have just set.
	 */
	private void selectFitToPage(boolean selected)
	{
		fitToPageCB.setSelected(selected);
		if (selected)
		{
			presetOptions.setSizing(PresetOptions.Sizing.FIT_TO_PAGE);
			selectNormalSizing(false);
			selectFitAndCrop(false);
		}
		else if (presetOptions.getSizing() == PresetOptions.Sizing.FIT_TO_PAGE)
			presetOptions.setSizing(PresetOptions.Sizing.NONE);
	}
	
	/**
	 * Rebuilds the width and height text from the page size in the unit the combo shows. It
	 * formats through throwaway InchEdit or PercentEdit spinners and changes only the display,
	 * never presetOptions.
	 */
	private void configureSizing()
	{
		UnitsComboBox.Units currentUnit = (UnitsComboBox.Units)unitsCombo.getSelectedItem();
		// The units combo is enabled only when width or height is checked.
		unitsCombo.setEnabled(widthCB.isSelected() || heightCB.isSelected());

		double currentMmWidth = sourcePage.getSize().getWidthmm();
		double currentMmHeight = sourcePage.getSize().getHeightmm();

		// Decimal precision comes from an application property with a fallback default; a value
		// that is not an integer throws NumberFormatException.
		String precisionStr = OnyxApp.getProperty(PreflightApp$1.A_B_C_D("qthanwpig"), PreflightApp$1.A_B_C_D("3"));
		int precision = Integer.parseInt(precisionStr);

		InchEdit tempWidthSpinner = new InchEdit();
		tempWidthSpinner.setPrecision(precision);
		tempWidthSpinner.setmmValue(currentMmWidth);
		InchEdit tempHeightSpinner = new InchEdit();
		tempHeightSpinner.setPrecision(precision);
		tempHeightSpinner.setmmValue(currentMmHeight);

		InchEdit.DISPLAY_TYPE type = null;

		String sWidth = PreflightApp$1.A_B_C_D("");
		String sHeight = PreflightApp$1.A_B_C_D("");

		// Maps the combo unit to an InchEdit display type. For MAGNIFICATION, the strings come
		// from the page magnification through PercentEdit instead, and type stays null. A unit
		// matching no branch also leaves type null, which is then passed to setDisplay.
		if (currentUnit.equals(UnitsComboBox.Units.INCHES))
			type = InchEdit.DISPLAY_TYPE.INCHES;
		else if (currentUnit.equals(UnitsComboBox.Units.FEET))
			type = InchEdit.DISPLAY_TYPE.FEET;
		else if (currentUnit.equals(UnitsComboBox.Units.FEET))
			type = InchEdit.DISPLAY_TYPE.FEET;
		else if (currentUnit.equals(UnitsComboBox.Units.MILLIMETERS))
			type = InchEdit.DISPLAY_TYPE.MILLIMETERS;
		else if (currentUnit.equals(UnitsComboBox.Units.CENTIMETERS))
			type = InchEdit.DISPLAY_TYPE.CENTIMETERS;
		else if (currentUnit.equals(UnitsComboBox.Units.METERS))
			type = InchEdit.DISPLAY_TYPE.METERS;
		else if (currentUnit.equals(UnitsComboBox.Units.MAGNIFICATION))
		{
			PercentEdit percentInchEdit = new PercentEdit();
			percentInchEdit.setPrecision(precision);
			percentInchEdit.setValue(sourcePage.getMagnification().x);

			sWidth = percentInchEdit.toString();

			percentInchEdit.setValue(sourcePage.getMagnification().y);

			sHeight = percentInchEdit.toString();
		}

		// For length units, both strings are the page's millimetre size converted by the temporary
		// spinners. For example, a 254 mm width shown in inches gives the text InchEdit produces
		// for 10 inches.
		if (!currentUnit.equals(UnitsComboBox.Units.MAGNIFICATION))
		{
			tempWidthSpinner.setDisplay(type);
			sWidth = tempWidthSpinner.toString();

			tempHeightSpinner.setDisplay(type);
			sHeight = tempHeightSpinner.toString();
		}

		// Only checked dimensions show text; unchecked ones are set to an empty string.
		if (widthCB.isSelected())
			widthTextField.setText(sWidth);
		else
			widthTextField.setText(PreflightApp$1.A_B_C_D(""));

		if (heightCB.isSelected())
			heightTextField.setText(sHeight);
		else
			heightTextField.setText(PreflightApp$1.A_B_C_D(""));
	}
	
	/**
	 * Checking enables the width and height controls, may check width and height from the
	 * magnification, stores the checked dimensions in the current mode, and then clears the other
	 * two choices. Clearing disables and unchecks width and height, blanks their fields, and
	 * resets an ACTUAL or MAGNIFICATION mode to NONE.
	 */
	private void selectNormalSizing(boolean selected)
	{
		normalSizingCB.setSelected(selected);
		unitsCombo.setEnabled(selected);

		widthCB.setEnabled(selected);
		heightCB.setEnabled(selected);

		widthTextField.setEnabled(selected);
		heightTextField.setEnabled(selected);

		if (selected)
		{
			Point2D.Double displayMag = sourcePage.getMagnification();
			ImageDimension size = sourcePage.getSize();

			// These calls only ever add checks. Magnification (2, 2) checks width only, (2, 3)
			// checks both, and (1, 3) checks height only. (1, 1) adds no check, though boxes
			// already checked stay checked.
			if (Double.compare(displayMag.getX(), 1) != 0)
				widthCB.setSelected(true);

			if (Double.compare(displayMag.getY(), displayMag.getX()) != 0 && Double.compare(displayMag.getY(), 1) != 0)
				heightCB.setSelected(true);

			// ACTUAL stores millimetres and MAGNIFICATION stores the raw scale factors. Any other
			// mode, such as NONE, FIT_TO_PAGE or fit and crop, is switched to ACTUAL first and
			// then handled the same way as ACTUAL.
			switch (presetOptions.getSizing())
			{
				case ACTUAL:
				{
					if (widthCB.isSelected())
						presetOptions.setWidth((double)size.getWidthmm());
					else
						presetOptions.setWidth(null);

					if (heightCB.isSelected())
						presetOptions.setHeight((double)size.getHeightmm());
					else
						presetOptions.setHeight(null);

					//Set text values
					if (widthCB.isSelected())
					{ 
						InchEdit spinner = new InchEdit();
						spinner.setmmValue(size.getWidthmm());

						widthTextField.setText(spinner.toString());
					}
					if (heightCB.isSelected())
					{
						InchEdit spinner = new InchEdit();
						spinner.setmmValue(size.getHeightmm());

						heightTextField.setText(spinner.toString());
					}
				}
				break;
				case MAGNIFICATION:
				{
					if (widthCB.isSelected())
						presetOptions.setWidth(displayMag.getX());
					else
						presetOptions.setWidth(null);

					if (heightCB.isSelected())
						presetOptions.setHeight(displayMag.getY());
					else
						presetOptions.setHeight(null);

					//Set text values
					if (widthCB.isSelected())
					{ 
						PercentEdit spinner = new PercentEdit();
						spinner.setValue(displayMag.getX());

						widthTextField.setText(spinner.toString());
					}
					if (heightCB.isSelected())
					{
						PercentEdit spinner = new PercentEdit();
						spinner.setValue(displayMag.getY());

						heightTextField.setText(spinner.toString());
					}
				}
				break;
				default:
				{
					presetOptions.setSizing(PresetOptions.Sizing.ACTUAL);

					if (widthCB.isSelected())
						presetOptions.setWidth((double)size.getWidthmm());
					else
						presetOptions.setWidth(null);
					
					if (heightCB.isSelected())
						presetOptions.setHeight((double)size.getHeightmm());
					else
						presetOptions.setHeight(null);

					//Set text values
					if (widthCB.isSelected())
					{ 
						InchEdit spinner = new InchEdit();
						spinner.setmmValue(size.getWidthmm());

						widthTextField.setText(spinner.toString());
					}
					if (heightCB.isSelected())
					{
						InchEdit spinner = new InchEdit();
						spinner.setmmValue(size.getHeightmm());

						heightTextField.setText(spinner.toString());
					}
				}
				break;
			}
			
			// The other two choices are cleared last. Their cleared branches reset the mode only
			// when it is their own, so the mode chosen in the switch survives.
			selectFitToPage(false);
			selectFitAndCrop(false);
		}
		else
		{		
			// Only ACTUAL and MAGNIFICATION belong to normal sizing, so only those are reset. A
			// FIT_TO_PAGE or FITANDCROP mode that a caller set just before this call is kept.
			if (presetOptions.getSizing() == PresetOptions.Sizing.ACTUAL || presetOptions.getSizing() == PresetOptions.Sizing.MAGNIFICATION)
				presetOptions.setSizing(PresetOptions.Sizing.NONE);

			widthCB.setSelected(false);
			heightCB.setSelected(false);

			widthTextField.setText(PreflightApp$1.A_B_C_D(""));
			heightTextField.setText(PreflightApp$1.A_B_C_D(""));
		}
	}

	/**
	 * Checking stores the page's shorter side as width and its longer side as height, in
	 * millimetres, and loads the same values into the edge spinners. For example, a 300 x 200 mm
	 * page stores width 200 and height 300.
	 */
	private void selectFitAndCrop(boolean selected)
	{
		fitAndCropCB.setSelected(selected);

		shortEdgeEdit.setNullDisplay(!selected);
		shortEdgeEdit.setEnabled(selected);

		longEdgeEdit.setNullDisplay(!selected);
		longEdgeEdit.setEnabled(selected);

		if (selected)
		{
			presetOptions.setSizing(PresetOptions.Sizing.FITANDCROP);
			ImageDimension size = sourcePage.getSize();
			double shortEdge = Math.min(size.getWidthmm(), size.getHeightmm());
			double longEdge = Math.max(size.getWidthmm(), size.getHeightmm());

			presetOptions.setWidth(shortEdge);
			presetOptions.setHeight(longEdge);


			shortEdgeEdit.setmmValue(shortEdge);
			longEdgeEdit.setmmValue(longEdge);

			selectFitToPage(false);
			selectNormalSizing(false);
		}
		else if (presetOptions.getSizing() == PresetOptions.Sizing.FITANDCROP || presetOptions.getSizing() == PresetOptions.Sizing.FITANDCROP_NOROTATE)
			presetOptions.setSizing(PresetOptions.Sizing.NONE);
	}
	
	/**
	 * A spinner value is taken only when isChanging reports false, so values in the middle of an
	 * edit are not stored. Copies is stored only while copiesCB is checked. The short edge maps to
	 * width and the long edge to height, as in selectFitAndCrop.
	 */
	public void stateChanged(ChangeEvent e)
	{
		if (e.getSource().equals(copiesSpinner))
		{
			if (!copiesSpinner.isChanging() && copiesCB.isSelected())
				presetOptions.setCopies(copiesSpinner.getValue());
		}
		else if (e.getSource().equals(shortEdgeEdit))
		{
			if (!shortEdgeEdit.isChanging())
				presetOptions.setWidth(shortEdgeEdit.getmmValue());
		}
		else if (e.getSource().equals(longEdgeEdit))
		{
			if (!longEdgeEdit.isChanging())
				presetOptions.setHeight(longEdgeEdit.getmmValue());
		}
	}

	/**
	 * Rewrites every summary field from presetOptions, not from the source or page. A cleared
	 * checkbox blanks its field, and an absent or empty value shows a shared localized
	 * placeholder.
	 */
	private void updateFeedbackUI()
	{
		if (rotateFlipCB.isSelected())
		{
			RotateFlip rotateFlip = presetOptions.getRotateFlip();
			// Shows the rotation description, followed by a separator and a localized flip word
			// only when the RotateFlip is flipped.
			String rotateDisplay = rotateFlip.getRotation().getDescription() + (rotateFlip.isFlipped() ? PreflightApp$1.A_B_C_D("-\"") + getString(PreflightApp$1.A_B_C_D("gnltuac")) : PreflightApp$1.A_B_C_D(""));
			rotateTextField.setText(rotateDisplay);
		}
		else
			rotateTextField.setText(PreflightApp$1.A_B_C_D(""));

		if (tilingCB.isSelected())
		{
			// Needs a non-null tiling policy in presetOptions whenever tilingCB is checked.
			// setInitialDefaults and the tilingCB handler keep the two in step by checking the box
			// and storing the policy together.
			String tilingDisplay = presetOptions.getTiling().mode.getDescription();
			tilingTextField.setText(tilingDisplay);
		}
		else
			tilingTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (bleedCB.isSelected())
		{
			String bleedDisplay = presetOptions.getSourceBorder().getType().toString();
			bleedTextField.setText(bleedDisplay);
		}
		else
			bleedTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (labelsCB.isSelected())
		{
			if (presetOptions.getSourceLabel() != null)
			{
				String labelsDisplay = presetOptions.getSourceLabel().toString();
				labelsTextField.setText(labelsDisplay);
			}
			else
				labelsTextField.setText(getString(PreflightApp$1.A_B_C_D("oomg")));
		}
		else
			labelsTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (marksCB.isSelected())
		{
			StringBuilder marksDisplay = new StringBuilder();
			ArrayList<ISourceMarkFactory> activeMarks = presetOptions.getSourceMarks();		
			
			for (ISourceMarkFactory mark : activeMarks)
			{
				// indexOf returns the first equal element, and the separator is added before a
				// mark only when that index is not 0. For three distinct marks A, B and C, the
				// text is A, separator, B, separator, C.
				if (activeMarks.indexOf(mark) != 0)
					marksDisplay.append(PreflightApp$1.A_B_C_D("-\""));
					
				marksDisplay.append(mark.toString());
			}
			
			// An empty mark list leaves the builder empty, so the placeholder text shows instead
			// of a blank field.
			if (marksDisplay.toString().isEmpty())
				marksTextField.setText(getString(PreflightApp$1.A_B_C_D("oomg")));
			else
				marksTextField.setText(marksDisplay.toString());
		}
		else
			marksTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (profilesCB.isSelected())
		{
			String profilesDisplay = presetOptions.getCcxData().toString();
			profilesTextField.setText(profilesDisplay);
		}
		else
			profilesTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (colorTableCB.isSelected())
		{
			String colorTableDisplay;
			// getUseColorTable is unboxed here, so it must be non-null while the box is checked.
			// Both places that check colorTableCB also store a value.
			if (presetOptions.getUseColorTable())
				colorTableDisplay = getString(PreflightApp$1.A_B_C_D("doomw[sgkfpUjdpn}uw"));
			else
				colorTableDisplay = getString(PreflightApp$1.A_B_C_D("doomw[sgkfpUie~os~xx"));

			colorTableTextField.setText(colorTableDisplay);
		}
		else
			colorTableTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (colorCorrectionCB.isSelected())
		{
			String colorCorrectionDisplay; 

			// Correction shows one localized word when the stored data reports a correction, and
			// the placeholder otherwise.
			if (presetOptions.getIcData().hasCorrection())
				colorCorrectionDisplay = getString(PreflightApp$1.A_B_C_D("fpdbiac"));
			else
				colorCorrectionDisplay = getString(PreflightApp$1.A_B_C_D("oomg"));

			colorCorrectionTextField.setText(colorCorrectionDisplay);
		}
		else
			colorCorrectionTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (colorReplacementsCB.isSelected())
		{
			String colorReplacementsDisplay;
			int replacementCount = presetOptions.getColorReplacement().size();

			if (replacementCount > 0)
			{
				// Count, a separator, then the singular key for exactly 1 and the plural key
				// otherwise. For example, 1 replacement uses the singular wording and 3 use the
				// plural.
				colorReplacementsDisplay = replacementCount + PreflightApp$1.A_B_C_D("!") + (replacementCount == 1 ? getString(PreflightApp$1.A_B_C_D("doomw[ucyflijalbe")) : getString(PreflightApp$1.A_B_C_D("doomw[ucyflijalbec")));
				colorReplacementsTextField.setText(colorReplacementsDisplay);
			}
			else
				colorReplacementsTextField.setText(getString(PreflightApp$1.A_B_C_D("oomg")));
		}
		else
			colorReplacementsTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (variableDataCB.isSelected())
		{
			if (!presetOptions.getVariableData().isEmpty())
			{
				int columnCount = presetOptions.getVariableData().getColumnCount();
				int rowCount = presetOptions.getVariableData().getRowCount();

				// Columns and rows each use singular wording only for exactly 1. For example, 2
				// columns and 1 row pick the plural column key and the singular row key, and the
				// two parts are joined by a separator.
				String columnString = columnCount + PreflightApp$1.A_B_C_D("!") + (columnCount == 1 ? getString(PreflightApp$1.A_B_C_D("doowjl")) : getString(PreflightApp$1.A_B_C_D("doowjlv")));
				String rowString = rowCount + PreflightApp$1.A_B_C_D("!") + (rowCount == 1 ? getString(PreflightApp$1.A_B_C_D("sov")) : getString(PreflightApp$1.A_B_C_D("sovq")));

				String variableDataDisplay = columnString + PreflightApp$1.A_B_C_D("-\"") + rowString;

				variableDataTextField.setText(variableDataDisplay);
			}
			else
				variableDataTextField.setText(getString(PreflightApp$1.A_B_C_D("oomg")));
		}
		else
			variableDataTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (templatesCB.isSelected())
		{
			// A checked box with no template stored shows the placeholder; otherwise it shows the
			// template's name.
			if (presetOptions.getImageTemplate() != null)
			{
				String templateDisplay = presetOptions.getImageTemplate().getName();
				templatesTextField.setText(templateDisplay);
			}
			else
				templatesTextField.setText(getString(PreflightApp$1.A_B_C_D("oomg")));
		}
		else
			templatesTextField.setText(PreflightApp$1.A_B_C_D(""));
		
		if (weedborderCB.isSelected())
		{
			// Weedborder carries no value beyond being on, so a checked box always shows the same
			// localized text.
			String weedborderDisplay = getString(PreflightApp$1.A_B_C_D("fpdbiac"));
			weedborderTextField.setText(weedborderDisplay);
		}
		else
			weedborderTextField.setText(PreflightApp$1.A_B_C_D(""));
	}


	/**
	 * Builds one panel with a light gray header label above the given component. createUI returns
	 * that same panel on every call, so a TitledPanel's UI can be placed in only one parent.
	 */
	public static class TitledPanel
	{
		private String title;
		private JPanel panel;
   
		public TitledPanel(String aTitle, JComponent aComponent)
		{
			panel = new JPanel(new StackedBorderLayout());
		
			JPanel titlePanel = new JPanel(new StackedBorderLayout());
			// The header gets 3 pixels of empty border above and below and 5 pixels on each side.
			titlePanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
			titlePanel.setBackground(Color.LIGHT_GRAY);
			titlePanel.add(new JLabel(aTitle), PreflightApp$1.A_B_C_D("Demxbx"));
   		
			panel.add(titlePanel, PreflightApp$1.A_B_C_D("Ooqxm"));
			panel.add(aComponent, PreflightApp$1.A_B_C_D("Ooqxm"));
		}

		/**
		 * Returns the panel built in the constructor rather than a new one.
		 */
		public JPanel createUI()
		{
		return panel;
		}
	
		public String getTitle()
		{
		return title;
		}

		public void setTitle(String title)
		{
		this.title = title;
		}
	}     
}
