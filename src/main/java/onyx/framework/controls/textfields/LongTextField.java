/*
 * Keeps a text field's text a valid long: the default document drops any insertion whose result
 * fails Long.valueOf, and getValue and setValue convert text to and from a long.
 */
package onyx.framework.controls.textfields;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LongTextField extends JTextField 
{
    public LongTextField() 
    {
        super();
    }

    public LongTextField(String text) 
    {
        super(text);
    }
    
    public LongTextField(int inCols) 
    {
        super(inCols);
    }

    public LongTextField(String text, int inCols) 
    {
        super(text, inCols);
    }

    /**
     * A supplied document is used as given, so its insertions are not filtered.
     */
    public LongTextField(Document document, String text, int inCols) 
    {
        super(document, text, inCols);
    }
    
    @Override
    protected Document createDefaultModel() 
    {
        return new NumberDocument();
    }
    
    public long getValue()
    {
    	long retValue = 0;
    	String strVal = getText();
    	
    	// Null or empty text yields 0, as does text that fails to parse.
    	if (strVal != null && strVal.length() > 0)
    	{
	    	try
	    	{
	    		retValue = Long.valueOf(strVal);
	    	}
	    	catch (NumberFormatException ex) {}
    	}
    	
    	return retValue;
    }
    
    public void setValue(long inValue)
    {
    	setText(Long.toString(inValue));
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
                // Tests the would-be text, which also enforces the long range: appending "8" to
                // "922337203685477580" gives 9223372036854775808, one above Long.MAX_VALUE, so it
                // is dropped.
                intValue = intValue.substring(0, offs) + str + intValue.substring(offs);
                Long.valueOf(intValue);
                super.insertString(offs, str, a);
            }
            catch (NumberFormatException ex) {}
            
        }       
    }

}
