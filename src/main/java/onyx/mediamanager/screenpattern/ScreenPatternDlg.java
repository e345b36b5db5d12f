/*
 * A modal dialog that creates or edits dot patterns and screen setups on the active printer. The
 * constructor used picks the mode. With no arguments it shows two tabs, a basic pattern form and
 * an advanced per-plate table. With a DotPattern it shows only the basic form, filled in from the
 * pattern's name. With two ScreenSetups it shows only the table, for the new setup. The basic form
 * is turned into a name by getPatternName and checked against the printer's patterns. The table is
 * a ScreenTableModel over selectedScreenSetup, rebuilt by reloadTable whenever the combo selection
 * or the plate list changes. initialize must run before either panel is built.
 */
package onyx.mediamanager.screenpattern;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import onyx.framework.controls.ButtonPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.printer.DotPattern;
import onyx.printer.IDotPattern;
import onyx.printer.IPrinter;
import onyx.printer.ScreenData;
import onyx.printer.ScreenSetup;

/**
 * Dialog for creating and editing screen patterns
 */
@LanguageResourceKey("mediamanager/screenpattern")
public class ScreenPatternDlg extends BasicDialog implements BasicDialog.DialogListener
{
  private static final String CYAN = "";
  private static final String MAGENTA = "";
  private static final String YELLOW = "";
  private static final String BLACK = "";
  private static final String ORANGE = "";
  private static final String RED = "Red";
  private static final String GREEN = "";
  private static final String BLUE = "";

  /**
   * Function codes stored in ScreenData. They are also read as the selected index of the basic
   * panel's pattern combo in actionPerformed and getPatternName. The table maps them to list
   * positions in a different order: see getValueAt and setValueAt.
   */
  private static final int HALFTONE = 0;
  private static final int ORDERED_DITHER = 1;
  private static final int SCREEN = 2;
  private static final int LINE_SCREEN = 3;
  private static final int SMOOTH_SCREEN = 4;

  /**
   * Plate names in a fixed order. The add button picks the first unused one, and PlateEditor
   * offers the unused ones. It has eight entries, which matches the eight-row limit in
   * reloadTable.
   */
  private ArrayList<String> colorList;

  private JPanel mainPanel;
  private JTabbedPane tabPane;
  private IntegerEdit frequencySpinner;
  private JCheckBox precisionCB;
  private JComboBox dotPatternCombo;
  private JRadioButton rosetteButton;
  private JRadioButton lineButton;
  private JRadioButton hexButton;
  private JRadioButton maxButton;
  private JRadioButton optimalButton;
  private JRadioButton minButton;
  private JComboBox screenCombo;
  private JTable screenTable;
  private JButton addButton;
  private JButton deleteButton;

  /**
   * Placement choices depend on the row's function: three for SCREEN and the rest, two for
   * SMOOTH_SCREEN, one for LINE_SCREEN. A stored placement index is only valid for the list of its
   * own function.
   */
  private ArrayList<String> placementList;
  private ArrayList<String> smoothPlacementList;
  private ArrayList<String> linePlacementList;
  private ArrayList<String> shadeList;
  private ArrayList<String> dotPatternList;

  /**
   * Maps plate keys to display labels. getValueAt shows the mapped label, or the raw name if there
   * is none. setValueAt stores the mapped value of the chosen key and ignores keys that have no
   * mapping.
   */
  private HashMap<String, String> plateMap;

  private IPrinter printer;
  /**
   * A non-null value selects the edit-pattern branch of accept and is excluded from the
   * duplicate-name check.
   */
  private DotPattern dotPattern;
  /**
   * The setup being replaced. It is skipped in the duplicate check, and a null value turns that
   * check off.
   */
  private ScreenSetup oldScreenSetup;
  /**
   * A non-null value selects the edit-setup branch of accept.
   */
  private ScreenSetup newScreenSetup;
  /**
   * The setup the table shows and every cell editor reads by row index. It is set only through the
   * screenCombo branch of actionPerformed.
   */
  private ScreenSetup selectedScreenSetup;
  /**
   * Set only when accept finishes every step. Cancel and any failed check leave it false.
   */
  private boolean okPressed = false;

  /**
   * Create mode. Both tabs are built, and accept later decides by the selected tab whether to add
   * a pattern or a setup.
   */
  public ScreenPatternDlg(Component parent)
  {
    super(parent, true);

    initialize();
    setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));

    tabPane = new JTabbedPane();
    JPanel basicPanel = createBasicPanel();
    tabPane.addTab(getString(MainMenuButtonInfo.A_B_C_D("")), basicPanel);
    JPanel advPanel = createAdvancedPanel();
    tabPane.addTab(getString(MainMenuButtonInfo.A_B_C_D("")), advPanel);
    mainPanel.add(tabPane);
  }

  /**
   * Edit-pattern mode. tabPane stays null here, which is harmless because accept tests dotPattern
   * before it touches tabPane. setDotPattern must run after createBasicPanel, because it writes
   * into the controls that method builds.
   */
  public ScreenPatternDlg(Component parent, DotPattern dotPattern)
  {
    super(parent, true);

    this.dotPattern = dotPattern;
    setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));

    initialize();

    mainPanel.add(createBasicPanel());
    setDotPattern(dotPattern);
  }

  /**
   * Edit-setup mode. createAdvancedPanel fills the combo with the printer's screens and a
   * generated one, and then all of them are removed so only newScreen is offered. The removal
   * fires actions with index -1, which actionPerformed ignores. Selecting index 0 routes through
   * actionPerformed, which makes newScreen the selectedScreenSetup and reloads the table.
   */
  public ScreenPatternDlg(Component parent, ScreenSetup oldScreen, ScreenSetup newScreen)
  {
    super(parent, true);

    this.oldScreenSetup = oldScreen;
    this.newScreenSetup = newScreen;
    setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));

    initialize();

    mainPanel.add(createAdvancedPanel());
    screenCombo.removeAllItems();
    screenCombo.addItem(newScreen);
    screenCombo.setSelectedIndex(0);
  }

  /**
   * Builds the lists, the plate map and the content panel that both panel builders rely on. It
   * also wires this object as the listener for the dialog buttons.
   */
  private void initialize()
  {
    printer = MediaManagerApp.getActivePrinter();
    colorList = new ArrayList<String>();
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));
    colorList.add(MainMenuButtonInfo.A_B_C_D(""));

    placementList = new ArrayList<String>();
    placementList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    placementList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    placementList.add(getString(MainMenuButtonInfo.A_B_C_D("")));

    smoothPlacementList = new ArrayList<String>();
    smoothPlacementList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    smoothPlacementList.add(getString(MainMenuButtonInfo.A_B_C_D("")));

    linePlacementList = new ArrayList<String>();
    linePlacementList.add(getString(MainMenuButtonInfo.A_B_C_D("")));

    shadeList = new ArrayList<String>();
    shadeList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    shadeList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    shadeList.add(getString(MainMenuButtonInfo.A_B_C_D("")));

    plateMap = new HashMap<String, String>();
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
    plateMap.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));

    dotPatternList = new ArrayList<String>();
    dotPatternList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    dotPatternList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    dotPatternList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    dotPatternList.add(getString(MainMenuButtonInfo.A_B_C_D("")));
    dotPatternList.add(getString(MainMenuButtonInfo.A_B_C_D("")));

    setAcceptVisible(true);
    setCancelVisible(true);
    setHelpVisible(true);
    setIconsOnButtons(false);
    setListener(this);
    // The dialog stays open after accept runs, so a failed check can simply return. accept and
    // cancel dispose the dialog themselves.
    setDisposeOnAction(false);

    mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setView(mainPanel);
  }

  private JPanel createBasicPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel freqPanel = new JPanel();
    freqPanel.setLayout(new BoxLayout(freqPanel, BoxLayout.X_AXIS));
    freqPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    freqPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
    freqPanel.add(Box.createHorizontalStrut(15));

    // The spinner's width is pinned to 100 through its minimum and maximum sizes, so the
    // horizontal BoxLayout cannot stretch it.
    frequencySpinner = new IntegerEdit(75, 1, Integer.MAX_VALUE, 1);
    Dimension size = frequencySpinner.getPreferredSize();
    size.width = 100;
    frequencySpinner.setSize(size);
    frequencySpinner.setMaximumSize(size);
    frequencySpinner.setMinimumSize(size);

    freqPanel.add(frequencySpinner);
    panel.add(freqPanel);
    panel.add(Box.createVerticalStrut(15));

    precisionCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
    panel.add(precisionCB);
    panel.add(Box.createVerticalStrut(15));

    dotPatternCombo = new JComboBox(dotPatternList.toArray());
    dotPatternCombo.setAlignmentX(JComboBox.LEFT_ALIGNMENT);
    dotPatternCombo.addActionListener(this);
    // Pinning the size keeps the combo from being stretched across the whole width by the vertical
    // BoxLayout.
    size = dotPatternCombo.getPreferredSize();
    size.width += 10;
    dotPatternCombo.setSize(size);
    dotPatternCombo.setMaximumSize(size);
    dotPatternCombo.setMinimumSize(size);
    panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
    panel.add(dotPatternCombo);
    panel.add(Box.createVerticalStrut(15));

    JPanel typePanel = new JPanel();
    typePanel.setBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))));
    typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
    typePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    rosetteButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
    lineButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
    hexButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));

    typePanel.add(rosetteButton);
    typePanel.add(lineButton);
    typePanel.add(hexButton);

    ButtonGroup g = new ButtonGroup();
    g.add(rosetteButton);
    g.add(lineButton);
    g.add(hexButton);
    rosetteButton.setSelected(true);

    panel.add(typePanel);
    panel.add(Box.createVerticalStrut(15));

    JPanel colorPanel = new JPanel();
    colorPanel.setBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))));
    colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));
    colorPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    maxButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
    optimalButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
    minButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));

    colorPanel.add(maxButton);
    colorPanel.add(optimalButton);
    colorPanel.add(minButton);

    ButtonGroup g1 = new ButtonGroup();
    g1.add(maxButton);
    g1.add(optimalButton);
    g1.add(minButton);
    maxButton.setSelected(true);

    panel.add(colorPanel);

    // Both titled groups get the width of the wider one plus 20, so their borders line up in the
    // column.
    int width1 = typePanel.getPreferredSize().width;
    int width2 = colorPanel.getPreferredSize().width;

    size = typePanel.getPreferredSize();
    size.width = Math.max(width1, width2) + 20;
    typePanel.setPreferredSize(size);
    typePanel.setMaximumSize(size);
    typePanel.setMinimumSize(size);

    size = colorPanel.getPreferredSize();
    size.width = Math.max(width1, width2) + 20;
    colorPanel.setPreferredSize(size);
    colorPanel.setMaximumSize(size);
    colorPanel.setMinimumSize(size);

    // JComboBox fires an action event even when index 0 is already selected. That runs the
    // HALFTONE branch of actionPerformed and sets the initial enabled state of the option buttons.
    dotPatternCombo.setSelectedIndex(HALFTONE);

    return panel;
  }

  private JPanel createAdvancedPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(10, 10));
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel namePanel = new JPanel();
    namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
    namePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    namePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
    namePanel.add(Box.createHorizontalStrut(10));

    screenCombo = new JComboBox();
    // The combo is editable so the user can type a setup name. accept reads that text from the
    // editor, not from the selection.
    screenCombo.setEditable(true);
    // The listener is attached before the items are added. Adding and selecting items therefore
    // calls actionPerformed, and reloadTable must tolerate screenTable still being null at that
    // point.
    screenCombo.addActionListener(this);

    Collection<IDotPattern> screens = printer.getScreens();
    if (screens != null && screens.size() > 0)
    {
      for (IDotPattern s : screens)
      {
        screenCombo.addItem(s);
      }
    }

    String base = MainMenuButtonInfo.A_B_C_D("");
    String newname = base;

    // append an increasing number until the name is not used by an existing screen
    if (screens != null)
    {
      // For example, if screens named base and base+separator+1 exist, the first pass hits base
      // and idx becomes 1. The second pass hits that name and moves to base+separator+2, and the
      // third pass finds no clash. This comparison is exact and case-sensitive, while
      // isValidScreenSetupName ignores case.
      boolean isNewName = false;
      int idx = 0;
      while (!isNewName)
      {
        isNewName = true;
        Iterator<IDotPattern> it = screens.iterator();
        while (it.hasNext())
        {
          IDotPattern pp = it.next();

          if (pp.getName().compareTo(newname) == 0)
          {
            isNewName = false;
            newname = base + MainMenuButtonInfo.A_B_C_D("") + (++idx);
            break;
          }
        }
      }
    }

    // The generated setup starts with one ScreenData, built with the same argument layout the add
    // button uses, with the SCREEN function.
    Collection<ScreenData> blah = new ArrayList<ScreenData>();
    blah.add(new ScreenData(MainMenuButtonInfo.A_B_C_D(""), 75, 45, SCREEN, 0, 0));
    ScreenSetup newSS = new ScreenSetup(newname, blah);

    screenCombo.addItem(newSS);
    // Selecting the last item makes the generated setup the selectedScreenSetup through
    // actionPerformed.
    screenCombo.setSelectedIndex(screenCombo.getItemCount() - 1);

    Dimension size = screenCombo.getPreferredSize();
    size.width += 10;
    // The combo is at least 200 wide, so a short generated name still leaves room to type.
    if (size.width < 200)
    {
      size.width = 200;
    }
    screenCombo.setPreferredSize(size);
    screenCombo.setMaximumSize(size);
    screenCombo.setMinimumSize(size);

    namePanel.add(screenCombo);

    JPanel dataPanel = new JPanel();
    dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.X_AXIS));

    screenTable = new JTable();
    screenTable.setRowHeight(screenTable.getRowHeight() + 2);
    screenTable.setPreferredScrollableViewportSize(new Dimension(600, 250));
    screenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    screenTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      // Delete is enabled only while a row is selected. The table allows a single selection, so
      // the delete branch removes exactly one row.
      public void valueChanged(ListSelectionEvent e)
      {
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        deleteButton.setEnabled(!lsm.isSelectionEmpty());
      }
    });
    JScrollPane spane = new JScrollPane(screenTable);
    spane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);

    addButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
    // Add starts disabled. reloadTable enables it once a setup with fewer than eight rows is
    // loaded.
    addButton.setEnabled(false);
    deleteButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
    deleteButton.setEnabled(false);

    ButtonPanel b = new ButtonPanel(this, 0, 0, 10);
    b.add(Box.createVerticalGlue());
    b.addButton(addButton);
    b.addButton(deleteButton);
    b.add(Box.createVerticalGlue());

    dataPanel.add(spane);
    dataPanel.add(Box.createHorizontalStrut(10));
    dataPanel.add(b);

    panel.add(namePanel, MainMenuButtonInfo.A_B_C_D(""));
    panel.add(dataPanel, MainMenuButtonInfo.A_B_C_D(""));

    // Now that screenTable exists, this builds the model and the column editors for the setup
    // selected above.
    reloadTable();

    return panel;
  }

  /**
   * True only after accept completed.
   */
  public boolean okPressed()
  {
    return okPressed;
  }

  /**
   * Localized text is looked up by this dialog's class and the given key.
   */
  private String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
  }

  /**
   * Parses an existing pattern name back into the basic controls, roughly the reverse of
   * getPatternName. Group 1 names the pattern type and is selected by text; in a non-editable
   * combo, text not in the list leaves the selection unchanged. Group 2 holds the frequency, and a
   * value that fails to parse leaves the spinner as it was. Group 4 holds an option string whose
   * tokens are found with contains, so their order does not matter. Group 3 is not read.
   */
  private void setDotPattern(DotPattern dotpattern)
  {
    Pattern p = Pattern.compile(MainMenuButtonInfo.A_B_C_D(""));
    Matcher m = p.matcher(dotpattern.getName());
    if (m.matches())
    {
      int groups = m.groupCount();

      if (groups >= 1 && m.group(1) != null)
      {
        dotPatternCombo.setSelectedItem(m.group(1));
      }

      if (groups >= 2 && m.group(2) != null)
      {
        try
        {
          Integer freq = new Integer(m.group(2));
          frequencySpinner.setValue(freq);
        }
        catch (Exception e)
        {
        }
      }

      if (groups >= 4 && m.group(4) != null)
      {
        String options = m.group(4);

        if (options.contains(MainMenuButtonInfo.A_B_C_D("")))
        {
          precisionCB.setSelected(true);
        }

        // Dot shape and angle choices are each exclusive. If no token matches, the defaults set in
        // createBasicPanel (rosette and max) stay selected.
        if (options.contains(MainMenuButtonInfo.A_B_C_D("")))
        {
          lineButton.setSelected(true);
        }
        else if (options.contains(MainMenuButtonInfo.A_B_C_D("")))
        {
          hexButton.setSelected(true);
        }

        if (options.contains(MainMenuButtonInfo.A_B_C_D("")))
        {
          optimalButton.setSelected(true);
        }
        else if (options.contains(MainMenuButtonInfo.A_B_C_D("")))
        {
          minButton.setSelected(true);
        }
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == addButton)
    {
      // A new plate takes the first entry of colorList that no row uses yet. Its angle is 45,
      // except for three particular plates, which get 15, 75 and 0. When all eight names are used
      // nothing is added, and reloadTable keeps add disabled at eight rows.
      ScreenSetup ss = selectedScreenSetup;

      if (ss != null)
      {
        ArrayList<ScreenData> sdlist = new ArrayList<ScreenData>(ss.getData());

        // build a set of the current plate names
        ArrayList<String> names = new ArrayList<String>();
        for (ScreenData sd : sdlist)
        {
          names.add(sd.getName());
        }

        // find the first plate name not in the set
        for (String name : colorList)
        {
          if (!names.contains(name))
          {
            int angle = 45;
            if (name.equals(MainMenuButtonInfo.A_B_C_D("")))
            {
              angle = 15;
            }
            else if (name.equals(MainMenuButtonInfo.A_B_C_D("")))
            {
              angle = 75;
            }
            else if (name.equals(MainMenuButtonInfo.A_B_C_D("")))
            {
              angle = 0;
            }

            ss.addScreenData(new ScreenData(name, 75, angle, SCREEN, 0,
                0));
            reloadTable();
            break;
          }
        }
      }
    }
    else if (e.getSource() == deleteButton)
    {
      int row = screenTable.getSelectedRow();
      if (row >= 0)
      {
        ScreenSetup ss = selectedScreenSetup;

        // getData is a Collection, so the selected row's element is found by counting during
        // iteration. This matches because the table model copies the same collection in the same
        // order.
        int i = 0;
        for (ScreenData sd : ss.getData())
        {
          if (row == i)
          {
            ss.removeScreenData(sd);
            break;
          }
          i++;
        }

        // The model is a snapshot, so it must be rebuilt after the removal for the row to
        // disappear and for the add button to update.
        reloadTable();
      }
    }
    else if (e.getSource() == dotPatternCombo)
    {
      // The options that do not apply to the chosen type are disabled. ORDERED_DITHER keeps only
      // precision and the angle options. SCREEN and LINE_SCREEN disable everything, and
      // getPatternName ignores those controls for them. SMOOTH_SCREEN has no hex shape, so a
      // selected hex button is moved to rosette, which keeps a disabled choice out of the name.
      switch (dotPatternCombo.getSelectedIndex())
      {
      case HALFTONE:
        enableButtons(true);
        break;
      case ORDERED_DITHER:
        enableButtons(true);
        rosetteButton.setEnabled(false);
        lineButton.setEnabled(false);
        hexButton.setEnabled(false);
        break;
      case SCREEN:
        enableButtons(false);
        break;
      case LINE_SCREEN:
        enableButtons(false);
        break;
      case SMOOTH_SCREEN:
        enableButtons(true);
        hexButton.setEnabled(false);
        if (hexButton.isSelected())
        {
          rosetteButton.setSelected(true);
        }

        break;
      }
    }
    else if (e.getSource() == screenCombo)
    {
      // Index -1 happens for text typed into the editable combo and during removeAllItems. Casting
      // that to ScreenSetup would fail, so it is skipped.
      if (screenCombo.getSelectedIndex() != -1)
      {
        selectedScreenSetup = (ScreenSetup) screenCombo.getSelectedItem();
        reloadTable();
      }
    }
    else
    {
      // Events from any other source go to BasicDialog.
      super.actionPerformed(e);
    }
  }

  /**
   * Only enabled state changes here; selections are kept. getPatternName still reads them unless
   * the type is SCREEN or LINE_SCREEN.
   */
  private void enableButtons(boolean enabled)
  {
    rosetteButton.setEnabled(enabled);
    lineButton.setEnabled(enabled);
    hexButton.setEnabled(enabled);
    maxButton.setEnabled(enabled);
    optimalButton.setEnabled(enabled);
    minButton.setEnabled(enabled);
    precisionCB.setEnabled(enabled);
  }

  /**
   * setModel makes JTable recreate its columns from the new model, which discards custom editors
   * and renderers. They must be reinstalled after every reload. Columns 0 to 5 are plate, pattern,
   * frequency, angle, placement and shades.
   */
  private void reloadTable()
  {
    if (screenTable != null)
    {
      screenTable.setModel(new ScreenTableModel(selectedScreenSetup));
      TableColumn column = screenTable.getColumnModel().getColumn(0);
      column.setCellEditor(new PlateEditor());
      column = screenTable.getColumnModel().getColumn(1);
      column.setCellEditor(new PatternEditor());
      column = screenTable.getColumnModel().getColumn(2);
      column.setCellEditor(new SpinnerEditor(SpinnerEditor.FREQUENCY));
      column.setCellRenderer(new SpinnerRenderer());
      column = screenTable.getColumnModel().getColumn(3);
      column.setCellEditor(new SpinnerEditor(SpinnerEditor.ANGLE));
      column.setCellRenderer(new SpinnerRenderer());
      column = screenTable.getColumnModel().getColumn(4);
      column.setCellEditor(new PlacementEditor());
      column = screenTable.getColumnModel().getColumn(5);
      column.setCellEditor(new ShadeEditor());

      addButton.setEnabled(screenTable.getRowCount() < 8);
    }
  }

  /**
   * Encodes the basic controls into a pattern name. dotShape is 0 for rosette, 1 for line and 2
   * for hex. angles is 0 for max, 1 for optimal and 2 for min. SCREEN and LINE_SCREEN names hold
   * only the type and frequency. Other types get an options section only when precision is on or a
   * non-default shape or angle is chosen, with tokens in the order precision, shape, angles.
   * setDotPattern detects those tokens with contains.
   */
  private String getPatternName()
  {
    int frequency;
    frequency = frequencySpinner.getValue();
    boolean higherPrecision = precisionCB.isSelected();
    String type = (String) dotPatternCombo.getSelectedItem();
    int dotShape = 0;
    if (lineButton.isSelected())
    {
      dotShape = 1;
    }
    else if (hexButton.isSelected())
    {
      dotShape = 2;
    }
    int angles = 0;
    if (optimalButton.isSelected())
    {
      angles = 1;
    }
    else if (minButton.isSelected())
    {
      angles = 2;
    }

    String name;
    if (dotPatternCombo.getSelectedIndex() == SCREEN
        || dotPatternCombo.getSelectedIndex() == LINE_SCREEN)
    {
      name = type + MainMenuButtonInfo.A_B_C_D("") + frequency + MainMenuButtonInfo.A_B_C_D("");
    }
    else
    {
      name = type + MainMenuButtonInfo.A_B_C_D("") + frequency + MainMenuButtonInfo.A_B_C_D("");
      if (higherPrecision || dotShape > 0 || angles > 0)
      {
        name += MainMenuButtonInfo.A_B_C_D("");
        if (higherPrecision)
        {
          name += MainMenuButtonInfo.A_B_C_D("");
        }
        if (dotShape == 1)
        {
          name += MainMenuButtonInfo.A_B_C_D("");
        }
        if (dotShape == 2)
        {
          name += MainMenuButtonInfo.A_B_C_D("");
        }

        if (angles == 1)
        {
          name += MainMenuButtonInfo.A_B_C_D("");
        }
        if (angles == 2)
        {
          name += MainMenuButtonInfo.A_B_C_D("");
        }
        name += MainMenuButtonInfo.A_B_C_D("");
      }
      name += MainMenuButtonInfo.A_B_C_D("");
    }

    return name;
  }

  /**
   * Returns false and shows a message on the first case-insensitive match among all the printer's
   * patterns. The pattern being edited is excluded. In create mode dotPattern is null, so every
   * match counts.
   */
  private boolean isValidPatternName(String name)
  {
    boolean retValue = true;
    Collection<IDotPattern> currDotPatterns = printer.getAllDotPatterns();
    if (currDotPatterns != null && currDotPatterns.size() != 0)
    {
      for (IDotPattern e : currDotPatterns)
      {
        if (e.getName().compareToIgnoreCase(name) == 0 && !e.equals(dotPattern))
        {
          retValue = false;
          new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
              getString(MainMenuButtonInfo.A_B_C_D("")),
              0).setVisible(true);
          break;
        }
      }
    }
    return retValue;
  }

  /**
   * With no oldScreenSetup, any name is accepted. Otherwise a case-insensitive match with any
   * screen other than oldScreenSetup fails, and the combo's text is selected so the user can type
   * over it.
   */
  private boolean isValidScreenSetupName(String name)
  {
    boolean retValue = true;
    Collection<IDotPattern> currDotPatterns = printer.getScreens();
    if (currDotPatterns != null && currDotPatterns.size() != 0)
    {
      if (oldScreenSetup == null)
      {
        retValue = true;
      }
      else
      {
        for (IDotPattern e : currDotPatterns)
        {
          if (e.getName().compareToIgnoreCase(name) == 0 && !e.equals(oldScreenSetup))
          {
            retValue = false;
            new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), 0).setVisible(true);
            screenCombo.requestFocus();
            screenCombo.getEditor().selectAll();
            break;
          }
        }
      }
    }

    return retValue;
  }

  /**
   * The branches are tried in priority order: edit pattern, edit setup, then create by selected
   * tab. tabPane is consulted only after the two edit branches, because it is null in those modes.
   * Any early return leaves the dialog open and okPressed false.
   */
  public void accept()
  {
    if (dotPattern != null)
    {
      try
      {
        // commitEdit pushes text still being typed into the spinner's value, so getPatternName
        // sees it. Text that does not parse shows a message and keeps the dialog open.
        frequencySpinner.commitEdit();
      }
      catch (ParseException e)
      {
        new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
            getString(MainMenuButtonInfo.A_B_C_D("")),
            0).setVisible(true);
        return;
      }

      String name = getPatternName();

      if (!isValidPatternName(name))
      {
        return;
      }

      dotPattern.setName(name);

      dotPattern.setEditable(true);
      dotPattern.setAvailable(true);
    }
    else if (newScreenSetup != null)
    {
      // The name comes from the combo's editor, because typed text is not the selected item until
      // it is committed.
      String name = screenCombo.getEditor().getItem().toString();

      if (!isValidScreenSetupName(name))
      {
        return;
      }

      selectedScreenSetup.setName(name);
      selectedScreenSetup.setEditable(true);
      selectedScreenSetup.setAvailable(true);
    }
    else if (tabPane.getSelectedIndex() == 0)
    {
      try
      {
        frequencySpinner.commitEdit();
      }
      catch (ParseException e)
      {
        new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
            getString(MainMenuButtonInfo.A_B_C_D("")),
            0).setVisible(true);
        return;
      }

      String name = getPatternName();

      if (!isValidPatternName(name))
      {
        return;
      }
      // A new pattern is created from the encoded name alone and added to the printer.
      DotPattern template = new DotPattern(name);
      template.setEditable(true);
      template.setAvailable(true);

      printer.addDotPattern(template);
    }
    else if (tabPane.getSelectedIndex() == 1)
    {
      String name = screenCombo.getEditor().getItem().toString();

      if (!isValidScreenSetupName(name))
      {
        return;
      }

      // The selected combo entry, either the generated setup or an existing screen, is renamed to
      // the typed text and passed to addScreenData's counterpart, printer.addScreenSetup.
      selectedScreenSetup.setName(name);
      selectedScreenSetup.setEditable(true);
      selectedScreenSetup.setAvailable(true);
      printer.addScreenSetup(selectedScreenSetup);
    }
    okPressed = true;
    this.dispose();
  }

  /**
   * Closes without changes. okPressed stays false.
   */
  public void cancel()
  {
    this.dispose();
  }

  public void help()
  {
    OnyxApp.showHelp();
  }

  /**
   * Edits the shades column by list index, and the model's setValueAt stores that index with
   * setShades. The row is looked up in a fresh copy of selectedScreenSetup's data, whose order
   * matches the model. A negative shades value (-1) leaves the combo's previous selection,
   * although those cells are locked by isCellEditable.
   */
  private class ShadeEditor extends AbstractCellEditor implements TableCellEditor
  {
    JComboBox shadeCombo;

    public ShadeEditor()
    {
      super();
      shadeCombo = new JComboBox(shadeList.toArray());
    }

    public Object getCellEditorValue()
    {
      return shadeCombo.getSelectedIndex();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean arg2, int row, int column)
    {
      ScreenSetup ss = selectedScreenSetup;
      ArrayList<ScreenData> sdlist = new ArrayList<ScreenData>(ss.getData());

      if (sdlist.get(row).getShades() >= 0)
      {
        shadeCombo.setSelectedIndex(sdlist.get(row).getShades());
      }

      return shadeCombo;
    }
  }

  /**
   * Each call builds a new combo from the list that matches the row's function, because the lists
   * differ in length. The field is reassigned so getCellEditorValue reads the combo actually
   * shown. The old combo is emptied first. For a negative function the emptied combo is returned.
   */
  private class PlacementEditor extends AbstractCellEditor implements TableCellEditor
  {
    JComboBox placementCombo = new JComboBox();

    public PlacementEditor()
    {
      super();
    }

    public Object getCellEditorValue()
    {
      return placementCombo.getSelectedIndex();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean arg2, int row, int column)
    {
      placementCombo.removeAllItems();

      ScreenSetup ss = selectedScreenSetup;
      ArrayList<ScreenData> sdlist = new ArrayList<ScreenData>(ss.getData());
      int f = sdlist.get(row).getFunction();

      if (f >= 0)
      {
        if (f == SMOOTH_SCREEN)
        {
          placementCombo = new JComboBox(smoothPlacementList.toArray());
        }
        else if (f == LINE_SCREEN)
        {
          placementCombo = new JComboBox(linePlacementList.toArray());
        }
        else
        {
          placementCombo = new JComboBox(placementList.toArray());
        }
        // The stored index must fit the list just chosen. getValueAt and setValueAt keep it at 0
        // or above for the screen functions.
        placementCombo.setSelectedIndex(sdlist.get(row).getPlacement());
      }
      return placementCombo;
    }
  }

  /**
   * One class serves both numeric columns; type chooses whether the row's LPI or its angle is
   * loaded. The spinner allows the full int range.
   */
  private class SpinnerEditor extends AbstractCellEditor implements TableCellEditor
  {
    private final static int FREQUENCY = 0;
    private final static int ANGLE = 1;
    private int type;

    IntegerEdit spinner;

    public SpinnerEditor(int type)
    {
      super();
      this.type = type;
      spinner = new IntegerEdit(75, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    }

    public Object getCellEditorValue()
    {
      try
      {
        // commitEdit applies typed text before it is read. If the text does not parse, the last
        // valid value is returned instead.
        spinner.commitEdit();
      }
      catch (ParseException e)
      {
        return spinner.getValue();
      }

      return spinner.getValue();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean arg2, int row, int column)
    {
      ScreenSetup ss = selectedScreenSetup;
      ArrayList<ScreenData> sdlist = new ArrayList<ScreenData>(ss.getData());

      if (type == FREQUENCY)
      {
        // The cast drops any fraction, so the editor always works in whole numbers.
        spinner.setValue((int) sdlist.get(row).getLPI());
      }
      else if (type == ANGLE)
      {
        spinner.setValue((int) sdlist.get(row).getAngle());
      }

      return spinner;
    }
  }

  /**
   * Formats the frequency and angle cells with the default locale's number format. Whole numbers
   * print with no decimal part and at least one integer digit, so zero shows as 0.
   */
  private static class SpinnerRenderer extends DefaultTableCellRenderer
  {
    NumberFormat formatter;

    public SpinnerRenderer()
    {
      super();
      formatter = NumberFormat.getNumberInstance();
      formatter.setMinimumFractionDigits(0);
      formatter.setMinimumIntegerDigits(1);
    }

    public void setValue(Object value)
    {
      setText(formatter.format(value));
    }
  }

  /**
   * Stops editing as soon as a choice is made, so setValueAt commits it without another click. The
   * editor value is the list index, which setValueAt maps back to a function code.
   */
  private class PatternEditor extends AbstractCellEditor implements TableCellEditor
  {
    JComboBox patternCombo;

    public PatternEditor()
    {
      super();
      patternCombo = new JComboBox(dotPatternList.toArray());
      patternCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          fireEditingStopped();
        }
      });
    }

    public Object getCellEditorValue()
    {
      return patternCombo.getSelectedIndex();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean arg2, int row, int column)
    {
      ScreenSetup ss = selectedScreenSetup;
      ArrayList<ScreenData> sdlist = new ArrayList<ScreenData>(ss.getData());

      int f = sdlist.get(row).getFunction();
      // The function code is mapped to a list position, the same mapping getValueAt uses: SCREEN
      // 0, LINE_SCREEN 1, ORDERED_DITHER 3, SMOOTH_SCREEN 4, anything else 2.
      if (f == ORDERED_DITHER)
      {
        patternCombo.setSelectedIndex(3);
      }
      else if (f == SCREEN)
      {
        patternCombo.setSelectedIndex(0);
      }
      else if (f == LINE_SCREEN)
      {
        patternCombo.setSelectedIndex(1);
      }
      else if (f == SMOOTH_SCREEN)
      {
        patternCombo.setSelectedIndex(4);
      }
      else
      {
        patternCombo.setSelectedIndex(2);
      }

      return patternCombo;
    }
  }

  /**
   * Offers the row's own plate, preselected, plus every colorList plate no other row uses. One
   * extra localized entry is appended at the end. The editor value is the selected string, which
   * setValueAt passes through plateMap. The combo built in the constructor is emptied on every
   * use.
   */
  private class PlateEditor extends AbstractCellEditor implements TableCellEditor
  {
    JComboBox plateCombo = new JComboBox();

    public PlateEditor()
    {
      super();
      plateCombo = new JComboBox(dotPatternList.toArray());
      plateCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          fireEditingStopped();
        }
      });
    }

    public Object getCellEditorValue()
    {
      return plateCombo.getSelectedItem();
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean arg2, int row, int column)
    {
      plateCombo.removeAllItems();

      ScreenSetup ss = selectedScreenSetup;
      if (ss != null)
      {
        ArrayList<ScreenData> sdlist = new ArrayList<ScreenData>(ss.getData());
        // build a set of the current plate names
        ArrayList<String> names = new ArrayList<String>();
        for (ScreenData sd : sdlist)
        {
          names.add(sd.getName());
        }

        for (String color : colorList)
        {
          // The row's own name is always kept, even though it is also in names. This test must
          // come before the names check, or the current plate could never be reselected.
          if (color.equals(sdlist.get(row).getName()))
          {
            plateCombo.insertItemAt(color, plateCombo.getItemCount());
            plateCombo.setSelectedItem(color);
          }
          else if (names.contains(color))
          {
            continue;
          }
          else
          {
            plateCombo.insertItemAt(color, plateCombo.getItemCount());
          }
        }

        plateCombo.addItem(ScreenPatternDlg.this.getString(MainMenuButtonInfo.A_B_C_D("")));
      }
      return plateCombo;
    }
  }

  /**
   * Holds a snapshot list of the setup's data in iteration order. reloadTable rebuilds it after
   * rows are added or removed. The list holds the setup's own ScreenData objects, so cell edits
   * change the setup directly. A null data collection gives an empty table. With a null setup,
   * dataList stays null.
   */
  private class ScreenTableModel extends AbstractTableModel
  {
    private String[] colNames =
      {
          getString(MainMenuButtonInfo.A_B_C_D("")),
          getString(MainMenuButtonInfo.A_B_C_D("")),
          getString(MainMenuButtonInfo.A_B_C_D("")),
          getString(MainMenuButtonInfo.A_B_C_D("")),
          getString(MainMenuButtonInfo.A_B_C_D("")),
          getString(MainMenuButtonInfo.A_B_C_D("")) };

    private ArrayList<ScreenData> dataList = null;

    public ScreenTableModel(ScreenSetup s)
    {
      super();
      if (s != null)
      {
        Collection<ScreenData> dl = s.getData();
        if (dl == null)
        {
          dataList = new ArrayList<ScreenData>();
        }
        else
        {
          dataList = new ArrayList<ScreenData>(dl);
        }
      }
    }

    public int getRowCount()
    {
      return dataList.size();
    }

    public int getColumnCount()
    {
      return colNames.length;
    }

    @Override
    public String getColumnName(int col)
    {
      return colNames[col];
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
      boolean retValue = true;

      // Placement and shades apply only to the screen functions. HALFTONE and ORDERED_DITHER rows
      // hold -1 there and cannot edit these columns.
      if (col == 4 || col == 5) // placement, shades
      {
        ScreenData sd = dataList.get(row);
        if (sd.getFunction() == ORDERED_DITHER
            || sd.getFunction() == HALFTONE)
        {
          retValue = false;
        }
      }

      return retValue;
    }

    public Object getValueAt(int row, int col)
    {
      ScreenData sd = dataList.get(row);
      Object obj = null;
      switch (col)
      {
      case 0: // name
      {
        String name = sd.getName();
        obj = plateMap.get(name);
        if (obj == null)
        {
          obj = sd.getName();
        }
        break;
      }
      // The function code is converted to a dotPatternList position with the same mapping
      // PatternEditor uses, so the text shown matches the editor's preselection.
      case 1: // pattern
        int f = 2;
        int x = sd.getFunction();
        if (x == ORDERED_DITHER)
        {
          f = 3;
        }
        else if (x == SCREEN)
        {
          f = 0;
        }
        else if (x == LINE_SCREEN)
        {
          f = 1;
        }
        else if (x == SMOOTH_SCREEN)
        {
          f = 4;
        }
        obj = dotPatternList.get(f);
        break;
      case 2: // freq
        obj = sd.getLPI();
        break;
      case 3: // angle
        obj = sd.getAngle();
        break;
      case 4: // placement
        // A -1 placement on a screen function is repaired to 0 while the cell is read, so both the
        // display and PlacementEditor get a valid index. Rows that keep -1 show an empty cell.
        if (sd.getPlacement() == -1)
        {
          if (sd.getFunction() == SMOOTH_SCREEN
              || sd.getFunction() == LINE_SCREEN
              || sd.getFunction() == SCREEN)
          {
            sd.setPlacement(0);
          }
        }

        if (sd.getPlacement() != -1)
        {
          if (sd.getFunction() == SMOOTH_SCREEN)
          {
            obj = smoothPlacementList.get(sd.getPlacement());
          }
          else if (sd.getFunction() == LINE_SCREEN)
          {
            obj = linePlacementList.get(sd.getPlacement());
          }
          else
          {
            obj = placementList.get(sd.getPlacement());
          }
        }

        break;
      case 5: // shades
        // The same repair applies to shades. shadeList is shared by every function, so any index
        // of 0 or more is valid.
        if (sd.getShades() == -1)
        {
          if (sd.getFunction() == SMOOTH_SCREEN
              || sd.getFunction() == LINE_SCREEN
              || sd.getFunction() == SCREEN)
          {
            sd.setShades(0);
          }
        }

        if (sd.getShades() != -1)
        {
          obj = shadeList.get(sd.getShades());
        }
        break;
      }
      return obj;
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
      ScreenData sd = dataList.get(row);
      switch (col)
      {
      case 0: // name
      {
        // value is the string PlateEditor selected. A string with no plateMap entry leaves the
        // row's name unchanged.
        String key = (String) value;
        String name = plateMap.get(key);
        if (name != null)
        {
          sd.setName(name);
        }
        break;
      }
      case 1: // pattern
        // This reverses the getValueAt mapping. Index 0 becomes SCREEN, 1 LINE_SCREEN, 3
        // ORDERED_DITHER, 4 SMOOTH_SCREEN, and 2 falls through to HALFTONE. For example, choosing
        // index 1 stores function 3.
        int f = 0;
        int x = (Integer) value;
        if (x == 0)
        {
          f = 2;
        }
        else if (x == 1)
        {
          f = 3;
        }
        else if (x == 3)
        {
          f = 1;
        }

        else if (x == 4)
        {
          f = 4;
        }
        boolean patternChanged = (f != sd.getFunction());

        sd.setFunction(f);

        if (f != HALFTONE && f != ORDERED_DITHER)
        {
          // Placement is reset only when the function changes, because the old index may not fit
          // the new list. For example, SCREEN placement 2 would overflow the one-entry LINE_SCREEN
          // list. Shades are kept because every function uses the same list.
          if (patternChanged)
          {
            sd.setPlacement(0);
            screenTable.updateUI();
          }
        }
        else
        {
          // Leaving the screen functions clears placement and shades to -1, which isCellEditable
          // then locks. updateUI repaints the dependent cells in the same row.
          sd.setPlacement(-1);
          sd.setShades(-1);
          screenTable.updateUI();
        }
        break;
      case 2: // freq
        // The frequency and angle values arrive as Integers from SpinnerEditor. Placement and
        // shades arrive as combo indices.
        sd.setLPI((Integer) value);
        break;
      case 3: // angle
        sd.setAngle((Integer) value);
        break;
      case 4: // placement
        sd.setPlacement((Integer) value);
        break;
      case 5: // shades
        sd.setShades((Integer) value);
        break;
      }
    }
  }
}
