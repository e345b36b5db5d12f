/*
 * Shows the file system as a lazily loaded Swing tree that the user can browse and select files
 * in. initializeTree lists the file system roots and their direct contents. Every other directory
 * gets a placeholder child, which treeWillExpand swaps for the real listing on first expansion.
 * setTree turns a File into a chain of label-only nodes and walks the visible rows to expand and
 * select the matching entry. Selection changes go to an optional FileTreeSelectionListener, which
 * reads the chosen files back through getSelectedFiles.
 */
package onyx.framework.controls.trees;

import com.incors.plaf.alloy.AlloyTreeUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * Example of how to manage a JTree component to browse a file system.
 * It maintains a list of filenames per directory; that list is populated only
 * when the directory is actually expanded.
 */
public class LegacyFileTreePanel extends JPanel implements TreeWillExpandListener, TreeSelectionListener {
    /**
     * Built once by initializeTree; the constructors must call that before anything that uses the
     * tree.
     */
    private JTree tree;
    /**
     * May be null, in which case selection changes notify no one.
     */
    private FileTreeSelectionListener listener;
    /**
     * Supplies every child listing, parent lookup, display name and icon the panel uses.
     */
    private FileSystemView fsv;

    // special arrangement to mark directory containing subdirectory
    // first add a subdirectory named DUMMY_NODE, then remove if the
    // directory is expanded.
    private static String DUMMY_NODE = Listener.A_B_C_D("UeptlxhvrHfpj");

    /**
     * Read only in addDirectoryToTree, where non-directories are skipped.
     */
    private boolean showDirectoriesOnly;
    /**
     * Passed negated to getFiles as its hiding flag, so false means hidden entries are left out.
     */
    private boolean showHiddenFiles;
    /**
     * Chooses between single selection and discontiguous multi-selection.
     */
    private boolean allowMultiSelection;

    /**
     * Defaults: no listener, directories only, hidden files left out, single selection.
     */
    public LegacyFileTreePanel() { this(null, true, false, false); }
    public LegacyFileTreePanel(FileTreeSelectionListener listener) {
        this(listener, true, false, false);
    }
    public LegacyFileTreePanel(boolean showDirectoriesOnly, boolean showHiddenFiles,
                               boolean allowMultiSelection) {
        this(null, showDirectoriesOnly, showHiddenFiles, allowMultiSelection);
    }
    /**
     * The flags and fsv are assigned before initializeTree because it reads them while listing the
     * roots.
     */
    public LegacyFileTreePanel(FileTreeSelectionListener listener, boolean showDirectoriesOnly,
                               boolean showHiddenFiles, boolean allowMultiSelection) {
        this.listener = listener;
        this.showDirectoriesOnly = showDirectoriesOnly;
        this.showHiddenFiles = showHiddenFiles;
        this.allowMultiSelection = allowMultiSelection;
        fsv = FileSystemView.getFileSystemView();
		setLayout(new StackedBorderLayout());
        initializeTree();

        JScrollPane pane = new JScrollPane(tree);
        pane.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
        // The viewport, the pane and the tree are all non-opaque so the panel's own background
        // shows through.
        pane.getViewport().setOpaque(false);
        pane.setOpaque(false);

        add(pane, Listener.A_B_C_D("Demxbx"));
    }

    /**
     * Only the roots' contents are listed here; deeper levels load in treeWillExpand.
     */
    private void initializeTree() {
        DefaultMutableTreeNode root =
			new FileTreeNode(Listener.A_B_C_D("UosPbtdl"));
        FileTreeNode subNode;
        File[] fileList = fsv.getRoots();
        for (File rootName : fileList) {
        	subNode = new FileTreeNode(rootName, rootName);
            root.insert(subNode, root.getChildCount());
            // Each root's first child is a real entry, not the placeholder, so expanding a root
            // later skips the reload in treeWillExpand.
            addDirectoryToTree(rootName, subNode);
        }
        tree = new JTree(new DefaultTreeModel(root));
        tree.setCellRenderer(new FileTreeRenderer());
        tree.getSelectionModel().setSelectionMode(
                allowMultiSelection ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
                        : TreeSelectionModel.SINGLE_TREE_SELECTION
        );
        tree.addTreeSelectionListener(this);
        tree.addTreeWillExpandListener(this);
        // Hiding the label-only root makes the file system roots look like top-level entries, and
        // root handles keep their expand arrows.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
		tree.setExpandsSelectedPaths(true);
        tree.setScrollsOnExpand(true);
		tree.setOpaque(false);

        tree.addMouseListener(new MouseAdapter() {
            @Override
	    public void mouseReleased(MouseEvent event) {
	    	super.mouseReleased(event);
            }
        });

        // Trocando os ícones dos nós expandidos/recolhidos da tree
        if (tree.getUI() instanceof AlloyTreeUI) {
            ((AlloyTreeUI) tree.getUI()).setExpandedIcon(
					ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("jmdebw*cqzlfiik\\cux[x{y:ix~")));
            ((AlloyTreeUI) tree.getUI()).setCollapsedIcon(
					ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("jmdebw*ehfgk}\u007fllEdxw^wzz7ju}")));
        }

        // With exactly one file system root, it is expanded at once to save the user a click.
        if (root.getChildCount() == 1) {
            subNode = (FileTreeNode) root.getChildAt(0);
         	TreePath path = new TreePath(subNode.getPath());
            // only a single childNode so expand it by default
            tree.expandPath(path);
        }
    }

    /**
     * Converts the file to a path of label nodes, then matches it row by row.
     */
    public void setTree(File startDir, boolean selectIt) {
        setTree(pathFromFile(startDir), selectIt);
    }

    /**
     * Component 0 is the hidden root label, so matching starts at component 1. getNextMatch only
     * does a case-insensitive prefix match on each node's toString, which for file nodes is the
     * File's path. The inner loop therefore keeps advancing until the text is exactly equal.
     */
    public void setTree(TreePath startDir, boolean selectIt) {
        if (startDir == null) return;
	    TreePath resultTP = null;
        int startingIndex = 0;
        for (int ii = 1; ii < startDir.getPathCount(); ++ii) {
            resultTP = tree.getNextMatch(startDir.getPathComponent(ii).toString(),
                    startingIndex, Position.Bias.Forward);
	        // only search for the path component at this level
            while (resultTP != null &&
                    ! resultTP.getLastPathComponent().toString().
                            equals(startDir.getPathComponent(ii).toString())) {
                // Running past the last row ends the search for this level with no match.
                if (++startingIndex >= tree.getRowCount()) {
                    resultTP = null;
                    break;
                }
                resultTP = tree.getNextMatch(startDir.getPathComponent(ii).toString(),
                        startingIndex, Position.Bias.Forward);
            }
	        // Expanding fires treeWillExpand, so the matched directory's children become rows
	        // before the next level is searched. That search then starts at the matched row.
	        tree.expandPath(resultTP);
            startingIndex = tree.getRowForPath(resultTP);
	        // A null match gives row -1, which stops the walk.
	        if (startingIndex < 0) break;
        }
        // Row 0 is never selected; a walk that fails at the first level leaves the selection
        // unchanged.
        if (startingIndex > 0) {
            tree.scrollPathToVisible(resultTP);
	        tree.expandPath(resultTP);
            tree.setSelectionRow(startingIndex);
        }
    }

    /**
     * Returns null for nodes that carry no File, such as the root label and placeholders.
     */
    private File fileFromPath(TreePath path) {
        FileTreeNode branch = (FileTreeNode) path.getLastPathComponent();
        return branch.getFile();
    }

    /**
     * The returned nodes carry labels only and are not part of the model; setTree uses them just
     * for string matching.
     */
    private TreePath pathFromFile(File target) {
        List<FileTreeNode> nodes = null;
        String targetPath = null;
        // Falls back to the absolute path when canonicalisation fails.
        try {
            targetPath = target.getCanonicalPath();
        } catch (IOException e) {
            targetPath = target.getAbsolutePath();
        }
        // pathList must be transferred to nodes[] in the correct sequence:
        Object[] hierPath = null;
        // start with the selected path, work back to the drive, and then construct TreePath
        List<String> pathList = new ArrayList<String>();
        File par = null;
        try {
            par = new File(target.getCanonicalPath());
        } catch (IOException e) {
            par = new File(target.getAbsolutePath());
        }
        // Targets whose path starts with the marker use extra labelling rules. Ancestors whose
        // name has the given prefix and suffix, or whose absolute path contains the value of the
        // system property read below, are labelled with their system display name. All others use
        // their absolute path.
        if (targetPath.startsWith(Listener.A_B_C_D("]"))) {
            String profile = System.getProperty(Listener.A_B_C_D("vshr+bpv"));
            do {
                String child;
                if (par.getName().startsWith(Listener.A_B_C_D(";<z")) &&
                        par.getName().endsWith(Listener.A_B_C_D("~"))) {
                    child = fsv.getSystemDisplayName(par);
                } else if (par.getAbsolutePath().contains(profile)) {
                    child = fsv.getSystemDisplayName(par);
                } else {
                    child = par.getAbsolutePath();
                }
                // An ancestor with this exact label is skipped and adds no component.
                if (child.equals(Listener.A_B_C_D("]^"))) {
                    par = fsv.getParentDirectory(par);
                    continue;
                }
                // A label that starts with the marker and has no backslash after its first two
                // characters loses those two characters.
                if (child.startsWith(Listener.A_B_C_D("]")) && child.substring(2).indexOf('\\') == -1)
                    child = child.substring(2);
                pathList.add(child);
                // Climbing stops when fsv reports no parent, so the last label added belongs to
                // the top-most ancestor.
                par = fsv.getParentDirectory(par);
            } while (par != null);
        } else {
            do {
                String child;
                if (par.getName().startsWith(Listener.A_B_C_D(";<z")) &&
                        par.getName().endsWith(Listener.A_B_C_D("~"))) {
                    child = fsv.getSystemDisplayName(par);
                } else {
                    child = par.getAbsolutePath();
                }
                pathList.add(child);
                par = fsv.getParentDirectory(par);
            } while (par != null);
        }
        // construct node list in desired index order, and pass it to TreePath.TreePath():
        nodes = new ArrayList<FileTreeNode>();
        // start with the root node
        nodes.add(new FileTreeNode(Listener.A_B_C_D("UosPbtdl")));
        // transfer pathElements to nodes accounting for the reversal:
        for (int ii = pathList.size() - 1; ii >= 0; --ii) {
            nodes.add(new FileTreeNode(pathList.get(ii)));
        }
        hierPath = nodes.toArray();
        return new TreePath(hierPath);
    }

    // Add the files that are contained within the directory of this node.
    private void addDirectoryToTree(File targetDir, FileTreeNode overNode) {
        FileTreeNode subNode;
	    try {
	    File[] fileList = fsv.getFiles(targetDir, ! showHiddenFiles);
	    for (File kid : fileList) {
            if (showDirectoriesOnly && ! kid.isDirectory()) continue;
            subNode = new FileTreeNode(kid, kid);
            overNode.insert(subNode, overNode.getChildCount());
            // The property is read again for each child, so every entry in one listing uses the
            // value current at that moment.
            String optStr = OnyxApp.getProperty(Listener.A_B_C_D("giogqxdcX}zoT\u007f|nuyawxbzfr}j"));
	        if (optStr == null) {
	            subNode.insert(new FileTreeNode(DUMMY_NODE), 0);
	        } else if (Boolean.parseBoolean(optStr)) {
                if (containsDirectories(kid)) subNode.insert(new FileTreeNode(DUMMY_NODE), 0);
	        } else {
                // show the leading arrow regardless of empty subdir
	            subNode.insert(new FileTreeNode(DUMMY_NODE), 0);
	        }
        }}
	    catch (Exception ex) {
		    ErrorLog.getInstance().logError(Listener.A_B_C_D("Giog%gjsen+fdz/nv2~dr|tt#:") +
				    targetDir.getAbsolutePath());
	    }
    }

    /**
     * An unreadable directory counts as having none. The scan stops at the first subdirectory and
     * follows the same hidden-file setting as the listing.
     */
    private boolean containsDirectories(File startDir) {
        if (! startDir.canRead()) return false;
        boolean found = false;
        File[] fileList = fsv.getFiles(startDir, ! showHiddenFiles);
        for (File kid : fileList) {
            if (kid.isDirectory()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Returns an empty collection when nothing is selected, in the order of getSelectionPaths.
     */
    public Collection<File> getSelectedFiles() {
        TreePath[] treePaths = tree.getSelectionPaths();
        Collection<File> files = new ArrayList<File>();
        if (treePaths != null)
            for (TreePath path : treePaths) {
               	files.add(fileFromPath(path));
            }
        return files;
    }

    /**
     * A directory is listed only while its first child is the placeholder. Removing the
     * placeholder first means later expansions return early and never duplicate entries.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        // remove dummy entry if present and add appropriate files:
        TreePath selectedPath = event.getPath();
        FileTreeNode selectedNode =
                (FileTreeNode) selectedPath.getPathComponent(selectedPath.getPathCount() - 1);
        if (selectedNode.getChildAt(0).toString().equals(DUMMY_NODE)) {
            selectedNode.remove(0);
        } else {
            return;
        }
        File targetDir = fileFromPath(selectedPath);
        addDirectoryToTree(targetDir, selectedNode);
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException { }
	
    /**
     * Clearing the selection notifies no one; only a change that leaves some selection does.
     */
    public void valueChanged(TreeSelectionEvent event) {
        if (tree.getSelectionPaths() != null) notifyListener();
    }

    /**
     * Shows each node with its system icon and display name from fsv instead of the node's own
     * toString.
     */
    private class FileTreeRenderer extends DefaultTreeCellRenderer {

        /**
         * Both colours are read from UIManager once, when the renderer is created.
         */
        protected Color borderSelectionColor =
                UIManager.getColor(Listener.A_B_C_D("Uthg+wdlnk\u007fcddMacvxbX{{yk"));
        protected Color selectionColor =
                UIManager.getColor(Listener.A_B_C_D("Uthg+wdlnk\u007fcddMot{vb|ayt"));

        public FileTreeRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, 
    	        Object value, boolean sel, boolean expanded, boolean leaf, int row,
	                boolean hasFocus) {
                    
    	    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
    	    		hasFocus);
            // Every value this tree passes in must be a FileTreeNode, or the cast fails.
            File file = ((FileTreeNode) value).getFile();
    	    setIcon(fsv.getSystemIcon(file));
	    setText(fsv.getSystemDisplayName(file));
	    return this;
	}

        @Override
        public void paint(Graphics g) {
            Icon icon = getIcon();
            g.setColor(new Color(0, 0, 0, 0));
            int offset = 0;
            if (icon != null && getText() != null) {
                offset = (icon.getIconWidth() + getIconTextGap());
            }
            g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);

            if (selected) {
                g.setColor(selectionColor);
                g.fillRect(offset, 0, getWidth()-1 - offset, getHeight() - 1);
                g.setColor(borderSelectionColor);
                g.drawRect(offset, 0, getWidth()-1 - offset, getHeight() - 1);
            }
            // The icon and text are painted after the background fills so they stay on top of the
            // selection colour.
            super.paintComponent(g);
        }
    }

    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public void setListener(FileTreeSelectionListener listener) { this.listener = listener; }

    private void notifyListener() {
        if (listener == null) return;
        listener.selectionChanged();
    }

    /**
     * The callback carries no data; implementers call getSelectedFiles to learn what changed.
     */
    public interface FileTreeSelectionListener {
        public void selectionChanged();
    }

    /**
     * The user object is either a label string or a File. userFile is null for the root label, the
     * placeholders and the nodes built by pathFromFile.
     */
    private static class FileTreeNode extends DefaultMutableTreeNode {

        private File userFile; // filesystem File object, if connected

        public FileTreeNode(Object root) {
            this(root, null);
        }

        public FileTreeNode(Object root, File ufile) {
            super(root);
    	    this.userFile = ufile;
        }

        public void setFile(File ufile) {
    	    this.userFile = ufile;
        }

        public File getFile() {
    	    return(userFile);
        }
    }

    /**
     * Opens a demo window with the default panel and asks it to reveal a fixed start directory.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame(Listener.A_B_C_D("Mefch}Aoem_zji_o\u007fu\u007f4Aqfd"));
        frame.setSize(300, 600);
        frame.setLocation(300, 300);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        LegacyFileTreePanel tp = new LegacyFileTreePanel();
        tp.setTree(new File(Listener.A_B_C_D("F<_kjebc|")), true);
        frame.getContentPane().add(tp);
        frame.setVisible(true);
    }
}
