/*
 * Holds one cut layer's speed, force and acceleration, each with its own minimum, maximum and
 * step, and builds a Swing panel that shows and edits them. Each value setter first hands itself
 * to activeDelegate.queueActiveMethod: if that returns true the setter returns at once and the
 * queued message calls the same setter again later; otherwise it writes the field and calls
 * proxyManager.updateProxies so every registered panel redraws. A panel copies the fields into its
 * widgets with an updating flag raised, so spinner events caused by that copy are not sent back
 * into the setters. Name edits skip the queue: a document listener writes settingName on every
 * text change.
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

public class SCSeriesCutLayerSetting extends AbstractCutterSetting
{
	/**
	 * Public so other code can read the value directly; the panel limits edits to
	 * speedMin..speedMax in steps of speedIncrement.
	 */
	public int speed;
	private int speedMin;
	private int speedMax;
	private int speedIncrement;
	
	public int force;
	private int forceMin;
	private int forceMax;
	private int forceIncrement;	
	
	public int acceleration;
	private int accelMin;
	private int accelMax;
	private int accelIncrement;
	
	/**
	 * Sets the default ranges (speed 100 to 600, force 20 to 250, acceleration 1 to 8, each with
	 * step 1) after initTransients; the three values stay 0 until the public constructor assigns
	 * them.
	 */
	private SCSeriesCutLayerSetting()
	{
		initTransients();
		
		this.settingName = GerberFasTrack1000CutterType.A_B_C_D("Eeecrjs");		
		
		this.speedMin = 100;
		this.speedMax = 600;
		this.speedIncrement = 1;
		
		this.forceMin = 20;
		this.forceMax = 250;
		this.forceIncrement = 1;
		
		this.accelMin = 1;
		this.accelMax = 8;	
		this.accelIncrement = 1;
	}
	
	/**
	 * Runs the defaults first, then stores the given values without checking them against the
	 * ranges; SCSeriesCutter, for example, creates (100, 60, 4) and then widens speed to 1..1000
	 * and force to 0..500 through the constraint setters.
	 */
	public SCSeriesCutLayerSetting(int speed, int force, int acceleration)
	{
		this();
		
		this.speed = speed;
		this.force = force;
		this.acceleration = acceleration;
	}	
	
		
	/**
	 * Private, so it is only reached from the panel's stateChanged or from its own queued message.
	 */
	private void setSpeed(final int value)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage() {
        	public void performAction()
        	{
        		setSpeed(value);
        	}
         })) return;
        
    	this.speed = value;
    	proxyManager.updateProxies();
    }
    
    /**
     * Replaces min, max and step together before one updateProxies call, so panels pick up the
     * whole new range at once; min is not checked against max.
     */
    public void setSpeedConstraints(final int min, final int max, final int step)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage() {
        	public void performAction()
        	{
        		setSpeedConstraints(min, max, step);
        	}
         })) return;
        
    	this.speedMin = min;
    	this.speedMax = max;
    	this.speedIncrement = step;    
    	proxyManager.updateProxies();
    }
    
    private void setForce(final int value)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage() {
        	public void performAction()
        	{
        		setForce(value);
        	}
         })) return;
    	
        this.force = value;
        proxyManager.updateProxies();
    }
    
    public void setForceConstraints(final int min, final int max, final int step)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage() {
        	public void performAction()
        	{
        		setForceConstraints(min,max,step);
        	}
         })) return;
        
    	this.forceMin = min;
    	this.forceMax = max;
    	this.forceIncrement = step;    
    	proxyManager.updateProxies();
    }    
    
    private void setAcceleration(final int value)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage() {
        	public void performAction()
        	{
        		setAcceleration(value);
        	}
         })) return;
        
    	this.acceleration = value;
    	proxyManager.updateProxies();
    }
    
    /**
     * Unlike the value setters, this writes directly and does not go through the active queue.
     */
    public void setName(String name)
    {
        this.settingName = name;
        proxyManager.updateProxies();        
    }
    
    /**
     * Property and type are ignored; each call registers a new panel with proxyManager and returns
     * what addProxy returns.
     */
    public JComponent createProxy(UIProperty property, UIType type)
    {
        JComponent proxy = this.proxyManager.addProxy(new ConfigurationProxy());    
        return proxy;
    }	
	
	/**
	 * Builds its widgets lazily on the first updateProxy call, then on every call copies the
	 * setting's fields into them.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ChangeListener
    {
		/**
		 * Guards the one-time widget construction in updateProxy.
		 */
		private boolean constructed = false;
		/**
		 * True while updateProxy pushes values into the spinners, so stateChanged ignores the
		 * change events those writes fire.
		 */
		private boolean updating = false;
		
		private JTextField nameField;
		private JSpinner speedSpinner;
		private JSpinner forceSpinner;
		private JSpinner accelSpinner;
		   
        /**
         *  Gets the Component of the IVisualProxy
         *
         *  @return JComponent The IVisualProxy JComponent
         */
        public JComponent getComponent()
        {
            return this;
        }

		public void updateProxy(Object object)
		{		
			updating = true;
			
			if(!constructed)
			{
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setOpaque(false);
	
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				
				JLabel nameLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("oapg")));
				JPanel namePanel = new JPanel();
				namePanel.setOpaque(false);
				namePanel.setLayout(new BorderLayout());
				namePanel.add(nameLabel, GerberFasTrack1000CutterType.A_B_C_D("Xerx"));
				namePanel.add(nameField, GerberFasTrack1000CutterType.A_B_C_D("Demxbx"));
				this.add(namePanel); 	
				
				JPanel spinnerPanel = new JPanel();				
				spinnerPanel.setBorder(getTitledBorder(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbu"))));
				spinnerPanel.setLayout(new SpringLayout());
				spinnerPanel.setOpaque(false);
				
				// These starting ranges are overwritten below on every update by the setting's own
				// min, max and step; they only need a start value inside the range, which the
				// SpinnerNumberModel constructor requires.
				SpinnerNumberModel speedSpinnerModel = new SpinnerNumberModel(100,100,1000,1);
				speedSpinner = new JSpinner(speedSpinnerModel);
				speedSpinner.addChangeListener(this);
				JLabel speedLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbY|zpoiSao~u")));
				
				SpinnerNumberModel forceSpinnerModel = new SpinnerNumberModel(20,20,600,1);
				forceSpinner = new JSpinner(forceSpinnerModel);
				forceSpinner.addChangeListener(this);
				JLabel forceLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbYogyijSao~u")));
				
				SpinnerNumberModel accelSpinnerModel = new SpinnerNumberModel(1,1,8,1);	    
				accelSpinner = new JSpinner(accelSpinnerModel);
				accelSpinner.addChangeListener(this);
				JLabel accelerationLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("tewxnlbYjkjoai}oey~~L|x{~")));
				
				spinnerPanel.add(speedLabel);
				spinnerPanel.add(speedSpinner);
				spinnerPanel.add(forceLabel);
				spinnerPanel.add(forceSpinner);
				spinnerPanel.add(accelerationLabel);
				spinnerPanel.add(accelSpinner);
				
				// Lays the six components out as 3 rows by 2 columns, so the order of the adds
				// above pairs each label with its spinner.
				LayoutUtil.makeCompactGrid(spinnerPanel, 3, 2, 5,5,3,3);
								
				this.add(Box.createVerticalStrut(5));				
				this.add(spinnerPanel);				
				
				constructed = true;
			}
			
			// setText fires LabelListener, which writes the same text back into settingName; the
			// updating flag does not cover this path.
			nameField.setText(SCSeriesCutLayerSetting.this.settingName);
			
			SpinnerNumberModel speedSpinnerModel = (SpinnerNumberModel)this.speedSpinner.getModel();
			// setValue fires a change event, which stateChanged drops because updating is still
			// true.
			speedSpinnerModel.setValue(new Integer(SCSeriesCutLayerSetting.this.speed));
			speedSpinnerModel.setMinimum(new Integer(SCSeriesCutLayerSetting.this.speedMin));
			speedSpinnerModel.setMaximum(new Integer(SCSeriesCutLayerSetting.this.speedMax));
			speedSpinnerModel.setStepSize(new Integer(SCSeriesCutLayerSetting.this.speedIncrement));
					
			SpinnerNumberModel forceSpinnerModel = (SpinnerNumberModel)this.forceSpinner.getModel();
			forceSpinnerModel.setValue(new Integer(SCSeriesCutLayerSetting.this.force));
			forceSpinnerModel.setMinimum(new Integer(SCSeriesCutLayerSetting.this.forceMin));
			forceSpinnerModel.setMaximum(new Integer(SCSeriesCutLayerSetting.this.forceMax));
			forceSpinnerModel.setStepSize(new Integer(SCSeriesCutLayerSetting.this.forceIncrement));	
		
			SpinnerNumberModel accelSpinnerModel = (SpinnerNumberModel)this.accelSpinner.getModel();
			accelSpinnerModel.setValue(new Integer(SCSeriesCutLayerSetting.this.acceleration));
			accelSpinnerModel.setMinimum(new Integer(SCSeriesCutLayerSetting.this.accelMin));
			accelSpinnerModel.setMaximum(new Integer(SCSeriesCutLayerSetting.this.accelMax));
			accelSpinnerModel.setStepSize(new Integer(SCSeriesCutLayerSetting.this.accelIncrement));
			
			updating = false;
		}
		
		/**
		 * Routes a user's spinner change to the matching setter by comparing the event source; the
		 * setter then refreshes all panels, including this one.
		 */
		public void stateChanged(ChangeEvent e) 
		{	
			if(updating) return;
			
			if(e.getSource() == speedSpinner)
			{
				Integer intElement = (Integer)speedSpinner.getValue();
				int newspeed = intElement.intValue();
				SCSeriesCutLayerSetting.this.setSpeed(newspeed);
			}     
			else if(e.getSource() == forceSpinner)
			{
				Integer intElement = (Integer)forceSpinner.getValue();
				int newforce = intElement.intValue();
				SCSeriesCutLayerSetting.this.setForce(newforce);
			}		
			else if(e.getSource() == accelSpinner)
			{
				Integer intElement = (Integer)accelSpinner.getValue();
				int newaccel = intElement.intValue();
				SCSeriesCutLayerSetting.this.setAcceleration(newaccel);
			}
		}
		
		/**
		 * Selects the whole name only the first time the field gets focus, so a first keystroke
		 * replaces the default name, while later focus visits keep the caret where the user puts
		 * it.
		 */
		public void focusGained(FocusEvent e) 
		{
			if(e.getSource() == nameField)
			{
				if(firstTime)
				{
					nameField.selectAll();
					firstTime = false;
				}			
			}
		}
	 	
	 	public void focusLost(FocusEvent e) 
		{	  		
	  			  		
		}
		
		/**
		 * Keeps settingName equal to the field text on every insert, remove or attribute change,
		 * without calling updateProxies.
		 */
		private class LabelListener implements DocumentListener
		{
			public void insertUpdate(DocumentEvent e) 
			{
				settingName = nameField.getText();
			}
			public void removeUpdate(DocumentEvent e) 
			{
				settingName = nameField.getText();
				
			}
			public void changedUpdate(DocumentEvent e) 
			{
				settingName = nameField.getText();
				
			}
		}
		
		/**
		 * Cleared after the first focus on nameField.
		 */
		private boolean firstTime = true;	

	    /**
	     *  Gets the appropriately formatted titled border. Used internally by the driver UI
	     *
	     * @param title The title of the border.
	     * @return A titled border with an empty inner margin.
	     */
	    private Border getTitledBorder(String title) 
		{
			Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
				title);
			return BorderFactory.createCompoundBorder(titledBorder,emptyBorder);
	    }		
	}
}
