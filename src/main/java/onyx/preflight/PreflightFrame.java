/*
 * Builds and runs the main application window: it titles the frame, places it, fills it with the
 * job manager's UI and an admin dialog with several tabs, and registers itself with the messenger
 * and as a window listener. Every lookup key in the constructor is stored in scrambled form and
 * turned back to text at runtime by PreflightAppClosure.unscramble. The frame is disposed rather
 * than hidden on close, so FrameCloser receives windowClosed and shuts the app down. A show-admin
 * message, published anywhere, reaches receiveMessage and opens the admin dialog later on the
 * event thread.
 */
package onyx.preflight;

import java.awt.GraphicsConfiguration;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import onyx.core.admin.AdminDialog;
import onyx.core.admin.QualityTab;
import onyx.core.admin.ShortcutsTab;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.ShowAdminToolMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.FramePlacement;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIType;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.admin.AppearanceTab;
import onyx.preflight.admin.CuttersTab;
import onyx.preflight.admin.ImageOptionsTab;
import onyx.preflight.admin.PreflightAboutTab;
import onyx.preflight.job.JobManager;
import onyx.preflight.job.messages.PreflightWindowOpenedMessage;

/**
 * Main window that owns the job manager view and the admin dialog, and acts as its own window
 * listener and message subscriber.
 */
@LanguageResourceKey("preflight/admin")
public class PreflightFrame extends JFrame implements WindowListener, ISubscriber {
    /**
     * Application that owns this frame; FrameCloser calls its shutdown once the frame has been
     * disposed.
     */
    private final PreflightApp app;
    /**
     * Built once in the constructor, shown each time a show-admin message arrives.
     */
    private AdminDialog adminDialog;
    /**
     * Read and written only inside the Runnable queued by showAdminDialog, so only on the event
     * dispatch thread.
     */
    private boolean adminShowing;
    
    /**
     * Set by windowClosing and never cleared, so it stays true for the rest of this frame's life.
     */
    private boolean closing = false;

    /**
     * Setup order matters: listeners, content and admin tabs are in place before setVisible, and
     * the demo-expiry warning runs last so its dialog has a visible owner.
     */
    protected PreflightFrame(PreflightApp app, GraphicsConfiguration configuration) {
    	super(configuration);
        this.app = app;

        // A customized title takes priority; the application's own resource string is used only
        // when the customizer returns null.
        String t = Customizer.getInstance().getString(PreflightAppClosure.unscramble("brspnghtbgeUcmdk"));
        if (t == null) {
        	t = PreflightApp.getString(PreflightAppClosure.unscramble("brspnghtbgeUcmdk"));
        }
        
        // The suffix is appended only when a variant is set and compares exactly equal, case
        // included, to the expected value; a null variant leaves the title unchanged.
        String variant = Customizer.getInstance().getString(PreflightAppClosure.unscramble("Cewc"));
        if ( variant != null ) {
        	if ( variant.compareTo(PreflightAppClosure.unscramble("Zer")) == 0 ) {
        		t += PreflightAppClosure.unscramble("!*Agqe0");
        	}
        }
        
        setTitle( t);
        
        // Size and position are applied first so that trackFramePlacement starts from the default
        // placement.
        setSize(FramePlacement.defaultFrameSize);
        setLocation( PreflightApp.getStartingLocation());

        FramePlacement.trackFramePlacement(this);

        // Dispose the frame on close, so that FrameCloser gets the closed event.
        setDefaultCloseOperation( DISPOSE_ON_CLOSE);
        
        // Want to cleanup the resources when the frame closes
        this.addWindowListener(new FrameCloser());
        // FrameCloser handles shutdown, and this frame also listens for itself so it can set the
        // closing flag and publish the opened message.
        this.addWindowListener(this);
        
        // The job manager's proxy component is the frame's content and also serves as the owner of
        // the admin dialog.
        JComponent jobMgrUI = app.jobManager.createProxy(
                JobManager.UI_JOBMANAGER, UIType.UI_NORMAL );
        add(jobMgrUI, PreflightAppClosure.unscramble("Demxbx"));
        
        // A customized icon takes priority, with a bundled resource as fallback; setIconImage
        // dereferences img, so the fallback must load.
        ImageIcon img = Customizer.getInstance().getImage(PreflightAppClosure.unscramble("brspnghtbgeUfobb"));
        if ( img == null ) {
        	img = ImageUtil.createImageIcon(getClass(), PreflightAppClosure.unscramble("sermrxfc|'diddR}?b}u"));
        }
        setIconImage(img.getImage());
        
        // The dialog title is looked up in the resource bundle for this class; tabs appear in the
        // order they are added below.
        adminDialog = new AdminDialog(jobMgrUI, ResourceProvider.Factory
                .getInstance().getString(PreflightFrame.class, PreflightAppClosure.unscramble("qthfbxdjlmz")), true);

        adminDialog.addTab(new AppearanceTab(adminDialog));        
        adminDialog.addTab(new QualityTab());
        adminDialog.addTab(new ImageOptionsTab());
        if ( OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT))
        	// only add cutter tab if the cut layout feature is supported.
            adminDialog.addTab(new CuttersTab());
        
        adminDialog.addTab(new ShortcutsTab());        
        adminDialog.addTab(new PreflightAboutTab());   
        
        // Set the frame into the app.
        OnyxApp.setOwningFrame( this);
        
        // Subscribed before the frame is shown, so a show-admin request sent during startup is not
        // lost.
        Messenger.subscribe(this, ShowAdminToolMessage.MESSAGE_SHOW_ADMIN_TOOL);
        
        {
            // Get a mutable set of the default keys
            Set forwardTraversal = new HashSet(getFocusTraversalKeys(
                    KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            // Remove the keys you don't want -- in this case, the Ctrl+Tab key
            forwardTraversal.remove(
                KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_MASK));
            // Re-set the focus traversal keys
            setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                    forwardTraversal);
        }
        {
            // Get a mutable set of the default keys
            Set backTraversal = new HashSet(getFocusTraversalKeys(
                    KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
            // Remove the keys you don't want -- in this case, the Shift-Ctrl-Tab key
            backTraversal.remove(
                KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
            // Re-set the focus traversal keys
            setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                    backTraversal);
        }      
        // Showing the frame fires windowOpened, which publishes the opened message.
        setVisible(true);
        
        // Warn when a demo key is about to expire
        if ( OnyxApp.getInstance().isDemoKey() ) {
            // Only exact counts produce a warning: with 10, 5, 2 or 1 days left a message is
            // chosen, but with 3 days msg stays null and no dialog appears.
            Integer daysLeftToExpire = OnyxApp.getInstance().getDaysLeftToExpire();
            if ( daysLeftToExpire != null ) {
                String msg = null;
                switch( daysLeftToExpire ) {
                case 10:
                    msg = PreflightApp.getString(PreflightAppClosure.unscramble("eepm\\a\u007fxb|pU>>Rlrib"));
                    break;
                case 5:
                    msg = PreflightApp.getString(PreflightAppClosure.unscramble("eepm\\a\u007fxb|pU:Skojc"));
                    break;
                case 2:                    
                    msg = PreflightApp.getString(PreflightAppClosure.unscramble("eepm\\a\u007fxb|pU?Skojc"));
                    break;
                case 1:                    
                    msg = PreflightApp.getString(PreflightAppClosure.unscramble("eepm\\a\u007fxb|pU>Skoj"));
                    break;
                }
                if ( msg != null ) {
                    // The frame owns the warning dialog, and showDialog(true) is called once per
                    // launch on a matching day.
                    MessageDialog mdg = new MessageDialog(this, msg, PreflightAppClosure.unscramble(""), 
                            2);
                    mdg.showDialog(true);                    
                }
            }
        }
    }
    
    
    

    /**
     * Method isClosing.
     * @return boolean
     */
    public boolean isClosing() {
        // Lets other code tell whether the user has started closing this window, even before
        // disposal finishes.
        return closing;
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public void windowActivated(WindowEvent e) {        
        // Repaints the whole frame each time it regains activation.
        this.repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public void windowIconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e) {
        // Mark that this window is closing.
        closing = true;        
        
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
        // Announces that the window has opened, with this frame as the message source.
        Messenger.publish( this, new PreflightWindowOpenedMessage());
    }
    
    /**
     * Because the close operation is DISPOSE_ON_CLOSE, windowClosed fires after disposal and
     * triggers application shutdown exactly once per frame.
     */
    private class FrameCloser extends WindowAdapter {
    	/**
    	 * Clean up resources, now that the user is done with the app
    	 */
    	@Override
    	public void windowClosed(WindowEvent e) {
    		
    		app.shutdown();
    		
    	}
    }

    /* (non-Javadoc)
     * @see onyx.framework.messenger.ISubscriber#receiveMessage(java.lang.Object, onyx.framework.messenger.Message)
     */
    public void receiveMessage(Object source, Message message) {
        // Only the show-admin message type is acted on; any other type is ignored.
        if ( message.type.equals(ShowAdminToolMessage.MESSAGE_SHOW_ADMIN_TOOL)) {
            showAdminDialog();            
        }        
    }

    /**
     * Defers the work to the event dispatch thread, so it can be called from any thread.
     */
    private void showAdminDialog() {
        /*
         * The adminShowing flag prevents the admin dialog from being shown
         * again while it is already showing.
         */
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // adminShowing stays true for as long as showDialog(true) has not returned, so a
                // queued request that runs during that time is dropped instead of opening a second
                // copy.
                if ( adminShowing == false ) {
                    // This check only runs when assertions are enabled; the constructor always
                    // sets adminDialog first.
                    assert(adminDialog != null);
                    adminShowing = true;
                    adminDialog.showDialog(true);
                    adminShowing = false;
                }
            }
        });
    }
}
