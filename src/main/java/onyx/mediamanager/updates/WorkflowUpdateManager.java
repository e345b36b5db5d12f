package onyx.mediamanager.updates;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import onyx.mediamanager.workflow.CustomWorkflow;

/**
 * Registry of weakly referenced workflow listeners. Every operation is serialized on the list.
 */
public class WorkflowUpdateManager
{
  @GuardedBy("listeners")
  private static final List<WeakReference<IWorkflowUpdateListener>> listeners =
    Collections.synchronizedList(new ArrayList<WeakReference<IWorkflowUpdateListener>>());

  /**
   * Adds the listener to this Workflow update manager.
   * 
   * @param listener The listener to add
   */

  public static void addListener(IWorkflowUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Duplicate check by identity, done under the same lock as the add.
      for (WeakReference<IWorkflowUpdateListener> ref : listeners)
      {
        if (ref.get() != null)
        {
          if (ref.get() == listener)
          {
            return;
          }
        }
      }
      final WeakReference<IWorkflowUpdateListener> weakRef =
        new WeakReference<IWorkflowUpdateListener>(listener);
      listeners.add(weakRef);
    }
  }

  /**
   * Removes the listener from this Workflow update manager.
   * 
   * @param listener The listener to remove
   */
  public static void removeListener(IWorkflowUpdateListener listener)
  {
    synchronized (listeners)
    {
      // Iterator removal avoids ConcurrentModificationException.
      for (Iterator<WeakReference<IWorkflowUpdateListener>> i = listeners.iterator(); i.hasNext();)
      {
        WeakReference<IWorkflowUpdateListener> ref = i.next();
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
   * Sets the active Workflow and notifies all components monitoring for changes.
   * @param source Source of the update
   * @param workflow Workflow to make active
   */
  public static void setWorkflow(Object source, CustomWorkflow workflow)
  {
    synchronized (listeners)
    {
      // Iterates a copy of the list, so a listener may call addListener or removeListener
      // from its callback without disturbing this loop.
      for (WeakReference<IWorkflowUpdateListener> updater :
        new ArrayList<WeakReference<IWorkflowUpdateListener>>(listeners))
      {
        IWorkflowUpdateListener listener = updater.get();
        // Collected listeners are skipped but not removed.
        if (listener != null)
        {
          listener.processWorkflowChange(source, workflow);
        }
      }
    }
  }
}
