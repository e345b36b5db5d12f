/*
 * Builds a dialog that lists failed media downloads under a localized heading. Each MediaInfo
 * becomes one text line holding its name, followed by its config name between two fixed string
 * pieces when a config exists. The lines are shown in a list that scrolls vertically.
 */
package onyx.mediadownloader.media.download;

import java.awt.Component;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.web.media.data.MediaConfigInfo;
import onyx.web.media.data.MediaInfo;

import unnamed.Listener;

/**
 * Simple Dialog that shows the entries that failed and what they were.
 */
@LanguageResourceKey("mediadownloader")
public class DownloadFailDialog extends BasicDialog {

    /**
     * Constructor.
     *
     * @param parent the parent component
     * @param list a collection of failed individual downloads
     */
    public DownloadFailDialog(Component parent, Collection<MediaInfo> list) {
        super(parent, true);
        JPanel panel = new JPanel(new StackedBorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(ResourceProvider.Factory.getInstance().getString(getClass(),
            Listener.A_B_C_D("oow]akrjeglpjj"))),
            Listener.A_B_C_D("Ooqxm"));
        // The array and foo share indexes, and both have list.size() entries, so an empty
        // collection gives an empty list.
        MediaInfo[] array = list.toArray(new MediaInfo[0]);
        String[] foo = new String[list.size()];
        for (int i = 0; i < foo.length; i++) {
            foo[i] = array[i].getName();
            MediaConfigInfo mci = array[i].getConfig();
            if (mci != null) {
                // Entries with a null config show only their name.
                foo[i] += Listener.A_B_C_D("![") + mci.getName() + Listener.A_B_C_D("^");
            }
        }
        JList view = new JList<>(foo);
        // No horizontal scrollbar is shown, so a line wider than the dialog cannot be scrolled
        // into view.
        panel.add(new JScrollPane(view, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
            Listener.A_B_C_D("Ooqxm"));
        setView(panel);
        // Only the accept button is made visible here.
        setAcceptVisible(true);
        setIconsOnButtons(false);
    }
}
