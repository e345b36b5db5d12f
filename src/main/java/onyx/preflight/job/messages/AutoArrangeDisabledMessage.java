package onyx.preflight.job.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;
import onyx.preflight.PreflightApp$1;

/**
 * This message is sent when automatic arranging has been disabled.
 */
public class AutoArrangeDisabledMessage extends Message
{
  // Message IDs
  public final static MessageType MESSAGE_AUTO_ARRANGE_DISABLED = new MessageType(PreflightApp$1.A_B_C_D(""));

  public AutoArrangeDisabledMessage()
  {
    super(MESSAGE_AUTO_ARRANGE_DISABLED);
  }
}
