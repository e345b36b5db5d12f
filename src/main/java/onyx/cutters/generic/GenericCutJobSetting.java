package onyx.cutters.generic;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.core.comm.PortManager;
import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The commands of a generic cutter, as the user enters them: what starts and ends a job, and the prefixes of a
 * move and a cut. The driver sends moves and cuts relative to the last point (in cut file units, hundredths of
 * a millimetre), multiplied by the scale, as prefix dx separator dy terminator. The calibrator dialog tries
 * the commands on the cutter.
 */
public class GenericCutJobSetting extends AbstractCutterSetting {

	/**
	 * The defaults are HP-GL: IN initialises, PR selects relative plotting, PU lifts the pen and
	 * PD puts it down.
	 */
	protected String initCommand = "IN;PR;";
	protected String endCommand = "PU;IN;";
	protected String moveToCommand = "PU";
	protected String lineToCommand = "PD";
	protected String separator = ",";
	protected String terminator = ";";
	/** Device units per cut file unit. */
	protected double scale = 0.4;

	/**
	 * Not saved with the setting. The protected constructor leaves it null, and the calibrator is
	 * then handed null.
	 */
	protected transient PortManager portManager;

	/** Sum of the relative cut file units sent since the job started, and the device units sent for them. */
	private transient long fileX, fileY, deviceX, deviceY;

	protected GenericCutJobSetting() {
		initTransients();
	}

	public GenericCutJobSetting(PortManager portManager) {
		this();
		this.portManager = portManager;
	}

	public ByteString getInit() {
		// Resets the running sums, so each job must begin with getInit or it carries the last
		// job's rounding.
		fileX = fileY = deviceX = deviceY = 0;
		return new ByteString(initCommand);
	}

	public ByteString getEnd() {
		return new ByteString(endCommand);
	}

	public ByteString getMoveTo(int dx, int dy) {
		return command(moveToCommand, dx, dy);
	}

	public ByteString getLineTo(int dx, int dy) {
		return command(lineToCommand, dx, dy);
	}

	private ByteString command(String prefix, int dx, int dy) {
		fileX += dx;
		fileY += dy;
		// Rounds the running total, not each step, so rounding error never adds up. At scale 0.4,
		// three moves of dx 3 give totals of 3, 6 and 9. These round to 1, 2 and 4, so the steps
		// sent are 1, 1 and 2, summing to 4 = round(3.6).
		long stepX = Math.round(fileX * scale) - deviceX;
		long stepY = Math.round(fileY * scale) - deviceY;
		deviceX += stepX;
		deviceY += stepY;
		// Nothing is escaped, so the text goes out as typed. The default commands with steps 1 and
		// -2 send PU1,-2;
		return new ByteString(prefix + stepX + separator + stepY + terminator);
	}

	/** Opens the dialog that tries the commands on the cutter. */
	protected void openCalibrator(JComponent owner) {
		GenericCutJobCalibratorDialog dialog = new GenericCutJobCalibratorDialog(
				SwingUtilities.getWindowAncestor(owner), false, this, portManager);
		dialog.setVisible(true);
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		// Only the configuration UI has a proxy; any other property gets an empty panel.
		if (property == ICutterSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		}
		return new JPanel();
	}

	/** Text fields for the commands, a number field for the scale and a button for the calibrator. */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener {
		private final GenericCutterTextField init = new GenericCutterTextField(initCommand, this);
		private final GenericCutterTextField end = new GenericCutterTextField(endCommand, this);
		private final GenericCutterTextField move = new GenericCutterTextField(moveToCommand, this);
		private final GenericCutterTextField line = new GenericCutterTextField(lineToCommand, this);
		private final GenericCutterTextField sep = new GenericCutterTextField(separator, this);
		private final GenericCutterTextField term = new GenericCutterTextField(terminator, this);
		private final GenericCutterNumberField scaleField = new GenericCutterNumberField(Double.valueOf(scale), this);
		private final JButton calibrate = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

		public ConfigurationProxy() {
			super(new GridLayout(0, 2, 5, 5));
			setOpaque(false);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(init);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(end);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(move);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(line);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(sep);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(term);
			add(new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))));
			add(scaleField);
			add(new JLabel());
			add(calibrate);
			calibrate.addActionListener(this);
		}

		public JComponent getComponent() {
			return this;
		}

		/**
		 * The value is not used; the fields are refilled from the setting's own fields.
		 */
		public void updateProxy(Object value) {
			init.setText(initCommand);
			end.setText(endCommand);
			move.setText(moveToCommand);
			line.setText(lineToCommand);
			sep.setText(separator);
			term.setText(terminator);
			scaleField.setText(Double.toString(scale));
		}

		public void actionPerformed(ActionEvent e) {
			// The button shares this listener with the fields, so it is told apart before any
			// field is read.
			if (e.getSource() == calibrate) {
				openCalibrator(this);
				return;
			}
			// An event from any field stores all the fields at once.
			initCommand = init.getText();
			endCommand = end.getText();
			moveToCommand = move.getText();
			lineToCommand = line.getText();
			separator = sep.getText();
			terminator = term.getText();
			// A scale that doesn't parse is dropped, and the field shows the last good value
			// again.
			try {
				scale = Double.parseDouble(scaleField.getText());
			} catch (NumberFormatException ex) {
				scaleField.setText(Double.toString(scale));
			}
		}
	}
}
