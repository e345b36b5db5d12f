/*
 * Shows the progress of cut-path generation in a dialog that listens for status messages.
 * receiveStatus sends percentage messages from edge detection and contour tracing to a progress
 * bar, and sends every other message's text to a label. The nested WorkingPanel holds an overview
 * label on top and a bordered box with the message label and progress bar below. The dialog's own
 * setters only forward to that panel. The dialog listener's accept, cancel and help callbacks have
 * empty bodies.
 */
package onyx.preflight.job;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import onyx.core.cutpath.contourtrace.ContourTracePercentStatusMessage;
import onyx.core.cutpath.contourtrace.ContourTraceStatusMessage;
import onyx.core.cutpath.edgedetection.EdgeDetectorPercentageStatusMessage;
import onyx.core.cutpath.edgedetection.EdgeDetectorStatusMessage;
import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IStatusMessage;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.preflight.PreflightApp$1;

public class CutGenerationStatusDialog extends BasicDialog implements IStatusListener {

	private WorkingPanel workingPanel = new WorkingPanel();
	
	public CutGenerationStatusDialog()
	{
		super(OnyxApp.getOwningFrame(), false);
		
		JPanel informaticDialog = new JPanel();
		
		informaticDialog.setOpaque(false);
		informaticDialog.setLayout(new BorderLayout());
		informaticDialog.add(workingPanel, PreflightApp$1.A_B_C_D(""));
		informaticDialog.add(new JLabel(getString(PreflightApp$1.A_B_C_D(""))));
		
		setView(workingPanel);
		setSize(new Dimension(300, 150));
		setTitle(getString(PreflightApp$1.A_B_C_D("")));
		setCancelVisible(true);
		setCancelText(getString(PreflightApp$1.A_B_C_D("")));
		setPosition(BasicDialog.WindowPosition.CENTERWINDOW);
		setButtonPanelColor(Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("")));
		// The callbacks are empty, so the buttons run no work of this class beyond what
		// BasicDialog does itself.
		setListener(new BasicDialog.DialogListener(){

			@Override
			public void accept() {
			}

			@Override
			public void cancel() {
			}

			@Override
			public void help() {
			}});
	}

	/**
	 * Lays out vertically: a 15-pixel gap, the overview label, another 15-pixel gap, then a
	 * bordered box with the message label, a 3-pixel strut and the bar.
	 */
	private static class WorkingPanel extends JPanel
	{
		private JProgressBar progress;
		private JLabel label;
		private JLabel overview;
		
		public WorkingPanel()
		{
			super();
		
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setAlignmentY(0.0f);
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			setOpaque(false);
			
			progress = new JProgressBar();
			progress.setStringPainted(true);
			
			label = new JLabel();
			
			overview = new JLabel();
			
			JPanel borderPanel = new JPanel();
			borderPanel.setOpaque(false);
			borderPanel.setBorder(BorderFactory.createLineBorder(Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D(""))));
			borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.Y_AXIS));
			borderPanel.setAlignmentY(0.0f);
			borderPanel.add(label);
			borderPanel.add(Box.createVerticalStrut(3));
			borderPanel.add(progress);
			
			add(Box.createVerticalStrut(15));
			add(overview);
			add(Box.createVerticalStrut(15));
			add(borderPanel);
		}
		
		public void setPercent(double p, String addedInfo)
		{
			// Any value outside 0..1 switches the bar to indeterminate mode. addedInfo then
			// becomes the bar text, or the bar shows no text when it is null.
			if (p < 0 || p > 1)
			{
				progress.setIndeterminate(true);
				
				if (addedInfo == null)
					progress.setStringPainted(false);
				else
				{
					progress.setStringPainted(true);
					progress.setString(addedInfo);
				}
			}
			else
			{
				progress.setIndeterminate(false);
				progress.setStringPainted(true);
				// The fraction is truncated to a whole percent; for example 0.456 gives a value of
				// 45, and the text is built from the same 45 followed by '%'.
				progress.setValue((int)(p * 100));
				
				String displayString = PreflightApp$1.A_B_C_D("") + (int)(p * 100) + '%'; 
				
				// A non-null detail is appended after the percentage, behind a separator string.
				if (addedInfo != null)
					displayString += PreflightApp$1.A_B_C_D("") + addedInfo;
				
				progress.setString(displayString);
				
				progress.repaint();
			}
		}	
		
		public void setMessage(String mess)
		{
			label.setText(mess);
			label.repaint();
		}
		
		public void setOverview(String over)
		{
			overview.setText(over);
			overview.repaint();
		}
	}
		
	public void setMessage(String mess)
	{
		workingPanel.setMessage(mess);
	}

	public void setPercent(double percent, String detail)
	{
		workingPanel.setPercent(percent, detail);
	}
	
	public void setOverview(String over)
	{
		workingPanel.setOverview(over);
	}

	@Override
	public void receiveStatus(IStatusMessage status) {
		
		// Percentage types are tested before the plain status types, and any unmatched message
		// still shows its text in the label.
		if(status instanceof EdgeDetectorPercentageStatusMessage)
			setPercent(((EdgeDetectorPercentageStatusMessage) status).getPercent(), null);
		else if (status instanceof EdgeDetectorStatusMessage)
			setMessage(status.getStatusMessage());
		else if(status instanceof ContourTracePercentStatusMessage)
			setPercent(((ContourTracePercentStatusMessage) status).getPercent(), null);
		else if (status instanceof ContourTraceStatusMessage)
			setMessage(status.getStatusMessage());
		else
			setMessage(status.getStatusMessage());
	}

	/**
	 * Strings are looked up through JobUtil rather than this class's own resources.
	 */
	private String getString(String key) {
		return JobUtil.getString(key);
	}
}
