package onyx.preflight.job.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;
import onyx.preflight.PreflightApp$1;

/**
 * This message is sent when the preflight window has been opened.
 */
public class PreflightWindowOpenedMessage extends Message
{
  // Message IDs
  public final static MessageType MESSAGE_PREFLIGHT_WINDOW_OPENED = new MessageType(PreflightApp$1.A_B_C_D(""));

  public PreflightWindowOpenedMessage()
  {
    super(MESSAGE_PREFLIGHT_WINDOW_OPENED);
  }
}
