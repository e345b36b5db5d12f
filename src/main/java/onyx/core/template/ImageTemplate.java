/*
 * Holds one image template: a name, a size, an ordered list of cells, a background colour,
 * rotation and fit settings and a show-image flag. The no-argument constructor sets every field to
 * a default, and the other constructors chain onto it, replacing only what they are given. Cell
 * order is kept as added, and equals and hashCode both depend on it. Index-based cell access
 * answers a null or out-of-range index with false or null instead of throwing.
 */
package onyx.core.template;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.UnitConvert;

@LanguageResourceKey("core/template")
public class ImageTemplate implements IImageTemplate {
    private String name;
    private Dimension size;
    private LinkedList<ITemplateCell> cells;
    private Color backgroundColor;
    private Rotation rotation;
    private Fit fit;
    /**
     * Not part of equals or hashCode, so two templates that differ only in this flag compare
     * equal.
     */
    private boolean showImage;

    public ImageTemplate() {
        // The default name is a localized string looked up through ResourceProvider with this
        // class and a key from AboutTab.A_B_C_D.
        this.name = ResourceProvider.Factory.getInstance().getString(ImageTemplate.class, AboutTab.A_B_C_D(""));
        // Each side is 5 inches converted with UnitConvert.inches2mm, so the default template is
        // square.
        this.size =
                new Dimension(UnitConvert.inches2mm(5.0), UnitConvert.inches2mm(5.0));
        this.cells = new LinkedList<ITemplateCell>();
        this.backgroundColor = Color.WHITE;
        this.rotation = Rotation.ROTATE_AUTO;
        this.fit = Fit.TO_SHORT_SIDE;
        this.showImage= false;
    }
    
    /**
     * The size and the list are new objects, but the list holds the same cell objects as the
     * source, so editing a cell through one template changes it in both.
     */
    public ImageTemplate(ImageTemplate template) {
        this.name = template.name;
        this.size = new Dimension(template.size);
        this.cells = new LinkedList<ITemplateCell>(template.cells);
        this.backgroundColor = template.backgroundColor;
        this.rotation = template.rotation;
        this.fit = template.fit;
        this.showImage = template.isShowImage();
    }
            
    /**
     * The Dimension is stored as given, not copied, and showImage keeps its default of false.
     */
    public ImageTemplate(String name, Dimension size) {
        this();
        this.name = name;
        this.size = size;
    }
    
    public ImageTemplate(String name, Dimension size, Collection<ITemplateCell> initialCells) {
        this(name, size);
        // The given cells are appended in the collection's iteration order and are not cloned.
        this.cells.addAll(initialCells);
    }
    
    public ImageTemplate(String name, Dimension size, Collection<ITemplateCell> initialCells, Color backgroundColor, Rotation rotation, Fit fit) {
        this(name, size, initialCells);
        this.backgroundColor = backgroundColor;
        this.rotation = rotation;
        this.fit = fit;
    }
   
    /**
     * @see onyx.core.template.IImageTemplate#clone()
     */
    @Override
    public ImageTemplate clone() {
        // Starting from a default template and setting each field gives the clone its own list, a
        // clone of each cell and a new Dimension, so later edits to those in one template do not
        // reach the other.
        ImageTemplate retVal = new ImageTemplate();
        retVal.setBackgroundColor(backgroundColor);
        retVal.setName(name);
        retVal.setFit(fit);
        retVal.setRotation(rotation);
        for (ITemplateCell cell : this.cells) {
            retVal.addCell(cell.clone());
        }
        retVal.setShowImage(this.showImage);
        retVal.setSize(new Dimension(size));
        return retVal;
    }


    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#setName(java.lang.String)
     */
    public void setName(String name) {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#getSize()
     */
    public Dimension getSize() {
        return size;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * onyx.core.template.IImageTemplate#setSize(java.awt.Dimension)
     */
    public void setSize(Dimension size) {
        // Stores the caller's Dimension itself, so later changes to that object show up in this
        // template.
        this.size = size;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#getFit()
     */
    public Fit getFit() {
        return fit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#setFit(onyx.core.template.IImageTemplate.Fit)
     */
    public void setFit(Fit fit) {
        this.fit = fit;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#getRotation()
     */
    public Rotation getRotation() {
        return rotation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#setRotation(onyx.core.template.IImageTemplate.Rotation)
     */
    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    /**
     * @return Returns the showImage.
     */
    public boolean isShowImage() {
        return showImage;
    }

    /**
     * @param showImage The showImage to set.
     */
    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }
    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#getBackgroundColor()
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#setBackgroundColor(java.awt.Color)
     */
    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#addCell(onyx.core.template.ITemplateCell)
     */
    public boolean addCell(ITemplateCell cell) {
        // LinkedList.add always returns true, so this returns true for any cell, including null or
        // one already present.
        return cells.add(cell);
    }

    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#removeCell(onyx.core.template.ITemplateCell)
     */
    public boolean removeCell(ITemplateCell cell) {
        // Removes only the first cell equal to the argument, by the cells' equals, and returns
        // whether one was found.
        return cells.remove(cell);
    }
    
    public boolean removeCell(Integer cellIndex) {
        // Null, negative and too-large indexes return false and leave the list alone; with three
        // cells only 0 to 2 are removed.
        if (cellIndex != null && cellIndex >= 0 && cellIndex < cells.size()) {
            // intValue() selects LinkedList.remove(int), removing by position; passing the Integer
            // would pick remove(Object) and search for an Integer element instead.
            cells.remove(cellIndex.intValue());
            return true;
        } else {
            return false;
        }
    }

    public ITemplateCell getCell(Integer index) {
        // Same bounds check as removing by index: for three cells, index 3 or -1 gives null rather
        // than an exception.
        if (index != null && index >= 0 && index < cells.size()) {
            return cells.get(index);
        } else {
            return null;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see onyx.core.template.IImageTemplate#getCells()
     */
    public Collection<ITemplateCell> getCells() {
        // Return a copy so changes to the collection are not reflected back into
        // the ImageTemplate
        return new LinkedList<ITemplateCell>(cells);
    }

    public int getNumberOfCells() {
        return this.cells.size();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
        public String toString() {
        return name;
    }

    @Override
        public boolean equals(Object obj) {
        // Any IImageTemplate can compare equal, not just an ImageTemplate, since the other side is
        // read only through interface getters.
        if (obj == null || !(obj instanceof IImageTemplate)) {
            return false;
        }
        IImageTemplate template = (IImageTemplate) obj;
        
        if (!name.equals(template.getName())) {
            return false;
        }
        if (!size.equals(template.getSize())) {
            return false;
        }
        if (!backgroundColor.equals(template.getBackgroundColor())) {
            return false;
        }
        if (!rotation.equals(template.getRotation())) {
            return false;
        }
        if (!fit.equals(template.getFit())) {
            return false;
        }
        // Copying into an ArrayList gives indexed access whatever collection type the other
        // template's getCells returns.
        ArrayList<ITemplateCell> templateCells = new ArrayList<ITemplateCell>(template.getCells());

        if (cells.size() != templateCells.size()) {
            return false;
        }
        
        // Cells are compared pairwise by position, so the same cells in a different order are not
        // equal.
        for (int i = 0; i < cells.size(); i++) {
            if (!cells.get(i).equals(templateCells.get(i))) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + name.hashCode();
        result = PRIME * result + size.hashCode();
        result = PRIME * result + backgroundColor.hashCode();
        result = PRIME * result + rotation.hashCode();
        result = PRIME * result + fit.hashCode();
        // LinkedList.hashCode combines the cells in list order, matching the positional comparison
        // in equals.
        result = PRIME * result + cells.hashCode();
        return result;
    }
}
