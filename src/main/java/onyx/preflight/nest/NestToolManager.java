package onyx.preflight.nest;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import onyx.core.util.ITool;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.VisualProxyManager;
import onyx.preflight.job.PageManager;
import onyx.preflight.nest.tools.INestTool;
import onyx.preflight.nest.tools.cuttermarks.CutterMarksTool;
import onyx.preflight.nest.tools.layout.LayoutTool;
import onyx.preflight.nest.tools.settings.SettingsTool;

/**
 * Creates and manages the tools that are available for nesting.
 */
public class NestToolManager {

    private VisualProxyManager proxyManager = new VisualProxyManager();

    private PageManager pageManager;

    private Collection<ITool> pageTools = Collections.synchronizedCollection(new LinkedList<ITool>());

    private NestToolManager() {
    }

    /**
     * Standard constructor.
     *
     * @param manager page manager
     */
    public NestToolManager(PageManager manager) {
        this();

        pageManager = manager;

        this.createTools();
    }

    /**
     * Creates the default tools for manipulating job pages.
     */
    private void createTools() {
        pageTools.add(new SettingsTool(pageManager));
        pageTools.add(new LayoutTool(pageManager));

        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                Definitions.LayoutFeature.LAYOUTFEATURE_FLATBED)) {
            pageTools.add(new CutterMarksTool(pageManager));
        }

        this.updateTools();
    }

    /**
     * triggers re-validation on internal tools.
     */
    public void updateTools() {
        for (ITool iter : pageTools) {
            if (iter instanceof INestTool) {
                ((INestTool) iter).updateTool();
            }

            proxyManager.addProxy(iter);
        }

        proxyManager.updateProxies();
    }

    /**
     * Retrieves the nesting tools.
     *
     * @return copy of the nesting tools
     */
    public Collection<ITool> getTools() {
        return new LinkedList<ITool>(pageTools);
    }
}
