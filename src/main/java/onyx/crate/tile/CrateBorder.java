package onyx.crate.tile;

import onyx.crate.Crate;
import onyx.crate.CrateObject;

/**
 * The border around a tile: its kind and the padding on each side.
 */
public class CrateBorder extends CrateObject {

    /** The kinds of border; the name is how a crate stores the kind. */
    public enum BorderType {
        /**
         * getName() gives the stored form of the kind; name() gives only the Java constant.
         */
        COLORED(Crate.A_B_C_D(""));

        private final String name;

        private BorderType (String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

    /**
     * The type and the pads are read through getters only. An unset type reads null, and an unset
     * pad reads 0.0.
     */
    private BorderType type;

    private double leftPad;

    private double topPad;

    private double rightPad;

    private double bottomPad;

    public BorderType getType () {
        return type;
    }

    public double getLeftPad () {
        return leftPad;
    }

    public double getTopPad () {
        return topPad;
    }

    public double getRightPad () {
        return rightPad;
    }

    public double getBottomPad () {
        return bottomPad;
    }
}
