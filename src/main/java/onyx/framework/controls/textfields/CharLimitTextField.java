package onyx.framework.controls.textfields;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Swing text field whose document refuses any insertion that would push the total length past the
 * limit; a limit of zero or less means no limit.
 */
public class CharLimitTextField extends JTextField 
{
	
    private int limit = 0; 

    public CharLimitTextField(int limit)
    {
        super();
        this.setDocument(new LimitedDocument());
        this.limit = limit;
    }

    public CharLimitTextField(String text, int limit) 
    {
        // The text passed to super is inserted before the limited document is installed, so
        // setText below puts it into the new document, where the limit applies.
        super(text);
        this.setDocument(new LimitedDocument());
        this.limit = limit;
        // Only the first limit characters survive here, because an over-long text is rejected
        // whole rather than cut short.
        this.setText(text);
    }

    public CharLimitTextField(int inCols, int limit) 
    {
        super(inCols);
        this.setDocument(new LimitedDocument());
        this.limit = limit;
    }

    public CharLimitTextField(String text, int inCols, int limit) 
    {
        super(text, inCols);
        this.setDocument(new LimitedDocument());
        this.limit = limit;
        this.setText(text);
    }

    /**
     * @return The current run-time limit at which point this
     *         text field will reject any new input characters.
     */
    public int getLimit()
    {
        return this.limit;
    }

    /**
     * @param limit The new limit at which point this text
     *              field will reject any new input characters.
     */
    public void setLimit(int limit)
    {
        this.limit = limit;
    }   
	
    public String toString()
	{
		return super.toString();
	}
    

    /**
     * Override this method to determine whether to permit the insertion
     * 
     * @param document The document into which characters are being inserted
     * @param offset The beginning character position of the insertion
     * @param text The characters being inserted
     * @param attributes The attributes of the inserted characters
     * @return True if the insertion is permitted.
     */
    protected boolean validateInput(Document document, int offset, String text, AttributeSet attributes)
    {
    	if (limit > 0)
    	{
	        // Counts the whole inserted string, so pasting 5 characters into 8 of a limit of 10 is
	        // refused outright rather than truncated to 2.
	        if ((document.getLength() + text.length()) <= this.limit)
	        	return true;
    	}
    	else
    	{
    		return true;
    	}
        return false;
    }
	
    private class LimitedDocument extends PlainDocument 
    {

        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException 
        {
            // Swing may pass a null string, which would fail in length checks; it is ignored.
            if (text == null) return;

            // Insertion goes through the outer field's validateInput so subclasses can add rules
            // on top of the length check.
            if (CharLimitTextField.this.validateInput(this, offset, text, attributes))
                super.insertString(offset, text, attributes);
        }
    }
}
