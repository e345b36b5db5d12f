package onyx.mediamanager.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.wizard.WizardUtils;

/**
 * A panel which provides a next, back, cancel, etc. button panel.
 * When a button is pressed, the panel notifies the listener
 * with an ActionEvent. The panel never closes a dialog or
 * performs any action when a button is pressed. If instead, the parent
 * window needs to close, it is up to the parent listener to close that
 * window.
 *
 */
@LanguageResourceKey("mediamanager/controls")
public class NavigationButtonPanel extends TransPanel implements ActionListener
{
    private ActionListener parentListener;
    private boolean opaque = false;

    /** Constant for the back button. */
    public static final int BACK_BUTTON = 0;

    /** Constant for the cancel button. */
    public static final int CANCEL_BUTTON = 1;

    /** Constant for the next button. */
    public static final int NEXT_BUTTON = 2;

    /** Constant for the finish button. */
    public static final int FINISH_BUTTON = 3;

    // All of the buttons used in the wizard panel.
    private WizardUtils.RoundButton backButton;
    private WizardUtils.RoundButton cancelButton;
    private WizardUtils.RoundButton nextButton;
    private WizardUtils.RoundButton finishButton;
    private Component focusedComponent;
    private ArrayList<Component> focusableComponents =
            new ArrayList<Component>();

    /**
     * Construct the navigation button panel.
     * @param parentListener When a button on this panel is pressed
     * an ActionEvent will be sent notifying the listener of the event.
     */
    public NavigationButtonPanel(ActionListener parentListener)
    {
        this.parentListener = parentListener;
        setLayout(new StackedBorderLayout(2, 2));
        backButton = createButton(WizardUtils.WizardButton.BACK,
                getString(MainMenuButtonInfo.A_B_C_D("cabi")));
        backButton.setFocusable(true);
        backButton.setOpaque(opaque);
    }

    protected void addButton(JButton button)
    {
        button.addActionListener(this);
        add(button, MainMenuButtonInfo.A_B_C_D(""));
        focusableComponents.add(button);
    }

    /**
     * Set the navigation buttons on this panel.
     * Calling this method will clear all existing buttons and repaint
     * the component.
     * @param back True if the back button should be visible, false if not.
     * @param cancel True if the cancel button should be visible, false if not.
     * @param next True if the next button should be visible, false if not.
     * @param finish True if the finish button should be visible, false if not.
     */
    public void setNavigationButtons(boolean back, boolean cancel,
            boolean next, boolean finish)
    {
        // Determine if any of the buttons have the focus.
        boolean backFocus = false;
        boolean cancelFocus = false;
        boolean nextFocus = false;
        boolean finishFocus = false;
        
        if (finish)
            next = false;

        if (backButton != null && backButton.hasFocus())
            backFocus = true;
        if (cancelButton != null && cancelButton.hasFocus())
            cancelFocus = true;
        if (nextButton != null && nextButton.hasFocus())
            nextFocus = true;
        if (finishButton != null && finishButton.hasFocus())
            finishFocus = true;
        removeAll(); // Clear all existing buttons.
        focusableComponents.clear();

        backButton = createButton(WizardUtils.WizardButton.BACK,
                getString(MainMenuButtonInfo.A_B_C_D("cabi")));
        cancelButton = createButton(WizardUtils.WizardButton.CANCEL,
                getString(MainMenuButtonInfo.A_B_C_D("")));
        nextButton = createButton(WizardUtils.WizardButton.NEXT,
                getString(MainMenuButtonInfo.A_B_C_D("")));
        finishButton = createButton(WizardUtils.WizardButton.FINISH,
                getString(MainMenuButtonInfo.A_B_C_D("")));

        backButton.setFocusPainted(true); // Paint the focus indicator.
        cancelButton.setFocusPainted(true);
        nextButton.setFocusPainted(true);
        finishButton.setFocusPainted(true);

        // Add the visible buttons, or a spacer of the same width, and keep
        // the focus on the button that had it before.
        focusedComponent = null;
        if (back)
        {
            addButton(backButton);
            if (backFocus)
                focusedComponent = backButton;
        }
        else
            add(Box.createHorizontalStrut(
                backButton.getPreferredSize().width), MainMenuButtonInfo.A_B_C_D(""));
        if (cancel)
        {
            addButton(cancelButton);
            if (cancelFocus)
                focusedComponent = cancelButton;
        }
        else
            add(Box.createHorizontalStrut(
                cancelButton.getPreferredSize().width), MainMenuButtonInfo.A_B_C_D(""));
        if (next || finish)
        {
            if (finish)
            {
                addButton(finishButton);
                if (finishFocus)
                    focusedComponent = finishButton;
            }
            else if (next)
            {
                addButton(nextButton);
                if (nextFocus)
                    focusedComponent = nextButton;
            }
        }
        else
            add(Box.createHorizontalStrut(
                nextButton.getPreferredSize().width), MainMenuButtonInfo.A_B_C_D(""));

        validate();
        repaint();
    }

    private ImageIcon getImage(String imageName)
    {
        return ImageUtil.createImageIcon(getClass(), imageName);
    }

    /**
     * Get the components inside the navigation button panel that can
     * receive the focus.
     * @return The focusable components.
     */
    public ArrayList<Component> getFocusableComponents()
    {
        return focusableComponents;
    }

    /**
     * Get the focused component.
     * @return The currently focused component or null.
     */
    public Component getFocusedComponent()
    {
        return focusedComponent;
    }

    /**
     * Create a round-corner wizard button.
     * @param type The type of wizard button (back, next... etc.)
     * @param toolTip The tool tip text of the button.
     * @return The wizard button.
     */
    private WizardUtils.RoundButton createButton(WizardUtils.WizardButton type, String toolTip)
    {
        WizardUtils.RoundButton button = new WizardUtils.RoundButton(type, new Dimension(32, 32));
        if (toolTip != null)
            button.setToolTipText(toolTip);

        return button;
    }

    /**
     * Enable or disable the specified button.
     * @param button The button index, 0..3.
     * @param enabled True to enable the button, false to disable it.
     */
    public void enableButton(int button, boolean enabled)
    {
        switch (button)
        {
            case BACK_BUTTON:
                if (backButton != null)
                    backButton.setEnabled(enabled);
                break;
            case CANCEL_BUTTON:
                if (cancelButton != null)
                    cancelButton.setEnabled(enabled);
                break;
            case NEXT_BUTTON:
                if (nextButton != null)
                    nextButton.setEnabled(enabled);
                break;
            case FINISH_BUTTON:
                if (finishButton != null)
                    finishButton.setEnabled(enabled);
                break;
        }
    }

    /**
     * The ActionListener interface.
     * @param e The ActionEvent.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == backButton)
        {
            parentListener.actionPerformed(
                    new ActionEvent(this, BACK_BUTTON, MainMenuButtonInfo.A_B_C_D("")));
        }
        else if (e.getSource() == cancelButton)
        {
            parentListener.actionPerformed(
                    new ActionEvent(this, CANCEL_BUTTON, MainMenuButtonInfo.A_B_C_D("")));
        }
        else if (e.getSource() == nextButton)
        {
            parentListener.actionPerformed(
                    new ActionEvent(this, NEXT_BUTTON, MainMenuButtonInfo.A_B_C_D("")));
        }
        else if (e.getSource() == finishButton)
        {
            parentListener.actionPerformed(
                    new ActionEvent(this, FINISH_BUTTON, MainMenuButtonInfo.A_B_C_D("")));
        }
    }

    /** Get localized string assigned to the key. */
    public static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(
            NavigationButtonPanel.class, key);
    }
}
