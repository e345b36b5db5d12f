package onyx.keyviewer;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import onyx.core.utils.NativeUtils;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;
import onyx.security.provider.haspsrm.HaspSrmProvider;
import onyx.security.registration.ActivationCodeDialog;
import onyx.security.registration.MoveLicenseDialog;

@LanguageResourceKey("keyviewer")
public class MenuManager implements ActionListener
{
  private static MenuManager instance = null;

  public static MenuManager getInstance(KeyViewerFrame frameIn)
  {
    if (instance == null)
    {
      instance = new MenuManager(frameIn);
    }
    return instance;
  }

  private KeyViewerFrame frame;
  private JMenu fileMenu, viewMenu, helpMenu;
  private JMenuItem openItem, updateKeyItem, activateItem, printItem, saveAsItem, emailItem, exitItem, refreshItem,
      keyviewerHelpItem, aboutItem, generateC2VItem;

  private JButton updateKeyButton, activateButton, saveAsButton, blinkButton, emailButton, printButton, helpButton, autoUpdateButton, viewKeyUpdateHistory;
  private JMenuBar menuBar;
  private JToolBar toolBar;

  private MenuManager(KeyViewerFrame frameIn)
  {
    frame = frameIn;
    menuBar = new JMenuBar();

    fileMenu = new JMenu(getString(KeyDate.A_B_C_D("giog")));
    openItem = createJMenuItem(getString(KeyDate.A_B_C_D("prhn\\od\u007fXpdhj")));
    updateKeyItem = createJMenuItem(getString(KeyDate.A_B_C_D("vrgcqaZmnq")));
    activateItem = createJMenuItem(getString(KeyDate.A_B_C_D("bcwksescXfdijd~k")));
    printItem = createJMenuItem(getString(KeyDate.A_B_C_D("qtlnq")));
    saveAsItem = createJMenuItem(getString(KeyDate.A_B_C_D("taug\\ev")));
    emailItem = createJMenuItem(getString(KeyDate.A_B_C_D("fmdki[ncrWdfkc")));
    generateC2VItem = createJMenuItem(getString(KeyDate.A_B_C_D("hemgwescXk9~")));
    exitItem = createJMenuItem(getString(KeyDate.A_B_C_D("fzlx")));

    viewMenu = new JMenu(getString(KeyDate.A_B_C_D("wihu")));
    refreshItem = createJMenuItem(getString(KeyDate.A_B_C_D("seerbwoYdmt")));

    helpMenu = new JMenu(getString(KeyDate.A_B_C_D("ieot")));
    keyviewerHelpItem = createJMenuItem(getString(KeyDate.A_B_C_D("brs]makx")));
    aboutItem = createJMenuItem(getString(KeyDate.A_B_C_D("bdnwq[hxyWphf~~kd")));

    // setup file menu
    fileMenu.add(openItem);
    fileMenu.addSeparator();
    fileMenu.add(updateKeyItem);
    fileMenu.add(generateC2VItem);
    fileMenu.add(activateItem);
    fileMenu.addSeparator();
    fileMenu.add(printItem);
    fileMenu.addSeparator();
    fileMenu.add(saveAsItem);
    fileMenu.add(emailItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);

    // setup view menu
    viewMenu.add(refreshItem);

    // setup help menu
    helpMenu.add(keyviewerHelpItem);
    helpMenu.add(aboutItem);

    // setup the menu bar with the above menus
    menuBar.add(fileMenu);
    menuBar.add(viewMenu);
    menuBar.add(helpMenu);

    // create a toolbar
    toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.setRollover(true);

    updateKeyButton = createJButton(getString(KeyDate.A_B_C_D("vrgcqaZmnq")), KeyDate.A_B_C_D("jmdebw*mnq`|im{k?b}u"));
    activateButton = createJButton(getString(KeyDate.A_B_C_D("bcwksescXfdijd~k")), KeyDate.A_B_C_D("jmdebw*gl~d~nzl\"a\u0080v"));
    saveAsButton = createJButton(getString(KeyDate.A_B_C_D("taug\\ev")), KeyDate.A_B_C_D("jmdebw*uj\u0080p&}dj"));
    emailButton = createJButton(getString(KeyDate.A_B_C_D("fmdki[ncrWdfkc")), KeyDate.A_B_C_D("jmdebw*cfidh#~ai"));
    printButton = createJButton(getString(KeyDate.A_B_C_D("qtlnq")), KeyDate.A_B_C_D("jmdebw*x{ae\u0080#~ai"));
    helpButton = createJButton(getString(KeyDate.A_B_C_D("ieot")), KeyDate.A_B_C_D("jmdebw*pnf{&}dj"));
    blinkButton = createJButton(getString(KeyDate.A_B_C_D("cnlnp[ncr")), KeyDate.A_B_C_D(""));
    autoUpdateButton = createJButton(getString(KeyDate.A_B_C_D("vrgcqaZmnq")), KeyDate.A_B_C_D(""));
    autoUpdateButton.setVisible(false);
    viewKeyUpdateHistory = createJButton(getString(KeyDate.A_B_C_D("wihu\\qwdj~pUee~|\u0080dl")), KeyDate.A_B_C_D(""));
    viewKeyUpdateHistory.setVisible(false);
    blinkButton.updateUI();
    autoUpdateButton.updateUI();
    viewKeyUpdateHistory.updateUI();

    // setup the toolbar with the above buttons
    toolBar.add(updateKeyButton);
    toolBar.add(activateButton);

    toolBar.addSeparator();

    toolBar.add(saveAsButton);
    toolBar.add(emailButton);

    toolBar.addSeparator();

    toolBar.add(printButton);

    toolBar.addSeparator();

    toolBar.add(helpButton);

    toolBar.addSeparator();

    toolBar.add(blinkButton);
    toolBar.add(autoUpdateButton);
    toolBar.add(viewKeyUpdateHistory);
  }

  public void updateActivateButton()
  {
    boolean needsActivation = false;
    activateButton.setVisible(needsActivation);
    activateItem.setVisible(needsActivation);
  }

  private JMenuItem createJMenuItem(String labelIn)
  {
    JMenuItem item = new JMenuItem(labelIn);
    item.addActionListener(this);
    return item;
  }

  private JButton createJButton(String labelIn, String iconPath)
  {
    JButton button;
    if (!iconPath.isEmpty())
    {
      final ImageIcon icon = ImageUtil.createImageIcon(getClass(), iconPath);
      button = new JButton(icon);
    }
    else
    {
      button = new JButton(labelIn);
    }
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.setToolTipText(labelIn);
    button.addActionListener(this);
    button.setMargin(new Insets(2, 2, 2, 2));

    button.addMouseListener(new MouseAdapter()
    {
      public void mouseEntered(MouseEvent evt)
      {
        button.setContentAreaFilled(true);
      }

      public void mouseExited(MouseEvent evt)
      {
        button.setContentAreaFilled(false);
      }
    });

    return button;
  }

  public JMenuBar getMenuBar()
  {
    return menuBar;
  }

  public JToolBar getToolBar()
  {
    return toolBar;
  }

  public void setBlinkButtonState(boolean blink)
  {
    if (!blink) blinkButton.setText(getString(KeyDate.A_B_C_D("cnlnp[ncrWfnk")));
    else blinkButton.setText(getString(KeyDate.A_B_C_D("cnlnp[ncr")));
    blinkButton.updateUI();
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    if (actionEvent.getSource().equals(openItem))
    {
      frame.openKey();
    }
    else if (actionEvent.getSource().equals(updateKeyItem) || actionEvent.getSource().equals(updateKeyButton))
    {
      List<String> moduleIDs = Arrays.asList(NativeUtils.getRunningOnyxModules().split(KeyDate.A_B_C_D("\u000b")));

      ArrayList<String> tempModuleIDs = new ArrayList<String>();
      tempModuleIDs.addAll(moduleIDs);

      // Drop a leading empty entry.
      if (tempModuleIDs.get(0).length() == 0) tempModuleIDs.remove(0);

      ArrayList<String> remove = new ArrayList<String>();
      for(String tempModuleID : tempModuleIDs)
      {
        if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("Le|Vnarc{")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("Pp{WubsUn|}cpi")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("Pp{JKM")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("Pp{JKMZd")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("Pp{Ib}MJB")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("Pp{Ib}MJBWo")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("mia|jj5")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("jcnns")) == 0) remove.add(tempModuleID);
        else if (tempModuleID.compareToIgnoreCase(KeyDate.A_B_C_D("{nlb6")) == 0) remove.add(tempModuleID);
      }
      for(String removeid : remove) tempModuleIDs.remove(removeid);
      if (!tempModuleIDs.isEmpty())
      {
        MessageDialog m = new MessageDialog(getString(KeyDate.A_B_C_D("dnnqb[jjrrVk}~~")), KeyDate.A_B_C_D(""), 1);
        m.showDialog(OnyxApp.getOwningFrame(), true);
      }
      else frame.updateLicenseSwingWorker();
    }
    else if (actionEvent.getSource().equals(activateItem) || actionEvent.getSource().equals(activateButton))
    {
      if (HaspSrmProvider.load())
      {
        if (HaspSrmProvider.getInstance().isTrial())
        {
          ActivationCodeDialog activationDialog = new ActivationCodeDialog(OnyxApp.getOwningFrame());
          activationDialog.setPosition(BasicDialog.WindowPosition.CENTERWINDOW);
          activationDialog.showDialog(true);
        }
        else
        {
          MoveLicenseDialog moveLicenseDialog = new MoveLicenseDialog(OnyxApp.getOwningFrame());
          moveLicenseDialog.showDialog(true);
        }

        HaspSrmProvider.unload();
      }
    }
    else if (actionEvent.getSource().equals(printItem) || actionEvent.getSource().equals(printButton))
    {
      frame.printKey();
    }
    else if (actionEvent.getSource().equals(saveAsItem) || actionEvent.getSource().equals(saveAsButton))
    {
      frame.saveKey();
    }
    else if (actionEvent.getSource().equals(emailItem) || actionEvent.getSource().equals(emailButton))
    {
      frame.emailKey();
    }
    else if (actionEvent.getSource().equals(blinkButton))
    {
      frame.blinkCurrentKey();
    }
    else if (actionEvent.getSource().equals(autoUpdateButton) || actionEvent.getSource().equals(viewKeyUpdateHistory))
    {

    }
    else if (actionEvent.getSource().equals(generateC2VItem))
    {
      frame.generateC2VFileSwingWorker();
    }
    else if (actionEvent.getSource().equals(exitItem))
    {
      System.exit(0);
    }
    else if (actionEvent.getSource().equals(refreshItem))
    {
      frame.refreshTree();
      updateActivateButton();
    }
    else if (actionEvent.getSource().equals(keyviewerHelpItem) || actionEvent.getSource().equals(helpButton))
    {
      OnyxApp.showHelp();
    }
    else if (actionEvent.getSource().equals(aboutItem))
    {
      KeyViewerAbout kvAbout = new KeyViewerAbout(OnyxApp.getOwningFrame());
      BasicDialog about = kvAbout;
      about.setVisible(true);
    }
  }

  private String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(getClass(), key);
  }
}
