/*
 * Keeps an ordered list of cutter settings plus the name of a default one, stores them as XML
 * through XStream in a file under the cutter's settings root, and offers a Swing panel for
 * managing them. The cutter-taking constructor loads that file, or seeds one setting from the
 * cutter when the file is missing or unreadable. Each change goes through add, remove,
 * set-default, reorder or dialog-accept paths that refresh every registered proxy through the
 * VisualProxyManager and rewrite the file. Remove and activeSave first offer themselves to the
 * active-object delegate and run their body only when it declines. The panel shows each setting
 * wrapped so the default can be marked. Dismissing the edit dialog without accepting reloads the
 * file to drop unsaved edits.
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

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;

public class CutLayerSettingManager implements IVisualProxyProvider {	
	/**
	 * Property under which createProxy is asked for the management panel.
	 */
	public static final UIProperty MANAGEMENT_UI = new UIProperty(AboutTab.A_B_C_D(""));	//$NON-NLS-1$
	
	private static final String DATA_FILE = "";		//$NON-NLS-1$
	
	private VisualProxyManager proxyManager;
	private IActiveObjectDelegate activeDelegate;

	private ICutter cutter;
	
	/**
	 * Set only when a cutter is given; load() and save() read and write this file, and the
	 * converter copies it into each loaded instance.
	 */
	private File dataFile;
	private XStream xstream = new XStream();
	
	private LinkedList<ICutterSetting> cutLayerSettings;
	/**
	 * The default is kept by name, not by reference, so it is matched again through
	 * getCutLayerSetting after a reload.
	 */
	private String defaultSetting;

	/**
	 * Used directly by the converter through reflection; leaves cutter and dataFile null, so
	 * save() does nothing until the converter copies them in.
	 */
	protected CutLayerSettingManager() {
		xstream.registerConverter( new CutLayerSettingManagerConverter() );
		cutLayerSettings = new LinkedList<ICutterSetting>();
		proxyManager = new VisualProxyManager();
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
	}
	
	/**
	 * With a null cutter there is no file and loadDefaultValues leaves the list empty, because it
	 * can only create a setting through the cutter.
	 */
	public CutLayerSettingManager(ICutter cutter){
		this();
		this.cutter = cutter;
		if(cutter != null){
			dataFile = new File(cutter.getCutLayerSettingsRoot(),AboutTab.A_B_C_D(""));	//$NON-NLS-1$
			load();
		}else{
			loadDefaultValues();
		}
	}
	
	public Collection<ICutterSetting> getCutLayerSettings(){
		return cutLayerSettings;
	}
	
	/**
	 * Linear scan with exact, case-sensitive name equality; the first match wins and null comes
	 * back when none matches, including for a null name.
	 */
	public ICutterSetting getCutLayerSetting(String settingName){
		for(ICutterSetting layerSetting : cutLayerSettings){
			if(layerSetting.getName().equals(settingName))
				return layerSetting;
		}
		return null;
	}
	
	/**
	 * When no default name is set yet, setDefaultSetting(null) picks the first setting's name; on
	 * an empty list that call throws NoSuchElementException.
	 */
	public ICutterSetting getDefaultCutLayerSetting(){
		if(defaultSetting == null) setDefaultSetting(null);
		return getCutLayerSetting(defaultSetting);
	}
	
	/**
	 * A setting not in the list is ignored and the earlier default stays; only when no default
	 * exists yet is the first entry's name taken. Every call refreshes the proxies and saves, even
	 * when nothing changed.
	 */
	public void setDefaultSetting(ICutterSetting cls){
		if(cls != null && cutLayerSettings.contains(cls)){
			defaultSetting = cls.getName();
		}
		if(defaultSetting == null){
			defaultSetting = getCutLayerSettings().iterator().next().getName();
		}
		proxyManager.updateProxies();
		save();
	}
	
	/**
	 * Duplicates, as judged by the settings' equals, are skipped without refresh or save.
	 */
	private void addCutLayerSetting(final ICutterSetting cls){
		if(!cutLayerSettings.contains(cls)){			
			cutLayerSettings.add(cls);			
			proxyManager.updateProxies();
			save();
		}
	}
	
	/**
	 * If queueActiveMethod returns true, the call has been handed off as a message that runs this
	 * same method later, so the body is skipped now. It runs only when the delegate returns false.
	 */
	private void removeCutLayerSetting(final ICutterSetting cls){				
		if(activeDelegate.queueActiveMethod(new IActiveMessage(){			
			public void performAction(){
				removeCutLayerSetting(cls);
			}
		})) return;
		
		cutLayerSettings.remove(cls);				
		proxyManager.updateProxies();
		save();
	}
	
	/**
	 * Same hand-off as above; an unknown name is simply ignored.
	 */
	private void removeCutLayerSetting(final String settingName){			
		if(activeDelegate.queueActiveMethod(new IActiveMessage(){			
			public void performAction(){
				removeCutLayerSetting(settingName);
			}
		})) return;
		ICutterSetting cls = getCutLayerSetting(settingName);
		if(cls != null)
			removeCutLayerSetting(cls);
	}
	
	/**
	 * Saves before refreshing the proxies, using the same hand-off to the active delegate as the
	 * remove methods.
	 */
	private void activeSave(){
		if(activeDelegate.queueActiveMethod(new IActiveMessage() {			
			public void performAction() {				
				activeSave();
			}
		})) return;
		save();
		proxyManager.updateProxies();
	}

	/**
	 * Writes only when a cutter exists. A header string is written ahead of the XStream output of
	 * this object, which goes through CutLayerSettingManagerConverter. Failures are logged rather
	 * than thrown, and the writer is closed in every case.
	 */
	private void save(){
		if(cutter!=null){
			PrintWriter writer = null;
			try{
				writer = new PrintWriter(dataFile,AboutTab.A_B_C_D(""));					//$NON-NLS-1$
				writer.write(AboutTab.A_B_C_D(""));																																	//$NON-NLS-1$
				xstream.toXML(this, writer);
			}catch(Exception e){
				ErrorLog.getInstance().logError(e.getMessage());
			}finally{
				if(writer !=null) writer.close();
			}		
		}
	}

	/**
	 * Decoding builds a separate manager through the converter; only its list and default name are
	 * copied into this instance, so this object's proxies and delegate are kept. Any exception
	 * logs and falls back to loadDefaultValues.
	 */
	private void load(){
		if(dataFile != null && dataFile.exists()){
			InputStreamReader reader = null;
			FileInputStream stream = null;
			try{
				stream = new FileInputStream(dataFile);			
				reader = new InputStreamReader(stream,AboutTab.A_B_C_D(""));					//$NON-NLS-1$
				CutLayerSettingManager loadedManager = (CutLayerSettingManager)xstream.fromXML(reader);
				if(loadedManager!=null){
					// The copy keeps this instance from sharing the list object owned by the
					// decoded manager.
					cutLayerSettings = new LinkedList<ICutterSetting>(loadedManager.cutLayerSettings);
					defaultSetting = loadedManager.defaultSetting;
				}else{
					cutLayerSettings = new LinkedList<ICutterSetting>();
				}
			}catch(Exception e){
				ErrorLog.getInstance().logError(e.toString());	
				loadDefaultValues();
			}finally{
				if(stream != null) try{stream.close();}catch(IOException e){}
				if(reader != null) try{reader.close();}catch(IOException e){}
			}			
			proxyManager.updateProxies();
		}else{
			loadDefaultValues();
		}
	}
	
	/**
	 * Clears first, so a failed load never keeps a partly read list. A setting is added and saved
	 * only when the cutter can create one.
	 */
	private void loadDefaultValues(){
		cutLayerSettings.clear();
		if(cutter!=null){
			ICutterSetting cutLayerSetting = cutter.createCutLayerSetting();
			if(cutLayerSetting!= null){
				cutLayerSettings.add(cutLayerSetting);
				save();
			}
		}
	}
	

	/**
	 * Every request makes a new panel registered with proxyManager, so each later updateProxies
	 * call rebuilds all open panels.
	 */
	public JComponent createProxy(UIProperty pProperty,
			UIType pType) {
		return proxyManager.addProxy(new ManagementProxy());
	}

	private static String getString(String key){
		return CutProvider.getString(key);
	}
	
	/**
	 * Inner class so that unmarshal can read the enclosing manager's dataFile and cutter and give
	 * them to the new instance.
	 */
	private class CutLayerSettingManagerConverter implements Converter{
		
		public CutLayerSettingManagerConverter(){};
		
		@SuppressWarnings("unchecked")
		public void marshal(Object oSource, HierarchicalStreamWriter writer,
				MarshallingContext context) {
			// Each setting is written as a child node named after its runtime class. unmarshal
			// relies on that name to pick the type to decode.
			CutLayerSettingManager source = (CutLayerSettingManager)oSource;
			
			if(source.cutLayerSettings!=null){
				for(ICutterSetting cls : source.cutLayerSettings){
					writer.startNode(cls.getClass().getName());
					context.convertAnother(cls);
					writer.endNode();
				}
			}
			
			// The default name goes last as a node named after the String class, which unmarshal
			// tells apart from settings by the decoded type.
			if(source.defaultSetting != null){
				writer.startNode(defaultSetting.getClass().getName());
				context.convertAnother(defaultSetting);
				writer.endNode();
			}
		}

		public Object unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {		
			CutLayerSettingManager result = null;
			String defaultName = AboutTab.A_B_C_D("");	//$NON-NLS-1$
			
			Collection<ICutterSetting> list = new LinkedList<ICutterSetting>();
			
			try{
				// The root node name is taken as the class to create, so the manager is built
				// through its no-argument constructor and skips the cutter constructor's load.
				result = (CutLayerSettingManager)Class.forName(
						reader.getNodeName()).newInstance();
				result.dataFile = dataFile;
				result.cutter = cutter;
				while (reader.hasMoreChildren()) {					
					reader.moveDown();	
					Class type = Class.forName(reader.getNodeName());					
					Object readVal = context.convertAnother(result, type);					
					// Settings get initTransients so their transient state is rebuilt before use;
					// other decoded types that are not String are dropped.
					if(readVal instanceof ICutterSetting){
						ICutterSetting cls = (ICutterSetting)readVal;
						if(cls != null){
							cls.initTransients();
							list.add(cls);
						}
					}else if(readVal instanceof String){
						defaultName = (String)readVal;
					}
					reader.moveUp();
				}
			}catch(Exception e){
				// An error mid-stream is only logged, so the children decoded so far are still
				// added below.
				ErrorLog.getInstance().logError(e.getMessage());
			}
			
			// Adding through addCutLayerSetting drops duplicates, and because result.cutter is
			// set, each add also rewrites the data file.
			for(ICutterSetting cls : list){
				result.addCutLayerSetting(cls);
			}
			
			// Falls back to the first setting when the stored name matches nothing. For example, a
			// stored name "A" with settings "B" and "C" makes "B" the default. setDefaultSetting
			// then saves once more.
			ICutterSetting defaultSetting = result.getCutLayerSetting(defaultName);
			if (defaultSetting == null)
				defaultSetting = result.getCutLayerSettings().iterator().next();
			result.setDefaultSetting(defaultSetting);
			
			return result;
		}

		@SuppressWarnings("unchecked")
		public boolean canConvert(Class type) {
			return type != null && CutLayerSettingManager.class.equals(type); 
		}	
	}	
	
	/**
	 * Display wrapper for list entries; equals and the other calls forward to the wrapped setting,
	 * so it matches its base in the list's contains and remove.
	 */
	class DefaultCutLayerSetting implements ICutterSetting{
		ICutterSetting setting;
		
		public DefaultCutLayerSetting(ICutterSetting cls){
			setting = cls;
		}
		
		public String getName(){ return setting.getName(); }

		public void initTransients(){ setting.initTransients(); }

		public void setName(String name){ setting.setName(name); }
		
		public JComponent createProxy(UIProperty pProperty,
				UIType pType) {
			// The wrapped setting must also be an IVisualProxyProvider or this cast fails.
			return ((IVisualProxyProvider)setting).createProxy(
					pProperty, pType);
		}
		
		public boolean equals(Object o){
			return setting.equals(o);
		}
		
		public ICutterSetting getBase(){
			return setting;
		}
		
		/**
		 * Adds the localized marker text only for the entry whose wrapped setting equals the
		 * current default, found by name lookup.
		 */
		public String toString(){ 
			ICutterSetting defaultSetting = getDefaultCutLayerSetting();
			if(defaultSetting != null && defaultSetting.equals(setting)){
				return setting.toString() + AboutTab.A_B_C_D("") +
				CutLayerSettingManager.getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("");			//$NON-NLS-1$
			}else{
				return setting.toString(); 
			}
		}
	}
	
	/**
	 * Modal editor for one setting. With disposeOnAction off, accept does not close the window;
	 * validateName decides whether it closes.
	 */
	private class CutLayerSettingConfigDialog extends BasicDialog implements BasicDialog.DialogListener{
		private ICutterSetting cutLayerSetting;
		private boolean okClicked = false;
		
		public CutLayerSettingConfigDialog(ICutterSetting cls,Component parent,boolean readOnly){
			super(parent,true);
			cutLayerSetting = cls;
			
			// Read-only mode picks a different title and shows no cancel button.
			if(readOnly){
				this.setTitle(getString(AboutTab.A_B_C_D("")));	
			}else{
				this.setTitle(getString(AboutTab.A_B_C_D("")));				
			}
			
			this.setPosition(WindowPosition.CENTERWINDOW);
			this.setDisposeOnAction(false);
			this.setAcceptVisible(true);
			this.setAcceptText(getString(AboutTab.A_B_C_D("")));						
			this.setDefaultButton(0);
			this.setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
			if(!readOnly){
				this.setCancelVisible(true);
				this.setCancelText(getString(AboutTab.A_B_C_D("")));
			}
			this.setListener(this);

			JComponent compProxy = ((IVisualProxyProvider)cutLayerSetting).createProxy(
					ICutterSetting.CONFIGURATION_UI, UIType.UI_NORMAL);
			
			JPanel outterPanel = new JPanel();
			outterPanel.setBorder(
					BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),							
							BorderFactory.createEmptyBorder(10,10,10,10)));
			outterPanel.setOpaque(false);
			
			outterPanel.add(compProxy);
						
			this.setView(outterPanel);			
			// Narrow content is widened to 300 pixels, with 75 pixels of height added for the
			// title and buttons. For example, a preferred size of 250×200 gives a 300×275 dialog;
			// content 300 or wider keeps the default size.
			Dimension pd = outterPanel.getPreferredSize();
			if(pd.width < 300)
				this.setSize(new Dimension(300, pd.height+75));
			
		}

		public boolean okClicked(){
			return okClicked;
		}
		
		/**
		 * An empty name keeps the dialog open with a message. A name equal, ignoring case, to
		 * another setting known to the cutter also does, so "Fast" clashes with "fast". Otherwise
		 * the setting is added if new, saved through activeSave and the dialog closes.
		 */
		private void validateName(){
			String name = cutLayerSetting.getName();
			if(name.length() == 0){
				MessageDialog msg = new MessageDialog( 
						getString(AboutTab.A_B_C_D("")),	//$NON-NLS-1$
						AboutTab.A_B_C_D(""), 	//$NON-NLS-1$
						0);	
				msg.showDialog(true);
				return;
			}			
			Collection<ICutterSetting> settings = cutter.getCutLayerSettings();
			for(ICutterSetting compSel : settings){				
				if(compSel.getName().compareToIgnoreCase(name) == 0
						&& !cutLayerSetting.equals(compSel)){
					MessageDialog msg = new MessageDialog( 
							getString(AboutTab.A_B_C_D("")),	//$NON-NLS-1$
							AboutTab.A_B_C_D(""), 	//$NON-NLS-1$
							0,true);	
					msg.setVisible(true);
					return;
				}			
			}
			if(!cutLayerSettings.contains(cutLayerSetting)) cutLayerSettings.add(cutLayerSetting);
			activeSave();
			dispose();
		}
		
		public void accept(){
			// okClicked stays true when validation fails and the dialog stays open; only cancel
			// resets it.
			okClicked = true;	
			validateName();
		}
		public void cancel(){
			okClicked = false;
			dispose();		
		}
		
		public void help(){
			
		}		
	}
	
	/**
	 * Management panel: a list of wrapped settings with add, remove, set-default, configure and
	 * move buttons. It is built lazily on the first updateProxy and refilled on each later one.
	 */
	private class ManagementProxy extends JPanel implements IVisualProxy, ActionListener, ListSelectionListener{
		private boolean constructed = false;

		private JButton moveUpButton;
		private JButton moveDownButton;
		
		private JButton addCutLayerSettingButton;
		private JButton removeCutLayerSettingButton;
		private JButton configCutLayerSettingButton;
		private JButton setDefaultCutLayerSettingButton;
		
		private JList cutLayerSettingList;		
		private DefaultListModel listModel = new DefaultListModel();
		
		public ManagementProxy(){	
		}

		public JComponent getComponent() { return this; }
		
		/**
		 * Construction runs once, guarded by constructed. Each call then rebuilds the list model
		 * and the button states from cutLayerSettings.
		 */
		public void updateProxy(Object value){
			if(!constructed){
				this.setOpaque(false);
				this.setLayout(new StackedBorderLayout(5,5));
				
				cutLayerSettingList = new JList();
				cutLayerSettingList.setModel(listModel);
				
				JScrollPane listPane = new JScrollPane(cutLayerSettingList);
				// A double-click opens the config dialog for the selected entry, the same as the
				// configure button.
				cutLayerSettingList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() == 2) {
							configCutLayerSetting(
									ManagementProxy.this.cutLayerSettingList.getSelectedValue());
						}
					}
				});
				
				cutLayerSettingList.addListSelectionListener(this);
				
				moveUpButton = createButton(
						ImageUtil.createImageIcon(CutLayerSettingManager.class, 
								AboutTab.A_B_C_D("")),		//$NON-NLS-1$
						getString(AboutTab.A_B_C_D("")));	//$NON-NLS-1$
				moveUpButton.setEnabled(false);
				
				moveDownButton = createButton(
						ImageUtil.createImageIcon(CutLayerSettingManager.class, 
								AboutTab.A_B_C_D("")),		//$NON-NLS-1$
						getString(AboutTab.A_B_C_D("")));	//$NON-NLS-1$
				moveDownButton.setEnabled(false);
				
				addCutLayerSettingButton = createButton(
						getString(AboutTab.A_B_C_D("")),			//$NON-NLS-1$
						getString(AboutTab.A_B_C_D("")));			//$NON-NLS-1$
				
				removeCutLayerSettingButton = createButton(
						getString(AboutTab.A_B_C_D("")),		//$NON-NLS-1$
						getString(AboutTab.A_B_C_D("")));		//$NON-NLS-1$
				
				setDefaultCutLayerSettingButton = createButton(
						getString(AboutTab.A_B_C_D("")),		//$NON-NLS-1$
						getString(AboutTab.A_B_C_D("")));	//$NON-NLS-1$
								
				configCutLayerSettingButton = createButton(
						getString(AboutTab.A_B_C_D("")), 		//$NON-NLS-1$
						getString(AboutTab.A_B_C_D("")));	//$NON-NLS-1$
							
				JPanel moveButtons = new JPanel();
				moveButtons.setOpaque(false);
				moveButtons.setBorder(BorderFactory.createEmptyBorder());
				moveButtons.setLayout(new StackedBorderLayout(5,5));
				moveButtons.add(moveUpButton,AboutTab.A_B_C_D("")); //$NON-NLS-1$
				moveButtons.add(moveDownButton,AboutTab.A_B_C_D("")); //$NON-NLS-1$
				
				JPanel configButtons = new JPanel();
				configButtons.setOpaque(false);
				configButtons.setLayout(new BoxLayout(configButtons, BoxLayout.X_AXIS));
				
				configButtons.add(addCutLayerSettingButton);
				configButtons.add(Box.createHorizontalStrut(5));				
				configButtons.add(removeCutLayerSettingButton);				
				
				configButtons.add(Box.createHorizontalStrut(5));
				configButtons.add(setDefaultCutLayerSettingButton);
				
				configButtons.add(Box.createHorizontalStrut(5));
				configButtons.add(configCutLayerSettingButton);
				
				JPanel outter = new JPanel();
				outter.setOpaque(false);
				outter.setLayout(new StackedBorderLayout(5,5));
				outter.add(listPane);
				outter.add(configButtons, AboutTab.A_B_C_D(""));	//$NON-NLS-1$
												
				this.add(outter);				
				this.add(moveButtons, AboutTab.A_B_C_D(""));	//$NON-NLS-1$
				
				constructed = true;
			}			
			loadSettings();
			updateSelectionButtons();
		}
		
		/**
		 * Model indexes follow cutLayerSettings order, which the move handlers rely on to map a
		 * list index back to the backing list. The previous selection index is restored by
		 * position, not by identity.
		 */
		public void loadSettings(){
			int selectedIndex = cutLayerSettingList.getSelectedIndex();
			listModel.clear();
			for (ICutterSetting cls : cutLayerSettings){		
				// the reason for this shell is to handle any naming of the
				// default setting
				listModel.addElement(new DefaultCutLayerSetting(cls));
			}
			if (selectedIndex != -1) {
				cutLayerSettingList.setSelectedIndex(selectedIndex);
			}
		}
		
		/**
		 * Text buttons are not focusable and report to this panel's actionPerformed.
		 */
		private JButton createButton(String txt, String ttip) {
			JButton button = new JButton(txt);
			button.setFocusable(false);
			button.setToolTipText(ttip);
			button.setOpaque(false);
			button.addActionListener(this);
			return button;
		}

		/**
		 * Icon buttons draw only the icon, with no border, fill or margin.
		 */
		private JButton createButton(ImageIcon i, String ttip) {
			JButton button = new JButton(i);
			button.setFocusable(false);
			button.setToolTipText(ttip);
			button.setOpaque(false);
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.addActionListener(this);
			return button;
		}		
		
		/**
		 * A String selection opens read-only and an ICutterSetting opens editable; other values
		 * open nothing and return false. Accept triggers a save and returns true. Otherwise load()
		 * rereads the file so edits made in the dialog are dropped.
		 */
		private boolean configCutLayerSetting(Object selection) {
			CutLayerSettingConfigDialog dlg = null;
			if(selection instanceof String){
				ICutterSetting cls = getCutLayerSetting((String)selection);
				dlg = new CutLayerSettingConfigDialog(
						cls, this, true);
			}else if(selection instanceof ICutterSetting){
				ICutterSetting cls = (ICutterSetting) selection;
				dlg = new CutLayerSettingConfigDialog(
						cls, this, false);
			}
			if (dlg != null) {
				dlg.showDialog(true);
				if (dlg.okClicked()) {					
					activeSave();
					return true;
				}
				// not accepted: re-load from disk to drop any edits
				load();
			}
			return false;
		}
		
		/**
		 * Move buttons need at least two entries and a neighbour in that direction. For example,
		 * with three entries, index 0 enables only down, index 2 only up and index 1 both.
		 */
		private void updateSelectionButtons(){
			if (!cutLayerSettings.isEmpty() && !cutLayerSettingList.isSelectionEmpty()) {
				configCutLayerSettingButton.setEnabled(true);
				removeCutLayerSettingButton.setEnabled(true);
				setDefaultCutLayerSettingButton.setEnabled(true);
				int size = cutLayerSettingList.getModel().getSize();
				int selectedIndex = cutLayerSettingList.getSelectedIndex();				
				moveUpButton.setEnabled(selectedIndex > 0 && size > 1);				
				moveDownButton.setEnabled(selectedIndex < size - 1 && size > 1);				
			} else {
				configCutLayerSettingButton.setEnabled(false);
				removeCutLayerSettingButton.setEnabled(false);
				setDefaultCutLayerSettingButton.setEnabled(false);
				addCutLayerSettingButton.requestFocus();
				
				moveUpButton.setEnabled(false);				
				moveDownButton.setEnabled(false);				
			}			
		}
		
		public void actionPerformed(ActionEvent e) {		
			if (e.getSource() == addCutLayerSettingButton) {
				// A fresh setting is shown editable. On accept, validateName has normally added it
				// already, so addCutLayerSetting skips it as a duplicate.
				ICutterSetting cls = cutter.createCutLayerSetting();
				if(configCutLayerSetting(cls)){
					addCutLayerSetting(cls);
				}
			}else if (e.getSource() == setDefaultCutLayerSettingButton){
				Object selection = cutLayerSettingList.getSelectedValue();
				if (selection != null && selection instanceof ICutterSetting){
					setDefaultSetting((ICutterSetting)selection);					
				}				
			}else if (e.getSource() == configCutLayerSettingButton){
				Object selection = cutLayerSettingList.getSelectedValue();
				if (selection != null){
					configCutLayerSetting(selection);
				}
			}else if(e.getSource() == removeCutLayerSettingButton){
				// All selected entries are collected first, so removal does not depend on the
				// changing selection. The confirm text differs for one entry and for several.
				Object[] selections = cutLayerSettingList.getSelectedValues();
				if(selections.length > 0){
					String msg;
					if(selections.length == 1){
						msg = getString(AboutTab.A_B_C_D(""));	//$NON-NLS-1$
					}else{
						msg = getString(AboutTab.A_B_C_D(""));		//$NON-NLS-1$
					}
					ConfirmDialog dialog = new ConfirmDialog(
							true,
							getString(AboutTab.A_B_C_D("")),	//$NON-NLS-1$
							msg,
							false);
					dialog.showDialog(true);
					if(dialog.yesPressed()){
						for(Object selection : selections){
							if(selection instanceof String){
								removeCutLayerSetting((String)selection);
							}else if(selection instanceof ICutterSetting){
								removeCutLayerSetting((ICutterSetting)selection);
							}
						}
					}
				}				
			}else if (e.getSource().equals(moveUpButton)) {
				int selectedIndex = cutLayerSettingList.getSelectedIndex();
				if (selectedIndex > 0) {
					// Moves the entry in the backing list, then rebuilds the model, selects the
					// new position and saves. For example, index 2 becomes index 1.
					ICutterSetting layer = cutLayerSettings.get(selectedIndex);
					cutLayerSettings.remove(selectedIndex);
					cutLayerSettings.add(selectedIndex - 1, layer);
					
					updateProxy(null);
					cutLayerSettingList.setSelectedIndex(selectedIndex - 1);
					save();
				}
			}else if (e.getSource().equals(moveDownButton)) {
				int selectedIndex = cutLayerSettingList.getSelectedIndex();
				// The -1 check matters here because -1 would pass the upper-bound test on its own.
				if (selectedIndex != -1 && selectedIndex < cutLayerSettingList
							.getModel().getSize() - 1) {
					ICutterSetting layer = cutLayerSettings.get(selectedIndex);
					cutLayerSettings.remove(selectedIndex);
					cutLayerSettings.add(selectedIndex + 1, layer);
						
					updateProxy(null);
					cutLayerSettingList.setSelectedIndex(selectedIndex + 1);
					save();
				}
			}
		}

		/**
		 * Any selection change re-evaluates which buttons are enabled.
		 */
		public void valueChanged(ListSelectionEvent e) {
			updateSelectionButtons();			
		}	
	}
	
}
