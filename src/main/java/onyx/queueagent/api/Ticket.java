/*
 * An immutable bundle of a crate id and three URLs: where to transfer the file, a location, and
 * where results go.
 */
package onyx.queueagent.api;

import java.net.URL;

public class Ticket {
    private final String id;
    
    /**
     * Transfer a file to this address.
     */
    private final URL transferUrl;
    /**
     * This may be null, and both queue submit methods pass null for it.
     */
    private final URL locationUrl;
    private final URL resultUrl;
    
    public Ticket(String id, URL transferUrl, URL locationUrl, URL resultUrl) {
        this.id = id;
        this.transferUrl = transferUrl;
        this.locationUrl = locationUrl;
        this.resultUrl = resultUrl;
    }

    public final String getId() {
        return id;
    }

    public final URL getTransferUrl() {
        return transferUrl;
    }

    public final URL getLocationUrl() {
        return locationUrl;
    }

    public final URL getResultUrl() {
        return resultUrl;
    }
}
