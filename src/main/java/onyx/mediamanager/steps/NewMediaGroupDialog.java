package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.printer.WorkflowMediaGroup;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.impl.basic.BasicMediaGroup;

/**
 * Dialog that asks for the name of a new media group and creates it on the
 * active printer.
 */
public class NewMediaGroupDialog extends BasicDialog {
    /**
     * This field is not assigned by saveChanges, which creates its group in a local variable of
     * the same name.
     */
    protected IMediaGroup newGroup;

    protected FileNameTextField nameField;

    private boolean validName = false;

    public NewMediaGroupDialog() {
        super();
        setAcceptVisible(true);
        setCancelVisible(true);
        setHelpVisible(false);
        setDefaultButton(0);
        setTitle(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{Ucmdk")));
        setSize(new Dimension(300, 150));
        setListener(new DialogListener() {
            /*
             * (non-Javadoc)
             * 
             * @see onyx.framework.ui.BasicDialog.DialogListener#accept()
             */
            public void accept() {
                // The accept button is gated by the key listener, but accept can still arrive with
                // no valid name. This check ignores it then.
                if (validName) {
                    // Save these changes
                    if (saveChanges()) {
                        // Close the dialog
                        setVisible(false);
                        dispose();
                    }
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see onyx.framework.ui.BasicDialog.DialogListener#cancel()
             */
            public void cancel() {
            }

            /*
             * (non-Javadoc)
             * 
             * @see onyx.framework.ui.BasicDialog.DialogListener#help()
             */
            public void help() {
            }

        });

        // Init ui
        initUI();
    }

    private void initUI() {
        // Create the main panel
        JPanel mainPanel = new TransPanel(new StackedBorderLayout(5, 5));
        // The 10 pixel empty border keeps the label and field off the dialog edges. The layout
        // adds a 5 pixel gap between the stacked rows.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{Ucmdk"))),
                MainMenuButtonInfo.A_B_C_D("Ooqxm"));

        // Add the file name field
        nameField = new FileNameTextField(20);
        nameField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                String value = nameField.getText();

                // Whitespace-only text counts as empty, so the accept button stays disabled until
                // a non-blank character is typed.
                validName = ((value != null) && (value.trim().length() > 0));
                enableAcceptButton(validName);

            }

        });
        // The field is added under the same layout constraint as the label, so it stacks below it.
        mainPanel.add(nameField, MainMenuButtonInfo.A_B_C_D("Ooqxm"));

        // Set the main panel
        setView(mainPanel);

        // Disable the accept button
        enableAcceptButton(false);

        // Put the focus in the filename
        nameField.requestFocusInWindow();
    }

    /**
     * Returns true only once a group named by the trimmed text has been added to the active
     * printer, saved and made active. Every rejection shows a message and returns false, which
     * keeps the dialog open.
     */
    public boolean saveChanges() {
        // If the name field is empty
        // inform the user
        // if it ends with / then error message
        // otherwise filename is fine
        // If no group with same name is found
        // create a new media group
        // add it to the printer
        // save it
        // set it as the active media group
        // return true

        String value = nameField.getText();

        if ((value == null) || (value.trim().length() == 0)) {
            new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("oo^nfid")), null,
                    0, true, false).showDialog(true);
            return false;
        } else {
            // Trimming before the checks means " Name " and "Name" are treated as the same group
            // name.
            value = value.trim();

            if (value.endsWith(MainMenuButtonInfo.A_B_C_D("/"))) {

                new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("oo^gkbZxn|dei")), null,
                        0, true, false)
                        .showDialog(true);
                return false;
            } else if (value.equalsIgnoreCase(MainMenuButtonInfo.A_B_C_D("`UmewktxnnV"))) {
                new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("jpucimcYgiho")), null,
                        0, true, false)
                        .showDialog(true);
                return false;
            } else {

                IPrinter printer = MediaManagerApp.getActivePrinter();
                // With no active printer the save fails silently, with no message shown.
                if (printer == null) {
                    return false;
                }

                boolean exists = false;
                // The double cast through the raw Collection type is needed to view the printer's
                // groups as IMediaGroup. The compiler cannot check this cast.
                Collection<IMediaGroup> allGroups = (Collection<IMediaGroup>) (Collection) printer.getMediaGroups();
                for (IMediaGroup group : allGroups) {
                    String mediaGroupName = group.getProcessName();
                    // Names are compared ignoring case, so a group differing from an existing one
                    // only in letter case is rejected as a duplicate.
                    if (value.compareToIgnoreCase(mediaGroupName) == 0) {
                        exists = true;
                        new MessageDialog(StepUtils
                                .getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{UcmdkPuab|h")), //$NON-NLS-1$
                                MainMenuButtonInfo.A_B_C_D(""), 0, true, false) //$NON-NLS-1$
                                .showDialog(true);
                        // One match is enough to reject, so the scan stops at the first duplicate.
                        break;
                    }
                }

                if (exists) {
                    return false;
                }

                // Create the new group
                BasicMediaGroup newGroup = new WorkflowMediaGroup(value, printer);

                // Add it to the printer
                printer.addMediaGroup(newGroup);

                // Save it
                newGroup.save();

                // Set this as the active media group
                MediaGroupUpdateManager.setMediaGroup(this, newGroup);

                return true;
            }
        }
    }

}
