/*
 * Counts respond calls and forwards a single respond to the wrapped response once the count
 * reaches the expected number. A cancel stops all further counting.
 */
package onyx.framework.activeobject;

import net.jcip.annotations.GuardedBy;

import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * BarrierResponse allows the programmer to join the results of several others
 *   responses into a single larger one.  It allows multiple results to be 
 *   synchronized, similar to a join() of threads.
 */

public class BarrierResponse implements IResponse {
    private final IResponse response;
    private final int expectedCount;
    private String name;
    
    /**
     * Both fields change only inside synchronized methods, so concurrent respond calls are counted
     * one by one.
     */
    @GuardedBy("this") private int currentCount;
    @GuardedBy("this") private boolean cancel;
    
    /**
     * With an expected count of zero or less the wrapped response never fires, because the first
     * call already makes the count 1.
     */
    public BarrierResponse(IResponse response, int expectedCount) {
        this.response = response;
        this.expectedCount = expectedCount;
        this.name = Listener.A_B_C_D("");
        this.currentCount = 0;
        this.cancel = false;
        
        if (OnyxApp.debugMode()) {
            ErrorLog.getInstance().logVerbose(Listener.A_B_C_D("") + this.expectedCount + Listener.A_B_C_D(""));
        }
    }
    
    public BarrierResponse(String name, IResponse response, int expectedCount) {
        this(response, expectedCount);
        
        if (name != null) {
            this.name = name;
        }
    }
    
    @Override
    public synchronized void respond() {
        if (cancel) {
            // Nothing to do.
        } else {
            // Calls past the target keep counting without firing again; with expectedCount 3 the
            // third call fires and the fourth only raises the count to 4.
            currentCount++;
            
            if (OnyxApp.debugMode()) {
                ErrorLog.getInstance().logVerbose(name + Listener.A_B_C_D("") +
                        currentCount + Listener.A_B_C_D("") + expectedCount + Listener.A_B_C_D(""));
            }
            
            if (currentCount == expectedCount && response != null) {
                if (OnyxApp.debugMode()) {
                    ErrorLog.getInstance().logVerbose(name + Listener.A_B_C_D(""));
                }
                
                // Called while this object's lock is held.
                response.respond();
            }
        }
    }
    
    public synchronized void cancel() {
        cancel = true;
    }
}
