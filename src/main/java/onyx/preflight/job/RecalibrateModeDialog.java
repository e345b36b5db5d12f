package onyx.preflight.job;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.preflight.PreflightApp$1;
import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.impl.basic.BasicPrinterFactory;

/**
 * Dialog that guides the user through printing, reading and relinearizing the calibration of a mode.
 */
public class RecalibrateModeDialog extends BasicDialog implements BasicDialog.DialogListener, ActionListener {
	/** Mode to be modified */
	private IMode mode;

	/** Calibration mode data for the current mode */
	private IModeData calibration;
	/** Linearization mode data for the current mode */
	private IModeData linearization;
	/** Media model mode data for the current mode */
	private IModeData mediaModel;

	/** Print push button reference */
	private JButton printButton;
	/** Read push button reference */
	private JButton readButton;
	/** Linearization push button reference */
	private JButton linearizationButton;
	/** No print check box reference */
	private JCheckBox noPrintCheckBox;

	/** Read message label text reference */
	private JLabel readLabel;
	/** Read panel reference */
	private JPanel readPanel;
	/** Read panel title border reference */
	private TitledBorder readPanelBorder;

	/** Linearization label text reference */
	private JLabel linearizationLabel;
	/** Linearization panel reference */
	private JPanel linearizationPanel;
	/** Linearization panel title border reference */
	private TitledBorder linearizationPanelBorder;

	/** Enabled title color */
	private Color fg = UIManager.getDefaults().getColor(PreflightApp$1.A_B_C_D(""));
	/** Disabled title color */
	private Color fgd = UIManager.getDefaults().getColor(PreflightApp$1.A_B_C_D(""));

	/** True once the swatch has been printed. */
	private boolean hasPrinted = false;

	/**
	 * The class constructor. Pass an IMode interface to the dialog.
	 *
	 * @param modal boolean dialog modal
	 * @param mode current mode
	 */
	public RecalibrateModeDialog(boolean modal, IMode mode) {
		super(OnyxApp.getOwningFrame(), modal);

		setTitle(getString(PreflightApp$1.A_B_C_D("")));

		this.mode = mode;

		// look up the mode data, then build the ui
		initialize();
		setView(createUI());

		setButtonPanelColor(Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("")));
		setAcceptVisible(true);
		enableAcceptButton(false);
		setCancelVisible(true);
		setDefaultButton(1);
		setWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		setListener(this);
		setPosition(BasicDialog.WindowPosition.CENTERWINDOW);

		/*
		 * Set the minimum size of the dialog box
		 */
		setMinimumSize(new Dimension(300, 300));

	}

	/**
	 * Private helper function to create the main user interface.
	 *
	 * @return JPanel the main user interface
	 */
	private JPanel createUI() {
		// create main user interface panel and set it to use the stacked border
		// layout manager
		JPanel content = new JPanel();
		content.setLayout(new StackedBorderLayout(5, 5));

		// set the border of the panel
		content.setBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// set the alignment of the panel
		content.setAlignmentX(Component.CENTER_ALIGNMENT);

		JLabel tlabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		tlabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		readLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		readLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		readLabel.setEnabled(false);

		linearizationLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		linearizationLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		linearizationLabel.setEnabled(false);

		printButton = new JButton(getString(PreflightApp$1.A_B_C_D("")));
		printButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		printButton.setFocusable(false);
		printButton.addActionListener(this);

		readButton = new JButton(getString(PreflightApp$1.A_B_C_D("")));
		readButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		readButton.setFocusable(false);
		readButton.addActionListener(this);
		readButton.setEnabled(false);

		linearizationButton = new JButton(getString(PreflightApp$1.A_B_C_D("")));
		linearizationButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		linearizationButton.setFocusable(false);
		linearizationButton.addActionListener(this);
		linearizationButton.setEnabled(false);

		noPrintCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
		noPrintCheckBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		noPrintCheckBox.setFocusable(false);
		noPrintCheckBox.addActionListener(this);

		// label panel
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		labelPanel.add(tlabel);

		JPanel readLabelPanel = new JPanel();
		readLabelPanel.setLayout(new BoxLayout(readLabelPanel, BoxLayout.Y_AXIS));
		readLabelPanel.setEnabled(false);
		readLabelPanel.add(readLabel);

		JPanel linearizationLabelPanel = new JPanel();
		linearizationLabelPanel.setLayout(new BoxLayout(linearizationLabelPanel, BoxLayout.Y_AXIS));
		linearizationLabelPanel.setEnabled(false);
		linearizationLabelPanel.add(linearizationLabel);

		// button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(printButton);
		if (calibration.getSwatch().isValid()) {
			buttonPanel.add(noPrintCheckBox);
		}

		JPanel readPanel = new JPanel();
		readPanel.setLayout(new BoxLayout(readPanel, BoxLayout.Y_AXIS));
		readPanel.add(readButton);

		JPanel linearizationPanel = new JPanel();
		linearizationPanel.setLayout(new BoxLayout(linearizationPanel, BoxLayout.Y_AXIS));
		linearizationPanel.add(linearizationButton);

		// 3 separators
		JPanel separator1 = new JPanel();
		separator1.setBackground(Color.gray.brighter());
		separator1.setPreferredSize(new Dimension(2, 2));

		JPanel separator2 = new JPanel();
		separator2.setBackground(Color.gray.brighter());
		separator2.setPreferredSize(new Dimension(2, 2));

		JPanel separator3 = new JPanel();
		separator3.setBackground(Color.gray.brighter());
		separator3.setPreferredSize(new Dimension(2, 2));

		JPanel printPanel = new JPanel();
		printPanel.setLayout(new StackedBorderLayout(5, 5));
		printPanel.setBorder(BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D(""))));

		printPanel.add(labelPanel, PreflightApp$1.A_B_C_D(""));
		printPanel.add(separator1, PreflightApp$1.A_B_C_D(""));
		printPanel.add(buttonPanel, PreflightApp$1.A_B_C_D(""));

		// read panel
		this.readPanel = new JPanel(new StackedBorderLayout(5, 5));
		// create the border for the panel
		readPanelBorder = BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D("")));
		readPanelBorder.setTitleColor(fgd);
		// set panel attributes
		this.readPanel.setBorder(readPanelBorder);
		this.readPanel.setEnabled(false);

		// add things to the panel
		this.readPanel.add(readLabelPanel, PreflightApp$1.A_B_C_D(""));
		this.readPanel.add(separator2, PreflightApp$1.A_B_C_D(""));
		this.readPanel.add(readPanel, PreflightApp$1.A_B_C_D(""));

		// linearization panel
		this.linearizationPanel = new JPanel(new StackedBorderLayout(5, 5));
		// create the border for the panel
		linearizationPanelBorder = BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D("")));
		linearizationPanelBorder.setTitleColor(fgd);
		// set panel attributes
		this.linearizationPanel.setBorder(linearizationPanelBorder);
		this.linearizationPanel.setEnabled(false);

		// add things to the panel
		this.linearizationPanel.add(linearizationLabelPanel, PreflightApp$1.A_B_C_D(""));
		this.linearizationPanel.add(separator3, PreflightApp$1.A_B_C_D(""));
		this.linearizationPanel.add(linearizationPanel, PreflightApp$1.A_B_C_D(""));

		// create main panel
		content.add(printPanel, PreflightApp$1.A_B_C_D(""));
		content.add(this.readPanel, PreflightApp$1.A_B_C_D(""));
		content.add(this.linearizationPanel, PreflightApp$1.A_B_C_D(""));

		return content;
	}

	/**
	 * Private helper function that looks up the mode data used by the dialog.
	 */
	private void initialize() {
		// Look up the linearization
		linearization = getLinearization(mode);

		// Look up or create the calibration
		calibration = getCalibration(mode);

		// Look up the media model
		mediaModel = getMediaModel(mode);
	}

	/**
	 * Write the settings to the mode.
	 *
	 * @return boolean true if successful, false if error has occurred
	 */
	public boolean saveChanges() {
		if (mode != null) {
			if (calibration == null) {
				return false;
			}

			if (calibration.isValid()) {
				mode.setDefaultModeData(calibration);
				mode.save();
				return true;
			}
		}

		return false;
	}

	/**
	 * Listen for and process external actions such as the print, read and linearization button presses.
	 *
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == printButton) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {
					Profile calProfile = new Profile(calibration, mode, true);
					try {
						// Disable print button just in-case someone goes crazy
						// print.
						printButton.setEnabled(false);
						// Disable the no print check box
						noPrintCheckBox.setEnabled(false);
						// Print the swatch
						Profiler.printSwatch(calProfile);

						// Enable the read button and label and panel, if
						// successful.
						readButton.setEnabled(true);
						readLabel.setEnabled(true);
						readPanel.setEnabled(true);
						readPanelBorder.setTitleColor(fg);

						hasPrinted = true;

					} catch (ColorProcessException ex) {
						// Display an error dialog
						if (ex.getType().equals(CMSStatus.CANCEL)) {
							return;
						}

						MessageDialog dlg = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")),
								0);
						dlg.showDialog(true);
					} finally {
						calProfile.dispose();
						printButton.setEnabled(true);
						// Enable the no print check box
						noPrintCheckBox.setEnabled(true);
					}
				}
			}, new IResponse() {
				public void respond() {
				}
			});
		} else if (e.getSource() == readButton) {
			new Worker(new IWorkMessage() {
				public void performWork(Worker worker) {
					Profile calProfile = new Profile(calibration, mode, true);
					try {
						// Read the swatch.
						Profiler.processTable(calProfile);

						// Enable the linearize button and label.
						linearizationButton.setEnabled(true);
						linearizationLabel.setEnabled(true);
						linearizationPanel.setEnabled(true);
						linearizationPanelBorder.setTitleColor(fg);

					} catch (ColorProcessException ex) {
						// Display an error dialog.
						if (ex.getType().equals(CMSStatus.CANCEL)) {
							return;
						}

						MessageDialog dlg = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")),
								0);
						dlg.showDialog(true);
					} finally {
						calProfile.dispose();
					}
				}
			}, new IResponse() {
				public void respond() {
				}
			});
		} else if (e.getSource() == linearizationButton) {

			if (!(mediaModel.isValid() && linearization.isValid())) {
				MessageDialog dlg = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")),
						0);
				dlg.showDialog(true);
				return;
			}

			// create the profiles
			Profile linearizationProfile = new Profile(linearization, mode, true);
			Profile mediaModelProfile = new Profile(mediaModel, mode, true);
			Profile calibrationProfile = new Profile(calibration, mode, true);

			try {
				// Relinearize from the measured calibration
				Profiler.processRelinearization(linearizationProfile, mediaModelProfile, calibrationProfile);

				// Save the changes
				if (saveChanges()) {
					enableAcceptButton(true);
				} else {
					enableAcceptButton(false);

					// Display an error dialog
					MessageDialog dlg = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")),
							0);
					dlg.showDialog(true);
				}
			} catch (ColorProcessException ex) {
				// Display an error dialog
				if (ex.getType().equals(CMSStatus.CANCEL)) {
					return;
				}

				MessageDialog dlg = new MessageDialog(getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")),
						0);
				dlg.showDialog(true);
			} finally {
				linearizationProfile.dispose();
				mediaModelProfile.dispose();
				calibrationProfile.dispose();
			}
		} else if (e.getSource() == noPrintCheckBox) {
			// If selected, enable the read button, label and panel.
			boolean selected = noPrintCheckBox.isSelected();

			// Once the swatch has been printed the read step stays enabled.
			if (!hasPrinted) {
				readButton.setEnabled(selected);
				readLabel.setEnabled(selected);
				readPanel.setEnabled(selected);
				readPanelBorder.setTitleColor(selected ? fg : fgd);
			}

		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Implement the accept button by closing the dialog.
	 */
	public void accept() {

		dispose();

		return;
	}

	/**
	 * Implement the cancel button.
	 */
	public void cancel() {
		dispose();
	}

	/**
	 * Implement the help button.
	 */
	public void help() {
		// TODO the help button has not yet been implemented.
	}

	/**
	 * Method to get a localized string message.
	 *
	 * @param key lookup key of the message
	 * @return text message
	 */
	private static String getString(String key) {
		return JobUtil.getString(key);
	}

	/**
	 * Private helper method to retrieve exactly one linearization object.
	 *
	 * @param mode printer mode
	 * @return IModeData linearization data
	 */
	private static IModeData getLinearization(IMode mode) {
		IModeData linearization = null;
		for (IModeData data : mode.getModeData(CMSType.LINEAR)) {
			if (linearization == null) {
				linearization = data;
			}
			if (data.isDefault()) {
				linearization = data;
			}
		}

		return linearization;
	}

	/**
	 * Private helper method to retrieve exactly one calibration object.
	 *
	 * @param mode printer mode
	 * @return IModeData calibration data
	 */
	private static IModeData getCalibration(IMode mode) {
		IModeData calibration = null;
		for (IModeData data : mode.getModeData(CMSType.LNCALB)) {
			if (data.isDefault()) {
				calibration = data;
			}
			if (calibration == null) {
				if (data.getName().equals(mode.getName())) {
					calibration = data;
				}
			}
		}

		if (calibration == null) {
			calibration = mode.createModeData(CMSType.LNCALB, mode.getName());
		}

		return calibration;
	}

	/**
	 * Private helper method to retrieve exactly one mediaModel object.
	 *
	 * @param mode printer mode
	 * @return IModeData media model data
	 */
	private static IModeData getMediaModel(IMode mode) {
		IModeData mediaModel = null;
		for (IModeData data : mode.getModeData(CMSType.LNMODEL)) {
			if (mediaModel == null) {
				mediaModel = data;
			}
			if (data.isDefault()) {
				mediaModel = data;
			}
		}

		return mediaModel;
	}

	/**
	 * Determine if the given mode has the pre-requisites to allow a recalibration.
	 *
	 * @param mode mode to test for ability to calibrate.
	 * @return true if mode can recalibrate, otherwise false.
	 */
	public static boolean canRecalibrate(IMode mode) {

		if (!mode.isSupported(IMode.SupportedOperation.SETTINGS)) {
			mode = mode.getRepository().createMode(new BasicPrinterFactory(), mode.getMedia());
		}

		IModeData mediaModel = getMediaModel(mode);
		IModeData linearization = getLinearization(mode);

		return mediaModel != null && linearization != null && mediaModel.isValid() && linearization.isValid();
	}
}
