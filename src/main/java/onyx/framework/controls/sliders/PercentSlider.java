package onyx.framework.controls.sliders;

import javax.swing.JSlider;

/**
 * This class is a slider for values 0 to 100 (for a percentage).
 */
public class PercentSlider extends JSlider
{
	public PercentSlider()
	{		
		// Set the look/feel of the slider.
        setOpaque( false );
        
        setMajorTickSpacing( 10 );
        setMinorTickSpacing( 5 );
        setPaintTicks( true );
	}
}
