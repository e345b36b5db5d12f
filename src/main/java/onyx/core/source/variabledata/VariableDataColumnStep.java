/*
 * Builds a wizard step with two radio buttons in one ButtonGroup, so only one of the two column
 * choices can be selected. handleResult copies the selected choice into the wizard result as an
 * ImportColumn value. next, back, cancel and updateProxy do nothing here. getMaxSize estimates the
 * space needed for the title label stacked above the panel.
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

public class VariableDataColumnStep implements IWizardComponent {
	private JRadioButton buttonNewColumns, buttonExistingColumns;
	private JPanel stepPanel;
	
	public VariableDataColumnStep(){
		initializeUI();
	}
	
	private void initializeUI(){
		stepPanel = new JPanel();
		stepPanel.setLayout(new BoxLayout(stepPanel, BoxLayout.Y_AXIS));
		// Insets are top 30, left 20, bottom 20, right 30.
		Border border = BorderFactory.createEmptyBorder(30, 20, 20, 30);
		stepPanel.setBorder(border);
		
		ButtonGroup group = new ButtonGroup();
		
		buttonExistingColumns = new JRadioButton(getString(AboutTab.A_B_C_D("jmsmwr6Ynrdyyeai")));
		// Preselecting this button means handleResult records existingColumns even if the user
		// never clicks.
		buttonExistingColumns.setSelected(true);
		buttonExistingColumns.setFocusPainted(false);
		
		buttonNewColumns = new JRadioButton(getString(AboutTab.A_B_C_D("jmsmwr6Ygm~")));
		buttonNewColumns.setFocusPainted(false);
		
		group.add(buttonExistingColumns);
		group.add(buttonNewColumns);
		
		stepPanel.add(buttonExistingColumns);
		stepPanel.add(buttonNewColumns);
	}

	@Override
	public void next() {
		
	}

	@Override
	public void back() {
		
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public String getWizardTitle() {
		return getString(AboutTab.A_B_C_D("jmsmwr6Yamlpaeak"));
	}


	@Override
	public void handleResult(VariableDataWizardResult result) {
		// If neither button is selected, the result's choice is left as it was.
		if(buttonExistingColumns != null && buttonExistingColumns.isSelected()){
			result.importColumnChoice = VariableDataWizardResult.ImportColumn.existingColumns;
		}else if(buttonNewColumns != null && buttonNewColumns.isSelected()){
			result.importColumnChoice = VariableDataWizardResult.ImportColumn.newColumns;
		}
	}


	@Override
	public JComponent getComponent() {
		return getPanel();
	}

	@Override
	public void updateProxy(Object proxy) {
		
	}
	
	private JPanel getPanel(){
		return stepPanel;
	}

	/**
	 * Widths take the larger value and heights add up; for example, a 200x16 title and a 180x60
	 * panel give 200x76.
	 */
	public Dimension getMaxSize(){
		JPanel titlePanel = new JPanel();
		titlePanel.add(new JLabel(getWizardTitle()));
		Dimension titleDimens = titlePanel.getPreferredSize();

		Dimension panelDimens = getPanel().getPreferredSize();
		
		Dimension size = new Dimension();
		size.width = Math.max(titleDimens.width, panelDimens.width);
		size.height = titleDimens.height + panelDimens.height;
		
		return size;
	}
	
	/**
	 * Labels are looked up through VariableDataTool.getString.
	 */
	private String getString(String key){
		return VariableDataTool.getString(key);
	}
}
