/*
 * Static helpers that build and size the Swing pieces of tool panels: panels with preset layouts
 * and borders, labels, buttons, check boxes, numeric editors, sliders and progress bars. Every
 * component they create is made non-opaque, so the parent's background shows through. Most are
 * also set to LEFT_ALIGNMENT so they line up when stacked in a vertical BoxLayout. Panel builders
 * choose a layout (StackedBorderLayout or a BoxLayout axis) and may wrap a titled border around a
 * 5-pixel inner padding. Sizing helpers keep the preferred height and overwrite only the width.
 * The class holds no state, so calls can come in any order, and the set... methods change only the
 * panel passed in.
 */
package onyx.framework.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import onyx.framework.controls.HTMLLabel;
import onyx.framework.controls.WrappingEditorPane;
import onyx.framework.controls.checkboxes.LockCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.controls.spinners.OnyxSpinner;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class ToolPanelUI {
    	
    /**
     * Builds a plain titled border from the text, then delegates to the TitledBorder overload, so
     * both overloads give the same padding and the default gap of 5.
     */
    public static JPanel getStackedBorderTitledPanel(String borderText) {
		return getStackedBorderTitledPanel(getTitledBorder(borderText));
    }
    
    /**
     * The compound border puts the title outermost, with an empty inner border of 0 top and 5
     * left, right and bottom between the title line and the children.
     */
    public static JPanel getStackedBorderTitledPanel(TitledBorder b) {
		JPanel p = getStackedBorderPanel();
		p.setBorder(BorderFactory.createCompoundBorder(b, BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return p;
    }
    
    /**
     * Same as the overload above, but the StackedBorderLayout gets the caller's gap instead of 5.
     */
    public static JPanel getStackedBorderTitledPanel(TitledBorder b, int gap) {
		JPanel p = getStackedBorderPanel(gap);
		p.setBorder(BorderFactory.createCompoundBorder(b, BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return p;
    }
    
    public static JPanel getStackedBorderPanel() {
    	return getStackedBorderPanel(5);
    }
    
    /**
     * The single gap value is passed as both StackedBorderLayout constructor arguments, so gap 8
     * gives new StackedBorderLayout(8, 8).
     */
    public static JPanel getStackedBorderPanel(int gap) {
		JPanel p = new JPanel();
		p.setLayout(new StackedBorderLayout(gap, gap));
		p.setOpaque(false);
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		return p;
    }
    
    /**
     * Replaces the panel's existing border with 5 pixels of padding on every side. A later
     * setTitledPanel call on the same panel replaces this border again rather than adding to it.
     */
    public static void setStackedBorderPanel(JPanel panel) {
		panel.setLayout(new StackedBorderLayout(5, 5));
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    
    /**
     * Overwrites any border the panel already has. The titled border goes outermost, with 5 pixels
     * of padding on the left, right and bottom inside it.
     */
    public static void setTitledPanel(JPanel panel, TitledBorder titledBorder) {
		panel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, 5, 5, 5)));
    }

    public static void setTitledPanel(JPanel panel, String borderText) {
    	setTitledPanel(panel, getTitledBorder(borderText));
    }
    
    /**
     * The title border is built with BorderFactory directly, which gives the same result as
     * getTitledBorder; the padding matches the TitledBorder overload.
     */
    public static JPanel getTitledPanel(String borderText) {
		JPanel p = getPanel();
		p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(borderText), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return p;
    }
    
    public static JPanel getTitledPanel(TitledBorder titledBorder) {
        JPanel p = getPanel();
        p.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return p;
    }
    
    /**
     * Children are stacked top to bottom by a Y-axis BoxLayout; the panel gets no border.
     */
    public static JPanel getPanel() {
		JPanel p = new JPanel();
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setOpaque(false);
		return p;
    }
      
    public static JPanel getBoxLayoutXPanel() {
		JPanel p = new JPanel();
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setOpaque(false);
		return p;
    }
    
    /**
     * Uses a default spacing of 5 pixels between the two components.
     */
    public static JPanel getGlueLeftPanel(Component left, Component right) {
		return getGlueLeftPanel(left, right, 5);
	}

    /**
     * The components are separated by a fixed strut of intWidth pixels rather than by glue. A null
     * side is skipped, but the strut is still added, so a single component gets a trailing or
     * leading gap.
     */
    public static JPanel getGlueLeftPanel(Component left, Component right, int intWidth) {
		JPanel p = new JPanel();
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setOpaque(false);
		if (left != null) {
		    p.add(left);
		}
		p.add(Box.createHorizontalStrut(intWidth));
		
		if (right != null) {
		    p.add(right);
		}
		
		return p;
    }
           
    /**
     * Glue on both sides takes up the extra width equally, which keeps c centred. When c is null,
     * the panel holds only the two glues.
     */
    public static JPanel getGlueCenterPanel(JComponent c) {
        JPanel p = new JPanel();
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.setOpaque(false);
        p.add(Box.createHorizontalGlue());
        if (c != null) {
            p.add(c);
        }
        p.add(Box.createHorizontalGlue());
        return p;
    }
    
    /**
     * The left component, the fixed strut and the right component are kept together as one block,
     * centred by glue on both sides. With intWidth 10, the pair sits 10 pixels apart in the middle
     * of the row.
     */
    public static JPanel getGlueCenterPanel(JComponent left, JComponent right, int intWidth) {
        JPanel p = new JPanel();
        p.setAlignmentX(Component.LEFT_ALIGNMENT);
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.setOpaque(false);
        p.add(Box.createHorizontalGlue());
        if (left != null) {
            p.add(left);
        }
        
        p.add(Box.createHorizontalStrut(intWidth));
        
        if (right != null) {
            p.add(right);
        }        
        p.add(Box.createHorizontalGlue());
        
        return p;
    }
      
    /**
     * The glue between the two components takes up any extra width, so when the row is wider than
     * needed, left sits at the start and right is pushed to the far end.
     */
    public static JPanel getGluePanel(JComponent left, JComponent right) {
		JPanel p = new JPanel();
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setOpaque(false);
		if (left != null) {
			p.add(left);
		}
		p.add(Box.createHorizontalGlue());
	
		if (right != null) {
			p.add(right);
		}
		return p;
    }
    
    /**
     * Copies the preferred size, replaces only its width, and uses it as the preferred, maximum
     * and minimum size. A BoxLayout then neither stretches nor shrinks the width, and the height
     * stays as computed.
     */
    public static void sizeComponent(JComponent component, int width) {
        Dimension d = component.getPreferredSize();
        d.width = width;
        component.setPreferredSize(d);
        component.setMaximumSize(d);
        component.setMinimumSize(d);
    }
    
    public static JLabel getLabel(String text) {
        return getLabel(text, null);
    }
    
    public static JLabel getLabel(Icon icon) {
        return getLabel(null, icon);
    }
    
    /**
     * A null text or icon is left at the JLabel default rather than being set.
     */
    public static JLabel getLabel(String text, Icon icon) {
		JLabel label = new JLabel();
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		label.setOpaque(false);
		if (text != null) {
		    label.setText(text);
		}
		if (icon != null) {
		    label.setIcon(icon);
		}
		return label;
    }
    
    /**
     * A null text is replaced by the result of Listener.A_B_C_D before the HTMLLabel is
     * constructed.
     */
    public static HTMLLabel getHTMLLabel(String text, Icon icon) {
        if (text == null) {
            text = Listener.A_B_C_D("");
        }
        HTMLLabel label = new HTMLLabel(text);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setOpaque(false);
        if (icon != null) {
        	label.setIcon(icon);
        }
        
        return label;
    }
    
    
   /**
    * The button is made non-focusable, so clicking it does not take keyboard focus away from the
    * component that has it.
    */
   public static JButton getButton(String text, Icon icon) {
		JButton button = new JButton(text, icon);
		button.setOpaque(false);
		button.setFocusable(false);
		return button;
    }
    
    /**
     * When an icon is given, the minimum and maximum sizes are pinned to its width and height. The
     * preferred size is not set. No border is painted, so only the icon shows; iconPushed is shown
     * while the button is pressed.
     */
    public static JButton getButtonIcon(Icon icon, Icon iconPushed) {
		JButton button = new JButton();
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		button.setOpaque(false);
		button.setFocusable(false);
		button.setBorderPainted(false);
		
		if (icon != null) {
		    button.setIcon(icon);
		    Dimension dimIcon = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		    button.setMinimumSize(dimIcon);
		    button.setMaximumSize(dimIcon);
		}
		
		if (iconPushed != null) {
            button.setPressedIcon(iconPushed);
		}
		
		return button;
    }
    
    public static TitledBorder getTitledBorder(String borderText) {
        return BorderFactory.createTitledBorder(borderText);
    }
    
    /**
     * Returns null if ImageUtil cannot create the icon. Otherwise the image is rescaled with
     * SCALE_SMOOTH to width by height; per AWT, a negative value for either one keeps the aspect
     * ratio.
     */
    public static ImageIcon getImageIcon(Class classType, String imageLocation, int width, int height) {
    	ImageIcon image = ImageUtil.createImageIcon(classType, imageLocation);
    	if (image != null) {
	    	Image img = image.getImage();
	    	if (img != null) {
	    		image = new ImageIcon(img.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	    	}
    	}
    	
    	return image;
    }
    
    /**
     * Builds the default editor first, then applies the value and precision.
     */
    public static PercentEdit getPercentEdit(double value, int precision) {
        PercentEdit px = getPercentEdit();
        px.setValue(value);
        px.setPrecision(precision);
        return px;
    }
    
    public static PercentEdit getPercentEdit(double value) {
        PercentEdit px = getPercentEdit();
        px.setValue(value);
        return px;
    }
    
    public static PercentEdit getPercentEdit(int precision) {
        PercentEdit px = getPercentEdit();
        px.setPrecision(precision);
        return px;
    }
    
    /**
     * The preferred and maximum widths are set to 100 pixels, keeping the computed height, so a
     * BoxLayout will not widen it. The minimum size is left unchanged.
     */
    public static PercentEdit getPercentEdit() {
        PercentEdit dimX = new PercentEdit();
        dimX.setAlignmentX(Component.LEFT_ALIGNMENT);
        dimX.setOpaque(false);
        Dimension d = dimX.getPreferredSize();
        d.width = 100;
        dimX.setMaximumSize(d);
        dimX.setPreferredSize(d);
        return dimX;
    }
    
    public static IntegerEdit getIntegerEdit() {
        IntegerEdit intEdit = new IntegerEdit();
        intEdit.setAlignmentX(Component.LEFT_ALIGNMENT);
        intEdit.setOpaque(false);
        Dimension d = intEdit.getPreferredSize();
        d.width = 100;
        intEdit.setMaximumSize(d);
        intEdit.setPreferredSize(d);
        return intEdit;
    }
    
    /**
     * Same 100-pixel sizing as the no-argument overload, but the value, bounds and step are passed
     * straight to the IntegerEdit constructor.
     */
    public static IntegerEdit getIntegerEdit(int value, int minimum, int maximum, int step) {
        IntegerEdit intEdit = new IntegerEdit(value, minimum, maximum, step);
        intEdit.setAlignmentX(Component.LEFT_ALIGNMENT);
        intEdit.setOpaque(false);
        Dimension d = intEdit.getPreferredSize();
        d.width = 100;
        intEdit.setMaximumSize(d);
        intEdit.setPreferredSize(d);
        return intEdit;
    }
   
    
    @SuppressWarnings("rawtypes")
	public static JComboBox getComboBox() {
		JComboBox combo = new JComboBox();
		combo.setOpaque(false);
		combo.setFocusable(false);
		return combo;
    }
    
    @SuppressWarnings("rawtypes")
	public static void sizeComboBox(JComboBox combo) {
    	Dimension d = combo.getPreferredSize();
    	int minWidth = 100;
    	int width = d.width < minWidth ? minWidth : d.width;
    	sizeComboBox(combo, width);
    }
    
    @SuppressWarnings("rawtypes")
	public static void sizeComboBox(JComboBox combo, int width) {
        Dimension d = combo.getPreferredSize();
        d.width = width;
        combo.setPreferredSize(d);
        combo.setMaximumSize(d);
        combo.setMinimumSize(d);
    }    

    /**
     * Unlike the check box and toggle helpers, the radio button stays focusable; only the focus
     * outline is not painted.
     */
    public static JRadioButton getRadioButton(String text) {
		JRadioButton radio = new JRadioButton(text);
		radio.setAlignmentX(Component.LEFT_ALIGNMENT);
		radio.setOpaque(false);
		radio.setFocusPainted(false);
		return radio;
    }
    
    public static JRadioButton getRadioButton(String text, ImageIcon imageUnSelected, ImageIcon imageSelected) {
		JRadioButton radio = getRadioButton(text);
		if (imageUnSelected != null) {
		    radio.setSelectedIcon(imageUnSelected);
		}
    
		if (imageSelected != null) {
		    radio.setIcon(imageSelected);
		}
		
		return radio;
    }
  
   
    /**
     * The toggle is non-focusable, so clicking it does not take keyboard focus.
     */
    public static JToggleButton getToggleButton(String text) {
		JToggleButton toggle = new JToggleButton(text);
		toggle.setAlignmentX(Component.LEFT_ALIGNMENT);
		toggle.setOpaque(false);
		toggle.setFocusable(false);
		return toggle;
    }
    
    public static JToggleButton getToggleButton(String text, ImageIcon imageUnSelected, ImageIcon imageSelected) {
		JToggleButton checkBox = getToggleButton(text);
		if (imageUnSelected != null) {
		    checkBox.setSelectedIcon(imageUnSelected);
		}
    
		if (imageSelected != null) {
		    checkBox.setIcon(imageSelected);
		}
		
		return checkBox;
    }

    public static JCheckBox getCheckBox(String text) {
		JCheckBox checkBox = new JCheckBox(text);
		checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		checkBox.setOpaque(false);
		checkBox.setFocusable(false);
		return checkBox;
    }
    
    /**
     * LockCheckBox is created without text, so text is applied only when it is not null; otherwise
     * the control keeps whatever label it starts with.
     */
    public static JCheckBox getCheckBoxLock(String text) {
        JCheckBox checkBox = new LockCheckBox();
        checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        checkBox.setOpaque(false);
        checkBox.setFocusable(false);
        if (text != null) {
           checkBox.setText(text);
        }
        
        return checkBox;
    }
    
    public static JCheckBox getCheckBoxIcon(String text, ImageIcon imageUnSelected, ImageIcon imageSelected) {
		JCheckBox checkBox = getCheckBox(text);
		if (imageUnSelected != null) {
		    checkBox.setSelectedIcon(imageUnSelected);
		}
    
		if (imageSelected != null) {
		    checkBox.setIcon(imageSelected);
		}
		
		return checkBox;
    }
    
    /**
     * The anonymous subclass always reports minimumWidth as its preferred width, whatever cols is,
     * while the height still comes from the superclass. With word wrap on, long text wraps within
     * that width instead of widening the area.
     */
    public static JTextArea getTextArea(int rows, int cols, final int minimumWidth) {
		JTextArea txtArea = new JTextArea(rows, cols) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width = minimumWidth;
				return d;
			}
		};
		
		txtArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		txtArea.setOpaque(false);
		txtArea.setLineWrap(true);
		txtArea.setWrapStyleWord(true);
		return txtArea;    	
    }
    
    /**
     * The first constructor argument comes from Listener.A_B_C_D; txt and component are passed
     * through unchanged. The preferred size is pinned to 10 by 10, and the pane is read-only.
     */
    public static WrappingEditorPane getWrappingEditorPane(String txt, JComponent component) {
    	WrappingEditorPane editorPane = new WrappingEditorPane(Listener.A_B_C_D("ue{x,vkgbh"), txt, component);
        editorPane.setPreferredSize(new Dimension(10, 10));
        editorPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        editorPane.setOpaque(false);
        editorPane.setEditable(false);
        return editorPane;
    }

    
    /**
     * The spinner is built with a value and minimum of 0. It is sized to a 100-pixel preferred and
     * maximum width, then given value as its minimum before value is set as its current value.
     */
    public static InchEdit getInchEdit(double value, double maximum, double majorUnit) {
        InchEdit dimX = new InchEdit(0.0, 0.0, maximum, majorUnit);
        dimX.setAlignmentX(Component.LEFT_ALIGNMENT);
        dimX.setOpaque(false);
        Dimension d = dimX.getPreferredSize();
        d.width = 100;
        dimX.setMaximumSize(d);
        dimX.setPreferredSize(d);
        dimX.setMinimum(value);
        dimX.setValue(value);
        return dimX;
    }
    
    public static InchEdit getInchEdit() {
        InchEdit dimX = new InchEdit();
        dimX.setAlignmentX(Component.LEFT_ALIGNMENT);
        dimX.setOpaque(false);
        Dimension d = dimX.getPreferredSize();
        d.width = 100;
        dimX.setMaximumSize(d);
        dimX.setPreferredSize(d);
        return dimX;
    }

    /**
     * Uses the default width of 100 pixels.
     */
    public static void sizeSpinner(OnyxSpinner spinner) {
    	sizeSpinner(spinner, 100);
    }
    
    /**
     * Pins the width at the preferred, maximum and minimum sizes, keeping the spinner's preferred
     * height.
     */
    public static void sizeSpinner(OnyxSpinner spinner, int width) {
    	Dimension d = spinner.getPreferredSize();
    	d.width = width;
    	spinner.setPreferredSize(d);
    	spinner.setMaximumSize(d);
    	spinner.setMinimumSize(d);
    }
    
    /**
     * Each non-null label is keyed to its slider value. The midpoint uses integer division: min 1
     * and max 4 gives (3 / 2) + 1 = 2. If minimum equals maximum, all three keys match, and the
     * later put calls overwrite the earlier ones. Labels are painted only when at least one was
     * given.
     */
    public static JSlider getSliderHorizontal(int minimum, int maximum, int current, JLabel minLabel, JLabel maxLabel, JLabel midLabel) {
        JSlider slider = getSliderHorizontal(minimum, maximum, current);
        Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        if (minLabel != null)
            labels.put(minimum, minLabel);
        
        if (midLabel != null) {
            labels.put(((maximum - minimum) / 2) + minimum, midLabel);   
        }
        
        if (maxLabel != null)
            labels.put(maximum, maxLabel);
        
        if (!labels.isEmpty()) {
            slider.setLabelTable(labels);
        	slider.setPaintLabels(true);
        }
        
        return slider;
    }
     
    /**
     * Horizontal slider over minimum to maximum, starting at current; it is non-focusable so
     * clicks do not take keyboard focus.
     */
    public static JSlider getSliderHorizontal(int minimum, int maximum, int current) {
		JSlider slider = new JSlider(SwingConstants.HORIZONTAL, minimum, maximum, current);
		slider.setAlignmentX(Component.LEFT_ALIGNMENT);
		slider.setOpaque(false);
		slider.setFocusable(false);
		return slider;
    }
    
    /**
     * Progress bar over the range 0 to 100.
     */
    public static JProgressBar getProgressBarPercent(int value) {
		return getProgressBar(0, 100, value);
    }
    
    /**
     * setStringPainted shows the bar's progress text. A width of 0 or less keeps the look-and-feel
     * size; a positive width is pinned at the preferred, maximum and minimum sizes with the
     * default height.
     */
    public static JProgressBar getProgressBar(int minValue, int maxValue, int width) {
	    JProgressBar progress = new JProgressBar(minValue, maxValue);
		progress.setAlignmentX(Component.LEFT_ALIGNMENT);
		progress.setOpaque(false);
		progress.setStringPainted(true);
		
		if (width > 0) {
		    Dimension pd = progress.getPreferredSize();
		    pd.width = width;
		    progress.setPreferredSize(pd);
		    progress.setMaximumSize(pd);
		    progress.setMinimumSize(pd);
		}
		
		return progress;
    }
}
