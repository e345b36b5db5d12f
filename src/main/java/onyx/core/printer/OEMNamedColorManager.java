package onyx.core.printer;

import java.io.File;
import java.util.ArrayList;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.jnit.NativeException;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.ResData;

/**
 * OEMNamedColorManager is a adapter class for the Onyx OEM Named Color Toolkit
 * engines.
 */
public class OEMNamedColorManager {
    public static final int CNTStat_Error = -1;
    public static final int CNTStat_Ok = 0;
    public static final int CNTStat_BadPrinter = 1;
    public static final int CNTStat_InvalidConfig = 2;
    public static final int CNTStat_Unsupported = 3;
    public static final int CNTStat_Cancel = 4;
    private static boolean loaded = false;
    private static final String NATIVE_LIBRARY = "";
    private String lastStatus = null;
    private long objectPtr = 0; // pointer to CNTObj.
    private int selectedIndex = -1;
    private IPrinter printer;
    private boolean hasEngines = false;
    private static final String OEM_SCET_PREFIX = "";
    private ArrayList<String> oemNamedColorEngines = new ArrayList<String>();
    private String oemNameString = null;

    /**
     * Default Constructor.
     *
     * @param printer
     *            the printer which the OEM Named Color engine is to be run on.
     */
    public OEMNamedColorManager(IPrinter printer) {
        if (loaded) {
            if (objectPtr == 0) {
                objectPtr = createOemCntObj(printer.getName());
            }
            this.printer = printer;
        } else {
            objectPtr = 0;
            this.printer = null;
        }
    }

    private void getObjectPointer() {
        if (loaded && printer != null) {
            if (objectPtr == 0)
                objectPtr = createOemCntObj(printer.getName());
        } else
            return;
    }

    /**
     * Checks to see if the printer has any OEM Named Color engines.
     *
     * @return if there is at least one OEM Named Color Engine installed for the
     *         printer.
     */
    public boolean hasNamedColorEngines() {
        getObjectPointer();

        if (!hasEngines) {
            if (objectPtr != 0)
                hasEngines = hasNamedColorEngines(objectPtr);
        }

        return hasEngines;
    }

    /**
     * Fetches the installed OEM Named Color engines.
     *
     * @return A list of Strings the represent the installed OEM Named Color
     *         engines.
     */
    public ArrayList<String> getNamedColorEngines() {
        getObjectPointer();

        getOEMNamedColorEngines();

        return oemNamedColorEngines;
    }

    /**
     * fetches the installed OEM Named Color engines.
     */
    private void getOEMNamedColorEngines() {
        if (objectPtr == 0)
            return;

        oemNamedColorEngines.clear();
        String[] tmp = null;
        hasEngines = false;

        try {
            tmp = getOEMNamedColorEngines(objectPtr);
        } catch (NativeException e) {
            ErrorLog.getInstance().logError(
                AboutTab.A_B_C_D("") + objectPtr
                        + AboutTab.A_B_C_D("") + e.getMessage());

            return;
        }

        if (tmp != null) {
            for (String s : tmp) {
                String tmp2 = s.replace('_', ' ');
                oemNamedColorEngines.add(tmp2);
            }

            hasEngines = oemNamedColorEngines.size() > 0;
        }
    }

    /**
     * Creates an OEM Named Color Table for the specified printer. The input
     * file should be an OEM Named Color Engine Configuration (.scet) file.
     *
     * @param engineName
     *            CNTNamedColorLibrary -- the engine Index to use if the file is
     *            a .dll or .so.
     * @param inputFile
     *            String -- The path to the .scet file to be used or the path to
     *            and saerp that was previously loaded up in the
     *            ColorManagementTab app.
     * @param outputFile
     *            String -- The path to the .acm file to be created from the
     *            conversion
     * @return true if the table was created successfully, otherwise false.
     */
    public boolean makeNamedColorTable(String engineName, String inputFile,
            String outputFile) {
        if (loaded == false || printer == null || inputFile == null
                || outputFile == null)
            return false;

        char c = File.separatorChar;

        if (c != '/') {
            String s = (c == '\\') ? AboutTab.A_B_C_D("") : Character.toString(c);
            String twoSeps = s + s + s;

            outputFile = outputFile.replaceAll(
                    AboutTab.A_B_C_D(""), s);
            outputFile = outputFile.replaceAll(twoSeps,
                    AboutTab.A_B_C_D(""));

            inputFile = inputFile.replaceAll(
                    AboutTab.A_B_C_D(""), s);
            inputFile = inputFile.replaceAll(twoSeps,
                    AboutTab.A_B_C_D(""));
        }

        int ret_status = 0;
        boolean cleanUpNeeded = false;

        if (objectPtr == 0) {
            objectPtr = createOemCntObj(printer.getName());
            cleanUpNeeded = true;
        }

        if (oemNamedColorEngines.isEmpty()) {
            try {
                String[] engines = getOEMNamedColorEngines(objectPtr);

                if (engines != null) {
                    for (String s : engines)
                        oemNamedColorEngines.add(s.replace('_', ' '));
                }
            } catch (NativeException e) {
                ErrorLog.getInstance().logError(e.getMessage());

                return false;
            }
        }

        selectedIndex = oemNamedColorEngines.indexOf(engineName);
        ret_status = CNTStat_Error;

        try {
            ret_status = makeNamedColorTableFile(objectPtr, selectedIndex,
                    inputFile, outputFile);
        } catch (Exception e) {
            ErrorLog.getInstance().logError(e.getMessage());
        }

        boolean retVal = processReturnCode(ret_status);

        if (cleanUpNeeded) {
            clean();
        }

        return retVal;
    }

    /**
     * Output the proper status message based on the return status received
     * after the conversion attempt.
     *
     * @param ret
     *            int -- the return status code.
     * @return boolean -- true if CNTStat_ok otherwise false.
     */
    private boolean processReturnCode(int ret) {
        boolean status = false;

        switch (ret) {
            case CNTStat_Error:
                lastStatus = AboutTab.A_B_C_D("");
                break;
            case CNTStat_Ok:
                lastStatus = AboutTab.A_B_C_D("");
                status = true;
                break;
            case CNTStat_BadPrinter:
                lastStatus = AboutTab.A_B_C_D("");
                break;
            case CNTStat_InvalidConfig:
                lastStatus = AboutTab.A_B_C_D("");
                break;
            case CNTStat_Unsupported:
                lastStatus = AboutTab.A_B_C_D("");
                break;
            case CNTStat_Cancel:
                lastStatus = AboutTab.A_B_C_D("");
                break;
            default:
                lastStatus = AboutTab.A_B_C_D("") + ret;

                break;
        }

        return status;
    }

    /**
     * Cleans up all the native resources used by the OEMNamedColorManager
     * otherwise you run the risk of leaking memory
     */
    public void clean() {
        if (loaded == true) {
            oemNamedColorEngines.clear();

            if (objectPtr != 0) {
                try {
                    destroyOemCntObj(objectPtr);
                } catch (NativeException e) {
                    logError(e.getLocalizedMessage(), AboutTab.A_B_C_D(""), 
                            AboutTab.A_B_C_D(""), null, null, null);
                }

                objectPtr = 0;
            }
        }
    }

    /**
     * Logs OEMNamedColor related errors.
     *
     * @param errorMsg
     *            String -- The error message.
     * @param engineName
     *            String -- The display name of engine that threw the error.
     * @param description
     *            Extra description about the error.
     * @param media
     *            IMedia --
     */
    public void logError(String errorMsg, String engineName, String description,
            IMedia media, IMode mode, ResData resData) {
        ErrorLog.getInstance().logError(
            errorMsg + AboutTab.A_B_C_D("") + engineName
                    + AboutTab.A_B_C_D("") + objectPtr + AboutTab.A_B_C_D("")
                    + selectedIndex + AboutTab.A_B_C_D("") + description + AboutTab.A_B_C_D("")
                    + (media != null ? media.getMediaGroup().getPrinter().getName() : AboutTab.A_B_C_D(""))
                    + AboutTab.A_B_C_D("") + (media != null ? media.getMediaGroup().getName() : AboutTab.A_B_C_D(""))
                    + AboutTab.A_B_C_D("") + (media != null ? media.getName() : AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("")
                    + (mode != null ? mode.getName() : AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("")
                    + (resData != null ? resData.getName() + AboutTab.A_B_C_D("")
                            + resData.getResolution().getResX() + AboutTab.A_B_C_D("")
                            + resData.getResolution().getResY() + AboutTab.A_B_C_D("") : AboutTab.A_B_C_D(""))
        );
    }

    // //////////////////////////////////////////////////////////////
    // JNI Method Signatures
    // //////////////////////////////////////////////////////////////
    static {
        loaded = DllLoader.load(AboutTab.A_B_C_D(""));

        if (loaded) {
            try {
                RegisterNatives();
            } catch (Exception e) {
                loaded = false;
            }
        }
    }

    private static native void RegisterNatives();

    /**
     * Creates an OEMNamedColor Object for the printer specified by the
     * printerName.
     *
     * @param printerName
     *            a String representation of the printer. the String shall not
     *            be null.
     * @return the pointer to the created OEM Named Color Object.
     */
    private static native long createOemCntObj(String printerName);

    /**
     * Destroys the OEM Named Color Object.
     *
     * @param objectPointer
     *            the pointer to the OEM Named Color Object
     */
    private static native void destroyOemCntObj(long objectPointer)
    throws NativeException;

    /**
     * Checks to see if the Printer has any OEM Named Color engines.
     *
     * @param objectPointer
     *            the pointer to the OEM Named Color Object
     * @return true if the Printer has atleast one OEM Named Color Engine.
     */
    private static native boolean hasNamedColorEngines(long objectPointer);

    /**
     * Fetches the OEM Named Color engines metadata for the printer.
     *
     * @param objectPointer
     *            the pointer to the OEM Named Color Object
     * @return a list of String objects that each represent available OEM Named
     *         Color engines.
     */
    private static native String[] getOEMNamedColorEngines(long objectPointer)
            throws NativeException;

    /**
     * Creates a .acm file from the specified input file.
     *
     * @param objectPointer
     *            the pointer to the OEM Named Color Object
     * @param engineIndex
     *            the selected engine to use
     * @param inputFile
     *            the input file
     * @param outputFile
     *            the output file
     * @return integer that represents a return status.
     */
    private static native int makeNamedColorTableFile(long objectPointer,
            int engineIndex, String inputFile, String outputFile)
            throws NativeException;

    public OEMNamedColorManager clone() {
        try {
            OEMNamedColorManager copy = (OEMNamedColorManager) super.clone();

            copy.oemNamedColorEngines = new ArrayList<String>();

            for (String s : oemNamedColorEngines)
                copy.oemNamedColorEngines.add(s);

            return copy;

        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        OEMNamedColorManager that = (OEMNamedColorManager) other;

        if (this.printer != null ? !this.printer.equals(that.printer) : that.printer != null)
            return false;

        return true;
    }

    public int hashCode() {
        int result = printer != null ? printer.hashCode() : 0;
        return result;
    }
}
