/*
 * Builds the application's about dialog: a scrolling, read-only text area filled with localized
 * text, a version label, a Java version label and a web link. The version comes from the main
 * attributes of a jar manifest when the jar file exists and can be read; otherwise a default is
 * used. Localized text is looked up through getString, and a window listener scrolls the text back
 * to the top when the dialog opens.
 */
package onyx.keyviewer;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import onyx.framework.controls.HyperlinkPane;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;

/**
 * Custom version of the default "about" dialog box
 * showing the about text and version information.
 */
@LanguageResourceKey("keyviewer")
public class KeyViewerAbout extends BasicDialog {

    /**
     * Kept as a field so the window listener can reset its scroll position after the dialog opens.
     */
    private JScrollPane scroller;

    /**
     * Creates the about window.
     * 
     * @param parent container for the window
     */
    public KeyViewerAbout(Component parent) {
	super(parent, true);
	this.setAcceptVisible(true);
	this.setTitle(KeyViewerAbout.getString(KeyDate.A_B_C_D("")));
	this.setDisposeOnAction(true);
	this.setResizable(false);

	this.setView(createUI());
	this.setWindowListener(new WindowAdapter() {
	    @Override
	    public void windowOpened(WindowEvent evt) {
		// Scrolls to the top when the window opens, so the text is shown from its start.
		KeyViewerAbout.this.scroller.getVerticalScrollBar().setValue(0);
	    }
	});
    }

    private JComponent createUI() {
	JPanel main = new JPanel();
	main.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	main.setLayout(new StackedBorderLayout(0, 3));

	// create about text
	JTextArea area = new JTextArea(10, 40);
	area.setLineWrap(true);
	area.setWrapStyleWord(true);
	area.setEditable(false);
	// Uses a label's font, so the text matches the other labels instead of the text area's default
	// font.
	area.setFont((new JLabel()).getFont());

	StringBuilder sb = new StringBuilder();
	sb.append(KeyViewerAbout.getString(KeyDate.A_B_C_D("")));
	sb.append(KeyDate.A_B_C_D(""));
	sb.append(KeyViewerAbout.getString(KeyDate.A_B_C_D("")));
	sb.append(KeyDate.A_B_C_D(""));
	sb.append(KeyViewerAbout.getString(KeyDate.A_B_C_D("")));
	sb.append(KeyDate.A_B_C_D(""));
	sb.append(KeyViewerAbout.getString(KeyDate.A_B_C_D("")));
	area.setText(sb.toString());
	scroller = new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	// add the scroller
	main.add(scroller, KeyDate.A_B_C_D(""));

	// read the version from the jar manifest
	File f = new File(KeyDate.A_B_C_D("") + File.separator + KeyDate.A_B_C_D(""));
	String versionString = null;
	// Both the directory and the jar inside it must exist; if either is missing, versionString
	// stays null and the default is used.
	if (f.exists()) {
	    f = new File(f, KeyDate.A_B_C_D(""));
	    if (f.exists()) {
		try {
		    JarFile jarFile = new JarFile(f);
		    Manifest manifest = jarFile.getManifest();
		    Attributes attributes = manifest.getMainAttributes();
		    // An IOException while reading the jar is ignored and leaves versionString null, so
		    // the default below applies.
		    versionString = attributes.getValue(KeyDate.A_B_C_D(""));
		} catch (IOException ex) {
		    // ignore
		}
	    }
	}

	if (versionString == null) {
	    // default
	    versionString = KeyDate.A_B_C_D("");
	}
	// Puts a localized prefix in front of the version, whether it was read from the manifest or is
	// the default.
	versionString = KeyViewerAbout.getString(KeyDate.A_B_C_D("")) + KeyDate.A_B_C_D("") + versionString;

	// add the version label
	main.add(new JLabel(versionString), KeyDate.A_B_C_D(""));

	// add the java version label
	main.add(new JLabel(KeyDate.A_B_C_D("") + System.getProperty(KeyDate.A_B_C_D(""))), KeyDate.A_B_C_D(""));

	// add web link
	try {
	    // If the link cannot be created, a warning is logged and the dialog is still shown without
	    // it.
	    main.add(new HyperlinkPane(KeyDate.A_B_C_D(""), KeyDate.A_B_C_D("")));
	} catch (IOException e) {
	    ErrorLog.getInstance().logWarning(KeyDate.A_B_C_D(""));
	    e.printStackTrace();
	}
	return main;
    }

    /**
     * Looks up a localized string by key, using KeyViewerUtil as the resource owner rather than
     * this class.
     */
    private static String getString(String key) {
	return Factory.getInstance().getString(KeyViewerUtil.class, key);
    }

}
