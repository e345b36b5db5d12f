package onyx.core.process;

import java.util.Collection;

/**
 * IRipableProvider.java
 *
 * A RipableProvider is one who supplies ripables.
 *
 */
public interface IRipableProvider {

    public Collection<IRipable> getAllRipables();
    
    
}
