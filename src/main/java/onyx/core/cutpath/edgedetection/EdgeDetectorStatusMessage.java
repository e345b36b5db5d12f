/*
 * Carries one text from an edge detector as a status message; getStatusMessage returns the text
 * given to the constructor.
 */
package onyx.core.cutpath.edgedetection;

import onyx.framework.activeobject.IStatusMessage;

/**
 * A status message of an edge detector: its text.
 */
public class EdgeDetectorStatusMessage implements IStatusMessage {

	public enum Status {
		FAILED
	}

	private String message;

	public EdgeDetectorStatusMessage(String message) {
		this.message = message;
	}

	public EdgeDetectorStatusMessage(String message, Status status) {
		this(message);
	}

	@Override
	public String getStatusMessage() {
		return message;
	}
}
