package onyx.core.source.variabledata;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.util.Collection;
import java.util.LinkedList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.ImageFit;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

/**
 * A dialog to edit an image annotation
 *
 */

public class ImageEditDialog extends BasicDialog implements BasicDialog.DialogListener {
    private ImageAnnotationProperties parentProperties;
    private ImageEditPanel mainPanel;
    private boolean acceptPressed = false;

    /**
     * Constructor
     *
     * @param currentImageProperties the current properties for this image annotation
     * @param title the title of the dialog
     * @param previewRipable ripable used to render preview image
     */
    public ImageEditDialog(ImageAnnotationProperties currentImageProperties, String title, ImageAnnotationRipable previewRipable) {
        // true is passed to the BasicDialog constructor, which setVisible in configureProperties
        // relies on to block until the dialog closes.
        super(true);
        parentProperties = currentImageProperties;

        mainPanel = new ImageEditPanel(parentProperties, previewRipable);
        setView(mainPanel);
        if (title != null) {
            setTitle(title);
        }
        setResizable(false);
//Decide what the size of the dialog is based on the parameters and the previewPanel layout:
        pack();
        setAcceptVisible(true);
        setCancelVisible(true);
        setDefaultButton(0);
//Set the color of the button panel:
        setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));
        setListener(this); //BasicDialog listener interface
    }

    /**
     * @return true if the accept button was pressed or false - if cancel was pressed
     *         or a dialog was closed in another way - without pressing ok, cancel.
     */
    public boolean acceptPressed() {
        return acceptPressed;
    }

    public void accept() {
        // The panel edits a copy, so the caller's properties only change when accept is pressed.
        parentProperties.setProperties(mainPanel.getProperties());
        // The reference is dropped after use, so a second accept or cancel on the same dialog
        // would not reach the properties.
        parentProperties = null;
        acceptPressed = true;
        this.dispose();
    }

    public void cancel() {
        this.parentProperties = null;
        acceptPressed = false;
        this.dispose();
    }

    public void help() {
    }

    /**
     * A panel to edit an image annotation
     */
    private static class ImageEditPanel extends JPanel implements ActionListener {
        private ImageAnnotationProperties myProperties;
        private ImageFit.ImageFitButton fitButton;
        PreviewPanel previewPanel;
        ImageAnnotationRipable previewRip;
        private boolean updating;

        /**
         * Constructor
         *
         * @param params      the parameters
         * @param previewRip the image to render for preview
         */
        public ImageEditPanel(ImageAnnotationProperties params, ImageAnnotationRipable previewRip) {
            // Cancelling leaves the caller's properties untouched because all edits go to this
            // copy.
            myProperties = new ImageAnnotationProperties(params); // don't let changes happen to initial values
// check the image annotation rip
            this.previewRip = previewRip;
            if (this.previewRip == null) {
            }
            previewPanel = new PreviewPanel();
            // The flag keeps action events fired while components are being built from starting
            // preview updates.
            updating = true;
//Set the colors of the main panel and add the tools panel and preview panel:
            ToolPanelUI.setStackedBorderPanel(this);
            add(createToolsPanel(), AboutTab.A_B_C_D("Ooqxm"));
            add(previewPanel, AboutTab.A_B_C_D("Toxxm"));
            updating = false;
        }

        /**
         * Get the updated properties of the image annotation
         *
         * @return the properties
         */
        public ImageAnnotationProperties getProperties() {
            return myProperties;
        }

//Create a panel which contains a little ImageFit pulldown:
        private JPanel createToolsPanel() {
//Create the ImageFit using the ImageFit button utility class
            fitButton = new ImageFit.ImageFitButton(myProperties.fit);
            fitButton.addActionListener(this);
            fitButton.setNotifyOnSelectionChange(true);
            fitButton.setCloseOnSelectionChange(true);
//Put in into a panel:
            JPanel toolsPanel = ToolPanelUI.getGlueLeftPanel(fitButton, null);
            toolsPanel.setBorder(BorderFactory.createEtchedBorder());
            return toolsPanel;
        }

//if an action occurs, check it out.
        public void actionPerformed(ActionEvent e) {
            if (updating) return;

            if (e.getSource() == fitButton) {
                // Only a non-null selection replaces the fit; the preview is redrawn in either
                // case.
                ImageFit selectedFit = fitButton.getSelectedIdentifier();
                if (selectedFit != null) {
                    myProperties.fit = selectedFit;
                }
            }
            updatePreviewPanel();
        }

//The value of the tools panel has been updated. Update the annotation.
        private void updatePreviewPanel() {
            if (updating) return;

            previewPanel.updatePreview();
        }

        /**
         * Set up a panel to display a rendering of the current image annotation.
         */
        private class PreviewPanel extends JPanel {
            private static final int MAX_PREVIEW_WIDTH = 300; // pixels
            private static final int MAX_PREVIEW_HEIGHT = 200;// pixels
            private final Object updateLock = new Object();
            private final Resolution previewRes;
            @GuardedBy("updateLock")
            private BufferedImage previewImage;

            /**
             * The preview resolution is chosen once here from the placement size and is not
             * recomputed when the fit changes.
             */
            public PreviewPanel() {
                super();
                setBorder(BorderFactory.createEtchedBorder());
//find the dimensions of the current annotation:
                if (myProperties.placement.getWidth() > 0. &&  myProperties.placement.getHeight() > 0.) {
//compare them to the preview area, and get the ratio of the scalings needed:
                    double w2p = MAX_PREVIEW_WIDTH / UnitConvert.mm2inches(myProperties.placement.width);
                    double h2p = MAX_PREVIEW_HEIGHT / UnitConvert.mm2inches(myProperties.placement.height);
//pick the scaling which ends up with all the image showing and appropriate scaling:
                    double pixelsPerInch = Math.min(w2p, h2p);
                    previewRes = new Resolution(pixelsPerInch, pixelsPerInch);
                } else previewRes = TextAnnotationProperties.pointResolution;
                updatePreviewImage();
            }

            public void updatePreview() {
                updatePreviewImage();
                repaint();
            }

            private void updatePreviewImage() {
                Collection<Annotation> anns = new LinkedList<Annotation>();
//Convert the placement mm values into a new class containing coordinates in pixels:
                Rectangle boundsTP = previewRes.mm2Pixels(myProperties.placement);
// clamp negative sizes to zero
                if (boundsTP.width < 0) boundsTP.width = 0;
                if (boundsTP.height < 0) boundsTP.height = 0;
                anns.add(myProperties.getAnnotation(previewRip, previewRes));
                ImageLayout layout = new ImageLayout();
                ColorModel cm = ColorModel.getRGBdefault();
                layout.setColorModel(cm);
                // The tiles use the default ARGB model with 64 by 64 tiles, and the background
                // value is 255.
                layout.setSampleModel(cm.createCompatibleSampleModel(64, 64));
                RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
                Number[] bgs = new Number[]{255};
                rh.add(CacheManager.getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ")));
                ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{"));
                pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), anns);
                pb.setParameter(AboutTab.A_B_C_D("giopHkki{"), bgs);
                // The render area reaches from the origin to the far corner of the placement, so
                // the annotation is drawn at its real position and cut out afterwards.
                pb.setParameter(AboutTab.A_B_C_D("tiyg"), new Dimension(boundsTP.x + boundsTP.width, boundsTP.y + boundsTP.height));
                PlanarImage rendTable = JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb, rh);
                Rectangle bounds = rendTable.getBounds();
                // The crop starts at the placement origin and extends to the end of the rendered
                // bounds, even when those bounds start at a different point.
                Dimension size = new Dimension(bounds.width + (bounds.x - boundsTP.x), bounds.height + (bounds.y - boundsTP.y));
                rendTable = JAICreator.createCropOp(rendTable, new Rectangle(boundsTP.getLocation(), size), null);
                // Moving the origin to 0,0 makes the BufferedImage start at the annotation's
                // top-left corner.
                rendTable = JAICreator.moveOriginTo(rendTable, 0, 0, null);
                // This assignment is made without updateLock, which paint holds while drawing.
                previewImage = ImageUtil.planarToBufferedImage(rendTable, BufferedImage.TYPE_INT_ARGB);
            }

            @Override
            public Dimension getPreferredSize() {
                if (previewImage != null) {
                    Insets insets = getInsets();
                    int w = previewImage.getWidth() + insets.left + insets.right;
                    // The panel never asks for less than the maximum preview area, so the dialog
                    // keeps its size when the image is small.
                    if (w < MAX_PREVIEW_WIDTH) w = MAX_PREVIEW_WIDTH;
                    int h = previewImage.getHeight() + insets.top + insets.bottom;
                    if (h < MAX_PREVIEW_HEIGHT) h = MAX_PREVIEW_HEIGHT;
                    return new Dimension(w, h);
                }
                return new Dimension(MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
            }

            @Override
            public void paint(Graphics g) {
                super.paint(g);
                Graphics2D g2D = (Graphics2D) g;
                Insets insets = getInsets();
                synchronized (updateLock) {
                    if (previewImage != null) {
                        g2D.drawImage(previewImage, insets.left, insets.top, null);
                    }
                }
            }

        }
    }
}
