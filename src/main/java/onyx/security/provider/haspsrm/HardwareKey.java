/*
 * Wraps a HASP device handle: it logs in with a scope string and the vendor code, reads memory
 * indexes to build read-only and read-write feature sets and id-keyed lookup maps, reads item data
 * from the device on first use, and runs license checks on product type, version and expiration.
 * The main handle `hasp` and the `loggedIn` flag are shared under `lock`; most device methods log
 * in on first use and keep the session open until cleanup or finalize closes it. `parentHasp` is a
 * second, optional handle that item reads and license probes use in place of a temporary login.
 * `hasp`, `loginScopeIn` and `serialNumber` must be set before the device methods run, and
 * initializeMaps must run before getItem, hasItem, hasFeature or getVersion, whose maps and index
 * are otherwise null.
 */
package onyx.security.provider.haspsrm;

import Aladdin.Hasp;
import Aladdin.HaspTime;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.jni.RegInfo;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;
import onyx.security.provider.ItemDefinitions;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This abstract class serves as a base class for various derived HASP keys.
 *
 */
public abstract class HardwareKey implements Key{
    /**
     * Passed with every loginScope and getInfo call, so every handle this class opens uses the
     * same vendor code.
     */
    protected final String vendorCode;
    /**
     * Replaced by initializeMaps with the features from the read-only index, plus those added by
     * getNonMemoryFeaturesInfo.
     */
    public Set<Feature> roFeatures;
    public Set<Feature> rwFeatures;
    /**
     * Feature id to Feature, built from roFeatures by initializeMaps; getItem, hasItem and
     * hasFeature look features up here.
     */
    public Map<Integer, Feature> roFeatureMap;
    /**
     * For each read-only Feature, a map from item id to Item, built at the same time as
     * roFeatureMap, so every feature in that map has an entry here.
     */
    public Map<Feature, Map<Integer, Item>> roItemMap;
    public Map<Integer, Feature> rwFeatureMap;
    public Map<Feature, Map<Integer, Item>> rwItemMap;

    /**
     * Main device session, logged in on first use under lock and kept open; loggedIn records
     * whether it is currently logged in.
     */
    Hasp hasp;
    /**
     * Overwritten by each loadIndex call, so after initializeMaps it holds the second index
     * loaded, the one read from file 65524.
     */
    protected KeyIndex index;
    /**
     * When null or empty, loginScope fails at once without contacting the device.
     */
    protected String loginScopeIn;
    /**
     * Spliced into getInfo queries and filled by GetSessionInfo; getKeytype calls isEmpty on it,
     * so it must not be null there.
     */
    protected String serialNumber;
    /**
     * Set together with netType and serialNumber from session XML by GetSessionInfo.
     */
    protected String portId;
    protected String netType;
    public String keyType;
    /**
     * Set together with numLogins from session XML by GetRealSessionInfo.
     */
    public String numConcurrent;
    public String numLogins;

    protected static final String NET_HARDWARE_SCOPE = "";

    protected static final String HARDWARE_SCOPE = "";

    protected static final String SOFTWARE_SCOPE = "";

    protected static final String ALL_HARDWARE_KEYS_FORMAT = "";

    protected static final String ALL_HARDWARE_KEYS_SCOPE = "";

    /**
     * When non-null, getItem reads through it instead of opening a temporary login, and hasFeature
     * probes its memory size; setParentAppHandle replaces it.
     */
    protected Hasp parentHasp = null; //feature handle for key level operations
    /**
     * Starts as success; written only by setLastError and returned by GetLastKeyError.
     */
    protected Definitions.LicenseError lastHaspError;

    /**
     * Guards loggedIn and keeps login, queries and logout on `hasp` from interleaving across
     * threads.
     */
    protected final Object lock = new Object();
    /**
     * True means `hasp` has an open session that cleanup or finalize must log out.
     */
    @GuardedBy("lock")
    protected boolean loggedIn;

    static {
        //try both native libraries; give up if neither can be loaded
        if (!OnyxApp.runJavaOnly() &&
                !DllLoader.load(SoftwareKeyFeatures.A_B_C_D(""))  &&
                !DllLoader.load(SoftwareKeyFeatures.A_B_C_D(""))) {
            // Reached only outside Java-only mode and after both native library loads fail; the &&
            // short-circuits, so the second load runs only when the first returns false. The user
            // gets a blocking dialog, the error is logged, and the process exits with status 3.
            MessageDialog dialog = new MessageDialog(null, ResourceProvider.Factory.getInstance().getString(RegInfo.class, SoftwareKeyFeatures.A_B_C_D("")), SoftwareKeyFeatures.A_B_C_D(""), 0);
            dialog.showDialog(true);
            ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D(""));
            System.exit(3);
        }
    }

    /**
     * Collapses a raw device status into a LicenseError category. Several codes share one
     * category; for example 37 and 38 both give LICENSE_ERR_BUSY. Any code not listed, including
     * negative values, gives LICENSE_ERR_UNKNOWN.
     */
    protected void setLastError(int error)
    {
        switch ( error)
        {
            case Hasp.HASP_STATUS_OK :
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_SUCCESS;
                break;
            case 9   :
            case 33   :
            case 40   :
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_COMM;
                break;
            case 18   :
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_BADKEY;
                break;
            case 28   :
            case 31   :
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_NOT_SUPPORTED;
                break;
            case 37   :
            case 38   :
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_BUSY;
                break;
            case 39   :
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_KEYREMOVED;
                break;
            case 41:
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_EXPIREDDATE;
                break;
            default:
                lastHaspError = Definitions.LicenseError.LICENSE_ERR_UNKNOWN;
        }
    }

    /**
     * Returns the category last stored by setLastError, not the live device status that
     * getLastError reports.
     */
    public Definitions.LicenseError GetLastKeyError()
    {
        return lastHaspError;
    }

    /**
     * Logs out any previous handle before replacing it, so the old session does not stay open. The
     * new handle comes from getFeatureHandle. In this base class that method returns null, so the
     * result is false and parentHasp stays null unless a subclass overrides it.
     */
    public boolean setParentAppHandle(FeatureDefinition feature)
    {
        boolean loggedin = true;
        if (parentHasp != null)
        {
            //an older app handle is hanging around; close it
            parentHasp.logout();
        }

        parentHasp = getFeatureHandle(feature);
        if (parentHasp == null )
        {
            loggedin = false;
        }

        return loggedin;
    }

    /**
     * Creates a new HardwareKey to handle communication with a HASP device.
     *
     * @param vcode the vendor code used to access the HASP device
     */
    public HardwareKey (String vcode) {
        // The lookup maps are not created here; they stay null until initializeMaps runs.
        loginScopeIn = null;
        lastHaspError = Definitions.LicenseError.LICENSE_ERR_SUCCESS;
        loggedIn = false;
        vendorCode = vcode;
        // Empty sets let code that iterates roFeatures run before initializeMaps replaces them.
        roFeatures = new HashSet<Feature>();
        rwFeatures = new HashSet<Feature>();
    }

    /**
     * Initializes (log in) the feature corresponding to this key.
     *
     * @return     true if feature initialization was successful, otherwise false.
     */
    public abstract boolean initialize();

    /**
     * Closes the main session only if one is open, so repeated calls do nothing. Afterwards the
     * next device method logs in again on first use.
     */
    public void cleanup()
    {
        synchronized (lock)
        {
            if (loggedIn)
            {
                logout(hasp);
                loggedIn = false;
            }
        }
    }

    /**
     * Builds a query around the serial number, logs in on first use, reads the info XML and parses
     * one node as an integer. The result is 0 when login fails, the XML cannot be parsed or the
     * document is null. Non-numeric node content makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public int getUpdateCount()
    {

        int counter = 0;
        SoftwareKeyFeatures.A_B_C_D("");
        String queryxml = SoftwareKeyFeatures.A_B_C_D("");
        queryxml += serialNumber;
        queryxml += SoftwareKeyFeatures.A_B_C_D("");
        queryxml += SoftwareKeyFeatures.A_B_C_D("");
        queryxml += SoftwareKeyFeatures.A_B_C_D("");
        queryxml += SoftwareKeyFeatures.A_B_C_D("");
        queryxml += SoftwareKeyFeatures.A_B_C_D("");

        String xmlscope = SoftwareKeyFeatures.A_B_C_D("");

        // Login and query happen under the same lock, so no other thread can log the session out
        // between them; the session stays open afterwards.
        synchronized (lock)
        {
            if (!loggedIn)
            {
                loggedIn = loginScope(hasp);
            }

            if (loggedIn) {
                String resultxml = hasp.getInfo(queryxml, xmlscope, vendorCode);
                Document xmlDoc;
                try {
                    xmlDoc = XMLUtil.loadXML(resultxml);
                } catch (XMLUtil.XMLParsingException e) {
                    ErrorLog.getInstance().logError(e.getMessage());
                    return 0;
                }
                if (xmlDoc != null)
                {
                    counter = Integer.parseInt(XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D("")
                    ));
                }
            }
            return counter;
        }
    }

    /**
     * Queries the given handle for its feature list and adds to roFeatures each positive id that
     * is not already present and has a FeatureDefinition. For example, ids 0, 5 and 7 against an
     * existing feature 5 add only 7, if 7 has a definition. A null or empty reply or a parse
     * failure leaves roFeatures unchanged.
     */
    public void getNonMemoryFeaturesInfo( final Hasp mylic)

    {
        SoftwareKeyFeatures.A_B_C_D("");
        String queryxml = SoftwareKeyFeatures.A_B_C_D("");
        queryxml += serialNumber;
        queryxml +=  SoftwareKeyFeatures.A_B_C_D("");
        queryxml +=  SoftwareKeyFeatures.A_B_C_D("");
        queryxml += SoftwareKeyFeatures.A_B_C_D("");

        String xmlscope = SoftwareKeyFeatures.A_B_C_D("");
        String resultxml = mylic.getInfo(queryxml, xmlscope, vendorCode);

        // Holds at most 64 ids; a reply with more feature nodes throws
        // ArrayIndexOutOfBoundsException at the store below.
        String[] feat_list = new String[64];
        int cnt = 0;

        if (resultxml != null && !resultxml.isEmpty() ) {
            Document xmlDoc;
            try {
                xmlDoc = XMLUtil.loadXML(resultxml);
            } catch (XMLUtil.XMLParsingException e) {
                ErrorLog.getInstance().logError(e.getMessage());
                return;
            }
            if (xmlDoc != null)
            {
                NodeList listelemnts = XMLUtil.getNodes(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));

                int num_feat = listelemnts.getLength();
                for (int i = 0; i < num_feat ; ++i) {
                    Node current_feature = listelemnts.item(i);
                    String cur_fea = XMLUtil.getAttributeValue(current_feature, SoftwareKeyFeatures.A_B_C_D(""));
                    feat_list[cnt++] = cur_fea;
                }

                if (cnt > 0)  //new features so we update the existing list
                {
                    for (int i = 0; i < cnt; ++i) {

                        // A non-numeric id attribute makes parseInt throw NumberFormatException
                        // here.
                        int curfeat = Integer.parseInt(feat_list[i]);

                        if (curfeat > 0) {
                            boolean f_found = false;
                            // Duplicates are detected by comparing ids with a linear scan, not by
                            // Set equality.
                            for (Feature existing : roFeatures) {
                                if (existing.getId() == curfeat) {
                                    f_found = true;
                                    break;
                                }
                            }
                            if (!f_found) {
                                FeatureDefinition fdef = FeatureDefinition.getDefinition(curfeat);
                                if (fdef != null) {
                                    Feature mfeat = new Feature(fdef);

                                    roFeatures.add(mfeat);
                                }
                            }
                        }
                    }
                }

            }

        }
    }
    /**
     * The order matters. Both indexes are read first, then the non-memory features are merged into
     * roFeatures, and only then are the maps built, so the merged features appear in roFeatureMap.
     * Each call builds fresh maps and replaces the old ones.
     */
    public void initializeMaps() {

        roFeatures = loadIndex(65525L);//load the index of RO feature ids and data

        rwFeatures = loadIndex(65524L);

        // A new handle for the LICENSE feature is passed without a login here;
        // getNonMemoryFeaturesInfo only issues a getInfo query on it.
        getNonMemoryFeaturesInfo(new Hasp(FeatureDefinition.LICENSE.getId()));   //now update with the non memory feature id's

        roFeatureMap = new HashMap<Integer, Feature>();
        roItemMap = new HashMap<Feature, Map<Integer, Item>>();
        for (Feature f : roFeatures) {
            roFeatureMap.put(new Integer(f.getId()), f);
            Map<Integer, Item> fMap = new HashMap<Integer, Item>();
            for (Item i : f.getItems()) {
                fMap.put(new Integer(i.getId()), i);
            }
            roItemMap.put(f, fMap);
        }

        rwFeatureMap = new HashMap<Integer, Feature>();
        rwItemMap = new HashMap<Feature, Map<Integer, Item>>();
        for (Feature f : rwFeatures)
        {
            rwFeatureMap.put(new Integer(f.getId()), f);
            Map<Integer, Item> fMap = new HashMap<Integer, Item>();
            for (Item i : f.getItems())
            {
                fMap.put(new Integer(i.getId()), i);
            }
            rwItemMap.put(f, fMap);
        }
    }

    /**
     * Retrieves the Item that identifies the data at the specified memory location.
     *
     * @param feature the Feature that contains this Item
     * @param item the ItemId that identifies the Item to retrieve
     * @return the Item if the feature contains the specified Item, otherwise returns null
     */
    public Item getItem(FeatureDefinition feature, ItemDefinitions.ItemId item) {

        // Unwraps the ItemId to its numeric id and delegates to the int overload.
        return getItem(feature, item.getId());
    }

    /**
     * Retrieves the {@link onyx.security.provider.haspsrm.Item} with the specified ID from the device.
     *
     * @param feature the Feature that contains this Item
     * @param itemID the id of the item to retrieve
     * @return a {@link onyx.security.provider.haspsrm.Item} object with the specified ID if found
     */
    public Item getItem(FeatureDefinition feature, int itemID) {

        // Returns null when the feature is not in the read-only map or the item id is unknown.
        // Only a ByteItem larger than one byte with no cached value triggers a device read.
        // Single-byte items and items already read are returned as they are.
        Feature k = roFeatureMap.get(new Integer(feature.getId()));
        if (k == null)
            return null;

        Map<Integer, Item> imap = roItemMap.get(k);
        Item item = imap.get(new Integer(itemID));

        if (item instanceof ByteItem){
            ByteItem v = (ByteItem) item;
            MemoryLocation loc = v.getLocation();
            if (loc.getDataSize()>1)
            {
                if (v.getValue() == null) {
                    byte[] data;
                    Hasp myhasp = null;
                    boolean freeit = false;
                    // Reads through parentHasp when it is set. Otherwise it logs in a temporary
                    // LICENSE handle, returns null if that login fails, and logs the handle out
                    // after the read.
                    if (parentHasp != null) {
                        myhasp = parentHasp;
                    } else {
                        myhasp = new Hasp(FeatureDefinition.LICENSE.getId());
                        if (loginScope(myhasp)) {
                            freeit = true;
                        } else {
                            return null;
                        }
                    }

                    data = new byte[loc.getDataSize()];

                    // Reads the item's bytes from file 65525, the file initializeMaps loads the
                    // read-only index from, at the item's offset and whatever feature was passed.
                    myhasp.read(65525L, loc.getOffset(), loc.getDataSize(), data);
                    boolean encd = v.getEncrypted();
                    if (encd) {
                        // Decryption runs in place on the buffer just read, before the value is
                        // cached.
                        myhasp.decrypt(data, data.length);
                    }
                    // Caches the bytes on the Item, so later calls return them without touching
                    // the device.
                    v.setValue(data);
                    if (freeit)
                        logout(myhasp);
                }
            }
        }

        return item;
    }


    /**
     * Retrieves the hasp handle for the specified feature.
     *
     * @param feature the feature to get the handle for
     * @return the handle, or null if this key does not provide feature handles
     */
    public Hasp getFeatureHandle(FeatureDefinition feature ) {

        // The base class supplies no handles; subclasses that provide them override this method.
        return null;
    }

    /**
     * The base class has nothing to release and reports false.
     */
    public boolean releaseFeatureHandle(FeatureDefinition feature ) {

        return false;
    }


    /**
     * For LICENSE it checks the device: with parentHasp set, the read-only file must report a size
     * above 0; otherwise a temporary login must succeed. For any other feature it only checks
     * roFeatureMap.
     */
    public boolean hasFeature(FeatureDefinition feature ) {
        boolean key_ok = true;

        if (feature == FeatureDefinition.LICENSE)  //issue the readsize request on the licensing area
        {
            if (parentHasp != null) {
                Hasp myhasp = parentHasp;
                int rs_size = myhasp.getSize(65525L);
                key_ok = rs_size > 0;
            } else {
                // The probe borrows the parentHasp field and resets it to null below, so a failed
                // or successful probe never leaves a handle stored.
                parentHasp = new Hasp(FeatureDefinition.LICENSE.getId());
                if (parentHasp != null)
                {
                    key_ok = loginScope(parentHasp);   //so, feature exists and it is accessible
                }
                if (key_ok)  //release the test login
                    parentHasp.logout();

                parentHasp = null;
            }
        }
        else
        {

            Feature k = roFeatureMap.get(feature.getId());
            if (k == null)
                key_ok = false;
        }

        return key_ok;
    }

    public boolean hasItem(FeatureDefinition feature, ItemDefinitions.ItemId item) {
        return hasItem(feature,item.getId());
    }

    /**
     * Answers from the maps alone with no device access; true only when the feature is in the
     * read-only map and its item map holds the id.
     */
    public boolean hasItem(FeatureDefinition feature, int itemID) {

        boolean retval = false;

        Feature k = roFeatureMap.get(new Integer(feature.getId()));
        if (k != null)
        {
            Map<Integer, Item> imap = roItemMap.get(k);
            retval = imap.containsKey(new Integer(itemID));
        }

        return retval;
    }

    /**
     * Encrypts the data using the HASP device. Data shorter than 16 bytes is returned unchanged.
     *
     * @param feature the Feature to use for encryption
     * @param data the buffer containing the data that should be encrypted
     * @return a byte array containing the encrypted data, or null if the feature isn't available or encryption fails
     */
    public byte[] encrypt(FeatureDefinition feature, byte[] data) {

        // Opens and logs in a handle for this feature on every call; returns null if that login
        // fails or the device encrypt call returns false.
        byte[] encData = null;
        Hasp myhasp = new Hasp(feature.getId());

        if (loginScope(myhasp)) {
            try {
                // Data under 16 bytes is returned as the very same array, not a copy. Longer data
                // is copied and the copy encrypted, so the caller's buffer never changes; for
                // example 10 bytes come back as the same reference, 32 bytes as a new encrypted
                // array.
                if (data.length < 16)
                {
                    encData = data;
                }
                else {
                    byte[] encdata = Arrays.copyOf(data, data.length);
                    if (myhasp.encrypt(encdata, encdata.length)) {
                        encData = encdata;
                    }
                }
            } finally {
                // Runs even if the encrypt call throws, so the per-call session is always closed.
                logout(myhasp);
            }
        }

        return encData;
    }

    /**
     * Returns the HASP file layout version number.
     *
     * @return an integer that specifies the version number of the HASP file layout
     */
    public int getVersion() {

        // Reads the header of the last index loaded, which after initializeMaps is the one from
        // file 65524; throws NullPointerException before any index is loaded.
        return index.getHeader().getVersion();

    }


    /**
     * Logs in on first use, reads a 2-byte length at offset 2, then reads the whole block from
     * offset 0. For a stored length of 100, 104 bytes are read. If login fails, the 2-byte zero
     * buffer is parsed instead. The result also becomes the `index` field.
     */
    private Set<Feature> loadIndex(long hasp_file) {
        byte[] data = new byte[2];

        synchronized (lock)
        {
            if (!loggedIn)
            {
                loggedIn = loginScope(hasp);
            }
            if (loggedIn) {
                hasp.read(hasp_file, 2, 2, data);
                // The 4 added bytes cover offsets 0 to 3 ahead of the counted data, which include
                // the length field itself.
                int size = KeyUtils.getShort(data) + 4;
                data = new byte[size];
                hasp.read(hasp_file, 0, size, data);
            }
        }

        index = new KeyIndex(data);
        return index.getFeatures();
    }

    /**
     * Builds a query from the serial number and the given number, and returns the raw getInfo
     * reply from the given handle with no login, locking or parsing.
     */
    public String getNonLoginInfo(final Hasp myhasp, int cel)
    {
        SoftwareKeyFeatures.A_B_C_D("");
        String query = SoftwareKeyFeatures.A_B_C_D("");
        query += serialNumber;
        query += SoftwareKeyFeatures.A_B_C_D("");
        query += SoftwareKeyFeatures.A_B_C_D("");
        query += SoftwareKeyFeatures.A_B_C_D("");
        query += cel;
        query += SoftwareKeyFeatures.A_B_C_D("");
        query += SoftwareKeyFeatures.A_B_C_D("");
        query += SoftwareKeyFeatures.A_B_C_D("");
        query += SoftwareKeyFeatures.A_B_C_D("");

        String xmlscope = SoftwareKeyFeatures.A_B_C_D("");

        String keyInfo = myhasp.getInfo(query, xmlscope, vendorCode);

        return keyInfo;
    }

    /** Returns a String containing information that describes the status of the current session.
     *
     * @return A String containing session information.
     */
    public String getSessionInfo(final Hasp myhasp)
    {
        String sessionInfo = SoftwareKeyFeatures.A_B_C_D("");
        boolean freeit = false;
        Hasp hasp_u = myhasp;
        synchronized (lock)
        {
            if (!loggedIn)   //if not logged
            {
                loggedIn = loginScope(hasp);
                hasp_u = hasp;
                freeit = true;
            }
            if (loggedIn) {
                sessionInfo = hasp_u.getSessionInfo(Hasp.HASP_SESSIONINFO);
                int err = hasp_u.getLastError();
                if (err != Hasp.HASP_STATUS_OK) {
                    ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D("") + err);
                }
                if (freeit) {
                    logout(hasp_u);
                }
            }
        }
        return sessionInfo;
    }
    
    /** Returns a String containing information that describes the status of the key.
     *
     * @return  A String containing key information.
     */
    public String getKeyInfo()
    {
        String sessionInfo = SoftwareKeyFeatures.A_B_C_D("");
        synchronized (lock)
        {
            if (!loggedIn)
            {
                loggedIn = loginScope(hasp);
            }
            if (loggedIn) {
                sessionInfo = hasp.getSessionInfo(Hasp.HASP_KEYINFO);
                int err = hasp.getLastError();
                if (err != Hasp.HASP_STATUS_OK) {
                    ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D("") + err);
                }
            }
        }
        return sessionInfo;
    }

    /**
     * Does no login. It returns the default string when there is no main handle, and otherwise
     * passes both arguments straight to getInfo under the lock.
     */
    public String getKeyInfo(String scope, String format) {
        String sessionInfo = SoftwareKeyFeatures.A_B_C_D("");
        if (hasp != null) {
            synchronized (lock) {
                sessionInfo = hasp.getInfo(scope, format, vendorCode);
                int err = hasp.getLastError();
                if (err != Hasp.HASP_STATUS_OK) {
                    ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D("") + err);
                }
            }
        }

        return sessionInfo;

    }


    /**
     * Picks one scope when no serial number is known and otherwise builds a scope around it. It
     * then returns one node of the parsed reply, or a fallback string when parsing fails or the
     * document is null.
     */
    protected String getKeytype() {
        String linescope;
        if (serialNumber.isEmpty())
        {
            linescope = SoftwareKeyFeatures.A_B_C_D("");
        }
        else
        {
            linescope = SoftwareKeyFeatures.A_B_C_D("");
            linescope += serialNumber;
            linescope += SoftwareKeyFeatures.A_B_C_D("");
            linescope += SoftwareKeyFeatures.A_B_C_D("");
        }

        String ret = getKeyInfo(linescope, SoftwareKeyFeatures.A_B_C_D(""));

        Document xmlDoc;
        try {
            xmlDoc = XMLUtil.loadXML(ret);
        } catch (XMLUtil.XMLParsingException e) {
            ErrorLog.getInstance().logError(e.getMessage());
            return SoftwareKeyFeatures.A_B_C_D("");
        }
        if (xmlDoc != null)
        {
            return XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));
        } else
            return SoftwareKeyFeatures.A_B_C_D("");
    }

    /**
     * Parses session XML supplied by the caller and copies three nodes into netType, portId and
     * serialNumber. It contacts no device and returns true only when a document was parsed.
     */
    public boolean GetSessionInfo(String sessinfo)
    {
        boolean retval = false;
        Document xmlDoc;
        try {
            xmlDoc = XMLUtil.loadXML(sessinfo);
        } catch (XMLUtil.XMLParsingException e) {
            ErrorLog.getInstance().logError(e.getMessage());
            return retval;
        }
        if (xmlDoc != null)
        {
            netType = XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));
            portId = XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));
            serialNumber = XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));
            retval = true;
        }

        return retval;
    }

    /**
     * Same pattern as GetSessionInfo, but it fills numConcurrent and numLogins.
     */
    public boolean GetRealSessionInfo(String sessinfo)
    {
        boolean retval = false;
        Document xmlDoc;
        try {
            xmlDoc = XMLUtil.loadXML(sessinfo);
        } catch (XMLUtil.XMLParsingException e) {
            ErrorLog.getInstance().logError(e.getMessage());
            return retval;
        }
        if (xmlDoc != null)
        {
            numConcurrent = XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));
            numLogins = XMLUtil.getNodeContent(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""));
            retval = true;
        }

        return retval;
    }

    /**
     * Returns -1 when there is no main handle, and otherwise the raw device status without
     * translation.
     */
    public int getLastError() {
        return hasp == null ? -1 : hasp.getLastError();
    }

    /**
     * Does the same as cleanup when the object is garbage-collected, which Java does not schedule
     * at any set time, then defers to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        synchronized (lock)
        {
            if (loggedIn)
            {
                logout(hasp);
                loggedIn = false;
            }
        }
        super.finalize();
    }

    /**
     * Leaves loggedIn alone; callers record the result themselves.
     */
    protected boolean loginScope(Hasp handle) {

        if (loginScopeIn == null || loginScopeIn.isEmpty())
            return false;
        else
            return handle.loginScope(loginScopeIn, vendorCode);
    }

    /**
     * Allows a child class to login to the guarded device and return result of the operation
     * @param handle a device to login to
     * @param onlyRW login option defined by the implementing class
     * @return true if logged in, false otherwise
     */
    protected abstract boolean login(Hasp handle, boolean onlyRW);

    /**
     * A null handle gives false without any call. A failed logout is logged with the device error
     * code, and the device result is returned.
     */
    protected boolean logout(Hasp handle) {
        if (handle == null)
            return false;
        boolean logged_out = false;
        logged_out = handle.logout();
        if (!logged_out)
            ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D("") + handle.getLastError());

        return logged_out;
    }

    /**
     * Defaults to 1 when the key has no product-type item; otherwise the first 4 bytes of its
     * value are read as an integer. Arrays.copyOfRange pads with zeros if the value is shorter
     * than 4 bytes.
     */
    public int getLicenseProductType()
    {
        int prodid = 1;

        Item element = getItem(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.PRODUCTTYPE);
        if (element != null) {
            byte[] data = ((ByteItem) element).getValue();
            byte[] data_ver = Arrays.copyOfRange(data, 0, 4);
            prodid = KeyUtils.getInteger(data_ver);
        }
        return prodid;
    }

    public int getValidProductType()
    {
        // The property value must parse as a decimal integer, or NumberFormatException is thrown.
        return Integer.parseInt(OnyxApp.getProperty(SoftwareKeyFeatures.A_B_C_D(""), SoftwareKeyFeatures.A_B_C_D("")));
    }

    /**
     * Treats both values as bit masks that match when they share any bit. For example, a valid
     * mask of 6 with a key value of 4 succeeds, while a key value of 1 gives
     * LICENSE_ERR_WRONGVERSION.
     */
    public Definitions.LicenseError isWrongProductKey()
    {
        Definitions.LicenseError ret = Definitions.LicenseError.LICENSE_ERR_SUCCESS;

        int valid_prod = getValidProductType();
        int req_prod = getLicenseProductType();

        int res =  valid_prod & req_prod;
        if ( res == 0 )
            ret = Definitions.LicenseError.LICENSE_ERR_WRONGVERSION;

        return ret;
    }

    /**
     * A missing version item gives LICENSE_ERR_INITIALIZE, and an empty property skips the check.
     * Otherwise the key's major and minor are compared with the first two dot-separated fields of
     * the property.
     */
    public Definitions.LicenseError isWrongVersionKey()
    {

        Definitions.LicenseError ret = Definitions.LicenseError.LICENSE_ERR_SUCCESS;

        Item element = getItem(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.PRODUCTVERSION);
        if (element == null)
        {
            return  Definitions.LicenseError.LICENSE_ERR_INITIALIZE;
        }

        byte[] data = ((ByteItem) element).getValue();
        String new_pkg = OnyxApp.getProperty(SoftwareKeyFeatures.A_B_C_D(""), SoftwareKeyFeatures.A_B_C_D(""));
        if (new_pkg.isEmpty()) {
            return ret;
        }
        byte[] data_major = Arrays.copyOfRange(data, 0, 4);             //take major version from the key
        // Minor version is the second 4-byte integer, bytes 4 to 7.
        byte[] data_minor = Arrays.copyOfRange(data, 4, 8);

        int mjr = KeyUtils.getInteger(data_major);
        int mnr = KeyUtils.getInteger(data_minor);

        int begin = 0;
        int separator = new_pkg.indexOf('.', begin);                   //get substring up to '.'
        String sub_str = new_pkg.substring(begin, separator);
        String sub_major = sub_str;

        // The property needs a second dot: "5.2.1" gives major 5 and minor 2, but "5.2" makes
        // indexOf return -1 and substring throw StringIndexOutOfBoundsException.
        begin = separator+1;
        separator = new_pkg.indexOf('.', begin);
        sub_str = new_pkg.substring(begin, separator);
        String sub_minor = sub_str;

        int new_major = Integer.parseInt(sub_major);
        int new_minor = Integer.parseInt(sub_minor);

        //if existing major is smaller - wrong version
        if ( mjr <  new_major)
            ret = Definitions.LicenseError.LICENSE_ERR_WRONGVERSION;

        // Example: key 5.1 against required 5.2 is a wrong version, key 6.0 against 5.2 passes,
        // and key 4.9 fails on the major alone.
        if ( mjr ==  new_major)   //same major versions, compare minors
        {
            if ( mnr <  new_minor) {
                ret = Definitions.LicenseError.LICENSE_ERR_WRONGVERSION;
            }
        }


        return ret;

    }

    /**
     * A missing expiration item or a stored value of 0 means no expiry. Dates are packed as year
     * shifted left 16, month shifted left 8, and day, so year Y, month M, day D become Y*65536 +
     * M*256 + D. Plain integer comparison therefore orders dates chronologically.
     */
    public Definitions.LicenseError isExpiredKey()
    {
        Definitions.LicenseError ret = Definitions.LicenseError.LICENSE_ERR_SUCCESS;
        
        Item element = getItem(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EXPIRATIONDATE);
        if (element == null)
        {
            //no expiration date stored
            return ret;
        }

        byte[] data = ((ByteItem) element).getValue();
        byte[] data_exp = Arrays.copyOfRange(data, 0, 4);
        
        int exp_date = KeyUtils.getInteger(data_exp);
        if ( exp_date == 0)
            return ret;

        // The device clock is preferred; a 0 result falls back to the host calendar.
        int cur_date = getHaspRealClockTime();
        if (cur_date == 0)
        {
            Calendar calendarNow = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month the device
            // clock packs.
            cur_date = ((calendarNow.get(calendarNow.YEAR) << 16) | (calendarNow.get(calendarNow.MONTH) + 1 << 8) | calendarNow.get(calendarNow.DAY_OF_MONTH));
        }
        
         // The comparison is inclusive, so the key counts as expired on the expiry day itself.
         if (cur_date >= exp_date)
             ret = Definitions.LicenseError.LICENSE_ERR_EXPIREDDATE;
        
         return ret;

    }

    /**
     * Queries the main handle without a login or the lock. It packs the date before checking the
     * status, then returns 0 on any error so isExpiredKey falls back to the host clock.
     */
    private int getHaspRealClockTime()
    {
        HaspTime ht = hasp.getRealTimeClock();
        int curtime = ((ht.getYear() << 16) | (ht.getMonth() << 8) | ht.getDay());
        if (hasp.getLastError() != Hasp.HASP_STATUS_OK)
            return 0;
        else
            return curtime;
    }

    
    /**
     * Collects up to 5 key names and serials from the reply and pairs them by position, but only
     * when both lists have the same count. It returns the serial of the first name containing the
     * marker text, or the default string when nothing matches or the query or parse fails.
     */
    String GetNetKeySerialNum()
    {
        String retserial = SoftwareKeyFeatures.A_B_C_D("");
        String serial[] = new String[5];
        String name[] = new String[5];

        int len = 5;

        String ret = getKeyInfo(SoftwareKeyFeatures.A_B_C_D(""), SoftwareKeyFeatures.A_B_C_D(""));
        if (ret == null || ret.isEmpty()) {
            return retserial;
        }

        Document xmlDoc;
        try {
            xmlDoc = XMLUtil.loadXML(ret);
        } catch (XMLUtil.XMLParsingException e) {
            ErrorLog.getInstance().logError(e.getMessage());
            return retserial;
        }

        if (xmlDoc != null)
        {
            int keycnt = XMLUtil.getNodeContentArray(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""), null, name, len);

            int serinum = XMLUtil.getNodeContentArray(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""), null, serial, len);

            if (keycnt == serinum) {
                for (int i = 0; i < keycnt; ++i) {
                    if (name[i].contains(SoftwareKeyFeatures.A_B_C_D("")))
                    {
                        retserial = serial[i];
                        break;
                    }
                }
            }
        }

        return retserial;
    }

    /**
     * True when any of up to 5 listed entries contains the marker text. An empty reply or a parse
     * failure returns false at once. A reply with no matching entry is logged with the main
     * handle's last error.
     */
    boolean NetworkKeyExists()
    {
        boolean retval = false;

        //check for the netkey presence in server key list
        String ret = getKeyInfo(SoftwareKeyFeatures.A_B_C_D(""), SoftwareKeyFeatures.A_B_C_D(""));
        if (ret == null || ret.isEmpty()) {
            return retval;
        }

        Document xmlDoc;
        try {
            xmlDoc = XMLUtil.loadXML(ret);
        } catch (XMLUtil.XMLParsingException e) {
            ErrorLog.getInstance().logError(e.getMessage());
            return retval;
        }

        if (xmlDoc != null) {
            String[] slist = new String[5];
            int keycnt = XMLUtil.getNodeContentArray(xmlDoc, SoftwareKeyFeatures.A_B_C_D(""), null, slist, slist.length);
            for (int i = 0; i < keycnt; ++i) {
                if  (slist[i].contains(SoftwareKeyFeatures.A_B_C_D(""))) {
                    retval = true;
                    break;
                }
            }
        }

        if (!retval)  //the key is not in the key list
        {
            ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D("") + hasp.getLastError());
        }

        return retval;
    }
}
