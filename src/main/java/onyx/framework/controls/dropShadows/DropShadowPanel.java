/*
 * Panel that keeps a strip xOffset pixels wide on its right and yOffset pixels tall along its
 * bottom, and paints a shadow there whose alpha fades out in steps. getPreferredSize grows the
 * size by the offsets. getSize, the background fill and paintBorder all work inside the body that
 * remains, so the background and border never cover the shadow strip. A main method shows two such
 * panels over a tiled image.
 */
package onyx.framework.controls.dropShadows;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

import onyx.framework.controls.ImagePanel;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class DropShadowPanel extends JPanel
{
  /**
   * Base colour of the shadow; its alpha is the opacity of the innermost shadow column and row.
   */
  private Color shadowColor;
  private int xOffset;
  private int yOffset;

  public DropShadowPanel() {
    // Default is an opaque dark grey shadow four pixels to the right and four pixels below.
    this(new Color(64, 64, 64, 255), 4, 4);
  }

  public DropShadowPanel(Color shadowColor, int xOffset, int yOffset) {
    this.shadowColor = shadowColor;
    this.xOffset = xOffset;
    this.yOffset = yOffset;
  }

  public Dimension getPreferredSize() {
    Dimension preferredSize = super.getPreferredSize();
    // Adds room for the shadow, so a layout gives the body its full preferred size plus the strip:
    // 100x30 becomes 104x34 with the default offsets.
    preferredSize.width += xOffset;
    preferredSize.height += yOffset;
    return preferredSize;
  }

  public Dimension getSize() {
    Dimension size = super.getSize();
    // Reports only the body, so any caller of getSize sees the area left of and above the shadow.
    size.width -= xOffset;
    size.height -= yOffset;
    return size;
  }

  public void setShadowColor(Color shadowColor) {
    this.shadowColor = shadowColor;

    repaint();
  }

  public void setShadowOffset(int xOffset, int yOffset) {
    this.xOffset = xOffset;
    this.yOffset = yOffset;
  }

  public void paintComponent(Graphics graphics) {
    Graphics2D g2D = (Graphics2D)graphics;

    // This must be done in order to clear/paint the shadows
    g2D.setColor(getBackground());
    g2D.fillRect(0, 0, getWidth() - xOffset, getHeight() - yOffset);

    int width = getWidth();
    int height = getHeight();
    int alpha;
    int alphaStep;
    int red;
    int green;
    int blue;

    g2D.setColor(shadowColor);

    alpha = shadowColor.getAlpha();
    // The step is an integer quotient, so alpha 255 with offset 4 gives the columns 255, 192, 129
    // and 66. Alpha never drops below zero because it falls by at most offset - 1 steps. Math.max
    // stops an offset of zero from dividing by zero, and the loop then draws nothing.
    alphaStep = (alpha / Math.max(xOffset, 1));

    red = shadowColor.getRed();
    green = shadowColor.getGreen();
    blue = shadowColor.getBlue();

    int reduction = 1;

    // Right strip: one vertical line per column. Reduction grows by one each column, so each line
    // reaches one pixel lower. With width 100, height 50 and offset 4, column 96 runs from y 4 to
    // y 46.
    for (int i = width - xOffset; i < getWidth(); i++) {
      g2D.setColor(new Color(red, green, blue, alpha));

      // The outermost column starts one pixel lower and ends one pixel higher than the pattern
      // would give; in the example, column 99 runs from y 5 to y 48.
      if (i == getWidth() - 1)
        g2D.drawLine(i, yOffset + 1, i, height - yOffset - 2 + reduction);
      else
        g2D.drawLine(i, yOffset, i, height - yOffset - 1 + reduction);

      alpha -= alphaStep;

      reduction++;
    }

    alpha = shadowColor.getAlpha();
    alphaStep = (alpha / Math.max(yOffset, 1));

    // Reduction starts at zero here, so the first row ends at width - xOffset - 1 and each later
    // row reaches one pixel further right under the right strip.
    reduction = 0;

    for (int i = height - yOffset; i < getHeight(); i++) {
      g2D.setColor(new Color(red, green, blue, alpha));

      // The last row starts one pixel further in, as the last column does.
      if (i == getHeight() - 1)
        g2D.drawLine(xOffset + 1, i, width - xOffset - 1 + reduction, i);
      else
        g2D.drawLine(xOffset, i, width - xOffset - 1 + reduction, i);

      alpha -= alphaStep;

      reduction++;
    }
  }

  public void paintBorder(Graphics graphics) {
    Border border = getBorder();

    if (border != null)
      border.paintBorder(this, graphics, 0, 0, getWidth() - xOffset, getHeight() - yOffset);
  }

  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.setSize(400, 400);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    // Demo backdrop: an ImagePanel that tiles an icon loaded relative to this class.
    Container mainPanel = new ImagePanel(ImageUtil.createImageIcon(DropShadowPanel.class, Listener.A_B_C_D("")).getImage(), ImagePanel.DisplayType.TILED, 0.25f);
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

    JPanel listPanel = new JPanel();
    listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
    listPanel.setOpaque(false);
    mainPanel.add(listPanel);

      // The first demo panel holds a check box pushed to the right by glue; the second panel has
      // no children.
      DropShadowPanel panel = new DropShadowPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.setBackground(Color.RED.brighter());
      panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
      listPanel.add(panel);

      panel.add(Box.createHorizontalGlue());

      JCheckBox expandCheckBox = new JCheckBox(Listener.A_B_C_D("Uerx"));
      expandCheckBox.setOpaque(false);
      expandCheckBox.setFocusable(false);
      panel.add(expandCheckBox);

      listPanel.add(Box.createVerticalStrut(5));

      panel = new DropShadowPanel();
      panel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
      listPanel.add(panel);

    frame.setContentPane(mainPanel);

    frame.setVisible(true);
  }
}
