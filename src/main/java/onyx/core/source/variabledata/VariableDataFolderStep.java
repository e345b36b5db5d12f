/*
 * Shows a file chooser for the variable-data wizard, and which kind of chooser it shows depends on
 * the import choice stored in a VariableDataWizardResult. There is one inner state object per
 * choice, and each one builds its chooser, supplies the step title and copies the selection back
 * into the result. handleResult first switches the active state from result.importChoice, then
 * lets that state read currentFileChooser, the chooser that getComponent built last. The newly
 * chosen state also decides which chooser the next getComponent builds, and the CSV state stays
 * active until handleResult picks another.
 */
package onyx.core.source.variabledata;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import onyx.core.admin.AboutTab;
import onyx.core.controls.dialogs.ImageFileChooser;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DimensionUtil;

public class VariableDataFolderStep implements IWizardComponent {
	/**
	 * Starting directory for every chooser built here, read once per step instance from an
	 * application property.
	 */
	protected final String lastPath = OnyxApp.getProperty(AboutTab.A_B_C_D(""));

	private static final String CSV_FILE_EXT = "csv";

	private IImportState state;

	// one state per import choice
	private ImportCsvState csvState;
	private ImportImageFolder imageFolderState;
	private ImportImageBrowse imageBrowseState;

	/**
	 * Set only by getPanel, so it stays null until getComponent is first called; while it is null,
	 * each state's handleResult leaves the result untouched.
	 */
	private JFileChooser currentFileChooser;

	private interface IImportState {
		JFileChooser createFileChooser();

		String getWizardTitle();

		void handleResult(VariableDataWizardResult result, JFileChooser chooser);
	}

	public VariableDataFolderStep() {
		csvState = new ImportCsvState();
		imageFolderState = new ImportImageFolder();
		imageBrowseState = new ImportImageBrowse();
		state = csvState;
	}

	public void next() {
	}

	public void back() {
	}

	public void cancel() {
	}

	public String getWizardTitle() {
		return state.getWizardTitle();
	}

	public void handleResult(VariableDataWizardResult result) {
		if (result.importChoice == VariableDataWizardResult.ImportChoice.importCsv) {
			state = csvState;
		} else if (result.importChoice == VariableDataWizardResult.ImportChoice.importImageFolder) {
			state = imageFolderState;
		} else if (result.importChoice == VariableDataWizardResult.ImportChoice.importImageBrowse) {
			state = imageBrowseState;
		}
		// Runs after the switch, so the newly selected state is the one that copies the chooser's
		// selection into result.
		state.handleResult(result, currentFileChooser);
	}

	public JComponent getComponent() {
		return getPanel();
	}

	public void updateProxy(Object proxy) {
	}

	private JPanel getPanel() {
		JPanel panel = new JPanel();

		// A new chooser is built on every call and replaces the previous one, so a selection made
		// in an earlier chooser is not carried over.
		currentFileChooser = state.createFileChooser();
		panel.add(currentFileChooser);

		return panel;
	}

	/**
	 * Calculates the max size this step/component will need to display itself.
	 *
	 * @return The max size.
	 */
	public Dimension getMaxSize() {
		JPanel panel = new JPanel();
		panel.add(new JLabel(getWizardTitle()));
		Dimension titleDim = panel.getPreferredSize();
		panel = new JPanel();
		// Fresh state objects build one chooser of each kind, so the size covers every choice and
		// not just the active one; the panel is emptied between measurements so each size is for a
		// single chooser.
		panel.add(new ImportCsvState().createFileChooser());
		Dimension dim1 = panel.getPreferredSize();
		panel.removeAll();
		panel.add(new ImportImageBrowse().createFileChooser());
		Dimension dim2 = panel.getPreferredSize();
		panel.removeAll();
		panel.add(new ImportImageFolder().createFileChooser());
		Dimension dim3 = panel.getPreferredSize();
		Dimension dimChoose = DimensionUtil.getMax(dim1, DimensionUtil.getMax(dim2, dim3));
		// Width is the wider of title and choosers, and height is their sum: a 200x20 title over a
		// 500x300 chooser gives 500x320.
		Dimension totalSize = new Dimension();
		totalSize.width = Math.max(titleDim.width, dimChoose.width);
		totalSize.height = titleDim.height + dimChoose.height;
		return totalSize;
	}

	private class ImportCsvState implements IImportState {

		public JFileChooser createFileChooser() {
			JFileChooser fileChooser = new JFileChooser(lastPath);
			fileChooser.setFileFilter(new FileFilter() {

				@Override
				public boolean accept(File f) {
					// Directories pass so the user can navigate; any other file passes only when
					// its lowercased extension equals the value from AboutTab.A_B_C_D, and a name
					// with no extension (null) is rejected.
					if ((f == null) || f.isDirectory()) {
						return true;
					}
					String ext = getFileExtension(f);
					if (ext != null && ext.equals(AboutTab.A_B_C_D(""))) {
						return true;
					}
					return false;
				}

				@Override
				public String getDescription() {
					return getString(AboutTab.A_B_C_D(""));
				}
			});

			// The approve and cancel buttons are hidden because the chooser sits inside the step
			// panel and its selection is read later by handleResult.
			fileChooser.setControlButtonsAreShown(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			return fileChooser;
		}

		public String getWizardTitle() {
			return getString(AboutTab.A_B_C_D(""));
		}

		public void handleResult(VariableDataWizardResult result, JFileChooser chooser) {
			if (chooser != null) {
				result.csvPath = chooser.getSelectedFile();
			}
		}
	};

	private class ImportImageBrowse implements IImportState {

		private String getDialogString(String key) {
			return ResourceProvider.Factory.getInstance().getString(ImageFileChooser.class, key);
		}

		public JFileChooser createFileChooser() {
			// override UIManager defaults with ImageFileChooser's localized strings
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
			UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));

			ImageFileChooser fileChooser = new ImageFileChooser(lastPath);
			fileChooser.showImagePreview(false);
			fileChooser.setControlButtonsAreShown(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			return fileChooser;
		}

		public String getWizardTitle() {
			return getString(AboutTab.A_B_C_D(""));
		}

		public void handleResult(VariableDataWizardResult result, JFileChooser chooser) {
			if (chooser != null) {
				// JFileChooser returns an empty array, not null, when nothing is selected.
				result.files = chooser.getSelectedFiles();
			}
		}
	};

	private class ImportImageFolder implements IImportState {

		public JFileChooser createFileChooser() {
			JFileChooser fileChooser = new JFileChooser(lastPath);
			fileChooser.setFileFilter(new FileFilter() {

				@Override
				public boolean accept(File f) {
					// Only directories are listed, and DIRECTORIES_ONLY below also makes the
					// selection a folder.
					if ((f == null) || f.isDirectory()) {
						return true;
					}
					return false;
				}

				@Override
				public String getDescription() {
					return getString(AboutTab.A_B_C_D(""));
				}
			});

			fileChooser.setControlButtonsAreShown(false);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			return fileChooser;
		}

		public String getWizardTitle() {
			return getString(AboutTab.A_B_C_D(""));
		}

		public void handleResult(VariableDataWizardResult result, JFileChooser chooser) {
			if (chooser != null) {
				// With no folder picked, the directory the chooser is showing is used, so
				// result.folder is set whenever a chooser exists.
				if(chooser.getSelectedFile() != null)
					result.folder = chooser.getSelectedFile();
				else
					result.folder = chooser.getCurrentDirectory();
			}
		}
	};

	/**
	 * Get the extension of a file.
	 */
	private String getFileExtension(java.io.File f) {
		// Returns the text after the last dot, lowercased, or null: "data.CSV" gives "csv", while
		// ".profile" (dot at index 0), "name." (dot at the end) and "readme" (no dot) all give
		// null.
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	private String getString(String key) {
		return VariableDataTool.getString(key);
	}
}
