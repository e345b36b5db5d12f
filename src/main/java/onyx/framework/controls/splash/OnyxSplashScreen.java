package onyx.framework.controls.splash;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import onyx.framework.controls.layout.StackedBorderLayout;

import unnamed.Listener;

/** A splash screen class that includes support for progress monitors.
* Takes over the bounds of the VM's default SplashScreen when one is shown.
*/
public class OnyxSplashScreen extends JWindow
   {
   private JProgressBar progress;

   public OnyxSplashScreen(ImageIcon i, boolean bIndeterminatePB)
      {
      this(i, bIndeterminatePB, null);
      }

   /** Creates the splash screen, if bShowProgress is true then the screen
   * is shown with a JProgress monitor under the image.
   */
   public OnyxSplashScreen(ImageIcon i, boolean bShowProgress, String strMessage)
      {
      JPanel pnlMain = new JPanel(new StackedBorderLayout());
      pnlMain.add(new JLabel(i), Listener.A_B_C_D("Demxbx"));
      if (bShowProgress)
         {
         progress = new JProgressBar();
         progress.setIndeterminate(true);
         progress.setStringPainted(true);
         if (strMessage != null) progress.setString(strMessage);
         pnlMain.add(progress, Listener.A_B_C_D("Toxxm"));
         }
      this.add(pnlMain, Listener.A_B_C_D("Demxbx"));

      pack();
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

      SplashScreen ss = SplashScreen.getSplashScreen();
      if (ss != null)
         {
         Rectangle r = ss.getBounds();
         // The VM splash bounds cover only the image, so the window is made taller by the bar's
         // height; progress is non-null here because bShowProgress is true.
         if (bShowProgress) r.height += progress.getHeight();
         this.setBounds(r);
         }
      else
         {
         // The panel's preferred size is used here because no VM splash is showing to take bounds
         // from.
         Dimension dFrame = pnlMain.getPreferredSize();
         // Centres the window, e.g. a 300x320 panel on a 1920x1080 screen lands at (810, 380).
         this.setLocation(d.width / 2 - (dFrame.width / 2), d.height / 2 - (dFrame.height / 2));
         }

      this.setAlwaysOnTop(false);
      this.setVisible(true);

      d = null;
      pnlMain = null;
      }

   /** Sets the mode of the progress monitor to indeterminate. */
   public void setIndeterminate(boolean b)
      {
      if (progress != null) progress.setIndeterminate(b);
      }

   /** Updates the string in the progress monitor */
   public void setString(String s)
      {
      if (progress != null) progress.setString(s);
      }

   /** Sets the progress monitor to the given percent value.
   * If outside the 1.0 to 0.0 range the progress monitor is fixed
   * to the nearest min or max value.
   */
   public void setValue(double dPercent)
      {
      // Every progress method is a no-op when the screen was built without a progress bar.
      if (progress != null)
         {
         // The bar keeps its default 0 to 100 range, so a fraction of 0.425 becomes 42 after
         // truncation.
         if (dPercent > 1) progress.setValue(100);
         else if (dPercent < 0) progress.setValue(0);
         else progress.setValue((int)(dPercent * 100));
         }
      }

   /** Shutdown the splash screen. */
   public void hideSplash()
      {
      // Queued on the event thread so the window is hidden and disposed after any pending Swing
      // work, and callers on other threads need not touch Swing directly.
      SwingUtilities.invokeLater(new Runnable()
         {
         /** Perform the shutdown. */
         public void run()
            {
            setVisible(false);
            dispose();
            }
         });
      }

   /** Test driver for the splash screen code. */
   public static void main(String[] args)
      {
      // Uses a blank 300x300 image, so only the layout and timing are exercised.
      OnyxSplashScreen splash = new OnyxSplashScreen(new ImageIcon(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)), true);
      try {Thread.sleep(5000);} catch (InterruptedException ie) {}
      JFrame frame = new JFrame(Listener.A_B_C_D("Uerx%Wwlj{c,`o}kv\u0080"));
      frame.setSize(1000, 1000);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
      try {Thread.sleep(1000);} catch (InterruptedException ie) {}
      splash.hideSplash();
      }
   }
