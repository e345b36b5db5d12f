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
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * This class provides a registry for IModeUpdateListener's which are notified when there
 * is a change to the currently selected Mode.
 * <p>
 * NOTE: Listeners are stored in a Weak Reference list. Listeners will be garbage collected
 * appropriately.
 * 
 *
 */
public class ModeUpdateManager
{
  /**
   * The list holds weak references. Every access locks the list itself, matching the GuardedBy
   * annotation.
   */
  @GuardedBy("listeners")
  private static final List<WeakReference<IModeUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<IModeUpdateListener>>());

  /**
   * Adds the listener to this Mode update manager.
   * 
   * @param listener The listener to add
   */
  public static void addListener(IModeUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Reference equality check keeps each instance registered at most once.
      for (WeakReference<IModeUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      listeners.add(new WeakReference<IModeUpdateListener>(listener));
    }
  }

  /**
   * Removes the listener from this Mode update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(IModeUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Uses the iterator's remove, which is safe during iteration.
      for (Iterator<WeakReference<IModeUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<IModeUpdateListener> ref = i.next();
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
   * Sets the active Mode and notifies all listeners of the change.
   * 
   * @param source Source of the update
   * @param mode Mode to make active
   */
  public static void setMode(Object source, IMode mode)
  {
    synchronized (listeners)
    {
      if (mode != null)
      {
        // Walks mode to media to group to printer, tolerating null at each step for the log
        // message.
        IMedia media = mode.getMedia();
        IMediaGroup mediaGroup = media == null ? null : media.getMediaGroup();
        IPrinter printer = mediaGroup == null ? null : mediaGroup.getPrinter();
        ErrorLog.getInstance().logDebug(
           MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+Gdjl0Tzt~tq-8D") + mode.getName() +MainMenuButtonInfo.A_B_C_D("^.#Obbpg3*R")
          + (media == null ? null : media.getName())+MainMenuButtonInfo.A_B_C_D("^.#ObbpgP|f\u007f}8/U") + (mediaGroup == null ? null : mediaGroup.getName())+MainMenuButtonInfo.A_B_C_D("^.#Twmitn|1,X")
          + printer+MainMenuButtonInfo.A_B_C_D("^") );
        
        // Frames 2 and 3 are the caller and the caller's caller. A trace shorter than four frames
        // would throw here.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String callerClass = stackTraceElements[2].toString();
        ErrorLog.getInstance().logDebug(MainMenuButtonInfo.A_B_C_D("Daopbb'fr*") + callerClass);
        String callerCallerClass = stackTraceElements[3].toString();
        ErrorLog.getInstance().logDebug(MainMenuButtonInfo.A_B_C_D("Daopbb'fr*") + callerCallerClass);

      }
      else
      {
        ErrorLog.getInstance().logDebug(
          MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+Gdjl0Tzt~tq-8DxpxqA") );
      }

      // Notifies from a copy so listener callbacks can modify the registry. The lock is held
      // throughout.
      for (WeakReference<IModeUpdateListener> updater : new LinkedList<WeakReference<IModeUpdateListener>>(
        listeners))
      {
        IModeUpdateListener listener = updater.get();
        if (listener != null)
        {
          listener.processModeChange(source, mode);
        }
      }
    }
  }
}
