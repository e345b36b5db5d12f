package onyx.framework.controls.autocomplete;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * AutoCompleteTextField provides a straight forward way to use auto-complete. The complete behavior is simple to understand.
 * The funny part is handling the keys: BACKSPACE and DELETE, which turn OFF the auto-complete automatically for you to remove
 * the wrong text you entered if any.
 * 
 * Usage: JTextField tf = new AutoCompleteTextField(dictionary);
 */
public class AutoCompleteTextField extends JTextField implements AutoComplete
{
    /**
     * Indicate if any text is selected
     */
    private boolean isTextSelected;

    /**
     * Linked dictionary with this component
     */
    protected AutoCompleteDictionary dict;

    /**
     * The attribute can turn ON or OFF the auto-complete feature
     */
    protected boolean autoComplete;

    /**
     * Constructs a new TextField. A default model is created, the initial string is null, and the number of columns is set to 0.
     * 
     * @param completeDict
     *            the given dictionary for auto-complete
     */
    public AutoCompleteTextField(AutoCompleteDictionary completeDict)
    {
        isTextSelected = false;
        autoComplete = true;

        // init and set the dictionary
        this.setUp();
        // The dictionary may be null. In that case lookup returns null and typing never completes.
        this.setDictionary(completeDict);
    }

    /**
     * Constructs a new TextField initialized with the specified text. A default model is created and the number of columns is 0.
     * 
     * @param text
     *            the text to be displayed, or null
     * @param completeDict
     *            the given dictionary for auto-complete
     */
    public AutoCompleteTextField(String text, AutoCompleteDictionary completeDict)
    {
        super(text);
        isTextSelected = false;
        autoComplete = true;

        // init and set the dictionary
        this.setUp();
        this.setDictionary(completeDict);
    }

    /**
     * Constructs a new empty TextField with the specified number of columns. A default model is created and the initial string is
     * set to null.
     * 
     * @param columns
     *            the number of columns to use to calculate the preferred width. if columns is set to zero, the preferred width will
     *            be whatever naturally results from the component implementation
     * @param completeDict
     *            the given dictionary for auto-complete
     */
    public AutoCompleteTextField(int columns, AutoCompleteDictionary completeDict)
    {
        super(columns);
        isTextSelected = false;
        autoComplete = true;

        // init and set the dictionary
        this.setUp();
        this.setDictionary(completeDict);
    }

    /**
     * Constructs a new TextField initialized with the specified text and columns. A default model is created.
     * 
     * @param text
     *            the text to be displayed, or null
     * @param columns
     *            the number of columns to use to calculate the preferred width; if columns is set to zero, the preferred width will
     *            be whatever naturally results from the component implementation
     * @param completeDict
     *            the given dictionary for auto-complete
     */
    public AutoCompleteTextField(String text, int columns, AutoCompleteDictionary completeDict)
    {
        super(text, columns);
        isTextSelected = false;
        autoComplete = true;

        // init and set the dictionary
        this.setUp();
        this.setDictionary(completeDict);

    }

    /**
     * Constructs a new TextField that uses the given text storage model and the given number of columns. This is the constructor
     * through which the other constructors feed.
     * 
     * @param doc
     *            the text storage to use; if this is null, a default will be provided by calling the createDefaultModel method
     * @param text
     *            the initial string to display, or null
     * @param columns
     *            the number of columns to use to calculate the preferred width >= 0; if columns is set to zero, the preferred width
     *            will be whatever naturally results from the component implementation
     * @param completeDict
     *            the given dictionary for auto-complete
     */
    public AutoCompleteTextField(Document doc, String text, int columns, AutoCompleteDictionary completeDict)
    {
        super(doc, text, columns);
        isTextSelected = false;
        autoComplete = true;

        // init and set the dictionary
        this.setUp();
        this.setDictionary(completeDict);
    }

    /**
     * Set completion dictionary.
     * 
     * @param dict
     *            completion dicionary for lookup
     * @see onyx.framework.controls.autocomplete.AutoCompleteDictionary
     */
    public void setDictionary(AutoCompleteDictionary dict)
    {
        this.dict = dict;
    }

    /**
     * Get the completion dictionary
     * 
     * @return completion dictionary
     * @see onyx.framework.controls.autocomplete.AutoCompleteDictionary
     */
    public AutoCompleteDictionary getDictionary()
    {
        return this.dict;
    }

    /**
     * Turn on/off the auto-complete feature
     * 
     * @param b
     *            auto-complete switch
     */
    public void setAutoComplete(boolean b)
    {
        this.autoComplete = b;
    }

    /**
     * Get the status of auto-complete
     * 
     * @return status of auto-complete
     */
    public boolean getAutoComplete()
    {
        return this.autoComplete;
    }

    /**
     * initialization of the auto-complete textfield
     */
    protected void setUp()
    {
        this.addKeyListener(new KeyAdapter()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public void keyPressed(KeyEvent e)
            {
                /* Pressing any key just updates what's selected */
                /* So, if anything is selected, updates is taken */
                isTextSelected = (getSelectionStart() != getSelectionEnd());
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void keyReleased(KeyEvent e)
            {
                char ch = e.getKeyChar();
                int code = e.getKeyCode();
                // Delete and keys that produce no character, such as arrows or modifiers, leave
                // the text as it is. This lets the user edit without a new completion being forced
                // in.
                if (!autoComplete || code == KeyEvent.VK_DELETE || ch == KeyEvent.CHAR_UNDEFINED)
                    return;

                // A selection here is the completion tail suggested earlier. Removing it makes the
                // prefix exactly what the user typed.
                if (getSelectionStart() != getSelectionEnd())
                {
                    /* Something selected, so delete selected portion */
                    String newStr = getText().substring(0, getSelectionStart());
                    setText(newStr);
                }

                /* Okay, go lookup */
                String prefix = getText();

                // For example, a typed "ap" with "apple" in the dictionary becomes "apple" with
                // "ple" selected. The next typed character then replaces the suggested tail.
                if (lookup(prefix) != null)
                {
                    setText(lookup(prefix));
                    // Selection starts at the end of the typed prefix and runs to the end of the
                    // text.
                    setSelectionStart(prefix.length());
                    setSelectionEnd(getText().length());
                    isTextSelected = true;
                }
                else
                    isTextSelected = false;

                if (code == KeyEvent.VK_BACK_SPACE && isTextSelected && prefix.length() > 0)
                    setText(prefix.substring(0, prefix.length()));
            }
        });// addkeylistener
    }

    /**
     * Calls this lookup method for AutoCompleteDictionary.
     * 
     * @param str
     *            item to lookup its completion item
     * @return completed item string
     */
    protected String lookup(String str)
    {
        if (dict != null)
            return dict.lookup(str);

        return null;
    }
}
