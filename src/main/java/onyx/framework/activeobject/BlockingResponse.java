/*
 * Records that a response arrived, passes it on to an optional wrapped response, and lets another
 * thread poll for it with a timeout.
 */
package onyx.framework.activeobject;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Listener;

public class BlockingResponse implements IResponse {
    private final IResponse response;
    private AtomicBoolean responseReceived;
    
    public BlockingResponse(IResponse response) {
        this.response = response;
        this.responseReceived = new AtomicBoolean(false);
    }
    
    /**
     * Zero returns the current state at once; otherwise it polls every 50 ms and throws
     * InterruptedException once the deadline passes, so a negative value throws at once unless the
     * response is already in.
     */
    public boolean waitForResponse(long milliseconds) throws InterruptedException {
        if (milliseconds != 0 && !responseReceived.get()) {
            long deadline = System.currentTimeMillis() + milliseconds;
            
            while (!responseReceived.get()) {
                long duration = deadline - System.currentTimeMillis();
                
                if (duration <= 0) {
                    throw new InterruptedException(Listener.A_B_C_D(""));
                }
                
                Thread.sleep(50);
            }
            
            if (!responseReceived.get()) {
                throw new InterruptedException(Listener.A_B_C_D(""));
            }
        }
        
        return responseReceived.get();
    }
    
    @Override
    public void respond() {
        responseReceived.set(true);
        
        if (response != null) {
            response.respond();
        }
    }
}
