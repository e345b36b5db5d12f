package onyx.crate.utils;

import onyx.crate.Crate;
import onyx.crate.CrateObject;

import org.w3c.dom.Node;

public class CratePosition extends CrateObject {

    private CratePoint point;

    private int page;

    private String positionId;

    public CratePosition () {
        this(new CratePoint(), 0);
    }

    public CratePosition (CratePoint point, int page) {
        this(point, page, null);
    }

    public CratePosition (CratePoint point, int page, String positionId) {
        this.point = point;
        this.page = page;
        this.positionId = positionId;
    }

    public void setPosition (CratePoint point) {
        this.point = point;
    }

    public CratePoint getPosition () {
        return point;
    }

    public void setPage (int page) {
        this.page = page;
    }

    public int getPage () {
        return page;
    }

    public void setPositionId (String id) {
        this.positionId = id;
    }

    public String getPositionId () {
        return positionId;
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
        sb.append(prefix + Crate.A_B_C_D("Qorkqmjj3*+,-.") + getPositionId() + Crate.A_B_C_D("\u000b"));
        sb.append(prefix + Crate.A_B_C_D("!\"Scda=()*+,-") + getPage() + Crate.A_B_C_D("\u000b"));
        sb.append(prefix + Crate.A_B_C_D("!\"Smxmsohh1,") + getPosition() + Crate.A_B_C_D("\u000b"));
        if (getData().size() > 0) {
            sb.append(prefix + Crate.A_B_C_D("!\"Pgqecg}i+Fdjl}+\u001c"));
            for (Object o : getData()) {
                if (o instanceof Node) {
                    sb.append(prefix + Crate.A_B_C_D("!\"#$kelc|zlij8/") + ((Node) o).getNamespaceURI()
                            + Crate.A_B_C_D("-\"mcja=(") + ((Node) o).getNodeName() + Crate.A_B_C_D("\u000b"));
                }
            }
        }
        return sb.toString();
    }
}
