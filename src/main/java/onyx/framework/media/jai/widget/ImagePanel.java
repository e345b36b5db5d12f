/*
 * Shows a RenderedImage in a scroll pane. The image goes to an ImageRenderingCanvas with the
 * high-resolution render policy, and the canvas sits in a borderless StackedBorderLayout panel
 * inside the viewport. The pane is then sized and given faster scroll steps. Both constructors run
 * the same setup and differ only in where the size comes from.
 */
package onyx.framework.media.jai.widget;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.RenderedImage;

import javax.media.jai.PlanarImage;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.ImageRenderingCanvas;
import onyx.framework.ui.ImageRenderingPolicy;

import unnamed.Listener;

/**
 * Scroll pane showing a <code>RenderedImage</code>.
 *
 */
public class ImagePanel extends JScrollPane {

    /** The panel used to contain and render the Image */
    ImageRenderingCanvas panel = new ImageRenderingCanvas(Listener.A_B_C_D("Oo#Kjebc"));

    /**
     * Constructor
     *
     * @param image - image to view
     * @param size  - size to set this panel to
     */
    public ImagePanel(RenderedImage image, Dimension size) {
        // An image that is already a PlanarImage is passed straight to the canvas. Any other
        // RenderedImage is first wrapped with JAI's PlanarImage.wrapRenderedImage.
        if (image instanceof PlanarImage) {
            panel.setImage((PlanarImage) image);
        } else {
            panel.setImage(PlanarImage.wrapRenderedImage(image));
        }
        panel.setRenderPolicy(ImageRenderingPolicy.HIGHRES_POLICY);

        // The canvas is not added to the viewport directly; this panel holds it, placed by the
        // constraint given in the add call.
        JPanel bogey = new JPanel(new StackedBorderLayout());
        bogey.setBorder(null);
        bogey.add(panel, Listener.A_B_C_D("DemxbxIig[\u007fzjznhvv"));
        this.getViewport().add(bogey);

        // The caller's size is applied unchanged, so, unlike the one-argument constructor, it may
        // be larger than the screen.
        this.setSize(size);
        adjustScrollBars();
    }

    /**
     * Constructor
     *
     * @param image - image to view
     */
    public ImagePanel(RenderedImage image) {
        if (image instanceof PlanarImage) {
            panel.setImage((PlanarImage) image);
        } else {
            panel.setImage(PlanarImage.wrapRenderedImage(image));
        }
        panel.setRenderPolicy(ImageRenderingPolicy.HIGHRES_POLICY);

        JPanel bogey = new JPanel(new StackedBorderLayout());
        bogey.setBorder(null);
        bogey.add(panel, Listener.A_B_C_D("DemxbxIig[\u007fzjznhvv"));
        this.getViewport().add(bogey);

        // Example: on a 1920x1080 screen, a 3000x800 image gives a 1920x800 pane.
        this.setSize(calculateSize(image));
        adjustScrollBars();
    }

    /**
     * Each scroll bar moves 50 units per arrow step and 250 per block step, so a large image can
     * be crossed in fewer clicks.
     */
    private void adjustScrollBars() {
        getVerticalScrollBar().setUnitIncrement(50);
        getVerticalScrollBar().setBlockIncrement(250);
        getHorizontalScrollBar().setUnitIncrement(50);
        getHorizontalScrollBar().setBlockIncrement(250);
    }

    // Image size, limited to the screen size
    private static Dimension calculateSize(RenderedImage image) {
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // Width and height are clamped separately, so only the axis that is too large is cut back
        // to the screen.
        size.width = Math.min(size.width, image.getWidth());
        size.height = Math.min(size.height, image.getHeight());
        return size;
    }
}
