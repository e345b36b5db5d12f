/*
 * Swing panel for grid display settings that loads stored properties into fields, builds a
 * show-grid checkbox, a major-spacing editor with a colour selector, a subdivision editor and a
 * snap checkbox, and writes back only the settings whose widget differs from its field. Through
 * actionPerformed, the show-grid checkbox enables or disables the other controls live. Spacing is
 * kept in whole millimetres, and only its display switches between centimetres and inches. Colours
 * are stored as delimited red, green, blue and alpha text through encodeColor and decodeColor.
 */
package onyx.preflight.admin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import onyx.core.placement.Grid;
import onyx.framework.controls.comboboxes.ColorSelectionComboBox;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.UnitConvert;
import onyx.preflight.PreflightApp$1;

@LanguageResourceKey("preflight/admin")
public class GridOptionsPanel
        extends JPanel
        implements ActionListener
{
    /**
     * Foreground colours read from the look-and-feel defaults and applied by enableGridOptions()
     * to the labels and the colour combo.
     */
    private final Color enableTextColor;
    private final Color disableTextColor;

    /**
     * Values as last loaded or saved; saveOptions() compares the widgets to these and
     * reloadSettings() pushes them back.
     */
    private boolean showGrid;
    private int majorGridSpacing;
    private int minorSubdivisions;
    private Color gridColor;
    private boolean snapToGrid;
    private Vector<Color> gridColors;
    private ColorSelectionComboBox pathColorCombo;
    private JCheckBox showGridCheckBox;
    private InchEdit majorSpacingInchEdit;
    private IntegerEdit subdivisionSpinner;
    private JCheckBox snapToGridCheckBox;
    private JLabel majorLabel, minorLabel;
    /**
     * Fallback selection used when the stored grid colour is not one of the grid colour choices.
     */
    private Color defaultColor = Color.LIGHT_GRAY;

    public GridOptionsPanel()
    {
        enableTextColor = UIManager.getDefaults().getColor(PreflightApp$1.A_B_C_D(""));
        disableTextColor = UIManager.getDefaults().getColor(PreflightApp$1.A_B_C_D(""));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        // Options load before any widget is made, so each control is created with the stored
        // value.
        loadOptions();
        showGridCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        showGridCheckBox.setSelected(showGrid);
        showGridCheckBox.setFocusable(false);
        showGridCheckBox.addActionListener(this);

        majorSpacingInchEdit = new InchEdit();
        // Spacing limits run from 0.25 to 50 inches, passed in millimetres like the value itself.
        majorSpacingInchEdit.setmmMinimum(UnitConvert.inches2mm(0.25));
        majorSpacingInchEdit.setmmMaximum(UnitConvert.inches2mm(50.0));
        majorSpacingInchEdit.setmmValue(majorGridSpacing);
        subdivisionSpinner = new IntegerEdit(minorSubdivisions, 1, 100, 1);
        gridColors = new Vector<Color>();
        // The combo choices are the display colours of every Grid.GridColor constant, in
        // declaration order.
        for (Grid.GridColor gridColor2 : Grid.GridColor.values()) {
            gridColors.add(gridColor2.display);
        }
        pathColorCombo = new ColorSelectionComboBox(gridColors);
        pathColorCombo.setFocusable(false);
        Dimension dim = pathColorCombo.getPreferredSize();
        // Pinning the minimum and maximum to the preferred size keeps BoxLayout from stretching
        // the combo across the row.
        pathColorCombo.setMaximumSize(dim);
        pathColorCombo.setMinimumSize(dim);
        // Vector.contains uses Color.equals, which compares the packed RGB value including alpha,
        // so a stored colour with a different alpha is not matched and the selection falls back to
        // light gray.
        if (!gridColors.contains(gridColor)) {
            gridColor = defaultColor;
        }
        pathColorCombo.setSelectedItem(gridColor);
        snapToGridCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        snapToGridCheckBox.setSelected(snapToGrid);
        snapToGridCheckBox.setFocusable(false);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        final JPanel showGridLine = new JPanel();
        showGridLine.setOpaque(false);
        showGridLine.setLayout(new BoxLayout(showGridLine, BoxLayout.X_AXIS));
        showGridLine.add(showGridCheckBox);
        showGridLine.add(Box.createHorizontalGlue());
        add(showGridLine);

        majorLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        minorLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));

        // make the major and minor be the same width
        Dimension d = majorLabel.getPreferredSize();
        // Example: preferred widths of 70 and 55 give both labels a width of 70, so the two
        // editors start at the same x position.
        d.width = Math.max(d.width, minorLabel.getPreferredSize().width);
        majorLabel.setSize(d);
        majorLabel.setMinimumSize(d);
        majorLabel.setMaximumSize(d);
        majorLabel.setPreferredSize(d);
        minorLabel.setSize(d);
        minorLabel.setMinimumSize(d);
        minorLabel.setMaximumSize(d);
        minorLabel.setPreferredSize(d);

        d = majorSpacingInchEdit.getPreferredSize();
        // Both editors get the spacing editor's size, widened to at least 50 pixels; a 38-pixel
        // preferred width becomes 50.
        d.width = Math.max(d.width, 50);
        majorSpacingInchEdit.setSize(d);
        majorSpacingInchEdit.setMinimumSize(d);
        majorSpacingInchEdit.setMaximumSize(d);
        majorSpacingInchEdit.setPreferredSize(d);
        subdivisionSpinner.setSize(d);
        subdivisionSpinner.setMinimumSize(d);
        subdivisionSpinner.setMaximumSize(d);
        subdivisionSpinner.setPreferredSize(d);

        final JPanel majorAndMinorLines = new JPanel();

        majorAndMinorLines.setOpaque(false);
        majorAndMinorLines.setLayout(new BoxLayout(majorAndMinorLines, BoxLayout.X_AXIS));
        // indent the lines by the width of a check box
        final JCheckBox checkBox = new JCheckBox(PreflightApp$1.A_B_C_D(""));
        // Only this throwaway checkbox's preferred size is used; d keeps it and also sets the
        // indent of the minor and snap rows below.
        d = checkBox.getPreferredSize();
        majorAndMinorLines.add(Box.createHorizontalStrut(d.width));
        majorAndMinorLines.add(majorLabel);
        majorAndMinorLines.add(Box.createHorizontalStrut(40));
        majorAndMinorLines.add(majorSpacingInchEdit);
        majorAndMinorLines.add(Box.createHorizontalStrut(5));
        majorAndMinorLines.add(pathColorCombo);
        majorAndMinorLines.add(Box.createHorizontalGlue());

        final JPanel minorLine = new JPanel();

        minorLine.setOpaque(false);
        minorLine.setLayout(new BoxLayout(minorLine, BoxLayout.X_AXIS));
        minorLine.add(Box.createHorizontalStrut(d.width));
        minorLine.add(minorLabel);
        minorLine.add(Box.createHorizontalStrut(40));
        minorLine.add(subdivisionSpinner);
        minorLine.add(Box.createHorizontalGlue());

        add(majorAndMinorLines);
        add(minorLine);

        final JPanel snapToGridLine = new JPanel();

        snapToGridLine.setOpaque(false);
        snapToGridLine.setLayout(new BoxLayout(snapToGridLine, BoxLayout.X_AXIS));
        snapToGridLine.add(Box.createHorizontalStrut(d.width));
        snapToGridLine.add(snapToGridCheckBox);
        snapToGridLine.add(Box.createHorizontalGlue());
        add(snapToGridLine);

        // Vertical glue absorbs spare height so the rows stay at the top.
        add(Box.createVerticalGlue());

        // The initial enabled state follows the loaded show-grid flag.
        enableGridOptions(showGrid);
    }

    public void actionPerformed(ActionEvent event)
    {
        // Only the show-grid checkbox registers this listener; toggling it changes enabled states
        // at once but stores nothing until saveOptions().
        if (event.getSource() == showGridCheckBox) {
            enableGridOptions(showGridCheckBox.isSelected());
        }
    }

    public void setControlPrecision(int precision)
    {
        // Affects only the spacing editor; the subdivision count is a plain integer.
        majorSpacingInchEdit.setPrecision(precision);
    }

    public void setMetric(boolean metric) {
        if (metric) {
            // Changes only how the spacing is shown; the value stays in millimetres.
            majorSpacingInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
        } else {
            majorSpacingInchEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
        }
    }

    private void enableGridOptions(boolean aFlag)
    {
        majorSpacingInchEdit.setEnabled(aFlag);
        subdivisionSpinner.setEnabled(aFlag);
        pathColorCombo.setEnabled(aFlag);
        snapToGridCheckBox.setEnabled(aFlag);

        // change the text colors
        if (aFlag) {
            majorLabel.setForeground(enableTextColor);
            minorLabel.setForeground(enableTextColor);
            pathColorCombo.setForeground(enableTextColor);
        } else {
            majorLabel.setForeground(disableTextColor);
            minorLabel.setForeground(disableTextColor);
            pathColorCombo.setForeground(disableTextColor);
        }
    }

    public void loadOptions()
    {
        // 6 inches is 152.4 mm before conversion to an Integer, and its text is the default when
        // the property is missing.
        Integer defaultMajorSpacing = UnitConvert.inches2mm(6.0); // 6 inch default grid size
        // Integer.parseInt throws NumberFormatException if a stored spacing or subdivision value
        // is not a whole number.
        majorGridSpacing = Integer.parseInt(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), defaultMajorSpacing.toString()));
        minorSubdivisions = Integer.parseInt(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));
        showGrid = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), Boolean.FALSE.toString()));

        // grid color
        gridColor = decodeColor(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), encodeColor(Color.GRAY)));

        // snap to grid
        snapToGrid = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), Boolean.FALSE.toString()));
    }

    public void reloadSettings() {
        // Pushes the fields, not the stored properties, back into the widgets, so call
        // loadOptions() first to pick up properties changed elsewhere; enableGridOptions is called
        // directly because setSelected fires no action event.
        showGridCheckBox.setSelected(showGrid);
        enableGridOptions(showGrid);
        majorSpacingInchEdit.setmmValue(majorGridSpacing);
        subdivisionSpinner.setValue(minorSubdivisions);
        snapToGridCheckBox.setSelected(snapToGrid);
        pathColorCombo.setSelectedItem(gridColor);
    }

    public boolean saveOptions()
    {
        boolean propertiesChanged = false;

        try {
            // commitEdit moves typed but uncommitted text into the editor's value; without it, a
            // value still being typed would be missed by the comparisons below.
            majorSpacingInchEdit.commitEdit();
        } catch (ParseException e) {
            // leave it the same as before
        }

        try {
            subdivisionSpinner.commitEdit();
        } catch (ParseException e) {
            // leave it the same as before
        }

        // look for changes
        // major spacing
        if (majorGridSpacing != ((int) majorSpacingInchEdit.getmmValue())) {
            // The int cast drops any fractional millimetres, both in the comparison and in the
            // stored text.
            majorGridSpacing = (int) majorSpacingInchEdit.getmmValue();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Integer.toString(majorGridSpacing));
            propertiesChanged = true;
        }
        // subdivisions
        if (minorSubdivisions != subdivisionSpinner.getValue()) {
            minorSubdivisions = subdivisionSpinner.getValue();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Integer.toString(minorSubdivisions));
            propertiesChanged = true;
        }
        // show grid
        if (showGrid != showGridCheckBox.isSelected()) {
            showGrid = showGridCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(showGrid));
            propertiesChanged = true;
        }
        // snap to grid
        if (snapToGrid != snapToGridCheckBox.isSelected()) {
            snapToGrid = snapToGridCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(snapToGrid));
            propertiesChanged = true;
        }
        // grid color
        Color selectedColor = (Color) pathColorCombo.getSelectedItem();
        // Comparing getRGB values catches any change in red, green, blue or alpha, whichever Color
        // instance the combo returns.
        if (gridColor.getRGB() != selectedColor.getRGB()) {
            // actual color changed
            gridColor = selectedColor;
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), encodeColor(gridColor));
            propertiesChanged = true;
        }

        return propertiesChanged;
    }

    private static Color decodeColor(String colorDecodeStr)
    {
        // return a color object from a string created with encode color
        final StringTokenizer st = new StringTokenizer(colorDecodeStr, PreflightApp$1.A_B_C_D(""));
        // The token count selects the form: fewer than 3 gives gray, 3 gives an opaque colour, and
        // 4 adds alpha; with 5 or more, alpha stays -1 and only the first three tokens are used.
        int numberTokens = st.countTokens();
        if (numberTokens<3) {
            return Color.GRAY;
        } else {
            // Example: tokens 200, 100, 50 and 128 give new Color(200, 100, 50, 128); a
            // non-numeric token throws NumberFormatException, and a component outside 0 to 255
            // makes the Color constructor throw IllegalArgumentException.
            int redTemp = Integer.parseInt(st.nextToken());
            int greenTemp = Integer.parseInt(st.nextToken());
            int blueTemp = Integer.parseInt(st.nextToken());
            int alphaTemp = -1;
            if (numberTokens == 4) {
                alphaTemp = Integer.parseInt(st.nextToken());
            }
            if (alphaTemp == -1) {
                return new Color(redTemp, greenTemp, blueTemp);
            } else {
                return new Color(redTemp, greenTemp, blueTemp, alphaTemp);
            }
        }
    }

    private static String encodeColor(Color color)
    {
        // red, green, blue and alpha joined by a delimiter
        final String delimeter = PreflightApp$1.A_B_C_D("");
        StringBuilder rString = new StringBuilder();
        // All four components are always written, so decodeColor reads saved values through its
        // four-token branch; opaque gray therefore carries alpha 255.
        rString.append(color.getRed()).append(delimeter);
        rString.append(color.getGreen()).append(delimeter);
        rString.append(color.getBlue()).append(delimeter);
        rString.append(color.getAlpha());
        return rString.toString();

    }

    private static String getString(final String key) {
        // Keyed on GridOptionsPanel.class rather than getClass(), so it works from static code and
        // a subclass still reads this panel's resources.
        return ResourceProvider.Factory.getInstance().getString(GridOptionsPanel.class, key);
    }

    public static void main(final String[] args) {
        // Shows the panel alone in a packed, centred frame; closing the frame ends the process.
        final JFrame f = new JFrame();
        f.add(new GridOptionsPanel());
        f.pack();
        f.setLocationRelativeTo(null);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }

}
