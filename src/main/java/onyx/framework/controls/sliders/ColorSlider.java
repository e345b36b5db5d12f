/*
 * Holds the paint settings of a Swing slider (gradient colors, a track shape with its corner
 * codes, and thumb options), which the CustomSliderUI installed by every constructor reads each
 * time it paints. The setters only store values and call no repaint, so a change shows on the next
 * paint. The triangle setters check their codes and throw IllegalArgumentException before changing
 * any field, so bad input leaves the old shape in place. Registered as a ChangeListener on a
 * JSpinner, the slider copies the spinner's value into itself and ignores events from other
 * sources.
 */
package onyx.framework.controls.sliders;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.Listener;

/**
 * Slider with gradient-painted tracks, optional triangle track shapes
 * and an optional custom thumb. It can also follow a spinner's value.
 */
public class ColorSlider extends JSlider implements ChangeListener
{
	public static final int HORIZONTAL = JSlider.HORIZONTAL;
	public static final int VERTICAL = JSlider.VERTICAL;
	
	// Used for drawing the track
	public static final int RECTANGLE = 0;
	/**
	 * Both triangle shapes paint the polygon from the corner array; DOUBLE_TRIANGLE also fills the
	 * rest of the track with the secondary gradient.
	 */
	public static final int TRIANGLE = 1;
	public static final int DOUBLE_TRIANGLE = 2;
	/**
	 * Corner codes 0 to 3 are the ones the three-point triangle setters accept; they share values
	 * with the shape codes but form a separate set.
	 */
	public static final int TOPLEFT = 0;
	public static final int TOPRIGHT = 1;
	public static final int BOTTOMLEFT = 2;
	public static final int BOTTOMRIGHT = 3;
	/**
	 * Side codes 4 to 7 name the midpoint of a track edge and are accepted only by
	 * useIsoscelesTriangleTrack, as the apex.
	 */
	public static final int LEFT = 4;
	public static final int TOP = 5;
	public static final int RIGHT = 6;
	public static final int BOTTOM = 7;
	
	// Settings for the slider
	private boolean hasTwoGradients = false;
	/**
	 * When true, a horizontal rectangle track is painted from start to spectrum color over its
	 * left half and from spectrum color to end over its right half, in place of the primary and
	 * secondary fills.
	 */
	private boolean hasSpectrumGradient = false;
	private Color gradientStart1 = new Color( 255, 255, 255 );
	private Color gradientEnd1 = new Color( 255, 255, 255 );
	private Color gradientStart2 = new Color( 255, 255, 255 );
	private Color gradientEnd2 = new Color( 255, 255, 255 );
	private Color spectrumGradient = new Color( 255, 255, 255 );
	private Color thumbGradientStart = new Color( 255, 255, 255 );
	private Color thumbGradientEnd = new Color( 255, 255, 255 );
	private int trackShape = RECTANGLE;
	/**
	 * Null until a triangle setter runs; otherwise it holds three codes in the order the polygon's
	 * points are added.
	 */
	private int[] corner;
	private boolean drawTriangleBorder;
	private boolean useCustomThumb;
	private boolean paintValueOnThumb;
	private Font thumbFont;
	private Color thumbFontColor;
	private boolean thumbDrawShadow;
    CustomSliderUI customSliderUI;
    
    public ColorSlider( int orientation )
    {
        super( orientation );
        setup();
    }
    
    public ColorSlider( int min, int max )
    {
        super( min, max );
        setup();
    }
    
    public ColorSlider( int min, int max, int value )
    {
        super( min, max, value );
        setup();
    }
        
    public ColorSlider( int orientation, int min, int max, int value )
    {
        super( orientation, min, max, value );
        setup();
    }
    
    /**
     * Every constructor ends here, so the custom UI replaces the look and feel's slider UI, and
     * drawTriangleBorder starts true.
     */
    private void setup()
    {
    	useCustomThumb = false;
    	paintValueOnThumb = false;
    	thumbDrawShadow = false;
    	drawTriangleBorder = true;
        customSliderUI = new CustomSliderUI( this );
        setUI( customSliderUI );
    }
    
    public void stateChanged( ChangeEvent ce )
    {
    	if( ce.getSource() instanceof JSpinner )
    	{
    		// The spinner's model must hold Integer values, or this cast throws
    		// ClassCastException.
    		setValue( (Integer)((JSpinner)ce.getSource()).getValue() );
    	}
    }
    
    public Color getPrimaryGradientStart()
    {
    	return gradientStart1;
    }
    
    public Color getPrimaryGradientEnd()
    {
    	return gradientEnd1;
    }
    
    public Color getSecondaryGradientStart()
    {
    	return gradientStart2;
    }
    
    public Color getSecondaryGradientEnd()
    {
    	return gradientEnd2;
    }
    
    public Color getSpectrumGradient()
    {
    	return spectrumGradient;
    }
    
    public Color getThumbGradientStart()
    {
    	return thumbGradientStart;
    }
    
    public Color getThumbGradientEnd()
    {
    	return thumbGradientEnd;
    }
    
    public int getTrackShape()
    {
    	return trackShape;
    }
    
    public boolean getUsesSecondaryGradient()
    {
    	return hasTwoGradients;
    }
    
    public boolean getUsesSpectrumGradient()
    {
    	return hasSpectrumGradient;
    }
    
    /**
     * Returns the stored array itself, or null if no triangle setter has run.
     */
    public int[] getTriangleTrackPoints()
    {
    	return corner;
    }
    
    public boolean getUseCustomThumb()
    {
    	return useCustomThumb;
    }
    
    public boolean getPaintValueOnThumb()
    {
    	return paintValueOnThumb;
    }
    
    public boolean getDrawThumbShadow()
    {
    	return thumbDrawShadow;
    }
    
    public Color getThumbFontColor()
    {
    	return thumbFontColor;
    }
    
    public Font getThumbFont()
    {
    	return thumbFont;
    }
    
    public boolean getDrawTriangleBorder()
    {
    	return drawTriangleBorder;
    }
    
    public void createPrimaryGradient( Color start, Color end )
    {
    	gradientStart1 = start;
    	gradientEnd1 = end;
    }
    
    public void createSecondaryGradient( Color start, Color end )
    {
    	gradientStart2 = start;
    	gradientEnd2 = end;
    }
    
    public void createSpectrumGradient( Color center )
    {
    	spectrumGradient = center;
    }
    
    public void useSecondaryGradient( boolean flag )
    {
    	hasTwoGradients = flag;
    }
    
    public void useSpectrumGradient( boolean flag )
    {
    	hasSpectrumGradient = flag;
    }
    
    public void useRectangleTrack()
    {
    	trackShape = RECTANGLE;
    }
    
    /**
     * Takes three distinct corner codes; for example TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT on a
     * horizontal track gives a wedge with no height at the left and full height at the right.
     */
    public void useTriangleTrack( int point1, int point2, int point3, boolean drawBorder ) throws IllegalArgumentException
    {
    	if( point1 < TOPLEFT || point1 > BOTTOMRIGHT || point2 < TOPLEFT || point2 > BOTTOMRIGHT ||
    		point3 < TOPLEFT || point3 > BOTTOMRIGHT )
    	{
    		throw new IllegalArgumentException( Listener.A_B_C_D( "" ) );
    	}
    	
    	// A repeated code would collapse the polygon, so each pair must differ.
    	if( point1 == point2 || point1 == point3 || point2 == point3 )
    	{
    		throw new IllegalArgumentException( Listener.A_B_C_D( "" ) );
    	}
    	
    	trackShape = TRIANGLE;
    	corner = new int[ 3 ];
    	corner[ 0 ] = point1;
    	corner[ 1 ] = point2;
    	corner[ 2 ] = point3;
    	drawTriangleBorder = drawBorder;
    }
    
    /**
     * Same checks as useTriangleTrack; only the stored shape differs, which makes the UI fill the
     * whole track with the secondary gradient before the triangle.
     */
    public void use2TriangleTrack( int point1, int point2, int point3, boolean drawBorder ) throws IllegalArgumentException
    {
    	// Make sure the ints are OK.
    	if( point1 < TOPLEFT || point1 > BOTTOMRIGHT || point2 < TOPLEFT || point2 > BOTTOMRIGHT ||
    		point3 < TOPLEFT || point3 > BOTTOMRIGHT )
    	{
    		throw new IllegalArgumentException( Listener.A_B_C_D( "" ) );
    	}
    	
    	if( point1 == point2 || point1 == point3 || point2 == point3 )
    	{
    		throw new IllegalArgumentException( Listener.A_B_C_D( "" ) );
    	}
    	
    	trackShape = DOUBLE_TRIANGLE;
    	corner = new int[ 3 ];
    	corner[ 0 ] = point1;
    	corner[ 1 ] = point2;
    	corner[ 2 ] = point3;
    	drawTriangleBorder = drawBorder;
    }
    
    /**
     * The apex sits at the midpoint of the given side and the base uses the two corners of the
     * opposite side; TOP, for instance, stores TOP, BOTTOMLEFT, BOTTOMRIGHT.
     */
    public void useIsoscelesTriangleTrack( int point, boolean drawBorder ) throws IllegalArgumentException
    {
    	if( point < LEFT || point > BOTTOM )
    	{
    		throw new IllegalArgumentException( Listener.A_B_C_D( "" ) );
    	}
    	
    	trackShape = TRIANGLE;
    	drawTriangleBorder = drawBorder;
    	corner = new int[ 3 ];
    	corner[ 0 ] = point;
    	if( point == LEFT )
    	{
    		corner[ 1 ] = TOPRIGHT;
    		corner[ 2 ] = BOTTOMRIGHT;
    	}
    	else if( point == TOP )
    	{
    		corner[ 1 ] = BOTTOMLEFT;
    		corner[ 2 ] = BOTTOMRIGHT;
    	}
    	else if( point == RIGHT )
    	{
    		corner[ 1 ] = TOPLEFT;
    		corner[ 2 ] = BOTTOMLEFT;
    	}
    	else if( point == BOTTOM )
    	{
    		corner[ 1 ] = TOPLEFT;
    		corner[ 2 ] = TOPRIGHT;
    	}
    }
    
    /**
     * Keeps the thumb colors already set, which are white by default.
     */
    public void useCustomThumb( boolean flag )
    {
    	useCustomThumb = flag;
    }
    
    public void useCustomThumb( boolean flag, Color start, Color end )
    {
    	useCustomThumb = flag;
    	thumbGradientStart = start;
    	thumbGradientEnd = end;
    }
    
    /**
     * A null font leaves the Graphics font unchanged, and a null color makes the UI paint the text
     * white.
     */
    public void setPaintValueOnThumb( boolean flag, Font font, Color fontColor, boolean drawShadow )
    {
    	paintValueOnThumb = flag;
    	thumbFont = font;
    	thumbFontColor = fontColor;
    	thumbDrawShadow = drawShadow;
    }
    
    /**
     * The UI recalculates its geometry at once, so layout and thumb painting use the new size.
     */
    public void setThumbSize( int width, int height )
    {
    	customSliderUI.setThumbSize( width, height );
    }
}
