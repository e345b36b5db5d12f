/*
 * Lazily creates one shared instance that chooses a heap memory pool supporting usage thresholds
 * and reports that pool's used, maximum and remaining bytes. Each getter reads a fresh usage
 * snapshot from the chosen pool.
 */
package onyx.framework.monitoring;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;

import net.jcip.annotations.GuardedBy;

/**
 * Provides wrapper for java MemoryPoolMXBeans
 *
 */
public class MemoryUsageProvider {
    @GuardedBy("MemoryUsageProvider.class")
    private static MemoryUsageProvider memoryUsageProvider;
    MemoryPoolMXBean memPoolBean;

    private MemoryUsageProvider() {
        // Find a heap MemoryPoolBean that supports usage thresholds
        for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans()) {
            // When several pools qualify, the loop keeps the last one it finds.
            if (bean.isUsageThresholdSupported() && bean.getType() == MemoryType.HEAP) {
                memPoolBean = bean;
            }
        }
    }

    /**
     * Returns the (cached)instance of a  UsageProvider.
     * @return a reference to a UsageProvider
     */
     public static synchronized MemoryUsageProvider getInstance()  {
        // The method is synchronized, so concurrent first calls construct just one instance.
        if (memoryUsageProvider == null) {
            memoryUsageProvider = new MemoryUsageProvider();
        }
        return memoryUsageProvider;
    }

    public long getMemoryUsed() {
        return memPoolBean.getUsage().getUsed();
    }

    public long getMemoryFree() {
        // Remaining room is the pool maximum minus its used bytes, not Runtime free memory; for
        // example, a 512 MB maximum with 300 MB used gives 212 MB.
        return memPoolBean.getUsage().getMax() - memPoolBean.getUsage().getUsed();
    }

    public long getMemoryMax() {
        return memPoolBean.getUsage().getMax();
    }
}
