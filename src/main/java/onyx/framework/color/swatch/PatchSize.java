/*
 * Holds a width and height as doubles, with three square presets; the int constructor divides each
 * value by 2540, so 2540 becomes 1.0 and 635 becomes 0.25.
 */
package onyx.framework.color.swatch;

public class PatchSize {
  public static final PatchSize SMALL = new PatchSize(.25, .25);
  public static final PatchSize MEDIUM = new PatchSize(.5, .5);
  public static final PatchSize LARGE = new PatchSize(1., 1.);

  double width;
  double height;

  public PatchSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public PatchSize(int width_mm, int height_mm) {
    this.width = (double) width_mm / 2540;
    this.height = (double) height_mm / 2540;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
