/*
 * Builds the preflight tools side panel: a tabbed pane with two scrollable tool tabs, an optional
 * file explorer and, when the layout feature allows, the job list. Each tool tab has one button
 * per tool. Clicking a button embeds that tool's component in a panel shared by the tab, and a
 * right-click popup lets the user hide a button or float the tool in a ToolDialog. Per-tool state
 * is a six-token string stored under the tool's class name through OnyxApp properties: a type
 * flag, then location x and y, width, height and a hidden flag. Every handler here parses or
 * rewrites that string. Tool dialogs are created only when the window-opened message arrives, into
 * a static list shared by both tabs, and tool-tab activation has no effect until that list exists.
 */
package onyx.preflight.job;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import onyx.core.util.ITool;
import onyx.framework.controls.ToolButton;
import onyx.framework.controls.ToolShadowPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.ui.UIType;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.DefaultParser;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.PreflightFrame;
import onyx.preflight.job.messages.PreflightWindowOpenedMessage;

/**
 * Side-panel proxy that owns both tool tabs and the job list, and reacts to the window-opened
 * message by creating tool dialogs. The active flag given to setActiveToolUI is remembered and
 * replayed when that message arrives, so activation requested before the dialogs exist is still
 * applied afterwards.
 */
public class ToolsUI extends JPanel implements IVisualProxy,ActionListener,ISubscriber
{
    // Instance variables.
    private ToolTab             imageTools;
    /**
     * Built from the page manager's nest tools, while imageTools is built from its source tools.
     */
    private ToolTab             pageTools;
    
    /**
     * Stays null when the job-list layout feature is not supported, which is why updateProxy
     * checks it before use.
     */
    private JobList            jobList;
    /**
     * Filled by createJobList. It has to exist before the constructor adds the job-list tab, which
     * is why the feature check runs before the tabs are built.
     */
    private JScrollPane        jobListScrollPane = null;
    
    private PageManager         pageManager;
    
    /**
     * Default JPanel background captured at construction. The darker color is derived from it and
     * used as the background of the outer panel, the job list and the tool panels.
     */
    private Color               panelColor;
    private Color               darker;
    /**
     * These three Customizer colors are passed to every ToolButton created by the ToolTab
     * constructors.
     */
    private Color               toolColor;
    private Color               selectedColor;
    private Color               rolloverColor;
    
    private JPanel              logoPanel;
    private JButton             logoButton;
    
    private JTabbedPane         tabbedPane;
    
    /**
     * Last value given to setActiveToolUI, replayed onto both tabs in receiveMessage.
     */
    private boolean             active = false;
    
    /**
     * Static, so one list holds the dialogs of both tabs of every ToolsUI instance. It stays null
     * until the first window-opened message, and ToolTab.setActiveToolUI treats null as dialogs
     * not yet created.
     */
    private static ArrayList<ToolDialog> toolDialogList;
    
    
    /**
     * Tabs are added in a fixed order: the optional file explorer, image tools, page tools, then
     * the job list when the feature is supported. The job-list feature is checked twice so that
     * the scroll pane is created before its tab is added.
     */
    public ToolsUI(PageManager pageManager)
    {
        this.pageManager = pageManager;
        
        panelColor = new JPanel().getBackground();
        darker = panelColor.darker();
        // The Customizer keys, like every string literal in this file, are passed through
        // PreflightApp$1.A_B_C_D before use.
        toolColor = Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("uonpgeuYlgge\u007f"));
        selectedColor = Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("iiflimbp}Wjeac}"));
        rolloverColor = Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("domxwevtXkfhd\u0080"));
        
        setBorder(null);
        setLayout(new BorderLayout(0,0));
        setBackground(darker);
         
        // The ToolTab constructors read darker, toolColor, selectedColor and rolloverColor from
        // this instance, so these fields must be set before the tabs are built.
        imageTools = new ToolTab((pageManager.getSourceTools()));
        pageTools = new ToolTab(pageManager.getNestTools());
        
        if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_JOB_LIST))
        {
            createJobList();
        }
        
        setBackground(darker);
        
        tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setFocusable(false);
        
        // The file explorer tab appears only when this boolean application property is set; it
        // defaults to false when the property is absent.
        if(OnyxAppHelper.getBoolProperty(PreflightApp$1.A_B_C_D("tjnu\\dpln{tyyidQeqq"), false))
        {
            tabbedPane.addTab(PreflightApp$1.A_B_C_D("Giog%W\u0080u}mh"), new FileExplorer(pageManager));
        }
        
        // Tab titles come from JobUtil.getString lookups; no icon is given.
        tabbedPane.addTab(JobUtil.getString(PreflightApp$1.A_B_C_D("jmdeb[sihfz")), null, imageTools);
        
        tabbedPane.addTab(JobUtil.getString(PreflightApp$1.A_B_C_D("qafg\\rjie{")), null, pageTools);
        
        if(OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_JOB_LIST))
        {
            tabbedPane.addTab(JobUtil.getString(PreflightApp$1.A_B_C_D("jmdebw")), null, jobListScrollPane);
        }

        add(tabbedPane, PreflightApp$1.A_B_C_D("Demxbx"));
               
        // Tool dialogs are not created here. They are created in receiveMessage once the preflight
        // window reports it has opened.
        Messenger.subscribe(this, PreflightWindowOpenedMessage.MESSAGE_PREFLIGHT_WINDOW_OPENED);
    }

    /**
     * Wraps the page manager's job-list proxy in a vertical BoxLayout panel inside a scroll pane.
     * The trailing vertical glue absorbs spare height, so the list keeps its preferred size at the
     * top instead of stretching.
     */
    private void createJobList()
    {
        JPanel  scrollPanel = new JPanel();
        scrollPanel.setBackground(darker);
        scrollPanel.setBorder(BorderFactory.createEmptyBorder());
        scrollPanel.setLayout(new BoxLayout(scrollPanel,BoxLayout.Y_AXIS));
        scrollPanel.setAlignmentX(LEFT_ALIGNMENT);
        
        jobListScrollPane = new JScrollPane(scrollPanel,
                                                      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jobListScrollPane.getViewport().setOpaque(false);
        jobListScrollPane.getViewport().setBorder(null);
        jobListScrollPane.setBackground(panelColor);
        jobListScrollPane.setMinimumSize(new Dimension(200, 200));
        jobListScrollPane.setAlignmentX(LEFT_ALIGNMENT);
        // Binds two keystrokes to one action name in the ancestor-of-focus input map. Each ToolTab
        // binds the same pair the same way.
        InputMap inputMap = (jobListScrollPane.getInputMap
                             (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
        KeyStroke esc = KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("MEEX"));
        KeyStroke esc1 = KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("SIFLQ"));
        inputMap.put(esc, PreflightApp$1.A_B_C_D("oomg"));
        inputMap.put(esc1, PreflightApp$1.A_B_C_D("oomg"));
        
        // The JobList instance belongs to the page manager; this panel only shows a proxy of it
        // and later asks it to refresh its selection.
        jobList = pageManager.getJobList();
        scrollPanel.add(jobList.createProxy(JobList.UI_JOBLIST, UIType.UI_NORMAL));

        scrollPanel.add(Box.createVerticalGlue());
        scrollPanel.updateUI();
    }
    
    // Methods.
    public JComponent getComponent()
    {
        return this;
    }
    
    /**
     * The hint is ignored. The only effect is refreshing the job list's selection, and only when
     * the job list was created.
     */
    public void updateProxy(Object hint)
    {
        if(jobList != null)
        {
            jobList.updateSelection();
        }
    }
    
    /**
     * Stores the flag for replay and forwards it to both tabs. The forwarded calls do nothing
     * until the tool dialogs exist.
     */
    public void setActiveToolUI(boolean active)
    {
        this.active = active;
        imageTools.setActiveToolUI(active);
        pageTools.setActiveToolUI(active);
    }
    
    /**
     * When the source is logoButton, opens the Customizer URL in the browser. A null URL is
     * skipped.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == logoButton)
        {
            URL url = Customizer.getInstance().getURL(PreflightApp$1.A_B_C_D("uonp\\jjahW\u0080za"));
            
            if(url != null)
            {
                BrowserControl.displayURL(url);
            }
        }
    }
    
    /**
     * The first window-opened message creates the shared dialog list and then the dialogs of both
     * tabs. The list must exist first because createToolDialogs appends to it. Later messages skip
     * creation and only replay the stored active flag.
     */
    public void receiveMessage(Object sender, Message message)
    {
        if(message instanceof PreflightWindowOpenedMessage)
        {
            if(toolDialogList == null)
            {
                toolDialogList = new ArrayList<ToolDialog>();
                imageTools.createToolDialogs();
                pageTools.createToolDialogs();
            }
            
            imageTools.setActiveToolUI(active);
            pageTools.setActiveToolUI(active);
        }
    }
    
    /**
     * One scrollable tab of tool buttons. It keeps the button-to-tool map, the shared
     * embedded-component panel and the right-click popup, and it reads and writes the per-tool
     * attribute strings.
     */
    private class ToolTab extends JScrollPane implements MouseListener,ActionListener
    {
        /**
         * Holds the buttons, then a 5-pixel strut, then toolComponentPanel, laid out by
         * StackedBorderLayout.
         */
        private JPanel              toolPanel;
        /**
         * Scroll pane without scrollbars that shows the selected tool's component wrapped in a
         * ToolShadowPanel. It is made invisible whenever no tool is embedded.
         */
        private JScrollPane         toolComponentPanel;
        /**
         * A HashMap, so iterating its buttons (and the order in which dialogs are created from it)
         * follows hash order, not the order of the tools collection.
         */
        private HashMap<ToolButton,ITool> toolMap;
        /**
         * Holds one submenu per tool, each with that button's visible and floating check boxes;
         * shown on a right-button release.
         */
        private JPopupMenu popupMenu;
      
        /**
         * The tab registers itself as mouse listener on itself and on every button, so a
         * right-click on either opens the popup. The visible check box starts checked; the
         * floating check box keeps the state ToolButton gives it.
         */
        public ToolTab(Collection<ITool> tools)
        {
            super((Component)null,
                  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            getViewport().setOpaque(false);
            getViewport().setBorder(null);
            setMinimumSize(new Dimension(200, 200));
            setAlignmentX(LEFT_ALIGNMENT);
            addMouseListener(this);
            
            popupMenu = new JPopupMenu();
            
            toolPanel = new JPanel();
            toolPanel.setBackground(darker);
            toolPanel.setBorder(BorderFactory.createEmptyBorder());
            toolPanel.setLayout(new StackedBorderLayout());
            toolPanel.setAlignmentX(LEFT_ALIGNMENT);
            
            toolMap = new HashMap<ToolButton,ITool>();
            Iterator<ITool> iterator = tools.iterator();
            
            // Starts with no view and invisible; a view is set only when a tool gets embedded.
            toolComponentPanel =
                new JScrollPane(null,
                                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            toolComponentPanel.setAlignmentX(LEFT_ALIGNMENT);
            toolComponentPanel.setVisible(false);
            toolComponentPanel.setOpaque(false);
            toolComponentPanel.setBorder(BorderFactory.createEmptyBorder());
            
            while(iterator.hasNext())
            {
                ITool tool = iterator.next();
                
                ToolButton button = new ToolButton(tool.getToolName(), tool.getToolIcon(),
                                                   toolColor, selectedColor, rolloverColor);
                button.setAlignmentX(LEFT_ALIGNMENT);
                button.addMouseListener(this);
                toolPanel.add(button, PreflightApp$1.A_B_C_D("Ooqxm"));
                toolMap.put(button, tool);
                
                JMenu subMenu = new JMenu(tool.getToolName());
                ToolButton.VisibleCheckBoxItem visibleCheckBox = button.getVisibleCheckBox();
                visibleCheckBox.setSelected(true);
                visibleCheckBox.addActionListener(this);
                subMenu.add(visibleCheckBox);
                ToolButton.FloatingCheckBoxItem floatingCheckBox = button.getFloatingCheckBox();
                floatingCheckBox.addActionListener(this);
                subMenu.add(floatingCheckBox);
                popupMenu.add(subMenu);
            }
 
            // The strut and component panel are added after the loop, so they follow every tool
            // button in the stacked layout.
            toolPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D("Ooqxm"));
            toolPanel.add(toolComponentPanel, PreflightApp$1.A_B_C_D("Ooqxm"));
            setViewportView(toolPanel);
            InputMap inputMap = (getInputMap
                                 (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
            KeyStroke esc = KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("MEEX"));
            KeyStroke esc1 = KeyStroke.getKeyStroke(PreflightApp$1.A_B_C_D("SIFLQ"));
            inputMap.put(esc, PreflightApp$1.A_B_C_D("oomg"));
            inputMap.put(esc1, PreflightApp$1.A_B_C_D("oomg"));
        }

        /**
         * Creates one ToolDialog per tool and appends it to the shared list, then restores
         * placement and the hidden flag from the tool's stored attribute string. Only tokens 1 to
         * 5 are read here; the type token at position 0 is ignored. Requires toolDialogList to be
         * non-null.
         */
        public void createToolDialogs()
        {
            Iterator<ToolButton> keys = toolMap.keySet().iterator();
            while(keys.hasNext()) 
            {
                ToolButton toolButton = keys.next();
                ITool tool = toolMap.get(toolButton);
                ToolDialog  toolDialog = new ToolDialog(tool.getClass(),
                                                        null, 
                                                        tool.getToolName(), 
                                                        tool.getToolIcon().getImage());
                toolDialogList.add(toolDialog);                                            
                // Stored per tool class as type-x-y-width-height-hidden.
                String attributes = OnyxApp.getProperty(tool.getClass().getName());
                
                // Zero means not stored. Missing tokens and tools without any stored string keep
                // these defaults.
                int x = 0;
                int y = 0;
                int width = 0;
                int height = 0;
                int hidden = 0;
                if(attributes != null)
                {
                    // Tokens are matched by position. Tokens past position 5 are ignored and
                    // positions that are absent keep zero.
                    StringTokenizer  tokenizer = new StringTokenizer(attributes, PreflightApp$1.A_B_C_D("-"));
                    int              index = 0;
                                  
                    while(tokenizer.hasMoreTokens())
                    {
                        String token = tokenizer.nextToken();     
                                            
                        // Parse token.
                        if(index == 1)
                        {
                            x = DefaultParser.parseInt(token);                            
                        }
                        else if(index == 2)
                        {
                            y = DefaultParser.parseInt(token);
                        }
                        else if(index == 3)
                        {
                            width = DefaultParser.parseInt(token);
                        }
                        else if(index == 4)
                        {
                            height = DefaultParser.parseInt(token);
                        } 
                        else if(index == 5)
                        {
                            hidden = DefaultParser.parseInt(token);                                
                        }
                        index++;
                    }
                    
                    // Location is restored only when both coordinates are nonzero. For example,
                    // stored tokens 0, 0, 120, 300, 200, 0 leave the default location because x is
                    // 0, but still restore a 300 by 200 size.
                    if(x != 0 && y != 0)
                    {
                        toolDialog.setLocation(new Point(x, y));
                    }
                    
                    if(width != 0 && height != 0)
                    {
                        toolDialog.setSize(new Dimension(width, height));
                    }
                    
                    // A hidden value of 1 hides the docked button and unchecks its visible box.
                    // validate and repaint rerun the layout so the button's space is reclaimed.
                    if(hidden == 1)
                    {
                        toolButton.setVisible(false);
                        toolButton.getVisibleCheckBox().setSelected(false);
                        validate();
                        repaint();
                    }
                }
            }
        }
        
        /**
         * Clears the selection on every button of this tab; the embedded panel is left as it is.
         */
        private void deselectAllButtons()
        {
            Iterator<ToolButton> iterator = toolMap.keySet().iterator();
            
            while(iterator.hasNext())
            {
                ToolButton button = iterator.next();
                button.setSelected(false);
            }
        }
        
        /**
         * Does nothing when deactivating or before the dialogs exist. Otherwise it walks every
         * dialog in the shared list, including those created by the other tab, and for each tool
         * of this tab with the same class re-applies the stored type and hidden tokens.
         */
        public void setActiveToolUI(boolean active)
        {
            if(active && toolDialogList != null)
            {
                Set toolButtons = toolMap.keySet();
                Collection tools = toolMap.values();

                Iterator it = toolDialogList.iterator();
                while(it.hasNext())
                {
                   ToolDialog toolDialog = (ToolDialog)it.next();
                                      
                   Iterator it2 = tools.iterator();
                   while(it2.hasNext())
                   {
                       ITool tool = (ITool)it2.next();
                       if(tool.getClass().equals(toolDialog.getToolClass()))
                       {
                            String attributes = OnyxApp.getProperty(tool.getClass().getName());
                            
                            // Both default to 0 when the tool has no stored string, which leaves
                            // the dialog closed and the button visible.
                            int type = 0;
                            int hidden = 0;
                            if(attributes != null)
                            {
                                StringTokenizer  tokenizer = new StringTokenizer(attributes, PreflightApp$1.A_B_C_D("-"));
                                int              index = 0;
                                              
                                while(tokenizer.hasMoreTokens())
                                {
                                    String token = tokenizer.nextToken();     
                                                        
                                     // Parse token.
                                    if(index == 0)
                                    {
                                        type = DefaultParser.parseInt(token);                                
                                    }
                                    else if(index == 5)
                                    {
                                        hidden = DefaultParser.parseInt(token);                                
                                    }
                                    index++;
                                }
                            }
                            
                            // Type 1 means floating: the dialog gets the tool's component and is
                            // shown if not already visible.
                            if(type == 1)
                            {
                                
                                toolDialog.setView(tool.getComponent());
 
                                if(!toolDialog.isVisible())
                                {
                                    toolDialog.setVisible(true);
                                }
                            }
                                                    
                            // Finds the button mapped to this tool and stops after the first
                            // match.
                            Iterator it3 = toolButtons.iterator();
                            while(it3.hasNext())
                            {
                                ToolButton toolButton = (ToolButton)it3.next();
                                Object obj = toolMap.get(toolButton);
                                
                                if(obj.equals(tool))
                                {
                                    toolButton.setVisible(hidden == 0);
                                    
                                    // A hidden button cannot stay selected. All buttons are
                                    // deselected and the embedded panel is emptied, so the
                                    // following isSelected check fails for it.
                                    if(hidden == 1 && toolButton.isSelected())
                                    {
                                        deselectAllButtons();
                                        toolComponentPanel.setViewportView(null);
                                        toolComponentPanel.setVisible(false);
                                        toolPanel.validate();
                                        toolPanel.repaint();
                                    }

                                    // Reached with the button selected only when hidden is 0. The
                                    // component is wrapped in a fresh shadow panel and embedded
                                    // again.
                                    if(toolButton.isSelected())
                                    {
                                        deselectAllButtons();
                                        toolButton.setSelected(true);
                                        
                                        JPanel shadowPanel = new ToolShadowPanel(3);
                                        shadowPanel.setLayout(new BorderLayout());
                                        shadowPanel.add(tool.getComponent(), PreflightApp$1.A_B_C_D("Demxbx"));
                                        
                                        toolComponentPanel.setViewportView(shadowPanel);
                                        toolComponentPanel.getViewport().setBackground(panelColor);
                                        toolComponentPanel.setVisible(true);
                                    }
                                    
                                    // A visible dialog, whether just opened for type 1 or already
                                    // open, puts the tool into floating mode through
                                    // showToolDialog, which hides the button again even when
                                    // hidden was 0.
                                    if(toolDialog.isVisible())
                                    {
                                        showToolDialog(tool, toolButton);
                                    } 
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } 
        
        /**
         * Puts a tool into floating mode. The docked button is hidden, its visible box unchecked
         * and disabled, and its floating box checked. Only the first dialog in the shared list
         * whose tool class matches is used. That dialog gets a close listener and the tool's
         * component, and it is shown. Requires toolDialogList to be non-null.
         */
        public void showToolDialog(ITool tool, ToolButton toolButton)
        {
            toolButton.setVisible(false);
            toolButton.getVisibleCheckBox().setSelected(false);
            toolButton.getVisibleCheckBox().setEnabled(false);
            toolButton.getFloatingCheckBox().setSelected(true);

            // A selected tool's component is removed from the embedded panel; the button's
            // selection flag itself is left set.
            if(toolButton.isSelected())
            {
                toolComponentPanel.setViewportView(null);
                toolComponentPanel.setVisible(false);
                toolPanel.validate();
                toolPanel.repaint();
            }
            
            Iterator it = toolDialogList.iterator();
            while(it.hasNext())
            {
                ToolDialog toolDialog = (ToolDialog)it.next();
                if(tool.getClass().equals(toolDialog.getToolClass()))
                {
                    // The close listener is attached before the dialog is shown, so closing it
                    // always re-docks the tool into this tab.
                    addWindowListener(toolDialog, toolButton, tool);
                
                    toolDialog.setView(tool.getComponent());
                    
                    // The attribute string is written only when the dialog has an underlying
                    // window. It stores the current location and size between fixed leading and
                    // trailing strings, in the same token order the parsers read.
                    if(toolDialog.getDialog() != null)
                    {
                        Point location = toolDialog.getLocation();
                        Dimension size = toolDialog.getSize();
                        
                        String attributes = PreflightApp$1.A_B_C_D("2.") + location.x +
                        PreflightApp$1.A_B_C_D("-") + location.y + PreflightApp$1.A_B_C_D("-") + size.width + PreflightApp$1.A_B_C_D("-") +
                        size.height + PreflightApp$1.A_B_C_D("-1");
                        
                        OnyxApp.setProperty(tool.getClass().getName(), attributes);
                    }
        
                    if(!toolDialog.isVisible())
                    {
                        toolDialog.setVisible(true);
                    }
                    break;
                }
            }
        }
        
        /**
         * Installs a windowClosed handler that saves the dialog's final bounds under the tool's
         * class name and then docks the tool back into this tab with its component embedded.
         */
        private void addWindowListener(ToolDialog toolDialog, 
                                       final ToolButton toolButton, 
                                       final ITool tool)
        {
            toolDialog.setWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent evt)
                {
                    // Bounds are saved only when the owning frame is a PreflightFrame. When the
                    // frame is not closing, the dialog was closed on its own, and the new bounds
                    // are written between fixed leading and trailing strings.
                    if(OnyxApp.getOwningFrame() instanceof PreflightFrame)
                    {
                        if(!((PreflightFrame)OnyxApp.getOwningFrame()).isClosing())
                        {
                            Point  location = evt.getWindow().getLocation();
                            Dimension  dimension = evt.getWindow().getSize();
                            String attributes = PreflightApp$1.A_B_C_D("1.") + location.x + PreflightApp$1.A_B_C_D("-") + 
                            location.y + PreflightApp$1.A_B_C_D("-") + dimension.width + PreflightApp$1.A_B_C_D("-") + dimension.height + PreflightApp$1.A_B_C_D("-2");
                            OnyxApp.setProperty(tool.getClass().getName(), attributes);
                        }
                        else
                        {
                            // When the frame is closing, the stored type and hidden tokens are
                            // kept so a floating tool stays floating for the next setActiveToolUI.
                            String attributes = OnyxApp.getProperty(tool.getClass().getName());
                            int type = 0;
                            int hidden = 0;
                            if(attributes != null)
                            {
                                StringTokenizer  tokenizer = new StringTokenizer(attributes, PreflightApp$1.A_B_C_D("-"));
                                int              index = 0;
                                              
                                while(tokenizer.hasMoreTokens())
                                {
                                    String token = tokenizer.nextToken();     
                                                        
                                     // Parse token.
                                    if(index == 0)
                                    {
                                        type = DefaultParser.parseInt(token);                                
                                    }
                                    else if(index == 5)
                                    {
                                        hidden = DefaultParser.parseInt(token);                                
                                    }
                                    index++;
                                }
                            }
                            
                            // For example, stored tokens 1, 10, 20, 300, 200, 1 with the dialog
                            // closed at 50, 60 and sized 320 by 240 are rewritten as 1, 50, 60,
                            // 320, 240, 1.
                            Point location = evt.getWindow().getLocation();
                            Dimension size = evt.getWindow().getSize();
                            attributes = Integer.toString(type) + PreflightApp$1.A_B_C_D("-") + location.x + PreflightApp$1.A_B_C_D("-") + 
                                         location.y + PreflightApp$1.A_B_C_D("-") + size.width + PreflightApp$1.A_B_C_D("-") + size.height + PreflightApp$1.A_B_C_D("-") + Integer.toString(hidden);
                            OnyxApp.setProperty(tool.getClass().getName(), attributes);
                        }
                    }

                    // Re-docking runs on every close, whatever the frame type. The button is
                    // shown, its floating box unchecked and its visible box re-enabled and
                    // checked, and it becomes the only selected button with its component
                    // embedded.
                    toolButton.setVisible(true);
                    toolButton.getFloatingCheckBox().setSelected(false);
                    toolButton.getVisibleCheckBox().setEnabled(true);
                    toolButton.getVisibleCheckBox().setSelected(true);
                    deselectAllButtons();
                    toolButton.setSelected(true);
                    
                    JPanel shadowPanel = new ToolShadowPanel(3);
                    shadowPanel.setLayout(new BorderLayout());
                    shadowPanel.add(tool.getComponent(), PreflightApp$1.A_B_C_D("Demxbx"));
                    
                    toolComponentPanel.setViewportView(shadowPanel);
                    toolComponentPanel.getViewport().setBackground(panelColor);
                    toolComponentPanel.setVisible(true);
                    toolPanel.validate();
                    toolPanel.repaint();
                }
            });
    
        }

        /**
         * Left empty. Selection and popups are handled on release, so a press followed by a drag
         * off the component does not select.
         */
        public void mouseClicked(MouseEvent evt)
        {
        }
        
        public void mousePressed(MouseEvent evt)
        {
        
        }
        
        /**
         * A right-button release on the tab or on a button first syncs every popup check box to
         * the stored attributes, then shows the popup. Any other release on a button selects that
         * button and embeds its tool.
         */
        public void mouseReleased(MouseEvent evt) 
        {
            if(evt.getButton() == MouseEvent.BUTTON3)
            {
                Iterator it = toolMap.keySet().iterator();
                while(it.hasNext())
                {
                    ToolButton button = (ToolButton)it.next();
                    String   attributes = OnyxApp.getProperty(toolMap.get(button).getClass().getName());
                    if(attributes != null)
                    {
                        StringTokenizer  tokenizer = new StringTokenizer(attributes, PreflightApp$1.A_B_C_D("-"));
                        int              index = 0;
                        while(tokenizer.hasMoreTokens())
                        {
                            String token = tokenizer.nextToken();     
                                                
                            // Parse token.
                            if(index == 0)
                            {
                               // Type 1 checks the floating box and disables the visible box; only
                               // type 0 enables it. For example, tokens 1, 10, 20, 300, 200, 1
                               // give floating checked and visible disabled and unchecked. Buttons
                               // without a stored string keep their current check states.
                               int type = DefaultParser.parseInt(token);
                               button.getFloatingCheckBox().setSelected(type == 1);
                               button.getVisibleCheckBox().setEnabled(type == 0);
                            }
                            else if(index == 5)
                            {
                               int hidden = DefaultParser.parseInt(token);
                               button.getVisibleCheckBox().setSelected(hidden == 0);
                            }
                            
                            index++; 
                        }
                    }          
                }
                
                // The source may be a button or the tab itself, so the point is converted into
                // ToolsUI coordinates, where the popup is shown.
                Point point = SwingUtilities.convertPoint((Component)evt.getSource(),
                                                          evt.getPoint(), ToolsUI.this);
                popupMenu.show(ToolsUI.this, point.x, point.y);          
                return;
            }
        
            if(evt.getSource() instanceof ToolButton)
            {
                ToolButton button = (ToolButton)evt.getSource();
                ITool tool = toolMap.get(button);
                
                if(evt.getButton() != MouseEvent.BUTTON3)
                {
                    deselectAllButtons();
                }
                
                if(evt.getButton() == MouseEvent.BUTTON3)
                {
                    showToolDialog(tool, button);
                }
                else if(!button.isSelected())
                {
                    // The component is wrapped in a new shadow panel each time. On this path the
                    // viewport background is the darker color rather than panelColor, and
                    // revalidate is used instead of validate.
                    button.setSelected(true);
                    
                    JPanel shadowPanel = new ToolShadowPanel(3);
                    shadowPanel.setLayout(new BorderLayout());
                    shadowPanel.add(tool.getComponent(), PreflightApp$1.A_B_C_D("Demxbx"));
                    
                    toolComponentPanel.setViewportView(shadowPanel);
                    toolComponentPanel.getViewport().setBackground(darker);
                    toolComponentPanel.setVisible(true);
                    toolPanel.revalidate();
                    toolPanel.repaint();
                }
            }
        } 
        
        public void mouseEntered(MouseEvent evt)
        {
        
        }        
        public void mouseExited(MouseEvent evt)
        {
        
        }
        
        /**
         * Handles the popup check boxes by rewriting the tool's stored attribute string. Each
         * branch rebuilds all six tokens, keeping the ones it does not change.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String attributes;
            String token;
            StringTokenizer  tokenizer;
            int index;
            
            if(evt.getSource() instanceof ToolButton.VisibleCheckBoxItem)
            {
                ToolButton.VisibleCheckBoxItem checkBox = (ToolButton.VisibleCheckBoxItem)evt.getSource();
                ToolButton button = checkBox.getToolButton();
                ITool tool = toolMap.get(button);
                attributes = OnyxApp.getProperty(tool.getClass().getName());
                // The stored hidden token is not read: it is recomputed from the check box below,
                // while type and geometry are carried over.
                int type = 0;
                int x = 0;
                int y = 0;
                int width = 0;
                int height = 0;
                int hidden = 0;
                if(attributes != null)
                {
                    tokenizer = new StringTokenizer(attributes, PreflightApp$1.A_B_C_D("-"));
                    index = 0;
      
                    while(tokenizer.hasMoreTokens())
                    {
                        token = tokenizer.nextToken();     
              
                        // Parse token.
                        if(index == 0)
                        {
                            type = DefaultParser.parseInt(token);
                        }
                        
                        if(index == 1)
                        {
                            x = DefaultParser.parseInt(token);                            
                        }
                        else if(index == 2)
                        {
                            y = DefaultParser.parseInt(token);
                        }
                        else if(index == 3)
                        {
                            width = DefaultParser.parseInt(token);
                        }
                        else if(index == 4)
                        {
                            height = DefaultParser.parseInt(token);
                        }
                        index++;
                    }
                }
                
                if(checkBox.isSelected())
                {
                    button.setVisible(true);
                }
                else
                {
                    // Unchecking hides the button and empties the embedded panel but does not
                    // clear the button's selection flag.
                    hidden = 1;
                    button.setVisible(false);
                    toolComponentPanel.setViewportView(null);
                    toolComponentPanel.setVisible(false);
                    toolPanel.validate();
                    toolPanel.repaint();
                }
                
                // For example, stored 0, 40, 60, 300, 200, 0 with the box unchecked becomes 0, 40,
                // 60, 300, 200, 1. With no stored string, the geometry is written as zeros, which
                // createToolDialogs treats as not set.
                attributes = Integer.toString(type) + PreflightApp$1.A_B_C_D("-") + x + PreflightApp$1.A_B_C_D("-") + y + PreflightApp$1.A_B_C_D("-") + 
                                      width + PreflightApp$1.A_B_C_D("-") + height + PreflightApp$1.A_B_C_D("-") + Integer.toString(hidden);
                OnyxApp.setProperty(tool.getClass().getName(), attributes);
            }
            else if(evt.getSource() instanceof ToolButton.FloatingCheckBoxItem)
            {
                ToolButton.FloatingCheckBoxItem checkBox = (ToolButton.FloatingCheckBoxItem)evt.getSource();
                ToolButton button = checkBox.getToolButton();
                ITool tool = toolMap.get(button);
                attributes = OnyxApp.getProperty(tool.getClass().getName());
                int x = 0;
                int y = 0;
                int width = 0;
                int height = 0;
                int hidden = 0;
                if(attributes != null)
                {
                    tokenizer = new StringTokenizer(attributes, PreflightApp$1.A_B_C_D("-"));
                    index = 0;
          
                    while(tokenizer.hasMoreTokens())
                    {
                        token = tokenizer.nextToken();     
                          
                        // Parse token.
                        if(index == 1)
                        {
                            x = DefaultParser.parseInt(token);                            
                        }
                        else if(index == 2)
                        {
                            y = DefaultParser.parseInt(token);
                        }
                        else if(index == 3)
                        {
                            width = DefaultParser.parseInt(token);
                        }
                        else if(index == 4)
                        {
                            height = DefaultParser.parseInt(token);
                        }
                        index++;
                    }
                }
                
                // Checking the floating box writes type 1 and hidden 1; unchecking writes 0 and 0,
                // so unfloating also marks the button visible in stored state. For example, 0, 40,
                // 60, 300, 200, 0 becomes 1, 40, 60, 300, 200, 1 when checked.
                int type = 0;
                if(checkBox.isSelected())
                {
                    type = 1;
                    hidden = 1;
                }

                attributes = Integer.toString(type) + PreflightApp$1.A_B_C_D("-") + x + PreflightApp$1.A_B_C_D("-") + y + PreflightApp$1.A_B_C_D("-") + 
                             width + PreflightApp$1.A_B_C_D("-") + height + PreflightApp$1.A_B_C_D("-") + Integer.toString(hidden);
                OnyxApp.setProperty(tool.getClass().getName(), attributes);
                
                // Checking floats the tool at once. Unchecking hides and disposes every dialog in
                // the shared list whose tool class matches, without stopping at the first.
                if(checkBox.isSelected())
                {  
                    showToolDialog(tool, button);          
                }
                else
                {
                    Iterator it = toolDialogList.iterator();
                    while(it.hasNext())
                    {
                        ToolDialog toolDialog = (ToolDialog)it.next();
                        if(toolDialog.getToolClass().equals(tool.getClass()))
                        {
                            toolDialog.setVisible(false);
                            toolDialog.getDialog().dispose();
                        }
                    }
                }
            }
        }
    } // End of ToolTab class       

} // End of ToolsUI class
