package onyx.preflight.nest.tools.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import onyx.core.source.Watermark;
import onyx.core.util.ITool;
import onyx.framework.controls.textfields.NoSpecialCharTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.PageManager;
import onyx.preflight.job.PrintName;

/**
 *
 * SettingsTool is a class used for interacting with Nest preferences.
 *
 * SettingsTool implements the iTool interface.
 *
 */
@LanguageResourceKey("preflight/settings")
public class SettingsTool extends JPanel implements ITool, ActionListener, FocusListener
{
   /**
    * Set while the UI is being populated, so that the listeners ignore the resulting events.
    */
   private AtomicBoolean updating = new AtomicBoolean(false);
   /**
    * The <code>PageManager</code> for this job.
    */
   private PageManager pageManager;
   /**
    * The name of the job.
    */
   private NoSpecialCharTextField renameField;
   /**
    * The radio button for displaying the Nest name on the RIP queue thumbnails.
    */
   private JRadioButton rqNest;
   /**
    * The radio button for displaying the first image on the RIP queue thumbnails.
    */
   private JRadioButton rqImage;
   /**
    * The radio button for displaying a custom line of text on the RIP queue thumbnails.
    */
   private JRadioButton rqCustom;
   /**
    * The custom line of text for the RIP queue thumbnails.
    */
   private NoSpecialCharTextField rqCustomName;
   /**
    * Checkbox for activating watermarking.
    */
   private JCheckBox watermarkCheckBox;
   /**
    * TextField for specifying which watermark text to use.
    */
   private JTextField watermarkTextField;

   /**
    * Constructs the Settings tool with the specified <code>PageManager</code>
    *
    * @param mgr the job's <code>PageManager</code>
    */
   public SettingsTool(PageManager mgr)
   {
      pageManager = mgr;

      // Setup initial UI
      initializeUI();

   }

   /**
    * Initializes the UI
    */
   private void initializeUI()
   {
      updating.set(true);
      ToolPanelUI.setStackedBorderPanel(this);
      // Add components to panel
      if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS))
      {
         add(createNamePanel(), PreflightApp$1.A_B_C_D(""));
      }
      else
      {
         createNamePanel();
      }
      if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_PRINT_TO_RIPQUEUE))
      {
         add(createRipQueNamePanel(), PreflightApp$1.A_B_C_D(""));
      }
      else
      {
         createRipQueNamePanel();
      }

      add(createWatermarkPanel(), PreflightApp$1.A_B_C_D(""));

      updating.set(false);
   }

   /**
    * Returns the tool name.
    *
    * @return the tool's name
    */
   public String getToolName()
   {

      return SettingsTool.getString(PreflightApp$1.A_B_C_D(""));
   }

   /**
    * Returns the tool icon.
    *
    * @return the tool's icon
    */
   public ImageIcon getToolIcon()
   {
      ImageIcon icon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));

      return icon;
   }

   /**
    * Returns the menu to be inserted when this tool is selected.
    *
    * @return the tool's menu.
    */
   public JMenu getToolMenu()
   {
      return null;
   }

   /**
    * Returns the component for the tool.
    *
    * @return the tool's component
    */
   public JComponent getComponent()
   {
      return this;
   }

   /**
    * Refreshes the name field and the RIP queue settings from the page manager.
    *
    * @param proxy the proxy (unused)
    */
   public void updateProxy(Object proxy)
   {
      updating.set(true);
      renameField.setText(pageManager.getName());
      updateRipQueName();
      updating.set(false);
   }

   /**
    * Updates the radio state for the RIP queue.
    */
   private void updateRipQueName()
   {
      PrintName.PrintNameType printNameType = pageManager.getPrintNameType();

      if (printNameType == PrintName.PrintNameType.NAME)
      {
         rqNest.setSelected(true);
         rqCustomName.setEnabled(false);
      }
      else if (printNameType == PrintName.PrintNameType.IMAGE)
      {
         rqImage.setSelected(true);
         rqCustomName.setEnabled(false);
      }
      else if (printNameType == PrintName.PrintNameType.CUSTOM)
      {
         rqCustom.setSelected(true);
         rqCustomName.setEnabled(true);
      }

      rqCustomName.setText(pageManager.getPrintNameCustom());

   }

   /**
    * Retrieves a string from the resources for this tool.
    *
    * @param key the key to the string
    *
    * @return the value of the string
    */
   protected static String getString(String key)
   {
      return ResourceProvider.Factory.getInstance().getString(SettingsTool.class, key);
   }

   /**
    * Creates the Basic Settings panel.
    *
    * @return the Basic Settings panel
    */
   private JPanel createNamePanel()
   {
      JLabel label = ToolPanelUI.getLabel(SettingsTool.getString(PreflightApp$1.A_B_C_D("")));

      renameField = new NoSpecialCharTextField(pageManager.getName());
      renameField.addActionListener(this);
      renameField.addFocusListener(this);

      JPanel namePanel = ToolPanelUI.getStackedBorderTitledPanel(SettingsTool.getString(PreflightApp$1.A_B_C_D("")));
      namePanel.add(ToolPanelUI.getGlueLeftPanel(label, renameField), PreflightApp$1.A_B_C_D(""));
      return namePanel;
   }

   /**
    * Creates the RipQueue Settings panel.
    *
    * @return the RipQueue Settings panel
    */
   private JPanel createRipQueNamePanel()
   {
      rqNest = ToolPanelUI.getRadioButton(SettingsTool.getString(PreflightApp$1.A_B_C_D("")));
      rqNest.addActionListener(this);
      rqImage = ToolPanelUI.getRadioButton(SettingsTool.getString(PreflightApp$1.A_B_C_D("")));
      rqImage.addActionListener(this);
      rqCustom = ToolPanelUI.getRadioButton(PreflightApp$1.A_B_C_D(""));
      rqCustom.addActionListener(this);

      rqCustomName = new NoSpecialCharTextField();
      rqCustomName.addActionListener(this);
      rqCustomName.addFocusListener(this);
      rqCustomName.setHorizontalAlignment(NoSpecialCharTextField.LEFT);
      rqCustomName.selectAll();

      ButtonGroup bg = new ButtonGroup();
      bg.add(rqNest);
      bg.add(rqImage);
      bg.add(rqCustom);

      rqCustomName.setEnabled(false);

      rqCustomName.setText(pageManager.getPrintNameCustom());

      switch (pageManager.getPrintNameType())
      {
         case NAME:
            if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS))
            {
               rqNest.setSelected(true);
            }
            else
            {
               rqImage.setSelected(true);
            }
            break;
         case IMAGE:
            rqImage.setSelected(true);
            break;
         case CUSTOM:
            rqCustom.setSelected(true);
            rqCustomName.setEnabled(true);
            break;
      }

      if (rqImage.isSelected())
      {
         pageManager.setPrintName(PrintName.PrintNameType.IMAGE);
      }
      else if (rqCustom.isSelected())
      {
         pageManager.setPrintName(PrintName.PrintNameType.CUSTOM);
      }
      else
      { // Default to name
         pageManager.setPrintName(PrintName.PrintNameType.NAME);
      }

      JPanel printPanel = ToolPanelUI.getStackedBorderTitledPanel(SettingsTool.getString(PreflightApp$1.A_B_C_D("")) +
              PreflightApp$1.A_B_C_D("") + SettingsTool.getString(PreflightApp$1.A_B_C_D("")));
      if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS))
      {
         printPanel.add(rqNest, PreflightApp$1.A_B_C_D(""));
      }
      printPanel.add(rqImage, PreflightApp$1.A_B_C_D(""));
      printPanel.add(ToolPanelUI.getGlueLeftPanel(rqCustom, rqCustomName, 0), PreflightApp$1.A_B_C_D(""));
      return printPanel;
   }

   /**
    * Creates the Configure Watermarking panel.
    *
    * @return the Configure Watermarking panel
    */
   private JPanel createWatermarkPanel()
   {
      // Watermark panel
      JPanel wmPanel = ToolPanelUI.getStackedBorderTitledPanel(SettingsTool.getString(PreflightApp$1.A_B_C_D("")));

      // Watermark check box
      watermarkCheckBox = ToolPanelUI.getCheckBox((SettingsTool.getString(PreflightApp$1.A_B_C_D(""))));
      watermarkCheckBox.addActionListener(this);

      // Watermark text field
      watermarkTextField = new JTextField();
      watermarkTextField.addActionListener(this);
      watermarkTextField.addFocusListener(this);

      // Take the watermark text from the page manager, or a resource text when the
      // application enforces watermarking or no text is set.
      String wmText = pageManager.getWatermarkText();

      if (OnyxApp.getInstance().isWatermarkEnabled())
      {
         wmText = SettingsTool.getString(PreflightApp$1.A_B_C_D(""));
      }
      else if (wmText == null)
      {
         if (OnyxApp.getInstance().isWatermarkEnabled())
         {
            wmText = SettingsTool.getString(PreflightApp$1.A_B_C_D(""));
         }
         else
         {
            wmText = SettingsTool.getString(PreflightApp$1.A_B_C_D(""));
         }
      }

      watermarkTextField.setText(wmText);

      if (pageManager.isWatermarkEnabled())
      {
         watermarkCheckBox.setSelected(true);
      }

      // Force watermarking on and lock the controls when the application enforces it
      if (OnyxApp.getInstance().isWatermarkEnabled())
      {
         watermarkCheckBox.setSelected(true);
         watermarkCheckBox.setEnabled(false);
         watermarkTextField.setEnabled(false);

         enableWatermarks();
      }

      wmPanel.add(watermarkCheckBox, PreflightApp$1.A_B_C_D(""));
      wmPanel.add(
              ToolPanelUI.getGlueLeftPanel(new JLabel(SettingsTool.getString(PreflightApp$1.A_B_C_D(""))), watermarkTextField),
              PreflightApp$1.A_B_C_D(""));
      return wmPanel;
   }

   /**
    * Figures out what did what based off whatever was clicked.
    *
    * @param event the event that occured
    */
   public void actionPerformed(ActionEvent event)
   {
      if (updating.get())
      {
         return;
      }
      if (event.getSource().equals(renameField))
      {
         pageManager.rename(renameField.getText().trim());
      }
      else if (event.getSource().equals(rqNest))
      {
         rqCustomName.setEnabled(false);
         pageManager.setPrintName(PrintName.PrintNameType.NAME);
         OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""));

      }
      else if (event.getSource().equals(rqImage))
      {
         rqCustomName.setEnabled(false);
         pageManager.setPrintName(PrintName.PrintNameType.IMAGE);
         OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""));

      }
      else if (event.getSource().equals(rqCustom))
      {
         rqCustomName.setEnabled(true);
         pageManager.setPrintName(PrintName.PrintNameType.CUSTOM);
         OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""));
      }
      else if (event.getSource().equals(rqCustomName))
      {
         pageManager.setPrintName(rqCustomName.getText().trim());
      }
      else if (event.getSource() == watermarkCheckBox)
      {
         enableWatermarks();
      }
      else if (event.getSource() == watermarkTextField)
      {
         enableWatermarks();
      }
   }

   /**
    * Does nothing.
    *
    * @param event the event that occured
    */
   public void focusGained(FocusEvent event)
   {
   }

   /**
    * Applies the edited field's value to the page manager.
    *
    * @param e the event that occured
    */
   public void focusLost(FocusEvent e)
   {
      if (e.getSource() == watermarkTextField)
      {
         enableWatermarks();
      }
      else if (e.getSource() == renameField)
      {
         pageManager.rename(renameField.getText().trim());
      }
      else if (e.getSource() == rqCustomName)
      {
         pageManager.setPrintName(rqCustomName.getText().trim());
      }
   }

   /**
    * Changes watermark settings in Nest, in a single atomic change.
    */
   private void enableWatermarks()
   {
      pageManager.setWatermark(new Watermark(watermarkCheckBox.isSelected(), watermarkTextField.getText()));
   }

}
