package onyx.mediamanager.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.wizard.WizardUtils;

/**
 * One numbered part of a step's page: a round badge with the part's number, a headline
 * that tells the state of the part (to do, done or failed) and the part's controls below
 * it. Components added with {@link #addTop(Component)} are stacked under the headline;
 * components added with <code>add</code> go into the body under them. An optional part
 * shows a symbol in place of its number; a collapsible part hides its body when its
 * headline is clicked.
 */
public class StepProgressPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The states of a part. */
    public enum State
    {
        INCOMPLETE, COMPLETE, FAILURE
    }

    private static final int BADGE_SIZE = 24;

    private int stepNumber;
    private final String incompleteText;
    private final String completeText;
    private final String failureText;
    private State state = State.INCOMPLETE;
    private boolean optional = false;
    private WizardUtils.OptionalSymbol optionalSymbol = WizardUtils.OptionalSymbol.BLACK_DIAMOND;
    private boolean collapsible = false;
    private boolean collapsed = false;
    private final ArrayList<ActionListener> collapseListeners = new ArrayList<ActionListener>();

    private final Badge badge;
    private final JLabel headline;
    private final JPanel topPanel;
    private final JPanel body;
    private final JPanel content;
    /**
     * Until the constructor sets this, addImpl adds to the panel itself. After that, add() goes
     * into the body.
     */
    private boolean built = false;

    /**
     * A part with one headline for all states. A number below 1 shows no number.
     */
    public StepProgressPanel(int stepNumber, String text)
    {
        this(stepNumber, text, text, text);
    }

    /**
     * A part without a number.
     */
    public StepProgressPanel(String incompleteText, String completeText, String failureText)
    {
        this(-1, incompleteText, completeText, failureText);
    }

    /**
     * A part whose headline changes with its state.
     *
     * @param stepNumber the number shown in the badge; none when below 1
     * @param incompleteText headline while the part is not done
     * @param completeText headline when the part is done
     * @param failureText headline when the part failed
     */
    public StepProgressPanel(int stepNumber, String incompleteText, String completeText, String failureText)
    {
        this.stepNumber = stepNumber;
        this.incompleteText = incompleteText;
        this.completeText = completeText;
        this.failureText = failureText;

        setOpaque(false);
        setLayout(new BorderLayout(8, 4));
        setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));

        badge = new Badge();
        JPanel badgePanel = new JPanel(new BorderLayout());
        badgePanel.setOpaque(false);
        badgePanel.add(badge, BorderLayout.NORTH);
        // Calls the super method so the badge column lands on this panel and not in the body.
        super.addImpl(badgePanel, BorderLayout.WEST, -1);

        content = new JPanel(new BorderLayout(0, 4));
        content.setOpaque(false);
        headline = new JLabel();
        headline.setFont(headline.getFont().deriveFont(java.awt.Font.BOLD));
        headline.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A click does nothing while the part is disabled or not collapsible.
                if (collapsible && isEnabled())
                {
                    setCollapsed(!collapsed);
                    // Listeners hear only the user's clicks. setCollapsible does not fire them.
                    fireCollapse();
                }
            }
        });
        content.add(headline, BorderLayout.NORTH);

        body = new JPanel(new BorderLayout(0, 4));
        body.setOpaque(false);
        topPanel = new JPanel();
        topPanel.setOpaque(false);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        // topPanel must stay the first child of body and center the second, because addImpl finds
        // center by index 1.
        body.add(topPanel, BorderLayout.NORTH);
        JPanel center = new JPanel(new StackedBorderLayout());
        center.setOpaque(false);
        body.add(center, BorderLayout.CENTER);
        content.add(body, BorderLayout.CENTER);
        super.addImpl(content, BorderLayout.CENTER, -1);

        // From here on, every add() is routed into the body's center.
        built = true;
        updateHeadline();
    }

    /**
     * Components added to this panel go into its body.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index)
    {
        if (!built)
        {
            super.addImpl(comp, constraints, index);
            return;
        }
        // This relies on the body's order of children. Adding anything to body before center
        // breaks this cast or picks the wrong panel.
        JPanel center = (JPanel) body.getComponent(1);
        center.add(comp, constraints, index);
    }

    /**
     * Adds a component under the headline (and under those added before).
     */
    public void addTop(Component comp)
    {
        // Left alignment lines stacked components up at the left edge. Mixed alignments in a
        // Y_AXIS BoxLayout would shift them against each other.
        if (comp instanceof JComponent)
        {
            ((JComponent) comp).setAlignmentX(Component.LEFT_ALIGNMENT);
        }
        topPanel.add(comp);
    }

    public void setState(State state)
    {
        // Null is shown as INCOMPLETE.
        this.state = (state == null) ? State.INCOMPLETE : state;
        updateHeadline();
        // The repaint redraws the badge, whose colour follows the state.
        repaint();
    }

    /**
     * Shows the state matching a step's state: COMPLETED as COMPLETE, FAILED as FAILURE and
     * any other as INCOMPLETE.
     */
    public void setState(StepState stepState)
    {
        // COMPLETED_HOME counts as done, like COMPLETED.
        if (stepState == StepState.COMPLETED || stepState == StepState.COMPLETED_HOME)
        {
            setState(State.COMPLETE);
        }
        else if (stepState == StepState.FAILED)
        {
            setState(State.FAILURE);
        }
        else
        {
            setState(State.INCOMPLETE);
        }
    }

    public State getState()
    {
        return state;
    }


    public void setStepNumber(int stepNumber)
    {
        this.stepNumber = stepNumber;
        // Only the badge shows the number, so only the badge is repainted.
        badge.repaint();
    }

    /**
     * Marks the part optional; an optional part shows the given symbol (a diamond when null)
     * in place of its number.
     */
    public void setOptional(boolean optional, WizardUtils.OptionalSymbol symbol)
    {
        this.optional = optional;
        // A null symbol falls back to BLACK_DIAMOND.
        this.optionalSymbol = (symbol == null) ? WizardUtils.OptionalSymbol.BLACK_DIAMOND : symbol;
        badge.repaint();
    }

    /**
     * @return the colour used for optional parts
     */
    public Color getOptionalColor()
    {
        return WizardUtils.OPTIONAL_COLOR;
    }

    /**
     * Makes the body of the part fold away when the headline is clicked.
     *
     * @param collapsible whether the part can be collapsed
     * @param collapsed whether it starts collapsed
     */
    public void setCollapsible(boolean collapsible, boolean collapsed)
    {
        this.collapsible = collapsible;
        headline.setCursor(collapsible ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
        // A part that cannot collapse is always expanded.
        setCollapsed(collapsible && collapsed);
    }

    public boolean isCollapsed()
    {
        return collapsed;
    }

    private void setCollapsed(boolean collapsed)
    {
        this.collapsed = collapsed;
        // Only the body hides. The headline stays visible so a click can expand the part again.
        body.setVisible(!collapsed);
        revalidate();
        repaint();
    }

    /**
     * The listener hears each time the user collapses or expands the part.
     */
    public void addCollapseListener(ActionListener listener)
    {
        if (listener != null)
        {
            collapseListeners.add(listener);
        }
    }

    private void fireCollapse()
    {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        // Iterates over a copy, so a listener can add or remove listeners while it is told.
        for (ActionListener l : new ArrayList<ActionListener>(collapseListeners))
        {
            l.actionPerformed(e);
        }
    }

    /**
     * Enables or disables the part and every control in it.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Reaches every nested component, including the headline and a hidden body. Enabling
        // afterwards re-enables controls that had been disabled one by one.
        setEnabled(this, enabled);
        repaint();
    }

    /**
     * Nested StepProgressPanels get their own setEnabled override, which walks their children
     * again.
     */
    private static void setEnabled(java.awt.Container parent, boolean enabled)
    {
        for (Component c : parent.getComponents())
        {
            c.setEnabled(enabled);
            if (c instanceof java.awt.Container)
            {
                setEnabled((java.awt.Container) c, enabled);
            }
        }
    }

    private void updateHeadline()
    {
        String text;
        switch (state)
        {
            case COMPLETE:
                text = completeText;
                break;
            case FAILURE:
                text = failureText;
                break;
            default:
                text = incompleteText;
                break;
        }
        headline.setText(text);
    }

    /** The round badge left of the headline. */
    private class Badge extends JComponent
    {
        private static final long serialVersionUID = 1L;

        Badge()
        {
            // The badge is a fixed 24-pixel square.
            Dimension d = new Dimension(BADGE_SIZE, BADGE_SIZE);
            setPreferredSize(d);
            setMinimumSize(d);
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            // The badge is drawn grey when the part is disabled.
            boolean enabled = StepProgressPanel.this.isEnabled();
            if (optional)
            {
                // An optional part draws its symbol in place of a number. Only BLACK_DIAMOND is
                // drawn here, and any other symbol leaves the badge blank.
                if (optionalSymbol == WizardUtils.OptionalSymbol.BLACK_DIAMOND)
                {
                    // A 4-pixel inset on each side gives a 16x16 diamond inside the 24-pixel
                    // badge.
                    WizardUtils.paintDiamond(g, 4, 4, BADGE_SIZE - 8, BADGE_SIZE - 8,
                        enabled ? Color.BLACK : Color.LIGHT_GRAY);
                }
                return;
            }
            Color color;
            switch (state)
            {
                case COMPLETE:
                    color = WizardUtils.COMPLETE_COLOR;
                    break;
                case FAILURE:
                    color = WizardUtils.FAILURE_COLOR;
                    break;
                default:
                    color = WizardUtils.STEP_COLOR;
                    break;
            }
            // An unnumbered part shows no badge while it is to do. Once it is complete or failed,
            // it gets a coloured badge with null text.
            if (stepNumber < 1 && state == State.INCOMPLETE)
            {
                return;
            }
            WizardUtils.paintStepNumber(g, 0, 0, BADGE_SIZE, BADGE_SIZE,
                stepNumber < 1 ? null : String.valueOf(stepNumber), enabled, color, null);
        }
    }
}
