/*
 * Keeps one cutter setting for an ICutter, plus the name of its default setting, and stores both
 * as XML under the cutter's settings root through XStream and a custom converter. The constructor
 * that takes a cutter builds the file path and loads it. When there is no file or reading fails, a
 * fresh setting from createCutterSetting is stored and saved. The converter writes the setting and
 * the default name as child nodes named by class name, and Class.forName resolves them when
 * reading. Each change calls updateProxies so the ManagementProxy panels refresh, and the
 * configuration dialog saves through the active-object delegate.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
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

public class CutterSettingManager implements IVisualProxyProvider
{
    /**
     * UI property key for the management panel; createProxy ignores the property it is given, so
     * the key does not change what is returned.
     */
    public static final UIProperty MANAGEMENT_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    private static final String DATA_FILE = "";

    /**
     * Tracks every proxy handed out by createProxy so updateProxies can refresh each one after a
     * load or a change.
     */
    private VisualProxyManager proxyManager;
    /**
     * Used by activeSave to queue the save as an active message; obtained once in the protected
     * constructor.
     */
    private IActiveObjectDelegate activeDelegate;
    private ICutter cutter;
    private ICutterSetting cutterSettings;
    /**
     * Target of save and source of load; stays null when no cutter was given, so neither method
     * touches disk.
     */
    private File dataFile;
    /**
     * Each manager has its own XStream, and the protected constructor registers the converter, so
     * instances of this class are written and read by CutterSettingManagerConverter.
     */
    private XStream xstream = new XStream();

    /**
     * Name taken from ICutterSetting.getName; the converter writes it next to the setting.
     */
    private String defaultSetting;

    /**
     * Sets up the converter, proxy manager and delegate but no cutter or file; unmarshal creates
     * instances through this no-argument constructor by reflection and then copies in dataFile and
     * cutter from the outer manager.
     */
    protected CutterSettingManager()
    {
        this.xstream.registerConverter(new CutterSettingManagerConverter());
        this.proxyManager = new VisualProxyManager();
        this.activeDelegate = ActiveObjectDelegate.getActiveDelegate();
    }

    public CutterSettingManager(ICutter cutter)
    {
        // Runs the shared setup first so xstream, proxyManager and activeDelegate exist before
        // load uses them.
        this();
        this.cutter = cutter;
        if (this.cutter != null)
        {
            dataFile = new File(cutter.getCutterSettingsRoot(),
                    AboutTab.A_B_C_D(""));
            // dataFile must be set before this call; load falls back to default values when the
            // file is absent.
            load();
        }
        else
        {
            // With a null cutter loadDefaultValues does nothing, so cutterSettings stays null.
            loadDefaultValues();
        }
    }

    public ICutterSetting getCutterSettings()
    {
        return cutterSettings;
    }

    /**
     * Only one setting is held, so settingName is not consulted and the same object as
     * getCutterSettings is returned.
     */
    public ICutterSetting getCutterSetting(String settingName)
    {
        return cutterSettings;
    }

    public ICutterSetting getDefaultCutterSetting()
    {
        return cutterSettings;
    }

    /**
     * A null argument keeps the current default name but still refreshes the proxies and writes
     * the file.
     */
    public void setDefaultSetting(ICutterSetting jobSetting)
    {
        if (jobSetting != null)
        {
            defaultSetting = jobSetting.getName();
        }

        this.proxyManager.updateProxies();
        this.save();
    }

    /**
     * Replaces the held setting, makes it the default by name, then refreshes the proxies and
     * saves.
     */
    private void addCutterSetting(ICutterSetting cutterSettings)
    {
        this.cutterSettings = cutterSettings;
        this.defaultSetting = cutterSettings.getName();
        this.proxyManager.updateProxies();
        this.save();
    }

    /**
     * Saves through the active object delegate; if the call was queued, the
     * save runs later from the queue.
     */
    private void activeSave()
    {
        // A false return means nothing was queued, so the save and the proxy refresh happen at
        // once on the calling thread.
        if (!this.activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                activeSave();
            }
        }))
        {
            this.save();
            this.proxyManager.updateProxies();
        }
    }

    private void save()
    {
        // Without a cutter there is no dataFile, so nothing is written.
        if (this.cutter != null)
        {
            PrintWriter out = null;

            try
            {
                // PrintWriter with a charset name creates or truncates the file; load must read
                // with the same charset.
                out = new PrintWriter(dataFile, AboutTab.A_B_C_D(""));
                // A fixed leading string goes before the XStream output.
                out.write(AboutTab.A_B_C_D(""));

                // Serializes the manager itself; the registered converter decides which fields
                // appear.
                this.xstream.toXML(this, out);
            }
            catch (Exception e)
            {
                // Failures are only logged, so callers never see an exception from saving.
                ErrorLog.getInstance().logError(e.getMessage());
            }
            finally
            {
                if (out != null)
                {
                    out.close();
                }
            }

        }
    }

    private void load()
    {
        // A missing file falls through to loadDefaultValues, which creates a fresh setting and
        // saves it.
        if (dataFile != null && dataFile.exists())
        {
            InputStreamReader isr = null;
            FileInputStream fis = null;

            try
            {
                fis = new FileInputStream(dataFile);
                isr = new InputStreamReader(fis, AboutTab.A_B_C_D(""));

                // fromXML runs the converter's unmarshal, which returns a separate manager; only
                // its setting and default name are copied into this one.
                CutterSettingManager instance =
                        (CutterSettingManager) this.xstream.fromXML(isr);
                if (instance != null)
                {
                    this.cutterSettings = instance.cutterSettings;
                    this.defaultSetting = instance.defaultSetting;
                }

            }
            catch (Exception e)
            {
                ErrorLog.getInstance().logError(e.toString());
                // Unreadable or invalid XML is replaced by default values, and the save inside
                // loadDefaultValues also overwrites the file.
                loadDefaultValues();
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        // Ignore
                    }
                }
                if (isr != null)
                {
                    try
                    {
                        isr.close();
                    }
                    catch (IOException e)
                    {
                        // Ignore
                    }
                }
            }

            // Refreshes the proxies after an existing file was read, whether or not parsing
            // succeeded.
            this.proxyManager.updateProxies();
            return;
        }
        loadDefaultValues();
    }

    /**
     * Acts only when there is a cutter; the new setting replaces cutterSettings while
     * defaultSetting is left as it was.
     */
    private void loadDefaultValues()
    {
        if (cutter != null)
        {
            this.cutterSettings = cutter.createCutterSetting();
            this.save();
        }
    }

    /**
     * Both arguments are ignored; each call registers a new ManagementProxy with proxyManager and
     * returns what addProxy gives back.
     */
    public JComponent createProxy(UIProperty type, UIType uiType)
    {

        return this.proxyManager.addProxy(new ManagementProxy());
    }

    @SuppressWarnings("unused")
    private class ManagementProxy extends JPanel implements IVisualProxy,
            ActionListener, ListSelectionListener
    {
        /**
         * Guards the one-time layout so later updateProxy calls only rerun loadSettings.
         */
        private boolean constructed = false;

        public ManagementProxy()
        {
        }

        public JComponent getComponent()
        {
            return this;
        }

        public void updateProxy(Object source)
        {
            if (!this.constructed)
            {
                this.setOpaque(false);

                this.setLayout(new StackedBorderLayout(5, 5));

                new MouseAdapter()
                {
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
                        if (e.getClickCount() == 2)
                        {
                        }
                    }
                };

                // The panel shows the configuration UI of the setting the cutter itself returns,
                // not the one held in cutterSettings.
                this.add(cutter.getCutterSetting().createProxy(
                        ICutterSetting.CONFIGURATION_UI, UIType.UI_NORMAL));

                this.constructed = true;
            }

            this.loadSettings();
        }

        public void loadSettings()
        {
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {

        }

        /**
         * A String is looked up by name and opened in copy mode with no cancel button; an
         * ICutterSetting opens with cancel; any other object opens nothing and returns false.
         */
        private boolean configCutterSetting(Object object)
        {
            CutterSettingConfigDialog dlg = null;
            if (object instanceof String)
            {
                ICutterSetting jobSetting =
                        getCutterSetting((String) object);
                dlg =
                        new CutterSettingConfigDialog(jobSetting, this, true);
            }
            else if (object instanceof ICutterSetting)
            {
                ICutterSetting cutSetting = (ICutterSetting) object;
                dlg =
                        new CutterSettingConfigDialog(cutSetting, this, false);
            }

            if (dlg != null)
            {
                dlg.showDialog(true);
                // On OK the manager is saved through activeSave; otherwise load replaces the held
                // setting with what is on disk.
                if (dlg.okClicked())
                {
                    activeSave();
                    return true;
                }
                else
                {
                    load();
                }
            }
            return false;
        }

        /**
         * Each change in list selection re-evaluates the selection buttons.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            this.updateSelectionButtons();
        }

        private void updateSelectionButtons()
        {
        }
    }

    /**
     * Wraps another setting and forwards its name, transient setup and proxy calls; toString marks
     * the wrapped setting when it equals the manager's default.
     */
    class DefaultCutterSetting implements ICutterSetting
    {
        ICutterSetting setting;

        public DefaultCutterSetting(ICutterSetting setting)
        {
            this.setting = setting;
        }

        public String getName()
        {
            return setting.getName();
        }

        public void initTransients()
        {
            setting.initTransients();
        }

        public void setName(String name)
        {
            setting.setName(name);
        }

        public JComponent createProxy(UIProperty property, UIType type)
        {
            return setting.createProxy(property, type);
        }

        @Override
        public boolean equals(Object obj)
        {
            // Equality is left to the wrapped setting's equals, given obj unchanged.
            return setting.equals(obj);
        }

        public ICutterSetting getBase()
        {
            return setting;
        }

        @Override
        public String toString()
        {
            // The outer manager's default is the same single setting held in cutterSettings.
            ICutterSetting defaultCutterSetting = CutterSettingManager.this.getDefaultCutterSetting();
            if (defaultCutterSetting != null
                    && defaultCutterSetting.equals(setting))
            {
                // Adds text looked up through getString around the wrapped name to mark it as the
                // default.
                return setting.toString() + AboutTab.A_B_C_D("")
                        + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("");
            }
            return setting.toString();
        }
    }

    /**
     * Each child node is named by a fully qualified class name so unmarshal can rebuild its type
     * with Class.forName.
     */
    private class CutterSettingManagerConverter implements Converter
    {
        public void marshal(Object obj, HierarchicalStreamWriter writer,
                MarshallingContext context)
        {
            CutterSettingManager settings = (CutterSettingManager) obj;
            ICutterSetting cureentSettings;
            if (settings.cutterSettings != null)
            {
                cureentSettings = (settings.cutterSettings);
                // The node name is the setting's runtime class, so any ICutterSetting
                // implementation can be loaded back.
                writer.startNode(cureentSettings.getClass().getName());
                context.convertAnother(cureentSettings);
                writer.endNode();
            }

            if (settings.defaultSetting != null)
            {
                // The node for the default name is named after its class, java.lang.String.
                writer.startNode(defaultSetting.getClass().getName());
                context.convertAnother(defaultSetting);
                writer.endNode();
            }

        }

        public Object unmarshal(HierarchicalStreamReader reader,
                UnmarshallingContext context)
        {
            CutterSettingManager instance = null;
            String defaultSetting = AboutTab.A_B_C_D("");
            ICutterSetting settings = null;
            try
            {
                // The root node name is also a class name; the new instance gets its file and
                // cutter from the outer manager, not from the XML.
                instance =
                        (CutterSettingManager) Class.forName(reader.getNodeName()).newInstance();
                instance.dataFile = dataFile;
                instance.cutter = cutter;
                while (reader.hasMoreChildren())
                {
                    reader.moveDown();
                    Class<?> clazz = Class.forName(reader.getNodeName());
                    // Each child becomes the class its node names: a setting gets initTransients
                    // before it is kept, a String becomes the default name, and anything else is
                    // skipped.
                    Object obj = context.convertAnother(instance, clazz);

                    if (obj instanceof ICutterSetting)
                    {
                        settings = (ICutterSetting) obj;
                        settings.initTransients();
                        instance.cutterSettings=settings;
                    }
                    else if (obj instanceof String)
                    {        
                        defaultSetting = (String) obj;
                    }
                    reader.moveUp();
                }
            }
            catch (Exception e)
            {
                // Reading errors are logged, not thrown.
                ErrorLog.getInstance().logError(e.getMessage());
            }
            ICutterSetting defaultCutterSetting = instance.getCutterSetting(defaultSetting);
            // With one held setting the default name becomes that setting's name;
            // setDefaultSetting also saves, so reading the file writes it again.
            instance.setDefaultSetting(defaultCutterSetting);
            return instance;
        }

        @SuppressWarnings("unchecked")
        public boolean canConvert(Class clazz)
        {
            // Matches only this exact class, not subclasses.
            return clazz != null && CutterSettingManager.class.equals(clazz);
        }

    }

    /**
     * Modal dialog around a setting's configuration UI; accept checks the name and saves, cancel
     * only closes, and okClicked reports which happened.
     */
    private class CutterSettingConfigDialog extends BasicDialog implements
            BasicDialog.DialogListener
    {
        private ICutterSetting cutterSetting;

        private boolean okClicked = false;

        public CutterSettingConfigDialog(ICutterSetting cutterSettings,
                Component topComponent, boolean copy)
        {
            super(topComponent, true);

            this.cutterSetting = cutterSettings;

            if (copy)
            {
                this.setTitle(getString(AboutTab.A_B_C_D("")));
            }
            else
            {
                this.setTitle(getString(AboutTab.A_B_C_D("")));
            }

            this.setPosition(WindowPosition.CENTERWINDOW);
            // The dialog stays open after a button so accept can refuse an empty name;
            // validateName and cancel dispose it themselves.
            this.setDisposeOnAction(false);
            this.setAcceptVisible(true);
            this.setAcceptText(getString(AboutTab.A_B_C_D("")));
            this.setDefaultButton(0);
            this.setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
            // Only the non-copy mode offers a cancel button.
            if (!copy)
            {
                this.setCancelVisible(true);
                this.setCancelText(getString(AboutTab.A_B_C_D("")));
            }

            this.setListener(this);

            JComponent component =
                    cutterSetting.createProxy(ICutterSetting.CONFIGURATION_UI, UIType.UI_NORMAL);

            // Wrap the setting's proxy in another layer of JPanel to apply the border
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            BorderFactory.createEmptyBorder(10, 10, 10, 10)));
            panel.setOpaque(false);
            panel.add(component);

            // Add the wrapped proxy to the dialog panel
            this.setView(panel);
            // A panel narrower than 300 pixels gets a 300-wide dialog with 75 added to its height,
            // so a 200x150 panel gives 300x225; wider panels keep the default size.
            Dimension size = panel.getPreferredSize();
            if (size.width < 300)
            {
                this.setSize(new Dimension(300, size.height + 75));
            }

        }

        public boolean okClicked()
        {
            return this.okClicked;
        }

        private void validateName()
        {
            // An empty name shows a message and leaves the dialog open without saving, while
            // okClicked is already true.
            if (cutterSetting.getName().length() == 0)
            {
                new MessageDialog(getString(AboutTab.A_B_C_D("")),
                        AboutTab.A_B_C_D(""), 0).showDialog(true);
                return;
            }

            // Saves the whole manager through the outer activeSave before closing.
            CutterSettingManager.this.activeSave();
            this.dispose();
        }

        public void accept()
        {
            this.okClicked = true;
            this.validateName();
        }

        public void cancel()
        {
            this.okClicked = false;
            this.dispose();
        }

        public void help()
        {
        }
    }
    /**
     * Every text lookup in this class goes through CutProvider.
     */
    private static String getString(String key)
    {
        return CutProvider.getString(key);
    }    
}
