/*
 * Lets the user set how many copies to produce for one selected source page through an integer
 * spinner. setSourcePages picks the page to edit only when exactly one page is given, loads its
 * stored count into the spinner and registers for that page's change events. A settled spinner
 * change, or releasing Enter, '&' or '(' in the spinner's editor, runs validateCopies, which
 * clamps the value and writes it back to the page. The label and spinner are enabled only while a
 * page is active and its source is not UNINTERPRETED; removal of that page clears it and disables
 * them.
 */
package onyx.core.source.copies;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.SourcePageChangeListener;
import onyx.core.source.SourceState;
import onyx.core.source.messages.SourcesRemovedMessage;
import onyx.core.util.ITool;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/sourcetool/copies")
public class CopiesTool extends JPanel implements ITool, ISourcePageAccepter, ISubscriber, KeyListener, SourcePageChangeListener
	{

    private JPanel toolPanel;
    /**
     * Set only when setSourcePages receives exactly one page; null otherwise or after
     * sourcePageChanged reports that page removed.
     */
    private ISourcePage activeSourcePage;
    private JLabel copiesLabel;
    private IntegerEdit copiesSpinner;
    /**
     * Last copy count taken from the spinner or the page; validateCopies compares against it to
     * decide whether the spinner must be rewritten.
     */
    private int copies;
    private static final int MAX_COPIES = Integer.MAX_VALUE;
    
    public CopiesTool()
        {
        ToolPanelUI.setStackedBorderPanel(this);
        this.add(createToolPanel(), AboutTab.A_B_C_D("Demxbx"));     

        // Subscribe to any message of interest here ...
        Messenger.subscribe(this, SourcesRemovedMessage.MESSAGE_SOURCES_REMOVED);
        }
    
    /** Create the tool panel. */
    private JPanel createToolPanel()
        {
        // Tool container ...    	
        toolPanel = ToolPanelUI.getPanel();
                                        
        // Label ...
        copiesLabel = ToolPanelUI.getLabel(ResourceProvider.Factory.getInstance().getString(getClass(), AboutTab.A_B_C_D("doskbw")));        
                
        // Copies spinner ...
        copiesSpinner = new IntegerEdit();
        // Spinner bounds match the clamping in validateCopies: 1 up to Integer.MAX_VALUE.
        copiesSpinner.setMinimum(1);
        copiesSpinner.setMaximum(MAX_COPIES);
        copiesSpinner.setValue(1);
        ToolPanelUI.sizeSpinner(copiesSpinner, 50);
        JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)copiesSpinner.getEditor(); 
        
        copiesSpinner.addChangeListener(new ChangeListener()
            {

            @Override
            public void stateChanged(ChangeEvent e)
                {
                // Events raised while isChanging() is true are skipped, so the page is only
                // updated from a settled value.
                if (copiesSpinner.isChanging()) return;
                // value was changed, so revalidate the copies
                copies = copiesSpinner.getValue();
                validateCopies();
                }

            });
        
        
        // Key events typed into the spinner's text editor reach keyPressed and keyReleased below.
        editor.addKeyListener(this);
       
        // Assembly ...        
        toolPanel.add(ToolPanelUI.getGluePanel(copiesLabel,copiesSpinner));
        return toolPanel;
        }
    
    /**
     * Clamps the spinner value to at least 1, rewrites the spinner only if the clamped value
     * differs from copies, then sends copies to the active page when there is one.
     */
    private void validateCopies()
        {
        if (copiesSpinner.isChanging()) return;
        int c = copiesSpinner.getValue();
        if (c < 1) c = 1;
        if (c > MAX_COPIES) c = MAX_COPIES;
        if (copies != c)
            {
            copies = c;
            copiesSpinner.setValue(copies);
            }
        if (activeSourcePage != null)
            activeSourcePage.setNumCopies(copies);    
        }

    @Override
    public String getToolName()
        {
        return ResourceProvider.Factory.getInstance().getString(getClass(), AboutTab.A_B_C_D("doskbwZthggUcmdk"));
        }
    
    @Override
    public ImageIcon getToolIcon()
        {
        return ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("jmdebw*uh}yijSnaayxaLbzyu8kv|"));
        }
    
    @Override
    public JMenu getToolMenu()
        {
        return null;
        }
    
    @Override
    public JComponent getComponent()
        {
        return this;
        }
    
    /**
     * A request to enable falls back to disabling when no page is active or its source is
     * UNINTERPRETED, so callers can pass true without checking first.
     */
    private void enableControls(boolean enable)
        {
        if (enable)
            {
            if(activeSourcePage == null)
                {
                enableControls(false);
                return;
                }
            if(activeSourcePage.getSource().getSourceState().equals(SourceState.UNINTERPRETED))
                {
                enableControls(false);
                return;
                }
            
            copiesLabel.setEnabled(true);
            copiesSpinner.setEnabled(true);
            }
        else
            {
            copiesLabel.setEnabled(false);
            copiesSpinner.setEnabled(false);
            }
        }

    /**
     * Ignores its argument and decides enablement from activeSourcePage alone.
     */
    @Override
    public void updateProxy(Object proxy)
        {
        if(activeSourcePage == null) 
            enableControls(false);
        else 
            enableControls(true);
        }
    
    @Override
    public void receiveMessage(Object publisher, Message msg)
        {
        if (msg instanceof SourcesRemovedMessage)
            {
            }
        }

    public void sourcePageChanged(ISourcePage p, boolean selected, boolean removed)
        {
        // Only removal of the page being edited matters; selection changes and other pages are
        // ignored.
        if(removed && p != null && p.equals(activeSourcePage))
            {
            activeSourcePage = null;
            updateProxy(null);
            }
        }
    
    @Override
    public void setSourcePages(Collection<ISourcePage> pages)
        {
        if (activeSourcePage != null) activeSourcePage.addSourcePageChangeListener(this);
        
        // Several pages or none leave the tool without a target and with a default of 1 copy.
        if (pages != null && pages.size() == 1)
            {
            activeSourcePage = pages.iterator().next();
            activeSourcePage.addSourcePageChangeListener(this);
            copies = activeSourcePage.getNumCopies();
            }
        else
            {
            activeSourcePage = null;
            copies = 1;
            }
        
        copiesSpinner.setValue(copies);
        updateProxy(null);
        }

    @Override
    public void keyTyped(KeyEvent e)
        {
        // no-op
        }

    @Override
    public void keyPressed(KeyEvent e)
        {
        // Forwards to the spinner so its own key handling still runs for events caught on the
        // editor.
        copiesSpinner.keyPressed(e);
        }

    @Override
    public void keyReleased(KeyEvent e)
        {
        copiesSpinner.keyReleased(e);
        char c = e.getKeyChar();
        // Enter, '&' or '(' commits the typed value through validateCopies.
        if (c == '\n' || c == '&' || c == '(') validateCopies();
        }
	}
