/*
 * Mode node under a parent media, identified by its label, that reports no operation as supported.
 */
package onyx.preflight.printer;

import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.impl.AbstractMode;

public class StubMode extends AbstractMode
{
   public StubMode(String label, IMedia parent)
   {
      super(label, parent);
   }

   @Override
   public boolean isSupported(IMode.SupportedOperation operation)
   {
      return false;
   }
}
