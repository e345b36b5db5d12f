/*
 * Builds the wizard step where the user chooses the import source: importCsv, importImageFolder or
 * importImageBrowse. The constructor builds the radio buttons once in a single panel, and every
 * getComponent call returns that same panel, so the selection survives moving back and forth.
 * handleResult first decides whether the two image options are shown, then writes the selected
 * option into result.importChoice, and VariableDataFolderStep uses that value to pick its chooser.
 */
package onyx.core.source.variabledata;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import onyx.core.admin.AboutTab;

public class VariableDataImportChoiceStep implements IWizardComponent {
	private JRadioButton  buttonImportCsv;
	private boolean				 allowImportImages;
	private JRadioButton  buttonImportFolder;
	private JRadioButton  buttonImportBrowse;
	private JPanel								stepPanel;

	public VariableDataImportChoiceStep(boolean allowImportImages) {
		this.allowImportImages = allowImportImages;
		initializeUI();
	}

	private void initializeUI() {
		stepPanel = new JPanel();
		BoxLayout boxlayout = new BoxLayout(stepPanel, BoxLayout.Y_AXIS);
		stepPanel.setLayout(boxlayout);
		Border border = BorderFactory.createEmptyBorder(30, 20, 20, 30);
		stepPanel.setBorder(border);
		// The ButtonGroup keeps a single option selected, and CSV is selected first.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonImportCsv = new JRadioButton(getString(AboutTab.A_B_C_D("")));
		buttonImportCsv.setSelected(true);
		buttonImportCsv.setFocusPainted(false);
		buttonImportFolder = new JRadioButton(getString(AboutTab.A_B_C_D("")));
		buttonImportFolder.setFocusPainted(false);
		buttonImportBrowse = new JRadioButton(getString(AboutTab.A_B_C_D("")));
		buttonImportBrowse.setFocusPainted(false);
		buttonGroup.add(buttonImportCsv);
		buttonGroup.add(buttonImportFolder);
		buttonGroup.add(buttonImportBrowse);
		stepPanel.add(buttonImportCsv);
		stepPanel.add(buttonImportFolder);
		stepPanel.add(buttonImportBrowse);

		// When images are not allowed, both image options start hidden, and handleResult may show
		// them again.
		if (!this.allowImportImages) {
			buttonImportFolder.setVisible(false);
			buttonImportBrowse.setVisible(false);
		}
	}

	public void next() {
	}

	public void back() {
	}

	public void cancel() {
	}

	public String getWizardTitle() {
		return getString(AboutTab.A_B_C_D(""));
	}

	public void handleResult(VariableDataWizardResult result) {
		// The image options are shown when images are allowed, or when they are not but
		// importColumnChoice is newColumns; in every other case, including a null
		// importColumnChoice, they are hidden and CSV is reselected.
		if (!allowImportImages && (result.importColumnChoice != null)
				&& (result.importColumnChoice == VariableDataWizardResult.ImportColumn.newColumns)) {
			enableControls(true);
		} else if (allowImportImages) {
			enableControls(true);
		} else {
			enableControls(false);
		}

		// Because enableControls(false) reselects CSV, a hidden option is never the value written
		// here.
		if (buttonImportCsv != null && buttonImportCsv.isSelected()) {
			result.importChoice = VariableDataWizardResult.ImportChoice.importCsv;
		} else if (buttonImportFolder != null && buttonImportFolder.isSelected()) {
			result.importChoice = VariableDataWizardResult.ImportChoice.importImageFolder;
		} else if (buttonImportBrowse != null && buttonImportBrowse.isSelected()) {
			result.importChoice = VariableDataWizardResult.ImportChoice.importImageBrowse;
		}
	}

	public JComponent getComponent() {
		return getPanel();
	}

	public void updateProxy(Object proxy) {
	}

	private void enableControls(boolean enable) {
		buttonImportFolder.setVisible(enable);
		buttonImportBrowse.setVisible(enable);
		if (!enable) {
			buttonImportCsv.setSelected(true);
		}
	}

	private JPanel getPanel() {
		return stepPanel;
	}

	/**
	 * Calculates the max size this step/component will need to display itself.
	 *
	 * @return The max size.
	 */
	public Dimension getMaxSize() {
		// Width is the larger of title and panel, and height is their sum: a 150x20 title over a
		// 300x90 panel gives 300x110.
		JPanel panel = new JPanel();
		panel.add(new JLabel(getWizardTitle()));
		Dimension titleDim = panel.getPreferredSize();
		boolean curr = allowImportImages;
		allowImportImages = true;
		Dimension dimChoose = getPanel().getPreferredSize();
		allowImportImages = curr;
		Dimension totalSize = new Dimension();
		totalSize.width = Math.max(titleDim.width, dimChoose.width);
		totalSize.height = titleDim.height + dimChoose.height;
		return totalSize;
	}

	private String getString(String key) {
		return VariableDataTool.getString(key);
	}

}
