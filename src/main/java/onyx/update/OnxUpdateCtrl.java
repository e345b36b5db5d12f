/*
 * Exposes a native key-update library to Java through one shared instance, whose constructor loads
 * the library and binds the native methods. Most queries are native calls keyed by a license port
 * URL. List results arrive as one delimited string, which is split into an ArrayList. A single
 * update item is assembled from several per-id native calls. Natives are bound only when the load
 * succeeds, so callers rely on getInstance having run the constructor first.
 */
package onyx.update;

import java.util.ArrayList;

import onyx.framework.onxupdate.Definitions;
import onyx.framework.onxupdate.KeyUpdateItem;
import onyx.framework.utils.DllLoader;

public class OnxUpdateCtrl {

    /**
     * Natives are bound only when the load reports success; any Exception or Error from binding is
     * printed and swallowed, so construction never fails and an instance is still returned.
     */
    private OnxUpdateCtrl()
    {
        if(DllLoader.load(unscramble("Pp{Ib}MJB")) )
        {
		try {
		    RegisterNatives();
		} catch(Exception e) {
		    int dummy = 0;
		    System.out.println(e.getMessage());
		} catch(Error e) {
		    int dummy = 0;
		    System.out.println(e.getMessage());
		}
        }
    }

    private static OnxUpdateCtrl instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OnxUpdateCtrl getInstance() {
	if (instance == null) {
	    instance = new OnxUpdateCtrl();
	}

	return instance;
    }

    public native boolean startOnxKeyUpdate();

    public native boolean cleanUpKeyUpdateSys();

    public native boolean resetKeyUpdateSys();

    public native boolean readUpdateRecords();

    public native String getLicenseProviderInStr(String licensePortUrl);

    public native String getCurrentKeyState(String licensePortUrl);

    private native String getLastUpdatesIdStr(String licensePortUrl,
	    int numOfUpdatedId);

    public ArrayList<String> getLastUpdatesId(String licensePortUrl,
	    int numOfUpdatedId) {
return splitStringIntoArrayList(getLastUpdatesIdStr(licensePortUrl,
			numOfUpdatedId));
    }

    private native String getUpdatedKeyListStr();

    public ArrayList<String> getUpdateKeyList() {
		return splitStringIntoArrayList(getUpdatedKeyListStr());
    }

    private native String getPendingUpdateListStr(String licensePortUrl);

    public ArrayList<String> getPendingUpdateList(String licensePortUrl) {
		return splitStringIntoArrayList(getPendingUpdateListStr(licensePortUrl));
    }

    public native Definitions.KeyUpdateErr getLastKeyUpdateErr(String licensePortUrl);

    public native Definitions.KeyUpdateErr getLastKeyUpdateCtrlErr();

    private native String getKeyUpdateItemDescription(String licensePortUrl,
	    String keyUpdateId);

    private native Definitions.KeyUpdateItemState getKeyUpdateItemState(
	    String licensePortUrl, String keyUpdateId);

    // If the return value is -1, the object is not found
    private native int getKeyUpdateItemErr(String licensePortUrl,
	    String keyUpdateId);

    public KeyUpdateItem getKeyUpdateItem(String licensePortUrl,
	    String keyUpdateId) {
	KeyUpdateItem rt = null;
	// The error query doubles as an existence check: -1 means no item with this id, so null is
	// returned and the description and state queries are not made.
	int err = getKeyUpdateItemErr(licensePortUrl, keyUpdateId);
	if (err == -1) {
	    return null;
	} else {
	    rt = new KeyUpdateItem();
		rt.keyUpdateId = keyUpdateId;
	    rt.err = getKeyUpdateItemErr(licensePortUrl, keyUpdateId);
	    rt.keyUpdateDescription = getKeyUpdateItemDescription(
		    licensePortUrl, keyUpdateId);
	    rt.keyUpdateState = getKeyUpdateItemState(licensePortUrl,
		    keyUpdateId);
	    return rt;
	}
    }

    // Splits the delimited string returned by native code, skipping empty parts.
    private ArrayList<String> splitStringIntoArrayList(String srcStr) {

	ArrayList<String> rt = new ArrayList<String>();

	// Null and empty input both give an empty list rather than null.
	if (srcStr == null) {
	    return rt;
	}

	if (srcStr.length() > 0) {

	    String deliSeq = unscramble("<;");
	    // String.split treats the delimiter as a regular expression and drops trailing empty
	    // parts; empty parts between adjacent delimiters remain and are filtered out below.
	    String[] tmpStringArray = srcStr.split(deliSeq);

	    for (int i = 0; i < tmpStringArray.length; i++) {

		if (tmpStringArray[i] == null || tmpStringArray[i].length() <= 0) {
		} else {
		    rt.add(tmpStringArray[i]);
		}
	    }
	}

	return rt;
    }

    private static native void RegisterNatives() throws Exception;

    // Decodes an obfuscated string literal.
    public static String unscramble(String data)
    {
            char[] ret = new char[data.length()];
            data.getChars(0, data.length(), ret, 0);

            char scrambler=0;
            for(int i=0; i<ret.length; i++) {
                    // Each char code has 1 subtracted and is then XORed with its position, since
                    // the scrambler starts at 0 and rises by one per char; for example, at index 2
                    // a code of 100 becomes 99 ^ 2 = 97.
                    ret[i] = (char)((int)(ret[i]-1) ^ (int)scrambler++);
            }

            return new String(ret);
    }
}
