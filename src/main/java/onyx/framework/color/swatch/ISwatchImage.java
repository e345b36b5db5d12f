/*
 * Renders a swatch as an image at a given resolution and patch block size.
 */
package onyx.framework.color.swatch;

import javax.media.jai.PlanarImage;

import onyx.framework.utils.Resolution;

public interface ISwatchImage {
  public PlanarImage getImage(Resolution resolution, PatchSize blockSize);
}
