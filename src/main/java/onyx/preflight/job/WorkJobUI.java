/*
 * Lays out the job workspace as a split pane, with the tool panel on the left and the preview on
 * the right, and adds the printer manager to the panel's BorderLayout beside it. When the presets
 * feature is supported, the right side becomes a second split pane that holds the preview and a
 * preset tool. Each divider position is saved as an application property whenever it changes and
 * is read back from that property during construction. Every child panel comes from the page
 * manager's createProxy, and the split pane also receives job key bindings.
 */
package onyx.preflight.job;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import onyx.framework.controls.RaisedSplitPaneUI;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIType;
import onyx.preflight.PreflightApp$1;

public class WorkJobUI extends JPanel implements IVisualProxy
	{
	private Component toolComponent = null;
	private Component previewComponent = null;
	private Component bottomComponent = null;
	
	public WorkJobUI (final PageManager mgr)
		{
		setLayout (new BorderLayout ());
		setBorder(BorderFactory.createEmptyBorder());
        final JSplitPane splitPane = new JSplitPane();
        // remember the divider position as a property
        splitPane.addPropertyChangeListener(
            new PropertyChangeListener()
                {
                public void propertyChange(PropertyChangeEvent evt)
                    {
                    // Other split-pane property changes are ignored; the saved value is the
                    // divider location in pixels as a decimal string.
                    if (evt.getPropertyName().equals(PreflightApp$1.A_B_C_D("")))
                        {
                        OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""),Integer.toString(splitPane.getDividerLocation()));
                        }
                    }
                });

        splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setOneTouchExpandable(true);
      
		JobInputMap.applyInputMap(this,mgr,splitPane);
		
		splitPane.setUI(new RaisedSplitPaneUI(splitPane));
		
		
		// The left component is set before the default tool width is computed below, because that
		// computation reads its minimum size.
		toolComponent = mgr.createProxy(PageManager.UI_TOOLS,  UIType.UI_NORMAL);
		previewComponent = mgr.createProxy(PageManager.PREVIEW_UI, UIType.UI_NORMAL);
        
        splitPane.setLeftComponent(toolComponent);
        
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_PRESETS))
			{
			// The nested pane splits the right side between preview and preset tool; a resize
			// weight of 1.0 gives all extra width to the preview, so the preset panel keeps its
			// size when the window grows.
			final JSplitPane splitPane2 = new JSplitPane();
			splitPane2.addPropertyChangeListener(
				new PropertyChangeListener()
		            {
		            public void propertyChange(PropertyChangeEvent evt)
		                {
		                if (evt.getPropertyName().equals(PreflightApp$1.A_B_C_D("")))
		                    {
		                    OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""),Integer.toString(splitPane2.getDividerLocation()));
		                    }
		                }
		            });
			splitPane2.setBorder(BorderFactory.createEmptyBorder());
		    splitPane2.setOneTouchExpandable(true);
   			splitPane2.setResizeWeight(1.0);
   			splitPane2.setUI(new RaisedSplitPaneUI(splitPane2));
			splitPane2.setLeftComponent(previewComponent);
			// Zero stands for no saved location, in which case the inner divider is left where
			// Swing places it.
			final int presetWidth = 0;
			splitPane2.setRightComponent(mgr.createProxy(PageManager.UI_PRESET_TOOL,  UIType.UI_NORMAL));
	
			splitPane.setRightComponent(splitPane2);
			String wString = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),Integer.toString(presetWidth));
			// A stored value that is not an integer makes Integer.valueOf throw
			// NumberFormatException and aborts construction.
			if (Integer.valueOf(wString).intValue() != 0)
				splitPane2.setDividerLocation(Integer.valueOf(wString).intValue());
			}
		else
			{
			splitPane.setRightComponent(previewComponent);
			}

		
		
		// The default tool width is the tool panel's minimum width plus 100, capped at 325; a
		// 180-pixel minimum gives 280 and a 260-pixel minimum gives 325. A saved property value
		// replaces this default.
		int toolWidth = Math.min(325, splitPane.getLeftComponent().getMinimumSize().width + 100);
        String wString = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),Integer.toString(toolWidth));
        splitPane.setDividerLocation(Integer.valueOf(wString).intValue());
    
		bottomComponent = mgr.createProxy(PageManager.UI_PRINTER_MANAGER,  UIType.UI_NORMAL);
		this.add(splitPane,PreflightApp$1.A_B_C_D(""));
		this.add(bottomComponent,PreflightApp$1.A_B_C_D("Toxxm"));
		
		// Six keystrokes are bound to one action name in the split pane's
		// ancestor-of-focused-component map, which replaces any binding that map had for those
		// keys while focus is inside the pane.
		InputMap premap = splitPane.getInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        premap.put(KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("MEEX")),PreflightApp$1.A_B_C_D("oomg"));
        premap.put(KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("")),PreflightApp$1.A_B_C_D("oomg"));
        premap.put(KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("")),PreflightApp$1.A_B_C_D("oomg"));
        premap.put(KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("")),PreflightApp$1.A_B_C_D("oomg"));
        premap.put(KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("IOPG")),PreflightApp$1.A_B_C_D("oomg"));
        premap.put(KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("")),PreflightApp$1.A_B_C_D("oomg"));
	
		
		}

	public JComponent getComponent()
		{
		return this;
		}

	/**
	 * Does nothing, so a proxy refresh has no effect on this panel.
	 */
	public void updateProxy(Object source)
		{
		}

	}
