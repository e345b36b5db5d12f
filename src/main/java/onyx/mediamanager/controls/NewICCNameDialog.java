package onyx.mediamanager.controls;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ICCOptions;

/**
 * Dialog for defining the name of a new ICC curve, to be used
 * when a new curve is created.
 */
@LanguageResourceKey("mediamanager/controls")
public class NewICCNameDialog extends BasicDialog implements
	   BasicDialog.DialogListener, DocumentListener
{
   private boolean okPressed = false;
   private FileNameTextField nameField;

   /**
    * Create a new name dialog.
    * @param owner The parent component to the dialog, used to place the
    *        dialog in the correct location relative to the parent and
    *        determine the main frame.
    */
   public NewICCNameDialog(Component owner)
   {
	  super(owner, true);
	  setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
	  setIconsOnButtons(false);
	  setAcceptVisible(true);
	  enableAcceptButton(false);
	  setCancelVisible(true);
	  setDefaultButton(0);
	  setDisposeOnAction(false);
	  setListener(this);
	  setResizable(false);
	  nameField = new FileNameTextField(25, 0);
	  nameField.getDocument().addDocumentListener(this);
	  JPanel viewPanel = new JPanel();
	  viewPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	  viewPanel.setLayout(new StackedBorderLayout(3, 3));
	  viewPanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))),
		 MainMenuButtonInfo.A_B_C_D(""));
	  viewPanel.add(nameField, MainMenuButtonInfo.A_B_C_D(""));
	  setView(viewPanel);
   }

   /** Get localized string assigned to the key. */
   public static String getString(String key)
   {
	  return ResourceProvider.Factory.getInstance().getString(
		 OnyxICCOptionsDlg.class, key);
   }

   /** Get the name of the new ICC curve entered in the dialog.
	* @return The name of the new ICC curve.
	* @see #okPressed()
	*/
   public String getICCName()
   {
	  return nameField.getText();
   }

   /** Determine if the OK button was pressed by the user.
	* @return True if the OK button was pressed, false if not.
	*/
   public boolean okPressed()
   {
	  return okPressed;
   }

   //-- DialogListener methods

   /** Called when the accept button is pressed. */
   public void accept()
   {
	  // Check the existence of the new file to ensure it is
	  // unique. If not unique, put up a message dialog.
	  String iccFileName = nameField.getText()
		 + MainMenuButtonInfo.A_B_C_D("");
	  File iccDir = new File(ICCOptions.path);

	  boolean foundCurve = false;
	  if (iccDir.exists())
	  {
		 // check the icc directory for file
		 File[] iccFiles = iccDir.listFiles();
		 if (iccFiles != null)
		 {
			for (int n = 0; n < iccFiles.length; n++)
			{
			   if (iccFileName.compareToIgnoreCase(iccFiles[n].getName())
				  == 0)
			   {
				  foundCurve = true;
				  new MessageDialog(getDialog(), getString(MainMenuButtonInfo.A_B_C_D(
					 "")),
					 MainMenuButtonInfo.A_B_C_D(""),
					 0).setVisible(true);
				  nameField.setSelectionStart(0);
				  nameField.setSelectionEnd(nameField.getText().length());
				  nameField.requestFocus();
					 break;
			   }
			}
		 }
	  }
	  if (foundCurve)
		 return;
	  okPressed = true;
	  dispose();
   }

   /** Called when the cancel button is pressed. */
   public void cancel()
   {
	  dispose();
   }

   /** Called when a help option is selected. */
   public void help()
   {

   }

   //-- Helper methods

   /** Enable the accept button only if the name field is not blank. */
   public void validateName()
   {
	  enableAcceptButton(nameField.getText().length() > 0);
   }

   //-- DocumentListener methods

   /** Called when there is a change in the text box. Determines if
	* the accept button should be enabled. */
   public void changedUpdate(DocumentEvent e)
   {
	  validateName();
   }

   /** Called when there is a change in the text box. Determines if
	* the accept button should be enabled. */
   public void insertUpdate(DocumentEvent e)
   {
	  validateName();
   }

   /** Called when there is a change in the text box. Determines if
	* the accept button should be enabled. */
   public void removeUpdate(DocumentEvent e)
   {
	  validateName();
   }
}
