/*
 * Shows an image above an indeterminate progress bar in a window centred on screen, then closes it
 * after a set time. The constructor builds the window through splash() and starts a thread running
 * run(), which every 90 ms resizes the window, raises it when always-on-top could not be set, and
 * calls finish() once displayTime has passed. The display flag, cleared only by finish(), ends
 * that loop.
 */
package onyx.framework.controls.splash;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

import unnamed.Listener;

/**
 * Splash Screen for the Interface
 */
public class SplashFrame
   extends JWindow
   implements ImageObserver, Runnable
   {
   /**
    * Milliseconds to stay visible, counted from firstDisplayed; -1 keeps the window up until
    * finish() is called.
    */
   int displayTime;
   long firstDisplayed;
   Image image;
   boolean alwaysOnTop = false;
   boolean display = true;
   JProgressBar progressBar;

   public SplashFrame(ImageIcon imageIcon, int displayTime)
      {
      this.displayTime = displayTime;
      this.image = imageIcon.getImage();
      try {
         // Either caught failure leaves alwaysOnTop false, so run() falls back to calling
         // toFront() on each pass.
         setAlwaysOnTop(true);
         alwaysOnTop = true;
      } catch (SecurityException e) {
      } catch (NoSuchMethodError e) {
      }

      setLayout(new BorderLayout());
      firstDisplayed = System.currentTimeMillis();
      new Thread(this).start();
      splash();
      }

   public void run() {
      while (display)
         {
         try {
            image.getWidth(this);
            setSize(getPreferredSize());
            if (!alwaysOnTop) {
               toFront();
            }
            if (System.currentTimeMillis() - firstDisplayed > displayTime && displayTime != -1)
               finish();
            Thread.sleep(90);
            progressBar.repaint();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   public void finish() {
      display = false;
      setVisible(false);
      dispose();
   }

   public boolean imageUpdate(Image img,
      int infoflags,
      int x, int y,
      int width, int height) {
      boolean ret = true;
      // Rebuilds the window once the flags equal exactly ALLBITS; returning false then asks the
      // image source to send no further updates.
      if ((infoflags == ImageObserver.ALLBITS)) {
         splash();
         ret = false;
      }
      return ret;
   }

   private synchronized void splash() {
      Component canvas = new ImageCanvas(image);
      canvas.setSize(image.getWidth(null), image.getHeight(null));
      add(canvas, Listener.A_B_C_D("Demxbx"));
      progressBar = new JProgressBar(0, 100);
      progressBar.setIndeterminate(true);
      add(progressBar, Listener.A_B_C_D("Toxxm"));
      pack();
      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension splashDim = getSize();
      // Subtraction binds before the shift, so this halves the leftover space: a 1920-wide screen
      // and a 300-wide window give x = 810.
      setLocation(screenDim.width - splashDim.width >> 1, screenDim.height - splashDim.height >> 1);
      setVisible(true);
      firstDisplayed = System.currentTimeMillis();
   }

   }
