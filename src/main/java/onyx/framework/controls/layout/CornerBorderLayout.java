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

import unnamed.Listener;

/*
 * CornerBorderLayout is a custom layout manager.
 * Each of the North, South, East, and West areas lay components out in a flow layout.
 * Additionally, there are single components that can be placed in corners, ie. the
 * North West, North East, South West, and South East sides.
 * 
 * <p> A fifth "Center" area is present to contain one primary component.
 * 
 * <p> The addLayoutComponent(Component component, Object constraints) method expects
 * one of the following classes:
 * 
 * <p>
 *    <ul>
 *    <li>CornerBorderLayout.NW [North West], Type: String
 *    <li>CornerBorderLayout.NE [North East], Type: String
 *    <li>CornerBorderLayout.SW [South West], Type: String
 *    <li>CornerBorderLayout.SE [South East], Type: String
 *    <li>CornerBorderLayout.NORTH, Type: String
 *    <li>CornerBorderLayout.WEST, Type: String
 *    <li>CornerBorderLayout.CENTER, Type: String
 *    <li>CornerBorderLayout.EAST, Type: String
 *    <li>CornerBorderLayout.SOUTH, Type: String
 *    </ul>
 */
public class CornerBorderLayout implements LayoutManager2 {
	
	// Constraint values
	public static final String NORTH = "North";
	public static final String SOUTH = "South";
	public static final String WEST = "West";
	public static final String EAST = "East";
	public static final String CENTER = "Center";
	public static final String NW = "NorthWest";
	public static final String NE = "NorthEast";
	public static final String SW = "SouthWest";
	public static final String SE = "SouthEast";
	
	// Where components are placed in the layout
	private ArrayList<Component> northComponents;
	private ArrayList<Component> southComponents;
	private ArrayList<Component> westComponents;
	private ArrayList<Component> eastComponents;
	private Component centerComponent = null;
	
	private Component nwComponent = null;  // North West
	private Component neComponent = null;  // North East
	private Component swComponent = null;  // South West
	private Component seComponent = null;  // South East

	// Flags to reverse layouts
	private boolean reverseNorth = false;
	private boolean reverseSouth = false;
	private boolean reverseWest = false;
	private boolean reverseEast = false;
	
	// Gap spacing between components
	private int hgap;
	private int vgap;
	
    /**
     * Constructs a new CornerBorderLayout with horizontal and vertical gaps of 0.
     */
    public CornerBorderLayout() {
        this(0, 0);
    }
    
    /**
     * Constructs a new CornerBorderLayout with the specified horizontal and
     * vertical gaps.
     */
    public CornerBorderLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
        
        // Create lists for arbitrary-sized sides
        northComponents = new ArrayList<Component>();
        southComponents = new ArrayList<Component>();
        westComponents = new ArrayList<Component>();
        eastComponents = new ArrayList<Component>();
    }
	
    /**
     * Reverses (or "un-reverses") the layout of the specified layout area.
     */
    public void setReverseLayout(Object constraints) {
    	if(constraints != null &&
    			constraints instanceof String) {
    			if(constraints.equals(Listener.A_B_C_D("")))
    				reverseNorth = !reverseNorth;
    			else if(constraints.equals(Listener.A_B_C_D("Toxxm")))
    				reverseSouth = !reverseSouth;
    			else if(constraints.equals(Listener.A_B_C_D("Farx")))
    				reverseEast = !reverseEast;
    			else if(constraints.equals(Listener.A_B_C_D("")))
    				reverseWest = !reverseWest;
    			else throw new IllegalArgumentException(Listener.A_B_C_D("") + constraints);
    	} else throw new IllegalArgumentException(Listener.A_B_C_D(""));
    }
    
    /**
     * Adds the specified component to the layout, using the specified
     * constraint object. For border layouts, the constraint must be one of the
     * following constants: <code>NORTH</code>, <code>SOUTH</code>, 
     * <code>EAST</code>, <code>WEST</code>, or <code>CENTER</code>. Most 
     * applications do not call this method directly. This method is called when
     * a component is added to a container using the 
     * <code>Container.add</code> method with the same argument types.
     * 
     * @param comp       the component to be added.
     * @param constraint an object that specifies the region of placing the component.
     */
	public void addLayoutComponent(Component comp, Object constraint) {
        synchronized (comp.getTreeLock()) {
            if ((constraint != null) && (constraint instanceof String) == false) {
            	throw new IllegalArgumentException(Listener.A_B_C_D(""));
            } else if(constraint == null || constraint.equals(Listener.A_B_C_D(""))) {
        		centerComponent = comp;
        	} else {
        		if(constraint.equals(Listener.A_B_C_D("")))
        			nwComponent = comp;
        		else if(constraint.equals(Listener.A_B_C_D("")))
        			neComponent = comp;
        		else if(constraint.equals(Listener.A_B_C_D("ToxxmSdu}")))
        			swComponent = comp;
        		else if(constraint.equals(Listener.A_B_C_D("ToxxmAhu}")))
        			seComponent = comp;
        		else if(constraint.equals(Listener.A_B_C_D("")))
        			northComponents.add(comp);
        		else if(constraint.equals(Listener.A_B_C_D("Toxxm")))
        			southComponents.add(comp);
        		else if(constraint.equals(Listener.A_B_C_D("")))
        			westComponents.add(comp);
        		else if(constraint.equals(Listener.A_B_C_D("Farx")))
        			eastComponents.add(comp);
        		else throw new IllegalArgumentException(Listener.A_B_C_D("") + constraint);
        	}
        }
    }
    
    /**
     * Not used; components are added through
     * <code>addLayoutComponent(Component, Object)</code>.
     */
    @Deprecated
    public void addLayoutComponent(String name, Component comp) {
    }
    
    /**
     * Removes the specified component from the layout.
     */
    public void removeLayoutComponent(Component comp) {
        synchronized (comp.getTreeLock()) {
            if (northComponents.contains(comp)) {
            	northComponents.remove(comp);
            } else if (southComponents.contains(comp)) {
                southComponents.remove(comp);
            } else if (westComponents.contains(comp)) {
                westComponents.remove(comp);
            } else if (eastComponents.contains(comp)) {
                eastComponents.remove(comp);
            } else if(nwComponent == comp) {
            	nwComponent = null;
            } else if(neComponent == comp) {
            	neComponent = null;
            } else if(swComponent == comp) {
            	swComponent = null;
            } else if(seComponent == comp) {
            	seComponent = null;
            } else if(centerComponent == comp) {
            	centerComponent = null;
            }
        }
    }
    
    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified target container.
     * 
     * @param target the component which needs to be laid out.
     * 
     * @return the preferred dimensions to lay out the subcomponents of the
     * specified container.
     * 
     * @see Container
     * @see #minimumLayoutSize(Container)
     */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
        	// <> -- Get preferred sizes

        	Dimension nwSize = new Dimension(0, 0);
        	if(nwComponent != null) {
        		nwSize = nwComponent.getPreferredSize();
        		nwSize.width += hgap;
				nwSize.height += vgap;
        	}
        	
        	Dimension neSize = new Dimension(0, 0);
        	if(neComponent != null) {
        		neSize = neComponent.getPreferredSize();
        		neSize.width += hgap;
				neSize.height += vgap;
        	}
        	
        	Dimension swSize = new Dimension(0, 0);
        	if(swComponent != null) {
        		swSize = swComponent.getPreferredSize();
        		swSize.width += hgap;
				swSize.height += vgap;
        	}
        	
        	Dimension seSize = new Dimension(0, 0);
        	if(seComponent != null) {
        		seSize = seComponent.getPreferredSize();
        		seSize.width += hgap;
				seSize.height += vgap;
        	}
        	
        	Dimension cSize = new Dimension(0, 0);
        	if(centerComponent != null) {
        		cSize = centerComponent.getPreferredSize();
        	}
        	
        	Dimension nSize = new Dimension(0, 0);
        	if(northComponents != null) {
        		for(Component comp : northComponents) {
        			Dimension compSize = comp.getPreferredSize();
        			nSize.width = Math.max(nSize.width, compSize.width);
        			nSize.height += compSize.height + vgap;
        		}
        	}
        	
        	Dimension sSize = new Dimension(0, 0);
        	if(southComponents != null) {
        		for(Component comp : southComponents) {
        			Dimension compSize = comp.getPreferredSize();
        			sSize.width = Math.max(sSize.width, compSize.width);
        			sSize.height += compSize.height + vgap;
        		}
        	}
        	
        	Dimension wSize = new Dimension(0, 0);
        	if(westComponents != null) {
        		for(Component comp : westComponents) {
        			Dimension compSize = comp.getPreferredSize();
        			wSize.width += compSize.width + hgap;
        			wSize.height = Math.max(wSize.height, compSize.height);
        		}
        	}
        	
        	Dimension eSize = new Dimension(0, 0);
        	if(eastComponents != null) {
        		for(Component comp : eastComponents) {
        			Dimension compSize = comp.getPreferredSize();
        			eSize.width += compSize.width + hgap;
        			eSize.height = Math.max(eSize.height, compSize.height);
        		}
        	}
        	
			// <> -- Determine size
			
        	Dimension dim = new Dimension(0, 0);
			
			// <> Corner widths and heights
		
			int maxLeftWidth = Math.max(nwSize.width, swSize.width);
			int maxRightWidth = Math.max(neSize.width, seSize.width);
			int maxTopHeight = Math.max(nwSize.height, neSize.height);
			int maxBottomHeight = Math.max(swSize.height, seSize.height);

			// Single-column height centered
			if(wSize.width <= maxLeftWidth &&
					eSize.width <= maxRightWidth) {
				
				int maxCenterWidth = Math.max(Math.max(nSize.width, cSize.width), sSize.width);
				dim.width += maxLeftWidth + maxCenterWidth + maxRightWidth;
				
				int westHeight = nwSize.height + swSize.height;
				int centerHeight = nSize.height + cSize.height + sSize.height;
				int eastHeight = neSize.height + seSize.height;
				
				dim.height += Math.max(Math.max(westHeight, centerHeight), eastHeight);
			}
			// Single-row width centered
			else if(nSize.height <= maxTopHeight &&
					sSize.height <= maxBottomHeight) {
				
				int northWidth = nwSize.width + neSize.width;
				int centerWidth = wSize.width + cSize.width + eSize.width;
				int southWidth = swSize.width + seSize.width;
				
				dim.width += Math.max(Math.max(northWidth, centerWidth), southWidth);
				
				int maxHeight = Math.max(Math.max(wSize.height, cSize.height), eSize.height);
				dim.height += maxTopHeight + maxHeight + maxBottomHeight;
			}
			// Even split top, middle, and bottom
			else {
				
				int leftCol = Math.max(maxLeftWidth, wSize.width);
				int centerCol = Math.max(Math.max(nSize.width, cSize.width), sSize.width);
				int rightCol = Math.max(maxRightWidth, eSize.width);
				
				dim.width += leftCol + centerCol + rightCol;
				
				int northRow = Math.max(maxTopHeight, nSize.height);
				int centerRow = Math.max(Math.max(wSize.height, cSize.height), eSize.height);
				int southRow = Math.max(maxBottomHeight, sSize.height);
				
				dim.height += northRow + centerRow + southRow;
			}

			// <> Add containment insets
			
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			
			return dim;
        }
    }
    
    /**
     * Determines the minimum size of the <code>target</code> container using this 
     * layout manager.
     * 
     * <p> This method is called when a container calls its <code>getMinimumSize</code> 
     * method. Most applications do not call this method directly.
     * 
     * @param target the container in which to do the layout.
     * 
     * @return the minimum dimensions needed to lay out the subcomponents of the 
     * 		   specified container.
     * 
     * @see #preferredLayoutSize(Container)
     * @see Container
     */
	public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
        	// <> -- Get minimum sizes

        	Dimension nwSize = new Dimension(0, 0);
        	if(nwComponent != null) {
        		nwSize = nwComponent.getMinimumSize();
        		nwSize.width += hgap;
				nwSize.height += vgap;
        	}
        	
        	Dimension neSize = new Dimension(0, 0);
        	if(neComponent != null) {
        		neSize = neComponent.getMinimumSize();
        		neSize.width += hgap;
				neSize.height += vgap;
        	}
        	
        	Dimension swSize = new Dimension(0, 0);
        	if(swComponent != null) {
        		swSize = swComponent.getMinimumSize();
        		swSize.width += hgap;
				swSize.height += vgap;
        	}
        	
        	Dimension seSize = new Dimension(0, 0);
        	if(seComponent != null) {
        		seSize = seComponent.getMinimumSize();
        		seSize.width += hgap;
				seSize.height += vgap;
        	}
        	
        	Dimension cSize = new Dimension(0, 0);
        	if(centerComponent != null) {
        		cSize = centerComponent.getMinimumSize();
        	}
        	
        	Dimension nSize = new Dimension(0, 0);
        	if(northComponents != null) {
        		for(Component comp : northComponents) {
        			Dimension compSize = comp.getMinimumSize();
        			nSize.width = Math.max(nSize.width, compSize.width);
        			nSize.height += compSize.height + vgap;
        		}
        	}
        	
        	Dimension sSize = new Dimension(0, 0);
        	if(southComponents != null) {
        		for(Component comp : southComponents) {
        			Dimension compSize = comp.getMinimumSize();
        			sSize.width = Math.max(sSize.width, compSize.width);
        			sSize.height += compSize.height + vgap;
        		}
        	}
        	
        	Dimension wSize = new Dimension(0, 0);
        	if(westComponents != null) {
        		for(Component comp : westComponents) {
        			Dimension compSize = comp.getMinimumSize();
        			wSize.width += compSize.width + hgap;
        			wSize.height = Math.max(wSize.height, compSize.height);
        		}
        	}
        	
        	Dimension eSize = new Dimension(0, 0);
        	if(eastComponents != null) {
        		for(Component comp : eastComponents) {
        			Dimension compSize = comp.getMinimumSize();
        			eSize.width += compSize.width + hgap;
        			eSize.height = Math.max(eSize.height, compSize.height);
        		}
        	}
        	
			// <> -- Determine size
			
        	Dimension dim = new Dimension(0, 0);
			
			// <> Corner widths and heights
		
			int maxLeftWidth = Math.max(nwSize.width, swSize.width);
			int maxRightWidth = Math.max(neSize.width, seSize.width);
			int maxTopHeight = Math.max(nwSize.height, neSize.height);
			int maxBottomHeight = Math.max(swSize.height, seSize.height);

			// Single-column height centered
			if(wSize.width <= maxLeftWidth &&
					eSize.width <= maxRightWidth) {
				
				int maxCenterWidth = Math.max(Math.max(nSize.width, cSize.width), sSize.width);
				dim.width += maxLeftWidth + maxCenterWidth + maxRightWidth;
				
				int westHeight = nwSize.height + swSize.height;
				int centerHeight = nSize.height + cSize.height + sSize.height;
				int eastHeight = neSize.height + seSize.height;
				
				dim.height += Math.max(Math.max(westHeight, centerHeight), eastHeight);
			}
			// Single-row width centered
			else if(nSize.height <= maxTopHeight &&
					sSize.height <= maxBottomHeight) {
				
				int northWidth = nwSize.width + neSize.width;
				int centerWidth = wSize.width + cSize.width + eSize.width;
				int southWidth = swSize.width + seSize.width;
				
				dim.width += Math.max(Math.max(northWidth, centerWidth), southWidth);
				
				int maxHeight = Math.max(Math.max(wSize.height, cSize.height), eSize.height);
				dim.height += maxTopHeight + maxHeight + maxBottomHeight;
			}
			// Even split top, middle, and bottom
			else {
				
				int leftCol = Math.max(maxLeftWidth, wSize.width);
				int centerCol = Math.max(Math.max(nSize.width, cSize.width), sSize.width);
				int rightCol = Math.max(maxRightWidth, eSize.width);
				
				dim.width += leftCol + centerCol + rightCol;
				
				int northRow = Math.max(maxTopHeight, nSize.height);
				int centerRow = Math.max(Math.max(wSize.height, cSize.height), eSize.height);
				int southRow = Math.max(maxBottomHeight, sSize.height);
				
				dim.height += northRow + centerRow + southRow;
			}

			// <> Add containment insets
			
			Insets insets = target.getInsets();
			dim.width += insets.left + insets.right;
			dim.height += insets.top + insets.bottom;
			
			return dim;
        }
    }
    
    /**
     * Returns the maximum dimensions for this layout given the components
     * in the specified target container.
     * 
     * @param target the component which needs to be laid out.
     * 
     * @see Container
     * @see #minimumLayoutSize(Container)
     * @see #preferredLayoutSize(Container)
     */
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    
	/**
     * Lays out the container in the specified panel.
     * 
     * @param target the component which needs to be laid out.
     * 
     * @see Container
     */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
		
			// <> -- Get containment bounds
			
			Insets insets = target.getInsets();
			int top             = insets.top;
			int bottom          = target.getHeight() - insets.bottom;
			int left            = insets.left;
			int right           = target.getWidth() - insets.right;
			int width           = right - left;
			int height          = bottom - top;
			
			// <> -- Get preferred sizes

			// <> Corners
			
        	Dimension nwSize = new Dimension(0, 0);
        	if(nwComponent != null) {
        		nwSize = nwComponent.getPreferredSize();
        		nwComponent.setBounds(left, top, nwSize.width, nwSize.height);
        		nwSize.width += hgap;
				nwSize.height += vgap;
        	}
        	
        	Dimension neSize = new Dimension(0, 0);
        	if(neComponent != null) {
        		neSize = neComponent.getPreferredSize();
        		neComponent.setBounds(right - neSize.width, top, neSize.width, neSize.height);
        		neSize.width += hgap;
				neSize.height += vgap;
        	}
        	
        	Dimension swSize = new Dimension(0, 0);
        	if(swComponent != null) {
        		swSize = swComponent.getPreferredSize();
        		swComponent.setBounds(left, bottom - swSize.height, swSize.width, swSize.height);
        		swSize.width += hgap;
				swSize.height += vgap;
        	}
        	
        	Dimension seSize = new Dimension(0, 0);
        	if(seComponent != null) {
        		seSize = seComponent.getPreferredSize();
        		seComponent.setBounds(right-seSize.width, bottom-seSize.height, seSize.width, seSize.height);
        		seSize.width += hgap;
				seSize.height += vgap;
        	}
        	
        	// <> Vertical bars
        	
        	Dimension wSize = new Dimension(0, 0);
        	if(westComponents != null) {
        		for(Component comp : westComponents) {
        			Dimension compSize = comp.getPreferredSize();
        			wSize.width += compSize.width + hgap;
        			wSize.height = Math.max(wSize.height, compSize.height);
        		}
        	}
        	
        	Dimension eSize = new Dimension(0, 0);
        	if(eastComponents != null) {
        		for(Component comp : eastComponents) {
        			Dimension compSize = comp.getPreferredSize();
        			eSize.width += compSize.width + hgap;
        			eSize.height = Math.max(eSize.height, compSize.height);
        		}
        	}

        	// <> -- Calculate center column width
        	
        	// Calculate width of west and east columns
			int maxLeftWidth = Math.max(Math.max(nwSize.width, swSize.width), wSize.width);
			int maxRightWidth = Math.max(Math.max(neSize.width, seSize.width), eSize.width);
			// Remaining width of common center
			int maxCenterWidth = width - maxLeftWidth - maxRightWidth;
			// North and south x,width
			int maxHorizontalX = left + maxLeftWidth;
			int maxHorizontalWidth = right - maxRightWidth - maxHorizontalX;
        	
            // <> NORTH
			
        	Dimension nSize = new Dimension(0, 0);
        	if(northComponents.size() > 0) {
                ArrayList<Component> comps = new ArrayList<Component>(northComponents);
                if(reverseNorth)
                	Collections.reverse(comps);
                
                for(Component comp : comps) {
        			Dimension compSize = comp.getPreferredSize();
        			comp.setSize(maxCenterWidth, compSize.height);
        			comp.setBounds(maxHorizontalX, top + nSize.height, maxHorizontalWidth, compSize.height);
        			nSize.width = Math.max(nSize.width, compSize.width);
        			nSize.height += compSize.height + vgap;
        		}
        	}
        	
        	// <> SOUTH
        	
        	Dimension sSize = new Dimension(0, 0);
        	if(southComponents.size() > 0) {
                ArrayList<Component> comps = new ArrayList<Component>(southComponents);
                if(!reverseSouth)
                	Collections.reverse(comps);
                
                int y = bottom;
                
                for(Component comp : comps) {
        			Dimension compSize = comp.getPreferredSize();
        			comp.setSize(maxCenterWidth, compSize.height);
        			y = y - compSize.height;
        			comp.setBounds(maxHorizontalX, y, maxHorizontalWidth, compSize.height);
        			y = y - vgap;
        			sSize.width = Math.max(sSize.width, compSize.width);
        			sSize.height += compSize.height + vgap;
        		}
        	}
        	
        	// <> -- Calculate center row height
        	
        	int maxTopHeight = Math.max(Math.max(nwSize.height, neSize.height), nSize.height);
			int maxBottomHeight = Math.max(Math.max(swSize.height, seSize.height), sSize.height);
			int maxMiddleHeight = height - maxTopHeight - maxBottomHeight;
			
			int maxVerticalY = top + maxTopHeight;
			int maxVerticalHeight = bottom - maxBottomHeight - maxVerticalY;
			
			// <> WEST
        	
        	if(westComponents.size() > 0) {
                ArrayList<Component> comps = new ArrayList<Component>(westComponents);
                if(reverseWest)
                	Collections.reverse(comps);
        		
                // For left-to-right, begin at the far left and work right
                int x = left;
                
                for(Component comp : comps) {
        			Dimension compSize = comp.getPreferredSize();
        			comp.setSize(compSize.width, maxMiddleHeight);
        			comp.setBounds(x, maxVerticalY, compSize.width, maxVerticalHeight);
        			x = x + compSize.width + hgap;
        		}
        	}
        	
        	// <> EAST
        	
        	if(eastComponents.size() > 0) {
                ArrayList<Component> comps = new ArrayList<Component>(eastComponents);
                if(!reverseEast)
                	Collections.reverse(comps);
        		
                // For left-to-right, begin at the far right and work left
                int x = right;
                
                for(Component comp : comps) {
        			Dimension compSize = comp.getPreferredSize();
        			comp.setSize(compSize.width, maxMiddleHeight);
        			x = x - compSize.width;
        			comp.setBounds(x, maxVerticalY, compSize.width, maxVerticalHeight);
        			x = x - hgap;
        		}
        	}
        	
        	// <> CENTER
        	
        	if(centerComponent != null) {
	        	
	        	// <> Expand sides?
	        	
	        	int maxCornerLeftWidth = Math.max(nwSize.width, swSize.width);
	        	int maxCornerRightWidth = Math.max(neSize.width, seSize.width);
	        	int maxCornerTopHeight = Math.max(nwSize.height, neSize.height);
	        	int maxCornerBottomHeight = Math.max(swSize.height, seSize.height);
	        	
	        	int maxX = maxHorizontalX;
	        	int maxY = maxVerticalY;
	        	int maxWidth = maxHorizontalWidth;
	        	int maxHeight = maxVerticalHeight;
	        	
	        	// Single-column height centered
    			if(wSize.width < maxCornerLeftWidth &&
    					eSize.width < maxCornerRightWidth) {
    				
    				maxY = top + nSize.height;
    				maxHeight = bottom - sSize.height - maxY;
    			}
    			// Single-row width centered
    			else if(nSize.height < maxCornerTopHeight &&
    					sSize.height < maxCornerBottomHeight) {
    				
    				maxX = left + wSize.width;
    			
        			maxWidth = right - eSize.width - maxX;
    			}
	        	
	        	centerComponent.setSize(maxWidth, maxHeight);
				centerComponent.setBounds(maxX, maxY, maxWidth, maxHeight);
        	}
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }
    
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }
    
    public void invalidateLayout(Container target) {
    }

    /**
     * This is a test method for the CornerBorderLayout. 
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setTitle(Listener.A_B_C_D(""));
        frame.setSize(new Dimension(640, 480));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = new JPanel();
        CornerBorderLayout layout = new CornerBorderLayout(5, 5);
        panel.setLayout(layout);

        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("Toxxm"));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("Toxxm"));

        // Reverse south area
        layout.setReverseLayout(Listener.A_B_C_D("Toxxm"));

        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("Farx"));
        panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D("Farx"));
        JButton button = new JButton(Listener.A_B_C_D(""));
        panel.add(button, Listener.A_B_C_D(""));
        
        Dimension larger = new Dimension(250, 130);
        Dimension smaller = new Dimension(150, 50);
        
        boolean stripWN = false;
        boolean stripWS = false;
        boolean stripEN = false;
        boolean stripES = false;
        
        if(stripWN && stripWS) {
        	button.setText(Listener.A_B_C_D(""));
        } else if(stripEN && stripES) {
        	button.setText(Listener.A_B_C_D(""));
        } else {
        	button.setText(Listener.A_B_C_D(""));
        }

        JPanel p1 = new JPanel();
        Dimension d1 = smaller;
        
        if(stripWS) d1.width = larger.width;
        if(stripEN) d1.height = larger.height;
        
        p1.setPreferredSize(d1);
        p1.setBackground(Color.BLUE);
        panel.add(p1, Listener.A_B_C_D(""));

        JPanel p2 = new JPanel();
        Dimension d2 = smaller;
        
        if(stripWN) d2.width = larger.width;
        if(stripEN) d2.height = larger.height;
        
        p2.setPreferredSize(d2);
        p2.setBackground(Color.BLUE);
        JButton b2 = new JButton(Listener.A_B_C_D(""));
        p2.add(b2);
        panel.add(p2, Listener.A_B_C_D(""));

        JPanel p3 = new JPanel();
        Dimension d3 = smaller;
        
        if(stripWS) d3.width = larger.width;
        if(stripES) d3.height = larger.height;
        
        p3.setPreferredSize(d3);
        p3.setBackground(Color.BLUE);
        JButton b3 = new JButton(Listener.A_B_C_D(""));
        p3.add(b3);
        panel.add(p3, Listener.A_B_C_D("ToxxmSdu}"));

        JPanel p4 = new JPanel();
        Dimension d4 = smaller;
        
        if(stripWN) d4.width = larger.width;
        if(stripES) d4.height = larger.height;
        
        p4.setPreferredSize(d4);
        p4.setBackground(Color.BLUE);
        JButton b4 = new JButton(Listener.A_B_C_D(""));
        p4.add(b4);
        panel.add(p4, Listener.A_B_C_D("ToxxmAhu}"));

        frame.getContentPane().add(panel);
        frame.setVisible(true);
    }

}
