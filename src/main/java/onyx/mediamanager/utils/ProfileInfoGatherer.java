package onyx.mediamanager.utils;

import onyx.framework.utils.DllLoader;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * A class to create and use a native profile info gatherer.
 */
public final class ProfileInfoGatherer {
	static {
		DllLoader.load(MainMenuButtonInfo.A_B_C_D(""));
		try {
			RegisterNatives();
		} catch (Exception e) {
		}
	}

	/**
	 * The name of the native library that makes this class work.
	 */
	private static final String NATIVE_LIBRARY = "ProfileInfoGatherer";

	/**
	 * This is the lock that we give the native code.
	 */
	private static final Object lock = new Object();


	/**
	 * The index into the C++ we use to keep track of this class.
	 */
	private long index;

	/**
	 * Initializes the class with the specified index.
	 *
	 * @param index
	 *		The index to use.
	 */
	private ProfileInfoGatherer(long index) {
		this.index = index;
	}


	/**
	 * Creates an instance of the ProfileInfoGatherer class on the C++ side
	 * and returns the index
	 *
	 * @return
	 *		The index in the C++ side of this class.
	 */
	private static native long create(Object lock, String MediaManagerTempPath, String parTabPath, String printHeadPath, String profilePath);

	/**
	 * Creates an instance of the ProfileInfoGatherer class
	 *
	 * @return
	 *		A new gatherer wrapping the native instance.
	 */
	public static ProfileInfoGatherer create(String MediaManagerTempPath, String parTabPath, String printHeadPath, String profilePath) {
		return new ProfileInfoGatherer(create(lock, MediaManagerTempPath, parTabPath, printHeadPath, profilePath));
	}

	/**
	 * Runs the native processing.
	 *
	 * @param index
	 *		The index of the instance in the C++
	 */
	private static native void process(long index, Object lock);

	/**
	 * Runs the native processing.
	 */
	public void process() {
		process(index, lock);
	}

	/**
	 * Cleans up any memory underlying the index.
	 *
	 * @param index
	 *		The index of the instance on the C++ that we want to use.
	 */
	private static native void cleanup(long index, Object lock);

	/**
	 * Tells the index to clean up any resources in use.
	 */
	public void cleanup() {
		long index;
		synchronized (this) {
			index = this.index;
			this.index = 0;
		}
		if (index != 0)
			cleanup(index, lock);
	}

	/**
	 * Asks the native gatherer for its progress.
	 *
	 * @param index
	 *		The index in the C++ side of this class.
	 *
	 * @return
	 *		The current progress.
	 */
	private static native float progress(long index, Object lock);

	/**
	 * Asks the native gatherer for its progress.
	 *
	 * @return
	 *		The current progress.
	 */
	public float progress() {
		return progress(index, lock);
	}


	/**
	 * Just to make sure the index gets cleaned up.
	 */
	@Override
	protected void finalize() throws Throwable {
		cleanup();

		super.finalize();
	}

	/**
	 * Registers the native methods.
	 */
	private static native void RegisterNatives();
}
