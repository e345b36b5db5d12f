/*
 * Builds a read-only dialog that lists the ICC color profile properties of one device as label and
 * value pairs in a two-column grid. The constructor sets up the dialog buttons and registers
 * itself as the listener. It then reads every value from an ICCProperties object built from the
 * device and adds each row as a right-aligned name label followed by its value label. Last, it
 * packs the rows with SpringUtilities. Accept and cancel both close the dialog by disposing it,
 * and help does nothing.
 */
package onyx.mediamanager.controls;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.ICCProperties;
import onyx.printer.IModeData;

/**
 * This class is used to display icc color profile property information in a dialog. The tags and
 * properties are gathered from the class ICCProperties
 * 
 *
 */
@SuppressWarnings("serial")
@LanguageResourceKey("mediamanager/controls")
public class ICCPropertiesDialog extends BasicDialog implements BasicDialog.DialogListener
{
    /**
     * Constructor to create a dialog containing the properties of the selected device
     * @param parent the parent of this dialog
     * @param isModal True if set as a modal dialog
     * @param device Device to display properties for
     */
    public ICCPropertiesDialog(Component parent, boolean isModal, IModeData device)
    {
        // The dialog's button and close behaviour is set before any content is built, and the
        // finished panel is installed last through setView.
        super(parent, isModal);

        setAcceptVisible(true);
        setCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setDefaultButton(0);
        setDisposeOnAction(true);
        setIconsOnButtons(false);
        setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        setListener(this);

        ICCProperties properties = new ICCProperties(device);

        // Must match the number of label pairs added below, ten here, because makeCompactGrid lays
        // the panel out as numProperties rows of two cells.
        int numProperties = 10;
        int size = properties.getProfileSize();
        String cmmString = properties.getPreferredCMM();
        String version = properties.getVersion();
        JLabel label = null;

        // SpringLayout has no default placement, so components are added strictly in row order, a
        // name label then its value, for makeCompactGrid to arrange.
        JPanel panel = new JPanel(new SpringLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));

        label = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(device.getName());
        panel.add(label);

        // Tag indices are picked out of sequence, so the on-screen row order follows the order of
        // these blocks and not the tag numbering.
        label = new JLabel(properties.getTagName(0), JLabel.TRAILING);
        panel.add(label);
        // Grouping separators follow the default locale, so a size of 557168 shows as "557,168" in
        // an English locale before the suffix is appended.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        String formattedSizeString = numberFormat.format(properties.getProfileSize()) + MainMenuButtonInfo.A_B_C_D("");
        label = new JLabel(formattedSizeString);
        panel.add(label);

        label = new JLabel(properties.getTagName(2), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getVersion());
        panel.add(label, MainMenuButtonInfo.A_B_C_D(""));

        label = new JLabel(properties.getTagName(3), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getDeviceClass());
        panel.add(label);

        label = new JLabel(properties.getTagName(4), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getColorSpace());
        panel.add(label);

        label = new JLabel(properties.getTagName(12), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getRenderingIntent());
        panel.add(label);

        label = new JLabel(properties.getTagName(10), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getDevice());
        panel.add(label);

        label = new JLabel(properties.getTagName(6), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getDataTime());
        panel.add(label);

        label = new JLabel(properties.getTagName(14), JLabel.TRAILING);
        panel.add(label);
        // Unlike the other getters, the creator lookup needs the device passed in again.
        label = new JLabel(properties.getCreator(device));
        panel.add(label);

        label = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")), JLabel.TRAILING);
        panel.add(label);
        label = new JLabel(properties.getCopyright());
        panel.add(label);

        // Arguments are ten rows and two columns, a starting offset of 5 by 5 pixels, then 10
        // pixels between columns and 5 between rows.
        SpringUtilities.makeCompactGrid(panel, numProperties, 2, 5, 5, 10, 5);
        setView(panel);
    }

    /**
     * Returns the string for a given key
     * 
     * @param keyName string key name
     * @return corresponding string
     */
    private String getString(String keyName)
    {
        // Keys are resolved against this class, so they come from the resource set named by the
        // LanguageResourceKey annotation.
        return ResourceProvider.Factory.getInstance().getString(getClass(), keyName);
    }

    /**
     * @see BasicDialog.DialogListener#accept
     */
    public void accept()
    {
        // Accept and cancel behave the same because the dialog only displays values and has
        // nothing to save.
        dispose();
    }

    /**
     * @see BasicDialog.DialogListener#cancel
     */
    public void cancel()
    {
        dispose();

    }

    /**
     * @see BasicDialog.DialogListener#help
     */
    public void help()
    {}
}
