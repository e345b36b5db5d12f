/*
 * Loads spot color definitions lazily into one shared static vector. getSpots shows a loading
 * dialog when the vector is null or empty. That dialog's constructor starts a worker thread which
 * gets XML bytes from a native method, parses them into a DataTree, builds one SpotColor per node
 * and sorts the list. On success and on each handled failure the worker disposes the dialog.
 * getSpots never returns null.
 */
package onyx.core.source.colorreplacement;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.framework.color.spotcolor.SpotColor;
import onyx.framework.controls.ProgressStatusPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.InvalidDataTree;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ColorStrings;
import onyx.framework.utils.ErrorLog;

/**
 * Loads the spot color definitions.
 */
@LanguageResourceKey("core/sourcetool/colorreplacement")
public class SpotLoader {
    /** the spot colors */
    private static Vector<SpotColor> spots;
    /** spot color loader */
    private static BasicDialog spotDialog;

    /**
     * Gets the string from the resource file, determined by our key.
     *
     * @param key the resource key
     * @return a string from the resource file.
     */
    private static String getString(final String key) {
        return ResourceProvider.Factory.getInstance().getString(SpotLoader.class, key);
    }

    /**
     * Dialog shown while the spot colors are loading.
     */
    private static class SpotLoadingDialog
        extends BasicDialog {
        /**
         * Loading starts from this constructor, so each new instance starts its own worker thread.
         */
        SpotLoadingDialog() {
            super(OnyxApp.getOwningFrame(), true);

            final JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            panel.add(new ProgressStatusPanel(SpotLoader.getString(AboutTab.A_B_C_D("")), true));

            this.setView(panel);

            // Closing the window only hides the dialog; the worker keeps running and can still
            // fill spots afterwards.
            this.setWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(final WindowEvent e) {
                    setVisible(false);
                }
            });
            new Thread(new Runnable() {
                public void run() {
                    byte[] data = null;
                    ByteArrayDO baDO = null;
                    DataTree spotDT = null;
                    // Failures in the native call or in building ByteArrayDO reach the outer
                    // catch, which disposes without logging; DataTree parse failures are logged
                    // first.
                    try {
                        data = SpotLoader.getSpotColors();
                        baDO = new ByteArrayDO(data);

                        try {
                            spotDT = new DataTree(baDO, new XMLDataTreeStrategy());
                        } catch (final IOException e) {
                            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
                            dispose();
                            return;
                        } catch (final InvalidDataTree e1) {
                            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
                            dispose();
               
                            return;
                        }
                    } catch (Exception e) {
                        dispose();
               
                        return;
                    }
               
                    // spots is assigned only after a successful parse, so after any earlier
                    // failure it keeps its previous value, which is null on a first load.
                    spots = new Vector<SpotColor>();
               
                    // Each node name becomes a spot name, and its node value, parsed by
                    // ColorStrings, becomes the color; a tree with three nodes yields three
                    // entries.
                    for (final String spotName : spotDT.getNodeNames()) {
                        final Color spotColor = ColorStrings.getColor(spotDT.getNodeValue(spotName));
                        spots.add(new SpotColor(spotName, spotColor));
                    }
               
                    // Uses SpotColor's natural ordering, so SpotColor must be Comparable.
                    Collections.sort(spots);  
               
                    dispose();
                }
            }).start();  
        }
    }

    /**
     * Return a vector of spot color definitions.
     *
     * @return Vector of spot colors.
     */
    public static Vector<SpotColor> getSpots() {
        // An empty list counts as unloaded, so an empty or failed load is retried on the next
        // call.
        if ((spots == null) || (spots.size() <= 0)) {    // only load this dialog if it needs to be used.

            if (spotDialog == null) {
                spotDialog = new SpotLoadingDialog();
            }
            spotDialog.showDialog(true);
        }

        // Makes the return value non-null even when loading failed; the empty vector still
        // triggers a reload on the next call.
        if (spots == null) {
            spots = new Vector<SpotColor>();
        }

        return spots;
    }

    /**
     * Gets the spot color definitions as XML data from native code.
     *
     * @return the spot color data.
     */
    private static native byte[] getSpotColors();
}
