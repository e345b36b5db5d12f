package onyx.framework.ui;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;
import com.lipstikLF.LipstikLookAndFeel;
import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.jcip.annotations.GuardedBy;

import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.border.SubstanceBorderPainter;
import org.jvnet.substance.color.ColorScheme;
import org.jvnet.substance.theme.SubstanceBarbyPinkTheme;
import org.jvnet.substance.theme.SubstanceTheme;

import unnamed.Listener;

/**
 * This class contains a bunch of static methods that set the application's
 * "look and feel".
 * Everything is static.
 */

public class LookAndFeelManager {

    /**
     * Find out which Look And Feel the system has configured by default
     * and use that.
     */
    public static void setNativeLookAndFeel() {
        LookAndFeelManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }

    /**
     * Switch to the crossplatform/Java/Metal Look And Feel.
     */
    public static void setCrossPlatformLookAndFeel() {
        LookAndFeelManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    /**
     * Switch to the Motif Look And Feel.
     */
    public static void setMotifLookAndFeel() {
        LookAndFeelManager.setLookAndFeel(new MotifLookAndFeel());
    }

    /**
     * Set the nimbus look and feel
     */
    public static void setNimbusLookAndFeel() {
        LookAndFeelManager.setLookAndFeel(Listener.A_B_C_D("dop.xqi*ci}k#" +
                "\u007fzg\u007fw=dyuq:wqxzjo1RJMAWXjJIDiEPkILD"));
    }

    /**
     * Set the "alloy" look and feel
     */
    public static void setAlloyLookAndFeel() {
        setAlloyLookAndFeel(Locale.getDefault());
    }

    public static void setLipstikLookAndFeel() {
        LookAndFeelManager.setLookAndFeel(new LipstikLookAndFeel());
    }

    /**
     * Set the "alloy" look and feel
     *
     * @param locale The locale to choose the theme from.
     */
    public static void setAlloyLookAndFeel(Locale locale) {
        // Set GUI properties.
        AlloyLookAndFeel.setProperty(Listener.A_B_C_D("bnom~,kolmeyjOblv"),
                Listener.A_B_C_D(":#Nn~~ZA{i{dfo~-xlq%ad6\"nj))t"));

        // A null locale falls back to the default so getTheme always receives a locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }

        setLookAndFeel(new AlloyLookAndFeel(getTheme(locale)));

    }

    /**
     * The array needs at least six colors, in the order createTheme takes them; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setAlloyLookAndFeel(Color[] lafcolors) {
        AlloyLookAndFeel.setProperty(Listener.A_B_C_D("bnom~,kolmeyjOblv"),
                Listener.A_B_C_D(":#Nn~~ZA{i{dfo~-xlq%ad6\"nj))t"));
        AlloyTheme atheme =
                CustomThemeFactory.createTheme(lafcolors[0], lafcolors[1],
                lafcolors[2], lafcolors[3],
                lafcolors[4], lafcolors[5]);
        setLookAndFeel(new AlloyLookAndFeel(atheme));

    }

    /**
     * Set to the GTK Look And Feel.
     */
    public static void setGTKLookAndFeel() {
        LookAndFeelManager.setLookAndFeel(Listener.A_B_C_D("dop.xqi*ci}k#" +
                "\u007fzg\u007fw=dyuq:\u0080nr6\\JVTPOJcKBaCNF"));
    }

    /**
     * Sets the substance look and feel
     */
    public static void setSubstanceLookAndFeel() {
        LookAndFeelManager.setSubstanceLookAndFeel(new SubstanceBarbyPinkTheme());

        // Skip the border of components that have none.
        SubstanceLookAndFeel.setCurrentBorderPainter(new BorderlessBorderPainter());

    }

    /**
     * Sets the substance look and feel with a given theme
     */
    public static void setSubstanceLookAndFeel(SubstanceTheme theme) {

        // The look and feel is installed once without a theme and, when a theme is given,
        // installed again after setCurrentTheme so the theme takes effect on the new instance.
        SubstanceLookAndFeel sublaf = null;
        try {
            sublaf = new SubstanceLookAndFeel();

            UIManager.setLookAndFeel(sublaf);
            if (theme != null) {
                SubstanceLookAndFeel.setCurrentTheme(theme);
                // reinstall with the theme applied
                UIManager.setLookAndFeel(new SubstanceLookAndFeel());
            }
        } catch (UnsupportedLookAndFeelException ex) {
            // A null theme cannot throw here in practice, but this message reads the theme's
            // display name and would itself fail if theme were null.
            ErrorLog.getInstance().logError(Listener.A_B_C_D("Vpdbia'th*zoy.") + theme.getDisplayName() +
                    Listener.A_B_C_D("!vkgja+(~{dfl.^{dtgs{wt8}}}{jrk"));
        }

        // Runs even when installation failed, so the borderless painter is set whichever look and
        // feel ended up active.
        SubstanceLookAndFeel.setCurrentBorderPainter(new BorderlessBorderPainter());

    }

    /**
     * Sets the Look And Feel by class name.
     *
     * @param className The classname of the Look And Feel to set.
     */
    private static void setLookAndFeel(String className) {

        // A null class name is ignored silently; any failure to load or install is logged rather
        // than thrown, leaving the previous look and feel in place.
        if (className != null) {
            try {
                UIManager.setLookAndFeel(className);
            } catch (Exception ex) {
                ErrorLog.getInstance().logError(Listener.A_B_C_D("Vpdbia'th*genj/")
                        + className + Listener.A_B_C_D("!nnmp&hjm*mojb#0fc|~t6ss\u007fypxi"));
            }
        }
    }

    /**
     * Sets the given Look And Feel.
     *
     * @param classInstance the object of the Look And Feel to set.
     */
    private static void setLookAndFeel(LookAndFeel classInstance) {

        // Same rule as the class-name variant: null is ignored, failures are logged and the
        // current look and feel stays.
        if (classInstance != null) {
            try {
                UIManager.setLookAndFeel(classInstance);
            } catch (Exception ex) {
                ErrorLog.getInstance().logError(Listener.A_B_C_D("Vpdbia'th*genj/")
                        + classInstance.getName() + Listener.A_B_C_D("!nnmp&hjm*mojb#0fc|~t6ss\u007fypxi"));
            }
        }
    }

    private static AlloyTheme getTheme(Locale locale) {
        Color bgColor = Customizer.getInstance().getColor(Listener.A_B_C_D("domxwevtXkfhd\u0080"));
        Color fgColor = Customizer.getInstance().getColor(Listener.A_B_C_D("tvdnaeudXkfhd\u0080"));
        Color acColor = Customizer.getInstance().getColor(Listener.A_B_C_D("eeriqkwYlgge\u007f"));
        Color lgColor = Customizer.getInstance().getColor(Listener.A_B_C_D("teoghrpigWjeac}"));


        Color TxtBgColor = Customizer.getInstance().getColor(Listener.A_B_C_D("soopltdvXkfhd\u0080"));
        Color sbColor = Customizer.getInstance().getColor(Listener.A_B_C_D("iiflimbp}Wjeac}"));

        String prop = OnyxApp.getProperty(Listener.A_B_C_D("gomx\\wp~n"));
        String userOnyxPropertiesStr = OnyxApp.getProperty(Listener.A_B_C_D("vsh]aaag~f\u007fUkca|Pc|jr"));

        // When the flag property is missing, it is written back as a default and the stored font
        // size is not used.
        boolean useOnyxProperties = true;
        if (userOnyxPropertiesStr == null) {
            OnyxApp.setProperty(Listener.A_B_C_D("vsh]aaag~f\u007fUkca|Pc|jr"),
                    Listener.A_B_C_D("utxg"));
        } else {
            useOnyxProperties = Boolean.valueOf(userOnyxPropertiesStr);
        }

        int fontSize = 0;

        if (prop != null) {
            // The stored size may be written as a decimal; it is truncated, so "12.7" gives 12. A
            // non-numeric value throws NumberFormatException.
            fontSize = new Double(prop).intValue();
        }

        AlloyTheme at;

        // A stored size is used only when the flag is false and the size is non-zero; otherwise
        // the size is chosen from the locale.
        if (!useOnyxProperties && fontSize != 0.0F) {
            // Use the stored font size unless it is 0; otherwise choose by locale.
            AlloyFontTheme aft = CustomThemeFactory.createTheme(bgColor, fgColor, acColor, lgColor, TxtBgColor, sbColor).getFontTheme();

            at = CustomThemeFactory.createTheme(bgColor, fgColor, acColor, lgColor, TxtBgColor, sbColor, new ScaledFontTheme(aft, fontSize));

        } else if ((locale == Locale.JAPANESE) || (locale == Locale.JAPAN) ||
                (locale == Locale.CHINESE) || (locale == Locale.CHINA) ||
                (locale == Locale.KOREAN) || (locale == Locale.KOREA)) {

            AlloyFontTheme aft = CustomThemeFactory.createTheme(bgColor, fgColor, acColor, lgColor, TxtBgColor, sbColor).getFontTheme();

            at = CustomThemeFactory.createTheme(bgColor, fgColor, acColor, lgColor, TxtBgColor, sbColor, new ScaledFontTheme(aft, 13.0F));
        } else {
            at = CustomThemeFactory.createTheme(bgColor, fgColor, acColor, lgColor, TxtBgColor, sbColor);
        }

        // even if it's not stored before, always store it to ensure saved for next time if it's uninitialized
        OnyxApp.setProperty(Listener.A_B_C_D("gomx\\wp~n"), Integer.toString(fontSize));

        return at;
    }

    /**
     * Border painter that delegates to the current border painter (if
     * provided) and ignores the border of components that have a null border.
     */
    private static class BorderlessBorderPainter implements SubstanceBorderPainter {

        /**
         * The delegate is static and captured by the first instance only, so later instances keep
         * delegating to the painter that was current before any of them was installed, never to
         * another BorderlessBorderPainter.
         */
        @GuardedBy("painterLock")
        private static SubstanceBorderPainter painter;
        private final static Object painterLock = new Object();

        BorderlessBorderPainter() {
            synchronized (painterLock) {
                if (painter == null) {
                    painter = SubstanceLookAndFeel.getCurrentBorderPainter();
                }
            }
        }

        public void paintBorder(Graphics g, Component comp, int width, int height,
                Shape outline, Shape innerOutline,
                ColorScheme borderColorScheme, ColorScheme innerLineColorScheme,
                float alphaMultiplier, boolean paintInnerLine) {

            if (comp instanceof JComponent) {
                // Components with no border get nothing painted, rather than a painted outline.
                if (((JComponent) comp).getBorder() == null) {
                    return;
                }
            }
            // Read without the lock; the field is only assigned once, inside the constructor.
            if (painter != null) {
                painter.paintBorder(g, comp, width, height, outline, innerOutline,
                        borderColorScheme, innerLineColorScheme, alphaMultiplier, paintInnerLine);
            }
        }

        public String getDisplayName() {
            if (painter != null) {
                return painter.getDisplayName();
            } else {
                return getClass().getSimpleName();
            }
        }
    }
}
