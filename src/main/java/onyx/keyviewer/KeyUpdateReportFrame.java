/*
 * Shows, in a window, the result of a key update run as a tree: one node per key with its result
 * text, and under it one child per update item. The constructor stores the key list and the two
 * tables keyed by key serial, and init builds the tree from them. The inner renderer reads the
 * same three fields to pick each row's icon by matching the row's text against key serials and
 * update ids. The OK button disposes of the window.
 */
package onyx.keyviewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import onyx.framework.onxupdate.KeyUpdateItem;
import onyx.framework.utils.ImageUtil;

public class KeyUpdateReportFrame extends JFrame implements ActionListener
{
	  JButton ok_button;
	  JScrollPane treeview;
	
	  /**
	   * Gives the order of the key nodes in the tree; the two tables are looked up by these
	   * serials.
	   */
	  ArrayList<String> key_list;
	  Hashtable<String,ArrayList<KeyUpdateItem>> key_update_table;
	  Hashtable<String,String>  key_update_result_table;
	  
	  /**
	   * Custom icon for the treeview items
	   */
	  class CustomIconRender extends DefaultTreeCellRenderer
	  {
		  /**
		   * The icons are loaded once for each renderer instance, not on every paint.
		   */
		  ImageIcon keyIcon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		  ImageIcon PendingIcon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		  ImageIcon AppliedIcon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		  ImageIcon SkippedIcon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		  ImageIcon FailedIcon = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		  
		  public CustomIconRender(){
			  super();
		  }
		  
		  @Override
		  public Component getTreeCellRendererComponent(JTree tree, Object value,
				  boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus){
			  
			  // The default renderer sets the text, colours and default icon first; the code below
			  // changes only the icon when a match is found.
			  super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			  
			  Object node_data = ((DefaultMutableTreeNode)value).getUserObject();
			  if(node_data != null)
			  {
				  String node_text = node_data.toString();
				  // For each serial, a case-insensitive serial match is checked before that
				  // serial's update ids, so a row whose text contains a serial always gets the key
				  // icon.
				  for(String key_serial : key_list)
				  {
					  if(node_text.toLowerCase().contains(key_serial.toLowerCase()))
					  {
						  this.setIcon(keyIcon);
						  break;
					  }
					  // The first update whose id appears in the row text decides the icon; a
					  // state not covered by the switch keeps the default icon, but the search
					  // still stops.
					  ArrayList<KeyUpdateItem> update_items = key_update_table.get(key_serial);
					  if(update_items != null)
					  {
						  boolean found = false;
						  for(KeyUpdateItem item : update_items)
						  {
							  if (node_text.toLowerCase().contains(item.keyUpdateId.toLowerCase()))
							  {
									switch(item.keyUpdateState)
									{
									  case KeyUpdate_Pending:
										  this.setIcon(PendingIcon);
										  break;
									   case KeyUpdate_Abandoned:
										  this.setIcon(SkippedIcon);
										  break;
									   case KeyUpdate_Applied:
										  this.setIcon(AppliedIcon);  
										  break;
									   case KeyUpdate_Failed:
										  this.setIcon(FailedIcon);   
										  break;
									}
									found = true;
									break;
							  }
						  }
						  // Stops checking further serials once an update of this serial has
						  // matched.
						  if(found)
							  break;
					  }
				  }
			  }
			  return this;
		  }
	  }
	  
	  /**
	   * The window is built hidden, so the caller must make it visible.
	   */
	  public KeyUpdateReportFrame(ArrayList<String> key_list,
			                      Hashtable<String,ArrayList<KeyUpdateItem>> key_update_table,
			                      Hashtable<String,String>  key_update_result_table)
	  {
		  this.key_list = key_list;
		  this.key_update_table = key_update_table;
		  this.key_update_result_table = key_update_result_table;
		  
		  this.setSize(360,300);
		  this.setTitle(KeyDate.A_B_C_D(""));
		  this.setVisible(false);
		  this.requestFocus();	    
		  this.init();
	  }
	  
	  private boolean init() 
	  {
	    JPanel main_panel = new JPanel();
	    main_panel.setLayout(new BoxLayout(main_panel,BoxLayout.PAGE_AXIS));

	    ok_button = new JButton(KeyDate.A_B_C_D(""));
	    ok_button.addActionListener(this);

	    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	    DefaultMutableTreeNode key_node;

	    // Keys are taken in key_list order, so the tree shows them in that order.
	    Iterator<String> iterator = this.key_list.iterator();
	    while(iterator.hasNext())
	    {
		    String key_serial = iterator.next();
		    ArrayList<KeyUpdateItem> update_items = this.key_update_table.get(key_serial);
		    String update_result = this.key_update_result_table.get(key_serial);
      
		    // A key that lacks either an update list or a result is left out of the tree.
		    if(update_items == null || update_result == null)
		    	continue;
		    
		    key_node = new DefaultMutableTreeNode(key_serial + KeyDate.A_B_C_D("") + update_result);
		    // Children are added from last to first, so the newest item in the list appears at the
		    // top.
		    for (int j = update_items.size() - 1; j >= 0 ; j--)
		    {
			     KeyUpdateItem update = update_items.get(j);
			     String update_id = update.keyUpdateId;
			     // A non-zero error code is appended to the child's text, which the renderer still
			     // matches by update id.
			     if (update.err != 0)
			            update_id += KeyDate.A_B_C_D("") + update.err;
			     
			     key_node.add(new DefaultMutableTreeNode(update_id));
		    }
		    root.add(key_node);
	    }

	   JTree tree = new JTree(root);
	   tree.setEditable(false);
	   tree.setShowsRootHandles(false);
	   tree.setRootVisible(false);	      
	   tree.setCellRenderer(new CustomIconRender());
	   // getRowCount is read again on each pass, so rows shown by expanding a key are also
	   // visited; the loop leaves every key expanded.
	   for (int i = 0; i < tree.getRowCount(); i++) 
	   {
	        tree.expandRow(i);
	   }
     
	   treeview = new JScrollPane(tree);
	   treeview.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	   JPanel buttons_panel = new JPanel();
	   buttons_panel.setLayout(new BoxLayout(buttons_panel,BoxLayout.LINE_AXIS));
	   
	   buttons_panel.add(Box.createHorizontalGlue());
	   buttons_panel.add(this.ok_button);  
	   buttons_panel.add(Box.createRigidArea(new Dimension(10,0)));	   
	   
	   main_panel.add(Box.createRigidArea(new Dimension(0,10)));
	   main_panel.add(this.treeview);
	   main_panel.add(Box.createRigidArea(new Dimension(0,10)));
	   main_panel.add(buttons_panel);
	   main_panel.add(Box.createRigidArea(new Dimension(0,10)));
	   

	   this.setContentPane(main_panel);
	   return true;
	  }
	  
	  /**
	   * Only the OK button is handled; it closes and disposes of the window.
	   */
	  public void actionPerformed(ActionEvent e)
	  {
		Object object = e.getSource();
		  
		if (object.equals(this.ok_button))
			this.dispose();
	  }
}
