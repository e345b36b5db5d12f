package onyx.mediamanager.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import onyx.framework.ui.BasicInputMap;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * The Class responsible for adding Wizard-related keyboard bindings/shortcuts to the current workflow
 *
 */
public abstract class WizardInputMap extends BasicInputMap
{
    /**
     * Merge the wizard keyboard shortcuts with the current workflow
     *
     * @param dialogComponent
     *            the component to add the input map to
     * @param wizard
     *            the current wizard
     */
    public static void applyInputMap(JComponent dialogComponent, final IWizard wizard)
    {
        appendInputMap(dialogComponent, null);

        // Add Stop bindings

        // Stop Action
        Action stopAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                wizard.stopClicked();
            }
        };

        // Stop keys
        Vector<KeyStroke> stopKeyStrokes = new Vector<KeyStroke>();
        stopKeyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

        // Stop key binding
        KeyBinding kb = new KeyBinding(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D(""), stopKeyStrokes,
                MainMenuButtonInfo.A_B_C_D(""), stopAction, false);

        // Add the Stop bindings to BasicInputMap
        keyBindings.add(kb);

        // Add Back bindings

        // Back Action
        Action backAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                wizard.backClicked();
            }
        };

        // Back keys
        Vector<KeyStroke> backKeyStrokes = new Vector<KeyStroke>();
        backKeyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK));

        // Back key binding
        kb = new KeyBinding(MainMenuButtonInfo.A_B_C_D("meex"), MainMenuButtonInfo.A_B_C_D("meex"),
                MainMenuButtonInfo.A_B_C_D(""), backKeyStrokes,
                MainMenuButtonInfo.A_B_C_D("meex"), backAction, false);

        // Add the Back bindings to BasicInputMap
        keyBindings.add(kb);

        // Add Next bindings

        // Next Action
        Action nextAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                wizard.nextClicked();
            }
        };

        // Next keys
        Vector<KeyStroke> nextKeyStrokes = new Vector<KeyStroke>();
        nextKeyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_MASK));

        // Next key binding
        kb = new KeyBinding(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D(""), nextKeyStrokes,
                MainMenuButtonInfo.A_B_C_D(""), nextAction, false);

        // Add the Next bindings to BasicInputMap
        keyBindings.add(kb);
    }
}
