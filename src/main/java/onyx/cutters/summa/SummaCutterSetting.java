/*
 * Device-level setting for this cutter family with a fixed setting name. Its only specific UI is a
 * configuration panel registered with the inherited proxy manager.
 */
package onyx.cutters.summa;

import static onyx.cutters.summa.AristoCutterType.A_B_C_D;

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
 * Cutter driver settings for Summa cutters
 * 
 * 
 */
@LanguageResourceKey("cutters/summa")
public class SummaCutterSetting extends AbstractCutterSetting {
   

	/**
	 * Transient state is initialised before the fixed setting name is assigned.
	 */
	public SummaCutterSetting() {
		initTransients();
		super.settingName = A_B_C_D("Eeecrjs");
	}
	
	public void initTransients() {
		super.initTransients();
	}
	
	/**
	 * Compared by identity: only CONFIGURATION_UI gets a ConfigurationProxy registered through
	 * proxyManager, and every other property gets an empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
        if (property == ICutterSetting.CONFIGURATION_UI) {
            return super.proxyManager.addProxy(new ConfigurationProxy());
        }

        return new JPanel();
    }

    /**
     * Looks up localized strings against this class through the shared resource provider.
     */
    private static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(
        															   SummaCutterSetting.class, key);
    }
    
    /**
     * A configuration panel that builds its layout once, on the first updateProxy call. The
     * updating flag is held during updates so stateChanged ignores changes those updates cause.
     */
    private class ConfigurationProxy extends JPanel implements
            IVisualProxy, FocusListener, ActionListener,
            ChangeListener {

        boolean constructed = false;
        private boolean updating = false;
        boolean firstTime = true;

        public JComponent getComponent() {
            return this;
        }

        /**
         * The constructed flag keeps repeated updates from adding a second grid panel.
         */
        public void updateProxy(Object update) {
            updating = true;
            
            if (!constructed) {
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(Component.LEFT_ALIGNMENT);

                JPanel panel = new JPanel();

                panel.setLayout(new SpringLayout());
                LayoutUtil.makeCompactGrid(panel, 0, 2, 5, 5, 3, 3);
                panel.setOpaque(false);

                this.add(panel);
                constructed = true;
            }
            updating = false;
        }

        /**
         * Clears firstTime on the first focus event; later events change nothing.
         */
        public void focusGained(FocusEvent fe) {
            if (firstTime) {
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent fe) {
            
        }

        public void actionPerformed(ActionEvent e) {
            
        }

        /**
         * Returns at once while updateProxy is running.
         */
        public void stateChanged(ChangeEvent e) {
            if (updating) {
                return;
            }
        }

        /**
         * Combines a lowered etched titled border with a 5-pixel empty inset on every side.
         */
        private Border getTitledBorder(String title) {
            return BorderFactory.createCompoundBorder(new TitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                title), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        /**
         * A document listener whose three handlers do nothing.
         */
        private class LabelListener implements DocumentListener {

            public void insertUpdate(DocumentEvent e) {

            }

            public void removeUpdate(DocumentEvent e) {
                
            }

            public void changedUpdate(DocumentEvent e) {
                
            }

        }
    }
}
