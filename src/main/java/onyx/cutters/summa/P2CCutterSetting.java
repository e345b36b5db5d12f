/*
 * Cutter-level setting for the driver above: it has a fixed setting name and a configuration panel
 * that contains only an empty two-column grid. The panel builds its layout once, on its first
 * update, and uses a flag to ignore change events while an update is running.
 */
package onyx.cutters.summa;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * The only cutter setting type that P2CCutterDriver.loadCutterSettings accepts; it adds no fields
 * of its own.
 */
@LanguageResourceKey("cutters/summa")
public class P2CCutterSetting extends AbstractCutterSetting{

    /**
     * Create a new cutter setting.
     */
    public P2CCutterSetting() {
        // Transient state is set up before the setting name is assigned.
        initTransients();
        super.settingName = AristoCutterType.A_B_C_D("Eeecrjs");
    }

    /**
     * Delegates to the base class and adds no transient state.
     */
    @Override
    public void initTransients() {
        super.initTransients();
    }

    /**
     * CONFIGURATION_UI is compared by reference and only that property gets a proxy registered
     * with proxyManager; any other property gets a new, empty panel that is not registered.
     */
    public JComponent createProxy(UIProperty property, UIType type) {
        if(property == ICutterSetting.CONFIGURATION_UI) {
            return super.proxyManager.addProxy(new P2CCutterSetting.ConfigurationProxy());
        } else {
            return new JPanel();
        }
    }

    //--------------------------------------------------------------------------
    //                Localization
    //--------------------------------------------------------------------------
	private static String getString(String key) {
        // Looks up keys in the resources of SummaCutterSetting, not this class.
        ResourceProvider provider = ResourceProvider.Factory.getInstance();
		return provider.getString(SummaCutterSetting.class, key);
	}


    //--------------------------------------------------------------------------
    //                Configuration Proxy
    //--------------------------------------------------------------------------
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener,
                                        ActionListener, ChangeListener {

        /**
         * Set after the first updateProxy call so the layout is built only once.
         */
        boolean constructed = false;
        /**
         * True while updateProxy runs, so stateChanged ignores events raised by the panel's own
         * changes.
         */
        private boolean updating = false;
        boolean firstTime = true;

        public JComponent getComponent() {
            return this;
        }

        /**
         * The value is ignored; the first call builds the layout, and later calls only set and
         * clear the updating flag.
         */
        public void updateProxy(Object value) {
            updating = true;

            if(!constructed) {
                //set default layout attributes
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(Component.LEFT_ALIGNMENT);

                JPanel sCutSettings = new JPanel();
                sCutSettings.setLayout(new SpringLayout());

                // The grid panel has no children when this layout is applied.
                LayoutUtil.makeCompactGrid(sCutSettings,
                                                0,2,
                                                5,5,
                                                3,3
                        );

                sCutSettings.setOpaque(false);
                add(sCutSettings);

                constructed = true;
            }

            updating = false;
        }

		/**
		 * Clears firstTime on the first focus event; later events leave it false.
		 */
		public void focusGained(FocusEvent e) {
            //remember that the component has gained focus once
            if(firstTime) {
                firstTime = false;
            }
		}

		public void focusLost(FocusEvent e) {

		}

		public void actionPerformed(ActionEvent e) {

		}

		/**
		 * Returns at once during an update; outside an update it does nothing further.
		 */
		public void stateChanged(ChangeEvent e) {
            if(updating) return;
		}

		//----------------------------------------------------------------------
        //        Utility classes
        //----------------------------------------------------------------------

		private class LabelListener implements DocumentListener {
			/**
			 * All three callbacks are empty, so text changes have no effect.
			 */
			public void insertUpdate(DocumentEvent e) {}
			public void removeUpdate(DocumentEvent e) {}
			public void changedUpdate(DocumentEvent e) {}
		}

		/**
		 * Wraps a lowered etched border with a title around 5 pixels of empty padding on each
		 * side, with the titled border on the outside.
		 */
		private Border getTitledBorder(String text) {
            return BorderFactory.createCompoundBorder(
                    new TitledBorder(
                            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            text
                    ),
                    BorderFactory.createEmptyBorder(5,5,5,5)
            );
        }
	}
}
