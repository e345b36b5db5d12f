/*
 * Runs a Swing demonstration window that shows standard and framework controls on a row of tabs,
 * and remembers a look-and-feel choice between runs. main reads two values from an XML data tree
 * file, if that file exists, into the static lookAndFeel and decorated fields. It then installs
 * the matching look and feel through setLookAndFeel, and only after that builds the frame, whose
 * constructor calls createUI to build the menu, the toolbar and nine tab panels. Menu choices
 * reach actionPerformed, which updates the static fields and rewrites the file through
 * saveLookAndFeel, so a new choice takes effect only on the next launch. The dialog-tab buttons
 * reach the same handler and are told apart by their text.
 */
package onyx.framework.sampleapplication;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.GradientPanel;
import onyx.framework.controls.RoundedGradientPanel;
import onyx.framework.controls.borders.DashedBorder;
import onyx.framework.controls.sliders.ColorSlider;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.FileSystemDO;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * The frame is its own ActionListener for the look-and-feel menu items, the decoration check item
 * and the dialog buttons. The toolbar and the other sample controls register no listener here.
 */
public class UISampleApp extends JFrame implements ActionListener {

	/**
	 * Look-and-feel codes. They are written to the restore file as decimal strings and parsed back
	 * with Integer.parseInt, so changing a value makes a file saved earlier select a different
	 * entry.
	 */
	private static final int DEFAULT = 0;
	private static final int METAL = 1;
	private static final int SYSTEM = 2;
	private static final int ALLOY_DEFAULT = 3;
	private static final int ALLOY_BEDOUIN = 4;
	private static final int ALLOY_GLASS = 5;
	private static final int ALLOY_ACID = 6;

	/**
	 * Shared by main, createFileMenu, actionPerformed and saveLookAndFeel. It is static so main
	 * can fill it from the file before any frame exists, and it keeps DEFAULT when there is no
	 * file or no value.
	 */
	private static int lookAndFeel = DEFAULT;
	/**
	 * Whether frames and dialogs get look-and-feel window decorations; setLookAndFeel applies it
	 * only when an Alloy theme is installed.
	 */
	private static boolean decorated = false;

	/**
	 * The menu items are kept as fields so actionPerformed can tell event sources apart by
	 * identity and createFileMenu can preselect the stored choice.
	 */
	private JMenuBar menuBar;
	private JRadioButtonMenuItem defaultMenuItem;
	private JRadioButtonMenuItem metalMenuItem;
	private JRadioButtonMenuItem systemMenuItem;
	private JRadioButtonMenuItem alloyDefaultMenuItem;
	private JRadioButtonMenuItem alloyBedouinMenuItem;
	private JRadioButtonMenuItem alloyGlassMenuItem;
	private JRadioButtonMenuItem alloyAcidMenuItem;
	private JCheckBoxMenuItem decoratedMenuItem;

	/**
	 * Fixes the frame at 600 by 600 pixels and ends the process when the window closes. main must
	 * install the look and feel before this runs, since the components created in createUI take
	 * their UI delegates from the look and feel current at creation.
	 */
	public UISampleApp() {
		super();
		setSize(600, 600);
		setTitle(Listener.A_B_C_D(""));
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		createUI();
	}

	public static void main(String[] args) {
		// saveLookAndFeel uses the same createFile path, so what a menu choice writes is what the
		// next launch reads.
		File restoreFile = createFile();

		if (restoreFile.exists()) {
			// Any failure while loading or parsing is swallowed and the fields keep their current
			// values. The two values are read in turn, so a file whose first value parses but
			// whose second fails keeps the parsed look-and-feel code and the default decoration
			// flag.
			try {
				DataTree d = new DataTree(new FileSystemDO(restoreFile), new XMLDataTreeStrategy());
				// Each value is read only when its node is present, so a missing node leaves the
				// field at its default. A non-numeric value makes parseInt throw
				// NumberFormatException, which the catch below absorbs.
				if (d.getNodeValue(Listener.A_B_C_D("")) != null) {
					lookAndFeel = Integer.parseInt(d.getNodeValue(Listener.A_B_C_D("")));
				}
				if (d.getNodeValue(Listener.A_B_C_D("")) != null) {
					decorated = Boolean.parseBoolean(d.getNodeValue(Listener.A_B_C_D("")));
				}
			} catch (Exception e) {
				//nothing to restore
			}
		}
		// Installs the look and feel before the frame is built.
		// JFrame.setDefaultLookAndFeelDecorated affects only frames created after the call, so
		// this order matters.
		setLookAndFeel(lookAndFeel, decorated);
		UISampleApp sample = new UISampleApp();
		sample.setVisible(true);
	}

	/**
	 * Installs the Swing look and feel for a code. METAL and SYSTEM each set it directly and print
	 * any failure. Every other value, including DEFAULT and unknown codes, goes to the Alloy
	 * branch. There a code with no matching theme leaves theme null, so after the Alloy property
	 * is set nothing is installed and the current look and feel stays. The decorated parameter
	 * hides the static field of the same name.
	 */
	private static void setLookAndFeel(int type, boolean decorated) {
		if (type == METAL) {
			try {
				javax.swing.UIManager.setLookAndFeel(new MetalLookAndFeel());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == SYSTEM) {
			try {
				javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// set your theme and the initial Look and Feel
			com.incors.plaf.alloy.AlloyLookAndFeel.setProperty(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
			// now create and set theme to give your Look and Feel (menu) its own color scheme
			com.incors.plaf.alloy.AlloyTheme theme = null;
			// For example, type 5 selects GlassTheme, while type 0 (DEFAULT) matches none of these
			// tests and leaves theme null.
			if (type == ALLOY_DEFAULT) {
				theme = new com.incors.plaf.alloy.DefaultAlloyTheme();
			} else if (type == ALLOY_BEDOUIN) {
				theme = new com.incors.plaf.alloy.themes.bedouin.BedouinTheme();
			} else if (type == ALLOY_GLASS) {
				theme = new com.incors.plaf.alloy.themes.glass.GlassTheme();
			} else if (type == ALLOY_ACID) {
				theme = new com.incors.plaf.alloy.themes.acid.AcidTheme();
			}

			if (theme != null) {
				com.incors.plaf.alloy.AlloyLookAndFeel feel = new com.incors.plaf.alloy.AlloyLookAndFeel();
				feel.setTheme(theme, true);
				try {
					// Only UnsupportedLookAndFeelException is caught here; it is printed, and the
					// decoration settings below are still applied.
					javax.swing.UIManager.setLookAndFeel(feel);
				} catch (javax.swing.UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				// The decoration flag is applied only inside this branch, so with METAL, SYSTEM or
				// DEFAULT it has no effect.
				JFrame.setDefaultLookAndFeelDecorated(decorated);
				JDialog.setDefaultLookAndFeelDecorated(decorated);
			}
		}
	}

	/**
	 * Builds the menu bar, then the toolbar and the tabbed pane inside the main panel. The order
	 * of the addTab calls fixes the tab order. Each create method returns a fresh panel that no
	 * field keeps.
	 */
	private void createUI() {
		// the main panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new java.awt.BorderLayout());

		// setup menu
		createFileMenu();

		// create toolbar
		createToolbar(mainPanel);

		// setup the tabbed pane
		JTabbedPane sampleTabbedPane = new JTabbedPane();
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createButtonTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createComboboxTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createSpinnersTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createTextFieldsTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createTableTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createDialogsTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createTreeTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createMiscTab());
		sampleTabbedPane.addTab(Listener.A_B_C_D(""), createPanelsTab());
		// The main panel uses BorderLayout, and the toolbar and tabbed pane are placed with
		// constraint strings from Listener.A_B_C_D.
		mainPanel.add(sampleTabbedPane, Listener.A_B_C_D(""));
		getContentPane().add(mainPanel);
	}

	/**
	 * Builds a single menu holding seven look-and-feel radio items and one decoration check item,
	 * all reporting to actionPerformed. The radio items share one ButtonGroup, so at most one
	 * shows as selected. The check item is left out of the group so it toggles on its own.
	 */
	private void createFileMenu() {
		ButtonGroup group = new ButtonGroup();

		// setup menu
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(Listener.A_B_C_D(""));

		defaultMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		defaultMenuItem.addActionListener(this);
		group.add(defaultMenuItem);
		fileMenu.add(defaultMenuItem);

		metalMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		metalMenuItem.addActionListener(this);
		group.add(metalMenuItem);
		fileMenu.add(metalMenuItem);

		systemMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		systemMenuItem.addActionListener(this);
		group.add(systemMenuItem);
		fileMenu.add(systemMenuItem);

		alloyDefaultMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		alloyDefaultMenuItem.addActionListener(this);
		group.add(alloyDefaultMenuItem);
		fileMenu.add(alloyDefaultMenuItem);

		alloyBedouinMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		alloyBedouinMenuItem.addActionListener(this);
		group.add(alloyBedouinMenuItem);
		fileMenu.add(alloyBedouinMenuItem);

		alloyGlassMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		alloyGlassMenuItem.addActionListener(this);
		group.add(alloyGlassMenuItem);
		fileMenu.add(alloyGlassMenuItem);

		alloyAcidMenuItem = new JRadioButtonMenuItem(Listener.A_B_C_D(""));
		alloyAcidMenuItem.addActionListener(this);
		group.add(alloyAcidMenuItem);
		fileMenu.add(alloyAcidMenuItem);

		decoratedMenuItem = new JCheckBoxMenuItem(Listener.A_B_C_D(""));
		decoratedMenuItem.addActionListener(this);

		fileMenu.addSeparator();
		fileMenu.add(decoratedMenuItem);

		menuBar.add(fileMenu);
		setJMenuBar(menuBar);
		// Preselects the item that matches the value main restored. setSelected and setState
		// change state programmatically without firing an ActionEvent, so this neither triggers
		// actionPerformed nor rewrites the file. An out-of-range code such as 9 leaves no radio
		// item selected.
		if (lookAndFeel == DEFAULT) {
			defaultMenuItem.setSelected(true);
		} else if (lookAndFeel == METAL) {
			metalMenuItem.setSelected(true);
		} else if (lookAndFeel == SYSTEM) {
			systemMenuItem.setSelected(true);
		} else if (lookAndFeel == ALLOY_DEFAULT) {
			alloyDefaultMenuItem.setSelected(true);
		} else if (lookAndFeel == ALLOY_BEDOUIN) {
			alloyBedouinMenuItem.setSelected(true);
		} else if (lookAndFeel == ALLOY_GLASS) {
			alloyGlassMenuItem.setSelected(true);
		} else if (lookAndFeel == ALLOY_ACID) {
			alloyAcidMenuItem.setSelected(true);
		}
		decoratedMenuItem.setState(decorated);
	}

	/**
	 * Builds the toolbar from three icon buttons split by separators, a check box and a one-item
	 * combo box. None of them gets a listener, so using them does nothing.
	 */
	private void createToolbar(JPanel mainPanel) {
		// toolbar
		JToolBar toolbar = new JToolBar();
		toolbar.add(new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""))));
		toolbar.addSeparator();
		toolbar.add(new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""))));
		toolbar.add(new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""))));
		toolbar.addSeparator();
		toolbar.add(new JCheckBox(Listener.A_B_C_D("")));
		JComboBox toolComboBox = new JComboBox();
		toolComboBox.insertItemAt(Listener.A_B_C_D(""), 0);
		toolComboBox.setSelectedIndex(0);
		// JToolBar lays its children out in a row with a box layout, which would stretch the combo
		// box. Setting its minimum, maximum and current size to the preferred size keeps it at its
		// natural width.
		Dimension screenComboBoxSize = toolComboBox.getPreferredSize();
		toolComboBox.setSize(screenComboBoxSize);
		toolComboBox.setMaximumSize(screenComboBoxSize);
		toolComboBox.setMinimumSize(screenComboBoxSize);
		toolbar.addSeparator();
		toolbar.add(toolComboBox);
		mainPanel.add(toolbar, Listener.A_B_C_D(""));
	}

	/**
	 * Stacks sample buttons and toggles from top to bottom. A Y_AXIS BoxLayout aligns children by
	 * their alignmentX, so every child is set to LEFT_ALIGNMENT to line up on the left edge; a
	 * child left at another alignment would be shifted. A 5 pixel strut separates each pair.
	 */
	private JPanel createButtonTab() {
		JPanel buttonTab = new JPanel();
		buttonTab.setLayout(new java.awt.BorderLayout());
		buttonTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel buttonTabPanel = new JPanel();
		buttonTabPanel.setLayout(new BoxLayout(buttonTabPanel, BoxLayout.Y_AXIS));
		buttonTab.add(buttonTabPanel, Listener.A_B_C_D(""));

		// create a button
		JButton sampleButton = new JButton(Listener.A_B_C_D(""));
		sampleButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		buttonTabPanel.add(sampleButton);

		// create button with an icon
		sampleButton = new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("")));
		sampleButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleButton);

		// create button and disable it
		sampleButton = new JButton(Listener.A_B_C_D(""));
		sampleButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		sampleButton.setEnabled(false);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleButton);

		// create button with an icon and disable it
		sampleButton = new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("")));
		sampleButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		sampleButton.setEnabled(false);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleButton);

		// create button with an icon and text below it
		sampleButton = new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("")));
		sampleButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		// Places the text under the icon and centres it across the icon's width.
		sampleButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		sampleButton.setHorizontalTextPosition(AbstractButton.CENTER);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleButton);

		// create button with an icon, without border and background
		sampleButton = new JButton(Listener.A_B_C_D(""), ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("")));
		sampleButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		// With no border and no filled content area, only the icon and text are painted.
		sampleButton.setBorderPainted(false);
		sampleButton.setContentAreaFilled(false);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleButton);

		// create a checkbox
		JCheckBox sampleCheckBox = new JCheckBox(Listener.A_B_C_D(""));
		sampleCheckBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleCheckBox);

		// create a radio button
		JRadioButton sampleRadioButton = new JRadioButton(Listener.A_B_C_D(""));
		sampleRadioButton.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleRadioButton);

		// create a toggle button
		JToggleButton sampleToggleButton = new JToggleButton(Listener.A_B_C_D(""));
		sampleToggleButton.setAlignmentX(JToggleButton.LEFT_ALIGNMENT);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(sampleToggleButton);

		//create a dropdown menu button
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new JMenuItem(Listener.A_B_C_D("")));
		popupMenu.add(new JMenuItem(Listener.A_B_C_D("")));
		popupMenu.add(new JMenuItem(Listener.A_B_C_D("")));
		JComponent dropDownButtonMenu = new DropDownButtonMenu(Listener.A_B_C_D(""), popupMenu);
		dropDownButtonMenu.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		buttonTabPanel.add(Box.createVerticalStrut(5));
		buttonTabPanel.add(dropDownButtonMenu);

		return buttonTab;
	}

	/**
	 * Shows three labelled combo boxes: uneditable, editable and disabled. Each holds three items
	 * with the first selected, and each label is added just above its box. Each box is pinned to
	 * its preferred size so the vertical BoxLayout does not stretch it to the panel width.
	 */
	private JPanel createComboboxTab() {
		JPanel comboboxTab = new JPanel();
		comboboxTab.setLayout(new java.awt.BorderLayout());
		comboboxTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel comboboxTabPanel = new JPanel();
		comboboxTabPanel.setLayout(new BoxLayout(comboboxTabPanel, BoxLayout.Y_AXIS));
		comboboxTab.add(comboboxTabPanel, Listener.A_B_C_D(""));

		// uneditable combo box
		JComboBox uneditableComboBox = new JComboBox();
		uneditableComboBox.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
		uneditableComboBox.setEditable(false);
		// insertItemAt with indexes 0, 1 and 2 appends in order, because each index equals the
		// current item count.
		uneditableComboBox.insertItemAt(Listener.A_B_C_D(""), 0);
		uneditableComboBox.insertItemAt(Listener.A_B_C_D(""), 1);
		uneditableComboBox.insertItemAt(Listener.A_B_C_D(""), 2);
		uneditableComboBox.setSelectedIndex(0);
		Dimension comboBoxSize = uneditableComboBox.getPreferredSize();
		uneditableComboBox.setSize(comboBoxSize);
		uneditableComboBox.setMaximumSize(comboBoxSize);
		uneditableComboBox.setMinimumSize(comboBoxSize);
		JLabel label = new JLabel(Listener.A_B_C_D(""));
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		comboboxTabPanel.add(label);
		comboboxTabPanel.add(uneditableComboBox);

		// editable combo box
		JComboBox editableComboBox = new JComboBox();
		editableComboBox.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
		editableComboBox.setEditable(true);
		editableComboBox.insertItemAt(Listener.A_B_C_D(""), 0);
		editableComboBox.insertItemAt(Listener.A_B_C_D(""), 1);
		editableComboBox.insertItemAt(Listener.A_B_C_D(""), 2);
		editableComboBox.setSelectedIndex(0);
		// comboBoxSize is measured again for each box, since the editable box can have a different
		// preferred size.
		comboBoxSize = editableComboBox.getPreferredSize();
		editableComboBox.setSize(comboBoxSize);
		editableComboBox.setMaximumSize(comboBoxSize);
		editableComboBox.setMinimumSize(comboBoxSize);
		label = new JLabel(Listener.A_B_C_D(""));
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		comboboxTabPanel.add(Box.createVerticalStrut(5));
		comboboxTabPanel.add(label);
		comboboxTabPanel.add(editableComboBox);

		// disabled combo box
		JComboBox disabledComboBox = new JComboBox();
		disabledComboBox.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
		disabledComboBox.setEnabled(false);
		disabledComboBox.setEditable(false);
		disabledComboBox.insertItemAt(Listener.A_B_C_D(""), 0);
		disabledComboBox.insertItemAt(Listener.A_B_C_D(""), 1);
		disabledComboBox.insertItemAt(Listener.A_B_C_D(""), 2);
		disabledComboBox.setSelectedIndex(0);
		comboBoxSize = disabledComboBox.getPreferredSize();
		disabledComboBox.setSize(comboBoxSize);
		disabledComboBox.setMaximumSize(comboBoxSize);
		disabledComboBox.setMinimumSize(comboBoxSize);
		label = new JLabel(Listener.A_B_C_D(""));
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		comboboxTabPanel.add(Box.createVerticalStrut(5));
		comboboxTabPanel.add(label);
		comboboxTabPanel.add(disabledComboBox);

		return comboboxTab;
	}

	/**
	 * Shows four labelled spinners, each pinned to its own preferred size so the vertical layout
	 * keeps it narrow.
	 */
	private JPanel createSpinnersTab() {
		JPanel spinnersTab = new JPanel();
		spinnersTab.setLayout(new java.awt.BorderLayout());
		spinnersTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel spinnersTabPanel = new JPanel();
		spinnersTabPanel.setLayout(new BoxLayout(spinnersTabPanel, BoxLayout.Y_AXIS));
		spinnersTab.add(spinnersTabPanel, Listener.A_B_C_D(""));

		// spinner with a number editor
		JSpinner sampleSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		// JLabel.LEFT_ALIGNMENT is the inherited Component constant, the same value the other tabs
		// pass through their own classes.
		sampleSpinner.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		Dimension spinnerSize = sampleSpinner.getPreferredSize();
		sampleSpinner.setSize(spinnerSize);
		sampleSpinner.setMaximumSize(spinnerSize);
		sampleSpinner.setMinimumSize(spinnerSize);
		spinnersTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		spinnersTabPanel.add(sampleSpinner);

		// spinner with a date editor
		sampleSpinner = new JSpinner(new SpinnerDateModel());
		sampleSpinner.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		spinnerSize = sampleSpinner.getPreferredSize();
		// The date spinner is made 10 pixels wider than its preferred width, so for example 140
		// becomes 150, and that widened size is then pinned.
		spinnerSize.width = spinnerSize.width + 10;
		sampleSpinner.setSize(spinnerSize);
		sampleSpinner.setMaximumSize(spinnerSize);
		sampleSpinner.setMinimumSize(spinnerSize);
		spinnersTabPanel.add(Box.createVerticalStrut(5));
		spinnersTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		spinnersTabPanel.add(sampleSpinner);

		// inch spinner
		InchEdit sampleIndexSpinner = new InchEdit();
		sampleIndexSpinner.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		// The maximum is set before the preferred size is taken, so the measured size belongs to
		// the configured spinner.
		sampleIndexSpinner.setMaximum(100.0);
		spinnerSize = sampleIndexSpinner.getPreferredSize();
		sampleIndexSpinner.setSize(spinnerSize);
		sampleIndexSpinner.setMaximumSize(spinnerSize);
		sampleIndexSpinner.setMinimumSize(spinnerSize);
		spinnersTabPanel.add(Box.createVerticalStrut(5));
		spinnersTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		spinnersTabPanel.add(sampleIndexSpinner);

		// percent spinner
		PercentEdit samplePercentSpinner = new PercentEdit();
		samplePercentSpinner.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		// The value is set before measuring, for the same reason as the maximum on the inch
		// spinner.
		samplePercentSpinner.setValue(0.5);
		spinnerSize = samplePercentSpinner.getPreferredSize();
		samplePercentSpinner.setSize(spinnerSize);
		samplePercentSpinner.setMaximumSize(spinnerSize);
		samplePercentSpinner.setMinimumSize(spinnerSize);
		spinnersTabPanel.add(Box.createVerticalStrut(5));
		spinnersTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		spinnersTabPanel.add(samplePercentSpinner);

		return spinnersTab;
	}

	/**
	 * Wraps a TextSampler in the same padded BorderLayout and vertical box used by the other tabs;
	 * TextSampler supplies all the content.
	 */
	private JPanel createTextFieldsTab() {
		JPanel textFieldsTab = new JPanel();
		textFieldsTab.setLayout(new java.awt.BorderLayout());
		textFieldsTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel textFieldsTabPanel = new JPanel();
		textFieldsTabPanel.setLayout(new BoxLayout(textFieldsTabPanel, BoxLayout.Y_AXIS));
		textFieldsTab.add(textFieldsTabPanel, Listener.A_B_C_D(""));

		textFieldsTabPanel.add(new TextSampler());

		return textFieldsTab;
	}

	/**
	 * Wraps a TableSampler in the common padded tab layout; TableSampler supplies all the content.
	 */
	private JPanel createTableTab() {
		JPanel tableTab = new JPanel();
		tableTab.setLayout(new java.awt.BorderLayout());
		tableTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel tableTabPanel = new JPanel();
		tableTabPanel.setLayout(new BoxLayout(tableTabPanel, BoxLayout.Y_AXIS));
		tableTab.add(tableTabPanel, Listener.A_B_C_D(""));

		tableTabPanel.add(new TableSampler());

		return tableTab;
	}

	/**
	 * Adds six buttons that all report to actionPerformed. actionPerformed picks a dialog by
	 * comparing the button text, so each label here must stay equal to the string in its matching
	 * branch, or that button does nothing.
	 */
	private JPanel createDialogsTab() {
		JPanel dialogTab = new JPanel();
		dialogTab.setLayout(new java.awt.BorderLayout());
		dialogTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel dialogTabPanel = new JPanel();
		dialogTabPanel.setLayout(new BoxLayout(dialogTabPanel, BoxLayout.Y_AXIS));
		dialogTab.add(dialogTabPanel, Listener.A_B_C_D(""));

		// buttons that open the sample dialogs
		JButton dialogButton = new JButton(Listener.A_B_C_D(""));
		dialogButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		dialogButton.addActionListener(this);
		dialogTabPanel.add(dialogButton);

		dialogButton = new JButton(Listener.A_B_C_D(""));
		dialogButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		dialogButton.addActionListener(this);
		dialogTabPanel.add(Box.createVerticalStrut(5));
		dialogTabPanel.add(dialogButton);

		dialogButton = new JButton(Listener.A_B_C_D(""));
		dialogButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		dialogButton.addActionListener(this);
		dialogTabPanel.add(Box.createVerticalStrut(5));
		dialogTabPanel.add(dialogButton);

		dialogButton = new JButton(Listener.A_B_C_D(""));
		dialogButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		dialogButton.addActionListener(this);
		dialogTabPanel.add(Box.createVerticalStrut(5));
		dialogTabPanel.add(dialogButton);

		dialogButton = new JButton(Listener.A_B_C_D(""));
		dialogButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		dialogButton.addActionListener(this);
		dialogTabPanel.add(Box.createVerticalStrut(5));
		dialogTabPanel.add(dialogButton);

		dialogButton = new JButton(Listener.A_B_C_D(""));
		dialogButton.setAlignmentX(JButton.LEFT_ALIGNMENT);
		dialogButton.addActionListener(this);
		dialogTabPanel.add(Box.createVerticalStrut(5));
		dialogTabPanel.add(dialogButton);

		return dialogTab;
	}

	/**
	 * FlowLayout keeps the TreeSample at its preferred size and centred, unlike the BoxLayout used
	 * on the other tabs.
	 */
	private JPanel createTreeTab() {
		JPanel treeTab = new JPanel();
		treeTab.setLayout(new java.awt.BorderLayout());
		treeTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel treeTabPanel = new JPanel();
		treeTabPanel.setLayout(new FlowLayout());
		treeTab.add(treeTabPanel, Listener.A_B_C_D(""));

		treeTabPanel.add(new TreeSample());
		return treeTab;
	}

	/**
	 * Shows two progress bars and two sliders. Each keeps its preferred height but gets a fixed
	 * width of 125 pixels, which is pinned so the vertical BoxLayout does not stretch it.
	 */
	private JPanel createMiscTab() {
		JPanel miscTab = new JPanel();
		miscTab.setLayout(new java.awt.BorderLayout());
		miscTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel miscTabPanel = new JPanel();
		miscTabPanel.setLayout(new BoxLayout(miscTabPanel, BoxLayout.Y_AXIS));
		miscTab.add(miscTabPanel, Listener.A_B_C_D(""));

		// Range 0 to 100 with value 50. With string painting on, the bar shows its percent
		// complete, here 50%.
		JProgressBar sampleProgressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
		sampleProgressBar.setAlignmentX(sampleProgressBar.LEFT_ALIGNMENT);
		sampleProgressBar.setValue(50);
		sampleProgressBar.setStringPainted(true);
		Dimension sliderSize = sampleProgressBar.getPreferredSize();
		sliderSize.width = 125;
		sampleProgressBar.setSize(sliderSize);
		sampleProgressBar.setMaximumSize(sliderSize);
		sampleProgressBar.setMinimumSize(sliderSize);
		miscTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		miscTabPanel.add(sampleProgressBar);

		sampleProgressBar = new JProgressBar(SwingConstants.HORIZONTAL, 0, 100);
		sampleProgressBar.setAlignmentX(sampleProgressBar.LEFT_ALIGNMENT);
		// An indeterminate bar animates continuously and does not show its value, so none is set.
		sampleProgressBar.setIndeterminate(true);
		sliderSize = sampleProgressBar.getPreferredSize();
		sliderSize.width = 125;
		sampleProgressBar.setSize(sliderSize);
		sampleProgressBar.setMaximumSize(sliderSize);
		sampleProgressBar.setMinimumSize(sliderSize);
		miscTabPanel.add(Box.createVerticalStrut(5));
		miscTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		miscTabPanel.add(sampleProgressBar);

		// standard slider
		JSlider sampleSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 30);
		sampleSlider.setAlignmentX(sampleSlider.LEFT_ALIGNMENT);
		sliderSize = sampleSlider.getPreferredSize();
		sliderSize.width = 125;
		sampleSlider.setSize(sliderSize);
		sampleSlider.setMaximumSize(sliderSize);
		sampleSlider.setMinimumSize(sliderSize);
		miscTabPanel.add(Box.createVerticalStrut(5));
		miscTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		miscTabPanel.add(sampleSlider);

		// color slider
		ColorSlider sampleColorSlider = new ColorSlider(SwingConstants.HORIZONTAL, 0, 100, 70);
		sampleColorSlider.setAlignmentX(sampleColorSlider.LEFT_ALIGNMENT);
		sampleColorSlider.createPrimaryGradient(Color.WHITE, Color.GREEN);
		sliderSize = sampleColorSlider.getPreferredSize();
		sliderSize.width = 125;
		sampleColorSlider.setSize(sliderSize);
		sampleColorSlider.setMaximumSize(sliderSize);
		sampleColorSlider.setMinimumSize(sliderSize);
		miscTabPanel.add(Box.createVerticalStrut(5));
		miscTabPanel.add(new JLabel(Listener.A_B_C_D("")));
		miscTabPanel.add(sampleColorSlider);
		return miscTab;
	}

	/**
	 * Stacks one labelled panel per border style, then three gradient panels, with 5 pixel struts
	 * between them. Each sample panel keeps the default JPanel FlowLayout, which centres its
	 * label.
	 */
	private JPanel createPanelsTab() {
		JPanel panelsTab = new JPanel();
		panelsTab.setLayout(new java.awt.BorderLayout());
		panelsTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// panel for content
		JPanel panelsTabPanel = new JPanel();
		panelsTabPanel.setLayout(new BoxLayout(panelsTabPanel, BoxLayout.Y_AXIS));
		panelsTab.add(panelsTabPanel, Listener.A_B_C_D(""));

		JPanel samplePanel = new JPanel();
		samplePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		samplePanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(samplePanel);

		samplePanel = new JPanel();
		samplePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		samplePanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(samplePanel);

		samplePanel = new JPanel();
		samplePanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		samplePanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(samplePanel);

		samplePanel = new JPanel();
		samplePanel.setBorder(BorderFactory.createLineBorder(Color.RED));
		samplePanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(samplePanel);

		samplePanel = new JPanel();
		samplePanel.setBorder(BorderFactory.createTitledBorder(Listener.A_B_C_D("")));
		samplePanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(samplePanel);

		samplePanel = new JPanel();
		// DashedBorder is built with the arguments 5 and 5.
		samplePanel.setBorder(new DashedBorder(5, 5));
		samplePanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(samplePanel);

		// Built from white (255 per channel) and light grey (220 per channel), with an etched
		// border added.
		JPanel gradientPanel = new GradientPanel(SwingConstants.HORIZONTAL, new Color(255, 255, 255), new Color(220, 220, 220), false);
		gradientPanel.setBorder(BorderFactory.createEtchedBorder());
		gradientPanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(gradientPanel);

		gradientPanel = new GradientPanel(SwingConstants.VERTICAL, new Color(0, 128, 255), new Color(0, 64, 128), true);
		// This panel is built from two blues, (0, 128, 255) and (0, 64, 128), and its label text
		// is white.
		JLabel tempLabel = new JLabel(Listener.A_B_C_D(""));
		tempLabel.setForeground(Color.WHITE);
		gradientPanel.add(tempLabel);
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(gradientPanel);

		// A RoundedGradientPanel built from a pale blue, (220, 220, 255), and white, with an
		// etched border.
		gradientPanel = new RoundedGradientPanel(SwingConstants.HORIZONTAL, new Color(220, 220, 255), new Color(255, 255, 255));
		gradientPanel.setBorder(BorderFactory.createEtchedBorder());
		gradientPanel.add(new JLabel(Listener.A_B_C_D("")));
		panelsTabPanel.add(Box.createVerticalStrut(5));
		panelsTabPanel.add(gradientPanel);


		return panelsTab;
	}

	/**
	 * Writes both static settings into a new DataTree and stores it as XML at the createFile path.
	 * The values go in as text, for example ALLOY_GLASS as "5" and decorated as "true", which is
	 * the form main parses back. An IOException is printed to standard output after a prefix and
	 * otherwise ignored, so the new choice is then not kept for the next launch.
	 */
	private static void saveLookAndFeel() {
		// Get restore file
		File restoreFile = createFile();
		DataTree d = new DataTree(Listener.A_B_C_D(""));
		d.addNode(Listener.A_B_C_D(""), String.valueOf(lookAndFeel));
		d.addNode(Listener.A_B_C_D(""), String.valueOf(decorated));
		try {
			d.storeDataTree(new FileSystemDO(restoreFile), new XMLDataTreeStrategy());
		} catch (IOException e) {
			System.out.println(Listener.A_B_C_D("") + e.getMessage());
		}
	}

	/**
	 * Builds the restore path from a parent string and a child string each time it is called. main
	 * and saveLookAndFeel both use it to reach the same file.
	 */
	private static File createFile() {
		return new File(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
	}

	/**
	 * Handles every menu item and dialog button. Any menu item first shows an information message.
	 * A look-and-feel item then records its code and saves, and the check item copies its new
	 * state and saves. Nothing here reinstalls the look and feel, so a change shows only on the
	 * next start.
	 */
	public void actionPerformed(ActionEvent event) {
		// This test runs before and apart from the chain below, so it applies to every JMenuItem
		// source, including the decoration check item.
		if (event.getSource() instanceof JMenuItem) {
			JOptionPane.showMessageDialog(this, Listener.A_B_C_D(""),
					Listener.A_B_C_D(""), JOptionPane.INFORMATION_MESSAGE);
		}
		if (event.getSource() == defaultMenuItem) {
			lookAndFeel = DEFAULT;
			saveLookAndFeel();
		} else if (event.getSource() == metalMenuItem) {
			lookAndFeel = METAL;
			saveLookAndFeel();
		} else if (event.getSource() == systemMenuItem) {
			lookAndFeel = SYSTEM;
			saveLookAndFeel();
		} else if (event.getSource() == alloyDefaultMenuItem) {
			lookAndFeel = ALLOY_DEFAULT;
			saveLookAndFeel();
		} else if (event.getSource() == alloyBedouinMenuItem) {
			lookAndFeel = ALLOY_BEDOUIN;
			saveLookAndFeel();
		} else if (event.getSource() == alloyGlassMenuItem) {
			lookAndFeel = ALLOY_GLASS;
			saveLookAndFeel();
		} else if (event.getSource() == alloyAcidMenuItem) {
			lookAndFeel = ALLOY_ACID;
			saveLookAndFeel();
		} else if (event.getSource() == decoratedMenuItem) {
			// By the time this runs, Swing has already toggled the item, so getState returns the
			// new value that is stored.
			decorated = decoratedMenuItem.getState();
			saveLookAndFeel();
		} else if (event.getSource() instanceof JButton) {
			// this is a dialog event
			JButton b = (JButton) event.getSource();
			// Sources that are buttons but not menu items are the dialog buttons. Each is matched
			// by its text through compareTo returning 0, an exact case-sensitive match, and a text
			// that matches no branch opens nothing.
			if (b.getText().compareTo(Listener.A_B_C_D("")) == 0) {
				// The file chooser's result is discarded; the call only shows the dialog.
				JFileChooser dialog = new JFileChooser();
				dialog.showOpenDialog(this);
			} else if (b.getText().compareTo(Listener.A_B_C_D("")) == 0) {
				// This branch and the next three differ only in message type: warning, error,
				// plain and information.
				JOptionPane.showMessageDialog(this, Listener.A_B_C_D(""),
						Listener.A_B_C_D(""), JOptionPane.WARNING_MESSAGE);
			} else if (b.getText().compareTo(Listener.A_B_C_D("")) == 0) {
				JOptionPane.showMessageDialog(this, Listener.A_B_C_D(""),
						Listener.A_B_C_D(""), JOptionPane.ERROR_MESSAGE);
			} else if (b.getText().compareTo(Listener.A_B_C_D("")) == 0) {
				JOptionPane.showMessageDialog(this, Listener.A_B_C_D(""),
						Listener.A_B_C_D(""), JOptionPane.PLAIN_MESSAGE);
			} else if (b.getText().compareTo(Listener.A_B_C_D("")) == 0) {
				JOptionPane.showMessageDialog(this, Listener.A_B_C_D(""),
						Listener.A_B_C_D(""), JOptionPane.INFORMATION_MESSAGE);
			} else if (b.getText().compareTo(Listener.A_B_C_D("")) == 0) {
				// The colour chooser opens with red selected, and the colour it returns is not
				// used.
				JColorChooser.showDialog(this, Listener.A_B_C_D(""),
						Color.RED);
			}
		}
	}

}
