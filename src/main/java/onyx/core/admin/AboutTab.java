/*
 * Builds a fixed About panel for the admin dialog and exposes it through the AdminTab contract.
 * The constructor picks one of three header views: a large image when the customizer names a
 * supported text file, else the plain image, else HTML text in a 300 by 300 scroll pane. Under the
 * header it adds a product name with the application version and one system property value. The
 * panel is built once and never changes, so save reports no change and the other lifecycle methods
 * do nothing. The static decode helper turns the string literals used by this class and by
 * AdminDialog into keys and names.
 */
package onyx.core.admin;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.FileType;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/admin")
public class AboutTab implements AdminTab
{
	/**
	 * Built once in the constructor and handed out unchanged by getUI.
	 */
	protected JPanel mainPanel;

	public AboutTab()
	{
		// Runs before mainPanel exists, so an override of load must not touch the panel.
		load();

		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Fetched before the branch but only used when the text file name is missing or
		// unsupported.
		ImageIcon image = Customizer.getInstance().getImage(decode(""));
		String textKey = decode("");
		String text = Customizer.getInstance().getTextFileName(textKey);

		if (text != null && FileType.isSupported(text))
		{
			// The true argument asks the customizer for a different variant of the image than the
			// one fetched above.
			ImageIcon largeImage = Customizer.getInstance().getImage(decode(""), true);
			mainPanel.add(new JLabel(largeImage), decode(""));
		}
		else
		{
			if (image != null)
			{
				mainPanel.add(new JLabel(image), decode(""));
			}
			else
			{
				JEditorPane editor = new JEditorPane();
				editor.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				editor.setEditorKit(new HTMLEditorKit());
				// Reuses textKey, so the HTML comes from the same key whose file name was null or
				// unsupported above.
				editor.setText(Customizer.getInstance().getTextFromFile(textKey));
				editor.setEditable(false);

				// The same 300 by 300 size bounds the scroll pane and sets the whole panel's
				// preferred size.
				Dimension dimension = new Dimension(300, 300);

				JScrollPane scrollPane = new JScrollPane(editor);
				// Keeps the view at the top of the text after it is loaded.
				scrollPane.getVerticalScrollBar().setValue(0);
				scrollPane.setSize(dimension);

				mainPanel.setPreferredSize(dimension);
				mainPanel.add(scrollPane, decode(""));
			}
		}

		mainPanel.add(Box.createVerticalStrut(3));

		String productName = getString(decode(""));

		// Joins the localized product name and the application version with one space.
		mainPanel.add(new JLabel(productName + ' ' + OnyxApp.getVersionNumber()));
		// String concatenation turns a missing system property into the text null, not an error.
		mainPanel.add(new JLabel(decode("") + System.getProperty(decode(""))));
	}

	private String getString(String key)
	{
		// Looks up AboutTab.class rather than getClass(), so a subclass still reads this class's
		// resource bundle.
		return ResourceProvider.Factory.getInstance().getString(AboutTab.class, key);
	}

	@Override
	public String getName()
	{
		return getString(decode(""));
	}

	@Override
	public ImageIcon getImageIcon()
	{
		// Resolves the icon against the runtime class, unlike getString above.
		return ImageUtil.createImageIcon(getClass(), decode(""));
	}

	@Override
	public JComponent getUI()
	{
		return mainPanel;
	}

	@Override
	public TabState save()
	{
		// Both flags are false, so this tab never asks AdminDialog.accept for a restart message or
		// a settings change event.
		return (new TabState(false, false));
	}

	@Override
	public void load()
	{
	}

	@Override
	public void revert()
	{
	}

	@Override
	public void reload()
	{
	}

	@Override
	public void updateUnitsAndPrecision(boolean unitType, int precision)
	{
	}

	/**
	 * Copies the characters, then for each index i subtracts one from the char and XORs the result
	 * with i, with temp1 counting up from zero. Index 0 is only shifted down by one. The char cast
	 * wraps, so a zero char becomes 0xFFFF before the XOR.
	 */
	public static String decode(String str)
	{
		char[] a = new char[str.length()];
		str.getChars(0, str.length(), a, 0);

		char temp1 = 0;
		char temp2 = 0;

		for (int i = 0; i < a.length; i++)
		{
			temp2 = (char) (a[i] - 1);
			a[i] = (char) (temp2 ^ temp1);
			temp1++;
		}

		return (new String(a));
	}

    public static String A_B_C_D(String s) {
	return s;
    }
}
