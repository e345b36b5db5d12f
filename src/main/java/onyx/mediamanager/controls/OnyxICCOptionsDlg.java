/*
 * Provides a dialog for editing the ICC options held in an OnyxICCOptions object: black generation
 * settings for achromatic and chromatic colours, GCR type, total ink limit, hifi transition, table
 * and profile settings, gamut mapping, chroma boost and viewing light source. The constructor
 * builds the controls and nests them in panels, then calls setOptions to load a working copy into
 * them. While the dialog is open, most black generation edits are written at once into that copy
 * and saved to the Profile. updateGraph then reads curve points back from the profile's XML and
 * redraws the graph. accept copies the remaining controls, checks the name against files in the
 * folder at ICCOptions.path, saves and disposes; callers then read okPressed and getOptions.
 */
package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.LocaleUtilities;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ICCOptions;
import onyx.mediamanager.utils.OnyxICCOptions;
import onyx.mediamanager.utils.SortablePoint;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registers itself as the listener on its combos, spinners, slider, check box and name field. All
 * event handling therefore goes through actionPerformed, stateChanged and the three document
 * methods, which tell sources apart by identity.
 */
@LanguageResourceKey("mediamanager/controls")
public class OnyxICCOptionsDlg extends BasicDialog implements BasicDialog.DialogListener, ChangeListener, DocumentListener
{
	/**
	 * Target of every saveToProfile call. updateGraph reads its curve data back from here, so
	 * options must be saved before the graph is refreshed.
	 */
	private Profile				profile;
	/**
	 * Working copy, edited live and returned by getOptions. The event handlers compare control
	 * values against it and skip events that change nothing.
	 */
	private OnyxICCOptions		options;

	/**
	 * Only decides whether the constructor adds the hifi transition panel.
	 */
	private boolean             hifiMode;

	// GUI Fields
	private JLabel				nameLabel;
	private FileNameTextField	nameField;

	/**
	 * The constructor fixes their preferred size to fit either of the two texts that updateGCRType
	 * may swap in.
	 */
	private JLabel				startBlackAchLabel;
	private JLabel				blackInkLimitAchLabel;
	private JLabel				blackTypeAchLabel;
	private IntegerEdit			startBlackAchSpinner;
	private IntegerEdit			blackInkLimitAchSpinner;
	private JComboBox 			blackTypeAchCombo;

	private JLabel				gcrTypeLabel;
	private JComboBox	 	    gcrTypeCombo;

	private JLabel				endCMYLabel;
	private IntegerEdit			endCMYSpinner;

	private JLabel				startBlackChLabel;
	private JLabel				blackInkLimitChLabel;
	private JLabel				blackTypeChLabel;
	private IntegerEdit			startBlackChSpinner;
	private IntegerEdit			blackInkLimitChSpinner;
	private JComboBox 			blackTypeChCombo;

	private JSlider				totalInkLimitSlider;
	private JLabel				inkLimitLabel;

	private IntegerEdit		    hifiTransitionSpinner;

	/**
	 * Fixed-width labels that show the coordinates passed to setMousePos.
	 */
	private StaticLabel			xLabel;
	private StaticLabel			yLabel;

	/**
	 * Redrawn from the profile's curves each time updateGraph runs.
	 */
	private ICCOptionsGraph		graph;

	private JComboBox	tableSizeCombo;
	private JComboBox	profileVersionCombo;
	private JComboBox	gamutCombo;
	private JComboBox	lightSourceCombo;
	private JCheckBox	profileSizeCB;
	private JCheckBox	balanceCB;
	private JCheckBox	improveCB;
	private JCheckBox   inkSepsCB;
	private JCheckBox	chromaBoost;
	private JSpinner    chromaBoostFactor;

	private String				originalName;

	/**
	 * Index of the last light source entry that was accepted. The light source handler selects it
	 * again when the custom file is cancelled or rejected.
	 */
	private int					currentLightSourceIndex;
	
	
	/**
	 * Set only by accept after saving, so it stays false when the dialog is cancelled or closed
	 * any other way.
	 */
	private boolean okPressed = false;
	
	
	/**
	 * showNameField decides whether the name row is added. When the row is hidden, validateName
	 * always enables accept and accept never looks at the name text. iccOptions is loaded last,
	 * after every listener is registered.
	 */
	public OnyxICCOptionsDlg(Component parent, Profile profile, OnyxICCOptions iccOptions, boolean showNameField, boolean hifiMode)
	{
		super(parent, true);
		
		this.profile = profile;
		
		this.hifiMode = hifiMode;

		this.setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
		setIconsOnButtons(false);
		setAcceptVisible(true);
		// Starts disabled; validateName, run from setOptions, enables it once the name field has
		// text or is hidden.
		enableAcceptButton(false);
		setCancelVisible(true);
		setDefaultButton(0);
		// accept disposes the dialog itself. This lets it return early and keep the dialog open
		// after a duplicate name or a cancelled name prompt.
		setDisposeOnAction(false);
		setListener(this);
		setResizable(true);
		setHelpVisible(true);

		// ----------------------- Name Panel ------------------------------------

		nameLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

		nameField = new FileNameTextField(25, 0);
		// Every edit re-runs validateName through the three document listener methods.
		nameField.getDocument().addDocumentListener(this);

		// ----------------------- Achromatic Panel ------------------------------------

		Dimension size11 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))).getPreferredSize();
		Dimension size21 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))).getPreferredSize();

		startBlackAchLabel = new JLabel();
		// Uses the larger of the two measured texts in each dimension, so switching text in
		// updateGCRType does not resize the column. For example, widths of 80 and 95 give 95.
		startBlackAchLabel.setPreferredSize(new Dimension(Math.max(size11.width, size21.width), Math.max(size11.height, size21.height)));
		startBlackAchSpinner = new IntegerEdit(0, 0, 100, 1);
		startBlackAchSpinner.addChangeListener(this);

		size11 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))).getPreferredSize();
		size21 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))).getPreferredSize();

		blackInkLimitAchLabel = new JLabel();
		blackInkLimitAchLabel.setPreferredSize(new Dimension(Math.max(size11.width, size21.width), Math.max(size11.height, size21.height)));
		blackInkLimitAchSpinner = new IntegerEdit(0, 0, 100, 1);
		blackInkLimitAchSpinner.addChangeListener(this);

		size11 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))).getPreferredSize();
		size21 = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))).getPreferredSize();

		blackTypeAchLabel = new JLabel();
		blackTypeAchLabel.setPreferredSize(new Dimension(Math.max(size11.width, size21.width), Math.max(size11.height, size21.height)));

		// Seven entries. updateAchKCtrls replaces the text of the last one, index 6, and selecting
		// that entry disables the achromatic start and limit controls.
		blackTypeAchCombo = new JComboBox();
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchCombo.addActionListener(this);

		// ----------------------- GCR Options Panel ------------------------------------

		gcrTypeLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

		// Three entries: index 1 switches the achromatic labels to their alternate texts, and
		// index 2 shows the end CMY controls (see updateGCRType).
		gcrTypeCombo = new JComboBox();
		gcrTypeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		gcrTypeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		gcrTypeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		gcrTypeCombo.addActionListener(this);

		Dimension size = gcrTypeCombo.getPreferredSize();
		// Adds 20 pixels to the width measured from its items.
		size.width += 20;
		gcrTypeCombo.setPreferredSize(size);

		// ----------------------- End CMY Options ------------------------------------

		endCMYLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

		// Hidden unless the GCR type at index 2 is selected.
		endCMYSpinner = new IntegerEdit(0, 0, 100, 1);
		endCMYSpinner.addChangeListener(this);

		// ----------------------- Chromatic Panel ------------------------------------

		startBlackChLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

		blackInkLimitChLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

		blackTypeChLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

		startBlackChSpinner = new IntegerEdit(0, 0, 100, 1);
		startBlackChSpinner.addChangeListener(this);

		blackInkLimitChSpinner = new IntegerEdit(0, 0, 100, 1);
		blackInkLimitChSpinner.addChangeListener(this);

		blackTypeChCombo = new JComboBox();
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeChCombo.addActionListener(this);

		// ---------------------------- Black Limit Panel ---------------------------------

		totalInkLimitSlider = new JSlider(iccOptions.blackInkLimitAch, 400);
		totalInkLimitSlider.addChangeListener(this);

		// Its text is set only by the slider branch of stateChanged.
		inkLimitLabel = new JLabel();

		// ---------------------------- Hifi Panel ---------------------------------

		hifiTransitionSpinner = new IntegerEdit( 0 , 0, 80, 1);


		// ---------------------------- Mouse Position Panel ---------------------------------

		xLabel = new StaticLabel();
		yLabel = new StaticLabel();

		// ---------------------------- Options Panel ---------------------------------

		graph = new ICCOptionsGraph(this);

		tableSizeCombo = new JComboBox();
		tableSizeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		tableSizeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));

		profileVersionCombo = new JComboBox();
		profileVersionCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		profileVersionCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));

		gamutCombo = new JComboBox();
		gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));

		chromaBoost = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		// Toggling it shows or hides the factor spinner; see actionPerformed.
		chromaBoost.addActionListener(this);

		// A fraction from 0.0 to 1.0 in steps of 0.01, starting at 0.5. The overridden
		// createEditor supplies a NumberEditor with its own format pattern.
		chromaBoostFactor = new JSpinner(new SpinnerNumberModel(0.5, 0.0, 1.0, 0.01))
		{
			protected JComponent createEditor(SpinnerModel model)
			{
				return new NumberEditor(this, MainMenuButtonInfo.A_B_C_D(""));
			}			
		};
		
		Dimension chromaFactorDim = chromaBoostFactor.getPreferredSize();
		// Forces the width to 50 pixels and keeps the measured height.
		chromaFactorDim.setSize(50, chromaFactorDim.getHeight());
		chromaBoostFactor.setPreferredSize(chromaFactorDim);

		// Eighteen entries; only the last is localized. Choosing that last entry opens a file
		// chooser for custom spectral data in actionPerformed. setOptions and the revert paths all
		// test against getItemCount() - 1, so the custom entry must stay last.
		lightSourceCombo = new JComboBox();
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		lightSourceCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		lightSourceCombo.addActionListener(this);

		profileSizeCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));

		balanceCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));

		improveCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));

		inkSepsCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));

		// ------------------------------------------------------------------------------------

		JPanel mainPanel = new JPanel();

		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new StackedBorderLayout(5, 5));

		setView(mainPanel);


		// ----------------------- Create Sub Panels ------------------------------------

		JPanel namePanel   = new JPanel();
		namePanel.setLayout(new StackedBorderLayout(10, 10));

		JPanel aPanel	   = new JPanel();
		aPanel.setLayout(new StackedBorderLayout());
		aPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new StackedBorderLayout());
		bPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		JPanel hifiPanel = new JPanel();
		hifiPanel.setLayout(new StackedBorderLayout());
		hifiPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		JPanel dPanel = new JPanel();
		dPanel.setLayout(new StackedBorderLayout());

		JPanel ePanel = new JPanel();
		ePanel.setLayout(new StackedBorderLayout());
		ePanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// ---------------------- name panel --------------------------------

		namePanel.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));
		namePanel.add(nameField, MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------- a panel -------------------------------

		JPanel a11Panel = new JPanel();
		a11Panel.setLayout(new StackedBorderLayout());
		a11Panel.add(startBlackAchLabel, MainMenuButtonInfo.A_B_C_D(""));
		a11Panel.add(startBlackAchSpinner, MainMenuButtonInfo.A_B_C_D(""));

		JPanel a12Panel = new JPanel();
		a12Panel.setLayout(new StackedBorderLayout());
		a12Panel.add(blackInkLimitAchLabel, MainMenuButtonInfo.A_B_C_D(""));
		a12Panel.add(blackInkLimitAchSpinner, MainMenuButtonInfo.A_B_C_D(""));

		JPanel a22Panel = new JPanel();
		a22Panel.setLayout(new StackedBorderLayout());
		a22Panel.add(gcrTypeLabel, MainMenuButtonInfo.A_B_C_D(""));
		a22Panel.add(gcrTypeCombo, MainMenuButtonInfo.A_B_C_D(""));

		JPanel a23Panel = new JPanel();
		a23Panel.setLayout(new StackedBorderLayout());
		a23Panel.add(endCMYLabel, MainMenuButtonInfo.A_B_C_D(""));
		a23Panel.add(endCMYSpinner, MainMenuButtonInfo.A_B_C_D(""));

		JPanel a1Panel = new JPanel();
		a1Panel.setLayout(new StackedBorderLayout(10, 10));
		a1Panel.add(a11Panel, MainMenuButtonInfo.A_B_C_D(""));
		a1Panel.add(a12Panel, MainMenuButtonInfo.A_B_C_D(""));

		JPanel a2Panel = new JPanel();
		a2Panel.setLayout(new StackedBorderLayout(10, 10));
		a2Panel.add(a22Panel, MainMenuButtonInfo.A_B_C_D(""));
		a2Panel.add(a23Panel, MainMenuButtonInfo.A_B_C_D(""));

		aPanel.add(a1Panel, MainMenuButtonInfo.A_B_C_D(""));
		aPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		aPanel.add(blackTypeAchLabel, MainMenuButtonInfo.A_B_C_D(""));
		aPanel.add(blackTypeAchCombo, MainMenuButtonInfo.A_B_C_D(""));
		aPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		aPanel.add(a2Panel, MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------- b panel -------------------------------

		JPanel b11Panel = new JPanel();
		b11Panel.setLayout(new StackedBorderLayout());
		b11Panel.add(startBlackChLabel, MainMenuButtonInfo.A_B_C_D(""));
		b11Panel.add(startBlackChSpinner, MainMenuButtonInfo.A_B_C_D(""));

		JPanel b12Panel = new JPanel();
		b12Panel.setLayout(new StackedBorderLayout());
		b12Panel.add(blackInkLimitChLabel, MainMenuButtonInfo.A_B_C_D(""));
		b12Panel.add(blackInkLimitChSpinner, MainMenuButtonInfo.A_B_C_D(""));

		JPanel b1Panel = new JPanel();
		b1Panel.setLayout(new StackedBorderLayout(10, 10));
		b1Panel.add(b11Panel, MainMenuButtonInfo.A_B_C_D(""));
		b1Panel.add(b12Panel, MainMenuButtonInfo.A_B_C_D(""));
		bPanel.add(b1Panel, MainMenuButtonInfo.A_B_C_D(""));
		bPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		bPanel.add(blackTypeChLabel, MainMenuButtonInfo.A_B_C_D(""));
		bPanel.add(blackTypeChCombo, MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------- hifi panel ------------------------------

		hifiPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		hifiPanel.add(hifiTransitionSpinner, MainMenuButtonInfo.A_B_C_D(""));
		hifiPanel.add(Box.createHorizontalStrut(5), MainMenuButtonInfo.A_B_C_D(""));
		hifiPanel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------- d panel -------------------------------

		JPanel d1Panel = new JPanel();
		// Two-by-two grid: the two captions sit on top and the x and y labels below them.
		d1Panel.setLayout(new GridLayout(2, 2, 10, 0));
		d1Panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		d1Panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		d1Panel.add(xLabel);
		d1Panel.add(yLabel);

		dPanel.add(d1Panel, MainMenuButtonInfo.A_B_C_D(""));
		dPanel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D(""));
		dPanel.add(graph);

		// ------------------------- e panel --------------------------------

		ePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(tableSizeCombo, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(profileVersionCombo, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(gamutCombo, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		JPanel chromaPanel = new JPanel();
		chromaPanel.setLayout(new StackedBorderLayout(5,5));
		chromaPanel.add(chromaBoost, MainMenuButtonInfo.A_B_C_D(""));
		chromaPanel.add(chromaBoostFactor, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(chromaPanel, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(lightSourceCombo, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(profileSizeCB, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(balanceCB, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(improveCB, MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		ePanel.add(inkSepsCB, MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------ Create The Options Panel -------------------------------

		JPanel b2Panel = new JPanel();
		b2Panel.setLayout(new StackedBorderLayout());
		b2Panel.add(aPanel, MainMenuButtonInfo.A_B_C_D(""));
		b2Panel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D(""));
		b2Panel.add(bPanel, MainMenuButtonInfo.A_B_C_D(""));
		b2Panel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D(""));

		b2Panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		b2Panel.add(totalInkLimitSlider, MainMenuButtonInfo.A_B_C_D(""));
		b2Panel.add(inkLimitLabel, MainMenuButtonInfo.A_B_C_D(""));
		
		// The hifi panel joins the layout only in hifi mode. Its spinner exists either way, and
		// accept still copies its value.
		if (hifiMode)
			b2Panel.add(hifiPanel, MainMenuButtonInfo.A_B_C_D(""));


		JPanel iccPanel = new JPanel();
		iccPanel.setBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))));
		iccPanel.setLayout(new StackedBorderLayout(5, 5));

		iccPanel.add(b2Panel, MainMenuButtonInfo.A_B_C_D(""));
		iccPanel.add(dPanel, MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------------------------------------------------------------------

		if (showNameField)
		{
			// Without the name row, nameField is never showing, which changes how validateName and
			// accept behave.
			mainPanel.add(namePanel, MainMenuButtonInfo.A_B_C_D(""));
			mainPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		}		

		mainPanel.add(iccPanel, MainMenuButtonInfo.A_B_C_D(""));
		mainPanel.add(ePanel, MainMenuButtonInfo.A_B_C_D(""));

		// ------------------------------------------------------------------------------------

		setOptions(iccOptions);

		updateGCRType();
		updateGraph();
		chromaBoostFactor.setVisible(chromaBoost.isSelected());
	}

	// =====================================================================================================

	private void setOptions(OnyxICCOptions iccOptions)
	{
		// options is taken from iccOptions before any control is set, because the listeners fired
		// by the setters below compare against it. The later changes to colors,
		// dynamicInkSeparation and viewLightSource are written to iccOptions itself, and that
		// object is what gets saved to the profile at the end.
		originalName = iccOptions.name;

		options = iccOptions.clone();

		// A colour count above 4 counts only in multicolour mode. For example, colors 6 with
		// multiColor false becomes 4, which also enables the profile size check box below.
		if ((iccOptions.colors > 4) && (iccOptions.multiColor == false))
			iccOptions.colors = 4;

		// Five, six or seven colours disable the profile size check box; every other count enables
		// it.
		switch (iccOptions.colors) {
		case 5:
			profileSizeCB.setEnabled(false);
			break;
		case 6:
			profileSizeCB.setEnabled(false);
			break;
		case 7:
			profileSizeCB.setEnabled(false);
			break;
		default:
			profileSizeCB.setEnabled(true);
			break;
		}

		// Ink separation can be changed only with more than three colours in multicolour mode and
		// no selected spot colours. With spot colours it stays disabled, but dynamicInkSeparation
		// is forced true, so the box shows checked.
		inkSepsCB.setEnabled(false);
		if ((iccOptions.colors > 3) && (iccOptions.multiColor == true)) {
			if (iccOptions.selectedSpotColors == 0)
				inkSepsCB.setEnabled(true);
			else
				iccOptions.dynamicInkSeparation = true;
		}

		nameField.setEnabled(! iccOptions.readOnly);
		nameLabel.setEnabled(! iccOptions.readOnly);

		// A null name leaves the field as it was. A name equal to a given localized text is shown
		// wrapped in a fixed prefix and suffix. The whole text is selected so typing replaces it.
		if (iccOptions.name != null)
		{
			String name = iccOptions.name;
			if (name.equals(getString(MainMenuButtonInfo.A_B_C_D(""))))
				name = MainMenuButtonInfo.A_B_C_D("") + name + MainMenuButtonInfo.A_B_C_D("");
			nameField.setText(name);
			nameField.setSelectionStart(0);
			nameField.setSelectionEnd(name.length());
		}

		// ------------------------------------------------------------------------------------

		startBlackAchSpinner.setValue(iccOptions.startBlackAch);
		blackInkLimitAchSpinner.setValue(iccOptions.blackInkLimitAch);
		setCombo(blackTypeAchCombo, iccOptions.blackTypeAch, MainMenuButtonInfo.A_B_C_D(""));
		setCombo(gcrTypeCombo, iccOptions.gcrType, MainMenuButtonInfo.A_B_C_D(""));

		endCMYSpinner.setValue(iccOptions.endCMY);

		startBlackChSpinner.setValue(iccOptions.startBlackCh);
		blackInkLimitChSpinner.setValue(iccOptions.blackInkLimitCh);
		setCombo(blackTypeChCombo, iccOptions.blackTypeCh, MainMenuButtonInfo.A_B_C_D(""));

		// ---------------- Ink Limit Slider -------------------------

		totalInkLimitSlider.setMinimum(iccOptions.blackInkLimitAch);
		int nColors = iccOptions.selectedColors;
		if (nColors==0)
			nColors = iccOptions.colors;	
		totalInkLimitSlider.setMaximum(nColors * 100);
		totalInkLimitSlider.setValue((int) Math.round(totalInkLimitSlider.getMaximum() * iccOptions.totalInkLimitScalar));

		// ---------------------- Options Panel -----------------------

		// ICC Table Size
		setCombo(tableSizeCombo, iccOptions.tableSize, MainMenuButtonInfo.A_B_C_D(""));

		// ICC Profile Version
		setCombo(profileVersionCombo, iccOptions.iccProfileVersion, MainMenuButtonInfo.A_B_C_D(""));

		// Color Gamut
		gamutCombo.setSelectedIndex(iccOptions.gamutMapping);

		// Chroma Boost
		chromaBoost.setSelected(iccOptions.chromaBoost);
		chromaBoostFactor.setValue(iccOptions.chromaBoostFactor);

		//Hifi transition
		hifiTransitionSpinner.setValue(iccOptions.hifiStart);
		
		// View Light Source
		lightSourceCombo.removeActionListener(this);
		// The listener is removed while selecting, so restoring the custom entry does not open the
		// file chooser. A saved custom selection (the last index) with no stored spectral data
		// falls back to entry 0.
		if ((iccOptions.viewLightSource == lightSourceCombo.getItemCount() - 1)
		        && (iccOptions.customLightSource == null || iccOptions.customLightSource.length() == 0))
			iccOptions.viewLightSource = 0;
		currentLightSourceIndex = iccOptions.viewLightSource;
		lightSourceCombo.setSelectedIndex(iccOptions.viewLightSource);
		lightSourceCombo.addActionListener(this);

		// Profile Type
		profileSizeCB.setSelected(iccOptions.inputProfileSize);

		// Balance CMY gray
		balanceCB.setSelected(iccOptions.balanceCMYGray);

		// Improved Interpolation
		improveCB.setSelected(iccOptions.improvedInterpolation);

		// Ink Separation
		inkSepsCB.setSelected(iccOptions.dynamicInkSeparation);

		// ------------------------------------------------------------------------------------

		enableControls();
		updateGCRType();
		validateName();

		chromaBoostFactor.setVisible(chromaBoost.isSelected());
		hifiTransitionSpinner.setValue(iccOptions.hifiStart);
		
		// Saved before updateGraph because the graph reads its curves from the profile.
		iccOptions.saveToProfile(profile);

		updateGraph();
	}

	/**
	 * Selects index when it lies in 0 to getItemCount() - 1. Otherwise it logs a warning ending
	 * with failureString and selects entry 0; for example, index 9 on the seven-entry black type
	 * combo selects entry 0.
	 */
	private void setCombo(JComboBox comboBox, int index, String failureString)
	{
		if (index >= 0 && index < comboBox.getItemCount())
			comboBox.setSelectedIndex(index);
		else
		{
			ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D("") + failureString);
			comboBox.setSelectedIndex(0);
		}
	}
	
	// =====================================================================================================

	private void enableControls()
	{
		// The black generation controls are usable only with more than three non-spot colours.
		// Colors 6 with 2 spot colours gives 4 and enables them; colors 5 with 2 gives 3 and
		// disables them. When they are disabled, the gray balance box is also cleared and
		// disabled; when enabled, it is left as it is.
		boolean enabled = options.colors - options.spotColors > 3;

		blackTypeAchCombo.setEnabled(enabled);
		startBlackAchSpinner.setEnabled(enabled);
		blackInkLimitAchSpinner.setEnabled(enabled);
		gcrTypeCombo.setEnabled(enabled);
		endCMYSpinner.setEnabled(enabled);
		startBlackChSpinner.setEnabled(enabled);
		blackInkLimitChSpinner.setEnabled(enabled);
		blackTypeChCombo.setEnabled(enabled);
		if ( !enabled )
		{
			balanceCB.setSelected(enabled);
			balanceCB.setEnabled(enabled);
		}
			
	}

	// =====================================================================================================

	public OnyxICCOptions getOptions()
	{
		// Returns the working copy, which holds the live edits even after a cancel; okPressed
		// tells the two cases apart.
		return options;
	}

	// =====================================================================================================

	public void setMousePos(long mouseX, long mouseY)
	{
		// Each value is followed by a fixed suffix. The fixed-width labels keep the layout still
		// as the numbers change.
		xLabel.setText(mouseX + MainMenuButtonInfo.A_B_C_D(""));
		yLabel.setText(mouseY + MainMenuButtonInfo.A_B_C_D(""));
	}

	// =====================================================================================================

	public void clearMousePos()
	{
		// Resets both labels to a fixed text.
		xLabel.setText(MainMenuButtonInfo.A_B_C_D(""));
		yLabel.setText(MainMenuButtonInfo.A_B_C_D(""));
	}

	// =====================================================================================================

	public boolean okPressed()
	{
		return okPressed;
	}

	// =====================================================================================================

	@Override
	public void accept()
	{
		// chaval is a localized text. The name counts as changed only when it equals neither that
		// text nor that text wrapped in a fixed prefix and suffix.
		String chaval = getString(MainMenuButtonInfo.A_B_C_D(""));

		String curName = nameField.getText();
		boolean changeMade = ! curName.equals(chaval) && ! curName.equals(MainMenuButtonInfo.A_B_C_D("") + chaval + MainMenuButtonInfo.A_B_C_D(""));

		// Goes straight on when the options are editable and the name changed, or when the name
		// field is hidden. A read-only or unchanged name in a visible field goes to the else
		// branch, which asks for a new name instead.
		if ((!options.readOnly && changeMade) || !nameField.isShowing())
		{
			if (nameField.isShowing())
			{
				// Both names get the same suffix so that chk can be compared with file names
				// directly. A rename that only changes case, such as a to A, compares equal and
				// skips the duplicate check.
				String oldName = options.name + MainMenuButtonInfo.A_B_C_D("");

				options.name = nameField.getText();
				options.id = options.name;

				String chk = nameField.getText() + MainMenuButtonInfo.A_B_C_D("");

				if (chk.compareToIgnoreCase(oldName) != 0)
				{
					// A missing folder, or a listFiles result of null, means no duplicate is
					// found.
					File dest = new File(ICCOptions.path);
					if (dest.exists())
					{
						boolean duplicate = false;

						File[] files = dest.listFiles();
						if (files != null)
						{
							for (int i = 0; i < files.length; i++)
							{
								if (chk.compareToIgnoreCase(files[i].getName()) == 0)
								{
									duplicate = true;
									break;
								}
							}
						}

						// On a clash, a message is shown, the name is selected for retyping and
						// accept returns. dispose is not called, so the dialog stays open and
						// nothing is saved to the profile.
						if (duplicate)
						{
							MessageDialog dlg = new MessageDialog(getDialog(), getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 0);
							dlg.setVisible(true);

							nameField.setSelectionStart(0);
							nameField.setSelectionEnd(nameField.getText().length());
							nameField.requestFocus();

							return;
						}
					}
				}
			}
		}
		else
		{
			// Cancelling this prompt returns and leaves the dialog open. Otherwise the entered
			// name becomes both name and id.
			NewICCNameDialog dlg = new NewICCNameDialog(getDialog());
			dlg.setVisible(true);

			if (!dlg.okPressed())
				return;

			options.name = dlg.getICCName();
			options.id = options.name;
		}

		// ------------------------------------------------------------------------------------

		options.readOnly = false;

		// ---------------- Ink Limit Slider ---------------------------

		options.totalInkLimit      = totalInkLimitSlider.getValue();

		// ---------------------- Options Panel ------------------------

		options.tableSize          = tableSizeCombo.getSelectedIndex();
		// The spinner and black type values need no copying here, because stateChanged and
		// actionPerformed already wrote them into options.
		options.iccProfileVersion  = profileVersionCombo.getSelectedIndex();

		options.gamutMapping       = gamutCombo.getSelectedIndex();
		options.viewLightSource    = lightSourceCombo.getSelectedIndex();

		options.inputProfileSize   = profileSizeCB.isSelected();
		options.balanceCMYGray     = balanceCB.isSelected();
		options.improvedInterpolation = improveCB.isSelected();
		options.dynamicInkSeparation  = inkSepsCB.isSelected();
		options.chromaBoost	       = chromaBoost.isSelected();
		// The spinner model holds Double values, matching its 0.5 start value and steps.
		options.chromaBoostFactor  = ((Double) chromaBoostFactor.getValue()).doubleValue();

		// Copied even when the hifi panel is not shown.
		options.hifiStart		   = hifiTransitionSpinner.getValue();

		
		// Writes the final values to the profile before okPressed is set and the dialog is
		// disposed.
		options.saveToProfile(profile);

		okPressed = true;

		dispose();
	}

	// =====================================================================================================

	public void cancel()
	{
		// Only disposes. options and the profile keep any edits already saved live.
		dispose();
	}

	// =====================================================================================================

	public void help()
	{
		// A null URL from the customizer means no help is shown.
		URL url = Customizer.getInstance().getURL(MainMenuButtonInfo.A_B_C_D(""));
		if (url == null)
			return;

		// When the path contains a given marker, the URL string is used as a format pattern and
		// filled with the language code for the default locale. If the result is malformed, the
		// error is logged and the unformatted URL is kept.
		if (url.getPath().contains(MainMenuButtonInfo.A_B_C_D("")))
		{
			//language dependent url
			Locale currentLocale = Locale.getDefault();
			try {
				url = new URL(String.format(url.toString(), LocaleUtilities.getOnyx3Language(currentLocale)));
			} catch (MalformedURLException e) {
				ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + url.toString());
			}
		}

		try {
			// A fixed suffix is appended. If that fails, the URL from the previous step is used.
			url = new URL(url.toString() + MainMenuButtonInfo.A_B_C_D(""));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}


		BrowserControl.displayURL(url);
	}

	// =====================================================================================================

	private void updateGCRType()
	{
		// The end CMY controls are hidden first, so they show only while index 2 is selected.
		// Index 1 (useK) picks the alternate text for the three achromatic labels; any other index
		// picks the default text.
		endCMYLabel.setVisible(false);
		endCMYSpinner.setVisible(false);

		int gcrType = gcrTypeCombo.getSelectedIndex();
		boolean useK = gcrType == 1;

		if (gcrType == 2)
		{
			endCMYLabel.setVisible(true);
			endCMYSpinner.setVisible(true);
		}

		startBlackAchLabel.setText(useK ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D("")));
		blackInkLimitAchLabel.setText(useK ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D("")));
		blackTypeAchLabel.setText(useK ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D("")));
	}

	// =====================================================================================================

	private void updateAchKCtrls()
	{
		// Inserting at 6 and then removing the item now at 7 replaces the text of the last of the
		// seven entries and keeps the count at seven.
		int gcrType = gcrTypeCombo.getSelectedIndex();

		if (gcrType == 1)
		{
			blackTypeAchCombo.insertItemAt(getString(MainMenuButtonInfo.A_B_C_D("")), 6);
			blackTypeAchCombo.removeItemAt(7);
		} else
		{
			blackTypeAchCombo.insertItemAt(getString(MainMenuButtonInfo.A_B_C_D("")), 6);
			blackTypeAchCombo.removeItemAt(7);
		}

		// Selecting entry 6 disables the start, limit and end CMY controls and their labels; any
		// other entry enables them.
		if (blackTypeAchCombo.getSelectedIndex() == 6)
		{
			startBlackAchLabel.setEnabled(false);
			startBlackAchSpinner.setEnabled(false);
			blackInkLimitAchLabel.setEnabled(false);
			blackInkLimitAchSpinner.setEnabled(false);
			endCMYLabel.setEnabled(false);
			endCMYSpinner.setEnabled(false);
		} else
		{
			startBlackAchLabel.setEnabled(true);
			startBlackAchSpinner.setEnabled(true);
			blackInkLimitAchLabel.setEnabled(true);
			blackInkLimitAchSpinner.setEnabled(true);
			endCMYLabel.setEnabled(true);
			endCMYSpinner.setEnabled(true);
		}
	}

	// =====================================================================================================

	private void validateName()
	{
		// Accept is allowed when the name is not empty or the name row is hidden. This runs after
		// every document change.
		enableAcceptButton(nameField.getText().length() > 0 || !nameField.isShowing());
	}

	// =====================================================================================================

	private void updateGraph()
	{
		try
		{
			// The curve data comes from the profile as XML text, so callers save options to the
			// profile first. Null or empty text leaves the list empty, and the graph is updated
			// with no curves.
			String info = profile.getSwatchSpecialInfo(0);

			ArrayList<ArrayList<SortablePoint>> lists = new ArrayList<ArrayList<SortablePoint>>();

			if (info != null && info.length() > 0)
			{
				Document doc = XMLUtil.loadXML(info);
				NodeList nl;

				// Each of the two node lookups adds at most one list, built from its first match
				// with the points sorted. The graph therefore gets zero, one or two lists, and if
				// the first lookup finds nothing, the second list lands at index 0.
				nl = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D(""));
				if (nl.getLength() > 0)
				{
					Node node = nl.item(0);
					if (node != null)
					{
						ArrayList<SortablePoint> list = getPoints(node);
						Collections.sort(list);
						lists.add(list);
					}
				}

				nl = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D(""));
				if (nl.getLength() > 0)
				{
					Node node = nl.item(0);
					if (node != null)
					{
						ArrayList<SortablePoint> list = getPoints(node);
						Collections.sort(list);
						lists.add(list);
					}
				}
			}

			graph.updateGraph(lists);
		} catch (ColorProcessException e)
		{
			// On either exception, updateGraph is not called on the graph, so it keeps its
			// previous curves.
			e.printStackTrace();
		} catch (XMLUtil.XMLParsingException e)
		{
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
			e.printStackTrace();
		}

	}

	// =====================================================================================================

	private ArrayList<SortablePoint> getPoints(Node node)
	{
		// Each child element whose name starts with a given prefix becomes one point, in document
		// order. Text and other non-element children are skipped.
		ArrayList<SortablePoint> points = new ArrayList<SortablePoint>();

		NodeList nlPoints = node.getChildNodes();
		for (int i = 0; i < nlPoints.getLength(); i++)
		{
			Node nodePoint = nlPoints.item(i);

			if (nodePoint.getNodeType() == Node.ELEMENT_NODE && nodePoint.getNodeName().startsWith(MainMenuButtonInfo.A_B_C_D("")))
			{
				double x = 0;
				double y = 0;

				NamedNodeMap attributes = nodePoint.getAttributes();

				// A missing attribute leaves its coordinate at 0. Text that still fails to parse
				// after the character replacements is logged and also gives 0. For example, an
				// element with only the first attribute yields the point (x, 0).
				Node att1 = attributes.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
				if (att1 != null)
				{
					String text = att1.getNodeValue().replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
					if (text != null)
					{
						try
						{
							x = Double.valueOf(text.replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""))).doubleValue();
						} catch (NumberFormatException e)
						{
							ErrorLog.getInstance().logError(e.getMessage());
							x = 0;
						}
					}
				}

				Node att2 = attributes.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
				if (att2 != null)
				{
					String text = att2.getNodeValue().replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
					if (text != null)
					{
						try
						{
							y = Double.valueOf(text.replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""))).doubleValue();

						} catch (NumberFormatException e)
						{
							ErrorLog.getInstance().logError(e.getMessage());
							y = 0;
						}
					}
				}

				// A point is added even when neither attribute is present, as (0, 0).
				points.add(new SortablePoint(x, y));
			}
		}

		return points;
	}

	// =====================================================================================================
	//
	// Action performed
	//
	// =====================================================================================================

	public void actionPerformed(ActionEvent e)
	{
		// Each branch acts only when the control differs from options, which skips events fired
		// while setOptions loads values. Changes are saved to the profile before updateGraph
		// because the graph reads its curves back from it.
		if (e.getSource().equals(blackTypeAchCombo))
		{
			if (blackTypeAchCombo.getSelectedIndex() != options.blackTypeAch)
			{
				options.blackTypeAch = blackTypeAchCombo.getSelectedIndex();
				options.saveToProfile(profile);
				updateGraph();
				updateAchKCtrls();
			}
		} else if (e.getSource().equals(gcrTypeCombo))
		{
			// The GCR change updates label texts and visibility before updateAchKCtrls sets the
			// enabled state.
			if (gcrTypeCombo.getSelectedIndex() != options.gcrType)
			{
				options.gcrType = gcrTypeCombo.getSelectedIndex();
				options.saveToProfile(profile);
				updateGCRType();
				updateGraph();
				updateAchKCtrls();
			}
		} else if (e.getSource().equals(chromaBoost))
		{
			// Only toggles the factor spinner's visibility; the factor itself is read in accept.
			if (chromaBoost.isSelected() != options.chromaBoost)
			{
				options.chromaBoost = chromaBoost.isSelected();
				options.saveToProfile(profile);
				chromaBoostFactor.setVisible(chromaBoost.isSelected());
			}
		} else if (e.getSource().equals(blackTypeChCombo))
		{
			if (blackTypeChCombo.getSelectedIndex() != options.blackTypeCh)
			{
				options.blackTypeCh = blackTypeChCombo.getSelectedIndex();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(lightSourceCombo))
		{
			// The last entry stands for custom spectral data loaded from a file.
			if (lightSourceCombo.getSelectedIndex() == lightSourceCombo.getItemCount() - 1)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
				int result = chooser.showOpenDialog(getDialog());
				if (result == JFileChooser.APPROVE_OPTION)
				{
					boolean validSource = false;

					File file = chooser.getSelectedFile();
					// Only the first line is read, split on a fixed delimiter. Every field must
					// parse as a number; otherwise the NumberFormatException below rejects the
					// file.
					try (BufferedInputStream reader = new BufferedInputStream(new FileInputStream(file));
							BufferedReader buffReader = new BufferedReader(new InputStreamReader(reader)))
					{
						ArrayList<Double> spectralEnergy = new ArrayList<Double>();
						String line = buffReader.readLine();
						// an empty file yields no values and is rejected below
						String[] splitLine = line != null ? line.split(MainMenuButtonInfo.A_B_C_D("")) : new String[0];

						for (int i = 0; i < splitLine.length; i++)
						{
							spectralEnergy.add(Double.valueOf(splitLine[i]));
						}

						// TODO:Check to be sure the values are valid
						if (spectralEnergy.size() == 36)
						{
							// Exactly 36 values are accepted: a line of 36 numbers passes and a
							// line of 35 is rejected. customLightSource is rebuilt by appending
							// each value's Double text followed by a separator. It stays in
							// options and reaches the profile only when accept saves.
							validSource = true;
							options.customLightSource = MainMenuButtonInfo.A_B_C_D("");
							for (Double wavelength : spectralEnergy)
							{
								options.customLightSource = options.customLightSource + wavelength.toString() + MainMenuButtonInfo.A_B_C_D("");
							}
						}
					} catch (FileNotFoundException e1)
					{
						e1.printStackTrace();
					} catch (IOException e1)
					{
						e1.printStackTrace();
					} catch (NumberFormatException e2)
					{
						e2.printStackTrace();
					}

					// Acceptance records the new index. Rejection shows a notice and reselects the
					// previous entry with the listener removed, so reselecting does not re-enter
					// this handler. A cancelled chooser reverts the same way, without the notice.
					if (validSource)
					{
						currentLightSourceIndex = lightSourceCombo.getSelectedIndex();
					} else
					{
						MessageDialog notice = new MessageDialog(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""), 0);
						notice.setVisible(true);
						lightSourceCombo.removeActionListener(this);
						lightSourceCombo.setSelectedIndex(currentLightSourceIndex);
						lightSourceCombo.addActionListener(this);
					}
				} else
				{
					lightSourceCombo.removeActionListener(this);
					lightSourceCombo.setSelectedIndex(currentLightSourceIndex);
					lightSourceCombo.addActionListener(this);
				}

			} else
			{
				// Any other entry clears the custom data and becomes the index to revert to.
				options.customLightSource = MainMenuButtonInfo.A_B_C_D("");
				currentLightSourceIndex = lightSourceCombo.getSelectedIndex();
			}

		} else
		{
			// Sources not handled here go to BasicDialog's handler.
			super.actionPerformed(e);
		}
	}

	// =====================================================================================================
	//
	// Change listener
	//
	// =====================================================================================================

	public void stateChanged(ChangeEvent e)
	{
		// The spinner branches follow the same steps as actionPerformed: compare with options,
		// store, save to the profile, then redraw the graph.
		if (e.getSource().equals(startBlackAchSpinner))
		{
			if (startBlackAchSpinner.getValue().intValue() != options.startBlackAch)
			{
				options.startBlackAch = startBlackAchSpinner.getValue();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(blackInkLimitAchSpinner))
		{
			if (blackInkLimitAchSpinner.getValue().intValue() != options.blackInkLimitAch)
			{
				options.blackInkLimitAch = blackInkLimitAchSpinner.getValue();
				// Raising the achromatic black limit raises the slider's minimum, and the slider's
				// model lifts a lower value to it. For example, a minimum of 320 moves a value of
				// 300 to 320, which fires the slider branch below.
				totalInkLimitSlider.setMinimum(options.blackInkLimitAch);
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(endCMYSpinner))
		{
			if (endCMYSpinner.getValue().intValue() != options.endCMY)
			{
				options.endCMY = endCMYSpinner.getValue();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(startBlackChSpinner))
		{
			if (startBlackChSpinner.getValue().intValue() != options.startBlackCh)
			{
				options.startBlackCh = startBlackChSpinner.getValue();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(blackInkLimitChSpinner))
		{
			if (blackInkLimitChSpinner.getValue().intValue() != options.blackInkLimitCh)
			{
				options.blackInkLimitCh = blackInkLimitChSpinner.getValue();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(totalInkLimitSlider))
		{
			// Stores the absolute limit and its fraction of the maximum; for example, 300 of 400
			// gives 0.75, which setOptions uses to rebuild the value. This branch does not save to
			// the profile or redraw the graph.
			int intInkLimit = totalInkLimitSlider.getValue();
			options.totalInkLimitScalar = (double)intInkLimit / (double)totalInkLimitSlider.getMaximum();
			options.totalInkLimit = intInkLimit;
			inkLimitLabel.setText(intInkLimit + MainMenuButtonInfo.A_B_C_D(""));
		}
	}

	// =====================================================================================================
	//
	// Document Listener
	//
	// =====================================================================================================

	public void changedUpdate(DocumentEvent e)
	{
		// All three document events re-check the name, covering insertions, removals and attribute
		// changes.
		validateName();
	}

	// =====================================================================================================

	public void insertUpdate(DocumentEvent e)
	{
		validateName();
	}

	// =====================================================================================================

	public void removeUpdate(DocumentEvent e)
	{
		validateName();
	}

	// =====================================================================================================

	public static String getString(String key)
	{
		// Looks up localized text for a key through ResourceProvider, scoped to this class.
		return ResourceProvider.Factory.getInstance().getString(OnyxICCOptionsDlg.class, key);
	}

	// =====================================================================================================

	private class StaticLabel extends JLabel
	{
		/**
		 * Measured once from the constructor's initial text and then kept, so later text changes
		 * never alter the layout.
		 */
		private Dimension pSize;

		public StaticLabel()
		{
			super(MainMenuButtonInfo.A_B_C_D(""));
			pSize = super.getPreferredSize();
			// The shown text is replaced after measuring; only the initial text's size counts.
			setText(MainMenuButtonInfo.A_B_C_D(""));
		}

		public Dimension getPreferredSize()
		{
			return pSize;
		}
	}

	// =====================================================================================================

}
