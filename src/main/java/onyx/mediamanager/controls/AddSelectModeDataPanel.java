/*
 * Shows a Swing panel for choosing, for one mode and one CMS type, which calibration (mode data)
 * the mode uses. It also lets the user create a new named calibration and, for ICC only, import a
 * profile file into the mode's repository. setMode calls updateList, which rebuilds the combo from
 * getModeData (the mode's own entries plus ones shared from the media or owned by other modes),
 * makes sure a default exists, selects an item and reports it to the step through CMSSelected. A
 * user's choice in the combo goes through actionPerformed and getCMS, which gives the mode its own
 * copy of data it does not own before making it the default. The currentSelection and
 * createNewCalibration fields carry state between these calls.
 */
package onyx.mediamanager.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import onyx.core.util.UsageReport;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.updates.ModeDataUpdateManager;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.CMSType;
import onyx.printer.ICCProperties;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.printer.modedata.ICCModeData;
import onyx.printer.modedata.ModeDataFactory;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

@LanguageResourceKey("mediamanager/controls")
public class AddSelectModeDataPanel extends TransPanel implements ActionListener
{
    /**
     * Every constructor call overwrites this with its add button's preferred width, so it holds
     * the value from the most recently built panel. It sets the width of the strut beside the
     * import button, plus a 5 pixel gap.
     */
    public static int BUTTON_WIDTH = 0;

    private IMode mode;
    private CMSType type;
    private String titleCMSString;
    private String errorString;
    /**
     * The wrapper selected before the latest user action. The add button path restores it when the
     * new-calibration dialog is cancelled.
     */
    private Object currentSelection;

    /**
     * Told of every selection change through CMSSelected, including null when the combo is left
     * with no selection.
     */
    private ICMSChooserStep step;

    private JComboBox cmsCombo;

    /**
     * Never added to the panel. It gets the same items as cmsCombo so its freshly computed
     * preferred width can be measured, because cmsCombo's preferred size is pinned and no longer
     * follows its items.
     */
    private JComboBox hiddenList;

    private JButton importICCButton;
    private JButton addButton;

    /**
     * When true, updateList leaves the combo with nothing selected and reports null to the step,
     * even if a default exists. It is reset by the first updateList that sees it while firstTime
     * is still set.
     */
    private boolean createNewCalibration = false;
    private boolean firstTime = true;
    /**
     * A field rather than a local so the anonymous dialog listener in importICC can clear it.
     */
    private boolean copyValid;

    /**
     * Builds the combo, the add button and, for ICC only, the import button. The combo stays empty
     * until setMode is called, because updateList is not run here.
     */
    public AddSelectModeDataPanel(ICMSChooserStep step, IMode mode, CMSType cms, String titleCMSString, String errorString)
    {
        this.step = step;
        this.mode = mode;
        type = cms;
        this.titleCMSString = titleCMSString;
        this.errorString = errorString;

        LayoutManager layout = new StackedBorderLayout();
        setLayout(layout);
        
        setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        setOpaque(false);

        cmsCombo = new JComboBox();



        cmsCombo.setOpaque(false);
        // Forces a width of at least 250 pixels and pins minimum, maximum and current size to it,
        // so the empty combo cannot collapse. For example, a preferred width of 120 becomes 250,
        // while 300 stays 300.
        final Dimension size = cmsCombo.getPreferredSize();
        if (size.width < 250) size.width = 250;
        cmsCombo.setSize(size);
        cmsCombo.setMaximumSize(size);
        cmsCombo.setMinimumSize(size);

        cmsCombo.addActionListener(this);
        // Pinning the preferred size stops later items from resizing the combo; updateList widens
        // it through hiddenList instead.
        cmsCombo.setPreferredSize(cmsCombo.getSize());

        hiddenList = new JComboBox();

        addButton = new JButton(ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D("")));
        addButton.setPressedIcon(ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D("")));
        addButton.setContentAreaFilled(false);
        addButton.setBorderPainted(false);
        addButton.setFocusPainted(false);
        addButton.addActionListener(this);
        addButton.setBorder(BorderFactory.createEmptyBorder());
        addButton.setToolTipText(titleCMSString);

        BUTTON_WIDTH = addButton.getPreferredSize().width;

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new StackedBorderLayout(5, 5));

        panel.add(cmsCombo, MainMenuButtonInfo.A_B_C_D(""));
        panel.add(addButton, MainMenuButtonInfo.A_B_C_D(""));

        // importICCButton stays null for every other type, which is why getFocusableComponents and
        // enableComponents test the type before touching it.
        if(cms.equals(CMSType.ICC))
        {
            importICCButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            importICCButton.setOpaque(false);
            importICCButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    importICC();
                }
            });

            panel.add(Box.createVerticalStrut(0), MainMenuButtonInfo.A_B_C_D(""));

            JPanel sPanel = new JPanel();
            sPanel.setOpaque(false);
            sPanel.setLayout(new StackedBorderLayout());
            sPanel.add(importICCButton, MainMenuButtonInfo.A_B_C_D(""));
            sPanel.add(Box.createHorizontalStrut(BUTTON_WIDTH + 5), MainMenuButtonInfo.A_B_C_D(""));
            panel.add(sPanel, MainMenuButtonInfo.A_B_C_D(""));
        }
        add(panel, MainMenuButtonInfo.A_B_C_D(""));
    }

    public void createNewCalibration(boolean enable)
    {
        createNewCalibration = enable;
    }

    public ArrayList<Component> getFocusableComponents() {
        ArrayList<Component> cmps = new ArrayList<Component>();
        cmps.add(cmsCombo);
        if (type.equals(CMSType.ICC)) {
            cmps.add(importICCButton);
        }
        return cmps;
    }

    /** 
     * Sets the enabled state of the components in this panel.
     * @param enable whether to enable the components or disable them 
     */
    public void enableComponents(boolean enable) {
        cmsCombo.setEnabled(enable);
        if (type.equals(CMSType.ICC)) {
            importICCButton.setEnabled(enable);
        }
    }

    /**
     * Any selected item counts as complete; the table and swatch validity are checked separately
     * through tableValid and swatchValid.
     */
    public StepState getState()
    {
        if(cmsCombo.getSelectedItem() != null)
            return StepState.COMPLETED;

        return StepState.INCOMPLETE;
    }

    private IModeData createCMS(String name)
    {
        return mode.createModeData(type, name);
    }

    /**
     * Returns null when nothing is selected. If the selected data belongs to no mode or to another
     * mode, shareModeData makes a copy for this mode, which becomes the default. The list is then
     * rebuilt so the combo shows the mode's own entry, and that rebuild also notifies the step.
     */
    public IModeData getCMS()
    {
        if(cmsCombo.getSelectedItem() != null)
        {
            IModeData ret = ((ModeDataWrapper)cmsCombo.getSelectedItem()).getModeData();
            IMode salt = ret.getMode();

            // if we don't have a private copy, we need to make one
            if(salt == null || !salt.equals(mode))
            {   
                IModeData data = mode.shareModeData(ret);
                mode.setDefaultModeData(data);
                updateList();
                return data;
            }

            return ret;
        }

        return null;
    }

    /**
     * Both validity checks return false when nothing is selected, rather than failing on a missing
     * item.
     */
    public boolean tableValid()
    {
        if(cmsCombo.getSelectedItem() != null)
            return  ((ModeDataWrapper)cmsCombo.getSelectedItem()).getModeData().getTable().isValid();

        return false;
    }

    public boolean swatchValid()
    {
        if(cmsCombo.getSelectedItem() != null)
            return  ((ModeDataWrapper)cmsCombo.getSelectedItem()).getModeData().getSwatch().isValid();

        return false;
    }

    /**
     * Does nothing when no mode has been set, leaving the combo as it was.
     */
    private void updateList()
    {
        if(mode == null)
            return;

        // The listener is detached while items are removed, added and selected, so these changes
        // do not reach actionPerformed and its getCMS path, which can itself call updateList. It
        // is attached again after the selection is set.
        cmsCombo.removeActionListener(this);
        cmsCombo.removeAllItems();
        hiddenList.removeAllItems();

        Collection<ModeDataWrapper> data = getModeData();

        boolean hasMatch = false;

        ModeDataWrapper toSelect = null;
        if(data != null)
        {
            for(ModeDataWrapper mdw : data)
            {
                // If several entries qualify, the last default entry owned by this mode wins.
                if(mdw.isDefault() && mdw.getMode().equals(mode))
                {
                    toSelect = mdw;
                }

                // Only entries owned by this mode set hasMatch; shared or foreign entries alone
                // still lead to a new default being created below.
                if(mdw.getMode() != null && mdw.getMode().equals(mode))
                    hasMatch = true;

                cmsCombo.addItem(mdw);
                hiddenList.addItem(mdw);
            }
        }
        
        // The created calibration uses the type's default unique name and is added to cmsCombo
        // only, not to hiddenList, so it does not take part in the width measurement.
        if(cmsCombo.getItemCount() == 0 || !hasMatch)
        {
            // the mode has no calibration of its own yet, so create a default one
            IModeData cms = createCMS(type.getDefaultUniqueName(mode));
            ModeDataWrapper wrapper = new ModeDataWrapper(cms);
            cmsCombo.addItem(wrapper);
            mode.setDefaultModeData(cms);
            toSelect = wrapper;             
        }

        // With createNewCalibration set, even a freshly created default is not selected, and the
        // step receives null.
        if(toSelect != null && !createNewCalibration)
        {
            cmsCombo.setSelectedItem(toSelect);
            currentSelection = toSelect;
            step.CMSSelected(toSelect.modeData);
        }
        else
        {
            cmsCombo.setSelectedItem(null);
            currentSelection = null;
            step.CMSSelected(null);
        }

        cmsCombo.addActionListener(this);
     
        // This can only widen the combo; a shorter item list never narrows it.
        if(hiddenList.getPreferredSize().getWidth() > cmsCombo.getPreferredSize().getWidth()) {
            cmsCombo.setPreferredSize(hiddenList.getPreferredSize());
        }

        // The flag is cleared on the first pass that sees it, so later rebuilds select normally.
        if(firstTime && createNewCalibration)
        {
            firstTime = false;
            createNewCalibration = false;
        }

        // Applies the same 250 pixel minimum and size pinning as the constructor, now to the
        // possibly widened size.
        final Dimension size = cmsCombo.getPreferredSize();
        if (size.width < 250) size.width = 250;
        cmsCombo.setSize(size);
        cmsCombo.setMaximumSize(size);
        cmsCombo.setMinimumSize(size);

        validate();
        repaint();
    }

    public void setMode(IMode m)
    {
        mode = m;
        updateList();
    }

    /**
     * The add button opens a modal name dialog. On OK it creates the calibration, makes it the
     * default and rebuilds the list, then notifies the step again with the new data. On cancel it
     * puts back the previous selection. A combo change with an item selected takes the second
     * branch.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource().equals(addButton))
        {
            NewCMSDialog dlg = new NewCMSDialog(AddSelectModeDataPanel.this);
            dlg.setVisible(true);

            if(dlg.okPressed())
            {
                IModeData mData = createCMS(dlg.getCMSName());
                mode.setDefaultModeData(mData);
                updateList();
                step.CMSSelected(mData);
            }
            else
                cmsCombo.setSelectedItem(currentSelection);
        }
        else if(e.getSource() == cmsCombo && cmsCombo.getSelectedItem() != null)
        {
            // getCMS may rebuild the list, which is why currentSelection is read from the combo
            // only afterwards.
            IModeData cms = getCMS();
            if(cms == null) return;

            // Only ICC selections are passed to ModeDataUpdateManager; other types just become the
            // mode's default.
            if(cms.getType().equals(CMSType.ICC))
            {
                ModeDataUpdateManager.setModeData(this, CMSType.ICC, cms);
            }

            mode.setDefaultModeData(cms);
            step.CMSSelected(cms);

            currentSelection = cmsCombo.getSelectedItem();
        }
    }

    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
    }

    /**
     * Collects the mode's own entries of this type first. For every type except LNCALB it then
     * adds media-level entries: it skips ones owned by this mode, adds ones owned by another mode
     * unless linked, and adds unowned shared ones only when no collected entry has exactly the
     * same name. For example, if the mode owns "Glossy", an unowned shared "Glossy" is left out
     * but a shared "Matte" is added.
     */
    private ArrayList<ModeDataWrapper> getModeData()
    {
        Collection<IModeData> defaults = mode.getMedia().getModeData(type);
        Collection<IModeData> modes = mode.getModeData(type);

        ArrayList<ModeDataWrapper> ret = new ArrayList<ModeDataWrapper>();
        for(IModeData data : modes)
        {
            ret.add(new ModeDataWrapper(data));
        }

        if(!type.equals(CMSType.LNCALB))
        {
            for(IModeData data : defaults)
            {
                IMode sharer = data.getMode();
                if(mode == sharer)
                    continue;

                if(sharer != null && !data.isLinked())
                {
                    ret.add(new ModeDataWrapper(data));
                }
                if(sharer == null && data.isShared())
                {
                    boolean noMatch = true;
                    for(ModeDataWrapper wrapper : ret)
                    {
                        if(data.getName().equals(wrapper.getModeData().getName()))
                        {
                            noMatch = false;
                            break;
                        }
                    }

                    if(noMatch)
                    {
                        ret.add(new ModeDataWrapper(data));
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Opens a single-file chooser in the last used directory and copies the chosen profile into
     * the mode's repository root, along with a companion swatch file if one sits next to it. It
     * builds an ICC calibration named after the file and makes it the only ICC default. The
     * chooser's directory is saved even if the copy is declined or fails.
     */
    private void importICC()
    {
        final String currentDir = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), null);
        final OnyxFileChooser chooser = new OnyxFileChooser(this, currentDir);

        chooser.setFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                // Directories are accepted so the user can browse into them.
                if(f.isDirectory())
                    return true;

                if(!(f.getAbsolutePath().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")) || f.getAbsolutePath().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D(""))))
                    return false;
                
                return true;
            }
            public String getDescription()
            {
                return getString(MainMenuButtonInfo.A_B_C_D(""));
            }
        });

        chooser.setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);

        if(chooser.showOpenDialog())
        {
            File file = chooser.getSelectedFile();
            // The companion swatch is looked for in the same folder under the profile's full name
            // plus a suffix.
            File swatchFile = new File(file.getParentFile(), file.getName() + MainMenuButtonInfo.A_B_C_D(""));
            String name = file.getName();

            // The calibration name keeps everything before the last match of the given string, or
            // the whole file name if there is none.
            int idx = name.lastIndexOf(MainMenuButtonInfo.A_B_C_D(""));

            if(idx != -1)
                name = name.substring(0, idx);     

            boolean usedName = false;
            // This duplicate check ignores case and runs over the collection from the no-argument
            // getModeData, not only ICC entries.
            for(IModeData data : mode.getModeData())
            {
                if(name.compareToIgnoreCase(data.getName()) == 0)
                {
                    usedName = true;
                    break;
                }
            }

            copyValid = true;

            // On a name clash the user must confirm. Cancel clears copyValid so nothing is copied,
            // while accept keeps it true and the import goes ahead under the same name.
            if(usedName)
            {
                MessageDialog dlg = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), 1, true, false, true);
                dlg.setAcceptVisible(true);
                dlg.setCancelVisible(true);
                dlg.setListener(new BasicDialog.DialogListener()
                {
                    public void accept() {  }
                    public void cancel()
                    {
                        copyValid = false;
                    }
                    public void help() { }
                });

                dlg.setVisible(true);
            }

            if(copyValid)
            {
                try
                {
                    FileObject iccFO = mode.getRepository().getRoot().resolveFile(UriParser.encode(file.getName()));
                    FileObject swatchFO = mode.getRepository().getRoot().resolveFile(UriParser.encode(file.getName() + MainMenuButtonInfo.A_B_C_D("")));

                    // The swatch is copied only after the profile copy reports success, and its
                    // own result is not checked. A SwatchFile for swatchFO is built whether or not
                    // a swatch existed.
                    boolean success = onyx.framework.utils.FileUtils.write(file, iccFO);

                    if(success)
                    {
                        if(swatchFile.exists())
                        {
                            onyx.framework.utils.FileUtils.write(swatchFile, swatchFO);
                        }

                        TableFile tFile = new TableFile(CMSType.ICC, iccFO);
                        SwatchFile sFile = new SwatchFile(CMSType.ICC, swatchFO);

                        IModeData data = ModeDataFactory.build(CMSType.ICC, name, tFile, sFile, mode);

                        //remove default status from the mode's other ICC calibrations
                        for(IModeData mData : mode.getModeData(CMSType.ICC))
                        {
                            mData.setDefault(false);
                        }
                        mode.addModeData(data);
                        data.setDefault(true);
                        
                        updateList();
                        cmsCombo.setSelectedItem(data);
                        ModeDataUpdateManager.setModeData(this, CMSType.ICC, data);
                        step.CMSSelected(data);

                        // submit a usage report
                        String creator = new ICCProperties((ICCModeData)data).getCreator();
                        if(creator != null)
                        {
                            Map<String, String> properties = new HashMap<String, String>();
                            properties.put(MainMenuButtonInfo.A_B_C_D(""), creator);
                            new UsageReport(properties).submit();
                        }
                    }
                }
                catch(FileSystemException e)
                {
                    e.printStackTrace();
                }
            }

            OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), file.getParent());
        }
    }

    /**
     * Combo item around one calibration. isDefault counts only entries that are marked default and
     * owned by the panel's current mode. toString shows own entries by name and adds either the
     * shared label or the owning mode's name to the rest.
     */
    public class ModeDataWrapper
    {
        private IModeData modeData;
        public ModeDataWrapper(IModeData symbol)
        {
            modeData = symbol;
        }

        public IModeData getModeData()
        {
            return modeData;
        }

        public boolean isDefault()
        {
            return modeData.isDefault() && modeData.getMode().equals(mode);
        }

        public IMode getMode()
        {
            return modeData.getMode();
        }

        public String toString()
        {
            IMode m = modeData.getMode();
            if(m != null && m.equals(mode))
               return modeData.toString();

            String ret = modeData.toString();
            if(modeData.isShared())
                ret += MainMenuButtonInfo.A_B_C_D("") + getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("");
            else
                ret += MainMenuButtonInfo.A_B_C_D("") + modeData.getMode().getName() + MainMenuButtonInfo.A_B_C_D("");
            return ret;
        }
    }

    /**
     * Modal dialog asking for a new calibration name, prefilled with the type's default unique
     * name. Because dispose-on-action is off, accept and cancel close it themselves, and okPressed
     * tells the caller which one ran.
     */
    private class NewCMSDialog extends BasicDialog implements BasicDialog.DialogListener
    {
        private FileNameTextField newNameEdit;
        private JLabel newNameLabel;
        private JLabel errorLabel;

        private boolean okPressed = false;

        public NewCMSDialog(Component owner)
        {
            super(owner, true);

            setTitle(titleCMSString);
            setIconsOnButtons(false);
            setResizable(false);
            setAcceptVisible(true);
            setCancelVisible(true);
            setDefaultButton(0);
            setDisposeOnAction(false);
            setListener(this);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

            newNameLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
            newNameEdit = new FileNameTextField(type.getDefaultUniqueName(mode), 80);
            Dimension size = newNameEdit.getPreferredSize();
            size.width = 250;
            newNameEdit.setPreferredSize(size);
            newNameEdit.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e)
                {
                    validateName();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    validateName();
                }

                public void changedUpdate(DocumentEvent e)
                {
                    validateName();
                }
            });
            
            errorLabel = new JLabel(errorString);
            errorLabel.setForeground(Color.RED);
            errorLabel.setVisible(false);
            JPanel errorPanel = new JPanel();
            errorPanel.setLayout(new BoxLayout(errorPanel, BoxLayout.X_AXIS));
            errorPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            errorPanel.add(errorLabel);

            // setText fires document events, so validateName also runs once for the prefilled name
            // before the user types.
            newNameEdit.setText(type.getDefaultUniqueName(mode));
            JPanel namePanel = new JPanel();
            namePanel.setLayout(new StackedBorderLayout(5, 10));
            namePanel.add(newNameLabel, MainMenuButtonInfo.A_B_C_D(""));
            namePanel.add(newNameEdit, MainMenuButtonInfo.A_B_C_D(""));

            panel.add(namePanel);
            panel.add(Box.createVerticalStrut(3));
            panel.add(errorLabel);
            panel.add(Box.createVerticalStrut(errorLabel.getPreferredSize().height));

            setView(panel);
        }

        /**
         * Compares the typed name, ignoring case, with the mode's names of this type. ICC and
         * ICC2STEP are checked together, so "glossy" is refused if either type holds "Glossy". An
         * empty name returns early and leaves the accept button and error label as they were.
         */
        private void validateName()
        {
            boolean legal = true;
            //skip the check for a null or zero length name
            String name = newNameEdit.getText();
            if (name != null && name.length() > 0)
            {
                Collection<IModeData> data;
                if(!(type.equals(CMSType.ICC)) && !(type.equals(CMSType.ICC2STEP)))
                    data = mode.getModeData(type);
                else
                {
                    data = mode.getModeData(CMSType.ICC);
                    data.addAll(mode.getModeData(CMSType.ICC2STEP));
                }
                
                for(IModeData d : data)
                {
                    String symbol = d.getName();
                    if(symbol.compareToIgnoreCase(name) == 0)
                    {
                        legal = false;
                        break;
                    }
                }
            }
            else
            {
                return;
            }

            enableAcceptButton(legal);
            errorLabel.setVisible(!legal);
        }

        public String getCMSName()
        {
            return newNameEdit.getText();
        }

        public boolean okPressed()
        {
            return okPressed;
        }

        /**
         * Setting okPressed before dispose lets the caller, which waits for setVisible to return,
         * read the result afterwards.
         */
        public void accept()
        {
            okPressed = true;
            dispose();
        }

        public void cancel()
        {
            dispose();
        }

        public void help()
        {
            ;
        }
    }
}
