package onyx.mediamanager.controls;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import onyx.framework.controls.ProgressStatusPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ProfileInfoGatherer;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * Creates a dialog showing the status of the "Gather Profile Info" function.
 */
@LanguageResourceKey("mediamanager/controls")
public class ProfileInfoLoaderDialog extends BasicDialog
{
    private SwingWorker<Boolean, Integer> worker;
    private ProgressStatusPanel statusPanel;

    /**
     * Initializes our components and starts the Gather Info process (in the
     * background).
     */
    public ProfileInfoLoaderDialog(ArrayList<IMode> profileModeList)
    {
        super(OnyxApp.getOwningFrame(), true);

        init(profileModeList);

        setResizable(false);

        // Set up the Cancel button
        JButton cancelButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("damabj")));

        cancelButton.addActionListener(
                new ActionListener()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        if (worker != null)
                        {
                            worker.cancel(true);
                        }
                    }
                });

        addButton(cancelButton);

        setWindowListener(
                new WindowAdapter()
                {

                    @Override
                    public void windowClosing(WindowEvent evt)
                    {
                        if (worker != null)
                        {
                            worker.cancel(true);
                        }
                    }
                });

        this.pack();
    }

    /**
     * Display our UI, start the Gather Info process, and register to receive
     * status updates from the process.
     */
    private void init(final ArrayList<IMode> profileModeList)
    {
        TransPanel content = new TransPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

        JLabel infoLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

        infoLabel.setAlignmentX(LEFT_ALIGNMENT);

        content.add(infoLabel);
        content.add(Box.createVerticalStrut(15));

        // Use a ProgressStatusPanel to do all the progress reporting.
        statusPanel = new ProgressStatusPanel(MainMenuButtonInfo.A_B_C_D(""), false);
        statusPanel.setAlignmentX(LEFT_ALIGNMENT);

        content.add(statusPanel);

        setView(content);

        // Create the worker that gathers profile info for each profile mode.
        // While a mode is being processed, a timer keeps the progress updated.
        worker = new SwingWorker<Boolean, Integer>()
        {
            /**
             * The main function of the worker. This processes all the modes in
             * the profileModeList. It is designed to keep processing even if
             * some fail, so that the majority of the profiles can be processed
             * despite some having discrepancies or failing.
             */
            @Override
            public Boolean doInBackground() throws Exception
            {
                if (profileModeList == null || profileModeList.size() == 0)
                {
                    return false;
                }

                IMediaGroup group = profileModeList.get(0).getMedia().getMediaGroup();
                IPrinter printer = (group == null) ? null : group.getPrinter();

                if (printer != null && group != null)
                {
                    Cursor originalCursor = getCursor();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    double numModes = profileModeList.size();

                    // Iterate each of the profileModes and get the info for it
                    for (final IMode modeToGatherFrom : profileModeList)
                    {
                        try
                        {
                            if (isCancelled())
                            {
                                break;
                            }

                            int indexOfMode = profileModeList.indexOf(modeToGatherFrom);
                            final double currentIndex = indexOfMode;
                            int progress = (int) (100.0 * currentIndex / numModes);

                            setProgress(progress);
                            publish(progress);
                            // Show which profileMode is currently being worked on.
                            statusPanel.setStatus(String.format(getString(MainMenuButtonInfo.A_B_C_D("")), profileModeList.indexOf(modeToGatherFrom) + 1, profileModeList.size()));

                            // Gather the profile info for this mode
                            final ProfileInfoGatherer jpig = ProfileInfoGatherer.create(printer.getName(), group.getProcessName(), modeToGatherFrom.getMedia().getName(), modeToGatherFrom.getName());

                            Timer timer = new Timer(MainMenuButtonInfo.A_B_C_D(""), true);

                            timer.schedule(
                                    new TimerTask()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            int progress = (int) ((100 * (currentIndex / numModes)) + (jpig.progress() / numModes));

                                            setProgress(Math.min(100, progress));
                                            publish(progress);
                                        }
                                    }, 500, 500);

                            try
                            {
                                jpig.process();
                            } finally
                            {
                                // The timer has to be cleaned up properly
                                timer.cancel();
                                jpig.cleanup();
                            }

                            // Reload the ratings of the first profileMode
                            profileModeList.get(0).loadRatings(true);
                        } catch (Exception e)
                        {
                            if (e.getMessage() != null)
                            {
                                ErrorLog.getInstance().logError(e.getMessage());
                            } else
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Once the worker is done, the UI needs to be returned to normal
                    setCursor(originalCursor);

                    // Close the dialog box once we're done
                    SwingUtilities.invokeLater(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    dispose();
                                }
                            });
                } else
                {
                    return false;
                }

                return true;
            }

            /**
             * After finishing, show the canceled status if the worker was
             * canceled.
             */
            @Override
            protected void done()
            {
                if (isCancelled())
                {
                    statusPanel.setStatus(getString(MainMenuButtonInfo.A_B_C_D("damabjZa{iocck")));
                }
            }

            /**
             * Updates the UI for the worker using the latest progress number.
             */
            @Override
            protected void process(List<Integer> chunks)
            {
                int state = chunks.size();
                int progress = ((chunks == null) || (state <= 0)) ? 0 : chunks.get(state - 1);

                statusPanel.setValue(progress);
            }
        };

        worker.execute();
    }

    /**
     * Convenience method to hook us up to the
     * standard <code>ResourceProvider</code>
     * mechanism using the name of this class.
     */
    private static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(ProfileInfoLoaderDialog.class, key);
    }
}
