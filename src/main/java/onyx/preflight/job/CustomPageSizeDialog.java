package onyx.preflight.job;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.ui.BasicDialog;
import onyx.preflight.PreflightApp$1;
import onyx.printer.PageSize;
import onyx.printer.PageType;

/**
 * Asks for the name, width and height of a new custom page size. The caller shows the dialog and
 * then reads {@link #okPressed()} and {@link #getPageSize()}.
 */
@LanguageResourceKey("preflight/job")
public class CustomPageSizeDialog extends BasicDialog implements BasicDialog.DialogListener
{
	/**
	 * The name field starts with the default custom name.
	 */
	private final JTextField nameField = new JTextField(CustomPageSizeManager.CUSTOM_NAME, 20);
	private final InchEdit widthEdit = new InchEdit();
	private final InchEdit heightEdit = new InchEdit();
	/**
	 * Stays false unless accept ran, so a cancelled or closed dialog reads as not confirmed.
	 */
	private boolean okPressed = false;

	public CustomPageSizeDialog(JComponent flyout)
	{
		super(flyout, true);

		// The grid is filled row by row, so each label must be added just before its field: name,
		// then width, then height.
		JPanel panel = new JPanel(new GridLayout(3, 2, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel(JobManager.getString(PreflightApp$1.A_B_C_D(""))));
		panel.add(nameField);
		panel.add(new JLabel(JobManager.getString(PreflightApp$1.A_B_C_D(""))));
		panel.add(widthEdit);
		panel.add(new JLabel(JobManager.getString(PreflightApp$1.A_B_C_D(""))));
		panel.add(heightEdit);

		setView(panel);
		setAcceptVisible(true);
		setCancelVisible(true);
		setListener(this);
		pack();
		// The dialog is placed over the flyout it was opened from.
		setLocationRelativeTo(flyout);
	}

	public boolean okPressed()
	{
		return okPressed;
	}

	/**
	 * The entered page size: a custom sheet of the entered width and height, with no ink
	 * boundaries.
	 */
	public PageSize getPageSize()
	{
		// the edits give hundredths of a millimetre
		return new PageSize(nameField.getText().trim(), widthEdit.getmmValue() / 100 + PreflightApp$1.A_B_C_D(""), heightEdit.getmmValue() / 100 + PreflightApp$1.A_B_C_D(""), -1,
				PageType.SHEET, PageSize.PageAccess.CUSTOM, null, null, null, null);
	}

	public void accept()
	{
		okPressed = true;
	}

	public void cancel()
	{
		okPressed = false;
	}

	public void help()
	{
	}
}
