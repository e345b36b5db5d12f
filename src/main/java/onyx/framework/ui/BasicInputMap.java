/*
 * Keeps one shared, static set of keyboard bindings. applyInputMap or appendInputMap must run
 * first, because they point the static input map, action map and split pane at a component. Only
 * then can a KeyBinding be built, since its constructor writes straight into those maps.
 * applyInputMap also empties the binding list, while appendInputMap keeps it, so a further owner
 * can add to the same list. getBindingString turns a KeyStroke into readable text by reflecting
 * over KeyEvent's constants.
 */
package onyx.framework.ui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import unnamed.Listener;

public abstract class BasicInputMap {

    protected static InputMap inputMap;

    protected static ActionMap actionMap;

    protected static JSplitPane splitPane;

    protected static final Vector<KeyBinding> keyBindings = new Vector<BasicInputMap.KeyBinding>();

    public static Vector<KeyBinding> getKeyBindings() {
        // Returns a copy, so callers can add or remove entries without changing the shared list.
        // The KeyBinding objects inside are still the same instances.
        return new Vector<KeyBinding>(keyBindings);
    }

    public static KeyBinding getKeyBinding(int index) {
        // Only the upper bound is checked. An index equal to or past the size yields null.
        if (keyBindings.size() > index) {
            return keyBindings.get(index);
        }
        return null;
    }

    public static void applyInputMap(JComponent owner, JSplitPane splitPane) {
        // Uses the ancestor-of-focused map so the bindings fire while any descendant of the owner
        // has focus.
        inputMap = owner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        actionMap = owner.getActionMap();

        BasicInputMap.splitPane = splitPane;
        keyBindings.removeAllElements();
    }

    public static void appendInputMap(JComponent owner, JSplitPane splitPane) {
        inputMap = owner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        actionMap = owner.getActionMap();
        BasicInputMap.splitPane = splitPane;
    }

    protected static void resetAction(String property, Vector<KeyStroke> strokes, String key, Action action) {
    }

    public static void resetDefaults() {
    }

    public static void setKeyboardShortcut(int index, KeyStroke strokes) {
    }

    public static class KeyBinding {

        private boolean displayed;

        private Action action;

        private String actionMapKey;

        private String name;

        private String description;

        private String property;

        private Vector<KeyStroke> defaultStrokes;

        public KeyBinding(String displayName, String description, String property,
                          Vector<KeyStroke> defaultStrokes, String actionMapKey,
                          Action action, boolean displayed) {
            this.name = displayName;
            this.description = description;
            this.property = property;
            this.defaultStrokes = defaultStrokes;
            this.actionMapKey = actionMapKey;
            this.action = action;
            this.displayed = displayed;
            // Registers the action under actionMapKey, then maps each default stroke to that key,
            // so several strokes can trigger one action. A null stroke list leaves only the action
            // map entry.
            actionMap.put(actionMapKey, action);
            if (defaultStrokes != null) {
                for (KeyStroke keyStroke : defaultStrokes) {
                    inputMap.put(keyStroke, actionMapKey);
                    // An unmodified F8 press is also bound on the split pane. The split pane's own
                    // focused map is consulted before the owner's ancestor map, so without this
                    // the pane would handle the key first.
                    if (keyStroke == KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false)
                        && splitPane != null) {
                        InputMap splitInputMap = splitPane.getInputMap(JComponent.WHEN_FOCUSED);
                        InputMap splitAncestorInputMap = splitPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                        ActionMap splitActionMap = splitPane.getActionMap();
                        // Reuses whatever key F8 already has in the split pane's focused map, so
                        // that key now runs this action. A new key is put there only when none
                        // exists. The same key is then also bound in the pane's window-wide map.
                        Object value = splitInputMap.get(keyStroke);
                        if (null == value) {
                            value = Listener.A_B_C_D("qthqxac(O2");
                            splitInputMap.put(keyStroke, value);
                        }
                        splitAncestorInputMap.put(keyStroke, value);
                        splitActionMap.put(value, action);
                    }
                }
            }

        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Action getAction() {
            return action;
        }

        public Vector<KeyStroke> getDefaultStrokes() {
            return defaultStrokes;
        }

        public Vector<KeyStroke> getStrokes() {
            return defaultStrokes;
        }

        public String getProperty() {
            return property;
        }

        public String getActionMapKey() {
            return actionMapKey;
        }

        public boolean isDisplayed() {
            return displayed;
        }
    }

    public static String getBindingString(KeyStroke keyStroke) {
        // The sum equals the bitwise OR of three distinct flags. The exact comparison below
        // therefore skips fields that carry any further modifier.
        int constantLoc = Modifier.PUBLIC + Modifier.STATIC + Modifier.FINAL;
        String bindingspecifier = null;
        for (Field field : KeyEvent.class.getDeclaredFields()) {
            try {
                if (field.getModifiers() == constantLoc
                    && field.getType() == int.class
                    && field.getName().startsWith(Listener.A_B_C_D("WK^"))) {
                    // For a static field, the object argument is ignored. When several constants
                    // share one key code, the last one seen in reflection order wins.
                    if (field.getInt(KeyEvent.class) == keyStroke.getKeyCode()) {
                        bindingspecifier = field.getName();
                    }
                }
            } catch (IllegalAccessException e) {
                // Public fields of KeyEvent are accessible, so this branch is not expected to run;
                // with assertions enabled it fails loudly.
                assert false;
            }
        }
        if (bindingspecifier != null) {
            int modifiers = keyStroke.getModifiers();
            // Drops the first three characters of the field name, keeps the first letter as it is
            // and lowercases the rest. For example, a remainder of ENTER becomes Enter, and a
            // one-letter remainder stays unchanged.
            String temp = bindingspecifier.substring(3);
            if (temp.length() > 1) {
                String temp1 = temp.substring(1);
                temp1 = temp1.toLowerCase();
                temp = temp.substring(0, 1) + temp1;
            }
            if (modifiers == 0) {
                return temp;
            }
            // Only extended modifier bits produce text here. If the text comes back empty, the
            // bare key name is returned.
            String mstring = InputEvent.getModifiersExText(modifiers);
            if (mstring.length() > 0) {
                return mstring + Listener.A_B_C_D(",") + temp;
            } else {
                return temp;
            }
        } else {
            // Fallback text returned when no matching constant has the stroke's key code.
            return Listener.A_B_C_D("VPJNLSI");
        }
    }
}
