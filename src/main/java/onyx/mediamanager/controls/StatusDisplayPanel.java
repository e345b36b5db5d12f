package onyx.mediamanager.controls;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * Shows the progress of a run of print jobs: the state of the current job, which job of
 * how many is running, how far it is, the time left and a message. A cancel button tells
 * the listeners to stop the run.
 */
@LanguageResourceKey("mediamanager/controls")
public class StatusDisplayPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The states a job can be shown in. */
    public enum DisplayStatus
    {
        EMPTY, PROCESSING, INTERPRETING, RENDERING, PRINTING, FINISHED, CANCELED, ERROR
    }

    /** Hears the cancel button and the closing of the panel. */
    public interface StatusDisplayPanelListener
    {
        /** The cancel button has been pressed. */
        void cancel();

        /** The panel has been closed. */
        void close();
    }

    /**
     * Listeners are told in the order they were added; addListener keeps each one only once.
     */
    private final ArrayList<StatusDisplayPanelListener> listeners = new ArrayList<StatusDisplayPanelListener>();

    private DisplayStatus status = DisplayStatus.EMPTY;
    /**
     * The job counts start at 1, and their setters never let them go below 1.
     */
    private int numberOfJobs = 1;
    private int currentJobNumber = 1;
    /**
     * The percentages are fractions from 0 to 1, not 0 to 100. updateDisplay scales them to the
     * 0..1000 range of the bars.
     */
    private double jobPercentage = 0;
    private double totalPercentage = 0;
    /**
     * -1 means the time is not known, and the time label then stays empty.
     */
    private int jobTimeRemaining = -1;
    private int totalTimeRemaining = -1;
    private String message = "";

    private final JLabel statusLabel = new JLabel();
    private final JLabel jobLabel = new JLabel();
    private final JLabel timeLabel = new JLabel();
    private final JLabel messageLabel = new JLabel();
    /**
     * A range of 1000 gives the bars steps of a tenth of a percent.
     */
    private final JProgressBar jobBar = new JProgressBar(0, 1000);
    private final JProgressBar totalBar = new JProgressBar(0, 1000);
    private final JButton cancelButton = new JButton();

    /**
     * @param listener hears cancel and close; may be null
     */
    public StatusDisplayPanel(StatusDisplayPanelListener listener)
    {
        super(new BorderLayout(5, 5));
        setOpaque(false);
        // A null listener is ignored, so passing null only builds the panel.
        addListener(listener);

        JPanel lines = new JPanel(new GridLayout(0, 1, 2, 2));
        lines.setOpaque(false);
        lines.add(statusLabel);
        lines.add(jobLabel);
        lines.add(jobBar);
        lines.add(totalBar);
        lines.add(timeLabel);
        lines.add(messageLabel);
        add(lines, BorderLayout.CENTER);

        cancelButton.setText(getString(CANCEL_KEY));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelPrint();
            }
        });
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.setOpaque(false);
        buttons.add(cancelButton, BorderLayout.NORTH);
        add(buttons, BorderLayout.EAST);
        // Fills the labels for the EMPTY state, so a new panel shows blank lines.
        updateDisplay();
    }

    /** Resource key of the cancel button's text. */
    private static final String CANCEL_KEY = MainMenuButtonInfo.A_B_C_D("");

    public void addListener(StatusDisplayPanelListener listener)
    {
        // Null and duplicate listeners are ignored, so each listener is told once per cancel.
        if (listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(StatusDisplayPanelListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Cancels the run: shows the CANCELED state and tells every listener.
     */
    public void cancelPrint()
    {
        // The status is set first, so listeners already see CANCELED and a disabled cancel button.
        setStatus(DisplayStatus.CANCELED);
        // Listeners may remove themselves while they are told.
        for (StatusDisplayPanelListener l : new ArrayList<StatusDisplayPanelListener>(listeners))
        {
            l.cancel();
        }
    }

    public void setCancelVisible(boolean visible)
    {
        cancelButton.setVisible(visible);
    }

    public void setStatus(DisplayStatus status)
    {
        // Null is shown as EMPTY. EMPTY also clears the message and both bars, and FINISHED fills
        // both bars.
        this.status = (status == null) ? DisplayStatus.EMPTY : status;
        if (this.status == DisplayStatus.EMPTY)
        {
            message = "";
            jobPercentage = 0;
            totalPercentage = 0;
        }
        else if (this.status == DisplayStatus.FINISHED)
        {
            jobPercentage = 1;
            totalPercentage = 1;
        }
        // The button works only while a job is active, in PROCESSING, INTERPRETING, RENDERING or
        // PRINTING.
        cancelButton.setEnabled(this.status != DisplayStatus.FINISHED && this.status != DisplayStatus.CANCELED
            && this.status != DisplayStatus.ERROR && this.status != DisplayStatus.EMPTY);
        updateDisplay();
    }

    public void setNumberOfJobs(int numberOfJobs)
    {
        // Values below 1 are raised to 1, so the label never reads "1 / 0".
        this.numberOfJobs = Math.max(1, numberOfJobs);
        updateDisplay();
    }

    public void setCurrentJobNumber(int currentJobNumber)
    {
        this.currentJobNumber = Math.max(1, currentJobNumber);
        updateDisplay();
    }

    public void incrementCurrentJobNumber()
    {
        // A new job starts at 0 percent. The total bar and the times are left as they are.
        currentJobNumber++;
        jobPercentage = 0;
        updateDisplay();
    }

    /**
     * @param percentage the done part of the current job, 0 to 1
     */
    public void setJobPercentageCompleted(double percentage)
    {
        jobPercentage = clamp(percentage);
        updateDisplay();
    }

    /**
     * @param percentage the done part of the whole run, 0 to 1
     */
    public void setTotalPercentageCompleted(double percentage)
    {
        totalPercentage = clamp(percentage);
        updateDisplay();
    }

    /**
     * @param seconds time left for the current job; unknown when negative
     */
    public void setJobTimeRemaining(int seconds)
    {
        // The value is not clamped. Any negative number means unknown.
        jobTimeRemaining = seconds;
        updateDisplay();
    }

    /**
     * @param seconds time left for the whole run; unknown when negative
     */
    public void setTotalTimeRemaining(int seconds)
    {
        totalTimeRemaining = seconds;
        updateDisplay();
    }

    public void setMessage(String message)
    {
        this.message = (message == null) ? "" : message;
        updateDisplay();
    }

    /**
     * No updateDisplay is needed here, because the bars change only their own look.
     */
    public void setIndeterminate(boolean indeterminate)
    {
        jobBar.setIndeterminate(indeterminate);
        totalBar.setIndeterminate(indeterminate);
    }

    public boolean isIndeterminate()
    {
        // Both bars are always switched together, so the job bar answers for both.
        return jobBar.isIndeterminate();
    }

    private static double clamp(double value)
    {
        // NaN and negative values become 0, and values over 1 become 1 (1.7 gives 1).
        if (Double.isNaN(value) || value < 0)
        {
            return 0;
        }
        return Math.min(1, value);
    }

    private void updateDisplay()
    {
        // The state text is looked up under the enum name, for example "PRINTING".
        statusLabel.setText(status == DisplayStatus.EMPTY ? "" : getString(status.name()));
        jobLabel.setText(status == DisplayStatus.EMPTY ? "" : currentJobNumber + " / " + numberOfJobs);
        // For example, 0.4567 rounds to 457 of 1000.
        jobBar.setValue((int) Math.round(jobPercentage * 1000));
        totalBar.setValue((int) Math.round(totalPercentage * 1000));
        // The total time wins. The job time is shown only while the total time is unknown.
        int seconds = (totalTimeRemaining >= 0) ? totalTimeRemaining : jobTimeRemaining;
        // Shown as minutes:seconds: 125 gives "2:05". Minutes do not roll over into hours, so 3725
        // gives "62:05".
        timeLabel.setText(seconds >= 0 && status != DisplayStatus.EMPTY
            ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
        messageLabel.setText(message);
    }

    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(StatusDisplayPanel.class, key);
    }
}
