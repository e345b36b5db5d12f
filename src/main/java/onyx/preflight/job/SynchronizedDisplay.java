package onyx.preflight.job;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;

/**
 * This class is responsible for displaying a synchronized display of text.
 * Once started, the text will break up into particles and swarm into the 
 * component.
 */
public class SynchronizedDisplay extends JPanel implements ActionListener
{
	private TextEntry[] textEntry;
	private Rectangle2D stringRect;
	private Image image;
	private BufferedImage bufferedImage;
	private Timer timer;
	private Timer countdown;
	private int textNum;
	private Pix[][] pix;
	private int iter;
	private boolean running;
	private Color backgroundColor;
	private int backgroundRed;
	private int backgroundGreen;
	private int backgroundBlue;
	
	/**
	 * The constructor for this class instance.
	 * @param width The width of the panel.
	 * @param height The height of the panel.
	 */
	public SynchronizedDisplay(int width, int height)
	{
		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		setSize(d);
		setMaximumSize(d);
		setMinimumSize(d);
		// Each entry is shown in turn, in array order, until textNum passes the last index and the
		// display stops itself.
		textEntry = new TextEntry[] {
				new TextEntry(PreflightApp$1.A_B_C_D("Qtnjbgs(Fieklidk\u007ff)"), Color.RED),
				new TextEntry(PreflightApp$1.A_B_C_D("Tjdnb&Rc|~yk"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Eeugikwc{{1"), Color.RED),
				new TextEntry(PreflightApp$1.A_B_C_D("Seugwa'F~|eoyz"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("KT#Brxiogockb"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Keef%Ghkhedhj"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Eom$Heucr"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Tvhvbl'Eeiya"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Mnn{a&Fsgndnk"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Na{$Aaupjc"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Eoxeiev(B|~cc"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Fvkck&Noefdkc"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Ct|ck&Lgg\u007flzfdj"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Kokn%Ijcefpz"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Uom{%Ldl|ge"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("RA9"), Color.RED),
				new TextEntry(PreflightApp$1.A_B_C_D("Ciop%Ihc|~ly"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Bsrkxrhj}*\u007fe-_{kgu}*"), Color.RED),
				new TextEntry(PreflightApp$1.A_B_C_D("Bfmck&Eoe\u007flff"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Dawgwmia)lt2"), Color.RED),
				new TextEntry(PreflightApp$1.A_B_C_D("NcGmkekd0{"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Uabm%Hdle"), Color.BLACK),
				new TextEntry(PreflightApp$1.A_B_C_D("Bswrl&Es{opz"), Color.BLACK)
		};
		backgroundColor = this.getBackground();
		backgroundRed = this.getBackground().getRed();
		backgroundGreen = this.getBackground().getGreen();
		backgroundBlue = this.getBackground().getBlue();
		setForeground(Color.BLACK);
		// Ticks about once per millisecond and each tick advances iter by one frame; the real
		// frame rate is bounded by how fast Swing can repaint.
		timer = new Timer(1, this);
		// Holds each phase for a second: before the first text gathers, and again while a gathered
		// text stays assembled.
		countdown = new Timer(1000, this);
		iter = 0;
		textNum = 0;
		running = false;
	}
	
	/**
	 * This method starts the synchronized display.
	 */
	public void start()
	{
		// Clearing the image makes the next paint rebuild the particle grid for the first entry.
		bufferedImage = null;
		iter = 0;
		textNum = 0;
		running = true;
		countdown.start();		
	}
	
	/**
	 * This method stops the synchronized display.
	 */
	public void stop()
	{
		running = false;
		countdown.stop();
		timer.stop();
		this.repaint();
	}
	
	/**
	 * This method paints the component.
	 * @param g The graphics object to paint to.
	 */
	@Override
	public void paint(Graphics g)
	{
	    super.paint(g);
	    if (running)
	    {
			int w = getWidth();
			int h = getHeight();
			// A null image marks a new text: render it off-screen once, then turn every
			// non-background pixel into a particle with a random start point inside the panel.
			if (bufferedImage == null)
			{
				Font f = this.getFont();
				Font bold = f.deriveFont(f.getStyle(), 32.0f);
				g.setFont(bold);
				stringRect = g.getFontMetrics().getStringBounds(textEntry[textNum].text, g);
				image = createImage((int)stringRect.getWidth(), (int)stringRect.getHeight());
				Graphics imgGraphics = image.getGraphics();
				imgGraphics.setFont(bold);
				// Measured again on the image's own Graphics so the grid matches the surface
				// actually drawn on.
				stringRect = imgGraphics.getFontMetrics().getStringBounds(textEntry[textNum].text, imgGraphics);
				imgGraphics.setColor(backgroundColor);
				imgGraphics.fillRect(0, 0, (int) stringRect.getWidth(), (int) stringRect.getHeight());
				imgGraphics.setColor(textEntry[textNum].color);
				// The baseline is lifted 10 pixels above the bottom so descenders stay inside the
				// image.
				imgGraphics.drawString(textEntry[textNum].text, 0, (int)stringRect.getHeight() - 10);
				imgGraphics.dispose();
				bufferedImage = ImageUtil.toBufferedImage(image);
				pix = new Pix[(int)stringRect.getWidth()][(int)stringRect.getHeight()];
				for (int j = 0; j < (int)stringRect.getHeight(); j++)
				{
					for (int k = 0; k < (int)stringRect.getWidth(); k++)
					{
						Color c = new Color(bufferedImage.getRGB(k, j));
						// Pixels equal to the background colour stay null and are skipped when
						// drawing, so only the glyph shape moves.
						if (c.getRGB() != backgroundColor.getRGB())
						{
							// Compared by reference, so only an entry built with the Color.BLUE
							// constant gets random particle colours.
							if (textEntry[textNum].color == Color.BLUE)
								c = new Color((int)(Math.random() * 256.0 * 256.0 * 256.0));
							pix[k][j] = new Pix((int)(Math.random() * w), (int)(Math.random() * h), c);
						}
					}
				}
				timer.start();
			}
			// Top-left corner that centres the text image in the panel.
			int x = w/2 - image.getWidth(this)/2;
			int y = h/2 - image.getHeight(this)/2;
			// progress: 0..1 gathers the text, 1..2 scatters it again
			float t = (float)iter/60.0f;
			double toX = 0.0;
			double toY = 0.0;
			for (int j = 0; j < (int)stringRect.getHeight(); j++)
			{
				for (int k = 0; k < (int)stringRect.getWidth(); k++)
				{
					if (pix[k][j] == null)
						continue;
					float t1 = t;
					// Past 1 the factor runs back down, so the particles retrace their path
					// outward and fade out. For example, iter 90 gives t 1.5 and t1 0.5.
					if (t > 1.0f)
						t1 = 2.0f-t1;
					// Blends from the background colour at t1 = 0 to the pixel colour at t1 = 1.
					// With a background red of 238, a black pixel and t1 0.5, red is 119/255.
					float r = (float)(backgroundRed - (backgroundRed - pix[k][j].color.getRed())*t1)/255.0f;
					float gr = (float)(backgroundGreen - (backgroundGreen - pix[k][j].color.getGreen())*t1)/255.0f;
					float b = (float)(backgroundBlue - (backgroundBlue - pix[k][j].color.getBlue())*t1)/255.0f;
					g.setColor(new Color(r, gr, b));
					// Linear move from the random start to the pixel's place in the centred text.
					toX = t1 * ((double)k + (double)x - (double)pix[k][j].x);
					toY = t1 * ((double)j + (double)y - (double)pix[k][j].y);
					g.drawRect(pix[k][j].x + (int)toX, pix[k][j].y + (int)toY, 1, 1);
				}
			}
			// Exact float comparison holds because iter is an integer and 60/60 and 120/60 are
			// exact; at iter 60 the timer pauses for one countdown second while the text stays
			// assembled.
			if (t == 1.0f)
			{
				timer.stop();
				countdown.stop();
				countdown.setDelay(1000);
				countdown.start();
			}
			if (t == 2.0f)
			{
				timer.stop();
				textNum++;
				// After the last entry the whole display stops instead of wrapping around.
				if (textNum >= textEntry.length)
				{
					stop();
					return;
				}
				iter = 0;
				bufferedImage = null;
				timer.start();
			}
	    }
	}
	
	/**
	 * This method handles the action events.
	 * @param e The action event to handle.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == timer)
		{
			// Holds at the pause and switch frames until paint has handled them.
			if (iter != 60 && iter != 120)
				iter++;
			this.repaint();
		}
		// When the countdown fires it hands control back to the frame timer, so only one of the
		// two timers runs at a time.
		if (e.getSource() == countdown)
		{
			if (iter == 60)
				iter++;
			countdown.stop();
			timer.start();
		}
	}
	
	/**
	 * This class represents a text entry that will be displayed.
	 */
	private static class TextEntry
	{
		public String text;
		public Color color;
		
		/**
		 * The constructor for this class instance.
		 * @param text The text to display.
		 * @param color The color to display the text as.
		 */
		public TextEntry(String text, Color color)
		{
			this.text = text;
			this.color = color;
		}
	}
	
	/**
	 * This class represents a pixel of the text.
	 */
	private static class Pix
	{
		public int x;
		public int y;
		public Color color;
		
		/**
		 * The constructor for this class instance.
		 * @param x The x coordinate.
		 * @param y The y coordinate.
		 * @param color The color of the pixel.
		 */
		public Pix(int x, int y, Color color)
		{
			this.x = x;
			this.y = y;
			this.color = color;
		}
	}
}
