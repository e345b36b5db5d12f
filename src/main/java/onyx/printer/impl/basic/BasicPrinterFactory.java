/*
 * Builds the basic printer, media group, media and mode implementations behind the IPrinterFactory
 * interface. Each method passes its name, along with the parent object where one is given,
 * straight to the matching constructor. Code that only knows the interface can therefore build a
 * linked tree: printer, then media group, then media, then mode.
 */
package onyx.printer.impl.basic;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.repository.IPrinterFactory;

//------------------------------------------------------------------------- BasicPrinterFactory
public class BasicPrinterFactory implements IPrinterFactory
{

   //--------------------------------------------------------------------------------- createMedia()
   public IMedia createMedia(String mediaName, IMediaGroup mediaGroup)
   {
      // The media is created with a reference to its group.
      return new BasicMedia(mediaName, mediaGroup);
   }
   
   //---------------------------------------------------------------------------- createMediaGroup()
   public IMediaGroup createMediaGroup(String mediaGroupName, IPrinter aPrinter)
   {
      // The group is created with a reference to the printer it belongs to.
      return new BasicMediaGroup(mediaGroupName, aPrinter);
   }
   
   //------------------------------------------------------------------------------------ createMode()
   public IMode createMode(String modeName, IMedia aMedia)
   {
      // The mode is created with a reference to the media it belongs to.
      return new BasicMode(modeName, aMedia);
   }
   
   //-------------------------------------------------------------------------------- createPrinter()
   public IPrinter createPrinter(String aName)
   {
      // The new printer starts with the default dot patterns and empty lists.
      return new BasicPrinter(aName);
   }

}
//----------------------------------------------------------------------- BasicPrinterFactory
