/*
 * Media node with a label and parent group whose operation queries all answer false.
 */
package onyx.preflight.printer;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.impl.AbstractMedia;

public class StubMedia extends AbstractMedia
{
   public StubMedia(String label, IMediaGroup parent)
   {
      super(label, parent);
   }

   @Override
   public boolean isSupported(IMedia.SupportedOperation operation)
   {
      // Every operation value gets the same answer.
      return false;
   }
}
