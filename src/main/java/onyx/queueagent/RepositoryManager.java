/*
 * Keeps a cached list of printers built from the system repository and rebuilds the whole list
 * whenever the repository reports a change. create initializes the repository with this manager as
 * its listener, installs the printer factory and then fills the cache. Callers only ever receive
 * copies of the list.
 */
package onyx.queueagent;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import onyx.framework.repository.Repository;
import onyx.printer.IPrinter;
import onyx.printer.impl.basic.BasicPrinterFactory;
import onyx.repository.PrinterRepository;
import onyx.repository.RepositoryChangeListener;
import onyx.repository.SystemRepository;

public class RepositoryManager implements
								RepositoryChangeListener
{
	Collection<IPrinter> printers = new Vector<IPrinter>();
	
	public static RepositoryManager create(String path)
	{
		return create(new File(path));
	}

	public static RepositoryManager create(File path)
	{
		RepositoryManager rm = new RepositoryManager();

		URI xref = null;
		try
		{
			// A failed host lookup or URI build is only printed, which leaves xref null when the
			// repository is initialized.
			xref = new URI(JobShufflerDriver.decode("sesm"),InetAddress.getLocalHost().getHostName(), null, null);		
		}
		catch (UnknownHostException e)
		{
			
			e.printStackTrace();
		}
		catch (URISyntaxException e)
		{
			
			e.printStackTrace();
		}
		
		//create system repository
		SystemRepository.initialize(path, xref, rm);
		//set printer factory so repository can create the correct type of printers for us
		SystemRepository.getInstance().setPrinterFactory(new BasicPrinterFactory());
				
		// Fills the cache once; later changes arrive through the listener methods below.
		rm.updatePrinters();
		
		return rm;
	}
	
	private RepositoryManager ()
	{
	}

	public Collection<IPrinter> getPrinters()
	{
		// The copy means changes to the returned list never reach the cache.
		return new LinkedList<IPrinter>(printers); //make a safe copy
	}
	
	/**
	 * Clears the cache first, then creates one printer per repository entry; a null collection
	 * leaves the cache empty.
	 */
	private void updatePrinters ()
	{
		printers.clear();
		Collection<PrinterRepository> prs = SystemRepository.getInstance().getPrinters();
		PrinterRepository pr = null;
		if(prs != null)
		{
			Iterator<PrinterRepository> prItr = prs.iterator();
			IPrinter currentPrinter= null;
			while(prItr.hasNext())
			{
				pr = prItr.next();
				currentPrinter = pr.createPrinter();
				printers.add(currentPrinter);
			}
		}
		
	}
	
	/////////////////////////////////////////////////////////////
	//RepositoryChangeListener
	//
	//Note: These listeners will be called whenever a repository
	//	is created, removed, or updated.
	//	We will update our printer cache using these methods.
	//	
	public void repositoryChanged(Repository repository)
	{
		updatePrinters();
	}
	
	public void repositoryCreated(Repository repository)
	{
		updatePrinters();
	}
	
	public void repositoryRemoved(Repository repository)
	{
		updatePrinters();
	}
}
