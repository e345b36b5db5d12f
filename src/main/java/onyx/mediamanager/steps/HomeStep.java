/*
 * Builds a single shared home step whose panel stacks a large bold heading, a second label and a
 * help row, and which also reacts to mouse gestures. getInstance creates the instance and builds
 * its UI on the first call only; later calls just rebind it to the given wizard, so gestures act
 * on whichever wizard was passed last. Each recognized gesture is first checked against the focus
 * of the wizard manager's window. One gesture then shuts the application down, and the other moves
 * back a step or, for a step outside the wizard's list, to its parent. Releasing the mouse on the
 * help row's icon area opens the application help.
 */
package onyx.mediamanager.steps;

import com.smardec.mousegestures.MouseGestures;
import com.smardec.mousegestures.MouseGesturesListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ToolBar;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicAppWizardManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.IWizardManager;
import onyx.mediamanager.wizard.WizardUtils;

public class HomeStep extends BasicStep implements MouseGesturesListener
{
    private MouseGestures mouseGestures;
    private ToolBar toolBar;
    private JPanel mainPanel;
    private JLabel startedLabel;
    private HelpPanel helpPanel;
    /**
     * Read and written only inside the static synchronized getInstance, which locks
     * HomeStep.class.
     */
    @GuardedBy("HomeStep.class")
    private static HomeStep instance;

    public static synchronized HomeStep getInstance(IWizard wizard)
    {
        if (instance == null)
        {
            // initUI runs only here, so the panel and the gesture recognizer are built once for
            // the whole application.
            instance = new HomeStep(wizard);
            instance.initUI();
        }
        else
        {
            // Later callers keep the existing UI and only swap the wizard that gesture handling
            // reads.
            instance.wizard = wizard;
        }
        return instance;
    }

    private HomeStep(IWizard wizard)
    {
        super(wizard, null);
    }

    public void setToolBar(ToolBar toolBar)
    {
        this.toolBar = toolBar;
    }

    private void initUI()
    {
        // topics is inherited from BasicStep and emptied, so the home step starts with no topics.
        topics.clear();

        mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new StackedBorderLayout());
        // Insets in pixels: 50 top, 70 left, 50 bottom, 50 right.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(50, 70, 50, 50));

        Font displayFont = new JLabel().getFont();
        JLabel displayLabel = new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("xeoalidY}gVgjjhoP}t~vstf")));
        // Adds bold to the default label style and 16 to its size, so a 12-point default becomes
        // 28-point bold.
        displayLabel.setFont(displayFont.deriveFont(displayFont.getStyle() | Font.BOLD, displayFont.getSize() + 16));

        startedLabel = new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("hew]xrhv}mo")));
        // Same style as the default font, 8 larger, so a 12-point default becomes 20 point.
        Font labelFont = displayFont.deriveFont(displayFont.getStyle(), displayFont.getSize() + 8);
        startedLabel.setFont(labelFont);
        helpPanel = new HelpPanel();
        // Heading, strut, second label, strut and help panel are added in this order. One
        // constraint string is shared by the three content components and another by the 25-pixel
        // struts.
        mainPanel.add(displayLabel, MainMenuButtonInfo.A_B_C_D("OoqxmJdb}"));
        mainPanel.add(Box.createVerticalStrut(25), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        mainPanel.add(startedLabel, MainMenuButtonInfo.A_B_C_D("OoqxmJdb}"));
        mainPanel.add(Box.createVerticalStrut(25), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        mainPanel.add(helpPanel, MainMenuButtonInfo.A_B_C_D("OoqxmJdb}"));
        // The stacked panel becomes this step's stepUI; the paintComponent override only delegates
        // to the superclass.
        stepUI = new MainMenuPanel(mainPanel, null, null, null)
        {
            public void paintComponent(Graphics graphics)
            {
                super.paintComponent(graphics);
            }
        };
        mouseGestures = new MouseGestures();
        mouseGestures.addMouseGesturesListener(this);
        // From here on, recognized gestures arrive in processGesture and intermediate movements in
        // gestureMovementRecognized.
        mouseGestures.start();
    }

    public String getName()
    {
        // Name and short name come from the same lookup, so they are always equal.
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D("iopg"));
    }

    public String getShortName()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D("iopg"));
    }

    public Icon getLargeIcon()
    {
        // The icon path is resolved relative to this class.
        return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D("jmdebw*phep&}dj"));
    }

    public String getHeadline()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D("iopg\\ndgmfdfj"));
    }

    // One gesture shuts the application down, the other goes back one step;
    // both are ignored unless the wizard's window has focus.
    public void processGesture(final String gesture)
    {
        Window win;
        // compareTo returning 0 means an exact string match; a null gesture would throw
        // NullPointerException here.
        if (gesture.compareTo(MainMenuButtonInfo.A_B_C_D("ET")) == 0)
        {
            // A null wizard, or one that is not an AbstractWizard, makes the gesture a no-op.
            if (wizard != null && (wizard instanceof AbstractWizard))
            {
                IWizardManager manager = ((AbstractWizard) wizard).getWizardManager();
                if (manager == null)
                {
                    return;
                }
                // A BasicWizardManager passes the focus check if it has no dialog or if its dialog
                // is focused. A BasicAppWizardManager passes if its ancestor window is focused,
                // or, with no ancestor, if it owns focus itself. Other manager types skip the
                // check.
                if (manager instanceof BasicWizardManager)
                {
                    JDialog dialog = ((BasicWizardManager) manager).getDialog();
                    if (dialog != null)
                    {
                        if (!dialog.isFocused())
                        {
                            return;
                        }
                    }
                }
                else if (manager instanceof BasicAppWizardManager)
                {
                    win = SwingUtilities.getWindowAncestor((BasicAppWizardManager) manager);
                    if (win != null)
                    {
                        if (!win.isFocused())
                        {
                            return;
                        }
                    }
                    else if (!((BasicAppWizardManager) manager).isFocusOwner())
                    {
                        return;
                    }
                }
                // Reached only after the focus checks above have passed.
                MediaManagerApp.getInstance().shutdown();
            }
        }
        else if (gesture.compareTo(MainMenuButtonInfo.A_B_C_D("M")) == 0)
        {
            // The same wizard, manager and focus checks as in the first branch guard the step-back
            // action.
            if (wizard != null && (wizard instanceof AbstractWizard))
            {
                IWizardManager manager = ((AbstractWizard) wizard).getWizardManager();
                if (manager == null)
                {
                    return;
                }
                if (manager instanceof BasicWizardManager)
                {
                    JDialog dialog = ((BasicWizardManager) manager).getDialog();
                    if (dialog != null)
                    {
                        if (!dialog.isFocused())
                        {
                            return;
                        }
                    }
                }
                else if (manager instanceof BasicAppWizardManager)
                {
                    win = SwingUtilities.getWindowAncestor((BasicAppWizardManager) manager);
                    if (win != null)
                    {
                        if (!win.isFocused())
                        {
                            return;
                        }
                    }
                    else if (!((BasicAppWizardManager) manager).isFocusOwner())
                    {
                        return;
                    }
                }
                // With no current step, nothing happens.
                IStep currentStep = manager.getCurrentStep();
                if (currentStep != null)
                {
                    ArrayList steps = wizard.getSteps();
                    int idx = steps.indexOf(currentStep);
                    // Example with steps [A, B, C]: current C (index 2) moves to B, current A
                    // (index 0) stays put. A current step missing from the list (index -1) hands
                    // its parent, if any, to wizard.stepClicked.
                    if (idx >= 1)
                    {
                        manager.setCurrentStep((IStep) steps.get(idx - 1));
                    }
                    else if (idx < 0)
                    {
                        IStep pstep = currentStep.getParentStep();
                        if (pstep != null)
                        {
                            wizard.stepClicked(pstep);
                        }
                    }
                }
            }
        }
    }

    /**
     * Intermediate gesture movements are deliberately ignored; only completed gestures in
     * processGesture have an effect.
     */
    public void gestureMovementRecognized(String string)
    {
    }

    /**
     * Transparent row holding a 32-pixel clickable icon area and a text label, with a step-style
     * badge painted over the icon area.
     */
    private class HelpPanel extends JPanel
    {
        private Color color;

        public HelpPanel()
        {
            // Colour read once from the Customizer at construction; paintComponent uses it for the
            // badge.
            color = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D("eeriqkwYlgge\u007f"));
            setOpaque(false);
            setLayout(new StackedBorderLayout(10, 5));
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            JPanel iPanel = new JPanel();
            iPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            iPanel.setOpaque(false);
            // The clickable 32 by 32 area matches the square that paintComponent draws at the
            // panel's top-left corner.
            iPanel.setPreferredSize(new Dimension(32, 32));
            add(iPanel, MainMenuButtonInfo.A_B_C_D("Xerx"));

            JLabel pressF1KeyLabel = new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("hew]makx")));
            Font labelFont = pressF1KeyLabel.getFont();
            pressF1KeyLabel.setFont(labelFont.deriveFont(labelFont.getStyle(), labelFont.getSize() + 8));
            add(pressF1KeyLabel, MainMenuButtonInfo.A_B_C_D("Xerx"));
            // Only releases inside the icon area open help; the label next to it has no listener.
            iPanel.addMouseListener(new MouseAdapter()
            {
                public void mouseReleased(MouseEvent mouseEvent)
                {
                    OnyxApp.showHelp();
                }
            });
        }

        public Dimension getPreferredSize()
        {
            Dimension dim = super.getPreferredSize();
            // Adds 20 pixels to the width the layout computes and keeps its height.
            return new Dimension(dim.width + 20, dim.height);
        }

        public void paintComponent(Graphics graphics)
        {
            super.paintComponent(graphics);
            // Draws the badge after the default painting, in the top-left 32 by 32 square over the
            // transparent icon area.
            WizardUtils.paintStepNumber(graphics, 0, 0, 32, 32, MainMenuButtonInfo.A_B_C_D("@"), true, color, null);
        }
    }
}
