package onyx.crate.tile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import onyx.crate.Crate;
import onyx.crate.CrateObject;
import onyx.crate.utils.CratePosition;
import onyx.crate.utils.CrateRect;

import org.w3c.dom.Node;

public class Tile extends CrateObject {

    /**
     * The rect used to define the tile size.
     */
    private CrateRect rect = new CrateRect();

    private List<CratePosition> positions = new LinkedList<CratePosition>();

    private int page;

    private CrateLabel label;

    private CrateBorder border;

    private String id;

    private Collection<CrateMark> marks = new ArrayList<CrateMark>();

    /**
     * @param rect
     */
    public void setRect (CrateRect rect) {
        this.rect = rect;
    }

    /**
     * @return rect
     */
    public CrateRect getRect () {
        return rect;
    }

    /**
     * @param position
     */
    public void addPosition (CratePosition position) {
        positions.add(position);
    }

    public Collection<CratePosition> getPositions () {
        // in order to disallow modifications "under the hood" on the 
        // returned positions, we must make a clone here.
        return new LinkedList<CratePosition>(positions);
    }

    public void setPage (int page) {
        this.page = page;
    }

    public int getPage () {
        return page;
    }

    /**
     * @param label
     */
    public void setLabel (CrateLabel label) {
        this.label = label;
    }

    /**
     * @return label
     */
    public CrateLabel getLabel () {
        return label;
    }

    /**
     * @param mark
     * @return true, if the mark has been added
     */
    public boolean addMark (CrateMark mark) {
        return marks.add(mark);
    }

    /**
     * @param mark
     * @return true, if the mark has been removed
     */
    public boolean removeMark (CrateMark mark) {
        return marks.remove(mark);
    }

    public Collection<CrateMark> getMarks () {
        return marks;
    }

    /**
     * @param border
     */
    public void setBorder (CrateBorder border) {
        this.border = border;
    }

    /**
     * @return border
     */
    public CrateBorder getBorder () {
        return border;
    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String toString () {
        return indentString(0);
    }

    public String indentString (int indentLevel) {
        String prefix = Crate.A_B_C_D("");
        for (int i = 0; i < indentLevel; i++) {
            prefix += Crate.A_B_C_D("!");
        }

        StringBuilder sb = new StringBuilder();
        sb.append(prefix + Crate.A_B_C_D("Uiog%&'(3") + getId() + Crate.A_B_C_D("\u000b"));
        sb.append(prefix + Crate.A_B_C_D("!\"Scda'(3") + getPage() + Crate.A_B_C_D("\u000b"));
        sb.append(prefix + Crate.A_B_C_D("!\"Drbe'(3") + getRect() + Crate.A_B_C_D("\u000b"));
        if (getData().size() > 0) {
            sb.append(prefix + Crate.A_B_C_D("!\"Pgqecg}i+Fdjl}+\u001c"));
            for (Object o : getData()) {
                if (o instanceof Node) {
                    sb.append(prefix + Crate.A_B_C_D("!\"#$kelc|zlij8/") + ((Node) o).getNamespaceURI()
                            + Crate.A_B_C_D("-\"mcja=(") + ((Node) o).getNodeName() + Crate.A_B_C_D("\u000b"));
                }
            }
        }
        for (CratePosition position : getPositions()) {
            sb.append(position.indentString(indentLevel + 2));
        }
        return sb.toString();
    }
}
