/*
 * Halftones each input image and composites the results into one four-band, 8-bit-per-band CMYK
 * image shown on screen. The constructor runs the whole pipeline and keeps no state. For each
 * image, processImage brings it into a CMYK layout, adds transparency and applies an ordered
 * dither, displaying each stage. The constructor then places the halftoned sources at the given
 * points, overlays a text annotation and displays the composite. main reads the files named in its
 * arguments and places each image 50 pixels further along the diagonal.
 */
package onyx.framework.media;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.pipeline.operations.OrderedDitherOperation;
import onyx.framework.utils.FontUtil;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

import unnamed.Listener;

public class HalfToneComposer {

    /**
     * Images are halftoned in the collection's iteration order, which becomes the source order of
     * the composite, so locations must iterate in the same order to line up with them.
     */
    public HalfToneComposer(Collection<PlanarImage> images, Collection<Point> locations) {
        Collection<PlanarImage> haltoneImages = new ArrayList<>();
        for (PlanarImage image : images) {
            haltoneImages.add(processImage(image));
        }

        // 8-bit CMYK layout for the composed result
        int numBands = 4;
        CMYKColorSpace cs = new CMYKColorSpace();
        int b = 8;
        int dt = 0;
        int[] bits = new int[numBands];
        // Every band gets 8 bits, so the color model describes 4 × 8 = 32 bits per pixel.
        for (int band = 0; band < numBands; band++) {
            bits[band] = b;
        }
        ColorModel colorModel = new ComponentColorModel(cs, bits,
                false, true, Transparency.OPAQUE, dt);
        // The 64 × 64 size only sets the tile shape the layout hint asks for, not the size of the
        // composed image.
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(64, 64);
        ImageLayout layout = new ImageLayout();
        layout.setColorModel(colorModel);
        layout.setSampleModel(sampleModel);
        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,
                layout);

        // Locations
        Point[] po = new Point[locations.size()];
        int count = 0;
        for (Point next : locations) {
            po[count++] = next;
        }
        // A 32-point system font scaled to screen resolution, used for the text drawn inside the
        // 300 × 300 box at (50, 50).
        Font f = FontUtil.getFont(FontUtil.getSystemFont(), 32, Resolution.getScreenResolution());
        ArrayList it = new ArrayList();
        it.add(TextAnnotation.createTextAnnotation(Listener.A_B_C_D("CNDBIEELJ"), new Rectangle(50, 50, 300, 300), f));
        ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D("Bpmmqesi{"));
        pb.setSources(new Vector<>(haltoneImages));
        pb.setParameter(Listener.A_B_C_D("toxrhaWljkpgjd{}"), po);
        pb.setParameter(Listener.A_B_C_D("bpmmqesohhz"), it);
        // The hints carry the CMYK layout built above, so the composite is produced in that
        // layout.
        RenderedOp opX = JAI.create(Listener.A_B_C_D("Bpmmqesi{"), pb, hints);
        ImageUtil.displayImage(opX, Listener.A_B_C_D("bpmmqescm"));
    }

    /**
     * Halftones the supplied image and returns the result.
     * @param image the image to halftone.
     * @return the halftoned image.
     */
    private PlanarImage processImage(PlanarImage image) {
        ImageUtil.displayImage(image, Listener.A_B_C_D("modhbb"));
        // 8-bit CMYK layout for the converted image
        int numBands = 4;
        CMYKColorSpace cs = new CMYKColorSpace();
        int b = 8;
        int dt = DataBuffer.TYPE_BYTE;
        int[] bits = new int[numBands];
        for (int band = 0; band < numBands; band++) {
            bits[band] = b;
        }
        ColorModel colorModel = new ComponentColorModel(cs, bits,
                false, true, Transparency.OPAQUE, dt);
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(64, 64);
        ImageLayout layout = new ImageLayout();
        layout.setColorModel(colorModel);
        layout.setSampleModel(sampleModel);
        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,
                layout);
        // Runs before either branch below calls JAI.create.
        AnnotatorDescriptor.initialize();
        ParameterBlockJAI pb = null;
        RenderedOp op = null;
        // Images without exactly four bands are drawn as an ImageAnnotation at (0, 0) under the
        // CMYK layout hint; four-band images go to a single-source operation that receives the
        // byte data type.
        if (image.getSampleModel().getNumBands() != 4) {
            LinkedList il = new LinkedList();
            il.add(new ImageAnnotation(image, 0, 0));
            pb = new ParameterBlockJAI(Listener.A_B_C_D("Bpmmqesi{"));
            pb.setParameter(Listener.A_B_C_D("bpmmqesohhz"), il);
            op = JAI.create(Listener.A_B_C_D("Bpmmqesi{"), pb, hints);
        } else {
            pb = new ParameterBlockJAI(Listener.A_B_C_D("Goqofr"));
            pb.setSource(image, 0);
            pb.setParameter(Listener.A_B_C_D("eawcQ}wc"), dt);
            op = JAI.create(Listener.A_B_C_D("Goqofr"), pb, hints);
        }
        // Transparency is added before dithering, so the dither reads the converted image with
        // that change applied.
        op = JAICreator.addTransparency(op, null);
        ImageUtil.displayImage(op, Listener.A_B_C_D("utdnxvhvnhjs"));
        OrderedDitherOperation dither = new OrderedDitherOperation(1);
        // The source must be set before getSink is read, since the sink is the dithered form of
        // that source.
        dither.setSource(op);
        op = dither.getSink();
        ImageUtil.displayImage(op, Listener.A_B_C_D("iaofqkic"));
        return op;
    }

    public static void main(String[] args) {
        ArrayList images = new ArrayList();
        ArrayList locations = new ArrayList();
        int count = 0;
        for (String arg : args) {
            File file = new File(arg);
            // Missing paths and failed reads are skipped without adding a location, so images and
            // locations stay the same length and paired.
            if (file.exists()) {
                RenderedOp op = null;
                try {
                    op = ImageRead.read(file, null, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (op != null) {
                    images.add(op);
                    // Offsets grow by 50 only for images actually read: the first is at (0, 0),
                    // the second at (50, 50), the third at (100, 100).
                    locations.add(new Point(count, count));
                    count += 50;
                }
            }
        }
        new HalfToneComposer(images, locations);
    }

}
