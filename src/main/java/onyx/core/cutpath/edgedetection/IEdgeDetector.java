/*
 * Defines the contract for edge detectors that take a PlanarImage and produce an edge image, while
 * also acting as visual proxy providers and work messages. Three shared EdgeDetectorType constants
 * name the detector kinds, and Factory maps each constant to a concrete detector class. In the
 * Roberts detector, setImage must come before detectEdges, and getImage returns the last result.
 */
package onyx.core.cutpath.edgedetection;

import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;

/**
 * An edge detector works on images given as PlanarImage.
 */
public interface IEdgeDetector extends IVisualProxyProvider, IWorkMessage {
    
    /**
     * Factory compares these by identity, not by name, so callers must pass one of the shared
     * constants below.
     */
    public static class EdgeDetectorType {
        public final String name;
        public EdgeDetectorType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }
    
    public static class Factory {
        public static IEdgeDetector getEdgeDetector(EdgeDetectorType type) {
            // Because matching is by reference, a new EdgeDetectorType with the same name, or
            // null, falls through to return null.
            if (type == CANNY)
                return new CannyEdgeDetector();
            else if (type == ROBERTS)
                return new RobertsEdgeDetector();
            else if (type == BACKGROUND)
                return new BackgroundEdgeDetector();
            else
                return null;
        }
    }
    
    public static final EdgeDetectorType CANNY = new EdgeDetectorType(AboutTab.A_B_C_D("Damn~")); //$NON-NLS-1$
    public static final EdgeDetectorType ROBERTS = new EdgeDetectorType(AboutTab.A_B_C_D("Soagwrv")); //$NON-NLS-1$
    public static final EdgeDetectorType BACKGROUND = new EdgeDetectorType(AboutTab.A_B_C_D("Cabidxjsgn")); //$NON-NLS-1$
    
    public static final UIProperty UI_EDGE_DETECTOR_CONFIGURATION = 
            new UIProperty(AboutTab.A_B_C_D("FFFG\\BDTNK_E_SNA_X\\UBHXDRWU")); //$NON-NLS-1$

    public void setImage(PlanarImage bank);
    public PlanarImage detectEdges() throws InterruptedException, EdgeDetectorException;
    public PlanarImage getImage();
}
