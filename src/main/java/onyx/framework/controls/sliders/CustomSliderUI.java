/*
 * Paints a ColorSlider from the settings it stores. getThumbSize feeds BasicSliderUI's layout a
 * size held here, paintTrack draws either a gradient rectangle or a triangle polygon inside
 * trackRect, and paintThumb draws either the default thumb or a rounded gradient box that can show
 * the value as text. Both paint methods translate the Graphics to the origin of the rectangle they
 * draw and translate back afterwards, so the coordinates below are relative to trackRect or
 * thumbRect.
 */
package onyx.framework.controls.sliders;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.plaf.basic.BasicSliderUI;

public class CustomSliderUI extends BasicSliderUI
{
	private ColorSlider slider;
	private Dimension thumbSize;
	
	public CustomSliderUI( ColorSlider slider )
	{
		super( slider );
		this.slider = slider;
		
		// Create a thumbsize.
		thumbSize = new Dimension();
		// The size is chosen once from the orientation, with the long side across the track: 20 by
		// 11 for vertical and 11 by 20 for horizontal; setThumbSize replaces it.
		if( slider.getOrientation() == ColorSlider.VERTICAL )
		{
			thumbSize.width = 20;
			thumbSize.height = 11;
		}
		else
		{
			thumbSize.width = 11;
			thumbSize.height = 20;
		}
	}
	
	/**
	 * Returns the thumb rectangle that BasicSliderUI keeps up to date, as the same instance.
	 */
	public Rectangle getThumbRect()
	{
		return thumbRect;
	}
	
	public void setThumbSize( int width, int height )
	{
		thumbSize.width = width;
		thumbSize.height = height;
		// The Dimension that getThumbSize returns is changed in place, and calculateGeometry
		// reruns layout so thumbRect and trackRect reflect the new size before the next paint.
		super.calculateGeometry();
	}
	
	@Override
	protected Dimension getThumbSize()
	{
		return thumbSize;
	}
	
	@Override
	protected int getTickLength()
	{
		return super.getTickLength();
	}
	
	@Override
	public void paintTrack( Graphics g )
	{
		Graphics2D g2d = (Graphics2D)g;
		Rectangle trackBounds = trackRect;
		
		// Rectangle track.
		if( slider.getTrackShape() == ColorSlider.RECTANGLE )
		{
			if( slider.getOrientation() == ColorSlider.HORIZONTAL )
			{
				int cy = trackBuffer;
				int arec = 2;
				int tw = trackBounds.width;
				// arec insets the bar by 2 pixels at top and bottom; for a track 20 high, th is 20
				// - 1 - 4 = 15, so the bar covers y 2 to 17.
				int th = trackBounds.height - 1 - 2 * arec;

				g2d.translate( trackBounds.x, trackBounds.y );
				
				// Draw the gradient.
				if( !slider.getUsesSpectrumGradient() )
				{
					g2d.setPaint( new GradientPaint( 0, 0, slider.getPrimaryGradientStart(), trackBounds.width, 0, slider.getPrimaryGradientEnd() ) );
					g2d.fillRect( 0, arec, tw - 1, th );
				     
					// If the class is set to use the secondary gradient,
					// draw it at the bottom half of the track.
					if( slider.getUsesSecondaryGradient() )
					{
						g2d.setPaint( new GradientPaint( 0, 0, slider.getSecondaryGradientStart(), trackBounds.width, 0, slider.getSecondaryGradientEnd() ) );
						// Painted over the primary fill from the middle down: with th 15 it starts
						// at y 2 + 7 = 9 and is 8 high, ending at 17 like the primary.
						g2d.fillRect( 0, arec + th / 2, tw - 1, th / 2 + 1 );
					}
				}
				else
				{
					// Use a spectrum-like gradient.
					g2d.setPaint( new GradientPaint( 0, 0, slider.getPrimaryGradientStart(), trackBounds.width / 2, 0, slider.getSpectrumGradient() ) );
					// The spectrum is two fills that meet at the midpoint: for a track 200 wide,
					// start to center covers x 0 to 100 and center to end covers x 100 to 200.
					g2d.fillRect( 0, arec, trackBounds.width / 2, trackBounds.height - 1 - 2 * arec );
					g2d.setPaint( new GradientPaint( trackBounds.width / 2, 0, slider.getSpectrumGradient(), trackBounds.width, 0, slider.getPrimaryGradientEnd() ) );
					g2d.fillRect( trackBounds.width / 2, arec, trackBounds.width / 2, trackBounds.height - 1 - 2 * arec );
				}
				
				// The sunken outline is drawn after the fills so it sits on top of them.
				g2d.draw3DRect( 0, arec, tw - 1, th, false );
				g2d.translate( -trackBounds.x, -trackBounds.y );
			}
			else	// Vertical slider
			{
				// Mirrors the horizontal case with the 2-pixel inset on the left and right, and
				// the secondary gradient covers the right half instead of the bottom half.
				int aw = trackBuffer;
				int arec = 2;
				int tw = trackBounds.width - 1 - 2 * arec;
				int th = trackBounds.height - 1;
				
				g2d.translate( trackBounds.x, trackBounds.y );
				
				// Fill the gradients.
				g2d.setPaint( new GradientPaint( 0, 0, slider.getPrimaryGradientStart(), 0, trackBounds.height, slider.getPrimaryGradientEnd() ) );
				g2d.fillRect( arec, 0, tw, th );
				
				// If the class is set to use the secondary gradient,
				// draw it at the right half of the track.
				if( slider.getUsesSecondaryGradient() )
				{
					g2d.setPaint( new GradientPaint( 0, 0, slider.getSecondaryGradientStart(), 0, trackBounds.height, slider.getSecondaryGradientEnd() ) );
					g2d.fillRect( arec + tw / 2, 0, tw / 2 + 1, th );
				}
					
				g2d.draw3DRect( arec, 0, tw, th, false );
				g2d.translate( -trackBounds.x, -trackBounds.y );
			}
		}
		else if( slider.getTrackShape() == ColorSlider.TRIANGLE ||
				 slider.getTrackShape() == ColorSlider.DOUBLE_TRIANGLE )
		{
			int aw = trackBuffer;
			int arec = 2;
			Polygon triangle = new Polygon();
			// Codes become points in the stored order; corners keep the 2-pixel inset at top and
			// bottom, and side codes map to edge midpoints, so TOP becomes (width / 2, 2).
			int[] points = slider.getTriangleTrackPoints();
			
			// We have to do this before painting it.
			for( int point : points )
			{
				if( point == ColorSlider.TOPLEFT ) triangle.addPoint( 0, arec );
				else if( point == ColorSlider.TOPRIGHT ) triangle.addPoint( trackBounds.width - 1, arec );
				else if( point == ColorSlider.BOTTOMLEFT ) triangle.addPoint( 0, trackBounds.height - 2 * arec );
				else if( point == ColorSlider.BOTTOMRIGHT ) triangle.addPoint( trackBounds.width - 1, trackBounds.height - 2 * arec );
				else if( point == ColorSlider.LEFT ) triangle.addPoint( 0, trackBounds.height / 2 );
				else if( point == ColorSlider.TOP ) triangle.addPoint( trackBounds.width / 2, arec );
				else if( point == ColorSlider.RIGHT ) triangle.addPoint( trackBounds.width - 1, trackBounds.height / 2 );
				else if( point == ColorSlider.BOTTOM ) triangle.addPoint( trackBounds.width / 2, trackBounds.height - 2 * arec );
			}
			
			// The polygon holds track-local coordinates, so the translation only has to be in
			// place when it is filled, not when it is built.
			g2d.translate( trackBounds.x, trackBounds.y );
			
			// Fill the gradients.
			if( slider.getOrientation() == ColorSlider.HORIZONTAL )
			{
				// If the shapes of track are DOUBLE_TRIANGLE, fill the
				// other triangle with a different color.
				if( slider.getTrackShape() == ColorSlider.DOUBLE_TRIANGLE )
				{
					// Use the secondaryGradient.
					g2d.setPaint( new GradientPaint( 0, 0, slider.getSecondaryGradientStart(), trackBounds.width, 0, slider.getSecondaryGradientEnd() ) );
					
					// Make a polygon filling this up.
					Polygon trackSect2 = new Polygon();
					// The whole track rectangle gets the secondary gradient first; the triangle
					// filled over it afterwards leaves the secondary color showing outside the
					// triangle.
					trackSect2.addPoint( 0, arec );
					trackSect2.addPoint( trackBounds.width - 1, arec );
					trackSect2.addPoint( trackBounds.width - 1, trackBounds.height - 2 * arec );
					trackSect2.addPoint( 0, trackBounds.height - 2 * arec );
					g2d.fill( trackSect2 );
				}
			
				// Use the primary gradient for the triangle.
				g2d.setPaint( new GradientPaint( 0, 0, slider.getPrimaryGradientStart(), trackBounds.width, 0, slider.getPrimaryGradientEnd() ) );
			}
			else	// Vertical slider
			{
				if( slider.getTrackShape() == ColorSlider.DOUBLE_TRIANGLE )
				{
					// Use the secondaryGradient.
					g2d.setPaint( new GradientPaint( 0, 0, slider.getSecondaryGradientStart(), 0, trackBounds.height, slider.getSecondaryGradientEnd() ) );
					
					// Make a polygon filling this up.
					Polygon trackSect2 = new Polygon();
					trackSect2.addPoint( 0, arec );
					trackSect2.addPoint( trackBounds.width - 1, arec );
					trackSect2.addPoint( trackBounds.width - 1, trackBounds.height - 2 * arec );
					trackSect2.addPoint( 0, trackBounds.height - 2 * arec );
					g2d.fill( trackSect2 );
				}
				
				// On vertical sliders the gradients run top to bottom instead of left to right.
				g2d.setPaint( new GradientPaint( 0, 0, slider.getPrimaryGradientStart(), 0, trackBounds.height, slider.getPrimaryGradientEnd() ) );
			}
			
			// Enable antialising and paint the triangle.
			g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g2d.fill( triangle );
			if( slider.getDrawTriangleBorder() )
			{
				// The optional border outlines the full track rectangle, not the triangle.
				g2d.draw3DRect( 0, arec, trackBounds.width - 1, trackBounds.height - 1 - 2 * arec, false );
			}
			g2d.translate( -trackBounds.x, -trackBounds.y );
		}
	}
	
	@Override
	public void paintThumb( Graphics g )
	{
		// Without a custom thumb, BasicSliderUI paints its usual thumb and none of the settings
		// below apply.
		if( !slider.getUseCustomThumb() )
		{
			super.paintThumb( g );
		}
		else
		{
			Graphics2D g2d = (Graphics2D)g;

			Color avgColor1 = slider.getThumbGradientStart();
			Color avgColor2 = slider.getThumbGradientEnd();

			Rectangle thumbBounds = getThumbRect();
			int cx = thumbBounds.width;
			int cy = thumbBounds.height;
			
			g2d.translate( thumbBounds.x, thumbBounds.y );

			// Enable antialising.
			g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

			// Paint colour button with shading.
			Rectangle rect = new Rectangle( cx - 4, cy - 4 );

			// Paint the shadow.
			g2d.setColor( new Color( 128, 128, 128, 128 ) );
			// rect is the thumb shrunk by 4 in each dimension; for an 11 by 20 thumb it is 7 by
			// 16, so the shadow at (3, 3) and the body at (1, 1) are both 8 by 17, with the shadow
			// showing 2 pixels down and to the right.
			g2d.fillRoundRect( 3, 3, rect.width + 1, rect.height + 1, 8, 8 );
			 
			// Draw the box with the gradients.
			g2d.setPaint( new GradientPaint( 0, 0, avgColor1, cy, cx, avgColor2 ) );
			// The gradient runs from the origin to (thumb height, thumb width), which for the 11
			// by 20 thumb is from (0, 0) to (20, 11).
			g2d.fill( new RoundRectangle2D.Double( 1, 1, rect.width + 1, rect.height + 1, 8, 8 ) );
			 
			// Draw an outline.
			g2d.setColor( Color.BLACK );
			// The outline is one pixel smaller than the body fill, so it traces the body's edge.
			g2d.drawRoundRect( 1, 1, rect.width, rect.height, 8, 8 );
			 
			// Draw the text onto the slider if applicable.
			if( slider.getPaintValueOnThumb() == true )
			{
				if( slider.getThumbFont() != null )
				{
			        g2d.setFont( slider.getThumbFont() );
				}
		        String text = String.valueOf( slider.getValue() );
		        Rectangle2D bounds = g2d.getFontMetrics().getStringBounds( text, g2d );
		        // The text is centered on rect: x is 1 + (rect width - text width) / 2 and the
		        // baseline is text height - 2 + (rect height - text height) / 2; the black shadow
		        // copy is drawn first, one pixel right and down, so the colored text covers it.
		        if( slider.getDrawThumbShadow() == true )
		        {
		        	g2d.setColor( Color.BLACK );
		        	g2d.drawString( String.valueOf( slider.getValue() ), ( 1 + (int)( ( rect.width - bounds.getWidth() ) / 2 ) ) + 1, (int)( bounds.getHeight() - 2 + ( rect.height - bounds.getHeight() ) / 2 ) + 1 );
		        }
		        if( slider.getThumbFontColor() != null )
		        {
		        	g2d.setColor( slider.getThumbFontColor() );
		        }
		        else
		        {
		        	// The text is white when no font color has been set.
		        	g2d.setColor( Color.WHITE );
		        }
		        g2d.drawString( String.valueOf( slider.getValue() ), ( 1 + (int)( ( rect.width - bounds.getWidth() ) / 2 ) ), (int)( bounds.getHeight() - 2 + ( rect.height - bounds.getHeight() ) / 2 ) );
			}

			// Translate the graphics back to default; this prevents side effects from occuring later on.
			g2d.translate( -thumbBounds.x, -thumbBounds.y );

			// Disable antialisaing.
			g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
		}
	}
}
