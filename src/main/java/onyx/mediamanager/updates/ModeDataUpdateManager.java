package onyx.mediamanager.updates;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import onyx.printer.CMSType;
import onyx.printer.IModeData;

/**
 * This class provides a registry for IModeDataUpdateListener's which are notified when there
 * is a change to the ModeData.
 * <p>
 * NOTE: Listeners are stored in a Weak Reference list. Listeners will be garbage collected
 * appropriately.
 * 
 *
 */
public class ModeDataUpdateManager
{
  /**
   * Weak references, so registration alone does not keep a listener reachable. Callers must hold
   * their own strong reference.
   */
  @GuardedBy("listeners")
  private static final List<WeakReference<IModeDataUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<IModeDataUpdateListener>>());

  /**
   * Adds the listener to this ModeData update manager.
   * 
   * @param listener The listener to add
   */
  public static void addListener(IModeDataUpdateListener listener)
  {
    synchronized (listeners)
    {
      // The search skips cleared references. Identity comparison means registering the same
      // instance twice leaves one entry.
      for (WeakReference<IModeDataUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      listeners.add(new WeakReference<IModeDataUpdateListener>(listener));
    }
  }

  /**
   * Removes the listener from this ModeData update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(IModeDataUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Removal goes through the iterator to avoid ConcurrentModificationException.
      for (Iterator<WeakReference<IModeDataUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<IModeDataUpdateListener> ref = i.next();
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
   * Sets the ModeData and notifies all listeners of the change.
   * 
   * @param source Source of the update
   * @param cmsType CMS type passed on to the listeners
   * @param modeData ModeData to propagate
   */
  public static void setModeData(Object source, CMSType cmsType, IModeData modeData)
  {
    // Unlike the other managers, no value is stored or logged here. Both arguments, including
    // nulls, are passed to each live listener unchanged.
    synchronized (listeners)
    {
      // The loop goes over a copy, so a listener that changes the registry from inside its
      // callback does not disturb this loop.
      for (WeakReference<IModeDataUpdateListener> updater : new LinkedList<WeakReference<IModeDataUpdateListener>>(
        listeners))
      {
        IModeDataUpdateListener listener = updater.get();
        if (listener != null)
        {
          listener.processModeDataChange(source, cmsType, modeData);
        }
      }
    }
  }
}
