package onyx.crate.tile;

import onyx.crate.Crate;

/**
 * A mark that is a line across the tile at an offset, vertical or horizontal.
 */
public class CrateLineMark extends CrateMark {

    /** The direction of the line; the name is how a crate stores it. */
    public enum Orientation {
        /**
         * getName() gives the stored form of the direction, not name().
         */
        VERTICAL(Crate.A_B_C_D("")),
        HORIZONTAL(Crate.A_B_C_D(""));

        private final String name;

        private Orientation (String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

    /**
     * Kept as given and unchecked, so any offset is held, negative ones included.
     */
    private double position;

    private Orientation orientation;

    /**
     * @param type
     * @param position offset of the line
     * @param orientation
     */
    public CrateLineMark (MarkType type, double position, Orientation orientation) {
        // The mark type is kept by the base class; a line mark adds only the offset and the
        // direction.
        super(type);
        this.position = position;
        this.orientation = orientation;
    }

    /**
     * @return position (offset) of the line
     */
    public double getPosition () {
        return position;
    }

    /**
     * @return orientation
     */
    public Orientation getOrientation () {
        return orientation;
    }
}
