/*
 * Builds the dialog shown when registration cannot be done online. It reports the error code, a
 * support URL and phone text, the formatted product serial and the license key serial, and offers
 * a printable registration form. init fills the fields and lays out the UI, and actionPerformed
 * either closes the dialog or calls showPrintableRegistration. That method picks a language code
 * from the default locale and finds a registration template in a user data directory. It copies
 * the template to an output file, writing the key serial and the grouped serial number into marked
 * lines, and opens the result with BrowserControl.
 */
package onyx.security.registration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import onyx.framework.controls.ButtonPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.Customizer;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.ProviderFactory;

/**
 *
 * Unable to Register Online Dialog.
 *
 */
@SuppressWarnings("serial")
public class RegOfflineDialog extends BasicDialog implements ActionListener {
    /**
     * Panel holding the standard buttons; actionPerformed compares each event source with it and
     * with printableRegButton.
     */
    private ButtonPanel buttons;
    private JButton printableRegButton;
    /**
     * Raw serial as passed in; showPrintableRegistration cuts it into six 4-character groups, so
     * there it must hold at least 24 characters.
     */
    private String serialNumber;
    /**
     * License serial from the provider, later written into the printable form; it stays null when
     * the provider throws SecurityException, and is set from A_B_C_D when a NullPointerException
     * is caught.
     */
    private String keySerial;
    /**
     * Cleared when the license serial cannot be read; showDialog then passes false as the modal
     * flag.
     */
    private boolean shouldShow = true;
    private final static String REG_FILE_BASE_NAME = "";

    /**
     * Both constructors open a modal BasicDialog on the given parent and differ only in the parent
     * type; all setup happens in init.
     */
    public RegOfflineDialog(Component parent, String serial, int errCode) {
        super(parent, true);
        init(serial, errCode);
    }

    public RegOfflineDialog(JDialog parent, String serial, int errCode) {
		super(parent, true);
		init(serial, errCode);
	}

	/**
	 * Stores the serial and reads the key serial. It then builds a StackedBorderLayout panel
	 * holding the error text, the URL text, a serial grid and the buttons, and installs it with
	 * setView. serial must not be null, and must be empty or at least 24 characters long for the
	 * grouping loop.
	 */
	private void init(String serial, int errCode) {
        serialNumber = serial;

        // Get the serial number for the software key.
        try {
            keySerial = ProviderFactory.getProvider().getLicenseSerial();
        } catch (onyx.framework.jni.exceptions.SecurityException se) {
            shouldShow = false;
        }
        catch (NullPointerException e)
        {
        	// A NullPointerException from the provider chain falls back to a fixed value instead
        	// of hiding the dialog.
        	keySerial = SoftwareKeyFeatures.A_B_C_D("");
        }

        // Initialize the UI
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new StackedBorderLayout(0, 10));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The localized template receives errCode through String.format, so the template text
        // decides where the number appears.
        String message = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")),
                errCode);

        // A read-only, non-opaque, borderless JTextArea lets the long message wrap at word
        // boundaries while looking like a label.
        JTextArea longLabel = new JTextArea();
        longLabel.setText(message);
        longLabel.setWrapStyleWord(true);
        longLabel.setLineWrap(true);
        longLabel.setOpaque(false);
        longLabel.setBorder(null);
        longLabel.setEditable(false);
        mainPanel.add(longLabel, SoftwareKeyFeatures.A_B_C_D(""));

        // Get the URL
        URL url = Customizer.getInstance().getURL(SoftwareKeyFeatures.A_B_C_D(""));
        // When Customizer gives no URL the fixed fallback is parsed; if that also fails, url stays
        // null and a fixed text is shown in its place.
        if (url == null) {
        	try
        	{
        		url = new URL(SoftwareKeyFeatures.A_B_C_D(""));
        	}
        	catch(MalformedURLException e)
        	{
        		// Leave the URL unset
        	}
        }

        // Get the Tech support number
        String customerSupport = Customizer.getInstance().getString(SoftwareKeyFeatures.A_B_C_D(""));
        // Same pattern for the support number: the Customizer value wins, otherwise a fixed string
        // is used.
        if (customerSupport == null) {
        	customerSupport = SoftwareKeyFeatures.A_B_C_D("");
        }

        // Add the URL to the message
        message = String.format(
                getString(SoftwareKeyFeatures.A_B_C_D("")),
                url == null ? SoftwareKeyFeatures.A_B_C_D("") : url.toString(), customerSupport);
        JTextArea urlLabel = new JTextArea();
        urlLabel.setText(message);
        urlLabel.setWrapStyleWord(true);
        urlLabel.setLineWrap(true);
        urlLabel.setOpaque(false);
        urlLabel.setBorder(null);
        urlLabel.setEditable(false);
        mainPanel.add(urlLabel, SoftwareKeyFeatures.A_B_C_D(""));

        // Add serial numbers
        JPanel serialPanel = new JPanel();
        serialPanel.setLayout(new SpringLayout());
        serialPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10,
                0));

        serialPanel.add(new JLabel(getString(SoftwareKeyFeatures.A_B_C_D(""))));
        String serialNumString = SoftwareKeyFeatures.A_B_C_D("");
        // An empty serial shows a localized text instead of grouped digits.
        if (serial.length() == 0) {
            serialNumString = getString(SoftwareKeyFeatures.A_B_C_D(""));
        }
        else {
            // Appends six 4-character groups to the A_B_C_D value from the line above, with a
            // separator after each group but the last. For a 24-character serial the groups are
            // characters 0-3, 4-7 and so on up to 20-23, with five separators between them.
            for (int i = 0; i < 6; i++) {
                serialNumString += serial.substring(i * 4, (i * 4) + 4);
                if (i < 5) {
                    serialNumString += SoftwareKeyFeatures.A_B_C_D("");
                }
            }
        }
        // A borderless read-only JTextField is used so the user can still select and copy the
        // serial.
        JTextField serialNumFld = new JTextField(serialNumString);
        serialNumFld.setOpaque(false);
        serialNumFld.setBorder(null);
        serialNumFld.setEditable(false);
        serialPanel.add(serialNumFld);
        // The empty labels fill the third column of each row, so the six components match the
        // 2-by-3 compact grid below.
        serialPanel.add(new JLabel());
        serialPanel.add(new JLabel(getString(SoftwareKeyFeatures.A_B_C_D(""))));
        JTextField keySerialFld = new JTextField(keySerial);
        keySerialFld.setOpaque(false);
        keySerialFld.setBorder(null);
        keySerialFld.setEditable(false);
        serialPanel.add(keySerialFld);
        serialPanel.add(new JLabel());

        //Lay out the panel.
        SpringUtilities.makeCompactGrid(serialPanel, 2, 3, // rows, cols
                0, 0, // initial x, y
                2, 2);       // x pad, y pad
        mainPanel.add(serialPanel, SoftwareKeyFeatures.A_B_C_D(""));

        printableRegButton
                = new JButton(getString(SoftwareKeyFeatures.A_B_C_D("")));

        // Create the button panel and add it to the main panel.
        JPanel buttonView = new JPanel();
        buttonView.setLayout(new BoxLayout(buttonView, BoxLayout.Y_AXIS));
        buttons = new ButtonPanel(this, 1, 10, 5);
        buttons.addStandardButtons(true, false, false);
        buttons.addButton(printableRegButton);
        buttonView.add(buttons);
        mainPanel.add(buttonView, SoftwareKeyFeatures.A_B_C_D(""));

        // The 480 by 220 size is set after the view is installed, and the window stays resizable.
        setView(mainPanel);
        setSize(new Dimension(480, 220));
        setResizable(true);
        this.setTitle(getString(SoftwareKeyFeatures.A_B_C_D("")));
    }

    /**
     * Looks the key up through RegistrationApp.getString, which reads it from the ResourceProvider
     * under the RegistrationApp class.
     */
    private String getString(String key) {
        return RegistrationApp.getString(key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // IDs 0 and 1 from the button panel both close the dialog; any other ID is ignored.
        if (e.getSource() == buttons) {
            switch (e.getID()) {
                case 0:
                    dispose();
                    break;
                case 1:
                    dispose();
                    break;
                default:
                    break;
            }
        }
        else if (e.getSource() == printableRegButton) {
            showPrintableRegistration();
        }
    }

    @Override
    public void showDialog(boolean modal) {
        // The dialog is shown modally only when the caller asks for it and the key serial was
        // read.
        super.showDialog(shouldShow && modal);
    }

    /**
     * Show the printable registration form to the user
     */
    public void showPrintableRegistration() {
        SoftwareKeyFeatures.A_B_C_D("");
        SoftwareKeyFeatures.A_B_C_D("");
        SoftwareKeyFeatures.A_B_C_D("");
        SoftwareKeyFeatures.A_B_C_D("");
        OnyxApp.getProperty(SoftwareKeyFeatures.A_B_C_D(""));
        SoftwareKeyFeatures.A_B_C_D("");

        File outputFile;

        int pos;
        // Computed first because it becomes the suffix of both the language-specific template name
        // and the output file name.
        String languageCode3 = getOnyxLanguage3Letter();
        String userDataDirString = OnyxApp.getProperty(SoftwareKeyFeatures.A_B_C_D(""));
        File userDataDir = null;
        File regFile = null;
        if (userDataDirString != null) {
            userDataDir = new File(userDataDirString, SoftwareKeyFeatures.A_B_C_D(""));
        }
        else {
            // Without the property, the directory comes from an environment variable, or from a
            // fixed value when reading it is denied. A null from getenv leaves only the child
            // name, which File then resolves against the working directory.
            try {
                userDataDirString = System.getenv(SoftwareKeyFeatures.A_B_C_D(""));
            }
            catch (SecurityException se) {
                userDataDirString = SoftwareKeyFeatures.A_B_C_D("");
            }
        }
        // All later paths are built from this directory; if it is missing, the method ends without
        // any message.
        userDataDir = new File(userDataDirString, SoftwareKeyFeatures.A_B_C_D(""));
        if (!userDataDir.exists()) {
            return;
        }
        String fileBaseName;
        // Any exception from Customizer, not only a null result, falls back to the fixed base
        // name.
        try {
            fileBaseName = Customizer.getInstance().getString(SoftwareKeyFeatures.A_B_C_D(""));
            if (fileBaseName == null) {
            	fileBaseName = SoftwareKeyFeatures.A_B_C_D("");
            }
        }
        catch (Exception e) {
            fileBaseName = SoftwareKeyFeatures.A_B_C_D("");
        }

        // With base name B, separator S and language code L this is B+S+L; the template name adds
        // one suffix to it and the output name adds two.
        String registrationFileBase = fileBaseName +
                SoftwareKeyFeatures.A_B_C_D("") +
                languageCode3;
        regFile = new File(userDataDir.getAbsolutePath(),
                registrationFileBase + SoftwareKeyFeatures.A_B_C_D(""));
        // Up to three templates are tried in order: the language-specific one, a name made from
        // fileBaseName and three fixed parts, then a single fixed name. If none exists, an error
        // MessageDialog is shown and nothing is opened.
        if (!regFile.exists()) {
            // Build a default registration file path
            regFile = new File(userDataDir.getAbsolutePath(), fileBaseName +
                    SoftwareKeyFeatures.A_B_C_D("") +
                    SoftwareKeyFeatures.A_B_C_D("") +
                    SoftwareKeyFeatures.A_B_C_D(""));
            if (!regFile.exists()) {
                regFile = new File(userDataDir.getAbsolutePath(),
                        SoftwareKeyFeatures.A_B_C_D(""));
                if (!regFile.exists()) {
                    MessageDialog md = new MessageDialog(
                            getString(SoftwareKeyFeatures.A_B_C_D("")),
                            SoftwareKeyFeatures.A_B_C_D(""),
                            0);
                    md.showDialog(true);
                    return;
                }
            }
        }

        BufferedReader reader = null;
        BufferedWriter writer = null;
        String line;
        String resultLine;
        String varName;
        int varEndPos;
        try {
            // The output is written beside the template, and FileWriter replaces any earlier
            // output of the same name.
            outputFile = new File(userDataDir.getAbsolutePath(),
                    registrationFileBase + SoftwareKeyFeatures.A_B_C_D("") +
                    SoftwareKeyFeatures.A_B_C_D(""));
            reader = new BufferedReader(
                    new FileReader(regFile.getAbsolutePath()));
            writer = new BufferedWriter(
                    new FileWriter(outputFile.getAbsolutePath()));
            line = reader.readLine();
            // Ordinary lines are copied through. A marker line is not copied: the text between its
            // prefix and the first delimiter names the variable, and the line after it is the one
            // rewritten.
            while (line != null) {
                // A marker line names a variable to substitute into the next line
                if (line.startsWith(SoftwareKeyFeatures.A_B_C_D(""))) {
                    pos = line.indexOf(SoftwareKeyFeatures.A_B_C_D(""));
                    varName = line.substring(SoftwareKeyFeatures.A_B_C_D("").length(), pos);
                    line = reader.readLine();
                    pos = line.indexOf(SoftwareKeyFeatures.A_B_C_D(""));
                    // A target line without the placeholder is copied as is, and the loop
                    // continues with the line after it.
                    if (pos == -1) {
                        writer.write(line);
                        line = reader.readLine();
                        continue;
                    }
                    // The text up to and including the first placeholder is kept, so the value
                    // goes after the placeholder rather than replacing it. For the key-serial
                    // variable, a line P+T+R becomes P+T+keySerial+R.
                    resultLine = line.substring(0, pos + SoftwareKeyFeatures.A_B_C_D("").length());
                    if (varName.equals(SoftwareKeyFeatures.A_B_C_D(""))) {
                        resultLine += keySerial;
                        resultLine += line.substring(pos + SoftwareKeyFeatures.A_B_C_D("").length());
                    }
                    else if (varName.equals(SoftwareKeyFeatures.A_B_C_D(""))) {
                        // The serial variable expects six placeholders on the line. Each pass
                        // appends one 4-character group, then the text after the current
                        // placeholder through the end of the next one, or the rest of the line
                        // after the last. With placeholders T1 to T6 and gaps M1 to M5, the line P
                        // T1 M1 T2 … T6 R becomes P T1 g1 M1 T2 g2 … T6 g6 R.
                        for (int i = 0; i < 6; i++) {
                            resultLine += serialNumber.substring(i * 4, (i * 4) + 4);
                            varEndPos = pos;
                            pos = line.indexOf(SoftwareKeyFeatures.A_B_C_D(""), pos + 1);
                            varEndPos += SoftwareKeyFeatures.A_B_C_D("").length();
                            if (pos != -1) {
                                resultLine += line.substring(varEndPos,
                                    pos + SoftwareKeyFeatures.A_B_C_D("").length());
                            }
                            else {
                                resultLine += line.substring(varEndPos);
                            }
                        }
                    }
                    else {
                        // Unknown variable
                        resultLine = line;
                    }
                    writer.write(resultLine);
                }
                else {
                    writer.write(line);
                }
                // Read the next line
                line = reader.readLine();
            }
            reader.close();
            writer.close();
        }
        catch (IOException ioEx) {
            // Open the original registration file instead
            outputFile = regFile;
        }
        // Opens either the filled copy or, after an I/O failure, the unfilled template.
        BrowserControl.displayFile(outputFile);
    }

    /**
     * Maps the default locale to one of seventeen three-letter codes held in two index-aligned
     * arrays. The code at index i belongs to onyxLocales[i], so both arrays must keep the same
     * order and length.
     */
    private String getOnyxLanguage3Letter() {
        String[] onyxLanguageCodes = {
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D(""),
                SoftwareKeyFeatures.A_B_C_D("")
        };

        Locale[] onyxLocales = {
                Locale.ENGLISH,
                Locale.GERMAN,
                Locale.FRENCH,
                Locale.ITALIAN,
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                Locale.JAPANESE,
                Locale.TRADITIONAL_CHINESE,
                Locale.SIMPLIFIED_CHINESE,
                Locale.KOREAN,
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D("")),
                new Locale(SoftwareKeyFeatures.A_B_C_D(""))
            };

        Locale locale = Locale.getDefault();
        int opsCode = 0;
        try {
            String localeLang = locale.getLanguage();
            String localeCountry = locale.getCountry();
            // Treat this country as the simplified Chinese one
            if (localeCountry.equals(SoftwareKeyFeatures.A_B_C_D(""))) {
                // A default country equal to the A_B_C_D value is replaced by the country of
                // Locale.SIMPLIFIED_CHINESE before matching.
                Locale simplifiedChinese = Locale.SIMPLIFIED_CHINESE;
                localeCountry = simplifiedChinese.getCountry();
            }
            // The first entry wins whose language matches and whose country either equals the
            // A_B_C_D value or equals the possibly remapped default country, so order matters. For
            // zh_CN, the zh_TW entry at index 9 fails the country test unless its country equals
            // that value, and index 10 matches. Without any match, opsCode stays 0 and the first
            // code is returned.
            for (int i = 0; i < onyxLocales.length; i++) {
                // At a minimum, the language must match
                if (localeLang.equals(onyxLocales[i].getLanguage())) {
                    if ((onyxLocales[i].getCountry().equals(SoftwareKeyFeatures.A_B_C_D("")
                            )) || localeCountry.equals(onyxLocales[i].getCountry())) {
                        opsCode = i;
                        break;
                    }
                }
            }
        }
        catch (MissingResourceException mre) {
            // Just use English in case of resource error
            opsCode = 0;
        }
        return onyxLanguageCodes[opsCode];
    }
}
