/*
 * Holds a crate id and a command string, both fixed at construction. The public constants give
 * named command values, though the constructor accepts any string.
 */
package onyx.queueagent.api;

public class ChangeRequest {
    private final String id;
    private final String command;

    public ChangeRequest(final String id, final String command) {
        this.id = id;
        this.command = command;
    }

    public final String getId() {
        return id;
    }

    public final String getCommand() {
        return command;
    }

    /**
     * These are plain strings, so callers compare them with equals and not by identity.
     */
    public static final String HOLD = "HOLD";
    public static final String RELEASE = "RELEASE";
    public static final String DELETE = "DELETE";
    public static final String CANCEL = "CANCEL";
    public static final String UP = "UP";
    public static final String DOWN = "DOWN";
    public static final String TOP = "TOP";
    public static final String BOTTOM = "BOTTOM";
}
