/*
 * Builds an admin settings panel with a stepped slider for the rip performance level and a spool
 * checkbox, and keeps the last loaded or saved value of each in fields. The constructor calls load
 * first so that both controls start from the stored settings. save writes to the application
 * properties only the values that differ from those fields, then reports the result through
 * TabState. revert copies the fields back into the controls.
 */
package onyx.core.admin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import onyx.core.process.RipPerformance;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.sliders.ColorSlider;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.HTMLWrapper;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/admin")
public class QualityTab implements AdminTab
{
	private JPanel mainPanel;
	private ColorSlider performanceSlider;
	private JCheckBox spoolCheckBox;
	/**
	 * Last loaded or saved performance level; save compares the slider against it and revert puts
	 * it back on the slider.
	 */
	private RipPerformance performance;
	/**
	 * Last loaded or saved spool setting, used the same way for the checkbox.
	 */
	private boolean spool;
	
	public QualityTab()
	{
		// Must run before the controls are built, because the slider value and the checkbox state
		// below are taken from performance and spool.
		load();
		mainPanel = new JPanel(new StackedBorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		performanceSlider = new ColorSlider(0, 0, 5, 0);
		performanceSlider.setValue(performance.getValue());
		performanceSlider.useCustomThumb(true);
		performanceSlider.setThumbSize(15, 20);
		performanceSlider.use2TriangleTrack(0, 2, 3, false);
		performanceSlider.useSecondaryGradient(true);
		performanceSlider.createPrimaryGradient(Color.RED, Color.RED);
		performanceSlider.createSecondaryGradient(Color.BLUE, Color.BLUE);
		// Snapping with a tick spacing of 1 makes the thumb settle on whole steps, so getValue
		// lines up with a level that RipPerformance.find can map.
		performanceSlider.setSnapToTicks(true);
		performanceSlider.setMajorTickSpacing(1);
		performanceSlider.setPaintTicks(true);
		performanceSlider.setFocusable(false);
		// Capping the maximum at the preferred size stops the horizontal BoxLayout from stretching
		// the slider across the whole row.
		performanceSlider.setMaximumSize(performanceSlider.getPreferredSize());
		
		JPanel sliderRow = new JPanel();
		sliderRow.setAlignmentX(Component.LEFT_ALIGNMENT);
		sliderRow.setLayout(new BoxLayout(sliderRow, BoxLayout.X_AXIS));
		// The labels are capped the same way, so the row keeps them tight on either side of the
		// slider with 5-pixel struts between.
		JLabel lblPerformance = new JLabel(HTMLWrapper.wrap(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D(""))));
		lblPerformance.setMaximumSize(lblPerformance.getPreferredSize());
		JLabel lblMemory = new JLabel(HTMLWrapper.wrap(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D(""))));
		lblMemory.setMaximumSize(lblMemory.getPreferredSize());
		sliderRow.add(lblPerformance);
		sliderRow.add(Box.createHorizontalStrut(5));
		sliderRow.add(performanceSlider);
		sliderRow.add(Box.createHorizontalStrut(5));
		sliderRow.add(lblMemory);
			
		spoolCheckBox = new JCheckBox(getString(AboutTab.A_B_C_D("")));
		spoolCheckBox.setFocusable(false);
		spoolCheckBox.setSelected(spool);
		
		// al is never added to the panel; it only supplies the default label font and foreground,
		// so the read-only, transparent, word-wrapping text areas look like multi-line labels.
		JLabel al = new JLabel();
		JTextArea label = new JTextArea(getString(AboutTab.A_B_C_D("")));
		label.setWrapStyleWord(true);
		label.setLineWrap(true);
		label.setFont(al.getFont());
		label.setEditable(false);
		label.setForeground(al.getForeground());
		label.setOpaque(false);

		JTextArea label2 = new JTextArea(getString(AboutTab.A_B_C_D("")));
		label2.setWrapStyleWord(true);
		label2.setLineWrap(true);
		label2.setFont(al.getFont());
		label2.setEditable(false);
		label2.setForeground(al.getForeground());
		label2.setOpaque(false);
		
		// Added top to bottom as description, slider row, second description, then checkbox, with
		// 20, 20 and 10 pixel struts between them; each string constraint goes to
		// StackedBorderLayout.
		mainPanel.add(label, AboutTab.A_B_C_D(""));
		mainPanel.add(Box.createVerticalStrut(20), AboutTab.A_B_C_D(""));
		mainPanel.add(sliderRow, AboutTab.A_B_C_D(""));
		mainPanel.add(Box.createVerticalStrut(20), AboutTab.A_B_C_D(""));
		mainPanel.add(label2, AboutTab.A_B_C_D(""));
		mainPanel.add(Box.createVerticalStrut(10), AboutTab.A_B_C_D(""));
		mainPanel.add(spoolCheckBox, AboutTab.A_B_C_D(""));
		
		// Both preferred and actual size are set to 400 by 200 so the tab has a fixed starting
		// size.
		Dimension dim = new Dimension(400, 200);
		mainPanel.setPreferredSize(dim);
		mainPanel.setSize(dim);
	}
	
	/**
	 * Looks up a localized string for this class through the shared ResourceProvider instance.
	 */
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	public String getName()
	{
		return getString(AboutTab.A_B_C_D(""));
	}

	public ImageIcon getImageIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D(""));
	}

	public JComponent getUI()
	{
		return mainPanel;
	}

	/**
	 * Each changed control is written to the properties and copied into its field, so a second
	 * save with no edits reports no change; the restart flag is never set here.
	 */
	public TabState save()
	{
		boolean fItemChanged = false;
		boolean fNeedsRestart = false;

		// Example: if the slider moved from 2 to 3, find(3) differs from the stored level, so the
		// property gets that level's getValue as decimal text and itemChanged becomes true.
		if (performance != RipPerformance.find(performanceSlider.getValue()))
		{
			performance = RipPerformance.find(performanceSlider.getValue());
			OnyxApp.setProperty(AboutTab.A_B_C_D(""), Integer.toString(performance.getValue()));
			fItemChanged = true;
		}
		
		if (spool != spoolCheckBox.isSelected())
		{
			spool = spoolCheckBox.isSelected();
			OnyxApp.setProperty(AboutTab.A_B_C_D(""), Boolean.toString(spool));
			fItemChanged = true;
		}
		
		return new TabState(fItemChanged, fNeedsRestart);
	}

	/**
	 * Only refreshes the fields; the controls change only on revert. parseInt throws
	 * NumberFormatException if the stored performance text is not an integer, and spool is true
	 * only when the stored text matches ignoring case.
	 */
	public void load()
	{
		performance = RipPerformance.find(Integer.parseInt(OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""))));
		spool = (OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")).equalsIgnoreCase(AboutTab.A_B_C_D("")));
	}

	/**
	 * Discards unsaved edits by copying the last loaded or saved values back into the slider and
	 * checkbox.
	 */
	public void revert()
	{
		performanceSlider.setValue(performance.getValue());
		spoolCheckBox.setSelected(spool);
	}

	public void reload()
	{
	}
	
	public void updateUnitsAndPrecision(boolean metric, int precision)
	{
	}	
}
