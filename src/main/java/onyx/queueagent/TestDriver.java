/*
 * Prints a text report of the Onyx printers' queues to standard output. It sets the server path,
 * fetches the active printers and creates jobs for them, then prints each printer's name and
 * status. After that it lists the printer's active and inactive jobs, and printJob writes each
 * job's fields under an indent.
 */
package onyx.queueagent;

import onyx.queueagent.server.JobObject;
import onyx.queueagent.server.OnyxServerObject;
import onyx.queueagent.server.PrinterObject;
import onyx.queueagent.server.ServerPath;

public class TestDriver {

	public static void main(String[] args) {
		ServerPath.getInstance().setServerPath(JobShufflerDriver.A_B_C_D("F<_mk}\u007f\\Y[ce}!hbdft\u0080y"));
		PrinterObject[] printerObjects = OnyxServerObject.getActivePrinterObjects();

		// Jobs are created for the whole array before any printer's job lists are read in the loop
		// below.
		PrinterObject.createJobs(printerObjects);      
		for(PrinterObject po : printerObjects)
		{
			System.out.println(po.getName());
			System.out.println(JobShufflerDriver.A_B_C_D("\nSwcqqv>)") + po.getStatus());
			JobObject[] activeJobs = po.getActiveJobs();
			// A null array skips both the heading and the jobs, while an empty array prints the
			// heading with no jobs under it.
			if(activeJobs != null)
			{
				System.out.println(JobShufflerDriver.A_B_C_D("\nAbxntd(Cgiy7"));
				String indentBy = JobShufflerDriver.A_B_C_D("\n\t");
				for(JobObject jo : activeJobs)
					printJob(indentBy, jo);
			}

			JobObject[] inactiveJobs = po.getInActiveJobs();
			if(inactiveJobs != null)
			{
				System.out.println(JobShufflerDriver.A_B_C_D("\nImchrprn*Aeo\u007f5"));
				String indentBy = JobShufflerDriver.A_B_C_D("\n\t");
				for(JobObject jo : inactiveJobs)
					printJob(indentBy, jo);
			}
		}	

	}

	private static void printJob(String indent, JobObject job){
		System.out.println(indent + job.getName());
		// Only the local copy is extended, so every job in a list starts from the same indent that
		// the caller passed in.
		indent = indent + JobShufflerDriver.A_B_C_D("\n");
		System.out.println(indent + JobShufflerDriver.A_B_C_D("Tvdxrw=(") + job.getStatus());
		System.out.println(indent + JobShufflerDriver.A_B_C_D("Doskbw=(") + job.getCopies());
		System.out.println(indent + JobShufflerDriver.A_B_C_D("Giog%Wp~n4+") + job.getFileSize());
		System.out.println(indent + JobShufflerDriver.A_B_C_D("Jmdeb&Vosm1,") + job.getImageSize());
		System.out.println(indent + JobShufflerDriver.A_B_C_D("Eipgkwpig{#}-v/h:,3") + job.getWidth() 
				+ JobShufflerDriver.A_B_C_D("#\"{$") + job.getHeight() + JobShufflerDriver.A_B_C_D("#"));	   


	}  
}
