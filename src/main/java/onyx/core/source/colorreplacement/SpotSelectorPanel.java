/*
 * A Swing panel for choosing a named spot color, used as one page of a color chooser. The
 * constructor loads the spots from ColorReplacement, builds a search field over a list, and wires
 * typing to filterSpots and clicks to setSelected and the double-click listeners. Selection goes
 * through setSelected, which records the choice in a small grid of saved spots keyed by Point and
 * then tells the repaint and color-changed listeners. saveColors and loadColors write and read
 * that grid through ColorHelper under the panel title.
 */
package onyx.core.source.colorreplacement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import onyx.core.admin.AboutTab;
import onyx.core.source.colormanagement.ColorReplacement;
import onyx.framework.activeobject.IResponse;
import onyx.framework.color.colorchooser.ColorHelper;
import onyx.framework.color.colorchooser.OnxColorChooser;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.spotcolor.SpotColor;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

@LanguageResourceKey("core/sourcetool/colorreplacement")
public class SpotSelectorPanel extends JPanel implements OnxColorChooser.IOnxColorChooserPanel
{
    /**
     * Static, so it is shared by every instance: any constructor that finds no spots sets it, and
     * isSpotsCancelled clears it on the first read.
     */
    private static boolean isSpotsCancelled = false;

    /**
     * Index and event time of the last single click, used by the mouse listener's own double-click
     * check.
     */
    private int lastIndex = -1;
    private long lastTime = 0;
    private static final long DOUBLE_CLICK_TIME = 500; // ms

    private JTextField searchField;
    private JList spotList;
    private SpotColor selectedSpot;
    /**
     * Saved spots keyed by grid cell; getPaintColor, saveColors and loadColors read cells (x, y)
     * with x and y from 0 to 2.
     */
    private HashMap<Point, SpotColor> savedSpots;
    private Point selectedLoc;
    private Vector<SpotColor> allSpots;
    /**
     * Stays null until filterSpots first runs, and both the mouse listener and the renderer treat
     * null as "showing allSpots".
     */
    private Vector<SpotColor> filteredSpots;
    private Collection<IResponse> repaintListeners;
    private Collection<IResponse> colorChangedListeners;
    private Collection<IResponse> dblClkListeners;

    private static String getString(String aKey)
    {
        return ResourceProvider.Factory.getInstance().getString(SpotSelectorPanel.class, aKey);
    }

    /**
     * Exact, case-sensitive name match; returns null for a null or empty name, a null list, or no
     * match.
     */
    private static SpotColor findSpot(Vector<SpotColor> spotList, String spotName)
    {
        if (spotName == null || spotName.length() < 1 || spotList == null)
            return null;

        for (SpotColor spot : spotList)
        {
            if (spot.getName().equals(spotName))
                return spot;
        }

        return null;
    }

    /**
     * Counts a spot as present if any entry has the same name or the same Color, so a differently
     * named spot with an equal color still matches.
     */
    private static boolean foundSpot(Vector<SpotColor> spotList, SpotColor spot)
    {
        if (spot == null || spotList == null)
            return false;

        for (SpotColor spot1 : spotList)
        {
            if (spot1.getName().equals(spot.getName()) || spot1.getColor().equals(spot.getColor()))
                return true;
        }

        return false;
    }
    
    /**
     * Reports the shared flag once and resets it, so a second call returns false until another
     * constructor sets it again.
     */
    public boolean isSpotsCancelled()
    {
        if (isSpotsCancelled)
        {
            isSpotsCancelled = false;
            return true;
        }
        
        return false;
    }

    public SpotSelectorPanel()
    {
        this(null, false);
    }

    public SpotSelectorPanel(boolean spotsFlag)
    {
        this(null, spotsFlag);
    }

    public SpotSelectorPanel(SpotColor spot, boolean spotsFlag)
    {
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(210, 200));
        allSpots = ColorReplacement.getSpots(spotsFlag);
        // An empty spot list raises the shared flag that callers poll through isSpotsCancelled.
        if (allSpots.size() == 0)
        {
            isSpotsCancelled = true;
        }

        colorChangedListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());
        dblClkListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());
        JPanel labelPanel = new JPanel();
        labelPanel.setOpaque(false);
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        searchField = new JTextField(80);
        searchField.setMaximumSize(searchField.getPreferredSize());
        searchField.addKeyListener(
            new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent aEvent)
                {
                    // keyTyped is delivered before the typed character reaches the field's
                    // document, so the filter is deferred to read the updated text.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run()
                            {
                                spotList.setListData(filterSpots(searchField.getText()));
                            }
                    });
                }
            });

        labelPanel.add(searchField);
        labelPanel.add(Box.createHorizontalStrut(2));
        // The label text comes from a resource key built by AboutTab.A_B_C_D.
        labelPanel.add(new JLabel(getString(AboutTab.A_B_C_D("tedrhn"))));

        spotList = new JList(allSpots);
        spotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        spotList.setCellRenderer(new SpotListRenderer());
        add(labelPanel);
        add(Box.createVerticalStrut(5));
        add(new JScrollPane(spotList));
        selectedSpot = spot;
        // Preselects the given spot; with none given, the first spot is chosen so selectedSpot is
        // set whenever the list is not empty.
        if (selectedSpot != null)
            spotList.setSelectedValue(selectedSpot, true);
        else
        if (allSpots.size() > 0)
        {
            spotList.setSelectedIndex(0);
            selectedSpot = allSpots.get(0);
        }

        savedSpots = new HashMap<Point, SpotColor>();
        selectedLoc = new Point();
        repaintListeners = Collections.synchronizedCollection(new LinkedList<IResponse>());
        // The initial selection is stored in cell (0, 0), the starting value of selectedLoc.
        savedSpots.put(selectedLoc, selectedSpot);
        spotList.addMouseListener(
            new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // The selected index refers to whichever vector the list currently shows, so
                    // it is resolved against filteredSpots once filtering has happened.
                    int index = spotList.getSelectedIndex();
                    if (index != -1)
                    {
                        if (filteredSpots == null)
                            setSelected(allSpots.get(index));
                        else
                            setSelected(filteredSpots.get(index));
                    }
                    
                    // A click count of 2 from the platform fires the double-click listeners
                    // directly.
                    if (e.getClickCount() == 2)
                    {
                        notifyDblClkListeners();
                        return;
                    }
                    
                    long newTime = e.getWhen();
                    // Own timing check for clicks the platform does not count as double. For
                    // example, a click on index 4 at 1000 ms, then again on index 4 at 1400 ms,
                    // gives 1000 + 500 >= 1400 and fires, but a second click at 1600 ms does not.
                    if (index == lastIndex && index != -1
                            && lastTime + DOUBLE_CLICK_TIME >= e.getWhen())
                    {
                        notifyDblClkListeners();
                        return;
                    }

                    // Both returns above skip this, so after a fired double click the reference
                    // stays at the earlier click.
                    lastIndex = index;
                    lastTime = newTime;
                }
        });
    }

    public SpotColor getSelected()
    {
        return selectedSpot;
    }

    /**
     * Accepts only a spot matching allSpots by name or color, stores it in the current grid cell,
     * makes it visible in the list, then notifies repaint before color-changed listeners.
     */
    public void setSelected(SpotColor spot)
    {
        if (spot == null)
            return;
        // Selecting the current spot again does nothing, so listeners are not notified twice.
        if (selectedSpot.equals(spot))
            return;
        if (!foundSpot(allSpots, spot))
            return;

        selectedSpot = spot;
        savedSpots.put(selectedLoc, selectedSpot);
        // If the spot is outside the current filtered view, or nothing has been filtered yet, the
        // list is reset to all spots so setSelectedValue can find it.
        if (!foundSpot(filteredSpots, spot))
            spotList.setListData(filterSpots(null));

        spotList.setSelectedValue(selectedSpot, true);
        notifyRepaintListeners();
        notifyColorChangedListeners();
    }

    // Listeners for when the color changes or is double clicked
    public void addColorChangedListener(IResponse callback)
    {
        if (callback != null && !colorChangedListeners.contains(callback))
            colorChangedListeners.add(callback);
    }

    public void removeColorChangedListener(IResponse callback)
    {
        if (callback != null && colorChangedListeners.contains(callback))
            colorChangedListeners.remove(callback);
    }

    private void notifyColorChangedListeners()
    {
        // Listeners are called on a snapshot array, so a callback can add or remove listeners
        // without disturbing the loop.
        IResponse[] listeners = colorChangedListeners.toArray(new IResponse[0]);
        for (IResponse callback : listeners)
            callback.respond();
    }

    public void addDblClkListener(IResponse callback)
    {
        if (callback != null && !dblClkListeners.contains(callback))
            dblClkListeners.add(callback);
    }

    public void removeDblClkListener(IResponse callback)
    {
        if (callback != null && dblClkListeners.contains(callback))
            dblClkListeners.remove(callback);
    }

    private void notifyDblClkListeners()
    {
        IResponse[] listeners = dblClkListeners.toArray(new IResponse[0]);
        for (IResponse callback : listeners)
            callback.respond();
    }

    /**
     * Gathers the grid cells row by row (y outer, x inner), skipping empty cells, and stores them
     * as the saved colors under this panel's title.
     */
    public void saveColors()
    {
        Collection<SpotColor> allSpots = new LinkedList<SpotColor>();
        SpotColor spot;
        for (int j = 0; j < 3; j++)
        {
            for (int i = 0; i < 3; i++)
            {
                spot = savedSpots.get(new Point(i, j));
                if (spot != null)
                    allSpots.add(spot);
            }
        }

        ColorHelper.setSavedColorsPropertyFromSpots(getTitle(), allSpots, true);
    }

    /**
     * Rebuilds the grid from the saved colors, keeping only names found in allSpots, and placing
     * them row by row from (0, 0).
     */
    public void loadColors()
    {
        savedSpots.clear();
        Collection<ColorHelper.ColorWithName> savedColors =
                ColorHelper.getSavedColorsProperty(
                getTitle(), ColorSpace.getInstance(ColorSpace.CS_sRGB), true);
        if (savedColors == null)
            return;

        SpotColor spot;
        int x = 0, y = 0;
        for (ColorHelper.ColorWithName savedColor : savedColors)
        {
            if ((spot = findSpot(allSpots, savedColor.name)) == null)
                continue;
            // x advances after every placed spot; when it reaches 3 it wraps to 0 and y moves to
            // the next row.
            savedSpots.put(new Point(x++, y), spot);
            if (y < 3)
            {
                if (x < 3)
                    continue;

                x = 0;
                ++y;
                continue;
            }

            break;
        }
    }

    public String getTitle()
    {
        // The title is also the key that saveColors and loadColors use for the saved colors.
        return getString(AboutTab.A_B_C_D("trnx\\vhjnfVfnal"));
    }

    public String getTitleHint()
    {
        return getString(AboutTab.A_B_C_D("trnx\\vhjnfVdfd{"));
    }

    public Component getPanel()
    {
        return this;
    }

    public int getTitleMnemonic()
    {
        return KeyEvent.VK_S;
    }

    /**
     * Wraps the pair in a SpotColor; setSelected ignores it unless its name or color matches a
     * known spot.
     */
    public void setColor(OnxColor color, String colorName)
    {
        setSelected(new SpotColor(colorName, color));
    }

    public OnxColor getColor()
    {
        Color color = selectedSpot.getColor();
        // Converts the 0 to 255 alpha to a 0 to 1 fraction, for example 255 gives 1.0 and 51 gives
        // 0.2.
        float alpha = color.getAlpha() / 255f;
        return new OnxColor(color.getColorSpace(), color.getColorComponents(null), alpha);
    }

    public String getColorName()
    {
        return selectedSpot.getName();
    }

    /**
     * Returns null for an empty cell; otherwise a Color built from the packed ARGB value, with
     * alpha kept by the true flag.
     */
    public Color getPaintColor(int x, int y)
    {
        Point pt = new Point(x, y);
        SpotColor spot = savedSpots.get(pt);
        if (spot == null)
            return null;

        return new Color(spot.getColor().getRGB(), true);
    }

    /**
     * The location changes even when the cell is empty, since setSelected ignores null and leaves
     * the current spot selected.
     */
    public void setSelectedLocation(Point pt)
    {
        selectedLoc = pt;
        setSelected(savedSpots.get(pt));
    }

    public Point getSelectedLocation()
    {
        return selectedLoc;
    }

    public void addRepaintListener(IResponse callback)
    {
        if (callback != null && !repaintListeners.contains(callback))
            repaintListeners.add(callback);
    }

    public void removeRepaintListener(IResponse callback)
    {
        if (callback != null && repaintListeners.contains(callback))
            repaintListeners.remove(callback);
    }

    private void notifyRepaintListeners()
    {
        IResponse[] listeners = repaintListeners.toArray(new IResponse[0]);
        for (IResponse callback : listeners)
            callback.respond();
    }

    /**
     * Both callers pass the result to setListData, so the list shows the vector that filteredSpots
     * now holds.
     */
    private Vector<SpotColor> filterSpots(String filter)
    {
        if (filter == null || filter.length() == 0)
        {
            // An empty or null filter replaces filteredSpots with a fresh copy of allSpots.
            filteredSpots = new Vector<SpotColor>(allSpots);
            return filteredSpots;
        }

        // A non-empty filter reuses the existing vector, clearing it rather than allocating a new
        // one.
        if (filteredSpots == null)
            filteredSpots = new Vector<SpotColor>();
        else
            filteredSpots.removeAllElements();

        // Case-insensitive substring match, so "blu" keeps a spot named "Dark BLUE".
        filter = filter.toLowerCase();
        for (SpotColor spot : allSpots)
        {
            if (spot.getName().toLowerCase().contains(filter))
                filteredSpots.add(spot);
        }

        return filteredSpots;
    }

    private class SpotListRenderer extends JPanel implements ListCellRenderer
    {
        private JPanel colorPanel;
        private JLabel label;

        SpotListRenderer()
        {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            colorPanel = new JPanel();
            colorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            int h = 10;
            int w = h;
            Dimension prefSize = new Dimension(w, h);
            colorPanel.setPreferredSize(prefSize);
            colorPanel.setMinimumSize(prefSize);
            colorPanel.setMaximumSize(prefSize);
            add(colorPanel);
            add(Box.createHorizontalStrut(2));
            // The text is overwritten for each cell in getListCellRendererComponent.
            label = new JLabel(AboutTab.A_B_C_D(""));
            add(label);
        }

        /**
         * The spot is looked up by index in filteredSpots or allSpots rather than taken from
         * value, so the index must match the vector the list was last given.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            SpotColor spot;
            if (filteredSpots != null)
                spot = filteredSpots.get(index);
            else
                spot = allSpots.get(index);

            colorPanel.setBackground(spot.getColor());
            label.setText(spot.getName());
            if (isSelected)
                setBackground(list.getSelectionBackground());
            else
                setBackground(list.getBackground());
            return this;
        }
    }
}
