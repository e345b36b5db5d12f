/*
 * A modal dialog that lets the user choose which pure hues a PureHues object marks, using nine
 * standard check boxes and four hifi ones. The constructor builds the layout, copies the given
 * object's flags into the boxes and then shows the dialog. Because the dialog is modal and showing
 * it is the constructor's last step, the constructor returns only after OK or Cancel hides it. OK
 * writes every box back into the hues object, creating one if null was passed, while Cancel leaves
 * it as it was. Callers then read the result through getHues.
 */
package onyx.core.source.colormanagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.ButtonPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

@LanguageResourceKey("core/sourcetool/colormanagment")
public class ICCPureHuesDialog extends JDialog implements ActionListener {

	// Members =====================================================================================
	/** The OK/Cancel button panel. */
	private ButtonPanel buttons;

	/** Red button for dialog. */
	private JCheckBox redBtn;

	/** Green button for dialog. */
	private JCheckBox greenBtn;

	/** Blue button for dialog. */
	private JCheckBox blueBtn;

	/** Cyan button for dialog. */
	private JCheckBox cyanBtn;

	/** Magenta button for dialog. */
	private JCheckBox magentaBtn;

	/** Yellow button for dialog. */
	private JCheckBox yellowBtn;

	/** White button for dialog. */
	private JCheckBox whiteBtn;

	/** Black plus gray button for dialog. */
	private JCheckBox blackGrayBtn;

	/** Black only button for dialog. */
	private JCheckBox blackOnlyBtn;
	
	private JCheckBox orangeHifiBtn;
	
	private JCheckBox redHifiBtn;
	
	private JCheckBox greenHifiBtn;
	
	private JCheckBox blueHifiBtn;

	/** PureHues object for setting/getting in this dialog. */
	private PureHues hues = null;

	/**
	 * Helper method to create a consistent-looking check box.
	 *
	 * @param text <code>String</code> for component text.
	 * @param c <code>Container</code> to add the button to.  If <code>null</code>, then
	 *   the button is not added to any container.
	 */
	private JCheckBox createCheckBox(String text, Container c) {
		JCheckBox cb = new JCheckBox(text);
		cb.setOpaque(false);
		cb.setAlignmentX(Component.LEFT_ALIGNMENT);
		cb.setAlignmentY(Component.TOP_ALIGNMENT);
		// Every box reports to this dialog as well, so clicks on boxes also reach actionPerformed,
		// where they are ignored because their source is not the button panel.
		cb.addActionListener(this);
		cb.setFocusable(false);
		if (c != null) {
			c.add(cb);
		}
		return cb;
	}

	/**
	 * Creates a new <code>ICCPureHuesDialog</code> object.
	 *
	 * @param owner
	 * @param hues
	 */
	public ICCPureHuesDialog(JDialog owner, PureHues hues) {
		super(owner);

		setTitle(getString(AboutTab.A_B_C_D("")));
		setModal(true);
		setResizable(false);

		//Start the layout.
		Container content = getContentPane();
		// Content runs left to right: the column holding the hue groups and the two texts, a small
		// strut, then the button panel on the right.
		content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));

		JPanel top = new JPanel();
		top.setOpaque(false);
		top.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		top.setAlignmentY(JPanel.TOP_ALIGNMENT);
		top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
		top.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel colors = new JPanel();
		colors.setOpaque(false);
		colors.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		colors.setAlignmentY(JPanel.TOP_ALIGNMENT);
		// The 3 by 3 grid fills row by row, so the creation order below places red, cyan and white
		// on the first row, green, magenta and black-plus-gray on the second, and blue, yellow and
		// black-only on the third.
		colors.setLayout(new GridLayout(3, 3, 5, 5));
		colors.setBorder(BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D(""))));

		redBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		cyanBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		whiteBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);

		greenBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		magentaBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		blackGrayBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);

		blueBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		yellowBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		blackOnlyBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), colors);
		
		JPanel hifiColors = new JPanel();
		hifiColors.setOpaque(false);
		hifiColors.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		hifiColors.setAlignmentY(JPanel.TOP_ALIGNMENT);
		// The four hifi boxes take the first four cells, orange, green and blue on the first row
		// and red on the second.
		hifiColors.setLayout(new GridLayout(2, 3, 5, 5));
		hifiColors.setBorder(BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D(""))));
		
		orangeHifiBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), hifiColors);
		greenHifiBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), hifiColors);
		blueHifiBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), hifiColors);
		redHifiBtn = createCheckBox(getString(AboutTab.A_B_C_D("")), hifiColors);
		
		// These two empty labels fill the last two cells of the second row.
		hifiColors.add(new JLabel());
		hifiColors.add(new JLabel());
		

		// The label is never added to the dialog; it only supplies the default label font and
		// foreground, so the disabled, non-editable text area reads like wrapped label text
		// instead of greyed-out text.
		JLabel label1 = new JLabel();
		JTextArea text1 = new JTextArea();
		text1.setFocusable(false);
		text1.setAlignmentY(JTextArea.TOP_ALIGNMENT);
		text1.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		text1.setFont(label1.getFont());
		text1.setOpaque(false);
		text1.setDisabledTextColor(label1.getForeground());
		text1.setEnabled(false);
		text1.setEditable(false);
		text1.setLineWrap(true);
		text1.setWrapStyleWord(true);
		text1.setText(getString(AboutTab.A_B_C_D("")));

		JLabel label2 = new JLabel();
		JTextArea text2 = new JTextArea();
		text2.setFocusable(false);
		text2.setAlignmentY(JTextArea.TOP_ALIGNMENT);
		text2.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		text2.setFont(label2.getFont());
		text2.setOpaque(false);
		text2.setDisabledTextColor(label2.getForeground());
		text2.setEnabled(false);
		text2.setEditable(false);
		text2.setLineWrap(true);
		text2.setWrapStyleWord(true);
		text2.setText(getString(AboutTab.A_B_C_D("")));

		top.add(colors);
		top.add(Box.createVerticalStrut(5));
		top.add(hifiColors);
		top.add(Box.createVerticalStrut(5));		
		top.add(text1);
		top.add(Box.createVerticalStrut(3));
		top.add(text2);
		top.add(Box.createVerticalStrut(5));

		buttons = new ButtonPanel(this,
			0,
			5, 5);
		buttons.setOpaque(false);
		buttons.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		buttons.setAlignmentY(JPanel.TOP_ALIGNMENT);
		buttons.addStandardButtons(true, true, false);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));

		add(top);
		add(Box.createHorizontalStrut(3));
		add(buttons);

		// The first pack gives each text area its wrapped preferred size; fixing that as its
		// minimum keeps the box layout from shrinking it on the second pack.
		pack();
		text1.setMinimumSize(text1.getPreferredSize());
		text2.setMinimumSize(text2.getPreferredSize());
		pack();

		if (owner != null) {
			// Places the dialog 5 pixels right of and below the owner's corner while keeping the
			// packed size; with a null owner the default location is kept.
			setBounds(owner.getX() + 5, owner.getY() + 5, getWidth(), getHeight());
		}

		this.hues = hues;
		// With null hues every box starts unselected.
		if (hues != null) {
			redBtn.setSelected(hues.red);
			greenBtn.setSelected(hues.green);	
			blueBtn.setSelected(hues.blue);
			cyanBtn.setSelected(hues.cyan);
			magentaBtn.setSelected(hues.magenta);
			yellowBtn.setSelected(hues.yellow);
			whiteBtn.setSelected(hues.white);
			blackGrayBtn.setSelected(hues.blackGray);
			blackOnlyBtn.setSelected(hues.blackOnly);
			orangeHifiBtn.setSelected(hues.hifiOrange);
			redHifiBtn.setSelected(hues.hifiRed);
			greenHifiBtn.setSelected(hues.hifiGreen);
			blueHifiBtn.setSelected(hues.hifiBlue);
		}

		// Blocks here until the dialog is hidden, since it is modal.
		setVisible(true);
	}

	// Public Methods ==============================================================================
	/**
	 * Handles button events using ActionListener convention.
	 * @param ae the event that occurred.
	 */
	public void actionPerformed(ActionEvent ae) {

		// Only events from the button panel are acted on; the ID tells OK from Cancel.
		if (ae.getSource() == buttons) {
			switch(ae.getID()) {
				// OK
				case 0:
					// A new PureHues is created only when none was passed; otherwise the caller's
					// object is changed in place, so the caller sees the new flags even without
					// calling getHues.
					if (hues == null) {
						hues = new PureHues();
					}
					hues.red = redBtn.isSelected();
					hues.cyan = cyanBtn.isSelected();
					hues.white = whiteBtn.isSelected();
					hues.green = greenBtn.isSelected();
					hues.magenta = magentaBtn.isSelected();
					hues.yellow = yellowBtn.isSelected();
					hues.white = whiteBtn.isSelected();
					hues.blackGray = blackGrayBtn.isSelected();
					hues.blue = blueBtn.isSelected();
					hues.yellow = yellowBtn.isSelected();
					hues.blackOnly = blackOnlyBtn.isSelected();
					hues.hifiOrange = orangeHifiBtn.isSelected();
					hues.hifiRed = redHifiBtn.isSelected();
					hues.hifiGreen = greenHifiBtn.isSelected();
					hues.hifiBlue = blueHifiBtn.isSelected();
					setVisible(false);
					break;
				// Cancel
				case 1:
					// Cancel leaves hues exactly as it was passed, including null.
					setVisible(false);
					break;
			}
		}
	}

	/**
	 * Returns the <code>PureHues</code> object that was configured in this
	 * dialog.
	 * @return The <code>PureHues</code>.
	 */
	public PureHues getHues() {
		// This is the object passed to the constructor, a new one made on OK, or null if null was
		// passed and the dialog was cancelled or closed.
		return hues;
	}

	/**
	 * Gets the string for the given key from the ResourceProvider.
	 * @return The localized string.
	 */
	private String getString(String key) {
		// Keys are resolved against getClass(), so a subclass would look them up under its own
		// class, not this one.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

} // end of class ICCPureHuesDialog

//~ End - ICCPureHuesDialog
///////////////////////////////////////////////////////////////////////////////
