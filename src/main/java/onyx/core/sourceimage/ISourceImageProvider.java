/*
 * Supplies up to three versions of an image: stub and preview for a screen resolution and size,
 * print for a device resolution and client region; the has methods report which exist.
 */
package onyx.core.sourceimage;

import java.awt.Rectangle;

import onyx.framework.utils.Resolution;

public interface ISourceImageProvider
{
  boolean hasStubImage();
  boolean hasPreviewImage();
  boolean hasPrintImage();

  ISourceImage getStubImage(Resolution screenResolution,
                            Rectangle screenSize);
  ISourceImage getPreviewImage(Resolution screenResolution,
                               Rectangle screenSize);
  ISourceImage getPrintImage(Resolution deviceResolution,
                             Rectangle clientRegion);
}
