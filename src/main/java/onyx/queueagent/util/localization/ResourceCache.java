/*
 * HashMap keyed by ResourceKey. getResource builds the key from both arguments, so defaultValue is
 * part of the lookup rather than a fallback, and a missing entry throws.
 */
package onyx.queueagent.util.localization;

import java.util.HashMap;

import onyx.framework.localization.ResourceKey;
import onyx.queueagent.JobShufflerDriver;

public class ResourceCache extends HashMap {

    public String getResource(String key, String defaultValue) {
        ResourceKey rkey = new ResourceKey(key, defaultValue);
        if (!containsKey(rkey))
            throw new IllegalArgumentException(JobShufflerDriver.A_B_C_D("") + rkey);
        return (String) get(rkey);
    }
}
