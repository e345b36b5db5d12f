/*
 * Keeps a text field's text a valid int: the default document drops any insertion whose result
 * fails Integer.valueOf, and getValue and setValue convert text to and from an int.
 */
package onyx.framework.controls.textfields;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntegerTextField extends JTextField 
{
    public IntegerTextField() 
    {
        super();
    }

    public IntegerTextField(String text) 
    {
        super(text);
    }
    
    public IntegerTextField(int inCols) 
    {
        super(inCols);
    }

    public IntegerTextField(String text, int inCols) 
    {
        super(text, inCols);
    }

    /**
     * A supplied document is used as given, so its insertions are not filtered.
     */
    public IntegerTextField(Document document, String text, int inCols) 
    {
        super(document, text, inCols);
    }
    
    @Override
    protected Document createDefaultModel() 
    {
        return new NumberDocument();
    }
    
    public int getValue()
    {
    	int retValue = 0;
    	String strVal = getText();
    	
    	// Null or empty text yields 0, as does text that fails to parse.
    	if (strVal != null && strVal.length() > 0)
    	{
	    	try
	    	{
	    		retValue = Integer.valueOf(getText());
	    	}
	    	catch (NumberFormatException ex) {}
    	}
    	
    	return retValue;
    }
    
    public void setValue(int inValue)
    {
    	setText(Integer.toString(inValue));
    }

    static class NumberDocument extends PlainDocument 
    {
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException 
        {
            if (str == null) return;
            
            try 
            {
                String intValue = getText(0, getLength()); 
                // Tests the would-be text, which also caps the range: "214748364" with "8"
                // appended gives "2147483648", above Integer.MAX_VALUE, so the keystroke is
                // dropped; a lone "-" is rejected the same way.
                intValue = intValue.substring(0, offs) + str + intValue.substring(offs);
                Integer.valueOf(intValue);
                super.insertString(offs, str, a);
            }
            catch (NumberFormatException ex) {}
            
        }       
    }

}
