/*
 * Holds one source image file together with its per-image settings (size, copies, comment, id,
 * rotate/flip) and the tiles cut from it. Callers change the tile list only through addTile and
 * removeTile, and getTiles hands back a copy. indentString renders the image, any DOM nodes among
 * its inherited data, and then each tile two levels deeper as an indented text block.
 */
package onyx.crate.image;

import java.util.ArrayList;
import java.util.Collection;

import onyx.crate.Crate;
import onyx.crate.CrateObject;
import onyx.crate.tile.Tile;
import onyx.crate.utils.CrateDimension;
import onyx.framework.utils.RotateFlip;

import org.w3c.dom.Node;

public class Image extends CrateObject {
    private IImageFile referenceImage;
    private CrateDimension size;
    private int copies;
    private String comment;
    /**
     * An ArrayList, so the same tile can be added twice and insertion order is kept; removeTile
     * drops only the first equal entry.
     */
    private Collection<Tile> tiles;
    private String id;
    private RotateFlip rotateFlip;

    /**
     * Only the file is set here; size, id, comment and rotateFlip start null and copies starts at
     * 0, and indentString reads the file's URI, so it needs a non-null file.
     */
    public Image(IImageFile f) {
        referenceImage = f;
        tiles = new ArrayList<Tile>();
    }

    public IImageFile getReferenceImage() {
        return referenceImage;
    }

    public void setSize(CrateDimension s) {
        size = s;
    }

    public CrateDimension getSize() {
        return size;
    }

    public boolean addTile(Tile tile) {
        return tiles.add(tile);
    }
    public Collection<Tile> getTiles() {
        // Returns a fresh list, so adding to or removing from the result leaves this image's tiles
        // unchanged.
        return new ArrayList<Tile>(tiles);
    }
    public boolean removeTile(Tile tile) {
        return tiles.remove(tile);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RotateFlip getRotateFlip() {
        return rotateFlip;
    }

    public void setRotateFlip(RotateFlip rotate) {
        this.rotateFlip = rotate;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String m) {
        comment = m;
    }

    public String toString()
    {
        return indentString(0);
    }

    public String indentString(int nesting)
    {
        // The prefix holds one Crate.A_B_C_D piece plus one more per nesting level, so nesting 2
        // gives three pieces.
        String nest = Crate.A_B_C_D("");
        for (int i = 0; i < nesting; i++)
        {
            nest += Crate.A_B_C_D("");
        }
        StringBuilder sb = new StringBuilder();

        sb.append(nest + Crate.A_B_C_D("") + this.getReferenceImage().getURI() + Crate.A_B_C_D(""));
        sb.append(nest + Crate.A_B_C_D("") + this.getId() + Crate.A_B_C_D(""));
        sb.append(nest + Crate.A_B_C_D("") + this.getSize() + Crate.A_B_C_D(""));
        sb.append(nest + Crate.A_B_C_D("") + this.getCopies() + Crate.A_B_C_D(""));
        sb.append(nest + Crate.A_B_C_D("") + this.getComment() + Crate.A_B_C_D(""));

        if (getData().size() > 0)
        {
            sb.append(nest + Crate.A_B_C_D(""));
            for (Object o : this.getData())
            {
                // Only entries of the inherited data that are DOM Nodes are printed; any other
                // entries are skipped.
                if (o instanceof Node)
                {
                    sb.append(nest + Crate.A_B_C_D("")
                            + ((Node)o).getNamespaceURI() + Crate.A_B_C_D("")
                            + ((Node)o).getNodeName() + Crate.A_B_C_D(""));
                }
            }

        }
        for (Tile t : this.getTiles())
        {
            sb.append(t.indentString(nesting + 2));
        }

        return sb.toString();
    }

}
