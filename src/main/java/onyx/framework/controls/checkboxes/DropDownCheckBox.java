/*
 * Provides a check box with a drop-down arrow drawn in a strip of width dropWidth at its right
 * edge, set off from the label by a short vertical line. A mouse press in that strip calls the
 * subclass's performDownAction. Clicks to its left, or anywhere when useEntireButtonSurface is set
 * or the arrow is hidden, go to listeners held in its own actionListener vector. Moving the
 * pointer into the strip swaps the arrow to its 'on' image, and the right margin is widened by
 * dropWidth while the arrow shows so the label does not run under it.
 */
package onyx.framework.controls.checkboxes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import onyx.framework.controls.DropDownButtonUI;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public abstract class DropDownCheckBox extends JCheckBox implements MouseMotionListener, MouseListener {

   /**
    * Stays 0 when the arrow image has no width; otherwise it is two ARROW_SPACING gaps plus the
    * image width, e.g. 8+12+8=28 for a 12-pixel image.
    */
   protected int dropWidth;  // the width of the drop down button drawn at the right side of "parent" button
   
   protected ImageIcon arrowIconOn;
   protected ImageIcon arrowIconOff;
   
   protected static final int ARROW_SPACING = 8;
   protected static final int LINE_HEIGHT = 10;
   
   /**
    * Pixels the pressed look shifts the text by; paint shifts the line and arrow by the same
    * amount.
    */
   private int shiftOffset;
   protected boolean mouseOn;

   protected boolean drawVerticalLine;
   protected boolean drawDropArrow;
   protected boolean useEntireButtonSurface;
   
   protected Vector<ActionListener> actionListener; 
   protected Insets defaultInsets;
   
   public DropDownCheckBox() {
	   super();
	   configure();
   }
   
   public DropDownCheckBox(Icon icon) {
	   super(icon);
	   configure();
   }
   
   public DropDownCheckBox(String text) {
		super(text);
		configure();
   }
	
   public DropDownCheckBox(Action a){
		super(a);
		configure();
   }
	
   public DropDownCheckBox(String text, Icon icon) {
		super(text, icon);
		configure();
   }
   
   private void configure() {
	   drawVerticalLine = true;
	   drawDropArrow = true;
	   useEntireButtonSurface = false;
	   
	   mouseOn = false;
	   addMouseMotionListener(this);
	   addMouseListener(this);
	   
	   // Recreating the vector unconditionally would discard the listener already added during
	   // construction.
	   if(actionListener == null) actionListener = new Vector<ActionListener>(); // the action given to the constructor is already in it
	   shiftOffset = new DropDownButtonUI().getTextShiftOffset();
	   
	   arrowIconOn = ImageUtil.createImageIcon(DropDownCheckBox.class, Listener.A_B_C_D(""));//$NON-NLS-1$
	   arrowIconOff = ImageUtil.createImageIcon(DropDownCheckBox.class, Listener.A_B_C_D(""));//$NON-NLS-1$
	   dropWidth = 0;
	   // Leaves dropWidth at 0 when there is no image or its width is 0.
	   if( (arrowIconOff.getImage() != null) && (arrowIconOff.getImage().getWidth(null) != 0) ) {
		   dropWidth = 2 * ARROW_SPACING + arrowIconOff.getImage().getWidth(null);
	   }
	   // The unwidened margin is kept so setDrawDropArrow can restore it.
	   defaultInsets = getMargin();
	   setMargin( new Insets( defaultInsets.top, defaultInsets.left, defaultInsets.bottom, defaultInsets.right + dropWidth ) );
   }
   
   public void setDrawVerticalLine(boolean drawVerticalLine) {
	   this.drawVerticalLine = drawVerticalLine;
	   // The line only separates the arrow, so it is never shown without the arrow.
	   if (!drawDropArrow) {
		   this.drawVerticalLine = false;
	   }
		repaint();
	}

	public void setDrawDropArrow(boolean drawDropArrow) {
		// The margin is rebuilt from defaultInsets, so toggling repeatedly never adds dropWidth
		// more than once.
		if(drawDropArrow != this.drawDropArrow){
			if(drawDropArrow){
				setMargin( new Insets( defaultInsets.top, defaultInsets.left, defaultInsets.bottom, defaultInsets.right + dropWidth ) );
			} else {
				setMargin( defaultInsets );
			}
		}
	   // Showing the arrow turns the line back on as well, undoing an earlier
	   // setDrawVerticalLine(false).
	   this.drawVerticalLine = drawDropArrow;
		this.drawDropArrow = drawDropArrow;
		repaint();
	}

	public void setUseEntireButtonSurface(boolean entireButtonSurface) {
		this.useEntireButtonSurface = entireButtonSurface;
	}

   protected abstract void performDownAction();
   
   public void paint(Graphics g){
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;
      int buttonWidth = getWidth();
      int height = getHeight();      
      ButtonModel model = getModel();
      
      int shift = 0;
      // The shift applies only while the button is both armed and pressed, matching the text
      // shift.
      if (model.isArmed() && model.isPressed()) {
    		shift = this.shiftOffset;
      }
      Color color;
      if( drawVerticalLine ){
		   color = Color.BLACK;
		   if(!model.isEnabled()){
			   color = Color.GRAY;
		   }    	  
		   g2.setColor(color);
		   // Draws a 10-pixel line centred vertically at x = width - dropWidth; e.g. width 100,
		   // height 24 and dropWidth 28 give a line from (72,7) to (72,17), with a light gray line
		   // at x 73 beside it.
		   g2.drawLine(buttonWidth-dropWidth+shift,height/2-(LINE_HEIGHT/2)+shift, buttonWidth-dropWidth+shift, height/2+(LINE_HEIGHT/2)+shift);
		   g2.setColor(Color.LIGHT_GRAY);
		   g2.drawLine(buttonWidth-dropWidth+shift+1,height/2-(LINE_HEIGHT/2)+shift, buttonWidth-dropWidth+shift+1, height/2+(LINE_HEIGHT/2)+shift);
      }
      if(drawDropArrow){
		   if(!model.isEnabled()){ // always draw the 'on' image
		    	   g2.drawImage(arrowIconOn.getImage(), buttonWidth-dropWidth+ARROW_SPACING+shift, height/2-(arrowIconOn.getIconHeight()/2)+shift, this);
		   } else if(mouseOn){
		    	   g2.drawImage(arrowIconOn.getImage(), buttonWidth-dropWidth+ARROW_SPACING+shift, height/2-(arrowIconOn.getIconHeight()/2)+shift, this);
		   } else {
			   g2.drawImage(arrowIconOff.getImage(), buttonWidth-dropWidth+ARROW_SPACING+shift, height/2-(arrowIconOff.getIconHeight()/2)+shift, this);
		   }
      }
		
   }
   
	public void mouseDragged(MouseEvent e) {
	   int buttonWidth = getWidth();
		Point p = e.getPoint();
		// The test is strictly greater, so the pixel column at the divider counts as the label
		// side.
		if(p.x > buttonWidth-dropWidth){
			mouseOn = true;
			repaint();
		} else {
			mouseOn = false;
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
	   int buttonWidth = getWidth();
		Point p = e.getPoint();
		if(p.x > buttonWidth-dropWidth){
			mouseOn = true;
			repaint();
		} else {
			mouseOn = false;
			repaint();
		}
	}
   
	public void addActionListener(ActionListener listener){
		if(actionListener == null) actionListener = new Vector<ActionListener>(); // called by the super constructor with an action
		if(!actionListener.contains(listener)){
			actionListener.add(listener);
		}
	}
	
	public void removeActionListener(ActionListener listener){
		actionListener.remove(listener);
	}

	public void mouseClicked(MouseEvent e) {
	   int buttonWidth = getWidth();
	   Point p = e.getPoint();
      // With useEntireButtonSurface set, a click anywhere both runs performDownAction on press and
      // fires the listeners here on click.
      if(p.x < buttonWidth-dropWidth || useEntireButtonSurface || !drawDropArrow){
			e.consume();
			Iterator<ActionListener> itr = actionListener.iterator();
			while(itr.hasNext()){
				// Each listener gets a new ActionEvent whose id is MouseEvent.MOUSE_CLICKED rather
				// than ActionEvent.ACTION_PERFORMED.
				itr.next().actionPerformed(new ActionEvent(this, MouseEvent.MOUSE_CLICKED, Listener.A_B_C_D("")));//$NON-NLS-1$
			}
		}
	}

	public void mousePressed(MouseEvent e) {
	   int buttonWidth = getWidth();
		Point p = e.getPoint();
		// Unlike mouseClicked, this test does not check drawDropArrow, so a press in the strip
		// runs performDownAction even with the arrow hidden.
		if(p.x > buttonWidth-dropWidth || useEntireButtonSurface){
			e.consume();
			performDownAction();
	        }
	}
	
	public void mouseReleased(MouseEvent e) {} 
	
	public void mouseEntered(MouseEvent e) {}
	
	/**
	 * Clears the hover flag so the arrow returns to its off image once the pointer leaves.
	 */
	public void mouseExited(MouseEvent e) {
		mouseOn = false;
		repaint();
	}
   
}
