package onyx.core.process;

import java.io.File;

import onyx.core.source.colormanagement.CCXData;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.utils.ImageDimension;

/**
 * IRipable.java
 * <p/>
 * Defines a ripable as an object that can be RIP'd.
 * Generally, they are provided a RIPService for doing the rip and informed
 * of the results of that RIP as well as the state of the RIPable, and informed of
 * the state of the process.
 *
 *
 */
public interface IRipable {


    public enum RipState {
    }

    ;

    public class RipProgress {
    }

    /**
     * Returns the File that was ripped, and which is being represented by this
     * ripable
     */
    public File getInputFile();

    /**
     * Returns the ImageDimension of the resulting rip.
     *
     * @return ImageDimension of rip
     */
    public ImageDimension getRipSize();

    /**
     * Returns true if the input file associated with this IRipable is a Vector.
     *
     * @return A boolean value - true if the rippable is a vector.
     */
    public boolean isVector();

    /**
     * Returns true if the current print mode corresponding to this IRipable's
     * print uses a color table.
     *
     * @return A boolean value - true if this printer's mode's colormodel uses
     *         an indexed color model.
     */
    public boolean usesColorTable();

    public CCXData getCCXData();

    /**
     * Returns an array of page numbers to rip.
     * int[] returned is the range of pages to rip.
     */
    public int[] getRipPageNums();

    /**
     * Gets notified with the new rip available at the designated index,
     * with the designated request type of this specific ripable.
     *
     * @param images   The set of updated rips after the rip complete.
     * @param pageNums The designated page desired to be the source of the rip.
     * @param req      The request type of this Ripable.
     */
    public void loadRipImages(ISourceImage[] images, int[] pageNums, RipRequest.Type req);

    /**
     * Used to inform the ripable that its rip images are no longer valid.
     * If the dirtyThumbnail flag is true the current list of images should also
     * be cleared.
     */
    public void invalidateImages(boolean dirtyRip, boolean dirtyThumbnail);


    /**
     * Returns true if this Ripable needs a thumbnail rip.
     *
     * @return true if a thumbnail rip is needed.
     */
    public boolean needsThumbnailRip();

    /**
     * Returns the state of the preview for this ripable.
     */
    public ProcessState getPreviewState();

    /**
     * Sets the preview state for this ripable.
     */
    public void setPreviewState(ProcessState s);

    /**
     * Returns the state of the print for this ripable.
     */
    public ProcessState getPrintState();

    /**
     * Sets the ripping states for the ripable.
     */
    public void setRipProgress(RipStatus status);

    /**
     * Returns the ripping state for this ripable
     */
    public RipStatus getRipStatus();

}
