package onyx.framework.controls;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Runs the printer installer named by its first argument (a jar is run with this Java, any other
 * file as a program; the further arguments are passed on) and waits for it to end.
 */
public class PrinterInstallLoader
{
	private PrinterInstallLoader()
	{
	}

	/** Builds the command line that starts the installer. */
	static ArrayList<String> command(String[] args)
	{
		ArrayList<String> command = new ArrayList<String>();
		File installer = new File(args[0]);
		if (installer.getName().toLowerCase().endsWith(Listener.A_B_C_D("")))
		{
			command.add(new File(System.getProperty(Listener.A_B_C_D("")), Listener.A_B_C_D("") + File.separator + Listener.A_B_C_D("")).getPath());
			command.add(Listener.A_B_C_D(""));
		}
		command.add(installer.getAbsolutePath());
		for (int i = 1; i < args.length; i++)
			command.add(args[i]);
		return command;
	}

	/**
	 * @return the installer's exit code, or -1 if it could not be run
	 */
	public static int run(String[] args)
	{
		if (args == null || args.length == 0 || !new File(args[0]).exists())
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
			return -1;
		}
		try
		{
			ProcessBuilder builder = new ProcessBuilder(command(args));
			builder.inheritIO();
			builder.directory(new File(args[0]).getAbsoluteFile().getParentFile());
			return builder.start().waitFor();
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + e);
			return -1;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	public static void main(String[] args)
	{
		run(args);
	}
}
