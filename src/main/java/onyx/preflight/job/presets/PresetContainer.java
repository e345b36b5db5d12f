package onyx.preflight.job.presets;

import java.util.ArrayList;

/**
 * PresetContainer represent a folder.
 * Each of such a container can have sub-containers.
 * Containers are:
 *   - Named
 *   - May contain other containers
 *   - May contain any number of predefined settings (Presets).
 */
public class PresetContainer
{
  // The container information
  private String name;


  // Other data.
  private PresetContainer parentContainer;
  private ArrayList<PresetContainer> containerList;
  private ArrayList<Preset> presetList;

  public PresetContainer(String name, PresetContainer parentContainer)
  {
    this.name = name;
    this.parentContainer = parentContainer;
    this.containerList = new ArrayList<PresetContainer>();
    this.presetList = new ArrayList<Preset>();
  }

  public String getName()
  {
    return name;
  }

  /**
   * @return - ArrayList<PresetContainer>. The sub-containers.
   */
  public ArrayList<PresetContainer> getContainers()
  {
    return this.containerList;
  }

  public ArrayList<Preset> getPresets()
  {
    return this.presetList;
  }

  public void addPreset(Preset preset)
  {
    this.presetList.add(preset);
  }

  public void removePreset(Preset preset)
  {
    this.presetList.remove(preset);
  }

  public PresetContainer getParentContainer()
  {
    return this.parentContainer;
  }

  public void setParentContainer(PresetContainer pc)
  {
    this.parentContainer = pc;
  }

  public void addContainer(PresetContainer container)
  {
    this.containerList.add(container);
  }

  public void removeContainer(PresetContainer container)
  {
    this.containerList.remove(container);
  }

  /*
   * Show the name of the Container when the container is turned into a string.
   */
  public String toString() { return this.name; }
}
