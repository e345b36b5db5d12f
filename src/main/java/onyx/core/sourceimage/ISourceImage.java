/*
 * Common view of a loaded image: a renderable op, a buffered or planar image (whole or an x, y, w,
 * h region), its size, resolution, cut file, sample count and backing file, plus dispose to
 * release it.
 */
package onyx.core.sourceimage;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public interface ISourceImage
{
  RenderableOp getImage();

  BufferedImage getBufferedImage();

  BufferedImage getBufferedImage(int x, int y, int w, int h);

  PlanarImage getPlanarImage(int x, int y, int w, int h);
  PlanarImage getPlanarImage();

  ImageDimension getSize();
  Resolution getResolution();
  CutFile getCutFile();
  void setCutFile(CutFile cutFile);
  int getNumSamples();
  File getFile();

  void dispose();
}
