package onyx.preflight.job.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;
import onyx.preflight.PreflightApp$1;

/**
 * This message is sent when a license has expired.
 */
public class LicenseExpiredMessage extends Message
{
  // Message IDs
  public final static MessageType MESSAGE_LICENSE_EXPIRED = new MessageType(PreflightApp$1.A_B_C_D(""));

  public LicenseExpiredMessage()
  {
    super(MESSAGE_LICENSE_EXPIRED);
  }
}
