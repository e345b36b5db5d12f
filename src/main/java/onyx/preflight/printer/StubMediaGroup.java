/*
 * Media group node built from a label and a parent printer; it reports every queried operation as
 * unsupported.
 */
package onyx.preflight.printer;

import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.impl.AbstractMediaGroup;

public class StubMediaGroup extends AbstractMediaGroup
{
   public StubMediaGroup(String label, IPrinter parent)
   {
      super(label, parent);
   }

   @Override
   public boolean isSupported(IMediaGroup.SupportedOperation operation)
   {
      // No operation value is treated differently.
      return false;
   }
}
