package onyx.core.controls.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;

/**
 * Chooses image files to open and the nest (tab) they are opened in.
 */
@LanguageResourceKey("core/controls/dialogs")
public class ImageFileBrowser extends BasicDialog
{
	private static final long serialVersionUID = 1L;

	private final ImageFileChooser chooser;
	private final JComboBox nestCombo;
	private boolean openPressed;

	/**
	 * @param directory the folder shown first; null for the last one used
	 * @param nests the names of the nests
	 * @param activeNest the nest chosen first
	 */
	public ImageFileBrowser(String directory, Collection<String> nests, String activeNest)
	{
		super(true);
		setTitle(getString(AboutTab.A_B_C_D("")));
		// A null directory uses the chooser's no-argument constructor.
		chooser = directory == null ? new ImageFileChooser() : new ImageFileChooser(directory);
		chooser.setMultiSelectionEnabled(true);
		chooser.addActionListener(new ActionListener()
		{
			// the file chooser's own open and cancel buttons close the dialog
			public void actionPerformed(ActionEvent e)
			{
				// Only APPROVE_SELECTION counts as open. Cancel and any other command leave
				// openPressed false.
				openPressed = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand());
				dispose();
			}
		});
		nestCombo = new JComboBox(nests.toArray());
		// A non-editable combo ignores a name that is not in the list, so the first nest stays
		// selected.
		if (activeNest != null)
			nestCombo.setSelectedItem(activeNest);

		JPanel nestPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nestPanel.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
		nestPanel.add(nestCombo);
		JPanel view = new JPanel(new BorderLayout());
		view.add(chooser, BorderLayout.CENTER);
		view.add(nestPanel, BorderLayout.SOUTH);
		setView(view);
		// The dialog's own buttons are hidden because the chooser's buttons close it.
		setAcceptVisible(false);
		setCancelVisible(false);
		setHelpVisible(false);
		pack();
	}

	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(ImageFileBrowser.class, key);
	}

	public boolean isOpenPressed()
	{
		return openPressed;
	}

	/**
	 * @return the name of the nest chosen
	 */
	public String getNest()
	{
		Object nest = nestCombo.getSelectedItem();
		// An empty nest list gives null.
		return nest == null ? null : nest.toString();
	}

	public List<File> getSelectedFiles()
	{
		// The result is a new list, so changing it does not touch the chooser.
		return new ArrayList<File>(Arrays.asList(chooser.getSelectedFiles()));
	}
}
