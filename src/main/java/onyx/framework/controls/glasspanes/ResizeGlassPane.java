package onyx.framework.controls.glasspanes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

import unnamed.Listener;

// overlay that shows the frame size while it is resized,
// removed again once the delay has passed without resizing
public class ResizeGlassPane extends JPanel 
        implements ActionListener, ComponentListener 
{
 
    private JFrame frame;
    private boolean installed = false;
    private Component previousGlassPane;
    private Timer timer;
    private int delay = 3000; // 3 seconds

    public ResizeGlassPane(JFrame frame) 
    {
        // save the reference to parent frame
        this.frame = frame;

        // configure panel
        this.frame.addComponentListener(this);
        setOpaque(false);
    }

    public int getDelay() 
    {
        return delay;
    }

    public void setDelay(int delay) 
    {
        this.delay = delay;
    }

    public void componentHidden(ComponentEvent ce) 
    {}

    public void componentMoved(ComponentEvent ce) 
    {}

    public void componentResized(ComponentEvent ce) 
    {
        if (installed==false) 
        {
          previousGlassPane = frame.getGlassPane();
          // replace components
          frame.setGlassPane(this);
          // force visible
          setVisible(true);
          installed = true;
        }
        if (timer == null) 
        {
          timer = new Timer(delay, this);
        } 
        else 
        {
          timer.stop();
          timer.setDelay(delay);
        }
        // start timer
        timer.start();
    }

    public void componentShown(ComponentEvent ce) 
    {}

    public void actionPerformed(ActionEvent ae) 
    {
        // stop timer and restore its components
        timer.stop();
        installed = false;
        setVisible(false);
        frame.setGlassPane(previousGlassPane);
        previousGlassPane = null;
    }

    @Override
    protected void paintComponent(Graphics g) 
    {
        super.paintComponent(g);

        // smooth text and shapes
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Dimension d = frame.getSize();
        Dimension d2 = getSize();

        // get current font
        Font font = g.getFont();

        int cornerRadius = 0;
        int textWidth = 0;
        int textHeight = d2.height;

        // pick font size and corner radius by width
        if (d2.width > 300) 
        {
            cornerRadius = 20;
            font = font.deriveFont(Font.PLAIN, 48f);
        }
        else if (d2.width > 150) 
        {
            cornerRadius = 10;
            font = font.deriveFont(Font.PLAIN, 24f);
        }
        else 
        {
            cornerRadius = 3;
            font = font.deriveFont(Font.PLAIN, 12f);
        }

        // frame size text
        String str = d.width + Listener.A_B_C_D("")  + d.height;

        // size up the text
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D bounds = fm.getStringBounds(str, g);
        // pad the string bounds by one line height
        textWidth = (int)bounds.getWidth() + fm.getHeight();
        textHeight = (int)bounds.getHeight() + fm.getHeight();

        // clamp to the panel and center
        int width = Math.min(textWidth, d2.width);
        int height = Math.min(textHeight, d2.height);
        int x = (d2.width-width)/2;
        int y = (d2.height-height)/2;     

        // Draw the rectangle        
        g.setColor(new Color(0, 0, 0, 90));        
        g.fillRoundRect(x, y, width, height, cornerRadius, cornerRadius);
        
        // draw the text centered
        g.setColor(Color.white);
        g.drawString(str, (d2.width-(int)bounds.getWidth())/2, 
          (d2.height/2) + ((fm.getAscent()-fm.getDescent())/2));
    }

    // attach a resize overlay to the frame
    public static void registerFrame(JFrame frame) 
    {
        new ResizeGlassPane(frame);
    }

    public static void main(String[] s) 
    {
        // change look and feel
        try 
        {
            UIManager.setLookAndFeel(
              UIManager.getSystemLookAndFeelClassName());
        } 
        catch (Exception ex) 
        {}

        // Construct a frame and show it
        JFrame f = new JFrame();

        // add some components to test with
        JMenuBar mb = new JMenuBar();
        f.setJMenuBar(mb);

        JMenu m1 = new JMenu(Listener.A_B_C_D("Giog"));
        mb.add(m1);
        addMenuItem(m1, Listener.A_B_C_D("")); 
          
        JMenu m2 = new JMenu(Listener.A_B_C_D(""));
        mb.add(m2);
        addMenuItem(m2, Listener.A_B_C_D("")); 
m2.addSeparator();
        addMenuItem(m2, Listener.A_B_C_D(""));
        addMenuItem(m2, Listener.A_B_C_D("")); 
        addMenuItem(m2, Listener.A_B_C_D("")); 
          
        JMenu m3 = new JMenu(Listener.A_B_C_D("Ieot"));
        mb.add(m3);
        addMenuItem(m3, Listener.A_B_C_D("Ieot+,)")); 
m3.addSeparator();
        addMenuItem(m3, Listener.A_B_C_D("")); 
          
        JEditorPane el = new JEditorPane(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        f.getContentPane().add(el, Listener.A_B_C_D(""));

        // close the app properly
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(400, 400);
        registerFrame(f);
        f.setVisible(true);
    }

    // throw some components in the JMenuBar
    private static void addMenuItem(JMenu menu, String name)
    {
        addMenuItem(menu, name, null);
    }

    private static void addMenuItem(JMenu menu, String name, ActionListener listener)
    {
        JMenuItem mi = new JMenuItem(name);
        menu.add(mi);
        if (listener != null)
            mi.addActionListener(listener);
    }
}
