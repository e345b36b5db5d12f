package onyx.mediamanager.updates;

import onyx.printer.CMSType;
import onyx.printer.IModeData;

/**
 * This interface allows classes to receive a notification when ModeData changes
 * and can update their display or processing accordingly.
 * 
 *
 */
public interface IModeDataUpdateListener {
  /**
   * The ModeData has changed
   * 
   * @param source Source of the change, could be "this"
   * @param cmsType The CMS type passed along with the change
   * @param modeData The updated ModeData
   */
  public void processModeDataChange(Object source, CMSType cmsType, IModeData modeData);
}
