package onyx.crate.tile;

import onyx.crate.Crate;
import onyx.crate.CrateObject;

/**
 * A mark printed with a tile: crop, registration or outline marks, and the
 * line marks ({@link CrateLineMark}) and point marks ({@link CratePointMark}).
 */
public class CrateMark extends CrateObject {

    /** The kinds of mark; the name is how a crate stores the kind. */
    public enum MarkType {
        /**
         * The line and point marks pass their kind as one of these, so every mark shares one
         * stored naming.
         */
        CROP_MARK(Crate.A_B_C_D("")),
        REGISTRATION_MARK(Crate.A_B_C_D("")),
        OUTLINE_MARK(Crate.A_B_C_D("")),
        ZERO_LINE_MARK(Crate.A_B_C_D("")),
        DOTTED_TILE_OVERLAP_MARK(Crate.A_B_C_D(""));

        private final String name;

        private MarkType (String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

    /**
     * Kept as given, null included; getType() hands it back unchecked.
     */
    private MarkType type;

    /**
     * @param type
     */
    public CrateMark (MarkType type) {
        this.type = type;
    }

    /**
     * @return type
     */
    public MarkType getType () {
        return type;
    }
}
