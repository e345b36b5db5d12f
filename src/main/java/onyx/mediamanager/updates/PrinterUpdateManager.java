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
import onyx.printer.IPrinter;

/**
 * This class provides a registry for IPrinterUpdateListener's which are notified when there
 * is a change to the currently selected Printer.
 * <p>
 * NOTE: Listeners are stored in a Weak Reference list. Listeners will be garbage collected
 * appropriately.
 * 
 *
 */
public class PrinterUpdateManager
{
  /**
   * Weak references, so listeners are not kept alive by this registry. Explicit locking on the
   * list guards compound operations.
   */
  @GuardedBy("listeners")
  private static final List<WeakReference<IPrinterUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<IPrinterUpdateListener>>());

  /**
   * Adds the listener to this Printer update manager.
   * 
   * @param listener The listener to add
   */
  public static void addListener(IPrinterUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Same-instance registration is ignored.
      for (WeakReference<IPrinterUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      listeners.add(new WeakReference<IPrinterUpdateListener>(listener));
    }
  }

  /**
   * Removes the listener from this Printer update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(IPrinterUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Removes through the iterator to avoid ConcurrentModificationException.
      for (Iterator<WeakReference<IPrinterUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<IPrinterUpdateListener> ref = i.next();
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
   * Sets the active Printer and notifies all listeners of the change.
   * 
   * @param source Source of the update
   * @param printer Printer to make active
   */
  public static void setPrinter(Object source, IPrinter printer)
  {
    synchronized (listeners)
    {
      // Only the printer itself is logged. No caller stack frames are recorded, unlike the media
      // and mode managers.
      if (printer != null)
      {
        ErrorLog.getInstance().logDebug( MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+\\\u007fea|vd3Q}uyq~$;A") + printer+MainMenuButtonInfo.A_B_C_D("^") );
      }
      else
      {
        ErrorLog.getInstance().logDebug( MainMenuButtonInfo.A_B_C_D("Qtnabwvogo+\\\u007fea|vd3Q}uyq~$;Asist~") );
      }

      // Iterates a copy, so listeners may change the registry during notification.
      for (WeakReference<IPrinterUpdateListener> updater : new LinkedList<WeakReference<IPrinterUpdateListener>>(
        listeners))
      {
        IPrinterUpdateListener listener = updater.get();
        if (listener != null)
        {
          listener.processPrinterChange(source, printer);
        }
      }
    }
  }
}
