package onyx.preflight.nest.tools.cuttermarks;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;

import onyx.core.cutter.CutterConstraints;
import onyx.core.util.ITool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.PageManager;

/**
 * Tool that allows the configuration of the cutter constraints.
 */
@LanguageResourceKey("preflight/cuttermarks")
public class CutterMarksTool extends JPanel implements ITool {

    VisualProxyManager proxyManager = new VisualProxyManager();

    PageManager pageManager;
    CutterConstraints cutterConstraints;

    /**
     * Standard constructor.
     *
     * @param manager container class
     */
    public CutterMarksTool(PageManager manager) {
        pageManager = manager;
        cutterConstraints = pageManager.getCutterConstraints();
        this.initializeUI();
    }

    /**
     * retrieves tool name.
     *
     * @return tool name
     */
    public String getToolName() {
        return this.getString(PreflightApp$1.A_B_C_D(""));
    }

    /**
     * retrieves icon.
     *
     * @return icon to represent tool.
     */
    public ImageIcon getToolIcon() {
        return ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""));
    }

    /**
     * retrieves tool menu, returns null.
     *
     * @return menu for tool
     */
    public JMenu getToolMenu() {
        return null;
    }

    /**
     * Retrieves the UI of the CutterMarks tool.
     *
     * @return component
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * Rebuilds the UI from the page manager's current cutter constraints.
     *
     * @param value unused
     */
    public void updateProxy(Object value) {
        CutterConstraints constraints = pageManager.getCutterConstraints();

        if (null != cutterConstraints) {
            if (!cutterConstraints.equals(constraints)) {
                cutterConstraints = constraints;
            }
        } else {
            if (null != constraints) {
                cutterConstraints = constraints;
            }
        }

        this.removeAll();
        if (null != cutterConstraints) {
            JComponent proxy;
            if (null == cutterConstraints.getProxy()) {
                proxy = cutterConstraints.createProxy(null, null);
            } else {
                proxy = cutterConstraints.getProxy();
            }

            if (null != proxy) {
                this.add(proxy, PreflightApp$1.A_B_C_D(""));
            }
        } else {
            this.add(new JLabel(this.getString(PreflightApp$1.A_B_C_D(""))));
        }
    }

    /**
     * Creates the UI for the tool.
     */
    private void initializeUI() {
        this.setLayout(new BorderLayout());
        this.setOpaque(false);
    }

    /**
     * Retrieves the localized strings used by the tool.
     *
     * @param key id to use for lookup of string
     * @return localized string
     */
    private String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(CutterMarksTool.class, key);
    }
}
