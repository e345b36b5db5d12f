package onyx.core.source;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.labels.ITextSourceLabel;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.placement.IPlacementTarget;
import onyx.core.process.IRipable;
import onyx.core.process.ProcessState;
import onyx.core.process.RipStatus;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.sourcebleed.BleedCommandType;
import onyx.core.source.sourcelabel.LabelCommandType;
import onyx.core.source.sourcemark.MarkCommandType;
import onyx.framework.utils.ImageDimension;

/**
 * A source represents one or more printable print jobs.
 */
public interface ISource
{
	/**
	 * Get the list of individual source pages, in the order they should appear in the source.
	 */
	public abstract ArrayList<ISourcePage> getSourcePageList();

	/**
	 * Add a listener to be notified when significant events occur.
	 */
	public abstract void addSourceChangeListener(SourceChangeListener sourceChangeListener);

	/**
	 * Remove a listener.
	 */
	public abstract void removeSourceChangeListener(SourceChangeListener sourceChangeListener);

	/**
	 * Reverts the orientation size and position of the print jobs to their original values (from the input file).
	 */
	public abstract void revertToOriginalSettings();

	public abstract void setSourceState(SourceState state);

	public abstract void setPreviewState(final ProcessState state);

	public abstract void setPrintState(final ProcessState state);

	public abstract SourceState getSourceState();

	public abstract ProcessState getPreviewState();

	public abstract ProcessState getPrintState();

	public abstract void reloadRequested();

	public abstract void retileRequested();

	public abstract void refreshRequested();

	public abstract RipStatus getRipStatus();

	public abstract boolean isVector();

	public abstract SourceBorder getSourceBorder();

	public abstract ITextSourceLabel getSourceLabel();

	public abstract ArrayList<ISourceMarkFactory> getSourceMarks();

	public abstract Collection<IRipable> getAllRipables();

	public abstract File getInputFile();

	/**
	 * @return true if any image on the source has the image border enabled.
	 */
	public abstract boolean hasCutImageBorder();

	/**
	 * Determines the contextual placement target for this source.
	 * 
	 * @return The placement target to use when this source is placed, or null if no target is defined.
	 */
	public abstract IPlacementTarget getPlacementTarget();

	/**
	 * Enables or disables the cut image border.
	 */
	public abstract void setCutImageBorder(boolean cutImageBorder);

	public abstract CCXData getCCXData();

	public abstract void setCCXData(CCXData ccxData);

	public abstract void setPickingColor(boolean pickingColor);

	public abstract boolean usesColorTable();

	public abstract void useColorTable(boolean useColorTable);

	public abstract boolean isToBePrinted();

	public ArrayList<ImageDimension> getSize();

	public abstract boolean isPickingColor();
	
	/**
	 * Set the marks on this job
	 * @param marks List of marks to be used on the job
	 * @param commandType Type of command to use
	 */
	public void setSourceMarks(Collection<ISourceMarkFactory> marks, MarkCommandType commandType);

	public void setSourceLabel(ITextSourceLabel imageLabel, LabelCommandType commandType);
	
	public void setSourceBorder(SourceBorder border, BleedCommandType commandType);
}
