/*
 * Filters a text field's insertions against a fixed regular expression: the default document drops
 * an inserted string that matches it, and setValue writes an int as decimal text.
 */
package onyx.framework.controls.textfields;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import unnamed.Listener;

/**
 * Text field that rejects any inserted text matching
 * a fixed pattern of special characters.
 * 
 */
public class NoSpecialCharTextField extends JTextField
{

	
	public NoSpecialCharTextField()
	{
		super();		
	}
	
	public NoSpecialCharTextField(String inText)
	{
		super(inText);	
		
	}
	
	public NoSpecialCharTextField(int inColLess)
	{
		super(inColLess);	
	}
	
	public NoSpecialCharTextField(String inText, int inColLess)
	{
		super(inText, inColLess);	
	}
	
	public NoSpecialCharTextField(Document document, String text, int inColLess)
	{
		super(document, text, inColLess);	
	}
	
	/**
	 * Used only when no document is supplied to the constructor.
	 */
	protected Document createDefaultModel() 
	{
		return new NumberDocument();
	}
	
	public void setValue(int inValue)
	{
		setText(Integer.toString(inValue));
	}

	private static class NumberDocument extends PlainDocument 
	{	
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
		{
			// String.matches needs the whole inserted string to fit the pattern, so each insertion
			// is judged as one unit, not character by character.
			if (str == null || str.matches(Listener.A_B_C_D("/,_t\u0080Vtjl~x!#(")))
				return;
			
		    super.insertString(offs, str, a);
		}	
	}
}
