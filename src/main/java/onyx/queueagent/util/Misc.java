package onyx.queueagent.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import onyx.queueagent.JobShufflerDriver;

/**
 * Basic functions that are not easily categorized
 */
public final class Misc
{
    /** Allowable tolerance */
    static final double tolerance = 0.000010d;

    /**
     * Copy from a source file to a target file
     * @param sourceFile
     * @param targetFile
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
		// The channel takes ownership of the stream; closing the channel closes the stream too.
		FileChannel source = new FileInputStream(sourceFile).getChannel();
		FileChannel target = new FileOutputStream(targetFile).getChannel();
		// A single transferTo call is relied on to move the whole file; if an exception is thrown
		// here, neither channel is closed.
		source.transferTo(0, source.size(), target);
        source.close();
        target.close();
	} // copyFile
    
    /**
     * Copy a file from the source to the target
     * @param sourcePath
     * @param targetPath
     * @throws IOException
     */
    public static void copyFile(String sourcePath, String targetPath) 
    throws IOException{
    	// Paths are resolved relative to the working directory when not absolute.
    	copyFile(new File(sourcePath), new File(targetPath));    	
    } // copyFile
    
    /**
     * Combine two arrays into one
     * @param input1
     * @param input2
     * @return the combined array, or null if both are empty
     */
    public static Object[] combineArrays(Object[] input1, Object[] input2){
    	// Either input may be null; null or empty inputs contribute nothing to the result.
    	List<Object> a1 = null;
    	List<Object> a2 = null;
    	Vector<Object> comb = new Vector<Object>();
    	
    	if (input1 != null) {
    		a1 = Arrays.asList(input1);
    	}
    	if (input2 != null) {
    		a2 = Arrays.asList(input2);
    	}
    	
    	if (a1 != null && a1.size() > 0) {
    		comb.addAll(a1);
    	}
    	if (a2 != null && a2.size() > 0) {
    		comb.addAll(a2);
    	}
    	
    	// Callers get null rather than an empty array when both inputs are null or empty.
    	if (comb.size() == 0) {
    		return null;
    	}
    	// Order is kept: every element of input1, then every element of input2, duplicates
    	// included.
    	return comb.toArray(new Object[comb.size()]);
    } // combineArrays
    
    /**
     * Strip the ']' at the end of the string if necessary
     * @param path - target path
     * @return path without the trailing ']'
     */
    public static String denormalizePath(String path){
    	// Only one trailing character is removed, so a path ending in two of them keeps one.
    	if (path != null && path.endsWith(JobShufflerDriver.A_B_C_D("]"))) {
    		return path.substring(0, path.length()-1);
    	}
    	return path;
    } // denormalizePath
    
    /**
     * Add a ']' to end the end of the string
     * @param path - path to append to ']' on to
     * @return the new path
     */
    public static String normalizePath(String path){
    	if (path != null) {
            // Stripping first keeps the result ending in exactly one such character however many
            // times this is called.
            return Misc.denormalizePath(path).concat(JobShufflerDriver.A_B_C_D("]"));
    	}
    	return null;
    } // normalizePath
    
    /**
     * Strip off the trailing extension name
     * @param name - name to strip off
     * @return real name of the file with stripping the ext
     */
    public static String stripOffExt(String name){
    	if (name == null) {
    		return null;
    	}
    	// The last dot is used, so "a.b.c" gives "a.b"; a leading dot as in ".cfg" yields an empty
    	// string.
    	int n = name.lastIndexOf('.');
    	if (n == -1) {
    		return name;
    	}
    	return name.substring(0, n);
    } // stripOffExt
    
    /**
     * Compare two doubles for equality using a small tolerance
     * @param val1
     * @param val2
     * @return true if they are equal, false otherwise
     */
    public static boolean equal(double val1, double val2){
    	// Absolute tolerance, so it means the same thing for large values as for small ones; NaN
    	// never compares equal.
    	if (Math.abs(val1 - val2) <= tolerance) {
    		return true;
    	}
    	return false;
    } // equal
    
    /**
     * Run a system command
     * @param cmd
     */
    public static void runCommand(String cmd){
    	Runtime r = Runtime.getRuntime();
    	Process p = null;
    	
    	try {
    		// The command string is split on whitespace by Runtime.exec, with no shell, so quoting
    		// and pipes are not interpreted.
    		p = r.exec(cmd);
    		// Blocks until the process exits; its output streams are never read, and the exit code
    		// is ignored.
    		p.waitFor();
    	} catch(IOException e){
    		e.printStackTrace();
    	} catch(InterruptedException e){
    		e.printStackTrace();
    	}
    } // runCommand
    
    /**
     * Take an array of strings and extract all the numbers from it.
     * @param strArray
     * @return all the numbers from the array if found, null otherwise
     */
    public static int[] getNumbers(String[] strArray){
    	if (strArray == null || strArray.length == 0) {
    		return null;
    	}
    	int[] intArray = null;
    	Vector<Integer> intV = new Vector<Integer>();
    	
    	// A null element in the array throws NullPointerException here.
    	for (int i=0; i<strArray.length; ++i){
    		char[] charArray = strArray[i].toCharArray();
    		// an empty string is not a number
    		boolean flag = charArray.length == 0;
    		for (int j=0; j<charArray.length; ++j){
    			// Accepts only ASCII digits '0' to '9', so signed values like "-3" are skipped.
    			if (charArray[j] < 48 || charArray[j] > 57){
    				flag = true;
    				break;
    			}
    		}
    		if (!flag){
    			// A long digit string beyond int range makes parseInt throw NumberFormatException.
    			intV.add(new Integer(Integer.parseInt(strArray[i])));
    		}
    	}
    	// Returns null rather than an empty array when nothing is found.
    	if (intV.size() > 0) {
    		intArray = new int[intV.size()];
    	}
    	if (intArray != null){
    		for (int i=0; i<intArray.length; ++i) {
    			intArray[i] = intV.get(i);
    		}
    	}
		return intArray;
    } // getNumbers
    
} // Misc
