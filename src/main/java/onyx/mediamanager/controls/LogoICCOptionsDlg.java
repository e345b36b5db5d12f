/*
 * A modal dialog edits a LogoICCOptions record and previews its black-generation and ink-limit
 * curves in a graph. It edits a clone of the options passed in, and it does not save to disk.
 * Spinner and combo changes are copied into that working copy, written to the shared Profile with
 * saveToProfile, and then the graph is rebuilt by parsing the XML that the profile returns. The
 * remaining combos and check boxes are only read back when the dialog is accepted. Accept checks
 * the name against the files in ICCOptions.path, finalizes the options and sets the flag that
 * callers read through okPressed().
 */
package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ICCOptions;
import onyx.mediamanager.utils.LogoICCOptions;
import onyx.mediamanager.utils.SortablePoint;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@LanguageResourceKey("mediamanager/controls")
public class LogoICCOptionsDlg extends BasicDialog implements BasicDialog.DialogListener, ChangeListener, DocumentListener {

	/**
	 * Shared with the caller, and written on every change. updateGraph reads its curves from this
	 * same profile, so each handler saves before it redraws.
	 */
	private Profile profile;

	/**
	 * Working copy assigned in setOptions. Every listener compares against it and writes into it,
	 * and getOptions hands it back.
	 */
	private LogoICCOptions options;
	private JLabel nameLabel;
	private FileNameTextField nameField;
	private IntegerEdit startBlackSpinner;
	private IntegerEdit blackInkLimitSpinner;
	private IntegerEdit blackWidthSpinner;
	private JComboBox blackTypeCombo;
	private JComboBox grayBalanceCombo;
	private JLabel totalInkLimitLabel;
	private JLabel inkLimitLabel;
	private IntegerEdit cyanSpinner;
	private IntegerEdit magentaSpinner;
	private IntegerEdit yellowSpinner;
	/**
	 * Fixed-width labels that show the graph cursor position, so a change in their text never
	 * resizes the grid they sit in.
	 */
	private StaticLabel xLabel;
	private StaticLabel yLabel;
	private LogoICCOptionsGraph graph;
	private JComboBox tableSizeCombo;
	private JComboBox profileVersionCombo;
	private JComboBox gamutCombo;
	private JComboBox lightSourceCombo;
	private JCheckBox profileSizeCB;
	private JCheckBox balanceCB;
	private JCheckBox correctCB;
	/**
	 * Set only on the successful path through accept, so cancelling, or an accept that stops at a
	 * name check, leaves it false.
	 */
	private boolean okPressed = false;

	/**
	 * Builds every control first, then lays out the panels, and only then loads the options.
	 * Loading must come last, because setOptions writes into controls whose listeners are already
	 * attached. isVisible decides only whether the name row is added. When it is false, nameField
	 * is never showing and accept skips the naming checks.
	 */
	public LogoICCOptionsDlg(Component parent, Profile profile, LogoICCOptions options, boolean isVisible) {
		super(parent, true);

		this.profile = profile;

		setTitle(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		setIconsOnButtons(false);

		setAcceptVisible(true);
		// Accept starts disabled. validateName, reached through setOptions and the document
		// listener, turns it on once the name field has any text.
		enableAcceptButton(false);
		setCancelVisible(true);
		setDefaultButton(0);
		// The dialog stays open after accept or cancel returns. This lets accept stop early on a
		// name problem, so both methods must call dispose themselves.
		setDisposeOnAction(false);
		setListener(this);

		setResizable(true);

		nameLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		nameField = new FileNameTextField(25, 0);
		// Every edit of the name text runs validateName through the three DocumentListener methods
		// below.
		nameField.getDocument().addDocumentListener(this);

		startBlackSpinner = new IntegerEdit(0, 0, 100, 1);
		startBlackSpinner.addChangeListener(this);

		blackInkLimitSpinner = new IntegerEdit(0, 0, 100, 1);
		blackInkLimitSpinner.addChangeListener(this);

		blackWidthSpinner = new IntegerEdit(0, 0, 100, 1);
		blackWidthSpinner.addChangeListener(this);

		blackTypeCombo = new JComboBox();
		blackTypeCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		blackTypeCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		blackTypeCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		blackTypeCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		blackTypeCombo.addItem(MainMenuButtonInfo.A_B_C_D(""));
		blackTypeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		blackTypeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		// Only these two combos have listeners, because they change the curves and need an
		// immediate save and redraw.
		blackTypeCombo.addActionListener(this);

		grayBalanceCombo = new JComboBox();
		grayBalanceCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		grayBalanceCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		grayBalanceCombo.addActionListener(this);

		totalInkLimitLabel = new JLabel();
		inkLimitLabel = new JLabel();

		cyanSpinner = new IntegerEdit(0, 0, 100, 1);
		cyanSpinner.setColumns(4);
		cyanSpinner.addChangeListener(this);

		magentaSpinner = new IntegerEdit(0, 0, 100, 1);
		magentaSpinner.setColumns(4);
		magentaSpinner.addChangeListener(this);

		yellowSpinner = new IntegerEdit(0, 0, 100, 1);
		yellowSpinner.setColumns(4);
		yellowSpinner.addChangeListener(this);

		xLabel = new StaticLabel();
		yLabel = new StaticLabel();

		graph = new LogoICCOptionsGraph(this);

		// This combo and the three after it, plus the check boxes, have no listeners. Their
		// selections reach options only in accept.
		tableSizeCombo = new JComboBox();
		tableSizeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		tableSizeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

		profileVersionCombo = new JComboBox();
		profileVersionCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		profileVersionCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

		gamutCombo = new JComboBox();
		gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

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

		profileSizeCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		balanceCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
		correctCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		p.setLayout(new StackedBorderLayout(5, 5));

		// The view is set while p is still empty. Its children are added further down, and the
		// last ones depend on isVisible.
		setView(p);

		JPanel p1 = new JPanel();
		p1.setLayout(new StackedBorderLayout(10, 10));

		JPanel p2_1 = new JPanel();
		p2_1.setLayout(new StackedBorderLayout());
		p2_1.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 10));

		JPanel p2_2 = new JPanel();
		p2_2.setLayout(new StackedBorderLayout());

		JPanel p2_3 = new JPanel();
		p2_3.setLayout(new StackedBorderLayout());
		p2_3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))), //$NON-NLS-1$
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		p1.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));
		p1.add(nameField, MainMenuButtonInfo.A_B_C_D(""));

		JPanel p2_1_1 = new JPanel();
		p2_1_1.setLayout(new StackedBorderLayout());
		p2_1_1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1_1.add(startBlackSpinner, MainMenuButtonInfo.A_B_C_D(""));
		JPanel p2_1_2 = new JPanel();
		p2_1_2.setLayout(new StackedBorderLayout());
		p2_1_2.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1_2.add(blackInkLimitSpinner, MainMenuButtonInfo.A_B_C_D(""));
		JPanel p2_1_3 = new JPanel();
		p2_1_3.setLayout(new StackedBorderLayout(10, 10));
		p2_1_3.add(p2_1_1, MainMenuButtonInfo.A_B_C_D(""));
		p2_1_3.add(p2_1_2, MainMenuButtonInfo.A_B_C_D(""));
		JPanel p2_1_4_1 = new JPanel();
		p2_1_4_1.setLayout(new StackedBorderLayout());
		p2_1_4_1.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1_4_1.add(cyanSpinner, MainMenuButtonInfo.A_B_C_D(""));
		JPanel p2_1_4_2 = new JPanel();
		p2_1_4_2.setLayout(new StackedBorderLayout());
		p2_1_4_2.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1_4_2.add(magentaSpinner, MainMenuButtonInfo.A_B_C_D(""));
		JPanel p2_1_4_3 = new JPanel();
		p2_1_4_3.setLayout(new StackedBorderLayout());
		p2_1_4_3.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1_4_3.add(yellowSpinner, MainMenuButtonInfo.A_B_C_D(""));
		JPanel p2_1_4 = new JPanel();
		p2_1_4.setLayout(new StackedBorderLayout(10, 10));
		p2_1_4.add(p2_1_4_1, MainMenuButtonInfo.A_B_C_D(""));
		p2_1_4.add(p2_1_4_2, MainMenuButtonInfo.A_B_C_D(""));
		p2_1_4.add(p2_1_4_3, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(p2_1_3, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1.add(blackWidthSpinner, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1.add(blackTypeCombo, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_1.add(grayBalanceCombo, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(totalInkLimitLabel, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(inkLimitLabel, MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_1.add(p2_1_4, MainMenuButtonInfo.A_B_C_D(""));

		JPanel p2_2_1 = new JPanel();
		p2_2_1.setLayout(new GridLayout(2, 2, 10, 0));
		p2_2_1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")))); //$NON-NLS-1$
		p2_2_1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")))); //$NON-NLS-1$
		p2_2_1.add(xLabel);
		p2_2_1.add(yLabel);
		p2_2.add(p2_2_1, MainMenuButtonInfo.A_B_C_D(""));
		p2_2.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D(""));
		p2_2.add(graph);

		p2_3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_3.add(tableSizeCombo, MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

		p2_3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_3.add(profileVersionCombo, MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

		p2_3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		p2_3.add(gamutCombo, MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

		p2_3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))), MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(lightSourceCombo, MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

		p2_3.add(profileSizeCB, MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(balanceCB, MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		p2_3.add(correctCB, MainMenuButtonInfo.A_B_C_D(""));

		JPanel pTop = new JPanel();
		pTop.setBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D("")))); //$NON-NLS-1$
		pTop.setLayout(new StackedBorderLayout(5, 5));
		pTop.add(p2_1, MainMenuButtonInfo.A_B_C_D(""));
		pTop.add(p2_2, MainMenuButtonInfo.A_B_C_D(""));

		// When the name row is left out, nameField.isShowing() stays false, which selects the last
		// path in accept.
		if (isVisible) {
			p.add(p1, MainMenuButtonInfo.A_B_C_D(""));
			p.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
		}
		p.add(pTop, MainMenuButtonInfo.A_B_C_D(""));
		p.add(p2_3, MainMenuButtonInfo.A_B_C_D(""));

		// updateGraph also runs at the end of setOptions, so the graph is drawn twice while the
		// dialog is being built.
		setOptions(options);
		updateGraph();

	}

	/**
	 * The clone is assigned before any control is set. Setting a spinner or combo may fire
	 * stateChanged or actionPerformed, and those compare the new value with this.options. Because
	 * the values already match, nothing is saved or redrawn twice. The one case that differs is an
	 * out-of-range combo index, covered below.
	 */
	private void setOptions(LogoICCOptions options) {
		this.options = options.clone();
		nameLabel.setEnabled(!options.readOnly);
		nameField.setEnabled(!options.readOnly);
		// A null name leaves the field as it was. The field starts empty, so validateName then
		// keeps Accept disabled.
		if (options.name != null)
			nameField.setText(options.name);

		startBlackSpinner.setValue(options.startBlack);

		blackInkLimitSpinner.setValue(options.blackInkLimit);
		blackWidthSpinner.setValue(options.blackWidth);
		// If blackType is out of range, for example 9 with seven items, setCombo selects 0
		// instead. The action listener sees 0 differ from 9, so it writes 0 into options, saves it
		// and redraws.
		setCombo(blackTypeCombo, options.blackType, MainMenuButtonInfo.A_B_C_D(""));
		setCombo(grayBalanceCombo, options.greyBalance, MainMenuButtonInfo.A_B_C_D(""));

		cyanSpinner.setValue(options.cyanInkLimit);
		magentaSpinner.setValue(options.magInkLimit);
		yellowSpinner.setValue(options.yellowInkLimit);

		setCombo(tableSizeCombo, options.tableSize, MainMenuButtonInfo.A_B_C_D(""));
		setCombo(profileVersionCombo, options.iccProfileVersion, MainMenuButtonInfo.A_B_C_D(""));
		setCombo(gamutCombo, options.gamutMapping, MainMenuButtonInfo.A_B_C_D(""));
		setCombo(lightSourceCombo, options.viewLightSource, MainMenuButtonInfo.A_B_C_D(""));
		profileSizeCB.setSelected(options.inputProfileSize);
		balanceCB.setSelected(options.blackBalance);
		correctCB.setSelected(options.brightenerCorrection);

		updateTotalInkLabel();

		// The save uses the parameter, not the clone, so the profile matches the caller's values
		// before the first graph build.
		options.saveToProfile(profile);
		updateGraph();
		validateName();
	}

	/**
	 * Selects index only when 0 <= index < item count. Otherwise it logs the warning text and
	 * falls back to the first item. An empty combo would have no item 0 to fall back to.
	 */
	private void setCombo(JComboBox combo, int index, String warning) {
		if (index >= 0 && index < combo.getItemCount()) {
			combo.setSelectedIndex(index);
		} else {
			ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D("") + warning); //$NON-NLS-1$
			combo.setSelectedIndex(0);
		}
	}

	/**
	 * Returns the working copy, which includes edits even after cancel. Callers check okPressed()
	 * to decide whether to use it.
	 */
	public LogoICCOptions getOptions() {
		return options;
	}

	/**
	 * Writes the given coordinates, each followed by a suffix, into the fixed-size labels.
	 */
	public void setMousePos(long x, long y) {
		xLabel.setText(String.valueOf(x) + MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		yLabel.setText(String.valueOf(y) + MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
	}

	public void clearMousePos() {
		xLabel.setText(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		yLabel.setText(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
	}

	/**
	 * True only after accept has run to its end.
	 */
	public boolean okPressed() {
		return(okPressed);
	}

	/**
	 * Has three naming paths. A read-only set with the name row shown asks for a new name in
	 * NewICCNameDialog. An editable set with the row shown rejects names that already exist. With
	 * no name row, no naming is done. After naming, it copies the controls that have no listener
	 * into options, clears readOnly, stores the ink total, saves to the profile and closes.
	 */
	@Override
	public void accept() {
		if (options.readOnly && nameField.isShowing()) {
			NewICCNameDialog name = new NewICCNameDialog(getDialog());
			name.setVisible(true);
			// Cancelling the name prompt leaves the dialog open with okPressed still false.
			if (!name.okPressed())
				return;

			options.name = name.getICCName();
		} else if (nameField.isShowing()) {
			options.name = nameField.getText();
			// The file name to check is the field text plus a suffix, compared without regard to
			// case. A clash with an existing file in ICCOptions.path shows a message, selects the
			// whole name for retyping and returns without closing. A missing or unreadable
			// directory skips the check.
			String newName = nameField.getText() + MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
			File oldICC = new File(ICCOptions.path);
			if (oldICC.exists()) {
				File[] files = oldICC.listFiles();
				if (files != null) {
					for (int j = 0; j < files.length; j++) {
						if (newName.compareToIgnoreCase(files[j].getName()) == 0) {
							new MessageDialog(getDialog(), getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), //$NON-NLS-1$ //$NON-NLS-2$
									0).setVisible(true);
							nameField.setSelectionStart(0);
							nameField.setSelectionEnd(nameField.getText().length());
							nameField.requestFocus();
							return;
						}
					}
				}
			}
		}
		// Clearing readOnly means a set saved under its new name can be edited the next time it is
		// opened.
		options.readOnly = false;
		options.tableSize = tableSizeCombo.getSelectedIndex();
		options.iccProfileVersion = profileVersionCombo.getSelectedIndex();
		options.gamutMapping = gamutCombo.getSelectedIndex();
		options.viewLightSource = lightSourceCombo.getSelectedIndex();
		options.inputProfileSize = profileSizeCB.isSelected();
		options.blackBalance = balanceCB.isSelected();
		options.brightenerCorrection = correctCB.isSelected();
		// The total is recomputed from the four spinners, not taken from the label, so it always
		// matches the final spinner values.
		options.totalInkLimit = getTotalInkLimit();
		options.saveToProfile(profile);
		okPressed = true;
		dispose();
	}

	/**
	 * Closes without touching options or okPressed. Edits already saved to the profile by the
	 * listeners stay there.
	 */
	@Override
	public void cancel() {
		dispose();
	}

	public void help() {}

	/**
	 * The only rule for the name is that it is not empty. Text that is only spaces still enables
	 * Accept.
	 */
	private void validateName() {
		enableAcceptButton(nameField.getText().length() > 0);
	}

	/**
	 * Rebuilds the graph from the XML text of swatch special info 0. For each of four node
	 * queries, it takes the first match, parses its points, sorts them and appends them as one
	 * curve. A query with no match adds nothing, so later curves move up a slot, and the list can
	 * hold anywhere from 0 to 4 curves.
	 */
	private void updateGraph() {
		try {
			String str = profile.getSwatchSpecialInfo(0);
			ArrayList<ArrayList<SortablePoint>> l = new ArrayList<ArrayList<SortablePoint>>();
			// A null or empty string skips parsing, and the graph still gets an empty list, which
			// clears it.
			if (str != null && str.length() > 0) {

				Document doc = XMLUtil.loadXML(str);

				NodeList sList = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				if (sList.getLength() > 0) {
					Node n = sList.item(0);
					if (n != null) {
						ArrayList<SortablePoint> ob = getPoints(n);
						// SortablePoint defines the sort order. Sorting here lets each curve reach
						// the graph in a fixed order no matter how the XML lists its points.
						Collections.sort(ob);
						l.add(ob);
					}
				}

				sList = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				if (sList.getLength() > 0) {
					Node n = sList.item(0);
					if (n != null) {
						ArrayList<SortablePoint> ob = getPoints(n);
						Collections.sort(ob);
						l.add(ob);
					}
				}

				sList = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				if (sList.getLength() > 0) {
					Node n = sList.item(0);
					if (n != null) {
						ArrayList<SortablePoint> ob = getPoints(n);
						Collections.sort(ob);
						l.add(ob);
					}
				}

				sList = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				if (sList.getLength() > 0) {
					Node n = sList.item(0);
					if (n != null) {
						ArrayList<SortablePoint> ob = getPoints(n);
						Collections.sort(ob);
						l.add(ob);
					}
				}

			}
			graph.updateGraph(l);
		} catch (ColorProcessException cpe) {
			// On either exception the graph is not updated and keeps the curves it showed before.
			cpe.printStackTrace();
		} catch (XMLParsingException pe) {
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			pe.printStackTrace();
		}
	}

	/**
	 * Turns each element child whose name starts with a set prefix into one point, in document
	 * order. Text and other non-element nodes are skipped.
	 */
	private ArrayList<SortablePoint> getPoints(Node n) {
		ArrayList<SortablePoint> list = new ArrayList<SortablePoint>();
		NodeList cList = n.getChildNodes();
		Node child = null;
		NamedNodeMap attrList = null;
		double x = 0;
		double y = 0;
		Node xVal = null;
		Node yVal = null;
		String name = null;
		for (int i = 0; i < cList.getLength(); i++) {
			child = cList.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().startsWith(MainMenuButtonInfo.A_B_C_D(""))) //$NON-NLS-1$
			{
				// x and y are reset for each child, so a missing attribute gives 0 rather than the
				// previous point's value.
				x = 0;
				y = 0;
				attrList = child.getAttributes();
				xVal = attrList.getNamedItem(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				if (xVal != null) {
					name = xVal.getNodeValue();
					if (name != null) {
						// String.replaceAll treats its first argument as a regular expression. The
						// cleaned text must parse as a double, or the coordinate becomes 0 and the
						// error is logged.
						name = name.replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
						try {
							x = Double.valueOf(name).doubleValue();
						} catch (NumberFormatException nfe) {
							ErrorLog.getInstance().logError(nfe.getMessage());
							x = 0;
						}
					}
				}
				yVal = attrList.getNamedItem(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
				if (yVal != null) {
					name = yVal.getNodeValue();
					if (name != null) {
						name = name.replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
						try {
							y = Double.valueOf(name).doubleValue();
						} catch (NumberFormatException nfe) {
							ErrorLog.getInstance().logError(nfe.getMessage());
							y = 0;
						}
					}
				}
				// A point is added even when both attributes are missing, and then it sits at (0,
				// 0).
				list.add(new SortablePoint(x, y));

			}
		}
		return list;
	}

	/**
	 * Adds the black, cyan, magenta and yellow spinner values. For example, 80 + 90 + 90 + 90
	 * gives 350. Start black and black width are not part of the sum.
	 */
	private int getTotalInkLimit() {
		int total = blackInkLimitSpinner.getValue().intValue() + cyanSpinner.getValue().intValue() + magentaSpinner.getValue().intValue() + yellowSpinner.getValue().intValue();
		return total;
	}

	/**
	 * Builds the label from the translated caption, a separator, the total and a suffix. It must
	 * be called from every spinner handler that feeds getTotalInkLimit.
	 */
	private void updateTotalInkLabel() {
		int total = getTotalInkLimit();
		String val = getString(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		val += MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
		val += total;

		val += MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
		totalInkLimitLabel.setText(val);
	}

	/**
	 * Each combo handler does work only when the selected index differs from the stored one. This
	 * keeps setOptions from triggering extra saves and redraws.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(blackTypeCombo)) {
			if (blackTypeCombo.getSelectedIndex() != options.blackType) {
				options.blackType = blackTypeCombo.getSelectedIndex();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(grayBalanceCombo)) {
			if (grayBalanceCombo.getSelectedIndex() != options.greyBalance) {
				options.greyBalance = grayBalanceCombo.getSelectedIndex();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else // Let base class process
		{
			// All other sources, including the dialog's own buttons, are passed to BasicDialog.
			super.actionPerformed(e);
		}

	}

	/**
	 * Each spinner branch acts only when the value differs from options. It stores the new value,
	 * saves it to the profile and redraws. The four ink-limit spinners also refresh the total
	 * label, and they do this before the save.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		if (e.getSource().equals(startBlackSpinner)) {
			if (startBlackSpinner.getValue().intValue() != options.startBlack) {
				options.startBlack = startBlackSpinner.getValue();
				options.saveToProfile(profile);
				updateGraph();
			}
		} else if (e.getSource().equals(blackInkLimitSpinner)) {
			if (blackInkLimitSpinner.getValue().intValue() != options.blackInkLimit) {
				options.blackInkLimit = blackInkLimitSpinner.getValue();
				updateTotalInkLabel();
				options.saveToProfile(profile);
				updateGraph();
			}

		} else if (e.getSource().equals(blackWidthSpinner)) {
			if (blackWidthSpinner.getValue().intValue() != options.blackWidth) {
				options.blackWidth = blackWidthSpinner.getValue();
				options.saveToProfile(profile);
				updateGraph();
			}

		} else if (e.getSource().equals(cyanSpinner)) {
			if (cyanSpinner.getValue().intValue() != options.cyanInkLimit) {
				options.cyanInkLimit = cyanSpinner.getValue();
				updateTotalInkLabel();
				options.saveToProfile(profile);
				updateGraph();
			}

		} else if (e.getSource().equals(magentaSpinner)) {
			if (magentaSpinner.getValue().intValue() != options.magInkLimit) {
				options.magInkLimit = magentaSpinner.getValue();
				updateTotalInkLabel();
				options.saveToProfile(profile);
				updateGraph();
			}

		} else if (e.getSource().equals(yellowSpinner)) {
			if (yellowSpinner.getValue().intValue() != options.yellowInkLimit) {
				options.yellowInkLimit = yellowSpinner.getValue();
				updateTotalInkLabel();
				options.saveToProfile(profile);
				updateGraph();
			}

		}

	}

	/**
	 * All three document events go to the same check, so the Accept state follows the name text
	 * whether the change came from typing, pasting or setText.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		validateName();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		validateName();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		validateName();
	}

	/**
	 * A JLabel whose preferred size is fixed when the label is built.
	 */
	private class StaticLabel extends JLabel {
		/**
		 * This field initializer runs after the JLabel constructor has taken the text passed to
		 * super. It runs before setText in the constructor body, so this size comes from that
		 * first text, and later text changes never alter the value returned below.
		 */
		private Dimension pSize = super.getPreferredSize();

		public StaticLabel() {
			super(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
			setText(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
		}

		@Override
		public Dimension getPreferredSize() {
			return pSize;
		}
	}

	/**
	 * Looks up a localized string for this class through the resource provider factory, using the
	 * resource key given in the class annotation.
	 */
	public static String getString(String key) {
		return Factory.getInstance().getString(LogoICCOptionsDlg.class, key);
	}
}
