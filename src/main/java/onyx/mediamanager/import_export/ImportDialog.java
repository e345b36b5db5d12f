/*
 * A modal dialog that first asks for an archive file, checks that it exists and suits the active
 * printer, then lists its media in a checkbox table where every row starts checked. On accept,
 * checked media that the printer already holds are dropped, and the rest are imported on a Worker.
 * A timer polls the archiver to drive the progress bar. When the import finishes, the active
 * printer is rebuilt from its repository, and the dialog stops the timer and disposes itself. The
 * table rows and mediaSelectionList share indices, so the two lists must stay the same length and
 * order.
 */
package onyx.mediamanager.import_export;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumn;

import onyx.core.printer.MediaArchiver;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.table.BasicCheckBoxTableModel;
import onyx.framework.controls.table.CheckBoxTable;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.repository.MediaGroupRepository;
import onyx.repository.MediaRepository;

/**
 * ImportDialog - Dialog for the Import
 *
 */
@LanguageResourceKey("mediamanager/import_export") 
public class ImportDialog extends BasicDialog implements BasicDialog.DialogListener
{	
	/**
	 * Created only after a file has been chosen; accept and the status timer both rely on it being
	 * set.
	 */
	private MediaArchiver importer;
	private ArrayList<String> mediaSelectionList;
	/**
	 * Stays null until the first recordSelections call; after that the same list is cleared and
	 * refilled.
	 */
	private ArrayList<String> mediasSelected = null;
	private boolean okPressed = false;

	private CheckBoxTable mediaTable;
	private ImportTableModel tableModel;
	private JScrollPane scrollPane;
	private JProgressBar importProgressBar;
	private ImportStatusMonitor importStatusMonitor = null;

	/**
	 * Shows a copy of the archive's media names, with a default group suffix added, next to a
	 * checkbox in column 0.
	 */
	private class ImportTableModel extends BasicCheckBoxTableModel
	{
		private static final int COL_ENABLE = 0;
		private static final int COL_NAME = 1;

		private String[] columnNames =	{
			MainMenuButtonInfo.A_B_C_D(""),
			getString(MainMenuButtonInfo.A_B_C_D(""))	};
		
		private ArrayList<String> mediaList = null;
		
		/**
		 * A null list returns early and adds no check values. Otherwise one true value is added
		 * per entry, so every row starts checked.
		 */
		private ImportTableModel(ArrayList<String> newList)
		{
			mediaList = newList;
			if (mediaList == null)
				return;
			
			for (int i=0; i<mediaList.size(); i++)
				boolVals.add(Boolean.valueOf(true));
		}	
		
		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public boolean isCellEditable(int row, int col)
		{
			if (col == COL_ENABLE)
				return true;
			
			return false;
		}

		/**
		 * Only the checkbox column stores edits; names are read-only, as isCellEditable also
		 * ensures.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			switch (col)
			{
				case COL_ENABLE:
					boolean bValue = ((Boolean)value).booleanValue();
					boolVals.set(row, bValue);
					break;
			}
			return;
		}

		/**
		 * Any column other than the two known ones yields null.
		 */
		public Object getValueAt(int row, int col)
		{
			switch (col)
			{
				case COL_ENABLE:
					return boolVals.get(row);
					
				case COL_NAME:
					return mediaList.get(row);
			}
			return null;
		}
	}
	
	public ImportDialog(JComponent parent)
	{
		super(parent, true);
		
		setAcceptVisible(true);
		setCancelVisible(true);
		setHelpVisible(false);
		setCloseOperation(0);
		setDefaultButton(0);
		setDisposeOnAction(false);
		setIconsOnButtons(false);
		setResizable(true);
		setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
		setListener(this);
	
		JPanel panel = new JPanel(new StackedBorderLayout(15, 15));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		
		//Get the last used directory for the file chooser
		String dirSelect = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
		// Falls back to a second property when no last-used directory has been stored.
		if (dirSelect == null)
			dirSelect = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
		
		OnyxFileChooser fileChooser = new OnyxFileChooser(OnyxApp.getOwningFrame(), dirSelect); 
		fileChooser.setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
		fileChooser.setFileSelectionMode(OnyxFileChooser.FILES_ONLY);
		
		// Each filter lets directories through so the user can still browse folders; files pass
		// only if their lower-cased name ends with the given suffix.
		fileChooser.addFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				if (f.isDirectory())
					return true;
				
				if (f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")))
					return true;
				
				return false;
			}
			
			public String getDescription()
			{
				return getString(MainMenuButtonInfo.A_B_C_D(""));
			}
		});
		
		fileChooser.addFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				if (f.isDirectory())
					return true;
				
				if (f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")))
					return true;
				
				return false;
			}
			
			public String getDescription()
			{
				return getString(MainMenuButtonInfo.A_B_C_D(""));
			}
		});
		
		fileChooser.addFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				if (f.isDirectory())
					return true;
				
				if (f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")))
					return true;
				
				return false;
			}
			
			public String getDescription()
			{
				return getString(MainMenuButtonInfo.A_B_C_D(""));
			}
		});
		
		// This filter accepts any one of three suffixes.
		fileChooser.addFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				if (f.isDirectory())
					return true;
				
				if (f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")) || 
					f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")) ||
					f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")))
					return true;
				
				return false;
			}
			
			public String getDescription()
			{
				return getString(MainMenuButtonInfo.A_B_C_D(""));
			}
		});

		fileChooser.setMinimumSize(50, 50);
		// When the chooser is cancelled, control skips to the dispose at the end of the
		// constructor, and the dialog is never shown.
		if (fileChooser.showOpenDialog())
		{
			// Stores the parent folder of the chosen file so the next import starts there.
			OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), fileChooser.getSelectedFile().getParent());
			String selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
			File selectedDir = new File(selectedPath);
			
			// A missing file shows a message and closes the dialog before any archiver is created.
			if (!selectedDir.exists())
			{
				MessageDialog imDlg = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), 0, true);
				imDlg.setVisible(true);
				dispose();
				return;
			}
			
			importer = new MediaArchiver(MediaManagerApp.getActivePrinter());
			// An incompatible archive can still be imported if the user answers yes; any other
			// answer closes the dialog.
			if (!importer.isMediaArchiveCompatible(MediaManagerApp.getActivePrinter().getName(), selectedPath))
			{
				ConfirmDialog compatDlg = new ConfirmDialog(true, null, getString(MainMenuButtonInfo.A_B_C_D("")), false);
				compatDlg.showDialog(true);
				if (!compatDlg.yesPressed())
				{	
					dispose();
					return;
				}
			}
			
			// A null or empty list is treated the same as "nothing to import".
			mediaSelectionList = importer.getImportMediaList(selectedPath);
			if (mediaSelectionList == null || mediaSelectionList.isEmpty())
			{
				MessageDialog imDlg = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), 0, true);
				imDlg.setVisible(true);
				dispose();
				return;
			}
			
			//Add the default Group name where no group is specified
			ArrayList<String> newList = null;
			// The copy is what gets the default group suffix; mediaSelectionList keeps the names
			// as read, and accept uses those names.
			newList = new ArrayList<String>(mediaSelectionList);
			
			appendDefaultGroup(newList);
			
			tableModel = new ImportTableModel(newList);
			
			mediaTable = new CheckBoxTable(tableModel);
			
			// Column 0 is the checkbox column and is pinned to 35 pixels.
			TableColumn enableColumn = mediaTable.getColumnModel().getColumn(0);
	    	enableColumn.setWidth(35);
	    	enableColumn.setMaxWidth(35);
	    	enableColumn.setResizable(false);
			
			scrollPane = new JScrollPane(mediaTable);
			panel.add(scrollPane, MainMenuButtonInfo.A_B_C_D(""));
			
			importProgressBar = ToolPanelUI.getProgressBarPercent(330);
			panel.add(importProgressBar, MainMenuButtonInfo.A_B_C_D(""));

			setSize(new Dimension(350, 350));
			setView(panel);
			setVisible(true);
			return;	
		}
		dispose();
	}

	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(ImportDialog.class, key);
	}
	
	//Return the Printershop name for the media
	private String getPShopName(String mediaName, String groupName)
	{
		// Builds the name used to compare existing media with import entries: the media name alone
		// for the default group, otherwise the media name with the group name wrapped in two
		// literal pieces.
		MainMenuButtonInfo.A_B_C_D("");
		String shopName = mediaName;
		if (!groupName.equals(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME))
			shopName = shopName.concat(MainMenuButtonInfo.A_B_C_D("") + groupName + MainMenuButtonInfo.A_B_C_D(""));
		
		return shopName;
	}
	
	/**
	 * Runs when the user accepts the dialog. It sets a wait cursor, which is reset only after the
	 * printer has been refreshed.
	 */
	public void accept()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
    	Collection<MediaGroupRepository> existimgGroups = (Collection<MediaGroupRepository>) (Collection) MediaManagerApp.getActivePrinter().getRepository().getMediaGroups();
    	ArrayList<String> dupMediaList = new ArrayList<String>();
    	
    	// Collects a comparison name for every medium in every existing group of the active
    	// printer.
    	for (MediaGroupRepository op : existimgGroups)
		{
			for (MediaRepository medRepos : (Collection<MediaRepository>) (Collection) op.getMedia())
			{
				dupMediaList.add(getPShopName(medRepos.getName(), op.getName()));
			}
		}
    	
    	ArrayList<String> toImport = new ArrayList<String>();
    	
    	// Row i of the table matches entry i of mediaSelectionList. Checked entries already in
    	// dupMediaList are skipped, and unchecked ones are never added.
    	for (int i=0; i < mediaSelectionList.size(); i++)
		{
			Boolean currentFlag = (Boolean) tableModel.getValueAt(i, 0);
			if (currentFlag && dupMediaList.contains(mediaSelectionList.get(i)))
				continue;
			if (currentFlag)
				toImport.add(mediaSelectionList.get(i));
		}
		// Both buttons are disabled so the import cannot be started twice or cancelled midway.
		enableAcceptButton(false);
		enableCancelButton(false);
		okPressed = true;

		startImport(toImport);
	}
	
	public boolean okPressed()
	{
		return okPressed;
	}

	public void cancel()
	{
		dispose();
	}


	 /**
	  * Required by the dialog listener; help is hidden, so this does nothing.
	  */
	 public void help() {}
	
	 
	/**
	 * If nothing is left after the duplicate filter, the dialog simply closes without starting the
	 * monitor or the worker.
	 */
	private void startImport(ArrayList<String> mediasToImport)
	{
		recordSelections(mediasToImport);
		if (mediasSelected.size() == 0)
		{
			dispose();
			return;
		}
		// The monitor's target count is the number of media actually sent to the importer.
		importStatusMonitor = new ImportStatusMonitor(mediasToImport.size());
		importStatusMonitor.start();
		
		Worker worker = new Worker(new IWorkMessage()
		{
			public void performWork(Worker pWorker)
			{
				//Import the medias
				if (!importer.importMedia(mediasSelected))
           			ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D(""));
			}
		}, new IResponse()
		{
			public void respond()
			{				
				// Moves the progress bar into its finished state and starts the printer refresh.
				importStatusMonitor.finishedImport();
			}
		});
	}
	
	/**
	 * Copies the names into mediasSelected, reusing the list if it already exists.
	 */
	private void recordSelections(ArrayList<String> names)
	{
		if (mediasSelected == null)
		{
			mediasSelected = new ArrayList<String>(names);
			return;
		}
		
		mediasSelected.clear();
		mediasSelected.addAll(names);
	}
	
	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
	}
	
	/**
	 * Tracks import progress on the progress bar, either by polling the archiver on a timer or
	 * through explicit calls.
	 */
	private class ImportStatusMonitor
	{
		private Timer statusTimer;
		private int impsDone;
		private int numMedia;
		/**
		 * Set to false by finishedImport so later polls no longer read the archiver's status.
		 */
		private boolean importing = true;

		public ImportStatusMonitor(int numIterations)
		{
			numMedia = numIterations;
			importProgressBar.setIndeterminate(true);
			impsDone = 0;
			importProgressBar.setValue(impsDone);
			importProgressBar.setMaximum(numMedia);
			// The false argument makes the timer thread non-daemon, so it runs until
			// finishedUpdate cancels it.
			statusTimer = new Timer(MainMenuButtonInfo.A_B_C_D(""), false);
		}
		
		public void start()
		{
			TimerTask statusTask = new TimerTask()
				{
					public void run()
					{
						updateStatus();
					}
				};
				
			// The first poll runs after 1000 ms, then every 50 ms.
			statusTimer.schedule(statusTask, 1000, 50);

			importProgressBar.setString(getString(MainMenuButtonInfo.A_B_C_D("")));
			importProgressBar.setValue(0);
			importProgressBar.setIndeterminate(false);
		}
		
		/**
		 * Clamped so that, for example, a fifth increment with numMedia 4 still leaves 4.
		 */
		public void incrementImpsDone()
		{
			impsDone++;
			if (impsDone > numMedia)
				impsDone = numMedia;
		}

		/**
		 * With numMedia 4, a status of 2 sets the bar to 2. A status of -1 sets the bar to 0 and
		 * switches it to indeterminate. Once impsDone reaches 4, or the import is finished, the
		 * archiver is no longer read.
		 */
		public void updateStatus()
		{
			if (impsDone < numMedia && importing)
				impsDone = importer.getImportStatus();
				
			if (impsDone != importProgressBar.getValue())
			{
				if (impsDone < 0)	// When the iterfaces are indeterminate the progress is set to -1
				{
					importProgressBar.setValue(0);
					importProgressBar.setIndeterminate(true);
				}
				else
				{
					importProgressBar.setValue(impsDone);
					// Leaving indeterminate mode restores the maximum, so the bar again shows a
					// fraction of numMedia.
					if (importProgressBar.isIndeterminate() == true)
					{
						importProgressBar.setMaximum(numMedia);
						importProgressBar.setIndeterminate(false);
					}
				}
			}
		}
		
		public void finishedImport()
		{
			importing = false;//Stops the status polling from overwriting the finished state
			importProgressBar.setValue(numMedia); //Make sure we show a finished state
			try
			{
				// Keeps the full bar on screen for about a second before it switches to the update
				// message.
				Thread.sleep(1000);
			}
			catch (InterruptedException ex) {}
			impsDone = -1; //Force the update to trigger the indeterminate to show a update message
			
			// JProgressBar clamps the value to its minimum of 0, so the next poll sees -1
			// differing from 0 and turns the bar indeterminate.
			importProgressBar.setValue(impsDone);
			importProgressBar.setString(getString(MainMenuButtonInfo.A_B_C_D("")));
			
			notifyPrinterOfImportedMedia();
		}
		
		public void finishedUpdate()
		{
			statusTimer.cancel();
		}
	}
	
	/**
	 * Rebuilds the active printer from its repository so the imported media appear. The response
	 * then stops the status timer and closes the dialog.
	 */
	private void notifyPrinterOfImportedMedia()
	{
		Worker printerRefresher = new Worker(new IWorkMessage()
		{
			public void performWork(Worker pWorker)
			{
				// Recreate the active printer from its repository
				IPrinter printer = MediaManagerApp.getActivePrinter().getRepository().createPrinter();
	        	MediaManagerApp.setActivePrinter(printer);
	        	
	        	PrinterUpdateManager.setPrinter(this, printer);
	        	
	        	// Resets the wait cursor set in accept.
	        	setCursor(Cursor.getDefaultCursor());
			}
		}, new IResponse()
		{
			public void respond()
			{
				importStatusMonitor.finishedUpdate();
				dispose();
			}
		});
	}
	
	// if the image groups are not defined with proper group names then 
	// append the default group name for group name
	private void appendDefaultGroup(ArrayList<String> mediaList)
	{
		for (int i=0; i < mediaList.size(); i++)
		{
			String imageName = mediaList.get(i);
			if (imageName.charAt(imageName.length()-1) != ']')
			{
				StringBuilder builder = new StringBuilder(imageName);
				StringBuilder shopName = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
				shopName = shopName.append(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME);
				shopName.append(MainMenuButtonInfo.A_B_C_D(""));
				
				builder = builder.append(shopName);
				imageName = builder.toString();
				mediaList.set(i, imageName);
			}
		}
	}
	
}
