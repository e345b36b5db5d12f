package onyx.core.cutservice;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import onyx.core.admin.AboutTab;
import onyx.core.util.UsageReport;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;

/**
 * Manages executing cut requests. Hides details of the underlying process used to cut the file.
 */
public class CutService
{
    private static CutService instance;
    private final ExecutorService executor;

    /**
     * Gets the single instance of the cutservice.
     * 
     * @return the cutservice
     */
    public synchronized static CutService getInstance()
    {
        if (instance == null)
        {
            instance = new CutService();
        }
        return instance;
    }

    private CutService()
    {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Submits a cut request for asynchronous execution.
     *
     * @param request
     *            The cut request.
     * @param listener
     *            A listener to process status updates of the cut.
     * @return A future holding whether the cut succeeded.
     */
    public Future<Boolean> submitRequest(final CutRequest request, final ICutStatusListener listener)
    {
        // Determine which service to use.
        ICutServicePlugin plugin;
        boolean cutToCutServer =
            OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT_TO_CUTSERVER);
        if (cutToCutServer && Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""))) && !request.cutter.getCutterType().isFlatbed())
        {
            plugin = new XMLCutServicePlugin(true);
        }
        else
        {
            plugin = new DriverCutServicePlugin();
        }

        CutServiceFutureTask future = new CutServiceFutureTask(plugin, request, listener);
        executor.execute(future);
        return future;
    }

    /**
     * FutureTask for the cutservice which delegates cancelling cut requests to the plugin.
     */
    private static class CutServiceFutureTask extends FutureTask<Boolean>
    {
        private ICutServicePlugin plugin;

        /**
         * Creates a new FutureTask which wraps the specified plugin in a Callable.
         *
         * @param plugin
         *            A plugin to perform the cut.
         * @param request
         *            The cut request.
         * @param listener
         *            A listener to process updates from the Callable.
         */
        public CutServiceFutureTask(final ICutServicePlugin plugin, final CutRequest request, final ICutStatusListener listener)
        {
            // A Callable that does the actual cut work and reports to the provided status listener.
            super(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    ErrorLog.getInstance().logDebug(AboutTab.A_B_C_D("") + request);

                    boolean success = plugin.doCut(request, listener);

                    // report usage.
                    if (success)
                    {
                        String modelName = request.cutter.getCutterType().getModelName();
                        HashMap map = new HashMap<>();
                        map.put(AboutTab.A_B_C_D(""), modelName);
                        new UsageReport(map).submit();
                    }
                    return success;
                }
            });
            this.plugin = plugin;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning)
        {
            plugin.cancelCut();
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
