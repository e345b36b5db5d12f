/*
 * A wizard step that adds a new media entry to a media group of the active printer, or renames the
 * media already being edited. It builds a panel with a group combo, an optional media-type combo
 * filled from the printer's media type list, and a name field. Choosing a type suggests a unique
 * name based on that type. The step listens to the printer, media-group and media update managers
 * to keep its combos and edited media in step, and sends its own changes back through them,
 * ignoring events it sent itself. A single shared instance is built lazily by getInstance.
 */
package onyx.mediamanager.steps;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;

import net.jcip.annotations.GuardedBy;

import onyx.core.printer.SPPrinter;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.comboboxes.ExpandingComboBox;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.MediaGroupTopic;
import onyx.mediamanager.helptopics.MediaNameTopic;
import onyx.mediamanager.helptopics.NewMediaGroupTopic;
import onyx.mediamanager.printer.WorkflowMedia;
import onyx.mediamanager.printer.WorkflowMediaGroup;
import onyx.mediamanager.updates.IMediaGroupUpdateListener;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.utils.RichDataList;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.impl.AbstractMedia;
import onyx.printer.impl.basic.BasicMedia;

/**
 * The constructor registers the step with all three update managers, so the one shared instance
 * keeps receiving printer, group and media events.
 */
public class NewMediaStep extends BasicStep implements IMediaGroupUpdateListener, IMediaUpdateListener, IPrinterUpdateListener, ActionListener
{
    protected FileNameTextField nameField;
    protected JComboBox groupCombo;
    protected JButton newGroupBtn;
    /**
     * The media being edited; null means saveChanges creates a new WorkflowMedia instead of
     * renaming.
     */
    protected IMedia media;
    /**
     * The group this step last saw chosen in groupCombo. actionPerformed uses it to broadcast only
     * real changes, and processMediaGroupChange uses it to skip events for that same group.
     */
    private IMediaGroup selectedGroup;
    protected ExpandingComboBox mediaTypeCombo;
    protected JButton refreshButton;
    
    StepProgressPanel namePanel = null;
    StepProgressPanel mediaTypePanel = null;
    /**
     * The printer's media type list. When it is null the type panel is hidden and the name panel
     * becomes step 2 instead of step 3.
     */
    RichDataList mediaList = null;
    /**
     * A suggested name held back until prepareForDisplay, used when the name field had not yet
     * been laid out at the time it was computed.
     */
    String strAutoDefaultName;
    /**
     * Set after each media change from another source, and cleared by saveChanges and by printer
     * changes. Deselecting the media reloads the type combo only while this is set.
     */
    boolean shouldReloadForMediaChange = false;

    /**
     * grab an instance of this object
     * @param wizard the wizard that will be using it
     * @return this object configured correctly
     */
    public synchronized static NewMediaStep getInstance(IWizard wizard)
    {
        // Creation happens under the class lock, and initUI runs only on the first call. Later
        // calls only swap in the given wizard and keep the built UI and its state.
        if(instance == null)
        {
            instance = new NewMediaStep(wizard);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }
        return instance;
    }

    /**
     * flesh out the UI
     */
    private void initUI()
    {
        // These BasicStep collections are emptied before being refilled at the end of this method.
        topics.clear();
        focusableComponents.clear();
        media = null;
        
        stepUI = new TransPanel();
        stepUI.setLayout(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        StepProgressPanel paneGroups = new StepProgressPanel(1, StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$

        // group controls
        groupCombo = new JComboBox();
        groupCombo.setOpaque(false);
        // The combo is filled before its preferred size is read below, so the measured width
        // reflects the group names.
        resetGroupsCombo(null);
        
        newGroupBtn = new JButton(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("")));  //$NON-NLS-1$
        newGroupBtn.setPressedIcon(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        newGroupBtn.setContentAreaFilled(false);
        newGroupBtn.setBorderPainted(false);
        newGroupBtn.setFocusPainted(false);
        newGroupBtn.setBorder(BorderFactory.createEmptyBorder());
        newGroupBtn.setOpaque(false);
        newGroupBtn.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    NewMediaGroupDialog newGroupCaller = new NewMediaGroupDialog();
                    newGroupCaller.showDialog(stepUI, true);
                }
            });

        // enforce a minimum width for the group combo box
        Dimension dim = groupCombo.getPreferredSize();
        // For example, a preferred width of 180 becomes 300 while the height is kept.
        if(dim.width < 300)
        {
            dim.width = 300;
        }
        
        groupCombo.setPreferredSize(dim);        

        // layout the group controls
        TransPanel paneCombo = new TransPanel();        
        paneCombo.setLayout(new StackedBorderLayout(5,5));
        paneCombo.add(groupCombo, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        paneCombo.add(newGroupBtn, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        paneGroups.addTop(paneCombo);

        // name control
        nameField = new FileNameTextField(57);
        nameField.addKeyListener(
            new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    // Completion is re-evaluated on every key release, so the wizard's state
                    // follows the name as it is typed.
                    setState(getState());
                }
            });

        // The same Dimension object is reused later as the type combo's preferred size.
        dim = nameField.getPreferredSize();
        if(dim.width < 300)
        {
            dim.width = 300;
        }
        nameField.setPreferredSize(dim);

        nameField.requestFocusInWindow();

        // layout the name
        namePanel = new StepProgressPanel(2, StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        namePanel.addTop(nameField);
        
        refreshButton = new JButton(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        refreshButton.setPressedIcon(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        refreshButton.setContentAreaFilled(false);
        refreshButton.setBorderPainted(false);
        refreshButton.setFocusPainted(false);
        refreshButton.setBorder(BorderFactory.createEmptyBorder());
        refreshButton.setToolTipText(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        refreshButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Refreshing does nothing unless a type list was loaded earlier.
                    if(mediaList != null)
                    {
                        IPrinter printer = MediaManagerApp.getActivePrinter();
                        if(printer != null)
                        {
                            // When editing, the plain media name is sent as the driver name here,
                            // whereas resetMediaTypeCombo sends the group-qualified name.
                            String strDriverName = MainMenuButtonInfo.A_B_C_D(""); //$NON-NLS-1$
                            if(media != null)
                                strDriverName = media.getName();
                                
                            Cursor curOld = stepUI.getCursor();
                            // stepUI must already sit in a container at this point, because only
                            // the grandparent is null-checked. The wait cursor is shown while the
                            // list is fetched and the old cursor is put back afterwards.
                            Component ancestor = stepUI.getParent().getParent();
                            if(ancestor != null)
                                ancestor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // The freshly fetched list is merged into the existing one before the
                            // combo is rebuilt for this printer.
                            mediaList = RichDataList.updateList(SPPrinter.getMediaTypeList(printer.getName(), strDriverName), mediaList);
                            resetMediaTypeCombo(printer);
                            if(ancestor != null)
                                ancestor.setCursor(curOld);
                        }
                    }
                }
            });
        
        // The step number starts at 2 and is raised to 3 below once a type list exists.
        mediaTypePanel = new StepProgressPanel(2, StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))); //$NON-NLS-1$
        mediaTypeCombo = new ExpandingComboBox();
        mediaTypeCombo.setPreferredSize(dim); // same size as nameField
        mediaTypeCombo.setMaximumRowCount(28);
        mediaTypePanel.addTop(mediaTypeCombo);
        mediaTypePanel.addTop(refreshButton);

        // check for media modules
        IPrinter printer = MediaManagerApp.getActivePrinter();
        if(printer != null)
        {
            // load the media type list
            String strDriverName = MainMenuButtonInfo.A_B_C_D("");
            if(media != null)
                strDriverName = media.getName();
            
            if(mediaList == null)
            {
                // On the first build mediaList is null, so the list is parsed from the printer's
                // XML. Otherwise the new data is merged into the existing list.
                mediaList = RichDataList.createFromXML(SPPrinter.getMediaTypeList(printer.getName(), strDriverName));
            }
            else
            {
                mediaList = RichDataList.updateList(SPPrinter.getMediaTypeList(printer.getName(), strDriverName), mediaList);
            }

            if(mediaList != null)
            {
                // Types come before the name, so the name panel is renumbered from 2 to 3.
                namePanel.setStepNumber(3);
                // Passing null makes resetMediaTypeCombo use the list just loaded without fetching
                // it again.
                resetMediaTypeCombo(null);
            }
            else
            {
                // With no type list the type panel stays hidden and the name remains step 2.
                mediaTypePanel.setVisible(false);
            }
        }

        stepUI.add(paneGroups, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        stepUI.add(mediaTypePanel, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
        stepUI.add(namePanel, MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$

        focusableComponents.add(groupCombo);
        focusableComponents.add(newGroupBtn);
        focusableComponents.add(nameField);

        topics.add(new MediaGroupTopic());
        topics.add(new NewMediaGroupTopic());
        topics.add(new MediaNameTopic());
    }

    /**
     * helper to configure us every time we're shown
     */
    public void prepareForDisplay()
    {
        // Focus goes to the name field each time the step is shown.
        setFocusedComponent(nameField);
        
        // fill in and select a pending suggested name
        if((mediaList != null) && (!strAutoDefaultName.isEmpty()))
        {
            // The whole suggestion is selected so that typing replaces it. The suggestion is then
            // cleared so it is applied only once.
            nameField.setText(strAutoDefaultName);
            nameField.setSelectionStart(0);
            nameField.setSelectionEnd(strAutoDefaultName.length());
            strAutoDefaultName = MainMenuButtonInfo.A_B_C_D("");
        }
        else if((media != null) && (mediaList != null))
        {
            // refresh the media type list for the existing media
            resetMediaTypeCombo(MediaManagerApp.getActivePrinter());
        }

        // BasicStep's own preparation runs after the fields are filled.
        super.prepareForDisplay();
    }

    /**
     * helper to reset the groups combo according to the current selection
     *
     * @param selectedGroup the group to select when first showing
     */
    protected void resetGroupsCombo(IMediaGroup selectedGroup)
    {
        // The listener is detached while the items are rebuilt so that clearing and reselecting do
        // not trigger actionPerformed. It is attached again at the end.
        groupCombo.removeActionListener(this);
        groupCombo.removeAllItems();

        if(MediaManagerApp.getActivePrinter() != null)
        {
            for(IMediaGroup group : (Collection<IMediaGroup>) (Collection) MediaManagerApp.getActivePrinter().getMediaGroups())
            {
                // Each item is appended at the current end, so the combo keeps the printer's group
                // order.
                groupCombo.insertItemAt(group, groupCombo.getItemCount());
            }
        }

        if(selectedGroup != null)
        {
            groupCombo.getModel().setSelectedItem(selectedGroup);
        }
        else
        {
            groupCombo.setSelectedIndex(-1);
        }
        
        // default to the first selection
        if((groupCombo.getSelectedItem() == null) && (groupCombo.getItemCount() > 0))
        {
            // For example, with no requested group and three groups listed, the first group
            // becomes selected; with no groups the selection stays empty.
            groupCombo.setSelectedIndex(0);
        }

        // The selection is broadcast with this step as the source, so this step's own
        // processMediaGroupChange returns straight away.
        MediaGroupUpdateManager.setMediaGroup(this, (IMediaGroup) groupCombo.getSelectedItem());
        groupCombo.addActionListener(this);
    }
    
    // returns false if no media type list is available; otherwise fills the combo and suggests a name for new media
    protected boolean resetMediaTypeCombo(IPrinter printer)
    {
        // Any earlier pending suggestion is dropped; a new one may be set through autoFillName
        // below.
        int nCurSel = -1;
        strAutoDefaultName = MainMenuButtonInfo.A_B_C_D("");

        if(printer != null)
        {
            String strDriverName = MainMenuButtonInfo.A_B_C_D("");
            // When editing, the group-qualified media name is sent as the driver name.
            if(media != null)
                strDriverName = media.getNameWithMediaGroup();
        
            if(mediaList == null)
            {
                mediaList = RichDataList.createFromXML(SPPrinter.getMediaTypeList(printer.getName(), strDriverName));
            }
            else
            {
                mediaList = RichDataList.updateList(SPPrinter.getMediaTypeList(printer.getName(), strDriverName), mediaList);
            }
            
            if(mediaList == null)
            {
                // There is no type list, so the panel is hidden, the name is renumbered as step 2,
                // and the layout is revalidated before reporting false.
                mediaTypePanel.setVisible(false);
                namePanel.setStepNumber(2);
                stepUI.validate();
                return false;
            }
        }
        else
        {
            if(mediaList == null)
            {
                // Without a printer nothing is fetched, and the decision rests on whatever list is
                // already held.
                mediaTypePanel.setVisible(false);
                namePanel.setStepNumber(2);
                stepUI.validate();
                return false;
            }
        }
        
        if(mediaTypePanel.isVisible() == false)
        {
            // A panel hidden by an earlier call is shown again, and the name goes back to step 3.
            mediaTypePanel.setVisible(true);
            namePanel.setStepNumber(3);
            stepUI.validate();
        }

        mediaTypeCombo.removeAllItems();
        mediaTypeCombo.removeActionListener(this);

        // The list's default index becomes the selection; -1 leaves the combo without a selection.
        nCurSel = mediaList.getDefaultIndex();
        for(RichDataList.RichDataItem data_item : mediaList.getDataItems())
        {
            mediaTypeCombo.addItem(data_item.displayName);
        }
        
        mediaTypeCombo.resizePopup();
        mediaTypeCombo.setEnabled(true);
        refreshButton.setEnabled(true);

        mediaTypeCombo.setSelectedIndex(nCurSel);
        
        // With a default type, new media gets a name suggested silently from that type. Existing
        // media instead has the combo and refresh button disabled, so its name is not replaced.
        if(nCurSel > -1)
        {
            if(media == null)
                autoFillName(mediaList.getName(nCurSel), false);
            else // if editing name then no dynamic change
            {
                mediaTypeCombo.setEnabled(false);
                refreshButton.setEnabled(false);
            }
        }

        // The listener is attached only after the selection is set, so setting the default does
        // not go through actionPerformed.
        mediaTypeCombo.addActionListener(this);
        
        return true;
    }

    public Component getDefaultFocusedComponent()
    {
        return nameField;
    }

    public String getHeadline()
    {
        return StepDefinition.NEW_MEDIA_STEP.getDescription();
    }

    public String getName()
    {
        return StepDefinition.NEW_MEDIA_STEP.getName();
    }

    public StepState getState()
    {
        // incomplete if the name is empty or if no group is selected
        String name = nameField.getText();
        // Whitespace-only names count as empty. For example, "  " gives INCOMPLETE.
        boolean nameFilled = (name != null) && (name.trim().length() > 0);
        boolean needs_complete_nameFill = nameFilled && groupCombo.getSelectedItem() != null;

        // The step counts as complete only once it has been visited and has both a name and a
        // selected group.
        return (isVisited() && needs_complete_nameFill) ? StepState.COMPLETED : StepState.INCOMPLETE;
    }

    // checks for validity and bad chars in name, true if name is unique and not filled with bad chars
    private boolean nameIsValid(IMediaGroup group, String name, boolean displayInvalidWarning)
    {
        // The empty-name and bad-ending checks always show a dialog; only the duplicate check
        // follows displayInvalidWarning.
        if(name != null)
        {
            name = name.trim();
        }

        if((name == null) || (name.length() == 0))
        {
            String strErrorMsg = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
            MessageDialog dialog = new MessageDialog(strErrorMsg, null, 0, true, false);
            dialog.showDialog(true);
            return false;
        }
        
        if(name.endsWith(MainMenuButtonInfo.A_B_C_D(""))) // reject names with a disallowed ending
        {
            String strMsg = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
            MessageDialog dialog = new MessageDialog(strMsg, null, 0, true, false);
            dialog.showDialog(true);
            return false;
        }

        // Without a group no duplicate check is possible, so the name is refused without a
        // message.
        if(group == null)
            return false;

        // is it a duplicate?
        for(IMedia media : (Collection<IMedia>) (Collection) group.getEditableMedias(true))
        {
            // The match ignores case and skips the media being edited. For example, editing
            // "Glossy" and entering "glossy" passes, while a different media named "GLOSSY" fails.
            if(media.getName().equalsIgnoreCase(name) && ((this.media == null) || (this.media != media)) )
            {
                if(displayInvalidWarning)
                {
                    String strErrorMsg = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
                    MessageDialog dialog = new MessageDialog(strErrorMsg, null, 0, true, false);
                    dialog.showDialog(true);
                }
                return false;
            }
        }

        return true;
    }

    public boolean saveChanges()
    {
        // Each save resets the flag, so a later media deselection does not reload the type combo
        // until another media change arrives.
        shouldReloadForMediaChange = false;
        // set the media group
        IMediaGroup group = (IMediaGroup) groupCombo.getSelectedItem();
        if(group == null)
        {
            IPrinter printer = MediaManagerApp.getActivePrinter();
            if(printer != null)
            {
                // if for some reason no group is available, create an initial one
                group = new WorkflowMediaGroup(MainMenuButtonInfo.A_B_C_D(""), printer); //$NON-NLS-1$
                // A printer with no selectable group gets a new group, which is added, saved and
                // broadcast before the media is created in it.
                printer.addMediaGroup(group);
                group.save();
                MediaGroupUpdateManager.setMediaGroup(this, group);
            }
            else
            {
                return false;
            }
        }

        // is the name valid?
        String strName = nameField.getText();
        if(strName != null)
            strName = strName.trim(); // remove surrounding whitespace
        
        // Invalid names end the save with the warning dialogs shown.
        if(nameIsValid(group, strName, true) == false)
            return false;

        // are we modifying an existing media?
        if(media == null)
        {
            // new media
            int nCurSel = mediaTypeCombo.getSelectedIndex();

            // The media joins the group first; the ink configuration and color setup from the
            // chosen type are applied before it is saved.
            WorkflowMedia newMedia = new WorkflowMedia(strName, group);
            group.addMedia(newMedia);

            if(mediaList != null)
            {
                // The first custom field names an ink configuration and the second a color setup.
                // The color setup is applied only when an ink configuration was named.
                String strCustom1 = mediaList.getCustom1(nCurSel);

                if(strCustom1 != null) // only apply if an actual ink config is defined
                {
                    ((BasicMedia) newMedia).setInkConfig(findInkConfig(strCustom1));

                    String strCustom2 = mediaList.getCustom2(nCurSel);
                    if(strCustom2 != null) // only apply if an actual color setup is defined
                    {
                        ((BasicMedia) newMedia).setColorInfo(findColorInfo(strCustom2));
                    }
                }
            }
            
            // From here on this step treats the new media as the one being edited, so saving again
            // renames it instead of creating a duplicate.
            media = newMedia;
            ((BasicMedia) media).save();

            if(mediaList != null)
            {
                // The type's id is passed as the spec path, together with the printer name and the
                // saved media's group-qualified name.
                String strSpecPath = mediaList.getId(nCurSel);

                if(strSpecPath != null)
                {
                    SPPrinter.autoMediaOptions(MediaManagerApp.getActivePrinter().getName(), ((AbstractMedia) newMedia).getNameWithMediaGroup(), strSpecPath);
                }
            }
        }
        else
        {
            // existing media
            if(strName == null)
                return false;
            // The comparison ignores case, so changing only the case, for example "Matte" to
            // "MATTE", leaves the media unrenamed.
            if(strName.equalsIgnoreCase(media.getName()) == false) // otherwise same name no changes
            {
                media.rename(strName);
            }
        }

        // let the world know
        MediaUpdateManager.setMedia(this, media);

        // A true result follows either a created or renamed media, announced to listeners through
        // MediaUpdateManager.
        return true;
    }

    private InkConfig findInkConfig(String name)
    {
        // The active printer must be set. The search compares names exactly, case included, and
        // returns null when the printer has no configurations or none match.
        Collection<InkConfig> configs = MediaManagerApp.getActivePrinter().getAllInkConfigurations();
        if(configs == null)
            return null;
        for(InkConfig config : configs)
        {
            if(config.getName().equals(name))
                return config;
        }
        return null;
    }
    
    private ColorInfo findColorInfo(String name)
    {
        // Works like findInkConfig, but over the printer's color setups.
        Collection<ColorInfo> colors = MediaManagerApp.getActivePrinter().getAllColorSetups();
        if(colors == null)
            return null;
        for(ColorInfo color : colors)
        {
            if(color.getName().equals(name))
                return color;
        }
        return null;
    }

    public void setMediaGroup(IMediaGroup group)
    {
        // The combo is rebuilt with the given group selected, and the selection is broadcast
        // again.
        resetGroupsCombo(group);
    }

    public void processPrinterChange(Object source, IPrinter printer)
    {
        // Groups are rebuilt before types so that autoFillName checks the suggested name against
        // the new printer's selected group.
        resetGroupsCombo(null);
        resetMediaTypeCombo(printer);
        shouldReloadForMediaChange = false;
    }

    public void processMediaGroupChange(Object source, IMediaGroup group)
    {
        // Events this step sent itself, and events for the group already tracked in selectedGroup,
        // are ignored.
        if((source == this) || (group == selectedGroup))
            return;

        if(groupCombo != null)
        {
            // only trash the media if it's a different group
            IMediaGroup selectedGroup = (IMediaGroup) groupCombo.getSelectedItem();
            // The edited media is dropped only when the combo currently holds a group that differs
            // from the incoming one.
            if((selectedGroup != null) && (!selectedGroup.equals(group)))
            {
                // when we switch groups, clear out the media
                media = null;
            }
        }
        
        resetGroupsCombo(group);
    }

    public void processMediaChange(Object source, IMedia m)
    {
        if(source == this)
            return;

        // Media chosen elsewhere becomes the one edited here; null switches back to creating new
        // media.
        media = m;
        if(m == null)
        {
            nameField.setText(MainMenuButtonInfo.A_B_C_D("")); //$NON-NLS-1$
            // A cleared media reloads the type combo only after an earlier external media change
            // since the last save or printer change.
            if((mediaList != null) && shouldReloadForMediaChange)
            {
                // reset the media type for deselection
                resetMediaTypeCombo(MediaManagerApp.getActivePrinter());
            }
        }
        else
        {
            nameField.setText(m.getName());
            // The listener is attached at this point, so this selection also runs actionPerformed
            // and may broadcast the group.
            groupCombo.setSelectedItem(m.getMediaGroup());
        }
        
        shouldReloadForMediaChange = true;
    }

    public void actionPerformed(ActionEvent ae)
    {
        if(ae.getSource() == groupCombo)
        {
            IMediaGroup group = (IMediaGroup) groupCombo.getSelectedItem();
            // References are compared, so reselecting the same group object sends nothing.
            if(group != selectedGroup)
            {
                selectedGroup = group;
                MediaGroupUpdateManager.setMediaGroup(this, selectedGroup);
            }
        }
        else if (ae.getSource() == mediaTypeCombo)
        {
            int nCurSel = mediaTypeCombo.getSelectedIndex();
            // A type picked by the user suggests a name, and only the first validity check may
            // show a warning.
            autoFillName(mediaList.getName(nCurSel), true);
        }
    }
    
    private void autoFillName(String strNewName, boolean bShowError)
    {
        if(strNewName == null)
            return; // just exit in case we got invalid data
            
        String strMediaTypeName = strNewName.trim();
        IMediaGroup group = (IMediaGroup) groupCombo.getSelectedItem();

        // Suffixes start at 2, so the first retry is formatted from the base name and 2, then 3,
        // and so on.
        int nSuffix = 2;

        if(group != null)
        {
            // append an increasing suffix until the name is unique
            String strName = strMediaTypeName;
            // Every candidate is checked against the selected group, and the loop ends at the
            // first name that nameIsValid accepts.
            while(true)
            {
                if(nameIsValid(group, strMediaTypeName, bShowError))
                {
                    break;
                }
                else
                {
                    strMediaTypeName = String.format(MainMenuButtonInfo.A_B_C_D(""), strName, nSuffix++);
                }
                
                // Only the first check may show a popup; the generated retries are checked
                // silently.
                bShowError = false; // no popup while auto-incrementing
            }
        }
        
        // Component.isValid reports whether the field has been laid out. Before that, the name is
        // kept for prepareForDisplay instead of being written into the field.
        if(nameField.isValid() == false)
        {
            strAutoDefaultName = strMediaTypeName;
        }
        else
        {
            nameField.setText(strMediaTypeName);
        }
        
        nameField.requestFocusInWindow();
    }

    /**
     * The lock is the class lock taken by the synchronized static getInstance.
     */
    @GuardedBy("NewMediaStep.class")
    private static NewMediaStep instance;

    /**
     * The constructor is private, so instances come only from getInstance. The listeners are
     * registered here, before initUI builds the controls.
     */
    private NewMediaStep(IWizard wizard)
    {
        super(wizard, null);
        MediaGroupUpdateManager.addListener(this);
        MediaUpdateManager.addListener(this);
        PrinterUpdateManager.addListener(this);
    }
}
