package onyx.mediamanager.updates;

import onyx.printer.IMedia;

/**
 * This interface allows classes to receive a notification when the currently selected
 * Media changes and update their display if necessary.
 * 
 *
 */
public interface IMediaUpdateListener {
  /**
   * Something has changed in the currently selected Media
   * 
   * @param source Source of the change, could be "this"
   * @param media The updated media
   */
  public void processMediaChange(Object source, IMedia media);
}
