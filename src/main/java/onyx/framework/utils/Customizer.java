/*
 * Opens a customization jar, checks that every file in it is signed by the key held in a bundled
 * key store, and then indexes its entries and loads a resource description from one of them into a
 * ResourceFile. Lookups by key (strings, text files, images, URLs, colors) use that ResourceFile
 * only when validation passed, and colors fall back to built-in defaults. One shared instance is
 * handed out by the synchronized getInstance methods, and setFile reloads a different jar into
 * that same object. main extracts one keyed resource to disk from the command line.
 */
package onyx.framework.utils;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSigner;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

import net.jcip.annotations.GuardedBy;

import onyx.framework.localization.ResourceEntry;
import onyx.framework.localization.ResourceFile;
import onyx.framework.localization.ResourceKey;

import unnamed.Listener;

/**
 * The customizer class - implemented as a singleton
 * to access the jar.
 */
public class Customizer {
	/**
	 * Both getInstance methods are static synchronized, so they hold the Customizer.class lock
	 * this annotation names.
	 */
	@GuardedBy("Customizer.class") private static Customizer instance;
	/**
	 * Set by setFile only when the file exists; getInstance(File) treats null as no jar loaded
	 * yet.
	 */
	private File inputFile;
	/**
	 * True only after validateJarFile succeeds; the public lookups test it first and return null,
	 * while getColor falls back to its defaults.
	 */
	private boolean valid = false;
	/**
	 * Assigned by parseEntries from the jar entry whose name matches; unset until then.
	 */
	private ResourceFile resourceFile;
	/**
	 * When true, getColor ignores colors from the jar and returns the default fields.
	 */
	private boolean useSystemColors = false;

	public final static String HIGHLIGHT_COLOR = "highlight_color";
	public final static String ROLLOVER_COLOR = "rollover_color";
	public final static String DESKTOP_COLOR = "desktop_color";
	public final static String TOOLBAR_COLOR = "toolbar_color";
	public final static String TOOLBAR_TEXT_ENABLED_COLOR = "toolbar_text_enabled_color";
	public final static String TOOLBAR_TEXT_DISABLED_COLOR = "toolbar_text_disabled_color";
	public final static String SELECTION_COLOR = "selection_color";
	public final static String CONTRAST_COLOR = "contrast_color";
	public final static String STANDARD_COLOR = "standard_color";
	public final static String DEVICE_MARGIN_COLOR = "device_margin_color";
	public final static String USER_MARGIN_COLOR = "user_margin_color";
	public final static String APPLICATION_NAME = "application_name";
	public final static String APPLICATION_ICON = "application_icon";
	public final static String APPLICATION_SPLASH_SCREEN = "application_splash_screen";
	public final static String APPLICATION_HELP_URL = "help_url";
	public final static String TOOLBAR_LOGO_URL = "tool_logo_url";
	public final static String TOOLBAR_LOGO = "tool_logo";

	/**
	 * Rebuilding from getRGB() gives an opaque Color holding the system color's value at
	 * construction time.
	 */
	private Color contrast = new Color(SystemColor.inactiveCaption.getRGB());
	private Color standard = new Color(SystemColor.control.getRGB());
	private Color desktop = new Color(SystemColor.desktop.getRGB());
	private Color selection = new Color(96,128,172);
	private Color rollover = new Color(255,207,49);
	private Color highlight = new Color(249,224,137);
	private Color toolbar = new Color(SystemColor.activeCaption.getRGB());
	private Color toolbarTextEnabled = new Color(255,255,255);
	private Color toolbarTextDisabled = new Color(192,192,192);
	/**
	 * Translucent black: alpha 16 of 255 here, and 32 for userMargin, which is twice as opaque.
	 */
	private Color deviceMargin = new Color(0,0,0,16);
	private Color userMargin = new Color(0,0,0,32);

	private JarFile jarFile;
	private ArrayList<JarEntry> entries = new ArrayList<JarEntry>();

	private Customizer(){
		// override colors for mac
		if(SystemUtils.isMac()){
			// On Mac these replace the field defaults; the constructor runs after the field
			// initializers, so these values win.
			contrast  = new Color(SystemColor.controlShadow.brighter().getRGB());
			standard = new Color(SystemColor.control.getRGB());
			desktop = new Color(SystemColor.activeCaption.getRGB());
			toolbar = new Color(SystemColor.activeCaption.getRGB());
		}
	}

	private Customizer(File file){
		// Chaining to this() applies the Mac color overrides before the jar is loaded.
		this();
		setFile(file);
	}

	public static synchronized Customizer getInstance(){
		if(instance == null){
			// An instance made here has no file, so valid stays false and every lookup returns
			// null or a default color.
			instance = new Customizer();
		}
		return instance;
	}

	public static synchronized Customizer getInstance(File file){
		// Three cases: with no instance or no file yet, a new instance replaces the old one, so
		// callers holding the earlier object keep it; a different file is reloaded into the same
		// object; the same file returns the instance without checking it again.
		if(instance == null || instance.inputFile == null){
			instance = new Customizer(file);
			return instance;
		}
		else if(!instance.inputFile.equals(file)){
			instance.setFile(file);
			return instance;
		}
		else{
			return instance;
		}
	}

	public void setFile(File file){
		// A missing file leaves the previous jar, entries and valid flag untouched.
		if(!file.exists()){
			return;
		}

		entries.clear();

		inputFile = file;

		try {
			// Opening with verify set to true makes JarFile check signatures as entries are read,
			// which validateJarFile depends on.
			jarFile = new JarFile(file,true);
			// Validation must come first because parseEntries does nothing unless valid is true.
			valid = validateJarFile();
			parseEntries();
		} catch (IOException e) {
			valid = false;
		}
	}

	public boolean addKey(String key,String type, String content){
		// The third key part is left null; the result of ResourceFile.addResource is returned as
		// is.
		ResourceEntry resource = new ResourceEntry(
					new ResourceKey(key,type,null)
					, content);

		return resourceFile.addResource(resource);
	}

	public ArrayList<ResourceKey> getKeys(){
		return resourceFile.getKeys();
	}

	public void clearKeys(){
		resourceFile.clearContents();
	}

	public String getTextFileName(String key){
		if(!valid)
			return null;

		ResourceEntry entry = resourceFile.getEntry(key);

		if(entry != null && entry.getKey().getType().equals(Listener.A_B_C_D(""))){
			return entry.getContent().trim();
		}

		return null;
	}

	public String getTextFromFile(String key){
		if(!valid)
			return null;

		ResourceEntry entry = resourceFile.getEntry(key);

		if(entry != null && entry.getKey().getType().equals(Listener.A_B_C_D(""))){
			// The entry's content is the name of a jar entry, and that entry's bytes are returned
			// as text.
			String name = entry.getContent().trim();
			for(JarEntry jarEntry : entries){
				if(jarEntry.getName().equals(name)){
					String retValue = null;
					try {
						InputStream input = jarFile.getInputStream(jarEntry);
						// The buffer is sized from the entry's recorded size, and the bytes are
						// decoded with the platform default charset.
						byte[] buff = new byte[(int)jarEntry.getSize()];
						input.read(buff);

						retValue = new String(buff);
					} catch (IOException e) {
						retValue = null;
					}
					return retValue;
				}
			}
		}
		return null;
	}

	public IconFile getIcon(String key){
		if(!valid)
			return null;

		ResourceEntry entry = resourceFile.getEntry(key);

		if(entry != null && entry.getKey().getType().equals(Listener.A_B_C_D(""))){
			String name = entry.getContent().trim();
			for(JarEntry jarEntry : entries){
				if(jarEntry.getName().equals(name)){
					// icon files are not read from the jar
				}
			}
		}
		return null;
	}
	
	public ImageIcon getImage(String key){
		return getImage(key,false);
	}

	public ImageIcon getImage(String key, boolean wantTrash){
		if(!valid)
			return null;

		ResourceEntry entry = resourceFile.getEntry(key);

		// wantTrash skips the type check, so the content of any entry can name the image to load.
		if(entry != null && (wantTrash || entry.getKey().getType().equals(Listener.A_B_C_D("")))){
			String name = entry.getContent().trim();
			for(JarEntry jarEntry : entries){
				if(jarEntry.getName().equals(name)){
					InputStream input = null;
					try {
						input = jarFile.getInputStream(jarEntry);
					} catch (IOException e) {
						return null;
					}
					if(input != null) {
						// The first jar entry whose name matches is turned into an icon by
						// ImageUtil.
						return ImageUtil.createImageIcon(input);
					}
				}
			}
		}
		return null;
	}
	
	public String getString(String key){
		if(!valid)
			return null;

		ResourceEntry entry = resourceFile.getEntry(key);

		// Unlike the other lookups, no type check is made, so any entry's trimmed content is
		// returned.
		if(entry != null){
			return entry.getContent().trim();
		}

		return null;
	}
	
	public void useSystemColors(boolean useSystemColors){
		this.useSystemColors = useSystemColors;
	}

	public Color getColor(String key)
	{
		// A matching jar entry wins; if the key is absent or has another type, the code falls
		// through to the defaults below, so a valid jar without a color still yields the built-in
		// value.
		if(valid && !useSystemColors)
		{
			ResourceEntry entry = resourceFile.getEntry(key);
			if(entry != null && entry.getKey().getType().equals(Listener.A_B_C_D(""))){
				return ColorStrings.getColor(entry.getContent().trim());
			}
		}

		// use default colors
		if(key.compareTo(Listener.A_B_C_D(""))==0){
			return standard;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return contrast;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return desktop;
		}
		else if(key.compareTo(Listener.A_B_C_D("teoghrpigWjeac}"))==0){
			return selection;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return rollover;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return highlight;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return toolbar;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return toolbarTextEnabled;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return toolbarTextDisabled;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return deviceMargin;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			return userMargin;
		}
		// Keys not listed above give null.
		return null;
	}
	
	/**
	 * Only the default fields change, so a new color shows through getColor only when the jar
	 * supplies no matching entry, the jar is invalid, or useSystemColors is on; unknown keys are
	 * ignored.
	 */
	public void setColor(String key, Color value){
		if(key.compareTo(Listener.A_B_C_D(""))==0){
			standard = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			contrast = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			desktop = value;
		}
		else if(key.compareTo(Listener.A_B_C_D("teoghrpigWjeac}"))==0){
			selection = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			rollover = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			highlight = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			toolbar = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			toolbarTextEnabled = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			toolbarTextDisabled = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			deviceMargin = value;
		}
		else if(key.compareTo(Listener.A_B_C_D(""))==0){
			userMargin = value;
		}
	}

	public URL getURL(String key){
		if(!valid)
			return null;

		ResourceEntry entry = resourceFile.getEntry(key);

		if(entry != null && entry.getKey().getType().equals(Listener.A_B_C_D(""))){
			String name = entry.getContent().trim();
			try {
				// A malformed address gives null rather than an exception.
				return new URL(name);
			} catch (MalformedURLException e) {
				// do nothing
			}
		}

		return null;
	}

	public void writeFile(String key, File outFile){
		if(!valid)
			return;

		ResourceEntry entry = resourceFile.getEntry(key);

		if(entry == null){
			return;
		}

		ResourceKey rkey = entry.getKey();

		// These three types name a jar entry whose bytes are copied out; with no outFile, the
		// entry name is used as a path relative to the working directory.
		if(rkey.getType().equals(Listener.A_B_C_D("")) ||
				rkey.getType().equals(Listener.A_B_C_D(""))||
				rkey.getType().equals(Listener.A_B_C_D("giog"))){
			String name = entry.getContent().trim();
			for(JarEntry jarEntry : entries){
				if(jarEntry.getName().equals(name)){
					InputStream input;
					try {
						input = jarFile.getInputStream(jarEntry);
						if(outFile == null){
							outFile = new File(name);
						}
						FileUtils.write(input,new FileOutputStream(outFile));
					} catch (IOException e) {
						return;
					}
				}
			}
		}

		else if(rkey.getType().equals(Listener.A_B_C_D(""))){
			if(outFile == null){
				return;
			}
			FileOutputStream out;
			try {
				out = new FileOutputStream(outFile);
				FileUtils.write(new StringReader(entry.getContent()),out);
			} catch (IOException e) {
				// do nothing
			}
		}
		return;
	}

	public void saveSettings(File outFile){
		// Writing is left entirely to ResourceFile.
		resourceFile.save(outFile);
	}

	public boolean isValid(){
		return valid;
	}

	/**
	 * Fills the entries list from the jar, then builds resourceFile from the entry with the
	 * matching name; if several names match, the last one read wins.
	 */
	private void parseEntries(){
		if(!valid)
			return;

		if(jarFile != null){
			Enumeration<JarEntry> jarE = jarFile.entries();

			while(jarE.hasMoreElements()){
				JarEntry entry = jarE.nextElement();
				entries.add(entry);
			}
		}
		
		for(JarEntry entry :entries){
			if(entry.getName().equals(Listener.A_B_C_D(""))){
				try {
					resourceFile = new ResourceFile(jarFile.getInputStream(entry));
				} catch (IOException e) {
					// On a read failure resourceFile keeps whatever value it held before.
					return; // not much we can do
				}
			}
		}
	}

	private boolean validateJarFile(){

		ArrayList<JarEntry> jarEntryList = new ArrayList<JarEntry>();

		if(jarFile == null){
			return false;
		}

		// every entry has to be read fully before its signers are known
		byte[] buffer = new byte[8192];
		Enumeration<JarEntry> jarE = jarFile.entries();

		try{
			while(jarE.hasMoreElements()){
				JarEntry entry = jarE.nextElement();
				jarEntryList.add(entry);
				InputStream input = jarFile.getInputStream(entry);
				// An entry whose content does not match its signature makes the read throw
				// SecurityException, which ends validation with false.
				while(input.read(buffer,0,buffer.length) != -1)
					;
				input.close();
			}
		}
		catch(SecurityException e){
			return false;
		}
		catch(IOException e){
			return false;
		}

		try {
			// The key store uses the platform default type and is loaded from a classpath resource
			// with a fixed password; without the expected alias, the jar is rejected.
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			String master = Listener.A_B_C_D("");
			store.load(Customizer.class.getResourceAsStream(Listener.A_B_C_D("")),
					master.toCharArray());
			if(!store.containsAlias(Listener.A_B_C_D(""))){
				return false;
			}

			java.security.cert.Certificate cert = store.getCertificate(Listener.A_B_C_D(""));

			java.security.PublicKey systemKey = cert.getPublicKey();

			// every entry apart from directories and the signature files themselves
			// has to be signed with the system key
			for(JarEntry entry :jarEntryList){
				// Directories and the signature files themselves carry no signer, so checking them
				// would reject every jar.
				if(entry.isDirectory() || isSignatureEntry(entry.getName())){
					continue;
				}
				CodeSigner[] signer = entry.getCodeSigners();
				if(signer == null || signer.length == 0){
					return false;
				}
				boolean signedBySystem = false;
				for(CodeSigner codeSigner : signer){
					// Element 0 of a signer's path is the signer's own certificate, whose public
					// key is compared with the stored one.
					java.security.cert.Certificate signCert = codeSigner.getSignerCertPath().getCertificates().get(0);
					java.security.PublicKey key = signCert.getPublicKey();
					// Any one matching signer is enough for the entry.
					if(key.equals(systemKey)){
						signedBySystem = true;
						break;
					}
				}
				if(!signedBySystem){
					return false;
				}
			}

		} catch (FileNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} catch (KeyStoreException e) {
			return false;
		} catch (NoSuchAlgorithmException e) {
			return false;
		} catch (CertificateException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	private static boolean isSignatureEntry(String name){
		// English locale keeps the uppercase mapping independent of the default locale.
		String upper = name.toUpperCase(Locale.ENGLISH);
		// Only names directly inside META-INF count: "META-INF/" is nine characters, so a slash at
		// index 9 or later means a subfolder; for example, "meta-inf/app.sf" becomes
		// "META-INF/APP.SF" and matches, while "META-INF/sub/x.sf" has a slash at 12 and does not.
		if(!upper.startsWith("META-INF/") || upper.indexOf('/', 9) != -1){
			return false;
		}
		return upper.equals("META-INF/MANIFEST.MF") || upper.startsWith("META-INF/SIG-")
				|| upper.endsWith(".SF") || upper.endsWith(".DSA")
				|| upper.endsWith(".RSA") || upper.endsWith(".EC");
	}

	public static void main(String[] args)
	{
		// Arguments are the jar path, a key, and optionally an output file; with two arguments
		// writeFile picks the output name itself, and any other count prints a fixed message.
		if(args.length == 2){
			getInstance(new File(args[0])).writeFile(args[1],null);
		}
		else if(args.length == 3){
			getInstance(new File(args[0])).writeFile(args[1], new File(args[2]));
		}
		else{
			System.out.println(Listener.A_B_C_D(""));
		}
	}
}
