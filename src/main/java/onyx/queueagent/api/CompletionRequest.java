package onyx.queueagent.api;

/**
 * Immutable notice that a crate's transfer has finished, carrying the size used to check it.
 */
public class CompletionRequest {

    /**
     * crate id
     */
    private final String id;

    /**
     * The size of the file in the temporary directory, to be compared with the intended transfer size.
     */
    private final long size;

    public CompletionRequest(final String id, final long size) {


        this.id = id;
        this.size = size;


    }

    /**
     * Returns the id field, which holds the crate id.
     */
    public String getCrateId() {
        return this.id;
    }

    public long getSize() {
        return this.size;
    }
}
