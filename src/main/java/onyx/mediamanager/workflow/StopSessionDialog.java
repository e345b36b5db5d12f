package onyx.mediamanager.workflow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.ui.BasicDialog;

/**
 * Asks the user, when a workflow is stopped, whether the session is to be saved, discarded
 * or continued. The dialog is modal; after it closes {@link #getSelection()} tells the
 * answer (CANCEL when the window was just closed).
 */
public class StopSessionDialog extends BasicDialog implements BasicDialog.DialogListener
{
    private static final long serialVersionUID = 1L;

    /** The answers. */
    public enum Selection
    {
        SAVE, DISCARD, CANCEL
    }

    /**
     * CANCEL is the default, so closing the window counts as going back to the workflow.
     */
    private Selection selection = Selection.CANCEL;

    /**
     * @param owner the window the dialog belongs to
     * @param title the title of the dialog
     * @param message the question
     * @param saveText the text of the save button
     * @param discardText the text of the discard button
     * @param cancelText the text of the button that goes back to the workflow
     */
    public StopSessionDialog(Component owner, String title, String message, String saveText,
        String discardText, String cancelText)
    {
        super(owner, true);
        setTitle(title);

        JPanel view = new JPanel(new BorderLayout(10, 10));
        view.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        view.add(new JLabel(message), BorderLayout.CENTER);
        JButton discardButton = new JButton(discardText);
        discardButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Discard is a button of its own, outside the accept and cancel pair. It sets the
                // answer and closes the dialog directly.
                selection = Selection.DISCARD;
                dispose();
            }
        });
        JPanel discardPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        discardPanel.add(discardButton);
        view.add(discardPanel, BorderLayout.SOUTH);
        setView(view);

        setAcceptVisible(true);
        setAcceptText(saveText);
        setCancelVisible(true);
        setCancelText(cancelText);
        // Save is the default button.
        setDefaultButton(ACCEPT);
        setListener(this);
        setPosition(WindowPosition.CENTERWINDOW);
        pack();
    }

    /**
     * @return the answer of the user
     */
    public Selection getSelection()
    {
        return selection;
    }

    /**
     * Listener call for the accept (save) button.
     */
    public void accept()
    {
        selection = Selection.SAVE;
    }

    /**
     * Listener call for the cancel button; it goes back to the workflow.
     */
    public void cancel()
    {
        selection = Selection.CANCEL;
    }

    public void help()
    {
    }
}
