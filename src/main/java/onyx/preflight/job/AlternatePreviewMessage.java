/*
 * Defines a message whose type is one shared static MessageType, so every instance carries that
 * same type for receivers to match on.
 */
package onyx.preflight.job;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;
import onyx.preflight.PreflightApp$1;

public class AlternatePreviewMessage extends Message {
	
	public static final MessageType MESSAGE_ALTERNAME_PREVIEW = new MessageType(PreflightApp$1.A_B_C_D(""));

	public AlternatePreviewMessage() {
        super(MESSAGE_ALTERNAME_PREVIEW);
	}

}
