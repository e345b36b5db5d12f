package onyx.core.source.variabledata;

import java.awt.Dimension;
import java.io.File;

import onyx.framework.ui.IVisualProxy;

/**
 * One step of the variable data import wizard; the wizard itself is one too.
 */
public interface IWizardComponent extends IVisualProxy
{
	/**
	 * What the steps of the import wizard chose: where the data comes from, and whether it fills the
	 * existing columns or new ones.
	 */
	public static class VariableDataWizardResult
	{
		public enum ImportChoice
		{
			importCsv, importImageFolder, importImageBrowse
		}

		public enum ImportColumn
		{
			existingColumns, newColumns
		}

		/**
		 * Each field stays null until a step's handleResult writes it.
		 */
		public ImportChoice importChoice;
		public ImportColumn importColumnChoice;
		/** The CSV file to import. */
		public File csvPath;
		/** The folder of images to import. */
		public File folder;
		/** The images to import. */
		public File[] files;
	}

	public void next();

	public void back();

	public void cancel();

	public String getWizardTitle();

	/**
	 * Writes this step's choice into the result.
	 */
	public void handleResult(VariableDataWizardResult result);

	/**
	 * @return the largest size the step's view needs
	 */
	public Dimension getMaxSize();
}
