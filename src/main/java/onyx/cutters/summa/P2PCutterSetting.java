/*
 * Holds a cutter-level setting that carries only a name, set by the constructor. Its configuration
 * panel is built once, on the first updateProxy call, and holds a single empty two-column grid.
 * The listener methods do nothing beyond checking the updating flag, so the panel changes no
 * setting state.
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

@LanguageResourceKey("cutters/summa")
public class P2PCutterSetting extends AbstractCutterSetting{


	public P2PCutterSetting(){
		initTransients();
		// Default name; the panel offers no field to change it.
		this.settingName = AristoCutterType.A_B_C_D("Eeecrjs");
	}


	@Override
	public void initTransients() {
		// Adds no transient state of its own to the inherited setup.
		super.initTransients();
	}

    /**
     * Only the configuration property gets a panel registered with proxyManager; other properties
     * get a new, unregistered empty JPanel.
     */
    public JComponent createProxy(UIProperty property,UIType uitype){
        if (property == ICutterSetting.CONFIGURATION_UI)
            return proxyManager.addProxy(new ConfigurationProxy());
        return new JPanel();
    }
    //Convenience method
    private static String getString(String token)
	{
    	return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class,token);
	}

    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener,ActionListener, ChangeListener{
        boolean constructed = false;
        private boolean updating = false;
        boolean firstTime = true;
    	public JComponent getComponent(){return this;}
        public void updateProxy(Object obj){
        	// The updating flag is raised for the whole call and cleared at its end; because
        	// constructed is then true, repeat calls rebuild nothing.
        	updating = true;
            if(!constructed){
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(Component.LEFT_ALIGNMENT);

                JPanel gridPanel=new JPanel();
                gridPanel.setLayout(new SpringLayout());
                // Zero rows are passed, matching the grid's lack of components.
                LayoutUtil.makeCompactGrid(gridPanel,0, 2, 5, 5, 3, 3);
                gridPanel.setOpaque(false);
                add(gridPanel);
                constructed = true;
            }
            updating = false;
        }
        public void focusGained(FocusEvent e) {
            // The only effect is clearing firstTime on the first focus gain.
            if(firstTime){
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e) {
        }

		public void actionPerformed(ActionEvent e) {
			if(updating)return;
		}

        public void stateChanged(ChangeEvent e) {
        	if(updating)return;
        }

        private class LabelListener implements DocumentListener {
            public void insertUpdate(DocumentEvent event) {
            }

            public void removeUpdate(DocumentEvent event) {
            }

            public void changedUpdate(DocumentEvent event) {
            }
        }

        // Etched titled border with a 5 pixel inner margin.
        private Border getTitledBorder(String title){
            return BorderFactory.createCompoundBorder
            (new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),title),
                    BorderFactory.createEmptyBorder(5,5,5,5));
        }

    }



}
