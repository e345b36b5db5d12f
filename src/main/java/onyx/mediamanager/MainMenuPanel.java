package onyx.mediamanager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The page of a main menu step: a title row (icon, name and headline; each left out when
 * null) above either a given panel or a column of large buttons, one per
 * {@link MainMenuButtonInfo}, whose presses go to a listener with the button's action
 * command.
 */
public class MainMenuPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * A page showing the given panel under the title row.
     */
    public MainMenuPanel(JComponent panel, String name, String headline, Icon icon)
    {
        // The vertical gap of 10 separates the title row from the content.
        super(new BorderLayout(0, 10));
        // Not opaque, so the parent's background shows through; the inner panels do the same.
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addTitle(name, headline, icon);
        // A null panel leaves only the title row; with all title parts null too, the page is
        // empty.
        if (panel != null)
        {
            add(panel, BorderLayout.CENTER);
        }
    }

    /**
     * A page showing one button per entry under the title row.
     *
     * @param buttons the buttons to show, in order
     * @param listener receives the action command of a pressed button
     */
    public MainMenuPanel(List<MainMenuButtonInfo> buttons, String name, String headline, Icon icon,
        ActionListener listener)
    {
        // Button pages go through the panel constructor, so both kinds of page share the title and
        // the border.
        this(createButtonPanel(buttons, listener), name, headline, icon);
    }

    private static JComponent createButtonPanel(List<MainMenuButtonInfo> buttons, ActionListener listener)
    {
        // Zero rows means a single column with one row per button, 10 apart, all buttons the same
        // height.
        JPanel column = new JPanel(new GridLayout(0, 1, 0, 10));
        column.setOpaque(false);
        // A null list gives a page without buttons.
        if (buttons != null)
        {
            for (MainMenuButtonInfo info : buttons)
            {
                JButton button = new JButton(info.getText(), info.getIcon());
                button.setActionCommand(info.getActionCommand());
                button.setHorizontalAlignment(SwingConstants.LEFT);
                // Bold and 4 points larger, e.g. 12 becomes 16.
                button.setFont(button.getFont().deriveFont(Font.BOLD, button.getFont().getSize() + 4f));
                // Without a listener the buttons are shown, but pressing them does nothing.
                if (listener != null)
                {
                    button.addActionListener(listener);
                }
                column.add(button);
            }
        }
        JPanel holder = new JPanel(new BorderLayout());
        holder.setOpaque(false);
        holder.setBorder(BorderFactory.createEmptyBorder(10, 40, 10, 40));
        // At NORTH the buttons keep their natural height at the top instead of stretching over the
        // page.
        holder.add(column, BorderLayout.NORTH);
        return holder;
    }

    private void addTitle(String name, String headline, Icon icon)
    {
        // With nothing to show, no title row is added, so no empty gap appears.
        if (name == null && headline == null && icon == null)
        {
            return;
        }
        JPanel title = new JPanel(new BorderLayout(10, 2));
        title.setOpaque(false);
        if (icon != null)
        {
            title.add(new JLabel(icon), BorderLayout.WEST);
        }
        // One row per text present, with the name above the headline.
        JPanel texts = new JPanel(new GridLayout(0, 1));
        texts.setOpaque(false);
        if (name != null)
        {
            JLabel nameLabel = new JLabel(name);
            // Bold and 10 points larger, e.g. 12 becomes 22.
            nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, nameLabel.getFont().getSize() + 10f));
            texts.add(nameLabel);
        }
        if (headline != null)
        {
            texts.add(new JLabel(headline));
        }
        title.add(texts, BorderLayout.CENTER);
        add(title, BorderLayout.NORTH);
    }
}
