/*
 * Keeps a text field's text parseable as a double: the default document drops any insertion whose
 * result fails Double.valueOf, and getValue and setValue convert text to and from a double.
 */
package onyx.framework.controls.textfields;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import unnamed.Listener;

public class DoubleTextField extends JTextField 
{
    public DoubleTextField() 
    {
        super();
    }

    public DoubleTextField(String text) 
    {
        super(text);
    }
    
    public DoubleTextField(int inCols) 
    {
        super(inCols);
    }

    public DoubleTextField(String text, int inCols) 
    {
        super(text, inCols);
    }

    /**
     * Unlike the other constructors, a supplied document is used as given, so its insertions are
     * not filtered by NumberDocument.
     */
    public DoubleTextField(Document document, String text, int inCols) 
    {
        super(document, text, inCols);
    }
    
    @Override
    protected Document createDefaultModel() 
    {
        return new NumberDocument();
    }
    
    public double getValue()
    {
    	if (getText() != null && !getText().equals(Listener.A_B_C_D("")))
    	{
    		try
    		{
    			return Double.valueOf(getText());
    		}
    		catch (NumberFormatException ex) {}
    	}
    	
    	// Returned for null text, for text equal to the fixed string above, and for text that
    	// fails to parse.
    	return 0d;
    }
    
    public void setValue(double inValue)
    {
    	setText(Double.toString(inValue));
    }

    static class NumberDocument extends PlainDocument 
    {
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
        {
            if (str == null) return;
            
            try 
            {
                String initial = getText(0, getLength()); 
                // Tests the would-be text: "1.5" with "x" at offset 3 gives "1.5x", which fails to
                // parse and is silently dropped.
                initial = initial.substring(0, offs) + str + initial.substring(offs);
                Double.valueOf(initial);
                super.insertString(offs, str, a);
            }
            catch (NumberFormatException ex) {}
            
        }       
    }

}
