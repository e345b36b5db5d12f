/*
 * A Swing frame for browsing RSS feeds picked from a fixed combo box list. A selection fires
 * actionPerformed, which passes the item's URL to createRSSUI. That method loads an RSSFeed and
 * rebuilds rssPanel with the title, the description and image, a scrolling list of TopicLabel
 * rows, a header pane and a body pane. Clicking a row shows its entry in the two panes and
 * highlights it through the shared labels list. Hyperlink clicks in either pane open the link
 * through BrowserControl.
 */
package onyx.framework.rss;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.utils.BrowserControl;

import unnamed.Listener;

public class RomeTest extends JFrame implements ActionListener, HyperlinkListener {
    private JComboBox urlCombo;
    private JPanel mainPanel;
    private JPanel rssPanel;
    private JEditorPane topicLabel;
    private JEditorPane editor;
    /**
     * Holds only the current feed's rows: it is cleared at the start of each rebuild and walked on
     * every click to reset the other rows' highlight.
     */
    private ArrayList<TopicLabel> labels;

    public RomeTest() {
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        labels = new ArrayList<TopicLabel>();
        urlCombo = new JComboBox();
        urlCombo.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        // The listener is attached before the items are added, so adding the first item to the
        // empty combo already fires actionPerformed; createRSSUI returns early then because
        // rssPanel is still null.
        urlCombo.addActionListener(this);
        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));
        comboPanel.add(urlCombo);
        comboPanel.add(Box.createHorizontalGlue());
        try {
            URL url = new URL(Listener.A_B_C_D(""));
            urlCombo.addItem(new URLItem(url, Listener.A_B_C_D("")));
            url = new URL(Listener.A_B_C_D(""));
            urlCombo.addItem(new URLItem(url, Listener.A_B_C_D("")));
            url = new URL(Listener.A_B_C_D(""));
            urlCombo.addItem(new URLItem(url, Listener.A_B_C_D("")));
            url = new URL(Listener.A_B_C_D(""));
            urlCombo.addItem(new URLItem(url, Listener.A_B_C_D("")));
            url = new URL(Listener.A_B_C_D(""));
            urlCombo.addItem(new URLItem(url, Listener.A_B_C_D("")));
            url = new URL(Listener.A_B_C_D(""));
            urlCombo.addItem(new URLItem(url, Listener.A_B_C_D("")));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        JLabel rssLabel = new JLabel(Listener.A_B_C_D(""));
        rssLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        mainPanel = new JPanel();
        mainPanel.setLayout(new StackedBorderLayout());
        mainPanel.add(rssLabel, Listener.A_B_C_D(""));
        mainPanel.add(comboPanel, Listener.A_B_C_D(""));
        rssPanel = new JPanel();
        rssPanel.setLayout(new StackedBorderLayout());
        rssPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        mainPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));
        // rssPanel has to exist before the selection below, because JComboBox fires an action
        // event even when index 0 is already selected, and that event builds the first feed view.
        mainPanel.add(rssPanel);
        //add the first item after adding the listener
        urlCombo.setSelectedIndex(0);
        setContentPane(mainPanel);
        setSize(500, 700);
        this.setVisible(true);
    }

    /**
     * Replaces everything in rssPanel with a view of the feed at url. The feed and its image load
     * on the thread that fired the selection. An exception is printed and can leave rssPanel only
     * partly rebuilt.
     */
    private void createRSSUI(URL url) {
        if (rssPanel == null) {
            return;
        }
        try {
            rssPanel.removeAll();
            RSSFeed feed = new RSSFeed(url);
            setTitle(feed.getTitle());
            JLabel title = new JLabel(Listener.A_B_C_D("") + feed.getTitle());
            title.setAlignmentX(JLabel.LEFT_ALIGNMENT);
            rssPanel.add(title, Listener.A_B_C_D(""));
            rssPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));

            JPanel descPanel = new JPanel();
            descPanel.setLayout(new BoxLayout(descPanel, BoxLayout.X_AXIS));
            descPanel.add(new JLabel(feed.getDescription(), feed.getImage(), JLabel.LEFT));
            rssPanel.add(descPanel, Listener.A_B_C_D(""));
            rssPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));
            JLabel tlabel = new JLabel();
            Font tempFont = tlabel.getFont();
            // ORs BOLD into the existing style, so an italic font becomes bold italic, and keeps
            // the default size.
            Font deriveFont = tempFont.deriveFont(tempFont.getStyle() | Font.BOLD, tempFont.getSize());
            JPanel topicPanel = new JPanel();
            topicPanel.setLayout(new BoxLayout(topicPanel, BoxLayout.Y_AXIS));
            topicPanel.setBorder(BorderFactory.createLoweredBevelBorder());
            topicPanel.setBackground(Color.WHITE);
            // Rows from the previous feed are dropped, so a click only resets rows that are on
            // screen.
            labels.clear();
            for (RSSFeedEntry entry : feed.getEntries()) {
                TopicLabel label = new TopicLabel(entry.getTitle(), entry.getLink(), entry.getDescription());
                label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
                label.setFont(deriveFont);
                labels.add(label);
                topicPanel.add(label);
            }
            JScrollPane scrollPane = new JScrollPane(
                    topicPanel,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setPreferredSize(new Dimension(100, 300));

            rssPanel.add(scrollPane, Listener.A_B_C_D(""));
            rssPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));

            // topicLabel and editor are new objects on every load, and TopicLabel reads the outer
            // fields, so clicks always write into the current feed's panes.
            topicLabel = new JEditorPane(Listener.A_B_C_D(""), null);
            topicLabel.setEditable(false);
            topicLabel.setAlignmentX(JEditorPane.LEFT_ALIGNMENT);
            topicLabel.setFont(deriveFont);
            topicLabel.addHyperlinkListener(this);
            rssPanel.add(topicLabel, Listener.A_B_C_D(""));

            editor = new JEditorPane(Listener.A_B_C_D(""), null) {
                // Returning true makes the pane as wide as the viewport, so long lines wrap rather
                // than needing the horizontal scrollbar, which is set to never appear.
                public boolean getScrollableTracksViewportWidth() {
                    return true;
                }
            };
            editor.setAlignmentX(JEditorPane.LEFT_ALIGNMENT);
            editor.setEditable(false);
            editor.addHyperlinkListener(this);
            scrollPane = new JScrollPane(
                    editor,
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            rssPanel.add(scrollPane);
            // validate lays out the newly added children and repaint clears what the removed ones
            // drew; without these the old view can stay on screen.
            rssPanel.validate();
            rssPanel.repaint();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(Listener.A_B_C_D("") + ex.getMessage());
        }
    }

    /**
     * The cast holds because only URLItem objects are ever added to the combo.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == urlCombo) {
            URLItem item = (URLItem)urlCombo.getSelectedItem();
            createRSSUI(item.url);
        }
    }

    /**
     * Only ACTIVATED events (clicks) open the browser; hover enter and exit events are ignored.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            BrowserControl.displayURL(e.getURL());
        }
    }

    /**
     * Combo entry that pairs a feed URL with its display name; toString supplies the text the
     * combo shows.
     */
    private class URLItem {
        public URL url;
        public String name;

        public URLItem(URL url, String name) {
            this.url = url;
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Clickable row for one feed entry with hover and selected colours; active marks the selected
     * row so hovering does not recolour it.
     */
    private class TopicLabel extends JLabel implements MouseListener {
        public String title, description;
        private Color
                mouseOn      = new Color(216, 216, 216),
                mouseOff     = new Color(255, 255, 255),
                mouseClicked = new Color(216, 216, 255);
        private boolean active = false;

        public TopicLabel(String header, String source, String desc) {
            super(header);
            // Without a link the header is the plain title; with one, source and header are joined
            // between Listener.A_B_C_D strings for topicLabel.
            if (source == null) {
                title = header;
            } else {
                title  = Listener.A_B_C_D("") + source + Listener.A_B_C_D("") + header
                        + Listener.A_B_C_D("");
            }
            description = desc;
            setOpaque(true);
            setBackground(mouseOff);
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            addMouseListener(this);
        }

        /**
         * Shows this entry in both panes, then resets every row in labels, this one included,
         * before marking this row active. So exactly one row stays highlighted after a click.
         */
        public void mouseClicked(MouseEvent e) {
            editor.setText(description);
            topicLabel.setText(title);
            for (TopicLabel lbl : labels) {
                lbl.active = false;
                lbl.setBackground(mouseOff);
            }
            active = true;
            setBackground(mouseClicked);
        }

        public void mousePressed(MouseEvent e) {}

        public void mouseReleased(MouseEvent e) {}

        /**
         * The active row keeps its selected colour on hover until another row is clicked.
         */
        public void mouseEntered(MouseEvent e) {
            if (!active) {
                setBackground(mouseOn);
            }
        }

        public void mouseExited(MouseEvent e) {
            if (!active) {
                setBackground(mouseOff);
            }
        }
    }

    /**
     * Sets the Substance look and feel before any component is built, since Swing components take
     * their UI delegates when they are created.
     */
    public static void main(String[] args) {
        LookAndFeelManager.setSubstanceLookAndFeel();
        new RomeTest();
    }
}
