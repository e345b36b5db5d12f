package onyx.keyviewer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.ImageIcon;
import javax.swing.JTree;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.security.Definitions;
import onyx.framework.security.Definitions.LicenseProvider;
import onyx.framework.utils.ImageUtil;
import onyx.security.provider.haspEx.HaspProvider;

/**
 * The Key model. This representation of a Key includes a root KeyItem and methods to update and retrieve the key.
 */
@LanguageResourceKey("keyviewer")
public class KeyModel implements Printable
{
	private boolean valid;
	private KeyItem keyRoot;
	private String displayName;
	private BasicKeyInfo keyInfo;
	
	private HaspProvider provider;
	private ImageIcon checkedImage;
	private ImageIcon uncheckedImage;
	private ImageIcon printCheckedImage;
	private ImageIcon printUncheckedImage;
	
	/**
	 * Constructor KeyModel.
	 */
	public KeyModel()
	{
		valid = false;
		
		keyRoot = new KeyItem(KeyDate.A_B_C_D(""), false);
		displayName = KeyDate.A_B_C_D("");
		
		checkedImage = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		uncheckedImage = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
		printCheckedImage = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""), new Dimension(10, 10));
		printUncheckedImage = ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""), new Dimension(10, 10));
	
		keyInfo = new BasicKeyInfo();
	}
	
	/**
	 * Method setValid. Sets whether the model contains a key.
	 * @param valid - a boolean indicating if the model contains a key or not.
	 */
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}
	
	/**
	 * Method isValid.
	 * @return boolean - true if the model contains a key and false otherwise.
	 */
	public boolean isValid()
	{
		return valid;
	}
	
	/**
	 * Method addKey. Adds a KeyItem to this model's keyRoot KeyItem.
	 * @param item - the KeyItem to be added to the model.
	 */
	public void addKey(KeyItem item)
	{
		keyRoot.getKeyItems().add(item);
	}
	
	/**
	 * Method setKey. Sets this model's keyRoot item.
	 * @param item - the KeyItem to be set.
	 */
	public void setKey(KeyItem item)
	{
		keyRoot = item;
	}
	
	/**
	 * Method clearKeys. Clears all the keys of this model
	 */
	public void clearKeys()
	{
		keyRoot.getKeyItems().clear();
	}
	
	/**
	 * Method getKeyRoot.
	 * @return the KeyItem containing all the keys in this model.
	 */
	public KeyItem getKeyRoot()
	{
		return keyRoot;
	}
	
	/**
	 * Method isAbleToBlink.
	 * @return true if able to blink.
	 */
	public boolean isAbleToBlink()
	{
		return keyInfo.isAbleToBlink();
	}
	
	/**
	 * Method isOnBlinking.
	 * @return true if blinking.
	 */
	public boolean isOnBlinking()
	{
		return keyInfo.isOnBlinking();
	}
	
	/**
	 * Method getSerialIdInDec.
	 * @return the serial in dec.
	 */
	public String getSerialIdInDec()
	{
		return keyInfo.getSerialInDec(); 
	}
	
	/**
	 * Return the type of key.
	 * @return the LicenseProvider identifying which type of key is held by the model.
	 */
	public Definitions.LicenseProvider getKeyType()
	{
		return keyInfo.getKeyType();
	}
	
	/**
	 * Return the type of key expressed as a String.
	 * @return String - this string is the string that would normally be displayed.
	 */
	public String getKeyTypeInStr()
	{
		Definitions.LicenseProvider keyType = keyInfo.getKeyType();
		
		switch(keyType)
		{
			case LICENSEPROVIDER_HASP4:
				return KeyDate.A_B_C_D("");
			case LICENSEPROVIDER_SRM_HW:
				return KeyDate.A_B_C_D("");
			case LICENSEPROVIDER_SRM_SW:
				return KeyDate.A_B_C_D("");
			case LICENSEPROVIDER_SRM_NET:
				return KeyDate.A_B_C_D("");
		}
		
		return KeyDate.A_B_C_D("");
	}
	
	/**
	 * Method updateKeys. Loads the next key from the provider and rebuilds this model's key items.
	 */
	public void updateKeys()
	{
		KeyItem key = null;
		keyInfo.reset();
		provider = HaspProvider.getInstance();
		if(provider.loadNextKey())
		{
			setValid(true);
			try
			{
				key = getProviderKey(provider);
			}
			catch(Exception e)
			{
				//the assumption here is that only the getProviderKey() method can throw an exception
				System.out.println(e.getMessage());
				System.out.println(e.getStackTrace());
			}
			catch(Error e)
			{
				//the assumption here is that only the getProviderKey() method can throw an error
				System.out.println(e.getMessage());
				System.out.println(e.getStackTrace());
			}
			
			if(key == null)
			{
				setValid(false);
			}
		}
		else
		{
			
			setValid(false);
		}
		clearKeys();
		addKey(key);
	}
	
	/**
	 * Method updateLicense.
	 * @param file - the License file to be used for the update.
	 * @return Definitions.LicenseError. - the returned error type.
	 */
	public Definitions.LicenseError updateLicense(File file)
	{
		return provider.updateLicense(file.getAbsolutePath());
	}
	
	/**
	 * Method generateC2VFile. Generates the C2V file for this model's key.
	 * @param dir - the File whose path is passed to the provider.
	 * @return Definitions.LicenseError. - the returned error type.
	 */
	public Definitions.LicenseError generateC2VFile(File dir)
	{
		return provider.generateLicenseFile(dir.getAbsolutePath(), keyInfo.getSerialInDec());
	}
	
	/**
	 * Method doBlink. Triggers a call to the licence server to toggle the blinking of the key.
	 * @param revert - a boolean indicating if the goal is just to revert the blinking of the key.
	 * @return true if the server response confirmed the change, false otherwise.
	 * @throws Exception - if the server cannot be reached or read.
	 */
	public boolean doBlink(boolean revert) throws Exception
	{
		if (keyInfo.isAbleToBlink() && !keyInfo.getSerialInDec().isEmpty())
		{
		
			URL url;
			
			//must consider the following two cases:
			//1) we are an unblinking key and we want to blink it
			//2) we are a blinking key and we want to revert it back to unblinking
			if (!keyInfo.isOnBlinking() && !revert)
				url = new URL(KeyDate.A_B_C_D("") + keyInfo.getSerialInDec());
			else 
				url = new URL(KeyDate.A_B_C_D("") + keyInfo.getSerialInDec());
			
			URLConnection urlConnection = url.openConnection();
			BufferedReader in = new BufferedReader( new InputStreamReader( urlConnection.getInputStream()));
	        
			String line;
			while ((line = in.readLine()) != null) 
			{
				if (line.toLowerCase().indexOf(KeyDate.A_B_C_D("")) != -1) 
				{
					keyInfo.setIsBlinking(!keyInfo.isOnBlinking());
					return true;
				}
			}
			
			return false; //only if no match for the searched string
		}
		else
		{
			return false;
		}	
	}
	
	/**
	 * Method getProviderKey.
	 * @param provider - the HASPProvider used to analyze the key.
	 * @return KeyItem. - the parent KeyItem which should include all KeyItems created in relation to the opened key.
	 */
	private KeyItem getProviderKey(HaspProvider provider)
	{
		Definitions.LicenseProvider productType;
		
		KeyItem parent;
		
		productType = provider.getProductType();
		
		if(productType == null)
			return null;
		
		switch(productType)
		{
			case LICENSEPROVIDER_HASP4:
				parent = new KeyItem(KeyDate.A_B_C_D(""), true);
				displayName = getString(KeyDate.A_B_C_D(""));
				keyInfo.setKeyType(Definitions.LicenseProvider.LICENSEPROVIDER_HASP4);
				String serialInHex = provider.getLicenseSerial();
				BigInteger bigInt = new BigInteger(serialInHex, 16);
				keyInfo.setSerialInDec(bigInt.toString());
				
				keyInfo.setAbleToBlink(true);
				keyInfo.setValid(true);
				
				break;
			case LICENSEPROVIDER_SRM_HW:
				parent = new KeyItem(KeyDate.A_B_C_D(""), true);
				displayName = getString(KeyDate.A_B_C_D(""));
				keyInfo.setKeyType(Definitions.LicenseProvider.LICENSEPROVIDER_SRM_HW);
				keyInfo.setSerialInDec(provider.getLicenseSerial());				
				keyInfo.setAbleToBlink(true);
				keyInfo.setValid(true);

				break;
			case LICENSEPROVIDER_SRM_SW:
				parent = new KeyItem(KeyDate.A_B_C_D(""), true);
				displayName = getString(KeyDate.A_B_C_D(""));
				keyInfo.setKeyType(Definitions.LicenseProvider.LICENSEPROVIDER_SRM_SW);
				keyInfo.setSerialInDec(provider.getLicenseSerial());
				keyInfo.setValid(true);
				
				break;
			case LICENSEPROVIDER_SRM_NET:
				parent = new KeyItem(KeyDate.A_B_C_D(""), true);
				displayName = getString(KeyDate.A_B_C_D(""));
				keyInfo.setValid(true);
				keyInfo.setSerialInDec(provider.getLicenseSerial());
				keyInfo.setKeyType(Definitions.LicenseProvider.LICENSEPROVIDER_SRM_NET);
				try //we may get an exception here if the hostname is not found
				{
					String localHostName = InetAddress.getLocalHost().getHostName().toLowerCase();
					String keyMachineName = provider.getLicenseLocation().toLowerCase();
					
					if (localHostName.indexOf(keyMachineName) != -1 || keyMachineName.indexOf(localHostName) != -1)
						keyInfo.setAbleToBlink(true);
				}
				catch(Exception e)
				{
					
				}
				break;
			default:
				parent = new KeyItem(KeyDate.A_B_C_D(""), true);
				displayName = getString(KeyDate.A_B_C_D(""));
		}
		
		KeyItem subkey = null;
		
		parent.getKeyItems().addAll(KeyViewerUtil.getBaseKeyOptions(provider));
		
		subkey = KeyViewerUtil.getRipQueueOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getJobTypes(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getPreflightOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getMediaManagerOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getLayoutOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getCutterOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getFrontEnds(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getPrepEdgeOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getGeneralOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getPrereleaseOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getProfileOptimizerOptions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getVeronaPermissions(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		subkey = KeyViewerUtil.getSupportedPrinters(provider);
		if (subkey != null)
			parent.getKeyItems().add(subkey);
		
		return parent;
	}
	
	/**
	 * Method getDisplayName. - returns the name of this key's source.
	 * @return String. is the String that would normally be displayed.
	 */
	public String getDisplayName()
	{
		if(!displayName.equals(KeyDate.A_B_C_D("")))
			return displayName;
		
		if(!valid || provider == null)
		{
			displayName = getString(KeyDate.A_B_C_D(""));
			return displayName;
		}
		
		Definitions.LicenseProvider productType = provider.getProductType();
		
		if(productType == null)
		{
			return KeyDate.A_B_C_D("");
		}
		
		switch(productType)
		{
			case LICENSEPROVIDER_HASP4:
				displayName = getString(KeyDate.A_B_C_D(""));
				break;
			case LICENSEPROVIDER_SRM_HW:
				displayName = getString(KeyDate.A_B_C_D(""));
				break;
			case LICENSEPROVIDER_SRM_SW:
				displayName = getString(KeyDate.A_B_C_D(""));
				break;
			case LICENSEPROVIDER_SRM_NET:
				displayName = getString(KeyDate.A_B_C_D(""));
				break;
			default:
				displayName = getString(KeyDate.A_B_C_D(""));
		}
		
		return displayName;
	}
	
	/**
	 * Method setDisplayName. Sets the user-hard-set display name of this model.
	 * @param str - the String to be used as the display name.
	 */
	public void setDisplayName(String str)
	{
		if(!str.equals(KeyDate.A_B_C_D("")))
			displayName = str;
		else
			displayName = KeyDate.A_B_C_D("");
	}
	
	/**
	 * Method print. Prints the key items of this model, three levels deep, one line per item.
	 * @param g - the graphics context to draw into.
	 * @param format - the page format.
	 * @param pageIndex - the index of the page to print.
	 * @return int - PAGE_EXISTS if the page was printed, NO_SUCH_PAGE otherwise.
	 * @throws PrinterException - if printing fails.
	 */
	public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException
	{
		int x = 0, y = 0;
		g.getFont().getSize();
		int tabWidth = 0; 
		int pageIndex2 = 0;
		boolean requestedPageFound = false;
		int numOfImageTabs = 3; //gap in pixels between a check image and the text after it
		Graphics2D g2D = (Graphics2D)g;
		
		AffineTransform oldTransform = g2D.getTransform();
		JTree temp = new JTree();
		Font font = temp.getFont();
		font = new Font(font.getName(), font.getStyle(), 10);
		g2D.setFont(font);
		int printFontSize = font.getSize();
		y += printFontSize;
		x = 0;
		g2D.translate(format.getImageableX(), format.getImageableY() + printFontSize);
		
		for(KeyItem topItem : keyRoot.getKeyItems())
		{
			x = 0;
			if(pageIndex2 == pageIndex)
			{
				requestedPageFound = true;
				
				if(topItem.getValue() instanceof Boolean)
				{
					if(topItem.getValue().equals(true))
						g2D.drawImage(printCheckedImage.getImage(), x, -printFontSize, null);
					else
						g2D.drawImage(printUncheckedImage.getImage(), x, -printFontSize, null);
					
					tabWidth = printCheckedImage.getIconWidth() + numOfImageTabs;
					g2D.drawString(topItem.toString(), x + tabWidth, 0 );
				}
				else
					g2D.drawString(topItem.toString(), x, 0 );
			}
			
			g2D.translate(0, printFontSize + printFontSize/3);
			y += printFontSize + printFontSize/3;
			if(y >= format.getImageableY() + format.getImageableHeight() - printFontSize)
			{
				y = printFontSize;
				pageIndex2++;
				g2D.setTransform(oldTransform);
				g2D.translate(format.getImageableX(), format.getImageableY() + printFontSize);
			}

			for(KeyItem subItem : topItem.getKeyItems())
			{
				x = 15;
				if(pageIndex2 == pageIndex)
				{
					requestedPageFound = true;
					
					if(subItem.getValue() instanceof Boolean)
					{
						if(subItem.getValue().equals(true))
							g2D.drawImage(printCheckedImage.getImage(), x, -printFontSize, null);
						else
							g2D.drawImage(printUncheckedImage.getImage(), x, -printFontSize, null);
						
						tabWidth = printCheckedImage.getIconWidth() + numOfImageTabs;
						g2D.drawString(subItem.toString(), x + tabWidth, 0 );
					}
					else
						g2D.drawString(subItem.toString(), x, 0 );
					
					
				}
				g2D.translate(0, printFontSize + printFontSize/3);
				y += printFontSize + printFontSize/3;
				if(y >= format.getImageableY() + format.getImageableHeight() - printFontSize)
				{
					y = printFontSize;
					pageIndex2++;
					g2D.setTransform(oldTransform);
					g2D.translate(format.getImageableX(), format.getImageableY() + printFontSize);
				}
				
				for(KeyItem subSubItem : subItem.getKeyItems())
				{
					x = 30;
					if(pageIndex2 == pageIndex)
					{
						requestedPageFound = true;
						
						if(subSubItem.getValue() instanceof Boolean)
						{
							if(subSubItem.getValue().equals(true))
								g2D.drawImage(printCheckedImage.getImage(), x, -printFontSize, null);
							else
								g2D.drawImage(printUncheckedImage.getImage(), x, -printFontSize, null);
							
							tabWidth = x + printCheckedImage.getIconWidth() + numOfImageTabs;
							g2D.drawString(subSubItem.toString(), tabWidth, 0 );
						}
						else
							g2D.drawString(subSubItem.toString(), x, 0 );
					}
					g2D.translate(0, printFontSize + printFontSize/3);
					y += printFontSize + printFontSize/3;
					if(y >= format.getImageableY() + format.getImageableHeight() - printFontSize)
					{
						y = printFontSize;
						pageIndex2++;
						g2D.setTransform(oldTransform);
						g2D.translate(format.getImageableX(), format.getImageableY() + printFontSize);
					}
				}
			}
		}
		
		if(requestedPageFound)
			return Printable.PAGE_EXISTS;
		
		return Printable.NO_SUCH_PAGE;
	}
	
	/**
	 * Method getString. Returns the element with the passed in key, 
	 * using the appropriate language and localization resources files.
	 * @param key - the key of the element to be retrieved
	 * @return String - text corresponding to the given key and current localization resources.
	 */
	private String getString(String key)
	{
		ResourceProvider provider = Factory.getInstance();
		return provider.getString(getClass(), key);
	}
	
	/**
	 * Method getAllAvailableKeys.
	 * @param numOfAttempts - the number of times the program should try to find keys.
	 * @return KeyModel[] - an array of KeyModel objects, filled from the start with the valid keys found;
	 * the remaining cells are left null.
	 */
	public static KeyModel[] getAllAvailableKeys(int numOfAttempts)
	{
		KeyModel[] keys = new KeyModel[numOfAttempts];
		KeyModel key;
		int currentEnum = 0;
		
		HaspProvider.getInstance().resetSecurityExProvider();
		for(int i = 0; i < numOfAttempts; i++)
		{
			if(currentEnum <= numOfAttempts)
			{
				key  = new KeyModel();
				key.updateKeys();
				
				if(key.isValid())
				{
					keys[currentEnum] = key;
					currentEnum++;
				}
				else
				{
					return keys;
				}
			}
		}
		return keys;
	}
	
	/**
	 * @class BasicKeyInfo.
	 * This is a simple inner class to store the basic information of a key,
	 * a key type, or valid status, etc, to avoid direct calls to an instance of the key model.
	 */
	private class BasicKeyInfo
	{
		private boolean validKey;
		private String serialInDec;
		private Definitions.LicenseProvider keyType;
		private boolean ableToBlink;
		private boolean isBlinking;
		
		/**
		 * Constructor BasicKeyInfo. Constructs a BasicKeyInfo object and initializes some default values. Package level.
		 */
		BasicKeyInfo()
		{
			reset();
		}
		
		/**
		 * Method reset. Resets the fields of the object to their default values.
		 */
		public void reset()
		{
			validKey = false;
			serialInDec = KeyDate.A_B_C_D("");
			keyType = LicenseProvider.LICENSEPROVIDER_INVALID;
			ableToBlink = false;
			isBlinking = false;
		}
		
		/**
		 * Method setSerialInDec. Sets the serial id of the key.
		 * @param userControlId - a string,  Serial key.
		 */
		public void setSerialInDec(String userControlId)
		{
			this.serialInDec = userControlId;
		}
		
		/**
		 * Method setKeyType. Sets the type of key that the key model is supposed to provide info on.
		 * @param productType - the LicenseProvider identifying the type of key.
		 */
		public void setKeyType(LicenseProvider productType)
		{
			this.keyType = productType;
		}
		
		/**
		 * Method setValid. Sets whether the key is valid and exists. These should be the same.
		 * @param valid - a boolean representing whether the key provider was found and loaded successfully.
		 */
		public void setValid(boolean valid)
		{
			this.validKey = valid;
		}
		
		/**
		 * Method setAbleToBlink. Sets whether the key is able to light up.
		 * @param blink - a boolean value representing whether the key is able to be blinked at the moment.
		 */
		public void setAbleToBlink(boolean blink)
		{
			this.ableToBlink = blink;
		}
		
		/**
		 * Method setIsBlinking. Sets whether the key is currently blinking.
		 * @param blinking - a boolean value representing whether the light(s) on the key are currently blinking or not.
		 */
		public void setIsBlinking(boolean blinking)
		{
			this.isBlinking = blinking;
		}

		/**
		 * Method getSerialInDec.
		 * @return - the string representing the Serial ID of the key.
		 */
		public String getSerialInDec() 
		{
			return serialInDec;
		}

		/**
		 * Method getKeyType.
		 * @return - the type (enum) of the type of key this object refers to.
		 */
		public LicenseProvider getKeyType() 
		{
			return keyType;
		}

		/**
		 * Method isValidKeyInfo.
		 * @return - true if the key info was marked valid and false otherwise.
		 */
		public boolean isValidKeyInfo() 
		{
			return validKey;
		}
		
		/**
		 * Method isAbleToBlink.
		 * @return a boolean indicating if the key is currently able to blink.
		 */
		public boolean isAbleToBlink()
		{
			return ableToBlink;
		}
		
		/**
		 * Method isOnBlinking.
		 * @return a boolean indicating if the key is currently blinking.
		 */
		public boolean isOnBlinking()
		{
			return isBlinking;
		}
	}
}
