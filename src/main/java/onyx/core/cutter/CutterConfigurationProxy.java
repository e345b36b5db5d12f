/*
 * Builds the cutter configuration screen as a single panel, assembled lazily on the first
 * updateProxy call; later calls change nothing, and the argument passed in is never read. The top
 * section shows the cutter description in bold, followed by titled sections that wrap the port
 * setup and auto-forward views the cutter itself supplies. Cutter, job and layer settings views
 * are then requested from the cutter, and each gets its own titled section only when the cutter
 * returns a non-null view. The cutter must also implement IVisualProxyProvider, since every view
 * is requested through a cast to that interface.
 */
package onyx.core.cutter;

import java.awt.Container;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIType;

/**
 * CutterConfigurationProxy class handles the cutting configuration screen.
 *
 */

public class CutterConfigurationProxy extends JPanel implements IVisualProxy {

	// Initialize class states.
	boolean constructed = false;
	/**
	 * Supplies both the description text and every embedded view; it is set once by the
	 * constructor.
	 */
	private final ICutter cutter;

	public CutterConfigurationProxy( ICutter cutter ) {
		this.cutter = cutter;
	}

	public JComponent getComponent() {
		return this;
	}

	public void updateProxy( Object obj ) {
		// Construct and layout GUI if needed,
		if (!constructed) {
			setLayout( new StackedBorderLayout( 0, 10 ) );

			// determine custom fonts
			Font defaultFont = (new JLabel()).getFont();
			// Keeps the default label font's name, size and existing style bits and adds bold; for
			// a plain font the style becomes Font.PLAIN | Font.BOLD, that is 0 | 1 = 1.
			Font boldFont = new Font( defaultFont.getName(), defaultFont.getStyle() | Font.BOLD, defaultFont.getSize() );

			// Create, assemble and place ports setup block.
			JPanel portsSetupPanel = new JPanel();
			portsSetupPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory
					.createTitledBorder( AboutTab.A_B_C_D( "" ) ),
					BorderFactory.createEmptyBorder() ) );
			portsSetupPanel.setLayout( new StackedBorderLayout() );

			// Create a label for the cutter and put it at the top
			JLabel cutterLabel = new JLabel( cutter.getDescription() );
			cutterLabel.setFont( boldFont );
			portsSetupPanel.add( cutterLabel, AboutTab.A_B_C_D( "" ) );

			// Proxies for the cutter type
			JPanel portsUIPanel = new JPanel();
			String portsUITitle = CutProvider.getString( AboutTab.A_B_C_D( "" ) );
			portsUIPanel.setBorder( BorderFactory.createCompoundBorder(
					new TitledBorder( portsUITitle ),
					BorderFactory.createEmptyBorder() ) );
			portsUIPanel.setLayout( new StackedBorderLayout() );
			// Added without a null check, unlike the three settings views requested below.
			portsUIPanel.add( ( ( IVisualProxyProvider ) cutter )
					.createProxy( ICutter.PORT_SETUP_UI,
							UIType.UI_NORMAL ) );

			// place auto forward panel
			JPanel autoForwardPanel = new JPanel();
			String autoForwardTitle = CutProvider.getString( AboutTab.A_B_C_D( "" ) );
			autoForwardPanel.setBorder( BorderFactory.createCompoundBorder(
					new TitledBorder( autoForwardTitle ),
					BorderFactory.createEmptyBorder() ) );
			autoForwardPanel.setLayout( new StackedBorderLayout() );
			autoForwardPanel.add( ( ( IVisualProxyProvider ) cutter ).createProxy( ICutter.AUTO_FORWARD_UI,
					UIType.UI_NORMAL ) );

			// place these components in the proxy
			add( portsSetupPanel, AboutTab.A_B_C_D( "" ) );
			// The three fixed sections are added before the optional ones, so any settings
			// sections follow them in this panel's child order.
			add( portsUIPanel, AboutTab.A_B_C_D( "" ) );
			add( autoForwardPanel, AboutTab.A_B_C_D( "" ) );

			// Proxies for everything else
			JComponent cutterSettings = ( ( IVisualProxyProvider ) cutter )
					.createProxy( ICutter.CUTTER_SETTINGS_UI,
							UIType.UI_NORMAL );
			JComponent cutJobSettings = ( ( IVisualProxyProvider ) cutter )
					.createProxy( ICutter.CUT_JOB_SETTINGS_UI,
							UIType.UI_NORMAL );
			JComponent cutLayerSettings = ( ( IVisualProxyProvider ) cutter )
					.createProxy( ICutter.CUT_LAYER_SETTINGS_UI,
							UIType.UI_NORMAL );

			// test for each
			if (cutterSettings != null) {
				// Put these in their own panels
				JPanel cutterSettingsPanel = new JPanel();
				String cutterSettingsTitle = CutProvider.getString( AboutTab.A_B_C_D( "" ) );
				cutterSettingsPanel.setBorder( BorderFactory.createCompoundBorder(
						new TitledBorder( cutterSettingsTitle ),
						BorderFactory.createEmptyBorder() ) );
				// No layout is set on these optional section panels, so they keep the JPanel
				// default FlowLayout, unlike the fixed sections, which use StackedBorderLayout.
				cutterSettingsPanel.add( cutterSettings );
				add( cutterSettingsPanel, AboutTab.A_B_C_D( "" ) );
			}
			// Each settings view is checked on its own: the cutter may return null for any subset,
			// and only the non-null views produce a section.
			if (cutJobSettings != null) {
				// Put these in their own panels
				JPanel cutJobSettingsPanel = new JPanel();
				String cutJobSettingsTitle = CutProvider.getString( AboutTab.A_B_C_D( "" ) );
				cutJobSettingsPanel.setBorder( BorderFactory.createCompoundBorder(
						new TitledBorder( cutJobSettingsTitle ),
						BorderFactory.createEmptyBorder() ) );
				cutJobSettingsPanel.add( cutJobSettings );
				add( cutJobSettingsPanel, AboutTab.A_B_C_D( "" ) );
			}
			if (cutLayerSettings != null) {
				// Put these in their own panels
				JPanel cutLayerSettingsPanel = new JPanel();
				String cutLayerSettingsTitle = CutProvider.getString( AboutTab.A_B_C_D( "" ) );
				cutLayerSettingsPanel.setBorder( BorderFactory.createCompoundBorder(
						new TitledBorder( cutLayerSettingsTitle ),
						BorderFactory.createEmptyBorder() ) );
				cutLayerSettingsPanel.add( cutLayerSettings );
				add( cutLayerSettingsPanel, AboutTab.A_B_C_D( "" ) );
			}

			// Assembly complete.
			constructed = true;
		}

	}

}
