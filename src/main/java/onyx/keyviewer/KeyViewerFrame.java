/*
 * Main window that shows up to eight keys as tabs, each tab a scrollable KeyTree built from the
 * KeyModel at the same index of keyModelArray and keyTreeArray. Loading keys, reviewing update
 * history, running an automatic update, updating a license and producing a C2V file run in
 * background workers while a translucent glass pane with a progress bar covers the frame. The
 * other public actions (print, save, open, email, blink) act on the model of the selected tab
 * after checking that its index is inside the array and its slot is filled. Loops over both arrays
 * stop at the first null slot, and opening a file fills the first free one. Opening the window
 * loads the keys, closing it stops all blinking, and disposal shuts the application down.
 */
package onyx.keyviewer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.email.MapiMail;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.onxupdate.Definitions.KeyUpdateErr;
import onyx.framework.onxupdate.KeyUpdateItem;
import onyx.framework.security.Definitions.LicenseError;
import onyx.framework.security.Definitions.LicenseProvider;
import onyx.framework.ui.FramePlacement;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.update.OnxUpdateCtrl;

@LanguageResourceKey("keyviewer")
/**
 * The KeyViewerFrame class implements the main frame's function for KeyViewer.
 * 
 *
 */
public class KeyViewerFrame extends JFrame implements WindowListener {
	
	/**
	 * Upper bound on the number of keys. It sizes both arrays, and every check of the selected tab
	 * index is made against it before the array is read.
	 */
	final int maxKeyNum = 8;
	
	/**
	 * Supplies the menu bar and toolbar, and holds the blink button state that the tab listener,
	 * blinkCurrentKey and stopBlinkingAllKeys keep in step with the selected key.
	 */
	private MenuManager menuManager;
	
	private KeyViewerApp app;
	/**
	 * Parallel to keyModelArray: slot i holds the tree drawn for model i and is shown as tab i.
	 * refreshTree replaces this array wholesale in its done step.
	 */
	private KeyTree[] keyTreeArray;
	/**
	 * Model per tab, read through tabbedPane.getSelectedIndex() by each per-key action;
	 * refreshKeyModel replaces the whole array.
	 */
	private KeyModel[] keyModelArray;
	/**
	 * Base window title, extended in the constructor under one condition and reused as the print
	 * job name.
	 */
	private String title = (String) KeyDate.A_B_C_D("");
	
	/**
	 * Covers the content while background work runs; each worker shows it before it starts and
	 * hides it in done().
	 */
	private KeyGlassPane glassPane;
	private JPanel mainPanel;
	private JTabbedPane tabbedPane;
	
	/**
	 * Display name of the tab that was selected before a refresh, so updateTabs can select the
	 * same key again after the tabs are rebuilt.
	 */
	private String lastSelectedKey;
	
	/**
	 * Frame position captured before a worker starts, so the history or report window opens at the
	 * same place as this frame.
	 */
	private Point location;
	
    /**
     * Report window built inside doAutoUpdate's worker and shown by its done(); null means there
     * is nothing to show.
     */
    private JFrame keyUpdateReportFrame;
	
	@SuppressWarnings("deprecation")
	public KeyViewerFrame(KeyViewerApp app, GraphicsConfiguration gc) {
		// Creates the frame on the given screen configuration.
		super(gc);
		
		this.app = app;
		this.glassPane = new KeyGlassPane();
		this.setGlassPane(glassPane);
		
		// The appended title text is added only when the customized product string matches; a null
		// lookup leaves the title unchanged.
		String productTitle = Customizer.getInstance().getString((String) KeyDate.A_B_C_D(""));
		if (productTitle != null && productTitle.compareTo((String) KeyDate.A_B_C_D("")) == 0) {
			title += (String) KeyDate.A_B_C_D("");
		}
		
		setTitle(title);			
		setSize(FramePlacement.defaultFrameSize);
		setLocation(KeyViewerApp.getStartingLocation());
		setIconImage(ImageUtil.createImageIcon(getClass(), (String) KeyDate.A_B_C_D("")).getImage());	
				
		// With DISPOSE_ON_CLOSE, closing runs windowClosing (stop blinking) and then, after
		// disposal, windowClosed, where FrameCloser shuts the app down.
		FramePlacement.trackFramePlacement(this);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new FrameCloser());
		addWindowListener(this);
		OnyxApp.setOwningFrame(this);
		
		// Both arrays start empty; the keys are read only when windowOpened calls refreshTree, so
		// the frame first shows the placeholder tab.
		keyTreeArray = new KeyTree[maxKeyNum];
		keyModelArray = new KeyModel[maxKeyNum];
		menuManager = MenuManager.getInstance(this);
		setJMenuBar(menuManager.getMenuBar());
	
		mainPanel = new JPanel();
		mainPanel.setLayout(new StackedBorderLayout());
		mainPanel.add(menuManager.getToolBar(), (String) KeyDate.A_B_C_D(""));
		
		tabbedPane = new JTabbedPane();
		mainPanel.add(tabbedPane);
		// Keeps the blink button consistent with the selected tab. It is set to false only when
		// the tab's model exists, can blink and is blinking now; on an empty slot or index -1 (no
		// tab) it is set to true.
		ChangeListener changeListener = new ChangeListener() {
		      public void stateChanged(ChangeEvent changeEvent) {
		        JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
		        int index = sourceTabbedPane.getSelectedIndex();
		        if(index >= 0 && keyModelArray[index] != null
		        	&& keyModelArray[index].isAbleToBlink() 
		        	&& keyModelArray[index].isOnBlinking()) {
		        	
		        	menuManager.setBlinkButtonState(false);
		        	
		        } else {
		        	menuManager.setBlinkButtonState(true);
		        }
		      }
		    };
		tabbedPane.addChangeListener(changeListener);
		// Must run after mainPanel and tabbedPane exist, since it fills the tabs and calls
		// mainPanel.updateUI().
		initialDefaultTabs();
		lastSelectedKey = (String) KeyDate.A_B_C_D("");
		keyUpdateReportFrame = null;
		
		setContentPane(mainPanel);
	}

	/**
	 * Reloads every key without blocking the event thread. Blinking is stopped and the glass pane
	 * shown first; the worker captures the selected name and reloads the models, then done()
	 * rebuilds the trees and tabs on the event thread.
	 */
	public void refreshTree() {
		
		stopBlinkingAllKeys();
	
		glassPane.setVisible(true);
		glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
		
		SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>() {
			@Override
			public Boolean doInBackground()
					throws Exception {

				Thread.currentThread();
				Thread.sleep(100);
				
				// Read before refreshKeyModel replaces the array, because getLastSelectedKey
				// indexes the current array with the current tab index.
				lastSelectedKey = getLastSelectedKey();
				refreshKeyModel();
		
				return true;
			}

			@Override
			protected void done() {
				
				// A fresh array drops trees for keys that are gone. A tree is built for each model
				// up to the first null slot, so with three models slots 3 to 7 stay null.
				keyTreeArray = new KeyTree[maxKeyNum];
				
				for (int i = 0; i < maxKeyNum && keyModelArray[i] != null; i++) {
						keyTreeArray[i] = new KeyTree();
						keyTreeArray[i].refreshTree(keyModelArray[i]);
				}
				// Rebuilds the tabs and selects the one whose name equals lastSelectedKey.
				updateTabs();
				glassPane.setVisible(false);				
				MenuManager.getInstance(null).updateActivateButton();
			}
		};
		worker.execute();
	}
	
	
	/**
	 * Replaces the array with whatever KeyModel.getAllAvailableKeys returns for at most maxKeyNum
	 * keys; the trees are rebuilt separately in refreshTree.
	 */
	public void refreshKeyModel() {
		keyModelArray = KeyModel.getAllAvailableKeys(maxKeyNum);
	}
	
	/**
	 * Shows the update history for the keys the update controller knows of. The controller is
	 * reset, its records read and one KeyUpdateHistory built per key; the history window or a
	 * warning follows, and the controller is always cleaned up.
	 */
	public void viewUpdateHistory() {
		stopBlinkingAllKeys();
	
		glassPane.setVisible(true);
		glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
		
		location = this.getLocation();
			
		SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>() {
			@Override
			public Boolean doInBackground()
					throws Exception {

				Thread.currentThread();
				Thread.sleep(100);
				
				Boolean bSuccess = false;
				
				try {
					// Reset before reading; the finally block calls cleanUpKeyUpdateSys so the
					// pair stays balanced even when reading throws.
					OnxUpdateCtrl.getInstance().resetKeyUpdateSys();					
					if (OnxUpdateCtrl.getInstance().readUpdateRecords()) {
						
						ArrayList<String> keyList = OnxUpdateCtrl.getInstance().getUpdateKeyList();
						ArrayList<KeyUpdateHistory> keyHistoryList = new ArrayList<KeyUpdateHistory>();
						
						// Keys whose history fails to initialize are skipped: with three keys and
						// one failure the window lists two, and with none left the warning is
						// shown instead.
						for (int i =0; i < keyList.size() ;i++) {
							KeyUpdateHistory keyHistory = new KeyUpdateHistory(keyList.get(i));
							if (keyHistory.initialize()) {
								keyHistoryList.add(keyHistory);
							}
						}
						
						if (keyHistoryList.size() > 0) {
							KeyUpdateHistoryFrame historyFrame = new KeyUpdateHistoryFrame();
							historyFrame.setLocation(location);
							historyFrame.initialize(keyHistoryList);
							historyFrame.showFrame();
						} else {
							JOptionPane.showMessageDialog(glassPane,
									getString((String) KeyDate.A_B_C_D("")),
									getString((String) KeyDate.A_B_C_D("")),
									JOptionPane.WARNING_MESSAGE);
						}
					} else {					
						// The controller's last error value is appended to the message text.
						KeyUpdateErr e = OnxUpdateCtrl.getInstance().getLastKeyUpdateCtrlErr();
						JOptionPane.showMessageDialog(glassPane,
								getString((String) KeyDate.A_B_C_D("")) + (String) KeyDate.A_B_C_D("") +  e,
								getString((String) KeyDate.A_B_C_D("")),
								JOptionPane.OK_OPTION);
					}
				} catch (Exception e) {
					bSuccess = false;
					System.out.println(e.getMessage());
				} catch (Error err) {
					bSuccess = false;
					System.out.println(err.getMessage());
				} finally {
					OnxUpdateCtrl.getInstance().cleanUpKeyUpdateSys();
				}				
		
				return bSuccess;
			}

			@Override
			protected void done() {				
				glassPane.setVisible(false);				
			}
		};
		worker.execute();
	}
	
	/**
	 * Runs pending key updates and builds a report. If the controller reports an error after
	 * reset, only a message is shown. Otherwise each key's pending update ids are recorded and the
	 * controller is reset and the update started. The final state of each item is then copied back
	 * and collected into a KeyUpdateReportFrame, which done() shows.
	 */
	public void doAutoUpdate() {
		
		stopBlinkingAllKeys();
	
		glassPane.setVisible(true);
		glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
		
		location = this.getLocation();
			
		SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>() {
			@Override
			public Boolean doInBackground()
					throws Exception {

				Thread.currentThread();
				Thread.sleep(100);
				
				Boolean bSuccess = false;
				
				try {
					OnxUpdateCtrl.getInstance().resetKeyUpdateSys();					
					
					KeyUpdateErr e = OnxUpdateCtrl.getInstance().getLastKeyUpdateCtrlErr();
					if (e != KeyUpdateErr.KEY_UPDATE_SUCCESS)   {						
						
						// Cleared so done() does not show a report from an earlier run.
						keyUpdateReportFrame = null;
						
						JOptionPane.showMessageDialog(glassPane,
								getString((String) KeyDate.A_B_C_D("")) + (String) KeyDate.A_B_C_D("") +  e,
									getString((String) KeyDate.A_B_C_D("")),
								JOptionPane.OK_OPTION);
						
					} else {

						// Both tables are keyed by key name: the first holds one KeyUpdateItem per
						// pending update, the second holds a result message per key.
						Hashtable<String, ArrayList<KeyUpdateItem>> keyUpdateStatusList = new Hashtable<String, ArrayList<KeyUpdateItem>>();
						Hashtable<String, String> keyUpdateErrList = new Hashtable<String, String>();
												
						glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
						ArrayList<String> keyList = OnxUpdateCtrl.getInstance().getUpdateKeyList();						
						for (int i =0; i < keyList.size() ;i++) {							
							ArrayList<KeyUpdateItem> statusList = new ArrayList<KeyUpdateItem>();
							// Snapshot taken before the update runs, so at this point each item
							// carries only its id; its state is filled in after startOnxKeyUpdate.
							ArrayList<String> updateList = OnxUpdateCtrl.getInstance().getPendingUpdateList(keyList.get(i));
							for (String str : updateList) {
								KeyUpdateItem item = new KeyUpdateItem();
								item.keyUpdateId = str;
								statusList.add(item);
							}							
							keyUpdateStatusList.put(keyList.get(i), statusList);
						}
						
						// Cleans up and resets the controller between reading the pending lists
						// and starting the update, so the update starts from a reset system.
						OnxUpdateCtrl.getInstance().cleanUpKeyUpdateSys();
						OnxUpdateCtrl.getInstance().resetKeyUpdateSys();
						
						glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
						OnxUpdateCtrl.getInstance().startOnxKeyUpdate();
						
						// keyList was taken before the update; when it is empty the user gets a
						// warning and no report.
						if (keyList.size() == 0) {
							keyUpdateReportFrame = null;
							JOptionPane.showMessageDialog(glassPane,
									getString((String) KeyDate.A_B_C_D("")),
									getString((String) KeyDate.A_B_C_D("")),
									JOptionPane.WARNING_MESSAGE);
						} else {	
							// Text built from a heading, then for each key its name and result
							// message, then each of its items with id, state and error, and a
							// closing part.
							String bodyContent = (String) KeyDate.A_B_C_D("");
							bodyContent += (String) KeyDate.A_B_C_D("");
							for (int i =0; i < keyList.size() ;i++) {
								KeyDate.A_B_C_D("");
								
								// Each key gets a success message, or a failure message with the
								// error name appended.
								KeyUpdateErr keyErr = OnxUpdateCtrl.getInstance().getLastKeyUpdateErr(keyList.get(i));
								
								if (keyErr == KeyUpdateErr.KEY_UPDATE_SUCCESS) {
									keyUpdateErrList.put(keyList.get(i), getString((String) KeyDate.A_B_C_D("")));
								} else {
									keyUpdateErrList.put(keyList.get(i), getString((String) KeyDate.A_B_C_D("")) + (String) KeyDate.A_B_C_D("") +  keyErr.toString());
								}								
							
								ArrayList<KeyUpdateItem> keyItems = keyUpdateStatusList.get(keyList.get(i));
								if (keyItems != null) {
									for (KeyUpdateItem item : keyItems) {									
										// Looks up the item's state after the update and copies it
										// in only when the returned id matches the pending id,
										// ignoring case; otherwise the item keeps only its id.
										KeyUpdateItem updatedItem = OnxUpdateCtrl.getInstance().
											getKeyUpdateItem(keyList.get(i), item.keyUpdateId);
										if (updatedItem != null &&
											updatedItem.keyUpdateId.compareToIgnoreCase(item.keyUpdateId) == 0) {
											
											item.copy(updatedItem);
										}									
									}
								}
							}
							
							// Built here in the background and made visible only in done(), at the
							// location captured before the worker started.
							keyUpdateReportFrame = new KeyUpdateReportFrame(keyList, keyUpdateStatusList, keyUpdateErrList);
							keyUpdateReportFrame.setLocation(location);
							
							bodyContent+=(String) KeyDate.A_B_C_D("");
							for (String str : keyList) {
								bodyContent+=(String) KeyDate.A_B_C_D("");
								bodyContent+= (String) KeyDate.A_B_C_D("") + str + (String) KeyDate.A_B_C_D("");
								bodyContent+= (String) KeyDate.A_B_C_D("");
								bodyContent+=(String) KeyDate.A_B_C_D("") + keyUpdateErrList.get(str) + (String) KeyDate.A_B_C_D("");
								bodyContent+=(String) KeyDate.A_B_C_D("");
								
								ArrayList<KeyUpdateItem> keyItems = keyUpdateStatusList.get(str);
								if (keyItems != null) {
									for (KeyUpdateItem item : keyItems) {
										bodyContent+=(String) KeyDate.A_B_C_D("");
										bodyContent+=(String) KeyDate.A_B_C_D("");
										bodyContent+= (String) KeyDate.A_B_C_D("") + item.keyUpdateId + (String) KeyDate.A_B_C_D("");
										bodyContent+=(String) KeyDate.A_B_C_D("") + item.keyUpdateState.toString() + (String) KeyDate.A_B_C_D("") + item.err + (String) KeyDate.A_B_C_D("");
										bodyContent+=(String) KeyDate.A_B_C_D("");
									}
								}
								bodyContent+=(String) KeyDate.A_B_C_D("");
							}
							bodyContent+=(String) KeyDate.A_B_C_D("");
							
							bodyContent+=(String) KeyDate.A_B_C_D("");
						}
					}					
				} catch (Exception e) {
					bSuccess = false;
					System.out.println(e.getMessage());
				} catch (Error err) {
					bSuccess = false;
					System.out.println(err.getMessage());
				} finally {
					// Runs on every path: resets the glass pane label and releases the controller.
					glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
					OnxUpdateCtrl.getInstance().cleanUpKeyUpdateSys();
				}				
		
				return bSuccess;
			}

			@Override
			protected void done() {				
				glassPane.setVisible(false);
				
				// Null after an error, an exception or an empty key list, so the report appears
				// only after a completed update.
				if (keyUpdateReportFrame != null) {
					keyUpdateReportFrame.setVisible(true);
				}
			}
		};
		worker.execute();
	}
	
	/**
	 * Reads strings registered for KeyFileChooser rather than this class; they feed the UIManager
	 * entries set before each chooser is created.
	 */
	private String getDialogString(String key)
	 {
		 return ResourceProvider.Factory.getInstance().getString(KeyFileChooser.class, key);
	 }
	
	/**
	 * Returns the selected tab's display name, or a default string when the index reaches past the
	 * array or the slot is empty.
	 */
	private String getLastSelectedKey() {
		if (tabbedPane.getSelectedIndex() < maxKeyNum && 
				keyModelArray[tabbedPane.getSelectedIndex()] != null) {
			return keyModelArray[tabbedPane.getSelectedIndex()].getDisplayName();
		}
		return (String) KeyDate.A_B_C_D("");
	}
	
	/**
	 * Shows a single placeholder tab holding an empty KeyTree and clears the remembered selection,
	 * so the next rebuild has no name to reselect.
	 */
	private void initialDefaultTabs() {
		tabbedPane.removeAll();
		
		JScrollPane scrollPane = new JScrollPane(new KeyTree(), 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		tabbedPane.add(scrollPane, getString((String) KeyDate.A_B_C_D("")));
	
		lastSelectedKey = (String) KeyDate.A_B_C_D("");		
		mainPanel.updateUI();
	}
	
	/**
	 * Rebuilds every tab from the trees. An empty first slot means no keys, so the placeholder is
	 * shown. Each matching name calls setSelectedComponent again, so with names A, B, A and
	 * lastSelectedKey A the third tab ends up selected.
	 */
	private void updateTabs() {
		
		if (keyTreeArray[0] == null) {
			initialDefaultTabs();
		} else {					
			
			tabbedPane.removeAll();
			
			for (int i = 0; i< maxKeyNum && keyTreeArray[i] != null; i++) {
				JScrollPane scrollPane = new JScrollPane(keyTreeArray[i], 
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);			
				tabbedPane.add(scrollPane, keyModelArray[i].getDisplayName());
				
				if (keyModelArray[i].getDisplayName().equals(lastSelectedKey)) {
					tabbedPane.setSelectedComponent(scrollPane);
				}
			}
		}
		mainPanel.updateUI();
	}
	
	/**
	 * Runs updateLicense(null) in the worker, so the file chooser and key update happen off the
	 * event thread; done() hides the pane and refreshes the activate button.
	 */
	public void updateLicenseSwingWorker() {
		glassPane.setVisible(true);
		glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
		SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>() {
			@Override
			public Boolean doInBackground()
					throws Exception {

				updateLicense(null);

				return true;
			}

			@Override
			protected void done() {
				glassPane.setVisible(false);				
				MenuManager.getInstance(null).updateActivateButton();
			}
		};
		worker.execute();
	}
	
	/**
	 * Applies a license file to the selected key. A null argument opens a chooser, and cancelling
	 * it leaves file null so nothing is done. On success refreshTree reloads the keys and a
	 * message confirms; otherwise a formatted error names the key type, serial and error.
	 */
	public void updateLicense(File fileUpdated) {
		
		if (tabbedPane.getSelectedIndex() >= maxKeyNum || keyModelArray[tabbedPane.getSelectedIndex()] == null) { 
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);
			return;
		}
		
		KeyModel keyModel = keyModelArray[tabbedPane.getSelectedIndex()];
		
		File file = fileUpdated;
		if (file == null) {
			// UIManager.put sets global defaults that a chooser reads when it is created, so these
			// entries must come before new KeyFileChooser().
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
	
		    KeyFileChooser fileChooser = new KeyFileChooser();	    
		    int retVal = fileChooser.showOpenDialog(this, 
		    		getString((String) KeyDate.A_B_C_D("")), 
		    		(String) KeyDate.A_B_C_D(""), 
		    		getString((String) KeyDate.A_B_C_D("")));
	
		    if (retVal == JFileChooser.APPROVE_OPTION) {	
		    	file = fileChooser.getSelectedFile();
		    }
		}
	    
	    if (file != null) {	    	
		    LicenseError retVal = keyModel.updateLicense(file);
		    
		    if (retVal != null && retVal.equals(LicenseError.LICENSE_ERR_SUCCESS)) {
		    	// refreshTree runs its own worker, so the confirmation dialog can appear before
		    	// the tabs are rebuilt.
		    	refreshTree();
		    	new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
		    			(String) KeyDate.A_B_C_D(""), JOptionPane.PLAIN_MESSAGE).showDialog(this, true);
		    } else {
		    	String errStr = String.format(getString((String) KeyDate.A_B_C_D("")), keyModel.getKeyTypeInStr(), keyModel.getSerialIdInDec(), retVal.toString());
		    	MessageDialog msd = new MessageDialog(errStr, 
		    			(String) KeyDate.A_B_C_D(""), JOptionPane.OK_OPTION);
				msd.showDialog(this, true);
		    }
	    }
	}
	
	/**
	 * Prints the selected key. It refuses when no valid key is selected, then passes the model to
	 * a PrinterJob as its Printable; a cancelled print dialog prints nothing.
	 */
	public void printKey() {
		
		if (tabbedPane.getSelectedIndex() >= maxKeyNum || keyModelArray[tabbedPane.getSelectedIndex()] == null) { 
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);
			return;
		}
		
		KeyModel keyModel = keyModelArray[tabbedPane.getSelectedIndex()];
		if (!keyModel.isValid()) {
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);

		} else {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPrintable(keyModel);
			printJob.setJobName(title);
			
			boolean doPrint = printJob.printDialog();			
			if (doPrint) {
				try {
					printJob.print();				
				} catch (PrinterException e) {
					// A print failure is logged and also reported to the user.
					ErrorLog.getInstance().logError((String) KeyDate.A_B_C_D("") + e.getMessage());
					MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
							getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
					msd.showDialog(this, true);
				}
			}			
		}		
	}
	
	/**
	 * Saves the selected key through KeyWriter. The suggested name comes from the key's serial
	 * number, with a fallback when it is null or empty, a character replacement and a suffix. It
	 * sits in the chooser's current directory, and a write that returns false shows an error.
	 */
	public void saveKey() {

		if (tabbedPane.getSelectedIndex() >= maxKeyNum || keyModelArray[tabbedPane.getSelectedIndex()] == null) { 
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);
			return;
		}
		
		KeyModel keyModel = keyModelArray[tabbedPane.getSelectedIndex()];
		if (!keyModel.isValid()) {
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);

		} else {
			String resultFileName = KeyViewerUtil.getSerialNumber(keyModel.getKeyRoot());
			if (resultFileName == null || resultFileName.length() == 0) {
				resultFileName = (String) KeyDate.A_B_C_D("");
			}
			resultFileName = resultFileName.replace((String) KeyDate.A_B_C_D(""), (String) KeyDate.A_B_C_D(""));
			resultFileName += (String) KeyDate.A_B_C_D("");
			
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
			UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
	
		    KeyFileChooser fileChooser = new KeyFileChooser();	
		    File defaultFile = fileChooser.getCurrentDirectory();		    
		    fileChooser.setSelectedFile(new File(defaultFile+File.separator+resultFileName));
		    
		    int retVal = fileChooser.showSaveDialog(this, 
		    		getString((String) KeyDate.A_B_C_D("")), 
		    		(String) KeyDate.A_B_C_D(""), 
		    		getString((String) KeyDate.A_B_C_D("")));
	
		    if (retVal == JFileChooser.APPROVE_OPTION) {	
		    	File file = fileChooser.getSelectedFile();
		    	KeyWriter writer = new KeyWriter(keyModel.getKeyRoot());
		    	boolean retserr = writer.write(file);
		    	if (!retserr) {
					MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
							getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
					msd.showDialog(this, true);
		    	}
		    }
		}
	}

	/**
	 * Opens a saved key file and adds it as a new tab. Parsing runs on a plain new thread behind
	 * the glass pane; on success a model and tree are built and stored in the first free slot, and
	 * the last tab is selected.
	 */
	public void openKey() {
		
		UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
		UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
		UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
		UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
		UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
		UIManager.put((String) KeyDate.A_B_C_D(""), getDialogString((String) KeyDate.A_B_C_D("")));
				    		
	    KeyFileChooser fileChooser = new KeyFileChooser();	    
	    int retVal = fileChooser.showOpenDialog(this, 
	    		getString((String) KeyDate.A_B_C_D("")), 
	    		(String) KeyDate.A_B_C_D(""), 
	    		getString((String) KeyDate.A_B_C_D("")));

	    if (retVal == JFileChooser.APPROVE_OPTION) {	
	    	final File file = fileChooser.getSelectedFile();
	    	final KeyReader reader = new KeyReader();
	    	
			glassPane.setVisible(true);
			glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
			
			final Runnable runnable = new Runnable() {

				public void run() {
					
					if (!reader.parse(file)) {						
						MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
								getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
						msd.showDialog(KeyViewerFrame.this, true);
		
					} else { 
					
						KeyItem keyItem = reader.getKey();
						String keyName = (String) KeyDate.A_B_C_D("");
						if (keyItem != null && keyItem.getKeyItems() != null &&
							keyItem.getKeyItems().size() > 0) {
							KeyItem child = (KeyItem) keyItem.getKeyItems().get(0);
							
							keyName = child.getName();
							// When the first child's name equals one of four localized strings,
							// the file's absolute path is added to the node name. keyName was read
							// before this, so the tab title keeps the plain name.
							if (keyName.compareTo(getString((String) KeyDate.A_B_C_D(""))) == 0 ||
									keyName.compareTo(getString((String) KeyDate.A_B_C_D(""))) == 0 ||
									keyName.compareTo(getString((String) KeyDate.A_B_C_D(""))) == 0 ||
									keyName.compareTo(getString((String) KeyDate.A_B_C_D(""))) == 0) {
								child.setName(keyName + (String) KeyDate.A_B_C_D("") + file.getAbsolutePath());
							}
						}
						
						KeyModel keyModel = new KeyModel();
						KeyTree keyTree = new KeyTree();
						keyModel.setKey(reader.getKey());
						keyModel.setDisplayName(keyName);
						keyTree.refreshTree(keyModel);
						
						int i = 0;
						// Empty-body loop that leaves i at the first free slot. With all eight
						// slots full i equals maxKeyNum and the parsed key is not stored.
						for (i = 0; i < maxKeyNum && keyModelArray[i] != null; i++);
						if (i < maxKeyNum) {
							keyModelArray[i] = keyModel;
							keyTreeArray[i] = keyTree;
						}
	
			    		updateTabs();
			    		// Selects the last tab, which holds the new key whenever a free slot was
			    		// found.
			    		tabbedPane.setSelectedIndex(tabbedPane.getComponentCount() - 1);
					}
					glassPane.setVisible(false);
				}
			};	
			new Thread(runnable).start();		    	
	    }
	}
	
	/**
	 * Emails the selected key as an attachment. The key is written to a new file under the
	 * directory from a system property (tempPath) and handed to MapiMail.sendMail with a wait
	 * cursor shown. The result is reported, and the file is deleted afterwards.
	 */
	public void emailKey() {		
		
		if (tabbedPane.getSelectedIndex() >= maxKeyNum || keyModelArray[tabbedPane.getSelectedIndex()] == null) { 
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);
			return;
		}
		
		KeyModel keyModel = keyModelArray[tabbedPane.getSelectedIndex()];
		if (!keyModel.isValid()) {
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);

		} else {
			
			String attachmentFileName = KeyViewerUtil.getSerialNumber(keyModel.getKeyRoot());
			if (attachmentFileName == null || attachmentFileName.length() == 0) {
				attachmentFileName = (String) KeyDate.A_B_C_D("");
			}

			attachmentFileName = attachmentFileName.replace((String) KeyDate.A_B_C_D(""), (String) KeyDate.A_B_C_D(""));
			// The name is the serial number, or a fallback, with the same character replacement as
			// saveKey.
			String tempPath = System.getProperty((String) KeyDate.A_B_C_D(""));
			File file = new File(tempPath + File.separator+ attachmentFileName + (String) KeyDate.A_B_C_D(""));
			int index = 0;
			// Tries the plain name first, then adds 1, 2 and so on until no file with that name
			// exists, so an existing file is never overwritten.
			while (file.exists()) {
				index++;
				file = new File(tempPath + File.separator + attachmentFileName + (String) KeyDate.A_B_C_D("") + index + (String) KeyDate.A_B_C_D(""));
			}
		    
			KeyWriter writer = new KeyWriter(keyModel.getKeyRoot());
	    	boolean retserr = writer.write(file);
	    	
	    	if (!retserr) {
				MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
						getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
				msd.showDialog(this, true);		    		
	    	} else {
	    		if (file.exists()) {
	    			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    			retserr = MapiMail.sendMail(getString((String) KeyDate.A_B_C_D("")),
	    					getString((String) KeyDate.A_B_C_D("")), file.getPath());
	    						
	    			if (retserr) {
	    				MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
	    						(String) KeyDate.A_B_C_D(""), JOptionPane.INFORMATION_MESSAGE); 
	    				msd.setVisible(true);
	    			} else {				
	    				MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
	    						getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
	    				msd.setVisible(true);
	    					
	    			}
	    			this.setCursor(Cursor.getDefaultCursor());
	    		}
	    	}
			// Deletes the attachment whether the write or the send succeeded or not.
			file.delete();	    	
		}		
	}
		
	/**
	 * Looks up localized text registered for this class.
	 */
	private String getString(String id) {
		return ResourceProvider.Factory.getInstance().getString(getClass(), id);
	}
	
	/**
	 * Runs generateC2VFile in the worker so its dialogs and file work stay off the event thread;
	 * done() hides the pane and refreshes the activate button.
	 */
	public void generateC2VFileSwingWorker() {
		glassPane.setVisible(true);
		glassPane.setLabel(getString((String) KeyDate.A_B_C_D("")));
		SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>() {
			@Override
			public Boolean doInBackground()
					throws Exception {

				generateC2VFile();

				return true;
			}

			@Override
			protected void done() {
				
				glassPane.setVisible(false);				
				MenuManager.getInstance(null).updateActivateButton();
			}
		};
		worker.execute();
	}
	
	/**
	 * Writes a C2V file for the selected key. The checks run in order: a key is selected, it is
	 * valid, its provider is not HASP4, and it can blink. The suggested file name is its decimal
	 * serial plus a suffix, the extension is enforced, and the model writes the file; null and
	 * non-success results get separate error texts.
	 */
	public void generateC2VFile() {

		if (tabbedPane.getSelectedIndex() < maxKeyNum && 
				keyModelArray[tabbedPane.getSelectedIndex()] != null) { 
	
			KeyModel keyModel = keyModelArray[tabbedPane.getSelectedIndex()];			
			if (!keyModel.isValid()) {
				
				MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
						getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
				msd.showDialog(this, true);
				
			} else if (keyModel.getKeyType().equals(LicenseProvider.LICENSEPROVIDER_HASP4)) {
				
				MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
						getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
				msd.showDialog(this, true);
						
			} else if (keyModel.isAbleToBlink() == false) {
				
				String serialID = (String) KeyDate.A_B_C_D("");
				// An empty serial leaves the default text, so the message is not built around an
				// empty id.
				if (!keyModel.getSerialIdInDec().isEmpty()) {
					serialID = (String) KeyDate.A_B_C_D("") + keyModel.getSerialIdInDec() + (String) KeyDate.A_B_C_D("");
				}
				String errStr = String.format(getString((String) KeyDate.A_B_C_D("")), keyModel.getKeyTypeInStr(), serialID);
		    	MessageDialog msd = new MessageDialog(errStr, 
		    			getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE);
				msd.showDialog(this, true);
				
			} else {
				
				KeyFileChooser fileChooser = new KeyFileChooser();	    
			    
				File defaultFile = fileChooser.getCurrentDirectory();		    
			    fileChooser.setSelectedFile(new File(defaultFile+File.separator+keyModel.getSerialIdInDec() + (String) KeyDate.A_B_C_D("")));
		    
			    int retVal = fileChooser.showSaveDialog(this, 
			    		getString((String) KeyDate.A_B_C_D("")), 
			    		(String) KeyDate.A_B_C_D(""), 
			    		getString((String) KeyDate.A_B_C_D("")));
		    	
			    if (retVal == JFileChooser.APPROVE_OPTION) {	
			    	File file = fileChooser.getSelectedFile();
			    	
			    	// Compares in lower case so a mixed-case extension is accepted, and appends
			    	// the extension only when it is missing.
			    	if (!file.getAbsolutePath().toLowerCase().endsWith((String) KeyDate.A_B_C_D(""))) {
			    		String tempPath = file.getAbsolutePath() + (String) KeyDate.A_B_C_D("");
			    		file = new File(tempPath);
			    	}
			    	
			    	LicenseError retval = keyModel.generateC2VFile(file);
			    	if (retval != null && retval.equals(LicenseError.LICENSE_ERR_SUCCESS)) {
				    	String errStr = String.format(getString((String) KeyDate.A_B_C_D("")), keyModel.getKeyTypeInStr(), keyModel.getSerialIdInDec(), file.getAbsolutePath());
				    	MessageDialog msd = new MessageDialog(errStr, 
				    			(String) KeyDate.A_B_C_D(""), JOptionPane.PLAIN_MESSAGE); 
						msd.showDialog(this, true);
				    } else {
				    	String errStr;
				    	if (retval == null) {
				    		errStr = String.format(getString((String) KeyDate.A_B_C_D("")), keyModel.getKeyTypeInStr(), keyModel.getSerialIdInDec(), (String) KeyDate.A_B_C_D(""));
				    	} else {				    	
				    		errStr = String.format(getString((String) KeyDate.A_B_C_D("")), keyModel.getKeyTypeInStr(), keyModel.getSerialIdInDec(), retval.toString());
				    	}
				    	MessageDialog msd = new MessageDialog(errStr, 
				    			(String) KeyDate.A_B_C_D(""), JOptionPane.ERROR_MESSAGE);
						msd.showDialog(this, true);				    	
				    }
			    }
			}
			
		} else {				
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);
		}
	}
	
	/**
	 * Blinks the selected key; a key that cannot blink or has no serial is refused. It calls
	 * doBlink(false), whereas stopBlinkingAllKeys passes true. After a successful call the button
	 * state is set to the inverse of isOnBlinking, which is the rule the tab listener uses.
	 */
	public void blinkCurrentKey() {
		
		if (tabbedPane.getSelectedIndex() < maxKeyNum && 
			keyModelArray[tabbedPane.getSelectedIndex()] != null) { 
	
			KeyModel keyModel = keyModelArray[tabbedPane.getSelectedIndex()];
			
			if (keyModel.isAbleToBlink() == false ||
					keyModel.getSerialIdInDec().isEmpty()) {
				MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
						getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
				msd.showDialog(this, true);
			} else {
				try {
					boolean bSuccess = keyModel.doBlink(false);
					
					if (bSuccess) {
			        	menuManager.setBlinkButtonState(!keyModel.isOnBlinking());
			        }

				} catch (Exception e) {
					String errStr;
					// The error text depends on whether the key reports blinking at the moment of
					// failure.
					if (keyModel.isOnBlinking()) {
						errStr = getString((String) KeyDate.A_B_C_D("")) + (String) KeyDate.A_B_C_D("") + keyModel.getSerialIdInDec();
					} else {
						errStr = getString((String) KeyDate.A_B_C_D("")) + (String) KeyDate.A_B_C_D("") + keyModel.getSerialIdInDec();
					}
					
			    	MessageDialog msd = new MessageDialog(errStr, 
			    			getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE);
					msd.showDialog(this, true);
				}
			}				
		} else {				
			MessageDialog msd = new MessageDialog(getString((String) KeyDate.A_B_C_D("")),
					getString((String) KeyDate.A_B_C_D("")), JOptionPane.ERROR_MESSAGE); 
			msd.showDialog(this, true);
		}
	}
		
	/**
	 * Calls doBlink(true) on each loaded key that can blink and has a serial; exceptions are
	 * ignored so one failing key does not stop the rest. The button is then reset to true.
	 */
	public void stopBlinkingAllKeys() {
		
		for (int i = 0; i < maxKeyNum && keyModelArray[i] != null; i++) {
			if (keyModelArray[i].isAbleToBlink() == false ||
					keyModelArray[i].getSerialIdInDec().isEmpty()) {
				continue;
			} else {
				try {
					keyModelArray[i].doBlink(true);
				} catch (Exception e) {}
			}
		}
		
		menuManager.setBlinkButtonState(true);
	}
	
	/**
	 * First load of the keys, once the frame is on screen.
	 */
	public void windowOpened(WindowEvent e) {
		refreshTree();
	}

	/**
	 * Blinking is stopped before the frame is disposed.
	 */
	public void windowClosing(WindowEvent e) {
		stopBlinkingAllKeys();
	}

	public void windowClosed(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {
		repaint();
	}

	public void windowDeactivated(WindowEvent e) {}
	
	/**
	 * Only windowClosed is handled: once the frame is disposed the application is shut down.
	 */
	private class FrameCloser extends WindowAdapter {

		@Override
		public void windowClosed(WindowEvent event) {
			app.shutdown();
		}
	}
	

	/**
	 * Covers the frame while work runs: a white bordered panel with a label and an indeterminate
	 * progress bar over a translucent gray fill.
	 */
	private class KeyGlassPane extends JComponent {

		private JProgressBar progressBar;
		private JLabel label;

		public KeyGlassPane() {
			JPanel panel = new JPanel();
			panel.setLayout(new StackedBorderLayout());
			panel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createLineBorder(Color.black),
    				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			panel.setOpaque(true);
			panel.setBackground(Color.white);
			setLayout(new StackedBorderLayout());
			setOpaque(false);
											
			// The listeners do nothing themselves, but a glass pane with mouse listeners receives
			// mouse events while visible, so clicks do not reach the controls below.
			addMouseListener(new MouseAdapter() {
			});
				
			addMouseMotionListener(new MouseMotionAdapter() {
			});
		
			addKeyListener(new KeyAdapter() {
			});
		
			progressBar = new JProgressBar();
			progressBar.setIndeterminate(true);
			label = new JLabel();
			panel.add(label, (String) KeyDate.A_B_C_D(""));
			panel.add(Box.createHorizontalStrut(5), (String) KeyDate.A_B_C_D(""));
			panel.add(progressBar, (String) KeyDate.A_B_C_D(""));
			add(panel, (String) KeyDate.A_B_C_D(""));
			// The overridden setVisible reads progressBar, so this call must stay after the bar is
			// created.
			setVisible(true);
		}
		
		/**
		 * Switching indeterminate off, zeroing and on again restarts the bar's animation each time
		 * the pane is shown.
		 */
		@Override
		public void setVisible(boolean flag) {
			if(flag) {
				progressBar.setIndeterminate(false);
				progressBar.setValue(0);
				progressBar.setIndeterminate(true);
			}
			super.setVisible(flag);
		}
		
		public void setLabel(String label) {
			this.label.setText(label);
		}
		
		@Override
		public void paintComponent(Graphics g) {
			// Alpha 64 of 255 gives about one-quarter gray; with setOpaque(false) the frame below
			// stays visible through it.
			g.setColor(new Color(128, 128, 128, 64));
			g.fillRect(0, 0, getWidth(), getHeight());
			super.paintComponent(g);
		}
	}
}
