/*
 * Holds an HTTP proxy host, port and on/off flag and mirrors them into JVM system properties.
 * enableProxy sets four properties from server and port when enabled and removes them when
 * disabled. It runs from the full constructor, from setUsingProxy and from the dialog's accept.
 * setServer and setPort only change the fields, so their values reach the properties at the next
 * of those calls. The inner dialog reads and writes the same outer fields directly.
 */
package onyx.framework.utils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

import onyx.framework.controls.CompTitledPane;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;

import unnamed.Listener;

@LanguageResourceKey("framework/utils")
public class HTTPProxy {
    private String server = Listener.A_B_C_D("");
    private int port = 80;
    private boolean usingProxy = false;

    /**
     * Fallback the dialog uses when the port ends up negative.
     */
    public static final int DEFAULT_PORT = 80;

    public static final String PROXY_ENABLED = "";
    public static final String PROXY_SERVER = "";
    public static final String PROXY_PORT = "";

    public HTTPProxy() {
    }

    public HTTPProxy(String server, int port, boolean enabled) {
        this.server = server;
        this.port = port;
        this.usingProxy = enabled;
        // Constructing with enabled set to true changes the system properties immediately.
        enableProxy(this.usingProxy);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isUsingProxy() {
        return usingProxy;
    }

    public void setUsingProxy(boolean usingProxy) {
        // Reapplies the properties with the current server and port, so set those before calling
        // this.
        this.usingProxy = usingProxy;
        enableProxy(this.usingProxy);
    }

    private void enableProxy(boolean enabled) {
        // System.getProperties returns the live property set, so these writes affect the whole
        // JVM.
        Properties p = System.getProperties();// Get the system properties
        if (enabled) {
            p.setProperty(Listener.A_B_C_D(""), server);
            p.setProperty(Listener.A_B_C_D(""), String.valueOf(port));
            p.setProperty(Listener.A_B_C_D(""), server);
            p.setProperty(Listener.A_B_C_D(""), String.valueOf(port));
        } else {
            p.remove(Listener.A_B_C_D(""));
            p.remove(Listener.A_B_C_D(""));
            p.remove(Listener.A_B_C_D(""));
            p.remove(Listener.A_B_C_D(""));
        }
    }

    public BasicDialog getConfigurationDialog(Component parent) {
        return new ConfigurationDialog(parent);
    }

    @Override
    public String toString() {
        // Server and port are joined by a separator string from Listener.
        return server + Listener.A_B_C_D("") + port;
    }

    /**
     * Looks up a localized string for this class through the shared ResourceProvider instance; the
     * dialog uses it for its title and labels.
     */
    public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(HTTPProxy.class, key);
	}
    
    /**
     * A dialog for users to configure the proxy server.
     */
    private class ConfigurationDialog extends BasicDialog implements BasicDialog.DialogListener {

        private JLabel serverLabel, portLabel;
        private JTextField serverField;
        private JTextField portField;
        private JCheckBox useProxyCheck;

        /**
         * Creates a new instance of ConfigurationDialog
         *
         * @param parent the parent component for this dialog
         */
        ConfigurationDialog(Component parent) {
            super(parent, true);
            setTitle(HTTPProxy.getString(Listener.A_B_C_D("")));

            // The check starts from the current flag. Toggling it writes usingProxy on the outer
            // instance at once, but only enables or disables the fields here; the properties are
            // updated later in accept.
            useProxyCheck = new JCheckBox(HTTPProxy.getString(Listener.A_B_C_D("")), usingProxy);
            useProxyCheck.setFocusPainted(false);
            useProxyCheck.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    usingProxy = useProxyCheck.isSelected();
                    enableComponents(usingProxy);
                }
            });

            final CompTitledPane titledPane = new CompTitledPane(useProxyCheck);

            JPanel view = new TransPanel(new SpringLayout());
            view.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            serverLabel = new JLabel(HTTPProxy.getString(Listener.A_B_C_D("")));
            view.add(serverLabel);
            serverField = new JTextField(15);
            // A null server leaves the field empty.
            if (server != null) {
                serverField.setText(server);
            }
            view.add(serverField);

            portLabel = new JLabel(HTTPProxy.getString(Listener.A_B_C_D("")));
            view.add(portLabel);
            portField = new JTextField(15);
            portField.setText(String.valueOf(port));
            view.add(portField);

            titledPane.getContentPane().add(view);

            // Runs after all four components exist, so the initial enabled state matches the flag.
            enableComponents(usingProxy);

            // Lays the four components out as two rows of label and field with 5-pixel gaps.
            SpringUtilities.makeCompactGrid(view, 2, 2, 0, 0, 5, 5);

            setView(titledPane);
            setAcceptVisible(true);
            setCancelVisible(true);
            enableAcceptButton(true);
            enableCancelButton(true);
            setIconsOnButtons(false);
            setCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            // Makes this dialog its own listener, so the accept, cancel and help methods below are
            // its callbacks.
            setListener(this);
        }

        /**
         * Enables/disables the components based on if the user is using the proxy or not.
         *
         * @param enable true if the user has opted to use a proxy, false otherwise
         */
        private void enableComponents(boolean enable) {
            serverLabel.setEnabled(enable);
            serverField.setEnabled(enable);
            portLabel.setEnabled(enable);
            portField.setEnabled(enable);
        }

        /**
         * {@inheritDoc}
         */
        public void accept() {
            // Both inputs are trimmed, so a server made only of spaces counts as empty.
            String newServer = serverField.getText().trim();
            String newPort = portField.getText().trim();
            if (newServer.length() == 0) {
                new MessageDialog(
                        HTTPProxy.getString(Listener.A_B_C_D("")),
                        Listener.A_B_C_D(""),
                        0, true, false).showDialog(true);
                // The dialog is not disposed, so it stays open for the server to be corrected.
                return;
            }
            server = newServer;
            // An empty port field keeps the previous port value.
            if (newPort.length() != 0) {
                port = DefaultParser.parseInt(newPort);
            }
            // This also resets a negative port kept from before; if the parser yields -5, the port
            // becomes 80.
            if (port < 0) {
                port = DEFAULT_PORT;
            }
            // Only here do the edited server, port and flag reach the system properties.
            enableProxy(usingProxy);
            dispose();
        }

        /**
         * {@inheritDoc}
         */
        public void cancel() {
            // Closes without applying. A flag already changed by the checkbox stays in usingProxy,
            // but the properties are not updated.
            dispose();
        }

        /**
         * {@inheritDoc}
         */
        public void help() {
        }
    }
}
