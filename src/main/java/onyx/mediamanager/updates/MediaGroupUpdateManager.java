package onyx.mediamanager.updates;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

/**
 * This class provides a registry for IMediaGroupUpdateListener's which are notified when there
 * is a change to the currently selected MediaGroup.
 * <p>
 * NOTE: Listeners are stored in a Weak Reference list. Listeners will be garbage collected
 * appropriately.
 * 
 *
 */
public class MediaGroupUpdateManager
{
  /**
   * Holds weak references only, so a registered listener does not stay alive just because it is
   * registered here. The synchronized wrapper alone does not make iteration atomic, so every
   * method also locks the list explicitly.
   */
  @GuardedBy("listeners")
  private static final List<WeakReference<IMediaGroupUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<IMediaGroupUpdateListener>>());

  /**
   * Adds the listener to this MediaGroup update manager.
   * 
   * @param listener The listener to add
   */
  public static void addListener(IMediaGroupUpdateListener listener)
  {
    // The duplicate check and the add happen under one lock, so two threads cannot both add the
    // same listener.
    synchronized (listeners)
    {
      for (WeakReference<IMediaGroupUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          // Compares identity, not equals, so two equal but distinct listeners are both kept.
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      // Cleared references are never pruned here, so the list can hold dead entries until a later
      // removeListener call.
      listeners.add(new WeakReference<IMediaGroupUpdateListener>(listener));
    }
  }

  /**
   * Removes the listener from this MediaGroup update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(IMediaGroupUpdateListener listener)
  {
    synchronized (listeners)
    {
      // The iterator's remove is needed. Removing through the list while iterating would throw
      // ConcurrentModificationException.
      for (Iterator<WeakReference<IMediaGroupUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<IMediaGroupUpdateListener> ref = i.next();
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
   * Sets the active MediaGroup and notifies all listeners of the change.
   * 
   * @param source Source of the update
   * @param mediaGroup MediaGroup to make active
   */
  public static void setMediaGroup(Object source, IMediaGroup mediaGroup)
  {
    synchronized (listeners)
    {
      if (mediaGroup != null)
      {

        // The printer can be null here. String concatenation then prints "null" rather than
        // throwing.
        IPrinter printer = mediaGroup.getPrinter();
        ErrorLog.getInstance().logDebug(
          MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+GjjhoXd~ge6V\u0080zx~\u007f'>F") + mediaGroup.getName()+MainMenuButtonInfo.A_B_C_D("^.#Twmitn|1,X") + printer+MainMenuButtonInfo.A_B_C_D("^"));

        // Index 0 is getStackTrace and index 1 is this method, so 2 and 3 are the caller and the
        // caller's caller. The trace must be at least four frames deep, or this throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String callerClass = stackTraceElements[2].toString();
        ErrorLog.getInstance().logDebug(MainMenuButtonInfo.A_B_C_D("Daopbb'fr*") + callerClass);
        String callerCallerClass = stackTraceElements[3].toString();
        ErrorLog.getInstance().logDebug(MainMenuButtonInfo.A_B_C_D("Daopbb'fr*") + callerCallerClass);
      }
      else
      {
        ErrorLog.getInstance().logDebug(
          MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+GjjhoXd~ge6V\u0080zx~\u007f'>FrVNO\u007f"));
      }

      // Listeners are notified from a copy, so a listener that adds or removes listeners during
      // the callback does not break the iteration. The lock is still held, so callbacks run while
      // it is held, and another thread's calls to add, remove or set will wait.
      for (WeakReference<IMediaGroupUpdateListener> updater : new LinkedList<WeakReference<IMediaGroupUpdateListener>>(
        listeners))
      {
        IMediaGroupUpdateListener listener = updater.get();
        // References cleared by garbage collection are skipped, not removed.
        if (listener != null)
        {
          listener.processMediaGroupChange(source, mediaGroup);
        }
      }
    }
  }
}
