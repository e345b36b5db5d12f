package onyx.core.comm;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import onyx.core.admin.AboutTab;
import onyx.core.comm.RS232.RS232Port;
import onyx.core.cutter.ICutter;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;

/**
 * The PortManager handles configuration and general use of the ports
 * of a cutter.
 *
 * A pair of UIProperty constants are defined which are used
 * to present a configuration dialog for the user to choose a
 * port and modify its parameters; the second is used to present
 * a checkbox toggle for autocutting.
 */
@LanguageResourceKey("core/comm")
public class PortManager implements IVisualProxyProvider, ISubscriber
{
    public static final UIProperty CONFIGURATION_UI = new UIProperty(AboutTab.A_B_C_D(""));
    public static final UIProperty AUTOFORWARD_UI = new UIProperty(AboutTab.A_B_C_D(""));

    private static final String DATA_FILE = "";
    private IActiveObjectDelegate activeDelegate;

    /** holds any visual proxies created for the port/transport configuration */
    private VisualProxyManager proxyManager;

    /** contains the current port we're talking to */
    private IPort activePort;

    /**
     * if 'true' then all port types are allowed to be used,
     * otherwise only ports(types) in 'supportedTypes' are
     * allowed
     */
    private boolean allowAllPorts;

    /** a set of PortTypes supported for this port so the port can validate before use */
    private Collection<PortType> supportedTypes;

    /** contains the current ports we can talk to with some type of transport */
    private ArrayList<IPort> ports;
    
    /** identifies the active port type from the list above */
    private PortType activePortType;

    /** the cutter whose ports are managed by this object */
    private ICutter cutter;

    /** a settings file for our stuff */
    private File dataFile;

    /** The PShopID identifier of the current cutter */
    private String cutterPshopID;

    private XStream xstream = new XStream();

    private boolean autoCutEnabled;

    /**
     * allow some creation of the manager without having
     * a connection to a specific cutter, in order to
     * add listeners and such
     */
    private PortManager()
    {
	xstream.alias(AboutTab.A_B_C_D(""), PortManager.class);
	xstream.alias(AboutTab.A_B_C_D(""), FilePort.class);
	xstream.alias(AboutTab.A_B_C_D(""), FolderPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), LPTPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), RS232Port.class);
	xstream.alias(AboutTab.A_B_C_D(""), TCPIPPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), USBPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), RemoteLPTPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), RemoteRS232Port.class);
	xstream.alias(AboutTab.A_B_C_D(""), RemoteUSBPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), MemoryPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), RolandUSBPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), GCCUSBPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), MimakiUSBPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), USBSummaPort.class);
	xstream.alias(AboutTab.A_B_C_D(""), MutohUSBPort.class);

	xstream.registerConverter( new PortManagerConverter() );

	proxyManager = new VisualProxyManager();
	activeDelegate = ActiveObjectDelegate.getActiveDelegate();
	ports = new ArrayList<IPort>();
	supportedTypes = new LinkedList<PortType>();
	allowAllPorts = false;
	autoCutEnabled = false;

	Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
    }

    /**
     * Constructor which initializes the manager and loads any saved
     * settings for the ports available on this cutter.
     *
     * @param cutter the cutter whose ports are managed by this object
     * @param supportedTypes a set of PortTypes which are supported by the specific target system
     */
    public PortManager(ICutter cutter, Collection<PortType> supportedTypes)
    {
	this();
	this.cutter = cutter;
	this.supportedTypes.addAll(supportedTypes);

	if (cutter != null)
	{
	    cutterPshopID = cutter.getCutterType().getPShopID();
	    dataFile = new File(cutter.getCutterSettingsRoot(), AboutTab.A_B_C_D(""));
	    load();
	}
	else
	{
	    loadDefaultSettings();
	}
    }

    /**
     * creates new port instances for all available/supported port
     * types and sets the default port state
     */
    private void loadDefaultSettings()
    {
	// clear any existing ports
	ports.clear();

	// attempt to add all available ports
	for (PortType type : PortType.getAllCurrentTypes())
	{
	    IPort port = null;

	    try
	    {
		port = IPort.Factory.getPort(type, cutterPshopID);
	    }
	    catch( NoClassDefFoundError ncdfe )
	    {
		// the port's library is missing; skip this port
	    }
	    catch( Exception e )
	    {
		e.printStackTrace();
	    }

	    if (port != null)
		ports.add(port);
	}

	// update the active port
	if (!ports.isEmpty())
	{
	    activePort = ports.get(0);
	    activePortType = activePort.type();
	}
	else
	{
	    activePort = null;
	    activePortType = null;
	}
	
	validateActivePort();

	// and save.
	save();
    }

    private void setAutoCutEnabled(final boolean enabled)
    {
	if (activeDelegate.queueActiveMethod(new IActiveMessage() {public void performAction(){setAutoCutEnabled(enabled);}}))
	    return;

	this.autoCutEnabled = enabled;
	this.proxyManager.updateProxies();
	save();
    }

    private void setAllowAllPorts(final boolean allowAllPorts)
    {
	if (activeDelegate.queueActiveMethod(new IActiveMessage() {
	    public void performAction(){setAllowAllPorts(allowAllPorts);}}))
	    return;

	this.allowAllPorts = allowAllPorts;
	validateActivePort();
	proxyManager.updateProxies();
	save();
    }

    /**
     * set the active port for this cutter
     *
     * @param port port to use
     */
    private void setActivePort(final IPort port)
    {
	if (activeDelegate.queueActiveMethod(new IActiveMessage() {public void performAction(){setActivePort(port);}}))
	    return;

	this.activePort = port;
	activePortType = activePort.type();
	validateActivePort();
	proxyManager.updateProxies();
	save();
    }

    /**
     * Retrieve pointer to currently active port
     * @return pointer to current port instance
     */
    public IPort getActivePort()
    {
	return this.activePort;
    }

    /**
     * make sure the active port type is one of those that are
     * allowed unless we're allowing them all
     */
    private void validateActivePort()
    {
	if (allowAllPorts)
	    return;

	if (activePortType == null)
	    return;

	if (supportedTypes.isEmpty())
	    return;

	for (PortType type : supportedTypes)
	{
	    if (type.toString().equals(activePortType.toString()))
		return;
	}

	activePortType = supportedTypes.iterator().next();
	for (IPort port : ports)
	{
	    if (port.type().equals(activePortType))
	    {
		activePort = port;
		break;
	    }
	}
    }

    /**
     * translate the port-specific translation keys to a localized
     * string
     *
     * @param portKey resource key localized to port-specific translations
     * @return localized string
     */
    public static String getString(String portKey)
    {
	return ResourceProvider.Factory.getInstance().getString(PortManager.class, portKey);
    }

    /* IVisualProxyProvider interface *****************************************/

    @Override
    public JComponent createProxy(UIProperty property, UIType type)
    {
	if (property == CONFIGURATION_UI)
	    return proxyManager.addProxy(new ConfigurationProxy());
	else if (property == AUTOFORWARD_UI)
	    return proxyManager.addProxy(new AutoforwardProxy());

	// don't understand, return empty
	return new JPanel();
    }

    /**
     * Performs a saving of the current port settings
     */
    private void activeSave()
    {
	if (activeDelegate.queueActiveMethod(new IActiveMessage() {public void performAction(){activeSave();}}))
	    return;

	save();
    }

    /**
     * handles saving this object and its port implementors
     * to an XML file
     */
    private void save()
    {
	if (cutter != null)
	{
	    PrintWriter pw = null;

	    try
	    {
		pw = new PrintWriter(dataFile, AboutTab.A_B_C_D(""));

		pw.write(AboutTab.A_B_C_D(""));
		
		// convert this instance's fields
		xstream.toXML(this, pw);
	    }
	    catch (Exception ex)
	    {
		ErrorLog.getInstance().logError(ex.getMessage());
	    }
	    finally
	    {
		if (pw != null)
		    pw.close();
	    }
	}
    }

    /**
     * Loads settings from the input file, and if there is not a
     * data file or one can't be loaded, sets up the defaults.
     */
    private void load()
    {
	if ((dataFile == null) || !dataFile.exists())
	{
	    loadDefaultSettings();
	    return;
	}

	InputStreamReader isr = null;
	FileInputStream fis = null;

	try
	{
	    fis = new FileInputStream(dataFile);
	    isr = new InputStreamReader(fis, AboutTab.A_B_C_D(""));

	    PortManager newInstance = (PortManager)xstream.fromXML(isr);

	    if (newInstance != null)
	    {
		allowAllPorts = newInstance.allowAllPorts;
		activePortType = newInstance.activePortType;
		autoCutEnabled = newInstance.autoCutEnabled;
		ports = new ArrayList<IPort>(newInstance.ports);
	    }
	    else
	    {
		// something didn't go right, just skip past it.
		ports = new ArrayList<IPort>();
	    }
	}
	catch (Exception e)
	{
	    ErrorLog.getInstance().logError(e.toString());
	    loadDefaultSettings();
	}
	finally
	{
	    // in case of an exception, cleanup here.
	    try
	    {
		if (fis != null)
		    fis.close();
	    }
	    catch (IOException ioe) {}

	    try
	    {
		if (isr != null)
		    isr.close();
	    }
	    catch (IOException ioe) {}
	}

	// inject the active port based on the port type from above.
	if ((activePortType != null) && (ports != null) && !ports.isEmpty())
	{
	    for (IPort p : ports)
	    {
		if (p.type().equals(activePortType))
		{
		    activePort = p;
		    break;
		}
	    }
	}

	// if we didn't find a port in the list, retrieve
	// the default from the type
	if ((null == activePort) && (null != activePortType))
	{
		activePort = IPort.Factory.getPort(activePortType, cutterPshopID);
	}

	validateActivePort();
    }

    @Override
    public void receiveMessage(Object sender, Message message)
    {
	if (message.type.equals(AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED))
	{
	    proxyManager.updateProxies();
	}
    }

    public boolean isAutoCutEnabled()
    {
	return autoCutEnabled;
    }

    public void disableAutoCut()
    {
	autoCutEnabled = false;
	proxyManager.updateProxies();
	activeSave();
    }

    private static class PortManagerConverter implements Converter
    {
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
	{
	    PortManager mgr = (PortManager)source;

	    // allow all ports flag
	    writer.startNode(AboutTab.A_B_C_D(""));
	    writer.setValue(String.valueOf(mgr.allowAllPorts));
	    writer.endNode();

	    // active port type
	    writer.startNode(AboutTab.A_B_C_D(""));
	    writer.setValue(mgr.activePortType.toString());
	    writer.endNode();

	    // autocut enable
	    writer.startNode(AboutTab.A_B_C_D(""));
	    writer.setValue(String.valueOf(mgr.autoCutEnabled));
	    writer.endNode();

	    // all of our ports
	    for (IPort instance : mgr.ports)
	    {
		writer.startNode(instance.getClass().getName());
		context.convertAnother(instance);
		writer.endNode();
	    }
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
	{
	    PortManager instance = new PortManager();

	    while (reader.hasMoreChildren())
	    {
		reader.moveDown();

		if (reader.getNodeName().equals(AboutTab.A_B_C_D("")))
		{
		    instance.allowAllPorts = Boolean.parseBoolean(reader.getValue());
		}
		else if (reader.getNodeName().equals(AboutTab.A_B_C_D("")))
		{
		    instance.activePortType = PortType.valueOf(reader.getValue());
		}
		else if (reader.getNodeName().equals(AboutTab.A_B_C_D("")))
		{
		    instance.autoCutEnabled = Boolean.parseBoolean(reader.getValue());
		}
		else
		{
		    try
		    {
			IPort p = (IPort)(context.convertAnother(instance, Class.forName(reader.getNodeName())));

			if (p != null)
			{
			    p.initTransients();
			    instance.ports.add(p);
			}
		    }
		    catch (ClassNotFoundException e)
		    {
			// class not found -- indicates an invalid port node from an xml file
			ErrorLog.getInstance().logError(e.getMessage());
		    }
		}
		reader.moveUp();
	    }

	    return instance;
	}

	public boolean canConvert(Class type)
	{
	    return ((type != null) && type.equals(PortManager.class));
	}
    }

    /**
     * Displays the port selection and configuration UI.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener
    {
	private JComboBox portsCombo;
	private JButton options;
	private JCheckBox showAllPortsCheckBox;

	private boolean updatingPorts;

	public ConfigurationProxy()
	{
	    updatingPorts = false;

	    setOpaque(false);
	    setLayout(new StackedBorderLayout(10, 0));

	    // create the port selection combo box
	    portsCombo = new JComboBox(ports.toArray());
	    portsCombo.setToolTipText(getString(AboutTab.A_B_C_D("")));
	    portsCombo.setSelectedItem(activePortType);

	    // give the combo box a couple extra pixels to show
	    // a fully-selected port name
	    Dimension size = portsCombo.getPreferredSize();
	    size.width += 15;
	    portsCombo.setPreferredSize(size);

	    // listen for user port selection
	    portsCombo.addActionListener(this);

	    options = new JButton(getString(AboutTab.A_B_C_D("")));
	    options.addActionListener(this);
	    options.setToolTipText(getString(AboutTab.A_B_C_D("")));

	    showAllPortsCheckBox = new JCheckBox(getString(AboutTab.A_B_C_D("")));
	    showAllPortsCheckBox.addActionListener(this);
	    showAllPortsCheckBox.setToolTipText(getString(AboutTab.A_B_C_D("")));

	    add(portsCombo, AboutTab.A_B_C_D(""));
	    add(options, AboutTab.A_B_C_D(""));
	    add(Box.createVerticalStrut(5), AboutTab.A_B_C_D(""));
	    add(showAllPortsCheckBox, AboutTab.A_B_C_D(""));
	}

	@Override
	public JComponent getComponent()
	{
	    return this;
	}

	@Override
	public void updateProxy(Object object)
	{
	    updatingPorts = true;

	    showAllPortsCheckBox.setSelected(allowAllPorts);

	    portsCombo.removeAllItems();

	    for (IPort p : ports)
	    {
		// filter out the ports that aren't supported as
		// defined by the showAll flag
		if (allowAllPorts || supportedTypes.contains(p.type()))
		{
		    portsCombo.addItem(p);
		}
	    }

	    portsCombo.setSelectedItem(activePort);

	    updatingPorts = false;
	}

	@Override
	public void actionPerformed(ActionEvent aevt)
	{
	    if ((aevt.getSource() == portsCombo) && !updatingPorts)
	    {
		IPort port = (IPort)portsCombo.getSelectedItem();
		if (port != null)
		    setActivePort(port);
	    }
	    else if (aevt.getSource() == options)
	    {
		PortConfigDialog dlg = new PortConfigDialog(this);

		dlg.showDialog(true);
	    }
	    else if ((aevt.getSource() == showAllPortsCheckBox) && !updatingPorts)
	    {
		setAllowAllPorts(showAllPortsCheckBox.isSelected());
	    }
	}

	private class PortConfigDialog extends BasicDialog implements BasicDialog.DialogListener
	{
	    public PortConfigDialog(Component parent)
	    {
		super(parent, true);

		setTitle(PortManager.getString(AboutTab.A_B_C_D("")));
		setAcceptVisible(true);
		setAcceptText(PortManager.getString(AboutTab.A_B_C_D("")));
		setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
		setDefaultButton(0);
		setListener(this);

		IVisualProxyProvider provider = (IPort)portsCombo.getSelectedItem();

		// add an inset so the bare proxy has some boundary space from the etch below
		JPanel outerBorder = new JPanel();
		outerBorder.setLayout(new BoxLayout(outerBorder, BoxLayout.Y_AXIS));
		outerBorder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
			BorderFactory.createEmptyBorder(10, 10, 10, 10)));

		// ask the current port type for a bare port configuration
		// component and set put it in an outer panel for a little
		// separation.

		JComponent proxy = provider.createProxy(IPort.EDITABLE_UI, UIType.UI_NORMAL);
		proxy.setAlignmentX(0.5f);
		outerBorder.add(proxy);

		// set the inner border panel as the view
		JPanel newView = new JPanel();
		newView.setLayout(new BoxLayout(newView, BoxLayout.Y_AXIS));
		newView.setBorder(null);
		newView.add(outerBorder);
		this.setView(newView);
	    }

	    public void accept()
	    {
		// save the port settings to this cutter's port file.
		activeSave();
		dispose();
	    }

	    public void cancel() {}

	    public void help() {}
	}
    }

    private class AutoforwardProxy extends JPanel implements IVisualProxy, ActionListener
    {
	private JCheckBox autoCutCheckBox;

	public AutoforwardProxy()
	{
	    setOpaque(false);
	    setLayout(new StackedBorderLayout(5, 0));

	    autoCutCheckBox = new JCheckBox();
	    autoCutCheckBox.setText(PortManager.getString(AboutTab.A_B_C_D("")));
	    autoCutCheckBox.setAlignmentX(Component.CENTER_ALIGNMENT);
	    autoCutCheckBox.addActionListener(this);
	    add(autoCutCheckBox, AboutTab.A_B_C_D(""));
	}

	@Override
	public JComponent getComponent()
	{
	    return this;
	}

	@Override
	public void updateProxy(Object object)
	{
	    autoCutCheckBox.setSelected(autoCutEnabled);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	    if (e.getSource() == autoCutCheckBox)
	    {
		setAutoCutEnabled(autoCutCheckBox.isSelected());
	    }

	}
    }
}
