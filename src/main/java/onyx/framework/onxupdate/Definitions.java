package onyx.framework.onxupdate;

/**
 * Values of the key update system (OnxUpdateCtrl): the result of an update run and the state of
 * one update item.
 */
public final class Definitions {

    private Definitions() {
    }

    /** Result of the last key update. */
    public enum KeyUpdateErr {
        /**
         * The only result defined; there is no failure value.
         */
        KEY_UPDATE_SUCCESS
    }

    /** State of one key update item. */
    public enum KeyUpdateItemState {
        KeyUpdate_Pending,
        KeyUpdate_Applied,
        KeyUpdate_Failed,
        KeyUpdate_Abandoned
    }
}
