/*
 * Keeps a cutter setting made of a list of HPGLSetting entries plus an adjustment with minimum,
 * maximum and increment, and builds its Swing configuration panel. Both setters first offer
 * themselves to activeDelegate.queueActiveMethod. When it accepts the message, the call is
 * deferred and repeated later. Otherwise the fields change at once and proxyManager.updateProxies
 * refreshes the views. The inner ConfigurationProxy builds its panel once, keeps a name field tied
 * to settingName through a document listener, and lays out a label beside each user-configurable
 * entry's own configuration proxy.
 */
package onyx.cutters.gcc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class GCCCutterSetting
    extends AbstractCutterSetting
{
	/**
	 * Stays null until the default constructor assigns it, which is why initTransients checks for
	 * null.
	 */
	public LinkedList<HPGLSetting> settings;
	public int adjustment;
	
	private int adjustmentMin;
	private int adjustmentMax;
	private int adjustmentIncrement;

    /**
     * initTransients runs before settings is assigned, so its null check skips the entry loop
     * here; the adjustment range then defaults to -100..100 in steps of 1.
     */
    public GCCCutterSetting()
    {
        super();
        initTransients();
        
        adjustmentMin = -100;
        adjustmentMax = 100;
        adjustmentIncrement = 1;
        settings = new LinkedList();
        // The default name comes from the decoded string; the name field overwrites it as the user
        // edits.
        settingName = GCCCutJobSetting.decode("Eeecrjs");
    }

    /**
     * The entries are appended to the new list made by this(), so the caller's list object is not
     * kept, though its HPGLSetting objects are shared.
     */
    public GCCCutterSetting(LinkedList<HPGLSetting> settings)
    {
        this();

        this.settings.addAll(settings);
    }


    /**
     * Returns the live list rather than a copy, so changes made through it affect this setting.
     */
    public Collection<HPGLSetting> getSettings()
    {
        return settings;
    }


    /**
     * Re-creates the superclass transients and then each entry's, skipping the entries while the
     * list is still null.
     */
    public void initTransients()
    {
        super.initTransients();	

		if (settings != null)
		{
			for (HPGLSetting s : settings)
			{
				s.initTransients();
			}
		}
    }

	
    
    /**
     * Only CONFIGURATION_UI, compared by reference, gets a ConfigurationProxy registered with
     * proxyManager so updateProxies reaches it; any other property gets a bare, unregistered
     * JPanel.
     */
    public JComponent createProxy(UIProperty property, UIType type)
    {
		if (property == ICutterSetting.CONFIGURATION_UI)
        {
            return proxyManager.addProxy(new ConfigurationProxy());
        }
        else
        {
            return new JPanel();
        }
	}


	private void setAdjustment(final int value)
	{
		// If queueActiveMethod accepts the message, this call returns and the queued message calls
		// setAdjustment again later with the same value; the value is not checked against
		// adjustmentMin or adjustmentMax.
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				setAdjustment(value);
			}
		}))
		{
			return;
		}

		adjustment = value;

		proxyManager.updateProxies();
	}

 public void setAdjustmentConstraints(final int min, final int max, final int inc)
	{
        // Same deferral as setAdjustment; the three bounds are stored as given, with no check that
        // min is at most max or that inc is positive.
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
		{
            public void performAction()
			{
                setAdjustmentConstraints(min,max,inc);
			}
		}))
		{
            return;
		}

		adjustmentMin  = min;
		adjustmentMax = max;
		adjustmentIncrement = inc;

		proxyManager.updateProxies();
	}
	
	
    /**
     * Acts as its own visual component, since getComponent returns this, and is built once then
     * refreshed on later updateProxy calls.
     */
    private class ConfigurationProxy
		extends JPanel
		implements IVisualProxy, FocusListener,
				   ChangeListener
    {
        /**
         * Set true at the end of the first build so later updateProxy calls only refresh the name
         * text.
         */
        boolean constructed = false;
        JTextField nameField;
        /**
         * Cleared on the first focus so the select-all happens only once.
         */
        boolean firstTime = true;
		private JSpinner adjustmentSpinner;
		private boolean updating = false;

		public void stateChanged(ChangeEvent e)
		{
			if (updating)
			{
				return;
			}

		}

		
        /**
         * The source argument is not read, so any object triggers the first build here in the
         * constructor.
         */
        public ConfigurationProxy()
        {
            updateProxy(new Object());
        }


        public JComponent getComponent()
        {
            return this;
        }

        public void updateProxy(Object source)
        {
            if (!constructed)
            {
				setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
                setAlignmentX(Component.CENTER_ALIGNMENT);

                JLabel label = new JLabel(GCCCutter.getString(GCCCutJobSetting.decode("oapg")));
                nameField = new JTextField();

                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);

				JPanel labelPanel = new JPanel();
				labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
				labelPanel.add(label);
				labelPanel.add(Box.createHorizontalStrut(5));
				labelPanel.add(nameField);
				add(labelPanel);
				add(Box.createVerticalStrut(10)); // padding

                JPanel p = new JPanel();
				p.setLayout(new javax.swing.SpringLayout());

                int numComponents = 0;

                for (HPGLSetting component: settings)
                {
					// Only user-configurable entries get a row, and numComponents counts exactly
					// those rows for makeCompactGrid below.
					if (component.isUserConfigurable())
                    {
                        JLabel paneLabel = new JLabel();
                        JComponent displayComponent = null;

                        paneLabel.setText( component.getName() );
                        displayComponent = 
                            component.createProxy(HPGLSetting.CONFIGURATION_UI, null);

						// Since displayComponent is declared as JComponent, this test is false
						// only when createProxy returned null.
						if (displayComponent instanceof JComponent)
						{
							displayComponent.setOpaque(false);

							Dimension d = displayComponent.getMinimumSize();
							// Widens the minimum width tenfold, e.g. a 20-pixel minimum becomes
							// 200, while the height is kept.
							d.width *= 10;

							displayComponent.setMinimumSize(d);
						}

                        p.add(paneLabel);
                        p.add(displayComponent);
                        numComponents++;
                    }
                }


				// The row count and the column count of 2 must match the label and component pairs
				// added above.
				LayoutUtil.makeCompactGrid(p, numComponents, 2, 5, 5, 3, 3);

				p.setOpaque(false);

				JPanel container = new JPanel();
				container.setOpaque(false);
				container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
				// Glue on both sides keeps the grid centred as the panel widens.
				container.add(Box.createHorizontalGlue());
				container.add(p);
				container.add(Box.createHorizontalGlue());



				// Synchronize widths
				int maxSize = Math.max(p.getPreferredSize().width, nameField.getPreferredSize().width);
				// Both p and nameField get the larger preferred width, e.g. 300 for a 300-wide
				// grid and a 120-wide field; fixing size, minimum and maximum stops the vertical
				// BoxLayout from stretching or shrinking either.
				Dimension tmpSize = p.getPreferredSize();
				tmpSize.width = maxSize;
				p.setSize(tmpSize);
				p.setMaximumSize(tmpSize);
				p.setMinimumSize(tmpSize);

				tmpSize = nameField.getPreferredSize();
				tmpSize.width = maxSize;
				nameField.setSize(tmpSize);
				nameField.setMaximumSize(tmpSize);
				nameField.setMinimumSize(tmpSize);



                add(container);

                constructed = true;
            }

            // setText fires LabelListener, which copies the text back into settingName, so
            // refreshing from the stored name leaves it as it was.
            nameField.setText(settingName);
        }


        /**
         * Every kind of document change copies the whole field text into settingName, so the name
         * follows each keystroke with no separate commit.
         */
        private class LabelListener
            implements DocumentListener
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
         * On the first focus the whole default name is selected so typing replaces it; later
         * focuses leave the selection alone.
         */
        public void focusGained(FocusEvent e)
        {
            if (firstTime)
            {
                nameField.selectAll();
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e)
        {
        }
    }
}
