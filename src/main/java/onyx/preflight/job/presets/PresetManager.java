package onyx.preflight.job.presets;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.YesNoCancelDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.JobManager;
import onyx.preflight.xstreamconverters.CCXDataConverter;
import onyx.preflight.xstreamconverters.ColorConverter;

/**
 * PresetManager is responsible for the task of:
 * - Loading and saving from the preset file.
 * - Adding and removing Containers
 * - Adding and removing Presets
 * - Other file i/o related tasks.
 *  
 * PresetManagers is a singleton class.
 */
@LanguageResourceKey(value = "preflight/presets")
public class PresetManager
{
  // The instance of this singleton;
  private static PresetManager instance;

  // Other data.
  private PresetContainer rootContainer;
  private static File fileRoot;
  private static XStream xstream;
  private ArrayList<PresetUpdateListener> listeners;

  public static PresetManager getInstance()
  {
    if(PresetManager.instance == null)
    {
      PresetManager.instance = new PresetManager();
    }

    return PresetManager.instance;
  }

  private PresetManager()
  {
    PresetManager.fileRoot = new File(OnyxApp.getProperty(PreflightApp$1.A_B_C_D("")) + PreflightApp$1.A_B_C_D(""));
    if (!PresetManager.fileRoot.exists())
    {
      PresetManager.fileRoot.mkdir();
    }

    this.listeners = new ArrayList<PresetUpdateListener>();
    
    // Create a new XStream.
    PresetManager.xstream = new XStream();
    // Only instantiate the application's own types and the standard types XStream permits.
    XStream.setupDefaultSecurity(PresetManager.xstream);
    PresetManager.xstream.allowTypesByWildcard(new String[] { "onyx.**" });
    PresetManager.xstream.allowTypes(new Class[] { java.awt.Color.class });
    // Bind all the alias lists from other places to this XStream.
    JobManager.buildAliasList(PresetManager.xstream);
    xstream.registerConverter(new CCXDataConverter());
    xstream.registerConverter(new ColorConverter());
    
    // Initial load.
    this.loadPresets();
  }

  /**
   * Retrieve the root container, containing all containers and presets.
   * @return - PresetContainer.
   */
  public PresetContainer getRootContainer()
  {
    return this.rootContainer;
  }

  /**
   * Add a new Container.
   * @param name     - String. The name for the new container.
   * @param parent   - PresetContainer. The parent for the new container.
   */
  public void addContainer(String name, PresetContainer parent)
  {
    PresetContainer newContainer = new PresetContainer(name,parent);
    parent.addContainer(newContainer);

    // Save to file.
    savePresets();
  }

  /**
   * Remove the given container.
   * @param container - PresetContainer. The container to be removed.
   */
  public void removeContainer(PresetContainer container)
  {
    // Prevent removal of the root container.
    if(container == this.rootContainer) return;

    // Remove the container.
    PresetContainer parent = container.getParentContainer();
    parent.getContainers().remove(container);

    // Save to file.
    savePresets();
  }

  /**
   * Move a container from one parent container to another parent container.
   * @param container  - PresetContainer. The container to move.
   * @param fromParent - PresetContainer. The parent the container is currently in.
   * @param toParent   - PresetContainer. The parent the container has to go to.
   */
  public void moveContainer(PresetContainer container, PresetContainer fromParent, PresetContainer toParent)
  {
    fromParent.removeContainer(container);
    toParent.addContainer(container);
    container.setParentContainer(toParent);

    // Save to file.
    savePresets();
  }

  /**
   * Add a predefined setting to the given container.
   * @param preset    - Preset. The setting to add.
   * @param container - PresetContainer. The container to add to.
   */
  public void addPreset(Preset preset, PresetContainer container)
  {
    container.addPreset(preset);

    // Save to file.
    savePresets();
  }

  /**
   * Get the index of the given preset in the given container.
   * @param preset    - Preset. The preset to look for.
   * @param container - PresetContainer. The container to check in.
   * @return - The index of the preset, as a number. If it is not in the container, it will return -1.
   */
  public int getIndexOfPreset(Preset preset, PresetContainer container)
  {
    return container.getPresets().indexOf(preset);
  }

  /**
   * Remove a predefined setting from the given container.
   * @param preset    - Preset. The Preset to be removed.
   * @param container - PresetContainer. The container to remove from
   * @param rootSearch - Boolean. Should we search the entire preset system?
   */
  public void removePreset(Preset preset, PresetContainer container, boolean rootSearch)
  {
    if(!rootSearch)
    {
      // Remove the Preset.
      container.getPresets().remove(preset);

      // Save to file.
      savePresets();
    }
    else //rootSearch
    {
      // Check current contianer.
      if(container.getPresets().contains(preset))
      {
        container.getPresets().remove(preset);

        // Save to file.
        savePresets();
      }
      else // Otherwise search the sub containers.
      {
        for (PresetContainer subcontainer : container.getContainers())
        {
          this.removePreset(preset,subcontainer, true);
        }
      }
    }
  }

  /**
   * Move a preset from one parent container to another parent container.
   * @param preset    - Preset. The setting to move.
   * @param oldParent - PresetContainer. The parent the preset is currently in.
   * @param newParent - PresetContainer. The parent the preset has to go to.
   */
  public void movePreset(Preset preset, PresetContainer oldParent, PresetContainer newParent)
  {
    oldParent.removePreset(preset);
    newParent.addPreset(preset);

    // Save to file.
    savePresets();
  }

  /**
   * Move a preset to the given index of a parent.
   * @param preset    - Preset. The setting to move.
   * @param oldParent - PresetContainer. The parent the preset is currently in.
   * @param newParent - PresetContainer. The parent the preset has to go to.
   * @param index     - The index we got dropped at.
   */
  public void movePreset(Preset preset, PresetContainer oldParent, PresetContainer newParent, int index)
  {
    // Remove it from the old parent.
    oldParent.getPresets().remove(preset);

    try
    {
      // Add it to the new parent.
      newParent.getPresets().add(index,preset);
    }
    catch (IndexOutOfBoundsException e)
    {
      newParent.addPreset(preset);
    }

    // Save to file.
    savePresets();
  }

  /**
   * Save all settings to file.
   */
  public void savePresets()
  {
    File fileSettings = new File(PresetManager.fileRoot + PreflightApp$1.A_B_C_D(""));
    try
    {
      OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileSettings),PreflightApp$1.A_B_C_D(""));

      out.write(PreflightApp$1.A_B_C_D(""));

      PresetManager.xstream.toXML(this.rootContainer, out);

      out.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    // Tell the listeners (the GUI) that the settings have been changed.
    notifyListeners();
  }

  /**
   * Load all settings from file.
   */
  public void loadPresets()
  {
    File fileSettings = new File(PresetManager.fileRoot + PreflightApp$1.A_B_C_D(""));
    if(fileSettings.exists())
    {
      try
      {
        InputStreamReader in = new InputStreamReader(new FileInputStream(fileSettings),PreflightApp$1.A_B_C_D(""));

        this.rootContainer = (PresetContainer)PresetManager.xstream.fromXML(in);
        in.close();
      }
      catch (FileNotFoundException e)
      {
        ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D(""));
      }
      catch (IOException e)
      {
        ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D(""));
      }
    }

    // Absolute root of the Preset system.
    if (this.rootContainer == null)
    {
      this.rootContainer = new PresetContainer(PreflightApp$1.A_B_C_D(""), null);
    }
  }

  /**
   * Import a file.
   * 
   * @param file The file to import
   * @param destinationContainer - PresetContainer. The container to import into. If null, it will be the rootContainer.
   */
  public void importPresets(File file, PresetContainer destinationContainer)
  {
    // Argument checking.
    if ((file == null) || !file.exists()) return;
    if (destinationContainer == null)
    {
      destinationContainer = this.rootContainer;
    }

    PresetContainer importContainer = null;
    try
    {
      FileInputStream in = new FileInputStream(file);

      importContainer = (PresetContainer)PresetManager.xstream.fromXML(in);
      in.close();
    }
    catch (XStreamException e)
    {
      MessageDialog error = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")), JOptionPane.ERROR_MESSAGE);
      error.showDialog(true);
    }
    catch (ClassCastException e)
    {
      MessageDialog error = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")), JOptionPane.ERROR_MESSAGE);
      error.showDialog(true);
    }
    catch (FileNotFoundException e)
    {
      ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D(""));
    }
    catch (IOException e)
    {
      ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D(""));
    }

    // Code for getting all presets in the entire Tree, in a single ArrayList.
    ArrayList<Preset> presetList1 = new ArrayList<Preset>();
    getPresetList(this.rootContainer, presetList1);

    // Imported file has loaded.
    if (importContainer != null)
    {
      // Check for duplicate names.
      for (Preset preset:importContainer.getPresets())
      {
        if (presetList1.contains(preset)) // Collision found!
        {
          // Show dialog with the options.
          String text = String.format(this.getString(PreflightApp$1.A_B_C_D("")), preset.getName()); 
          YesNoCancelDialog dlg = new YesNoCancelDialog(true, this.getString(PreflightApp$1.A_B_C_D("")), text);
          dlg.setAcceptText(this.getString(PreflightApp$1.A_B_C_D("")));
          dlg.setCancelText(this.getString(PreflightApp$1.A_B_C_D("")));
          dlg.setHelpText(this.getString(PreflightApp$1.A_B_C_D("")));          
          dlg.setVisible(true);

          if (dlg.yesPressed()) // Overwrite
          {
            this.removePreset(preset, this.rootContainer, true);
            destinationContainer.addPreset(preset);
          }
          else if (dlg.cancelPressed()) // Don't do anything with it.
          {

          }
          else // Rename
          {
            this.renamePreset(preset, presetList1);
            destinationContainer.addPreset(preset);
          }

        }
        else // No collisions. Add it.
        {
          destinationContainer.addPreset(preset);
        }
      }//for

      // Save
      this.savePresets();
    }
  }

  /**
   * Rename a preset to a name not yet used by the existing presets.
   * 
   * @param preset
   * @param existingPresets
   */
  private void renamePreset(Preset preset, ArrayList<Preset> existingPresets)
  {
    String orginalName = preset.getName();
    String currentName = orginalName;
    int count = 1;
    while(existingPresets.contains(new Preset(currentName,PreflightApp$1.A_B_C_D(""),null)))
    {
      currentName = orginalName + PreflightApp$1.A_B_C_D("") + count;
      count++;
    }

    // Now also rename the preset.
    preset.setName(currentName);
  }

  /**
   *  This method will collect all presets in every container,
   *  and wil write the presets into an array.
   *  
   *  The data from this method is used in the collision detection system.
   */
  private void getPresetList(PresetContainer currentConainer, ArrayList<Preset> array)
  {
    // Read content from this representation.
    array.addAll(currentConainer.getPresets());

    // Now recursively add all containers in the list.
    for (PresetContainer container:currentConainer.getContainers())
    {
      this.getPresetList(container,array);
    }
  }

  /**
   * Export all the presets from the given array list to the given file.
   * @param presets - Collection. The presets to export.
   * @param file    - File. The file to export to.
   */
  public void exportPresets(Collection<Preset> presets, File file)
  {
    // Argument checking.
    if ((presets == null) || (presets.size() == 0)) return;
    if (file == null) return;
    if (file.exists()) file.delete();

    /*
     * First, construct a container holding all presets.
     * Then write out that container with XStream.
     */
    PresetContainer container = new PresetContainer(PreflightApp$1.A_B_C_D(""), null);
    for(Preset pr : presets)
    {
      container.addPreset(pr);
    }

    // write the data
    String xml = PresetManager.xstream.toXML(container);
    try
    {
      FileOutputStream fos = new FileOutputStream(file);
      fos.write(xml.getBytes(PreflightApp$1.A_B_C_D("")));
      fos.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Get the Resource String for the given key.
   * @param key
   * @return
   */
  private String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(PresetManager.class, key);
  }

  /**
   * Add a listener that will be notified as soon as something has been changed in the Presets system.
   * For example, adding a new Preset, or when the file has been updated.
   * @param listener - PresetUpdateListener.
   */
  public void addListener(PresetUpdateListener listener)
  {
    if (!this.listeners.contains(listener))
    {
      this.listeners.add(listener);
    }
  }

  /**
   * Remove a listener from the Preset system.
   * @param listener - PresetUpdateListener.
   */
  public void removeListener(PresetUpdateListener listener)
  {
    this.listeners.remove(listener);
  }

  /**
   * Notify all listeners that something in the Preset system has been changed.
   */
  private synchronized void notifyListeners()
  {
    for (PresetUpdateListener listener:this.listeners)
    {
      listener.presetsUpdated();
    }
  }

}
