/*
 * Gives the rest of the queue agent a static, synchronized view of the print server. It parses the
 * autoserver file named by ServerPath into an FParse tree and reads three parallel lists from it:
 * printer names, printer paths and work paths. From these it builds PrinterObject instances, then
 * gathers, filters and sorts their JobObject arrays, and deletes stale files in the job data
 * directory. The parsed tree lives in the shared fparseAutoServ field: by default each read parses
 * the file again, but after openAutoServ() one parse is reused until close() drops it. The
 * collecting methods return null, not an empty array, when nothing is found.
 */
package onyx.queueagent.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.Misc;
import onyx.queueagent.util.fparse.FParse;
import onyx.queueagent.util.localization.Localization;

public class OnyxServerObject {

	/**
	 * Parsed autoserver tree shared by every getter. openAutoServFile replaces it on each call
	 * unless keepOpen is set and a tree already exists, and close() drops it.
	 */
	private static FParse fparseAutoServ = null;
	// by default is false
	private static boolean keepOpen = false;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private static Locale locale = null;
	
	// given an onyx print name, determine if it is active
	public static synchronized boolean isPrinterActive(String onyxPrintName) {
		// read the autoserver file line by line
		// find the line that names the printer
		// the entries that follow tell whether it is active
		// defaults to true if nothing decides it
		
		int k = 0;
		// Holds the characters of the current line, with c as the fill count; k is the last
		// character read, and -1 at end of file ends the loop.
		char[] buffer = new char[1000];
		int c = 0;
		String st = null;
		FileReader fReader = null;
		// 0 while looking for the line that names the printer, 1 once that line has been seen and
		// the lines after it are being checked.
		int searchState = 0;
		String node = null;
		try {
			fReader = new FileReader(ServerPath.getInstance().getAutosrvPath());
			
		}
		catch (FileNotFoundException e) {
			System.out.println(e);
			// A missing autoserver file counts as an active printer.
			return true;
		}
		try {
				
				while (k != -1) {
					k = fReader.read();
					
					// Only a carriage return (13) ends a line, and a line is examined only when
					// its carriage return arrives. The character after it, normally the line feed,
					// is read and dropped so that it does not start the next line.
					if (k == 13) {
						// skip the character following the carriage return
						k = fReader.read();
						st = new String(buffer, 0, c);
						if (searchState == 1) {
							// Once inside the printer's entry, a line containing the marker string
							// ends the scan with false.
							if (st.indexOf(JobShufflerDriver.A_B_C_D("")) != -1) {
								fReader.close();
								return false;
							}
							if (st.indexOf(JobShufflerDriver.A_B_C_D("")) != -1) {
								node = findName(st);
								if (searchState == 1) {
									fReader.close();
									return true;
								}
								else {
									searchState = 0;
								}
							}
						}
						
						if (searchState == 0 && node != null) {
							if (node.equals(onyxPrintName)) {
								searchState = 1;
							}
						}
						// Until a name has been captured, each line is tested for a quoted name
						// equal to onyxPrintName; a match switches to state 1 so that the lines
						// after it are checked.
						if (node == null) {
							if (lineContainsPrinterName(st, onyxPrintName)) {
								searchState = 1;
							}
						}
						// Resets the fill count so the next line starts at the beginning of the
						// buffer.
						c = 0;
					}
					else {
						buffer[c++] = (char)k;
					}
					
				}
				fReader.close();
			}
			catch (IOException e) {
				System.out.println(e);
			}
		// Reaching end of file, or an I/O error, without a decision counts as active.
		return true;
	}
	
	/**
	 * True only for an exact, case-sensitive match with the quoted name; a line without a pair of
	 * quotes, or with empty quotes, never matches.
	 */
	private static boolean lineContainsPrinterName(String st, String onyxPrintName) {
		String temp = findName(st);
		if (temp == null || temp.length() == 0) {
			return false;
		}
		if (temp.equals(onyxPrintName)) {
			return true;
		}
		return false;
		
		
	}
	
	// set the locale
	public static void setLocale(Locale locale) {
		OnyxServerObject.locale = locale;
	}
	
	// get the locale, null if not set
	public static Locale getLocale() {
		return locale;
	}
	
	// given an onyx print name, return a print object
	public static synchronized PrinterObject getPrinterObject(String onyxPrintName, Localization localization) {

		
		// Only active printers are searched, so an inactive printer with this name gives null.
		// With duplicate names, the first in file order wins.
		PrinterObject[] printerObjects = getPrinterObjects(localization, true);
		
		if (printerObjects == null) {
			return null;
		}
		
		for (int i = 0; i < printerObjects.length; i++) {
			if (printerObjects[i].getName().equals(onyxPrintName)) {
				return printerObjects[i];
			}
		}
		
		return null;
	}
	
	// return printer objects that are active
	public static synchronized PrinterObject[] getActivePrinterObjects() {	
		// Builds the printers with a fresh localization from PrinterObject, which supplies the
		// quick-set labels.
		return getPrinterObjects(PrinterObject.getNewLocalization(), true); 
	}
	
	// return all printer objects (active and non-active)
	public static synchronized PrinterObject[] getAllPrinterObjects() {
		return getPrinterObjects(PrinterObject.getNewLocalization(), false);
	}
	
	// given an onyx print name, return a print object
	public static synchronized PrinterObject getPrinterObject(String onyxPrintName) {
		
		// Same search as the Localization overload, but the printers are built with a fresh
		// localization.
		PrinterObject[] printerObjects = getActivePrinterObjects(); 
													
		if (printerObjects == null) {
			return null;
		}
		
		for (int i = 0; i < printerObjects.length; i++) {
			if (printerObjects[i].getName().equals(onyxPrintName)) {
				return printerObjects[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Builds one PrinterObject per printer path, pairing entry i with printer name i and work path
	 * i, so the three lists must have the same length and order. With active set, printers whose
	 * getActive() is false are dropped after being built. Each printer that is kept gets a quick
	 * set for every qualifying subdirectory of its path.
	 */
	public static synchronized PrinterObject[] getPrinterObjects(Localization localization, boolean active) {
		
		String[] printers = getPrinters();
		String[] printerPaths = getPrinterPaths();
		String[] workPaths = getWorkPaths();
		
		// Without openAutoServ(), the cached tree is discarded here, so the next call parses the
		// file again.
		if (keepOpen == false) {
			close();
		}
		
		
		
		PrinterObject printerObject;
		Vector vector = new Vector();
		
		
		for (int i = 0; printerPaths != null && i < printerPaths.length; i++) {
			
			File file = new File(printerPaths[i]);
			
			printerObject = new PrinterObject(printerPaths[i], printers[i], localization);
			// The number is the index in the full list, so skipping inactive printers leaves gaps:
			// with three paths and the second one inactive, the active list holds printers 0 and
			// 2.
			printerObject.setPrinterNum(i);
			printerObject.setWorkPath(workPaths[i]);
			if (active && !printerObject.getActive()) {
				continue;
			}
			
			vector.add(printerObject);
			
			String[] full = file.list();
			
			for (int k = 0; full != null && k < full.length; k++) {
				
				File file2 = new File(printerPaths[i], full[k]);
				
				if (file2.isDirectory()) {
					
					// A subdirectory with the marker name is listed under its localized label. Any
					// other subdirectory counts only when a directory named after it plus the
					// marker suffix exists beside it, and it is then listed under its own name.
					if (file2.getName().equals(JobShufflerDriver.A_B_C_D(""))) {
						printerObject.addQuickSet(localization.getText(JobShufflerDriver.A_B_C_D("")));
					}
					else {
						File file3 = new File(printerPaths[i], full[k] + JobShufflerDriver.A_B_C_D(""));
						if (file3.isDirectory() && file3.exists()) {
							printerObject.addQuickSet(file2.getName());
						}
					}
				}
			}	
		}
		
		// No printers, or none active, gives null rather than an empty array.
		if (vector == null || vector.size() == 0) {
			return null;
		}
		
		PrinterObject[] temp = (PrinterObject[])vector.toArray(new PrinterObject[vector.size()]);
		return temp;
	}
	
	public static void setPrinterSetFilesOpen(PrinterObject[] printers) {
		// Expects a non-null array whose entries are all non-null; otherwise a
		// NullPointerException is thrown.
		for (int i = 0; i < printers.length; i++) {
			printers[i].setPrinterSetFileOpen();
		}
	}
	
	public static void setPrinterSetFilesClose(PrinterObject[] printers) {
		for (int i = 0; i < printers.length; i++) {
			printers[i].setPrinterSetFileClose();
		}
	}
	
	


	/**
	 * Concatenates getJobs() of every active printer in printer order, unsorted. Printers with no
	 * jobs add nothing, and null comes back when there are no active printers or no jobs at all.
	 */
	public static synchronized JobObject[] getAllJobs() {
		
		Vector jobVector = null;
		JobObject[] printerObjectJobs;
		
		PrinterObject[] temp = getActivePrinterObjects();
		if (temp == null || temp.length == 0) {
			return null;
		}
		
		jobVector = new Vector();
		
		for (int i = 0; i < temp.length; i++) {
			printerObjectJobs = temp[i].getJobs(); 
			if (printerObjectJobs != null) {
				jobVector.addAll(Arrays.asList(printerObjectJobs));
			}
		}
		
		if (jobVector.size() == 0) {
			return null;
		}
		
		printerObjectJobs = null;
		JobObject[] temp2 = (JobObject[])jobVector.toArray(new JobObject[jobVector.size()]);
		
		return temp2;
	}
	
	/**
	 * Same as getAllJobs(), but the printers are built with the given localization.
	 */
	public static synchronized JobObject[] getAllJobs(Localization localization) {
		PrinterObject[] printers = getPrinterObjects(localization, true);
		return getAllJobsFromPrinters(printers);
	}
	
	/**
	 * Collects from the given printers without reading the autoserver file; null or empty input,
	 * and printers without jobs, both give null.
	 */
	public static synchronized JobObject[] getAllJobsFromPrinters(PrinterObject[] printers) {
		Vector jobVector = null;
		JobObject[] printerObjectJobs;
		
		PrinterObject[] temp = printers;
		if (temp == null || temp.length == 0) {
			return null;
		}
		
		jobVector = new Vector();
		
		for (int i = 0; i < temp.length; i++) {
			printerObjectJobs = temp[i].getJobs(); 
			if (printerObjectJobs != null) {
				jobVector.addAll(Arrays.asList(printerObjectJobs));
			}
		}
		
		if (jobVector.size() == 0) {
			return null;
		}
		
		printerObjectJobs = null;
		JobObject[] temp2 = (JobObject[])jobVector.toArray(new JobObject[jobVector.size()]);
		
		return temp2;
	}
	
	/**
	 * Gathers the job names found in each active printer's work directory. The vector is only
	 * created once a printer reports names, so no names at all gives null.
	 */
	public static synchronized String[] getAllJobNamesFromPrinters(Localization localization) {

		Vector jobNameVector = null;
		String[] printerObjectJobNames;
		
		PrinterObject[] printers = getPrinterObjects(localization, true);
		if (printers == null || printers.length == 0) {
			return null;
		}
		
		for (int i = 0; i < printers.length; i++) {
			printerObjectJobNames = printers[i].getWorkDirJobNames(); 
			if (printerObjectJobNames != null) {
				if (jobNameVector == null) {
					jobNameVector = new Vector();
				}
				jobNameVector.addAll(Arrays.asList(printerObjectJobNames));
			}
		}
		
		if (jobNameVector == null || jobNameVector.size() == 0) {
			return null;
		}
		
		printerObjectJobNames = null;
		String[] temp2 = (String[])jobNameVector.toArray(new String[jobNameVector.size()]);
		
		return temp2;
	}
	
	public static synchronized String[] getAllJobNamesFromPrinters() {
		return getAllJobNamesFromPrinters(PrinterObject.getNewLocalization());
	}
	
	/**
	 * Keeps, in input order, the jobs whose getActive() equals the flag; null when nothing
	 * matches.
	 */
	private static synchronized JobObject[] findJobsInArray(JobObject [] holdJobs, boolean active) {
		if (holdJobs == null || holdJobs.length == 0) {
			return null;
		}
		Vector vector = null;
		for (int i = 0; i < holdJobs.length; i++) {
			if (holdJobs[i].getActive() == active) {
				if (vector == null) {
					vector = new Vector();
				}
				vector.add(holdJobs[i]);
			}
		}
		if (vector == null || vector.size() == 0) {
			return null;
		}
		return (JobObject[])vector.toArray(new JobObject[vector.size()]);
	}
	
	public static synchronized JobObject[] findActiveJobsInArray(JobObject [] holdJobs) {
		return findJobsInArray(holdJobs, true);
	}
	
	public static synchronized JobObject[] findInActiveJobsInArray(JobObject [] holdJobs) {
		return findJobsInArray(holdJobs, false);
	}
	
	/**
	 * Keeps, in input order, the jobs whose getRippingOrWaitRipping() equals the flag; null when
	 * nothing matches.
	 */
	private static synchronized JobObject[] findJobsWithRippingFlag(JobObject[] holdJobs, boolean rippingFlag) {
		if (holdJobs == null || holdJobs.length == 0) {
			return null;
		}
		Vector vector = null;
		for (int i = 0; i < holdJobs.length; i++) {
			if (holdJobs[i].getRippingOrWaitRipping() == rippingFlag) {
				if (vector == null) {
					vector = new Vector();
				}
				vector.add(holdJobs[i]);
			}
		}
		if (vector == null || vector.size() == 0) {
			return null;
		}
		return (JobObject[])vector.toArray(new JobObject[vector.size()]);
	}
	
	/**
	 * Splits the jobs into those not ripping or waiting to rip and those that are, joins them in
	 * that order and then sorts the result with JobComparator.
	 */
	public static synchronized JobObject[] putRippingJobsAtEnd(JobObject[] holdJobs) {
		if (holdJobs == null || holdJobs.length == 0) {
			return null;
		}
		
		JobObject[] holdRippingJobs = findRippingOrWaitRippingJobs(holdJobs);
		// If either group is empty, the input array itself is returned unsorted.
		if (holdRippingJobs == null || holdRippingJobs.length == 0) {
			return holdJobs;
		}
		JobObject[] holdNotRippingJobs = findNotRippingOrWaitRippingJobs(holdJobs);
		if (holdNotRippingJobs == null || holdNotRippingJobs.length == 0) {
			return holdJobs;
		}
		
		// combineArrays returns an Object[], so the elements are copied into a typed JobObject[]
		// before sorting.
		Object[] holdList = Misc.combineArrays(holdNotRippingJobs, holdRippingJobs);
		
		List list = Arrays.asList(holdList);
		JobObject[] holdJobObjects = (JobObject[])list.toArray(new JobObject[list.size()]);
		Arrays.sort(holdJobObjects, JobComparator.getInstance());
		
		return holdJobObjects;
	}
	
	public static synchronized JobObject[] findRippingOrWaitRippingJobs(JobObject[] holdJobs) {
		return findJobsWithRippingFlag(holdJobs, true);
	}
	
	public static synchronized JobObject[] findNotRippingOrWaitRippingJobs(JobObject[] holdJobs) {
		return findJobsWithRippingFlag(holdJobs, false);
	}

	/**
	 * Collects getActiveJobs() of every active printer and sorts them all with JobComparator, so
	 * the result follows that order rather than printer order; null when there are none.
	 */
	public static synchronized JobObject[] getAllActiveJobs(Localization localization) {
		Vector vector = new Vector();
		PrinterObject[] temp = getPrinterObjects(localization, true);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			JobObject[] holds = temp[i].getActiveJobs();
			if (holds != null) {
				vector.addAll(Arrays.asList(holds));
			}
		}
		if (vector.size() == 0) {
			return null;
		}
		JobObject[] objs = (JobObject[])vector.toArray(new JobObject[0]);
		Arrays.sort(objs, JobComparator.getInstance());
		return objs;
	}
	
	public static synchronized JobObject[] getAllInActiveJobs(Localization localization) {
		Vector vector = new Vector();
		PrinterObject[] temp = getPrinterObjects(localization, true);
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			JobObject[] holds = temp[i].getInActiveJobs();
			if (holds != null) {
				vector.addAll(Arrays.asList(holds));
			}
		}
		if (vector.size() == 0) {
			return null;
		}
		JobObject[] objs = (JobObject[])vector.toArray(new JobObject[0]);
		Arrays.sort(objs, JobComparator.getInstance());
		return objs;
	}
	
	/**
	 * Same as the Localization overload, but uses the printers from getActivePrinterObjects().
	 */
	public static synchronized JobObject[] getAllInActiveJobs() {
		Vector vector = new Vector();
		PrinterObject[] temp = getActivePrinterObjects();
		if (temp == null) {
			return null;
		}
		for (int i = 0; i < temp.length; i++) {
			JobObject[] holds = temp[i].getInActiveJobs();
			if (holds != null) {
				vector.addAll(Arrays.asList(holds));
			}
		}
		if (vector.size() == 0) {
			return null;
		}
		JobObject[] objs = (JobObject[])vector.toArray(new JobObject[0]);
		Arrays.sort(objs, JobComparator.getInstance());
		return objs;
	}
	
	// returns the text between the first and the last double quote
	private static String findName(String st) {
		String holds = null;
		if (st == null || st.length() == 0) {
			return null;
		}
		// Example: for the line printer "Main" the first quote is at index 8 and the last at 13,
		// giving Main. A single quote or none gives null, and two adjacent quotes give an empty
		// string.
		int start = st.indexOf('\"');
		int end = st.lastIndexOf('\"');
		if (start != -1 && end != -1 && end > start) {
			holds = st.substring(start+1, end);
		}
		return holds;
	}
	

	
	
	/**
	 * Parses the autoserver file into fparseAutoServ. When keepOpen is set and a tree already
	 * exists, it is reused. Otherwise a new FParse replaces it, and the file is closed right after
	 * the tree is built unless keepOpen is set.
	 */
	private static synchronized void openAutoServFile() {
		
		if ((fparseAutoServ != null) && keepOpen) {
			return;
		}
		fparseAutoServ = new FParse(ServerPath.getInstance().getAutosrvPath());
		
		
		try {
			fparseAutoServ.open();
		}
		catch (FileNotFoundException e) {
			System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
			e.printStackTrace();
			return;
		}
	
		fparseAutoServ.createTree();
	
		if(keepOpen != true) {
			fparseAutoServ.close();
		}
		
	}
	
	/**
	 * Closes and drops any tree and clears keepOpen, so the next getter parses the file afresh.
	 * This call ends the period started by openAutoServ().
	 */
	public static synchronized void close() {
		
		
		if (fparseAutoServ != null) {
			fparseAutoServ.close();
		}
		fparseAutoServ = null;
		keepOpen = false;
		
	}
	
	/**
	 * Only sets the flag. The file is opened by the next getter and stays open, with its tree
	 * reused, until close().
	 */
	public static void openAutoServ() {
		keepOpen = true;
	}
	
	public static boolean getOpen() {
		return keepOpen;
	}
	
	/**
	 * Each of getPrinters, getPrinterPaths and getWorkPaths returns one list from the tree, chosen
	 * by a two-part key of marker strings; getPrinterObjects reads the three as parallel arrays.
	 */
	public static synchronized String[] getPrinters() {
		
		openAutoServFile();
		return fparseAutoServ.getStrings(new String[] {JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D("")});
		
	}
	
	public static synchronized String[] getPrinterPaths() {
		
		openAutoServFile();
		return fparseAutoServ.getStrings(new String[] {JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D("")});
		
	}
	
	public static synchronized String[] getWorkPaths() {
		
		openAutoServFile();
		return fparseAutoServ.getStrings(new String[] {JobShufflerDriver.A_B_C_D(""), JobShufflerDriver.A_B_C_D("")});
		
	}
	
	/**
	 * Falls back to 0 when the value is absent; the double is truncated, so 1.9 gives 1.
	 */
	public static synchronized int getDisplayValue() {
		openAutoServFile();
		Double temp = fparseAutoServ.getValue(JobShufflerDriver.A_B_C_D(""));
		if (temp == null) {
			return 0;
		}
		return temp.intValue();
	}
	
	/**
	 * Falls back to 2 when the value is absent, and is truncated like getDisplayValue.
	 */
	public static synchronized int getPrecision() {
		openAutoServFile();
		Double temp = fparseAutoServ.getValue(JobShufflerDriver.A_B_C_D(""));
		if (temp == null) {
			return 2;
		}
		return temp.intValue();
	}
	
	public static synchronized File getInputDir() {
		return new File(ServerPath.getInstance().getInputDir());
	}
	
	public static synchronized File getOnxDir() {
		return new File(ServerPath.getInstance().getOnxDir());
	}
	
	public static synchronized void cleanPreviews() {
		// The job names come from the work directories of the active printers, and are null when
		// there are none.
		cleanPreviews(getAllJobNamesFromPrinters());
	}
	
	/**
	 * Deletes every file in the job data directory that the preview filter accepts. A null or
	 * empty name list is accepted by nothing, so nothing is deleted.
	 */
	public static synchronized void cleanPreviews(String[] jobNames) {
		File jobsDataDir = new File(ServerPath.getInstance().getJobDataDir());
		File[] previewFiles = jobsDataDir.listFiles(PreviewDeleteFileFilter.getInstance(jobNames));
		// listFiles returns null when the directory is missing or cannot be read, which ends the
		// call.
		if (previewFiles == null) {
			return;
		}
		for (int i = 0; i < previewFiles.length; i++) {
			// The result of delete is not checked, so a file that cannot be removed is passed
			// over.
			previewFiles[i].delete();
		}
	}
	
	public static synchronized void cleanJobData() {
		cleanJobData(getAllJobNamesFromPrinters());
	}
	
	/**
	 * Same pattern, with JobDataDeleteFileFilter choosing the files to delete.
	 */
	public static synchronized void cleanJobData(String[] jobNames) {
		File jobsDataDir = new File(ServerPath.getInstance().getJobDataDir());
		File[] previewFiles = jobsDataDir.listFiles(JobDataDeleteFileFilter.getInstance(jobNames));
		if (previewFiles == null) {
			return;
		}
		for (int i = 0; i < previewFiles.length; i++) {
			previewFiles[i].delete();
		}
	}
	
}
