/*
 * Asks the user for a print size whose width and height can each be left unset, and keeps a
 * newest-first list of earlier sizes in an XML file. The constructor builds the spinners,
 * checkboxes and history combo; setDataStore then loads the list, or writes an empty one, and
 * fills the combo. Picking a history entry copies it into the spinners and snaps the combo back to
 * its first prompt item. accept turns each checked spinner into whole millimetres, with -1 for an
 * unchecked side, and moves that size to the front of the saved list; cancel reports (-1, -1). The
 * updating flag mutes actionPerformed while the combo is being refilled.
 */
package onyx.framework.controls.dialogs;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import onyx.framework.controls.WrappingEditorPane;
import onyx.framework.controls.comboboxes.WideComboBox;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

@LanguageResourceKey("framework/controls/dialogs")
public class SetImageSizeDialog extends BasicDialog implements BasicDialog.DialogListener, ActionListener
{   
    /**
     * Folder holding the history file; it stays null with the no-arg constructor, and new
     * File(null, name) then resolves the name on its own.
     */
    private File storeRoot;
    private static final String DATA_OBJECT_NAME = "";
    /**
     * Lower bound in millimetres for both spinners; it is read before initializeUI, which applies
     * it.
     */
    private double smallestPrintSize;
    private JCheckBox widthCheckBox;
    private JCheckBox heightCheckBox;
    private InchEdit widthSpinner;
    private InchEdit heightSpinner;
    /**
     * Never added to the view; SizeData.toString uses it to format millimetre values in the same
     * units and precision as the spinners.
     */
    private InchEdit formatEdit;
    private WideComboBox previousSizesCombo;
    /**
     * History, newest first; each Dimension holds whole millimetres and uses -1 for a side that
     * was left unset.
     */
    ArrayList<Dimension> previousSizes;
    private JCheckBox dontShow;
    /**
     * Null until accept or cancel runs.
     */
    private Dimension selectedSize;
    /**
     * True while code itself fills the combo, whose removeAllItems and addItem calls can fire
     * action events that must not be handled as user picks.
     */
    private boolean updating;
    
    public SetImageSizeDialog()
    {
        // Called through super because this class overrides setAcceptVisible as a no-op, which
        // leaves Accept as the only button ever shown.
        super.setAcceptVisible(true);
        setAcceptText(getString(Listener.A_B_C_D("")));
        setDefaultButton(0);
        setButtonPanelColor(Customizer.getInstance().getColor(Listener.A_B_C_D("")));
        setListener(this);
        setTitle(getString(Listener.A_B_C_D("")));
        setWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                cancel();
            }
        });
        // Must run before initializeUI, which reads this value for the spinner minimums;
        // Double.parseDouble throws if the property is missing or not a number.
        smallestPrintSize = Double.parseDouble(OnyxApp.getProperty(Listener.A_B_C_D(""),
            Listener.A_B_C_D("")));
        previousSizes = new ArrayList<Dimension>();
        
        // Created before setDisplayUnits, which gives it the same units and precision as the
        // spinners.
        formatEdit = new InchEdit();
        
        initializeUI();
        
        setDisplayUnits();
    }
    
    /**
     * Creates a SetImageSizeDialog.
     *
     * @param storeRoot     a folder in which this dialog keeps a file with the
     *                      previous 10 printed sizes
     */
    public SetImageSizeDialog(File storeRoot)
    {
        // The UI must exist before setDataStore, because load fills previousSizesCombo.
        this();
        
        setDataStore(storeRoot);
    }
    
    /**
     * Creates the UI for this dialog.
     */
    private void initializeUI()
    {
        widthCheckBox = new JCheckBox(getString(Listener.A_B_C_D("")));
        widthCheckBox.setOpaque(false);
        widthCheckBox.setFocusable(false);
        widthCheckBox.addActionListener(this);
        
        heightCheckBox = new JCheckBox(getString(Listener.A_B_C_D("")));
        heightCheckBox.setOpaque(false);
        heightCheckBox.setFocusable(false);
        heightCheckBox.addActionListener(this);
        
        widthSpinner = new InchEdit();
        widthSpinner.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        widthSpinner.setOpaque(false);
        widthSpinner.setmmMinimum(smallestPrintSize);
        widthSpinner.setEnabled(false);
        heightSpinner = new InchEdit();
        heightSpinner.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        heightSpinner.setOpaque(false);
        heightSpinner.setmmMinimum(smallestPrintSize);
        heightSpinner.setEnabled(false);
        // Keeps the spinner's natural height but fixes the width at 100 pixels, and both spinners
        // share that one size.
        Dimension size = widthSpinner.getPreferredSize();
        size.width = 100;
        widthSpinner.setMaximumSize(size);
        widthSpinner.setPreferredSize(size);
        heightSpinner.setMaximumSize(size);
        heightSpinner.setPreferredSize(size);
        
        previousSizesCombo = new WideComboBox();
        previousSizesCombo.setOpaque(false);
        previousSizesCombo.setFocusable(false);
        previousSizesCombo.setMaximumRowCount(6);
        previousSizesCombo.addActionListener(this);
        
        dontShow = new JCheckBox(getString(Listener.A_B_C_D("")));
        dontShow.setOpaque(false);
        dontShow.setFocusPainted(false);
        
        JPanel spinners = new JPanel(new SpringLayout());
        spinners.add(widthCheckBox);
        spinners.add(widthSpinner);
        spinners.add(heightCheckBox);
        spinners.add(heightSpinner);
        // Two rows by two columns, each checkbox beside its spinner.
        SpringUtilities.makeCompactGrid(spinners, 2, 2, 0, 10, 8, 10);
        
        JPanel mainPanel = new JPanel(new StackedBorderLayout());
        mainPanel.add(dontShow, Listener.A_B_C_D(""));
        
        JPanel infoPanel = new JPanel(new StackedBorderLayout());
        infoPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        WrappingEditorPane info = new WrappingEditorPane(Listener.A_B_C_D(""),
            getString(Listener.A_B_C_D("")), infoPanel);
        info.setEditable(false);
        info.setOpaque(false);
        infoPanel.add(new JLabel(getString(Listener.A_B_C_D(""))), Listener.A_B_C_D(""));
        infoPanel.add(spinners, Listener.A_B_C_D(""));
        infoPanel.add(new JLabel(getString(Listener.A_B_C_D(""))), Listener.A_B_C_D(""));
        infoPanel.add(Box.createVerticalStrut(5), Listener.A_B_C_D(""));
        infoPanel.add(previousSizesCombo, Listener.A_B_C_D(""));
        infoPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));
        infoPanel.add(mainPanel, Listener.A_B_C_D(""));
        
        setView(infoPanel);
    }
    
    /**
     * Specify the folder in which to save the list of previous image print
     * sizes.
     *
     * @param storeRoot     a folder in which to save the previous sizes file
     */
    private void setDataStore(File storeRoot)
    {
        this.storeRoot = storeRoot;
        
        // An existing file is read into the list and the combo; otherwise the still-empty list is
        // written so the file exists for later saves.
        File oldSizesFile = new File(this.storeRoot, Listener.A_B_C_D(""));
        if(oldSizesFile.exists()) load(oldSizesFile);
        else save(oldSizesFile);
    }
    
    /**
     * Fill the payload of the dialog from an xml file.
     *
     * @param file      the xml file that the payload comes from
     */    
    private void load(File file)
    {
        if(file == null) return;
        // Reading starts with no type allowed, then permits only null, primitives, ArrayList and
        // Dimension, so anything else in the file makes readObject fail.
        XStream serializer = new XStream();
        serializer.addPermission(NoTypePermission.NONE);
        serializer.addPermission(NullPermission.NULL);
        serializer.addPermission(PrimitiveTypePermission.PRIMITIVES);
        serializer.allowTypes(new Class[] { ArrayList.class, Dimension.class });
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            ObjectInputStream loader = serializer.
                createObjectInputStream(fis);
            // Replaces the whole list with the file's contents.
            previousSizes = (ArrayList<Dimension>)loader.readObject();
            if(previousSizes != null)
            {
                // Stops actionPerformed from acting on events fired while the items below are
                // replaced.
                updating = true;
                previousSizesCombo.removeAllItems();
                // The first item is a prompt string rather than a SizeData, so selecting it does
                // nothing in actionPerformed.
                previousSizesCombo.addItem(getString(Listener.A_B_C_D("")));
                for(Dimension size : previousSizes)
                {
                    SizeData data = new SizeData(size.width, size.height);
                    previousSizesCombo.addItem(data);
                }
                updating = false;
            }
        }
        catch(Exception e)
        {
            // Any failure while reading is only logged, and previousSizes keeps its earlier
            // contents.
            ErrorLog.getInstance().logError(e.getMessage());
        }
        finally
        {
            if(fis != null)
            {
                try
                {
                    // A failure to close is ignored.
                    fis.close();
                }
                catch(IOException e)
                {}
            }
        }
    }

    /**
     * Save the status of this dialog.
     *
     * @param file      the xml file to save to
     */        
    private void save(File file)
    {
        if(file == null) return;
        // Writing needs no type permissions; only reading is restricted.
        XStream serializer = new XStream();
        PrintWriter writer = null;
        try
        {
            if(!file.exists()) file.createNewFile();
            writer = new PrintWriter(file);
            ObjectOutputStream saver = serializer.
                createObjectOutputStream(writer, Listener.A_B_C_D(""));
            saver.writeObject(previousSizes);
            // Closing the object stream writes the end of the XML document before the writer
            // itself is closed.
            saver.close();
        }
        catch(IOException e)
        {
            ErrorLog.getInstance().logError(e.getMessage());
        }
        finally
        {
            if(writer != null) writer.close();
        }
    }
    
    /**
     * Use the applications preference for units to display the spinners.
     */
    private void setDisplayUnits()
    {
        // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
        // inches are the default.
        boolean useCm = Boolean.parseBoolean(OnyxApp.getProperty(Listener.A_B_C_D(""),
            Listener.A_B_C_D("")));
        if(useCm)
        {
            widthSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            heightSpinner.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
            formatEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        }
        else
        {
            widthSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            heightSpinner.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
            formatEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        }
        
        // Integer.parseInt throws if this property is missing or not a whole number.
        int fractionDigits = Integer.parseInt(OnyxApp.getProperty(Listener.A_B_C_D(""),
            Listener.A_B_C_D("")));
        widthSpinner.setPrecision(fractionDigits);
        heightSpinner.setPrecision(fractionDigits);
        formatEdit.setPrecision(fractionDigits);
    }
    
    /**
     * Returns true if the user selected the don't-show checkbox.
     */
    public boolean dontShowSelected()
    {
        return dontShow.isSelected();
    }
    
    /**
     * Returns the selected size.
     */
    public Dimension getSelectedSize()
    {
        return selectedSize;
    }
    
    /**
     * Retrieves a string from its resource file.
     */
    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(SetImageSizeDialog.class, key);
    }
    
    /**
     * Process an action event.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Ignores events caused by load refilling the combo.
        if(updating) return;

        if(e.getSource().equals(widthCheckBox))
        {
            // Unchecking only disables the spinner and keeps its value, but accept ignores that
            // side.
            widthSpinner.setEnabled(widthCheckBox.isSelected());
        }
        else if(e.getSource().equals(heightCheckBox))
        {
            heightSpinner.setEnabled(heightCheckBox.isSelected());
        }
        else if(e.getSource().equals(previousSizesCombo))
        {
            // The prompt string at index 0 is not a SizeData, so picking it changes nothing.
            if(previousSizesCombo.getSelectedItem() instanceof SizeData)
            {
                SizeData itemData = (SizeData)previousSizesCombo.getSelectedItem();
                int width = itemData.getWidth();
                int height = itemData.getHeight();
                // A negative side means it was unset in that entry: an entry of (150, -1) checks
                // the width and sets it to 150 mm, and it unchecks and disables the height.
                if(width >= 0)
                {
                    widthSpinner.setmmValue(width);
                    widthSpinner.setEnabled(true);
                    widthCheckBox.setSelected(true);
                }
                else
                {
                    widthSpinner.setEnabled(false);
                    widthCheckBox.setSelected(false);
                }
                if(height >= 0)
                {
                    heightSpinner.setmmValue(height);
                    heightSpinner.setEnabled(true);
                    heightCheckBox.setSelected(true);
                }
                else
                {
                    heightSpinner.setEnabled(false);
                    heightCheckBox.setSelected(false);
                }
                // Returning to the prompt lets the same entry be picked again; the action event
                // this fires finds a String and passes through without effect.
                previousSizesCombo.setSelectedIndex(0);
            }
        }
        else
        {
            // Any other source, such as the dialog buttons, goes to BasicDialog.
            super.actionPerformed(e);
        }
    }
    
    /**
     * Accept the dialog.
     */
    public void accept()
    {
        try
        {
            // commitEdit moves typed text into the spinner's value; on a ParseException the last
            // valid value is kept.
            widthSpinner.commitEdit();
        }
        catch(ParseException e)
        {}
        try
        {
            heightSpinner.commitEdit();
        }
        catch(ParseException e)
        {}
        
        int width = -1;
        // Rounds to whole millimetres, so 152.4 mm becomes 152.
        if(widthCheckBox.isSelected()) width = (int)Math.round(widthSpinner.getmmValue());
        int height = -1;
        if(heightCheckBox.isSelected()) height = (int)Math.round(heightSpinner.getmmValue());
        selectedSize = new Dimension(width, height);
        
        // With neither side checked, selectedSize is (-1, -1), the history is untouched and the
        // dialog stays open.
        if(width < 0 && height < 0) return;
        
        File oldSizesFile = new File(storeRoot, Listener.A_B_C_D(""));
        updating = true;
        // Dimension.equals compares width and height, so contains and remove match entries by
        // value.
        if(!previousSizes.contains(selectedSize))
        {
            previousSizes.add(0, selectedSize);
            // A list of ten grows to eleven, and the entry at index 10, the oldest, is dropped.
            if(previousSizes.size() > 10) previousSizes.remove(10);
            save(oldSizesFile);
        }
        else
        {
            // A size already in the list is moved to the front rather than stored twice.
            previousSizes.remove(selectedSize);
            previousSizes.add(0, selectedSize);
            save(oldSizesFile);
        }
        updating = false;
        
        dispose();
    }
    
    /**
     * Cancel the dialog.
     */
    public void cancel()
    {
        // The same (-1, -1) that accept leaves when nothing is checked; closing the window also
        // lands here.
        selectedSize = new Dimension(-1, -1);
        dispose();
    }
    
    /**
     * Show help.
     */
    public void help()
    {}
    
    // The button visibility is fixed by the constructor.
    public void setAcceptVisible(boolean yes)
    {}
        
    /**
     * Ignored, and the constructor never shows the cancel or help button; closing the window is
     * the way to cancel.
     */
    public void setCancelVisible(boolean yes)
    {}
        
    public void setHelpVisible(boolean yes)
    {}
    
    /**
     * Item type of the history combo; it is an inner class so toString can use the dialog's
     * formatEdit and getString.
     */
    private class SizeData
    {
        private int width, height;
        
        public SizeData(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
        
        public int getWidth()
        {
            return width;
        }
        
        public int getHeight()
        {
            return height;
        }
        
        public String toString()
        {
            // The shared formatEdit is set to the width, read, then set to the height, so the
            // order of these steps matters.
            formatEdit.setmmValue(width);
            String widthText = formatEdit.toString();
            formatEdit.setmmValue(height);
            String heightText = formatEdit.toString();
            // A negative side is shown with a resource text instead of a number.
            return getString(Listener.A_B_C_D("")) + Listener.A_B_C_D("") +
                (width < 0 ? getString(Listener.A_B_C_D("")) : widthText) + Listener.A_B_C_D("") +
                getString(Listener.A_B_C_D("")) + Listener.A_B_C_D("") + (height < 0 ? getString(Listener.A_B_C_D("")) : heightText);
        }
    }
}
