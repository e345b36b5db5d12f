package onyx.framework.utils;

import java.text.DateFormat;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.jcip.annotations.GuardedBy;

import onyx.framework.monitoring.DebugMonitor;

import unnamed.Listener;

/**
  * Wrapper class for the java.util.logging.Logger.  Parent handlers are
  * disabled and our own console handler and debug window handler are added.
  * This class lets us log levels so we can avoid "system.out.println" in the code since all 
  * output can be captured/controlled through here.
  * 
  * The logging levels are (see Level object)
  *
  * SEVERE (highest)
  * WARNING
  * INFO
  * CONFIG
  * FINE
  * FINER
  * FINEST (lowest)
  * 
  * 
  * <p>
  * Console-ready simple log to keep track of errors and level setup.
  * (ex. ERROR_LOG.setLevel(Level.INFO); 
  *      ERROR_LOG.logInfo("Starting..."); 
  *      ERROR_LOG.logError("Something broke badly")
  * 
  * See the java.util.logging.Logger file for exact level navigation (ex setLevel(...))
  * 
  * Log records are prefixed with the calling source file and line number.
  *
  */
public class ErrorLog 
{    
    @GuardedBy("this")
    private Logger log = Logger.getLogger( Listener.A_B_C_D(""));
    
    /**
     * Singleton pattern.
     * @return the instance of the class.
     */
    public static ErrorLog getInstance()
    {
        return ErrorLogHolder.instance;
    }

    /**
     * Ctor.  Disables the parent handlers and adds a console handler and a
     * debug window handler, both using the OnyxFormatter.
     * To change the reporting level call the {@link #setLevel} method.
     */
    private ErrorLog()
    {
        log.setUseParentHandlers(false);
        ConsoleHandler consoleHandler = new ConsoleHandler();
        consoleHandler.setFormatter(new OnyxFormatter());
        DebugWindowHandler windowHandler = new DebugWindowHandler();
        windowHandler.setFormatter(new OnyxFormatter());
        log.addHandler(consoleHandler);
        log.addHandler(windowHandler);
    }
    
    /**
     * @return the calling stack element's file name and line number
     */
    private static String getSourceInfo()
    {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement caller = stackTrace[3];
        String sourceFile = caller.getFileName(); // source file name
        int lineNumber = caller.getLineNumber();
        String sourceInfo = Listener.A_B_C_D("");
        if(sourceFile != null && lineNumber >= 0)
        {
            sourceInfo = String.format(Listener.A_B_C_D(""),
                                        sourceFile, lineNumber);
        }
        return sourceInfo;  
    }
    
    /**
     * Ex. setLevel(Level.INFO).  See java.util.logging.Level for exact level values
     * @param level the logging level
     */
    public synchronized void setLevel(Level level)
    {
        log.setLevel(level);
        Handler[] handlers = log.getHandlers();
        for(Handler cur : handlers)
        {
            cur.setLevel(level);
        }
    }
    
    /**
     * prints the error message to the console
     * @param msg the error to print
     */
    public synchronized void logError(String msg)
    {
        log.severe(getSourceInfo() + msg);
    }
    
    /**
     * prints the warning message to the console
     * @param msg the warning to print for later reference
     */
    public synchronized void logWarning(String msg)
    {
        log.warning(getSourceInfo() + msg);
    }
    
    
    /**
     * logs an informative message to console
     * @param msg the message to log
     */
    public synchronized void logInfo(String msg)
    {
        log.info(getSourceInfo() + msg);
    }
    
    /**
     * log a configuration message
     * @param msg log a configuration message
     */
    public synchronized void logConfig(String msg)
    {
        log.config(getSourceInfo() + msg);
    }
    
    /**
     * log a verbose message (Level.FINE)
     * @param msg the message to log
     */
    public synchronized void logVerbose(String msg)
    {
        log.fine(getSourceInfo() + msg);
    }
    
    /**
     * logs a debug message (lowest level)
     * @param msg the message to log
     */
    public synchronized void logDebug(String msg)
    {
        log.finest(getSourceInfo() + msg);
    }

    /**
     * A very simple handler that pipes debugging info to the debugging window.
     */
    private static class DebugWindowHandler extends ConsoleHandler
    {
        private JTextArea debugOutput;

        @Override
        public void publish(LogRecord logRecord)
        {
            if(debugOutput == null)
            {
                return;
            }

            // publish is called every time a log record is generated, so we check to
            // ensure that the record is loggable
            if(isLoggable(logRecord))
            {
                String message = null;
                Formatter formatter = getFormatter();
                if(formatter != null)
                    message = formatter.format(logRecord);
                else
                    message = logRecord.getMessage() + Listener.A_B_C_D(""); 

                debugOutput.append(message);
            }
        }

        @Override
        public void close()
        {
            // do nothing.
        }

        public DebugWindowHandler()
        {
            if(DebugMonitor.debugMonitoringEnabled())
            {
                debugOutput = new JTextArea(15, 30);

                JScrollPane scrollPane = new JScrollPane(debugOutput);
                DebugMonitor.addMonitor(scrollPane, Listener.A_B_C_D(""));
            }
        }
    }

    private static class OnyxFormatter extends Formatter
    {
        private static final String lineSeparator
                = System.getProperty(Listener.A_B_C_D(""));

        @Override
        public String format(LogRecord logRecord)
        {
            StringBuffer buffer = new StringBuffer(Listener.A_B_C_D(""));
            DateFormat formatter = DateFormat.getDateInstance(
                DateFormat.LONG, Locale.getDefault());
            DateFormat timeFormatter = DateFormat.getTimeInstance(
                DateFormat.LONG, Locale.getDefault());

            buffer.append('[' + formatter.format(logRecord.getMillis()));
            buffer.append('|'
                          + timeFormatter.format(logRecord.getMillis())
                          + Listener.A_B_C_D(""));

            String level = null;
            Level excpetionLevel = null;

            Level recordLevel = logRecord.getLevel();
            if(recordLevel == Level.SEVERE)
                level = Listener.A_B_C_D("");
            else if((excpetionLevel = recordLevel).equals(Level.FINE)
                    || excpetionLevel.equals(Level.FINER))
                level = Listener.A_B_C_D("");
            else if(excpetionLevel.equals(Level.FINEST))
                level = Listener.A_B_C_D("");
            else
                level = recordLevel.getName();

            buffer.append(Listener.A_B_C_D("")
                          + level + Listener.A_B_C_D(""));
            buffer.append(logRecord.getMessage());
            buffer.append(lineSeparator);

            return buffer.toString();
        }
    }

//============================================================================================
// Singleton holder pattern
//============================================================================================
    /**
     * Holds the instance of the class.
     */
    private static class ErrorLogHolder
    {
        private static final ErrorLog instance = new ErrorLog();
    }
    
}
