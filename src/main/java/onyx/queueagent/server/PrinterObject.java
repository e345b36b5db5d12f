/*
 * Represents one printer for the queue agent: it builds localized label arrays, exposes printer
 * state, and caches lists of jobs, medias and configurations. Each instance is bound to a
 * PrinterData record held in a static list shared by every instance and looked up by printer name,
 * so two objects for the same name share one record. Most getters delegate to that record.
 * createJobList opens it, reads parallel per-job arrays, builds one JobObject per job name, closes
 * it and writes the names back. Callers that read several set-file values bracket them with
 * setPrinterSetFileOpen and setPrinterSetFileClose, as getWebUIStrings does.
 */
package onyx.queueagent.server;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.Misc;
import onyx.queueagent.util.localization.Localization;
import onyx.queueagent.util.webutils.EncodingUtils;

public class PrinterObject extends OnxObject {
    private String printerName;
    private Vector            quickSetList;
    private Vector            jobList;
    private String            currentMedia;
    private String[]          medias;
    private String[]          configurations;
    private String            status;

    private String            printerPath;       // full path of the printer directory
    private String            workPath;
    private String            pageSize;

    private static String[]   statusFields;
    private String[]          startPrintFields;
    private String[]          placementFields;
    private int               printerNum;
    private boolean           active;

    //  shared by all printers since it is static
    private static Vector     dataList;
    private PrinterData       printerData;

//////////////////////////////////////////
// Constructors

    public PrinterObject(String printer, String printerName,
                              Localization localization) {
        // The caller supplies the full printer directory path, so the input directory is not
        // consulted here.
        super(localization);

        setupPrinter(printer, printerName);
    }

    public PrinterObject(String printerName, Localization localization) {
        // Derives the printer directory from the server input directory, a separator and the
        // printer name, then delegates to the path-taking constructor.
        this(OnyxServerObject.getInputDir() + JobShufflerDriver.A_B_C_D("]")
             + printerName, printerName, localization);
    }

    /**
     * Does not call setupPrinter, so printerData, the label arrays, quickSetList and jobList all
     * stay null on this instance.
     */
    public PrinterObject(Localization localization) {
        super(localization);
    }

    public PrinterObject(String printerName, String bundleName) {
        super(bundleName);

        // Builds the same directory path as the two-argument Localization constructor, but the
        // localization comes from a bundle name instead.
        String printer = OnyxServerObject.getInputDir()+JobShufflerDriver.A_B_C_D("]")+printerName;

        setupPrinter(printer, printerName);
    }


    public Localization getLocalization() {
        return localization;
    }

    public static Localization getNewLocalization() {
        // Returns a fresh Localization for the JVM default locale on every call, not the
        // instance's own localization.
        return new Localization(Locale.getDefault(),JobShufflerDriver.A_B_C_D("XeaWNWsvbhn`npck"));
    }

    /**
     * Sets up the printer fields and its shared PrinterData
     *
     * @param printer a <code>String</code>, the full path of the printer directory
     * @param name a <code>String</code>, the printer name
     */
    private void setupPrinter(String printer, String name) {
        Vector   statusList = new Vector();
        Vector   startPrintList = new Vector();
        Vector   placementList = new Vector();

        //  UI strings
        quickSetList   = new Vector();
        jobList = new Vector();


        // The six status labels are in the slot order that getWebUIStrings fills: name, status,
        // media, page size, placement and start print.
        statusList.add(localization.getText(JobShufflerDriver.A_B_C_D("Qtlnqau")));
        statusList.add(localization.getText(JobShufflerDriver.A_B_C_D("Tvdxrw")));
        statusList.add(localization.getText(JobShufflerDriver.A_B_C_D("Negkf")));
        statusList.add(localization.getText(JobShufflerDriver.A_B_C_D("QafgXm}c")));
        statusList.add(localization.getText(JobShufflerDriver.A_B_C_D("Qndabidj}")));
        statusList.add(localization.getText(JobShufflerDriver.A_B_C_D("TvdrqVuog~")));
        // statusFields is static, so each printer's setup overwrites it for every instance with
        // labels from that printer's localization.
        statusFields = (String[]) statusList.toArray(new String[0]);

        startPrintList.add(localization.getText(JobShufflerDriver.A_B_C_D("Buwmjesolighv_{ocfCb~|c\u007fw\u007f")));
        startPrintList.add(localization.getText(JobShufflerDriver.A_B_C_D("Uipg")));
        startPrintList.add(localization.getText(JobShufflerDriver.A_B_C_D("Bthc")));
        startPrintList.add(localization.getText(JobShufflerDriver.A_B_C_D("UipgLxHvni")));
        startPrintList.add(localization.getText(JobShufflerDriver.A_B_C_D("Namwfj")));
        // getStartPrint indexes this array with PrinterData's start-print value and falls back to
        // slot 0.
        startPrintFields = (String[]) startPrintList.toArray(new String[0]);

        placementList.add(localization.getText(JobShufflerDriver.A_B_C_D("QtlnqPjf|Aepf|hlfq\u007f\u0080n")));
        placementList.add(localization.getText(JobShufflerDriver.A_B_C_D("HtnwuPjf|^fmjzgkc")));
        placementList.add(localization.getText(JobShufflerDriver.A_B_C_D("DomqbxqcFmocn")));
        placementList.add(localization.getText(JobShufflerDriver.A_B_C_D("GowmgeFs}~pzBm}ed")));
        // getPlacement indexes this array with PrinterData's placement value, which gives four
        // valid slots, 0 through 3.
        placementFields = (String[]) placementList.toArray(new String[0]);



        // The name has to be set before findPrinterData, which looks the record up by the
        // printerName field.
        setPrinterName(name);
        active = true;


        setPrinterPath(printer);

        // The shared list is created the first time any printer is set up and is kept for later
        // instances.
        if (dataList == null) {
            dataList = new Vector();
        }

        printerData = findPrinterData(printerName);
        if (printerData == null) {
            // A new record is added only when no record with this name exists, so the list holds
            // at most one record per name.
            printerData = new PrinterData(printerPath, printerName);
            dataList.add(printerData);
        }
        // Runs for reused records too, so a shared record takes on this instance's path and name.
        printerData.resetData(printerPath, printerName);
    }

    public void setPrinterSetFileOpen() {
        printerData.setSetFileOpen();
    }

    public void setPrinterSetFileClose() {
        printerData.setSetFileClosed();
    }

    /**
     * Refreshes each printer in array order. jobList must be cleared first because createJobList
     * appends. Medias are rebuilt before configurations because createConfigurationList reads the
     * medias field.
     */
    public static void createJobs(PrinterObject[] printerObjects) {
        for (int i = 0; i < printerObjects.length; i++) {
            PrinterObject printerObject = printerObjects[i];

            //  Refresh jobs
            printerObject.jobList.clear();
            printerObject.createJobList();

            //  Refresh media
            printerObject.createMediaList();

            //  Refresh configuration
            printerObject.createConfigurationList();
        }
    }

    /**
     * Linear scan of the shared list. It returns the first record whose name equals the argument,
     * or null when the list is absent or nothing matches.
     */
    private PrinterData findPrinterData(String printerName) {
        PrinterData printerD = null;

        if (dataList == null) return null;

        for (int i = 0; i < dataList.size(); i++) {
            printerD = (PrinterData) dataList.get(i);
            if (printerD.getName().equals(printerName)) {
                return printerD;
            }
        }
        return null;
    }

    ///////////////////////
    //  Returns the name of the printer
    public String getName() {
        return printerName;
    }

    public void setPrinterName(String name) {
        printerName = name;
    }

    public String[] getQuickSets() {
        // Returns a new array each time, so changing the result does not affect quickSetList.
        return (String[]) quickSetList.toArray(new String[quickSetList.size()]);
    }

    public void addQuickSet(String qSet) {
        quickSetList.add(qSet);
    }

    public void setPrinterPath(String path) {
        this.printerPath = path;
    }

    //  path is the full printer directory.
    public String getPrinterPath() {
        // The path is stored as given and passed through Misc.denormalizePath on every read.
        return Misc.denormalizePath(printerPath);
    }

    public void setWorkPath(String path) {
        this.workPath = path;
        // both PrinterObject and PrinterData should use the same value for workPath.
        printerData.setWorkPath(this.workPath);
    }


    public String getWorkPath() {
        return workPath;
    }


    public PrinterData getPrinterData() {
        return printerData;
    }

    // returns list of JobObjects
    public JobObject[] getJobs() {
        JobObject[] jobs;    // List of Job Objects

        // Builds jobs only when the list is empty. A printer with no jobs is therefore queried
        // again on every call.
        if (jobList == null || jobList.size() == 0) {
            createJobList();
        }

        if (jobList == null || jobList.size() == 0) {
            // Returns null rather than an empty array when the printer has no jobs.
            return null;
        }

        jobs = (JobObject[]) jobList.toArray(new JobObject[0]);
        //  Sort by OnxIndex
        Arrays.sort(jobs, JobComparator.getInstance());

        return jobs;
    }

    // returns the active or the inactive jobs
    private Vector getJobList(boolean active) {
        // Selects the jobs whose active flag equals the argument. It returns null both when there
        // are no jobs and when none match.
        Vector nodes = null;

        if (jobList == null || jobList.size() == 0) {
            createJobList();
        }


        if (jobList == null || jobList.size() == 0) {
            return null;
        }

        // get active or nonactive jobs
        nodes = new Vector();

        for (int i = 0; i < jobList.size(); i++) {
            JobObject job = (JobObject) jobList.get(i);
            if (job.getActive() == active) {
                nodes.add(job);
            }
        }

        if (nodes.size() > 0) {
            return nodes;
        } else {
            return null;
        }
    }

    /**
     * Both getActiveJobs and getInActiveJobs sort with the same comparator as getJobs, so the
     * ordering is consistent across all three.
     */
    public JobObject[] getActiveJobs() {
        Vector nodes = getJobList(true);

        if (nodes == null) {
            return null;
        }

        JobObject[] jobs = (JobObject[]) nodes.toArray(new JobObject[0]);
        Arrays.sort(jobs, JobComparator.getInstance());

        return jobs;
    }


    public JobObject[] getInActiveJobs() {
        Vector nodes = getJobList(false);

        if (nodes == null) {
            return null;
        }

        JobObject[] jobs = (JobObject[]) nodes.toArray(new JobObject[0]);
        Arrays.sort(jobs, JobComparator.getInstance());

        return jobs;
    }

    public String getCurrentMedia() {
        // Unlike getPageSize, this reads PrinterData again on every call instead of caching.
        setCurrentMedia();

        return currentMedia;
    }

    private void setCurrentMedia() {
        //  must set printerData.setSetFileOpen before calling getCurrentMedia
        currentMedia = printerData.getCurrentMedia();
    }

    /**
     * Per the comment, PrinterData's set file is expected to be open beforehand. createJobs calls
     * this without opening it.
     */
    private void createMediaList() {
        //  must set printerData.setSetFileOpen before calling getMediaList
        medias = printerData.getMediaList();
    }

    public String[] getMedias() {
        // A null result from PrinterData is not cached, so the next call retries.
        if (medias == null) {
            createMediaList();
        }

        return medias;
    }

    public String[] getConfigurations() {
        // When medias is still null, createConfigurationList leaves configurations null and this
        // returns null.
        if (configurations == null) {
            createConfigurationList();
        }

        return configurations;
    }

    public String getStatus() {
        setStatus();

        return status;
    }

    public boolean getPrinting() {
        return printerData.getPrinting();
    }

    public String getPageSize() {
        // Cached after the first non-null read. Later page-size changes in PrinterData are not
        // seen unless the value was null.
        if (pageSize == null) {
            setPageSize();
        }

        return pageSize;
    }

    private void setPageSize() {
        //  must set printerData.setSetFileOpen before calling getPageSize
        pageSize = printerData.getPageSize();
    }

    public String[] getPageSizeWidthStrings() {
        return printerData.getPageSizeWidthStrings();
    }

    public String[] getPageSizeHeightStrings() {
        return printerData.getPageSizeHeightStrings();
    }

    public double[] getPageSizeHeightValues() {
        return printerData.getPageSizeHeightValues();
    }

    public double[] getPageSizeWidthValues() {
        return printerData.getPageSizeWidthsValues();
    }

    /**
     * If set file is open, you must have already called setPrinterSetFileOpen. If
     * set file is not open, then it will be opened each time, which will take longer
     *
     * @return a <code>String[]</code> containing the page sizes
     */
    public String[] getPageSizeNames() {
        return printerData.getPageSizeNames();
    }

    public String[][] getPageSizeStrings() {
        return printerData.getPageSizeStrings();
    }


    public void setStatus() {
        // The checks run in priority order: offline, uninitialized, printing, nesting, then the
        // idle text. The first true condition decides the status and the method returns.
        if (printerData.getOffline()) {
            status = localization.getText(JobShufflerDriver.A_B_C_D("Phepnld"));
            return;
        }

        if (printerData.getUninitialized()) {
            status = localization.getText(JobShufflerDriver.A_B_C_D("Vplnnrpgeaqoi"));
            return;
        }

        if (printerData.getPrinting()) {
            status = localization.getText(JobShufflerDriver.A_B_C_D("Qtlnqmia"));
            return;
        }

        if (printerData.getNesting()) {
            status = localization.getText(JobShufflerDriver.A_B_C_D("Oerxnlb"));
            return;
        }

        status = localization.getText(JobShufflerDriver.A_B_C_D("Jfog"));
    }


    public static String getConfigFromMedia(String media) {
        // A copy of media is used for the substring work. The search itself runs on media.
        String config = new String(media);
        int    loc;

        // The result runs from just after the first separator to the end, minus the last
        // character. Example: with the separator at index 5 in a 12-character name, the result is
        // characters 6 through 10.
        loc = media.indexOf(JobShufflerDriver.A_B_C_D("\\"));

        if (loc == -1) {
            return null;
        } else {
            return config.substring(loc + 1, config.length() - 1);
        }
    }

    public static String getShortMedia(String media) {
        String shortMedia = new String(media);
        int    loc;

        // Keeps the text before the first separator and drops one space directly in front of it.
        // Example: with the separator at index 7 and a space at index 6, the result is
        // substring(0, 6). A name with no separator is returned unchanged.
        loc = shortMedia.indexOf(JobShufflerDriver.A_B_C_D("\\"));

        if (loc == -1) {
            return media;
        } else {
            if (shortMedia.charAt(loc - 1) == ' ') {
                shortMedia = shortMedia.substring(0, loc - 1);
            } else {
                shortMedia = shortMedia.substring(0, loc);
            }
        }
        return shortMedia;
    }

    public String[] getShortMedias() {
        String[] shortMedias = null;

        if (medias == null) {
            createMediaList();
        }

        // The result has one entry per cached media, in the same order.
        shortMedias = new String[medias.length];

        for (int i = 0; i < medias.length; i++) {
            shortMedias[i] = getShortMedia(medias[i]);
        }

        return shortMedias;
    }

    /**
    * Generates a String[] of Media Configurations from String[] of medias.
    *
    * @param medias a <code>String[]</code> of media names
    * @return a <code>String[]</code> of the configurations, or null if medias is null
    */
    public String[] getConfigurationsFromMedias(String[] medias) {
        String   config;
        Vector   configList = new Vector();
        String[] configs;

        if (medias == null) {
            return null;
        }

        // Unlike createConfigurationList, this keeps duplicates and input order. A media without a
        // separator gets the localized default text, and empty configurations are dropped.
        for (int i = 0; i < medias.length; i++) {
            config = getConfigFromMedia(medias[i]);
            if (config == null) {
                config = localization.getText(JobShufflerDriver.A_B_C_D("Tvdnaeud"));
            }

            if (config.length() > 0) {
                configList.add(config);
            }
        }

        configs = (String[]) configList.toArray(new String[0]);

        return configs;
    }

    public String[] getConfigurationsFromMediasAscii(String[] medias) {
        String[] configs = getConfigurationsFromMedias(medias);

        if (configs == null) {
            return null;
        }

        for (int i = 0; i < configs.length; i++) {
            // Converts each entry of the array built just above in place; the caller's medias
            // array is not touched.
            configs[i] = EncodingUtils.utfToAscii(configs[i]);
        }

        return configs;
    }

    /**
     * Builds the unique Media Configurations of this printer's medias.
     */
    private void createConfigurationList() {
        String   config;
        Vector   configList = new Vector();

        // With no medias, configurations stays null and the default entry is not added.
        if (medias == null) {
            configurations = null;
            return;
        }

        for (int i = 0; i < medias.length; i++) {
            config = getConfigFromMedia(medias[i]);
            if (config == null) {
                config = localization.getText(JobShufflerDriver.A_B_C_D("Tvdnaeud"));
            }

            // Vector.contains compares with equals, so each configuration string appears only
            // once, in first-seen order.
            if (config.length() > 0 && !configList.contains(config)) {
                //  Make sure there are no duplicates
                configList.add(config);
            }
        }

        // Ensures a non-null media array always yields at least one entry: the localized default.
        if (configList.size() == 0) {
            configList.add(new String(localization.getText(JobShufflerDriver.A_B_C_D("Tvdnaeud"))));
        }

        configurations = (String[]) configList.toArray(new String[0]);
    }

    public void createJobList() {
        // Creates a JobObject for each job of the printer. Each job object has name, status,
        // media, size, copies, resolution, rip time, user...

        String[]   jobNames;             // Job names
        String[]   jobStatusString;      // Job status text
        double[]   jobPrintErrors;       // Job print error values
        String[]   jobMedias;            // Job media names
        String[]   jobModes;             // Job mode names
        double[]   jobSizes1;            // first part of the job size
        String[]   jobSizes2;            // second part of the job size
        double[]   jobNotRippedYetValues; // 1 if the job has not been ripped yet
        double[]   jobCopies;            // Number of Copies
        String[]   jobResolutions;       // Resolution
        String[]   jobPatterns;          // Job pattern names
        Object[]   jobRipTimes;          // Job rip time
        String[]   jobUsers;             // Job User names
        double[]   jobFileSizes;         // Job file sizes
        Object[]   jobTimes;             // Job time
        Object[]   jobDates;             // Job date


        JobObject  job;

        // Opened before the per-job arrays are read and closed on both exit paths, the early
        // return and the end of the method.
        printerData.open();

        jobNames = printerData.getJobNames();

        // With no job names, the method returns without touching jobList or the job names stored
        // on PrinterData.
        if (jobNames == null) {
            printerData.close();
            return;
        }

        // The arrays below are parallel and indexed by job position. Any of them may be null or
        // shorter than jobNames, and each field then falls back to its own default.
        jobStatusString = printerData.getJobStatusStrings();

        jobPrintErrors = printerData.getJobPrintErrors();

        jobMedias = printerData.getJobMedias();

        jobModes = printerData.getJobModes();

        jobSizes1 = printerData.getJobSizes1();

        jobSizes2 = printerData.getJobSizes2();

        jobNotRippedYetValues = printerData.getJobNotRippedYetValues();

        jobCopies = printerData.getJobCopies();

        jobResolutions = printerData.getJobResolutions();

        jobPatterns = printerData.getJobPatterns();

        jobRipTimes = printerData.getJobRipTimes();

        jobUsers = printerData.getJobUsers();

        jobFileSizes = printerData.getJobFileSizes();

        jobTimes = printerData.getJobTimes();

        jobDates = printerData.getJobDates();

        double[] jobFlags = printerData.getJobFlags();

        double[] jobDocPrintMaxX = printerData.getJobPrintMaxX();
        double[] jobDocPrintMaxY = printerData.getJobPrintMaxY();

        for (int i = 0; i < jobNames.length; i++) {
            job = new JobObject(this, jobNames[i], localization);
            // A job starts out inactive, and only a status string can switch it on.
            job.setActive(false);

            if (jobStatusString != null && i< jobStatusString.length) {
                job.setStatus(jobStatusString[i]);

                job.setActive(jobStatusString[i]);
            } else {
                job.setStatus(localization.getText(JobShufflerDriver.A_B_C_D("@?>")));
            }

            if (jobPrintErrors != null && i < jobPrintErrors.length) {
                // The cast truncates toward zero, so 0.7 counts as no error and 1.0 or -2.0 count
                // as an error.
                if ((int) jobPrintErrors[i] == 0) {
                    job.setPrintError(false);
                } else {
                    job.setPrintError(true);
                }
            } else {
                job.setPrintError(false);
            }

            if (jobFlags != null && i < jobFlags.length) {
                job.setHoldFlags((int) jobFlags[i]);
            } else {
                job.setHoldFlags(0);
            }

            if (jobMedias != null && i < jobMedias.length) {
                job.setMedia(jobMedias[i]);
            } else {
                job.setMedia(localization.getText(JobShufflerDriver.A_B_C_D("@?>")));
            }

            if (jobModes != null && i < jobModes.length) {
                job.setMode(jobModes[i]);
            } else {
                job.setMode(localization.getText(JobShufflerDriver.A_B_C_D("@?>")));
            }

            // A value of exactly 1 replaces the whole size with the not-yet-ripped text, and both
            // size arrays are ignored.
            if (jobNotRippedYetValues != null && i < jobNotRippedYetValues.length &&
                jobNotRippedYetValues[i] == 1) {
                String notRippedMsg = localization.getText(JobShufflerDriver.A_B_C_D("Daoarjhtbhn"));

                job.setSize(notRippedMsg);
            } else {
                //   size1 followed by size2
                String size;

                if (jobSizes1 != null && i < jobSizes1.length) {
                    // The double is turned into text by concatenation, so 12.5 becomes "12.5"
                    // before size2 is appended.
                    size = jobSizes1[i] + JobShufflerDriver.A_B_C_D("");
                } else {
                    size = localization.getText(JobShufflerDriver.A_B_C_D("@?>"));
                }

                if (jobSizes2 != null && i < jobSizes2.length) {
                    size = size + jobSizes2[i];
                } else {
                    // A missing size2 replaces the whole size with the placeholder, which discards
                    // any size1 text already built.
                    size = localization.getText(JobShufflerDriver.A_B_C_D("@?>"));
                }

                job.setSize(size);
            }

            if (jobCopies != null && i < jobCopies.length) {
                job.setCopies((int) jobCopies[i]);
            } else {
                job.setCopies(0);
            }

            if (jobResolutions != null && i < jobResolutions.length) {
                job.setResolution(jobResolutions[i]);
            } else {
                job.setResolution(localization.getText(JobShufflerDriver.A_B_C_D("@?>")));
            }

            if (jobPatterns != null && i < jobPatterns.length) {
                job.setPattern(jobPatterns[i]);
            } else {
                job.setPattern(localization.getText(JobShufflerDriver.A_B_C_D("@?>")));
            }

            if (jobRipTimes != null && i < jobRipTimes.length) {
                if (jobRipTimes[i] instanceof String) {
                    job.setRipTime((String) jobRipTimes[i]);
                } else {
                    String x = jobRipTimes[i].toString();

                    // A value that is not a String is cut at the first separator in its toString
                    // text. Example: with the separator at index 8, the first 8 characters are
                    // kept.
                    x = x.substring(0, x.indexOf(JobShufflerDriver.A_B_C_D("/")));
                    job.setRipTime(x);
                }
            } else {
                job.setRipTime(JobShufflerDriver.A_B_C_D("1"));
            }

            if (jobUsers != null && i < jobUsers.length) {
                job.setUser(jobUsers[i]);
            } else {
                job.setUser(localization.getText(JobShufflerDriver.A_B_C_D("@?>")));
            }

            if (jobFileSizes != null && i < jobFileSizes.length) {
                job.setFileSize(jobFileSizes[i]);
            } else {
                job.setFileSize(0);
            }

            String jobTime;
            String jobDate;

            if (jobTimes != null && i < jobTimes.length) {
                if (jobTimes[i] instanceof String) {
                    jobTime = (String) jobTimes[i];
                } else {
                    String x = jobTimes[i].toString();
                    // Times and dates use the same cut-at-separator rule as rip times and are
                    // passed to the job together.
                    jobTime = x.substring(0, x.indexOf(JobShufflerDriver.A_B_C_D("/")));
                }
            } else {
                jobTime = JobShufflerDriver.A_B_C_D("1");
            }

            if (jobDates != null && i < jobDates.length) {
                if (jobDates[i] instanceof String) {
                    jobDate = (String) jobDates[i];
                } else {
                    String x = jobDates[i].toString();
                    jobDate = x.substring(0, x.indexOf(JobShufflerDriver.A_B_C_D("/")));
                }
            } else {
                jobDate = JobShufflerDriver.A_B_C_D("1");
            }

            job.setTime(jobTime, jobDate);

            if (jobDocPrintMaxX != null && i < jobDocPrintMaxX.length) {
                job.setPrintMaxX(jobDocPrintMaxX[i]);
            } else {
                // -1 marks that no print extent was reported for this job.
                job.setPrintMaxX(-1);
            }

            if (jobDocPrintMaxY != null && i < jobDocPrintMaxY.length) {
                job.setPrintMaxY(jobDocPrintMaxY[i]);
            } else {
                job.setPrintMaxY(-1);
            }

            // Appends to the existing list. Callers clear it first, as createJobs does, or call
            // this only when it is empty, as getJobs does.
            jobList.add(job);
        }

        printerData.close();


        //  store the list of jobNames on the printer
        if (jobList != null && jobList.size() > 0) {
            String[] names = new String[jobList.size()];
            for (int i = 0; i < jobList.size(); i++) {
                names[i] = ((JobObject) jobList.get(i)).getName();
            }
            printerData.setJobNames(names);
        } else {
            printerData.setJobNames(null);
        }
    }

    /** Returns the job file names in the work directory */
    public String[] getWorkDirJobNames() {
        return printerData.getWorkDirJobFileNames();
     }

    /** Returns the first job name ready to print */
    public String getFirstJobNameReadyToPrint() {
       return printerData.getFirstJobNameReadyToPrint();
    }

    public static String[] getStatusFields() {
        return statusFields;
    }

    public String getPlacement() {
        Double  placement;
        String  placementStr = null;
        int     ind;

        placement = printerData.getPlacement();
        if (placement != null) {
            ind = placement.intValue();

            // Truncates the Double and uses it only when it falls within the label array. Example:
            // 2.0 picks placementFields[2], while 4.0 is past the four labels and gives the
            // placeholder text.
            if (ind <= placementFields.length - 1) {
                placementStr = placementFields[ind];
            }
        }

        if (placementStr == null) {
            placementStr = localization.getText(JobShufflerDriver.A_B_C_D("@?>"));
        }

        return placementStr;
    }

    public String getStartPrint() {
        Double startPrint;
        String startPrintStr = null;
        int    ind;

        startPrint = printerData.getStartPrint();
        if (startPrint != null) {
            ind = startPrint.intValue();

            // Unlike getPlacement, an index past the end falls back to the first label. Example:
            // 7.0 with five labels gives startPrintFields[0].
            if (ind <= startPrintFields.length - 1) {
                startPrintStr = startPrintFields[ind];
            }
        }

        if (startPrintStr == null) {
            startPrintStr = startPrintFields[0];
        }

        return startPrintStr;
    }


    /**
     * Display for web interface.
     *
     * @return a <code>String[]</code> with one value for each status field
     */

    public String[] getWebUIStrings() {
        // Sized from the static label array, which holds six entries, and indices 0 to 5 are
        // filled here.
        String[] uiStrings = new String[statusFields.length];

        uiStrings[0] = getName();
        // Status is read before the set file is opened, because setStatus does not use set-file
        // values.
        uiStrings[1] = getStatus();
        // Keeps the set file open across the four set-file reads, so PrinterData does not reopen
        // it for each one, as the getPageSizeNames comment describes.
        printerData.setSetFileOpen();
        uiStrings[2] = getCurrentMedia();
        uiStrings[3] = getPageSize();
        uiStrings[4] = getPlacement();
        uiStrings[5] = getStartPrint();
        printerData.setSetFileClosed();

        return uiStrings;
    }

    @Override
    public String toString() {
        // The result is the name, followed by a fixed label and then every quick set, each after a
        // prefix.
        String outStr = JobShufflerDriver.A_B_C_D("Qtlnqau>)") + getName();

        outStr += JobShufflerDriver.A_B_C_D("!Qxkhovc}{1");

        for (int i = 0; i < quickSetList.size(); i++) {
            outStr += (JobShufflerDriver.A_B_C_D("!") + quickSetList.get(i));
        }

        return outStr;
    }

    public void setPrinterNum(int num) {
        printerNum = num;
    }

    public int getPrinterNum() {
        return printerNum;
    }

    public boolean getActive() {
        // Asks OnyxServerObject on every call and overwrites the field, so the true set in
        // setupPrinter only lasts until the first call.
        active = OnyxServerObject.isPrinterActive(getName());
        return active;
    }

    public String getQInfoFilePath(){
        return printerData.getQInfoFilePath();
    }
}
