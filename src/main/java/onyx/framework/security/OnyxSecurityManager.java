package onyx.framework.security;

/**
 * Holds the licence provider (the security strategy) and the application that a program
 * started as. A program sets both once at its start with {@link #initialize}; every licence
 * question is then put to {@link #getProvider()}.
 */
public final class OnyxSecurityManager {

	/** The programs that initialize the security manager. */
	public enum Application {
		UNKNOWN,
		LAYOUT,
		CUTSERVER
	}

	/** Thrown when a licence question is asked before a provider has been set. */
	public static class MissingSecurityStrategyException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public MissingSecurityStrategyException() {
			super("no security provider has been initialized");
		}
	}

	private static IProvider provider = null;
	private static Application application = Application.UNKNOWN;

	private OnyxSecurityManager() {
	}

	/**
	 * Sets the provider that answers all licence questions and the application that asks them.
	 */
	public static synchronized void initialize(IProvider provider, Application application) {
		// Calling again replaces both. A null provider is stored as given, after which getProvider
		// throws again.
		OnyxSecurityManager.provider = provider;
		// A null application falls back to UNKNOWN, so getApplication never returns null.
		OnyxSecurityManager.application = application != null ? application : Application.UNKNOWN;
	}

	/**
	 * @return the provider set by {@link #initialize}
	 * @throws MissingSecurityStrategyException when none has been set
	 */
	public static synchronized IProvider getProvider() {
		// No question gets an answer until a provider is set; the exception tells the caller that
		// initialize was skipped.
		if (provider == null) {
			throw new MissingSecurityStrategyException();
		}
		return provider;
	}

	/** @return the application set by {@link #initialize}, UNKNOWN before that */
	public static synchronized Application getApplication() {
		return application;
	}
}
