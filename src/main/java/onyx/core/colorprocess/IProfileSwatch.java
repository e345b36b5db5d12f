package onyx.core.colorprocess;

public interface IProfileSwatch {

	public static class Settings {
		public String device;
		public long deviceCapabilities;
		public boolean orientation;
		public double maxPageWidth;
		public double maxPageHeight;
		public boolean printLabel;
		public int printType;
		public boolean reflection;
		public int justification;
		public boolean nestJob;
		public int holdFlags;
		public long holdTime, holdDate;
		public boolean deleteImage, archiveJob;
	}

	/**
	 * Initiates generation and printing of a color swatch
	 * @param printer the name of the printer to print the swatch on
	 * @param settings the settings to print the swatch with
	 */
	public void createSwatch(String printer,Settings settings);
	
	/**
	 * Loads a swatch definition, overwriting any existing ones.
	 * @param xml the swatch defintion file 
	 */
	public void loadSwatch(String xml);
	
	/**
	 * Create a rip job which is like the swatch being printed.
	 * Must be called after a swatch is loaded.
	 * @param printer the printer on which the ripjob will be printed
	 */
	public void makeSwatchJob(String printer);

	/**
	 * Remove the internal workflow session
	 * @param printer the printer on which to remove the session for
	 */
	public void cleanSwatchJob(String printer);

	/**
	 * Sets up a Session to print a swatch
	 */
	public void setupSwatch();

	/**
	 * Call out to see if the Swatch Info is Extracted
	 * @param printerName the name of the printer
	 * @param shape the swatch shape
	 */
	public void getSwatchInfo(String printerName,long shape);
}
