/*
 * A modal dialog that edits text font settings through a second TextAnnotationProperties built
 * from the given one. Each control writes its change into that working object, through
 * controlChanged for the action listeners or sizeChanged for the spinner, and then calls
 * updateSample to redraw the sample label from it. accept writes the working values back into the
 * given properties with setProperties, while cancel leaves them as they were. Sample colours pass
 * through toMonitor, which converts them only when a converter with a three-component source
 * colour space has been set.
 */
package onyx.core.controls.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.source.variabledata.TextAnnotationProperties;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.annotations.ParagraphAnnotation;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Justification;

/**
 * Edits the font of a text: family, size, bold, italic, colour, background, how the text fits its
 * field and its justification, with a sample. The properties given are changed only when OK is
 * pressed.
 */
@LanguageResourceKey("core/controls/dialogs")
public class FontDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The object handed in by the caller; only accept writes to it.
	 */
	private final TextAnnotationProperties properties;
	/**
	 * Working values that every control writes to and that updateSample reads; they reach the
	 * caller's object only on accept.
	 */
	private final TextAnnotationProperties edited;
	/**
	 * Stays false until accept runs, so closing the dialog any other way reports false.
	 */
	private boolean okPressed;
	private IColorToMonitorConvert monitorConvert;
	/**
	 * When null or empty, the sample shows the font family name instead.
	 */
	private String sampleText;
	/**
	 * One listener is shared by every control except the size spinner; controlChanged tells them
	 * apart by the event source.
	 */
	private final ActionListener controlListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			controlChanged(e);
		}
	};

	private final JComboBox fontCombo;
	private final JSpinner sizeSpinner;
	private final JCheckBox boldBox;
	private final JCheckBox italicBox;
	private final JButton colorButton;
	private final JCheckBox backgroundBox;
	private final JButton backgroundButton;
	private final FitButton fitButton;
	private final JustifyButton justifyButton;
	private final JLabel sample;

	/**
	 * @param parent the component the dialog is shown over
	 * @param properties the properties edited; changed on OK
	 */
	public FontDialog(Component parent, TextAnnotationProperties properties)
	{
		super(parent, true);
		this.properties = properties;
		// The controls below start from the working values, so changes made before cancel never
		// touch the given properties.
		this.edited = new TextAnnotationProperties(properties);
		setTitle(getString(AboutTab.A_B_C_D("")));

		fontCombo = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		fontCombo.setSelectedItem(edited.fontName);
		fontCombo.addActionListener(controlListener);
		// SpinnerNumberModel throws if its start value is below its minimum of 1, so a stored size
		// of 0 starts the spinner at 1. The working size stays 0 until the spinner is changed.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, edited.fontSize), 1, 1000, 1));
		sizeSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				sizeChanged(e);
			}
		});
		// The box starts checked for any weight above WEIGHT_REGULAR (1.0), such as WEIGHT_BOLD
		// (2.0); unchecking it stores WEIGHT_REGULAR. The italic box treats posture the same way.
		boldBox = new JCheckBox(getString(AboutTab.A_B_C_D("")), edited.fontWeight > TextAttribute.WEIGHT_REGULAR);
		boldBox.addActionListener(controlListener);
		italicBox = new JCheckBox(getString(AboutTab.A_B_C_D("")), edited.fontPosture > TextAttribute.POSTURE_REGULAR);
		italicBox.addActionListener(controlListener);
		colorButton = new JButton(getString(AboutTab.A_B_C_D("")));
		colorButton.addActionListener(controlListener);
		// A null background colour means no background, so the box starts checked only when a
		// colour is set.
		backgroundBox = new JCheckBox(getString(AboutTab.A_B_C_D("")), edited.backgroundColor != null);
		backgroundBox.addActionListener(controlListener);
		backgroundButton = new JButton(getString(AboutTab.A_B_C_D("")));
		backgroundButton.addActionListener(controlListener);
		fitButton = new FitButton(true, true, edited.placeFit);
		fitButton.addActionListener(controlListener);
		justifyButton = new JustifyButton(true, true, edited.justification);
		justifyButton.addActionListener(controlListener);
		// The single space gives the label text, and so a height, before the first sample update.
		sample = new JLabel(" ", SwingConstants.CENTER);
		sample.setOpaque(true);
		sample.setPreferredSize(new Dimension(320, 80));
		sample.setBorder(BorderFactory.createEtchedBorder());

		JPanel controls = new JPanel(new GridLayout(0, 1, 4, 4));
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(fontCombo);
		row.add(sizeSpinner);
		controls.add(row);
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(boldBox);
		row.add(italicBox);
		row.add(colorButton);
		controls.add(row);
		row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(backgroundBox);
		row.add(backgroundButton);
		row.add(fitButton);
		row.add(justifyButton);
		controls.add(row);

		JPanel view = new JPanel(new BorderLayout(5, 5));
		view.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		view.add(controls, BorderLayout.NORTH);
		view.add(sample, BorderLayout.CENTER);
		setView(view);
		setAcceptVisible(true);
		setCancelVisible(true);
		setHelpVisible(false);
		setListener(this);
		// Runs once every control exists, because it also sets whether the background button is
		// enabled.
		updateSample();
		pack();
	}

	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(FontDialog.class, key);
	}

	/**
	 * @param text the text the sample shows; null shows the font's name
	 */
	public void setSampleText(String text)
	{
		this.sampleText = text;
		updateSample();
	}

	/**
	 * Leaves only the given way of fitting the text selectable.
	 */
	public void setOnlyEnableItem(ParagraphAnnotation.Fit fit)
	{
		// The fit is set in the button and in the working values, so OK applies it even if the
		// user never clicks the button.
		fitButton.setOnlyEnabledItem(fit);
		fitButton.setSelectedIdentifier(fit);
		edited.placeFit = fit;
	}

	/**
	 * Shows the sample's colours as the monitor shows the printed ones.
	 */
	public void setColorToMonitorConvert(IColorToMonitorConvert convert)
	{
		this.monitorConvert = convert;
		updateSample();
	}

	public boolean okPressed()
	{
		return okPressed;
	}

	/**
	 * @return the properties given, with the changes if OK was pressed
	 */
	public TextAnnotationProperties getProperties()
	{
		return properties;
	}

	public void accept()
	{
		okPressed = true;
		// Working values are written back before the window is disposed.
		properties.setProperties(edited);
		dispose();
	}

	public void cancel()
	{
		okPressed = false;
		dispose();
	}

	public void help()
	{
	}

	private void controlChanged(ActionEvent e)
	{
		Object src = e.getSource();
		// A null selection is ignored and the previous family name is kept.
		if (src == fontCombo && fontCombo.getSelectedItem() != null)
			edited.fontName = fontCombo.getSelectedItem().toString();
		else if (src == boldBox)
			edited.fontWeight = boldBox.isSelected() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR;
		else if (src == italicBox)
			edited.fontPosture = italicBox.isSelected() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR;
		else if (src == colorButton)
		{
			// showDialog returns null when the chooser is cancelled, so the old colour stays.
			Color c = JColorChooser.showDialog(this, colorButton.getText(), edited.foregroundColor);
			if (c != null)
				edited.foregroundColor = c;
		}
		else if (src == backgroundBox)
			edited.backgroundColor = backgroundBox.isSelected() ? Color.WHITE : null;
		else if (src == backgroundButton)
		{
			// With no background set, the chooser starts at white.
			Color c = JColorChooser.showDialog(this, backgroundButton.getText(),
				edited.backgroundColor == null ? Color.WHITE : edited.backgroundColor);
			if (c != null)
			{
				edited.backgroundColor = c;
				// Ticks the box so that it agrees with the background colour, which is now
				// non-null.
				backgroundBox.setSelected(true);
			}
		}
		else if (src == fitButton && fitButton.getSelectedIdentifier() != null)
			edited.placeFit = fitButton.getSelectedIdentifier();
		else if (src == justifyButton && justifyButton.getSelectedIdentifier() != null)
			edited.justification = (Justification) justifyButton.getSelectedIdentifier();
		// Every control change ends by redrawing the sample.
		updateSample();
	}

	private void sizeChanged(ChangeEvent e)
	{
		// The spinner's value is read through Number because the model only guarantees a Number.
		edited.fontSize = ((Number) sizeSpinner.getValue()).intValue();
		updateSample();
	}

	private void updateSample()
	{
		if (sample == null)
			return;
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		attributes.put(TextAttribute.FAMILY, edited.fontName);
		// TextAttribute size, weight and posture take Float values, so each int or float field is
		// boxed as a Float.
		attributes.put(TextAttribute.SIZE, Float.valueOf(edited.fontSize));
		attributes.put(TextAttribute.WEIGHT, Float.valueOf(edited.fontWeight));
		attributes.put(TextAttribute.POSTURE, Float.valueOf(edited.fontPosture));
		sample.setFont(new Font(attributes));
		sample.setText(sampleText == null || sampleText.isEmpty() ? edited.fontName : sampleText);
		sample.setForeground(toMonitor(edited.foregroundColor));
		// Without a background colour the sample shows plain white, which skips the monitor
		// conversion.
		sample.setBackground(edited.backgroundColor == null ? Color.WHITE : toMonitor(edited.backgroundColor));
		// The background colour button can be used only while a background is switched on.
		backgroundButton.setEnabled(edited.backgroundColor != null);
	}

	private Color toMonitor(Color c)
	{
		// Any other case returns the colour unchanged: no converter, a null colour, or a source
		// space without exactly three components.
		if (monitorConvert == null || c == null || monitorConvert.getSourceColorSpace() == null
			|| monitorConvert.getSourceColorSpace().getNumComponents() != 3)
			return c;
		// The byte cast wraps channels above 127; for example, red 200 is stored as -56.
		byte[] src = { (byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue() };
		byte[] dst = new byte[3];
		// Converts a single pixel, three bytes in and three bytes out.
		monitorConvert.convert(src, dst, 1);
		// Masking with 0xff undoes the wrap, so -56 & 0xff gives back 200.
		return new Color(dst[0] & 0xff, dst[1] & 0xff, dst[2] & 0xff);
	}
}
