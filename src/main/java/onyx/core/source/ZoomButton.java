/*
 * Draws a fixed 25x25 round button with a shaded fill and a plus or minus sign, painting
 * everything itself. paint reads the button model on each call. When enabled and pressed, the fill
 * darkens towards the centre and the symbol shifts one pixel. When enabled and not pressed, the
 * fill brightens towards the centre. When disabled, it is painted grey. Colours set through
 * setColors show on the next paint.
 */
package onyx.core.source;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/** 
*	<code>ZoomButton</code> is a button showing a zoom symbol.
*
*	It simulates a glowing button by progessively  
*	lighting filled ovals
*
*/
public class ZoomButton extends JButton {
			
	private Color drawColor;
	private Color normalColor;
	private Color borderColor;
	
	public static final int ZOOM_IN = 0;
	public static final int ZOOM_OUT = 1;
	/**
	 * Any value other than ZOOM_IN or ZOOM_OUT draws the button with no symbol.
	 */
	private int zoomType; 
	
	/**
	* Constructor
	* 
	* @param zoomType: the zoom type: ZOOM_IN, ZOOM_OUT
	* @param draw: the color of the zoom symbol 
	* @param normal: the normal color 
	* @param border: the border color
	*
	*/
	public ZoomButton(int zoomType, Color draw, Color normal, Color border) {
	    super();
	    
	    this.zoomType = zoomType; 
	    
	    setColors(draw, normal, border);
	    
	    setContentAreaFilled(false);
		
		setBorder(null);
		setMargin(new Insets(0,0,0,0));
		
		// Setting minimum, preferred and maximum sizes alike keeps layout managers from resizing
		// it.
		Dimension size = new Dimension(25,25);
		
		setSize(size);
		setPreferredSize(size);
		setMaximumSize(size);
		setMinimumSize(size);
					
	}
	
	public void setColors(Color draw, Color normal, Color border) {
		drawColor = draw;
		normalColor = normal;
		borderColor = border;		
	}
	
	/**
	* Draw the button	
	* 
	* @param g grahics
	*
	*/
	public void paint(Graphics g) {
	
		Graphics2D g2 = (Graphics2D)g;
		
		int w = getWidth();
		int h = getHeight();
				 
		int offset = 0;
				 		 
		Color saveNormalColor = normalColor;		
		Color killColor = null;
		Color glowColor = null;
		
		ButtonModel bm = getModel();
		
		if (bm.isEnabled()) {
			if (bm.isPressed()) {
				glowColor = saveNormalColor;				
				killColor = saveNormalColor.darker();
				offset = 1;
			}
			else {	
				glowColor = saveNormalColor;
				killColor =	saveNormalColor.brighter();
			}
		}
		else {
			// All three colours are grey, so the fill is a flat grey disc.
			saveNormalColor = Color.GRAY;
			killColor = Color.GRAY;
			glowColor = Color.GRAY;
		}
		
		int killR = killColor.getRed();
		int killG = killColor.getGreen();
		int killB = killColor.getBlue();
		int glowR = glowColor.getRed();
		int glowG = glowColor.getGreen();
		int glowB = glowColor.getBlue();
		
		int i;
	
		double jangle = 90;
		// The angle falls from 90 degrees by this step once per ring. For w=25 that is 7.2 degrees
		// over 12 rings (w/2 is 12), ending at 10.8 degrees.
		double djangle = 90.0/(w/2.0);
		int rc=0;
		int gc=0;
		int bc=0;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		//draws the glowing buton (filled ovals progressively lightened with the
		//cosine function 
		for (i=0; i<w/2; i++) {
				// The cosine is 0 on the outer ring, giving the glow colour, and nears 1 at the
				// centre, nearing the kill colour.
				double cvalue = Math.cos(Math.toRadians(jangle));
				
				// The result lies between the glow and kill components, so it stays within the 0
				// to 255 range Color accepts.
				rc = glowR + (int)(cvalue*(killR-glowR));
				gc = glowG + (int)(cvalue*(killG-glowG));
				bc = glowB + (int)(cvalue*(killB-glowB));
				
				g2.setColor(new Color(rc,gc,bc));
				// Each oval is inset by i on every side, so each ring is 2 pixels smaller and
				// paints over the previous one.
				g2.fillOval(i,i,w-i*2,h-i*2);
				jangle = jangle-djangle;
		}
		
		
		g2.setColor(saveNormalColor.brighter());
				
		// Width and height less one keep the outline inside the component's bounds.
		g2.drawOval(0,0,w-1,h-1);
		
		//draw the zoom symbol	
		int cx = w/2;
		int cy = h/2;
		// For w=25, w/2 is 12 and rarrow is 6, so each stroke spans 12 pixels about the centre.
		int rarrow = (int)(0.5*(double)(w/2));
		int shadow = 2;
			
		g2.setStroke(new BasicStroke(2));
		
		if (zoomType == ZOOM_IN) {	
			
			// The translucent shadow is drawn first, 2 pixels down and right, so the symbol in
			// drawColor lies on top of it.
			g2.setColor(new Color(0,0,0,128));
			
			g2.drawLine(cx-rarrow+shadow+offset,cy+shadow+offset,cx+rarrow+shadow+offset,cy+shadow+offset);
						
			g2.drawLine(cx+shadow+offset,cy-rarrow+shadow+offset,cx+shadow+offset,cy+rarrow+shadow+offset);			
	
			g2.setColor(drawColor);
		
			g2.drawLine(cx-rarrow+offset,cy+offset,cx+rarrow+offset,cy+offset);
						
			g2.drawLine(cx+offset,cy-rarrow+offset,cx+offset,cy+rarrow+offset);
		}
		else if (zoomType == ZOOM_OUT) {	
			
			g2.setColor(new Color(0,0,0,128));
			
			g2.drawLine(cx-rarrow+shadow+offset,cy+shadow+offset,cx+rarrow+shadow+offset,cy+shadow+offset);
				
			g2.setColor(drawColor);
		
			g2.drawLine(cx-rarrow+offset,cy+offset,cx+rarrow+offset,cy+offset);
		
		}
						
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);		

	}
	

}
