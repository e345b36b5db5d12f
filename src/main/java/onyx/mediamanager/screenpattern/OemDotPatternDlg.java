/*
 * Modal dialog that lists the active printer's OEM dot pattern names in a combo box and records
 * the chosen one. On accept, it stores the selected name and the option string looked up by the
 * selected index in the shared OEMDotPattern. The caller checks okPressed and then reads the
 * result through getSelectedDotPattern. Automatic dispose is turned off, so accept and cancel each
 * close the dialog themselves.
 */
package onyx.mediamanager.screenpattern;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import onyx.core.printer.OEMDotPattern;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.printer.IPrinter;

public class OemDotPatternDlg extends BasicDialog implements BasicDialog.DialogListener {
    private JPanel mainPanel;
    private IPrinter printer;
    private OEMDotPattern oemDotPattern;
    private JComboBox dpList = null;
    private boolean okPressed = false;

    public OemDotPatternDlg(Component parent) {
	super(parent, true);
	initialize();
    }

    public OEMDotPattern getSelectedDotPattern() {
	return oemDotPattern;
    }

    private void initialize() {
	printer = MediaManagerApp.getActivePrinter();
	// The pattern object must exist before createOemPanel runs, because building the panel reads
	// the pattern names from it.
	oemDotPattern = new OEMDotPattern(printer);
	setAcceptVisible(true);
	setCancelVisible(true);
	setHelpVisible(false);
	setIconsOnButtons(false);
	setListener(this);
	// With automatic dispose off, the dialog closes only when accept or cancel calls dispose.
	setDisposeOnAction(false);
	mainPanel = new JPanel();
	mainPanel.setLayout(new StackedBorderLayout());
	mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	setView(mainPanel);
	JPanel oemPanel = createOemPanel();
	mainPanel.add(oemPanel, MainMenuButtonInfo.A_B_C_D(""));
	String dialogTitle = ResourceProvider.Factory.getInstance().getString(
		ScreenPatternDlg.class,
		MainMenuButtonInfo.A_B_C_D(""));
	setTitle(dialogTitle);
	// The final width is the largest of the current width, the panel's preferred width and the
	// title width plus 50, and never below 200. For example, a 120 px dialog, a 150 px panel and a
	// 180 px title give max(120,150)=150, then max(150,230)=230.
	Graphics g = getDialog().getGraphics();
	Rectangle2D r2d = g.getFontMetrics().getStringBounds(dialogTitle, g);
	Dimension d = getDialog().getSize();
	d.width = Math.max(d.width, oemPanel.getPreferredSize().width);
	d.width = Math.max(d.width, (int) r2d.getWidth() + 50);
	getDialog().setSize(new Dimension(Math.max(200, d.width), d.height));
    }

    /**
     * createOemPanel - This creates a panel that holds the list of OEM Dot
     * Patterns.
     * 
     * @return JPanel
     */
    private JPanel createOemPanel() {
	JPanel oemPanel = new JPanel();
	oemPanel.setLayout(new StackedBorderLayout());
	oemPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	List<String> olist = new ArrayList<String>();
	IPrinter printer = MediaManagerApp.getActivePrinter();
	olist.addAll(oemDotPattern.getDotPatternNames(printer));
	dpList = new JComboBox(olist.toArray());
	Dimension dpListSize = dpList.getPreferredSize();
	// The combo box is made 20 px wider than its computed preferred width.
	dpListSize.width += 20;
	dpList.setPreferredSize(dpListSize);
	// Accept is disabled when the printer reports no patterns or the name list is empty, so OK
	// cannot be pressed with nothing to choose.
	if (!oemDotPattern.hasDotPatterns(printer) || olist.size() == 0) {
	    super.enableAcceptButton(false);
	    oemDotPattern.finalize();
	}
	oemPanel.add(dpList);
	return oemPanel;
    }

    public boolean okPressed() {
	return okPressed;
    }

    /**
     * accept - Invoked when the OK button is pressed. It retrieves the actual
     * dot patterns for the selected option using the selections index and
     * caches them until being retrieved.
     */
    public void accept() {
	// get Option for Dot Pattern
	if (dpList != null && dpList.getItemCount() > 0) {
	    // The index is passed to getOption, so this assumes the combo order matches the order
	    // returned by getDotPatternNames.
	    int index = dpList.getSelectedIndex();
	    String oemName = dpList.getSelectedItem().toString();
	    oemDotPattern.setOemNameString(oemName);
	    IPrinter printer = MediaManagerApp.getActivePrinter();
	    String oemOption = oemDotPattern.getOption(printer, index);
	    oemDotPattern.setOemOptionString(oemOption);
	}
	// The flag is set before the dialog closes, so it is already true once the modal dialog
	// returns control to the caller.
	okPressed = true;
	dispose();
	oemDotPattern.clean();
    }

    /**
     * cancel - Invoked when the cancel button is clicked. Cleans up and closes
     * the dialog.
     */
    public void cancel() {
	okPressed = false;
	dispose();
	oemDotPattern.clean();
    }

    /**
     * The help button is hidden in initialize, so this handler only falls back to cancelling.
     */
    public void help() {
	cancel();
	return;
    }
}
