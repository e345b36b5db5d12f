/*
 * Callbacks that report a profiling run's start, success, failure or cancellation, plus its mode
 * data.
 */
package onyx.core.colorprocess;

import onyx.printer.IModeData;

public interface IProfileStep {
	void profileStarted();
	void profileSucceeded();
	void profileFailed(String message);
	void profileCanceled();
	IModeData getModeData();
}
