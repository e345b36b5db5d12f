/*
 * Keeps a 3x3 grid of saved colors keyed by column/row Point, along with one selected cell, and
 * serves that cell's color, name and paint color to the provider interface. Storing a color in the
 * selected cell notifies the repaint listeners. saveColors and loadColors move the grid to and
 * from a preference through ColorHelper, flattened row by row.
 */
package onyx.framework.color.colorchooser;

import java.awt.Color;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JPanel;

import onyx.framework.activeobject.IResponse;
import onyx.framework.color.colorchooser.ColorHelper.ColorWithName;
import onyx.framework.color.colorchooser.SavedColorsPanel.ISavedColorsProvider;
import onyx.framework.color.colorchooser.SavedColorsPanel.SavedColor;
import onyx.framework.color.colorspace.OnxColor;

/**
	This JPanel subclass is a helper class to use when you need to 
	implement an SavedColorsPanel.ISavedColorsProvider stand alone..
*/
public class SavedColorsProviderPanel extends JPanel implements ISavedColorsProvider {


    //. Member Data
    private HashMap<Point, SavedColor> savedColors = new HashMap<Point, SavedColor>();
    /**
     * Starts at column 0, row 0. setSelectedLocation replaces this with the caller's Point, and
     * every getter looks up whatever cell that Point names.
     */
    private Point selectedLoc = new Point();

    /**
     * Collections.synchronizedCollection makes each add, remove, contains and toArray call hold
     * the collection's lock.
     */
    private Collection<IResponse> repaintListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());


//.. Save/Load

    /**
     * Stores the saved colors of the 3x3 grid, row by row, through ColorHelper.
     */
    protected void saveColors(String pref, boolean isSystemPreferences) {

        Collection<SavedColor> colors = new LinkedList<SavedColor>();
        for (int r=0; r<3; r++) {
            for (int c=0; c<3; c++) {

                // Point(c, r) puts the column in x and the row in y, the same layout loadColors
                // fills. Empty cells are skipped, so the saved list can be shorter than nine.
                SavedColor color = savedColors.get(new Point(c, r));

                if (color != null)
                    colors.add(color);
            }
        }

        ColorHelper.setSavedColorsProperty(pref, colors, isSystemPreferences);
    }

    protected void loadColors(String pref, ColorSpace colorSpace, boolean isSystemPreferences) {

        // Clearing first means a null result from ColorHelper leaves an empty grid rather than the
        // old colors.
        savedColors.clear();

        Collection<ColorWithName> colors = ColorHelper.getSavedColorsProperty(pref, colorSpace, isSystemPreferences);

        if (colors == null) return;

        int r=0, c=0;
        for (ColorWithName color : colors) {

            SavedColor savedColor = new SavedColor(color.color, color.name);
            // Colors fill the grid row by row, three per row, so the fourth color lands at column
            // 0, row 1.
            savedColors.put(new Point(c++, r), savedColor);

            if (r >= 3) break;

            if (c >= 3) {
                c = 0;
                r++;
            }
        }
    }




//.. Implement ISavedColorsProvider

    public float getAlphaPercent() {
        return ColorHelper.getAlphaPercent(getColor());
    }

    public OnxColor getColor() {
        SavedColor  sc = savedColors.get(selectedLoc);
        if (sc == null) return null;

        return sc.getColor();
    }

    public String getColorName() {
        SavedColor  sc = savedColors.get(selectedLoc);
        if (sc == null) return null;

        return sc.getColorName();
    }

    public Color getPaintColor() {
        SavedColor  sc = savedColors.get(selectedLoc);
        if (sc == null) return null;

        return sc.getPaintColor();
    }

    public Color getPaintColor(int col, int row) {
        // A new Point finds the entry because Point equality compares x and y.
        Point loc = new Point(col, row);
        SavedColor  sc = savedColors.get(loc);

        if (sc == null) return null;

        return sc.getPaintColor();
    }

    public void setSelectedColor(OnxColor c, String name) {
        // Overwrites any color already in the selected cell, then notifies listeners.
        savedColors.put(selectedLoc, new SavedColor(c, name));
        notifyRepaintListeners();
    }

    public void setSelectedLocation(Point loc) {
        selectedLoc = loc;
    }

    public Point getSelectedLocation() {
        return selectedLoc;
    }

    public void addRepaintListener(IResponse response) {
        if (response == null) return;

        // Null and duplicate listeners are ignored, so each listener responds once per
        // notification.
        if (!repaintListeners.contains(response))
            repaintListeners.add(response);
    }

    public void removeRepaintListener(IResponse response) {
        if (response == null) return;

        if (repaintListeners.contains(response))
            repaintListeners.remove(response);
    }

    private void notifyRepaintListeners() {
        // Loops over an array copy, so a listener that adds or removes listeners while responding
        // does not disturb the loop.
        IResponse[] responses = repaintListeners.toArray(new IResponse[0]);

        for (IResponse response : responses)
            response.respond();
    }
}
