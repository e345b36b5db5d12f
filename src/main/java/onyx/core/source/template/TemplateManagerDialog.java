/*
 * Edits image templates in a modal dialog. A selector strip lists the names from an
 * ITemplateProvider and loads one; a placement preview and spinner fields edit the selected
 * template's cells; and a properties grid edits its name, size, background color, auto-rotation
 * and fit. Each edit flows the same way: a listener writes the value into the template, pushes it
 * to the placement preview, then writes it back into the spinners, whose maxima are recomputed
 * from the template size. Code-driven control writes are wrapped in the shared updating flag, and
 * list reloads in the disable flags, so the listeners ignore the events those writes fire.
 * Switching, creating, copying, importing or exporting a template, and cancelling the dialog,
 * first pass an unsaved-changes prompt, while accepting saves the current template.
 */
package onyx.core.source.template;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ITemplateCell;
import onyx.core.template.ImageTemplate;
import onyx.core.template.TemplateCell;
import onyx.framework.color.colorchooser.OnxColorChooserConfigureButton;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.controls.comboboxes.WideComboBox;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.PlacementPanel;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

/**
 * TemplateManagerDialog
 * ---------------------
 * This class builds a dialog that allows the user to manipulate cells and background of
 * ImageTemplates. Saving and managing templates is done using the ITemplateProvider that
 * is passed in to the constructor.
 * 
 */
@LanguageResourceKey("core/sourcetool/template")
public class TemplateManagerDialog extends BasicDialog implements BasicDialog.DialogListener {
  /**
   * Preview area size in pixels, and also the bounds that the zoom in setTemplateSizePPanel fits
   * the template into.
   */
  private static final int MAX_PREVIEW_WIDTH = 800;
  private static final int MAX_PREVIEW_HEIGHT = 300;

  /**
   * Smallest allowed cell and template width or height, read once when the class loads. An
   * application property is parsed as a double and truncated, so 12.7 becomes 12. The same number
   * serves as the spinner minimum (converted to inches) and as the floor that updateCellPlacement
   * and updateTemplateSize enforce on stored sizes.
   */
  private static final int smallestSizeMM = new Double(OnyxApp.getProperty(
      AboutTab.A_B_C_D(""),
      AboutTab.A_B_C_D(""))).intValue();

  /**
   * Source and store of all templates: every load, save, copy, delete, import, export and unsaved
   * check goes through it.
   */
  ITemplateProvider templateProvider;
  TemplateManagerPanel mainPanel;

  /**
   * Set only by accept and cleared by cancel, so callers can tell after showDialog returns whether
   * the user confirmed.
   */
  private boolean acceptPressed = false;

  /**
   * Builds the panel, then configures the dialog, and selects templateName last. A null name keeps
   * whichever template the selector loaded while it was built, because selectTemplate ignores
   * null.
   */
  public TemplateManagerDialog(String templateName, ITemplateProvider provider) {
    super(true);
    assert provider != null;
    
    this.templateProvider = provider;
    mainPanel = new TemplateManagerPanel();
    
    // Closing the window goes through cancel, so the unsaved-changes prompt still runs. Together
    // with DO_NOTHING_ON_CLOSE and setDisposeOnAction(false), this means the dialog only closes
    // through the dispose calls in accept and cancel.
    setWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        cancel();
      }
    });

    setView(mainPanel);
    setTitle(getString(AboutTab.A_B_C_D("")));
    setResizable(false);
    pack();
    setAcceptVisible(true);
    setCancelVisible(true);
    // The first button is the default one, so Enter accepts.
    setDefaultButton(0);
    setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
    setDisposeOnAction(false);
    setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setListener(this);
    
    mainPanel.templateSelectionPanel.selectTemplate(templateName);
  }

  /**
   * Saves the current template through the selector panel even when nothing changed; that save
   * also rebuilds the name list before the dialog closes.
   */
  public void accept() {
    acceptPressed = true;
    mainPanel.templateSelectionPanel.saveTemplate();
    dispose();
  }

  /**
   * If the user cancels the unsaved-changes prompt, checkSaveToProceed returns false and the
   * dialog stays open with its edits intact.
   */
  public void cancel() {
    if (checkSaveToProceed()) {
      acceptPressed = false;
      dispose();
    }
  }

  public void help() {
  }
  
  public boolean acceptPressed() {
    return acceptPressed;
  }
  
  /**
   * Localized text looked up under this class.
   */
  private static String getString(String key) {
    return ResourceProvider.Factory.getInstance().getString(TemplateManagerDialog.class, key);
  }

  private static ImageIcon getIcon(String name) {
    return ImageUtil.createImageIcon(TemplateManagerDialog.class, name);
  }

  private boolean checkSaveToProceed() {
    return mainPanel.templateSelectionPanel.checkSaveToProceed();
  }

  /**
   * Standalone launcher that opens the dialog centered, with an XML file provider and no
   * preselected template.
   */
  public static void main(String[] args) {
    XMLFileTemplateProvider provider = new XMLFileTemplateProvider(
        AboutTab.A_B_C_D(""));
    final BasicDialog dialog = new TemplateManagerDialog(null, provider);
    dialog.setPosition(BasicDialog.WindowPosition.CENTER);
    dialog.showDialog(true);
  }

  /**
   * Panel displayed in the Dialog
   */
  private class TemplateManagerPanel
      extends JPanel
      implements ActionListener,
                 ChangeListener,
                 PlacementPanel.IPlacementPanelListener {
    /**
     * Template being edited. It starts as an empty ImageTemplate so that setTemplate's equality
     * check has something to compare against before the first real load.
     */
    private IImageTemplate template;

    /**
     * Zero-based index of the selected cell, kept by setCellSelection within the template's cell
     * range or at 0. The cell number spinner shows this value plus one.
     */
    private Integer selectedCellIndex;
    /**
     * The cell at selectedCellIndex. When the template has no cell at that index it is a detached
     * placeholder TemplateCell, and the cell controls are disabled.
     */
    private ITemplateCell selectedCell;

    /**
     * True while this code writes into controls itself, so actionPerformed and stateChanged drop
     * the events those writes fire instead of copying the values back into the template.
     */
    private AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Set through the selector panel while it reloads or switches templates; while true, both
     * listener methods of this panel return at once.
     */
    private boolean disableControls = false;

    // Top level dialog components
    TemplateSelectorPanel templateSelectionPanel;

    // Central panel components
    private PlacementPanel placementPanel;

    // -- Left panel components
    private IntegerEdit cellCombo;

    private JButton newCell;
    private JButton copyCell;
    private JButton deleteCell;

    private InchEdit cellWidth;
    private InchEdit cellHeight;
    private InchEdit cellX;
    private InchEdit cellY;

    // -- Right panel components
    private FileNameTextField templateName;
    private InchEdit templateWidth;    
    private InchEdit templateHeight;
    private OnxColorChooserConfigureButton templateColor;
    private JCheckBox templateRotate;
    
    private JRadioButton templateFitShort;
    private JRadioButton templateFitLong;

    /**
     * Construct the panel and the UI
     */
    public TemplateManagerPanel() {
      ToolPanelUI.setStackedBorderPanel(this);

      template = new ImageTemplate();
      selectedCellIndex = 1;
      selectedCell = new TemplateCell();

      JPanel placementPanel = createPlacementPanel();
      JPanel cellPanel = createCellPropsPanel();
      JPanel templatePanel = createTemplatePropsPanel();
      // The three editor panels must exist before the selector is built. Its constructor already
      // loads a template through setTemplate, which writes into the preview, the spinners and the
      // color button.
      templateSelectionPanel = new TemplateSelectorPanel();

      add(templateSelectionPanel, AboutTab.A_B_C_D(""));
      add(placementPanel, AboutTab.A_B_C_D(""));
      add(cellPanel, AboutTab.A_B_C_D(""));
      add(templatePanel, AboutTab.A_B_C_D(""));

      // Applied after all six length fields exist, since it configures each of them.
      setDisplayUnits();
    }

    private JPanel createPlacementPanel() {
      // The preview reports selections, drags, additions and removals back through this panel's
      // IPlacementPanelListener methods.
      placementPanel = new PlacementPanel(this);
      placementPanel.setFocusable(true);

      JPanel centeredPlacementPanel = ToolPanelUI.getGlueCenterPanel(placementPanel);
      centeredPlacementPanel.setOpaque(true);
      // The outer area is fixed at the maximum preview size that setTemplateSizePPanel scales each
      // template to fit.
      centeredPlacementPanel.setPreferredSize(new Dimension(MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT));

      return centeredPlacementPanel;
    }

    private JPanel createCellPropsPanel() {
      JLabel numberLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D(""))
          + AboutTab.A_B_C_D(""));
      // One-based cell number spinner; stateChanged subtracts one to get the cell index.
      cellCombo = ToolPanelUI.getIntegerEdit();
      cellCombo.addChangeListener(this);
      cellCombo.setFocusable(true);

      newCell = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
      newCell.setMargin(new Insets(2, 50, 2, 50));
      newCell.addActionListener(this);
      newCell.setFocusable(true);

      copyCell = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
      copyCell.setMargin(new Insets(2, 50, 2, 50));
      copyCell.addActionListener(this);
      copyCell.setFocusable(true);

      deleteCell = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
      deleteCell.setMargin(new Insets(2, 50, 2, 50));
      deleteCell.addActionListener(this);
      deleteCell.setFocusable(true);

      JPanel cellManagementPanel = ToolPanelUI.getStackedBorderPanel();
      cellManagementPanel.add(ToolPanelUI.getGlueCenterPanel(numberLabel, cellCombo, 10), AboutTab.A_B_C_D(""));
      cellManagementPanel.add(ToolPanelUI.getGlueCenterPanel(newCell, ToolPanelUI.getGlueLeftPanel(
          copyCell, deleteCell, 5), 5), AboutTab.A_B_C_D(""));

      // smallest allowed size, converted from mm to inches
      double mmWidth = UnitConvert.mm2inches(smallestSizeMM);

      JLabel width = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      cellWidth = ToolPanelUI.getInchEdit();
      // Width and height cannot go below the minimum size. X and Y get no minimum here, only the
      // maxima set in setSpinnerMaximums.
      cellWidth.setMinimum(mmWidth);
      cellWidth.addChangeListener(this);
      cellWidth.setFocusable(true);
      JPanel cellWidthPanel = ToolPanelUI.getGluePanel(width, cellWidth);

      JLabel height = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      cellHeight = ToolPanelUI.getInchEdit();
      cellHeight.setMinimum(mmWidth);
      cellHeight.addChangeListener(this);
      cellHeight.setFocusable(true);
      JPanel cellHeightPanel = ToolPanelUI.getGluePanel(height, cellHeight);

      JLabel x = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""),
          getIcon(AboutTab.A_B_C_D("")));
      cellX = ToolPanelUI.getInchEdit();
      cellX.addChangeListener(this);
      cellX.setFocusable(true);
      JPanel cellXPanel = ToolPanelUI.getGluePanel(x, cellX);

      JLabel y = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""),
          getIcon(AboutTab.A_B_C_D("")));
      cellY = ToolPanelUI.getInchEdit();
      cellY.addChangeListener(this);
      cellY.setFocusable(true);
      JPanel cellYPanel = ToolPanelUI.getGluePanel(y, cellY);

      JPanel dimensionsGridPanel = new JPanel(new SpringLayout());
      ToolPanelUI.setTitledPanel(dimensionsGridPanel, getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("")
          + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      dimensionsGridPanel.add(cellWidthPanel);
      dimensionsGridPanel.add(cellXPanel);
      dimensionsGridPanel.add(cellHeightPanel);
      dimensionsGridPanel.add(cellYPanel);
      // Two by two grid filled row by row: width beside X, height beside Y.
      SpringUtilities.makeCompactGrid(dimensionsGridPanel, 2, 2, 0, 0, 100, 5);

      JPanel cellPanel = ToolPanelUI.getStackedBorderTitledPanel(getString(AboutTab.A_B_C_D(""))
          + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D(""))
          + AboutTab.A_B_C_D(""));
      cellPanel.add(cellManagementPanel, AboutTab.A_B_C_D(""));
      cellPanel.add(dimensionsGridPanel, AboutTab.A_B_C_D(""));

      return cellPanel;
    }

    private JPanel createTemplatePropsPanel() {
      JLabel name = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      templateName = new FileNameTextField();
      templateName.setColumns(6);
      templateName.addActionListener(this);
      // Leaving the name field renames only when the trimmed text is valid and differs from the
      // current name. Pressing Enter goes through actionPerformed instead, which renames whenever
      // the name is valid.
      templateName.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent evt) {
        }

        public void focusLost(FocusEvent evt) {
          String trimmed = templateName.getText().trim();
          if (trimmed != null) {
            if (templateSelectionPanel.isTemplateNameValid(trimmed, template)) {
              if (template.getName().compareTo(trimmed) != 0) {
                setTemplateNameTemplate(trimmed);
              }
            }
          }
        }
      });
      JPanel templateNamePanel = ToolPanelUI.getGlueLeftPanel(name, templateName, 100);

      // smallest allowed size, converted from mm to inches
      double mmDim = UnitConvert.mm2inches(smallestSizeMM);

      JLabel width = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      templateWidth = ToolPanelUI.getInchEdit();
      templateWidth.setMinimum(mmDim);
      templateWidth.addChangeListener(this);
      templateWidth.setFocusable(true);
      JPanel templateWidthPanel = ToolPanelUI.getGluePanel(width, templateWidth);

      JLabel height = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      templateHeight = ToolPanelUI.getInchEdit();
      templateHeight.setMinimum(mmDim);
      templateHeight.addChangeListener(this);
      templateHeight.setFocusable(true);
      JPanel templateHeightPanel = ToolPanelUI.getGluePanel(height, templateHeight);

      JLabel color = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      templateColor = new OnxColorChooserConfigureButton(null, false);
      templateColor.setText(getString(AboutTab.A_B_C_D("")));
      templateColor.addActionListener(this);
      templateColor.setFocusable(true);
      JPanel templateColorPanel = ToolPanelUI.getGluePanel(color, templateColor);

      templateRotate = new JCheckBox(getString(AboutTab.A_B_C_D("")));
      templateRotate.addActionListener(this);

      
      // Both fit choices share a ButtonGroup so only one is selected at a time. Each fires
      // actionPerformed, which writes the chosen fit into the template.
      templateFitShort = new JRadioButton(IImageTemplate.Fit.getToolTipHint(IImageTemplate.Fit.TO_SHORT_SIDE));
      templateFitShort.addActionListener(this);
      templateFitShort.setFocusable(true);
      
      templateFitLong = new JRadioButton(IImageTemplate.Fit.getToolTipHint(IImageTemplate.Fit.TO_LONG_SIDE));
      templateFitLong.addActionListener(this);
      templateFitLong.setFocusable(true);
      
      ButtonGroup rbGroup = new ButtonGroup();
      rbGroup.add(templateFitShort);
      rbGroup.add(templateFitLong);
    
      JPanel gridPanel = new JPanel(new SpringLayout());
      ToolPanelUI.setTitledPanel(gridPanel, getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("")
          + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
      gridPanel.add(templateNamePanel);
      // Empty filler that leaves the name alone on the first row of the four by two grid.
      gridPanel.add(new JPanel());
      gridPanel.add(templateWidthPanel);
      gridPanel.add(templateRotate);
      gridPanel.add(templateHeightPanel);
      gridPanel.add(templateFitShort);
      gridPanel.add(templateColorPanel);
      gridPanel.add(templateFitLong);
      SpringUtilities.makeCompactGrid(gridPanel, 4, 2, 0, 0, 100, 5);

      return gridPanel;
    }

    /**
     * Only sets the flag: the controls stay enabled and simply ignore their events while it is
     * true.
     */
    private void disableControls(boolean disable) {
      disableControls = disable;
    }

    /**
     * Update using units displayed from system properties
     */
    private void setDisplayUnits() {
      // A boolean application property switches all six length fields to centimeters. Any value
      // other than true (ignoring case) gives inches.
      if (Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D(""),
          AboutTab.A_B_C_D("")))) {
        cellWidth.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        cellHeight.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        cellX.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        cellY.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        templateWidth.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        templateHeight.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
      }
      else {
        cellWidth.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        cellHeight.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        cellX.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        cellY.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        templateWidth.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        templateHeight.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
      }

      // Decimal precision for the same six fields, parsed as an integer from another property.
      int precision = Integer.parseInt(OnyxApp.getProperty(AboutTab.A_B_C_D(""),
          AboutTab.A_B_C_D("")));
      cellWidth.setPrecision(precision);
      cellHeight.setPrecision(precision);
      cellX.setPrecision(precision);
      cellY.setPrecision(precision);
      templateWidth.setPrecision(precision);
      templateHeight.setPrecision(precision);
    }

    // ------------------------------------------------------------//
    // --------------------- ActionListener ---------------------//
    // ------------------------------------------------------------//
    public void actionPerformed(ActionEvent evt) {
      // Skips events caused by code-driven updates or fired while the selector is reloading.
      if (updating.get() || disableControls)
        return;

      // Left panel listeners -------------------------------------
      if (evt.getSource().equals(newCell)) {
        newCell(false);
      } else if (evt.getSource().equals(copyCell)) {
        copyCell();
      } else if (evt.getSource().equals(deleteCell)) {
        deleteCell();
        // Right panel listeners ------------------------------------
      } else if (evt.getSource().equals(templateName)) {
        // Enter in the name field: the trimmed text is checked against the other templates' names
        // before the rename is saved.
        String trimmed = evt.getActionCommand().trim();
        if (trimmed != null) {
          if (templateSelectionPanel.isTemplateNameValid(trimmed, template)) {
            setTemplateNameTemplate(trimmed);
          }
        }
      } else if (evt.getSource().equals(templateColor)) {
        // The button already shows the chosen color, so only the template and the preview
        // background are updated.
        OnxColor color = templateColor.getSelectedColor();
        setTemplateColorTemplate(color);
        setTemplateColorPPanel(color);
      } else if (evt.getSource().equals(templateRotate)) {
        // Checked means automatic rotation; unchecked means rotation 0.
        setTemplateRotateTemplate(templateRotate.isSelected());
      } else if (evt.getSource().equals(templateFitShort)) {
        setTemplateFitTemplate(IImageTemplate.Fit.TO_SHORT_SIDE);        
      } else if (evt.getSource().equals(templateFitLong)) {
        setTemplateFitTemplate(IImageTemplate.Fit.TO_LONG_SIDE);
      }
    }

    // -------------------------------------------------------------//
    // --------------------- ChangeListeners ---------------------//
    // -------------------------------------------------------------//
    public void stateChanged(ChangeEvent evt) {
      if (updating.get() || disableControls)
        return;

      // -- Left panel listeners ------------------------------------
      if (evt.getSource().equals(cellCombo)) {
        // ignore intermediate values while the control is still changing
        if (cellCombo.isChanging()) {
          return;
        }
        
        // The spinner value is one-based, so a value of 3 selects the cell at index 2.
        Integer index = ((Number) cellCombo.getValue()).intValue() - 1;
        if (selectedCellIndex != index) {
          // setCellSelection may clamp the index, so the preview is told the clamped selection. If
          // clamping changed the index, the spinner is rewritten to match.
          setCellSelection(index);
          setCellSelectionPPanel();

          if (!selectedCellIndex.equals(index)) {
            setCellSeletionUI();
          }
        }
      } else if (evt.getSource().equals(cellWidth)) {
        // ignore intermediate values while the control is still changing
        if (cellWidth.isChanging()) {
          return;
        }
        
        // Edits the cell's placement rectangle and sends it to the template, the preview and the
        // spinners. The spinner value is truncated to an int, and nothing happens if the truncated
        // value equals the stored one.
        Rectangle placement = selectedCell.getPlacement();
        int newWidth = (int) cellWidth.getmmValue();

        if (placement.width != newWidth) {
          placement.width = newWidth;
          setCellPlacementTemplate(placement);
          setCellPlacementPPanel(placement);
          // Rewriting the spinners also recomputes their maxima, so a new width limits X and a new
          // X limits width.
          setCellPlacementUI(placement);
        }
      } else if (evt.getSource().equals(cellHeight)) {
        // ignore intermediate values while the control is still changing
        if (cellHeight.isChanging()) {
          return;
        }
        
        Rectangle placement = selectedCell.getPlacement();
        int newHeight = (int) cellHeight.getmmValue();

        if (placement.height != newHeight) {
          placement.height = newHeight;
          setCellPlacementTemplate(placement);
          setCellPlacementPPanel(placement);
          setCellPlacementUI(placement);
        }
      } else if (evt.getSource().equals(cellX)) {
        // ignore intermediate values while the control is still changing
        if (cellX.isChanging()) {
          return;
        }
        
        Rectangle placement = selectedCell.getPlacement();
        int newX = (int) cellX.getmmValue();

        if (placement.x != newX) {
          placement.x = newX;
          setCellPlacementTemplate(placement);
          setCellPlacementPPanel(placement);
          setCellPlacementUI(placement);
        }
      } else if (evt.getSource().equals(cellY)) {
        // ignore intermediate values while the control is still changing
        if (cellY.isChanging()) {
          return;
        }
        
        Rectangle placement = selectedCell.getPlacement();
        int newY = (int) cellY.getmmValue();

        if (placement.y != newY) {
          placement.y = newY;
          setCellPlacementTemplate(placement);
          setCellPlacementPPanel(placement);
          setCellPlacementUI(placement);
        }
      } else if (evt.getSource().equals(templateWidth)) {
        // ignore intermediate values while the control is still changing
        if (templateWidth.isChanging()) {
          return;
        }
        
        // A template size change leaves the cell placement as it is. It rescales the preview and
        // recomputes the cell spinners' maxima against the new size.
        Dimension size = template.getSize();
        int newWidth = (int) templateWidth.getmmValue();

        if (size.width != newWidth) {
          size.width = newWidth;
          setTemplateSizeTemplate(size);
          setTemplateSizePPanel(size);
          setCellPlacementUI(selectedCell.getPlacement());
        }
      } else if (evt.getSource().equals(templateHeight)) {
        // ignore intermediate values while the control is still changing
        if (templateHeight.isChanging()) {
          return;
        }
        
        Dimension size = template.getSize();
        int newHeight = (int) templateHeight.getmmValue();

        if (size.height != newHeight) {
          size.height = newHeight;
          setTemplateSizeTemplate(size);
          setTemplateSizePPanel(size);
          setCellPlacementUI(selectedCell.getPlacement());
        }
      }
    }

    // -------------------------------------------------------------//
    // ----------------- IPlacementPanelListener -----------------//
    // -------------------------------------------------------------//
    public void select(Integer index) {
      // Called by the preview when the user picks a cell. The spinner is always updated, and the
      // preview is only told back when clamping chose an index other than the one it asked for.
      setCellSelection(index);
      setCellSeletionUI();

      if (!selectedCellIndex.equals(index)) {
        setCellSelectionPPanel();
      }
    }

    /**
     * Called by the preview with a changed placement; null arguments or an index with no cell are
     * ignored.
     */
    public void set(Integer index, Rectangle placement) {
      if (index == null || placement == null) {
        return;
      }

      // For the selected cell the spinners must follow the drag; other cells only have their
      // stored placement replaced.
      if (index.equals(selectedCellIndex)) {
        setCellPlacementTemplate(placement);
        setCellPlacementUI(placement);
      } else {
        ITemplateCell cell = template.getCell(index);
        if (cell == null) {
          return;
        }

        cell.setPlacement(placement);
      }
    }

    /**
     * Additions from the preview pass true, so addCell skips placementPanel.addPlacement; the New
     * button passes false.
     */
    public void addNew() {
      newCell(true);
    }

    /**
     * Removes the currently selected cell, exactly as the Delete button does.
     */
    public void remove(Integer index) {
      deleteCell();
    }

    // -------------------------------------------------------------------//
    // --------------------------- Auxiliary ---------------------------//
    // -------------------------------------------------------------------//

    /**
     * Set the previewed template
     */
    public void setTemplate(final IImageTemplate newTemplate) {
      // Null and an equal template are ignored, so loading the same template again does not reset
      // the controls.
      if (newTemplate == null) {
        return;
      }

      if (template.equals(newTemplate)) {
        return;
      }

      template = newTemplate;
      templateColor.setSelectedColor(template.getBackgroundColor());
      // loadPlacements runs before setCellSelection(0), so the preview already holds every
      // placement when the first cell is selected.
      loadPlacements();
      setCellSelection(0);
      updateCellSelection();
      updateCellPlacement();
      updateTemplateName();
      updateTemplateSize();
      updateTemplateColor();
      updateTemplateRotate();
      updateTemplateFit();
    }

    /**
     * Take the placements out of the given template
     */
    private void loadPlacements() {
      // Keys are 0, 1, 2 and so on, in the order getCells returns the cells; these are the same
      // zero-based indexes this panel uses for selection.
      HashMap<Integer, Rectangle> placements = new HashMap<Integer, Rectangle>();

      Integer i = 0;
      for (ITemplateCell cell : template.getCells()) {
        placements.put(i, cell.getPlacement());
        i++;
      }

      placementPanel.setPlacements(placements);
    }

    private void updateCellSelection() {
      setCellSelectionPPanel();
      setCellSeletionUI();
    }

    /**
     * Raises a width or height below the minimum to the minimum, writing back to the template only
     * when a value changed. For example, with a minimum of 25 a 10 by 40 cell becomes 25 by 40.
     * The preview and spinners are refreshed either way.
     */
    private void updateCellPlacement() {
      Rectangle placement = selectedCell.getPlacement();

      boolean valid = true;

      // Enforce the minimum cell size
      if (placement.width < smallestSizeMM) {
        placement.width = smallestSizeMM;
        valid = false;
      }

      if (placement.height < smallestSizeMM) {
        placement.height = smallestSizeMM;
        valid = false;
      }
      
      if (!valid) {
        setCellPlacementTemplate(placement);
      }

      setCellPlacementPPanel(placement);
      setCellPlacementUI(placement);
    }

    private void updateTemplateName() {
      setTemplateNameUI(template.getName());
    }

    /**
     * Same floor as for cells, applied to the template size. For example, with a minimum of 25 a
     * 20 by 300 template becomes 25 by 300 and is stored; the preview scale and the spinners
     * follow.
     */
    private void updateTemplateSize() {
      Dimension size = template.getSize();

      boolean valid = true;

      // Enforce the minimum template size
      if (size.width < smallestSizeMM) {
        size.width = smallestSizeMM;
        valid = false;
      }

      if (size.height < smallestSizeMM) {
        size.height = smallestSizeMM;
        valid = false;
      }
      
      if (!valid) {
        setTemplateSizeTemplate(size);
      }

      setTemplateSizePPanel(size);
      setTemplateSizeUI(size);
    }

    private void updateTemplateColor() {
      Color color = template.getBackgroundColor();
      setTemplateColorPPanel(color);
      setTemplateColorUI(color);
    }

    private void updateTemplateRotate() {
      // Only ROTATE_AUTO checks the box; any other rotation shows it unchecked.
      setTemplateRotateUI(IImageTemplate.Rotation.ROTATE_AUTO == template.getRotation());
    }

    private void updateTemplateFit() {
      setTemplateFitUI(template.getFit());
    }

    /**
     * A successful add is taken to append the cell, so the last index is selected afterwards. A
     * null cell, or one the template rejects, changes nothing.
     */
    private void addCell(boolean overridePlacement, ITemplateCell newCell) {
      if (newCell == null)
        return;

      boolean success = template.addCell(newCell);

      if (!success)
        return;

      Integer index = template.getNumberOfCells() - 1;

      if (!overridePlacement) {
        placementPanel.addPlacement(index, newCell.getPlacement());

      }

      setCellSelection(index);
      updateCellSelection();
    }

    private void newCell(boolean overridePlacement) {
      // Fixed default cell placed at the origin.
      Rectangle placement = new Rectangle(0, 0, 2540, 2540);
      addCell(overridePlacement, new TemplateCell(placement));
    }

    /**
     * The copy takes the selected cell's properties and size but is moved to the origin, then
     * added like a new cell with the preview told about it.
     */
    private void copyCell() {
      Rectangle copyPlacement = selectedCell.getPlacement();
      ITemplateCell copyCell = new TemplateCell(selectedCell);

      copyPlacement.x = 0;
      copyPlacement.y = 0;
      copyCell.setPlacement(copyPlacement);

      addCell(false, copyCell);
    }

    private void deleteCell() {
      // Selects the previous index after removal, clamped to 0; deleting cell 0 of three selects
      // the new cell 0. The preview's placements are rebuilt because the indexes of later cells
      // shift down.
      boolean success = template.removeCell(selectedCellIndex);
      if (!success)
        return;
      
      loadPlacements();
      setCellSelection(selectedCellIndex - 1);
      updateCellSelection();
    }

    /**
     * Selects the cell at the given index, clamped to the template's cells, and enables the
     * cell controls only if such a cell exists
     */
    private void setCellSelection(Integer newSelection) {
      // A null request falls back to 1, then both bounds apply. With three cells, 5 becomes 2 and
      // -1 becomes 0; with no cells the upper bound gives -1 and the lower bound raises it to 0.
      Integer index = (newSelection == null) ? 1 : newSelection;

      if (index >= template.getNumberOfCells()) {
        index = template.getNumberOfCells() - 1;
      }

      if (index < 0) {
        index = 0;
      }

      selectedCellIndex = index;

      // Update display
      boolean enable = true;
      selectedCell = template.getCell(selectedCellIndex);
      // No cell at the index, as in an empty template, leaves a placeholder so the placement code
      // below still has an object to read, and disables the cell controls.
      if (selectedCell == null) {
        selectedCell = new TemplateCell();
        enable = false;
      }

      // Applies the minimum size to the newly selected cell and refreshes its spinners and maxima.
      updateCellPlacement();
      copyCell.setEnabled(enable);
      deleteCell.setEnabled(enable);
      cellCombo.setEnabled(enable);
      cellWidth.setEnabled(enable);
      cellHeight.setEnabled(enable);
      cellX.setEnabled(enable);
      cellY.setEnabled(enable);
    }

    private void setCellSelectionPPanel() {
      placementPanel.selectPlacement(selectedCellIndex);
    }

    private void setCellSeletionUI() {
      // The spinner shows the one-based number.
      updating.set(true);
      cellCombo.setValue(selectedCellIndex + 1);
      updating.set(false);
    }

    private void setCellPlacementTemplate(Rectangle placement) {
      selectedCell.setPlacement(placement);
    }

    private void setCellPlacementPPanel(Rectangle placement) {
      placementPanel.setPlacement(selectedCellIndex, placement);
    }

    private void setCellPlacementUI(Rectangle placement) {
      updating.set(true);
      cellWidth.setmmValue(placement.getWidth());
      cellHeight.setmmValue(placement.getHeight());
      cellX.setmmValue(placement.getX());
      cellY.setmmValue(placement.getY());
      updating.set(false);

      setSpinnerMaximums(placement);
    }

    /**
     * Each maximum keeps the cell inside the template. For example, a template 100 wide with a
     * cell at x 30 and width 40 allows a width up to 70 and an x up to 60.
     */
    private void setSpinnerMaximums(Rectangle placement) {
      updating.set(true);

      // Calculate the new possible max active values
      Dimension size = template.getSize();
      double widthMinusX = size.getWidth() - placement.getX();
      double heightMinusY = size.getHeight() - placement.getY();
      double widthMinusWidth = size.getWidth() - placement.getWidth();
      double heightMinusHeight = size.getHeight() - placement.getHeight();

      // Set the new max values
      cellWidth.setmmMaximum(widthMinusX);
      cellHeight.setmmMaximum(heightMinusY);
      cellX.setmmMaximum(widthMinusWidth);
      cellY.setmmMaximum(heightMinusHeight);
      updating.set(false);
    }

    /**
     * A rename is saved at once through the provider; the name list is then rebuilt and the
     * template reselected under its new name.
     */
    private void setTemplateNameTemplate(String displayName) {
      // Do the actual saving of the new name.
      template.setName(displayName);
      templateProvider.saveTemplate(template);

      // Update the UI to reflect the save.
      templateSelectionPanel.loadCombo();
      templateSelectionPanel.selectTemplate(displayName);
    }

    private void setTemplateNameUI(String displayName) {
      updating.set(true);
      templateName.setText(displayName);
      updating.set(false);
    }

    private void setTemplateSizeTemplate(Dimension size) {
      template.setSize(size);
    }

    private void setTemplateSizePPanel(Dimension size) {
      // One scale on both axes that fits the template into the preview. For sizes converting to 10
      // by 2 inches, the zoom is min(800/10, 300/2) = min(80, 150) = 80, so width limits it. The
      // minimum cell size and the preview size are then converted to pixels at that scale.
      double zoom = Math.min(MAX_PREVIEW_WIDTH / UnitConvert.mm2inches(template.getSize().width),
          MAX_PREVIEW_HEIGHT / UnitConvert.mm2inches(template.getSize().height));
      Resolution resolution = new Resolution(zoom, zoom);
      placementPanel.setResolution(resolution);

      int minWidth = resolution.mm2PixelsX(smallestSizeMM);
      int minHeight = resolution.mm2PixelsY(smallestSizeMM);
      placementPanel.setMinPlacementSize(new Dimension(minWidth, minHeight));

      placementPanel.setPreviewSize(resolution.mm2Pixels(template.getSize()));
    }

    private void setTemplateSizeUI(Dimension size) {
      updating.set(true);
      templateWidth.setmmValue(size.getWidth());
      templateHeight.setmmValue(size.getHeight());
      updating.set(false);
    }

    private void setTemplateColorTemplate(Color color) {
      template.setBackgroundColor(color);
    }

    private void setTemplateColorPPanel(Color color) {
      // Repaints so the preview shows the new background at once.
      placementPanel.setBackground(color);
      placementPanel.repaint();
    }

    private void setTemplateColorUI(Color color) {
      updating.set(true);
      templateColor.setColor(color);
      updating.set(false);
    }

    /**
     * Sets template auto rotate
     * 
     * @param autoRotate
     *          if true, rotation will be set to auto,
     *          if false, then the rotation will be set to 0
     */
    private void setTemplateRotateTemplate(boolean autoRotate) {
      if (autoRotate) {
        template.setRotation(IImageTemplate.Rotation.ROTATE_AUTO);
      }
      else {
        template.setRotation(IImageTemplate.Rotation.ROTATE_0);
      }
    }

    /**
     * Sets UI rotation
     * 
     * @param rotate
     *          whether the auto rotate checkbox is selected
     */
    private void setTemplateRotateUI(boolean rotate) {
      updating.set(true);
      templateRotate.setSelected(rotate);
      updating.set(false);
    }
    
    private void setTemplateFitTemplate(IImageTemplate.Fit fitTo) {
      template.setFit(fitTo);
    }

    /**
     * Anything other than TO_LONG_SIDE, including null, selects the short-side button.
     */
    private void setTemplateFitUI(IImageTemplate.Fit fitTo) {
      updating.set(true);

      if (fitTo == IImageTemplate.Fit.TO_LONG_SIDE) {
        templateFitLong.setSelected(true);
      }
      else {        
        templateFitShort.setSelected(true);        
      }
      
      updating.set(false);
    }

    // -----------------------------------------------------------//
    // ----------------------- Selectors ----------------------//
    // -----------------------------------------------------------//
    private class TemplateSelectorPanel
        extends JPanel
        implements ActionListener {
      /**
       * Names of the provider's templates; picking one loads it through selectTemplate after the
       * unsaved check.
       */
      private JComboBox templateCombo;
      private JButton newTemplate;
      private JButton saveTemplate;
      private JButton copyTemplate;
      private JButton deleteTemplate;
      private JButton importTemplate;
      private JButton exportTemplate;

      /**
       * True while code rebuilds or reselects the combo, so the combo's own action events are
       * ignored.
       */
      private boolean disableTemplateSelector = false;

      public TemplateSelectorPanel() {
        JLabel templates = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
        
        templates.setAlignmentX(Component.LEFT_ALIGNMENT);
        templateCombo = new WideComboBox();
        ToolPanelUI.sizeComboBox(templateCombo, 250);
        templateCombo.addActionListener(this);

        JPanel comboPanel = new JPanel(new SpringLayout());
        comboPanel.add(templates);
        comboPanel.add(templateCombo);
        SpringUtilities.makeCompactGrid(comboPanel, 2, 1, 0, 0, 5, 5);

        newTemplate = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        newTemplate.setMargin(new Insets(2, 50, 2, 50));
        newTemplate.addActionListener(this);

        saveTemplate = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        saveTemplate.setMargin(new Insets(2, 50, 2, 50));
        saveTemplate.addActionListener(this);

        copyTemplate = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        copyTemplate.setMargin(new Insets(2, 50, 2, 50));
        copyTemplate.addActionListener(this);

        deleteTemplate = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        deleteTemplate.setMargin(new Insets(2, 50, 2, 50));
        deleteTemplate.addActionListener(this);

        importTemplate = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        importTemplate.setMargin(new Insets(2, 50, 2, 50));
        importTemplate.addActionListener(this);

        exportTemplate = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
        exportTemplate.setMargin(new Insets(2, 50, 2, 50));
        exportTemplate.addActionListener(this);

        JPanel buttonPanel = new JPanel(new SpringLayout());
        buttonPanel.add(newTemplate);
        buttonPanel.add(copyTemplate);
        buttonPanel.add(importTemplate);
        buttonPanel.add(saveTemplate);
        buttonPanel.add(deleteTemplate);
        buttonPanel.add(exportTemplate);
        SpringUtilities.makeCompactGrid(buttonPanel, 2, 3, 0, 0, 5, 5);

        ToolPanelUI.setStackedBorderPanel(this);
        add(comboPanel, AboutTab.A_B_C_D(""));
        add(buttonPanel, AboutTab.A_B_C_D(""));

        // Fills the list and loads the first template right away, which is why the outer panel
        // must build its editors first.
        loadCombo();
      }

      /**
       * Also sets the outer panel's flag, so events from the editors are ignored during the reload
       * too.
       */
      private void disableTemplateSelector(boolean disable) {
        disableTemplateSelector = disable;
        disableControls(disable);
      }

      public void actionPerformed(ActionEvent evt) {
        if (updating.get() || disableTemplateSelector)
          return;

        if (evt.getSource().equals(templateCombo)) {
          String selectedTemplate = (String) templateCombo.getSelectedItem();

          // Only a name different from the loaded template triggers the unsaved check and the
          // load.
          if (!template.getName().equals(selectedTemplate)) {
            if (!checkSaveToProceed()) {
              return;
            }

            selectTemplate(selectedTemplate);
          }
        } else if (evt.getSource().equals(newTemplate)) {
          if (checkSaveToProceed()) {
            newTemplate();
          }
        } else if (evt.getSource().equals(saveTemplate)) {
          saveTemplate();
        } else if (evt.getSource().equals(copyTemplate)) {
          if (checkSaveToProceed()) {
            // The provider returns the copy's name, or null when nothing was copied, in which case
            // the list is left alone.
            String name = templateProvider.copyTemplate(template);
            if (name != null) {
              loadCombo();
              selectTemplate(name);
            }
          }
        } else if (evt.getSource().equals(deleteTemplate)) {
          // Deletion asks for confirmation first. Afterwards loadCombo rebuilds the list and
          // selects its first template.
          ConfirmDialog dialog = new ConfirmDialog(true, getString(AboutTab.A_B_C_D("")),
              getString(AboutTab.A_B_C_D("")), false);
          dialog.showDialog(true);

          // only delete the template if the user agreed to it
          if (dialog.yesPressed()) {
            templateProvider.deleteTemplate(template.getName());
            loadCombo();
          }
        } else if (evt.getSource().equals(importTemplate)) {
          if (checkSaveToProceed()) {
            String name = templateProvider.importTemplate();
            if (name != null) {
              loadCombo();
              selectTemplate(name);
            }
          }
        } else if (evt.getSource().equals(exportTemplate)) {
          if (checkSaveToProceed()) {
            templateProvider.exportTemplate(template);
          }
        }
      }

      /**
       * @return true if it is ok to proceed (no save needed, or the user chose to save or discard)
       */
      private boolean checkSaveToProceed() {
        // Yes saves and proceeds, No proceeds without saving, and any other outcome, such as
        // closing the prompt, tells the caller to stop.
        if (templateProvider.needsSaving(template)) {
          TemplateUnsavedDialog dialog = new TemplateUnsavedDialog(this);
          dialog.showDialog(true);
          TemplateUnsavedDialog.Pressed pressed = dialog.buttonPressed();
          
          if (pressed == TemplateUnsavedDialog.Pressed.YES) {
            // After saving, control falls through to the final return, so the caller proceeds.
            saveTemplate();
          } else if (pressed == TemplateUnsavedDialog.Pressed.NO) {
            return true;
          } else {
            return false;
          }
        }

        return true;
      }

      private void loadCombo() {
        // removeAllItems and addItem fire combo events, which this flag makes actionPerformed
        // ignore.
        disableTemplateSelector(true);
        templateCombo.removeAllItems();

        // Add the template names to the combo box
        Collection<String> templateNames = getNames();
        for (String templateName : templateNames) {
          templateCombo.addItem(templateName);
        }

        // Add a default template if none are available
        if (templateCombo.getItemCount() < 1) {
          // With no templates a new one is created, so there is always something to select;
          // newTemplate rebuilds the list itself.
          newTemplate();
        }

        // Select the first item on the list.
        templateCombo.setSelectedIndex(0);
        // Loads the first template; setTemplate skips the reload if it equals the one already
        // shown.
        selectTemplate((String) templateCombo.getSelectedItem());

        disableTemplateSelector(false);
      }

      private void selectTemplate(String name) {
        if (name == null) {
          return;
        }

        disableTemplateSelector(true);
        // The template is loaded only if the combo actually ends up showing the requested name.
        templateCombo.setSelectedItem(name);

        if (((String) templateCombo.getSelectedItem()).equals(name)) {
          setTemplate(templateProvider.loadTemplate(name));
        }

        disableTemplateSelector(false);
      }

      /**
       * Rejects null, a name equal to the fixed value checked by isNameNonEmpty, and any name
       * another template already uses; the template's own current name counts as valid. On failure
       * it shows an error dialog itself and returns false, so callers only need to skip the
       * rename.
       */
      public boolean isTemplateNameValid(String name, IImageTemplate template) {
        boolean isNameNonEmpty = name != null && !name.equals(AboutTab.A_B_C_D(""));
        boolean duplicateName = false;

        // Validate that there is not duplicate name
        if (name != null && !name.equals(template.getName())) {
          nameLoop: for (String templateName : getNames()) {
            if (name.equals(templateName)) {
              duplicateName = true;
              break nameLoop;
            }
          }
        }

        // The name was fine.
        if (isNameNonEmpty && !duplicateName) {
          return true;
        }

        // There was an error, let the user know.
        if (duplicateName) {
          // The duplicate message puts the rejected name between fixed pieces of text.
          MessageDialog errDialog = new MessageDialog(AboutTab.A_B_C_D("") + name
              + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")),
              getString(AboutTab.A_B_C_D("")), 0);
          errDialog.showDialog(true);
        } else {
          MessageDialog errDialog = new MessageDialog(getString(AboutTab.A_B_C_D("")), 
              getString(AboutTab.A_B_C_D("")), 0);
          errDialog.showDialog(true);
        }

        return false;
      }

      /**
       * A null name from the provider means nothing was created. Otherwise the new template is
       * loaded, and its name field is focused and selected so the user can rename it at once.
       */
      private void newTemplate() {
        String displayName = templateProvider.createNewTemplate();

        // A null name means no template was created
        if (displayName != null) {
          loadCombo();
          selectTemplate(displayName);

          // Select the name of the template so the user can change it.
          templateName.grabFocus();
          templateName.selectAll();
        }
      }

      /**
       * Saves even without changes. The provider returns the saved name, which is reselected after
       * the list is rebuilt.
       */
      private void saveTemplate() {
        String name = templateProvider.saveTemplate(template);
        loadCombo();
        selectTemplate(name);
      }

      /**
       * Asks the provider each time; no names are cached here.
       */
      private Collection<String> getNames() {
        return templateProvider.getTemplateNames();
      }
    }
  }
}
