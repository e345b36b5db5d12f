/*
 * Builds the keyboard shortcuts of the job screen. applyInputMap first lets BasicInputMap install
 * its base bindings, then appends one KeyBinding per command to the inherited keyBindings
 * collection. Each binding pairs a fresh Vector of KeyStrokes with an anonymous AbstractAction.
 * The action either calls the given PageManager (open, delete, print or cut, tile selection, tabs
 * through its job manager) or publishes a message through Messenger for listeners elsewhere (help,
 * admin tool, refresh, zoom, alternate preview, admin settings). Print, cut and multiple-nest
 * commands are added only when OnyxSecurityManager's provider reports the matching layout feature,
 * so the resulting set of shortcuts depends on that provider at call time.
 */
package onyx.preflight.job;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import onyx.core.source.RefreshRequestedMessage;
import onyx.core.source.RefreshRequestedMessage.RefreshType;
import onyx.framework.messages.AdminDialogUpdateMessage;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messages.ShowAdminToolMessage;
import onyx.framework.messages.ShowHelpMessage;
import onyx.framework.messages.ZoomMessage;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicInputMap;
import onyx.framework.ui.OnyxApp;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.SystemUtils;
import onyx.preflight.PreflightApp$1;

/**
 * Has only static members and is declared abstract, so it cannot be instantiated directly and is
 * used through the class name. The bindings it builds go into the keyBindings collection that the
 * static method reaches through BasicInputMap.
 */
public abstract class JobInputMap extends BasicInputMap {

    /**
     * The pageManager actions dereference pageManager only when a key is pressed, not while
     * bindings are built, so a null pageManager surfaces later as a failure inside an action.
     * activeSplitPane is used only by the base call. The parameters are final so the anonymous
     * actions below can capture them.
     */
    public static void applyInputMap(final JComponent component, final PageManager pageManager, JSplitPane activeSplitPane) {
        BasicInputMap.applyInputMap(component, activeSplitPane); // first add the base bindings
        // The modifier mask is read once and reused, so every binding built with SC_KEY_MASK uses
        // the same shortcut modifier. The Tab and Ctrl+T bindings further down use CTRL_MASK
        // directly instead.
        final int SC_KEY_MASK = SystemUtils.getShortcutKeyMask();
        // One variable is reassigned for each block; each KeyBinding receives whatever action
        // object act refers to at the moment it is constructed.
        AbstractAction act;

        //--------------------------------------------------
        act = new AbstractAction() {
            // Passes the anonymous action itself as the sender, as every Messenger.publish call in
            // this method does.
            public void actionPerformed(ActionEvent ae) {
                Messenger.publish(this, new ShowAdminToolMessage());
            }
        };
        
        // A new Vector is created for every binding rather than clearing and reusing the previous
        // one. This way no two KeyBindings are ever handed the same list, and adding strokes for a
        // later command cannot reach an earlier binding.
        Vector<KeyStroke> keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_K, SC_KEY_MASK));
        // The first two text arguments go through getString and the next two are passed as they
        // stand. The strokes, the action and a final flag follow; this flag is true for the file,
        // help, tile, refresh, zoom, admin, preview and tab bindings.
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Messenger.publish(this, new ShowHelpMessage());
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        // A modifier value of 0 binds the bare F1 key with no Shift, Ctrl or Alt held.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Only asks the page manager to show its open dialog; whatever is opened is
                // handled there.
                pageManager.showOpenFileDialog();
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_O, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                pageManager.deleteActiveSource();
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        // Bare Delete with no modifier removes the page manager's active source. This is unlike
        // most bindings here, which need the shortcut modifier.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_PRINT)) {
            act = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    // Print and cut share one entry point and differ only in their flags:
                    // shortcut+P passes (true,false), and shortcut+Alt+P below passes
                    // (false,true).
                    pageManager.startPrintCut(true,false);
                }
            };
        
            keyStrokes = new Vector<KeyStroke>();
            keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_P, SC_KEY_MASK));
            keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        }

        //--------------------------------------------------
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT)) {
            act = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    pageManager.startPrintCut(false,true);
                }
            };
        
            keyStrokes = new Vector<KeyStroke>();
            // ActionEvent.ALT_MASK holds the same value as the input-event Alt mask that KeyStroke
            // expects, so OR-ing it with SC_KEY_MASK gives shortcut plus Alt.
            keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_P, SC_KEY_MASK | ActionEvent.ALT_MASK));
            keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        }

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // Bare F5 requests a refresh of type SELECTED. Shortcut+F5 below requests ALL, so
                // the two F5 bindings are told apart only by the modifier.
                Messenger.publish(this,new RefreshRequestedMessage(RefreshType.SELECTED));
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        
        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Messenger.publish(this,new RefreshRequestedMessage(RefreshType.ALL));
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F5, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        // Do we support the cutting layout feature?
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_CUT)) {
            act = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    // F4 toggles the cut image border on the page manager, so repeated presses
                    // flip it back and forth rather than setting a fixed state.
                    pageManager.toggleCutImageBorder();
                }
            };
            keyStrokes = new Vector<KeyStroke>();
            keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
            keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        }
        
        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The four zoom bindings publish ZoomMessage with 0, 1, 2 and 3 in turn. Shortcut
                // with =, - or L, 0 and 2 select those values, and the integer is the only thing
                // that tells the messages apart.
                Messenger.publish(this, new ZoomMessage(0));
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Messenger.publish(this, new ZoomMessage(1));
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, SC_KEY_MASK));
        // Both shortcut+- and shortcut+L go into one vector, so either stroke triggers the same
        // ZoomMessage(1) action.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_L, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Messenger.publish(this, new ZoomMessage(2));
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_0, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                Messenger.publish(this, new ZoomMessage(3));
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_2, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The property is read when the key is pressed, not when the binding is created,
                // so the toggle always starts from the current stored value.
                String mode = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
                boolean admin = false;
                // A missing property (null) is treated the same as a match on the compared value.
                // On a configuration where the property was never set, the first press therefore
                // takes the admin branch; after that, the stored value decides.
                if (mode == null || mode.equals(PreflightApp$1.A_B_C_D("")))  //$NON-NLS-1$
                    admin = true;
                // Writes one of two values back to the same property depending on the branch
                // taken. Successive presses alternate only if each written value leads the next
                // read to the other branch.
                if (admin) {
                    OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
                } else {
                    OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
                }
                // Both messages are published after the property has been written, so any listener
                // reading the property sees the new value. Settings-changed subscribers are
                // notified before dialog-update subscribers.
                Messenger.publish(this,new AdminSettingsChangedMessage());
                AdminDialogUpdateMessage msg = new AdminDialogUpdateMessage();
                Messenger.publish(this,msg);
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_R, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // F8 only publishes AlternatePreviewMessage; any change of preview is left to
                // whatever subscribes to it.
                Messenger.publish(this, new AlternatePreviewMessage());
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                pageManager.selectAllTiles();
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_A, SC_KEY_MASK));
        // Shortcut+A and bare F2 share this action, so either key selects all tiles.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                pageManager.deselectAllTiles();
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        // Deselection mirrors selection: shortcut+Shift+A and bare F3. ActionEvent.SHIFT_MASK has
        // the same value as the input-event Shift mask.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_A, SC_KEY_MASK | ActionEvent.SHIFT_MASK));
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$

        //--------------------------------------------------
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS)) {
            act = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    // Creates the new page manager through the job manager reached from this
                    // pageManager, passing true.
                    pageManager.getJobManager().addNewPageManager(true);
                }
            };
        
            keyStrokes = new Vector<KeyStroke>();
            // Ctrl+T uses CTRL_MASK directly instead of SC_KEY_MASK, so it needs Control on every
            // platform regardless of the platform shortcut modifier.
            keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
            keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        }
        
        //--------------------------------------------------
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS)) {
            act = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    // Ctrl+Tab passes true to setSelectedTab, and Ctrl+Shift+Tab below passes
                    // false. The Shift modifier alone picks the argument.
                    pageManager.getJobManager().setSelectedTab(true);
                }
            };
        
            keyStrokes = new Vector<KeyStroke>();
            // Tab with Control is bound here as a key stroke on the component; both tab bindings
            // depend on it reaching this input map.
            keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, ActionEvent.CTRL_MASK));
            keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        }

        //--------------------------------------------------
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS)) {
            act = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    pageManager.getJobManager().setSelectedTab(false);
                }
            };
        
            keyStrokes = new Vector<KeyStroke>();
            keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));
            keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, true)); //$NON-NLS-1$
        }

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                // The action only writes a fixed string to standard output. This binding and the
                // Ctrl+V, Ctrl+X, Ctrl+S, Ctrl+N and Escape ones pass false as the last KeyBinding
                // argument instead of true.
                System.out.println(PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
            }
        };
        
        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_C, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, false)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                System.out.println(PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        // Shortcut+V follows the same pattern as shortcut+C: a print to standard output,
        // registered with a final argument of false.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_V, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, false)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                UndoManager.getInstance().undoCommand();
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_Z, SC_KEY_MASK));

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                UndoManager.getInstance().redoCommand();
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_Y, SC_KEY_MASK));
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_Z, SC_KEY_MASK | KeyEvent.SHIFT_MASK));

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                System.out.println(PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        // Shortcut+X is built the same way as shortcut+C and shortcut+V.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_X, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, false)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                System.out.println(PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        // Shortcut+S gets its own action object and vector, even though its body matches the
        // neighbouring print-only actions.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_S, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, false)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                System.out.println(PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        // Shortcut+N is registered the same way, with false as the last KeyBinding argument.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_N, SC_KEY_MASK));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, false)); //$NON-NLS-1$

        //--------------------------------------------------
        act = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                System.out.println(PreflightApp$1.A_B_C_D("")); //$NON-NLS-1$
            }
        };

        keyStrokes = new Vector<KeyStroke>();
        // Bare Escape with modifier 0 is the last binding appended, after every feature-gated
        // block has already run.
        keyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        keyBindings.add(new KeyBinding(JobInputMap.getString(PreflightApp$1.A_B_C_D("")), JobInputMap.getString(PreflightApp$1.A_B_C_D("")), PreflightApp$1.A_B_C_D(""), keyStrokes, PreflightApp$1.A_B_C_D(""), act, false)); //$NON-NLS-1$

    }

    /**
     * Every KeyBinding above calls this method qualified with JobInputMap, so the label lookup
     * binds to this method at compile time. It forwards the key to JobUtil.getString and returns
     * that result unchanged.
     */
    protected static String getString(String key) {
        return JobUtil.getString(key);
    }
}
