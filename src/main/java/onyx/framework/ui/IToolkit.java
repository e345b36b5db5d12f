/*
 * Declares a factory for Swing components, plus colors and fonts chosen by abstract role, so
 * callers obtain a button, table or label without setting up its look themselves. Colors, font
 * sizes and font styles are named by the nested constant classes rather than by concrete values.
 * An implementation turns each constant into an actual Color, Font or styled component.
 * IUIPropertyMapper expresses that same translation as point sizes, style values and colors.
 */
package onyx.framework.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;

public interface IToolkit {

    public JPanel getPanel();

    public JDialog getDialog();

    public JFrame getFrame();

    public JSplitPane getSplitPane();

    public JTabbedPane getTabbedPane();

    public JOptionPane getOptionPane();

    public JLayeredPane getLayeredPane();

    public JButton getButton();

    public JToggleButton getToggleButton();

    public JRadioButton getRadioButton();

    public JCheckBox getCheckBox();

    public ButtonGroup getButtonGroup();

    public JSpinner getSpinner();

    public JSlider getSlider();

    public JProgressBar getProgressBar();

    public JList getList();

    public JComboBox getComboBox();

    public JScrollBar getScrollBar();

    public JColorChooser getColorChooser();

    public JFileChooser getFileChooser();

    public JTableHeader getTableHeader();

    public JTable getTable();

    public JToolTip getToolTip();

    public JTree getTree();

    public JMenuBar getMenuBar();

    public JMenu getMenu();

    public JMenuItem getMenuItem();

    public JCheckBoxMenuItem getCheckBoxMenuItem();

    public JPopupMenu getPopupMenu();

    public JRadioButtonMenuItem getRadioButtonMenuItem();

    public JLabel getLabel();

    /**
     * Variant that takes a size role for the label's text, in contrast to the plain getLabel.
     */
    public JLabel getLabel(FontSize fontSize);

    public JTextField getTextField();

    public JPasswordField getPasswordField();

    public JTextPane getTextPane();

    public JEditorPane getEditorPane();

    public JFormattedTextField getFormattedTextField();

    public Color getColor(UIColor uiColor);

    public Font getFont(FontSize fontSize);

    /**
     * The one-argument form leaves the style to the implementation, while this form fixes the
     * style as well.
     */
    public Font getFont(FontSize fontSize, FontStyle fontStyle);

    public JToolBar getToolBar();

    public JScrollPane getScrollPane();

    /**
     * Each constant is a distinct, stateless instance that carries meaning only through its
     * identity. Compare constants with == or use them as map keys, which rely on identity by
     * default.
     */
    public static class UIColor {

        public static final UIColor BACKGROUND_COLOR = new UIColor();

        public static final UIColor CONTRAST_COLOR = new UIColor();

        public static final UIColor STANDARD_COLOR = new UIColor();

        public static final UIColor SELECTION_COLOR = new UIColor();

        public static final UIColor ROLLOVER_COLOR = new UIColor();

        public static final UIColor HIGHLIGHT_COLOR = new UIColor();

        /**
         * Private, so no instances beyond the six constants above can be created outside this
         * class.
         */
        private UIColor() {
        }
    }

    /**
     * A closed set of four style roles, built the same way as UIColor. A mapper turns each role
     * into an int style value.
     */
    public static class FontStyle {

        public static final FontStyle FONT_PLAIN = new FontStyle();

        public static final FontStyle FONT_BOLD = new FontStyle();

        public static final FontStyle FONT_ITALIC = new FontStyle();

        public static final FontStyle FONT_BOLD_ITALIC = new FontStyle();

        private FontStyle() {
        }
    }

    /**
     * Five size roles, from title text down to fine text. No numeric size is stored here; point
     * sizes come from an implementation, such as an IUIPropertyMapper.
     */
    public static class FontSize {

        public static final FontSize TITLE_TEXT = new FontSize();

        public static final FontSize HEADLINE_TEXT = new FontSize();

        public static final FontSize NORMAL_TEXT = new FontSize();

        public static final FontSize SMALL_TEXT = new FontSize();

        public static final FontSize FINE_TEXT = new FontSize();

        private FontSize() {
        }
    }
}
