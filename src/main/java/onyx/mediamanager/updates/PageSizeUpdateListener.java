package onyx.mediamanager.updates;

import onyx.printer.PageSize;

/**
 * This interface allows classes to receive a notification when the PageSize changes
 * 
 *
 */
public interface PageSizeUpdateListener
{
  /**
   * Called when the chosen page size changes.
   */
  public void processPageSizeChange(Object source, PageSize pageSize);
}
