/*
 * Paints one image at the canvas's top-left corner, with the canvas as observer so late-loading
 * pixels trigger repaints.
 */
package onyx.framework.controls.splash;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A canvas for displaying an Image.
 */
class ImageCanvas extends Canvas
   {
   Image image;

   ImageCanvas(Image image)
      {
      this.image = image;
      }

   public void paint(Graphics g)
      {
      g.drawImage(image, 0, 0, this);
      }
   }
