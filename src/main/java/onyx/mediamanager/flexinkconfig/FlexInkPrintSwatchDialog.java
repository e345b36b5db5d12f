/*
 * Shows a modal dialog where the user picks a media group, media, mode, page size, copy count and
 * orientation, then submits a swatch print job for the given ink configs through
 * FlexInkConfigUtils.SubmitInkChannelSwatch. Selections cascade: a media group change refills the
 * media combo through updateMedias, which also calls updateModes, and a media change refills the
 * mode combo. The dialog registers itself as its own DialogListener, and accept and cancel each
 * call dispose themselves. Callers read okPressed() afterwards to learn whether accept ran.
 */
package onyx.mediamanager.flexinkconfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import onyx.core.printer.PrintMethod;
import onyx.core.printer.SPPrinter;
import onyx.framework.controls.comboboxes.GenericComboBox;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;

/**
 * A dialog for printing a test swatch of Ink Config settings
 */
@LanguageResourceKey("mediamanager/flexinkconfig")
public class FlexInkPrintSwatchDialog extends BasicDialog implements BasicDialog.DialogListener
{
    // the printer being configured
    private IPrinter printer;

    // ink configs for the swatch
    private ArrayList<InkConfig> inkConfigList;

    // combos and controls
    private GenericComboBox<IMediaGroup> mediaGroupCombo;
    private GenericComboBox<IMedia> mediaCombo;
    private GenericComboBox<IMode> modeCombo;
    private GenericComboBox<PageSize> pageSizeCombo;
    private JSpinner copiesSpinner;
    private JRadioButton portraitButton, landscapeButton;

    // true once the user accepted the dialog
    private boolean okPressed = false;
    private JCheckBox printReflectedCB;
    private JCheckBox printLabelCB;

    /**
     * Builds every control before the closing updateMedias call. The ink config list is kept by
     * reference, and only its first entry is ever read: its color order size filters the medias
     * and its getNumColors value is passed to the job.
     */
    public FlexInkPrintSwatchDialog(Component parent, IPrinter p, ArrayList<InkConfig> inkConfigList)
    {
        super(parent, true);
        this.printer = p;
        this.inkConfigList = inkConfigList;

        setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        setIconsOnButtons(false);
        setResizable(false);
        setAcceptVisible(true);
        setCancelVisible(true);
        setDefaultButton(0);
        // Closing is left to accept and cancel, so accept can show its result message before it
        // disposes the dialog.
        setDisposeOnAction(false);
        setListener(this);

        // create combos and controls
        mediaGroupCombo = new GenericComboBox<IMediaGroup>();
        // only media groups with a matching name are offered
        for (IMediaGroup mg : (Collection<IMediaGroup>) (Collection) p.getMediaGroups())
        {
            // Only groups whose name equals the A_B_C_D value, ignoring case, are offered. If none
            // match, the group combo stays empty, and so do the media and mode combos.
            if (mg.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
                mediaGroupCombo.addItem(mg);
        }
        // The listeners are attached further down, so this selection does not trigger
        // updateMedias; the constructor calls it explicitly at the end instead.
        if (mediaGroupCombo.getItemCount() > 0)
            mediaGroupCombo.setSelectedIndex(0);

        mediaCombo = new GenericComboBox<IMedia>();
        modeCombo = new GenericComboBox<IMode>();
        pageSizeCombo = new GenericComboBox<PageSize>();

        // add PageSizes (use all page sizes)
        for (PageSize ps : (Collection<PageSize>) (Collection) p.getAllPageSizes())
        {
            pageSizeCombo.addItem(ps);
        }

        // Copies start at 1 and are limited to 1..99 in steps of 1. The int arguments make the
        // model hold Integer values, which accept relies on when it casts.
        copiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

        portraitButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
        landscapeButton = new JRadioButton(getString(MainMenuButtonInfo.A_B_C_D("")));
        ButtonGroup bg = new ButtonGroup();
        bg.add(portraitButton);
        bg.add(landscapeButton);
        // Landscape is the default, and the button group keeps only one of the two buttons
        // selected.
        landscapeButton.setSelected(true);

        // checkboxes for reflected printing and label printing
        printReflectedCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
        printLabelCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));

        // Both combos report to this dialog's actionPerformed, which routes each event by its
        // source.
        mediaCombo.addActionListener(this);
        mediaGroupCombo.addActionListener(this);

        // panel with combos and controls
        JPanel top1 = new JPanel();
        top1.setLayout(new SpringLayout());
        top1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        top1.add(mediaGroupCombo);
        top1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        top1.add(mediaCombo);
        top1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        top1.add(modeCombo);
        top1.add(Box.createVerticalStrut(5)); // add in vertical space
        top1.add(Box.createVerticalStrut(5));
        top1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        top1.add(pageSizeCombo);
        top1.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        top1.add(copiesSpinner);
        // Twelve components fill 6 rows by 2 columns: five label/control pairs, plus the two
        // struts that form a spacer row after the mode row, with 5-pixel gaps.
        SpringUtilities.makeCompactGrid(top1, 6, 2, 0, 0, 5, 5);

        // panel with layout controls
        JPanel middle = new JPanel();
        middle.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))),
                BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        middle.setLayout(new StackedBorderLayout(5, 0));
        middle.add(portraitButton, MainMenuButtonInfo.A_B_C_D(""));
        middle.add(landscapeButton, MainMenuButtonInfo.A_B_C_D(""));

        // add the main dialog layout controls
        JLabel title = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));

        JPanel dlgPanel = new JPanel();
        dlgPanel.setLayout(new StackedBorderLayout(5, 0));
        dlgPanel.add(title, MainMenuButtonInfo.A_B_C_D(""));

        dlgPanel.add(Box.createVerticalStrut(20), MainMenuButtonInfo.A_B_C_D(""));
        dlgPanel.add(top1, MainMenuButtonInfo.A_B_C_D(""));
        dlgPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

        dlgPanel.add(middle, MainMenuButtonInfo.A_B_C_D(""));

        // checkbox for reflected printing
        dlgPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
        dlgPanel.add(printReflectedCB, MainMenuButtonInfo.A_B_C_D(""));
        // checkbox for label printing
        dlgPanel.add(printLabelCB, MainMenuButtonInfo.A_B_C_D(""));

        dlgPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setView(dlgPanel);

        // initially populate all variable controls
        updateMedias();
    }

    // updates the Media combobox depending on the current MediaGroup
    private void updateMedias()
    {
        // Both combos are cleared first. With no group selected, a group with no valid medias, or
        // an empty ink config list, both stay empty.
        mediaCombo.removeAllItems();
        modeCombo.removeAllItems();

        IMediaGroup mg = mediaGroupCombo.getSelectedItem();
        if (mg != null)
        {
            // add the valid medias filtered by the number of color channels
            Collection<IMedia> validMedias = mg.getValidMedias();
            if (validMedias.size() > 0 && inkConfigList.size() > 0)
            {
                // The first config's color count is the only filter key. For example, if its color
                // order holds 6 entries, only medias whose ink config also has 6 are added,
                // whatever those colors are.
                int numColors = inkConfigList.get(0).getColorOrder().size();
                for (IMedia media : validMedias)
                {
                    // only the number of colors is matched
                    if (media.getInkConfig().getColorOrder().size() == numColors)
                        mediaCombo.addItem(media);
                }

                // Selecting the first match gives updateModes a media to work from. If nothing
                // matched, updateModes finds no selection and the mode combo stays empty.
                if (mediaCombo.getItemCount() > 0)
                    mediaCombo.setSelectedIndex(0);

                // also update the Modes combo
                updateModes();
            }
        }
    }

    // updates the Modes combo to reflect what's valid for the selected Media
    private void updateModes()
    {
        // With no selected media the mode combo is left untouched here; after updateMedias it is
        // already empty.
        IMedia md = mediaCombo.getSelectedItem();
        if (md != null)
        {
            Collection<IMode> validModes = md.getValidModes();
            modeCombo.removeAllItems();
            if (validModes.size() > 0)
            {
                for (IMode mode : validModes)
                    modeCombo.addItem(mode);

                if (modeCombo.getItemCount() > 0)
                    modeCombo.setSelectedIndex(0);
            }
        }
    }

    // returns true if the user hit OK
    public boolean okPressed()
    {
        // True only once accept has run; cancel leaves it false.
        return okPressed;
    }

    /**
     * Resolves the key against this object's runtime class.
     */
    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Events are matched by their source combo; any other action is passed on to
        // BasicDialog.actionPerformed.
        if (e.getSource().equals(mediaGroupCombo))
        {
            updateMedias();
        }
        else if (e.getSource().equals(mediaCombo))
        {
            updateModes();
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    //-------- DialogListener methods --------

    public void accept()
    {
        // user pressed the ACCEPT button -- continue printing
        okPressed = true;
        // okPressed is set before submission, so it stays true whether or not the job is
        // submitted.
        String printerName = printer.getName();

        // The job goes to the printer's input folder, which is passed as an absolute path.
        String inputFolderName = SPPrinter.getInputFolder(printerName).getAbsolutePath();
        IMedia media = mediaCombo.getSelectedItem();
        IMode mode = modeCombo.getSelectedItem();
        // The cast holds because the spinner model was built with int values.
        int copies = (Integer)copiesSpinner.getValue();
        boolean portrait = portraitButton.isSelected();
        boolean includeSpotTestScanLink = portraitButton.isSelected();
        boolean autocolors = portraitButton.isSelected();
        // This dereferences the selected mode, so accept needs a mode in the combo. With an empty
        // mode combo it throws NullPointerException.
        String resName = mode.getResolution().getName();

        // page size in inches
        Dimension paperSize = pageSizeCombo.getSelectedItem().getMaxPaperSize();
        // Divides by 2540 to get inches; for example, a width of 50800 gives 20.0. The width is
        // passed as the length argument.
        double paperLengthInches = paperSize.getWidth() / 2540f;
        double paperHeightInches = paperSize.getHeight() / 2540f;

        String spotTestDirectory = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));

        // Stays 0 when the ink config list is empty; otherwise it is the first config's
        // getNumColors value.
        int lightColors = 0;

        if (inkConfigList.size() > 0)
            lightColors = inkConfigList.get(0).getNumColors();

        // true when the application prints directly
        boolean appPrintDirect = PrintMethod.getAppPrintMethod() == PrintMethod.PRINT_DIRECT;

        // A false return shows a message dialog with third argument 0, and success shows one with
        // 1. Either way the dialog is disposed afterwards.
        if (!FlexInkConfigUtils.SubmitInkChannelSwatch(
                spotTestDirectory,
                inputFolderName,
                printerName,
                media.getNameWithMediaGroup(),
                mode.getName(),
                paperLengthInches,
                paperHeightInches,
                copies,
                portrait,
                includeSpotTestScanLink,
                autocolors,
                lightColors,
                appPrintDirect,
                resName))
        {
            // failed to submit job
            MessageDialog md = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
                                                 getString(MainMenuButtonInfo.A_B_C_D("")),
                                                 0);
            md.setVisible(true);
        }
        else
        {
            // job submitted
            MessageDialog md = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")),
                                                 getString(MainMenuButtonInfo.A_B_C_D("")),
                                                 1);
            md.setVisible(true);
        }

        dispose();
    }

    /**
     * Disposes without touching okPressed, so okPressed() keeps returning false.
     */
    public void cancel()
    {
        dispose();
    }

    public void help()
    {
    }
}
