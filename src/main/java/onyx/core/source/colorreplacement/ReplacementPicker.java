package onyx.core.source.colorreplacement;

import java.awt.Color;
import java.awt.Component;
import java.awt.color.ColorSpace;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.color.IColorConvertFactory;
import onyx.core.printer.PrinterSettings;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.ColorReplacement;
import onyx.framework.color.IColorConvert;
import onyx.framework.color.colorchooser.OnxColorChooser;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.spotcolor.SpotColor;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * Picks a new color replacement using a color chooser dialog.
 */
@LanguageResourceKey("core/sourcetool/colorreplacement")
public class ReplacementPicker {
    /** The parent component of the dialog. */
    private Component parent;

    /** extended panels of the color chooser. */
    private Collection<OnxColorChooser.IOnxColorChooserPanel> extraPanels;

    /** User of the replacement picker. */
    private IReplacementPickerUser user;
    /** The color chooser dialog. */
    private OnxColorChooser colorChooserDialog;

    /**
     * Standard constructor.
     *
     * @param parent - the parent component for the dialog.
     * @param user - the user of the replacement picker.
     */
    public ReplacementPicker(final Component parent, final IReplacementPickerUser user) {
        assert (user != null);

        this.parent = parent;

        this.user = user;

        this.extraPanels = new LinkedList<OnxColorChooser.IOnxColorChooserPanel>();

        // Add on a spot color panel.
        SpotSelectorPanel spp = new SpotSelectorPanel(true);
        if (!spp.isSpotsCancelled()) {
            extraPanels.add(spp);
        }

        this.colorChooserDialog = new OnxColorChooser(parent, null, AboutTab.A_B_C_D(""), true,
                                                      null, true, false, this.extraPanels);
    }

    /**
     * Pick a new color replacement by displaying the color chooser dialog.
     *
     * @param replacement - the color replacement to be defined.
     * @param colorSpace - the color space of the image.
     * @param clearOnCancel - whether to clear the replacement when dialog is
     *                      cancelled.
     */
    public void pickReplacement(final ColorReplacement replacement, final ColorSpace colorSpace,
                                final boolean clearOnCancel) {
        SpotColor newSpotColor = null;

        if (replacement == null) {
            return;
        }

        SpotColor origSpotColor = replacement.getReplacementColor();
        Color origColor = new Color(replacement.getColorSpace(), replacement.getPixel(), 0.0f);

        // If the color space changed and there is a prior replacement, we need a new dialog
        // with the new color space.
        if (!this.colorChooserDialog.getComponentsColorSpace().equals(colorSpace)
                && (origSpotColor != null)) {
            this.colorChooserDialog = new OnxColorChooser(this.parent, origColor,
                                                          origSpotColor.getName(), true,
                                                          colorSpace, true, false, this.extraPanels);
        } else {
            this.colorChooserDialog.setColor(origColor);
        }

        if (this.user == null) {
            return;
        }

        PrinterSettings printerSettings = this.user.getPrinterSettings();

        IColorConvert cc = IColorConvertFactory.create(
                                                       printerSettings.getPrinterName(),
                                                       printerSettings.getMediaGroupName(),
                                                       printerSettings.getMediaName(),
                                                       printerSettings.getModeName(),
                                                       this.user.getProfileInfo());

        this.colorChooserDialog.setColorConverter(cc);

        this.colorChooserDialog.showTheDialog();
        OnxColor color = this.colorChooserDialog.getColor();

        if (this.colorChooserDialog.acceptPressed()) {
            Color newColor = new Color(color.getRGB());

            if ((origSpotColor == null) || (!origSpotColor.getColor().equals(newColor))) {
                newSpotColor = new SpotColor(this.colorChooserDialog.getColorName(), color);

                // Check if the source and destination colors are the same.
                float[] rdst = newSpotColor.getColor().getColorComponents(null);
                float[] rorg = replacement.getPixel();

                if (!Arrays.equals(rorg, rdst)) {
                    replacement.setReplacementColor(newSpotColor);

                    // Inform the control and any other user.
                    if (this.user != null) {
                        this.user.updateReplacements(true);
                    }
                } else {
                    new MessageDialog(
                                      ResourceProvider.Factory.getInstance().getString(
                                                                                       ReplacementPicker.class,
                                                                                       AboutTab.A_B_C_D("")),
                                      AboutTab.A_B_C_D(""),
                                      2).showDialog(true);
                }
            }
        } else {
            // Clear out the replacement so the control can remove it.
            if (clearOnCancel) {
                replacement.setReplacementColor(null);
            }
        }
    }

    /**
     * User of the replacement picker.
     */
    public interface IReplacementPickerUser {
        /**
         * Updates any replacement colors in the user.
         *
         * @param			fireChanged True is this replacement should fire a changed message.
         */
        public void updateReplacements(final boolean fireChanged);

        /**
         * Gets the printer settings.
         * @return PrinterSettings - printer settings
         */
        public abstract PrinterSettings getPrinterSettings();

        /**
         * Get the color calibration data.
         *
         * @return CCXData
         */
        public CCXData getProfileInfo();
    }
}
