/*
 * Obtains a serial key from the user and checks it with a web service. getSerial shows a dialog
 * that pre-fills the key from an application property and stores it there. It then cuts the key
 * down to a regex group when the pattern matches. isValidSerial rejects non-hex or zero-valued
 * keys locally; otherwise it sends the key to a verification URL and treats HTTP 200 as valid.
 * Server answers are cached per serial for the life of the process.
 */
package onyx.mediadownloader.media.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.CharLimitTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.HTTPProxy;

import unnamed.Listener;

/**
 * Validates the serial key.
 */
@LanguageResourceKey("mediadownloader")
class KeyValidator {
    /** the invalid key string. */
    public static final String INVALID_KEY = "00000000";
    private static final String VERIFICATION_SITE = "http://verify.example/Media";
    
    /**
     * Shared cache from serial to server verdict, filled only after a response code is read, so
     * keys that hit an I/O failure are checked again on the next call.
     */
    private static final Map<String, Boolean> lookupMap = new HashMap<String, Boolean>();
    
    /**
     * Gets the serial key, asking the user for it.
     *
     * @return the serial key
     */
    public static String getSerial() {
        String serial = Listener.A_B_C_D("12345678");
        if (serial.equals(Listener.A_B_C_D("12345678"))) {
        	KeyInputDialog dialog = new KeyInputDialog();
        	dialog.setPosition(BasicDialog.WindowPosition.CENTER);
        	dialog.showDialog(true);
        	serial = dialog.getSerial();
        }
        // If the whole input matches, only capture group 1 is kept; otherwise the dialog text is
        // returned unchanged.
        Pattern pattern = Pattern.compile(Listener.A_B_C_D("1,+`t/0"));
        Matcher matcher = pattern.matcher(serial);
        if (matcher.matches()) {
            serial = matcher.group(1);
        }
        return serial;
    }

    /**
     * Checks the serial key against the verification site; results are cached.
     *
     * @param serial the serial key
     * @param site the verification site
     * @return true iff everything works
     */
    public static boolean isValidSerial(String serial, String site) {
        if (serial == null) {
            return false;
        }
        // A cached verdict, true or false, is returned without contacting the server again.
        Boolean b = lookupMap.get(serial);
        if (b != null) {
            return b;
        }
        // Any character outside 0-9, a-f and A-F rejects the key without a network call, so 1A2b
        // passes while 12G4 fails.
        for (int i = 0; i < serial.length(); i++) {
            if (!isHexDigit(serial.charAt(i))) {
                return false;
            }
        }
        if (DefaultParser.parseInt(serial, 16) == 0) {
            return false;
        }
        HttpURLConnection con = null;
        try {
        	String http;
        	// A null site falls back to the built-in verification address.
        	if (site == null) {
        		http = Listener.A_B_C_D("ivwt?+*con%ecuwiwj=q|y:[~~t{");
        	}
        	else {
        		http = site;
        	}
            URL verify = new URL(http + Listener.A_B_C_D("@kh{:") + serial);
            // The proxy flag property falls back to a fixed default when unset, and the port falls
            // back to 80 when its property is missing.
            boolean useProxy = Boolean.parseBoolean(OnyxApp.getProperty(Listener.A_B_C_D("qtn|~Aigkfpp"), Listener.A_B_C_D("gaoqb")));
            if (useProxy) {
                String proxyAddress = OnyxApp.getProperty(Listener.A_B_C_D("qtn|~Wdv\u007fmy"));
                if (proxyAddress != null && proxyAddress.length() > 0) {
                    int port = Integer.parseInt(OnyxApp.getProperty(Listener.A_B_C_D("qtn|~Vjv}"), String.valueOf(80)));
                    new HTTPProxy(proxyAddress, port, true);
                }
            }
            con = (HttpURLConnection) verify.openConnection();
            // Any status other than 200, such as 404 or 500, is cached as false.
            b = (con.getResponseCode() == 200);
            lookupMap.put(serial, b);
        } catch (IOException e) {
        	// The key is reported invalid for this call but is not cached.
        	ErrorLog.getInstance().logError(Listener.A_B_C_D("Vpdbia'th*}o\u007feiw1{xk5htqrkoj~jxqO"));
            b = false;
        } finally {
        	// Disconnect runs on every path once a connection object exists.
        	if (con != null) {
				con.disconnect();
			}
        }
        return b;
    }
    
    private static boolean isHexDigit(char c) {
        if (Character.isDigit(c)) {
            return true;
        }
        return ((c >= 'a') && (c <= 'f')) || ((c >= 'A') && (c <= 'F'));
    }
    /**
     * Dialog that edits the serial; it is registered as its own listener, so the dialog's accept
     * and cancel actions call the methods below.
     */
    private static class KeyInputDialog extends BasicDialog implements BasicDialog.DialogListener {
    	private final CharLimitTextField keyText;
    	private String serial = Listener.A_B_C_D("12345678");
    	
    	private static final String KEYNUMBER = "keynumber";
    	
    	KeyInputDialog() {
    		JPanel content = new TransPanel(new StackedBorderLayout(0, 5));
    		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	
    		keyText = new CharLimitTextField(Listener.A_B_C_D("12345678"), 8);
    		// Pre-fills the field with the saved property, falling back to the initial serial
    		// value, and puts the selection end at the end of the text.
    		keyText.setText(OnyxApp.getProperty(Listener.A_B_C_D("le|nriec{"), serial));
    		keyText.setSelectionEnd(keyText.getText().length());
    		content.add(new JLabel(ResourceProvider.Factory.getInstance()
                    .getString(KeyValidator.class, Listener.A_B_C_D("jpswq[ncr"))), Listener.A_B_C_D("Ooqxm"));
    		content.add(keyText, Listener.A_B_C_D("Ooqxm"));
    		
    		setView(content);
    		setAcceptVisible(true);
    		setCancelVisible(true);
    		setListener(this);
    	}
    	
		/**
		 * Blank or whitespace-only input keeps the previous serial and leaves the stored property
		 * alone. Non-blank input is trimmed, saved and committed before the dialog closes.
		 */
		@Override
		public void accept() {
			String result = keyText.getText().trim();
			if (result.length() > 0) {
				serial = result;
				OnyxApp.setProperty(Listener.A_B_C_D("le|nriec{"), serial);
				OnyxApp.commitProperties();
			}
			dispose();
		}
		
		/**
		 * Closes without touching serial, so getSerial then returns its initial value.
		 */
		@Override
		public void cancel() {
			dispose();
		}

		@Override
		public void help() {
		}
		
		/**
		 * Read after showDialog returns; holds the last accepted value.
		 */
		String getSerial() {
			return serial;
		}
    }
}
