/*
 * Holds one key update's id, description, state and error code, starting as pending with error -1,
 * and can take all four values from another item.
 */
package onyx.framework.onxupdate;

import unnamed.Listener;

public class KeyUpdateItem {
    public String keyUpdateId = Listener.A_B_C_D("");
    public String keyUpdateDescription = Listener.A_B_C_D("");
    public Definitions.KeyUpdateItemState keyUpdateState = Definitions.KeyUpdateItemState.KeyUpdate_Pending;
    public int err = -1;

    /**
     * Copies field by field, overwriting every value here; src must be non-null.
     */
    public void copy(KeyUpdateItem src) {
        this.keyUpdateId = src.keyUpdateId;
        this.keyUpdateDescription = src.keyUpdateDescription;
        this.keyUpdateState = src.keyUpdateState;
        this.err = src.err;
    }
}
