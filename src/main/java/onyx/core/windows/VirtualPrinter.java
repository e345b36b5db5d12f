/*
 * Manages virtual printers through native spooler calls and offers a small Swing tool for the same
 * jobs. A static initializer loads the native library once and records the outcome in a shared
 * flag; installPrinter, uninstallPrinter, doVPrinters and doesPrinterExist check that flag before
 * touching any native method. Install makes sure a monitor exists and then adds the printer.
 * Uninstall makes sure a driver and port exist, points the printer at them, and deletes the
 * printer with its per-printer driver, port and file. InstallUtil lists printers, drivers, ports
 * and monitors, and calls install or uninstall on the name typed or selected.
 */
package onyx.core.windows;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;

public class VirtualPrinter
{
  /**
   * This defines the maximum length name that will be used for
   * virtual printers.
   */
  public static final int MAX_NAME_LENGTH = 12;

  private static final String NATIVE_LIBRARY = "";

  /**
   * Set once by the static initializer. A false value makes the public helpers return false
   * without making any native call.
   */
  private static boolean libraryLoaded = false;

  static
  {
    // Runs when the class is initialized, so the flag is settled before any static method here can
    // run.
    libraryLoaded = DllLoader.load(AboutTab.A_B_C_D(""));
  }

  /**
   * Native entry points. Calling one when no implementation is linked throws UnsatisfiedLinkError,
   * which is why the public helpers test libraryLoaded first. The enumeration methods may return
   * null, and every caller in this class treats null as an empty list.
   */
  public static native boolean noVPrinters();
  public static native boolean addPrinterDriver(String pName,String dName,String env,String dFName,String dLFName,String cPrintProc);
  public static native boolean deletePrinterDriver(String pName,String dName);
  public static native String[] enumPrinterDrivers(String pName);
  public static native boolean addPrinter(String pName,String printerName,String shareName,String driverName,String printProcName,String remark,String printProcParams);
  public static native boolean deletePrinter(String pName,String printerName);
  public static native String[] enumPrinters(String pName);
  public static native boolean updatePrinter(String pName,String pName2,String pDriverName,String pComment,String pPrintProcParams);
  public static native boolean addPort(String pName,String pMonName,String pPortSrcName,String pPortDstName);
  public static native boolean deletePort(String pName,String pPortName);
  public static native String[] enumPorts(String pName);
  public static native boolean addMonitor(String pName,String dirname,String mName);
  public static native boolean deleteMonitor(String pName,String pEnvName,String mName);
  public static native String[] enumMonitors(String pName);
  public static native boolean vPrinterExists(String printerName);
  public static native boolean addWindowsPrinter(String printerName,String driversLoc,String[] connections,String[] tokens);
  public static native boolean deleteWindowsPrinter(String printerName, boolean have,boolean forceClose);
  public static native boolean updateWindowsPrinter(String printerName,String[] tokens);
  public static native String getPrinterDriverDir(String pName);

  /**
   * Returns true if the printer already exists or was added, and false if the library is missing
   * or any native step fails. The name match is case-insensitive: with printers ["Office","PDF"]
   * and printerName "pdf", it returns true at once without adding anything.
   */
  public static boolean installPrinter(String pName,String printerName)
  {
    if(!libraryLoaded)
      return false;

    String[] printerNames = enumPrinters(pName);

    // A null enumeration skips the check, so installation goes ahead as if no printers exist.
    if(printerNames != null)
    {
      for(String name:printerNames)
      {
        if(name.equalsIgnoreCase(printerName))
          return true;
      }
    }

    String pMonName = AboutTab.A_B_C_D("");

    // The monitor is added only when it is missing, so repeated installs do not add a duplicate.
    if(!containsString(enumMonitors(pName),pMonName))
    {
      if(!addMonitor(pName,pMonName,AboutTab.A_B_C_D("")))
        return false;
    }

    // The driver location is an OnyxApp property with a trailing separator. The printer gets one
    // connection entry and null tokens.
    if(!addWindowsPrinter(printerName,OnyxApp.getProperty(AboutTab.A_B_C_D(""))+ File.separator,new String[] {AboutTab.A_B_C_D("")},null))
      return false;

    return true;
  }

  /**
   * Case-insensitive membership test. A null or empty array gives false, and null elements never
   * match because equalsIgnoreCase(null) is false. The testing argument must be non-null.
   */
  private static boolean containsString(String[] strings,String testing)
  {
    if(strings == null || strings.length == 0)
      return false;

    for(String string:strings)
    {
      if(testing.equalsIgnoreCase(string))
        return true;
    }

    return false;
  }

  /**
   * A printer that is not found counts as already uninstalled and gives true. Otherwise the method
   * returns true only when deletePrinter succeeds, and false when the library is missing, adding a
   * needed driver or port fails, or the printer deletion fails.
   */
  public static boolean uninstallPrinter(String pName,String pPrinterName)
  {
    if(!libraryLoaded)
      return false;

    boolean found = false;

    String[] printers = enumPrinters(pName);

    if(printers != null)
    {
      for(String printer:printers)
      {
        if(printer.equalsIgnoreCase(pPrinterName))
        {
          found = true;
          break;
        }
      }
    }

    if(!found)
      return true;

    String driverName = AboutTab.A_B_C_D("");
    String portName = AboutTab.A_B_C_D("");
    getPrinterDriverDir(pName);

    // The driver and port are added only when they are absent, so they exist before updatePrinter
    // assigns them to the printer.
    if(!containsString(enumPrinterDrivers(pName),driverName))
    {
      // The driver directory joins a Java system property and three more path segments, each
      // followed by File.separator.
      File driver = new File(System.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D("") + File.separator + AboutTab.A_B_C_D("") + File.separator + AboutTab.A_B_C_D("") + File.separator);
      if(!addPrinterDriver(driverName,driver + AboutTab.A_B_C_D(""),null,driver + AboutTab.A_B_C_D(""),null,null))
        return false;
    }

    if(!containsString(enumPorts(pName),portName))
    {
      if(!addPort(pName,portName,AboutTab.A_B_C_D(""),OnyxApp.getProperty(AboutTab.A_B_C_D(""))))
        return false;
    }

    // Moves the printer onto the driver and port ensured above before it is deleted. The boolean
    // result is not checked, so a failed update does not stop the removal.
    updatePrinter(pName,pPrinterName,driverName,portName,null);

    // The names of the printer's own driver and port are built by adding suffixes to the printer
    // name, and they are removed only after the printer itself is gone.
    String driver = pPrinterName + AboutTab.A_B_C_D("");
    String port = pPrinterName + AboutTab.A_B_C_D("");

    if(deletePrinter(pName,pPrinterName))
    {
      // The results of these deletions, and of the file delete below, are ignored. Once
      // deletePrinter succeeds, the method reports success.
      deletePrinterDriver(pName, driver);
      deletePort(pName, port);
      // The per-printer file sits in the native driver directory and is named after the printer
      // plus a suffix. It is deleted only if it exists.
      File printerUnitFile = new File(new File(VirtualPrinter.getPrinterDriverDir(null)).getAbsolutePath() + File.separator + pPrinterName +AboutTab.A_B_C_D(""));
      if(printerUnitFile.exists())
        printerUnitFile.delete();
      return true;
    }

    return false;
  }

  /**
   * True only when the library loaded and noVPrinters() returns false. If the library is missing,
   * the native call is skipped and the result is false.
   */
  public static boolean doVPrinters()
  {
    boolean yes = false;

    if(libraryLoaded)
      yes = noVPrinters();

    return libraryLoaded && !yes;
  }

  public static boolean doesPrinterExist(String sName,String name)
  {
    // Short-circuit evaluation means no native call is made when the library is missing.
    return libraryLoaded && containsString(enumPrinters(sName),name);
  }

  /**
   * Console check. Because dontInstall is true, only the uninstall branch runs. It then prints the
   * driver directory and the driver, port, monitor and printer lists. The enumerations are called
   * directly without testing libraryLoaded, so the UnsatisfiedLinkError catch reports a library
   * that did not load.
   */
  public static void main(String[] args)
  {
    try
    {
      String user = AboutTab.A_B_C_D("");
      boolean dontInstall = true;
      String printerName = user;

      if(!dontInstall)
      {
        if(installPrinter(null,printerName))System.out.println(AboutTab.A_B_C_D(""));
        else System.out.println(AboutTab.A_B_C_D(""));
      }

      if(dontInstall)
      {
        if(uninstallPrinter(null,printerName))System.out.println(AboutTab.A_B_C_D(""));
        else System.out.println(AboutTab.A_B_C_D(""));
      }

      System.out.println(AboutTab.A_B_C_D("")+getPrinterDriverDir(null));

      String[] all = enumPrinterDrivers(null);
      if(all != null)
      {
        for(String s:all)
          System.out.println(AboutTab.A_B_C_D("")+s);
      }else
        System.out.println(AboutTab.A_B_C_D(""));

      all = enumPorts(null);
      if(all != null)
      {
        for(String s:all)
          System.out.println(AboutTab.A_B_C_D("")+s);
      }else
        System.out.println(AboutTab.A_B_C_D(""));

      all = enumMonitors(null);

      if(all != null)
      {
        for(String s:all)
          System.out.println(AboutTab.A_B_C_D("")+s);
      }else
        System.out.println(AboutTab.A_B_C_D(""));

      all = enumPrinters(null);

      if(all != null)
      {
        for(String s:all)
          System.out.println(AboutTab.A_B_C_D("")+s);
      }else
        System.out.println(AboutTab.A_B_C_D(""));
    }catch(UnsatisfiedLinkError e){System.out.println(AboutTab.A_B_C_D(""));e.printStackTrace();}
  }

  public void runInstallUtil() {
    InstallUtil util = new InstallUtil();

    JFrame frame = new JFrame(AboutTab.A_B_C_D(""));
    frame.setSize(new Dimension(880,400));
    // EXIT_ON_CLOSE ends the whole JVM when this window is closed.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(util);
    frame.setVisible(true);
  }

  /**
   * Panel with four side-by-side lists above a name field and two buttons. Choosing a printer in
   * the list copies its name into the field, and both buttons act on the field's text.
   */
  private static class InstallUtil extends JPanel implements ActionListener,ListSelectionListener
  {
    private JList printerList;
    private JList driverList;
    private JList portList;
    private JList monitorList;

    private JButton installButton;
    private JButton uninstallButton;

    private JTextField printerName;

    public InstallUtil() {
      // Each list starts from its enumeration. A null or empty result gives an empty JList.
      String[] stringList = VirtualPrinter.enumPrinters(null);
      if(stringList != null && stringList.length > 0) {
        printerList = new JList(stringList);
      }
      else
          printerList = new JList();

      VirtualPrinter.getPrinterDriverDir(null);
      stringList = VirtualPrinter.enumPrinterDrivers(null);
      if(stringList != null && stringList.length > 0) {
        driverList = new JList(stringList);
      }
      else
          driverList = new JList();

      stringList = VirtualPrinter.enumPorts(null);
      if(stringList != null && stringList.length > 0) {
        portList = new JList(stringList);
      }
      else
          portList = new JList();

      stringList = VirtualPrinter.enumMonitors(null);
      if(stringList != null && stringList.length > 0) {
        monitorList = new JList(stringList);
      }
      else
          monitorList = new JList();


      JScrollPane printersScrollPane = new JScrollPane();
      printersScrollPane.setViewportView(printerList);

      JScrollPane driversScrollPane = new JScrollPane();
      driversScrollPane.setViewportView(driverList);

      JScrollPane portsScrollPane = new JScrollPane();
      portsScrollPane.setViewportView(portList);

      JScrollPane monitorsScrollPane = new JScrollPane();
      monitorsScrollPane.setViewportView(monitorList);

      // Preferred, maximum and minimum are all set to 200x300, so BoxLayout keeps each list at
      // that fixed size instead of stretching it.
      Dimension size = new Dimension(200,300);

      printersScrollPane.setPreferredSize(size);
      printersScrollPane.setMaximumSize(size);
      printersScrollPane.setMinimumSize(size);

      driversScrollPane.setPreferredSize(size);
      driversScrollPane.setMaximumSize(size);
      driversScrollPane.setMinimumSize(size);

      portsScrollPane.setPreferredSize(size);
      portsScrollPane.setMaximumSize(size);
      portsScrollPane.setMinimumSize(size);

      monitorsScrollPane.setPreferredSize(size);
      monitorsScrollPane.setMaximumSize(size);
      monitorsScrollPane.setMinimumSize(size);

      installButton = new JButton(AboutTab.A_B_C_D(""));
      uninstallButton = new JButton(AboutTab.A_B_C_D(""));

      installButton.addActionListener(this);
      uninstallButton.addActionListener(this);
      // Only the printer list drives the name field. Selections in the other lists have no effect.
      printerList.addListSelectionListener(this);

      printerName = new JTextField();
      JPanel listsPanel = new JPanel();
      listsPanel.setLayout(new BoxLayout(listsPanel, BoxLayout.X_AXIS));
      listsPanel.setAlignmentX(.5f);

      listsPanel.add(printersScrollPane);
      listsPanel.add(Box.createHorizontalStrut(15));
      listsPanel.add(driversScrollPane);
      listsPanel.add(Box.createHorizontalStrut(15));
      listsPanel.add(portsScrollPane);
      listsPanel.add(Box.createHorizontalStrut(15));
      listsPanel.add(monitorsScrollPane);

      JPanel buttonsPanel = new JPanel();
      buttonsPanel.setLayout(new BoxLayout(buttonsPanel,BoxLayout.X_AXIS));
      buttonsPanel.setAlignmentX(.5f);

      buttonsPanel.add(installButton);
      buttonsPanel.add(Box.createHorizontalStrut(15));
      buttonsPanel.add(uninstallButton);

      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

      add(listsPanel);
      add(Box.createVerticalStrut(5));
      add(printerName);
      add(Box.createVerticalStrut(5));
      add(buttonsPanel);
      add(Box.createVerticalStrut(5));
    }

    /**
     * Any source other than installButton is treated as uninstall. Only the two buttons register
     * this listener.
     */
    public void actionPerformed(ActionEvent e) {
      if(e.getSource() == installButton) {
        // No action is taken when the field text equals the string returned by AboutTab.A_B_C_D.
        if(printerName.getText().equals(AboutTab.A_B_C_D(""))) {
          return;
        }
        if(VirtualPrinter.installPrinter(null,printerName.getText())) {
          JOptionPane.showMessageDialog(this,AboutTab.A_B_C_D(""));
        }else {
          JOptionPane.showMessageDialog(this,AboutTab.A_B_C_D(""));
        }
      }
      else {
        if(printerName.getText().equals(AboutTab.A_B_C_D("")))
          return;
        if(VirtualPrinter.uninstallPrinter(null,printerName.getText())) {
          JOptionPane.showMessageDialog(this,AboutTab.A_B_C_D(""));
        }
        else {
          JOptionPane.showMessageDialog(this,AboutTab.A_B_C_D(""));
        }
      }

      // Each list is refreshed only when its new enumeration is non-null and non-empty. Otherwise
      // it keeps the entries it showed before.
      String[] stringList = VirtualPrinter.enumPrinters(null);
      if(stringList != null && stringList.length > 0)
        printerList.setListData(stringList);

      stringList = VirtualPrinter.enumPrinterDrivers(null);
      if(stringList != null && stringList.length > 0)
        driverList.setListData(stringList);

      stringList = VirtualPrinter.enumPorts(null);
      if(stringList != null && stringList.length > 0)
        portList.setListData(stringList);

      stringList = VirtualPrinter.enumMonitors(null);
      if(stringList != null && stringList.length > 0)
        monitorList.setListData(stringList);

      printerList.revalidate();
      printerList.repaint();

      driverList.revalidate();
      driverList.repaint();

      portList.revalidate();
      portList.repaint();

      monitorList.revalidate();
      monitorList.repaint();
    }

    /**
     * An empty selection is ignored, so the typed name stays in the field.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
      if(printerList.isSelectionEmpty()) {
        return;
        }
      printerName.setText((String)printerList.getSelectedValue());
      }

  }
}
