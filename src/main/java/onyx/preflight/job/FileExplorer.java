/*
 * Builds a fixed-size side panel that combines a folder tree, a combo of recently used folders, an
 * image preview and a file-information panel. Changing the tree selection rebuilds the information
 * panel and, when exactly one supported file is selected, loads a 180×180 thumbnail and reads the
 * image dimensions on a shared background thread pool. A left double-click hands the supported
 * selected files to the page manager and records their parent folder in the history, which is kept
 * as one joined string in an application property. Picking a history entry re-roots the tree
 * there, or drops the entry if the folder is gone.
 */
package onyx.preflight.job;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import onyx.core.thumbnails.ThumbnailManager;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.trees.FileTree;
import onyx.framework.media.ImageRead;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.FileType;
import onyx.preflight.PreflightApp$1;

/**
 * Folder tree and preview of selected image file.
 * 
 */
public class FileExplorer extends JPanel implements ActionListener {
	
	/** The thumbnail dir. */
	private static final String THUMB_DIR = OnyxApp.getProperty(PreflightApp$1.A_B_C_D("")) + File.separator
			+ PreflightApp$1.A_B_C_D("");
	
	/** The dec formatter. */
	private static DecimalFormat decFormatter = new DecimalFormat(PreflightApp$1.A_B_C_D(""));
	
	/** The load preview executor. */
	private static ExecutorService loadPreviewExecutor = Executors.newCachedThreadPool();
	
	/** The date formatter. */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(PreflightApp$1.A_B_C_D(""));
		
	/** The file tree. */
	private ImageFileTree fileTree;
	
	/** The preview label. */
	private JLabel previewLabel;
	
	/** The information panel. */
	private JPanel informationPanel;
	
	/** The thumb manager. */
	private ThumbnailManager thumbManager;
	
	/** The dimension label. */
	private JLabel dimensionLabel;
	
	/** The previous combo. */
	private JComboBox previousCombo;
		
	/**
	 * Instantiates a new file explorer.
	 * 
	 * @param pageManager
	 *            the page manager
	 */
	public FileExplorer(final PageManager pageManager) {
		super(new StackedBorderLayout());
		// pageManager may be null; the double-click handler checks it before calling it.
		this.pageManager = pageManager;

		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		Dimension preferredSize = new Dimension(200, 200);
		// Size, preferred, maximum and minimum are all 200×200, so the layout can neither stretch
		// nor shrink this panel.
		this.setSize(preferredSize);
		this.setPreferredSize(preferredSize);
		this.setMaximumSize(preferredSize);
		this.setMinimumSize(preferredSize);

		try
		{
			// If this fails, thumbManager stays null and updatePreviewImage skips the whole
			// background task, so neither the preview nor the dimensions are shown.
			this.thumbManager = new ThumbnailManager(new File(THUMB_DIR));
		}
		catch (PersistenceException e)
		{
			// without a thumbnail manager no previews are shown
		}
		this.dimensionLabel = new JLabel(PreflightApp$1.A_B_C_D(""));
		this.previousCombo = new JComboBox();
		
		this.previousCombo.setFocusable(false);
		// actionPerformed returns early for index 0, so the fixed first entry can stay selected as
		// a neutral placeholder without moving the tree.
		this.previousCombo.addActionListener(this);
		this.previousCombo.setMaximumRowCount(6);
		// The returned list is ignored here; the call only fills the combo from the stored
		// property.
		this.getPreviousHistory();
		
		this.add(this.previousCombo, PreflightApp$1.A_B_C_D(""));
		this.add(this.createTree(), PreflightApp$1.A_B_C_D(""));
		this.add(this.createPreviewPanel(), PreflightApp$1.A_B_C_D(""));
		this.add(this.createInformationPanel(), PreflightApp$1.A_B_C_D(""));
	}

	/**
	 * Gets the previous history.
	 * 
	 * @return the previous history
	 */
	private ArrayList<String> getPreviousHistory()
	{
		// remove previous entries
		this.previousCombo.removeAllItems();
		// Index 0 is a fixed entry rather than a folder; savePreviousHistory and actionPerformed
		// both skip it.
		this.previousCombo.addItem(PreflightApp$1.A_B_C_D(""));

		ArrayList<String> previousList = new ArrayList<String>();
		// When the property is absent or empty, the combo holds only the fixed entry and the
		// returned list is empty.
		String previousString = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
		if (previousString != null && previousString.length() > 0)
		{
			// String.split treats its argument as a regular expression.
			String[] previous = previousString.split(PreflightApp$1.A_B_C_D(""));
			for (String s : previous)
			{
				File f = new File(s);
				// Paths that no longer exist are left out of both the combo and the list, so the
				// next save drops them. An empty piece becomes new File(""), which never exists,
				// so it is skipped too.
				if (f.exists())
				{
					previousList.add(s);
					previousCombo.addItem(s);
				}
			}
		}
		// Callers use the list to check whether a folder is already recorded. Calling this also
		// rebuilds the combo from the property, discarding any entries that were not saved.
		return previousList;
	}

	/**
	 * Save previous history.
	 */
	private void savePreviousHistory()
	{
		// gather entries of combobox
		ArrayList<String> previousList = new ArrayList<String>();
		// Only entries from index 1 onward are saved.
		if (this.previousCombo.getItemCount() > 1)
		{
			// ignore the fixed first entry
			for (int i = 1; i < this.previousCombo.getItemCount(); i++)
			{
				previousList.add((String) this.previousCombo.getItemAt(i));
			}
		}
		
		// create list
		String toSave = PreflightApp$1.A_B_C_D("");
		for (String s : previousList)
		{
			// Each path is followed by the separator, so the saved string ends with one.
			toSave += s + PreflightApp$1.A_B_C_D("");
		}
		// Overwrites the whole stored history with the current combo contents.
		OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), toSave);
	}	
	
	/** The page manager. */
	private PageManager pageManager;
	
	/**
	 * Creates the tree.
	 * 
	 * @return the j component
	 */
	private JComponent createTree() {
		// Per ImageFileTree's constructor parameters, this asks for no files, no hidden files and
		// directories only.
		this.fileTree = new ImageFileTree(false, false, true);
		
		// initialization with selected folder
		String startFolder = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
		// If the property is unset or its folder no longer exists, the tree keeps its default
		// root.
		if (startFolder != null)
		{
			File file = new File(startFolder);
			if (file.exists())
			{
				fileTree.setTree(file, true);
			}
		}

		JPanel treePanel = new JPanel(new StackedBorderLayout());
		treePanel.setBackground(Color.WHITE);
		treePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		treePanel.add(fileTree, PreflightApp$1.A_B_C_D(""));

		JScrollPane treeScrollPane = new JScrollPane(treePanel);
		treeScrollPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		treeScrollPane.getViewport().setOpaque(false);
		treeScrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.BLACK));
		treeScrollPane.setOpaque(false);

		this.fileTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				// This runs on every selection change, including when the selection becomes empty.
				Collection<File> files = fileTree.getSelectedFiles();
				// file information
				updateInformationPanel(files);

				// preview and dimension
				updatePreviewImage(null);
				// The preview is cleared first on every change and reloaded only for exactly one
				// selected item, so empty and multiple selections show no preview.
				if (files.size() == 1) {
					updatePreviewImage(files.iterator().next());
				}
			}
		});

		this.fileTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent event) {
				// Only a release of the left button with a click count of 2 triggers adding.
				if (event.getButton() == MouseEvent.BUTTON1) {
					if (event.getClickCount() == 2) {
						// adding selected files to project
						Collection<File> selectedFiles = fileTree.getSelectedFiles();
						List<File> validSourceFiles = new LinkedList<File>();
						for (File f : selectedFiles) {
							// Unsupported files are dropped here, so only files FileType accepts
							// reach the page manager.
							if (FileType.isSupported(f.getAbsolutePath())) {
								validSourceFiles.add(f);
							}
						}

						if (validSourceFiles.size() > 0) {
							// save current folder
							File file = validSourceFiles.get(0).getParentFile();
							// Only the parent of the first supported file is recorded.
							// getPreviousHistory reloads the combo from the property before the
							// check, so a folder that is already stored is not added twice.
							if (!getPreviousHistory().contains(file.getAbsolutePath())) {
								previousCombo.addItem(file.getAbsolutePath());
								savePreviousHistory();
							}
							// The folder path is stored in this property even when it was already
							// in the history.
							OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), file.getAbsolutePath());
						}
						
						if (pageManager != null)
						{
							// This call is also made when no supported file was selected, with an
							// empty array.
							pageManager.createNewSources(validSourceFiles.toArray(new File[validSourceFiles.size()]));
						}
					}
				}
			}
		});

		// The scroll pane is returned rather than the tree, so the tree scrolls inside a bordered
		// viewport.
		return treeScrollPane;
	}

	/**
	 * Creates the preview.
	 * 
	 * @return the j panel
	 */
	private JPanel createPreviewPanel() {
		JPanel previewPanel = new JPanel();

		// Thumbnails are requested at 180×180, which is inside this fixed 190×190 box.
		Dimension preferredSize = new Dimension(190, 190);
		previewPanel.setSize(preferredSize);
		previewPanel.setPreferredSize(preferredSize);
		previewPanel.setMaximumSize(preferredSize);
		previewPanel.setMinimumSize(preferredSize);

		previewPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.BLACK), PreflightApp$1.A_B_C_D("")),
				BorderFactory.createEmptyBorder(0, 2, 2, 2)));
		previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.X_AXIS));
		this.previewLabel = new JLabel(PreflightApp$1.A_B_C_D(""));
		// Glue on both sides of the label centres the preview horizontally.
		previewPanel.add(Box.createHorizontalGlue());
		previewPanel.add(this.previewLabel);
		previewPanel.add(Box.createHorizontalGlue());
		return previewPanel;
	}

	/**
	 * Creates the information panel.
	 * 
	 * @return the j panel
	 */
	private JPanel createInformationPanel() {
		// information panel
		informationPanel = new JPanel(new StackedBorderLayout());
		TitledBorder titledBorder = BorderFactory
				.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), PreflightApp$1.A_B_C_D(""));
		informationPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder,
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		// Called with null to build the initial rows with default texts; this needs dimensionLabel
		// to exist already.
		updateInformationPanel(null);

		return informationPanel;
	}

	/**
	 * Update preview image.
	 * 
	 * @param selectedFile
	 *            the selected file
	 */
	private void updatePreviewImage(final File selectedFile) {
		// A null selection, a directory or an unsupported file clears the dimension text and the
		// icon at once, without background work.
		if (selectedFile == null || !selectedFile.isFile() || !FileType.isSupported(selectedFile.getAbsolutePath())) {
			this.dimensionLabel.setText(PreflightApp$1.A_B_C_D(""));
			this.previewLabel.setIcon(null);
		} else {
			if (this.thumbManager != null)
			{
				// The returned Future is only waited on inside the submitted task, so the
				// selection listener does not block on thumbnail loading.
				final Future<BufferedImage> future = this.thumbManager.get(selectedFile, new Dimension(180, 180), null);
				loadPreviewExecutor.submit(new Runnable() {
					public void run() {
						// preview
						if (future != null) {
							try {
								// While future.get waits, the label shows text and no icon.
								previewLabel.setIcon(null);
								previewLabel.setText(PreflightApp$1.A_B_C_D(""));
								BufferedImage image = future.get();
								previewLabel.setIcon(new ImageIcon(image));
							} catch (InterruptedException e) {
								previewLabel.setIcon(null);
							} catch (ExecutionException e) {
								previewLabel.setIcon(null);
							} finally {
								// Runs whether the image arrived or loading failed, so the waiting
								// text is always replaced.
								previewLabel.setText(PreflightApp$1.A_B_C_D(""));
							}
						}

						// dimension
						Dimension dimension = null;
						try {
							// The dimensions come from reading the full file, separately from the
							// thumbnail. If read returns null, getWidth throws a
							// NullPointerException, which the RuntimeException catch absorbs, so
							// dimension stays null.
							RenderedImage image = ImageRead.read(selectedFile, null, null);
							dimension = new Dimension(image.getWidth(), image.getHeight());
						} catch (IOException ioe) {
						} catch (RuntimeException re) {
						}

						// dimension text
						if (dimension != null) {
							// For example, a width of 1920 and a height of 1080 produce "1920",
							// the separator, then "1080".
							dimensionLabel.setText(dimension.width + PreflightApp$1.A_B_C_D("") + dimension.height);
						} else {
							dimensionLabel.setText(PreflightApp$1.A_B_C_D(""));
						}
					}
				});
			}
		}
	}

	/**
	 * Update information panel.
	 * 
	 * @param selectedFiles
	 *            the selected files
	 */
	private void updateInformationPanel(Collection<File> selectedFiles) {
		// update information panel
		informationPanel.removeAll();
		// Name, modified and size start as prefix texts that values are appended to with +=, while
		// infoCount is replaced outright.
		String infoCount = PreflightApp$1.A_B_C_D("");
		String infoName = PreflightApp$1.A_B_C_D("");
		String infoModified = PreflightApp$1.A_B_C_D("");
		String infoSize = PreflightApp$1.A_B_C_D("");

		if (selectedFiles != null) {
			// An empty collection falls through both branches and keeps the same defaults as null.
			if (selectedFiles.size() == 1) {
				infoCount = PreflightApp$1.A_B_C_D("");

				File file = selectedFiles.iterator().next();
				infoName += file.getName();
				// File.lastModified returns 0 for a missing file, so that date formats as the
				// epoch.
				infoModified += dateFormatter.format(new Date(file.lastModified()));
				if (!file.isDirectory()) {
					// Directories get no size text.
					infoSize += FileExplorer.getReadableFileSize(file.length());
				}
			} else if (selectedFiles.size() > 1) {
				// For example, 3 selected files give "3" followed by a suffix, while name, date
				// and size keep their defaults.
				infoCount = Integer.toString(selectedFiles.size()) + PreflightApp$1.A_B_C_D("");
			}
		}

		// All five rows are rebuilt on every call, after the removeAll at the top of the method.
		JPanel tmpPanel = new JPanel();
		tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
		tmpPanel.add(Box.createHorizontalGlue());
		tmpPanel.add(new JLabel(infoCount));
		tmpPanel.add(Box.createHorizontalGlue());
		informationPanel.add(tmpPanel, PreflightApp$1.A_B_C_D(""));

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
		namePanel.add(new JLabel(PreflightApp$1.A_B_C_D("")));
		namePanel.add(Box.createHorizontalGlue());
		namePanel.add(new JLabel(infoName));
		informationPanel.add(namePanel, PreflightApp$1.A_B_C_D(""));

		JPanel modPanel = new JPanel();
		modPanel.setLayout(new BoxLayout(modPanel, BoxLayout.X_AXIS));
		modPanel.add(new JLabel(PreflightApp$1.A_B_C_D("")));
		modPanel.add(Box.createHorizontalGlue());
		modPanel.add(new JLabel(infoModified));
		informationPanel.add(modPanel, PreflightApp$1.A_B_C_D(""));

		JPanel sizePanel = new JPanel();
		sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
		sizePanel.add(new JLabel(PreflightApp$1.A_B_C_D("")));
		sizePanel.add(Box.createHorizontalGlue());
		sizePanel.add(new JLabel(infoSize));
		informationPanel.add(sizePanel, PreflightApp$1.A_B_C_D(""));

		JPanel dimPanel = new JPanel();
		dimPanel.setLayout(new BoxLayout(dimPanel, BoxLayout.X_AXIS));
		dimPanel.add(new JLabel(PreflightApp$1.A_B_C_D("")));
		dimPanel.add(Box.createHorizontalGlue());
		// The shared dimensionLabel moves into the new row; adding it detaches it from the old row
		// that removeAll discarded.
		dimPanel.add(this.dimensionLabel);
		informationPanel.add(dimPanel, PreflightApp$1.A_B_C_D(""));

		// Both calls refresh the look and force a relayout after the rows are replaced.
		informationPanel.updateUI();
		this.updateUI();
	}

	/**
	 * Format file size to a readable string.
	 * 
	 * @param size
	 *            Filesize in bytes.
	 * @return String of filesize.
	 */
	private static String getReadableFileSize(long size) {
		// 1024³ = 1,073,741,824 still fits in an int. For example, 1536 bytes fails the first two
		// tests and passes this one, giving 1536 / 1024.0 = 1.5, formatted, plus the unit suffix.
		if (size >= 1024 * 1024 * 1024)
			return decFormatter.format(size / 1024.0f / 1024 / 1024) + PreflightApp$1.A_B_C_D("");
		if (size >= 1024 * 1024)
			return decFormatter.format(size / 1024.0f / 1024) + PreflightApp$1.A_B_C_D("");
		if (size >= 1024)
			return decFormatter.format(size / 1024.0f) + PreflightApp$1.A_B_C_D("");
		// A size of 0, or a negative size, reaches the fixed string on the last line.
		if (size > 0 && size < 1024)
			return decFormatter.format(size) + PreflightApp$1.A_B_C_D("");
		return PreflightApp$1.A_B_C_D("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(this.previousCombo)) {
			if (this.previousCombo.getSelectedIndex() <= 0) {
				return;
			}

			String selectedFolder = (String) this.previousCombo.getSelectedItem();
			File selectedFile = new File(selectedFolder);
			if (selectedFile.exists() && selectedFile.isDirectory())
			{
				this.fileTree.setTree(selectedFile, true);				
			}
			else
			{
				// An entry whose folder is gone or is not a directory is removed, and the history
				// is saved without it.
				this.previousCombo.removeItem(selectedFolder);
				this.savePreviousHistory();
			}
			
			// Resetting to the placeholder lets the user pick the same folder again later.
			this.previousCombo.setSelectedIndex(0);
		}
	}
}
