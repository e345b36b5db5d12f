/*
 * Panel showing a cutter's description in bold inside a titled box, together with a titled box
 * holding the cutter's own port-setup UI. Nothing is built in the constructor. The layout is made
 * on the first updateProxy call, and later calls leave it unchanged. Both boxes are placed with
 * StackedBorderLayout constraints.
 */
package onyx.core.cutter;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIType;

public class ICutCutterConfigurationProxy extends JPanel implements
        IVisualProxy
{
    /**
     * Set after the first build so updateProxy never adds the boxes twice.
     */
    boolean constructed = false;
    private final ICutter cutter;

    public ICutCutterConfigurationProxy(ICutter cutter)
    {
        this.cutter = cutter;
    }

    public JComponent getComponent()
    {
        return this;
    }

    public void updateProxy(Object source)
    {
        if (!constructed)
        {
            this.setLayout(new StackedBorderLayout(0, 10));
            JLabel infoLabel = new JLabel();
            Font infoFontBase = infoLabel.getFont();
            // Bold version of the default label font, keeping its family and size.
            Font infoFontBold =
                    new Font(infoFontBase.getName(),
                            infoFontBase.getStyle() | Font.BOLD,
                            infoFontBase.getSize());

            JPanel descPanel = new JPanel();
            descPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(AboutTab.A_B_C_D("")),
                            BorderFactory.createEmptyBorder()));
            descPanel.setLayout(new StackedBorderLayout());
            JLabel descriptionLabel =
                    new JLabel(this.cutter.getDescription());
            descriptionLabel.setFont(infoFontBold);

            descPanel.add(descriptionLabel, AboutTab.A_B_C_D(""));

            JPanel portPanel = new JPanel();
            // The port box title comes from CutProvider's string lookup.
            String port =
                    CutProvider.getString(AboutTab.A_B_C_D(""));
            TitledBorder border = new TitledBorder(port);
            CompoundBorder cBorder =
                    BorderFactory.createCompoundBorder(border,
                            BorderFactory.createEmptyBorder());
            portPanel.setBorder(cBorder);

            portPanel.setLayout(new StackedBorderLayout());
            // The cast always holds, since ICutter extends IVisualProxyProvider; the box content
            // is the cutter's PORT_SETUP_UI proxy.
            portPanel.add(((IVisualProxyProvider) this.cutter).createProxy(
                            ICutter.PORT_SETUP_UI, UIType.UI_NORMAL));

             this.add(descPanel, AboutTab.A_B_C_D(""));
             this.add(portPanel, AboutTab.A_B_C_D(""));

            this.constructed = true;
        }
    }

}
