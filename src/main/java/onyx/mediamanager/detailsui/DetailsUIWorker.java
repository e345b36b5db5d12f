package onyx.mediamanager.detailsui;

import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;

import onyx.mediamanager.media.CMS_Mode;
import onyx.mediamanager.media.ModeDataNode;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;

/*
 * This class is used to call the setModeData(), setMode(), setMedia() or
 * setMediaGroup() methods of MediaLibraryDetailsUI for the node at a given
 * tree path.  These methods can take a long time, so this class operates
 * on a background thread.
 */
public class DetailsUIWorker extends SwingWorker
{
  private MediaLibraryDetailsUI detailsUI;
  private TreePath path;
  
  /**
   * Creates the DetailsUIWorker used to update the MediaLibraryDetailsUI.
   * @param detailsUI details UI to update
   * @param path path
   */
  public DetailsUIWorker(MediaLibraryDetailsUI detailsUI, TreePath path)
  {
    this.detailsUI = detailsUI;
    this.path = path;
  }
  
  /**
   * Called to update the Details UI to match the node at the given path.
   */
  @Override
  protected Object doInBackground() throws Exception
  {
    // A null path means nothing is selected, so the details are cleared.
    if(path == null)
    {
      detailsUI.clear();
      return null;
    }
    
    // The instanceof checks run in this order, so an object that matches more than one type takes
    // the first matching branch.
    if (path.getLastPathComponent() instanceof IMediaGroup)
    {
      detailsUI.setMediaGroup((IMediaGroup)path.getLastPathComponent());
    }
    else if (path.getLastPathComponent() instanceof IMedia)
    {
      detailsUI.setMedia((IMedia)path.getLastPathComponent());
    }
    else if (path.getLastPathComponent() instanceof IMode)
    {
      detailsUI.setMode((IMode)path.getLastPathComponent());
    }
    else if (path.getLastPathComponent() instanceof CMS_Mode)
    {
      // A CMS_Mode node is shown through the mode it wraps.
      detailsUI.setMode(((CMS_Mode)path.getLastPathComponent()).mode);
    }
    else if (path.getLastPathComponent() instanceof ModeDataNode)
    {
      detailsUI.setModeData(((ModeDataNode)path.getLastPathComponent()).getModeData());
    }
    else  //placeholder or something else
    {
      // Any other node type leaves the details UI empty.
      detailsUI.clear();
    }
 
    return null;
  }
}
