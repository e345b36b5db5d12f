package onyx.crate.tile;

import onyx.crate.CrateObject;

/**
 * The border around a tile: its kind and the padding on each side.
 */
public class CrateBorder extends CrateObject {

    /**
     * How the padding is filled: not at all, with one colour, with the image's edge
     * pixels repeated, or with the image mirrored; the name is how a crate stores it.
     */
    public enum BorderType {
        NONE("none"),
        COLORED("colored"),
        COPY("copy"),
        REFLECT("reflect");

        private final String name;

        private BorderType (String name) {
            this.name = name;
        }

        public String getName () {
            return name;
        }
    }

    private BorderType type;

    private double leftPad;

    private double topPad;

    private double rightPad;

    private double bottomPad;

    public CrateBorder (BorderType type, double leftPad, double topPad, double rightPad, double bottomPad) {
        this.type = type;
        this.leftPad = leftPad;
        this.topPad = topPad;
        this.rightPad = rightPad;
        this.bottomPad = bottomPad;
    }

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
