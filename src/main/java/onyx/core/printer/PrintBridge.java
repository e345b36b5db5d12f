package onyx.core.printer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.core.printer.exception.PrintAbortException;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.printer.exception.PrintException;

/**
 * <p/>
 * <p> Wrapper class for a native object which implements
 * a PrintObject class.
 */
public class PrintBridge
{
	// //////////////////////////////////////////////////
	// Private Fields For Internal Use
	// //////////////////////////////////////////////////
	/** The constant which needs to be set to load the native driver */
	private static final String NATIVE_LIBRARY = "";

	/** aborted, has this printdriver been aborted yet */
	private final AtomicBoolean aborted = new AtomicBoolean(false);
	/** current spool progress **/

	private double spoolProgress = 0;


	/** current print progress **/
	private double printProgress = 0;

	/** is this actually a spooling operation **/
	private boolean spooling = false;
	
	private boolean printToRipQueue = false;

	/** PrintDriver error message **/
	private String errorMessage;
	@GuardedBy("this")
	private long nativePtr;

	// //////////////////////////////////////////////////
	// Native Methods For Internal Use Only
	// //////////////////////////////////////////////////

	/**
	 * Registers the native methods with the Java Virtual Machine
	 */
	private static native void RegisterNatives();

	/**
	 * Creates a PrintObject in the native world.
	 *
	 * @param printer The name of the printer to print to
	 * @return returns a native pointer to the PrintObject
	 */
	private static native long create(String printer);

    /**
     * Caches often used JNI ids.
     */
    private static native void InitIDs();

	/**
	 * Initializes the PrintObject and begins the printing process.
	 *
	 * @param handle The pointer to the native PrintObject
	 * @param pp     The PrinterParameter XML object
	 * @throws PrintException if the there's a problem with the printer
	 *                        parameter.
	 */
	private native void start(long handle, byte[] pp,
	                          ByteBuffer scanline, int offset)
			throws PrintException, SecurityException;

	/**
	 * Informs the PrintObject that a scanline is ready to be
	 * written out to the device.
	 *
	 * @param handle The pointer to the native PrintObject
	 * @param y      The scanline number that is ready to be
	 *               written out to the device.
	 * @throws PrintException thrown if their was an internal error processing
	 *                        this data.
	 */
	private native void scanlineReady(long handle, int y)
			throws PrintException;


	/**
	 * Sends a byte array to be processed by the native printdriver.
	 *
	 * @param handle The pointer to the native PrintObject.
	 * @param data   The rgb array of data
	 */
	private native void processArray(long handle, byte[] data, int length)
			throws PrintException;


	/**
	 * Waits on all of the scanlines to spool to the printer.
	 *
	 * @param handle The pointer to the native PrintObject.
	 */
	private native void finish(long handle);

	/**
	 * Gets the number of pixels converted to ink dots at the current moment.
	 *
	 * @param handle The pointer to the native PrintObject.
	 * @return The current dot count for the current printJob.
	 */
	private native String getDotCount(long handle);


	/**
	 * Cancels the current printJob.
	 *
	 * @param handle The pointer to the native PrintObject.
	 */
	private native void cancel(long handle);

	/**
	 * Cleans any native resources associated with this printer object
	 *
	 * @param handle The pointer to the native PrintObject.
	 */
	private native void destroy(long handle);

	// //////////////////////////////////////////////////
	// Java Code
	// //////////////////////////////////////////////////

	/**
	 * Private constructor for generated PrintObjects.
	 *
	 * @param handle The pointer to the native PrintObject.
	 */
	private PrintBridge(long handle)
	{
		// Need to declare the native pointer.
		// This is the field which needs to be set before you call any other
		// method.
		nativePtr = handle;
	}

	/**
	 * Factory method which creates a new <code>PrintBridge</code>
	 * instance.
	 *
	 * @param printer the name of the printer you would like to send this job to.
	 * @return The newly created <code>PrintBridge</code>
	 */
	static PrintBridge createPrintObject(String printer)
			throws IllegalArgumentException
	{
		return new PrintBridge(PrintBridge.create(printer));
	}

	// //////////////////////////////////////////////////
	// Public API
	// //////////////////////////////////////////////////

	/**
	 * Initializes the PrintObject and begins the printing process.
	 *
	 * @param source       the DataTreeXML representation of the parameters for this printjob
	 * @param scanLine     The array of pixels for the first scanline
	 * @param scanlineHeap the allocated size of the ScanLine <code>ByteBuffer</code>
	 * @throws PrintException if the there's a problem with the printer
	 *                        parameter.
	 * @throws SecurityException if the there's a problem with the printer
	 */
	void start(DataTree source, ByteBuffer scanLine, int scanlineHeap)
			throws PrintException, SecurityException
	{
		//don't start the job if this job has been aborted
		if (aborted.get())
		{
			throw new PrintAbortException(
					AboutTab.A_B_C_D(""));
		}

		String spoolOnlyNode = source.getNodeValue(
				AboutTab.A_B_C_D(""));
		if (spoolOnlyNode != null &&
			spoolOnlyNode.equalsIgnoreCase(
					AboutTab.A_B_C_D("")))
		{
			spooling = true;
		}
		
		String printToRipQueueNode = source.getNodeValue(
				AboutTab.A_B_C_D(""));
		if (printToRipQueueNode != null &&
				printToRipQueueNode.equalsIgnoreCase(
						AboutTab.A_B_C_D("")))
		{
			printToRipQueue = true;
		}

		ByteArrayDO bado = new ByteArrayDO();
		try
		{
			source.storeDataTree(bado, new XMLDataTreeStrategy());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		start(nativePtr, bado.getByteArray(), scanLine, scanlineHeap);
	}


	/**
	 * Initializes the PrintObject and begins the printing process.
	 *
	 * @param source the DataTreeXML representation of the parameters for this printjob
	 * @throws SecurityException if the there's a problem with the printer
	 * @throws PrintException if the there's a problem with the printer
	 *                        parameter.
	 */
	void start(DataTree source) throws SecurityException, PrintException
	{
		start(source, null, 0);
	}


	/**
	 * Informs the PrintObject that a scanline is ready to be
	 * written out to the device.
	 *
	 * @param ndx The scanline number that is ready to be
	 *            written out to the device.
	 * @throws PrintException thrown if their was an internal error processing
	 *         this data.
	 */
	void scanlineReady(int ndx) throws PrintException
	{
		//don't call in to native if the abort callback has been called
		if (aborted.get())
		{
			throw new PrintAbortException(
					AboutTab.A_B_C_D(""));
		}
		scanlineReady(nativePtr, ndx);
	}


	/**
	 * Sends a byte array to be processed by the native printdriver.
	 *
	 * @param rgbBytes The byte array to be processed
	 * @throws PrintException thrown if their was an internal error processing
	 *         this data.
	 */
	void processArray(byte[] rgbBytes, int numIndices) throws PrintException
	{
		//don't send a new byte buffer to the native printdriver if its
		//been aborted
		if(aborted.get())
		{
			throw new PrintAbortException(
					AboutTab.A_B_C_D(""));
		}
		processArray(nativePtr, rgbBytes, numIndices);

	}


	/**
	 * Waits on all of the scanlines to spool to the printer.
	 */
	void finish()
	{
		finish(nativePtr);
	}


	/**
	 * Gets the number of pixels converted to ink dots at the current moment.
	 *
	 * @return The current dot count for the current printJob.
	 */
	public String getDotCount()
	{
		return getDotCount(nativePtr);
	}


	/**
	 * Cancels the current printJob.
	 */
	void cancel()
	{
		cancel(nativePtr);
	}

	public synchronized void destroy()
	{
		if (nativePtr != 0)
		{
			destroy(nativePtr);
			nativePtr = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		destroy();
		super.finalize();
	}

	boolean abortCallback()
	{
		aborted.set(true);
		return true;
	}

	void setCurrentStatus(double spoolProgress, double printProgress)
	{
		this.spoolProgress = spoolProgress;
		this.printProgress = printProgress;
	}

	void setErrorMessage(String message)
	{
		errorMessage = message;
	}

	String getErrorMessage()
	{
		return errorMessage;
	}

	double getPrintProgress()
	{
		return printProgress;
	}

	double getSpoolProgress()
	{
		return spoolProgress;
	}

	boolean isSpooling()
	{
		return spooling;
	}
	
	boolean isPrintToRipQueue() {
	    return printToRipQueue;
	}

	static
	{
		if (DllLoader.load(AboutTab.A_B_C_D("")))
		{
			try
			{
				RegisterNatives();
			}
			catch (Exception e)
			{
				ErrorLog.getInstance().logError(e.getMessage());
			}
		}
		PrintBridge.InitIDs();
	}
}
