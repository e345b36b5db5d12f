package onyx.security.registration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import onyx.framework.controls.HyperlinkPane;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.jnit.NativeException;
import onyx.security.features.SoftwareKeyFeatures;

/**
 * Handles the retrieval of user information for registration purposes.  This dialog window contains a number
 * of fields where the user can enter typical personal details such as name, address, etc.  It also gives the
 * user a chance to share their information with OEM vendors, who can then contact them directly.
 * <p>
 * Classes that inherit this object need to implement the abstract method, getUserInfo().
 * <p>
 * This object handles collecting information from the user automatically once they have entered data and clicked
 * Accept.  It does not, however, handle processing that information in any way, such as registering it with a
 * server.  That has to be implemented by the inheriting classes.
 * 
 */
public abstract class UserInfoDialog extends BasicDialog implements BasicDialog.DialogListener {
	//	The UI component that contains all of the fields and widgets entering user information.
	protected UserInfoDialogUI uiPanel;

	//	A data object that stores inputted information.
	protected UserInfo userInfo = new UserInfo();

	//	Specifies whether this dialog contains the OEM 'safe harbor' panel or not.
	private boolean hasOemPanel = false;

	//	Determines whether this dialog should be shown.
	protected boolean isOnlineOK = true;

	//	Contains the value of the OEM safe harbor statement.
	private String oemSafeHarbor = Customizer.getInstance().getString(SoftwareKeyFeatures.A_B_C_D(""));

	//	The name of the DLL library to load that contains the native methods declared in this class.
	protected static final String NATIVE_LIBRARY = "";

	//	Track whether the DLL was loaded.
	private static boolean loaded = false;

	//	Load the required native library.  If the library can't be loaded, the native methods are not
	//	registered.  A failure to register them is logged but otherwise not propagated.
	static {
		//	Try to load the DLL.
		loaded = DllLoader.load(SoftwareKeyFeatures.A_B_C_D(""));

		//	If the DLL is loaded, map the native methods to their Java implementations.
		if (loaded) {
			try {
				RegisterNativesOnxHttp();
			} catch (UnsatisfiedLinkError ule) {	
				//	If an error happens here, log it and carry on.
				ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D(""));
			}
		}
	}

	/**
	 * A class to store the data users enter into this panel.  It handles saving and loading
	 * data to a local file as well as storing data.
	 *
	 */
	public static class UserInfo {
		/**
		 * The following 16 fields are the data this object stores.  All are Strings except reqProductInfo, 
		 * shareInfoOem and reqProductInfoOem, which are the user's notification and sharing choices.
		 *
		 */
		public String serialNumber;
		public String emailAddress;
		public String firstName;
		public String lastName;
		public String companyName;
		public String phoneNumber;
		public String streetAddress;
		public String streetAddress2;
		public String city;
		public String stateProvinceRegion;
		public String country;
		public String zipPostal;
		public String placeOfPurchase;
		public boolean reqProductInfo;
		public boolean shareInfoOem;
		public boolean reqProductInfoOem;		

		//	Keys for the stored user data.
		public static final String USERINFO = "";
		public static final String EMAIL = "";
		public static final String FIRST = "";
		public static final String LAST = "";
		public static final String COMPANY = "";
		public static final String PHONE = "";
		public static final String STREET1 = "";
		public static final String STREET2 = "";
		public static final String CITY = "";
		public static final String STATE = "";
		public static final String COUNTRY = "";
		public static final String ZIP = "zip";
		public static final String POP = "";
		public static final String REQINFO = "";
		public static final String SHAREINFO = "";
		public static final String REQOEMINFO = "";

		/**
		 * Saves all data to a local XML file that can be loaded on a later run of the program.
		 * 
		 * @param file	a File object specifying the location on disk to save user data to.
		 */
		public void toXML(File file) {
			//	The Properties object does the heavy lifting of writing the data to an XML file.  All we do
			//	is load it with our data.
			Properties props = new Properties();
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), emailAddress);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), firstName);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), lastName);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), companyName);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), phoneNumber);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), streetAddress);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), streetAddress2);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), city);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), stateProvinceRegion);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), country);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), zipPostal);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), placeOfPurchase);
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), String.valueOf(reqProductInfo));
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), String.valueOf(shareInfoOem));
			props.setProperty(SoftwareKeyFeatures.A_B_C_D(""), String.valueOf(reqProductInfoOem));

			//	Open a stream to our output file.
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				props.storeToXML(fos, null, SoftwareKeyFeatures.A_B_C_D(""));
			} catch (IOException ioex) {
				ErrorLog.getInstance().logWarning(SoftwareKeyFeatures.A_B_C_D("") + file.getAbsolutePath());
			} finally {
				//	Always close out our streams.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {

					}
				}
			}
		}

		/**
		 * Loads all form data from a local XML file previously saved.
		 * 
		 * @param file	a File object specifying the data file to load.
		 */
		public void fromXML(File file) {
			//	Just like saving, we use a Properties object as the conduit for reading from an XML file.
			Properties props = new Properties();

			//	Wrap this all up in a try/finally block to ensure our file stream is always closed if there
			//	is a problem.
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				props.loadFromXML(fis);
			} catch (IOException ioex) {	

			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ex) {

					}
				}
			}

			//	Now, assign all our data members with values retrieved from our XML file.
			emailAddress = props.getProperty(SoftwareKeyFeatures.A_B_C_D(""));
			firstName = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			lastName = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			companyName = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			phoneNumber = props.getProperty(SoftwareKeyFeatures.A_B_C_D(""));
			streetAddress = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			streetAddress2 = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			city = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			stateProvinceRegion = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			country = props.getProperty(SoftwareKeyFeatures.A_B_C_D("")); 
			zipPostal = props.getProperty(SoftwareKeyFeatures.A_B_C_D(""));
			placeOfPurchase = props.getProperty(SoftwareKeyFeatures.A_B_C_D(""));
			reqProductInfo = Boolean.parseBoolean(props.getProperty(SoftwareKeyFeatures.A_B_C_D("")));
			shareInfoOem = Boolean.parseBoolean(props.getProperty(SoftwareKeyFeatures.A_B_C_D("")));
			reqProductInfoOem = Boolean.parseBoolean(props.getProperty(SoftwareKeyFeatures.A_B_C_D("")));
		}
	}

	/**
	 * Creates a new, blank instance of this object.
	 */
	protected UserInfoDialog(Component parent) {
		//	Call our parent constructor as a modal dialog.
		super(parent, true);

		//	Allow the user to resize this window if they want.
		setResizable(true);

		//	Tell this dialog that we want it to call this object's methods when buttons are clicked.
		setListener(this);
		setAcceptVisible(true);
		setCancelVisible(true);
		setDisposeOnAction(false);
	}

	/**
	 * Returns whether this dialog should be shown or not.
	 */
	public boolean shouldShow() {
		//	If we're not online, don't show this dialog.
		return (isOnlineOK);
	}

	/**
	 * Abstract method that must be implemented by inheriting classes.  This is responsible
	 * for retrieving the form data entered by the user and doing something to process that.
	 */
	public abstract void getUserInfo();

	/**
	 * Called when the user clicks on the "Cancel" button.  Disposes of this dialog.
	 */
	public void cancel() {
		dispose();
	}

	/**
	 * Called when the user requests help.  Does nothing here; inheriting classes can override this
	 * to display a context help file or something similar.
	 */
	public void help() {

	}

	/**
	 * Checks all required fields to make sure they contain valid input.  
	 * 
	 * @return	True only if all required fields are valid; false otherwise.
	 */
	protected boolean verifyInfo() {
		boolean ok = true;

		//	Go through each field marked as required and check to make sure it is valid.
		//	If any field isn't, set ok to false.  If the field is valid,
		//	leave ok unchanged so we don't overwrite previous errors.
		Iterator<FormField> iter = uiPanel.requiredFields.iterator();
		while (iter.hasNext()) {
			FormField ff = iter.next();

			if ( !ff.validateInput() ) 
				ok = false;
		}

		return ok;
	}

	/**
	 * Gets a localized resource string.
	 *
	 * @param key	shortcut key of localized string
	 */
	protected static String getString(String key) {
		return RegistrationApp.getString(key);
	}

	/**
	 * Registers all the native methods we use with their native C/C++ counterparts in the native library.  
	 * This method must be called before using any of the native methods declared by this class.
	 */
	protected native static void RegisterNativesOnxHttp();

	/**
	 * Retrieves the user information into the given data structure.
	 * 
	 * @param userInfo	a UserInfo data structure that receives the user's personal data. 
	 * @throws			a NativeException if there is any problem in the native code.
	 */
	protected native static void retrieveUserInfo(UserInfo userInfo) throws NativeException;

	/**
	 * Performs a registration request with the specified user data.
	 * 
	 * @param userInfo		a UserInfo data structure containing all of the user's personal data.
	 * @param isRetry		true if this is a retry of a previous registration attempt; false if this is a 
	 * 						first-time attempt.
	 * @throws				a NativeException if there is any problem in the native code.
	 */
	protected native static void sendRequestRegister(UserInfo userInfo, boolean isRetry) throws NativeException;

	/**
	 * This class extends JCheckBox to provide easy control over the margins of the check box. 
	 */
	private static class NoPaddingCheckBox extends JCheckBox {

		/**
		 * Creates a check box with the default margins removed.
		 * 
		 * @param text	the label text to display next to the check box.
		 */
		public NoPaddingCheckBox(String text) {
			super(text);
			Insets i = getInsets();
			setMargin(new Insets(i.top, 0, i.bottom, i.right));
			setFocusPainted(false);
		}
	}

	/**
	 * Allows a form field to use a regular expression for validation purposes.
	 *
	 */
	private static class FormFieldValidator {
		private JTextField textField;
		private Pattern validPattern;

		/**
		 * Creates a new FormFieldValidator which will simply ensure that some data has been
		 * entered.
		 * 
		 * @param field		the JTextField to validate.
		 */
		public FormFieldValidator(JTextField field) {
			this.textField = field;
			validPattern = null;
		}

		/**
		 * Creates a new FormFieldValidator that will test against a regular expression to
		 * determine valid entries for this field.
		 * 
		 * @param field		the JTextField to validate.
		 * @param pattern	a regular expression used to limit entries.  Only strings matching
		 * 					this regular expression will be allowed.
		 */
		public FormFieldValidator(JTextField field, String pattern) {
			this.textField = field;
			validPattern = Pattern.compile(pattern);
		}

		/**
		 * Tests to see if the data entered in the field is valid or not.
		 * 
		 * @return	True if the data is valid; false if the data is not valid.
		 */
		public boolean isOK() {
			if (validPattern == null)
				return (textField.getText().length() > 0);
			else
				return (validPattern.matcher(textField.getText()).matches());
		}

	}

	/**
	 * A class to implement a single field on this form.  A field can be marked as 
	 * required or not.  If it is, then the user must enter something for this field before 
	 * they are allowed to verify the input has been done.  If it is not required, then the 
	 * user can leave it blank.
	 * <p>
	 * Each form field can have an optional regular expression that can be used for validating 
	 * the input.
	 *
	 */
	private static class FormField extends JTextField {
		//	Specifies whether this field must be filled out before the data on the form
		//	is considered complete.
		public boolean isRequired;

		//	A visual hint to say that this field must be filled out.
		private JLabel requiredLabel;

		//	The object that does our input verification.
		private FormFieldValidator errorHandler;

		/**
		 * Creates a new optional field that has no validation.
		 */
		public FormField() {
			this(false, null);
		}

		/**
		 * Creates a new instance of a FormField object, optionally with a validation.
		 * 
		 * @param required	true if this field must be completed before the user is allowed 
		 * 					to continue; false if this field is optional.
		 * @param pattern	an optional regular expression to perform input validation on.
		 */	
		public FormField(boolean required, String pattern) {
			isRequired = required;

			if (isRequired) {
				requiredLabel = new JLabel(SoftwareKeyFeatures.A_B_C_D(""));
				if (pattern == null) {
					pattern = SoftwareKeyFeatures.A_B_C_D("");
				}

				//	If the pattern is blank, only ensure the field is filled out.
				if (pattern.length() == 0)
					errorHandler = new FormFieldValidator(this);
				else
					errorHandler = new FormFieldValidator(this, pattern);
			} else {
				//	If this field need not be filled out, don't include a visual metaphor for it
				//	on this form.
				requiredLabel = new JLabel();
				errorHandler = null;
			}

			//	Fix the visual width of this field to a sensible value.
			Dimension d = getPreferredSize();
			d.width = 250;
			setPreferredSize(d);
		}

		/**
		 * Returns the label that marks this field as required. 
		 */
		public JLabel getRequiredLabel() {
			return requiredLabel;
		}

		/**
		 * Checks to make sure valid data has been entered into this field.
		 */
		public boolean validateInput() {
			boolean ok = true;

			//	If this field is required to have data and we have an error handler, validate
			//	our input.
			if (isRequired) {
				if (errorHandler != null) {
					//	Check with the error handler and see if this field is OK or not.
					ok = errorHandler.isOK();

					//	If it's not OK, then make this field's required label red.
					if ( !ok ) {
						requiredLabel.setForeground(Color.RED);
					} else {
						requiredLabel.setForeground(Color.BLACK);
					}
				}
			}

			return ok;
		}
	}

	/**
	 * This class implements the visual interface that the user sees.  This is separated out primarily to keep
	 * all the visual widget creation code out of the logically important methods in the parent class.  But
	 * it also serves the purpose of having a separate class that can be used as a child component for other
	 * dialogs, rather than only being put in a dialog by itself.
	 *
	 */
	protected class UserInfoDialogUI extends JPanel {
		//	A list of all of the required information fields.  This is used in case we need
		//	to validate all the fields inside this panel as a whole.
		private LinkedList<FormField> requiredFields;

		//	All of the form fields we're gathering information for.
		private FormField emailAddress, firstName, lastName, companyName, phoneNumber,
						  streetAddress, streetAddress2, city, stateProvinceRegion,
						  country, zipPostal, placeOfPurchase;

		//	Checkboxes for the user to determine if they'd like to be notified of product updates
		//	or not.  
		private JCheckBox notifyMe, shareInfoOem, notifyFromOem;

		JTextArea oemRequestText;

		//	A place to display status messages to the user.
		private JLabel statusLabel;

		//	The default label font.
		private Font font = new JLabel().getFont();

		private UserInfoDialog owner;

		/**
		 * Creates a new instance of the UI panel containing all of the input fields for the personal information.
		 * 
		 */
		protected UserInfoDialogUI(UserInfoDialog owner, String welcomeMsg, boolean showNotify) {
			this.owner = owner;
			requiredFields = new LinkedList<FormField>();
			setLayout(new StackedBorderLayout());
			setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

			JPanel panel = new JPanel();
			panel.setLayout(new SpringLayout());

			//	If this dialog has a welcome message, display it here.
			if (welcomeMsg != null && welcomeMsg.length() != 0) {
				JTextArea welcomeTextArea = new JTextArea(welcomeMsg);
				welcomeTextArea.setFont(new JLabel().getFont());
				setWrappedText(welcomeTextArea);
				add(welcomeTextArea, SoftwareKeyFeatures.A_B_C_D(""));
			}

			//	Add a vertical strut so that space is left above the first field.
			add(Box.createVerticalStrut(10), SoftwareKeyFeatures.A_B_C_D(""));

			int rows = 0;

			//	These are the fields we're filling in.  Some of them are marked as required.
			rows++;
			emailAddress = new FormField(true, SoftwareKeyFeatures.A_B_C_D(""));
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), emailAddress);
			rows++;
			firstName = new FormField(true, SoftwareKeyFeatures.A_B_C_D(""));
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), firstName);
			rows++;
			lastName = new FormField(true, SoftwareKeyFeatures.A_B_C_D(""));
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), lastName);
			rows++;
			companyName = new FormField(true, SoftwareKeyFeatures.A_B_C_D(""));
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), companyName);
			rows++;
			phoneNumber = new FormField();
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), phoneNumber);
			rows++;
			streetAddress = new FormField();
			streetAddress2 = new FormField();
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), streetAddress);
			rows++;
			addFormElement(panel, SoftwareKeyFeatures.A_B_C_D(""), streetAddress2);
			rows++;
			city = new FormField();
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), city);
			rows++;
			stateProvinceRegion = new FormField();
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), stateProvinceRegion);
			rows++;
			country = new FormField(true, SoftwareKeyFeatures.A_B_C_D(""));
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), country);
			rows++;
			zipPostal = new FormField();
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), zipPostal);
			rows++;
			placeOfPurchase = new FormField(true, SoftwareKeyFeatures.A_B_C_D(""));
			addFormElement(panel, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), placeOfPurchase);

			SpringUtilities.makeCompactGrid(panel, rows, 3, 0, 0, 10, 3);
			add(panel, SoftwareKeyFeatures.A_B_C_D(""));

			//	A label telling the user this information is required.
			String requiredText = UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
			JLabel requiredLabel = new JLabel(requiredText, JLabel.RIGHT);
			requiredLabel.setHorizontalTextPosition(JLabel.RIGHT);
			add(requiredLabel, SoftwareKeyFeatures.A_B_C_D(""));

			//	Only display this checkbox if requested.
			if (showNotify) {
				//	A checkbox allowing the user to be notified about new product information.
				String notifyString = UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
				notifyMe = new NoPaddingCheckBox(notifyString);
				notifyMe.setAlignmentX(Component.LEFT_ALIGNMENT);
				add(notifyMe, SoftwareKeyFeatures.A_B_C_D(""));		
			}

			//	Display the privacy policy link.
			String privacyText = UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
			URL privacyURL = Customizer.getInstance().getURL(SoftwareKeyFeatures.A_B_C_D(""));
			try {
				JEditorPane privacyLabel = new HyperlinkPane(privacyURL, privacyText);
				privacyLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
				add(privacyLabel, SoftwareKeyFeatures.A_B_C_D(""));
			} catch (IOException ioex) {
				ErrorLog.getInstance().logWarning(ioex.getMessage());
			}

			//	Leave some space before the OEM information.
			add(Box.createVerticalStrut(5), SoftwareKeyFeatures.A_B_C_D(""));

			//	If a safe harbor text has been customized, display it.
			//	If it hasn't then don't create that panel.
			if (oemSafeHarbor == null || oemSafeHarbor.length() == 0) {
				//	If there is no "safe harbor" for this OEM, don't display anything.
			} else {
				//	OK, there is a "safe harbor" string for this OEM.  Build all the UI elements for the
				//	OEM information panel.
				owner.hasOemPanel = true;

				//	First, set up the panel that will contain the OEM "safe harbor" information.
				JPanel oemPanel = new JPanel();
				oemPanel.setLayout(new StackedBorderLayout(5, 5));

				if (oemSafeHarbor.equals(SoftwareKeyFeatures.A_B_C_D(""))) {
					//	Create the panel for the checkbox whether or not to share information
					//	with this OEM.
					JPanel shareInfoPanel = new JPanel();
					shareInfoPanel.setLayout(new BoxLayout(shareInfoPanel, BoxLayout.Y_AXIS));

					//	Create a check box so the user can decide if they'd like their information
					//	shared with the OEM or not.
					shareInfoOem = new NoPaddingCheckBox(SoftwareKeyFeatures.A_B_C_D(""));
					shareInfoOem.addActionListener(
							new ActionListener() {
								public void actionPerformed(ActionEvent ae) {
									updateOemCheckState(shareInfoOem.isSelected());
								}
							});
					shareInfoPanel.add(shareInfoOem);
					shareInfoPanel.add(Box.createVerticalGlue());

					oemPanel.add(shareInfoPanel, SoftwareKeyFeatures.A_B_C_D(""));

					//	The main "safe harbor" label states why their information will be shared with
					//	the OEM.
					JTextArea safeHarborLabel = new JTextArea(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")));
					setWrappedText(safeHarborLabel);
					oemPanel.add(safeHarborLabel, SoftwareKeyFeatures.A_B_C_D(""));

					try {
						//	Display the OEM's privacy policy.
						JEditorPane oemPrivacyLabel = 
							new HyperlinkPane(Customizer.getInstance().getURL(SoftwareKeyFeatures.A_B_C_D("")),
									SoftwareKeyFeatures.A_B_C_D(""));
						oemPrivacyLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
						oemPrivacyLabel.setBorder(BorderFactory.createEmptyBorder(0, 22, 0, 0));
						oemPanel.add(oemPrivacyLabel, SoftwareKeyFeatures.A_B_C_D(""));
					} catch (IOException ioex) {
						ErrorLog.getInstance().logWarning(ioex.getMessage());
					}


					//	Now, set up the panel that allows the user to determine if they'd like to be
					//	notified from the OEM or not.
					JPanel notifyPanel = new JPanel();
					notifyPanel.setLayout(new StackedBorderLayout());

					JPanel checkPanel = new JPanel();
					checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.Y_AXIS));
					notifyPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 0));

					notifyFromOem = new NoPaddingCheckBox(SoftwareKeyFeatures.A_B_C_D(""));
					checkPanel.add(notifyFromOem);
					checkPanel.add(Box.createVerticalGlue());
					notifyPanel.add(checkPanel, SoftwareKeyFeatures.A_B_C_D(""));

					//	Create a resizable message display area so we have space to display a little 
					//	longer message.
					String oemRequestString = UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
					oemRequestText = new JTextArea(oemRequestString);
					setWrappedText(oemRequestText);

					notifyPanel.add(oemRequestText, SoftwareKeyFeatures.A_B_C_D(""));

					//	Add the notify panel to the OEM information panel.
					oemPanel.add(notifyPanel, SoftwareKeyFeatures.A_B_C_D(""));

					//	The "safe harbor" disclaimer about sharing the user's information.
					String safeHarborDisclaimer = UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
					JTextArea safeHarborDisclaimerLabel = new JTextArea(safeHarborDisclaimer);
					setWrappedText(safeHarborDisclaimerLabel);
					oemPanel.add(safeHarborDisclaimerLabel, SoftwareKeyFeatures.A_B_C_D(""));

					try {
						//	The OEM's information sharing policy.
						JEditorPane oemInfoLabel = new HyperlinkPane(
								Customizer.getInstance().getURL(SoftwareKeyFeatures.A_B_C_D("")),
								SoftwareKeyFeatures.A_B_C_D(""));
						oemInfoLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
						oemPanel.add(oemInfoLabel, SoftwareKeyFeatures.A_B_C_D(""));
					} catch (IOException ioex) {
						ErrorLog.getInstance().logWarning(ioex.getMessage());
					}
				}

				//	Add the completed OEM information panel to the dialog.
				add(oemPanel, SoftwareKeyFeatures.A_B_C_D(""));

				//	Disable the OEM notification controls since the default is to not notify the user or 
				//	provide their information.
				updateOemCheckState(false);

			}

			//	Set up the UI element for the label displaying status messages to the user.
			JPanel statusPanel = new JPanel();
			statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
			statusLabel = new JLabel();
			statusLabel.setForeground(Color.RED);
			statusLabel.setVisible(false);
			statusPanel.add(statusLabel);
			add(statusPanel, SoftwareKeyFeatures.A_B_C_D(""));

			//	Add a small gap at the bottom.
			add(Box.createVerticalStrut(10), SoftwareKeyFeatures.A_B_C_D(""));	
		}

		/**
		 * Copies all currently-entered information from the dialog fields into a UserInfo object for 
		 * use by the application.
		 * 
		 * @param user	a UserInfo data object to copy data from the UI form into.
		 */
		protected void updateData(UserInfo user) {
			user.emailAddress = emailAddress.getText();
			user.firstName = firstName.getText();
			user.lastName = lastName.getText();
			user.companyName = companyName.getText();
			user.phoneNumber = phoneNumber.getText();
			user.streetAddress = streetAddress.getText();
			user.streetAddress2 = streetAddress2.getText();
			user.city = city.getText();
			user.stateProvinceRegion = stateProvinceRegion.getText();
			user.country = country.getText();
			user.zipPostal = zipPostal.getText();
			user.placeOfPurchase = placeOfPurchase.getText();
			if (notifyMe != null)
				user.reqProductInfo = notifyMe.isSelected();

			//	Only save the OEM notification info if the OEM panel is shown.
			if (owner.hasOemPanel) {
				user.shareInfoOem = shareInfoOem.isSelected();
				updateOemCheckState(user.shareInfoOem);
				user.reqProductInfoOem = notifyFromOem.isSelected();
			}

			this.updateUI();
		}

		/**
		 * Copies all of the user's information from a UserInfo object into the UI for display and editing. 
		 * 
		 * @param user	a UserInfo data object with the data to load into the UI form.
		 */
		protected void loadData(UserInfo user) {
			emailAddress.setText(user.emailAddress);
			firstName.setText(user.firstName);
			lastName.setText(user.lastName);
			companyName.setText(user.companyName);
			phoneNumber.setText(user.phoneNumber);
			streetAddress.setText(user.streetAddress);
			streetAddress2.setText(user.streetAddress2);
			city.setText(user.city);
			stateProvinceRegion.setText(user.stateProvinceRegion);
			country.setText(user.country);
			zipPostal.setText(user.zipPostal);
			placeOfPurchase.setText(user.placeOfPurchase);
			if (notifyMe != null)
				notifyMe.setSelected(user.reqProductInfo);

			//	Only update the OEM fields if the OEM panel is shown.
			if (owner.hasOemPanel) {

				shareInfoOem.setSelected(user.shareInfoOem);
				owner.userInfo.shareInfoOem = user.shareInfoOem;
				updateOemCheckState(user.shareInfoOem);
				if (user.shareInfoOem) {
					notifyFromOem.setSelected(user.reqProductInfoOem);
				}
			}

			this.updateUI();
		}

		/**
		 * Enable or disable the OEM checkboxes depending on whether they want to share their data 
		 * or not.
		 * 
		 * @param shareChecked	true if the user wants to share their data with OEMs.
		 */
		private void updateOemCheckState(boolean shareChecked) {
			notifyFromOem.setEnabled(shareChecked);
			notifyFromOem.setSelected(shareChecked);
			oemRequestText.setEnabled(shareChecked);
		}

		/**
		 * Adds a new field to a dialog.
		 * 
		 * @param panel		the panel to add the field to.
		 * @param label		the label to display to the left of the field.
		 * @param field		the data entry field.
		 */
		private void addFormElement(JPanel panel, String label, FormField field) {
			panel.add(new JLabel(label));
			panel.add(field);
			panel.add(field.getRequiredLabel());

			//	If this field must be filled out, add it to the list of fields to validate.
			if (field.isRequired)
				requiredFields.add(field);
		}

		/**
		 * Sets up a JTextArea for display as an area that displays read-only text and automatically
		 * wraps at word boundaries.
		 * 
		 * @param textArea	the JTextArea to set properties on.
		 */
		private void setWrappedText(JTextArea textArea) {
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			textArea.setOpaque(false);
			textArea.setBorder(null);
			textArea.setEditable(false);
		}

		/**
		 * Displays a status message to the user.
		 * 
		 * @param msg	the message to display to the user; null if no message is to be shown.
		 */
		protected void showStatus(String msg) {
			if (msg == null) {
				statusLabel.setVisible(false);
			} else {
				statusLabel.setText(msg);
				statusLabel.setVisible(true);
			}
		}
	}

}
