/*
 * A combo box that can report itself wider than its laid-out bounds, up to its preferred width and
 * capped at the screen width. The wide flag turns this on or off, and the layingOut flag switches
 * it off during doLayout. As a result, the box's own child layout uses the real bounds, while any
 * other caller of getSize sees the widened value. The main method shows a plain box and a wide box
 * side by side for comparison.
 */
package onyx.framework.controls.comboboxes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.Listener;

/**
 * A JComboBox with the size of whatever is in it.
 * 
 * 
 */
public class WideComboBox extends JComboBox
{
    /**
     * True only while doLayout runs, so that getSize returns the real bounds to the layout code.
     */
    private boolean layingOut = false;
    /**
     * Defaults to true, so a new box widens unless setWide(false) is called.
     */
    private boolean wide = true;

    public WideComboBox()
    {
        super();
    }

    public WideComboBox(Object[] items)
    {
        super(items);
    }

    public WideComboBox(Vector<?> items)
    {
        super(items);
    }

    public WideComboBox(ComboBoxModel model)
    {
        super(model);
    }

    /**
     * Gets whether this combo box should be permitted to be as wide as the items in it.
     * 
     * 
     * @return wide
     */
    public boolean isWide()
    {
        return wide;
    }

    /**
     * Sets whether this combo box should be permitted to be as wide as the items in it.
     * 
     * 
     * @param wide
     */
    public void setWide(boolean wide)
    {
        this.wide = wide;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Container#doLayout()
     */
    @Override
    public void doLayout()
    {
        // The finally block clears the flag even if layout throws; otherwise every later getSize
        // call would stop widening.
        try
        {
            layingOut = true;
            super.doLayout();
        } finally
        {
            layingOut = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Component#getSize()
     */
    @Override
    public Dimension getSize()
    {
        Dimension dim = super.getSize();
        // Example: bounds 80 wide, preferred 240, screen 1920 gives 240; with preferred 3000 the
        // result is capped at 1920. A box already wider than its preferred width keeps its own
        // width.
        if (!layingOut && isWide())
        {
            dim.width = Math.max(dim.width, getPreferredSize().width);
            dim.width = Math.min(dim.width, Toolkit.getDefaultToolkit().getScreenSize().width);
        }
        return dim;
    }

    /**
     * Demo that puts a standard box and a wide box, holding the same three items, in a vertical
     * panel.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        Vector<String> v = new Vector<String>();
        v.add(Listener.A_B_C_D(""));
        v.add(Listener.A_B_C_D(""));
        v.add(Listener.A_B_C_D(""));

        JComboBox normal = new JComboBox(v);
        normal.setAlignmentX(Component.LEFT_ALIGNMENT);
        JComponent wide = new WideComboBox(v);
        wide.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel normalLabel = new JLabel(Listener.A_B_C_D(""));
        normalLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(Box.createVerticalGlue());
        panel.add(normalLabel);
        panel.add(normal);
        panel.add(Box.createVerticalStrut(5));
        JLabel wideLabel = new JLabel(Listener.A_B_C_D(""));
        wideLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(wideLabel);
        panel.add(wide);
        panel.add(Box.createVerticalGlue());

        frame.add(panel);
        // A 50-pixel-wide frame forces both boxes below their preferred widths.
        frame.setSize(50, 200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
