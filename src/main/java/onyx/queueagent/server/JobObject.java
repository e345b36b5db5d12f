package onyx.queueagent.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.Misc;
import onyx.queueagent.util.localization.Localization;
import onyx.queueagent.util.webutils.EncodingUtils;

/**
 * Contains all the information about a particular job. Allows
 * the sending of requests regarding this job. Also provides the job preview.
 */
public class JobObject extends OnxObject
{
    /**
     * Basic information (name, media, etc.)
     */
    private String          name; // name of the file with possible extension
    private PrinterObject   printer;
    private String          media;
    private String          mode;
    private String          size;
    private int             copies;
    private String          resolution;
    private String          pattern;
    private GregorianCalendar ripTime;
    private String          user;
    private double          fileSize; // the size of the file in bytes
    private GregorianCalendar time;
    private boolean         active; // special active / inactive flag
    private boolean         mediaHold; // is the job on media hold
    private boolean         printError; // is the job marked with a print error
    private int             holdFlags; // are we holding at the printer level
    private String[]        statusFields;

    /**
     * For requests
     */
    private String          requestFileName;
    private String[]        jobFields;
    private String[]        activeJobActions;
    private String[]        inactiveJobActions;
    private int             statusNum;
    private boolean         fastRequest; // return without waiting for the request to finish
    private JobEditObject   editObject;
    private int             waitTime; // how long to wait after an action if fastRequest is false

    private String          modeStr;
    private String          mediaSeparator;
    
    private PrinterData     printerData;

    private double	    	printMaxX;
    private double	    	printMaxY;
    
    // list of various job types; the index of each entry is its TYPE_* number
    private final static String[] strType = {JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), // order matters here 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D(""), 
                                               JobShufflerDriver.A_B_C_D("")};
    
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_PREVWAIT = 0;
    public static final int TYPE_PREVIEWING = 1;
    public static final int TYPE_PROOFWAIT = 2;
    public static final int TYPE_PROOFING = 3;
    public static final int TYPE_RIPWAIT = 4;
    public static final int TYPE_RIPPING = 5;
    public static final int TYPE_PRINTWAIT = 6;
    public static final int TYPE_PRINTING = 7;
    public static final int TYPE_BUFFERED = 8;
    public static final int TYPE_RIPERR = 9;
    public static final int TYPE_ARCHIVE = 10;
    public static final int TYPE_BUSY = 11;
    // not a job type but a job status in this class
    public static final int WAITFORMEDIA = 12;
    public static final int PRINTINGERROR = 13;

    public static final int HOLD_FLAG = 0x3F; // the flag used to set hold for the printer
    
    /**
     * Constructor. 
     * @param printer the landing printer of the job
     * @param name the name of the job
     * @param loc the Localization object
     */
    public JobObject(PrinterObject printer, String name, Localization loc)
    {
        super(loc);
        Vector<String> statusV = new Vector<String>();
        Vector<String> jobFieldV = new Vector<String>();
        Vector<String> jobActionV = new Vector<String>();
        Vector<String> unfinishedJobActionV = new Vector<String>();
        
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); // order of names must match the status numbers
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        statusV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 

        statusFields = (String [])statusV.toArray(new String[0]);
        
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFieldV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobFields = jobFieldV.toArray(new String[0]);
        
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D("")));
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D("")));
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D("")));
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D("")));
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        jobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        activeJobActions = jobActionV.toArray(new String[0]);
        
        unfinishedJobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        unfinishedJobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        unfinishedJobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        unfinishedJobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        unfinishedJobActionV.add(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        inactiveJobActions = unfinishedJobActionV.toArray(new String[0]);
        
        holdFlags = 0;
        statusNum = -1;
        fastRequest = true;
        mediaHold = false;
        printError = false;
        waitTime = 1000;
        setPrinter(printer);
        setName(name);
        
        printerData = printer.getPrinterData();
    }
    
    /**
     * Obtains new localization object for job.
     * @return a new Localization object
     */
    public static Localization getNewLocalization()
    {
        return new Localization(JobObject.class, 
                                JobShufflerDriver.A_B_C_D(""),
                                OnyxServerObject.getLocale());        
    }
    
    /**
     * Gets the non-localized array of valid job types. <b>Do not</b> modify
     * the data in here unless you know what you are doing. All localization
     * must be done by the calling method
     * @return the array of valid job types (as strings)
     */
    public static final String[] getJobTypes()
    {
        return strType;
    }
    
    /**
     * Gets the string used to determine whether a job is waiting for print
     * @return the string
     */
    public static String getWaitPrintStr()
    {
        return strType[TYPE_PRINTWAIT];
    }
    
    
    /**
     * Sets the name of the job (including the extension)
     * @param name - the name of the job
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Obtains the name of the job
     * @return the name of the job
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Gets the status type number of the job
     * @return the status number in int form
     */
    public int getStatusNum()
    {
        return statusNum;
    }
    
    /**
     * Tells whether the job is on ripping or is waiting to rip
     * @return true if the job is on ripping or wait ripping, 
     *         false otherwise
     */
    public boolean getRippingOrWaitRipping()
    {
    	if (getStatusNum() >= TYPE_PREVWAIT && 
    	        getStatusNum() <= TYPE_RIPPING)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Sets the status number of the job 
     * @param statusNum the status number as an int. Must define one of the
     * types in this class (TYPE_*, WAITFORMEDIA, etc.)
     */
    protected void setStatusNum(int statusNum)
    {
        this.statusNum = statusNum;
    }
    
    /**
     * Gets the localized status string based on the status number and all the
     * hold flags 
     * @return the string version of the status
     */
    public String getStatus()
    {
        int statusVal;
        // a job held at the printer that is not printing is waiting for someone to do something
        if (getStatusNum() != TYPE_PRINTING && getHoldFlags() != 0)
            return localization.getText(JobShufflerDriver.A_B_C_D(""));
        statusVal = getQueueJobStatus(); // fixes the job status with mediahold, print error, etc.
        
        if (statusVal == -1)
            return JobShufflerDriver.A_B_C_D("");
        return statusFields[statusVal];
    }
    
    /**
     * Fixes the status number to match the true status of the job (print error
     * and media hold take precedence over the status number)
     * @return the true queue status, must be one of the status types defined in this class (TYPE_*,
     * WAITFORMEDIA, etc.)
     */
    public int getQueueJobStatus()
    {
    	if (printError && (getStatusNum() == TYPE_BUFFERED || getStatusNum() == TYPE_ARCHIVE))
    		return PRINTINGERROR;
    	if (mediaHold)
    		return WAITFORMEDIA;
        return statusNum;
    }
    
    /**
     * Tells whether the job is on media hold
     * @return true for on media hold, false otherwise
     */
    public boolean isOnMediaHold()
    {
    	return printerData.isOnMediaHold(getName());
    }
    
    /**
     * Sets the status based on the string. String must be one of the types 
     * in this class (checks for containment) 
     * @param statusStr the string
     */
    public void setStatus(String statusStr)
    {
        statusNum = -1;
        for (int i = 0; i < strType.length; i++)
            if (statusStr.indexOf(strType[i]) != -1)
            {
                statusNum = i;
                break;
            }
        
        // try the work dir
        statusNum = getWorkDirStatus();
        
        // set the media hold flag as well
        if (isOnMediaHold())
        	mediaHold = true;
    }
    
    /**
     * Sets the device x limit for back end request use
     * @param maxX the x limit
     */
    public void setPrintMaxX(double maxX)
    {
    	printMaxX = maxX;
    }

    /**
     * Gets the device x limit for back end request use
     * @return the x limit
     */
    public double getPrintMaxX()
    {
    	return printMaxX;
    }

    /**
     * Sets the device y limit for back end request use
     * @param maxY the y limit
     */
    public void setPrintMaxY(double maxY)
    {
    	printMaxY = maxY;
    }

    /**
     * Gets the device y limit for back end request use
     * @return the y limit
     */
    public double getPrintMaxY()
    {
    	return printMaxY;
    }

    /**
     * Gets the job status from the work dir (the extension of the job's
     * file in the work dir describes where the job is in the workthrough process).
     * @return the index of the job type found, -1 if none is found
     */
    public int getWorkDirStatus()
    {
        String[] workDir = (new File(getPrinter().getWorkPath())).list();
      
        for (int i = 0; workDir != null && i < workDir.length; i++)
        {
            File file = new File(workDir[i]);
            String noExtName = null;
            
            int dotPos = workDir[i].lastIndexOf('.');
            if (dotPos != -1)
                noExtName = workDir[i].substring(0, dotPos);
                
            if (!file.isDirectory() && noExtName != null && noExtName.equals(getName()))
                for (int count = 0; count < strType.length; count++)
                    if (workDir[i].indexOf(strType[count]) != -1)
                    {
                        return count;
                    }
        }
        
        return -1;
    }
    
    /**
     * Sets the printer hold flags for the job directly. 
     * @param holdFlags the hold flags for the printer
     */
    public void setHoldFlags(int holdFlags)
    {
        this.holdFlags = holdFlags;
    }
    
    /**
     * Re-gets the hold flags from the printer data.
     */
    public void setHoldFlags()
    {
        this.holdFlags = printerData.getHoldFlags(getName());
    }
    
    /**
     * Gets the hold flags (0 = not held) for the printer
     * @return the hold flags
     */
    public int getHoldFlags()
    {
        return holdFlags;
    }

    /**
     * Sets whether the job is marked to have some kind of error.
     * @param printError the flag
     */
    public void setPrintError(boolean printError)
    {
    	this.printError = printError;
    }
    /**
     * Gets whether the job is marked to have some kind of error.
     * @return the flag
     */
    public boolean getPrintError()
    {
    	return printError;
    }
    /** 
     * Sets the printer object associated with the job.
     * @param printer
     */
    private void setPrinter(PrinterObject printer)
    {
        this.printer = printer;
    }
    
    /**
     * Obtains the landing printer of the job
     * @return the printer
     */
    public PrinterObject getPrinter()
    {
        return printer;
    }
    
    /**
     * Sets the media description and updates the media separator.
     * @param media
     */
    public void setMedia(String media)
    {
        this.media = media;
        setMediaSeparator();
    }
    
    /**
     * Sets the mode string.
     * @param mode the string
     */
    public void setMode(String mode)
    {
    	this.mode = mode;
    }
    
    /**
     * Sets the media separator from the media description: the spaces
     * directly in front of the separator string. Uses the default separator
     * if there is no media or no separator string in it.
     */
    private void setMediaSeparator()
    {
        // null media string, then separator = default separator
        if (media == null)
        {
            mediaSeparator = JobShufflerDriver.A_B_C_D("");
            return;
        }
        
        int separatorIndex = media.indexOf(JobShufflerDriver.A_B_C_D(""));
        
        // did not find separator string, use the default
        if (separatorIndex == -1)
        {
            mediaSeparator = JobShufflerDriver.A_B_C_D("");
            return;
        }
        
        int startIndex = separatorIndex;
        
        // track backwards and add in spaces
        for (int i = separatorIndex - 1; i > 0 && media.charAt(i) == ' '; i--)
            startIndex = i;
        
        mediaSeparator = media.substring(startIndex, separatorIndex);
    }
    
    /**
     * Sets the separator string that is between the short media and supply
     * @param separator the string
     */
    public void setMediaSeparator(String separator)
    {
        mediaSeparator = separator;
    }
    /**
     * Gets the separator string that is between the short media and supply
     * @return the string
     */
    public String getMediaSeparator()
    {
        return mediaSeparator;
    }

    /**
     * Obtains the full media description
     * @return the media string
     */
    public String getMedia()
    {
        return media;
    }
    
    /**
     * Gets the mode of the job
     * @return the mode
     */
    public String getMode()
    {
        return mode;
    }
    
    /**
     * Obtains just the media name from the media description.
     * @return the short name of the media
     */
    public String getShortMedia()
    {
        return PrinterObject.getShortMedia(getMedia());
    }
    
    /**
     * Obtains the media config from the media description. If the config
     * cannot be found, returns the localized default config text.
     * @return the config name
     */
    public String getConfig()
    {
        String descriptCon = PrinterObject.getConfigFromMedia(media);
        return descriptCon == null ? 
                 localization.getText(JobShufflerDriver.A_B_C_D("")) : descriptCon;
    }

    /**
     * Obtains whether the config is a standard config or not.
     * @return true if the config is standard, false otherwise
     */
    public boolean isStandardConfig()
    {
        String descriptCon = getConfig();
        String stdCon = localization.getText(JobShufflerDriver.A_B_C_D(""));
        return (descriptCon == null || descriptCon.equals(stdCon))? true : false;
    }
    
    /**
     * Private helper method for formatSize to return the nominal metric measurement
     * based on the inch size. Sets the unit string in modeStr.
     * @param inchSize the size of the measurement in inches
     * @return the metric equivalent
     */
    private double inchesToMetric(double inchSize)
    {
        // convert to cm, meter or mm
        double inVal = inchSize; 
        double cmVal = inVal * 2.54;
        modeStr = localization.getText(JobShufflerDriver.A_B_C_D(""));
        
        if (cmVal > 25)
        {
            inVal = inchSize * .0254;
            modeStr = localization.getText(JobShufflerDriver.A_B_C_D(""));
        }
        else if (cmVal < 1)
        {
            inVal = inchSize * 25.4;
            modeStr = localization.getText(JobShufflerDriver.A_B_C_D(""));
        }
        else
            inVal = cmVal;
        
        return inVal;
    }
    
    /**
     * Returns the unit string last used when formatting the size.
     * @return the unit string
     */
    public String getModeStr()
    {
        return modeStr;
    }
    
    /**
     * Formats the size string with the metric and precision settings of the
     * localization.
     */
    private void formatSize()
    {
        formatSize(null, localization.getMetric(), localization.getPrecision());
    }
    
    /**
     * Reformats the size string (width x height in inches) for display,
     * in metric units if requested.
     * @param locale the locale information, can be null
     * @param metric the metric flag
     * @param prec the precision for floating point numbers
     */
    private void formatSize(Locale locale, 
                            boolean metric,
                            int prec)
    {
        if (size == null)
            return;
        
        // get rid of the flags that might appear in the field
        char[] sizeFiltered = new char[size.length()];
        int realSize = 0;
        for (int i = 0; i < size.length(); i++)
        {
        	if (size.charAt(i) != 'm' && size.charAt(i) != 'c' &&
        	        size.charAt(i) != '=')
        	{
        		sizeFiltered[realSize] = size.charAt(i);
        		realSize++;
        	}
        }
        size = new String(sizeFiltered, 0, realSize);
        
        int xIndex = size.indexOf('x');
        
        // no x found
        if (xIndex == -1)
            return;
        
        String heightStr = size.substring(xIndex + 1, size.length());
        String widthStr = size.substring(0, xIndex).replace(',', '.');
        heightStr = heightStr.replace(',', '.');
        double width = Double.parseDouble(widthStr);
        double height = Double.parseDouble(heightStr);
        modeStr = JobShufflerDriver.A_B_C_D("");
        
    	String widthSeparator = modeStr;
    	String heightSeparator = modeStr;

    	// put in nominal metric form based on precision and metric
        if (metric)
        {
        	width = inchesToMetric(width);
        	widthSeparator = modeStr;
        	height = inchesToMetric(height);
        	heightSeparator = modeStr;
        }
    	
        String widthStrLabeled, heightStrLabeled;
        if (locale == null)
        {
        	widthStrLabeled = localization.getNumberStr(width);
        	heightStrLabeled = localization.getNumberStr(height);
        }
        else
        {
        	widthStrLabeled = Localization.getNumberStr(locale, width, prec);
        	heightStrLabeled = Localization.getNumberStr(locale, height, prec);
        }
        size = widthStrLabeled + widthSeparator + JobShufflerDriver.A_B_C_D("") + 
                          heightStrLabeled + heightSeparator;
    }
    
    /**
     * Sets the size string in XxY form where X, Y are floating point numbers
     * in inches, and formats it with the localization's metric and precision
     * settings.
     * @param size the string 
     */
    public void setSize(String size)
    {
        this.size = size;
        formatSize();
    }
    
    /**
     * Obtains the formatted size string.
     * @return the size string
     */
    public String getSize()
    {
        return size;
    }
    
    /**
     * Formats the size string again with the given locale, metric flag and
     * precision and returns it.
     * @param locale the locale information, can be null
     * @param metric the metric flag
     * @param prec the precision for floating point numbers
     * @return the size string
     */
    public String getSize(Locale locale, 
                            boolean metric,
                            int prec)
    {
    	formatSize(locale, metric, prec);
    	
        return size;
    }
    
    /**
     * Sets the number of copies for the job.
     * @param copies -1 means ALL of the media for the job
     */
    public void setCopies(int copies)
    {
        this.copies = copies;
    }
    
    /**
     * Returns a localized string representing the number of copies
     * @return localized text for -1, else results of getCopies
     */
    public String getCopiesString()
    {
    	if (getCopies() == -1)
    		return localization.getText(JobShufflerDriver.A_B_C_D(""));
    	return Integer.toString(getCopies());
    }
    /**
     * Obtains the number of copies the user wishes to print the job.
     * @return the number of copies (-1 means ALL the media for the job)
     */
    public int getCopies()
    {
        return copies;
    }
    
    /**
     * Sets the resolution of the job. 
     * @param resolution the resolution for the job as a string 
     */
    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }
    
    /**
     * Obtains the resolution of the job. 
     * @return the resolution as a string
     */
    public String getResolution()
    {
        return resolution;
    }
    
    /**
     * Sets the pattern of the job.
     * @param pattern the pattern of the job as a string
     */
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }
    
    /**
     * Obtains the pattern of the job.
     * @return the pattern as a string
     */
    public String getPattern()
    {
        return pattern;
    }
    
    /**
     * Sets the rip time for a job.
     * @param ripTimeHex the time in hex format
     */
    public void setRipTime(String ripTimeHex)
    {
        int ripTimeInt = Integer.parseInt(ripTimeHex, 16);
        int hour = (ripTimeInt >> 16) & 0xFF;
        int minute = (ripTimeInt >> 8) & 0xFF;
        int second = (ripTimeInt) & 0xFF;
        ripTime = new GregorianCalendar(localization.getLocale()); 
        ripTime.set(0, 0, 0, hour, minute, second);
    }
    
    /**
     * Obtains the rip time of the job (hours, minutes, second);
     * @return the rip time of the job as a GregorianCalendar object. Note 
     * that the date information in here is not reliable. Only the time information
     * can be used
     */
    public GregorianCalendar getRipTime()
    {
        return ripTime;
    }
    
    /**
     * Returns the rip time as hours, minutes and seconds separated by ':'.
     * @return the rip time of the job as a string
     */
    public String getRipTimeStr()
    {
        int hour = ripTime.get(Calendar.HOUR_OF_DAY);
        int min = ripTime.get(Calendar.MINUTE);
        int second = ripTime.get(Calendar.SECOND);
        
        // if 00:00:00, treat as a null entry, which means never ripped
        if (hour == 0 && min == 0 && second == 0)
            return new String(JobShufflerDriver.A_B_C_D(""));
        
        String hourStr = JobShufflerDriver.A_B_C_D("") + hour;
        if (hourStr.length() == 1)
            hourStr = JobShufflerDriver.A_B_C_D("") + hour;
        String minStr = JobShufflerDriver.A_B_C_D("") + min;
        if (minStr.length() == 1)
            minStr = JobShufflerDriver.A_B_C_D("") + min;
        String secondStr = JobShufflerDriver.A_B_C_D("") + second;
        if (secondStr.length() == 1)
            secondStr = JobShufflerDriver.A_B_C_D("") + second;
        return new String(hourStr + ':' + minStr + ':' + secondStr);
    }
    
    /**
     * Sets the user name that submitted the job to the printer.
     * @param user the name (and login) of the user
     */
    public void setUser(String user)
    {
        this.user = user;
    }
    
    /**
     * Obtains the user name that submitted the job to the printer.
     * @return the name (and login) of the user
     */
    public String getUser()
    {
        return user;
    }
    
    /**
     * Sets the file size of the job (in bytes). 
     * @param size the size of the job in bytes
     */
    public void setFileSize(double size)
    {
        fileSize = size;
    }
    
    /**
     * Obtains the file size of the job in bytes.
     * @return the size of the job in bytes
     */
    public double getFileSize()
    {
        return fileSize;
    }
    
    /**
     * Obtains the file size of the job in b, kb, mb or gb
     * @return the file size of the job as a string
     */
    public String getFileSizeStr()
    {
        NumberFormat numobj = NumberFormat.getNumberInstance();
        numobj.setMaximumFractionDigits(1);
        String retStr;
        
        if (fileSize > 1073741824) // gigabyte
        {
        	String formatNum = numobj.format(fileSize / 1073741824);
        	if (formatNum.indexOf('.') == -1)
        	    formatNum += JobShufflerDriver.A_B_C_D("");
            retStr = formatNum + JobShufflerDriver.A_B_C_D("") + 
                      localization.getText(JobShufflerDriver.A_B_C_D(""));
        }
        else if (fileSize > 1048576) // megabyte
        {
        	String formatNum = numobj.format(fileSize / 1048576);
        	if (formatNum.indexOf('.') == -1)
        	    formatNum += JobShufflerDriver.A_B_C_D("");
            retStr = formatNum + JobShufflerDriver.A_B_C_D("") + 
                      localization.getText(JobShufflerDriver.A_B_C_D(""));
        }
        else if (fileSize > 1024) // kilobyte
        {
        	String formatNum = numobj.format(fileSize / 1024);
        	if (formatNum.indexOf('.') == -1)
        	    formatNum += JobShufflerDriver.A_B_C_D("");
            retStr = formatNum + JobShufflerDriver.A_B_C_D("") + 
                      localization.getText(JobShufflerDriver.A_B_C_D(""));
        }
        else
        {
        	String formatNum = numobj.format(fileSize);
        	if (formatNum.indexOf('.') == -1)
        	    formatNum += JobShufflerDriver.A_B_C_D("");
            retStr = formatNum + JobShufflerDriver.A_B_C_D("") + 
                      localization.getText(JobShufflerDriver.A_B_C_D(""));
        }
        return retStr;
    }
    
    /**
     * Sets the date of the last modification of the file. Note that this
     * method may not follow the correct parsing rules. See notes for getRipTime.
     * @param time the string representationg the time (in hexidecimal)
     * @param date the string representation of the date (in hexidecimal)
     */
    public void setTime(String time, String date)
    {
        int mTime = Integer.parseInt(time, 16);
        int hours = (mTime >> 16) & 0xFF;
        int mins = (mTime >> 8) & 0xFF;
        int secs = (mTime) & 0xFF;
        int mDate = Integer.parseInt(date, 16);
        int year = (mDate >> 16);
        int month = (mDate >> 8) & 0xFF;
        month--; // java dates run 0-11
        int day = (mDate) & 0xFF;
        this.time = new GregorianCalendar(localization.getLocale()); 
        this.time.set(year, month, day, hours, mins, secs);
    }
    
    /**
     * Obtains the time of the job as a calendar object.
     * @return the time as a GregorianCalendar
     */
    public GregorianCalendar getTime()
    {
        return time;
    }
    
    /**
     * Gets the time of the job formatted with the localized date pattern.
     * @return the formatted time
     */
    public String getTimeStr()
    {
        SimpleDateFormat fmt = new SimpleDateFormat(
                  localization.getText(JobShufflerDriver.A_B_C_D(""))+
                  JobShufflerDriver.A_B_C_D("")+
                  localization.getText(JobShufflerDriver.A_B_C_D("")),
                  localization.getLocale());
        fmt.setCalendar(time);
        return fmt.format(time.getTime());
    }
    
    /**
     * Returns the name that the preview will have, built from the printer
     * number and the job name.
     * @return the name of the preview file. Note that this does not have
     * the full path to the preview.
     */
    public String getPreviewName()
    {
        return new String(JobShufflerDriver.A_B_C_D("") + getPrinter().getPrinterNum() + 
                 JobShufflerDriver.A_B_C_D("") + getName() + JobShufflerDriver.A_B_C_D(""));
    }
    
    /**
     * Returns the full path to the preview file (completed thumbnail name
     * in the data directory).
     * @return the path to the preview (in final form, not work dir)
     */
    public String getPreviewPath()
    {
        return ServerPath.getInstance().getJobDataDir() + JobShufflerDriver.A_B_C_D("") + getPreviewName();
    }

    /**
     * Returns the full path to the preview file in the work dir
     * @return the full path of the work dir thumbnail
     */
    private String getPreviewWorkPath()
    {
        return new String(getPrinter().getWorkPath() + getName() + JobShufflerDriver.A_B_C_D(""));
    }
    
    /**
     * Moves the file specified to the server's data directory
     * @param fileName the full path to the (thumbnail) file to move
     * @return the full name of the new file moved from the work dir
     */
    public String moveThumb(String fileName)
    {
        String fileNameFull = fileName;
    	// move the file down to the data dir
        File job = new File(fileNameFull);
        if (job.exists())
        {
            File dataDir = new File(ServerPath.getInstance().getJobDataDir());
            if (!dataDir.isDirectory())
                dataDir.delete();
            if (!dataDir.exists())
                dataDir.mkdir();
            String newName = getPreviewPath(); 
            File newFile = new File(newName);
            // only move if the new name does not already exist in the data dir
            if (!newFile.exists())
                job.renameTo(newFile);
            return newName;
        }
        else
            return null;
    }

    /**
     * Obtains the file in the data directory that represents the
     * thumbnail of the job.
     * @return the thumbnail file in the data directory, null if there is
     *         none as of yet
     */
    private File getThumbFile()
    {
        // enclose the thumbnail file name in a File object
        String thumbFullName = getPreviewPath();
        if (thumbFullName != null)
        {
            File thumbFile = new File(thumbFullName);
        
            if (thumbFile.exists())
                return thumbFile;
        }
        return null;
    }

    /**
     * Obtains the file in the workthrough path that represents the
     * thumbnail of the job.
     * @return the thumbnail file in the work dir, null if there is
     *         none as of yet
     */
    private File getWorkThumbFile()
    {
        // enclose the thumbnail file name in a File object
        String thumbFullName = getPreviewWorkPath();
        if (thumbFullName != null)
        {
            File thumbFile = new File(thumbFullName);
            if (thumbFile.exists())
                return thumbFile;
        }
        return null;
    }

    /**
     * Obtains the full path to the thumbnail for the job. If no thumbnail
     * is there, sends a preview request for one.
     * @param fast if true, as soon as the request is sent, the function
     *        returns; otherwise the function waits for the request file
     *        to be processed or until a preset amount of time has passed
     * @return the full path for the thumbnail, null if there is none yet
     */
    public synchronized String getPreview(boolean fast)
    {
        if (getPrinter() == null)
            return null;
        
        File thumbFile = getThumbFile();
        if (thumbFile != null && !thumbFile.exists())
        {
            // the thumbnail may still be in the work dir
            File workThumbFile = getWorkThumbFile();
            if (workThumbFile != null && workThumbFile.exists())
                return moveThumb(getPreviewWorkPath());
            setFastRequest(fast);
            doPreviewRequest();
            return null;
        }
        if (thumbFile != null) // already exists, we're done
            return getPreviewPath();
        
        // see if the preview is still in the work dir
        String altThumbFullName = getPreviewWorkPath();
        if (altThumbFullName != null && !(new File(altThumbFullName)).exists())
        {
            setFastRequest(fast);
            doPreviewRequest();
            return null;
        }
        moveThumb(altThumbFullName);
        // see if we now have the thumbnail
        if (altThumbFullName != null && (new File(altThumbFullName)).exists())
            return altThumbFullName;

        return null;
    }

    /**
     * Checks to see if the file already exists in the data directory (so there is
     * no need to send a request to rerender a thumbnail)
     * @return true if the thumbnail exists in the data directory
     */
    public boolean thumbExists()
    {
        // enclose the thumbnail file name in a File object
        File thumbFile = getThumbFile();
        if (thumbFile == null)
            return false;
        return thumbFile.exists();
    }
    
    /**
     * Sets the active flag for the job (ex: false for a job in archive).
     * @param active the flag
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }
    
    /**
     * Sets the active flag for the job through a status string from the onyxserver.
     * The active flag becomes false if the string or the job's file in the
     * work dir contains the buffered, archive or rip error type.
     * @param statusStr the status string of the job from the onyxserver
     */
    public void setActive(String statusStr)
    {
        if (statusStr.indexOf(strType[TYPE_BUFFERED]) == -1 &&
                statusStr.indexOf(strType[TYPE_ARCHIVE]) == -1 &&
                statusStr.indexOf(strType[TYPE_RIPERR]) == -1)
            active = true;
        else
            active = false;
        // try the work dir
        String[] workDir = (new File(getPrinter().getWorkPath())).list();
        
        for (int i = 0; workDir != null && i < workDir.length; i++)
        {
            File file = new File(workDir[i]);
            String noExtName = null;
            
            int dotPos = workDir[i].lastIndexOf('.');
            if (dotPos != -1)
                noExtName = workDir[i].substring(0, dotPos);
                
            if (!file.isDirectory() && noExtName != null && noExtName.equals(getName()))
                if (workDir[i].indexOf(strType[TYPE_BUFFERED]) != -1 ||
                    workDir[i].indexOf(strType[TYPE_ARCHIVE]) != -1 ||
                    workDir[i].indexOf(strType[TYPE_RIPERR]) != -1) {
            
                    active = false;
                    break;
                }
        }
        
    }
    
    /**
     * Obtains the active flag of the job
     * @return true if the job is active
     */
    public boolean getActive()
    {
        return active;
    }
    
    /** 
     * Obtains the job columns for the job (name, size, etc.)
     * @return the job fields for this job object from the
     * current locale
     */
    public String[] getJobFields()
    {
        return jobFields;
    }
    
    /**
     * Obtains the string representing the actions that can be performed for
     * an active job (ex: delete, send to archive, etc.)
     * @return the list
     */
    public String[] getActiveJobActions()
    {
        return activeJobActions;
    }
    
    /**
     * Obtains the string representing the actions that can be performed for
     * an inactive job
     * @return the list
     */
    public String[] getInActiveJobActions()
    {
        return inactiveJobActions;
    }
    
    
    /**
     * Obtains several strings associated with a job object for web UI calls
     * Order of strings matches getJobFields of the JobObject
     * @return the strings as an array based on getJobFields() of JobObject
     */
    public String[] getWebUIStrings()
    {
        Vector<Object> retVals = new Vector<Object>();
        if (getName() == null)
            return null;
        
        retVals.add(getName());
        retVals.add(getStatus());
        retVals.add(getPrinter());
        retVals.add(getMedia());
        retVals.add(getSize());
        retVals.add(getCopiesString());
        retVals.add(getResolution());
        retVals.add(getPattern());
        retVals.add(getUser());
        // if the returned value is null, then a request has been sent to the onyxserver
        // for a new thumbnail
        getPreview(true);
        // encode the preview name if the job name is in encoded form
        if (getName().equals(EncodingUtils.decode(getName())))
            retVals.add(getPreviewName());
        else
            retVals.add(EncodingUtils.encode(getPreviewName()));
        
        String[] retStrings = new String[retVals.size()];
        for (int i = 0; i < retVals.size(); i++)
            if (retVals.get(i) instanceof PrinterObject)
                retStrings[i] = ((PrinterObject)retVals.get(i)).getName();
            else if (retVals.get(i) instanceof String)
                retStrings[i] = (String)retVals.get(i);
            else if (retVals.get(i) != null)
                retStrings[i] = retVals.get(i).toString();
            else
                retStrings[i] = null;
        
        return retStrings;
    }
    
    /**
     * Sets the fast request flag. If true, then as soon as the request has
     * been written, the method returns. If false, then the method
     * waits until the server has had a chance to do the request
     * or until a preset amount of time has passed
     * @param fastRequest the flag
     */
    public void setFastRequest(boolean fastRequest)
    {
        this.fastRequest = fastRequest;
    }
    
    /**
     * Sets the time to wait after an action performed on this job,
     * in milliseconds.
     * @param waitTime the wait time to use
     */
    public void setWaitTime(int waitTime)
    {
        this.waitTime = waitTime;
    }
    
    /** 
     * Tells whether the application can perform a
     * request for this job. The job must have a known status and must not
     * be previewing, proofing, ripping or busy.
     * @return true if the job can be requested, false otherwise
     */
    public boolean canDoRequest()
    {
    	if (statusNum == TYPE_PREVIEWING || statusNum == TYPE_PROOFING ||
                statusNum == TYPE_RIPPING || statusNum == TYPE_BUSY ||
                statusNum == TYPE_UNKNOWN)
            return false;
        else
            return true;
    }
    
    /**
     * Obtains the fast request flag for the job. If true, then methods used
     * to make requests should return as soon as the request has been sent off
     * @return true if the request is supposed to return immediately, false if
     *         the send method needs to wait for the server to do a request
     */
    protected boolean getFastRequest()
    {
        return fastRequest;
    }
    
    /**
     * Returns the name of the last request file written. Returns null if
     * no request was sent / completed
     * @return the last request file name written
     */
    protected String getRequestFileName() 
    {
        return requestFileName;
    }
    
    /**
     * Waits until the request file no longer exists or a time out of about
     * 5 seconds has passed, then waits for the wait time and sets the request
     * file name to null.
     * @param requestName the name of the request file name, can be null
     */
    protected synchronized void finishRequest(String requestName)
    {
        if (requestName != null)
        {
            File req = new File(requestName);
        
            int timeOut = 0;
            
            while (req.exists() && timeOut < 5000)
            {
                try
                {
                	this.wait(1000);
                    timeOut += 1000;
                }
                catch (InterruptedException e)
                {
                    System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
                }
            }
        }
        
        try
        {
            this.wait(waitTime);
        }
        catch (InterruptedException e)
        {
            System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
        }
            
        requestFileName = null;
    }
    
    /**
     * Makes a request file for the job in the printer path, named after
     * the user of the job
     * @return the FileOutputStream of the file, null in case of error
     */
    private FileOutputStream getRequestFile()
    {
        if (getUser() == null)
            return getRequestFile(getPrinter().getPrinterPath(), 
                    JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
        return getRequestFile(getPrinter().getPrinterPath(), getUser(), 
                JobShufflerDriver.A_B_C_D(""));
    }
    
    /**
     * Makes a request file for the job based on the printer path, user name
     * and separator
     * @param printerPath full path to the printer
     * @param user a user name for this request, must not be null
     * @param separator a string added after the user name and a number.
     *        If this is null, then only the user name is used
     * @return the FileOutputStream object, null if there is an error
     * making the stream. Also sets the name of the request file for
     * getRequestFileName()
     */
    protected FileOutputStream getRequestFile(String printerPath,
            String user, String separator)
    {
        Random rand = new Random();
        if (separator == null)
            requestFileName = new String(printerPath + JobShufflerDriver.A_B_C_D("") + user);
        else
            requestFileName = new String(printerPath + JobShufflerDriver.A_B_C_D("") + user +
                        rand.nextInt(100000000) + separator);
        // request file already exists, so continually rename the file until one can be 
        // generated
        int copyNum = 1000;
        while ((new File(requestFileName)).exists())
        {
            requestFileName = new String(printerPath + JobShufflerDriver.A_B_C_D("") + user + copyNum + 
                        separator);
            copyNum++;
        }
        
        try
        {
            FileOutputStream fout = 
                new FileOutputStream(requestFileName);

            return fout;
        }
        catch (FileNotFoundException e)
        {
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D("")) + 
                                JobShufflerDriver.A_B_C_D("") + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Sends a move request of this job from one place to another (for example up 
     * the queue or down the queue)
     * @param queueLoc what position to move the object to
     * @param queue the queue part of the request, null to leave it out
     */
    private void doMoveRequest(String queueLoc, String queue)
    {
        FileOutputStream fout = getRequestFile();
        if (fout == null)
            return;
        
        PrintWriter pout = new PrintWriter(fout);
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        if (queue == null) // doesn't compare queues
            pout.println(JobShufflerDriver.A_B_C_D("") + queueLoc + JobShufflerDriver.A_B_C_D("") + getName() + JobShufflerDriver.A_B_C_D("") + 
                    getUser() + JobShufflerDriver.A_B_C_D(""));
        else
            pout.println(JobShufflerDriver.A_B_C_D("") + queueLoc + JobShufflerDriver.A_B_C_D("") + getName() + JobShufflerDriver.A_B_C_D("") + 
                 getUser() + JobShufflerDriver.A_B_C_D("") + queue + JobShufflerDriver.A_B_C_D("")); 
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        pout.close();
        
        if (!fastRequest)
            finishRequest(requestFileName);
    }
    
    /**
     * Sends a move request of the job to the top of the list
     */
    public void doTopRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
    }

    /**
     * Sends a move request of the job up one position in queue
     */
    public void doUpRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
    }

    /**
     * Sends a move request of the job down one position in queue
     */
    public void doDownRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
    }

    /**
     * Sends a move request of the job to the bottom of the queue
     */
    public void doBottomRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
    }
    
    /**
     * Sends a delete request of this job to the server
     */
    public void doDeleteRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), null); // no queue part in the request
    }

    /**
     * Sends a hold request of this job (the hold can be removed if this 
     * method is called again). This only does a hold for the printer
     * (resource flags).
     */
    public void doHoldRequest()
    {
        setHoldFlags();
        
        FileOutputStream fout = getRequestFile();
        if (fout == null)
            return;
        
        PrintWriter pout = new PrintWriter(fout);
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getName() + 
                JobShufflerDriver.A_B_C_D("") + getUser() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + (getHoldFlags() == 0 ? HOLD_FLAG : 0) 
                + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
                   
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        if (pout.checkError())
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
      
        pout.close();
        
        if (!fastRequest)
            finishRequest(requestFileName);
    }
    
    /**
     * Moves the job to archive
     */
    public void doMoveToInactiveRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
    }

    /**
     * Moves the job back to the active queue
     */
    public void doMoveToActiveRequest()
    {
        doMoveRequest(JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D(""));
    }
    
    /**
     * Sends a copy request of the job to another printer's queue.
     * @param printerName the name of the printer object where the job
     *           will eventually appear/be copied
     * @param queue the printer queue
     * @param media the media; the request is the same whether or not it is null
     */
    public void doCopyToPrinterRequest(String printerName, String queue, String media)
    {
        FileOutputStream fout = getRequestFile();
        if (fout == null)
            return;
        
        PrintWriter pout = new PrintWriter(fout);
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        if (media == null)
            pout.println(JobShufflerDriver.A_B_C_D("") + getName() + 
                JobShufflerDriver.A_B_C_D("") + getUser() + JobShufflerDriver.A_B_C_D("") + 
                printerName + JobShufflerDriver.A_B_C_D("") + queue + JobShufflerDriver.A_B_C_D(""));
        else
            pout.println(JobShufflerDriver.A_B_C_D("") + getName() + 
                    JobShufflerDriver.A_B_C_D("") + getUser() + JobShufflerDriver.A_B_C_D("") + 
                    printerName + JobShufflerDriver.A_B_C_D("") + queue + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        if (pout.checkError())
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        
        pout.close();
        
        if (!fastRequest)
        {
            setWaitTime(3000);
            finishRequest(requestFileName);
            setWaitTime(1000);
        }
    }

    /**
     * Sends a request for a job to be previewed
     */
    public void doPreviewRequest()
    {
        FileOutputStream fout = getRequestFile();
        if (fout == null)
            return;
        
        PrintWriter pout = new PrintWriter(fout);
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getName() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        if (pout.checkError())
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D(""))); 
        
        pout.close();
        
        if (!fastRequest)
            finishRequest(requestFileName);
    }
    
    /**
     * Sends a request to make changes to the job
     * @param editObj a JobEdit object with the values to write into the request
     */
    public void doEditRequest(JobEditObject editObj)
    {
        FileOutputStream fout = getRequestFile();
        if (fout == null)
            return;
        
        PrintWriter pout = new PrintWriter(fout);
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        pout.println(JobShufflerDriver.A_B_C_D("") + getName() + JobShufflerDriver.A_B_C_D("") + 
                getUser() + JobShufflerDriver.A_B_C_D(""));
        
        // media change
        editObject.writeMedia(pout, editObj.getMedia(), editObj.getConfig());
        
        // print label flag
        editObject.writeLabelFlag(pout, editObj.getPrintLabel());
        
        // use large label text
        editObject.writeUseLargeText(pout, editObj.getUseLargeText());
        
        // cropping
        editObject.setCrop(editObj.getCrop());
        editObject.writeRegistration(pout, editObj.getRegistration());
        editObject.writeTileDottedOverlap(pout, editObj.getTileDottedOverlap());
        editObject.setCropOutline(editObj.getCropOutline());
        editObject.writeCrop(pout, editObj.getCrop());
        
        // copies change
        editObject.writeCopies(pout, editObj.getCopies());
        
        // delete source image
        editObject.writeDeleteSourceImage(pout, editObj.getDeleteSourceImage());
        
        // archive flag
        editObject.writeArchive(pout, editObj.getArchiveFlag());

        // hold for oper
        editObject.writeHold(pout, editObj.getHoldForOper());
        
        // crop width and height
        editObject.writeCropping(pout, editObj.getCropWidth(), editObj.getCropHeight());
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        editObject.writeJobState(pout);
        
        // specify orientation and position
        editObject.writeJobPosition(pout);
        
        pout.println(JobShufflerDriver.A_B_C_D(""));
        
        if (pout.checkError())
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D("")));
        
        pout.close();
        
        if (!fastRequest)
            finishRequest(requestFileName);
    }

    /**
     * Sends a request to print the job directly.
     * @param maxX the value written after maxY
     * @param maxY the value written before maxX
     */
    public synchronized void doPrintNowRequest(double maxX, double maxY)
    {
        FileOutputStream fout = getRequestFile();
        if (fout == null)
            return;
        
        PrintWriter pout = new PrintWriter(fout);
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getPrinter().getName() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getMedia() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getPrintMaxX() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getPrintMaxY() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + maxY + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + maxX + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D("") + getPrinter().getName() + JobShufflerDriver.A_B_C_D(""));
        pout.println(JobShufflerDriver.A_B_C_D(""));
        if (pout.checkError())
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D("")));
        
        pout.close();
        
        if (!fastRequest)
            finishRequest(requestFileName);
    }
    
    /**
     * Reprints the job by sending an edit request (waiting for it to finish)
     * with the number of copies set to the copies parameter. After this the
     * job is moved to the bottom of the queue.
     * @param copies the number of copies to print the job
     */
    public void doReprintRequest(int copies)
    {
        // fill the edit object
        getEditObject().update();
        
        // clone the edit maker so that we have fields independent from the job
        JobEditObject tempObj = (JobEditObject)getEditObject().clone();
        tempObj.setCopies(copies); // set reprint copies
        
        setFastRequest(false);
        // edit the job with current properties
        doEditRequest(tempObj);
        // fast request so that we don't wait for the next request to finish
        setFastRequest(true);
        // move the bottom of the queue
        doBottomRequest();
        
    }
    
    /**
     * Renames the source file into the printer location (or a subfolder of it).
     * If the job name already exists there, the job is renamed to a free name
     * (see getNewFileName) and placed under that name.
     * @param sourcePath the full path of the file to rename and spool
     * @param destPath the full path of the name to rename the file to.
     * @param subFolder a folder under the printer location to place the
     * job instead of directly in printer, null for the printer location
     */
    public synchronized void submitJobRequest(String sourcePath, String destPath, String subFolder)
    {
        String destDir;
        if (subFolder == null)
        	destDir = getPrinter().getPrinterPath();
        else
        	destDir = getPrinter().getPrinterPath() + JobShufflerDriver.A_B_C_D("") + subFolder;
        File dest = new File(destPath);
        File source = new File(sourcePath);
        // keep renaming the final job name until we get a suitable one
        String retName = getNewFileName(destDir, getName());
        if (!retName.equals(getName()))
        {
            setName(retName);
            dest = new File(destDir + JobShufflerDriver.A_B_C_D("") + retName);
        }
        
        source.renameTo(dest);
        
        setWaitTime(3000);
        finishRequest(requestFileName);
    }
    
    /** 
     * Gets a suitable new file name in the printer path given the desired name. The name is
     * the same unless there is already a file name with the same name there. In that case, the
     * program appends ~# before the extension (where # is a counter) until the name is found
     * suitable for use.
     * @param printerPath the full path to the printer directory
     * @param name the desired new name of the job in the printer directory (excluding any subfolders in between)
     * @return the new suitable new file name in the printer location
     */
    protected String getNewFileName(String printerPath, String name)
    {
        if (!(new File(printerPath + JobShufflerDriver.A_B_C_D("") + name)).exists())
            return new String(name);

        String additional = name;
        int copies = 1;
        
        // track the extension (if it exists) for later reattachment
        int dotPos = name.lastIndexOf('.');
        String extension = null;
        String fileName = null;
        if (dotPos != -1)
        {
            extension = name.substring(dotPos, name.length());
            fileName = Misc.stripOffExt(new String(name));
        }
        
        // default file if there _is_ no extension (fileName = null)
        if (fileName != null) 
        	additional = fileName; 
        additional = additional + JobShufflerDriver.A_B_C_D("");
        if (extension != null)
            additional = additional + extension;
        
        // keep incrementing until we get a name that doesn't exist in the printer
        while ((new File(printerPath + JobShufflerDriver.A_B_C_D("") + additional)).exists())
        {
            copies++;
            
            if (fileName != null) 
            	additional = fileName; 
            else
            	additional = name;
            	
            additional = new String(additional + '~' + copies);
            if (extension != null)
                additional = additional + extension;
        }
        
        return new String(additional);
    }
    
    /**
     * Opens the printer data of the job's printer. Returns immediately if
     * there is no printer / printer data.
     */
    public void openInfo()
    {
        PrinterObject printer = getPrinter();
        if (printer == null)
            return;
        
        PrinterData printerData = printer.getPrinterData();
        if (printerData == null)
            return;
        printerData.open();
    }

    /**
     * Closes the printer data of the job's printer. Returns immediately if
     * there is no printer / printer data.
     */
    public void closeInfo()
    {
        PrinterObject printer = getPrinter();
        if (printer == null)
            return;
        
        PrinterData printerData = printer.getPrinterData();
        if (printerData == null)
            return;
        printerData.close();
    }
    
    /**
     * Obtains the crop outline of a job
     * @return the crop line flag
     */
    public int getCropOutline()
    {
        return printerData.getCropOutline(getName());
    }
    
    /**
     * Gets whether the job will overlap draw through
     * @return the overlap draw through flag
     */
    public int getOverlapDrawThrough()
    {
        return printerData.getOverlapDrawThrough(getName());
    }

    /**
     * Gets the overlap draw through mask
     * @return the mask
     */
    public int getOverlapDrawThroughMask()
    {
        return printerData.getOverlapDrawThroughMask(getName());
    }

    /**
     * Tells whether the job will print a label
     * @return the flag
     */
    public int getPrintLabelFlag()
    {
        return printerData.getPrintLabelFlag(getName());
    }
    
    /**
     * Obtains the print label size of the job
     * @return the size
     */
    public int getPrintLabelSize()
    {
        return printerData.getPrintLabelSize(getName());
    }

    /**
     * Tells whether the archive flag was set for the job
     * @return the flag
     */
    public int getArchiveFlag()
    {
        return printerData.getArchiveFlag(getName());
    }

    /**
     * Tells whether the delete source image flag is set
     * @return the flag
     */
    public int getDeleteSourceImage()
    {
        return printerData.getDeleteSourceImage(getName());
    }

    /**
     * Obtains the edit object for this job (the object to determine what edits
     * are available to perform on the job). If the edit object has not been
     * filled, a new one is made.
     * @return the edit object
     */
    public JobEditObject getEditObject()
    {
        if (editObject == null || !editObject.getDataFilled())
            editObject = new JobEditObject(this, localization);
        return editObject;
    }

    /**
     * Obtains the reglines of the job (according to the edit variables if
     * they are filled, according to the printer data otherwise)
     * @return the registration lines
     */
    public int getReglines()
    {
        if (editObject != null && editObject.getDataFilled())
            return editObject.getReglines();
        return printerData.getReglines(getName());
    }
    
    /**
     * Gets the width used for cropping of the job (according to edit data if available,
     * otherwise from printer data)
     * @return the crop width
     */
    public double getWidth()
    {
        if (editObject != null && editObject.getDataFilled())
            return editObject.getCropWidth();
        return printerData.getWidth(getName());
    }
    
    /**
     * Gets the height used for cropping of the job (according to edit data if available,
     * otherwise from printer data)
     * @return the crop height
     */
    public double getHeight()
    {
        if (editObject != null && editObject.getDataFilled())
            return editObject.getCropHeight();
        return printerData.getHeight(getName());
    }
    
    /**
     * Gets the image size (according to edit data if available, otherwise
     * from printer data)
     * @return the image size
     */
    public int getImageSize()
    {
        if (editObject != null && editObject.getDataFilled())
            return editObject.getImageSize();
        return printerData.getImageSize(getName());
    }
    
    /**
     * Gets the file time (according to edit data if available, otherwise
     * from printer data)
     * @return the file time string
     */
    public String getFileTimeStr()
    {
        if (editObject != null && editObject.getDataFilled())
            return editObject.getFileTimeStr();
        return printerData.getFileTimeStr(getName());
    }

    /**
     * Gets the file date (according to edit data if available, otherwise
     * from printer data)
     * @return the file date string
     */
    public String getFileDateStr()
    {
        if (editObject != null && editObject.getDataFilled())
            return editObject.getFileDateStr();
        return printerData.getFileDateStr(getName());
    }
    
    /**
     * Tells whether this job object is equal to another one. Evaluates whether
     * the job names, printer names and sizes are equal
     * @param obj the other JobObject
     * @return true if the objects have identical attributes, false
     * otherwise
     */
    @Override
    public boolean equals(Object obj)
    {
    	if (obj == null)
    		return false;
    	
    	if (!(obj instanceof JobObject))
    		return false;
    	
    	JobObject job = (JobObject)obj;
    	
        if (job.getPrinter() == null || this.getPrinter() == null)
            return false;
        
        if (job.getName() == null || this.getName() == null ||
        		!job.getName().equals(this.getName()))
            return false;
        
        if (job.getPrinter().getName() == null || this.getPrinter().getName() == null ||
                !job.getPrinter().getName().equals(this.getPrinter().getName()))
        	return false;

        if (job.getSize() == null || this.getSize() == null ||
                !job.getSize().equals(this.getSize()))
        	return false;
        
        return true;
    }
    
    /**
     * Uses the hash code of the superclass.
     */
    @Override
    public int hashCode()
    {
    	return super.hashCode();
    }
}
