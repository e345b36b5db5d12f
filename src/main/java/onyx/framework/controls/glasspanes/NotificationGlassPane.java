/*
 * Transparent glass pane that paints a centred rounded banner over its frame when it is switched
 * on and has a message to show. The banner has a blurred two-tone gradient swoosh and white text
 * with a shadow. The constructor installs the pane on the frame, and a resize listener installs
 * and shows it again. The setters store the message or the on/off flag and repaint. paintComponent
 * builds the banner in an off-screen image sized from the text, blurs it with a shared ConvolveOp,
 * then draws it at 90% opacity.
 */
package onyx.framework.controls.glasspanes;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import unnamed.Listener;

public class NotificationGlassPane extends JPanel {
  // Constant    ...
  public static float[] BLUR = { 0.1f, 0.1f, 0.1f,
                                 0.1f, 0.3f, 0.1f,
                                 0.1f, 0.1f, 0.1f};

  /**
   * Shared by every instance. A ConvolveOp built without an edge condition uses zero fill, so the
   * one-pixel edge of the filtered image comes out black.
   */
  public static final ConvolveOp blurOp = new ConvolveOp(new Kernel(3, 3, BLUR));

  // Private
  private String notificationString = Listener.A_B_C_D("");
  private boolean paintNotification = false;

  // Constructor ...
  public NotificationGlassPane(final JFrame frame) {
    super();

    // Non-opaque, so the frame's content shows through wherever the banner is not painted.
    setOpaque(false);
    setVisible(true);

    frame.setGlassPane(this);

    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // Installs and shows this pane again each time it is resized, so it stays the frame's
        // visible glass pane.
        frame.setGlassPane(NotificationGlassPane.this);

        NotificationGlassPane.this.setVisible(true);
      }
    });
  }

  // Logic       ...
  public void setNotificationPainted(boolean paintNotification) {
    this.paintNotification = paintNotification;

    // Repaints so the change shows at once; the message setter does the same.
    this.repaint();
  }

  public boolean isNotificationPainted() {
    return this.paintNotification;
  }

  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    // Never reports less than 40x10.
    size.width = Math.max(size.width, 40);
    size.height = Math.max(size.height, 10);

    return size;
  }

  public void setNotificationString(String notificationString) {
    this.notificationString = notificationString;

    this.repaint();
  }

  public String getNotificationString() {
    return this.notificationString;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Nothing is drawn while the flag is off, the message is null, or the message equals the
    // string returned by the Listener call. The superclass paint still runs first.
    if (paintNotification == false || notificationString == null || notificationString.equals(Listener.A_B_C_D("")) == true)
      return;

    Graphics2D g2D = (Graphics2D)g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    //<editor-fold defaultstate="collapsed" desc="Variable Declarations">
    int corners = 10;

    Color topTrapazoid = new Color(10, 0, 40);
    Color bottomTrapazoid = new Color(175, 165, 225);

    Color topFrame = new Color(5, 0, 50);
    Color bottomFrame = new Color(105, 100, 155);
    //</editor-fold>

    Font textFont = g.getFont();
    Dimension componentSize = getSize();

    int componentHeight = componentSize.height;
    int componentWidth = componentSize.width;

    // Font size and corner arc follow the pane width. Above 300 gives 24pt and 20, above 150 gives
    // 18pt and 10, and anything else gives 12pt and 3. A 200-pixel-wide pane gets 18pt and arcs of
    // 10.
    if (componentSize.width > 300) {
      textFont = textFont.deriveFont(Font.PLAIN, 24.0f);

      corners = 20;
    } else if (componentSize.width > 150) {
      textFont = textFont.deriveFont(Font.PLAIN, 18.0f);

      corners = 10;
    } else {
      textFont = textFont.deriveFont(Font.PLAIN, 12.0f);

      corners = 3;
    }

    g.setFont(textFont);

    FontMetrics fontMetrics = g.getFontMetrics();
    Rectangle2D textBounds = fontMetrics.getStringBounds(notificationString, g);

    // The banner is the text bounds plus one line height of padding in each direction, then
    // clipped to the pane size. The image below keeps the unclipped size.
    int textWidth = (int) textBounds.getWidth() + fontMetrics.getHeight();
    int textHeight = (int) textBounds.getHeight() + fontMetrics.getHeight();

    int width = Math.min(textWidth, componentWidth);
    int height = Math.min(textHeight, componentHeight);

    // Create trapazoid
    GeneralPath path = new GeneralPath();

    // height / 2 and height / 4 are integer divisions done before widening to float, so a 35-pixel
    // banner gives 17 and 8.
    float halfHeight = height / 2;
    float quarterHeight = height / 4;

    // The path starts at the bottom-left and curves up to mid-height. It runs straight to
    // halfHeight short of the right edge, curves up to the top-right corner and drops to the
    // bottom-right. Filling it closes it along the bottom, which forms the lower band of the
    // swoosh.
    path.moveTo(0f, height);
    path.curveTo(0f,
                 height - quarterHeight,
                 quarterHeight,
                 halfHeight,
                 halfHeight,
                 halfHeight);
    path.lineTo(width - halfHeight, halfHeight);
    path.curveTo(width - quarterHeight,
                 halfHeight,
                 width,
                 quarterHeight,
                 width,
                 0f);
    path.lineTo(width, height);

    // Create image containing trapazoid.
    BufferedImage bufferedImage = new BufferedImage(textWidth, textHeight, BufferedImage.TYPE_INT_RGB);
    Graphics2D imgGraphics = bufferedImage.createGraphics();
    imgGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    RoundRectangle2D.Double bounds = new RoundRectangle2D.Double();
    bounds.width = width;
    bounds.height = height;
    bounds.arcwidth = corners;
    bounds.archeight = corners;

    // Clipping to the rounded rectangle keeps both fills inside the banner's rounded corners.
    imgGraphics.setClip(bounds);

    // Create swoosh shape.
    Area swooshArea = new Area(bounds);
    // The upper part, the rectangle minus the path, gets the dark-to-light gradient; the path
    // itself gets the frame gradient next.
    swooshArea.subtract(new Area(path));

    imgGraphics.setPaint(new GradientPaint(0f, 0f, topTrapazoid, 0f, height, bottomTrapazoid));
    imgGraphics.fill(swooshArea);

    // Fill the trapazoid.
    imgGraphics.setPaint(new GradientPaint(0f, 0f, topFrame, 0f, height, bottomFrame));
    imgGraphics.fill(path);

    // Blur the image.
    bufferedImage = blurOp.filter(bufferedImage, null);

    bufferedImage.createGraphics();

    // Calculate image draw position and draw the image.
    int x = (componentSize.width - width) / 2;
    int y = (componentSize.height - height) / 2;

    g2D.translate(x, y);

    Composite previousComposite = g2D.getComposite();
    // The banner is blended at 90% opacity. The previous composite and clip are saved and restored
    // after the draw, so later painting is unaffected.
    g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.90f));

    Shape clipShape = g2D.getClip();
    // Clipping to the rounded rectangle hides the square corners and any part of the image beyond
    // width and height.
    g2D.setClip(bounds);

    g2D.drawImage(bufferedImage, 0, 0, null);

    g2D.setClip(clipShape);
    g2D.setComposite(previousComposite);

    // Draw the border around the rectangular image
    g2D.setColor(new Color(175, 165, 225));
    g2D.drawRoundRect(0, 0, width, height, corners, corners);

    // Calculate text position and then draw the text with offset for shadow.
    int textX = (width - (int) textBounds.getWidth()) / 2;
    int textY = (height / 2);

    textY = textY + ((fontMetrics.getAscent() - fontMetrics.getDescent()) / 2);

    // A translucent black copy two pixels down and right forms the shadow, and the white text is
    // drawn over it.
    g2D.setColor(new Color(0, 0, 0, 70));
    g2D.drawString(notificationString, textX + 2, textY + 2);

    g2D.setColor(Color.WHITE);
    g2D.drawString(notificationString, textX, textY);

    // Undoes the translation so the Graphics keeps its original origin.
    g2D.translate(-x, -y);
  }

  public static NotificationGlassPane RegisterFrame(JFrame frame) {
    // Constructing the pane already attaches it to the frame, so the returned pane is live.
    return new NotificationGlassPane(frame);
  }

  // Entry Point ...
  public static void main(String[] args) {
    try {
      // Falls back to the default look and feel if the system one cannot be set; the exception is
      // discarded.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch(Exception e) { }

    JFrame frame = new JFrame();
    JMenuBar menuBar = new JMenuBar();
    frame.setJMenuBar(menuBar);

    JMenu menu = new JMenu(Listener.A_B_C_D(""));
    menuBar.add(menu);

    addMenuItem(menu, Listener.A_B_C_D(""));

    JMenu menu2 = new JMenu(Listener.A_B_C_D(""));
    menuBar.add(menu2);

    addMenuItem(menu2, Listener.A_B_C_D(""));
    menu2.addSeparator();
    addMenuItem(menu2, Listener.A_B_C_D(""));
    addMenuItem(menu2, Listener.A_B_C_D(""));
    addMenuItem(menu2, Listener.A_B_C_D(""));

    JMenu menu3 = new JMenu(Listener.A_B_C_D(""));
    menuBar.add(menu3);

    addMenuItem(menu3, Listener.A_B_C_D(""));
    menu3.addSeparator();
    addMenuItem(menu3, Listener.A_B_C_D(""));

    final JEditorPane vEditor = new JEditorPane(Listener.A_B_C_D(""), Listener.A_B_C_D(""));

    frame.getContentPane().add(vEditor, Listener.A_B_C_D(""));

    final NotificationGlassPane pane = NotificationGlassPane.RegisterFrame(frame);

    pane.setNotificationPainted(false);
    pane.setNotificationString(Listener.A_B_C_D(""));


    // Just to show notifications Listeners ...
    vEditor.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double-click toggles the banner. A single right-button click asks for new text, and
        // cancelling the dialog returns null, which leaves the text unchanged.
        if ( e.getClickCount() == 2 ) {
          pane.setNotificationPainted(!pane.isNotificationPainted());
        } else if (e.getButton() == MouseEvent.BUTTON3) {
          String value = JOptionPane.showInputDialog(vEditor, Listener.A_B_C_D(""), pane.getNotificationString());

          if (value != null)
            pane.setNotificationString(value);
        }
      }
    });

    frame.getContentPane().add(vEditor, Listener.A_B_C_D(""));

    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(400, 400);
    frame.setVisible(true);
  }

  private static void addMenuItem(JMenu menu, String text) {
    addMenuItem(menu, text, null);
  }

  private static void addMenuItem(JMenu menu, String text, ActionListener actionListener) {
    JMenuItem menuItem = new JMenuItem(text);
    menu.add(menuItem);

    // A null listener leaves the item without an action.
    if (actionListener != null)
      menuItem.addActionListener(actionListener);
  }
}
