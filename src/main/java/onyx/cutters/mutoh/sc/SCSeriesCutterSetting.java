/*
 * Holds a cutter setting's speed, force and acceleration, along with the minimum, maximum and step
 * each may take, and shows them in a Swing panel for editing. The numeric setters go through the
 * active delegate, so a change can be queued as a message and applied later. Each applied change
 * calls proxyManager.updateProxies, which refreshes the panels that createProxy registered. A
 * panel builds its widgets on its first updateProxy call and then copies the fields into them.
 * User edits flow back through stateChanged to the private setters, while name edits write
 * settingName directly.
 */
package onyx.cutters.mutoh.sc;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class SCSeriesCutterSetting extends AbstractCutterSetting
{
	/**
	 * Public, so callers can read the value; within this class it changes only through the
	 * constructor and setSpeed.
	 */
	public int speed;
	/**
	 * Bounds and step copied into the speed spinner's model on each proxy update; they default to
	 * 100 to 600 in steps of 1.
	 */
	private int speedMin, speedMax, speedIncrement;
	public int force;
	private int forceMin, forceMax, forceIncrement;
	public int acceleration;
	private int accelMin, accelMax, accelIncrement;
	
	/**
	 * Sets only the default ranges and name, leaving speed, force and acceleration at 0 until the
	 * public constructor assigns them.
	 */
	private SCSeriesCutterSetting()
	{
		super();
		initTransients();
		settingName = GerberFasTrack1000CutterType.A_B_C_D("Eeecrjs");
		
		speedMin = 100;
		speedMax = 600;
		speedIncrement = 1;
		
		forceMin = 20;
		forceMax = 250;
		forceIncrement = 1;
		
		accelMin = 1;
		accelMax = 8;
		accelIncrement = 1;
	}
	
	public SCSeriesCutterSetting(int theSpeed, int theForce, int theAccel)
	{
		// Runs the default setup first, so the values assigned below are not overwritten by it.
		this();
		speed = theSpeed;
		force = theForce;
		acceleration = theAccel;
	}
	
	/**
	 * If queueActiveMethod accepts the message, this call returns and performAction repeats the
	 * same call later; otherwise the value is stored and every proxy refreshed. setForce and
	 * setAcceleration follow the same pattern.
	 */
	private void setSpeed(final int theSpeed)
	{
		if(super.activeDelegate.queueActiveMethod(new IActiveMessage(){
			public void performAction()
			{
				setSpeed(theSpeed);
			}
		})) return;
		
		speed = theSpeed;
		proxyManager.updateProxies();
	}
	
	/**
	 * Leaves the current speed unchanged; the new bounds and step reach the spinner on the next
	 * updateProxy call.
	 */
	public void setSpeedConstraints(final int theMin, final int theMax, final int theIncrement)
	{
		if(super.activeDelegate.queueActiveMethod(new IActiveMessage(){
			public void performAction()
			{
				setSpeedConstraints(theMin, theMax, theIncrement);
			}
		})) return;
		
		speedMin = theMin;
		speedMax = theMax;
		speedIncrement = theIncrement;
		
		proxyManager.updateProxies();
	}
	
	private void setForce(final int theForce)
	{
		if(super.activeDelegate.queueActiveMethod(new IActiveMessage(){
			public void performAction()
			{
				setForce(theForce);
			}
		})) return;
		
		force = theForce;
		proxyManager.updateProxies();
	}
	
	public void setForceConstraints(final int theMin, final int theMax, final int theIncrement)
	{
		if(super.activeDelegate.queueActiveMethod(new IActiveMessage(){
			public void performAction()
			{
				setForceConstraints(theMin, theMax, theIncrement);
			}
		})) return;
		
		forceMin = theMin;
		forceMax = theMax;
		forceIncrement = theIncrement;
		
		proxyManager.updateProxies();
	}
	
	private void setAcceleration(final int theAcceleration)
	{
		if(super.activeDelegate.queueActiveMethod(new IActiveMessage(){
			public void performAction()
			{
				setAcceleration(theAcceleration);
			}
		})) return;
		
		acceleration = theAcceleration;
		proxyManager.updateProxies();
	}
	
	/**
	 * Unlike the numeric setters, this is not routed through the active delegate, so it assigns
	 * and refreshes on the calling thread.
	 */
	public void setName(String theName)
	{
		settingName = theName;
		proxyManager.updateProxies();
	}
	
	/**
	 * Both arguments are ignored; each call registers a new ConfigurationProxy with proxyManager
	 * and returns what addProxy gives back.
	 */
	public JComponent createProxy(UIProperty theProperty, UIType theType)
	{
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	/**
	 * Editable view of the enclosing setting that listens to its own spinners and name field and
	 * writes edits back into that setting.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ChangeListener
	{
		/**
		 * constructed makes the widget build run once, and updating is true while fields are
		 * copied into the widgets, so the events this fires are ignored.
		 */
		private boolean 	constructed = false,
							updating = false;
		private JTextField 	nameField;
		private JSpinner 	speedSpinner,
							forceSpinner,
							accelSpinner;
							
		/**
		 * Limits select-all to the first time the name field gains focus.
		 */
		private boolean firstTime = true;
		
		public JComponent getComponent(){return this;}
		
		public void updateProxy(Object theObject)
		{
			// Set before the setValue calls below, because SpinnerNumberModel fires ChangeEvents
			// on them that would otherwise call the setters again.
			updating = true;
			if(!constructed){
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setOpaque(false);
				
				// Setting name
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				
				JLabel nameLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("oapg")));
				
				JPanel namePanel = new JPanel();
				namePanel.setOpaque(false);
				namePanel.setLayout(new BorderLayout());
				namePanel.add(nameLabel, GerberFasTrack1000CutterType.A_B_C_D("Xerx"));
				namePanel.add(nameField, GerberFasTrack1000CutterType.A_B_C_D("Demxbx"));
				
				add(namePanel);
				
				// Setting Configuration
				JPanel configPanel = new JPanel();
				configPanel.setBorder(getTitledBorder(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbu"))));
				configPanel.setLayout(new SpringLayout());
				configPanel.setOpaque(false);
				
				// These bounds hold only until the setMinimum and setMaximum calls further down
				// replace them with the setting's own ranges.
				SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 100, 1000, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);
				
				JLabel speedLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbY|zpoiSao~u")));
				
				SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 20, 600, 1);
				forceSpinner = new JSpinner(forceModel);
				forceSpinner.addChangeListener(this);
				
				JLabel forceLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbYogyijSao~u")));
				
				SpinnerNumberModel accelModel = new SpinnerNumberModel(1, 1, 8, 1);
				accelSpinner = new JSpinner(accelModel);
				accelSpinner.addChangeListener(this);
				
				JLabel accelLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbYjkjoai}oey~~L|x{~")));
				
				configPanel.add(speedLabel);
				configPanel.add(speedSpinner);
				
				configPanel.add(forceLabel);
				configPanel.add(forceSpinner);
				
				configPanel.add(accelLabel);
				configPanel.add(accelSpinner);
				
				// Arranges the six components added above as three label and spinner rows.
				LayoutUtil.makeCompactGrid(configPanel,
                                   				3, 2,	 //rows, cols
                                    			5, 5,	 //initX, initY
                                    			3, 3);	 //xPad, yPad
				
				add(Box.createVerticalStrut(5));
				add(configPanel);
				
				constructed = true;
			}
			
			// Runs on every update, after the one-time build; setText also triggers LabelListener,
			// which writes the same text back into settingName.
			nameField.setText(settingName);
			
			SpinnerNumberModel speedModel = (SpinnerNumberModel)speedSpinner.getModel();
			speedModel.setValue(new Integer(speed));
			speedModel.setMinimum(new Integer(speedMin));
			speedModel.setMaximum(new Integer(speedMax));
			speedModel.setStepSize(new Integer(speedIncrement));
			
			SpinnerNumberModel forceModel = (SpinnerNumberModel)forceSpinner.getModel();
			forceModel.setValue(new Integer(force));
			forceModel.setMinimum(new Integer(forceMin));
			forceModel.setMaximum(new Integer(forceMax));
			forceModel.setStepSize(new Integer(forceIncrement));
			
			SpinnerNumberModel accelModel = (SpinnerNumberModel)accelSpinner.getModel();
			accelModel.setValue(new Integer(acceleration));
			accelModel.setMinimum(new Integer(accelMin));
			accelModel.setMaximum(new Integer(accelMax));
			accelModel.setStepSize(new Integer(accelIncrement));
			
			updating = false;
		}
		
		public void stateChanged(ChangeEvent theEvent)
		{
			// Skips events caused by updateProxy itself; otherwise each refresh would feed values
			// back into the setters.
			if(updating) return;
			// The models were built with Integer arguments, so getValue returns an Integer, which
			// is unboxed for the matching setter.
			if(theEvent.getSource() == speedSpinner)
				setSpeed((Integer)speedSpinner.getValue());
			else if(theEvent.getSource() == forceSpinner)
				setForce((Integer)forceSpinner.getValue());
			else if(theEvent.getSource() == accelSpinner)
				setAcceleration((Integer)accelSpinner.getValue());
		}
		
		public void focusGained(FocusEvent theEvent)
		{
			if(theEvent.getSource() == nameField)
			{
				if(firstTime)
				{
					nameField.selectAll();
					firstTime = false;
				}
			}
		}
		public void focusLost(FocusEvent theEvent){}
		
		/**
		 * Lowered etched frame with the given title and a 5-pixel empty inset inside it, used
		 * around the spinner grid.
		 */
		private Border getTitledBorder(String theTitle)
		{
			return BorderFactory.createCompoundBorder(
                    new TitledBorder(
                        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), theTitle),
                    				BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		
		/**
		 * Copies the whole field text into settingName on every insert, remove or attribute
		 * change, without calling updateProxies.
		 */
		private class LabelListener implements DocumentListener
		{
			public void insertUpdate(DocumentEvent theEvent){
				settingName = nameField.getText();
			}
			public void removeUpdate(DocumentEvent theEvent){
				settingName = nameField.getText();
			}
			public void changedUpdate(DocumentEvent theEvent){
				settingName = nameField.getText();
			}
		}
	}
}
