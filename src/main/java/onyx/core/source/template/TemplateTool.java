/*
 * Builds a Swing tool panel that applies an image template from a template folder to a set of
 * source pages and adjusts that template's auto-rotation and fit. setSourcePages registers the
 * panel as a change listener on each page and calls updateProxy. updateProxy reads each page's
 * template and mirrors the shared name, rotation and fit into a combo box, a tristate checkbox and
 * radio buttons, or disables them when there are no pages or a page is tiled. User actions come
 * back through actionPerformed: a combo choice goes to selectTemplate, which loads the template
 * and hands it to every page, while checkbox and radio changes edit each page's existing template
 * in place. Around each change it makes itself, the panel detaches its listeners so its own
 * updates do not trigger further events.
 */
package onyx.core.source.template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.template.IImageTemplate;
import onyx.core.template.IImageTemplate.Fit;
import onyx.core.template.IImageTemplate.Rotation;
import onyx.core.util.ITool;
import onyx.framework.controls.WrappingEditorPane;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.comboboxes.WideComboBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/sourcetool/template")
public class TemplateTool extends JPanel implements ITool, ISourcePageAccepter, SourcePageChangeListener, ActionListener {

  /**
   * First combo entry, standing for no template; it is always item 0, and actionPerformed compares
   * the selection against this exact instance with ==.
   */
  private final static String NO_SELECTION = getString(AboutTab.A_B_C_D(""));

  /**
   * Visible only while updateProxy finds at least one tiled page among the current pages.
   */
  private WrappingEditorPane templateDisabledLabel;
  private final ITemplateProvider templateProvider;
  private final JButton templateManagerButton;
  private final TemplatePreviewPanel templatePreviewPanel;
  private final JPanel previewPanel;
  /**
   * Kept as a field so updateProxy can recolour the preview title with fg or fgd when the controls
   * are enabled or disabled.
   */
  private final TitledBorder previewBorder;
  private final JComboBox templateSelectionCombo;
  private final TristateCheckBox autoRotateImagesCheckBox;
  private final JRadioButton clipImageRadioButton;
  private final JRadioButton fitImageRadioButton;
  /**
   * Shares the button group with the clip and fit buttons but is never added to the panel, so
   * selecting it leaves neither visible button checked; that is how mixed or missing fit values
   * are shown.
   */
  private final JRadioButton dummyRadioButton;

  /**
   * Title colour used for the preview border while the controls are enabled; fgd below is the one
   * used while they are disabled.
   */
  private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));
  private Color fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));

  /**
   * Pages the panel currently acts on; while a page is in this list, the panel is registered as
   * its change listener.
   */
  private LinkedList<ISourcePage> sourcePages;

  /** Construct the tool panel */
  public TemplateTool() {
    // Creates the template folder if it is missing, so the provider built below always gets a
    // directory path.
    final String templateFolderPath = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
    final File templateFolder = new File(templateFolderPath, AboutTab.A_B_C_D(""));
    if (!templateFolder.exists()) {
      ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + templateFolder.getAbsolutePath());
      templateFolder.mkdir();
    }

    final String absoluteTemplateFolderPath = templateFolder.getAbsolutePath();

    // The provider's template names fill the combo here and again after the template manager
    // dialog closes.
    templateProvider = new XMLFileTemplateProvider(absoluteTemplateFolderPath);

    sourcePages = new LinkedList<ISourcePage>();

    JPanel p;

    this.setLayout(new StackedBorderLayout(5, 5));

    this.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    this.setOpaque(false);

    p = new JPanel();
    p.setLayout(new StackedBorderLayout(5, 5));
    p.setOpaque(false);
    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    templateDisabledLabel = ToolPanelUI.getWrappingEditorPane(getString(AboutTab.A_B_C_D("")), this);
    templateDisabledLabel.setForeground(Color.RED);
    templateDisabledLabel.setVisible(false);

    templateManagerButton = new JButton(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
    templateManagerButton.setFocusable(false);
    templateManagerButton.addActionListener(this);
    this.add(templateManagerButton, AboutTab.A_B_C_D(""));

    templatePreviewPanel = new TemplatePreviewPanel();

    templateSelectionCombo = new WideComboBox();
    templateSelectionCombo.setFocusable(false);
    // Added before the provider names so NO_SELECTION is always index 0.
    templateSelectionCombo.addItem(NO_SELECTION);
    for(String templateName: templateProvider.getTemplateNames())
      templateSelectionCombo.addItem(templateName);

    // The listener is attached only after the combo is filled, so the selection events caused by
    // the addItem calls do not reach actionPerformed.
    templateSelectionCombo.addActionListener(this);

    autoRotateImagesCheckBox = new TristateCheckBox(getString(AboutTab.A_B_C_D("")));
    autoRotateImagesCheckBox.setFocusable(false);
    autoRotateImagesCheckBox.addActionListener(this);

    clipImageRadioButton = new JRadioButton(IImageTemplate.Fit.getToolTipHint(IImageTemplate.Fit.TO_SHORT_SIDE));
    clipImageRadioButton.setFocusable(false);
    clipImageRadioButton.addActionListener(this);

    fitImageRadioButton = new JRadioButton(IImageTemplate.Fit.getToolTipHint(IImageTemplate.Fit.TO_LONG_SIDE));
    fitImageRadioButton.setFocusable(false);
    fitImageRadioButton.addActionListener(this);

    dummyRadioButton = new JRadioButton();
    dummyRadioButton.setFocusable(false);

    final ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(clipImageRadioButton);
    buttonGroup.add(fitImageRadioButton);
    buttonGroup.add(dummyRadioButton);

    p.add(templateDisabledLabel, AboutTab.A_B_C_D(""));

    previewPanel = new JPanel(new BorderLayout());
    previewBorder = BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D("")));
    final Border b = BorderFactory.createEmptyBorder(0, 5, 5, 5);
    previewPanel.setBorder(BorderFactory.createCompoundBorder(previewBorder, b));
    previewPanel.add(templatePreviewPanel, AboutTab.A_B_C_D(""));
    p.add(previewPanel, AboutTab.A_B_C_D(""));
    p.add(templateSelectionCombo, AboutTab.A_B_C_D(""));
    p.add(autoRotateImagesCheckBox, AboutTab.A_B_C_D(""));
    p.add(clipImageRadioButton, AboutTab.A_B_C_D(""));
    p.add(fitImageRadioButton, AboutTab.A_B_C_D(""));

    this.add(p);

    // With no pages yet, this only clears the preview and calls updateProxy, which disables every
    // control because sourcePages is empty.
    selectTemplate(null);
  }

  public String getToolName() {
    return getString(AboutTab.A_B_C_D(""));
  }

  public ImageIcon getToolIcon() {
    return ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D(""));
  }

  public JMenu getToolMenu() {
    return null;
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Rebuilds the whole control state from the pages; the argument is not read. A page counts as
   * tiled if it is manually or automatically tiled, and one such page disables all template
   * controls. For example, with two pages of which one is auto-tiled, the red label shows and the
   * combo, checkbox and radio buttons are all disabled.
   */
  public void updateProxy(Object proxy) {

    boolean hasTiledPage = false;
    for(ISourcePage page: sourcePages) {
      if (page.getTilingPolicy().isManuallyTiled() || page.isAutoTiled()) {
        hasTiledPage = true;
      }
    }

    templateDisabledLabel.setVisible(hasTiledPage);

    // Enable/disable elements
    if (sourcePages.isEmpty() || hasTiledPage) {

      templatePreviewPanel.setEnabled(false);
      previewPanel.setEnabled(false);
      previewBorder.setTitleColor(fgd);
      templateSelectionCombo.setEnabled(false);
      autoRotateImagesCheckBox.setEnabled(false);
      fitImageRadioButton.setEnabled(false);
      clipImageRadioButton.setEnabled(false);
    } else {

      templatePreviewPanel.setEnabled(true);
      previewPanel.setEnabled(true);
      previewBorder.setTitleColor(fg);
      templateSelectionCombo.setEnabled(true);

      // We need all templates
      final IImageTemplate[] templates = new IImageTemplate[sourcePages.size()];
      int index = 0;
      for(ISourcePage page: sourcePages) {
        templates[index++] = page.getImageTemplate();
      }

      updateTemplateCombo(templates);
      updateRotateCheckBox(templates);
      updateRadioButtons(templates);

      // Show template, if there is one
      if (templateSelectionCombo.getSelectedIndex() == -1) {
        templatePreviewPanel.setTemplate(null);
      } else {
        final Object selectedItem = templateSelectionCombo.getSelectedItem();
        if (NO_SELECTION.equals(selectedItem)) {
          templatePreviewPanel.setTemplate(null);
        } else {
          templatePreviewPanel.setTemplate(templateProvider.loadTemplate((String)selectedItem));
        }
      }
    }
  }

  /**
   * Detaches from the old pages before clearing the list so they stop notifying this panel; a null
   * collection leaves the list empty, and the controls are refreshed at the end.
   */
  public void setSourcePages(Collection<ISourcePage> pages) {
    for(ISourcePage page: sourcePages)
      page.removeSourcePageChangeListener(this);

    sourcePages.clear();

    if (pages != null)
      sourcePages.addAll(pages);

    for(ISourcePage page: sourcePages)
      page.addSourcePageChangeListener(this);

    updateProxy(null);
  }

  /**
   * Chooses the combo selection from the page templates. For example, templates [A, A] select A,
   * [A, B] or [A, null] select index -1, and [null, null] or an empty array select NO_SELECTION.
   * The listener is removed during the change so the new selection is not applied back to the
   * pages.
   */
  private void updateTemplateCombo(IImageTemplate[] templates) {
    boolean hasTemplate = false;
    boolean allHaveTemplate = true;

    if (templates != null && templates.length > 0) {
      for(IImageTemplate tpl: templates)
        if (tpl != null)
          hasTemplate = true;
        else
          allHaveTemplate = false;
    }

    // Deactivate listener for the duration
    templateSelectionCombo.removeActionListener(this);

    // If all pages don't have a template, set to "no selection"
    if (!hasTemplate) {
      templateSelectionCombo.setSelectedItem(NO_SELECTION);
    }

    // If not all pages have a template, set to "custom"
    else if (!allHaveTemplate) {
      templateSelectionCombo.setSelectedIndex(-1);
    }

    // All pages have a template, set template or custom
    else {
      String templateName = null;
      boolean commonTemplate = true;

      // Check, if all names are the same
      for(IImageTemplate tpl: templates) {
        // The first template's name becomes the reference, and any later name that differs from it
        // clears commonTemplate.
        if (templateName == null)
          templateName = tpl.getName();
        else if (!templateName.equals(tpl.getName()))
          commonTemplate = false;
      }

      // All templates are the same
      if (commonTemplate) {
        templateSelectionCombo.setSelectedItem(templateName);
      }

      // Not all templates are the same
      else {
        templateSelectionCombo.setSelectedIndex(-1);
      }
    }

    // Reenable listener
    templateSelectionCombo.addActionListener(this);
  }

  /**
   * Enables the checkbox only when every page has a template. Mixed rotations give DONT_CARE, a
   * shared ROTATE_AUTO gives SELECTED, and any other shared rotation gives NOT_SELECTED; for
   * example, [ROTATE_AUTO, ROTATE_0] gives DONT_CARE.
   */
  private void updateRotateCheckBox(IImageTemplate[] templates) {
    boolean hasTemplate = false;
    boolean allHaveTemplate = true;

    if (templates != null && templates.length > 0) {
      for(IImageTemplate tpl: templates)
        if (tpl != null)
          hasTemplate = true;
        else
          allHaveTemplate = false;
    }

    // If there are no templates, disable checkbox and choose "unchecked"
    if (!hasTemplate || !allHaveTemplate) {
      // The listener is detached around setState so any event from the state change does not reach
      // actionPerformed and rewrite the page templates.
      autoRotateImagesCheckBox.removeActionListener(this);
      autoRotateImagesCheckBox.setState(TristateCheckBox.NOT_SELECTED);
      autoRotateImagesCheckBox.setEnabled(false);
      autoRotateImagesCheckBox.addActionListener(this);
    }

    // Templates exist, determine if we want to check the checkbox
    else {
      Rotation rotation = null;
      boolean commonRotation = true;

      for(IImageTemplate tpl: templates) {
        if (rotation == null)
          rotation = tpl.getRotation();
        else if (rotation != tpl.getRotation())
          commonRotation = false;
      }

      autoRotateImagesCheckBox.removeActionListener(this);
      autoRotateImagesCheckBox.setEnabled(true);

      // Not all values are the same
      if (!commonRotation)
        autoRotateImagesCheckBox.setState(TristateCheckBox.DONT_CARE);

      // All values are the same, select the correct value
      else if (rotation == IImageTemplate.Rotation.ROTATE_AUTO)
        autoRotateImagesCheckBox.setState(TristateCheckBox.SELECTED);
      else
        autoRotateImagesCheckBox.setState(TristateCheckBox.NOT_SELECTED);
      autoRotateImagesCheckBox.addActionListener(this);
    }
  }

  /**
   * Uses the same rule as the checkbox. Mixed fits select the hidden dummy button, a shared
   * TO_SHORT_SIDE selects clip, and any other shared fit selects fit; without a template on every
   * page, both visible buttons are cleared and disabled.
   */
  private void updateRadioButtons(IImageTemplate[] templates) {
    boolean hasTemplate = false;
    boolean allHaveTemplate = true;

    // Check templates
    if (templates != null && templates.length > 0) {
      for(IImageTemplate tpl: templates)
        if (tpl != null)
          hasTemplate = true;
        else
          allHaveTemplate = false;
    }

    if (hasTemplate && allHaveTemplate) {
      boolean commonValue = true;
      IImageTemplate.Fit fit = null;

      // Analyze, if all pages have the same value
      for(IImageTemplate tpl: templates) {
        if (fit == null)
          fit = tpl.getFit();
        else if (fit != tpl.getFit())
          commonValue = false;
      }

      clipImageRadioButton.removeActionListener(this);
      fitImageRadioButton.removeActionListener(this);
      dummyRadioButton.removeActionListener(this);

      if (!commonValue)
        dummyRadioButton.setSelected(true);
      else if (fit == IImageTemplate.Fit.TO_SHORT_SIDE)
        clipImageRadioButton.setSelected(true);
      else
        fitImageRadioButton.setSelected(true);

      clipImageRadioButton.setEnabled(true);
      fitImageRadioButton.setEnabled(true);
      dummyRadioButton.setEnabled(false);

      clipImageRadioButton.addActionListener(this);
      fitImageRadioButton.addActionListener(this);
      dummyRadioButton.addActionListener(this);
    } else {
      clipImageRadioButton.removeActionListener(this);
      fitImageRadioButton.removeActionListener(this);
      dummyRadioButton.removeActionListener(this);
      dummyRadioButton.setSelected(true);
      clipImageRadioButton.setEnabled(false);
      fitImageRadioButton.setEnabled(false);
      dummyRadioButton.setEnabled(false);
      clipImageRadioButton.addActionListener(this);
      fitImageRadioButton.addActionListener(this);
      dummyRadioButton.addActionListener(this);
    }
  }

  /**
   * The change flags are ignored; any change on a page in the current list triggers a full
   * refresh, and notifications from other pages are dropped.
   */
  public void sourcePageChanged(ISourcePage page, boolean tilingChanged, boolean imageTemplateChanged) {
    if (sourcePages.contains(page))
      updateProxy(null);
  }

  private void selectTemplate(String templateName) {
    selectTemplate(templateName, null, null);
  }

  /**
   * Loads the named template once and passes that same object to every page; fit and rotation
   * overrides are applied only when they are non-null and a template was loaded. A null name
   * clears the template on all pages. The listener is detached per page so that each
   * setImageTemplate call does not cause its own refresh; a single updateProxy runs at the end.
   */
  private void selectTemplate(String templateName, Fit fit, Rotation rotation) {
    IImageTemplate template = null;
    if (templateName != null)
      template = templateProvider.loadTemplate(templateName);

    if (template != null) {
      if (fit != null)
        template.setFit(fit);

      if (rotation != null)
        template.setRotation(rotation);
    }

    for(ISourcePage page: sourcePages) {
      page.removeSourcePageChangeListener(this);
      page.setImageTemplate(template);
      page.addSourcePageChangeListener(this);
    }

    templatePreviewPanel.setTemplate(template);
    updateProxy(null);
  }

  public void actionPerformed(ActionEvent e) {

    // After the dialog call returns, the combo is rebuilt from the provider's current names. The
    // previous selection is then restored: index -1 stays -1, NO_SELECTION stays NO_SELECTION, and
    // a name is kept if it still exists. Otherwise the listener is reattached before NO_SELECTION
    // is selected, so in that case the selection runs through the combo branch below like a user
    // choice.
    if (e.getSource() == templateManagerButton) {
      final Object selectedItem = templateSelectionCombo.getSelectedItem();
      final int index = templateSelectionCombo.getSelectedIndex();
      BasicDialog dlg;
      if (selectedItem == NO_SELECTION)
        dlg = new TemplateManagerDialog(null, templateProvider);
      else
        dlg = new TemplateManagerDialog((String)selectedItem, templateProvider);

      dlg.setPosition(WindowPosition.CENTER);
      dlg.showDialog(true);
      templateSelectionCombo.removeActionListener(this);
      templateSelectionCombo.removeAllItems();
      templateSelectionCombo.addItem(NO_SELECTION);
      final Collection<String> templateNames = templateProvider.getTemplateNames();
      for(String templateName: templateNames)
        templateSelectionCombo.addItem(templateName);

      if (index == -1)
        templateSelectionCombo.setSelectedIndex(index);
      else if (selectedItem.equals(NO_SELECTION)) {
        templateSelectionCombo.setSelectedItem(NO_SELECTION);
        templateSelectionCombo.addActionListener(this);
      } else if (templateNames.contains(selectedItem)) {
        templateSelectionCombo.setSelectedItem(selectedItem);
        templateSelectionCombo.addActionListener(this);
      } else {
        templateSelectionCombo.addActionListener(this);
        templateSelectionCombo.setSelectedItem(NO_SELECTION);
      }

      updateProxy(null);
    }

    // New template selection
    if (e.getSource() == templateSelectionCombo) {
      final Object selectedItem = templateSelectionCombo.getSelectedItem();
      // An identity check is enough because NO_SELECTION is the only instance of that entry ever
      // added to the combo.
      if (selectedItem == NO_SELECTION)
        selectTemplate(null);
      else
        selectTemplate((String)selectedItem);
    }

    // Rotate checkbox/radiobuttons
    else if ((e.getSource() == autoRotateImagesCheckBox) || (e.getSource() == clipImageRadioButton) || (e.getSource() == fitImageRadioButton)) {

      // Edits each page's existing template in place and makes only two-way swaps. A checked box
      // forces ROTATE_AUTO, while an unchecked box turns ROTATE_AUTO into ROTATE_0 and leaves
      // other rotations alone. For example, with the box unchecked, a page at ROTATE_0 is
      // untouched. Fit is only swapped between TO_LONG_SIDE and TO_SHORT_SIDE, and pages without a
      // template are skipped.
      for(ISourcePage page: sourcePages) {

        // Make sure we don't get flooded with events
        page.removeSourcePageChangeListener(this);

        final IImageTemplate imageTemplate = page.getImageTemplate();
        if (imageTemplate != null) {

          boolean modifiedTemplate = false;
          if (autoRotateImagesCheckBox.isSelected() && (imageTemplate.getRotation() != IImageTemplate.Rotation.ROTATE_AUTO)) {
            imageTemplate.setRotation(IImageTemplate.Rotation.ROTATE_AUTO);
            modifiedTemplate = true;
          } else if (!autoRotateImagesCheckBox.isSelected() && (imageTemplate.getRotation() == IImageTemplate.Rotation.ROTATE_AUTO)) {
            imageTemplate.setRotation(IImageTemplate.Rotation.ROTATE_0);
            modifiedTemplate = true;
          }

          if (clipImageRadioButton.isSelected() && (imageTemplate.getFit() == IImageTemplate.Fit.TO_LONG_SIDE)) {
            imageTemplate.setFit(IImageTemplate.Fit.TO_SHORT_SIDE);
            modifiedTemplate = true;
          } else if (fitImageRadioButton.isSelected() && (imageTemplate.getFit() == IImageTemplate.Fit.TO_SHORT_SIDE)) {
            imageTemplate.setFit(IImageTemplate.Fit.TO_LONG_SIDE);
            modifiedTemplate = true;
          }

          // The edited template is passed back to the page only when something changed, so
          // unchanged pages receive no update.
          if (modifiedTemplate)
            page.setImageTemplate(imageTemplate);
        }

        page.addSourcePageChangeListener(this);
      }
      // One refresh after all pages are edited, because the listeners were detached during the
      // loop.
      updateProxy(null);
    }
  }

  /**
   * Looks up localized text by key, using this class as the resource context named by the class
   * annotation.
   */
  private static String getString(String key) {
    return Factory.getInstance().getString(TemplateTool.class, key);
  }
}
