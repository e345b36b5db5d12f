/*
 * Stores the cutter's HPGLSetting list and a mark detection flag, and builds the Swing panel that
 * edits them. The flag starts true, meaning manual detection, so doSoftwareMarkDetect reports
 * false until the checkbox is cleared. The panel shows a name field bound to settingName, one
 * labelled row per user-configurable setting, and the checkbox. Checkbox changes go through
 * setManualMarkDetect, which may queue the change on activeDelegate and otherwise refreshes every
 * registered proxy.
 */
package onyx.cutters.mimaki;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * Cutter settings holding HPGL settings and the mark detection mode.
 */
public class MimakiCFCutterSetting extends AbstractCutterSetting {

   /**
    * True means manual mark detection; doSoftwareMarkDetect returns the inverse.
    */
   private boolean manualMarkDetect;
   private LinkedList<HPGLSetting> settings;

   public MimakiCFCutterSetting() {
      super();
      // settings is still null at this point, so initTransients skips its loop; the list is
      // created on the next line.
      initTransients();
      settings = new LinkedList<HPGLSetting>();
      this.settingName = MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D(""));
      manualMarkDetect = true;
   }
   
   /**
    * The given settings are copied into the new list, so later changes to the caller's list do not
    * reach this one; a null list makes addAll throw NullPointerException.
    */
   public MimakiCFCutterSetting(LinkedList<HPGLSetting> settings) {
      this();
      this.settings.addAll(settings);
   }
   
   @Override
   public void initTransients() {
      super.initTransients();
      // The null check covers the call from the constructor, which happens before the list exists.
      if(settings != null) {
         for(HPGLSetting hpgl: settings) {
            hpgl.initTransients();
         }
      }
   }
   
   private void setManualMarkDetect(final boolean b) {
      // When queueActiveMethod returns true, the change has been handed over as a message that
      // calls this method again, so the field is left alone here. Otherwise the value is stored
      // and all proxies are refreshed.
      if(super.activeDelegate.queueActiveMethod(new IActiveMessage() {
         public void performAction() {
            setManualMarkDetect(b);
         }
     })) return;
      manualMarkDetect = b;
      super.proxyManager.updateProxies();
   }
   
   /**
    * Returns the list itself, so callers such as the driver see the live settings and can change
    * them.
    */
   public Collection<HPGLSetting> getSettings() {
      return settings;
   }
   
   public boolean doSoftwareMarkDetect() {
      return !manualMarkDetect;
   }
   
   public JComponent createProxy(UIProperty feature, UIType flags) {
      // Identity comparison: only the CONFIGURATION_UI constant gets a proxy registered with
      // proxyManager, and any other feature gets a blank, unregistered panel.
      if(feature == ICutterSetting.CONFIGURATION_UI)
         return super.proxyManager.addProxy(new ConfigurationProxy());
      else
         return new JPanel();
   }
   
   /**
    * A settings proxy.
    */
   private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener, FocusListener {
      /**
       * Set once the components exist, so later updateProxy calls only refresh the name field.
       */
      boolean constructed = false;
      JTextField nameField;
      /**
       * Lets focusGained select the whole name on the first focus only.
       */
      boolean firstTime = true;
      /**
       * True while updateProxy runs, so actionPerformed ignores events raised by its own changes.
       */
      private boolean updating = false;
      private JCheckBox manualMarkDetectChk;
      
      public ConfigurationProxy() {
         super();
         // The components are built at once through this first updateProxy call.
         updateProxy(new Object());
      }

      public JComponent getComponent() {
         return this;
      }

      public void updateProxy(Object data) {
         updating = true;
         if(! constructed ) {
            setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
            setAlignmentX(JComponent.CENTER_ALIGNMENT);
            JLabel label = new JLabel(MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("")));
            nameField = new JTextField();
            nameField.getDocument().addDocumentListener(new LabelListener());
            nameField.addFocusListener(this);

            JPanel top = new JPanel();
            top.setLayout(new BoxLayout(top,BoxLayout.X_AXIS));
            top.add(label);
            top.add(Box.createHorizontalStrut(5));
            top.add(nameField);

            add(top);
            add(Box.createVerticalStrut(10));
            
            JPanel cutPanel;
            cutPanel = new JPanel();
            SpringLayout folderLayout = new SpringLayout();
            cutPanel.setLayout(folderLayout);
            
            // Counts label and control pairs so makeCompactGrid gets the right row count, e.g.
            // three configurable settings plus the checkbox give four rows of two columns.
            int rows = 0;
            
            for(HPGLSetting hpgl: settings) {
               if(hpgl.isUserConfigurable()) {
                  JLabel cutLabel = new JLabel();
                  JComponent propertyProxy = null;
                  cutLabel.setText(hpgl.getName());
                  propertyProxy = hpgl.createProxy(HPGLSetting.CONFIGURATION_UI, null);
                  
                  if(propertyProxy instanceof JComponent) {
                     // Keep the proxy from painting its own background
                     propertyProxy.setOpaque(false);
                  }
                  
                  cutPanel.add(cutLabel);
                  cutPanel.add(propertyProxy);
                  rows++;
                  
               }
            }
            
            // The checkbox row is always last, and its state is taken from manualMarkDetect when
            // the panel is built.
            manualMarkDetectChk = new JCheckBox();
            manualMarkDetectChk.addActionListener(this);
            cutPanel.add(new JLabel(MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D(""))));
            cutPanel.add(manualMarkDetectChk);
            manualMarkDetectChk.setSelected(manualMarkDetect);
            rows++;
            
            LayoutUtil.makeCompactGrid(cutPanel, rows, 2, 5,5,3,3);
            
            cutPanel.setOpaque(false);
            
            JPanel cutPanelPanel = new JPanel();
            cutPanelPanel.setOpaque(false);
            cutPanelPanel.setLayout(new BoxLayout(cutPanelPanel,BoxLayout.X_AXIS));
            // Glue on both sides centers the fixed-width grid horizontally.
            cutPanelPanel.add(Box.createHorizontalGlue());
            cutPanelPanel.add(cutPanel);
            cutPanelPanel.add(Box.createHorizontalGlue());
            
            
            // Give the settings grid and the name field the same width
            int width = 
               Math.max(cutPanel.getPreferredSize().width, nameField.getPreferredSize().width);
            
            // Equal size, minimum and maximum pin the width inside the BoxLayouts, e.g. a 300-wide
            // grid and a 120-wide field both end up 300 wide.
            Dimension size;
            size = cutPanel.getPreferredSize();
            size.width = width;
            cutPanel.setSize(size);
            cutPanel.setMaximumSize(size);
            cutPanel.setMinimumSize(size);
            
            size = nameField.getPreferredSize();
            size.width = width;
            nameField.setSize(size);
            nameField.setMaximumSize(size);
            nameField.setMinimumSize(size);
            
            add(cutPanelPanel);
      
            constructed = true;
         }
         // setText fires LabelListener, which copies the same text back into settingName.
         nameField.setText(settingName);
         updating = false;
      }
      public void actionPerformed(ActionEvent e) {
         // Ignores events raised during updateProxy and any source other than the checkbox.
         if(updating) return;
         if(e.getSource() == manualMarkDetectChk) {
            setManualMarkDetect(manualMarkDetectChk.isSelected());
         }
         
      }
      
      public void focusGained(FocusEvent e) {
         if(firstTime) {
            nameField.selectAll();
            firstTime = false;
         }
      }

      public void focusLost(FocusEvent e) {
      }
      /**
       * Copies the whole field text into settingName on every insert, removal or attribute change,
       * so the name is current without waiting for focus loss.
       */
      private class LabelListener implements DocumentListener {
         public void insertUpdate(DocumentEvent documentEvent) {
            settingName = nameField.getText();
         }

         public void removeUpdate(DocumentEvent documentEvent) {
            settingName = nameField.getText();
         }

         public void changedUpdate(DocumentEvent documentEvent) {
            settingName = nameField.getText();
         }

      }

   }
}
