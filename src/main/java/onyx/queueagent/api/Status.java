/*
 * Holds an immutable pair: a crate id and a status code string. The constants name the codes a
 * status can report.
 */
package onyx.queueagent.api;

import onyx.queueagent.JobShufflerDriver;

public class Status {
    /**
     * The fields are public as well as final, so callers can read them directly or through the
     * getters.
     */
    public final String id;
    public final String code;

    public Status(final String id, final String code) {
        this.id = id;
        this.code = code;
    }

    public final String getId() {
        return id;
    }

    public final String getCode() {
        return code;
    }

    /**
     * equals and hashCode are not overridden, so two statuses with the same id and code are still
     * distinct keys in a hash set.
     */
    @Override
    public String toString() {
        // Joins the id and the code with the separator string returned by A_B_C_D.
        return id + JobShufflerDriver.A_B_C_D("!<#") + code;
    }

    public static final String UNKNOWN_CRATE =  	"UNKNOWN_CRATE";
    public static final String UNKNOWN_STATUS =  	"UNKNOWN_STATUS";
    public static final String WAITING_TRANSFER = "WAITING_TRANSFER";
    public static final String WAITING_PROCESS =  "WAITING_PROCESS";
    public static final String WAITING_PRINT =    "WAITING_PRINT";
    public static final String HOLD_USER =        "HOLD_USER";
    public static final String HOLD_RESOURCE =    "HOLD_RESOURCE";
    public static final String CRATE_DELETED =    "CRATE_DELETED";
    public static final String CRATE_PROCESSING = "CRATE_PROCESSING";
    public static final String CRATE_PRINTING =   "CRATE_PRINTING";
    public static final String CRATE_COMPLETED =  "CRATE_COMPLETED";
    public static final String CRATE_ARCHIVED =   "CRATE_ARCHIVED";
    public static final String ERROR_TRANSFER =   "ERROR_TRANSFER";
    public static final String ERROR_PROCESS =    "ERROR_PROCESS";
    public static final String ERROR_PRINT =      "ERROR_PRINT";
}
