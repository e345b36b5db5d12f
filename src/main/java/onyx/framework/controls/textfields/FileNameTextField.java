/*
 * Restricts a character-limited field to text fit for a file name: an insertion passes only if the
 * inherited length check allows it and it holds none of the listed characters. A rejected
 * insertion beeps and briefly shows a localized tooltip built by createToolTip.
 */
package onyx.framework.controls.textfields;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

import onyx.framework.controls.RoundedLabelToolTip;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

import unnamed.Listener;

/**
 * Convenience character limited text field that rejects
 * any characters which are not legal for use in a file name.
 * 
 */
@LanguageResourceKey("framework/controls/textfields")
public class FileNameTextField extends CharLimitTextField
{
	/**
	 * Any one of these in the inserted text rejects the whole insertion, so a pasted name
	 * containing one is dropped entirely.
	 */
	private static final char[] INVALID_CHARS = { '\\', '/', ':', '*', '?', '"', '<', '>', '|', '[', ']', '`' };
	
	public FileNameTextField()
	{
		// A limit of 0 turns off the inherited length check.
		super(0);		
	}
	
	public FileNameTextField(int inLimit)
	{
		super(inLimit);	
		
	}
	
	public FileNameTextField(String inText, int inLimit)
	{
		super(inText, inLimit);	
	}
	
	public FileNameTextField(int inColLess, int inLimit)
	{
		super(inColLess, inLimit);	
	}
	
	public FileNameTextField(String inText, int inColLess, int inLimit)
	{
		super(inText, inColLess, inLimit);	
	}
	
	
	public JToolTip createToolTip()
	{
		// Localized instruction, fetched for this class with a fixed lookup string.
		String invInstruction = ResourceProvider.Factory.getInstance().getString(
				getClass(), Listener.A_B_C_D("giog\\lhknWpz\u007fc}"));
									
		String tipText = invInstruction + Listener.A_B_C_D("!\"_$,&=(#*6,/.30/2o4P6L8y");
		
		JLabel tipText1 = new JLabel(tipText, null, JLabel.LEFT);
		
		JToolTip fileNameTextTip = new RoundedLabelToolTip(tipText1);
		fileNameTextTip.setComponent(this);
		
		return fileNameTextTip;
	}
	
	
	protected boolean validateInput(Document document, int offset, String text, AttributeSet attributes)
	{
		if (super.validateInput(document, offset, text, attributes))
		{
			for (char illegalChar : INVALID_CHARS)
			{
				if (text.indexOf(illegalChar) != -1)
				{					
					// Tip text is set before the key event so the field has a tip to show, then
					// cleared so ordinary hovering shows none.
					setToolTipText(Listener.A_B_C_D("Cndl"));
					
					Toolkit.getDefaultToolkit().beep();
					// Ctrl+F1 makes the tool tip show up
					dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED, 0L, KeyEvent.CTRL_MASK, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
					
					setToolTipText(null);
					
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}

}
