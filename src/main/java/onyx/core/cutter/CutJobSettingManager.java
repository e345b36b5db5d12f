/*
 * Keeps an ordered list of cutter job settings and the name of the default one, stores them as XML
 * in a file through XStream with a custom converter, and offers a Swing panel to manage them.
 * Built with a cutter, the manager points at a file under the cutter's settings root and loads it;
 * built without one, it falls back to defaults. Each change (add, remove, reorder, new default)
 * refreshes every registered panel through the VisualProxyManager and then writes the file again.
 * Some mutators go through the active-object delegate first and run their body only when the
 * delegate does not take the message. On load, the converter builds a separate manager, whose list
 * and default name are copied into this one.
 */
package onyx.core.cutter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;

/**
 * Every panel made by createProxy is registered with proxyManager, so one updateProxies call
 * refreshes all open panels after a change.
 */
public class CutJobSettingManager implements IVisualProxyProvider {
	/**
	 * createProxy ignores the property it is given and builds the same management panel for any
	 * property.
	 */
	public static final UIProperty MANAGEMENT_UI = new UIProperty(onyx.core.admin.AboutTab.A_B_C_D(""));
	private static final String DATA_FILE = "";
	
	private VisualProxyManager proxyManager;
	private IActiveObjectDelegate activeDelegate;
	private ICutter cutter;
	/**
	 * Stays null when there is no cutter; load then skips the file, and save skips writing because
	 * it checks cutter.
	 */
	private File dataFile;
	/**
	 * Each manager has its own XStream, and the constructor registers the manager converter on it
	 * before any load or save.
	 */
	private XStream xstream = new XStream();
	
	/**
	 * List order is the display order, the order the move buttons change, and the order the
	 * settings are written to XML.
	 */
	private LinkedList<ICutterSetting> cutJobSettings;
	/**
	 * Holds a name, not an object, and getDefaultCutJobSetting looks it up again on each call, so
	 * it resolves to whichever setting currently has that name.
	 */
	private String defaultJobSetting;
		
	/**
	 * Loads nothing and leaves cutter and dataFile null; the converter creates managers through
	 * this constructor by reflection and sets those two fields itself.
	 */
	protected CutJobSettingManager() {
		xstream.registerConverter(new CutJobSettingManagerConverter());
		
		cutJobSettings = new LinkedList<ICutterSetting>();
		
		proxyManager = new VisualProxyManager();
		
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
	}
	
	public CutJobSettingManager(ICutter cutter) {
		this();
		
		this.cutter = cutter;
		if (cutter != null) {
			dataFile = new File(cutter.getCutJobSettingsRoot(), onyx.core.admin.AboutTab.A_B_C_D(""));
			load();			
		} else {
			loadDefaultValues();
		}
	}
		
	public Collection<ICutterSetting> getCutJobSettings() {
		return cutJobSettings;
	}
	
	/**
	 * Linear search for an exact, case-sensitive name match that returns the first hit or null; a
	 * null name matches nothing because String.equals(null) is false.
	 */
	public ICutterSetting getCutJobSetting(String settingName) {
		ICutterSetting cutJobSetting = null;
		Iterator<ICutterSetting> i = this.cutJobSettings.iterator();
		while (i.hasNext()) {
			cutJobSetting = i.next();
			if (cutJobSetting.getName().equals(settingName))
				break;
			else
				cutJobSetting = null;
		}
		return cutJobSetting;
	}
	
	public ICutterSetting getDefaultCutJobSetting() {
		// With no name recorded, the call below picks the first setting's name, so the list must
		// not be empty here or iterator().next() throws NoSuchElementException.
		if (defaultJobSetting == null) 
			setDefaultJobSetting(null);
		return getCutJobSetting(defaultJobSetting);
	}
	
	public void setDefaultJobSetting(ICutterSetting setting) {
		// The setting is accepted only if the list holds an equal element; otherwise the current
		// name stays. Example: list [A, B], no default, C passed in, so the default becomes A.
		if (setting != null && cutJobSettings.contains(setting)) defaultJobSetting = setting.getName();
		if (defaultJobSetting == null) defaultJobSetting = (getCutJobSettings().iterator().next()).getName();		
		// Panels are refreshed before the file is written, so the new default shows even if the
		// save fails and is only logged.
		proxyManager.updateProxies();		
		save();
	}
	
	private void addCutJobSetting(ICutterSetting setting) {
		// An element already present by equals is ignored, with no refresh and no save.
		if (!cutJobSettings.contains(setting)) {
			cutJobSettings.add(setting);
			proxyManager.updateProxies();
			save();
		}
	}
	
	private void removeCutJobSetting(ICutterSetting setting) {
		// If the delegate takes the message, this call returns at once and the removal runs later,
		// when performAction re-enters this method; otherwise the body runs here.
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				removeCutJobSetting(setting);
			}
		})) return;
		cutJobSettings.remove(setting);
		proxyManager.updateProxies();
		save();
	}
	
	private void removeCutJobSetting(String settingName) {
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				removeCutJobSetting(settingName);
			}
		})) return;
		// Looks up the setting by its name and removes it through the object overload, which runs
		// the same delegate check again.
		ICutterSetting cutJobSetting = getCutJobSetting(settingName);
		if (cutJobSetting != null) removeCutJobSetting(cutJobSetting);		
	}
		
	/**
	 * Same delegate check as the removers; here the file is written before the panels are
	 * refreshed.
	 */
	private void activeSave() {
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				activeSave();
			}
		})) return;
		save();
		proxyManager.updateProxies();
	}
	
	/**
	 * Writes a leading string and then the XStream XML to dataFile in the named charset; errors
	 * are logged and not rethrown, and nothing is written without a cutter.
	 */
	private void save() {
		if (cutter != null) {
		    PrintWriter out = null;
			try {
				out = new PrintWriter(dataFile, onyx.core.admin.AboutTab.A_B_C_D(""));
				out.write(onyx.core.admin.AboutTab.A_B_C_D(""));
				// toXML on this object goes through CutJobSettingManagerConverter, because its
				// canConvert accepts exactly this class.
				xstream.toXML(this, out);
			} catch (Exception e) {
				ErrorLog.getInstance().logError(e.getMessage());
			} finally {
				if (out != null) out.close();
			}
		}
	}
	
	private void load() {
		if (dataFile != null && dataFile.exists()) {
			InputStreamReader reader = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(dataFile);
				reader = new InputStreamReader(fis, onyx.core.admin.AboutTab.A_B_C_D(""));
				
				// The converter returns a separate manager; only its list and default name are
				// taken, so this instance keeps its own proxies, delegate and XStream.
				CutJobSettingManager tmpManager = (CutJobSettingManager)xstream.fromXML(reader);
				
				if (tmpManager != null) {
					// The list is copied into a new LinkedList rather than shared with the
					// temporary manager.
					cutJobSettings = new LinkedList<ICutterSetting> (tmpManager.cutJobSettings);
					defaultJobSetting = tmpManager.defaultJobSetting;
				} else {
					cutJobSettings = new LinkedList<ICutterSetting>();
				}
			} catch (Exception e) {
				// Any failure while reading or converting is logged, and the list is then replaced
				// by defaults from the cutter.
				ErrorLog.getInstance().logError(e.toString());
				loadDefaultValues();
			} finally {
				// Both streams are closed, and any exception from closing is ignored.
				if (fis != null) {
				    try { 
				        fis.close(); 
				    } catch (IOException e) {}
				}
				if (reader != null) {
				    try { 
				        reader.close(); 
				    } catch (IOException e2) {}
				}
			}
			// Panels are refreshed only in this branch; the default-values branch below does not
			// refresh them here.
			proxyManager.updateProxies();
		} else {
			loadDefaultValues();
		}
	}
	
	/**
	 * Clears the list and adds one new setting from the cutter, saving if one was made; without a
	 * cutter the list stays empty. defaultJobSetting is left as it was.
	 */
	private void loadDefaultValues() {
		cutJobSettings.clear();
		if (cutter != null) {
			ICutterSetting setting = cutter.createCutJobSetting();
			if (setting != null) {
				cutJobSettings.add(setting);
				save();
			}
		}
	}
	
	/**
	 * Each call makes a new panel and registers it; both arguments are ignored.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		return proxyManager.addProxy(new ManagementProxy());
	}
	
	
	private static String getString(String key) {
		return CutProvider.getString(key);
	}
	
	
	/**
	 * Built lazily: the first updateProxy call creates the child components, and later calls only
	 * reload the list and the button states.
	 */
	private class ManagementProxy extends JPanel implements IVisualProxy, ActionListener, ListSelectionListener {
		private boolean constructed = false;
		
		private JButton moveUpButton;
		private JButton moveDownButton;
		private JButton addCutJobSettingButton;
		private JButton removeCutJobSettingButton;
		private JButton configCutJobSettingButton;
		private JButton setDefaultCutJobSettingButton;
		
		private JList cutJobSettingList;
		/**
		 * Holds DefaultCutJobSetting wrappers, not the raw settings, so the list text can mark the
		 * default entry.
		 */
		private DefaultListModel listModel = new DefaultListModel();
		
		public ManagementProxy() {}
		
		public JComponent getComponent() {
			return this;
		}
		
		/**
		 * Called by proxyManager.updateProxies and directly after a move; the data argument is not
		 * used.
		 */
		public void updateProxy(Object data) {
			if (!constructed) {
				setOpaque(false);
				setLayout(new StackedBorderLayout(5, 5));
				
				cutJobSettingList = new JList();
				cutJobSettingList.setModel(listModel);
				
				JScrollPane cutJobScrollPane = new JScrollPane(cutJobSettingList);
				
				// A double click opens the editor for the selected entry; with nothing selected
				// the value is null, and configCutJobSetting does nothing because null fails both
				// instanceof checks.
				MouseAdapter adapter = new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if(e.getClickCount() == 2) {
							configCutJobSetting(cutJobSettingList.getSelectedValue());
						}
					}
				};
				
				cutJobSettingList.addMouseListener(adapter);
				
				cutJobSettingList.addListSelectionListener(this);


				// Both move buttons start disabled; updateSelectionButtons enables them once a row
				// is selected.
				moveUpButton = createButton(ImageUtil.createImageIcon(CutJobSettingManager.class, onyx.core.admin.AboutTab.A_B_C_D("")), getString(onyx.core.admin.AboutTab.A_B_C_D("")));	
				moveUpButton.setEnabled(false);
				
				moveDownButton = createButton(ImageUtil.createImageIcon(CutJobSettingManager.class, onyx.core.admin.AboutTab.A_B_C_D("")), getString(onyx.core.admin.AboutTab.A_B_C_D("")));				
				moveDownButton.setEnabled(false);

				addCutJobSettingButton = createButton(getString(onyx.core.admin.AboutTab.A_B_C_D("")), getString(onyx.core.admin.AboutTab.A_B_C_D("")));
				removeCutJobSettingButton = createButton(getString(onyx.core.admin.AboutTab.A_B_C_D("")), getString(onyx.core.admin.AboutTab.A_B_C_D("")));
				setDefaultCutJobSettingButton = createButton(getString(onyx.core.admin.AboutTab.A_B_C_D("")), getString(onyx.core.admin.AboutTab.A_B_C_D("")));
				configCutJobSettingButton = createButton(getString(onyx.core.admin.AboutTab.A_B_C_D("")), getString(onyx.core.admin.AboutTab.A_B_C_D("")));

				JPanel moveButtonPanel = new JPanel();
				moveButtonPanel.setOpaque(false);
				moveButtonPanel.setBorder(BorderFactory.createEmptyBorder());
				moveButtonPanel.setLayout(new StackedBorderLayout(5, 5));
				moveButtonPanel.add(moveUpButton, onyx.core.admin.AboutTab.A_B_C_D(""));
				moveButtonPanel.add(moveDownButton, onyx.core.admin.AboutTab.A_B_C_D(""));

				JPanel buttonPanel = new JPanel();
				buttonPanel.setOpaque(false);
				buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
				buttonPanel.add(addCutJobSettingButton);
				buttonPanel.add(Box.createHorizontalStrut(5));
				buttonPanel.add(removeCutJobSettingButton);
				buttonPanel.add(Box.createHorizontalStrut(5));
				buttonPanel.add(setDefaultCutJobSettingButton);
				buttonPanel.add(Box.createHorizontalStrut(5));
				buttonPanel.add(configCutJobSettingButton);

				JPanel southPanel = new JPanel();
				southPanel.setOpaque(false);
				southPanel.setLayout(new StackedBorderLayout(5, 5));
				southPanel.add(cutJobScrollPane);
				southPanel.add(buttonPanel, onyx.core.admin.AboutTab.A_B_C_D(""));
				
				add(southPanel);		
				constructed = true;
			}
			loadSettings();
			updateSelectionButtons();
		}
		
		/**
		 * Keeps the selected index across the rebuild, so after a move the caller still has to
		 * select the entry's new position itself.
		 */
		public void loadSettings() {
			int index = cutJobSettingList.getSelectedIndex();
						
			listModel.clear();
	
			Iterator<ICutterSetting> iterator = cutJobSettings.iterator();
			while (iterator.hasNext()) {
				// A new wrapper is made for each entry on every reload, in cutJobSettings order,
				// so list indexes match list positions.
				DefaultCutJobSetting setting = new DefaultCutJobSetting(iterator.next());
				listModel.addElement(setting);				
			}
			if (index != -1) cutJobSettingList.setSelectedIndex(index);
		}

		private JButton createButton(String text, String toolTip) {
			JButton button = new JButton(text);
			button.setFocusable(false);
			button.setToolTipText(toolTip);
			button.setOpaque(false);
			button.addActionListener(this);
			return button;
		}

		/**
		 * An icon button drawn without border, fill or margin, so only the image shows.
		 */
		private JButton createButton(ImageIcon image, String toolTip) {
			JButton button = new JButton(image);
			button.setFocusable(false);
			button.setToolTipText(toolTip);
			button.setOpaque(false);
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.addActionListener(this);
			return button;
		}

		/**
		 * A String selection is looked up by name and opened with the new-setting title and no
		 * cancel button; an ICutterSetting (including the list's wrappers) opens as an existing
		 * setting. Returns true only on OK.
		 */
		private boolean configCutJobSetting(Object selection) {
			CutJobSettingConfigDialog dialog = null;
			if (selection instanceof String) {
				ICutterSetting cutJobSetting = getCutJobSetting((String)selection);
				dialog = new CutJobSettingConfigDialog(cutJobSetting, this, true);
			} else if (selection instanceof ICutterSetting) {
				ICutterSetting setting = (ICutterSetting)selection;
				dialog = new CutJobSettingConfigDialog(setting, this, false);
			}			
			if (dialog != null) {
				dialog.showDialog(true);
				// On OK the list is saved through activeSave; otherwise it is reloaded from the
				// file, so the in-memory list matches what was last written.
				if (dialog.okClicked()) {
					activeSave();
					return true;
				} else {
					load();
				}
			}
			return false;
		}
		
		/**
		 * With nothing selected or an empty list, every button that needs a selection is disabled
		 * and focus goes to the add button.
		 */
		private void updateSelectionButtons() {
			if (cutJobSettings.isEmpty() || cutJobSettingList.isSelectionEmpty()) {
				configCutJobSettingButton.setEnabled(false);
				removeCutJobSettingButton.setEnabled(false);
				setDefaultCutJobSettingButton.setEnabled(false);
				addCutJobSettingButton.requestFocus();				
				moveUpButton.setEnabled(false);
				moveDownButton.setEnabled(false);			
			} else {
				configCutJobSettingButton.setEnabled(true);
				removeCutJobSettingButton.setEnabled(true);
				setDefaultCutJobSettingButton.setEnabled(true);
				
				int entries = cutJobSettingList.getModel().getSize();
				int current = cutJobSettingList.getSelectedIndex();
				
				// Example: 3 entries, index 0 enables only down; index 2 enables only up; index 1
				// enables both.
				moveUpButton.setEnabled(current > 0 && entries > 1);
				moveDownButton.setEnabled(current < entries - 1 && entries > 1);
			}
		}
	
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == addCutJobSettingButton) {
				// The cutter creates a new setting, which is added only on OK; if validateName
				// already added it, contains is true and addCutJobSetting does nothing.
				ICutterSetting cutJobSetting = cutter.createCutJobSetting();
				
				if (configCutJobSetting(cutJobSetting)) addCutJobSetting(cutJobSetting);
			} else if (e.getSource() == setDefaultCutJobSettingButton) {
				Object selection = cutJobSettingList.getSelectedValue();
				if (selection != null) {
					// The selection is a DefaultCutJobSetting wrapper; contains in
					// setDefaultJobSetting still matches because the wrapper's equals forwards to
					// the wrapped setting, and getName gives the same name.
					if (selection instanceof ICutterSetting)  {
						setDefaultJobSetting((ICutterSetting)selection);
					}
				}
			} else if (e.getSource() == configCutJobSettingButton) {
				Object selection = cutJobSettingList.getSelectedValue();
				if (selection != null) {
					configCutJobSetting(selection);
				}
			} else if (e.getSource() == removeCutJobSettingButton) {
				// Several rows can be removed at once after one confirmation;
				// LinkedList.remove(Object) finds each wrapped setting through the wrapper's
				// forwarding equals.
				Object[] selections = cutJobSettingList.getSelectedValues();
				if (selections.length > 0) {
					String message;
					if (selections.length == 1)
						message = getString(onyx.core.admin.AboutTab.A_B_C_D(""));
					else
						message = getString(onyx.core.admin.AboutTab.A_B_C_D(""));
					ConfirmDialog dialog = new ConfirmDialog(true, getString(onyx.core.admin.AboutTab.A_B_C_D("")), message, false);					
					dialog.showDialog(true);
					if (dialog.yesPressed()) {
						for (int i = 0; i < selections.length; i++) {
							Object selection = selections[i];
							if (selection instanceof String) {
								removeCutJobSetting((String)selection);
							} else if (selection instanceof ICutterSetting) {
								removeCutJobSetting((ICutterSetting)selection);
							}
						}
					}
				}
			} else if (e.getSource().equals(moveUpButton)) {
				int index = cutJobSettingList.getSelectedIndex();
				if (index > 0) {
					// The list index is used directly as a position in cutJobSettings, which holds
					// because loadSettings builds the model in list order. Example: index 2 is
					// taken out and inserted at 1.
					ICutterSetting qc = cutJobSettings.get(index);
					cutJobSettings.remove(index);
					cutJobSettings.add(index - 1, qc);
					// Rebuilds only this panel before selecting the moved entry; save then writes
					// the new order, while other panels are not refreshed.
					updateProxy(null);
					cutJobSettingList.setSelectedIndex(index - 1);				
					save();
				}
			} else if (e.getSource().equals(moveDownButton)) {
				int index = cutJobSettingList.getSelectedIndex();
				// The -1 check keeps a move with no selection from reaching the list.
				if (index != -1 && index < cutJobSettingList.getModel().getSize() - 1) {
					ICutterSetting qc = cutJobSettings.get(index);
					cutJobSettings.remove(index);
					cutJobSettings.add(index + 1, qc);
					updateProxy(null);
					cutJobSettingList.setSelectedIndex(index + 1);
					save();
				}
			}
		}
		
		public void valueChanged(ListSelectionEvent e) {
			updateSelectionButtons();
		}
	}
	
	/**
	 * A modal editor around the setting's own configuration panel; because dispose on action is
	 * off, validation can keep it open after accept.
	 */
	private class CutJobSettingConfigDialog extends BasicDialog implements BasicDialog.DialogListener {
		private ICutterSetting cutJobSetting;
		private boolean okClicked = false; 
		
		public CutJobSettingConfigDialog(ICutterSetting cutJobSetting, Component parent, boolean newSetting) {
			super(parent, true);
			
			this.cutJobSetting = cutJobSetting;
			
			if (newSetting ) {
				setTitle(getString(onyx.core.admin.AboutTab.A_B_C_D("")));				
			} else {
				setTitle(getString(onyx.core.admin.AboutTab.A_B_C_D("")));				
			}
			setPosition(WindowPosition.CENTERWINDOW);
			setDisposeOnAction(false);
			
			setAcceptVisible(true);
			setAcceptText(getString(onyx.core.admin.AboutTab.A_B_C_D("")));
            setDefaultButton(0);
			setButtonPanelColor(Customizer.getInstance().getColor(onyx.core.admin.AboutTab.A_B_C_D("")));
			if (!newSetting) {
				setCancelVisible(true);
				setCancelText(getString(onyx.core.admin.AboutTab.A_B_C_D("")));
			}
			setListener(this);

			// The setting must also implement IVisualProxyProvider, or this cast throws
			// ClassCastException.
			JComponent settingProxy = ((IVisualProxyProvider)this.cutJobSetting).createProxy(ICutterSetting.CONFIGURATION_UI, UIType.UI_NORMAL);
			JPanel tmpPanel = new JPanel();
			tmpPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			tmpPanel.setOpaque(false);
			tmpPanel.add(settingProxy);
			setView(tmpPanel);
			Dimension d = tmpPanel.getPreferredSize();
			// Only a view narrower than 300 pixels changes the size: width becomes 300 and height
			// becomes the preferred height plus 75. Example: preferred 240x200 gives 300x275.
			if (d.width < 300) {
				setSize(new Dimension(300, d.height + 75));
			}
		}
		
		public boolean okClicked() {
			return okClicked;
		}
		
		/**
		 * An empty name shows a message and keeps the dialog open. Other names are compared,
		 * ignoring case, with the cutter's settings, skipping this setting itself by equals; a
		 * match with "Fast" rejects "fast". A name that passes is added if absent, saved and the
		 * dialog closed.
		 */
		private void validateName() {			
			String name = cutJobSetting.getName();
			if (name.length() == 0) {
				new MessageDialog(getString(onyx.core.admin.AboutTab.A_B_C_D("")), onyx.core.admin.AboutTab.A_B_C_D(""), 0).showDialog(true);
				return;
			} else {
				Iterator<ICutterSetting> i = cutter.getCutJobSettings().iterator();
				while (i.hasNext()) {
					ICutterSetting setting = i.next();
					if (setting.getName().compareToIgnoreCase(name) == 0) {
						if (this.cutJobSetting.equals(setting)) { 
							continue;
						} else {
							new MessageDialog(getString(onyx.core.admin.AboutTab.A_B_C_D("")), onyx.core.admin.AboutTab.A_B_C_D(""), 0, true).setVisible(true);
							return;
						}
					} else
						continue;
				}
			}
			if (!cutJobSettings.contains(this.cutJobSetting)) cutJobSettings.add(this.cutJobSetting);
			activeSave();
			dispose();			
		}
		
		public void accept() {
			// The flag is set before validation, so it reads true even if validation rejects the
			// name.
			okClicked = true;
			validateName();
		}
		
		public void cancel() {
			okClicked = false;
			dispose();
		}
		
		public void help() {
			
		}
	}
	
	// List entry wrapper that marks the current default setting in its display text
	class DefaultCutJobSetting implements ICutterSetting {
		/**
		 * Every ICutterSetting call is passed to this wrapped setting; only toString differs.
		 */
		ICutterSetting setting;
			
		public DefaultCutJobSetting(ICutterSetting setting) {
			this.setting = setting;
		}
		
		public String getName() {
			return setting.getName();
		}
		
		public void initTransients() {
			setting.initTransients();
		}
		
		public void setName(String name) {
			setting.setName(name);
		}
		
		public JComponent createProxy(UIProperty property, UIType type) {
		    return((IVisualProxyProvider)setting).createProxy(property, type);
	    }
				
		/**
		 * Forwarding equals makes the wrapper equal to the setting it wraps when it is the
		 * argument of contains or remove on the list.
		 */
		public boolean equals(Object obj) {
			return setting.equals(obj);
		}
		
		public ICutterSetting getBase() {
			return setting;
		}
						
		public String toString() {
			// getDefaultCutJobSetting can pick and save a default when none is recorded, so
			// building the display text may write the file.
			ICutterSetting defaultSetting = getDefaultCutJobSetting();
			if (defaultSetting != null && defaultSetting.equals(setting))
				return ((Object)setting).toString() + onyx.core.admin.AboutTab.A_B_C_D("") + getString(onyx.core.admin.AboutTab.A_B_C_D("")) + onyx.core.admin.AboutTab.A_B_C_D("");
			else
				return setting.toString();
		}		
	}
	
	@SuppressWarnings("unchecked")
    private class CutJobSettingManagerConverter implements Converter {
		/**
		 * Each setting is written as a child element named after its concrete class, followed by
		 * the default name as an element named after its own class.
		 */
		public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext context) {
			CutJobSettingManager settings = (CutJobSettingManager)o;
						
			if (settings.cutJobSettings != null) {
				Iterator<ICutterSetting> iterator = settings.cutJobSettings.iterator(); 
				while (iterator.hasNext()) {
					Object metaData = iterator.next();
					writer.startNode(metaData.getClass().getName());
					context.convertAnother(metaData);
					writer.endNode();
				}
			}			
			if (settings.defaultJobSetting != null) {
				writer.startNode(((Object)defaultJobSetting).getClass().getName());
				context.convertAnother(defaultJobSetting);
				writer.endNode();				
			}
		}

		/**
		 * The root node name gives the manager class, and each child node name gives the class to
		 * convert; settings get initTransients, and a String child becomes the default name.
		 */
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			CutJobSettingManager settings = null;
			String defaultName = onyx.core.admin.AboutTab.A_B_C_D("");
			Collection<ICutterSetting> tmpCutJobSettings  = new LinkedList<ICutterSetting>();
			
			try {
				settings = (CutJobSettingManager)Class.forName(reader.getNodeName()).newInstance();
				// The new manager takes this manager's file and cutter, so the saves that
				// addCutJobSetting and setDefaultJobSetting do below write to the same file.
				settings.dataFile = dataFile;
				settings.cutter = cutter;
				while (reader.hasMoreChildren()) {
					reader.moveDown();
					Object tmpObject = context.convertAnother(settings, Class.forName(reader.getNodeName()));
					if (tmpObject instanceof ICutterSetting) {
						ICutterSetting tmpSetting = (ICutterSetting)tmpObject; 
						if (tmpSetting != null) {
							tmpSetting.initTransients();
							tmpCutJobSettings.add(tmpSetting);
						}
					} else if (tmpObject instanceof String) {
						defaultName = (String)tmpObject;
					}
					reader.moveUp();								
				}
			} catch (Exception e) {
				ErrorLog.getInstance().logError(e.getMessage());
			}

			Iterator<ICutterSetting> iterator = tmpCutJobSettings.iterator();
			while (iterator.hasNext()) {
				settings.addCutJobSetting(iterator.next());
			}
			ICutterSetting defaultSetting = settings.getCutJobSetting(defaultName);
			// Falls back to the first setting when no setting has the stored name; with no
			// settings, next() throws NoSuchElementException.
			if (defaultSetting == null) defaultSetting = settings.getCutJobSettings().iterator().next();
			settings.setDefaultJobSetting(defaultSetting);
			return settings;
        }

		/**
		 * Matches this exact class only, not subclasses.
		 */
		public boolean canConvert(Class clazz) {
			return clazz != null && CutJobSettingManager.class.equals(clazz);
		}
	}
}
