/*
 * Command-line entry point that loads a crate, prints it to the log and can save it again as an
 * archive. main first calls parseCommandLine, which fills the static fields; it then stops with
 * exit code -2 if no input or repository was found, sets up SystemRepository, picks a reader by
 * input type, and passes the result to ArchiveCrateWriter when an output file was given.
 */
package onyx.crate;

import java.io.File;

import onyx.crate.storage.archive.ArchiveCrateReader;
import onyx.crate.storage.archive.ArchiveCrateWriter;
import onyx.crate.storage.filesystem.FileSystemCrateReader;
import onyx.framework.utils.ErrorLog;
import onyx.repository.SystemRepository;

public class CrateLoader
{
  private static File logFile;

  private static File outputFile;

  private static File inputFile;

  private static File systemRepository;

  public static void main(String[] args)
  {
    parseCommandLine(args);

    if (inputFile == null || !inputFile.exists())
    {
      ErrorLog.getInstance().logError(Crate.decode(""));
      System.exit(-2);
    }

    // The repository is initialized and its root loaded before any crate is read.
    if (systemRepository != null && systemRepository.exists())
    {
      // Set the System Repository
      SystemRepository.initialize(systemRepository);
      // Load the repository root
      SystemRepository.getInstance().getRoot();
    }
    else
    {
      ErrorLog.getInstance().logError(Crate.decode(""));
      System.exit(-2);
    }

    ErrorLog.getInstance().logInfo(Crate.decode("") + inputFile);

    Crate crate = null;
    // A directory is read as an unpacked crate on disk, and any other existing file as an archive.
    if (inputFile.isDirectory())
    {
      FileSystemCrateReader crateReader = new FileSystemCrateReader(inputFile);

      if (crateReader.read())
        crate = crateReader.getCrate();
    }
    else
    {
      ArchiveCrateReader crateReader = new ArchiveCrateReader(inputFile);

      if (crateReader.read())
        crate = crateReader.getCrate();
    }

    // A failed read is only logged, and main returns normally instead of exiting with -2.
    if (crate == null)
    {
      ErrorLog.getInstance().logInfo(Crate.decode(""));
      return;
    }

    ErrorLog.getInstance().logInfo(crate.toString());

    if (outputFile != null)
    {
      ArchiveCrateWriter crateWriter = new ArchiveCrateWriter(outputFile);

      crateWriter.setCrate(crate);
      if (crateWriter.write())
      {
        ErrorLog.getInstance().logInfo(Crate.decode("") + outputFile);
      }
      else
      {
        ErrorLog.getInstance().logError(Crate.decode("") + outputFile);
      }
    }
  }

  private static void parseCommandLine(String[] args)
  {
    int arg = 0;
    // Options must come before the positional arguments: scanning stops at the first argument that
    // does not start with a dash.
    while (arg < args.length && args[arg].charAt(0) == '-')
    {
      String option = args[arg++];

      if (option.equals(Crate.decode(""))
          || option.equals(Crate.decode("")))
      {
        System.out.println(Crate.decode(""));
        System.out.println(Crate.decode(""));
        System.out.println(Crate.decode(""));
        System.exit(0);
      }
      else if (option.equals(Crate.decode("")))
      {
        // This option takes the next argument as its value, and a directory given here is ignored.
        File optionFile = new File(args[arg++]);
        if (!optionFile.isDirectory())
        {
          logFile = optionFile;
        }
      }
      else if (option.equals(Crate.decode("")))
      {
        outputFile = new File(args[arg++]);
      }
    }

    // Get System Repository
    File repository = new File(args[arg++]);

    // A path that is missing or is not a directory leaves systemRepository null, so main exits
    // with -2.
    if (repository.exists() && repository.isDirectory())
    {
      systemRepository = repository;
    }

    // Get input crate
    File input = new File(args[arg++]);

    if (input.exists())
    {
      inputFile = input;
    }
  }
}
