package onyx.mediamanager.updates;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import onyx.printer.PageSize;

/**
 * This manager provides a registry for {@link PageSizeUpdateListener} instances
 * to receive notifications when the chosen page size has changed.
 * 
 *
 */
public class PageSizeUpdateManager
{
  /**
   * Weak references, so a listener with no other strong reference can disappear from notifications
   * silently.
   */
  @GuardedBy("listeners")
  private static final List<WeakReference<PageSizeUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<PageSizeUpdateListener>>());

  /**
   * Adds the listener to this PageSizeUpdate manager.
   * 
   * @param listener The listener to add
   */
  public static void addListener(PageSizeUpdateListener listener)
  {
    synchronized (listeners)
    {
      // A listener instance that is already registered is not added again. Identity is compared,
      // not equals.
      for (WeakReference<PageSizeUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      listeners.add(new WeakReference<PageSizeUpdateListener>(listener));
    }
  }

  /**
   * Removes the listener from this PageSize update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(PageSizeUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Iterator removal avoids ConcurrentModificationException.
      for (Iterator<WeakReference<PageSizeUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<PageSizeUpdateListener> ref = i.next();
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            i.remove();
          }
        }
      }
    }
  }

  /**
   * Sets the active PageSize and notifies all listeners of the change.
   * 
   * @param source Source of the update
   * @param pageSize PageSize to make active
   */
  public static void setPageSize(Object source, PageSize pageSize)
  {
    // Nothing is recorded. The page size, null included, is only forwarded to the live listeners.
    synchronized (listeners)
    {
      // The copy allows callbacks to add or remove listeners. Callbacks run while the lock is
      // held.
      for (WeakReference<PageSizeUpdateListener> updater : new LinkedList<WeakReference<PageSizeUpdateListener>>(
        listeners))
      {
        PageSizeUpdateListener listener = updater.get();
        if (listener != null)
        {
          listener.processPageSizeChange(source, pageSize);
        }
      }
    }
  }
}
