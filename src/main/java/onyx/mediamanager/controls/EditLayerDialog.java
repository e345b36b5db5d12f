/*
 * Builds and runs a dialog that edits one PassInfo: its name, a set of color checkboxes, a flip
 * checkbox and a three-way printing choice, all packed into the pass's integer value as bit flags.
 * The constructor takes an existing pass or creates one with a unique name, derives the color rows
 * from the media's ink color space plus any spot colors, sets every control from the pass's bits
 * and shows the dialog. Button events go through actionPerformed, and accept checks the name
 * against the other passes before rebuilding the value and writing name and value back into the
 * same PassInfo. Callers then read the outcome through okPressed and getPassInfo.
 */
package onyx.mediamanager.controls;

import static onyx.mediamanager.MainMenuButtonInfo.A_B_C_D;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import onyx.framework.color.colorspace.CMYColorSpace;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.color.colorspace.CMYKGBColorSpace;
import onyx.framework.color.colorspace.CMYKOBColorSpace;
import onyx.framework.color.colorspace.CMYKOColorSpace;
import onyx.framework.color.colorspace.CMYKOGBColorSpace;
import onyx.framework.color.colorspace.CMYKOGColorSpace;
import onyx.framework.color.colorspace.CMYKRBColorSpace;
import onyx.framework.color.colorspace.CMYKRColorSpace;
import onyx.framework.color.colorspace.CMYKRGBColorSpace;
import onyx.framework.color.colorspace.KColorSpace;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.SpotColorSpace;
import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.controls.checkboxes.CheckboxList;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.PassInfo;

@LanguageResourceKey("mediamanager/controls")
public class EditLayerDialog extends BasicDialog implements BasicDialog.DialogListener {

    /**
     * The pass being edited; accept changes this object in place rather than making a new one.
     */
    private PassInfo passInfo;
    /**
     * Every pass the edited one is checked against for name clashes; the edited pass is skipped by
     * reference, not by name.
     */
    private ArrayList<PassInfo> passInfoList;
    /**
     * Color rows in display order: row x of colorList is element x here, which accept relies on
     * when it reads each row's mask.
     */
    private Vector<ColorItem> colorItemList;
    private JTextField layerName;
    private JButton selectAllButton;
    private JButton deselectAllButton;
    private JCheckBox flipLayerButton;
    private CheckboxList colorList;
    private JComboBox printingCombo;
    /**
     * Becomes true only once accept passes the name check, so cancel, closing early or the
     * empty-color case all leave it false.
     */
    private boolean okPressed = false;
    /**
     * Only the 0x8000000 bit of the original value; accept starts from it, so that bit survives
     * editing while every other bit is rebuilt from the controls.
     */
    private int marks;


    /**
     * Everything happens here, including showing the dialog, so the result is ready to read
     * through okPressed and getPassInfo once construction returns; a null pass means a new one is
     * created.
     */
    public EditLayerDialog(Component theParent, PassInfo thePass, ArrayList<PassInfo> passes, IMedia mediaObject)
    {
        super(theParent, true);
        setTitle(getString(A_B_C_D("")));
        
        setIconsOnButtons(false);
        setResizable(true);
        setAcceptVisible(true);
        setCancelVisible(true);
        setDefaultButton(0);
        // accept and cancel call dispose themselves, which lets accept keep the dialog open when
        // the name clashes.
        setDisposeOnAction(false);
        this.setListener(this);

        passInfoList = passes;

        // A new pass needs a name that no entry in passes already uses, ignoring case.
        if (thePass == null)
        {
            // Do this up front so that we can determine if its a unique name
            // later on...
            boolean unique = false;
            String baseName = getString(A_B_C_D(""));
            String layerName = baseName;

            int num = 1;
            // Tries the base name, then appends 1, 2, 3 and so on; if the base name and the first
            // suffixed name are both taken, the loop ends on the name with suffix 2.
            while (!unique)
            {
                unique = true;
                for (PassInfo passInfo1 : passes)
                {
                    // Any case-insensitive match sets unique to false, so names that differ only
                    // in letter case count as duplicates.
                    if (passInfo1.getID().compareToIgnoreCase(layerName) == 0)
                    {
                        unique = false;
                    }
                }

                if (!unique)
                {
                    layerName = baseName + A_B_C_D("") + (num++);
                }
            }

            
            // The new pass starts with the 0x8000000 and 0x4000000 bits and no color bits; it is
            // not added to passes here.
            thePass = new PassInfo(A_B_C_D(""), 0x8000000 | 0x4000000,
                                                layerName);
        }
        this.marks = thePass.getValue() & 0x8000000;
        passInfo = thePass;

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        mainPanel.setLayout(new StackedBorderLayout());

        JLabel nameLabel = new JLabel(getString(A_B_C_D("")));
        nameLabel.setAlignmentX(LEFT_ALIGNMENT);
        layerName = new JTextField(passInfo.getID());
        JPanel nameTextPanel = new JPanel();
        nameTextPanel.setLayout(new BoxLayout(nameTextPanel, BoxLayout.X_AXIS));
        nameTextPanel.add(layerName);
        nameTextPanel.add(Box.createHorizontalGlue());

        JLabel colorLabel = new JLabel(getString(A_B_C_D("")));
        colorLabel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel colorChoicePanel = new JPanel();
        colorChoicePanel.setLayout(new StackedBorderLayout());
        colorChoicePanel.setAlignmentX(LEFT_ALIGNMENT);

        JPanel colorListPanel = new JPanel();
        colorListPanel.setLayout(new StackedBorderLayout());

        colorList = new CheckboxList();

        JScrollPane scrollPane = new JScrollPane(colorList);
        scrollPane.setPreferredSize(new Dimension(150, 180));
        colorListPanel.add(scrollPane, A_B_C_D(""));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));

        selectAllButton = createButton(getString(A_B_C_D("")));
        deselectAllButton = createButton(getString(A_B_C_D("")));
        flipLayerButton = new JCheckBox(getString(A_B_C_D("")));
        flipLayerButton.addActionListener(this);
        // The checkbox starts from isFlipped; accept encodes it back as the 0x1000000 bit.
        flipLayerButton.setSelected(passInfo.isFlipped());

        // All three controls get the widest preferred width and the select button's preferred
        // height, and setButtonSize fixes minimum and maximum too, so BoxLayout gives them one
        // common width instead of stretching or shrinking any of them.
        Dimension dim = selectAllButton.getPreferredSize();
        dim.width = Math.max(dim.width, deselectAllButton.getPreferredSize().width);
        dim.width = Math.max(dim.width, flipLayerButton.getPreferredSize().width);
        setButtonSize(selectAllButton, dim);
        setButtonSize(deselectAllButton, dim);
        setButtonSize(flipLayerButton, dim);

        
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(selectAllButton);
        buttonPanel.add(Box.createVerticalStrut(10));
        buttonPanel.add(deselectAllButton);
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(flipLayerButton);

        colorChoicePanel.add(colorListPanel, A_B_C_D(""));
        colorChoicePanel.add(buttonPanel, A_B_C_D(""));

        JLabel printingLabel = new JLabel(getString(A_B_C_D("")));
        printingLabel.setAlignmentX(LEFT_ALIGNMENT);
        printingCombo = new JComboBox<>();
        printingCombo.setAlignmentX(LEFT_ALIGNMENT);
        printingCombo.addItem(getString(A_B_C_D("")));
        printingCombo.addItem(getString(A_B_C_D("")));
        printingCombo.addItem(getString(A_B_C_D("")));
        printingCombo.setSelectedIndex(0);

        // Index 1 when both isCleared and isFilled hold, index 2 when only isFilled holds,
        // otherwise index 0 stays selected; accept maps these indices back to bits.
        if (thePass.isCleared() && thePass.isFilled())
           printingCombo.setSelectedIndex(1);
        else if (thePass.isFilled())
           printingCombo.setSelectedIndex(2);
        
        mainPanel.add(nameLabel, A_B_C_D(""));
        mainPanel.add(nameTextPanel, A_B_C_D(""));
        mainPanel.add(Box.createVerticalStrut(15), A_B_C_D(""));
        mainPanel.add(colorLabel, A_B_C_D(""));
        mainPanel.add(colorChoicePanel, A_B_C_D(""));
        mainPanel.add(Box.createVerticalStrut(15), A_B_C_D(""));
        mainPanel.add(printingLabel, A_B_C_D(""));
        mainPanel.add(printingCombo, A_B_C_D(""));

        colorItemList = new Vector<>();



        // Color rows come only from the media's compatible color space; if it is not an
        // OnxColorSpace, no rows are added and the empty-list message below is shown.
        ColorSpace colorSpace = mediaObject.getInkConfig().getCompatibleColorSpace();
        SpotColorSpace spotColors = null;

        if (colorSpace instanceof OnxColorSpace)
        {
            OnxColorSpace cs = (OnxColorSpace)colorSpace;
            
            // A spot color space wraps a process color space: the process rows come from the
            // backing space, and the spot space is kept for the spot rows added after them.
            if (cs instanceof SpotColorSpace)
            {
                spotColors = (SpotColorSpace)cs;
                cs = (OnxColorSpace)((SpotColorSpace)cs).getBackingColorSpace();
            }

            // This test stands apart from the else-if chain below, so its row is added in addition
            // to whatever that chain adds.
            if (cs instanceof KColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
            }
            if (cs instanceof CMYColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
            }
            else if (cs instanceof CMYKColorSpace)
            {
               // Rows are listed with masks 2, 4, 8 and then 1, so row order is not bit order;
               // each ColorItem carries its own mask so accept does not depend on position.
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
            }
            else if (cs instanceof CMYKRColorSpace)
            {
               // Five-color spaces add mask 16 after the four process masks; six- and seven-color
               // spaces below go on to add 32 and 64.
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
            }
            else if (cs instanceof CMYKOColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
            }
            else if (cs instanceof CMYKGBColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 32, (thePass.getValue() & 0x20) != 0));
            }
            else if (cs instanceof CMYKOBColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 32, (thePass.getValue() & 0x20) != 0));
            }
            else if (cs instanceof CMYKOGColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 32, (thePass.getValue() & 0x20) != 0));
            }
            else if (cs instanceof CMYKRBColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 32, (thePass.getValue() & 0x20) != 0));
            }
            else if (cs instanceof CMYKOGBColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 32, (thePass.getValue() & 0x20) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 64, (thePass.getValue() & 0x40) != 0));
            }
            else if (cs instanceof CMYKRGBColorSpace)
            {
               colorItemList.add(new ColorItem(A_B_C_D(""), 2, (thePass.getValue() & 2) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 4, (thePass.getValue() & 4) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 8, (thePass.getValue() & 8) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 1, (thePass.getValue() & 1) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 16, (thePass.getValue() & 0x10) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 32, (thePass.getValue() & 0x20) != 0));
               colorItemList.add(new ColorItem(A_B_C_D(""), 64, (thePass.getValue() & 0x40) != 0));
            }

            // Spot colors if any
            if (spotColors != null)
            {
                // Only as many spot rows are added as both the color space and the printer's
                // ColorInfo report, taking the smaller count.
                int numMediaColors = spotColors.getNumSpotColors();
                ColorInfo printerColors = mediaObject.getColorInfo();
                if (printerColors != null)
                {
                    int numColors = Math.min(numMediaColors, printerColors.getNumSpotColors());
                    if (numColors > 0)
                    {
                        ArrayList spotDefs = printerColors.getSpotDefinitions();
                        for (int i=0; i<numColors; i++)
                        {
                            SpotDefinition def = (SpotDefinition)spotDefs.get(i);
                            // A spot row's mask is the next bit after the rows already present:
                            // after four process rows the first spot gets 1 << 4 = 16 and the
                            // second 32.
                            int value = 1 << colorItemList.size();
                            colorItemList.add(new ColorItem(def.getName(),
                                                            value,
                                                            (thePass.getValue() & value) != 0));
                        }
                    }
                }
            }
        }

        // With no rows the constructor shows a message and returns before setView and setVisible,
        // so the dialog is never shown and okPressed stays false.
        if (colorItemList.size() == 0)
        {
            new MessageDialog(getString(A_B_C_D("")), A_B_C_D(""), 0, true, false).setVisible(true);
            return;
        }

        // The list is given the same Vector, which keeps list rows and colorItemList indices
        // aligned.
        colorList.setListData(colorItemList);

        for (ColorItem colorItem : colorItemList)
        {
            // ColorItem keeps Object's identity equality, so indexOf returns this item's own
            // position and each row gets its own starting check state.
            colorList.setChecked(colorItemList.indexOf(colorItem), colorItem.isChecked());
        }

        setView(mainPanel);

        // Shown last, after the view is set and every control holds the pass's current state.
        setVisible(true);
    }

    /**
     * Returns the edited object, or the one created in the constructor when it was given null; its
     * name and value change only if accept succeeded.
     */
    public PassInfo getPassInfo()
    {
        return passInfo;
    }

    public boolean okPressed()
    {
        return okPressed;
    }

    /**
     * Looks up localized text keyed by this class, which matches the resource key on the class
     * annotation.
     */
    private String getString(String theKey)
    {
        return ResourceProvider.Factory.getInstance().getString(getClass(), theKey);
    }

    /**
     * Every button made here reports to this dialog's actionPerformed.
     */
    private JButton createButton(String theLabel)
    {
        JButton button = new JButton(theLabel);
        button.addActionListener(this);
        return button;
    }

    /**
     * Setting preferred, current, minimum and maximum size all to the same Dimension fixes the
     * control's size in a BoxLayout.
     */
    private void setButtonSize(AbstractButton theButton, Dimension theDim)
    {
        theButton.setPreferredSize(theDim);
        theButton.setSize(theDim);
        theButton.setMaximumSize(theDim);
        theButton.setMinimumSize(theDim);
    }

    /**
     * Select all and deselect all set every row's check state; all other sources, including the
     * flip checkbox, go on to BasicDialog.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == selectAllButton)
        {
            for (int x=0; x<colorList.getRowCount(); x++)
            {
                colorList.setChecked(x, true);
            }
            // updateUI makes the list repaint with the new check states.
            colorList.updateUI();
        }
        else if (e.getSource() == deselectAllButton)
        {
            for (int x=0; x<colorList.getRowCount(); x++)
            {
                colorList.setChecked(x, false);
            }
            colorList.updateUI();
        }
        else
            super.actionPerformed(e);
    }

    public void accept()
    {

        // Compares the typed text, untrimmed, against every other pass, case-insensitively as the
        // constructor does.
        boolean unique = true;
        String newLayerName = layerName.getText();
        // Check to make sure that we don't have any conflicting layers
        for (PassInfo passInfo1 : passInfoList)
        {
            // don't compare the pass we're editing...
            if (passInfo1 == passInfo)
                continue;

            if (passInfo1.getID().compareToIgnoreCase(newLayerName) == 0)
            {
                unique = false;
            }
        }

        if (unique == false)
        {
            // On a clash the dialog stays open with the name text selected and focused, and
            // nothing in passInfo changes.
            new MessageDialog(getString(A_B_C_D("")), null, 0, true, false).setVisible(true);
            layerName.selectAll();
            layerName.grabFocus();
            return;
        }

        // Set before the value is built; nothing after this point can fail the accept.
        okPressed = true;

        // The value is rebuilt from scratch apart from marks, so a bit that was set before but is
        // no longer shown as checked is dropped.
        int value = marks;

        if (flipLayerButton.isSelected()) {
            value |= 0x1000000;
        }
        // Index 0 adds 0x4000000, index 1 adds 0x4000000 and 0x2000000, index 2 adds 0x2000000;
        // with marks set and index 1, the value starts as 0x8000000 | 0x4000000 | 0x2000000.
        if (printingCombo.getSelectedIndex() == 0) {
            value = value | 0x4000000;
        } else if (printingCombo.getSelectedIndex() == 1) {
            value = value | 0x4000000 | 0x2000000;
        } else if (printingCombo.getSelectedIndex() == 2) {
            value = value | 0x2000000;
        }

        // Each checked row ORs in its own mask; with rows of masks 2 and 16 checked, 0x12 is
        // added.
        for (int x=0; x<colorList.getRowCount(); x++)
        {
            if (colorList.isChecked(x))
            {
                value |= (colorItemList.get(x)).getMask();
            }
        }

        // Name and value are written into the shared PassInfo, so any holder of that reference,
        // including passInfoList, sees the change.
        passInfo.setID(newLayerName);
        passInfo.setValue(value);
        

        dispose();
    }

    /**
     * Closes without touching passInfo, leaving okPressed false.
     */
    public void cancel()
    {
        dispose();
    }

    /**
     * Intentionally does nothing; no help action is handled here.
     */
    public void help()
    {
    }

    /**
     * One row of the color list: the text to show, the bit it stands for in the pass value, and
     * its initial check state.
     */
    private class ColorItem
    {
        private String color;
        private int mask;
        private boolean checked;

        /**
         * The check state is read only once, when the constructor sets the list; later changes are
         * read from colorList, not stored here.
         */
        public ColorItem(String theColor, int theMask, boolean theCheckedFlag)
        {
            color = theColor;
            mask = theMask;
            checked = theCheckedFlag;
        }

        /**
         * Returns the display name given at construction.
         */
        public String toString()
        {
            return(color);
        }

        public int getMask()
        {
            return(mask);
        }

        public boolean isChecked()
        {
            return(checked);
        }
    }
}
