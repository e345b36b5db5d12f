package onyx.preflight.job;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import net.jcip.annotations.GuardedBy;

import onyx.core.page.IPageTile;
import onyx.core.placement.PlacementLocation;
import onyx.core.process.ProcessState;
import onyx.core.process.RipStatus;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.source.SourceState;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.SwingExecutor;
import onyx.preflight.PreflightApp$1;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * @see JobList
 */
public class JobListUI extends JPanel implements IVisualProxy {
	
	private static final int 
	STATUS_UPDATE_FREQUENCY = DefaultParser.parseIntDefault(
		OnyxApp.getProperty(
			PreflightApp$1.A_B_C_D(""), 
			PreflightApp$1.A_B_C_D("")
		),
		250
	);
	
	private JobList jobList;
	private JobListTable table;
	private static Color backgroundColor, rowColor;
	
	private JobListInfoNode root;
	
	private final NodeMapLock nodeMapLock = new NodeMapLock();
	
	@GuardedBy("nodeMapLock")
	private HashMap<ISource, JobListInfoNode> nodeMap = new HashMap<ISource, JobListInfoNode>();
	
	@GuardedBy("nodeMapLock")
	private HashMap<ISource, RipStatus> statusMap = new HashMap<ISource, RipStatus>();
	
	ScheduledExecutorService executor;
	
	public JobListUI(JobList jobList) {
		
		this.jobList = jobList;
		executor = Executors.newScheduledThreadPool(1);
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		JPanel scrollPane = new JPanel();
		scrollPane.setOpaque(false);
		scrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder());
		scrollPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		scrollPane.setLayout(new BorderLayout());
		
		root = new JobListInfoNode(null);
		table = new JobListTable();
		
		//set striped background colors 
		rowColor = new Color(240,240,240);
		backgroundColor = table.getBackground();
		table.setBackground(Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("")));
		
		scrollPane.add(table.getTableHeader(), PreflightApp$1.A_B_C_D(""));
		scrollPane.add(table, PreflightApp$1.A_B_C_D(""));
		
		this.add(scrollPane);

		initializeList();
		executor.scheduleAtFixedRate(
				new RipProgressUpdateTask(),
				STATUS_UPDATE_FREQUENCY, 
				STATUS_UPDATE_FREQUENCY, 
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Adds all Sources in the JobList to the UI and their PageTiles
	 */
	private void initializeList() {

		Collection<ISource> sources = jobList.getSources();
		if (sources.size() > 0) {
			addSources(sources);
		}
	}
	
	/**
	 * Adds or removes all tiles associated with the given page
	 * 
	 * @param page
	 * @param add
	 * @see {@link JobList#setTilePlacement(IPageTile, PlacementLocation, boolean)}
	 */
	private void addOrRemovePage(ISourcePage page, boolean add) {
		if(page == null){
			return;
		}
		Collection<IPageTile> tiles = jobList.getTiles(page);
		for(IPageTile t : tiles){
			addOrRemoveTile(t, add);
		}
	}
	
	/**
	 * Adds or removes the given tile
	 * 
	 * @param tile
	 * @param add
	 * @see {@link JobList#setTilePlacement(IPageTile, PlacementLocation, boolean)}
	 */
	private void addOrRemoveTile(IPageTile tile, boolean add){
		
		if(tile == null){
			return;
		}
		
		Point pt = tile.getPlacement() == null ? new Point() : tile.getPlacement().getLocation();
		
		if(add){
			if(tile.getPlacement().getPage() == -2){
				jobList.setTilePlacement(tile, new PlacementLocation(-1, pt), !jobList.isAutoPlacementStrategy());
			}
			
			if(tile instanceof ISourceTile){
				ISourcePage p = ((ISourceTile)tile).getSourcePage();
				Collection<IPageTile> children = jobList.getTiles(p);
				if(children != null && !children.isEmpty() && children.size() == 1){
					p.setPrintPolicy(true);
				}
			}
		}else{
			if(tile.getPlacement().getPage() != -2){
				jobList.setTilePlacement(tile, new PlacementLocation(-2, pt), !jobList.isAutoPlacementStrategy());
			}
			
			if(tile instanceof ISourceTile){
				ISourcePage p = ((ISourceTile)tile).getSourcePage();
				Collection<IPageTile> children = jobList.getTiles(p);
				if(children != null && !children.isEmpty() && children.size() == 1){
					p.setPrintPolicy(false);
				}
			}
		}
	}

	/**
	 * @see IVisualProxy#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}

	/**
	 * Adds a Source and its ISourcePages and ISourceTiles to the tabular view
	 * 
	 * @param node the parent of the source to insert
	 * @param src the source to add to the table (and the root node)
	 * @param index the placement in the parent of this source
	 */
	private void addSourceNode(final JobListInfoNode node, final ISource src, final int index) {
		if (node == null || src == null)
			return;

		JobListInfoNode sourceNode = new JobListInfoNode(src);
		int i = index < 0 ? node.getChildCount() : index;
		
		node.insert(sourceNode, i);
		synchronized (nodeMapLock) {
			nodeMap.put(src, sourceNode);
		}
		
		ArrayList<ISourcePage> sourcePages = src.getSourcePageList();
		if (sourcePages.size() > 0) {
			i = 0;
			
			//a source that failed to interpret has its first page removed from placement
			if(src.getSourceState() == SourceState.INTERPRETING_FAILED){
				addOrRemovePage(sourcePages.get(0), false);
			}
			
			if (sourcePages.size() == 1) {//only one page present
				Collection<IPageTile> sourceTiles = jobList.getTiles(src);
				// add their individual tiles as leaf nodes
				if (sourceTiles.size() > 1) {//multiple tiles, no page, so add tiles to source as children
					for (IPageTile sTile : sourceTiles) {
						sourceNode.insert(new JobListInfoNode(sTile), i++);
					}
					
				}
			} else {
				for (ISourcePage sPage : sourcePages) {
					JobListInfoNode sourcePageNode = new JobListInfoNode(sPage);
					sourceNode.insert(sourcePageNode, i++);

					Collection<IPageTile> pageTiles = jobList.getTiles(sPage);
					int j = 0;
					if (pageTiles.size() > 1) {//multiple tiles on a page, so add tiles to page as children
						for (IPageTile t : pageTiles) {
							sourcePageNode.insert(new JobListInfoNode(t), j++);
						}
					
					} 
				}
			}
		}
	}

	/**
	 * @see IVisualProxy#updateProxy(Object) does nothing, the list is refreshed through direct commands from {@link JobList}
	 */
	public void updateProxy(Object parameter) {}

	/**
	 * Adds the given sources to the list as root nodes
	 * 
	 * @param sources
	 * @see {@link #addSourceNode(JobListInfoNode, ISource, int)}
	 */
	public void addSources(Collection<ISource> sources) {

		for (ISource src : sources) {
			addSourceNode(root, src, -1);
		}

		SwingExecutor update = new SwingExecutor(){

			public void performOnSwingThread() {
				table.updateUI();
				JobListUI.this.updateProxy(null);
			}
		};
	}
	
	/**
	 * Removes the given sources from the list of root nodes
	 * 
	 * @param sources to be removed sources from the JobList
	 */
	public void removeSources(Collection<ISource> sources){
		@SuppressWarnings("unchecked")
		Enumeration<JobListInfoNode> breadthEnum = (Enumeration) root.breadthFirstEnumeration();
		
		if(table.getEditorComponent() != null){
			table.removeEditor();
		}
		
		JobListInfoNode next;
		Object nextObj;
		if(breadthEnum.hasMoreElements()){
			ArrayList<JobListInfoNode> nodeList = new ArrayList<JobListInfoNode>();
			while(breadthEnum.hasMoreElements()){
				nodeList.add(breadthEnum.nextElement());
			}
			
			for(JobListInfoNode n : nodeList){

				next = (JobListInfoNode) n;
				nextObj = next.getUserObject();
				
				if(nextObj instanceof ISource){
					if(sources.contains(nextObj)){
						next.removeFromParent();
						synchronized(nodeMapLock){
							nodeMap.remove(nextObj);
							statusMap.remove(nextObj);
						}
					}
				}
			}
			
			SwingExecutor update = new SwingExecutor(){
	
				public void performOnSwingThread() {
					table.updateUI();
					JobListUI.this.updateUI();
				}
				
			};
		}
	}
	
	/**
	 * Highlights the rows of the sources, pages and tiles whose tiles are
	 * selected in the {@link JobList}
	 * 
	 */
	public void selectSources(){
		SwingExecutor update = new SwingExecutor(){

			public void performOnSwingThread() {
				table.clearSelection();
				int rowIdx;
				
				if(table.getEditorComponent() != null){
					table.removeEditor();
				}
								
				@SuppressWarnings("unchecked")
				Enumeration<JobListInfoNode> breadthEnum = (Enumeration) root.breadthFirstEnumeration();
				JobListInfoNode next;
				Object nextObj;
				while(breadthEnum.hasMoreElements()){
					next = (JobListInfoNode) breadthEnum.nextElement();
					nextObj = next.getUserObject();
					
					if(nextObj instanceof ISource){

						boolean sourceSelected = true;
						Collection<IPageTile> tiles = jobList.getTiles((ISource)nextObj);
						
						if(tiles == null || tiles.size()==0){
							sourceSelected = false;
						}
						
						if(tiles != null){
							for(IPageTile tile : tiles){
								if(!tile.isSelected()){
									sourceSelected = false;
									break;
								}
							}
						}
						
						if(sourceSelected){
							rowIdx = table.getRowForNode(next);
							if(rowIdx >= 0){
								table.addRowSelectionInterval(rowIdx, rowIdx);
							}
						}
						
					}else if(nextObj instanceof ISourcePage){
						Collection<IPageTile> tiles = jobList.getTiles((ISourcePage)nextObj);
						
						for(IPageTile tile : tiles){
							if(tile.isSelected()){
								rowIdx = table.getRowForNode(next);
								if(rowIdx >= 0){
									table.addRowSelectionInterval(rowIdx, rowIdx);
								}
							}
						}
					}else if(nextObj instanceof ISourceTile){
						if(((ISourceTile)nextObj).isSelected()){
							rowIdx = table.getRowForNode(next);
							if(rowIdx >= 0){
								table.addRowSelectionInterval(rowIdx, rowIdx);
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Updates the table to display the set of {@link ISourceTile}s associated with the given 
	 * {@link ISourcePage}
	 * 
	 * @param page
	 */
	public void sourcePageChanged(final ISourcePage page) {
		SwingExecutor update = new SwingExecutor(){

			@SuppressWarnings("unchecked")
			public void performOnSwingThread() {

				ISource src = page.getSource();
				Enumeration<JobListInfoNode> breadthEnum = (Enumeration) root.breadthFirstEnumeration();
				
				JobListInfoNode node = null;
				while(breadthEnum.hasMoreElements()){
					JobListInfoNode next = breadthEnum.nextElement();
					if(next.isSource() && (next.getUserObject()).equals(src)){
						node = next;
						break;
					}
				}
				
				if(node == null){
					return;
				}
				
				int idx = root.getIndex(node);
				boolean isExp = node.isExpanded();
				int count = node.getChildCount();
				boolean[] wasExp = null;

				if(isExp){
					
					wasExp = new boolean[count];
					for(int i=0; i<count; i++){
						wasExp[i] = ((JobListInfoNode)node.getChildAt(i)).isExpanded();
					}
				}

				//need to update just one particular source...
				node.removeFromParent();
				
				synchronized(nodeMapLock){
					nodeMap.remove(node.getUserObject());
					statusMap.remove(node.getUserObject());
				}
				
				addSourceNode(root, src, idx);
				JobListUI.this.updateUI();

				//the source's node was replaced, restore the expansion state on the new one
				synchronized(nodeMapLock){
					node = nodeMap.get(src);
				}

				//set expansion state
				if(isExp && wasExp != null){

					node.setExpanded(true);
					count = node.getChildCount();
					for(int i=0; i<count; i++){

						JobListInfoNode child = (JobListInfoNode) node.getChildAt(i);
						
						if(i<wasExp.length){
							if(wasExp[i]){
								child.setExpanded(true);
							}else{
								child.setExpanded(false);
							}
						}else{
							child.setExpanded(true);
						}
					}
				}else{
					node.setExpanded(false);
				}
			}
		};
	}
	
	private static String getString(String key) {
		return JobUtil.getString(key);
	}
	
	/**
	 * A container class that holds the various data types available in the JobList in a tree-like manner
	 */
	private class JobListInfoNode extends DefaultMutableTreeNode{
		
		private JProgressBar ripProgressComponent = new JProgressBar(0, 100);
		private Component ripIdleComponent = new JPanel();
		private int ripProgress = 0;
		
		private boolean expanded = false;
		
		/**
		 * Creates a new JobListInfoNode (node) with the object userObject
		 * 
		 * possible userObject types are {@link ISource}, {@link ISourcePage}
		 * or {@link ISourceTile}
		 */
		public JobListInfoNode(Object userObject){
			super(userObject);
		}
		
		/**
		 * Sets the expanded state of this node (true if children of this 
		 * node are visible)
		 */
		public void setExpanded(boolean b){
			expanded = b;
		}
		
		/**
		 * Gets the expanded state of this node, true if children are visible
		 */
		public boolean isExpanded(){
			return expanded;
		}
		
		/**
		 * Sets the preflight rip progress for this node
		 */
		public void setRipProgress(int progress){
			
			if(isSource()){
				ripProgress = progress;
				
				if(progress >= 0){
					ripProgressComponent.setValue(progress);
					ripProgressComponent.setString(PreflightApp$1.A_B_C_D("") + progress + PreflightApp$1.A_B_C_D(""));
				}
			}
		}
		
		public Component getRipProgress(){
			return (isSource() && ripProgress>0) ? ripProgressComponent : ripIdleComponent;
		}
		
		/**
		 * Gets the number of nodes present in this node. 
		 * 
		 * If this node is the root, its children (which represent all the sources in the list) 
		 * are counted. If this node is not the root, the count of the node's immediate children is returned
		 */
		@Override
		public int getChildCount(){
			if(this.equals(root)){
				return nodeMap.size();
			}else{
				return super.getChildCount();
			}
		}
		
		/**
		 * Gets a String representation of this node
		 */
		@Override
		public String toString(){
			Object userObject = getUserObject(); 
			
			if(userObject == null){
				return null;
				
			}else if(userObject instanceof ISource){
				return ((ISource)userObject).getInputFile().getName();
				
			}else if(userObject instanceof ISourcePage){
				StringBuffer sb = new StringBuffer();
				Formatter formatter = new Formatter(sb);
				int pageNumber = ((ISourcePage)userObject).getPageNumber();
				formatter.format(getString(PreflightApp$1.A_B_C_D("")), pageNumber==-1 ? 1 : pageNumber);
				formatter.close();
				return sb.toString();
			} else if (userObject instanceof ISourceTile) {
				StringBuffer sb = new StringBuffer();
				Formatter formatter = new Formatter(sb);
				formatter.format(getString(PreflightApp$1.A_B_C_D("")),
						userObject.toString());
				formatter.close();
				return sb.toString();
			}else{
				return userObject.toString();
			}
		}
		
		/**
		 * Returns true if the userObject of this node is an {@link ISource}
		 */
		public boolean isSource(){
			Object userObject = getUserObject();
			return !(userObject == null) && (userObject instanceof ISource);
		}
		
		/**
		 * Returns true if the userObject of this node is an {@link ISourcePage}
		 */
		public boolean isSourcePage(){
			Object userObject = getUserObject();
			return !(userObject == null) && (userObject instanceof ISourcePage);
		}
		
		/**
		 * Returns true if the userObject of this node is an {@link ISourceTile}
		 */
		public boolean isSourceTile(){
			Object userObject = getUserObject();
			return !(userObject == null) && (userObject instanceof ISourceTile);
		}
	}
	
	
	/**
	 * A Table to display the contents of the {@link JobList}, uses a JobListInfoNode as a root
	 */
	private class JobListTable extends JTable implements ActionListener, MouseListener, MouseMotionListener{
		
		private JPopupMenu popupMenu;
		private JMenuItem deleteNodeMenuItem, reripMenuItem;
		private JobListInfoNode popupMenuNode;
		private int tooltipOffset = 0;
		
		private boolean mouseDragged;
		
		/**
		 * Creates a new table that has the model of a JobListModel (i.e. List of sources)
		 */		
		public JobListTable(){
			
			mouseDragged = false;
			
			JobListModel tabModel = new JobListModel();
			setModel(tabModel);
			
			DefaultTableColumnModelExt xtCM = new DefaultTableColumnModelExt();
			
			int colCount = tabModel.getColumnCount();
			TableColumn xtCol;
			for(int col = 0; col < colCount; col++){
				xtCol = new TableColumnExt(col);
				xtCol.setHeaderValue(tabModel.getColumnName(col));
				xtCM.addColumn(xtCol);
			}
			
			//create checkbox column for printing
			TableColumn printCol = xtCM.getColumn(0);
			int width = new JLabel(getString(PreflightApp$1.A_B_C_D(""))).getPreferredSize().width + 20;
			printCol.setPreferredWidth(width);
			printCol.setMaxWidth(width);
			printCol.setCellRenderer(new JobPrintCheckCellRenderer());
			printCol.setCellEditor(new JobPrintCheckCellEditor());
			
			//create name column for sources/pages/tiles
			TableColumn nameCol = xtCM.getColumn(1);
			nameCol.setCellRenderer(new JobNameCellRenderer());
			nameCol.setCellEditor(new JobNameCellEditor());
			
			//create progress bar column for Rip tracking
			TableColumn ripCol = xtCM.getColumn(2);
			ripCol.setPreferredWidth(60);
			ripCol.setCellRenderer(new JobProgressCellRenderer());
			
			setColumnModel(xtCM);
			
			setRowMargin(0);
			setShowHorizontalLines(false);
			setShowVerticalLines(true);
			setSelectionModel(new JobTableSelectionModel());
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
			setRowHeight(20);
			addMouseListener(this);
			addMouseMotionListener(this);
			getTableHeader().addMouseListener(this);
			
			createPopupMenu();

			ToolTipManager.sharedInstance().setInitialDelay(1000);
			ToolTipManager.sharedInstance().setReshowDelay(500);
		}
		
		/**
		 * @see JTable#prepareRenderer(TableCellRenderer, int, int)
		 */
		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int col){

			Component c = super.prepareRenderer(renderer, row, col);
			Color bgColor;
			
			boolean selected = false;
			for(int r : table.getSelectedRows()){
				if(r == row){
					selected = true;
					break;
				}
			}
			
			if(selected){
				bgColor = table.getSelectionBackground();
			}else{
				bgColor = (row%2 == 0) ? rowColor : backgroundColor;
			}
			
			c.setBackground(bgColor);
			return c;
		} 
		
		/**
		 * @see JTable#prepareEditor(TableCellEditor, int, int)
		 */
		@Override
		public Component prepareEditor(TableCellEditor editor, int row, int col){
			
			Component c = super.prepareEditor(editor, row, col);
			c.setBackground(table.getSelectionBackground());
			return c;
		}
		
		/**
		 * Overridden to allow tooltips to offset from text in the name cell
		 */
		@Override
		public Point getToolTipLocation(MouseEvent event){
			
			Point p = null;
			
			int rowIdx = rowAtPoint(event.getPoint());
			JobListInfoNode node = getNodeForRow(rowIdx);
			
			if(node != null && node.getUserObject() instanceof ISource){
				Rectangle rect = getCellRect(rowIdx, 1, false);
				p = new Point(rect.x + tooltipOffset, rect.y);
			}
			return p;
		}
		
		/**
		 * Provides the tooltip to display for the given MouseEvent
		 * Used to provide the absolute path of the InputFile contained in the ISource that this is displayed on 
		 */
		@Override
		public String getToolTipText(MouseEvent event){
			
			String toolTip = null;

			int rowIdx = table.rowAtPoint(event.getPoint());
			JobListInfoNode node = getNodeForRow(rowIdx);
			
			if(node != null){
				Object obj = node.getUserObject();
				
				if(obj instanceof ISource){
					
					if(((ISource)obj).getSourceState() == SourceState.INTERPRETING_FAILED){
						toolTip = getString(PreflightApp$1.A_B_C_D(""));
					}else{
						toolTip = ((ISource)obj).getInputFile().getAbsolutePath();
					}
				}
			}

			return toolTip;
		}
		
		/**
		 * Creates a context menu with some source manipulation options (remove, rerip)
		 */
		private void createPopupMenu(){
			popupMenu = new JPopupMenu();
			
			deleteNodeMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
			deleteNodeMenuItem.addActionListener(this);
			
			reripMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
			reripMenuItem.addActionListener(this);
		
		}
		
		/**
		 * Shows this JPopupMenu at the location of the given MouseEvent
		 * 
		 */
		private void showPopupMenu(MouseEvent event, JobListInfoNode node){

			popupMenu.removeAll();
			
			if(node != null){
				popupMenu.add(deleteNodeMenuItem);
				popupMenu.add(reripMenuItem);
			}
			
			popupMenu.show((JComponent)event.getSource(), event.getX(), event.getY());
		}
		
		/**
		 * Returns the TreeNode that is represented in the given row
		 * 
		 * @param row the row number to find a node for
		 * @return JobListInfoNode the node in the row, null if out of range
		 */
		private JobListInfoNode getNodeForRow(int row){
			
			if(row < 0){
				return null;
			}
			
			int index1, index2;
			int rowCount = 0;
			int count = root.getChildCount();

			JobListInfoNode child;
			
			for(index1 = 0; index1 < count; index1++){
				if(rowCount == row){
					return (JobListInfoNode) root.getChildAt(index1);
				}else{
					rowCount++;
					child = (JobListInfoNode) root.getChildAt(index1);
					if(child.isExpanded()){

						if(child.getChildCount() > 0){
							for(index2 = 0; index2 < child.getChildCount(); index2++){
								if(rowCount == row){
									return (JobListInfoNode) child.getChildAt(index2);
								}
								rowCount++;
							}
						}
					}
				}
			}
			return null;
		}
		
		/**
		 * Returns the row of the given node in the JobListModel
		 * 
		 * @param node the node whose row should be found
		 * @return int the row, -1 if the node is not shown
		 */
		public int getRowForNode(JobListInfoNode node){
			
			int rowCount = 0;
			int count = root.getChildCount();
			int index1, index2;
			JobListInfoNode child;
			
			for(index1 = 0; index1 < count; index1++){
				
				if(root.getChildAt(index1).equals(node)){
					return rowCount;
				}
				
				rowCount++;
				child = (JobListInfoNode) root.getChildAt(index1);
				if(child.isExpanded()){

					if(child.getChildCount() > 0){
						for(index2 = 0; index2 < child.getChildCount(); index2++){
							if(child.getChildAt(index2).equals(node)){
								return rowCount;
							}
							rowCount++;
						}
					}
				}
			}
			return -1;
		}

		/**
		 *  @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			
			if(e.getSource() instanceof JMenuItem){
				
				if(e.getSource().equals(deleteNodeMenuItem)){
					List<ISource> sourceList = new LinkedList<ISource>();

					if(popupMenuNode.isSource()){
						sourceList.add((ISource)popupMenuNode.getUserObject());

					}else if(popupMenuNode.isSourcePage()){
						sourceList.add(((ISourcePage)popupMenuNode.getUserObject()).getSource());

					}else if(popupMenuNode.isSourceTile()){
						sourceList.add(((ISourceTile)popupMenuNode.getUserObject()).getSource());

					}
					jobList.removeSources(sourceList);

				}else if (e.getSource().equals(reripMenuItem)) {
					ISource source = null;

					if (popupMenuNode.isSource()) {
						source = (ISource) popupMenuNode.getUserObject();

					} else if (popupMenuNode.isSourcePage()) {
						source = ((ISourcePage) popupMenuNode.getUserObject())
								.getSource();

					} else if (popupMenuNode.isSourceTile()) {
						source = ((ISourceTile) popupMenuNode.getUserObject())
								.getSource();

					}

					if (source != null) {
						source.reloadRequested();
					}
				}
			}
		}

		/**
		 * Select the given node or add it to the selection if control is depressed
		 * 
		 * @see MouseListener#mouseClicked(MouseEvent)
		 */
		public void mouseClicked(MouseEvent event){
			
			if(event.getSource() instanceof JTable){
				
				boolean leftButtonClicked = false;
				boolean rightButtonClicked = false;
				boolean ctrlDown = event.isControlDown();
				
				if(event.getButton() == MouseEvent.BUTTON1){
					leftButtonClicked = true;
				}
				
				if(event.getButton() == MouseEvent.BUTTON3){
					rightButtonClicked = true;
				}				
				
				JobListInfoNode node = getNodeForRow(table.rowAtPoint(event.getPoint()));
				
				if(node != null){
					
					Collection<IPageTile> tileList = new LinkedList<IPageTile>();
					Object obj = node.getUserObject();
					
					if(obj instanceof ISource){
						
						if(event.getClickCount() == 2){
							if(node.getChildCount()>0){
								
								node.setExpanded(!node.isExpanded());
								selectSources();
								table.repaint();
								return;
							}
						}
						
						if(ctrlDown) {
							
							Collection<IPageTile> tiles = jobList.getTiles((ISource)obj);
							int selectedTiles = 0;
							Collection<IPageTile> tilesToAdd = new LinkedList<IPageTile>();
							
							for(IPageTile tile : tiles) {
								if(tile.isSelected()) {
									selectedTiles++;
								} else {
									tilesToAdd.add(tile);
								}
							}
							
							if (selectedTiles == 0 || selectedTiles == tiles.size()) {
								tileList.addAll(tiles);
							} else {
								tileList.addAll(tilesToAdd);
							}
						} else {
							tileList.addAll(jobList.getTiles((ISource)obj));
						}
					
					}else if(obj instanceof ISourcePage){
						tileList.addAll(jobList.getTiles((ISourcePage)obj));
					
					}else if(obj instanceof ISourceTile){
						tileList.add((ISourceTile)obj);
					
					}
					
					if(leftButtonClicked && ctrlDown) {
						jobList.toggleTileSelections(tileList);
					} else if((leftButtonClicked && !ctrlDown && obj instanceof ISource) || (rightButtonClicked)){
						jobList.selectTiles(tileList);
					}
					else if (mouseDragged) {
						jobList.selectTiles(tileList);
					}
				}
			}
		}
		
		/**
		 * Shows a JPopupMenu when the event is a popup trigger
		 * @see MouseListener#mouseReleased(MouseEvent)
		 */
		public void mouseReleased(MouseEvent event){

			if(event.isPopupTrigger()){
				
				JobListInfoNode node = getNodeForRow(table.rowAtPoint(event.getPoint()));
				if(node != null){
					
					if(event.getSource() != table.getTableHeader()){
						popupMenuNode = node;
						showPopupMenu(event, node);
						
					}else{
						showPopupMenu(event, null);
					}
				}else{
					showPopupMenu(event, null);
				}
			}
			if (mouseDragged) {
				mousePressed(event);
				mouseDragged = false;
			}
		}
		
		/**
		 * Causes the JobList to select all rows that are selected in the JTable 
		 * 
		 * @see MouseListener#mousePressed(MouseEvent)
		 */
		public void mousePressed(MouseEvent event) {
			
			if (event.getSource() instanceof JTable) {


				boolean ctrlDown = event.isControlDown();
				boolean leftButtonClicked = false;
				if (event.getButton() == MouseEvent.BUTTON1) {
					leftButtonClicked = true;
				}
				boolean rightButtonClicked = false;
				if (event.getButton() == MouseEvent.BUTTON3) {
					rightButtonClicked = true;
				}
				
				if((rightButtonClicked && !ctrlDown) || (leftButtonClicked && !ctrlDown)) {
					JobListInfoNode node = getNodeForRow(table.rowAtPoint(event.getPoint()));
					
					// select the tiles of the Tile/SourcePage/Source on mousedown
					if(node != null) {
						Collection<IPageTile> tileList = new LinkedList<IPageTile>();
						
						Object obj = node.getUserObject();
						if (obj instanceof ISource) {
							tileList.addAll(jobList.getTiles((ISource) obj));
						} else if (obj instanceof ISourcePage) {
							tileList.addAll(jobList.getTiles((ISourcePage) obj));
						} else if (obj instanceof ISourceTile) {
							tileList.add((ISourceTile) obj);
						}
						
						jobList.selectTiles(tileList);
					}
				} else{
					
					selectSources();
				}
			}
		}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mouseDragged(MouseEvent e) {
			mouseDragged = true;
		}

		public void mouseMoved(MouseEvent e) {}
		
		/**
		 * Updates the placement state of the given node accordingly.
		 * If this node is a source, the source's pages are checked
		 * If this node is a source page, the page's tiles are checked
		 * 
		 * @see JobList#setTilePlacement(IPageTile, PlacementLocation, boolean)
		 */
		private void updatePlacement(JobListInfoNode node, boolean state){
			
			if(node == null){
				return;
			}
			
			if(node.isSource()){
				
				ArrayList<ISourcePage> pgList = ((ISource)node.getUserObject()).getSourcePageList();
				
				if(pgList != null && pgList.size()>0){
					
					for(ISourcePage pg : pgList){
						addOrRemovePage(pg, state);
					}
				}
			}else if(node.isSourcePage()){
				addOrRemovePage(((ISourcePage)node.getUserObject()), state);
				
			}else if(node.isSourceTile()){

				addOrRemoveTile(((ISourceTile)node.getUserObject()), state);
			}
		}
		
		/**
		 * Ensures that sources selection modifies the child pages and tiles
		 */
		private class JobTableSelectionModel extends DefaultListSelectionModel {
			
			@Override
			public void setSelectionInterval(int index1, int index2) { //selects only one index
				if (index1 != index2)
					index1 = index2;
				
				super.setSelectionInterval(index1, index1);
				JobListInfoNode node = table.getNodeForRow(index1);
				
				//select any associated pages / tiles
				if (node != null && node.getUserObject() instanceof ISource) {
					JobListInfoNode child;
					int row;
					int count = node.getChildCount();
					
					for (int i = 0; i < count; i++) {
						child = (JobListInfoNode) node.getChildAt(i);
						if(child != null){
							row = table.getRowForNode(child);
							if (row >= 0) {
								addSelectionInterval(row, row);
							}
						}
					}
				}
			}
			
			@Override
			public void removeSelectionInterval(int index1, int index2) { 

				super.removeSelectionInterval(index1, index2);
				JobListInfoNode node = table.getNodeForRow(index1);

				if (node != null && node.getUserObject() instanceof ISource) {
					JobListInfoNode child;
					int row;
					int count = node.getChildCount();

					for (int i = 0; i < count; i++) {

						child = (JobListInfoNode) node.getChildAt(i);
						if(child != null){
							row = table.getRowForNode(child);
							if (row >= 0) {
								removeSelectionInterval(row, row);
							}
						}
					}
				}
			}
		}
		
		/**
		 * A TableCellEditor for the Printing column, provides a checkbox for showing and allowing 
		 * users to set placement state of elements in the {@link JobList}
		 */
		private class JobPrintCheckCellEditor extends DefaultCellEditor{
			
			public JobPrintCheckCellEditor(){
				super(new JCheckBox(PreflightApp$1.A_B_C_D("")));
			}
			
			@Override
			public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int col){

				Component c = super.getTableCellEditorComponent(table, obj, isSelected, row, col);
				final JobListInfoNode node = (JobListInfoNode) obj;
				
				if(node != null){
					
					if(node.isSource()){
						final ISource src = (ISource) node.getUserObject();
						
						if(src.getSourceState() == SourceState.INTERPRETING_FAILED){
							return new JPanel();
							
						}else{
							boolean allPlaced = false;
							ArrayList<ISourcePage> pgList = src.getSourcePageList();
							
							for(ISourcePage pg : pgList){
								for(IPageTile t : jobList.getTiles(pg)){
									if(t.getPlacement().getPage() != -2){
										allPlaced = true;
										break;
									}
								}
							}
							c = new JCheckBox(PreflightApp$1.A_B_C_D(""), allPlaced);
						}
						
					}else if(node.isSourcePage()){
						ISourcePage pg = (ISourcePage) node.getUserObject();
						
						if(pg.getSource().getSourceState() == SourceState.INTERPRETING_FAILED){
							return new JPanel();
						}else{
							boolean allPlaced = false;
							for(IPageTile t : jobList.getTiles(pg)){

								if(t.getPlacement().getPage() != -2){
									allPlaced = true;
									break;
								}
							}
							c = new JCheckBox(PreflightApp$1.A_B_C_D(""), allPlaced);
						}
						
					}else if(node.isSourceTile()){
						ISourceTile t = (ISourceTile) node.getUserObject();

						if(t.getSource().getSourceState() == SourceState.INTERPRETING_FAILED){
							return new JPanel();
						}else{
							boolean allPlaced = (t.getPlacement().getPage() != -2);
							c = new JCheckBox(PreflightApp$1.A_B_C_D(""), allPlaced);
						}			
					}
					
					final JCheckBox cb = (JCheckBox)c;
					cb.addActionListener(new ActionListener() {
						
						public void actionPerformed(ActionEvent event) {
							
							final boolean cbSelected = cb.isSelected();
							
							if(node.isSource()){
								ProcessState pState = ((ISource)node.getUserObject()).getPreviewState();
								if(!pState.equals(ProcessState.UNPROCESSED)){
									updatePlacement(node, cbSelected);
								}else{
									cb.setSelected(!cbSelected);
								}
							}else if(node.isSourcePage()){

								updatePlacement(node, cbSelected);
							}else if(node.isSourceTile()){

								updatePlacement(node, cbSelected);
							}
						}
					});
				}

				return c;
			}

		}
		
		/**
		 * A TableCellRenderer for the Printing column, shows a checkbox for showing {@link JobList} placement status
		 */
		private class JobPrintCheckCellRenderer extends DefaultTableCellRenderer{
			
			@Override
			public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col){

				Component c = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, col);
				JobListInfoNode node = (JobListInfoNode) obj;
				
				if(node != null){
					
					if(node.isSource()){
						ISource src = (ISource) node.getUserObject();
						
						if(src.getSourceState() == SourceState.INTERPRETING_FAILED){
							c = new JPanel();
						}else{
							boolean allPlaced = false;
							ArrayList<ISourcePage> pgList = src.getSourcePageList();
							
							for(ISourcePage pg : pgList){
								for(IPageTile t : jobList.getTiles(pg)){
									if(t.getPlacement().getPage() != -2){
										allPlaced = true;
										break;
									}
								}
							}
							c = new JCheckBox(PreflightApp$1.A_B_C_D(""), allPlaced);
						}
						
					}else if(node.isSourcePage()){
						ISourcePage pg = (ISourcePage) node.getUserObject();
						
						if(pg.getSource().getSourceState() == SourceState.INTERPRETING_FAILED){
							c = new JPanel();
						}else{
							boolean allPlaced = false;
							for(IPageTile t : jobList.getTiles(pg)){

								if(t.getPlacement().getPage() != -2){
									allPlaced = true;
									break;
								}
							}
							c = new JCheckBox(PreflightApp$1.A_B_C_D(""), allPlaced);
						}
					}else if(node.isSourceTile()){
						ISourceTile t = (ISourceTile) node.getUserObject();

						if(t.getSource().getSourceState() == SourceState.INTERPRETING_FAILED){
							c = new JPanel();
						}else{
							boolean allPlaced = (t.getPlacement().getPage() != -2);
							c = new JCheckBox(PreflightApp$1.A_B_C_D(""), allPlaced);
						}			
					}
				}

				return c;
			}
		}
		
		/**
		 * A TableCellRenderer for the status column, shows a progress bar for updating of rip status
		 */
		private class JobProgressCellRenderer extends DefaultTableCellRenderer{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col){
				JobListInfoNode node = (JobListInfoNode) obj;
				Component c = new JPanel();
				
				if (node != null && node.isSource()) {
					c = node.getRipProgress();
				}
				
				return c;
			}
		}
		
		/**
		 * A panel that lays out the name column very specifically.
		 */
		private class NodePanel extends JPanel implements ActionListener{
			private JobListInfoNode node;
			
			private int SPACER_WIDTH = 7;
			
			private Color selectedColor, normalColor;
			private Icon expandIcon, collapseIcon, sourceIcon, pageIcon, tileIcon;
			private Font successFont, failedFont;
			private JLabel nameLabel, iconLabel;
			private JButton expandButton;

			public NodePanel(){
				
				setOpaque(true);
				setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0)); //2 for spacing only
				setLayout(new StackedBorderLayout(SPACER_WIDTH, 0));

				selectedColor = JobListTable.this.getSelectionForeground();
				normalColor = getForeground();
				
				expandIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
				collapseIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
				
				sourceIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
				pageIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
				tileIcon = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
				
				// Oblique text for sources that failed to interpret
				Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
				map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
				
				nameLabel = new JLabel();
				nameLabel.setOpaque(false);
				iconLabel = new JLabel();
				iconLabel.setOpaque(false);

				Font labelFont = nameLabel.getFont();
				failedFont = labelFont.deriveFont(map);
				successFont = labelFont;
				
				expandButton = new JButton(expandIcon);
				expandButton.setBorderPainted(false);
				expandButton.setBorder(null);
				expandButton.addActionListener(this);
			}
			
			public void setInfoNode(JobListInfoNode node, boolean selected, boolean focus){
				this.node = node;
				this.removeAll();
				
				nameLabel.setText(node.toString());
				
				if(selected){
					nameLabel.setForeground(selectedColor);
				}else{
					nameLabel.setForeground(normalColor);
				}
				
				if (node.isSource()) {
					iconLabel.setIcon(sourceIcon);
					if(node.getChildCount()>0){
						
						expandButton.setBorderPainted(false);
						expandButton.setBorder(null);
						
						if(node.isExpanded()){
							expandButton.setIcon(collapseIcon);
						}else{
							expandButton.setIcon(expandIcon);
						}
						add(expandButton, PreflightApp$1.A_B_C_D(""));
					}else{
						add(
								Box.createHorizontalStrut(
										(int)expandButton.getPreferredSize().width), 
										PreflightApp$1.A_B_C_D(""));
					}
					if(((ISource)node.getUserObject()).getSourceState() == SourceState.INTERPRETING_FAILED){
						nameLabel.setForeground(Color.RED);
						nameLabel.setFont(failedFont);
					}else{
						nameLabel.setFont(successFont);
					}
				} else if (node.isSourcePage()) {
					iconLabel.setIcon(pageIcon);
					add(
							Box.createHorizontalStrut(
									(int) (expandButton
											.getPreferredSize().width
											+ SPACER_WIDTH + sourceIcon
											.getIconWidth())), PreflightApp$1.A_B_C_D(""));
				} else if (node.isSourceTile()) {
					iconLabel.setIcon(tileIcon);
					add(
							Box.createHorizontalStrut(
									(int)(expandButton.getPreferredSize().width + SPACER_WIDTH + sourceIcon.getIconWidth())), 
									PreflightApp$1.A_B_C_D(""));
				}
				
				add(iconLabel, PreflightApp$1.A_B_C_D(""));
				add(nameLabel, PreflightApp$1.A_B_C_D(""));
			}
			
			@Override
			public void paintComponent(Graphics g){
				super.paintComponent(g);
				
				Graphics2D g2d = (Graphics2D) g;
				
				int height = getHeight();
				
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(
							1f, 
							BasicStroke.CAP_BUTT, 
							BasicStroke.JOIN_BEVEL, 
							10f, new float[]{1f, 1f}, 
							0f));
				
				if(node.isSource()){
					
					if(node.getChildCount()>0){
						
						g2d.drawLine(
								expandButton.getLocation().x, 
								height/2,  
								iconLabel.getLocation().x, 
								height/2);
						
						if(node.isExpanded()){
							int lineX = iconLabel.getLocation().x + (iconLabel.getPreferredSize().width/2);
							g2d.drawLine(lineX, height/2, lineX, height);
						}
					}
					
				}else if(node.isSourceTile() || node.isSourcePage()){
					
					Insets ins = getBorder().getBorderInsets(this);
					int lineX = ins.left + expandButton.getPreferredSize().width + SPACER_WIDTH + (sourceIcon.getIconWidth()/2);

					if(node.getNextSibling() == null){
						g2d.drawLine(lineX, 0, lineX, height/2);
					}else{
						g2d.drawLine(lineX, 0, lineX, height);
					}
					
					g2d.drawLine(lineX, height/2,  iconLabel.getLocation().x, height/2);
				}
			}
			
			public void actionPerformed(ActionEvent e) {
				if(e.getSource().equals(expandButton)){
					MouseEvent me = new MouseEvent(
							table,
							0,
							0,
							0,
							expandButton.getX(),
							expandButton.getY(),
							2,
							false); 
					
					mouseClicked(me);
				}
			}
		}
		
		/**
		 * A TableCellEditor for the name column, shows the icon, name and expand button
		 * of the elements in the {@link JobList}
		 */
		private class JobNameCellEditor extends AbstractCellEditor implements TableCellEditor{
			
			private NodePanel nodePanel;
			
			public JobNameCellEditor(){
				nodePanel = new NodePanel();
			}
			
			public Component getTableCellEditorComponent(JTable tab, Object obj, boolean isSelected, int row, int col){
				
				if(obj != null){
					JobListInfoNode node = (JobListInfoNode) obj;
					nodePanel.setInfoNode(node, isSelected, true);
					return nodePanel;
				}
				return null;
			}

			@Override
			public boolean isCellEditable(EventObject e) {
				if (e instanceof MouseEvent) {
					if (((MouseEvent) e).isControlDown()) {
						return false;
					}
				}
				return super.isCellEditable(e);
			}

			@Override
			protected void fireEditingStopped() {}
			
			public Object getCellEditorValue(){
				return nodePanel;
			}
		}
		
		/**
		 * A TableCellRenderer for the name column, shows the icon, name and expand button
		 * of the elements in the {@link JobList}
		 */
		private class JobNameCellRenderer extends NodePanel implements TableCellRenderer{

			public Component getTableCellRendererComponent(JTable tab, Object obj, boolean isSelected, boolean focus, int row, int col){
				
				if(obj != null){
					JobListInfoNode node = (JobListInfoNode) obj;
					setInfoNode(node, isSelected, focus);
					
				}
				return this;
			}
		}

		/**
		 * The TableModel for the JobList displayed in this table
		 */
		private class JobListModel extends DefaultTableModel{
			
			private String columnNames[] = {
					getString(PreflightApp$1.A_B_C_D("")), 
					getString(PreflightApp$1.A_B_C_D("")),
					getString(PreflightApp$1.A_B_C_D("")),
			};
			
			private Class<?> columnClasses[] = {
					Boolean.class,
					TreeTableModel.class,
					JProgressBar.class,
			};
			
			private static final int COL_PRINT	 	= 0;
			private static final int COL_NAME	 	= 1;
			private static final int COL_STATUS 	= 2;
			
			/**
			 * Informs the Model that the data has changed, forcing a refresh
			 */
			public void updateTable(){				
				fireTableDataChanged();
			}
			
			@Override
			public String getColumnName(int column){
				
				if(column >= 0 && column < columnNames.length){
					return columnNames[column];
				}else{
					return null;
				}
			}
			
			@Override
			public Class<?> getColumnClass(int column){
				
				if(column >= 0 && column < columnClasses.length){
					return columnClasses[column];
				}else{
					return null;
				}
			}
			
			@Override
			public int getColumnCount(){
				return columnNames.length;
			}
			
			@Override
			public int getRowCount(){

				int count = root.getChildCount();
				int totalCount = count;
				
				if(totalCount > 0){

					JobListInfoNode node;
					for(int i=0; i<count; i++){
						node = (JobListInfoNode) root.getChildAt(i);
						
						if(node.getChildCount()>0 && node.isExpanded()){
							totalCount+=node.getChildCount();
						}
					}
				}
				return totalCount;
			}
			
			@Override
			public Object getValueAt(int row, int col){
				return JobListUI.this.table.getNodeForRow(row);
			}
			
			@Override
			public boolean isCellEditable(int row, int col){
				return (col == COL_PRINT || col == COL_NAME);
			}
		}
	}
	
	/**
	 * A dummy object to place lock on for the nodeMap and statusMap
	 */
	private static class NodeMapLock {}
	
	/**
	 * Runnable class to update the rip progress for all ISources contained in the JobListInfoNode nodeMap
	 *
	 */
	private class RipProgressUpdateTask implements Runnable {
		
		public void run() {
			
			Set<ISource> sourceList;
			boolean needsRepaint = false;
			
			synchronized(nodeMapLock) {
				sourceList = new HashSet<ISource>(nodeMap.keySet());
			}
			
			for(ISource src : sourceList){
				
				JobListInfoNode node = null;
				RipStatus status = null;
				
				synchronized(nodeMapLock) {
					if(nodeMap.containsKey(src)){
						node = (JobListInfoNode) nodeMap.get(src);
						status = statusMap.get(src);
					}
				}
				
				if(node != null){
					RipStatus newStatus = src.getRipStatus();
					
					if(newStatus != null && !newStatus.equals(status)){
						
						RipStatus.State state = newStatus.state;
						double rawProgress = newStatus.progress;
						
						if (state == RipStatus.State.IDLE || rawProgress >= 100) {
							node.setRipProgress(-1);
							needsRepaint = true;
							
						} else {
							double progress;
							
							if (src.isVector()) {
								
								if (state == RipStatus.State.INTERPRETING) {
									//interpreting takes up the first half of the progress
									progress = (rawProgress/2d) * 100d;
								
								} else {
									progress = 50d + (rawProgress/2d) * 100d;
								}
								
							} else {
								progress = (int) (rawProgress * 100);
							}
							
							node.setRipProgress((int) progress);
							needsRepaint = true;
						}
						
						synchronized(nodeMapLock){
							statusMap.put(src, newStatus);
						}
						
					}
				}
			}
			
			if(needsRepaint){
				repaint();
			}
			
		} //run(..)
	} //class RipProgressUpdateTask
}
