/*
 * Latching flag: respond sets it, and repeat calls keep it set until resetTrigger clears it; every
 * access holds the same lock.
 */
package onyx.framework.activeobject;

import net.jcip.annotations.GuardedBy;

public class TriggerResponse implements IResponse {
    @GuardedBy("this") boolean triggered;
    
    public TriggerResponse() {
        triggered = false;
    }

    @Override
    public synchronized void respond() {
        triggered = true;
    }

    public synchronized boolean isTriggered() {
        return triggered;
    }
    
    public synchronized void resetTrigger() {
        triggered = false;
    }
}
