/*
 * Runs a print service request through a plugin. doService and cancelService each first hand
 * themselves to the active-object delegate, and do their work only when that queueing call returns
 * false. doService initializes the plugin with the request, then wraps the plugin's producer and
 * consumer work messages in Workers, which cancelService later cancels.
 */
package onyx.core.printer;

import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;

/**
 * Performs print service requests by running the producer and consumer
 * supplied by a service plugin as workers.
 */
public final class PluggablePrintService implements IPrintService {
 
    private final IActiveObjectDelegate activeDelegate =
        ActiveObjectDelegate.getActiveDelegate();
    private Worker producer;
    private Worker consumer;
    private IServicePlugin plugin;
    
    public PluggablePrintService(IServicePlugin plugin) {
        this.plugin = plugin;
    }
    
    public void doService(final PrintServiceRequest serviceRequest) {
        // The queued message calls doService again with the same request, so this call returns
        // once the message is queued.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                doService(serviceRequest);
            }
        })) {
            return;
        }
        if (serviceRequest == null || serviceRequest.printable == null) {
            return;
        }
        // The plugin is initialized before its producer and consumer are fetched, and only the
        // consumer Worker gets the request's response.
        plugin.initialize(serviceRequest);
        producer = new Worker(plugin.getProducer());
        consumer = new Worker(plugin.getConsumer(),
                serviceRequest.getResponse());
    }

    public void cancelService() {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                cancelService();
            }
        })) {
            return;
        }
        if (consumer != null) {
            consumer.cancel();
        }
        if (producer != null) {
            producer.cancel();
        }
        // The Worker references are dropped only when both exist, and plugin.cancel runs either
        // way.
        if (consumer != null && producer != null) {
            consumer = null;
            producer = null;
        }
        plugin.cancel();
    }  
    
    interface IServicePlugin {
        void initialize(PrintServiceRequest request);
        void cancel();
        IWorkMessage getConsumer();
        IWorkMessage getProducer();
    }
        
}
