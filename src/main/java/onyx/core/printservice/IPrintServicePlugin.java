package onyx.core.printservice;

/**
 * An interface for Print Service Plugins. A Print Service Plugin can be any form of printer that
 * can be implemented.
 * 
 */
public interface IPrintServicePlugin {
   /**
    * Register a listener to listen for printing status updated messages.
    * 
    * @param listener The listener to register
    */
   public void registerListener(IPrintStatusListener listener);

   /**
    * This should cause the printer to print the provided printRequest.
    * 
    * @param printRequest A description of what is to be printed using what parameters.
    * @return Most implementations should return true. If the print server says yes, it should
    *         return true. Otherwise return false. A false return value can be used when the
    *         operator cancels the job.
    * @throws InterruptedException A print job can be long running. This allows print requests to
    *             be canceled if necessary.
    */
   public boolean doPrint(PrintRequest printRequest) throws InterruptedException;

   /**
    * A convenience method to cancel the print job.
    */
   public void cancelPrint();

}
