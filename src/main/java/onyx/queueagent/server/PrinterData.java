package onyx.queueagent.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.fparse.FParse;

class PrinterData {
	private String printerName = null;
	private String offlineFilePath = null, setFilePath = null, infoFilePath = null, serverFilePath = null,
					printerPath = null, qInfoFilePath = null, workPath = null;
	private String jobNames[];
	private FParse settingsFparse;
	private FParse fparseQInfo = null;
	private boolean qInfoOpen = false, setFileOpen = false;
	private boolean locked = false;

	/**
	 * Constructor.
	 * @param printerPath
	 * The absolute path of this printer.
	 * @param printerName
	 * The name of the printer, i.e. "printer1"
	 */
	public PrinterData(String printerPath, String printerName){
		resetData(printerPath, printerName);
	}
	
	/**
	 * Sets any of the file paths that have not been set yet.
	 */
	private void setFilePaths(){
		setOfflineFilePath(false);
		setSetFilePath(false);
		setPrinterInfoFilePath(false);
		setServerInfoPath(false);
		setQueueInfoPath(false);
	}
	
	/**
	 * Resets all of the file paths for this printer without creating a new object.
	 * @param printerPath
	 * The absolute path of this printer.
	 * @param printerName
	 * The name of the printer, i.e. "printer1"
	 */
	public void resetData(String printerPath, String printerName){
		this.printerPath = printerPath;
		this.printerName = printerName;
		setOfflineFilePath(true);
		setSetFilePath(true);
		setPrinterInfoFilePath(true);
		setServerInfoPath(true);
		setQueueInfoPath(true);
	}
	
	/**
	 * Sets the file path of the printer queue info file.  
	 */
	private void setQueueInfoPath(boolean forceReset){
		try {
			if(qInfoFilePath == null || forceReset){
				qInfoFilePath = printerPath + JobShufflerDriver.A_B_C_D("");
				qInfoFilePath =	new File(qInfoFilePath).getCanonicalPath();
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the file path of the server info file, or null if the file doesn't exist.  
	 */
	private void setServerInfoPath(boolean forceReset){
		try {
			if(serverFilePath == null || forceReset){
				serverFilePath = printerPath + JobShufflerDriver.A_B_C_D("");
				File file = new File(serverFilePath);
				if(file.exists()){
					serverFilePath = file.getCanonicalPath();
				} else {
					serverFilePath = null;
				}
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the file path of the printer info file.  
	 */
	private void setPrinterInfoFilePath(boolean forceReset){
		try {
			if(infoFilePath == null || forceReset){
				infoFilePath = printerPath + JobShufflerDriver.A_B_C_D("");
				infoFilePath =	new File(infoFilePath).getCanonicalPath();
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the file path of the printer setup file.  
	 */
	private void setSetFilePath(boolean forceReset){
		ServerPath serverPath = ServerPath.getInstance();
		try {
			if(setFilePath == null || forceReset){
				setFilePath = serverPath.getCfgDir() +  JobShufflerDriver.A_B_C_D("") 
								+ printerName +  JobShufflerDriver.A_B_C_D("");
				setFilePath = new File(setFilePath).getCanonicalPath();	
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the file path of the printer offline file.  
	 */
	private void setOfflineFilePath(boolean forceReset){
		ServerPath serverPath = ServerPath.getInstance();
		try {
			if(offlineFilePath == null || forceReset){
				offlineFilePath = serverPath.getCfgDir() + JobShufflerDriver.A_B_C_D("") 
								+ printerName + JobShufflerDriver.A_B_C_D("");
				offlineFilePath = new File(offlineFilePath).getCanonicalPath();	
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the name of this printer.
	 * @return
	 * The name of this printer.
	 */
	public String getName() {
		return printerName;
	}

	public String getQInfoFilePath(){
		return qInfoFilePath;
	}
	
	/**
	 * Sets the names of all the current jobs.
	 * @param jobNames
	 * The names of all the current jobs.
	 */
	public void setJobNames(String[] jobNames){
		this.jobNames = jobNames;
	}

	/**
	 * Sets the work path.
	 * @param workPath
	 * The path of the working directory, i.e. the directory containing the files ready to be printed.
	 */
	public void setWorkPath(String workPath){
		this.workPath = workPath;
	}
	
	/**
	 * Reads the key/value pairs from the printer setup file located at setFilePath.
	 */
	private void createSettingsFparse(){
		if(	settingsFparse != null && setFileOpen)
			return;
		
		if(setFilePath == null)
			setFilePaths();
		
		settingsFparse = new FParse(setFilePath);
		try {
			settingsFparse.open();
		} catch (FileNotFoundException e) {
			System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
			e.printStackTrace();
			return;
		}

		settingsFparse.createTree();
		settingsFparse.close();
	}
	
	/**
	 * Returns the media name of the currently selected media.
	 * @return
	 * Returns the media name of the currently selected media.
	 */
	public String getCurrentMedia(){
		createSettingsFparse();
		return settingsFparse.getString(JobShufflerDriver.A_B_C_D(""));
	}

	/**
	 * Gets the current pagesize information.
	 * @return
	 * An array of strings with each page size, its dimensions and its pdl definition.
	 */
	private String[] getPageSizes() {
		FParse fparse = new FParse(infoFilePath);
		try {
			fparse.open();
		} catch (FileNotFoundException e) {
			System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
			e.printStackTrace();
			return null;
		}
		fparse.createTree();
		fparse.close();
		return fparse.getStrings(new String[] {	JobShufflerDriver.A_B_C_D(""), 
												JobShufflerDriver.A_B_C_D("")});
	}
	
	/**
	 * Splits the page size information into one of its fields.
	 * @param n
	 * The index of return value:
	 * 0: Page size name(s)
	 * 1: Width string. (can be in mm or inches)
	 * 2: Height string. (can be in mm or inches)
	 * 3: String describing the page size in the printer languange.
	 * 4: Definitions for media number
	 * @return
	 * An array of the specified string.
	 */
	private String[] getPageSizeString(int n) {
		// Takes details from the printerInfo file
		String[] pageSizeStrings = getPageSizes();		
		// Prepare the output variable
		Vector filteredStrings = new Vector();
		
		if(pageSizeStrings == null){
			return null;
		}
		
		// Counts from 0 to 4 which are the argument indeces
		int j = 0;
		
		// Fill the array
		for(int i = 0; i < pageSizeStrings.length; i++) {
			if(j == n) {
				filteredStrings.add(pageSizeStrings[i]);
			}
			j++;

			// Check if array iterator should be reset
			if(j == 5) {
				j = 0;
			}			
		}
		
		
		// Print out strings
		if(filteredStrings.size() == 0) {
			return null;
		} else {
			String[] tempStrings = new String[filteredStrings.size()];
			for(int i = 0; i < tempStrings.length; i++) {
				tempStrings[i] = (String)filteredStrings.elementAt(i);
			}
			return tempStrings;
		}
	}
	
	/**
	 * Gets the page size names.
	 * @return
	 * An array of the page size names.
	 */
	public String[] getPageSizeNames(){
		return getPageSizeString(0);
	}
	
	/**
	 * Gets the page size width strings, these include units.
	 * @return
	 * Gets the page size width strings, these include units.
	 */
	public String[] getPageSizeWidthStrings(){
		return getPageSizeString(1);
	}
	
	/**
	 * Gets the page size height strings, these include units.
	 * @return
	 * Gets the page size height strings, these include units.
	 */
	public String[] getPageSizeHeightStrings(){
		return getPageSizeString(2);
	}
	
	/**
	 * Gets the page size pdl strings.
	 * @return
	 * Gets the page size pdl strings.
	 */
	public String[] getPageSizeDefinintionStrings() {
		return getPageSizeString(3);
	}
	
	/**
	 * Gets the (media) page size definitions strings.
	 * @return
	 * An array of (media) page size definition strings.
	 */
	public String[] getPageSizeDefinitionStringsForMedia() {
		return getPageSizeString(4);
	}
	
	/**
	 * Returns an array of doubles containing page size height values in inches.
	 * @return
	 * An array of doubles containing page size height values in inches.
	 */
	public double[] getPageSizeHeightValues(){
		String[] pageSizeHeightStrings = getPageSizeHeightStrings();
		if(pageSizeHeightStrings == null){
			return null;
		}
		
		double[] output = new double[pageSizeHeightStrings.length];
		for(int i = 0; i < pageSizeHeightStrings.length; i++) {
			output[i] = getPageSizeValueFromString(pageSizeHeightStrings[i]);
		}	
		return output;
	}
		
	/**
	 * Returns an array of doubles containing page size width values in inches.
	 * @return
	 * An array of doubles containing page size width values in inches.
	 */
	public double[] getPageSizeWidthsValues(){
		String[] pageSizeWidthStrings = getPageSizeWidthStrings();
		if(pageSizeWidthStrings == null){
			return null;
		}
		
		double[] output = new double[pageSizeWidthStrings.length];
		for(int i = 0; i < pageSizeWidthStrings.length; i++) {
			output[i] = getPageSizeValueFromString(pageSizeWidthStrings[i]);
		}	
		return output;
	}
	
	/**
	 * Returns all of the page size strings.
	 * @return
	 * A 2D string array.  The array will be a M by 5 array.
	 * In each of the M strings there will be 5 elements.  
	 * Decoded it will be {page size name, page width (in inches), 
	 * 		page size height (in inches), pdl definition, and media definition}.
	 */
	public String[][] getPageSizeStrings(){
		String[] pageSizeNames = getPageSizeNames();
		String[] pageSizeWidthStrings = getPageSizeWidthStrings();
		String[] pageSizeHeightStrings = getPageSizeHeightStrings();
		String[] pageSizeDefinitionStrings = getPageSizeDefinintionStrings();
		String[] pageSizeDefinitionStringsForMedia = getPageSizeDefinitionStringsForMedia();
		
		if( pageSizeNames == null || pageSizeWidthStrings == null ||
			pageSizeHeightStrings == null || pageSizeDefinitionStrings == null || 
			pageSizeDefinitionStringsForMedia == null ){
			return null;
		}
		
		int lengths = pageSizeNames.length;
		if(	lengths == 0 || pageSizeWidthStrings.length != lengths ||
			pageSizeHeightStrings.length != lengths || pageSizeDefinitionStrings.length != lengths ||
			pageSizeDefinitionStringsForMedia.length != lengths){
			return null;
		}
		
		String[][] output = new String[lengths][5];
		for(int i = 0; i < lengths ; i++){
			output[i][0] = pageSizeNames[i];
			output[i][1] = String.valueOf(getPageSizeValueFromString(pageSizeWidthStrings[i]));
			output[i][2] = String.valueOf(getPageSizeValueFromString(pageSizeHeightStrings[i]));
			output[i][3] = pageSizeDefinitionStrings[i];
			output[i][4] = pageSizeDefinitionStringsForMedia[i];
		}
		
		return output;
	}
	
	/**
	 * Takes a width or height string and converts it into a double in inches.
	 * @param str
	 * The string to be converted to a double.
	 * @return
	 * The value in inches, or -1.0 if the string could not be parsed.
	 */
	public double getPageSizeValueFromString(String str){
		double multiplier, output = -1;
		
		try{
			int lastDigitIndex = str.indexOf(' ');
			
			if(lastDigitIndex == -1)
				lastDigitIndex = str.indexOf(JobShufflerDriver.A_B_C_D(""));
			if(lastDigitIndex == -1)
				lastDigitIndex = str.indexOf('`');
			if(lastDigitIndex == -1)
				lastDigitIndex = str.indexOf('\"');
				
			multiplier = 0;
			
			int x;
			x = str.indexOf(JobShufflerDriver.A_B_C_D(""));
			if(x != -1){
				multiplier = 0.03937007874015748;
			} else {
				x = str.indexOf(JobShufflerDriver.A_B_C_D(""));
				if(x != -1){
					multiplier = 0.39370078740157477;
				} else {
					x = str.indexOf(JobShufflerDriver.A_B_C_D(""));
					if(x != -1){
						multiplier = 39.37007874015748;
					} 
				}
			}
			
			if(lastDigitIndex == -1)
				lastDigitIndex = x;
		
			if(lastDigitIndex == -1)
				return -1.0;
		
			String strTrimmed = str.substring(0, lastDigitIndex);
			output = (double)Double.valueOf(strTrimmed.replace(',', '.'));
			if(multiplier != 0)
				output *= multiplier;
	
		} catch(NumberFormatException nfe) {
			return -1.0;
		}
		
		return output;		
	}

	/**
	 * Gets the name of the current page size.
	 * @return
	 * The name of the current selected page size.
	 */
	public String getPageSize(){
		createSettingsFparse();
		Double dPageWidth = settingsFparse.getValue(JobShufflerDriver.A_B_C_D(""));
		if(dPageWidth == null)
			return null;
		
		double pageWidth = (double) dPageWidth;
		
		Double dPageHeight =  settingsFparse.getValue(JobShufflerDriver.A_B_C_D(""));
		if(dPageHeight == null)
			return null;
		
		double pageHeight = (double) dPageHeight;
			
		String[] pageSizeStrings = getPageSizes();
		if(pageSizeStrings == null || pageSizeStrings.length == 0)
			return null;
		
		// Loop through pagesizeStrings, i is advanced inside the block loop
		for(int i = 0; i < pageSizeStrings.length; ) {

			String pageSizeString = null;
			boolean widthFound = false;
		
			// Breaks down one blocks of information to compare with printer setup.
			for(int j = 0; j < 5; j++) {
				
				if(j == 0) {
					pageSizeString = pageSizeStrings[i];
				}
				// Retrieve string of page size individually
				// Compare with set values
				
				// String will (should be) a dimension.
				String unitHeightString = pageSizeStrings[i];
				// Increment i
				i++;
					
				// Guard against unforeseen errors (if printerInfo file changed by user)
				if(i >= pageSizeStrings.length){
					return null;
				}
					
				if(unitHeightString == null || unitHeightString.length() == 0){
					j--;
					continue;
				}
			
				// Skip if it's the name string.
				if(j == 0 || j == 3 || j == 4){
					continue;
				}
							
				// Doctor the retreived string
				double unitHeightDouble = getPageSizeValueFromString(unitHeightString);
				
				// Fail
				if(unitHeightDouble == -1){		
					continue;
				}
				
				// Check against printer setting
				double diff = 0;
				if(j == 1){
					diff = Math.abs(unitHeightDouble - pageWidth);
				} else {
					diff = Math.abs(unitHeightDouble - pageHeight);
				}
				
				double error = Math.abs(diff-1.0e-06); //To account for double floating point precision

				if(error <= 1.0e-06){
					if(j == 1){
						widthFound = true;
						continue;
					} 
					
					// If we've found the width and the height
					if(widthFound){
						// Return
						return pageSizeString;
					}
				}
			}
		}

		// If none can be found
		return null;
	}
	
	/**
	 * Finds out if the printer is offline by checking if the offline
	 * file exists.
	 * @return
	 * True if the printer is offline, false if it's online.
	 */
	public boolean getOffline(){
		// Find out if printer is set to offline.
		if(	(new File(offlineFilePath)).exists() ){
			return true;
		} 		
		return false;		
	}
	
	/**
	 * Finds out if this printer is uninitialized.  
	 * It is uninitialized if the server info file is not present.
	 * @return
	 * Returns true if this printer is uninitialized, false otherwise.
	 */
	public boolean getUninitialized(){
		setServerInfoPath(true);
		if(serverFilePath == null)
			return true;
		return false;
	}
	
	/**
	 * Finds out if the printer is printing by checking if a matching file for
	 * one of the current jobs exists in the working directory.
	 * @return
	 * Returns true if the printer is printing.
	 */
	public boolean getPrinting() {
		// Stops if there is no job name.
		if(jobNames == null){
			return false;
		}
		
		// Check if elements of jobNames[] matches
		for(int i = 0; i < jobNames.length; i++){
			String str = workPath + JobShufflerDriver.A_B_C_D("") + jobNames[i] + JobShufflerDriver.A_B_C_D("");
			File testFile = new File(str);
			if(testFile.exists()){
				return true;
			}
		}		
		return false;
	}
	
	/**
	 * Finds out if the printer supports nesting.
	 * @return
	 * True if the printer supports nesting, false otherwise.
	 */
	public boolean getNesting() {
		createSettingsFparse();
		Double value = settingsFparse.getValue(JobShufflerDriver.A_B_C_D(""));
		if(value == null){
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Gets the media list.
	 * @return
	 * The media list.
	 */
	public String[] getMediaList() {
		FParse fparseInfo = new FParse(infoFilePath);
		try {
			fparseInfo.open();
		} catch (FileNotFoundException e) {
			System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
			e.printStackTrace();
			return null;
		}
		fparseInfo.createTree();
		fparseInfo.close();
		return fparseInfo.getStrings(JobShufflerDriver.A_B_C_D(""));
	}
	
	/**
	 * Uses a basic semaphore method to share locks amongst threads.
	 */
	private synchronized void acquireLock() {
		while (locked) {
			try {
				wait();
			} catch (InterruptedException e) {
				; // keep trying
			}
		}
		locked = true;
	}
	
	/**
	 * Uses a basic semaphore method to share locks amongst threads.
	 */
	private synchronized void releaseLock() {
		locked = false;
		notify();
	}

	
	/**
	 * Opens the queue info file.
	 * @return
	 * The qInfoFile parser; if the file could not be opened, the parser is returned without a tree.
	 */
	public FParse openQInfo() {
		if(fparseQInfo != null && qInfoOpen)
			return fparseQInfo;
		
		fparseQInfo = new FParse(qInfoFilePath);
		try {			
			fparseQInfo.open();
		} catch (FileNotFoundException e) {
			System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
			e.printStackTrace();
			return fparseQInfo;
		}
		fparseQInfo.createTree();

		return fparseQInfo;
	}
	
	/**
	 * Informs this class that the setup file has been opened by another thread.
	 */
	public void setSetFileOpen(){
		setFileOpen = true;
	}
	
	/**
	 * Informs this class that the setup file has been closed by another thread.
	 */
	public void setSetFileClosed(){
		setFileOpen = false;
	}
	
	/**
	 * Marks the queue info file as open.
	 */
	public void open(){
		qInfoOpen = true;
	}
	
	/**
	 * Closes the queue info file.
	 */
	public void close(){
		acquireLock();
		if(fparseQInfo != null)
			fparseQInfo.close();
		fparseQInfo = null;
		qInfoOpen = false;
		releaseLock();
	}

	/**
	 * Gets the job names from the open qInfoFile.
	 * @return
	 * An array of strings containing the job names.
	 */
	public String[] getJobNames(){
		acquireLock();
		openQInfo();
		String[] output = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 1);
		releaseLock();
		return output;
	}
	
	/**
	 * Gets the job status strings from the open qInfoFile.
	 * @return
	 * An array of strings containing the job status strings.
	 */
	public String[] getJobStatusStrings(){
		acquireLock();
		openQInfo();
		String[] output = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 0);
		releaseLock();
		return output;
	}
	
	/**
	 * Gets an array of doubles indicating the number of print errors against a job.
	 * @return
	 * An array containing the number of print errors for each job.
	 */
	public double[] getJobPrintErrors(){
		acquireLock();
		openQInfo();
		double[] output = fparseQInfo.getValues(JobShufflerDriver.A_B_C_D(""), 6);
		releaseLock();
		return output;
	}
		
	/**
	 * Gets the job medias from the open qInfoFile.
	 * @return
	 * An array of strings of the media on which the job should be printed.
	 */
	public String[] getJobMedias(){
		acquireLock();
		openQInfo();
		String[] strs = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 2);
		releaseLock();
		return strs;
	}
	
	/**
	 * Gets the job modes for all the jobs from the open qInfoFile.
	 * The job mode indicates whether it is raster or vector.
	 * @return
	 * An array of strings of the job modes.
	 */
	public String[] getJobModes(){
		acquireLock();
		openQInfo();
		String[] strs = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 7);
		releaseLock();
		return strs; 
	}
	
	/**
	 * Gets the size1 indicator for all of the jobs from the open qInfoFile.
	 * The size of the ripped image.
	 * @return
	 * The size1 indicator for all of the jobs.
	 */	
	public double[] getJobSizes1(){
		acquireLock();
		openQInfo();
		double[] output = fparseQInfo.getValues(JobShufflerDriver.A_B_C_D(""), 0);
		releaseLock();
		return output;
	}
	
	/**
	 * Gets the size2 indicator for all of the jobs from the open qInfoFile.
	 * The size of the file to be ripped.
	 * @return
	 * The size2 indicator for all of the jobs.
	 */
	public String[] getJobSizes2(){
		acquireLock();
		openQInfo();
		String[] output = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 1);
		releaseLock();
		return output;
	}
	
	/**
	 * Gets an array of values indicating whether the corresponding jobs have been ripped already.
	 * 0 indicates that it has been ripped already, anything else indicates otherwise.
	 * @return
	 * An array of doubles indicating whether the corresponding jobs have been ripped already.
	 */
	public double[] getJobNotRippedYetValues(){
		acquireLock();
		openQInfo();
		double[] flags = fparseQInfo.getValues(JobShufflerDriver.A_B_C_D(""), 6);
		
		releaseLock();
		return flags;
	}
	
	/**
	 * Gets the job copies for all the jobs from the open qInfoFile.
	 * @return
	 * The number of copies of each job.
	 */
	public double[] getJobCopies(){
		acquireLock();
		openQInfo();
		double[] copies = fparseQInfo.getValues(JobShufflerDriver.A_B_C_D(""), 0);
		releaseLock();
		return copies;
	}
	
	/**
	 * Gets the resolution string for all the jobs from the open qInfoFile.
	 * @return
	 * An array of strings of the resolution in which the job should be printed.
	 */
	public String[] getJobResolutions(){
		acquireLock();
		openQInfo();
		String[] strs = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 3);
		releaseLock();
		return strs; 
	}
	
	/**
	 * Gets the jobPatterns map array for all the jobs from the open qInfoFile.
	 * Job Pattern[0] = 
	 * 		0	- no colour in job
	 * 		1	- colour in job
	 * 		2	- job set to print mono
	 * 		3	- DUMMY PATTERN
	 * JobPattern[1]:
	 * 		0 - single printer
	 * 		1 - q_info file indicating that job should be printed in colour (~~~ in status)
	 * 			even though there is no colour in the job itself
	 * 		2 - ** 
	 *      3 - q_info file indicating that job should be printed in mono (--- in status)
	 *          even though there is colour in the job itself
	 *  JobPattern[2]: current channel assignment
	 * @return
	 * The pattern strings of each job.
	 */
	public String[] getJobPatterns(){
		acquireLock();
		openQInfo();
		String[] strings = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 4);
		releaseLock();
		return strings;
	}
	
	/**
	 * Gets the rip times for all of the jobs from the open qInfoFile.
	 * @return
	 * An array of the rip times of each job.
	 */
	public Object[] getJobRipTimes(){
		acquireLock();
		openQInfo();
		Object[] ripTimes = fparseQInfo.getObjects(JobShufflerDriver.A_B_C_D(""), 6);
		
		releaseLock();
		return ripTimes;
	}
	
	/**
	 * Gets the usernames.
	 * @return
	 * The job usernames.
	 */
	public String[] getJobUsers(){
		acquireLock();
		openQInfo();
		String[] users = fparseQInfo.getStrings(JobShufflerDriver.A_B_C_D(""), 0);
		releaseLock();
		return users;
	}
	
	/**
	 * Gets the array of doubles representing the file sizes of each job.  
	 * @return
	 * The array of doubles representing the file sizes of each job.  
	 */
	public double[] getJobFileSizes(){
		acquireLock();
		openQInfo();
		double[] fileSizes = fparseQInfo.getValues(JobShufflerDriver.A_B_C_D(""), 4);
		releaseLock();
		return fileSizes;
	}
	
	/**
	 * Gets the times of each job.
	 * @return
	 * An array of the times of each job.
	 */
	public Object[] getJobTimes(){
		acquireLock();
		openQInfo();
		Object[] times = fparseQInfo.getObjects(JobShufflerDriver.A_B_C_D(""), 0);
		releaseLock();
		return times;
	}
	
	/**
	 * Gets the dates of each job.
	 * @return
	 * An array of the dates of each job.
	 */
	public Object[] getJobDates(){
		acquireLock();
		openQInfo();
		Object[] dates = fparseQInfo.getObjects(JobShufflerDriver.A_B_C_D(""), 1);
		releaseLock();
		return dates;
	}
	
	/**
	 * Gets the flags of each job.
	 * @return
	 * An array of doubles representing the flags in each job.  
	 */
	public double[] getJobFlags(){
		acquireLock();
		openQInfo();
		double[] flags = fparseQInfo.getValues(new String[] {JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D("")}, 0);
		releaseLock();
		return flags; 
	}
	
	/**
	 * Gets the maximum print area x length of each job.
	 * @return
	 * An array of doubles representing the maximum length of x print area of each job. 
	 * Should be units as width.
	 */
	public double[] getJobPrintMaxX(){
		acquireLock();
		openQInfo();
		double[] flags = fparseQInfo.getValues(new String[] {JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D("")}, 0);
		releaseLock();
		return flags; 
	}
	
	/**
	 * Gets the maximum print area y length of each job.
	 * @return
	 * An array of doubles representing the maximum length of y print area of each job. 
	 * Should be units as height.
	 */
	public double[] getJobPrintMaxY(){
		acquireLock();
		openQInfo();
		double[] flags = fparseQInfo.getValues(new String[] {JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D("")}, 1);
		releaseLock();
		return flags; 
	}

	/**
	 * Tests whether the job should be placed on hold.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * True if the job has been placed on hold, false otherwise.
	 */
	public boolean isOnMediaHold(String jobName){
		acquireLock();
		openQInfo();	
		String holdStatus = fparseQInfo.getString(new String[] {JobShufflerDriver.A_B_C_D(""),
															JobShufflerDriver.A_B_C_D("")}, 
								2, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(holdStatus == null){
			return false;
		}
		
		int markerIndex = holdStatus.indexOf(JobShufflerDriver.A_B_C_D(""));
		if(markerIndex != -1){
			return true;			
		} 
		return false;
	}
	
	/**
	 * Gets the hold flags associated with the job.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The hold flags associated with the job.
	 */
	public int getHoldFlags(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
												JobShufflerDriver.A_B_C_D("")}, 
								0, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		
		releaseLock();
		if(dValue == null){
			return 0;
		}
		
		return (int)(double) dValue;
	}
	
	/**
	 * Gets the reglines associated with the job, alternate, regline, alternate (binary flags)
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The reglines associated with the job.
	 */
	public int getReglines(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(	new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
										1, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;

		return (int)(double) dValue;
	}
	
	/** 
	 * Gets the crop outline associated with the job.  
	 * 0 - no change, 1 - add, 2 - remove.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The crop outline flag.
	 */
	public int getCropOutline(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
								2, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		
		releaseLock();
		if(dValue == null)
			return -1;
		
		return (int)(double) dValue;
	}
	
	/**
	 * Gets the overlap draw-through flag.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The overlap draw-through flag.
	 */
	public int getOverlapDrawThrough(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
								3, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;
		
		return (int)(double) dValue;
	}
	
	/**
	 * Gets the overlap draw-through mask value.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The overlap draw-through mask value.
	 */
	public int getOverlapDrawThroughMask(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
								4, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;

		return (int)(double) dValue;
	}
	
	/**
	 * Gets the label print flag.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The label print flag.
	 */
	public int getPrintLabelFlag(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
								0, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;
	
		return (int)(double) dValue;
	}
	
	/**
	 * Gets the label size.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The label size.
	 */
	public int getPrintLabelSize(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
								5, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;
	
		return (int)(double) dValue;
	}	
	
	/**
	 * Gets the archive flag.  1 means True, anything else means False.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The archive flag.
	 */
	public int getArchiveFlag(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
														2, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;
		
		return (int)(double)dValue;
	}
	
	/**
	 * Gets the delete source image flag.  1 means True, anything else means False.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The delete source image flag.
	 */
	public int getDeleteSourceImage(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(	new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
										1, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		
		releaseLock();
		if(dValue == null)
			return -1;
		
		return (int)(double)dValue;
	}
	
	/**
	 * Gets the width of the job.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The width of the job, or -1 if it isn't found.
	 */
	public double getWidth(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(	new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
										0, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(dValue == null)
			return -1;
		
		return (double)dValue;
	}

	/**
	 * Gets the height of the job.
	 * @param jobName
	 * The name of the job to test.
	 * @return
	 * The height of the job, taken from after the 'x' of the size string, or -1.0 if it isn't found.
	 */
	public double getHeight(String jobName){
		acquireLock();
		openQInfo();
		String sHeight = fparseQInfo.getString(	new String[] {JobShufflerDriver.A_B_C_D(""),
																JobShufflerDriver.A_B_C_D("")}, 
																		1, 
																		JobShufflerDriver.A_B_C_D(""), 
																		jobName, 
																		1);
		releaseLock();
		if(sHeight == null)
			return -1.0;
		
		int indexOfX = sHeight.indexOf('x');
		String str = sHeight.substring(indexOfX+1, sHeight.length());
		double dHeight = Double.parseDouble(str.replace(',', '.'));// Get height of job
		return dHeight;
	}
	
	/**
	 * Gets the image size of the job.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The image size of the job.
	 */
	public int getImageSize(String jobName){
		acquireLock();
		openQInfo();
		Double dValue = fparseQInfo.getValue(	new String[] {JobShufflerDriver.A_B_C_D(""),
														JobShufflerDriver.A_B_C_D("")}, 
										5, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		
		releaseLock();
		if(dValue == null)
			return -1;
		
		return (int)(double)dValue;
	}
	
	/**
	 * Gets the time that the request for this job was received.
	 * This can be received as either a string or another object, which is
	 * converted to a string and cut at the separator.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The time that the request for this job was received.
	 */
	public String getFileTimeStr(String jobName){
		acquireLock();
		openQInfo();
		Object value = fparseQInfo.getObject(new String[] {JobShufflerDriver.A_B_C_D(""), 
												JobShufflerDriver.A_B_C_D("")},
										3, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(value == null){
			return null;
		}
		if(value instanceof String){
			return (String) value;
		} else {
			String temp = value.toString();
			int index = temp.indexOf(JobShufflerDriver.A_B_C_D(""));
			return temp.substring(0,index);
		}
	}
	
	/**
	 * Gets the date that the request for this job was received.
	 * @param jobName
	 * The name of the job to test
	 * @return
	 * The date that the request for this job was received.
	 */
	public String getFileDateStr(String jobName){
		acquireLock();
		openQInfo();
		Object value =  null;
		value = fparseQInfo.getObject(new String[] {JobShufflerDriver.A_B_C_D(""), 
											JobShufflerDriver.A_B_C_D("")}, 
										4, JobShufflerDriver.A_B_C_D(""), jobName, 1);		
		releaseLock();
		if(value == null){
			return null;
		}
		if(value instanceof String){
			return (String) value;
		} else {
			String temp = value.toString();
			int index = temp.indexOf(JobShufflerDriver.A_B_C_D(""));
			return temp.substring(0,index);
		}
	}
	
	/**
	 * Gets the current placement data.
	 * @return
	 * The current placement data.
	 */
	public Double getPlacement(){
		createSettingsFparse();
		return settingsFparse.getValue(JobShufflerDriver.A_B_C_D(""));
	}
	
	/**
	 * Gets the current startprint data.
	 * @return
	 * The current startprint data.
	 */
	public Double getStartPrint(){
		createSettingsFparse();
		return settingsFparse.getValue(JobShufflerDriver.A_B_C_D(""));
	}
	
	/**
	 * Gets the x length of the print area for the job.
	 * @param jobName
	 * The name of the job to test.
	 * @return
	 * The x length of the print area for the job, or -1.0 if it isn't found.
	 */
	public double getPrintMaxX(String jobName){
		acquireLock();
		openQInfo();
		Double displacement = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""), 
													JobShufflerDriver.A_B_C_D("")},
										0, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(displacement == null){
			return -1.0;
		}
		return (double)displacement;
	}
	
	/**
	 * Gets the y length of the print area for the job.
	 * @param jobName
	 * The name of the job to test.
	 * @return
	 * The y length of the print area for the job, or -1.0 if it isn't found.
	 */
	public double getPrintMaxY(String jobName){
		acquireLock();
		openQInfo();
		Double displacement = fparseQInfo.getValue(new String[] {JobShufflerDriver.A_B_C_D(""), 
													JobShufflerDriver.A_B_C_D("")},
											1, JobShufflerDriver.A_B_C_D(""), jobName, 1);
		releaseLock();
		if(displacement == null){
			return -1.0;
		}
		return (double)displacement;
	}

	/**
	 * Gets the job files that are in the work directory.
	 * @return
	 * An array of job names which are the root names of the job files in the 
	 * work directory.
	 */
	public String[] getWorkDirJobFileNames(){
		File dir = new File(workPath);
		String files[] = dir.list();
		Vector jobFileNames = new Vector();
				
		// Compile a unique list of job files.
		String oldFName = JobShufflerDriver.A_B_C_D("");
		int lastDotIndex;
		for(int i = 0; files != null && i < files.length; i++){
			File file = new File(files[i]);
			String fileName = null;
			String fileRoot = files[i];
			
			lastDotIndex = files[i].lastIndexOf('.');
			if(lastDotIndex != -1){
				fileName = files[i].substring(0, lastDotIndex);
			}
				
			// If it's a regular file and not the same job as the previous one
			if(!file.isDirectory() && fileName != null && !fileName.equals(oldFName)) {
				for(int j = 0; j < JobObject.getJobTypes().length; j++){
					if(fileRoot.indexOf(JobObject.getJobTypes()[j]) != -1){
						jobFileNames.add(fileName);
						if(!fileName.equals(oldFName))
							oldFName = fileName;
						break;
					}
				}
			}
		}
				
		if(jobFileNames == null || jobFileNames.size() == 0) {
			return null;
		} 
		
		return (String[]) jobFileNames.toArray(new String[jobFileNames.size()]);
	}
	
	/**
	 * Gets the name of the first job ready to be printed in the work directory.
	 * @return
	 * The name of the job ready to be printed in the work dir, or null if no job is waiting to print.
	 */
	public String getFirstJobNameReadyToPrintFromWorkDir(){
		File dir = new File(workPath);
		String files[] = dir.list();
		
		if(files == null || files.length == 0)
			return null;
		
		for(int i = 0; i < files.length; i++){
			File file = new File(files[i]);
			String fileExt = null;
			String fileName = null;
			int lastDotIndex = files[i].lastIndexOf('.');
			
			if(lastDotIndex != -1){
				fileName = files[i].substring(0, lastDotIndex);
				fileExt = files[i].substring(lastDotIndex, files[i].length());
			}
					
			// A regular file with the wait-to-print extension is a ready-to-print file.
			if(	!file.isDirectory() && fileName != null && fileExt.equals(JobObject.getWaitPrintStr())) {
				return fileName;
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the name of the first job to be printed by this printer.
	 * @return
	 * The name of the first job in the queue info file, or null if none is found.
	 */
	public synchronized String getFirstJobName(){
		String firstJobName = null;
		String line, statusName;
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new FileReader(getQInfoFilePath()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		statusName = JobShufflerDriver.A_B_C_D("");
		
		// For each line in the qinfoFile...
		try {
			line = reader.readLine();
			
			while(line != null){
				if(line.indexOf(statusName) != -1){
					StringTokenizer st = new StringTokenizer(line, statusName);
					if(st.hasMoreTokens()){
						// Skip the first three tokens
						for(int i = 0; i < 3; i++){
							if(st.hasMoreTokens()){
								st.nextToken();
							}
						}					
						firstJobName = st.nextToken();	
					}
				}

				if(firstJobName != null)
					break;

				line = reader.readLine();
			}	
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return firstJobName;
	}
	
	/**
	 * Gets the name of the first job ready to be printed by this printer.
	 * Prefers the first job of the queue info file, otherwise falls back to the work directory.
	 * @return
	 * The name of the job ready to be printed, or null if there is none.
	 */
	public synchronized String getFirstJobNameReadyToPrint(){
		String firstJobName = getFirstJobName();
		if(firstJobName == null)
			return null;
		File dir = new File(workPath);
		String files[] = dir.list();
		
		if(files == null || files.length == 0)
			return null;
		
		for(int i = 0; i < files.length; i++){
			File file = new File(files[i]);
			String fileExt = null;
			String fileName = null;
			int lastDotIndex = files[i].lastIndexOf('.');
			if(lastDotIndex != -1){
				fileName = files[i].substring(0, lastDotIndex);
			}
			
			if(!firstJobName.equals(fileName))
				continue;
			
			if(lastDotIndex != -1){
				fileExt = files[i].substring(lastDotIndex, files[i].length());
			}
					
			// A regular file with the wait-to-print extension is a ready-to-print file.
			if(	!file.isDirectory() && fileName != null && fileExt.equals(JobObject.getWaitPrintStr())) {
				return fileName;
			}
		}
		
		return getFirstJobNameReadyToPrintFromWorkDir();
	}
}
