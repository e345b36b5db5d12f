/*
 * An immutable request that holds a crate id and the URL for results. Each queue's submit copies
 * both into a new Ticket.
 */
package onyx.queueagent.api;

import java.net.URL;

public class SubmitRequest{

    private final String id;
    private final URL resultUrl;

    public SubmitRequest(final String id, final URL resultUrl) {
        this.id = id;
        this.resultUrl = resultUrl;

    }

    public final String getId() {
        return id;
    }

    public final URL getResultUrl() {
        return resultUrl;
    }
}
