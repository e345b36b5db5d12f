package onyx.core.cutpath.edgedetection;

import onyx.framework.activeobject.IStatusMessage;

/**
 * A status message of an edge detector: its text and whether the detection is still running or has failed.
 */
public class EdgeDetectorStatusMessage implements IStatusMessage {

	public enum Status {
		RUNNING, FAILED
	}

	private String message;
	private Status status;

	public EdgeDetectorStatusMessage(String message) {
		this(message, Status.RUNNING);
	}

	public EdgeDetectorStatusMessage(String message, Status status) {
		this.message = message;
		this.status = status;
	}

	@Override
	public String getStatusMessage() {
		return message;
	}

	public Status getStatus() {
		return status;
	}
}
