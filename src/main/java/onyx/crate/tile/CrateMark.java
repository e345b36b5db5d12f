package onyx.crate.tile;

import onyx.crate.CrateObject;

/**
 * A mark printed with a tile: crop, registration or outline marks, and the
 * line marks ({@link CrateLineMark}) and point marks ({@link CratePointMark}).
 */
public class CrateMark extends CrateObject {

    /** The kinds of mark; the name is how a crate stores the kind. */
    public enum MarkType {
        CROP_MARK("crop"),
        REGISTRATION_MARK("registration"),
        OUTLINE_MARK("outline"),
        ZERO_LINE_MARK("zeroline"),
        DOTTED_TILE_OVERLAP_MARK("dottedtileoverlap");

        private final String name;

        private MarkType (String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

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
