/*
 * Holds a cutter's editable settings (a name, a speed range and value, an offset range and value,
 * a vacuum choice and a tool index) and builds a Swing panel for editing them. createProxy
 * registers a new ConfigurationProxy with proxyManager. Its updateProxy builds the components on
 * the first call and, on every call, copies the current field values into them. Listeners on those
 * components write user edits straight back into the enclosing object's fields. setName goes
 * through activeDelegate and then refreshes every registered proxy so open panels show the new
 * name.
 */
package onyx.cutters.summa.optiscout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
import onyx.cutters.summa.AristoCutterType;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey(value = "cutters/summa")
public class OptiSCOUTCutterSetting extends AbstractCutterSetting
{
	/* User defined cutting parameters */
	private int				speedMin;

	/**
	 * Together with speedMin, bounds the speed spinner model built in updateProxy; speedValue must
	 * lie within these bounds when that model is created.
	 */
	private int				speedMax;

	/**
	 * Current cutting speed, shown in and written back by the speed spinner.
	 */
	public int				speedValue;

	/**
	 * The offset bounds and offsetValue feed the double SpinnerNumberModel, so its values come
	 * back as Double.
	 */
	private double			offsetMin;

	private double			offsetMax;

	public double			offsetValue;

	/**
	 * Read once when the vacuum buttons are built: 1 selects reverse, 2 selects off, and any other
	 * value leaves normal selected.
	 */
	public int				vacSelection;

	/**
	 * Index into the tool combo's twelve entries, so valid values are 0 to 11.
	 */
	public int				toolSelected;

	public boolean			cuttingTool;

	/**
	 * Defaults give a speed range of 1 to 100 starting at 30, and an offset range of 0 to 1.5
	 * starting at 0.25.
	 */
	public OptiSCOUTCutterSetting()
	{
		initTransients();
		// The default name comes from the localized resources through getString, so it follows the
		// current language.
		settingName = getString( AristoCutterType.A_B_C_D( "" ) );

		speedMin = 1;
		speedMax = 100;
		speedValue = 30;

		offsetMin = 0;
		offsetMax = 1.5;
		offsetValue = .250d;
	}

	/**
	 * Runs the default constructor first so the name and offset defaults are set, then replaces
	 * the speed bounds and starting speed with the given arguments.
	 */
	public OptiSCOUTCutterSetting( int cuttingPlotterType, int vacAttached, int cuttingCapability, int cuttingSpeed, int cuttingForce, int toolDepth )
	{
		this();

		this.speedMin = cuttingSpeed;
		this.speedMax = cuttingForce;
		speedValue = toolDepth;
	}

	/**
	 * When activeDelegate reports that it queued the call, this returns at once and the queued
	 * message calls setName again later; only a call that is not queued assigns the name and
	 * refreshes the proxies.
	 */
	public void setName( final String name )
	{
		if( activeDelegate.queueActiveMethod( new IActiveMessage()
		{
			public void performAction()
			{
				setName( name );
			}
		} ) )
			return;

		settingName = name;
		proxyManager.updateProxies();
	}

	/**
	 * The property and type arguments are not consulted; each call builds a fresh panel and
	 * returns whatever proxyManager.addProxy gives back.
	 */
	@Override
	public JComponent createProxy( final UIProperty property, final UIType type )
	{
		return proxyManager.addProxy( new ConfigurationProxy() );
	}

	// ------------------------------------------------------------
	// • I18N implementation
	/**
	 * Retrieve a string specific to the current locale/language from this
	 * cutter plugin's internationalization resources.
	 *
	 * @param key
	 *            a string resource identifier
	 * @return the appropriate localized string for the resource given
	 */
	private String getString( final String key )
	{
		// The lookup is keyed by this object's runtime class together with the resource key.
		return ResourceProvider.Factory.getInstance().getString( this.getClass(), key );
	}

	// ------------------------------------------------------------
	// • Property Proxy implementation
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener
	{
		/**
		 * Guards the one-time component construction in updateProxy, so later updates only refresh
		 * values.
		 */
		boolean			constructed		= false;

		JSpinner		offsetSpinner;

		SpinnerNumberModel	offsetModel;

		JSpinner		speedSpinner;

		SpinnerNumberModel	speedModel;

		JTextField		nameField;

		/**
		 * Ensures only the first focus on the name field selects its whole text.
		 */
		private boolean	firstTime		= true;

		/**
		 * Set while updateProxy pushes values into the models, so the change events those pushes
		 * fire are ignored by stateChanged.
		 */
		private boolean	updating;

		private JRadioButton vacNormal, vacReverse, vacOff;

		private JComboBox	toolCombo;

		@Override
		public JComponent getComponent()
		{
			return this;
		}

		public void updateProxy( final Object hostObj )
		{
			updating = true;

			if( !constructed )
			{
				// create the top row of components (cutter name field)

				this.setLayout( new BorderLayout() );
				this.setOpaque( false );

				// create a label and text field for the cutter name
				final JLabel nameLabel = new JLabel( getString( AristoCutterType.A_B_C_D( "" ) ) );

				nameField = new JTextField();
				// The document listener keeps settingName equal to the field text on every edit,
				// including the setText below, which writes back the same text.
				nameField.getDocument().addDocumentListener( new LabelListener() );
				nameField.addFocusListener( this );

				// create a panel for the cutter name elements
				final JPanel lPanel = new JPanel();
				lPanel.setLayout( new BoxLayout( lPanel, BoxLayout.X_AXIS ) );
				lPanel.add( nameLabel );
				lPanel.add( Box.createHorizontalStrut( 5 ) );
				lPanel.add( nameField );

				// create a label and combo box for the tool selection
				final JLabel toolLabel = new JLabel( AristoCutterType.A_B_C_D( "" ) );

				toolCombo = new JComboBox();
				toolCombo.setEditable( false );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				toolCombo.addItem( AristoCutterType.A_B_C_D( "" ) );
				// JComboBox throws IllegalArgumentException for an index below -1 or past the last
				// item, so toolSelected must be -1 to 11 here.
				toolCombo.setSelectedIndex( toolSelected );

				// Added after the initial selection so that setting it does not fire
				// actionPerformed.
				toolCombo.addActionListener( this );

				// create a label and spinner for the offset selection
				final JLabel offsetLabel = new JLabel( getString( AristoCutterType.A_B_C_D( "" ) ) );
				// SpinnerNumberModel throws IllegalArgumentException if the starting value is
				// outside min..max; with the defaults 0.25 lies in 0..1.5.
				offsetModel = new SpinnerNumberModel( offsetValue, offsetMin, offsetMax, 1d );
				offsetSpinner = new JSpinner( offsetModel );
				offsetSpinner.addChangeListener( this );

				// create a label and spinner for the speed selection
				final JLabel speedLabel = new JLabel( getString( AristoCutterType.A_B_C_D( "" ) ) );
				// The int constructor makes the model hold Integer values, which stateChanged
				// relies on when it casts.
				speedModel = new SpinnerNumberModel( speedValue, speedMin, speedMax, 1 );
				speedSpinner = new JSpinner( speedModel );
				speedSpinner.addChangeListener( this );

				// Lay out the panel.
				Dimension testPrefSize = offsetLabel.getPreferredSize();
				testPrefSize.width = Math.max( testPrefSize.width, offsetLabel.getPreferredSize().width );
				offsetLabel.setPreferredSize( testPrefSize );
				offsetLabel.setMinimumSize( testPrefSize );
				offsetLabel.setMaximumSize( testPrefSize );
				offsetLabel.setSize( testPrefSize );
				speedLabel.setPreferredSize( testPrefSize );
				speedLabel.setMinimumSize( testPrefSize );
				speedLabel.setMaximumSize( testPrefSize );
				speedLabel.setSize( testPrefSize );
				testPrefSize = speedSpinner.getPreferredSize();
				testPrefSize.width = Math.max( testPrefSize.width, speedSpinner.getPreferredSize().width );
				offsetSpinner.setPreferredSize( testPrefSize );
				offsetSpinner.setMinimumSize( testPrefSize );
				offsetSpinner.setMaximumSize( testPrefSize );
				offsetSpinner.setSize( testPrefSize );
				speedSpinner.setPreferredSize( testPrefSize );
				speedSpinner.setMinimumSize( testPrefSize );
				speedSpinner.setMaximumSize( testPrefSize );
				speedSpinner.setSize( testPrefSize );

				// create a panel for the tool elements
				final JPanel toolPanel = new JPanel();
				toolPanel.setLayout( new BoxLayout( toolPanel, BoxLayout.X_AXIS ) );
				toolPanel.add( toolLabel );
				toolPanel.add( Box.createHorizontalStrut( 5 ) );
				toolPanel.add( toolCombo );
				toolPanel.add( Box.createHorizontalGlue() );
				// end create a panel for the tool elements

				// create a panel for the offset elements
				final JPanel offsetPanel = new JPanel();
				offsetPanel.setLayout( new BoxLayout( offsetPanel, BoxLayout.X_AXIS ) );
				offsetPanel.add( offsetLabel );
				offsetPanel.add( Box.createHorizontalStrut( 5 ) );
				offsetPanel.add( offsetSpinner );
				offsetPanel.add( Box.createHorizontalGlue() );
				// end create a panel for the offset elements

				// create a panel for the cutting speed elements
				final JPanel speedPanel = new JPanel();
				speedPanel.setLayout( new BoxLayout( speedPanel, BoxLayout.X_AXIS ) );
				speedPanel.add( speedLabel );
				speedPanel.add( Box.createHorizontalStrut( 5 ) );
				speedPanel.add( speedSpinner );
				speedPanel.add( Box.createHorizontalGlue() );
				// end create a panel for the cutting speed elements

				// create a panel for the vacuum types
				final JPanel vacPanel = new JPanel();
				vacPanel.setBorder( getTitledBorder( getString( AristoCutterType.A_B_C_D( "" ) ) ) );
				vacPanel.setLayout( new SpringLayout() );
				vacPanel.setOpaque( false );

				vacNormal = new JRadioButton( getString( AristoCutterType.A_B_C_D( "" ) ) );
				vacReverse = new JRadioButton( getString( AristoCutterType.A_B_C_D( "" ) ) );
				vacOff = new JRadioButton( getString( AristoCutterType.A_B_C_D( "" ) ) );

				vacPanel.add( vacNormal );
				vacPanel.add( vacReverse );
				vacPanel.add( vacOff );

				final ButtonGroup group = new ButtonGroup();
				group.add( vacNormal );
				group.add( vacReverse );
				group.add( vacOff );

				vacNormal.addActionListener( this );
				vacReverse.addActionListener( this );
				vacOff.addActionListener( this );

				// Normal is selected first so it stays selected when vacSelection is neither 1 nor
				// 2; the ButtonGroup clears it if another button is then chosen.
				vacNormal.setSelected( true );

				if( vacSelection == 1 )
					vacReverse.setSelected( true );
				else
					if( vacSelection == 2 )
						vacOff.setSelected( true );

				LayoutUtil.makeCompactGrid( vacPanel, 3, 1, 5, 5, 3, 3 );
				// end create a panel for the vacuum types

				final JPanel lowerPanel = new JPanel();
				lowerPanel.setLayout( new BoxLayout( lowerPanel, BoxLayout.Y_AXIS ) );
				final Border toolsBorder = BorderFactory.createEmptyBorder( 5, 5, 5, 5 );
				lowerPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( getString( AristoCutterType
						.A_B_C_D( "" ) ) ), toolsBorder ) );

				// Glue above and below centres the tool row vertically inside the titled lower
				// panel.
				lowerPanel.add( Box.createVerticalGlue() );
				lowerPanel.add( toolPanel );
				lowerPanel.add( Box.createVerticalGlue() );

				this.add( lPanel, AristoCutterType.A_B_C_D( "" ) );
				this.add( lowerPanel, AristoCutterType.A_B_C_D( "" ) );

				constructed = true;
			}

			// Runs on every update, not just the first, so a rename through setName reaches the
			// open panel.
			nameField.setText( settingName );
			speedModel.setValue( speedValue );
			offsetModel.setValue( offsetValue );

			updating = false;
		}

		public void focusGained( FocusEvent e )
		{
			// Selecting all text on the first focus lets the user replace the default name by
			// typing; later focus keeps the caret where it is.
			if( firstTime )
			{
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost( final FocusEvent e )
		{}

		public void actionPerformed( final ActionEvent e )
		{
			if( e.getSource() == toolCombo )
			{
				// Stores the chosen index directly on the setting; an empty selection would store
				// -1.
				toolSelected = toolCombo.getSelectedIndex();
				return;
			}
		}

		public void stateChanged( final ChangeEvent e )
		{
			// Skips writes triggered by updateProxy itself, so only user edits change the fields.
			if( updating )
				return;

			// The casts match the model types: the speed model was built from ints and the offset
			// model from doubles.
			if( e.getSource() == speedSpinner )
				speedValue = ( (Integer) speedModel.getValue() ).intValue();
			else
				if( e.getSource() == offsetSpinner )
					offsetValue = ( (Double) offsetModel.getValue() ).doubleValue();
		}

		private Border getTitledBorder( final String title )
		{
			// An etched, lowered titled frame on the outside with 5 pixels of empty padding inside
			// it.
			return BorderFactory.createCompoundBorder( new TitledBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ), title ),
					BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		}

		// ------------------------------------------------------------
		// • Label Listener
		private class LabelListener implements DocumentListener
		{
			public void insertUpdate( final DocumentEvent e )
			{
				// All three callbacks copy the whole field text, so settingName matches the field
				// after any insert, removal or attribute change; unlike setName, this does not
				// refresh other proxies.
				settingName = nameField.getText();
			}

			public void removeUpdate( final DocumentEvent e )
			{
				settingName = nameField.getText();
			}

			public void changedUpdate( final DocumentEvent e )
			{
				settingName = nameField.getText();
			}

		}		// end label listener

	}		// end proxy

}
