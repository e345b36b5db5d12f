package onyx.framework.controls;

import java.io.File;
import java.io.IOException;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Runs the printer installer program named by its argument, in the installer's folder, and waits
 * for it to end.
 */
public class PrinterInstallLoader
{
	private PrinterInstallLoader()
	{
	}

	public static void main(String[] args)
	{
		try
		{
			// args[0] is the installer's path. With no argument this throws
			// ArrayIndexOutOfBoundsException, which is not caught here.
			ProcessBuilder builder = new ProcessBuilder(args[0]);
			builder.inheritIO();
			// The installer runs in its own folder. A path with no parent gives null, which means
			// the current directory.
			builder.directory(new File(args[0]).getParentFile());
			builder.start().waitFor();
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + e);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
