/*
 * Supplies the tray icon, the application name and a lazily built popup menu, taking the name and
 * icon from Customizer. The menu's exit item logs a message and then ends the JVM.
 */
package onyx.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

@LanguageResourceKey("framework/ui")
public class BasicSystemTray extends AbstractSystemTray {

    protected JMenuItem exitItem;

    private JPopupMenu popupMenu;

    private ActionHandler handler;

    @Override
    public ImageIcon getAppIcon() {
        return Customizer.getInstance().getImage(Listener.A_B_C_D("brspnghtbgeUfobb"));
    }

    @Override
    public String getAppName() {
        return Customizer.getInstance().getString(Listener.A_B_C_D("brspnghtbgeUcmdk"));
    }

    @Override
    public JPopupMenu getAppMenu() {
        // Built once and cached. The first call also creates exitItem, which the action handler
        // compares each event source against.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu(getAppName());

            JMenuItem appNameItem = new JMenuItem(getAppName(), getAppIcon());
            popupMenu.add(appNameItem);

            popupMenu.addSeparator();

            exitItem = new JMenuItem(getString(Listener.A_B_C_D("fzlx")));
            exitItem.addActionListener(getActionListener());

            popupMenu.add(exitItem);
        }

        return popupMenu;
    }

    @Override
    public ActionListener getActionListener() {
        if (handler == null) {
            handler = new ActionHandler();
        }
        return handler;
    }

    /**
     * Resolves localized text from the shared resource provider, using this class as the lookup
     * key.
     */
    protected static String getString(String id) {
        return ResourceProvider.Factory.getInstance().getString(BasicSystemTray.class, id);
    }

    private class ActionHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Until getAppMenu has run, exitItem is null and no source matches it, so nothing
            // happens. Otherwise the process exits with status 0 after the log entry.
            if (e.getSource().equals(exitItem)) {
                ErrorLog.getInstance().logInfo(Listener.A_B_C_D("Tjxxqmia)nf}c.\u007fkc2gbvm<f~ip\u007fpj"));
                System.exit(0);
            }
        }
    }
}
