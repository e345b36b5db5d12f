/*
 * Keeps one shared registry of cutter types, found as plugins, and lets the user list, add,
 * configure and delete cutters through Swing dialogs. Building the singleton decides from the
 * security provider whether cutting is enabled, and only then scans the plugin directory,
 * activates each cutter-type extension and gives it the settings store. Management panels made by
 * createProxy are registered with a VisualProxyManager; adding or deleting a cutter changes the
 * owning type and then calls updateProxies so the panels can reload their lists. Add and delete
 * first offer themselves to the active-object delegate, so the actual change may run later in a
 * replayed call.
 */
package onyx.core.cutter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions.CutterSupport;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.security.OnyxSecurityManager.Application;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Jdk14Logger;
import org.java.plugin.ObjectFactory;
import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.ExtensionPoint;
import org.java.plugin.registry.PluginDescriptor;
import org.java.plugin.standard.StandardPluginLocation;

@LanguageResourceKey("core/cutter")
public class CutProvider implements IVisualProxyProvider
{

	/**
	 * Lazily created singleton; all reads and writes go through the synchronized static
	 * getInstance, which locks the class.
	 */
	@GuardedBy("CutProvider.class") private static CutProvider instance;

	/**
	 * Management panel: a list of every cutter with add, remove and configure buttons; updateProxy
	 * rebuilds the list from the outer provider's cutter types.
	 */
	private class CutterManagementProxy implements IVisualProxy, ActionListener
	{
		private JPanel panel;
		private JButton addCutterButton, removeCutterButton, configCutterButton;

		private JList cutterList;
		/**
		 * Holds one CutterListEntry per cutter, so each row keeps both the cutter and the type
		 * needed to delete it.
		 */
		private DefaultListModel listModel = new DefaultListModel();

		public CutterManagementProxy()
		{
			initializeUI();
		}

		public void initializeUI()
		{
			panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setAlignmentY(Component.TOP_ALIGNMENT);

			cutterList = new JList();
			cutterList.setModel(listModel);
			JScrollPane scrollPane = new JScrollPane(cutterList);

			// Listen to cutter selection changes
			ListSelectionListener listSelectionListener = new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Skip intermediate events while a drag selection is still changing; buttons
					// are updated once the selection settles.
					if (e.getValueIsAdjusting())
					{
						return;
					}

					ListSelectionModel listSelectionModel = (ListSelectionModel) e.getSource();
					boolean selected = !listSelectionModel.isSelectionEmpty();
					// Remove works on any non-empty selection, but configure needs exactly one
					// row, e.g. three selected rows enable remove and disable configure.
					boolean singleSelected = cutterList.getSelectedValues().length <= 1 && !listSelectionModel.isSelectionEmpty();

					// Buttons are enabled only when a cutter is selected
					removeCutterButton.setEnabled(selected);
					configCutterButton.setEnabled(singleSelected);
				}
			};
			cutterList.getSelectionModel().addListSelectionListener(listSelectionListener);

			MouseAdapter mouseListener = new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						// The selection may be empty or not an entry; configCutter's instanceof
						// check ignores a null value in that case.
						configCutter(cutterList.getSelectedValue());
					}
				}
			};
			cutterList.addMouseListener(mouseListener);

			addCutterButton = new JButton(getString(AboutTab.A_B_C_D("")));
			addCutterButton.setAlignmentX(0.5f);
			addCutterButton.setToolTipText(getString(AboutTab.A_B_C_D("")));
			addCutterButton.setOpaque(false);
			addCutterButton.addActionListener(this);
			addCutterButton.setFocusable(false);
			// enableCutting is set in the outer constructor, which has finished before any proxy
			// is built, so the flag is final by now.
			if(!enableCutting)
				addCutterButton.setEnabled(false);

			removeCutterButton = new JButton(getString(AboutTab.A_B_C_D("")));
			removeCutterButton.setAlignmentX(0.5f);
			removeCutterButton.setToolTipText(getString(AboutTab.A_B_C_D("")));
			removeCutterButton.setOpaque(false);
			removeCutterButton.addActionListener(this);
			// Starts disabled until the selection listener sees a row selected.
			removeCutterButton.setEnabled(false);
			removeCutterButton.setFocusable(false);
			if(!enableCutting)
				removeCutterButton.setEnabled(false);

			configCutterButton = new JButton(getString(AboutTab.A_B_C_D("")));
			configCutterButton.setAlignmentX(0.5f);
			configCutterButton.setToolTipText(getString(AboutTab.A_B_C_D("")));
			configCutterButton.setOpaque(false);
			configCutterButton.addActionListener(this);
			configCutterButton.setEnabled(false);
			configCutterButton.setFocusable(false);

			JPanel buttonPanel = new JPanel();
			buttonPanel.setOpaque(false);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.setAlignmentX(0.5f);

			buttonPanel.add(addCutterButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(removeCutterButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(configCutterButton);

			panel.add(scrollPane);
			panel.add(Box.createVerticalStrut(5));
			panel.add(buttonPanel);
			panel.add(Box.createVerticalStrut(5));

		}

		public JComponent getComponent()
		{
			return panel;
		}

		/**
		 * The argument is ignored; every call clears the model and refills it from all types, so
		 * rows always match the current cutter instances.
		 */
		public void updateProxy(Object o)
		{
			listModel.clear();
			for (ICutterType cutterType : getAllCutterTypes())
			{
				for (ICutter cutter : cutterType.getCutterInstances())
				{
					listModel.addElement(new CutterListEntry(cutter, cutterType));
				}
			}
		}

		/**
		 * List row pairing a cutter with its type; toString supplies the text the JList shows.
		 */
		private class CutterListEntry
		{
			public ICutter cutter;
			public ICutterType cutterType;

			public CutterListEntry(ICutter cutter, ICutterType cutterType)
			{
				this.cutter = cutter;
				this.cutterType = cutterType;
			}

			public String toString()
			{
				return cutter.getDescription();
			}
		}

		/**
		 * Opens the cutter's own configuration view in a modal dialog; anything other than a list
		 * entry, including null, is ignored.
		 */
		private void configCutter(Object item)
		{
			if (item instanceof CutterListEntry)
			{
				ICutter cutter = ((CutterListEntry) item).cutter;
				CutterConfigDialog configDialog = new CutterConfigDialog(cutter, panel);
				configDialog.showDialog(true);
			}
		}

		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == addCutterButton)
			{
				AddCutterDialog addCutterDialog = new AddCutterDialog(panel, true);
				addCutterDialog.showDialog(true);
			}
			else if (e.getSource() == configCutterButton)
			{
				CutterListEntry selectedItem = (CutterListEntry) cutterList.getSelectedValue();
				configCutter(selectedItem);
			}
			else if (e.getSource() == removeCutterButton)
			{
				// The selection is copied into its own list before the confirmation dialog, so the
				// deletion loop works on this fixed set of entries.
				LinkedList<CutterListEntry> selectedCutters = new LinkedList<CutterListEntry>();
				Object[] selectedValues = cutterList.getSelectedValues();
				
				// Add all selected cutters to a list for deletion later
				for (Object selectedValue : selectedValues){
					selectedCutters.add((CutterListEntry)selectedValue);
				}

				if (selectedValues.length > 0)
				{
					String questionMessage = "";
					// One selected cutter gets a singular question and two or more get a plural
					// one.
					if (selectedValues.length == 1){
						questionMessage = getString(AboutTab.A_B_C_D(""));
					}else{
						questionMessage = getString(AboutTab.A_B_C_D(""));
					}

					ConfirmDialog deleteConfirmationDialog = new ConfirmDialog(true, getString(AboutTab.A_B_C_D("")), questionMessage, false);
					deleteConfirmationDialog.showDialog(true);

					// Delete all cutters if user accepts
					if (deleteConfirmationDialog.yesPressed()){
						for (CutterListEntry cutterEntry : selectedCutters){
								// Each deletion goes through deleteCutter, which may queue itself
								// on the active-object delegate instead of running at once.
								deleteCutter(cutterEntry.cutter, cutterEntry.cutterType);
						}
					}
				}
			}
		}
	}

	/**
	 * Modal dialog wrapping the configuration proxy that the cutter itself provides; the cutter
	 * must also implement IVisualProxyProvider or the cast below fails.
	 */
	private static class CutterConfigDialog extends BasicDialog implements BasicDialog.DialogListener
	{

		private Component view;

		public CutterConfigDialog(ICutter cutter, Component parent)
		{
			super(parent, true);

			if (cutter == null)
			{
				// With a null cutter the constructor stops here, before the title, buttons and
				// view are set up.
				return;
			}

			setTitle(cutter.getDescription());

			this.setAcceptVisible(true);
			this.setAcceptText(getString(AboutTab.A_B_C_D("")));
			this.setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
			this.setDefaultButton(0);
			this.setPosition(WindowPosition.CENTERWINDOW);

			this.setListener(this);

			// The cutter builds its own configuration UI; this dialog only frames it.
			view = ((IVisualProxyProvider) cutter).createProxy(ICutter.CONFIGURATION_UI, UIType.UI_NORMAL);

			initializeUI();
		}

		public void initializeUI()
		{
			JPanel main = new JPanel();

			main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			main.setOpaque(false);
			main.add(view);			

			JPanel center = new JPanel();
			center.setBorder(null);
			center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
			center.add(main);

			this.setView(center);
		}

		public void cancel()
		{

		}

		public void help()
		{

		}

		public void accept()
		{
			// Accepting publishes a CutListChangedMessage through the Messenger before disposing,
			// so other listeners can react to edited settings.
			Messenger.publish(this, new CutListChangedMessage());
			this.dispose();
		}
	}

	/**
	 * Dialog for creating a cutter: the user picks a cutter type and a description that must be
	 * non-empty and not used by any existing cutter.
	 */
	private class AddCutterDialog extends BasicDialog implements BasicDialog.DialogListener
	{

		private JPanel mainView;

		private JComboBox cutterTypeCombo;

		private JTextField descriptionField;

		public AddCutterDialog(Component parent, boolean containingFrame)
		{
			super(parent, containingFrame);

			initializeUI();
			this.setView(mainView);
			this.setAcceptVisible(true);
			this.setCancelVisible(true);
			this.setListener(this);
			this.setDefaultButton(0);
			// The dialog is not closed automatically on a button press, so accept can stay open
			// after a validation error; accept and cancel dispose it themselves.
			this.setDisposeOnAction(false);
			this.setTitle(getString(AboutTab.A_B_C_D("")));
		}

		private void initializeUI()
		{
			this.setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
			mainView = new JPanel();
			mainView.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			mainView.setLayout(new StackedBorderLayout(5, 10));

			JLabel descriptionLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
			JLabel modelLabel = new JLabel(getString(AboutTab.A_B_C_D("")));

			descriptionField = new JTextField();

			// TreeSet sorts the types by model name through compareTo; two types with the same
			// model name collapse into one entry.
			TreeSet<CutterTypeListEntry> cutterTypes = new TreeSet<CutterTypeListEntry>();
			for (ICutterType cutterType : getAllCutterTypes())
			{
				cutterTypes.add(new CutterTypeListEntry(cutterType));
			}

			DefaultComboBoxModel model = new DefaultComboBoxModel(cutterTypes.toArray());

			cutterTypeCombo = new JComboBox(model);
			// Runs the combo handler once by hand, before the listener is attached, so the
			// description field is filled for the initially selected type.
			this.actionPerformed(new ActionEvent(cutterTypeCombo, 0, null));
			cutterTypeCombo.addActionListener(this);

			JPanel panel = new JPanel();
			panel.setLayout(new SpringLayout());

			panel.add(modelLabel);
			panel.add(cutterTypeCombo);
			panel.add(descriptionLabel);
			panel.add(descriptionField);

			SpringUtilities.makeCompactGrid(panel, 2, 2, 0, 0, 5, 5);

			JTextArea infoArea = new JTextArea(getString(AboutTab.A_B_C_D("")));
			infoArea.setEditable(false);
			infoArea.setLineWrap(true);
			infoArea.setWrapStyleWord(true);
			infoArea.setOpaque(false);
			infoArea.setFont((new JLabel()).getFont());
			infoArea.setFocusable(false);

			// The extra information text is shown only when no cutter exists yet.
			if (getCutterCount() == 0)
			{
				mainView.add(infoArea, AboutTab.A_B_C_D(""));
			}
			mainView.add(panel, AboutTab.A_B_C_D(""));

			pack();
		}

		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == cutterTypeCombo)
			{
				// With no selected type, a fixed fallback text is used as the base name instead of
				// a model name.
				String description = (cutterTypeCombo.getSelectedItem() == null) ? AboutTab.A_B_C_D("") : cutterTypeCombo.getSelectedItem()
						.toString();

				Collection<ICutter> cutters = getAllCutters();

				ArrayList<String> descriptions = new ArrayList<String>();
				for (ICutter cutter : cutters)
				{
					descriptions.add(cutter.getDescription());
				}

				String name = description;
				int suffix = 0;
				// Appends the first free number, e.g. model name "Alpha" with cutters "Alpha" and
				// "Alpha 1" already present gives "Alpha 2"; if "Alpha" is free it is used as is.
				while (descriptions.contains(name))
				{
					++suffix;
					name = description + ' ' + suffix;
				}

				descriptionField.setText(name);
				// Selecting the proposed name lets the user replace it by typing.
				descriptionField.selectAll();
			}
			else{
				// Events from other sources go to BasicDialog's own handling.
				super.actionPerformed(e);
			}
		}

		public void cancel()
		{
			this.dispose();
		}

		public void help()
		{

		}

		public void accept()
		{
			CutterTypeListEntry selectedItem = (CutterTypeListEntry) cutterTypeCombo.getSelectedItem();

			String description = descriptionField.getText();

			// Don't allow blank cutter descriptions
			if (description.length() <= 0)
			{
				new MessageDialog(getString(AboutTab.A_B_C_D("")), getString(AboutTab.A_B_C_D("")),
						2).showDialog(true);
				return;
			}

			// Don't allow cutter descriptions to be reused
			Collection<ICutter> cutters = getAllCutters();
			for (ICutter cutter : cutters)
			{
				// The comparison is exact and case-sensitive, matching the check used when names
				// are proposed.
				if (cutter.getDescription().equals(description))
				{
					new MessageDialog(getString(AboutTab.A_B_C_D("")), getString(AboutTab.A_B_C_D("")),
							2).showDialog(true);
							return;
				}
			}

			addCutter(description, selectedItem.cutterType);

			this.dispose();
		}

		/**
		 * Combo entry wrapping a cutter type; it shows and sorts by model name.
		 */
		private class CutterTypeListEntry implements Comparable<CutterTypeListEntry>
		{

			public ICutterType cutterType;

			public CutterTypeListEntry(ICutterType cutterType)
			{
				this.cutterType = cutterType;
			}

			public String toString()
			{
				return cutterType.getModelName();
			}

			public int compareTo(CutterTypeListEntry item)
			{
				return cutterType.getModelName().compareTo(item.cutterType.getModelName());
			}

		}
	}

	/**
	 * Property that createProxy compares by identity to decide when to build a management panel.
	 */
	public final static UIProperty MANAGEMENT_UI = new UIProperty(AboutTab.A_B_C_D(""));
	
	public final static String CUTTER_SETTINGS ="";
	public final static String CUTTER_SETTINGS_FILE = "";

	/**
	 * Settings location passed to each cutter type through useSettings after it is loaded.
	 */
	private File store;

	/**
	 * Loaded cutter types in plugin order; empty when cutting is disabled or no plugin loaded.
	 * excludeFlatbeds replaces this list with a new one.
	 */
	private LinkedList<ICutterType> cutterTypes;

	/**
	 * Delegate that addCutter and deleteCutter offer themselves to before doing any work.
	 */
	private IActiveObjectDelegate activeDelegate;

	/**
	 * Tracks every management panel created by createProxy so that one updateProxies call
	 * refreshes them all.
	 */
	private VisualProxyManager proxyManager;
	
	/**
	 * Read by the management panel buttons and checked again by addCutter and deleteCutter before
	 * changing anything.
	 */
	private boolean enableCutting = false;

	
	private CutProvider()
	{
		store = new File(OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D(""));
		// The delegate is fetched once at construction and kept for every later add and delete.
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();

		proxyManager = new VisualProxyManager();
		cutterTypes = new LinkedList<ICutterType>();
		
		// Because && binds tighter than ||, this reads as: in the layout application the cut
		// layout feature must be supported; in any other application at least one of the three
		// cutter support kinds must be.
		enableCutting = OnyxSecurityManager.getApplication().equals(Application.LAYOUT) && OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT)
		|| !OnyxSecurityManager.getApplication().equals(Application.LAYOUT) && (
				OnyxSecurityManager.getProvider().isCutterSupported(CutterSupport.CUTTERSUPPORT_CONTOUR_CUTTER)
				|| OnyxSecurityManager.getProvider().isCutterSupported(CutterSupport.CUTTERSUPPORT_ICUT)
				|| OnyxSecurityManager.getProvider().isCutterSupported(CutterSupport.CUTTERSUPPORT_PRINT_CUT));
		
		// The cut server application always enables cutting, whatever the checks above returned.
		if(OnyxSecurityManager.getApplication().equals(Application.CUTSERVER))
		{
			enableCutting = true;
		} 
			
		// With cutting disabled, no plugins are scanned and the type list stays empty.
		if(enableCutting){
			findCutterTypes();
		}
		
					
	}

	/**
	 * Synchronized so that concurrent first calls build only one provider; any RuntimeException
	 * from plugin loading in the constructor reaches the caller here.
	 */
	public static synchronized CutProvider getInstance()
	{
		if (instance == null)
		{
			instance = new CutProvider();
		}
		return instance;
		
	}

	/**
	 * Resolves the plugin directory, quiets plugin-framework logging, publishes every matching
	 * plugin file, then activates each plugin connected to the cutter-type extension point and
	 * instantiates the class it names.
	 */
	private void findCutterTypes()
	{
		String pluginsLocation = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
		
		File pluginStorageDirectory;
		
		// If plugin location is specified, use it. Otherwise, use a default.
		if (pluginsLocation != null){
			pluginStorageDirectory = new File(pluginsLocation.concat(File.separator).concat(AboutTab.A_B_C_D("")));
		}else{
			pluginStorageDirectory = new File(OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D(""));
			ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + pluginStorageDirectory);
		}

		if (!pluginStorageDirectory.exists())
		{
			// mkdir creates only the last directory level and its result is not checked; a missing
			// directory then shows up below as a null or empty file listing.
			pluginStorageDirectory.mkdir();
		}


		// Hide debug messages from the plugin framework loggers
		if (!OnyxApp.debugMode())
		{
			Log l;
			l = LogFactory.getLog(AboutTab.A_B_C_D(""));
			if (l instanceof Jdk14Logger)
			{
				((Jdk14Logger) l).getLogger().setLevel(Level.SEVERE);
			}

			l = LogFactory.getLog(AboutTab.A_B_C_D(""));
			if (l instanceof Jdk14Logger)
			{
				((Jdk14Logger) l).getLogger().setLevel(Level.SEVERE);
			}

			l = LogFactory.getLog(AboutTab.A_B_C_D(""));
			if (l instanceof Jdk14Logger)
			{
				((Jdk14Logger) l).getLogger().setLevel(Level.SEVERE);
			}
		}

		PluginManager pluginManager = ObjectFactory.newInstance().createManager();

		/* Scan for plugins in cutter plugin directory */
		File[] pluginFiles = pluginStorageDirectory.listFiles(new PluginFilenameFilter());

		// listFiles returns null when the directory cannot be read; both that and an empty listing
		// log an error and leave the type list empty.
		if (pluginFiles == null || pluginFiles.length == 0)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
			return;
		}

		// Load plugins into the registry
		try
		{
			PluginManager.PluginLocation[] pluginLocations = new PluginManager.PluginLocation[pluginFiles.length];
			for (int i = 0; i < pluginFiles.length; i++)
			{
				pluginLocations[i] = StandardPluginLocation.create(pluginFiles[i]);
			}
			pluginManager.publishPlugins(pluginLocations);
		}
		catch (Exception e)
		{
			// A failure while publishing any plugin aborts the whole scan and is rethrown
			// unchecked, so it propagates out of the constructor.
			throw new RuntimeException(e);
		}

		// Get the extensions on the cutterType extension point
		PluginDescriptor core = pluginManager.getRegistry().getPluginDescriptor(AboutTab.A_B_C_D(""));
		ExtensionPoint cutterTypePoint = pluginManager.getRegistry().getExtensionPoint(core.getId(), AboutTab.A_B_C_D(""));
		Collection<Extension> cutterTypeExtensions = cutterTypePoint.getConnectedExtensions();

		// Load, activate, and connect each extension
		for (Extension cutterTypeExtension : cutterTypeExtensions)
		{
			PluginDescriptor cutterTypeDescriptor = cutterTypeExtension.getDeclaringPluginDescriptor();

			try
			{
				// A plugin that fails to activate is logged and skipped; the remaining extensions
				// are still processed.
				pluginManager.activatePlugin(cutterTypeDescriptor.getId());
			}
			catch (PluginLifecycleException e)
			{
				ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getMessage());
				e.printStackTrace();
				continue;
			}
			ClassLoader cloader = pluginManager.getPluginClassLoader(cutterTypeDescriptor);

			try
			{
				// The extension parameter gives the class name, loaded through the plugin's own
				// class loader so classes from the plugin's archive resolve.
				String cutterTypeModelName = cutterTypeExtension.getParameter(AboutTab.A_B_C_D("")).valueAsString();
				ICutterType cutterType = (ICutterType) cloader.loadClass(cutterTypeModelName).newInstance();
				// The type is added before useSettings runs, so if useSettings throws, the type
				// stays registered and only the error is logged.
				cutterTypes.add(cutterType);
				cutterType.useSettings(store);
			}
			catch (Exception e)
			{
				ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getMessage());
			}
		}
	}

	/**
	 * Despite the parameter name, the argument is compared against each type's model ID; returns
	 * the first match or null when none matches.
	 */
	public ICutterType getCutterType(String modelName)
	{
		for (ICutterType type : cutterTypes)
		{
			if (type.getModelID().equals(modelName))
			{
				return type;
			}
		}

		return null;
	}

	/**
	 * Returns the field itself, not a copy; a list obtained before excludeFlatbeds keeps the old
	 * contents.
	 */
	public Collection<ICutterType> getAllCutterTypes()
	{
		return cutterTypes;
	}

	/**
	 * Builds a new list on each call by concatenating every type's instances in type order.
	 */
	public Collection<ICutter> getAllCutters()
	{
		LinkedList<ICutter> allCutters = new LinkedList<ICutter>();
		for (ICutterType cutterType : cutterTypes)
		{
			allCutters.addAll(cutterType.getCutterInstances());
		}

		return allCutters;
	}

	public int getCutterCount()
	{
		return this.getAllCutters().size();
	}

	/**
	 * Collects each distinct ID once, in the order first met; e.g. three cutters whose types have
	 * IDs P, Q, P give [P, Q]. The ID comes from the cutter's own getCutterType.
	 */
	public Collection<String> getAllCutterPShopIDs()
	{
		Vector<String> pshopIDs = new Vector<String>();

		for (ICutter cutter : getAllCutters())
		{
			String pshopID = cutter.getCutterType().getPShopID();
			if (!pshopIDs.contains(pshopID))
			{
				pshopIDs.add(pshopID);
			}
		}
		return pshopIDs;
	}

	public void addCutter(Component parent)
	{
		AddCutterDialog addCutterDialog = new AddCutterDialog(parent, true);
		addCutterDialog.showDialog(true);
	}

	/**
	 * If the delegate accepts the message, this call returns and the same call is replayed later
	 * through performAction; the change is only made in a call for which queueActiveMethod returns
	 * false.
	 */
	protected void addCutter(final String description, final ICutterType cutterType)
	{
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				addCutter(description, cutterType);
			}
		}))
		{
			return;
		}

		// The enableCutting check is repeated here, so a disabled provider logs an error instead
		// of creating an instance even if called directly.
		if(enableCutting){
			cutterType.createCutterInstance(description);
			proxyManager.updateProxies();
		}
		else{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
		}
	}

	/**
	 * Follows the same queue-or-run pattern as addCutter; the cutter is removed from the given
	 * type, which is expected to own it.
	 */
	public void deleteCutter(final ICutter cutter, final ICutterType cutterType)
	{
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				deleteCutter(cutter, cutterType);
			}
		}))
		{
			return;
		}

		
		if(enableCutting){
			cutterType.deleteCutterInstance(cutter);
			proxyManager.updateProxies();
		}
		else{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
		}
	}

	public void configureCutter(ICutter cutter, Component parent)
	{
		CutterConfigDialog configDialog = new CutterConfigDialog(cutter, parent);
		configDialog.showDialog(true);
	}

	/**
	 * The folder name is the model name's hash code in hex, e.g. "A" has hash 65 and gives folder
	 * "41"; negative hashes give eight hex digits.
	 */
	public static File getDataStoreLocation(String modelName)
	{
		return new File(getCutterDataStore() + File.separator + Integer.toHexString(modelName.hashCode()));
	}

	private static String getCutterDataStore()
	{
		return OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D("");
	}

	/**
	 * Accepts names ending in the plugin suffix, compared in lower case so the suffix matches in
	 * any case, and rejects one specific file name.
	 */
	private static class PluginFilenameFilter implements FilenameFilter
	{
		public boolean accept(File dir, String name)
		{
			String filename = name.toLowerCase();
			return filename.endsWith(AboutTab.A_B_C_D("")) && !filename.equals(AboutTab.A_B_C_D(""));
		}
	}

	/**
	 * Looks up a localized string with this class as the resource context, which the nested
	 * dialogs and panel also use.
	 */
	public static String getString(String key)
	{
		return Factory.getInstance().getString(CutProvider.class, key);
	}
	
	
	
	public JComponent createProxy(UIProperty property, UIType uiType)
	{
		// Reference comparison: only the MANAGEMENT_UI instance itself yields a management panel,
		// registered with proxyManager; any other property gets an empty panel.
		if (property == MANAGEMENT_UI)
		{
			return proxyManager.addProxy(new CutterManagementProxy());
		}
		else
		{
			return new JPanel();
		}
	}
	
	/**
	 * Drops every type whose isFlatbed returns true and stores the rest in a new list; instances
	 * of the dropped types no longer appear in getAllCutters or the panels.
	 */
	public void excludeFlatbeds()
	{
		if(cutterTypes!=null)
		{
			LinkedList<ICutterType> result = new LinkedList<ICutterType>();
			for(ICutterType type : cutterTypes)
			{
				if(!type.isFlatbed())
				{
					result.add(type);
					
				}
			}
			cutterTypes = new LinkedList<ICutterType>(result);
		}				
	}

}
