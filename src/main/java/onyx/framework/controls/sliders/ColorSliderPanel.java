package onyx.framework.controls.sliders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.Listener;

/**
 * Panel listening to a ColorSlider. Allows for text entry as well as
 * automatically changing the text if the slider changes. Also allows
 * the slider to change if the user types a number in the text field (and
 * it changes the text field if the text field is changed.)
 */
public class ColorSliderPanel extends JPanel
	implements ChangeListener, ActionListener, FocusListener
{
	private ColorSlider slider;
	private JTextField textField;
	private JLabel label;

	/**
	 * Creates the panel with a slider. If the orientation is HORIZONTAL,
	 * then a panel is used for the slider and textfield (easy 
	 * formatting). This expects a non-null slider. If you fail to do
	 * so, a NullPointerException will be thrown. The textField is optional;
	 * if it is null, it is not added.
	 */
	public ColorSliderPanel( JLabel label, ColorSlider slider, JTextField textField ) throws NullPointerException
	{
		super();
		this.label = label;
		
		if( slider == null)
		{
			throw new NullPointerException( Listener.A_B_C_D( "" ) );
		}
		
		// Add the slider.
		this.slider = slider;
		this.slider.addChangeListener( this );
		Integer slideValue = new Integer( this.slider.getValue() );
		
		// Add the text field (if needed).
		if( textField != null )
		{
			this.textField = textField;
			this.textField.addActionListener( this );
			this.textField.addFocusListener( this );
			this.textField.setText( slideValue.toString() );
		}
		
		// Now add the stuff we have to the BoxLayout.
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		if( slider.getOrientation() == ColorSlider.HORIZONTAL )
		{
			add( this.label );
			
			JPanel pannel = new JPanel();
			pannel.setLayout( new BoxLayout( pannel, BoxLayout.X_AXIS ) );
			pannel.setOpaque( false );
			pannel.add( this.slider );
			pannel.add( Box.createHorizontalStrut( 5 ) );
			if( this.textField != null )
			{
				pannel.add( this.textField );
			}
			
			add( pannel );
		}
		else
		{
			label.setAlignmentX( 0.5f );
			add( label );
			
			slider.setAlignmentX( 0.5f );
			add( slider );
			if( textField != null )
			{
				textField.setAlignmentX( 0.5f );
				add( textField );
			}
		}
	}
	
	/**
	 * A shortcut to setting the slider minimum numbers through this
	 * panel instead.
	 */
	public void setMinimum( int newMin )
	{
		slider.setMinimum( newMin );
	}
	
	/**
	 * A shortcut to getting the slider minimum numbers through this
	 * panel instead.
	 */
	public int getMinimum()
	{
		return slider.getMinimum();
	}
	
	/**
	 * A shortcut to setting the slider maximum numbers through this
	 * panel instead.
	 */
	public void setMaximum( int newMax )
	{
		slider.setMaximum( newMax );
	}
	
	/**
	 * A shortcut to getting the slider maximum numbers through this
	 * panel instead.
	 */
	public int getMaximum()
	{
		return slider.getMaximum();
	}
	
	/**
	 * A shortcut to setting the slider value. The slider value is inside
	 * the range of <code>min</code> to <code>max</code> values for its
	 * model.
	 */
	public void setValue( int value )
	{
		slider.setValue( value );
	}
	
	/**
	 * A shortcut for getting the slider's value. The slider value is
	 * inside the range of <code>min</code> to <code>max</code> values
	 * for its model.
	 */
	public int getValue()
	{
		return slider.getValue();
	}
	
	/**
	 * A shortcut for a setting the text of the label.
	 */
	public void setLabelText( String newText )
	{
		label.setText( newText );
	}
	
	/**
	 * A shortcut for hiding or showing the label.
	 */
	public void showLabel( boolean show )
	{
		label.setVisible( show );
	}
	
	/**
	 * Updates the slider with the entered text, clamped to the slider's
	 * range, and rewrites the text field to match the applied value.
	 */
	private void updateEditor()
	{
		if( textField == null )
		{
			return;
		}
		
		String line = textField.getText();
		
		int intValue;
		DecimalFormat format = new DecimalFormat();
		
		// Parse the number as an int.
		try
		{
			intValue = format.parse( line ).intValue();
		}
		
		/* Text that can't be parsed falls back to the slider's current value. */
		catch( ParseException pe )
		{
			intValue = slider.getValue();
		}
		
		// We don't go outside of the ranges of the slider.
		if( intValue < slider.getMinimum() )
		{
			intValue = slider.getMinimum();
		}
		if( intValue > slider.getMaximum() )
		{
			intValue = slider.getMaximum();
		}
			
		// Applies the value to the slider.
		slider.setValue( intValue );
		
		// Also change the editor's text so it matches it too.
		Integer newValue = new Integer( intValue );
		textField.setText( newValue.toString() );
		textField.setSelectionStart( 0 );
		textField.setSelectionEnd( newValue.toString().length() );
	}
	
	/**
	 * Handles if the state of the slider changes. Updates the text
	 * field with the slider's value.
	 */
	public void stateChanged( ChangeEvent ce )
	{
		if( ce.getSource() == slider )
		{
			Integer newValue = new Integer( slider.getValue() );
			if( textField != null )
			{
				textField.setText( newValue.toString() );
			}
		}
	}
	
	/**
	 * Handles an action event it receives. It listens for the text field
	 * and changes the slider to be the value of whatever the user specified.
	 */
	public void actionPerformed( ActionEvent ae )
	{
		if( ae.getSource() == textField )
		{
			updateEditor();
		}
	}
	
	/**
	 * Does nothing, but must be here because of the interface that this
	 * class implements.
	 */
	public void focusGained( FocusEvent fe )
	{
	}
	
	/**
	 * Calls the same method as if the user hit <code>Enter</code>
	 */
	public void focusLost( FocusEvent fe )
	{
		if( fe.getSource() == textField )
		{
			updateEditor();
		}
	}
}
