/*
 * Stacks a status label above a progress bar in a transparent panel. Callers change the text, the
 * value and the indeterminate mode through the setters, or reach the bar itself through
 * getProgressBar.
 */
package onyx.framework.controls;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A status line above a progress bar.
 */
public class ProgressStatusPanel extends JPanel
{
	private final JLabel statusLabel;
	private final JProgressBar progressBar;

	/** An indeterminate (or 0..100) bar with the status text. */
	public ProgressStatusPanel(String status, boolean indeterminate)
	{
		// This form gives the bar the range 0 to 100, so setValue(50) shows the bar half full.
		this(status, indeterminate, 0, 100);
	}

	public ProgressStatusPanel(String status, boolean indeterminate, int minimum, int maximum)
	{
		super(new BorderLayout(0, 5));
		statusLabel = new JLabel(status);
		progressBar = new JProgressBar(minimum, maximum);
		progressBar.setIndeterminate(indeterminate);
		// The 2-pixel bottom border adds to the layout's 5-pixel vertical gap between the text and
		// the bar.
		statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		add(statusLabel, BorderLayout.NORTH);
		add(progressBar, BorderLayout.CENTER);
		setOpaque(false);
	}

	public void setStatus(String status)
	{
		statusLabel.setText(status);
	}

	public void setValue(int value)
	{
		progressBar.setValue(value);
	}

	public void setIndeterminate(boolean indeterminate)
	{
		progressBar.setIndeterminate(indeterminate);
	}

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}
}
