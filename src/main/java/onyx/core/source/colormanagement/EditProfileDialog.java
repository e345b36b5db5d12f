/*
 * Builds a modal dialog from one CCXData setting and shows it at the end of the constructor. Each
 * profile kind gets a combo box, seeded with the no-profile entry and the current profile, and a
 * browse button that adds and selects a profile read from a chosen file. Images and vectors each
 * get an intent combo and a black point compensation box, followed by two boxes for embedded
 * profiles and intents. Nothing reaches the CCXData until accept copies every control back into it
 * and sets saved. Cancel only disposes, so saved() and getCCXData() are read once the dialog has
 * closed.
 */
package onyx.core.source.colormanagement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;

/**
 * Edits a custom colour management setting: the ICC profile of each kind of input (CMYK and RGB images
 * and vectors, custom images), the rendering intents and black point compensation of images and
 * vectors, and whether embedded profiles and intents are used. It is shown, modal, when made.
 */
@LanguageResourceKey("core/sourcetool/colormanagment")
public class EditProfileDialog extends BasicDialog implements BasicDialog.DialogListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The index into this array is also the index into profileCombos, which accept relies on to
	 * write each combo back to its profile kind.
	 */
	private static final int[] PROFILES = { CCXData.CMYK_IMAGE_PROFILE, CCXData.CMYK_VECTOR_PROFILE, CCXData.RGB_IMAGE_PROFILE,
		CCXData.RGB_VECTOR_PROFILE, CCXData.CUSTOM_IMAGE_PROFILE };
	/**
	 * The intent combos hold these strings, and accept stores the selected one as a String.
	 */
	private static final String[] INTENTS = { CCXData.PERCEPTUAL_INTENT, CCXData.RELATIVE_COLORIMETRIC_INTENT,
		CCXData.ABSOLUTE_COLORIMETRIC_INTENT, CCXData.SATURATION_INTENT, CCXData.POSTERCOLOR_INTENT };

	private final CCXData data;
	/**
	 * Set only in accept, so it stays false after cancel or closing.
	 */
	private boolean saved;
	private final JComboBox[] profileCombos = new JComboBox[PROFILES.length];
	/**
	 * Index 0 is the image intent and index 1 the vector intent, matching the kinds arrays in the
	 * constructor and in accept; bpcBoxes uses the same order.
	 */
	private final JComboBox[] intentCombos = new JComboBox[2];
	private final JCheckBox[] bpcBoxes = new JCheckBox[2];
	private final JCheckBox embeddedProfile;
	private final JCheckBox embeddedIntents;

	/**
	 * @param location where the dialog is shown, on the screen
	 * @param data the setting edited; changed on OK
	 */
	public EditProfileDialog(Point location, CCXData data)
	{
		super(true);
		this.data = data;
		setTitle(getString(AboutTab.A_B_C_D("")));

		JPanel profiles = new JPanel(new GridLayout(0, 3, 4, 4));
		profiles.setBorder(BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D(""))));
		for (int i = 0; i < PROFILES.length; i++)
		{
			final JComboBox combo = new JComboBox();
			// The no-profile entry always comes first, so any profile can be cleared.
			combo.addItem(ICCProfile.NoProfile);
			ICCProfile current = data.getProfile(PROFILES[i]);
			// Only a real profile is added as a second entry; a null current selects the
			// no-profile entry.
			if (current != null && !current.isNoProfile())
				combo.addItem(current);
			combo.setSelectedItem(current == null ? ICCProfile.NoProfile : current);
			profileCombos[i] = combo;
			JButton browse = new JButton("...");
			// Each approved file appends one more item and selects it, so choosing the same file
			// twice lists it twice.
			browse.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser chooser = new JFileChooser();
					if (chooser.showOpenDialog(EditProfileDialog.this) == JFileChooser.APPROVE_OPTION)
					{
						File f = chooser.getSelectedFile();
						ICCProfile p = new ICCProfile(f.getPath(), false, new PureHues());
						combo.addItem(p);
						combo.setSelectedItem(p);
					}
				}
			});
			profiles.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			profiles.add(combo);
			profiles.add(browse);
		}

		JPanel intents = new JPanel(new GridLayout(0, 3, 4, 4));
		intents.setBorder(BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D(""))));
		int[] kinds = { CCXData.IMAGE_INTENT, CCXData.VECTOR_INTENT };
		for (int i = 0; i < 2; i++)
		{
			// A non-editable combo ignores setSelectedItem for a value not among INTENTS, so an
			// unknown stored intent leaves the first entry selected.
			intentCombos[i] = new JComboBox(INTENTS);
			intentCombos[i].setSelectedItem(data.getIntent(kinds[i]));
			bpcBoxes[i] = new JCheckBox(getString(AboutTab.A_B_C_D("")), data.getBPC(kinds[i]));
			intents.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			intents.add(intentCombos[i]);
			intents.add(bpcBoxes[i]);
		}

		embeddedProfile = new JCheckBox(getString(AboutTab.A_B_C_D("")), data.usesEmbeddedProfile());
		embeddedIntents = new JCheckBox(getString(AboutTab.A_B_C_D("")), data.usesEmbeddedRenderIntents());
		JPanel embedded = new JPanel(new GridLayout(0, 1));
		embedded.add(embeddedProfile);
		embedded.add(embeddedIntents);

		JPanel view = new JPanel(new BorderLayout(5, 5));
		view.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		view.add(profiles, BorderLayout.NORTH);
		view.add(intents, BorderLayout.CENTER);
		view.add(embedded, BorderLayout.SOUTH);
		setView(view);
		setAcceptVisible(true);
		setCancelVisible(true);
		setHelpVisible(false);
		setListener(this);
		pack();
		// With a null location the dialog keeps the position it had after pack.
		if (location != null)
			setLocation(location);
		// Called last, after the view, buttons, listener, size and position are set up.
		showDialog(true);
	}

	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(EditProfileDialog.class, key);
	}

	/**
	 * @return true if OK was pressed
	 */
	public boolean saved()
	{
		return saved;
	}

	/**
	 * @return the setting, with the changes if OK was pressed
	 */
	public CCXData getCCXData()
	{
		return data;
	}

	/**
	 * Writes every control back into the same CCXData object the dialog was given, so the caller's
	 * object changes too.
	 */
	public void accept()
	{
		for (int i = 0; i < PROFILES.length; i++)
			data.setProfile(PROFILES[i], (ICCProfile) profileCombos[i].getSelectedItem());
		int[] kinds = { CCXData.IMAGE_INTENT, CCXData.VECTOR_INTENT };
		for (int i = 0; i < 2; i++)
		{
			data.setIntent(kinds[i], (String) intentCombos[i].getSelectedItem());
			data.setBPC(kinds[i], bpcBoxes[i].isSelected());
		}
		data.useEmbeddedProfile(embeddedProfile.isSelected());
		data.useEmbeddedRenderIntents(embeddedIntents.isSelected());
		saved = true;
		// Disposed only after saved is set, so saved() reads true once the dialog has closed.
		dispose();
	}

	/**
	 * The CCXData keeps its values and saved stays false.
	 */
	public void cancel()
	{
		dispose();
	}

	/**
	 * The help button is hidden in the constructor.
	 */
	public void help()
	{
	}
}
