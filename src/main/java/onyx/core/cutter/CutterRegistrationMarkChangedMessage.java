package onyx.core.cutter;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * CutterRegistrationMarkChangedMessage is a message that is
 * published when a CutterRegistrationMark changes.
 */
public class CutterRegistrationMarkChangedMessage extends Message {

	public final static MessageType MESSAGE_CUTTER_REGISTRATION_MARK_CHANGED = new MessageType( AboutTab.A_B_C_D( "" ) );

	public final CutterRegistrationMark mark;

	/**
	 * Creates a new change message.
	 */
	public CutterRegistrationMarkChangedMessage( CutterRegistrationMark mark ) {
		super( MESSAGE_CUTTER_REGISTRATION_MARK_CHANGED );
		this.mark = mark;
	}

}
