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
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

/**
 * This class provides a registry for IMediaUpdateListener's which are notified when there
 * is a change to the currently selected Media.
 * <p>
 * NOTE: Listeners are stored in a Weak Reference list. Listeners will be garbage collected
 * appropriately.
 * 
 *
 */
public class MediaUpdateManager
{
  /**
   * Weak references let registered listeners still be garbage collected. Each method locks the
   * list explicitly, because iterating a synchronized list is not atomic on its own.
   */
  @GuardedBy("listeners")
  private static final List<WeakReference<IMediaUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<IMediaUpdateListener>>());

  /**
   * Adds the listener to this Media update manager.
   * 
   * @param listener The listener to add
   */
  public static void addListener(IMediaUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Finding an existing entry with the same identity makes adding an already registered
      // listener do nothing.
      for (WeakReference<IMediaUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      listeners.add(new WeakReference<IMediaUpdateListener>(listener));
    }
  }

  /**
   * Removes the listener from this Media update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(IMediaUpdateListener listener)
  {
    synchronized (listeners)
    {
      // The explicit iterator is used so entries can be removed during the loop without
      // ConcurrentModificationException.
      for (Iterator<WeakReference<IMediaUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<IMediaUpdateListener> ref = i.next();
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
   * Sets the active Media and notifies all listeners of the change.
   * 
   * @param source Source of the update
   * @param media Media to make active
   */
  public static void setMedia(Object source, IMedia media)
  {
    synchronized (listeners)
    {
      if (media != null)
      {
        // The media may have no group, and the group may have no printer. Each missing step logs
        // as "null".
        IMediaGroup mediaGroup = media.getMediaGroup();
        IPrinter printer = mediaGroup == null ? null : mediaGroup.getPrinter();
        ErrorLog.getInstance().logDebug(
          MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+Gjjho1S{s{st.9C") + media.getName()+MainMenuButtonInfo.A_B_C_D("^.#ObbpgP|f\u007f}8/U")
            + (mediaGroup == null ? null : mediaGroup.getName())+MainMenuButtonInfo.A_B_C_D("^.#Twmitn|1,X") + printer+MainMenuButtonInfo.A_B_C_D("^"));
        
        // Frames 2 and 3 are the caller and the caller's caller, after getStackTrace and this
        // method. This assumes the trace has at least four frames.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String callerClass = stackTraceElements[2].toString();
        ErrorLog.getInstance().logDebug(MainMenuButtonInfo.A_B_C_D("Daopbb'fr*") + callerClass);
        String callerCallerClass = stackTraceElements[3].toString();
        ErrorLog.getInstance().logDebug(MainMenuButtonInfo.A_B_C_D("Daopbb'fr*") + callerCallerClass);

      }
      else
      {
        ErrorLog.getInstance().logDebug(
          MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+Gjjho1S{s{st.9CuoqrD"));
      }

      // Listeners are iterated over a copy, so callbacks may register or unregister listeners.
      // Notification happens while the lock is held.
      for (WeakReference<IMediaUpdateListener> updater : new LinkedList<WeakReference<IMediaUpdateListener>>(
        listeners))
      {
        IMediaUpdateListener listener = updater.get();
        // Cleared weak references are skipped and stay in the list.
        if (listener != null)
        {
          listener.processMediaChange(source, media);
        }
      }
    }
  }
}
