/*
 * Builds a dialog for jogging a cutter by hand over a port while a cut job is being calibrated.
 * The Cut and Move buttons open the port and send the setting's init bytes. They also choose
 * whether later jogs draw with the pen down or only travel. Each arrow press shifts a locally held
 * x or y by stepSize and sends an absolute line-to or move-to command built by
 * GenericCutJobSetting. The distance spinner sets stepSize, and any other action sends the end
 * bytes and closes an open port before passing the event to BasicDialog.
 */
package onyx.cutters.generic;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.comm.IPort;
import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.util.ByteString;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.HTMLWrapper;
import onyx.framework.utils.ImageUtil;

public class GenericCutJobCalibratorDialog extends BasicDialog implements ChangeListener
{
	private GenericCutJobSetting setting;
	private javax.swing.JPanel content;
	private JButton cutButton;
	private JButton moveButton;
	private JButton upButton;

	private JButton downButton;
	private JButton leftButton;
	private JButton rightButton;
	private JSpinner distanceSpinner;
	/**
	 * The four arrow icons are loaded once per class, using GenericCutterCalibratorDialog.class as
	 * the resource anchor; setupUI falls back to a text label for any icon that comes back null.
	 */
	private static final ImageIcon upArrow = ImageUtil.createImageIcon(
			GenericCutterCalibratorDialog.class, decode(""));
	private static final ImageIcon downArrow = ImageUtil.createImageIcon(
			GenericCutterCalibratorDialog.class, decode(""));
	private static final ImageIcon leftArrow = ImageUtil.createImageIcon(
			GenericCutterCalibratorDialog.class, decode(""));
	private static final ImageIcon rightArrow = ImageUtil.createImageIcon(
			GenericCutterCalibratorDialog.class, decode(""));
	/**
	 * Comes from the manager's active port when a manager is given, otherwise from a freshly
	 * created RS232 port; it is opened only by the Cut or Move button.
	 */
	private IPort port;
	/**
	 * The head position is tracked only here and in y, in the same units as stepSize, and is sent
	 * as absolute coordinates on every jog.
	 */
	private int x;
	private int y;
	/**
	 * Chosen by the last Cut or Move press; it decides whether doAction draws or travels.
	 */
	private boolean penDown = false;
	/**
	 * Guards every write, so the arrow buttons do nothing until Cut or Move has opened the port.
	 */
	private boolean portIsOpen = false;
	/**
	 * Starts at 1000, matching the spinner's initial 1.0 scaled by 1000, so the first jog agrees
	 * with the shown distance even before stateChanged runs.
	 */
	private int stepSize = 1000;

	public GenericCutJobCalibratorDialog(Component owner, boolean modeless,
			GenericCutJobSetting setting, PortManager portManager)
	{
		super(owner, modeless);
		this.setting = setting;
		if(portManager != null)
			port = portManager.getActivePort();
		else
			port = IPort.Factory.getPort(PortType.RS232, decode(""));
		// Jogging starts from the origin whatever the device's real position is.
		x = 0;
		y = 0;

		setupUI();
	}

	private void setupUI()
	{
		setTitle(GenericCutter.getString(decode("")));

		String htmlText = HTMLWrapper
				.wrap(decode("")
						+ GenericCutter.getString(decode("")) + decode("")
						+ GenericCutter.getString(decode("")) + decode("")
						+ GenericCutter.getString(decode("")) + decode("")
						+ GenericCutter.getString(decode("")) + decode(""));
		JLabel fudgeAlignLabel = new JLabel(htmlText);
		fudgeAlignLabel.setBackground(Customizer.getInstance().getColor(
				decode("")));
		fudgeAlignLabel.setOpaque(true);
		fudgeAlignLabel.setAlignmentY(CENTER_ALIGNMENT);
		// The label is fixed at its preferred size plus 30 pixels each way, which gives the
		// wrapped text a margin and stops BoxLayout from stretching it.
		java.awt.Dimension fudgePS = fudgeAlignLabel.getPreferredSize();
		fudgeAlignLabel.setHorizontalAlignment(SwingConstants.CENTER);
		fudgePS.width += 30;
		fudgePS.height += 30;
		fudgeAlignLabel.setPreferredSize(fudgePS);
		fudgeAlignLabel.setMaximumSize(fudgePS);
		fudgeAlignLabel.setMinimumSize(fudgePS);
		
		// The spinner runs from 0.05 to 10 in steps of 0.05, which stateChanged turns into steps
		// of 50 to 10000.
		SpinnerNumberModel snm = new SpinnerNumberModel(1.0, 0.05, 10, 0.05);
		distanceSpinner = new JSpinner(snm);
		distanceSpinner.addChangeListener(this);
		distanceSpinner.setAlignmentY(CENTER_ALIGNMENT);

		// The spinner is pinned to its preferred size so the X-axis box holding it cannot widen
		// it.
		java.awt.Dimension spS = distanceSpinner.getPreferredSize();
		distanceSpinner.setPreferredSize(spS);
		distanceSpinner.setMinimumSize(spS);
		distanceSpinner.setMaximumSize(spS);
		
		cutButton = new JButton(GenericCutter.getString(decode("")));
		cutButton.addActionListener(this);
		cutButton.setAlignmentY(CENTER_ALIGNMENT);

		moveButton = new JButton(GenericCutter.getString(decode("")));
		moveButton.addActionListener(this);
		moveButton.setAlignmentY(CENTER_ALIGNMENT);
		
		// All four arrow buttons share this fixed 68 by 68 size so they line up as a cross.
		java.awt.Dimension buttonPS = new java.awt.Dimension(68, 68);
		
		if (upArrow != null)
			upButton = new JButton(upArrow);
		else
			upButton = new JButton(GenericCutter.getString(decode("")));
		upButton.setToolTipText(GenericCutter.getString(decode("")));
		upButton.addActionListener(this);
		upButton.setAlignmentX(CENTER_ALIGNMENT);
		upButton.setPreferredSize(buttonPS);
		upButton.setMinimumSize(buttonPS);
		upButton.setMaximumSize(buttonPS);
		
		if (downArrow != null)
			downButton = new JButton(downArrow);
		else
			downButton = new JButton(GenericCutter.getString(decode("")));
		downButton.setToolTipText(GenericCutter.getString(decode("")));
		downButton.addActionListener(this);
		downButton.setAlignmentY(CENTER_ALIGNMENT);
		downButton.setPreferredSize(buttonPS);
		downButton.setMinimumSize(buttonPS);
		downButton.setMaximumSize(buttonPS);
		
		if (leftArrow != null)
			leftButton = new JButton(leftArrow);
		else
			leftButton = new JButton(GenericCutter.getString(decode("")));
		leftButton.setToolTipText(GenericCutter.getString(decode("")));
		leftButton.addActionListener(this);
		leftButton.setAlignmentY(CENTER_ALIGNMENT);
		leftButton.setPreferredSize(buttonPS);
		leftButton.setMinimumSize(buttonPS);
		leftButton.setMaximumSize(buttonPS);
		
		if (rightArrow != null)
			rightButton = new JButton(rightArrow);
		else
			rightButton = new JButton(GenericCutter.getString(decode("")));
		rightButton.setToolTipText(GenericCutter.getString(decode("")));
		rightButton.addActionListener(this);
		rightButton.setAlignmentY(CENTER_ALIGNMENT);
		rightButton.setPreferredSize(buttonPS);
		rightButton.setMinimumSize(buttonPS);
		rightButton.setMaximumSize(buttonPS);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		topPanel.setAlignmentX(CENTER_ALIGNMENT);
		topPanel.setOpaque(false);
		topPanel.add(cutButton);
		topPanel.add(javax.swing.Box.createHorizontalGlue());
		topPanel.add(moveButton);
		
		JLabel distanceLabel = new JLabel(GenericCutter.getString(decode("")));
		distanceLabel.setAlignmentY(CENTER_ALIGNMENT);

		JPanel s = new JPanel();
		s.setOpaque(false);
		s.setLayout(new BoxLayout(s, BoxLayout.X_AXIS));
		s.setAlignmentX(CENTER_ALIGNMENT);
		s.add(distanceLabel);
		s.add(Box.createHorizontalStrut(10));
		s.add(distanceSpinner);
		
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.setOpaque(false);
		leftPanel.setAlignmentY(CENTER_ALIGNMENT);
		leftPanel.add(topPanel);
		leftPanel.add(javax.swing.Box.createVerticalGlue());
		leftPanel.add(s);

		
		// The middle row holds the instruction label beside a column with the Cut/Move row above
		// the distance row.
		JPanel middleLine = new JPanel();
		middleLine.setLayout(new BoxLayout(middleLine, BoxLayout.X_AXIS));
		middleLine.setAlignmentX(CENTER_ALIGNMENT);
		middleLine.setOpaque(false);
		middleLine.add(Box.createHorizontalStrut(10));
		middleLine.add(fudgeAlignLabel);
		middleLine.add(Box.createHorizontalStrut(10));
		middleLine.add(leftPanel);
		middleLine.add(Box.createHorizontalStrut(10));
		
		// Left, down and right sit on one row under the lone up button, completing the arrow
		// cross.
		JPanel bottomLine = new JPanel();
		bottomLine.setLayout(new BoxLayout(bottomLine, BoxLayout.X_AXIS));
		bottomLine.setAlignmentX(CENTER_ALIGNMENT);
		bottomLine.setOpaque(false);
		bottomLine.add(leftButton);
		bottomLine.add(downButton);
		bottomLine.add(rightButton);
		
		
		content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setOpaque(false);
		content.add(Box.createVerticalStrut(10));
		content.add(middleLine);
		content.add(Box.createVerticalStrut(10));
		content.add(upButton);
		content.add(Box.createVerticalStrut(10));
		content.add(bottomLine);
		content.add(Box.createVerticalStrut(10));

		setView(content);
		setAcceptVisible(true);
		
		
	}

	public void actionPerformed(ActionEvent e)
	{
		// The up and left branches clamp at zero, so the position never goes negative, while down
		// and right grow without a bound.
		if(portIsOpen && e.getSource() == upButton)
		{
			y -= stepSize;
			y = y > 0 ? y : 0;
			doAction();
			
			return;
		}
		else if(portIsOpen && e.getSource() == downButton)
		{
			y += stepSize;
			
			doAction();
			
			return;
		}
		else if(portIsOpen && e.getSource() == leftButton)
		{
			x -= stepSize;
			x = x > 0 ? x : 0;
			doAction();
			
			return;
		}
		else if(portIsOpen && e.getSource() == rightButton)
		{
			x += stepSize;
			
			doAction();
			
			return;
		}
		else if(e.getSource() == cutButton || e.getSource() == moveButton)
		{
			// The pen state changes even when the port is already open, so pressing Move after Cut
			// switches later jogs to travel moves without resending the init bytes.
			if(e.getSource() == cutButton)
				penDown = true;
			else
				penDown = false;
			
			if(portIsOpen)
				return;
			try
			{
				// portIsOpen is set before the init write, so if only the write fails the port
				// still counts as open and the arrows stay live.
				port.open();
				portIsOpen = true;
				port.write(setting.getInit());
			}
			catch(IOException | InterruptedException ex)
			{
				new MessageDialog(content, GenericCutter.getString(decode("")), GenericCutter.getString(decode("")), 0).showDialog(true);
			}
		}
		else
		{
			try
			{
				// An open port is ended and closed before the dialog handles the event; if the
				// close throws, an error dialog is shown and the event is still passed on below.
				if(portIsOpen)
				{
					port.write(setting.getEnd());
					port.close();
					portIsOpen = false;
				}
				else
				{
					// With no open port the event goes straight to the base dialog, with nothing
					// written.
					super.actionPerformed(e);
					return;
				}
			}
			catch (IOException e2)
			{
				new MessageDialog(content, GenericCutter.getString(decode("")), GenericCutter.getString(decode("")), 0).showDialog(true);
			}

			super.actionPerformed(e);
		}
	}

	private void doAction()
	{
		
		try
		{
			// Both commands take the absolute x and y, so every jog restates the full position
			// rather than a delta.
			ByteString action = null;
			if (penDown)
				action = setting.getLineTo(x, y);
			else
				action = setting.getMoveTo(x, y);

			port.write(action);
		} catch (IOException e1)
		{
			new MessageDialog(
					content,
					GenericCutter
							.getString(decode("")),
					GenericCutter
							.getString(decode("")), 0).showDialog(true);
		}		
	}

	public void stateChanged(ChangeEvent e)
	{
		if (e.getSource() == distanceSpinner)
		{
			// Truthfully, this is just a simple, verbose way of
			// doing mm to um conversion by multiplying by 1000
			SpinnerNumberModel model = ((SpinnerNumberModel) distanceSpinner
					.getModel());
			double mm = model.getNumber().doubleValue();
			mm *= 1000;
			// The scaled value is appended to a decoded prefix, parsed back as a Double and cut
			// down to an int; for example, a spinner value of 0.05 scales to 50.0 before the
			// string is built.
			stepSize = Double.valueOf(decode("") + mm).intValue();
		}
	}

	/**
	 * Each char has 1 subtracted and is then XORed with its index; for example, code 66 at index 3
	 * gives 65 XOR 3, which is 66.
	 */
	public static String decode(String in)
	{
		int i = 0;
		char[] out = new char[in.length()];
		in.getChars(0, in.length(), out, 0);

		for(i = 0; i < out.length; i++)
			out[i] = (char)((out[i]-1)^(char)i);

		return new String(out);
	}

    /**
     * Returns its argument unchanged.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
