/*
 * Runs a modal dialog that edits a spot channel's name, its Lab color and, optionally, its
 * opacity. Each edit to the Lab or opacity spinners reaches stateChanged, which clears the stored
 * RGB and calls updateColor. updateColor converts Lab to sRGB and paints the ColorPanel swatch,
 * using the opacity as alpha. The measure and picker buttons write the spinners while
 * updatingSpinners is set, so those writes do not count as manual edits. Accept checks the name
 * only after validateSpotName has been called. Callers read okPressed and the getters once the
 * dialog has closed.
 */
package onyx.mediamanager.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.colorprocess.ProfileEntry;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.core.source.colormanagement.NativeColorUtils;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.PercentEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 *	Dialog for editing spot channel name and color values.
 */

@LanguageResourceKey("mediamanager/controls")

public class SpotChannelConfigDialog extends BasicDialog implements BasicDialog.DialogListener, ChangeListener
	{
    private JTextField nameEdit;
    private JSpinner lSpinner;
    private JSpinner aSpinner;
    private JSpinner bSpinner;
    private PercentEdit opacitySpinner;
    private JButton measureButton;
    private JButton pickerButton;
    private ColorPanel colorPanel;
  /**
   * Holds three RGB strings or three nulls. All nulls tell the picker to derive its starting color
   * from Lab, and getRGBValues then returns no stored RGB.
   */
  private String rgbArray[] = new String[3];
  /**
   * Becomes true only when accept passes validation, so a cancel or a window close leaves it
   * false.
   */
  private boolean okPressed = false;
    
    /**
     * Guard set around programmatic spinner writes so that stateChanged leaves rgbArray intact and
     * skips redundant repaints.
     */
    private boolean updatingSpinners = false;
    private boolean usingOpacity = false;
    /**
     * Kept as a percentage from 0 to 100, while the spinner holds a fraction, so 75.0 here becomes
     * 0.75 in the spinner.
     */
    private double opacity = 100.0;
    /**
     * The three validation fields have effect only after validateSpotName is called. Until then
     * accept takes any name.
     */
    private boolean validateSpotName = false;
    private String[] invalidNameArray = null;
	private boolean allowBlankName = true;
	
	/**
	 * Constructor - creates spot channel configuration dialog
	 *
	 * @params parent component
	 * @param name string
	 * @param Lab value array (3 strings in L, a, b order)
	 * @param rgb array (3 strings)
	 * @param number spot channel number
	 * @param showTitle True if number and title should be shown
	 */

    public SpotChannelConfigDialog(Component parent, String name, String[] labValue,
                                    String[] rgbValue, int number, boolean showTitle,
				    boolean usingOpacity, double opacity)
    	{
        // Modal, so showing the dialog blocks the caller until it is disposed.
        super(parent, true);  // modal

        if (showTitle)
			setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        setIconsOnButtons(false);
        setResizable(false);
        setAcceptVisible(true);
		setCancelVisible(true);
		setDefaultButton(0);
		// The dialog stays open after a button press, so accept can refuse a bad name. accept and
		// cancel then call dispose themselves.
		setDisposeOnAction(false);
		setListener(this);
		
		// An rgbValue of any other length is ignored, and rgbArray keeps its three null entries.
		if ((rgbValue != null) && (rgbValue.length == 3))
			{
			rgbArray[0] = rgbValue[0];
			rgbArray[1] = rgbValue[1];
			rgbArray[2] = rgbValue[2];
			}

		this.opacity = opacity;
		this.usingOpacity = usingOpacity;

		// Create controls
		
        nameEdit = new JTextField(name, 25);
        
        // L runs from 0 to 100 and a and b from -128 to 127. The models are built from doubles, so
        // getValue returns Double, which the casts elsewhere rely on.
        lSpinner = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 100.0, 1.0));
        lSpinner.addChangeListener(this);

        aSpinner = new JSpinner(new SpinnerNumberModel(0.0, -128.0, 127.0, 1.0));
        aSpinner.addChangeListener(this);

        bSpinner = new JSpinner(new SpinnerNumberModel(0.0, -128.0, 127.0, 1.0));
        bSpinner.addChangeListener(this);

		// Takes a fraction: opacity 100.0 gives 1.0 with a step of 0.01.
		opacitySpinner = new PercentEdit(opacity/100.0, 0.0, 1.0, 0.01);
		opacitySpinner.addChangeListener(this);

		// Set width of Lab spinners
		
		Dimension size = lSpinner.getPreferredSize();
		// The three spinners share one Dimension at least 75 pixels wide, so the L, a and b fields
		// line up.
		if (size.width < 75)
			size.width = 75;
		lSpinner.setPreferredSize(size);
		aSpinner.setPreferredSize(size);
		bSpinner.setPreferredSize(size);
        
        measureButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
      measureButton.addActionListener(this);

       pickerButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
      pickerButton.addActionListener(this);

		colorPanel = new ColorPanel();

        // Parsing happens under the guard, so the initial values do not clear the rgbArray just
        // copied. A non-numeric entry throws NumberFormatException from the constructor.
        if ((labValue != null) && (labValue.length == 3))
        	{
        	updatingSpinners = true;
        	if (labValue[0] != null)
				lSpinner.setValue(Double.parseDouble(labValue[0]));
			if (labValue[1] != null)
				aSpinner.setValue(Double.parseDouble(labValue[1]));
			if (labValue[2] != null)
				bSpinner.setValue(Double.parseDouble(labValue[2]));
			updatingSpinners = false;
        	}

		JPanel updatePanel = new JPanel();
		updatePanel.setLayout(new SpringLayout());

		updatePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
		updatePanel.add(nameEdit);
        
		JLabel swatch = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
		JPanel colorPanelHolder = new JPanel();
		colorPanelHolder.setLayout(new StackedBorderLayout(0, 10));

		// Add some vertical space between label and panel based on height of spinners
		// Kludge, but it works
		colorPanelHolder.add(Box.createVerticalStrut(((lSpinner.getPreferredSize().height - swatch.getPreferredSize().height) / 2) + 5), MainMenuButtonInfo.A_B_C_D(""));
		
		// The strut added just above is half the height gap between spinner and label, plus 5. For
		// example, a 24-pixel spinner and a 16-pixel label give 4 + 5 = 9 pixels.
		colorPanelHolder.add(swatch, MainMenuButtonInfo.A_B_C_D(""));
		colorPanelHolder.add(colorPanel, MainMenuButtonInfo.A_B_C_D(""));
		updatePanel.add(colorPanelHolder);

			// Lab spinners in their own panel

		JPanel spinPanel = new JPanel();
		spinPanel.setLayout(new StackedBorderLayout(0, 10));

		JPanel panel = new JPanel();
		panel.setLayout(new StackedBorderLayout(5, 2));
		panel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""));
		panel.add(lSpinner);
		JPanel LSpinnerPanel = panel;

		panel = new JPanel();
		panel.setLayout(new StackedBorderLayout(5, 2));
		panel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""));
		panel.add(aSpinner);
		JPanel aSpinnerPanel = panel;

		panel = new JPanel();
		panel.setLayout(new StackedBorderLayout(5, 2));
		panel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""));
		panel.add(bSpinner);
		JPanel bSpinnerPanel = panel;
		
		JPanel spinnerStack = new JPanel();
		spinnerStack.setLayout(new StackedBorderLayout(5, 5));
		spinnerStack.add(LSpinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
		spinnerStack.add(aSpinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
		spinnerStack.add(bSpinnerPanel, MainMenuButtonInfo.A_B_C_D(""));
		spinPanel.add(spinnerStack, MainMenuButtonInfo.A_B_C_D(""));

		// Measure and picker buttons in their own panel

		panel = new JPanel();
		panel.setLayout(new StackedBorderLayout(10, 0));
		panel.add(measureButton, MainMenuButtonInfo.A_B_C_D(""));
		panel.add(pickerButton, MainMenuButtonInfo.A_B_C_D(""));
		JPanel measurePickerPanel = panel;
		spinPanel.add(measurePickerPanel, MainMenuButtonInfo.A_B_C_D(""));

		updatePanel.add(spinPanel);

		// The grid row count must match the children added: 6 components with the opacity row make
		// 3 rows by 2 columns, and 4 without it make 2 by 2.
		if (usingOpacity)
		{
			updatePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
			updatePanel.add(opacitySpinner);

			// Create lines and columns in main panel
        
			SpringUtilities.makeCompactGrid(updatePanel, 3, 2,		// 3 rows, 2 columns
				 0, 0,										// initialX, initialY
				 5, 15);									// xPad, yPad
		}
		else
		{
			// Create lines and columns in main panel
        
			SpringUtilities.makeCompactGrid(updatePanel, 2, 2,		// 2 rows, 2 columns
				 0, 0,										// initialX, initialY
				 5, 15);									// xPad, yPad
		}

        // Composite top and main
        
        JLabel instruct;
        // Both branches format the spot channel number into a localized string and differ only in
        // the resource key used.
        if (showTitle)
        	{
        	instruct = new JLabel(String.format(getString(MainMenuButtonInfo.A_B_C_D("")),
        										number));
        	}
        else
        	{
        	instruct = new JLabel(String.format(getString(MainMenuButtonInfo.A_B_C_D("")),
        										number));
        	}

		Font font = instruct.getFont();
		instruct.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new StackedBorderLayout(5, 20));
        topPanel.add(instruct, MainMenuButtonInfo.A_B_C_D(""));
        topPanel.add(updatePanel);
        topPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        setView(topPanel);
    	// Paints the swatch once from the initial Lab values, because the parsed values were set
    	// under the guard and did not trigger a repaint.
    	updateColor();
    	}
    	
	public SpotChannelConfigDialog(Component parent, String name, String[] labValue,
                                    String[] rgbValue, int number, boolean showTitle)
    	{
    	// Hides the opacity row and fixes opacity at 100, so the swatch alpha is 255 and opaque.
    	this(parent, name, labValue, rgbValue, number, showTitle, false, 100.0);
    	}

    /**
     * The alpha is the opacity fraction times 255, truncated. For example, 0.5 gives 127. Without
     * the opacity row the spinner still holds the constructor value.
     */
    private void updateColor()
        {
        int rgb[] = NativeColorUtils.convertLabTosRGB(
        	((Double)lSpinner.getValue()).doubleValue(),
        	((Double)aSpinner.getValue()).doubleValue(),
        	((Double)bSpinner.getValue()).doubleValue());
        
        	colorPanel.setColor(new Color(rgb[0], rgb[1], rgb[2], (int)(opacitySpinner.getPercentValue()*255.0)));
        }
	public String getName()
		{
		// Overrides the AWT component name getter and returns the trimmed field text, so "  Red "
		// yields "Red".
		return(nameEdit.getText().trim());
		}
	public String getLValue()
		{
        // The L, a and b getters render the spinner's Double as text, so 50 becomes "50.0".
        return(Double.toString(((Double)lSpinner.getValue()).doubleValue()));
		}
	public String getAValue()
		{
        return(Double.toString(((Double)aSpinner.getValue()).doubleValue()));
		}
	public String getBValue()
		{
        return(Double.toString(((Double)bSpinner.getValue()).doubleValue()));
		}
    /**
     * Return the RGB values as an array of 3 strings
     *
     * @return array of RGB values
     */
    public String[] getRGBValues()
    	{
    	// Returns the field itself. Its entries are null after any manual spinner edit or a
    	// measurement.
    	return(rgbArray);
    	}
    public String getOpacityString()
		{
		// Converts the fraction back to a percentage, so 0.25 becomes "25.0".
		return(Double.toString(opacitySpinner.getPercentValue()*100.0));
		}
    public Double getOpacityValue()
		{
		return(opacitySpinner.getPercentValue()*100.0);
		}
    /**
     * Enable checking the channel name against existing channel names on accept
     *
     * @param array of color names to check against
     * @param true if a blank spot channel name is allowed
     */
	public void validateSpotName(String[] colorNames, boolean allowBlank)
		{
		// Only the last call counts. A null colorNames list disables the duplicate check but keeps
		// the blank check.
		validateSpotName = true;
		allowBlankName = allowBlank;
		invalidNameArray = colorNames;
		}
    public boolean okPressed()
		{
		return(okPressed);
		}
    /**
     * Returns a string associated with the passed in key.
     *
     * @param key string
     */
    private String getString(String key)
    	{
    	// Looks up localized text keyed by this dialog's runtime class.
    	return(ResourceProvider.Factory.getInstance().getString(getClass(), key));
    	}
    /**
     * Handles the measure and color picker buttons
     *
     * @param e the ActionEvent triggered
     */
    public void actionPerformed(ActionEvent e)
        {
        // If measurePatch throws, the error is logged and returnVal stays empty. The split then
        // yields a single element, the length check fails and the spinners are left unchanged.
        if (e.getSource().equals(measureButton))
            {
            String returnVal = "";
            try
				{
				ProfileEntry pe = new ProfileEntry(null);
				returnVal = pe.measurePatch();
                }
            catch (ColorProcessException cpe)
                {
                ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
                cpe.printStackTrace();
                }
			String measuredValues[] = returnVal.split(MainMenuButtonInfo.A_B_C_D(""));
			if (measuredValues.length >= 3)
				{
				// Any field that is not numeric throws NumberFormatException out of this handler.
				Double l = Double.valueOf(measuredValues[0]),
						a = Double.valueOf(measuredValues[1]),
						b = Double.valueOf(measuredValues[2]);

				// Each measured value is formatted, rewritten with a replacement and parsed again,
				// so the spinners hold the formatted value instead of the raw reading.
				DecimalFormat decFormat = new DecimalFormat(MainMenuButtonInfo.A_B_C_D(""));
			
				l = Double.valueOf(decFormat.format(l).replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
				a = Double.valueOf(decFormat.format(a).replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
				b = Double.valueOf(decFormat.format(b).replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));

				// The guarded writes avoid three stateChanged calls. The explicit updateColor
				// below repaints the swatch once.
				updatingSpinners = true;
				lSpinner.setValue(l);
				aSpinner.setValue(a);
				bSpinner.setValue(b);
				updatingSpinners = false;
				// A measured Lab color replaces any RGB chosen earlier with the picker.
				rgbArray = new String[3];

				updateColor();
				}
			}
		else if (e.getSource().equals(pickerButton))
			{
			int rgb[] = new int[3];
			// The chooser starts from the stored RGB only when all three entries exist. Otherwise
			// it starts from the current Lab converted with convertLabToRGBwithXform.
			if ((rgbArray == null) ||
				(rgbArray[0] == null) ||
				(rgbArray[1] == null) ||
				(rgbArray[2] == null))
				{
					rgb = NativeColorUtils.convertLabToRGBwithXform(
					(Double)lSpinner.getValue(),
					(Double)aSpinner.getValue(),
					(Double)bSpinner.getValue());
				}
			else
				{
					rgb[0] = Integer.parseInt(rgbArray[0]);
					rgb[1] = Integer.parseInt(rgbArray[1]);
					rgb[2] = Integer.parseInt(rgbArray[2]);
				}
			// JColorChooser.showDialog returns null when the user cancels, and the dialog then
			// stays as it was.
			Color color = JColorChooser.showDialog(pickerButton,
				getString(MainMenuButtonInfo.A_B_C_D("")), new Color(rgb[0], rgb[1], rgb[2]));
			if (color != null)
				{
  				// The chosen RGB is kept verbatim and its Lab equivalent is set under the guard,
  				// so rgbArray survives the spinner updates.
  				rgbArray = new String[] {String.valueOf(color.getRed()),
  					String.valueOf(color.getGreen()),
  					String.valueOf(color.getBlue())};
			
				double lab[] = NativeColorUtils.convertRGBToLab(
					color.getRed(),
					color.getGreen(),
					color.getBlue());
				DecimalFormat decFormat = new DecimalFormat(MainMenuButtonInfo.A_B_C_D(""));

				double l = Double.valueOf(decFormat.format(lab[0]).replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
				double a = Double.valueOf(decFormat.format(lab[1]).replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
				double b = Double.valueOf(decFormat.format(lab[2]).replaceAll(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));

				updatingSpinners = true;
				lSpinner.setValue(l);
				aSpinner.setValue(a);
				bSpinner.setValue(b);
				updatingSpinners = false;

				updateColor();
				}
			}
		else
			{
			// Sources other than the two color buttons, such as the dialog's own buttons, go to
			// BasicDialog's handling.
			super.actionPerformed(e);
			}
        }
	/**
	 *	Handle event when Accept button pressed.
	 */
	public void accept()
		{
		// A failed validation leaves the dialog open, with okPressed still false.
		if (!validateName())
			return;
		okPressed = true;
		dispose();
		}
	/**
	 *	Handle event when Cancel button pressed.
	 */
	public void cancel()
		{
		// Closes without setting okPressed, so callers treat the edits as discarded.
		dispose();
		}
	/**
	 *	Handle event when Help button pressed.
	 */
	public void help()
		{
		}
	/**
	 *	Handle a ChangeEvent.
	 */
	public void stateChanged(ChangeEvent e)
		{
		// Also fires for the opacity spinner, so changing the opacity clears the stored RGB as
		// well.
		if (!updatingSpinners)
			{
			rgbArray = new String[3];
			updateColor();
			}
		}

	/**
	 *	Check that channel name is valid and doesn't duplicate and existing channel name
     *
     * @return True if channel name is valid
	 */
	private boolean validateName()
		{
		if (validateSpotName == true)
			{
			String name = nameEdit.getText().trim();
			// A blank name that is allowed still goes through the duplicate check below.
			if (name.length() == 0)
				{
				if (!allowBlankName)
					{
					MessageDialog md = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
						getString(MainMenuButtonInfo.A_B_C_D("")),
						0, true, false);
					md.showDialog(true);
					return(false);
					}
				}
			if (invalidNameArray != null)
				{
				for (int i=0 ; i < invalidNameArray.length ; i++)
					{
					// Exact, case-sensitive comparison of the trimmed name with untrimmed list
					// entries, so "red" does not match "Red".
					if (name.equals(invalidNameArray[i]))
						{
						MessageDialog md = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
							getString(MainMenuButtonInfo.A_B_C_D("")),
							0, true, false);
						md.showDialog(true);
						// Selects the rejected name so that the user can overwrite it directly.
						nameEdit.selectAll();
						return(false);
						}
					}
				}
			}
		return(true);
		}
	/**
	 *	ColorPanel - misc. color panel.
	 */
	private class ColorPanel extends JPanel
		{
		private Color color;
		/**
		 * Starts false, but the dialog constructor calls updateColor, so the swatch is valid once
		 * the dialog is built.
		 */
		private boolean valid = false;
		/**
		 *	Constructor - automatically sizes itself.
		 */
		public ColorPanel()
			{
			// A fixed 40-by-40 preferred size sets the swatch size in the compact grid.
			setPreferredSize(new Dimension(40, 40));
			}
		/**
		 *	Set the panel color
		 */
		public void setColor(Color color)
			{
			this.color = color;
			valid = true;
			repaint();
			}
		/**
		 *	Set the panel as being without valid color
		 */
		public void setInvalidColor()
			{
			valid = false;
			repaint();
			}
		/**
		 *	Fill panel with the set color as well as border around edge.
		 */
		public void paint(Graphics g)
			{
			super.paint(g);
			Dimension size = getSize();
			// A valid color fills the whole panel, including its alpha. Otherwise a red X is drawn
			// corner to corner.
			if (valid)
				{
				g.setColor(color);
				g.fillRect(0, 0, size.width, size.height);
				}
			else
				{
				g.setColor(Color.red);
				g.drawLine(0, 0, size.width, size.height);
				g.drawLine(0, size.height, size.width, 0);
				}
			g.setColor(Color.black);
			// The outline is inset by one pixel so it lies inside the bounds, for example 0 to 39
			// on a 40-pixel panel.
			g.drawRect(0, 0, size.width-1, size.height-1);
			}
		}
}
