/*
 * Draws a key's history as a row of state boxes, with a small status icon for each update that
 * links two states. The constructor builds one box per key state, with an empty spacer after each,
 * plus one hidden icon panel per update, and sizes the panel from the number of states. On every
 * repaint, paintComponent first moves all state boxes to the same vertical position. It then calls
 * drawUpdates, which reads those positions to draw a double line or arc between the two states of
 * each update and to show its icon at the middle. Box dimensions and ratio are shared by the
 * constructor, the node classes and the drawing code.
 */
package onyx.keyviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.onxupdate.Definitions.KeyUpdateItemState;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("keyviewer")
public class KeyUpdateHistoryPane extends JPanel
{
     /**
      * May be null; the constructor then returns early, leaving both node lists empty and the
      * panel without content or size.
      */
     private KeyUpdateHistory key_history;
     /**
      * Holds only the real state boxes, in the order of getKeyNodes; spacers are never added, so
      * an index found here is also an index into the history's key list.
      */
     private ArrayList<KeyStateNode> state_nodes;
     /**
      * One entry per update item, in the order of getUpdateItems; each stays invisible until
      * drawUpdates finds both of its states and places it.
      */
     private ArrayList<KeyUpdateNode> update_nodes;
     
     /**
      * Besides sizing each state box, these values give drawUpdates its anchor points, the right
      * edge and vertical middle of a box, so they must match the box's real size.
      */
     private int node_width = 100;
     private int node_height = 50;
     
     private int update_node_width = 32;
     private int update_node_height = 32;
     
     /**
      * Size of the empty spacer box placed after each state box to leave room for the lines and
      * icons between states.
      */
     private int empty_width = 160;
     private int empty_height = 50;
      
     /**
      * Height-to-width ratio; the constructor rewrites it after capping the height, and
      * drawUpdates uses it for the height of each arc.
      */
     private double ratio = 0.5;
      
     private JLabel title_label;
    
     public class KeyStateNode extends JPanel 
     {
         public KeyUpdateHistory.StateItem node_content;
        
         /**
          * A null item builds a blank spacer of the empty size; otherwise it builds a bordered box
          * showing the item's date and an icon.
          */
         public KeyStateNode(KeyUpdateHistory.StateItem node_content) {
             this.node_content = node_content;

             if (this.node_content != null) {
            	 this.setMinimumSize(new Dimension(node_width,node_height));
            	 this.setMaximumSize(new Dimension(node_width,node_height));
            	 this.setPreferredSize(new Dimension(node_width,node_height));

            	 ImageIcon icon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
            	 JLabel label = new JLabel(this.node_content.date, icon, SwingConstants.CENTER);
            	 label.setFont(label.getFont().deriveFont(16.0f) );
            	 label.setHorizontalTextPosition(JLabel.CENTER);
            	 label.setVerticalTextPosition(JLabel.BOTTOM);
            
            	 this.setAlignmentX(Component.CENTER_ALIGNMENT);
            	 this.setAlignmentY(Component.CENTER_ALIGNMENT);
            	 this.add(label);

            	 // A green border marks the current key state; every other state gets a black one.
            	 if (this.node_content.isCurrentKeyState)
            		 this.setBorder(BorderFactory.createLineBorder(Color.GREEN, 2));
            	 else
            		 this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
            	 
            	 //Create tooltip
            	 String tooltip = KeyDate.A_B_C_D("");
                 tooltip += KeyDate.A_B_C_D("");
                 if(node_content.isCurrentKeyState)
                	 tooltip += KeyDate.A_B_C_D("");
                 tooltip += KeyDate.A_B_C_D("") + this.node_content.state_id + KeyDate.A_B_C_D("");
                 tooltip += KeyDate.A_B_C_D("") + this.node_content.time + KeyDate.A_B_C_D("");
                 tooltip += KeyDate.A_B_C_D("");
                 // The tooltip is set only when state_id is non-empty, so a box without an id
                 // shows none.
                 if(this.node_content.state_id.length() > 0)
                	 this.setToolTipText(tooltip);
    
            	 this.setOpaque(false);
             }
             else
             {
            	 this.setMinimumSize(new Dimension(empty_width,empty_height));
            	 this.setMaximumSize(new Dimension(empty_width,empty_height));
            	 this.setPreferredSize(new Dimension(empty_width,empty_height));
             }
         }
       
         @Override
         public void paint(Graphics g) 
         {
        	 super.paint(g);
         }

         @Override
         public void paintComponent(Graphics g)
         {
        	 super.paintComponent(g);
         }
     }
     
     public class KeyUpdateNode extends JPanel
     {
         public KeyUpdateHistory.UpdateItem node_content;
        
         /**
          * Builds a fixed-size icon panel for one update; its icon and tooltip text both depend on
          * the update's state.
          */
         public KeyUpdateNode(KeyUpdateHistory.UpdateItem node_content) 
         {
        	 this.node_content = node_content;
        	 this.setMinimumSize(new Dimension(update_node_width,update_node_height));
        	 this.setMaximumSize(new Dimension(update_node_width,update_node_height));
        	 this.setPreferredSize(new Dimension(update_node_width,update_node_height));
        	 
        	 ImageIcon icon;
        	 String state_text = KeyDate.A_B_C_D("");
        	 
        	 // Only the abandoned, applied and failed states have their own branch; any other
        	 // state falls into the final else.
        	 if(this.node_content.update_item.keyUpdateState == KeyUpdateItemState.KeyUpdate_Abandoned)
             {
        		icon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
        		state_text += KeyDate.A_B_C_D("");
             }
             else if(this.node_content.update_item.keyUpdateState == KeyUpdateItemState.KeyUpdate_Applied)
             {
            	icon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
            	state_text += KeyDate.A_B_C_D("");
             }
             else if(this.node_content.update_item.keyUpdateState == KeyUpdateItemState.KeyUpdate_Failed)
             {
            	icon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
            	state_text += KeyDate.A_B_C_D("");
             }
             else
             {
            	icon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
            	state_text += KeyDate.A_B_C_D("");
             }
        	 
        	 this.add(new JLabel(icon));
        	 //Configure tooltip
        	 String tooltip = KeyDate.A_B_C_D("");
        	 tooltip += KeyDate.A_B_C_D("");
        	 tooltip += state_text;
        	 tooltip += KeyDate.A_B_C_D("");
        	 tooltip += KeyDate.A_B_C_D("");
        	 tooltip += KeyDate.A_B_C_D("") + this.node_content.update_item.keyUpdateId;
        	 tooltip += KeyDate.A_B_C_D("");
        	 
        	 tooltip += KeyDate.A_B_C_D("");
        	 // The error code is added to the tooltip only when it is non-zero.
        	 if (this.node_content.update_item.err != 0)
        		 tooltip += KeyDate.A_B_C_D("") + this.node_content.update_item.err + KeyDate.A_B_C_D("");
        	 
        	 tooltip += KeyDate.A_B_C_D("");

        	 tooltip += KeyDate.A_B_C_D("");
        	 tooltip += KeyDate.A_B_C_D("");
        	 String description = this.node_content.update_item.keyUpdateDescription;
        	 // Removes one leading newline only when more text follows, so a lone newline is kept;
        	 // the description must not be null here.
        	 if (description.length() > 1 && description.charAt(0) == '\n')
        		 description = description.substring(1);
        	 // String.replaceAll treats its first argument as a regular expression, not as plain
        	 // text.
        	 tooltip += description.replaceAll(KeyDate.A_B_C_D(""), KeyDate.A_B_C_D(""));
        	 tooltip += KeyDate.A_B_C_D("");      
             this.setToolTipText(tooltip);
        	 this.setOpaque(false);
         }
     }
    
     public KeyUpdateHistoryPane(KeyUpdateHistory key_history)
     {
           this.key_history = key_history;
           this.state_nodes = new ArrayList<KeyStateNode>();
           this.update_nodes = new ArrayList<KeyUpdateHistoryPane.KeyUpdateNode>();
           
           // The shared ToolTipManager is global, so a zero initial delay applies to every tooltip
           // in the application, not only to this panel.
           ToolTipManager.sharedInstance().setInitialDelay(0);
           if (this.key_history == null)
        	   return;
           
           int items = this.key_history.getKeyNodes().size();
           // Width is 300 per state plus 100; for example, 3 states give 100*3 + 100*3*2 + 100 =
           // 1000.
           int width = node_width * items + (node_width * items * 2) + 100;
           int height = (int) (width * ratio);
           
           // With 1000 as the width, 0.5 gives 500, which is capped to 480; one state gives 400 *
           // 0.5 = 200, which is kept.
           if (height > 480)
        	   height = 480;
           // The ratio follows the capped height, so 480/1000 gives 0.48; the arcs drawn later
           // flatten in the same way.
           ratio = height*1.0/width;

           this.setMinimumSize(new Dimension(width,height));
           this.setMaximumSize(new Dimension(width,height));
           this.setPreferredSize(new Dimension(width,height));
           
           String title_content = KeyDate.A_B_C_D("");
           title_content += KeyDate.A_B_C_D("");
           title_content += KeyDate.A_B_C_D("");
           title_content += KeyDate.A_B_C_D("");
           title_content += KeyDate.A_B_C_D("");
           title_content += this.key_history.getProvider() + KeyDate.A_B_C_D("") + this.key_history.getSerial() + KeyDate.A_B_C_D("") ;
           title_content += KeyDate.A_B_C_D("");
           // The extra title text is added only when the history has exactly one key state.
           if (items == 1)
           {
        	   title_content += KeyDate.A_B_C_D("");
        	   title_content += KeyDate.A_B_C_D("");
           }
           title_content += KeyDate.A_B_C_D("");
           
           title_label = new JLabel(title_content);
           title_label.setFont(title_label.getFont().deriveFont(16.0f) );
           this.add(title_label);
           
           // Adds the boxes in the order state, spacer, state, spacer and so on; only the state
           // boxes are kept in state_nodes.
           for(int i = 0; i < items; i++)
           {
        	   KeyStateNode key_state = new KeyStateNode(this.key_history.getKeyNodes().get(i));
   
        	   this.add(key_state);
        	   this.state_nodes.add(key_state);

        	   KeyStateNode no_node = new KeyStateNode(null);
        	   this.add(no_node);
           }
           
           // Update panels are added hidden, because their place is known only after the state
           // boxes have been laid out and moved in paintComponent.
           for(int i = 0; i < this.key_history.getUpdateItems().size(); i++)
           {
        	     KeyUpdateNode node = new KeyUpdateNode(this.key_history.getUpdateItems().get(i));
        	     node.setVisible(false);
        	     
        	     this.add(node);
        	     this.update_nodes.add(node);
           }
           
           this.setAlignmentY(Component.CENTER_ALIGNMENT);
           this.setAlignmentX(Component.CENTER_ALIGNMENT);
           this.setOpaque(false);
     }

     /**
      * For each update, looks up the boxes of its start and end states by id and connects them.
      * Neighbouring states get a straight double line, and states further apart get the upper half
      * of an ellipse. The update's icon is centred on the middle of that line or on the top of
      * that arc. It also shows and moves the update panels, so it must run after the state boxes
      * are in place.
      */
     public void drawUpdates(Graphics g)
     {
    	 
    	 for(int i = 0; i < this.update_nodes.size(); i++)
    	 {
    		  String start_key = this.update_nodes.get(i).node_content.start_state;
    		  String end_key = this.update_nodes.get(i).node_content.end_state;
    		  
    		  int start_index = getKeyStateNodeIndex(start_key);
    		  int end_index = getKeyStateNodeIndex(end_key);
    		  
    		  // Updates whose start or end state id matches no box are skipped, and their icons
    		  // stay hidden.
    		  if(start_index == -1 || end_index == -1)
    			  continue;
    		  
    		  // Component.getLocation returns a new Point, so the offsets below do not move the
    		  // boxes themselves.
    		  Point start_point = this.state_nodes.get(start_index).getLocation();
    		  Point end_point = this.state_nodes.get(end_index).getLocation();
    		  
    		  // The line starts at the right edge of the start box and ends at the left edge of
    		  // the end box, both at half the box height.
    		  start_point.x += this.node_width;
    		  start_point.y += this.node_height / 2;
    		  end_point.y += this.node_height / 2;
        	  
    		  // Neighbouring indexes are adjacent in the row, with only a spacer between them, so
    		  // a straight line is enough.
    		  if (Math.abs(end_index - start_index) == 1)
    		  {
    			 g.drawLine(start_point.x,start_point.y,end_point.x,end_point.y);
    			 g.drawLine(start_point.x,start_point.y+1,end_point.x,end_point.y+1);
    			 
    			 // For example, a start box at (100,288) and an end box at (360,288) give points
    			 // (200,313) and (360,313), a middle at (280,312) and the icon's corner at
    			 // (264,296).
    			 int middle_x = (start_point.x + end_point.x) / 2;
    			 int middle_y = (start_point.y + end_point.y) / 2 - 1;
    			 
    			 int tx = middle_x - this.update_node_width/2;
    			 int ty = middle_y - this.update_node_height/2;
    			 
    			 this.update_nodes.get(i).setVisible(true);
    			 this.update_nodes.get(i).setLocation(tx, ty);
    			 
    		  }
    		  else
    		  {
    			  // The arc's bounding box spans from start to end, and its height is w times
    			  // ratio; angles 0 to 180 draw only the upper half.
    			  int w = end_point.x - start_point.x;
    			  int h = (int) (w*ratio);
    	           
    			  int x = start_point.x;
    			  int y = start_point.y - h / 2;

    			  int a = 0;
    			  int b = 180;
    			  g.drawArc(x, y, w, h, a, b);
    			  g.drawArc(x, y + 1, w, h, a, b);
    			  
    			  // The icon is centred on the arc's highest point, where the top of the bounding
    			  // box meets the midpoint between the two ends.
    			  int tx = (start_point.x + end_point.x) / 2;
    			  int ty = y - 1;
    			  
    			  tx = tx - this.update_node_width/2;
    			  ty = ty - this.update_node_height/2;
    			  
    			  this.update_nodes.get(i).setVisible(true);
    			  this.update_nodes.get(i).setLocation(tx, ty);
    		  }
    	       
    	 }
    	 
    	 //Reset title location
    	 title_label.setLocation(30,30);
     }
     
     /**
      * Returns the position of the first state box whose state_id equals the given id, ignoring
      * case, or -1 if there is none.
      */
     public int getKeyStateNodeIndex(String key_state_id)
     {
    	 int index = -1;
    	 for(int i = 0; i < this.state_nodes.size(); i++)
    	 {
    		  if (this.state_nodes.get(i).node_content.state_id.compareToIgnoreCase(key_state_id) == 0)
    		  {
    			  index = i;
    			  break;
    		  }
    	 }
    	 return index;
     }
     
     @Override
     public void paint(Graphics g) 
     {
    	 super.paint(g);
     }

     /**
      * Paints the panel, then places every state box at 60% of the panel height and draws the
      * update links between them.
      */
     @Override
     public void paintComponent(Graphics g)
     {    
           super.paintComponent(g);           

           g.setColor(Color.BLUE);         
           
           // For example, a panel 480 pixels high puts the top of every state box at y = 288; the
           // x positions set by the layout are kept.
           int tx = (int)((double)getSize().height * 0.6);
           
           for(int i = 0; i < this.state_nodes.size(); i++)
           {
        		Point p = this.state_nodes.get(i).getLocation();
    	        p.y = tx;
    	        this.state_nodes.get(i).setLocation(p);
           }
              
           // Must come after the boxes are moved, because drawUpdates reads their locations to
           // place lines and icons.
           drawUpdates(g);     
     }
}
