/*
 * Quantizes each band of the source separately and merges the results. Each band index is pulled
 * out into a one-band image, which then goes through an operation that takes the three-entry
 * lookup table and the error kernel. A third operation then sets its data type, and both steps are
 * laid out with a 2-bit, three-entry gray palette. All per-band results are merged, in band order,
 * into one image with 2 bits per band in the source's color space. The bands field keeps each
 * band's last intermediate image from the latest call.
 */
package onyx.framework.pipeline.operations;

import com.sun.media.imageioimpl.common.PackedBandedSampleModel;

import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.SampleModel;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class ErrorDiffusionOperation implements IRenderedOperation {

    private RenderedOp op;
    private PlanarImage[] bands;
    private final KernelJAI errorKernel;

    public ErrorDiffusionOperation(KernelJAI errork) {
        this.errorKernel = errork;
    }

    public void setSource(PlanarImage source) {
        int numBands = source.getNumBands();

        // One slot per band: an RGB source with 3 bands gives three separate chains.
        bands = new PlanarImage[numBands];

        for (int i = 0; i < numBands; i++) {
            // split bands
            ParameterBlockJAI pbj;

            bands[i] = source;

            pbj = new ParameterBlockJAI(Listener.A_B_C_D("CamhXakcl~"));
            // A one-item index array selects only band i from the full source.
            int[] bandind = {i};
            pbj.setSource(bands[i], 0);
            pbj.setParameter(Listener.A_B_C_D("camhNlcolmz"), bandind);

            bands[i] = JAI.create(Listener.A_B_C_D("CamhXakcl~"), pbj);

            // threshold, could be made generic
            byte[] table = {0, (byte) 128, (byte) 255};

            // The table's entries feed both the lookup parameter and the palette below, so the two
            // stay consistent. The cast on 128 and 255 stores unsigned byte values in Java's
            // signed byte.
            LookupTableJAI lut = new LookupTableJAI(table);

            // The packed sample model below is sized to this band's tile size.
            int w = bands[i].getTileWidth();
            int h = bands[i].getTileHeight();

            // A 2-bit palette with 3 entries, using the same table for red, green and blue, gives
            // gray levels 0, 128 and 255.
            IndexColorModel cm = new IndexColorModel(2, table.length, table, table, table);

            PackedBandedSampleModel sampleModel = new PackedBandedSampleModel(w, h, 2, 0, new int[]{0});

            ImageLayout layout = new ImageLayout();
            layout.setColorModel(cm);
            layout.setSampleModel(sampleModel);

            // The same layout hint is passed to this step and the next one, so both produce images
            // with the palette and the packed model.
            RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

            pbj = new ParameterBlockJAI(Listener.A_B_C_D("FtqmwBpbo}zcdd"));
            pbj.setSource(bands[i], 0);
            pbj.setParameter(Listener.A_B_C_D("doomwIhx"), lut);
            pbj.setParameter(Listener.A_B_C_D("ftqmwOdvgmg"), errorKernel);

            bands[i] = JAI.create(Listener.A_B_C_D("FtqmwBpbo}zcdd"), pbj, rh);

            pbj = new ParameterBlockJAI(Listener.A_B_C_D("goqofr"));
            pbj.addSource(bands[i]);
            // The data type is read from the image the previous step just produced, so this step
            // keeps that type while applying the layout.
            pbj.setParameter(Listener.A_B_C_D("eawcq}wc"), bands[i].getSampleModel().getDataType());

            bands[i] = JAI.create(Listener.A_B_C_D("goqofr"), pbj, rh);
        }

        // The merged image keeps the source's color space, so band count and meaning match the
        // original.
        ColorSpace cs = source.getColorModel().getColorSpace();

        int[] bits = new int[bands.length];

        // Every band gets 2 bits, matching the per-band palette; 3 bands give bits {2, 2, 2}.
        for (int i = 0; i < bands.length; i++) {
            bits[i] = 2;
        }

        ColorModel colorModel = new ComponentColorModel(cs,     // ColorSpace
                bits,                               // bits (size of pixel)
                false,                              // alpha included
                true,                               // premultiplied alpha
                Transparency.OPAQUE,                // transparency
                bands[0].getSampleModel().getTransferType()
        );

        // The final layout uses 64 by 64 tiles, no matter what the per-band tile size was.
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(64, 64);

        ImageLayout layout = new ImageLayout();
        layout.setColorModel(colorModel);
        layout.setSampleModel(sampleModel);

        RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("CamhJauan"));
        // Band i becomes source i, so bands come out in the same order as in the source.
        for (int i = 0; i < bands.length; i++) {
            pbj.setSource(bands[i], i);
        }

        op = JAI.create(Listener.A_B_C_D("CamhJauan"), pbj, rh);
    }

    public RenderedOp getSink() {
        return op;
    }

}
