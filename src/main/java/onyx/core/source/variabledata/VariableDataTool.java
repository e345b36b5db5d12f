/*
 * Panel tool that lets one selected source page turn variable data on, open the configuration
 * dialog and see the data set's column and row counts. setSourcePages picks the active page only
 * when exactly one page is given and moves the change listener to it; each page change then
 * refreshes the labels and the enabled state. In updateControls the checkbox needs an active page,
 * while the configure button and info panel also need variable data enabled and a preview image.
 * Ticking the box on a page with a preview image and an empty data set opens the dialog at once.
 */
package onyx.core.source.variabledata;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.util.ITool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey(value="core/sourcetool/variabledata")
public class VariableDataTool extends JPanel implements ITool, ISourcePageAccepter, SourcePageChangeListener, ActionListener
{
	private ISourcePage activeSourcePage;
	private JCheckBox useVarData;
    private JButton configButton;
    private JPanel infoPanel;
    private TitledBorder infoBorder;
    private JLabel columnLabel;
    private JLabel rowLabel;
    /**
     * Title colors for the info border, used when the panel is enabled and when it is disabled,
     * read from the UIManager defaults.
     */
    private Color foreColor = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,ai{mnzdyal"));
    private Color foreColorDisabled = UIManager.getDefaults().getColor(AboutTab.A_B_C_D("Maagi,co|iihjjIacuvb|ayt"));
    private ISourceToolUtilities toolUtilities;
    
    public VariableDataTool(ISourceToolUtilities toolUtils)
    {
        toolUtilities = toolUtils;
        // addUI builds every control and ends with updateControls, which needs all of them.
        addUI();
    }
    
    private void addUI()
    {
        ToolPanelUI.setStackedBorderPanel(this);

        useVarData = ToolPanelUI.getCheckBox(VariableDataTool.getString(AboutTab.A_B_C_D("fpdbiaZrj|dkoblQuqgs")));
        useVarData.addActionListener(this);
        add(useVarData, AboutTab.A_B_C_D("Ooqxm"));
        
        configButton = ToolPanelUI.getButton(VariableDataTool.getString(AboutTab.A_B_C_D("domfnctvn")), null);
        configButton.setEnabled(false);
        configButton.addActionListener(this);
        add(ToolPanelUI.getGlueCenterPanel(configButton), AboutTab.A_B_C_D("Toxxm"));
        
        add(createInfoPanel(), AboutTab.A_B_C_D("Toxxm"));
        updateControls();   
    }
    
    private JPanel createInfoPanel()
    {
        infoBorder = ToolPanelUI.getTitledBorder(VariableDataTool.getString(AboutTab.A_B_C_D("jpemwihtbge")));   
        infoPanel = ToolPanelUI.getStackedBorderTitledPanel(infoBorder);
        // Both labels must exist before setLabels sets their text.
        columnLabel = ToolPanelUI.getLabel(AboutTab.A_B_C_D(""));
        rowLabel = ToolPanelUI.getLabel(AboutTab.A_B_C_D(""));
        setLabels();
        infoPanel.add(columnLabel, AboutTab.A_B_C_D("Ooqxm"));
        infoPanel.add(rowLabel, AboutTab.A_B_C_D("Ooqxm"));
        return infoPanel;
    }
    
    /**
     * Static, so VariableDataWizard reads its strings from the same resources, which are keyed by
     * this class.
     */
    public static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(VariableDataTool.class, key);
    }
    
    /**
     * For example, with an active page that has variable data enabled but no preview image, the
     * checkbox is enabled and ticked while the button, panel and labels are disabled.
     */
    private void updateControls()
    {
        boolean enableTool = activeSourcePage != null;
        boolean sourcePageUseVarData = enableTool && activeSourcePage.isVariableDataEnabled();
        boolean enableVarData = sourcePageUseVarData && activeSourcePage.hasPreviewImage();
        
        useVarData.setEnabled(enableTool);
        // The listener is detached while the box is set from the page, so this sync is not handled
        // as a user toggle.
        useVarData.removeActionListener(this);
        useVarData.setSelected(sourcePageUseVarData);
        useVarData.addActionListener(this);

        configButton.setEnabled(enableVarData);
        
        infoPanel.setEnabled(enableVarData);
        infoBorder.setTitleColor(enableVarData ? foreColor : foreColorDisabled);
        columnLabel.setEnabled(enableVarData);
        rowLabel.setEnabled(enableVarData);
    }

    public String getToolName()
    {
        return getString(AboutTab.A_B_C_D("toxrhaZthggUcmdk"));
    }

    public ImageIcon getToolIcon()
    {
        return ImageUtil.createImageIcon(VariableDataTool.class, AboutTab.A_B_C_D("jmdebw*rj|dkoblQuqgsLg|wuv5ls{"));
    }

    public JMenu getToolMenu()
    {
        return null;
    }

    public JComponent getComponent()
    {
        return this;
    }

    /**
     * The proxy identity is ignored; the panel only refreshes its look.
     */
    public void updateProxy(Object proxyIdentity)
    {
        this.updateUI();
    }

    public void setSourcePages(Collection<ISourcePage> sourcePages)
    {
        // The old page's listener is removed first so it stops notifying this tool.
        if(activeSourcePage != null)
        {
            activeSourcePage.removeSourcePageChangeListener(this);
        }
        
        // Zero pages, several pages or a null collection all leave no active page, which disables
        // the tool.
        if(sourcePages != null && sourcePages.size() == 1)
        {
            activeSourcePage = sourcePages.iterator().next(); 
            activeSourcePage.addSourcePageChangeListener(this);

            setLabels();
        }
        else
        {
            activeSourcePage = null;
        }
        
        updateControls();
    }

    /**
     * The change flags are ignored; labels and controls are refreshed on every notification.
     */
    public void sourcePageChanged(ISourcePage sourcePage, boolean parameterChanged, boolean imageChanged)
    {
        assert(sourcePage == activeSourcePage);
        setLabels();
        updateControls();
    }

    public void addSourcePageImage(ISourcePageImage image)
    {
    }

    public void removeSourcePageImage(ISourcePageImage image)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == useVarData)
        {
        	if(activeSourcePage != null)  
	        {
        		// Enabling on a page with a preview image and fewer than one data row opens the
        		// configure dialog straight away.
        		if(useVarData.isSelected())
	        	{ 
        			activeSourcePage.setVariableDataEnabled(true);            			
        			if(activeSourcePage.hasPreviewImage())
                	{
        				int rows = activeSourcePage.getVariableData().getRowCount();
	        			if(rows < 1)
        				{
        					doConfigure();
        				}
                	}
	        	}
	        	else 
	        	{ 
	        		activeSourcePage.setVariableDataEnabled(false);
        		}
	        }
        	updateUI();
        }
        else if(e.getSource() == configButton)
        {
            doConfigure();
        }       
    }
    
    /**
     * Opens the dialog for the active page, with this panel as its parent and the shared tool
     * utilities.
     */
    private void doConfigure()
    {
        VariableDataDialog vdd = new VariableDataDialog(this, activeSourcePage, toolUtilities);
        vdd.show(true);        
    }
    
    /**
     * Counts stay 0 when there is no active page or it has no data set; each label is the count, a
     * separator string and a localized word.
     */
    private void setLabels()
    {
        int columnCount = 0;
        int rowCount = 0;
        
        if(activeSourcePage != null)
        {
            IVariableDataSet dataSet = activeSourcePage.getVariableData();
            if(dataSet != null)
            {
                columnCount = dataSet.getColumnCount();
                rowCount = dataSet.getRowCount();    
            }
        }

        columnLabel.setText(columnCount + AboutTab.A_B_C_D("!") + getString(AboutTab.A_B_C_D("jpem\\gjl~ee")));
        rowLabel.setText(rowCount + AboutTab.A_B_C_D("!") + getString(AboutTab.A_B_C_D("jpem\\xjq"))); 
    }
}
