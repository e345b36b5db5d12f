/*
 * Checked exception carrying the message for why CrateBuilder could not create a job.
 */
package onyx.queueagent.submit;

public class CrateException extends Exception {
	
	public CrateException(String message) {
		super(message);
	}

}
