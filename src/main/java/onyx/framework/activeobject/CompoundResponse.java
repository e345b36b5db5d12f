/*
 * Fans one respond call out to several responses, in the order they were added.
 */
package onyx.framework.activeobject;

import java.util.Collection;
import java.util.LinkedList;

import net.jcip.annotations.GuardedBy;

public class CompoundResponse implements IResponse {
    /**
     * Null inputs are skipped, so respond never meets a null entry.
     */
    @GuardedBy("this") private final Collection<IResponse> responses;
    
    private CompoundResponse() {
        responses = new LinkedList<IResponse>();
    }
    
    public CompoundResponse(IResponse response1, IResponse response2) {
        this();
        
        if (response1 != null) {
            responses.add(response1);
        }
        
        if (response2 != null) {
            responses.add(response2);
        }
    }
    
    public CompoundResponse(Collection<? extends IResponse> otherResponses) {
        this();
        
        if (otherResponses != null) {
            responses.addAll(otherResponses);
        }
    }

    /**
     * Holds this object's lock while each response runs.
     */
    public synchronized void respond() {
        for (IResponse response : responses) {
            response.respond();
        }
    }
}
