package onyx.core.process;

import onyx.core.admin.AboutTab;

/**
 * Stand-in for the native rip engine (a native library that is not had here).
 * It holds the calls the RIP services make on the engine; as there is no engine,
 * starting a rip fails with a RIPException, which the services handle as a
 * failed rip.
 */
public class RipObject
{
	/** Receives the status of the running rip. */
	public interface RIPStatusMonitor
	{
		public void updateRIPStatus(RipStatus status);
	}

	/**
	 * @param monitor receives the status of the rip
	 */
	public RipObject(RIPStatusMonitor monitor)
	{
	}

	/**
	 * Starts the rip with the engine's instructions (an XML data tree).
	 * @param instructions the rip instructions
	 * @throws RIPException always: no rip engine is available
	 */
	public void startRIP(byte[] instructions) throws RIPException
	{
		// This always throws. Callers treat it as a failed rip.
		throw new RIPException(AboutTab.A_B_C_D(""));
	}

	/**
	 * @return the engine's status values; index 1 holds the percentage done
	 * @throws RIPException always: no rip runs without an engine
	 */
	public double[] getRIPStatus() throws RIPException
	{
		// This always throws, so progress is never read.
		throw new RIPException(AboutTab.A_B_C_D(""));
	}

	/** Stops the running rip. */
	public void cancelRIP() throws RIPException
	{
	}

	/** Closes the rip's output. */
	public void closeRIP() throws RIPException
	{
	}
}
