package onyx.mediamanager.updates;

import onyx.printer.IMediaGroup;

/**
 * This interface allows classes to receive a notification when the currently selected
 * Media Group changes and update their display if necessary.
 * 
 *
 */
public interface IMediaGroupUpdateListener {
  /**
   * Something has changed in the currently selected Media Group
   * 
   * @param source Source of the change, could be "this"
   * @param mediaGroup The updated Media Group
   */
  public void processMediaGroupChange(Object source, IMediaGroup mediaGroup);
}
