/*
 * Runs a dialog that walks through an ordered list of wizard steps, showing one step's component
 * at a time under a title and above a back/next button row. The constructor stores the list and a
 * size large enough for every step; doWizard then builds the first page and shows the dialog. Each
 * button first calls the current step's own next() or back() and then moves the shared
 * current-step pointer and rebuilds the single reused panel. Going past the last step passes the
 * shared result object to every step and hides the dialog. Closing the window, or going back from
 * the first step, hides it and sets the cancel flag. Subclasses supply only the title.
 */
package onyx.core.source.variabledata;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.utils.DimensionUtil;

public abstract class BasicWizard extends BasicDialog implements IWizardComponent{
	/**
	 * Combined maximum of every step's getMaxSize(), computed once in the constructor, so every
	 * page gets the same preferred size.
	 */
	private Dimension maxSize;
	private List<IWizardComponent> stepList;
	/**
	 * The step being shown; it becomes null only when next() moves past the last step.
	 */
	private IWizardComponent curComponent;
	private JPanel curPanel;
	/**
	 * Set only by cancel() and never cleared, so getCancel() stays true after any cancel.
	 */
	private boolean cancel;
	private IWizardComponent.VariableDataWizardResult result;
	
	public BasicWizard(Component comp, List<IWizardComponent> stepList, IWizardComponent.VariableDataWizardResult result) {
		super(comp, true);
		
		this.setTitle(getWizardTitle());
		setWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		
		this.stepList = stepList;

		maxSize = new Dimension(0,0);

		for(IWizardComponent wc : stepList){
			maxSize = DimensionUtil.getMax(maxSize, wc.getMaxSize());
		}
		this.result = result;
		
		// The list must hold at least one step, or get(0) throws here.
		curComponent = stepList.get(0);
	}
	
	public void doWizard(){
		addCurrentUi();
		setResizable(true);
		pack();
		showDialog(true);
	}

	private void addCurrentUi(){
		if(curPanel != null){
			curPanel.removeAll();
		}else{
			curPanel = new JPanel();
		}
		
		String text;
		// The last step gets a different label for the forward button, although it still calls
		// next(), which then finishes.
		if(getNext() == null){
			text = VariableDataTool.getString(AboutTab.A_B_C_D("xiycwbZbbhdye"));
		}else{
			String next = VariableDataTool.getString(AboutTab.A_B_C_D("xiycwbZjnr\u007f"));
			text = next+AboutTab.A_B_C_D("!@");
		}
		//Add next button
		JButton nextButton = new JButton(text);
		nextButton.setFocusable(false);
		nextButton.setMargin(new Insets(4,5,4,6));
		nextButton.setOpaque(false);
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				// The step handles its own next() before the wizard advances and rebuilds.
				curComponent.next();
				next();
			}
		});
		
		//Add back button
		JButton backButton = new JButton(AboutTab.A_B_C_D("=\"")+VariableDataTool.getString(AboutTab.A_B_C_D("xiycwbZfjkb")));
		backButton.setFocusable(false);
		backButton.setMargin(new Insets(4,5,4,6));
		backButton.setOpaque(false);
		backButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				curComponent.back();
				back();
			}
		});
		// On the first step the button is disabled, so a click can never reach the cancel branch
		// of back().
		if(getBack() == null){
			backButton.setEnabled(false);
		}
		//Add buttons to panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(backButton);
		buttonPanel.add(nextButton);
		Dimension dButton = buttonPanel.getPreferredSize();
		
		curPanel.setLayout(new StackedBorderLayout(5, 5));
		curPanel.add(buttonPanel, AboutTab.A_B_C_D("Toxxm"));
		// Copied so that adding the button height does not grow maxSize for later pages.
		Dimension size = new Dimension(maxSize);
		//Make sure that the visualProxy will not make the frame smaller than the buttons
		size.width = Math.max(size.width, dButton.width); 
		// Example: maxSize 400x300 and buttons 180x35 give a preferred size of 400x335; buttons
		// 450 wide would widen it to 450.
		size.height += dButton.height;
				
		JPanel titlePanel = new JPanel();
		titlePanel.add(new JLabel(curComponent.getWizardTitle()));
		curPanel.add(titlePanel, AboutTab.A_B_C_D("Ooqxm"));
		
		// Every step must also implement IVisualProxy, or this cast throws.
		curPanel.add(((IVisualProxy)curComponent).getComponent(), AboutTab.A_B_C_D("Demxbx"));
		
		curPanel.setPreferredSize(size);
		setView(curPanel);
		setWindowPosition();
	}

	/**
	 * Position comes from indexOf, so a step listed twice always resolves to its first occurrence.
	 */
	private IWizardComponent getNext(){
		int index = stepList.indexOf(curComponent);

		//Last in list
		if(index+1 == stepList.size()){
			return null;
		}
		return stepList.get(index+1);
	}

	private IWizardComponent getBack(){
		int index = stepList.indexOf(curComponent);
		
		//First in list
		if(index == 0){
			return null;
		}
		return stepList.get(index-1);
	}

	/**
	 * Go to the next step of the wizard
	 */
	public void next(){
		// The shared result is passed to the step being left and again to the step being entered,
		// before that step's UI is built.
		curComponent.handleResult(result);
		curComponent = getNext();
			
		if(curComponent == null){
			// Finishing makes every step, including ones already visited, handle the result once
			// more.
			finish();
		}else{
			curComponent.handleResult(result);
			addCurrentUi();
			pack();
		}
	}
	
	public Dimension getMaxSize(){
		return maxSize;
	}
	
	/**
	 * Goto the previous step of the wizard.
	 * Cancel if this is the first step.
	 */
	public void back(){
		curComponent = getBack();
		if(curComponent == null){
			cancel();
		}else{
			addCurrentUi();
			pack();
		}
	}
	
	/**
	 * Finish the wizard process
	 */
	private void finish(){
		handleResult(result);
		showDialog(false);
	}
	
	public void cancel(){
		showDialog(false);
		cancel = true;
	}
	
	public boolean getCancel(){
		return cancel;
	}
	
	public void updateProxy(Object data){
	}

	public JComponent getComponent() {
		// Delegates to the current step, so this throws once next() has run past the last step and
		// curComponent is null.
		return ((IVisualProxy)curComponent).getComponent();
	}

	public void handleResult(VariableDataWizardResult result) {
		// Steps handle the result in list order.
		for(IWizardComponent wc : stepList){
			wc.handleResult(result);
		}
	}
	public abstract String getWizardTitle();
	
}
