/*
 * Shows a cut file as an image in a Swing window, loading it from the File menu or by dropping it
 * onto the frame. The constructor sets the look and feel, registers the frame as its own drop
 * target for file lists, then builds the controls and menus; every widget reports back to this one
 * object. actionPerformed and stateChanged turn widget events into calls on the shared
 * CutFileDisplayPanel, while loadCutFile reads the XML file, hands it to that panel and refills
 * the layer combo box. dragEnter screens a drag before it lands, and drop loads each dropped file
 * whose name ends with the expected suffix.
 */
package onyx.core.cutfile.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.xml.CutFileXMLUtils;
import onyx.core.cutter.ICutterDriver;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.framework.utils.SystemUtils;

/**
 * Previews a cut file by displaying an image of the file in a Swing component.
 */
public class CutFileViewer extends JFrame implements ActionListener, ChangeListener, DropTargetListener {
    
    private static final String PREFS_ROOT = "/Onyx/CutFileViewer/";
    
    /**
     * Shared by every handler: layer choice, zoom, crop toggles and rotation all act on this
     * panel, and loadCutFile and Close replace its file.
     */
    private CutFileDisplayPanel displayPanel;
    private JComboBox layerComboBox;
    private JButton resetButton;
    private JSlider zoomSlider;
        
    private JMenuItem     fileOpenMenuItem;
    private JMenuItem     fileCloseMenuItem;
    private JMenuItem     fileExitMenuItem;
    
    private JMenuItem     editToggleCropMenuItem;
    private JMenuItem     editToggleEntireMenuItem;
    
    private JMenuItem     viewRotate0MenuItem;
    private JMenuItem     viewRotate90MenuItem;
    private JMenuItem     viewRotate180MenuItem;
    private JMenuItem     viewRotate270MenuItem;

    private final Preferences userPrefs;

    /**
     * Used both when registering the drop target and each time dragEnter or drop accepts, so a
     * drag is only offered as a copy.
     */
    private int acceptableActions = DnDConstants.ACTION_COPY;

    /**
     * Flavours tried in order by dragEnter and drop; LIST_FLAVOR is the index of the file-list
     * flavour, and the handlers compare the loop index against it to choose how to read the data.
     */
    private DataFlavor[] flavor;
    private static final int LIST_FLAVOR = 0;

    public static final String CUT_SUFFIX = ".xml";

    public CutFileViewer() {
        
        userPrefs = Preferences.userRoot();
        displayPanel = new CutFileDisplayPanel();
        
        // The look-and-feel call below comes after this point, so a failure there only logs an
        // error and the frame still uses the default look.
        setTitle(AboutTab.A_B_C_D("Duw$Cmkc)`do|i}0>2^~nn7Qkyktv\u007fn"));
        
        // Attempt to set the look and feel to the system look and feel
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            ErrorLog.getInstance().logError(
                AboutTab.A_B_C_D("Vpdbia'th*genj/") + UIManager.getSystemLookAndFeelClassName() + 
                AboutTab.A_B_C_D("!nnmp&hjm*mojb#0fc|~t6ss\u007fypxi")
            );
        }
        
        // The frame is passed as both component and listener, so drops anywhere on the window
        // reach dragEnter and drop below.
        DropTarget dropTarget = new DropTarget(this, acceptableActions, this, true);
        dropTarget.setDefaultActions(DnDConstants.ACTION_COPY);
        flavor = new DataFlavor[1];
        flavor[LIST_FLAVOR] = DataFlavor.javaFileListFlavor;
        
        initializeUI();
        setupMenus();
        
    }
    
    /**
     * Builds one centred row of controls above the scrolling display panel.
     */
    private void initializeUI() {
        
        JPanel controlPanel = new JPanel();
        controlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
        
        layerComboBox = new JComboBox();
        layerComboBox.addActionListener(this);
        
        resetButton = new JButton(AboutTab.A_B_C_D("Sergq"));
        resetButton.addActionListener(this);
        
        // The combo box and reset button take the same Dimension, so both get the reset button's
        // preferred size; with minimum, maximum and preferred all equal, BoxLayout cannot stretch
        // either of them.
        Dimension d = resetButton.getPreferredSize();
        d.width = Math.max(d.width, resetButton.getPreferredSize().width);
        
        layerComboBox.setSize(d); 
        layerComboBox.setMinimumSize(d); 
        layerComboBox.setMaximumSize(d); 
        layerComboBox.setPreferredSize(d);
        
        resetButton.setSize(d);
        resetButton.setMinimumSize(d); 
        resetButton.setMaximumSize(d); 
        resetButton.setPreferredSize(d);
        
        // The stored zoom is a factor and the slider works in percent, so a saved 0.75 becomes
        // slider value 75.
        double zoom = userPrefs.getDouble(AboutTab.A_B_C_D("0Om{}+Fs}Pdhj\\hkhua=o{z{"), displayPanel.getZoom());
        zoomSlider = new JSlider(JSlider.HORIZONTAL, 1, 200, (int)(zoom * 100.0));
        zoomSlider.addChangeListener(this);
        
        //Create the label table
        Dictionary labelTable = new Hashtable();
        // Labels are keyed by slider value; each value here is a point on the 1 to 200 scale set
        // above.
        labelTable.put(0, new JLabel(AboutTab.A_B_C_D("2")));
        labelTable.put(100, new JLabel(AboutTab.A_B_C_D("223")));
        labelTable.put(200, new JLabel(AboutTab.A_B_C_D("323")));
        zoomSlider.setLabelTable(labelTable);

        zoomSlider.setMajorTickSpacing(50);

        zoomSlider.setPaintLabels(true);
        zoomSlider.setPaintTicks(true);
        zoomSlider.setPaintTrack(true);
        // The change listener is already registered, so if this value differs from the one read
        // from preferences, the change passes through stateChanged, which writes 1.0 to
        // preferences and to the display panel.
        zoomSlider.setValue(100);
        
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        
        // Glue at both ends keeps the fixed-size controls centred as the frame is resized, while
        // the struts keep 5 pixel gaps between them.
        controlPanel.add(Box.createHorizontalGlue());
        controlPanel.add(layerComboBox);
        controlPanel.add(Box.createHorizontalStrut(5));
        controlPanel.add(zoomSlider);
        controlPanel.add(Box.createHorizontalStrut(5));
        controlPanel.add(resetButton);
        controlPanel.add(Box.createHorizontalGlue());
        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(controlPanel, AboutTab.A_B_C_D("Toxxm"));
        // The control row and the scroll pane go into two different BorderLayout regions, chosen
        // by the constraint strings passed here.
        mainPanel.add(new CutFileScrollPane(displayPanel, 20, 30), AboutTab.A_B_C_D("Demxbx"));

        add(mainPanel);
        
    }
    
    /**
     * Every menu item registers this frame as its listener, so actionPerformed must be able to
     * recognise each field created here by reference.
     */
    private void setupMenus() {
        
        JMenuBar menuBar = new JMenuBar();
        
        JMenu fileMenu = new JMenu(AboutTab.A_B_C_D("Giog"));
        fileOpenMenuItem = new JMenuItem(AboutTab.A_B_C_D("Prhn%GttOago"), KeyEvent.VK_O);
        fileOpenMenuItem.addActionListener(this);
        fileCloseMenuItem = new JMenuItem(AboutTab.A_B_C_D("Dnnqb"), KeyEvent.VK_C);
        fileCloseMenuItem.addActionListener(this);
        fileExitMenuItem = new JMenuItem(AboutTab.A_B_C_D("Fzlx"), 120);
        fileExitMenuItem.addActionListener(this);
        
        fileMenu.add(fileOpenMenuItem);
        fileMenu.add(fileCloseMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(fileExitMenuItem);
        
        menuBar.add(fileMenu);
        
        JMenu editMenu = new JMenu(AboutTab.A_B_C_D("Fflx"));
        // Both crop toggles start checked; actionPerformed passes the checkbox state straight to
        // the display panel each time one is clicked.
        editToggleEntireMenuItem = new JCheckBoxMenuItem(AboutTab.A_B_C_D("Tjnu%Kuopaeka.N{eX|\u0080r"));
        editToggleEntireMenuItem.addActionListener(this);
        editToggleEntireMenuItem.setSelected(true);
        editToggleCropMenuItem = new JCheckBoxMenuItem(AboutTab.A_B_C_D("Tjnu%Guiy*Lzjm"));
        editToggleCropMenuItem.addActionListener(this);
        editToggleCropMenuItem.setSelected(true);
        editMenu.add(editToggleEntireMenuItem);
        editMenu.add(editToggleCropMenuItem);
        
        menuBar.add(editMenu);
        
        JMenu viewMenu = new JMenu(AboutTab.A_B_C_D("Wihu"));
        viewRotate0MenuItem = new JRadioButtonMenuItem(AboutTab.A_B_C_D("Sowcqa'8"));
        viewRotate0MenuItem.addActionListener(this);
        viewRotate0MenuItem.setSelected(true);
        viewRotate90MenuItem = new JRadioButtonMenuItem(AboutTab.A_B_C_D("Sowcqa'?9"));
        viewRotate90MenuItem.addActionListener(this);
        viewRotate180MenuItem = new JRadioButtonMenuItem(AboutTab.A_B_C_D("Sowcqa'71:"));
        viewRotate180MenuItem.addActionListener(this);
        viewRotate270MenuItem = new JRadioButtonMenuItem(AboutTab.A_B_C_D("Sowcqa'6@:"));
        viewRotate270MenuItem.addActionListener(this);
        viewMenu.add(viewRotate0MenuItem);
        viewMenu.add(viewRotate90MenuItem);
        viewMenu.add(viewRotate180MenuItem);
        viewMenu.add(viewRotate270MenuItem);
        
        // The ButtonGroup makes the four rotation items mutually exclusive; each click still
        // reaches actionPerformed, which recomputes the transform from the current cut file.
        ButtonGroup group = new ButtonGroup();
        group.add(viewRotate0MenuItem);
        group.add(viewRotate90MenuItem);
        group.add(viewRotate180MenuItem);
        group.add(viewRotate270MenuItem);
        
        menuBar.add(viewMenu);
        
        setJMenuBar(menuBar);
        
    }

    /**
     * Dispatches on the event source by reference, so only the fields built in initializeUI and
     * setupMenus are handled and any other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == layerComboBox) {
            // The combo box holds the CutLayer objects added by loadCutFile, so the selected item
            // can be cast straight back to a layer.
            CutLayer layer = (CutLayer)layerComboBox.getSelectedItem();
            displayPanel.setActiveLayer(layer);
        } else if (e.getSource() == fileOpenMenuItem) {
            OnyxFileChooser ofc = new OnyxFileChooser(this, null);
            if (ofc.showOpenDialog()) {
                loadCutFile(ofc.getSelectedFile());
            }
        } else if (e.getSource() == fileCloseMenuItem) {
            if (displayPanel != null) {
                // The crop region is cleared before the file, so no region left over from the
                // closed file is applied to the next one.
                displayPanel.setCropRegion(null);
                displayPanel.setCutFile(null);
            }
            layerComboBox.removeAllItems();
        } else if (e.getSource() == fileExitMenuItem) {
            // Hides and disposes the frame before ending the JVM with status 0.
            setVisible(false);
            dispose();
            System.exit(0);
        } else if (e.getSource() == editToggleEntireMenuItem) {
            if (editToggleEntireMenuItem.isSelected()) {
                displayPanel.showOriginalFile(true);
            } else {
                displayPanel.showOriginalFile(false);
            }
        } else if (e.getSource() == editToggleCropMenuItem) {
            if (editToggleCropMenuItem.isSelected()) {
                displayPanel.showCroppedFile(true);
            } else {
                displayPanel.showCroppedFile(false);
            }
        } else if (e.getSource() == viewRotate0MenuItem) {
            // Calculate the view transform for the display panel
            AffineTransform rotateTransform = CutFileUtils.calculateRotateTransform(ICutterDriver.Rotate.ROTATE_0, displayPanel.getCutFile());
            displayPanel.setTransform(rotateTransform);
        } else if (e.getSource() == viewRotate90MenuItem) {
            // Calculate the view transform for the display panel
            AffineTransform rotateTransform = CutFileUtils.calculateRotateTransform(ICutterDriver.Rotate.ROTATE_90, displayPanel.getCutFile());
            displayPanel.setTransform(rotateTransform);
        } else if (e.getSource() == viewRotate180MenuItem) {
            // Calculate the view transform for the display panel
            AffineTransform rotateTransform = CutFileUtils.calculateRotateTransform(ICutterDriver.Rotate.ROTATE_180, displayPanel.getCutFile());
            displayPanel.setTransform(rotateTransform);
        } else if (e.getSource() == viewRotate270MenuItem) {
            // Calculate the view transform for the display panel
            AffineTransform rotateTransform = CutFileUtils.calculateRotateTransform(ICutterDriver.Rotate.ROTATE_270, displayPanel.getCutFile());
            displayPanel.setTransform(rotateTransform);
        }
    }
    
    /**
     * Reads the file by absolute path, shows it, then lists its layers for selection.
     */
    public void loadCutFile(File file) {
        CutFile cutFile = CutFileXMLUtils.readXML(file.getAbsolutePath(), null);
        if (displayPanel != null) {
            // Setting the file on the panel before refilling the combo box means the panel already
            // holds this file when the combo box reports its newly selected layer back to
            // actionPerformed.
            displayPanel.setCutFile(cutFile);
        }
        // Add layers from cut file to combo box
        layerComboBox.removeAllItems();
        for (CutLayer layer : cutFile.getLayers()) {
            layerComboBox.addItem(layer);
        }
    }
    
    /**
     * Starts the viewer as a standalone 500 by 500 window that ends the program when closed.
     */
    public static void main(String args[]) {
        CutFileViewer viewer = new CutFileViewer();
        viewer.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        viewer.setSize(500, 500);
        viewer.setVisible(true);
    }

    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == zoomSlider) {
            // Converts slider percent to a zoom factor, for example 150 becomes 1.5, and stores it
            // under the same preference key read in initializeUI.
            double zoom = ((double)zoomSlider.getValue()) / 100.0;
            userPrefs.putDouble(AboutTab.A_B_C_D("0Om{}+Fs}Pdhj\\hkhua=o{z{"), zoom);
            displayPanel.setZoom(zoom);
        }
    }

    /**
     * Screens a drag before the drop: on Windows it reads the dragged file list and accepts only
     * when exactly one path ends with the expected suffix; on other systems any supported flavour
     * is accepted at once.
     */
    public void dragEnter(DropTargetDragEvent event)
    {
        try {
            for (int f=0; f<flavor.length; f++) {
                if (event.isDataFlavorSupported(flavor[f])) {
                
                    // The transfer data is only inspected on Windows; elsewhere the drag is accepted as is.
                    if (SystemUtils.isWindows()) {
                        Object data = event.getTransferable().getTransferData(flavor[f]);
                        
                        if (data != null) {
                            if (f == LIST_FLAVOR) {
                                List<File> files = (List<File>) data;
                                if (files.get(0) instanceof File) {
                                    boolean accepted = false;
                                    // Count the files whose path ends with the expected suffix
                                    int count = 0;
                                    for (int i=0; i<files.size(); i++) {
                                        File file = files.get(i);
                                        String path = file.getAbsolutePath();
                                        // The path is lower-cased first, so the suffix match
                                        // ignores case.
                                        if (path.toLowerCase().endsWith(AboutTab.A_B_C_D("/zpp"))) {
                                            accepted = true;
                                            count++;
                                        }
                                    }
                                    // Requiring count to be exactly 1 means that dragging two
                                    // matching files together, count 2, is rejected, as is a drag
                                    // with no match.
                                    if (accepted && count == 1) {
                                        event.acceptDrag(acceptableActions);
                                    } else {
                                        event.rejectDrag();
                                    }
                                    return;
                                }
                            }
                            // A null list or a non-list flavour leaves the loop, so control
                            // reaches the final rejectDrag.
                            break;
                        }
                    } else {
                        event.acceptDrag(acceptableActions);
                        return;
                    }
                }
            }
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no flavour matches, the data is unusable or reading it throws.
        event.rejectDrag();
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * Accepts the drop first, then checks the dropped list and loads each file whose name ends
     * with the expected suffix.
     */
    public void drop(DropTargetDropEvent event) {
        Object data = null;
        try {
            for (int f=0; f<flavor.length; f++) {
                if (event.isDataFlavorSupported(flavor[f])) {
                    // The drop is accepted before the transfer data is read; the check further
                    // down can still reject it.
                    event.acceptDrop(acceptableActions);

                    data = event.getTransferable().getTransferData(flavor[f]);

                    if (data != null) { 
                        if (f == LIST_FLAVOR) {
                            List files = (List) data;
                            if (files.get(0) instanceof File) {

                                boolean accepted = false;
                                // Accept if any file has the expected suffix, is a directory or is a supported type
                                for (int i=0; i<files.size(); i++) {
                                    File file = (File)files.get(i);
                                    String path = file.getAbsolutePath();
                                    // This acceptance test compares the full path
                                    // case-sensitively, while the loading loop below compares the
                                    // lower-cased file name.
                                    if (path.endsWith(AboutTab.A_B_C_D("/zpp"))) {
                                        accepted = true;
                                    } else if (file.isDirectory() || FileType.isSupported(path)) {
                                        accepted = true;
                                    }
                                }

                                if (!accepted) {
                                    event.rejectDrop();
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (UnsupportedFlavorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If reading the data threw or no flavour matched, data is still null and nothing is
        // loaded.
        List files = (List) data;

        if (files != null) {
            List<File> filesList = new LinkedList<File>();

            for (int i=0; i<files.size(); i++) {
                File file = (File)files.get(i);
                // Each matching file is loaded in turn, and loadCutFile replaces the panel's file
                // every time, so after several matches the last one in the list stays on screen.
                if (file.getName().toLowerCase().endsWith(AboutTab.A_B_C_D("/zpp"))) {
                    loadCutFile(file);
                }
            }
        }
    }
}
