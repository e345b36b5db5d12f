package onyx.framework.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.utils.SwingExecutor;

import unnamed.Listener;

/***************************************************************************
 * 
 * DESCRIPTION: 
 *	Manages all the VisualProxySources (backend) and associated visual proxies (UIs).
 */

public class VisualProxyManager implements HierarchyListener
{
	private 	ArrayList<VisualProxyListItem>	proxyList;


    // Debug monitor shared by all managers; only created when debug monitoring is enabled
    private static VisualProxyMonitor proxyMonitor;

    /**
     * Merges update requests: while a dispatch is still pending, further calls to updateProxies
     * are dropped.
     */
    private AtomicBoolean isUpdating = new AtomicBoolean(false);

    static {
        if (DebugMonitor.debugMonitoringEnabled()) {
            proxyMonitor = new VisualProxyMonitor();
        }
    }
	
	/**=
		Constructs a new VisualProxyManager.
	 */
	public VisualProxyManager()
	{
		// Call the super
		super();
		
		// Init the variables
		proxyList = new ArrayList<VisualProxyListItem>();
	}
	
	/**=
		Returns an array of proxies associated with this manager.
		@return an array of proxies associated with this manager.
	 */
	public IVisualProxy[] getProxies()
	{
		// Declare the proxies
		IVisualProxy 	proxies		[]	= new IVisualProxy[proxyList.size()];
		// The list is copied into a snapshot so that changes to proxyList during the loop cannot
		// affect the array being filled.
		final	Object	listObjects	[]	= new Object[proxies.length];
		
		// Populate the array
		proxyList.toArray(listObjects);
		
		// Loop through the items
		int i = 0;
		for (Object obj : listObjects)
		{			
			// If the item is a visual proxy list item
			if (obj instanceof VisualProxyListItem)
			{
				// Get the visual proxy list item
				VisualProxyListItem item = (VisualProxyListItem)obj;

				// Add the proxy
				proxies[i] = item.proxy;
				
				// Entries that are not list items would leave null slots at the end of the array,
				// because its size was taken from the list.
				i++;
			}
		}		
		
		// default return
		return proxies;
	}
	
	public void clearProxies()
	{
		// Clear the proxies
		proxyList.clear();		
	}
	
	/**=
		Returns true if the proxy list contains the given proxy.
	 */
	public boolean contains(IVisualProxy proxy)
	{
		// Find the item
		for (VisualProxyListItem item : proxyList)
		{
			// If the proxy is in the list
			if (item.proxy == proxy)
			{
				// Return true
				return true;
			}
		}
		
		// Return false if we reach this point
		return false;
	}
	
	/**=
		Adds and returns the UI associated with the given proxy.  If a UI already exists in 
		this manager associated with the given proxy, no new UI will be created and the 
		original one will be returned.
	 */
	public JComponent addProxy(IVisualProxy proxy)
	{			
		// If the list contains this proxy
		if (contains(proxy))
		{
			// Return the UI
			return proxy.getComponent();
		}

		// Create the visual proxy list item
		VisualProxyListItem	item	= new VisualProxyListItem(proxy);
		
		// Add the proxy to the list
		proxyList.add(item);

        // Notify the monitor if it exists
        if (proxyMonitor != null) {
            // The monitor exists only when debug monitoring was enabled at class load.
            proxyMonitor.proxyAdded(item);
        }

        // Update the proxy
		proxy.updateProxy(null);
		
		// Add the proxy to the UI's hierarchy listener
		proxy.getComponent().addHierarchyListener(this);
		
		// Return the user interface
		return proxy.getComponent();
	}	
	
	public void updateProxies(final Object groupObj) 
	{
		// If there are no proxies
		if (proxyList.size() == 0)
		{
			// Bail
			return;
		}

        // The check and the set are two separate steps, not an atomic compare-and-set, so two
        // threads may both schedule an update.
        if (!isUpdating.get()) {
            isUpdating.set(true);
            // All proxy updates are run on the Swing dispatch thread.
            new SwingExecutor()
            {
                @Override
                public void performOnSwingThread()
                {
                    // The flag is cleared before the loop, so an update requested during the loop
                    // schedules a new pass instead of being lost.
                    isUpdating.set(false);
                    // Loop through the items
                    for (int i = 0; i < proxyList.size(); i++)
                    {
                        // Get the item
                        VisualProxyListItem item = proxyList.get(i);

                        // Update the proxy
                        item.proxy.updateProxy(groupObj);
                    }
                }
            };
        }
    }
    
    public int size() {
        return proxyList.size();
    }

	/**=
			Updates all the proxies.
	 */
	public void updateProxies()
	{
		updateProxies(null);
	}
	
	/**=
			Removes the proxy associated with the given user interface.
	 */
	private IVisualProxy removeProxy(Component component)
	{

        // Find the proxy item
		VisualProxyListItem item = findProxyItem(component);
		
		// If the item was found
		if (item != null)
		{
			// Remove it from the list
			proxyList.remove(item);

            if (proxyMonitor != null) {
                proxyMonitor.proxyRemoved(item);
            }
			
			// Return the visual proxy
			return item.proxy;
		}
		
		// Return null
		return null;
	}
	
	/**
	 * Matching is by the identity of the component, not by equals.
	 */
	private VisualProxyListItem findProxyItem(Component userInterface)
	{
		// Find the item
		for (int i = 0; i < proxyList.size(); i++)
		{
			// Get the item
			VisualProxyListItem item = proxyList.get(i);
				
			// If this is the item
			if (userInterface == item.proxy.getComponent())
			{
				// Return the item
				return item;
			}
		}

		// Return null
		return null;
	}

	/**=
			Called when a proxy component is displayable.
	 */
	private void proxyAddedToContainer(Component component)
	{
		// Get the item
		VisualProxyListItem item = findProxyItem(component);
	
		// If the proxy source is availabe
		if (item != null)
		{
			// Connect the proxy
			item.connectProxy();
		}
	}
	

	/**=
			Called when a proxy component is no longer displayable.
	 */
	private void proxyRemovedFromContainer(Component component)
	{
		// Get the item
		VisualProxyListItem item = findProxyItem(component);
	
		// If the proxy source is availabe
		if (item != null)
		{
			// Disconnect the proxy
			item.disconnectProxy();
		}
		
		// Remove the proxy
		removeProxy(component);
	}	
	
	/**=
			Connects or disconnects a proxy when its displayability changes.
	**/
	public void hierarchyChanged(HierarchyEvent event)
	{
		// The two checks are exclusive: a displayability change either connects or disconnects and
		// removes the proxy. Once removed, the proxy will not reconnect later unless it is added
		// again.
		if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) > 0
			&& event.getComponent().isDisplayable())
		{
			// Add proxy to container
			proxyAddedToContainer(event.getComponent());
		}
		if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) > 0
			&& !event.getComponent().isDisplayable())
		{
			// Remove proxy from container
			proxyRemovedFromContainer(event.getComponent());
		}				
	}

	
	/***************************************************************************
	 * VisualProxyListItem
	 */
	private static class VisualProxyListItem
    {
        private final String displayName;
        public final IVisualProxy proxy;

        /**=
		    The sites to which the listener was last conncected.
         */
		private ApplicationConnectionSites connectionSites;

        public VisualProxyListItem(IVisualProxy proxy)
        {
            this.proxy = proxy;

            // init the local variables
            connectionSites = null;

            // Computed once, so the debug list shows a stable name for this item.
            displayName = proxy.getClass().getName().replace(Listener.A_B_C_D("%"), Listener.A_B_C_D("!\"0/*&'"));
        }

		public void connectProxy()
		{
			// Make sure that the proxy exposes itself as a connected visual proxy
            if (!(proxy instanceof IVisualProxyConnected))
			{
				// Proxies that do not implement IVisualProxyConnected are never connected, so
				// disconnectProxy has nothing to undo for them.
				return;
			}

			// Get the connected proxy
			IVisualProxyConnected connectedProxy = (IVisualProxyConnected)proxy;
			
			// Disconnect the proxy
			disconnectProxy();
			
			// Get the component
			Component currentComp = proxy.getComponent();
			
			// Declare the interfaces
			IMenuSite		menuSite	= null;
			// Walks from the proxy's component up to the root. The nearest ancestor that
			// implements each site interface wins, and the proxy's own component counts as well.
			IToolbarSite	toolbarSite	= null;
            IShortcutSite   shortcutSite= null;
			
			// Loop through the parent components
			do
			{
				// If the interfaces have not been found and this object is a menu, toolbar or shortcut site
                if (menuSite == null && currentComp instanceof IMenuSite)
                {
                    menuSite = (IMenuSite)currentComp;
                }
                if (toolbarSite == null && currentComp instanceof IToolbarSite)
                {
                    toolbarSite = (IToolbarSite)currentComp;
                }
                if (shortcutSite == null && currentComp instanceof IShortcutSite)
                {
                    shortcutSite = (IShortcutSite)currentComp;
                }
					
				// Get the parent
				currentComp = currentComp.getParent();	
			}
            while (currentComp != null);

            // Assign the connection sites
            connectionSites = new ApplicationConnectionSites(menuSite, toolbarSite, shortcutSite);

			// Connect it
			connectedProxy.connectToApplication(connectionSites);

		}

        @Override
        public String toString() {
            return displayName;
        }

        /**
         * connectionSites is kept after the disconnect, so a repeated disconnect calls the remove
         * methods again.
         */
        public void disconnectProxy()
		{
			// If a connection site has been assigned
			if (connectionSites != null)
			{
				// If a menu site is available
				if (connectionSites.menuSite != null)
				{
					// Remove the menu
					connectionSites.menuSite.removeMenus(proxy);
				}
				
				// If a toolbar site is available
				if (connectionSites.toolbarSite != null)
				{
					// Remove the proxy's controls
					connectionSites.toolbarSite.removeToolbarButtons(proxy);
				}

                // If a shortcut site is available
                if (connectionSites.shortcutSite != null)
                {
                    // Remove the proxy's shortcuts
                    connectionSites.shortcutSite.removeShortcuts(proxy);
                }

            }
		}
    }

    private static class VisualProxyMonitor
    {
        /**
         * Its contents are changed only through invokeLater, so updates to the model happen on the
         * Swing thread.
         */
        private final DefaultListModel listModel = new DefaultListModel();

        public VisualProxyMonitor()
        {
            JPanel panel = new JPanel(new BorderLayout(5, 5));
            panel.add(new JScrollPane(new JList(listModel)), Listener.A_B_C_D("Demxbx"));
            DebugMonitor.addMonitor(panel, Listener.A_B_C_D("Wirwfj'X{gscj\u007f"));
        }

        public void proxyAdded(final Object proxy)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listModel.addElement(proxy);
                }
            });
        }

        public void proxyRemoved(final Object proxy)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listModel.removeElement(proxy);
                }
            });
        }
    }
}
