/*
 * Presents a wizard step with three cascading combo boxes for media group, media and mode, filled
 * from the active printer. A group or media is listed only if it leads to at least one editable
 * mode. Choosing an entry refills every combo below it. While the static active flag is set, the
 * user's selections are published through the group, media and mode update managers. One shared
 * instance is created lazily and listens for printer and mode changes. A mode change from
 * elsewhere re-selects the matching group, media and mode, with publishing held back until the
 * final selection is in place.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.SelectMediaGroupTopic;
import onyx.mediamanager.helptopics.SelectMediaTopic;
import onyx.mediamanager.helptopics.SelectModeTopic;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

public class SelectMediaModeStep extends BasicStep implements ActionListener, IModeUpdateListener, IPrinterUpdateListener
{
  /**
   * These stay null until initUI runs, and the update methods return early while they are null.
   */
  private JComboBox mediaGroupCombo;
  private JComboBox mediaCombo;
  private JComboBox modeCombo;
  /**
   * Set by prepareForDisplay and cleared by cleanup. While it is false, selection changes only
   * refresh the combos and notify no update manager.
   */
  private static boolean active = false;
  
  @GuardedBy("SelectMediaModeStep.class")
  private static SelectMediaModeStep instance;
  
  /**
   * The first call builds the instance and its UI. Later calls only rebind it to the given wizard.
   * Class-level synchronization guards the shared instance field.
   */
  public static synchronized SelectMediaModeStep getInstance(IWizard wizard)
  {
    if (instance == null)
    {
      instance = new SelectMediaModeStep(wizard);
      instance.initUI();
    }
    else
    {
      instance.wizard = wizard;
    }
    return instance;
  }

  private SelectMediaModeStep(IWizard aWizard)
  {
    super(aWizard, null);
    
    // Registration happens once per instance, and cleanup does not undo it.
    ModeUpdateManager.addListener(this);
    PrinterUpdateManager.addListener(this);
  }

  public void prepareForDisplay()
  {
    active = true;
    super.prepareForDisplay();
  }

  /**
   * Rebuilds the group list and then cascades into the media and mode lists. A group is kept when
   * any of its editable medias has a non-empty editable mode list, and the inner break stops at
   * the first such media. With no active printer the list ends up empty.
   */
  private void updateMediaGroupCombo()
  {
    if (mediaGroupCombo == null)
      return;
    
    IPrinter printer = MediaManagerApp.getActivePrinter();
    // Holds the same items as the real combo and serves only to measure the width the content
    // needs. That width is then raised to at least 300, so 180 becomes 300 and 420 stays 420.
    JComboBox combo = new JComboBox();
    // The listener is detached while items are removed and added, so those model changes do not
    // reach actionPerformed and start a second cascade or publish a half-built selection. It is
    // re-attached before the cascade continues.
    mediaGroupCombo.removeActionListener(this);
    mediaGroupCombo.removeAllItems();
    
    Collection groups = (printer != null) ? printer.getMediaGroups() : new ArrayList();
    if (groups != null)
    {
      for (Iterator itGroups = groups.iterator(); itGroups.hasNext(); )
      {
        IMediaGroup group = (IMediaGroup)itGroups.next();
        boolean addGroup = false;
        Collection medias = group.getEditableMedias(false);
        if (medias != null)
        {
          for (Iterator itMedias = medias.iterator(); itMedias.hasNext(); )
          {
            IMedia media = (IMedia)itMedias.next();
            ArrayList modes = media.getEditableModes(false);
            if ((modes != null) && (modes.size() > 0))
            {
              addGroup = true;
              break;
            }
          }
        }
        if (addGroup)
        {
          combo.addItem(group);
          mediaGroupCombo.addItem(group);
        }
      }
    }
    
    Dimension size = combo.getPreferredSize();
    if (size.width < 300)
      size.width = 300;
    
    mediaGroupCombo.setPreferredSize(size);
    
    mediaGroupCombo.addActionListener(this);
    updateMediaCombo();
  }
  
  /**
   * Lists only the medias of the selected group that have at least one editable mode, then
   * cascades to the mode list.
   */
  private void updateMediaCombo()
  {
    if (mediaCombo == null)
      return;
    
    JComboBox combo = new JComboBox();
    mediaCombo.removeActionListener(this);
    
    IMediaGroup group = (IMediaGroup)mediaGroupCombo.getSelectedItem();
    if (group != null)
    {
      mediaCombo.removeAllItems();
      Collection medias = group.getEditableMedias(false);
      if ((medias != null) && (medias.size() > 0))
      {
        for (Iterator itMedias = medias.iterator(); itMedias.hasNext(); )
        {
          IMedia media = (IMedia)itMedias.next();
          ArrayList modes = media.getEditableModes(false);
          if ((modes != null) && (modes.size() > 0))
          {
            combo.addItem(media);
            mediaCombo.addItem(media);
          }
        }
        // The listener is detached at this point, so the media selected by the refill is published
        // here instead, and only while the step is active.
        if (active)
          MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
      }
    }
    
    Dimension size = combo.getPreferredSize();
    if (size.width < 300)
      size.width = 300;
    
    mediaCombo.setPreferredSize(size);
    
    mediaCombo.addActionListener(this);
    updateModeCombo();
  }
  
  /**
   * Fills the mode list from the selected media. It is the end of the cascade, so it publishes the
   * resulting mode itself when active.
   */
  private void updateModeCombo()
  {
    if (modeCombo == null)
      return;
    
    JComboBox combo = new JComboBox();
    modeCombo.removeActionListener(this);
    
    IMedia media = (IMedia)mediaCombo.getSelectedItem();
    if (media != null)
    {
      modeCombo.removeAllItems();
      ArrayList modes = media.getEditableModes(false);
      
      for (Iterator itModes = modes.iterator(); itModes.hasNext(); )
      {
        IMode mode = (IMode)itModes.next();
        modeCombo.addItem(mode);
        combo.addItem(mode);
      }
      
      if (active)
        ModeUpdateManager.setMode(this, (IMode)modeCombo.getSelectedItem());
    }
    
    Dimension size = combo.getPreferredSize();
    if (size.width < 300)
      size.width = 300;
    
    modeCombo.setPreferredSize(size);
    
    modeCombo.addActionListener(this);
  }
    
  public String getHeadline()
  {
    return StepDefinition.SELECT_MODE_STEP.getDescription();
  }

  public String getName()
  {
    return StepDefinition.SELECT_MODE_STEP.getName();
  }
  
  /**
   * Returns whether the step is completed. A step may be incomplete even though the step has
   * been visited.
   * 
   * @return the current state of the step.
   */
  public StepState getState()
  {
    if (!isVisited())
      return StepState.INCOMPLETE;
    
    // Each combo is filled from the selection above it, so a null group or media leaves the lower
    // combos without a valid selection and the step incomplete.
    boolean completed = ((mediaGroupCombo.getSelectedItem() != null) 
                      && (mediaCombo.getSelectedItem() != null) 
                      && (modeCombo.getSelectedItem() != null));
    
    return ((completed) && isVisited()) ? StepState.COMPLETED : StepState.INCOMPLETE;
  }
  
  /**
   * Dispatches on the event source. A group change publishes the group and refreshes media, which
   * in turn refreshes modes. A media change publishes the media and refreshes modes. A mode change
   * only publishes.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == mediaGroupCombo)
    {
      if (active)
        MediaGroupUpdateManager.setMediaGroup(this, (IMediaGroup)mediaGroupCombo.getSelectedItem());        
      
      updateMediaCombo();
    }
    else if (e.getSource() == mediaCombo)
    {
      if (active)
        MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
      
      updateModeCombo();
    }
    else if (e.getSource() == modeCombo)
    {
      if (active)
        ModeUpdateManager.setMode(this, (IMode)modeCombo.getSelectedItem());
    }
  }
  
  /**
   * Walks from the mode to its media and group, and returns without change if either is null. The
   * active flag is saved and cleared so that the rebuild and selection events publish no
   * intermediate choice, such as a group's first media. Selection order matters: selecting the
   * group fires actionPerformed, which refills the media list before the media is chosen, and
   * selecting the media likewise refills the modes. Once the flag is restored, the three final
   * selections are published in order.
   */
  public void setMode(IMode aMode)
  {
    if (aMode == null)
      return;
    
    IMedia media = aMode.getMedia();
    if (media == null)
      return;
    
    IMediaGroup mediaGroup = media.getMediaGroup();
    if (mediaGroup != null)
    {
      boolean tmpActive = active;
      active = false;
      
      updateMediaGroupCombo();
      mediaGroupCombo.setSelectedItem(mediaGroup);
      
      mediaCombo.setSelectedItem(media);
      
      modeCombo.setSelectedItem(aMode);
      
      active = tmpActive;
      if (active)
      {
        MediaGroupUpdateManager.setMediaGroup(this, (IMediaGroup)mediaGroupCombo.getSelectedItem());
        MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
        ModeUpdateManager.setMode(this, (IMode)modeCombo.getSelectedItem());
      }
    }
  }
  
  public void initUI()
  {
    // Cleared first so that a repeated call does not duplicate help topics or focus entries.
    topics.clear();
    focusableComponents.clear();
    
    stepUI = new TransPanel();
    stepUI.setLayout(new StackedBorderLayout(5, 5));
    stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));
    
    mediaGroupCombo = new JComboBox();
    mediaGroupCombo.setOpaque(false);
    mediaGroupCombo.addActionListener(this);
    mediaCombo = new JComboBox();
    mediaCombo.setOpaque(false);
    mediaCombo.addActionListener(this);
    modeCombo = new JComboBox();
    modeCombo.setOpaque(false);
    modeCombo.addActionListener(this);
    
    // The numbers 1 to 3 give the panels' position in the step.
    StepProgressPanel mediaGroupPanel = new StepProgressPanel(1, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{Upcca\u007f")));
    mediaGroupPanel.addTop(mediaGroupCombo);
    StepProgressPanel mediaPanel = new StepProgressPanel(2, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("negkf[igfm")));
    mediaPanel.addTop(mediaCombo);
    StepProgressPanel modePanel = new StepProgressPanel(3, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("nogg\\lhknWjeaca")));
    modePanel.addTop(modeCombo);
    
    stepUI.add(mediaGroupPanel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
    stepUI.add(mediaPanel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
    stepUI.add(modePanel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
    
    // Populates all three combos through the cascade.
    updateMediaGroupCombo();
    
    focusableComponents.add(mediaGroupCombo);
    focusableComponents.add(mediaCombo);
    focusableComponents.add(modeCombo);
    
    // add help topics
    topics.add(new SelectMediaGroupTopic());
    topics.add(new SelectMediaTopic());
    topics.add(new SelectModeTopic());
  }
  
  /**
   * When the step is incomplete, shows a message dialog and returns false. Otherwise it publishes
   * media and mode regardless of the active flag and returns true.
   */
  public boolean saveChanges()
  {
    boolean result = false;
    
    if (this.getState() != StepState.COMPLETED)
    {
      new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("fmsx~[aonfoyTi}~\u0080d")), MainMenuButtonInfo.A_B_C_D(""), 0, true, false).showDialog(true);
    }
    else
    {
      result = true;
      MediaUpdateManager.setMedia(this, (IMedia)mediaCombo.getSelectedItem());
      ModeUpdateManager.setMode(this, (IMode)modeCombo.getSelectedItem());
    }
    return result;
  }
  
  /**
   * Any printer change rebuilds the whole cascade, whatever the source.
   */
  public void processPrinterChange(Object source, IPrinter aPrinter)
  {
    updateMediaGroupCombo();
  }

  public void processModeChange(Object source, IMode aMode)
  {
    // setMode publishes through ModeUpdateManager with this step as the source, so ignoring its
    // own notifications stops it from re-entering itself.
    if (source == this)
      return;
    
    setMode(aMode);
  }

  public void cleanup()
  {
    active = false;
  }
}
