/*
 * Holds a named list of bounded-range settings and builds the Swing panel that edits them. The
 * constructor sets a default name looked up through IolineCutter.getString. createProxy builds the
 * configuration panel, registered with the proxy manager, only for CONFIGURATION_UI and returns an
 * empty panel otherwise. In that panel each setting supplies its own editor row, while a text
 * field edits the shared settingName through a document listener on every keystroke.
 */
package onyx.cutters.ioline;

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
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class IolineCutterSetting extends AbstractCutterSetting
{
	/**
	 * The order of this list is the row order in the configuration panel.
	 */
	private LinkedList<IolineBoundedRangeSetting> settings;

	public IolineCutterSetting()
	{
		// initTransients runs before settings is assigned, so its null check skips the loop during
		// construction.
		initTransients();
		settings = new LinkedList<IolineBoundedRangeSetting>();
		super.settingName = IolineCutter.getString( IolineBoundedRangeSetting$1.A_B_C_D("") );
	}

	public IolineCutterSetting( LinkedList<IolineBoundedRangeSetting> settings )
	{
		this();
		// Elements are copied into this object's own list, so later changes to the passed list do
		// not show here, though the setting objects themselves are shared.
		this.settings.addAll( settings );
	}
	
	@Override
	public void initTransients()
	{
		super.initTransients();
		
		if( settings != null )
		{
			for( IolineBoundedRangeSetting setting : settings )
			{
				setting.initTransients();
			}
		}
	}

  public Collection<IolineBoundedRangeSetting> getSettings()
  {
    // Returns the live list rather than a copy, so callers can change this object's settings
    // through it.
    return settings;
  }

	public JComponent createProxy( UIProperty property, UIType requestType )
	{
		JComponent panel = null;
		// Compared by identity, so only the CONFIGURATION_UI constant itself selects the editing
		// panel.
		if( property == ICutterSetting.CONFIGURATION_UI )
		{
			panel = super.proxyManager.addProxy( new ConfigurationProxy() );
		}
		else
		{
			panel = new JPanel();
		}

		return panel;
	}

	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener
	{
    /**
     * Guards updateProxy so the components are built once; later calls only refresh the name
     * field.
     */
    boolean constructed = false;
    JTextField nameField;
    /**
     * Makes the first focus select the whole name for easy replacement; later focus events leave
     * the selection alone.
     */
    boolean firstTime = true;

    public ConfigurationProxy()
    {
      // Calling updateProxy here builds the layout; the argument is ignored.
      updateProxy(new Object());
    }

    public JComponent getComponent()
    {
      return this;
    }

    public void updateProxy( Object object )
    {
      if( !constructed )
      {
        setLayout( new BoxLayout ( this, BoxLayout.Y_AXIS ) );
        setAlignmentX( JComponent.CENTER_ALIGNMENT );

        JLabel nameLabel = new JLabel( IolineCutter.getString( IolineBoundedRangeSetting$1.A_B_C_D("") ) );
        nameField = new JTextField();
        // The listener is added before setText runs, so the initial text is also written back to
        // settingName, with the same value.
        nameField.getDocument().addDocumentListener( new LabelListener() );
        nameField.addFocusListener( this );

        JPanel p = new JPanel();
        p.setLayout( new BoxLayout( p, BoxLayout.X_AXIS ) );
        p.add( nameLabel );
        p.add( Box.createHorizontalStrut( 5 ) );
        p.add( nameField );

        add( p );
        add( Box.createVerticalStrut( 10 ) );

        // Add in the sub-components
        int rows = 0;
        JPanel pagePanel = new JPanel();
        pagePanel.setLayout( new SpringLayout() );
		
			for( IolineBoundedRangeSetting setting : settings )
			{
	      JLabel label = new JLabel();
	      label.setText( setting.getName() );
	      JComponent comp = setting.createProxy( IolineBoundedRangeSetting.CONFIGURATION_UI, null );
	      if( comp instanceof JComponent )
	      {
	        comp.setOpaque( false );
	      }

        pagePanel.add( label );
        pagePanel.add( comp );
        ++rows;
      }
      // Two columns per row, label then editor, using the row count from the loop above.
      LayoutUtil.makeCompactGrid( pagePanel, rows, 2, 5, 5, 3, 3 );
      pagePanel.setOpaque( false );

      JPanel glue = new JPanel();
      glue.setOpaque( false );
      glue.setLayout( new BoxLayout( glue, BoxLayout.X_AXIS ) );
      glue.add( Box.createHorizontalGlue() );
      glue.add( pagePanel );
      glue.add( Box.createHorizontalGlue() );

      // Both the grid and the name field are fixed to the wider of their preferred widths so the
      // two line up.
      int w = Math.max( pagePanel.getPreferredSize().width,
                              nameField.getPreferredSize().width );
      Dimension d = pagePanel.getPreferredSize();
      d.width = w;
      pagePanel.setSize( d );
      pagePanel.setMaximumSize( d );
      pagePanel.setMinimumSize( d );

      d = nameField.getPreferredSize();
      d.width = w;
      nameField.setSize( d );
      nameField.setMaximumSize( d );
      nameField.setMinimumSize( d );
      add( glue );

        constructed = true;
      }

      // Runs on every update and pushes the current settingName into the field.
      nameField.setText( settingName );
    }

    private class LabelListener implements DocumentListener
    {
      public void insertUpdate( DocumentEvent e )
      {
        // Every edit copies the whole field text into settingName at once; there is no separate
        // commit step.
        settingName = nameField.getText();
      }

      public void removeUpdate( DocumentEvent e )
      {
        settingName = nameField.getText();
      }

      public void changedUpdate( DocumentEvent e )
      {
        settingName = nameField.getText();
      }
    }

    public void focusGained( FocusEvent e )
    {
      if( firstTime )
      {
        nameField.selectAll();
        firstTime = false;
      }
    }
    public void focusLost( FocusEvent e )
    {
    }
  }
}
