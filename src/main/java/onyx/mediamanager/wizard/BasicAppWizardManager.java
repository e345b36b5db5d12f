package onyx.mediamanager.wizard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.Customizer;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * The BasicAppWizardManager class is an implementation of IWizardManager that
 * provides an application user interface for managing "steps" of a wizard. It keeps
 * a navigation panel showing the path to the current step, and a main area where the
 * current step's UI is displayed.
 *
 */
public class BasicAppWizardManager extends JPanel implements IWizardManager
{
    /**
     * The sub panel containing the controls for navigating in the wizard.
     */
    private NavigationPanel     navigationPanel;

    /**
     * The sub panel used as the main content panel.
     */
    private JPanel              mainPanel;

    /**
     * The step whose UI is being displayed in the main content panel.
     */
    private IStep               currentStep     = null;

    /**
     * Used to set gradients in the panel.
     */
    private Color               normalColor, lightColor, darkColor;

    /**
     * Whether or not the logo should be used in the navigation panel. This is determined by
     * a Customizer setting. By default, it is not used.
     */
    private boolean             useLogo;

    /**
     * The logo button that can be shown in the navigation panel. Only used if the <code>useLogo</code>
     * flag is set to <code>true</code>. Clicking the button opens a website configured in the Customizer.
     */
    private JLabel              logoButton;

    /**
     * list of all jlabels in the manager
     */
    private Collection<JLabel> labelList = new ArrayList<JLabel>();


    /**
     * Constructs a new BasicAppWizardManager.
     */
    public BasicAppWizardManager()
    {
        super();

        // Create our colors.
        normalColor = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D("domxwevtXkfhd\u0080")); // NON-NLS
        int nRed = normalColor.getRed();
        int nGreen = normalColor.getGreen();
        int nBlue = normalColor.getBlue();
        // The gradient shades are offset from the base colour and clamped to 0..255, so Color
        // never gets an out-of-range channel. For example, a base of (250, 10, 100) gives light
        // (255, 20, 110) and dark (230, 0, 80).
        lightColor = new Color(Math.min(nRed + 10, 255), Math.min(nGreen + 10, 255), Math.min(nBlue + 10, 255));
        darkColor = new Color(Math.max(nRed - 20, 0), Math.max(nGreen - 20, 0), Math.max(nBlue - 20, 0));

        // Our base layout is a stacked border layout.
        setLayout(new StackedBorderLayout());

        // The navigation panel uses a normal, inline BoxLayout for easy horizontal alignment of
        // buttons and labels.
        navigationPanel = new NavigationPanel();
        navigationPanel.setLayout(new BoxLayout(navigationPanel, BoxLayout.X_AXIS));

        // The main panel uses our layout of choice.
        mainPanel = new JPanel();
        mainPanel.setLayout(new StackedBorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Add the main panel.
        add(mainPanel, MainMenuButtonInfo.A_B_C_D("Demxbx")); // NON-NLS

        // Figure out if we use the logo. This is read from a Customizer setting; if set to
        // true, then it's used.
        useLogo = false;
        String setting = Customizer.getInstance().getString(MainMenuButtonInfo.A_B_C_D("vsh]qkjlXffmd")); // NON-NLS
        // Boolean.valueOf is true only for "true", ignoring case. Any other value leaves the logo
        // off.
        if (setting != null)
            useLogo = Boolean.valueOf(setting);

        // logoButton stays null when the logo is disabled or the image is missing. setCurrentStep
        // checks for that before adding it.
        if (useLogo)
        {
            ImageIcon img = Customizer.getInstance().getImage(MainMenuButtonInfo.A_B_C_D("NegkfIhjjopzTzba}O\u007f}t{")); // NON-NLS
            if (img != null)
            {
                // Shrink image if too big.
                if (img.getIconHeight() > 20)
                {
                    // The icon is scaled so its height is exactly 20 and the aspect ratio is kept.
                    // For example, a 100x40 logo gets nScale = 0.5 and becomes 50x20. Icons 20
                    // pixels high or smaller are left as they are.
                    double nScale = 20.0 / img.getIconHeight();
                    img = new ImageIcon(img.getImage().getScaledInstance((int)(img.getIconWidth() * nScale), 20,
                                    BufferedImage.SCALE_SMOOTH));
                }

                logoButton = new JLabel(img);
                logoButton.addMouseListener(new MouseAdapter()
                {   public void mouseClicked(MouseEvent e)
                    {
                        // Open the configured website.
                        if (isEnabled() == true)
                        {
                            URL url = Customizer.getInstance().getURL(MainMenuButtonInfo.A_B_C_D("uonp\\jjahW\u0080za")); // NON-NLS
                            if (url != null)
                                BrowserControl.displayURL(url);
                        }
                    }
                    public void mouseEntered(MouseEvent e)
                    {   setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    public void mouseExited(MouseEvent e)
                    {   setCursor(Cursor.getDefaultCursor());
                    }
                });

                logoButton.setFocusable(false);
                logoButton.setBorder(null);
            }
        }
    }

    /**
     * Sets the current step that's active. The new step will be added to the content area.
     * If the new step is the same as the current step, this method will do nothing.
     */
    public void setCurrentStep(IStep step)
    {
        setCurrentStep(step, false);
    }

    /**
     * Sets the current step that's active. The new step will be added to the content area.
     * If the new step is the same as the current step, this method will do nothing unless
     * an update is forced.
     */
    public void setCurrentStep(IStep step, boolean forceUpdate)
    {
        // step must not be null, because equals is called on it. Passing the current step again
        // returns early, so its UI is not rebuilt unless forceUpdate is true.
        if((step.equals(currentStep)) && (!forceUpdate))
            return;

        // The labels are rebuilt below, one for each step in the path. Clearing first keeps
        // setEnabled from reaching labels that are no longer shown.
        labelList.clear();

        currentStep = step;
        step.prepareForDisplay();

        // Flash the new step list to the navigationPanel.
        navigationPanel.removeAll();
        // This walks from the current step up through its parents. Each label is inserted at index
        // 0, so the path reads root first, with the current step last, just before the glue and
        // logo.
        IStep nextStep = currentStep;
        while (nextStep != null)
        {
            StepLabel label = new StepLabel(nextStep);
            // Each label, spacer and separator is inserted at index 0. A parent's pieces therefore
            // land in front of the child's, giving root, space, separator, space, child.
            navigationPanel.add(label, 0);

            // Move up to the parent step.
            nextStep = nextStep.getParentStep();
            if (nextStep != null)
            {
                // Add a little space...
                navigationPanel.add(Box.createHorizontalStrut(6), 0);

                // ...a separator label...
                navigationPanel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("?")), 0); // NON-NLS

                // ...and another little bit of space.
                navigationPanel.add(Box.createHorizontalStrut(6), 0);
            }
        }

        // Toss in horizontal "glue" to fill out, and the logo button.
        navigationPanel.add(Box.createHorizontalGlue());
        if ((useLogo) && (logoButton != null))
            navigationPanel.add(logoButton);

        // Update.
        navigationPanel.updateUI();

        // Flash the UI to mainPanel.
        JComponent comp = step.getUI();
        // If the step has no UI, the previous step's component stays in the main panel, even
        // though currentStep and the path have already changed.
        if (comp != null)
        {
            mainPanel.removeAll();
            mainPanel.add(comp, MainMenuButtonInfo.A_B_C_D("Demxbx")); // NON-NLS
            // After swapping children, validate and repaint are needed so the new component is
            // laid out and drawn immediately.
            mainPanel.validate();
            mainPanel.repaint();
        }
    }

    public IStep getCurrentStep() { return currentStep; }

    /**
     * Does nothing in this implementation.
     */
    public void updateManagerUI()
    {
    }

    public void updateWorkflow()
    {
    }

    /**
     * Only the step labels in the current path are enabled or disabled. The logo and the main
     * panel are not touched.
     */
    public void setEnabled(boolean enabled)
    {
        if (labelList != null)
        {
            for (JLabel label : labelList)
            {
                label.setEnabled(enabled);
            }
        }
    }

    /**
     * The NavigationPanel is a JPanel subclass that paints itself with a two-part gradient.
     */
    private class NavigationPanel extends JPanel
    {
        /**
         * Constructs the NavigationPanel.
         */
        public NavigationPanel()
        {
            super();

            // Add a bit of an edge: an empty padding border compounded with a simple line border.
            Border empty = BorderFactory.createEmptyBorder(2, 10, 2, 10);
            // The line border sits outside the padding. paintComponent relies on this one-pixel
            // edge when it skips the first row.
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), empty));
        }

        /**
         * Paints the navigation panel to the screen,
         *
         * @param	g	the graphics context into which to paint
         */
        public void paintComponent(Graphics g)
        {
           Graphics2D g2D = (Graphics2D)g;

           // Top and height of our paint area, leaving out the bounding lines.
           int top = 1;
           int h = getHeight() - 1 - top;

           // Draw out top 50%. Start the gradient at the normal color, and end it at a lighter shade.
           g2D.setPaint(new GradientPaint(0, top, normalColor, 0, top + (h / 2), lightColor));
           g2D.fillRect(0, top, getWidth(), h / 2);

           // Now draw out the bottom 50%. Start it at the lighter shade and go darker.
           g2D.setPaint(new GradientPaint(0, top + (h / 2), lightColor, 0, top + h - 1, darkColor));
           // The bottom half gets h - h/2 rather than h/2, so an odd h leaves no unpainted row.
           // For h = 21 the halves are 10 and 11 rows.
           g2D.fillRect(0, top + (h / 2), getWidth(), h - (h / 2));
        }
    }

    /**
     * Subclass of JPanel that represents the label for a step that needs to be drawn in the
     * navigation panel.
     */
    private class StepLabel extends JPanel
    {
        /**
         * The step associated with this label.
         */
        private final IStep step;
        private JLabel label;

        /**
         * Constructs a new StepLabel.
         *
         * @param	step	the step to manage.
         */
        public StepLabel(IStep step)
        {
            super();

            // Transparent.
            this.step = step;
            setOpaque(false);
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            label = new JLabel(step.getName());
            // Each new label is registered with the manager so that setEnabled can reach it.
            // setCurrentStep clears this list before building new labels.
            labelList.add(label);
            if (step.getSmallIcon() != null)
                label.setIcon(step.getSmallIcon());
            add(Box.createHorizontalStrut(6));
            add(label);
            add(Box.createHorizontalStrut(6));

            // Add a little height.
            Dimension d = getPreferredSize();
            // Four pixels are added to the natural height so the rounded highlight has room around
            // the text.
            d.height += 4;
            setPreferredSize(d);

            // Listen for mouse events.
            addMouseListener(new MouseAdapter()
            {   public void mouseReleased(MouseEvent e)
                {
                    // Select the new step, unless a wait cursor is showing or the current step
                    // has modal UI.
                    if (getCursor().getType() == Cursor.WAIT_CURSOR)
                        return;
                    else if (currentStep.hasModalUI())
                        return;

                    // This calls the manager's setCurrentStep, so clicking the step that is
                    // already current does nothing.
                    setCurrentStep(step);
                }
                public void mouseEntered(MouseEvent e)
                {
                    // The hover highlight is skipped for the current step and while modal UI is
                    // open, matching when a click would be ignored.
                    if (!step.equals(currentStep) && (!currentStep.hasModalUI()))
                    {
                        label.setForeground(Color.WHITE);
                        repaint();
                    }
                }
                public void mouseExited(MouseEvent e)
                {
                    label.setForeground(Color.BLACK);
                    repaint();
                }
            });
        }

        /**
         * Paints the StepLabel to the screen.
         *
         * @param	g	the graphics context into which to paint the StepLabel.
         */
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);

            // Draw a rounded rectangle behind ourself if it's the current step.
            if (step.equals(currentStep))
            {
                Graphics2D g2D = (Graphics2D)g;
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                // This is a translucent white with alpha 64 of 255, about 25%, so the gradient
                // behind still shows through.
                g2D.setColor(new Color(255, 255, 255, 64));
                // Width and height are reduced by one so the antialiased edge stays inside the
                // component bounds.
                g2D.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 10, 10);
            }
        }
    }
}
