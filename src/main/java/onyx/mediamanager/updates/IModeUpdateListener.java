package onyx.mediamanager.updates;

import onyx.printer.IMode;

/**
 * This interface allows classes to receive a notification when the currently selected
 * Mode changes and update their display if necessary.
 * 
 *
 */
public interface IModeUpdateListener {
  /**
   * Something has changed in the currently selected Mode
   * 
   * @param source Source of the change, could be "this"
   * @param mode The updated mode
   */
  public void processModeChange(Object source, IMode mode);
}
