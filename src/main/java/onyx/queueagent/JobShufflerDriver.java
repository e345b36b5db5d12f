/*
 * Polls a server every second, without end, for one printer's active jobs, printing each job's
 * name and status, or one error line when none come back; the server path is set once, before the
 * first poll.
 */
package onyx.queueagent;

import onyx.queueagent.server.JobObject;
import onyx.queueagent.server.OnyxServerObject;
import onyx.queueagent.server.ServerPath;

public class JobShufflerDriver
{

	public static void main (String[] args)
		throws InterruptedException {
		ServerPath.getInstance().setServerPath(decode(""));
		while (true)
		{
			Thread.sleep(1000);
			JobObject[] jobList =
				OnyxServerObject.getPrinterObject(decode("")).getActiveJobs();
			if (jobList != null && jobList.length >= 1)
			{
				for (JobObject job : jobList)
					System.out.println(decode("") + job.getName() + decode("") + job.getStatus()); //print out the JobName and the Status
			}
			else
			{
				System.err.println(decode(""));
			}
		}
	}
	
    /**
     * Subtracts one from each character and XORs it with its index, so a character with code 100
     * at index 2 becomes 99 ^ 2 = 97.
     */
    public static String decode(String enc){
        char[] carr = new char[enc.length()]; 
        enc.getChars(0, enc.length(), carr, 0);
        char i = 0;  
        for (int k = 0; k < carr.length; k++){
            carr[k] = (char) ((carr[k]-1) ^ i++);
        }
        return new String(carr);
    }

    public static String A_B_C_D(String s) {
	return s;
    }
}
