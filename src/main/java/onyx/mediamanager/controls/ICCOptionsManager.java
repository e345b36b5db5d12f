package onyx.mediamanager.controls;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.utils.ICCOptions;
import onyx.mediamanager.utils.LogoICCOptions;
import onyx.mediamanager.utils.OnyxICCOptions;
import onyx.printer.CMMType;
import onyx.printer.IPrinter;

import org.apache.commons.vfs.FileObject;

/**
 * Dialog which allow the user to edit the list of available ICC options.<br>
 */
@LanguageResourceKey("mediamanager/controls")
public class ICCOptionsManager extends BasicDialog implements
		ListSelectionListener, ActionListener, MouseListener {
	/** the new button */
	private JButton newButton;

	/** the edit button */
	private JButton editButton;

	/** the delete button */
	private JButton deleteButton;

	/** the list of ICC options */
	private JList optionsList;

	/** the CMM type */
	private CMMType cmmType;

	/** the profile */
	private Profile profile;

	/**
	 * Constructor.
	 * 
	 * @param parent   the parent component
	 * @param cmmType  the CMM type
	 * @param profile  the profile
	 * @param options  the options to display, or null to load them from disk
	 */
	public ICCOptionsManager(JComponent parent, CMMType cmmType, Profile profile, Vector<ICCOptions> options) {

		// Modal, so the edit dialogs opened from here stack on top of it.
		super(parent, true);

		this.cmmType = cmmType;
		this.profile = profile;

		this.setTitle(getString(MainMenuButtonInfo.A_B_C_D("jcb]lvsohhzUbmaoxua")));
		this.setIconsOnButtons(false);
		this.setAcceptVisible(true);
		this.setCancelVisible(false);
		this.setDefaultButton(0);
		this.setDisposeOnAction(true);
		this.setResizable(true);

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new StackedBorderLayout(5, 5));
		this.setView(mainPanel);

		// create the list
		optionsList = new JList();
		optionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		optionsList.addListSelectionListener(this);
		optionsList.addMouseListener(this);
		
		JScrollPane scrollPane = new JScrollPane(optionsList);
		scrollPane.setPreferredSize(new Dimension(250, 150));
		
		// define the buttons
		newButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("oev]bjpx|mz")));
		newButton.addActionListener(this);

		editButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("fflx\\akoy{py")));
		editButton.addActionListener(this);

		deleteButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("eeogqa")));
		deleteButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new StackedBorderLayout());
		buttonPanel.add(newButton, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
		buttonPanel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
		buttonPanel.add(editButton, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
		buttonPanel.add(Box.createVerticalStrut(15), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
		buttonPanel.add(deleteButton, MainMenuButtonInfo.A_B_C_D("Ooqxm"));

		JLabel cmmTypeLabel = new JLabel(cmmType.toString());

		mainPanel.add(cmmTypeLabel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
		mainPanel.add(scrollPane);
		mainPanel.add(buttonPanel, MainMenuButtonInfo.A_B_C_D("FarxQkw"));

		// The list is filled before setButtons() so the buttons start out matching an empty
		// selection.
		loadOptions(options);
		setButtons();
	}

	/**
	 * Load ICC Options.<br>
	 */
	public void loadOptions(Vector<ICCOptions> options) {

		// did we receive a list that can be loaded?
		if (options == null) {
			// A null list means a full rescan of the folders; setListData replaces the contents
			// and clears the selection.
			Vector<ICCOptions> loadedOptions = new Vector<ICCOptions>();

			Cursor oldCursor = this.getCursor();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			ArrayList<File> pathList = new ArrayList<File>();
			
			// for Onyx options, search the onyx printer directories as well
		    if (cmmType.equals(CMMType.ONYX)) {

		    	// The printer's folder is added before ICCOptions.path, so its files are listed
		    	// first.
		    	IPrinter printer = MediaManagerApp.getActivePrinter();

		    	if (printer != null) {
		    		FileObject fo = printer.getRepository().getDefaultFile(null, MainMenuButtonInfo.A_B_C_D("jcbmurpig{"));
		    		if (fo != null) {
		    			File path = new File(fo.getName().getPath());
		    			pathList.add(path);		    			
		    		}

		    	}
		    }
		    
		    // add the absolute path
		    File path = (new File(ICCOptions.path)).getAbsoluteFile();
			pathList.add(path);
			
			for (File folder : pathList)  {

				if (folder.exists()) {

					// These stay zero or false when the CMM type is not ONYX or the profile's
					// swatch options fail to parse.
					boolean multiColor = false;
					int colors = 0;
					int selectedColors = 0;
					int spotColors = 0;
					int selectedSpotColors = 0;
					
					// The profile's swatch options are read again for every folder; their color
					// settings replace those stored in each loaded Onyx file.
					try {
						if (cmmType.equals(CMMType.ONYX)) {
							// get the ICC options
							OnyxICCOptions profileOptions = OnyxICCOptions
									.createFromXML(profile.getSwatchOptions());

							colors = profileOptions.colors;
							selectedColors = profileOptions.selectedColors;
							multiColor = profileOptions.multiColor;
							spotColors = profileOptions.spotColors;
							selectedSpotColors = profileOptions.selectedSpotColors;
						}
					} catch (ColorProcessException e) {
						e.printStackTrace();
					}

					// listFiles() returns null when the folder cannot be read as a directory.
					File[] files = folder.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							// Only files with the options suffix are loaded; other files are
							// ignored.
							if (files[i].getName().endsWith(MainMenuButtonInfo.A_B_C_D("/zpp"))) {
								// load the file
								if (cmmType.equals(CMMType.ONYX)) {
									OnyxICCOptions options1 = OnyxICCOptions
											.createFromFile(files[i]);
									if (options1 != null) {
										// apply the saved number of colors and color mode
										options1.colors = colors;
										options1.selectedColors = selectedColors;
										options1.spotColors = spotColors;
										options1.selectedSpotColors = selectedSpotColors;
										
										options1.multiColor = multiColor;
										loadedOptions.add(options1);
									}
								} else if (cmmType.equals(CMMType.LOGO)) {
									LogoICCOptions options2 = LogoICCOptions
											.createFromFile(files[i]);
									if (options2 != null) {
										loadedOptions.add(options2);
									}
								}
							}
						}
					}
				}
			}

			optionsList.setListData(loadedOptions);

			this.setCursor(oldCursor);
		} else {
			optionsList.setListData(options);
		}
	}

	/**
	 * Edits the option passed to the function.<br>
	 */
	private void editOptions(ICCOptions options) {
		
		if (options instanceof OnyxICCOptions) {
			OnyxICCOptionsDlg dlg = new OnyxICCOptionsDlg(this.getDialog(), profile, (OnyxICCOptions) options, true, true);
			dlg.setVisible(true);
			if (dlg.okPressed()) {
				ICCOptions newOptions = dlg.getOptions();

				{
					// save the options
					String defaultFile = ICCOptions.path + newOptions.name
							+ MainMenuButtonInfo.A_B_C_D("/zpp");
					newOptions.save(new File(defaultFile));
				}

				// if the option are changed on a user defined option set,
				// delete the old name
				if (!options.readOnly && options.name.compareToIgnoreCase(newOptions.name) != 0) {
					String defaultFile = ICCOptions.path + options.name + MainMenuButtonInfo.A_B_C_D("/zpp");
					File oldFile = new File(defaultFile);
					if (oldFile.exists()) {
						oldFile.delete();
					}
				}

				// Rescans the disk so the list shows the saved file and drops any deleted one.
				loadOptions(null);
			}
		}
		else if (options instanceof LogoICCOptions) {
			LogoICCOptionsDlg dlg = new LogoICCOptionsDlg(this.getDialog(), profile, (LogoICCOptions) options, true);
			dlg.setVisible(true);
			if (dlg.okPressed()) {
				ICCOptions newOptions = dlg.getOptions();

				{
					// save the options
					String defaultFile = ICCOptions.path + newOptions.name
							+ MainMenuButtonInfo.A_B_C_D("/zpp");
					newOptions.save(new File(defaultFile));
				}

				// delete the old file only if the name has changed
				if (!options.readOnly && (options.name == null || !options.name.equalsIgnoreCase(newOptions.name))) {
					String defaultFile = ICCOptions.path + options.name + MainMenuButtonInfo.A_B_C_D("/zpp");
					File oldFile = new File(defaultFile);
					if (oldFile.exists()) {
						oldFile.delete();
					}
				}

				loadOptions(null);
			}
		}
	}
	
	/**
	 * Set the button states.
	 */
	private void setButtons() {
		boolean anythingSelected = false;
		boolean enableDelete = false;

		// Delete is enabled only for a selected entry that is not read-only; Edit is enabled for
		// any selection.
		ICCOptions selectedImage = (ICCOptions)optionsList.getSelectedValue();
		if (selectedImage != null) {
			anythingSelected = true;
			enableDelete = !selectedImage.readOnly;
		}

		// enable / disable buttons
		editButton.setEnabled(anythingSelected);
		deleteButton.setEnabled(enableDelete);
	}

	/**
	 * Handler for button actions.
	 * 
	 * @param e the corresponding event description
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(newButton)) {
			// new options selected
			if (cmmType == CMMType.ONYX) {
				OnyxICCOptions newOptions = new OnyxICCOptions();

				try {
					// get the ICC options
					OnyxICCOptions profileOptions = OnyxICCOptions
							.createFromXML(profile.getSwatchOptions());
										
					newOptions.colors = profileOptions.colors;
					newOptions.selectedColors = profileOptions.selectedColors;
					newOptions.multiColor = profileOptions.multiColor;
					newOptions.spotColors = profileOptions.spotColors;
					newOptions.selectedSpotColors = profileOptions.selectedSpotColors;
					
				} catch (ColorProcessException e2) {
					e2.printStackTrace();
				}

				OnyxICCOptionsDlg dlg = new OnyxICCOptionsDlg(this
						.getDialog(), profile, newOptions, true, true);
				dlg.setVisible(true);
				if (dlg.okPressed()) {
					ICCOptions newOptions2 = dlg.getOptions();

					{
						// save the options
						String defaultFile = ICCOptions.path + newOptions2.name
								+ MainMenuButtonInfo.A_B_C_D("/zpp");
						// The path is made absolute against the working directory before saving.
						File newFile = new File(defaultFile);
						newOptions2.save(new File(newFile.getAbsolutePath()));
						loadOptions(null);
					}
				}
			} else if (cmmType == CMMType.LOGO) {
				LogoICCOptions newOptions = new LogoICCOptions();

				LogoICCOptionsDlg dlg = new LogoICCOptionsDlg(this
						.getDialog(), profile, newOptions,
						true);
				dlg.setVisible(true);
				if (dlg.okPressed()) {
					ICCOptions newOptions2 = dlg.getOptions();

					{
						// save the options
						String defaultFile = ICCOptions.path + newOptions2.name
								+ MainMenuButtonInfo.A_B_C_D("/zpp");
						File newFile = new File(defaultFile);
						newOptions2.save(new File(newFile.getAbsolutePath()));
						loadOptions(null);
					}
				}
			}

		} 
		else if (e.getSource().equals(editButton)) {
			// edit options
			ICCOptions selectedProfile = (ICCOptions)optionsList
					.getSelectedValue();
			if (selectedProfile != null) {
				editOptions(selectedProfile);
			}

		} else if (e.getSource().equals(deleteButton)) {
			// delete options
			String profileName = ((ICCOptions) optionsList.getSelectedValue()).name;

			// delete the options file
			String defaultFile = ICCOptions.path + profileName + MainMenuButtonInfo.A_B_C_D("/zpp");
			File oldFile = new File(defaultFile);
			// Resolved against the working directory, in the same way the new options were saved.
			File oldFile2 = new File(oldFile.getAbsolutePath());
			if (oldFile2.exists()) {
				oldFile2.delete();
			}

			loadOptions(null);
		} else {
			// handle OK and Cancel buttons
			super.actionPerformed(e);
		}
	}

	/**
	 * This method gets called when an entry is selected in the list.
	 * 
	 * @param e the corresponding event description
	 */
	public void valueChanged(ListSelectionEvent e) {
		setButtons();
	}

	/**
	 * Method which is invoked when the mouse is clicked on this object.
	 *
	 * @param e Java MouseEvent
	 */
	public void mouseClicked(MouseEvent e) {
		// A double click opens the same editor as the Edit button.
		if (e.getClickCount() == 2) {
			ICCOptions selectedProfile = (ICCOptions)optionsList
					.getSelectedValue();
			if (selectedProfile != null) {
				editOptions(selectedProfile);
			}
		}
	}

	/**
	 * Method which is invoked when the mouse enters into this object.
	 *
	 * @param e mouse event
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Method which is invoked when the mouse exits from this object.
	 *
	 * @param e mouse event
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Method which is invoked when the mouse button is pressed down.
	 *
	 * @param e Java MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Method which is invoked when the mouse button is released.
	 *
	 * @param e mouse event
	 */
	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * Gets a resource string.
	 * 
	 * @param key key
	 * @return     resource string
	 */
	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(
				ICCOptionsManager.class, key);
	}
}
