/*
 * Arranges a container's children like a border layout in which each side can hold any number of
 * components stacked outward from the edge, with the centre filling whatever space remains.
 * addLayoutComponent sorts each child into the centre slot or one of four per-side lists according
 * to its string constraint, and removeLayoutComponent takes it out again. layoutContainer places
 * north from the top down and south from the bottom up, using the full inner width, then places
 * west and east in the band left between them, and gives the rest to the centre. The preferred and
 * minimum size methods add up the same regions, and the reverse flags change the stacking order of
 * a side. All sizing and placement work holds the container's tree lock.
 */
package onyx.framework.controls.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import unnamed.Listener;

public class StackedBorderLayout implements LayoutManager2 {

    /**
     * Region names, grouped by side: each side has one plain name and three suffixed names,
     * matching the four-way grouping per side in addLayoutComponent.
     */
    public static final String NORTH = "North";
    public static final String NORTH_LEFT = "NorthLeft";
    public static final String NORTH_CENTER = "NorthCenter";
    public static final String NORTH_RIGHT = "NorthRight";

    public static final String SOUTH = "South";
    public static final String SOUTH_LEFT = "SouthLeft";
    public static final String SOUTH_CENTER = "SouthCenter";
    public static final String SOUTH_RIGHT = "SouthRight";

    public static final String WEST = "West";
    public static final String WEST_TOP = "WestTop";
    public static final String WEST_CENTER = "WestCenter";
    public static final String WEST_BOTTOM = "WestBottom";

    public static final String EAST = "East";
    public static final String EAST_TOP = "EastTop";
    public static final String EAST_CENTER = "EastCenter";
    public static final String EAST_BOTTOM = "EastBottom";

    public static final String CENTER = "Center";
    public static final String CENTER_NONSTRETCHED = "CenterNonStretched";

    /**
     * Only one centre component is kept, so adding a second one replaces the reference to the
     * first.
     */
    private CompactComponent centerComponent = null;
    /**
     * Each side list is kept in the order components were added; layoutContainer copies a list
     * before reordering it, so these lists are never reversed in place.
     */
    private ArrayList<CompactComponent> northComponents;
    private ArrayList<CompactComponent> southComponents;
    private ArrayList<CompactComponent> westComponents;
    private ArrayList<CompactComponent> eastComponents;
    /**
     * Flipped by setReverseLayout; layoutContainer reads them on every pass, so a change takes
     * effect at the next layout.
     */
    private boolean reverseNorth = false;
    private boolean reverseSouth = false;
    private boolean reverseWest = false;
    private boolean reverseEast = false;

    /**
     * Pixel gaps between neighbouring components on the same side, and between a side and the
     * regions it borders.
     */
    private int hgap;
    private int vgap;

    public StackedBorderLayout() {
        this(0, 0);
    }

    /**
     * Only allocates the four side lists; the centre slot stays null until a centre constraint is
     * added.
     */
    public StackedBorderLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;

        northComponents = new ArrayList<CompactComponent>();
        southComponents = new ArrayList<CompactComponent>();
        westComponents = new ArrayList<CompactComponent>();
        eastComponents = new ArrayList<CompactComponent>();
    }

    /**
     * Toggles rather than sets the flag for one side, so two calls with the same key restore the
     * original order. A null or non-String argument throws, and so does any string other than the
     * four side keys tested here.
     */
    public void setReverseLayout(Object constraints) {
        if (constraints == null || !(constraints instanceof String)) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        if (constraints.equals(Listener.A_B_C_D(""))) {
            reverseNorth = !reverseNorth;
        } else if (constraints.equals(Listener.A_B_C_D("Toxxm"))) {
            reverseSouth = !reverseSouth;
        } else if (constraints.equals(Listener.A_B_C_D("Farx"))) {
            reverseEast = !reverseEast;
        } else if (constraints.equals(Listener.A_B_C_D(""))) {
            reverseWest = !reverseWest;
        } else {
            throw new IllegalArgumentException(Listener.A_B_C_D("") + constraints);
        }
    }

    /**
     * Container.add(comp, constraints) reaches this overload because the class is a
     * LayoutManager2. A null constraint puts the component in the centre. A non-String constraint,
     * or a string that matches none of the keys tested below, throws IllegalArgumentException.
     * Adding the same component twice puts two entries in the side lists.
     */
    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        synchronized (comp.getTreeLock()) {
            CompactComponent cc;
            if (constraints == null) {
                centerComponent = new CompactComponent(comp, Listener.A_B_C_D(""));
            } else {
                if (!(constraints instanceof String)) {
                    throw new IllegalArgumentException(Listener.A_B_C_D(""));
                }
                cc = new CompactComponent(comp, (String)constraints);
                // Either of two centre keys fills the single centre slot; the key is kept in the
                // wrapper so layoutContainer can choose between stretching and centring.
                if (constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D(""))) {
                    centerComponent = cc;
                } else if (constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D(""))
                    || constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D(""))) {
                    // Each side accepts four keys, and the wrapper keeps the exact key so
                    // layoutContainer can later choose a stretch or an end/middle alignment for
                    // it.
                    northComponents.add(cc);
                } else if (constraints.equals(Listener.A_B_C_D("Toxxm")) || constraints.equals(Listener.A_B_C_D("ToxxmJdb}"))
                    || constraints.equals(Listener.A_B_C_D("ToxxmGdj}my")) || constraints.equals(Listener.A_B_C_D(""))) {
                    southComponents.add(cc);
                } else if (constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D(""))
                    || constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D("XerxGksthe"))) {
                    westComponents.add(cc);
                } else if (constraints.equals(Listener.A_B_C_D("Farx")) || constraints.equals(Listener.A_B_C_D(""))
                    || constraints.equals(Listener.A_B_C_D("FarxHaitn|")) || constraints.equals(Listener.A_B_C_D("FarxGksthe"))) {
                    eastComponents.add(cc);
                } else {
                    throw new IllegalArgumentException(Listener.A_B_C_D("") + constraints);
                }
            }
        }
    }

    /**
     * Registers nothing, so a component added only by name is never placed; components have to be
     * added through the constraints overload above.
     */
    @Deprecated
    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    /**
     * Checks the centre first, then the north, south, east and west lists, and stops at the first
     * match. A component listed twice loses only one entry per call. Each loop removes from the
     * list it is iterating and then returns at once, so iteration never continues on the changed
     * list.
     */
    @Override
    public void removeLayoutComponent(Component comp) {
        synchronized (comp.getTreeLock()) {
            if (centerComponent != null && centerComponent.component.equals(comp)) {
                centerComponent = null;
                return;
            }

            for (CompactComponent cc : northComponents) {
                if (cc.component.equals(comp)) {
                    northComponents.remove(cc);
                   return;
                }
            }

            for (CompactComponent cc : southComponents) {
                if (cc.component.equals(comp)) {
                    southComponents.remove(cc);
                   return;
                }
            }

            for (CompactComponent cc : eastComponents) {
                if (cc.component.equals(comp)) {
                    eastComponents.remove(cc);
                   return;
                }
            }

            for (CompactComponent cc : westComponents) {
                if (cc.component.equals(comp)) {
                    westComponents.remove(cc);
                   return;
                }
            }
        }
    }

    /**
     * Adds the widths of west, east and centre across, then adds north and south heights on top of
     * the tallest of those, and finally adds the insets. For example, with west widths 50 and 30,
     * hgap 5, a centre width of 100 and no east: 50+5 + 30+0 = 85, plus 5 because a centre exists
     * = 90, plus 100 = 190.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);

            // horizontal
            if (westComponents.size() > 0) {
                for (CompactComponent cc : westComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getPreferredSize();
                    // The gap is skipped only for the list's last entry, found by indexOf, which
                    // matches on component identity. A hidden component still counts toward the
                    // list size, so if the last entry is hidden, the last visible one keeps its
                    // trailing gap.
                    int compHGap = (westComponents.indexOf(cc) == (westComponents.size() - 1) ? 0 : hgap);
                    dim.width += d.width + compHGap;
                    dim.height = Math.max(dim.height, d.height);
                }
                // One extra gap separates the west band from whatever lies to its right, and is
                // added only when a centre or east component exists.
                if (centerComponent != null || eastComponents.size() > 0) {
                    dim.width += hgap;
                }
            }

            if (eastComponents.size() > 0) {
                for (CompactComponent cc : eastComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getPreferredSize();
                    int compHGap = (eastComponents.indexOf(cc) == (eastComponents.size() - 1) ? 0 : hgap);
                    dim.width += d.width + compHGap;
                    dim.height = Math.max(dim.height, d.height);
                }
                if (centerComponent != null) {
                    dim.width += hgap;
                }
            }

            // Centre widths and heights combine with the side sums here. The vertical pass below
            // then widens the result to the widest north or south component and stacks their
            // heights on top.
            if (centerComponent != null && centerComponent.isVisible()) {
                Dimension d = centerComponent.getPreferredSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }

            // vertical
            if (northComponents.size() > 0) {
                for (CompactComponent cc : northComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getPreferredSize();
                    dim.width = Math.max(dim.width, d.width);
                    int compVGap = (northComponents.indexOf(cc) == (northComponents.size() - 1) ? 0 : vgap);
                    dim.height += d.height + compVGap;
                }
                if (centerComponent != null || southComponents.size() > 0) {
                    dim.height += vgap;
                }
            }

            if (southComponents.size() > 0) {
                for (CompactComponent cc : southComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getPreferredSize();
                    dim.width = Math.max(dim.width, d.width);
                    int compVGap = (southComponents.indexOf(cc) == (southComponents.size() - 1) ? 0 : vgap);
                    dim.height += d.height + compVGap;
                }
                if (centerComponent != null) {
                    dim.height += vgap;
                }
            }

            Insets insets = parent.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
     * Differs from preferredLayoutSize in that each visible side component adds its minimum size
     * plus a full gap, including the last one, and no separating gap is added between regions.
     * With two west minimum widths of 40 and hgap 5, the west contribution is 40+5+40+5 = 90.
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);

            // horizontal
            if (westComponents != null) {
                for (CompactComponent cc : westComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getMinimumSize();
                    dim.width += d.width + hgap;
                    dim.height = Math.max(dim.height, d.height);
                }
            }

            if (eastComponents != null) {
                for (CompactComponent cc : eastComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getMinimumSize();
                    dim.width += d.width + hgap;
                    dim.height = Math.max(dim.height, d.height);
                }
            }

            if (centerComponent != null && centerComponent.isVisible()) {
                Dimension d = centerComponent.getMinimumSize();
                dim.width += d.width;
                dim.height = Math.max(dim.height, d.height);
            }

            // vertical
            if (northComponents != null) {
                for (CompactComponent cc : northComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getMinimumSize();
                    dim.width = Math.max(dim.width, d.width);
                    dim.height += d.height + vgap;
                }
            }

            if (southComponents != null) {
                for (CompactComponent cc : southComponents) {
                    if (!cc.isVisible()) continue;
                    Dimension d = cc.getMinimumSize();
                    dim.width = Math.max(dim.width, d.width);
                    dim.height += d.height + vgap;
                }
            }

            Insets insets = parent.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
     * No upper bound, so the parent can stretch this layout to any size.
     */
    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Both alignments report the middle (0.5) to any parent that aligns this container.
     */
    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Shrinks the free rectangle from the insets inwards as each side is placed: top grows as
     * north is stacked, bottom shrinks for south, then left and right for west and east. The
     * centre receives the rectangle that remains. North and south use the full inner width, so
     * they span the corners above and below the west and east bands.
     */
    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int top = insets.top;
            int bottom = parent.getHeight() - insets.bottom;
            int left = insets.left;
            int right = parent.getWidth() - insets.right;

            // north
            if (northComponents.size() > 0) {
                // Works on a copy so that reversing for this pass leaves the stored insertion
                // order unchanged.
                ArrayList<CompactComponent> north = new ArrayList<CompactComponent>(northComponents);
                if (reverseNorth) {
                    Collections.reverse(north);
                }
                for (CompactComponent cc : north) {
                    if (!cc.isVisible()) continue;
                    Dimension size = cc.getPreferredSize();
                    cc.setSize(size);
                    if (cc.position.equals(Listener.A_B_C_D(""))) {
                        cc.setBounds(left, top, size.width, size.height);
                    } else if (cc.position.equals(Listener.A_B_C_D(""))) {
                        // Middle alignment. For example, left 20, right 620, width 100 gives 20 +
                        // 300 - 50 = 270, so the component occupies 270 to 370.
                        cc.setBounds(left + ((right - left) / 2 - size.width / 2), top, size.width, size.height);
                    } else if (cc.position.equals(Listener.A_B_C_D(""))) {
                        cc.setBounds(right - size.width, top, size.width, size.height);
                    } else {
                        // Any north key not handled by the three branches above stretches the
                        // component across the full current width.
                        cc.setSize(right - left, size.height);
                        cc.setBounds(left, top, right - left, size.height);
                    }
                    int compVGap = (north.indexOf(cc) == (north.size() - 1) ? 0 : vgap);
                    top += size.height + compVGap;
                }
                // One extra gap separates the north stack from the centre or south below it, and
                // is added only when either exists.
                if (centerComponent != null || southComponents.size() > 0) {
                    top += vgap;
                }
            }

            // south
            if (southComponents.size() > 0) {
                ArrayList<CompactComponent> south = new ArrayList<CompactComponent>(southComponents);
                // The copy is reversed unless the flag is set, so by default the last-added
                // component sits at the bottom edge and the first-added is highest. Added in the
                // order [A, B], the loop runs over [B, A]: B is placed at the bottom and A above
                // it.
                if (!reverseSouth) {
                    Collections.reverse(south);
                }
                for (CompactComponent cc : south) {
                    if (!cc.isVisible()) continue;
                    Dimension size = cc.getPreferredSize();
                    // Each south component's height is clamped to the space still free above it.
                    // With bottom 400, top 380 and a height of 30, the available height is 20, so
                    // the bounds are y 380 and height 20. The bottom edge still moves up by the
                    // full 30 plus the gap.
                    int availableHeight = bottom - top;
                    cc.setSize(size);
                    if (cc.position.equals(Listener.A_B_C_D("ToxxmJdb}"))) {
                        cc.setBounds(left, bottom - Math.min(availableHeight, size.height), size.width, Math.min(availableHeight, size.height));
                    } else if (cc.position.equals(Listener.A_B_C_D("ToxxmGdj}my"))) {
                        cc.setBounds(left + ((right - left) / 2 - size.width / 2), bottom - Math.min(availableHeight, size.height), size.width, Math.min(availableHeight, size.height));
                    } else if (cc.position.equals(Listener.A_B_C_D(""))) {
                        cc.setBounds(right - size.width, bottom - Math.min(availableHeight, size.height), size.width, Math.min(availableHeight, size.height));
                    } else {
                        cc.setSize(right - left, size.height);
                        cc.setBounds(left, bottom - Math.min(availableHeight, size.height), right - left, Math.min(availableHeight, size.height));
                    }
                    int compVGap = (south.indexOf(cc) == (south.size() - 1) ? 0 : vgap);
                    bottom -= size.height + compVGap;
                }
                if (centerComponent != null) {
                    bottom -= vgap;
                }
            }

            // west
            if (westComponents.size() > 0) {
                // West stacks left to right in insertion order, or right to left when the flag is
                // set, in the band between the north and south stacks.
                ArrayList<CompactComponent> west = new ArrayList<CompactComponent>(westComponents);
                if (reverseWest) {
                    Collections.reverse(west);
                }
                for (CompactComponent cc : west) {
                    if (!cc.isVisible()) continue;
                    Dimension size = cc.getPreferredSize();
                    cc.setSize(size);
                    if (cc.position.equals(Listener.A_B_C_D(""))) {
                        cc.setBounds(left, top, size.width, size.height);
                    } else if (cc.position.equals(Listener.A_B_C_D(""))) {
                        cc.setBounds(left, top + ((bottom - top) / 2 - size.height / 2), size.width, size.height);
                    } else if (cc.position.equals(Listener.A_B_C_D("XerxGksthe"))) {
                        cc.setBounds(left, bottom - size.height, size.width, size.height);
                    } else {
                        // Any west key not aligned above stretches over the full current height
                        // between the north and south stacks.
                        cc.setSize(size.width, bottom - top);
                        cc.setBounds(left, top, size.width, bottom - top);
                    }
                    int compHGap = (west.indexOf(cc) == (west.size() - 1) ? 0 : hgap);
                    left += size.width + compHGap;
                }
                if (centerComponent != null || eastComponents.size() > 0) {
                    left += hgap;
                }
            }

            // east
            if (eastComponents.size() > 0) {
                ArrayList<CompactComponent> east = new ArrayList<CompactComponent>(eastComponents);
                // Like south, the copy is reversed unless the flag is set, so by default the
                // first-added east component ends up nearest the centre and the last-added touches
                // the right edge.
                if (!reverseEast) {
                    Collections.reverse(east);
                }
                for (CompactComponent cc : east) {
                    if (!cc.isVisible()) continue;
                    Dimension size = cc.getPreferredSize();
                    // The x position uses the width clamped to the space still free, so a
                    // component wider than that space starts at the current left edge instead of
                    // overlapping further into the west band.
                    int availableWidth = right - left;
                    cc.setSize(size);
                    if (cc.position.equals(Listener.A_B_C_D(""))) {
                        cc.setBounds(right - Math.min(availableWidth, size.width), top, size.width, size.height);
                    } else if (cc.position.equals(Listener.A_B_C_D("FarxHaitn|"))) {
                        int py = top + ((bottom - top) / 2 - size.height / 2);
                        cc.setBounds(right - Math.min(availableWidth, size.width), py, size.width, size.height);
                    } else if (cc.position.equals(Listener.A_B_C_D("FarxGksthe"))) {
                        int py = bottom - size.height;
                        cc.setBounds(right - Math.min(availableWidth, size.width), py, size.width, size.height);
                    } else {
                        cc.setSize(size.width, bottom - top);
                        // The stretched east case also clamps the width it passes, and fills the
                        // full current height.
                        cc.setBounds(right - Math.min(availableWidth, size.width), top, Math.min(availableWidth, size.width), bottom - top);
                    }
                    int compHGap = (east.indexOf(cc) == (east.size() - 1) ? 0 : hgap);
                    right -= size.width + compHGap;
                }
                if (centerComponent != null) {
                    right -= hgap;
                }
            }

            // center
            if (centerComponent != null && centerComponent.isVisible()) {
                // One centre key keeps the preferred size, centred and clamped to the free
                // rectangle; any other centre key fills it. For example, left 20, right 220 and a
                // preferred width of 300: (200 - 300) / 2 = -50, so x stays at 20 and the width is
                // cut to 200.
                if (centerComponent.position.equals(Listener.A_B_C_D(""))) {
                    Dimension size = centerComponent.getPreferredSize();
                    int x = Math.max(left, left + (right - left - size.width) / 2);
                    int y = Math.max(top, top + (bottom - top - size.height) / 2);
                    int width = Math.min(size.width, right - left);
                    int height = Math.min(size.height, bottom - top);
                    centerComponent.setBounds(x, y, width, height);
                } else {
                    centerComponent.setBounds(left, top, right - left, bottom - top);
                }
            }
        }
    }

    /**
     * Nothing is cached between calls, since every size and position is recomputed from the lists,
     * so there is nothing to clear.
     */
    @Override
    public void invalidateLayout(Container target) {

    }

    /**
     * Pairs a child with the constraint key it was added under and forwards size, visibility and
     * bounds calls to it.
     */
    private class CompactComponent {

        public Component component;
        public String position;

        public CompactComponent(Component component, String position) {
            this.component = component;
            this.position = position;
        }

        public boolean isVisible() {
            return component.isVisible();
        }

        public Dimension getPreferredSize() {
            return component.getPreferredSize();
        }

        public Dimension getMinimumSize() {
            return component.getMinimumSize();
        }

        public void setSize(Dimension dim) {
            component.setSize(dim);
        }

        public void setSize(int width, int height) {
            component.setSize(width, height);
        }

        public void setBounds(int x, int y, int width, int height) {
            component.setBounds(x, y, width, height);
        }

        /**
         * Equality is identity of the wrapped component, which is what indexOf relies on when
         * finding the last element of a side list; hashCode follows the same component.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj instanceof CompactComponent) {
                CompactComponent cc = (CompactComponent)obj;
                return this.component == cc.component;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (component != null) ? component.hashCode() : 0;
        }
    }

    /**
     * Demo window: a panel with a 20-pixel empty border and 5-pixel gaps gets one button per key
     * plus a blue centre panel, and pack sizes the frame from preferredLayoutSize before it is
     * shown.
     */
    public static void main(String[] args) {
        JFrame test = new JFrame();
        test.setTitle(Listener.A_B_C_D(""));
        test.setSize(new Dimension(640, 480));
        test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        panel.setLayout(new StackedBorderLayout(5, 5));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("Toxxm"));
        panel.add(new JButton(Listener.A_B_C_D("Toxxm&Kco~")), Listener.A_B_C_D("ToxxmJdb}"));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("ToxxmGdj}my"));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("Meex%Rjx")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("Meex%Gdj}my")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("XerxGksthe"));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("Farx"));
        panel.add(new JButton(Listener.A_B_C_D("Farx%Rjx")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("Farx%Gdj}my")), Listener.A_B_C_D("FarxHaitn|"));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("FarxGksthe"));
        JPanel centerPanel = new JPanel();
        centerPanel.setBackground(Color.BLUE);
        centerPanel.add(new JButton(Listener.A_B_C_D("")));
        panel.add(centerPanel, Listener.A_B_C_D(""));

        test.getContentPane().add(panel);
        test.pack();
        test.setVisible(true);

    }
}
