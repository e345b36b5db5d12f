/*
 * Wraps another IImageTemplate, forwards calls to it, and sets a dirty flag when a setter, or a
 * successful addCell or removeCell with a cell, goes through the wrapper. Cells handed out by
 * getCells and getCell are wrapped in an inner class whose setters also mark the wrapper dirty.
 * Cells passed back in are unwrapped first, so the wrapped template stores the real cells.
 * resetDirtyFlag clears the flag and records the current name as the original name.
 */
package onyx.core.template;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

/**
 * This class is to aid in tracking of the dirty state of the wrapped image template
 */
public class MonitoredImageTemplate implements IImageTemplate {
    private IImageTemplate template;
    private boolean isDirty;
    /**
     * Name captured at construction or at the last resetDirtyFlag, kept apart from the wrapped
     * template's current name, which setName may change.
     */
    private String originalName;
    
    public MonitoredImageTemplate(IImageTemplate template) {
        this.template = template;
        isDirty = false;
        originalName = template.getName();
    }
    
    @Override
    public IImageTemplate clone() {
        // Returns a clone of the wrapped template, not a new monitored wrapper, so the copy has no
        // dirty tracking.
        return template.clone();
    }

    public IImageTemplate getTemplate() {
        return template;
    }
        
    public String getName() {
        return template.getName();
    }

    public String getOriginalName() {
        return originalName;
    }
    
    public void setName(String name) {
        template.setName(name);
        isDirty = true;
    }

    public Dimension getSize() {
        return template.getSize();
    }

    public void setSize(Dimension size) {
        template.setSize(size);
        isDirty = true;
    }

    public Fit getFit() {
        return template.getFit();
    }
    
    public void setFit(Fit fit) {
        template.setFit(fit);
        isDirty = true;
    }
    
    public Rotation getRotation() {
        return template.getRotation();
    }
    
    public void setRotation(Rotation rotation) {
        template.setRotation(rotation);
        isDirty = true;
    }
    
    public Color getBackgroundColor() {
        return template.getBackgroundColor();
    }

    public void setBackgroundColor(Color color) {
        template.setBackgroundColor(color);
        isDirty = true;
    }
    
    public boolean addCell(ITemplateCell cell) {
        // Unwrapping keeps wrapper objects out of the wrapped template, whose equals and
        // removeCell later compare the real cell.
        if (cell instanceof MonitoredTemplateCell) {
            cell = ((MonitoredTemplateCell)cell).cell;
        }
        if (template.addCell(cell)) {
            isDirty = true;
            return true;
        }
        return false;
    }
    
    public boolean removeCell(ITemplateCell cell) {
        if (cell instanceof MonitoredTemplateCell) {
            cell = ((MonitoredTemplateCell)cell).cell;
        }
        if (template.removeCell(cell)) {
            isDirty = true;
            return true;
        } else {
            return false;
        }
    }
    
    public Collection<ITemplateCell> getCells() {
        // Each call builds new wrappers around the wrapped template's cells; edits through them
        // reach the real cells and set this template's isDirty.
        Collection<ITemplateCell> wrappedCells = new LinkedList<ITemplateCell>();
        Collection<ITemplateCell> cells = template.getCells();
        for (ITemplateCell cell : cells) {
            wrappedCells.add(new MonitoredTemplateCell(cell));
        }
        return wrappedCells;
    }

    public boolean removeCell(Integer cellIndex) {
        return template.removeCell(cellIndex);
    }

    public ITemplateCell getCell(Integer index) {
        ITemplateCell cell = template.getCell(index);
        if (cell != null) {
            return new MonitoredTemplateCell(cell);
        } else {
            return null;
        }
    }
    
    public int getNumberOfCells() {
        return template.getNumberOfCells();
    }
    
    /**
     * Makes the current state the new baseline: clears the flag and captures the name now held by
     * the wrapped template.
     */
    public void resetDirtyFlag() { 
        isDirty = false;
        originalName = template.getName();
    }
    
    public boolean isDirty() { 
        return this.isDirty;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Equality is decided by the wrapped template's equals, so the wrapper matches whatever
        // its template matches.
        if (template != null && obj != null && obj instanceof IImageTemplate) {
            if (template.equals(obj))
                return true;
        } 
        
        return false;
    }
    
    @Override
    public int hashCode() {
        // Uses the wrapped template's hash so that it agrees with the delegated equals.
        if (template != null) {
            return template.hashCode();
        } else {
            return 0;
        }
    }
    
    /**
     * Class which monitors when the component template cell was changed
     */
    private class MonitoredTemplateCell implements ITemplateCell {
        /**
         * Read directly by addCell and removeCell of the enclosing class to unwrap the real cell.
         */
        public ITemplateCell cell;
        
        public MonitoredTemplateCell(ITemplateCell cell) {
            this.cell = cell;
        }
        
        @Override
        public ITemplateCell clone() {
            // Returns a clone of the real cell, without a monitoring wrapper.
            return cell.clone();
        }

        public void setName(String name) {
            cell.setName(name);
            // A non-static inner class, so this sets the isDirty of the enclosing template
            // instance that handed out the wrapper.
            isDirty = true;
        }

        public String getName() {
            return cell.getName();
        }

        public void setPlacement(Rectangle rect) {
            cell.setPlacement(rect);
            isDirty = true;
        }

        public Rectangle getPlacement() {
            return cell.getPlacement();
        }
    }
}
